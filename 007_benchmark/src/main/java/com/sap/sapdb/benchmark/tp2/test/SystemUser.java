package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.common.BenchEnv;
import com.sap.sapdb.benchmark.common.OutputLevels;
import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A SystemUser starts and watches a native user process in the operating
 * system.
 *
 */
public class SystemUser extends SimulatedUser {

	private static Runtime runtime = null;
	private static Connection preSyncConnection = null;   // connection to test DB
	private static Connection postSyncConnection = null;  // connection to test DB
	private static Connection preTabLockConnection = null;  // connection to test DB

	static {
		runtime = Runtime.getRuntime();
	}

	// the fields that store information about the current user process
	private Process userProcess = null;
	
	/**
	 * Creates a new SystemUser, but does not start the user process yet.<BR>
	 * The user process is started when {@link #runUser} is called.<BR>
	 * @param userId The id of the new user. The id is passed to the operating
	 * system program, which accesses the test database.
	 * @param testEnv The tp2 test, in which the system user is used
	 */
	public SystemUser(int userId, TestEnv testEnv) {
		super(userId, testEnv);
	}

	/**	
	 * Starts the user process, either through the {@link Tp2ProcessFactory}
	 * or as a native process of the operating system.
	 * @exception Tp2Exception An exception occured when trying to start the
	 * native process.
	 */
	public void runUser() throws Tp2Exception {
		try {
                        if (getTestEnv().getCaseEnv().isUsingTp2Processes()) {
                                this.userProcess = Tp2ProcessFactory.createProcess(this.getId());

                        } else  {
                                if (BenchEnv.currentJavaVersionNotUnder("1.3")) {
                                        this.getCommand();
                                        // The exec overload with a working directory exists from
                                        // Java 1.3 on, so the child runs in the TP2 home
                                        // directory. Older runtimes start it in the current
                                        // directory.
                                        userProcess = runtime.exec(this.getCommand(), null, new File (Tp2Env.getTp2Home()) );
                                } else {
                                        this.userProcess = this.runtime.exec(this.getCommand());
                                }
                                // close StdinStream explicitely
                                userProcess.getOutputStream().close();
                        }
			Thread.currentThread().sleep(100);
		} catch (IOException ioe) {
			throw new Tp2Exception("Problem when starting program", Tp2Exception.ABORT_TEST, ioe);
		} catch (InterruptedException ie){
			
		}
		// Set on both start paths, also when the 100 ms pause was interrupted.
		this.currentState = SimulatedUser.RUNNING;
	}

	/**	
	 * Starts the user process, either through the {@link Tp2ProcessFactory}
	 * or as a native process of the operating system.
 	 * @param scaleFactor scale factor passed to the native TP2 user.
	 * @exception Tp2Exception An exception occured when trying to start the
	 * native process.
	 */
	public void runUser(int scaleFactor) throws Tp2Exception {
		try {
                        if (getTestEnv().getCaseEnv().isUsingTp2Processes()) {
                                this.userProcess = Tp2ProcessFactory.createProcess(this.getId());

                        } else  {
                                if (BenchEnv.currentJavaVersionNotUnder("1.3")) {
                                        this.userProcess = runtime.exec(this.getCommand(scaleFactor),
                                                        null, new File (Tp2Env.getTp2Home()));
                                } else {
                                        this.userProcess = this.runtime.exec(this.getCommand(scaleFactor));
                                }
                                // close StdinStream explicitely
                                userProcess.getOutputStream().close();
                        }
			Thread.currentThread().sleep(100);
		} catch (IOException ioe) {
			throw new Tp2Exception("Problem when starting program", Tp2Exception.ABORT_TEST, ioe);
		} catch (InterruptedException ie){
			
		}
		this.currentState = SimulatedUser.RUNNING;
	}

	/**
	 * Determines whether the user finished its work. It is checked, if the
	 * native system process still runs or not.
	 */
	public boolean isFinished() {
		// State 4 is final. State 5 is computed again on every call.
		if (currentState == SimulatedUser.FINISHED_OK)
			return true;

		try {
			if (this.userProcess != null) {
				// exitValue throws IllegalThreadStateException while the process runs, which is
				// reported as not finished.
				int exitValue = this.userProcess.exitValue();
				if ( exitValue == 0)
					currentState = SimulatedUser.FINISHED_OK;
				else
					currentState = SimulatedUser.FINISHED_BAD;
				return true;
			} else {
				// No process at all counts as finished, with state 5.
				currentState = SimulatedUser.FINISHED_BAD;
				return true;
			}
		} catch (IllegalThreadStateException itse) {
			return false;
		}
	}

