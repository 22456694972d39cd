/*
 * Runs SQL query tests for several test users against a shared list of table descriptions,
 * optionally through one view per table, and reports every result to the TestCase. The constructor
 * stores the tables, database and options, then setParameters fills the expression-template lists
 * that functionQueryTest and groupByQueryTest use. Each public test takes a user index that
 * selects that user's step counter and TestLogger, opens its own connection, walks the table list
 * building statements, and handles each statement's SQLException so one bad table does not end the
 * run. The loggers share one error counter that sets globalErrorOccured, which several table loops
 * check to stop early; getLogFile finally zips the logs of users that had errors. Tests that query
 * getObjectViewName rely on the views that createViews creates.
 */
package com.sap.sapdb.oltptest.sqlmanager;

import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationData;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;
import com.sap.sapdb.testframe.utilities.Zipper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;

public class QueryTests {

	/**
	 * Receives every message the tests report; its getDataOutputPath also decides the folder in
	 * which getLogFile writes the log files and the zip.
	 */
	private TestCase testcase;

	/**
	 * Set once in the constructor; every test prints the time since this moment as its "Overall
	 * runtime".
	 */
	private long creationTime;

	/**
	 * Number of test users; it sizes testnumber and logList, so each usernumber argument must lie
	 * between 0 and usercount - 1.
	 */
	private int usercount;

	private TestDatabaseSap database;

	/**
	 * Raw Vector whose elements every test casts to DatabaseObject and walks in order;
	 * hintQueryTest also reads element 0 to pick the current schema, so it needs at least one
	 * entry.
	 */
	private Vector tablelist;

	/**
	 * Each entry maps column type names to SQL templates in which # stands for the column name,
	 * plus the keys SQLMODE and activated; functionQueryTest runs one numbered pass per entry, in
	 * insertion order.
	 */
	private Vector FunctionQueryTestPropertyList = new Vector();

	/**
	 * Same layout as FunctionQueryTestPropertyList, but the templates are aggregates;
	 * groupByQueryTest runs one pass per entry.
	 */
	private Vector groupByTestPropertiesList = new Vector();

	/**
	 * This initial empty object is replaced in the constructor by the caller's properties; the
	 * tests fall back to it whenever their connection-properties argument is null.
	 */
	private Properties defaultConnectionProperties = new Properties();

	/**
	 * When false, countResultsetsTest, functionQueryTest and groupByQueryTest skip their view
	 * queries, and unionQueryTest unions each table with itself instead of with its view.
	 */
	private boolean useviews;

	/**
	 * Built in setParameters from the kernel version and build and compared with
	 * TestDriver.compareRelease to choose the catalog filter in verifyMetaDataTest.
	 */
	private String databaseversion;

	/**
	 * One logger per user, indexed by usernumber, so each user writes its SQL and errors into its
	 * own buffers.
	 */
	private TestLogger[] logList;
	/**
	 * Per-user step counter; each test run, and each pass of the multi-pass tests, increments it
	 * before formatting, so step numbers of one user never repeat.
	 */
	private int[] testnumber;

	private String testcasename;

	/**
	 * Static, so all instances draw from one generator; it picks sort directions, partner tables,
	 * sort positions and hint sets.
	 */
	private static Random randomValue = new Random();

	/**
	 * Pads step numbers to at least five digits: 7 becomes "00007", while 123456 stays "123456".
	 */
	private DecimalFormat STEP_FORMAT = new DecimalFormat("00000");

	/**
	 * Formats a duration as a Date, so minutes wrap at 60. 75250 ms prints as "01:15.250", and
	 * 3675250 ms prints the same.
	 */
	private SimpleDateFormat TEST_TIME_FORMAT = new SimpleDateFormat(
			"mm:ss.SSS");

	/**
	 * Column type names for which subselectQueryTest and joinQueryTest each run one numbered pass,
	 * in this order; the names are passed as they stand to hasColumnType and getRandomColumn.
	 */
	private static String[] JOINTYPELIST = { "Integer", "Fixed", "Char",
			"VarChar", "TIMESTAMP", "TIME", "DATE" };

	/**
	 * Keys are database error codes as decimal strings, as built by
	 * String.valueOf(e.getErrorCode()); in the table tests other than verifyMetaDataTest and
	 * hintQueryTest a failure whose code is a key becomes only a 'W' message and is not added to
	 * the logger.
	 */
	private Properties warningOnlyList;

	/**
	 * Set by TestLogger.addError once the shared error count passes ten; most table loops test it
	 * and stop taking new tables, while createViews, subselectQueryTest, joinQueryTest and
	 * hintQueryTest ignore it.
	 */
	private boolean globalErrorOccured = false;

	/**
	 * Shared by every TestLogger of this object, so errors of all users add up: the eleventh error
	 * overall, from any user, sets globalErrorOccured.
	 */
	private int sqlErrorOccured = 0;

	/**
	 * Lets the caller learn whether the shared error limit was passed, for example to end its own
	 * test loop.
	 */
	public boolean getGlobalErrorOccured() {
		return globalErrorOccured;
	}

	/**
	 * Collects one user's SQL text per test step and keeps a step only when an error was recorded
	 * in it, so the final log holds just the failing steps. Inner class, so addError can update
	 * the enclosing object's shared counter and flag.
	 */
	public class TestLogger {

		/**
		 * Permanent text of this user: the header plus every flushed step that contained an error.
		 */
		private StringBuffer log;

		/**
		 * Text of the step in progress; flush either moves it into log or drops it.
		 */
		private StringBuffer logBuffer = null;

		private boolean TestCaseError = false; // Indicates, that an error has occured and a Log file will be generated

		private boolean TestError = false; // Indicates, that an error has occured within a test

		/**
		 * Writes the header "// name //" followed by an opening "//", which each later entry
		 * closes and reopens.
		 */
		public TestLogger(String testCaseName) {
			this.log = new StringBuffer();
			this.logBuffer = new StringBuffer();
			this.log.append("// " + testCaseName + " //\n//");
		}

		/**
		 * Each statement goes on its own line, followed by a line that starts a new "//" marker;
		 * for "select 1" the buffer gains "\nselect 1\n//".
		 */
		public void add(String sqlString) {
			this.logBuffer.append("\n" + sqlString + "\n//");
		}

		/**
		 * Wraps the text in "//" markers so step headers stand apart from SQL lines in the log.
		 */
		public void addComment(String sqlString) {
			this.logBuffer.append("\n//" + sqlString + "//\n//");
		}

		/**
		 * Counts the error in the shared counter first, so the 11th error of any user sets
		 * globalErrorOccured, then marks both this step and the whole log as failed.
		 */
		public void addError(String errorString) {
			sqlErrorOccured++;
			if (sqlErrorOccured > 10) {
			    //To many errors
			    globalErrorOccured = true;
			}
			this.logBuffer.append(errorString + " //\n//");
			TestCaseError = true;
			TestError = true;
		}

		/**
		 * Keeps the current step only if it had an error and adds three "//" separator lines after
		 * it; the step flag is cleared and a new buffer started either way, so steps without
		 * errors leave no trace.
		 */
		public void flush() {
			if (TestError) {
				this.log.append(this.logBuffer);
				this.log.append("//\n//\n//\n");
			}
			TestError = false;
			this.logBuffer = new StringBuffer();
		}

		/**
		 * Flushes first so the last open step is included; returns null when no step of this user
		 * ever had an error, which getLogFile uses to skip writing a file for that user.
		 */
		public StringBuffer getLog() {
			this.flush();
			if (TestCaseError) {
				return this.log;
			}
			return null;
		}
	}

