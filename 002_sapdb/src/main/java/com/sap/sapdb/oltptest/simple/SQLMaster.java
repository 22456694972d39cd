package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.SQLException;

/**
 * Base class for the SQL tests, holding a trace switch and a random seed shared by all subclasses.
 */
public abstract class SQLMaster extends TestCase {

	/**
	 * Enables the output of printTrace.
	 */
	protected static boolean mTraceOn = false;

	/**
	 * Random seed for the test classes
	 */
	protected static int mRandomSeed = 0;
	
	    
	public SQLMaster() throws TestDatabaseException, SQLException {
	}

	public boolean isTraceOn() {
		return mTraceOn;
	}

	protected static void printInfo(String pComponent, String pInfoText) {
	    System.out.println(pComponent + "--> " + pInfoText);
	    // Unlike printTrace, this always prints and also adds a global message.
	    addGlobalMessage(pComponent, 'I', pInfoText);
	}
	

	/*
	 * prints the message only when trace is enabled
	 */
	static void printTrace(String TraceMessage) {

		if (mTraceOn) {
			System.out.println(TraceMessage);
		}
	}


	/**
	 * The switch is static, so it applies to all subclasses at once.
	 */
	public static void setTrace(boolean EnableTrace) {
		mTraceOn = EnableTrace;
	}
	
}
