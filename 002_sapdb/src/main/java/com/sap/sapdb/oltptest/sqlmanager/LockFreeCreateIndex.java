package com.sap.sapdb.oltptest.sqlmanager;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/** Using CreateIndex in a lock free manner.
 * This test case creates a table and starts a number of threads,
 * one of them performing a CREATE INDEX. During the index creation,
 * other threads perform inserts and deletes.
 * 
 * When the CREATE INDEX is finished, the threads terminate
 * and the created index is verified.
 * 
 * If a run produced too few CREATE INDEX log file entries,
 * the table size is doubled and the run is repeated, up to
 * the maximum number of runs.
 * 
 */
public class LockFreeCreateIndex extends TestCase 
{
    private final static String VERSION = "1.1";

    /**
     * Helper method to create a connection.
     */
    private static Connection connect( ) throws SQLException, TestDatabaseException {
        final Connection con = getDatabase().connect( getUser(), getPassword() );
        return con;
    }

    /**
     * Rolls back any open work and closes the connection; null is ignored.
     */
    private static void closeConnection( Connection con ) {
        if ( con != null ) {
            try {
                con.rollback();
            } catch ( SQLException e ) {
                // Nothing to undo.
            }
            try {
                con.close();
            } catch ( SQLException e ) {
                // Already closed.
            }
        }
    }

    /** Base class with common error message mechanism.
     */
    class WorkerThread extends Thread {
        
        private volatile boolean doExit = false;
        private StringWriter errorTextWriter = new StringWriter();

        // We need a method to set doExit from outside of the thread.
        
        public void setDoExit() {
            // Called from the driver thread; the loops of the subclasses check it through
            // getDoExit() before each iteration.
            doExit = true;
        }
        
        /**
         * Returns null when nothing was recorded, so callers can test for null instead of an empty
         * string.
         */
        public String getErrorText() {
            if ( errorTextWriter.getBuffer().length() > 0 ) {
                return errorTextWriter.toString();
            }
            else {
                return null;
            }
        }

        protected boolean getDoExit() {
            return doExit;
        }
        
        /**
         * Prefixes the thread name so that messages from several threads in one report can be told
         * apart.
         */
        protected void addExceptionText( String title, Exception e ) {
            errorTextWriter.write( getName() + ", " + title + "\n" );
            e.printStackTrace( new PrintWriter( errorTextWriter ) );
        }
        
        protected void addErrorText( String errorText ) {
            errorTextWriter.write( errorText );
        }
    }
    
    /** A thread that performs the CREATE INDEX command.
     * 
     * This is an ordinary implementation of the Thread class.
     * In the thread's only method, it connects to the database
     * and executes the CREATE INDEX command.
     * 
     * If an exception occurs during the index creation, it is
     * recorded in the thread's error text.
     */
    class CreateIndexThread extends WorkerThread {
        
        CreateIndexThread() {
            super();
        }
        
        /**
         * Any failure here lands in the error text, and the driver reports it right after join();
         * the index is still verified later.
         */
        public void run() {
            
            Connection con = null;
            try {
                con = LockFreeCreateIndex.connect();
                con.commit();
                
                final Statement stmt = con.createStatement();
                stmt.execute( "Create Index I on IndexTest( c1 )" );
                con.commit();
                con.close();
                
            } catch ( Exception e ) {
                e.printStackTrace();
                System.out.println( "Error during Create Index: " + e + "\n" );
                addExceptionText( "Error in CreateIndexThread", e );
            } finally {
                LockFreeCreateIndex.closeConnection( con );
            }
            System.out.println( getName() + " CreateIndex: Done." );
        }
    }

    /** A Supervisor Thread that polls the indes log file count.
     * 
     */
    class SupervisorThread extends WorkerThread {

        // Number of CREATE INDEX entries in the index log file.
        private int entryCount = 0;
        
        SupervisorThread() {
            super();
        }
        
