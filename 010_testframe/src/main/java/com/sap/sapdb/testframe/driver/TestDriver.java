package com.sap.sapdb.testframe.driver;

import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestParameter;
import com.sap.sapdb.testframe.testcase.TestParameterException;
import com.sap.sapdb.testframe.utilities.Zipper;
import com.sap.sapdb.testframe.utilities.webdav.WebDAVClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The test driver. It reads the driver configuration, creates or attaches the test database,
 * runs the test classes of the test sequences and of its command line, and writes the protocol
 * and the summary.
 * <p>
 * Usage: <code>TestDriver -c &lt;configuration.xml&gt; [-s &lt;sequence.seq&gt;]... [-t &lt;test class&gt;[:&lt;parameter file&gt;]]...
 * [-o &lt;key&gt;=&lt;value&gt;]...</code><br>
 * -o gives driver options the configuration does not hold, e.g. MakeKey, MakeKey2,
 * ChangeListNumber, QALevel, DBSecondRoot, ScheduledTest. Without -c the configuration file is
 * named by the system property or environment variable TEST_DRIVER_CONFIGURATION.
 * The protocol is written to &lt;jtest root&gt;/protocols unless the configuration names another
 * protocol-output directory. Exit code 0: no errors; 1: errors; 2: the driver could not run.
 */
public class TestDriver implements TestDriverConstants {

    /**
     * Test id of the driver's own protocol items.
     */
    private static final String DRIVER_ID = "TestDriver";

    /**
     * Seconds a test gets to end after its timeout interrupted it.
     */
    private static final int INTERRUPT_GRACE = 10;

    /**
     * System properties naming the SMTP server the summary is mailed through; without them
     * TestMessage's default host is used.
     */
    private static final String SMTP_HOST = "mail.smtp.host";
    private static final String SMTP_PORT = "mail.smtp.port";

    /**
     * Option of the configuration's zipattachment: the mailed protocol is zipped.
     */
    private static final String ZIP_ATTACHMENT = "ZipAttachment";

    private static Date mStartTime = new Date();

    private TestDriverConfiguration mConfiguration;
    private Properties mOptions;
    private TestDatabase mDatabase;
    private String mDatabaseVersion;
    private TestDriverProtocol mProtocol;
    private TestMonitorUpdater mMonitor;
    private TestSequence mSequence = new TestSequence();
    private int mDriverErrors = 0;

    /**
     * Remote watchdog state of the running driver: its id and the test it runs.
     */
    class TestMonitorUpdater {

        /**
         * The driver's start time, the id the watchdog knows the driver by.
         */
        String driverID;
        private volatile String mCurrentTest = "";
        private volatile TestCase[] mRunning = new TestCase[0];

        TestMonitorUpdater() {
            driverID = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(mStartTime);
        }

        void setCurrentTest(String pTest) {
            mCurrentTest = pTest;
            mRunning = new TestCase[0];
        }

        /**
         * The instances of the current test that run now.
         */
        void setRunning(TestCase[] pRunning) {
            mRunning = pRunning;
        }

        /**
         * @return the reply to a watchdog command: to "test" the current test, to "step" the
         *   current step of each of its running instances, to "counters" the counters of the run;
         *   null (no reply) to any other command
         */
        String handleRemoteCommand(String pCommand) {
            String lCommand = pCommand.trim();
            if (lCommand.equalsIgnoreCase("test")) {
                return mCurrentTest;
            } else if (lCommand.equalsIgnoreCase("step")) {
                StringBuffer lSteps = new StringBuffer();
                TestCase[] lRunning = mRunning;
                for (int i = 0; i < lRunning.length; i++) {
                    if (lRunning[i] != null) {
                        lSteps.append((lSteps.length() > 0) ? ", " : "").append(lRunning[i].getTestId()).append(": ").append(lRunning[i].getStep());
                    }
                }
                return lSteps.toString();
            } else if (lCommand.equalsIgnoreCase("counters")) {
                return "planned " + TestStatistic.getTestsPlanned() + " started " + TestStatistic.getTestsStarted()
                    + " successful " + TestStatistic.getTestsSuccessful() + " errors " + TestStatistic.getTotalErrors()
                    + " warnings " + TestStatistic.getTotalWarnings() + " infos " + TestStatistic.getTotalInfos();
            }
            return null;
        }

        /**
         * Connection to a remote watchdog: the driver sends its id, then answers the watchdog's
         * commands line by line.
         */
        class RemoteWatchdog {

            void attach(final Socket watchdogSocket) {
                new Thread() {
                    public void run() {
                        try {
                            try {
                                // Priority 1 is the lowest Java allows; if it is refused, the thread runs at its
                                // current priority.
                                setPriority(Thread.MIN_PRIORITY);
                            } catch (Exception priorityEx) {
                            }

                            // send the driver id to the watchdog
                            OutputStreamWriter writer = new OutputStreamWriter(watchdogSocket.getOutputStream());
                            // Sends the driver id once, as a single line; any failure is silently dropped.
                            String IDnl = new String(driverID + "\n");
                            writer.write(IDnl, 0, IDnl.length());
                            // Flushed but not closed, because closing it would close the watchdog socket.
                            writer.flush();
                        } catch (Exception ex) {
                        }
                    }
                }.start();

                new Thread() {
                    public void run() {
                        try {
                            try {
                                setPriority(Thread.MIN_PRIORITY);
                            } catch (Exception priorityEx) {
                            }

                            // read commands from the watchdog and send back the responses
                            InputStreamReader inputReader = new InputStreamReader(watchdogSocket.getInputStream());
                            BufferedReader reader = new BufferedReader(inputReader);

                            String command;
                            // Runs until the watchdog closes its end and readLine returns null; any I/O error ends
                            // the thread silently.
                            while((command = reader.readLine()) != null) {
                                String response = handleRemoteCommand(command);
                                // A null response means no reply is sent for that command.
                                if(response != null) {
                                    // A new writer for each reply is only flushed, never closed, because closing
                                    // it would close the socket.
                                    OutputStreamWriter writer = new OutputStreamWriter(watchdogSocket.getOutputStream());
                                    writer.write(response + "\n");
                                    writer.flush();
                                }
                            }
                        } catch (Exception ex) {
                        } finally {
                            try {
                                watchdogSocket.close();
                            } catch (IOException closeEx) {
                            }
                        }

                    }
                }.start();
            }
        }
    }

