package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.common.BenchEnv;
import com.sap.sapdb.benchmark.common.OutputLevels;
import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.common.Tp2Result;
import com.sap.sapdb.benchmark.tp2.util.Tp2Ps;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/*
 * A test indivualises a test result. It is run for a given number of
 * simulated users.<BR>
 * It can measure the CPU times with ps during the test
 * execution (and saves them to the database)<BR>
 * Static methods are present to allow the interruption of a running test.<BR> 
 */
class SingleTest {
	/** Interval in ms between two checks of the running test */
	private static final long WAIT_TIME = 4 * 1000;

	// ##################
	// BEGIN STATIC PART
	// ##################

	/**
	 * Does the abortion by interrupting all simulated users
	 */
	public static void abort() throws Tp2Exception {
		// Does nothing when no test is registered.
		if (currentTest != null) {
			currentTest.abortTest();
		}
	}

	/**
	 * static current test, knowned by all tests for management
	 */
	private static SingleTest currentTest = null;

	/**
	 * Just prints out a message to stdout
	 */
	protected static void stdOut(Object obj) {
		Tp2Env.stdOut(obj);
	}

	/**
	 * Just prints out a message to stderr
	 */
	protected static void stdErr(Object obj) {
		Tp2Env.stdErr(obj);
	}

	/**
	 * Just prints out a message to stdout for the given output level
	 */
	protected static void stdOut(Object obj, int debug) {
		Tp2Env.stdOut(obj, debug);
	}

	// ##################
	// END STATIC PART
	// ##################

	// for measuring the IO
	private long beginReads = -1;
	/**
	 * All four stay -1 if the SUM query returns no row. With both ends at -1, the stored delta is
	 * 0.
	 */
	private long beginWrites = -1;
	private long endReads = -1;
	private long endWrites = -1;

	// time measurements during the test
	private long testBegin = 0;
	private long testNow = 0;
	// the test monitor
	private TestMonitor testMonitor = null;
	// the related test case
	private Tp2TestCase relatedTestCase = null;
	// ps result, last one is kept
	private Tp2Ps lastPs = null;

	/**
	 * Creates a new Single Test. A related test case is given to allow the
	 * developper to perform different jobs (e.g. an initialization) before the
	 * test is started (see Tp2TestCase methods) or after it stopped.<BR> If a
	 * test was already running, it is aborted.
	 * 
	 * @param userCount Number of simulated users that will be started for
	 *          this test
	 * @param testDuration Approximative test duration in seconds *without*
	 *          initialisation/destruction of simulated users.
	 * @param relatedTestCase Test case to which this test is related.
	 */
	public SingleTest(int userCount, int testDuration, CaseEnv caseEnv, Tp2TestCase relatedTestCase) throws Tp2Exception {
		this.relatedTestCase = relatedTestCase;
		// The previous test must be aborted before currentTest is replaced. Once line 107 runs,
		// the static abort() would reach this test, whose monitor is only built on line 108.
		if (currentTest != null) {
			currentTest.abort(); // abort current test
		}
		currentTest = this;
		testMonitor = new TestMonitor(userCount, testDuration, caseEnv);
	}

	/**
	 * Runs the test with all simulated users and returns a result. The user who
	 * called this knows how it is handled and needs only to save the results.
	 * 
	 * @return the result of the test
	 */
	public final Tp2Result runTest() throws Tp2Exception, BadResultException {
		preTest();
		stdOut("Starts all simulated users (" + testMonitor.getUserCount() + ") :");
		getCaseEnv().logInfo("SingleTest.runTest()", "        Starts all simulated users (" + testMonitor.getUserCount() + ") :");
		try {
			runMultiUser();
		} catch (Tp2Exception ex) {
			// On a Tp2Exception, users still running are aborted and the test is unregistered
			// before rethrowing. A BadResultException passes through here unchanged; runMultiUser
			// has already aborted unfinished users at that point.
			abort();
			currentTest = null; // forget this test
			throw ex;
		}
		return postTest();
	}

