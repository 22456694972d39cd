/*
 * Checks which access strategy the optimizer chooses for single-table queries on one generated
 * test table. The static prepare step creates a user and fills the table with every pairing of
 * integer and string values. run then takes a monitored full scan as the baseline for the read and
 * runtime limits, and invokes the numbered blocks by reflection. Each block sets up its indexes,
 * fills the shared explain object with the expected plan for every SQL text, and passes it with an
 * expected row count to executePreparedStep. That helper executes the statement under the main
 * monitor and checks count, plan, runtime and virtual reads.
 */
package com.sap.sapdb.oltptest.optimizer;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestStatementMonitor;
import com.sap.sapdb.testframe.driver.TestStatementMonitorException;
import com.sap.sapdb.testframe.testcase.ExplainException;
import com.sap.sapdb.testframe.testcase.ExplainObject;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Table;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

// Single-table optimizer tests. Holds the shared state and a helper that reports the optimizer's
// strategy against an alternative strategy, with their virtual read counts and explain output.
public class SingleTableV73
    extends com.sap.sapdb.testframe.testcase.TestCase {

    /**
     * Database user that prepare creates and that run uses for both of its connections. It is read
     * from the User_Name parameter, default ST. Because it is static, prepare must have run in the
     * same class loader before run can connect.
     */
    private static String sUser = null;

    /**
     * Upper-cased name of the test table, from Table_Name with default ST. Every SQL text in the
     * blocks is built by plain concatenation with this value. It must therefore be usable as an
     * unquoted table name.
     */
    private static String sTableName = null;

    /**
     * Password for sUser, from User_Password. prepare uses it when it creates the user and
     * reconnects. run reuses it for both of its connections.
     */
    private static String sPassword = null;

    /**
     * Table descriptor built once in prepare and shared by all blocks. The blocks rebind it to
     * mMainConnection before they drop or create indexes. executePreparedStep asks it for the
     * index names to hint.
     */
    private static com.sap.sapdb.testframe.utilities.Table sTable;

    /**
     * Static value expected in k0 and f0 of every row: the letter u repeated
     * Length_of_Static_Key_Field times, e.g. uuu for the default length 3. The blocks expect any
     * filter on exactly this value to match the whole table.
     */
    private static String sValueK0 = null;

    /**
     * A run of 300 d characters wrapped in single quotes, ready to be used as an SQL literal. It
     * is passed as the last argument for f4, f5 and f6. Since the first character is the quote,
     * substring(2, 6) in block_4 yields four d's for LIKE patterns.
     */
    private static String sValueFx = null;

    /**
     * Quoted four-character slice taken from the unquoted d run (characters 1 to 4). Block_4
     * compares f4 and f6 against it, and every such query expects zero rows.
     */
    private static String sValueFxformat = null;

    /**
     * Fixed seven-character prefix of every k2 and f2 value. A stored value is this prefix plus
     * five digits, twelve characters in all, which fits the VARCHAR(14) columns. The prefix length
     * is why substr(k2,8,4) in the blocks starts at the first digit.
     */
    private static String sValueK2 = "String-";

    /**
     * The maximum number of virtual reads allowed for a query.
     */
    private int mMaxNoOfVirtualReads = Integer.MAX_VALUE;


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

    /**
     * Row count of the test table, set in run as mDiffInteger times mDiffString. That is 2500 for
     * the defaults of 50 and 50, the number of rows prepare inserts. Many expected counts in the
     * blocks are this value or a fraction of it.
     */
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
     * Formatter for the numeric part of k2 and f2. The static block sets a minimum of five integer
     * digits, so format(7) gives 00007 and format(49) gives 00049. For values below 100000 the
     * string order then matches the numeric order, which the BETWEEN cases rely on.
     */
    private static final java.text.DecimalFormat K2_FORMAT = new java.text.DecimalFormat("#####");

    /**
     * Name of the block method that run is currently resolving: block_ followed by one token of
     * the block sequence.
     */
    private String mMethodName = null;

    /**
     * Switch read by printTrace. It is static, so the value set by run applies to every instance.
     * run reads it from TraceOn, turns it off for the baseline scan, and reads the parameter again
     * afterwards.
     */
    public static boolean mTraceOn;

    /**
     * The default block sequence.
     */
    private static final String DEFAULT_BLOCK_SEQUENCE = "1;2;3;4";

    static {
        // K2 values are always written with five digits
        K2_FORMAT.setMinimumIntegerDigits(5);
        // Trace output stays off until run reads the TraceOn parameter.
        mTraceOn = false;
    }

    /**
     * Has no body. The table and the static values come from prepare and the limits from run, so
     * blocks cannot run meaningfully on a fresh instance until both have completed.
     */
    public SingleTableV73() throws SQLException, TestDatabaseException {
    }

    /**
     * Builds a warning that compares the reads of the optimizer's plan with those of a hinted
     * plan, followed by the pretty-printed explain lines of each. It is called from
     * executePreparedStep only when the hinted statement read fewer pages. If either explain
     * object returns a null iterator, that section is left empty.
     */
    private void addAlternativeStrategieMessage(TestPreparedStatement pOriginalStmt, int pOriginalReads, TestPreparedStatement pAlternativelStmt, int pAlternativeReads) {
        StringBuffer ls1 = new StringBuffer ();
        // Example header: "Alternative strategie needs 12 virtual reads. Optimizer strat. needs 40
        // virtual reads". The optimizer part comes second even though its statement is the first
        // parameter.
        ls1.append ("Alternative strategie needs ").append (pAlternativeReads).append (" virtual reads. Optimizer strat. needs ").append (pOriginalReads).append (" virtual reads");
        ls1.append ("\n Optimizer strategie: \n");
        java.util.Iterator it = pOriginalStmt.getExplainObject ().iteratorPretty ();
        if (it !=null) {
            while (it.hasNext ())
                ls1.append (it.next ());
        }
        ls1.append ("\n Alternative strategie: \n");
        it = null;
        // The hinted statement's explain object is read here, before executePreparedStep closes
        // that statement.
        it = pAlternativelStmt.getExplainObject ().iteratorPretty ();
        if (it !=null) {
            while (it.hasNext ())
                ls1.append (it.next ());
        }
        // Severity W records this as a warning only. The boolean that executePreparedStep returns
        // is not affected, so a cheaper hinted plan never fails the step on its own.
        addMessage(getStep(), 'W', ls1.toString (), pOriginalStmt.getSqlString());
    }


    /**
     * Exercises the primary key k0, k1, k2 with no secondary index created in this block. Each
     * case builds one SQL text, describes the expected plan and passes an expected row count to
     * executePreparedStep. Counts follow from the generated data: each k1 value is paired once
     * with every k2 value, and k0 is the same in every row. Indexes left by an earlier block when
     * Drop_Indexes_After_Block_Finished is false can change the chosen plan here.
     */
    public void block_1() 
        throws SQLException, TestCaseException,ExplainException, TestStatementMonitorException
    {
    // Base step name passed to every check in this block; check derives the name of each
    // individual statement's step from it.
    final String ID = "Block_001";
    addMessage(ID, 'I', "Primary Key on the columns k0, k1, k2");
    // Unfiltered full scan: expects a Table Scan and all mTableRows rows, 2500 for the defaults.
    String lSql = "select * from  " + sTableName + "";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    // The copied-result flag is false for plain scans and ranges. The full-key equality, IN-list
    // and subquery cases below set it to true.
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // Projection of a single key column still expects a Table Scan over every row.
    lSql = "select k1 from  " + sTableName + "";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // Same for k2: the expectation does not depend on which key column is projected.
    lSql = "select k2 from  " + sTableName + "";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // Full-key equality with k1 = mDiffInteger-1 and k2 = buildK2(mDiffString-1), i.e. k1 = 49 and
    // k2 = 'String-00049' for the defaults. prepare inserts each (k1, k2) pair once, so exactly
    // one row is expected.
    lSql = "select * from "
            +sTableName+" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Equal Condition For Key Column");
    // The expected explain lists K0, K1 and K2 as used key columns, in key order, under one
    // equality strategy.
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    // Expected count 1 because the three equalities cover the whole primary key.
    executePreparedStep(lSql, this.mMainExplainObject, 1, ID);

    // Same full-key lookup projecting only k1. The plan and the count of one must not depend on
    // the select list.
    lSql = "select k1 from "
            +sTableName+" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Equal Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, 1, ID);

    // Projecting exactly the key columns still expects the key equality strategy and one row.
    lSql = "select k0, k1, k2 from "
            +sTableName+" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Equal Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, 1, ID);

    // IN on k1 with two values (40 and 49 for the defaults) under the fixed k0. Both values occur
    // with every k2, giving 2 × 50 = 100 rows. The expected count is written as mDiffInteger +
    // mDiffString, which is also 100 for these defaults.
    lSql = "select * from "
            +sTableName+" where k0 ="+buildK0()
            +" and k1 in ("+(mDiffInteger-10)+","+(mDiffInteger-1)
            +")";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("In Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    // The copied-result flag is true here, as in the other IN-list cases.
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger + mDiffString, ID);

    // IN on k2, the third key column, with k1 unconstrained: only K0 is expected as a key range.
    // The two k2 values each occur with all 50 k1 values, 100 rows for the defaults.
    lSql = "select * from "
            +sTableName+" where k0 ="+buildK0()
            +" and k2 in ("+buildK2(mDiffString-10)+","+buildK2(mDiffString-1)
            +")";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger + mDiffString, ID);

    // With no condition on k0, a Table Scan is expected. k1 = 49 combined with two k2 values
    // matches exactly 2 rows.
    lSql = "select * from "
            +sTableName+" where k1 ="+(mDiffInteger-1)
            +" and k2 in ("+buildK2(mDiffString-10)+","+buildK2(mDiffString-1)
            +")";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, 2, ID);

    // k0 and k1 fixed leaves k2 free: a range over K0 and K1 returning one row per string value,
    // expected as mDiffInteger, 50 for the defaults.
    lSql = "select * from "
            +sTableName+" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger, ID);

    // Equality on k1 and k2 without k0: a Table Scan is expected, and the one matching row is
    // found by the filter.
    lSql = "select * from "
            +sTableName+" where k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, 1, ID);

    // k0 between the same literal on both sides covers every row. The expected count
    // mDiffInteger*mDiffString therefore equals mTableRows.
    lSql = "select * from "
            +sTableName+" where k0 between "+buildK0()+" and "+buildK0()
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger*mDiffString, ID);

    // k1 between 40 and 49 spans ten integer values, each with 50 string values: 500 rows for the
    // defaults, written as mDiffInteger*10.
    lSql = "select * from "
            +sTableName+" where k1 between "+(mDiffInteger-10)+" and "+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger*10, ID);

    // k2 between String-00040 and String-00049 is a string comparison. The five-digit padding
    // keeps it to the ten values 40 to 49, 500 rows for the defaults.
    lSql = "select * from "
            +sTableName+" where k2 between "+buildK2(mDiffString-10)+" and "+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger*10, ID);

    // No blank is written before "and" because buildK0 ends with a space, and that trailing blank
    // separates the tokens. k0 fixed with k1 between 40 and 49 expects a K0, K1 range and 500
    // rows.
    lSql = "select * from "
            +sTableName+" where k0 ="+buildK0()
            +"and k1 between "+(mDiffInteger-10)+" and "+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger*10, ID);

    // k1 = 49 with ten k2 values gives 10 rows. mDiffInteger/5 is 10 for the default 50.
    lSql = "select * from "
            +sTableName+" where k1 ="+(mDiffInteger-1)
            +" and k2 between "+buildK2(mDiffString-10)+" and "+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger/5, ID);

    // k0 fixed with k2 between: only K0 is a usable key prefix in the expected plan. Ten string
    // values × 50 integers gives 500 rows.
    lSql = "select * from "
            +sTableName+" where k0 ="+buildK0()
            +" and k2 between "+buildK2(mDiffString-10)+" and "+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger*10, ID);

    // LIKE against the buildK0 literal has no wildcard, so it matches the exact static value,
    // which every row holds: mTableRows expected.
    lSql = "select * from "
            +sTableName+" where k0 like "+buildK0()
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // LIKE with the exact k2 literal String-00049 selects one string value across all integers,
    // expected as mDiffString, 50 for the defaults.
    lSql = "select * from "
            +sTableName+" where k2 like "+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffString, ID);

    // Suffix pattern on the static value, '%uuu' for key length 3. It still matches every row, and
    // the expected plan remains a K0 range.
    lSql = "select * from "
            +sTableName+" where k0 like '%"+sValueK0+"'"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // buildK2format gives bare digits, so '%00049' is a suffix match on k2: 50 rows for the
    // defaults, one per integer. A Table Scan is expected.
    lSql = "select * from "
            +sTableName+" where k2 like '%"+buildK2format(mDiffString-1)+"'"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffString, ID);

    // Contains-pattern on k0: all rows, with a K0 range expected.
    lSql = "select * from "
            +sTableName+" where k0 like '%"+sValueK0+"%'"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // Contains-pattern '%00049%' on k2: for the defaults only String-00049 contains it, so 50
    // rows.
    lSql = "select * from "
            +sTableName+" where k2 like '%"+buildK2format(mDiffString-1)+"%'"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffString, ID);

    // Prefix pattern 'uuu%' on k0 matches every row, with a K0 range expected.
    lSql = "select * from "
            +sTableName+" where k0 like '"+sValueK0+"%'"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // The prefix pattern '00049%' cannot match, because every k2 starts with the String- prefix.
    // Zero rows are expected.
    lSql = "select * from "
            +sTableName+" where k2 like '"+buildK2format(mDiffString-1)+"%'"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, 0, ID);

    // k1 < 49 excludes only the highest integer value: 2500 - 50 = 2450 rows, written as
    // mTableRows - mDiffInteger.
    lSql = "select * from "
            +sTableName+" where k1<"+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows-mDiffInteger, ID);

    // k1 <= 49 includes every value from 0 to 49, so the whole table matches.
    lSql = "select * from "
            +sTableName+" where k1<="+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // mDiffInteger-1 is the highest inserted k1, so k1 > 49 matches nothing.
    lSql = "select * from "
            +sTableName+" where k1>"+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, 0, ID);

    // k1 >= 49 keeps only the highest value: 50 rows, expected as mDiffInteger.
    lSql = "select * from "
            +sTableName+" where k1>="+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger, ID);

    // substr(k2,8,4) starts after the seven-character prefix and takes the first four of the five
    // digits, e.g. 0004 for String-00049. For the default 50 string values that number is at most
    // 4, while num(00040) is 40. The condition is therefore never true, and zero rows are
    // expected.
    lSql = "select * from "
            +sTableName+" where k1<"+(mDiffInteger-1)
            +" and num(substr(k2,8,4))>num("+buildK2format(mDiffString-10)+")"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, 0, ID);

    // A scalar subquery doing a full-key lookup returns the single k0 value, which every row
    // carries, so mTableRows rows are expected.
    lSql = "select * from "
            +sTableName+" where k0=(select k0 from "+sTableName
            +" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +" )";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Equal Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
    this.mMainExplainObject.add();
    // A second table entry describes the other query level, whose strategy is expected to be
    // decided only at execution time.
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // The subquery returns k1 = 49, which occurs with every string value: 50 rows, expected as
    // mDiffInteger.
    lSql = "select * from "
            +sTableName+" where k1=(select k1 from "+sTableName
            +" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +" )";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Equal Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
    this.mMainExplainObject.add();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger, ID);

    // The subquery returns String-00049, which is present once per integer: 50 rows for the
    // defaults.
    lSql = "select * from "
            +sTableName+" where k2=(select k2 from "+sTableName
            +" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +" )";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Equal Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
    this.mMainExplainObject.add();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger, ID);

    // The inner query lacks k0 and is expected to scan. Its one k0 value still matches the whole
    // table.
    lSql = "select * from "
            +sTableName+" where k0=(select k0 from "+sTableName
            +" where k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +" )";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // The IN subquery over k0 and k2 returns every k1 value, one per integer for String-00049, so
    // all mTableRows rows match.
    lSql = "select * from "
            +sTableName+" where k1 in (select k1 from "+sTableName
            +" where k0 ="+buildK0()
            +" and k2 ="+buildK2(mDiffString-1)
            +" )";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    // This block creates no index, so there is nothing to drop here.
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);


}    

