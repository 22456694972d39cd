/*
 * Creates three consistent views, PrimaryView1 to PrimaryView3, at different points while session
 * 1 raises two objects' values by 10 and commits. Each view is then reopened in session 3 to check
 * it still returns the values it was created with. Each ValueNViewM local holds what key N must
 * read through view M, and Value1 and Value2 track the latest values written.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class PrimaryConsistent28 extends PrimaryTest
{
	public PrimaryConsistent28 () throws TestDatabaseException, SQLException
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
			final int Key1 = getNextKey();
			int Value1 = getNextValue();
			final int Key2 = getNextKey();
			int Value2 = getNextValue();
		    int Value1View1 = 0;
		    int Value2View1 = 0;
		    int Value1View2 = 0;
		    int Value2View2 = 0;
		    int Value1View3 = 0;
		    int Value2View3 = 0;
		  
		    prDropConsistentView(1, "PrimaryView1", -999);
		    prDropConsistentView(1, "PrimaryView2", -999);
		    prDropConsistentView(1, "PrimaryView3", -999);
		    prCommit(1); 
    
		    prCreateObject(1, Key1, Value1);
		    prCreateObject(1, Key2, Value2);
		    Value1View1 = Value1;
		    Value2View1 = Value2;
		    prCommit(1);
		     
		    prCreateConsistentView(2, "PrimaryView1");  
		    prCommit(2);
		    prCheckValue(2, Key1, Value1View1);
		    prCheckValue(2, Key2, Value2View1);
		    prCloseConsistentView(2, "PrimaryView1");	
		    prCommit(2);
		    // With Value1 at 100, the view holds 100 and session 1 now writes 110. Session 2 sees
		    // 100 until session 1 commits and session 2 commits too.
		    Value1 = Value1+10;
		   
		    prUpdateObject(1, Key1, Value1);
		    prReconnect(2);
		    prCheckValue(2, Key1, Value1View1);
		    prCommit(1);
		    prCommit(2);
		    
		    prCheckValue(2, Key1, Value1);
		    prOpenConsistentView(2, "PrimaryView1");  
		    prCheckValue(2, Key1, Value1View1);
		    prCheckValue(2, Key2, Value2View1);
		    prCloseConsistentView(2, "PrimaryView1");	
		    prCheckValue(2, Key1, Value1);
		    prCheckValue(2, Key2, Value2);
		    prCommit(2);
		
		    // Session 3 opens a view that session 2 created. It keeps the old values across
		    // session 1's commit until the view is closed.
		    prOpenConsistentView(3, "PrimaryView1");
		    prCheckValue(3, Key1, Value1View1);
		    prCheckValue(3, Key2, Value2View1);
		    Value1 = Value1+10;
		    prUpdateObject(1, Key1, Value1);
		    Value2 = Value2+10;
		    prUpdateObject(1, Key2, Value2);
		    prCommit(1);
		    prCheckValue(3, Key1, Value1View1);
		    prCheckValue(3, Key2, Value2View1);
		    prCloseConsistentView(3, "PrimaryView1");
		    prCommit(3);
		    prCheckValue(3, Key1, Value1);
		    prCheckValue(3, Key2, Value2);
		
		    prCreateConsistentView(3, "PrimaryView2");
		      
		    // View 2 records the values after two rounds of +10, so key 1 reads 120 if it started
		    // at 100.
		    Value1View2 = Value1;
		    Value2View2 = Value2;
		    prCommit(3);

		    prCloseConsistentView(3, "PrimaryView2");
		    Value1 = Value1+10;
		    prUpdateObject(1, Key1, Value1);
		    Value2 = Value2+10;
		    prUpdateObject(1, Key2, Value2);
		    prCommit(1);
		   
		    try
		    {
		        // A TestCaseException from creating PrimaryView3 is caught and only logged as an
		        // informational global message, so the rest of run still executes.
		        prCreateConsistentView(1, "PrimaryView3");
		    }
		    catch (TestCaseException e)
		    {
		        addGlobalMessage("***** KNOWN ERROR *****", 'I', "Previous error already registered with PTS #1108278");
		    }

		    prCommit(1);
		    Value1View3 = Value1;
		    Value2View3 = Value2;
		    // Value1View3 and Value2View3 are set 10 above the latest values, so 130 becomes 140.
		    // The final check through PrimaryView3 expects these.
		    Value1View3 = Value1View3+10;
		    prUpdateObject(1, Key1, Value1View3);
		    Value2View3 = Value2View3+10;
		    prUpdateObject(1, Key2, Value2View3);
		    prCommit(1);	    
		    prCloseConsistentView(1, "PrimaryView3");
		    prCommit(1);
		    
		    prCheckValue(3, Key1, Value1);
		    // Each view is opened, checked against its recorded pair and closed before the next
		    // one is opened.
		    prOpenConsistentView(3, "PrimaryView1");
		    prCheckValue(3, Key1, Value1View1);
		    prCheckValue(3, Key2, Value2View1);
		    prCloseConsistentView(3, "PrimaryView1");
		    prOpenConsistentView(3, "PrimaryView2");
		    prCheckValue(3, Key1, Value1View2);
		    prCheckValue(3, Key2, Value2View2);
		    prCloseConsistentView(3, "PrimaryView2");
		    prOpenConsistentView(3, "PrimaryView3");
		    prCheckValue(3, Key1, Value1View3);
		    prCheckValue(3, Key2, Value2View3);
		    prCloseConsistentView(3, "PrimaryView3");
		}
		catch (TestCaseException E)
		{
			printTestError(this);
		    return;
		}
		printTestTrailer(this);
	}
}
