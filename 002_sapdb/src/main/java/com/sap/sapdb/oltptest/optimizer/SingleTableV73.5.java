package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.driver.TestStatementMonitorException;
import com.sap.sapdb.testframe.testcase.ExplainException;
import com.sap.sapdb.testframe.testcase.ExplainObject;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Table;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Test case for optimizer strategy choices on a single table. The expected strategies depend on
 * the exact set of indexes created in the block.
 */
public class SingleTableV73 extends TestCase {
    /**
     * The static fields are shared by all instances and start out null. If sTableName is still
     * null, StringBuffer.append writes the text "null" into every statement instead of failing.
     */
    private static String sTableName = null;
    private static Table sTable;
    /**
     * sValueFx is cut with substring(2, 6) for LIKE patterns, while sValueFxformat is appended as
     * a complete value after '='.
     */
    private static String sValueFx = null;
    private static String sValueFxformat = null;
    /**
     * Allowed number of virtual reads per statement. block_4 raises it around two statements only
     * and puts it back after each.
     */
    private int mMaxNoOfVirtualReads = 0;
    /**
     * These are the bases for predicate values. Statements use the base minus 1 and minus 10, and
     * several expected row counts are these numbers or their product.
     */
    private int mDiffInteger = 0;
    private int mDiffString = 0;
    private int mTableRows = 0;
    private Connection mMainConnection = null;
    private TestStatement mHelpStatement = null;
    private ExplainObject mMainExplainObject = new ExplainObject();
    /**
     * The default true removes the four indexes when the block ends. With false they are kept
     * after the block.
     */
    private boolean mDropIndexesAfterBlockFinished = true; 
    /**
     * Creates four indexes on the shared table and runs each statement against an expected explain
     * output and an expected row count. Unless mDropIndexesAfterBlockFinished is false, it then
     * drops the indexes again. Every statement follows the same order: build the SQL, clear the
     * explain object, add one table entry per query block, set the copy flag, execute. sTable,
     * sTableName, sValueFx, sValueFxformat, mMainConnection and mHelpStatement must be set before
     * this runs.
     */
    public void block_4 ()      throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException{
        // Passed to every message and step so results can be traced to this block.
        final String ID =  "Block_004";
        addMessage (ID, 'I', "Multiple Indexes on the columns k1, k2, f1, f2, f4");
        String lSql = null;
        // sTable is static, so this sets the connection for every instance that shares it. It must
        // be set before the index drops, which get no statement of their own.
        sTable.setConnection(mMainConnection);

        // drop indexes if they exist and create new indexes
        sTable.dropIndex("b20", false);
        // Dropping first lets the block start from the same index set even when an earlier run
        // left the indexes on the table, as it does when mDropIndexesAfterBlockFinished is false.
        // The same false argument is used when dropping at the end.
        sTable.dropIndex("b21", false);
        sTable.dropIndex("b22", false);
        sTable.dropIndex("b23", false);

        // Each column list is passed as one comma-separated string inside a one-element array. The
        // indexes are named in lowercase here, while the expected strategies below refer to them
        // as B20 to B23.
        sTable.createIndex ("b20", new String[]{"k1, k2"}, false, mHelpStatement);
        sTable.createIndex ("b21", new String[]{"k2, f1, f2"}, false, mHelpStatement);
        sTable.createIndex ("b22", new String[]{"f2, f4"}, false, mHelpStatement);
        sTable.createIndex ("b23", new String[]{"f1"}, false, mHelpStatement);

        // Statistics are refreshed only after all four indexes exist, so the plans below are
        // chosen with the full index set in place.
        sTable.updateStatistics(mHelpStatement);
        lSql = new StringBuffer("select k1, k2 from  ").append(sTableName).toString();
        // The one ExplainObject is reused for every statement, so clear() comes first each time.
        // Without it, entries from earlier statements would stay in the expectation.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)", "B22", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        // This is set explicitly for every statement, so no step depends on the value left behind
        // by the one before.
        mMainExplainObject.setResultIsCopied( false );
        // Without a WHERE clause every row is returned, so mTableRows is the expected count for
        // the four unfiltered selects.
        executePreparedStep (lSql, mMainExplainObject, mTableRows, ID);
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
        // None of the four indexes holds all five columns (b20 k1,k2; b21 k2,f1,f2; b22 f2,f4; b23
        // f1), and this statement expects a table scan.
        lSql = new StringBuffer("select k1, k2, f1, f2, f4 from ").append(sTableName).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, mTableRows , ID);