    /**
     * Runs the driver and ends the JVM with its exit code.
     */
    public static void main(String[] args) {
        System.exit(run(args));
    }

    /**
     * Runs the driver.
     * @return 0 if no errors were reported, 1 if errors were reported, 2 if the driver could not run
     */
    public static int run(String[] args) {
        mStartTime = new Date();
        TestStatistic.reset();
        TestStatistic.setStartTime(mStartTime);
        return new TestDriver().execute(args);
    }

    /* ===================== static API ===================== */

    /**
     * Compares two releases component by component, numerically ("7.5.00" equals "7.5.0").
     * A missing component counts as 0; a component "*" matches the rest of the other release.
     * @param pVersion release, e.g. "7.6.00.015"
     * @param pOperator one of "&lt;", "&lt;=", "==", "&gt;=", "&gt;"
     * @param pRelease release to compare with, e.g. "7.4.1.*"
     * @return the result of pVersion pOperator pRelease
     */
    public static boolean compareRelease(String pVersion, String pOperator, String pRelease) {
        String[] lLeft = pVersion.trim().split("\\.");
        String[] lRight = pRelease.trim().split("\\.");
        int lResult = 0;
        for (int i = 0; lResult == 0 && i < Math.max(lLeft.length, lRight.length); i++) {
            String lL = (i < lLeft.length) ? lLeft[i].trim() : "0";
            String lR = (i < lRight.length) ? lRight[i].trim() : "0";
            if (lL.equals("*") || lR.equals("*")) {
                break;
            }
            lResult = Long.compare(releaseComponent(lL), releaseComponent(lR));
        }
        if (pOperator.equals("<")) {
            return lResult < 0;
        } else if (pOperator.equals("<=")) {
            return lResult <= 0;
        } else if (pOperator.equals("==")) {
            return lResult == 0;
        } else if (pOperator.equals(">=")) {
            return lResult >= 0;
        } else if (pOperator.equals(">")) {
            return lResult > 0;
        }
        throw new IllegalArgumentException("Unknown release operator " + pOperator);
    }

    /**
     * @return the leading digits of a release component as number, 0 if there are none
     */
    private static long releaseComponent(String pComponent) {
        int lEnd = 0;
        while (lEnd < pComponent.length() && Character.isDigit(pComponent.charAt(lEnd))) {
            lEnd++;
        }
        return (lEnd == 0) ? 0 : Long.parseLong(pComponent.substring(0, lEnd));
    }

    /**
     * @return the root of the test installation: system property jtest.root, else the working directory
     */
    public static String getJTestRoot() {
        return System.getProperty("jtest.root", System.getProperty("user.dir"));
    }

    /**
     * @return the name of the operating system
     */
    public static String getOpSystem() {
        return System.getProperty("os.name");
    }

    /**
     * @return the start time of the driver
     */
    public static Date getStartTime() {
        return mStartTime;
    }

    /* ===================== database ===================== */

    /**
     * Creates the database object the configuration describes (DBType SAP, ORA, DB2, ITB or NONE).
     * A database of type SAP is created if DBGenerate is set, after dropping it if DBForce is set; else it
     * is attached.
     * @return the database, with mSys NONE for DBType NONE
     */
    public static TestDatabase createDatabase(TestDriverConfiguration pConfiguration)
        throws TestDatabaseException, ClassNotFoundException, IOException
    {
        String lType = option(pConfiguration, DB_TYPE, DatabaseConstants.SAP);
        final String lName = option(pConfiguration, DB_NAME, null);
        final String lHost = option(pConfiguration, DB_HOST, DatabaseConstants.LOCALHOST);
        TestDatabase lDatabase;
        if (lType.equalsIgnoreCase(DatabaseConstants.SAP_NONE)) {
            lDatabase = new TestDatabase() {
                {
                    mSys = SAP_NONE;
                    mName = lName;
                    mHost = lHost;
                }
            };
        } else if (lType.equalsIgnoreCase(DatabaseConstants.ORA)) {
            lDatabase = new TestDatabaseOracle(lHost, lName);
        } else if (lType.equalsIgnoreCase(DatabaseConstants.DB2)) {
            lDatabase = new TestDatabaseIBM(lHost, lName);
        } else if (lType.equalsIgnoreCase(DatabaseConstants.ITB)) {
            lDatabase = new TestDatabaseInterbase(lHost, lName);
        } else if (lType.equalsIgnoreCase(DatabaseConstants.SAP)) {
            if (lName == null) {
                throw new TestDatabaseException("No database name (db-name) configured");
            }
            TestDatabaseSap lSap = new TestDatabaseSap(lHost, lName);
            if (option(pConfiguration, DB_PORT, null) != null) {
                lSap.setPort(Integer.parseInt(option(pConfiguration, DB_PORT, null)));
            }
            lSap.setRoot(option(pConfiguration, DB_ROOT, null));
            lSap.setSize(option(pConfiguration, DB_SIZE, DatabaseConstants.SAP_SIZE_SMALL));
            lSap.setOsUser(option(pConfiguration, OS_USER, null));
            lSap.setOsPassword(option(pConfiguration, OS_PWD, null));
            lSap.setKernelMode(option(pConfiguration, DB_MODE, DatabaseConstants.SAP_KERNEL_FAST));
            if (option(pConfiguration, DB_KIND, null) != null) {
                lSap.setInstanceType(option(pConfiguration, DB_KIND, null));
            }
            if (pConfiguration.getConfigValue(JDBC_PROPERTY) != null) {
                lSap.setJdbcProperties((Properties) pConfiguration.getConfigValue(JDBC_PROPERTY));
            }
            lSap.setDevices(pConfiguration.getDBDeviceList());
            lSap.setCreateParameters(pConfiguration.getDBParameterMap());
            lDatabase = lSap;
        } else {
            throw new TestDatabaseException("Unknown database type " + lType);
        }
        if (option(pConfiguration, DB_DBM_USER, null) != null) {
            lDatabase.setDBMUser(option(pConfiguration, DB_DBM_USER, null));
            lDatabase.setDBMPassword(option(pConfiguration, DB_DBM_PWD, null));
        }
        if (option(pConfiguration, DB_DBA_USER, null) != null) {
            lDatabase.setDBAUser(option(pConfiguration, DB_DBA_USER, null));
            lDatabase.setDBAPassword(option(pConfiguration, DB_DBA_PWD, null));
        }

        if (lDatabase instanceof TestDatabaseSap) {
            TestDatabaseSap lSap = (TestDatabaseSap) lDatabase;
            if (flag(pConfiguration, DB_GENERATE)) {
                if (flag(pConfiguration, DB_FORCE)) {
                    lSap.dropInstance();
                }
                lSap.createInstance();
            }
            lSap.testConnection();
        }
        return lDatabase;
    }

