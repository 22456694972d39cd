package com.sap.sapdb.testframe.testcase;

import com.sap.sapdb.testframe.driver.TestStatementMonitor;
import com.sap.sapdb.testframe.driver.TestStatementMonitorException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.StringTokenizer;

/**
 * The class represents an implementation of the java interface Statement. <br/>
 * <p/>
 * <b>The Statement instances requested from a connection by the testcase are always of this type.</b><br/>
 * <p/> <br/>
 * <i>1: Register Query at testcase </i> <br/>
 * <i>2: Calculate fetch time</i><br/>
 * <i>3: Explain SELECT and EXPLAIN statements</i><br/>
 * <i>4: Count the rows of a query </i><br/>
 * <p/> <br/>
 * Every other statement method is simply delegated to the Statement instance of the mStatement relation.<br/>
 * This Java class is a wrapper around the native Statement implementation.
 */
public class TestStatement implements Statement {
    /**
     * Result data of the last execution.
     * <p/>
     * This data is set when a SQL statement has been executed.
     */
    VerificationItemData mResultItemData;
    /**
     * Native java Statement.
     */
    Statement mStatement;
    private final boolean mSystemOut = false;
    /**
     * Testcase this statement belongs to.
     */
    TestCase mTestCase;

    /**
     * Row interval for polling the test interrupt flag while counting, e.g. at rows 5000, 10000
     * and 15000.
     */
    private static final int INTERRUPT_COUNTER = 5000;

    /**
     * If true, every field of every row is fetched while the rows of a query are counted.
     */
    private boolean FETCH_EVERY_FIELD = false;
    /**
     * True if the database system under test is SAP.
     */
    private boolean mIsRunningOnSAP = true;
    /**
     * A variable telling if SQL exceptions are rethrown to the caller
     * after they have been recorded.
     * <br/>
     */
    private boolean mExceptionsOn = true;
    /**
     * A variable telling if explain should be carried out
     * after a statement has been executed.
     * <br/>
     */
    private boolean mExplainOn = true;
    /**
     * A boolean value telling if the result data of the last execution can be verified.
     * It is false if the last call was a batch execution.
     */
    private boolean mVerifyPossible = true;

    /**
     * A boolean value telling that the test intends to produce a result counter with SELECT queries.
     */
    private boolean mAutoFetch = true;
    /**
     * Holds the last thrown exception from executing a native SQL query.
     */
    private Exception mException;
    /**
     * Holds the information if the result of a query is scrollable.
     */
    private boolean mResultSetIsScrollable = false;

    /**
     * Connection instance the statement was created from.
     */
    Connection mConnection;

    /**
     * Number of this statement in the active statements of the testcase, or -1 if not registered.
     */
    private int mActiveStmtNo = -1;

    /* optional monitor which is filled with the parse id after a query */

    TestStatementMonitor mMonitor = null;

    String mParseId = null;

    /**
     * Creates the wrapper without a native statement and checks whether the database under test is SAP.
     *
     * @param pTestCase Master object of the test
     */
    TestStatement(TestCase pTestCase) {
        mTestCase = pTestCase;
        mResultItemData = new VerificationItemData();
        /** check for master database is SAP */
        if (mTestCase != null && TestCase.getDatabase() != null &&
                TestCase.getDatabase().getSys().trim().equals("SAP")) {
            mIsRunningOnSAP = true;
        } else {
            mIsRunningOnSAP = false;
        }
    }

    /**
     * Constructor which will delegate a DB connection and atatched to it an JDBC statement.
     * <br/>
     * The statement is created with the default result set type of the connection.
     *
     * @param pTestCase Master object of the test
     * @param pConnection DB Connection
     * @throws SQLException
     */
    public TestStatement(TestCase pTestCase, Connection pConnection) throws SQLException {
        this(pTestCase);
        // No result set type is given, so the JDBC default applies and results are not scrollable.
        // Rows are then not counted and the counter is -1 unless setIsScrollable is called.
        mStatement = pConnection.createStatement();
        mConnection = pConnection;
    }

