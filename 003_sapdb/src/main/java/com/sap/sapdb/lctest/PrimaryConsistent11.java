/*
 * Checks that one session reads the same committed value for a key before, during and after a
 * consistent view named PrimaryView1, with a commit between the steps. A TestCaseException ends
 * run right after printTestError, so printTestTrailer is reached only when every step succeeds.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class PrimaryConsistent11 extends PrimaryTest
{
	public PrimaryConsistent11 () throws TestDatabaseException, SQLException
	{
	}
	/**
	 * StaticDivCleanUp
	 * Remark: Has to be public static!
	 *
	 */
	public static void cleanUp () throws TestCaseException
	{
		PrimaryTest.cleanUp();
	}
	/**
	 * StaticDivPrepare
	 * Remark: Has to be public static!
	 *
	 */
	public static void prepare () throws TestCaseException
	{
		PrimaryTest.prepare();
	}
	/**
	 * This method contains test
	 *
	 */
	public void run ()
	{
		try 
		{
		    final int Key1   = getNextKey();
		    final int Value1 =  getNextValue();
		    // Clears any PrimaryView1 left by an earlier run before it is created. This
		    // three-argument form differs from the plain drop used later.
		    prDropConsistentView(1, "PrimaryView1", -999); 
		    prCreateObject(1, Key1, Value1);
		    prCommit(1);
		    prCreateConsistentView(1, "PrimaryView1");
		    prCheckValue(1, Key1, Value1);
		    prCommit(1);
		    prCheckValue(1, Key1, Value1);
		    prDropConsistentView(1, "PrimaryView1");
		    prCommit(1);
		    prCheckValue(1, Key1, Value1);
		}
		catch (TestCaseException E)
		{
			printTestError(this);
		    return;
		}
		printTestTrailer(this);
	}
}