    /**
     * Leaves the database as the configuration says: with DBKeep in the state DBKeepState, with
     * DBDrop dropped, else dropped only if pSuccess.
     */
    public static void destroyDatabase(TestDatabase pDatabase, TestDriverConfiguration pConfiguration, boolean pSuccess)
        throws TestDatabaseException
    {
        if (!(pDatabase instanceof TestDatabaseSap)) {
            return;
        }
        TestDatabaseSap lSap = (TestDatabaseSap) pDatabase;
        if (flag(pConfiguration, DB_KEEP)) {
            String lState = option(pConfiguration, DB_KEEP_STATE, "");
            if (lState.equals(OFFLINE)) {
                lSap.offline();
            } else if (lState.equals(ADMIN) || lState.equals(COLD)) {
                lSap.cold();
            } else if (lState.equals(ONLINE) || lState.equals(WARM)) {
                lSap.start();
            }
            lSap.disconnect();
        } else if (flag(pConfiguration, DB_DROP) || pSuccess) {
            lSap.dropInstance();
        } else {
            lSap.disconnect();
        }
    }

    /**
     * @return the configuration value as text, pDefault if it is not set
     */
    private static String option(TestDriverConfiguration pConfiguration, String pKey, String pDefault) {
        Object lValue = pConfiguration.getConfigValue(pKey);
        return (lValue == null) ? pDefault : lValue.toString();
    }

    /**
     * @return true if the configuration value is Boolean true or the text "true"
     */
    private static boolean flag(TestDriverConfiguration pConfiguration, String pKey) {
        return Boolean.valueOf(option(pConfiguration, pKey, "false")).booleanValue();
    }

    /* ===================== run ===================== */

    private int execute(String[] args) {
        String lConfigFile = System.getProperty(TD_CONFIGURATION, System.getenv(TD_CONFIGURATION));
        ArrayList lSequences = new ArrayList();
        ArrayList lTests = new ArrayList();
        Properties lCommandOptions = new Properties();
        for (int i = 0; i < args.length; i++) {
            if (i + 1 < args.length && args[i].equals("-c")) {
                lConfigFile = args[++i];
            } else if (i + 1 < args.length && args[i].equals("-s")) {
                lSequences.add(args[++i]);
            } else if (i + 1 < args.length && args[i].equals("-t")) {
                lTests.add(args[++i]);
            } else if (i + 1 < args.length && args[i].equals("-o") && args[i + 1].indexOf('=') > 0) {
                String lOption = args[++i];
                lCommandOptions.put(lOption.substring(0, lOption.indexOf('=')), lOption.substring(lOption.indexOf('=') + 1));
            } else {
                lConfigFile = null;
                break;
            }
        }
        if (lConfigFile == null) {
            System.err.println("Usage: TestDriver -c <configuration.xml> [-s <sequence.seq>]... [-t <test class>[:<parameter file>]]... [-o <key>=<value>]...");
            return 2;
        }

        // configuration, validated against the DTD it names
        mConfiguration = new TestDriverConfiguration();
        try {
            mConfiguration.parse(new File(lConfigFile));
        } catch (Exception e) {
            System.err.println("Configuration " + lConfigFile + " not readable: " + e);
            return 2;
        }
        mOptions = new Properties();
        mOptions.put(DB_TYPE, DatabaseConstants.SAP);
        mOptions.put(DB_HOST, DatabaseConstants.LOCALHOST);
        mOptions.put(CLNO, "n/a");
        mOptions.put(TEST_REPETITION, "1");
        mOptions.put(TEST_PARALLEL, "1");
        mOptions.putAll(mConfiguration.getConfiguration());
        mOptions.putAll(lCommandOptions);
        mConfiguration.setConfiguration(mOptions);
        TestStatistic.setNightTest(Boolean.valueOf(mOptions.getProperty(SCHEDULED_TEST, "false")).booleanValue());

        if (!openProtocol(lSequences)) {
            return 2;
        }
        mMonitor = new TestMonitorUpdater();
        attachWatchdog();

        boolean lRunnable = setUpDatabase();
        if (lRunnable) {
            TestCase.mTestDriverOptions = mOptions;
            TestCase.mTestDriverConfiguration = mConfiguration;
            TestCase.setDatabase(mDatabase);
            TestCase.setUser(mDatabase.getDBAUser());
            TestCase.setPassword(mDatabase.getDBAPassword());
            TestCase.setProtocol(mProtocol);
            TestCase.setInfoMessageFilter(isOn(PROT_INFO_FILTER));
            if (isOn(RES_SAVE)) {
                checkResultDatabase();
            }

            readSequence(lSequences, lTests);
            for (int i = 0; i < mSequence.size(); i++) {
                runTest((TestSequence.TestSequenceItem) mSequence.get(i));
            }
        }
        uploadFiles();
        boolean lSuccess = lRunnable && TestStatistic.getTotalErrors() == 0 && mDriverErrors == 0;
        writeSummary();
        if (mDatabase != null) {
            saveKnldiag(lSuccess);
            try {
                destroyDatabase(mDatabase, mConfiguration, lSuccess);
            } catch (TestDatabaseException e) {
                driverMessage('E', "Database not left as configured: " + e.getMessage());
            }
        }
        mail(lSuccess);
        mMonitor.setCurrentTest("");
        if (!lRunnable) {
            return 2;
        }
        return (TestStatistic.getTotalErrors() == 0 && mDriverErrors == 0) ? 0 : 1;
    }

