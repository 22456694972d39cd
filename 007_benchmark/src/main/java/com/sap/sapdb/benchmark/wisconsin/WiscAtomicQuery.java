/*
 * Immutable record of one executed statement's text together with its run time, CPU time and read
 * I/O counts.
 */
package com.sap.sapdb.benchmark.wisconsin;

public class WiscAtomicQuery {
	private int mRuntime; 
	private int mCPUtime; 
	private int mReadIO; 
	private String mStatement; 
	
	public WiscAtomicQuery(int aRuntime, int aCPUtime, int aReadIO, String aStatement) {
		mRuntime = aRuntime;
		mCPUtime = aCPUtime;
		mReadIO = aReadIO;
		mStatement = aStatement;
	}
	
	public int getRuntime() {
		return mRuntime;
	}
	
	public int getCPUtime() {
		return mCPUtime;
	}
	
	public int getReadIO() {
		return mReadIO;
	}

	public String getStatement() {
		return mStatement;
	}
}
