/*
 * Runs a recovery test against one database through numbered SQL sessions and separate DBM command
 * sessions. Writer threads create, update, commit and look up objects, keyed objects and
 * containers while data and automatic log backups are taken; afterwards each writer's object and
 * key sums are recorded. The database is then restored from the data medium, and the log is
 * recovered one segment at a time with recover_start and recover_replace. When the converter
 * version rises, a killer thread stops or cancels the database and raises the shared killing flag;
 * the recovery loop then restarts at the segment holding the used log page. The sums are read
 * again after recovery and compared per writer, with static flags (killing, killInProgress,
 * noFullRecovery, testIsInterrupted) coordinating the threads.
 */
package com.sap.sapdb.lctest;

import com.sap.dbtech.powertoys.DBM;
import com.sap.dbtech.rte.comm.RTEException;
import com.sap.sapdb.oltptest.mut.OLTPTestActor;
import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Recovery cancel test.
 * <ul>
 * <li> Writer threads create log pages (with object, table and key operations). </li>
 * <li> A data backup is restored and the log is recovered segment by segment. </li>
 * <li> Optionally the recovery is interrupted sporadically by db_stop or cancel,
 *      after which it is restarted with the log segment in use. </li>
 * <li> Finally the checksums before and after the recovery are compared. </li>
 * </ul>
 */

public class RecoveryCancel extends PrimaryTest {

    /**
     * Current version number of this class.
     */
    private static final String sVersion = "3.0";

    /**
     * Appended to every db_cold command after a dash, so the default gives db_cold -FAST.
     */
    private String mKernelMode = "FAST";

    /*
     * Number of threads for applications. Don't make this too high,
     * as the other thread also require CPU time. 
     */
    protected static int mNumberOfConcurrentUsers;
    /**
     * Exactly one killer enables the stop-or-cancel handling in run's recovery loop; zero switches
     * that loop to a mode where the test cancels and restarts recovery itself after every segment.
     */
    protected static int mNumberOfKillers;
    /**
     * Sets the number of writer threads and the length of Oids, keyOids and the checksum arrays;
     * writer n works in SQL session n+1 and container n.
     */
    protected static int mNumberOfWriters;
    /**
     * Either db_stop or cancel when one killer is configured; with any other killer count it stays
     * empty, so no killer command and no kill-specific branch of run's exception handler matches.
     */
    protected static String mTypeOfKilling;

    /**
     * When true, each writer cycle has a 5 in 101 chance of an extra table create-and-update
     * before its commit.
     */
    protected static boolean mLongTransactions;

    /**
     * Written with param_directput at the start of run, followed by db_offline, unless the value
     * equals 1666; in that case neither command is sent.
     */
    protected static int mLOG_SEGMENT_SIZE;    

    /**
     * Delay between writer starts, counted in half seconds: 1 gives 500 ms, 4 gives 2000 ms.
     */
    protected static int mStartDistance;

    /**
     * Minutes the writers run before they are asked to stop; 6 gives a main-thread sleep of 360000
     * ms.
     */
    protected static int mWaitTimeAfterStart;    

    /**
     * Cycle limit per writer, with -1 meaning no limit. A writer stops once its counter exceeds
     * the limit, so a limit of 2 runs cycles 0, 1 and 2.
     */
    protected static int mNoOfCycles;

    /**
     * Holds the text of the last container creation only for logging.
     */
    private String sString = null;

    /**
     * Shared by all writer threads through randomInteger.
     */
    private static Random mRandomGenerator = new Random();

    /**
     * printInfo prints messages whose level is at or below this value; at 9 or more it also
     * records messages of level 7 and above.
     */
    private static int mTraceLevel;

    /**
     * Main-thread DBM session, opened on first use by executeDBMCmd1 and dropped after any failure
     * so the next call connects anew.
     */
    private DBM mDBMan     = null;
    /**
     * Second DBM session, used through executeDBMCmd_2 by the killer and by getConverterVersion.
     */
    private DBM mDBMan2    = null;
    /**
     * Third DBM session, used only by QueueCountChanger through executeDBMCmd3.
     */
    private DBM mDBMan3    = null;

    /**
     * True while run's segment-by-segment recovery has not reached the last segment; a killer
     * leaves its polling loop once this is false and no kill has just happened.
     */
    protected static boolean noFullRecovery;
    /**
     * Set by a killer after its stop or cancel command returns and cleared by run once recovery
     * has been restarted; its value selects the branch of the recovery loop and of its exception
     * handler that runs.
     */
    protected static volatile boolean killing;
    // True while a killer is sending its stop or cancel command.
    private static volatile boolean killInProgress;

    /**
     * Holds one slot per killer plus one unused slot; run stops the killers when the last segment
     * is reached and again in its finally block.
     */
    protected static Killer[] KillerSet;
    
    protected static QueueCountChanger queueCountChangerThread;

    /**
     * Boxed form of the last parsed converter version.
     */
    protected static Integer converterVersionObj;
    /**
     * Last converter version read, -1 until a read succeeds; getConverterVersion returns it
     * unchanged when the database is not in ADMIN or COLD or when the read fails.
     */
    protected static int converterVersionNew = -1;
    /**
     * Baseline the killer compares against: run sets it before the killer starts, and the killer
     * raises it to the new value after each kill, so each rise triggers exactly one kill.
     */
    protected static int converterVersionStart;

    /**
     * Counts failures since the last successful recover command; each such command resets it to 0,
     * and the fourth counted failure in a row is rethrown and ends the recovery.
     */
    protected static int recoveryAborted;

    /**
     * When true, the killer and queue-count loops exit and report that the main test interrupted
     * them.
     */
    protected static boolean testIsInterrupted = false;

    /**
     * Per-writer lists of variable-object OIDs; writer n appends only to Oids[n], and getChecksum
     * reads them back before and after recovery.
     */
    protected Vector[] Oids;
    /**
     * Per-writer lists of OIDs looked up by key, which getKeyChecksum reads back.
     */
    protected Vector[] keyOids;
    
    /**
     * Set by a writer on a failed create or an exception; it ends the loops of all writers, and
     * run throws with globalErrorText once the writer phase is over.
     */
    protected boolean globalError = false;
    protected String globalErrorText = "";

    /**
     * Runs the superclass setup first, then switches off the inherited trace flag.
     */
    public RecoveryCancel() throws SQLException,TestDatabaseException {
        super();
        super.mTrace = false;
    }

    /*
     * Return the minimum explicit release, this test class will work.
     */
    public static String getMinimumRelease(){
        return "7.4.*";
    }
    
    /**
     * Returns the Test Class ID for use as prefix in messages.
     */
    static public String getTestClassId() {
        return "RecoveryCancel";
    }

    /**
     * Read and print parameters.
     * @throws TestCaseException if a prepartion fails
     */
    static public void prepare() throws com.sap.sapdb.testframe.testcase.TestCaseException {
        // Parameters are read first, so the static fields are set before PrimaryTest.prepare runs.
        readAndPrintParameters();
        PrimaryTest.prepare();
    }

    /**
     * Reads parameters and print info about them to the logfile.
     * @throws TestCaseException if a parameter cannot be read
     */
    static public void readAndPrintParameters() throws com.sap.sapdb.testframe.testcase.TestCaseException
    {
        // The trace level is read first, so the printInfo calls at the end of this method already
        // filter by it.
        mTraceLevel      = getParameterInt ("TraceLevel",     2);

        mNumberOfKillers   = getParameterInt ("NumberOfKillers", 1);  

        mLongTransactions  = getParameterBoolean("LongTransaction", false);

        mTypeOfKilling     = "";
        // The killing type is read only for exactly one killer; with zero or several killers it
        // stays empty.
        if (mNumberOfKillers == 1)
            mTypeOfKilling    = getParameterString("TypeOfKilling", "db_stop");

        mNumberOfWriters   = getParameterInt("NumberOfWriters", 2);
        // The number of concurrent users always equals the number of writers.
        mNumberOfConcurrentUsers   = mNumberOfWriters;

        mNoOfCycles      = getParameterInt("NoOfCycles", 6500);  

        mLOG_SEGMENT_SIZE  = getParameterInt("LOG_SEGMENT_SIZE", 2500);

        mStartDistance   = getParameterInt ("StartDistance", 1);

        mWaitTimeAfterStart  = getParameterInt("WaitTimeAfterStart", 6);    

        // Level 1 and level 2 lines are printed only when the trace level reaches them, but both
        // are recorded as global messages because their levels are below 7.
        printInfo(1, "\n" + getTestClassId(), "Starting " + getTestClassId() + " Test - Version: " + sVersion + "\n");

        printInfo(2, getTestClassId(), "Parameter: NumberOfKillers = " + mNumberOfKillers);
        if (mNumberOfKillers == 1)
            printInfo(2, getTestClassId(), "Parameter: TypeOfKilling   = " + mTypeOfKilling);
        printInfo(2, getTestClassId(), "Parameter: NumberOfWriters = " + mNumberOfWriters);
        printInfo(2, getTestClassId(), "Parameter: StartDistance   = " + mStartDistance);
        printInfo(2, getTestClassId(), "Parameter: WaitTimeAfterStart  = " + mWaitTimeAfterStart);
        printInfo(2, getTestClassId(), "Parameter: TraceLevel          = " + mTraceLevel);
        printInfo(2, getTestClassId(), "Parameter: NoOfCycles          = " + mNoOfCycles);
        printInfo(2, getTestClassId(), "Parameter: LOG_SEGMENT_SIZE    = " + mLOG_SEGMENT_SIZE);
        printInfo(2, getTestClassId(), "Parameter: LongTransaction     = " + mLongTransactions);
    }

