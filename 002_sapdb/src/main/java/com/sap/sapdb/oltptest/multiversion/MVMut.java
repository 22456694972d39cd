/*
 * Stress-tests multiversion reads in a database under concurrent updates and periodic crashes. run
 * creates a test user, a CHECKSUMTAB table and an ABORT procedure, then fills the table so that
 * every task owns a copy of each row and all copies sum to m_checksum. Updater tasks repeatedly
 * delete one row, move part of its value into another row and reinsert it, which keeps their sum
 * unchanged. Meanwhile they and a consistent-view holder check some task's sum against m_checksum.
 * A crash timer calls ABORT once no commit is in flight and marks the database cold; tasks then
 * wait while the main loop restarts the database, rechecks every sum and restarts the timer. With
 * crashes enabled, every change is mirrored to a shadow database, whose contents are compared with
 * the primary; m_stop, set by the run-time timer or by any traced error, ends all loops.
 */
package com.sap.sapdb.oltptest.multiversion;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriverConfiguration;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;
import com.sap.sapdb.testframe.utilities.Execute;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.Random;

public class MVMut extends com.sap.sapdb.testframe.testcase.TestCase
{
 //***************************
 //Version des Programms 

  private final  static String mVersion   = "MVMut 1.0.0.09";
  /**
   * The user that createSchema creates and that every test connection logs in as.
   */
  private final  static String mExUser     = "MVMut";
  private final  static String mExPassword = "MVMut";
  
  /**
   * Mode values passed to startTask and dispatched in Task.run: TEST1 runs an updater,
   * CONSISTENTVIEWHOLDER runs the long-transaction reader.
   */
  private final static int TEST1 = 1;
  private final static int CONSISTENTVIEWHOLDER = 2;

  //Parameter
  private static int     m_maxTasks                    =  1;   //number of concurrent Tasks
  /**
   * Number of rows each task owns; chooseRow draws from this range and massUpdate expects this
   * count minus one.
   */
  private static int     m_checkSumRowCount            =  1000;   
  private static int     m_maxRunTime                  =  30;   //maximum test-runtime in Minuten
  private static int     m_consistentViewLifeTime      =  60;
  private static int     m_traceLevel                  =  2;    // trace level
  private static int     m_keyLen                      =  1000;    // size of KEY1
  /**
   * Zero disables crashes and, through readParameters, also the shadow database.
   */
  private static int     m_crashDistance               =  120;    // seconds between crashes ( 0 means no crashes )
  private static boolean m_consoleMsg                  =  true;
  private static boolean m_jdbcTrace                   =  false;
  private static boolean m_nolog                       =  false;
  private static boolean m_useIndexes                  =  false;
  /**
   * Number of connections each updater writes through: index 0 is the primary database, index 1
   * the shadow; readParameters derives it from CRASH_DISTANCE.
   */
  private static int     m_maxConnections              = 2; 

  private static boolean m_runTimeLimit    = false;      // Maxruntime erreicht
  /**
   * Volatile because timers and TraceError write it on other threads while every task loop polls
   * it.
   */
  private static volatile boolean m_stop   = false;      // Programmstopp
  /**
   * Guarded by the outer instance's lock; startTask raises it and Task.run lowers it on exit, and
   * run waits until it reaches zero.
   */
  private static int     m_tasks           = 0;          // Anzahl laufender Tasks
  /**
   * Raised by each task that hits an SQL error while the database is cold; the main loop waits for
   * it to reach m_maxTasks+1 and resets it after a verified restart.
   */
  private static int     m_waitingTasks    = 0;          // Anzahl wartender Tasks
  /**
   * Sum of one task's initial CHECKSUMVAL values; since all tasks get identical values, it is the
   * expected sum for every task.
   */
  private static int     m_checksum        = 0;
  private static int     m_sqlError        = 0;
  /**
   * Set by the crash timer under its own lock before ABORT runs; the main loop reads it to tell a
   * crash from other connection failures.
   */
  private static boolean m_crashEvent      = false;
  /**
   * Cold means a crash is under way; read and written through dbCold and setCold.
   */
  private static boolean m_cold            = false;
  private static String  m_sqlErrorMsg = null;

  private TestDatabaseSap m_shadowDB;
  private Crash_Timer     m_crashTimer = null;


  /**
   * Crashes the database after a delay, but only once no task is inside a commit. Each start runs
   * one crash attempt on a fresh daemon thread, and restart arms the next one.
   */
  class Crash_Timer implements Runnable
  {
    /**
     * Delay before the crash in milliseconds.
     */
    private int    m_intervall = 0; 
    private int    m_crashCnt = 0;
    /**
     * Number of commits in flight, counted by incCommitCounter and decCommitCounter under this
     * object's lock.
     */
    private int    m_commitsRunning = 0;
    private Thread m_thread = null;

    Crash_Timer( int intervall )
    {
      // Converts seconds to milliseconds, so the default 120 becomes 120000; the constructor
      // starts the thread at once.
      m_intervall = intervall*1000;
      m_crashEvent = false;
      this.start(); 
    }

    /**
     * Called by the main loop after a verified restart to clear the crash flag and the commit
     * count and arm another crash.
     */
    public void restart()
    {
      m_crashEvent = false;
      m_commitsRunning = 0;
      this.start(); 
    }
    
    /**
     * Returns false once a crash is pending, so TransEnd rolls back instead of starting a commit
     * that ABORT could cut in half.
     */
    public boolean incCommitCounter()
    {
      synchronized( this )
      {
        if( m_crashEvent )
        {
          return false;
        }
        else
        {
          ++m_commitsRunning;
          return true;
        }
      }
    }
    
    public void decCommitCounter()
    {
      synchronized( this )
      {
        --m_commitsRunning;
      }
    }

    /**
     * Sleeps the interval, connects separately, marks the database cold, waits until no commit is
     * running and then calls ABORT. An interval of zero disables crashes, and a stop during the
     * sleep ends the attempt.
     */
    public void run()
    {
      if( 0 == m_intervall )
      {
        return;
      }
      Trace_1("CrashTimer : Sleep("+(m_intervall/1000)+" seconds)");
      try 
      {
        // Sleep throws InterruptedException when m_stop is set, and the m_stop check below then
        // ends the attempt.
        Sleep( m_thread, m_intervall );
      }
      catch ( Exception e )
      {
      }
      if( m_stop )
      {
        return;
      }
      
      Connection con = null;
      try
      {
        con = connect( TestCase.getDatabase() );
      }
      catch( Exception e )
      {
        Trace_1( "crash : could not connect ");
        return;
      }
      ++m_crashCnt;
      Trace_1( "crash database("+m_crashCnt+")");
      try
      {
        // The call is prepared before the database is marked cold, so only the execute remains
        // once commits have drained.
        CallableStatement call = con.prepareCall( "CALL ABORT" );
        setCold( true );
        while( true )
        {
          // Setting the flag under the same lock as incCommitCounter means no new commit can
          // register after this point, so a zero count here stays zero.
          synchronized( this )
          {
            m_crashEvent = true; 
            if( 0 == m_commitsRunning )
            {
              break;
            }
          }  
          try
          {
            Trace_1( "waiting for commit completion ...");
            // Waits 10 ms between checks of the commit count.
            Sleep( m_thread, 10);
          }
          catch ( Exception e )
          {
          }
        } //while
        // Crashes the database; errors from the dying connection are swallowed.
        call.execute();
      }
      catch( Exception e )
      {
      }
    }

