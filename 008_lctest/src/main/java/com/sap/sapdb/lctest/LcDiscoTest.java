/*
 * Sets up a DBA user, installs a package of in-process database procedures from a file, registers
 * five procedures in it, then calls each one under that user and commits. prepare must have run
 * before run, because run connects as the user that prepare creates and calls the procedures that
 * createDBProcedures registers. After the calls, run closes its connection and restarts the
 * database kernel through a DBM session that executeDBMCmd opens on first use and keeps in mDBMan.
 */
package com.sap.sapdb.lctest;

import com.sap.dbtech.jdbc.exceptions.DatabaseException;
import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;

//------------------------------------------------------------------------------
/**
 * The lightConn test is providing test cases to test the lightConn
 * scenario.
 */
public class LcDiscoTest extends TestCase {

	/**
	 * Error code that prepare accepts from CREATE USER, meaning the user already exists.
	 */
	private static final int DBERR_DUPLICATE_NAME = -6006;
	/**
	 * Credentials of the user that owns the package and procedures; createDBProcedures and run
	 * both connect with them.
	 */
	private static final String sUser = "LcDisco";
	private static final String sPassword = "LcDisco";
	private DBM mDBMan = null;
	/**
	 * Running a dbmcommand on current database.
	 * 
	 * @return String result string for DBMCommand
	 * @throws TestDatabaseException
	 */
	public String executeDBMCmd(String pCmd) throws TestDatabaseException {
		String logon = "";
		String mHost = "";
		String mName = "";
		try {
			mHost = getDatabase().getHost();
			mName = getDatabase().getName();
			int mPort = getDatabase().getPort();
			// The DBM session is opened and logged on until a logon succeeds; later calls reuse
			// it, so the logon string stays empty and shows empty in any later error message.
			if (mDBMan == null) {
				DBM lDBMan = DBM.dbDBM(mHost + ":" + mPort, mName);
				logon = "USER_LOGON " + getDatabase().getDBMUser() + "," + getDatabase().getDBMPassword();
				lDBMan.cmd(logon);
				mDBMan = lDBMan;
			}
			return mDBMan.cmd(pCmd);
		} catch (Exception e) {
			System.out.println("Could not execute: " + pCmd);
			System.out.println("Exception: " + e.getMessage() + "\n" + e.getClass());
			throw new TestDatabaseException(e, " DBM command: " + pCmd + ", logon String: " + logon);
		}
	}

	/**
	 * Prints msg only when consoleMsg is true, but always records it as an informational global
	 * message with an empty source.
	 */
	private static void Trace(boolean consoleMsg, String msg) {
		if (consoleMsg) {
            System.out.println(msg);
        }
		addGlobalMessage ("", 'I', msg);
	}

	/**
	 * Builds "CALL name" with no argument list and rethrows an SQL error as TestCaseException
	 * carrying the statement text.
	 */
	private static void callTestWithoutParms (TestStatement Statement, String ProcedureName) throws TestCaseException
	{
	    String CallString = "";
	    try {
			CallString = "CALL " + ProcedureName;
			Statement .execute(CallString);
	    }
	    catch (SQLException e) {
	        throw new TestCaseException ("Error in call of <" + CallString + "> : " + e.getMessage());
	    }
	}

	public static void createPackageWithFile(TestStatement Statement ,
			  String PackageName ,
			  String PackageIdentifier) throws TestCaseException
	{
		String CallString   = "";
		String CreationMode = "INPROC";
		
		try
		{
			// Exceptions are off so dropping a package that does not exist yet does not abort;
			// they are back on before CREATE so its failures propagate.
			Statement.enableExceptions(false);
			CallString = "DROP PACKAGE " + PackageName ;
			Statement.execute(CallString);
			Statement.enableExceptions(true);
				
			// For example, LCDISCO_PACKAGE with identifier lcdisco gives CREATE PACKAGE
			// LCDISCO_PACKAGE FILE 'lcdisco' INPROC.
			CallString = "CREATE PACKAGE " +
							PackageName + " FILE '" + PackageIdentifier + "' " + CreationMode;
				
			Statement.execute(CallString);
			Statement.execute("COMMIT");
		}
		catch (Exception e) {
		throw new TestCaseException ("Error in call of <" + CallString + "> : " + e.getLocalizedMessage());
		}
	}

