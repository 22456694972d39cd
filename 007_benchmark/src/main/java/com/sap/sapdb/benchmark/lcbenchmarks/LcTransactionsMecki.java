/*
 * Benchmarks object transactions against a test database and reports how long each one takes.
 * run() drives a fixed order: startUp recreates a dedicated test user and opens the connections,
 * createTables builds the RESULTS table, getMachineInfo records CPU count and memory, and four
 * timed transaction sequences run through the inherited pr* helpers. Each sequence stores its
 * elapsed milliseconds in memory and in RESULTS, and writeResultsToProtocol then reads RESULTS
 * back into a formatted summary. Most steps catch and log their own exceptions, so a failure in
 * one step leaves later steps running on whatever state earlier steps managed to set up.
 */
package com.sap.sapdb.benchmark.lcbenchmarks;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.benchmark.common.DBDescription;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.lctest.Oid;
import com.sap.sapdb.lctest.PrimaryTest;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestStatementMonitor;
import com.sap.sapdb.testframe.driver.TestStatementMonitorException;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Execute;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Test class that runs a set of object transactions
 * and measures their runtime.
 */
public class LcTransactionsMecki extends PrimaryTest {

    /**
     * Printed in the start banner of run().
     */
    public static final String VERSION = "1.0";
	
    /**
     * Sizes mResults; storeResultsInJava increments the counter before storing, so the first
     * record lands at index 1.
     */
    final private static int MAXNOSTATEMENTS = 500;	// maximal supported number of stored results
    final private static int MAXSTMT_GROUPS = 120;	// maximal supported number of different statement groups
    /**
     * Static and read from the "TraceLevel" parameter in run(); printInfo compares every message
     * level against it.
     */
    public static int mTraceLevel;
    private static String mUserType = null;
    private static boolean mTraceOn;
    private static String mHostName;
    private static int mTestNumber = 0;
    
    /**
     * Built in startUp on the measurement connection.
     */
    private TestStatementMonitor mMonitor = null;
    /**
     * Opened as the test user with auto-commit off; startUp uses it to look up the task ID of its
     * own session.
     */
    private Connection mExclusiveConnection = null;	
    private TestStatement mExclusiveStatement = null;			
    /**
     * Stays 0 when the task lookup in startUp returns no row.
     */
    private int mStatementTaskId = 0;		
    /**
     * Second test-user session, also with auto-commit off, whose task ID goes into
     * mPrepStatementTaskId.
     */
    private Connection mPrepExclusiveConnection = null;	
    private TestPreparedStatement mPrepExclusiveStatement = null;			
    private int mPrepStatementTaskId = 0;		
    /**
     * storeResultsInJava inserts every result row through this connection.
     */
    private Connection mMeasureConnection = null;	
    private TestStatement mMeasureStatement = null;
    /**
     * Opened first as the framework user to recreate the test user, then reopened as that test
     * user; createTables and both RESULTS readers use its statement.
     */
    private Connection mMainConnection = null;
    private TestStatement mMainStatement = null;
    private Random mRandomGenerator = new Random();

    /**
     * Credentials of the user that startUp drops and recreates before each run.
     */
    private static final String mExUser = "LCTRANS";
    private static final String mExPassword = "LCTRANS";
    
    /**
     * Created lazily by the first successful executeDBMCmd call and reused afterwards.
     */
    private DBM mDBMan = null; 				//Database Manager: Necessary for communication with DBManager 
    /**
     * Holds machine and kernel facts under keys such as cpu_count and main_memory;
     * writeResultsToProtocol prints the first two.
     */
    private Properties mDefResult;			//Properties store the collected data
    /**
     * Scratch record that storeResultsInJava overwrites for each result and then clones.
     */
    private Properties mOneResultRecord;			//Properties store the collected data
    private Properties[] mResults = new Properties[MAXNOSTATEMENTS]; //holds all Properties (queries, results database)
    private int mTestRunId = 0;
    /**
     * Also serves as the TRANS_CNT value written to RESULTS.
     */
    private int mStatementCounter = 0;		//holds number of statements which are stored permanently in the database.
    private String mStmtDescription = "";
    
    
    private static TestDatabaseSap mTestDB = null;
    private static DBDescription mDbdescription = null;
    private static ServerNode mServernode = null;
    private static String mKernelVersion;	
      
	/**
	 * Container number passed to every container and object helper call in the transactions.
	 */
	protected int containerNo = 1;
	/**
	 * executeTrans1 creates each object with objLength1 and then updates it to objLength2.
	 */
	protected int objLength1=1000;
	protected int objLength2=2000;


