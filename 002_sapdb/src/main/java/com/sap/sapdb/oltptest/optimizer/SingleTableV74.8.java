package com.sap.sapdb.oltptest.optimizer;

import com.sap.sapdb.testframe.driver.TestStatementMonitor;
import com.sap.sapdb.testframe.driver.TestStatementMonitorException;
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
 * Optimizer test case on a single table. The table is built and filled in prepare,
 * the configured block methods are invoked in run and each statement is checked for
 * result count, strategy, virtual reads and runtime.
 */
public class SingleTableV74 extends TestCase {

	/**
	 * Static because the static prepare sets them and the instance method run reads them. run
	 * depends on prepare having run first.
	 */
	private static String sUser = null;
	private static String sTableName = null;
	private static String sPassword = null;
	private static Table sTable;

	/**
	 * value for column k0. It will be constructed in prepare-method.
	 */
	private static String sValueK0 = null;
	/**
	 * default value for columns f4, f5 and f6. It will be constructed in prepare-method.
	 */
	private static String sValueFx = null;

	/**
	 * Fixed value for k2 fields
	 */
	private static String sValueK2 = "String-";

	/**
	 * The max. number of virtual reads. If #read actual is higher than
	 * #read max, a warning messase will be written to the protocol. This
	 * value will normally be set in run.
	 */
	private int mMaxNoOfVirtualReads = 0;

	/**
	 * The runtime of the initial table scan in run. All runtimes of
	 * "real" blocks will be compared against this runtime. If they are
	 * factor 2 longer, a warning will be written at the protocol!
	 */
	private long mMaxRuntime = Long.MAX_VALUE;

	/**
	 * The number of distinct values for column k1.
	 * This will be set in run.
	 */
	private int mDiffInteger = 0;

	/**
	 * The number of distinct values for column k2.
	 * This will be set in run.
	 */
	private int mDiffString = 0;

	/**
	 * number of rows in table. This will be set in run
	 * and is  mDiffInteger * mDiffString
	 */
	private int mTableRows = 0;

	/**
	 * the main connection. This is closed at the end of run.
	 */
	private Connection mMainConnection = null;

	/**
	 * The main prepared statement. Will be created with the execute-preparedStep method
	 * and closed at the end of run
	 */
	private TestPreparedStatement mMainPreparedStatement = null;

	/**
	 * A statement to execute selects against system tables. Is created (and closed) in 'run'
	 * and can be used for 'before' and 'after' statements.
	 */
	private TestStatement mHelpStatement = null;

	/**
	 * A statement used to execute all commands that cannot be executed through TestStatement exec methods
	 * or the overridden check method (e.g. update statistics, refresh statistics with, create index,
	 * drop index, vacuum, etc.).<br/>
	 * The statement context is not set to the current method! Exceptions will not be handled (e.g. for drop index)
	 */
	private TestStatement mFinallyStatement = null;

	/**
	 * The main monitor for virtual reads. It is created in run() and used in check method.
	 */
	private TestStatementMonitor mMainMonitor = null;

	/**
	 * The main explain information object. Will be initialized in run() and
	 * used in check-method
	 */
	private ExplainObject mMainExplainObject = new ExplainObject();

	/**
	 * If this is false, the (secondary) indexes are not dropped after a block finished.
	 * Normally, all indexes were dropped.
	 * This will normally set in 'run'.
	 */
	private boolean mDropIndexesAfterBlockFinished = true;
	
	
    /**
     * The alternative monitor for virtual reads. Will be created on demand
     * and used for virtual read comparismne
     */
    private TestStatementMonitor mAlternativeMonitor = null;
	

	/**
	 * The format to create the k2 values.
	 */
	private static final DecimalFormat K2_FORMAT = new DecimalFormat("#####");

	/**
	 * This is set to the method name of the invoced method (run block...) for
	 * displaying messages later
	 */
	private String mMethodName = null;

