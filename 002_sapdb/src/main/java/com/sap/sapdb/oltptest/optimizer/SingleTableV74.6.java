package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.driver.TestStatementMonitorException;
import com.sap.sapdb.testframe.testcase.ExplainException;
import com.sap.sapdb.testframe.testcase.ExplainObject;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Table;
import java.sql.SQLException;

/**
 * Optimizer checks on one test table: each step compares the explain strategy and the expected
 * number of result rows for one SQL statement.
 */
public class SingleTableV74 extends TestCase {

	/**
	 * Table name.
	 */
	private static String sTableName = null;

	/**
	 * The test table.
	 */
	private static Table sTable;

	/**
	 * Number of different K1 values.
	 */
	private int mDiffInteger = 0;

	/**
	 * Number of different K2 values.
	 */
	private int mDiffString = 0;

	/**
	 * Number of table rows.
	 */
	private int mTableRows = 0;

	/**
	 * A TestStatement for index creation and statistics updates.
	 */
	private TestStatement mHelpStatement = null;

	/**
	 * The explain object for explain statements.
	 */
	private ExplainObject mMainExplainObject = new ExplainObject();

	
	/**
	 * Defines if the created indexes have to be dropped after the current block is finished
	 */
	private boolean mDropIndexesAfterBlockFinished = true;