/**
 * Single-table optimizer tests. Builds a series of SQL statements against the test table,
 * each with its expected explain strategy, and executes them while indexes on the table are in place.
 */





  public void block_2()
    throws SQLException,TestCaseException,ExplainException,TestStatementMonitorException {

    // Creates a multi-column index b20 on f0, f1, f2. Each query is run twice: with select *,
    // expecting a Table Scan or index lookup, and with only indexed columns, expecting the plan to
    // use b20 alone. Expected counts repeat block_1, so f0, f1 and f2 must hold the same values as
    // k0, k1 and k2. In the addStrategy calls, the first boolean after the index name is false for
    // select * and true when only indexed columns are selected.
    String ID = "Block_002";
    addMessage(ID,'I',"Multiple Index on the columns f0, f1, f2");
    String lSql   = null;
    // Rebinds the shared descriptor to this instance's connection. The connection prepare used was
    // closed in its finally block.
    sTable.setConnection(mMainConnection);
    // Removes any leftover b20 first, e.g. from block_3 or block_4 run earlier with dropping
    // disabled, so createIndex does not meet an existing name.
    sTable.dropIndex("b20",false);
    // A single array element holding the comma-separated list. The expected plans below treat b20
    // as one index over all three columns.
    sTable.createIndex("b20",new String[] {"f0, f1, f2"},true,mHelpStatement);

    // Statistics are updated after the index exists and before any checked query, through the help
    // statement on the second connection.
    sTable.updateStatistics(mHelpStatement);
    lSql =  new StringBuffer().append("select * from  ").append(sTableName).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    // select * cannot be answered from b20 alone; a Table Scan over all rows is expected.
    executePreparedStep(lSql, mMainExplainObject, mTableRows,ID);

    // Only f0 is selected, so an index scan of B20 is expected, still returning every row.
    lSql =  new StringBuffer().append("select f0 from  ").append(sTableName).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    // The index name is written as B20 here although it was created as b20.
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true, false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    // distinct f0 collapses to one row, because f0 holds the same static value everywhere.
    lSql =  new StringBuffer().append("select distinct f0 from ").append(sTableName).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true, false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.setResultIsCopied(false);
    mMainExplainObject.add();
    // Here setResultIsCopied comes after add(), while the other cases set it before.
    executePreparedStep(lSql,mMainExplainObject, 1,ID);

    // Projecting f1 or f2 alone is also expected as a B20 index scan over all rows.
    lSql =  new StringBuffer().append("select f1 from  ").append(sTableName).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true, false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    lSql =  new StringBuffer().append("select f2 from  ").append(sTableName).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true, false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    lSql =  new StringBuffer().append("select f0,f1,f2 from  ").append(sTableName).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true, false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    // Equality on all three indexed columns with select *: an equal condition on B20 with a single
    // matching row.
    lSql =  new StringBuffer().append("select * from ")
		.append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f1 =").append(mDiffInteger - 1)
		.append(" and f2 =").append(buildK2(mDiffString - 1))
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    // The first boolean is false here, in line with select * in this block.
    mMainExplainObject.addStrategy("Equal Condition For Multiple Index","B20",false,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, 1,ID);

    // The same lookup projecting only f0 keeps the equality strategy but sets the first boolean to
    // true.
    lSql =  new StringBuffer().append("select f0 from ")
		.append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f1 =").append(mDiffInteger - 1)
		.append(" and f2 =").append(buildK2(mDiffString - 1))
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Equal Condition For Multiple Index","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, 1,ID);

    lSql =  new StringBuffer().append("select f1 from ")
		.append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f1 =").append(mDiffInteger - 1)
		.append(" and f2 =").append(buildK2(mDiffString - 1))
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Equal Condition For Multiple Index","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, 1,ID);

    lSql =  new StringBuffer().append("select f2 from ")
		.append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f1 =").append(mDiffInteger - 1)
		.append(" and f2 =").append(buildK2(mDiffString - 1))
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Equal Condition For Multiple Index","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, 1,ID);

    lSql =  new StringBuffer().append("select f0, f1, f2 from ")
		.append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f1 =").append(mDiffInteger - 1)
		.append(" and f2 =").append(buildK2(mDiffString - 1))
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Equal Condition For Multiple Index","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, 1,ID);

    // IN on f1 with a fixed f0: In Condition on B20 using f0 and f1, 100 rows for the defaults,
    // written as mDiffInteger + mDiffString.
    lSql =  new StringBuffer().append("select * from ")
		.append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f1 in (").append(mDiffInteger - 10 ).append(",").append(mDiffInteger - 1).append(")")
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("In Condition For Multiple Index","B20",false,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql,mMainExplainObject, (mDiffInteger + mDiffString),ID);

    // The index-only variant of the IN query, with the same count and copied-result flag.
    lSql =  new StringBuffer().append("select f0, f1 from ").append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f1 in (").append(mDiffInteger - 10).append(",").append(mDiffInteger - 1).append(")")
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("In Condition For Multiple Index","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql,mMainExplainObject, (mDiffInteger + mDiffString),ID);

    // IN on f2 skips f1, so with select * a Table Scan is expected. The variant below that
    // projects only f0 and f2 instead expects a B20 range on f0.
    lSql =  new StringBuffer().append("select * from ")
		.append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f2 in (").append(buildK2(mDiffString - 10 )).append(",").append(buildK2(mDiffString - 1)).append(")")
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger + mDiffString),ID);

    // Index-only projection: a range on f0, filtered on f2 inside the index, 100 rows.
    lSql =  new StringBuffer().append("select f0, f2 from ").append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f2 in (").append(buildK2(mDiffString - 10)).append(",").append(buildK2(mDiffString - 1)).append(")")
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, (mDiffInteger + mDiffString),ID);

    // f1 = 49 with two f2 values matches 2 rows; select * expects a Table Scan.
    lSql =  new StringBuffer().append("select * from ")
		.append(sTableName)
		.append(" where f1 =").append(mDiffInteger - 1)
		.append(" and f2 in (").append(buildK2(mDiffString - 10)).append(",").append(buildK2(mDiffString - 1)).append(")")
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, 2,ID);

    // Same filter with an index-only projection: a full B20 index scan, since f0 is not
    // constrained.
    lSql =  new StringBuffer().append("select f1, f2 from ")
		.append(sTableName)
		.append(" where f1 =").append(mDiffInteger - 1)
		.append(" and f2 in (").append(buildK2(mDiffString - 10)).append(",").append(buildK2(mDiffString - 1)).append(")")
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, 2,ID);

    // f0 and f1 fixed: a B20 range on f0, f1 even for select *, 50 rows.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f0 =").append(buildK0()).append(" and f1 =").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",false,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, (mDiffInteger),ID);

    // Index-only form of the f0, f1 range, with the same 50 rows.
    lSql =  new StringBuffer().append("select f0, f1 from ").append(sTableName).append(" where f0 =").append(buildK0()).append(" and f1 =").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, (mDiffInteger),ID);

    // f1 and f2 without f0: a Table Scan for select *, exactly one row.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f1 =").append(mDiffInteger - 1).append(" and f2 =").append(buildK2(mDiffString - 1)).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, 1,ID);

    // Index-only form: a full B20 scan that finds the single row.
    lSql =  new StringBuffer().append("select f1, f2 from ").append(sTableName).append(" where f1 =").append(mDiffInteger - 1).append(" and f2 =").append(buildK2(mDiffString - 1)).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, 1,ID);

    // f0 between equal bounds matches all rows; select * expects a Table Scan instead of an index
    // range.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f0 between ").append(buildK0()).append(" and ").append(buildK0()).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * mDiffString),ID);

    // Selecting only f0 turns the same predicate into a B20 range on f0.
    lSql =  new StringBuffer().append("select f0 from ").append(sTableName).append(" where f0 between ").append(buildK0()).append(" and ").append(buildK0()).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * mDiffString),ID);

    // f1 between 40 and 49: 500 rows, with a Table Scan expected for select *.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f1 between ").append(mDiffInteger - 10).append(" and ").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * 10),ID);

    // The index-only variant is expected to scan B20 in full rather than use a range, because f1
    // is not the leading column.
    lSql =  new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1 between ").append(mDiffInteger - 10).append(" and ").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * 10),ID);

    // Ten f2 values × 50 integers gives 500 rows, with a Table Scan expected.
    lSql =  new StringBuffer()
		.append("select * from ")
		.append(sTableName)
		.append(" where f2 between ")
		.append(buildK2(mDiffString - 10))
		.append(" and ")
		.append(buildK2(mDiffString - 1 ))
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * 10),ID);

    // Index-only projection of f2: a full B20 index scan.
    lSql =  new StringBuffer()
		.append("select f2 from ")
		.append(sTableName)
		.append(" where f2 between ")
		.append(buildK2(mDiffString - 10))
		.append(" and ")
		.append(buildK2(mDiffString - 1 ))
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * 10),ID);

    // As in block_1, "and" follows the literal without a blank, relying on buildK0's trailing
    // space. With select * the f0 and f1 range expects a Table Scan here.
    lSql =  new StringBuffer()
		.append("select * from ")
		.append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append("and f1 between ")
		.append(mDiffInteger - 10)
		.append(" and ")
		.append(mDiffInteger - 1)
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * 10),ID);

    // Index-only form of the same query: a B20 range on f0 and f1, 500 rows.
    lSql =  new StringBuffer().append("select f0, f1 from ").append(sTableName).append(" where f0 =").append(buildK0()).append("and f1 between ").append(mDiffInteger - 10).append(" and ").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * 10),ID);

    // f1 = 49 with ten f2 values: 10 rows, mDiffInteger / 5 for the default 50.
    lSql =  new StringBuffer().append("select * from ")
		.append(sTableName)
		.append(" where f1 =").append(mDiffInteger - 1)
		.append(" and f2 between ").append(buildK2(mDiffString - 10))
		.append(" and ").append(buildK2(mDiffString - 1))
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger / 5),ID);

    // Index-only form: a full B20 scan, 10 rows.
    lSql =  new StringBuffer().append("select f1, f2 from ")
		.append(sTableName)
		.append(" where f1 =").append(mDiffInteger - 1)
		.append(" and f2 between ").append(buildK2(mDiffString - 10))
		.append(" and ").append(buildK2(mDiffString - 1))
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger / 5),ID);

    // f0 fixed with f2 between: a Table Scan for select *, 500 rows.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f0 =").append(buildK0()).append(" and f2 between ").append(buildK2(mDiffString - 10)).append(" and ").append(buildK2(mDiffString - 1)).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * 10),ID);

    // Index-only form: a range on f0 only, with f2 checked inside the index.
    lSql =  new StringBuffer().append("select f0, f2 from ").append(sTableName).append(" where f0 =").append(buildK0()).append(" and f2 between ").append(buildK2(mDiffString - 10)).append(" and ").append(buildK2(mDiffString - 1)).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * 10),ID);

    // LIKE with the exact static value matches every row; select * expects a Table Scan.
    lSql =  new StringBuffer().append("select * from ").append(sTableName)
	.append(" where f0 like ").append(buildK0()).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    // When only f0 is selected, or only f1 and f2, the same LIKE is expected as a B20 range on f0.
    lSql =  new StringBuffer().append("select f0 from ").append(sTableName)
	.append(" where f0 like ").append(buildK0()).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    lSql =  new StringBuffer().append("select f1, f2 from ").append(sTableName)
	.append(" where f0 like ").append(buildK0()).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    // Exact-literal LIKE on f2: 50 rows for the defaults, with a Table Scan for select *.
    lSql =  new StringBuffer().append("select * from ").append(sTableName)
	.append(" where f2 like ").append(buildK2(mDiffString - 1)).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mDiffString,ID);

    // Selecting only f2, or f0, f1 and f2, uses a full B20 index scan for the same filter.
    lSql =  new StringBuffer().append("select f2 from ").append(sTableName)
	.append(" where f2 like ").append(buildK2(mDiffString - 1)).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mDiffString,ID);

    lSql =  new StringBuffer().append("select f0, f1, f2 from ").append(sTableName)
	.append(" where f2 like ").append(buildK2(mDiffString - 1)).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mDiffString,ID);

    // Suffix pattern on f0 with select *: Table Scan, all rows.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f0 like '%").append(sValueK0).append("'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    // Index-only form: a B20 range on f0, all rows.
    lSql =  new StringBuffer().append("select f0, f1, f2 from ").append(sTableName).append(" where f0 like '%").append(sValueK0).append("'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    // Suffix pattern '%00049' on f2: 50 rows; Table Scan for select *.
    lSql =  new StringBuffer().append("select * from ").append(sTableName)
	.append(" where f2 like '%").append(buildK2format(mDiffString - 1)).append("'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mDiffString,ID);

    // Index-only forms of the suffix pattern expect a full B20 scan.
    lSql =  new StringBuffer().append("select f0, f1, f2 from ").append(sTableName)
	.append(" where f2 like '%").append(buildK2format(mDiffString - 1)).append("'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mDiffString,ID);

    lSql =  new StringBuffer().append("select f2 from ").append(sTableName)
	.append(" where f2 like '%").append(buildK2format(mDiffString - 1)).append("'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mDiffString,ID);

    // Contains-pattern on f0 with select *: Table Scan over all rows.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f0 like '%").append(sValueK0).append("%'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    // Index-only forms of the contains-pattern on f0 expect a range on f0.
    lSql =  new StringBuffer().append("select f0 from ").append(sTableName).append(" where f0 like '%").append(sValueK0).append("%'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    lSql =  new StringBuffer().append("select f1, f2 from ").append(sTableName).append(" where f0 like '%").append(sValueK0).append("%'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    // Contains-pattern on f2: 50 rows, with a Table Scan for select *.
    lSql =  new StringBuffer().append("select * from ").append(sTableName)
	.append(" where f2 like '%").append(buildK2format(mDiffString - 1)).append("%'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mDiffString,ID);

    lSql =  new StringBuffer().append("select f2 from ").append(sTableName)
	.append(" where f2 like '%").append(buildK2format(mDiffString - 1)).append("%'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mDiffString,ID);

    lSql =  new StringBuffer().append("select f0, f1, f2 from ").append(sTableName)
	.append(" where f2 like '%").append(buildK2format(mDiffString - 1)).append("%'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mDiffString,ID);

    // Prefix pattern on f0 with select *: Table Scan, all rows.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f0 like '").append(sValueK0).append("%'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    lSql =  new StringBuffer().append("select f0, f1, f2 from ").append(sTableName).append(" where f0 like '").append(sValueK0).append("%'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    // '00049%' cannot match any f2, because each one starts with String-, so zero rows.
    lSql =  new StringBuffer().append("select * from ").append(sTableName)
	.append(" where f2 like '").append(buildK2format(mDiffString - 1)).append("%'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,0,ID);

    // The index-only form of the impossible prefix still expects a B20 scan and zero rows.
    lSql =  new StringBuffer().append("select f0, f1, f2 from ").append(sTableName)
	.append(" where f2 like '").append(buildK2format(mDiffString - 1)).append("%'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,0,ID);

    // f1 < 49: 2450 rows for the defaults, with a Table Scan for select *.
    lSql =  new StringBuffer().append("select * from ")
		.append(sTableName)
		.append(" where f1<").append(mDiffInteger - 1)
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, (mTableRows - mDiffInteger),ID);

    // Index-only projections of the f1 comparisons expect full B20 scans, since f1 is not the
    // leading column.
    lSql =  new StringBuffer().append("select f1 from ")
		.append(sTableName)
		.append(" where f1<").append(mDiffInteger - 1)
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, (mTableRows - mDiffInteger),ID);

    lSql =  new StringBuffer().append("select f0, f1, f2 from ")
		.append(sTableName)
		.append(" where f1<").append(mDiffInteger - 1)
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, (mTableRows - mDiffInteger),ID);

    // f1 <= 49 covers the whole table.
    lSql =  new StringBuffer().append("select * from ")
		.append(sTableName)
		.append(" where f1<=").append(mDiffInteger - 1)
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mTableRows,ID);

    lSql =  new StringBuffer().append("select f0, f1, f2 from ")
		.append(sTableName)
		.append(" where f1<=").append(mDiffInteger - 1)
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mTableRows,ID);

    // f1 > 49 is above every inserted value, so zero rows.
    lSql =  new StringBuffer().append("select * from ")
		.append(sTableName)
		.append(" where f1>").append(mDiffInteger - 1)
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, 0,ID);

    lSql =  new StringBuffer().append("select f0, f1, f2 from ")
		.append(sTableName)
		.append(" where f1>").append(mDiffInteger - 1)
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, 0,ID);

    // f1 >= 49 keeps one integer value: 50 rows.
    lSql =  new StringBuffer().append("select * from ")
		.append(sTableName)
		.append(" where f1>=").append(mDiffInteger - 1)
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger,ID);

    lSql =  new StringBuffer().append("select f0, f1, f2 from ")
		.append(sTableName)
		.append(" where f1>=").append(mDiffInteger - 1)
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger ,ID);

    // As in block_1, the first four of the five digits of f2 never exceed 4 for the defaults,
    // while num(00040) is 40, so zero rows.
    lSql =	new StringBuffer().append("select * from ")
		.append(sTableName)
		.append(" where f1<").append(mDiffInteger - 1)
		.append(" and num(substr(f2,8,4))>num(").append(buildK2format(mDiffString - 10)).append(")")
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, 0,ID);

    // Index-only form of the impossible filter: a full B20 scan, zero rows.
    lSql = new StringBuffer().append("select f1, f2 from ")
		.append(sTableName)
		.append(" where f1<").append(mDiffInteger - 1)
		.append(" and num(substr(f2,8,4))>num(").append(buildK2format(mDiffString - 10)).append(")")
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, 0,ID);