    public void start() 
    {
      m_thread = new Thread( this );
      m_thread.setDaemon( true );
      m_thread.start(); 
    }
  }


  class MaxRunTimeTimer implements Runnable
  {
    private int    m_intervall = 0; 
    private Thread m_thread = null;

    MaxRunTimeTimer( int minutes )
    {
      // Converts minutes to milliseconds, so the default 30 becomes 1800000.
      m_intervall = minutes*60000;
      this.start(); 
    }
    public void run()
    {
      try 
      {
        Thread.sleep(m_intervall);
      }
      catch ( Exception e )
      {
      }
      // Ends every task loop and records that the run-time limit, not an error, stopped the test.
      m_stop = true;
      m_runTimeLimit = true;
    }

    public void start() 
    {
      m_thread = new Thread( this );
      m_thread.setDaemon( true );
      m_thread.start(); 
    }
  }

  /**
   * Per-task state shared by both task modes: the task's connections, its seeded random source,
   * the last row read and its prepared statements.
   */
  abstract class MVMulti1Test
  {
    Connection[] m_connection  = null;
    int   m_processId       = -1;
    int   m_sleep           = 0;
    int   m_test            = 0;
    Random m_random         = null;

    //run variables
    int    m_key2Counter;
    /**
     * Fields of the row most recently read by randomSelectRow; insertRow writes them back with a
     * new KEY2 and the adjusted checksum value.
     */
    int    m_rowTaskId;
    String m_rowKey1;
    int    m_rowKey2;
    int    m_rowIndexVal;
    int    m_rowCheckSumVal;
    int    m_rowIndex;

    // statements
    PreparedStatement         m_verifyCheckSumStmt = null;
    PreparedStatement[]       m_deleteStatement    = null;
    PreparedStatement[]       m_massUpdateStatement= null;
    PreparedStatement[]       m_updateStatement    = null;
    PreparedStatement[]       m_insertStatement    = null;
    CallableStatement         m_verifyCheckSumViaSumStmt = null;

    MVMulti1Test( int processId )
    {
      m_processId = processId;
      // A fixed seed per task makes each task's choices repeatable from run to run.
      m_random = new Random( 17*processId );
      // Initial rows use KEY2 values 0 to m_checkSumRowCount-1, so counting reinserts up from
      // m_checkSumRowCount keeps the primary key (KEY1, KEY2, TASKID) unique.
      m_key2Counter = m_checkSumRowCount;
    }

    void TaskTrace( int level, String msg )
    {
      Trace( level, "TASK"+m_processId +" : " +msg );
    }

    int nextRand( int max )
    {
      // Reduces a random int modulo max; the value is traced at level 9.
      int r = Math.abs(m_random.nextInt())%max;
      TaskTrace( 9, "nextRand("+max+") : " + r );
      return r;
    }


    protected void exceptionHandler( Exception e )
    {
      TraceError( "Unknown exception in task "+m_processId + " " + e.getClass() +" "+ e.getMessage() );
      e.printStackTrace();
    }

    /**
     * Drops the primary connection and polls every 500 ms until the main loop clears the cold
     * flag. If the test stops meanwhile, it returns with no connection, and the caller's loop then
     * exits on m_stop.
     */
    protected void reconnect() throws SQLException
    {
      m_connection[0] = null;
      while( dbCold() )
      {
        if( m_stop )
        {
          return;
        }
        try
        {
          Thread.sleep(500);
        }
        catch ( Exception dummy )
        {
        }
      }
      try
      {
        m_connection[0] = connect( TestCase.getDatabase() );
        Trace_1( "Reconnect("+m_processId+") (T" + m_processId+") ok" );
      }
      catch( TestDatabaseException e )
      {
        // A connect failure becomes an SQLException with code -101, which Task.run treats like any
        // other SQL error.
        throw new SQLException( "cannot reconnect", "", -101 ); 
      }
    }

    /**
     * Logs the error (TraceError also sets m_stop) and records it globally; only the first error
     * in the run is kept.
     */
    protected void setSqlError( SQLException e )
    {
      TraceError( "SQL Error in Task "+m_processId + " : " + e.getErrorCode() + " " + e.getMessage() + " " + e.getSQLState() );
      setGlobalSqlError( e );
    }
  }

  /**
   * One worker thread, started from the constructor as a daemon. It runs an updater or the
   * consistent-view holder depending on m_test, and reconnects after each crash.
   */
  class Task extends MVMulti1Test implements Runnable
  {
     Task( int processId, int test, int sleepDurationSeconds ) throws SQLException,TestDatabaseException 
     {
       super( processId );
       Thread t = new Thread( this );
       m_test        = test;
       // Clamps the sleep to at least one second; updaters pass 0 and get 1000 ms.
       if( sleepDurationSeconds <= 0 )
       {
         sleepDurationSeconds = 1;
       }
       m_sleep       = sleepDurationSeconds * 1000;
       t.setDaemon( true );
       t.start();
     }

     /**
      * Calls the ABORT procedure created in createSchema, which crashes the whole database, not
      * just this task's session.
      */
     void abort() throws SQLException
     {
       CallableStatement call = m_connection[0].prepareCall( "CALL ABORT" );
       call.execute();
     }

     int chooseRow()
     {
       // Row indexes were assigned as row*m_maxTasks + taskId, so this picks one of this task's
       // own rows; with 20 tasks, task 5 and a draw of 3 give 5 + 20*3 = 65.
       int rowIndex = m_processId + m_maxTasks *nextRand(  m_checkSumRowCount  );
       TaskTrace( 10, "chooseRow : " +rowIndex+"("+m_processId+")");
       return rowIndex;
     }

     void TransEnd() throws SQLException,TestCaseException
     {
       // Draws 41 to 99 commit, so about 59 in 100 transactions commit and the rest roll back.
       if( nextRand( 100 ) > 40 )
       {
         TaskTrace( 9, "commit" );
         // Registering with the crash timer keeps ABORT from running between the primary and
         // shadow commits, which would leave the two databases different.
         if( m_crashTimer.incCommitCounter() )
         {
           for( int ix = 0; ix < m_maxConnections; ++ix )
           {
             m_connection[ix].commit();
           }
           m_crashTimer.decCommitCounter();
          return;
        }
        TaskTrace( 1, "could not commit because crash is pending" );
      }
       TaskTrace( 9, "rollback" );
      // Rollback errors are ignored because after a crash the connections may already be dead.
      for( int ix = 0; ix < m_maxConnections; ++ix )
      {
        try
        {
          m_connection[ix].rollback();
        }
        catch( Exception e )
        {
        }
      }
     }
    
