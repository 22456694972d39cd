package com.sap.sapdb.oltptest.sqlmanager;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Test case for system tables
 * reads all system tables using more than one user in parallel
 *
 */
public class SystemTablesMultiUser extends TestCase {

	/**
	 * Individual test thread for system tables
	 * @see java.lang.Runnable#run()
	 */
	public class SystemTablesMultiUSerThread extends java.lang.Thread {

		private Properties ConnectionProperties = new Properties();
		private SystemTablesMultiUser main = null;
		private int usernumber;

		/**
		 * Constructor
		 * inits the connection properties
		 * @param tg ThreadGroupo the thread belongs to
		 * @param threadNumber number of the user/thread passed to the query tests
		 * @param username Databaseuser (for connection)
		 * @param password Databasepassword (for connection)
		 * @param main Testcase class for mainthread class access
		 */
		public SystemTablesMultiUSerThread(ThreadGroup tg, int threadNumber, String username, String password, SystemTablesMultiUser main) {
			// The thread is named after its database user.
			super(tg, new String(username));
			this.main = main;
			ConnectionProperties.put("user",new String(username));
			ConnectionProperties.put("password",new String(password));
			ConnectionProperties.put("autocommit", "on");
			ConnectionProperties.put("sqlmode", "internal");
			usernumber = threadNumber;
		}


		/**
		 * executes all defined query tests
		 * @see java.lang.Runnable#run()
		 */
		public void run(){
			try {
				// The tests run in this order; the first exception skips all later tests for this
				// user and is reported through the main test case.
				main.tests.verifyMetaDataTest(usernumber, ConnectionProperties);
				main.tests.countResultsetsTest(usernumber, ConnectionProperties);
				main.tests.orderByTest(usernumber, ConnectionProperties);
				main.tests.functionQueryTest(usernumber, ConnectionProperties);
				main.tests.groupByQueryTest(usernumber, ConnectionProperties);
				main.tests.unionQueryTest(usernumber, ConnectionProperties);
				main.tests.subselectQueryTest(usernumber, ConnectionProperties);
				main.tests.joinQueryTest(usernumber, ConnectionProperties);
			}
			catch (Exception ex1) {
				main.handleExceptions(ex1);
				return;
			}
		}
	}

	// the number of testusers and the thread count
	private static int USERCOUNT = 6;

	public SystemTablesMultiUser() throws SQLException, TestDatabaseException {
		super();
	}

	// The base name for a testuser
	private static final String TESTUSERNAME = "TESTUSER";

	// the connection parameters to be used for the DBA connections
	private static Properties DBAConnectionInternalProperties = new Properties();
	private static Properties DBAConnectionOracleProperties = new Properties();

	// is true if the _UNICODE parameter is 'yes'
	private static boolean UNICODE = false;

	// the name of the systemtables not to be tested
	private static Hashtable excludedSystabs = null;

	// the testrun identifier to be used for messages in the testreport.
	private String testrunname;

	//the version of the database in use
	private static String DATABASEVERSION = null;

	//the list of all users to be created as owner for the querytests
	private static Vector TestUserList = new Vector();

	//the list of the system tables/views which should be tested
	private Vector systemTableList = new Vector();

	// the main testclass providing all testqueries
	private QueryTests tests;

	//stop on error definition for testing, '0' means no tracefile
	private String stopOnError = "0";

