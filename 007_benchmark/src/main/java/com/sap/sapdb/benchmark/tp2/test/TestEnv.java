package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;

/**
 * Interface with some methods to store results and to perform operations for all users and tests.
 */

public interface TestEnv {

	/**
	 * Stores the results in the results table.
	 * The primary key is the value {@link SystemUser#getId()} of the creating
	 * system user.
	 */
	public abstract void preStoreResults(int processId, int duration, int tcount, int error) throws Tp2Exception;

	/**
	 * Retrieve the case environment, to which this <tt>TestEnv</tt> belongs
         * to.
         * @return The case environment corresponding to this TestEnv
	 */
	public abstract CaseEnv getCaseEnv();

	/**
	 * Retrive the user count defining this tp2 test.
	 */
	public abstract int getUserCount();

	/**
	 * Retrive the test duration in seconds defining this tp2 test.
	 */
	public abstract int getTestDuration();

	/**
	 * Get the AccessType defining this tp2 test..
	 * @see AccessType
	 */
	public abstract AccessType getAccessType();

	/**
	 * Get the SingleTestId defining this tp2 test.
	 * @see SingleTestId
	 */
	public abstract SingleTestId getSingleTestId();
}