    private void randomSelectRow() throws SQLException,TestCaseException
    {
      int rowIndex = chooseRow();
      TaskTrace( 8, "select rowIndex "+ rowIndex );
      // Reads the row on the primary connection only. The out parameters follow the table's column
      // order: TASKID, KEY1, KEY2, INDEXFIELD, CHECKSUMVAL, ROWINDEX.
      CallableStatement selectInto = m_connection[0].prepareCall( "select * into ?,?,?,?,?,?  from CHECKSUMTAB where ROWINDEX = ?" );
      selectInto.registerOutParameter ( 1, Types.INTEGER );
      selectInto.registerOutParameter ( 2, Types.CHAR );
      selectInto.registerOutParameter ( 3, Types.INTEGER );
      selectInto.registerOutParameter ( 4, Types.INTEGER );
      selectInto.registerOutParameter ( 5, Types.INTEGER );
      selectInto.registerOutParameter ( 6, Types.INTEGER );
      selectInto.setInt  (  7, rowIndex );
      selectInto.execute();

      try
      {
        m_rowTaskId = selectInto.getInt( 1 );
      }
      catch( Exception e )
      {
        TraceError( "NO RESULT found by: select * into ?,?,?,?,?,?  from CHECKSUMTAB where ROWINDEX = ?" );
        // A missing row means this task's data is inconsistent, so the database is crashed to
        // preserve its state; TraceError also stops the run.
        abort();
      }
      // chooseRow only returns this task's indexes, so a different TASKID points to corrupted
      // data.
      if( m_rowTaskId != m_processId )
      {
        TraceError( "unexpeected taskId "+ m_rowTaskId );
      }
      m_rowKey1        = selectInto.getString( 2 );
      m_rowKey2        = selectInto.getInt  ( 3 );
      m_rowIndexVal    = selectInto.getInt  ( 4 );
      m_rowCheckSumVal = selectInto.getInt  ( 5 );
      m_rowIndex       = selectInto.getInt  ( 6 );
      TaskTrace( 9, "read row ("+ m_rowTaskId + "," + m_rowKey1+ "," +
                     m_rowKey2 + "," + m_rowIndexVal + "," + m_rowCheckSumVal + "," +m_rowIndex );
      selectInto.close();
    }

    private void insertRow() throws SQLException,TestCaseException
    {
      // Each insert takes the next KEY2 but keeps ROWINDEX, so the row stays reachable through
      // chooseRow.
      ++m_key2Counter;
      TaskTrace( 9, "InsertRow ("+ m_rowTaskId + "," + m_rowKey1 + "," + m_key2Counter + "," + m_rowIndexVal + "," + m_rowCheckSumVal + "," +m_rowIndex + ")" );
      for( int db = 0; db < m_maxConnections; ++db )
      {
        int idx = 0;
        m_insertStatement[db].setInt(    ++idx, m_rowTaskId );
        m_insertStatement[db].setString( ++idx, m_rowKey1 );
        m_insertStatement[db].setInt(    ++idx, m_key2Counter );
        m_insertStatement[db].setInt(    ++idx, m_rowIndexVal );
        m_insertStatement[db].setInt(    ++idx, m_rowCheckSumVal );
        // The same row goes to every connection so that the shadow table matches the primary.
        m_insertStatement[db].setLong(   ++idx, m_rowIndex );
        m_insertStatement[db].execute();
      }
    }

    /**
     * Each database must delete exactly one row, because ROWINDEX identifies one row per table;
     * any other count is traced as an error and the database is crashed.
     */
    private void deleteRow( long rowIndex ) throws SQLException,TestCaseException
    {
       TaskTrace( 9, "DeleteRow : " + rowIndex );
       for( int ix = 0; ix < m_maxConnections; ++ix )
       {
         m_deleteStatement[ix].setLong( 1, rowIndex );
         m_deleteStatement[ix].execute();
         if( m_deleteStatement[ix].getUpdateCount() != 1 )
         {
           TraceError( "unexpected delete count " + m_deleteStatement[ix].getUpdateCount() +" in database "+ix );
           abort();
         }
       }
    }

    /**
     * Adds one to every row of this task. After the preceding delete the task holds
     * m_checkSumRowCount-1 rows, which is the expected update count.
     */
    private void massUpdate() throws SQLException,TestCaseException
    {
      TaskTrace( 5, "Mass Update" );
      for( int db = 0; db < m_maxConnections; ++db )
      {
        m_massUpdateStatement[db].setInt( 1, m_processId );
        m_massUpdateStatement[db].execute();
        if( m_massUpdateStatement[db].getUpdateCount() != m_checkSumRowCount-1 )
        {
          TraceError( "unexpected mass update count : " + m_massUpdateStatement[db].getUpdateCount() );
          abort();
        }  
      }
    }

    /**
     * Adds delta to the row's CHECKSUMVAL in each database and returns the amount actually added,
     * which the caller subtracts from the reinserted row.
     */
    private int updateRow( long rowIndex, int delta ) throws SQLException,TestCaseException
    {
      TaskTrace( 9, "UpdateRow : " +rowIndex+", delta : "+ delta );
      for( int db = 0; db < m_maxConnections; ++db )
      {
        m_updateStatement[db].setLong( 1, (long)delta );
        m_updateStatement[db].setLong( 2, rowIndex );
        m_updateStatement[db].execute();
        if( m_updateStatement[db].getUpdateCount() != 1 )
        {
           // If the primary finds no row, nothing was added anywhere, so returning 0 lets the
           // reinserted row keep its full value and the sum stays intact.
           if( 0 == db && 0 == m_updateStatement[db].getUpdateCount() )
           {
             return 0;
           }
           TraceError( "unexpected update count " + m_updateStatement[db].getUpdateCount() +" in database "+db );
           abort();
        }
      }
      return delta;
    }

