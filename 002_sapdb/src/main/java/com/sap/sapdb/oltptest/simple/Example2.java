package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;

public class Example2 extends TestCase {


	/**
	 * Class constructor.
	 */
	public Example2() throws SQLException, TestDatabaseException {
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
			// Drop before create keeps reruns repeatable, since creating an existing table would
			// fail.
			Stmt.executeUpdate("CREATE TABLE SIMPLE_TEST " +
					                "(IND INTEGER PRIMARY KEY, " +
							         "NAME CHAR(30) )");
			// fill that table with some meaningful values Formula1 ;)
			Stmt.executeUpdate("INSERT INTO SIMPLE_TEST VALUES (001, 'Michael Schumacher' )");
			Stmt.executeUpdate("INSERT INTO SIMPLE_TEST VALUES (002, 'Mika H\u00e4kkinen' )");
			Stmt.executeUpdate("INSERT INTO SIMPLE_TEST VALUES (003, 'Ralf Schumacher' )");
		
			// verify that table
			Stmt.executeQuery("SELECT * FROM SIMPLE_TEST");
			// Expects exactly the three rows inserted above. Adding or removing an insert requires
			// changing this count.
			checkResultCounter(Stmt, 3);
			
		} catch (Exception e) {
			handleExceptions(e);
		}
	}

}
