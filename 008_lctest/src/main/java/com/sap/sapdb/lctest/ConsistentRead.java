package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.DirectoryCleaner;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

/**
 *
 * liveCache.consistent.TEST
 * 
 * This test checks the consistency of the live cache, especially
 * COM objects. There are a number of objects stored in the live cache.
 * These objects form lists. These lists are changed and read
 * by reader and writer actors running in parallel.
 * All operations are done using DBProcedures.
 *
 **/

public class ConsistentRead extends LiveCacheMaster {

    // Mastervariables (read from the test parameters)
    private static  int                 mNumberOfLists;
    private static  int                 mNumberOfReaders;
    private static  int                 mNumberOfWriters;
    private static  int                 mNumberOfSQLActors;
    private static  int                 mMaximumRuntime; 
    private static  int                 mMaximumLoops;
    private static  boolean             mRunDbAnalyzer = true;
    private static  Connection          mCleanupConnection;
    private static  DirectoryCleaner    mDirectoryCleaner = null;
            
    // Live cache variables
    private Connection      mConnection    = null;
    private TestStatement   mStatement     = null;
    private static final String sVersion   = "6.5";


    public ConsistentRead() throws TestDatabaseException, SQLException {
    }

    /* Ask the actors to stop and return the time of the request
     */
    private Date attemptActorsStop(TestActor[] Actors) {
        // This only asks each actor to stop. The returned time starts the 5 second grace period in
        // run before actors are interrupted.
        for (int i = 0; i < Actors.length; ++i) {
            Actors[i].shouldStop();           
        }
        return new Date();
    }

