/*
 * Measures SQL statements for tests in two ways. The parse-id path turns on the server's diagnose
 * monitor, runs a statement and copies its SYSMONITOR and SYSPARSEID rows into mMonitorResults.
 * The task path resets counters through a DBM session, times a statement with the server clock and
 * copies DOMAIN.SYSMON_TASK_DETAIL counters into mMonitorXCONSResults. activate() must run before
 * a monitored statement and deactivate() after it, because they save and restore the threshold
 * time in DB_STATE. The argument-free getters only read the maps, so a matching fill must have run
 * first.
 */
package com.sap.sapdb.testframe.driver;

import com.sap.dbtech.jdbc.PeekAndPoke;
import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * DB-monitoring.
 */
public class TestStatementMonitor {
	// constants
	static final String MONITOR_TIME = "Diagnose monitor time";
	static final String MONITOR_READ = "Diagnose monitor read";
	static final String MONITOR_SEL = "Diagnose monitor selectivity";
	/**
	 * Each of SQL_STAT through RUNTIME is both a column name used in the generated monitor queries
	 * and a key in mMonitorResults. RUNTIME is also the key for the measured wall time in
	 * mMonitorXCONSResults.
	 */
	static final String SQL_STAT = "SQL_STATEMENT";
	static final String ROWS_READ = "ROWS_READ";
	static final String ROWS_QUAL = "ROWS_QUAL";
	static final String VIRTUAL_READS = "VIRTUAL_READS";
	static final String PHYSICAL_IO = "PHYSICAL_IO";
	static final String STRATEGY = "STRATEGY";
	static final String RUNTIME = "RUNTIME";
        /**
         * EXECTIME and the IO counter names are columns of DOMAIN.SYSMON_TASK_DETAIL and keys of
         * mMonitorXCONSResults. The D-prefixed pair serves as the fallback when the plain IO
         * columns do not exist.
         */
        static final String EXECTIME = "TOTCMDEXECUTETIME";
        static final String SIOREADCNT = "SIOREADCNT";
        static final String SIOWRITECNT = "SIOWRITECNT";
        static final String IOREADCNT = "IOREADCNT";
        static final String IOWRITECNT = "IOWRITECNT";
        static final String DIOREADCNT = "DIOREADCNT";
        static final String DIOWRITECNT = "DIOWRITECNT";
	// connection
	private Connection mConnection = null;
	/**
	 * Parse-id results written by fill(String): SQL_STAT and STRATEGY hold a String, RUNTIME holds
	 * a Float and the row counters hold an Integer.
	 */
	private HashMap mMonitorResults = null;
        /**
         * Task-counter results written by fill(int, long). Only the constructors that take DBM
         * host and name create this map.
         */
        private HashMap mMonitorXCONSResults = null;
	/**
	 * Shared statement for diagnose commands, DB_STATE lookups, the clock queries and the string
	 * lookups. Each executeQuery on it closes the result set of the previous one, so callers read
	 * a result before issuing the next query.
	 */
	private Statement mHelpStatement = null;
	// threshold time
	private boolean mIsActivated = false;
	/**
	 * Records whether DB_STATE already had a threshold row when activate() ran; deactivate() uses
	 * it to decide whether to restore the saved value.
	 */
	private boolean mIsActive = false;
	/**
	 * Threshold value read from DB_STATE by activate() and written back by deactivate().
	 */
	private int mActiveTimeThreshold;

	private String mDBMHost;
	private String mDBMName;
        /**
         * A value of -1 means no port was given, so executeDBMCmd connects with the host name
         * alone.
         */
        private int mPort = -1;
	/**
	 * Created lazily by executeDBMCmd and reused afterwards, so the logon is sent once per monitor
	 * object.
	 */
	private DBM mDBMan = null;
 	
    /**
     * Constructor.
     * @param	pConnection	connection to test
     */
	public TestStatementMonitor (Connection pConnection) throws TestStatementMonitorException {
		// This constructor leaves mMonitorXCONSResults null, so only the parse-id methods work
		// with it.
		mConnection = pConnection;
		mMonitorResults = new HashMap();
		try {
			mHelpStatement = mConnection.createStatement();
		} catch (SQLException se) {
			throw new TestStatementMonitorException(se.getMessage());
		}
	}
        
        public TestStatementMonitor (Connection pConnection, String pDBMHost, String pDBMName) throws TestStatementMonitorException {
		mConnection = pConnection;
		mMonitorResults = new HashMap();
                mMonitorXCONSResults = new HashMap();
                mDBMHost = pDBMHost;
                mDBMName = pDBMName;
		try {
			mHelpStatement = mConnection.createStatement();
		} catch (SQLException se) {
			throw new TestStatementMonitorException(se.getMessage());
		}
	}
        
