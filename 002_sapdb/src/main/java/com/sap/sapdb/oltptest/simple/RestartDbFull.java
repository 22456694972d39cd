package com.sap.sapdb.oltptest.simple;

import com.sap.dbtech.jdbc.exceptions.DatabaseException;
import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.SQLException;

/**
 * Fills the database from a background thread and polls "info state" until the fill level reaches
 * DBFullPercentage. It then stops and restarts the database, expecting the restart to end in "data
 * area full". DbFullThread then adds a data volume and brings the database online.
 */
public class RestartDbFull extends TestCase {

	/**
	 * Jdbc errors: duplicate name when creating the user, timeout and db
	 * crash detected during filling the DB and evaluated to finish the
	 * filling thread.
	 */
	private static final int DBERR_DUPLICATE_NAME = -6006;
	private static final int DBERR_DB_TIMEOUT = 700;
	private static final int DBERR_DB_CRASH = -708;

	/**
	 * Each FILLDB<n> call inserts this many rows. With observer value v the keys are v+1 ..
	 * v+10000, so v=0 gives 1..10000 and the next round gives 10001..20000.
	 */
	private static final int NO_ROWS_ADDED = 10000;

	/**
	 * dbm instance needed to execute dbm commands during run phase
	 */
	private DBM mDBMan = null;
	
	/**
	 * Set by the polling loop in run and read by FillDbThread after each round to end its loop.
	 */
	private volatile boolean isAlmostFull = false;

	/**
	 * Start key for the next round of procedure calls. Only FillDbThread advances it, by
	 * NO_ROWS_ADDED per round.
	 */
	private static int mNoRowsObserver = 0;

	/** connection needed to fill the DB */
	private static java.sql.Connection mConnection = null;
	/** TestStatement needed to fill the DB */
	private static TestStatement mTstmt = null;


	private static final String sUser = "VOLLEDB";
	private static final String sPassword = "VOLLEDB";

	private static boolean mConsoleMsg = false;
	private static final String sVersion = "1.0";

	private static int mNoOfTables;
	private static String mDbFullPercentage;
	
	public RestartDbFull() throws SQLException, TestDatabaseException {
	}

	public static String getTestClassId() {
		return "RestartDbFull";
	}