        /**
         * Polls the index log file entry count without pause until setDoExit() is called. It keeps
         * the highest value seen, because the count can drop again once the index build is over.
         */
        public void run() {
            
            Connection con = null;
            try {
                con = LockFreeCreateIndex.connect();
                final PreparedStatement stmt = con.prepareStatement( "Select Entrycount from Files where type = 'INDEXLOGFILE'" );
                while ( ! getDoExit() ) {
                    final ResultSet rs = stmt.executeQuery();
                    // More than one matching file row is possible; the maximum over all of them is
                    // kept.
                    while ( rs.next() ) {
                        final int curEntryCount = rs.getInt( 1 );
                        if ( curEntryCount > entryCount ) {
                            entryCount = curEntryCount;
                        }
                    }
                }
            } catch ( Exception e ) {
                e.printStackTrace();
                System.out.println( "SupervisorThread error during execution: " + e + "\n" );
                addExceptionText( "Error in SupervisorThread", e );
            } finally {
                LockFreeCreateIndex.closeConnection( con );
            }
        }
        
        int getLogFileEntryCount() {
            return entryCount;
        }
    }

    /** A thread inserting rows.
     * 
     * This is an ordinary implementation of the Thread class.
     * In the thread's only method, it connects to the database
     * and does a number of inserts, according to the given parameter.
     * 
     * During execution, the thread makes random choices for
     * commit or rollback.
     */
    class InserterThread extends WorkerThread {

        private int maxLoopCount;
        
        public InserterThread( int maxLoopCount ) {
            this.maxLoopCount = maxLoopCount;
        }
        
        /**
         * Runs until maxLoopCount rows are inserted or setDoExit() is called, whichever comes
         * first.
         */
        public void run() {
            Connection con = null;
            try {
                con = LockFreeCreateIndex.connect();
                final Random rndGen = new Random();
                
                final PreparedStatement stmt = con.prepareStatement( "Insert IndexTest Values ( ?, ?, ?, ?, ? )" );
                for (int rowNo=0; rowNo < maxLoopCount && ! getDoExit(); rowNo ++) {
                    int paramNo = 0;
                    paramNo ++;
                    // k1 is the thread name, so these rows never collide with the initial rows or
                    // with another inserter's rows on the primary key (k1, k2, k3, k4).
                    stmt.setString( paramNo, getName() );
                    paramNo ++;
                    stmt.setInt( paramNo, rowNo );
                    paramNo ++;
                    stmt.setInt( paramNo, rowNo );
                    paramNo ++;
                    stmt.setInt( paramNo, rowNo );
                    paramNo ++;
                    stmt.setInt( paramNo, rowNo );
                    
                    stmt.execute();
                    // nextInt(9) yields 0..8: commit with a chance of 1 in 9, rollback 1 in 9, and
                    // otherwise the open transaction keeps growing.
                    final int action = rndGen.nextInt( 9 );
                    switch ( action ) {
                    case 0:
                        System.out.println( getName() + " I: Commit" );
                        con.commit();
                        break;
                    case 1:
                        System.out.println( getName() + " I: Rollback" );
                        con.rollback();
                        break;
                    default:
                        break;
                    }
                }
            } catch ( Exception e ) {
                e.printStackTrace();
                System.out.println( "InserterThread error during execution: " + e + "\n" );
                addExceptionText( "Error in InserterThread", e );
                
            } finally {
                LockFreeCreateIndex.closeConnection( con );
            }
            System.out.println( getName() + " I: Done" );
        }
    }
    
    /** A thread deleting rows.
     * 
     * This is an ordinary implementation of the Thread class.
     * In the thread's only method, it connects to the database
     * and does a number of deletes, according to the given parameter.
     * 
     * During execution, the thread makes random choices for
     * commit or rollback.
     */
    class DeleterThread extends WorkerThread {
        
        private int maxLoopCount;
        private int deletedRowsCount;
        
        public DeleterThread( int maxLoopCount ) {
            this.maxLoopCount = maxLoopCount;
            deletedRowsCount = 0;
        }
        
