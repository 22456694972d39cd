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
 * Optimizer tests on one table. Each block builds indexes, updates statistics, states the strategy
 * and index that explain must show, and runs the statement with the row count it is expected to
 * return.
 */
public class SingleTableV74 extends TestCase {
	/**
	 * Shared by all instances. Both fields must be set before any block runs, because the blocks
	 * call methods on sTable and build their SQL from sTableName.
	 */
	private static String sTableName = null;
	private static Table sTable;
	/** Integer value for the Unique-Test-Column */
	private int mDiffInteger = 0;
	/** String value for the Unique-Test-String */
	private int mDiffString = 0;
	/** Number of rows within the Test-Table */
	private int mTableRows = 0;
	/** TestStatement for updating statistics values */
	private TestStatement mHelpStatement = null;
	/** My Main ExplainObject Instance */
	private ExplainObject mMainExplainObject = new ExplainObject();
	/**
	 * When true, each block's finally drops every index that block may have created.
	 */
	private boolean mDropIndexesAfterBlockFinished = true;
	
	/** Multiple and Single Index selection with Equivalence and Range-Condition. */
	public void block_2() throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException {
		
		// Variable initialisation
		String IDD = "Block_002";
		String ID = "Block_002";
		String lSql = null;
		
		try {

			/************************** Table-Index-K1 ****************************/
			
			// Test the 3 varieties of Indexes on ColumnK1
			for (int x=0; x < 3; x++) {
				
				// Gives each pass its own message ID, e.g. "Block_002-1-0" to "Block_002-1-2".
				ID = IDD + "-" + "1" + "-" + x;
				
				if (x == 0) {
					sTable.dropIndex("b20", false);
					sTable.createIndex("b20", new String[] {"k1"}, false, mHelpStatement);
					addMessage(ID, 'I', "Single Index on K1");
				}
				
				if (x == 1) {
					sTable.dropIndex("b21", false);
					// B21 also starts with k1, but the expectations below still name B20. This
					// variant checks that the single-column index wins over the multi-column one.
					sTable.createIndex("b21", new String[] {"k1","k2","f4"}, true, mHelpStatement);
					addMessage(ID, 'I', "Single Index on K1; Multiple Index on K1, K2");
				} 
				
				if (x == 2) {
					// Leaves B20 alone again, so the last pass checks that the plans are unchanged
					// after B21 is gone.
					sTable.dropIndex("b21");
					addMessage(ID, 'I', "Single Index on K1");
				}
			
				// update statistics for the Table
				sTable.updateStatistics(mHelpStatement);

				// I: full index scan (select k1 ...)
				lSql = "select k1 from " + sTableName;
				
				// The explain object is reused, so it is cleared first. Otherwise the strategy
				// from the previous statement would carry over into this expectation.
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);
				
				// II: equal condition for index (select k1 from table where k1 = mDiffInteger - 1)
				lSql = "select k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B20", true, false, false, false);
				mMainExplainObject.add();
				
				// The expected counts treat k1 as having mDiffString rows per value, with
				// mDiffInteger - 1 as the top value. With mDiffInteger = 10 and mDiffString = 5,
				// "k1 = 9" expects 5 rows.
				executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

				// III: range condition for index (select k1 from table where k1 >= mDiffInteger - 2)
				lSql = "select k1 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
				mMainExplainObject.add();
				
				// ">= mDiffInteger - 2" covers the top two k1 values, so it expects twice the
				// equality count. With the numbers above, "k1 >= 8" expects 10 rows.
				executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
				
				// IV: range condition for index (select k1 from table where k1 >= mDiffInteger - 2 AND k1 <= mDiffInteger - 1)
				lSql = "select k1 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2) + " and k1 <= " + (mDiffInteger - 1);

				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
				mMainExplainObject.add();
				
				// Same range as III, written as two bounds. The same index and row count are
				// expected.
				executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
				
				// V: range condition (select k1 from table where k1 between mDiffInteger - 2 and mDiffInteger - 1)
				lSql = "select k1 from  " + sTableName + " where k1 between " + (mDiffInteger - 2) + " and " + (mDiffInteger - 1);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
				mMainExplainObject.add();
				
				// BETWEEN is inclusive, so it matches the two-bound form in IV.
				executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
			}
			
