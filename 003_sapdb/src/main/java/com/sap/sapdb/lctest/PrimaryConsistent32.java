/*
 * Session 1 commits an object, creates its own consistent view PrimaryView1 and leaves an update
 * pending. Meanwhile session 2 creates PrimaryView2 and closes, reconnects and reopens it. Each
 * read in session 2 must return the value committed before its view was made, and both views are
 * dropped at the end.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class PrimaryConsistent32 extends PrimaryTest
{
	public PrimaryConsistent32 () throws TestDatabaseException, SQLException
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
		    prDropConsistentView(1, "PrimaryView1", -999); 
		    prDropConsistentView(1, "PrimaryView2", -999);
		    prCommit(1);
		    int Key = getNextKey();
		    int Value = getNextValue(); 
		    Key = getNextKey();
		    prCreateObject(1, Key, Value);
		    prGetOid(1, Key);
		    prUpdateObject(1, Key, Value);
		    prUpdateObject(1, Key, Value);
		    prGetOid(1, Key);
		    
		    prCommit(1);

		    prCreateConsistentView(1, "PrimaryView1");
		    prCommit(1);
		    int CommittedValue = Value;  
		    prGetOid(1, Key);
		    // The update writes the same value, so ValueUser2 equals CommittedValue whether or not
		    // the update is visible.
		    prUpdateObject(1, Key, Value);
		    
		    prCheckSubtrans(1, Key); /* there is a subtransction for the object */
		    prGetOid(1, Key);    
		    
		    int ValueUser2 = CommittedValue;
		    prCreateConsistentView(2, "PrimaryView2");
		    prCommit(2);
		           
		    prCheckValue(2, Key, ValueUser2);
		    prCloseConsistentView(2, "PrimaryView2");
		    prCommit(2);
		    // Session 1 commits its pending update while PrimaryView2 is closed, and session 2
		    // must still read ValueUser2 after reopening it.
		    prCommit(1);
		    prReconnect(2);   
		    prOpenConsistentView(2, "PrimaryView2");
		    prCheckValue(2, Key, ValueUser2);
		    prCloseConsistentView(2, "PrimaryView2");
		    prCommit(2);
		    prReconnect(2);   
		    prOpenConsistentView(2, "PrimaryView2");
		    prCommit(2);
		    prCheckValue(2, Key, ValueUser2);

		    prDropConsistentView(2, "PrimaryView2");
		    prDropConsistentView(1, "PrimaryView1");	
		}
		catch (TestCaseException E)
		{
			// Unlike the other catch blocks, this one prints the exception message to standard
			// output before printTestError.
			System.out.println(E.getMessage());
			printTestError(this);
			
		    return;
		}
		printTestTrailer(this);

	}
}