	private static void createProc (TestStatement Statement, 
									String ProcedureName,
									String PackageName  ) throws TestCaseException {
	    String CallString   = "";

		try
		{
			// For example, LCDISCO_TEST1 in LCDISCO_PACKAGE gives CREATE DBPROC LCDISCO_TEST1 IN
			// LCDISCO_PACKAGE EXECUTE INPROC; the package must already exist.
			CallString=
				"CREATE DBPROC " + ProcedureName +
				" IN " + PackageName +
				" EXECUTE INPROC";

			Statement.execute(CallString);
		}
		catch (Exception e) 
		{
			throw new TestCaseException ("Error in call of <" + CallString + "> : " + e.getMessage());
		}
	}

	private static void createDBProcedures() throws TestCaseException {
		Connection          con  = null;
		TestStatement       stmt = null;
		String              pkg  = "LCDISCO_PACKAGE";
		try {
			// Connecting as the test user makes it the owner of the package and procedures that
			// run later calls.
			con  = getDatabase().connect(sUser, sPassword);
			stmt = new TestStatement(null, con);
		
			createPackageWithFile(stmt, pkg, "lcdisco");
			
			createProc(stmt, "LCDISCO_TEST1", pkg);
			createProc(stmt, "LCDISCO_TEST2", pkg);
			createProc(stmt, "LCDISCO_TEST3", pkg);
			createProc(stmt, "LCDISCO_TEST4", pkg);
			createProc(stmt, "LCDISCO_TEST5", pkg);
			
			con.commit();
		} catch (Exception e) {
			addGlobalMessage("DPProc registration", 'E', "SQL Error while registering DBProcedures: " + e.getMessage());
			throw new TestCaseException("LcDiscoTest.createDBProcedures() failed");
		} finally {
			try {
				stmt.close();
				con.close();
			} catch (Exception e) {}
		}
	}
	
    public LcDiscoTest() throws SQLException, TestDatabaseException {
		super();
	}

	public static void prepare() throws TestCaseException {
		Connection lDefConnection = null;
		TestStatement lDefTstmt = null;
		
		try
		{
			lDefConnection = getDatabase().connect(getUser(), getPassword());
			lDefTstmt = new TestStatement(null, lDefConnection);

			lDefTstmt.enableExceptions(false);
			// Dropping first makes the following CREATE USER build the user anew; a failure, such
			// as the user not existing, is ignored.
			lDefTstmt.executeUpdate ("drop user " + sUser);
			lDefTstmt.enableExceptions(true);
			
			try {
				lDefTstmt.executeUpdate("Create user " + sUser + " password " + sPassword + " dba not exclusive");
			} catch (DatabaseException e) {
				// Reached when the user was still present after the drop; creation is then treated
				// as done and setup continues.
				if( e.getErrorCode() == DBERR_DUPLICATE_NAME ) {
					// do nothing
				} else {
					addGlobalMessage("Init failure", 'E', "Creation of user : " + sUser + " not possible");
					throw e;
				}			
			}
			
			/** create DBProcedures */
			createDBProcedures();
			
		}
		catch (Exception e) {
		// Any failure, including one from createDBProcedures, goes to the framework's global
		// handler instead of propagating.
		handleGlobalExceptions(e);
		}
		finally
		{
			try{
				lDefTstmt   .close ();
				lDefConnection.close ();
		}   catch (Exception e) { /* exception ignored */
		}
		
		}
	  }
	
	public void run()
	{
		Connection        lConnection  = null;
		TestStatement     lTstmt       = null;
		TestPreparedStatement   lTPstmt = null;

		try
		{
			lConnection = getDatabase().connect(sUser, sPassword);
			lTstmt      = new TestStatement(this, lConnection);
            
			// The five procedures run in this fixed order on one connection; the first failing
			// call skips the rest and goes to handleExceptions.
			callTestWithoutParms (lTstmt, "LCDISCO_TEST1");
			callTestWithoutParms (lTstmt, "LCDISCO_TEST2");
			callTestWithoutParms (lTstmt, "LCDISCO_TEST3");
			callTestWithoutParms (lTstmt, "LCDISCO_TEST4");
			callTestWithoutParms (lTstmt, "LCDISCO_TEST5");

			lTstmt.execute("COMMIT");
		}
		catch (Exception e) {
			handleExceptions(e);
		}
		finally
		{
			try{
				if (lTstmt != null) {
					lTstmt      .close ();
				}
				if (lTPstmt != null) {
					lTPstmt .close ();
				}
				if (lConnection != null) {
					lConnection .close ();
				}
				
				// In the finally block, so the kernel restarts after every run, whether the calls
				// succeed or fail, and only after the connection is closed; a failed restart is
				// ignored.
				Trace (true, "restart DB kernel");
				executeDBMCmd("db_restart");
		}   catch (Exception e) { /* exception ignored */
		}
		
		}
	}
}