    /**
     * Sends one command on the main DBM session; on first use it connects to host:port and the
     * database name and logs on. Any exception releases and forgets the session and is rethrown as
     * TestDatabaseException naming the command, so a caller that catches it and retries gets a
     * fresh connection.
     */
    public String executeDBMCmd1(String pCmd) throws TestDatabaseException
    {
        String  logon = "USER_LOGON DBM,DBM", mHost = "", mName = "";

        printInfo(5, getTestClassId(), "executeDBMCmd1: " +pCmd);
        try
        {
            mHost = this.getDatabase().getHost();
            mName = this.getDatabase().getName();
            int mPort = this.getDatabase().getPort();

            // The logon runs once for each newly opened session, not once per command.
            if (mDBMan == null)
            {
                mDBMan = DBM.dbDBM(mHost+":"+mPort, mName);
                mDBMan.cmd(logon);
            }

            return mDBMan.cmd(pCmd);
        }
        catch (Exception e)
        {
            // Release errors are ignored because the session is discarded in any case.
            if (mDBMan != null)
            {
                try { mDBMan.release(); } catch (RTEException rte) { }
                mDBMan = null;
            }
            throw new TestDatabaseException (e, " DBM command: " + pCmd + ", logon String: " + logon);
        }
    }

    /**
     * Follows the same lazy-connect and drop-on-failure rules as executeDBMCmd1, but on the second
     * session and without logging the command.
     */
    public String executeDBMCmd_2(String pCmd) throws TestDatabaseException
    {
        String  logon = "USER_LOGON DBM,DBM", mHost = "", mName = "";
        //Separate connection, used by the killer thread and for the converter version
        try
        {
            mHost = this.getDatabase().getHost();
            mName = this.getDatabase().getName();
            int mPort = this.getDatabase().getPort();

            if (mDBMan2 == null)
            {
                mDBMan2 = DBM.dbDBM(mHost+":"+mPort, mName);
                mDBMan2.cmd(logon);
            }

            return mDBMan2.cmd(pCmd);
        }
        catch (Exception e)
        {
            if (mDBMan2 != null)
            {
                try { mDBMan2.release(); } catch (RTEException rte) { }
                mDBMan2 = null;
            }
            throw new TestDatabaseException (e, " DBM command: " + pCmd + ", logon String: " + logon);
        }
    }

    /**
     * Returns a random integer within MinValue and MaxValue.
     */
    public static int randomInteger(int MinValue, int MaxValue) {
        // nextFloat lies in [0,1), so scaling by the width of the range and truncating gives
        // MinValue to MaxValue inclusive; randomInteger(0,100) scales by 101 and yields 0 to 100.
        return (int) ((double) mRandomGenerator.nextFloat() * (MaxValue - MinValue + 1)) + MinValue;
    }

    /**
     * Cleans up all monitors and test data.
     */
    public static void cleanUp() throws TestCaseException {
        // Prints the end line only when tracing is on, then hands cleanup to PrimaryTest.
        if (mTraceLevel > 0)
            System.out.println("End of " + getTestClassId());

        PrimaryTest.cleanUp();
    }

    /**
     * Prints an info to the log. Difference with <code>addMessage</code> of the LCTestCase is, that 
     * a message with a high priority will be signaled at the end, <code>addMessage</code> will
     * be used for real error messages.
     */
    static private void printInfo(int Level, String pComponent, String pInfoText)
    {
        // Whether a line is printed depends on the trace level alone.
        if (Level <= mTraceLevel)
        {
            System.out.println(pComponent + " --> " + pInfoText);
        }

        // Levels 0 to 6 are always recorded as global info messages; level 7 and above only when
        // the trace level is 9 or higher.
        if (Level < 7)
        {
            addGlobalMessage(pComponent, 'I', pInfoText);
        }
        else if (mTraceLevel >= 9)
        {
            addGlobalMessage(pComponent, 'I', pInfoText);
        }
    }

    /**
     * Creates container number user in session user+1. Failures are only logged at level 2, so run
     * goes on whatever the outcome, including the second call after recovery.
     */
    private void createContainer (int user){
        try{
                sString = "CREATE CONTAINER " + user;
                printInfo(2, getTestClassId(), sString);
                prCreateContainer(user+1, 1, "testteam", user, 0);
        }
        catch (Exception e){
                printInfo(2, getTestClassId(), "Error during container creation: "+ e.getMessage());        
        }                
    }    

    /**
     * Load thread that runs executeWritingOps with its writer number until it is stopped or a
     * global error occurs.
     */
    class Writer extends TestActor
    {
        /**
         * Volatile because the main thread clears it in pleaseStop and in startingMultipleThreads.
         */
        volatile boolean keepRunning = true;
        String nameW;
        int numberW;
        int connectionW;

        /**
         * writerNo selects this writer's slot in Oids and keyOids and its session writerNo+1; the
         * thread starts inside the constructor, after the fields are assigned.
         */
        Writer(int writerNo, int conNo)
        {
            nameW = "Writer" + writerNo;
            numberW = writerNo;
            connectionW = conNo;
            start();
            printInfo(5, RecoveryCancel.getTestClassId(), nameW+" just started!");
        }

        public void check()
        {
            if (mTraceLevel > 0)
            {
                System.out.println("does not check anything yet");
            }
        }

        public void run()
        {
            try
            {
                // Each return from executeWritingOps leaves keepRunning false or globalError true,
                // so this outer loop ends after a single pass and its 50 ms sleep.
                while (keepRunning && !globalError)
                {
                    executeWritingOps(numberW);
                    Thread.sleep(50);
                }
            }
            catch (Exception e)
            {
                if (mTraceLevel > 0)
                    System.out.println("Exception: " + "\nlocalized Message: \t " + e.getLocalizedMessage() + e.getMessage());

                // Failures here, including an interrupt during the sleep, go to handleExceptions
                // of the outer class.
                handleException(e);
            }
        }

        public void pleaseStop()
        {
            if (mTraceLevel > 0)
                System.out.println(nameW +": Asking thread '" + nameW + "' to please stop!");
            // Only clears the flag; the running cycle finishes before the loop sees it.
            keepRunning = false;
        }

