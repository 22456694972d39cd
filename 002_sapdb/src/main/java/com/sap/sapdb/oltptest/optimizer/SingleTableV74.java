/*
 * Checks the optimizer's plans for one table. The static prepare validates the parameters and
 * creates the user. It then rebuilds and fills the table when asked to, or when the table's
 * contents no longer match the parameters. run connects, times a full scan as the baseline and
 * calls, by reflection, the block_n methods listed in Block_Sequence. Each block creates indexes
 * through the shared static Table. For each query it refills the shared mMainExplainObject with
 * the expected plan and calls executePreparedStep, which checks row count, strategy, runtime and
 * virtual reads against that baseline. prepare must run first, because run and the blocks use the
 * static values it sets.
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

/**
 * Inherits from the framework TestCase the methods called throughout: the parameter getters,
 * addMessage, getStep, nextStep, checkResultCounter, checkStrategy and the exception handlers. The
 * static fields are written by the static prepare and read by the instance, so the table built
 * there serves every block of a run. The instance fields are set up again by run.
 */
public class SingleTableV74 extends TestCase {

    /**
     * Owner of the test table, read from User_Name in prepare. prepare creates this user and
     * connects as it, and run opens both of its connections with it. The catalog query that checks
     * the K0 length filters on it. The field is static because prepare is static and run must see
     * the same value.
     */
    private static String sUser = null;

    /**
     * Read from Table_Name in prepare and uppercased there, default ST. Every block puts it both
     * into its SQL and into the expected explain table, so the two carry the same spelling.
     */
    private static String sTableName = null;

    /**
     * Password for sUser, read from User_Password. It is used when prepare creates the user and
     * for every later connection made as sUser.
     */
    private static String sPassword = null;

    /**
     * Table model built in prepare with its column definitions. prepare drops, creates and updates
     * statistics through it on its own connection. run rebinds it to mMainConnection, and the
     * blocks use it for dropIndex, createIndex and updateStatistics. The alternative-strategy
     * check reads getIndexNames from it.
     */
    private static Table sTable;
    
    /**
     * Key filler made of the letter u repeated Length_of_Static_Key_Field times, three by default,
     * which buildK0 quotes for SQL. The insert in prepare never sets k0 or f0. The expected counts
     * throughout treat each of them as holding one single value.
     */
    private static String sValueK0 = null;

    /**
     * 300 copies of the letter d in single quotes. It is passed as the last argument of the three
     * 300-character columns f4, f5 and f6, which the insert also leaves out.
     */
    private static String sValueFx = null;

    /**
     * Prefix of every k2 and f2 value. buildK2 and prepare append the five-digit number to it, so
     * value 49 becomes String-00049.
     */
    private static String sValueK2 = "String-";
    
    /**
     * Virtual-read limit handed to check at each step. It stays at Integer.MAX_VALUE through the
     * baseline scan in run and then takes that scan's read count. It becomes 0 when
     * Print_All_Virtual_Reads_To_Protocol is set.
     */
    private int mMaxNoOfVirtualReads = Integer.MAX_VALUE;

    /**
     * Runtime limit per step. Long.MAX_VALUE switches the runtime check off for the baseline scan.
     * Afterwards the field holds the baseline's runtime, and a step warns only when it runs longer
     * than twice this value.
     */
    private long mMaxRuntime = Long.MAX_VALUE;

    /**
     * Number of distinct k1 values, read from Different_Integer_Values in run. prepare writes k1 =
     * 0 up to mDiffInteger - 1, so mDiffInteger - 1 is the highest value that exists, and each k1
     * value occurs mDiffString times.
     */
    private int mDiffInteger = 0;

    /**
     * Number of distinct k2 values, read from Different_String_Values. k2 runs from String-00000
     * up to the number mDiffString - 1, and each value occurs once per k1 value, so mDiffInteger
     * times.
     */
    private int mDiffString = 0;

    /**
     * Set in run to mDiffInteger * mDiffString, which is 2500 with the defaults of 50 and 50. Each
     * (k1, k2) pair exists exactly once, so this is also the expected count of any full scan.
     */
    private int mTableRows = 0;

    /**
     * Connection that all measured statements run on. run sets it to READ UNCOMMITTED and binds
     * sTable and both monitors to it.
     */
    private Connection mMainConnection = null;

    /**
     * Statement of the most recent step. executePreparedStep closes it before building the next
     * one. run reads the baseline's runtime from it, and addAlternativeStrategieMessage prints its
     * explain lines.
     */
    private TestPreparedStatement mMainPreparedStatement = null;

    /**
     * Statement on the second connection opened in run. It is passed to createIndex and
     * updateStatistics in every block.
     */
    private TestStatement mHelpStatement = null;

    /**
     * Plain statement on the same second connection. block_6 uses it to commit after dropping its
     * indexes.
     */
    private TestStatement mFinallyStatement = null;

    /**
     * Monitor attached to mMainConnection and handed to every main statement. Its virtual-read
     * count supplies both the baseline limit and the optimizer's figure in the
     * alternative-strategy comparison.
     */
    private TestStatementMonitor mMainMonitor = null;

    /**
     * Expected plan shared by all steps. Each step clears it, adds the table and strategy lines it
     * expects, calls add and hands it to executePreparedStep. Because of the clear, nothing from
     * the previous query's expectation survives into the next check.
     */
    private ExplainObject mMainExplainObject = new ExplainObject();

    /**
     * Read from Drop_Indexes_After_Block_Finished, default true. When it is false, the finally
     * clauses of the blocks leave their indexes in place, so later blocks run with extra indexes
     * present. run reports that setting as an error-level message.
     */
    private boolean mDropIndexesAfterBlockFinished = true;

    /**
     * Second monitor on mMainConnection. It is created on first use in executePreparedStep and
     * handed only to the hinted variants, so their reads are counted apart from those of
     * mMainMonitor.
     */
    private TestStatementMonitor mAlternativeMonitor = null;

    /**
     * Number format for the numeric part of k2 and f2. The pattern on its own drops leading zeros;
     * the static block below forces five digits.
     */
    private static final DecimalFormat K2_FORMAT = new DecimalFormat("#####");

    /**
     * Name of the block method currently running, built as block_ plus one token of
     * Block_Sequence.
     */
    private String mMethodName = null;

    /**
     * Semicolon-separated block numbers. The same list appears as the Block_Sequence default in
     * run, where each entry n names the public method block_n.
     */
    private static final String DEFAULT_BLOCK_SEQUENCE = "1;2;3;4;5;6;7;8;9;10";
    
    static {
    	// A minimum of five integer digits pads with zeros, so 7 formats as 00007 and 49 as 00049.
    	// Up to 99999 the values therefore compare as strings in numeric order, which the range
    	// conditions on k2 and f2 rely on.
    	K2_FORMAT.setMinimumIntegerDigits(5);
    }
    
    /**
     * Nothing is set up here: prepare builds the static state and run builds the per-instance
     * state.
     */
    public SingleTableV74() throws SQLException, TestDatabaseException {
    }