        public void run() {
            Connection con = null;
            try {                
                con = LockFreeCreateIndex.connect();
                final Random rndGen = new Random();
                
                // Matches rows whose c1, k2, k3 and k4 all equal rowNo, whatever k1 is. For rowNo
                // 7 that hits the initial row "7" and also any inserter row with rowNo 7, so one
                // call may delete several rows.
                final PreparedStatement stmt = con.prepareStatement( "Delete IndexTest where c1 = ? and k2 = ? and k3 = ? and k4 = ?" );
                for (int rowNo=0; rowNo < maxLoopCount && ! getDoExit(); rowNo ++) {
                    int paramNo = 0;
                    paramNo ++;
                    stmt.setInt( paramNo, rowNo );
                    paramNo ++;
                    stmt.setInt( paramNo, rowNo );
                    paramNo ++;
                    stmt.setInt( paramNo, rowNo );
                    paramNo ++;
                    stmt.setInt( paramNo, rowNo );
                    
                    // Also counts deletes that a later rollback undoes, so this is not the net
                    // number of removed rows.
                    deletedRowsCount += stmt.executeUpdate();
                    final int action = rndGen.nextInt( 9 );
                    switch ( action ) {
                    case 0:
                        System.out.println( getName() + " D: Commit" );
                        con.commit();
                        break;
                    case 1:
                        System.out.println( getName() + " D: Rollback" );
                        con.rollback();
                        break;
                    default:
                        break;
                    }
                }
            } catch ( Exception e ) {
                e.printStackTrace();
                System.out.println( "DeleterThread error during execution: " + e + "\n" );
                addExceptionText( "Error in DeleterThread", e );
            } finally {
                LockFreeCreateIndex.closeConnection( con );
            }
            System.out.println( getName() + " deleted " + deletedRowsCount + " rows." );
        }
        
        public int getDeletedRowCount() {
            return deletedRowsCount;
        }
    }

    /** Default value for maximum repetition count.
     */
    private static int maxRepetitionCount = 3;
    
    /** Default value for number of inserter threads.
     */
    private static int inserterCount = 2;
    
    /** Default value for initial table row count.
     */
    private static int initialTableRowCount = 60000;
    
    /** Default value for maximum number of loops in inserter threads.
     */
    private static int inserterMaxLoopCount = 15000;
    
    /** Default value for maximum number of loops in deleter threads.
     */
    private static int deleterMaxLoopCount = 18000;

    /** Minimum number of index log file entries.
     */
    private static int minLogEntryCount = 15;
    
    /* constructor */
    public LockFreeCreateIndex() throws TestDatabaseException, SQLException {
    }

    /**
     * Drops and recreates the test table and fills it with the initial rows.
     * 
     */
    public void prepareTable() throws TestCaseException {
        
        // Runs at the start of every repetition, so each run starts from a fresh table of
        // initialTableRowCount rows.
        Connection con = null;
        try {
            con = connect();
            Statement stmt = con.createStatement();
            // Drop and create table (global temporary table would be nicer...)
            try {
                stmt.execute( "Drop Table IndexTest" );
            } catch ( SQLException e ) {
                // Ignore, this is normal in a new database.
            }
            stmt.execute( "Create Table IndexTest ( k1 char(150), k2 char(100), k3 char(150), k4 char(5), c1 char(20), primary key (k1, k2, k3, k4) )" );
            con.commit();
            
            PreparedStatement prepStmt = con.prepareStatement( "Insert IndexTest Values ( ?, ?, ?, ?, ? )" );
            for (int rowNo=0; rowNo < initialTableRowCount; rowNo ++) {
                int paramNo = 0;
                paramNo ++;
                // All five columns hold the same number. That is what lets the deleter's "c1 = k2
                // = k3 = k4 = rowNo" condition match the initial rows.
                prepStmt.setString( paramNo, Integer.toString( rowNo ) );
                paramNo ++;
                prepStmt.setString( paramNo, Integer.toString( rowNo ) );
                paramNo ++;
                prepStmt.setString( paramNo, Integer.toString( rowNo ) );
                paramNo ++;
                prepStmt.setString( paramNo, Integer.toString( rowNo ) );
                paramNo ++;
                prepStmt.setString( paramNo, Integer.toString( rowNo ) );
                prepStmt.addBatch();
            }
            // All initial rows go in as one batch with a single commit.
            prepStmt.executeBatch();
            con.commit();
            
        } catch ( Exception e ) {
            throw new TestCaseException( "prepare failed:" + e.toString() );
        } finally {
            closeConnection( con );
        }
    }