    private void executeUpdateTrans() throws SQLException,TestCaseException
    {
      boolean massUpd = false;
      // Runs up to ten delete/update/insert cycles in one transaction and stops early after a mass
      // update. Each cycle leaves the task's sum unchanged.
      for( int ix = 0; ix < 10 && !massUpd; ++ix )
      {
        randomSelectRow();
        deleteRow( m_rowIndex );
        int delta = 0;
        if( nextRand( 100 ) < 0 )
        {
          massUpdate();
          massUpd = true;
          // The mass update added 1 to each of the m_checkSumRowCount-1 remaining rows, so the
          // reinserted row gives back exactly that much.
          delta = m_checkSumRowCount-1;
        }
        else
        {
          // Worked example: a deleted value of 7 gives delta 3; the other row gains 3 and the row
          // is reinserted with 4, so -7+3+4 = 0. With -7 the division truncates to -3 and the
          // reinsert gets -4.
          delta = m_rowCheckSumVal /2;
          long updateRowIndex;
          // Repeats the draw until it differs from the deleted row's index, because updating the
          // deleted row would find nothing.
          do 
          {
            updateRowIndex = chooseRow();
          }
          while( updateRowIndex == m_rowIndex );
          {
            delta = updateRow( updateRowIndex, delta );
          }
        }
        // Takes off what updateRow added before the row is reinserted.
        m_rowCheckSumVal -= delta;
        insertRow();
      }
    }

    private void prepareVerifyStatements() throws SQLException,TestCaseException
    {
      // Both verify statements run on the primary connection only; the shadow database is checked
      // separately by verifyTableContent.
      m_verifyCheckSumStmt = m_connection[0].prepareStatement("SELECT CHECKSUMVAL,ROWINDEX FROM CHECKSUMTAB WHERE TASKID = ?",ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY );
      m_verifyCheckSumViaSumStmt = m_connection[0].prepareCall("SELECT SUM(CHECKSUMVAL) INTO ? FROM CHECKSUMTAB WHERE TASKID = ?");
    }

    private void verifyCheckSum() throws SQLException,TestCaseException
    {
      // Checks a random task's sum, not necessarily this task's; because each completed cycle
      // preserves a sum, any read of committed or own-transaction data must equal m_checksum.
      int taskId = nextRand( m_maxTasks );
      m_verifyCheckSumStmt.setInt( 1, taskId );
      ResultSet rs = m_verifyCheckSumStmt.executeQuery();
      int checkSum = 0;
      while( rs.next() )
      {
        int val    = rs.getInt( 1 );
        long rowIndex = rs.getLong( 2 );
        Trace( 10, "RowIndex : " + rowIndex + ", Value : " + val );
        checkSum += val;
      }
      Trace( 9, "TASK"+m_processId+" : selected checkSum(TaskId = "+taskId+") : " + checkSum );
      // On a mismatch it records a PROT entry and traces the error (which stops the run), then
      // crashes the database to preserve its state.
      if( checkSum != m_checksum )
      {
        writeProt( m_connection[0], "wrong checksum" );
        TraceError( "unexpected checksum found by TASK"+m_processId+" : " + checkSum + ", expected " + m_checksum );
        abort();
      } 
      rs.close();
    }
    
    private void verifyCheckSumViaSumFunction() throws SQLException,TestCaseException
    {
      int taskId = nextRand( m_maxTasks );
      m_verifyCheckSumViaSumStmt.setInt( 2, taskId );
      m_verifyCheckSumViaSumStmt.registerOutParameter( 1, Types.INTEGER );
      m_verifyCheckSumViaSumStmt.execute();
      // Reads the SUM result as a long so that it compares directly with m_checksum.
      long checkSum = m_verifyCheckSumViaSumStmt.getLong( 1 );
      Trace( 9, "TASK"+m_processId+" : selected checkSum via SUM (TaskId = "+taskId+") : " + checkSum );
      if( checkSum != m_checksum )
      {
        writeProt( m_connection[0], "wrong checksum" );
        TraceError( "unexpected checksum via function found by TASK"+m_processId+" : " + checkSum + ", expected " + m_checksum );
        abort();
      } 
    }

    private void verifySum() throws SQLException,TestCaseException
    {
      // The discarded draw still advances this task's random sequence.
      nextRand( 200 );
      if( nextRand( 100 ) > 100 )
      {
        verifyCheckSumViaSumFunction();
      }
      else
      {
        verifyCheckSum();
      }
    }

    private void updaterTask() throws SQLException,TestCaseException
    {
      TaskTrace( 1, "updaterTask started" );
      prepareVerifyStatements();
      // One statement per connection, index-aligned with m_connection, so each change is repeated
      // on the shadow database in the same order.
      m_deleteStatement       = new PreparedStatement[m_maxConnections];
      m_massUpdateStatement   = new PreparedStatement[m_maxConnections];
      m_updateStatement       = new PreparedStatement[m_maxConnections];
      m_insertStatement       = new PreparedStatement[m_maxConnections];
      for( int ix = 0; ix < m_maxConnections; ++ix )
      {
        m_deleteStatement[ix]  = m_connection[ix].prepareStatement("DELETE FROM CHECKSUMTAB WHERE ROWINDEX = ?");
        m_massUpdateStatement[ix]= m_connection[ix].prepareStatement("UPDATE CHECKSUMTAB SET CHECKSUMVAL = CHECKSUMVAL + 1 WHERE TASKID = ?");
        m_updateStatement[ix]    = m_connection[ix].prepareStatement("UPDATE CHECKSUMTAB SET CHECKSUMVAL = CHECKSUMVAL + ? WHERE ROWINDEX = ?");
        m_insertStatement[ix]    = m_connection[ix].prepareStatement("INSERT INTO CHECKSUMTAB VALUES (?,?,?,?,?,?)");
      }

      // Each pass updates, verifies while the transaction is still open, then commits or rolls
      // back; an SQL error leaves the loop for Task.run's crash handling.
      while( !m_stop )
      {
        executeUpdateTrans();
        verifySum();
        TransEnd();
      }
    }

    private void runConsistentViewHolder() throws SQLException,TestCaseException
    {
      TaskTrace( 1, "runConsistentViewHolder started" );
      TestStatement stmt = new  TestStatement( null, m_connection[0] );
      // The isolation level is set on the primary connection before the verify statements are
      // prepared, so every verify runs under it.
      stmt.executeUpdate("SET ISOLATION LEVEL 60");

      prepareVerifyStatements();

      while( !m_stop )
      {
        try
        {
          // Keeps each transaction open for m_sleep milliseconds before reading in it, so the sums
          // are checked against data that the updaters have since changed many times.
          Thread.sleep(m_sleep);
        }
        catch ( Exception e )
        {
        }
        verifySum();
        TaskTrace( 9, "runConsistentViewHolder commit");
        m_connection[0].commit();
      }
    }