	/**
	 * Aborts system user.
	 */
	public void abort() {
		if (this.userProcess != null) {
			this.userProcess.destroy();
		}
		// destroy does not wait for the process to end, so this call may still find it running and
		// leave the state unchanged.
		this.isFinished();
	}

	/**
	 * Get exit value. If user is still running an IllegalThreadStateException is thrown.
	 */
	public int getExitValue() throws IllegalThreadStateException {
		if (this.userProcess != null) {
			return this.userProcess.exitValue();			
		} else {
			// Returned when no process was started. It is not an exit value of the native program.
			return 10;
		}
	}

	/**
	 * Waits until all users have registered in table READYUSERS and then
	 * releases the exclusive lock on table LOCKUSERS.
	 * The test thread waits for at most {@link #WAITLOCK_LIMIT} milliseconds.
	 * @exception Tp2Exception if test tread waits too long.
	 */
	public static void deleteLockFromTable(int connectedUserCount, TestEnv testEnv) throws Tp2Exception {
		Tp2Env.stdOut("Releasing exclusive lock from table LOCKUSERS  ...", OutputLevels.DEBUG);
		long begin = System.currentTimeMillis();
		boolean ready = false;
		CaseEnv caseEnv = testEnv.getCaseEnv();
		try {
			while (!ready)
			{
				try {
					Thread.currentThread().sleep(1000);
					// Set before the query. A failed query resets it, so the loop runs again
					// until all users are counted or the limit is reached.
					ready = true;
		
					int col[] = new int[connectedUserCount];
					for (int i = 0; i < col.length; i++) {
						col[i] = -1;
					}
		
					long missingUsers = connectedUserCount;
		
					// Created once and kept across calls. Unlike initTestRun, this does not check
					// for a closed connection.
					if (preSyncConnection == null) {
						preSyncConnection = caseEnv.createTestDBConnection();
					}
					
					Statement preSyncStmt = preSyncConnection.createStatement();
					try {
						ResultSet rs = preSyncStmt.executeQuery("SELECT * FROM readyusers");
						while (rs.next()) {
							missingUsers--;
							// Registered ids must lie in 0..connectedUserCount-1 because they
							// index col. Every row lowers missingUsers, so duplicate or extra rows
							// can drive it below zero, and any value at or below 0 ends the wait.
							col[rs.getInt("id")] = 1;
						}
						if (missingUsers > 0) {
							ready = false;
						}
						BenchEnv.stdOut("WAITLOCK", BenchEnv.getCurrentTimeFormatted(false) + " : " + missingUsers + " users are missing", OutputLevels.DEBUG);
					} catch (SQLException sqle) {
						sqle.printStackTrace();
						ready = false;
					} finally {
						preSyncStmt.close();
					}
					// Checked after each query. With 1000 ms before and 200 ms after, a pass takes
					// about 1.2 s, so the 30000 ms limit allows roughly 25 passes; the message
					// shows 30000/1000 = 30s.
					if ((System.currentTimeMillis() - begin) > WAITLOCK_LIMIT) {
						BenchEnv.stdErr("WAITLOCK", "Aborting WAITLOCK loop after " + WAITLOCK_LIMIT + "ms");
						StringBuffer existingUsers = new StringBuffer(" ");
						StringBuffer missingUserSB = new StringBuffer(" ");
						for (int z=0; z<col.length; z++) {
							if (col[z] == -1) {
								missingUserSB.append(z + " ");
							} else {
								existingUsers.append(z + " ");
							}
						}
						throw new Tp2Exception("Aborted WAITLOCK loop because it lasts more than "
							+ ((int)WAITLOCK_LIMIT/1000) + "s (missingUsers=["+missingUserSB+"])", Tp2Exception.ABORT_TEST);
					}	
					Thread.currentThread().sleep(200);
				} catch (InterruptedException e) {
					System.err.println(e);
					throw new Tp2Exception("WAITLOCK loop aborted because of an unexpected exception: " + e, Tp2Exception.ABORT_TEST, e);
				}
			}
	
			long end = System.currentTimeMillis();
			Tp2Env.stdOut("Remove exclusive table lock from table LOCKUSERS after having waited "
				+ (end - begin) / 1000 + "s" + (end - begin) % 1000 + "ms", OutputLevels.VERBOSE);

			// Requires initTestRun to have run first. This connection and its lock are static, so
			// one lock is shared by every user of a run.
			Statement preTabLockStmt = SystemUser.preTabLockConnection.createStatement();
			try {
				// ending the transaction releases the exclusive table lock
				preTabLockStmt.execute("rollback");
			} finally {
				preTabLockStmt.close();
			}
		} catch (SQLException se) {
			System.out.println( "SQLException - \n" + "Errorcode: " + se.getErrorCode()+
						"\n Message: " + se.getMessage());
			throw new Tp2Exception("Problem when releasing the exclusive lock on table lockusers", Tp2Exception.ABORT_TEST, se);
		}

	}

