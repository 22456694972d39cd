package com.sap.sapdb.oltptest.optimizer;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import java.sql.SQLException;

// Single-table optimizer tests. Holds the shared state and a helper that reports the optimizer's
// strategy against an alternative strategy, with their virtual read counts and explain output.
public class SingleTableV73
    extends com.sap.sapdb.testframe.testcase.TestCase {

    private static String sUser = null;

    private static String sTableName = null;

    private static String sPassword = null;

    private static com.sap.sapdb.testframe.utilities.Table sTable;

    private static String sValueK0 = null;

    private static String sValueFx = null;

    private static String sValueFxformat = null;

    private static String sValueK2 = "String-";

    /**
     * The maximum number of virtual reads allowed for a query.
     */
    private int mMaxNoOfVirtualReads = 0;


    /**
     * The maximum of runtime allowed for a query.
     */
    private long mMaxRuntime = Long.MAX_VALUE;

    /**
     * The difference allowed between vitual reads from the optimizer strategy and
     * the good strategy.
     */
    private int mDiffInteger = 0;

    /**
     * The difference allowed between vitual reads from the optimizer strategy and
     * the bad strategy.
     */
    private int mDiffString = 0;

    private int mTableRows = 0;

    /**
     * Main database connection.
     */
    private java.sql.Connection mMainConnection = null;

    /**
     * The main prepared statement which is used for executing a query with
     * different bind values.
     */
    private TestPreparedStatement mMainPreparedStatement = null;

    /**
     * The help statement which is used for executing a query.
     */
    private com.sap.sapdb.testframe.testcase.TestStatement mHelpStatement = null;

    /**
     * The main statement monitor which is used for monitoring the queries.
     */
    private com.sap.sapdb.testframe.driver.TestStatementMonitor mMainMonitor = null;

    /**
     * Contains the explain results for mMainMonitor.
     */
    private com.sap.sapdb.testframe.testcase.ExplainObject mMainExplainObject = new com.sap.sapdb.testframe.testcase.ExplainObject();

    /**
     * Whether the indexes are dropped after a block has finished.
     */
    private boolean mDropIndexesAfterBlockFinished = true;

    /**
     * The alternative statement monitor which is used for monitoring the queries
     * with another (not claimed) strategy.
     */
    private com.sap.sapdb.testframe.driver.TestStatementMonitor mAlternativeMonitor = null;

    /**
     * Together with the five-digit minimum set in the static block, 42 formats as "00042". Values
     * above 99999 are not cut off, so 123456 gives "123456".
     */
    private static final java.text.DecimalFormat K2_FORMAT = new java.text.DecimalFormat("#####");

    private String mMethodName = null;

    public static boolean mTraceOn;

    /**
     * The default block sequence.
     */
    private static final String DEFAULT_BLOCK_SEQUENCE = "1;2;3;4";

    static {
        // K2 values are always written with five digits
        K2_FORMAT.setMinimumIntegerDigits(5);
        mTraceOn = false;
    }

    public SingleTableV73() throws SQLException, TestDatabaseException {
    }

    /**
     * Writes a warning comparing the optimizer's strategy with an alternative one. It gives both
     * virtual read counts and both pretty-printed explain outputs, so the two plans can be
     * compared in the test log.
     */
    private void addAlternativeStrategieMessage(TestPreparedStatement pOriginalStmt, int pOriginalReads, TestPreparedStatement pAlternativelStmt, int pAlternativeReads) {
        StringBuffer ls1 = new StringBuffer ();
        // The alternative's read count comes first in the message, ahead of the optimizer's count.
        ls1.append ("Alternative strategie needs ").append (pAlternativeReads).append (" virtual reads. Optimizer strat. needs ").append (pOriginalReads).append (" virtual reads");
        ls1.append ("\n Optimizer strategie: \n");
        java.util.Iterator it = pOriginalStmt.getExplainObject ().iteratorPretty ();
        // iteratorPretty may return null. The header line is still appended, and the explain
        // section under it stays empty.
        if (it !=null) {
            while (it.hasNext ())
                ls1.append (it.next ());
        }
        ls1.append ("\n Alternative strategie: \n");
        it = null;
        it = pAlternativelStmt.getExplainObject ().iteratorPretty ();
        if (it !=null) {
            while (it.hasNext ())
                ls1.append (it.next ());
        }
        // Logged at level 'W' under the current step. The SQL attached is the optimizer
        // statement's, not the alternative's.
        addMessage(getStep(), 'W', ls1.toString (), pOriginalStmt.getSqlString());
    }

}
