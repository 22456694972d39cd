package com.sap.sapdb.benchmark.tp2.cases;

// Error in an interactive command
class InteractiveException extends Exception{
	/**
	 * This signals invalid console input. The console prints the message and the usage, then
	 * continues.
	 */
	public InteractiveException( String s){
		super( s);
	}
}