	/**
	 * Builds the quoted k0 value for preparing dummy
	 * values.
	 *
	 * @return k0-value
	 */
	private static String buildK0() {
		// Quoted with surrounding blanks for use as a column default, e.g. a key length of 3 gives
		// " 'uuu' ".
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
		// "#####" adds neither padding nor grouping, so 7 gives " 'String-7' ". The prefix takes 7
		// of the 14 characters of k2.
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
	 * expected virtual reads (10 % inaccuracy). 0 means no check.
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
		// Delegates with explain error type 'E', so a strategy mismatch is reported as an error.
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
	 * expected virtual reads (10 % inaccuracy). 0 means no check.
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
		boolean ret = check(ps, pex, pResultCounter, pMaxRuntime, pStep, pExplainErrorType);
		// check, if too much virtual reads
		if (getParameterBoolean("Check_Virtual_Reads", true) && pvr > 0) {
			try {
				int ivr = ps.getMonitor().getNumberOfVirtualReads();

				int lvr;
				// Integer.MAX_VALUE is kept as is because adding 10 % would overflow int to a
				// negative limit, and then every read count would exceed it.
				if (pvr == Integer.MAX_VALUE) {
					// as in max
					lvr = pvr;
				} else {
					// The tolerance is pvr plus 10 % truncated toward zero, e.g. 250 gives 275.
					// Below 10 the added part is 0, so pvr 5 allows exactly 5 reads.
					lvr = pvr + (int) (pvr * 0.1);
				}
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
		// Delegates with explain message type 'E'.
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
		boolean ret = true;

		boolean b = true;
		// The step is advanced before any check, because the messages below take their step from
		// getStep(), not from pStep.
		pStep = nextStep(pStep);

		// The result counter sets the initial result. The strategy and runtime checks can only
		// lower it to false.
		ret = checkResultCounter(ps, pResultCounter, pStep);

		// check, if same strategy took place
		if (getParameterBoolean("Check_Strategy", true)) {
			b = checkStrategy(ps, pex, pStep, pExplainMessageType);
			if (!b) {
				ret = b;
			}
		}

		if (getParameterBoolean("Check_Statement_Runtime", true)) {

			// compare runtime
			if (pMaxRuntime != Long.MAX_VALUE) {
				// Long.MAX_VALUE means no runtime limit (2L * Long.MAX_VALUE would overflow).
				// Otherwise the limit is twice pMaxRuntime, e.g. a baseline of 400 allows 800.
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

		// Delegates with explain error type 'E'.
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
		mMainPreparedStatement =
			new TestPreparedStatement(this, mMainConnection, pSql, mMainMonitor, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		
		// execute statement
		mMainPreparedStatement.execute();
		// Virtual reads and runtime are measured against the baseline of the initial table scan
		// taken in run.
		boolean result =
			check(mMainPreparedStatement, pExplainObject, pResultCounter, mMaxNoOfVirtualReads, mMaxRuntime, pStep, pExplainErrorType);
        // check alternative strategies
        if (getParameterBoolean("CHECK_ALTERNATIVE_STRATEGIES",false))    
        {
            //ok, check only select statements that could be checked in other ways
            if ((pSql.toUpperCase()).startsWith("SELECT"))
            {
                // Created once and reused for every later step. It is bound to mMainConnection,
                // the same connection the hinted statements run on.
                if (mAlternativeMonitor == null)
                {
                    //we need to create the alternative monitor
                    mAlternativeMonitor = new TestStatementMonitor(mMainConnection);
                }
                mAlternativeMonitor.activate();
                // This is the optimizer's count for the statement just executed on
                // mMainConnection. Each hinted variant below is compared against it.
                int lReadsOptimizer = mMainMonitor.getNumberOfVirtualReads();
                int lReadsAlternative = 0;
                // statement text after the leading "select "
                String ls = pSql.substring(7);
                TestPreparedStatement lps = null;
                String lsql = null;
                Set lSet = sTable.getIndexNames();
                // With no index names, only the KEYACCESS and KEYSCAN variants run.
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
                        // Only a hint with strictly fewer reads is reported; equal counts produce
                        // no message.
                        if (lReadsOptimizer > lReadsAlternative)
                        {
                            addAlternativeStrategieMessage(mMainPreparedStatement ,lReadsOptimizer, lps, lReadsAlternative);
                        }
                        lsql = "Select /*+INDEXSCAN("+lIndexName+")*/ "+ls;
                        lps = new TestPreparedStatement(this, mMainConnection,lsql,mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
                        lps.execute();
                        //get reads
                        lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
                        if (lReadsOptimizer > lReadsAlternative)
                        {
                            addAlternativeStrategieMessage(mMainPreparedStatement ,lReadsOptimizer, lps, lReadsAlternative);
                        }
                    }
                }
                //build alternative select per table
                lsql = "Select /*+KEYACCESS*/ "+ls;
                lps = new TestPreparedStatement(this, mMainConnection,lsql,mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
                lps.execute();
                //get reads
                lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
                if (lReadsOptimizer >lReadsAlternative)
                {
                    addAlternativeStrategieMessage(mMainPreparedStatement , lReadsOptimizer, lps, lReadsAlternative);
                }
                lsql = "Select /*+KEYSCAN*/ "+ls;
                lps = new TestPreparedStatement(this, mMainConnection,lsql,mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
                lps.execute();
                //get reads
                lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
                if (lReadsOptimizer > lReadsAlternative)
                {
                    addAlternativeStrategieMessage(mMainPreparedStatement,lReadsOptimizer, lps, lReadsAlternative);
                }
                    
                        
                mAlternativeMonitor.deactivate();
                    
            }   
        }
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
		Connection lDefConnection = null;
		TestStatement lDefTstmt = null;
		TestPreparedStatement lp = null;

		try {
			sTableName = getParameterString("Table_Name", "ST").toUpperCase();
			int lDiffInteger = getParameterInt("Different_Integer_Values", 50);
			int lDiffString = getParameterInt("Different_String_Values", 50);
			int lDummyKeyLength = getParameterInt("Length_of_Static_Key_Field", 3);
			sUser = getParameterString("User_Name", "ST");
			sPassword = getParameterString("User_Password", "ST");

			// check this parameter
			if ((lDiffInteger * lDiffString) < 1000) {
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

			// The user is created through the framework's default login. The table is then created
			// under sUser, which the owner filter in the columns query below relies on.
			lDefConnection = getDatabase().connect(getUser(), getPassword());
			lDefTstmt = new TestStatement(null, lDefConnection);
			// With exceptions disabled, a failing create user (e.g. the user already exists) does
			// not stop prepare.
			lDefTstmt.enableExceptions(false);
			lDefTstmt.executeUpdate(
				new StringBuffer().append("Create user ").append(sUser).append(" password ").append(sPassword).append(
					" dba not exclusive").toString());
			lDefTstmt.close();
			lDefConnection.close();

			// create/fill table
			lDefConnection = getDatabase().connect(sUser, sPassword);
			lDefTstmt = new TestStatement(null, lDefConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			lDefTstmt.enableExceptions(false);

			sTable = new Table(sTableName);
			sTable.setConnection(lDefConnection);

			// create key
			String u = "u";
			StringBuffer su = new StringBuffer(lDummyKeyLength);
			for (int i = 0; i < lDummyKeyLength; i++) {
				su.append(u);
			}
			sValueK0 = su.toString();

			StringBuffer sv = new StringBuffer(300);
			for (int i = 0; i < 300; i++) {
				sv.append("d");
			}

			sValueFx = new StringBuffer().append("'").append(sv.toString()).append("'").toString();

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

			// KEEP uses the table as is, and REBUILD always recreates it. Any other value (default
			// CHECK) recreates it only if the distinct counts or the k0 length differ.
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
					lDefTstmt.executeQuery(new StringBuffer().append("select count(distinct k1) from  ").append(
						sTableName).toString());
					if (lDefTstmt.getResultCounter() != lDiffInteger) {
						lCreateNewTable = true;
					} else {
						// check strings
						lDefTstmt.executeQuery(new StringBuffer().append("select count(distinct k2) from  ").append(
							sTableName).toString());
						if (lDefTstmt.getResultCounter() != lDiffString) {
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
							ResultSet rs = lDefTstmt.executeQuery(lss);
							// If the columns query returns no row, the table is kept.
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
				// The drop still runs with exceptions disabled, so a missing table is ignored.
				// Exceptions are enabled afterwards so that create and load failures surface.
				sTable.drop(false);
				lDefTstmt.enableExceptions(true);
				sTable.create();
				// k0, f0 and f4 to f6 are not inserted and take their defaults: sValueK0 for k0
				// and f0, and 300 'd' characters for f4 to f6. Every row thus has the same k0.
				String s =
					new StringBuffer().append("insert into  ").append(sTableName).append(
						" (k1,k2,f1,f2,f3) values (?,?,?,?,?)").toString();
				lp = new TestPreparedStatement(null, lDefConnection, s);

				// f3 gets a running row number, e.g. j = 2, i = 3 with 50 strings gives 103. k1
				// and f1 get j; k2 and f2 get "String-" plus i.
				int k = 0;
				for (int j = 0; j < lDiffInteger; j++) {

					lp.setInt(1, j);
					lp.setInt(3, j);

					for (int i = 0; i < lDiffString; i++) {

						lp.setString(2, new StringBuffer().append(sValueK2).append(K2_FORMAT.format(i)).toString());
						lp.setString(4, new StringBuffer().append(sValueK2).append(K2_FORMAT.format(i)).toString());
						lp.setInt(5, k++);
						lp.addBatch();
					} // for i

					// One batch and one commit per k1 value, so at most Different_String_Values
					// rows are pending at a time.
					lp.executeBatch();
					lp.clearBatch();
					lDefConnection.commit();
				} // for j

				lp.executeBatch();
				lDefConnection.commit();
				// Statistics are refreshed after loading so the optimizer sees the new data.
				sTable.updateStatistics(lDefTstmt);
			}
		} catch (Exception e) {
			handleGlobalExceptions(e);
			// The global handler sees the full exception. Only its message is passed on in the
			// TestCaseException.
			throw new TestCaseException(e.getMessage());
		} finally {
			// Close failures are ignored; an exception skips the closes that follow it.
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
			// Same parameter names and defaults as in prepare, so both derive the same table
			// shape.
			mDiffInteger = getParameterInt("Different_Integer_Values", 50);
			mDiffString = getParameterInt("Different_String_Values", 50);
			// if not exist, set the optional parameter to true
			mDropIndexesAfterBlockFinished = getParameterBoolean("Drop_Indexes_After_Block_Finished", true);
			if (!mDropIndexesAfterBlockFinished) {
				addMessage(
					"Index drop",
					'E',
					"Warning: Indexes were not dropped after a test block finished.\n"
						+ "If more than one block will be executed, unexpected errors might occur!!!!");
			}

			// This is the expected row count of the initial scan. It matches the table only if
			// prepare built it with the same two parameter values (with Test_Data KEEP it may
			// not).
			mTableRows = mDiffInteger * mDiffString;

			setAutoStep(false);
			setInfoMessageFilter(false);

			mMainConnection = getDatabase().connect(sUser, sPassword);
			mMainConnection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

			// helping statements
			lConnection = getDatabase().connect(sUser, sPassword);
			// set the scroll sensitive output for all statements
			mHelpStatement = new TestStatement(this, lConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			mFinallyStatement = new TestStatement(null, lConnection);

			// create the main monitor
			mMainMonitor = new TestStatementMonitor(mMainConnection);
			// The monitor is cleared and activated before the baseline statement so its reads are
			// counted.
			mMainMonitor.clear();
			mMainMonitor.activate();

			// create mMainExplainObject
			mMainExplainObject.addTable(sTableName);
			// The initial select * has no predicate, so a table scan is expected.
			mMainExplainObject.addStrategy("Table Scan");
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
			// The baseline scan ran with mMaxNoOfVirtualReads 0 and mMaxRuntime Long.MAX_VALUE, so
			// neither limit applied to it. From here on its reads and runtime are the limits for
			// every block statement.
			mMaxRuntime = mMainPreparedStatement.getRuntime();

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
				mMaxNoOfVirtualReads = 0;
				addMessage(
					"Virtual Reads",
					'I',
					"All virtual reads will be reported to protocol as a WARNING, "
						+ "because the max. of virtual reads is set to 0");
			}

			// Each token becomes block_<token>, e.g. "1; 3" runs block_1 then block_3. getMethod
			// finds only public methods without parameters.
			String lSteps = getParameterString("Block_Sequence", "1;2;3;4;5;6;7;8;9;10");
			StringTokenizer lSt = new StringTokenizer(lSteps, ";");
			Class lThisClass = this.getClass();
			Method lTheMethod = null;
			mMethodName = null;
			while (lSt.hasMoreTokens()) {
				mMethodName = new StringBuffer().append("block_").append(lSt.nextToken().trim()).toString();
				System.out.println(new StringBuffer().append("Running method ").append(mMethodName).append(" ... ").toString());
				try {
					lTheMethod = lThisClass.getMethod(mMethodName);
				} catch (NoSuchMethodException nme) {
					addMessage(
						"running step sequence",
						'E',
						new StringBuffer().append("Unknown method ").append(mMethodName).append(
							". Maybe method is not public?").toString(),
						nme);
					// An unknown block is reported as an error, and the sequence goes on with the
					// next token.
					continue;
				}
				try {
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
					// An exception thrown inside a block is unwrapped and rethrown to the outer
					// catch, so the remaining blocks of the sequence do not run.
					throw (Exception) e.getTargetException();
				}
			}
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			// The monitor is deactivated before the connections close. Any exception here skips
			// the remaining closes and is ignored.
			try {
				printParametersToProtocol();
				mMainMonitor.deactivate();
				mHelpStatement.close();
				lConnection.close();
				mMainPreparedStatement.close();
				mMainConnection.close();
			} catch (Exception e) {
			}
		}
	}
}