	/**
	 * Constructor method.
	 * @exception SQLException
	 * @exception TestDatabaseException
	 */	
    public LcTransactionsMecki () 
    throws SQLException, TestDatabaseException  {
    }
    
    /**
     *  @return Timeout (always 0)
     */
    public static long getTimeout() {
        // 0 is returned unconditionally.
        return 0L;
    }
	
    /**
     * Delegates the preparation to PrimaryTest.
     */
	public static void prepare() 
    throws TestCaseException {
		PrimaryTest.prepare();
	}
    
    /**
     * Implements the actual test case execution.
     * This method uses testframework services like e.g. printInfo and database connections.
     * The parameters are read from property file.
     */
    public void run () {	

        // Any exception from parameter reading through result output ends the run with a logged
        // error; the finally block still closes everything.
        try {
	        // Read parameters from property file
	        mTraceLevel = getParameterInt("TraceLevel",2);
	        mTraceOn = getParameterBoolean("TraceOn", false);
	        // Falls back to the JVM's user.name when the parameter is absent.
	        mUserType = getParameterString("benchmark.case.user", System.getProperty("user.name"));
	        
            printInfo(1, "LcTransactions", "*************************************************");
            printInfo(1, "LcTransactions", "Starting LcTransactions - Version: " + VERSION);
            printInfo(1, "LcTransactions", "*************************************************");
	        printInfo(2, "LcTransactions", "TraceLevel    = " + mTraceLevel);
	        printInfo(2, "LcTransactions", "TraceOn       = " + mTraceOn);
	        printInfo(2, "LcTransactions", "TestUser      = " + mUserType + "\n");

	        //==============================================================================================
	        
            setStatus("Creating DB users and connections");

            // Must come first: createTables and the result readers use mMainStatement, and
            // storeResultsInJava uses mMeasureConnection and mOneResultRecord, all set here.
            startUp();    // creates the test user and the connections
            createTables();
            // Created before getMachineInfo, which writes into it without a null check.
            mDefResult = new Properties();	
			

            // -------------------  Change the following block ---------------------
            getMachineInfo();
            setStatus("Executing transaction 1");
            // Each transaction catches its own exceptions, so a failing one does not prevent the
            // later ones or the summary.
            executeTrans1();
            executeTrans2();
            executeTrans3();
            executeTrans4();
            // ---------------------------------------------------------------------

            // write results to communication node
            writeResultsToProtocol();
            addGlobalMessage("run()",'I',"End of measurements! ");
	    }
        catch (Exception e) {
        	addGlobalMessage("Method run", 'E', "Exception: " + e.getClass() + e.getMessage());
            System.out.println("Method run Exception: " + e.getClass() + e.getMessage());
	    } finally {
			// Each close sits in its own try, so a field left null by a failed startUp, or a close
			// that throws, does not skip the remaining cleanup.
			try { mMainStatement.close(); } catch (Exception e) { }
			try { mExclusiveStatement.close(); } catch (Exception e) { }
			try { mMeasureStatement.close(); } catch (Exception e) { }
			try { mPrepExclusiveStatement.close(); } catch (Exception e) { }
			try { StorableObject.closeConnection(); } catch (Exception e) { }

			// Each connection is committed before it is closed, so pending work on the
			// auto-commit-off sessions is kept.
			try { mMainConnection.commit(); } catch (Exception e) { }
			try { mMainConnection.close(); } catch (Exception e) { }
			try { mExclusiveConnection.commit(); } catch (Exception e) { }
			try { mExclusiveConnection.close(); } catch (Exception e) { }
			try { mMeasureConnection.commit(); } catch (Exception e) { }
			try { mMeasureConnection.close(); } catch (Exception e) { }
			try { mPrepExclusiveConnection.commit(); } catch (Exception e) { }
			try { mPrepExclusiveConnection.close(); } catch (Exception e) { }
			try { StorableObject.closeConnection(); } catch (Exception e) { }
        }
    }

	/*
	 * cleans up after execution
	 */
	public static void cleanUp() 
	throws TestCaseException {
				
		// Delegates to the framework cleanup, then prints the class identifier.
		PrimaryTest.cleanUp();
        System.out.println("End of " + getTestClassId());
	}
	
