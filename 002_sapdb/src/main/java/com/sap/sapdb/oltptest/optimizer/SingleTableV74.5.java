package com.sap.sapdb.oltptest.optimizer;

import com.sap.sapdb.testframe.driver.TestStatementMonitorException;
import com.sap.sapdb.testframe.testcase.ExplainException;
import com.sap.sapdb.testframe.testcase.ExplainObject;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Table;
import java.sql.SQLException;

// Optimizer test on a single table: creates the indexes B20 and B21 and runs a series of
// prepared queries, checking the expected explain strategies and result counts.
public class SingleTableV74 extends TestCase
{
	/**
	 * sTableName and sTable are used without a null check, so both must be set before block_7
	 * runs.
	 */
	private static String sTableName = null;
	private static Table sTable;
	
	// Table stuff
	private int mDiffInteger             = 0;
	/**
	 * Number of rows per k1 value. Expected counts are multiples of it.
	 */
	private int mDiffString              = 0;
	/**
	 * The f3 expectations take f3 values as unique, with the highest value being mTableRows - 1.
	 */
	private int mTableRows               = 0;

	/**
	 * Statement used for index creation and statistics updates.
	 */
	private TestStatement mHelpStatement = null;
	
	private ExplainObject mMainExplainObject = new ExplainObject();

	/**
	 * When true, block_7 drops its indexes on exit, even after a failure.
	 */
	private boolean mDropIndexesAfterBlockFinished = true;