        // test explain for equal condition 
        lSql = new StringBuffer("select * from ").append(sTableName).append(" where k1 =").append(mDiffInteger-1).append(" and k2 =").append( buildK2(mDiffString-1)).toString();
        // Each of the next five statements fixes k1 to mDiffInteger-1 and k2 to
        // buildK2(mDiffString-1). Only the select list changes, and with it the first flag passed
        // for B20. One row is expected for that k1/k2 pair.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k1");
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1 , ID);

        // buildK2 output is appended right after '=' with no quotes added, so it has to be usable
        // as a literal as it stands. buildK2format output is placed inside quotes that the code
        // adds around LIKE patterns.
        lSql = new StringBuffer("select k1, k2 from ").append(sTableName).append(" where k1 =").append(mDiffInteger-1).append(" and k2 =").append( buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k1");
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1, ID );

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

        lSql = new StringBuffer("select k1, k2, f5  from ").append(sTableName).append(" where k1 =").append(mDiffInteger-1).append(" and k2 =").append(buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k1");
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1, ID );

        // These are the same predicates as the next statement, and only the select list differs.
        // With all columns selected, the expected plan is a range on B22 using f2 alone instead of
        // the B21 equal condition on all three columns.
        lSql = new StringBuffer("select * from ").append(sTableName).append(" where k2 =").append( buildK2(mDiffString-1) ).append(" and f1 =").append(mDiffInteger-1).append(" and f2 =").append( buildK2 (mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql, mMainExplainObject, 1, ID );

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

        // f5 is in none of the indexes. Selecting it turns the expectation back to the B22 range
        // on f2, even though k2, f1 and f2 are all fixed.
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

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where f2 =").append( buildK2(mDiffString-1)).append(" and f4 =").append(sValueFxformat).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        // Expects zero rows for this f2/f4 pair. This statement and the four after it differ only
        // in the select list, and only the select list of f2 and f4 alone sets the first flag.
        executePreparedStep (lSql,  mMainExplainObject, 0, ID  );

        lSql = new StringBuffer("select f2, f4 from ").append(sTableName).append(" where f2 =").append( buildK2(mDiffString-1)).append(" and f4 =").append(sValueFxformat).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B22", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f4" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0, ID  );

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

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where f1 = ").append( mDiffInteger-1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEXED COLUMN", "f1", false, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        // One f1 value is expected to match mDiffInteger rows. The IN-list counts further down
        // build on this number.
        executePreparedStep (lSql,  mMainExplainObject , mDiffInteger, ID );

        lSql = new StringBuffer("select f1 from ").append( sTableName).append(" where f1 = ").append( mDiffInteger-1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject , mDiffInteger, ID );

        lSql = new StringBuffer("select f0, f1, k2, f5 from ").append( sTableName).append(" where f1 = ").append( mDiffInteger-1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEXED COLUMN", "f1", false, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject , mDiffInteger, ID );

        //in condition
        lSql = new StringBuffer("select k1, k2 from ").append( sTableName).append(" where k1 in (").append(mDiffInteger-10).append(",").append( mDiffInteger-1 ).append(") and k2=").append( buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("In Condition For Multiple Index", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "k2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        // mDiffInteger-10 and mDiffInteger-1 always differ, so the list never collapses to one
        // value. With k2 fixed, one row per k1 value gives the expected 2.
        executePreparedStep (lSql,  mMainExplainObject,2, ID );

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where k1 in (").append(mDiffInteger-10).append(",").append( mDiffInteger-1 ).append(") and k2=").append( buildK2(mDiffString-1 ) ).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        // The predicates are the same as above, but with all columns selected the expected plan
        // moves from an IN on B20 to a range on B21 over k2 alone.
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B21", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 2, ID );

        lSql = new StringBuffer("select k1, k2 from ").append( sTableName).append(" where k1 in (").append(mDiffInteger-10).append(",").append( mDiffInteger-1 ).append(") and f2=").append( buildK2(mDiffString-1) ).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 2,ID  );


        lSql = new StringBuffer("select * from ").append( sTableName).append(" where k2 = ").append( buildK2(mDiffString-1 ) ).append(" and f1 in (").append(mDiffInteger-10).append(",").append( mDiffInteger-1 ).append(") and f2=").append(buildK2(mDiffString-1 )).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject , 2, ID );


        // k2 and f2 are fixed, with the IN list on f1 between them in b21's column order. All
        // three B21 columns are listed as used, and 2 rows are expected, one per f1 value.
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

        lSql = new StringBuffer("select k2, f1, f2 ").append(" from ").append( sTableName).append(" where f1 in (").append(mDiffInteger-10).append(",").append( mDiffInteger-1 ).append(") and f2=").append(buildK2(mDiffString-1 )).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject ,2, ID );

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where f1 in (").append(mDiffInteger-10).append(",").append( mDiffInteger-1 ).append(")").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("In Condition For Indexed Column", "f1", false, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        // The IN list names two f1 values, and each matches mDiffInteger rows as the
        // equal-condition statements above expect. That gives mDiffInteger*2, e.g. 20 rows for
        // mDiffInteger 10.
        executePreparedStep (lSql,  mMainExplainObject , mDiffInteger*2, ID );

        lSql = new StringBuffer("select f1 from ").append( sTableName).append(" where f1 in (").append( mDiffInteger - 10 ).append(",").append( mDiffInteger-1 ).append(")").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("In Condition For Indexed Column", "f1", true, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql,  mMainExplainObject , mDiffInteger*2, ID );

        lSql = new StringBuffer("select f1 from ").append( sTableName).append(" where f1 in (").append( mDiffInteger - 10 ).append(",").append( mDiffInteger-1 ).append(") and f6 = ").append( sValueFxformat).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("In Condition For Indexed Column", "f1", false, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        // The extra f6 condition drops the expected count to 0. The expected strategy is still the
        // f1 IN access used without it.
        executePreparedStep (lSql,  mMainExplainObject , 0, ID );


        //range condition
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where k1 =").append( mDiffInteger-1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        // k1 is only the leading column of b20, so a lone equal condition on it is expected as a
        // range on B20, returning mDiffInteger rows.
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger ,ID  );

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where k1 =").append( mDiffInteger -1).append(" and f2=").append(buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 1 ,ID  );

        // The predicates are written k2 first, yet the expectation is the same B20 equal condition
        // on K1 and K2 as with k1 written first.
        lSql = new StringBuffer("select * from ").append(sTableName).append(" where  k2=").append( buildK2(mDiffString-1)).append(" and k1 =").append( mDiffInteger -1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 1 ,ID  );

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  k2=").append( buildK2(mDiffString-1)).append(" and f2=").append( buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        // k2 and f2 are both compared with buildK2(mDiffString-1), and mDiffString rows are
        // expected.
        executePreparedStep (lSql,  mMainExplainObject, mDiffString  ,ID  );

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  f2=").append( buildK2(mDiffString-1 )).append(" and k1=").append( mDiffInteger -1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 1,ID   );

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  f1= ").append( mDiffInteger -1).append(" and f2=").append(buildK2(mDiffString-1 )).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 1, ID  );

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  f1=").append( mDiffInteger -1).append(" and f4=").append(sValueFxformat).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEXED COLUMN", "F1", false, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0,ID );

        // BETWEEN includes both ends, so it covers the ten arguments mDiffString-10 through
        // mDiffString-1. With k1 fixed, 10 rows are expected.
        lSql = new StringBuffer("select * from ").append(sTableName).append(" where  k1= ").append( mDiffInteger -10).append(" and k2 between ").append( buildK2( mDiffString - 10  ) ).append( " and ").append( buildK2(mDiffString - 1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 10,ID  );

        // k1 between mDiffInteger-10 and mDiffInteger-1 spans ten values, e.g. 0 to 9 for
        // mDiffInteger 10, which matches the 10 expected rows.
        lSql = new StringBuffer("select * from ").append( sTableName ).append(" where  k2=").append( buildK2( mDiffString - 1  )).append(" and k1 between ").append( mDiffInteger -10).append(" and ").append( mDiffInteger- 1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B21", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 10 ,ID );

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  k2 between ").append( buildK2( mDiffString - 10  )).append( " and " ).append( buildK2(mDiffString-1)).append(" and f2=").append(buildK2(mDiffString-1 )).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, mDiffString ,ID  );

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  f2 between ").append( buildK2( mDiffString - 10 ) ).append(" and " ).append( buildK2(mDiffString-1)).append(" and k1=").append( mDiffInteger -1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 10,ID   );

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  f1 between ").append( mDiffInteger -10 ).append(" and " ).append( mDiffInteger -1).append(" and f2=").append(buildK2(mDiffString-1 )).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 10 ,ID  );

        // Unlike the same range combined with f2, the f4 condition gives no index access here. A
        // table scan and no rows are expected.
        lSql = new StringBuffer("select * from ").append( sTableName ).append( " where  f1 between ").append( mDiffInteger -10 ).append(" and " ).append( mDiffInteger -1).append(" and f4=").append(sValueFxformat).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0,ID );

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  k1<=").append( mDiffInteger-1).append(" and k2= ").append(buildK2(mDiffString-1)).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B21", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, mDiffInteger ,ID  );

        // With a leading %, the LIKE pattern has no fixed prefix, and this statement expects a
        // table scan even though both k1 and k2 are indexed.
        lSql = new StringBuffer("select * from ").append( sTableName).append( " where  k1<=").append( mDiffInteger-1).append(" and k2 like '%").append( buildK2format(mDiffString-1)).append("%'").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, mDiffInteger ,ID  );

        // Here k2 is compared with the complete buildK2 value and no wildcards are added. The
        // condition k1 > mDiffInteger-1 is expected to match no row.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  k2 like ").append( buildK2(mDiffString -1)).append(" and k1>").append( mDiffInteger-1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B20", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0,ID   );

        // f2 appears only inside substr and num, with four characters taken from position 8. Only
        // K2 is listed as a used index column, and no rows are expected.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  k2=").append( buildK2(mDiffString-1)).append(" and num(substr(f2,8,4))>num(").append( buildK2format(mDiffString-10)).append(")").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B21", false, false, false, true);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0  ,ID );

        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  k2 like '%").append( buildK2format(mDiffString-1)).append("%' and num(substr(f2,8,4))>num(").append( buildK2format( mDiffString - 10)).append(")").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0 , ID );

        // Only the end of f2 is matched, so the expected access is the range on B20 over k1, with
        // one row.
        lSql = new StringBuffer("select * from ").append( sTableName).append(" where  f2 like '%").append( buildK2format(mDiffString-1)).append("' and  k1>=").append( mDiffInteger-1).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B20", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 1 , ID );

        lSql = new StringBuffer("select * from ").append( sTableName ).append(" where  f1<=").append( mDiffInteger -1).append(" and f2=").append(buildK2(mDiffString-1 ) ).toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX", "B22", false, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "F2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, mDiffInteger ,ID  );

        lSql = new StringBuffer("select * from ").append( sTableName).append( " where  f1<=").append( mDiffInteger -1).append(" and f2 like '%").append( buildK2format(mDiffString-1)).append("%'").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, mDiffInteger ,ID  );

        // substring(2, 6) takes the four characters at positions 2 to 5. sValueFx must therefore
        // be non-null and at least 6 characters long, or this throws. Every f4 LIKE below uses the
        // same cut, so all of them search for the same fragment.
        lSql = new StringBuffer("select * from ").append( sTableName).append( " where  f1>").append( mDiffInteger -1).append(" and f4 like '%").append( sValueFx.substring( 2, 6 )).append("%'").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "F1", false, false, false, false); 
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( false );
        executePreparedStep (lSql,  mMainExplainObject, 0, ID  );




        //subselects
        lSql = new StringBuffer("select * from ").append(sTableName).append(" where k1=(select k1 from ").append(sTableName).append(" where k1 =").append( mDiffInteger-1).append(" and k2 =").append( buildK2( mDiffString -1 ) ).append(" )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        // A second addTable/add group describes the other query block. The first group matches the
        // subquery's predicates: k1 and k2 are both fixed there, hence the B20 equal condition on
        // both columns. So the entries list the inner query first and the outer query second.
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger , ID  );

        lSql = new StringBuffer("select k1 from ").append(sTableName).append(" where k1=(select k1 from ").append(sTableName).append(" where k1 =").append( mDiffInteger-1).append(" and k2 =").append( buildK2( mDiffString -1 ) ).append(" )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        // The outer query compares only k1 with the subquery result. So only K1 is listed, and the
        // strategy name carries the (SUBQ) suffix, while the select-all form above expects no
        // strategy until execution.
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX(SUBQ)", "B20", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger , ID  );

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


        // The subquery fixes all three b21 columns and gets the B21 equal condition. With all
        // columns selected, the outer comparison on k1 has no strategy until execution.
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

        lSql = new StringBuffer("select k2, k1 from ").append( sTableName).append(" where k2=(select k2 from ").append( sTableName ).append(" where k2 =").append( buildK2(mDiffString-1)).append(" and f1 =").append( mDiffInteger-1).append(" and f2 =").append( buildK2(mDiffString-1)).append(" )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Multiple Index", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f1" );
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "f2" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        // Because the outer query compares on k2, the (SUBQ) range uses B21 over K2 instead of
        // B20.
        mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX(SUBQ)", "B21", true, false, false, false);
        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger ,ID   );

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

        // f4 is matched only through a LIKE on a fragment from its middle, yet both f2 and f4 are
        // expected as used columns of B22.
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
        // The limit is saved in help and put back right after the step, so only this one statement
        // runs with 2000 extra virtual reads. Every later step is checked against the original
        // value again.
        mMaxNoOfVirtualReads += 2000;
        // Expects mDiffInteger*mDiffString rows, e.g. 50 rows when mDiffInteger is 10 and
        // mDiffString is 5.
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger*mDiffString ,ID  );
        mMaxNoOfVirtualReads = help;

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
        // Only the f2 value fixed in the subquery can match, and mDiffString rows are expected.
        executePreparedStep (lSql, mMainExplainObject, mDiffString,ID   );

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

        // The subquery fixes k1, k2, f1 and f2, yet the plan expected for it is a range on B22
        // over f2 and f4, not an equal condition on B20 or B21.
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

        lSql = new StringBuffer("select f5 from ").append( sTableName).append(" where f5 in (select f5 from ").append( sTableName ).append(" where f4 like '%").append( sValueFx.substring( 2, 6 )).append("%' )").toString();
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        // f5 is in no index, so both the subquery and the outer query expect table scans. This is
        // why the read limit is scaled just below.
        mMainExplainObject.addStrategy("Table Scan" );
        mMainExplainObject.add();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan" );
        mMainExplainObject.add();
        mMainExplainObject.setResultIsCopied( true );
        help = mMaxNoOfVirtualReads;
        // This limit is scaled rather than raised by a fixed amount, so a limit of 500 becomes
        // 2000 for this statement. If the limit is still 0 here it stays 0, unlike the fixed +2000
        // used for the earlier subquery.
        mMaxNoOfVirtualReads *= 4;
        executePreparedStep (lSql, mMainExplainObject, mDiffInteger*mDiffString,ID   );
        // Puts the saved limit back so the steps of later blocks see the unscaled value.
        mMaxNoOfVirtualReads = help;

        // When the flag is false the four indexes stay on the table after the block. The drops at
        // the start of the next run remove them before they are recreated.
        if ( mDropIndexesAfterBlockFinished )
        {
           sTable.dropIndex("b20", false);
           sTable.dropIndex("b21", false);
           sTable.dropIndex("b22", false);
           sTable.dropIndex("b23", false);
        }
    }
}
