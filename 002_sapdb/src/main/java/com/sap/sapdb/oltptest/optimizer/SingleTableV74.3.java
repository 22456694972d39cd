package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.driver.TestStatementMonitorException;
import com.sap.sapdb.testframe.testcase.ExplainException;
import com.sap.sapdb.testframe.testcase.ExplainObject;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Table;
import java.sql.SQLException;

/*
 * Single-table optimizer test: recreates indexes on the test table, runs a set
 * of queries against them and checks the resulting explain plans.
 */
public class SingleTableV74
    extends TestCase
{
    private static String sTableName  = null;
    private static Table  sTable;
    /**
     * The queries probe k1 at mDiffInteger - 1 and mDiffInteger - 2, and the expected counts
     * assume each of those values matches mDiffString rows. For example, with mDiffInteger 10 and
     * mDiffString 5, k1 = 9 expects 5 rows and k1 >= 8 expects 10.
     */
    private int           mDiffInteger = 0;
    private int           mDiffString = 0;
    private int           mTableRows = 0;
    private TestStatement mHelpStatement = null;
    private ExplainObject mMainExplainObject = new ExplainObject();
    /**
     * When true, the finally block in block_4 drops b20 and b21 even if a step throws, so later
     * blocks start without these indexes.
     */
    private boolean       mDropIndexesAfterBlockFinished = true;

    /**
     * Builds indexes on k1 in different sort orders and checks, for each query, the strategy and
     * index named in the explain plan and the number of rows returned.
     */
    public void block_4()
        throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException
    {
        //-- Block 4 --------------------------------------------------------------
        String ID = "Block_004";
        // Keeps the base ID so each sub-step ID is built as "Block_004-n" instead of being
        // appended to the previous sub-step ID.
        String IDD = ID;
        String lSql = null;
        try
        {
            //index on k1 descending; statement on k1 descending
            sTable.dropIndex("b20", false);
            // Any b20 left by an earlier run is dropped first, so the create starts from a table
            // without it.
            sTable.createIndex( "b20", new String[] { "k1 desc" }, false, mHelpStatement );
            // Statistics are refreshed after every index change so the optimizer costs plans
            // against the current indexes.
            sTable.updateStatistics(mHelpStatement);
            ID = IDD + "-" + "1";

            lSql = "select k1 from " + sTableName;
            // The explain object is a shared field, so it is cleared before each step. Otherwise
            // strategies from the previous query would stay in the expected plan.
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

            lSql = "select k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

            // This open range is expected to return the same count as the closed range below. That
            // holds only if no k1 value above mDiffInteger - 1 exists.
            lSql = "select k1 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2);
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            lSql = "select k1 from  "
                + sTableName
                + " where k1 >= "
                + (mDiffInteger - 2)
                + " and k1 <= "
                + (mDiffInteger - 1);
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            lSql = "select k1 from  "
                + sTableName
                + " where k1 between "
                + (mDiffInteger - 2)
                + " and "
                + (mDiffInteger - 1);
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            ID = IDD + "-" + "2";
            // b20 is descending, yet an ascending order by is still expected to use INDEX SCAN on
            // B20. Sort direction alone must not change the plan.
            lSql = "select k1 from  " + sTableName + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

            lSql = "select k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1) + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

            lSql = "select k1 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2) + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            lSql = "select k1 from  "
                + sTableName
                + " where k1 >= "
                + (mDiffInteger - 2)
                + " and k1 <= "
                + (mDiffInteger - 1)
                + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            lSql = "select k1 from  "
                + sTableName
                + " where k1 between "
                + (mDiffInteger - 2)
                + " and "
                + (mDiffInteger - 1)
                + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            ID = IDD + "-" + "3";
            lSql = "select k1 from  " + sTableName + " order by k1 desc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

            lSql = "select k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1) + " order by k1 desc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

            lSql = "select k1 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2) + " order by k1 desc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            lSql = "select k1 from  "
                + sTableName
                + " where k1 >= "
                + (mDiffInteger - 2)
                + " and k1 <= "
                + (mDiffInteger - 1)
                + " order by k1 desc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            lSql = "select k1 from  "
                + sTableName
                + " where k1 between "
                + (mDiffInteger - 2)
                + " and "
                + (mDiffInteger - 1)
                + " order by k1 desc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            //index on k1 ascending, k2 descending; statement sorting key1 ascending
            sTable.dropIndex("b21", false);
            // b21 leads with k1 ascending, and k2 is descending, so only k1 is available as a
            // prefix for these statements.
            sTable.createIndex( "b21", new String[] { "k1 asc, k2 desc" }, false, mHelpStatement );
            sTable.updateStatistics(mHelpStatement);
            ID = IDD + "-" + "4";
            lSql = "select k1 from  " + sTableName + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

            lSql = "select k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1) + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            // With only k1 bound out of the two index columns, equality on k1 is expected as a
            // range on B21 that uses column K1 only.
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

            lSql =
                "select k1 from  "
                    + sTableName
                    + " where k1 = "
                    + (mDiffInteger - 1)
                    + " and k2 = "
                    + buildK2(mDiffString - 1)
                    + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            // Binding both k1 and k2 turns the access into an equality on the full B21 key that
            // uses both columns.
            mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B21", true, false, false, false);
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
            mMainExplainObject.add();
            // Exactly one row is expected, so the k1 and k2 pair used here must be unique in the
            // table.
            executePreparedStep(lSql, mMainExplainObject, 1, ID);

            lSql = "select k1 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2) + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            lSql =
                "select k1 from  "
                    + sTableName
                    + " where k1 >= "
                    + (mDiffInteger - 2)
                    + " and k1 <= "
                    + (mDiffInteger - 1)
                    + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            lSql =
                "select k1 from  "
                    + sTableName
                    + " where k1 between "
                    + (mDiffInteger - 2)
                    + " and "
                    + (mDiffInteger - 1)
                    + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            //index on k1 descending, k2 descending; statement sorting key1 descending
            sTable.dropIndex("b21", false);
            // b21 is recreated with both columns descending while b20 still exists. Both indexes
            // can then serve a descending order on k1.
            sTable.createIndex( "b21", new String[] { "k1 desc, k2 desc" }, false, mHelpStatement );
            sTable.updateStatistics(mHelpStatement);
            ID = IDD + "-" + "5";
            lSql = "select k1 from  " + sTableName + " order by k1 desc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            // The plan is still expected on B20, not the new two-column B21. These steps check
            // that the optimizer keeps choosing b20 when both indexes fit.
            mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

            lSql = "select k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1) + " order by k1 desc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

            lSql = "select k1 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2) + " order by k1 desc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            lSql =
                "select k1 from  "
                    + sTableName
                    + " where k1 >= "
                    + (mDiffInteger - 2)
                    + " and k1 <= "
                    + (mDiffInteger - 1)
                    + " order by k1 desc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);

            lSql =
                "select k1 from  "
                    + sTableName
                    + " where k1 between "
                    + (mDiffInteger - 2)
                    + " and "
                    + (mDiffInteger - 1)
                    + " order by k1 desc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
            // b21 is dropped here whatever mDropIndexesAfterBlockFinished says, while b20 stays in
            // place unless the flag is set.
            sTable.dropIndex("b21", false);
        }
        finally
        {
            // Cleanup runs in finally, so it also happens after a failed step or a thrown
            // exception.
            if (mDropIndexesAfterBlockFinished)
            {
                sTable.dropIndex("b20", false);
                sTable.dropIndex("b21", false);
            }
        }

    }

}