    public void run()
    {
      try
      {
        // Sized for both connections; index 1 stays null unless a shadow database exists.
        m_connection = new Connection[2];
        m_connection[0] = connect( TestCase.getDatabase() );
        for( ;!m_stop; )
        {
          try
          {
            switch( m_test )
            {
              case TEST1:
                // The shadow connection is opened on each (re)entry, because crash handling closes
                // it.
                if( null != m_shadowDB )
                {
                  m_connection[1] = connect( m_shadowDB );
                }
                updaterTask();
                break;
              case CONSISTENTVIEWHOLDER:
                runConsistentViewHolder();
                break;
            }
          }
          catch( SQLException sql_e )
          {
            // During a crash, SQL errors are expected: the task registers as waiting, drops the
            // shadow connection and reconnects once the database is back, then restarts its test.
            if( dbCold() )
            {
              // The main loop waits for m_maxTasks+1 of these calls, one per updater plus the view
              // holder, before forcing the database offline.
              incWaitingTasks();
              if( null != m_connection[1] )
              {
                m_connection[1].rollback();
                m_connection[1].close();
                m_connection[1] = null;
              }
              reconnect(); 
              continue;
            }
            Trace_1( "Sql exception " + sql_e.getErrorCode() + " catched in Task " + m_processId );
            // A real SQL error outside a crash leaves the loop and is recorded as the global SQL
            // error.
            throw sql_e;
          }
          catch( Exception e )
          {
            TraceError( e.getMessage() );
            e.printStackTrace();
            exceptionHandler( e );
            return;
          }
        }
      }
      catch( SQLException sql_e )
      {
        setSqlError( sql_e );
        TraceError( sql_e.getMessage() );
        sql_e.printStackTrace();
        return;
      }
      catch( Exception e )
      {
        TraceError( e.getMessage() );
        e.printStackTrace();
        exceptionHandler( e );
      }
      finally
      {
        try
        {
          // Closes whatever connections remain; a null entry is skipped because a crash may have
          // left it unset.
          for( int ix = 0; ix < m_maxConnections; ++ix )
          {
            if( null != m_connection[ix] )
            {
              m_connection[ix].close();
            }
          }
        }
        catch( SQLException sql_e )
        {
        }
        // Lowering the count lets the main loop in run end once every task has exited.
        decRunningTasks();
      }
    }
  }

  private void startTask( int processId, int test, int sleepDuration ) throws SQLException,TestDatabaseException
  {
    // The count is raised before the thread exists, so the main loop cannot see zero tasks between
    // starts.
    incRunningTask();
    new Task( processId, test, sleepDuration );
  }


//***************************
//Konstruktor

  public MVMut() throws SQLException,TestDatabaseException
  {
  }

  
//***************************
//CleanUp
  public static void cleanUp() throws TestCaseException
  {
    System.out.println( "End of " + getTestClassId() );
  }

//***************************
//getTestClassId

  public static String getTestClassId()
  {
    return mVersion;
  }

//***************************

  void FillCheckSumTable() throws SQLException, TestDatabaseException
  {
    // Fills the table in both databases with the same rows, one copy per task and row, using a
    // fixed seed so that values repeat between runs.
    Trace( "Filling CheckSumTable ..." );
    Connection conn = getDatabase().connect( mExUser, mExPassword );
    Connection shadowConnection = null;
    // A shadow connection exists only when m_maxConnections is 2, that is, when crashes are
    // enabled.
    if ( m_maxConnections > 1 )
    {
        shadowConnection = m_shadowDB.connect( mExUser, mExPassword );
        shadowConnection.setAutoCommit(false);
    }
    TestPreparedStatement insertStmt = new TestPreparedStatement( null, conn,
        "Insert CHECKSUMTAB values (?, ?, ?, ?, ?, ?)");
    TestPreparedStatement shadowInsertStmt = null;
    if ( null != shadowConnection )
    {
        shadowInsertStmt = new TestPreparedStatement( null, shadowConnection,
           "Insert CHECKSUMTAB values (?, ?, ?, ?, ?, ?)");
    }

    Random r = new Random( 13 );
    conn.setAutoCommit( false );
    long rowIndex = 0;
    for ( int row = 0; row < m_checkSumRowCount; ++row )
    {
      // KEY1, KEY2 and INDEXFIELD depend only on the row number, so tasks differ only in TASKID
      // and ROWINDEX.
      String key1         = "X" + row;
      int    key2         = row;
      int    indexVal     = row % 1000;
      // Values range from -999 to 999, because Java's remainder keeps the sign of nextInt.
      int    checkSumValue= r.nextInt() % 1000;
      for ( int taskId = 0; taskId < m_maxTasks; ++taskId )
      {
        int idx = 0;
        insertStmt.setInt   ( ++idx, taskId );
        insertStmt.setString( ++idx, key1 );
        insertStmt.setInt   ( ++idx, key2 );
        insertStmt.setInt   ( ++idx, indexVal );
        insertStmt.setInt   ( ++idx, checkSumValue );
        // rowIndex counts across all inserts, so row r of task t gets r*m_maxTasks + t, the
        // formula chooseRow relies on.
        insertStmt.setLong  ( ++idx, rowIndex );
        
        insertStmt.executeUpdate();
        if ( null != shadowConnection )
        {
            idx = 0;
            shadowInsertStmt.setInt   ( ++idx, taskId );
            shadowInsertStmt.setString( ++idx, key1 );
            shadowInsertStmt.setInt   ( ++idx, key2 );
            shadowInsertStmt.setInt   ( ++idx, indexVal );
            shadowInsertStmt.setInt   ( ++idx, checkSumValue );
            shadowInsertStmt.setLong  ( ++idx, rowIndex );
            shadowInsertStmt.executeUpdate();
        }
        // Commits at rows whose number is a multiple of 1000, which keeps transactions bounded
        // during large fills.
        if( 0 == indexVal )
        {
          conn.commit();
          if ( null != shadowConnection )
          {
              shadowConnection.commit();
          }
        }
        rowIndex ++;
      }
      // Added once per row, not per task, so it equals the sum of any single task's rows.
      m_checksum += checkSumValue;
    }
    conn.commit();
    conn.close();
    if ( null != shadowConnection )
    {
        shadowConnection.commit();
        shadowConnection.close();
    }
    // Confirms that the shadow copy matches before any task starts.
    verifyTableContent();
    Trace( "CheckSumTable filled, check sum is "+m_checksum );
  }

  
  void verifyTableContent() throws TestDatabaseException, SQLException
  {
      // Compares the whole table on the primary and shadow databases; with a single connection
      // there is no shadow and nothing to compare.
      if ( m_maxConnections > 1 )
      {
          Connection conn = getDatabase().connect( mExUser, mExPassword );
          Connection shadowConnection = m_shadowDB.connect( mExUser, mExPassword );
          TestStatement stmt = new TestStatement( null, conn );
          ResultSet rs0 = stmt.executeQuery( "Select * from CHECKSUMTAB");
          VerificationDataComplete verificationData = new VerificationDataComplete( rs0 );
          TestStatement stmt1 = new TestStatement( null, shadowConnection );
          ResultSet rs1 = stmt1.executeQuery( "Select * from CHECKSUMTAB");
          // On a mismatch it prints the difference, closes both connections and throws, which ends
          // the caller's run.
          if ( ! verificationData.equals( rs1 ) )
          {
              System.out.println( verificationData.getErrorMessage() );
              TestDatabaseException e = new TestDatabaseException( verificationData.getErrorMessage() );
              conn.close();
              shadowConnection.close();
              throw e;
          }
          Trace( "Table content verified" );
          conn.close();
          shadowConnection.close();
      }
  }
  
  
  public static Connection connect( TestDatabase db ) throws TestDatabaseException
  {
    // Every task and timer connection goes through here with the test user's credentials.
    Properties conp =  new Properties();
    conp.put(  "user", mExUser );
    conp.put(  "password", mExPassword );
    // Autocommit is off because TransEnd, the view holder and the main loop decide explicitly when
    // to commit or roll back.
    conp.put( "autocommit", "off" );
    conp.put( "reconnect", "false" );
    conp.put( "timeout", "0" );
    if( m_jdbcTrace )
    {
      conp.put( "trace", "jdbcTrace.prt" );
    }
    Connection con = db.connect( conp );
    return con;
  }