        public TestStatementMonitor (Connection pConnection, String pDBMHost, String pDBMName, int pPort) throws TestStatementMonitorException {
		mConnection = pConnection;
		mMonitorResults = new HashMap();
                mMonitorXCONSResults = new HashMap();
                mDBMHost = pDBMHost;
                mDBMName = pDBMName;
                mPort = pPort;
		try {
			mHelpStatement = mConnection.createStatement();
		} catch (SQLException se) {
			throw new TestStatementMonitorException(se.getMessage());
		}
	}
    /**
     * Constructor.
     * @param	pConnection	connection to test
     */
 	public TestStatementMonitor (Connection pConnection, String pSql) throws TestStatementMonitorException {
		this(pConnection);
		// Runs the statement once through the parse-id path, so the argument-free getters can be
		// used right after construction.
		execute(pSql);
	}
	
    /**
     * Activates monitoring.
     */
	public void activate() throws TestStatementMonitorException {
		// is already activated
		if (mIsActivated == true)
			return;
		// check ThresholdTimeForMonitoring
		if (isThresholdTimeActive()) {
			// isThresholdTimeActive() only checks that the DB_STATE row exists; the value itself
			// is read on the next line and may be 0.
			mIsActive = true;
			mActiveTimeThreshold = getThresholdTime();
		} else 
			mIsActive = false;
		// clear
		clear();
		// When a threshold was already set, it is lowered to 0 only for this run, and the object is
		// marked as activated so that deactivate() restores it.
		if (mIsActive == true) {
			// (de)activate temporarily
			if (mActiveTimeThreshold != 0) {
				// Example: with a saved threshold of 5, the time is set to 0 here and mIsActivated
				// becomes true. deactivate() later sees 0, which differs from 5, and writes 5
				// back. With a saved threshold of 0, nothing is changed and the flag stays false.
				setThresholdTime(0);
				mIsActivated = true;
			}
		} else {
			// activate
			setThresholdTime(0);
			// This branch always marks the object as activated. Further activate() calls then return
			// at once until deactivate().
			mIsActivated = true;
		}
	}

	/**
	 * Protected helper method appends characters.
	 */
	protected static void appendNChar(StringBuffer pStb, char pChar, int pNumber) {
		// A zero or negative count appends nothing; the table code relies on this when a cell is
		// exactly as wide as its column.
		for (int i=0; i < pNumber; i++) 
			pStb.append(pChar);
	}

	/**
	 * Protected helper method appends pNumber spaces.
	 */
	protected static void appendNSpaces(StringBuffer pStb, int pNumber) {
		for (int i=0; i < pNumber; i++) 
			pStb.append(' ');
	}
        
        /**
     * Clears monitoring results.
     */
	public void clear() throws TestStatementMonitorException {
		try {
			// The server-side monitor data and the cached map are reset together, so stale values
			// from an earlier statement cannot mix with the next fill.
			mHelpStatement.executeUpdate("Diagnose monitor clear");
			mMonitorResults.clear();
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		}
	}
        
        public void initializeXCONS() throws TestStatementMonitorException {
		try {
			// Empties only the in-memory parse-id map; unlike clear(), it sends no command to the
			// database.
			mMonitorResults.clear();
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		}
	}
        
        public String executeDBMCmd(String pCmd) throws TestDatabaseException {
            String logon = "";
		try {
                        // The session is stored in mDBMan only after the logon command succeeds,
                        // so a failed logon is retried on the next call.
                        if (mDBMan == null) {
                            DBM lDBMan;
                            if (mPort != -1) {
                                // Host and port are joined as host:port when a port was given to
                                // the constructor.
                                String hostPort = mDBMHost + ":" + mPort;
                                lDBMan = DBM.dbDBM(hostPort, mDBMName);
                            } else {
                                lDBMan = DBM.dbDBM(mDBMHost, mDBMName);
                            }
                            logon = "USER_LOGON DBM,DBM";
                            lDBMan.cmd(logon);
                            mDBMan = lDBMan;
                        }
			return mDBMan.cmd(pCmd);
		} catch (Exception e) {
                        System.out.println("Could not execute: " + pCmd);
                        System.out.println("Exception: " + e.getMessage() + '\n' + e.getClass());
			// logon stays empty in the message when the session already existed, because it is
			// only set while a new session is being opened.
			throw new TestDatabaseException(e," DBM command: " + pCmd + ", logon String: " + logon );
		}
	}
        
        public void clearXCONSResults() {
            mMonitorXCONSResults.clear();
        }
        
        public void enable() throws TestStatementMonitorException {
		try {
			// Enables time measurement and resets the task counters, so the counters read
			// afterwards cover only the statement that follows.
			executeDBMCmd("db_cons time enable");
                        executeDBMCmd("db_cons reset t_cnt");
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		}
	}
        
    /**
     * Deactivates monitoring.
     */
	public void deactivate() throws TestStatementMonitorException {
		// is already deactivated
		if (mIsActivated == false)
			return;
		// reset to original
		if (mIsActive == true) {
			// If the current value differs from the saved one, activate() lowered it and it is
			// restored. If it is equal, the monitor is switched off entirely.
			if (getThresholdTime() != mActiveTimeThreshold)
				setThresholdTime(mActiveTimeThreshold);
			else {
				// deactivate
				setThresholdTimeOff();
				mIsActive = false;
			}
		}
		// When mIsActive is false, the threshold of 0 set by activate() is left in place; only the
		// flag is reset.
		mIsActivated = false;
	}