	/**
	 * Runs the test with all simulated users launched with the given scale
	 * factor and returns a result.
	 * 
	 * @param scaleFactor Scale factor given to the simulated users at launch.
	 * @return the result of the test
	 * @throws BadResultException
	 */
	public final Tp2Result runTest(int scaleFactor) throws Tp2Exception, BadResultException {
		preTest();
		stdOut("Starts all simulated users (" + testMonitor.getUserCount() + ") with scaleFactor ");
		getCaseEnv()
				.logInfo("SingleTest.runTest()", "        Starts all simulated users (" + testMonitor.getUserCount() + ") with scaleFactor: ");
		try {
			runMultiUser(scaleFactor);
		} catch (Tp2Exception ex) {
			abort();
			currentTest = null; // forget this test
			throw ex;
		}
		return postTest();
	}

	/**
	 * Operations to be done before the users are launched
	 */
	private void preTest() throws Tp2Exception {
		try {
			String outString = "";
			stdOut("#");
			stdOut("### " + getCaseEnv().getBenchmark().getName() + "[" + testMonitor.getUserCount() + " usr] - " + getCaseEnv().getCaseTypeWithId()
					+ " ###");
			stdOut("#");
			outString += "        #" + '\n';
			outString += "        ### " + getCaseEnv().getBenchmark().getName() + "[" + testMonitor.getUserCount() + " usr] - "
					+ getCaseEnv().getCaseTypeWithId() + " ###" + '\n';
			outString += "        #" + '\n';

			// #####################################################
			// Test DB Initialisation
			// #####################################################
			stdOut("Access type : " + testMonitor.getAccessType().getCodeStr(), OutputLevels.VERBOSE);
			outString += "        Access type : " + testMonitor.getAccessType().getCodeStr() + '\n';
			stdOut("Prepares test DB ...");
			stdOut("Database " + getTestDB().getState(), OutputLevels.VERBOSE);
			outString += "        Prepares test DB ..." + '\n';
			outString += "        Database " + getTestDB().getState() + '\n';

			stdOut("Checks database parameters", OutputLevels.VERBOSE);
			outString += "        Checks database parameters" + '\n';
			getCaseEnv().checkParams();

			long loopBegin = System.currentTimeMillis();
			// Either ADMIN or COLD ends the loop. A failing cold() is retried every 30 s, and
			// after one hour of failures preTest gives up with a Tp2Exception.
			while (!getTestDB().getState().equals("ADMIN") && !getTestDB().getState().equals("COLD")) {
				try {
					stdOut("Put database in mode ADMIN ...", OutputLevels.VERBOSE);
					outString += "        Put database in mode ADMIN ..." + '\n';
					getTestDB().cold(); // transition ONLINE,STANDBY,OFFLINE -> ADMIN
				} catch (Exception ex) {
					stdErr(BenchEnv.getCurrentTimeFormatted(true) + " : " + ex);
					// x_cons provoque parfois une exception en cas de ko precedent,
					// essaie de la faire a nouveau meme si
					// perd 30s
					try {
						Thread.currentThread().sleep(30000);
					} catch (InterruptedException ex2) {
					}
					// The one-hour limit is checked only after a failed attempt.
					if ((System.currentTimeMillis() - loopBegin) > (3600 * 1000)) {
						throw new Tp2Exception("Break the ADMIN loop after " + (System.currentTimeMillis() - loopBegin) + "ms", Tp2Exception.ABORT_CASE,
								ex);
					}
				}
			}
			stdOut("Database " + getTestDB().getState(), OutputLevels.VERBOSE);
			outString += "        Database " + getTestDB().getState() + '\n';
			// Connect as control user
			getTestDB().executeDBMcmd("util_connect");

			// if the test will use the log, the backup must contain an empty
			// savelog
			stdOut("Restores data ...", OutputLevels.VERBOSE);
			outString += "        Restores data ..." + '\n';
			// The restore needs the database in ADMIN mode and the control-user session opened
			// just above.
			getTestDB().executeDBMcmd("backup_restore TP2_SV_D DATA");

			stdOut("Clears log ...", OutputLevels.VERBOSE);
			outString += "        Clears log ..." + '\n';
			getTestDB().executeDBMcmd("util_execute clear log");
			if (getCaseEnv().getBooleanProp("tp2.db.logOff")) {
				stdOut("Setting 'log devspace/volume off ...'", OutputLevels.VERBOSE);
				outString += "        Setting 'log devspace/volume off ...'" + '\n';
				// Each of these settings needs a restart cycle. The control session is released,
				// the database goes offline and back to ADMIN, and then util_connect opens the
				// session again for the next util_execute.
				getTestDB().executeDBMcmd("util_release");
				getTestDB().offline();
				getTestDB().cold();
				stdOut("Database " + getTestDB().getState(), OutputLevels.VERBOSE);
				outString += "        Database " + getTestDB().getState() + '\n';
				// Connect as control user
				getTestDB().executeDBMcmd("util_connect");
				setLogOff();
				testMonitor.setBooleanDBDescProperty("Log OFF", true);
			}
			if (getCaseEnv().getBooleanProp("tp2.db.VTraceOn")) {
				stdOut("Setting VTrace On ...", OutputLevels.VERBOSE);
				outString += "        Setting VTrace On ..." + '\n';
				getTestDB().executeDBMcmd("util_release");
				getTestDB().offline();
				getTestDB().cold();
				stdOut("Database " + getTestDB().getState(), OutputLevels.VERBOSE);
				outString += "        Database " + getTestDB().getState() + '\n';
				// Connect as control user
				getTestDB().executeDBMcmd("util_connect");
				getTestDB().executeDBMcmd("util_execute diagnose vtrace default on");
				testMonitor.setBooleanDBDescProperty("VTrace ON", true);
			}
			// The hook runs while the database is still in ADMIN mode, before the restart below.
			relatedTestCase.justBeforeTestDBOnline();
			stdOut("Restarts ...", OutputLevels.VERBOSE);
			outString += "        Restarts ..." + '\n';
			// without check consistency, so must be release afterwards
			getTestDB().executeDBMcmd("util_execute restart");
			getTestDB().executeDBMcmd("util_release");

			// ONLINE and WARM are both taken as a successful restart. Any other state means the
			// restore did not give a usable database.
			if (!(getTestDB().getState().equals("ONLINE") || getTestDB().getState().equals("WARM"))) {
				// if not, restoring data was wrong! can not contine
				throw new Tp2Exception("Database is not ONLINE after restore (in tp2Run())", Tp2Exception.ABORT_TEST);
			}
			stdOut("Database " + getTestDB().getState(), OutputLevels.VERBOSE);
			outString += "        Database " + getTestDB().getState() + '\n';

			if (getCaseEnv().getTestDB().getInstanceType().equals("LVC")) {
				// The compact version must be all digits, or parseInt throws
				// NumberFormatException. Below 7300, LiveCache gets write transactions enabled.
				int versionInt = Integer.parseInt(getCaseEnv().getCompactDBVersion());
				if (versionInt < 7300) {
					// this is required for LiveCache to enable synchronous writing of
					// tables
					stdOut("Call 'enable write transaction' for LiveCache. versionInt=" + versionInt, OutputLevels.DEBUG);
					outString += "        Call 'enable write transaction' for LiveCache. versionInt=" + versionInt + '\n';
					getCaseEnv().executeDBMcmd("sql_execute enable write transaction");
				}
			}

			Connection preTestDBConn = getCaseEnv().createTestDBConnection();
			try {
			testMonitor.initDBDescription(preTestDBConn);

			stdOut("Puts test tables in cache ...", OutputLevels.VERBOSE);
			outString += "        Puts test tables in cache ..." + '\n';
			getCaseEnv().getBenchmark().getTestDbInit().putTestTablesInCache(testMonitor, preTestDBConn);

			// Set measure
			try {
				stdOut("Resets all ...", OutputLevels.VERBOSE);
				outString += "        x_cons resets all ..." + '\n';
				// A db_cons failure is logged and the test still runs, just without those kernel
				// time measures.
				xCons("reset all");
			} catch (Tp2Exception except) {
				stdErr(except);
				getCaseEnv().logError("SingleTest.preTest", "Problem with x_cons", except);
			}
			try {
				stdOut("Enables time measures ...", OutputLevels.VERBOSE);
				outString += "        Enables time measures ..." + '\n';
				xCons("time enable");
			} catch (Tp2Exception except) {
				stdErr(except);
				getCaseEnv().logError("SingleTest.preTest", "Problem with x_cons", except);
			}
			// user can do job just before users are started
			relatedTestCase.justBeforeUsersStart(preTestDBConn);
			stdOut("Starts IO measures", OutputLevels.VERBOSE);
			outString += "        Starts IO measures" + '\n';
			// outString gathers the same steps printed to stdout so they land in a single log
			// entry.
			getCaseEnv().logInfo("SingleTest.preTest()", outString);
			// IO counters are read as the very last step before the users start. Restore, caching
			// and the justBeforeUsersStart work therefore stay out of the measured reads and
			// writes.
			preMeasure(preTestDBConn);
			} finally {
				try {
					preTestDBConn.close();
				} catch (SQLException except) {
					getCaseEnv().logError("SingleTest.runTest", "Could not close pre-test test DB connection", except);
				}
			}
		} catch (TestDatabaseException ex) {
			// Clearing the registration keeps a later abort() from reaching a test whose users
			// never started.
			currentTest = null; // forget this test
			throw new Tp2Exception("Exception with the test DB before the simulated users were started", Tp2Exception.ABORT_TEST, ex);
		}
	}