	public static void prepare() throws TestCaseException {
		
		java.sql.Connection lDefConnection = null;
		TestStatement lDefTstmt = null;
		
		try {
			lDefConnection = TestCase.getDatabase().connect(TestCase.getUser(),
					TestCase.getPassword());
			lDefTstmt = new TestStatement(null, lDefConnection);

			lDefTstmt.enableExceptions(false);
			// Exceptions are off so that dropping a user that does not exist does not abort
			// prepare. They are switched back on before the user is created.
			lDefTstmt.executeUpdate("drop user " + sUser);

			lDefTstmt.enableExceptions(true);
			try {
				lDefTstmt.executeUpdate("Create user " + sUser + " password "
						+ sPassword + " dba not exclusive");
			} catch (DatabaseException e) {
				// an already existing user is accepted
				if (e.getErrorCode() != DBERR_DUPLICATE_NAME) {
					addGlobalMessage("Init failure", 'E',
							"Creation of user : " + sUser + " not possible");
					throw e;
				}
			}
			readParameters();
			printParameters();
			Trace(mConsoleMsg, 'I', "Creating table and dbprocedure");
			createTables(mNoOfTables);
			createDBProcedures(mNoOfTables);
			mConnection = TestCase.getDatabase().connect(sUser, sPassword);
			// Autocommit is off, so the filling thread commits explicitly after every procedure
			// call and after every round.
			mConnection.setAutoCommit(false);
			mTstmt = new TestStatement(null, mConnection);
			mConnection.commit();
		} catch (Exception e) {
			handleGlobalExceptions(e);
		} finally {
			try {
				lDefTstmt.close();
				lDefConnection.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}

	private static void readParameters() throws TestCaseException {
		/*
		 * DbFullPercentage is the filling degree at which the database is
		 * restarted
		 */
		mDbFullPercentage = TestCase.getParameterString("DBFullPercentage",
				"99");
		mConsoleMsg = TestCase.getParameterBoolean("ConsoleMsg", true);
		mNoOfTables = TestCase.getParameterInt("NoOfTables", 10);
	}

	private static void printParameters() throws TestCaseException {

		String parameterString = "";
		Trace(mConsoleMsg, 'I', "Starting RestartDbFull " + sVersion);
		
		parameterString += "\n     Restart DB at filling degree (%): " + mDbFullPercentage;
		parameterString += "\n\t  Number of tables                : " + mNoOfTables;

		Trace(mConsoleMsg, 'I',
				"\nParameter Setting for this test: \n"
						+ "------------------------------------------------------ \n"
						+ parameterString + "\n");

	}

	public void run() {
		
		java.sql.Connection lConnection = null;
		TestStatement lTstmt = null;
		TestPreparedStatement lTPstmt = null;
		String dbmCmdOut = "";


		try {
			lConnection = TestCase.getDatabase().connect(sUser, sPassword);
			lTstmt = new TestStatement(this, lConnection);

			// the filling thread starts itself in its constructor
			FillDbThread superSizeMe = new FillDbThread(this, mNoOfTables);

			Trace(mConsoleMsg, 'I', "Performing 'dbmcli -d <db> -u dbm,dbm info state' until 'Data            (%)     = 90'");
			// The loop ends when the value read reaches mDbFullPercentage or when the filling
			// thread has ended.
			while (!isAlmostFull && superSizeMe.isAlive()) {
				try {
					dbmCmdOut = executeDBMCmd("info state");
					// The label is 26 characters long, so the rest of its line is the fill level,
					// e.g. "5" or "100".
					int startFillstate = dbmCmdOut
							.indexOf("Data            (%)     = ");

					// the filling degree is read from the number
					// following the label in the output of "info state"
					String fillingState = dbmCmdOut.substring(
							(startFillstate + 26), dbmCmdOut.indexOf('\n', startFillstate)).trim();
					System.out
							.println("################ fillingState = "
									+ fillingState);

					if (Integer.parseInt(fillingState) >= Integer.parseInt(mDbFullPercentage)) {
						isAlmostFull = true;
						System.out
								.println("################ DB almost full - trying db_stop!!! ");
						// The database is stopped before the filling thread is told to stop. The
						// thread also ends on its own once it sees isAlmostFull.
						executeDBMCmd("db_stop");
						superSizeMe.pleaseStop();
					}
				} catch (Exception e) {
					// "info state" may fail once the data area is full
					if (e.getMessage().equalsIgnoreCase("data area full")) {
						Trace(mConsoleMsg, 'I',"DBME-Message: "
								+ e.getMessage()
								+ "\n   If this happened, the test does not habe a chance "
								+ "\n   to run into DBFULL during restart (which is the "
								+ "\n   purpose of this test) ... thus, it can be aborted!");
					} else {
						Trace(mConsoleMsg, 'I',"DBME-Message 'info state': " + e.getMessage());						
					}
				}
			}

			// Gives the stop three seconds before the restart is issued.
			Thread.sleep(3000);
			System.out
					.println("################ DB almost full - trying db_restart!!! \n      hoping that db falls in state FULL ");
			// A failure of this restart with "data area full" is turned into "OK" by
			// executeDBMCmd, which also starts DbFullThread.
			executeDBMCmd("db_restart");

		} catch (SQLException e) {
			if (DBERR_DB_TIMEOUT == e.getErrorCode()) {
				Trace(mConsoleMsg, 'E',
						"Error is DB FULL or timeout after online: "
								+ e.getErrorCode());
			} else {
				handleExceptions(e);
			}
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			try {
				lTstmt.close();
				if (lTPstmt != null) {
					lTPstmt.close();
				}
				lConnection.close();
			} catch (Exception e) {
			}
		}
	}

	public static void cleanUp() throws TestCaseException {
		try {
			if (mTstmt != null) {
				mTstmt.close();
			}
			if (mConnection != null) {
				mConnection.close();
			}
		} catch (Exception e) {
			// ignored
		}
	}

	private static void createTables(int NoOfTables) {

		java.sql.Connection con = null;
		TestStatement stmt = null;

		try {
			con = TestCase.getDatabase().connect(sUser, sPassword);
			stmt = new TestStatement(null, con);

			for (int i = 0; i < NoOfTables; i++) {
				// Creates tables GROWING0 .. GROWING<n-1>, one for each FILLDB<i> procedure.
				stmt.executeUpdate("CREATE TABLE GROWING" + i
						+ " (KEY1  int, FILLER  CHAR (250))");
			}

		} catch (Exception e) {
			// errors while creating the tables are ignored
		} finally {
			try {
				stmt.close();
				con.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}

	/*
	 * creates one DB procedure per table, each inserting NO_ROWS_ADDED rows
	 * starting at the given key
	 */
	private static void createDBProcedures(int NoOfTables)
			throws TestCaseException {

		java.sql.Connection con = null;
		TestStatement stmt = null;

		try {
			con = TestCase.getDatabase().connect(sUser, sPassword);
			stmt = new TestStatement(null, con);

			for (int i = 0; i < NoOfTables; i++) {
				// FILLDB<i> inserts NO_ROWS_ADDED rows into GROWING<i>, keys following
				// I_NOROWSOBSERV, with a fixed 250-character filler.
				String stmtString = "CREATE DBPROC FILLDB"
						+ i
						+ "(IN I_NOROWSOBSERV INT) AS "
						+ "VAR x INT;  y CHAR(250); "
						+ "SET x=I_NOROWSOBSERV; "
						+ "SET y='This is a test that is supposed to fill the database until it is completely full then tries to restart it and possible needs an addvolume to do so - afterwards it checks data consistency'; "
						+ "WHILE x < (I_NOROWSOBSERV + " + NO_ROWS_ADDED
						+ ") DO BEGIN " + "\t\tx = x + 1; "
						+ "\t\tINSERT INTO " + sUser + ".GROWING" + i
						+ " VALUES(:x, :y); " + "END; ";
				stmt.executeUpdate(stmtString);

			}
			con.commit();

		} catch (Exception e) {
			Trace(mConsoleMsg, 'E', "SQL Error while creating DBProcedure: "
					+ e.getMessage());
			throw new TestCaseException("DbFullTest.createDBProcedure() failed");
		} finally {
			try {
				stmt.close();
				con.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}

	public static boolean isSAPOnly() {
		return true;
	}

	public static long getTimeout() {
		// does not time out
		return 0;
	}

	public static boolean isReferenceEnabled() {
		return false;
	}

	/**
	 * Executes a DBM command and returns its output. The caller has to check
	 * the output for errors reported by the command.
	 */
	public String executeDBMCmd(String pCmd) throws TestDatabaseException {

		String mHost = "";
		String mName = "";
		/** logon to the database EXPLICITLY for this command execution */
		String logon = "";

		try {
			mHost = TestCase.getDatabase().getHost();
			mName = TestCase.getDatabase().getName();

			int mPort = TestCase.getDatabase().getPort();
			if (mDBMan == null) {
				// The DBM session is created and logged on only once, then reused. DbFullThread
				// sets mDBMan to null to force a new session and logon.
				DBM lDBMan = DBM.dbDBM(mHost + ":" + mPort, mName);
				logon = "USER_LOGON "
						+ TestCase.getDatabase().getDBMUser() + ","
						+ TestCase.getDatabase().getDBMPassword();
				// the logon string is kept for the error message below
				// (with the password masked)
				lDBMan.cmd(logon);
				mDBMan = lDBMan;
			}

			return mDBMan.cmd(pCmd);

		} catch (Exception e) {
			System.out.println("Could not execute: " + pCmd);
			/*
			 * After db_restart, 'data area full' is the expected outcome of
			 * this test.
			 */
			if (pCmd.equalsIgnoreCase("db_restart")
					&& e.getMessage().equalsIgnoreCase("data area full")) {

				Trace(mConsoleMsg, 'I',"Test worked fine! Data area fell full after restart!");

				/**
				 * Thread that puts the DB in admin mode, adds a data volume
				 * and brings the DB online again.
				 */
				Trace(mConsoleMsg, 'I',"Starting thread to put DB in admin mode, add a volume and restart db!");
				DbFullThread isFull = new DbFullThread(this);
				System.out
						.println("DbFullThread is running: " + isFull.isRunning());

				return "OK";
			} else if (pCmd.equalsIgnoreCase("db_restart")
					&& !e.getMessage().equalsIgnoreCase("data area full")) {
				Trace(mConsoleMsg, 'E',
						"Test did not work ok! Data area did NOT fall full after restart! \n    Test is done!");
				return "NOT OK";
			} else {
				System.out.println("Exception: " + e.getMessage() + "\n"
						+ e.getClass());
				// The password is masked, so "USER_LOGON dbm,secret" becomes "USER_LOGON dbm,***".
				// logon is empty when the session already existed.
				throw new TestDatabaseException(e, " DBM command: "
						+ pCmd + ", logon String: "
						+ (logon.indexOf(',') != -1
								? logon.substring(0, logon.indexOf(',') + 1) + "***"
								: logon));
			}
		}
	}

	/**
	 * Codes other than 'I', 'W' and 'E' are only printed, never added as messages.
	 */
	private static void Trace(boolean consoleMsg, char iwe, String msg) {
		if (consoleMsg) {
			System.out.println(msg);
		}
		if (iwe == 'I') {
			addGlobalMessage(getTestClassId(), 'I', msg);
		}
		if (iwe == 'W') {
			addGlobalMessage(getTestClassId(), 'W', msg);
		}
		if (iwe == 'E') {
			addGlobalMessage(getTestClassId(), 'E', msg);
		}
	}

	/**
	 * Internal class that represents a thread to fill the DB during online
	 */
	static class FillDbThread extends Thread {
		String dbmCmdOut;
		int lNoOfTables;
		volatile boolean keepRunning;

		// provide access to RestartDbFull
		final RestartDbFull outer;

		FillDbThread(RestartDbFull outer, int NoOfTables) {
			this.outer = outer;
			dbmCmdOut = "";
			keepRunning = true;
			lNoOfTables = NoOfTables;
			// The thread starts inside the constructor, before the trace line below runs.
			start();

			Trace(mConsoleMsg, 'I', "Started FillDbThread!");
		}

		public void run() {

			String CallString = "";

			try {

				Trace(mConsoleMsg, 'I', "CALL FILLDB<n> until db is full!");
				while (keepRunning) {
					for (int i = 0; i < lNoOfTables; i++) {
						// Every table in a round gets the same observer value, so all tables
						// receive the same key range.
						CallString = "CALL FILLDB" + i + "(" + mNoRowsObserver
								+ ")";
						mTstmt.execute(CallString);
						mTstmt.execute("commit");
					}

					mConnection.commit();
					mNoRowsObserver = mNoRowsObserver + NO_ROWS_ADDED;

					if (outer.isAlmostFull) {
						keepRunning = false;
					}
				}

			} catch (SQLException se) {
				// Errors 700 and -708 are taken as the database having become full. Any other SQL
				// error is traced as an error.
				if (DBERR_DB_TIMEOUT == se.getErrorCode()
						|| DBERR_DB_CRASH == se.getErrorCode()) {

					pleaseStop();
					Trace(mConsoleMsg, 'I',"This is OK: Filling thread received timeout (err 700) "
									+ "or crash (err -708) because DB is now full:   "
									+ se.getMessage());
				} else {
					Trace(mConsoleMsg, 'E',"SQL Error while filling DB:   "
							+ se.getMessage());
					pleaseStop();
				}
			} catch (Exception e) {
				// a lost session is expected while the DB is restarted
				if ("Connection down, session released".equals(e.getMessage())) {
					keepRunning = false;
					Trace(mConsoleMsg, 'I',"Test just restarts DB - that's the reason for '"
							+ e.getMessage() + "'");
				} else {
					keepRunning = false;
					Trace(mConsoleMsg, 'E',"Error while filling DB:   "
							+ e.getMessage());
				}
			}
		}

		public void pleaseStop() {
			keepRunning = false;
		}
	}
	
	/**
	 * Internal class that represents a thread that adds a data volume and
	 * brings the DB online once it is full
	 */
	static class DbFullThread extends Thread {
		String dbmCmdOut;
		int lNoOfTables;
		boolean keepRunning;

		
		// provide access to RestartDbFull
		final RestartDbFull outer;

		DbFullThread(RestartDbFull outer) {
			this.outer = outer;
			dbmCmdOut = "";
			keepRunning = true;
			start();

			Trace(mConsoleMsg, 'I', "Started DbFullThread!");
		}

		public void run() {
			
			String dbmCmdOut = "";

			try {
				
				// wait before checking the DB state
				Thread.sleep(10000);
				
				Trace(mConsoleMsg, 'I', "Check, if DB is full (db_state - v)!");
				
				/** force a new DBM session */
				outer.mDBMan = null;
				dbmCmdOut = outer.executeDBMCmd("db_state -v");
				
				Trace(mConsoleMsg, 'I', "Output from db_state -v dbmCmdOut " + dbmCmdOut);

				int start = dbmCmdOut.indexOf("Database Full = ");
				
				// The label "Database Full = " is 16 characters long, and the next three
				// characters are compared with "yes".
				String answer = dbmCmdOut.substring((start + 16), (start + 19));
				
				if (answer.equalsIgnoreCase("yes")) {
					Trace(mConsoleMsg, 'I', "DB is full (db_state - v)!!!!");
					outer.executeDBMCmd("db_stop");
					Thread.sleep(3000);
					outer.executeDBMCmd("db_admin");
					Thread.sleep(3000);
					// Order matters: stop, then admin mode, then add the volume, then online. The
					// volume is added in admin mode.
					outer.executeDBMCmd("db_addvolume DATA DAT02.dat F 5000");
					outer.executeDBMCmd("db_online");
					
					Trace(mConsoleMsg, 'I', "DbFullThread: Made it until AFTER db_online!!!!");
					
					keepRunning = false;
				}
			} catch (Exception e) {
				keepRunning = false;
				Trace(mConsoleMsg, 'E',"Error while filling DB:   "
						+ e.getMessage());
			}
		}

		public boolean isRunning() {
			return keepRunning;
		}
		      
		public void pleaseStop() {
			keepRunning = false;
		}
	}
}