			// Recreate index B20 on K2 and the F columns
			sTable.dropIndex("B20", false);
			// B20 now leads with k2, so in the K2 loop it competes with C20. The expectations
			// there still name C20.
			sTable.createIndex("B20", new String[] {"k2", "f0", "f1", "f2", "f3", "f4", "f5", "f6"}, false, mHelpStatement);
			
			/************************************************************
			 * The following phases of the testing block represent the  *
			 * same functionality as the previous ones, but:            *
			 * - K2 is used as key attribute in the index columns.      *
			 * - K1 is handled as pure column attribute or as part of   *
			 *   a multiple index.                                      *
			 ************************************************************/
		
			// Test the 3 varieties of Indexes on ColumnK2
			for (int x=0; x < 3; x++) {
				
				ID = IDD + "-" + "2" + "-" + x;
				
				if (x == 0) {
					sTable.dropIndex("c20", false);
					sTable.createIndex("c20", new String[] {"k2"}, false, mHelpStatement);
					addMessage(ID, 'I', "Single Index on K2");
				}
				
				if (x == 1) {
					sTable.dropIndex("c21", false);
					sTable.createIndex("c21", new String[] {"k2","k1","f4"}, true, mHelpStatement);
					addMessage(ID, 'I', "Single Index on K2; Multiple Index on K2, K1");
				} 
				
				if (x == 2) {
					sTable.dropIndex("c21");
					addMessage(ID, 'I', "Single Index on K2");
				}
			
				// update statistics for the Table
				sTable.updateStatistics(mHelpStatement);

				// I: full index scan (select k2 ...)
				lSql = "select k2 from " + sTableName;
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("INDEX SCAN", "C20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

				// II: equal condition for index (select k2 from table where k2 = mDiffString - 1)
				lSql = "select k2 from  " + sTableName + " where k2 = " + buildK2((mDiffString - 1));
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "C20", true, false, false, false);
				mMainExplainObject.add();
				
				// For k2 the roles swap: each buildK2 value is expected to have mDiffInteger rows,
				// and there are mDiffString distinct values.
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

				// III: range condition for index (select k2 from table where k2 >= mDiffString - 2)
				lSql = "select k2 from  " + sTableName + " where k2 >= " + buildK2(mDiffString - 2);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "C20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);

				// IV: range condition for index (select k2 from table where k2 >= mDiffString - 2 AND k2 <= mDiffString - 1)
				lSql = "select k2 from  " + sTableName + " where k2 >= " + buildK2(mDiffString - 2) + " and k2 <= " + buildK2((mDiffString - 1));

				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "C20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);

				// V: range condition (select k2 from table where k2 between mDiffString - 2 and mDiffString - 1)
				lSql = "select k2 from  " + sTableName + " where k2 between " + buildK2(mDiffString - 2) + " and " + buildK2(mDiffString - 1);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "C20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);
			}
		} finally {
			// Runs even when a step throws, so later blocks start without this block's indexes.
			// Clearing the flag keeps them in place for inspection.
			if (mDropIndexesAfterBlockFinished) {
				sTable.dropIndex("b20", false);
				sTable.dropIndex("b21", false);
				sTable.dropIndex("c20", false);
				sTable.dropIndex("c21", false);				
			}
		}
		
	}
	
	/** Like block_2, but selecting another column than the one in the condition: Equivalence and Range-Condition. */
	public void block_3() throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException {
		
		// variable initialisation
		String ID = "Block_003";
		// Base for the per-pass IDs. ID itself is overwritten in each loop.
		String IDD = "Block_003";
		String lStrat1 = null;
		String lStrat2 = null;
		String lSql = null;
		
		try {	
			
			// Indexes on column K1
			for (int x=0; x < 2; x++) {
				
				ID = IDD + "-" + "1" + "-" + x;
				
				if (x == 0) {
					sTable.dropIndex("b20", false);
					sTable.createIndex("b20", new String[] {"k1"}, false, mHelpStatement);

					// Both variants set the same pair of strategies, so the expected plan does not
					// depend on x. Only the competing index changes.
					lStrat1 = "EQUAL CONDITION FOR INDEX";
					lStrat2 = "RANGE CONDITION FOR INDEX";
					addMessage(ID, 'I', "Single Index on K1");
				}
				
				if (x == 1) {
					sTable.dropIndex("b21", false);
					// Here k1 is the second column of B21, not the first, so B20 stays the
					// expected index.
					sTable.createIndex("b21", new String[] {"k2","k1","f4"}, true, mHelpStatement);
					
					lStrat1 = "EQUAL CONDITION FOR INDEX";
					lStrat2 = "RANGE CONDITION FOR INDEX";
					addMessage(ID, 'I', "Single Index on K1; Multiple Index on K2, K1");
				}
				
				sTable.updateStatistics(mHelpStatement);
				
				// I: equal condition for index (select k2 from  (where) k1 = mDiffInteger - 1)
				lSql = "select k2 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat1, "B20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);
				
				// II: range condition for index (select k2 from  (where) k1 >= mDiffInteger - 2)
				lSql = "select k2 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat2, "B20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
				
				// III: range condition for index (select k2 from  (where) k1 >= mDiffInteger - 2 and k1 <= mDiffInteger - 1)
				lSql = "select k2 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2) + " and k1 <= " + (mDiffInteger - 1);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat2, "B20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
				
				// IV: range condition for index (select k2 from  (where) k1 between mDiffInteger - 2 and mDiffInteger - 1)
				lSql = "select k2 from  " + sTableName + " where k1 between " + (mDiffInteger - 2) + " and " + (mDiffInteger - 1);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat2, "B20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
				
			}
			
			// B22 covers both the condition column k1 and the selected column f2. It is added
			// while B20 and B21 still exist.
			sTable.dropIndex("b22", false);
			sTable.createIndex("b22", new String[] {"k1","f2"}, true, mHelpStatement);

			// Uses the ID left by the last loop pass, "Block_003-1-1".
			addMessage(ID, 'I', "Single Index on K1; Multiple Index on K1, F2 and on K2, K1");
			
			sTable.updateStatistics(mHelpStatement);
			
			// I: equal condition for index (select f2 from  (where) k1 = mDiffInteger - 1)
			lSql = "select f2 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);

			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			// Even the equality is expected to appear as a range condition on B22, with K1
			// reported as the used index column.
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B22", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			
			executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);
			
			// II: range condition for index (select f2 from  (where) k1 >= mDiffInteger - 2)
			lSql = "select f2 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2);
			
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B22", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			
			executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
			
			// III: range condition for index (select f2 from  (where) k1 >= mDiffInteger - 2 and k1 <= mDiffInteger - 1)
			lSql = "select f2 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2) + " and k1 <= " + (mDiffInteger - 1);
			
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B22", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			
			executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
			
			// IV: range condition for index (select f2 from  (where) k1 between mDiffInteger - 2 and mDiffInteger - 1)
			lSql = "select f2 from  " + sTableName + " where k1 between " + (mDiffInteger - 2) + " and " + (mDiffInteger - 1);
			
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B22", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			
			executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
			
			// The B indexes are dropped before the K2 phase. B21 leads with k2 and could otherwise
			// compete with C20.
			sTable.dropIndex("b20", false);
			sTable.dropIndex("b21", false);
			sTable.dropIndex("b22", false);
			
			for (int x=0; x < 2; x++) {
				
				ID = IDD + "-" + "2" + "-" + x;
				
				if (x == 0) {
					sTable.dropIndex("c20", false);
					sTable.createIndex("c20", new String[] {"k2"}, false, mHelpStatement);

					lStrat1 = "EQUAL CONDITION FOR INDEX";
					lStrat2 = "RANGE CONDITION FOR INDEX";
					addMessage(ID, 'I', "Single Index on K2");
				}
				
				if (x == 1) {
					sTable.dropIndex("c21", false);
					// Here k2 is the second column of C21, so C20 stays the expected index.
					sTable.createIndex("c21", new String[] {"k1","k2","f4"}, true, mHelpStatement);
					
					lStrat1 = "EQUAL CONDITION FOR INDEX";
					lStrat2 = "RANGE CONDITION FOR INDEX";
					addMessage(ID, 'I', "Single Index on K2; Multiple Index on K2, K1");
				}
				
				sTable.updateStatistics(mHelpStatement);
				
				// I: equal condition for index (select k1 from  (where) k2 = mDiffString - 1)
				lSql = "select k1 from  " + sTableName + " where k2 = " + buildK2(mDiffString - 1);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat1, "C20", true, false, false, false);
				mMainExplainObject.add();
				
				// Equality on one k2 value expects mDiffInteger rows. The range forms below cover
				// two values and expect twice as many.
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);
				
				// II: range condition for index (select k1 from  (where) k2 >= mDiffString - 2)
				lSql = "select k1 from  " + sTableName + " where k2 >= " + buildK2(mDiffString - 2);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat2, "C20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);
				
				// III: range condition for index (select k1 from  (where) k2 >= mDiffString - 2 and k2 <= mDiffString - 1)
				lSql = "select k1 from  " + sTableName + " where k2 >= " + buildK2(mDiffString - 2) + " and k2 <= " + buildK2(mDiffString - 1);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat2, "C20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);
				
				// IV: range condition for index (select k1 from  (where) k2 between mDiffString - 2 and mDiffString - 1)
				lSql = "select k1 from  " + sTableName + " where k2 between " + buildK2(mDiffString - 2) + " and " + buildK2(mDiffString - 1);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat2, "C20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);
			}
			
			sTable.dropIndex("c22", false);
			// C22 covers the condition column k2 and the selected column f1, mirroring B22 in the
			// K1 phase.
			sTable.createIndex("c22", new String[] {"k2","f1"}, true, mHelpStatement);

			addMessage(ID, 'I', "Single Index on K2; Multiple Index on K2, K1 and on K1, K2");
			
			sTable.updateStatistics(mHelpStatement);
			
			// I: equal condition for index (select f1 from  (where) k2 = mDiffString - 1)
			lSql = "select f1 from  " + sTableName + " where k2 = " + buildK2(mDiffString - 1);
			
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			// As with B22, the equality is expected as a range condition on C22, with K2 as the
			// used index column.
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "C22", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
			mMainExplainObject.add();
			
			executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);
			
			// II: range condition for index (select f1 from  (where) k2 >= mDiffString - 2)
			lSql = "select f1 from  " + sTableName + " where k2 >= " + buildK2(mDiffString - 2);
			
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "C22", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
			mMainExplainObject.add();
			
			executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);
			
			// III: range condition for index (select f1 from  (where) k2 >= mDiffString - 2 and k2 <= mDiffString - 1)
			lSql = "select f1 from  " + sTableName + " where k2 >= " + buildK2(mDiffString - 2) + " and k2 <= " + buildK2(mDiffString - 1);
			
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "C22", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
			mMainExplainObject.add();
			
			executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);
			
			// IV: range condition for index (select f1 from  (where) k2 between mDiffString - 2 and mDiffString - 1)
			lSql = "select f1 from  " + sTableName + " where k2 between " + buildK2(mDiffString - 2) + " and " + buildK2(mDiffString - 1);
			
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "C22", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
			mMainExplainObject.add();
			
			executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);
		} finally {
			// Covers every index this block can create, including B22 and C22. The finally block
			// of block_2 covers none of these two.
			if (mDropIndexesAfterBlockFinished) {
				sTable.dropIndex("b20", false);
				sTable.dropIndex("b21", false);
				sTable.dropIndex("b22", false);
				sTable.dropIndex("c20", false);
				sTable.dropIndex("c21", false);				
				sTable.dropIndex("c22", false);				
			}
		}
		
	}
	
}