    /**
     * Creates and starts all actors and returns an array with the running actors.
     **/
    TestActor[] createActors() throws Exception {
        int j=0;
        TestActor[] Actors = new TestActor[mNumberOfReaders+mNumberOfWriters+mNumberOfSQLActors];

        // !!!!!! attention the order of the actors in the Actor[] is important for the combinations
        // of object and actors !!!!!!
        for (int i = 0; i < mNumberOfReaders; ++i, ++j) {
            Actors[j] = new LiveCacheReader();
            Actors[j].setMaster(this);
            ((LiveCacheReader)Actors[j]).setCycleNumber(mMaximumLoops);
            Actors[j].setTitle("Reader" + i);
        }
        for (int i = 0; i < mNumberOfWriters; ++i, ++j) {
            Actors[j] = new LiveCacheWriter();
            Actors[j].setMaster(this);
            ((LiveCacheWriter)Actors[j]).setCycleNumber(mMaximumLoops);
            Actors[j].setTitle("Writer" + i);
        }
        mTables = new SQLTableDescriptor[mNumberOfSQLActors];
        mTables_Fallback = new SQLTableDescriptor[mNumberOfSQLActors];
        for (int i = 0; i < mNumberOfSQLActors; ++i, ++j) {
            mTables[i] = new SQLTableDescriptor();
            mTables_Fallback[i] = new SQLTableDescriptor();
            Actors[j] = new SQLWriter();
            Actors[j].setMaster(this);
            SQLActor.setCycleNumber(mMaximumLoops);
            Actors[j].setTitle("SQLWriter" + i);
        }
        // Actors are started only after all of them are created and configured.
        for (int i=0; i < Actors.length; ++i) {
            Actors[i].start();
        }
        return Actors;
    }

    
    /**
     * Creates the required database procedures.
     */
    private static void createDBProcedures() throws TestCaseException {
        Connection con = null;
        TestStatement stmt = null;
        final int ExecMode = 1;
        try {
            con = getDatabase().connect(getDatabase().getUser(),
                    getDatabase().getPassword());
            stmt = new TestStatement(null, con);

            // Create consistent package
            try {
                // Kernels from release 7.4.4 on get the package created from a file; older ones
                // get it by the name "liveCache.consistent.TEST". A failure reading the version is
                // rethrown with a message naming the package.
                if (TestDriver.compareRelease(((TestDatabaseSap)TestCase.getDatabase()).getKernelVersion(), ">=", "7.4.4")) {
                    DBProcedure.createPackageWithFile(stmt, "consistent", "consistent");
                }
                else {
                    DBProcedure.createPackage(stmt, "consistent", "liveCache.consistent.TEST", ExecMode);
                }
            } catch (TestDatabaseException tde) {
                throw new TestDatabaseException(tde, "Could not retrieve kernel version for creation of package 'consistent'");
            }
            
            DBProcedure.create(stmt, "LIST_INIT", "consistent", ExecMode);
            DBProcedure.create(stmt, "LIST_EXIT", "consistent", ExecMode);
            DBProcedure.create(stmt, "LIST_READ", "consistent", ExecMode);
            DBProcedure.create(stmt, "LIST_CREATE", "consistent", ExecMode);
            DBProcedure.create(stmt, "LIST_UPDATE", "consistent", ExecMode);
            DBProcedure.create(stmt, "LIST_INSERT", "consistent", ExecMode);
            DBProcedure.create(stmt, "LIST_DELETE", "consistent", ExecMode);
            DBProcedure.create(stmt, "LIST_REMOVE", "consistent", ExecMode);
            DBProcedure.create(stmt, "LIST_LOCK", "consistent", ExecMode);
            DBProcedure.create(stmt, "LIST_CONSISTENT", "consistent", ExecMode);
            DBProcedure.create(stmt, "CREATE_CURRENT_SCHEMA", "consistent", ExecMode);
            DBProcedure.create(stmt, "SET_CURRENT_SCHEMA", "consistent", ExecMode);
            DBProcedure.create(stmt, "DROP_CURRENT_SCHEMA", "consistent", ExecMode);
            DBProcedure.create(stmt, "CLASS_REGISTER", "consistent", ExecMode);
            // Exceptions are off only for the drop, so a missing schema does not fail setup. They
            // are back on for the create and the class registration, so a failure there aborts.
            stmt.enableExceptions(false);
            stmt.execute("CALL DROP_CURRENT_SCHEMA('testteam')");
            stmt.enableExceptions(true);
            stmt.execute("CALL CREATE_CURRENT_SCHEMA('testteam')");
            stmt.execute("CALL CLASS_REGISTER");
            con.commit();
        } catch (Exception e) {
            // Any failure is logged and turned into a TestCaseException, so prepare stops before
            // the directory cleaner and the cleanup connection are set up.
            addGlobalMessage("DPProc registration", 'E', "SQL Error while registering DBProcedures: " + e.getMessage());
            throw new TestCaseException("ConsistentRead.createDBProcedures() failed");
        } finally {
            // Errors while closing are ignored, so they never hide the exception from the try
            // block.
            try {
                stmt.close();
                con.close();
            } catch (Exception ignore) {}
        }
    } // createDBProcedures()
    
    
    /**
     * this is called by TestMaster after the test run to clean up the database:
     * stops the directory cleaner and drops the test schema
     */
    public static void cleanUp() throws TestCaseException {
        TestStatement stmt = null;
        // The directory cleaner is stopped before the schema is dropped, even if the drop then
        // fails.
        if (mDirectoryCleaner != null) {
            mDirectoryCleaner.stop();
        }

        try {
            stmt = new TestStatement(null, mCleanupConnection);
            if (stmt != null) {
                stmt.execute("CALL DROP_CURRENT_SCHEMA('testteam')");
            }
        } catch (Exception e){
            // SQL errors are never rethrown. -904 and -907 get an info message and all other SQL
            // errors pass silently. Any other exception fails the cleanup after the finally block
            // has run.
            if (e instanceof SQLException) {
                // other SQL errors are ignored
                if ((((SQLException)e).getErrorCode() == -904) ||
                        (((SQLException)e).getErrorCode() == -907)) {
                    addGlobalMessage("cleanup", 'I', "Database full; can not connect to delete objects.\n"+ e.getLocalizedMessage());
                }
            } else {
                addGlobalMessage("cleanup", 'E', "Error during cleanup: " + e.getMessage());
                throw new TestCaseException("Error during cleanup: "+e.getMessage());                
            }
        } finally {
            // Errors while closing the statement, rolling back or closing the connection are
            // ignored.
            try {
                stmt.close();
                mCleanupConnection.rollback();
                mCleanupConnection.close();
            } catch (Exception ignored) {}
        }
    }

