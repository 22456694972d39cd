package com.sap.sapdb.testframe.testcase;

import com.sap.sapdb.testframe.driver.DatabaseConstants;
import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.driver.TestDriverConfiguration;
import com.sap.sapdb.testframe.driver.TestDriverConstants;
import com.sap.sapdb.testframe.driver.TestProtocol;
import com.sap.sapdb.testframe.driver.TestResultDatabase;
import com.sap.sapdb.testframe.driver.TestStatistic;
import com.sap.sapdb.testframe.driver.TestTrace;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

/**
 * Base class of every test the test driver runs. <br/>
 * The driver sets the static environment (database, user, parameters, options, protocol),
 * calls the static <code>prepare()</code> of the test class, creates instances by the public
 * no-arg constructor and calls their <code>run()</code>, and at last calls the static
 * <code>cleanUp()</code>. The static hooks are hidden (not overridden) by the test classes, so the
 * driver calls them on the test class by reflection.
 * <p/>
 * Messages go to the protocol: 'E' error, 'W' warning, 'I' info, 'T' and others as given.
 * Errors, warnings and infos are counted in TestStatistic and per instance.
 */
public abstract class TestCase {

    /**
     * Options of the test driver: the configuration entries and the command line options.
     */
    public static Properties mTestDriverOptions = new Properties();

    /**
     * Configuration of the test driver.
     */
    public static TestDriverConfiguration mTestDriverConfiguration;

    private static TestDatabase mDatabase;
    private static String mUser;
    private static String mPassword;
    private static TestParameter mTestParameter;
    private static String mTestClassId;
    private static TestProtocol mProtocol;
    private static boolean mInfoMessageFilter = false;

    /**
     * Errors the running test class reported by addGlobalMessage since the driver started it.
     */
    private static int mGlobalErrorCounter = 0;

    /**
     * Slots of the statements being executed, so interrupt() can cancel them.
     */
    private static final int MAX_ACTIVE_STATEMENTS = 256;

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private String mTestId;
    private int mErrorCounter = 0;
    private int mWarningCounter = 0;
    private int mInfoCounter = 0;
    private String mStep = "";
    private int mStepCounter = 0;
    private boolean mAutoStep = true;
    private String mStatus = "";
    private volatile boolean mInterrupted = false;
    private TestStatement[] mActiveStatements = new TestStatement[MAX_ACTIVE_STATEMENTS];
    private TestStatement mLastStatement;

    /**
     * Result object the verify calls fill: a reference object in test mode "Reference", else a
     * test object. The steps are kept in the order they were verified.
     */
    private VerificationObject mResultObject;
    private ArrayList mResultSteps = new ArrayList();
    private TestTrace mTrace;

    public TestCase() {
        mTestId = (mTestClassId != null) ? mTestClassId : getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
    }

    /**
     * The test itself.
     */
    public abstract void run();

    /* ===================== static hooks, hidden by the test classes ===================== */

    /**
     * Called once before the first instance of the test class runs.
     */
    public static void prepare() throws TestCaseException {
    }

    /**
     * Called after all instances of the test class have run.
     */
    public static void cleanUp() throws TestCaseException {
    }

    /**
     * @return the id of the test class being run, as set by the driver
     */
    public static String getTestClassId() {
        return mTestClassId;
    }

    /**
     * @return the timeout of the test in milliseconds, 0 for none
     */
    public static long getTimeout() {
        return 0;
    }

    public static boolean isReferenceEnabled() {
        return false;
    }

    /**
     * @return the lowest kernel release the test runs on, null for any
     */
    public static String getMinimumRelease() {
        return null;
    }

    public static boolean isSAPOnly() {
        return false;
    }

    /* ===================== environment set by the driver ===================== */

    public static TestDatabase getDatabase() {
        return mDatabase;
    }

    public static void setDatabase(TestDatabase pDatabase) {
        mDatabase = pDatabase;
    }

    public static String getUser() {
        return mUser;
    }

    public static void setUser(String pUser) {
        mUser = pUser;
    }