	/**
	 * Runs the test with all simulated users. The result is kept in the test
	 * monitor.
	 * 
	 * @throws BadResultException
	 */
	private void runMultiUser() throws Tp2Exception, BadResultException {
		// init
		testMonitor.initTestRun();

		stdOut("Current time : " + BenchEnv.getCurrentTimeFormatted(true));
		testMonitor.launchAllUsers();
		// let the benchmark last a bit longer than the required test duration to
		// allow true normal ended values
		long durationAfterNormalEndTime = 0;
		String waitAfterEndStr = getCaseEnv().getProp("tp2.test.waitAfterEnd");
		int index = waitAfterEndStr.indexOf("%");
		if (index < 0) {
			// With no '%', the property is a count of seconds: "30" gives 30000 ms. The whole
			// string must parse as a long.
			durationAfterNormalEndTime = 1000 * Long.parseLong(waitAfterEndStr);
		} else {
			// With a '%', the digits before it are a share of the planned duration: "20%" with 600
			// s gives 600000 * 20 / 100 = 120000 ms.
			long percent = Long.parseLong(waitAfterEndStr.substring(0, index));
			durationAfterNormalEndTime = ((testMonitor.getTestDuration() * 1000) * percent) / 100;
		}

		boolean beforeNormalEndTime = true;
		testBegin = System.currentTimeMillis();
		// put here the last time at which the test will stop
		long maxTime = testBegin + (testMonitor.getTestDuration() * 1000) + durationAfterNormalEndTime;
		boolean testInRunningLoop = true;
		lastPs = null;
		String errorMsg = "Some users were in state FINISHED_BAD";
		while (testInRunningLoop) {
			// testNow is refreshed once per pass, and the completion percent and reports of that
			// pass all use it.
			testNow = System.currentTimeMillis();
			if (beforeNormalEndTime) {
				if (BenchEnv.getOutputLevel() > OutputLevels.NO_OUTPUT) {
					System.out.print("\r");
					System.out.print(getProgressionBar());
					System.out.print(testCompletionReport());
				}
				if (BenchEnv.getOutputLevel() >= OutputLevels.DEBUG) { // 20 = debug +
					System.out.print(Tp2Env.memoryReport());
				}
			} else {
				stdOut(testCompletionReport() + Tp2Env.memoryReport());
				stdOut(testMonitor.stateReport());
				eventuallyExecutePs();
			}

			// if end of test : check on end
			if (getTestCompletion() > 100) {
				if (beforeNormalEndTime) {
					beforeNormalEndTime = false;
				}
				// we are after the normal end time of the test, we now have to
				// wait until all users are finished, so leave this loop on that
				// condition
				if (testMonitor.areAllFinished()) {
					testInRunningLoop = false;
					break;
				}
			} else if (getTestCompletion() < 90) { // no ending users are before the
				// normal end of test
				if (testMonitor.areSomeFinished()) {
					// Before 90 %, an early-finished user stops the test only when noOfExecutions
					// is -1. With any other value, the loop keeps waiting.
					if (Integer.parseInt(getCaseEnv().getProp("tp2.ext.noOfExecutions")) == -1) { // exit operation in this case
						errorMsg = "Had to interrupt the test : some users are finished before normal duration (" + testCompletionReport() + ")";
						testMonitor.abortAllUsers();
						testInRunningLoop = false;
						break;
					}
				}
			}
			// if end of test runs more than maxTime : problem !
			if (testNow > maxTime) {
				if (testMonitor.areAllFinished() == false) {
					errorMsg = "Had to interrupt the test : it ran more than " + testCompletionReport();
					testMonitor.abortAllUsers();
					testInRunningLoop = false;
					break;
				}
			}

			// if a user ends with a fatal error (and so sets Master to
			// FINISHED_BAD) we stop immediatly
			try {
				// Any state other than 3 ends the loop at once. After the loop, only state 4
				// counts as a good end; every other state raises BadResultException.
				if (testMonitor.getTestState() == SimulatedUser.RUNNING) {
					// sleep
					Thread.sleep(SingleTest.WAIT_TIME);
				} else {
					testInRunningLoop = false;
					break;
				}
			} catch (InterruptedException ex) {
				stdErr(ex);
			}
		}
		// test finished. Result is in the test monitor
		stdOut("Benchmark loop finished. Global state " + SimulatedUser.convertState(testMonitor.getTestState()));
		// may be the test ended before normal execution time time : this is a bad
		// result and must be thrown as exception
		if (testMonitor.getTestState() != SimulatedUser.FINISHED_OK) {
			String msg = "Test state was not FINISHED_OK at the end of the test (State: "
					+ SimulatedUser.convertState(testMonitor.getTestState()) + ")\n" + "CAUSE : " + errorMsg;
			getCaseEnv().logError("SingleTest", msg + "\n" + testMonitor.badFinishedReport(), null);
			// we MUST stop all simulated users if they are not already
			// done. Otherwise they will mess up the environment (e.g.
			// will continue and add records on the database !).
			if (testMonitor.areAllFinished() == false) {
				testMonitor.abortAllUsers();
			}
			throw new BadResultException(msg, testMonitor.getSingleTestId());
		}
	}

