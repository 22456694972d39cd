/*
 * Runs a multi-threaded randomized stress test against a database through stored procedures.
 * prepare() reads the parameters and, as the DBA, creates the LCTEST user, the packages and the
 * procedures. run() restarts the database and calls runRandomTest once per test until the test
 * count, a failure or the run-time limit ends it. Each test draws its settings, starts verifier
 * and updater threads with their own connections and starts timer threads that set shutdown or
 * crash flags. The coordinator polls every second and performs the shutdowns, checkpoints, schema
 * drops and crash recoveries. Static fields (m_stop, m_cold, m_crashEvent, m_shutdownEvent,
 * m_sqlError) carry state between all these threads.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.DirectoryCleaner;
import com.sap.sapdb.testframe.utilities.Execute;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

/**
 * The MultiUserRandom class is an implementation
 * of a random liveCache test 
 * 
 */
public class MultiUserRandom extends TestCase implements LiveCacheConstants {

    /**
     * Printed by run() as the label of this test's own revision before anything else happens.
     */
    private static final String sVersion = "6.5";

    /**
     * File name passed to OPEN_TRACE_FILE by openTraceFile, so every worker connection and the
     * coordinator open the same trace file name inside the database.
     */
    static final String traceFile = "LCTESTJAVA.prt";
    /**
     * Filled by testProlog from the kernel version string before any package is created.
     * createPackage reads it to choose its CREATE PACKAGE syntax, so the order inside testProlog
     * matters. Example: kernel "7.4.04" gives 744, which selects the FILE form.
     */
    private static int LC_VERSION = 0;
    /**
     * Caps how many entries possiblyDeleteOldAutosaveFiles removes from the test's output
     * directory in one call.
     */
    static final int NO_OF_LOGSEGMENTS = 2000;


    /**
     * Counter whose increment and read happen under one lock, so several updater threads can count
     * errors at the same time without losing an update.
     */
    class InterlockedCounter {
        public InterlockedCounter() {
            m_counter = 0;
        }

        /**
         * Returns the value after incrementing. Two threads calling it on a fresh counter get 1
         * and 2 in some order, never both 1.
         */
        public int Increment() {
            synchronized (this) {
                m_counter++;
                return m_counter;
            }
        }
        private int m_counter = 0;
    }


    /**
     * Shared base of the worker threads. It owns one connection with auto-commit off, tracks
     * whether the session currently works inside a database version, and routes procedure calls
     * through sqlExecuteCall so that tolerated SQL errors become a false result instead of an
     * exception. m_kind decides which running counter closeConnection decrements when the worker
     * ends.
     */
    abstract class LcTest {

        LcTest(String kind) {
            m_kind = kind;
        }

        /**
         * Commits first so CLOSE_VERSION runs in a fresh transaction. m_inVersion is cleared only
         * when the call succeeds; after a tolerated error the flag stays as sqlExecuteCall left
         * it.
         */
        private void closeVersion() throws SQLException {
            m_connection.commit();
            Trace_2("Task " + m_processId + ": close version");
            CallableStatement call = m_connection.prepareCall("CALL CLOSE_VERSION (?)");
            call.setString(1, m_currVersion);
            if (sqlExecuteCall(call))
                m_inVersion = false;
            m_connection.commit();
        }

        /**
         * On success the version name returned in the output parameter is kept in m_currVersion so
         * later close and drop calls address the same version. A tolerated failure leaves the task
         * outside a version.
         */
        private void createVersion() throws SQLException {
            m_connection.commit();
            CallableStatement call = m_connection.prepareCall("CALL CREATE_VERSION (?)");
            call.registerOutParameter(1, Types.CHAR);
            if (sqlExecuteCall(call)) {
                m_currVersion = call.getString(1);
                m_inVersion = true;
                Trace_2("Task " + m_processId + " : created version : " + m_currVersion);
            }
        }

        /**
         * Works like createVersion but opens an existing version. SQL errors 17 and -28532 are
         * swallowed, so a failed open simply leaves the task outside a version and the caller
         * continues.
         */
        private void openVersion() throws SQLException {
            try {
                m_connection.commit();
                CallableStatement call = m_connection.prepareCall("CALL OPEN_VERSION (?)");
                call.registerOutParameter(1, Types.CHAR);
                if (sqlExecuteCall(call)) {
                    m_currVersion = call.getString(1);
                    Trace_2("Task " + m_processId + " : opened version : " + m_currVersion);
                    m_inVersion = true;
                }
            } catch (SQLException e) {
                // Every other error code propagates to versionAction and from there to the
                // worker's loop.
                if (17 == e.getErrorCode() || e.getErrorCode() == -28532) {
                    // these errors are ignored
                } else
                    throw e;
            }
        }
        /**
         * Returns true only if DROP_VERSION ran without an error; callers then clear m_inVersion
         * themselves. The name passed is the last one created or opened, or the field's initial
         * value if none was created yet.
         */
        private boolean dropVersion() throws SQLException {
            m_connection.commit();
            Trace_2("Task " + m_processId + " : drop version " + m_currVersion);
            CallableStatement call = m_connection.prepareCall("CALL DROP_VERSION (?)");
            call.setString(1, m_currVersion);
            if (sqlExecuteCall(call)) {
                m_connection.commit();
                return true;
            }
            return false;
        }

        /**
         * Reports an unexpected exception and then calls abort(), which sets the shared error code
         * that the coordinator polls, so the whole test ends. While a crash event is in progress
         * the exception counts as a crash effect and nothing is reported.
         */
        protected void exceptionHandler(Exception e) {
            if (!m_crashEvent) {
                MultiUserRandom.this.TraceError("Unknown exception in task " + m_processId + "(" + m_kind + ") " + e.getClass() + " " + e.getMessage());
                e.printStackTrace();
                MultiUserRandom.this.handleExceptions(e);
                MultiUserRandom.abort();
            }
        }

        /**
         * Traces the error with code, message and SQL state and passes it on; setGlobalSqlError
         * keeps only the first error, so later errors from other tasks appear in the trace but do
         * not replace it.
         */
        protected void setSqlError(SQLException e) {
            MultiUserRandom.this.TraceError("SQL Error in Task " + m_processId + "(" + m_kind + ") : " + e.getErrorCode() + " " + e.getMessage() + " " + e.getSQLState());
            MultiUserRandom.this.setGlobalSqlError(e);
        }

        /**
         * Decides whether the transaction ends now. A requested end inside a version goes through
         * only 40 percent of the time, an unrequested end still happens 30 percent of the time,
         * and a requested end outside a version always happens. Example: r.nextInt() = -17 gives
         * abs(-17 % 10) = 7, so inside a version the end is skipped.
         */
        protected boolean randomTransEnd(Random r, boolean transEnd) throws SQLException {
            if (transEnd && m_inVersion)
                transEnd = Math.abs(r.nextInt() % 10) < 4;
            else if (!transEnd)
                transEnd = Math.abs(r.nextInt() % 10) < 3;

            if (transEnd) {
                // With the default PROB_COMMIT of 50, draws 0..49 commit and draws 50..99 roll
                // back.
                if (Math.abs(r.nextInt() % 100) < m_probCommit) {
                    Trace_2("Task " + m_processId + ": commit");
                    m_connection.commit();
                } else {
                    Trace_2("Task " + m_processId + ": rollback");
                    m_connection.rollback();
                }
            } else
                Trace_2("Task " + m_processId + ": no trans end");
            return transEnd;
        }

        /**
         * Runs in each worker's finally block, so the running counters drop even after an error.
         * The coordinator waits until these counters reach zero, so skipping this call would make
         * it wait forever. Close errors are ignored.
         */
        protected void closeConnection() {
            try {
                if (null != m_connection)
                    m_connection.close();
            } catch (Exception e) {
            }
            MultiUserRandom.this.Trace_2("Task " + m_processId + m_kind + " : finished");
            if (m_kind == "verifier")
                MultiUserRandom.this.decRunningVerifier();
            else
                MultiUserRandom.this.decRunningUpdater();
        }

        /**
         * Discards the old session and its version state, then waits in 500 ms steps while the
         * coordinator has the database marked cold; the wait also ends when m_stop is set. A
         * TestDatabaseException from the new connect becomes an SQLException with code -101, so
         * callers need only their SQL handling.
         */
        protected void reconnect() throws SQLException {
            try {
                m_connection.close();
            } catch (Exception e) {
            }

            m_inVersion = false;
            m_connection = null;
            while (MultiUserRandom.this.liveCacheCold() && !m_stop) {
                try {
                    Thread.sleep(500);
                } catch (Exception dummy) {
                }
            }
            
            try {
                threadConnect();
                Trace_1("Reconnect(" + m_processId + ") (T" + m_taskId + ") ok");
            } catch (TestDatabaseException e) {                
                throw new SQLException("cannot reconnect", "", -101);                
            }
            
        }