    public static String getPassword() {
        return mPassword;
    }

    public static void setPassword(String pPassword) {
        mPassword = pPassword;
    }

    /**
     * Sets the parameters of the test class: its parameter file and the additional parameters of
     * the sequence.
     */
    public static void setTestParameter(TestParameter pTestParameter) {
        mTestParameter = pTestParameter;
    }

    /**
     * Set by the driver when it starts a test class; the class's global error count starts anew.
     */
    public static synchronized void setTestClassId(String pTestClassId) {
        mTestClassId = pTestClassId;
        mGlobalErrorCounter = 0;
    }

    public static void setProtocol(TestProtocol pProtocol) {
        mProtocol = pProtocol;
    }

    /**
     * Switches the filter for info messages: when on, 'I' messages are neither written nor counted.
     */
    public static void setInfoMessageFilter(boolean pInfoMessageFilter) {
        mInfoMessageFilter = pInfoMessageFilter;
    }

    public static Date getTestDriverStart() {
        return TestStatistic.getStartTime();
    }

    /* ===================== parameters ===================== */

    /**
     * @return the value of the test parameter, or pDefault if it is not given
     */
    public static String getParameterString(String pName, String pDefault) {
        if (mTestParameter == null) {
            return pDefault;
        }
        try {
            return mTestParameter.getStringParameter(pName);
        } catch (TestParameterException e) {
            return pDefault;
        }
    }

    /**
     * @return the value of the test parameter, or pDefault if it is not given or no number
     *   (then with a warning)
     */
    public static int getParameterInt(String pName, int pDefault) {
        String lValue = getParameterString(pName, null);
        if (lValue == null) {
            return pDefault;
        }
        try {
            return Integer.parseInt(lValue);
        } catch (NumberFormatException e) {
            badParameter(pName, lValue, "" + pDefault);
            return pDefault;
        }
    }

    public static long getParameterLong(String pName, long pDefault) {
        String lValue = getParameterString(pName, null);
        if (lValue == null) {
            return pDefault;
        }
        try {
            return Long.parseLong(lValue);
        } catch (NumberFormatException e) {
            badParameter(pName, lValue, "" + pDefault);
            return pDefault;
        }
    }

    public static float getParameterFloat(String pName, float pDefault) {
        String lValue = getParameterString(pName, null);
        if (lValue == null) {
            return pDefault;
        }
        try {
            return Float.parseFloat(lValue);
        } catch (NumberFormatException e) {
            badParameter(pName, lValue, "" + pDefault);
            return pDefault;
        }
    }

    /**
     * @return true if the parameter is "true" in any case, false for any other value, pDefault
     *   if it is not given
     */
    public static boolean getParameterBoolean(String pName, boolean pDefault) {
        String lValue = getParameterString(pName, null);
        if (lValue == null) {
            return pDefault;
        }
        return Boolean.valueOf(lValue.toLowerCase()).booleanValue();
    }

    private static void badParameter(String pName, String pValue, String pDefault) {
        addGlobalMessage("Parameter " + pName, 'W', "Can not cast " + pValue + " to a number, default " + pDefault + " used");
    }

    /**
     * @return the lines of the parameter file without '=', null if none
     */
    public static ArrayList getUnnamedParameterList() {
        return (mTestParameter == null) ? null : mTestParameter.getUnnamedParameterList();
    }

    public static String getParameterFileLocation() {
        return (mTestParameter == null) ? null : mTestParameter.getParameterFileLocation();
    }

    public static void printParametersToProtocol() {
        if (mTestParameter != null) {
            addGlobalMessage("Parameters", 'I', mTestParameter.getParametersAsString());
        }
    }

    /**
     * @return true if the driver option is Boolean true or the text "true"
     */
    private static boolean isOptionOn(String pKey) {
        Object lValue = mTestDriverOptions.get(pKey);
        return lValue != null && Boolean.valueOf(lValue.toString()).booleanValue();
    }