	/*
	 * return a descriptive text for identification 
	 */
	public static String getTestClassId() {
		return "LcTransactions";
	}

	
	/**
	 * first transactions - test with var objects
	 */
	public void executeTrans1() {
		// The timed span covers the container creation plus 10 cycles of create, read, update,
		// read and release, all on session 1.
		try
		{
        	// Wall-clock milliseconds; the console prints between lStart and lEnd are included in
        	// the measured runtime.
        	long lStart = System.currentTimeMillis();		// just measure time
        	System.out.println("lStart = " + lStart);
        	
        	// A trailing 0 is passed wherever the step should succeed; executeTrans2 passes
        	// negative codes where its own comments name an expected failure.
        	prCreateContainer(1, 1, "testteam", containerNo, 0);

			for (int i = 0; i < 10; i++)
			{
				// Created with objLength1 (1000) and updated below to objLength2 (2000), so each
				// cycle reads the object at both lengths.
				Oid oid = prCreateMyvarobj(1, "testteam", containerNo, objLength1, 0);

				prReadMyvarobj(1, "testteam", containerNo, oid, 0);

				prUpdateMyvarobj(1, "testteam", containerNo, oid, objLength2, 0);
				prReadMyvarobj(1, "testteam", containerNo, oid, 0);
				
				prRelease(1, oid, 0);
			}
			
        	long lEnd = System.currentTimeMillis();		// just measure time
        	System.out.println("lEnd = " + lEnd);
        	long lRuntime = lEnd - lStart;
        	System.out.println("lRuntime = " + lRuntime);
        	// Any exception skips this call, so a failed transaction leaves no result row.
        	storeResultsInJava(1, lRuntime, "first Transaction - var Objects");
		} catch (Exception e) {
			System.out.println (e.getMessage());
    	}
	}

	/**
	 * second transactions - test with normal objects
	 */
	public void executeTrans2() {
		try
		{
        	long lStart = System.currentTimeMillis();		// just measure time
        	System.out.println("lStart = " + lStart);

        	// The container is created with 3 as its second argument, where executeTrans1 passes
        	// 1.
        	prCreateContainer(1, 3, "testteam", containerNo, 0);

			// Two objects are created with 1000 and 1001 and committed together before the lock
			// sequence starts.
			Oid oid = prCreateMyobj(1, "testteam", containerNo, 1000, 0);

			Oid oid2 = prCreateMyobj(1, "testteam", containerNo, 1001, 0);

			prCommit(1);

            // The checks run in a fixed order: no lock yet, lock by session 1, lock confirmed, a
            // lock attempt by session 2 with an expected -51, and no lock for session 2; a failed
            // check throws and ends the transaction.
            if (prIsLocked(1, oid, 0)) {
             	// The TestCaseException is caught below and logged, so no runtime is stored for
             	// this transaction.
             	throw new TestCaseException("USER1 should not have a lock on object (OID: " + oid.getPno() + "," + oid.getPagePos() + "," + oid.getClassId() + ").");
            }
			prLock(1, oid, 0);

            if (!prIsLocked(1, oid, 0)) {
             	throw new TestCaseException("USER1 should have a lock on object (OID: " + oid.getPno() + "," + oid.getPagePos() + "," + oid.getClassId() + ").");
            }

			prLock(2, oid, -51);

            if (prIsLocked(2, oid, 0)) {
             	throw new TestCaseException("USER2 should not have a lock on object (OID: " + oid.getPno() + "," + oid.getPagePos() + "," + oid.getClassId() + ").");
            }

			prRelease2(1, oid, 0);

			// oid2 is deleted first without a lock (expected -28006), then locked and deleted, so
			// both outcomes of the delete are exercised.
			prDelete(1, oid2, -28006);    // no catalog object

			prLock(1, oid2, 0);

			prDelete(1, oid2, 0);

			prCommit(1);

			// After session 1 commits the delete, session 2 expects -28819; after its own commit,
			// the same lock expects -28814.
			prLock(2, oid2, -28819);    // object deleted

			prCommit(2);

			prLock(2, oid2, -28814);    // invalid OID
			
        	long lEnd = System.currentTimeMillis();		// just measure time
        	System.out.println("lEnd = " + lEnd);
        	long lRuntime = lEnd - lStart;
        	System.out.println("lRuntime = " + lRuntime);
        	// Stored under test number 2; the other three transactions pass 1.
        	storeResultsInJava(2, lRuntime, "second Transaction - objects");
		} catch (Exception e) {
			System.out.println (e.getMessage());
			addGlobalMessage("executeTrans2()", 'E', "Exception: " + e.getClass() + e.getMessage());
    	}
	}

