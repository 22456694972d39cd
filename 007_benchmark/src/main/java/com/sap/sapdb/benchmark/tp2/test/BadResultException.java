package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.common.BenchmarkException;

/**
 * Describes the case that some SingleTestRunning returned a bad result
 *
 */
public class BadResultException extends BenchmarkException
{
	/**
	 * Stored as given by either constructor, with no null check.
	 */
	private SingleTestId singleTestId = null;



	public BadResultException(String msg, SingleTestId singleTestId) {
		super(msg);
		this.singleTestId = singleTestId;
	}



	public BadResultException(String msg, Exception cause, SingleTestId singleTestId) {
		super(msg, cause);
		this.singleTestId = singleTestId;
	}



	/**
	 * @return Returns the SingleTestId.
	 */
	public SingleTestId getSingleTestId() {
		return singleTestId;
	}

}// end of class BadResultException
