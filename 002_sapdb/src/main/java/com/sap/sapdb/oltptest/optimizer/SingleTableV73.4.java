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

public class SingleTableV73 extends TestCase {
  private static String sTableName = null;
  private static Table sTable;
  /**
   * The expected counts in block_3 assume each f1 value occurs mDiffInteger times and mDiffInteger
   * - 1 is the largest f1 value, so a query above it returns no rows.
   */
  private int mDiffInteger = 0;
  private int mDiffString = 0;
  /**
   * Total row count; a query covering every f1 value up to the largest must return exactly this
   * many rows.
   */
  private int mTableRows = 0;
  private Connection mMainConnection = null;
  private TestStatement mHelpStatement = null;
  /**
   * A single explain object is shared by every step, so each step clears it before describing its
   * expected plan.
   */
  private ExplainObject mMainExplainObject = new ExplainObject();
  /**
   * When false, index b20 stays in place after block_3; the next run's initial drop removes it
   * before it is created again.
   */
  private boolean mDropIndexesAfterBlockFinished = true;
  
  /**
   * Single Index on the column f1
   */
  public void block_3() throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException {
    final String ID = "Block_003";
    addMessage(ID, 'I', "Single Index on the column f1");
    String lSql = null;
    sTable.setConnection(mMainConnection);
    // Any b20 left over from an earlier run is dropped first, so the create below starts from a
    // table without that index.
    sTable.dropIndex("b20", false);
    sTable.createIndex("b20", new String[] {"f1"}, false, mHelpStatement);
    // Statistics are refreshed after the index exists, so the expected strategies below are judged
    // against data that includes it.
    sTable.updateStatistics(mHelpStatement);
    
    lSql = new StringBuffer().append("select f1 from  ").append(sTableName).toString();
    // Without this clear, the table and strategy from the previous step would remain in the
    // expected plan.
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    // A select over all rows with no condition expects a table scan that returns every row.
    executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);
    
    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1 =").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    // Queries that select only f1 pass true as the flag after the column name; select * queries
    // pass false and are otherwise identical.
    mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

    lSql = new StringBuffer().append("select * from ").append(sTableName).append(" where f1 =").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEXED COLUMN", "f1", false, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

    // The range covers ten f1 values, mDiffInteger - 10 through mDiffInteger - 1, so it expects
    // ten times mDiffInteger rows.
    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1 between ").append(mDiffInteger - 10).append(" and ").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 10, ID);

    lSql = new StringBuffer().append("select * from ").append(sTableName).append(" where f1 between ").append(mDiffInteger - 10).append(" and ").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    // For select *, a ten-value range is expected to fall back to a table scan, while the
    // one-value ranges on the largest value keep the index.
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 10, ID);

    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1 in (").append(mDiffInteger - 10).append(",").append(mDiffInteger - 1).append(")").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("In Condition For Indexed Column", "f1", true, false, false, false);
    mMainExplainObject.add();
    // Only the IN-list steps expect a copied result; every other step expects the result to be
    // read directly.
    mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger  + mDiffString, ID);

    lSql = new StringBuffer().append("select * from ").append(sTableName).append(" where f1 in (").append(mDiffInteger - 10).append(",").append(mDiffInteger - 1).append(")").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("In Condition For Indexed Column", "f1", false, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, mMainExplainObject, mDiffInteger  + mDiffString, ID);

    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1<").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    // Strictly below the largest value excludes only its mDiffInteger rows.
    executePreparedStep(lSql, mMainExplainObject, mTableRows - mDiffInteger, ID);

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

    lSql = new StringBuffer().append("select f1 from ").append(sTableName).append(" where f1>").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "f1", true, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    // Nothing lies above the largest value, so zero rows are expected while the index range is
    // still used.
    executePreparedStep(lSql, mMainExplainObject, 0, ID);

    lSql = new StringBuffer().append("select * from ").append(sTableName).append(" where f1>").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEXED COLUMN", "f1", false, false, false, false);
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, mMainExplainObject, 0, ID);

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

    // Both bounds are exclusive, leaving eight values; with mDiffInteger = 20 these are 11 through
    // 18, giving 160 rows.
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
    
    // The index is removed only when the flag is set, so later blocks do not see it by default.
    if(mDropIndexesAfterBlockFinished) {
      sTable.dropIndex("b20", false);
    }
    
  }   
  
}