// subselects
    lSql = new StringBuffer()
		.append("select * from ").append(sTableName)
		.append(" where f0=(select f0 from ")
		.append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f1 =").append(mDiffInteger - 1)
		.append(" and f2 =").append(buildK2(mDiffString - 1))
		.append(" )")
		.toString();
    // The full-key subquery on f0, f1, f2 returns the single f0 value, which every row holds, so
    // mTableRows rows are expected.
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Equal Condition For Multiple Index","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    // The other query level has no strategy until execution time.
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    mMainExplainObject.add();

    mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql,mMainExplainObject,mTableRows,ID);

    // When the outer query selects only indexed columns, the outer level is expected as a subquery
    // range on f0 of B20 instead.
    lSql=  new StringBuffer().append("select f0, f1, f2 from ").append(sTableName)
      .append(" where f0=(select f0 from ").append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f1 =").append(mDiffInteger - 1)
		.append(" and f2 =").append(buildK2(mDiffString - 1))
		.append(" )")
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);

    mMainExplainObject.addStrategy("Equal Condition For Multiple Index","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();

    mMainExplainObject.addTable(sTableName);
    // The (SUBQ) suffix is part of the expected strategy name and has to match the explain output.
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX(SUBQ)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);

    // temporarily allow more virtual reads for this statement
    int help = mMaxNoOfVirtualReads;
    // The limit is raised by 2000 for this one statement. help keeps the old value so it can be
    // put back. If Print_All_Virtual_Reads_To_Protocol had set the limit to 0, it is 2000 for this
    // call.
    mMaxNoOfVirtualReads +=2000;
    executePreparedStep(lSql, mMainExplainObject, mTableRows,ID);
	// Restored right after the call, so the following statements are checked against the normal
	// limit again.
	mMaxNoOfVirtualReads = help;

    // The subquery returns f1 = 49: 50 rows, expected as mDiffInteger. The outer level has no
    // strategy until execution time.
    lSql=  new StringBuffer().append("select * from ").append(sTableName)
      .append(" where f1=(select f1 from ").append(sTableName)
	  .append(" where f0 =").append(buildK0())
	  .append(" and f1 =").append(mDiffInteger - 1)
	  .append(" and f2 =").append(buildK2(mDiffString - 1))
	  .append(" )")
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Equal Condition For Multiple Index","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();

    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql,mMainExplainObject,mDiffInteger,ID);

    // With an index-only outer select, the f1 subquery case still expects no compile-time strategy
    // for the outer level.
    lSql = new StringBuffer().append("select f0, f1, f2 from ").append(sTableName)
      .append(" where f1=(select f1 from ").append(sTableName)
	  .append(" where f0 =").append(buildK0())
	  .append(" and f1 =").append(mDiffInteger - 1)
	  .append(" and f2 =").append(buildK2(mDiffString - 1))
	  .append(" )")
	  .toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Equal Condition For Multiple Index","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();

    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql,mMainExplainObject,mDiffInteger,ID);

    // The subquery returns String-00049, present once per integer: 50 rows.
    lSql = new StringBuffer().append("select * from ").append(sTableName)
       .append(" where f2=(select f2 from ").append(sTableName)
	  .append(" where f0 =").append(buildK0())
	  .append(" and f1 =").append(mDiffInteger - 1)
	  .append(" and f2 =").append(buildK2(mDiffString - 1))
	  .append(" )")
	  .toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Equal Condition For Multiple Index","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();

    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql,mMainExplainObject,mDiffInteger,ID);

    lSql = new StringBuffer().append("select f0, f1, f2 from ").append(sTableName)
       .append(" where f2=(select f2 from ").append(sTableName)
	  .append(" where f0 =").append(buildK0())
	  .append(" and f1 =").append(mDiffInteger - 1)
	  .append(" and f2 =").append(buildK2(mDiffString - 1))
	  .append(" )")
	  .toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Equal Condition For Multiple Index","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();

    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql,mMainExplainObject,mDiffInteger,ID);

    // The subquery lacks f0 and is expected to scan B20 in full. Its one f0 value matches every
    // row.
    lSql = new StringBuffer().append("select * from ").append(sTableName)
       .append(" where f0=(select f0 from ").append(sTableName)
	  .append(" where f1 =").append(mDiffInteger - 1)
	  .append(" and f2 =").append(buildK2(mDiffString - 1))
	  .append(" )")
	  .toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();

    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql,mMainExplainObject,mTableRows,ID);

    // Index-only outer select: the outer level is expected as a subquery range on f0.
    lSql = new StringBuffer().append("select f0, f1, f2 from ").append(sTableName)
       .append(" where f0=(select f0 from ").append(sTableName)
	  .append(" where f1 =").append(mDiffInteger - 1)
	  .append(" and f2 =").append(buildK2(mDiffString - 1))
	  .append(" )")
	  .toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();

    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX(SUBQ)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);
    // The same temporary +2000 as above, restored after this statement.
    help = mMaxNoOfVirtualReads;
    mMaxNoOfVirtualReads +=2000;
    executePreparedStep(lSql,mMainExplainObject,mTableRows,ID);
    mMaxNoOfVirtualReads = help;

    // The IN subquery with f0 and f2 fixed returns every f1 value, so the whole table matches.
    lSql = new StringBuffer().append("select * from ").append(sTableName)
       .append(" where f1 in (select f1 from ").append(sTableName)
	  .append(" where f0 =").append(buildK0())
	  .append(" and f2 =").append(buildK2(mDiffString - 1))
	  .append(" )")
	  .toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();

    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);
    // For this IN subquery the outer level is expected with no strategy until execution time, even
    // with select *.
    executePreparedStep(lSql,mMainExplainObject,mTableRows,ID);

    // The index-only outer select keeps the same expectation here, unlike the equality subqueries
    // above.
    lSql = new StringBuffer().append("select f0, f1, f2 from ").append(sTableName)
       .append(" where f1 in (select f1 from ").append(sTableName)
	  .append(" where f0 =").append(buildK0())
	  .append(" and f2 =").append(buildK2(mDiffString - 1))
	  .append(" )")
	  .toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();

    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql,mMainExplainObject,mTableRows,ID);
    // b20 is dropped only when Drop_Indexes_After_Block_Finished is true. block_3 and block_4 drop
    // b20 before creating their own, but block_1 runs with whatever indexes remain.
    if (mDropIndexesAfterBlockFinished) {
		sTable.dropIndex("b20",false);
    }
  }

  
  /**
   * Single Index on the column f1
   */
  public void block_3() throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException {
    // Replaces b20 by a single-column index on f1. Each filter is then checked twice: with only f1
    // selected, where the index alone can answer, and with select *. Here the expected plans name
    // the column f1 rather than the index.
    final String ID = "Block_003";
    addMessage(ID, 'I', "Single Index on the column f1");
    String lSql = null;
    sTable.setConnection(mMainConnection);
    sTable.dropIndex("b20", false);
    // The name b20 is reused, now for an index on f1 alone; the third argument is false here,
    // unlike in block_2.
    sTable.createIndex("b20", new String[] {"f1"}, false, mHelpStatement);
    // Statistics are refreshed after the new index exists, before the first checked query.
    sTable.updateStatistics(mHelpStatement);
    
    lSql = new StringBuffer().append("select f1 from  ").append(sTableName).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    // Unlike block_2, an unfiltered f1 projection expects a Table Scan, not a scan of the new
    // index.
    executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);
    
    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1 =").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    // Equality on the indexed column: 50 rows for f1 = 49, expected as mDiffInteger.
    mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

    lSql = new StringBuffer().append("select * from ").append(sTableName).append(" where f1 =").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    // select * with the same equality still expects the indexed-column strategy, with the first
    // boolean false.
    mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEXED COLUMN", "f1", false, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

    // Range on f1 between 40 and 49: 500 rows. The f1-only projection uses the index.
    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1 between ").append(mDiffInteger - 10).append(" and ").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 10, ID);

    // The same 500-row range with select * expects a Table Scan.
    lSql = new StringBuffer().append("select * from ").append(sTableName).append(" where f1 between ").append(mDiffInteger - 10).append(" and ").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 10, ID);

    // IN with two f1 values: 100 rows, expected as mDiffInteger + mDiffString, with the
    // copied-result flag on.
    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1 in (").append(mDiffInteger - 10).append(",").append(mDiffInteger - 1).append(")").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("In Condition For Indexed Column", "f1", true, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger  + mDiffString, ID);

    // For IN, select * also expects the indexed-column strategy, unlike the BETWEEN case above.
    lSql = new StringBuffer().append("select * from ").append(sTableName).append(" where f1 in (").append(mDiffInteger - 10).append(",").append(mDiffInteger - 1).append(")").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("In Condition For Indexed Column", "f1", false, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger  + mDiffString, ID);

    // f1 < 49: 2450 rows for the defaults, an index range for the f1-only projection.
    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1<").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mTableRows - mDiffInteger, ID);

    // select * with f1 < 49 expects a Table Scan.
    lSql = new StringBuffer().append("select * from ").append(sTableName).append(" where f1<").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mTableRows - mDiffInteger, ID);

    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1<=").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

    lSql = new StringBuffer().append("select * from ").append(sTableName).append(" where f1<=").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

    // f1 > 49 is empty, so a range on the index is expected for both select lists.
    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1>").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, 0, ID);

    // With zero matching rows, select * also expects the indexed-column range.
    lSql = new StringBuffer().append("select * from ").append(sTableName).append(" where f1>").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "f1", false, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, 0, ID);

    // f1 >= 49 matches one value, 50 rows. Both select lists expect the index range.
    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1>=").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger , ID);

    lSql = new StringBuffer().append("select * from ").append(sTableName).append(" where f1>=").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "f1", false, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

    // Strict bounds 40 < f1 < 49 leave the eight values 41 to 48: 8 × 50 = 400 rows, written as
    // mDiffInteger * 8.
    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1>").append(mDiffInteger - 10).append(" and f1<").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 8, ID);

    lSql = new StringBuffer().append("select * from ").append(sTableName).append(" where f1>").append(mDiffInteger - 10).append(" and f1<").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 8, ID);

    // Inclusive bounds cover the ten values 40 to 49: 500 rows, written as mDiffInteger * 10.
    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1>=").append(mDiffInteger - 10).append(" and f1<=").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 10, ID);

    lSql = new StringBuffer().append("select * from ").append(sTableName).append(" where f1>=").append(mDiffInteger - 10).append(" and f1<=").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 10, ID);
    
    // Dropped only when the parameter allows it; block_4 drops b20 again before recreating it.
    if(mDropIndexesAfterBlockFinished) {
      sTable.dropIndex("b20", false);
    }
    
  }   

    /**
     * Creates four overlapping indexes and checks which one the optimizer picks when several could
     * serve a query: b20 on k1, k2; b21 on k2, f1, f2; b22 on f2, f4; and b23 on f1. The expected
     * index is not always the one whose columns match the predicate. Expected counts again come
     * from the all-pairs data.
     */
    public void block_4 ()      throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException{
        final String ID =  "Block_004";
        addMessage (ID, 'I', "Multiple Indexes on the columns k1, k2, f1, f2, f4");
        String lSql = null;
        sTable.setConnection(mMainConnection);

        // drop indexes if they exist and create new indexes
        sTable.dropIndex("b20", false);
        // All four names are dropped first, so none of the following createIndex calls meets a
        // leftover from an earlier run.
        sTable.dropIndex("b21", false);
        sTable.dropIndex("b22", false);
        sTable.dropIndex("b23", false);

        // The third argument is false for all four indexes in this block.
        sTable.createIndex ("b20", new String[]{"k1, k2"}, false, mHelpStatement);
        sTable.createIndex ("b21", new String[]{"k2, f1, f2"}, false, mHelpStatement);
        sTable.createIndex ("b22", new String[]{"f2, f4"}, false, mHelpStatement);
        // b23 duplicates the single f1 index of block_3 under a different name.
        sTable.createIndex ("b23", new String[]{"f1"}, false, mHelpStatement);

        // Statistics are updated once, after all four indexes exist.
        sTable.updateStatistics(mHelpStatement);
        lSql = new StringBuffer("select k1, k2 from  ").append(sTableName).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        // Selecting k1, k2 without a filter expects an index scan of B22, listing f2 and f4 as
        // used index columns.
        mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)", "B22", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, mTableRows, ID);
        // k2, f1, f2 are exactly the columns of b21, and a full scan of B21 is expected.
        lSql = new StringBuffer("select k2, f1, f2 from  ").append(sTableName).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, mTableRows, ID);
        lSql = new StringBuffer("select f2, f4 from  ").append(sTableName).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)", "B22", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, mTableRows, ID);
        lSql = new StringBuffer("select f1 from  ").append(sTableName).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, mTableRows, ID);
        // No single index holds k1, k2, f1, f2 and f4 together, and a Table Scan is expected.
        lSql = new StringBuffer("select k1, k2, f1, f2, f4 from ").append(sTableName).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, mTableRows , ID);


        // test explain for equal condition 
        lSql = new StringBuffer("select * from ").append(sTableName).append(" where k1 =").append(mDiffInteger-1).append(" and k2 =").append( buildK2(mDiffString-1)).toString();
        // Equality on k1 and k2 is expected as a B20 lookup with one row; the first boolean is
        // false for select *.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k1");
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1 , ID);

        // Projecting only the b20 columns sets the first boolean to true.
        lSql = new StringBuffer("select k1, k2 from ").append(sTableName).append(" where k1 =").append(mDiffInteger-1).append(" and k2 =").append( buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k1");
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1, ID );

        // Adding k0 to the select list keeps the first boolean true in the expected plan.
        lSql = new StringBuffer("select k1, k2, k0 from ").append(sTableName).append(" where k1 =").append(mDiffInteger-1).append(" and k2 =").append( buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k1");
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1, ID );

        lSql = new StringBuffer("select k2, k1 from ").append(sTableName).append(" where k1 =").append(mDiffInteger-1).append(" and k2 =").append( buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k1");
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1, ID );

        // f5 is in no index, so the first boolean is false again.
        lSql = new StringBuffer("select k1, k2, f5  from ").append(sTableName).append(" where k1 =").append(mDiffInteger-1).append(" and k2 =").append(buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k1");
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1, ID );

        // Equality on k2, f1 and f2 with select * expects a B22 range on f2, not the B21 equality.
        // The last boolean is true here.
        lSql = new StringBuffer("select * from ").append(sTableName).append(" where k2 =").append( buildK2(mDiffString-1) ).append(" and f1 =").append(mDiffInteger-1).append(" and f2 =").append( buildK2 (mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1, ID );

        // Projecting exactly the b21 columns expects the full B21 equality, one row.
        lSql = new StringBuffer("select k2, f1, f2 from ").append(sTableName).append(" where k2 =").append( buildK2(mDiffString-1) ).append(" and f1 =").append(mDiffInteger-1).append(" and f2 =").append( buildK2 (mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1, ID );

        // The column order in the select list does not change the expectation.
        lSql = new StringBuffer("select f2, k2, f1 from ").append(sTableName).append(" where k2 =").append(buildK2(mDiffString-1)).append(" and f1=").append(mDiffInteger-1).append(" and f2 =").append(buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1, ID );

        // With f5 in the select list the expectation falls back to the B22 range on f2.
        lSql = new StringBuffer("select k2, k1, f5 from ").append(sTableName).append(" where k2 =").append(buildK2(mDiffString-1)).append(" and f1=").append(mDiffInteger-1).append(" and f2 =").append(buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1, ID );

        lSql = new StringBuffer("select f1, f2, k0 from ").append(sTableName).append(" where k2 =").append(buildK2(mDiffString-1)).append(" and f1 =").append(mDiffInteger-1).append(" and f2 =").append(buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1, ID  );

        // Equality on f2 and on f4 = sValueFxformat, the short literal. Every f4 case in this
        // group expects zero rows and a B22 equality on f2 and f4.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where f2 =").append( buildK2(mDiffString-1)).append(" and f4 =").append(sValueFxformat).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0, ID  );

        // Projecting only f2 and f4 sets the first boolean to true.
        lSql = new StringBuffer("select f2, f4 from ").append(sTableName).append(" where f2 =").append( buildK2(mDiffString-1)).append(" and f4 =").append(sValueFxformat).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B22", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0, ID  );

        // Adding columns outside b22 (f5, k1, f1 or k0) sets it back to false.
        lSql = new StringBuffer("select f2, f4, f5 from ").append(sTableName).append(" where f2 =").append( buildK2(mDiffString-1)).append(" and f4 =").append(sValueFxformat).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0, ID  );

        lSql = new StringBuffer("select f2, f4, k1, f1 from ").append(sTableName).append(" where f2 =").append( buildK2(mDiffString-1)).append(" and f4 =").append(sValueFxformat).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0, ID  );

        lSql = new StringBuffer("select k0, f1, f2, f4 from ").append(sTableName).append(" where f2 =").append( buildK2(mDiffString-1)).append(" and f4 =").append(sValueFxformat).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0, ID  );

        // f1 = 49 is expected through the single-column index, named by column: 50 rows.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where f1 = ").append( mDiffInteger-1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEXED COLUMN", "f1", false, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject , mDiffInteger, ID );

        // The f1-only projection sets the first boolean to true.
        lSql = new StringBuffer("select f1 from ").append( sTableName).append(" where f1 = ").append( mDiffInteger-1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject , mDiffInteger, ID );

        // Mixed columns from several indexes: still the f1 equality, with the first boolean false.
        lSql = new StringBuffer("select f0, f1, k2, f5 from ").append( sTableName).append(" where f1 = ").append( mDiffInteger-1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEXED COLUMN", "f1", false, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject , mDiffInteger, ID );

        //in condition
        lSql = new StringBuffer("select k1, k2 from ").append( sTableName).append(" where k1 in (").append(mDiffInteger-10).append(",").append( mDiffInteger-1 ).append(") and k2=").append( buildK2(mDiffString-1)).toString();
        // IN on k1 with k2 fixed: 2 rows. The b20 columns alone are selected, so the expected plan
        // is a B20 IN condition with the copied-result flag on.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("In Condition For Multiple Index", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql,  mMainExplainObject,2, ID );

        // The same filter with select * is expected as a B21 range on K2 instead.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where k1 in (").append(mDiffInteger-10).append(",").append( mDiffInteger-1 ).append(") and k2=").append( buildK2(mDiffString-1 ) ).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B21", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 2, ID );

        // k1 IN with f2 fixed and only k1, k2 selected: a B22 range on f2, 2 rows.
        lSql = new StringBuffer("select k1, k2 from ").append( sTableName).append(" where k1 in (").append(mDiffInteger-10).append(",").append( mDiffInteger-1 ).append(") and f2=").append( buildK2(mDiffString-1) ).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 2,ID  );


        // k2, an f1 IN list and f2: 2 rows via a B22 range on f2 for select *.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where k2 = ").append( buildK2(mDiffString-1 ) ).append(" and f1 in (").append(mDiffInteger-10).append(",").append( mDiffInteger-1 ).append(") and f2=").append(buildK2(mDiffString-1 )).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject , 2, ID );


        // Projecting exactly the b21 columns turns the same filter into a B21 IN condition over
        // all three columns.
        lSql = new StringBuffer("select k2, f1, f2 ").append(" from ").append( sTableName).append(" where k2 = ").append(buildK2(mDiffString-1 ) ).append(" and f1 in (").append(mDiffInteger-10).append(",").append( mDiffInteger-1 ).append(") and f2=").append(buildK2(mDiffString-1 )).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("In Condition For Multiple Index", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql,  mMainExplainObject, 2    ,ID   );

        // Without k2, the f1 IN list with f2 is expected as a B22 range on f2.
        lSql = new StringBuffer("select k2, f1, f2 ").append(" from ").append( sTableName).append(" where f1 in (").append(mDiffInteger-10).append(",").append( mDiffInteger-1 ).append(") and f2=").append(buildK2(mDiffString-1 )).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject ,2, ID );

        // IN on f1 alone: 100 rows, expected as mDiffInteger*2, through the f1 index.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where f1 in (").append(mDiffInteger-10).append(",").append( mDiffInteger-1 ).append(")").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("In Condition For Indexed Column", "f1", false, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql,  mMainExplainObject , mDiffInteger*2, ID );

        // The f1-only projection of the IN list sets the first boolean to true.
        lSql = new StringBuffer("select f1 from ").append( sTableName).append(" where f1 in (").append( mDiffInteger - 10 ).append(",").append( mDiffInteger-1 ).append(")").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("In Condition For Indexed Column", "f1", true, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql,  mMainExplainObject , mDiffInteger*2, ID );

        // The f6 equality with the short literal removes every row. The expected plan stays on the
        // f1 index, and zero rows are expected.
        lSql = new StringBuffer("select f1 from ").append( sTableName).append(" where f1 in (").append( mDiffInteger - 10 ).append(",").append( mDiffInteger-1 ).append(") and f6 = ").append( sValueFxformat).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("In Condition For Indexed Column", "f1", false, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql,  mMainExplainObject , 0, ID );


        //range condition
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where k1 =").append( mDiffInteger-1).toString();
        // k1 = 49 alone is a B20 range on K1: 50 rows, expected as mDiffInteger.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger ,ID  );

        // k1 = 49 and f2 = String-00049 identify one row, expected through a B22 range on f2.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where k1 =").append( mDiffInteger -1).append(" and f2=").append(buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 1 ,ID  );

        // The predicates are written with k2 first, but the expected plan is still the B20
        // equality over K1 and K2.
        lSql = new StringBuffer("select * from ").append(sTableName).append(" where  k2=").append( buildK2(mDiffString-1)).append(" and k1 =").append( mDiffInteger -1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 1 ,ID  );

        // k2 and f2 both equal String-00049, which holds in 50 rows (mDiffString), via a B22
        // range.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  k2=").append( buildK2(mDiffString-1)).append(" and f2=").append( buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, mDiffString  ,ID  );

        // f2 fixed and k1 = 49: one row, B22 range on f2.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  f2=").append( buildK2(mDiffString-1 )).append(" and k1=").append( mDiffInteger -1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 1,ID   );

        // f1 = 49 and f2 fixed: one row; here the last boolean is false.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  f1= ").append( mDiffInteger -1).append(" and f2=").append(buildK2(mDiffString-1 )).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 1, ID  );

        // f1 with f4 equal to the short literal: zero rows, via the f1 index.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  f1=").append( mDiffInteger -1).append(" and f4=").append(sValueFxformat).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEXED COLUMN", "F1", false, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0,ID );

        // k1 = 40 with k2 between 40 and 49: ten rows, a B20 range on K1 and K2.
        lSql = new StringBuffer("select * from ").append(sTableName).append(" where  k1= ").append( mDiffInteger -10).append(" and k2 between ").append( buildK2( mDiffString - 10  ) ).append( " and ").append( buildK2(mDiffString - 1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 10,ID  );

        // k2 fixed with k1 between 40 and 49: ten rows, a B21 range on K2.
        lSql = new StringBuffer("select * from ").append( sTableName ).append(" where  k2=").append( buildK2( mDiffString - 1  )).append(" and k1 between ").append( mDiffInteger -10).append(" and ").append( mDiffInteger- 1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B21", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 10 ,ID );

        // k2 between and f2 fixed: the 50 rows where both are String-00049, via a B22 range.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  k2 between ").append( buildK2( mDiffString - 10  )).append( " and " ).append( buildK2(mDiffString-1)).append(" and f2=").append(buildK2(mDiffString-1 )).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, mDiffString ,ID  );

        // f2 between with k1 = 49: ten rows, expected through B20 on K1.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  f2 between ").append( buildK2( mDiffString - 10 ) ).append(" and " ).append( buildK2(mDiffString-1)).append(" and k1=").append( mDiffInteger -1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 10,ID   );

        // f1 between with f2 fixed: ten rows, via a B22 range on f2.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  f1 between ").append( mDiffInteger -10 ).append(" and " ).append( mDiffInteger -1).append(" and f2=").append(buildK2(mDiffString-1 )).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 10 ,ID  );

        // f1 between with f4 equal to the short literal: zero rows; a Table Scan is expected.
        lSql = new StringBuffer("select * from ").append( sTableName ).append( " where  f1 between ").append( mDiffInteger -10 ).append(" and " ).append( mDiffInteger -1).append(" and f4=").append(sValueFxformat).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0,ID );

        // k1 <= 49 and k2 fixed: 50 rows (written mDiffInteger), a B21 range on K2.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  k1<=").append( mDiffInteger-1).append(" and k2= ").append(buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B21", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, mDiffInteger ,ID  );

        // The contains-pattern on k2 cannot use an index prefix, and a Table Scan is expected: 50
        // rows.
        lSql = new StringBuffer("select * from ").append( sTableName).append( " where  k1<=").append( mDiffInteger-1).append(" and k2 like '%").append( buildK2format(mDiffString-1)).append("%'").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, mDiffInteger ,ID  );

        // k1 > 49 is empty whatever the k2 literal is: zero rows, via a B20 range on K1.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  k2 like ").append( buildK2(mDiffString -1)).append(" and k1>").append( mDiffInteger-1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B20", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0,ID   );

        // The first four digits never exceed 4 for the defaults, so zero rows, via a B21 range on
        // K2.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  k2=").append( buildK2(mDiffString-1)).append(" and num(substr(f2,8,4))>num(").append( buildK2format(mDiffString-10)).append(")").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B21", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0  ,ID );

        // The contains-pattern plus the impossible numeric filter: a Table Scan and zero rows.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  k2 like '%").append( buildK2format(mDiffString-1)).append("%' and num(substr(f2,8,4))>num(").append( buildK2format( mDiffString - 10)).append(")").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0 , ID );

        // f2 ending in 00049 and k1 >= 49 leave one row, through a B20 range on K1.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  f2 like '%").append( buildK2format(mDiffString-1)).append("' and  k1>=").append( mDiffInteger-1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 1 , ID );

        // f1 <= 49 and f2 fixed: 50 rows (written mDiffInteger), via a B22 range on F2.
        lSql = new StringBuffer("select * from ").append( sTableName ).append(" where  f1<=").append( mDiffInteger -1).append(" and f2=").append(buildK2(mDiffString-1 ) ).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "F2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, mDiffInteger ,ID  );

        // f1 <= 49 with a contains-pattern on f2: 50 rows, and a Table Scan is expected.
        lSql = new StringBuffer("select * from ").append( sTableName).append( " where  f1<=").append( mDiffInteger -1).append(" and f2 like '%").append( buildK2format(mDiffString-1)).append("%'").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, mDiffInteger ,ID  );

        // f1 > 49 is empty, so zero rows regardless of the four-d pattern on f4; the f1 index is
        // expected.
        lSql = new StringBuffer("select * from ").append( sTableName).append( " where  f1>").append( mDiffInteger -1).append(" and f4 like '%").append( sValueFx.substring( 2, 6 )).append("%'").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "F1", false, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0, ID  );




        //subselects
        lSql = new StringBuffer("select * from ").append(sTableName).append(" where k1=(select k1 from ").append(sTableName).append(" where k1 =").append( mDiffInteger-1).append(" and k2 =").append( buildK2( mDiffString -1 ) ).append(" )").toString();
        // The full b20 equality in the subquery yields k1 = 49: 50 rows, with the outer strategy
        // decided at execution time.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger , ID  );

        // When only k1 is selected, the outer level is expected as a subquery range on K1 of B20.
        lSql = new StringBuffer("select k1 from ").append(sTableName).append(" where k1=(select k1 from ").append(sTableName).append(" where k1 =").append( mDiffInteger-1).append(" and k2 =").append( buildK2( mDiffString -1 ) ).append(" )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        // The (SUBQ) strategy name must match the explain text exactly, including the suffix.
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX(SUBQ)", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger , ID  );

        // Adding f1 to the select list brings back the execution-time entry for the outer level.
        lSql = new StringBuffer("select k1, k2, f1 from ").append(sTableName).append(" where k1=(select k1 from ").append(sTableName).append(" where k1 =").append( mDiffInteger-1).append(" and k2 =").append( buildK2( mDiffString -1 ) ).append(" )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger , ID  );


        // The subquery uses the b21 equality; its k1 value 49 gives 50 rows outside.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where k1=(select k1 from ").append( sTableName ).append(" where k2 =").append( buildK2(mDiffString-1)).append(" and f1 =").append( mDiffInteger-1).append(" and f2 =").append( buildK2(mDiffString-1)).append(" )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger , ID  );

        // The k1-only outer select again expects a B20 subquery range on K1.
        lSql = new StringBuffer("select k1 from ").append( sTableName).append(" where k1=(select k1 from ").append( sTableName ).append(" where k2 =").append( buildK2(mDiffString-1)).append(" and f1 =").append( mDiffInteger-1).append(" and f2 =").append( buildK2(mDiffString-1)).append(" )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX(SUBQ)", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger , ID  );

        // The k2 subquery returns String-00049, found in 50 rows.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where k2=(select k2 from ").append( sTableName ).append(" where k2 =").append( buildK2(mDiffString-1)).append(" and f1 =").append( mDiffInteger-1).append(" and f2 =").append( buildK2(mDiffString-1)).append(" )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger ,ID   );

        // Selecting k2 and k1 expects the outer level as a B21 subquery range on K2.
        lSql = new StringBuffer("select k2, k1 from ").append( sTableName).append(" where k2=(select k2 from ").append( sTableName ).append(" where k2 =").append( buildK2(mDiffString-1)).append(" and f1 =").append( mDiffInteger-1).append(" and f2 =").append( buildK2(mDiffString-1)).append(" )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX(SUBQ)", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger ,ID   );

        // With f5 added, the outer level again has no strategy until execution time.
        lSql = new StringBuffer("select k2, k1, f5 from ").append( sTableName).append(" where k2=(select k2 from ").append( sTableName ).append(" where k2 =").append( buildK2(mDiffString-1)).append(" and f1 =").append( mDiffInteger-1).append(" and f2 =").append( buildK2(mDiffString-1)).append(" )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger ,ID   );

        // The f1 IN subquery is filtered on f2 = String-00049 and the four-d pattern on f4. Its
        // expected count mDiffInteger*mDiffString assumes the pattern matches every row, so every
        // f1 value, and thus every row, comes back.
        lSql = new StringBuffer("select f1 from ").append( sTableName).append(" where f1 in (select f1 from ").append( sTableName ).append(" where f2 =").append( buildK2( mDiffString -1 ) ).append(" and f4 like '%").append( sValueFx.substring( 2, 6 )).append("%' )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEXED COLUMN(SUBQ)", "F1", true, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        // temporarily raise the allowed number of virtual reads for this statement
        int help = mMaxNoOfVirtualReads;
        // The read limit is raised by 2000 only around this call; help restores the previous value
        // right after.
        mMaxNoOfVirtualReads += 2000;
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger*mDiffString ,ID  );
        mMaxNoOfVirtualReads = help;

        // Same subquery with select *: the outer level has no compile-time strategy, and the count
        // is again the whole table.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where f1 in (select f1 from ").append( sTableName ).append(" where f2 =").append( buildK2( mDiffString -1 ) ).append(" and f4 like '%").append( sValueFx.substring( 2, 6 )).append("%' )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger*mDiffString ,ID  );

        // f2 IN a subquery returning only String-00049: 50 rows (mDiffString). Both levels expect
        // B22, the outer one as a (SUBQ) range.
        lSql = new StringBuffer("select f2 from ").append( sTableName).append(" where f2 in (select f2 from ").append( sTableName ).append(" where f2 =").append( buildK2( mDiffString -1 ) ).append(" and f4 like '%").append( sValueFx.substring( 2, 6 )).append("%' ) ").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX(SUBQ)", "B22", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffString,ID   );

        // The extra k2 = String-00049 matches the same rows where f2 equals it, so the count stays
        // mDiffString.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where f2 in (select f2 from ").append( sTableName ).append(" where f2 =").append( buildK2( mDiffString -1 ) ).append(" and f4 like '%").append( sValueFx.substring( 2, 6 )).append("%' ) and k2 =").append( buildK2( mDiffString -1 ) ).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffString,ID   );

        // k0 equal to a single-row subquery: k0 is the same everywhere, so all rows, written
        // mDiffInteger*mDiffString.
        lSql = new StringBuffer("select k0 from ").append( sTableName).append(" where k0 = (select k0 from ").append( sTableName ).append(" where k1 = ").append( mDiffInteger -1).append(" and k2 =").append( buildK2( mDiffString -1 ) ).append(" and f1 = ").append( mDiffInteger -1).append(" and f2 =").append(buildK2( mDiffString -1 ) ).append(" and f4 like '%").append( sValueFx.substring( 2, 6 )).append("%' )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger*mDiffString,ID   );

        // select * over the same k0 subquery keeps the same expectations.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where k0 = (select k0 from ").append( sTableName ).append(" where k1 = ").append( mDiffInteger -1).append(" and k2 =").append( buildK2( mDiffString -1 ) ).append(" and f1 = ").append( mDiffInteger -1).append(" and f2 =").append(buildK2( mDiffString -1 ) ).append(" and f4 like '%").append( sValueFx.substring( 2, 6 )).append("%' )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger*mDiffString,ID   );

        // The f4 subquery returns one row's f4. The whole table is expected, i.e. every row must
        // hold the same f4.
        lSql = new StringBuffer("select f4 from ").append( sTableName).append(" where f4 = (select f4 from ").append( sTableName ).append(" where k1 = ").append( mDiffInteger -1).append(" and k2 =").append( buildK2( mDiffString -1 ) ).append(" and f1 = ").append( mDiffInteger -1).append(" and f2 =").append(buildK2( mDiffString -1 ) ).append(")").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger*mDiffString,ID   );

        // The f5 IN subquery filtered only on f4 matches nothing in any index, so both levels
        // expect a Table Scan.
        lSql = new StringBuffer("select f5 from ").append( sTableName).append(" where f5 in (select f5 from ").append( sTableName ).append(" where f4 like '%").append( sValueFx.substring( 2, 6 )).append("%' )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        help = mMaxNoOfVirtualReads;
        // The limit is multiplied by four for this statement only and restored from help
        // afterwards. A limit of 0 from Print_All_Virtual_Reads_To_Protocol stays 0.
        mMaxNoOfVirtualReads *= 4;
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger*mDiffString,ID   );
        mMaxNoOfVirtualReads = help;

        // All four indexes are dropped together when the parameter allows it.
        if ( mDropIndexesAfterBlockFinished )
        {
           sTable.dropIndex("b20", false);
           sTable.dropIndex("b21", false);
           sTable.dropIndex("b22", false);
           sTable.dropIndex("b23", false);
        }
    }






	
	
	/* 
	Static methods for key generation
	
	*/

	/**
	 * Generates a key for the key field 0, which is a character field
	 * with sizeof the parameter 'Length_of_Static_Key_Field'.
	 * The value is static.
	 */
	private static String buildK0() {
		// Returns the static k0 value as a quoted literal with a space on each side, e.g. " 'uuu'
		// " for key length 3. The padding lets callers append "and" directly. prepare sets
		// sValueK0 before its first call; a call before that would embed the text null.
		return new StringBuffer().append(" '").append(sValueK0).append("' ").toString();
	}

	/**
	 * Generates a key-string for a integer value, that is used to fill the
	 * fields K2. 
	 * The key always starts with the string 'sValueK2' followed by a number.
	 */
	private static String buildK2(int pInt) {
		// Returns the k2 literal for a number, e.g. " 'String-00049' " for 49, with a space on
		// each side. A negative argument would include a minus sign; prepare's minimum of 10 keeps
		// arguments such as mDiffString-10 at zero or above.
		return new StringBuffer().append(" '").append(sValueK2).append(K2_FORMAT.format(pInt)).append("' ").toString();
	}

	/**
	 * Bare five-digit text without prefix or quotes, e.g. 00040 for 40. It is used inside LIKE
	 * patterns and as the argument of num().
	 */
	private static String buildK2format(int pInt) {
		return K2_FORMAT.format(pInt);
	}

	/**
	 * Checks the result counter, the chosen strategy and the runtime of a statement.
	 * The following parameters are related to this method
	 * <li>Check_Strategy
	 * <li>Check_Statement_Runtime
	 */
	protected boolean check(TestStatement ps, ExplainObject pEx, int pResultCounter, long pMaxRuntime, String pStep) throws TestCaseException {
		// Delegates with explain error type 'E' and an empty SQL text, so the trace line for the
		// SQL statement is empty.
		return check(ps, pEx, pResultCounter, pMaxRuntime, pStep, 'E', "");
	}

	/**
	 * Checks the result counter, the chosen strategy and the runtime of a statement.
	 */
	protected boolean check(
		TestStatement ps,
		ExplainObject pEx,
		int pResultCounter,
		long pMaxRuntime,
		String pStep,
		char pExplainErrorType,
		String pSql)
		throws TestCaseException {
		// ret starts true and only ever turns false. Every enabled check still runs after an
		// earlier failure, so all problems of one statement are reported.
		boolean ret = true;
		boolean b = true;
		// pStep is replaced by the result of nextStep before it is passed to the counter and
		// strategy checks.
		pStep = nextStep(pStep);
		printTrace("SQL statement: " + pSql);
		// The chosen strategies are read from the statement's result data, so the statement must
		// already have been executed when check is called.
		printTrace("Expected optimizer strategy: " + pEx.getExplainData().getStrategyList() + " \n Chosen optimizer strategy: " + ps.getResultData().getExplainObject().getExplainData().getStrategyList());
		// The result-count check is unconditional. Its outcome becomes the initial value of ret.
		ret = checkResultCounter(ps, pResultCounter, pStep);

		// Strategy checking defaults to on. Its failure overrides ret, but its success never
		// clears an earlier failure.
		if (getParameterBoolean("Check_Strategy", true)) {
			b = checkStrategy(ps, pEx, pStep, pExplainErrorType);
			if (!b)
				ret = b;
		}

		// check statement runtime, only if a limit is given
		if (getParameterBoolean("Check_Statement_Runtime", true) && (pMaxRuntime != Long.MAX_VALUE)) {
			// check, if statement runtime is higher than twice the expected runtime
			if (ps.getRuntime() > pMaxRuntime * 2) {
				// A statement is reported only when it takes more than twice the limit, e.g. more
				// than 200 when the baseline scan took 100.
				addMessage(getStep(), 'W', "Runtime of statement too long. Limit: " + (pMaxRuntime * 10) + " Actual = " + ps.getRuntime(), ps.getSqlString());
				// A runtime overrun makes the whole check fail, whatever the other results were.
				ret = false;
			}
		}
		// true only if every enabled check passed.
		return ret;
	}

	/**
	 * Checks a prepared statement, including the number of virtual reads.
	 */
	protected boolean check(
		TestPreparedStatement ps,
		ExplainObject pex,
		int pResultCounter,
		int pvr,
		long pMaxRuntime,
		String pStep)
		throws TestCaseException {
		// Delegates with explain error type 'E' and an empty SQL text.
		return check(ps, pex, pResultCounter, pvr, pMaxRuntime, pStep, 'E', "");
	}

	/**
	 * Checks a prepared statement, including the number of virtual reads.
	 * The following parameter is related to this method
	 * <li>Check_Virtual_Reads
	 */
	protected boolean check(
		TestPreparedStatement ps,
		ExplainObject pex,
		int pResultCounter,
		int pvr,
		long pMaxRuntime,
		String pStep,
		char pExplainErrorType,
		String pSql)
		throws TestCaseException {
		// The generic checks run first. The read check below can only turn ret from true to false.
		boolean ret = check(ps, pex, pResultCounter, pMaxRuntime, pStep, pExplainErrorType, pSql);

		// The read check defaults to on and can be switched off through Check_Virtual_Reads.
		if (getParameterBoolean("Check_Virtual_Reads", true)) {
			int ivr = 0;
			int lvr = 0;
			// A negative limit skips the read check entirely.
			if (pvr >= 0) {
				try {
					// The count comes from the monitor attached to this statement, which is
					// mMainMonitor for statements built by executePreparedStep.
					ivr = ps.getMonitor().getNumberOfVirtualReads();
					// Integer.MAX_VALUE means no limit. Adding the 10% tolerance to it would
					// overflow int to a negative value and flag every statement.
					if (pvr == Integer.MAX_VALUE) {
						lvr = pvr;
					} else {
						// 10% tolerance, truncated: a limit of 1000 allows 1100 reads, and a limit
						// of 15 allows 16 (15 + 1). A limit of 0 stays 0, so any read at all is
						// reported.
						lvr = pvr + (int) (pvr * 0.1);
					}
					// Only strictly more reads than the tolerated limit fail; reaching it exactly
					// passes.
					if (ivr > lvr) {
						addMessage(
							getStep(),
							'W',
							"Too many virtual reads. Limit = " + lvr + " Actual = " + ivr,
							ps.getSqlString());
						// A read overrun fails the check even when the count and strategy were
						// right.
						ret = false;
					}
				} catch (NullPointerException tnpe) {
					// A NullPointerException while reading the monitor is printed to standard
					// error and counts as a failed check; it does not end the block.
					System.err.println("Couldn't monitor statement!!!");
					tnpe.printStackTrace(System.err);
					ret = false;
				}
			}
		}
		// Combined verdict of the generic checks and the read check.
		return ret;
	}

	/**
	 * Convenience form with explain error type 'E'; every block calls this one.
	 */
	protected boolean executePreparedStep(String pSql, ExplainObject pEx, int pResultCounter, String pStep) throws SQLException, TestCaseException, TestStatementMonitorException {
		return executePreparedStep(pSql, pEx, pResultCounter, pStep, 'E');
	}

	/**
	 * Executes one block statement, checks it against the current limits and, if enabled, compares
	 * it with hinted variants. The return value reflects only the main check.
	 */
	protected boolean executePreparedStep(String pSql, ExplainObject pEx, int pResultCounter, String pStep, char pExplainErrorType) throws SQLException, TestCaseException, TestStatementMonitorException {
		// Only one main statement is kept open. The previous one is closed here, so
		// mMainPreparedStatement always holds the latest statement, whose runtime run reads after
		// the baseline.
		if (mMainPreparedStatement != null) {
			mMainPreparedStatement.close();
		}
		// Scroll-sensitive and read-only, on the main connection and attached to mMainMonitor, so
		// this execution's reads feed the check.
		mMainPreparedStatement = new TestPreparedStatement(this, mMainConnection, pSql, mMainMonitor, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		mMainPreparedStatement.execute();
		// The check uses the current mMaxNoOfVirtualReads and mMaxRuntime. That is why blocks
		// change the read limit only around single calls.
		boolean result = check(mMainPreparedStatement, pEx, pResultCounter, mMaxNoOfVirtualReads, mMaxRuntime, pStep, pExplainErrorType, pSql);
		// Hinted variants run only when CHECK_ALTERNATIVE_STRATEGIES is true (default false) and
		// the SQL begins with SELECT in any letter case.
		if ((getParameterBoolean("CHECK_ALTERNATIVE_STRATEGIES", false)) && pSql.toUpperCase().startsWith("SELECT")) {

			// Created lazily on the main connection on first use and reused for all later
			// statements.
			if (mAlternativeMonitor == null) {
				mAlternativeMonitor = new TestStatementMonitor(mMainConnection);
			}
			// The alternative monitor is active only while the hinted statements run and is
			// deactivated at the end of this branch.
			mAlternativeMonitor.activate();
			// Taken from the main monitor right after the main execution and before any hinted
			// statement, so it is the count of the optimizer's own plan.
			int lReadsOptimizer = mMainMonitor.getNumberOfVirtualReads();
			// statement without the leading "select "
			String ls = pSql.substring(7);
			TestPreparedStatement lps = null;
			String lsql = null;
			int lReadsAlternative = 0;
			// try every index of the table with index hints
			Set lSet = sTable.getIndexNames();
			// A null or empty index set skips the per-index hints; the two key hints below still
			// run.
			if (lSet != null && !lSet.isEmpty()) {
				Iterator lIt = lSet.iterator();
				while (lIt.hasNext()) {
					// index placing with hint INDEXACCESS
					String lIndexName = (String) lIt.next();
					// Every index gets two variants, INDEXACCESS and INDEXSCAN, each compared on
					// its own against the optimizer's count.
					lsql = new StringBuffer().append("Select /*+INDEXACCESS(").append(lIndexName).append(")*/ ").append(ls).toString();
					// Hinted statements use mAlternativeMonitor, so the main monitor's figures for
					// this statement stay untouched.
					lps = new TestPreparedStatement(this, mMainConnection, lsql, mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
					lps.execute();
					// The shared alternative monitor is read immediately after each execute,
					// before the next hinted statement runs.
					lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
					// Only a hinted plan that reads strictly less than the optimizer plan produces
					// a warning. Ties and higher counts are ignored.
					if (lReadsOptimizer > lReadsAlternative) {
						addAlternativeStrategieMessage(mMainPreparedStatement, lReadsOptimizer, lps, lReadsAlternative);
					}
					// Each hinted statement is closed before the next is created.
					lps.close();
					// index placing with hint INDEXSCAN
					lsql = new StringBuffer().append("Select /*+INDEXSCAN(").append(lIndexName).append(")*/ ").append(ls).toString();
					// Same comparison with the INDEXSCAN hint for the same index.
					lps = new TestPreparedStatement(this, mMainConnection, lsql, mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
					lps.execute();
					lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
					if (lReadsOptimizer > lReadsAlternative) {
						addAlternativeStrategieMessage(mMainPreparedStatement, lReadsOptimizer, lps, lReadsAlternative);
					}
					lps.close();
				}
			}
			// KEYACCESS
			lsql = new StringBuffer().append("Select /*+KEYACCESS*/ ").append(ls).toString();
			// Key-based hints run once per statement, independent of how many indexes exist.
			lps = new TestPreparedStatement(this, mMainConnection, lsql, mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			lps.execute();
			lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
			if (lReadsOptimizer > lReadsAlternative) {
				addAlternativeStrategieMessage(mMainPreparedStatement, lReadsOptimizer, lps, lReadsAlternative);
			}
			// Closed before the KEYSCAN variant is built.
			lps.close();

			// KEYSCAN
			lsql = new StringBuffer().append("Select /*+KEYSCAN*/ ").append(ls).toString();
			// Last variant: the KEYSCAN hint on the same remaining SQL text.
			lps = new TestPreparedStatement(this, mMainConnection, lsql, mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			lps.execute();
			lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
			if (lReadsOptimizer > lReadsAlternative) {
				addAlternativeStrategieMessage(mMainPreparedStatement, lReadsOptimizer, lps, lReadsAlternative);
			}
			lps.close();
			// Deactivated after all variants. An exception thrown earlier in this branch skips
			// this call.
			mAlternativeMonitor.deactivate();
		}

		// Hinted comparisons only add warnings; the verdict is the main check alone.
		return result;
	}

	/**
	 * Returns a fixed identifier equal to the simple class name.
	 */
	public static String getTestClassId() {
		return "SingleTableV73";
	}

	/**
	 * Returns 0L unconditionally.
	 */
	public static long getTimeout() {
		return 0L;
	}

	/**
	 * Returns false unconditionally.
	 */
	public static boolean isReferenceEnabled() {
		return false;
	}

	/**
	 * This test is specific to SAPDB
	 */
	public static boolean isSAPOnly() {
		// Returns true unconditionally.
		return true;
	}

	/**
	 * Create and fill the test table.
	 */
	public static void prepare() throws TestCaseException {
		// Validates the parameters, creates the test user, describes the table columns and,
		// depending on Test_Data, rebuilds and fills the table. Every connection opened here is
		// closed in finally, so later code must bind sTable to its own connection. Any failure
		// surfaces as a TestCaseException.
		Connection lDefConnection = null;
		TestStatement lDefTstmt = null;
		TestPreparedStatement lp = null;
		try {

			// The name is upper-cased so that it matches the catalog lookup below, which compares
			// sTable.getName() literally.
			sTableName = getParameterString("Table_Name", "ST").toUpperCase();
			// These two counts decide the data shape: k1 takes the values 0 to lDiffInteger-1, and
			// k2 takes lDiffString distinct strings.
			int lDiffInteger = getParameterInt("Different_Integer_Values", 50);
			int lDiffString = getParameterInt("Different_String_Values", 50);
			// Length of k0 and f0, which is also the number of u characters in sValueK0.
			int lDummyKeyLength = getParameterInt("Length_of_Static_Key_Field", 3);
			// set some values to the class variables
			sUser = getParameterString("User_Name", "ST");
			// User and password are kept in static fields for run's connections.
			sPassword = getParameterString("User_Password", "ST");
			//check some of the values
			if (lDiffInteger * lDiffString < 1000) {
				// The product is checked first: 20 × 40 = 800 fails here even though both are at
				// least 10, while 50 × 50 = 2500 passes. The minimum of 10 for each value keeps
				// expressions like mDiffInteger - 10 at zero or above.
				throw new TestCaseException("Too few different integer or string values defined. Please choose a higher value for Different_Integer_Values and/or Different_String_Values");
			} else if (lDiffInteger < 10) {
				throw new TestCaseException("Too few different integer values (minimum 10) defined. Please choose a higher value for Different_Integer_Values");
			} else if (lDiffString < 10) {
				throw new TestCaseException("Too few different string values (minimum 10) defined. Please choose a higher value for Different_String_Values");
			} else if (lDummyKeyLength < 1) {
				throw new TestCaseException(new StringBuffer().append("Cannot create table with a key field of length ").append(lDummyKeyLength).append(" (minimum 1)").toString());
			}
			// The first connection uses the framework's own user and exists only to create sUser.
			lDefConnection = getDatabase().connect(getUser(), getPassword());
			lDefTstmt = new TestStatement(null, lDefConnection);
			// Exceptions are switched off on this statement before the create user is sent.
			lDefTstmt.enableExceptions(false);
			// create a new user
			lDefTstmt.executeUpdate(new StringBuffer().append("Create user ").append(sUser).append(" password ").append(sPassword).append(" dba not exclusive").toString());
			lDefTstmt.close();
			// The first connection is closed before reconnecting as sUser.
			lDefConnection.close();
			// connect with new user
			lDefConnection = getDatabase().connect(sUser, sPassword);
			// The same statement settings as the main statements: scroll-sensitive and read-only,
			// again with exceptions off.
			lDefTstmt = new TestStatement(null, lDefConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			lDefTstmt.enableExceptions(false);

			// the base table we need
			sTable = new Table(sTableName);
			// The descriptor is bound to this setup connection, which finally closes again; blocks
			// rebind it later.
			sTable.setConnection(lDefConnection);
			// setup the table
			String u = "u";
			// Builds sValueK0 as lDummyKeyLength u characters, e.g. uuu for the default 3.
			StringBuffer su = new StringBuffer(lDummyKeyLength);
			for (int i = 0; i < lDummyKeyLength; i++)
				su.append(u);
			sValueK0 = su.toString();
			// 300 d characters, the same length as the CHARACTER(300) columns f4 to f6.
			StringBuffer sv = new StringBuffer(300);
			for (int i = 0; i < 300; i++)
				sv.append("d");
			// Quoted so that the value can be used directly as an SQL literal.
			sValueFx = new StringBuffer().append("'").append(sv.toString()).append("'").toString();
			// substring(1, 5) of the unquoted run gives four d characters, which are then quoted.
			sValueFxformat = new StringBuffer().append("'").append(sv.toString().substring(1, 5)).append("'").toString();

			// The k columns get true as their first flag and the f columns false. The blocks treat
			// k0, k1 and k2, in that order, as the primary key.
			sTable.addVarchar("k0", lDummyKeyLength, true, false, false, buildK0());
			// k1 has no default argument beyond the zeros; the insert below always supplies its
			// value.
			sTable.addInteger("k1", true, false, false, 0, 0, 0);
			// VARCHAR(14) holds the twelve-character values of the String- prefix plus five
			// digits.
			sTable.addVarchar("k2", 14, true, false, false, null);
			sTable.addVarchar("f0", lDummyKeyLength, false, false, false, buildK0());
			sTable.addInteger("f1", false, false, false, 0, 0, 0);
			sTable.addVarchar("f2", 14, false, false, false, null);
			sTable.addInteger("f3", false, false, false, 0, 0, 0);
			// f4, f5 and f6 are given the 300-character literal; the insert below never supplies
			// them.
			sTable.addCharacter("f4", 300, false, false, false, sValueFx);
			sTable.addCharacter("f5", 300, false, false, false, sValueFx);
			sTable.addCharacter("f6", 300, false, false, false, sValueFx);
			// the mode for the testdata, given by the parameter 'Test_Data':
			// REBUILD always generates new test data, KEEP keeps the existing table,
			// any other value checks some important things of the table and
			// regenerates the data if they are not matching.
			String lMode = getParameterString("Test_Data", "CHECK");
			// Decides between keeping the existing data and generating new rows.
			boolean lCreateNewTable = false;
			// KEEP trusts any existing table without checking it, so its data must still match the
			// current parameters for the expected counts to hold.
			if (lMode.equals("KEEP")) {
				lCreateNewTable = false;
			} else if (lMode.equals("REBUILD")) {
				lCreateNewTable = true;
			} else {
				// we have to check statistics with select commands
				java.sql.ResultSet lCount = lDefTstmt.executeQuery(new StringBuffer().append("select count(distinct k1) from  ").append(sTableName).toString());
				// Rebuild when there is no result set, no row, or a distinct k1 count different
				// from Different_Integer_Values. For example, a table filled for 50 integers is
				// rebuilt when the parameter is 60.
				if (lCount == null || !lCount.next() || lCount.getInt(1) != lDiffInteger) {
					// number of integer values wrong
					lCreateNewTable = true;
				} else {
					// check number of string, here k2
					lCount = lDefTstmt.executeQuery(new StringBuffer().append("select count(distinct k2) from  ").append(sTableName).toString());
					// The same test for k2 against Different_String_Values.
					if (lCount == null || !lCount.next() || lCount.getInt(1) != lDiffString) {
						// number of string values wrong
						lCreateNewTable = true;
					} else {
						// length of static key field
						String lss =
							new StringBuffer()
								.append("select len from columns where owner = '")
								.append(sUser)
								.append("' and  tablename = '")
								.append(sTable.getName())
								.append("' and columnname = 'K0'")
								.toString();
						// Reads the declared length of K0 from the catalog for this owner and
						// table.
						java.sql.ResultSet rs = lDefTstmt.executeQuery(lss);
						// If the catalog query returns no row, the length is not compared and the
						// table is kept.
						if (rs != null && rs.next()) {
							int llen = rs.getInt(1);
							if (llen != lDummyKeyLength) {
								// key of wrong length
								lCreateNewTable = true;
							}
						}
					}
				}
			}
			// Only this branch recreates and refills the table; otherwise prepare ends after the
			// checks.
			if (lCreateNewTable) {
				System.out.println("Creating new table...");
				// The global message records the sizes used, which is useful when expected counts
				// later differ.
				addGlobalMessage("prepare", 'I', new StringBuffer().append("Creating new table with ").append(lDiffInteger).append(" integers and ").append(lDiffString).append(" character values").toString());
				// Exceptions are turned back on for this statement before the create and the
				// inserts.
				lDefTstmt.enableExceptions(true);
				// The table is created from the column definitions added above.
				sTable.create(true);
				//insert data
				String s =
					new StringBuffer()
						.append("insert into  ")
						.append(sTableName)
						.append(" (k1,k2,f1,f2,f3) values (?,?,?,?,?)")
						.toString();
				// Only k1, k2, f1, f2 and f3 are inserted. The remaining columns take what the
				// table definition gives them.
				lp = new TestPreparedStatement(null, lDefConnection, s);
				// batch oriented loop
				int k = 0;
				// For every pair of integer j and string index i, one row is written with k1 = f1
				// = j, k2 = f2 = String- plus i in five digits, and f3 = a running counter. For j
				// = 2 and i = 3 with 50 string values: k1 = 2, k2 = 'String-00003', f3 = 103.
				for (int j = 0; j < lDiffInteger; j++) {
					lp.setInt(1, j);
					lp.setInt(3, j);

					// k2 and f2 get the same string, which the blocks rely on when they combine
					// filters on both.
					for (int i = 0; i < lDiffString; i++) {
						lp.setString(2, new StringBuffer().append(sValueK2).append(K2_FORMAT.format(i)).toString());
						lp.setString(4, new StringBuffer().append(sValueK2).append(K2_FORMAT.format(i)).toString());
						// f3 numbers the rows from 0 to lDiffInteger × lDiffString - 1.
						lp.setInt(5, k++);
						lp.addBatch();
					}
					// One batch per integer value: lDiffString rows are sent and committed
					// together, 50 rows per commit for the defaults.
					lp.executeBatch();
					lp.clearBatch();
					// Committing after every batch makes each group of rows permanent before the
					// next group is built.
					lDefConnection.commit();
				}
				lp.executeBatch();
				lDefConnection.commit();
				// Statistics are updated once, after all rows are in.
				sTable.updateStatistics(lDefTstmt);
			}
		}
		catch (Exception e) {
			// The failure is reported through handleGlobalExceptions and then rethrown as a
			// TestCaseException that carries only the message.
			handleGlobalExceptions(e);
			throw new TestCaseException(e.getMessage());
		}
		finally {
			// Closes the insert statement, the setup statement and the connection, each only if it
			// was created; exceptions while closing are discarded.
			try {
				if (lp != null) {
					lp.close();
				}
				if (lDefTstmt != null) {
					lDefTstmt.close();
				}
				if (lDefConnection != null) {
					lDefConnection.close();
				}
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	/**
	 * Method to starting the execution
	 */
	public void run() {
		// Reads the block parameters and opens a main connection at read uncommitted plus a help
		// connection. It then runs a baseline full scan to set the limits and invokes each
		// requested block. It depends on prepare having set sUser, sPassword, sTable and
		// sTableName.
		Connection lConnection = null;
		try {
			// put some test parameters in fields, these fields are used in the blocks
			mDiffInteger = getParameterInt("Different_Integer_Values", 50);
			// These must match the values prepare built the table with, because every expected
			// count is computed from them.
			mDiffString = getParameterInt("Different_String_Values", 50);
			// When false, blocks keep their indexes. The error message below is added up front so
			// that this is visible in the protocol.
			mDropIndexesAfterBlockFinished = getParameterBoolean("Drop_Indexes_After_Block_Finished", true);
			mTraceOn = getParameterBoolean("TraceOn", true);

			//check for execution parameters
			if (!mDropIndexesAfterBlockFinished) {
				// Logged with severity E but execution continues.
				addMessage(
					"Index drop",
					'E',
					"Warning: Indexes were not dropped after a test block finished.\n" + "If more than one block will be executed, unexpected errors might occur!!!!");
			}

			// the number of rows int he test table
			mTableRows = mDiffInteger * mDiffString;

			// create connection
			setAutoStep(false);
			setInfoMessageFilter(false);
			// Every checked statement runs on this connection.
			mMainConnection = getDatabase().connect(sUser, sPassword);
			// set isolation level to uncommitted read - prevent record locks
			mMainConnection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			// A second connection for the help statement. Index DDL and statistics go through it,
			// while monitored queries use mMainConnection.
			lConnection = getDatabase().connect(sUser, sPassword);
			// The help statement is passed to createIndex and updateStatistics in the blocks.
			mHelpStatement = new TestStatement(this, lConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// now we make a full scan, most costed access strategie. Thereby we now the maximal number of virtual_reads.
			// the monitor is used in every executePreparedStep in other steps
			// full scan should use the most virtual reads
			mMainMonitor = new TestStatementMonitor(mMainConnection);
			// Cleared and activated before the baseline, so its count belongs to that scan alone.
			mMainMonitor.clear();
			mMainMonitor.activate();
			// The baseline expects a Table Scan with the copied-result flag set.
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			// no trace output for the initial full scan
			mTraceOn = false;
			// The table entry is closed before the flag is set and the baseline is executed.
			mMainExplainObject.add();
			mMainExplainObject.setResultIsCopied(true);
			// At this point mMaxNoOfVirtualReads is Integer.MAX_VALUE and mMaxRuntime is Long.MAX_VALUE, so this
			// baseline scan checks only the result count and the Table Scan strategy.
			executePreparedStep(new StringBuffer().append("select * from  ").append(sTableName).append(" for reuse").toString(), mMainExplainObject, mTableRows, "Max");
			// Tracing is restored from the parameter for the blocks, with default false here.
			mTraceOn = getParameterBoolean("TraceOn", false);
			//table scan stategy, max number of virtual reads and max runtime
			mMaxNoOfVirtualReads = 2 * mMainMonitor.getNumberOfVirtualReads();
			// mMainPreparedStatement still holds the baseline statement, because
			// executePreparedStep keeps the last one. Its runtime becomes the limit that check
			// doubles.
			mMaxRuntime = mMainPreparedStatement.getRuntime();
			// add some messages as additional information to the protocol
			addMessage("Initial select", 'I', "Strategie: TABLE SCAN # virtual reads: " + mMainMonitor.getNumberOfVirtualReads() + " #records read: " + mMainPreparedStatement.getResultCounter(), mMainPreparedStatement.getSqlString());

			// with a limit of 0 every number of virtual reads is reported
			if (getParameterBoolean("Print_All_Virtual_Reads_To_Protocol", false)) {
				mMaxNoOfVirtualReads = 0;
				addMessage("Virtual Reads", 'I', "All virtual reads will be reported to protocol as a WARNING, because the max. of virtual reads is set to 0");
			} // if print virtual reads

			// run the blocks of the given sequence, each block is a public
			// method 'block_<n>' invoked by reflection
			String lSteps = getParameterString("Block_Sequence", "1;2;3;4");
			// Tokens are split on semicolons and trimmed, so "1; 3" runs block_1 and then block_3.
			// A blank token, as in "1; ;3", becomes block_ and is reported as unknown.
			StringTokenizer lSt = new StringTokenizer(lSteps, ";");
			Class lThisClass = this.getClass();
			Method lTheMethod = null;
			mMethodName = null;
			while (lSt.hasMoreTokens()) {
				// Each token is prefixed with block_ to form the method name, e.g. token 2 becomes
				// block_2.
				mMethodName = new StringBuffer().append("block_").append(lSt.nextToken().trim()).toString();
				System.out.println(new StringBuffer().append("Running method ").append(mMethodName).append(" ... ").toString());
				try {
					// getMethod finds only public methods without parameters. Names that do not
					// resolve are logged and skipped.
					lTheMethod = lThisClass.getMethod(mMethodName);
				} catch (NoSuchMethodException nme) {
					addMessage("running step sequence", 'E', new StringBuffer().append("Unknown method ").append(mMethodName).append(". Maybe method is not public?").toString(), nme);
					continue;
				}
				// Access and argument problems are only logged, and the loop goes on. An exception
				// from inside a block arrives wrapped and is rethrown: the remaining blocks do not
				// run, and handleExceptions receives the original exception.
				try {
					lTheMethod.invoke(this);
				} catch (IllegalAccessException e) {
					addMessage(
						"running step sequence",
						'E',
						new StringBuffer().append("Invalid Step_Sequence ").append(lSteps).append(" Method ").append(lTheMethod.getName()).append(" is unknown!!!").toString(),
						e);
				} catch (IllegalArgumentException e) {
					addMessage(
						"running step sequence",
						'E',
						new StringBuffer().append("Invalid Step_Sequence ").append(lSteps).append(" Method ").append(lTheMethod.getName()).append(" is unknown!!!").toString(),
						e);
				} catch (InvocationTargetException e) {
					// rethrow
					throw (Exception) e.getTargetException();
				}
			} // while another method
		} catch (Exception e) {
			// Handles everything that escapes the block loop, including block failures rethrown
			// above.
			handleExceptions(e);
		} finally {
			try {
				// Always prints the parameters to the protocol and releases the monitor, the help
				// statement and connection, the last main statement and the main connection, in
				// that order.
				printParametersToProtocol();
				// Null checks cover a failure before the objects were created.
				if (mMainMonitor != null) {
					mMainMonitor.deactivate();
				}
				if (mHelpStatement != null) {
					mHelpStatement.close();
				}
				if (lConnection != null) {
					lConnection.close();
				}
				if (mMainPreparedStatement != null) {
					mMainPreparedStatement.close();
				}
				if (mMainConnection != null) {
					// The main connection is closed last, after the statement that used it.
					mMainConnection.close();
				}
			} catch (Exception e) {
				// do nothing
			}
		}
	}


	/**
	 * Print trace information to the protocol. Print to protocol
	 * only if 'mTraceOn' is true.
	 * @param s the message as string for printing to the protocol.
	 */
	public void printTrace(String s) {
		// Messages go under getStep() with severity I. Because mTraceOn is static, the value run
		// sets applies to every instance.
		if (mTraceOn)
			addMessage(getStep(), 'I', s);
	}
}
