package com.sap.sapdb.testframe.testcase;

/**
 * Actual entry of the trace data
 * 
 */
public class VerificationItemData {

	/**
	 * -1 means no row count is set. The default constructor leaves it at -1, and so does any
	 * caller that never calls setResultCounter.
	 */
	private int mResultCounter = - 1;

	private String mSqlStatement = null;

	private ExplainObject mExplainObject = null;

	/**
	 * -1 until set. Runtime spans prepare and execution of the statement.
	 */
	private long mRuntime = -1;

	/**
	 * -1 until set. Execution time covers only the step after the statement was prepared, so it is
	 * not above the runtime of the same statement.
	 */
	private long mExecutionTime = -1;

	private String mExceptionText = null;

	private String mErrorIndicator = null;

	private VerificationData mVerificationData = null;

	/**
	 * Constructs an emtpy verification item datacomponent
	 */
	public VerificationItemData() {
		// Leaves every field in the same unset state as the field initializers: -1 for numbers,
		// null for references.
		mResultCounter = -1;
		mSqlStatement = null;
		mExplainObject = null;
		mRuntime = -1;
		mExecutionTime = -1;
		mErrorIndicator = null;
		mExceptionText = null;
		mVerificationData = null;
	}

	/**
	 * Constructs an verification item datacomponent for a sql statement execution
	 * @param pResultCounter result counter
	 * @param pSqlStatement executed sql statement
	 * @param pExplainObject explain object connected with the executed sql statement
	 * @param pRuntime runtime
	 * @param pExecutionTime execution time the pure step execution time after the preperation of the statement
	 * @param pErrorIndicator error indicator in case of error
	 * @param pExceptionText exception text in case of error
	 * @param pVData verification data for the rest
	 */
	public VerificationItemData(
		int pResultCounter,
		String pSqlStatement,
		ExplainObject pExplainObject,
		long pRuntime,
		long pExecutionTime,
		String pErrorIndicator,
		String pExceptionText,
		VerificationData pVData) {
		// The references are stored as passed. Later changes to the passed VerificationData or
		// ExplainObject are visible through this item.
		mResultCounter = pResultCounter;
		mSqlStatement = pSqlStatement;
		mExplainObject = pExplainObject;
		mRuntime = pRuntime;
		mExecutionTime = pExecutionTime;
		mErrorIndicator = pErrorIndicator;
		mExceptionText = pExceptionText;
		// pVData may be null. VerificationObject.save then stores type '0' and writes no data rows
		// for the step.
		mVerificationData = pVData;
	}

	/**
	 * Returns the error indicator
	 * @return String error indicator of the className
	 */
	public String getErrorIndicator() {
		return mErrorIndicator;
	}

	/**
	 * Returns the exception text
	 * @return String exception text of the className
	 */
	public String getExceptionText() {
		return mExceptionText;
	}

	/**
	 * Returns the execution time of the division part
	 * @return long Execution time of the division part in the className
	 */
	public long getExecutionTime() {
		return mExecutionTime;
	}

	/**
	 * Returns Explain of the statement ( valid for SELECT only)
	 * @return ExplainObject stored explain of the statement
	 */
	public ExplainObject getExplainObject() {
		return mExplainObject;
	}

	/**
	 * Returns the number of returned rows/records
	 * @return int Counter of the returned rows/records.
	 */
	public int getResultCounter() {
		// Returns -1 if the count was never set.
		return mResultCounter;
	}

	/**
	 * Returns absolute elapsed time from the prepare/execution of the statement.
	 * @return long Absolute elapsed time from the prepare/execution of the statement.
	 */
	public long getRuntime() {
		return mRuntime;
	}

	/**
	 * Returns the executed sql statement
	 * @return String Executed sql statement
	 */
	public String getSqlStatement() {
		return mSqlStatement;
	}

	/**
	 * Returns rows/record of the returned resultset
	 * @return VerificationData Rows/records of the returned resultset
	 */
	public VerificationData getVerificationData() {
		// May return null for a step that returned no rows or records to verify.
		return mVerificationData;
	}

	/**
	 * Sets a new error indicator of the className.
	 * @param newErrorIndicator error indicator of the className.
	 */
	public void setErrorIndicator(String newErrorIndicator) {
		mErrorIndicator = newErrorIndicator;
	}

	/**
	 * Sets a new exception text of the className.
	 * @param newExceptionText exception text of the className.
	 */
	public void setExceptionText(String newExceptionText) {
		mExceptionText = newExceptionText;
	}

	/**
	 * Sets a new Execution time of the division part in the className
	 * @param newExecutionTime Execution time of the division part in the className
	 */
	public void setExecutionTime(long newExecutionTime) {
		mExecutionTime = newExecutionTime;
	}

	/**
	 * Sets  a new Explain of the statement ( valid for SELECT only)
	 * @param pExplainObject new stored explain of the statement
	 */
	public void setExplainObject(ExplainObject pExplainObject) {
		mExplainObject = pExplainObject;
	}

	/**
	 * Sets the number of returned rows/records.
	 * @param newResultCounter number of returned rows/records.
	 */
	public void setResultCounter(int newResultCounter) {
		mResultCounter = newResultCounter;
	}

	/**
	 * Sets a new absolute elapsed time from the prepare/execution of the statement.
	 * @param newRuntime absolute elapsed time from the prepare/execution of the statement.
	 */
	public void setRuntime(long newRuntime) {
		mRuntime = newRuntime;
	}
	/**
	 * Sets a new sql statement of the className.
	 * @param newSqlStatement sql statement of the className.
	 */
	public void setSqlStatement(String newSqlStatement) {
		mSqlStatement = newSqlStatement;
	}

	/**
	 * Sets rows/records of the returned resultset
	 * @param newVerificationData rows/records of the returned resultset
	 */
	public void setVerificationData(VerificationData newVerificationData) {
		mVerificationData = newVerificationData;
	}

}