	/**
	 * Initializes everything for a certain test run: creates the table
	 * READYUSERS, creates the table LOCKUSERS and locks it exclusively, and
	 * initializes the {@link Tp2ProcessFactory} if TP2 processes are used.
	 *
	 * @param    testEnv    the test environment of the run.
	 * @exception Tp2Exception    The synchronization tables could not be created.
	 */
	public static void initTestRun(TestEnv testEnv) throws Tp2Exception {

		// synchronize the clients via the database ...
		try {
			CaseEnv caseEnv = testEnv.getCaseEnv();
			
			// create the synchronization via the database
			if (SystemUser.preSyncConnection == null || SystemUser.preSyncConnection.isClosed()) {
				// Reopened when closed, so the static connection can be reused across runs.
				SystemUser.preSyncConnection = caseEnv.createTestDBConnection();
			}

			Statement preSyncStmt = SystemUser.preSyncConnection.createStatement();
			try {
				// we do not care about old readyusers tables ...
				preSyncStmt.executeUpdate("DROP TABLE readyusers");
				preSyncStmt.execute("commit");
			} catch (SQLException sqle) {
				// Table "READYUSERS" does not exist.
			}

			// READYUSERS starts empty on every run; deleteLockFromTable counts its rows and reads
			// their ID column.
			preSyncStmt.executeUpdate("CREATE TABLE readyusers ( ID \tINTEGER)");
			preSyncStmt.execute("commit");
			preSyncStmt.close();

			if (SystemUser.preTabLockConnection == null || SystemUser.preTabLockConnection.isClosed()) {
				SystemUser.preTabLockConnection = caseEnv.createTestDBConnection();
			}
			// With auto-commit on, each statement would commit by itself and the LOCK TABLE below
			// would be released at once.
			SystemUser.preTabLockConnection.setAutoCommit(false);

			Statement preTabLockStmt = SystemUser.preTabLockConnection.createStatement();

			try {
				preTabLockStmt.executeUpdate("DROP TABLE lockusers");
				preTabLockStmt.execute("commit");
			} catch (SQLException sqle) {
				// Table LOCKUSERS does not exist ...
			}

			// create the table on which the users are synchronized by an exclusive lock
			preTabLockStmt.executeUpdate("CREATE TABLE lockusers (FIELD VARCHAR(200))");

			preTabLockStmt.executeUpdate(
							"INSERT INTO lockusers VALUES ('This is the table that synchronizes "
						+ "the benchmark users by setting an exclusive table lock on this table"
							+ " and first releasing it after all users tried to access the table')");
			// Committed before the lock so that the later rollback in deleteLockFromTable ends
			// only the lock transaction and keeps the table and its row.
			preTabLockStmt.execute("commit");
			// Auto-commit is off on this connection, so the exclusive lock stays held until
			// deleteLockFromTable rolls back.
			preTabLockStmt.executeUpdate("LOCK TABLE lockusers IN EXCLUSIVE MODE");
			preTabLockStmt.close();
		} catch (SQLException sqle) {
			throw new Tp2Exception("Problem when creating the syncronization table lockusers",
                                Tp2Exception.ABORT_TEST, sqle);
		}
		if (testEnv.getCaseEnv().isUsingTp2Processes()) {
                        String executableName = testEnv.getCaseEnv().getBenchmark().getExecutableName(testEnv.getAccessType());
                        // The executable path is passed in the id slot, so the factory's command
                        // starts with Tp2Starter followed by the executable. That id does not
                        // parse as a number, so the native log path is looked up for -1.
                        Tp2ProcessFactory.initCurrent(getGeneralCommand(Tp2Env.getTp2Home() + "Tp2Starter" , Tp2Env.getTp2Home() + executableName, testEnv), testEnv);

                        Tp2Env.stdOut("Initialized Tp2ProcessFactory", OutputLevels.DEBUG);
		}

	}