  boolean dbCold()
  {
    // Reads the shared cold flag under the instance lock; the crash timer sets it and the main
    // loop clears it after a verified restart.
    synchronized( this )
    {
      return m_cold;
    }
  }

  void setCold( boolean isCold )
  {
    synchronized( this )
    {
      m_cold = isCold;
    }
  }

  /**
   * Prints only when console messages are on, but logs the message whenever the trace level is at
   * least 1.
   */
  private void Trace_1( String msg )
  {
    if ( m_traceLevel >= 1 )
    {
      if( m_consoleMsg )
      {
        System.out.println(msg);
      }
      addMessage("",'I', msg );
    }
  }

  private void Sleep( Thread t, int sleepTime ) throws InterruptedException  
  {
    // Sleeps in slices of at most 10 seconds and checks m_stop after each, so 25000 ms becomes
    // 10000, 10000 and 5000 and a stop ends the wait early.
    while( sleepTime > 0 )
    {
      int s = sleepTime > 10000 ? 10000 : sleepTime;
      Thread.sleep( s );
      sleepTime -= s;
      if( m_stop )
      {
        throw new InterruptedException();
      }
    }
  }

  synchronized int getRunningTasks()
  {
    return m_tasks;
  }

  /**
   * Guarded by the instance lock because every task thread calls it.
   */
  synchronized void incRunningTask()
  {
    synchronized( this )
    {
      ++m_tasks;
    }
  }

  synchronized void decRunningTasks()
  {
    synchronized( this )
    {
      --m_tasks;
    }
  }

  synchronized void incWaitingTasks()
  {
    synchronized( this )
    {
      ++m_waitingTasks;
    }
  }

  synchronized void setGlobalSqlError( SQLException e )
  {
    // Keeps only the first SQL error; later ones are still traced but not stored.
    if( 0 == m_sqlError )
    {
      m_sqlError    = e.getErrorCode();
      m_sqlErrorMsg = e.getMessage();
    }
  }

  synchronized int sqlError()
  {
    return m_sqlError;
  }

  private static void Trace( String msg )
  {
      System.out.println( msg );
      addGlobalMessage( "", 'I', msg );
  }



  private void Trace( int level, String msg )
  {
    // Traces only when the trace level is strictly higher than level, so level 9 messages need
    // trace level 10 or more.
    if( m_traceLevel > level )
    {
      System.out.println( msg );
      addGlobalMessage("",'I', msg );
    }
  }

  private  void TraceError( String msg  )
  {
    System.out.println( msg );
    addMessage( "Error", 'E', msg );
    // Any error message ends the whole test, because every loop polls m_stop.
    m_stop = true;
  }


//***************************
//erzeuge ProtTabellen-Eintrag
  public static void writeProt( Connection con, String msg )
  {
    // Sends the marker text as a statement on the given connection; failures are swallowed so that
    // reporting cannot interrupt the error path.
    try
    { 
      TestStatement stmt = new TestStatement( null, con );
      stmt.executeUpdate( "### Error : "+msg );
    }
    catch (Exception e)
    {
    }
  }


  private static void createPackage(Connection con, String PackageName, String ProgId)
    throws SQLException
  {
    /*******************************************/
    // create the package
    /*******************************************/

    Statement stmt = con.createStatement();
    try
    {
      // Dropping first lets the create succeed on repeated runs; failure here just means the
      // package did not exist yet.
      stmt.execute("DROP PACKAGE " + PackageName);
    } 
    catch (SQLException e)
    {
    }
    stmt.execute("CREATE PACKAGE " + PackageName +
          " FILE '" + ProgId + "'");
  }


  private static void createDBProcedure(Connection con,
                    String DBProcName,
                    String PackageName)

      throws SQLException
  {
      /*******************************************/
      // create the DBProcedure
      /*******************************************/
      Statement stmt = con.createStatement();

      // delete the DBProcedure if it already exists
      try
      {
          stmt.execute(   "DROP DBPROC " + DBProcName);
      }
      catch (SQLException e)
      {
          //not a failure
      }

      String CallString = "CREATE DBPROC " + DBProcName +
                          " IN " + PackageName + " EXECUTE INPROC";

      stmt.execute(CallString);
  }


//***************************
//bereite Klasse vor

  void createSchema( TestDatabase database ) throws TestCaseException
  {
    TestStatement         stmt = null;
    
    try
    { 
      //User anlegen
      Connection conn = database.connect( getUser(), getPassword() );
      // Runs as the framework's own user, which can create and drop the test user.
      stmt = new TestStatement( null, conn );

      // Exceptions are off only for the drop, since the user may not exist on a first run.
      stmt.enableExceptions( false ); 
      stmt.executeUpdate( "Drop user "+ mExUser );
      stmt.enableExceptions( true ); 
      
      stmt.executeUpdate( "Create user "+ mExUser +" password "+mExPassword+" dba not exclusive" );
      
      stmt.close();
      conn.commit();
      conn.close();

      //***************************
      //Tabellen und Proz. anlegen
      
      conn = database.connect( mExUser, mExPassword );
      stmt = new TestStatement( null, conn );

      // KEY1 width comes from KEYLEN, so larger keys enlarge every row. The primary key includes
      // TASKID because all tasks share the same KEY1/KEY2 values.
      String createTable = "CREATE TABLE CHECKSUMTAB (TASKID INT, KEY1 CHAR("+m_keyLen+"), KEY2 FIXED(10), INDEXFIELD FIXED(10), CHECKSUMVAL FIXED(10), ROWINDEX FIXED(20), PRIMARY KEY(KEY1,KEY2,TASKID))";
      stmt.executeUpdate( createTable );

      if( m_useIndexes )
      {
        stmt.execute( "CREATE INDEX TASKIDIDX on CHECKSUMTAB (TASKID)");
        stmt.execute( "CREATE INDEX IDX1 on CHECKSUMTAB (INDEXFIELD)");
        stmt.execute( "CREATE INDEX IDX2 on CHECKSUMTAB (ROWINDEX)");
      }

      stmt.execute( "CREATE TABLE PROT (MSG CHAR(2000))" );

      // ABORT maps to the system crash procedure; Crash_Timer and Task.abort call it to stop the
      // database.
      stmt.executeUpdate( "CREATE DBPROC ABORT AS LANGUAGE SYSTEM NAME 'SYS_CRASH'");

      conn.commit();
      conn.close();
      
      addGlobalMessage( "Method prepare", 'I', "just created MVMulti1" );
    }
    catch (SQLException e)
    { 
      Trace( "*** stop because of error during prepare():" + e.getErrorCode() +" "+e.getMessage() );
      throw new TestCaseException( "Error during preparation: "+e.getClass()+e.getErrorCode()+" "+e.getMessage() );
    }
    catch (Exception e)
    { 
      addGlobalMessage( "Method prepare", 'E', "preparation failed" );
      throw new TestCaseException( "Error during preparation: "+e.getClass()+" "+e.getMessage() );
    }
  }


//***************************
//prepare

