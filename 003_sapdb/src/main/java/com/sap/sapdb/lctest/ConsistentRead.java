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
import java.util.Date;

/**
 * TestCase ConsistentRead<br>
 * <br>
 * This test case checks if the read consistency concept works as expected.
 * <p>
 * <br>
 * There are two types of actors: updater and readers.<br>
 * The updater (writer) executes transactions changing the value of at least one
 * object variable and updating the corresponding checksum field.<br>
 * Transactions can contain 0,1,2 or 3 subtransactions, where subtransactions
 * can be committed or rolled back.<br>
 * The writer always commits the top level transaction after finishing all
 * subtransactions, which means they are executed at the same time( one
 * transaction is open which either commits or rolls back all changes).<br>
 * The reader always executes outside transactions. It reads all variable from
 * an object and computes the checksum of the object variables and compares it
 * with the checksum object property.( The lock state of the accessed objects
 * doesn't matter).<br>
 * <p>
 * Read Consistency means, that the reader either sees the old or the new state
 * of a transaction,but not an inconsistent state (i.e. some variables old, some
 * variables new)
 * <p>
 * <br>
 * <u>Parameters:</u>
 * <ul>
 * <li><b>NumberOfLists</b> ( default 1): Number of lists to be created
 * <li><b>NumberOfReaders</b> ( default 1): Number of reader clients to be
 * created
 * <li><b>NumberOfWriters</b> ( default 1): Number of writer clients to be
 * created
 * <li><b>MaximumRuntime</b> ( default 45): Maximum runtime in minutes
 * <li><b>MaximumLoops </b>= Number of loops. Loops are broken up as soon as one
 * of the limit is reached. MaximumLoops of -1 means limit is meaningless.
 * <li><b>TraceOn</b> ( default false )= details are traced in dbm.prt
 * <li><b>TraceLoops</b> ( default 500) = Number of times the actor has to loop
 * until tracing occurs
 * <li><b>VarMaxLength</b> ( default 10) = Maximum length of one object variable
 * <li><b>MaxListLength</b> ( default 10) = Maximum length of one object list
 * <li><b>InsertPercentage</b> ( default 33 )= Percentage of INSERT statements
 * in the WRITE transactions
 * <li><b>UpdatePercentage</b> ( default 33 )= Percentage of UPDATE statements
 * in the WRITE transactions
 * <li><b>DeletePercentage</b> ( default 33 )= Percentage of DELETE statements
 * in the WRITE transactions
 * <li><b>SubtransactionPercentage</b> ( default 33) = probability of a *new*
 * subtransaction (increasing prob if at already subtrans)
 * <li><b>SubtransCommitPercentage</b> ( default 50)=probability of a commit
 * response to a commit/rollback situation
 * <li><b>NumberOfSQLActors</b> ( default 0)=number of additional SQL-Actors,
 * which create, change and drop an SQL table each
 * </ul>
 * <p>
 * <p>
 * <br>
 * <u>Errors and Messages:</u>
 * <ul>
 * <li>Every actor prints out the date information, message and statistics at
 * the end result output platform
 * <li>e.g. Success: 100 reads, Failure 1 read
 * </ul>
 */
public class ConsistentRead extends LiveCacheMaster {
	/**
	 * The parameter fields are static: readParameters() fills them in prepare(), and every
	 * instance and actor of this test shares them.
	 */
	private static int mNumberOfLists;

	private static int mNumberOfReaders;

	private static int mNumberOfWriters;

	private static int mNumberOfSQLActors;

	private static int mMaximumRuntime;

	private static int mMaximumLoops;

	/**
	 * Opened in prepare() and closed in cleanUp(). If the connection attempt fails it stays null,
	 * and prepare() reports that only as a warning.
	 */
	private static Connection mCleanupConnection;

	/*
	 * used to delete trash files (LiveCache specific)
	 */
	private static DirectoryCleaner mDirectoryCleaner = null;

	/**
	 * Per-run connection used for schema selection, list creation and the final object deletion.
	 */
	private Connection mConnection = null;