	/**
	 * Builds the start command for a normal system user. It builds a String
	 * array of length 9, where each element contains one word of the command.
	 *
	 * @param    executablePath    the path of the executable
	 * @param    id                the id of the user
	 * @param    testEnv           the test environment
	 * @return	String[] containing the system command to be executed. 
	 *				
	 */
	private static String[] getGeneralCommand(String executablePath, String id, TestEnv testEnv) throws Tp2Exception {
		String res[] = null;

		CaseEnv caseEnv = testEnv.getCaseEnv();

		String comDecoded = null;

		String transacImplFlag = null;


		// Only these four interface values are accepted. Any other throws Tp2Exception with code 3
		// before the command is built.
		if (testEnv.getAccessType().getInterface() == AccessType.CPC_DIRECT) {
			comDecoded = caseEnv.getServerNode().getHostName();
		} else if (testEnv.getAccessType().getInterface() == AccessType.CPC_VSERVER) {
			comDecoded = "localhost";
		} else if (testEnv.getAccessType().getInterface() == AccessType.ODBC) {
			comDecoded = caseEnv.getServerNode().getHostName();
		} else if (testEnv.getAccessType().getInterface() == AccessType.SQLDBC) {
			comDecoded = caseEnv.getServerNode().getHostName();
		} else {
			throw new Tp2Exception("Access type " + testEnv.getAccessType() + " is not an interface compatible with SystemUser", Tp2Exception.ABORT_CASE);
		}

		/**
			Init transacImplFlag regarding the transaction implementation
		*/
		if (testEnv.getAccessType().getTransacImpl() == AccessType.STATEMENT) {
			transacImplFlag = "S";
		} else if (testEnv.getAccessType().getTransacImpl() == AccessType.PL_DBPROC) {			
			transacImplFlag = "P";
		} else if (testEnv.getAccessType().getTransacImpl() == AccessType.CPP_DBPROC) {
			transacImplFlag = "C";
		}

		/**
			Default: no scale factor given
		*/
		int scaleDefault = -1;

		// tp2.ext.noOfExecutions must be an integer, otherwise a NumberFormatException escapes
		// instead of a Tp2Exception. An unmatched transacImpl leaves the flag null in element 6,
		// and Runtime.exec rejects an array with a null element.
		int noOfExecutions = Integer.parseInt(caseEnv.getProp("tp2.ext.noOfExecutions"));
		int idInt = -1;
		try {
			// A non-numeric id, as passed by initTestRun, leaves idInt at -1 for the log path
			// lookup.
			idInt = Integer.parseInt(id);
		} catch (NumberFormatException nfe) {}
		
		// comDecoded := hostname
		String exVec[] = { executablePath, id, Integer.toString(testEnv.getTestDuration()), 
					testEnv.getCaseEnv().getTestDB().getName(), comDecoded, 
					caseEnv.getNativeLogFilePath(idInt), transacImplFlag, Integer.toString(scaleDefault), Integer.toString(noOfExecutions) };

		// Element order is fixed: path, id, duration, database, host, log path, flag, scale,
		// executions. For example, user 7 with 300 s and transacImpl 0 gives {path, "7", "300",
		// db, host, log, "P", "-1", n}.
		res = exVec;

		for(int ix = 0; ix < res.length; ix++){
			Tp2Env.stdOut("Used parameters[" + ix + "]: " + res[ix], OutputLevels.DEBUG);
		}
		return res;
	}
	

