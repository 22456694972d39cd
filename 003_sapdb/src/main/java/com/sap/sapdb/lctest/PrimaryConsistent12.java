/*
 * Has session 1 update a committed object twice without committing while session 2 creates
 * PrimaryView1. It then checks that session 2 keeps reading the old value through the view, even
 * after session 1 commits. The Oid read before the updates, MyOid, is the one checked in both
 * sessions.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class PrimaryConsistent12 extends PrimaryTest
{
	public PrimaryConsistent12 () throws TestDatabaseException, SQLException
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
		    final int Key   =  getNextKey();
		    final int Value =  getNextValue();
		    prCreateObject(1, Key, Value);
		    final Oid MyOid = prGetOid(1, Key);
		    prDropConsistentView(1, "PrimaryView1", -999);
		    // With Value 10, NewValue is 11: session 1 must see 11 after its commit, while session
		    // 2 inside the view still sees 10.
		    final int NewValue = Value+1;
		    prCommit(1);
		    prUpdateObject(1, Key, NewValue);
		    prUpdateObject(1, Key, NewValue);
		    /* there is a subtransction for the object */
		    prCheckSubtrans(1, Key);
		    prCreateConsistentView(2, "PrimaryView1");
		    prCommit(2);
		    // The view was created and committed before this read, so session 2 expects the
		    // pre-update Value.
		    final Oid NewOid = prGetOid(2, Key);
		    prCheckObject(2, NewOid, Key, Value);
		    prCommit(1);
		    prCheckObject(1, MyOid, Key, NewValue);
		    prCheckObject(2, MyOid, Key, Value);
		    prCommit(2);
		    prCheckObject(2, MyOid, Key, Value);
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
