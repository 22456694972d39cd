/*
 * Checks that the database still chooses an index after each of six changes to one table: indexes
 * created on an empty table, indexes recreated on a filled table, updated rows, deleted rows,
 * reinserted rows and altered column types. run creates a fresh user and table and writes random
 * rows. It keeps a copy of every row's values in the instance arrays, indexed by the row's int1
 * key. After each change it samples rows and calls testIndexes, which builds one query per index
 * from those copies. test runs each query through EXPLAIN and logs an error unless the reported
 * strategy is an index condition, so the arrays must change exactly as the table does, and
 * testStmt must be opened before testIndexes runs.
 */
package com.sap.sapdb.sqltest.dynamic;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.Random;

public class Index extends com.sap.sapdb.testframe.testcase.TestCase {
    
	/**
	 * The test user name and password are built into the CREATE USER statement and the connection
	 * properties alike, so both must stay valid unquoted identifiers.
	 */
	private static final String		mExUser 			= "indextest";
	private static final String		mExPassword 		= "indextest";
	private static final String		testSqlMode         = "INTERNAL";
	protected static final String	mVersion			= "1.4";

	//to save test values
	int[]		int2		= new int[1000];
	/**
	 * Slot k of each array mirrors the row whose int1 is k, which ranges 0 to 999; no array exists
	 * for int1 because the key itself is the index.
	 */
	float[]		float1		= new float[1000];
	float[]		float2 		= new float[1000];
	String[]	string1		= new String[1000];
	String[]	string2		= new String[1000];
	long[]		date1		= new long[1000];
	/**
	 * Used only by testIndexes; run declares a local of the same name for its inserts and updates.
	 */
	Date sqldate            = new Date(0);
	/**
	 * Holds the name of the running phase so error messages from test can say which phase failed.
	 */
	String testcase			= new String();
	Properties conProps 	= new Properties();
	
	//database connections
	Connection testConnection       = null;
	TestStatement testStmt			= null;

	public Index () throws java.sql.SQLException, com.sap.sapdb.testframe.driver.TestDatabaseException{
		super ();
	}

	public static String getTestClassId () {
		return "Index";
	}