	/**
	 * Returns readable text listing the TABLES row and the COLUMNS rows of one table, used as
	 * extra detail when verifyMetaDataTest finds a mismatch. It opens its own connection from the
	 * default properties; on any failure it prints the SQL and stack trace and returns whatever
	 * text was built so far, at least the heading line.
	 */
	private String getTableDescription(String schemaname, String ownername,
			String tablename) {

		String columnQuery1 = "select COLUMNNAME,DATATYPE,CODETYPE,LEN,DEC from columns where tablename = ";

		String columnQuery2 = " and owner = ";

		String columnQuery3 = " and schemaname = ";

		String columnQuery4 = " order by POS";

		String tableQuery1 = "select SCHEMANAME, OWNER, TABLENAME,TYPE,TABLETYPE, COMMENT from tables where tablename = ";

		String tableQuery2 = " and owner = ";

		String tableQuery3 = " and schemaname = ";

		String tableDescription = null;

		// Each name is wrapped in single quotes as a string literal, so for T, O and S the query
		// ends in "where tablename = 'T' and owner = 'O' and schemaname = 'S'".
		String tableQuery = tableQuery1 + "'" + tablename + "'" + tableQuery2
				+ "'" + ownername + "'" + tableQuery3 + "'" + schemaname + "'";

		String columnQuery = columnQuery1 + "'" + tablename + "'"
				+ columnQuery2 + "'" + ownername + "'" + columnQuery3 + "'"
				+ schemaname + "'" + columnQuery4;

		ResultSet res1 = null;

		VerificationDataComplete vdc = null;

		Connection DatabaseConnection = null;

		TestStatement runStatement = null;

		tableDescription = "Description of the Table " + tablename + "\n";

		try {

			DatabaseConnection = database
					.connect(this.defaultConnectionProperties);

			runStatement = new TestStatement(null, DatabaseConnection);
			res1 = runStatement.executeQuery(tableQuery);

			vdc = new VerificationDataComplete(res1);
			// Both result tables are rendered with cell length 30 before being appended to the
			// text via toString.
			vdc.setTheCellLengthOfTheResultset(30);
			tableDescription = tableDescription + vdc;
			tableDescription = tableDescription + "\n";
			tableDescription = tableDescription + "Column list: \n";

			// The same statement object is reused for the column query; its rows come in POS
			// order, the column order of the table.
			res1 = runStatement.executeQuery(columnQuery);

			vdc = new VerificationDataComplete(res1);
			vdc.setTheCellLengthOfTheResultset(30);
			tableDescription = tableDescription + vdc;
		} catch (Exception e) {
			// Printing getSqlString shows which of the two catalog queries failed.
			if (runStatement != null)
				System.err.println(runStatement.getSqlString());
			e.printStackTrace();
		} finally {
			// Both closes are null-checked because connect or the TestStatement constructor may
			// have thrown before the variables were set; a failing close is printed and does not
			// replace the returned text.
			try {
				if (runStatement != null)
					runStatement.close();
				if (DatabaseConnection != null)
					DatabaseConnection.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tableDescription;
	}

	/**
	 * Replaces every occurrence of searchString: stringReplace("ROUND(#,10)", "#", "PRICE") gives
	 * "ROUND(PRICE,10)". The search restarts at the beginning after each replacement, so the
	 * replacement text must not contain the search text.
	 */
	private static String stringReplace(String inputString,
			String searchString, String replaceString) {
		int i = inputString.indexOf(searchString);

		while (i > -1) {
			String s1 = inputString.substring(0, i);
			String s2 = inputString.substring(i + searchString.length());
			inputString = s1 + replaceString + s2;

			i = inputString.indexOf(searchString);
		}
		return inputString;
	}
	
	/**
	 * Fetches and discards all the rows of <code>res</code>. Only 100
	 * rows are fetched
	 * 
	 * @param res
	 *            The ResultSet to fetch from
	 * @throws Exception
	 *             if any error occurs
	 */
	public static void fetchAllResults(ResultSet res) throws Exception {
		// Reading every column with getObject makes the driver fetch and convert each value, not
		// only move the cursor; a result with more than 100 rows stays partly unread.
		int columnCount = res.getMetaData().getColumnCount();

		for (int i = 1; i <= 100; i++) {
			if (!res.next()) {
				break;
			}
	
		    for (int k = 1; k <= columnCount; k++) {
		        res.getObject(k);
		    }
		}
	}

	/**
	 * Fills the template lists used by functionQueryTest and groupByQueryTest and derives
	 * databaseversion; the constructor calls it last because it needs the database.
	 */
	private void setParameters() throws Exception {

		// Joins the kernel version, a dot and the first three characters of the build; the build
		// string must therefore have at least three characters.
		this.databaseversion = this.database.getKernelVersion() + "."
				+ this.database.getKernelBuild().substring(0, 3);
		// Keys such as "CHAR BYTE" must equal table.getColumnType(t) exactly because
		// functionQueryTest looks them up with containsKey; a column whose type has no key is
		// selected unchanged.
		Properties queryTestProperties3 = new Properties();
		queryTestProperties3.setProperty("SQLMODE", "INTERNAL");
		queryTestProperties3.setProperty("activated", "yes");
		queryTestProperties3.setProperty("CHAR", "UPPER(#)");
		queryTestProperties3.setProperty("CHAR BYTE", "VALUE(NULL,#)");
		queryTestProperties3.setProperty("VARCHAR", "UPPER(#)");
		queryTestProperties3.setProperty("VARCHAR BYTE", "VALUE(NULL,#)");
		queryTestProperties3.setProperty("FIXED", "ROUND(#,10)");
		queryTestProperties3.setProperty("INTEGER", "ROUND(#,10)");
		queryTestProperties3.setProperty("SMALLINT", "ROUND(#,10)");
		queryTestProperties3.setProperty("FLOAT", "ROUND(#,10)");
		queryTestProperties3.setProperty("DATE", "CHAR(#,ISO)");
		queryTestProperties3.setProperty("TIME", "CHAR(#,ISO)");
		queryTestProperties3.setProperty("TIMESTAMP", "CHAR(#,ISO)");
		queryTestProperties3.setProperty("BOOLEAN", "CHR(#)");
		this.FunctionQueryTestPropertyList.add(queryTestProperties3);

		Properties queryTestProperties4 = new Properties();
		queryTestProperties4.setProperty("SQLMODE", "INTERNAL");
		queryTestProperties4.setProperty("activated", "yes");
		queryTestProperties4.setProperty("CHAR", "LOWER(#)");
		queryTestProperties4.setProperty("CHAR BYTE", "HEX(#)");
		queryTestProperties4.setProperty("VARCHAR", "LOWER(#)");
		queryTestProperties4.setProperty("VARCHAR BYTE", "HEX(#)");
		queryTestProperties4.setProperty("FIXED", "TRUNC(#,5)");
		queryTestProperties4.setProperty("INTEGER", "TRUNC(#,5)");
		queryTestProperties4.setProperty("SMALLINT", "TRUNC(#,5)");
		queryTestProperties4.setProperty("FLOAT", "TRUNC(#,5)");
		queryTestProperties4.setProperty("DATE", "SUBDATE(#,356)");
		queryTestProperties4.setProperty("TIME", "SUBTIME(#,'00:01:00')");
		queryTestProperties4.setProperty("TIMESTAMP", "SUBTIME(#,'00:01:00')");
		queryTestProperties4.setProperty("BOOLEAN", "NUM(#)");
		this.FunctionQueryTestPropertyList.add(queryTestProperties4);

		Properties queryTestProperties5 = new Properties();
		queryTestProperties5.setProperty("SQLMODE", "INTERNAL");
		queryTestProperties5.setProperty("activated", "yes");
		queryTestProperties5.setProperty("CHAR", "SUBSTR(#,1)");
		queryTestProperties5.setProperty("CHAR BYTE", "SUBSTR(#,1)");
		queryTestProperties5.setProperty("VARCHAR", "SUBSTR(#,1)");
		queryTestProperties5.setProperty("VARCHAR BYTE", "SUBSTR(#,1)");
		queryTestProperties5.setProperty("FIXED", "POWER(#,2)");
		queryTestProperties5.setProperty("INTEGER", "POWER(#,2)");
		queryTestProperties5.setProperty("SMALLINT", "POWER(#,2)");
		queryTestProperties5.setProperty("FLOAT", "POWER(#,2)");
		queryTestProperties5.setProperty("DATE", "DATEDIFF(#,'2000-01-01')");
		queryTestProperties5.setProperty("TIME", "TIMEDIFF(#,'12:00:00')");
		queryTestProperties5.setProperty("TIMESTAMP",
				"TIMEDIFF(#,'1111-11-11 11:11:11')");
		queryTestProperties5.setProperty("BOOLEAN", "LENGTH(NUM(#))");
		this.FunctionQueryTestPropertyList.add(queryTestProperties5);

		// An Oracle-mode entry without any type keys, so its pass selects every usable column
		// plainly, only under sqlmode ORACLE.
		Properties queryTestProperties6 = new Properties();
		queryTestProperties6.setProperty("SQLMODE", "ORACLE");
		queryTestProperties6.setProperty("activated", "yes");
		this.FunctionQueryTestPropertyList.add(queryTestProperties6);

		// Oracle-mode templates; only the listed types are wrapped, the rest are selected plainly
		// in the same pass.
		Properties queryTestProperties7 = new Properties();
		queryTestProperties7.setProperty("SQLMODE", "ORACLE");
		queryTestProperties7.setProperty("activated", "yes");
		queryTestProperties7.setProperty("CHAR", "INSTR(#,'a')");
		queryTestProperties7.setProperty("CHAR BYTE", "INSTR(#,X'00')");
		queryTestProperties7.setProperty("VARCHAR", "INSTR(#,'a')");
		queryTestProperties7.setProperty("VARCHAR BYTE", "INSTR(#,X'00')");
		queryTestProperties7.setProperty("FIXED", "TO_CHAR(#)");
		queryTestProperties7.setProperty("INTEGER", "TO_CHAR(#)");
		queryTestProperties7.setProperty("SMALLINT", "TO_CHAR(#)");
		queryTestProperties7.setProperty("FLOAT", "TO_CHAR(#)");
		queryTestProperties7.setProperty("DATE",
				"MONTHS_BETWEEN(TO_DATE(#,'YYYY-MM-DD'),TO_DATE('2000-01-01','YYYY-MM-DD'))");
		queryTestProperties7.setProperty("TIME",
				"LAST_DAY(TO_DATE(#,'HH24-MI-SS'))");
		queryTestProperties7.setProperty("TIMESTAMP", "NEXT_DAY(#,1)");
		this.FunctionQueryTestPropertyList.add(queryTestProperties7);

		// Aggregate templates per type; in groupByQueryTest a column whose type has no key here is
		// wrapped in count(...) instead, and LONG types are left out.
		Properties groupByTestProperties1 = new Properties();
		groupByTestProperties1.setProperty("SQLMODE", "INTERNAL");
		groupByTestProperties1.setProperty("activated", "yes");
		groupByTestProperties1.setProperty("CHAR", "COUNT(#)");
		groupByTestProperties1.setProperty("CHAR BYTE", "MAX(HEX(#))");
		groupByTestProperties1.setProperty("VARCHAR", "COUNT(#)");
		groupByTestProperties1.setProperty("VARCHAR BYTE", "MIN(HEX(#))");
		groupByTestProperties1.setProperty("FIXED", "SUM(#)");
		groupByTestProperties1.setProperty("INTEGER", "SUM(#)");
		groupByTestProperties1.setProperty("SMALLINT", "STDDEV(#)");
		groupByTestProperties1.setProperty("FLOAT", "Variance(#)");
		groupByTestProperties1.setProperty("DATE", "MAX(#)");
		groupByTestProperties1.setProperty("TIME", "MIN(#)");
		groupByTestProperties1.setProperty("TIMESTAMP", "MIN(#)");
		groupByTestProperties1.setProperty("BOOLEAN", "AVG(NUM(#))");
		this.groupByTestPropertiesList.add(groupByTestProperties1);

	}

	/**
	 * Checks, table by table, that the column names and types stored in each DatabaseObject match
	 * what the COLUMNS catalog reports to this user. Mismatches and missing catalog rows record a
	 * message and throw TestCaseException; SQL errors are logged and reported and the loop moves
	 * on.
	 */
	public void verifyMetaDataTest(int usernumber, Properties ConProperties)
			throws Exception {

		long time = System.currentTimeMillis();
		testnumber[usernumber]++;
		String testNumber = this.STEP_FORMAT.format(testnumber[usernumber]);

		Properties ConnectionProperties = ConProperties;

		// The caller's object is used as it is, not copied; this test only reads from it.
		if (ConnectionProperties == null) {

			ConnectionProperties = this.defaultConnectionProperties;
		}

		TestLogger logger = this.logList[usernumber];

		// Step header written to the user's log, of the form "<testcase> <user> 00003 ".
		logger.addComment(this.testcasename + " "
				+ ConnectionProperties.getProperty("user") + " " + testNumber
				+ " ");

		Connection DatabaseConnection = this.database
				.connect(ConnectionProperties);

		TestStatement runStatement = new TestStatement(null,
				DatabaseConnection);

		DatabaseObject table = null;

		ResultSet res1 = null;

		Vector columnDataTypeList = null;

		Vector columnNameList = null;

		String metatdatacolumndatatype = "";

		String columnstablecolumndatatype = "";

		String columnstablecolumnname = "";

		String metadatacolumnname = "";

		String testQuery = "";

		String testQuery1 = "select columnname,datatype from columns where tablename = ";

		String testQuery2a = " and owner = ";
		
		String testQuery2b = " and schemaname = ";

		String testQuery3 = " order by POS";

		boolean rowsFound = false;

		Iterator it = this.tablelist.iterator();

		try {

		// Stops taking new tables once any user has passed the shared error limit.
		while (it.hasNext() && (!globalErrorOccured)) {
			table = (DatabaseObject) it.next();
            
			// For kernels up to the compared release the catalog row is matched by owner, for
			// later ones by schemaname; both use table.getObjectOwner() as the value.
			if (TestDriver.compareRelease(this.databaseversion, "<=", "7.6.00.00")) {

				// Replacing double quotes with single ones turns a quoted identifier into a string
				// literal: the name "ORDERS" in double quotes becomes 'ORDERS', giving "where
				// tablename = 'ORDERS'".
				testQuery = testQuery1
					+ table.getObjectName().replace('"', '\'')
					+ testQuery2a + "'" + table.getObjectOwner() + "'"
					+ testQuery3;
			} else {
				
				testQuery = testQuery1
					+ table.getObjectName().replace('"', '\'')
					+ testQuery2b + "'" + table.getObjectOwner() + "'"
					+ testQuery3;				
			}
			
			

			try {
				logger.add(testQuery);
				res1 = runStatement.executeQuery(testQuery);

				columnDataTypeList = new Vector();
				columnNameList = new Vector();

				// Reset per table so that a table with no visible catalog rows is detected even
				// after earlier tables had rows.
				rowsFound = false;

				// Collects names and types in POS order so index i lines up with DatabaseObject
				// column i + 1, whose numbering starts at 1.
				while (res1.next()) {
					rowsFound = true;
					columnNameList.add(res1.getString(1));
					columnDataTypeList.add(res1.getString(2));
				}

				// No catalog rows means this user cannot see the table's metadata; the 'T' message
				// asks for the table to be excluded, and the exception then ends this test.
				if (!rowsFound) {
					this.testcase
							.addMessage(
									testNumber,
									'T',
									"Informations on the table "
											+ table.getObjectName()
											+ " are not available to the user "
											+ ConnectionProperties
													.getProperty("user")
											+ "\nPlease add the table to the excluded tables for the SystemTablesMultiUserTest");

					throw new TestCaseException(
							"The contents of the saved metadata of the databaseobject "
									+ table.getObjectIdentifier()
									+ " could not be validated. For further informations read the infos printed above.");
				}

				boolean columnsEqual = true;

				// A different column count counts as a mismatch without comparing any names.
				if (columnDataTypeList.size() == table.getColumnCount()) {

					for (int i = 0; i < columnDataTypeList.size(); i++) {

						columnstablecolumndatatype = (String) columnDataTypeList
								.get(i);

						// Only the first " BYTE", " ASCII" and " UNICODE" are removed, so a stored
						// "CHAR ASCII" compares equal to the catalog's "CHAR"; the comparison
						// ignores case.
						metatdatacolumndatatype = table
								.getColumnTypeWithoutEncoding(i + 1)
								.replaceFirst(" BYTE", "")
								.replaceFirst(" ASCII", "")
								.replaceFirst(" UNICODE", "");

						// The stored name may be quoted while the catalog returns it bare, so all
						// double quotes are removed: "Id" in quotes compares equal to ID.
						metadatacolumnname = table.getColumnName(i + 1).replaceAll(
									"\"", "");

						columnstablecolumnname = (String) columnNameList
								.get(i);

						if (!columnstablecolumndatatype
								.equalsIgnoreCase(metatdatacolumndatatype)
								|| !columnstablecolumnname
										.equalsIgnoreCase(metadatacolumnname)) {

							columnsEqual = false;
						}
					}
				} else {

					columnsEqual = false;
				}

				// The message shows both the stored metadata and the catalog view of the table;
				// getTableDescription is given the owner for both its schema and owner arguments.
				if (!columnsEqual) {
					this.testcase
							.addMessage(testNumber, 'I',
									"Contents of the saved Metadata for the table "
											+ table.getObjectName()
											+ ": \n"
											+ table
											+ "\n"
											+ "The Results of tables \"Tables\" and \"Columns\" for the  "
											+ table.getObjectIdentifier()
											+ ": \n"
											+ this.getTableDescription(
													table.getObjectOwner(),
													table.getObjectOwner(),
													table.getObjectName()
															.replaceAll("\"",
																	"")));

					throw new TestCaseException(
							"The contents of the saved metadata for the databaseobject "
									+ table.getObjectIdentifier()
									+ " is incorrect. For further informations read the infos printed above.");

				}
			} catch (SQLException e) {
				// The SQL error is logged and reported as 'E' and the loop goes on with the next
				// table; when the message contains "The number " the failing statement is added as
				// a separate warning.
				logger.addError(e.toString());
				System.out.println(e.toString());
				this.testcase.addMessage(testNumber, 'E', e.toString());
				if(e.toString().indexOf("The number ") >= 0) {
				    this.testcase.addMessage("Additional Info",'W',"The used statment is:"+testQuery);
				}
			}

		}
		
		// Reached only when the loop ends normally; a thrown TestCaseException leaves the current
		// step unflushed.
		logger.flush();

		} finally {
		// In the finally block, so the statement and connection are closed whether the loop ends
		// normally or by exception.
		runStatement.close();
		DatabaseConnection.close();
		}

		// Both durations go through TEST_TIME_FORMAT, so the printed minutes wrap at 60.
		System.out.println("Test " + testNumber + " ("
				+ ConnectionProperties.getProperty("user") + ")"
				+ " verifyMetaDataTest" + " finished in "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- time)) + "  Overall runtime: "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- creationTime)));

	}

	// create views
	public void createViews(int usernumber, Properties ConProperties)
			throws Exception {
		// Recreates one view per table, checks that the table and its view can be queried, then
		// compares the number of listed views with the table count. Unlike most tests its table
		// loop does not stop on globalErrorOccured.
		testnumber[usernumber]++;
		String testNumber = this.STEP_FORMAT.format(testnumber[usernumber]);

		long time = System.currentTimeMillis();

		Properties ConnectionProperties = ConProperties;

		if (ConnectionProperties == null) {

			ConnectionProperties = this.defaultConnectionProperties;
		}

		TestLogger logger = logList[usernumber];

		logger.addComment(this.testcasename + " "
				+ ConnectionProperties.getProperty("user") + " " + testNumber
				+ " ");

		Connection DatabaseConnection = this.database
				.connect(ConnectionProperties);

		TestStatement runStatement = new TestStatement(null,
				DatabaseConnection);

		DatabaseObject table = null;

		ResultSet res1 = null;

		ResultSet res2 = null;

		String createView = "";

		String queryView = "";

		String queryTable = "";

		String dropView = "";

		String dropView1 = "drop view ";

		String createView1 = "create view ";

		String createView2 = " as select * from ";

		String queryView1 = "select * from ";

		String queryTable1 = "select * from ";

		String grantView1 = "grant all on ";

		String grantView2 = " to public";

		Iterator it2 = this.tablelist.iterator();

		// Each view's name, definition and grant come from the DatabaseObject: the view is defined
		// as "select * from" the table identifier.
		while (it2.hasNext()) {
			table = (DatabaseObject) it2.next();

			dropView = dropView1 + table.getObjectViewName();

			createView = createView1 + table.getObjectViewName()
					+ createView2 + table.getObjectIdentifier();

			String grantView = grantView1 + table.getObjectViewName()
					+ grantView2;

			queryView = queryView1 + table.getObjectViewName();

			queryTable = queryTable1 + table.getObjectIdentifier();

			try {
				logger.add(dropView);
				// Exceptions are switched off only for the drop, since the view may not exist yet,
				// and switched back on before the create so a failing create reaches the catch
				// below.
				runStatement.enableExceptions(false);
				runStatement.execute(dropView);
				runStatement.enableExceptions(true);
				logger.add(createView);
				runStatement.execute(createView);
				// The grant goes through executeUpdateIgnoreErrors and is not logged, so a failed
				// grant does not stop the table and view queries that follow.
				runStatement.executeUpdateIgnoreErrors(grantView);

				// The table is read before its view so that a failure points at the table first;
				// each read fetches at most 100 rows.
				res2 = runStatement.executeQuery(queryTable);
				fetchAllResults(res2);

				res1 = runStatement.executeQuery(queryView);
				fetchAllResults(res1);

			} catch (SQLException e) {
				// A code listed in warningOnlyList gives only a 'W' message; any other code is
				// logged and reported as 'E'; either way the loop goes on.
				if (this.warningOnlyList.containsKey(String.valueOf(e.getErrorCode()))) {
					this.testcase
							.addMessage(
									testNumber
											+ " The SQL-statement "
											+ runStatement.getSqlString()
											+ " failed. This database error has been classified as a warning with the test parameter WARNINGONLY.",
									'W', e.toString());
				} else {
					logger.addError(e.toString());
					this.testcase.addMessage(testNumber
							+ " The SQL-statement " + runStatement.getSqlString()
							+ " failed", 'E', e.toString());
				}					
			}

		}

		// The escape character ':' makes '_' literal, so the pattern matches names starting with
		// "V_": V_ORDERS counts, VXORDERS does not.
		res1 = runStatement
				.executeQuery("select count (*) from views  where  viewname like 'V:_%' escape ':'");
		// The count query always returns one row; next() moves onto it before getInt reads it.
		res1.next();
		logger.flush();

		int viewCount = res1.getInt(1);

		// A different count is only a 'W' message; e.g. 40 tables with 38 views prints both
		// numbers and reports "Expected: 40 Found: 38".
		if (this.tablelist.size() != viewCount) {

			System.out.println(this.tablelist.size()
					+ " views should be created");
			System.out.println(viewCount
					+ " views are listed in the \"Views\"-Table");
			this.testcase.addMessage(testNumber + " ("
					+ ConnectionProperties.getProperty("user") + ")"
					+ "createView Incorrect number of Views found", 'W',
					"Expected: " + this.tablelist.size() + " Found: "
							+ viewCount);
		} else {
			System.out.println(this.tablelist.size()
					+ " views successfully created");
		}

		// Statement and connection are closed only on this path; an exception from the count query
		// leaves the method before these lines.
		runStatement.close();
		DatabaseConnection.close();

		System.out.println("Test " + testNumber + " ("
				+ ConnectionProperties.getProperty("user") + ")"
				+ " createViews" + " finished in "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- time)) + "  Overall runtime: "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- creationTime)));

	} // createViews

	public void countResultsetsTest(int usernumber, Properties ConProperties)
			throws Exception {

		// Counts the rows of each table with count(*) and, when views are on, compares that count
		// with the count through the table's view.
		testnumber[usernumber]++;
		String testNumber = this.STEP_FORMAT.format(testnumber[usernumber]);

		long time = System.currentTimeMillis();

		Properties ConnectionProperties = ConProperties;

		if (ConnectionProperties == null) {

			ConnectionProperties = this.defaultConnectionProperties;
		}

		TestLogger logger = this.logList[usernumber];

		logger.addComment(this.testcasename + " "
				+ ConnectionProperties.getProperty("user") + " " + testNumber
				+ " ");

		Connection DatabaseConnection = this.database
				.connect(ConnectionProperties);

		TestStatement runStatement = new TestStatement(null,
				DatabaseConnection);

		DatabaseObject table = null;

		ResultSet res1 = null;

		ResultSet res2 = null;

		String testQueryView = "";

		String testQueryTable = "";

		String testQuery = "";

		Iterator it = this.tablelist.iterator();

		int res1count = 0;

		int res2count = 0;

		while (it.hasNext() && (!globalErrorOccured)) {
			table = (DatabaseObject) it.next();

			testQuery = "select count(*) from ";

			testQueryView = testQuery + table.getObjectViewName();

			testQueryTable = testQuery + table.getObjectIdentifier();

			try {

				// The table count always runs; the view count runs only when useviews is set.
				logger.add(testQueryTable);
				res1 = runStatement.executeQuery(testQueryTable);

				res1.next();
				res1count = res1.getInt(1);

				if (this.useviews) {

					logger.add(testQueryView);
					res2 = runStatement.executeQuery(testQueryView);

					res2.next();
					res2count = res2.getInt(1);

					// A difference, e.g. 120 rows in the table and 118 through the view, is
					// reported as an 'I' message naming both statements and does not count as an
					// error.
					if (res1count != res2count) {
						this.testcase.addMessage(testNumber + " ("
								+ ConnectionProperties.getProperty("user")
								+ ")" + " countResultsetsTest", 'I',
								"The result of " + testQueryTable
										+ " differs from the result of "
										+ testQueryView);
					}
				}
			} catch (SQLException e) {
				// Failures follow the usual split: listed codes become 'W' messages, others are
				// logged and reported as 'E', and the loop goes on.
				if (this.warningOnlyList.containsKey(String.valueOf(e.getErrorCode()))) {
					this.testcase
							.addMessage(
									testNumber
											+ " The SQL-statement "
											+ runStatement.getSqlString()
											+ " failed. This database error has been classified as a warning with the test parameter WARNINGONLY.",
									'W', e.toString());
				} else {
					logger.addError(e.toString());
					this.testcase.addMessage(testNumber + " ("
							+ ConnectionProperties.getProperty("user") + ")"
							+ " countResultsetsTest\n" + " The SQL-statement "
							+ runStatement.getSqlString() + " failed", 'E', e
							.toString());
				}					
			}
		}

		// Closed before flush; the logger holds only text, so the order does not matter for the
		// log.
		runStatement.close();
		DatabaseConnection.close();
		logger.flush();

		System.out.println("Test " + testNumber + " ("
				+ ConnectionProperties.getProperty("user") + ")"
				+ " countResultsetsTest" + " finished in "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- time)) + "  Overall runtime: "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- creationTime)));

	} // countResultsetsTest

	public void orderByTest(int usernumber, Properties ConProperties)
			throws Exception {

		// Sorts each usable table by one random column in a random direction and fetches up to 100
		// rows of the result.
		testnumber[usernumber]++;
		String testNumber = this.STEP_FORMAT.format(testnumber[usernumber]);

		long time = System.currentTimeMillis();

		Properties ConnectionProperties = ConProperties;

		if (ConnectionProperties == null) {

			ConnectionProperties = this.defaultConnectionProperties;
		}
		
		TestLogger logger = this.logList[usernumber];

		logger.addComment(this.testcasename+ " "+ConnectionProperties.getProperty("user")+" "+testNumber+" ");

		Connection DatabaseConnection = this.database.connect(ConnectionProperties);

		TestStatement runStatement = new TestStatement(null, DatabaseConnection);		

		DatabaseObject table = null;		

		String testQueryTable = "";		

		String testQuery1 = "";

		String testQuery2 = "";

		String testQuery3 = "";

		Iterator it = this.tablelist.iterator();

		while (it.hasNext() && (!globalErrorOccured)) {
			table = (DatabaseObject) it.next();

			testQuery1 = "select * from ";

			testQuery2 = " order by ";
			
			int orderColumn;

			// The direction is drawn for every table, even for tables skipped below, so the random
			// sequence advances once per table.
			if (this.randomValue.nextBoolean()) {
				testQuery3 = " ASC";
			} else {
				testQuery3 = " DESC";
			}

			if(table.hasUsableColumn()) {
			
			    // The sort column is random; the row length check below silently skips a table
			    // when row length plus sort-column length reaches 4048, e.g. 4000 + 60 = 4060 is
			    // skipped while 3900 + 100 = 4000 runs.
			    orderColumn = table.getRandomColumn();
			
			    // database limitations
			    if (table.getTableLength() + table.getColumnLength(orderColumn) < 4048) {

    				// Produces, for example, "select * from <identifier> order by <column> DESC".
    				testQueryTable = testQuery1 + table.getObjectIdentifier()
    						+ testQuery2 + table.getColumnName(orderColumn)
    						+ testQuery3;
    
    				try {
    
    					logger.add(testQueryTable);
    					ResultSet res2 = runStatement.executeQuery(testQueryTable);
    					fetchAllResults(res2);

    				} catch (SQLException e) {
    					// A listed code gives a 'W' message; any other is logged and reported as
    					// 'E' with the user and test name.
    					if (this.warningOnlyList.containsKey(String.valueOf(e.getErrorCode()))) {
    						this.testcase.addMessage(testNumber
    								+ " The SQL-statement "
    								+ runStatement.getSqlString()
    								+ " failed. This database error has been classified as a warning with the test parameter WARNINGONLY.",
    								'W', e.toString());
    					} else {
    						logger.addError(e.toString());
    						this.testcase.addMessage(testNumber + " ("
    								+ ConnectionProperties.getProperty("user")
    								+ ")" + " orderByTest\n"
    								+ " The SQL-statement "
    								+ runStatement.getSqlString() + " failed", 'E', e
    								.toString());
    					}					
    				}
    			}    
    		}
		}

		runStatement.close();
		DatabaseConnection.close();
		logger.flush();

		System.out.println("Test " + testNumber + " ("
				+ ConnectionProperties.getProperty("user") + ")"
				+ " orderByTest" + " finished in "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- time)) + "  Overall runtime: "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- creationTime)));

	} // orderByTest

	public void functionQueryTest(int usernumber, Properties ConProperties)
			throws Exception {

		// Runs one numbered pass per template set; each pass opens its own connection, rewrites
		// every column of each usable table through the set's templates and queries the table, and
		// the view when enabled.
		Iterator testIterator = this.FunctionQueryTestPropertyList.iterator();

		while (testIterator.hasNext()) {

			this.testnumber[usernumber]++;
			String testNumber = this.STEP_FORMAT
					.format(this.testnumber[usernumber]);

			Properties testProperties = (Properties) testIterator.next();

			long time = System.currentTimeMillis();

			Properties ConnectionProperties;

			// new Properties(defaults) creates an empty object that falls back to the given one,
			// so setting sqlmode below changes only this pass's copy and never the caller's or the
			// default properties.
			if (ConProperties != null) {
				ConnectionProperties = new Properties(ConProperties);
			} else {
				ConnectionProperties = new Properties(
						this.defaultConnectionProperties);
			}

			TestLogger logger = this.logList[usernumber];

			logger.addComment(this.testcasename + " "
					+ ConnectionProperties.getProperty("user") + " "
					+ testNumber + " ");

			Connection DatabaseConnection = null;

			TestStatement runStatement = null;

			DatabaseObject table = null;

			ResultSet res1 = null;

			ResultSet res2 = null;

			// A set without an activated key counts as active; only a value other than "yes",
			// ignoring case, disables the pass.
			if (testProperties.getProperty("activated", "yes").equalsIgnoreCase(
					"yes")) {

				// Only the value "Oracle", ignoring case, switches the connection to sqlmode
				// ORACLE; any other or a missing SQLMODE keeps the connection default.
				if (testProperties.getProperty("SQLMODE", "INTERNAL")
						.equalsIgnoreCase("Oracle")) {
					ConnectionProperties.setProperty("sqlmode", "ORACLE");
				}

				DatabaseConnection = this.database
						.connect(ConnectionProperties);

				runStatement = new TestStatement(null, DatabaseConnection);

				String testQueryView1 = "";

				String testQueryTable1 = "";

				String testQuery1 = "";

				Iterator it = this.tablelist.iterator();

				while (it.hasNext() && (!globalErrorOccured)) {
					table = (DatabaseObject) it.next();

					// Tables failing hasOnlyUsableColumns are skipped entirely in every pass.
					if (table.hasOnlyUsableColumns()) {
						testQuery1 = "select ";

						for (int t = 1; t <= table.getColumnCount(); t++) {

							// A column with a template is wrapped in it: a FIXED column PRICE with
							// "ROUND(#,10)" becomes ROUND(PRICE,10).
							if (testProperties.containsKey(table.getColumnType(t))
									&& table.isUsableColumn(t)) {

								testQuery1 = testQuery1
										+ stringReplace(testProperties
												.getProperty(table
														.getColumnType(t)),
												"#", table.getColumnName(t));

								// A comma follows every selected column except the last one of the
								// table.
								if (t < table.getColumnCount()) {
									testQuery1 = testQuery1 + ",";
								}

							} else {
							    // Columns without a template are selected by name, and only when
							    // usable; unusable columns are left out.
							    if (table.isUsableColumn(t)) {
								    testQuery1 = testQuery1
									    + table.getColumnName(t);
    
								    if (t < table.getColumnCount()) {
									    testQuery1 = testQuery1 + ",";
								    }
                                }
							}
						}

						// If the last column was left out, the list ends in a comma: with columns
						// A, B and an unusable C the text is "select A,B," and becomes "select
						// A,B".
						if ((testQuery1.endsWith(",")) && (testQuery1.length() > 1))
							testQuery1 = testQuery1.substring(0, testQuery1
									.length() - 1);
							
						// The table and view statements share the same select list and differ only
						// in their from clause.
						testQueryView1 = testQuery1 + " from "
								+ table.getObjectViewName();
	
						testQueryTable1 = testQuery1 + " from "
								+ table.getObjectIdentifier();
	
						try {
							logger.add(testQueryTable1);
							res2 = runStatement.executeQuery(testQueryTable1);
							fetchAllResults(res2);
	
							if (this.useviews) {
	
								logger.add(testQueryView1);
	
								res1 = runStatement.executeQuery(testQueryView1);
								fetchAllResults(res1);
	
							}
						} catch (SQLException e) {
							if (this.warningOnlyList.containsKey(String.valueOf(e.getErrorCode()))) {
								this.testcase
										.addMessage(
												testNumber
														+ " The SQL-statement "
														+ runStatement
																.getSqlString()
														+ " failed. This database error has been classified as a warning with the test parameter WARNINGONLY.",
												'W', e.toString());
							} else {
								logger.addError(e.toString());
								this.testcase.addMessage(testNumber
										+ " ("
										+ ConnectionProperties
												.getProperty("user")
										+ ")"
										+ " functionQueryTest\n"
										+ " The SQL-statement "
										+ runStatement.getSqlString()
										+ " failed", 'E', e.toString());
	
								// On -3049 the whole table is fetched and reported. A failure of
								// this query is reported as an error message.
								if(e.getErrorCode() == -3049) {
	                                // Report the table contents
	                                testQueryTable1 = "select * from "+table.getObjectIdentifier();
	                                
	                                // The fallback reuses the statement object and overwrites
	                                // testQueryTable1 with a plain "select * from" the table, so
	                                // later messages show that query.
	                                try {
	                                    res2 = runStatement.executeQuery(testQueryTable1);
	                                    VerificationDataComplete myVeri = new VerificationDataComplete(res2);
	                                    myVeri.setTheCellLengthOfTheResultset(20);
	                                    this.testcase.addMessage("-3049 occured",'T',"The content of '"+testQueryTable1+"' is:\n"+myVeri.toString());
	                                } catch(Exception exp) {
	                                    this.testcase.addMessage(testNumber
										+ " ("
										+ ConnectionProperties
												.getProperty("user")
										+ ")"
										+ " functionQueryTest\n"
										+ "The content of: "+testQueryTable1 + " could not be evaluated.", 'E', exp.toString());
	                                }
	                            }
	                        }
                        }
					}

				}

				// Closed at the end of each pass, since the next pass may need a connection in
				// another sqlmode.
				runStatement.close();
				DatabaseConnection.close();
				logger.flush();

				System.out.println("Test " + testNumber + " ("
						+ ConnectionProperties.getProperty("user") + ")"
						+ " functionQueryTest" + " finished in "
						+ this.TEST_TIME_FORMAT.format(new Date(System
								.currentTimeMillis()
								- time)) + "  Overall runtime: "
						+ this.TEST_TIME_FORMAT.format(new Date(System
								.currentTimeMillis()
								- creationTime)));

			} else {
				// A disabled set still used up a step number, so step numbers stay stable when
				// sets are switched on or off.
				System.out.println("Test " + testNumber + " ("
						+ ConnectionProperties.getProperty("user") + ")"
						+ " functionQueryTest" + " is disabled");
			}
		}

	} // functionQueryTest

	public void groupByQueryTest(int usernumber, Properties ConProperties)
			throws Exception {

		// Runs one numbered pass per aggregate template set, grouping each table with a usable
		// column by one of its columns chosen at random.
		Iterator groupByIterator = this.groupByTestPropertiesList.iterator();

		while (groupByIterator.hasNext()) {

			testnumber[usernumber]++;
			String testNumber = this.STEP_FORMAT.format(testnumber[usernumber]);

			long time = System.currentTimeMillis();

			Properties ConnectionProperties;

			if (ConProperties != null) {
				ConnectionProperties = new Properties(ConProperties);
			} else {
				ConnectionProperties = new Properties(
						this.defaultConnectionProperties);
			}

			TestLogger logger = this.logList[usernumber];

			logger.addComment(this.testcasename + " "
					+ ConnectionProperties.getProperty("user") + " "
					+ testNumber + " ");

			Connection DatabaseConnection = null;

			TestStatement runStatement = null;

			DatabaseObject table = null;

			// The set is taken after the step number is formatted, so each pass has its own step
			// number even when disabled.
			Properties testProperties = (Properties) groupByIterator.next();

			ResultSet res1 = null;

			ResultSet res2 = null;

			if (testProperties.getProperty("activated", "yes").equalsIgnoreCase(
					"yes")) {

				if (testProperties.getProperty("SQLMODE", "INTERNAL")
						.equalsIgnoreCase("Oracle")) {
					ConnectionProperties.setProperty("sqlmode", "ORACLE");
				}

				DatabaseConnection = this.database
						.connect(ConnectionProperties);

				runStatement = new TestStatement(null, DatabaseConnection);

				String testQueryView1 = "";

				String testQueryTable1 = "";

				String testQuery1 = "";

				String groupby = null;

				Iterator it = this.tablelist.iterator();

				while (it.hasNext() && (!globalErrorOccured)) {
					table = (DatabaseObject) it.next();

					// Reset for every table, since the select list is built anew from that table's
					// columns.
					testQuery1 = "select ";

					if (table.hasUsableColumn()) {

						for (int t = 1; t <= table.getColumnCount(); t++) {

							// A column with a template becomes its aggregate, e.g. INTEGER column
							// QTY gives SUM(QTY); a comma follows every item.
							if (testProperties.containsKey(table.getColumnType(t))
									&& table.isUsableColumn(t)) {
								testQuery1 = testQuery1
										+ stringReplace(testProperties
												.getProperty(table
														.getColumnType(t)),
												"#", table.getColumnName(t))
										+ ",";
							} else {
								// Columns without a template become count(column), except types
								// whose name starts with LONG, which are left out.
								if (!(table.getColumnType(t).startsWith("LONG")))
									testQuery1 = testQuery1 + "count("
											+ table.getColumnName(t) + ")" + ",";
							}
						}

						// The grouping column is chosen at random; e.g. with columns QTY (INTEGER)
						// and NOTE (VARCHAR) the statement reads "select SUM(QTY),COUNT(NOTE) from
						// <table> group by NOTE".
						groupby = " group by "
								+ table.getColumnName(table.getRandomColumn());

						// Every item ends in a comma, so the last comma is always removed here.
						if (testQuery1.endsWith(","))
							testQuery1 = testQuery1.substring(0,
									testQuery1.length() - 1);

						testQueryView1 = testQuery1 + " from "
								+ table.getObjectViewName() + groupby;

						testQueryTable1 = testQuery1 + " from "
								+ table.getObjectIdentifier() + groupby;

						// The view statement, if enabled, runs only after the table statement
						// succeeded, since both share one try block.
						try {
							logger.add(testQueryTable1);
							res2 = runStatement.executeQuery(testQueryTable1);

							fetchAllResults(res2);
							if (this.useviews) {

								logger.add(testQueryView1);

								res1 = runStatement.executeQuery(testQueryView1);
								fetchAllResults(res1);

							}
						} catch (SQLException e) {
							// Listed codes give 'W' messages; others are logged and reported as
							// 'E'.
							if (this.warningOnlyList.containsKey(String.valueOf(e.getErrorCode()))) {
								this.testcase
										.addMessage(
												testNumber
														+ " The SQL-statement "
														+ runStatement
																.getSqlString()
														+ " failed. This database error has been classified as a warning with the test parameter WARNINGONLY.",
												'W', e.toString());
							} else {
								logger.addError(e.toString());
								this.testcase.addMessage(testNumber
										+ " ("
										+ ConnectionProperties
												.getProperty("user")
										+ ")"
										+ " groupByQueryTest\n"
										+ " The SQL-statement "
										+ runStatement.getSqlString()
										+ " failed", 'E', e.toString());
							}					
						}
					}

				}
				logger.flush();

				runStatement.close();
				DatabaseConnection.close();

				System.out.println("Test " + testNumber + " ("
						+ ConnectionProperties.getProperty("user") + ")"
						+ " groupByQueryTest" + " finished in "
						+ this.TEST_TIME_FORMAT.format(new Date(System
								.currentTimeMillis()
								- time)) + "  Overall runtime: "
						+ this.TEST_TIME_FORMAT.format(new Date(System
								.currentTimeMillis()
								- creationTime)));

			} else {
				System.out.println("Test " + testNumber + " ("
						+ ConnectionProperties.getProperty("user") + ")"
						+ " groupByQueryTest" + " is disabled");
			}
		}

	} // groupByQueryTest

	public void unionQueryTest(int usernumber, Properties ConProperties)
			throws Exception {

		// Selects each table's rows united with its view's rows, or with the table itself when
		// views are off, and fetches up to 100 rows.
		testnumber[usernumber]++;
		String testNumber = this.STEP_FORMAT.format(testnumber[usernumber]);

		long time = System.currentTimeMillis();

		Properties ConnectionProperties;

		if (ConProperties != null) {
			ConnectionProperties = new Properties(ConProperties);
		} else {
			ConnectionProperties = new Properties(
					this.defaultConnectionProperties);
		}

		TestLogger logger = this.logList[usernumber];

		logger.addComment(this.testcasename + " "
				+ ConnectionProperties.getProperty("user") + " " + testNumber
				+ " ");

		Connection DatabaseConnection = this.database
				.connect(ConnectionProperties);

		TestStatement runStatement = new TestStatement(null,
				DatabaseConnection);

		DatabaseObject table = null;

		ResultSet res1 = null;

		String testQueryUnion = "";

		String testQuery1 = "";

		String testQuery2 = "";

		Iterator it = this.tablelist.iterator();

		while (it.hasNext() && (!globalErrorOccured)) {
			table = (DatabaseObject) it.next();
			if (table.hasOnlyUsableColumns()) {

				testQuery1 = "select * from ";

				testQuery2 = " union select * from ";

				// UNION removes duplicates, so even the self-union makes the database compare rows
				// rather than just concatenate them.
				if (this.useviews) {

					testQueryUnion = testQuery1 + table.getObjectIdentifier()
							+ testQuery2 + table.getObjectViewName();
				} else {

					testQueryUnion = testQuery1 + table.getObjectIdentifier()
							+ testQuery2 + table.getObjectIdentifier();
				}
				try {

					logger.add(testQueryUnion);
					res1 = runStatement.executeQuery(testQueryUnion);
					fetchAllResults(res1);

				} catch (SQLException e) {
					// Listed codes give 'W' messages; others are logged and reported as 'E' and
					// the next table follows.
					if (this.warningOnlyList.containsKey(String.valueOf(e.getErrorCode()))) {
						this.testcase
								.addMessage(
										testNumber
												+ " The SQL-statement "
												+ runStatement.getSqlString()
												+ " failed. This database error has been classified as a warning with the test parameter WARNINGONLY.",
										'W', e.toString());
					} else {
						logger.addError(e.toString());
						this.testcase.addMessage(testNumber + " ("
								+ ConnectionProperties.getProperty("user")
								+ ") unionQueryTest\n"
								+ " The SQL-statement "
								+ runStatement.getSqlString() + " failed", 'E',
								e.toString());
					}					
				}

			}
		}
		logger.flush();

		runStatement.close();
		DatabaseConnection.close();

		System.out.println("Test " + testNumber + " ("
				+ ConnectionProperties.getProperty("user") + ")"
				+ " unionQueryTest" + " finished in "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- time)) + "  Overall runtime: "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- creationTime)));

	} // unionQueryTest

	public void subselectViewQueryTest(int usernumber,
			Properties ConProperties) throws Exception {

		// For each table with a usable column, filters the table by a random column against the
		// same column read through the table's view.
		testnumber[usernumber]++;
		String testNumber = this.STEP_FORMAT.format(testnumber[usernumber]);

		long time = System.currentTimeMillis();

		Properties ConnectionProperties;

		if (ConProperties != null) {
			ConnectionProperties = new Properties(ConProperties);
		} else {
			ConnectionProperties = new Properties(
					this.defaultConnectionProperties);
		}

		TestLogger logger = this.logList[usernumber];

		logger.addComment(this.testcasename + " "
				+ ConnectionProperties.getProperty("user") + " " + testNumber
				+ " ");

		Connection DatabaseConnection = this.database
				.connect(ConnectionProperties);

		TestStatement runStatement = new TestStatement(null,
				DatabaseConnection);

		DatabaseObject table = null;

		ResultSet res1 = null;

		String testQuerySubSelectView = "";

		String testQuery1 = "";

		String testQuery2 = "";

		String testQuery3 = "";

		String testQuery4 = "";

		String testQuery5 = "";

		String whereColumn1 = "";

		Iterator it = this.tablelist.iterator();

		while (it.hasNext() && (!globalErrorOccured)) {
			table = (DatabaseObject) it.next();
			if (table.hasUsableColumn()) {

				testQuery1 = "select * from ";

				testQuery2 = " where ";

				testQuery3 = " in(select ";

				testQuery4 = " from ";

				testQuery5 = ")";

				// The same column name is used outside and inside: for column ID the statement is
				// "select * from <table> where ID in(select ID from <view>)".
				whereColumn1 = table.getColumnName(table.getRandomColumn());

				testQuerySubSelectView = testQuery1 + table.getObjectIdentifier()
						+ testQuery2 + whereColumn1 + testQuery3
						+ whereColumn1 + testQuery4 + table.getObjectViewName()
						+ testQuery5;

				try {
					logger.add(testQuerySubSelectView);
					res1 = runStatement.executeQuery(testQuerySubSelectView);
					fetchAllResults(res1);

				} catch (SQLException e) {
					// Listed codes give 'W' messages; others are logged and reported as 'E'.
					if (this.warningOnlyList.containsKey(String.valueOf(e.getErrorCode()))) {
						this.testcase
								.addMessage(
										testNumber
												+ " The SQL-statement "
												+ runStatement.getSqlString()
												+ " failed. This database error has been classified as a warning with the test parameter WARNINGONLY.",
										'W', e.toString());
					} else {
						logger.addError(e.toString());
						this.testcase.addMessage(testNumber
								+ " ("
								+ ConnectionProperties.getProperty("user")
								+ ") subselectViewQueryTest \nThe SQL-statement "
								+ runStatement.getSqlString() + " failed", 'E',
								e.toString());
					}					
				}

			}
		}
		logger.flush();

		runStatement.close();
		DatabaseConnection.close();

		System.out.println("Test " + testNumber + " ("
				+ ConnectionProperties.getProperty("user") + ")"
				+ " subselectViewQueryTest" + " finished in "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- time)) + "  Overall runtime: "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- creationTime)));

	} // subselectViewQueryTest

	public void subselectQueryTest(int usernumber, Properties ConProperties)
			throws Exception {

		String testQuerySubSelect = "";

		String testQuery1 = "select * from ";

		String testQuery2 = " where ";

		String testQuery3 = " in(select ";

		String testQuery4 = " from ";

		String testQuery5 = ")";

		String testQuery9 = "";

		String whereColumn1 = "";

		String whereColumn2 = "";

		int executedQuerys;

		String columnType = "";

		// One numbered pass per type in JOINTYPELIST, each with its own connection and a count of
		// queries that succeeded.
		for (int i = 0; i < this.JOINTYPELIST.length; i++) {

			testnumber[usernumber]++;
			String testNumber = this.STEP_FORMAT
					.format(testnumber[usernumber]);

			long time = System.currentTimeMillis();

			executedQuerys = 0;

			columnType = this.JOINTYPELIST[i];

			Properties ConnectionProperties;

			if (ConProperties != null) {
				ConnectionProperties = new Properties(ConProperties);
			} else {
				ConnectionProperties = new Properties(
						this.defaultConnectionProperties);
			}

			TestLogger logger = this.logList[usernumber];

			logger.addComment(this.testcasename + " "
					+ ConnectionProperties.getProperty("user") + " "
					+ testNumber + " ");

			Connection DatabaseConnection = this.database
					.connect(ConnectionProperties);

			TestStatement runStatement = new TestStatement(null,
					DatabaseConnection);

			DatabaseObject table = null;

			// Each subselect gets the same query timeout, set once on this statement for the whole
			// pass.
			runStatement.setQueryTimeout(120);

			Vector tableColumTypeList = new Vector();

			ResultSet res1 = null;

			DatabaseObject subSelectTable = null;

			int columnTypeObjectCount = 0;

			Iterator it1 = this.tablelist.iterator();

			Object obj;

			// Only tables that have at least one column of the current type take part in this
			// pass.
			while (it1.hasNext()) {
				obj = it1.next();
				if (((DatabaseObject) obj).hasColumnType(columnType)) {
					tableColumTypeList.add(obj);
				}
			}

			Iterator it = tableColumTypeList.iterator();
			columnTypeObjectCount = tableColumTypeList.size();
			// With one or zero matching tables the pass runs no query; requiring at least two also
			// lets the partner search below end, since some other table can always be drawn.
			while (it.hasNext() && columnTypeObjectCount > 1) {
				table = (DatabaseObject) it.next();

				if (this.randomValue.nextBoolean()) {
					testQuery9 = " order by 1 ASC";
				} else {
					testQuery9 = " order by 1 DESC";
				}

				// Redraws until the partner differs from the outer table; the check compares
				// references, so two distinct list entries always count as different.
				do {
					subSelectTable = (DatabaseObject) tableColumTypeList
							.get(this.randomValue
									.nextInt(columnTypeObjectCount));
				} while (subSelectTable == table);

				// Both columns are random columns of the same type, e.g. "select * from A where
				// A_DATE in(select B_DATE from B) order by 1 ASC".
				whereColumn1 = table.getColumnName(table
						.getRandomColumn(columnType));
				whereColumn2 = subSelectTable.getColumnName(subSelectTable
						.getRandomColumn(columnType));

				testQuerySubSelect = testQuery1 + table.getObjectIdentifier()
						+ testQuery2 + whereColumn1 + testQuery3 + whereColumn2
						+ testQuery4 + subSelectTable.getObjectIdentifier()
						+ testQuery5 + testQuery9;

				try {
					logger.add(testQuerySubSelect);
					res1 = runStatement.executeQuery(testQuerySubSelect);
					fetchAllResults(res1);

					// Counted only after the fetch succeeded, so the printed total excludes failed
					// statements.
					executedQuerys++;

				} catch (SQLException e) {
					// Listed codes give 'W' messages; others are logged and reported as 'E' with
					// the column type.
					if (this.warningOnlyList.containsKey(String.valueOf(e.getErrorCode()))) {
						this.testcase.addMessage(
								testNumber
										+ " The SQL-statement "
										+ runStatement.getSqlString()
										+ " failed. This database error has been classified as a warning with the test parameter WARNINGONLY.",
								'W', e.toString());
					} else {
						logger.addError(e.toString());
						this.testcase.addMessage(testNumber
								+ " ("
								+ ConnectionProperties.getProperty("user")
								+ ") subselectQueryTest(" + columnType
								+ ")\nThe SQL-statement "
								+ runStatement.getSqlString() + " failed", 'E',
								e.toString());
					}					
				}

			}

			logger.flush();

			runStatement.close();
			DatabaseConnection.close();

			// The summary line adds how many subselects on this column type succeeded.
			System.out.println("Test " + testNumber + " ("
					+ ConnectionProperties.getProperty("user") + ")"
					+ " subselectQueryTest" + " finished in "
					+ this.TEST_TIME_FORMAT.format(new Date(System
							.currentTimeMillis()
							- time)) + "  Overall runtime: "
					+ this.TEST_TIME_FORMAT.format(new Date(System
							.currentTimeMillis()
							- creationTime)) + "\t" + executedQuerys
					+ " Sub-Querys on " + columnType + " executed");
		}

	} // subselectQueryTest

	public void joinQueryTest(int usernumber, Properties ConProperties)
			throws Exception {

		String testQueryJoin = "";

		String testQuery1 = "select ";

		String testQuery6 = " from ";

		String testQuery2 = " where ";

		String testQuery3 = " = ";

		String testQuery4 = ",";

		String testQuery5 = ".";

		String testQuery7 = " order by ";

		String testQuery8 = "";

		String testQuery9 = "";

		String joinColumn1 = "";

		String joinColumn2 = "";

		int executedQuerys;

		String columnType = "";

		// One numbered pass per type in JOINTYPELIST; each table holding that type is joined with
		// another random table on one random column of that type from each.
		for (int i = 0; i < this.JOINTYPELIST.length; i++) {

			testnumber[usernumber]++;
			String testNumber = this.STEP_FORMAT
					.format(testnumber[usernumber]);

			long time = System.currentTimeMillis();

			executedQuerys = 0;

			columnType = this.JOINTYPELIST[i];

			Properties ConnectionProperties;

			if (ConProperties != null) {
				ConnectionProperties = new Properties(ConProperties);
			} else {
				ConnectionProperties = new Properties(
						this.defaultConnectionProperties);
			}

			TestLogger logger = this.logList[usernumber];

			logger.addComment(this.testcasename + " "
					+ ConnectionProperties.getProperty("user") + " "
					+ testNumber + " ");

			Connection DatabaseConnection = this.database
					.connect(ConnectionProperties);

			TestStatement runStatement = new TestStatement(null,
					DatabaseConnection);

			DatabaseObject table = null;

			// The join timeout is set once on this statement and covers every join of the pass.
			runStatement.setQueryTimeout(60);

			Vector tableColumTypeList = new Vector();

			DatabaseObject joinTable = null;

			ResultSet res1 = null;

			DatabaseObject dbobj = null;

			Iterator it1 = this.tablelist.iterator();

			// Tables without a column of the current type are left out of this pass.
			while (it1.hasNext()) {
				dbobj = (DatabaseObject) it1.next();
				if (dbobj.hasColumnType(columnType)) {
					tableColumTypeList.add(dbobj);
				}
			}

			Iterator it = tableColumTypeList.iterator();
			int columnTypeObjectCount = tableColumTypeList.size();

			// At least two candidate tables are needed, which also lets the partner search below
			// end.
			if (columnTypeObjectCount > 1) {
				while (it.hasNext()) {
					table = (DatabaseObject) it.next();

					// The sort refers to select-list position 1 or 2, that is one of the two join
					// columns.
					if (this.randomValue.nextBoolean()) {
						testQuery8 = "1";
					} else {
						testQuery8 = "2";
					}

					if (this.randomValue.nextBoolean()) {
						testQuery9 = " ASC";
					} else {
						testQuery9 = " DESC";
					}

					// Redraws until the partner is another list entry, compared by reference.
					do {
						joinTable = (DatabaseObject) tableColumTypeList
								.get(this.randomValue
										.nextInt(columnTypeObjectCount));
					} while (joinTable == table);

					joinColumn1 = table.getColumnName(table
							.getRandomColumn(columnType));

					joinColumn2 = joinTable.getColumnName(joinTable
							.getRandomColumn(columnType));

					// For owners O1, O2, tables T1, T2 and columns C1, C2 this yields: select
					// "O1".T1.C1, "O2".T2.C2 from <id1>,<id2> where O1.T1.C1 = O2.T2.C2 order by 2
					// DESC, with the owner quoted only in the select list.
					testQueryJoin = testQuery1
							+ "\""
							+ table.getObjectOwner()
							+ "\""
							+ testQuery5
							+ table.getObjectName()
							+ testQuery5
							+ joinColumn1
							+ ", "
							+ "\""
							+ joinTable.getObjectOwner()
							+ "\""
							+ testQuery5
							+ joinTable.getObjectName()
							+ testQuery5
							+ joinColumn2
							+ testQuery6
							+ table.getObjectIdentifier()
							+ testQuery4
							+ joinTable.getObjectIdentifier()
							+ testQuery2
							+ table.getObjectOwner()
							+ "."
							+ table.getObjectName()
							+ testQuery5
							+ joinColumn1
							+ testQuery3
							+ joinTable.getObjectOwner()
							+ "."
							+ joinTable.getObjectName()
							+ testQuery5
							+ joinColumn2
							+ testQuery7
							+ testQuery8
							+ testQuery9;

					try {
						logger.add(testQueryJoin);
						res1 = runStatement.executeQuery(testQueryJoin);
						fetchAllResults(res1);

						// Counted only for joins whose fetch succeeded.
						executedQuerys++;

					} catch (SQLException e) {
						// Error -904 becomes a warning, and the plan of the failed statement, from
						// "Explain", is added as an 'I' message; runStatement.getResultSet()
						// supplies the explain rows.
						if (e.getErrorCode() == -904) {

							String sqlstring = runStatement.getSqlString();

							this.testcase.addMessage(testNumber + " ("
									+ ConnectionProperties.getProperty("user")
									+ ")" + " The SQL-statement " + sqlstring
									+ " failed", 'W', e.toString());

							res1 = runStatement.executeQuery("Explain "
									+ sqlstring);

							VerificationData vdata = new VerificationDataComplete(
									runStatement.getResultSet());
							this.testcase.addMessage("Additional Info", 'I',
									vdata.toString());
						} else {
							// Listed codes give 'W' messages; -2009 gives an 'I' message; every
							// other code is logged and reported as 'E' with the column type.
							if (this.warningOnlyList.containsKey(String.valueOf(e
									.getErrorCode()))) {
								this.testcase
										.addMessage(
												testNumber
														+ " The SQL-statement "
														+ runStatement
																.getSqlString()
														+ " failed. This database error has been classified as a warning with the test parameter WARNINGONLY.",
												'W', e.toString());
							} else {
								if (e.getErrorCode() == -2009) {
									this.testcase
											.addMessage(
													testNumber
															+ " The SQL-statement "
															+ runStatement
																	.getSqlString()
															+ " failed. No error. It's an unsolveable problem of the Testcase",
													'I', e.toString());
								} else {
									logger.addError(e.toString());
									this.testcase.addMessage(testNumber
											+ " ("
											+ ConnectionProperties
													.getProperty("user")
											+ ") joinQueryTest("
											+ columnType
											+ ")\nThe SQL-statement "
											+ runStatement.getSqlString()
											+ " failed", 'E', e.toString());
								}
							}
						}					
					}

				}
			}

			logger.flush();

			runStatement.close();
			DatabaseConnection.close();

			System.out.println("Test " + testNumber + " ("
					+ ConnectionProperties.getProperty("user") + ")"
					+ " joinQueryTest" + " finished in "
					+ this.TEST_TIME_FORMAT.format(new Date(System
							.currentTimeMillis()
							- time)) + "  Overall runtime: "
					+ this.TEST_TIME_FORMAT.format(new Date(System
							.currentTimeMillis()
							- creationTime)) + "\t        " + executedQuerys
					+ " joined Querys on " + columnType + " executed");
		}

	} // joinQueryTest

	/**
	 * Tests if the hints in <code>HintList</code> cause the database to have
	 * problems with any of the statements in <code>SQLStatementList</code>.
	 * 
	 * @param usernumber The number of the user
	 * @param ConProperties The properties of the db-connection of the testuser
	 * @param SQLStatementList The statements of the testcase
	 * @param HintList The hints that are randomly added to the statements
	 * @param checkDataIntegrety defines if data integrety should be checked
	 * @param precision number of repetitions of the same statement 
	 * @param queriesPerStatement the amount of distinct hint queries for every statement
	 * @throws Exception if any error occurs
	 */
	public void hintQueryTest(int usernumber, Properties ConProperties,
            Vector SQLStatementList, Vector HintList, boolean checkDataIntegrety, 
            int precision, int queriesPerStatement) throws Exception {

		// For every statement, measures the plain query and then queriesPerStatement variants
		// carrying 1 to 4 random hints, compares results and plans, and reports when the
		// optimizer's cost estimate and the measured runtime disagree. precision must be at least
		// 1, since the runtimes are divided by it and the reference result comes from the last
		// run; HintList must not be empty.
		testnumber[usernumber]++;
		String testNumber = this.STEP_FORMAT.format(testnumber[usernumber]);

		long testCaseRuntime = System.currentTimeMillis();

		Properties ConnectionProperties = ConProperties;
		if (ConnectionProperties == null) {
			ConnectionProperties = this.defaultConnectionProperties;
		}

		TestLogger logger = this.logList[usernumber];

		logger.addComment(this.testcasename + " "
				+ ConnectionProperties.getProperty("user") + " " + testNumber
				+ " ");

		Connection DatabaseConnection = this.database
				.connect(ConnectionProperties);

		// The plain statement runs on runStatement1 and the hinted ones on runStatement2, both on
		// one connection; the hinted explain later reads runStatement2's last SQL.
		TestStatement runStatement1 = new TestStatement(null,DatabaseConnection);
		TestStatement runStatement2 = new TestStatement(null,DatabaseConnection);

		int comparedQueries = 0;
		int executedQueries = 0;
		
		// Both statements start in the schema of the first table's owner, so unqualified names in
		// the statements resolve there.
		runStatement1.execute("set current_schema = "
				+ ((DatabaseObject) this.tablelist.get(0)).getObjectOwner());
		runStatement2.execute("set current_schema = "
				+ ((DatabaseObject) this.tablelist.get(0)).getObjectOwner());
		
		String hint = null;
		int hintCount;
		VerificationDataComplete ver1 = null;
		ResultSet res1 = null;
		ResultSet res2 = null;
        
		boolean keeprunning = true;

		long queryRuntime;
		long queryRuntimeTemp;
		long queryRuntimeWithHint;
		long queryRuntimeWithHintTemp;

		long predictedQueryCost;
		long predictedQueryCostWithHint;

		VerificationData expoHint;
		VerificationData expoReference;

		Iterator statementListIterator = SQLStatementList.iterator();

		while ((statementListIterator.hasNext()) && (keeprunning)) {

			String sqlstatement = (String) statementListIterator.next();
			//Write the first select keyword in upper case so the hint can be inserted behind it
            sqlstatement = Pattern.compile("select", Pattern.CASE_INSENSITIVE).matcher(sqlstatement).replaceFirst("SELECT");
			
			try {

				logger.add(sqlstatement);

				// The estimated cost comes from the PAGECOUNT column of the statement's explain
				// output, read by getRuncost on its own statement.
				predictedQueryCost = getRuncost(DatabaseConnection,
						sqlstatement);
				queryRuntime = 0;
				queryRuntimeTemp = 0;

				// Execute the same statement precision-times
				for (int i = 0; i < precision; i++) {
					
					// Runtime is measured around executeQuery only; rows are not fetched, so it
					// covers opening the result, not reading it.
					queryRuntimeTemp = System.currentTimeMillis();
					res1 = runStatement1.executeQuery(sqlstatement);
					executedQueries++;
					queryRuntimeTemp = System.currentTimeMillis() - queryRuntimeTemp;

					queryRuntime += queryRuntimeTemp;
				}
				// Integer average: three runs of 10, 11 and 12 ms give 33 / 3 = 11; runs below one
				// millisecond can make the average 0.
				queryRuntime = queryRuntime / precision;

				// The reference data comes from the last of the precision runs; earlier result
				// sets are not read.
				if(checkDataIntegrety) {    
					ver1 = new VerificationDataComplete(res1);
				}
				// The plain plan is captured once per statement and becomes the reference for
				// every hinted variant.
				expoReference = new VerificationDataComplete(
						runStatement1.executeQuery("explain " + sqlstatement));				
				this.ignoreJDBCCursor(expoReference);

					// execute query with hints
					for (int i = 0; i < queriesPerStatement; i++) {

					hint = "";
					// Draws 1 to 4 hints, each chosen independently, so the same hint can appear
					// more than once.
					hintCount = this.randomValue.nextInt(4) + 1;
					for (int j = 1; j <= hintCount; j++) {
						hint = hint
								+ ","
								+ (String) HintList.get(this.randomValue
										.nextInt(HintList.size()));
					}
					// The list starts with a comma, which is removed: ",H1,H2" becomes "H1,H2".
					hint = hint.replaceFirst(",", "");

					String sqlstatementhint = sqlstatement.replaceFirst(
							"SELECT", "SELECT /*+" + hint + "*/");

					try {

						logger.add(sqlstatementhint);

						predictedQueryCostWithHint = getRuncost(DatabaseConnection,sqlstatementhint);

						queryRuntimeWithHintTemp = 0;
						queryRuntimeWithHint = 0;

						// Execute the hint query precision-times
						for (int j = 0; j < precision; j++) {
							
							queryRuntimeWithHintTemp = System.currentTimeMillis();
							res2 = runStatement2.executeQuery(sqlstatementhint);
							executedQueries++;
							queryRuntimeWithHintTemp = System.currentTimeMillis() - queryRuntimeWithHintTemp;

							queryRuntimeWithHint += queryRuntimeWithHintTemp;
							
						}
						queryRuntimeWithHint = queryRuntimeWithHint / precision;
						
						
						if(checkDataIntegrety) {
						    // Compares the reference data with the last hinted result set; each
						    // comparison is counted whether it succeeds or not.
						    boolean correct = ver1.equals(res2);
							comparedQueries++;
							
							if (!correct) {
								this.testcase.addMessage(testNumber + " ("
										+ ConnectionProperties.getProperty("user")
										+ ")" + " hintQueryTest\n"
										+ " Result Comparison failed", 'E',
										"The Results of the Queries \n" + sqlstatement
												+ "\n and \n" + sqlstatementhint
												+ "\n are different.");
							}
						}
						
						//If only one of the runtimes could be measured, use it for both
						if (queryRuntime == 0 && queryRuntimeWithHint != 0) {
							queryRuntime = queryRuntimeWithHint;
						} else if (queryRuntimeWithHint == 0 && queryRuntime != 0) {
							queryRuntimeWithHint = queryRuntime;
						}
						
						// The hinted plan is taken from runStatement2's last SQL, which is the
						// hinted statement just run.
						expoHint = new VerificationDataComplete(
								runStatement2.executeQuery("explain "
										+ runStatement2.getSqlString()));
						this.ignoreJDBCCursor(expoHint);
						
						// Cost and runtime are judged only when the hint changed the plan; with an
						// identical plan any runtime difference is not reported.
						if (!expoHint.equals(expoReference)) {

							// Reports when estimate and runtime point different ways: cost 500
							// without hint and 200 with hint, but runtime 40 ms without and 90 ms
							// with, is reported; equal costs or equal runtimes never are.
							if (((predictedQueryCost > predictedQueryCostWithHint) && (queryRuntime < queryRuntimeWithHint))
									|| ((predictedQueryCost < predictedQueryCostWithHint) && (queryRuntime > queryRuntimeWithHint))) {
								 
								 // Skipped when either cost is 0, the value getRuncost returns for
								 // an empty PAGECOUNT.
								 if ((predictedQueryCost != 0) && (predictedQueryCostWithHint != 0)) {
                                     String s1 = "Query Number "+sqlstatementhint;
                                     String s2 = "Info: runcost "+predictedQueryCost+ " runcosthint "+predictedQueryCostWithHint+" runtime "+queryRuntime+" runtimehint "+queryRuntimeWithHint;
                                     System.out.println(s1);
                                     System.out.println(s2);
                                     this.testcase.addMessage(testNumber, 'I', s1+"\n"+s2);
                                 }                             
							}
                            
							 //Check if the statement without hint takes more then twice as long as with hint
							 if ((queryRuntimeWithHint != 0) && (queryRuntime != 0)) {
								 // Integer division, so the ratio must reach 3 to be reported: 30
								 // / 10 = 3 is reported, 29 / 10 = 2 is not.
								 if ((queryRuntime/queryRuntimeWithHint) > 2) {
								     String s = "The Runtime of \n" + sqlstatement
											+ "("+queryRuntime+")" + "\nis more then twice as long as \n"
											+ sqlstatementhint+"("+queryRuntimeWithHint+")";
								     System.out.println(s);
									 this.testcase.addMessage(testNumber, 'I',s);
								 }
							 }
                            
						}

					
					} catch (SQLException e) {

						// Every failure of a hinted statement is logged; a listed code adds a 'W'
						// message, but the 'E' message below is added in every case.
						logger.addError(e.toString());
						
						if (this.warningOnlyList.containsKey(String.valueOf(e.getErrorCode()))) {
							this.testcase.addMessage(testNumber+ " " + "The SQL-statement "+ runStatement1.getSqlString()+ " failed. This database error has been classified as a warning with the test parameter WARNINGONLY.", 'W', e.toString());
						}
						
						//Do not process any further statements
						if (e.getErrorCode() == -915) {
							// -915 stops further statements of the list, while the remaining hint
							// variants of the current statement still run.
							keeprunning = false;							
						}

						this.testcase.addMessage(testNumber + " ("
								+ ConnectionProperties.getProperty("user") + ")"
								+ " hintQueryTest\n" + sqlstatement + "\n"
								+ sqlstatementhint, 'E', e.toString());
					}
				}
			} catch (Exception e) {
				// Failures in the plain part, such as the reference query, its explain or a hint
				// drawn from an empty HintList, end work on this statement only; the loop moves to
				// the next statement.
				logger.addError(e.toString());

				e.printStackTrace();
				this.testcase.addMessage(testNumber + " ("
						+ ConnectionProperties.getProperty("user") + ")"
						+ " hintQueryTest\n" + sqlstatement + " failed", 'E',
						e.toString());
			}
		}
		// The totals count every single execution, so executedQueries grows by precision for the
		// plain run and for each hinted variant.
		System.out.println(SQLStatementList.size()+" Querystatements");
        System.out.println(HintList.size()+" Hints");
        System.out.println(executedQueries+" Statements executed");
		System.out.println(comparedQueries+" Results compared");

		runStatement1.close();		
		runStatement2.close();
		DatabaseConnection.close();
		logger.flush();

		System.out.println("Test " + testNumber + " ("
				+ ConnectionProperties.getProperty("user") + ")"
				+ " hintQueryTest" + " finished in "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- testCaseRuntime)) + "  Overall runtime: "
				+ this.TEST_TIME_FORMAT.format(new Date(System
						.currentTimeMillis()
						- creationTime)));

	} // hintQueryTest	

	/**
	 * Walks the rows of the explain data and, for each row whose text contains "jdbc" in any case,
	 * marks cell (row index, 2) to be ignored, so plans compared in hintQueryTest can be equal
	 * even when that cell differs.
	 */
	private void ignoreJDBCCursor(VerificationData expo) {
		Iterator expoHintIterator = expo.iteratorPretty();
		int cursorcount = 0;
		
		while (expoHintIterator.hasNext()) {
			String s = (String) expoHintIterator.next();

			if (s.toLowerCase().indexOf("jdbc") > -1) {
				expo.ignoreCellForVerification(cursorcount, 2);
			}
			// Counts every row, matching or not, so the counter stays equal to the row index.
			cursorcount++;
		}
	}

	/**
	 * Writes each user's failing steps to "<testcasename>_<i>.txt" in the data output path and
	 * packs them into "<testcasename>.zip"; returns the zip's absolute path, or null when no user
	 * had an error or zipping failed.
	 */
	public String getLogFile() {
		boolean logadded = false;

		File theZipFile = new File(this.testcase.getDataOutputPath()
				+ System.getProperty("file.separator") + this.testcasename
				+ ".zip");

		// A zip from an earlier run is deleted first, so a run without errors leaves no zip
		// behind.
		if(theZipFile.exists()) {
			theZipFile.delete();
		}
		
		Zipper myZipper = new Zipper(theZipFile);

		StringBuffer log;

		// getLog also flushes each user's open step, so calling this ends logging for that step.
		for (int i = 0; i < this.usercount; i++) {

			log = this.logList[i].getLog();

			if (log != null) {

				logadded = true;

				try {

					// The file number is the user index, e.g. user 2 of test QT writes QT_2.txt,
					// replacing any older file of that name.
					File logfile = new File(this.testcase.getDataOutputPath()
							+ System.getProperty("file.separator")
							+ this.testcasename + "_" + i + ".txt");

					if(logfile.exists()) {
						logfile.delete();
					}
					
					FileWriter fwriter = new FileWriter(logfile);
					fwriter.write(log.toString());
					fwriter.close();

					myZipper.addFile(logfile);

				} catch (IOException ioe) {
					this.testcase.addMessage(this.testcasename, 'W',
							"Can not write the Log File. Reason:\n"
									+ ioe.getLocalizedMessage());
				}

			}
		}

		// Zipping is attempted only if at least one log file was added to the Zipper.
		if (logadded) {
			try {
				myZipper.zip();
			} catch (IOException e) {

				this.testcase.addMessage(this.testcasename,
						'W',
						"Failed to create a zipfile with the protocol files\n"
								+ e.getLocalizedMessage());
				return null;
			}

			return theZipFile.getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * Stores the test context and options, creates one step counter and one logger per user, and
	 * fills the template lists; usercount must be positive, otherwise an Exception is thrown
	 * before anything else is set up.
	 */
	public QueryTests(TestCase test, String TestCaseName,
			TestDatabaseSap database, Vector tableList,
			Properties connectionProperties, int usercount, boolean useViews,
			Properties warningOnlyList) throws Exception {

		this.usercount = usercount;

		if (this.usercount <= 0) {
			throw new Exception("At least one user is requiered");
		}

		this.creationTime = System.currentTimeMillis();
		// Durations are formatted as Dates counted from the epoch; in UTC 75250 ms prints as
		// 01:15.250, while a local zone with a half-hour offset would shift the minutes.
		this.TEST_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));

		this.testcase = test;
		this.tablelist = tableList;
		this.database = database;

		this.useviews = useViews;

		this.warningOnlyList = warningOnlyList;

		this.testcasename = TestCaseName;

		// Both per-user arrays have usercount entries and start at step 0 with an empty logger
		// each.
		this.testnumber = new int[this.usercount];

		this.logList = new TestLogger[this.usercount];

		for (int i = 0; i < this.usercount; i++) {
			this.logList[i] = new TestLogger(TestCaseName);
		}

		// Replaces the field's initial empty Properties; this object is the fallback whenever a
		// test gets null connection properties.
		this.defaultConnectionProperties = connectionProperties;

		// Called last because it reads the kernel version through the database set above.
		this.setParameters();
	}
	
	/**
	 * Returns the PAGECOUNT of the last row of the statement's explain output: 0 when the cell is
	 * blank, a fixed large constant when it contains 'E', otherwise the parsed long. The statement
	 * used is always closed in the finally block, and a failing close is only printed.
	 */
	private long getRuncost(Connection dbcon,String statement) throws SQLException {
	    
	    TestStatement stmt = new TestStatement(null,dbcon);
	    try {
	    String runcostbuffer;
	    
	    ResultSet res1 = stmt.executeQuery("explain "+statement);
	    
	    // Moves the cursor forward until it stands on the last row, so PAGECOUNT is read from the
	    // final row of the plan.
	    while(!res1.isLast()) {
	        res1.next();
	    }
	    // Trimming first makes a cell of spaces count as blank and return 0; a value in exponent
	    // form, containing 'E', would fail Long.parseLong, so it is answered by the constant
	    // instead.
	    runcostbuffer = res1.getString("PAGECOUNT").trim();
	    if(runcostbuffer.equals("")) {
	        return 0;
	    } else if(runcostbuffer.indexOf('E')>-1) {
	        //To prevent the error NumberFormatException
	        return 20000000001L;
	    } else {
	        return Long.parseLong(runcostbuffer); 
	    }
	    } finally {
	        try {
	            stmt.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}
}
