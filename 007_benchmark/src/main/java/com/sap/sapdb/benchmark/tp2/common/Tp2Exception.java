/*
 * Pairs a benchmark exception with a severity code (INFO, ABORT_TEST, ABORT_CASE, ABORT_ALL) and
 * appends that code's name to the message. The constructor built from a BenchmarkException keeps
 * its message and cause and defaults the code to ABORT_CASE.
 */
package com.sap.sapdb.benchmark.tp2.common;

import com.sap.sapdb.benchmark.common.BenchmarkException;

public class Tp2Exception extends BenchmarkException {

	private int abortType = ABORT_CASE;

	public final static int INFO = 0;
	public final static int ABORT_TEST = 2;
	public final static int ABORT_CASE = 3;
	public final static int ABORT_ALL = 4;

	/**
	 * Constructor for Tp2Exception.
	 */
	public Tp2Exception(String msg, int abortType) {
		this(msg, abortType, null);
	}

	/**
	 * Constructor for Tp2Exception.
	 */
	public Tp2Exception(String msg, int abortType, Exception cause) {
		// ("timeout", ABORT_TEST) gives "timeout [ABORT_TEST]"; INFO or an unknown code gives
		// "timeout [null]".
		super(msg + " [" + convertAbortType(abortType) + "]", cause);
		this.abortType = abortType;
	}

	/**
	 * constructor creating instance from a BenchmarkException
	 * 
	 * @param benchmarkException
	 */
	public Tp2Exception(BenchmarkException benchmarkException) {
		super(benchmarkException.getMessage(), benchmarkException.getBenchmarkExceptionCause());
		abortType = ABORT_CASE;
	}

	public int getAbortType() {
		return abortType;

	}

	/**
	 * Names only the three abort codes; INFO and any other value map to null.
	 */
	public static String convertAbortType(int abortType) {
		if (abortType == ABORT_TEST)
			return "ABORT_TEST";
		else if (abortType == ABORT_CASE)
			return "ABORT_CASE";
		else if (abortType == ABORT_ALL)
			return "ABORT_ALL";
		else
			return null;
	}
}
