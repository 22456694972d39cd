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
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Iterator;

/**
 * The expected row counts in the blocks rely on one data layout. Each k1 value occurs in
 * mDiffString rows. Each k2 or f2 value occurs in mDiffInteger rows. A given k1/k2 or k1/f2 pair
 * occurs once. Every row carries the k0 value from buildK0().
 */
public class SingleTableV74 extends TestCase {

    private static String sUser = null;

    private static String sTableName = null;

    private static String sPassword = null;

    private static Table sTable;
    
    private static String sValueK0 = null;

    private static String sValueFx = null;

    private static String sValueK2 = "String-";
    
    private int mMaxNoOfVirtualReads = 0;

    private long mMaxRuntime = Long.MAX_VALUE;

    private int mDiffInteger = 0;

    private int mDiffString = 0;

    private int mTableRows = 0;

    private Connection mMainConnection = null;

    private TestPreparedStatement mMainPreparedStatement = null;

    private TestStatement mHelpStatement = null;

    private TestStatement mFinallyStatement = null;

    private TestStatementMonitor mMainMonitor = null;

    private ExplainObject mMainExplainObject = new ExplainObject();

    private boolean mDropIndexesAfterBlockFinished = true;

    private TestStatementMonitor mAlternativeMonitor = null;

    /**
     * The "#####" pattern alone prints no leading zeros; the minimum of five digits set below pads
     * with zeros, so 42 is formatted as "00042".
     */
    private static final DecimalFormat K2_FORMAT = new DecimalFormat("#####");

    private String mMethodName = null;

    /**
     * Semicolon-separated list of block numbers.
     */
    private static final String DEFAULT_BLOCK_SEQUENCE = "1;2;3;4;5;6;7;8;9;10";
    
    static {
    	// This runs once when the class loads, before any block can format a k2 value.
    	K2_FORMAT.setMinimumIntegerDigits(5);
    }
    
    public SingleTableV74() throws SQLException, TestDatabaseException {
    }

    /**
     * Adds a 'W' warning that shows both explain plans one after the other, so the optimizer's
     * choice can be compared with the alternative that needed a different number of virtual reads.
     */
    private void addAlternativeStrategieMessage(TestPreparedStatement pOriginalStmt, int pOriginalReads,
            TestPreparedStatement pAlternativelStmt, int pAlternativeReads)
            {

        StringBuffer ls1 = new StringBuffer();
        ls1
                .append("Alternative strategie needs "
                        + pAlternativeReads
                        + " virtual reads. Optimizer strat. needs "
                        + pOriginalReads + " virtual reads");
        ls1.append("\n Optimizer strategie: \n");

        // iteratorPretty may return null here, so each plan is appended only when an iterator
        // exists.
        Iterator it =  pOriginalStmt.getExplainObject().iteratorPretty();
        if(it != null) {
	        while (it.hasNext()) {
	            ls1.append(it.next());
	        }
        }
        ls1.append("\n Alternative strategie: \n");
        it = null;
        it =  pAlternativelStmt.getExplainObject().iteratorPretty();
        if(it != null) {
	        while (it.hasNext()) {
	            ls1.append(it.next());
	        }
        }
        // The message is filed under the original statement's SQL, not the alternative's.
        addMessage(getStep(), 'W', ls1.toString(),
                pOriginalStmt.getSqlString());

    }

   

    
    /* -----------------------
     * Block 1 - scans and conditions on the key columns k0, k1, k2
     * -----------------------
     */     
    public void block_1()
            throws SQLException, TestCaseException, ExplainException,
            TestStatementMonitorException {

        String ID = "Block_001";
        String lSql = "select k0 from  " + sTableName;

        // scan with k0
        mMainExplainObject.clear();
        // Each step resets the shared explain object before listing its expected plan, so no rows
        // carry over from the previous query. add() closes the expected row.
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

        lSql = "select k1 from  " + sTableName;

        // scan with k1
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

        lSql = "select k2 from " + sTableName;

        // scan with k2
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

        lSql = "select k1 from  " + sTableName + " where k1 = "
                + (mDiffInteger - 1);

        // k1 alone is not a leading key column, so a scan is expected even though only mDiffString
        // rows match.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

        // range strategy on the leading key columns
        lSql = "select k1 from  " + sTableName + " where k0 = " + buildK0()
                + " and k1 = " + (mDiffInteger - 1);

        // Equality on k0 and k1 together lets the key range be used. All rows share k0, so the
        // count stays mDiffString.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Range Condition For Key Column");
        mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
        mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);
       
        // table scan with equal terms for k1 without index
        lSql = "select k1 from  " + sTableName + "  where k0 = " + buildK0()
                + " or k1 = " + (mDiffInteger - 1);

        // One or-term on k0 matches every row, so the whole table is returned by a scan.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

        // scan with k2 and equal condition
        lSql = "select k2 from  " + sTableName + " where k2 = "
                + buildK2(mDiffString - 1);

        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

