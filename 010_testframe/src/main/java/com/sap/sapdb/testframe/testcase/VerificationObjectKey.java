package com.sap.sapdb.testframe.testcase;

/**
 * Key of a verification object: test id, database system name and version.
 */
class VerificationObjectKey {

	private String mTestId;

	private String mDbSysName;

	private int mVersion;

	/**
	 * Leaves test id and system name null and the version 0.
	 */
	VerificationObjectKey() {
		super();
	}

	/**
	 * Constructs a result object key.
	 * @param pTestId testId of the verification object
	 * @param pDbSysName dbsysname of the verification object 
	 * @param pVersion version of the verification object
	 */
	public VerificationObjectKey(String pTestId, String pDbSysName, int pVersion) {
		// A verification object is identified by the test id, the system name and the version
		// together. All three go into the WHERE clause of every read and write.
		mTestId = pTestId;
		mDbSysName = pDbSysName;
		mVersion = pVersion;
	}

	/**
	 * Return the database system name of the verification object
	 * @return String Database system name of the verification object
	 */
	String getDbSysName() {
		return mDbSysName;
	}

	/**
	 * Returns the testcase name of the verification object
	 * @return String testcase name of the verification object
	 */
	String getTestId() {
		return mTestId;
	}

	/**
	 * Returns the version of the verification object
	 * @return int Version of the verification object
	 */
	int getVersion() {
		return mVersion;
	}

	/**
	 * Sets the new database system name of the verification object.
	 * @param newDbSysName New database system name of the verification object
	 */
	void setDbSysName(String newDbSysName) {
		mDbSysName = newDbSysName;
	}

	/**
	 * Sets the testcase name of the verification object
	 * @param newTestId New testcase name of the verification object
	 */
	void setTestId(String newTestId) {
		mTestId = newTestId;
	}

	/**
	 * Sets the version of the verification object
	 * @param newVersion New version of the verification object
	 */
	void setVersion(int newVersion) {
		// Subclasses call this after the super constructor to replace the default version -1.
		mVersion = newVersion;
	}

}