    /**
     * The real test is here. This method will be execute by the test driver.
     * 
     */
    public void run() {

        // Fetch parameters
        maxRepetitionCount = getParameterInt( "MaximumRepetitionCount", maxRepetitionCount );
        inserterCount = getParameterInt( "NoOfInserterThreads", inserterCount );
        initialTableRowCount = getParameterInt( "NoOfTableRows", initialTableRowCount );
        inserterMaxLoopCount = getParameterInt( "NoOfInserterThreadLoops", inserterMaxLoopCount );
        deleterMaxLoopCount = getParameterInt( "NoOfDeleterThreadLoops", deleterMaxLoopCount );
        // Not read from the parameters. Runs count as good only above this value, so exactly 15
        // entries still triggers a repeat.
        minLogEntryCount = 15;
        
        addMessage( "run", 'I', "LockFreeCreateIndex V" + VERSION + "." );

        int repetitionNo = 0;
        int logFileEntryCount = 0;
        try {
            for ( ; repetitionNo < maxRepetitionCount; repetitionNo ++ ) {

                addMessage( "run", 'I', "Parameters for current run:\nrun no " + ( repetitionNo+1 ) + "\ntable rows: " + initialTableRowCount + "\ndeleter loop count: " + deleterMaxLoopCount );
                
                prepareTable();
                
                // Used to collect all threads.
                AbstractList threadList = new ArrayList( 10 );

                // Start workers. Note the start order.
                addMessage( "run", 'I', "Starting threads..." );
                
                WorkerThread createIndexThread = new CreateIndexThread();
                SupervisorThread supervisorThread = new SupervisorThread();
                
                for (int testNo=1; testNo <= inserterCount; testNo ++) {
                    Thread inserterThread = new InserterThread( inserterMaxLoopCount );
                    threadList.add( inserterThread );
                    inserterThread.start();
                }
                
                // The supervisor starts before CREATE INDEX so the polling covers the whole index
                // build.
                supervisorThread.start();
                
                createIndexThread.start();
                
                // The deleter starts after CREATE INDEX has been started, so its deletes are meant
                // to overlap the index build.
                Thread deleterThread = new DeleterThread( deleterMaxLoopCount );
                deleterThread.start();
                threadList.add( deleterThread );
                
                // Wait for CREATE INDEX thread to finish.
                // Then tell other threads to stop.
                addMessage( "run", 'I', "Waiting for CreateIndexThread to finish..." );
                // The end of CREATE INDEX ends the run. The supervisor is stopped first, then the
                // inserters and the deleter.
                createIndexThread.join();
                supervisorThread.setDoExit();
                
                if ( createIndexThread.getErrorText() != null ) {
                    addMessage( "run", 'E', "Thread exited with error:\n" + createIndexThread.getErrorText() );
                }
                
                addMessage( "run", 'I', "Waiting for worker threads to finish..." );
                
                Iterator listIt = threadList.iterator();
                while ( listIt.hasNext() ) { 
                    WorkerThread thread = (WorkerThread) listIt.next();
                    thread.setDoExit();
                }
                
                // All stop flags are set before the first join, so no worker keeps running while
                // another is being joined.
                listIt = threadList.iterator();
                while ( listIt.hasNext() ) { 
                    WorkerThread thread = (WorkerThread) listIt.next();
                    thread.join();
                    if ( thread.getErrorText() != null ) {
                        addMessage( "run", 'E', "Thread exited with error:\n" + thread.getErrorText() );
                    }
                }

                supervisorThread.join();
                logFileEntryCount = supervisorThread.getLogFileEntryCount();

                // A good run ends the loop. Otherwise the last run's count is kept for the final
                // message.
                if ( logFileEntryCount > minLogEntryCount ) {
                    break;
                }
                else {
                    // A bad run, too few indexlog entries.
                    addMessage( "run", 'I', "This run had less than " + minLogEntryCount + " entries in the index log file." );

                    // Increase the table size for next run, so it will take more time on the same machine.
                    System.out.println( "Preparing next run..." );
                    // With the defaults the table grows 60000, 120000, 240000 rows and the deleter
                    // loops 18000, 36000, 72000 over three runs. The inserter loop count is not
                    // raised.
                    initialTableRowCount = initialTableRowCount * 2;
                    deleterMaxLoopCount = deleterMaxLoopCount * 2;
                }
            }

            // Done.           
            if ( logFileEntryCount > minLogEntryCount ) {
                addMessage( "run", 'I', "Indexlog file had at least " + logFileEntryCount + " entries." );
            }
            else {
                addMessage( "run", 'W', "Index log file had only " + logFileEntryCount + " entries or could not be found.\n" + "Maybe your test box is too fast for this test.\n" + "Try increasing the table row count." );                      
            }

            // Verifies only the index left by the last run, after the loop has ended.
            verifyIndex();
            
        } catch ( Exception e ) {
            e.printStackTrace();
            System.out.println( "failed: " + e + "\n" );
            addMessage( "run", 'E', "failed: " + e );
        }
    }
    