    /**
     * Writes one warning for the current step giving the virtual reads of the hinted statement and
     * of the optimizer's statement, followed by the pretty-printed explain lines of each.
     * executePreparedStep calls it only when a hint read less than the optimizer's plan.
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

        // If iteratorPretty returns null, that section of the message stays empty instead of
        // throwing. The same guard is repeated for the hinted statement below.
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
        // The message is attached to the optimizer's SQL text, not to the hinted statement's text.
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

        // This block creates no index, so each expected plan is either a table scan or a strategy
        // on the key columns k0, k1 and k2. All steps report under the same ID.
        String ID = "Block_001";
        String lSql = "select k0 from  " + sTableName;

        // scan with k0
        mMainExplainObject.clear();
        // Each step repeats clear, addTable, addStrategy and add before executing, so its check
        // sees only the plan built for that query.
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        // A scan of one column returns every row: mTableRows, which is 2500 with the defaults.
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

        // k1 = mDiffInteger - 1 is the highest value prepare wrote, 49 with the defaults, and it
        // occurs once per string value, so mDiffString rows (50) are expected. With no condition
        // on k0, the expected plan is a table scan.
        lSql = "select k1 from  " + sTableName + " where k1 = "
                + (mDiffInteger - 1);

        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

        // range strategy on the leading key columns
        lSql = "select k1 from  " + sTableName + " where k0 = " + buildK0()
                + " and k1 = " + (mDiffInteger - 1);

        // k0 holds one value in all rows, so adding k0 = buildK0() leaves the same 50 rows.
        // Because k2 stays open, the expectation is a range over K0 and K1 rather than an equality
        // on the whole key.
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

        // The k0 term is true for every row, so the OR matches the whole table and all mTableRows
        // rows return through a table scan.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

        // scan with k2 and equal condition
        lSql = "select k2 from  " + sTableName + " where k2 = "
                + buildK2(mDiffString - 1);

        // k2 = String-00049 with the defaults. Each k2 value exists once for every k1 value, so
        // the count is mDiffInteger, 50.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

        // scan with k2 and equal condition K1
        lSql = "select k2 from  " + sTableName + " where k1 = "
                + (mDiffInteger - 1) + " and k2 = " + buildK2(mDiffString - 1);

        // Fixing k1 and k2 together pins one row, because prepare writes each (k1, k2) pair
        // exactly once. Without k0, the plan is still expected to be a table scan.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, 1, ID);

        lSql = "select k2 from  " + sTableName + " where k0 = " + buildK0()
                + " and k1 = " + (mDiffInteger - 1) + " and k2 = "
                + buildK2(mDiffString - 1);

        // All three key columns are fixed: one row, expected as an equality on the full key with
        // K0, K1 and K2 listed as used.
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

        // With k0 in one OR branch every row qualifies, so the count is again mTableRows and the
        // plan a table scan.
        mMainExplainObject.clear();
        mMainExplainObject.addTable(sTableName);
        mMainExplainObject.addStrategy("Table Scan");
        mMainExplainObject.add();
        executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);
        
        // TableScan
        lSql = "select k2 from  " + sTableName + " where k0 = " + buildK0()
        + " and k1 = " + (mDiffInteger - 1) + " or k2 = "
        + buildK2(mDiffString - 1);

        // AND binds tighter than OR. (k0 and k1 = 49) gives 50 rows, k2 = String-00049 gives
        // another 50, and the row with k1 = 49 and k2 = String-00049 is in both. So the count is
        // 50 + 50 - 1 = 99, written mDiffInteger + mDiffString - 1.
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
		// ID gets one suffix per group: -1 for plain or-terms and -2 for mixed and/or terms. IDD
		// keeps the base value.
		String ID = "Block_010";
		String IDD = "Block_010";
        
        try {
            // b20 is dropped before it is created, here and in the other blocks. The index the
            // steps measure is then the one defined on the next line.
            sTable.dropIndex("b20", false);
            // One index over k1, f2 and f3, given as a single comma-separated column string. The
            // or-term expectations below rely on k1 and f2 being its two leading columns.
            sTable.createIndex("b20", new String[]{"k1, f2, f3"}, true, mHelpStatement);
        	// Every index change in this class is followed by a statistics refresh before any step
        	// runs, so plans are judged against current statistics.
        	sTable.updateStatistics(mHelpStatement);
        	
        	ID = IDD + "-1";
        	
        	// Two k1 values, 46 and 47 with the defaults, with 50 rows each: 2*mDiffString = 100.
        	// The expected plan is the or-term strategy with one range on B20 over K1 for each
        	// term.
        	lSql = "select * from  " + sTableName + " where k1 = "
                                            + (mDiffInteger - 4) + " or " + " k1 = "
                                            + (mDiffInteger - 3);

	        mMainExplainObject.clear();
	        mMainExplainObject.addTable(this.sTableName);
	        mMainExplainObject.addStrategy("Different strategies for or-terms");
	        mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");            
	        mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
	        
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
	        
	        mMainExplainObject.add();
	        executePreparedStep(lSql, mMainExplainObject, 2*mDiffString,ID);
	        
	        // The lowest and highest k1 values, 0 and 49, again give 50 rows each and 100 in
	        // total, with the same two-range plan.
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
	        
	        
	        // An OR that mixes k1 with f2 expects a table scan. k1 = 46 gives 50 rows, f2 =
	        // String-00047 gives 50 more because f2 copies k2, and one row has both. So the count
	        // is 99, written mDiffInteger + mDiffString - 1.
	        lSql = "select * from  " + sTableName + " where k1 = "
                + (mDiffInteger - 4) + " or " + " f2 = "
                + buildK2(mDiffString - 3);

	        mMainExplainObject.clear();
	        mMainExplainObject.addTable(this.sTableName);
	        mMainExplainObject.addStrategy("Table Scan");
	        mMainExplainObject.add();
	        executePreparedStep(lSql, mMainExplainObject, mDiffInteger + mDiffString -1,ID);

            // The AND form of the same pair: k1 = 46 together with f2 = String-00047 is one row,
            // read through a range on B20 using both K1 and F2.
            lSql = "select * from  " + sTableName + " where k1 = "
				        + (mDiffInteger - 4) + " and " + " f2 = "
				        + buildK2(mDiffString - 3);

            mMainExplainObject.clear();
            mMainExplainObject.addTable(this.sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20",false,false,false,false);
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "F2");
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, 1,ID);
            
            
            // Three OR terms. Two k1 values give 100 rows and f2 = String-00047 adds 50, which
            // overlap each k1 value once. So the count is 100 + 50 - 2 = 148, written mDiffInteger
            // + 2*mDiffString - 2.
            lSql = "select * from  " + sTableName + " where k1 = "
            + (mDiffInteger - 4) + " or k1 = " 
            + (mDiffInteger - 1) + " or " + " f2 = "
            + buildK2(mDiffString - 3);

	        mMainExplainObject.clear();
	        mMainExplainObject.addTable(this.sTableName);
	        mMainExplainObject.addStrategy("Table Scan");
	        mMainExplainObject.add();
	        executePreparedStep(lSql, mMainExplainObject,  mDiffInteger + 2* mDiffString -2,ID);
        	
            // Parentheses around the k1 terms change nothing in an all-OR condition, so the count
            // and plan match the previous step.
            lSql = "select * from  " + sTableName + " where ( k1 = "
						        + (mDiffInteger - 4) + " or k1 = " 
						        + (mDiffInteger - 1) + ") or " + " f2 = "
						        + buildK2(mDiffString - 3);
	
	        mMainExplainObject.clear();
	        mMainExplainObject.addTable(this.sTableName);
	        mMainExplainObject.addStrategy("Table Scan");
	        mMainExplainObject.add();
	        executePreparedStep(lSql, mMainExplainObject,  mDiffInteger + 2* mDiffString -2, ID);
			        
	        // Two k1 values give 100 rows and two f2 values give 100 rows. They overlap in the
	        // four rows that match one value of each, so the count is 200 - 4 = 196, written
	        // 2*mDiffInteger + 2*mDiffString - 4, by table scan.
	        lSql = "select * from  " + sTableName + " where k1 = "
				        + (mDiffInteger - 4) + " or k1 = "
				        + (mDiffInteger - 1) + " or " + " f2 = "
				        + buildK2(mDiffString - 3) +" or "+" f2 = "
				        + buildK2(mDiffString - 1);

	        mMainExplainObject.clear();
	        mMainExplainObject.addTable(this.sTableName);
	        mMainExplainObject.addStrategy("Table Scan");
	        mMainExplainObject.add();
	        executePreparedStep(lSql, mMainExplainObject,  2*mDiffInteger + 2* mDiffString -4,ID);
	        
	        // Group -2 covers conditions that mix AND and OR, where operator precedence decides
	        // the count.
	        ID = IDD + "-2";
	        // Parsed as k1 = 46, or (k1 = 49 and f2 = String-00047), or f2 = String-00049. That is
	        // 50 + 1 + 50 rows, minus the one row with k1 = 46 and f2 = String-00049 counted
	        // twice, giving 100 = mDiffInteger + mDiffString.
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
	        

	        // Two k1 values ANDed with two f2 values: each of the four combinations is one row. So
	        // 4 rows are expected, as four ranges on B20, each using K1 and F2.
	        lSql = "select * from  " + sTableName + " where (k1 = "
					        + (mDiffInteger - 4) + " or " + "k1 = "
					        + (mDiffInteger - 1) + ") and (" + " f2 = "
					        + buildK2(mDiffString - 3) +" or "+" f2 = "
					        + buildK2(mDiffString - 1)+")";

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
	        
            // Two AND pairs joined by OR: k1 = 46 with f2 = String-00046, and k1 = 49 with f2 =
            // String-00049. That is one row each, two in total, as two ranges on B20 over K1 and
            // F2.
            lSql = "select * from  " + sTableName + " where k1 = "
			        + (mDiffInteger - 4) + " and " + " f2 = "
			        + buildK2(mDiffString - 4) +" or "+" f2 = "
			        + buildK2(mDiffString - 1)+" and k1 = "
			        + (mDiffInteger - 1);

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
	        
            // k1 = 46 appears twice, and the OR is confined to f2 inside the parentheses. k1 = 46
            // with f2 in String-00046 or String-00049 leaves 2 rows, expected as a single range on
            // B20 over K1 only.
            lSql = "select * from  " + sTableName + " where k1 = "
			        + (mDiffInteger - 4) + " and " + "(" + " f2 = "
			        + buildK2(mDiffString - 4) + " or "+ " f2 = "
			        + buildK2(mDiffString - 1)+") and k1 = "
			        + (mDiffInteger - 4);

			mMainExplainObject.clear();
			mMainExplainObject.addTable(this.sTableName);	            
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");            
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2 ,ID );    

            // k1 >= 46 next to k1 = 46 narrows nothing, so the same 2 rows and the same single
            // range over K1 are expected.
            lSql = "select * from  " + sTableName + " where k1 = "
			        + (mDiffInteger - 4) + " and " + "(" + " f2 = "
			        + buildK2(mDiffString - 4) + " or "+ " f2 = "
			        + buildK2(mDiffString - 1)+") and k1 >= "
			        + (mDiffInteger - 4);

			mMainExplainObject.clear();
			mMainExplainObject.addTable(this.sTableName);	            
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20");            
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2 ,ID );  
			
        } finally {

            // The finally runs even when a step throws, so b20 is removed before the next block
            // unless Drop_Indexes_After_Block_Finished is false.
            if(mDropIndexesAfterBlockFinished) {
            	sTable.dropIndex("b20", false);
            }           
        }
    }


	
	/** Multiple and Single Index selection with Equivalence and Range-Condition. */
	public void block_2() throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException {
		
		// Variable initialisation
		String IDD = "Block_002";
		// IDs take the form Block_002-g-x, where g is the index group (1 for k1, 2 for k2) and x
		// the loop pass. Each message therefore names the index setup that was active.
		String ID = "Block_002";
		String lSql = null;
		
		try {

			/************************** Table-Index-K1 ****************************/
			
			// Test the 3 varieties of Indexes on ColumnK1
			for (int x=0; x < 3; x++) {
				
				// Pass 0 creates the single index. Pass 1 adds a second index led by the same
				// column, and pass 2 removes that second index again. The five queries after the
				// ifs run in every pass.
				ID = IDD + "-" + "1" + "-" + x;
				
				if (x == 0) {
					sTable.dropIndex("b20", false);
					sTable.createIndex("b20", new String[] {"k1"}, false, mHelpStatement);
					addMessage(ID, 'I', "Single Index on K1");
				}
				
				// With b21 also led by k1, the optimizer has two candidates, yet every expectation
				// in this loop still names B20.
				if (x == 1) {
					sTable.dropIndex("b21", false);
					sTable.createIndex("b21", new String[] {"k1","k2","f4"}, true, mHelpStatement);
					addMessage(ID, 'I', "Single Index on K1; Multiple Index on K1, K2");
				} 
				
				// dropIndex with one argument removes b21, so pass 2 re-checks the single-index
				// setup after the second index has come and gone.
				if (x == 2) {
					sTable.dropIndex("b21");
					addMessage(ID, 'I', "Single Index on K1");
				}
			
				// update statistics for the Table
				sTable.updateStatistics(mHelpStatement);

				// I: full index scan (select k1 ...)
				lSql = "select k1 from " + sTableName;
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
				mMainExplainObject.add();
				
				// Selecting only k1 expects an index scan of B20 that returns all mTableRows rows.
				executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);
				
				// II: equal condition for index (select k1 from table where k1 = mDiffInteger - 1)
				lSql = "select k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B20", true, false, false, false);
				mMainExplainObject.add();
				
				// k1 = 49 with the defaults: mDiffString rows (50), by equality on B20.
				executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

				// III: range condition for index (select k1 from table where k1 >= mDiffInteger - 2)
				lSql = "select k1 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
				mMainExplainObject.add();
				
				// k1 >= 48 covers the two highest values: 2*mDiffString = 100 rows.
				executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
				
				// IV: range condition for index (select k1 from table where k1 >= mDiffInteger - 2 AND k1 <= mDiffInteger - 1)
				lSql = "select k1 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2) + " and k1 <= " + (mDiffInteger - 1);

				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
				mMainExplainObject.add();
				
				// The same two values written as a closed range. The count and range strategy must
				// match the open range above.
				executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
				
				// V: range condition (select k1 from table where k1 between mDiffInteger - 2 and mDiffInteger - 1)
				lSql = "select k1 from  " + sTableName + " where k1 between " + (mDiffInteger - 2) + " and " + (mDiffInteger - 1);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
				mMainExplainObject.add();
				
				// BETWEEN includes both ends, so it selects the same 100 rows as the >= and <=
				// form.
				executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
			}
			
			// Recreate index B20 on K2 and the F columns
			sTable.dropIndex("B20", false);
			// B20 is rebuilt with k2 leading and the f columns behind it. It stays in place during
			// the k2 passes, where C20 is the expected index.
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
				
				// The same three-pass pattern for k2: c20 alone, then c21 led by k2 added, then
				// c21 removed.
				ID = IDD + "-" + "2" + "-" + x;
				
				if (x == 0) {
					sTable.dropIndex("c20", false);
					sTable.createIndex("c20", new String[] {"k2"}, false, mHelpStatement);
					addMessage(ID, 'I', "Single Index on K2");
				}
				
				if (x == 1) {
					sTable.dropIndex("c21", false);
					// c21 leads with k2, the same column as c20, so the passes check that the
					// single-column C20 stays the choice.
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
				
				// All mTableRows rows by index scan of C20.
				executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

				// II: equal condition for index (select k2 from table where k2 = mDiffString - 1)
				lSql = "select k2 from  " + sTableName + " where k2 = " + buildK2((mDiffString - 1));
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "C20", true, false, false, false);
				mMainExplainObject.add();
				
				// k2 = String-00049 matches one row per k1 value: mDiffInteger rows, 50.
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

