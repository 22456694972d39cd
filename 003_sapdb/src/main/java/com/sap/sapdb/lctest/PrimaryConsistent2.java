/*
 * Checks that an uncommitted update by session 1 is visible only to session 1. Session 2 reads the
 * old value until session 1 commits and session 2 then commits too. It also checks that the update
 * leaves a subtransaction for the object.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class PrimaryConsistent2 extends PrimaryTest
{
	public PrimaryConsistent2 () throws TestDatabaseException, SQLException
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
		    printTestHeader(this);
		    final int Key = getNextKey();
		    final int Value = getNextValue();
		    prCreateObject(1, Key, Value);
		    final Oid MyOid = prGetOid(1, Key);
		    prCheckObject(1, MyOid, Key, Value);
		    prCommit(1);
		    // With Value 10, session 1 expects 11 from here on, while session 2 expects 10 until
		    // its own commit.
		    final int NewValue = Value+1;
		    prUpdateObject(1, Key, NewValue);
		    /* there should be a subtransction for the object */
		    prCheckSubtrans(1, Key);
		    final Oid MyOid1 = prGetOid(1, Key);
		    prCheckObject(1, MyOid1, Key, NewValue);
		    prCheckObject(2, MyOid1, Key, Value);
		    prCommit(1);
		    // Session 2 still reads the old value after session 1 commits, and sees NewValue only
		    // after prCommit(2).
		    prCheckObject(2, MyOid1, Key, Value);
		    prCommit(2);
		    prCheckObject(2, MyOid1, Key, NewValue);
		}
		catch (TestCaseException E)
		{
			printTestError(this);
		    return;
		}
		printTestTrailer(this);
	}
}
