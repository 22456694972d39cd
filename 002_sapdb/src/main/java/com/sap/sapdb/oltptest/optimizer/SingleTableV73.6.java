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
 * Optimizer test on one table: the static prepare() builds and fills the table once, and run()
 * then measures a full scan as the baseline and invokes the public block_<n> methods in the order
 * given by Block_Sequence.
 */
public class SingleTableV73
	extends TestCase {

	/* 
	 * static fields class/parameter description
	 * sUser: username/owner of the test table
	 * sPassword: password of the test user
	 * sTableName: name of the test table
	 * sTable: the test table for the test
	 * sValueK0,sValueK2,sValueFx value for static class variablen  
	 */
	private static String sUser = null;
	private static String sTableName = null;
	private static String sPassword = null;
	private static Table sTable;
	private static String sValueK0 = null;
	private static String sValueFx = null;
	private static String sValueFxformat = null;
	private static String sValueK2 = "String-";

	/*
	 * class description, all fields bellow marked as non static are fields that
	 * are set during execution run. The values are created from having read
	 * the parameters or the result set.  
	 */
	// non static fields
	// maximal number of virtual reads
	private int mMaxNoOfVirtualReads = 0;
	// maximal runtime for checks, Long.MAX_VALUE means no check
	private long mMaxRuntime = Long.MAX_VALUE;

	private int mDiffInteger = 0;
	private int mDiffString = 0;
	// number of rows in the test table
	private int mTableRows = 0;
	private Connection mMainConnection = null;
	private TestPreparedStatement mMainPreparedStatement = null;
	private TestStatement mHelpStatement = null;
	private TestStatementMonitor mMainMonitor = null;

	private ExplainObject mMainExplainObject = new ExplainObject();
	private boolean mDropIndexesAfterBlockFinished = true;
	private TestStatementMonitor mAlternativeMonitor = null;

	// number for k2
	private static final DecimalFormat K2_FORMAT =
		new DecimalFormat("#####");
	// name of the method to run
	private String mMethodName = null;
	
	
	/* 
	Static methods for key generation
	
	*/

	/**
	 * Generates a key for the key field 0, which is a character field
	 * with sizeof the parameter 'Length_of_Static_Key_Field'.
	 * The value is static.
	 */
	private static String buildK0() {
		// Wrapped in quotes and spaces so the result can be used directly as an SQL literal, and
		// as the column default for k0 and f0.
		return new StringBuffer().append(" '").append(sValueK0).append("' ").toString();
	}

	/**
	 * Generates a key-string for a integer value, that is used to fill the
	 * fields K2. 
	 * The key always starts with the string 'sValueK2' followed by a number.
	 */
	private static String buildK2(int pInt) {
		// DecimalFormat "#####" adds no leading zeros or grouping, so buildK2(7) gives "
		// 'String-7' " and buildK2(123) gives " 'String-123' ". These match the k2 values inserted
		// in prepare().
		return new StringBuffer().append(" '").append(sValueK2).append(K2_FORMAT.format(pInt)).append("' ").toString();
	}

	private static String buildK2format(int pInt) {
		return K2_FORMAT.format(pInt);
	}

	/**
	 * Checks the result counter, the chosen strategy and the runtime of a statement.
	 * The following parameters are related to this method
	 * <li>Check_Strategy
	 * <li>Check_Statement_Runtime
	 */
	protected boolean check(TestStatement ps, ExplainObject pEx, int pResultCounter, long pMaxRuntime, String pStep) throws TestCaseException {
		// Uses error type 'E' and an empty SQL text for the trace line.
		return check(ps, pEx, pResultCounter, pMaxRuntime, pStep, 'E', "");
	}

	/**
	 * Checks the result counter, the chosen strategy and the runtime of a statement.
	 */
	protected boolean check(
		TestStatement ps,
		ExplainObject pEx,
		int pResultCounter,
		long pMaxRuntime,
		String pStep,
		char pExplainErrorType,
		String pSql)
		throws TestCaseException {
		boolean ret = true;
		boolean b = true;
		// The step name is advanced before any check, so every message from this call carries the
		// new step.
		pStep = nextStep(pStep);
		printTrace("SQL statement: " + pSql);
		printTrace("Expected optimizer strategy: " + pEx.getExplainData().getStrategyList() + " \n Chosen optimizer strategy: " + ps.getResultData().getExplainObject().getExplainData().getStrategyList());
		// The result-counter outcome is the starting value. The later checks can only turn it to
		// false, never back to true.
		ret = checkResultCounter(ps, pResultCounter, pStep);

		if (getParameterBoolean("Check_Strategy", true)) {
			b = checkStrategy(ps, pEx, pStep, pExplainErrorType);
			if (!b)
				ret = b;
		}

		// check statement runtime, only if a limit is given
		if (getParameterBoolean("Check_Statement_Runtime", true) && (pMaxRuntime != Long.MAX_VALUE)) {
			// check, if statement runtime is higher than twice the expected runtime
			if (ps.getRuntime() > pMaxRuntime * 2) {
				addMessage(getStep(), 'W', "Runtime of statement too long. Limit: " + (pMaxRuntime * 10) + " Actual = " + ps.getRuntime(), ps.getSqlString());
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Checks a prepared statement, including the number of virtual reads.
	 */
	protected boolean check(
		TestPreparedStatement ps,
		ExplainObject pex,
		int pResultCounter,
		int pvr,
		long pMaxRuntime,
		String pStep)
		throws TestCaseException {
		return check(ps, pex, pResultCounter, pvr, pMaxRuntime, pStep, 'E', "");
	}

	/**
	 * Checks a prepared statement, including the number of virtual reads.
	 * The following parameter is related to this method
	 * <li>Check_Virtual_Reads
	 */
	protected boolean check(
		TestPreparedStatement ps,
		ExplainObject pex,
		int pResultCounter,
		int pvr,
		long pMaxRuntime,
		String pStep,
		char pExplainErrorType,
		String pSql)
		throws TestCaseException {
		boolean ret = check(ps, pex, pResultCounter, pMaxRuntime, pStep, pExplainErrorType, pSql);

		if (getParameterBoolean("Check_Virtual_Reads", true)) {
			int ivr = 0;
			int lvr = 0;
			if (pvr > 0) {
				try {
					ivr = ps.getMonitor().getNumberOfVirtualReads();
					// Integer.MAX_VALUE is taken as given, because adding 10% to it would overflow
					// int.
					if (pvr == Integer.MAX_VALUE) {
						lvr = pvr;
					} else {
						// Allows 10% above the limit, truncated to an int. For example, 200
						// becomes 220 and 15 becomes 16.
						lvr = pvr + (int) (pvr * 0.1);
					}
					if (ivr > lvr) {
						addMessage(
							getStep(),
							'W',
							"Too many virtual reads. Limit = " + lvr + " Actual = " + ivr,
							ps.getSqlString());
						ret = false;
					}
				} catch (NullPointerException tnpe) {
					System.err.println("Couldn't monitor statement!!!");
					tnpe.printStackTrace(System.err);
					ret = false;
				}
			}
		}
		return ret;
	}

	protected boolean executePreparedStep(String pSql, ExplainObject pEx, int pResultCounter, String pStep) throws SQLException, TestCaseException, TestStatementMonitorException {
		return executePreparedStep(pSql, pEx, pResultCounter, pStep, 'E');
	}

	protected boolean executePreparedStep(String pSql, ExplainObject pEx, int pResultCounter, String pStep, char pExplainErrorType) throws SQLException, TestCaseException, TestStatementMonitorException {
		// Each call replaces the statement in mMainPreparedStatement. run() reads its runtime and
		// result counter after the initial scan.
		mMainPreparedStatement = new TestPreparedStatement(this, mMainConnection, pSql, mMainMonitor, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		mMainPreparedStatement.execute();
		boolean result = check(mMainPreparedStatement, pEx, pResultCounter, mMaxNoOfVirtualReads, mMaxRuntime, pStep, pExplainErrorType, pSql);
		// Alternative plans are tried only for statements that start with SELECT in any case,
		// because the hints are inserted after that keyword.
		if ((getParameterBoolean("CHECK_ALTERNATIVE_STRATEGIES", false)) && pSql.toUpperCase().startsWith("SELECT")) {

			// Created on the first use and reused for all later steps.
			if (mAlternativeMonitor == null) {
				mAlternativeMonitor = new TestStatementMonitor(mMainConnection);
			}
			mAlternativeMonitor.activate();
			// Read before any hinted statement runs. The hinted statements are measured by the
			// separate alternative monitor, so they cannot change this number.
			int lReadsOptimizer = mMainMonitor.getNumberOfVirtualReads();
			// statement without the leading "select "
			String ls = pSql.substring(7);
			TestPreparedStatement lps = null;
			String lsql = null;
			int lReadsAlternative = 0;
			// try every index of the table with index hints
			Set lSet = sTable.getIndexNames();
			// A table without indexes gets only the KEYACCESS and KEYSCAN alternatives.
			if (lSet != null && !lSet.isEmpty()) {
				Iterator lIt = lSet.iterator();
				while (lIt.hasNext()) {
					// index placing with hint INDEXACCESS
					String lIndexName = (String) lIt.next();
					lsql = new StringBuffer().append("Select /*+INDEXACCESS(").append(lIndexName).append(")*/ ").append(ls).toString();
					lps = new TestPreparedStatement(this, mMainConnection, lsql, mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
					lps.execute();
					lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
					// Reported only when a hinted plan reads strictly fewer pages than the plan
					// the optimizer chose. Equal counts are not reported.
					if (lReadsOptimizer > lReadsAlternative) {
						addAlternativeStrategieMessage(mMainPreparedStatement, lReadsOptimizer, lps, lReadsAlternative);
					}
					// index placing with hint INDEXSCAN
					lsql = new StringBuffer().append("Select /*+INDEXSCAN(").append(lIndexName).append(")*/ ").append(ls).toString();
					lps = new TestPreparedStatement(this, mMainConnection, lsql, mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
					lps.execute();
					lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
					if (lReadsOptimizer > lReadsAlternative) {
						addAlternativeStrategieMessage(mMainPreparedStatement, lReadsOptimizer, lps, lReadsAlternative);
					}
				}
			}
			// KEYACCESS
			lsql = new StringBuffer().append("Select /*+KEYACCESS*/ ").append(ls).toString();
			lps = new TestPreparedStatement(this, mMainConnection, lsql, mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			lps.execute();
			lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
			if (lReadsOptimizer > lReadsAlternative) {
				addAlternativeStrategieMessage(mMainPreparedStatement, lReadsOptimizer, lps, lReadsAlternative);
			}

			// KEYSCAN
			lsql = new StringBuffer().append("Select /*+KEYSCAN*/ ").append(ls).toString();
			lps = new TestPreparedStatement(this, mMainConnection, lsql, mAlternativeMonitor, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			lps.execute();
			lReadsAlternative = mAlternativeMonitor.getNumberOfVirtualReads();
			if (lReadsOptimizer > lReadsAlternative) {
				addAlternativeStrategieMessage(mMainPreparedStatement, lReadsOptimizer, lps, lReadsAlternative);
			}
			mAlternativeMonitor.deactivate();
		}

		return result;
	}

	public static String getTestClassId() {
		return "SingleTableV73";
	}

	public static long getTimeout() {
		return 0L;
	}

	public static boolean isReferenceEnabled() {
		return false;
	}

	/**
	 * This test is specific to SAPDB
	 */
	public static boolean isSAPOnly() {
		return true;
	}

	/**
	 * Create and fill the test table.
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
			// set some values to the class variables
			sUser = getParameterString("User_Name", "ST");
			sPassword = getParameterString("User_Password", "ST");
			//check some of the values
			if (lDiffInteger * lDiffString < 1000) {
				throw new TestCaseException("Too few different integer or string values defined. Please choose a higher value for Different_Integer_Values and/or Different_String_Values");
			} else if (lDiffInteger < 10) {
				throw new TestCaseException("Too few different integer values (minimum 10) defined. Please choose a higher value for Different_Integer_Values");
			} else if (lDiffString < 10) {
				throw new TestCaseException("Too few different string values (minimum 10) defined. Please choose a higher value for Different_String_Values");
			} else if (lDummyKeyLength < 1) {
				throw new TestCaseException(new StringBuffer().append("Cannot create table with a key field of length ").append(lDummyKeyLength).append(" (minimum 1)").toString());
			}
			lDefConnection = getDatabase().connect(getUser(), getPassword());
			lDefTstmt = new TestStatement(null, lDefConnection);
			// With exceptions off, a failed "Create user" (for example, when the user already
			// exists from an earlier run) does not abort prepare().
			lDefTstmt.enableExceptions(false);
			// create a new user
			lDefTstmt.executeUpdate(new StringBuffer().append("Create user ").append(sUser).append(" password ").append(sPassword).append(" dba not exclusive").toString());
			lDefTstmt.close();
			lDefConnection.close();
			// connect with new user
			lDefConnection = getDatabase().connect(sUser, sPassword);
			lDefTstmt = new TestStatement(null, lDefConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			lDefTstmt.enableExceptions(false);

			// the base table we need
			sTable = new Table(sTableName);
			sTable.setConnection(lDefConnection);
			// setup the table
			String u = "u";
			StringBuffer su = new StringBuffer(lDummyKeyLength);
			// k0 is filled with the letter u to the configured length, so every row has the same
			// k0 value and only k1 and k2 tell the rows apart.
			for (int i = 0; i < lDummyKeyLength; i++)
				su.append(u);
			sValueK0 = su.toString();
			StringBuffer sv = new StringBuffer(300);
			for (int i = 0; i < 300; i++)
				sv.append("d");
			sValueFx = new StringBuffer().append("'").append(sv.toString()).append("'").toString();
			sValueFxformat = new StringBuffer().append("'").append(sv.toString().substring(1, 5)).append("'").toString();

			sTable.addVarchar("k0", lDummyKeyLength, true, false, false, buildK0());
			sTable.addInteger("k1", true, false, false, 0, 0, 0);
			// k2 holds "String-" plus the digits of the string index. For example, index 49 gives
			// "String-49", which is 9 characters.
			sTable.addVarchar("k2", 14, true, false, false, null);
			sTable.addVarchar("f0", lDummyKeyLength, false, false, false, buildK0());
			sTable.addInteger("f1", false, false, false, 0, 0, 0);
			sTable.addVarchar("f2", 14, false, false, false, null);
			sTable.addInteger("f3", false, false, false, 0, 0, 0);
			sTable.addCharacter("f4", 300, false, false, false, sValueFx);
			sTable.addCharacter("f5", 300, false, false, false, sValueFx);
			sTable.addCharacter("f6", 300, false, false, false, sValueFx);
			// the mode for the testdata, given by the parameter 'Test_Data':
			// REBUILD always generates new test data, KEEP keeps the existing table,
			// any other value checks some important things of the table and
			// regenerates the data if they are not matching.
			String lMode = getParameterString("Test_Data", "CHECK");
			boolean lCreateNewTable = false;
			// KEEP uses the existing table without checking it.
			if (lMode.equals("KEEP")) {
				lCreateNewTable = false;
			} else if (lMode.equals("REBUILD")) {
				lCreateNewTable = true;
			} else {
				// we have to check statistics with select commands
				lDefTstmt.executeQuery(new StringBuffer().append("select count(distinct k1) from  ").append(sTableName).toString());
				if (lDefTstmt.getResultCounter() != lDiffInteger) {
					// number of integer values wrong
					lCreateNewTable = true;
				} else {
					// check number of string, here k2
					lDefTstmt.executeQuery(new StringBuffer().append("select count(distinct k2) from  ").append(sTableName).toString());
					if (lDefTstmt.getResultCounter() != lDiffString) {
						// number of string values wrong
						lCreateNewTable = true;
					} else {
						// length of static key field
						String lss =
							new StringBuffer()
								.append("select len from columns where owner = '")
								.append(sUser)
								.append("' and  tablename = '")
								.append(sTable.getName())
								.append("' and columnname = 'K0'")
								.toString();
						java.sql.ResultSet rs = lDefTstmt.executeQuery(lss);
						// If no column row is found for K0, the length check does not force a
						// rebuild.
						if (rs != null && rs.next()) {
							int llen = rs.getInt(1);
							if (llen != lDummyKeyLength) {
								// key of wrong length
								lCreateNewTable = true;
							}
						}
					}
				}
			}
			if (lCreateNewTable) {
				System.out.println("Creating new table...");
				addGlobalMessage("prepare", 'I', new StringBuffer().append("Creating new table with ").append(lDiffInteger).append(" integers and ").append(lDiffString).append(" character values").toString());
				// Exceptions are turned on here so that any failure while creating or filling the
				// table reaches the catch block and aborts prepare().
				lDefTstmt.enableExceptions(true);
				// The parameter true is passed to create; the table is rebuilt fresh here.
				sTable.create(true);
				//insert data
				String s =
					new StringBuffer()
						.append("insert into  ")
						.append(sTableName)
						.append(" (k1,k2,f1,f2,f3) values (?,?,?,?,?)")
						.toString();
				lp = new TestPreparedStatement(null, lDefConnection, s);
				// batch oriented loop
				int k = 0;
				// Each (k1, k2) pair is inserted once. k0 comes from its default, so the key (k0,
				// k1, k2) is unique per row.
				for (int j = 0; j < lDiffInteger; j++) {
					lp.setInt(1, j);
					lp.setInt(3, j);

					for (int i = 0; i < lDiffString; i++) {
						lp.setString(2, new StringBuffer().append(sValueK2).append(K2_FORMAT.format(i)).toString());
						lp.setString(4, new StringBuffer().append(sValueK2).append(K2_FORMAT.format(i)).toString());
						lp.setInt(5, k++);
						lp.addBatch();
					}
					// The batch is flushed and committed once per integer value, so a batch never
					// holds more than lDiffString rows.
					lp.executeBatch();
					lp.clearBatch();
					lDefConnection.commit();
				}
				// The batch was already cleared inside the loop, so this final call runs on an
				// empty batch.
				lp.executeBatch();
				lDefConnection.commit();
				// Statistics are refreshed after loading so the optimizer costs its plans against
				// the new data.
				sTable.updateStatistics(lDefTstmt);
			}
		}
		catch (Exception e) {
			handleGlobalExceptions(e);
			// Rethrown so the test frame sees prepare() as failed after the exception has been
			// recorded.
			throw new TestCaseException(e.getMessage());
		}
		finally {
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
				// do nothing
			}
		}
	}

	/**
	 * Method to starting the execution
	 */
	public void run() {
		Connection lConnection = null;
		try {
			// put some test parameters in fields, these fields are used in the blocks
			mDiffInteger = getParameterInt("Different_Integer_Values", 50);
			mDiffString = getParameterInt("Different_String_Values", 50);
			mDropIndexesAfterBlockFinished = getParameterBoolean("Drop_Indexes_After_Block_Finished", true);
			// mTraceOn is a public static field shared by all instances of this class.
			mTraceOn = getParameterBoolean("TraceOn", true);

			//check for execution parameters
			if (!mDropIndexesAfterBlockFinished) {
				addMessage(
					"Index drop",
					'E',
					"Warning: Indexes were not dropped after a test block finished.\n" + "If more than one block will be executed, unexpected errors might occur!!!!");
			}

			// the number of rows int he test table
			mTableRows = mDiffInteger * mDiffString;

			// create connection
			setAutoStep(false);
			setInfoMessageFilter(false);
			mMainConnection = getDatabase().connect(sUser, sPassword);
			// set isolation level to uncommitted read - prevent record locks
			mMainConnection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			lConnection = getDatabase().connect(sUser, sPassword);
			mHelpStatement = new TestStatement(this, lConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// now we make a full scan, most costed access strategie. Thereby we now the maximal number of virtual_reads.
			// the monitor is used in every executePreparedStep in other steps
			// full scan should use the most virtual reads
			mMainMonitor = new TestStatementMonitor(mMainConnection);
			mMainMonitor.clear();
			mMainMonitor.activate();
			mMainExplainObject.addTable(sTableName);
			mMainExplainObject.addStrategy("Table Scan");
			// no trace output for the initial full scan
			mTraceOn = false;
			mMainExplainObject.add();
			mMainExplainObject.setResultIsCopied(true);
			// At this point mMaxNoOfVirtualReads is 0 and mMaxRuntime is Long.MAX_VALUE, so this
			// baseline scan checks only the result count and the Table Scan strategy.
			executePreparedStep(new StringBuffer().append("select * from  ").append(sTableName).append(" for reuse").toString(), mMainExplainObject, mTableRows, "Max");
			mTraceOn = getParameterBoolean("TraceOn", false);
			//table scan stategy, max number of virtual reads and max runtime
			mMaxNoOfVirtualReads = 2 * mMainMonitor.getNumberOfVirtualReads();
			// The runtime of the full scan becomes the reference limit, and check() warns only
			// above twice this value.
			mMaxRuntime = mMainPreparedStatement.getRuntime();
			// add some messages as additional information to the protocol
			addMessage("Initial select", 'I', "Strategie: TABLE SCAN # virtual reads: " + mMainMonitor.getNumberOfVirtualReads() + " #records read: " + mMainPreparedStatement.getResultCounter(), mMainPreparedStatement.getSqlString());

			// with a limit of 0 every number of virtual reads is reported
			if (getParameterBoolean("Print_All_Virtual_Reads_To_Protocol", false)) {
				mMaxNoOfVirtualReads = 0;
				addMessage("Virtual Reads", 'I', "All virtual reads will be reported to protocol as a WARNING, because the max. of virtual reads is set to 0");
			} // if print virtual reads

			// run the blocks of the given sequence, each block is a public
			// method 'block_<n>' invoked by reflection
			String lSteps = getParameterString("Block_Sequence", "1;2;3;4");
			StringTokenizer lSt = new StringTokenizer(lSteps, ";");
			Class lThisClass = this.getClass();
			Method lTheMethod = null;
			mMethodName = null;
			while (lSt.hasMoreTokens()) {
				// Tokens are trimmed, so "1; 2" runs block_1 and then block_2. The same block can
				// be listed more than once.
				mMethodName = new StringBuffer().append("block_").append(lSt.nextToken().trim()).toString();
				System.out.println(new StringBuffer().append("Running method ").append(mMethodName).append(" ... ").toString());
				try {
					lTheMethod = lThisClass.getMethod(mMethodName);
				} catch (NoSuchMethodException nme) {
					addMessage("running step sequence", 'E', new StringBuffer().append("Unknown method ").append(mMethodName).append(". Maybe method is not public?").toString(), nme);
					// An unknown block is reported and skipped, and the remaining blocks still
					// run.
					continue;
				}
				try {
					lTheMethod.invoke(this);
				} catch (IllegalAccessException e) {
					addMessage(
						"running step sequence",
						'E',
						new StringBuffer().append("Invalid Step_Sequence ").append(lSteps).append(" Method ").append(lTheMethod.getName()).append(" is unknown!!!").toString(),
						e);
				} catch (IllegalArgumentException e) {
					addMessage(
						"running step sequence",
						'E',
						new StringBuffer().append("Invalid Step_Sequence ").append(lSteps).append(" Method ").append(lTheMethod.getName()).append(" is unknown!!!").toString(),
						e);
				} catch (InvocationTargetException e) {
					// rethrow
					throw (Exception) e.getTargetException();
				}
			} // while another method
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			try {
				printParametersToProtocol();
				mMainMonitor.deactivate();
				mHelpStatement.close();
				lConnection.close();
				mMainPreparedStatement.close();
				mMainConnection.close();
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	/**
	 * To generate not so much trace informations during execution.
	 */
	public static boolean mTraceOn;

	/**
	 * Print trace information to the protocol. Print to protocol
	 * only if 'mTraceOn' is true.
	 * @param s the message as string for printing to the protocol.
	 */
	public void printTrace(String s) {
		// Messages are dropped while mTraceOn is false.
		if (mTraceOn)
			addMessage(getStep(), 'I', s);
	}
}