	public void run () {
		conProps.put ("user", mExUser);
		conProps.put ("password", mExPassword);
		// With autocommit on, each insert batch, update and delete is committed before the
		// following EXPLAIN checks run.
		conProps.put ("autocommit", "on");
		conProps.put ("sqlmode", testSqlMode);
		
		Connection      lConnection     = null;
		TestStatement stmt            = null;
		TestPreparedStatement prepStmt= null;
		//to handle timestamp
		SimpleDateFormat myStartDate  = new SimpleDateFormat("HH:mm:ss.S");
		try {
			System.out.println (getTestClassId () + " in version " + mVersion + " started");
			addMessage (getTestClassId (), 'I', "Test in version " + mVersion + " started.");
			
			//create user
			lConnection = getDatabase (). connect (getUser (), getPassword ());
			stmt = new TestStatement (this, lConnection);
			// The drop runs with exceptions disabled because the user may not exist yet, and they
			// are enabled again before the create.
			stmt.enableExceptions (false);
			stmt.executeUpdate ("Drop user " + mExUser);
			stmt.enableExceptions (true);
			stmt.executeUpdate ("Create user " + mExUser + " password " +
					mExPassword + " resource not exclusive");
			stmt.close ();
			// The administrator connection is closed here; everything after this runs as the test
			// user, who owns tab1.
			getDatabase (). disconnect (lConnection);
			
			// Establish connections as the test user given in conProps
			lConnection = getDatabase (). connect (conProps);
			testConnection = getDatabase (). connect (conProps);
			
			//create statements
			stmt = new TestStatement (null, lConnection);
			testStmt =  new TestStatement (null, lConnection);
			
			//to save dates for test
            Date sqldate    	    	= new Date (0);
            
            //random generator for the test values
            Random ran              	= new Random ();
            
			
			//Create table for test and fill with values
			stmt.executeUpdateIgnoreErrors("DROP TABLE tab1");
			// The column types set here matter, since phase 6 alters them and checks that the
			// indexes still serve the same queries.
			stmt.executeUpdate("create table tab1("
					+ "int1 numeric(11), "
					+ "int2 numeric(11), "
					+ "float1  float(38), "
					+ "float2 float(38), "
					+ "char1 char(100) ascii, "
					+ "char2 varchar(100) ascii, "
					+ "date1 date " + ")");
			
			/*****************************************************
			 * test 1 create indices on an empty table
			 *****************************************************/
			testcase = "Create Indexes, than fill table";
			System.out.println (" Start of '" + testcase + "' \tat " +
					myStartDate.format (new java.util.Date (System.currentTimeMillis ())));
			
			//create Indexes on empty table
			stmt.executeUpdate ("create unique index index1 on tab1(int1)");
			// Every index contains int1, so each query in testIndexes, which gives equality on all
			// columns of one index, matches at most one row.
			stmt.executeUpdate ("create index index2 on tab1 (int2, int1)");
			stmt.executeUpdate ("create index index3 on tab1 (float1, char2, int1)");
			stmt.executeUpdate ("create index index4 on tab1 (float2, float1, int1)");		
			stmt.executeUpdate ("create index index5 on tab1 (char1, int1)");
			stmt.executeUpdate ("create index index6 on tab1 (char2 desc, date1, int1)");
			stmt.executeUpdate ("create index index7 on tab1 (date1, int1, float2)");
			
			
			//fill table with values, same values in table and arrays
			prepStmt = new TestPreparedStatement (null, lConnection,
					"Insert into tab1 values (?,?,?,?,?,?,?)");
			String refString = new String ();
			//do not change the string, it has german characters
			refString = "asgj4tj09u239t23 jfdbgapo4ß5qq09F51/&812§=?poifsaß0sfjoiset4cä<w0ßigndsfhi509aseg";
			for (int i = 0; i < 1000; i++){
			    //save values 
			    int2[i] = ran.nextInt ();
			    float1[i] = ran.nextFloat ();
			    float2[i] = ran.nextFloat ();
			    // For example, begin 12 and end 45 take 33 characters.
			    string1[i] = refString.substring (ran.nextInt (30), ran.nextInt (30) + 30);
			    string2[i] = refString.substring (ran.nextInt (30), ran.nextInt (30) + 30);
			    // random date in milliseconds, the long factor keeps
			    // the product from overflowing
			    date1[i] = ran.nextInt (94608000) * 1000000l;
			    //create batch statement, one insert with 1000 rows
			    prepStmt.setInt (1, i);
			    prepStmt.setInt (2, int2[i]);
			    // Floats are sent as text from String.valueOf, and testIndexes builds its literals
			    // by the same string conversion, so the stored and queried values come from
			    // identical text.
			    prepStmt.setString (3, String.valueOf (float1[i]));
			    prepStmt.setString (4, String.valueOf (float2[i]));
			    prepStmt.setString (5, string1[i]);
			    prepStmt.setString (6, string2[i]);
			    sqldate.setTime (date1[i]);
			    prepStmt.setDate (7, sqldate);
			    prepStmt.addBatch ();
			} 
			// All 1000 rows go in as one batch; the same prepared statement is reused in phase 5.
			prepStmt.executeBatch ();
			
			// test counter 1
			for ( int i = 1; i < 1000; i = i + ran.nextInt (50) + 50){
			    testIndexes (i);
			}
			
			/*****************************************************
			 * test 2 create indices on filled table
			 *****************************************************/
			testcase = "Create indexes on filled table";
			System.out.println (" Start of '" + testcase + "' \tat " +
					myStartDate.format (new java.util.Date (System.currentTimeMillis ())));

			//drop the previosly created indices
			for (int i = 1; i <= 7; i++){
				// Names index1 to index7 must match the CREATE INDEX statements exactly, or the
				// drop fails and the catch below ends the whole run.
				stmt.executeUpdate ("drop index index" + i + " on tab1");
			}
			
			//recreate Indexes on filled table
			stmt.executeUpdate ("create unique index index1 on tab1(int1)");
			stmt.executeUpdate ("create index index2 on tab1 (int2, int1)");
			stmt.executeUpdate ("create index index3 on tab1 (float1, char2, int1)");
			stmt.executeUpdate ("create index index4 on tab1 (float2, float1, int1)");		
			stmt.executeUpdate ("create index index5 on tab1 (char1, int1)");
			stmt.executeUpdate ("create index index6 on tab1 (char2 desc, date1, int1)");
			stmt.executeUpdate ("create index index7 on tab1 (date1, int1, float2)");

			// test counter 2
			for ( int i = 1; i < 1000; i = i + ran.nextInt (50) + 50){
			    testIndexes (i);
			}

			/*****************************************************
			 * test 3 update Rows in table 
			 *****************************************************/
			testcase = "Update rows in table";
			System.out.println (" Start of '" + testcase + "' \tat " +
					myStartDate.format (new java.util.Date (System.currentTimeMillis ())));

			//generating new values for 200 rows in the existing table
			for (int i = 500; i < 700; i++){
			    int2[i] = ran.nextInt ();
			    float1[i] = ran.nextFloat ();
			    float2[i] = ran.nextFloat ();
			    string1[i] = refString.substring (ran.nextInt (30), ran.nextInt (30) + 30);
			    string2[i] = refString.substring (ran.nextInt (30), ran.nextInt (30) + 30);
				// random date in milliseconds
			    date1[i] = ran.nextInt (94608000) * 1000000l;
			    sqldate.setTime (date1[i]);
				//execute an update
			    stmt.executeUpdate ("update tab1 set int2="+ int2[i] + ", float1="+ float1[i] +
			    		", float2=" + float2[i] + ", char1='" + string1[i] +
			    		"', char2='"+ string2[i]+ "', date1='" + sqldate +
			    		"' where int1=" + i);
			}

			// test counter 3
			for ( int i = 1; i < 1000; i = i + ran.nextInt (50) + 50){
			    testIndexes (i);
			}

			/*****************************************************
			 * test 4 delete rows from table
			 *****************************************************/
			testcase = "Delete rows from table";
			System.out.println (" Start of '" + testcase + "' \tat " +
					myStartDate.format (new java.util.Date (System.currentTimeMillis ())));

			//Delete every second row not in the interval [500,700]
			for (int i = 200; i < 400; i = i + 2){
				stmt.executeUpdate ("delete from tab1 where int1="+ i);
			}
			
			// test counter 4
			for ( int i = 1; i < 1000; i = i + (ran.nextInt (25) + 25) * 2){
			    testIndexes (i);
			}
			
			/*****************************************************
			 * test 5 insert rows into table
			 *****************************************************/
			testcase = "Insert rows into table";
			System.out.println (" Start of '" + testcase + "' \tat " +
					myStartDate.format (new java.util.Date (System.currentTimeMillis ())));

			//write rows in the not in range [500,700] deleted rows (empty rows)
			for (int i = 200 ; i < 400; i = i + 2) {
			    //generating values and save at the same position in array
			    int2[i] = ran.nextInt ();
			    float1[i] = ran.nextFloat ();
			    float2[i] = ran.nextFloat ();
			    string1[i] = refString.substring (ran.nextInt (30), ran.nextInt (30) + 30);
			    string2[i] = refString.substring (ran.nextInt (30), ran.nextInt (30) + 30);
				// random date in milliseconds
			    date1[i] = ran.nextInt (94608000) * 1000000l;
				//execute batch Insert to array and table	
			    prepStmt.setInt (1, i);
			    prepStmt.setInt (2, int2[i]);
			    prepStmt.setString (3, String.valueOf (float1[i]));
			    prepStmt.setString (4, String.valueOf (float2[i]));
			    prepStmt.setString (5, string1[i]);
			    prepStmt.setString (6, string2[i]);
			    sqldate.setTime (date1[i]);
			    prepStmt.setDate (7, sqldate);
			    prepStmt.addBatch ();
			}
			prepStmt.executeBatch ();
			
			//test counter 5
			for ( int i = 1; i < 1000; i = i + ran.nextInt (50) + 50){
			    testIndexes (i);
			}

			/*****************************************************
			 * test 6 change data types of table
			 *****************************************************/
			testcase = "Change data types of table";
			System.out.println (" Start of '" + testcase + "' \tat " +
					myStartDate.format (new java.util.Date (System.currentTimeMillis ())));

			//change data types
			stmt.executeUpdate ("alter table tab1 modify int1 FLOAT(30)");
			stmt.executeUpdate ("alter table tab1 modify int2 FIXED(30,2)");
			stmt.executeUpdate ("alter table tab1 modify char1 VARCHAR(100)");
			stmt.executeUpdate ("alter table tab1 modify char2 CHAR(100)");
			
			//test counter 6
			for ( int i = 1; i < 1000; i = i + ran.nextInt (50) + 50){
			    testIndexes (i);
			}
		} catch (Exception e) {
			// Any failure ends all remaining phases at once; cleanup still runs in the finally
			// block.
			handleExceptions (e);
		} finally {
			try {
				// Failures while closing are swallowed so the disconnect and user drop below still
				// run.
				stmt.close ();
				testStmt.close ();
			} catch (Exception ex) {
			}
			try {
				getDatabase ().disconnect (lConnection);
				getDatabase ().disconnect (testConnection);
				//create new connection because the old one is disconnected
				lConnection = getDatabase ().connect (getUser (), getPassword ());
				stmt =  new TestStatement (this, lConnection);
				//Drop user
				try {
					stmt.executeUpdate("drop user " + mExUser);
				} finally {
					stmt.close ();
					getDatabase ().disconnect (lConnection);
				}
			} catch (Exception ex) {
			}
		}
	}
	/**
	 * The field sqldate is set once before the INDEX6 query and reused for INDEX7, so both compare
	 * against date1[i] for the same row.
	 */
	public void testIndexes (int i){
		//test all indexes
		//check interior structure index1
		test (i, "select * from tab1 where int1=" + i, "INDEX1");
		//check interior structure index2
		test (i, "select * from tab1 where int2=" + int2[i] + " and int1=" + i, "INDEX2");
		//check interior structure index3
		test (i, "select * from tab1 where float1=" + float1[i] + " and char2='" + 
				string2[i] + "' and int1=" + i, "INDEX3");
		//check interior structure index4
		test (i, "select * from tab1 where float2=" + float2[i] + " and float1=" + 
				float1[i] + " and int1=" + i, "INDEX4");
		//check interior structure index5
		test (i, "select * from tab1 where char1='" + string1[i] + "' and int1=" + i,
				"INDEX5");
		//check interior structure index6
		sqldate.setTime (date1[i]);
		test (i, "select * from tab1 where char2='" + string2[i] + "' and date1='" +
				sqldate + "' and int1=" + i, "INDEX6");
		//check interior structure index7
		test (i, "select * from tab1 where date1='" + sqldate + "' and int1=" + i +
				" and float2=" + float2[i], "INDEX7");
	}
	