    private static String getOption(String pKey, String pDefault) {
        Object lValue = mTestDriverOptions.get(pKey);
        return (lValue == null) ? pDefault : lValue.toString();
    }

    /* ===================== messages ===================== */

    /**
     * Writes a message to the protocol and counts it.
     * @return false if the message was filtered
     */
    private static synchronized boolean message(String pTestId, String pWhere, char pType, String pText) {
        if (pType == 'I' && mInfoMessageFilter) {
            return false;
        }
        if (pType == 'E') {
            TestStatistic.incTotalErrors();
        } else if (pType == 'W') {
            TestStatistic.incTotalWarnings();
        } else if (pType == 'I') {
            TestStatistic.incTotalInfos();
        }
        if (mProtocol == null) {
            mProtocol = new TestProtocol("TestCase", "", "");
        }
        mProtocol.addItem(pTestId, pWhere, pType, pText);
        return true;
    }

    /**
     * @param pWhere step, method or place of the message
     * @param pType 'E' error, 'W' warning, 'I' info, ...
     */
    public void addMessage(String pWhere, char pType, String pText) {
        if (message(getTestId(), pWhere, pType, pText)) {
            synchronized (this) {
                if (pType == 'E') {
                    mErrorCounter++;
                } else if (pType == 'W') {
                    mWarningCounter++;
                } else if (pType == 'I') {
                    mInfoCounter++;
                }
            }
        }
    }

    /**
     * @param pDetail e.g. the SQL statement, added as a line of its own
     */
    public void addMessage(String pWhere, char pType, String pText, String pDetail) {
        addMessage(pWhere, pType, messageText(pText, null, pDetail));
    }

    /**
     * @param pException may be null
     */
    public void addMessage(String pWhere, char pType, String pText, Exception pException) {
        addMessage(pWhere, pType, messageText(pText, pException, null));
    }

    public void addMessage(String pWhere, char pType, String pText, Exception pException, String pDetail) {
        addMessage(pWhere, pType, messageText(pText, pException, pDetail));
    }

    /**
     * Message of the test class, e.g. from prepare() or cleanUp().
     */
    public static void addGlobalMessage(String pWhere, char pType, String pText) {
        if (message(String.valueOf(mTestClassId), pWhere, pType, pText) && pType == 'E') {
            synchronized (TestCase.class) {
                mGlobalErrorCounter++;
            }
        }
    }

    public static void addGlobalMessage(String pWhere, char pType, String pText, Exception pException, String pDetail) {
        addGlobalMessage(pWhere, pType, messageText(pText, pException, pDetail));
    }

    private static String messageText(String pText, Exception pException, String pDetail) {
        StringBuffer lText = new StringBuffer(String.valueOf(pText));
        if (pException != null) {
            lText.append(LINE_SEPARATOR).append(exceptionText(pException));
        }
        if (pDetail != null && pDetail.length() > 0) {
            lText.append(LINE_SEPARATOR).append(pDetail);
        }
        return lText.toString();
    }

    /**
     * Class and message of the exception, the error code of an SQLException, and the stack trace
     * if the driver option ExceptionTraceback is on.
     */
    private static String exceptionText(Exception pException) {
        if (pException == null) {
            return "null";
        }
        StringBuffer lText = new StringBuffer(pException.getClass().getName());
        if (pException instanceof SQLException) {
            lText.append(" [").append(((SQLException) pException).getErrorCode()).append("]");
        }
        lText.append(": ").append(pException.getMessage());
        if (isOptionOn(TestDriverConstants.TEST_EXC_TRACEBACK)) {
            StringWriter lTrace = new StringWriter();
            pException.printStackTrace(new PrintWriter(lTrace));
            lText.append(LINE_SEPARATOR).append(lTrace.toString());
        }
        return lText.toString();
    }

    /**
     * Reports the exception as error; for an SQLException with the last statement executed.
     */
    public void handleExceptions(Exception pException) {
        String lDetail = null;
        TestStatement lLast = mLastStatement;
        if (pException instanceof SQLException && lLast != null) {
            lDetail = lLast.getSqlString();
        }
        addMessage("handleExceptions", 'E', exceptionText(pException), lDetail);
    }