    /**
     * Constructor which will delegate a DB connection and atatched to it an JDBC statement.
     * <br/>
     * Results are treated as scrollable unless the result set type is ResultSet.TYPE_FORWARD_ONLY.
     *
     * @param pConnection DB Connection
     * @throws SQLException
     */
    public TestStatement(TestCase pTestCase, Connection pConnection, int pResultSetType, int pResultSetConcurrency)
            throws SQLException {
        this(pTestCase);
        mStatement = pConnection.createStatement(pResultSetType, pResultSetConcurrency);
        mConnection = pConnection;
        // Any type except TYPE_FORWARD_ONLY enables counting and rewinding in afterExecution.
        if (pResultSetType != ResultSet.TYPE_FORWARD_ONLY) {
            mResultSetIsScrollable = true;
        }
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#addBatch(java.lang.String)
     */
    public void addBatch(String pSql) throws SQLException {
        mStatement.addBatch(pSql);
    }

    /**
     * Store the number of returned rows and the runtime in the result data and explain the query.
     * Moreover but not releated, the result will get counted.
     *
     * @throws SQLException
     */
    void afterExecution(boolean pIsResultSet) throws SQLException {
        ResultSet lResultSet = null;
        Object lResultObject = null;
        int lColumnCount = 0;
        int lRowCounter = 0;
        boolean lHasMoreResults = false;

        // Release the active statement slot first, so it is freed on every path below, including
        // an interrupt return or a multiple-result exception.
        if (mTestCase != null && mActiveStmtNo != -1) {
            mTestCase.resetActiveStatement(mActiveStmtNo);
        }

        // For non-queries the update count is stored as the result counter.
        if (pIsResultSet == false) {
            lRowCounter = mStatement.getUpdateCount();
            lHasMoreResults = mStatement.getMoreResults();
        } else {
            /*3: Count result set in case of a query. */
            if (mResultSetIsScrollable && mAutoFetch) {
                lResultSet = mStatement.getResultSet();
                if (lResultSet != null) {
                    lColumnCount = lResultSet.getMetaData().getColumnCount();
                    /* 4: Count the rows if requested - which is done by default */
                    while (lResultSet.next()) {
                        lRowCounter++;
                        // The interrupt flag is only polled on every INTERRUPT_COUNTER-th row. An
                        // interrupted test returns here without storing the counter or runtime,
                        // without the explain, and with the cursor left past the rows read. The
                        // active statement slot was already released above.
                        if ((lRowCounter % INTERRUPT_COUNTER) == 0 && mTestCase != null && mTestCase.isInterrupted()) {
                            /* test process has to be canceld as the flag has been set through the interrupt() method */
                            return;
                        }
                        /* Fetch all fields of the result data if this variable is set.
                        * Otherwise this part will be skipped!
                        */
                        if ((FETCH_EVERY_FIELD)) {
                            // Values are read and discarded only to make the driver fetch every
                            // field.
                            for (int i = 1; i <= lColumnCount; i++) {
                                lResultObject = lResultSet.getObject(i);
                            }
                        }
                    }
                }
                // Runtime is taken after counting, so it includes fetch time. Example: started at
                // 1000 ms and finished counting at 1250 ms gives 250.
                mResultItemData.setRuntime(System.currentTimeMillis() - mResultItemData.getExecutionTime());

                if (mMonitor != null) {
                    try {
                        // Monitor failures are ignored so the query result still counts.
                        mMonitor.fill(TestStatementMonitor.getParseId((PreparedStatement) mStatement));
                    } catch (TestStatementMonitorException tsme) {
                        /* nothing to do */
                    }
                }

                if (lResultSet != null) {
                    // Rewind so the caller reads the result from the first row. This relies on the
                    // scrollable check above.
                    lResultSet.beforeFirst();
                }
            } else {
                // Rows are not counted when the result is forward-only or auto fetch is off,
                // because counting would use up a cursor the caller cannot rewind. -1 marks the
                // counter as unknown.
                lRowCounter = -1;
            }
            // By the JDBC convention, another result exists if getMoreResults is true or the
            // update count is not -1. The result set of the query stays open for the caller.
            boolean lIsResultSet = mStatement.getMoreResults(Statement.KEEP_CURRENT_RESULT);
            if (lIsResultSet == false) {
                if (mStatement.getUpdateCount() == -1) {
                    lHasMoreResults = false;
                } else {
                    lHasMoreResults = true;
                }
            } else {
                lHasMoreResults = true;
            }
        }
        // Only one result per execution is allowed. In the execute methods this exception is
        // caught and recorded like any other SQL failure.
        if (lHasMoreResults == true) {
            throw new SQLException("TestStatements can not support more than one result set per execution");
        }

        mResultItemData.setResultCounter(lRowCounter);

        /* 5: Explain SELECT and EXPLAIN statements. */
        explain(getResultData().getSqlStatement());

    }

    /**
     * Counts the rows still unread in the current result set. Starting at -1 and adding one after
     * the loop gives 3 for three rows. An empty result set leaves -1, the same as having no result
     * set.
     */
    void forceReadResultCounter() throws SQLException {
        ResultSet lResultSet = null;
        int lRowCounter = -1;

        lResultSet = mStatement.getResultSet();
        if (lResultSet != null) {
            while (lResultSet.next()) {
                lRowCounter++;
            }
            if (lRowCounter != -1) {
                lRowCounter++;
            }
        }
        mResultItemData.setResultCounter(lRowCounter);
    }

    /**
     * Records the exception in the result data and rethrows it if exception handling is enabled.
     *
     * @throws SQLException
     */
    void afterExecutionExceptionOccured(SQLException pE) throws SQLException {

        if (mTestCase != null && mActiveStmtNo != -1) {
            mTestCase.resetActiveStatement(mActiveStmtNo);
        }

        // The exception is recorded before the optional rethrow, so getException and the result
        // data hold it either way.
        mException = pE;
        mResultItemData.setExceptionText(pE.getMessage());
        mResultItemData.setErrorIndicator("SQLException");
        /* count the result in case of verification */
        mResultItemData.setResultCounter(-1);

        /* rethrow the exception to the user or not */
        if (getExceptionHandling()) {
            throw pE;
        }

    }

    /**
     * Informs the last statement and the beginning of the timer.
     */
    void beforeExecution() {
        if (mTestCase != null) {
            mTestCase.setLastStatement(this);
        }
        // Start stamp of the execution. afterExecution derives the runtime as the current time
        // minus this value.
        mResultItemData.setExecutionTime(System.currentTimeMillis());
        mResultItemData.setExplainObject(null);
        // Per-execution fields are reset so values from the previous run never survive a failing
        // or uncounted execution.
        mResultItemData.setResultCounter(0);
        mResultItemData.setRuntime(0);
        mResultItemData.setErrorIndicator("");
        mResultItemData.setExceptionText("");
        mException = null;

        if (mTestCase != null) {
            // The slot number returned here is released in afterExecution,
            // afterExecutionExceptionOccured or executeBatch.
            mActiveStmtNo = mTestCase.setActiveStatement(this);
        } else {
            mActiveStmtNo = -1;
        }
    }

    /**
     * Must run before beforeExecution. The execute methods read the SQL back from the result data.
     */
    private void beforeExecutionOnlyStatement(String pSql) {
        /* Set pool result object only with query */
        mResultItemData.setSqlStatement(pSql);
    }

    public void cancel() throws SQLException {
        /* delegate the call to the object itself. */
        mStatement.cancel();
    }

    public void clearBatch() throws SQLException {
        mStatement.clearBatch();
    }

    public void clearWarnings() throws SQLException {
        mStatement.clearWarnings();
    }

    /**
     * Returns a separate snapshot of the result data, which stays unchanged by later executions.
     * Not available after a batch.
     */
    VerificationItemData cloneResultData() {
        if (mVerifyPossible) {
            return new VerificationItemData(mResultItemData.getResultCounter(),
                    mResultItemData.getSqlStatement(),
                    mResultItemData.getExplainObject(),
                    mResultItemData.getRuntime(),
                    mResultItemData.getExecutionTime(),
                    mResultItemData.getErrorIndicator(),
                    mResultItemData.getExceptionText(),
                    mResultItemData.getVerificationData());
        } else {
            throw new RuntimeException("Can't return Result Data from a batch processed statement");
        }
    }

    public void close() throws SQLException {
        mStatement.close();
    }

    public final void enableExceptions(boolean pExceptionsOn) {
        mExceptionsOn = pExceptionsOn;
    }

    public final void enableExplain(boolean pExplainOn) {
        mExplainOn = pExplainOn;
    }

    public boolean execute(String pSql) throws SQLException {
        /* Do all work before */
        mVerifyPossible = true;
        /*1: Reset the statement object with the incoming query */
        beforeExecutionOnlyStatement(pSql); {
            /*2: Calculate start of execution of this query to database. */
            beforeExecution(); {
                try {
                    /* delegate the call to the contained object itself. */
                    boolean lIsResultSet = mStatement.execute(getResultData().getSqlStatement());
                    afterExecution(lIsResultSet);
                    return lIsResultSet;
                } catch (SQLException e) {
                    afterExecutionExceptionOccured(e);
                    // Reached only when exceptions are disabled.
                    return false;
                }
            }
        }
    }

    /**
     * Does not execute anything and always returns false.
     */
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        /* not supported */
        return false;
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        /* not supported */
        return false;
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
        /* not supported */
        return false;
    }