	/**
	 * Reads only the STRATEGY column of the first EXPLAIN result row, so a query that uses an
	 * index for just part of the plan is judged by that first row. An SQL error is logged with the
	 * failing query and the run continues with the next index.
	 */
	public void test (int i, String query, String indexname) {
		String strategy = null;
		try {			
			ResultSet rs = testStmt.executeQuery("explain " + query);
			rs.next ();
			strategy = rs.getString("STRATEGY");
			
			// Either an equal or a range condition counts as index use; any other strategy, such
			// as a table scan, is logged as an error with the phase name and row key.
			if (!(strategy.equals ("EQUAL CONDITION FOR INDEX") || strategy.equals ("RANGE CONDITION FOR INDEX"))) {
				addMessage ("Index error", 'E',
						"Didn't use index. Expected Strategy: 'EQUAL CONDITION FOR INDEX' or " +
						"'RANGE CONDITION FOR INDEX' but found: " + strategy 
						+ ". Test case: '" + testcase
						+ "' with i = " + i);
			}
		} catch (java.sql.SQLException se) {
			addMessage ("SQLException", 'E',
					("Error code: '" + se.getErrorCode () + "' text:" + se.getLocalizedMessage () +
							"\nin test( " + i + ", " + query + ", " + indexname + " )"));
			se.printStackTrace ();
		}
	}

	/**
	 * Only prints a finish line; the user and table are removed at the end of run.
	 */
	public static void cleanUp () throws com.sap.sapdb.testframe.testcase.TestCaseException{
		System.out.println (getTestClassId ()+" finished");
	}
}
