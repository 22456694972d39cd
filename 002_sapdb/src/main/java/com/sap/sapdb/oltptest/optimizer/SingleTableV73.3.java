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
 * Single-table optimizer tests. Builds a series of SQL statements against the test table,
 * each with its expected explain strategy, and executes them while indexes on the table are in place.
 */
public class SingleTableV73 extends TestCase {

	/**
	 * These fields are static, so all instances share them. They must be assigned before block_2
	 * runs, because every statement is built from the table name and the table helper.
	 */
	private static String sTableName = null;
	private static Table sTable;  /* the test table */
	/**
	 * Placed inside quotes built in the f0 like patterns.
	 */
	private static String sValueK0 = null;

	/*
	 * This parameter stores the maximum number of virtual reads
	 */
	private int mMaxNoOfVirtualReads = 0;

	/*
	 * These parameters stores maximum number of distinct column values
	 */
	private int mDiffInteger = 0;
	/**
	 * mDiffString - 10 and mDiffString - 1 are used as f2 values, so lists and ranges over ten f2
	 * values rely on this limit.
	 */
	private int mDiffString = 0;

	/**
	 * Expected row count for statements that return the whole table.
	 */
	private int mTableRows = 0;
	/**
	 * The table helper is switched to this connection for the index and statistics calls.
	 */
	private Connection mMainConnection = null;
	/**
	 * Passed to createIndex and updateStatistics.
	 */
	private TestStatement mHelpStatement = null;
	/**
	 * A single explain object is reused for every step; each step clears it first.
	 */
	private ExplainObject mMainExplainObject = new ExplainObject();
	/**
	 * When true, block 2 drops B20 at its end.
	 */
	private boolean mDropIndexesAfterBlockFinished = true;