				// III: range condition for index (select k2 from table where k2 >= mDiffString - 2)
				lSql = "select k2 from  " + sTableName + " where k2 >= " + buildK2(mDiffString - 2);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "C20", true, false, false, false);
				mMainExplainObject.add();
				
				// k2 >= String-00048 covers the two highest string values: 2*mDiffInteger = 100
				// rows. The five-digit padding makes string order agree with numeric order here.
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);

				// IV: range condition for index (select k2 from table where k2 >= mDiffString - 2 AND k2 <= mDiffString - 1)
				lSql = "select k2 from  " + sTableName + " where k2 >= " + buildK2(mDiffString - 2) + " and k2 <= " + buildK2((mDiffString - 1));

				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "C20", true, false, false, false);
				mMainExplainObject.add();
				
				// The same two k2 values as a closed range: 100 rows by range on C20.
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);

				// V: range condition (select k2 from table where k2 between mDiffString - 2 and mDiffString - 1)
				lSql = "select k2 from  " + sTableName + " where k2 between " + buildK2(mDiffString - 2) + " and " + buildK2(mDiffString - 1);
				
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "C20", true, false, false, false);
				mMainExplainObject.add();
				
				// BETWEEN String-00048 and String-00049 includes both ends: 100 rows.
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);
			}
		} finally {
			// Drops every index this block may have left. With the flag off, they remain for the
			// next block.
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
		String IDD = "Block_003";
		// lStrat1 and lStrat2 are set in each loop branch, to the same equal and range strategies
		// in both, and the steps that follow read them.
		String lStrat1 = null;
		String lStrat2 = null;
		String lSql = null;
		
		try {	
			
			// Indexes on column K1
			for (int x=0; x < 2; x++) {
				
				// IDs are Block_003-1-x. Pass 0 uses b20 on k1 alone. Pass 1 adds b21, whose
				// leading column is k2, so B20 stays the only index led by k1.
				ID = IDD + "-" + "1" + "-" + x;
				
				if (x == 0) {
					sTable.dropIndex("b20", false);
					sTable.createIndex("b20", new String[] {"k1"}, false, mHelpStatement);

					lStrat1 = "EQUAL CONDITION FOR INDEX";
					lStrat2 = "RANGE CONDITION FOR INDEX";
					addMessage(ID, 'I', "Single Index on K1");
				}
				
				if (x == 1) {
					sTable.dropIndex("b21", false);
					sTable.createIndex("b21", new String[] {"k2","k1","f4"}, true, mHelpStatement);
					
					lStrat1 = "EQUAL CONDITION FOR INDEX";
					lStrat2 = "RANGE CONDITION FOR INDEX";
					addMessage(ID, 'I', "Single Index on K1; Multiple Index on K2, K1");
				}
				
				sTable.updateStatistics(mHelpStatement);
				
				// I: equal condition for index (select k2 from  (where) k1 = mDiffInteger - 1)
				lSql = "select k2 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
				
				// Filters on k1 but selects k2. The expectation is still an equality on B20, with
				// mDiffString rows, 50.
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat1, "B20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);
				
				// II: range condition for index (select k2 from  (where) k1 >= mDiffInteger - 2)
				lSql = "select k2 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2);
				
				// k1 >= 48 covers two values: 100 rows by range on B20.
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat2, "B20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
				
				// III: range condition for index (select k2 from  (where) k1 >= mDiffInteger - 2 and k1 <= mDiffInteger - 1)
				lSql = "select k2 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2) + " and k1 <= " + (mDiffInteger - 1);
				
				// The same two values as a closed range: 100 rows.
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat2, "B20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
				
				// IV: range condition for index (select k2 from  (where) k1 between mDiffInteger - 2 and mDiffInteger - 1)
				lSql = "select k2 from  " + sTableName + " where k1 between " + (mDiffInteger - 2) + " and " + (mDiffInteger - 1);
				
				// BETWEEN with both ends included: 100 rows.
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat2, "B20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
				
			}
			
			// b22 on k1 and f2 joins b20 and b21. It leads with k1 and also holds f2, the column
			// the next four queries select.
			sTable.dropIndex("b22", false);
			sTable.createIndex("b22", new String[] {"k1","f2"}, true, mHelpStatement);

			// ID still carries the last loop value, Block_003-1-1, so this message and the four
			// steps below report under it.
			addMessage(ID, 'I', "Single Index on K1; Multiple Index on K1, F2 and on K2, K1");
			
			sTable.updateStatistics(mHelpStatement);
			
			// I: equal condition for index (select f2 from  (where) k1 = mDiffInteger - 1)
			lSql = "select f2 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);

			// With f2 selected, B22 is expected instead of B20. It is expected as a range with
			// only K1 listed as used, even for k1 = value, because no other column of B22 is
			// constrained. The count is 50 rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B22", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			
			executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);
			
			// II: range condition for index (select f2 from  (where) k1 >= mDiffInteger - 2)
			lSql = "select f2 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2);
			
			// Two k1 values: 100 rows by range on B22 over K1.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B22", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			
			executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
			
			// III: range condition for index (select f2 from  (where) k1 >= mDiffInteger - 2 and k1 <= mDiffInteger - 1)
			lSql = "select f2 from  " + sTableName + " where k1 >= " + (mDiffInteger - 2) + " and k1 <= " + (mDiffInteger - 1);
			
			// Closed range over the same two values: 100 rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B22", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			
			executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
			
			// IV: range condition for index (select f2 from  (where) k1 between mDiffInteger - 2 and mDiffInteger - 1)
			lSql = "select f2 from  " + sTableName + " where k1 between " + (mDiffInteger - 2) + " and " + (mDiffInteger - 1);
			
			// BETWEEN over k1 values 48 and 49: 100 rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B22", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			
			executePreparedStep(lSql, mMainExplainObject, mDiffString * 2, ID);
			
			// All three k1 indexes are dropped before the k2 passes, regardless of the drop flag,
			// so only k2 indexes compete below.
			sTable.dropIndex("b20", false);
			sTable.dropIndex("b21", false);
			sTable.dropIndex("b22", false);
			
			for (int x=0; x < 2; x++) {
				
				// IDs are Block_003-2-x. Pass 0 creates c20 on k2. Pass 1 adds c21 led by k1,
				// which gives no second index led by k2.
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
					sTable.createIndex("c21", new String[] {"k1","k2","f4"}, true, mHelpStatement);
					
					lStrat1 = "EQUAL CONDITION FOR INDEX";
					lStrat2 = "RANGE CONDITION FOR INDEX";
					addMessage(ID, 'I', "Single Index on K2; Multiple Index on K2, K1");
				}
				
				sTable.updateStatistics(mHelpStatement);
				
				// I: equal condition for index (select k1 from  (where) k2 = mDiffString - 1)
				lSql = "select k1 from  " + sTableName + " where k2 = " + buildK2(mDiffString - 1);
				
				// Filters on k2 and selects k1: mDiffInteger rows (50), by equality on C20.
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat1, "C20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);
				
				// II: range condition for index (select k1 from  (where) k2 >= mDiffString - 2)
				lSql = "select k1 from  " + sTableName + " where k2 >= " + buildK2(mDiffString - 2);
				
				// k2 >= String-00048: 2*mDiffInteger = 100 rows by range on C20.
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat2, "C20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);
				
				// III: range condition for index (select k1 from  (where) k2 >= mDiffString - 2 and k2 <= mDiffString - 1)
				lSql = "select k1 from  " + sTableName + " where k2 >= " + buildK2(mDiffString - 2) + " and k2 <= " + buildK2(mDiffString - 1);
				
				// Closed range over String-00048 and String-00049: 100 rows.
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat2, "C20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);
				
				// IV: range condition for index (select k1 from  (where) k2 between mDiffString - 2 and mDiffString - 1)
				lSql = "select k1 from  " + sTableName + " where k2 between " + buildK2(mDiffString - 2) + " and " + buildK2(mDiffString - 1);
				
				// BETWEEN over the same two string values: 100 rows.
				mMainExplainObject.clear();
				mMainExplainObject.addTable(sTableName);
				mMainExplainObject.addStrategy(lStrat2, "C20", true, false, false, false);
				mMainExplainObject.add();
				
				executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);
			}
			
			// c22 on k2 and f1 mirrors b22: it is led by k2 and holds f1, the column selected
			// below.
			sTable.dropIndex("c22", false);
			sTable.createIndex("c22", new String[] {"k2","f1"}, true, mHelpStatement);

			// ID still holds Block_003-2-1 from the last pass.
			addMessage(ID, 'I', "Single Index on K2; Multiple Index on K2, K1 and on K1, K2");
			
			sTable.updateStatistics(mHelpStatement);
			
			// I: equal condition for index (select f1 from  (where) k2 = mDiffString - 1)
			lSql = "select f1 from  " + sTableName + " where k2 = " + buildK2(mDiffString - 1);
			
			// With f1 selected, a range on C22 using only K2 is expected. k2 = String-00049 gives
			// mDiffInteger rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "C22", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
			mMainExplainObject.add();
			
			executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);
			
			// II: range condition for index (select f1 from  (where) k2 >= mDiffString - 2)
			lSql = "select f1 from  " + sTableName + " where k2 >= " + buildK2(mDiffString - 2);
			
			// Two k2 values: 100 rows by range on C22 over K2.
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
			// Drops all six indexes this block creates, unless the drop flag is off.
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