    public static void handleGlobalExceptions(Exception pException) {
        addGlobalMessage("handleGlobalExceptions", 'E', exceptionText(pException));
    }

    /**
     * Reports the error and stops the test by a TestCaseException.
     */
    public void abort(String pWhere, String pText, Exception pException, String pDetail) throws TestCaseException {
        addMessage(pWhere, 'E', pText, pException, pDetail);
        throw new TestCaseException(pText);
    }

    /* ===================== instance state ===================== */

    public String getTestId() {
        return mTestId;
    }

    public void setTestId(String pTestId) {
        mTestId = pTestId;
    }

    public String toString() {
        return getTestId();
    }

    /**
     * @return the errors of this instance and the global errors of its test class (see
     *   addGlobalMessage) since the driver started the class
     */
    public int getErrorCounter() {
        return mErrorCounter + mGlobalErrorCounter;
    }

    public int getWarningCounter() {
        return mWarningCounter;
    }

    public int getInfoCounter() {
        return mInfoCounter;
    }

    /**
     * Sets the current status text of the running test.
     */
    public void setStatus(String pStatus) {
        mStatus = pStatus;
    }

    /**
     * Sets the interrupt flag, e.g. on timeout, and cancels the statements being executed.
     */
    public void interrupt() {
        mInterrupted = true;
        for (int i = 0; i < MAX_ACTIVE_STATEMENTS; i++) {
            TestStatement lStatement = mActiveStatements[i];
            if (lStatement != null) {
                try {
                    lStatement.cancel();
                } catch (Exception e) {
                    // the statement may be finished meanwhile
                }
            }
        }
    }

    public boolean isInterrupted() {
        return mInterrupted;
    }

    /**
     * @return the slot of the statement, -1 if all slots are taken
     */
    synchronized int setActiveStatement(TestStatement pStatement) {
        for (int i = 0; i < MAX_ACTIVE_STATEMENTS; i++) {
            if (mActiveStatements[i] == null) {
                mActiveStatements[i] = pStatement;
                return i;
            }
        }
        return -1;
    }

    synchronized void resetActiveStatement(int pSlot) {
        mActiveStatements[pSlot] = null;
    }

    void setLastStatement(TestStatement pStatement) {
        mLastStatement = pStatement;
    }

    /**
     * @return the number as int; a text that is no number throws NumberFormatException
     */
    public int string2number(String pNumber) {
        return Integer.parseInt(pNumber.trim());
    }

    /**
     * @return the input directory of the test: &lt;jtest root&gt;/tests/input/&lt;last package name&gt;/&lt;class name&gt;
     */
    public String getDataInputPath() {
        return dataPath("input").getPath();
    }

    /**
     * @return the output directory of the test, created if missing:
     *   &lt;jtest root&gt;/tests/output/&lt;last package name&gt;/&lt;class name&gt;
     */
    public String getDataOutputPath() {
        File lPath = dataPath("output");
        lPath.mkdirs();
        return lPath.getPath();
    }

    /**
     * @return the installation root of the test database: the configuration's db-root, else the
     *   one its database manager reports (dbm_version INSTROOT)
     */
    public String getDBRoot() throws TestDatabaseException {
        Object lRoot = (mTestDriverConfiguration == null) ? null : mTestDriverConfiguration.getConfigValue(TestDriverConstants.DB_ROOT);
        return (lRoot != null) ? lRoot.toString() : getDatabase().executeDBMcmd("dbm_version INSTROOT").trim();
    }

    private File dataPath(String pKind) {
        String lClass = getClass().getName();
        String lPackage = lClass.substring(0, lClass.lastIndexOf('.'));
        return new File(TestDriver.getJTestRoot(), "tests" + File.separator + pKind + File.separator
                + lPackage.substring(lPackage.lastIndexOf('.') + 1) + File.separator
                + lClass.substring(lClass.lastIndexOf('.') + 1));
    }

    /* ===================== steps ===================== */