    public int[] executeBatch() throws SQLException {
        // After a batch the result data stays unavailable until the next single execute. A batch
        // records no timing, counter or explain.
        mVerifyPossible = false;
        /* delegate the call to the object itself. */
        int lUpdateCounts[];

        if (mTestCase != null) {
            /*1: Protocol the actual statement in the context */
            mTestCase.setLastStatement(this);
            /* receive the active statement counter number */
            mActiveStmtNo = mTestCase.setActiveStatement(this);
        } else {
            mActiveStmtNo = -1;
        }
        try {
            lUpdateCounts = mStatement.executeBatch();
        } finally {
            if (mTestCase != null && mActiveStmtNo != -1) {
                mTestCase.resetActiveStatement(mActiveStmtNo);
            }
        }
        return lUpdateCounts;
    }

    /**
     * Returns a result set to a query. Of this result set the count will be delivered to the result data.
     */
    public ResultSet executeQuery(String pSql) throws SQLException {
        /* Do all work before */
        mVerifyPossible = true; {
            /*1: Reset the statement object with the incoming query */
            beforeExecutionOnlyStatement(pSql); {
                /*2: Calculate start of execution of this query to database. */
                beforeExecution(); {
                    try {
                        /* delegate the call to the contained object itself. */
                        ResultSet lResultSet = mStatement.executeQuery(getResultData().getSqlStatement());
                        /* Do all work after */
                        afterExecution(true);
                        return lResultSet;
                    } catch (SQLException e) {
                        afterExecutionExceptionOccured(e);
                        // Reached only when exceptions are disabled. Callers must expect null.
                        return null;
                    }
                }
            }
        }
    }