    /**
     * Prepares and executes a query and fill the statistics with the data.
     * @param	pSql	sql query to prepare
     */
	public void execute(String pSql) throws TestStatementMonitorException {
		// monitored statement
		PreparedStatement pstmt = null;
		try {
			// activate() must run before the statement is prepared and executed, so that the
			// monitor records it under its parse id.
			activate();
			pstmt = mConnection.prepareStatement(pSql);
			// The parse id is taken right after prepare and before execution; fill() later uses it
			// as the key into SYSMONITOR and SYSPARSEID.
			String pid = getParseId(pstmt);
			ResultSet rs = pstmt.executeQuery();
			rs.close();
			// fill() runs after the result set is closed and before deactivate(), so the monitor
			// rows for this parse id exist when they are queried.
			fill(pid);
			deactivate();
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} finally {
			// If prepareStatement failed, pstmt is still null; the resulting exception is
			// swallowed here, so only the original error reaches the caller.
			try { pstmt.close(); } 
			catch (Exception e ) { }
		}
	}

    /**
     * Executes a query and fill the statistics with the data.
     * @param	pSql	sql query to execute
     */
	public void execute(TestPreparedStatement pSql) throws TestStatementMonitorException {
		// monitored statement
		try {
			activate();
			String pid = getParseId(pSql);
			// The caller's statement is executed as prepared and closed in finally, so it cannot
			// be reused afterwards.
			ResultSet rs = pSql.executeQuery();
			rs.close();
			fill(pid);
			deactivate();
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} finally {
			try { pSql.close(); } 
			catch (Exception e ) { }
		}
	}
 	
	public void executeSel(String pSql, Connection pConnection, int pStatementTaskId) throws TestStatementMonitorException {
		// monitored statement
		PreparedStatement pstmt = null;
		long start = 0;
		long end = 0;
		long result = 0;
        try {
			pstmt = pConnection.prepareStatement(pSql);
                        // The statement is prepared before the counters are reset and the clock is
                        // read, so parsing does not count in the measurement.
                        enable();
			start = getDBTime();
			ResultSet rs = pstmt.executeQuery();
			rs.close();
			// The commit happens before the end time is read, so the measured runtime includes it.
			// Example: start 1000 and end 1250 give 250 ms.
			pConnection.commit();
			end = getDBTime();
			result = end - start;
                        System.out.println("Runtime in ms (result) : " + result);
			// The task id must be the server task of pConnection; the counters are looked up by
			// that id, and the clock uses the separate mConnection.
			fill(pStatementTaskId, result);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} finally {
			try { pstmt.close(); } 
			catch (Exception e ) { }
		}
	}
        
    /**
     * Prepares and executes a query and fill the statistics with the data.
     * @param	pSql	sql query to prepare
     */
	public void execute(String pSql, Connection pConnection, int pStatementTaskId) throws TestStatementMonitorException {
		// monitored statement
		PreparedStatement pstmt = null;
		long start = 0;
		long end = 0;
		long result = 0;
		try {
			pstmt = pConnection.prepareStatement(pSql);
                        // Same as executeSel, but uses execute() so that statements without a
                        // result set can be measured as well.
                        enable();
			start = getDBTime();
			pstmt.execute();
			pConnection.commit();
			end = getDBTime();
			result = end - start;
                        System.out.println("Runtime in ms (result) : " + result);
			fill(pStatementTaskId, result);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} finally {
			try { pstmt.close(); } 
			catch (Exception e ) { }
		}
	}
        
    /**
     * Executes a query and fill the statistics with the data.
     * @param	pSql	sql query to execute
     */
	public void executeUpd(TestPreparedStatement pSql, int pStatementTaskId) throws TestStatementMonitorException {
		// monitored statement
		long start = 0;
		long end = 0;
		long result = 0;
                
		try {
	      // Unlike executeSel, this neither resets counters nor commits, and the statement is not
	      // closed. The task counters therefore keep whatever was counted before this call.
	      start = getDBTime();
			pSql.execute();
			end = getDBTime();
			result = end - start;
                        System.out.println("Runtime in ms (result) : " + result);
			fill(pStatementTaskId, result);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} 
	}
 	
 	public long getDBTime(){
  	long outTime = 0;
  	ResultSet lRs = null;
  	Timestamp lEndTime = null;
   	try {
   	   // Uses the server clock, not the JVM clock, so start and end come from the same source as
   	   // the database timings.
   	   lRs = mHelpStatement.executeQuery("Select now() from dual");
      	if (lRs.next()){
          lEndTime = lRs.getTimestamp(1);
          // getTime() already contains the milliseconds
          outTime = lEndTime.getTime();
        }
        else
       	  System.out.println("No result for NOW()");
    	}
    	   catch (SQLException e ) {
        }
        
        System.out.println("lEndTimeStamp : "+lEndTime);
	System.out.println("outTime: " + outTime);
      return outTime;
  }
            