        /**
         * Each iteration is one cycle: a variable object is created at length 1000, read, updated
         * to 2000 and read; then an optional table is built, the object is updated to 3000 and
         * read, a container may be created, and the work is committed. A keyed object is then
         * created, committed and looked up by key, and both OIDs go to this writer's lists, which
         * later feed the checksums.
         */
        private void executeWritingOps(int user) throws TestCaseException
        {
            int CurrentCycle             = 0;
            // Marks the actor as running through the inherited flag.
            mRunning = true;

            int objLength1 = 1000, objLength2 = 2000, objLength3 = 3000;
            Oid oid = new Oid(); int Key;
            Oid oidKey = new Oid();

            try
            {
                while (keepRunning && !globalError)
                {
                    if (CurrentCycle % 200 == 0)
                    {
                        if (mTraceLevel > 0)
                            System.out.println(nameW + " - CurrentCycle:" + CurrentCycle);
                    }

                    oid = null;
                    // Uses session user+1 and container user, the container that run creates with
                    // createContainer(user).
                    oid = prCreateMyvarobj(user+1, "testteam", user, objLength1, 0);
            // A null OID raises the global error, which stops every writer; the null is still
            // appended to the list below.
            if (oid == null) {
                globalError = true;
                globalErrorText = "The creation of an object fails, there is something wrong "
                    + "with the database; please look into knldiag and test protocol.";
            }
            Oids[user].add(oid);

            prReadMyvarobj(user+1, "testteam", user, oid, 0);                        
            prUpdateMyvarobj(user+1, "testteam", user, oid, objLength2, 0);
            prReadMyvarobj(user+1, "testteam", user, oid, 0);
            //The following is optional for long transactions; no commit() for a small amount of 
            //requests
            if (mLongTransactions) {
            // Values 0 to 4 out of 101 possible results pass, about one cycle in 20, and add a
            // table built with a random argument between 800 and 1200.
            if (randomInteger(0,100) <5){// once every 20 Cycles
                prCreateAndUpdateTable(user+1,randomInteger(800,1200)); //to create long transactions for backup
            }
            }
            prUpdateMyvarobj(user+1, "testteam", user, oid, objLength3, 0);
            prReadMyvarobj(user+1, "testteam", user, oid, 0);

            // Extra containers are numbered by the cycle counter and appear only after the first
            // mNumberOfWriters+1 cycles; with 2 writers, from cycle 3 on.
            if (CurrentCycle > mNumberOfWriters) //on the beginning, there are only few containers; the creation time of a container is 
                                     // larger as the commit() time beneath
                prCreateContainer(user+1, 1, "testteam", CurrentCycle, 0);    

            // Commits everything since the previous commit: the object changes, the optional table
            // and the optional container.
            prCommit(user+1);

            //=====================================================//
            Key = getNextKey();
            // Key comes from getNextKey, and the object stores Key together with Key+1; the commit
            // that follows precedes the lookup by key.
            prCreateObject(user+1, Key, Key+1);

            prCommit(user+1);

            oidKey = null;
            // The OID is appended before the null check, so a failed lookup still leaves an entry;
            // getKeyChecksum later sums prGetKey over these entries.
            oidKey = prGetOid(user+1, Key);
            keyOids[user].add(oidKey);
            if (oidKey == null) {
                globalError = true;
                globalErrorText = "The creation of a keyed object fails, there is something wrong "
                    + "with the database; please look into knldiag and test protocol.";
            }

            //=====================================================//
            CurrentCycle++;

            // 25 ms pause between cycles; an interrupt here ends the writer through the
            // InterruptedException handler below.
            sleep(25);

            // The counter is incremented before this test, so with a limit of 2 the writer stops
            // when it reaches 3 and reports 2 in the trace.
            if ((mNoOfCycles != -1) && (CurrentCycle > mNoOfCycles)) {
                if (mTraceLevel > 0)
                    System.out.println(nameW +": Finished <" + (CurrentCycle-1) + "> cycles");
                keepRunning = false;
                setStatus(RES_FINISHED_LOOPS);
            }

            // The inherited mShouldStop flag gives a soft stop that records the cycle reached as
            // an interrupted status.
            if (mShouldStop)
            {
                if (mTraceLevel > 0)
                    System.out.println(nameW +": Soft interrupted at " + (CurrentCycle-1) + " cycles");  

                keepRunning = false;
                setStatus(RES_INTERRUPTED, "Interrupted by master thread at "+(CurrentCycle-1)+" cycles");
            }

            }
            }
            catch (java.lang.InterruptedException e)
            {
                // A hard interrupt, such as the ones startingMultipleThreads sends to writers that
                // are still alive, counts as a global error.
                if (mTraceLevel > 0)
                    System.out.println(nameW +": Hard interrupted");

                setStatus(RES_INTERRUPTED);
                globalError = true;
                globalErrorText = nameW+": hard interrupted -> " + e.getMessage();
            }
            catch (Exception e)
            {
                // Any other failure stops all writers through globalError and stores the message
                // in the actor status.
                globalError = true;
                if (mTraceLevel > 0)
                    System.out.println(nameW+": ** ERROR **  General exception: " + e.getMessage());
                setStatus(ERR_GENERAL_ERROR, "Exception: " + e.getMessage());
                globalErrorText = "During executeWritingOps an general exception occured for " 
                    + nameW + "; please look into knldiag and test protocol.";
            }
        }
    }    

    /**
     * Polls every 2 seconds. While recovery is running and the converter version rises above
     * converterVersionStart, it stops or cancels the database once and raises the baseline to the
     * new value.
     */
    class Killer extends TestActor                                                          
    {
        /**
         * Volatile because the main thread clears it through pleaseStop, both when the last
         * segment is reached and in run's finally block.
         */
        volatile boolean keepRunning = true;
        String nameR;
        int numberR;
        /**
         * Last version read. While killing is still set it is not read again, so it equals the
         * baseline just stored and no second kill fires before run has restarted recovery.
         */
        int tmpConVers;

        Killer(int killerNo)
        {
            nameR = "Killer " + killerNo;
            numberR = killerNo;
            tmpConVers = 0;
            if (mTraceLevel > 0)
                System.out.println(nameR + " constucted!");
            start();
            printInfo(5, RecoveryCancel.getTestClassId(), nameR+" just started!");
        }

        public void check()
        {
            if (mTraceLevel > 0)
                System.out.println("in check");
        }

        public void run()
        {
            try
            {
                while (keepRunning && !testIsInterrupted)
                {
                    // The 2 s sleep comes before every check, so a stop request takes effect
                    // within about one interval.
                    sleep(2000);

                    // After recovery has finished, the killer leaves after this pass unless a kill
                    // happens in it, because a kill sets keepRunning back to true.
                    if (!noFullRecovery) {
                        keepRunning = false;
                    }

                    if (killing == false)
                        tmpConVers = getConverterVersion();

                    // With a baseline of 10 and a reading of 12, one kill is sent and the baseline
                    // becomes 12; the next kill needs a value above 12.
                    if (tmpConVers > converterVersionStart)
                    {
                        executeKillingOps(numberR);
                        // executeKillingOps clears keepRunning, so it is set again here to keep
                        // polling.
                        keepRunning = true;
                        converterVersionStart = tmpConVers;
                    }
                }
                
                if (testIsInterrupted) {
                    System.out.println("Killer interrupted by main test in run() - method.");
                }

            } 
            catch (Exception e)
            {
                if (mTraceLevel > 0)
                    System.out.println("Exception: " + "\nlocalized Message: \t " + e.getLocalizedMessage() + e.getMessage());

                // Errors, including an interrupt during the sleep, end the killer through the
                // outer class's exception handling.
                handleException(e);
            }
        }

        public void pleaseStop()
        {
            if (mTraceLevel > 0)
                System.out.println(nameR + ": Asking thread to please stop!");
            // Clearing the flag also ends the loop in executeKillingOps if a kill is in progress.
            keepRunning = false;
        }

        /**
         * Sends one stop or cancel on the second DBM session and then raises killing.
         * killInProgress brackets the attempt, so run's exception handler can wait until killing
         * becomes true before it decides how to restart.
         */
        private void executeKillingOps(int user) throws TestCaseException
        {
            try{
            killInProgress = true;
            // The body runs at most once because keepRunning is cleared at its end.
            while (keepRunning && !testIsInterrupted){
                if (mTypeOfKilling.equals("db_stop"))
                {
                    // After db_stop, run's exception handler waits for OFFLINE and restarts the
                    // database in cold mode.
                    executeDBMCmd_2("db_stop");
                    if (mTraceLevel > 0)
                        System.out.println("DB_STOP by Killer");
                    killing = true;
                    if (mTraceLevel > 0)
                        System.out.println("killing: " + killing);

                }

                else if (mTypeOfKilling.equals("cancel"))
                {
                    // After the cancel the killer waits one second before it raises killing.
                    executeDBMCmd_2("db_cons cancel t4");
                    if (mTraceLevel > 0)
                        System.out.println("Cancel by Killer");
                    sleep(1000);
                    killing = true;
                    if (mTraceLevel > 0)
                        System.out.println("killing: " + killing);

                }

                keepRunning = false;
            } //end while
                
                if (testIsInterrupted) {
                    System.out.println("Killer interrupted by main test in executeKillingOps(" + user + ").");
                }
                
            }
            catch (Exception e)
            {
                // Errors are only printed; killInProgress is still cleared below, so run's polling
                // loop does not hang on it.
                if (mTraceLevel > 0)
                    System.out.println("Exception: " + "\nlocalized Message: \t " + e.getLocalizedMessage() + e.getMessage());
            }
            // Cleared after success and after failure alike, which ends run's 1 ms wait in either
            // case.
            killInProgress = false;
        }

    }    

    /**
     * Gives the inner thread classes one path to the inherited handleExceptions.
     */
    private void handleException(Exception e)
    {
        handleExceptions(e);
    }