	public void block_7()
		throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException
	{
		String ID   = "Block_007";
		String IDD  = "Block_007";
		// Reassigned per step. It may be left null only on the case 0 path, where no step runs.
		String lSql = null;

		try
		{
			// Drops first so the following creates start from a table without B20 or B21, whether
			// or not an earlier block left them behind.
			sTable.dropIndex("B20", false);
			sTable.dropIndex("B21", false);
			sTable.createIndex("B20", new String[] {"k1"}, false, mHelpStatement);
			// The three columns are passed as one string with commas, not as three array elements.
			sTable.createIndex("B21", new String[] {"k1, f1, f3"}, true, mHelpStatement);
			// Runs after both indexes exist, so the explain checks below are made against
			// statistics that include them.
			sTable.updateStatistics(mHelpStatement);

			/*
			 * Range conditions on k1 and f1.
			 */
	
			ID = IDD + "-1";

			// 1.1
			lSql   = "select k1, f1 from  " + sTableName + " where k1 between " + (mDiffInteger - 4)
					 + " and " + (mDiffInteger - 3)
					 + " and f1 between " + (mDiffInteger - 4) + " and " + (mDiffInteger - 3);
			// The explain object is shared by all steps. Clearing it first keeps strategies from
			// the previous step out of this expectation.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "F1");
			mMainExplainObject.add();
			// Each k1 value is expected to occur mDiffString times, so a two-value range yields 2
			// * mDiffString. The counts hold only if mDiffInteger is at least 4, so that
			// mDiffInteger - 4 is still an existing k1 value.
			executePreparedStep(lSql, mMainExplainObject, 2  * mDiffString, ID);
	
			// 1.2
			lSql   = "select  k1, f1 from  " + sTableName + " where f1 between " + (mDiffInteger - 4)
					 + " and " + (mDiffInteger - 3)
					 + " and k1 between "
					 + (mDiffInteger - 4) + " and " + (mDiffInteger - 3);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "F1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2  * mDiffString, ID);
	
			// 1.3
			lSql   = "select k1, f1 from  " + sTableName + " where k1 between " + (mDiffInteger - 4)
					 + " and " + (mDiffInteger - 3)
					 + " and not (k1 is null) or not (f1 is null)";
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			// AND binds tighter than OR, so this reads as (k1 range and k1 not null) or f1 not
			// null. The OR leaves no usable k1 range, so an index scan over B21 is expected and
			// the count is mDiffString * mDiffInteger, not the 2 * mDiffString of 1.1.
			executePreparedStep(lSql, mMainExplainObject, mDiffString * mDiffInteger, ID);
	
			// 1.4
			lSql   = "select k1, f1 from  " + sTableName + " where ( k1 between " + (mDiffInteger - 4)
					 + " and " + (mDiffInteger - 3)
					 + " ) and (not (k1 is null) or not (f1 is null))";
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			// Unlike 1.3, the brackets keep the k1 range on its own, so B21 is used as a range on
			// K1 only. For example, with mDiffInteger 10 this is k1 in 6..7, giving 2 *
			// mDiffString rows.
			executePreparedStep(lSql, mMainExplainObject, 2  * mDiffString, ID);

			/*
			 * Conditions on f3, index scan on B21 expected.
			 */
			ID = IDD + "-2";
			
			// 2.1 k1, f1
			lSql   = "select k1, f1 from  " + sTableName + " where f3 = " + (mTableRows - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			// f3 is expected to be unique, running up to mTableRows - 1, so an equality matches
			// exactly one row.
			executePreparedStep(lSql, mMainExplainObject, 1, ID);
			
			// 2.1 k1, f1, f3
			lSql   = "select k1, f1, f3 from  " + sTableName + " where f3 = " + (mTableRows - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1, ID);
			
			// 2.2 k1, f1, f3
			lSql   = "select k1, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 5, ID);
			
			// 2.3 k1, f1, f3
			lSql   = "select k1, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5)
					 + " and f3 >= " + (mTableRows - 2);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			// Both bounds are lower bounds and the tighter one wins. With mTableRows 100 this
			// leaves f3 98 and 99, giving 2 rows.
			executePreparedStep(lSql, mMainExplainObject, 2, ID);
			
			// 2.4 k1, f1, f3
			lSql   = "select k1, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5)
					 + " and f3 <= " + (mTableRows - 2);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			// With mTableRows 100 this is f3 95 through 98, giving 4 rows.
			executePreparedStep(lSql, mMainExplainObject, 4, ID);
			
			// 2.5 k1, f1, f3
			lSql   = "select k1, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5)
					 + " and f3 <= " + (mTableRows - 7);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			// The lower bound mTableRows - 5 lies above the upper bound mTableRows - 7, so the
			// range is empty and 0 rows are expected.
			executePreparedStep(lSql, mMainExplainObject, 0, ID);
			
			// 2.6 k1, f1, f3
			lSql   = "select k1, f1, f3 from  " + sTableName + " where f3 in ( 1,2,3,4,5)";
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			// Assumes f3 values 1 through 5 each exist once, which needs mTableRows above 5.
			executePreparedStep(lSql, mMainExplainObject, 5, ID);
			
			/*
			 * Conditions on f3 selecting f2, table scan expected.
			 */
			ID = IDD + "-3";

			// f2 is not among the B21 columns k1, f1, f3, so a table scan is expected.
			lSql   = "select f2, f1 from  " + sTableName + " where f3 = " + (mTableRows - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
	
			executePreparedStep(lSql, mMainExplainObject, 1, ID);
	    
			// 2.1 f1,f2,f3
			lSql   = "select f2, f1, f3 from  " + sTableName + " where f3 = " + (mTableRows - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
	
			executePreparedStep(lSql, mMainExplainObject, 1, ID);
			
			// 2.2 f1, f2, f3 
			lSql   = "select f2, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 5, ID);
			
			// 2.3 f1, f2, f3
			lSql   = "select f2, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5)
					 + " and f3 >= " + (mTableRows - 2);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2, ID);
			
			// 2.4 f1, f2, f3
			lSql   = "select f2, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5)
					 + " and f3 <= " + (mTableRows - 2);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 4, ID);
			
			// 2.5  f1, f2, f3
			lSql   = "select f2, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5)
					 + " and f3 <= " + (mTableRows - 7);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 0, ID);
			
			// 2.6  f1, f2, f3
			lSql   = "select f2, f1, f3 from  " + sTableName + " where f3 in ( 1,2,3,4,5)";
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 5, ID);
			
			/*
			 * Conditions on f3 selecting k2, index scan on B21 expected.
			 */
			ID = IDD + "-4";
			
			// 2.1 k2, f1
			lSql   = "select k2, f1 from  " + sTableName + " where f3 = " + (mTableRows - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1, ID);
			
			// 2.1 k2, f1, f3
			lSql   = "select k2, f1, f3 from  " + sTableName + " where f3 = " + (mTableRows - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1, ID);
			
			// 2.2 k2, f1, f3
			lSql   = "select k2, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 5, ID);
			
			// 2.3 k2, f1, f3
			lSql   = "select k2, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5)
					 + " and f3 >= " + (mTableRows - 2);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2, ID);
			