  public String getTime(){
  	String outTime = "";
  	ResultSet lRs = null;
  	Timestamp lEndTime = null;
   	try {
   	   lRs = mHelpStatement.executeQuery("Select distinct now() from configuration");
      	if (lRs.next()){
          lEndTime = lRs.getTimestamp(1);
          // trailing zeros of the fraction are omitted by toString()
          String lTime = lEndTime.toString();
          // Characters 11 up to 22 of yyyy-mm-dd hh:mm:ss.fff give the time with at most two
          // fraction digits. For example, a value ending 12:34:56.789 gives 12:34:56.78, and one
          // ending 12:34:56.5 (21 characters) is cut at its length, giving 12:34:56.5.
          outTime = lTime.substring(11, Math.min(22, lTime.length()));
        }
        else
       	  System.out.println("No result for NOW()");
    	}
    	   catch (SQLException e ) {
        }
      return outTime;
  }
        
  public String getDate(){
  	String outDate = "";
  	ResultSet lRs = null;
  	Timestamp lEndDate = null;
   	try {
   	   lRs = mHelpStatement.executeQuery("Select now() from dual");
      	if (lRs.next()){
          lEndDate = lRs.getTimestamp(1);
          // The first ten characters of the timestamp text are the yyyy-mm-dd part. On failure or
          // with no row, an empty string is returned.
          outDate = lEndDate.toString().substring(0,10);
        }
        else
       	  System.out.println("No result for NOW()");
    	}
    	   catch (SQLException e ) {
        }
      return outDate;
  }
        
    /**
     * Fills the statistics with the data.
     * @param	pPid parse id to fill data per PARSEID in SYSMONITOR 
     */
	public void fill(String pPid) throws TestStatementMonitorException {
		mMonitorResults.put(SQL_STAT, getStringFromSysparseid(SQL_STAT, pPid));
		mMonitorResults.put(STRATEGY, getStringFromSysmonitor(STRATEGY, pPid));
		// RUNTIME is first stored as an Integer and then replaced by the Float from the next line;
		// getRuntime() casts it to Float.
		mMonitorResults.put(RUNTIME, new Integer(getIntegerFromSysmonitor(RUNTIME, pPid)));
		mMonitorResults.put(RUNTIME, new Float(getFloatFromSysmonitor(RUNTIME, pPid)));
		mMonitorResults.put(PHYSICAL_IO, new Integer(getIntegerFromSysmonitor(PHYSICAL_IO, pPid)));
		mMonitorResults.put(VIRTUAL_READS, new Integer(getIntegerFromSysmonitor(VIRTUAL_READS, pPid)));
		mMonitorResults.put(ROWS_READ, new Integer(getIntegerFromSysmonitor(ROWS_READ, pPid)));
		mMonitorResults.put(ROWS_QUAL, new Integer(getIntegerFromSysmonitor(ROWS_QUAL, pPid)));
	}

