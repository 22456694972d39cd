package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class PrimaryConsistent21 extends PrimaryTest
{
	public PrimaryConsistent21 () throws TestDatabaseException, SQLException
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
		    /* Check that close and open of consistent view remembers position for
		     * the object in cache
		     */
			
		    prDropConsistentView(1, "PrimaryView1", -999); 
		    // The drop is committed before the object exists, so the new view starts after the
		    // object's commit.
		    prCommit(1);
		    final int Key = getNextKey();
		    final int Value = getNextValue();
		    prCreateObject(1, Key, Value);
		    prCommit(1);
		    prCreateConsistentView(1, "PrimaryView1");
		    prCheckValue(1, Key, Value);
		    // The value must read the same after the view is closed and after it is reopened.
		    prCloseConsistentView(1, "PrimaryView1");
		    prCheckValue(1, Key, Value);
		    prOpenConsistentView(1, "PrimaryView1");
		    prCheckValue(1, Key, Value);
		    prCommit(1);
		    // Dropped only after a commit; the value must still read the same before and after the
		    // next commit.
		    prDropConsistentView(1, "PrimaryView1");
		    prCheckValue(1, Key, Value);
		    prCommit(1);
		    prCheckValue(1, Key, Value);

		    	
		}
		catch (TestCaseException E)
		{
			printTestError(this);
		    return;
		}
		printTestTrailer(this);
	}
}