    /**
     * Advances the step counter and makes the labelled step the current one.
     * @return the new step, e.g. "Select(3)"
     */
    public synchronized String nextStep(String pLabel) {
        mStepCounter++;
        mStep = pLabel + "(" + mStepCounter + ")";
        return mStep;
    }

    public String getStep() {
        return mStep;
    }

    /**
     * With auto step on, every check and verify advances the step.
     */
    public void setAutoStep(boolean pAutoStep) {
        mAutoStep = pAutoStep;
    }

    private String step(String pStep) {
        return mAutoStep ? nextStep(pStep) : pStep;
    }

    private String step() {
        return mAutoStep ? nextStep("") : getStep();
    }

    /* ===================== checks ===================== */

    /**
     * Compares the result set of the statement with the expected data; an error if they differ.
     */
    public boolean checkQuery(TestStatement pStatement, VerificationData pData) throws TestCaseException {
        return checkQueryStep(pStatement, pData, step());
    }

    public boolean checkQuery(TestStatement pStatement, VerificationData pData, String pStep) throws TestCaseException {
        return checkQueryStep(pStatement, pData, step(pStep));
    }

    private boolean checkQueryStep(TestStatement pStatement, VerificationData pData, String pStep) {
        boolean lEqual;
        try {
            pStatement.getResultData().setVerificationData(pData);
            lEqual = pData.equals(pStatement.getResultSet());
        } catch (SQLException e) {
            addMessage(pStep, 'E', "Result set not readable", e, pStatement.getSqlString());
            return false;
        }
        if (!lEqual) {
            addMessage(pStep, 'E', pData.getErrorMessage(), pStatement.getSqlString());
        }
        return lEqual;
    }

    /**
     * Compares the result counter of the statement with the expected one; an error if they differ.
     * A counter not known yet (-1) is read from the rest of the result set first.
     */
    public boolean checkResultCounter(TestStatement pStatement, int pExpected) throws TestCaseException {
        return checkResultCounterStep(pStatement, pExpected, step());
    }

    public boolean checkResultCounter(TestStatement pStatement, int pExpected, String pStep) throws TestCaseException {
        return checkResultCounterStep(pStatement, pExpected, step(pStep));
    }

    private boolean checkResultCounterStep(TestStatement pStatement, int pExpected, String pStep) {
        if (pStatement.getResultCounter() == -1) {
            try {
                pStatement.forceReadResultCounter();
            } catch (SQLException e) {
                addMessage(pStep, 'E', "Result set not readable", e, pStatement.getSqlString());
                return false;
            }
        }
        int lCounter = pStatement.getResultCounter();
        if (lCounter != pExpected) {
            addMessage(pStep, 'E', "Wrong result counter. Expected: " + pExpected + " / Actual: " + lCounter, pStatement.getSqlString());
            return false;
        }
        return true;
    }

    /**
     * Compares the error code of the last execution (0 without error) with the expected one.
     */
    public boolean checkErrorCode(TestStatement pStatement, int pExpected) throws TestCaseException {
        return checkErrorCodeStep(pStatement, pExpected, step());
    }

    public boolean checkErrorCode(TestStatement pStatement, int pExpected, String pStep) throws TestCaseException {
        return checkErrorCodeStep(pStatement, pExpected, step(pStep));
    }

    private boolean checkErrorCodeStep(TestStatement pStatement, int pExpected, String pStep) {
        Exception lException = pStatement.getException();
        int lCode = (lException instanceof SQLException) ? ((SQLException) lException).getErrorCode() : 0;
        if (lCode != pExpected) {
            addMessage(pStep, 'E', "Wrong error code. Expected: " + pExpected + " / Actual: " + lCode
                    + (lException == null ? "" : " " + lException.getMessage()), pStatement.getSqlString());
            return false;
        }
        return true;
    }