        /**
         * Executes the call and returns false if it failed with a tolerated error.
         * On version errors the current version is dropped; errors 18 and 19
         * mean that the schema was dropped, error -51 is ignored.
         */
        protected boolean sqlExecuteCall(CallableStatement call) throws SQLException {
            // Callers see one of three results: true, false after one of the tolerated codes
            // below, or the exception itself for any other code. ok is set to false before the
            // switch, so every tolerated path returns false.
            boolean ok = true;
            try {
                call.execute();
            } catch (SQLException e) {
                ok = false;
                int error = e.getErrorCode();
                switch (error) {
                // For these two codes the task leaves its current version by dropping it, if it is
                // in one; the call result itself stays false.
                case -28815:
                case -28804:
                    if (m_inVersion) {
                        if (dropVersion())
                            m_inVersion = false;
                    }
                    break;
                case -51:
                    break;
                // Codes 18 and 19 commit and drop any open version; code 19 also waits one second
                // before the caller goes on. The commit itself can throw, which then propagates.
                case 18:
                case 19:
                    MultiUserRandom.this.Trace_2("Task " + m_processId + " : Schema dropped");
                    m_connection.commit();
                    if (m_inVersion) {
                        if (dropVersion())
                            m_inVersion = false;
                    }
                    if (error == 19) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception dummy) {}
                    }
                    break;
                default:
                    throw e;

                }
            }
            return ok;
        }

        /**
         * connects, opens the trace file and passes the settings
         */
        protected void threadConnect() throws TestDatabaseException, SQLException {
            // Auto-commit is switched off before the trace and settings calls, which commit
            // explicitly. SETTINGS receives this worker's m_processId as its first argument, and
            // the task id is read last for trace output. Exceptions go to exceptionHandler instead
            // of the caller, so a failed connect leaves m_connection as it was.
            try {
                m_connection = MultiUserRandom.connect();
                m_connection.setAutoCommit(false);
                MultiUserRandom.openTraceFile(m_connection);
                MultiUserRandom.callSettings(m_connection, m_processId);
                m_taskId = MultiUserRandom.evalTaskID(m_connection);
            } catch (Exception e) {
                exceptionHandler(e);
            }
        }



        /**
         * Picks one version operation. Outside a version draws 0..39 create, 40..79 open and
         * 80..99 drop, with error -5001 from that drop tolerated. Inside a version draws 0..69
         * close and 70..99 drop. After create or open it returns false, so randomTransEnd ends the
         * transaction only 30 percent of the time.
         */
        protected boolean versionAction(Random r) throws SQLException {
            boolean transEnd = true;
            int action = Math.abs(r.nextInt() % 100);
            if (!m_inVersion) {
                if (action < 40) {
                    createVersion();
                    transEnd = false;
                } else if (action < 80) {
                    openVersion();
                    transEnd = false;
                } else {
                    try {
                        dropVersion();
                    } catch (SQLException e) {
                        if (-5001 != e.getErrorCode())
                            throw e;
                    }
                }
            } else {
                if (action < 70) {
                    closeVersion();
                } else {
                    if (dropVersion())
                        m_inVersion = false;
                }
            }
            return transEnd;
        }



        /**
         * Belongs to this worker's thread alone; reconnect sets it to null and threadConnect
         * replaces it.
         */
        Connection m_connection = null;
        int m_processId = -1;
        int m_taskId = -1;
        /**
         * True between a successful create or open and a successful close or drop; reconnect
         * resets it because the new session starts outside any version.
         */
        boolean m_inVersion = false;
        boolean m_traceFileOpen = false;
        String m_kind;
        /**
         * Name of the last version created or opened, passed to CLOSE_VERSION and DROP_VERSION.
         */
        private String m_currVersion = "DummyVersion";

    }



    /**
     * Worker that runs the VERIFY procedure every half second and traces the object count it
     * reports. The constructor starts the thread at once as a daemon thread, so the JVM does not
     * wait for it at exit.
     */
    class Verifier extends LcTest implements Runnable {
        Verifier(int processId) throws SQLException, TestDatabaseException {
            super("verifier");
            Thread t = new Thread(this);
            m_processId = processId;
            t.setDaemon(true);
            t.start();
        }

        /**
         * Runs until the coordinator sets m_stop: each pass executes VERIFY, sleeps 500 ms and
         * commits. The statement is prepared lazily and set back to null after every reconnect,
         * because it belongs to the previous connection.
         */
        public void run() {
            try {
                MultiUserRandom.this.Trace_2("Task " + m_processId + " : starting verifier ");
                threadConnect();
                CallableStatement call = null;
                int dummy = 0;
                while (!m_stop) {
                    try {
                        if (null == call) {
                            call = m_connection.prepareCall("CALL VERIFY (?, ?)");
                            // The first argument is 0 here, while checkIntegrity passes 1 for a
                            // full check; the object count is read from the second parameter after
                            // the call.
                            call.setInt(1, dummy);
                        }
                        if (sqlExecuteCall(call)) {
                            int objCnt = call.getInt(2);
                            MultiUserRandom.this.Trace_2("Task " + m_processId + " : CALL_VERIFY : " + objCnt + " Objects found");
                        }
                        Thread.sleep(500);
                        m_connection.commit();
                    } catch (SQLException sql_e) {

                        // While the coordinator has marked the database cold for a shutdown or
                        // crash, an SQL error is expected, so the worker reconnects and keeps
                        // verifying. When warm, the error leaves the loop and is recorded through
                        // setSqlError.
                        if (MultiUserRandom.this.liveCacheCold()) {
                            reconnect();
                            call = null;
                        } else
                            throw sql_e;
                    } catch (NullPointerException npe) {
                        // During a crash the connection may already be unusable, so a
                        // NullPointerException is handled like a lost session. Otherwise it is
                        // traced and rethrown into exceptionHandler, which aborts the test.
                        if (m_crashEvent) {
                            reconnect();
                            call = null;
                        } else {
                            MultiUserRandom.this.Trace_1("unexpected NullPointerException in task " + m_processId);
                            if (null == call)
                                MultiUserRandom.this.Trace_1("\u00b4call null unexpected");
                            throw npe;
                        }
                    }

                }
            } catch (SQLException sql_e) {
                setSqlError(sql_e);
            } catch (Exception e) {
                exceptionHandler(e);
            } finally {
                closeConnection();
            }
        }
    }



    /**
     * Worker that calls VERIFYTEST in a loop with random loop counts, mixes in random version
     * operations and transaction ends, and in the EXCEPTION test kind requests allocation failures
     * through REQUIRE_BAD_ALLOC. Like Verifier, its daemon thread starts from the constructor.
     */
    class Updater extends LcTest implements Runnable {
        Updater(int processId) throws SQLException, TestDatabaseException {
            super("updater");
            Thread t = new Thread(this);
            m_processId = processId;
            t.setDaemon(true);
            t.start();
        }

        /**
         * SQL errors from runUpdater become the shared error, other exceptions abort the test, and
         * the finally block always decrements the updater counter the coordinator waits on.
         */
        public void run() {
            MultiUserRandom.this.Trace_2("Task " + m_processId + " : starting updater ");

            try {
                threadConnect();
                runUpdater();
            } catch (SQLException sql_e) {
                setSqlError(sql_e);
            } catch (Exception e) {
                exceptionHandler(e);
            } finally {
                closeConnection();
            }
        }

        /**
         * The generator's seed is fixed at 13 in EXCEPTION mode so the call sequence can be
         * repeated; otherwise it is m_randomStart, so every updater thread of a test draws the
         * same sequence.
         */
        private void runUpdater() throws SQLException {
            try {

                CallableStatement call = null;
                CallableStatement requiredBadAlloc = null;
                int loopCnt = 0;
                boolean isExceptionTest = (0 == m_testKind.compareTo("EXCEPTION"));
                Random r;
                if (isExceptionTest)
                    r = new Random(13);
                else
                    r = new Random(m_randomStart);

                // BREAK_AT is called once before the loop, and only when BREAK_CALL is positive,
                // with the configured call and loop numbers.
                if (m_breakAtCall > 0)
                    MultiUserRandom.this.callBreakAt(m_connection);

                // exceptionWanted is the value sent to REQUIRE_BAD_ALLOC. setBadAlloc makes the
                // first pass send it and is set again after each accepted failure, so the new
                // value is sent on the next pass.
                int exceptionWanted = 1;
                boolean setBadAlloc = isExceptionTest;

                // successCallCnt counts VERIFYTEST calls since the last accepted failure;
                // maxSuccessCnt keeps the longest such run for the progress trace and the replay
                // check.
                int successCallCnt = 0;
                int maxSuccessCnt = 0;
                // Ends after m_loopCnt passes or when m_stop is set. In EXCEPTION mode ix is reset
                // to 0 after each accepted failure, so the pass count starts over.
                for (int ix = 0; ix < m_loopCnt && !m_stop; ix++) {
                    boolean transEnd;
                    boolean versionAction = false;
                    // Outside EXCEPTION mode each pass asks for a transaction end. In EXCEPTION
                    // mode none is asked for, so randomTransEnd still ends one about 30 percent of
                    // the time.
                    transEnd = !isExceptionTest;
                    try {
                        // At trace level 1 or more a progress line is written at ix = 100, 200,
                        // 300 and so on, with the best run of successful calls added in EXCEPTION
                        // mode.
                        if (m_traceLvl >= 1)
                            if (ix > 0 && 0 == ix % 100)
                                if (isExceptionTest)
                                    MultiUserRandom.this.Trace_1("Task " + m_processId + " (T" + m_taskId + ") : " + ix + " loops executed, " + maxSuccessCnt + " successful calls");
                                else
                                    MultiUserRandom.this.Trace_1("Task " + m_processId + " (T" + m_taskId + ") : " + ix + " loops executed");

                        if (setBadAlloc) {
                            if (null == requiredBadAlloc)
                                requiredBadAlloc = m_connection.prepareCall("CALL REQUIRE_BAD_ALLOC (?)");
                            requiredBadAlloc.setInt(1, exceptionWanted);
                            MultiUserRandom.this.Trace_2("require bad alloc " + exceptionWanted);
                            sqlExecuteCall(requiredBadAlloc);
                            setBadAlloc = false;
                        }
                        // Prepared once per connection. Parameter 2 carries the procedure trace
                        // level and stays set, so only parameter 1 changes on each call.
                        if (null == call) {
                            call = m_connection.prepareCall("CALL VERIFYTEST (?, ?)");
                            call.setInt(2, m_trace);
                        }
                        // With versions enabled, draws 0..5 choose a version action, so about 6
                        // passes in 100 do one instead of a VERIFYTEST call.
                        if (m_useVersions)
                            versionAction = Math.abs(r.nextInt() % 100) <= 5;

                        if (versionAction)
                            transEnd = versionAction(r);
                        else {
                            // Yields a loop count from 50 to 1049. Example: r.nextInt() = -2345
                            // gives -2345 % 1000 = -345, abs 345, plus 50 = 395.
                            loopCnt = 50 + Math.abs(r.nextInt() % 1000);
                            call.setInt(1, loopCnt);
                            MultiUserRandom.this.Trace_2("Task " + m_processId + " : call VERIFY_TEST(" + loopCnt + ")" + " ix = " + ix);
                            // successCallCnt grows after this line whether sqlExecuteCall returned
                            // true or false; only a thrown exception skips it.
                            sqlExecuteCall(call);
                            ++successCallCnt;
                        }

                        // While garbageCollectorCatchUp has set a delay, every pass ends its
                        // transaction and then sleeps m_delay seconds, so all updaters slow down
                        // while storage use stays high.
                        if (m_delay > 0)
                            transEnd = true;

                        // Only the commit or rollback done inside randomTransEnd matters here; the
                        // returned flag is not used.
                        if (randomTransEnd(r, transEnd)) {
                        }


                        if (m_delay > 0) {
                            try {
                                Thread.sleep(m_delay * 1000);
                            } catch (InterruptedException e) {}
                        }

                    } catch (SQLException sql_e) {
                        // While the database is cold the error is taken as a shutdown or crash
                        // effect: the statement is dropped with its connection and reconnect waits
                        // until the coordinator clears the cold flag.
                        if (MultiUserRandom.this.liveCacheCold()) {
                            call = null;
                            reconnect();
                        } else {

                            // Other errors are counted, and with a single updater the open
                            // consistent views are counted too. The failure is accepted only in
                            // EXCEPTION mode, with no open consistent views and with code 600 or
                            // 4135; any other case is rethrown and ends this updater. With several
                            // updaters cnsViews stays 0.
                            m_errorCounter.Increment();
                            int cnsViews = 0;
                            if (1 == m_noOfUpdaters)
                                cnsViews = MultiUserRandom.this.getNumberOfConsistentViews(m_connection);
                            boolean workRolledBack = (600 == sql_e.getErrorCode() || 4135 == sql_e.getErrorCode());
                            if (0 != cnsViews || !isExceptionTest || !workRolledBack)
                                throw sql_e;

                            // With one updater, each round replays the seed 13 sequence, so a
                            // round that reaches fewer successful calls than the best earlier
                            // round is reported on the console.
                            if (successCallCnt < maxSuccessCnt && 1 == m_noOfUpdaters)
                                System.out.println("sequence not reproducable");

                            if (successCallCnt > maxSuccessCnt)
                                maxSuccessCnt = successCallCnt;
                            successCallCnt = 0;

                            if (0 + Math.abs(r.nextInt() % 1000) < 0) {
                                m_connection.close();
                                System.out.println("Connection closed");
                                threadConnect();
                                System.out.println("Reconnected");
                                requiredBadAlloc = null;
                                call = null;
                            }

                            // Settings are sent again after the failure. If the first attempt
                            // throws, a second one is made, and a second failure propagates.
                            try {
                                MultiUserRandom.callSettings(m_connection, m_processId);
                            } catch (SQLException dummy) {
                                MultiUserRandom.callSettings(m_connection, m_processId);
                            }
                            ix = 0;
                            // With several updaters the next exceptionWanted is random from 1 to
                            // 30000. With one updater the procedures are initialised again, the
                            // generator is reseeded with 13 and exceptionWanted grows by one, so
                            // each round repeats the same sequence with the next value.
                            if (m_noOfUpdaters > 1)
                                exceptionWanted = 1 + Math.abs(r.nextInt(30000));
                            else {
                                MultiUserRandom.callInit(m_connection);
                                r = new Random(13);
                                ++exceptionWanted;
                            }


                            // Version state is cleared and setBadAlloc is raised, so the next pass
                            // starts outside a version and first sends the new exceptionWanted.
                            m_inVersion = false;
                            setBadAlloc = true;
                        }
                    } catch (NullPointerException npe) {
                        // During a crash a NullPointerException counts as a lost connection and
                        // leads to a reconnect. Otherwise it is traced and rethrown, and the outer
                        // Exception handler logs it.
                        if (!m_crashEvent) {
                            MultiUserRandom.this.Trace_1("unexpected NullPointerException in task " + m_processId);
                            if (null == call)
                                MultiUserRandom.this.Trace_1("\u00b4call null unexpected");
                            throw npe;
                        } else {
                            call = null;
                            reconnect();
                        }
                    }
                }
            } catch (SQLException sqle) {
                // SQL errors are logged with code and text, handed to the framework and rethrown,
                // so Updater.run records them as the shared error.
                sqle.printStackTrace();
                MultiUserRandom.this.TraceError("Sql Exception " + sqle.getErrorCode());
                MultiUserRandom.this.TraceError("Sql Execption Text: " + sqle.getMessage());
                MultiUserRandom.this.handleExceptions(sqle);
                throw sqle;
            } catch (Exception e) {
                // Other exceptions are logged and handed to the framework but not rethrown;
                // control continues to the shared error check below.
                e.printStackTrace();
                MultiUserRandom.this.TraceError("Unknown exception in updater" + e.getClass() + " " + e.getMessage());
                MultiUserRandom.this.handleExceptions(e);
            }
            // If any task has set the shared error or abort() ran, this updater also ends with
            // that error. Updater.run passes it to setGlobalSqlError, which keeps the first error
            // already stored.
            if (0 != m_sqlError) {
                SQLException e = new SQLException(m_sqlErrorMsg, "", m_sqlError);
                throw e;
            }
        }

        boolean keepRunning = true;
    }


    /**
     * Timer that every SAVEPOINT_DISTANCE seconds opens a new connection and issues FORCE
     * SAVEPOINT. A sleep interrupted by m_stop ends the thread, a failed connect ends it as well,
     * and a failed statement only closes the connection before the next round.
     */
    class SavepointTimer implements Runnable {
    		private int m_intervall = 0;
    		private Thread m_thread = null;
            SavepointTimer(int intervall) {
    			m_intervall = intervall * 1000;   			
    			start();
    		}

    		public void run() {
    			while (true) {
                    try {
    					Sleep(m_thread, m_intervall);
    				} catch (Exception e) {
    					if (m_stop)
    						return;
    				}
                    Connection con = null;
                    try {
                        con = connect();
                    } catch(Exception e) {
                        Trace_1("crash : could not connect ");
                        return;
                    }
                    
    				Trace_1("force savepoint");
                    try {
                            CallableStatement call = con.prepareCall("FORCE SAVEPOINT");
    						call.execute();
                            con.close();                        
    				} catch (Exception e) {
    					try {
    						con.close();
    					} catch (Exception ce) {
    					}
    				}
    			}
    		}
    		public void start() {
    			m_thread = new Thread(this);
    			m_thread.setDaemon(true);
    			m_thread.start();
    		}
    	}
    
    /**
     * Timer used when KEEP_LOGSEGMENTS is set. It first empties the test's output directory, then
     * repeatedly scans the database run directory for autosave files and copies each new one, plus
     * DAT_RESET.dat once, into the output directory through shell commands. The fields below carry
     * state across scans and belong to this timer's thread alone.
     */
    class CopyAutosaveTimer implements Runnable {
		private int m_intervall = 0;
		private Thread m_thread = null;
        /**
         * Set after DAT_RESET.dat is copied, so it is copied once per timer object.
         */
        private boolean mDataBackupCopied = false;
        /**
         * Set after the first autosave file has fixed the reference size in mFirstFileHadThisSize.
         */
        private boolean mFirstAutosaveFile = false;
        private long mFirstFileHadThisSize = 0;
        /**
         * Names of autosave files already copied, so each file is copied only once across scans.
         */
        private Vector m_alreadyCopiedAutosave = new Vector(200);
        
        CopyAutosaveTimer(int intervall) {
            // COPY_AUTOSAVE_DISTANCE counts minutes: the default 20 gives 20 * 60 * 1000 =
            // 1,200,000 ms.
            m_intervall = intervall * 60 * 1000;
            start();
		}

        
        /**
         * Copies an autosave file from RUNDIR to test's output dir.
         * @param lFileName Name of the autosave file to copy
         * @param lFileDir Directory to grab autosave file from
         */
        private void copyAutosaveFile(String lFileName, File lFileDir){
            // Builds a command that copies the named file from the run directory to the same name
            // under the data output path: cmd /c copy on Windows, sh -c cp elsewhere. Developer
            // installations add SAPDB_NO_INDEPPATH=yes to the environment. Failures are reported
            // as error messages and never thrown, so one failed copy does not stop the timer.
            StringBuffer processOutupt = new StringBuffer();
            
            try {
                String progToCall = "";
                Execute exc = null;
                
                if (System.getProperty("os.name").indexOf("Windows") != -1) {
                    progToCall =
                        "cmd /c copy "
                            + lFileDir
                            + File.separator
                            + lFileName
                            + " "
                            + MultiUserRandom.this.getDataOutputPath()
                            + File.separator
                            + lFileName;
                    if (isDevelopmentInstallation())
                        exc =
                            new Execute(
                                progToCall,
                                new String[] { "SAPDB_NO_INDEPPATH=yes" },
                                processOutupt);
                    else
                        exc = new Execute(progToCall, null, processOutupt);
                } else {
                    progToCall =
                        "cp "
                            + lFileDir
                            + File.separator
                            + lFileName
                            + " "
                            + MultiUserRandom.this.getDataOutputPath()
                            + File.separator
                            + lFileName;
                    String[] cmdArr = new String[3];
                    cmdArr[0] = "sh";
                    cmdArr[1] = "-c";
                    cmdArr[2] = progToCall;
                    if (isDevelopmentInstallation())
                        exc =
                            new Execute(
                                cmdArr,
                                new String[] { "SAPDB_NO_INDEPPATH=yes" },
                                processOutupt);
                    else
                        exc = new Execute(cmdArr, null, processOutupt);
                }
                MultiUserRandom.this.addMessage(
                    MultiUserRandom.getTestClassId(),
                    'I',
                    "Try to call '" + progToCall + "'");
                // The command runs with the directory named by the jtest.root system property as
                // its working directory.
                exc.exec(new File(System.getProperty("jtest.root")));
            } catch (Exception ex) {
                MultiUserRandom.this.addMessage(
                    MultiUserRandom.getTestClassId(),
                    'E',
                    "Catched an unexpected exception: " + ex.getMessage());
            }
        } // end copyAutosaveFile
        
        /**
         * Copies the data backup DAT_RESET.dat to test's output dir.
         */
        private void copyDataBackup(File lFileDir) {
            // Builds the same command as copyAutosaveFile, but for the fixed file name
            // DAT_RESET.dat in the given directory.
            StringBuffer processOutupt = new StringBuffer();
            try {
                String progToCall = "";
                Execute exc = null;
                
                if (System.getProperty("os.name").indexOf("Windows") != -1) {
                    progToCall =
                        "cmd /c copy "
                            + lFileDir
                            + File.separator
                            + "DAT_RESET.dat"
                            + " "
                            + MultiUserRandom.this.getDataOutputPath()
                            + File.separator
                            + "DAT_RESET.dat";
                    if (isDevelopmentInstallation())
                        exc =
                            new Execute(
                                progToCall,
                                new String[] { "SAPDB_NO_INDEPPATH=yes" },
                                processOutupt);
                    else
                        exc = new Execute(progToCall, null, processOutupt);
                } else {
                    progToCall =
                        "cp "
                            + lFileDir
                            + File.separator
                            + "DAT_RESET.dat"
                            + " "
                            + MultiUserRandom.this.getDataOutputPath()
                            + File.separator
                            + "DAT_RESET.dat";
                    String[] cmdArr = new String[3];
                    cmdArr[0] = "sh";
                    cmdArr[1] = "-c";
                    cmdArr[2] = progToCall;
                    if (isDevelopmentInstallation())
                        exc =
                            new Execute(
                                cmdArr,
                                new String[] { "SAPDB_NO_INDEPPATH=yes" },
                                processOutupt);
                    else
                        exc = new Execute(cmdArr, null, processOutupt);
                }
                MultiUserRandom.this.addMessage(
                    MultiUserRandom.getTestClassId(),
                    'I',
                    "Try to call '" + progToCall + "'");
                exc.exec(new File(System.getProperty("jtest.root")));
            } catch (Exception ex) {
                MultiUserRandom.this.addMessage(
                    MultiUserRandom.getTestClassId(),
                    'E',
                    "Catched an unexpected exception: " + ex.getMessage());
            }
        } // end copyDataBackup

        
        /**
         * Deletes the given file.
         */
        private void deleteExistingFiles(String lAbsPath, String lFileName) {
            // lAbsPath must end with a separator, because it is joined to the file name directly.
            // Uses cmd /c del on Windows and sh -c rm elsewhere; failures become error messages
            // only.
            StringBuffer processOutupt = new StringBuffer();
            try {
                String progToCall = "";
                Execute exc = null;
                
                if (System.getProperty("os.name").indexOf("Windows") != -1) {
                    progToCall = "cmd /c del " + lAbsPath + lFileName;
                    if (isDevelopmentInstallation())
                        exc =
                            new Execute(
                                progToCall,
                                new String[] { "SAPDB_NO_INDEPPATH=yes" },
                                processOutupt);
                    else
                        exc = new Execute(progToCall, null, processOutupt);
                } else {
                    progToCall = "rm " + lAbsPath + lFileName;
                    String[] cmdArr = new String[3];
                    cmdArr[0] = "sh";
                    cmdArr[1] = "-c";
                    cmdArr[2] = progToCall;

                    if (isDevelopmentInstallation())
                        exc =
                            new Execute(
                                cmdArr,
                                new String[] { "SAPDB_NO_INDEPPATH=yes" },
                                processOutupt);
                    else
                        exc = new Execute(cmdArr, null, processOutupt);
                }
                MultiUserRandom.this.addMessage(
                    MultiUserRandom.getTestClassId(),
                    'I',
                    "Try to call '" + progToCall + "'");
                exc.exec(new File(System.getProperty("jtest.root")));
            } catch (Exception ex) {
                MultiUserRandom.this.addMessage(
                    MultiUserRandom.getTestClassId(),
                    'E',
                    "Catched an unexpected exception: " + ex.getMessage());
            }
        } // end deleteExistingFiles

        
        /**
         * Returns true if the installation to any extent is a developer's installation,
         * false otherwise..
         * @return boolean
         */
        public boolean isDevelopmentInstallation() {
            // Returns false only when db.insttype is set to a value other than develop, developer
            // or development, ignoring case; an unset property counts as a developer installation.
            String itprop = System.getProperty("db.insttype");
            if (itprop != null
                && !itprop.equalsIgnoreCase("develop")
                && !itprop.equalsIgnoreCase("developer")
                && !itprop.equalsIgnoreCase("development")) {
                return false;
            } else {
                return true;
            }
        }
        
        
        /** Creates or deletes a copyLockfile in <dataoutput>/../ directory
         * 
         */
        public boolean copyLockfile(String lCreateOrDelete){
            // "create" makes the file copyLockfile in the parent of the data output directory and
            // returns true only if it did not exist before. "delete" removes it and returns true.
            // Any other argument does nothing and also returns true.
            if (lCreateOrDelete.equalsIgnoreCase("create")){
                // create!
                try {
                    File copyLockfile =
                        new File(
                            MultiUserRandom.this.getDataOutputPath()
                                + System.getProperty("file.separator")
                                + ".."
                                + File.separator
                                + "copyLockfile");
                    if (copyLockfile.createNewFile()) {
                        return true;
                    } else {
                        MultiUserRandom.this.addMessage(
                            MultiUserRandom.getTestClassId(),
                            'W',
                            "Creation of copyLockfile failed!");             
                        return false;
                    }
                } catch (IOException ioe) {
                    return false;
                }
            } else if (lCreateOrDelete.equalsIgnoreCase("delete")){
                // delete!
                // delete existing copyLockfile:
                File copyLockfile =
                    new File(
                        MultiUserRandom.this.getDataOutputPath()
                            + File.separator
                            + ".."
                            + File.separator
                            + "copyLockfile");
                if (copyLockfile != null){
                    copyLockfile.delete();
                } else {
                    MultiUserRandom.this.addMessage(
                        MultiUserRandom.getTestClassId(),
                        'W',
                        "Deletion of copyLockfile failed! No file existed!");             
                        return false;
                }
            }
            return true;
        } // end copyLockfile

        /** Deletes the files in the output dir of this test so that old autosave files
         * don't get mixed up with the new autosaves copied from test.
         */
        public void possiblyDeleteOldAutosaveFiles() {
            // Removes every entry of the data output directory, not only autosave files, with one
            // shell command per entry, up to NO_OF_LOGSEGMENTS entries. run() calls it once before
            // the first scan, so earlier copies do not mix with the new ones.
            File FileDir = null;
            
            // get output path:
            FileDir =
                new File(
                    MultiUserRandom.this.getDataOutputPath() + File.separator);
            String absPath =
            	MultiUserRandom.this.getDataOutputPath() + File.separator;

            if (FileDir == null) {
                MultiUserRandom.addGlobalMessage("possiblyDeleteOldAutosaveFiles()", 'I', "No deletion of autosave files possible: "
                        + "can't read dataOutputPath; getting: null");
                return;
            }

            if (FileDir.isDirectory()) {
                String[] FileList = FileDir.list();

                int filecounter = 0;
                // With the cap of 2000, a directory holding 2500 entries keeps 500 of them after
                // this loop.
                for (int i = 0; i < FileList.length && filecounter < NO_OF_LOGSEGMENTS; i++) {
                    File file = new File(FileDir, FileList[i]);
                    String fileName = file.getName();
                    
                    deleteExistingFiles(absPath, fileName);
                    filecounter++;
                    
                    System.out.println("Deleted file " + fileName + " from output dir of this test!");
                }
                if (filecounter==0){
                    System.out.println("No old autosave file there! Deletion not necessary!");
                }
            }            
        }
        /** Checks whether new autosave files can be found in RUNDIR;
		 * copies them to dataOutputDir if possible.
		 */
        public void checkDirectoryAgainAndAgain(){
            // Lists the run directory and handles each autosave.* file not yet copied. The first
            // such file sets the reference length; files of that length are copied while
            // copyLockfile exists and are then recorded. A file of another length is not recorded,
            // so a later scan tries it again. At most 1000 files are copied per scan.
            MultiUserRandom.addGlobalMessage("checkDirectoryAgainAndAgain()", 'I',"Will keep all log segments and copy them to data output path of this test ...");
            System.out.println("Keeping all log segments and copying them to data output path of this test ...");

        	File FileDir = null;
            try {
                // getRunDir is available on TestDatabaseSap, hence the cast; if it throws, FileDir
                // stays null and the method returns after reporting it.
                TestDatabaseSap sapdb = (TestDatabaseSap) getDatabase();
                FileDir = new File(sapdb.getRunDir());
            } catch (TestDatabaseException e) {
                MultiUserRandom.addGlobalMessage("checkDirectoryAgainAndAgain()", 'E', "Getting RUNDIR failed! TestDatabaseException: \n"
                        + e.getMessage());
            }

            if (FileDir == null) {
                MultiUserRandom.addGlobalMessage("checkDirectoryAgainAndAgain()", 'I', "No copying of autosave files possible: "
                        + "can't read RUNDIRECTORY; getting: null");
                return;
            }
        	
            if (FileDir.isDirectory()) {
                String[] FileList = FileDir.list();

                int filecounter = 0;
                for (int i = 0; i < FileList.length && filecounter < 1000; i++) {
                    File file = new File(FileDir, FileList[i]);
                    String fileName = file.getName();
                    
                    if (fileName.startsWith("autosave.") && !m_alreadyCopiedAutosave.contains(fileName)) {
                        // copy file:
                        if (!mDataBackupCopied) {
                            // Runs just before the first autosave file is handled, so the backup
                            // is copied once and before any autosave copy.
                            copyDataBackup(FileDir);
                            // message output:
                            mDataBackupCopied = true; 
                            MultiUserRandom.addGlobalMessage("checkDirectoryAgainAndAgain()", 'I',"Data backup copied ONCE!");
                            System.out.println("Data backup copied ONCE!");
                        }
                        
                        // The first autosave file found fixes the length every later file must
                        // have; a later file of another length is not copied in the pass that sees
                        // it.
                        if (!mFirstAutosaveFile){
                            // get size of this file; all autosave files are expected to have this size
                            mFirstFileHadThisSize = file.length(); 
                            
                            // never use this statement again
                            mFirstAutosaveFile = true;
                            // output message
                            MultiUserRandom.addGlobalMessage("checkDirectoryAgainAndAgain()", 'I',"Autosave files should have this size: "+ mFirstFileHadThisSize);
                            System.out.println("Autosave files should have this size: "+ mFirstFileHadThisSize);
                        }
                        
                        // check sizes of autosave files:
                        long currentFileHasThisSize = 0;
                        currentFileHasThisSize = file.length();
                        
                        // The lock file is created before and deleted after the copy, so it exists
                        // exactly while the copy runs.
                        if (mFirstFileHadThisSize == currentFileHasThisSize){
                            // create copyLockfile for safety of copying:
                            copyLockfile("create");
                            // files have identical sizes; we can now copy the file
                            copyAutosaveFile(fileName, FileDir);
                            m_alreadyCopiedAutosave.add(fileName);
                            filecounter++;
                            // delete lockfile again:
                            copyLockfile("delete");
                        } else {
                            // wait for autosave file with same size:
                            System.out.println("Will sleep for 60 seconds to wait for autosave file with correct size!");
                            try {
                                // Waits one full timer interval, COPY_AUTOSAVE_DISTANCE minutes,
                                // before looking at the next file; if m_stop ends the wait, the
                                // exception is swallowed here and the scan continues.
                                Sleep(m_thread, m_intervall);
                            } catch (Exception e) {
                            }
                            
                        }

                    }
                }
                if (filecounter==0){
                    System.out.println("No new autosave file there yet!");
                }
            }            
        }

        /**
         * Empties the output directory once, then loops: a Sleep of the interval in 10 s slices, a
         * scan, and one more fixed minute. With the default of 20 minutes a scan happens about
         * every 21 minutes. An exception from Sleep ends the thread only when m_stop is set.
         */
        public void run() {
            possiblyDeleteOldAutosaveFiles();
            while (true) {
    				try {
    					Sleep(m_thread, m_intervall);
                        checkDirectoryAgainAndAgain();
                        // sleep one minute:
                        Thread.sleep(60000);
    				} catch (Exception e) {
    					if (m_stop)
    						return;
    				}
    			}
    		}
    		public void start() {
    			m_thread = new Thread(this);
    			m_thread.setDaemon(true);
    			m_thread.start();
    		}
    	}
    
    /**
     * One-shot timer: after CRASH_DISTANCE seconds it connects and calls the ABORT procedure once.
     * The coordinator calls start() again after each recovery to schedule the next crash, and
     * m_crashCnt counts crashes across these restarts. A failed sleep or connect ends the thread
     * without a crash.
     */
    class CrashTimer implements Runnable {
		private int m_intervall = 0;
		private int m_crashCnt = 0;
		private Thread m_thread = null;
		CrashTimer(int intervall) {
			m_intervall = intervall * 1000;
			// Clears a crash flag left over from an earlier test before the first timer thread
			// runs.
			m_crashEvent = false;
			start();
		}

		public void run() {
            try {
				Sleep(m_thread, m_intervall);
			} catch (Exception e) {
				return;
			}
			Connection con = null;
			try {
				con = connect();
			} catch(Exception e) {
				Trace_1("crash : could not connect ");
				return;
			}

			++m_crashCnt;
			Trace_1("crash liveCache(" + m_crashCnt + ")");
			try {
					CallableStatement call = con.prepareCall("CALL ABORT");
	                // The cold and crash flags are set before execute, so workers and the
	                // coordinator already treat errors as crash effects while the call runs; any
	                // exception from the call is ignored.
	                setCold(true);
	                m_crashEvent = true;	                
					call.execute();
	         } catch (Exception e) {
	        	}
		}
		public void start() {
			m_thread = new Thread(this);
			m_thread.setDaemon(true);
			m_thread.start();
		}
	}

	/**
	 * Timer that runs MONITOR INIT OBJECT on a new connection. It waits 300 s once before the loop
	 * and 300 s at the top of each pass, so the first run comes after 600 s and later ones every
	 * 300 s. Passes while cold are skipped, a failed connect skips one pass, and a failed
	 * statement while warm ends the thread.
	 */
	class MonitorInitTimer implements Runnable {
		private int m_intervall = 0;
		private Thread m_thread = null;
        MonitorInitTimer() {
			m_intervall = 300000;
			start();
		}

		public void run() {
            try {
				Sleep(m_thread, m_intervall);
			} catch (Exception e) {
			}
			Connection con = null;

			while (true) {
                try {
                    Sleep(m_thread, m_intervall);
                } catch (Exception e) {
                }
                // Checked after every sleep, so the thread ends within one pass once the
                // coordinator stops the test.
                if (m_stop)
					return;
                if(m_cold)
                    continue;

                int taskId;
                try {
                    con = connect();
                    taskId = evalTaskID(con);
                } catch(Exception e) {
                    if(!m_cold)
                        Trace_0("monitor timer : could not connect ");
                    try {
                        if (con != null)
                            con.close();
                    } catch (Exception ce) {
                    }
                    continue;
                }
                Trace_0("initialising object monitor (T" + taskId + ")");
			try {
                                TestStatement stmt = new TestStatement(null, con);
                                stmt.executeUpdate("MONITOR INIT OBJECT");
                                } catch (SQLException e) {
                                // While the database is cold the error is ignored and the
                                // connection is closed below. While warm, the code is traced, the
                                // connection closed and the thread ends.
                                if(!m_cold) {
                                    Trace_0("MONITOR INIT OBJECT failed with" +e.getErrorCode());
                                    try {
                                        con.close();
                                    } catch (Exception ce) {
                                    }
				    return;
                                }
			}
            try {
					con.close();
				} catch (Exception e) {
				}
            }
		}
		public void start() {
			m_thread = new Thread(this);
			m_thread.setDaemon(true);
			m_thread.start();
		}
	}

	/**
	 * One-shot shutdown timer: after SHUTDOWN_DISTANCE seconds it sets m_shutdownEvent for the
	 * coordinator. start() bumps m_version before each new thread, and a thread fires only if the
	 * version it read is still current. Example: thread A reads 1, a later start() makes it 2, A
	 * wakes and does nothing, and only the newer thread fires.
	 */
	class Timer implements Runnable {
		private int m_intervall = 0;
		private Thread m_thread = null;
		private int m_version = 0;
		Timer(int intervall) {
			m_intervall = intervall * 1000;
			start();
		}

		public void run() {
            int version = m_version;
            try {
				Sleep(m_thread, m_intervall);
			} catch (Exception e) {
				return;
			}
            if(version == m_version)
                m_shutdownEvent = true;
		}
		public void start() {
            ++m_version;
			m_thread = new Thread(this);
			m_thread.setDaemon(true);
			m_thread.start();
		}
	}

   /**
    * Sets m_runTimeLimit after MAX_RUN_TIME minutes; the default 60 gives 3,600,000 ms. It sleeps
    * with Thread.sleep directly, so m_stop does not end it early, and the limit spans all tests of
    * run().
    */
   class MaxRunTimeTimer implements Runnable {
		private int m_intervall = 0;
		private Thread m_thread = null;
		MaxRunTimeTimer(int intervall) {
			m_intervall = intervall * 60000;
			start();
		}

		public void run() {
            try {
				Thread.sleep(m_intervall);
			} catch (Exception e) {
			}
			m_runTimeLimit = true;
		}
		public void start() {
			m_thread = new Thread(this);
			m_thread.setDaemon(true);
			m_thread.start();
		}
	}


    public MultiUserRandom() throws SQLException, TestDatabaseException {
        // Creates the error counter that every updater increments through m_errorCounter.
        m_errorCounter = new InterlockedCounter();
    }
    /**
     * Sets a nonzero shared error directly and replaces any error stored earlier, unlike
     * setGlobalSqlError. The coordinator's sqlError() check then ends the test and runUpdater ends
     * with this error.
     */
    public static void abort() {
        m_sqlError = -11111;
        m_sqlErrorMsg = "Test aborted";
    }

    /**
     * Errors are only traced, so a missing BREAK_AT procedure, which testProlog creates on a
     * best-effort basis, does not stop the updater.
     */
    private void callBreakAt(Connection con) {
        try {
                CallableStatement call = con.prepareCall("CALL BREAK_AT (?, ?)");
        call.setInt(1, m_breakAtCall);
        call.setInt(2, m_breakAtLoop);
        Trace_1("callBreak(" + m_breakAtCall + ',' + m_breakAtLoop);
        call.execute();
        } catch (SQLException e) {
                Trace_1("callBreakAt" + e);
        }
    }
    /**
     * Passes m_containerOffset, which evalTestSettings sets to 0 in RANDOM mode, and commits so
     * the initialisation is visible to the workers.
     */
    private static void callInit(Connection con) throws SQLException {
        CallableStatement call = con.prepareCall("CALL INIT (?)");
        call.setInt(1, m_containerOffset);
        call.execute();
        con.commit();
    }

    /**
     * Sends the current settings in a fixed parameter order: process number narrowed to a short,
     * object count, var object flag, list flag, maximum var object length, trace level, container
     * count and var object container count. evalTestSettings must have filled these values first.
     * The coordinator passes 1 at start and 0 after a restart; workers pass their own process id.
     */
    public static void callSettings(Connection con, int processNo) throws SQLException {
        CallableStatement call = con.prepareCall("CALL SETTINGS (?,?,?,?,?,?,?,?)");
        short pNo = (short) processNo;
        call.setShort(1, pNo);
        call.setInt(2, m_noOfObjects);
        call.setInt(3, m_varObj);
        call.setInt(4, m_list);
        call.setInt(5, m_maxVarObjLengthCurrent);
        call.setInt(6, m_trace);
        call.setInt(7, m_noOfContainers);
        call.setInt(8, m_noOfVarObjContainers);
        call.execute();
        call.close();
        con.commit();
    }


    /**
     * The instance is accepted only if exactly one dbparameters row has the value 'LVC'. Error
     * -4004 is reported as system tables not loaded, other codes with their number, and each
     * failure becomes a TestCaseException that stops prepare().
     */
    private static void checkLiveCache(Connection con) throws TestCaseException {
        try {
         TestStatement stmt = new TestStatement(null, con,
        		 ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	 stmt.executeQuery("select * from dbparameters where value = 'LVC'");
        	 if (stmt.getResultCounter() != 1) {
            addGlobalMessage("checkLiveCache", 'E', "database instance must be a liveCache");
            throw new TestCaseException("Error during preparation: no liveCache");
        }        
    } catch (SQLException e) {
            if (-4004 == e.getErrorCode()) {
                addGlobalMessage("checkLiveCache", 'E', "system tables not loaded");
                throw new TestCaseException("Error during preparation: system tables not loaded");
            } else {
                addGlobalMessage("checkLiveCache", 'E', "SQL error" + e.getErrorCode());
                throw new TestCaseException("Error during preparation: SQL error " + e.getErrorCode());
            }
    }
}

    /**
     * Error 500 is traced as a checkpoint timeout and the method returns; any other error
     * propagates to the coordinator loop.
     */
    private void checkpoint(Connection con) throws SQLException {
        Trace_1("checkpoint ...");

        try {
            CallableStatement call = con.prepareCall("CALL FORCE_AND_WAIT_FOR_CHECKPOINT");
            call.execute();
        } catch (SQLException e) {
            if (e.getErrorCode() != 500)
                throw e;

            Trace_1("checkpoint not possible due to timeout");
            return;

        }
        Trace_1("checkpoint done");

    }

    /**
     * Runs VERIFY with 1 as its first argument, as a full check, unlike the verifier threads,
     * which pass 0. If the first execute throws, it runs once more and a second failure propagates
     * to the restart path.
     */
    private static void checkIntegrity(Connection con) throws SQLException {
        CallableStatement call = null;
        int fullVerify = 1;
        call = con.prepareCall("CALL VERIFY (?, ?)");
        call.setInt(1, fullVerify);
        try {
            call.execute();
        } catch (Exception e) {            
            call.execute();
        }
        System.out.println("data integrity ok after restart");
    }
    /**
     * Cleanup after each test case..
     * @throws TestCaseException if exceptions occurred
     */
    public static void cleanUp() throws TestCaseException {
        // Stops the DirectoryCleaner that prepare() may have started; any exception becomes a
        // TestCaseException after an error message.
        try {
            if(getDatabase().getHost()=="localhost") {
            	 mDirectoryCleaner.stop(); // stop DirectoryCleaner
            }
        } catch(Exception e) {
            addGlobalMessage("Method cleanUp", 'E', "cleanUp failed\n" + e.getLocalizedMessage());
            throw new TestCaseException("Error during cleanup: " + e.getClass() + e.getMessage());
        }
    }
    private static void closeTraceFile(Connection con) throws SQLException {
        CallableStatement call = con.prepareCall("CALL CLOSE_TRACE_FILE");
        call.execute();
    }

    /**
     * Each worker, timer and the coordinator connect through here as the LCTEST user that
     * createLcTestUser creates, with auto-commit off, the driver's reconnect property set to false
     * and an optional JDBC trace file.
     */
    public static Connection connect() throws TestDatabaseException {
        Properties conp = new Properties();
        conp.put("user", "LCTEST");
        conp.put("password", "LCTEST");
        conp.put("autocommit", "off");
        conp.put("reconnect", "false");
        if (m_jdbcTrace) {
            conp.put("trace", "jdbcTrace.prt");
        }
        Connection con = getDatabase().connect(conp);
        return con;
    }

    private static void createDBProcedure(Connection con, String DBProcName, String PackageName) throws SQLException {
        // Overload that creates the procedure without the NOWAIT option.
        createDBProcedure(con, DBProcName, PackageName, false);
    }
    /**
     * Drops any procedure of that name first, ignoring the error a missing one raises, then
     * creates it in the package as an in-process procedure. Example: ("VERIFY", "LCTEST") yields
     * CREATE DBPROC VERIFY IN LCTEST EXECUTE INPROC, and NoWait appends NOWAIT.
     */
    private static void createDBProcedure(Connection con, String DBProcName, String PackageName, boolean NoWait) throws SQLException {
        Statement stmt = con.createStatement();
        try {
            stmt.execute("DROP DBPROC " + DBProcName);
        } catch (SQLException e) {}

        String CallString = "CREATE DBPROC " + DBProcName + " IN " + PackageName + " EXECUTE INPROC";
        if (NoWait) {
            CallString += " NOWAIT";
        }
        stmt.execute(CallString);
    }

    /**
     * Registers the procedures the test calls. REQUIRE_BAD_ALLOC is created only for the EXCEPTION
     * kind, so readParameters must have set m_testKind first. A failure on BREAK_AT is ignored;
     * every other failure propagates before the final commit.
     */
    private static void createDBProcedures(Connection con, String PackageName) throws SQLException {
        createDBProcedure(con, "ABORT", PackageName);
        createDBProcedure(con, "CLOSE_TRACE_FILE", PackageName);
        createDBProcedure(con, "CREATE_VERSION", PackageName);
        createDBProcedure(con, "CLOSE_VERSION", PackageName);
        createDBProcedure(con, "DROP_VERSION", PackageName);
        createDBProcedure(con, "DROP_SCHEMA", PackageName);
        createDBProcedure(con, "INIT", PackageName);
        createDBProcedure(con, "EVAL_SPACE_INFO", PackageName);
        createDBProcedure(con, "GET_OID", PackageName);
        createDBProcedure(con, "OPEN_TRACE_FILE", PackageName);
        createDBProcedure(con, "OPEN_VERSION", PackageName);
        createDBProcedure(con, "GET_STATISTICS", PackageName);
        createDBProcedure(con, "GET_PROCESS_NO", PackageName);
        createDBProcedure(con, "PARAM_TEST", PackageName);
        if (0 == m_testKind.compareTo("EXCEPTION")) {
            createDBProcedure(con, "REQUIRE_BAD_ALLOC", PackageName);
        }
        createDBProcedure(con, "RESTART", PackageName);
        createDBProcedure(con, "SETTINGS", PackageName);
        createDBProcedure(con, "STREAMTEST", PackageName);
        createDBProcedure(con, "SYNC_TRACE_FILE", PackageName);
        createDBProcedure(con, "VERIFY", PackageName);
        createDBProcedure(con, "VERIFYTEST", PackageName);
        try {
            createDBProcedure(con, "BREAK_AT", PackageName);
        } catch (SQLException e) {}

        con.commit();
    }

    /**
     * Drops LCTEST with exceptions switched off, so a missing user is no error, and then creates
     * it as a DBA. The finally block commits and closes the passed connection in every case, so
     * the caller's connection is closed afterwards.
     */
    private static void createLcTestUser(Connection con) throws SQLException {
        
        TestStatement stmt = new TestStatement(null, con);
        try {
            // an error on dropping a not existing user is ignored
            stmt.enableExceptions(false);
        	stmt.executeUpdate("DROP USER LCTEST");
            stmt.enableExceptions(true);
            stmt.executeUpdate("CREATE USER LCTEST PASSWORD LCTEST DBA NOT EXCLUSIVE");
        } catch (SQLException e) {            
            addGlobalMessage("User creation", 'E', "Could not create user LCTEST");
            throw e;
        } finally {
            con.commit();
            con.close();
        }
    }

    /**
     * Drops the package, ignoring errors, then creates it with syntax chosen by LC_VERSION: 744
     * and above uses FILE 'progId', older kernels use AS 'progId' INPROC.
     */
    private static void createPackage(Connection con, String PackageName, String ProgId) throws SQLException {
        Statement stmt = con.createStatement();

        try {
            stmt.execute("DROP PACKAGE " + PackageName);
        } catch (SQLException e) {}
        
        if (LC_VERSION >= 744 ) {
            stmt.execute("CREATE PACKAGE " + PackageName + " FILE '" + ProgId + "'");
        } else {        
            stmt.execute("CREATE PACKAGE " + PackageName + " AS '" + ProgId + "' INPROC");
        }
    }

    /**
     * The four counter methods and sqlError() lock this instance; the workers call them through
     * MultiUserRandom.this, so they share that lock with the coordinator.
     */
    synchronized void decRunningUpdater() {
        --m_updater;
    }

    synchronized void decRunningVerifier() {
        --m_verifier;
    }

    /**
     * A successful drop is counted and traced. Outside a crash, error -51 is traced as a lock
     * timeout and ignored; any other code first runs x_stop with the database name and dump,
     * traces the exit value and the error details, and then rethrows. During a crash every error
     * is ignored.
     */
    void dropSchema(Connection con, int taskId) throws SQLException {
        try {
            Trace_1("T" + taskId + " : drop schema ...");
            CallableStatement call = con.prepareCall("CALL DROP_SCHEMA");
            call.execute();
            con.commit();
            ++m_dropSchemaCnt;
            Trace_1("drop schema (" + m_dropSchemaCnt + ") done");
        } catch (SQLException e) {
            if (!m_crashEvent) {
                if (-51 != e.getErrorCode()) {
            		// stop the database with a dump for a better analysis
            		StringBuffer ProcessOutput = new StringBuffer();
            		Execute SystemProcess = null;
            		ProcessOutput.setLength(0);
            		String tempName = (getDatabase()).getName();
            	    String currentCmd = "x_stop "+ tempName + " dump";
            		Trace_1("An error in drop schema occurred.");
            		Trace_1("Try to stop the database with: "+ currentCmd +" for a better analysis.");
            		SystemProcess = new Execute(currentCmd, null, ProcessOutput);
            		SystemProcess.exec();
            		if(SystemProcess.getExitValue()!=0) {
            			Trace_1("Error in " + currentCmd + " with ErrorCode: " + SystemProcess.getExitValue());
            		} else {
            			Trace_1(currentCmd + " -> ok!");
            		}
            		TraceError("drop schema failed with " + e.getErrorCode());
                    TraceError("Additional: ErrMessage: " + e.getMessage());
                    TraceError("Additional: SQLState: " + e.getSQLState());
                    throw e;
        		} else {
        			Trace_1("drop schema failed due to lock timeout");
        		}
    		}
    	}
    }

    /**
     * DEFAULT and OBJECT vtrace follow their parameters, while OMS_LOCK tracing is always
     * attempted and a failure is ignored.
     */
    private static void enableVtrace(Connection con) throws SQLException {
        TestStatement stmt = new TestStatement(null, con);
        if (m_defaultVtrace) {
            stmt.executeUpdate("DIAGNOSE VTRACE DEFAULT ON");
        }
        if (m_objectVtrace) {
            stmt.executeUpdate("DIAGNOSE VTRACE OBJECT ON");
        }
        try {
            stmt.executeUpdate("DIAGNOSE VTRACE OBJECT OMS_LOCK ON");
        } catch (SQLException e) {}

        stmt.close();
    }

    /**
     * Errors are ignored, so this never stops preparation or a restart.
     */
    private static void enableWriteTransaction(Connection con) {
        try {
            TestStatement stmt = new TestStatement(null, con);
            stmt.executeUpdateIgnoreErrors("ENABLE WRITE TRANSACTION");
            stmt.close();
        } catch (SQLException e) {}
    }

    /**
     * Reads the process number of the current session by joining transactions with
     * connectparameters on the session; the result is used only in trace output.
     */
    private static int evalTaskID(Connection con) throws SQLException {
        CallableStatement call = con.prepareCall("select process into ? from transactions t, connectparameters c where c.session = t.session");
        call.registerOutParameter(1, Types.INTEGER);
        call.execute();
        int id = call.getInt(1);
        return id;
    }

    /**
     * Seeds a generator from RANDOM_START, or with a fresh random seed when it is 0, and prints
     * the seed so a RANDOM run can be repeated. Kinds other than RANDOM take the maxima directly
     * and turn probabilities into on or off flags. RANDOM draws each value from its configured
     * range.
     */
    private static void evalTestSettings() {
        int startValue = m_randomStart;
        if (0 == m_randomStart) {
            Random startRandom = new Random();
            startValue = startRandom.nextInt();
        }

        Random r = new Random(startValue);
        if (0 != m_testKind.compareTo("RANDOM")) {
            System.out.println("Single Test");
            m_noOfUpdaters = m_maxUpdaters;
            m_noOfVerifiers = m_maxVerifiers;
            m_loopCnt = m_maxLoops;
            m_noOfObjects = m_maxObjects;
            m_varObj = m_probVarObjUsage > 0?1:0;
            m_maxVarObjLengthCurrent = m_maxVarObjLength;
            m_list = m_probListUsage > 0?1:0;
            m_noOfContainers = m_maxContainers;
            m_noOfVarObjContainers = m_maxVarObjContainers;
            m_useVersions = m_probVersionUsage > 0;
        } else {
            // Gives 1..MAX_UPDATERS. Example with a maximum of 2: r.nextInt() = -7 gives abs(-7 %
            // 2) = 1, so 2 updaters.
            m_noOfUpdaters = 1 + Math.abs(r.nextInt() % m_maxUpdaters);
            if (0 == m_maxVerifiers) {
                m_noOfVerifiers = 0;
            } else {
                m_noOfVerifiers = 1 + Math.abs(r.nextInt() % m_maxVerifiers);
            }
            // Gives MIN_LOOPS up to MAX_LOOPS minus one. Example: with 500 and 1000 the draw is
            // abs(n % 500), so the count lies from 500 to 999.
            m_loopCnt = m_minLoops + Math.abs(r.nextInt() % (m_maxLoops - m_minLoops));
            // At least 30 objects are used: a draw of 12 becomes 30.
            m_noOfObjects = 1 + Math.abs(r.nextInt() % m_maxObjects);
            if (m_noOfObjects < 30) {
                m_noOfObjects = 30;
            }

            m_varObj = 0;
            if (m_probVarObjUsage > 0) {
                // A probability of 100 always switches the feature on; otherwise a draw from 0..99
                // below the probability does.
                if (100 == m_probVarObjUsage) {
                    m_varObj = 1;
                } else {
                    if (Math.abs(r.nextInt() % 100) < m_probVarObjUsage) {
                        m_varObj = 1;
                    }
                }
            }

            m_list = 0;
            if (m_probListUsage > 0) {
                if (100 == m_probListUsage) {
                    m_list = 1;
                } else {
                    if (Math.abs(r.nextInt() % 100) < m_probListUsage) {
                        m_list = 1;
                    }
                }
            }

            // Draws 1..MAX_VAROBJ_LEN; when the configured maximum is below 500, the current
            // length is set to 500 instead.
            m_maxVarObjLengthCurrent = 1 + Math.abs(r.nextInt() % m_maxVarObjLength);
            if (m_maxVarObjLength < 500) {
                m_maxVarObjLengthCurrent = 500;
            }

            // The container offset is set to 0 only here in RANDOM mode; callInit sends it to
            // INIT.
            m_containerOffset = 0;
            m_noOfContainers = 1 + Math.abs(r.nextInt() % m_maxContainers);
            m_noOfVarObjContainers = 1 + Math.abs(r.nextInt() % m_maxVarObjContainers);

            m_useVersions = false;
            if (m_probVersionUsage > 0) {
                if (100 == m_probVersionUsage) {
                    m_useVersions = true;
                } else if (Math.abs(r.nextInt() % 100) < m_probVersionUsage) {
                    m_useVersions = true;
                }
            }
        }
        // The summary starts with the seed, which is the value needed to repeat the run.
        String outString = "\n        Start value    : " + startValue + "\n";
        outString += "        No of Updaters : " + m_noOfUpdaters + "\n";
        outString += "        No of Verifiers: " + m_noOfVerifiers + "\n";
        outString += "        No of Loops    : " + m_loopCnt + "\n";
        outString += "        No of Objects  : " + m_noOfObjects + "\n";
        outString += "        Use Varobjects : " + m_varObj + "\n";
        outString += "        Use Lists      : " + m_list + "\n";
        outString += "        Max VarObjLen  : " + m_maxVarObjLengthCurrent + "\n";
        outString += "        Use Versions   : " + m_useVersions + "\n";
        Trace(m_consoleMsg,outString );
    }

    synchronized int getRunningUpdater() {
        return m_updater;
    }

    synchronized int getRunningVerifier() {
        return m_verifier;
    }
    /**
     * Counts the rows of CONSISTENTVIEWS; runUpdater accepts an injected failure only when this is
     * 0.
     */
    int getNumberOfConsistentViews(Connection con) throws SQLException {
        CallableStatement call = con.prepareCall("select count(*) into ? from CONSISTENTVIEWS");
        call.registerOutParameter(1, Types.INTEGER);
        call.execute();
        int count = call.getInt(1);
        return count;
    }

    /**
     * Reads the percentage of permanent storage in use. Above 50 it starts DELETE OBJECT STORAGE,
     * ignoring errors, and sets the delay the updaters sleep after each pass. Example: 75 starts
     * the delete and sets m_delay to 3 s; 45 sets it to 0.
     */
    void garbageCollectorCatchUp(Connection con) throws SQLException {
        CallableStatement call = con.prepareCall("select PCTUSEDPERM into ? from SERVERDBSTATISTICS");
        call.registerOutParameter(1, Types.INTEGER);
        call.execute();
        int pctUsed = call.getInt(1);
        if (pctUsed > 50) {
            TestStatement stmt = new TestStatement(null, con);
            stmt.executeUpdateIgnoreErrors("DELETE OBJECT STORAGE");
        }
        if (pctUsed > 90) {
            m_delay = 10;
        } else if (pctUsed > 80) {
            m_delay = 5;
        } else if (pctUsed > 70) {
            m_delay = 3;
        } else if (pctUsed > 60) {
            m_delay = 2;
        } else if (pctUsed > 50) {
            m_delay = 1;
        } else {
            m_delay = 0;
        }
    }

    /**
     * Reads the reserved memory, then checks every monitor_oms row: a negative AvgRuntime or a
     * MallocMax above the reserved value throws SQLException -1, which the coordinator loop
     * rethrows outside a crash. A null MallocMax is skipped, and the method returns once the rows
     * run out.
     */
    void selectMonitor(Connection con) throws SQLException {
        CallableStatement call = con.prepareCall("select RESERVED into ? from OMS_MEMORY_USAGE");
        call.registerOutParameter(1, Types.INTEGER);
        call.execute();
        int reserved = call.getInt(1);
        call.close();
        TestStatement stmt = new TestStatement(null, con);
        ResultSet rs = stmt.executeQuery("select * from monitor_oms");
        boolean found = false;
        try {
        do {
            found = rs.next();
            if (!found) {
                return;
            }
            double avgRunTime = rs.getDouble("AvgRuntime");
            if (avgRunTime < 0.0) {
                throw new SQLException("invalid runtime", "", -1);
            }
            long mallocMax = rs.getLong("MallocMax");
            if (!rs.wasNull()) {
                if (mallocMax > reserved) {
                    throw new SQLException("maxMax > reserved", "", -1);
                }
            }
        } while (true);
        } finally {
            rs.close();
            stmt.close();
        }
    }

    /**
     * Traces the history page total, the container count with its page total, and a value for the
     * oldest consistent view; errors around the last value are ignored.
     */
    void getStatistics(Connection con) throws SQLException {
        TestStatement stmt = new TestStatement(null, con);
        ResultSet rs = stmt.executeQuery("select fixed(sum(pagecount), 10) from historyinfo");
        rs.next();
        int sum = rs.getInt(1);
        Trace_1("History pages : " + sum);
        rs.close();
        rs = stmt.executeQuery("select count(*), fixed(sum(pagecount), 10) from classcontainers");
        rs.next();
        int cnt = rs.getInt(1);
        sum = rs.getInt(2);
        Trace_1(cnt + " containers, pagecount = " + sum);
        rs.close();
        int oldestCnsView = 0;
        try {
            CallableStatement call = con.prepareCall("select max(fixed(num(timediff(time, opentime)), 10)) into ? from consistentviews");
            call.registerOutParameter(1, Types.INTEGER);
            oldestCnsView = call.getInt(1);
        } catch (Exception e) {}
        Trace_1("Oldest consistent view : " + oldestCnsView);
    }

    /**
     * Source id used by CopyAutosaveTimer when it adds messages.
     */
    public static String getTestClassId() {
    	return "MultiUserRandom";
    }

    public static boolean isSapOnly() {
        return true;
    }

    public static boolean isReferenceEnabled() {
        return false;
    }
    synchronized void incRunningUpdater() {
        ++m_updater;
    }

    synchronized void incRunningVerifier() {
        ++m_verifier;
    }

    /**
     * Reads m_cold under the same lock setCold uses; workers poll it to decide whether an SQL
     * error belongs to a shutdown or crash.
     */
    boolean liveCacheCold() {
        synchronized (this) {
            return m_cold;
        }
    }

    /**
     * initiates the trace in liveCache. The trace is written
     * into file LCTESTJAVA.prt
     */
    private static void openTraceFile(Connection con) throws SQLException {
        CallableStatement call = con.prepareCall("CALL OPEN_TRACE_FILE (?)");
        call.setString(1, traceFile);
        call.execute();
    }

    /**
     * Returns Timeout needed in this test case.
     * @return long
     */
    public static long getTimeout(){
        // Maximum run time plus 10 minutes, in milliseconds: the default 60 gives 60000 * 70 =
        // 4,200,000 ms.
        return 60000 * ( m_maxRunTime + 10);
    }		
    
    /**
     * Prepares the testrun.
     * @exception throws TestCaseException if testcase fails
     */
    public static void prepare() throws TestCaseException {
        // readParameters runs first because later steps read its values, for example m_testKind in
        // createDBProcedures. The DBA connection then enables vtrace, checks the instance, enables
        // write transactions and creates LCTEST, which also closes it; testProlog opens its own
        // LCTEST connection. lastFunctionCall names the failing step in the exception text.
        Connection con = null;
        // debug stuff
        String lastFunctionCall = "prepare()";

        try {
            lastFunctionCall = "readParameters()";
            readParameters();
            lastFunctionCall = "getDatabase()...";
            String DBAUser = getDatabase().getDBAUser();
            String DBAPassword = getDatabase().getDBAPassword();
            TestDatabase database = getDatabase();
            con = database.connect(DBAUser, DBAPassword);

            lastFunctionCall = "enableVtrace(con)";
            enableVtrace(con);

            lastFunctionCall = "checkLiveCache(con)";
            checkLiveCache(con);

            lastFunctionCall = "enableWriteTransaction(con)";
            enableWriteTransaction(con);
            lastFunctionCall = "createLcTestUser(con)";
            createLcTestUser(con);

            lastFunctionCall = "testProlog()";
            testProlog();
            
			if(!m_keepLogSegments) {
		        // Delete log segments automatically if local host connected
				if(getDatabase().getHost()=="localhost") {
		        	lastFunctionCall = "mDirectoryCleaner";
		        	// Cleans autosave.* files in the run directory while the test runs; it is
		        	// stopped in cleanUp().
		        	mDirectoryCleaner = new DirectoryCleaner(new File(((TestDatabaseSap) database).getRunDir()),"autosave.*" , 1200000);
		            mDirectoryCleaner.start();
		        }
            } else {
				MultiUserRandom.addGlobalMessage("run()", 'I',"Will keep all log segments and copy them to data output path of this test ...");
				System.out.println("Keeping all log segments and copying them to data output path of this test ...");
    	    }
            
        } catch (Exception e) {
            System.out.println("Exception in prepare() in " + lastFunctionCall + " : " + e.getMessage());
            addGlobalMessage("Method prepare", 'E', "preparation failed. \n" + e.getLocalizedMessage());
            throw new TestCaseException("Error during preparation: " + e.getClass() + e.getMessage() + " in " + lastFunctionCall);
        } finally {
            if (null != con) {
                try {
                    con.close();
                }catch (Exception e) {}
            }
        }
    }

    /**
     * Every parameter has a default. TEST_KIND is upper-cased, so later comparisons with "RANDOM"
     * and "EXCEPTION" match any case the user wrote. The summary is printed only to the console
     * when CONSOLE_MSG is set, but always added as a global message.
     */
    private static void readParameters() {
        m_testKind = getParameterString("TEST_KIND", "SINGLE");
        m_testKind = m_testKind.toUpperCase();
        m_maxRunTime = getParameterInt("MAX_RUN_TIME", 60);
        m_consoleMsg = getParameterBoolean("CONSOLE_MSG", false);
        m_traceLvl = getParameterInt("TRACE_LVL", 1);
        m_trace = getParameterInt("DBPROC_TRACE_LVL", 0);
        m_noOfRandomTest = getParameterInt("NO_OF_RANDOM_TESTS", 1);
        m_maxLoops = getParameterInt("MAX_LOOPS", 500);
        m_minLoops = getParameterInt("MIN_LOOPS", 500);
        m_maxObjects = getParameterInt("MAX_OBJECTS", 500);
        m_probListUsage = getParameterInt("PROB_LIST_USAGE", 50);
        m_probVarObjUsage = getParameterInt("PROB_VAROBJ_USAGE", 50);
        m_probVersionUsage = getParameterInt("PROB_VERSION_USAGE", 50);
        m_maxVarObjLength = getParameterInt("MAX_VAROBJ_LEN", 1000);
        m_maxContainers = getParameterInt("MAX_CONTAINER", 1);
        m_maxVarObjContainers = getParameterInt("MAX_VAROBJ_CONTAINER", 1);
        m_maxUpdaters = getParameterInt("MAX_UPDATERS", 2);
        m_maxVerifiers = getParameterInt("MAX_VERIFIERS", 1);
        m_dropSchemas = getParameterBoolean("DROP_SCHEMAS", false);
        m_dropSchemaDistance = getParameterInt("DROP_SCHEMA_DISTANCE", 60);
        m_checkPoints = getParameterBoolean("FORCE_CHECKPOINTS", false);
        m_checkPointDistance = getParameterInt("CHECKPOINT_DISTANCE", 60);
        m_shutdown = getParameterBoolean("SHUTDOWN", false);
        m_shutdownDistance = getParameterInt("SHUTDOWN_DISTANCE", 120);
        m_copyAutosaveDistance = getParameterInt("COPY_AUTOSAVE_DISTANCE", 20);
        m_savepointDistance = getParameterInt("SAVEPOINT_DISTANCE", 0);
        m_jdbcTrace = getParameterBoolean("JDBC_TRACE", false);
        m_defaultVtrace = getParameterBoolean("DEFAULT_VTRACE", false);
        m_objectVtrace = getParameterBoolean("OBJECT_VTRACE", false);
        m_heapLimit = getParameterInt("HEAP_LIMIT", 0);
        m_heapThreshold = getParameterInt("HEAP_THRESHOLD", 100);
        m_versionThreshold = getParameterInt("VERSION_THRESHOLD", 2097152);
        m_randomStart = getParameterInt("RANDOM_START", 0);
        m_crashes = getParameterBoolean("CRASHES", false);
        m_hssCrashes = getParameterBoolean("HSS_CRASHES", false);
        m_crashDistance = getParameterInt("CRASH_DISTANCE", 120);
        m_restartDelay = getParameterInt("RESTART_DELAY", 300);
        m_probCommit = getParameterInt("PROB_COMMIT", 50);
        m_breakAtCall = getParameterInt("BREAK_CALL", 0);
        m_breakAtLoop = getParameterInt("BREAK_LOOP", 0);
        m_delayUpdaters = getParameterBoolean("DELAY_UPDATERS", false);
        mLOG_SEGMENT_SIZE = getParameterInt("LOG_SEGMENT_SIZE", 600);
        m_keepLogSegments = getParameterBoolean("KEEP_LOGSEGMENTS", false);

        String outString = "\n\tTEST_KIND            = " + m_testKind +"\n";
        if (0 == m_testKind.compareTo("RANDOM")) {
            outString += "\tNO_OF_RANDOM_TESTS   = " + m_noOfRandomTest + "\n";
        } else {
            // Kinds other than RANDOM always run exactly one test.
            m_noOfRandomTest = 1;
        }
        outString += "\tMAX_RUN_TIME         = " + m_maxRunTime + " min" + "\n";
        outString += "\tMAX_LOOPS            = " + m_maxLoops + "\n";
        outString += "\tMIN_LOOPS            = " + m_minLoops + "\n";
        outString += "\tMAX_OBJECTS          = " + m_maxObjects + "\n";
        outString += "\tPROB_LIST_USAGE      = " + m_probListUsage + "\n";
        outString += "\tPROB_VAROBJ_USAGE    = " + m_probVarObjUsage + "\n";
        outString += "\tPROB_COMMIT          = " + m_probCommit + "\n";
        outString += "\tPROB_VERSION_USAGE   = " + m_probVersionUsage + "\n";
        outString += "\tMAX_VAROBJ_LEN       = " + m_maxVarObjLength + "\n";
        outString += "\tMAX_CONTAINER        = " + m_maxContainers + "\n";
        outString += "\tMAX_VAROBJ_CONTAINER = " + m_maxVarObjContainers + "\n";
        outString += "\tMAX_UPDATERS         = " + m_maxUpdaters + "\n";
        outString += "\tMAX_VERIFIERS        = " + m_maxVerifiers + "\n";
        outString += "\tDROP_SCHEMAS         = " + m_dropSchemas + "\n";
        outString += "\tCRASHES              = " + m_crashes + "\n";
        outString += "\tHSS_CRASHES          = " + m_hssCrashes + "\n";
        outString += "\tDELAY_UPDATERS       = " + m_delayUpdaters + "\n";
        outString += "\tRELEASE              = " + m_ReleaseId + "\n";
        outString += "\tBREAK_CALL           = " + m_breakAtCall + "\n";
        outString += "\tBREAK_LOOP           = " + m_breakAtLoop + "\n";
        if (m_dropSchemas) {
            outString += "\tDROP_SCHEMA_DISTANCE = " + m_dropSchemaDistance + "\n";
        }
        outString += "\tFORCE_CHECKPOINTS    = " + m_checkPoints + "\n";
        if (m_checkPoints) {
            outString += "\tCHECKPOINT_DISTANCE  = " + m_checkPointDistance + "\n";
        }
        outString += "\tSHUTDOWN             = " + m_shutdown + "\n";
        if (m_shutdown) {
            outString += "\tSHUTDOWN_DISTANCE    = " + m_shutdownDistance + "\n";
        }
        if (m_savepointDistance > 0) {
            outString+= "\tSAVEPOINT_DISTANCE   = " + m_savepointDistance +"\n"; 
        }
        if (m_crashes || m_hssCrashes) {
            outString += "\tCRASH_DISTANCE       = " + m_crashDistance + "\n";
            outString += "\tRESTART_DELAY        = " + m_restartDelay + "\n";
        }
        outString += "\tDEFAULT_VTRACE       = " + m_defaultVtrace + "\n";
        outString += "\tOBJECT_VTRACE        = " + m_objectVtrace + "\n";
        Trace(m_consoleMsg, outString);
    }

    /**
     * After a database restart, RESTART runs first and then the full integrity check, which must
     * pass before workers continue.
     */
    private static void restartLcTest(Connection con) throws SQLException {
        CallableStatement call = con.prepareCall("CALL RESTART");
        call.execute();
        call.close();
        checkIntegrity(con);
    }

    /**
     * Prepares the database and runs the configured number of random tests.
     */
    public void run() {
        // Prepares the database, then runs the tests. The EXCEPTION kind first takes the database
        // offline, registers it and warm-starts it with -t. Every kind then sets LOG_SEGMENT_SIZE
        // and restarts, drops old schemas as the DBA and detects a Hot Standby setup. Any failure
        // in these steps ends the run before a test starts.
        Connection dbaCon = null;
        Trace(m_consoleMsg, "Running MultiUserRandom version: " + sVersion);

        if (0 == m_testKind.compareTo("EXCEPTION")) {
            try {
                getDatabase().executeDBMcmd("db_offline");
                System.out.println("db_register -t");
                getDatabase().executeDBMcmd("db_register -t");
                System.out.println("db_warm -t");
                getDatabase().executeDBMcmd("db_warm -t");
            } catch (Exception e) {
                TraceError("Execption Text: " + e.getMessage());
                handleExceptions(e);
                return;
            }
        }

        try {
        		System.out.println("Doing param_directput LOG_SEGMENT_SIZE "+mLOG_SEGMENT_SIZE);
        		getDatabase().executeDBMcmd("param_directput LOG_SEGMENT_SIZE "+mLOG_SEGMENT_SIZE);
            System.out.println("Doing db_restart");
            getDatabase().executeDBMcmd("db_restart");
        } catch (Exception e) {
            TraceError("Execption Text: " + e.getMessage());
            handleExceptions(e);
            return;
        }

        try {
            String DBAUser = getDatabase().getDBAUser();
            String DBAPassword = getDatabase().getDBAPassword();
            dbaCon = getDatabase().connect(DBAUser, DBAPassword);
            TestStatement stmt = new TestStatement(null, dbaCon);
            stmt.execute("CALL DROP_SCHEMAS");
            stmt.close();
            dbaCon.close();
            
            
            /**
             * Find out if we run in a Hot Standby and store hostnames of both nodes
             */ 
            if(((TestDatabaseSap)getDatabase()).isHSS()) {
            	System.out.println("Test is running in a Hot Standby environment");
            	Trace(m_consoleMsg,"Test is running in a Hot Standby environment");
            	m_hsNode001 = ((TestDatabaseSap)getDatabase()).getParameter("HS_NODE_001");
            	m_hsNode002 = ((TestDatabaseSap)getDatabase()).getParameter("HS_NODE_002");
            	
            	// assign them to actual master and standby:
            	m_actualMasterNode = m_hsNode001;
            	m_actualStandbyNode = m_hsNode002;
            	
            	// output:
            	Trace(m_consoleMsg,"Actual Master : "+m_actualMasterNode);
            	Trace(m_consoleMsg,"Actual Standby: "+m_actualStandbyNode);
            }
        } catch (Exception e) {
            TraceError("Execption Text: " + e.getMessage());
            handleExceptions(e);
            return;
        }

        // Started once per run, so the limit covers all tests together, and the loop below stops
        // starting tests once it fires.
        new MaxRunTimeTimer(m_maxRunTime);

        for (int ix = 0; ix < m_noOfRandomTest && !m_runTimeLimit; ix++) {
            Trace(m_consoleMsg,"\nRunning " + (ix + 1) + ". Test ...");
            if (!runRandomTest()) {
                break;
            }
            Trace(m_consoleMsg,"Test " + (ix + 1) + " successfully finished");
        }

    }
    /**
     * Runs one test with the current settings; returns false if it failed.
     */
   
    private boolean runRandomTest() {
        // Runs one test as its coordinator. It draws settings, adjusts database parameters,
        // initialises through its own connection, starts the optional timers and then the workers.
        // It polls every second until no updater is running and handles shutdown, checkpoint,
        // schema drop and crash events. It then waits for all workers and returns false on any
        // error.
        Connection con = null;
        boolean ok = true;
        int taskId = -1;
        evalTestSettings();

        try {
            setLcParameters();

            con = connect();
            taskId = evalTaskID(con);
            enableVtrace(con);
            enableWriteTransaction(con);
            callSettings(con, 1);
            callInit(con);
            // Both counters count one-second polls: with DROP_SCHEMA_DISTANCE 60 the schema is
            // dropped about every 60 polls, and each restart resets both counters.
            int remaining = m_dropSchemaDistance;
            int checkPointRemaining = m_checkPointDistance;
            int shutdownCnt = 0;
            Timer shutdownTimer = null;
            CrashTimer crashTimer = null;
            // new additional CopyAutosaveTimer:
		        if (m_keepLogSegments) {
	            new CopyAutosaveTimer(m_copyAutosaveDistance);
		        }
            if (m_shutdown) {
                shutdownTimer = new Timer(m_shutdownDistance);
            }
            if (m_savepointDistance > 0) {
                new SavepointTimer(m_savepointDistance);
            }
            if (m_crashes || m_hssCrashes) {
                crashTimer = new CrashTimer(m_crashDistance);
            }
            // Cleared before the workers start, because the previous test's finally block left it
            // set.
            m_stop = false;
            Trace(m_consoleMsg, "Start the verifiers...");
            // Verifiers get process ids 1 to V and updaters V+1 to V+U: one verifier and two
            // updaters use ids 1, 2 and 3.
            for (int p = 0; p < m_noOfVerifiers; p++) {
                startVerifier(p + 1);
            }
            Trace(m_consoleMsg, "Start the updaters...");
            for (int p = 0; p < m_noOfUpdaters; p++) {
                startUpdater(m_noOfVerifiers + p + 1);
            }
            new MonitorInitTimer();

            // Ends when all updaters have finished, or breaks on the time limit or on a shared
            // error; verifiers are not counted here.
            for (;getRunningUpdater() > 0;) {
                try {
                    Thread.sleep(1000);
                    if (m_runTimeLimit) {
                        m_stop = true;
                        break;
                    } else if (0 != sqlError()) {
                        ok = false;
                        m_stop = true;
                        break;
                    } else {
                        // Marks the database cold so worker errors count as expected, takes it
                        // offline, waits 5 s and restarts it. It then sends settings with process
                        // 0, runs RESTART with the integrity check and garbage collection, clears
                        // cold and re-arms the shutdown timer. A shutdown event is left pending
                        // while a crash is in progress.
                        if (m_shutdownEvent) {
                            if (!m_crashEvent) {
                                setCold(true);
                                ++shutdownCnt;
                                Trace_1("(T" + taskId + ") shutdown(" + shutdownCnt + ")");
                                shutdown();
                                Thread.sleep(5000);
                                getDatabase().restart();
                                checkPointRemaining = m_checkPointDistance;
                                remaining = m_dropSchemaDistance;
                                con = connect();
                                taskId = evalTaskID(con);
                                enableVtrace(con);
                                enableWriteTransaction(con);
                                callSettings(con, 0);
                                restartLcTest(con);
                                startGarbageCollectors(con);
                                Trace_1("restarted T(" + taskId + ")");
                                setCold(false);
                                m_shutdownEvent = false;
                                // shutdownTimer is set here, because only a Timer, created when
                                // SHUTDOWN is on, raises m_shutdownEvent.
                                shutdownTimer.start();
                                con.commit();
                            }
                        }
                        if (m_checkPoints && !m_crashEvent) {
                            if (0 == --checkPointRemaining) {
                                checkpoint(con);
                                checkPointRemaining = m_checkPointDistance;
                            }
                        }
                        if (m_dropSchemas && !m_crashEvent) {
                            if (0 == --remaining) {
                                dropSchema(con, taskId);
                                remaining = m_dropSchemaDistance;
                            }
                        }
                        // Throwing here moves control into the catch block below, which performs
                        // the crash recovery.
                        if (m_crashEvent) {
                            Trace_1("liveCache crashed");
                            // signal the crash with error code -8000
                            throw new SQLException(m_sqlErrorMsg, "", -8000);
                        }
                        if (m_delayUpdaters) {
                            garbageCollectorCatchUp(con);
                        }
                        selectMonitor(con);
                    }
                } catch (Exception e) {
                    // A crash waits RESTART_DELAY seconds, then either takes over to the standby
                    // or restarts the database, retrying once after 10 minutes. It runs the same
                    // reinitialisation as a shutdown, clears the cold and crash flags and re-arms
                    // the shutdown and crash timers. Any exception outside a crash is rethrown to
                    // the outer handler.
                    if (m_crashEvent) {
                        Trace_1("waiting " + (m_restartDelay / 60) + " minutes");
                        Trace_1("...");
                        Thread.sleep(1000 * m_restartDelay);
                        if (m_hssCrashes) {
                        	// perform takeover:
                        	Trace_1("Takeover after crash");
                        	// The standby takes over, the old master rejoins as the new standby,
                        	// the two names swap, and setHost points later database operations at
                        	// the new master.
                        	getDatabase().executeDBMcmd("hss_execute "+ m_actualStandbyNode +" db_execute TAKEOVER");
                        	Trace_1("New Master: "+m_actualStandbyNode);
                        	// reintegrate old master as a standby:
                        	Trace_1("Reintegrate the old Master as a new Standby");
                        	getDatabase().executeDBMcmd("hss_execute "+m_actualStandbyNode+" db_standby "+m_actualMasterNode);
                        	Trace_1("New Standby: "+m_actualMasterNode);
                        	// switch master and standby info:
                        	String m_tempNode = m_actualMasterNode;
                        	m_actualMasterNode = m_actualStandbyNode;
                        	m_actualStandbyNode = m_tempNode;
                        	
                        	// set new destination for database operations:
                        	((TestDatabaseSap) getDatabase()).setHost(m_actualMasterNode);
                        } else {
                            Trace_1("Restart after crash");
                            try {                            	
                                getDatabase().restart();
                            } catch (Exception restartError) {
                                Thread.sleep(1000 * 60 * 10);
                                Trace_1("restart after crash (2. attempt)");
                                getDatabase().restart();
                            }
                        }
                        checkPointRemaining = m_checkPointDistance;
                        remaining = m_dropSchemaDistance;
                        con = connect();
                        enableVtrace(con);
                        taskId = evalTaskID(con);
                        enableWriteTransaction(con);
                        callSettings(con, 0);
                        restartLcTest(con);
                        startGarbageCollectors(con);
                        Trace_1("restarted (T" + taskId + ")");
                        setCold(false);
                        m_crashEvent = false;
                        if (m_shutdown) {
                            shutdownTimer.start();
                        }
                        m_shutdownEvent = false;
                        // crashTimer is set here, because m_crashEvent is raised only by a
                        // CrashTimer, created when CRASHES or HSS_CRASHES is on.
                        crashTimer.start();
                        con.commit();
                    } else {
                        throw e;
                    }
                }
            } // end for (...)

            // Stops all workers and waits in 500 ms steps until both running counters reach 0; a
            // stored shared error then fails the test.
            m_stop = true;
            for (; (getRunningUpdater() + getRunningVerifier()) > 0;)
                Thread.sleep(500);
            if (0 != sqlError()) {
                ok = false;
                addMessage( "", 'E', "SQL Error in coordinator : " + m_sqlError + " " + m_sqlErrorMsg);
                throw new SQLException(m_sqlErrorMsg, "", m_sqlError);
            }

        } catch (Exception e) {
            // Any failure calls abort(), so the shared error is set and run() stops starting
            // further tests.
            ok = false;
            e.printStackTrace();
            abort();
            handleExceptions(e);
        } finally {
            try {
                if (con!=null && !con.isClosed()) {
                    con.close();
                }
            } catch (Exception e) {
            }
            try {
                // Sets m_stop again and waits 20 s, giving daemon workers and timers time to see
                // the flag before another test starts.
                m_stop = true;
                Thread.sleep(20000);
            } catch (Exception e) {
            }
        }
        return ok;
    }

    /**
     * Written under the instance lock that liveCacheCold reads with; the coordinator sets it
     * around shutdowns and restarts, and CrashTimer sets it before a crash.
     */
    void setCold(boolean isCold) {
        synchronized (this) {
            m_cold = isCold;
        }
    }

    /**
     * Keeps only the first error: once m_sqlError is nonzero, later calls change nothing.
     */
    synchronized void setGlobalSqlError(SQLException e) {
        if (0 == m_sqlError) {
            m_sqlError = e.getErrorCode();
            m_sqlErrorMsg = e.getMessage();
        }
    }

    /**
     * Reads the three OMS parameters and returns if all already match the configured values.
     * Otherwise it takes the database offline, puts, checks and commits the values in one
     * parameter session and warm-starts it. Any failure becomes a TestDatabaseException that ends
     * the current test.
     */
    private void setLcParameters() throws TestDatabaseException {
        try {
            String heapLimit = getDatabase().executeDBMcmd("param_getvalue OMS_HEAP_LIMIT").trim();
            String heapThreshold = getDatabase().executeDBMcmd("param_getvalue OMS_HEAP_THRESHOLD").trim();
            String versionThreshold = getDatabase().executeDBMcmd("param_getvalue OMS_VERS_THRESHOLD").trim();
            if (heapLimit.equals("" + m_heapLimit) && heapThreshold.equals("" + m_heapThreshold) && versionThreshold.equals("" + m_versionThreshold)) {
                return;
            }
            Trace_0("Setting OMS_HEAP_LIMIT from " + m_heapLimit + " to " + heapLimit);
            Trace_0("Setting OMS_HEAP_THRESHOLD from " + m_heapThreshold + " to " + heapThreshold);
            Trace_0("Setting OMS_VERS_THRESHOLD from " + m_versionThreshold + " to " + versionThreshold);

            getDatabase().executeDBMcmd("db_offline");
            getDatabase().executeDBMcmd("param_startsession");
            getDatabase().executeDBMcmd("param_put OMS_HEAP_LIMIT " + m_heapLimit);
            getDatabase().executeDBMcmd("param_put OMS_HEAP_THRESHOLD " + m_heapThreshold);
            getDatabase().executeDBMcmd("param_put OMS_VERS_THRESHOLD " + m_versionThreshold);
            getDatabase().executeDBMcmd("param_checkall");
            getDatabase().executeDBMcmd("param_commitsession");
            getDatabase().executeDBMcmd("db_warm");
        } catch (Exception e) {
            throw new TestDatabaseException("Error while setting new LC parameters");
        }

    }

    /**
     * Only takes the database offline; the coordinator restarts it itself after a fixed wait.
     */
    private void shutdown() throws TestDatabaseException {
        getDatabase().executeDBMcmd("db_offline");
    }

    /**
     * Takes the database offline and warm-starts it in one step.
     */
    private void shutdownRestart() throws TestDatabaseException {
    	getDatabase().executeDBMcmd("db_offline");
        getDatabase().executeDBMcmd("db_warm");
    }

    synchronized int sqlError() {
        return m_sqlError;
    }

    /**
     * Unlike garbageCollectorCatchUp, an error from DELETE OBJECT STORAGE propagates here and
     * fails the restart.
     */
    void startGarbageCollectors(Connection con) throws SQLException {
        TestStatement stmt = new TestStatement(null, con);
        stmt.executeUpdate("DELETE OBJECT STORAGE");
        stmt.close();
    }
    private void startUpdater(int processId) throws SQLException, TestDatabaseException {
        // The counter rises before the thread starts; if a fast-failing worker decremented first,
        // the coordinator could see zero updaters and stop too early.
        incRunningUpdater();
        new Updater(processId);
    }

    private void startVerifier(int processId) throws SQLException, TestDatabaseException {
        incRunningVerifier();
        new Verifier(processId);
    }

    /**
     * Uploads the LiveCache Test procedures and drops some existing dbprocs
     */
    private static void testProlog() throws SQLException, TestDatabaseException {
        // Connects as LCTEST and reads the kernel version before any package is created, because
        // createPackage depends on it. It creates the LCTEST package with its procedures, then
        // SYS_PACKAGE with FORCE_AND_WAIT_FOR_CHECKPOINT, trying NOWAIT first and falling back to
        // the plain form. The connection is closed in every case.
        Connection con = connect();
        try {

        LC_VERSION = xgetVersionString();
        String Package = "LCTEST";
        if ( LC_VERSION >= 744 ){       	
    		createPackage(con, Package, "lctest");
    	} else {
    		createPackage(con, Package, "livecache.lctest.TEST");
    	}    	

        createDBProcedures(con, Package);

        Package = "SYS_PACKAGE";
        if ( LC_VERSION >= 744 ) {       	
    		createPackage(con, Package, "dbpinstall");
    	} else {
    		createPackage(con, Package, "livecache.dbpinstall.V72");
    	}    	
        
        try {
            createDBProcedure(con, "FORCE_AND_WAIT_FOR_CHECKPOINT", Package, true);
        } catch (SQLException e) {
            createDBProcedure(con, "FORCE_AND_WAIT_FOR_CHECKPOINT", Package);
        }
        con.commit();
        }
        finally {
            con.close();
        }
    }

    /**
     * Static message output: printed to the console only when consoleMsg is set, but always added
     * as a global framework message.
     */
    private static void Trace(boolean consoleMsg, String msg) {
        if(consoleMsg) {
            System.out.println(msg);
        }
        addGlobalMessage("", 'I', msg);
    }

    /**
     * Sleeps in slices of at most 10 s and checks m_stop after each, so timers notice a stop
     * within about 10 s. Example: 25,000 ms becomes 10,000, 10,000 and 5,000.
     */
    private void Sleep(Thread t, int sleepTime) throws InterruptedException {
        for( ; sleepTime > 0; ) {
            int s = sleepTime > 10000 ? 10000 : sleepTime;
            Thread.sleep(s);
            sleepTime -= s;
            if(m_stop)
                throw new InterruptedException();
        }
    }

    /**
     * Level 0 output is always recorded; Trace_1 needs TRACE_LVL 1 or more (the default is 1) and
     * Trace_2 needs 2 or more.
     */
    private void Trace_0(String msg) {
        if (m_consoleMsg) {
            System.out.println(msg);
        }
        addMessage( "", 'I', msg);
    }

    private void Trace_1(String msg) {
        if (m_traceLvl >= 1) {
            if (m_consoleMsg) {
                System.out.println(msg);
            }
            addMessage( "", 'I', msg);
        }
    }

    private void Trace_2(String msg) {
        if (m_traceLvl >= 2) {
            if (m_consoleMsg) {
                System.out.println(msg);
            }
            addMessage("", 'I' , msg);
        }
    }

    /**
     * Errors are recorded with category 'E' whatever the trace level.
     */
    private void TraceError(String msg) {
        if (m_consoleMsg) {
            System.out.println(msg);
        }
        addMessage("Error", 'E' , msg);
    }

    /**
     * Reads MAXUSERTASKS, then polls the history page total every 2 s until the two are equal or
     * 10 attempts have passed, which is about 20 s.
     */
    void waitForEmptyHistory(Connection con) throws SQLException {
        TestStatement stmt = new TestStatement(null, con);
        int sum = 0;

        ResultSet rs = stmt.executeQuery("select fixed(num(value), 10) from dbparameters where description = 'MAXUSERTASKS'");

        rs.next();
        int maxUserTasks = rs.getInt(1);
        rs.close();
        int attempts = 0;

        do {
            rs = stmt.executeQuery("select sum(PAGECOUNT) from historyinfo");
            rs.next();
            sum = rs.getInt(1);
            if (maxUserTasks != sum) {
                Trace_1("History pages : " + sum);
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {}
                ++attempts;
            }
        } while (sum != maxUserTasks && attempts < 10);
    }


    /**
     * Maps the kernel version string, with or without a leading zero in the last part, to a
     * three-digit number: "7.6.03" gives 763, and all 7.7 versions give 770. An unknown string, or
     * the empty string left when the version lookup throws, raises TestDatabaseException and stops
     * testProlog.
     */
    private static int xgetVersionString()
        throws TestDatabaseException
    {
        String KernelVersion = "";

        try {
            KernelVersion = ((TestDatabaseSap) getDatabase()).getKernelVersion();
            Trace(m_consoleMsg,"Running livecache kernel version: " + KernelVersion);
        } catch (TestDatabaseException tdbe) {}  // end-try

        if (   KernelVersion.equals("7.2.4")
            || KernelVersion.equals("7.2.04"))
        {
            return 724;
        }  // end-if
        else
        if (   KernelVersion.equals("7.2.5")
            || KernelVersion.equals("7.2.05"))
        {
            return 725;
        }  // end-if
        else
        if (   KernelVersion.equals("7.4.1")
            || KernelVersion.equals("7.4.01"))
        {
            return 741;
        }  // end-if
        else
        if (   KernelVersion.equals("7.4.2")
            || KernelVersion.equals("7.4.02"))
        {
            return 742;
        }  // end-if
 	else
        if (   KernelVersion.equals("7.4.3")
            || KernelVersion.equals("7.4.03"))
        {
            return 743;
        }  // end-if
 	else
        if (   KernelVersion.equals("7.4.4")
             || KernelVersion.equals("7.4.04"))
        {
            return 744;
        }  // end-if
 	else
        if (   KernelVersion.equals("7.4.5")
            || KernelVersion.equals("7.4.05"))
        {
            return 745;
        }  // end-if
 		else
        if (   KernelVersion.equals("7.4.6")
                || KernelVersion.equals("7.4.06"))
           {
               return 746;
           }  // end-if
			else
           if (   KernelVersion.equals("7.4.7")
               || KernelVersion.equals("7.4.07"))
           {
               return 747;
           }  // end-if
			else
		   if (   KernelVersion.equals("7.4.8")
			    || KernelVersion.equals("7.4.08"))	   
		   {
			   return 748;
		   }    
		   else
		   if (   KernelVersion.equals("7.4.9")
			   || KernelVersion.equals("7.4.09"))	   
		   {
			   return 749;
		   }   
	
        else
        if (   KernelVersion.equals("7.5.0")
            || KernelVersion.equals("7.5.00"))
        {
            return 750;
        }  // end-if
 	    else
        if (   KernelVersion.equals("7.5.1")
            || KernelVersion.equals("7.5.01"))
        {
            return 751;
        }  // end-if
 		else
        if (   KernelVersion.equals("7.5.2")
                || KernelVersion.equals("7.5.02"))
        {
             return 752;
        }  // end-if
        else
        if (KernelVersion.equals("7.5.00"))
            return 750;
        else
        if (KernelVersion.equals("7.5.01"))
            return 751;
        else
        if (KernelVersion.equals("7.5.02"))
            return 752;
        else
        if (KernelVersion.equals("7.6.0"))
            return 760;
        else
        if (KernelVersion.equals("7.6.00"))
            return 760;
        else
        if (KernelVersion.equals("7.6.01") || KernelVersion.equals("7.6.1"))
            return 761;
        else
        if (KernelVersion.equals("7.6.02") || KernelVersion.equals("7.6.2"))
            return 762;
        else
		if (KernelVersion.equals("7.6.03") || KernelVersion.equals("7.6.3"))
		    return 763;
            else
        if (KernelVersion.equals("7.7.00") || KernelVersion.equals("7.7.0"))
            return 770;
        else
		if (KernelVersion.equals("7.7.01") || KernelVersion.equals("7.7.1"))
		    return 770;
        else
		if (KernelVersion.equals("7.7.02") || KernelVersion.equals("7.7.2"))
		    return 770;
        else
        if(KernelVersion.equals("8.0"))
            return 800;
        else
        {
            throw new TestDatabaseException("SAP DB version " + KernelVersion + " currently not supported for liveCache tests.");
        }  // end-else if

    } // end-xgetVersionString

    
    /**
     * Created and started by prepare() when log segments are not kept, and stopped by cleanUp().
     */
    private static DirectoryCleaner mDirectoryCleaner;

    /**
     * Number of tests run() performs; readParameters sets it to 1 unless the kind is RANDOM.
     */
    private static int m_noOfRandomTest = 1;
    /**
     * Upper-cased TEST_KIND: "RANDOM" draws the settings, "EXCEPTION" adds allocation-failure
     * requests and a fixed seed, and any other kind uses the configured maxima.
     */
    private static String m_testKind = "";
    private static int m_noOfVerifiers = 1;
    private static int m_noOfUpdaters = 1;
    /**
     * The max, min and prob fields hold the configured limits from readParameters;
     * evalTestSettings derives each test's current values from them.
     */
    private static int	m_maxLoops;
    private static int  m_minLoops;
    private static int  m_maxObjects;
    private static int  m_maxUpdaters;
    private static int  m_maxVerifiers;
    private static int  m_probListUsage;
    private static int  m_probVarObjUsage;
    private static int  m_probCommit;
    private static int  m_probVersionUsage;
    private static int  m_maxVarObjLength;
    private static int  m_maxContainers;
    private static int  m_maxVarObjContainers;
    /**
     * The distance fields count seconds, one coordinator poll each, except COPY_AUTOSAVE_DISTANCE,
     * which counts minutes.
     */
    private static int  m_dropSchemaDistance;
    private static int  m_checkPointDistance;
    private static int  m_shutdownDistance;
    private static int  m_copyAutosaveDistance;
    private static int  m_savepointDistance;
    private static boolean m_dropSchemas;
    private static boolean m_checkPoints;
    private static boolean m_consoleMsg;
    private static boolean m_shutdown;
    /**
     * Set by Timer and cleared by the coordinator after a restart.
     */
    private static boolean m_shutdownEvent = false;
    /**
     * Set by CrashTimer just before ABORT and cleared after recovery. While set, exceptionHandler
     * stays silent and workers treat a NullPointerException as a lost connection.
     */
    private static boolean m_crashEvent = false;
    private static boolean m_jdbcTrace = false;
    private static boolean m_defaultVtrace = false;
    private static boolean m_objectVtrace = false;
    private static int     m_traceLvl = 1;
    private static boolean m_crashes = false;
    private static boolean m_hssCrashes = false;
    private static int     m_crashDistance = 0;
    private static int     m_restartDelay = 0;
    /**
     * The current test's values from evalTestSettings, sent to the procedures by callSettings.
     */
    private static int     m_noOfObjects;
    private static int     m_loopCnt;
    private static int     m_varObj;
    private static int     m_trace;
    private static int     m_inproc;
    private static int     m_disconnect;
    private static boolean m_useVersions;
    private static int     m_list;
    private static int     m_maxVarObjLengthCurrent;
    private static int     m_containerOffset;
    private static int     m_useStreams;
    private static int     m_noOfContainers;
    private static int     m_noOfVarObjContainers;
 
    /**
     * Volatile, so the coordinator's polling loops see the write made by MaxRunTimeTimer's thread.
     */
    private static volatile boolean m_runTimeLimit = false;
    private static int m_maxRunTime = 60;
    /**
     * Running worker counts, changed and read only through the synchronized methods.
     */
    private static int m_updater = 0;
    private static int m_verifier = 0;
    /**
     * First recorded error code, 0 meaning none; abort() and setGlobalSqlError write it.
     */
    private static int m_sqlError = 0;
    private static String m_sqlErrorMsg;
    /**
     * Plain static flag written by the coordinator and read by every worker and timer thread to
     * stop.
     */
    private static boolean m_stop = false;
    /**
     * Cold flag, accessed under the instance lock through setCold and liveCacheCold.
     */
    private static boolean m_cold = false;
    /**
     * Seconds each updater sleeps after a pass, set by garbageCollectorCatchUp when DELAY_UPDATERS
     * is on.
     */
    private static int m_delay = 0;
    private static boolean m_delayUpdaters = false;
    private static int m_breakAtCall = 0;
    private static int m_breakAtLoop = 0;

    private static InterlockedCounter m_errorCounter ;
    private static int m_dropSchemaCnt = 0;
	private static String m_ReleaseId;
    private static int m_heapLimit;
    private static int m_heapThreshold;
    private static int m_versionThreshold;

    /**
     * Seed for evalTestSettings and for every updater outside EXCEPTION mode; 0 makes
     * evalTestSettings pick a fresh seed.
     */
    private static int m_randomStart;
    
    // Hot Standby relevant parameters:
    private static String m_hsNode001;
    private static String m_hsNode002;
    private static String m_actualMasterNode;
    /**
     * The node names swap after each Hot Standby takeover, so the takeover command always targets
     * the current standby.
     */
    private static String m_actualStandbyNode;
	
	// Log segment size:
	protected static int mLOG_SEGMENT_SIZE;
	
	// Prevent deleting of log segments
	private static boolean m_keepLogSegments;
	

}