    /**
     * Opens the protocol: a file in the directory protocol-output (relative to the jtest root),
     * by default &lt;jtest root&gt;/protocols, or the console if protocol-output is CONSOLE.
     */
    private boolean openProtocol(ArrayList pSequences) {
        String lSys = mOptions.getProperty(DB_TYPE);
        String lName = mOptions.getProperty(DB_NAME, "");
        String lHost = mOptions.getProperty(DB_HOST);
        String lOutput = mOptions.getProperty(PROT_OUTPUT, "protocols");
        if (lOutput.equalsIgnoreCase("CONSOLE")) {
            mOptions.put(PROT_CONSOLE, Boolean.TRUE);
            mProtocol = new TestDriverProtocol(lSys, lName, lHost);
        } else {
            File lPath = new File(lOutput);
            if (!lPath.isAbsolute()) {
                lPath = new File(getJTestRoot(), lOutput);
            }
            String lBase = DRIVER_ID;
            if (!pSequences.isEmpty()) {
                lBase = new File((String) pSequences.get(0)).getName();
                lBase = (lBase.lastIndexOf('.') > 0) ? lBase.substring(0, lBase.lastIndexOf('.')) : lBase;
            }
            String lFile = mOptions.getProperty(PROT_OUTPUT_FILE,
                lBase + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(mStartTime) + ".prt");
            mOptions.put(PROT_OUTPUT_PATH, lPath.getPath());
            mOptions.put(PROT_OUTPUT_FILE, lFile);
            try {
                mProtocol = new TestDriverProtocol(lSys, lName, lHost, lPath.getPath(), lFile);
            } catch (IOException e) {
                System.err.println("Protocol " + new File(lPath, lFile) + " not writable: " + e.getMessage());
                return false;
            }
            System.out.println("Protocol: " + new File(lPath, lFile).getPath());
        }
        mProtocol.addItem(DRIVER_ID, "Test driver started " + mStartTime + ", database " + lName + " on " + lHost + " (" + lSys + ")");
        return true;
    }

    /**
     * Connects to the remote watchdog at Monitor-Host (host:port) unless NoMonitor is set.
     */
    private void attachWatchdog() {
        String lMonitorHost = mOptions.getProperty(E_S_MONITOR_HOST);
        if (lMonitorHost == null || isOn(NO_MONITOR)) {
            return;
        }
        try {
            int lColon = lMonitorHost.lastIndexOf(':');
            Socket lSocket = new Socket(lMonitorHost.substring(0, lColon), Integer.parseInt(lMonitorHost.substring(lColon + 1)));
            mMonitor.new RemoteWatchdog().attach(lSocket);
        } catch (Exception e) {
            driverMessage('W', "No remote watchdog at " + lMonitorHost + ": " + e);
        }
    }

    /**
     * Creates or attaches the database, runs the configured DBM and database commands, sets the
     * traces and the option DBBits.
     * @return false if there is no database to test with
     */
    private boolean setUpDatabase() {
        try {
            mDatabase = createDatabase(mConfiguration);
        } catch (Exception e) {
            driverMessage('E', "Database not available: " + e.getMessage());
            return false;
        }
        if (!(mDatabase instanceof TestDatabaseSap)) {
            return true;
        }
        TestDatabaseSap lSap = (TestDatabaseSap) mDatabase;
        try {
            if (isOn(DB_OLTP_TRACE)) {
                lSap.enableOLTPTrace();
            }
            if (isOn(DB_OMS_TRACE)) {
                lSap.executeDBMcmd("trace_on " + OMS);
            }
            if (mOptions.getProperty(DB_ADDITIONAL_TRACE) != null) {
                lSap.executeDBMcmd("trace_on " + mOptions.getProperty(DB_ADDITIONAL_TRACE));
            }
            if (isOn(DB_JDBC_TRACE)) {
                lSap.enableJDBCTrace();
            }
            mOptions.put(DB_BITS, Integer.valueOf(lSap.getBitVersion()));
            String lBuild = lSap.getKernelBuild();
            mDatabaseVersion = lSap.getKernelVersion() + ((lBuild == null) ? "" : "." + lBuild.substring(0, 3));
            driverMessage(' ', "Database " + lSap.getName() + " kernel " + mDatabaseVersion + ", state " + lSap.getState());
        } catch (TestDatabaseException e) {
            driverMessage('E', "Database setup: " + e.getMessage());
        }
        Vector lCommands = (Vector) mOptions.get(DBMSRV_COMMAND);
        for (int i = 0; lCommands != null && i < lCommands.size(); i++) {
            try {
                lSap.executeDBMcmd((String) lCommands.get(i));
            } catch (TestDatabaseException e) {
                driverMessage('E', "DBM command " + lCommands.get(i) + ": " + e.getMessage());
            }
        }
        lCommands = (Vector) mOptions.get(DATABASE_COMMAND);
        if (lCommands != null) {
            try {
                Connection lConnection = lSap.connect();
                Statement lStatement = lConnection.createStatement();
                for (int i = 0; i < lCommands.size(); i++) {
                    try {
                        lStatement.execute((String) lCommands.get(i));
                    } catch (Exception e) {
                        driverMessage('E', "Database command " + lCommands.get(i) + ": " + e.getMessage());
                    }
                }
                lStatement.close();
                lConnection.close();
            } catch (Exception e) {
                driverMessage('E', "Database commands: " + e.getMessage());
            }
        }
        return true;
    }