    /**
     * Compares the explain of the statement with the expected one; a message of the given type
     * if they differ.
     */
    public boolean checkStrategy(TestStatement pStatement, ExplainObject pExpected, String pStep, char pMessageType) throws TestCaseException {
        String lStep = step(pStep);
        boolean lEqual = pExpected.equals(pStatement.getExplainObject());
        if (!lEqual) {
            addMessage(lStep, pMessageType, "Different strategy: " + pExpected.getEqualsMessage(), pStatement.getSqlString());
        }
        return lEqual;
    }

    public boolean checkStrategy(TestStatement pStatement, ExplainObject pExpected, String pStep) throws TestCaseException {
        return checkStrategy(pStatement, pExpected, pStep, 'E');
    }

    /* ===================== verification ===================== */

    /**
     * Records the result of the last execution of the statement under the step, for
     * storeResultObject(); traced if the driver option VerificationTrace is on.
     */
    public void verify(TestStatement pStatement, String pStep) throws TestCaseException {
        String lStep = step(pStep);
        putResultItem(lStep, pStatement.cloneResultData());
        if (isOptionOn(TestDriverConstants.TEST_VERI_TRACE)) {
            getTrace().print(pStatement, lStep, pStatement.getSqlString());
        }
    }

    /**
     * Records the column definitions of the table (JDBC meta data) under the step.
     */
    public void verifyTableDef(String pTable, Connection pConnection, String pStep) throws TestCaseException {
        String lStep = step(pStep);
        try {
            ResultSet lColumns = pConnection.getMetaData().getColumns(null, null, pTable, null);
            putMetaDataItem(lStep, "verifyTableDef " + pTable, lColumns);
        } catch (SQLException e) {
            addMessage(lStep, 'E', "Table definition of " + pTable + " not readable", e);
        }
    }

    /**
     * Records the columns of the index of the table (JDBC meta data) under the step.
     */
    public void verifyIndexDef(String pTable, String pIndex, Connection pConnection, String pStep) throws TestCaseException {
        String lStep = step(pStep);
        try {
            ResultSet lIndexInfo = pConnection.getMetaData().getIndexInfo(null, null, pTable, false, false);
            VerificationData lData = new VerificationDataComplete("[COLUMN_NAME:VARCHAR,ORDINAL_POSITION:INTEGER,ASC_OR_DESC:VARCHAR,NON_UNIQUE:VARCHAR]");
            int lCount = 0;
            try {
                while (lIndexInfo.next()) {
                    if (pIndex.equalsIgnoreCase(lIndexInfo.getString("INDEX_NAME"))) {
                        lData.add("('" + lIndexInfo.getString("COLUMN_NAME") + "'," + lIndexInfo.getShort("ORDINAL_POSITION") + ",'"
                                + lIndexInfo.getString("ASC_OR_DESC") + "','" + lIndexInfo.getBoolean("NON_UNIQUE") + "')");
                        lCount++;
                    }
                }
            } finally {
                lIndexInfo.close();
            }
            putResultItem(lStep, new VerificationItemData(lCount, "verifyIndexDef " + pTable + " " + pIndex, null, 0,
                    System.currentTimeMillis(), "", "", lData));
        } catch (SQLException e) {
            addMessage(lStep, 'E', "Index definition of " + pTable + "." + pIndex + " not readable", e);
        }
    }

    private void putMetaDataItem(String pStep, String pWhat, ResultSet pResultSet) throws SQLException, TestCaseException {
        VerificationData lData;
        try {
            lData = new VerificationDataComplete(pResultSet);
        } finally {
            pResultSet.close();
        }
        putResultItem(pStep, new VerificationItemData(lData.getRowCounter(), pWhat, null, 0, System.currentTimeMillis(), "", "", lData));
    }

