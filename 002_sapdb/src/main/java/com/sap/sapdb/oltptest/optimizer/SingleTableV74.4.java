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
 * Each block builds indexes on the shared test table and checks the optimizer's EXPLAIN strategy
 * and the result row count for each query.
 */
public class SingleTableV74 extends TestCase {

	// -----------
	// members
	// -----------

	private static String sTableName = null;			//name des OPT-Testtables
	/**
	 * This table is static, so it is shared by every instance and every block.
	 */
	private static Table sTable;					//Testtable

	/**
	 * The queries use values down to mDiffInteger-5, so the expected counts assume at least that
	 * many distinct integers.
	 */
	private int mDiffInteger = 0;					//Anzahl Integer-Einträge
	/**
	 * The queries use values down to mDiffString-5 via buildK2.
	 */
	private int mDiffString  = 0;					//Anzahl String-Einträge
	/**
	 * This is the row count expected from an unrestricted select.
	 */
	private int mTableRows   = 0;					//Anzahl Zeileneinträge in der Testtabelle

	/**
	 * This statement is passed to every index creation and statistics update.
	 */
	private TestStatement  		mHelpStatement = null;

	private TestStatement 		mFinallyStatement = null;					//wird im finally benoetigt
	private ExplainObject 		mMainExplainObject = new ExplainObject();	//EXPLAIN Objekt
	private boolean 			mDropIndexesAfterBlockFinished = true;

	// --------------------------
	// eigene Methoden
	// --------------------------