    /**
     * A value after '=' that is not an integer throws NumberFormatException. The catch in run()
     * reports it as a run error, with no verify message.
     */
    private void verifyIndex() throws NumberFormatException  {
        
        addMessage( "verify", 'I', "Now verifying index integrity, stand by..." );        

        final String dbUser = getUser();
        final String dbmResult = executeDBMCmd( "db_execute diagnose index " + dbUser + ".indextest.c1" );
        boolean verifyOk = true;

        // Every value following a '=' up to the end of its line must be zero.
        int eolIdx = 0;
        int eqIdx = 0;
        // Only the first '=' on each line is checked, because the search resumes after the line
        // end. For "x = 0\n" the parsed value is 0.
        while ( (eqIdx = dbmResult.indexOf( '=', eqIdx )) != -1 ) {
            eolIdx = dbmResult.indexOf( '\n', eqIdx + 1 );
            final int deltaVal = Integer.parseInt( dbmResult.substring( eqIdx + 1, eolIdx ).trim() );
            if ( deltaVal != 0 ) {
                verifyOk = false;
                break;
            }
            eqIdx = eolIdx + 1;
        }
        
        if ( verifyOk ) {
            addMessage( "verify", 'I', "Index verification successful:\n" + dbmResult );
        }
        else {
            addMessage( "verify", 'E', "Error during index verification:\n" + dbmResult );                
        }
    }
    
    /**
     * Execute a DBM command by OPENing a DBMServer from PowerToys.
    * Return the result of the command.
    * 
     * Pre-Requisites:<br>
     * installed powertoys<br>
    */  
    public String executeDBMCmd(String pCmd){
        DBM dBMan = null;
        String logon = "";
        String mHost = "";
        String mName = "";
        
        try {
            dBMan = null;
            mHost = getDatabase().getHost();
            mName = getDatabase().getName();
            int mPort = getDatabase().getPort();
            // Address is "host:port"; mName selects the database on that server.
            dBMan = DBM.dbDBM( mHost + ":" + mPort, mName );
            logon = "USER_LOGON ";
            logon +=    getDatabase().getDBMUser() + ",";
            logon +=    getDatabase().getDBMPassword();
            // The logon must precede the command on the same DBM session.
            dBMan.cmd (logon);
            return dBMan.cmd(pCmd);
        }
        catch ( Exception e ) {
            System.out.println( "Could not execute: " + pCmd );
            System.out.println( "Exception: " + e.toString() + "\n" + e.getClass() );
            addMessage("executeDBMCmd()", 'E', "Command failed: " + pCmd + "\nException: " + e.toString());
            // Any failure yields the literal "error" instead of an exception; the details go to
            // the message log.
            return "error";
        }
        finally {
            if ( dBMan != null ) {
                try {
                    dBMan.release();
                } catch ( Exception e ) {
                    // Session is gone already.
                }
            }
        }
    }
    
    /**
     * Drops the test table after the run.
     */
    public static void cleanUp() throws TestCaseException {
        // Failures are swallowed, so cleanUp never throws despite its signature.
        Connection con = null;
        try {
            con = connect();
            final Statement stmt = con.createStatement();
            stmt.execute( "Drop Table IndexTest" );
            con.commit();
        } catch ( Exception e ) {
            // This results in a leaked table. No need to signal this.
        } finally {
            closeConnection( con );
        }
    }
}
