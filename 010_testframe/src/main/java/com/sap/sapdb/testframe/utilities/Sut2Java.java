package com.sap.sapdb.testframe.utilities;

/*
 * Debug output of the tokenizer (see Yytoken).
 */
class Sut2Java {

	/**
	 * Prints a debug line to standard output.
	 */
	static void printDebug(String pText) {
		System.out.println(pText);
	}
}
