/*
 * Runs a stress test of database recovery that is stopped or cancelled part-way, built in three
 * phases. First it sets up the database, takes data backups and fills one table per writer. Then
 * concurrent Writer threads insert, delete, update and alter their own table while a
 * QueueCountChanger may keep changing the log queue count. Last, it restores the data backup and
 * replays the log segments while a Killer thread stops or cancels the database each time the
 * converter version rises, then compares checksums and KEY1 lists taken before and after.
 * prepare() must fill the static parameters before run() and the threads read them. The main
 * thread and the Killer share the static flags killing, killInProgress, noFullRecovery and
 * testIsInterrupted, and each kind of thread sends its DBM commands through its own session.
 */
package com.sap.sapdb.oltptest.mut;

import com.sap.dbtech.powertoys.DBM;
import com.sap.dbtech.rte.comm.RTEException;
import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;
import com.sap.sapdb.testframe.testcase.VerificationDataSorted;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class RecoveryCancelOltp extends TestCase  {

    /**
     * Version text printed in the start banner by readAndPrintParameters.
     */
    private static final String sVersion = "3.1";

    /**
     * Suffix of every "db_cold -" command that run issues when it brings the database to the cold
     * state, both in the first restore and after each stop or cancel.
     */
    private String mKernelMode = "FAST";

    /**
     * Main connection in autocommit mode, used for dropping, creating and filling tables, for
     * checksums and for the reference queries before and after recovery.
     */
    private static Connection mMainConnection = null;
    private static TestStatement mMainStatement = null;
    /**
     * Batch insert statement for the initial table fill, created again for each table in
     * createTables.
     */
    private static TestPreparedStatement mMainPrepStatement = null;

    /**
     * Index i of these three arrays belongs to writer i. Each is sized to
     * mNumberOfConcurrentUsers, and mPrepStatement entries stay null until the writer's first
     * cycle creates them.
     */
    private static Connection[] mConnections;
    private static TestStatement[] mStatements;
    private static TestPreparedStatement[] mPrepStatement;
    
    // parameters
    protected static int mNumberOfConcurrentUsers;
    /* parameter for Writer; also Number of tables, with k writer and k tables there is no lock conflict for rows between different writers */

    protected static int mNumberOfKillers;
    /**
     * Also sets the number of RCTAB tables, the number of per-user connections and the length of
     * both checksum arrays in run.
     */
    protected static int mNumberOfWriters;

    /**
     * Set to "db_stop" or "cancel" only when exactly one killer is configured. Otherwise it stays
     * empty and none of the kill branches in executeKillingOps or in run's exception handler
     * matches.
     */
    protected static String mTypeOfKilling;

    /**
     * Row count of the initial fill of every table and of the rows each writer appends per cycle.
     */
    protected static int mNoOfRecords;
    /**
     * Written to the database by run only when it differs from 1666.
     */
    protected static int mLOG_SEGMENT_SIZE;
    /**
     * Multiplied by 500 ms to give the pause between starting two writers.
     */
    protected static int mStartDistance;
    /**
     * Minutes the writers run before startingMultipleThreads asks them to stop.
     */
    protected static int mWaitTimeAfterStart;
    /**
     * Cycle limit per writer, checked after each finished cycle.
     */
    protected static int mNoOfCycles;
    /* if mNoOfCycles is -1 than run until mWaitTimeAfterStart minutes */

    private String sString = null; /* a local work string */

    /**
     * Shared by all threads through randomInteger.
     */
    private static Random mRandomGenerator = new Random();
    /**
     * printInfo and the direct console prints compare against this level. With 0, almost no
     * console output appears, though printInfo still records its global messages.
     */
    private static int mTraceLevel; /* Higher levels means more output */

    /**
     * Three separate DBM sessions. The main thread uses the first, the Killer path
     * (executeKillingOps and getConverterVersion) the second, and the QueueCountChanger the third,
     * so a blocked or broken session in one thread does not take over another's. Each is opened
     * lazily and released in the finally block of run.
     */
    private DBM mDBMan = null;
    private DBM mDBMan2 = null;
    private DBM mDBMan3 = null;

    /**
     * Stays true while run's replay loop is still working through the log segments. A Killer that
     * sees it false ends its loop, and run's finally block clears it so any remaining Killer
     * leaves.
     */
    protected static boolean noFullRecovery;
    /**
     * Raised by a Killer only after its stop or cancel command returned. run uses it to pick the
     * restart path and clears it after the next recover_start.
     */
    protected static volatile boolean killing;
    // True while a killer is sending its stop or cancel command.
    private static volatile boolean killInProgress;

    /**
     * Sized mNumberOfKillers + 1, so the last slot is never filled and stays null.
     */
    protected static Killer[] KillerSet;
    protected static QueueCountChanger queueCountChangerThread;

    /**
     * converterVersionNew keeps the last parsed version and is returned whenever a new one cannot
     * be read. converterVersionStart is the baseline a Killer compares against.
     */
    protected static Integer converterVersionObj;
    protected static int converterVersionNew;
    protected static int converterVersionStart;
    /**
     * Failed recovery attempts in a row; run resets it after each successful recover_start or
     * recover_replace.
     */
    protected static int recoveryAborted;
    
    /**
     * Set by a writer on any exception. All writers check it in their loops, so one failure stops
     * them all, and run then fails the test with globalErrorText.
     */
    protected boolean globalError = false;
    protected String globalErrorText = ""; /* Stores the error message that issued an global error on a thread. */
    /* needed as return from TestActor to global */
    
    protected static boolean testIsInterrupted = false;

    /**
     * Nothing is set up here; connections and tables come from run().
     */
    public RecoveryCancelOltp() throws SQLException, TestDatabaseException {
    }

    public static String getMinimumRelease() {
        return "7.4.*";
    }

    public static String getTestClassId() {
        return "RecoveryCancelOltp";
    }

    /**
     * Only reads the parameters, so everything else happens inside run().
     */
    public static void prepare() throws TestCaseException {
        readAndPrintParameters();
    }

    public static void readAndPrintParameters() throws  TestCaseException {

        // Each getParameterInt call supplies the default used when the parameter is absent, for
        // example 8 writers and 1000 records.
        mTraceLevel           = getParameterInt("TraceLevel", 2);
        mNumberOfKillers      = getParameterInt("NumberOfKillers", 1);
        mTypeOfKilling        = "";
        // TypeOfKilling is only read for a single killer, because run's kill handling only checks
        // it together with mNumberOfKillers == 1.
        if (mNumberOfKillers == 1) { mTypeOfKilling = getParameterString("TypeOfKilling", "db_stop"); }
        mNumberOfWriters      = getParameterInt("NumberOfWriters", 8);
        // One connection per writer, so writers never share a transaction.
        mNumberOfConcurrentUsers = mNumberOfWriters;
        mNoOfRecords          = getParameterInt("NoOfRecords", 1000);
        mNoOfCycles           = getParameterInt("NoOfCycles", 400);
        mLOG_SEGMENT_SIZE     = getParameterInt("LOG_SEGMENT_SIZE", 3000);
        mStartDistance        = getParameterInt("StartDistance", 1);
        mWaitTimeAfterStart   = getParameterInt("WaitTimeAfterStart", 2);

        // Level 1, so the banner appears whenever the trace level is at least 1.
        printInfo(1, "\n" + getTestClassId(), "Starting " + getTestClassId() + " Test - Version: " + sVersion + "\n");
        printInfo(2, getTestClassId(), "Parameter: NumberOfKillers = " + mNumberOfKillers);
        if (mNumberOfKillers == 1) printInfo(2, getTestClassId(), "Parameter: TypeOfKilling   = " + mTypeOfKilling);
        printInfo(2, getTestClassId(), "Parameter: NumberOfWriters = " + mNumberOfWriters);
        printInfo(2, getTestClassId(), "Parameter: StartDistance   = " + mStartDistance);
        printInfo(2, getTestClassId(), "Parameter: WaitTimeAfterStart  = " + mWaitTimeAfterStart);
        printInfo(2, getTestClassId(), "Parameter: TraceLevel          = " + mTraceLevel);
        printInfo(2, getTestClassId(), "Parameter: NoOfRecords         = " + mNoOfRecords);
        printInfo(2, getTestClassId(), "Parameter: NoOfCycles          = " + mNoOfCycles);
        printInfo(2, getTestClassId(), "Parameter: LOG_SEGMENT_SIZE    = " + mLOG_SEGMENT_SIZE);
    }

    /**
     * returns the Result of the Command
     */
    public String executeDBMCmd(String pCmd) throws TestDatabaseException {
        // Opens the main DBM session on first use to host:port and the database name and logs on;
        // later calls reuse it. On any failure the session is released and set to null, so the
        // next call reconnects instead of using a broken session. The thrown message replaces
        // everything after the first comma of the logon text with three asterisks.
        String logon="USER_LOGON DBM,DBM";
        String mHost = "";
        String mName = "";

        printInfo(5, getTestClassId(), "executeDBMCmd: " + pCmd);

        try {
            mHost = getDatabase().getHost();
            mName = getDatabase().getName();
            int mPort = getDatabase().getPort();

            // Only the first call, or the first one after a failure, pays for connecting and
            // logging on.
            if (mDBMan == null) {
            	mDBMan = DBM.dbDBM(mHost + ":" + mPort, mName);
            	mDBMan.cmd(logon);
            }

            return mDBMan.cmd(pCmd);
        } catch (Exception e) {
            // A failing release is ignored because the original exception is the one reported.
            if (mDBMan!=null) {
            	try {
            		mDBMan.release();
            	} catch (RTEException rte) {
            	}
            	mDBMan=null;
            }
            throw new TestDatabaseException(e, " DBM command: "+pCmd+", logon String: "+logon.replaceFirst(",.*", ",***"));
        }
    }

    /**
     * returns the Result of the Command
     * for the killer-thread
     */
    public String executeDBMCmd2(String pCmd) throws TestDatabaseException {
        // Same lazy open, reuse and reset-on-failure rules as executeDBMCmd, but on its own
        // session mDBMan2, used by the Killer for its commands and by getConverterVersion.
        String logon = "USER_LOGON DBM,DBM";
        String mHost = "";
        String mName = "";

        try {
            mHost = getDatabase().getHost();
            mName = getDatabase().getName();
            int mPort = getDatabase().getPort();

            if (mDBMan2 == null) {
            	mDBMan2 = DBM.dbDBM(mHost + ":" + mPort, mName);
            	mDBMan2.cmd(logon);
            }

            return mDBMan2.cmd(pCmd);
        } catch (Exception e) {
            if (mDBMan2!=null) {
            	try {
            		mDBMan2.release();
            	} catch (RTEException rte) {
            	}
            	mDBMan2=null;
            }
            throw new TestDatabaseException(e, " DBM command: "+pCmd+", logon String: "+logon.replaceFirst(",.*", ",***"));
        }
    }

    /**
     * returns the Result of the Command
     * for the queue count changer thread
     */
    public String executeDBMCmd3(String pCmd) throws TestDatabaseException {
        // Same pattern on session mDBMan3 for the QueueCountChanger. Here logon is only assigned
        // when a new session is created, so an error on an already open session reports logon with
        // its initial value.
        String logon = "";
        String mHost = "";
        String mName = "";

        try {
            mHost = getDatabase().getHost();
            mName = getDatabase().getName();
            int mPort = getDatabase().getPort();

            if (mDBMan3 == null) {
            	mDBMan3 = DBM.dbDBM(mHost + ":" + mPort, mName);
            	logon="USER_LOGON DBM,DBM";
            	mDBMan3.cmd(logon);
            }

            return mDBMan3.cmd(pCmd);
        } catch (Exception e) {
            if (mDBMan3!=null) {
            	try {
            		mDBMan3.release();
            	} catch (RTEException rte) {
            	}
            	mDBMan3= null;
            }
            throw new TestDatabaseException(e, " DBM command: "+pCmd+", logon String: "+logon.replaceFirst(",.*", ",***"));
        }
    }

    /**
     *  Creates a random number between MinValue and MaxValue
     */
    public static int randomInteger(int MinValue, int MaxValue) {

        // nextFloat lies in [0, 1) and is scaled by the range width plus one, then truncated. For
        // MinValue 1 and MaxValue 6 the width is 6: a float of 0.0 gives 1 and 0.99 gives
        // int(5.94) + 1 = 6, so both ends can occur and nothing outside them.
        int RValue =(int)((double)mRandomGenerator.nextFloat() * (MaxValue - MinValue + 1)) + MinValue;
        return RValue;
    }


    /**
     *  to clean things up after a test has finished
     */
    public static void cleanUp() throws TestCaseException {

        // Prints only; the tables and backup media are left in place.
        if (mTraceLevel > 0) System.out.println("End of " + getTestClassId());
    }


    /*
     * Help methods
     */

    private static void printInfo(int Level, String pComponent, String pInfoText)
    {
        // Console output depends on the trace level, but the global message does not. Levels below
        // 7 are always recorded, and levels 7 and up only when mTraceLevel is at least 9. For
        // example, a level 5 call with trace level 2 prints nothing but is still recorded.
        if (Level <= mTraceLevel )  System.out.println(pComponent + " --> " + pInfoText);

        if ((Level < 7)) {
            addGlobalMessage(pComponent, 'I', pInfoText); 
          }
        else if (mTraceLevel >= 9)  addGlobalMessage(pComponent, 'I', pInfoText);
    }


    /**
     * Creates the main connection and one connection with statement per concurrent user.
     *
     * @return true if connections successfully created, otherwise false.
     *
     */
    private static boolean createConnections() {
    
          // Returns false after recording an error message on any exception, leaving the arrays
          // partly filled.
          try {
            mMainConnection = getDatabase().connect(getUser(), getPassword());
            // Autocommit on the main connection, while the per-user connections below turn it off
            // so each writer controls its own commits.
            mMainConnection.setAutoCommit(true);
            mMainStatement  = new TestStatement(null, mMainConnection);
    
            mConnections = new Connection[mNumberOfConcurrentUsers];
            mStatements  = new TestStatement[mNumberOfConcurrentUsers];
            mPrepStatement = new TestPreparedStatement[mNumberOfConcurrentUsers];
            printInfo(2, getTestClassId(), "Creating " + mNumberOfConcurrentUsers + " connections!");
            for(int i=0; i < mNumberOfConcurrentUsers ; i++) {
              mConnections[i] = getDatabase().connect(getUser(), getPassword());
              mConnections[i].setAutoCommit(false);
              mStatements[i] = new TestStatement(null, mConnections[i]);
              // Commit right after opening so each connection starts with no open transaction.
              mConnections[i].commit();
            }
    
            return true;
          } catch (Exception e) {
              addGlobalMessage("createConnections", 'E', "Error during connection creation: " + e.getMessage());
              return false;
          }
        }

    /**
     * Dropping with errors ignored lets the first run work when the table does not exist yet. The
     * new table has the composite key (KEY1, KEY2) and gets mNoOfRecords rows with KEY1 and
     * VALUE_A = 0 .. mNoOfRecords-1, KEY2 = 0 and VALUE_B = the key as text. Any exception is only
     * printed, so run goes on with a missing or partly filled table.
     */
    private void createTables(int i) throws TestCaseException, SQLException {

        try {  
          sString = "DROP TABLE RCTAB_" + i;
          printInfo(5, getTestClassId(), sString);
          mMainStatement.executeUpdateIgnoreErrors(sString);
    
          sString =  "CREATE TABLE RCTAB_" + i + " (KEY1 INTEGER, KEY2 INTEGER, VALUE_A INTEGER, VALUE_B CHAR(24), PRIMARY KEY (KEY1, KEY2))";
          printInfo(3, getTestClassId(), sString);
          mMainStatement.executeUpdate(sString);
          mMainConnection.commit();
    
          mMainPrepStatement =
                  new TestPreparedStatement(null, mMainConnection, "insert RCTAB_" +
                          i + " values (?, ?, ?, ? )");
    
            for (int ix = 0; ix < mNoOfRecords; ix++) {
                mMainPrepStatement.setInt(1, ix);
                mMainPrepStatement.setInt(2, 0);
                mMainPrepStatement.setInt(3, ix);
                mMainPrepStatement.setString(4, Integer.toString(ix));
                mMainPrepStatement.addBatch();
                // The flush test uses the key itself: with 1000 records the batch runs once at ix
                // 0 holding one row, and the remaining 999 rows go out in the final executeBatch
                // below.
                if (ix % 1000 == 0) {
                    mMainPrepStatement.executeBatch();
                    mMainPrepStatement.clearBatch();
                }
            }
            mMainPrepStatement.executeBatch();
            mMainConnection.commit();
    
    
            printInfo(5, getTestClassId(), "just created RCTAB_" + i);
    
        } catch (Exception e) {
            printInfo(2, getTestClassId(), "Error during table creation: " + e.getMessage());
        }
    }


    /**
     * One writer thread per table. The constructor starts the thread, so run may already be
     * working before the constructor's last line prints.
     */
    class Writer extends OLTPTestActor {

        /**
         * Volatile because pleaseStop and executeWritingOps clear it from different threads.
         */
        volatile boolean keepRunning = true;
        String nameW;
        int    numberW;
        int    StmtCount, connectionW;

        Writer(int writerNo, int conNo) {
            nameW     = "Writer" + writerNo;
            numberW   = writerNo;
            connectionW = conNo;
            StmtCount = 0;
            this.start();
            printInfo(5, getTestClassId(), nameW + " just started!");
        }

        public void check() {
            if(mTraceLevel > 0) System.out.println("does not check anything yet");
        }

        /**
         * executeWritingOps loops by itself and only returns once keepRunning is false or
         * globalError is set, so this outer loop normally makes a single pass. An interrupt during
         * the 50 ms sleep goes to the outer handleException.
         */
        public void run() {
            try {
                Connection con = mConnections[connectionW];
                printInfo(5, getTestClassId(), nameW + " uses Connection number " + connectionW);
                while (keepRunning && (globalError==false)) {
                    StmtCount++;
                    executeWritingOps(con, numberW);

                    Thread.sleep(50);
                }
            } catch (Exception e) {
              if (mTraceLevel > 0) System.out.println("Exception: \nlocalized Message: \t " +e.getLocalizedMessage()+ e.getMessage());

              RecoveryCancelOltp.this.handleException(e);
            }
        }  // run

        public void pleaseStop() {
            if(mTraceLevel > 0) System.out.println(nameW + ": Asking thread '" + nameW + "' to please stop!");
            this.keepRunning = false;
        }

        /**
         * Each cycle reads the highest KEY1, appends mNoOfRecords rows above it and commits. It
         * then deletes and updates rows near the top and, in the first eleven cycles, adds a
         * column, committing after every step so the log gets many small transactions. Any
         * exception sets globalError, which also stops every other writer.
         */
        private void executeWritingOps(Connection pConnection, int user) throws TestCaseException {
                int CurrentCycle = 0;
                int maxValue = 0;
                String sql = "";

                mRunning = true;

                try {
                while (keepRunning && (globalError==false)) {

                    if (CurrentCycle % 50 == 0)
                        if(mTraceLevel > 0) System.out.println(nameW + " - CurrentCycle:" + CurrentCycle);

                    sql = "SELECT MAX(KEY1) AS largestKey FROM RCTAB_" + user;
                    // Uses statement and connection number user for table number user. This is
                    // correct only because startingMultipleThreads passes the same i as writer and
                    // connection number.
                    ResultSet rs = mStatements[user].executeQuery(sql);

                    // On an empty table MAX returns SQL NULL, which getInt reads as 0, so the
                    // inserts start at key 1.
                    if (rs.next()) {
                        maxValue = rs.getInt("largestKey");
                    }

                    /* insert new values into table 'user'*/
                    if (mPrepStatement[user] != null) mPrepStatement[user].close();
                    // The previous cycle's statement is closed first, so each writer holds at most
                    // one open prepared statement.
                    mPrepStatement[user] = new TestPreparedStatement(null, pConnection, "insert RCTAB_" +
                            user + " (key1, key2, value_a, value_b) values (?, ?, ?, ? )");

                    // Trace with 1000 records on keys 0..999: max is 999 and keys 1000..1999 are
                    // inserted. The delete removes KEY1 > 1989, that is 1990..1999, and the update
                    // then marks KEY1 > 1979, that is 1980..1989, as 'Test'. The next cycle reads
                    // max 1989 and inserts 1990..2989.
                    for (int ix = maxValue + 1; ix <= mNoOfRecords + maxValue ; ix++) {
                        mPrepStatement[user].setInt(1, ix);
                        mPrepStatement[user].setInt(2, 0);
                        mPrepStatement[user].setInt(3, ix);
                        mPrepStatement[user].setString(4, Integer.toString(ix));
                        mPrepStatement[user].addBatch();
                        // As in createTables, the flush depends on the key value: with max 1989
                        // the batch first runs at key 2000 with 11 rows.
                        if (ix % 1000 == 0) {
                            mPrepStatement[user].executeBatch();
                            mPrepStatement[user].clearBatch();
                        }
                    }
                    mPrepStatement[user].executeBatch();
                    pConnection.commit();

                    /*delete rows of table 'user' depending of their keys*/
                    sql = "delete from rctab_" + user + " where key1 > " +
                            "(select max(key1) - 10 from rctab_" + user + ") ";

                    mStatements[user].executeUpdate(sql);
                    mConnections[user].commit();

                    /* update the values of value_b depending of their keys*/
                    sql = "update rctab_" + user + " set VALUE_B = 'Test' " +
                            "where key1 > (select max(key1) - 10 from rctab_" + user + ")";

                    mStatements[user].executeUpdate(sql);
                    mConnections[user].commit();

                    // Cycles 0 to 10 add columns COL_0 to COL_10, so the log also holds catalog
                    // changes. The insert names its four columns, so the added columns get their
                    // default null.
                    if (CurrentCycle < 11) {
                        /*rewrite metadata of table 'user' */
                        sql = "alter table rctab_" + user + " add COL_" + CurrentCycle + " CHAR(10) default null";
                        mStatements[user].executeUpdate(sql);
                        mConnections[user].commit();
                    }
                    CurrentCycle++;

                    // wait a little bit after commit ...
                    sleep(25);

                    // With mNoOfCycles 400 the check first succeeds when CurrentCycle reaches 401,
                    // so 401 cycles run and the message reports 400.
                    if (mNoOfCycles != -1 && CurrentCycle > mNoOfCycles) {
                        if(mTraceLevel > 0) System.out.println(nameW + ": Finished <" + (CurrentCycle-1) + "> cycles");
                        keepRunning = false;
                        setStatus(1);
                    }

                    // The inherited mShouldStop flag gives a soft stop after the current cycle,
                    // with status 2.
                    if (mShouldStop) {
                        if (mTraceLevel > 0) System.out.println(nameW + ": Soft interrupted at " + (CurrentCycle-1) + " cycles");
                        keepRunning = false;
                        setStatus(2, "Interrupted by master thread at " + (CurrentCycle-1) + " cycles");
                    }
                }
                } catch (InterruptedException e) {
                    // An interrupt, as sent by startingMultipleThreads to writers still alive
                    // after the stop request, lands here. The globalError it sets later fails run.
                    if(mTraceLevel > 0) System.out.println(nameW + ": Hard interrupted");
                    e.printStackTrace();
                    setStatus(2);
                    globalError = true;
                    globalErrorText = nameW + ": hard interrupted -> " + e.getMessage();
                } catch (Exception e) {
                    globalError = true;
                    if(mTraceLevel > 0) System.out.println(nameW + ": ** ERROR **  General exception: " + e.getMessage());
                    e.printStackTrace();
                    setStatus(-3, "Exception: " + e.getMessage());
                    globalErrorText =
                        "During executeWritingOps an general exception occured for " + nameW + 
                        "; please look into knldiag and test protocol.";
                }
        } // executeWritingOps

    } // class Writer

    /**
     * Thread that keeps changing LOG_QUEUE_COUNT while writers run. It reads MAXCPU once, then
     * every 500 ms checks db_state and, while the database is ONLINE or WARM, writes the next
     * count, both running and permanent.
     */
    class QueueCountChanger extends OLTPTestActor {

        boolean keepRunning = true;
        String nameR;
        
        QueueCountChanger() {
            nameR = "QueueCntChanger ";
            if(mTraceLevel > 0) System.out.println(nameR + " constucted!");

            // Started from its own constructor, so run creating it is enough to start it.
            this.start();
            printInfo(5, getTestClassId(), nameR + " just started!");
        }

        public void check() {
            if(mTraceLevel > 0) System.out.println("in check");
        }

        /**
         * perform the changing of queue count
         */
        public void run() {

            // The first value written is 1. With MAXCPU 2 the sequence is 1, 2, 0, 1, 2, 0 and so
            // on.
            int queueCount = 1; // start with 1
            try {
                // find out maxCPU
                String sMaxCPU = executeDBMCmd3("param_directget MAXCPU");
                // The reply from index 7 on is parsed, so values with several digits are read.
                sMaxCPU = sMaxCPU.substring(7).trim();
                int iMaxCPU = RecoveryCancelOltp.this.string2number(sMaxCPU);

                while (keepRunning && (testIsInterrupted==false)) {

                    // change the queue count only while the database is online
                    Thread.sleep(500);
                    // Drops the first six characters of the reply, trims and upper-cases the rest,
                    // the same way pause and getConverterVersion read db_state.
                    String theCurrentDBState = executeDBMCmd3("db_state").substring(6).trim().toUpperCase();

                    if (theCurrentDBState.equals("ONLINE") || theCurrentDBState.equals("WARM")) {
                        executeDBMCmd3("param_put -running -permanent LOG_QUEUE_COUNT " + queueCount);

                        // incr. queue count and wrap around after MAXCPU
                        queueCount++;
                        // Wraps to 0 rather than 1 once the count passes MAXCPU.
                        if (queueCount > iMaxCPU) queueCount = 0;
                    }
                } // while
                printInfo(5, getTestClassId(), "Exiting QueueCountChanger");
                if (testIsInterrupted==true) {
                    System.out.println("QueueCountChanger interrupted by main test in run() - method.");
                }
            } catch (Exception e) {
              if(mTraceLevel > 0) System.out.println("+++++++++++++++++++++Exception: \nlocalized Message: \t " +e.getLocalizedMessage()+ e.getMessage());
              // An interrupt, as sent by run after its stop requests, is only a warning, and any
              // other exception is an error. Neither is rethrown, so the thread simply ends.
              if (e instanceof InterruptedException) {
                  RecoveryCancelOltp.addGlobalMessage(getTestClassId(), 
                                   'W', 
                                   "QueueCountChanger caught an InterruptedException and stopped.\nMessage: " 
                                + e.getMessage());
              }
              else {
                  RecoveryCancelOltp.addGlobalMessage(getTestClassId(), 
                          'E', 
                          "QueueCountChanger caught an exception and stopped.\nMessage: " 
                       + e.getMessage());

              }
            }
        } // run

        /**
         * Only clears the flag; the thread notices after its current 500 ms sleep and db_state
         * call.
         */
        public void pleaseStop() {
            if(mTraceLevel > 0) System.out.println(nameR + ": Asking QueueCountChanger thread to please stop!");

            printInfo(5, getTestClassId(), nameR + " please stop!");
            this.keepRunning = false;
        }
        
    } // Class QueueCountChanger



    /**
     * Polls once a second. When the converter version read while no kill is pending is higher than
     * the baseline, it stops or cancels the database, then moves the baseline up to that version
     * so the same change does not trigger again.
     */
    class Killer extends OLTPTestActor {

        boolean keepRunning = true;
        String nameR;
        int    numberR;
        int    tmpConVers;

        Killer(int killerNo) {
            nameR       = "Killer " + killerNo;
            numberR     = killerNo;
            tmpConVers  = 0;

            if(mTraceLevel > 0) System.out.println(nameR + " constucted!");

            this.start();
            printInfo(5, getTestClassId(), nameR + " just started!");
        }

        public void check() {
            if(mTraceLevel > 0) System.out.println("in check");
        }

        public void run() {
            try {
                // testIsInterrupted is set by run's catch block, so a failed test also ends the
                // killer.
                while (keepRunning && (testIsInterrupted==false)) {
                    sleep(1000); //warte x Millisekunden
                    // Once run marks recovery complete, this pass is the last unless a kill
                    // happens in it.
                    if (noFullRecovery == false) { 
                        keepRunning = false; 
                    }
                    // While killing is true the old value is kept. That value already equals the
                    // baseline after a kill, so no second kill fires until run has handled the
                    // first.
                    if (killing == false){ tmpConVers = getConverterVersion();} //find out whether converter version has changed
                    // Example: baseline 5 and a fresh read of 6 cause one kill and a new baseline
                    // of 6. A read of 5 or an unchanged stored value does nothing.
                    if (tmpConVers > converterVersionStart) { 
                        executeKillingOps(numberR); 
                        // executeKillingOps clears keepRunning to leave its own loop, so it is set
                        // back here to keep the killer polling.
                        keepRunning = true;
                        converterVersionStart = tmpConVers;
                    }
                }
                if (testIsInterrupted==true) {
                    System.out.println("Killer interrupted by main test in run() - method.");
                }
            } catch (Exception e) {
              if(mTraceLevel > 0) System.out.println("Exception: \nlocalized Message: \t " +e.getLocalizedMessage()+ e.getMessage());
              if (mTraceLevel > 0) e.printStackTrace();
              RecoveryCancelOltp.this.handleException(e);
              RecoveryCancelOltp.addGlobalMessage(getTestClassId(), 'E', "Killer caught an exception and stopped.\nMessage: "+ e.getMessage());
            }

        } // run

        public void pleaseStop() {
            if(mTraceLevel > 0) System.out.println(nameR + ": Asking killer thread to please stop!");
            this.keepRunning = false;
        }

        /**
         * Sends exactly one stop or cancel command, since the loop clears keepRunning at its end.
         * killInProgress is raised for the whole attempt so run's exception handler can wait for
         * it. killing becomes true only after the command returned; for cancel, one more second is
         * waited first. If the command throws, the exception is only printed and killing stays
         * false.
         */
        private void executeKillingOps(int user) throws TestCaseException {
            try {
                killInProgress = true;
                while (keepRunning && (testIsInterrupted==false))
                {

                    // With any other TypeOfKilling neither branch runs and the loop ends without a
                    // kill.
                    if (mTypeOfKilling.equals("db_stop")) {
                        executeDBMCmd2("db_stop");
                        if (mTraceLevel > 0) System.out.println("DB_STOP by Killer");
                        killing = true;
                        if (mTraceLevel > 0) System.out.println("killing: " + killing);

                    } else if (mTypeOfKilling.equals("cancel")) {
                        executeDBMCmd2("db_cons cancel t4");
                        if (mTraceLevel > 0) System.out.println("Cancel by Killer");
                        sleep(1000);
                        killing = true;
                        if (mTraceLevel > 0) System.out.println("killing: " + killing);
                    }
                    
                    keepRunning = false;
                }
                    
                if (testIsInterrupted==true) {
                    System.out.println("Killer interrupted by main test in executeKillingOps(" + user + ").");
                }

            } catch (Exception e) {
              if(mTraceLevel > 0) System.out.println("Exception: \nlocalized Message: \t " +e.getLocalizedMessage()+ e.getMessage());
            }
            // Outside the try block, so it is cleared after a failed command as well as after a
            // successful one.
            killInProgress = false;
        } // executeKillingOps

    } // Class Killer


    /**
     * Lets the inner thread classes hand exceptions to this test instance's inherited
     * handleExceptions.
     */
    private void handleException(Exception e) {
         handleExceptions(e);
    }

    public void startingMultipleThreads(int StartDistance) throws TestCaseException {

        try {
            // StartDistance 1 gives 500 ms between starts, so 8 writers take about 4 s to start.
            // The writer array is one slot larger than needed, and that slot stays null.
            long SleepTime = StartDistance * 500;  // in ms

            Writer[] WriterSet = new Writer[mNumberOfWriters + 1];
            int i = 0; //writer

            for (i = 0; i < mNumberOfWriters; i ++) {
                printInfo(2, getTestClassId(), "Start Writer" + Integer.toString(i) );
                
                WriterSet[i] = new Writer(i, i );
                // sleep a LITTE bit before starting next thread
                Thread.sleep(SleepTime);
                if (mTraceLevel > 2) System.out.println("created writer: i = " + i );
                if (mTraceLevel > 2) System.out.println("writer uses connection: i = " + i );
             }

            // ***********************************************
            // the test is running for WaitTimeAfterStart
            // then it is stopped by pleaseStop method
            // ***********************************************
            SleepTime = mWaitTimeAfterStart * 60000;  // from miutes to mSec
            // With WaitTimeAfterStart 2 the writers run for 120000 ms before they are asked to
            // stop.
            Thread.sleep(SleepTime);

            printInfo(2, getTestClassId(), "Stop all writer threads");

            for (i = 0; i < mNumberOfWriters; i ++) {
              // Each writer finishes its current cycle before it sees the request, which is why a
              // 24 s wait follows.
              if (WriterSet[i] != null) WriterSet[i].pleaseStop();
              
              if (mTraceLevel > 2) System.out.println("asked to stop writer i = " + i + " isAlive: " + WriterSet[i].isAlive());
            } //for
            
            // wait, then interrupt the writers that are still alive
            Thread.sleep(24000);
            
            // Each round first records whether any writer is alive, waits 200 ms, then interrupts
            // the ones still alive. The loop ends at the first round that finds none alive, or
            // after 100 rounds, about 20 s of waits.
            boolean areWAlive;
            int k = 0;

            do {
                k++;
                areWAlive = false;
                for (i = 0; i < mNumberOfWriters; i ++) {
                    // skip writers that were not started
                    if (WriterSet[i] != null) areWAlive = areWAlive | WriterSet[i].isAlive();
                }
                Thread.sleep(200); //and wait a little bit
                //interrupt alive threads
                for (i = 0; i < mNumberOfWriters; i ++) {
                    if (WriterSet[i] != null)
                    {
                        if (WriterSet[i].isAlive()) WriterSet[i].interrupt();
                    }
                }
            }
            while ( areWAlive && (k<100) ); // times out after 20 sec.

            if (mTraceLevel > 0 ) System.out.println("Are writers alive? Answer: " + areWAlive);

            if (!areWAlive) {
                printInfo(2, getTestClassId(), "All threads stopped...\n");
            }
            else {
                // The console dump is recorded before the test fails, to show what the leftover
                // threads are doing.
                addGlobalMessage("db_cons show all", 'T', "Because not all threads are stopped, call 'db_cons show all'\n" 
                                                            + executeDBMCmd("db_cons show all") );
                      
                  throw new TestCaseException("Not all threads stopped!\n");} 

        }
        catch (Exception e)
        {
            // Exceptions, including the thrown one above, go to handleExceptions and are not
            // rethrown, so run goes on after this method returns.
            handleExceptions(e);
        }
    } // startingMultipleThreads

    /**
     * Sum of KEY1 over one writer's table, read on the main connection. It stays 0 when no row
     * comes back or the query fails, and SUM over an empty table, being NULL, also reads as 0.
     */
    public long getChecksum(int user) {
        String cks = "Select sum(KEY1) from RCTAB_" + user;
        long sum = 0;
        try {
            ResultSet rs = mMainStatement.executeQuery(cks);
            if (rs.next()) {
                sum = rs.getLong(1);
                if(mTraceLevel > 0) System.out.println("***Checksum Writer_" + user + ": "  +sum);
            }
        } catch (SQLException sqlex) {
            handleExceptions(sqlex);
        }
        return sum;
    } // getCheckSum

    /**
     * Polls db_state every 200 ms until the reply equals mode or its alias: ADMIN also accepts
     * COLD, and ONLINE also accepts WARM. Other modes such as OFFLINE keep the alias "unknown",
     * which the upper-cased state never equals. There is no limit of its own; only an exception,
     * passed to handleExceptions, ends the wait early.
     */
    public void pause(String mode) {

        try {
            String state = "";
            String mode2 = "unknown";

            if (mode.equalsIgnoreCase("ADMIN"))  {mode2 = "COLD";} 
            if (mode.equalsIgnoreCase("ONLINE")) {mode2 = "WARM";}

            if (mTraceLevel > 0) 
            {
                if (mode2.equalsIgnoreCase("unknown")){
                    System.out.println("Mode: '" + mode + "' \n");
                }
                else {
                    System.out.println("Mode: '" + mode + "' or  '" + mode2 + "'\n");
                }
            }

            // state starts out matching neither value, so db_state is always queried at least
            // once.
            while (!state.equals(mode) && !state.equals(mode2)) {
                //while not State, wait 200ms
                Thread.sleep(200);
                state = executeDBMCmd("db_state").substring(6).trim().toUpperCase();
                if (mTraceLevel > 0) System.out.println("State: '" + state + "'");
            } //while
        } // try
        catch (Exception ex) {
            handleExceptions(ex);
        }
    } // pause

    /**
     * Prints the rows of RCTAB_0 above max(KEY1) - 10 as sorted verification data, and the row
     * count. It is called before and after recovery so the two outputs can be compared, but it
     * records nothing unless a query fails.
     */
    public void dbCheck() {

        String query1 = "Select (KEY1) from RCTAB_0" + "\twhere KEY1 > (select max(key1) - 10 from rctab_0) ";
        String query2 = "Select count(KEY1) from RCTAB_0";
        try {
            ResultSet rs1 = mMainStatement.executeQuery(query1);
            VerificationDataSorted veri1 = new VerificationDataSorted(rs1);
            if (mTraceLevel > 0) System.out.println("***RCTAB_0 - last table entries:\n" + veri1.toString());
            ResultSet rs2 = mMainStatement.executeQuery(query2);
            if (rs2.next()) {
                if (mTraceLevel > 0) System.out.println("***RCTAB_0 - Count: " + rs2.getInt(1));
            }
        } catch (SQLException sqlex) {
            handleExceptions(sqlex);
        }
    } // dbCheck

    /**
     * Each Killer starts its own thread from its constructor. With zero killers none starts, and
     * run's replay loop takes the branch without a killer.
     */
    public void startingKillerThread() {

        KillerSet = new Killer[mNumberOfKillers + 1];
        int j = 0;  //killer

        try {
            for (; j < mNumberOfKillers; j ++) {
                printInfo(2, getTestClassId(), "Start Killer " + Integer.toString(j) );
                
                KillerSet[j] = new Killer(j);

                if (mTraceLevel > 0) System.out.println("created killer: j = " + j );
            }
        }
        catch (Exception e)
        {
            handleException(e);
        }
    } // startingKillerThread

    public  int getConverterVersion() {
        try {
            //get current state
                    String theCurrentDBState = executeDBMCmd2("db_state").substring(6).trim().toUpperCase();
                    // ADMIN is treated the same as COLD, so both names lead to the version query.
                    if (theCurrentDBState.equals("ADMIN")) {
                        theCurrentDBState = "COLD";
                    }

                    // The version is only read in the cold state. In any other state the last
                    // stored value is returned unchanged.
                    if( theCurrentDBState.equals("COLD") ) {
                        boolean theLastStatementWasOK = true; // Simple boolean value for checking
                        int attemptCounter = 0;
                        String lastErrorMessage = null;

                        String temp = null;
                        // Up to 11 attempts with no pause between them. A success ends the loop,
                        // and the attempt counter limits it when all fail.
                        do {
                            try {
                                attemptCounter++;
                                temp = executeDBMCmd2("db_execute get restart version");
                                // Do not move the next statement to the surrounding try-statement.
                                theLastStatementWasOK = true; // if command succeeded, then set TRUE ;-)

                            }
                            catch (Exception exp) {
                                theLastStatementWasOK = false; // when error occurred, then set FALSE
                                lastErrorMessage = exp.getLocalizedMessage(); // save error message, if occurred
                            }
                        } while (theLastStatementWasOK == false && attemptCounter < 11);

                        // If the eleventh attempt also fails, the previous version is returned and
                        // the last error logged.
                        if (theLastStatementWasOK == false) {
                            addMessage(getTestClassId(), 'E', "getConverterVersion() after 11 attempts it was not possible to call 'db_execute get restart version'; \n" +
                                                              "last message: " + lastErrorMessage);
                            return converterVersionNew;
                        }

                        BufferedReader br = new BufferedReader(new StringReader(temp));
                        String line = null;
                        while ((line = br.readLine())  != null) {

                            // Only the first line starting with "CONVERTER VERSION" counts, and
                            // the text after its "=" is parsed. For example, a line ending in "=
                            // 17" yields 17. Without such a line the previous value stays.
                            if (line.startsWith("CONVERTER VERSION")) {
                                converterVersionObj = new Integer(line.substring(line.indexOf("=") + 1).trim());
                                converterVersionNew = converterVersionObj.intValue();
                                break;
                            }
                        }
                        br.close();
                
            if(mTraceLevel > 3) System.out.println("NEW Converter Version: " + converterVersionNew);
            }
        } catch(NumberFormatException e) {
            // On a parse error the previous version is kept and returned.
            e.printStackTrace();
            addMessage(getTestClassId(), 'E', "getConverterVersion(): NumberFormatException " + e.getLocalizedMessage());

        } catch (TestDatabaseException e) {
            addMessage(getTestClassId(), 'E', "getConverterVersion() caught an exception. \n" + e.getMessage() + "\n Used Converter Version: " + converterVersionNew);
            e.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace(); 
        }
        return converterVersionNew;
    } // getConverterVersion

    /**
     * Counts the log segments of the last backup. If the reply contains "LOG", the three
     * characters from length-5 up to length-2 are trimmed and parsed; for a 40-character reply
     * that is characters 35, 36 and 37. Otherwise, or on a parse or DBM error, the result is 0.
     * The raw reply is always recorded as an info message.
     */
    public int getNumberOfLogSegments() {

        int noOfSegments = 0;
        String cmd = "backup_history_list -r last -c LABEL";
        String backup = null;

        try {
            backup = executeDBMCmd(cmd);
            if (backup.indexOf("LOG") != -1) {
                noOfSegments = Integer.parseInt(backup.substring(backup.length()-5,backup.length()-2).trim());
            }
        } catch(NumberFormatException e) {
              addMessage(getTestClassId(), 'E', "getNumberOfLogSegments() caught an exception. \n" + e.getMessage() + "\n Number of log segments: " + noOfSegments);
        } catch(TestDatabaseException e) {
            addMessage(getTestClassId(), 'E', "getNumberOfLogSegments() caught an exception. \n" + e.getMessage() + "\n Number of log segments: " + noOfSegments);
        }

        addMessage(getTestClassId(), 'I', "Tried to call: " + cmd + "\ngot:\n" + backup + "\nNo of Segments = " + noOfSegments);
        return noOfSegments;
    }
    

    /**
     * Reads the number in the five characters that end one character before the word "First" in
     * the db_restartinfo reply. For "First" at index 50 that is substring(44, 49). Any parse
     * failure is printed and 0 is returned.
     */
    public int getUsedLogPage() {

        int usedLogPage = 0;
        String tmp="";

        try 
        {
            // retry db_restartinfo as long as it fails with error -104
            boolean retry=true;
            // Retries immediately, with no limit, as long as the error text contains -104. Any
            // other error ends the loop with no reply holding "First", so the parse below fails
            // and 0 is returned.
            do {
                try {
                    tmp = executeDBMCmd("db_restartinfo");
                    retry=false;
                }
                catch (TestDatabaseException e) {
                    if (mTraceLevel > 0) System.out.println("*** UsedLogPage ERROR: " + e.toString());
                    
                    addMessage(getTestClassId(), 'E', "getUsedLogPage() caught an exception. \n" + e.getMessage() + " usedLogPage = " + usedLogPage);
                    if (e.toString().indexOf("-104")==-1)  retry=false;
                }
            } while(retry);
            int index=tmp.indexOf("First");
            Integer usedLogPageObj = new Integer(tmp.substring(index-6,index-1).trim());
            usedLogPage = usedLogPageObj.intValue();
            if(mTraceLevel > 0) System.out.println("UsedLogPage: " + usedLogPage);
        }
        catch(NumberFormatException e) {e.printStackTrace();}
        catch(StringIndexOutOfBoundsException e) {e.printStackTrace();}
        return usedLogPage;
    } // getUsedLogPage

    /**
     * Maps a log page to a 1-based segment number using the bounds listed in the last backup
     * history. It returns 0 when nothing matches, when usedLogPage is negative, or on a parse or
     * DBM error.
     */
    public int getLogSegmentForRecovery(int usedLogPage) {
        /*
         * Find the corresponding log segment for recovery
         */
        Vector lowerBound = new Vector();
        Vector upperBound = new Vector();

        int LogSegmentForRecovery = 0;

        try{
            StringTokenizer hack = new StringTokenizer((executeDBMCmd("backup_history_list -r last -c LABEL,FIRSTLOG,LASTLOG")),"|");

            // tokenIndex is raised before the test, so the "|" tokens counted as 2 to 5, four in
            // total, are skipped. After that, every pass reads a lower bound, an upper bound and a
            // label.
            int tokenIndex = 1;
    
            while (hack.hasMoreElements()) {
                tokenIndex++;
                if( tokenIndex < 6 ) {
                    hack.nextElement(); // skip leading tokens
                    continue;
                }
                Integer lowerValue = new Integer((hack.nextElement()).toString().trim());
                Integer upperValue = new Integer((hack.nextElement()).toString().trim());
                if (mTraceLevel > 0) System.out.println(lowerValue);
                if (mTraceLevel > 0) System.out.println(upperValue);
                
                lowerBound.add(lowerValue);
                upperBound.add(upperValue);
                
                Object label = hack.nextElement();
                if (mTraceLevel > 0) System.out.println(label.toString().trim());
            }

            // Asks the DBM server again for the segment count and walks that many bound pairs.
            int endOfLoop = getNumberOfLogSegments();
            
            for (int i = 0; i < endOfLoop; i++) {

                // Example with bounds (1,100) and (101,200): page 150 is above 100, so the loop
                // continues to index 1, where 150 lies inside and the result is 2. Page 100 equals
                // the first upper bound and gives 1.
                if (usedLogPage > ((Integer)lowerBound.elementAt(i)).intValue() && usedLogPage < ((Integer)upperBound.elementAt(i)).intValue() ) {
                    LogSegmentForRecovery = i + 1;
                    break;
                } else if ( usedLogPage == ((Integer)lowerBound.elementAt(i)).intValue() || usedLogPage == ((Integer)upperBound.elementAt(i)).intValue() ) {
                    LogSegmentForRecovery = i + 1;
                    break;
                } else if ( usedLogPage < 0 ) {
                    if (mTraceLevel > 0) System.out.println("IMPOSSIBLE");
                    break;
                }
                
                else if (usedLogPage > ((Integer)upperBound.elementAt(i)).intValue()) {
                    if (mTraceLevel > 0) System.out.println("continue");
                    continue;
                    
                }
                
                else if (usedLogPage < ((Integer)lowerBound.elementAt(i)).intValue() && ((Integer)lowerBound.elementAt(i)).intValue() != 0) {
                    LogSegmentForRecovery=i;
                    break;
                }
                if (mTraceLevel > 0) System.out.println("Lower: "+((Integer)lowerBound.elementAt(i)).intValue());
                if (mTraceLevel > 0) System.out.println("Upper: "+((Integer)upperBound.elementAt(i)).intValue()); 
            }
         }
        catch(NumberFormatException e) {
             addMessage(getTestClassId(), 'E', "getLogSegmentForRecovery() caught an exception. \n" + e.getMessage() + " LogSegmentForRecovery = " + LogSegmentForRecovery);
            e.printStackTrace();
        }
        catch(TestDatabaseException e) {
            addMessage(getTestClassId(), 'E', "getLogSegmentForRecovery() caught an exception. \n" + e.getMessage() + " LogSegmentForRecovery = " + LogSegmentForRecovery);
            e.printStackTrace();
        }
        
        return LogSegmentForRecovery;
    } // getLogSegementForRecovery

    public String getRecoveryString(int number) {

        String RecoveryString = "";

        // Pads to three digits: 7 gives "007", 42 gives "042" and 123 gives "123". For 0 a message
        // is printed, and 0 or a negative number returns an empty string.
        if ( number > 0 && number < 10) { RecoveryString = "00" + number;}

        else if (number >= 10 && number < 100) { RecoveryString = "0" + number;}

        else if (number >= 100) { RecoveryString = "" + number;}

        else if (number == 0) {
            if (mTraceLevel > 0) System.out.println("getRecoveryString impossible ---> number = " + number);
            RecoveryString = "";
        }
        return RecoveryString;
    } // getRecoveryString

    public static long getTimeout()  {
    	// 1800000 ms is 30 minutes.
    	return 1800000L; 
    }
    
    public void run() {
        try {
                        
            setStatus("createConnections");
            createConnections();

            // The parameter is written and the database taken offline only when the value differs
            // from 1666, so the db_warm below starts with it.
            if (mLOG_SEGMENT_SIZE != 1666) {
                if (mTraceLevel > 2) System.out.println("Put LOG_SEGMENT_SIZE: " + mLOG_SEGMENT_SIZE + "\n");
                executeDBMCmd("param_directput LOG_SEGMENT_SIZE "+mLOG_SEGMENT_SIZE);
                executeDBMCmd("db_offline");
            }
            executeDBMCmd("db_warm");
            // Autosave is off while the backup media are defined and the first data backup is
            // taken, and it is switched on again afterwards.
            executeDBMCmd("autosave_off");

            setStatus("createBackupMedia");
            executeDBMCmd("util_connect");
            // recancelauto is the AUTO medium used for the later backup_start and for every
            // recover_start and recover_replace. recanceldat is the data medium that the restore
            // reads.
            executeDBMCmd("backup_media_put recancelauto recancelauto FILE AUTO");
            executeDBMCmd("backup_media_put recanceldat recanceldat FILE DATA 0 8 YES NO ");
            executeDBMCmd("util_release");
            
            setStatus("backup DATA");
            printInfo(2, getTestClassId(), "Backup data");
            executeDBMCmd("util_connect");
            executeDBMCmd("backup_save recanceldat DATA");
            executeDBMCmd("util_release");

            executeDBMCmd("util_connect");
            executeDBMCmd("autosave_on");
            executeDBMCmd("util_release");
            
            setStatus("createTables + DBProcs");
            // make and init tables for checks of writers
            for (int i = 0; i < mNumberOfWriters; i ++) {
                createTables(i);
            }
            
            setStatus("backup DATA");
            printInfo(2, getTestClassId(), "Backup data");
            executeDBMCmd("util_connect");
            // Second data backup, taken after the tables are filled. It is on the same medium the
            // later restore reads, so the replay starts from filled tables.
            executeDBMCmd("backup_save recanceldat DATA");
            executeDBMCmd("util_release");
            
            setStatus("Multi Users on DB");

            /*
             * start test users
             */
            // the queue count changer runs only if kernel release >= 7.6.0.15
            TestDatabase mTestDatabase = getDatabase();
            TestDatabaseSap sapdb = null;

            // sapdb is only assigned for this database type. The release check joins the kernel
            // version with the first three characters of the kernel build.
            if (mTestDatabase.isSap()) sapdb = (TestDatabaseSap) mTestDatabase;

            if ( TestDriver.compareRelease(sapdb.getKernelVersion() + "." + sapdb.getKernelBuild().substring(0,3), ">=", "7.6.0.15")) {

                // Started before the writers so the log queue count keeps changing during the
                // whole write phase.
                queueCountChangerThread = new QueueCountChanger();
                startingMultipleThreads(mStartDistance);

                // repeatedly ask the queueCountChangerThread to stop, finally interrupt it
                if(queueCountChangerThread.isAlive()){
                    queueCountChangerThread.pleaseStop();
                    Thread.sleep(5000);
                    if(queueCountChangerThread.isAlive()){
                        queueCountChangerThread.pleaseStop();
                        Thread.sleep(5000);
                        if(queueCountChangerThread.isAlive()){
                            queueCountChangerThread.pleaseStop();
                            Thread.sleep(5000);
                            if(queueCountChangerThread.isAlive()){
                                queueCountChangerThread.pleaseStop();
                                Thread.sleep(5000);
                                if(queueCountChangerThread.isAlive()){
                                    queueCountChangerThread.pleaseStop();
                                    Thread.sleep(5000);
                                    if(queueCountChangerThread.isAlive()){
                                        queueCountChangerThread.pleaseStop();
                                        Thread.sleep(5000);
                                        if(queueCountChangerThread.isAlive()){
                                            queueCountChangerThread.pleaseStop();
                                            Thread.sleep(5000);
                                            if(queueCountChangerThread.isAlive()){
                                                queueCountChangerThread.pleaseStop();
                                                Thread.sleep(5000);
                                                if(queueCountChangerThread.isAlive()){
                                                    queueCountChangerThread.pleaseStop();
                                                    Thread.sleep(5000);
                                                    if(queueCountChangerThread.isAlive()){
                                                        queueCountChangerThread.pleaseStop();
                                                        Thread.sleep(5000);
                                                        if(queueCountChangerThread.isAlive()){
                                                            queueCountChangerThread.pleaseStop();
                                                            Thread.sleep(5000);
                                                            if(queueCountChangerThread.isAlive()){
                                                                queueCountChangerThread.pleaseStop();
                                                                Thread.sleep(5000);
                                                                queueCountChangerThread.interrupt();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // otherwise use the same function but without QueueCountChanger
                startingMultipleThreads(mStartDistance);
            }
            
            // A writer failure ends the test here, before any backup or recovery starts.
            if (globalError == true) {
                throw new TestCaseException("An global error after startingMultipleThreads is occured.\nDescription: " + globalErrorText);
            }

            // Autosave is switched off for the backup_start on the AUTO medium and on again
            // afterwards. This happens after all writers stopped, so their work is in that backup.
            executeDBMCmd("util_connect");
            executeDBMCmd("autosave_off");
            executeDBMCmd("backup_start recancelauto");
            executeDBMCmd("autosave_on");
            executeDBMCmd("util_release");

            // Reference checksums from before the restore, compared entry by entry with check_2
            // after recovery.
            long[] check_1 = new long[mNumberOfWriters]; //check all

            // get checksum for all tables
            for (int i = 0; i < mNumberOfWriters; i++) {
                check_1[i] = getChecksum(i);
            }

            dbCheck();
            String query = "Select (KEY1) from RCTAB_0";
            ResultSet rs1 = mMainStatement.executeQuery(query);
            // Full list of KEY1 values of RCTAB_0, compared with v2 after recovery.
            VerificationDataComplete v1 = new VerificationDataComplete(rs1);

            setStatus("Restart Database");

            printInfo(2, getTestClassId(), "Restart with init-config and backup_restore");
            // The restore runs in the cold state with autosave off.
            executeDBMCmd("autosave_off");
            executeDBMCmd("db_offline");
            executeDBMCmd("db_cold -" + mKernelMode);
            executeDBMCmd("util_connect");
            executeDBMCmd("backup_start recancelauto");

            printInfo(2, getTestClassId(), "db_activate RECOVER recanceldat DATA");

            String actualCommand = "";
            // Newer releases restore with a single db_activate RECOVER; older ones initialise the
            // configuration and then call backup_restore.
            if ( TestDriver.compareRelease(sapdb.getKernelVersion() + "." + sapdb.getKernelBuild().substring(0,3), ">=", "7.4.4.1")) {
            	actualCommand = "db_activate RECOVER recanceldat DATA";
                executeDBMCmd(actualCommand);
            }
            else {
            	actualCommand = "util_execute INIT CONFIG";
            	executeDBMCmd(actualCommand);
                actualCommand = "backup_restore recanceldat DATA";
                executeDBMCmd(actualCommand);
            }

            if (mTraceLevel > 2) System.out.println("Result from backup_history_list (short): " + executeDBMCmd(
                    "backup_history_list -r last -c LABEL"));

            int NumberOfLogSegments = 0;
            // Segment count from the backup history; with 0 the whole replay loop is skipped and
            // only recover_ignore follows.
            NumberOfLogSegments = getNumberOfLogSegments();

            if (mTraceLevel > 2) System.out.println("Number of LogSegments: " + NumberOfLogSegments);

            // Baseline read before the killer starts, so only version changes during the replay
            // cause a kill.
            converterVersionStart = getConverterVersion();

            // Shared flags are reset before the killer thread can read them.
            killing = false;
            noFullRecovery = true;
            boolean firstTime = true;
            int usedLogPageForException = 0;
            recoveryAborted = 0;

            startingKillerThread();

            int endOfLoop;

            if (NumberOfLogSegments > 0) {

                // One pass of the for loop replays segments in order, and i is changed inside.
                // Example with 3 segments and no kill: i = 1 sends recover_start 001 and jumps to
                // 2, sends recover_replace 002, then i = 3 sends recover_replace 003 and, being
                // the last, ends the recovery. After an exception the next pass starts at i = 1
                // again, with recover_replace only, since firstTime is already false.
                while ( noFullRecovery ) {

                    endOfLoop = NumberOfLogSegments;

                    try {

                        for (int i = 1; i <= endOfLoop; i++) {
                            //Killer does things without interference
                            if (mNumberOfKillers == 1 && killing == false) {

                                // recover_start 001 is only sent once per test; later passes
                                // continue with recover_replace.
                                if (firstTime) {
                                    if (NumberOfLogSegments > 1) {
                                        i = 2;
                                    }
                                    firstTime = false;
                                    printInfo(2, getTestClassId(), "recover_start recancelauto 001");
                                    executeDBMCmd("recover_start recancelauto 001");
                                    recoveryAborted = 0;
                                }
                                if (NumberOfLogSegments > 1) {
                                    printInfo(2, getTestClassId(), "recover_replace recancelauto " + getRecoveryString(i).trim());
                                    executeDBMCmd("recover_replace recancelauto recancelauto " + getRecoveryString(i).trim());
                                    recoveryAborted = 0;
                                }
                            }

                            if (mNumberOfKillers == 1 && killing == true) {
                                // in case of an timeout, we retry the util_connect
                                boolean loop=true;
                                // Retries util_connect for as long as the error text contains
                                // -24992, and gives up on any other error.
                                do {
                                    try {
                                        executeDBMCmd("util_connect");
                                        loop=false;
                                    } catch (Exception e) {
                                        if (e.toString().indexOf("-24992")!=-1) {
                                            // timeout, retry
                                            loop=true;
                                        }
                                        else loop=false; /* other exception, stop */
                                    }
                                } while (loop);

                                // After a kill, replay restarts at the segment that holds the used
                                // log page. i takes that segment number, so the for loop continues
                                // with the next one.
                                int usedLogPage = getUsedLogPage();
                                i = getLogSegmentForRecovery(usedLogPage);
                                // Despite its name, this keeps the segment number, which the
                                // cancel handler below reuses.
                                usedLogPageForException = i;
                                printInfo(2, getTestClassId(), "recover_start " + getRecoveryString(i).trim());
                                executeDBMCmd("recover_start recancelauto " + getRecoveryString(i).trim());
                                recoveryAborted = 0;
                                killing = false;
                            }

                            if (mNumberOfKillers == 0) {

                                // no killer defined
                                if (i == 1) {
                                    // Without a killer, every segment is started or replaced,
                                    // cancelled at once, brought offline, restarted cold and
                                    // started again from the same segment. This tests recovery
                                    // cancel without any outside stop.
                                    if (NumberOfLogSegments > 1) {
                                        i = 2;
                                    }
                                    printInfo(2, getTestClassId(), "recover_start recancelauto 001");
                                    executeDBMCmd("recover_start recancelauto 001");
                                    printInfo(2, getTestClassId(), "recover_cancel");
                                    executeDBMCmd("recover_cancel");
                                    pause("OFFLINE");
                                    executeDBMCmd("db_cold -" + mKernelMode);
                                    pause("ADMIN");

                                    if (mTraceLevel > 2) System.out.println("Result from db_restartinfo: " + executeDBMCmd("db_restartinfo"));
                                    executeDBMCmd("util_connect");
                                    printInfo(2, getTestClassId(), "recover_start recancelauto 001");
                                    String rtcd = executeDBMCmd("recover_start recancelauto 001");
                                    if (mTraceLevel > 2) System.out.println(rtcd);
                                }

                                if (NumberOfLogSegments > 1) {
                                    printInfo(2, getTestClassId(), "recover_replace recancelauto " + getRecoveryString(i).trim());
                                    executeDBMCmd("recover_replace recancelauto recancelauto " + getRecoveryString(i).trim());
                                    printInfo(2, getTestClassId(), "recover_cancel");
                                    executeDBMCmd("recover_cancel");
                                    pause("OFFLINE");
                                    executeDBMCmd("db_cold -" + mKernelMode);
                                    pause("ADMIN");

                                    if (mTraceLevel > 2) System.out.println("Result from db_restartinfo: " + executeDBMCmd("db_restartinfo"));
                                    executeDBMCmd("util_connect");
                                    printInfo(2, getTestClassId(), "recover_start " + getRecoveryString(i).trim());
                                    executeDBMCmd("recover_start recancelauto " + getRecoveryString(i).trim());
                                }
                            }

                            // Recovery counts as complete only after the last segment's step ran
                            // without an exception.
                            if (i == endOfLoop) {
                                noFullRecovery = false;
                                if (mTraceLevel > 2) System.out.println("***ENDE***");
                                //**********************************************************************************************
                                //Stop all killers as soon as the recovery is finished
                                //**********************************************************************************************

                                for (int j = 0; j < mNumberOfKillers; j++) {
                                    // Each killer gets 3 s to see the stop request before it is
                                    // interrupted.
                                    if (KillerSet[j] != null) {
                                        KillerSet[j].pleaseStop();
                                        // give the thread a chance to stop
                                        Thread.sleep(3000);
                                        KillerSet[j].interrupt();
                                    }
                                    if (mTraceLevel > 2) System.out.println("asked to stop killer: j = " + j + " Status: " + KillerSet[j].isAlive() + "\n");
                                }
                            } //if
                        } //for
                    }
                    catch (Exception ex) {
                        // Each exception counts one failed attempt. recoveryAborted is reset to
                        // 0 after every successful recover_start or recover_replace, so only
                        // consecutive failures add up. The fourth one rethrows and ends the test
                        // through the outer catch.
                        boolean counted = false;
                        // killing is false here because the kill did not finish, or no kill
                        // happened at all.
                        if (mTypeOfKilling.equals("db_stop") && killing == false) {
                            recoveryAborted++;
                            counted = true;
                            if (recoveryAborted >= 4) {
                                throw new Exception("Exception: \nlocalized Message: \t " +ex.getLocalizedMessage()+ ex.getMessage());

                            }
                            // The exception came before the killer reported its kill, so this
                            // spins while a kill is in progress until killing becomes true. The
                            // matching "killing == true" branch below then runs in the same pass
                            // without counting the exception again.
                            while (killing == false && killInProgress) {
                                Thread.sleep(1);
                            }
                        }
                        if (mTypeOfKilling.equals("cancel") && killing == false) {
                            recoveryAborted++;
                            counted = true;
                            if (recoveryAborted >= 4) {
                                throw new Exception("Exception: \nlocalized Message: \t " +ex.getLocalizedMessage()+ ex.getMessage());
                            }
                            while (killing == false && killInProgress) {
                                Thread.sleep(1);
                            }
                        }
                        // The database was stopped, so the handler waits for OFFLINE, restarts
                        // cold and waits for ADMIN. killing stays true, so the next pass takes the
                        // branch that reconnects and restarts from the used log page.
                        if (mTypeOfKilling.equals("db_stop") && killing == true) {
                            if (!counted) recoveryAborted++;
                            if (recoveryAborted >= 4) {
                                throw new Exception("Exception: \nlocalized Message: \t " +ex.getLocalizedMessage()+ ex.getMessage());
                            }

                            if (mTraceLevel > 1) System.out.println("DB_STOP Exception");
                            
                            pause("OFFLINE");

                            if (mTraceLevel > 1) System.out.println("db_cold -" + mKernelMode);
                            executeDBMCmd("db_cold -" + mKernelMode);
                            pause("ADMIN");
                        }
                        if (mTypeOfKilling.equals("cancel") && killing == true) {
                            if (!counted) recoveryAborted++;
                            if (recoveryAborted >= 4) {
                                throw new Exception("Exception: \nlocalized Message: \t " +ex.getLocalizedMessage()+ ex.getMessage());
                            }
                            
                            // Only when the error text contains -24992: reconnect and restart from
                            // the segment last chosen after a kill. Clearing killing then keeps
                            // the next pass off the used-log-page path.
                            if (ex.toString().indexOf("-24992")!=-1) {
                                executeDBMCmd("util_connect");
                                executeDBMCmd("recover_start recancelauto " + getRecoveryString(usedLogPageForException).trim());
                                killing = false;
                            }
                            
                            if (mTraceLevel > 1) System.out.println("CANCEL Exception");
                            pause("OFFLINE");

                            if (mTraceLevel > 1) System.out.println("db_cold -" + mKernelMode);
                            executeDBMCmd("db_cold -" + mKernelMode);
                            pause("ADMIN");
                            
                        }
                        // Without a killer any exception ends the replay, and run continues with
                        // recover_ignore and the checks.
                        if (mNumberOfKillers == 0) {
                            noFullRecovery = false;
                            if (mTraceLevel > 0) System.out.println("Exception: \nlocalized Message: \t " +ex.getLocalizedMessage()+ ex.getMessage());
                        }
                    }
                } //noFullRecovery !
            }
            // wait a little bit before the final recover_ignore
            Thread.sleep(2000);
            // Ends the recovery so the database can come online for the checks, both after a full
            // replay and when the loop was skipped.
            executeDBMCmd("recover_ignore");
            printInfo(2, getTestClassId(), "recover_replace recancelauto 00* done");
            if (mTraceLevel > 1) System.out.println("State: '" + executeDBMCmd("db_state").substring(6).trim() + "'");

            long[] check_2 = new long[mNumberOfWriters]; //ckeck all
            // get checksum for all tables
            for (int i = 0; i < mNumberOfWriters; i++) {
                // Same SUM(KEY1) per table as before the restore; a mismatch is recorded as an
                // error but does not stop the remaining checks.
                check_2[i] = getChecksum(i);
            }

            for (int user = 0; user < mNumberOfWriters; user++) {
                if (check_1[user] == check_2[user]) {
                    if(mTraceLevel > 0) System.out.println("***Writer_" + user + ": " +  "Recovery was successful***");
                } else {
                    if(mTraceLevel > 0) System.out.println("***Writer_" + user + ": " +  "Recovery FAILED***");
                    addMessage(getTestClassId(), 'E', "Checksum of RCTAB_" + user + " differs after recovery");
                }
            }
            dbCheck();
            ResultSet rs2 = mMainStatement.executeQuery(query);
            System.out.println("check the reference data");
            VerificationDataComplete v2 = new VerificationDataComplete(rs2);
            
            // Compares every KEY1 value of RCTAB_0, not only the sum, so lost and extra rows that
            // cancel out in the checksum are still caught.
            if(!v1.equals(v2)) {
                System.out.println("Error 'expected data not found. -> " + v1.getErrorMessage());
                addMessage(getTestClassId(), 'E',
                        "Expected result does not equal given result!\n" +
                         v1.getErrorMessage());
            }

            
        } // try
        catch (Exception e) {
            
            // Raising testIsInterrupted ends the Killer and QueueCountChanger loops. The return
            // still runs the finally block.
            testIsInterrupted = true;
            handleExceptions(e);
            return;

        } //catch
        finally
        {
            // Killer threads still running leave their loop once the recovery counts as complete.
            noFullRecovery = false;
            // Statements and connections are closed in separate try blocks, so a failure while
            // closing statements does not keep the connections open; errors in either block are
            // ignored.
            try {
                printInfo(2, getTestClassId(), "Closing all statements!");
                mMainStatement.close();
                
                Thread.sleep(1000);
                for (int i = 0; i < mNumberOfConcurrentUsers; i++) {
                	mStatements[i].close();
                }
            } catch (Exception e) {
            }
            try {
                printInfo(2, getTestClassId(), "Closing all connections!");
                mMainConnection.commit();
                mMainConnection.close();
                
                for (int i = 0; i < mNumberOfConcurrentUsers; i++) {
                	mConnections[i].commit();
                	mConnections[i].close();
                }
            } catch (Exception e) {
            }

            printInfo(2, getTestClassId(), "Closing all opened dbm server connections!");
            // All three DBM sessions are released here whether the test passed or failed, and each
            // is set to null so no closed session is reused.
            if (mDBMan!=null) {
            	try {
            		mDBMan.release();
            	} catch (RTEException rte) {
            	}
            	mDBMan=null;
            }
            if (mDBMan2!=null) {
            	try {
            		mDBMan2.release();
            	} catch (RTEException rte) {
            	}
            	mDBMan2=null;
            }            
            if (mDBMan3!=null) {
            	try {
            		mDBMan3.release();
            	} catch (RTEException rte) {
            	}
            	mDBMan3=null;
            }                        

            if(mTraceLevel > 0) System.out.println("Game Over");
        }
    } // run

} // class
