package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Leaves an empty SIMPLE_TEST. The drop ignores errors so that a table left from an earlier run
 * does not fail the test.
 */
public class Example1 extends TestCase {


	/**
	 * Class constructor.
	 */
	public Example1() throws SQLException, TestDatabaseException {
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
							         "SOME_VALUE CHAR(10) )");
			
		} catch (Exception e) {
			handleExceptions(e);
		}
	}

}