    private synchronized void putResultItem(String pStep, VerificationItemData pData) throws TestCaseException {
        if (mResultObject == null) {
            String lSys = (getDatabase() == null) ? "" : getDatabase().getSys();
            TestResultDatabase lResultDatabase = null;
            if (isOptionOn(TestDriverConstants.RES_SAVE)) {
                try {
                    lResultDatabase = new TestResultDatabase(
                            getOption(TestDriverConstants.RES_DB_HOST, DatabaseConstants.TRDB_HOST),
                            getOption(TestDriverConstants.RES_DB_NAME, DatabaseConstants.TRDB_NAME),
                            isReferenceMode() ? DatabaseConstants.TRDB_DBA : DatabaseConstants.TRDB_USER,
                            DatabaseConstants.TRDB_PWD);
                } catch (TestDatabaseException e) {
                    throw new TestCaseException("Result database: " + e.getMessage());
                }
            }
            if (isReferenceMode()) {
                mResultObject = new VerificationRefObject(getTestId(), lSys, lResultDatabase);
            } else {
                mResultObject = new VerificationTestObject(getTestId(), lSys, lResultDatabase);
            }
        }
        mResultObject.putItem(pStep, pData);
        mResultSteps.add(pStep);
    }

    private static boolean isReferenceMode() {
        return TestDriverConstants.REFERENCE.equals(getOption(TestDriverConstants.TEST_MODE, TestDriverConstants.TEST));
    }

    private TestTrace getTrace() {
        if (mTrace == null) {
            mTrace = new TestTrace(getDataOutputPath(), getTestId(), "vtr", 1);
            mTrace.setPrintResults(isOptionOn(TestDriverConstants.TEST_VERI_TRACE_RESULT));
            mTrace.setPrintExplain(isOptionOn(TestDriverConstants.TEST_VERI_TRACE_EXPLAIN));
        }
        return mTrace;
    }

    /**
     * If the driver option SaveResult is on: in test mode "Test" the verified results are saved
     * as test result, in test mode "Reference" as reference; in test mode "Verification" they are
     * compared with the stored reference and every difference is an error.
     */
    public void storeResultObject() throws TestCaseException {
        if (!isOptionOn(TestDriverConstants.RES_SAVE) || mResultObject == null) {
            return;
        }
        try {
            if (TestDriverConstants.VERIFICATION.equals(getOption(TestDriverConstants.TEST_MODE, TestDriverConstants.TEST))) {
                VerificationRefObject lReference = VerificationRefObject.read(getTestId(), mResultObject.getDbSysName(),
                        mResultObject.getDatabase());
                if (lReference == null) {
                    addMessage("storeResultObject", 'W', "No reference stored for " + getTestId());
                    return;
                }
                for (int i = 0; i < mResultSteps.size(); i++) {
                    String lStep = (String) mResultSteps.get(i);
                    if (lReference.getItem(lStep) == null) {
                        addMessage(lStep, 'E', "Step not in the reference");
                        continue;
                    }
                    Iterator lDiffs = lReference.compareItem(mResultObject, lStep);
                    while (lDiffs != null && lDiffs.hasNext()) {
                        addMessage(lStep, 'E', (String) lDiffs.next());
                    }
                }
            } else {
                mResultObject.save();
            }
        } catch (SQLException e) {
            throw new TestCaseException("Result object not stored: " + exceptionText(e));
        } catch (TestDatabaseException e) {
            throw new TestCaseException("Result object not stored: " + exceptionText(e));
        }
    }

    /* ===================== additional databases ===================== */

    /**
     * Creates or attaches a further database of type SAP described by the configuration, as the driver
     * does with the database under test (see TestDriver.createDatabase).
     * @param pNumber number of the database in the test
     */
    public TestDatabaseSap additionalDatabase(TestDriverConfiguration pConfiguration, int pNumber) throws TestDatabaseException, SQLException {
        TestDatabase lDatabase;
        try {
            lDatabase = TestDriver.createDatabase(pConfiguration);
        } catch (ClassNotFoundException e) {
            throw new TestDatabaseException(e, " additional database " + pNumber);
        } catch (IOException e) {
            throw new TestDatabaseException(e, " additional database " + pNumber);
        }
        if (!(lDatabase instanceof TestDatabaseSap)) {
            throw new TestDatabaseException("Additional database " + pNumber + " is no database of type SAP: " + lDatabase.getSys());
        }
        return (TestDatabaseSap) lDatabase;
    }
}
