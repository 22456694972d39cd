/*
 * Mutable record of one test run, holding its id, host, user and start and end timestamps, read
 * and changed only through plain getters and setters with no validation or cross-field checks.
 */
package com.sap.sapdb.benchmark.common;

import java.sql.Timestamp;

/**
 * Holds the id, host, user, start and end time of a test.
 */
public class BenchmarkAtomicTestinfo {

	private int mTestId = 0;
	private String mHost = null;
	private String mUser = null;
	private Timestamp mStartTime = null;
	private Timestamp mEndTime = null;


	/**
	 * Only the id is set, so host, user and both timestamps stay null until their setters run, and
	 * callers must handle null.
	 */
	public BenchmarkAtomicTestinfo(int testId) {
		mTestId = testId;
		mHost = null;
		mUser = null;
		mStartTime = null;
		mEndTime = null;
	}

 /**
  * Assigns each argument directly without checking it, so any may be null.
  */
 public BenchmarkAtomicTestinfo(int testId, String host, String user, Timestamp startTime, Timestamp endTime) {
		mTestId = testId;
		mHost = host;
		mUser = user;
		mStartTime = startTime;
		mEndTime = endTime;
	}

	public int getTestId() {
		return mTestId;
	}

	public java.lang.String getHost() {
		return mHost;
	}

	public java.lang.String getUser() {
		return mUser;
	}

	public java.sql.Timestamp getStartTime() {
		return mStartTime;
	}

	public java.sql.Timestamp getEndTime() {
		return mEndTime;
	}

	public void setTestId(int testId) {
		mTestId = testId;
	}

	public void setHost(String host) {
		mHost = host;
	}

	public void setUser(String user) {
		mUser = user;
	}

	public void setStartTime(Timestamp startTime) {
		mStartTime = startTime;
	}

	public void setEndTime(Timestamp endTime) {
		mEndTime = endTime;
	}
}