    /**
     * Starts a multi user thread
     * @param StartDistance time, script should wait before next user starts
     */
    public void startingMultipleThreads(int StartDistance) throws TestCaseException
    {
        // Sizes the OID vectors, starts the writers StartDistance half seconds apart, lets them
        // run for mWaitTimeAfterStart minutes and asks them to stop. After a 20 s wait it
        // repeatedly clears their flags and interrupts any survivors, for up to 100 rounds.
        try
        {
            //dimensioning vectors to add oids and keyed oids
            //the initital size is mNoOfCycles + breathing space
            Oids = new Vector[mNumberOfWriters];
            keyOids = new Vector[mNumberOfWriters];
            for (int z=0; z<mNumberOfWriters; z++) {
                // Sets only the initial capacity; a Vector grows if a writer runs more cycles, as
                // it can with a limit of -1.
                Oids[z] = new Vector (mNoOfCycles+100);
                keyOids[z] = new Vector (mNoOfCycles+100);
            }
 
            //StartDistance is given in half seconds
             long SleepTime = 500*StartDistance;

            int i;

            //Remember that we start from Zero in an array!!!, 
            Writer[] WriterSet = new Writer[mNumberOfWriters+1];

            //Creating Writer 
            for (i = 0; i < mNumberOfWriters; i++)
            {
                printInfo(2, getTestClassId(), "Start Writer" + Integer.toString(i));
                // Writer i uses session i+1 and container i; its constructor starts the thread at
                // once.
                WriterSet[i] = new Writer(i, i);
                Thread.sleep(SleepTime);
                if (mTraceLevel > 0)
                    System.out.println("created writer: i = "+i);          
            }

            // Converts minutes to milliseconds: 6 minutes gives 360000 ms.
            SleepTime = 60000*(mWaitTimeAfterStart);

            Thread.sleep(SleepTime);

            printInfo(2, getTestClassId(), "Stop all writer threads");
            for (i = 0; i < mNumberOfWriters; i++){
                // Only requests a stop; running cycles may finish during the 20 s wait that
                // follows.
                if (WriterSet[i] != null)
                    WriterSet[i].pleaseStop();

                if (mTraceLevel > 0)
                System.out.println("asked to stop writers: i = "+i+" Status: " + WriterSet[i].isAlive());
            }

            Thread.sleep(20000); //waits for 20 seconds

            // versuche am Thread.interrupt()    
            boolean areWAlive;
            int k = 0;
            // Each round clears keepRunning again, notes whether any writer is alive, waits 200 ms
            // and interrupts the live ones. The loop ends on the first round whose check finds no
            // writer alive, or after 100 rounds, about 20 s of waits.
            do {
                k++;
                areWAlive = false;

                for (i = 0; i < mNumberOfWriters; i++){
                    if (WriterSet[i] != null)
                        WriterSet[i].keepRunning = false;
                }

                for (i = 0; i < mNumberOfWriters; i++){
                    if (WriterSet[i] != null)
                        areWAlive |= WriterSet[i].isAlive();
                }      

                Thread.sleep(200);
                for (i = 0; i < mNumberOfWriters; i++){
                    if (WriterSet[i] != null)
                    {
                        if (WriterSet[i].isAlive()) WriterSet[i].interrupt();
                    }
                }          
            }
            while ((areWAlive) && (k < 100));

            if (mTraceLevel > 0)
                System.out.println("Writers: " + areWAlive);

            // Counts are printed only when every writer has stopped; otherwise the reply of
            // db_cons show all is recorded and the case fails with an exception.
            if (!areWAlive) {
                printInfo(2, getTestClassId(), "All threads stopped...\n");

            //printing nunber of OIDs per user to the console for
            //debugging     
                for (int user = 0; user < mNumberOfWriters; user++){
                if (mTraceLevel > 0)
                System.out.println("***Writer_" + user + " - Number of MyVarOids: " + Oids[user].size());
                if (mTraceLevel > 0)
                System.out.println("***Writer_" + user + " - Number of KeyOids: " + keyOids[user].size());
                } 
            }
            else
            {            
                addGlobalMessage("db_cons show all", 'T', "Because not all threads are stopped, " +
                                     "call 'db_cons show all'\n" + executeDBMCmd("db_cons show all"));
            
                throw new TestCaseException("Not all threads stopped!\n");                
            }
        }
        catch (Exception e)
        {
            // Exceptions, including the one thrown just above, go to handleExceptions and do not
            // propagate to run.
            handleExceptions(e);
        }	
    }

    /**
     * Reads each of this writer's variable objects in session user+1 and adds element [1] of each
     * read result; the extra true argument is passed on to prReadMyvarobj. On a failure,
     * handleExceptions runs and the sum so far is returned.
     */
    public long getChecksum(int user){
        long sum = 0;

        try{
            for (int i = 0; i < Oids[user].size(); i++) {
                sum += prReadMyvarobj(user+1, "testteam", user, (Oid)Oids[user].elementAt(i), 0,true)[1];
            }
        }
        catch (Exception ex){
            handleExceptions(ex);
        }

        if (mTraceLevel > 0)
            System.out.println("***Checksum Writer_" + user + ": " + sum);

        return sum;
    }

    /**
     * Adds prGetKey for each OID in this writer's key list in session user+1; on a failure the
     * partial sum is returned after handleExceptions.
     */
    public long getKeyChecksum(int user){
        long sum = 0;

        try{
            for (int i = 0; i < keyOids[user].size(); i++) {          
                sum += prGetKey(user+1, (Oid)keyOids[user].elementAt(i));
            }
        }
        catch (Exception ex){
            handleExceptions(ex);
        }

        if (mTraceLevel > 0)
            System.out.println("***Key-Checksum Writer_" + user + ": " + sum);

        return sum;
    }

    /**
     * Polls db_state every 200 ms on the main session until the state text equals mode or its
     * alias. ADMIN also accepts COLD and ONLINE also accepts WARM; any other mode, such as
     * OFFLINE, accepts only itself. There is no timeout, and a failing db_state call ends the wait
     * through handleExceptions.
     */
    public void pause(String mode) {
        try {
            String state = "";
            String mode2 = "unknown";
            if (mode.equalsIgnoreCase("ADMIN"))
                mode2 = "COLD";
            if (mode.equalsIgnoreCase("ONLINE"))
                mode2 = "WARM";
            if (mTraceLevel > 0){
                if (mode2.equalsIgnoreCase("unknown")) 
                    System.out.println("Mode: '" + mode + "' \n");
                else{
                    System.out.println("Mode: '" + mode + "' or  '" + mode2 + "'\n");
                }
            }
            //waits until the database reaches mode or mode2
            while ((!state.equals(mode))&&(!state.equals(mode2)))
            {
                Thread.sleep(200);
                // The first six characters of the reply are dropped, and the rest is trimmed to
                // get the state name compared above.
                state = executeDBMCmd1("db_state").substring(6).trim();

                if (mTraceLevel > 3)
                    System.out.println("State: '" + state + "'");
            }
        }

        catch (Exception ex)
        {
            handleExceptions(ex);
        }
    }

    /**
     * Creates mNumberOfKillers Killer threads, each started by its constructor; with zero killers
     * the array holds only the empty extra slot.
     */
    public void startingKillerThread() 
    { 
            KillerSet = new Killer[mNumberOfKillers+1]; 
             
            int j = 0;

        try
            {             
             for (; j < mNumberOfKillers; j++) 
             { 
                 printInfo(2, getTestClassId(), "Start Killer " + Integer.toString(j)); 
                 KillerSet[j] = new Killer(j); 
                 if (mTraceLevel > 0) 
                 System.out.println("created killer: j = "+j); 
             }         
        }             

        catch (Exception e) 
             { 
              handleException(e); 
             } 
}

    /**
     * Asks for the restart version only while db_state reads ADMIN or COLD, retrying up to 11
     * times, and parses the first reply line that starts with CONVERTER VERSION; for example,
     * CONVERTER VERSION = 17 gives 17. In any other state, after 11 failures, or on a parse error,
     * the previous converterVersionNew is returned.
     */
    public int getConverterVersion()
    {      
        try{
            boolean theLastStatementWasOK = true;

            // Uses the second session and upper-cases the state, so a lower-case reply also
            // matches ADMIN or COLD.
            String theCurrentDBState = this.executeDBMCmd_2("db_state").substring(6).trim().toUpperCase();
  
            if (theCurrentDBState.equals("ADMIN") || theCurrentDBState.equals("COLD")){
               
                int attemptCounter = 0;                             
                String lastErrorMessage = null;
                String temp = null;
 
                // Runs at least once and stops at the first success or after the 11th failure.
                do
                {
                    try
                    {
            
                        attemptCounter++;
                        temp = this.executeDBMCmd_2("db_execute get restart version");
                        theLastStatementWasOK = true;

                    }
                    catch (Exception exp)
                    {
                        theLastStatementWasOK = false;
                        lastErrorMessage = exp.getLocalizedMessage();
                    }
                }
               
                while ((theLastStatementWasOK == false) && attemptCounter < 11);
                    //try 11 times

                if (theLastStatementWasOK == false)
                {
                    addMessage(getTestClassId(), 'E', "getConverterVersion() after 11 attempts it was not possible to " +
                               "call 'db_execute get restart version'; \nlast message: " + lastErrorMessage);
                    return converterVersionNew;
                }

                BufferedReader br = new BufferedReader (new StringReader(temp));
                String line = null;
                
                // Lines without the prefix are skipped; if no line matches, converterVersionNew
                // keeps its old value.
                while ((line = br.readLine()) != null)
                {
                    if (line.startsWith("CONVERTER VERSION"))
                    {
                        // Everything after the first equals sign is trimmed and parsed; a
                        // non-number lands in the NumberFormatException handler.
                        converterVersionObj = new Integer(line.substring(line.indexOf("=")+1).trim());
                        converterVersionNew = converterVersionObj.intValue();
                        break;
                    }
                }

                br.close();

                if (mTraceLevel > 3)
                    System.out.println("NEW Converter Version: " + converterVersionNew);
            } //if (theCurrentDBState.equals("ADMIN") || theCurrentDBState.equals("COLD"))
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            addMessage(getTestClassId(), 'E', "getConverterVersion(): NumberFormatException " +
                       e.getLocalizedMessage()) ;
        }
        catch (TestDatabaseException e)
        {
            addMessage(getTestClassId(), 'E', "getConverterVersion() caught an exception. \n" + e.getMessage()  
                       + "\n Used Converter Version: " +converterVersionNew);
            e.printStackTrace();
        }
        catch (IOException ioe)
        { 
            ioe.printStackTrace();
        }

        return (converterVersionNew);
    }

