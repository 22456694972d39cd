/*
 * Holds the summary of one query within a test run: its number, description, execution count, and
 * averaged run time, CPU time and read I/O, plus the individual statement rows. The rows come
 * either through the constructor or from the wisc_results table on the first getAtomicQueries call
 * when the list is null, using the shared StorableObject connection. compareTo sorts results by
 * query number.
 */
package com.sap.sapdb.benchmark.wisconsin;

import com.sap.sapdb.benchmark.common.StorableObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * This class represents the result of one Wisconsin-Query. 
 */


public class WiscQueryResult implements Comparable {
	private int mTestRunId;
	private int mQueryNo;
	private String mQueryDescription;
	private int mNoExecutions;
	private Vector mWiscAtomicQuery;
	private int mAvgRuntime;
	private int mAvgCPUtime;
	private int mAvgReadIO;
	
	public WiscQueryResult(int aTestRunId,
						   int aQueryNo,
						   String aQueryDescription,
						   int aNoExecutions,
						   Vector aWiscAtomicQuery,
						   int aAvgRuntime,
						   int aAvgCPUtime,
						   int aAvgReadIO ) {
		
		mTestRunId = aTestRunId;
		mQueryNo = aQueryNo;
		mQueryDescription = aQueryDescription;
		mNoExecutions = aNoExecutions;
		mWiscAtomicQuery = aWiscAtomicQuery;
		mAvgRuntime = aAvgRuntime;
		mAvgCPUtime = aAvgCPUtime;
		mAvgReadIO = aAvgReadIO;
	}

	/**
	 * Passes a null statement list, so the rows are fetched lazily on the first getAtomicQueries
	 * call.
	 */
	public static WiscQueryResult loadWiscQueryResult(int aTestRunId,
						   int aQueryNo,
						   String aQueryDescription,
						   int aNoExecutions,
						   int aAvgRuntime,
						   int aAvgCPUtime,
						   int aAvgReadIO ) {

		return new WiscQueryResult(aTestRunId,
							aQueryNo,
							aQueryDescription,
							aNoExecutions,
							null,
							aAvgRuntime,
						   	aAvgCPUtime,
						    aAvgReadIO );

	}
	
	public int getTestRunId() {
		return mTestRunId;
	}
	
	public int getQueryNumber() {
		return mQueryNo;
	}

	public String getQueryDescription() {
		return mQueryDescription;
	}

	public int getNoExecutions() {
		return mNoExecutions;
	}
	
	/**
	 * On SQLException the trace is printed and null is returned. The list is not kept, so it is
	 * loaded again on the next call.
	 */
	public Vector getAtomicQueries() {
		if (mWiscAtomicQuery == null) {
			try {
				loadAtomicQueries();
			} catch (SQLException e) {
				e.printStackTrace();
				mWiscAtomicQuery = null;
			}
		}
		return mWiscAtomicQuery;
	}

	public int getAvgCPUtime() {
		return mAvgCPUtime;
	}

	public int getAvgReadIO() {
		return mAvgReadIO;
	}
	
	public int getAvgRuntime() {
		return mAvgRuntime;
	}
	
    public Vector loadAtomicQueries() throws SQLException {
        // The field is replaced before the query runs, so a failure partway leaves it holding the
        // rows read so far. getAtomicQueries then clears it to null.
        mWiscAtomicQuery = new Vector();
		Statement stmt = StorableObject.getConnection().createStatement();
		// The nested finally blocks close the result set and then the statement, even when reading
		// fails.
		try {
		ResultSet RS = stmt.executeQuery(new StringBuffer("select statement, run_time, cpu_time, readio from wisc_results ")
							.append("where testrun_id = ").append(mTestRunId)
							.append(" and query_no = ").append(mQueryNo).toString());
		try {
		while (RS.next()) {
			mWiscAtomicQuery.add(new WiscAtomicQuery(
				RS.getInt("run_time"), 
				RS.getInt("cpu_time"), 
				RS.getInt("readio"), 
				RS.getString("statement")));
		}
		} finally {
		RS.close();
		}
		} finally {
		stmt.close();
		}
		// The commit ends the read on the shared connection. It is skipped if any earlier step
		// throws.
		StorableObject.getConnection().commit();
		return mWiscAtomicQuery;
	}		
                        
	/**
	 * Orders by ascending query number, so query 3 against query 7 gives -4. Any object that is
	 * not a result compares as equal.
	 */
	public int compareTo(Object o) {
		if (o instanceof WiscQueryResult)
			return getQueryNumber() - ((WiscQueryResult)o).getQueryNumber();
		else 
			return 0;
	}
}