	/**
	 * Runs the test with all simulated users launched with the given scale
	 * factor. The result is kept in the test monitor.
	 * 
	 * @throws BadResultException
	 */
	private void runMultiUser(int scaleFactor) throws Tp2Exception, BadResultException {
		// init
		testMonitor.initTestRun();

		stdOut("Current time : " + BenchEnv.getCurrentTimeFormatted(true));
		testMonitor.launchAllUsers(scaleFactor);
		// let the benchmark last a bit longer than the required test duration to
		// allow true normal ended values
		long durationAfterNormalEndTime = 0;
		String waitAfterEndStr = getCaseEnv().getProp("tp2.test.waitAfterEnd");
		int index = waitAfterEndStr.indexOf("%");
		if (index < 0) {
			durationAfterNormalEndTime = 1000 * Long.parseLong(waitAfterEndStr);
		} else {
			long percent = Long.parseLong(waitAfterEndStr.substring(0, index));
			durationAfterNormalEndTime = ((testMonitor.getTestDuration() * 1000) * percent) / 100;
		}

		boolean beforeNormalEndTime = true;
		testBegin = System.currentTimeMillis();
		// put here the last time at which the test will stop
		long maxTime = testBegin + (testMonitor.getTestDuration() * 1000) + durationAfterNormalEndTime;
		boolean testInRunningLoop = true;
		lastPs = null;
		String errorMsg = "Some users were in state FINISHED_BAD";
		while (testInRunningLoop) {
			testNow = System.currentTimeMillis();
			if (beforeNormalEndTime) {
				if (BenchEnv.getOutputLevel() > OutputLevels.NO_OUTPUT) {
					System.out.print("\r");
					System.out.print(getProgressionBar());
					System.out.print(testCompletionReport());
				}
				if (BenchEnv.getOutputLevel() >= OutputLevels.DEBUG) { // 20 = debug +
					System.out.print(Tp2Env.memoryReport());
				}
			} else {
				stdOut(testCompletionReport() + Tp2Env.memoryReport());
				stdOut(testMonitor.stateReport());
				eventuallyExecutePs();
			}

			// if end of test : check on end
			if (getTestCompletion() > 100) {
				if (beforeNormalEndTime) {
					beforeNormalEndTime = false;
				}
				// we are after the normal end time of the test, we now have to
				// wait until all users are finished, so leave this loop on that
				// condition
				if (testMonitor.areAllFinished()) {
					testInRunningLoop = false;
					break;
				}
			} else if (getTestCompletion() < 90) { // no ending users are before the
				// normal end of test
				if (testMonitor.areSomeFinished()) {
					// -1 = go on permanently so that as soon as a single simulated user
					// has ended test must stop !
					if (Integer.parseInt(getCaseEnv().getProp("tp2.ext.noOfExecutions")) == -1)
					{
						errorMsg = "Had to interrupt the test : some users are finished before normal duration (" + testCompletionReport() + ")";
						testMonitor.abortAllUsers();
						testInRunningLoop = false;
						break;
					}
				}
			}
			// if end of test runs more than maxTime : problem !
			if (testNow > maxTime) {
				if (testMonitor.areAllFinished() == false) {
					errorMsg = "Had to interrupt the test : it ran more than " + testCompletionReport();
					// if it occurs to abort a test (e.g. when its duration is 1/24 and
					// simulated users are ended for the normal duration (i.e. 1/48) we
					// may get in the case where the test before continues to run
					// until the next test begins ==> so we must absolutely stop all
					// other simulared users who would have continued now !
					testMonitor.abortAllUsers();
					testInRunningLoop = false;
					break;
				}
			}

			// if a user ends with a fatal error (and so sets Master to
			// FINISHED_BAD) we stop immediatly
			try {
				if (testMonitor.getTestState() == SimulatedUser.RUNNING) { // sleep
					Thread.sleep(SingleTest.WAIT_TIME);
				} else {
					testInRunningLoop = false;
					break;
				}
			} catch (InterruptedException ex) {
				stdErr(ex);
			}
		}
		// test finished. Result is in the test monitor
		stdOut("Benchmark loop finished. Global state " + SimulatedUser.convertState(testMonitor.getTestState()));
		// may be the test ended before normal execution time time : this is a bad
		// result and must be thrown as exception
		if (testMonitor.getTestState() != SimulatedUser.FINISHED_OK) {
			String msg = "Test state was not FINISHED_OK at the end of the test (State: "
					+ SimulatedUser.convertState(testMonitor.getTestState()) + ")\n" + "CAUSE : " + errorMsg;
			getCaseEnv().logError("SingleTest", msg + "\n" + testMonitor.badFinishedReport(), null);
			// we MUST stop all simulated users if they are not already
			// done. Otherwise they will mess up the environment (e.g.
			// will continue and add records on the database !).
			if (testMonitor.areAllFinished() == false) {
				testMonitor.abortAllUsers();
			}
			throw new BadResultException(msg, testMonitor.getSingleTestId());
		}
	}

