/*
 * Builds a small schema under its own user and then checks a delete against it. prepare drops and
 * recreates the TESTEXAMPLE user from the admin session, then reconnects as that user. As that
 * user it fills MYTABLE with NoOfTableRows rows one insert at a time and MYBIGTABLE with ten times
 * as many rows in a single batch. run reconnects as the same user, deletes rows with k1 below 7
 * and checks the remaining count.
 */
package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class is part of the example test cases for the test framework.
 */
 
public class myOLTPTest extends TestCase {
	
	private static final String mExUser = "TESTEXAMPLE";
	
	private static final String mExPassword = "TESTEXAMPLE";
	
	/* ===================== Constructor =========================== */
	
	/**
	 *  Delegating to the super class. 
	 */
	public myOLTPTest() throws SQLException, TestDatabaseException {
	}
			
	/* ===================== Methods inherited from the super class, @see TestCase =========================== */
	
	/**	
	 * Perform post test activities 	 
	 */
	public static void cleanUp() throws TestCaseException {
		
		System.out.println("End of " + getTestClassId());
	}
	
	/**
	 * @return the id of the test class
	 * The id will be used in the test protocol.
	 */
	public static String getTestClassId() {
		return "myOLTPTest";
	}
		

	/**	
	 * Perform preceding test activities	 	 
	 */
	public static void prepare() throws TestCaseException {
		Connection 	myConnection = null;	
		TestStatement	myStatement = null;
		TestPreparedStatement myPrepStatement = null;
		
		// decalare and default test parameter
		int lNoOfTableRows = getParameterInt("NoOfTableRows", 99);
				
		System.out.println("Start of " + getTestClassId());
		System.out.println("NoOfTableRows " + lNoOfTableRows);
		try{	
			myConnection = getDatabase().connect(getUser(), getPassword());
			myStatement = new TestStatement(null, myConnection);
			// Exceptions are off for the drop, so a missing user on the first run does not abort
			// preparation; they are turned back on so a failed create reaches the catch.
			myStatement.enableExceptions(false);
			myStatement.executeUpdate("Drop user " + mExUser);		
			myStatement.enableExceptions(true);
			myStatement.executeUpdate("Create user " + mExUser + " password " + mExPassword + " resource not exclusive");	
			// The admin session is closed before reconnecting as the new user, who owns the tables
			// created below.
			myStatement.close();					
			myConnection.close();					
				
			myConnection = getDatabase().connect(mExUser, mExPassword);
			myStatement = new TestStatement(null, myConnection);

			
			myStatement.executeUpdate("Create table MYTABLE (k0 char(10), k1 int, f0 char(20), primary key(k1, k0))");
			myPrepStatement = new TestPreparedStatement(null, myConnection, "Insert MYTABLE values (?,?,?)");
			// Row i holds ("Key"+i, i, "Test"+i), e.g. ("Key5", 5, "Test5"), so k1 covers 0..n-1
			// without gaps.
			for (int i = 0; i < lNoOfTableRows; ++i) {
				myPrepStatement.setString(1, "Key" + i);
				myPrepStatement.setInt(2, i);
				myPrepStatement.setString(3, "Test" + i);
				myPrepStatement.executeUpdate();
			}
			myPrepStatement.close();
			addGlobalMessage("Method prepare", 'I', "just created MYTABLE");
			
			myStatement.executeUpdate("Create table MYBIGTABLE (k0 char(10), k1 int, f0 char(20), primary key(k1, k0))");
			myPrepStatement = new TestPreparedStatement(null, myConnection, "Insert MYBIGTABLE values (?,?,?)");
			// Ten times the row count, e.g. 990 rows for n = 99, all sent by the single
			// executeBatch below.
			for (int i = 0; i < lNoOfTableRows*10; ++i) {
				myPrepStatement.setString(1, "Key" + i);
				myPrepStatement.setInt(2, i);
				myPrepStatement.setString(3, "Test" + i);
				myPrepStatement.addBatch();
			}
      myPrepStatement.executeBatch();
      myPrepStatement.clearBatch();
			addGlobalMessage("Method prepare", 'I', "just created MYBIGTABLE");
		}
		catch(Exception e){
			addGlobalMessage("Method prepare", 'E', "preparation failed");
			// Any failure is logged globally and rethrown as TestCaseException carrying the
			// exception class and message.
			throw new TestCaseException("Error during preparation: " + e.getClass() + e.getMessage());
		}
		finally{
		  // Each close is wrapped on its own, so a null handle from an early failure or a failing
		  // close does not skip the commit and close that follow.
		  try{myStatement.close();}catch(Exception e){}
      try{myPrepStatement.close();}catch(Exception e){}
			try{
				myConnection.commit();
				myConnection.close();
			}catch(Exception e){} 
		}
	}

	/**	
	 * Execute a simple test and write some messages to log in order to get
	 * some reults into the test results
	 */
	public void run() {
		Connection 		myConnection = null;
		TestStatement	myStatement = null;
		
		// decalare and default test parameter
		int lNoOfTableRows = getParameterInt("NoOfTableRows", 99);
		try{
			// These literals match mExUser and mExPassword used in prepare.
			myConnection = getDatabase().connect("TESTEXAMPLE", "TESTEXAMPLE");
			myStatement = new TestStatement(this, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);						

			// The result of this first select is not checked.
			myStatement.executeQuery("select * from MYTABLE");
			myStatement.execute("delete from MYTABLE where k1 < 7");
			myStatement.executeQuery("select * from MYTABLE");
			// With k1 = 0..n-1, the delete removes 0..6, so n = 99 leaves 92 rows; the expectation
			// holds only when NoOfTableRows is at least 7.
			if(myStatement.getResultCounter() != lNoOfTableRows - 7){
				addMessage(nextStep("Select"), 'E', "Mismatching result counter", myStatement.getSqlString());
			}                       
			// Commits the delete, so MYTABLE keeps n-7 rows until prepare recreates the user and
			// its tables.
			myConnection.commit();

			// write a demonstration message to the protocol
			addMessage(getStep(), 'I', "This is a test message for demonstration");
		}
		catch(Exception e){
			// The framework's handleExceptions receives every exception raised in run.
			handleExceptions(e);
		}
		finally{
		  try{myStatement.close();}catch(Exception e){}
			try{
				myConnection.commit();
				myConnection.close();
			}catch(Exception e){}
		}
	}
}
