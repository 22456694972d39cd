/*
 * Declares the case-level services that test code reaches through one object: string and boolean
 * property lookup, server node and session data, test database access through connections and MCMD
 * commands, executable selection, and error, warning and info logging tagged with a component
 * name. Every method is abstract and the interface holds no state, so implementers decide all
 * behavior.
 */
package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.PropertyException;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;

import java.sql.Connection;

/**
 * Methods which the SingleTestRunning or the subClasses need to know about their case.
 * 
 */
public interface CaseEnv
{
	public abstract String getProp(String propName) throws PropertyException;

	/**
	 * Yields the property as a boolean rather than a string; like getProp it may throw
	 * PropertyException.
	 */
	public abstract boolean getBooleanProp(String propName) throws PropertyException;

	public abstract boolean isPropSet(String propName) throws PropertyException;

	public abstract boolean isUsingTp2Processes();

	public abstract ServerNode getServerNode();

	public abstract int getSessionId();

	public abstract String getCaseTypeWithId();

	public abstract AccessType getCurrentAccessType();

	public abstract TpBenchmark getBenchmark();

	public abstract String getCompactDBVersion() throws Tp2Exception;

	/**
	 * Both executable lookups take an MCMD command string and may fail with Tp2Exception.
	 */
	public abstract String getBestCpcExecutable(String dbMcmdCommand) throws Tp2Exception;

	public abstract String getBestSqldbcExecutable(String dbMcmdCommand) throws Tp2Exception;

	public abstract Connection createTestDBConnection() throws Tp2Exception;

	public abstract TestDatabaseSap getTestDB();

	/**
	 * Execute a MCMD command on the test database node.
	 * 
	 * @param mCmdStr
	 * @return
	 * @throws Tp2Exception
	 */
	public abstract String executeDBMcmd(String mCmdStr) throws Tp2Exception;

	// --- Test Parameters
	public abstract void checkParams() throws Tp2Exception;

	// --- Logging
	public abstract void logError(String cmpnt, String msg, Exception cause);

	/**
	 * The warning overloads differ only in whether an exception cause is passed.
	 */
	public abstract void logWarning(String cmpnt, String msg, Exception cause);

	public abstract void logWarning(String cmpnt, String msg);

	public abstract void logInfo(String cmpnt, String msg);

	public abstract String getNativeLogFilePath(int id);

	public abstract String getCaseLogDir();
}