	/**
	 * postTest() is done after the end of the test (i.e. when all users are
	 * finished). It can contain the storage of the results.
	 */
	private Tp2Result postTest() throws Tp2Exception, BadResultException {
		try {
			Tp2Result result = null;
			Connection postTestDBConn = getCaseEnv().createTestDBConnection();
			try {
			stdOut("Stops IO measures", OutputLevels.VERBOSE);
			// The end counters are read before justAfterUsersStopped, so that hook's IO is not
			// counted. Reads 1000 before and 1500 after are stored as 500.
			postMeasure(postTestDBConn);
			stdOut("Stores results ...");
			result = (testMonitor.retrieveAndStoreTestResult(endReads - beginReads, endWrites - beginWrites, postTestDBConn));
			stdOut(result);
			relatedTestCase.justAfterUsersStopped(postTestDBConn);
			// in case of test to keep kernel states
			if (getCaseEnv().getBooleanProp("tp2.test.stayWarmAndWait")) {
				stdOut("#");
				stdOut("# Because of tp2.test.stayWarmAndWait option the test will block until you press enter");
				stdOut("# Database state is " + getTestDB().getState());
				stdOut("#");
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				try {
					in.readLine();
				} catch (IOException ex) {
					stdErr("Problem when waiting for user answer : " + ex);
				}
			}
			} finally {
				try {
					postTestDBConn.close();
				} catch (SQLException except) {
					getCaseEnv().logError("SingleTest.runTest", "Could not close post-test test DB connection", except);
				}
			}
			// The test run is closed, and the database taken offline, only after the post-test
			// connection is closed.
			testMonitor.closeTestRun();
			getTestDB().offline();
			stdOut("Database " + getTestDB().getState(), OutputLevels.VERBOSE);
			// CPU times exist only if ps ran. That happens after the normal end time, in the
			// system-user variant, with tp2.test.executePs set.
			if (getCaseEnv().getBooleanProp("tp2.test.executePs") && (lastPs != null)) {
				saveCPUTimes(result);
			}
			stdOut("### End of Test[" + testMonitor.getUserCount() + " usr] - " + getCaseEnv().getCaseTypeWithId() + " ###" + '\n');
			currentTest = null; // forget this test
			return result;
		} catch (TestDatabaseException ex) {
			currentTest = null; // forget this test
			throw new Tp2Exception("Exception with the test DB after the simulated users finished", Tp2Exception.ABORT_TEST, ex);
		}
	}