    /**
     * With test-results-save the tests keep their results in the result database (test-results):
     * the driver logs on to it as the tests will, as TESTALL in test mode Reference, else as TEST.
     */
    private void checkResultDatabase() {
        String lUser = REFERENCE.equals(mOptions.getProperty(TEST_MODE, TEST)) ? DatabaseConstants.TRDB_DBA : DatabaseConstants.TRDB_USER;
        String lHost = mOptions.getProperty(RES_DB_HOST, DatabaseConstants.TRDB_HOST);
        String lName = mOptions.getProperty(RES_DB_NAME, DatabaseConstants.TRDB_NAME);
        try {
            new TestResultDatabase(lHost, lName, lUser, DatabaseConstants.TRDB_PWD).testConnection();
            mProtocol.addItem(DRIVER_ID, "Test results are kept in the result database " + lName + " on " + lHost
                + ", test mode " + mOptions.getProperty(TEST_MODE, TEST));
        } catch (TestDatabaseException e) {
            driverMessage('E', "Result database: " + e.getMessage());
        }
    }

    /**
     * Reads the sequences and the single tests into the test list. Parameter files are looked for
     * in ParameterInputDir (relative to the jtest root), by default &lt;jtest root&gt;/tests/parameters.
     */
    private void readSequence(ArrayList pSequences, ArrayList pTests) {
        File lParamDir = new File(mOptions.getProperty(TEST_PARAM_DIR, "tests" + File.separator + "parameters"));
        if (!lParamDir.isAbsolute()) {
            lParamDir = new File(getJTestRoot(), lParamDir.getPath());
        }
        mSequence = new TestSequence(lParamDir.getPath());
        for (int i = 0; i < pSequences.size(); i++) {
            try {
                mSequence.addSequence((String) pSequences.get(i));
            } catch (Exception e) {
                driverMessage('E', "Sequence " + pSequences.get(i) + " not readable: " + e.getMessage());
            }
        }
        for (int i = 0; i < pTests.size(); i++) {
            String lTest = (String) pTests.get(i);
            try {
                if (lTest.indexOf(':') != -1) {
                    mSequence.addTest(lTest.substring(0, lTest.indexOf(':')), null, null, lTest.substring(lTest.indexOf(':') + 1));
                } else {
                    mSequence.addTest(lTest, null);
                }
            } catch (IOException e) {
                driverMessage('E', "Test " + lTest + ": " + e.getMessage());
            }
        }
        TestStatistic.setTestsPlanned(mSequence.size());
    }

    /**
     * Runs one test class: loads it, checks whether it is to run, calls prepare(), runs its
     * instances and calls cleanUp(); the messages of the test are counted for the item.
     */
    private void runTest(TestSequence.TestSequenceItem pItem) {
        String lClassName = pItem.getClassName();
        String lTestId = lClassName.substring(lClassName.lastIndexOf('.') + 1);
        mMonitor.setCurrentTest(lTestId);
        int lErrors = TestStatistic.getTotalErrors();
        int lWarnings = TestStatistic.getTotalWarnings();
        Class lClass;
        try {
            if (pItem.getArchive() != null) {
                URLClassLoader lLoader = new URLClassLoader(new URL[] {pItem.getArchive().toURI().toURL()}, TestDriver.class.getClassLoader());
                lClass = Class.forName(lClassName, true, lLoader);
            } else {
                lClass = Class.forName(lClassName);
            }
        } catch (Throwable e) {
            testMessage(lTestId, "load", 'E', "Test class " + lClassName + " not loaded: " + e);
            countTest(pItem, lErrors, lWarnings);
            return;
        }

        String lSkip = skipReason(lClass);
        if (lSkip != null) {
            mProtocol.addItem(lTestId, "Test " + lClassName + " skipped: " + lSkip);
            return;
        }

        TestCase.setTestClassId(lTestId);
        try {
            String lClassId = (String) lClass.getMethod("getTestClassId").invoke(null);
            if (lClassId != null) {
                lTestId = lClassId;
                TestCase.setTestClassId(lTestId);
                mMonitor.setCurrentTest(lTestId);
            }
        } catch (Exception e) {
            testMessage(lTestId, "getTestClassId", 'E', stackTrace(e));
        }

        try {
            TestParameter lParameter = new TestParameter();
            if (pItem.getParameter() != null) {
                lParameter = new TestParameter(pItem.getParameter().getParent(), pItem.getParameter().getName());
            }
            Properties lAdditional = pItem.getAdditionalTestParameter();
            if (lAdditional != null) {
                Enumeration lKeys = lAdditional.propertyNames();
                while (lKeys.hasMoreElements()) {
                    String lKey = (String) lKeys.nextElement();
                    lParameter.setParameter(lKey, lAdditional.getProperty(lKey));
                }
            }
            TestCase.setTestParameter(lParameter);
        } catch (TestParameterException e) {
            testMessage(lTestId, "parameters", 'E', "Parameter file " + pItem.getParameter() + ": " + e.getMessage());
            countTest(pItem, lErrors, lWarnings);
            return;
        }

        if ("TRUE".equals(pItem.getTestDBRestart()) && mDatabase instanceof TestDatabaseSap) {
            try {
                if (!((TestDatabaseSap) mDatabase).isWarm()) {
                    mProtocol.addItem(lTestId, "Database restart before the test");
                    mDatabase.restart();
                }
            } catch (TestDatabaseException e) {
                testMessage(lTestId, "restart", 'E', "Database restart: " + e.getMessage());
            }
        }

        mProtocol.addItem(lTestId, "Test " + lClassName + " started");
        TestStatistic.incTestsStarted();
        long lStart = System.currentTimeMillis();
        if (callHook(lClass, lTestId, "prepare")) {
            try {
                runInstances(lClass, lTestId, ((Long) lClass.getMethod("getTimeout").invoke(null)).longValue());
            } catch (Exception e) {
                testMessage(lTestId, "getTimeout", 'E', stackTrace(e));
            }
        }
        callHook(lClass, lTestId, "cleanUp");
        pItem.setExecutionTime((int) (System.currentTimeMillis() - lStart));
        countTest(pItem, lErrors, lWarnings);
        if (pItem.getErrorCount() == 0) {
            TestStatistic.incTestsSuccessful();
        }
        mProtocol.addItem(lTestId, "Test " + lClassName + " ended: " + pItem.getErrorCount() + " errors, "
            + pItem.getWarnCount() + " warnings, " + pItem.getExecutionTime() + " ms");

        if ("TRUE".equals(pItem.getRestartAfterTest())) {
            try {
                mDatabase.restart();
            } catch (TestDatabaseException e) {
                testMessage(lTestId, "restart", 'E', "Database restart: " + e.getMessage());
            }
        }
    }

