/*
 * Checks that an object deleted but not committed by session 1 still exists for session 2. It also
 * checks that session 3 cannot create the same key in the meantime. The expected code for that
 * failing create depends on the kernel release.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class PrimaryConsistent3 extends PrimaryTest
{
	public PrimaryConsistent3 () throws TestDatabaseException, SQLException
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
		    int CommittedValue = getNextValue();
		    prCreateObject(1, Key, CommittedValue);
		    prCommit(1);
		    prCheckValue(2, Key, CommittedValue);
		    prDeleteObject(1, Key);
		    final int NewValue = CommittedValue+1;
		    
		    // Kernels that compareRelease puts at or below 7.4.02 expect code -51, and later ones
		    // expect -28820. Both go to the five-argument prCreateObject together with 10.
		    if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(), "<=", "7.4.02")) {
		      prCreateObject(3, Key, NewValue, 10, -51);
		    }
		    else {
		      prCreateObject(3, Key, NewValue, 10, -28820);  
		    } 

		    prCreateObject(1, Key, NewValue);
		    prObjectExists(2, Key);
		    prDeleteObject(1, Key);
		    prCommit(1);
		    prObjectExists(2, Key);
		    
		    	
		}
		catch (TestCaseException E)
		{
			printTestError(this);
		    return;
		}
		catch (TestDatabaseException E) {
		    printTestError(this);
		    E.printStackTrace();
		    return;
		}   
		printTestTrailer(this);
	}
}