	/**
	 * Fill the IO fields before the users started.
	 */
	private void preMeasure(Connection testDBConn) throws Tp2Exception {
		try {
			Statement stmt = testDBConn.createStatement();
			ResultSet RS = stmt.executeQuery("SELECT SUM(reads) AS sum_reads, SUM(writes) AS sum_writes FROM DOMAIN.SYSMON_IOACCESS");
			if (RS.next()) {
				beginReads = RS.getLong("sum_reads");
				beginWrites = RS.getLong("sum_writes");
			}
			RS.close();
			stmt.close();
		} catch (SQLException e) {
			throw new Tp2Exception("SQL Problem during pre-measure", Tp2Exception.ABORT_TEST, e);
		}
	}

	/**
	 * Fill the IO fields after the users stopped.
	 */
	private void postMeasure(Connection testDBConn) throws Tp2Exception {
		try {
			Statement stmt = testDBConn.createStatement();
			ResultSet RS = stmt.executeQuery("SELECT SUM(reads) AS sum_reads, SUM(writes) AS sum_writes FROM DOMAIN.SYSMON_IOACCESS");
			if (RS.next()) {
				endReads = RS.getLong("sum_reads");
				endWrites = RS.getLong("sum_writes");
			}
			RS.close();
			stmt.close();
		} catch (SQLException e) {
			throw new Tp2Exception("SQL Problem during post-measure", Tp2Exception.ABORT_TEST, e);
		}
	}

