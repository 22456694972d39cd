/*
 * Has session 1 build a committed object and leave a further update uncommitted. Session 2 then
 * creates PrimaryView1 and closes, reconnects and reopens it around session 1's commit. Each read
 * in session 2 must return the value committed before the view was created.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class PrimaryConsistent22 extends PrimaryTest
{
	public PrimaryConsistent22 () throws TestDatabaseException, SQLException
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
		    prCommit(1);
		    final int Key = getNextKey();
		    final int Value = getNextValue();

		    prCreateObject(1, Key, Value);
		    prGetOid(1, Key);
		    // Every update writes the same Value, so the expected value never changes. The checks
		    // test that the view holds across close, reconnect and reopen, not a change of value.
		    prUpdateObject(1, Key, Value);
		    prUpdateObject(1, Key, Value);
		    prGetOid(1, Key);
		 
		    prCommit(1);
		    prGetOid(1, Key);
		    int CommittedValue = Value;   	

		    prUpdateObject(1, Key, Value);
		    /* there is a subtransction for the object */
		    prCheckSubtrans(1, Key);
		    prGetOid(1, Key);
			
		    prReconnect(2);
		    // ValueUser2 equals CommittedValue because the pending update in session 1 writes the
		    // same value.
		    int ValueUser2 = CommittedValue;
		    prCreateConsistentView(2, "PrimaryView1");
		    prCommit(2);
		    prCheckValue(2, Key, ValueUser2);
		    prCloseConsistentView(2, "PrimaryView1");
		    prCommit(2);
		    prCommit(1);
		   
		    prReconnect(2);
		    prOpenConsistentView(2, "PrimaryView1");   
		    prCheckValue(2, Key, ValueUser2);
		    prCloseConsistentView(2, "PrimaryView1");   
		    prCommit(2);
		    prReconnect(2);
		    prOpenConsistentView(2, "PrimaryView1");   	  
		    prCommit(2);
		    prCheckValue(2, Key, ValueUser2);
		    
		    prDropConsistentView(2, "PrimaryView1");
		}
		catch (TestCaseException E)
		{
			printTestError(this);
		    return;
		}
		printTestTrailer(this);
	}
}