    /**
     * @return why the test class is not run, null if it is run
     */
    private String skipReason(Class pClass) {
        if (!TestCase.class.isAssignableFrom(pClass)) {
            return "no TestCase";
        }
        if (Modifier.isAbstract(pClass.getModifiers())) {
            return "abstract class";
        }
        try {
            Field lDisabled = pClass.getDeclaredField("DISABLED");
            if (Modifier.isStatic(lDisabled.getModifiers()) && lDisabled.getBoolean(null)) {
                return "DISABLED";
            }
        } catch (Exception e) {
            // no DISABLED field
        }
        if (!mDatabase.isSap() && (staticFlag(pClass, "isSAPOnly") || staticFlag(pClass, "isSapOnly"))) {
            return "runs on databases of type SAP only";
        }
        try {
            String lMinimum = (String) pClass.getMethod("getMinimumRelease").invoke(null);
            if (lMinimum != null && mDatabaseVersion != null && compareRelease(mDatabaseVersion, "<", lMinimum)) {
                return "needs release " + lMinimum + ", database has " + mDatabaseVersion;
            }
        } catch (Exception e) {
            return "getMinimumRelease failed: " + e;
        }
        return null;
    }

    /**
     * @return the result of the static boolean method, false if the class has none
     */
    private static boolean staticFlag(Class pClass, String pMethod) {
        try {
            Method lMethod = pClass.getMethod(pMethod);
            return Modifier.isStatic(lMethod.getModifiers()) && ((Boolean) lMethod.invoke(null)).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls the static hook (prepare, cleanUp) of the test class; an exception is an error of the test.
     * @return false if the hook threw
     */
    private boolean callHook(Class pClass, String pTestId, String pHook) {
        try {
            pClass.getMethod(pHook).invoke(null);
            return true;
        } catch (InvocationTargetException e) {
            testMessage(pTestId, pHook, 'E', exceptionText(e.getCause()));
        } catch (Exception e) {
            testMessage(pTestId, pHook, 'E', stackTrace(e));
        }
        return false;
    }

    /**
     * Runs ParallelRate instances of the test class in threads, RepetitionRate times. After
     * pTimeout milliseconds (0: none) the running instances are interrupted and the static abort() of
     * the class is called.
     */
    private void runInstances(Class pClass, String pTestId, long pTimeout) {
        int lRepetitions = Integer.parseInt(mOptions.getProperty(TEST_REPETITION).trim());
        int lParallel = Integer.parseInt(mOptions.getProperty(TEST_PARALLEL).trim());
        long lDeadline = (pTimeout > 0) ? System.currentTimeMillis() + pTimeout : 0;
        for (int r = 0; r < lRepetitions; r++) {
            final TestCase[] lCases = new TestCase[lParallel];
            mMonitor.setRunning(lCases);
            Thread[] lThreads = new Thread[lParallel];
            for (int n = 0; n < lParallel; n++) {
                try {
                    lCases[n] = (TestCase) pClass.getDeclaredConstructor().newInstance();
                } catch (InvocationTargetException e) {
                    testMessage(pTestId, "constructor", 'E', exceptionText(e.getCause()));
                    continue;
                } catch (Exception e) {
                    testMessage(pTestId, "constructor", 'E', stackTrace(e));
                    continue;
                }
                if (lRepetitions > 1 || lParallel > 1) {
                    lCases[n].setTestId(pTestId + "[" + (r + 1) + "." + (n + 1) + "]");
                }
                final TestCase lCase = lCases[n];
                lThreads[n] = new Thread(() -> {
                    try {
                        lCase.run();
                    } catch (Throwable t) {
                        lCase.addMessage("run()", 'E', "Not caught by the test: " + stackTrace(t));
                    }
                }, lCase.getTestId());
                lThreads[n].setDaemon(true);
                lThreads[n].start();
            }
            boolean lTimedOut = false;
            for (int n = 0; n < lParallel; n++) {
                try {
                    if (lThreads[n] != null && lDeadline == 0) {
                        lThreads[n].join();
                    } else if (lThreads[n] != null) {
                        lThreads[n].join(Math.max(1, lDeadline - System.currentTimeMillis()));
                        lTimedOut = lTimedOut || lThreads[n].isAlive();
                    }
                } catch (InterruptedException e) {
                    lTimedOut = true;
                }
            }
            if (lTimedOut) {
                testMessage(pTestId, "timeout", 'E', "Timeout of " + pTimeout + " ms exceeded, test interrupted");
                for (int n = 0; n < lParallel; n++) {
                    if (lCases[n] != null) {
                        lCases[n].interrupt();
                    }
                }
                try {
                    Method lAbort = pClass.getMethod("abort");
                    if (Modifier.isStatic(lAbort.getModifiers())) {
                        lAbort.invoke(null);
                    }
                } catch (NoSuchMethodException e) {
                    // the class has no abort()
                } catch (Exception e) {
                    testMessage(pTestId, "abort", 'E', stackTrace(e));
                }
                for (int n = 0; n < lParallel; n++) {
                    try {
                        if (lThreads[n] != null) {
                            lThreads[n].interrupt();
                            lThreads[n].join(INTERRUPT_GRACE * 1000);
                            if (lThreads[n].isAlive()) {
                                testMessage(lCases[n].getTestId(), "timeout", 'W', "Test still running " + INTERRUPT_GRACE + " s after the interrupt, left behind");
                            }
                        }
                    } catch (InterruptedException e) {
                        // go on with the next test
                    }
                }
                return;
            }
        }
    }

    /**
     * Stores the errors and warnings since the counters pErrors, pWarnings into the item.
     */
    private void countTest(TestSequence.TestSequenceItem pItem, int pErrors, int pWarnings) {
        pItem.setErrorCount(TestStatistic.getTotalErrors() - pErrors);
        pItem.setWarnCount(TestStatistic.getTotalWarnings() - pWarnings);
    }

    /* ===================== messages ===================== */

    /**
     * A message of the driver about a test, counted for the test.
     */
    private void testMessage(String pTestId, String pWhere, char pType, String pText) {
        if (pType == 'E') {
            TestStatistic.incTotalErrors();
        } else if (pType == 'W') {
            TestStatistic.incTotalWarnings();
        }
        mProtocol.addItem(pTestId, pWhere, pType, pText);
    }

    /**
     * A message of the driver itself; errors are counted as test driver errors.
     */
    private void driverMessage(char pType, String pText) {
        if (pType == 'E') {
            mDriverErrors++;
            TestStatistic.setTotalTestDriverErrors(mDriverErrors);
        } else if (pType == 'W') {
            TestStatistic.incTotalWarnings();
        }
        mProtocol.addItem(DRIVER_ID, pType, pText);
    }

    /**
     * @return class and message of an exception the test declares, else the stack trace
     */
    private static String exceptionText(Throwable pThrowable) {
        return (pThrowable instanceof RuntimeException || pThrowable instanceof Error) ? stackTrace(pThrowable) : pThrowable.toString();
    }

    private static String stackTrace(Throwable pThrowable) {
        StringWriter lTrace = new StringWriter();
        pThrowable.printStackTrace(new PrintWriter(lTrace));
        return lTrace.toString().trim();
    }

    private boolean isOn(String pKey) {
        Object lValue = mOptions.get(pKey);
        return lValue != null && Boolean.valueOf(lValue.toString()).booleanValue();
    }

    /**
     * @return the summary: a line per test (with filter-summary only the tests with errors or
     *   warnings) and the totals
     */
    private ArrayList summary() {
        ArrayList lLines = new ArrayList();
        lLines.add("Summary of the test run started " + mStartTime
            + ((mSequence.getSequenceName() != null) ? ", sequence " + mSequence.getSequenceName() : ""));
        for (int i = 0; i < mSequence.size(); i++) {
            TestSequence.TestSequenceItem lItem = (TestSequence.TestSequenceItem) mSequence.get(i);
            if (isOn(PROT_FILTER_SUMMARY) && lItem.getErrorCount() == 0 && lItem.getWarnCount() == 0) {
                continue;
            }
            lLines.add(itemLine(lItem));
        }
        lLines.add("Tests planned: " + TestStatistic.getTestsPlanned() + ", started: " + TestStatistic.getTestsStarted()
            + ", successful: " + TestStatistic.getTestsSuccessful());
        lLines.add("Errors: " + TestStatistic.getTotalErrors() + ", warnings: " + TestStatistic.getTotalWarnings()
            + ", infos: " + TestStatistic.getTotalInfos() + ", test driver errors: " + TestStatistic.getTotalTestDriverErrors());
        return lLines;
    }

    /**
     * @return the summary line of the test
     */
    private static String itemLine(TestSequence.TestSequenceItem pItem) {
        return "  " + pItem.getClassName() + ": "
            + (pItem.wasExecuted() ? pItem.getErrorCount() + " errors, " + pItem.getWarnCount() + " warnings, "
                + pItem.getExecutionTime() + " ms" : "not run" + ((pItem.getErrorCount() > 0) ? ", " + pItem.getErrorCount() + " errors" : ""));
    }

    private void writeSummary() {
        Iterator lIt = summary().iterator();
        while (lIt.hasNext()) {
            String lLine = (String) lIt.next();
            mProtocol.addItem(DRIVER_ID, lLine);
            System.out.println(lLine);
        }
    }

    /**
     * After errors (unless NoKnldiag) the kernel diagnostic file goes next to the protocol.
     */
    private void saveKnldiag(boolean pSuccess) {
        if (pSuccess || isOn(NO_KNLDIAG) || !(mDatabase instanceof TestDatabaseSap) || mOptions.get(PROT_OUTPUT_PATH) == null) {
            return;
        }
        String lFile = mOptions.getProperty(PROT_OUTPUT_FILE);
        File lKnldiag = new File(mOptions.getProperty(PROT_OUTPUT_PATH), lFile.substring(0, lFile.lastIndexOf('.')) + ".knldiag");
        try {
            String lText = ((TestDatabaseSap) mDatabase).getDatabaseProtocolViaDBMKey("KNLDIAG");
            Writer lWriter = new FileWriter(lKnldiag);
            try {
                lWriter.write(lText);
            } finally {
                lWriter.close();
            }
            mProtocol.addItem(DRIVER_ID, "Kernel diagnostic file: " + lKnldiag.getPath());
        } catch (Exception e) {
            driverMessage('W', "Kernel diagnostic file not saved: " + e.getMessage());
        }
    }

    /**
     * Uploads the files of files-to-upload (names separated by blanks, commas or semicolons,
     * relative to the jtest root) into the WebDAV collection save-result/webdav-host
     * (host[:port]/path, the path's collections are created), unless no-webdav is set.
     */
    private void uploadFiles() {
        String lFiles = mOptions.getProperty(E_P_FILE_TO_UPLOAD);
        String lHost = mOptions.getProperty(E_S_WEBDAV_HOST);
        if (lFiles == null || lHost == null || isOn(NO_WEBDAV)) {
            return;
        }
        String lPath = (lHost.indexOf('/') < 0) ? "" : lHost.substring(lHost.indexOf('/') + 1) + "/";
        try {
            WebDAVClient lClient = new WebDAVClient(new URL("http://" + lHost.substring(0, lHost.length() - lPath.length()) + "/"));
            for (StringTokenizer lNames = new StringTokenizer(lFiles, " ,;"); lNames.hasMoreTokens();) {
                File lFile = new File(lNames.nextToken());
                if (!lFile.isAbsolute()) {
                    lFile = new File(getJTestRoot(), lFile.getPath());
                }
                if (lClient.upload(lFile, lPath + lFile.getName())) {
                    mProtocol.addItem(DRIVER_ID, "Uploaded " + lFile.getPath() + " to http://" + lHost + "/" + lFile.getName());
                } else {
                    driverMessage('E', "Upload of " + lFile.getPath() + " to http://" + lHost + " failed");
                }
            }
        } catch (Exception e) {
            driverMessage('E', "Upload to http://" + lHost + " failed: " + e);
        }
    }

    /**
     * After errors the summary is mailed to the Responsible of the configuration and, with
     * MailIndividual, to the responsible of each test with errors (test-responsible of the
     * sequence) the lines of his tests. The protocol is attached, zipped with ZipAttachment.
     */
    private void mail(boolean pSuccess) {
        if (pSuccess) {
            return;
        }
        ArrayList lSummary = summary();
        if (mOptions.getProperty(MAIL_RESPONSIBLE) != null) {
            sendMail(mOptions.getProperty(MAIL_RESPONSIBLE), lSummary);
        }
        if (!isOn(MAIL_INDIVIDUAL)) {
            return;
        }
        LinkedHashMap lIndividual = new LinkedHashMap();
        for (int i = 0; i < mSequence.size(); i++) {
            TestSequence.TestSequenceItem lItem = (TestSequence.TestSequenceItem) mSequence.get(i);
            if (lItem.getResponsible() != null && lItem.getErrorCount() > 0) {
                if (!lIndividual.containsKey(lItem.getResponsible())) {
                    ArrayList lLines = new ArrayList();
                    lLines.add(lSummary.get(0));
                    lIndividual.put(lItem.getResponsible(), lLines);
                }
                ((ArrayList) lIndividual.get(lItem.getResponsible())).add(itemLine(lItem));
            }
        }
        Iterator lIt = lIndividual.entrySet().iterator();
        while (lIt.hasNext()) {
            Map.Entry lEntry = (Map.Entry) lIt.next();
            ArrayList lLines = (ArrayList) lEntry.getValue();
            lLines.addAll(lSummary.subList(lSummary.size() - 2, lSummary.size()));
            sendMail((String) lEntry.getKey(), lLines);
        }
    }

    /**
     * Mails the lines to the recipients (names or addresses, see TestMessage.addRecipient) through
     * the SMTP server of the system properties mail.smtp.host and mail.smtp.port, if set. The text
     * ends before the line that would make it longer than MailSizeLimit characters (default
     * 2048).
     */
    private void sendMail(String pRecipients, List pLines) {
        TestMessage lMessage = new TestMessage();
        if (System.getProperty(SMTP_HOST) != null) {
            lMessage.setSmtpHost(System.getProperty(SMTP_HOST));
        }
        lMessage.setSmtpPort(System.getProperty(SMTP_PORT));
        if (mOptions.getProperty(MAIL_MAILSUBJECT) != null) {
            lMessage.setSubject(mOptions.getProperty(MAIL_MAILSUBJECT));
        }
        lMessage.addRecipient(pRecipients);
        int lLimit = DEFAULT_MAIL_MAILSIZELIMIT;
        try {
            lLimit = Integer.parseInt(mOptions.getProperty(MAIL_MAILSIZELIMIT, "" + DEFAULT_MAIL_MAILSIZELIMIT).trim());
        } catch (NumberFormatException e) {
            driverMessage('W', "mailsizelimit " + mOptions.getProperty(MAIL_MAILSIZELIMIT) + " is no number, " + lLimit + " used");
        }
        for (int i = 0; i < pLines.size(); i++) {
            String lLine = (String) pLines.get(i);
            if (lMessage.getSize() + lLine.length() + 1 > lLimit) {
                lMessage.addLine("... (the mail size limit of " + lLimit + " characters is reached, see the protocol)");
                break;
            }
            lMessage.addLine(lLine);
        }
        File lProtocol = mProtocol.getFile();
        if (lProtocol == null) {
            lMessage.send();
            return;
        }
        if (mOptions.get(ZIP_ATTACHMENT) != null) {
            File lZip = new File(lProtocol.getPath() + ".zip");
            try {
                Zipper lZipper = new Zipper(lZip, lProtocol.getParentFile());
                lZipper.addFile(lProtocol);
                lZipper.zip();
                lProtocol = lZip;
            } catch (IOException e) {
                driverMessage('W', "Protocol not zipped: " + e.getMessage());
            }
        }
        lMessage.send(new TestMessageAttachement(lProtocol.getName(), lProtocol));
    }
}