	/**
	 * Does the abortion by interrupting all simulated users
	 */
	private void abortTest() throws Tp2Exception {
		// Users that are all finished are left alone, so aborting an ended test has no effect.
		if (testMonitor.areAllFinished() == false) {
			testMonitor.abortAllUsers();
		}
	}

	/**
	 * calls the single test's testdb x_cons tool
	 * 
	 * @return stdout of the tool
	 */
	private String xCons(String command) throws Tp2Exception {
		// x_cons commands are passed through DBM as "db_cons <command>".
		return getCaseEnv().executeDBMcmd("db_cons " + command);
	}

	/**
	 * execute ps and keep its result. Executed only if results are not
	 * filled yet.
	 */
	private void eventuallyExecutePs() throws Tp2Exception {
		if (testMonitor.getAccessType().isSystemUser()) { // only if variant with system users
			if (getCaseEnv().getBooleanProp("tp2.test.executePs")) {
				// ps runs at most once per test run: lastPs is reset before the loop and set on
				// the first success. A failed call leaves it null, so it is tried again on the
				// next pass.
				if (lastPs == null) {
					try {
						long beginPs = System.currentTimeMillis();
						stdOut("Calling ps ...");
						lastPs = (new Tp2Ps("Tp2Cpc")).executePs();
						stdOut("Users CPU time   : " + lastPs.getSimulatedUsersTime());
						stdOut("Kernel CPU time  : " + lastPs.getKernelTime());
						stdOut("Java CPU time    : " + lastPs.getJavaTime());
						stdOut("Total CPU time   : " + lastPs.getTotalTime());
						long endPs = System.currentTimeMillis();
						stdOut("Ps took " + (endPs - beginPs) + " ms", OutputLevels.DEBUG);
						// let 2s between two ps for no crash
						Thread.currentThread().sleep(2000);
					} catch (InterruptedException except) {
						stdErr(except);
					} catch (Tp2Exception except) {
						// Only failures with abort type 0 are logged. Other Tp2Exceptions from ps
						// are dropped here.
						if (except.getAbortType() == Tp2Exception.INFO) {
							getCaseEnv().logError("SingleTest.runtTest()", "Execute ps failed", except);
						}
					}
				}
			}
		}
	}