	public void block_5()  throws
									SQLException,
									TestCaseException,
									ExplainException,
									TestStatementMonitorException{

        // IDD is the block base; ID gets a "-1" or "-2" suffix to group the steps of each index
        // setup.
        String ID  = "Block_005";
        String IDD = "Block_005";

		String lSql         = null;

		try{ // wegen finally
					//--------------------------------------
					//nur 1  Index ueber k1 D
					//--------------------------------------
					sTable.dropIndex("b20", false);
					sTable.createIndex("b20", new String[] {"k1 desc, k2 desc"}, true, mHelpStatement);
					// Statistics are refreshed after the index change so the following EXPLAIN
					// checks run against the new index set.
					sTable.updateStatistics(mHelpStatement);
		// Test
					//--------------------------------------

					ID  = IDD + "-1";
					//SELECT : implizites order by k1
						lSql = "select k1 from " + sTableName;
						// Every step rebuilds the shared expectation object in the same order:
						// clear, addTable, addStrategy, add. Only then is it passed to
						// executePreparedStep.
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
						mMainExplainObject.add();
						// An unrestricted select expects every row of the test table.
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

					//SELECT mit ORDER
						lSql = "select k1 from  " + sTableName+
							   " order by k1 desc";
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

					//SELECT : implizites order by k1,k2
						lSql = "select k1, k2 from " + sTableName;
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

					//SELECT mit ORDER
						lSql = "select k1, k2 from  " + sTableName+
							   " order by k1 desc";
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

					//SELECT mit ORDER
						lSql = "select k1, k2 from  " + sTableName+
							" order by k1 desc, k2 desc";
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

					//SELECT : implizites order by k1,k2
						lSql = "select k2, k1 from " + sTableName;
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

					//SELECT mit ORDER
						lSql = "select k2, k1 from  " + sTableName+
							   " order by k1 desc";
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

					//SELECT mit ORDER
						lSql = "select k2, k1 from  " + sTableName+
							" order by k1 desc, k2 desc";
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

				// sortieren abweichend von der Indexreihenfolge

					//SELECT mit ORDER
						lSql = "select k1, k2 from  " + sTableName+
							" order by k2 desc, k1 desc";
						// The sort order differs from the index order, yet the step still expects
						// an INDEX SCAN on B20.
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

					//SELECT mit ORDER
						lSql = "select k1, k2 from  " + sTableName+
							" order by k1 desc, k2 asc";
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

				// select ueber nicht indizierte felder
					//SELECT mit ORDER
						lSql = "select k1, k2, f1 from  " + sTableName+
							   " order by k1 desc";
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						// The first strategy flag is false here, while every step that selects
						// only k1 and k2 passes true. Selecting f1 switches it.
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", false, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

		//NEW Test
					//--------------------------------------
					//zusaetzlich Index ueber k2 A
					//--------------------------------------
					sTable.dropIndex("b21", false);
					// B20 is not dropped here, so B20 and B21 both exist for the following steps.
					sTable.createIndex("b21", new String[] {"k2 asc, k1 asc"}, true, mHelpStatement);
					sTable.updateStatistics(mHelpStatement);
					//--------------------------------------

					ID  = IDD + "-2";
					//SELECT mit ORDER
						lSql = "select k2 from  " + sTableName+
							   " order by k2 asc";
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

					//SELECT mit ORDER
						lSql = "select k2, k1 from  " + sTableName+
							   " order by k2 asc";
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

					//SELECT mit ORDER
						lSql = "select k2, k1 from  " + sTableName+
							" order by k2 asc, k1 asc";
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

				// select ueber nicht indizierte felder
					//SELECT mit ORDER
						lSql = "select k2, k1, f2, f1 from  " + sTableName+
							" order by k2 asc, k1 asc";
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						// Selecting f2 and f1 switches the first flag to false, as at the f1 step
						// for B20.
						mMainExplainObject.addStrategy("INDEX SCAN", "B21", false, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

		} finally {
					// When the flag is false, the indexes stay in place after the block.
					if(this.mDropIndexesAfterBlockFinished) {
						sTable.dropIndex("b20", false);
						sTable.dropIndex("b21", false);
					}
		}
	}

	public void block_6()  throws
									SQLException,
									TestCaseException,
									ExplainException,
									TestStatementMonitorException{

        // IDD is the block base; ID gets a "-1" suffix for the steps below.
        String ID  = "Block_006";
        String IDD = "Block_006";

		String lSql         = null;

		try { // wegen finally
					//-----------------------------------------
					// alle bereits vorhandenen Indexe loeschen
					//-----------------------------------------
					sTable.dropIndex("b20", false);
					sTable.dropIndex("b21", false);
					sTable.dropIndex("b22", false);

					//--------------------------------------
					//nur 3  Index ueber k2 A, k1 D , UNQ
					//--------------------------------------
					sTable.createIndex("b20", new String[] {"k2 asc, k1 desc"}, true, mHelpStatement);
					// B21 covers k1 desc only and is the one index here created with false.
					sTable.createIndex("b21", new String[] {"k1 desc"}, false, mHelpStatement);
					// B22 repeats B20's columns and adds f1 and f2.
					sTable.createIndex("b22", new String[] {"k2 asc, k1 desc, f1, f2"}, true, mHelpStatement);
					sTable.updateStatistics(mHelpStatement);
		// Test

					ID  = IDD + "-1";
					//---------------------------------------------------------------------------------------------------
					// Select auf indizierte Felder , WHERE enthaelt k2 A , k1 D
					//---------------------------------------------------------------------------------------------------
						lSql = "select k1, k2 from  " + sTableName+
							" where k1 = "+ (mDiffInteger-2) +
							" and k2 = "+ buildK2( mDiffString-2) ;
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B20", true, false, false, false);
						// The used index columns are listed in B20's column order, K2 then K1, not
						// in the order of the WHERE clause.
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
						mMainExplainObject.add();
						// Exactly one row is expected for this k1 and k2 pair.
						this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

					//---------------------------------------------------------------------------------------------------
						lSql = "select k1, k2 from  " + sTableName+
							" where k1 = "+ (mDiffInteger-2) +
							" and k2 = "+ buildK2( mDiffString+2) ;
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B20", true, false, false, false);
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
						mMainExplainObject.add();
						// k2 built from mDiffString+2 is expected to match no row.
						this.executePreparedStep(lSql, mMainExplainObject, 0, ID);
					//---------------------------------------------------------------------------------------------------
						lSql = "select k1, k2 from  " + sTableName+
							" where k1 >= "+ (mDiffInteger-5) + " and k1 < " + (mDiffInteger-3) +
							" and k2 = "+ buildK2( mDiffString-2) ;
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
						mMainExplainObject.add();
						// The half-open range [mDiffInteger-5, mDiffInteger-3) holds two k1
						// values. For example, mDiffInteger = 10 matches k1 5 and 6, so the step
						// expects 2 rows.
						this.executePreparedStep(lSql, mMainExplainObject, 2, ID);
					//---------------------------------------------------------------------------------------------------
						lSql = "select k1, k2 from  " + sTableName+
							" where k2 >= "+ buildK2( mDiffString-5) + " and k2 < " + buildK2(mDiffString-3);
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
						// Only K2 is listed because k1 is not restricted in this query.
						mMainExplainObject.add();
						// The range covers the two k2 values built from mDiffString-5 and
						// mDiffString-4, and the expected count is mDiffInteger rows per k2 value.
						// For example, mDiffInteger = 10 expects 20 rows.
						this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);
					//---------------------------------------------------------------------------------------------------
							lSql = "select k1, k2, f1 from  " + sTableName+
								" where k1 = "+ (mDiffInteger-2) +
								" and k2 = "+ buildK2( mDiffString-2) ;
							mMainExplainObject.clear();
							mMainExplainObject.addTable(sTableName);
							// With f1 selected, B22 is the expected index. Only its first two
							// columns, k2 and k1, are bound, and the step expects RANGE CONDITION
							// rather than the EQUAL CONDITION used for B20.
							mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B22", true, false, false, false);
							mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
							mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
							mMainExplainObject.add();
							this.executePreparedStep(lSql, mMainExplainObject, 1, ID);
						//---------------------------------------------------------------------------------------------------
							lSql = "select k1, k2, f1 from  " + sTableName+
								" where k1 = "+ (mDiffInteger-2) +
								" and k2 = "+ buildK2( mDiffString+2) ;
							mMainExplainObject.clear();
							mMainExplainObject.addTable(sTableName);
							mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B22", true, false, false, false);
							mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
							mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
							mMainExplainObject.add();
							this.executePreparedStep(lSql, mMainExplainObject, 0, ID);

					//---------------------------------------------------------------------------------------------------
							lSql = "select k1, k2, f1 from  " + sTableName+
								" where k1 >= "+ (mDiffInteger-5) + " and k1 < " + (mDiffInteger-3) +
								" and k2 = "+ buildK2( mDiffString-2) ;
							mMainExplainObject.clear();
							mMainExplainObject.addTable(sTableName);
							mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B22", true, false, false, false);
							mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
							mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
							mMainExplainObject.add();
							this.executePreparedStep(lSql, mMainExplainObject, 2, ID);
						//---------------------------------------------------------------------------------------------------
							lSql = "select k1, k2, f1 from  " + sTableName+
								" where k2 >= "+ buildK2( mDiffString-5) + " and k2 < " + buildK2(mDiffString-3);
							mMainExplainObject.clear();
							mMainExplainObject.addTable(sTableName);
							mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B22", true, false, false, false);
							mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
							mMainExplainObject.add();
							this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);

		} finally {
					if(this.mDropIndexesAfterBlockFinished) {
						sTable.dropIndex("b20", false);
						sTable.dropIndex("b21", false);
						sTable.dropIndex("b22", false);
						// The commit goes through mFinallyStatement and only runs when the indexes
						// were dropped.
						this.mFinallyStatement.executeUpdate("commit");
					}
		}
	}

}