    /**
     * Fills the statistics with the data.
     * @param	pStatementTaskId task which is logged in db_cons for all the measurements
     */
	public void fill(int pStatementTaskId, long pRuntime) throws TestStatementMonitorException {
		// Each value is read with its own query by task id, and a missing row yields 0.
		mMonitorXCONSResults.put(EXECTIME, new Integer(getIntegerFromTaskDetails(EXECTIME, pStatementTaskId)));
		mMonitorXCONSResults.put(SIOREADCNT, new Integer(getIntegerFromTaskDetails(SIOREADCNT, pStatementTaskId)));
		mMonitorXCONSResults.put(SIOWRITECNT, new Integer(getIntegerFromTaskDetails(SIOWRITECNT, pStatementTaskId)));
                try {
                    mMonitorXCONSResults.put(IOREADCNT, new Integer(getIntegerFromTaskDetails(IOREADCNT, pStatementTaskId)));
                    mMonitorXCONSResults.put(IOWRITECNT, new Integer(getIntegerFromTaskDetails(IOWRITECNT, pStatementTaskId)));
                } catch (Exception e) {
                    // When the plain IO columns are not known to the server, the D-prefixed
                    // columns are read instead. Any other failure leaves both IO keys out of the
                    // map.
                    if (e.getMessage().indexOf("Unknown column name") != -1) {
                        mMonitorXCONSResults.put(DIOREADCNT, new Integer(getIntegerFromTaskDetails(DIOREADCNT, pStatementTaskId)));
	mMonitorXCONSResults.put(DIOWRITECNT, new Integer(getIntegerFromTaskDetails(DIOWRITECNT, pStatementTaskId)));
                    }
                }
		// The wall time is stored as a Long, unlike the Float RUNTIME of the parse-id map.
		mMonitorXCONSResults.put(RUNTIME, new Long(pRuntime));
	}
    /**
     * Reads stored data from SYSMONITOR.
     * @param	pColumn column of SYSMONITOR, e.g. PHYSIACL_IO or SORTCOUNT.
     * @param	pPid parse id to fill data per PARSEID in SYSMONITOR 
     * @return	integer value
     */
	private int getIntegerFromSysmonitor(String pColumn, String pPid) throws TestStatementMonitorException {
		// monitored statement
		Statement stmt = null;
		try {
			stmt = mConnection.createStatement();
			// The hex parse id is embedded as a binary literal x'...' to match the PARSEID column.
			String sql = "Select " + pColumn + " from SYSMONITOR where PARSEID = x'" + pPid + "'";
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) 
				return rs.getInt(1);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} finally {
			try { stmt.close(); } 
			catch (Exception e ) { }
		}
		return 0;
	}

	private float getFloatFromSysmonitor(String pColumn, String pPid) throws TestStatementMonitorException {
		// monitored statement
		Statement stmt = null;
		try {
			// Uses its own short-lived statement, so the result set of mHelpStatement is not
			// disturbed.
			stmt = mConnection.createStatement();
			String sql = "Select " + pColumn + " from SYSMONITOR where PARSEID = x'" + pPid + "'";
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) 
				return rs.getFloat(1);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} finally {
			try { stmt.close(); } 
			catch (Exception e ) { }
		}
		return 0;
	}

	private int getIntegerFromTaskDetails(String pColumn, int pStatementTaskId) throws TestStatementMonitorException {
		// monitored statement
		Statement stmt = null;
		try {
			stmt = mConnection.createStatement();
			// The task id is appended as a plain number, so the query matches on DBPID for that
			// single task.
			String sql = "Select " + pColumn + " from DOMAIN.SYSMON_TASK_DETAIL where DBPID = " + pStatementTaskId;
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) 
				return rs.getInt(1);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} finally {
			try { stmt.close(); } 
			catch (Exception e ) { }
		}
		return 0;
	}
	
        public int getNumberOfPhysicalReads() {
		// Reads the value cached by the last fill(String). Before any fill the map has no entry,
		// and the cast value is null.
		return ((Integer)mMonitorResults.get(PHYSICAL_IO)).intValue();
	}

    /**
     * Monitor new statement.
     * @param	pSql	sql query to prepare
     * @return	number of physical reads
     */
	public int getNumberOfPhysicalReads(String pSql) throws TestStatementMonitorException {
		// monitored statement
		PreparedStatement pstmt = null;
		try {
			// Monitors a fresh statement. Unlike execute(String), the result is read straight from
			// SYSMONITOR and not stored in mMonitorResults.
			activate();
			pstmt = mConnection.prepareStatement(pSql);
			String pid = getParseId(pstmt);
			ResultSet rs = pstmt.executeQuery();
			// Only the first row is fetched, and the result set is not closed before deactivate()
			// runs.
			rs.next();
			deactivate();
			return getIntegerFromSysmonitor(PHYSICAL_IO, pid);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} finally {
			try { pstmt.close(); } 
			catch (Exception e ) { }
		}
	}
	
	/**
     * Monitor prepared statement.
     * @param	pStmt	prepared statement to monitor
     * @return	number of physical reads
     */
	public int getNumberOfPhysicalReads(PreparedStatement pStmt) throws TestStatementMonitorException {
		// No monitoring is switched on here. The caller must already have executed pStmt with the
		// monitor active, otherwise no row matches and the result is 0.
		String pid = getParseId(pStmt);
		return getIntegerFromSysmonitor(PHYSICAL_IO, pid);
	}
	
	public int getNumberOfRowsQualified() {
		// Cached value from the last fill(String), with the same precondition as
		// getNumberOfPhysicalReads().
		return ((Integer)mMonitorResults.get(ROWS_QUAL)).intValue();
	}

    /**
     * Monitor new statement.
     * @param	pSql	sql query to prepare
     * @return	number of qualified rows
     */
	public int getNumberOfRowsQualified(String pSql) throws TestStatementMonitorException {
		// monitored statement
		PreparedStatement pstmt = null;
		try {
			// Follows the same activate, execute, deactivate order as
			// getNumberOfPhysicalReads(String), but reads the qualified-row counter.
			activate();
			pstmt = mConnection.prepareStatement(pSql);
			String pid = getParseId(pstmt);
			ResultSet rs = pstmt.executeQuery();
			rs.next();
			deactivate();
			return getIntegerFromSysmonitor(ROWS_QUAL, pid);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} finally {
			try { pstmt.close(); } 
			catch (Exception e ) { }
		}
	}
	
	/**
     * Monitor prepared statement.
     * @param	pStmt	prepared statement to monitor
     * @return	number of qualified rows
     */
	public int getNumberOfRowsQualified(PreparedStatement pStmt) throws TestStatementMonitorException {
		String pid = getParseId(pStmt);
		return getIntegerFromSysmonitor(ROWS_QUAL, pid);
	}
	
	public int getNumberOfRowsRead() {
		// Cached value from the last fill(String), with the same precondition as
		// getNumberOfPhysicalReads().
		return ((Integer)mMonitorResults.get(ROWS_READ)).intValue();
	}
	
    /**
     * Monitor new statement.
     * @param	pSql	sql query to prepare
     * @return	number of rows read
     */
	public int getNumberOfRowsRead(String pSql) throws TestStatementMonitorException {
		// monitored statement
		PreparedStatement pstmt = null;
		try {
			// Follows the same activate, execute, deactivate order as the other single-value
			// monitors, but reads rows read.
			activate();
			pstmt = mConnection.prepareStatement(pSql);
			String pid = getParseId(pstmt);
			ResultSet rs = pstmt.executeQuery();
			rs.next();
			deactivate();
			return getIntegerFromSysmonitor(ROWS_READ, pid);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} finally {
			try { pstmt.close(); } 
			catch (Exception e ) { }
		}
	}
	
	/**
     * Monitor prepared statement.
     * @param	pStmt	prepared statement to monitor
     * @return	number of rows read
     */
	public int getNumberOfRowsRead(PreparedStatement pStmt) throws TestStatementMonitorException {
		String pid = getParseId(pStmt);
		return getIntegerFromSysmonitor(ROWS_READ, pid);
	}
	
	public int getNumberOfVirtualReads() {
		// Cached value from the last fill(String), with the same precondition as
		// getNumberOfPhysicalReads().
		return ((Integer)mMonitorResults.get(VIRTUAL_READS)).intValue();
	}
	
    /**
     * Monitor new statement.
     * @param	pSql	sql query to prepare
     * @return	number of virtual reads
     */
	public int getNumberOfVirtualReads(String pSql) throws TestStatementMonitorException {
		// monitored statement
		PreparedStatement pstmt = null;
		try {
			// Follows the same activate, execute, deactivate order as the other single-value
			// monitors, but reads virtual reads.
			activate();
			pstmt = mConnection.prepareStatement(pSql);
			String pid = getParseId(pstmt);
			ResultSet rs = pstmt.executeQuery();
			rs.next();
			deactivate();
			return getIntegerFromSysmonitor(VIRTUAL_READS, pid);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} finally {
			try { pstmt.close(); } 
			catch (Exception e ) { }
                        }
		}
	
	/**
     * Monitor prepared statement.
     * @param	pStmt	prepared statement to monitor
     * @return	number of virtual reads
     */
	public int getNumberOfVirtualReads(PreparedStatement pStmt) throws TestStatementMonitorException {
		String pid = getParseId(pStmt);
		return getIntegerFromSysmonitor(VIRTUAL_READS, pid);
	}
	
	public static String getParseId(PreparedStatement pStmt){
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
	    'a', 'b', 'c', 'd', 'e', 'f' };
		// Returns null when the driver supplies no parse id.
		byte[] pid = PeekAndPoke.getParseIdForMonitor(pStmt);
		if (pid == null)
			return null;
		StringBuffer stb = new StringBuffer();
		for (int i = 0; i < pid.length; i++) {
			int current = pid[i];
			// Java bytes are signed, so negative values are shifted into 0..255 before being split
			// into two hex digits. Example: byte -1 becomes 255, giving ff, and byte 10 gives 0a.
			if (current < 0) 
				current += 256;
			stb.append(hexDigits[current /16]);
			stb.append(hexDigits[current % 16]);
		}
		return stb.toString();
	}
	
	public float getRuntime() {
		// Relies on fill(String) having stored a Float under RUNTIME.
		return ((Float)mMonitorResults.get(RUNTIME)).floatValue();
	}
        
        public long getNOWRuntime() {
		// Wall time in ms from the last timed execution, stored as a Long by fill(int, long).
		return ((Long)mMonitorXCONSResults.get(RUNTIME)).longValue();
        }
        
        
        public int getCPUTime() {
		// Value of the TOTCMDEXECUTETIME column for the task.
		return ((Integer)mMonitorXCONSResults.get(EXECTIME)).intValue();
        }
        
        public int getReadIO() {
            int result = 0;
            try {
                 // If IOREADCNT was not stored, the null value makes intValue() throw, and the
                 // catch uses DIOREADCNT instead. The result adds the S-prefixed count.
                 result = ((Integer)mMonitorXCONSResults.get(IOREADCNT)).intValue() + ((Integer)mMonitorXCONSResults.get(SIOREADCNT)).intValue();
            } catch (Exception e) {
                result = ((Integer)mMonitorXCONSResults.get(DIOREADCNT)).intValue() + ((Integer)mMonitorXCONSResults.get(SIOREADCNT)).intValue();
            }
            return result;
        }
        
        public int getWriteIO() {
            int result = 0;
            try {
                // Uses the same fallback as getReadIO(), switching to DIOWRITECNT when IOWRITECNT
                // is absent.
                result = ((Integer)mMonitorXCONSResults.get(IOWRITECNT)).intValue() + ((Integer)mMonitorXCONSResults.get(SIOWRITECNT)).intValue();
            } catch (Exception e) {
                 result = ((Integer)mMonitorXCONSResults.get(DIOWRITECNT)).intValue() + ((Integer)mMonitorXCONSResults.get(SIOWRITECNT)).intValue();
            }
            return result;
        }
	
	/**
     * Monitor new statement.
     * @param	pSql	sql query to prepare
     * @return	runtime
     */
	public float getRuntime(String pSql) throws TestStatementMonitorException {
		// monitored statement
		PreparedStatement pstmt = null;
		try {
			// Handles the threshold itself instead of using activate(). An existing threshold is
			// saved and written back; otherwise the monitor data is cleared, set to 0 and switched
			// off after the query.
			int threshold = 0;
			boolean isActive = false;
             if(isThresholdTimeActive()) {
				isActive = true;
				threshold = getThresholdTime();
			} else { // activate
			clear();
			setThresholdTime(0);
			}
			pstmt = mConnection.prepareStatement(pSql);
			String pid = getParseId(pstmt);
			ResultSet rs = pstmt.executeQuery();
			rs.next();
			// The threshold is restored before SYSMONITOR is read, so the row for this parse id
			// must already be recorded by then.
			if (isActive )
				setThresholdTime(threshold);
			else
			setThresholdTimeOff();
			return getFloatFromSysmonitor(RUNTIME, pid);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} finally {
			try { pstmt.close(); } 
			catch (Exception e ) { }
		}
	}
		
		/**
     * Monitor prepared statement.
     * @param	pStmt	prepared statement to monitor
     * @return	runtime
     */
	public float getRuntime(PreparedStatement pStmt) throws TestStatementMonitorException {
		String pid = getParseId(pStmt);
		// Reads RUNTIME for a statement the caller has already executed under monitoring; with no
		// row, the result is 0.
		return getFloatFromSysmonitor(RUNTIME, pid);
	}
	
	public String getSQLStatement() {
		// Returns the SQL text cached by fill(String), or null before any fill.
		return (String)mMonitorResults.get(SQL_STAT);
	}
		
 		/**
     * Monitor prepared statement.
     * @param	pStmt	prepared statement to monitor
     * @return	sql statement
     */
	public String getSQLStatement(PreparedStatement pStmt) throws TestStatementMonitorException {
		String pid = getParseId(pStmt);
		// Looks up the statement text in SYSPARSEID, which is keyed by the same parse id as
		// SYSMONITOR.
		return getStringFromSysparseid(SQL_STAT, pid);
	}

	public String getStrategy() {
		// Returns the strategy cached by fill(String), or null before any fill.
		return (String)mMonitorResults.get(STRATEGY);
	}

    /**
     * Monitor new statement.
     * @param	pSql	sql query to prepare
     * @return	strategy
     */
	public String getStrategy(String pSql) throws TestStatementMonitorException {
		// monitored statement
		PreparedStatement pstmt = null;
		try {
			int threshold = 0;
			boolean isActive = false;
             // Uses the same save and restore of the threshold as getRuntime(String).
             if(isThresholdTimeActive()) {
				isActive = true;
				threshold = getThresholdTime();
			} else { // activate
			clear();
			setThresholdTime(0);
			}
			pstmt = mConnection.prepareStatement(pSql);
			String pid = getParseId(pstmt);
			ResultSet rs = pstmt.executeQuery();
			rs.next();
			if (isActive )
				setThresholdTime(threshold);
			else
			setThresholdTimeOff();
			return getStringFromSysmonitor(STRATEGY, pid);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} finally {
			try { pstmt.close(); } 
			catch (Exception e ) { }
		}
	}

	/**
     * Monitor prepared statement.
     * @param	pStmt	prepared statement to monitor
     * @return	strategy
     */
	public String getStrategy(PreparedStatement pStmt) throws TestStatementMonitorException {
		String pid = getParseId(pStmt);
		// Reads the strategy for a statement the caller has already executed under monitoring.
		return getStringFromSysmonitor(STRATEGY, pid);
	}

	private String getStringFromSysmonitor(String pColumn, String pPid) throws TestStatementMonitorException {
		try {
			String sql = "Select " + pColumn + " from SYSMONITOR where PARSEID = x'" + pPid  + "'";
			// Goes through the shared mHelpStatement, so the String is read before any other
			// helper query reuses that statement. A missing row gives null.
			ResultSet rs = mHelpStatement.executeQuery(sql);
			if (rs.next()) 
				return rs.getString(1);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} 
		return null;
	}

	private String getStringFromSysparseid(String pColumn, String pPid) throws TestStatementMonitorException {
		try {
			String sql = "Select " + pColumn + " from SYSPARSEID where PARSEID = x'" + pPid  + "'";
			// Same lookup pattern as getStringFromSysmonitor, against SYSPARSEID.
			ResultSet rs = mHelpStatement.executeQuery(sql);
			if (rs.next()) 
				return rs.getString(1);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} 
		return null;
	}

    /**
     * Reads the monitor threshold time from DB_STATE.
     * @return	threshold time, 0 if none is set
     */
	private int getThresholdTime() throws TestStatementMonitorException {
		try {
			// A missing row gives 0, the same value as a threshold explicitly set to 0, so callers
			// use isThresholdTimeActive() to tell the two cases apart.
			String sql = "Select NUMERIC_VALUE from DB_STATE where DESCRIPTION = 'Diagnose monitor time'";
			ResultSet rs = mHelpStatement.executeQuery(sql);
			if (!rs.next()) 
				return 0;
			else
				return rs.getInt(1);
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} 
	}

    /**
     * Checks whether a monitor threshold time is set in DB_STATE.
     * @return	true if a threshold time is set
     */
	private boolean isThresholdTimeActive() throws TestStatementMonitorException {
		try {
			// Returns true whenever the row exists, including when its value is 0.
			String sql = "Select NUMERIC_VALUE from DB_STATE where DESCRIPTION = 'Diagnose monitor time'";
			ResultSet rs = mHelpStatement.executeQuery(sql);
			if (!rs.next()) 
				return false;
			else
				return true;
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} 
	}

    /**
     * Sets the monitor threshold time.
     * @param	pData threshold time
     */
	private void setThresholdTime(int pData) throws TestStatementMonitorException {
		try {
			// A value of 0 makes the monitor record every statement; activate() and the getters
			// use it to capture a single run.
			mHelpStatement.executeUpdate("Diagnose monitor time " + Integer.toString(pData));
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} 
	}

    /**
     * Switches the monitor threshold time off.
     */
	private void setThresholdTimeOff() throws TestStatementMonitorException {
		try {
			mHelpStatement.executeUpdate("Diagnose monitor time off");
		} catch (Exception e) {
			throw new TestStatementMonitorException(e.getMessage());
		} 
	}

	/**
	 * String representation
	 */
	public String toString() {
		// Returns null rather than an empty string when no fill(String) has run since the last
		// clear.
		if (mMonitorResults.isEmpty())
			return null;
		StringBuffer stb = new StringBuffer();
		// The SQL text comes first; the other keys follow as key=value pairs separated by spaces,
		// in HashMap iteration order. Example: select ... : ROWS_READ=10 RUNTIME=1.5 with a
		// trailing space.
		stb.append(String.valueOf(mMonitorResults.get(SQL_STAT)));
		stb.append(" : ");
		Set KeySet = mMonitorResults.keySet();
        Iterator it = KeySet.iterator();
        while (it.hasNext()) {
            Object Key = it.next();
            if (Key.equals(SQL_STAT))
            	continue;
            Object Value = mMonitorResults.get(Key);
			stb.append(Key.toString());
			stb.append('=');
			stb.append(String.valueOf(Value));
			stb.append(' ');
        }
		return stb.toString();
	}

	/**
	 * Pretty string representation
	 */
	public String toStringPretty() {
		if (mMonitorResults.isEmpty())
			return null;
		
		String COL1 = "NAME";
		String COL2 = "VALUE";
		
		
		// calc properties
		int[] mColumnWidth = { COL1.length(), COL2.length() };
		Iterator itKey = mMonitorResults.keySet().iterator();
		while (itKey.hasNext()) {
			Object Key = itKey.next();
			mColumnWidth[0] = Math.max(mColumnWidth[0],Key.toString().length());
			mColumnWidth[1] = Math.max(mColumnWidth[1],String.valueOf(mMonitorResults.get(Key)).length());
		}

		// sep
		StringBuffer sep = new StringBuffer();
		// Builds a line such as +-------------+-----+ with one dash per column character.
		for (int i=0;i<mColumnWidth.length;i++) {
			sep.append('+');
			appendNChar(sep, '-', mColumnWidth[i]);
		}
		sep.append("+\n");
		String sepLine = sep.toString();
		
		// header
		StringBuffer hd = new StringBuffer();
		for (int i=0; i < mColumnWidth.length ; i++) {
			hd.append('|');
			switch (i) {
			case 0:
				hd.append(COL1); appendNSpaces(hd,mColumnWidth[i] - COL1.length());
				break;
			case 1:
				hd.append(COL2); appendNSpaces(hd,mColumnWidth[i] - COL2.length());
				break;
			}
		}
		hd.append("|\n");
		String header = hd.toString();
			
		// out
		StringBuffer out = new StringBuffer();
		out.append("Monitoring data: \n");
		out.append(sepLine);
		out.append(header);
		out.append(sepLine);
					// The SQL_STAT row is printed first and skipped in the loop below, so it is
					// not listed twice.
					out.append('|');
					out.append(SQL_STAT); appendNSpaces(out,mColumnWidth[0] - SQL_STAT.length());
					out.append('|');
					out.append(String.valueOf(mMonitorResults.get(SQL_STAT))); 
					appendNSpaces(out,mColumnWidth[1] - String.valueOf(mMonitorResults.get(SQL_STAT)).length());
					out.append("|\n");
		Set KeySet = mMonitorResults.keySet();
		Iterator it = KeySet.iterator();
		while (it.hasNext()) {
			Object Key = it.next();
			if (Key.equals(SQL_STAT))
				continue;
			Object Value = mMonitorResults.get(Key);
					out.append('|');
					// Each cell is padded with spaces up to the column width, so the | borders
					// line up under the separator.
					out.append(Key.toString()); appendNSpaces(out,mColumnWidth[0] - Key.toString().length());
					out.append('|');
					out.append(String.valueOf(Value)); appendNSpaces(out,mColumnWidth[1] - String.valueOf(Value).length());
					out.append("|\n");
		}
		out.append(sepLine);
		return out.toString();
	}
}