/*
 * Single-table optimizer test: recreates indexes on the test table, runs a set
 * of queries against them and checks the resulting explain plans.
 */

    public void block_4()
        throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException
    {
        //-- Block 4 --------------------------------------------------------------
        String ID = "Block_004";
        // ID gets suffixes -1 to -5, one for each combination of index direction and ORDER BY.
        String IDD = ID;
        String lSql = null;
        try
        {
            //index on k1 descending; statement on k1 descending
            sTable.dropIndex("b20", false);
            // b20 holds k1 in descending order. Group -1 runs the scan, equality and range queries
            // on k1 without ORDER BY and expects B20 in each.
            sTable.createIndex( "b20", new String[] { "k1 desc" }, false, mHelpStatement );
            sTable.updateStatistics(mHelpStatement);
            ID = IDD + "-" + "1";

            lSql = "select k1 from " + sTableName;
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
            mMainExplainObject.add();
            // All mTableRows rows through an index scan of the descending index.
            executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

            lSql = "select k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

            // k1 >= 48: two values, 100 rows by range on B20.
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

            // BETWEEN 48 and 49 includes both ends: 100 rows.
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

            // Group -2 repeats the queries with ORDER BY k1 ASC, against the index direction. The
            // expectations still name B20, and the counts do not change with the sort.
            ID = IDD + "-" + "2";
            lSql = "select k1 from  " + sTableName + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

            // k1 = 49 sorted ascending: 50 rows by equality on B20.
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

            // Group -3 sorts descending, the same direction as B20.
            ID = IDD + "-" + "3";
            lSql = "select k1 from  " + sTableName + " order by k1 desc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

            // k1 = 49 sorted descending: 50 rows.
            lSql = "select k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1) + " order by k1 desc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

            // k1 >= 48 sorted descending: 100 rows.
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
            // b21 adds k1 ascending with k2 descending, while b20 stays. For ascending order on
            // k1, group -4 now expects B21.
            sTable.createIndex( "b21", new String[] { "k1 asc, k2 desc" }, false, mHelpStatement );
            sTable.updateStatistics(mHelpStatement);
            ID = IDD + "-" + "4";
            lSql = "select k1 from  " + sTableName + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

            // k1 = value covers only the first of B21's two columns, so a range using K1 is
            // expected rather than an equality. The count is 50 rows.
            lSql = "select k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1) + " order by k1 asc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

            // k1 and k2 both fixed cover B21 completely: equality with K1 and K2 used, one row.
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
            mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B21", true, false, false, false);
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
            mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, 1, ID);

            // k1 >= 48 sorted ascending: 100 rows by range on B21 over K1.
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
            // b21 is rebuilt with both columns descending. For descending order on k1, group -5
            // expects the one-column B20 again, not the two-column B21.
            sTable.createIndex( "b21", new String[] { "k1 desc, k2 desc" }, false, mHelpStatement );
            sTable.updateStatistics(mHelpStatement);
            ID = IDD + "-" + "5";
            lSql = "select k1 from  " + sTableName + " order by k1 desc";
            mMainExplainObject.clear();
            mMainExplainObject.addTable(sTableName);
            mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
            mMainExplainObject.add();
            executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

            // k1 = 49 sorted descending: equality on B20, 50 rows.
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
            // b21 is dropped here as well as in the finally, so it is gone after the block even
            // with the drop flag off; b20 then remains.
            sTable.dropIndex("b21", false);
        }
        finally
        {
            if (mDropIndexesAfterBlockFinished)
            {
                sTable.dropIndex("b20", false);
                sTable.dropIndex("b21", false);
            }
        }

    }


	// -----------
	// members
	// -----------





	// --------------------------
	// eigene Methoden
	// --------------------------

	public void block_5()  throws
									SQLException,
									TestCaseException,
									ExplainException,
									TestStatementMonitorException{

        String ID  = "Block_005";
        String IDD = "Block_005";

		String lSql         = null;

		try{ // wegen finally
					//--------------------------------------
					//nur 1  Index ueber k1 D
					//--------------------------------------
					sTable.dropIndex("b20", false);
					// Group -1 has one index over k1 desc and k2 desc. Every query in the group
					// selects only k1 and k2, so each expects an index scan of B20 with all
					// mTableRows rows, whatever the select-list order or ORDER BY.
					sTable.createIndex("b20", new String[] {"k1 desc, k2 desc"}, true, mHelpStatement);
					sTable.updateStatistics(mHelpStatement);
		// Test
					//--------------------------------------

					ID  = IDD + "-1";
					//SELECT : implizites order by k1
						lSql = "select k1 from " + sTableName;
						// Without ORDER BY, the step checks count and plan only, not the order in
						// which the rows arrive.
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

					//SELECT mit ORDER
						lSql = "select k1 from  " + sTableName+
							   " order by k1 desc";
						// ORDER BY k1 desc matches the direction of the index's first column.
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

					//SELECT : implizites order by k1,k2
						lSql = "select k1, k2 from " + sTableName;
						// Two selected columns, both held by B20, with no ORDER BY.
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
						// Sorting on both columns in the index's own directions.
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

					//SELECT : implizites order by k1,k2
						lSql = "select k2, k1 from " + sTableName;
						// The select list names k2 before k1, which does not change the expected
						// index scan or count.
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
						// Sort orders that differ from the index (k2 first, or k2 ascending) still
						// expect an index scan of B20 with all rows.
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
						// f1 lies outside B20. Here the first flag of the expected strategy is
						// false, whereas the index-only selects above pass true.
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B20", false, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

		//NEW Test
					//--------------------------------------
					//zusaetzlich Index ueber k2 A
					//--------------------------------------
					sTable.dropIndex("b21", false);
					// Group -2 adds b21 over k2 asc and k1 asc. It matches the ascending sorts on
					// k2 that follow, and B21 is expected for them.
					sTable.createIndex("b21", new String[] {"k2 asc, k1 asc"}, true, mHelpStatement);
					sTable.updateStatistics(mHelpStatement);
					//--------------------------------------

					ID  = IDD + "-2";
					//SELECT mit ORDER
						lSql = "select k2 from  " + sTableName+
							   " order by k2 asc";
						// Only k2 selected and sorted ascending: index scan of B21 over all rows.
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
						// Sorting on both columns in B21's own order.
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

				// select ueber nicht indizierte felder
					//SELECT mit ORDER
						lSql = "select k2, k1, f2, f1 from  " + sTableName+
							" order by k2 asc, k1 asc";
						// f2 and f1 lie outside B21, and the first flag of the strategy is again
						// false.
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("INDEX SCAN", "B21", false, false, false, false);
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

		} finally {
					// Drops both indexes unless the drop flag is off.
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

        String ID  = "Block_006";
        String IDD = "Block_006";

		String lSql         = null;

		try { // wegen finally
					//-----------------------------------------
					// alle bereits vorhandenen Indexe loeschen
					//-----------------------------------------
					sTable.dropIndex("b20", false);
					// All three names are dropped before the creates, so the indexes measured are
					// exactly the three defined next.
					sTable.dropIndex("b21", false);
					sTable.dropIndex("b22", false);

					//--------------------------------------
					//nur 3  Index ueber k2 A, k1 D , UNQ
					//--------------------------------------
					sTable.createIndex("b20", new String[] {"k2 asc, k1 desc"}, true, mHelpStatement);
					// b20 (k2 asc, k1 desc) and b22 (k2 asc, k1 desc, f1, f2) share their leading
					// columns, and b21 holds k1 desc alone. In the queries below, the select list
					// decides between b20 and b22.
					sTable.createIndex("b21", new String[] {"k1 desc"}, false, mHelpStatement);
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
						// k1 = 48 with k2 = String-00048 is one row. It is expected as an equality
						// on B20 with K2 then K1 used, which follows the index column order rather
						// than the order in the WHERE clause.
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B20", true, false, false, false);
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

					//---------------------------------------------------------------------------------------------------
						lSql = "select k1, k2 from  " + sTableName+
							" where k1 = "+ (mDiffInteger-2) +
							" and k2 = "+ buildK2( mDiffString+2) ;
						// buildK2(mDiffString + 2) is String-00052, above the highest value
						// String-00049, so 0 rows. The plan is still an equality on B20.
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("EQUAL CONDITION FOR INDEX", "B20", true, false, false, false);
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, 0, ID);
					//---------------------------------------------------------------------------------------------------
						lSql = "select k1, k2 from  " + sTableName+
							" where k1 >= "+ (mDiffInteger-5) + " and k1 < " + (mDiffInteger-3) +
							" and k2 = "+ buildK2( mDiffString-2) ;
						// k1 in [45, 47) means 45 and 46, each with k2 = String-00048 once. That
						// gives 2 rows, by range on B20 using K2 and K1.
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, 2, ID);
					//---------------------------------------------------------------------------------------------------
						lSql = "select k1, k2 from  " + sTableName+
							" where k2 >= "+ buildK2( mDiffString-5) + " and k2 < " + buildK2(mDiffString-3);
						// k2 in [String-00045, String-00047) covers two string values with
						// mDiffInteger rows each: 100 = mDiffInteger * 2, by range on B20 using K2
						// only.
						mMainExplainObject.clear();
						mMainExplainObject.addTable(sTableName);
						mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", true, false, false, false);
						mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
						mMainExplainObject.add();
						this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger * 2, ID);
					//---------------------------------------------------------------------------------------------------
							lSql = "select k1, k2, f1 from  " + sTableName+
								" where k1 = "+ (mDiffInteger-2) +
								" and k2 = "+ buildK2( mDiffString-2) ;
							// Adding f1 to the select list moves the expectation to B22, which
							// holds f1. For the same key pair a range is expected there, because
							// f1 and f2 stay open. The count is one row.
							mMainExplainObject.clear();
							mMainExplainObject.addTable(sTableName);
							mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B22", true, false, false, false);
							mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K2");
							mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
							mMainExplainObject.add();
							this.executePreparedStep(lSql, mMainExplainObject, 1, ID);
						//---------------------------------------------------------------------------------------------------
							lSql = "select k1, k2, f1 from  " + sTableName+
								" where k1 = "+ (mDiffInteger-2) +
								" and k2 = "+ buildK2( mDiffString+2) ;
							// The same non-existent k2 value as before: 0 rows, on B22.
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
							// k1 values 45 and 46 with k2 = String-00048: 2 rows by range on B22.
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
							// Two k2 values: 100 rows by range on B22 over K2.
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
						// The commit on the second connection runs only inside this branch, after
						// the three drops.
						this.mFinallyStatement.executeUpdate("commit");
					}
		}
	}

