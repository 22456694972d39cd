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
 
public class TestExample extends TestCase {
	
	/**
	 * run() connects with the same literal user and password, so a change here must be repeated
	 * there.
	 */
	private static final String mExUser = "TESTEXAMPLE";
	
	private static final String mExPassword = "TESTEXAMPLE";
	
	/* ===================== Constructor =========================== */
	
	/**
	 *  Delegating to the super class. 
	 */
	public TestExample() throws SQLException, TestDatabaseException {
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
		return "MyTestExample";
	}
		
	/**
	 * Return 'true' since this test verifies its results against a reference.
	 */
	public static boolean isReferenceEnabled() {
		return true;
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
		try{  
			myConnection = getDatabase().connect(getUser(), getPassword());
			myStatement = new TestStatement(null, myConnection);
			// Exceptions are off only for the drop, so a user that does not exist yet does not
			// stop preparation. They are back on for the create, so a failed create does stop it.
			myStatement.enableExceptions(false);
			myStatement.executeUpdate("Drop user " + mExUser);       
			myStatement.enableExceptions(true);
			myStatement.executeUpdate("Create user " + mExUser + " password " + mExPassword + " resource not exclusive"); 
			myStatement.close();                
			myConnection.close();                
				
			// Reconnecting as the new user makes that user the owner of the tables created below.
			myConnection = getDatabase().connect(mExUser, mExPassword);
			myStatement = new TestStatement(null, myConnection);
			myStatement.executeUpdate("Create table MYTABLE (k0 char(10), k1 int, f0 char(20), primary key(k1, k0))");
			myPrepStatement = new TestPreparedStatement(null, myConnection, "Insert MYTABLE values (?,?,?)");
			// k1 = i is unique, so the primary key never collides. "Key" plus the number fits
			// char(10) only up to 7 digits, so i must stay below 10,000,000.
			for (int i = 0; i < lNoOfTableRows; ++i) {
				myPrepStatement.setString(1, "Key" + i);
				myPrepStatement.setInt(2, i);
				myPrepStatement.setString(3, "Test" + i);
				myPrepStatement.executeUpdate();
			}
			myPrepStatement.close();  
			
			myStatement.executeUpdate("Create table MYBIGTABLE (k0 char(10), k1 int, f0 char(20), primary key(k1, k0))");
			myPrepStatement = new TestPreparedStatement(null, myConnection, "Insert MYBIGTABLE values (?,?,?)");
			// This inserts ten times as many rows, sent as one batch. With the default of 99 that
			// is 990 rows.
			for (int i = 0; i < lNoOfTableRows*10; ++i) {
				myPrepStatement.setString(1, "Key" + i);
				myPrepStatement.setInt(2, i);
				myPrepStatement.setString(3, "Test" + i);
				myPrepStatement.addBatch();
			}
      myPrepStatement.executeBatch();
      myPrepStatement.clearBatch();

		}
		catch(Exception e){    
			addGlobalMessage("Method prepare", 'E', "preparation failed");
			throw new TestCaseException("Error during preparation: " + e.getClass() + e.getMessage());
		}
		finally{
		  // The closes ignore every error, including null handles left when connecting failed. The
		  // commit also runs after a failure, so rows inserted before it are kept.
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
			myConnection = getDatabase().connect("TESTEXAMPLE", "TESTEXAMPLE");
			myStatement = new TestStatement(this, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);						

			myStatement.executeQuery("select * from MYTABLE");
			verify(myStatement, "Select");
			myStatement.execute("delete from MYTABLE where k1 < 7");
			myStatement.executeQuery("select * from MYTABLE");
			// This expects MYTABLE to hold k1 = 0..n-1, so the delete removes exactly 7 rows. With
			// n = 99, 92 rows remain.
			if(myStatement.getResultCounter() != lNoOfTableRows - 7){
				addMessage(nextStep("Select"), 'E', "Mismatching result counter", myStatement.getSqlString());
			}                       
			// The delete is committed, so rows with k1 0..6 stay gone after this run.
			myConnection.commit();

            myStatement.executeQuery("select count(*) from MYTABLE ");
            verify(myStatement, "Select");
            
			// write a demonstration message to the protocol
			addMessage(getStep(), 'I', "This is a test message for demonstration");
			
			// store the result object
			storeResultObject();
		}
		catch(Exception e){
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
