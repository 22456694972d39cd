/*
 * Runs a multi-user crash and recovery test against the database. prepare() must run first: it
 * fills the static settings from test parameters, prints them and, unless OltpOnly is set,
 * registers the 'consistent' procedures and recreates the 'testteam' schema. run() opens a
 * connection and sets up list and table descriptors. It then starts reader, writer and SQL actor
 * threads plus a killer thread, and polls them once a second until every actor has stopped. If the
 * killer completed a database shutdown, run() checks the data, restarts the database and has each
 * actor verify consistency; afterwards it reports, deletes leftover objects and drops the SQL
 * tables.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Execute;

import java.io.File;
import java.io.FileWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

public class MultiUserRecovery extends LiveCacheMaster
{
	/**
	 * Static settings filled by readParameters() during prepare(); run() and createActors() read
	 * them, so prepare() must be called before run().
	 */
	private static int mNumberOfLists;
	private static int mNumberOfReaders;
	private static int mNumberOfWriters;
	private static int mNumberOfSQLActors;
	private static int mMaximumRuntime;
	private static int mMaximumLoops;
	private static int mNumberOfTables;
	private static int mRandomSeed;
	private static boolean mTwoPhaseCommit;
	/**
	 * When true, procedure registration, schema selection, list initialization and object deletion
	 * are all skipped, leaving only the SQL side of the test.
	 */
	public static boolean mOltpOnly;

	/**
	 * Opened at the start of run() and closed in its finally block; initializeLists() and
	 * deleteObjects() use it, so they only work while run() is active.
	 */
	private Connection      mConnection = null;
	private TestStatement   mStatement = null;
	/**
	 * Shown in the startup banner printed by printParameters().
	 */
	private static final String sVersion = "7.5";
   
	public MultiUserRecovery()
		throws  TestDatabaseException, SQLException 
	{
		
	}

	/**
	 * Asks each actor to stop cooperatively and returns the time of the request; run() compares
	 * later times against it and switches to interrupts after 5 seconds. The overloads differ only
	 * in the array type.
	 */
	private Date attemptActorsStop(LiveCacheActor[] Actors)  {
		for (int i = 0; i < Actors.length; i++) {
			Actors[i].shouldStop();
		}
		return new java.util.Date();
	}  

	private Date attemptActorsStop(SQLActor[] Actors)  {
		for (int i = 0; i < Actors.length; i++) {
			Actors[i].shouldStop();
		}
		return new java.util.Date();
	}  

	private Date attemptActorsStop(TestActor[] Actors)  {
		for (int i = 0; i < Actors.length; i++) {
			Actors[i].shouldStop();
		}
		return new java.util.Date();
	}  

	/**
	 * All actors share one array, and j keeps counting across the three loops, so readers fill the
	 * first slots, writers the next and SQL writers the last. With 2 readers, 2 writers and 3 SQL
	 * actors, slots 0-1 are readers, 2-3 writers and 4-6 SQL writers. Threads are started only
	 * after every slot is filled.
	 */
	TestActor[] createActors() throws Exception {
        
		int j = 0;

		TestActor[] Actors = 
			new TestActor[mNumberOfReaders + mNumberOfWriters + mNumberOfSQLActors];

		for (int i = 0; i < mNumberOfReaders; i++,j++) {
			Actors[j] = new LiveCacheReader();
			Actors[j].setMaster(this);
			((LiveCacheReader) Actors[j]).setCycleNumber(mMaximumLoops);
			Actors[j].setTitle("Reader" + i + "   ");
		}

		for (int i = 0; i < mNumberOfWriters; i++, j++) {
			Actors[j] = new LiveCacheWriter();
			Actors[j].setMaster(this);
			((LiveCacheWriter) Actors[j]).setCycleNumber(mMaximumLoops);
			Actors[j].setTitle("Writer" + i + "   ");
		}
	
		for (int i = 0; i < mNumberOfSQLActors; i++, j++) {
			Actors[j] = new SQLWriter();
			Actors[j].setMaster(this);
			// The cycle number is set through a static call on SQLActor, so it is set for the
			// class rather than per instance; every iteration writes the same value.
			SQLActor.setCycleNumber(mMaximumLoops);
			Actors[j].setTitle("SQLWriter" + i);
		}
	
		for (int i = 0; i < Actors.length; i++) {
			Actors[i].start();
		}
		
		return Actors;
	}

	/**
	 * Connects as the test user, creates the 'consistent' package, registers its procedures,
	 * recreates the 'testteam' schema and registers classes, then commits. Any failure is logged
	 * as a global error and turned into a TestCaseException, which aborts prepare().
	 */
	private static void createDBProcedures() throws TestCaseException 	{
		
		Connection   con = null;
		TestStatement stmt = null;
		int ExecMode = 1;

		try {
			con = getDatabase().connect(getDatabase().getUser(), getDatabase().getPassword());
			stmt = new TestStatement(null, con);
			try {
				// Kernels at 7.4.4 or later get the package from a file; older kernels use
				// createPackage with a named entry. A failure to read the version is rethrown with
				// context and then caught by the outer handler like any other error.
				if (TestDriver.compareRelease( 
					((TestDatabaseSap)TestCase.getDatabase()).getKernelVersion(), 
					">=", "7.4.4")) 
				{
					DBProcedure.createPackageWithFile(stmt, "consistent", "consistent");
				} else {
					DBProcedure.createPackage(stmt, "consistent", "liveCache.consistent.TEST", ExecMode);
				}
			} catch (TestDatabaseException e) {
				throw new TestDatabaseException(e, "Could not retrieve kernel version for creation of package 'consistent'");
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
			
			// Exceptions are off for the drop so that a schema that does not exist yet does not
			// abort setup. They are turned back on so that failures in create and register still
			// surface.
			stmt.enableExceptions(false);
			stmt.execute("CALL DROP_CURRENT_SCHEMA('testteam')");
			stmt.enableExceptions(true);
			stmt.execute("CALL CREATE_CURRENT_SCHEMA('testteam')");
			stmt.execute("CALL CLASS_REGISTER");
			
			con.commit();
		} catch (Exception e) {
			addGlobalMessage("DPProc registration", 'E', 
				"SQL Error while registering DBProcedures: " + e.getMessage());

			throw new TestCaseException("ConsistentRead.createDBProcedures() failed"); 
		} finally {
			// If connect() failed, stmt is still null; the resulting exception is swallowed here,
			// so the TestCaseException from the catch block is what propagates.
			try { 
				stmt.close();
				con.close(); 
			} catch (Exception e) { }
			
		}
	}

	/**
	 * Starts one LiveCacheKiller thread; run() later reads its status to learn whether it shut the
	 * database down during the test.
	 */
	LiveCacheActor createKiller() throws Exception  {
        
		LiveCacheActor Actor = new LiveCacheKiller();
		Actor.setMaster(this);
		Actor.setTitle("Killer");      
		Actor.start();

		return Actor;
	}

	/**
	 * Selects the schema, then calls LIST_EXIT and reads the count of deleted objects from its
	 * integer out parameter. It then drops the 'consistent' package through the shared mStatement.
	 * Errors -51 and 700 are ignored silently; any other SQLException is logged but not rethrown.
	 */
	private void deleteObjects() {
		
		CallableStatement stm = null;
		try {
			stm = mConnection.prepareCall("CALL SET_CURRENT_SCHEMA('testteam')");
			stm.execute();
			stm.close();

			stm = mConnection.prepareCall("CALL LIST_EXIT(?)");
			stm.registerOutParameter(1, java.sql.Types.INTEGER);
			stm.execute();
			int NumberOfObjects = stm.getInt(1);
			this.printTrace("Number of deleted objects: " + NumberOfObjects);

			mStatement.execute("drop package consistent");
						
		} catch (SQLException e) {
			if (  (e.getErrorCode() != -51)
				   &&(e.getErrorCode() != 700))
			{
				addGlobalMessage("Object deletion", 'I',
								 "Try to delete all still existing objects from the livecache; but:");
				addGlobalMessage("Object deletion", 'E', "Error while deleting objects: " + e.getMessage() + " " + e.getClass());
			}
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (SQLException e) { }
		}
	}

	/**
	 * Uses a separate DBA connection; if the login fails, it logs and returns without dropping
	 * anything. The loop count comes from NumberOfSQLActors, the same parameter readParameters()
	 * uses for mNumberOfTables, so the names SQLTab0 to SQLTabN-1 match the tables in use.
	 */
	private void dropTables() {
		Connection    mSQLConnection = null; 
		TestStatement mSQLStatement = null;
   
		// Drop tables
		
		try {
			mSQLConnection = getDatabase().connect(getDatabase().getDBAUser(), getDatabase().getDBAPassword());
			printTrace("Creating DROP connection!");
		} catch (Exception e) {
			addGlobalMessage("dropTables()", 'I', "Try to drop all still existing tables from the livecache.");
			addGlobalMessage("Login failure in dropTables()", 'E', "DBAUser: " + getDatabase().getDBAUser() + ", Password: ****");
			return;
		}

		try {
			mSQLStatement = new TestStatement(null, mSQLConnection);

			int NumberOfTables = getParameterInt("NumberOfSQLActors", 3);
			for (int i = 0; i < NumberOfTables; i++) {
				// The index is dropped before its table, errors are ignored for both, and each
				// table's drops are committed separately, so a missing table does not stop the
				// loop.
				mSQLStatement.executeUpdateIgnoreErrors("drop index ind_SQLTab" + i + " on SQLTab" + i);
				mSQLStatement.executeUpdateIgnoreErrors("drop table SQLTab" + i);

				mSQLConnection.commit();
			}

		} catch (SQLException e) {
			if (  (e.getErrorCode() != -51)
				  &&(e.getErrorCode() != 700)) 
			{
				addGlobalMessage("dropTables()", 'I', 
								 "Try to drop all still existing tables from the livecache. But:");
				addGlobalMessage("Dropping tables", 'E', 
								 "Error while dropping tables: " + e.getMessage() + " " + e.getClass());
			}
		} finally {
			try {
				if (mSQLStatement != null) {
					mSQLStatement.close();
				}
				// mSQLConnection cannot be null here, because a failed login returned before the
				// try block.
				mSQLConnection.close();
			} catch (Exception e) { }
		}

	}

	/**
	 * Interrupts every actor thread. run() calls this on each poll once 5 seconds have passed
	 * since the stop request, so the interrupts repeat until the actors end.
	 */
	private void forceActorsStop(LiveCacheActor[] Actors)  
	{
		for (int i = 0; i < Actors.length; i++) {
			Actors[i].interrupt();
		}
	}  

	private void forceActorsStop(TestActor[] Actors) {
		for (int i = 0; i < Actors.length; i++) {
			Actors[i].interrupt();
		}
	}  

	public int getNumberOfLists() 
	{
		return mNumberOfLists;
	}

	public int getNumberOfTables() 
	{
		return mNumberOfTables;
	}

	/**
	 * Calls LIST_INIT and treats error -51 as success. Any other error is logged and returns
	 * false, which makes run() return before any actor starts. On success it allocates the main
	 * and fallback descriptor arrays, each holding mNumberOfLists entries, which readParameters()
	 * guarantees is at least 1.
	 */
	private boolean initializeLists() 
	{
		CallableStatement stm = null;
                
		try {
			try {
				stm = mConnection.prepareCall("CALL LIST_INIT");
				stm.execute();
			} catch (SQLException e) {
				if (e.getErrorCode() != -51) {
					throw e;
				}
			}
		} catch (SQLException e) {
			addGlobalMessage("Object creation", 'E', "Error while creating COM objects: " + e.getMessage());
			return false;
		} finally {
			if (stm != null) {
				try {
					stm.close();
				} catch (SQLException ignore) {}
			}
		}

		mLists = new ListDescriptor[mNumberOfLists];
		mLists_Fallback = new ListDescriptor[mNumberOfLists];

		for (int i = 0; i < mNumberOfLists; i++) {
			mLists[i] = new ListDescriptor();
			mLists_Fallback[i] = new ListDescriptor();
		}
		
		return true;
	}

	/**
	 * Allocates main and fallback SQL table descriptors, one pair per table; it always returns
	 * true, and a count of zero gives empty arrays.
	 */
	private boolean initializeTables() 
	{              
		mTables = new SQLTableDescriptor[mNumberOfTables];
		mTables_Fallback = new SQLTableDescriptor[mNumberOfTables];

		for (int i = 0; i < mNumberOfTables; i++) {
			mTables[i] = new SQLTableDescriptor();
			mTables_Fallback[i] = new SQLTableDescriptor();
		}
		
		return true;
	}

	/**
	 * Static entry point called before run(); the settings it fills are shared by every instance.
	 */
	public static void prepare() throws TestCaseException
	{
		readParameters();
		printParameters();

		// Register the database procedures
		if (!mOltpOnly) {
			createDBProcedures();
		}
				
	}

	/**
	 * Builds a multi-line parameter report. The OMS-specific lines appear only when mOltpOnly is
	 * false, and the shutdown, two-phase-commit and OltpOnly lines appear only when
	 * ShutdownDistance is set. MaximumLoops is read again from the parameters rather than from the
	 * field, with -1 reported as infinite.
	 */
	private static void printParameters() throws TestCaseException {
		printInfo("MultiUserRecovery", "Starting MultiUserRecovery " + sVersion);
		
		String parameterString = "";
		
		if (!mOltpOnly) {
			parameterString += 
				"\n     Number of OMS lists            = " + mNumberOfLists +
				"\n     Number of OMS updaters         = " + mNumberOfWriters +
				"\n     Number of OMS readers          = " + mNumberOfReaders;
		}

		parameterString += 
			"\n     Number of SQL actors           = " + mNumberOfSQLActors + 
			"\n     Number of SQL tables           = " + mNumberOfSQLActors;
			
		if (mMaximumRuntime == -1) {
			parameterString += 
				"\n     Maximum runtime                = infinite";
		} else {
			parameterString += 
				"\n     Maximum runtime                = " + mMaximumRuntime + " min";
		}      

		if (getParameterInt("MaximumLoops", -1) == -1) {
			parameterString += 
				"\n     Maximum loops                  = infinite";
		} else {
			parameterString += 
				"\n     Maximum loops                  = " + getParameterInt("MaximumLoops", -1) + " loops";
		}
		
		if (!mOltpOnly) {
			parameterString += 
				"\n     Maximum OMS list length        = " + getParameterInt("MaxListLength", 10) + 
				"\n     Maximum variable object length = " + getParameterInt("VarMaxLength", 10);
		}

		parameterString += 
			"\n     Insert operations              = " + getParameterInt("InsertPercentage", 33) + " %" + 
			"\n     Update operations              = " + getParameterInt("UpdatePercentage", 33) + " %" +
			"\n     Delete operations              = " + getParameterInt("DeletePercentage", 33) + " %" + 
			"\n     Subtrans propability           = " + getParameterInt("SubtransactionPercentage", 33) + " %" + 
			"\n     Subtrans commit propability    = " + getParameterInt("SubtransCommitPercentage", 50);

		if (getParameterInt("ShutdownDistance", -1) == -1) {
			parameterString +=
				"\n     Shutdown disabled";
		} else {
			parameterString +=
				"\n     Shutdown distance              = " + getParameterInt("ShutdownDistance", -1) + " min" +
				"\n     Support two-phase-commit       = " + getParameterBoolean("TwoPhaseCommit", false) +
				"\n     Oltp test only                 = " + getParameterBoolean("OltpOnly", false);
		}

		printInfo("MultiUserRecovery", "\nParameter Setting for this test: \n"  
				  + "------------------------------------------------------ \n" + parameterString);

	}

	/**
	 * Reads every setting with its default; a RandomSeed of -1 leaves the actors' random generator
	 * unseeded. The checks reject fewer than one list, even in OLTP-only mode, and reject a run
	 * bounded by neither loops nor time. MaximumLoops=-1 with MaximumRuntime=5 passes, while
	 * MaximumLoops=-1 with MaximumRuntime=-1 throws.
	 */
	private static void readParameters() throws TestCaseException {
		mTraceOn = getParameterBoolean("TraceOn", true);
		mNumberOfLists = getParameterInt("NumberOfLists", 10);
		mNumberOfReaders = getParameterInt("NumberOfReaders", 2);
		mNumberOfWriters = getParameterInt("NumberOfWriters", 2);
		mNumberOfSQLActors = getParameterInt("NumberOfSQLActors", 3);
		mMaximumLoops = getParameterInt("MaximumLoops", -1);
		mMaximumRuntime = getParameterInt("MaximumRuntime", 5);
		mRandomSeed = getParameterInt("RandomSeed", -1);
		mNumberOfTables = getParameterInt("NumberOfSQLActors", 3);
		mTwoPhaseCommit = getParameterBoolean("TwoPhaseCommit", false);
		mOltpOnly = getParameterBoolean("OltpOnly", false);

		if (mRandomSeed != -1) {
			LiveCacheActor.setRandomSeed(mRandomSeed);
		}
		
		if(mNumberOfLists < 1) {
			throw new TestCaseException("Illegal number of Objects: " + mNumberOfLists + ". Has to be at least 1");
		}
		
		if (  mMaximumLoops < 1
			  &&mMaximumRuntime < 0) 
		{
			throw new TestCaseException("You have to define either MaximumLoops or MaximumRuntime");
		}
	}
 
	/**
	 * Drives the whole test: setup, actor and killer start, a polling loop, an optional recovery
	 * check after a killer shutdown, reporting, then cleanup. Early returns after a failed check
	 * or restart skip the reporting and cleanup, but the finally block still closes mConnection.
	 */
	public void run()	{
		int                j = 0;
		boolean            Finished = false;
		boolean            AttemptToStop = false;
		Date               AttemptToStopTime = null;
		
		try {   
			mConnection = getDatabase().connect(getUser(), getPassword());     
			mStatement = new TestStatement(this, mConnection);

			// The schema must be selected before LIST_INIT runs inside initializeLists().
			if (!mOltpOnly) {
				// Select the schema
				mStatement.execute("CALL SET_CURRENT_SCHEMA('testteam')");
				mConnection.commit();
			
				// Initialize the lists
				if (!initializeLists()) {
					return;
				}
			}

			// Initialize the SQL tables
			if (!initializeTables()) {
				return;
			}
             
			// Create the parallel threads
			printInfo("MultiUserRecovery", "Starting the parallel actors");
			TestActor[] Actors = createActors();
                
			printInfo("MultiUserRecovery", "Starting the Killer");
			TestActor         Killer = createKiller();
			 
			java.util.Date StartTime = new java.util.Date();
             
			// Wait until test has been finished

			while (!Finished) {
				j++;

				if (!AttemptToStop) {
					// Elapsed time is whole minutes by integer division, and a stop is requested
					// only when it exceeds the limit. With MaximumRuntime=5, 359 seconds gives 5,
					// which is not over the limit, and 360 seconds gives 6, which triggers the
					// stop. A runtime of -1 never triggers it.
					if (mMaximumRuntime != -1) {
						long TimeDiff = ((new java.util.Date().getTime() - StartTime.getTime()) / 1000) 
							/ 60;
						if (TimeDiff > mMaximumRuntime) {
							AttemptToStop = true;
							AttemptToStopTime = attemptActorsStop(Actors);
						}
					}
				} else {
					// Once more than 5000 ms have passed since the stop request, the actors are
					// interrupted on every later poll.
					long TimeDiff = new java.util.Date().getTime() 
						- AttemptToStopTime.getTime();
					if (TimeDiff > 5000) {
						forceActorsStop(Actors);
					}
				}
          
				int NumberOfRunningActors = 0;
				// A stopped actor that reports an error triggers a stop request for all actors.
				// The AttemptToStop guard ensures the request and its timestamp are set only once.
				for (int i = 0; i < Actors.length; i++) {
					if (Actors[i].isRunning()) {
						NumberOfRunningActors++;
					} else if (!AttemptToStop) {
						if (Actors[i].hasError()) {
							AttemptToStop = true;
							AttemptToStopTime = attemptActorsStop(Actors);
						}
					}
				}
          
				// The killer is asked to stop only after no actor is still running, so it can act
				// for the whole test.
				if (NumberOfRunningActors == 0) {
					Finished = true;
					Killer.shouldStop();
				} else {
					if (AttemptToStop && j > 10) {
						j = 0;
					}
				}
				Thread.sleep(1000);
			}
             
			// Wait for the killer to stop (status 4: shutting down, status 3: shutdown completed)

			if (Killer.getStatus() == TestActor.RES_SHUTDOWN_START) {

				addMessage("MultiUserRecovery", 'T', "The killer is currently shutting down the database.");

				long killerStartTime = new java.util.Date().getTime();
				boolean killerFinishedDatabaseShutDown = false;

				killerFinishedDatabaseShutDown = (Killer.getStatus() == TestActor.RES_SHUTDOWN_COMPLETE);

				while (!killerFinishedDatabaseShutDown) {

					Thread.sleep(500);

					if (Killer.getStatus() == TestActor.RES_SHUTDOWN_COMPLETE) {
						killerFinishedDatabaseShutDown = true;
					}

					if (!killerFinishedDatabaseShutDown && (killerStartTime + (60 * 1000 * 3)) < new java.util.Date().getTime()) {
						addMessage("MultiUserRecovery", 'E', "A shutdown of the database by the killer thread was performed, but this shutdown didn't complete without error.");
						break;
					}

				}

			}

			// The check, restart and consistency verification run only when the killer's shutdown
			// completed; otherwise the else branch just reports statuses.
			if (Killer.getStatus() == TestActor.RES_SHUTDOWN_COMPLETE) {
				try {
					// dump analysis
					String qalevel = mTestDriverOptions.getProperty("QALevel");
					// With QALevel D, trace and dump files are collected before the data check
					// changes the database state.
					if( null != qalevel && qalevel.equalsIgnoreCase("D")) {
						generateAnalysisFiles();
					}

					TestDatabase mTestDatabase = getDatabase();
					
					TestDatabaseSap sapdb = ((TestDatabaseSap)mTestDatabase);
					if(mTestDatabase.isSap()) 
						sapdb = (TestDatabaseSap)mTestDatabase;
					
					if(TestDriver.compareRelease(sapdb.getKernelVersion() + "." +
							sapdb.getKernelBuild().substring(0, 3), ">=", "7.4.3.1")) {

						printInfo("MultiUserRecovery", "Perform: 'db_admin' and 'db_execute check data with update'");
						getDatabase().executeDBMcmd("db_admin");
						getDatabase().executeDBMcmd("db_execute check data with update");
					}
					else {
						printInfo("MultiUserRecovery", "Perform: 'db_cold' and 'util_execute verify'");
						getDatabase().executeDBMcmd("db_cold");
						getDatabase().executeDBMcmd("util_execute verify");
					}

				} catch (Exception e) {

					// With QALevel D, a failed check sets the status, waits 5 seconds and ends the
					// whole JVM with -1 so the instance stays untouched. Otherwise the error is
					// logged and run() returns, skipping restart, consistency checks and cleanup.
					String qalevel = mTestDriverOptions.getProperty("QALevel");
					if( null != qalevel && qalevel.equalsIgnoreCase("D")) {
						System.out.println("Could not execute 'db_admin' or 'db_execute check data with update'");
						System.out.println("Error: " + e.getMessage());
						System.out.println("Keep instance for analysis.");
						
						setStatus("check data with update fails - important");
						try { Thread.sleep(5000); } catch ( InterruptedException ie) {}
						System.exit(-1);
					}
					
					addGlobalMessage("MultiUserRecovery", 'E', 
						"Could not execute 'db_admin' or 'db_execute check data with update': " + 
														 e.getMessage());

					return;
				}
             
				printInfo("MultiUserRecovery", "Restarting the liveCache");
                
				try {
					getDatabase().restart();
				} catch (Exception e) {
					addGlobalMessage("MultiUserRecovery", 'E', "Could not restart the liveCache: " +
									 e.getMessage());
      
					return;
				}

				printInfo("MultiUserRecovery", "Checking liveCache consistency");

				try {
					// Let all actors check the state of the livecache
					for (int i = 0; i < Actors.length; i++) {
						Actors[i].check();
					}
				} catch (DataConsistencyException e) {               
					addGlobalMessage("MultiUserRecovery", 'E', 
									 "Could not recover the liveCache! -> " + e.getMessage());
					addGlobalMessage("", 'E', 
									 "2. Info: " + e.getLocalizedMessage());
					addGlobalMessage("", 'E', 
									 "3. Info: " + e.getClass().getName());

					e.printStackTrace();
					printInfo("MultiUserRecovery",  
							  "DataConsitencyException ERROR: liveCache could not recover properly! -> " + 
							  e.getMessage());
				} catch (Exception e) {
					addGlobalMessage("MultiUserRecovery", 'E', 
							"Could not recover the liveCache! More: " + e.getMessage());

					addGlobalMessage("", 'E', 
										 "2. info: " + e.getLocalizedMessage());
					addGlobalMessage("", 'E', 
										 "3. Info: " + e.getClass().getName());
					e.printStackTrace();
					printInfo("MultiUserRecovery",  
							  "other Exception ERROR: liveCache could not recover properly! More: " + 
							  e.getMessage());
				}       

			} else {
				// Reached when the killer did not complete a shutdown; it reports the killer's
				// status and each actor's status, as an error or as info according to hasError().
				printInfo("MultiUserRecovery", "Test finished");

				addGlobalMessage("Status of Killer", 'I', Killer.getStatusMessage() + " intern -> "
					+ Killer.getStatus());

				for (int i = 0; i < Actors.length; i++) {
					if (Actors[i].hasError()) {
						addGlobalMessage(Actors[i].getTitle(), 'E', 
									 Actors[i].getStatusMessage() + " intern -> " + Actors[i].getStatus());
					} else {
						addGlobalMessage(Actors[i].getTitle(), 'I', 
									 Actors[i].getStatusMessage() + " intern -> " + Actors[i].getStatus());
					}
				}
			}

			// Give some information about variable object consistency
			if (mNumberOfWriters > 0) {
				printListInfos();
			}
			
			if (!mOltpOnly) {
				// Delete the remaining OMS objects
				deleteObjects();
			}

			if (mNumberOfSQLActors > 0) {
				printTableInfos();
			}
			// Tables are dropped even in OLTP-only mode or with zero SQL actors; their absence is
			// harmless because the drops ignore errors.
			dropTables();

		} catch (Exception e) {
			printInfo("MultiUserRecovery", "General exception: " + e.getLocalizedMessage() + " " + e.getClass().toString());
			
			if (e != null) {
				e.printStackTrace();
			}
			addGlobalMessage("MultiUserRecovery", 'E', e.getLocalizedMessage() + " " + e.getClass().toString());
		} finally {
			try {
				if (mConnection != null) {
					mConnection.close();
				}
			} catch (SQLException e) { }
		}
	}

	/**
	 * Collects diagnostics in the database run directory: it runs xkernprot to produce a vtrace
	 * and renames the resulting .prt file, renames rtedump and knldump, and writes the KNLDIAG
	 * protocol fetched through the DBM server. All output files are prefixed with getTestClassId()
	 * and '_db_stop'. Each step has its own try block, so one failure does not prevent the others,
	 * and an unreadable run directory skips them all.
	 */
	private void generateAnalysisFiles()
	{
		String currentCmd = null;
		Properties mOptions = mTestDriverOptions;
		File FileDir = null;
		StringBuffer ProcessOutput = new StringBuffer();
		Execute SystemProcess = null;
					
		/* ***** vtrace *****************************************************
		 */
		
		try {
			TestDatabaseSap sapdb = ((TestDatabaseSap)getDatabase());
			FileDir = new File(sapdb.getRunDir());
		} catch(TestDatabaseException e) {
		}
		if ( null == FileDir )
		{
			System.out.println( "No vtrace, rtedump and knldump because: can't read RUNDIRECTORY; getting: null" );
		}
		else 
		{
			try { 
				// building the string
				currentCmd = mOptions.getProperty("DBRoot") + File.separator + "bin" + File.separator + 
					"xkernprot -d "+ mOptions.getProperty("DBName").toUpperCase() 
					+" akbx";

				// execute xkernprot
				if ( System.getProperty("os.name").substring(0, 3).equalsIgnoreCase("WIN") )
				{
					SystemProcess = new Execute(currentCmd, null, ProcessOutput);
				}
				else 
				{
					String[] cmdArr = new String[3];
					cmdArr[0] = "sh";
					cmdArr[1] = "-c";
					cmdArr[2] = currentCmd;
					SystemProcess = new Execute(cmdArr, null, ProcessOutput);
				}
				SystemProcess.exec(FileDir);      

				// getting the existing file
				File Vtrace = new File(FileDir + File.separator + mOptions.getProperty("DBName").toUpperCase() 
								   + ".prt");
				// write file
				File newVtrace = new File(FileDir + File.separator + getTestClassId() + "_db_stop.vtrace");
				// xkernprot writes <DBNAME>.prt into the run directory, which is then renamed to
				// the test-specific vtrace name.
				Vtrace.renameTo(newVtrace);
			} 
			catch (Exception e) 
			{
				System.out.println("Can't run xkernprot.\n" + e.getLocalizedMessage());
				e.printStackTrace();
			} 
			catch(NoSuchMethodError nsme) 
			{
				System.out.println("Can't automatically generate the vtrace. Check if Java VM has version 1.3 or above.");
			}
			
			
			try
			{
				File rtedump = new File(FileDir + File.separator + "rtedump");
				File newRtedump = new File(FileDir + File.separator + getTestClassId() + "_db_stop.rtedump");
				rtedump.renameTo(newRtedump);
			}
			catch(Exception e)
			{
				System.out.println("Can't create rtedump.\n" + e.getLocalizedMessage());
				e.printStackTrace();
			}
			catch(NoSuchMethodError nsme)
			{
				System.out.println("Error: " + nsme.toString());
				nsme.printStackTrace();
			}
			
			
			try
			{
				File knldump = new File( FileDir+ File.separator + "knldump");
				File newKnlump = new File(FileDir + File.separator + getTestClassId() + "_db_stop.knldump");
				knldump.renameTo(newKnlump);   
			}
			catch(Exception e)
			{
				System.out.println("Can't copy knldump.\n" + e.getLocalizedMessage());
				e.printStackTrace();
			}
			catch(NoSuchMethodError nsme)
			{
				System.out.println("Error: " + nsme.toString());
				nsme.printStackTrace();
			}
			

			// Knldiag
			// fetch the text via DBMserver
			FileWriter fwknl = null;
			try {
			File knldiagFile=null;
			knldiagFile = new File(FileDir + File.separator + getTestClassId() + "_db_stop.knldiag");
			fwknl = new FileWriter(knldiagFile);
			TestDatabaseSap sapdb = ((TestDatabaseSap)getDatabase());
			String knldiag = sapdb.getDatabaseProtocolViaDBMKey("KNLDIAG");
			// Writes the whole protocol text in one call; an exception closes the writer in the
			// catch block.
			fwknl.write(knldiag.substring(0), 0,knldiag.length());
			fwknl.close();
			} 
			catch(Exception e)
			{
				try { if (fwknl != null) fwknl.close(); } catch (Exception ce) { }
				System.out.println("Can't copy knldiag.\n" + e.getLocalizedMessage());
				e.printStackTrace();
			}       
			
		}	   
	}
}