	private TestStatement mStatement = null;

	private final static String sVersion = "6.3";

	/**
	 * Creates the testcase ConsistentRead<br>
	 * 
	 * @throws TestDatabaseException
	 * @throws SQLException
	 */
	public ConsistentRead() throws TestDatabaseException, SQLException {

	}

	/**
	 * Makes the Actors to stop by setting a flag to them<br>
	 * <br>
	 * 
	 * @param Actors
	 * @return
	 */
	private Date attemptActorsStop(LiveCacheActor[] Actors) {

		for (int i = 0; i < Actors.length; i++) {
			Actors[i].shouldStop();
		}
		return new Date();
	}

	/**
	 * Makes the Actors to stop by setting a flag to them<br>
	 * <br>
	 * 
	 * @param Actors
	 * @return
	 */
	private Date attemptActorsStop(TestActor[] Actors) {

		for (int i = 0; i < Actors.length; i++) {
			Actors[i].shouldStop();
		}
		// Only sets the stop flag. The returned time starts the 5 second grace period after which
		// run() interrupts the actors.
		return new Date();
	}

	/**
	 * Creates and starts all Actors with current Settings.<br>
	 * <br>
	 * 
	 * @return array of TestActors, filled with Actor instances
	 */
	@SuppressWarnings("deprecation")
	TestActor[] createActors() throws Exception {
		TestActor[] Actors = new TestActor[mNumberOfReaders + mNumberOfWriters
				+ mNumberOfSQLActors];
		int j = 0;
		int i = 0;
		// j keeps counting across the loops, so the writers follow the readers and the SQL writers
		// follow the writers in the array. For example, 2 readers and 1 writer give Reader0, Reader1
		// and Writer0 at indexes 0 to 2.
		for (i = 0; i < mNumberOfReaders; i++, j++) {
			Actors[j] = new LiveCacheReader();
			Actors[j].setMaster(this);
			((LiveCacheReader) Actors[j]).setCycleNumber(mMaximumLoops);
			Actors[j].setTitle("Reader" + i);
		}
		for (i = 0; i < mNumberOfWriters; i++, j++) {
			Actors[j] = new LiveCacheWriter();
			Actors[j].setMaster(this);
			((LiveCacheWriter) Actors[j]).setCycleNumber(mMaximumLoops);
			Actors[j].setTitle("Writer" + i);
		}
		mTables = new SQLTableDescriptor[mNumberOfSQLActors];
		mTables_Fallback = new SQLTableDescriptor[mNumberOfSQLActors];
		for (i = 0; i < mNumberOfSQLActors; i++, j++) {
			mTables[i] = new SQLTableDescriptor();
			mTables_Fallback[i] = new SQLTableDescriptor();
			Actors[j] = new SQLWriter();
			Actors[j].setMaster(this);
			SQLActor.setCycleNumber(mMaximumLoops);
			Actors[j].setTitle("SQLWriter" + i);
		}

		// Actors are started only after all of them have been created, given their master and
		// titled.
		for (i = 0; i < Actors.length; i++) {
			Actors[i].start();
		}

		return Actors;
	}

