/*
 * Builds random test tables in an SAP database and runs a fixed series of query tests against
 * them. prepare fills the static connection properties, and it must be called before run or
 * createTables, since both connect with the internal-mode set. run reads the test parameters, has
 * createTables create and fill the tables, and hands the resulting table list to QueryTests, whose
 * tests stop once a global error is flagged. run's finally block reconnects and drops the
 * generated tables or the whole schema, choosing by kernel version as createTables does.
 */
package com.sap.sapdb.oltptest.sqlmanager;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class DynamicTables extends TestCase
{
	/**
	 * Properties for every connection opened here; null until prepare runs.
	 */
	private static Properties DBAConnectionInternalProperties;
	private static Properties DBAConnectionOracleProperties;
	/**
	 * Schema that holds the generated tables on kernels from 7.6 on; createTables recreates it and
	 * cleanup in run drops it.
	 */
	private static String SCHEMANAME = "TESTSCHEMA";
	private String testrunname;
	/**
	 * Passed to QueryTests as its user count and printed in the run summary.
	 */
	private static final int USERCOUNT = 1;
	/**
	 * Static, so the value parsed from the TABLECOUNT parameter in run stays for later instances
	 * and becomes their default.
	 */
	private static int TABLECOUNT = 100;
	private static int MAXCOLUMNCOUNT = 15;
	private static int MAXDATACOUNT = 500;
	/**
	 * Filled by createTables and read by the cleanup in run; if createTables throws, it stays
	 * empty and the per-table drops do nothing.
	 */
	private Vector tableList = new Vector();
	private boolean UNICODE;
	private String DATABASEVERSION;
	/**
	 * "0" leaves the vtrace alone; any other value is appended to the DIAGNOSE VTRACE STOP ON
	 * ERROR command.
	 */
	private String stopOnError = "0";
	private boolean USEPREPAREDSTATEMENTS;
	/**
	 * Stays null until run reaches the QueryTests construction.
	 */
	private QueryTests tests;
   
		/**
		 * Initializes the shared connection properties for internal and Oracle SQL mode.
		 */

		public static void prepare() throws TestCaseException {
				System.out.println("Prepare of " + getTestClassId());
				DBAConnectionInternalProperties = new Properties();
				DBAConnectionOracleProperties = new Properties();
				DBAConnectionInternalProperties.put( "user", getUser());
		        DBAConnectionInternalProperties.put( "password", getPassword());
		        DBAConnectionInternalProperties.put( "autocommit", "on");
		        DBAConnectionInternalProperties.put( "sqlmode", "internal");
		        DBAConnectionOracleProperties.put( "user", getUser());
		        DBAConnectionOracleProperties.put( "password", getPassword());
		        DBAConnectionOracleProperties.put( "autocommit", "on");
		        DBAConnectionOracleProperties.put( "sqlmode", "Oracle");
		    
		}

		/**
		 * run must handle errors      
		 */
		   
		public void run() {
		DatabaseObject table=null;
  		Connection DatabaseConnection=null;
		TestStatement runStatement=null;
			SimpleDateFormat fmt = new SimpleDateFormat();
			fmt.applyPattern("yyyy-MM-dd_HH-mm-ss");
			// The run name is the test id, then "_Log_", then the local time in the pattern above.
			testrunname = getTestId()+"_Log_" + fmt.format(new Date());
		try {
			System.out.println("Run of " + getTestClassId());
			DatabaseConnection = getDatabase().connect( DBAConnectionInternalProperties);
			// UNICODE is true only if the trimmed DBM answer equals "yes", ignoring case; the flag
			// shapes the random column types built by createTables.
			if (getDatabase().executeDBMcmd( "param_getvalue _UNICODE").trim().equalsIgnoreCase("yes")) {
				UNICODE = true;
			} else {
				UNICODE = false;
			}
			// substring(0,3) throws if the build string is shorter than three characters, which
			// ends run before any table is created.
			DATABASEVERSION = ((TestDatabaseSap)getDatabase()).getKernelVersion() + "." + ((TestDatabaseSap)getDatabase()).getKernelBuild().substring(0,3);
			String WARNINGONLY = getParameterString("WARNINGONLY","");
			// Splits on either ';' or ','; "a;b,c" gives the keys a, b and c with empty values, so
			// the Properties serves as a set of known errors for QueryTests.
			StringTokenizer st = new StringTokenizer(WARNINGONLY,";,");
			Properties WARNINGONLYLIST = new Properties();
			while (st.hasMoreTokens()) {
				WARNINGONLYLIST.setProperty(st.nextToken(),"");
			}
			// A non-numeric value makes parseInt throw, which skips the tests and goes straight to
			// cleanup.
			TABLECOUNT = Integer.parseInt(getParameterString("TABLECOUNT",Integer.toString(TABLECOUNT)));
			// The parameter is read under two spellings, then defaults to "true"; Boolean.valueOf
			// is true only for "true" in any case, so any other text turns prepared inserts off.
			USEPREPAREDSTATEMENTS = Boolean.valueOf(getParameterString("USEPREPAREDSTATEMENTS", getParameterString("USEPREPARESTATEMENTS", "true"))).booleanValue();
			stopOnError=getParameterString("StopOnError","0");
			// The vtrace stop is set inside its own utility session, which is connected, used and
			// released.
			if (!stopOnError.equals("0")) {
					getDatabase().executeDBMcmd( "util_connect");
					getDatabase().executeDBMcmd( "util_execute DIAGNOSE VTRACE STOP ON ERROR " + stopOnError);
					getDatabase().executeDBMcmd( "util_release");
			}

			System.out.println("Testrun: \t" + testrunname );
			System.out.println("Usercount: \t" + USERCOUNT );
			System.out.println("Unicode: \t" + UNICODE );
			System.out.println("Tablecount: \t"  + TABLECOUNT+"  (Parameter: TABLECOUNT)" );
			System.out.println("MaxColumns: \t"  + MAXCOLUMNCOUNT );
			System.out.println("MaxDatasets: \t"  + MAXDATACOUNT );
			System.out.println("Stop on Error: \t"  + getParameterString("StopOnError", "0")+"  (Parameter: StopOnError)" );
			System.out.println("Known Errors: \t"  + WARNINGONLY + "  (Parameter: WARNINGONLY)");
			System.out.println("Use Prepared Statements: \t"  + USEPREPAREDSTATEMENTS + "  (Parameter: USEPREPAREDSTATEMENTS)");
			addMessage("",'I',"Testrun: \t"+testrunname+"\nUsercount: \t"+USERCOUNT+"\nUnicode: \t"+UNICODE+"\nTablecount: \t"+TABLECOUNT+"(Parameter: TABLECOUNT)"+"\nMaxColumns: \t"+MAXCOLUMNCOUNT+"\nMaxDatasets: \t"+MAXDATACOUNT+"\nStop on Error: \t"+getParameterString("StopOnError", "0")+"  (Parameter: StopOnError)"+"\nKnown Errors: \t"+WARNINGONLY+" (Parameter: WARNINGONLY)" + "\nUse Prepared Statements: \t"  + USEPREPAREDSTATEMENTS + "  (Parameter: USEPREPAREDSTATEMENTS)");
			System.out.println("Data generation started");
			// Kernels below 7.6 put the tables under DBA without a schema of their own; this same
			// version test is repeated in createTables and in cleanup, and all three must agree.
			if (TestDriver.compareRelease(DATABASEVERSION,"<","7.6")) {
				tableList = createTables("DBA","TAB","COL", TABLECOUNT,MAXCOLUMNCOUNT,MAXDATACOUNT,UNICODE);
			} else {
				tableList = createTables(SCHEMANAME,"TAB","COL", TABLECOUNT,MAXCOLUMNCOUNT,MAXDATACOUNT,UNICODE);
			}
			System.out.println("Data generation finished");
			runStatement = new TestStatement(this, DatabaseConnection);
			// Statistics are refreshed after loading the data so the queries run against current
			// table sizes.
			runStatement.execute("update stat *");
			runStatement.close();
			DatabaseConnection.close();
			tests = new QueryTests(this,testrunname, (TestDatabaseSap) getDatabase(), tableList,DBAConnectionInternalProperties, USERCOUNT, true, WARNINGONLYLIST);
			// Each test runs only while no global error has been flagged; once one is set, the
			// rest are skipped and the error message below is added.
			if (!tests.getGlobalErrorOccured())
				tests.verifyMetaDataTest(0, null);
			if (!tests.getGlobalErrorOccured())
				tests.createViews(0, null);
			if (!tests.getGlobalErrorOccured())
				tests.countResultsetsTest(0, null);
			if (!tests.getGlobalErrorOccured())
				tests.orderByTest(0, null);
			if (!tests.getGlobalErrorOccured())
				tests.functionQueryTest(0, null);
			if (!tests.getGlobalErrorOccured())
				tests.groupByQueryTest(0, null);
			if (!tests.getGlobalErrorOccured())
				tests.unionQueryTest(0, null);
			if (!tests.getGlobalErrorOccured())
				tests.subselectViewQueryTest(0, null);
			if (!tests.getGlobalErrorOccured())
				tests.subselectQueryTest(0, null);
			if (!tests.getGlobalErrorOccured())
				tests.joinQueryTest(0, null);
			if (tests.getGlobalErrorOccured())
				addMessage(getTestClassId(),'E',"A global error occured. Not all tests were executed.");
    	} catch (Exception e){
    		handleExceptions(e);
    	} finally {
			try {
				// A fresh connection is opened because the run connection may already be closed at
				// this point, or may never have been opened. Any failure during cleanup is
				// swallowed so it cannot hide the outcome of run.
				try {
					if (DatabaseConnection != null) DatabaseConnection.close();
				} catch (Exception e) {
				}
				DatabaseConnection = getDatabase().connect( DBAConnectionInternalProperties);
				runStatement = new TestStatement(null,DatabaseConnection);
				// Cleanup mirrors the version split of createTables; a failed drop is logged as a
				// warning, and the loop goes on with the next table.
				if (TestDriver.compareRelease(DATABASEVERSION,"<","7.6")) {
		    		Iterator it = tableList.iterator();
		    		table = null;
    	   			while(it.hasNext()) {
	    	   			table = (DatabaseObject) it.next();
	    	   			try {
	    	   				runStatement.executeUpdateIgnoreErrors(table.getSqlDropString());
	    	   			} catch (Exception e) {
	    	   				addMessage(nextStep("")+"The SQL-statement "+runStatement.getSqlString()+" failed",'W',e.toString());
	    	   			}
    	   			}
				} else {
					try {
	   					runStatement.executeUpdateIgnoreErrors("drop schema " + SCHEMANAME );
					} catch (Exception e) {
	   					addMessage(nextStep("")+"The SQL-statement "+runStatement.getSqlString()+" failed",'W',e.toString());
					}
				}
				runStatement.close();
				DatabaseConnection.commit();
				DatabaseConnection.close();
			} catch (Exception e) {
			}		    
			
    	}

  	}
  	/**
  	 * Throws a NullPointerException if run ended before tests was assigned.
  	 */
  	public String getLogFile() {
  		return tests.getLogFile();
  	}

	public DynamicTables()
		throws SQLException, TestDatabaseException
	{			
	}

	/**
	 * Uses its own connection, closing the statement first and the connection even if that close
	 * throws. The list it returns includes tables whose create failed, because those SQLExceptions
	 * are only printed.
	 */
	private Vector createTables(String schemaName,String tablePrefix,String columnPrefix, int tablecount, int maxColumnCount, int maxDataCount, boolean unicode) throws Exception {
			int i;
			Vector tableList=new Vector();

		  	Connection DBConnection = getDatabase().connect( DBAConnectionInternalProperties);
			TestStatement statement = new TestStatement(null,DBConnection);
			try {
			
			// The drop ignores errors, so a missing schema is fine; a failing create schema
			// propagates and ends createTables.
			if (TestDriver.compareRelease(DATABASEVERSION,">=","7.6")) {
				statement.executeUpdateIgnoreErrors("drop schema "+schemaName);
				statement.executeUpdate("create schema "+schemaName);
			}
    		// Table names are the prefix plus the index, so the default count gives TAB0 to TAB99.
    		for (i=0;i<tablecount;i++) {
    			tableList.add(DatabaseObject.getRandomTable(schemaName,tablePrefix+i,columnPrefix,maxColumnCount,unicode));
    		}
			Iterator it = tableList.iterator();
    		while(it.hasNext()) {
    			try {
	    		DatabaseObject dbo = (DatabaseObject) it.next();
    			// Dropping first removes tables of the same name left over from an earlier run.
    			statement.executeUpdateIgnoreErrors(dbo.getSqlDropString());
    			statement.execute(dbo.getSqlCreateString());
	   			} catch (SQLException e) {
    				System.out.println(statement.getSqlString());
    				e.printStackTrace();
    			}
    		}

			Iterator it2 = tableList.iterator();
    		long time;
    		// Formatting in UTC makes an elapsed-millisecond Date print as minutes:seconds.millis,
    		// so 65250 ms prints "01:05.250"; hours are not shown, so a step of an hour or more
    		// wraps.
    		SimpleDateFormat TEST_TIME_FORMAT = new SimpleDateFormat("mm:ss.SSS");
    		TEST_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    		while(it2.hasNext()) {
    			DatabaseObject dbo = (DatabaseObject) it2.next();
    			time = System.currentTimeMillis();
    			// The prepared path lets the table insert through the connection and times the
    			// whole step; the other path builds SQL strings first and times generation and
    			// insertion separately.
    			if (USEPREPAREDSTATEMENTS) {
    				try {
		 				dbo.insertRandomData(DBConnection,maxDataCount);
						System.out.println("Table Creation " + dbo.getObjectIdentifier() + " Data Creation/Insertion: " + TEST_TIME_FORMAT.format(new Date(System.currentTimeMillis() - time)));
					} catch (Exception e) {
						System.out.println(statement.getSqlString());
						e.printStackTrace();
					}
    			} else {
					Vector insertSqlStringList = dbo.getSqlInsertRandomDataString(maxDataCount);
					String generationTime = TEST_TIME_FORMAT.format(new Date(System.currentTimeMillis() - time));
					Iterator itInsertSqlStringList = insertSqlStringList.iterator();
					// The timer is reset here so the insertion time excludes string generation.
					time = System.currentTimeMillis();
					String insertSqlString;
					while(itInsertSqlStringList.hasNext()) {
						   insertSqlString = (String) itInsertSqlStringList.next();
						   try {
						   		statement.execute(insertSqlString);
						   } catch (SQLException e) {
						   	   	System.out.println(statement.getSqlString());
						   		e.printStackTrace();
						   	}
					}
					String insertionTime = TEST_TIME_FORMAT.format(new Date(System.currentTimeMillis() - time));
					System.out.println("Table Creation " + dbo.getObjectIdentifier() + " Data Creation: " + generationTime + " Data Insertion: " + insertionTime );
    			}
			}
			return tableList;
			} finally {
			try {
				statement.close();
			} finally {
				DBConnection.close();
			}
			}
	}

  	/**
  	 * Fixed id that prefixes the console messages and tags the global-error message.
  	 */
  	public static String getTestClassId() {
		return "DynamicTables";
	}

}