	/**
	 * third transactions - test with normal objects
	 */
	public void executeTrans3() {
        final int MYOBJ_SMALL = 3;
        final int MYOBJ_MEDIUM = 4;
        final int MYOBJ_LARGE = 5;
        final int MYOBJ_HUGE = 6;
		try
		{
        	long lStart = System.currentTimeMillis();		// just measure time
        	System.out.println("lStart = " + lStart);

        	// Only class 5 (MYOBJ_LARGE) is used, for the container and for every object in the
        	// loop.
        	prCreateContainer(1, MYOBJ_LARGE, "testteam", containerNo, 0);

			// Ten cycles of create, read, update, read and drop on a single object each time.
			for (int i = 0; i < 10; i++)
			{
				Oid oid = prCreateMyObj(1, MYOBJ_LARGE, "testteam", containerNo, 0);

				prReadMyObj(1, MYOBJ_LARGE, oid, 0);

				prUpdateMyObj(1, MYOBJ_LARGE, oid, 0);
				prReadMyObj(1, MYOBJ_LARGE, oid, 0);
				
				prDropMyObj(1, MYOBJ_LARGE, oid, 0);
			}
			
        	long lEnd = System.currentTimeMillis();		// just measure time
        	System.out.println("lEnd = " + lEnd);
        	long lRuntime = lEnd - lStart;
        	System.out.println("lRuntime = " + lRuntime);
        	storeResultsInJava(1, lRuntime, "3rd Transaction - normal Objects");
		} catch (Exception e) {
			// Unlike executeTrans2, errors here reach only the console, not the global message
			// log.
			System.out.println (e.getMessage());
    	}
	}

	/**
	 * 4. transactions - test with normal objects
	 */
	public void executeTrans4() {
        final int MYOBJ_SMALL = 3;
        final int MYOBJ_MEDIUM = 4;
        final int MYOBJ_LARGE = 5;
        final int MYOBJ_HUGE = 6;
        // Passed as the repeat count to prReleaseMyObjMultiple below.
        final int NO_OF_OPERATIONS = 10;
		try
		{
			System.out.println("trans4: NO_OF_OPERATIONS = " + NO_OF_OPERATIONS);

        	long lStart = System.currentTimeMillis();		// just measure time
        	System.out.println("trans4: lStart = " + lStart);

        	prCreateContainer(1, MYOBJ_LARGE, "testteam", containerNo, 0);

			Oid oid = prCreateMyObj(1, MYOBJ_LARGE, "testteam", containerNo, 0);

			// One object is created and then handed to the helper with a count of 10; the timing
			// covers container creation, object creation and these operations.
			prReleaseMyObjMultiple(1, MYOBJ_LARGE, NO_OF_OPERATIONS, oid, 0);
			
        	long lEnd = System.currentTimeMillis();		// just measure time
        	System.out.println("trans4: lEnd = " + lEnd);
        	long lRuntime = lEnd - lStart;
        	System.out.println("trans4: lRuntime = " + lRuntime);
        	storeResultsInJava(1, lRuntime, "4rd Transaction - normal Objects released multiple");
		} catch (Exception e) {
			System.out.println (e.getMessage());
    	}
	}

    /*
     * extends the given String with trailing characters to the given length (left form)
     */
    private String paddTo( String str, int len )
    {
      // Left-justifies: "abc" with len 5 becomes "abc  ", and "abcdef" with len 3 becomes "abc".
      int l = str.length();
      if( l < len )
      {
        char[] ca = new char[ len - l];
        Arrays.fill( ca, ' ' );
        return str + new String( ca );
      }
      else if( l == len )
        return str;
      else
        return str.substring( 0, len );
    }
    