    /**
     * Reads the label of the last backup-history entry. Only when the reply contains LOG is a
     * count parsed from the three characters that end two before the reply's end; a reply ending
     * in " 12" followed by two more characters gives 12. Otherwise, or on a failure, 0 is
     * returned, and each call logs the command, the reply and the result.
     */
    public int getNumberOfLogSegments()
    {
        int noOfSegments;
        noOfSegments = 0;

        String backup = null;
		String cmd = "backup_history_list -r last -c LABEL";

        try{
            backup = executeDBMCmd1(cmd);

            if (backup.indexOf("LOG") != -1)
            {
                noOfSegments = Integer.parseInt(backup.substring(backup.length()-5, 
                                                                 backup.length()-2).trim());
            }

        }
        catch (NumberFormatException e)
        {
            addMessage(getTestClassId(), 'E', "getNumberOfLogSegments() caught an exception. \n"
                          + e.getMessage()+ "\n Used number of log segments: " + noOfSegments);
        }
        catch (TestDatabaseException e)
        {
            addMessage(getTestClassId(), 'E', "getNumberOfLogSegments() caught an exception. \n"
                          + e.getMessage() + "\n Used number of log segments: " + noOfSegments);
        }
        addMessage(getTestClassId(), 'I', "Tried to call: " + cmd + "\ngot:\n" 
                         + backup +"\nNo of Segments = " + noOfSegments);

        return noOfSegments;
    }