  public static void prepare() throws TestCaseException
  { 
    System.out.println( "Start of " + getTestClassId() );
    // Only reads parameters; schema creation and table filling happen in run.
    readParameters();
  }

  private void createShadowDb() throws Exception
  {
      TestDriverConfiguration configOfFirstDB = new TestDriverConfiguration();
      configOfFirstDB.setConfiguration( mTestDriverOptions );
      configOfFirstDB.setDBDeviceList(mTestDriverConfiguration.getDBDeviceList());
      configOfFirstDB.setDBParameterMap(mTestDriverConfiguration.getDBParameterMap());
      // The shadow database takes the primary's name with a _T suffix and is created only when a
      // second connection is configured.
      configOfFirstDB.setConfigValue("DBName",this.getDatabase().getName()+"_T");
      configOfFirstDB.setConfigValue("DBKind","OLTP");
      if ( m_maxConnections > 1 )
      {
          m_shadowDB = this.additionalDatabase( configOfFirstDB, 1 );
      }
  }
  
  private static void readParameters()
  {
    m_maxTasks             = getParameterInt(     "MAX_TASKS",           20   );
    m_checkSumRowCount     = getParameterInt(     "CHECKSUM_ROWCOUNT",   1000  );
    m_maxRunTime           = getParameterInt(     "MAX_RUNTIME",         30   );
    m_consistentViewLifeTime=getParameterInt(     "CNSVIEW_LIFETIME",    60   );
    m_traceLevel           = getParameterInt(     "TRACE_LEVEL",         1    );
    m_keyLen               = getParameterInt(     "KEYLEN",              1000 );
    m_crashDistance        = getParameterInt(     "CRASH_DISTANCE",      120  );
    // Crashes and shadow copy go together: CRASH_DISTANCE 0 gives one connection and no shadow,
    // anything else gives two.
    m_maxConnections = 0 == m_crashDistance ? 1 : 2;

    m_consoleMsg           = getParameterBoolean( "CONSOLE_MSG",  true );
    m_jdbcTrace            = getParameterBoolean( "JDBC_TRACE",   false );
    m_nolog                = getParameterBoolean( "NOLOG",        false );
    m_useIndexes           = getParameterBoolean( "USE_INDEX",    true );
    if( m_traceLevel > 0 )
    {
      Trace( "TRACE_LEVEL       : "+ m_traceLevel );
      Trace( "MAX_TASKS         : "+ m_maxTasks );
      Trace( "CHECKSUM_ROWCOUNT : "+ m_checkSumRowCount );
      Trace( "MAX_RUNTIME       : "+ m_maxRunTime );
      Trace( "CNSVIEW_LIFETIME  : "+ m_consistentViewLifeTime );
      Trace( "KEYLEN            : "+ m_keyLen );
      Trace( "CRASH_DISTANCE    : "+ m_crashDistance );
      Trace( "CONSOLE_MSG       : "+ m_consoleMsg );
      Trace( "JDBC_TRACE        : "+ m_jdbcTrace );
      Trace( "NOLOG             : "+ m_nolog );
      Trace( "USE_INDEX         : "+ m_useIndexes );
    }
  }

  public void TraceTestStatistics( Connection connection )
  {
    try
    {
      // Reads two counters of multiversion history access for the end-of-run trace; any error,
      // including a null connection, is ignored.
      CallableStatement selectInto = connection.prepareCall( "select HISTORYANCHORFROMFILECOUNT, HISTORYANCHORFROMPAGECOUNT into ?,?  from MULTIVERSIONREADSTATISTICS" );
      selectInto.registerOutParameter ( 1, Types.INTEGER );
      selectInto.registerOutParameter ( 2, Types.INTEGER );
      selectInto.execute();
      Trace( "HistoryFrom File : "+selectInto.getLong(1)+", HistoryFromPage : "+selectInto.getLong(2));
    } 
    catch( Exception ignore )
    {
    }
  }

  private boolean verifyCheckSumAfterRestart( Connection connection ) throws SQLException,TestCaseException,TestDatabaseException
  {
    PreparedStatement verifyCheckSumStmt = connection.prepareStatement( "SELECT CHECKSUMVAL,ROWINDEX FROM CHECKSUMTAB WHERE TASKID = ?", ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY );

    // Checks every task's sum after a restart, not a random one, and returns false at the first
    // task that differs.
    for( int taskId = 0; taskId < m_maxTasks; ++taskId )
    {
      verifyCheckSumStmt.setInt( 1, taskId );
      ResultSet rs = verifyCheckSumStmt.executeQuery();
      int checkSum = 0;
      while( rs.next() )
      {
        int val    = rs.getInt( 1 );
        long rowIndex = rs.getLong( 2 );
        Trace( 10, "RowIndex : " + rowIndex + ", Value : " + val );
        checkSum += val;
      }

      // A mismatch is traced as an error, which also sets m_stop, so a failed check ends the run.
      boolean ok = checkSum == m_checksum;
      if( !ok )
      {
        writeProt( connection, "wrong checksum" );
        TraceError( "unexpected checksum for T"+ taskId+" : found " + checkSum + ", expected " + m_checksum );
        //
        //doppelt auswerten, einmal mit Index einmal via Scan
        //
        PreparedStatement verifyCheckSumStmtScan = connection.prepareStatement( "SELECT /*+KEYACCESS*/ CHECKSUMVAL,ROWINDEX FROM CHECKSUMTAB WHERE TASKID = ?", ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY );
        // Recomputes the sum with the KEYACCESS hint so the trace shows whether the wrong value
        // depends on the access path; the table comparison then shows whether the shadow differs.
        verifyCheckSumStmtScan.setInt( 1, taskId );
        ResultSet rsScan = verifyCheckSumStmtScan.executeQuery();
        checkSum = 0;
        while( rsScan.next() )
        {
          int val    = rsScan.getInt( 1 );
          long rowIndex = rsScan.getLong( 2 );
          Trace( 10, "RowIndex : " + rowIndex + ", Value : " + val );
          checkSum += val;
        }
        rsScan.close();
        TraceError( "checksum via scan   for T"+ taskId+" : " + checkSum );
        verifyTableContent();
      }
      else
      {
        Trace( "Checksum for T"+taskId+" ok" );
      }
      rs.close();
      // Returning false keeps the database cold, and waiting tasks exit through m_stop.
      if( !ok )
      {
        return false;
      }
    }
    // After all sums match, the table is also compared with the shadow database.
    verifyTableContent();
    return true;
  }