    /*
     * copies the results into the MyQA database
     */
    private void writeResultsToMyQADB() {
        // Copies each RESULTS row over the StorableObject connection and commits once after the
        // loop; an exception stops the loop before that commit, and it is only logged.
        long lTransCnt = 0;
        long lRuntime = 0;
        String lTransDesc = "";
        String lSql = "";
        Statement lStmt = null;
        
		try {
	    	lStmt = StorableObject.getConnection().createStatement();

        	// select all stored results
        	ResultSet rs = mMainStatement.executeQuery("SELECT * FROM RESULTS");

        	while ( rs.next() ) {
        		lTransCnt = rs.getInt("TRANS_CNT");
        		lTransDesc = rs.getString("TRANS_DESCRIPTION");
        		lRuntime = rs.getLong("RUN_TIME");
        		Timestamp lTimestamp = rs.getTimestamp("DATE_TIME");
    			// Uses the INSERT ... SET form; the timestamp is written in the Timestamp.toString
    			// format.
    			lSql = "INSERT lcbench_results set " +
						"TRANS_CNT = " + lTransCnt +
    					", trans_description = '" + lTransDesc + "'" +
						", run_time = " + lRuntime +
    					", DATE_TIME = '" + lTimestamp + "'";
				System.out.println("lSql: " + lSql);
	    		lStmt.executeUpdate(lSql);
        	}
        	StorableObject.getConnection().commit();
        }
        catch (Exception e){
    		addGlobalMessage("writeResultsToMyQADB()", 'E', "ERROR while storing results: " + e.getClass() + e.getMessage());
            System.out.println("writeResultsToMyQADB() -- ERROR while storing results: " + e.getClass() + e.getMessage());
        }
    }

    /*
     * write the results to communication node
     */
    private void writeResultsToProtocol() {
        // Builds one text block (machine info, header lines, one row per RESULTS entry) and passes
        // it to printInfo as a single message.
        long lTransCnt = 0;
        long lRuntime = 0;
        String lStmtDesc = "";
        
        StringBuffer lOutString = new StringBuffer();

        try {
        	// Shows -1 when getMachineInfo could not determine a value, and "null" when the key
        	// was never set.
        	lOutString.append("MACHINE INFO: CPUs       : " + mDefResult.getProperty( "cpu_count".toString() ) + "\n");
        	lOutString.append("                 Main Memory: " + mDefResult.getProperty( "main_memory".toString() ) + " KB \n");
        	lOutString.append("----------------------------------------------------------- \n");

        	// ------------------  RESULTS SUMMARY  ------------------
        	lOutString.append("RESULT SUMMAY: \n");
        	lOutString.append("----------------------------------------------------------------- \n");
        	lOutString.append("query    transaction description                     runtime (ms) \n");
        	lOutString.append("----------------------------------------------------------------- \n");

        	ResultSet rs = mMainStatement.executeQuery("SELECT * FROM RESULTS");

        	while ( rs.next() ) {
        		lTransCnt = rs.getInt("TRANS_CNT");
        		lStmtDesc = rs.getString("TRANS_DESCRIPTION");
        		lRuntime = rs.getLong("RUN_TIME");
    			// Row layout: counter right-justified to 3, three spaces, description cut or
    			// padded to 45, runtime right-justified to 12; a runtime of 57 becomes ten spaces
    			// followed by "57".
    			lOutString.append(paddToRightJustified(String.valueOf(lTransCnt), 3) + "   " + paddTo(lStmtDesc, 45) + paddToRightJustified(String.valueOf(lRuntime),12) + "\n");
        	}
			// Level 2 goes to the global log unconditionally and to the console at the default
			// trace level.
			printInfo(2, "RESULT SUMMARY: ", lOutString.toString());
        }
        catch (Exception e){
    		addGlobalMessage("writeResultsToProtocol()", 'E', "ERROR: " + e.getClass() + e.getMessage());
            System.out.println("writeResultsToProtocol() -- ERROR: " + e.getClass() + e.getMessage());
        }
    }

    /*
     * Issue a command against the dbmanager.
     * returns the result of the command
     */
    public String executeDBMCmd(String pCmd) {
       
      String logon = "";
      String mHost = "";
      String mName = "";
      
      try {
		mHost = getDatabase().getHost();
		mName = getDatabase().getName();
		int mPort = getDatabase().getPort();
        // The manager is kept only after its logon succeeds, so a failed logon is retried on the
        // next call.
        if (mDBMan == null) {//first time call
        	DBM lDBMan = DBM.dbDBM(mHost+":"+mPort, mName);
        	logon = "USER_LOGON DBM,DBM";
            lDBMan.cmd (logon);
            mDBMan = lDBMan;
        }
        return this.mDBMan.cmd(pCmd);
      }
      catch (Exception e) {
         addGlobalMessage("executeDBMCmd()", 'W', "Problem with command \'"+pCmd+"\' --> Exception: "+e.getMessage()+"\n"+e.getClass());
         // Any failure is logged as a warning and reported to the caller as the literal string
         // "error".
         return("error");
      }	//catch
    }	//executeDBMCmd()
    