    /**
     * Sends db_restartinfo on the main session, retrying while the error is the -104 state
     * rejection, then parses the used log page from the text before the word First. On a parse
     * failure 0 is returned.
     */
    public int getUsedLogPage()
    {
        int usedLogPage = 0;
        String tmp = "";
        boolean loop;

        try{

            loop = true;
            do
            {
                try
                {
                    tmp = executeDBMCmd1("db_restartinfo");
                    loop = false;
                }
                catch (TestDatabaseException e)
                {
                    if (mTraceLevel > 0)
                        System.out.println("*** UsedLogPage ERROR: " + e.toString());
                    addMessage(getTestClassId(), 'E', "getUsedLogPage() caught an exception. \n"
                        + e.getMessage()+ " usedLogPage = "+ usedLogPage);
                    
                    // Only an error text containing -104 keeps the loop going; such retries follow
                    // each other at once, with no delay or limit.
                    if (e.toString().indexOf("-104")== -1){
                        loop = false;
                    }
                }
            } while (loop); 
            //continue to execute the statement until it doesn't fail with: -104 Operation.. rejected, since system is not..in state ONLINE, WARM

            int index = tmp.indexOf("First");
            // Takes the five characters that end just before the space preceding First: for " 4711
            // First" they are " 4711", giving 4711. If First is missing, the negative index throws
            // StringIndexOutOfBoundsException, which is caught, and 0 is returned.
            Integer usedLogPageObj = new Integer(tmp.substring(index-6, index-1).trim());
            usedLogPage = usedLogPageObj.intValue();
            if (mTraceLevel > 0)
                System.out.println("UsedLogPage: " + usedLogPage); 
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        catch (StringIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }

        return usedLogPage;
    }

    /**
     * Maps a used log page to the number of the backup-history entry whose first and last log
     * pages enclose it, counting from 1. Bounds come from the last history entry list; the segment
     * count comes from getNumberOfLogSegments, which logs again.
     */
    public int getLogSegmentForRecovery(int usedLogPage)
    {
        Vector lowerBound = new Vector();
        Vector upperBound = new Vector();
        Integer int_1;
        Integer int_2;        

        int LogSegmentForRecovery = 0;
        String tmp = null;

        try{
            tmp = executeDBMCmd1("backup_history_list -r last -c LABEL,FIRSTLOG,LASTLOG");
            StringTokenizer hack = new StringTokenizer(tmp, "|");

            // The counter reaches 6 after four skipped fields, so the first four fields separated
            // by '|' are skipped. From then on each pass consumes three fields, parsing the first
            // two as the lower and upper page bounds and only printing the third.
            int iii = 1;
            while (hack.hasMoreElements()){
                iii++;

                if (iii < 6)
                {
                    hack.nextElement();
                }
                else{
                    //dealing int_1
                    int_1 = new Integer(hack.nextElement().toString().trim());
                    if (mTraceLevel > 0)
                        System.out.println(int_1);
    
                    //dealing with int_ 2
                    int_2 = new Integer(hack.nextElement().toString().trim());
                    if (mTraceLevel > 0)
                        System.out.println(int_2);

                    lowerBound.add(int_1);
                    upperBound.add(int_2);

                    if (mTraceLevel > 0)
                        System.out.println(hack.nextElement().toString().trim());
                }
            }

            int endOfLoop = getNumberOfLogSegments();

            // Checks entries in order: a page strictly inside or equal to a bound gives i+1, a
            // page above the upper bound moves on to the next entry. With bounds 1-2500 and
            // 2501-5000, page 3000 gives 2 and page 2500 gives 1.
            for (int i = 0; i < endOfLoop; i++)
            {
                if ((usedLogPage > ((Integer)lowerBound.elementAt(i)).intValue()) && 
                    (usedLogPage < ((Integer)upperBound.elementAt(i)).intValue()))
                {
                    LogSegmentForRecovery = i+1;
                    return LogSegmentForRecovery;
                }
                else if ((usedLogPage == ((Integer)lowerBound.elementAt(i)).intValue())|| 
                    (usedLogPage == ((Integer)upperBound.elementAt(i)).intValue()))
                {
                    LogSegmentForRecovery = i+1;
                    return LogSegmentForRecovery;
                }
                else if(usedLogPage < 0)
                {
                    if (mTraceLevel > 0)
                        System.out.println("IMPOSSIBLE");
                    return LogSegmentForRecovery; //LogSegmentForRecovery = 0
                }
                else if (usedLogPage > ((Integer)upperBound.elementAt(i)).intValue())
                {
                    if (mTraceLevel > 0)
                        System.out.println("continue");
                }
                
                //usedLogPage lies below this segment: take the previous one
                else if ((usedLogPage < ((Integer)lowerBound.elementAt(i)).intValue()) &&
                         (((Integer)lowerBound.elementAt(i)).intValue() != 0))
                {
                    // A page below this entry's non-zero lower bound maps to the previous entry:
                    // with bounds 1-2500 and 2600-5000, page 2550 gives 1. On the first entry this
                    // yields 0.
                    LogSegmentForRecovery = i;
                    return LogSegmentForRecovery;
                }
                else
                {
                    if (mTraceLevel > 0)
                        System.out.println("Lower: " + ((Integer)lowerBound.elementAt(i)).intValue()); 
                    if (mTraceLevel > 0)
                        System.out.println("Upper: " + ((Integer)upperBound.elementAt(i)).intValue());
                }
            }
        }
        catch (NumberFormatException e)
        {
            addMessage(getTestClassId(), 'E', "getLogSegmentForRecovery() caught an exception. \n"
                       + e.getMessage()+ " LogSegmentForRecovery = "+LogSegmentForRecovery);
            e.printStackTrace();
        }
        catch (TestDatabaseException e)
        {
            addMessage(getTestClassId(), 'E', "getLogSegmentForRecovery() caught an exception. \n"
                       + e.getMessage()+ " LogSegmentForRecovery = "+LogSegmentForRecovery);
            e.printStackTrace();
        }

        // Reached when no entry matches or after a parse or DBM error; the 0 then turns into an
        // empty segment suffix in getRecoveryString.
        return LogSegmentForRecovery;
    }

	/**
	 * Pads a segment number to three digits: 7 gives "007", 42 gives "042", 123 gives "123". Zero
	 * and negative numbers give an empty string.
	 */
	public String getRecoveryString(int number)
    {
        String recoveryString = "";

        if (number > 0 && number < 10){
            recoveryString = "00" + number;
        }
        else if (number >= 10 && number < 100){
            recoveryString = "0" + number;
        }
        else if (number >= 100){
            recoveryString = "" + number;
        }
        else if (number == 0)
        {
            if (mTraceLevel > 0)
                System.out.println("getRecoveryString impossible ---> number = "+ number);
            recoveryString = "";
        }            

        return recoveryString;
    }

    /*
     * Return test case specific timeout.
     */
    public static long getTimeout() {
        //This means a test case is aborted if it takes more the 30 Minutes
        return 30 * 60 * 1000;
    }

    /**
     * Sets up backup media, takes data backups around container creation, runs the writers and
     * records checksums. It then restores the data backup, recovers the log segment by segment
     * while killers interrupt or the test cancels itself, and compares the checksums after
     * recovery. The finally block stops the killers and releases all three DBM sessions.
     */
    public void run()
    {
        try{

            // Any value other than 1666 is written as a parameter and the database is taken
            // offline, so the following db_warm starts it with the new segment size.
            if (mLOG_SEGMENT_SIZE != 1666){
                if (mTraceLevel > 0)
                    System.out.println("Put LOG_SEGMENT_SIZE: " + mLOG_SEGMENT_SIZE + "\n");
                //Take down DB for Log_Segment

                executeDBMCmd1("param_directput LOG_SEGMENT_SIZE " + mLOG_SEGMENT_SIZE);
                executeDBMCmd1("db_offline");
            }

            // Autosave stays off from here until the backup media are defined and the first data
            // backup has been taken.
            executeDBMCmd1("db_warm");

            executeDBMCmd1("autosave_off");

            //CONNECTING TO the database
            for (int i = 0; i < mNumberOfWriters; i++){
                    // Sessions 1 to mNumberOfWriters, one per writer, are reconnected before any
                    // SQL work.
                    prReconnect(i + 1);
            }

            setStatus("createBackupMedia");

            executeDBMCmd1("util_connect");                  //connect to run later BACKUP

                // recancelauto is a file medium of type AUTO, used by autosave and by
                // recover_start and recover_replace; recanceldat is the DATA medium that is
                // restored later.
                executeDBMCmd1("backup_media_put recancelauto recancelauto FILE AUTO");
                executeDBMCmd1("backup_media_put recanceldat recanceldat FILE DATA 0 8 YES NO ");

            executeDBMCmd1("util_release");

            setStatus("backup DATA");
            printInfo(2, getTestClassId(), "Backup data");
            executeDBMCmd1("util_connect");
                // The data backup needs a utility session, so util_connect and util_release wrap
                // it.
                executeDBMCmd1("backup_save recanceldat DATA");
            executeDBMCmd1("util_release");

            executeDBMCmd1("util_connect");
            // Autosave is switched on before the containers and the writers produce log.
            executeDBMCmd1("autosave_on");
            executeDBMCmd1("util_release");

            setStatus("createContainer");
            // Containers are created between the first and the second data backup; both backups
            // write to recanceldat, the medium restored later.
            for (int i = 0; i < mNumberOfWriters; i++)
            {
                createContainer(i);
            }

            setStatus("backup DATA");
            printInfo(2, getTestClassId(), "Backup data");
            executeDBMCmd1("util_connect");

            executeDBMCmd1("backup_save recanceldat DATA");

            executeDBMCmd1("util_release");

            //Starting user tasks
            setStatus("Multi Users on DB");  

            // The release checks below read the kernel version and the first three characters of
            // the kernel build from the database object, which is set only when the database
            // reports isSap.
            TestDatabase mTestDatabase = this.getDatabase();
            TestDatabaseSap sapdb = null;
                
            if (mTestDatabase.isSap())
            {
                sapdb = (TestDatabaseSap) mTestDatabase;
            }
                
            if (TestDriver.compareRelease(new StringBuffer().append(sapdb.getKernelVersion()).append(".").append(sapdb.getKernelBuild().substring(0,3)).toString(),">=","7.6.0.15"))
            {
                queueCountChangerThread = new QueueCountChanger();

                startingMultipleThreads(mStartDistance);

                // While the thread is still alive, pleaseStop is repeated with 5 s waits in
                // between; if it has not exited after the last wait, it is interrupted.
                if (queueCountChangerThread.isAlive())
                { 
                queueCountChangerThread.pleaseStop(); // Kill QueueCountChangerThread. 
                    Thread.sleep(5000); 
                    if (queueCountChangerThread.isAlive()) 
                    { 
                     queueCountChangerThread.pleaseStop(); 
                     Thread.sleep(5000); 
                     if (queueCountChangerThread.isAlive()) 
                     { 
                      queueCountChangerThread.pleaseStop(); 
                      Thread.sleep(5000); 
                      if (queueCountChangerThread.isAlive())
                      { 
                       queueCountChangerThread.pleaseStop(); 
                       Thread.sleep(5000); 
                       if (queueCountChangerThread.isAlive()) 
                       { 
                        queueCountChangerThread.pleaseStop(); 
                        Thread.sleep(5000); 
                        if (queueCountChangerThread.isAlive()) 
                        { 
                         queueCountChangerThread.pleaseStop(); 
                         Thread.sleep(5000); 
                         if (queueCountChangerThread.isAlive())
                         { 
                          queueCountChangerThread.pleaseStop(); 
                          Thread.sleep(5000); 
                          if (queueCountChangerThread.isAlive()) 
                          { 
                           queueCountChangerThread.pleaseStop(); 
                           Thread.sleep(5000); 
                           if (queueCountChangerThread.isAlive()) 
                           { 
                            queueCountChangerThread.pleaseStop(); 
                            Thread.sleep(5000); 
                            if (queueCountChangerThread.isAlive())
                            { 
                             queueCountChangerThread.pleaseStop(); 
                             Thread.sleep(5000); 
                             if (queueCountChangerThread.isAlive()) 
                             { 
                              queueCountChangerThread.pleaseStop(); 
                              Thread.sleep(5000); 
                              if (queueCountChangerThread.isAlive()) 
                              { 
                               queueCountChangerThread.pleaseStop(); 
                               Thread.sleep(5000); 
                               if (queueCountChangerThread.isAlive())
                               { 
                                queueCountChangerThread.pleaseStop(); 
                                Thread.sleep(5000); 
                                if (queueCountChangerThread.isAlive()) 
                                { 
                                 queueCountChangerThread.pleaseStop(); 
                                 Thread.sleep(5000); 
                                 queueCountChangerThread.interrupt(); 
                                } 
                               } 
                              } 
                             } 
                            }
                           } 
                          } 
                         } 
                        }
                       } 
                      } 
                     } 
                    } 
                } 
            } // TestDriver.compareRelease(7.6.0.15)

            else
            {
                // Older kernels run the writer phase without the queue-count thread.
                startingMultipleThreads(mStartDistance);
            }


            // A writer failure aborts the case before any further backup or recovery step.
            if (globalError) {
                throw new TestCaseException("An global error is occured.\nDescription: " + globalErrorText);
            }

            // Autosave is switched off and on around backup_start on the AUTO medium while the
            // writers are stopped.
            executeDBMCmd1("util_connect");
                executeDBMCmd1("autosave_off");
                executeDBMCmd1("backup_start recancelauto");
                //set selfmade restart_point
                //As soon as no more users are logged on and the 
                //temp vector are written, the restart position
                //for the db is set                     
                executeDBMCmd1("autosave_on");
            executeDBMCmd1("util_release");

            // Per-writer sums taken before the restore, compared with the sums read after
            // recovery.
            long [] check_1 = new long[mNumberOfWriters];
            long [] keyCheck_1 = new long[mNumberOfWriters];

            //Getting checksum from all threads
            for (int i = 0; i < mNumberOfWriters; i++){
                check_1[i] = getChecksum(i);
                keyCheck_1[i] = getKeyChecksum(i);
                }

                setStatus("Restart Database");

                printInfo(2, getTestClassId(), "Restart with init-config and backup_restore");
                // The database goes offline and back to cold mode (db_cold -FAST by default) so
                // that the data backup can be restored.
                executeDBMCmd1("autosave_off");
                    executeDBMCmd1("db_offline");               //Take down DB for Restore
               
                executeDBMCmd1("db_cold" + " -" + mKernelMode);
            executeDBMCmd1("util_connect");
           
            executeDBMCmd1("backup_start recancelauto"); //selfmade restart_point
            printInfo(2, getTestClassId(), "db_activate RECOVER recanceldat DATA");

            String actualCommand = "";            

            //newer kernels restore with db_activate, older ones need INIT CONFIG and backup_restore
            if (TestDriver.compareRelease(new StringBuffer().append(sapdb.getKernelVersion()).append(".").append(sapdb.getKernelBuild().substring(0,3)).toString(),">=","7.4.4.1"))
            { 
            actualCommand = "db_activate RECOVER recanceldat DATA";
            executeDBMCmd1(actualCommand);
            }            
            else {
            actualCommand = "util_execute INIT CONFIG";
            executeDBMCmd1(actualCommand);

            actualCommand = "backup_restore recanceldat DATA";
            executeDBMCmd1(actualCommand);
            }

            if (mTraceLevel > 0)
                System.out.println("Result from backup_history_list (short): " + 
                                   executeDBMCmd1("backup_history_list -r last -c LABEL"));

int NumberOfLogSegments = 0;
// Zero segments skip the whole recovery loop, and run goes straight to recover_ignore.
NumberOfLogSegments = getNumberOfLogSegments();

            if (mTraceLevel > 0)
                System.out.println("Number of LogSegments: " + NumberOfLogSegments); 

            int usedLogPage;

            //starting killer
            converterVersionStart = getConverterVersion();
            killing = false;
            // Must be true before the killer starts; otherwise its first poll would end it.
            noFullRecovery = true;
            // Marks that recovery has not yet been started with segment 001.
            boolean firstTime = true;

// Segment last used for a restart after a kill; the cancel handler starts recovery there again
// when an error contains -24992.
int usedLogPageForException = 0;

            // Reset before the killer starts, so only failures during recovery count toward the
            // limit of four.
            recoveryAborted = 0;
            startingKillerThread();
boolean loop = true;
                      
                      if (NumberOfLogSegments > 0 ){
            // Each pass runs the segment loop from i = 1, and the branches inside skip to the
            // right segment; after a caught failure the next pass resumes recovery the same way.
            while (noFullRecovery)
            {
                try
                {
                    for (int i = 1; i <= NumberOfLogSegments; i++)
                    {
                        // Normal path with one killer and no kill pending: the first pass starts
                        // recovery with segment 001, and later iterations replace the medium with
                        // segment i.
                        if ((mNumberOfKillers == 1) && (killing == false))
                        {
                            if (firstTime)
                            {
                                // With several segments, recover_start already handles 001, so the
                                // replace below begins at 002; with a single segment, i stays 1
                                // and no replace runs.
                                if (NumberOfLogSegments > 1) i = 2;
                                firstTime = false;
                                printInfo(2, getTestClassId(), "recover_start recancelauto 001");
                                executeDBMCmd1("recover_start recancelauto 001");
                                recoveryAborted = 0;
                            }
                            if (NumberOfLogSegments > 1){
                                printInfo(2, getTestClassId(), "recover_replace recancelauto " 
                                + getRecoveryString(i).trim());
                                executeDBMCmd1("recover_replace recancelauto recancelauto " + getRecoveryString(i).trim());
                                recoveryAborted = 0;
                            }
                         }

                         // After a kill: wait until util_connect succeeds, read the used log page,
                         // map it to a segment, and restart recovery there; the for loop then
                         // continues with i+1.
                         if ((mNumberOfKillers == 1) && (killing == true)){
                        
                            //Wait until the first recover_replace call is ready
                            loop = true;
                            
                            do   //waits until recovery_replace is committed
                            {
                                try{
                                        executeDBMCmd1("util_connect");

                                    loop = false;
                                }
                                catch (Exception e)
                                {
                                    if (e.toString().indexOf("-24992")== -1){//other error than: recover_replace not ready
                                        loop = false;
                                    }
                                }
                            } while (loop); //continue to execute the statement until it doesn't fail with: -24992

                            usedLogPage = getUsedLogPage();                                
                            // i is overwritten, so the for loop resumes after the restart segment;
                            // a result of 0 gives an empty segment suffix.
                            i = getLogSegmentForRecovery(usedLogPage);
usedLogPageForException = i;                            
                            printInfo(2, getTestClassId(), "recover_start " 
                            + getRecoveryString(i).trim());
                            executeDBMCmd1("recover_start recancelauto " 
                            + getRecoveryString(i).trim());
                            recoveryAborted = 0;

                            // Clearing killing sends later iterations back to recover_replace and
                            // lets the killer read the converter version again.
                            killing = false;
                         }

                         // Without a killer, the test interrupts itself for each segment: start or
                         // replace, recover_cancel, wait for OFFLINE, db_cold, wait for ADMIN,
                         // util_connect, then recover_start with the same segment.
                         if (mNumberOfKillers == 0)
                         {   
                             // Segment 001 is cancelled and started again like every other
                             // segment; i moves to 2 so the replace block below continues with
                             // 002.
                             if (i == 1)
                             {
                                 if (NumberOfLogSegments > 1)
                                 i = 2;
                                 printInfo(2, getTestClassId(), "recover_start recancelauto 001");
                                 executeDBMCmd1("recover_start recancelauto 001");
                                 printInfo(2, getTestClassId(), "recover_cancel");
                                 executeDBMCmd1("recover_cancel");                            
                                 pause("OFFLINE");
                                 executeDBMCmd1("db_cold" + " -" + mKernelMode);
                                 pause("ADMIN");
                                 if (mTraceLevel > 0)
                                     System.out.println("Result from db_restartinfo: " + 
                                                        executeDBMCmd1("db_restartinfo"));
                                 executeDBMCmd1("util_connect");
                                 printInfo(2, getTestClassId(), "recover_start recancelauto 001");
                                 String rtcd = executeDBMCmd1("recover_start recancelauto 001");
                                 if (mTraceLevel > 0)
                                     System.out.println(rtcd);
                             }
                       
                             if (NumberOfLogSegments > 1){
                                 printInfo(2, getTestClassId(), "recover_replace recancelauto " 
                                 + getRecoveryString(i).trim());

                                 executeDBMCmd1("recover_replace recancelauto recancelauto " + getRecoveryString(i).trim());
                                 printInfo(2, getTestClassId(), "recover_cancel");
                                 executeDBMCmd1("recover_cancel");
                                 pause("OFFLINE");
                                 executeDBMCmd1("db_cold" + " -" + mKernelMode);
                                 pause("ADMIN");
                                 if (mTraceLevel > 0)
                                     System.out.println("Result from db_restartinfo: " + 
                                                        executeDBMCmd1("db_restartinfo"));
                                 executeDBMCmd1("util_connect");
                                 printInfo(2, getTestClassId(), "recover_start " 
                                 + getRecoveryString(i).trim());
                                 executeDBMCmd1("recover_start recancelauto " 
                                 + getRecoveryString(i).trim());
                             }
                         }
                        
                         // Reaching the last segment ends the outer while loop and stops the
                         // killers.
                         if (i == NumberOfLogSegments)
                         {
                             noFullRecovery = false;
                             if (mTraceLevel > 0)
                                 System.out.println("***ENDE***");
                        
                             //Stop killer threads if they are still running
                             for (int j = 0; j < mNumberOfKillers; j++){
                             if (KillerSet[j] != null)
                             {
                                 KillerSet[j].pleaseStop();
                                 // Each killer gets 3 s to leave its poll before it is
                                 // interrupted.
                                 Thread.sleep(3000);
                                 KillerSet[j].interrupt();
                             }
                             if (mTraceLevel > 0)
                                 System.out.println("asked to stop killer: j = "+j+" Status: " + KillerSet[j].isAlive() + "\n");
                             }
                         }
                    }
                }//end for-loop
                catch (Exception ex)
                {
                    // The failure came before the killer acted. While a kill is in progress, poll
                    // every millisecond until the killer sets killing, so the retry goes through
                    // the restart branch above. Each failure is counted once.
                    boolean counted = false;
                    // Handles a failure that arrives before the killer has set killing, as when
                    // db_stop hits a running command first. After the wait, the block for killing
                    // == true below also runs without counting again, so the database is restarted
                    // in the same pass.
                    if ((mTypeOfKilling.equals("db_stop")) && (killing == false))
                    {
                        recoveryAborted++;
                        counted = true;
                        // If three failures were already counted since the last successful recover
                        // command, this fourth one is rethrown to run's outer handler and ends
                        // recovery.
                        if (recoveryAborted >= 4)
                        {
                            throw new Exception("Exception: " + "\nlocalized Message: \t " + ex.getLocalizedMessage() + ex.getMessage());
                        }
                        else
                        {
                            //catching this exception and then trying again
                                while (!(killing == true) && killInProgress){
                                    Thread.sleep(1);
                                }
                        }
                    }
                    if ((mTypeOfKilling.equals("cancel")) && (killing == false))
                    {
                        recoveryAborted++;
                        counted = true;
                        if (recoveryAborted >= 4)
                        {
                            throw new Exception("Exception: " + "\nlocalized Message: \t " + ex.getLocalizedMessage() + ex.getMessage());
                        }
                        else
                        {
                                while(!(killing == true) && killInProgress)
                                {
                                    Thread.sleep(1);
                                }
                        }
                    }

                    if ((mTypeOfKilling.equals("db_stop")) && (killing == true))
                    {
                        if (!counted) recoveryAborted++;
                        if (recoveryAborted >= 4)
                        {
                            throw new Exception("Exception: " + "\nlocalized Message: \t " + ex.getLocalizedMessage() + ex.getMessage());
                        }
                        else
                        {
                            if (mTraceLevel > 0)
                                System.out.println("DB_STOP Exception");
                    
                            // Waits for the stopped database to reach OFFLINE, restarts it in cold
                            // mode and waits for ADMIN or COLD; the next while pass then takes the
                            // killing == true branch of the segment loop.
                            pause("OFFLINE");
                                   
                            if (mTraceLevel > 0)
                                System.out.println("db_cold" + " -" + mKernelMode);
                            executeDBMCmd1("db_cold" + " -" + mKernelMode);
                            pause("ADMIN");
                        }
                    }
                    if ((mTypeOfKilling.equals("cancel")) && (killing == true))
                    {
                        if (!counted) recoveryAborted++;

                        if (recoveryAborted >= 4)
                        {
                            throw new Exception("Exception: " + "\nlocalized Message: \t " + ex.getLocalizedMessage() + ex.getMessage());
                        }
                        else
                        {
                            // For an error containing -24992, recovery is started again at the
                            // saved segment and killing is cleared; the handler still waits for
                            // OFFLINE and restarts in cold mode afterwards.
                            if (ex.toString().indexOf("-24992")!= -1){
                                    executeDBMCmd1("util_connect"); 
                                    executeDBMCmd1("recover_start recancelauto " 
                                    + getRecoveryString(usedLogPageForException).trim());
                                    killing = false;
                            }

                            if (mTraceLevel > 0)
                                System.out.println("CANCEL Exception");
                    
                            pause("OFFLINE");

                            if (mTraceLevel > 0)
                                System.out.println("db_cold" + " -" + mKernelMode);

                            executeDBMCmd1("db_cold" + " -" + mKernelMode);
                            pause("ADMIN");
                        }
                    }

                    // Without killers, any failure ends the recovery loop, and run continues with
                    // recover_ignore.
                    if (mNumberOfKillers == 0)
                    {
                        noFullRecovery = false;
                        if (mTraceLevel > 0)
                            System.out.println("Exception: " + "\nlocalized Message: \t " + ex.getLocalizedMessage() + ex.getMessage());
                    }
                 }//end catch Exception
            } //end while(noFullRecovery);
                    }// end if (NumberOfLogSegments)

                // After a 2 s wait, recover_ignore ends the recovery, and the utility session is
                // released.
                Thread.sleep(2000);
                executeDBMCmd1("recover_ignore");
                executeDBMCmd1("util_release");
                printInfo(2, getTestClassId(), "recover_replace recancelauto 00* done");

                if (mTraceLevel > 0)
                    System.out.println("State: '" + executeDBMCmd1("db_state").substring(6).trim() + "'");

                //Soon as the recovery is completed, reconnect to the database                   
                for (int i = 0; i < mNumberOfWriters; i++){
                        // The restore and restart end the earlier SQL sessions, so each writer's
                        // session is reconnected before reading.
                        prReconnect(i + 1);
                }

                setStatus("createContainer");
                long [] check_2 = new long[mNumberOfWriters];
                long [] keyCheck_2 = new long[mNumberOfWriters];
                for (int i = 0; i < mNumberOfWriters; i++){
                        // Containers are requested again before the checksums are read;
                        // createContainer only logs its errors, so the comparison still runs.
                        createContainer(i);

                        //now the checksum which was created before restart is compared 
                        //to the one, which is created after the recovery
                        check_2[i] = getChecksum(i);
                        keyCheck_2[i] = getKeyChecksum(i);     
                }

                for (int user = 0; user < mNumberOfWriters; user++){
                    // A writer passes only when both its object sum and its key sum match; a
                    // mismatch adds an error message, and the loop goes on with the next writer.
                    if (check_1[user] == check_2[user] && keyCheck_1[user] == keyCheck_2[user]){
                        if (mTraceLevel > 0)
                            System.out.println("***Writer_" + user + ": Recovery was successful***");
                    }
                    else {
                        addMessage(getTestClassId(), 'E', "**Writer_" + user + ": Recovery FAILED***");
                        if (mTraceLevel > 0)
                            System.out.println("***Writer_" + user + ": Recovery FAILED***");
                    }
                }
        }
        catch (Exception e){
                // Failures of any step, including the exception for a global writer error, go to
                // handleExceptions; the finally block still runs.
                handleExceptions(e);
        }

        finally
        {
            // Killer threads still running are asked to stop before the sessions are released.
            noFullRecovery = false;
            // Setting noFullRecovery to false above makes a killer leave after its current poll;
            // pleaseStop also clears its own keepRunning.
            if (KillerSet != null)
            {
                for (int j = 0; j < mNumberOfKillers; j++)
                {
                    if (KillerSet[j] != null && KillerSet[j].isAlive())
                        KillerSet[j].pleaseStop();
                }
            }

            printInfo(2,getTestClassId(),"Closing all opened dbm server connections!");
        
            // All three sessions are released, release errors are ignored, and the fields are
            // nulled, so a later command would connect anew.
            if (mDBMan != null)
            {
                try { mDBMan.release(); } catch (RTEException rte) { }
                mDBMan = null;
            }

            if (mDBMan2 != null)
            {
                try { mDBMan2.release(); } catch (RTEException rte) { }
                mDBMan2 = null;
            }
            
            if (mDBMan3 != null)
            {
                try { mDBMan3.release(); } catch (RTEException rte) { }
                mDBMan3 = null;
            }

        }
    }

    /**
     * While the database is ONLINE or WARM, writes LOG_QUEUE_COUNT every 500 ms with a value that
     * rises from 1 to MAXCPU and then wraps to 0; with MAXCPU 2 the values are 1, 2, 0, 1, 2.
     */
    class QueueCountChanger extends OLTPTestActor {
        boolean keepRunning = true; 
        String nameR; 

        QueueCountChanger() {
        nameR = "QueueCntChanger ";

        if (mTraceLevel > 0) 
            System.out.println(nameR + " constucted!"); 

        // The thread starts inside the constructor, after nameR is set.
        start(); 
        RecoveryCancel.printInfo(5, RecoveryCancel.getTestClassId(), nameR+" just started!"); 
        } 

        public void check() {
            if (mTraceLevel > 0) 
                System.out.println("in check"); 
        } 


        public void run() {
        int queueCount = 1;
        
            
            try { 
                String sMaxCPU = RecoveryCancel.this.executeDBMCmd3("param_directget MAXCPU");
                // The reply from offset 7 on is used, so a MAXCPU of several digits is read.
                sMaxCPU = sMaxCPU.substring(7).trim();
                
                // The trimmed parameter text is turned into the upper bound of the cycle by the
                // outer class's string2number.
                int iMaxCPU = RecoveryCancel.this.string2number(sMaxCPU);

                
                //cycles LOG_QUEUE_COUNT while the database is online
                while (keepRunning && !testIsInterrupted)
                {

                // The 500 ms sleep precedes each state check, so a stop request takes effect
                // within about one interval.
                Thread.sleep(500);
                String theCurrentDBState = 
                        RecoveryCancel.this.executeDBMCmd3("db_state").substring(6).trim().toUpperCase(); 
                
                
                // In any other state nothing is written, and queueCount keeps its value until the
                // database is back online.
                if (theCurrentDBState.equals("ONLINE") || 
                        theCurrentDBState.equals("WARM")) {
                        RecoveryCancel.this.executeDBMCmd3("param_put -running -permanent LOG_QUEUE_COUNT " + queueCount); 
                        queueCount ++;
                        // After MAXCPU the next value is 0; with MAXCPU 4 the sequence runs 1, 2,
                        // 3, 4, 0, 1.
                        if (queueCount > iMaxCPU)
                            queueCount = 0;
                    }
                }
                RecoveryCancel.printInfo(5, RecoveryCancel.getTestClassId(), "Exiting QueueCountChanger"); 


                if (testIsInterrupted) {
                    System.out.println("QueueCountChanger interrupted by main test in run() - method.");
                }

                if(mTraceLevel > 0)
                    System.out.println("QueueCountChanger stopped");


            } 
            catch (Exception e) { 
                if (mTraceLevel > 0) 
                System.out.println("+++++++++++++++++++++Exception: " + "\nlocalized Message: \t " + e.getLocalizedMessage() + e.getMessage()); 
                    // Any failure, including a reply too short for the substring calls, ends the
                    // thread and records an error message globally.
                    RecoveryCancel.addGlobalMessage(RecoveryCancel.getTestClassId(), 'E', "QueueCountChanger caught an exception and stopped.\nMessage: "+e.getMessage());

                } 

        } //end run() 

        public void pleaseStop() 
        { 
            if (mTraceLevel > 0) 
          System.out.println (nameR + ": Asking thread 'QueueCountChanger' to please stop!"); 

            RecoveryCancel.printInfo(5, RecoveryCancel.getTestClassId(), nameR+" please stop!"); 
            // Only clears the flag; the loop exits after its current 500 ms sleep and state check.
            keepRunning = false; 
        } 

    }
        
    /**
     * Same lazy-connect and drop-on-failure rules as the other two sessions, on the third one.
     * logon is assigned only when a new session is opened, so the error text for a failure on an
     * existing session shows an empty logon.
     */
    public String executeDBMCmd3(String pCmd) throws TestDatabaseException
    {
        String  logon = "", mHost = "", mName = "";
        try
        {
            mHost = this.getDatabase().getHost();
            mName = this.getDatabase().getName();
            int mPort = this.getDatabase().getPort();

            if (mDBMan3 == null)
            {
                mDBMan3 = DBM.dbDBM(mHost+":"+mPort, mName);
                logon = "USER_LOGON DBM,DBM";
                mDBMan3.cmd(logon);
            }

            return mDBMan3.cmd(pCmd);
        }
        catch (Exception e)
        {
            if (mDBMan3 != null)
            {
                try { mDBMan3.release(); } catch (RTEException rte) { }
                mDBMan3 = null;
            }
            throw new TestDatabaseException (e, " DBM command: " + pCmd + ", logon String: " + logon);
        }
    }

} //end class