	/**
	 * prepares the DBA connection properties and the list of excluded system tables
	 * @throws TestCaseException
	 */
	static public void prepare() throws com.sap.sapdb.testframe.testcase.TestCaseException {
		System.out.println("Prepare of "+getTestClassId());
		//prepare the connectionproperties for the DBA-Connection
		DBAConnectionInternalProperties.put("user",getUser());
		DBAConnectionInternalProperties.put("password",getPassword());
		DBAConnectionInternalProperties.put("autocommit", "on");
		DBAConnectionInternalProperties.put("sqlmode", "internal");
		DBAConnectionOracleProperties.put("user",getUser());
		DBAConnectionOracleProperties.put("password",getPassword());
		DBAConnectionOracleProperties.put("autocommit", "on");
		DBAConnectionOracleProperties.put("sqlmode", "Oracle");
		
		String excludedSystabsString = new String();
		excludedSystabsString = getParameterString("excludedSystabs","");
		// Both ';' and ',' separate entries; the Hashtable serves only as a set, so the values are
		// empty.
		StringTokenizer st = new StringTokenizer(excludedSystabsString,";,");
		excludedSystabs = new Hashtable(25);
		String s;
		while (st.hasMoreTokens()){
			s = st.nextToken();
			excludedSystabs.put(s,"");
		}
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run(){
		DatabaseObject systemTable = null;
		Connection DatabaseConnection = null;
		ResultSet res1 = null;
		TestStatement runStatement = null;
		ThreadGroup testThreadGroup = null;

		SimpleDateFormat fmt = new SimpleDateFormat(); 
		fmt.applyPattern("yyyy-MM-dd_HH-mm-ss");
		this.testrunname = getTestId()+"_Log_"+fmt.format(new Date());
		
		try {
			System.out.println("Run of "+getTestClassId());
			// get the database version
			DATABASEVERSION = ((TestDatabaseSap)getDatabase()).getKernelVersion()+"."+((TestDatabaseSap)getDatabase()).getKernelBuild().substring(0,3);
			


			//check if unicode is en/disabled for this database
			if (getDatabase().executeDBMcmd("param_getvalue _UNICODE").trim().equalsIgnoreCase("yes"))
				UNICODE = true;
			else
				UNICODE = false;
			
			// Get the usercount, WARNINGONLY List,  from property-file
			USERCOUNT = Integer.parseInt(getParameterString("UserCount",Integer.toString(USERCOUNT)));
			// errors listed here are reported but don't affect the test result
			String WARNINGONLY = getParameterString("WARNINGONLY","");
			// Same separators as excludedSystabs; only the keys of WARNINGONLYLIST are used.
			StringTokenizer st = new StringTokenizer(WARNINGONLY,";,");
			Properties WARNINGONLYLIST = new Properties();
			while (st.hasMoreTokens()) {
				WARNINGONLYLIST.setProperty(st.nextToken(),"");
			}
			stopOnError = getParameterString("StopOnError","0");
			// "0" leaves the kernel trace untouched; any other value is passed to DIAGNOSE VTRACE
			// STOP ON ERROR inside a utility session.
			if (!stopOnError.equals("0")){
				getDatabase().executeDBMcmd("util_connect");
				getDatabase().executeDBMcmd("util_execute DIAGNOSE VTRACE STOP ON ERROR "+stopOnError);
				getDatabase().executeDBMcmd("util_release");
			}		
			DatabaseConnection = getDatabase().connect(DBAConnectionInternalProperties);
			runStatement = new TestStatement(null, DatabaseConnection);
			// From release 7.6 on, the owner column of TABLES is SCHEMANAME, before that OWNER;
			// the column order must stay owner, name, type for the DatabaseObject constructor.
			if (TestDriver.compareRelease(DATABASEVERSION,">=","7.6")){
				res1 = runStatement.executeQuery("select SCHEMANAME,tablename,Tabletype from tables where type = 'SYSTEM'");
			}
			else {
				res1 = runStatement.executeQuery("select OWNER,tablename,Tabletype from tables where type = 'SYSTEM'");
			}
			while (res1.next() ){
				// add each Table to the list
				systemTableList.add(new DatabaseObject(res1.getString(1),res1.getString(2),res1.getString(3)));
			}
			String objectname = null;
			// the table names may be quoted, so '"' is removed before
			// checking the exclusionlist.
			DatabaseObject DBObject1;
			int systemtablecount = systemTableList.size();
			// Iterates over an array snapshot so that removing excluded entries from
			// systemTableList inside the loop does not shift or skip the remaining elements.
			Object[] itSystabList1 = systemTableList.toArray();
			for (int i1 = 0; i1<systemtablecount; i1++){
				DBObject1 = (DatabaseObject) itSystabList1[i1];
				// Names are upper-cased and stripped of '"' before the lookup, so entries in the
				// excludedSystabs parameter only match when written in upper case without quotes.
				objectname = DBObject1.getObjectName().toUpperCase().replaceAll("\"","");
				if (excludedSystabs.containsKey(objectname))
					systemTableList.remove(DBObject1);
			}

			System.out.println("Testrun: \t"+testrunname);
			System.out.println("Usercount: \t"+USERCOUNT+"(Parameter: USERCOUNT)");
			System.out.println("Unicode: \t"+UNICODE);
			System.out.println("Tablecount: \t"+systemTableList.size());
			System.out.println("Stop on Error: \t"+getParameterString("StopOnError","0")+"  (Parameter: StopOnError)");
			System.out.println("Known Errors: \t"+WARNINGONLY+"  (Parameter: WARNINGONLY)");
			addMessage("",'I',"Testrun: \t"+testrunname+"\nUsercount: \t"+USERCOUNT+"(Parameter: USERCOUNT)"+"\nUnicode: \t"+UNICODE+"\nTablecount: \t"+systemTableList.size()+"\nStop on Error: \t"+getParameterString("StopOnError","0")+"  (Parameter: StopOnError)"+"\nKnown Errors: \t"+WARNINGONLY+" (Parameter: WARNINGONLY)");
			
			//check for truncated viewnames
			Iterator it11;
			it11 = systemTableList.iterator();
			StringBuffer dummySB = new StringBuffer();
			dummySB.append("The following view names are truncated:\n"+"new name"+"\t\t\t\t"+"old name\n");
			boolean dummySBhasContent = false;
			while (it11.hasNext()){
				systemTable=(DatabaseObject) it11.next();
				if (systemTable.getViewNameTruncated()){
					dummySBhasContent = true;
					dummySB.append(""+systemTable.getObjectViewName()+"");
					// Pads names shorter than 32 characters by one space to keep the two columns
					// of the report roughly aligned.
					if (systemTable.getObjectViewName().length() < 32)
						dummySB.append(" ");
					dummySB.append(""+"\tv_"+systemTable.getObjectOwner()+"_"+systemTable.getObjectName().replaceAll("\"", "")+"\n");
				}
			}
			if (dummySBhasContent)
				addMessage("Truncated view names",'I',""+dummySB.toString());
			// collect data for all system tables from databace
			String Query1 = "select * from ";
			String Query = "";
			it11 = systemTableList.iterator();
			while (it11.hasNext()){
				systemTable=(DatabaseObject) it11.next();
				try {
					Query=Query1+systemTable.getObjectIdentifier();
					res1 = runStatement.executeQuery(Query);
					systemTable.setColumnList(res1.getMetaData());
				}
				catch (Exception ex1){
					addMessage("Data collection SQL-statement "+runStatement.getSqlString()+" failed",'E',ex1.toString());
					// Any system table that cannot be read aborts the whole test before the test
					// users are created.
					throw new TestCaseException("Data collection SQL-statement "+runStatement.getSqlString()+" failed");
				}
			}
			System.out.println(systemTableList.size()+" System Tables/Views found");
			System.out.println("DataCollection completed");

			// create users
			for (int i = 1; i<=USERCOUNT; i++)
				TestUserList.add(TESTUSERNAME+i);

			// delete first for cleanup
			String dropUser1 = "Drop user ";
			// Users left over from an earlier aborted run are dropped first, with errors ignored,
			// so that the create statements below do not fail on existing users.
			Iterator itu = TestUserList.iterator();
			while (itu.hasNext()) {
				runStatement.executeUpdateIgnoreErrors(dropUser1+itu.next());
			}
			//recreate users
			Iterator it = TestUserList.iterator();
			while (it.hasNext()){
				String username = (String) it.next();
				// The password equals the user name; the thread constructor below relies on this
				// by passing testuser for both.
				runStatement.execute("create user "+username+" Password "+username+" DBA not exclusive");
			}

			//close the DBAconnection
			runStatement.close();
			// The DBA connection is closed before the readers start, so only the test users are
			// connected during the parallel part.
			DatabaseConnection.close();

			tests= new QueryTests(this, testrunname,((TestDatabaseSap)getDatabase()),  systemTableList, DBAConnectionInternalProperties, USERCOUNT, false, WARNINGONLYLIST);
			
			//read system tables with more parallel users
			testThreadGroup = new ThreadGroup("testThreadGroup");
			it11 = TestUserList.iterator();
			Thread[] testThreadArray = new Thread[USERCOUNT];
			int i = 0;
			while (it11.hasNext()) {
				String testuser = (String) it11.next();
				// start a thread for an individual user
				testThreadArray[i] = new SystemTablesMultiUSerThread(testThreadGroup, i,testuser,testuser, this);
				i++;
			}
			// startup the system table readers
			for (int j = 0; j< testThreadArray.length; j++){
				testThreadArray[j].start();
			}
			// wait until all threads are finished
			synchronized (testThreadGroup){
				// Polls every 10 ms until no thread of the group is alive; wait() releases the
				// group monitor while waiting, and the loop re-checks activeCount() after each
				// timeout.
				while(testThreadGroup.activeCount()>0){
					testThreadGroup.wait(10);	
				}
			}
		}
		catch (Exception ex1) {
			// An exception after the threads were started stops any readers still running before
			// the error is reported and the users are dropped.
			if (testThreadGroup != null)
				testThreadGroup.stop();
			handleExceptions(ex1);
			System.gc();
		}
		finally {
			// The users are always dropped over a fresh DBA connection, because the earlier
			// connection is closed or may never have been opened; a failure to connect here is
			// silently ignored.
			try {
				if (DatabaseConnection != null)
					DatabaseConnection.close();
			}
			catch (Exception ex2){}
			try {
				//connect DBA
				DatabaseConnection = getDatabase().connect(DBAConnectionInternalProperties);
				runStatement = new TestStatement(null,DatabaseConnection);
				//Delete the TestUser created
				String dropUser = "Drop user ";
				Iterator it1 = TestUserList.iterator();
				while (it1.hasNext()) {
					try {
						// Each drop is tried on its own, so one failing user only adds a warning
						// and does not keep the others from being dropped.
						runStatement.executeUpdate(dropUser+it1.next());
					}
					catch (Exception ex1){
						addMessage(nextStep("")+"The SQL-statement "+runStatement.getSqlString()+" failed",'W',ex1.toString());
					}
				}
				DatabaseConnection.commit();
				DatabaseConnection.close();
			}
			catch (Exception ex1){}
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.sapdb.testframe.testcase.TestCase#getTestClassId()
	 */
	static public String getTestClassId() {
		return "SystemTablesMultiUser";
	}

	public String getLogFile() {
		// tests is only set in run() after data collection, so before that this call dereferences
		// null.
		return this.tests.getLogFile();
	}
}
