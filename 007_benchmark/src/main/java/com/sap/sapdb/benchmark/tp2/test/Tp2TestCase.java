/*
 * Base class for TP2 benchmark test cases. The constructor sets up the process-wide Tp2Env on
 * first use, builds a CaseMonitor and reads the retry limit, scale factor and default duration
 * from the case properties. run() marks the case RUNNING, optionally initializes the test database
 * and calls the subclass's runCase(), which drives single tests through runTest or runTestSafe.
 * Each single test opens a component on the case log, and that component is closed on success or
 * in closeFailedTest on failure. Per-SingleTestId success and failure counts are kept in two
 * sorted maps, and the failure count limits the retries that runTestSafe makes.
 */
package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.common.BenchEnv;
import com.sap.sapdb.benchmark.common.OutputLevels;
import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.NonPersistentReport;
import com.sap.sapdb.benchmark.tp2.common.PropertyException;
import com.sap.sapdb.benchmark.tp2.common.Tp2Case;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.common.Tp2Result;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public abstract class Tp2TestCase extends TestCase
    implements OutputLevels {

	/**
	 * Test length in seconds from tp2.test.duration, used by the runTest and runTestSafe overloads
	 * that take no duration.
	 */
	private int defaultDuration;

	/**
	 * Number of completed runs per SingleTestId; as a TreeMap without a comparator it needs
	 * SingleTestId keys to be mutually Comparable.
	 */
	private TreeMap testsDone = null;
	/**
	 * Number of failed runs per SingleTestId; runTestSafe compares it with tryCount to decide
	 * whether a retry is still allowed.
	 */
	private TreeMap testsFailed = null;

	/**
	 * Retry limit; the default of 2 is replaced by tp2.ext.tryCount in the constructor.
	 */
	private int tryCount;
	private int scaleFactor;

	private int noOfExecutions;
	private CaseMonitor caseMonitor;

	protected Tp2TestCase()
		throws SQLException, TestDatabaseException {

    testsDone = new TreeMap();
    testsFailed = new TreeMap();

    tryCount = 2;
    scaleFactor = -1;
    noOfExecutions = -1; 
    caseMonitor = null;

		try
		{
			// Tp2Env is shared by all cases, so only the first case constructed initializes it.
			if ( !Tp2Env.isInitialized() )
			{
				Tp2Env.initTp2Env();
			}

			// The monitor must exist before the property reads below, because getCaseEnv() returns
			// this monitor.
			caseMonitor = new CaseMonitor(this);

			// A non-numeric property makes parseInt throw, and the catch below turns that into the
			// RuntimeException.
			tryCount=Integer.parseInt(getCaseEnv().getProp("tp2.ext.tryCount"));
			scaleFactor=Integer.parseInt(getCaseEnv().getProp("tp2.ext.scaleFactor"));
			defaultDuration=Integer.parseInt(getCaseEnv().getProp("tp2.test.duration"));
		}
    	catch (Exception e)
    	{
      	e.printStackTrace();
      	// Because Exception is caught here, any setup failure aborts construction with an
      	// unchecked exception.
      	throw new RuntimeException (
				"Impossible to initialize the test because of "+e	);
    	}
	}

	protected abstract void runCase() throws Tp2Exception;

	/**
	 * Final template: banner, RUNNING state, optional init, runCase(), then FINISHED and resource
	 * cleanup.
	 */
	public final void run()
	{
		String outString="";

		try
		{

			stdOut("*******************************************************************");
			stdOut("Begin of Tp2Case "+caseMonitor.getCaseTypeWithId()+
							" (for user "+getTp2Case().getUser().getName()+")");
			stdOut("*******************************************************************");
			stdOut("User: "+getTp2Case().getUser().getName()+" (desc: "+getTp2Case().getUser().getDescription()+")", VERBOSE) ;



			if(Tp2Env.isMaxGlobalDurationSet())
				{
					stdOut("Max global duration is: "+Tp2Env.getMaxGlobalDurationFormatted());
					stdOut("SingleTest will be interrupted around "+Tp2Env.getGlobalEndTimeFormatted());
				}
			stdOut("Usual duration of init: "+Tp2Env.getLocalUsualInitDuration()+"s (measured "+
								Tp2Env.getNbrOfInitDurationMeasures()+" times)", VERBOSE);

			stdOut("Usual duration of run utilities: "+Tp2Env.getLocalUsualRunUtilitiesDuration()+
								"s (measured "+Tp2Env.getNbrOfRunUtilitiesDurationMeasures()+" times)", VERBOSE);
		
			// The same banner is built as a string for the global message that is added only after
			// database initialization succeeds.
			outString = "        *******************************************************************\n" +
								  "        Begin of Tp2Case "+caseMonitor.getCaseTypeWithId()+" (for user "+
									getTp2Case().getUser().getName()+")\n" + 
					 					"        *******************************************************************\n"	+
					 					"        User: "+getTp2Case().getUser().getName()+" (desc: "+getTp2Case().getUser().getDescription()+")\n" ;
			if( Tp2Env.isMaxGlobalDurationSet() )
				{
					outString += "        Max global duration is: "+Tp2Env.getMaxGlobalDurationFormatted() + "\n" +
					 						 "        SingleTest will be interrupted around "+Tp2Env.getGlobalEndTimeFormatted()+"\n" ;
				}

			// The case becomes RUNNING before initialization, so an init failure aborts a case
			// that is already running.
			setCaseRunning();

			// check if initialization is needed
			if (getCaseEnv().getBooleanProp("tp2.init") == true) {
				initTestDatabase();
			}
			// init done

			TestCase.addGlobalMessage("TP2",'I',outString);
			runCase();

			// runCase may already have finished the case itself, and finish is requested only when
			// it has not.
			if( !getTp2Case().isFinished() )
				{
					setCaseFinished();
				}

			caseMonitor.closeCaseRessources();

		}
		catch(Tp2Exception e)
		{
			e.printStackTrace(System.err);

			// ABORT_ALL aborts this case and rethrows unchecked to end the whole session; any
			// other abort type aborts only this case and run() returns normally.
			if (e.getAbortType()==Tp2Exception.ABORT_ALL)
				{
					caseMonitor.abortCase("Aborting global session because of Tp2Exception :"+e, e);
					TestCase.addGlobalMessage("TP2",'E',"Aborting global session because of Tp2Exception :"+e);
					throw new RuntimeException ("Aborting global session because of "+e);
				}

			TestCase.addGlobalMessage("TP2",'E',"Aborting session "+caseMonitor.getCaseTypeWithId()+
								" because of Tp2Exception :"+e);
			caseMonitor.abortCase("Aborting session "+caseMonitor.getCaseTypeWithId()+
								" because of Tp2Exception :"+e, e);
		}
	}

   /**
    * Initializes the test database through the benchmark's TestDbInit.
    */
   private final void initTestDatabase()
      throws Tp2Exception
   {
		TestDbInit tp2Init;

		long begin;

		String outString = "";

		begin=System.currentTimeMillis();

		// The expected init time is passed in milliseconds; for example, a usual init of 30 s
		// gives 30000, and the long literal keeps the product in long arithmetic.
		Tp2Env.testIfShouldAbort(Tp2Env.getLocalUsualInitDuration() * 1000L);

		tp2Init = caseMonitor.getBenchmark().getTestDbInit();
    
		// The component is closed on both the failure and success paths so that the case log
		// nesting stays balanced.
		caseMonitor.getCaseLog().openComponent("TestDbInit", null);
		try
		{
			tp2Init.initCaseRun();
		}
		catch(Tp2Exception e)
		{
			stdOut("### TestDbInit FAILED !!! - "+
				caseMonitor.getCaseTypeWithId()+" ###\n");

			outString = "        ### TestDbInit FAILED !!! - "+
									caseMonitor.getCaseTypeWithId()+" ###\n";
			TestCase.addGlobalMessage("TP2",'E',outString);

			caseMonitor.getCaseLog().closeComponent();
			throw e;
		}
		caseMonitor.getCaseLog().closeComponent();

		// Only successful inits update the usual init duration, because a failure is rethrown
		// before this line.
		Tp2Env.updateLocalUsualInitDuration(System.currentTimeMillis()-begin);
	}

	/**
	 * The current case is set to FINISHED.
	 *
	 * @exception Tp2Exception
	 */
	private void setCaseFinished()
		throws Tp2Exception
	{
		try
		{
			getTp2Case().finish();
		}
		catch(SQLException e)
		{
			// The SQLException is wrapped as ABORT_CASE, so run() aborts only this case instead of
			// the session.
			throw new Tp2Exception("Set case FINISHED failed because of "+e,
									Tp2Exception.ABORT_CASE);
		}
	}

	/**
	 * The current case is set to RUNNING.
	 *
	 * @exception Tp2Exception
	 */
	private void setCaseRunning()
		throws Tp2Exception
	{
		try
		{
			getTp2Case().startRunning();
		}
		catch(SQLException e)
		{
			throw new Tp2Exception("Set case RUNNING failed because of "+e,
									Tp2Exception.ABORT_CASE);
		}
	}

	/**
	 * Runs a test (cf SingleTest) with <code>userCount</code> Users for a
	 * duration of <code>duration</code> seconds.
	 *
	 * @param userCount		the number of user of the test
	 * @param duration		the duration in seconds of the test
	 * @return					the test result
	 *
	 */
	protected final Tp2Result runTest(int userCount, int duration)
		throws Tp2Exception, BadResultException
	{
    	SingleTest tp2Test = null;
   	 	Tp2Result result = null;
    	long begin;

    	// Time needed is the test itself plus the usual overhead; for example, 300 s plus 20 s
    	// gives 320000 ms.
    	Tp2Env.testIfShouldAbort((duration + Tp2Env.getLocalUsualRunUtilitiesDuration()) * 1000L);

		// A finished case cannot host further tests.
		if( getTp2Case().isFinished() )
		{
			throw new Tp2Exception(
				"Case "+caseMonitor.getCaseTypeWithId()+" is finished: cannot run more tests with it",
				Tp2Exception.ABORT_CASE );
		}

    	try
    	{
			tp2Test = new SingleTest(userCount, duration, caseMonitor, this);

			begin = System.currentTimeMillis();

			// This component is closed below on success, or by closeFailedTest on every failure
			// path.
			caseMonitor.getCaseLog().openSingleTestComponent(tp2Test);

      		result = tp2Test.runTest();

			caseMonitor.getCaseLog().logResult(result, caseMonitor.getBooleanProp("tp2.results.logResults"));

			caseMonitor.getCaseLog().closeComponent();

			// A test counts as done only after its result has been logged.
			incrementTestsDone(tp2Test.getSingleTestId()); 

			// Overhead is the elapsed time minus the nominal test time; for example, 325000 ms
			// elapsed for a 300 s test records 25000 ms.
			Tp2Env.updateLocalUsualRunUtilitiesDuration(System.currentTimeMillis()-begin-(duration*1000));

			// In non-persistent mode the report is rewritten after every successful test.
			if( StorableObject.isNonPersistent() )
			{
				stdOut("Writing non persistent report ...", DEBUG);
				new NonPersistentReport().writeReport();
			}
		}
    	catch(BadResultException e)
    	{
			closeFailedTest("SingleTest gaves no result because of BadResultException",
								tp2Test.getSingleTestId(),e);
			throw e;
    	}
    	catch(Tp2Exception e)
			{
				// ABORT_TEST becomes a BadResultException that carries the test id, so runTestSafe
				// can retry it; other abort types propagate unchanged.
				if(e.getAbortType()==Tp2Exception.ABORT_TEST)
				{
					closeFailedTest("ABORT_TEST SingleTest was aborted because of an "+
								"unexpected exception : "+e,
								tp2Test.getSingleTestId(),e);

					throw new BadResultException(
						"Bad result because of TEST_ABORT : "+e,e,tp2Test.getSingleTestId());
				}
				else
				{
					closeFailedTest("SingleTest was aborted because of an "+
								"unexpected exception : "+e,
								tp2Test.getSingleTestId(),e);
					throw e;
				}
			}

		return result;
	}

	/**
	 * Runs a test (cf SingleTest) with <code>userCount</code> Users
	 * for the default test duration (see tp2.test.duration)
	 *
	 * @param userCount		the number of user of the test
	 * @return					the test result
	 *
	 */
	protected final Tp2Result runTest(int userCount)
		throws Tp2Exception, BadResultException
	{
		// defaultDuration was read from tp2.test.duration in the constructor.
		return runTest(userCount, defaultDuration);
	}


	/**
	 * A test is run with <code>userCount</code> user and with the factor (multiplyer) <code>scaleFactor</code> .
	 *
	 * @param    userCount           an int
	 * @param    duration            an int
	 * @param    scaleFactor         an int
	 * @return   a Tp2Result
	 */
	protected final Tp2Result runTest(int userCount, int duration, int scaleFactor) 
					throws Tp2Exception, BadResultException		
	{

    	// Same flow as runTest(userCount, duration), except that the scale factor is handed to
    	// SingleTest.runTest.
    	Tp2Env.testIfShouldAbort((duration + Tp2Env.getLocalUsualRunUtilitiesDuration()) * 1000L);

    	SingleTest tp2Test = null;
    	Tp2Result result = null;
    	long begin;

		if( getTp2Case().isFinished() )
		{
			throw new Tp2Exception(
				"Case "+caseMonitor.getCaseTypeWithId()+" is finished: cannot run more tests with it",
				Tp2Exception.ABORT_CASE );
		}

    	try {
			tp2Test = new SingleTest(userCount, duration, caseMonitor, this);

			begin = System.currentTimeMillis();

			caseMonitor.getCaseLog().openSingleTestComponent(tp2Test);

      		result = tp2Test.runTest(scaleFactor);

			caseMonitor.getCaseLog().logResult(result, caseMonitor.getBooleanProp("tp2.results.logResults"));

			caseMonitor.getCaseLog().closeComponent();

			incrementTestsDone(tp2Test.getSingleTestId());

			Tp2Env.updateLocalUsualRunUtilitiesDuration(System.currentTimeMillis()-begin-(duration*1000));

			if( StorableObject.isNonPersistent() )
			{
				stdOut("Writing non persistent report ...", DEBUG);
				new NonPersistentReport().writeReport();
			}
		}
    	catch(BadResultException e)	{

			closeFailedTest("SingleTest gaves no result because of BadResultException",
				tp2Test.getSingleTestId(),e);
			throw e;
    	}
    	catch(Tp2Exception e)
			{
			if(e.getAbortType()==Tp2Exception.ABORT_TEST)
				{
				closeFailedTest("ABORT_TEST SingleTest was aborted because of an "+
              "unexpected exception : "+e,
              tp2Test.getSingleTestId(),e);

				throw new BadResultException(
					"Bad result because of TEST_ABORT : "+e,e,tp2Test.getSingleTestId());
				}
			else
				{
				closeFailedTest("SingleTest was aborted because of an "+
              "unexpected exception : "+e,
              tp2Test.getSingleTestId(),e);
				throw e;
				}
			}

		return result;
	}



	/**
	 * A test with single test Duration <code>duration</code> seconds
	 * and <code>userCount</code> user is run with the factor 
	 * (multiplyer) <code>tp2.ext.scaleFactor</code>.
	 *
	 * @param userCount		an int
	 * @param duration		an int
	 * @return					<code>true</code> if the test was run,
	 *         				<code>false</code> if test was not successful
	 *
	 */
	protected final boolean runTestSafe(int userCount, int duration)
		throws Tp2Exception {
		try {
			// A fresh local read of tp2.ext.scaleFactor, which hides the field; a
			// NumberFormatException from it is not caught here.
			int scaleFactor = Integer.parseInt(getCaseEnv().getProp("tp2.ext.scaleFactor"));

			// A scale factor of 0 or more runs scaled, -1 runs unscaled, and any other negative
			// value returns false without running.
			if (scaleFactor >= 0) {
				runTest(userCount,duration,scaleFactor);
				return true;
			} 
			else if (scaleFactor == -1) {
				runTest(userCount,duration);
				return true;
			} 
			else return false;
		}
		catch (BadResultException e) {
			// At most one retry is made per call, and only when tp2.test.retry is true and the
			// failure carries a SingleTestId.
			if (getCaseEnv().getBooleanProp("tp2.test.retry")) 	{
				SingleTestId stId = e.getSingleTestId();
				if (stId!=null)	{
					stdOut("Trying again test for "+stId, VERBOSE);
					// closeFailedTest has already counted this failure; with tryCount 2, failure
					// counts 1 and 2 allow a retry, and a third failure for the same id does not.
					if (getTestsFailedFor(stId)<=getTryCount()) {
						try {
							// Run again test
							if (scaleFactor >= 0) {
								runTest(userCount,duration,scaleFactor);
								return true;
							} 
							else if (scaleFactor == -1) {
								runTest(userCount,duration);
								return true;
							} 
							else return false;
						}
						catch (BadResultException ex) {
							// Can be ignored. Test was flagged as failed
							return false;
						}
					}
					else return false;
				}
				else return false;
			}
			else return false;
		}
	}

	/**
	 * A test is run with <code>userCount</code> user for the default
	 * test duration (see tp2.test.duration)
	 *
	 * @param userCount		an int
	 * @return					<code>true</code> if the test was run,
	 *         				<code>false</code> if test was not successful
	 * @throws Tp2Exception
	 *
	 */
	protected final boolean runTestSafe(int userCount)
		throws Tp2Exception {

		return runTestSafe(userCount,defaultDuration);

	}

	/**
	 * No external timeout is set for a Tp2TestCase.
	 *
	 * @return 0 (no timeout)
	 */
	public static long getTimeout()
	{
		return 0;
	}

  /**
   * Shared failure cleanup: it stops the running SingleTest, reports and logs the error, counts
   * the failure when the id is known, and closes the log component opened by runTest.
   */
  private void closeFailedTest(String messageToLog, SingleTestId stId, Exception e)
       throws Tp2Exception
  {

		try
		{
				// An abort failure is only printed, so that the rest of the cleanup still runs.
				SingleTest.abort();
		}
		catch(Tp2Exception abortEx)
		{
			abortEx.printStackTrace();
		}

		if( stId!=null )
		{
    	stdErr("### Test["+stId.getUserCount()+" users] FAILED !!! - "+
								messageToLog+" - "+caseMonitor.getCaseTypeWithId()+" ###\n");

			incrementTestsFailed(stId);
		}
    else
		{
			stdErr("### Test[- users] FAILED !!! - "+
								messageToLog+" - "+caseMonitor.getCaseTypeWithId()+" ###\n");
		}

		// Stack traces are printed only at VERBOSE output level or higher.
		if(e!=null && BenchEnv.getOutputLevel()>=VERBOSE)
		{
			e.printStackTrace();
		}

    caseMonitor.logError("Tp2TestCase.closeFailedTest",messageToLog, e);

    // Closes the single-test component left open by the failed runTest.
    caseMonitor.getCaseLog().closeComponent();
	}

	/**
	 * The hooks are empty by default, and subclasses may override them.
	 */
	public void justBeforeTestDBOnline()
		throws Tp2Exception
	{
	}

	public void justBeforeUsersStart(Connection preTestDBConnection)
		throws Tp2Exception
	{
	}

	public void justAfterUsersStopped(Connection postTestDBConnection)
		throws Tp2Exception
	{
	}

	protected final void changeCurrentAccessType(String accessTypeCodeStr)
		throws Tp2Exception
	{
		// The access type code string is converted to an AccessType and handled by the overload
		// below.
		changeCurrentAccessType(new AccessType(accessTypeCodeStr));
	}

	protected final void changeCurrentAccessType(AccessType accessType)
		throws Tp2Exception
	{
		caseMonitor.changeCurrentAccessType(accessType);
	}

	/**
	 * Uses <code>tp2.ext.userCountProgram</code> or
	 * <code>(tp2.ext.minUserCount, tp2.ext.maxUserCount,
	 * tp2.ext.step)</code> from the case environment
	 * in order to create a program (<code>int[]</code>) for the
	 * user count's of the test runs of a TestCase.
	 *
	 * @return 		an int[]
	 * @exception   PropertyException
	 */
	protected final int[] createUserCountProgramFromProperties() throws PropertyException {

		// Default program of six increasing user counts, used when none of the user count
		// properties are set.
		int[] defUcProg = new int[6];
		defUcProg[0] = 4;
		defUcProg[1] = 12;
		defUcProg[2] = 36;
		defUcProg[3] = 72;
		defUcProg[4] = 108;
		defUcProg[5] = 180;

		return createUserCountProgramFromProperties(defUcProg);

	}

	/**
	 * Uses <code>tp2.ext.userCountProgram</code> or
	 * <code>(tp2.ext.minUserCount, tp2.ext.maxUserCount,
	 * tp2.ext.step)</code> from the case environment
	 * in order to create a program (<code>int[]</code>) for the
	 * user count's of the test runs of a TestCase. User count program
	 * defaults to <code>defaultUcProg</code>.
	 *
	 * @param 		defaultUcProg - default user count program
	 * @return 		an int[]
	 * @exception   PropertyException
	 */
	protected final int[] createUserCountProgramFromProperties(int[] defaultUcProg) throws PropertyException	{

		String outString="";

		int[] userCountProgram = defaultUcProg;

		// Precedence: an explicit tp2.ext.userCountProgram wins, then a range if any of min, max
		// or step is set; otherwise the given default array itself is returned.
		if (getCaseEnv().isPropSet("tp2.ext.userCountProgram")) { 
			// Use user count program

			userCountProgram =
				createUserCountProgram(getCaseEnv().getProp("tp2.ext.userCountProgram"));

		}
		else if (	getCaseEnv().isPropSet("tp2.ext.minUserCount") ||
					getCaseEnv().isPropSet("tp2.ext.maxUserCount") ||
					getCaseEnv().isPropSet("tp2.ext.step"))	{

			// Range defaults apply to any bound left unset; for example, setting only max 50 gives
			// 10, 20, 30, 40, 50.
			int minUserCount = 10;
			int maxUserCount = 100;
			int step = 10;

			if (getCaseEnv().isPropSet("tp2.ext.minUserCount")) {
				minUserCount = Integer.parseInt(getCaseEnv().getProp("tp2.ext.minUserCount"));

				// This line assigns the string, while the lines below append to it.
				outString = "        tp2.ext.minUserCount: "+getCaseEnv().getProp("tp2.ext.minUserCount")+"\n";
			}
			if (getCaseEnv().isPropSet("tp2.ext.maxUserCount")) {
				maxUserCount = Integer.parseInt(getCaseEnv().getProp("tp2.ext.maxUserCount"));

				outString += "        tp2.ext.maxUserCount: "+getCaseEnv().getProp("tp2.ext.maxUserCount")+"\n";
			}
			if (getCaseEnv().isPropSet("tp2.ext.step")) {
				step = Integer.parseInt(getCaseEnv().getProp("tp2.ext.step"));

				outString += "        tp2.ext.step: "+getCaseEnv().getProp("tp2.ext.step")+"\n";
			}

			userCountProgram = createUserCountProgram(minUserCount,maxUserCount,step);

		}

		// The message is added even when outString is empty, as it is for an explicit program or
		// the default.
		TestCase.addGlobalMessage("TP2",'I',outString);

		return userCountProgram;

	}

	/**
	 * Parses a comma-separated list; for example, "4,12,36" gives {4, 12, 36}. A token with spaces
	 * or letters makes new Integer throw NumberFormatException, and an empty string gives an empty
	 * array.
	 */
	private int[] createUserCountProgram(String userCountProgramStr) {

		Vector buf = new Vector();

		StringTokenizer ST = new StringTokenizer(userCountProgramStr,",");

		while (ST.hasMoreTokens()) {
			buf.add(new Integer(ST.nextToken()));
		}

		int[] userCountProgram = new int[buf.size()];

		for (int i = 0; i < buf.size(); i++) {
			userCountProgram[i] = ((Integer) buf.get(i)).intValue();
		}

		return userCountProgram;

	}

	/**
	 * Creates an <code>int</code> array with the user count's of
	 * the test runs of the test case.
	 * The user count's will range from <code>minUserCount</code>
	 * up to <code>maxUserCount</code> in increments of <code>step</code>.
	 *
	 * @param minUserCount		the min user count
	 * @param maxUserCount		the max user count
	 * @param step					the step
	 *
	 * @return an int[]
	 */
	private int[] createUserCountProgram(int minUserCount,int maxUserCount, int step)
	{
		int i = 0;
		int userCount=minUserCount;

		// Array size equals the loop's iteration count; for example, 10 to 100 step 10 gives
		// 90/10+1 = 10 entries, and 10 to 95 step 10 gives 9 entries ending at 90. A step of 0
		// throws ArithmeticException here.
		int size = (maxUserCount-minUserCount)/step+1;

		int[] userCountProgram = new int[size];

		for( userCount=minUserCount; userCount<=maxUserCount; userCount=userCount+step )
		{
			userCountProgram[i] = userCount;
			i++;
		}
		return userCountProgram;
   }

	protected final void stdOut(Object obj)
	{
		// Output is prefixed with the case type of the current Tp2Case.
		BenchEnv.stdOut(getTp2Case().getCaseType(),obj);
	}

	protected final void stdErr(Object obj)
	{
		BenchEnv.stdErr(getTp2Case().getCaseType(),obj);
	}

	protected final void stdOut(Object obj,int debug)
	{
		BenchEnv.stdOut(getTp2Case().getCaseType(),
									obj, debug);
	}

 	protected final String getTp2Home()
 	{
 		return Tp2Env.getTp2Home();
 	}

	/**
	 * The monitor also serves as the case environment.
	 */
	protected final CaseEnv getCaseEnv()	{
		return caseMonitor;
	}

	protected final int getTryCount() {
		return tryCount;
	}

	protected final int getScaleFactor() {
		return scaleFactor;
	}

	public String getTestDBHostName() {
		// Reads the DBHost option from the driver options that TestCase supplies.
		return mTestDriverOptions.getProperty("DBHost");
	}


	protected final Tp2Case getTp2Case()
	{
		return caseMonitor.getTp2Case();
	}

	public String getLogFile()
	{
		try
		{
			// Returns null when the monitor cannot provide the case log file.
			return caseMonitor.getCaseLog().getCaseLogFile().getPath();
		}
		catch(Tp2Exception e)
		{
			return null;
		}
	}

   /* SingleTest retry feature */

    private void incrementTestsDone(SingleTestId stId) {
	   	incrementTestsMap(testsDone,stId);
	 		BenchEnv.stdOut("TRYCOUNT","Incremented testsDone",DEBUG);
	  	printTestsMaps();
    }

    private void incrementTestsFailed(SingleTestId stId) {
	   	incrementTestsMap(testsFailed,stId);
	 		BenchEnv.stdOut("TRYCOUNT","Incremented testsFailed",VERBOSE);
  		printTestsMaps();
    }

    /**
     * The first occurrence of an id stores 1, and each later occurrence stores the previous count
     * plus 1.
     */
    private void incrementTestsMap(Map map, SingleTestId stId) {

			if( map.containsKey(stId) ) {
		 		map.put(stId,new Integer(((Integer) map.get(stId)).intValue()+1));
	 		}
	 		else {
	 			map.put(stId,new Integer(1));
	 		}
    }

    /**
     * Debug listing of both maps in key order, with each line giving the count, a tab and the
     * SingleTestId.
     */
    private void printTestsMaps() {

		Map.Entry entry;
		Iterator it;

		BenchEnv.stdOut("TRYCOUNT","List testsDone :",DEBUG);

		it = testsDone.entrySet().iterator();

		while (it.hasNext()) {
			entry = (Map.Entry)it.next();
			BenchEnv.stdOut("TRYCOUNT",new StringBuffer().append(entry.getValue()).append("\t").append(entry.getKey()).toString(),DEBUG);
		}

		BenchEnv.stdOut("TRYCOUNT","List testsFailed :",DEBUG);

		it = testsFailed.entrySet().iterator();

		while (it.hasNext()) {
			entry = (Map.Entry)it.next();
			BenchEnv.stdOut("TRYCOUNT",new StringBuffer().append(entry.getValue()).append("\t").append(entry.getKey()).toString(),DEBUG);
		}

    }

		private int getTestsDoneFor(SingleTestId stId) {

			if (testsDone.containsKey(stId)) {
				return ((Integer) testsDone.get(stId)).intValue();
			}
			else return 0;
		}

		/**
		 * Returns 0 for an id that has never failed.
		 */
		private int getTestsFailedFor(SingleTestId stId) {

			if (testsFailed.containsKey(stId)) {
				return ((Integer) testsFailed.get(stId)).intValue();
			}
			else return 0;
		}
}