	/**
	 * creates the test user and the connections used for the measurements
	 */
	private void startUp() {	 
	// -------------------------------------------------------------------- 
	// The following statements use a framework connection
	// -------------------------------------------------------------------- 
	    try {
		    // A framework-user connection is needed only to drop and recreate the test user; it is
		    // closed right after.
		    mMainConnection = getDatabase().connect(getUser(), getPassword());
		    mMainStatement = new TestStatement(null, mMainConnection);

		// Exceptions are disabled for the drop so a missing user does not abort startUp, then
		// re-enabled so a failing create does.
		mMainStatement.enableExceptions(false);
		mMainStatement.executeUpdate("Drop user " + mExUser);
		mMainStatement.enableExceptions(true);
		mMainStatement.executeUpdate("Create user " + mExUser + " password " + mExPassword + " dba not exclusive");
		mMainStatement.close();
		mMainConnection.close();

	    // All later connections log on as the test user, so RESULTS is created in that user's
	    // schema.
	    mMainConnection = getDatabase().connect(mExUser, mExPassword);
	    mMainStatement = new TestStatement(null, mMainConnection);

    		// -------------------------------------------------------------------- 
    		// The following statements work on the test database
    		// -------------------------------------------------------------------- 
    		mExclusiveConnection = getDatabase().connect(mExUser, mExPassword);
    		mExclusiveConnection.setAutoCommit(false);
    		mExclusiveStatement = new TestStatement (null, mExclusiveConnection);

    		mPrepExclusiveConnection = getDatabase().connect(mExUser, mExPassword);
    		mPrepExclusiveConnection.setAutoCommit(false);
    		// The join on session selects the process of the querying session itself; column 1 of
    		// the first row is taken as its task ID.
    		mPrepExclusiveStatement = new TestPreparedStatement (null, mPrepExclusiveConnection, "select process from dba.transactions, connectparameters where transactions.session = connectparameters.session");
    		ResultSet rs = mPrepExclusiveStatement.executeQuery();
    		if (rs.next()) {
    			mPrepStatementTaskId = rs.getInt(1);
    			printInfo(2,"LcTransactionsMecki","startUp() : Prepared statements to be measured use task ID: " + mPrepStatementTaskId );
    		} else {
    			addGlobalMessage("startUp()", 'E', "Cannot determine TASK ID for prepared statements!" );
    		}
    		// Only the statement is closed; the connection stays open until run() finishes.
    		mPrepExclusiveStatement.close();
    		
    		mMeasureConnection = getDatabase().connect(mExUser, mExPassword);
    		mMeasureStatement = new TestStatement (null, mMeasureConnection);
    		mMonitor = new TestStatementMonitor(mMeasureConnection, getDatabase().getHost(), getDatabase().getName(), getDatabase().getPort());
    		// Same self-lookup on the exclusive session; unlike the query above, it names the
    		// transactions table without a schema prefix.
    		rs = mExclusiveStatement.executeQuery ("select process from transactions, connectparameters where transactions.session = connectparameters.session");
    		if (rs.next()) {
    			mStatementTaskId = rs.getInt(1);
    		}
    		printInfo(2,"LcTransactions","startUp() : Statements to be measured use task ID         : " + mStatementTaskId );    		

			// Created only after every connection step succeeded; if startUp throws earlier, it
			// stays null and storeResultsInJava's attempts fail inside its own catch.
			mOneResultRecord = new Properties();	
    		// load the JDBC driver
    		Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
      
        } catch (TestDatabaseException tde) {
        		// Every failure is logged and swallowed, so run() continues with whichever
        		// connections were opened.
        		addGlobalMessage("LcTransactions", 'E', "startUp() method failed with TestDatabaseException: "+tde.getClass()+tde.getMessage());
        } catch (SQLException se) {
        		addGlobalMessage("LcTransactions", 'E', "startUp() method failed with SQLException: "+se.getClass()+se.getMessage());
	    } catch (TestStatementMonitorException tsme) {
    		addGlobalMessage("LcTransactions", 'E', "startUp() method failed with TestStatementMonitorException: "+tsme.getClass()+tsme.getMessage());
	    } catch (Exception e) {
    		addGlobalMessage("LcTransactions", 'E', "startUp() method failed with Exception: "+e.getClass()+e.getMessage());
	    }
  } // End of startUp()

	
	/**
	 * Determines the number of CPUs and the size of the main memory (KB)
	 * and stores them in mDefResult
	 */
	public void getMachineInfo () {
		int CPU = 0;
		long MEMORY = 0;
	
        /**
         * First I need the TOOL environment variable and the name of the
         * file separater (to be OS independent)
         */ 
        String sDevTool = System.getProperty("env.tool");
        // Without env.tool the method still continues, and the command strings below then start
        // with the text "null".
        if (sDevTool == null)
        {
          printInfo(2, "getMachineInfo()","Environment variable TOOL not defined.");
        }
      
        String sFileSep = System.getProperty("file.separator");
      
      
        /**
         * First run machineInfo using TOOL environment variable 
         */
        String sCommand = sDevTool + sFileSep + "bin" + sFileSep + "machineInfo";
        // One buffer collects the tool output for both commands; it is cleared before the second
        // run.
        StringBuffer ProcessOutput = new StringBuffer();
        Execute SystemProcess = null;
      
        SystemProcess = new Execute(sCommand, null, ProcessOutput);
        SystemProcess.exec();
        
        // Scans whitespace-separated tokens for "PROCESSORS:" and parses the next token; output
        // "PROCESSORS: 4" gives CPU = 4. A non-numeric value, or a keyword as the last token,
        // throws out of this method into run().
        StringTokenizer st= new StringTokenizer(ProcessOutput.toString());
        while (st.hasMoreTokens())
		{
        	if (st.nextToken().equalsIgnoreCase("PROCESSORS:"))
			{
        		CPU = new Integer(st.nextToken().toString()).intValue();
				break;
			}
		}
        
        // 0 means the keyword was never found and is stored as -1.
        if (CPU == 0)
		{
        	printInfo(2, "getMachineInfo()","WARNING: Could not get number of CPUs!");
    		CPU = -1;
	        mDefResult.setProperty( "cpu_count".toString(), String.valueOf(CPU) );
		}
		else
		{
			printInfo(2, "getMachineInfo()","CPU's for this System: " + CPU);
	        mDefResult.setProperty( "cpu_count".toString(), String.valueOf(CPU) );
		}


        /**
         * Then run machineInfo -T to get the main memory size 
         */
        sCommand = "";
        // Cleared so the memory output is not parsed after the processor output.
        ProcessOutput.setLength(0);
        sCommand = sDevTool + sFileSep + "bin" + sFileSep + "machineInfo -T";
        SystemProcess = new Execute(sCommand, null, ProcessOutput);
        SystemProcess.exec();
        
        st= new StringTokenizer(ProcessOutput.toString());
        String nextOne;
        // Only the first token is checked, so the memory size is read only when the output begins
        // with "TOTAL_MEMORY(KBytes):"; "?" yields -1.
        if (st.hasMoreTokens())
		{
        	if (st.nextToken().equalsIgnoreCase("TOTAL_MEMORY(KBytes):"))
        	{
        		nextOne = st.nextToken();
        		if (nextOne.equalsIgnoreCase("?"))
        		{
        			MEMORY = -1;
        		}
        		else
        		{
        			MEMORY = new Integer(nextOne.toString()).intValue();
        		}
        	}
		}
        
        // Not found and reported-unknown both end up stored as -1.
        if (MEMORY == 0)
		{
        	printInfo(2, "getMachineInfo()","WARNING: Could not get size of MAIN MEMORY!");
        	MEMORY = -1;
	        mDefResult.setProperty( "main_memory".toString(), String.valueOf(MEMORY) );
		}
		else
		{
			printInfo(2, "getMachineInfo()","MAIN MEMORY on this System: " + MEMORY + " KB");
	        mDefResult.setProperty( "main_memory".toString(), String.valueOf(MEMORY) );
		}
	}
	
