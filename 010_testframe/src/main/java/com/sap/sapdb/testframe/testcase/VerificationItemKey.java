package com.sap.sapdb.testframe.testcase;

/**
 * Key of the entry of the trace data
 * 
 */
class VerificationItemKey extends VerificationObjectKey {

	/**
	 * The step number is compared as a string, so "1" and "01" are different keys.
	 */
	private String mStepNo;

	/**
	 * Constructs a verification item tuple.
	 * @param pTestId testid.
	 * @param pDbSysName database systemname
	 * @param pVersion version of the verificationobject
	 * @param pStepNo step number of the statement
	 */
	public VerificationItemKey(String pTestId, String pDbSysName, int pVersion, String pStepNo) {
		super(pTestId, pDbSysName, pVersion);
		mStepNo = pStepNo;
	}

	/**
	 * Overloaded method equals looking up the object key identifier of the object.
	 * @return boolean  - true the object is equal to the compared object key
	 *                    false the object is not equal to the compared object key
	 */
	public boolean equals(Object pOKey) {

		// Two keys are equal only when test id, system name, step number and version all match.
		VerificationItemKey pKey = (VerificationItemKey) pOKey;

		if (!getTestId().equals(pKey.getTestId()))
			return false;
		if (!getDbSysName().equals(pKey.getDbSysName()))
			return false;
		if (!getStepNo().equals(pKey.getStepNo()))
			return false;
		if (getVersion() != pKey.getVersion())
			return false;
		return true;
	}

	/**
	 * Returns the step number of the statement
	 * @return String step number of the statement
	 */
	String getStepNo() {
		return mStepNo;
	}

	/**
	 * Overloaded method hashCode.
	 * Build an unique result key identifier of the object which is used for the hash lookup
	 * @return int HashCode of the unique result key identifier of the returned object.
	 */
	public int hashCode() {

		// The hash string joins the four key parts in a fixed order. Keys that are equal produce
		// the same string and hash. Example: "T1", "DB", -1, "5" gives "T1DB-15".
		String lHashString =
			new StringBuffer().append(getTestId()).append(getDbSysName()).append(getVersion()).append(getStepNo())
				.toString();
		return lHashString.hashCode();
	}

	/**
	 * Sets a new step number of the statement
	 * @param pStepNo New step number of the statement
	 */
	void setStepNo(String pStepNo) {
		mStepNo = pStepNo;
	}

}