// Optimizer test on a single table: creates the indexes B20 and B21 and runs a series of
// prepared queries, checking the expected explain strategies and result counts.
	

	


	public void block_7()
		throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException
	{
		String ID   = "Block_007";
		String IDD  = "Block_007";
		String lSql = null;

		try
		{
			// B20 is k1 alone, and B21 is k1, f1 and f3. In every row f1 equals k1, and f3 numbers
			// the rows from 0 to mTableRows - 1; this fixes the counts below.
			sTable.dropIndex("B20", false);
			sTable.dropIndex("B21", false);
			sTable.createIndex("B20", new String[] {"k1"}, false, mHelpStatement);
			sTable.createIndex("B21", new String[] {"k1, f1, f3"}, true, mHelpStatement);
			sTable.updateStatistics(mHelpStatement);

			/*
			 * Range conditions on k1 and f1.
			 */
	
			ID = IDD + "-1";

			// 1.1
			lSql   = "select k1, f1 from  " + sTableName + " where k1 between " + (mDiffInteger - 4)
					 + " and " + (mDiffInteger - 3)
					 + " and f1 between " + (mDiffInteger - 4) + " and " + (mDiffInteger - 3);
			// k1 and f1 both between 46 and 47. Because f1 equals k1 in each row, the f1 range
			// removes nothing. So 2*mDiffString = 100 rows, by range on B21 with K1 and F1 used.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "F1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2  * mDiffString, ID);
	
			// 1.2
			lSql   = "select  k1, f1 from  " + sTableName + " where f1 between " + (mDiffInteger - 4)
					 + " and " + (mDiffInteger - 3)
					 + " and k1 between "
					 + (mDiffInteger - 4) + " and " + (mDiffInteger - 3);
			// The same two ranges in the opposite order in the WHERE clause, with the same
			// expected plan and count.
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
			// AND binds tighter than OR, so the trailing not (f1 is null) makes the condition true
			// for every row. The count is mDiffString * mDiffInteger rows, read by an index scan
			// of B21.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, mDiffString * mDiffInteger, ID);
	
			// 1.4
			lSql   = "select k1, f1 from  " + sTableName + " where ( k1 between " + (mDiffInteger - 4)
					 + " and " + (mDiffInteger - 3)
					 + " ) and (not (k1 is null) or not (f1 is null))";
			// With parentheses, the null tests are ANDed with the k1 range. That gives 100 rows
			// again and a range on B21 over K1.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2  * mDiffString, ID);

			/*
			 * Conditions on f3, index scan on B21 expected.
			 */
			ID = IDD + "-2";
			
			// 2.1 k1, f1
			lSql   = "select k1, f1 from  " + sTableName + " where f3 = " + (mTableRows - 1);
			// f3 = mTableRows - 1 is the last row number, 2499 with the defaults, so one row. f3
			// is not a leading column, so an index scan of B21 is expected.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1, ID);
			
			// 2.1 k1, f1, f3
			lSql   = "select k1, f1, f3 from  " + sTableName + " where f3 = " + (mTableRows - 1);
			// Adding f3 to the select list keeps every column inside B21, with the same plan and
			// count.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1, ID);
			
			// 2.2 k1, f1, f3
			lSql   = "select k1, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5);
			// f3 >= 2495 holds for five rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 5, ID);
			
			// 2.3 k1, f1, f3
			lSql   = "select k1, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5)
					 + " and f3 >= " + (mTableRows - 2);
			// f3 >= 2495 and f3 >= 2498 reduce to f3 >= 2498: rows 2498 and 2499.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2, ID);
			
			// 2.4 k1, f1, f3
			lSql   = "select k1, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5)
					 + " and f3 <= " + (mTableRows - 2);
			// f3 from 2495 to 2498 inclusive: four rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 4, ID);
			
			// 2.5 k1, f1, f3
			lSql   = "select k1, f1, f3 from  " + sTableName + " where f3 >= " + (mTableRows - 5)
					 + " and f3 <= " + (mTableRows - 7);
			// f3 >= 2495 and f3 <= 2493 cannot both hold: 0 rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 0, ID);
			
			// 2.6 k1, f1, f3
			lSql   = "select k1, f1, f3 from  " + sTableName + " where f3 in ( 1,2,3,4,5)";
			// f3 in 1 to 5 matches five rows, because each number from 0 upward exists once.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("INDEX SCAN", "B21", true, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 5, ID);
			
			/*
			 * Conditions on f3 selecting f2, table scan expected.
			 */
			ID = IDD + "-3";

			// Group -3 selects f2, which B21 does not hold. The same f3 conditions therefore
			// expect a table scan, with the same counts.
			lSql   = "select f2, f1 from  " + sTableName + " where f3 = " + (mTableRows - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
	
			executePreparedStep(lSql, mMainExplainObject, 1, ID);
	    
			// 2.1 f1,f2,f3
			lSql   = "select f2, f1, f3 from  " + sTableName + " where f3 = " + (mTableRows - 1);
			// f3 = 2499 with f2 selected: one row by table scan.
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
			// Group -4 selects k2 with f1 and f3 and goes back to expecting the index scan of B21
			// for the same f3 conditions.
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
			// Group -5 filters on the leading column k1 of B21. k1 = 49 gives mDiffString rows
			// (50), as a range using K1.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1  * mDiffString, ID);
			
			// The same condition with f3 added to the select list: 50 rows, same range.
			lSql   = "select k2, f1, f3 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1  * mDiffString, ID);
			
			// 3.2 k1 >= ... 
			lSql   = "select k2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 3);
			// k1 >= 47 covers three values: 3*mDiffString = 150 rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 3  * mDiffString, ID);
			
			// 3.3 k1 >= ... and k1 >= 
			lSql   = "select k2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 3)
					 + " and k1 >= " + (mDiffInteger - 2);
			// k1 >= 47 and k1 >= 48 reduce to k1 >= 48: 100 rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2  * mDiffString, ID);
			
			// 3.4 k1 >= ... and k1 <= 
			lSql   = "select k2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 3)
					 + " and k1 <= " + (mDiffInteger - 1);
			// k1 from 47 to 49 inclusive: 150 rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 3  * mDiffString, ID);
			
			// 3.5 k1 >= ... and k1 <=
			lSql   = "select k2, f1, f3 from  " + sTableName + " where k1 >= " + (mTableRows - 2)
					 + " and k1 <= " + (mTableRows - 3);
			// k1 >= mTableRows - 2 is above every k1 value, and the upper bound is below the lower
			// one as well: 0 rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", true, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 0, ID);
			
			// 3.6 k1 in ...
			{
				// number of key values 0..2 that exist for k1
				int diffInteger2 = 0; 

				// Builds the IN list only from k1 values that exist (0 up to mDiffInteger - 1), at
				// most three of them. diffInteger2 counts them, and the expected rows are
				// diffInteger2 * mDiffString, 150 with the defaults. prepare rejects fewer than 10
				// integer values for the same parameter, so the default branch is the one normally
				// taken.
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

				// When there are no k1 values, lSql is null and the step is skipped.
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
			// Group -6 selects f2, which is outside B21, and passes 'W', so any plan mismatch here
			// is reported as a warning rather than an error.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", false, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1  * mDiffString, ID, 'W');
			
			// 3.1.2 k1 = ...
			lSql   = "select f2, f1, f3 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
			// The same condition with f3 added: 50 rows, warning level.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", false, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1  * mDiffString, ID, 'W');
			
			// 3.2 k1 >= ... 
			lSql   = "select f2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 1);
			// k1 >= 49 is the single highest value: mDiffString rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", false, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 1  * mDiffString, ID, 'W');
			
			// 3.3 k1 >= ... and k1 >=
			lSql   = "select f2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 3)
					 + " and k1 >= " + (mDiffInteger - 2);
			// k1 >= 47 and k1 >= 48 reduce to two values: 100 rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", false, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 2  * mDiffString, ID, 'W');
			
			// 3.4 k1 >= ... and k1 <=
			lSql   = "select f2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 3)
					 + " and k1 <= " + (mDiffInteger - 1);
			// For k1 from 47 to 49, this group expects B20 rather than B21, with no used-column
			// line. The count is 150 rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B20", false, false, false, false);
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 3  * mDiffString, ID, 'W');
			
			// 3.5 k1 >= ... and k1 <=
			lSql   = "select f2, f1, f3 from  " + sTableName + " where k1 >= " + (mDiffInteger - 1)
					 + " and k1 <= " + (mDiffInteger - 3);
			// The lower bound 49 is above the upper bound 47: 0 rows.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("RANGE CONDITION FOR INDEX", "B21", false, false, false, false);
			mMainExplainObject.addStrategy("(USED INDEX COLUMN)", "K1");
			mMainExplainObject.add();
			executePreparedStep(lSql, mMainExplainObject, 0, ID, 'W');
			
			// 3.6 k1 in ...
			{
				// number of key values 0..2 that exist for k1
				int diffInteger2 = 0; 

				// The same IN-list choice as in group -5, expected here as a range on B20 at
				// warning level.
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
			// Drops both indexes unless the drop flag is off.
			if (mDropIndexesAfterBlockFinished == true)
			{
				sTable.dropIndex("B20", false);
				sTable.dropIndex("B21", false);
			}
		}
	}









	

	/**
	 * DISTINCT checks,
	 * first with key columns, then with the columns of index "b20".
	 */
	public void block_8()
			throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException {
		// Groups -1 to -4 use only the key columns; groups -5 to -8 use the columns f0, f1 and f2
		// of index b20. Each group runs the same combinations of conditions.
		String ID = "Block_008";
		String IDD = "Block_008";
		String lSql = null;

		try {

			//***
			//Block 8 part 1: With Table columns

			//DISTINCT K0 FROM Table

			ID = IDD + "-1";
			// k0 is the same in every row: one distinct value, from a table scan.
			lSql = "select distinct k0 from " + sTableName;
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
			// mDiffInteger distinct k1 values, 50.
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			//DISTINCT K2 FROM Table

			lSql = "select distinct k2 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			// mDiffString distinct k2 values.
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			//DISTINCT K0, K1 FROM Table

			lSql = "select distinct k0,k1 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			// With k0 constant, there are as many (k0, k1) pairs as k1 values: mDiffInteger.
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			//DISTINCT K0, K2 FROM Table

			lSql = "select distinct k0,k2 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			// Likewise, the (k0, k2) pairs number mDiffString.
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			//DISTINCT K0, K2, K1  FROM Table

			lSql = "select distinct k0,k2,k1 from " + sTableName;
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			// Each (k1, k2) pair exists once, so all three columns give mDiffString * mDiffInteger
			// distinct rows, the whole table.
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString * mDiffInteger, ID);

			//***
			//Block 8 part 2: With conditions on key columns

			//DISTINCT K0 FROM Table
			//WHERE K0 = Key

			ID = IDD + "-2";
			// k0 = buildK0() matches every row and leaves one distinct k0, expected as a key range
			// on K0.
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
			// A filter on k1 alone leaves k0 unconstrained, so a table scan is expected; there is
			// still one distinct k0.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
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
			// k0 and k1 fixed: a range over K0 and K1, one distinct k0.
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
			// Only K0 is expected as a used key column here, because the condition skips k1, which
			// comes between k0 and k2 in the expected key column lists.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Range Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K0 FROM Table
			//WHERE K1 = value
			//AND   K2 = value

			lSql = "select distinct k0 from  " + sTableName + " where k1 = " + (mDiffInteger - 1) + " and k2 = "
					+ buildK2(mDiffString - 1);
			// k1 and k2 without k0: table scan, one row.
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
			// All three key columns fixed: equality on the key, one row.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Equal Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K1 FROM Table
			//WHERE K0 = Key

			ID = IDD + "-3";
			// k0 matches every row, so all mDiffInteger k1 values remain.
			lSql = "select distinct k1 from  " + sTableName + " where k0 = " + buildK0();
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Range Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			//DISTINCT K1 FROM Table
			//WHERE K1 = value

			lSql = "select distinct k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1);
			// k1 = 49 leaves one distinct k1.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, 1, ID);

			//DISTINCT K1 FROM Table
			//WHERE K2 = value

			lSql = "select distinct k1 from  " + sTableName + " where k2 = " + buildK2(mDiffString - 1);
			// Every k1 value has a row with k2 = String-00049: mDiffInteger distinct k1 values.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			//DISTINCT K1 FROM Table
			//WHERE K0 = Key
			//AND   K1 = value

			lSql = "select distinct k1 from  " + sTableName + " where k0 = " + buildK0() + " and k1 = " + (
					mDiffInteger - 1);
			// k0 and k1 fixed: one distinct k1, by range over K0 and K1.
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
			// k0 with k2 = String-00049 leaves every k1 value present, mDiffInteger, with only K0
			// used for the range.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Range Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffInteger, ID);

			//DISTINCT K1 FROM Table
			//WHERE K1 = value
			//AND   K2 = value

			lSql = "select distinct k1 from  " + sTableName + " where k1 = " + (mDiffInteger - 1)
					+ " and k2 = " + buildK2(mDiffString - 1);
			// k1 and k2 fixed without k0: table scan, one value.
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
			// Full key fixed: equality, one row.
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
			// All mDiffString k2 values remain under k0 = buildK0().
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
			// k1 = 49 still has every k2 value: mDiffString distinct.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			//DISTINCT K2 FROM Table
			//WHERE K2 = value

			lSql = "select distinct k2 from  " + sTableName + " where k2 = " + buildK2(mDiffString - 1);
			// k2 fixed: one distinct k2, by table scan.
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
			// k0 and k1 = 49 as a key range over K0 and K1, with all mDiffString k2 values left.
			mMainExplainObject.clear();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Range Condition For Key Column");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
			mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
			mMainExplainObject.add();
			this.executePreparedStep(lSql, mMainExplainObject, mDiffString, ID);

			//DISTINCT K2 FROM Table
			//WHERE K0 = Key
			//AND   K2 = value

			lSql = "select distinct k2 from  " + sTableName + " where k0 = " + buildK0() + " and k2 = " + buildK2(
					mDiffString - 1);
			// k0 with k2 fixed: one distinct k2, range on K0 only.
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
			// k1 and k2 fixed: one value, table scan.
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
			// Full key fixed: one row by equality.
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
			// b20 over f0, f1 and f2. f1 and f2 hold the same values as k1 and k2, and f0, like
			// k0, holds one value, so the distinct counts of the index groups mirror those of the
			// key groups.
			sTable.createIndex("b20", new String[] { "f0, f1, f2" }, true, mHelpStatement);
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
			// One distinct f0, read by an index scan of B20.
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
			// mDiffInteger distinct f1 values, by index scan.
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
			// mDiffString distinct f2 values.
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
			// With f0 constant, (f0, f1) pairs number mDiffInteger.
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
			// (f0, f2) pairs number mDiffString.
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
			// f0, f1 and f2 together are distinct for every row: mTableRows.
			this.executePreparedStep(lSql, mMainExplainObject, mTableRows, ID);

			//DISTINCT F0 FROM Table
			//WHERE F0 = Key

			ID = IDD + "-6";
			// f0 = buildK0() is a condition on the leading index column: a range on B20 using f0,
			// one distinct value.
			lSql = "select distinct f0 from  " + sTableName + " where f0 = " + buildK0();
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

			//DISTINCT F0 FROM Table
			//WHERE F1 = value

			lSql = "select distinct f0 from  " + sTableName + " where f1 = " + (mDiffInteger - 1);
			// f1 without f0 is not a prefix of B20, so an index scan is expected instead of a
			// range.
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
			//WHERE F2 = value

			lSql = "select distinct f0 from  " + sTableName + " where f2 = " + buildK2(mDiffString - 1);
			// f2 alone is not a prefix either: index scan, one distinct f0.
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
			// f0 and f1 form a prefix of B20: a range with both used, one value.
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
			// f2 comes after f1 in B20, so with f1 open only f0 is listed as used.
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

			//DISTINCT F0 FROM Table
			//WHERE F1 = value
			//AND   F2 = value

			lSql = "select distinct f0 from  " + sTableName + " where f1 = " + (mDiffInteger - 1) + " and f2 = "
					+ buildK2(mDiffString - 1);
			// f1 and f2 without f0: index scan, one value.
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
			// All three index columns fixed: equality on B20, one row.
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

			//DISTINCT F1 FROM Table
			//WHERE F0 = Key

			ID = IDD + "-7";
			// Distinct f1 under f0 = buildK0(): all mDiffInteger values.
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
			// f1 = 49 leaves one distinct f1, by index scan.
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
			// f2 = String-00049 exists for every f1 value: mDiffInteger distinct values.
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
			// f0 and f1 fixed: one distinct f1, by range over f0 and f1.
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
			// f0 with f2 fixed leaves all mDiffInteger f1 values, with only f0 used.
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
			// f1 and f2 fixed without f0: index scan, one value.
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
			// All three fixed: equality, one row.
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
			// Distinct f2 under the f0 condition: all mDiffString values.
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
			// f1 = 49 still has every f2 value: mDiffString.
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
			// f2 fixed: one value by index scan.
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
			// f0 and f1 fixed: all mDiffString f2 values remain, by range over f0 and f1.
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
			// f0 and f2 fixed: one f2 value, range on f0 only.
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
			// f1 and f2 fixed: one value, index scan.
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
			// All three fixed: equality on B20, one row.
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
			// Drops b20 unless the drop flag is off.
			if(mDropIndexesAfterBlockFinished) sTable.dropIndex("b20", false);
		}
	} //	block 8

// Runs a series of optimizer checks on a single table: builds SQL statements for key and
// index column combinations, records the expected explain strategies and executes each step.



	/**
     * Distinct selects over combinations of the key columns k0, k1, k2 and,
     * after creating index b20, of the index columns f0, f1, f2.
     */
    public void block_9( ) throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException {
    	// Distinct pairs of key columns in groups -1 to -4, then of b20's columns in groups -5 to
    	// -8, each under seven combinations of conditions on the three columns.
    	String IDD = "Block_009";
    	String ID	= IDD ;
        String           lSql = null;
        try {
	        // The StringBuffer chains build the same strings that plain concatenation would.
	        ID = new StringBuffer( ).append( IDD ).append( "-1" ).toString();
	        lSql = new StringBuffer( )
				    .append( "select distinct k0,k1 from  " ).append( sTableName )
				    .append( " where k0 = " ).append( buildK0( ) )
				    .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        // k0 is constant, so the distinct (k0, k1) pairs under k0 = buildK0() are the
	        // mDiffInteger k1 values.
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k1 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        // k1 = 49 leaves one pair.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k1 from  " ).append( sTableName )
					.append( " where k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        // k2 = String-00049 exists for every k1: mDiffInteger pairs, by table scan.
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k1 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.add( );
	        // k0 and k1 fixed: one pair, range over K0 and K1.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k1 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        // k0 and k2 fixed: every k1 value is still present, so mDiffInteger pairs, with only
	        // K0 used.
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k1 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        // k1 and k2 fixed: one pair.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k1 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Equal Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K2" );
	        mMainExplainObject.add( );
	        // Full key fixed: one pair by equality.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	         
	
	
	        // relation k0 - k2
	
	        ID = new StringBuffer( ).append( IDD ).append( "-2" ).toString();
	        // Distinct (k0, k2) under the k0 condition: mDiffString pairs.
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        // k1 = 49 has every k2 value: mDiffString pairs.
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        // k2 fixed: one pair.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.add( );
	        // k0 and k1 fixed: all k2 values remain, so mDiffString pairs.
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        // k0 and k2 fixed: one pair, range on K0 only.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Equal Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K2" );
	        mMainExplainObject.add( );
	        // Full key fixed: one pair.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	         
	
	        // relation k1 - k2
	
	        ID = new StringBuffer( ).append( IDD ).append( "-3" ).toString();
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        // Distinct (k1, k2) under k0, which matches every row: all mTableRows pairs.
	        executePreparedStep( lSql, mMainExplainObject, mTableRows, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        // k1 = 49: mDiffString pairs.
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        // k2 fixed: one pair per k1 value, mDiffInteger.
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.add( );
	        // k0 and k1 fixed: mDiffString pairs.
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        // k0 and k2 fixed: mDiffInteger pairs, with only K0 used.
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        // k1 and k2 fixed: one pair.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Equal Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K2" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	         
			
	
			// reversed column order in the select list
	
		ID = new StringBuffer( ).append( IDD ).append( "-4" ).toString();
			// Group -4 puts k0 last in the select list. Counts and plans match group -3, because
			// the distinct set does not depend on column order.
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mTableRows, ID );
	
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Equal Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K2" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	

	        // same combinations on the columns of index b20
	        sTable.dropIndex( "b20", false );
	        // b20 over f0, f1 and f2 for groups -5 to -8. These repeat groups -1 to -4 on the
	        // index columns and expect B20 strategies where the key groups expected key
	        // strategies.
	        sTable.createIndex( "b20", new String[]{ "f0, f1, f2" }, true, mHelpStatement );
	        sTable.updateStatistics( mHelpStatement );

	        // relation f0 - f1

	        ID = new StringBuffer( ).append( IDD ).append( "-5" ).toString();
	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        // f0 leads B20: a range with f0 used, and mDiffInteger distinct (f0, f1) pairs.
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        // f1 alone is not a prefix of B20: index scan, one pair.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        // f2 fixed: mDiffInteger pairs by index scan.
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.add( );
	        // f0 and f1 fixed: one pair, range with both used.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        // f0 and f2 fixed: mDiffInteger pairs, with only f0 used.
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "EQUAL CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f2" );
	        mMainExplainObject.add( );
	        // All three fixed: equality, one pair.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );


	        // relation f0 - f2

	        ID = new StringBuffer( ).append( IDD ).append( "-6" ).toString();
	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        // Distinct (f0, f2) under f0: mDiffString pairs.
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        // f1 = 49 still has all mDiffString f2 values.
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        // f2 fixed: one pair.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.add( );
	        // f0 and f1 fixed: mDiffString pairs, range over f0 and f1.
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "EQUAL CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f2" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );


	        // relation f1 - f2

	        ID = new StringBuffer( ).append( IDD ).append( "-7" ).toString();
	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        // Distinct (f1, f2) under f0: every pair, mTableRows.
	        executePreparedStep( lSql, mMainExplainObject, mTableRows, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        // f1 = 49: mDiffString pairs by index scan.
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        // f2 fixed: mDiffInteger pairs.
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.add( );
	        // f0 and f1 fixed: mDiffString pairs.
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        // f0 and f2 fixed: mDiffInteger pairs, with only f0 used.
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "EQUAL CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f2" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );


			// reversed column order in the select list

		ID = new StringBuffer( ).append( IDD ).append( "-8" ).toString();
			// The select list is reversed over the index columns; counts are the same as in group
			// -7.
			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mTableRows, ID );

			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "EQUAL CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f2" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	
	    } finally {
			if( mDropIndexesAfterBlockFinished ) {
            	// Drops b20 unless the drop flag is off.
            	sTable.dropIndex( "b20", false ); 
			} 
        }
    }