	/**
	 * Registers the DBProcedures<br>
	 * <br>
	 * 
	 * @throws TestCaseException
	 */
	private static void createDBProcedures() throws TestCaseException {
		Connection con = null;
		TestStatement stmt = null;
		// The package and every procedure are created INPROC.
		int ExecMode = DBProcedure.INPROC;

		try {
			con = getDatabase().connect(getDatabase().getUser(),
					getDatabase().getPassword());
			stmt = new TestStatement(null, con);

			// create package ...
			try {
				// Kernels 7.4.4 and later create the package from a file; older ones use the
				// identifier string.
				if (TestDriver.compareRelease(((TestDatabaseSap) TestCase
						.getDatabase()).getKernelVersion(), ">=", "7.4.4")) {
					DBProcedure.createPackageWithFile(stmt, "consistent",
							"consistent");
				} else {
					DBProcedure.createPackage(stmt, "consistent",
							"liveCache.consistent.TEST", ExecMode);
				}
			} catch (TestDatabaseException e) {
				// Wrapped here, then turned into a TestCaseException by the outer catch once the
				// error message has been recorded.
				throw new TestDatabaseException(e,
						"Could not retrieve kernel version for creation of package 'consistent'");
			}

			// register the DB Procedures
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
			DBProcedure.create(stmt, "CREATE_CURRENT_SCHEMA", "consistent",
					ExecMode);
			DBProcedure.create(stmt, "SET_CURRENT_SCHEMA", "consistent",
					ExecMode);
			DBProcedure.create(stmt, "DROP_CURRENT_SCHEMA", "consistent",
					ExecMode);
			DBProcedure.create(stmt, "CLASS_REGISTER", "consistent", ExecMode);

			// The schema may not exist yet, so a failing drop is tolerated. Exceptions are
			// switched back on so that a failing create or registration aborts the setup.
			stmt.enableExceptions(false);
			stmt.execute("CALL DROP_CURRENT_SCHEMA('testteam')");
			stmt.enableExceptions(true);
			stmt.execute("CALL CREATE_CURRENT_SCHEMA('testteam')");
			stmt.execute("CALL CLASS_REGISTER");

			// Commit before the finally block closes the connection.
			con.commit();
		} catch (Exception e) {
			addGlobalMessage("DPProc registration", 'E',
					"SQL Error while registering DBProcedures: "
							+ e.getMessage());
			throw new TestCaseException(
					"ConsistentRead.createDBProcedures() failed");
		} finally {
			// Close errors are swallowed so they never replace the TestCaseException thrown above.
			try {
				stmt.close();
				con.close();
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	/**
	 * Cleans up the objects created during the test <br>
	 * 
	 * 
	 * 
	 * @throws TestCaseException
	 */
	public static void cleanUp() throws TestCaseException {

		TestStatement stmt = null;
		// The cleaner is stopped first, whether or not the schema drop below succeeds.
		if (mDirectoryCleaner != null)
			mDirectoryCleaner.stop();
		try {
			stmt = new TestStatement(null, mCleanupConnection);
			if (stmt != null)
				stmt.execute("CALL DROP_CURRENT_SCHEMA('testteam')");
		} catch (Exception e) {
			if (e instanceof SQLException) {
				// SQL errors never abort cleanup: -904 and -907 are reported as information, and
				// any other SQL code is ignored. Only non-SQL exceptions are reported as errors
				// and rethrown.
				if ((((SQLException) e).getErrorCode() == -904)
						|| (((SQLException) e).getErrorCode() == -907)) {
					addGlobalMessage(
							"cleanup",
							'I',
							"Database full; can not connect to delete objects.\n"
									+ e.getLocalizedMessage());
				}
			} else {
				addGlobalMessage("cleanup", 'E', "Error during cleanup: "
						+ e.getMessage());
				throw new TestCaseException("Error during cleanup: "
						+ e.getMessage());
			}
		} finally {
			// The cleanup connection is rolled back and closed on every path, and errors there are
			// ignored.
			try {
				stmt.close();
				mCleanupConnection.rollback();
				mCleanupConnection.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Deletes all objects from the data base.<br>
	 * <br>
	 */
	private void deleteObjects() {
		CallableStatement stm = null;
		try {
			if (mStatement != null) {
				try {
					mStatement.close();
				} catch (Exception e) {
				}
			}
			mStatement = new TestStatement(this, mConnection);
			// LIST_EXIT is called only after the schema selection has been committed.
			mStatement.execute("CALL SET_CURRENT_SCHEMA('testteam')");
			mConnection.commit();
			stm = mConnection.prepareCall("CALL LIST_EXIT(?)");
			stm.registerOutParameter(1, java.sql.Types.INTEGER);
			stm.execute();
			// The single INTEGER out parameter carries the number of deleted objects.
			int NumberOfObjects = stm.getInt(1);
			addGlobalMessage("internal object deletion", 'I',
					"Number of deleted objects: " + NumberOfObjects);
			mConnection.commit();
		} catch (SQLException e) {
			// it was not possible to successfully access the data base
			// before. Actors take care of eventual errors
			if ((e.getErrorCode() != -51) && (e.getErrorCode() != 700)
					&& (e.getErrorCode() != -904) && (e.getErrorCode() != -907)) {
				// Only SQL codes other than -51, 700, -904 and -907 are logged. No SQL error is
				// rethrown, so the caller never sees a failure from here.
				addGlobalMessage("Object deletion", 'E',
						"Error while deleting objects: " + e.getMessage());
			}
		} finally {
			try {
				if (stm != null)
					stm.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * interrupts the actors <br>
	 * <br>
	 * 
	 * @param Actors
	 */
	private void forceActorsStop(LiveCacheActor[] Actors) {
		for (int i = 0; i < Actors.length; i++) {
			Actors[i].interrupt();
		}
	}

	/**
	 * interrupts the actors <br>
	 * <br>
	 * 
	 * @param Actors
	 */
	private void forceActorsStop(TestActor[] Actors) {
		// Used only after the stop flag has gone unheeded for more than 5 seconds. run() calls it
		// again on every poll until all actors have ended.
		for (int i = 0; i < Actors.length; i++) {
			Actors[i].interrupt();
		}
	}

	/**
	 * Returns number of lists<br>
	 * <br>
	 * 
	 * @return number of lists
	 */
	public int getNumberOfLists() {
		return mNumberOfLists;
	}

	/**
	 * Creates the lists initially<br>
	 * <br>
	 * 
	 * @return Success
	 */
	private boolean initializeLists() {
		CallableStatement stm = null;
		try {
			try {
				// Any SQL error other than -51 makes this method return false.
				stm = mConnection.prepareCall("CALL LIST_INIT");
				stm.execute();
			} catch (SQLException e) {
				// ignoring error code if objects already exist.
				if (e.getErrorCode() != -51) {
					throw e;
				}
			}
		} catch (SQLException e) {
			addGlobalMessage("Object creation", 'E',
					"Error while creating COM objects: " + e.getMessage());
			return false;
		} finally {
			try {
				if (stm != null)
					stm.close();
			} catch (SQLException e) {
			}
		}

		// create NumberOfLists list descriptors
		mLists = new ListDescriptor[mNumberOfLists];
		// Descriptors are rebuilt on every call, one per list, even when the objects already
		// existed.
		for (int i = 0; i < mNumberOfLists; i++) {
			mLists[i] = new ListDescriptor();
		}
		return true;
	}

	/**
	 * Implements the testbed's ideas of timeout <br>
	 * <br>
	 * 
	 * @return timeout
	 */
	public static long getTimeout() {
		// A runtime of -1 yields 0 as the timeout.
		if (mMaximumRuntime == -1) {
			return 0;
		}
		// Five minutes beyond the run limit, in milliseconds. For example, the default of 45 gives
		// 60000 * 50 = 3,000,000 ms.
		return (60000 * (mMaximumRuntime + 5));
	}

	/**
	 * The testbed calls this method to initialise the testcase parameter.<br>
	 * <br>
	 * 
	 * @throws TestCaseException
	 */
	public static void prepare() throws TestCaseException {
		// Parameters must be read first, because the printout and the actor settings depend on the
		// static fields.
		readParameters();
		printParameters();
		createDBProcedures();
		try {
			TestDatabase db = getDatabase();
			// The directory cleaner is created only for SAP databases. Any failure creating it is
			// only a warning, and the test continues.
			if (db.isSap())
				mDirectoryCleaner = new DirectoryCleaner(new File(
						((TestDatabaseSap) db).getRunDir()), "autosave.*",
						5 * 60 * 1000); // every 5 minutes
		} catch (Exception ex) {
			addGlobalMessage("DirectoryCleaner", 'W',
					"Can't start DirectoryCleaner: <" + ex.getMessage() + ">");
		}
		if (mDirectoryCleaner != null)
			mDirectoryCleaner.start();
		try {
			// A failure here leaves mCleanupConnection null and is reported only as a warning.
			mCleanupConnection = getDatabase().connect(getDatabase().getUser(),
					getDatabase().getPassword());
		} catch (Exception ex2) {
			addGlobalMessage("CleanUpConnection", 'W',
					"Can not initialize cleanup connection: <"
							+ ex2.getMessage() + ">");
		}
	}

	/**
	 * prints the current values for the parameter<br>
	 * <br>
	 * 
	 * @throws TestCaseException
	 */
	private static void printParameters() throws TestCaseException {

		printInfo("ConsistentRead", "Starting ConsistentRead " + sVersion);
		printInfo("ConsistentRead", "Number of OMS lists            = "
				+ mNumberOfLists);
		printInfo("ConsistentRead", "Number of OMS updaters         = "
				+ mNumberOfWriters);
		printInfo("ConsistentRead", "Number of OMS readers          = "
				+ mNumberOfReaders);
		printInfo("ConsistentRead", "Number of SQL actors           = "
				+ mNumberOfSQLActors);
		if (mMaximumRuntime == -1) {
			printInfo("ConsistentRead", "Maximum runtime                = "
					+ "infinite");
		} else {
			printInfo("ConsistentRead", "Maximum runtime                = "
					+ mMaximumRuntime + " min");
		}

		if (getParameterInt("MaximumLoops", -1) == -1) {
			printInfo("ConsistentRead", "Maximum loops                  = "
					+ "infinite");
		} else {
			printInfo("ConsistentRead", "Maximum loops                  = "
					+ getParameterInt("MaximumLoops", -1) + " min");
		}
		printInfo("ConsistentRead", "Maximum OMS list length        = "
				+ getParameterInt("MaxListLength", 10));
		printInfo("ConsistentRead", "Maximum variable object length = "
				+ getParameterInt("VarMaxLength", 10));
		printInfo("ConsistentRead", "Insert operations              = "
				+ getParameterInt("InsertPercentage", 33) + " %");
		printInfo("ConsistentRead", "Update operations              = "
				+ getParameterInt("UpdatePercentage", 33) + " %");
		printInfo("ConsistentRead", "Delete operations              = "
				+ getParameterInt("DeletePercentage", 33) + " %");
		printInfo("ConsistentRead", "Subtrans propability           = "
				+ getParameterInt("SubtransactionPercentage", 33) + " %");
		printInfo("ConsistentRead", "Subtrans commit propability    = "
				+ getParameterInt("SubtransCommitPercentage", 50));
		printInfo("ConsistentRead", "TraceLoops                     = "
				+ mTraceLoops);

	}

	/**
	 * reads the parameter of this testcase<br>
	 * <br>
	 * 
	 * @throws TestCaseException
	 */
	private static void readParameters() throws TestCaseException {
		mTraceOn = getParameterBoolean("TraceOn", false);
		mTraceLoops = getParameterInt("TraceLoops", 500);

		mNumberOfLists = getParameterInt("NumberOfLists", 1);
		mNumberOfReaders = getParameterInt("NumberOfReaders", 1);
		mNumberOfWriters = getParameterInt("NumberOfWriters", 1);
		mNumberOfSQLActors = getParameterInt("NumberOfSQLActors", 0);
		mMaximumLoops = getParameterInt("MaximumLoops", -1);
		mMaximumRuntime = getParameterInt("MaximumRuntime", 45);

		// A value of -1 leaves actor seeding untouched. Any other value is passed to
		// LiveCacheActor before any actor exists.
		mRandomSeed = getParameterInt("RandomSeed", -1);
		if (mRandomSeed != -1)
			LiveCacheActor.setRandomSeed(mRandomSeed);

		if (mNumberOfLists < 1) {
			throw new TestCaseException("Illegal number of Objects: "
					+ mNumberOfLists + ". Has to be at least 1");
		}
		// At least one limit is required: a MaximumLoops of 1 or more, or a MaximumRuntime of 0 or
		// more. Both at -1 is rejected, and a runtime of 0 starts stopping the actors at the first
		// poll.
		if (mMaximumLoops < 1 && mMaximumRuntime < 0) {
			throw new TestCaseException(
					"You have to define either MaximumLoops or MaximumRuntime");
		}
	}

	/**
	 * The testbed calls this method to process a specific test<br>
	 * <br>
	 */
	@SuppressWarnings("deprecation")
	public void run() {
		boolean Finished = false;
		boolean AttemptToStop = false;
		Date AttemptToStopTime = null;
		try {
			mConnection = getDatabase().connect(getUser(), getPassword());
			mStatement = new TestStatement(this, mConnection);
			// The schema is selected on this connection before LIST_INIT runs.
			mStatement.execute("CALL SET_CURRENT_SCHEMA('testteam')");
			if (!initializeLists()) {
				return;
			}// break if no success
			// The lists are committed before any actor is started.
			mConnection.commit();
			TestActor[] Actors = createActors();
			long TimeDiff;
			Date StartTime = new Date();
			while (!Finished) {
				if (!AttemptToStop) {
					if (mMaximumRuntime != -1) {
						// elapsed minutes
						TimeDiff = (new Date().getTime() - StartTime
								.getTime()) / (60000);
						// Elapsed time is truncated to whole minutes, so with 45 the stop begins
						// only once 45 full minutes have passed.
						if (TimeDiff >= mMaximumRuntime) {
							AttemptToStop = true;
							AttemptToStopTime = attemptActorsStop(Actors);
						}
					}
				} // if not yet attempted to stop

				else { // already attempted to stop the Actors.
					TimeDiff = new Date().getTime()
							- AttemptToStopTime.getTime();
					// After 5 seconds of unheeded stop requests every actor is interrupted, and
					// again on each poll until all have ended.
					if (TimeDiff > 5000) {
						forceActorsStop(Actors);
					}
				} // already made the suicide attempt

				// ask all actors wether they run still
				int NumberOfRunningActors = 0;
				for (int i = 0; i < Actors.length; i++) {
					if (Actors[i].isRunning()) {
						NumberOfRunningActors++;
					} else {
						// Only an actor that ended with an error stops the others. One that ends
						// normally, for example after its loop limit, leaves the rest running.
						if (!AttemptToStop) { // condition before an Actor
												// dies
							if (Actors[i].hasError()) {
								AttemptToStop = true;
								AttemptToStopTime = attemptActorsStop(Actors);
							} // if Actors has an Error
						} // only attempt to kill actors after the first
							// dies
					} // When Actors dies
				} // For all Actors
				// The loop ends only when no actor is running; once stopping has begun, it has no
				// time bound of its own.
				if (NumberOfRunningActors == 0) {
					Finished = true;
					continue;
				}
				// Actors are polled every 300 ms, so the stop and interrupt checks have that
				// granularity.
				Thread.sleep(300);
			} // while all Actors are running

			// all Actors are dead now. Release resources
			for (int i = 0; i < Actors.length; i++) {
				// Each actor's status is logged as an error or as information, depending on
				// hasError().
				if (Actors[i].hasError()) {
					addGlobalMessage(Actors[i].getTitle(), 'E',
							Actors[i].getStatusMessage());
				} else {
					addGlobalMessage(Actors[i].getTitle(), 'I',
							Actors[i].getStatusMessage());
				}
			} // store the error causes and stuffs
			// List information is printed before the objects are deleted.
			printListInfos();

			deleteObjects();
		} // try
		catch (Exception e) {
			// Exceptions are only logged; run() never rethrows.
			addGlobalMessage("ConsistentRead", 'E', e.getMessage());
		}// catch
		finally {
			try {
				if (mStatement != null)
					mStatement.close();
			} catch (Exception e) {
			}
			try {
				if (mConnection != null) {
					mConnection.rollback();
				}
			} catch (Exception e) {
			}
			try {
				if (mConnection != null)
					mConnection.close();
			} catch (Exception e) {
			}
		}
	}
}