	/**
	 * creates tables which must not exist earlier to write my results
	 */
	private void createTables() {
		// If the table already exists, the SQLException is logged and the run continues with the
		// existing table.
		try {
		  // DATE_TIME fills itself at insert time; storeResultsInJava never sets it.
		  mMainStatement.executeUpdate("CREATE TABLE RESULTS (TRANS_CNT FIXED(4), TRANS_DESCRIPTION VARCHAR(100),  DATE_TIME TIMESTAMP DEFAULT TIMESTAMP, RUN_TIME FIXED (20))");
		  printInfo(2,"createTables()","Creating results table");
		} catch (SQLException se) {
    		addGlobalMessage("createTables()", 'E', "SQLException: " + se.getClass() + se.getMessage());
		}
	}
	
	/**
	 * stores the results both in program's memory and in same database
	 * @param pTestNumber is number of the transaction executed
	 * @param pRuntime is the time as duration in milliseconds
	 * @param pStmtDesc is the description of the transaction
	 */
	private void storeResultsInJava(int pTestNumber, long pRuntime, String pStmtDesc) {
        try {
        	// Incremented first, so the RESULTS rows get TRANS_CNT 1, 2, 3, 4 in call order, while
        	// pTestNumber (1, 2, 1, 1) goes only into the in-memory record.
        	mStatementCounter++;
        	mOneResultRecord.setProperty( "trans_cnt".toString(), String.valueOf(pTestNumber) );
			// The in-memory description is wrapped in single quotes; the SQL text below adds its
			// own quotes instead.
			mOneResultRecord.setProperty( "trans_description".toString(), "'" + pStmtDesc + "'");   // Property.setProperty(keys/values) only allow Strings
        	mOneResultRecord.setProperty( "run_time".toString(), String.valueOf(pRuntime) );
        	// Cloned because mOneResultRecord is reused; each slot keeps its own key table.
        	mResults[mStatementCounter] = (Properties)mOneResultRecord.clone();

            String lSqlString = "insert RESULTS set " +
    			" trans_cnt = " + mStatementCounter + 
    			", trans_description = '" + pStmtDesc + "'" +
    			", RUN_TIME = " + pRuntime;
            
            // Runs on the measurement connection; finally closes the statement even when execute
            // throws.
            TestPreparedStatement myPrepStatement = new TestPreparedStatement(null, mMeasureConnection, lSqlString);
            try {
                myPrepStatement.execute();
            } finally {
                myPrepStatement.close();
            }
        } catch (Exception e) {
           System.out.println("storeResultsInJava(): " + e.getClass() + e.getMessage());
           addGlobalMessage ("storeResultsInJava()", 'E', "Exception: "+e.getClass() + e.getMessage());
	    }
	}