/**
 * Optimizer test case on a single table. The table is built and filled in prepare,
 * the configured block methods are invoked in run and each statement is checked for
 * result count, strategy, virtual reads and runtime.
 */















	
	
	



	/**
	 * Builds the quoted k0 value for preparing dummy
	 * values.
	 *
	 * @return k0-value
	 */
	private static String buildK0() {
		// Returns sValueK0 in single quotes with a blank on each side, so it can be placed
		// directly after = and before and in the SQL. sValueK0 must be set first, as prepare does
		// before the column definitions; otherwise StringBuffer would append the text null.
		return new StringBuffer().append(" '").append(sValueK0).append("' ").toString();
	}

	/**
	 * Builds the quoted k2 value for preparing dummy
	 * values.
	 *
	 * @param pInt the number to format
	 * @return k2-value
	 */
	private static String buildK2(int pInt) {
		// Formats pInt with K2_FORMAT after the String- prefix and quotes it, so buildK2(49) gives
		// String-00049 in quotes with a blank on each side. The blocks pass values from 0 to
		// mDiffString - 1 to hit existing rows and mDiffString + 2 to hit none. Numbers above
		// 99999 print more than five digits.
		return new StringBuffer().append(" '").append(sValueK2).append(K2_FORMAT.format(pInt)).append(
			"' "
		).toString();
	}

	/**
	 * Check for result counter and strategy. Check for virtual reads with 10 % inaccuracy
	 * is optional parameterized (Check_Virtual_Reads). No other virtual read checks (e.g. on statement level) are performed!
	 *
	 * @param ps
	 * the statement to check
	 * @param pEx
	 * the explain object that should exist in protocol
	 * @param pResultCounter
	 * expected resultcount
	 * @param pVr
	 * expected virtual reads (10 % inaccuracy). 0 reports every virtual read.
	 * Integer.MAX_VALUE means "as in max analzing"
	 * @param pMaxRuntime
	 * the maximal expected runtime
	 * @param pStep
	 * the step (e.g. in select). Used for message display
	 * @exception TestCaseException
	 * @return  false if there is at lease one discrepancy between expected and actual values.
	 *
	 */
	protected boolean check(
		TestPreparedStatement ps,
		ExplainObject pEx,
		int pResultCounter,
		int pVr,
		long pMaxRuntime,
		String pStep)
		throws TestCaseException {
		// Delegates with 'E', so strategy mismatches found through this overload are reported as
		// errors.
		return check(ps, pEx, pResultCounter, pVr, pMaxRuntime, pStep, 'E');
	}

	/**
	 * Check for result counter and strategy. Check for virtual reads with 10 % inaccuracy
	 * is optional parameterized (Check_Virtual_Reads). No other virtual read checks (e.g. on statement level) are performed!
	 *
	 * @param ps
	 * the statement to check
	 * @param pex
	 * the explain object that should exist in protocol
	 * @param pResultCounter
	 * expected resultcount
	 * @param pvr
	 * expected virtual reads (10 % inaccuracy). 0 reports every virtual read.
	 * Integer.MAX_VALUE means "as in max analyzing".
	 * @param pMaxRuntime
	 * the maximal expected runtime
	 * @param pStep
	 * the step (e.g. in select). Used for message display
	 * @param pExplainErrorType
	 * E: error is reported
	 * W: warning is reported
	 * other message types: nothing message written to protocol
	 * @exception TestCaseException
	 * @return  false if there is at lease one discrepancy between expected and actual values.
	 *
	 */

	protected boolean check(
		TestPreparedStatement ps,
		ExplainObject pex,
		int pResultCounter,
		int pvr,
		long pMaxRuntime,
		String pStep,
		char pExplainErrorType)
		throws TestCaseException {
		// First runs the count, strategy and runtime checks of the TestStatement overload and
		// keeps that verdict. The virtual-read check below can only turn it to false.
		boolean ret = check(ps, pex, pResultCounter, pMaxRuntime, pStep, pExplainErrorType);
		// check, if too much virtual reads
		if (getParameterBoolean("Check_Virtual_Reads", true) && pvr >= 0) {
			// Skipped when Check_Virtual_Reads is false or pvr is negative. If getMonitor returns
			// null, the call below throws a NullPointerException, which the catch turns into a
			// failed check.
			try {
				int ivr = ps.getMonitor().getNumberOfVirtualReads();

				int lvr;
				// Integer.MAX_VALUE means no limit. Adding ten percent to it would overflow int
				// and give a negative limit that every statement exceeds.
				if (pvr == Integer.MAX_VALUE) {
					// as in max
					lvr = pvr;
				} else {
					// Ten percent slack, truncated. pvr = 1000 allows up to 1100 reads and pvr = 5
					// allows 5. pvr = 0, set by Print_All_Virtual_Reads_To_Protocol, flags any
					// statement that reads at all.
					lvr = pvr + (int) (pvr * 0.1);
				}
				// Only strictly more reads than the limit fail. The message goes out as a warning,
				// but the return value still becomes false.
				if (ivr > lvr) {
					addMessage(
						getStep(),
						'W',
						new StringBuffer()
							.append("Too much virtual reads. Limit = ")
							.append(lvr)
							.append(" Actual = ")
							.append(ivr)
							.toString(),
						ps.getSqlString());
					ret = false;
				}
			} catch (NullPointerException tnpe) {
				// A missing monitor is logged to standard error and counted as a failed check
				// rather than ending the run.
				System.err.println("Couldn't monitor statement!!!");
				tnpe.printStackTrace(System.err);
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Check for result counter, strategy and runtime.
	 *
	 * @param ps
	 * the statement to check
	 * @param pex
	 * the explain object that should exist in protocol
	 * @param pResultCounter
	 * expected resultcount
	 * @param pMaxRuntime
	 * the maximal expected runtime
	 * @param pStep
	 * the step (e.g. in select). Used for message display
	 * @exception TestCaseException
	 * @return  false if there is at lease one discrepancy between expected and actual values.
	 *
	 */
	protected boolean check(
		TestStatement ps,
		ExplainObject pex,
		int pResultCounter,
		long pMaxRuntime,
		String pStep)
		throws TestCaseException {
		// Delegates with 'E', so strategy mismatches are reported as errors.
		return check(ps, pex, pResultCounter, pMaxRuntime, pStep, 'E');
	}

	/**
	 * Check for result counter, strategy and runtime.
	 *
	 * @param ps
	 * the statement to check
	 * @param pex
	 * the explain object that should exist in protocol
	 * @param pResultCounter
	 * expected resultcount
	 * @param pExplainMessageType
	 * E: error is reported
	 * W: warning is reported
	 * other message types: nothing message written to protocol
	 * @param pMaxRuntime
	 * the maximal expected runtime
	 * @param pStep
	 * the step (e.g. in select). Used for message display
	 * @exception TestCaseException
	 * @return  false if there is at lease one discrepancy between expected and actual values.
	 *
	 */
	protected boolean check(
		TestStatement ps,
		ExplainObject pex,
		int pResultCounter,
		long pMaxRuntime,
		String pStep,
		char pExplainMessageType)
		throws TestCaseException {
		// ret starts true and each check can only lower it. All three checks run, and a later pass
		// cannot hide an earlier failure.
		boolean ret = true;

		boolean b = true;
		// pStep is replaced by the value nextStep returns before any check uses it.
		pStep = nextStep(pStep);

		// The result-count verdict becomes the starting value of ret.
		ret = checkResultCounter(ps, pResultCounter, pStep);

		// check, if same strategy took place
		if (getParameterBoolean("Check_Strategy", true)) {
			// Runs only when Check_Strategy is true, the default. pExplainMessageType is passed
			// through, so callers passing 'W' get warnings.
			b = checkStrategy(ps, pex, pStep, pExplainMessageType);
			if (!b) {
				ret = b;
			}
		}

		// Skipped when Check_Statement_Runtime is false, and also while pMaxRuntime is still
		// Long.MAX_VALUE, as it is for the baseline scan.
		if (getParameterBoolean("Check_Statement_Runtime", true)) {

			// compare runtime
			if (pMaxRuntime != Long.MAX_VALUE) {
				// Twice the limit is computed in long. With a baseline of 40, a step warns above
				// 80; the comparison is strict, so exactly 80 passes.
				if (ps.getRuntime() > 2L * pMaxRuntime) {
					// more than 2 times of max. runtime
					addMessage(
						getStep(),
						'W',
						new StringBuffer()
							.append("Runtime of statement too long. Limit: ")
							.append(2L * pMaxRuntime)
							.append(" Actual = ")
							.append(ps.getRuntime())
							.toString(),
						ps.getSqlString());
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * Executes a single processing step of a preparedstatement.
	 * A new mMainPreparedStatement is created on the mMainConnection
	 * with the mMainMonitor and then executed.
	 * Resultcounter and strategy will be checked.
	 *
	 * @param pSql
	 * the sql string
	 * @param pExplainObject
	 * the explain object. May be null if the strategy should not be checked.
	 * @param pResultCounter
	 * the expectet result counter.
	 * @param pStep
	 * the step
	 * @return true if no errors occurs, otherwise false
	 *
	 */
	protected boolean executePreparedStep(
		String pSql,
		ExplainObject pExplainObject,
		int pResultCounter,
		String pStep)
		throws SQLException, TestCaseException, TestStatementMonitorException {

		// Delegates with 'E'.
		return executePreparedStep(pSql, pExplainObject, pResultCounter, pStep, 'E');
	}

	/**
	 * Executes a single processing step of a preparedstatement.
	 * A new mMainPreparedStatement is created on the mMainConnection
	 * with the mMainMonitor and then executed.
	 * Resultcounter and strategy will be checked. If CHECK_ALTERNATIVE_STRATEGIES is set,
	 * select statements are executed again with index and key hints and a message is
	 * added for each hint that needs fewer virtual reads.
	 *
	 * @param pSql
	 * the sql string
	 * @param pExplainObject
	 * the explain object. May be null if the strategy should not be checked.
	 * @param pResultCounter
	 * the expectet result counter.
	 * @param pStep
	 * the step
	 * @param pExplainErrorType 'E' for error message, 'W' for warning  message, other: no check
	 * @return true if no errors occurs, otherwise false
	 *
	 */
	protected boolean executePreparedStep(
		String pSql,
		ExplainObject pExplainObject,
		int pResultCounter,
		String pStep,
		char pExplainErrorType)
		throws SQLException, TestCaseException, TestStatementMonitorException {

		// create prepared statement
		if (mMainPreparedStatement != null) {
			// Closes the previous step's statement before replacing it, so only one main statement
			// is open at a time.
			mMainPreparedStatement.close();
		}
		// A new scroll-sensitive, read-only statement on mMainConnection with mMainMonitor
		// attached.
		mMainPreparedStatement =
			new TestPreparedStatement(this, mMainConnection, pSql, mMainMonitor, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		
		// execute statement
		mMainPreparedStatement.execute();
		// Checks against the current limits. run sets these from the baseline after the first
		// call, so the baseline itself runs without them.
		boolean result =
			check(mMainPreparedStatement, pExplainObject, pResultCounter, mMaxNoOfVirtualReads, mMaxRuntime, pStep, pExplainErrorType);
        // check alternative strategies
        if (getParameterBoolean("CHECK_ALTERNATIVE_STRATEGIES",false))    
        {
            //ok, check only select statements that could be checked in other ways
            if ((pSql.toUpperCase()).startsWith("SELECT"))
            {
                // This part runs only when CHECK_ALTERNATIVE_STRATEGIES is true (default false)
                // and only for SQL starting with SELECT in any letter case. The second monitor is
                // created once and kept for later steps.
                if (mAlternativeMonitor == null)
                {
                    //we need to create the alternative monitor
                    mAlternativeMonitor = new TestStatementMonitor(mMainConnection);
                }
                mAlternativeMonitor.activate();
                // The optimizer's read count is taken once from mMainMonitor and compared with
                // each hinted variant in turn.
                int lReadsOptimizer = mMainMonitor.getNumberOfVirtualReads();
                int lReadsAlternative = 0;
                // statement text after the leading "select "
                String ls = pSql.substring(7);
                TestPreparedStatement lps = null;
                String lsql = null;
                // One INDEXACCESS and one INDEXSCAN variant run for each index name the table
                // reports. With no indexes, only the KEYACCESS and KEYSCAN variants run.
                Set lSet = sTable.getIndexNames();
                if ((lSet != null) && (!lSet.isEmpty()))
                {
                    //build alternative select per index
                    Iterator lIt = lSet.iterator();
                    while (lIt.hasNext())
                    {
                        String lIndexName = (String)lIt.next();
                        lsql = "Select /*+INDEXACCESS("+lIndexName+")*/ "+ls;
                        lps = new TestPreparedStatement(this, mMainConnection,lsql,mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
                        lps.execute();
                        //get reads
                        lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
                        // A warning is added only when the hint needed strictly fewer virtual
                        // reads than the optimizer's plan; equal counts produce no message.
                        if (lReadsOptimizer > lReadsAlternative)
                        {
                            addAlternativeStrategieMessage(mMainPreparedStatement ,lReadsOptimizer, lps, lReadsAlternative);
                        }
                        // Each hinted statement is closed after its comparison, before the next
                        // one is built.
                        lps.close();
                        lsql = "Select /*+INDEXSCAN("+lIndexName+")*/ "+ls;
                        lps = new TestPreparedStatement(this, mMainConnection,lsql,mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
                        lps.execute();
                        //get reads
                        lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
                        if (lReadsOptimizer > lReadsAlternative)
                        {
                            addAlternativeStrategieMessage(mMainPreparedStatement ,lReadsOptimizer, lps, lReadsAlternative);
                        }
                        lps.close();
                    }
                }
                //build alternative select per table
                lsql = "Select /*+KEYACCESS*/ "+ls;
                // Table-level variants without an index name, which run whether or not indexes
                // exist.
                lps = new TestPreparedStatement(this, mMainConnection,lsql,mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
                lps.execute();
                //get reads
                lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
                if (lReadsOptimizer >lReadsAlternative)
                {
                    addAlternativeStrategieMessage(mMainPreparedStatement , lReadsOptimizer, lps, lReadsAlternative);
                }
                lps.close();
                lsql = "Select /*+KEYSCAN*/ "+ls;
                lps = new TestPreparedStatement(this, mMainConnection,lsql,mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
                lps.execute();
                //get reads
                lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
                if (lReadsOptimizer > lReadsAlternative)
                {
                    addAlternativeStrategieMessage(mMainPreparedStatement,lReadsOptimizer, lps, lReadsAlternative);
                }
                lps.close();
                    
                        
                // Deactivated at the end of each step that uses it; the next such step activates
                // it again.
                mAlternativeMonitor.deactivate();
                    
            }   
        }
		// Returns only the verdict of check; the hinted runs can add messages but do not change
		// it.
		return result;
	}

	/**
	 * Returns the unique test case id.
	 *
	 * @return the test case id
	 */
	public static String getTestClassId() {
		return "SingleTableV74";
	}

	/**
	 * Returns the specified maximum runtime in seconds of
	 * the test case. <br>
	 * In that case, 0 ist returned.
	 *
	 * @return the maximum runtime
	 */
	public static long getTimeout() {
		return 0;
	}

	/**
	 * This method shall only return true if reference
	 * numbers of test runs on several platforms exist.
	 *
	 * @return true if test case has reference values, otherwise false
	 */
	public static boolean isReferenceEnabled() {
		return false;
	}

	/**
	 * Returns if the test can run only on SAP internal
	 * databases or also on MaxDB databases
	 *
	 * @return true if test is SAP only, false if test will run also on MaxDB
	 */
	public static boolean isSAPOnly() {
		return true;
	}

	/** Prepares the testscript.
	 * All parameters will be read, the user will be created
	 * and the table will be created and filled if needed.
	 *
	 */
	public static void prepare() throws TestCaseException {
		// Declared outside the try so that the finally can close whatever was opened, whichever
		// step failed.
		Connection lDefConnection = null;
		TestStatement lDefTstmt = null;
		TestPreparedStatement lp = null;

		try {
			// Parameter defaults: table ST, 50 integer and 50 string values, key length 3, user
			// and password ST. run reads the same two value counts again.
			sTableName = getParameterString("Table_Name", "ST").toUpperCase();
			int lDiffInteger = getParameterInt("Different_Integer_Values", 50);
			int lDiffString = getParameterInt("Different_String_Values", 50);
			int lDummyKeyLength = getParameterInt("Length_of_Static_Key_Field", 3);
			sUser = getParameterString("User_Name", "ST");
			sPassword = getParameterString("User_Password", "ST");

			// check this parameter
			if ((lDiffInteger * lDiffString) < 1000) {
				// The checks run in order and stop at the first failure. The product must reach
				// 1000, so 20 and 40 (800) fail. Then each count must be at least 10 and the key
				// length at least 1.
				throw new TestCaseException(
					"Too few different integer or string values defined. Please choose a higher value for "
						+ "Different_Integer_Values and/or Different_String_Values");
			} else if (lDiffInteger < 10) {
				throw new TestCaseException(
					"Too few different integer values (minimum 10) defined. Please choose a higher value for "
						+ "Different_Integer_Values");
			} else if (lDiffString < 10) {
				throw new TestCaseException(
					"Too few different string values (minimum 10) defined. Please choose a higher value for "
						+ "Different_String_Values");
			} else if (lDummyKeyLength < 1) {
				throw new TestCaseException(
					new StringBuffer().append("Cannot create table with a key field of length ").append(
						lDummyKeyLength).append(
						" (minimum 1)").toString());
			}

			// Connects as the framework user to create sUser as a DBA, with exceptions disabled on
			// this statement.
			lDefConnection = getDatabase().connect(getUser(), getPassword());
			lDefTstmt = new TestStatement(null, lDefConnection);
			lDefTstmt.enableExceptions(false);
			lDefTstmt.executeUpdate(
				new StringBuffer().append("Create user ").append(sUser).append(" password ").append(sPassword).append(
					" dba not exclusive").toString());
			// The framework-user connection is closed before the table work, which runs as sUser.
			lDefTstmt.close();
			lDefConnection.close();

			// create/fill table
			lDefConnection = getDatabase().connect(sUser, sPassword);
			// New connection as sUser. Its statement also has exceptions off for the checking
			// queries and the drop; they are turned on only just before create.
			lDefTstmt = new TestStatement(null, lDefConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			lDefTstmt.enableExceptions(false);

			// sTable is bound to this connection for the drop, create and statistics calls of
			// prepare. run rebinds it later.
			sTable = new Table(sTableName);
			sTable.setConnection(lDefConnection);

			// create key
			String u = "u";
			// k0 value: the letter u repeated lDummyKeyLength times. It must be set here, before
			// buildK0 is used in the column definitions below.
			StringBuffer su = new StringBuffer(lDummyKeyLength);
			for (int i = 0; i < lDummyKeyLength; i++) {
				su.append(u);
			}
			sValueK0 = su.toString();

			// Filler of 300 d characters, quoted, for f4 to f6.
			StringBuffer sv = new StringBuffer(300);
			for (int i = 0; i < 300; i++) {
				sv.append("d");
			}

			sValueFx = new StringBuffer().append("'").append(sv.toString()).append("'").toString();

			// k0, k1 and k2 are defined with true as their first flag, while f0 to f6 get false;
			// the expectations treat k0, k1, k2 as the key columns in that order. k2 and f2 are 14
			// wide, which fits String- plus five digits, 12 characters.
			sTable.addVarchar("k0", lDummyKeyLength, true, false, false, buildK0());
			sTable.addInteger("k1", true, false, false, 0, 0, 0);
			sTable.addVarchar("k2", 14, true, false, false, null);

			sTable.addVarchar("f0", lDummyKeyLength, false, false, false, buildK0());
			sTable.addInteger("f1", false, false, false, 0, 0, 0);
			sTable.addVarchar("f2", 14, false, false, false, null);
			sTable.addInteger("f3", false, false, false, 0, 0, 0);
			sTable.addCharacter("f4", 300, false, false, false, sValueFx);
			sTable.addCharacter("f5", 300, false, false, false, sValueFx);
			sTable.addCharacter("f6", 300, false, false, false, sValueFx);

			// Test_Data: KEEP uses the table as it is and REBUILD always recreates it. Any other
			// value, default CHECK, recreates it only when the checks below find a mismatch.
			String lMode = getParameterString("Test_Data", "CHECK");
			boolean lCreateNewTable = false;
			if (lMode.equals("KEEP")) {
				lCreateNewTable = false;
			} else {
				if (lMode.equals("REBUILD")) {
					lCreateNewTable = true;
				} else {
					// check up the table definition or build at least new table

					// check integers
					ResultSet lCount = lDefTstmt.executeQuery(new StringBuffer().append("select count(distinct k1) from  ").append(
						sTableName).toString());
					// Rebuild if the count query returns no result, or its distinct k1 count
					// differs from Different_Integer_Values.
					if (lCount == null || !lCount.next() || lCount.getInt(1) != lDiffInteger) {
						lCreateNewTable = true;
					} else {
						// check strings
						lCount = lDefTstmt.executeQuery(new StringBuffer().append("select count(distinct k2) from  ").append(
							sTableName).toString());
						// The same test for distinct k2 against Different_String_Values.
						if (lCount == null || !lCount.next() || lCount.getInt(1) != lDiffString) {
							lCreateNewTable = true;
						} else {
							// check dummy key length
							String lss =
								new StringBuffer()
									.append("select len from columns where owner = '")
									.append(sUser)
									.append("' and  tablename = '")
									.append(sTable.getName())
									.append("' and columnname = 'K0'")
									.toString();
							// Reads the K0 column length from the catalog view columns for this
							// owner and table. A different length forces a rebuild, while no
							// catalog row leaves the table as it is.
							ResultSet rs = lDefTstmt.executeQuery(lss);
							if (rs != null && rs.next()) {
								int llen = rs.getInt(1);
								if (llen != lDummyKeyLength) {
									lCreateNewTable = true;
								}
							}
						}
					}
				}
			}

			// Rebuild: drop, then create with exceptions on, so a failing create or insert now
			// throws into the catch below.
			if (lCreateNewTable) {
				System.out.println("Creating new table...");
				addGlobalMessage(
					"prepare",
					'I',
					new StringBuffer()
						.append("Creating new table with ")
						.append(lDiffInteger)
						.append(" integers and ")
						.append(lDiffString)
						.append(" character values")
						.toString());
				sTable.drop(false);
				lDefTstmt.enableExceptions(true);
				sTable.create();
				// k0, f0 and f4 to f6 are not set by this insert.
				String s =
					new StringBuffer().append("insert into  ").append(sTableName).append(
						" (k1,k2,f1,f2,f3) values (?,?,?,?,?)").toString();
				lp = new TestPreparedStatement(null, lDefConnection, s);

				int k = 0;
				// The outer loop runs over k1 values and the inner loop over string values. Row
				// (j, i) gets k1 = f1 = j, k2 = f2 = String- plus i in five digits, and f3 = j *
				// lDiffString + i. With 50 strings, j = 2 and i = 7 give k1 2, k2 String-00007 and
				// f3 107.
				for (int j = 0; j < lDiffInteger; j++) {

					lp.setInt(1, j);
					lp.setInt(3, j);

					for (int i = 0; i < lDiffString; i++) {

						lp.setString(2, new StringBuffer().append(sValueK2).append(K2_FORMAT.format(i)).toString());
						lp.setString(4, new StringBuffer().append(sValueK2).append(K2_FORMAT.format(i)).toString());
						lp.setInt(5, k++);
						lp.addBatch();
					} // for i

					// One batch and one commit per k1 value, lDiffString rows each.
					lp.executeBatch();
					lp.clearBatch();
					lDefConnection.commit();
				} // for j

				// Executes whatever is left after the loop, then commits once more. The batch was
				// already cleared after the last j, so nothing remains to send.
				lp.executeBatch();
				lDefConnection.commit();
				// Statistics are refreshed after the fill, so the baseline scan in run and the
				// first block see current values.
				sTable.updateStatistics(lDefTstmt);
			}
		} catch (Exception e) {
			// Any failure goes to handleGlobalExceptions and is then rethrown as a new
			// TestCaseException carrying only the message.
			handleGlobalExceptions(e);
			throw new TestCaseException(e.getMessage());
		} finally {
			// Closes in reverse order of use and ignores close errors, so a close failure cannot
			// replace the original exception.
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
			}
		}
	}

	/**
	 * The main processing method in the testcase.
	 * It creates an Connection.
	 * the parameters will be read and the SQL statements will be executed.
	 *
	 */

	public void run() {
		Connection lConnection = null;
		try {
			// Reads the two value counts again. They must match what prepare used, or the expected
			// counts in every block will be wrong.
			mDiffInteger = getParameterInt("Different_Integer_Values", 50);
			mDiffString = getParameterInt("Different_String_Values", 50);
			// if not exist, set the optional parameter to true
			mDropIndexesAfterBlockFinished = getParameterBoolean("Drop_Indexes_After_Block_Finished", true);
			// Turning the drop flag off is reported with severity E so that it stands out in the
			// protocol.
			if (!mDropIndexesAfterBlockFinished) {
				addMessage(
					"Index drop",
					'E',
					"Warning: Indexes were not dropped after a test block finished.\n"
						+ "If more than one block will be executed, unexpected errors might occur!!!!");
			}

			// 2500 with the defaults.
			mTableRows = mDiffInteger * mDiffString;

			setAutoStep(false);
			setInfoMessageFilter(false);

			// Main connection as sUser at READ UNCOMMITTED.
			mMainConnection = getDatabase().connect(sUser, sPassword);
			mMainConnection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			// the blocks drop indexes through the table, whose connection of prepare is closed
			sTable.setConnection(mMainConnection);

			// helping statements
			lConnection = getDatabase().connect(sUser, sPassword);
			// set the scroll sensitive output for all statements
			mHelpStatement = new TestStatement(this, lConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// mFinallyStatement shares lConnection with mHelpStatement but is created without the
			// test as owner.
			mFinallyStatement = new TestStatement(null, lConnection);

			// create the main monitor
			mMainMonitor = new TestStatementMonitor(mMainConnection);
			// The monitor is cleared and activated once here and stays active through all blocks
			// until the finally deactivates it.
			mMainMonitor.clear();
			mMainMonitor.activate();

			// create mMainExplainObject
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			// The baseline expects a table scan returning all mTableRows rows, under the step name
			// Max; its SQL ends in for reuse.
			mMainExplainObject.add();

			// execute the prepared statement for reuse
			// all prepared statements should reference to virtual reads ony of that select
			executePreparedStep(
				new StringBuffer().append("select * from  ").append(sTableName).append(" for reuse").toString(),
				mMainExplainObject,
				mTableRows,
				"Max");

			// save number of virtual reads and runtime
			mMaxNoOfVirtualReads = mMainMonitor.getNumberOfVirtualReads();
			// The baseline scan ran with mMaxNoOfVirtualReads Integer.MAX_VALUE and mMaxRuntime Long.MAX_VALUE, so
			// neither limit applied to it. From here on its reads and runtime are the limits for
			// every block statement.
			mMaxRuntime = mMainPreparedStatement.getRuntime();

			// Logs the baseline's virtual reads and row count for reference.
			addMessage(
				"Initial select",
				'I',
				new StringBuffer()
					.append("Strategie: TABLE SCAN # virtual reads: ")
					.append(mMainMonitor.getNumberOfVirtualReads())
					.append(" #records read: ")
					.append(mMainPreparedStatement.getResultCounter())
					.toString(),
				mMainPreparedStatement.getSqlString());

			// if print_all_virtual... is set, reset mMaxNoOfVirtualReads
			if (getParameterBoolean("Print_All_Virtual_Reads_To_Protocol", false)) {
				// A limit of 0 makes every step with at least one virtual read produce a warning,
				// since ten percent of 0 is 0.
				mMaxNoOfVirtualReads = 0;
				addMessage(
					"Virtual Reads",
					'I',
					"All virtual reads will be reported to protocol as a WARNING, "
						+ "because the max. of virtual reads is set to 0");
			}

			// The default runs all ten blocks in order. A value such as 3;1 runs block_3 and then
			// block_1, and a number may repeat.
			String lSteps = getParameterString("Block_Sequence", "1;2;3;4;5;6;7;8;9;10");
			StringTokenizer lSt = new StringTokenizer(lSteps, ";");
			Class lThisClass = this.getClass();
			Method lTheMethod = null;
			mMethodName = null;
			while (lSt.hasMoreTokens()) {
				// Tokens are trimmed, so 1; 2 also works, and block_ plus the token gives the
				// method name.
				mMethodName = new StringBuffer().append("block_").append(lSt.nextToken().trim()).toString();
				System.out.println(new StringBuffer().append("Running method ").append(mMethodName).append(" ... ").toString());
				try {
					// getMethod finds only public methods without parameters, so a non-public or
					// misnumbered block is reported and skipped.
					lTheMethod = lThisClass.getMethod(mMethodName);
				} catch (NoSuchMethodException nme) {
					addMessage(
						"running step sequence",
						'E',
						new StringBuffer().append("Unknown method ").append(mMethodName).append(
							". Maybe method is not public?").toString(),
						nme);
					// Moves on to the next token without running anything.
					continue;
				}
				try {
					// Access and argument errors are logged, and the sequence continues with the
					// next block.
					lTheMethod.invoke(this);
				} catch (IllegalAccessException e) {
					addMessage(
						"running step sequence",
						'E',
						new StringBuffer().append("Invalid Step_Sequence ").append(lSteps).append(" Method ").append(
							lTheMethod.getName()).append(
							" is unknown!!!").toString(),
						e);
				} catch (IllegalArgumentException e) {
					addMessage(
						"running step sequence",
						'E',
						new StringBuffer().append("Invalid Step_Sequence ").append(lSteps).append(" Method ").append(
							lTheMethod.getName()).append(
							" is unknown!!!").toString(),
						e);
				} catch (InvocationTargetException e) {
					// An exception thrown inside a block is unwrapped and rethrown, which leaves
					// the loop. handleExceptions below receives it, and the remaining blocks do
					// not run.
					throw (Exception) e.getTargetException();
				}
			}
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			try {
				// Cleanup prints the parameters, deactivates the main monitor, and closes the help
				// statement, its connection, the last main statement and the main connection.
				// Errors during cleanup are ignored.
				printParametersToProtocol();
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
					mMainConnection.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
