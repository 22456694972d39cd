/*
 * Runs a multi-threaded consistency test against a database's multi-version visibility: several
 * tasks repeatedly insert, delete and update tagged rows in three tables, alternately commit or
 * roll back, and then check the row counts each step should leave behind. A single reader task
 * meanwhile checks that a descending scan over one table stays ordered. All tasks share static
 * flags (m_stop, m_crash), a running-task count and the first SQL error code, and every loop polls
 * these flags to decide when to quit. In each round run starts the tasks and waits for them. When
 * the round ends in a deliberate abort with no errors, it restarts the database, diagnoses the
 * indexes and starts the next, larger round. prepare must run first, because it creates the user,
 * the tables, the indexes and the abort procedure that the tasks rely on.
 */
package com.sap.sapdb.oltptest.multiversion;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MVMulti1 extends TestCase {

    /**
     * Schema user created in prepare and used by every task connection, so the tables sit in the
     * MVMULTI1 schema that run's diagnose commands name.
     */
    private static final String mExUser       = "MVMULTI1";
    private static final String mExPassword   = "MVMULTI1";

    /**
     * Codes passed to Task that select runtest1 or runtest2 in Task.run; any other value makes the
     * task run nothing and just close its connection.
     */
    private static final int TEST1 = 1;
    private static final int TEST2 = 2;

    /**
     * Minutes; readParameters overwrites it from MAX_RUNTIME, and it drives MaxRunTimeTimer and
     * getTimeout and is passed to each task as its sleep duration.
     */
    private static       int     m_maxRunTime       = 30;    // minutes
    private static       int     m_traceLevel       = 2;
    private static       int     m_StopTraceOnError = 0;
    private static       int     m_vtraceLevel      = 0;
    private static       int     m_checkLevel       = 0;
    /**
     * Set only by the MaxRunTimeTimer thread; run polls it and turns it into m_stop so the tasks
     * wind down.
     */
    private static       boolean m_runTimeLimit     = false;

    /**
     * Shared stop flag that every task loop polls; any task sets it on a failed check, and the
     * crash path in runtest1 sets it and clears it again when the abort went through with no SQL
     * error.
     */
    private static volatile boolean m_stop      = false;
    /**
     * Set by the first TEST1 task that enters its fourth outer pass; it sends every other task out
     * of its loops, and run resets it before the next round.
     */
    private static volatile boolean m_crash     = false;
    /**
     * Number of started tasks that have not yet finished; it is changed only through the
     * synchronized methods below, and the count includes the caller when a task reads it.
     */
    private static          int     m_tasks     = 0;
    /**
     * First non-zero SQL error code seen by any task; zero means no error, and run stops all
     * rounds once it is set.
     */
    private static          int     m_sqlError  = 0;
    private static          String  m_sqlErrorMsg;

    /**
     * A task reading this counts itself, so its callers test for "> 1" to mean that some other
     * task is still running.
     */
    synchronized int getRunningTasks() {
        return m_tasks;
    }

    synchronized void incRunningTask() {
        synchronized (this) {
            m_tasks++;
        }
    }

    synchronized void decRunningTasks() {
        synchronized (this) {
            m_tasks--;
        }
    }

    /**
     * Keeps only the first error. An SQLException whose error code is 0 leaves m_sqlError at 0, so
     * it neither counts as an error nor blocks a later one from being recorded.
     */
    synchronized void setGlobalSqlError(SQLException e ) {
        if( 0==m_sqlError ) {
            m_sqlError = e.getErrorCode();
            m_sqlErrorMsg = e.getMessage();
        }
    }
    synchronized int sqlError() {
        return m_sqlError;
    }

    /**
     * Converts the minutes to milliseconds, for example 30 minutes gives 60 * 1000 * 30 =
     * 1,800,000 ms.
     */
    public static long getTimeout() {
        return 60 * 1000 * m_maxRunTime;
    }

    /**
     * Writes to standard output and also posts the text as an 'I' message to the framework's
     * global messages; static so prepare and readParameters can use it.
     */
    private static void Trace( String msg ) {
        System.out.println( msg );
        addGlobalMessage( "", 'I', msg );
    }

    /**
     * Same as Trace, but posts an 'E' message on this test instance instead of a global one.
     */
    private void TraceError( String msg ) {
        System.out.println( msg );
        this.addMessage( "Error",'E', msg );
    }

    /**
     * timer for maximum run time  
     */
    class MaxRunTimeTimer implements java.lang.Runnable  {
        private int     m_intervall = 0;
        private Thread  m_thread = null;

        /**
         * Converts minutes to milliseconds (30 gives 1,800,000) and starts the timer thread at
         * once, so creating the object is enough to arm the limit.
         */
        MaxRunTimeTimer( int intervall ) {
            m_intervall = intervall*60000;
            start();
        }

        public void run() {
            // Any exception, an interrupt included, ends the sleep early and still sets the limit
            // flag.
            try { Thread.sleep( m_intervall ); } catch ( Exception e ) {}
            m_runTimeLimit = true;
        }

        public void start() {
          m_thread = new Thread( this );
          // Daemon thread, so a pending timer does not keep the JVM alive after the test ends.
          m_thread.setDaemon( true );
          m_thread.start();
        }
    }


    /**
     * basic test runner
     */
    abstract class MVMulti1Test {
        /**
         * Opened in Task.run as the MVMULTI1 user and closed in its finally block; each task owns
         * its own connection.
         */
        Connection m_connection  = null;
        int        m_processId   = -1;
        int        m_sleep       =  0;
        int        m_test        =  0;

        /**
         * handle and log exceptions
         * @param e
         */
        protected void exceptionHandler( Exception e ) {
            // Only logs the failure. A TestCaseException from a failed check ends up here, so it
            // leaves the global SQL error at 0, and run learns of it through m_stop instead.
            TraceError( "Unknown exception in task "+m_processId+" "+e.getClass()+" "+e.getMessage() );
            e.printStackTrace();
        }  

        /**
         * set global sql error status
         * @param e
         */
        protected void setSqlError( SQLException e ) {
            // Logs the error and then records its code as the global error, which makes run stop
            // after the current round.
            TraceError( "SQL Error in Task "+m_processId+" : "+e.getErrorCode()+" "+e.getMessage() +" "+e.getSQLState() );
            setGlobalSqlError(e);
        }  
    }

    /**
     * Create a task
     */
    class Task extends MVMulti1Test implements java.lang.Runnable {
         /**
         * define and start a test task
         * @param processId : identification of the task
         * @param test : test to run
         * @param sleepDuration : sleep duration
         * @exception TestDatabaseException
         */
        Task( int processId, int test, int sleepDuration ) throws SQLException, TestDatabaseException {
            // The thread is created first but started only after the fields are set, so run always
            // sees the final process id and test code.
            Thread t = new Thread(this);
            m_processId = processId;
            m_test = test;
            // Clamps the sleep duration to at least 1, for example 0 or -5 becomes 1.
            if( sleepDuration <= 0 )
                sleepDuration = 1;
            m_sleep = sleepDuration;
            // Daemon task threads do not keep the JVM alive if the main run thread gives up.
            t.setDaemon( true );
            t.start();
        }

        /**
         * Binds the transid into the prepared delete and runs it. On failure it stops all tasks,
         * calls the abort procedure created in prepare and throws a TestCaseException. If that
         * abort call itself throws, its SQLException propagates instead.
         */
        private void execDelStmt1( TestPreparedStatement stmt, 
                                   int                   transcount,
                                   int                   sessionid,
                                   String                traceinfo ) throws SQLException, TestCaseException {
            stmt.setInt( 1 , transcount );
            try {
               stmt.executeUpdate();
            } catch ( SQLException e ) {
               m_stop = true;
               Trace("*** error with "+traceinfo+": "+e.getErrorCode()+" "+e.getMessage() );
               Trace("Call Abort() to terminate! session:"+sessionid);
               stmt.executeUpdate("call abort");
               throw new TestCaseException( "Error with "+traceinfo+": "+e.getClass()+e.getErrorCode()+" "+e.getMessage() );
            }
            // A 1 ms pause after each statement, which lets the other tasks interleave.
            try { Thread.sleep( 1 ); } catch ( Exception e ) {}
        }

        /**
         * Same as execDelStmt1, but returns how many rows the delete removed, read through
         * getResultCounter, so the caller can compare the three tables.
         */
        private int  execDelStmt2( TestPreparedStatement stmt, 
                                   int                   transcount,
                                   int                   sessionid,
                                   String                traceinfo ) throws SQLException, TestCaseException {
            int resCount = 0;
            stmt.setInt( 1, transcount );
            try {
                stmt.executeUpdate();
                resCount = stmt.getResultCounter();
            } catch (SQLException e) {
                m_stop = true;
                Trace("*** error with "+traceinfo+": "+e.getErrorCode()+" "+e.getMessage());
                Trace("Call Abort() to terminate! session:"+sessionid);
                stmt.executeUpdate("call abort");
                throw new TestCaseException( "Error with "+traceinfo+" "+e.getClass()+e.getErrorCode()+" "+e.getMessage() );
            }
            try { Thread.sleep(1); } catch (Exception e) {}
            return( resCount );
        }

        /**
         * Maps the arguments onto the column order transid, sessionid, cnt, c, cl. idx becomes cnt
         * and clstring fills the clob; the order of the set calls does not matter. Failure
         * handling is the same as in the delete helpers.
         */
        private void execInsStmt1( TestPreparedStatement stmt, 
                                   int                   transcount,
                                   int                   sessionid,
                                   int                   idx,
                                   String                comment,
                                   String                traceinfo,
                                   String                clstring ) throws SQLException, TestCaseException {
            stmt.setInt( 1, transcount );
            stmt.setInt( 2, sessionid );
            stmt.setString( 4, comment );
            stmt.setInt( 3, idx );
            stmt.setString( 5, clstring );
            try { 
                stmt.executeUpdate();
            } catch (SQLException e) {
                m_stop = true; 
                Trace("*** error with "+traceinfo+": "+e.getErrorCode()+" "+e.getMessage());
                Trace("Call Abort() to terminate! session:"+sessionid);
                stmt.executeUpdate("call abort");
                throw new TestCaseException( "Error with "+traceinfo+": "+e.getClass()+e.getErrorCode()+" "+e.getMessage() );
            }
            try { Thread.sleep( 1 ); } catch ( Exception e ) {}
        }   

        /**
         * Runs a count(*) query on a fresh statement and requires its cnt column to equal
         * loopcount_old. The other arguments only feed the error text. A mismatch stops all tasks,
         * tries the abort procedure and throws.
         */
        private void execQueryStmt1( String query,
                                     int    transcount,
                                     int    transcount_old,
                                     int    sessionid,
                                     int    loopcount,
                                     int    loopcount_old,
                                     boolean bCommit ) throws SQLException, TestCaseException {
            TestStatement stmt = new TestStatement(null, m_connection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
            ResultSet rs = null;
            try {
                rs = stmt.executeQuery( query );
                // A count(*) without GROUP BY returns exactly one row, so the result of next is
                // not checked.
                rs.next();
                if ( rs.getInt( "cnt" ) != loopcount_old ) {
                    m_stop = true;    
                    Trace("Error in Query:"+query);
                    Trace("Transcount:"+transcount+" Transcount_old:"+transcount_old+" bCommit:"+bCommit+
                          " number of results in T1 incorrect: "+rs.getInt( "cnt" )+" loopcount_old: "+loopcount_old+" session: "+sessionid);
                    String msg = "Call Abort() to terminate! session:"+sessionid;
                    addGlobalMessage( "checkLiveCache", 'E', msg );
                    Trace(msg);
                    // Here a failing abort call is swallowed so the TestCaseException below is
                    // still thrown; in the catch path underneath, a failing abort replaces that
                    // exception.
                    try { stmt.executeUpdate("call abort"); } catch(SQLException e) {}
                    throw new TestCaseException(msg);
                }
            } catch (SQLException e) {
                m_stop = true;    
                Trace("*** error with ***"+query+"***: "+e.getErrorCode()+" "+e.getMessage() );
                Trace("Call Abort() to terminate! session:"+sessionid);
                stmt.executeUpdate("call abort");
                throw new TestCaseException( "Error with ***"+query+"***:: "+e.getClass()+e.getErrorCode()+" "+e.getMessage() );
            } finally {
                // Runs on every path, including the TestCaseException thrown for a wrong count, so
                // each check releases its statement.
                stmt.close();
            }
        }

        /**
         * Main writer loop: for each batch it reads its own session's transcount, clears and
         * inserts loopcount rows tagged with it in all three tables, deletes the previous batch,
         * then commits or rolls back in turn and checks counts and update row counts against what
         * that choice should leave visible.
         */
        private void runtest1() throws SQLException, TestCaseException {

        TestStatement             stmt = null;
        TestPreparedStatement prepstmt1 = null;
        TestPreparedStatement prepstmt2 = null;
        TestPreparedStatement prepstmt3 = null;
        TestPreparedStatement upd_prepstmt1 = null;
        TestPreparedStatement upd_prepstmt2 = null;
        TestPreparedStatement upd_prepstmt3 = null;
        TestPreparedStatement del_prepstmt1 = null;
        TestPreparedStatement del_prepstmt2 = null;
        TestPreparedStatement del_prepstmt3 = null;

        int  sessionid      = 0;
        int  transcount     = 0;
        int  transcount_old = 0;
        int  loopcount_old  = 0;

        // The statements are prepared once per task and reused with new bind values across all
        // iterations.
        prepstmt1 = new TestPreparedStatement(null, m_connection, "Insert MVMULTI1_1 values (?, ?, ?, ?, ?)");
        prepstmt2 = new TestPreparedStatement(null, m_connection, "Insert MVMULTI1_2 values (?, ?, ?, ?, ?)");
        prepstmt3 = new TestPreparedStatement(null, m_connection, "Insert MVMULTI1_3 values (?, ?, ?, ?, ?)");

        upd_prepstmt1 = new TestPreparedStatement(null, m_connection, 
            "update MVMULTI1_1 set cnt = cnt + 10000, cl = ? where transid = ?");
        upd_prepstmt2 = new TestPreparedStatement(null, m_connection, 
            "update MVMULTI1_2 set cnt = cnt + 10000, cl = ? where transid = ?");
        upd_prepstmt3 = new TestPreparedStatement(null, m_connection, 
            "update MVMULTI1_3 set cnt = cnt + 10000, cl = ? where transid = ?");

        del_prepstmt1 = new TestPreparedStatement(null, m_connection, "delete from MVMULTI1_1 where transid = ?");
        del_prepstmt2 = new TestPreparedStatement(null, m_connection, "delete from MVMULTI1_2 where transid = ?");
        del_prepstmt3 = new TestPreparedStatement(null, m_connection, "delete from MVMULTI1_3 where transid = ?");

        stmt = new TestStatement(null, m_connection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );

        // Alternates between commit and rollback; it is reset to true at the start of each outer
        // pass, so the first batch of every pass is committed.
        boolean  bCommit = true;

        // ix takes 1, 8, 15 and 22. The pass with ix 22 runs only while m_crash is still false, so
        // just the first task to get there performs it; a task reaching ix 22 after that leaves
        // the loop.
        for (int ix=1; (ix<20 || ( m_crash != true)) && ( m_stop != true ); ix+=7) {
             // Every task that reaches this pass sets the flag, but it sends each one straight
             // into the crash branch below after its first batch.
             if ( ix >= 20 ) m_crash = true;   // produce crash in last loop
             bCommit = true;                   // produce commit in 1. execution

             // iy takes 0, 13, ..., 117, which gives ten batches per outer pass unless m_stop ends
             // the pass earlier.
             for (int iy=0; iy<121 && ( m_stop != true ); iy+=13) {

                 boolean bEntryFound = false;

                 //check sessions in transactions structure

                 int loopcount = ix + 1 + (iy + 1) + 100;
                 // loopcount = ix + iy + 102, for example ix 1 and iy 0 give 103 and ix 15 and iy
                 // 117 give 234. The query returns this connection's own session and its
                 // transcount, which tags every row of the batch.
                 final ResultSet rs = stmt.executeQuery( "select s.sessionid, num(t.transcount) transcount from sessions s, transactions t where s.own='YES' and s.sessionid = t.session" );
                 while (rs.next() && ( m_stop != true )) {
                    // Exactly one own-session row is expected, and a second row fails the test.
                    // With no row at all, nothing is inserted and the steps below run with the
                    // previous sessionid and transcount.
                    if ( bEntryFound == true ) {
                        m_stop = true;    
                        Trace("second OWN transaction found !");
                        throw new TestCaseException( "second OWN transaction found !" );
                    }
                    bEntryFound = true;

                    sessionid   = rs.getInt( "sessionid" );
                    transcount  = rs.getInt( "transcount" );    

                    String comment = "S"+sessionid;

                    // First removes any rows already tagged with this transcount. It commits at
                    // once, so the removal is independent of the commit or rollback that comes
                    // later.
                    execDelStmt1( del_prepstmt1, transcount, sessionid, "Delete1" );
                    execDelStmt1( del_prepstmt2, transcount, sessionid, "Delete2" );
                    execDelStmt1( del_prepstmt3, transcount, sessionid, "Delete3" );

                    m_connection.commit();

                    int iz = 0;
                    if( m_stop ) break;

                    // Inserts loopcount rows into tables 1 and 2. Table 2 gets cnt in reverse
                    // order (with loopcount 103, iz 0 gets 102), so its (transid, sessionid, cnt)
                    // key stays unique while it is filled descending.
                    for (iz = 0; iz < loopcount; iz++) {
                        String cl = "X "+transcount+" "+sessionid+" "+iz+comment+" xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxXXXXXXXXXXXX"+" yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy"+" zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz";

                        // inserts for session: (LOOP1 range)
                        // insert for 1. and 2. visibility condition
                        execInsStmt1( prepstmt1, transcount, sessionid, iz, comment, "Update1", cl );
                        execInsStmt1( prepstmt2, transcount, sessionid, (loopcount-1-iz), comment, "Update2", cl );
                     }

                    // Table 3 is filled in a separate pass after tables 1 and 2, with ascending
                    // cnt values like table 1.
                    for (iz = 0; iz < loopcount; iz++) {
                        String cl = "X "+transcount+" "+sessionid+" "+iz+comment+" xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxXXXXXXXXXXXX"+" yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy"+" zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz";

                        // 3. visibility condition
                        execInsStmt1( prepstmt3, transcount, sessionid, iz, comment, "Update3", cl );
                    }
                 }
                 // The result set is closed only after the whole batch has been inserted, so the
                 // inserts run while the session query is still open.
                 rs.close();

                 int resCount1 = 0;
                 int resCount2 = 0;
                 int resCount3 = 0;

                 // delete information from previous session which used same iteration loop
                 if ( transcount_old != 0 && ( m_stop != true ) ) {                    
                    // Deletes the last committed batch from all three tables in the still-open
                    // transaction; the commit or rollback that follows decides whether these
                    // deletes persist.
                    resCount1 = execDelStmt2( del_prepstmt1, transcount_old, sessionid, "Delete_1");
                    resCount2 = execDelStmt2( del_prepstmt2, transcount_old, sessionid, "Delete_2");
                    resCount3 = execDelStmt2( del_prepstmt3, transcount_old, sessionid, "Delete_3");
                    // && binds tighter than ||, so unequal counts between tables always fail, but
                    // a count differing from loopcount_old fails only when bCommit is true; with
                    // loopcount_old 103, counts 103, 103, 103 pass.
                    if ( ( resCount1 != resCount2 ) || ( resCount1 != resCount3 ) ||
                         ( resCount1 != loopcount_old ) && ( bCommit == true ) ) {                
                        m_stop = true; 
                        String msg = 
                            "Transcount:"+transcount+" Transcount_old:"+transcount_old+" bCommit:"+bCommit+
                            " DeleteCounts are different: "+
                            resCount1+", "+resCount2+", "+resCount3+", "+loopcount_old+" session: "+sessionid;
                        Trace(msg);
                        msg = "Call Abort() to terminate! session:"+sessionid;
                        Trace(msg);
                        try { stmt.executeUpdate("call abort"); } catch(SQLException e) {}
                        throw new TestCaseException(msg);
                    }                 
                 }

                 // Without a crash, batches alternate: a committed batch becomes the new "old"
                 // batch, and a rolled-back batch undoes its own inserts and its delete of the old
                 // batch.
                 if (  m_crash != true ) {
                     if ( bCommit ) {
                         // The old batch's delete was committed along with these inserts, so the
                         // rows of the current transcount become the batch that later steps expect
                         // to find.
                         transcount_old = transcount;
                         loopcount_old = loopcount;
                         bCommit = false;
                         m_connection.commit();
                     } else {
                         bCommit = true;
                         // transcount_old and loopcount_old are kept, because the rollback
                         // restores the old batch's rows that were deleted above.
                         m_connection.rollback();
                     }

                     // --> Verification.

                     if( ! m_stop ) {
                        // check if everything is as expected:
                        execQueryStmt1( "select count(*) cnt from MVMULTI1_1 where transid = "+transcount_old+" ",
                                         transcount, transcount_old, sessionid, loopcount, loopcount_old, bCommit );
                        // In all three count checks, rows tagged transcount_old must number
                        // loopcount_old, both after a commit (the batch just committed) and after
                        // a rollback (the restored previous batch).
                        execQueryStmt1( "select count(*) cnt from MVMULTI1_2 where transid = "+transcount_old+" ",
                                         transcount, transcount_old, sessionid, loopcount, loopcount_old, bCommit );
                        execQueryStmt1( "select count(*) cnt from MVMULTI1_3 where transid = "+transcount_old+" ",
                                         transcount, transcount_old, sessionid, loopcount, loopcount_old, bCommit );           
                     }

                     try { 
                         if(loopcount != 10 && loopcount != 30 && loopcount != 70) {
                            Thread.sleep( 1 );
                         } 
                         else {
                            Thread.sleep(50 * 1000);
                         }
                      } catch (Exception e) {}

                     // Updates the rows of the current transcount. After a commit, bCommit is now
                     // false and loopcount rows must be hit; after a rollback, bCommit is true and
                     // 0 or loopcount rows are accepted.
                     if ( transcount_old != 0 && ( m_stop != true ) ) {

                         // write information from previous session
                         upd_prepstmt1.setString( 1, "Hugo was here"+transcount+" "+transcount_old);
                         upd_prepstmt1.setInt( 2, transcount );
                         upd_prepstmt1.executeUpdate();
                         // Example with loopcount 103: after a commit only 103 passes; after a
                         // rollback 0 or 103 pass and any other count fails. The same rule is
                         // applied to tables 2 and 3.
                         if ( ( upd_prepstmt1.getResultCounter() != loopcount ) && ( bCommit != true ) || 
                              ( upd_prepstmt1.getResultCounter() != 0 ) && 
                              ( upd_prepstmt1.getResultCounter() != loopcount) && ( bCommit == true ) ) 
                         {
                             m_stop = true;
                             String msg = 
                                    "Transcount:"+transcount+" Transcount_old:"+transcount_old+
                                    " bCommit:"+bCommit+
                                    " number updates in T1 incorrect: "+upd_prepstmt1.getResultCounter()+
                                    " loopcount: "+loopcount ;
                             Trace(msg);
                             addGlobalMessage( "checkLiveCache", 'E', msg );
                             throw new TestCaseException(msg);
                         }

                         try { Thread.sleep( 1 ); } catch (Exception e) {}

                         upd_prepstmt2.setString( 1, "Hugo was here"+transcount+" "+transcount_old);
                         upd_prepstmt2.setInt( 2, transcount );
                         upd_prepstmt2.executeUpdate();
                         if ( ( upd_prepstmt2.getResultCounter() != loopcount ) && ( bCommit != true ) || 
                              ( upd_prepstmt2.getResultCounter() != 0 ) && 
                              ( upd_prepstmt2.getResultCounter() != loopcount ) && ( bCommit == true ) ) 
                         {
                             m_stop = true;
                             String msg = "Transcount:"+transcount+" Transcount_old:"+transcount_old+" bCommit:"+bCommit+
                                  " number updates in T2 incorrect: "+upd_prepstmt2.getResultCounter()+" loopcount: "+loopcount;
                             Trace(msg);
                             addGlobalMessage( "checkLiveCache", 'E', msg );
                             throw new TestCaseException(msg);
                          }

                         try { Thread.sleep( 1 ); } catch (Exception e) {}
                         upd_prepstmt3.setString( 1, "Hugo was here"+transcount+" "+transcount_old);
                         upd_prepstmt3.setInt( 2, transcount );
                         upd_prepstmt3.executeUpdate();
                         if ( ( upd_prepstmt3.getResultCounter() != loopcount ) && ( bCommit != true ) ||
                              ( upd_prepstmt3.getResultCounter() != 0 ) &&
                              ( upd_prepstmt3.getResultCounter() != loopcount ) && ( bCommit == true ) )
                         {
                             m_stop = true;
                             String msg = "Transcount:"+transcount+" Transcount_old:"+transcount_old+" bCommit:"+bCommit+
                                  " number updates in T3 incorrect: "+upd_prepstmt3.getResultCounter()+" loopcount: "+loopcount;
                             Trace(msg);
                             addGlobalMessage( "checkLiveCache", 'E', msg );
                             throw new TestCaseException(msg);
                         }
                         try { Thread.sleep( 1 ); } catch (Exception e) {}

                         // Commits the three updates so that they do not stay open in the next
                         // batch's transaction.
                         m_connection.commit();
                     }

                     // Leaves the batch loop as soon as any task has set m_stop, which skips the
                     // re-update below.
                     if( m_stop ) break;

                     // Only after a rollback (bCommit true again), re-updates the restored
                     // previous batch; 0 or loopcount_old matching rows are accepted.
                     if ( transcount_old != 0 && ( m_stop != true ) && ( bCommit == true ) ) {
                         // update the rows of the previous transaction again
                         upd_prepstmt1.setString( 1, "Otto came and stayed too long"+transcount_old);
                         upd_prepstmt1.setInt( 2, transcount_old );
                         upd_prepstmt1.executeUpdate();
                         if (  ( upd_prepstmt1.getResultCounter() != 0 )  && 
                               ( upd_prepstmt1.getResultCounter() != loopcount_old  ) 
                            ) 
                         {
                             m_stop = true;
                             String msg = "Transcount:"+transcount+" Transcount_old:"+transcount_old+" bCommit:"+bCommit+" number updates in T1 incorrect: "
                                    +upd_prepstmt1.getResultCounter()+" loopcount_old: "+loopcount_old;
                             Trace(msg);
                             addGlobalMessage( "checkLiveCache", 'E', msg );
                             throw new TestCaseException( msg );
                         }
                         try { Thread.sleep( 1 ); } catch (Exception e) {}

                         upd_prepstmt2.setString( 1, "Otto came and stayed too long"+transcount_old);
                         upd_prepstmt2.setInt( 2, transcount_old );
                         upd_prepstmt2.executeUpdate();
                         if (  ( upd_prepstmt2.getResultCounter() != 0 )  && 
                               ( upd_prepstmt2.getResultCounter() != loopcount_old  ) 
                            ) 
                         {
                             m_stop = true;
                             String msg = "Transcount:"+transcount+" Transcount_old:"+transcount_old+" bCommit:"+bCommit+" number updates in T2 incorrect: "
                                    +upd_prepstmt2.getResultCounter()+" loopcount_old: "+loopcount_old;
                             Trace(msg);
                             addGlobalMessage( "checkLiveCache", 'E', msg );
                             throw new TestCaseException(msg);
                         }
                         try { Thread.sleep( 1 ); } catch (Exception e) {}
                         upd_prepstmt3.setString( 1, "Otto came and stayed too long"+transcount_old);
                         upd_prepstmt3.setInt( 2, transcount_old );
                         upd_prepstmt3.executeUpdate();
                         if (  ( upd_prepstmt3.getResultCounter() != 0 ) && 
                               ( upd_prepstmt3.getResultCounter() != loopcount_old ) 
                           ) 
                         {
                             m_stop = true;
                             String msg = "Transcount:"+transcount+" Transcount_old:"+transcount_old+" bCommit:"+bCommit+" number updates in T3 incorrect: "
                                    +upd_prepstmt3.getResultCounter()+" loopcount_old: "+loopcount_old;
                             Trace(msg);
                             addGlobalMessage( "checkLiveCache", 'E', msg );
                             throw new TestCaseException(msg);
                         }
                         try { Thread.sleep( 1 ); } catch (Exception e) {}
                         m_connection.commit();
                     }
                 } else {
                     // CRASH
                     if (! m_stop) {
                        // The first task to get here stops everyone and waits until it is the only
                        // running task. It then calls the abort procedure while its own batch is
                        // still uncommitted.
                        Trace("CRASH wanted ! Waiting for other threads to terminate");
                        m_stop = true;

                        // wait for other task to terminate:
                        while ((getRunningTasks() > 1) && (0 == sqlError())) {
                            try { Thread.sleep( 100 ); } catch ( Exception e ) {}
                        }

                        // The abort runs only with no recorded SQL error. Clearing m_stop
                        // afterwards tells run that the round ended as planned, so it restarts the
                        // database instead of failing.
                        if (0 == sqlError()) {
                           String msg = "Call Abort() to Crash! session:"+sessionid;
                           Trace(msg);
                           try {
                            stmt.executeUpdate("call abort");
                           } catch(SQLException e) {}
                           m_stop = false;           // OK no Exceptions occured
                        }
                     }
                     // Every task that reaches the crash branch leaves the batch loop; with
                     // m_crash set, the outer loop then ends too.
                     break;
                 }

                 // END OF TRANSACTION LOOP
             }
             if ( ( m_stop != true ) ) Trace(" iteration: "+ix+" done for session: "+sessionid);
         }
    }

        /**
         * Reader task: every 20 seconds or so it scans sessionid in descending order on MVMULTI1_3
         * under isolation level 60 and fails if any value is larger than the one before it. It
         * stops when the writers are done, a flag is set or an SQL error is recorded.
         */
        private void runtest2() throws SQLException, TestCaseException {

               m_connection.commit();

               // check reverse iterator:

               String cStmt = null;
               ResultSet rs = null;

               TestStatement stmt = new TestStatement(null, m_connection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
               // isolation level 60 (SERIALIZABLE)
                stmt.execute("set isolation level 60");

               m_connection.commit();

               int l_sessionid ;
               int val ;
               // getRunningTasks() > 1 means at least one task besides this reader is still
               // running; once all writers have finished, the reader ends its loop.
               while ( ! m_stop && (getRunningTasks() > 1) && (0 == sqlError()) && !m_crash ) {
                    try{ Thread.sleep( 10 * 1000 ); } catch ( Exception e ) {}  // slow down the process

                    // Checked again after the 10 s sleep, so a reader does not query after the
                    // writers have stopped.
                    if (m_stop || (getRunningTasks() <= 1)) break;

                    // Table MVMULTI1_3 has an index on sessionid (MVMULTI1_3_IDX2), and the
                    // descending order is what the loop below checks.
                    cStmt="select sessionid from mvmulti1_3 order by sessionid desc";
                    rs = stmt.executeQuery( cStmt );
                    l_sessionid = 0;
                    if(rs.next() && !m_stop) {
                       l_sessionid = rs.getInt(1);
                    }
                    // The values must not increase from one row to the next; equal neighbours are
                    // allowed, since many rows share a sessionid.
                    while( rs.next() && !m_stop && ! m_crash ) {
                       val = rs.getInt(1);
                       if(l_sessionid < val) {
                          Trace("reverse-iterator delivered wong result");
                          throw new TestCaseException("reverse-iterator delivered wong result");
                       }
                       l_sessionid = val;
                    }

                    if (m_crash || m_stop || (getRunningTasks() <= 1)) {
                       rs.close();
                       break;
                    }
                    try{ Thread.sleep( 10 * 1000 ); } catch ( Exception e ) {}  // slow down the process

                    if (m_crash || m_stop || (getRunningTasks() <= 1)) {
                       rs.close();
                       break;
                    }
               }
               // Ends the serializable read transaction before the connection is closed in run.
               m_connection.commit();
          }

        /**
         * Connects as the schema user, runs the selected test and sorts failures. SQLExceptions
         * become the global SQL error, and all other exceptions are only logged. In every case the
         * connection is closed and the running count is decremented.
         */
        public void run() {
            try {
                m_connection = TestCase.getDatabase().connect(mExUser,mExPassword);
                // Auto-commit is off because the tests depend on their own commit and rollback
                // calls to decide which rows stay visible.
                m_connection.setAutoCommit( false );
                
                try {
                    switch ( m_test ) {
                        case TEST1 : 
                            runtest1();
                            break;
                        case TEST2 : 
                            runtest2();
                            break;
                    }
                } catch ( SQLException sql_e ) {
                    // Passes the SQLException to the outer handler, so it is recorded through
                    // setSqlError rather than just logged.
                    throw sql_e;    
                } 
            } catch ( SQLException sql_e ) {
                  setSqlError(sql_e);
            } catch ( Exception e ) {
                  exceptionHandler( e );
            } finally {
                try { if ( m_connection != null ) m_connection.close(); } catch ( SQLException sql_e ) {}
                // The decrement sits in finally so the running count always falls, even after a
                // failure, which run and the tasks' waits depend on.
                decRunningTasks();
            }
        }
    }

    /**
     * Counts the task before its thread starts, so a task that finishes quickly cannot make the
     * count drop below zero or let run see zero too early.
     */
    private void startTask( int processId, int test, int sleepDuration ) throws SQLException, TestDatabaseException {
        incRunningTask();
        new Task( processId, test, sleepDuration );
    }

    public MVMulti1() throws SQLException, TestDatabaseException {
    }

    public static void cleanUp() throws TestCaseException {
        System.out.println( "End of " + getTestClassId() );
    }

    public static String getTestClassId() {
        return "MVMulti1";
    }

    /**
     * Reads the test parameters with their defaults, traces them when TRACE_LEVEL is above 0, and
     * sends optional trace and check commands to the database manager. Any failure of those
     * commands is ignored.
     */
    private static void readParameters() {
        m_maxRunTime       = getParameterInt( "MAX_RUNTIME", 30 );
        m_traceLevel       = getParameterInt( "TRACE_LEVEL", 1 );
        m_StopTraceOnError = getParameterInt( "STOP_TRACE_ON_ERROR", 0 );
        m_vtraceLevel      = getParameterInt( "VTRACE_LEVEL", 0 );
        m_checkLevel       = getParameterInt( "CHECK_LEVEL", 0 );
        if ( m_traceLevel > 0 ) {
            Trace( "TRACE_LEVEL         : " + m_traceLevel );
            Trace( "VTRACE_LEVEL        : " + m_vtraceLevel );
            Trace( "CHECK_LEVEL         : " + m_checkLevel );
            Trace( "STOP_TRACE_ON_ERROR : " + m_StopTraceOnError );
            Trace( "MAX_RUNTIME         : " + m_maxRunTime );
        }
        try {
            // Kernel tracing of the data tree and index is switched on only for a positive
            // VTRACE_LEVEL, which also sets the trace level.
            if( 0 < m_vtraceLevel ) {
                getDatabase().executeDBMcmd( "trace_on PRIMARY_TREE" );
                getDatabase().executeDBMcmd( "trace_on DATATREE "+m_vtraceLevel );
                getDatabase().executeDBMcmd( "trace_on DATAINDEX "+m_vtraceLevel );
            }
            if( 0 < m_checkLevel ) {
                getDatabase().executeDBMcmd( "db_execute set parameter check_tree = 'YES'" );
                getDatabase().executeDBMcmd( "db_execute set parameter check_dataindex = "+m_checkLevel );
            }
            if( 0 != m_StopTraceOnError ) {
                getDatabase().executeDBMcmd( "db_execute vtrace stop on error "+m_StopTraceOnError );
            }
        } catch ( Exception e ) {}
    }

    /**
     * Recreates the schema user and, connected as that user, the abort procedure, the three tables
     * and their indexes. It then forces a savepoint. Any failure is turned into a
     * TestCaseException.
     */
    public static void prepare() throws TestCaseException {

        Connection                conn  = null;
        TestStatement             stmt = null;
        TestPreparedStatement prepstmt = null;

        readParameters();
        System.out.println( "Start of " + getTestClassId() );

        getParameterInt( "NoOfTableRows", 2000 );

        try {
            conn = getDatabase().connect(getUser(), getPassword());

            stmt = new TestStatement(null, conn);
            // Exceptions are disabled only for the drop, so a missing user on the first run does
            // not fail the preparation.
            stmt.enableExceptions( false );
            stmt.executeUpdate("Drop user "+mExUser );
            stmt.enableExceptions( true );
            stmt.executeUpdate("Create user "+mExUser+" password "+mExPassword+" dba not exclusive");
            stmt.close();
            conn.commit();
            conn.close();

            // Reconnects as the new user so that the package, the tables and the indexes belong to
            // the MVMULTI1 schema.
            conn = getDatabase().connect(mExUser, mExPassword);

            stmt = new TestStatement(null, conn);
            try {
                stmt.executeUpdate("drop package mvr" );
            } catch ( SQLException e ) {}
            // Creates the abort procedure that every "call abort" in the tasks invokes; a failed
            // drop of an earlier package is ignored.
            stmt.executeUpdate("Create package mvr file'lctest'" );
            stmt.executeUpdate("Create dbproc abort in mvr" );
            conn.commit();

            stmt.executeUpdate( 
            "Create table MVMULTI1_1 (transid fixed(18,0), sessionid fixed(18,0), cnt fixed(18,0), c char(20), cl clob)" );
            stmt.execute("GRANT ALL ON MVMULTI1_1 TO PUBLIC");
            // Table 2 keys on (transid, sessionid, cnt), which is why runtest1 gives each of its
            // rows within a batch a distinct cnt.
            stmt.executeUpdate( 
            "Create table MVMULTI1_2 (transid fixed(18,0) key, sessionid fixed(18,0) key, cnt fixed(18,0) key, c char(20), cl clob)" );
            stmt.execute("GRANT ALL ON MVMULTI1_2 TO PUBLIC");
            stmt.executeUpdate( 
            "Create table MVMULTI1_3 (transid fixed(18,0) , sessionid fixed(18,0), cnt fixed(18,0), c char(20), cl clob)" );
            stmt.execute("GRANT ALL ON MVMULTI1_3 TO PUBLIC");

            stmt.execute("CREATE INDEX MVMULTI1_3_IDX1 on MVMULTI1_3 (transid desc)");
            stmt.execute("CREATE INDEX MVMULTI1_3_IDX2 on MVMULTI1_3 (sessionid)");
            stmt.execute("CREATE INDEX MVMULTI1_2_IDX2 on MVMULTI1_2 (sessionid)");
            // The unique index on table 1 also requires distinct (sessionid, transid, cnt)
            // triples, which the ascending cnt in each batch provides.
            stmt.execute("CREATE UNIQUE INDEX MVMULTI1_1_IDX3 on MVMULTI1_1 (sessionid desc, transid, cnt)");

            conn.commit();
            // Forces a savepoint after the committed setup.
            stmt.execute("force savepoint");
            addGlobalMessage( "Method prepare", 'I', "just created MVMulti1" );
            conn.close();

        } catch ( SQLException e ) {
            Trace("*** stop because of error during prepare():"+e.getErrorCode()+" "+e.getMessage() );
            throw new TestCaseException( "Error during preparation: "+e.getClass()+e.getErrorCode()+" "+e.getMessage() );
        } catch ( Exception e ) {
            addGlobalMessage( "Method prepare", 'E', "preparation failed" );
            throw new TestCaseException( "Error during preparation: "+e.getClass()+" "+e.getMessage() );
        } finally {
            try { stmt.close(); } catch (Exception e ) {}
            try { prepstmt.close(); } catch (Exception e ) {}
            try { conn.commit(); conn.close(); } catch (Exception e ) {}
        }
    }

    /**
     * Drives up to seven rounds. Each round starts its tasks and waits for them. A round that
     * ended in the planned crash is followed by a database restart and index diagnosis, and any
     * error or the run-time limit ends the loop.
     */
    public void run() {
        try {
            new MaxRunTimeTimer( m_maxRunTime );
            // ix is incremented at the start of the body, so rounds are numbered 1 to 7.
            for (int ix=0; ( ix < 7 )  && ( sqlError() == 0 ) && ( m_stop != true ); ) {
                ix++;
                Trace(">>>--------------------   TEST 1 - "+ix+ " --------------------<<<");

                // start TEST1 tasks:
                int i;
                // Round ix starts 2 + ix writer tasks with ids 0 to 1 + ix, for example round 1
                // starts 3 and round 7 starts 9; none start once the run-time limit is reached.
                for( i=0;  (i<2+ix) && ( m_runTimeLimit != true ); i++ ) {
                    Trace("      Start TEST1 task: "+i);
                    startTask( i, TEST1, m_maxRunTime );
                }
                // start TEST2 task:
                Trace("      Start TEST2 task: "+i);
                // The reader takes the next id after the writers, or id 0 if no writer was
                // started; in that case it finds no other task running and ends at once.
                startTask( i, TEST2, m_maxRunTime );

                // wait for tasks:
                while ( ( getRunningTasks() > 0 ) && ( sqlError() == 0 )  ) {
                    Thread.sleep( 100 );
                    // Reaching the limit only sets m_stop; the tasks notice it in their loops and
                    // finish on their own.
                    if ( m_runTimeLimit == true ) {
                        m_stop = true;
                    }
                }
                // The round succeeded only if no SQL error was recorded and m_stop was cleared
                // again by the crash path.
                if ( ( sqlError() == 0 ) && ( m_stop != true ) ) {
                  // Reset before the next round; otherwise new writers would go straight into the
                  // crash branch and the reader would quit at once.
                  m_crash = false;
                  getDatabase().executeDBMcmd("db_clear");

                  boolean retry = true;
                  // Keeps retrying every 100 ms until the call returns without an exception.
                  while(retry) {   // retry until db_admin succeeds
                     retry = false;
                     try {
                        getDatabase().executeDBMcmd( "db_admin" );
                     } catch (Exception e) {
                        Thread.sleep( 100 );
                        retry = true;
                     }
                  }
                  getDatabase().executeDBMcmd( "db_online" );

                  // Runs an index diagnosis on each of the four indexes created in prepare, after
                  // the restart.
                  getDatabase().executeDBMcmd("sql_execute diagnose index mvmulti1_3_idx1 on mvmulti1.mvmulti1_3");
                  getDatabase().executeDBMcmd("sql_execute diagnose index mvmulti1_3_idx2 on mvmulti1.mvmulti1_3");
                  getDatabase().executeDBMcmd("sql_execute diagnose index mvmulti1_2_idx2 on mvmulti1.mvmulti1_2");
                  getDatabase().executeDBMcmd("sql_execute diagnose index mvmulti1_1_idx3 on mvmulti1.mvmulti1_1");

                  // Clears the stop flag so the tasks of the next round start their loops.
                  m_stop = false;
                } else {
                   // Without the time limit, a stop is a failure. A check that threw a
                   // TestCaseException leaves the SQL error at 0, so the message then reads
                   // "Error: 0".
                   if (m_runTimeLimit != true) {
                     Trace("*** stop because of error:"+sqlError() );
                     throw new TestCaseException( "Error: "+sqlError() );
                   } else {
                     Trace("*** stop runtime limit:"+sqlError() );
                     // Waits for every task to finish, then leaves the round loop without an
                     // error.
                     while ( ( getRunningTasks() > 0 ) ) {
                        Thread.sleep( 100 );
                     }
                     m_stop = true;
                     break;
                   }
                }
            }

        } catch( Exception e ) {
            handleExceptions( e );
        }
    }
}