    /**
     * this is called to delete all objects from the data cache
     */
    private void deleteObjects() {

        System.out.println("Call of 'deleteObjects()'...");
        CallableStatement stm = null;
        try {
            // set the schema
            mStatement.close();
            mStatement = new TestStatement(this, mConnection);
            // The statement is recreated here and the schema is set again before LIST_EXIT is
            // called.
            mStatement.execute("CALL SET_CURRENT_SCHEMA('testteam')");

            // call the exit method
            mConnection.commit();
            stm = mConnection.prepareCall("CALL LIST_EXIT(?)");
            stm.registerOutParameter(1, Types.INTEGER);
            stm.execute();
            // The single OUT parameter of LIST_EXIT holds the number of deleted objects and is
            // only used for the report.
            int NumberOfObjects = stm.getInt(1);
            addGlobalMessage("internal object deletion", 'I', "Number of deleted objects: " + NumberOfObjects);
            stm.close();
            mConnection.commit();

        } catch (SQLException e) {
            if ((e.getErrorCode() == -51) ||
                    (e.getErrorCode() == 700) ||
                    (e.getErrorCode() == -904) ||
                    (e.getErrorCode() == -907)) {
                // the error code -51 is thrown when there is nomore space left
                // the error code 700 is thrown when the java stack is empty
                // the error code -904 and -907 are thrown when the database is full
                // that means the objects do not have to be deleted and the error
                // message is ignored
            } else {
                addGlobalMessage("Object deletion", 'E', "Error while deleting objects: " + e.getMessage() );
            }
        } finally {
            if (stm != null) {
                try {
                    stm.close();
                } catch (SQLException ignore) {}
            }
        }
    }

    /**
     * Enforce the stop of all running actors that are still running
     */
    private void forceActorsStop(TestActor[] Actors) {
        for (int i = 0; i < Actors.length; ++i) {
            Actors[i].interrupt();
        }
    }

    /**
     * Return the number of lists that are used during the test run
     */
    public int getNumberOfLists() {
        return mNumberOfLists;
    }

    /**
     * Initialize the lists in the database and create the list descriptors
     */
    private boolean initializeLists() {

        CallableStatement stm = null;
        try {
            try {
                stm = mConnection.prepareCall("CALL LIST_INIT");
                stm.execute();
                stm.close();
            } catch (SQLException e) {
                // A -51 from LIST_INIT is treated as success, so the list descriptors are still
                // created and the actors still run.
                if (e.getErrorCode() == -51) {
                    // the error code -51 is thrown when there is nomore space left
                    // and is ignored here
                } else {
                    throw e;
                }
            }
        } catch (SQLException e) {
            addGlobalMessage("Object creation", 'E', "Error while creating COM objects: " + e.getMessage() );
            return false;
        } finally {
            if (stm != null) {
                try {
                    stm.close();
                } catch (SQLException ignore) {}
            }
        }
        // There is one descriptor per list. readParameters guarantees mNumberOfLists is at least
        // 1.
        mLists = new ListDescriptor[mNumberOfLists];
        for (int i = 0; i < mNumberOfLists; ++i) {
            mLists[i] = new ListDescriptor();
        }

        return true;
    }
    
    /**
     * returns the maximum runtime in milliseconds, or 0 if no 
     * maximum is set via mMaximumRuntime.
     */
    public static long getTimeout() {
		// mMaximumRuntime is given in minutes, add 5 minutes
		return (mMaximumRuntime == -1) ? 0 : (60000 * (mMaximumRuntime + 5));
    }  
    
    /**
     * prepare test case
     */
    public static void prepare() throws TestCaseException {
        // Parameters are read and validated first, so invalid settings abort before anything is
        // created in the database.
        readParameters();
        printParameters();
        createDBProcedures();
        try {
            TestDatabase db = getDatabase();
            if(db.isSap()) {
                // Only SAP databases get a directory cleaner, watching the run directory for files
                // matching "autosave.*".
                mDirectoryCleaner = new DirectoryCleaner(
                    new File(( (TestDatabaseSap) db).getRunDir()),
                    "autosave.*", 300000);
            }
        }
        catch(Exception ex) {
            // A failing directory cleaner is only a warning; the test still runs.
            addGlobalMessage("DirectoryCleaner", 'W', "Can't start DirectoryCleaner: <"+ex.getMessage()+">");
        }
        if (mDirectoryCleaner != null) {
            mDirectoryCleaner.start();
        }

        try {
            // A failing cleanup connection is only a warning and does not stop prepare.
            mCleanupConnection = getDatabase().connect(getDatabase().getUser(),  getDatabase().getPassword());
        } catch (Exception ex2) {
            addGlobalMessage("CleanUpConnection", 'W', 
                    "Can not initialize cleanup connection: <"+ex2.getMessage()+">");
        }  


    }