	/**
	 * DISTINCT checks,
	 * first with key columns, then with the columns of index "b20".
	 */
	public void block_8()
			throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException {
		// IDD stays the block base. ID gets a part suffix, and every step up to the next
		// reassignment reports under that same ID.
		String ID = "Block_008";
		String IDD = "Block_008";
		String lSql = null;

		// The try block ensures the finally clause drops b20 however the block ends.
		try {

			//***
			//Block 8 part 1: With Table columns

			//DISTINCT K0 FROM Table

			ID = IDD + "-1";
			// Expecting one row means all rows share a single k0 value. Every later count that
			// ignores or fixes k0 depends on this.
			lSql = "select distinct k0 from " + sTableName;
			// Each step starts from clear(), so no table or strategy from the previous step is
			// compared in this one.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K1 FROM Table

			lSql = "select distinct k1 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			// mDiffInteger and mDiffString must be set before block_8 runs. With their initial 0,
			// these expectations would be 0 rows and the filters would use -1.
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			//DISTINCT K2 FROM Table

			lSql = "select distinct k2 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			//DISTINCT K0, K1 FROM Table

			lSql = "select distinct k0,k1 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			//DISTINCT K0, K2 FROM Table

			lSql = "select distinct k0,k2 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			//DISTINCT K0, K2, K1  FROM Table

			lSql = "select distinct k0,k2,k1 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			// Expects every k1 value to occur with every k2 value under the one k0 value. With
			// mDiffInteger 4 and mDiffString 5 this gives 20 distinct rows.
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString * mDiffInteger, ID);

			//***
			//Block 8 part 2: With conditions on key columns

			//DISTINCT K0 FROM Table
			//WHERE K0 = Key

			ID = IDD + "-2";
			lSql = "select distinct k0 from  " + sTableName + " where k0 = " + buildK0();
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Range Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K0 FROM Table
			//WHERE K1 = value

			lSql = "select distinct k0 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			// k1 is not the leading key column, so without a k0 condition a table scan is
			// expected.
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			// Expects the value mDiffInteger - 1 to be present. The count is one because k0 has a
			// single value.
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K0 FROM Table
			//WHERE K2 = value

			lSql = "select distinct k0 from  " + sTableName + " where k2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K0 FROM Table
			//WHERE K0 = Key
			//AND   K1 = value

			lSql = "select distinct k0 from  " + sTableName + " where k0 = " + buildK0() + " and k1 = " + (
					mDiffInteger - 1);
			// K0 and K1 form a key prefix, so both are expected in the range. K2 stays open, so
			// this is still a range rather than an equal condition.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Range Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K0 FROM Table
			//WHERE K0 = Key
			//AND   K2 = value

			lSql = "select distinct k0 from  " + sTableName + " where k0 = " + buildK0()
					+ " and k2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Range Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.add();
			// Only K0 is expected as a used key column. K1 has no condition, so the k2 condition
			// cannot extend the key range and only filters rows.
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K0 FROM Table
			//WHERE K1 = value
			//AND   K2 = value

			lSql = "select distinct k0 from  " + sTableName + " where k1 = " + (mDiffInteger - 1) + " and k2 = "
					+ buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K0 FROM Table
			//WHERE K0 = Key
			//AND   K1 = value
			//AND   K2 = value

			lSql = "select distinct k0 from  " + sTableName + " where k0 = " + buildK0() + " and k1 = " + (
					mDiffInteger - 1) + " and k2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			// The expectation treats K0, K1, K2 as the full key. Once all three are fixed, the
			// range condition becomes an equal condition.
			mMainExplainObject.addStrategy("Equal Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K1 FROM Table
			//WHERE K0 = Key

			ID = IDD + "-3";
			lSql = "select distinct k1 from  " + sTableName + " where k0 = " + buildK0();
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Range Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.add();
			// All rows share the k0 value, so every k1 value remains.
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			//DISTINCT K1 FROM Table
			//WHERE K1 = value

			lSql = "select distinct k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K1 FROM Table
			//WHERE K2 = value

			lSql = "select distinct k1 from  " + sTableName + " where k2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			// Each k2 value is expected to occur with every k1 value.
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			//DISTINCT K1 FROM Table
			//WHERE K0 = Key
			//AND   K1 = value

			lSql = "select distinct k1 from  " + sTableName + " where k0 = " + buildK0() + " and k1 = " + (
					mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Range Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K1 FROM Table
			//WHERE K0 = Key
			//AND   K2 = value

			lSql = "select distinct k1 from  " + sTableName + " where k0 = " + buildK0() + " and k2 = " + buildK2(
					mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Range Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.add();
			// The k2 condition narrows the rows but not the key range. Each k1 value still appears
			// with the chosen k2.
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			//DISTINCT K1 FROM Table
			//WHERE K1 = value
			//AND   K2 = value

			lSql = "select distinct k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1)
					+ " and k2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K1 FROM Table
			//WHERE K0 = Key
			//AND   K1 = value
			//AND   K2 = value

			lSql = "select distinct k1 from  " + sTableName + " where k0 = " + buildK0() + " and k1 = " + (
					mDiffInteger - 1) + " and k2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Equal Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K2 FROM Table
			//WHERE K0 = Key

			ID = IDD + "-4";
			lSql = "select distinct k2 from  " + sTableName + " where k0 = " + buildK0();
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Range Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			//DISTINCT K2 FROM Table
			//WHERE K1 = value

			lSql = "select distinct k2 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			// Each k1 value is expected to occur with every k2 value.
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			//DISTINCT K2 FROM Table
			//WHERE K2 = value

			lSql = "select distinct k2 from  " + sTableName + " where k2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K2 FROM Table
			//WHERE K0 = Key
			//AND   K1 = value

			lSql = "select distinct k2 from  " + sTableName + " where k0 = " + buildK0() + " and k1 = " + (
					mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Range Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
			mMainExplainObject.add();
			// K0 and K1 are both used, but k2 is left open, so all k2 values remain.
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			//DISTINCT K2 FROM Table
			//WHERE K0 = Key
			//AND   K2 = value

			lSql = "select distinct k2 from  " + sTableName + " where k0 = " + buildK0() + " and k2 = " + buildK2(
					mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Range Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K2 FROM Table
			//WHERE K1 = value
			//AND   K2 = value

			lSql = "select distinct k2 from  " + sTableName + " where k1 = " + (mDiffInteger - 1)
					+ " and k2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K2 FROM Table
			//WHERE K0 = Key
			//AND   K1 = value
			//AND   K2 = value

			lSql = "select distinct k2 from  " + sTableName + " where k0 = " + buildK0() + " and k1 = " + (
					mDiffInteger - 1) + " and k2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Equal Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//***
			//Block 8 part 3: DISTINCT INDEX

			//Create index "b20"
			sTable.dropIndex("b20", false);
			// Any earlier b20 is dropped first, so the create starts without an index of that
			// name. All later expectations refer to this index as "B20", so renaming it means
			// changing every expected strategy.
			sTable.createIndex("b20", new String[] { "f0, f1, f2" }, true, mHelpStatement);
			// Statistics are refreshed after the index exists, so the plans compared below are
			// chosen with the new index known.
			sTable.updateStatistics(mHelpStatement);

			//DISTINCT F0, F1, F2 FROM Table

			ID = IDD + "-5";
			lSql = "select distinct f0 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			// The f columns follow the k pattern: one f0 value, mDiffInteger f1 values and
			// mDiffString f2 values.
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			lSql = "select distinct f1 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			lSql = "select distinct f2 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			lSql = "select distinct f0,f1 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			lSql = "select distinct f0,f2 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			lSql = "select distinct f0,f1,f2 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			// Expects no duplicate (f0, f1, f2) triple, so the distinct count equals the number of
			// table rows.
			this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

			//DISTINCT F0 FROM Table
			//WHERE F0 = Key

			ID = IDD + "-6";
			lSql = "select distinct f0 from  " + sTableName + " where f0 = " + buildK0();
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			// f0 leads b20, so an equality on it is expected as a range over the index.
			mMainExplainObject.addStrategy(
					"RANGE CONDITION FOR INDEX",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f0");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F0 FROM Table
			//WHERE F1 = value

			lSql = "select distinct f0 from  " + sTableName + " where f1 = " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			// f1 is not the leading column of b20, so no range condition is expected. The query
			// reads only b20 columns, and the expected plan is a scan of b20 rather than of the
			// table.
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F0 FROM Table
			//WHERE F2 = value

			lSql = "select distinct f0 from  " + sTableName + " where f2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F0 FROM Table
			//WHERE F0 = Key
			//AND   F1 = value

			lSql = "select distinct f0 from  " + sTableName + " where f0 = " + buildK0() + " and f1 = " + (
					mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"RANGE CONDITION FOR INDEX",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f0");
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f1");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F0 FROM Table
			//WHERE F0 = Key
			//AND   F2 = value

			lSql = "select distinct f0 from  " + sTableName + " where f0 = " + buildK0()
					+ " and f2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"RANGE CONDITION FOR INDEX",
					"B20",
					true,
					false,
					false,
					false);
			// As with the key, f1 has no condition here, so only f0 is expected as a used index
			// column and f2 only filters.
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f0");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F0 FROM Table
			//WHERE F1 = value
			//AND   F2 = value

			lSql = "select distinct f0 from  " + sTableName + " where f1 = " + (mDiffInteger - 1) + " and f2 = "
					+ buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F0 FROM Table
			//WHERE F0 = Key
			//AND   F1 = value
			//AND   F2 = value

			lSql = "select distinct f0 from  " + sTableName + " where f0 = " + buildK0() + " and f1 = " + (
					mDiffInteger - 1) + " and f2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			// All three b20 columns are fixed, so an equal condition on the index is expected.
			mMainExplainObject.addStrategy(
					"EQUAL CONDITION FOR INDEX",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f0");
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f1");
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f2");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F1 FROM Table
			//WHERE F0 = Key

			ID = IDD + "-7";
			lSql = "select distinct f1 from  " + sTableName + " where f0 = " + buildK0();
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"RANGE CONDITION FOR INDEX",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f0");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			//DISTINCT F1 FROM Table
			//WHERE F1 = value

			lSql = "select distinct f1 from  " + sTableName + " where f1 = " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F1 FROM Table
			//WHERE F2 = value

			lSql = "select distinct f1 from  " + sTableName + " where f2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			//DISTINCT F1 FROM Table
			//WHERE F0 = Key
			//AND   F1 = value

			lSql = "select distinct f1 from  " + sTableName + " where f0 = " + buildK0() + " and f1 = " + (
					mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"RANGE CONDITION FOR INDEX",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f0");
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f1");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F1 FROM Table
			//WHERE F0 = Key
			//AND   F2 = value

			lSql = "select distinct f1 from  " + sTableName + " where f0 = " + buildK0()
					+ " and f2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"RANGE CONDITION FOR INDEX",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f0");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			//DISTINCT F1 FROM Table
			//WHERE F1 = value
			//AND   F2 = value

			lSql = "select distinct f1 from  " + sTableName + " where f1 = " + (mDiffInteger - 1)
					+ " and f2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F1 FROM Table
			//WHERE F0 = Key
			//AND   F1 = value
			//AND   F2 = value

			lSql = "select distinct f1 from  " + sTableName + " where f0 = " + buildK0() + " and f1 = " + (
					mDiffInteger - 1) + " and f2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"EQUAL CONDITION FOR INDEX",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f0");
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f1");
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f2");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F2 FROM Table
			//WHERE F0 = Key

			ID = IDD + "-8";
			lSql = "select distinct f2 from  " + sTableName + " where f0 = " + buildK0();
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"RANGE CONDITION FOR INDEX",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f0");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			//DISTINCT F2 FROM Table
			//WHERE F1 = value

			lSql = "select distinct f2 from  " + sTableName + " where f1 = " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			//DISTINCT F2 FROM Table
			//WHERE F2 = value

			lSql = "select distinct f2 from  " + sTableName + " where f2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F2 FROM Table
			//WHERE F0 = Key
			//AND   F1 = value

			lSql = "select distinct f2 from  " + sTableName + " where f0 = " + buildK0() + " and f1 = " + (
					mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"RANGE CONDITION FOR INDEX",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f0");
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f1");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			//DISTINCT F2 FROM Table
			//WHERE F0 = Key
			//AND   F2 = value

			lSql = "select distinct f2 from  " + sTableName + " where f0 = " + buildK0()
					+ " and f2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"RANGE CONDITION FOR INDEX",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f0");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F2 FROM Table
			//WHERE F1 = value
			//AND   F2 = value

			lSql = "select distinct f2 from  " + sTableName + " where f1 = " + (mDiffInteger - 1)
					+ " and f2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"INDEX SCAN",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT F2 FROM Table
			//WHERE F0 = Key
			//AND   F1 = value
			//AND   F2 = value

			lSql = "select distinct f2 from  " + sTableName + " where f0 = " + buildK0() + " and f1 = " + (
					mDiffInteger - 1) + " and f2 = " + buildK2(mDiffString - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy(
					"EQUAL CONDITION FOR INDEX",
					"B20",
					true,
					false,
					false,
					false);
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f0");
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f1");
			mMainExplainObject.addStrategy(
					"(USED INDEX COLUMN)",
					"f2");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);
		}
		finally
		{
			// Runs even when a step throws, including a failure before b20 was created. Leaving
			// the flag true keeps b20 from influencing the plans of later blocks.
			if(mDropIndexesAfterBlockFinished) sTable.dropIndex("b20", false);
		}
	} //	block 8

}