			// 2.5  k2, f1, f3
			lSql   = "select k2, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5)
					 + " and f3 <= " + (mTableRows - 2);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 4, ID);
			
			// 2.6  k2, f1, f3
			lSql   = "select k2, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5)
					 + " and f3 <= " + (mTableRows - 7);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 0, ID);
			
			// 2.7  k2, f1, f3
			lSql   = "select k2, f1, f3 from  " + sTableName + " where f3 in ( 1,2,3,4,5)";
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 5, ID);
			
			/*
			 * Conditions on k1 selecting k2, range condition on B21 expected.
			 */
			ID = IDD + "-5";
			
			// 3.1 k1 = ... 
			lSql   = "select k2, f1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1  * mDiffString, ID);
			
			lSql   = "select k2, f1, f3 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1  * mDiffString, ID);
			
			// 3.2 k1 >= ... 
			lSql   = "select k2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 3);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			// k1 >= mDiffInteger - 3 covers the three highest k1 values, giving 3 * mDiffString
			// rows.
			executePreparedStep(lSql, mMainExplainObject, 3  * mDiffString, ID);
			
			// 3.3 k1 >= ... and k1 >= 
			lSql   = "select k2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 3)
					 + " and k1 >= " + (mDiffInteger - 2);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			// Two lower bounds: only mDiffInteger - 2 and mDiffInteger - 1 remain, giving 2 *
			// mDiffString rows.
			executePreparedStep(lSql, mMainExplainObject, 2  * mDiffString, ID);
			
			// 3.4 k1 >= ... and k1 <= 
			lSql   = "select k2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 3)
					 + " and k1 <= " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 3  * mDiffString, ID);
			
			// 3.5 k1 >= ... and k1 <=
			lSql   = "select k2, f1, f3 from  " + sTableName + " where k1 >= " + (mTableRows - 2)
					 + " and k1 <= " + (mTableRows - 3);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			// The lower bound is above the upper bound, so no row can match.
			executePreparedStep(lSql, mMainExplainObject, 0, ID);
			
			// 3.6 k1 in ...
			{
				// number of key values 0..2 that exist for k1
				int diffInteger2 = 0; 

				// The IN list may only name k1 values that exist, that is 0 to mDiffInteger - 1.
				// For mDiffInteger 0 there is none, lSql stays null and the step is skipped. Any
				// value not listed gets the three-value list.
				switch (mDiffInteger)
				{
				case 0:
					lSql        = null;
					diffInteger2 = 0;
					break;

				case 1:
					lSql        = "select k2, f1, f3 from  " + sTableName + " where k1 in ( 0 )";
					diffInteger2 = 1;
					break;
					
				case 2:
					lSql        = "select k2, f1, f3 from  " + sTableName + " where k1 in ( 0, 1 )";
					diffInteger2 = 2;
					break;
					
				default:
					lSql        = "select k2, f1, f3 from  " + sTableName + " where k1 in ( 0, 1, 2 )";
					diffInteger2 = 3;
					break;
				}

				// Guards the null lSql left by case 0.
				if (diffInteger2 > 0)
				{
					mMainExplainObject.clear();
					mMainExplainObject.addTable(sTableName);
					mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
					mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
					mMainExplainObject.add();
					executePreparedStep(lSql, mMainExplainObject, diffInteger2 * mDiffString, ID);
				}
			}
			
			/*
			 * Conditions on k1 selecting f2, explain checked with error type 'W'.
			 */
			ID = IDD + "-6";
			
			// 3.1 k1 = ...
			lSql   = "select f2, f1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", false, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1  * mDiffString, ID, 'W');
			
			// 3.1.2 k1 = ...
			lSql   = "select f2, f1, f3 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", false, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1  * mDiffString, ID, 'W');
			
			// 3.2 k1 >= ... 
			lSql   = "select f2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", false, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			// Only the highest k1 value, mDiffInteger - 1, qualifies.
			executePreparedStep(lSql, mMainExplainObject, 1  * mDiffString, ID, 'W');
			
			// 3.3 k1 >= ... and k1 >=
			lSql   = "select f2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 3)
					 + " and k1 >= " + (mDiffInteger - 2);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", false, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2  * mDiffString, ID, 'W');
			
			// 3.4 k1 >= ... and k1 <=
			lSql   = "select f2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 3)
					 + " and k1 <= " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			// For this range, and for the IN list below, B20 is expected with no used index
			// column, while the other steps of this group expect B21 on K1.
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", false, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 3  * mDiffString, ID, 'W');
			
			// 3.5 k1 >= ... and k1 <=
			lSql   = "select f2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 1)
					 + " and k1 <= " + (mDiffInteger - 3);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", false, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			// Empty range: mDiffInteger - 1 is greater than mDiffInteger - 3.
			executePreparedStep(lSql, mMainExplainObject, 0, ID, 'W');
			
			// 3.6 k1 in ...
			{
				// number of key values 0..2 that exist for k1
				int diffInteger2 = 0; 

				switch (mDiffInteger)
				{
				case 0:
					lSql        = null;
					diffInteger2 = 0;
					break;

				case 1:
					lSql        = "select f2, f1, f3 from  " + sTableName + " where k1 in ( 0 )";
					diffInteger2 = 1;
					break;
					
				case 2:
					lSql        = "select f2, f1, f3 from  " + sTableName + " where k1 in ( 0, 1 )";
					diffInteger2 = 2;
					break;
					
				default:
					lSql        = "select f2, f1, f3 from  " + sTableName + " where k1 in ( 0, 1, 2 )";
					diffInteger2 = 3;
					break;
				}

				if (diffInteger2 > 0)
				{
					mMainExplainObject.clear();
					mMainExplainObject.addTable(sTableName);
					mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", false, false, false, false);
					mMainExplainObject.add();
					executePreparedStep(lSql, mMainExplainObject, diffInteger2 * mDiffString, ID, 'W');
				}
			}

			// end of block
 		}
		finally
		{
			// Runs even when a step throws. Setting the flag to false leaves B20 and B21 in place
			// after the block.
			if (mDropIndexesAfterBlockFinished == true)
			{
				sTable.dropIndex("B20", false);
				sTable.dropIndex("B21", false);
			}
		}
	}
}