    /**
     * prints the Parameters for the test
     */
    private static void printParameters() throws TestCaseException {
        printInfo("ConsistentRead", "Starting ConsistentRead " + sVersion);
        printInfo("ConsistentRead", "Number of OMS lists            = " + mNumberOfLists);
        printInfo("ConsistentRead", "Number of OMS updaters         = " + mNumberOfWriters);
        printInfo("ConsistentRead", "Number of OMS readers          = " + mNumberOfReaders);
        printInfo("ConsistentRead", "Number of SQL actors           = " + mNumberOfSQLActors);
        if (mMaximumRuntime == -1) 
            printInfo("ConsistentRead", "Maximum runtime                = infinite");
        else 
            printInfo("ConsistentRead", "Maximum runtime                = " + mMaximumRuntime + " min");
        if (getParameterInt("MaximumLoops", -1) == -1) 
            printInfo("ConsistentRead", "Maximum loops                  = infinite");
        else 
            printInfo("ConsistentRead", "Maximum loops                  = " + getParameterInt("MaximumLoops", -1) + " min");
        printInfo("ConsistentRead", "Maximum OMS list length        = " + getParameterInt("MaxListLength", 10));
        printInfo("ConsistentRead", "Maximum variable object length = " + getParameterInt("VarMaxLength", 10));
        printInfo("ConsistentRead", "Insert operations              = " + getParameterInt("InsertPercentage", 33) + " %");
        printInfo("ConsistentRead", "Update operations              = " + getParameterInt("UpdatePercentage", 33) + " %");
        printInfo("ConsistentRead", "Delete operations              = " + getParameterInt("DeletePercentage", 33) + " %");
        printInfo("ConsistentRead", "Subtrans propability           = " + getParameterInt("SubtransactionPercentage", 33) + " %");
        printInfo("ConsistentRead", "Subtrans commit propability    = " + getParameterInt("SubtransCommitPercentage", 50));
        printInfo("ConsistentRead", "TraceLoops                     = " + mTraceLoops);
        printInfo("ConsistentRead", "Run dbanalyzer                 = " + mRunDbAnalyzer);
    }

    /**
     * Read the Parameters for the test.
     */
    private static void readParameters() throws TestCaseException {
        mTraceOn             = getParameterBoolean("TraceOn", false);
        mTraceLoops          = getParameterInt("TraceLoops", 500);
        mNumberOfLists       = getParameterInt("NumberOfLists", 1);
        mRunDbAnalyzer        = getParameterBoolean("RunDBAnalyzer", true);
        mNumberOfReaders     = getParameterInt("NumberOfReaders", 1);
        mNumberOfWriters     = getParameterInt("NumberOfWriters", 1);
        mNumberOfSQLActors   = getParameterInt("NumberOfSQLActors", 0);
        mMaximumLoops        = getParameterInt("MaximumLoops", -1);
        // The runtime is in minutes; -1 means no runtime limit.
        mMaximumRuntime      = getParameterInt("MaximumRuntime", 45);  
        mRandomSeed          = getParameterInt("RandomSeed", -1);
        // -1 leaves the actors' random seed unset.
        if (mRandomSeed != -1) {
            LiveCacheActor.setRandomSeed(mRandomSeed);
        }

        // check the read parameters
        if (mNumberOfLists < 1) {
            throw new TestCaseException("Illegal number of Objects: " + mNumberOfLists + ". Has to be at least 1");
        }
        // At least one limit is required. MaximumLoops of 1 or more, or MaximumRuntime of 0 or
        // more, passes. Both at -1 is rejected.
        if ((mMaximumLoops < 1) && (mMaximumRuntime < 0)) {
            throw new TestCaseException("You have to define either MaximumLoops or MaximumRuntime");
        }
    }