	/**
	 * save CPU times in database, table tp2_cputimes
	 */
	private void saveCPUTimes(Tp2Result result) {
		try {
			stdOut("Saving CPU times ...");
			// The rows go through the StorableObject connection, not the test database, and are
			// committed at once. An SQL failure is logged and does not stop postTest.
			Statement stmt = StorableObject.getConnection().createStatement();
			try {
				stmt.executeUpdate("INSERT INTO tp2_cputimes SET " + " def_id=" + result.getId() + "," + " users_time=" + lastPs.getSimulatedUsersTime() + ","
						+ " kernel_time=" + lastPs.getKernelTime() + "," + " java_time=" + lastPs.getJavaTime() + "," + " total_time=" + lastPs.getTotalTime());
			} finally {
				stmt.close();
			}
			StorableObject.getConnection().commit();
		} catch (SQLException eSQL) {
			eSQL.printStackTrace();
			getCaseEnv().logError("SingleTest", "Problem when storing ps results", eSQL);
		}
	}

	/**
	 * Sets log off operation. Depending on the version uses 'set log volume off'
	 * or 'set log devspace off', falling back to 'set log writer off'
	 * 
	 * @throws Tp2Exception
	 */
	private void setLogOff() throws Tp2Exception {
		// version 7.4 and later?
		int versionInt = Integer.parseInt(getCaseEnv().getCompactDBVersion());
		// From compact version 7404 'set log volume off' is used, below it 'set log devspace off'.
		// If that fails, 'set log writer off' is tried, and its failure propagates.
		if (versionInt >= 7404) {
			try {
				getCaseEnv().executeDBMcmd("util_execute set log volume off");
			} catch (Tp2Exception e) {
				getCaseEnv().executeDBMcmd("util_execute set log writer off");
			}
		} else {
			try {
				getCaseEnv().executeDBMcmd("util_execute set log devspace off");
			} catch (Tp2Exception e) {
				getCaseEnv().executeDBMcmd("util_execute set log writer off");
			}
		}
	}

	/**
	 * get id of this SingleTest
	 */
	public SingleTestId getSingleTestId() {
		return testMonitor.getSingleTestId();
	}

	/**
	 * get case env
	 */
	private CaseEnv getCaseEnv() {
		return testMonitor.getCaseEnv();
	}

	/**
	 * get test env
	 */
	public TestEnv getTestEnv() {
		// The monitor itself serves as the test environment.
		return testMonitor;
	}

	/**
	 * Returns test db reference
	 */
	private TestDatabaseSap getTestDB() throws Tp2Exception {
		return getCaseEnv().getTestDB();
	}

	/**
	 * get current test completion
	 */
	private int getTestCompletion() {
		// elapsed milliseconds divided by (duration in seconds * 10) gives the
		// percentage of the total test duration
		return (int) ((testNow - testBegin) / (testMonitor.getTestDuration() * 10));
	}

	/**
	 * get progression bar text
	 */
	private String getProgressionBar() {
		StringBuffer result = new StringBuffer("");
		int lastMark = 0;
		result.append("|");
		while (lastMark < 10) {
			// Completion 47 draws 4 dashes and 6 spaces, "|----      |". From 100 on, all 10 marks
			// are dashes.
			if (lastMark < (getTestCompletion()) / 10) // 10 = 100 percent / 10
			// steps
			{
				result.append("-");
			} else {
				result.append(" ");
			}
			if (lastMark == 9) {
				result.append("|");
			}
			lastMark++;
		}
		return result.toString();
	}

	/**
	 * get test completion report text
	 */
	private String testCompletionReport() {
		StringBuffer result = new StringBuffer("");
		result.append(" ").append(BenchEnv.formatNbr(getTestCompletion()));
		result.append("% (").append((testNow - testBegin) / 1000).append("s/").append(testMonitor.getTestDuration()).append("s)");
		return result.toString();
	}

}
