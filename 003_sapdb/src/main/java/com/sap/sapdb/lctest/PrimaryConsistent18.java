/*
 * Drives one key through repeated create, update, delete and commit cycles in session 1 while
 * sessions 2 and 3 hold consistent views PrimaryView1 and PrimaryView2. It checks what each
 * session reads at each step. CommittedValue tracks the value last committed by session 1, and
 * ValueUser3 tracks the value that session 3's current view should return. Some steps pass an
 * extra code such as -28521 or -6006, and some reads use a form with a trailing 100.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class PrimaryConsistent18 extends PrimaryTest
{
	public PrimaryConsistent18 () throws TestDatabaseException, SQLException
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
		    final int Key  = getNextKey();
		    int CommittedValue = getNextValue();
		    final int Key2 = getNextKey();
		    prDropConsistentView(2, "PrimaryView1", -999);
		    prDropConsistentView(2, "PrimaryView2", -999);
		    prCreateObject(2, Key, CommittedValue);
		    prCommit(2);
		    prCreateConsistentView(2, "PrimaryView1");
		    prCommit(2);
		    // Creating PrimaryView1 a second time in session 2 uses the form with an extra code,
		    // after the first create was committed.
		    prCreateConsistentView(2, "PrimaryView1", -28521);
		    prCheckValue(2, Key, CommittedValue);
		    prCommit(2);
		    prGetOid(1, Key);
		    // ValueUser1 is one more than the first committed value, so 5 becomes 6.
		    // CommittedValue takes it only after session 1 commits the delete.
		    int ValueUser1 = CommittedValue+1;
		    prUpdateObject(1, Key, ValueUser1);
		    prCheckValue(2, Key, CommittedValue);
		    prCheckValue(1, Key, ValueUser1);
		    prDeleteObject(1, Key);
		    prCheckValue(1, Key, ValueUser1, 100);
		    prCommit(1);
		    prCheckValue(1, Key, ValueUser1, 100);
		    prCheckValue(2, Key, CommittedValue);
		    CommittedValue = ValueUser1;
		    
		    prCreateObject(1, Key, ValueUser1);
		    prGetOid(1, Key);
		    prUpdateObject(1, Key, ValueUser1);
		    prUpdateObject(1, Key, ValueUser1);
		    // CommittedValue-1 gives the original value back, 6-1 = 5, which session 2 still reads
		    // through its view.
		    prCheckValue(2, Key, CommittedValue-1);
		    
		    prReconnect(3);
		    prCreateConsistentView(3, "PrimaryView1", -6006);
		    prCommit(3); 
		    	  
		    prCheckValue(3, Key, CommittedValue-1, 100);
		    prCheckValue(3, Key2, CommittedValue-1, 100);
		    
		    prCommit(1);
		    CommittedValue = ValueUser1;
		    
		    prCheckValue(2, Key, CommittedValue-1); 
		    
		    prCloseConsistentView(3, "PrimaryView1");
		    
		    prDropConsistentView(2, "PrimaryView1");
		    prCreateConsistentView(3, "PrimaryView1");
		    prCommit(3);
		    
		    // ValueUser3 records the committed value when session 3 creates its new PrimaryView1.
		    // Later reads in session 3 expect it even after session 1 deletes and recreates the
		    // key.
		    int ValueUser3 = CommittedValue;

		    prCheckValue(3, Key, ValueUser3);

		    prDeleteObject(1, Key);

		    prCommit(1);
		    CommittedValue = ValueUser1;
		    prCheckValue(2, Key, CommittedValue-1, 100);
		    prCheckValue(3, Key, ValueUser3);
		    prCreateObject(1, Key, ValueUser1);
		    prGetOid(1, Key);
		    prUpdateObject(1, Key, ValueUser1);
		    prCheckValue(3, Key, ValueUser3);
		    prCommit(1);
		    CommittedValue = ValueUser1;	      

		    prCheckValue(3, Key, ValueUser3);
		    prCloseConsistentView(3, "PrimaryView1");
		    prDropConsistentView(3, "PrimaryView1");
	    
		    prCreateConsistentView(3, "PrimaryView2"); 
		    prCommit(3);
		    ValueUser3 = CommittedValue;
		    prCheckValue(3, Key, ValueUser3);
		    prDeleteObject(1, Key);
		    prCommit(1);
		    CommittedValue = ValueUser1;
		    prCloseConsistentView(3, "PrimaryView2");
		    prDropConsistentView(3, "PrimaryView2");
		}
		catch (TestCaseException E)
		{
			printTestError(this);
		    return;
		}
		printTestTrailer(this);

	}
}
