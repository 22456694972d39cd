/*
 * Command-line entry that runs ErrorParser over all upgrade test runs, printing any IOException's
 * stack trace.
 */
package com.sap.sapdb.upgradetest.testStatusReport;

import java.io.IOException;

/**
 * Test status.
 * 
 */
public class TestStatusReporter {

	public static void main(String[] args) {

		ErrorParser pars= new ErrorParser();
		try {
			pars.getTestErrors();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