  /**
   * Runs block 2. It creates a three-column index B20 on f0, f1 and f2 and refreshes statistics.
   * It then checks a fixed sequence of statements, each against its expected explain output and
   * row count. Every expected count depends on mDiffInteger, mDiffString and mTableRows matching
   * the data in the table, so changing one of them alone makes steps fail.
   */
  public void block_2()
    throws SQLException,TestCaseException,ExplainException,TestStatementMonitorException {

    // Tags every message and step of this block.
    String ID = "Block_002";
    addMessage(ID,'I',"Multiple Index on the columns f0, f1, f2");
    String lSql   = null;
    // The table helper needs the main connection before dropIndex, createIndex and
    // updateStatistics are called.
    sTable.setConnection(mMainConnection);
    // Dropping first lets the block start without a B20 left from an earlier run, so createIndex
    // does not meet an existing index.
    sTable.dropIndex("b20",false);
    // The columns are passed as one element holding "f0, f1, f2". The expected explain entries
    // list the index columns in this same order.
    sTable.createIndex("b20",new String[] {"f0, f1, f2"},true,mHelpStatement);

    // Statistics are refreshed after the index exists, because the expected strategies below
    // depend on what the optimizer sees for the table.
    sTable.updateStatistics(mHelpStatement);
    lSql =  new StringBuffer().append("select * from  ").append(sTableName).toString();
    // The explain object is shared by every step, so each step starts with clear(). Without it,
    // the previous statement's expectations would be checked again.
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    // add() closes the entry opened by addTable. Strategies added after it belong to the next
    // entry.
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    // With no WHERE clause every row is expected, so the count is mTableRows.
    executePreparedStep(lSql, mMainExplainObject, mTableRows,ID);

    lSql =  new StringBuffer().append("select f0 from  ").append(sTableName).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    // In the single-table steps of this block, the third argument is true exactly where every
    // selected column is part of B20, and false for select *. With no condition, or none on f0,
    // the expected strategy scans the whole index and lists all three columns.
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true, false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    lSql =  new StringBuffer().append("select distinct f0 from ").append(sTableName).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true, false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.setResultIsCopied(false);
    mMainExplainObject.add();
    // One row is expected, so every row carries the same f0 value. The between, like and subquery
    // steps on f0 below expect the whole table for the same reason.
    executePreparedStep(lSql,mMainExplainObject, 1,ID);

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

    // The three values buildK0(), mDiffInteger - 1 and buildK2(mDiffString - 1) are used
    // throughout the block as a key that matches exactly one row.
    lSql =  new StringBuffer().append("select * from ")
		.append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f1 =").append(mDiffInteger - 1)
		.append(" and f2 =").append(buildK2(mDiffString - 1))
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Equal Condition For Multiple Index","B20",false,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    // Exactly one row is expected when f0, f1 and f2 are all fixed, so this combination occurs
    // once in the data.
    executePreparedStep(lSql,mMainExplainObject, 1,ID);

    lSql =  new StringBuffer().append("select f0 from ")
		.append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f1 =").append(mDiffInteger - 1)
		.append(" and f2 =").append(buildK2(mDiffString - 1))
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    // The only change from the select * step is the third argument, which turns true because only
    // f0 is read.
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

    // The IN list uses mDiffInteger - 10 and mDiffInteger - 1. With mDiffInteger below 10 the
    // lower value becomes negative. The same holds for mDiffString - 10 in the f2 lists and ranges
    // below.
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
    // Among the single-table steps, only the IN-list steps with f0 fixed expect a copied result.
    mMainExplainObject.setResultIsCopied(true);
    // The expected count is the sum of the two limits. For example, mDiffInteger 100 and
    // mDiffString 50 give 150 rows.
    executePreparedStep(lSql,mMainExplainObject, (mDiffInteger + mDiffString),ID);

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

    lSql =  new StringBuffer().append("select * from ")
		.append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f2 in (").append(buildK2(mDiffString - 10 )).append(",").append(buildK2(mDiffString - 1)).append(")")
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    // With f0 fixed and f2 in a list, select * is expected to run as a table scan rather than
    // through B20.
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger + mDiffString),ID);

    lSql =  new StringBuffer().append("select f0, f2 from ").append(sTableName)
		.append(" where f0 =").append(buildK0())
		.append(" and f2 in (").append(buildK2(mDiffString - 10)).append(",").append(buildK2(mDiffString - 1)).append(")")
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    // Only f0 is expected as a used index column, since this statement has no condition on f1.
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, (mDiffInteger + mDiffString),ID);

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
    // Two rows are expected, one for each f2 value in the list with f1 fixed.
    executePreparedStep(lSql,mMainExplainObject, 2,ID);

    lSql =  new StringBuffer().append("select f1, f2 from ")
		.append(sTableName)
		.append(" where f1 =").append(mDiffInteger - 1)
		.append(" and f2 in (").append(buildK2(mDiffString - 10)).append(",").append(buildK2(mDiffString - 1)).append(")")
		.toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    // With no condition on f0, the column-only variant expects a full scan of B20 listing all
    // three columns.
    mMainExplainObject.addStrategy("MULTIPLE INDEX COLUMN USED (INDEX SCAN)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f2");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, 2,ID);

    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f0 =").append(buildK0()).append(" and f1 =").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",false,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    // Fixing f0 and f1 is expected to return mDiffInteger rows. For example, mDiffInteger 100
    // gives 100 rows.
    executePreparedStep(lSql,mMainExplainObject, (mDiffInteger),ID);

    lSql =  new StringBuffer().append("select f0, f1 from ").append(sTableName).append(" where f0 =").append(buildK0()).append(" and f1 =").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, (mDiffInteger),ID);

    // With f1 and f2 fixed but f0 open, select * expects a table scan, while the column-only
    // variant below expects a full index scan.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f1 =").append(mDiffInteger - 1).append(" and f2 =").append(buildK2(mDiffString - 1)).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, 1,ID);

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

    // This is a one-value range. Its expected count, mDiffInteger * mDiffString, equals mTableRows
    // only if the table holds exactly that many rows. The f0 like steps further down rely on the
    // same total, since they expect mTableRows for this single f0 value.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f0 between ").append(buildK0()).append(" and ").append(buildK0()).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    // For example, mDiffInteger 100 and mDiffString 50 give 5000 rows.
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * mDiffString),ID);

    lSql =  new StringBuffer().append("select f0 from ").append(sTableName).append(" where f0 between ").append(buildK0()).append(" and ").append(buildK0()).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * mDiffString),ID);

    // The range covers ten f1 values, mDiffInteger - 10 through mDiffInteger - 1, and mDiffInteger
    // * 10 rows are expected. For example, mDiffInteger 100 gives 1000 rows.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f1 between ").append(mDiffInteger - 10).append(" and ").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * 10),ID);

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

    // The f2 range also spans ten values and expects the same mDiffInteger * 10 rows as the f1
    // range.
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

    // Adding f0 leaves the expected count equal to the f1 range alone, since every row shares this
    // f0 value.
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

    lSql =  new StringBuffer().append("select f0, f1 from ").append(sTableName).append(" where f0 =").append(buildK0()).append("and f1 between ").append(mDiffInteger - 10).append(" and ").append(mDiffInteger - 1).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f1");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * 10),ID);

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
    // This is integer division. mDiffInteger 100 gives 20 rows, and any mDiffInteger below 5 gives
    // 0.
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger / 5),ID);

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

    // With f0 fixed, the f2 range is expected to return as many rows as the f2 range without f0,
    // because f0 filters nothing out.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f0 =").append(buildK0()).append(" and f2 between ").append(buildK2(mDiffString - 10)).append(" and ").append(buildK2(mDiffString - 1)).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * 10),ID);

    // As with the f2 IN list, only f0 is expected as a used index column.
    lSql =  new StringBuffer().append("select f0, f2 from ").append(sTableName).append(" where f0 =").append(buildK0()).append(" and f2 between ").append(buildK2(mDiffString - 10)).append(" and ").append(buildK2(mDiffString - 1)).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,(mDiffInteger * 10),ID);

    // No wildcard is added here. The whole-table count is expected because every row has this f0
    // value.
    lSql =  new StringBuffer().append("select * from ").append(sTableName)
	.append(" where f0 like ").append(buildK0()).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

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

    // Matching this one f2 value is expected to return mDiffString rows.
    lSql =  new StringBuffer().append("select * from ").append(sTableName)
	.append(" where f2 like ").append(buildK2(mDiffString - 1)).toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mDiffString,ID);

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

    // Here sValueK0 is placed inside quotes and a leading '%' built in this statement, whereas
    // buildK0() is appended exactly as returned.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f0 like '%").append(sValueK0).append("'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    // Despite the leading '%', the column-only variant expects a range strategy on B20 using f0.
    lSql =  new StringBuffer().append("select f0, f1, f2 from ").append(sTableName).append(" where f0 like '%").append(sValueK0).append("'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

    // buildK2format, not buildK2, supplies the text placed between the quotes built here.
    lSql =  new StringBuffer().append("select * from ").append(sTableName)
	.append(" where f2 like '%").append(buildK2format(mDiffString - 1)).append("'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mDiffString,ID);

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

    // With '%' on both sides, the select * form still expects a table scan and the whole table.
    lSql =  new StringBuffer().append("select * from ").append(sTableName).append(" where f0 like '%").append(sValueK0).append("%'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject, mTableRows,ID);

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

    lSql =  new StringBuffer().append("select * from ").append(sTableName)
	.append(" where f2 like '%").append(buildK2format(mDiffString - 1)).append("%'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    // The infix pattern on f2 expects the same mDiffString rows as the suffix pattern.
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

    // A prefix match on the formatted value is expected to find no row, while the suffix and infix
    // patterns above find mDiffString rows. So the formatted value is never expected at the start
    // of f2.
    lSql =  new StringBuffer().append("select * from ").append(sTableName)
	.append(" where f2 like '").append(buildK2format(mDiffString - 1)).append("%'").toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    mMainExplainObject.addStrategy("Table Scan");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql,mMainExplainObject,0,ID);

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

    // mDiffInteger - 1 is treated as the largest f1 value. With "<" the count drops by
    // mDiffInteger, "<=" keeps every row, ">" finds none and ">=" finds mDiffInteger. For example,
    // 5000 rows with mDiffInteger 100 give 4900 rows for "<".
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

    // substr(f2,8,4) takes characters 8 through 11 of f2 and compares them as a number. Combined
    // with f1 below its largest value, no row is expected.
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
    // Two entries are expected because the table is referenced twice, once in the outer statement
    // and once in the subquery. The first entry carries the B20 strategy; the second is decided
    // only at execution time.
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

    // The subquery steps expect a copied result; of the other steps, only the IN-list ones do.
    mMainExplainObject.setResultIsCopied(true);
    // The subquery yields the shared f0 value, so every row is expected.
    executePreparedStep(lSql,mMainExplainObject,mTableRows,ID);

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
    // Here the second entry also names B20, with a range on f0 marked as a subquery strategy,
    // instead of a strategy decided at execution time.
    mMainExplainObject.addStrategy("RANGE CONDITION FOR MULTIPLE INDEX(SUBQ)","B20",true,false,false,false);
    mMainExplainObject.addStrategy("(USED INDEX COLUMN)","f0");
    mMainExplainObject.add();
    mMainExplainObject.setResultIsCopied(true);

    // temporarily allow more virtual reads for this statement
    int help = mMaxNoOfVirtualReads;
    // The extra 2000 virtual reads are allowed only for this one statement.
    mMaxNoOfVirtualReads +=2000;
    executePreparedStep(lSql, mMainExplainObject, mTableRows,ID);
	// Restored directly after the call, so later steps are checked against the original limit.
	mMaxNoOfVirtualReads = help;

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
    // The subquery returns f1 = mDiffInteger - 1, which is expected to match mDiffInteger rows,
    // the same count as the f1 >= step.
    executePreparedStep(lSql,mMainExplainObject,mDiffInteger,ID);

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

    lSql = new StringBuffer().append("select * from ").append(sTableName)
       .append(" where f0=(select f0 from ").append(sTableName)
	  .append(" where f1 =").append(mDiffInteger - 1)
	  .append(" and f2 =").append(buildK2(mDiffString - 1))
	  .append(" )")
	  .toString();
    mMainExplainObject.clear();
    mMainExplainObject.addTable(sTableName);
    // The subquery has no condition on f0, so its entry expects a full scan of B20 listing all
    // three columns.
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
    // Same temporary raise as for the other f0 subquery whose inner side expects a range on f0.
    help = mMaxNoOfVirtualReads;
    mMaxNoOfVirtualReads +=2000;
    executePreparedStep(lSql,mMainExplainObject,mTableRows,ID);
    // Restored directly after the call so the following steps use the original limit.
    mMaxNoOfVirtualReads = help;

    // With f0 and f2 fixed but no condition on f1, the subquery's entry lists only f0 as a used
    // index column.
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
    executePreparedStep(lSql,mMainExplainObject,mTableRows,ID);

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
    // When the flag is false, B20 stays on the table for whatever runs after this block.
    if (mDropIndexesAfterBlockFinished) {
		sTable.dropIndex("b20",false);
    }
  }

}
