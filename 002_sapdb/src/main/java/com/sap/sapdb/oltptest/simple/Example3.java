package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.SQLException;

public class Example3 extends TestCase {


	/**
	 * Class constructor.
	 */
	public Example3() throws SQLException, TestDatabaseException {
	}


	/**
	 * This method runs the test.
	 */
	public void run() {
		// Get the connection.
		Connection lConnection=null;
		TestStatement Stmt = null;
		try {
			lConnection = getDatabase().connect(getUser(), getPassword());

			// Create a statement. 
			Stmt = new TestStatement(this, lConnection);		
 
			// drop a table that may still exist
			Stmt.executeUpdateIgnoreErrors ("DROP TABLE SIMPLE_TEST");
			Stmt.executeUpdate("CREATE TABLE SIMPLE_TEST " +
					                "(IND INTEGER PRIMARY KEY, " +
							         "NAME CHAR(30) )");
			// fill that table with some meaningful values Formula1 ;)
			Stmt.executeUpdate("INSERT INTO SIMPLE_TEST VALUES (001, 'Michael Schumacher' )");
			Stmt.executeUpdate("INSERT INTO SIMPLE_TEST VALUES (002, 'Mika H\u00e4kkinen' )");
			Stmt.executeUpdate("INSERT INTO SIMPLE_TEST VALUES (003, 'Ralf Schumacher' )");
		
			// verify that table
			VerificationDataComplete Veri = 
				new VerificationDataComplete(
							    " (1) "
							  + " (3) ");
			
			// Let's select all rows with a NAME ending on 'Schumacher' 
			Stmt.executeQuery("SELECT IND FROM SIMPLE_TEST WHERE NAME LIKE '%Schumacher'");
			
			// A wrong result is thrown as TestCaseException and reported through handleExceptions.
			if (!checkQuery(Stmt, Veri)) {
				throw new TestCaseException("Wrong query result");
			}
			
			// Add the key value again ;)) - expect a duplicate key error
			Stmt.executeUpdateIgnoreErrors("INSERT INTO SIMPLE_TEST VALUES "+ 
							              "( 001, 'Hans Beispiel' )");	
			// Key 1 already exists, so the primary key rejects the insert. The IgnoreErrors
			// variant keeps it from throwing so the error code can be compared with 200.
			checkErrorCode(Stmt, 200);
			
		} catch (Exception e) {
			handleExceptions(e);
		}
	}

}