    /**
     * Run the whole testcase.
     * First connect to the database. Then create the actors and
     * wait until all of the actors are finished.
     * Then report the state of the actors to the test administration.
     * At last print out the list info and delete the objects.
     */
    public void run() {

        int                 NumberOfRunningActors=0;
        TestActor           Actors[];
        Date                StartTime;
        boolean             Finished = false;
        boolean             AttemptToStop = false;
        Date                AttemptToStopTime = null;

        try {

            // A failing analyzer start is logged as an error, but the test still runs.
            if (mRunDbAnalyzer) {
                try {
                    System.out.println("Try to start the MaxDB Database Analyzer ...");
                    ((TestDatabaseSap)getDatabase()).executeDBMcmd("dban_start -t 15");
                } catch (TestDatabaseException tdb) {
                    addGlobalMessage(getTestClassId(), 'E', 
                            "Try to execute the command: 'dban_start -t 15' and got: \n" +
                            tdb.getLocalizedMessage());
                    tdb.printStackTrace();
                }
            }

            // now begin the work of this main method
            System.out.println("Run test ...");
            // Connect to the database
            mConnection = getDatabase().connect(getUser(), getPassword());
            mStatement = new TestStatement(this, mConnection);
            mStatement.execute("CALL SET_CURRENT_SCHEMA('testteam')");

            // Init the lists
            if(!initializeLists()) {
                // Returns before any actor is created, so deleteObjects is not called either.
                return;
            }

            // Commits the list initialization before any actor is started.
            mConnection.commit ();

            // generate the list of actors and run them as threads
            Actors = createActors();

            // store the start time, necessary for test runs with a maximum runtime
            StartTime = new Date();

            // if there are Actors left, we have to continue
            while (!Finished){
                if (!AttemptToStop) {
                    if (mMaximumRuntime != -1) {
                        // Elapsed time is truncated to whole minutes, so with MaximumRuntime 45 a
                        // run of 44 min 59 s gives 44 and keeps going; the stop is requested at
                        // the first poll after 45 full minutes.
                        long TimeDiff = (new Date().getTime() - StartTime.getTime() )/1000/60;
                        if ((TimeDiff >= mMaximumRuntime)) {
                            AttemptToStop = true;
                            AttemptToStopTime = attemptActorsStop(Actors);
                        }
                    }
                } else {
                    // Measured from the stop request, not from the start. Once more than 5000 ms
                    // have passed, every later 300 ms poll interrupts all actors again until none
                    // is running.
                    long TimeDiff = new Date().getTime() - AttemptToStopTime.getTime();
                    // wait only 5 seconds for an actor to do his work, then force him to stop.
                    if ( TimeDiff > 5000) {
                        forceActorsStop(Actors);
                    }
                }

                NumberOfRunningActors = 0;
                for (int i = 0; i < Actors.length; ++i) {
                    // If an actor has stopped with an error, the others are asked to stop.
                    if (Actors[i].isRunning()) {
                        NumberOfRunningActors++;
                    } else if (!AttemptToStop) {
                        if (Actors[i].hasError()) {
                            AttemptToStop = true;
                            AttemptToStopTime = attemptActorsStop(Actors);
                        }
                    }
                }
                // The loop ends only when no actor reports isRunning; without a runtime limit and
                // without an error, this depends on the actors finishing their cycles.
                if (NumberOfRunningActors == 0) {
                    Finished = true;
                } else {
                    // no need to check more often as 300 ms...
                    Thread.sleep(300);
                }
            }

            // collect the results of the Actors
            for (int i = 0; i < Actors.length; ++i) {
                if (Actors[i].hasError()) {
                    addGlobalMessage(Actors[i].getTitle(), 'E', Actors[i].getStatusMessage());
                } else {
                    addGlobalMessage(Actors[i].getTitle(), 'I', Actors[i].getStatusMessage());
                }
            }
            printListInfos();

            // Objects are deleted only after the actor results and list infos are reported.
            deleteObjects();

            if (mRunDbAnalyzer) {
                System.out.println("Try to analyze the state of the MaxDB Database Analyzer and stop the program if necessary ...");
                try {
                    String dbmcliOutput = ((TestDatabaseSap)getDatabase()).executeDBMcmd("dban_state");
                    // The analyzer is taken as running only if the dban_state output contains
                    // "INFO 13". Only then is it stopped; otherwise an error is reported.
                    if (dbmcliOutput.indexOf("INFO 13") != -1) {
                        addGlobalMessage(this.getTestClassId(), 'I', "MaxDB Database Analyzer was running. \n" +
                                dbmcliOutput);
                        dbmcliOutput = ((TestDatabaseSap)getDatabase()).executeDBMcmd("dban_stop");
                    } else addGlobalMessage(this.getTestClassId(), 'E', "MaxDB Database Analyzer was not running.\n" +
                            dbmcliOutput);
                } catch (TestDatabaseException tdb) {
                    addGlobalMessage(getTestClassId(), 'E', 
                            "Try to execute the command: 'dban_state' or 'dban_stop' and got: \n" +
                            tdb.getLocalizedMessage());
                    tdb.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any exception ends the run with an error message.
            addGlobalMessage("ConsistentRead", 'E', e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (mConnection != null) mConnection.close();
            } catch (SQLException ignored) {}
        }
    } // run

}