        /**
         * Builds the start command for a normal system user. It builds a String
         * array of length 9, where each element contains one word of the command.
         *
         * @param   executablePath      the path of the test exe
         * @param    id                 the id of the user
         * @param   testEnv             the test environment
         * @param   scaleFactor         the scale factor passed to the user
         * @return  String[] containing the system command to be executed.
         *
         */
        private static String[] getGeneralCommand(String executablePath, String id, TestEnv testEnv, int scaleFactor) throws Tp2Exception {
                String res[] = null;

                CaseEnv caseEnv = testEnv.getCaseEnv();

                String comDecoded = null;

                String transacImplFlag = null;

                // Builds the same nine elements as the other overload, except that element 7
                // carries scaleFactor instead of -1.
                Tp2Env.stdOut("TP2 user uses schemas (determined by scaleFactor): "+Integer.toString(scaleFactor), OutputLevels.DEBUG);

                if (testEnv.getAccessType().getInterface() == AccessType.CPC_DIRECT) {
                        comDecoded = caseEnv.getServerNode().getHostName();
                } else if (testEnv.getAccessType().getInterface() == AccessType.CPC_VSERVER) {
                        comDecoded = "localhost";
                } else if (testEnv.getAccessType().getInterface() == AccessType.ODBC) {
                        comDecoded = caseEnv.getServerNode().getHostName();
                } else if (testEnv.getAccessType().getInterface() == AccessType.SQLDBC) {
                        comDecoded = caseEnv.getServerNode().getHostName();
                } else {
                        throw new Tp2Exception("Access type " + testEnv.getAccessType() + " is not an interface compatible with SystemUser", Tp2Exception.ABORT_CASE);
                }

                /**
                        Init transacImplFlag regarding the transaction implementation
                */
                if (testEnv.getAccessType().getTransacImpl() == AccessType.STATEMENT) {
                        transacImplFlag = "S";
                } else if (testEnv.getAccessType().getTransacImpl() == AccessType.PL_DBPROC) {
                        transacImplFlag = "P";
                } else if (testEnv.getAccessType().getTransacImpl() == AccessType.CPP_DBPROC) {
                        transacImplFlag = "C";
                }

                int idInt = -1;

                int noOfExecutions = Integer.parseInt(caseEnv.getProp("tp2.ext.noOfExecutions"));

                try {
                        idInt = Integer.parseInt(id);
                } catch (NumberFormatException nfe) {}

                // comDecoded := hostname
                String exVec[] = { executablePath, id, Integer.toString(testEnv.getTestDuration()),
                        		testEnv.getCaseEnv().getTestDB().getName(),
                                        comDecoded,
                                        caseEnv.getNativeLogFilePath(idInt),
                                        transacImplFlag,
                                        Integer.toString(scaleFactor),
                                        Integer.toString(noOfExecutions)};

                res = exVec;

                for(int ix = 0; ix < res.length; ix++){
                        Tp2Env.stdOut("Used parameters[" + ix + "]: " + res[ix], OutputLevels.DEBUG);
                }
                return res;
        }

	private String[] getCommand() throws Tp2Exception {
		AccessType accessType = getTestEnv().getAccessType();
		String executableName = getTestEnv().getCaseEnv().getBenchmark().getExecutableName(accessType);
		return getGeneralCommand(Tp2Env.getTp2Home() + executableName, Integer.toString(getId()), getTestEnv());
	}

	private String[] getCommand(int scaleFactor) throws Tp2Exception {
		AccessType accessType = getTestEnv().getAccessType();
		String executableName = getTestEnv().getCaseEnv().getBenchmark().getExecutableName(accessType);
		return getGeneralCommand(Tp2Env.getTp2Home() + executableName, Integer.toString(getId()), getTestEnv(), scaleFactor);
	}

	public void finalize()
	{
		// Destroys a process that is still referenced when this object is collected. The exitValue
		// calls only swallow the running-state exception.
		if ( userProcess!= null){
			try {
				userProcess.exitValue();
			} catch (IllegalThreadStateException itse) {}				
			userProcess.destroy();
			try {
				userProcess.exitValue();
			} catch (IllegalThreadStateException itse) {}		
			userProcess = null;
		}
	}

	/** maximum waiting time in {@link #deleteLockFromTable}
	*/
	public static final long WAITLOCK_LIMIT = 30000; // 30 seconds

}