    public int executeUpdate(String pSql) throws SQLException {
        /* Do all work before */
        mVerifyPossible = true; {
            /*1: Reset the statement object with the incoming query */
            beforeExecutionOnlyStatement(pSql); {
                /*2: Calculate start of execution of this query to database. */
                beforeExecution(); {
                    try {
                        /* delegate the call to the contained object itself. */
                        int lResultCounter = mStatement.executeUpdate(getResultData().getSqlStatement());
                        /* Do all work after */
                        afterExecution(false);
                        return lResultCounter;
                    } catch (SQLException e) {
                        afterExecutionExceptionOccured(e);
                        // Reached only when exceptions are disabled. The -1 is not an update
                        // count.
                        return -1;
                    }
                }
            }
        }
    }

    /**
     * Does not execute anything and always returns 0.
     */
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        /* not supported */
        return 0;
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        /* not supported */
        return 0;
    }

    /**
     * Suppresses only an SQLException whose vendor error code equals pErrorCode, and returns 0
     * then. With exceptions disabled, executeUpdate never throws and this returns -1 on any error.
     */
    public int executeUpdate(String pSql, int pErrorCode) throws SQLException {
        int lResultCounter = 0;
        try {
            lResultCounter = executeUpdate(pSql);
        } catch (SQLException e) {
            if (e.getErrorCode() != pErrorCode) {
                /** rethrow exception if the error code is not expected */
                throw e;
            }
        }
        return lResultCounter;
    }

    /**
     * Returns 0 on a thrown error, or -1 if exceptions are disabled.
     */
    public int executeUpdateIgnoreErrors(String pSql) {
        int lResultCounter = 0;
        try {
            lResultCounter = executeUpdate(pSql);
        } catch (SQLException e) {
            /** ignore exception */
        }
        return lResultCounter;
    }

    /**
     * * Calculate explain for the statement given as string parameter.
     *
     * @param pSql SQL statement to be explained on the database
     * @return True explain succeeded. False if explain failed.
     */
    boolean explain(String pSql) {

        // Disabled explain reports false. A statement that needs no explain reports true.
        if (mExplainOn == false) {
            return false;
        }

        StringTokenizer lTokenizer = new StringTokenizer(pSql);
        String lFirstToken;
        boolean lWithExplain = false;

        if (mIsRunningOnSAP == true) {
            // An empty or whitespace-only SQL string makes nextToken throw NoSuchElementException,
            // which is not caught here.
            lFirstToken = lTokenizer.nextToken();
            if (lFirstToken != null) {
                /* Only SELECT and EXPLAIN statements are explained. */
                if (lFirstToken.trim().equalsIgnoreCase("SELECT")) {
                    lWithExplain = true;
                } else if (lFirstToken.trim().equalsIgnoreCase("EXPLAIN")) {
                    lWithExplain = true;
                }
            }
        }
        if (lWithExplain) {
            try {
                // Explain failures are printed and not thrown, so a failed explain never fails the
                // statement itself.
                mResultItemData.setExplainObject(new ExplainObject(pSql, mConnection));
            } catch (Exception e) {
                System.err.println("Explain failed: \n\n");
                e.printStackTrace(System.err);
                return false;
            }
        }
        return true;
    }

    public boolean getAutoFetch() {
        return mAutoFetch;
    }

    public Connection getConnection() throws SQLException {
        return mStatement.getConnection();
    }

    /**
     * Getter method to retrieve the intercepted occured exception.
     *
     * @return Am exception while a statement is executed.
     * This is when an exception has been thrown. Otherwise the return value is null.
     */
    public Exception getException() {
        return mException;
    }

    public final boolean getExceptionHandling() {
        return mExceptionsOn;
    }

    /**
     * The explain object for a statement object if one is existing. Each statement object holds by itself the
     * explain object is there is one for the statement.
     *
     * @return an explain object or null if there is none.
     */
    public ExplainObject getExplainObject() {
        return mResultItemData.getExplainObject();
    }

    public int getFetchDirection() throws SQLException {
        return mStatement.getFetchDirection();
    }

    public int getFetchSize() throws SQLException {
        return mStatement.getFetchSize();
    }

    /**
     * Always returns null.
     */
    public ResultSet getGeneratedKeys() throws SQLException {
        /* not supported */
        return null;
    }

    public int getMaxFieldSize() throws SQLException {
        return mStatement.getMaxFieldSize();
    }

    public int getMaxRows() throws SQLException {
        return mStatement.getMaxRows();
    }

    public boolean getMoreResults() throws SQLException {
        return mStatement.getMoreResults();
    }

    /**
     * Does not touch the native statement and always returns false.
     */
    public boolean getMoreResults(int current) throws SQLException {
        /* not supported */
        return false;
    }

    public int getQueryTimeout() throws SQLException {
        return mStatement.getQueryTimeout();
    }

    /**
     * Returns the row or update count of the last execution as stored in the result data.
     */
    public final int getResultCounter() {
        return mResultItemData.getResultCounter();
    }

    public VerificationItemData getResultData() {
        if (mVerifyPossible) {
            return mResultItemData;
        } else {
            throw new RuntimeException("Can't return Result Data from a batch processed statement");
        }
    }

    public ResultSet getResultSet() throws SQLException {
        // For trace result sets a scrollable result is rewound, so the caller sees every row even
        // after counting. A NullPointerException on this path yields null.
        if (mStatement.getResultSet() instanceof com.sap.dbtech.jdbc.trace.ResultSet) {
            try {
                if (mResultSetIsScrollable) {
                    mStatement.getResultSet().beforeFirst();
                }
                return mStatement.getResultSet();
            } catch (NullPointerException npe) {
                return null;
            }
        } else {
            return mStatement.getResultSet();
        }
    }

    public int getResultSetConcurrency() throws SQLException {
        return mStatement.getResultSetConcurrency();
    }

    /**
     * Always returns 0.
     */
    public int getResultSetHoldability() throws SQLException {
        /* not supported */
        return 0;
    }

    public int getResultSetType() throws SQLException {
        return mStatement.getResultSetType();
    }

    /**
     * Returns the time needed to execute the last query to database.
     */
    public long getRuntime() {
        return mResultItemData.getRuntime();
    }

    /**
     * Returns the last SQL string passed to one of the execute methods of this object.
     */
    public String getSqlString() {
        return mResultItemData.getSqlStatement();
    }

    public int getUpdateCount() throws SQLException {
        return mStatement.getUpdateCount();
    }

    public SQLWarning getWarnings() throws SQLException {
        return mStatement.getWarnings();
    }

    boolean isExceptionsOn() {
        return mExceptionsOn;
    }

    boolean isExplainOn() {
        return mExplainOn;
    }

    public boolean isScrollable() {
        return mResultSetIsScrollable;
    }

    /**
     * Only the flag changes. The native statement keeps the result set type it was created with.
     */
    public void setIsScrollable(boolean pIsScrollable) {
        mResultSetIsScrollable = pIsScrollable;
    }

    public void setAutoFetch(boolean pAutoFetch) {
        mAutoFetch = pAutoFetch;
    }

    public void setCursorName(String name) throws SQLException {
        mStatement.setCursorName(name);
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        mStatement.setEscapeProcessing(enable);
    }

    public void setFetchDirection(int direction) throws SQLException {
        mStatement.setFetchDirection(direction);
    }

    public void setFetchSize(int rows) throws SQLException {
        mStatement.setFetchSize(rows);
    }

    public void setMaxFieldSize(int max) throws SQLException {
        mStatement.setMaxFieldSize(max);
    }

    public void setMaxRows(int max) throws SQLException {
        mStatement.setMaxRows(max);
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        mStatement.setQueryTimeout(seconds);
    }

    /* JDBC 4 methods, delegated to the wrapped statement. */

    public void closeOnCompletion() throws SQLException {
        mStatement.closeOnCompletion();
    }

    public boolean isCloseOnCompletion() throws SQLException {
        return mStatement.isCloseOnCompletion();
    }

    public boolean isClosed() throws SQLException {
        return mStatement.isClosed();
    }

    public boolean isPoolable() throws SQLException {
        return mStatement.isPoolable();
    }

    public boolean isWrapperFor(Class<?> type) throws SQLException {
        return mStatement.isWrapperFor(type);
    }

    public void setPoolable(boolean poolable) throws SQLException {
        mStatement.setPoolable(poolable);
    }

    public <T> T unwrap(Class<T> type) throws SQLException {
        return mStatement.unwrap(type);
    }
}
