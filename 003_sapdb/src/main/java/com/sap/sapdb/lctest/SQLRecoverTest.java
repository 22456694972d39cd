/*
 * Base for recovery tests that drive one database through three shared JDBC sessions and one DBM
 * control session. The static prepare recreates the SQLUSER account as DBA and fills the static
 * connection and statement arrays through createConnections, and cleanUp closes them again.
 * Between those calls, subclasses use executeSQL, the pr* helpers, checkChecksum and
 * executeDBMCmd. User numbers 1 to 3 index the arrays, and every pr* helper bumps one instance
 * counter that tags log messages and, for the CALL helpers, is passed to the stored procedure.
 * Outcomes are logged through addGlobalMessage, and the pr* helpers raise failures as
 * TestCaseException.
 */
package com.sap.sapdb.lctest;

import com.sap.dbtech.jdbc.exceptions.DatabaseException;
import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public abstract class SQLRecoverTest
	extends TestCase
	implements	LiveCacheConstants
   {

	/**
	 * Account that prepare recreates and that every test session logs on as; the same string is
	 * both name and password.
	 */
	protected static final String sUser	= "SQLUSER";
	protected static final String sPassword = "SQLUSER";
	
	/**
	 * Size of both static arrays, so valid user numbers run from 1 to this value.
	 */
	protected static final int mNumberOfConnections = 3;
	
	protected static final int USER1	=	1;
	protected static final int USER2	=	2;
	protected static final int USER3	=	3;

	/**
	 * Expected result codes: NO_ERROR means the call must succeed, IGNORE_ALL_ERRORS accepts
	 * success or any SQL error, and any other value is the error code the call must fail with.
	 */
	protected static final int NO_ERROR					= 0;
	/**
	 * Timeout argument that the short prCheckSubtrans passes to CHECK_SUBTRANS.
	 */
	protected static final int DEFAULT_TIMEOUT			= 10;
	protected static final int IGNORE_ALL_ERRORS		= -999;

	
	/**
	 * Created on the first executeDBMCmd and reused by every later one.
	 */
	private		DBM					mDBMan				=	null;
	/**
	 * Refreshed from the test database on every executeDBMCmd call.
	 */
	public		String				mHost;
	public		String				mName;
	public		int					mPort;

	private		String				mDBMUser			=	"DBM";		//	DBM user, should be user dependent ....
	private		String				mDBMPassword		=	"DBM";		//  Same as above
	
	
	/**
	 * Per-instance counter bumped by each pr* helper and shown in its log tag.
	 */
	private		int					mStatementCounter	=	0;
	/**
	 * Static, so all instances share the same sessions; prepare fills the arrays and prReconnect
	 * replaces single slots.
	 */
	private		static Connection[]			mConnections		=	null;
	private		static TestStatement[]		mStatements			=	null;

	/**
	 * Counters handed out by getNextKey and getNextValue, starting at 0.
	 */
	private int mNextKey = 0;
	private int mNextValue = 0;
  private Vector mValues = new Vector();
	private Vector mKeys = new Vector();

public SQLRecoverTest ()
	throws TestDatabaseException, SQLException
	{
		super();
	}


	/**
	 * 
	 * D o c @CLASS -->
	 * Hook for test specific parameters; currently does nothing.
	 * 
	 * @throws TestCaseException
	 */
	private static void readParameters() 
		throws TestCaseException{
		
						
	}

	/**
	 * Sums column k0 over all rows of the table and compares the total with the expected one; rows
	 * with k0 1 to 10 give 55. Returns the sum on a match, and -1 on a mismatch or a failed
	 * select.
	 */
	public int checkChecksum(String pTableName, int pExpectedChecksum) {
		ResultSet rs;
		int 		sum = 0;
		String		InfoString = "checkChecksum";
		try {
		    // Reads through the statement of user 1.
		    rs = mStatements[0].executeQuery("select * from " + pTableName);
	   		while (rs.next()) {
				sum = sum + rs.getInt("k0");
	  	    }
			if (pExpectedChecksum != sum) {
				addGlobalMessage(InfoString,'E',"SQLRecoverTest --> ERROR: Expected Checksum: " + pExpectedChecksum + ", Selected Checksum: " + sum);
				System.out.println("SQLRecoverTest --> ERROR: Expected Checksum: " + pExpectedChecksum + ", Selected Checksum: " + sum);
				return(-1);
			} else {
				System.out.println("SQLRecoverTest --> Checksums are ok for table " + pTableName);
				System.out.println("SQLRecoverTest --> Expected checksum: " + pExpectedChecksum + ", Selected Checksum: " + sum);
				addGlobalMessage(InfoString,'I',"SQLRecoverTest --> Checksums are ok for table " + pTableName);
				addGlobalMessage(InfoString,'I',"SQLRecoverTest --> Expected checksum: " + pExpectedChecksum + ", Selected Checksum: " + sum);
			    return(sum);
			}
		} catch ( Exception e ) {
			addGlobalMessage(InfoString,'E',"SQLRecoverTest --> ERROR: Select on table: " + pTableName + " failed!!! \nMessage:" + e.getMessage());
			System.out.println("SQLRecoverTest --> ERROR: Select on table: " + pTableName + " failed!!! ");
			System.out.println("Message: " + e.getMessage());
			return(-1);
	        }
	}

	/**
	 * Used after a call returned normally: success counts as an error only when the caller
	 * demanded a specific failure code.
	 */
	private void checkResultCode(String InfoString, String CallString, int pExpectedResultCode) throws TestCaseException {
		//	Wrong result code
		if ((pExpectedResultCode != NO_ERROR) && (pExpectedResultCode != IGNORE_ALL_ERRORS))		{
			addGlobalMessage(InfoString, 'E', "***** ERROR ****** " + CallString + " --> expecting result code " + pExpectedResultCode);
			throw new	TestCaseException(CallString + " --> expecting result code " + pExpectedResultCode);
		}
	}
		
	/**
	 * Used when the call threw: IGNORE_ALL_ERRORS accepts anything, and a matching code is logged
	 * as expected. For example, expecting NO_ERROR while the database reports a nonzero code ends
	 * in a TestCaseException.
	 */
	private void checkResultCode(String InfoString, String CallString, int pExpectedResultCode, SQLException e) throws TestCaseException	{
		if (pExpectedResultCode == IGNORE_ALL_ERRORS)		return;
		else if (e.getErrorCode() != pExpectedResultCode) {
			addGlobalMessage(InfoString, 'E', "***** ERROR ****** " + CallString + " --> " + e.getMessage());
			throw new	TestCaseException(CallString + " --> " + e.getMessage());
		}
		else
			addGlobalMessage(InfoString, 'I', CallString + " - Expected error: " + e.getMessage() + " --> OK");
	}

	/**
	 * 
	 * D o c @CLASS -->
	 * Frees all database connections.
	 * 
	 * @throws TestCaseException
	 */  
	public static void cleanUp() 
		throws TestCaseException{
		
		// Slots may be null if createConnections stopped partway. Each statement is closed before
		// its connection, and the first exception ends the loop and is rethrown as
		// TestCaseException.
		if ( (mStatements!=null)&&(mConnections!=null) ) try {
			for (int i=0; i < mNumberOfConnections; i++) {
				if ( (mStatements[i]!=null) ) mStatements[i].close();
				if ( (mConnections[i]!=null) ) mConnections[i].close();
			}
		} catch(Exception e) {
			addGlobalMessage("cleanup",'E',"Error during connection closure: " + e.getMessage());
			throw new TestCaseException("Error during connection closure: " + e.getMessage());
		}
		
	}

	/**
	 * 
	 * D o c @CLASS -->
	 * <i>mConnections</i> and <i>mStatements</i> will establish.
	 * 
	 * @return boolean
	 */  
	public static boolean createConnections() {
		try {
			// Fresh arrays are allocated on every call, so the sessions referenced before are
			// dropped from the arrays rather than reused.
			mConnections    = new Connection[mNumberOfConnections];
			mStatements 	= new TestStatement[mNumberOfConnections]; 
			for (int i=0; i < mNumberOfConnections; i++) {
				mConnections[i]    = getDatabase().connect(sUser , sPassword);
				/* Set Autocommit to false for this connections */
				mConnections[i].setAutoCommit(false);
		        // Each statement wraps the connection of its slot, so with autocommit off, work
		        // done through executeSQL stays open until that session commits.
		        mStatements[i] = new TestStatement(null, mConnections[i]);
			} 
		} catch(Exception e) {
				// Returns false at the first failure, leaving earlier slots open and later ones
				// null.
				addGlobalMessage("createConnections",'E',"Error during connection creation: " + e.getMessage());
				return(false);	
		}
		return(true);	
	}

		
		public String executeDBMCmd(String pCmd)
		throws TestDatabaseException {
			String	logon = "";
			try {
				mHost =	getDatabase().getHost();
				mName =	getDatabase().getName();
				mPort =	getDatabase().getPort();
				// Logon happens only when the session is first created; on later calls logon stays
				// empty, so an error message then shows an empty logon string.
				if (mDBMan == null) {
					DBM lDBMan =	DBM.dbDBM(mHost + ":" + mPort, mName);
					logon =	"USER_LOGON " + mDBMUser + ',' + mDBMPassword;
					lDBMan.cmd(logon);
					mDBMan = lDBMan;
				}
				// Returns the reply text of the DBM command.
				return (mDBMan.cmd(pCmd));
			} catch (Exception e) {
				throw new TestDatabaseException(e, " DBM command: " + pCmd + ", logon String: " +logon);
			}
		}
		
	public void executeSQL(int pUser, String pCommand)	{
				// Maps user numbers 1 to 3 onto indexes 0 to 2 without the range check of
				// getStatement, so any other number ends in an array index exception.
				mStatements[pUser-1].executeUpdateIgnoreErrors(pCommand);
	}
	
	public void executeSQL(String pCommand)	{
				mStatements[0].executeUpdateIgnoreErrors(pCommand);
	}
	
	/**************************************************************************************** 
	 * getConnection
	 ****************************************************************************************/
	protected Connection getConnection(int UserId) throws TestCaseException	{
		// Rejects numbers outside 1 to 3, for example 0 or 4, before indexing; getStatement
		// applies the same check.
		if (UserId < 1 || UserId > mNumberOfConnections)
			throw new TestCaseException(" UserId " + UserId + " is out of range[1," + mNumberOfConnections + "]");
		return(mConnections[UserId-1]);
	}

	/**************************************************************************************** 
	 * InfoString
	 ****************************************************************************************/
	private	String getInfoString(String	pMethodName, int pCounter, int pUser) {
		// Builds a log tag such as "<prCommit(), Statement 7, User 2>".
		return ("<" + pMethodName + "(), Statement " + pCounter + ", User " + pUser + ">");
	}

	public int getNextKey() {
		// Post-increment, so the first call returns 0, then 1 and so on.
		return(mNextKey++);
	}

	public	int getNextValue() {
		return(mNextValue++);
	}

	/**************************************************************************************** 
	 * getStatement
	 ****************************************************************************************/
	protected TestStatement getStatement(int UserId) throws TestCaseException {
		if (UserId < 1 || UserId > mNumberOfConnections)
			throw new TestCaseException(" UserId " + UserId + " is out of range[1," + mNumberOfConnections + "]");
		return(mStatements[UserId-1]);
	}
	
	protected void prCheckSubtrans(int pUserId, int pKey) 
	throws TestCaseException {
		prCheckSubtrans(pUserId, pKey, DEFAULT_TIMEOUT, NO_ERROR);
	}
	
	protected void prCheckSubtrans(int pUserId, int pKey, int pRequestTimeout, int pExpectedResultCode)
	throws TestCaseException {

		// Pre-increment, so the first helper call in an instance passes counter 1.
		this.mStatementCounter++;

		Connection 				con;
		CallableStatement		stmt = null;
		String					CallString = "", InfoString = getInfoString("prCheckSubtrans", mStatementCounter, pUserId);
		
		
		try	{
			con	= getConnection(pUserId);
			CallString = "CALL CHECK_SUBTRANS ( Key=" + pKey + ", Counter=" + this.mStatementCounter + ", Timeout=" + pRequestTimeout + ")";
			// CallString is only the labelled text for the log; the real call passes key, counter
			// and timeout positionally.
			stmt = con.prepareCall("CALL CHECK_SUBTRANS (" + pKey + ", " + this.mStatementCounter + ", " + pRequestTimeout + ")");
			stmt.execute();
			// Reached only when the call succeeded.
			checkResultCode(InfoString, CallString, pExpectedResultCode);
		} catch (SQLException e)	{
			checkResultCode(InfoString, CallString, pExpectedResultCode, e);
			// Once an expected error has been accepted, returns early and skips the OK message.
			return;
		} finally {
			// Runs on success, on an accepted error and on a thrown TestCaseException alike.
			if (stmt != null) try { stmt.close(); } catch (SQLException ignore) { }
		}
		addGlobalMessage(InfoString, 'I', CallString + " --> OK");
	}
	
	protected	boolean prCheckValue(int pUserId, int pKey, int pExpectedValue)
	throws TestCaseException	{
		return (prCheckValue(pUserId, pKey, pExpectedValue, NO_ERROR));
	}
	
	protected	boolean prCheckValue(int pUserId, int pKey, int pExpectedValue, int pExpectedResultCode)
	throws TestCaseException		{
		this.mStatementCounter++;

		Connection 		con;
		CallableStatement	stmt = null;
		int				ResultValue = 0;
		String				CallString = "", ResultString = "", InfoString = getInfoString("prCheckValue", mStatementCounter, pUserId);
		
		try {
			con = getConnection(pUserId);
			CallString = "Call of GET_OBJECT_VALUE ( Key=" + pKey + ", Counter=" + this.mStatementCounter + " )";
			// The only placeholder is the output value, hence parameter index 1.
			stmt = con.prepareCall("CALL GET_OBJECT_VALUE ( " + pKey + ", " + this.mStatementCounter + ", ?)");
			stmt.registerOutParameter(1, Types.INTEGER);
			stmt.execute();
			ResultValue = stmt.getInt(1);
			ResultString = CallString + " returned: ( Value=" + ResultValue + " )";

			// The value is checked before the result code. A mismatch throws TestCaseException,
			// which the SQLException handler below does not catch.
			if (ResultValue != pExpectedValue)	{
				addGlobalMessage(InfoString, 'E', "***** ERROR ****** " + ResultString + " --> expecting value " + pExpectedValue);
				throw new	TestCaseException(ResultString + " --> expecting value " + pExpectedValue);
			}
			checkResultCode(InfoString,ResultString,pExpectedResultCode);
		}
		catch (SQLException e)	{
			checkResultCode(InfoString, CallString, pExpectedResultCode, e);
			// Returns true on every path that does not throw.
			return(true);
		} finally {
			if (stmt != null) try { stmt.close(); } catch (SQLException ignore) { }
		}
		addGlobalMessage(InfoString, 'I', ResultString + " --> OK");
		return (true);
	}
	
	protected void	prCommit(int pUserId)
	throws TestCaseException {
		this.mStatementCounter++;
		String	InfoString = getInfoString("prCommit", mStatementCounter, pUserId);

				Connection	con;
		try {
			con	= getConnection(pUserId);
			// Ends the transaction of this user's session only; the other sessions keep their open
			// work.
			con.commit();
			addGlobalMessage(InfoString, 'I', "Commit --> OK");
		}
		catch (Exception e)		{
			addGlobalMessage(InfoString, 'E', "***** ERROR ****** Could not commit: " + e.getMessage());
			// The cause appears only in the log; the exception carries generic text.
			throw new TestCaseException("Error in Primary test");
		}
	}

	/**
	 * 
	 * D o c @CLASS -->
	 * Creates the sql user and opens the test connections.
	 * 
	 * @throws TestCaseException
	 */
	public static void prepare() 
		throws TestCaseException{
		Connection mSQLConnection = null;
		TestStatement mSQLStatement = null;	
		try {

			try {
				// The DBA account is needed to drop and recreate the test user.
				mSQLConnection = getDatabase().connect(getDatabase().getDBAUser() , getDatabase().getDBAPassword() );
			} catch (Exception e) {
				addGlobalMessage("Login failure",'E',"DBAUser: " + getDatabase().getDBAUser());
				throw(e);
			}
			mSQLStatement = new TestStatement(null, mSQLConnection);
			// Drops the user first, ignoring errors, so that the create below starts from a fresh
			// account.
			mSQLStatement.executeUpdateIgnoreErrors("drop user " + sUser );
			try {
		   		mSQLStatement.executeUpdate("Create user " + sUser + " password " + sPassword + " dba not exclusive");
			}				
			catch (DatabaseException	e)	{
				// ignore error if the user already exists
				if (e.getErrorCode() != -6006) {
					addGlobalMessage("Init failure",'E',"Creation of user : " + sUser + " not possible");
					throw(e);
				}
			}	
	        // Sessions are opened only after the account exists, since they log on as that user.
	        if (!createConnections())
	        	throw new TestCaseException("SQLRecoverTest.createConnections() failed");

		} catch (Exception e) {
			// Any exception that is not already a TestCaseException is wrapped using its toString
			// text.
			throw (e instanceof TestCaseException) ? (TestCaseException) e : new TestCaseException(e.toString());
		} finally {
	    	// The DBA session is closed whatever happened; any exception from closing, including
	    	// when the login failed and both references are still null, is swallowed.
	    	try {
	    		mSQLStatement.close();
	    		mSQLConnection.close();
	    	}catch (Exception ignore) {
	    	}
		}

	}

	/**
	 * Empty hooks; SQLRecoverTest1 calls them around its scenario, and here they do nothing.
	 */
	protected void printTestError(SQLRecoverTest pCallerClass) {
	}

	protected void printTestHeader(SQLRecoverTest pCallerClass) {
	}

	protected void printTestTrailer(SQLRecoverTest pCallerClass) {
	}

	protected void prReconnect(int pUserId)
	throws TestCaseException {
		// Post-increment, unlike the other helpers: with the counter at 4 the tag shows Statement
		// 4 and the counter becomes 5.
		String	InfoString = getInfoString("prReconnect", mStatementCounter++, pUserId);
		// Kept for the error message because pUserId is turned into an index below.
		final int requestedUserId = pUserId;
		
		try {
			if (pUserId < 1 || pUserId > mNumberOfConnections)
				throw new TestCaseException("Illegal user number: " + pUserId);
			pUserId--;
			// The slot is replaced in place, so getConnection and getStatement return the new
			// session afterwards, with autocommit off as in createConnections.
			mConnections[pUserId].close();
 		 	mStatements[pUserId].close();
 		 	mConnections[pUserId] = getDatabase().connect(sUser , sPassword);
 		 	mConnections[pUserId].setAutoCommit(false);
			mStatements[pUserId] = new TestStatement(null, mConnections[pUserId]);
		}
		catch (Exception e)		{
			addGlobalMessage(InfoString, 'E', "***** ERROR ****** Reconnect for user " + requestedUserId + " failed: " + e.getMessage());
			throw new TestCaseException("Error in Primary test");
		}
	}

	protected void	prRollback(int pUserId)
	throws TestCaseException		{
		this.mStatementCounter++;
		String	InfoString = getInfoString("prRollback", mStatementCounter, pUserId);
		
		Connection	con;
		try {
			con	= getConnection(pUserId);
			// Discards the open transaction of this user's session only.
			con.rollback();
			addGlobalMessage(InfoString, 'I', "Rollback --> OK");
		}
		catch (Exception e)		{
			addGlobalMessage(InfoString, 'E', "Could not rollback: " +e.getMessage());
			throw new TestCaseException("Error in Primary test");
		}
	}

	/**
	 * Sums column k1 over the rows the query returns, reading it with getInt; returns -1 on any
	 * exception.
	 */
	public	int querySQL(String pCommand)	{
		ResultSet rs;
		int 		sum = 0;
		try {
		    rs = mStatements[0].executeQuery(pCommand);
	   		while (rs.next()) {
				sum = sum + rs.getInt("k1");
	  	    }
	    		return(sum);
		} catch ( Exception e ) { 
			return(-1);
		}
	}

	/**
	 * 
	 * D o c @CLASS -->
	 * Here is the business implementation.
	 * Do your work in this method.
	 * 
	 * @param - no
	 * @return - no
	 */       
	public void run()  {

	}
		

}