  boolean copyFile( String fileName )
  {
    String copyCmd = "C:\\SAPDevelop\\Devtool\\Posix\\cp.exe "+fileName+" "+fileName+".sav";
    StringBuffer pBuffer = new StringBuffer( 1000 );
    Execute ex = new Execute( copyCmd, null, pBuffer );
    ex.exec();
    int ret = ex.getExitValue();
    if( 0 != ret )
    {
      String s = pBuffer.toString();
      Trace( s );
    }
    // True only on exit code 0; otherwise the command output is traced.
    return 0 == ret;
  }

  void copyDataAndLog() throws TestDatabaseException
  {
    String runDir = getDatabase().executeDBMcmd( "param_directget rundirectory" );
    // The DBM reply holds the directory after the first tab and before the first newline, so both
    // are cut away.
    int idx = runDir.indexOf( 9 );
    runDir = runDir.substring( idx+1); 
    idx = runDir.indexOf( 10 );
    if( idx > 0 )
    {
      runDir = runDir.substring( 0, idx ); 
    }
    // Copies the data and log files for later analysis, stopping at the first file that fails.
    if( !copyFile(runDir+"\\DAT01.dat")) return;
    if( !copyFile(runDir+"\\DAT02.dat")) return;
    if( !copyFile(runDir+"\\LOG01.dat")) return;
    Trace( "Data and Log copied successfully" );
  }

  void setLogWriter() 
  {
    // Only with NOLOG: the database is cycled through offline and admin mode to switch the log
    // writer off.
    if( m_nolog )
    {
      try
      {
        getDatabase().executeDBMcmd( "db_offline" );
        getDatabase().executeDBMcmd( "db_admin" );
        getDatabase().executeDBMcmd( "db_execute set log writer off" );
        getDatabase().executeDBMcmd( "db_online" );
      }
      catch( Exception ignore )
      {
        Trace( "Could not disable log writer" );
      }
      Trace( "log writer is off !" );
    }
  }

  public void run()
  {
    Connection connection = null;
    try
    {
      // Order matters: the shadow database must exist before its schema, both schemas before
      // filling, and the crash timer before any task calls TransEnd.
      setLogWriter();
      createShadowDb();
      createSchema( getDatabase() );
      if ( m_maxConnections > 1 )
      {
          createSchema( m_shadowDB );
      }
      FillCheckSumTable();

      connection = connect( getDatabase() );

      // Both timers run on daemon threads; the crash timer arms its first crash immediately.
      new MaxRunTimeTimer( m_maxRunTime );
      m_crashTimer = new Crash_Timer( m_crashDistance );
      // The view holder gets processId m_maxTasks, outside the updaters' 0 to m_maxTasks-1, and
      // its sleep is the configured view lifetime.
      startTask( m_maxTasks, CONSISTENTVIEWHOLDER, m_consistentViewLifeTime );

      for( int task = 0; task < m_maxTasks; ++task )
      {
        startTask( task, TEST1,  0 ); 
      }

      // Polls once a second until every task has exited.
      while( getRunningTasks() > 0 )
      {
        try
        {
          Thread.sleep( 1000 );
          // The rollback is a cheap probe of the connection; it fails once the database has
          // crashed and sends control to the recovery path below.
          connection.rollback(); // dummy statement
        }
        catch( Exception e )
        {
          // Failures without a crash event are ignored and the loop keeps polling.
          if( m_crashEvent )
          { 
            int loopCnt = 0;
            // Waits up to 120 seconds for all updaters plus the view holder to notice the crash,
            // and goes on with a trace if some have not.
            while( m_waitingTasks != (m_maxTasks+1) )//wait for all tasks beeing notified ( beeing numbered 0..max_tasks too ! )
            {
              ++loopCnt;
              Thread.sleep( 1000 );
              if( loopCnt < 120 )
              {
                continue;
              }
              break;
            }
            if( (m_waitingTasks != (m_maxTasks+1)) )
            {
              Trace( "not all tasks recognized database crash yet !" );
            }
            // offline erzwingen
            for( int jx = 0; ;++jx )
            {
              try
              {
                // Retries every 5 seconds; after 100 failed attempts it gives up forcing offline
                // and continues.
                if( jx < 100 )
                {
                  getDatabase().executeDBMcmd( "db_offline" );
                }
                break;
              }
              catch( Exception offlineE )
              {
                Trace( "db_offline failed" );
                Thread.sleep( 5000 );
              }
            }
            // The files are copied while the database is offline, so they hold the state right
            // after the crash.
            copyDataAndLog();
            boolean inAdminMode = false;
            // Tries admin mode once a second for up to 180 seconds; failing that, the test is
            // stopped through TraceError.
            for( int ix = 0; ix < 180; ++ix )
            {
              try
              {
                getDatabase().executeDBMcmd( "db_admin" );
                inAdminMode = true;
                break;
              }
              catch( Exception adminE )
              {
                Thread.sleep( 1000 );
              }
            }
            if( !inAdminMode )
            {
              TraceError( "could not enter admin mode" );
              return;
            }
            getDatabase().executeDBMcmd( "db_online" );
            Trace( "database is online again" );
            connection = connect( getDatabase() );
            // Only a fully verified restart releases the waiting tasks; on failure the database
            // stays cold and m_stop is already set.
            if( verifyCheckSumAfterRestart( connection ) )
            {
              // Clearing cold lets reconnect in each task proceed, and restarting the timer arms
              // the next crash.
              setCold( false );
              m_crashTimer.restart();
              connection.commit();
              // Reset so that the next crash's wait counts from zero.
              m_waitingTasks = 0;
            }
          }
        }
      }
    } 
    catch( Exception e )
    {
      TraceError( e.getMessage() );
      e.printStackTrace();
      // Any exception in setup or recovery is traced, which stops all tasks, and is then handed to
      // the framework.
      handleExceptions( e );
    }
    finally
    {
      try
      {
        // Statistics are traced on the last connection opened; the call ignores its own errors.
        TraceTestStatistics( connection );
        if( null != connection )
        {
          connection.close();
        }
      }
      catch( SQLException sql_e )
      {
      }
    }
  }
}