	/**
	 * determines a property if it is existing in the file otherwise default value is taken.
	 */
	public String getPropertyWithDefault(String key, String defaultVal) {
  	    // Thin wrapper over getParameterString with the same default behavior.
  	    return getParameterString(key, defaultVal);
	}
	
	/**
	 * Collects the kernel version and build and opens a statement on the MyQA connection
	 */
	private void storeDefInMyQADB() {
        // Records kernel version and build in mDefResult, then opens a statement on the
        // StorableObject connection, discarding it, only to see whether that connection works.
        String svalue = "";

        try { // get the version of database kernel and its build
            // The cast throws if the framework database is not a TestDatabaseSap; that case is
            // caught and logged.
            svalue = ((TestDatabaseSap) getDatabase()).getKernelVersion();
            mDefResult.setProperty( "version", svalue);
            svalue = ((TestDatabaseSap) getDatabase()).getKernelBuild();
            mDefResult.setProperty( "long_build", svalue);
        } catch (Exception e) {
           addGlobalMessage ("storeDefInPTS()", 'E', "ERROR: " + e.getClass() + e.getMessage());
        }

        try {
            StorableObject.getConnection().createStatement();
        } catch (Exception e) { 
			addGlobalMessage("storeDefInPTS()", 'W', "WARNING: Can't save WISCONSIN definitions in PTS database !!!\nException: " + e);
        }

        printInfo(2, "\nLcTransactionsMecki", "WisconsinBenchmark measurements follow!\n");
	    return;

    }
    
    /**
     * Console output requires Level <= mTraceLevel; levels below 7 always go to the global log,
     * and 7 or above only when mTraceLevel is at least 9. With trace 9, a level-8 message is both
     * printed and logged; with trace 5 it goes nowhere.
     */
    public static void printInfo(int Level, String pComponent, String pInfoText)
    {
      if(Level <= mTraceLevel) {
        System.out.println(pComponent + " --> " + pInfoText);
      }
      if (Level < 7) { // info level entries are always reported
        addGlobalMessage(pComponent, 'I', pInfoText);
      } else { // this is intended to be a debug entry
        if (mTraceLevel >= 9) { // a very high tracelevel is required for log-file report
          addGlobalMessage(pComponent, 'I', pInfoText);
        }
      }
    }
	
	/*
	 * extends the given String with leading characters to the given length (right form)
	 */
	private String paddToRightJustified( String str, int len )
	{
	  // Right-justifies: "57" with len 12 becomes ten spaces plus "57"; longer input keeps its
	  // leading characters, so "12345" with len 3 becomes "123".
	  int l = str.length();
	  if( l < len )
	  {
	    char[] ca = new char[ len - l];
	    Arrays.fill( ca, ' ' );
	    return  new String( ca ) + str ;
	  }
	  else if( l == len )
	    return str;
	  else
	    return str.substring( 0, len );
	}

	
}