        // scan with k2 and equal condition K1
        lSql = "select k2 from  " + sTableName + " where k1 = "
                + (mDiffInteger - 1) + " and k2 = " + buildK2(mDiffString - 1);

        // Without k0 the key cannot be used, even though the k1/k2 pair selects exactly one row.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, 1, ID);

        lSql = "select k2 from  " + sTableName + " where k0 = " + buildK0()
                + " and k1 = " + (mDiffInteger - 1) + " and k2 = "
                + buildK2(mDiffString - 1);

        // Equality on all three key columns becomes an equal condition on the full key.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Equal Condition For Key Column");
        mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
        mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
        mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, 1, ID);

        // table scan with equal terms for k1 without index
        lSql = "select k2 from  " + sTableName + " where k0 = " + buildK0()
                + " or k1 = " + (mDiffInteger - 1) + " or k2 = "
                + buildK2(mDiffString - 1);

        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);
        
        // TableScan
        lSql = "select k2 from  " + sTableName + " where k0 = " + buildK0()
        + " and k1 = " + (mDiffInteger - 1) + " or k2 = "
        + buildK2(mDiffString - 1);

        // "and" binds tighter than "or". The k0/k1 part gives mDiffString rows and the k2 term
        // gives mDiffInteger rows, with one row in both. With 10 and 20 that is 10 + 20 - 1 = 29.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, mDiffInteger + mDiffString -1, ID);
    }

    
   /*
    * block10 - test for multiple strategies for or-criteria
    */
    
    public void block_10()
            throws SQLException, TestCaseException, ExplainException,
            TestStatementMonitorException {

        String lSql = null;
		String ID = "Block_010";
		String IDD = "Block_010";
        
        try {
            // Any existing b20 is dropped first, so the index is always rebuilt with the column
            // list below. Statistics are refreshed afterwards so the optimizer takes the new index
            // into account.
            sTable.dropIndex("b20", false);
            sTable.createIndex("b20", new String[]{"k1, f2, f3"}, true, mHelpStatement);
        	sTable.updateStatistics(mHelpStatement);
        	
        	ID = IDD + "-1";
        	
        	lSql = "select * from  " + sTableName + " where k1 = "
                                            + (mDiffInteger - 4) + " or " + " k1 = "
                                            + (mDiffInteger - 3);

	        mMainExplainObject.clear();
	        mMainExplainObject.addTable(this.sTableName);
	        // Each k1 or-term gets its own range on b20, so the same strategy pair is expected
	        // twice. Each of the two values yields mDiffString rows.
	        mMainExplainObject.addStrategy("Different strategies for or-terms");
	        mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");            
	        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
	        
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
	        
	        mMainExplainObject.add();
	        executePreparedStep(lSql, mMainExplainObject, 2*mDiffString,ID);
	        
	        lSql = "select * from  " + sTableName + " where k1 = 0"
							        + " or " + " k1 = "
							        + (mDiffInteger - 1);
	
	        mMainExplainObject.clear();
	        mMainExplainObject.addTable(this.sTableName);
	        mMainExplainObject.addStrategy("Different strategies for or-terms");
	        mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");            
	        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
	        
	        mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");
	        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
	        
	        mMainExplainObject.add();
	        executePreparedStep(lSql, mMainExplainObject, 2*mDiffString,ID);
	        
	        
	        // f2 is not the leading column of b20, so an or-term on f2 alone forces a scan. One
	        // row matches both terms, hence the minus 1.
	        lSql = "select * from  " + sTableName + " where k1 = "
                + (mDiffInteger - 4) + " or " + " f2 = "
                + buildK2(mDiffString - 3);

	        mMainExplainObject.clear();
	        mMainExplainObject.addTable(this.sTableName);
	        mMainExplainObject.addStrategy("Table Scan");
	        mMainExplainObject.add();
	        executePreparedStep(lSql, mMainExplainObject, mDiffInteger + mDiffString -1,ID);

            lSql = "select * from  " + sTableName + " where k1 = "
				        + (mDiffInteger - 4) + " and " + " f2 = "
				        + buildK2(mDiffString - 3);

            mMainExplainObject.clear();
            mMainExplainObject.addTable(this.sTableName);
            // With both terms combined by "and", k1 and f2 together pick the single matching row
            // through b20.
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20",false,false,false,false);
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "F2");
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, 1,ID);
            
            
            lSql = "select * from  " + sTableName + " where k1 = "
            + (mDiffInteger - 4) + " or k1 = " 
            + (mDiffInteger - 1) + " or " + " f2 = "
            + buildK2(mDiffString - 3);

	        mMainExplainObject.clear();
	        mMainExplainObject.addTable(this.sTableName);
	        mMainExplainObject.addStrategy("Table Scan");
	        mMainExplainObject.add();
	        // Two k1 values each share one row with the f2 value, so 2 is subtracted. With 10 and
	        // 20 that is 20 + 2*10 - 2 = 38.
	        executePreparedStep(lSql, mMainExplainObject,  mDiffInteger + 2* mDiffString -2,ID);
        	
            lSql = "select * from  " + sTableName + " where ( k1 = "
						        + (mDiffInteger - 4) + " or k1 = " 
						        + (mDiffInteger - 1) + ") or " + " f2 = "
						        + buildK2(mDiffString - 3);
	
	        // The parentheses do not change the meaning, so the plan and count equal the previous
	        // step.
	        mMainExplainObject.clear();
	        mMainExplainObject.addTable(this.sTableName);
	        mMainExplainObject.addStrategy("Table Scan");
	        mMainExplainObject.add();
	        executePreparedStep(lSql, mMainExplainObject,  mDiffInteger + 2* mDiffString -2, ID);
			        
	        lSql = "select * from  " + sTableName + " where k1 = "
				        + (mDiffInteger - 4) + " or k1 = "
				        + (mDiffInteger - 1) + " or " + " f2 = "
				        + buildK2(mDiffString - 3) +" or "+" f2 = "
				        + buildK2(mDiffString - 1);

	        mMainExplainObject.clear();
	        mMainExplainObject.addTable(this.sTableName);
	        mMainExplainObject.addStrategy("Table Scan");
	        mMainExplainObject.add();
	        // Two k1 values and two f2 values overlap in four rows. With 10 and 20 that is 40 + 20
	        // - 4 = 56.
	        executePreparedStep(lSql, mMainExplainObject,  2*mDiffInteger + 2* mDiffString -4,ID);
	        
	        ID = IDD + "-2";
	        // This parses as k1=a or (k1=b and f2=c) or f2=d. That gives mDiffString +
	        // mDiffInteger - 1 for the outer terms plus 1 for the middle pair, which sums to
	        // mDiffInteger + mDiffString.
	        lSql = "select * from  " + sTableName + " where k1 = "
				        + (mDiffInteger - 4) + " or k1 = "
				        + (mDiffInteger - 1) + " and " + " f2 = "
				        + buildK2(mDiffString - 3) +" or "+" f2 = "
				        + buildK2(mDiffString - 1);

	        mMainExplainObject.clear();
	        mMainExplainObject.addTable(this.sTableName);
	        mMainExplainObject.addStrategy("Table Scan");
	        mMainExplainObject.add();
	        executePreparedStep(lSql, mMainExplainObject,  mDiffInteger + mDiffString ,ID);
	        

	        lSql = "select * from  " + sTableName + " where (k1 = "
					        + (mDiffInteger - 4) + " or " + "k1 = "
					        + (mDiffInteger - 1) + ") and (" + " f2 = "
					        + buildK2(mDiffString - 3) +" or "+" f2 = "
					        + buildK2(mDiffString - 1)+")";

	        // Two k1 values times two f2 values make four or-combinations. Each is expected as its
	        // own b20 range over K1 and F2, and each yields one row, hence 4.
	        mMainExplainObject.clear();
	        mMainExplainObject.addTable(this.sTableName);
	        mMainExplainObject.addStrategy("Different strategies for or-terms");
	        mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");            
	        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
	        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "F2");
	        
	        mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");
	        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
	        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "F2");
	        
	        mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");
	        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
	        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "F2");
	        
	        mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");
	        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
	        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "F2");
	        
	        mMainExplainObject.add();
	        executePreparedStep(lSql, mMainExplainObject,  4,ID);
	        
            lSql = "select * from  " + sTableName + " where k1 = "
			        + (mDiffInteger - 4) + " and " + " f2 = "
			        + buildK2(mDiffString - 4) +" or "+" f2 = "
			        + buildK2(mDiffString - 1)+" and k1 = "
			        + (mDiffInteger - 1);

			// Two separate k1/f2 pairs, each read by its own b20 range, give one row each.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(this.sTableName);
			mMainExplainObject.addStrategy("Different strategies for or-terms");
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");            
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "F2");
			
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "F2");
			
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2 ,ID );
	        
            lSql = "select * from  " + sTableName + " where k1 = "
			        + (mDiffInteger - 4) + " and " + "(" + " f2 = "
			        + buildK2(mDiffString - 4) + " or "+ " f2 = "
			        + buildK2(mDiffString - 1)+") and k1 = "
			        + (mDiffInteger - 4);

			// The repeated k1 term narrows nothing. Only K1 is expected as an index column, and
			// the two f2 values yield 2 rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(this.sTableName);	            
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");            
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2 ,ID );    

            lSql = "select * from  " + sTableName + " where k1 = "
			        + (mDiffInteger - 4) + " and " + "(" + " f2 = "
			        + buildK2(mDiffString - 4) + " or "+ " f2 = "
			        + buildK2(mDiffString - 1)+") and k1 >= "
			        + (mDiffInteger - 4);

			// The k1 >= term is implied by k1 = a, so the plan and count equal the previous step.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(this.sTableName);	            
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");            
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2 ,ID );  
			
        } finally {

            // b20 is kept only when mDropIndexesAfterBlockFinished is false. The drop runs even if
            // a step above threw.
            if(mDropIndexesAfterBlockFinished) {
            	sTable.dropIndex("b20", false);
            }           
        }
    }

}
