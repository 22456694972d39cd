/*
 * Runs a stored-procedure round trip against the test database. The static prepare step recreates
 * a dedicated user, installs a procedure package and schema, and opens the shared connections. run
 * then creates one keyed container, fills it with keyed objects and asks the database for their
 * sum, and the static cleanUp step commits and closes what prepare opened. Connections and
 * statements live in static arrays indexed by user id minus one, so prepare must finish before any
 * pr method runs. Each pr method bumps a statement counter for its log tag and sends the success
 * or SQLException outcome through one of the two checkResultCode overloads.
 */
package com.sap.sapdb.lctest;

import com.sap.dbtech.jdbc.exceptions.DatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class myLiveCacheTest extends TestCase {

	//exclusive user
	private static final String mExUser     = "TESTEXAMPLE";
	private static final String mExPassword = "TESTEXAMPLE";

	/**
	 * Incremented once per pr call, so each log tag carries a running statement number.
	 */
	private int mStatementCounter = 0; //error printing
	/**
	 * Static so that connections opened in the static prepare are reachable from instance methods
	 * and cleanUp; slot i serves user id i+1.
	 */
	private static Connection[]    mConnections = null;
	private static TestStatement[] mStatements  = null;
	private int mNextKey    = 0;
	private int mNextValue  = 0;
	/**
	 * Read from the NoOfObjects test parameter, defaulting to 10; it sets both how many objects
	 * are created and the expected sum.
	 */
	private int mNoOfObjects;

	
	protected static final int mNumberOfConnections = 1;
	protected static final int USER1                = 1;
	protected static final int NO_ERROR                         = 0;   /* No error */
	/**
	 * The error code the create-user step tolerates, so an already existing user does not fail
	 * preparation.
	 */
	protected static final int DBERR_DUPLICATE_NAME             = -6006;  
	/**
	 * Sentinel expected code: when it is passed, checkResultCode accepts any outcome, success or
	 * SQLException.
	 */
	protected static final int IGNORE_ALL_ERRORS                = -999;  
	protected static final int DEFAULT_TIMEOUT      = 10;
	public static final String SCHEMA_NAME        = "testteam";

	public myLiveCacheTest() throws SQLException, TestDatabaseException{
		mNoOfObjects = getParameterInt("NoOfObjects", 10);
	}

	public static void prepare() throws TestCaseException{
		Connection lConnection = null;
		TestStatement lTstmt = null;

		try {

			// configure the info message filter
			setInfoMessageFilter (false);

			// login as DBA to recreate the test user
			try {
				// Dropping and creating users needs the DBA login, so this separate connection is
				// used and then closed in the finally block.
				lConnection = getDatabase().connect (getDatabase().getDBAUser(), getDatabase().getDBAPassword());
			} catch (Exception e) {
				addGlobalMessage ("Login failure", 'E', "DBAUser: " + getDatabase().getDBAUser());
				throw e;
			}
			lTstmt = new TestStatement(null, lConnection);
			// Exceptions are off so that dropping a user that does not exist yet does not abort
			// preparation; they are switched back on before the create.
			lTstmt.enableExceptions(false);

			// 7.2 kernels get write transactions enabled here
			try {
				if (((TestDatabaseSap) getDatabase()).getKernelVersion().startsWith("7.2"))
					lTstmt.executeUpdate("enable write transaction");
			} catch (TestDatabaseException e) {
				throw new TestDatabaseException(e, "Could not retrieve kernel version");
			}

			lTstmt.executeUpdate("enable write transaction");
			// test user cleanup
			lTstmt.executeUpdate("drop user " + mExUser);

			// test user creation
			lTstmt.enableExceptions(true);
			try {
				lTstmt.executeUpdate("Create user " + mExUser + " password " + mExPassword + " dba not exclusive");
			} catch (com.sap.dbtech.jdbc.exceptions.DatabaseException e) {
				// A duplicate name means the user already exists and is reused; any other database
				// error is logged and rethrown.
				if (e.getErrorCode() != DBERR_DUPLICATE_NAME) {
					addGlobalMessage ("Init failure", 'E', "Creation of user : " + mExUser + " not possible");
					throw e;
				}
			}

			// create stored procedures
			createDBProcedures();

			// create connections
			if (!createConnections())
				throw new TestCaseException("myLiveCacheTest.createConnections() failed");

		} catch (Exception e) {
			// Wraps every other exception type, such as SQLException or TestDatabaseException, so
			// callers see only TestCaseException.
			throw (e instanceof TestCaseException) ? (TestCaseException) e : new TestCaseException(e.toString());
		} finally {
			try {
				lTstmt.close();
				lConnection.close();
			} catch (Exception e) { }
		}
	}

	public void run() {        
		try {        
			getNextKey();
			int containerNumber = 1;
			// Keys and values run from 0 to N-1, so the expected total is N(N-1)/2; with the
			// default N=10 that is 0+1+...+9 = 45.
			int expectedChecksum = mNoOfObjects * (mNoOfObjects - 1) / 2;
			
			addGlobalMessage("myLiveCacheTest", 'I', "--> Creating keyed container!");
			// User id 1 maps to mConnections[0], the only connection since mNumberOfConnections is
			// 1.
			int con = 1;
	        prCreateKeyedContainer(con, SCHEMA_NAME, containerNumber, DEFAULT_TIMEOUT, NO_ERROR);
	        // Commits are explicit because createConnections turned auto-commit off.
	        prCommit(con);
	        
	        addGlobalMessage("myLiveCacheTest", 'I', "--> Creating " + mNoOfObjects + " keyed objects!");
	        // create keyed objects
	        prCreateKeyedObjects(con, SCHEMA_NAME, mNoOfObjects);
	        prCommit(con);
	        
	        addGlobalMessage("myLiveCacheTest", 'I', "--> Going to check checksums!");
	        // check container sum
	        prSumAllKeyedObjects(con, SCHEMA_NAME, containerNumber, expectedChecksum, NO_ERROR);
		}
		catch (Exception e) {
			// Failures, including the TestCaseException for a wrong checksum, are only printed
			// here and not rethrown.
			System.out.println(e.getMessage());
		}
	}

	public static void cleanUp() throws TestCaseException {
		// Returns quietly when prepare never reached createConnections.
		if (mStatements == null || mConnections == null)
			return;
		try {

			for (int conId = 0; conId < mNumberOfConnections; conId++) {

				if (mStatements[conId] != null) {
					mStatements[conId].close();
				}

				if (mConnections[conId] != null) {
					// Commits pending work before closing, since auto-commit is off on these
					// connections.
					mConnections[conId].commit();
					mConnections[conId].close();
				}
			}
		} catch (Exception e) {
			addGlobalMessage("cleanup", 'E', "Error during connection closure: " + e.getMessage());
			throw new TestCaseException("Error during connection closure: " + e.getMessage());
		}

	}


	private static void createDBProcedures() throws TestCaseException {

		Connection con = null;
		TestStatement stmt = null;
		// Passed as the extra argument only for the schema and class-registration procedures; the
		// three data procedures use the shorter create overload.
		int    ExecMode = 1;

		try {
			con = getDatabase().connect(mExUser, mExPassword);
			stmt = new TestStatement(null, con);

			// kernels from 7.4.4 on get the package from a file
			try {
				if (TestDriver.compareRelease( ((TestDatabaseSap)getDatabase()).getKernelVersion(), ">=","7.4.4"))
					DBProcedure.createPackageWithFile(stmt, "mylctest", "consistent");	
				else
					DBProcedure.createPackage(stmt, "mylctest", "liveCache.consistent.TEST");	
			} catch (TestDatabaseException e) {
				throw new TestDatabaseException(e,
						"Could not retrieve kernel version for creation of package 'mylctest'");
			}

			//register procedures
			DBProcedure.create( stmt, "CREATE_KEYED_CONTAINER", "mylctest");
			DBProcedure.create( stmt, "CREATE_KEYED_OBJECT", "mylctest");
			DBProcedure.create( stmt, "SUM_ALL_KEYED_OBJECTS", "mylctest");
			DBProcedure.create( stmt, "CREATE_CURRENT_SCHEMA", "mylctest", ExecMode );
			DBProcedure.create( stmt, "SET_CURRENT_SCHEMA", "mylctest", ExecMode);
			DBProcedure.create( stmt, "DROP_CURRENT_SCHEMA", "mylctest", ExecMode);
			DBProcedure.create( stmt, "CLASS_REGISTER", "mylctest", ExecMode);

			// The schema may not exist yet, so the drop runs with exceptions off and its failure
			// is ignored; the create after it runs with exceptions on again.
			stmt.enableExceptions(false);

			stmt.execute("CALL DROP_CURRENT_SCHEMA('" + SCHEMA_NAME+ "')");
			stmt.enableExceptions(true);

			stmt.execute("CALL CREATE_CURRENT_SCHEMA('" + SCHEMA_NAME + "')");
			stmt.execute("CALL CLASS_REGISTER");

			// Commits the schema setup made through this connection before the finally block
			// closes it.
			con.commit();

		} catch (Exception e) {
			addGlobalMessage("DPProc registration", 'E', "SQL Error while registering DBProcedures: " +  e.getMessage());
			throw new TestCaseException("LCRecoverTest.createDBProcedures() failed");
		} finally {
			try {
				stmt.close();
				con.close();
			} catch (Exception e) {}
		}
	}

	private static boolean createConnections(){
		try {
			// New arrays replace any earlier ones on each call.
			mConnections = new Connection[mNumberOfConnections];
			mStatements  = new TestStatement[mNumberOfConnections];

			for (int i=0; i < mNumberOfConnections; i++) {
				mConnections[i] = getDatabase().connect( mExUser ,mExPassword);
				// With auto-commit off, the pr methods group calls into transactions that prCommit
				// ends.
				mConnections[i].setAutoCommit(false);
				mStatements[i]  = new TestStatement(null, mConnections[i]);  // no logging
			}
		} catch (Exception e) {
			addGlobalMessage("createConnections", 'E', "Error during connection creation: " + e.getMessage());
			// The error is logged and reported as false; prepare turns that into a
			// TestCaseException.
			return false;
		}
		return true;
	}

	public int getNextKey(){
		// Post-increment: returns the current key, then advances it.
		return mNextKey++;
	}

	protected void prCommit(int  pUserId)
	throws TestCaseException
	{
		mStatementCounter++;
		// For example, the third counted call on user 1 yields "<prCommit(), Statement 3, User
		// 1>".
		String InfoString = getInfoString("prCommit", mStatementCounter, pUserId);

		try {
			Connection         con              = getConnection(pUserId);		
			con.commit();
			addGlobalMessage(InfoString, 'I', "Commit --> OK");
		} catch (Exception e) {
			addGlobalMessage(InfoString, 'E', "***** ERROR ****** Could not commit: " + e.getMessage());
			throw new TestCaseException("Error in LCRecoverTest");
		}
	}

	protected void prCreateKeyedContainer(int pUserId, String pSchemaName, int pContainerNumber, int pRequestTimeout,
			int pExpectedResultCode ) throws TestCaseException
	{
		mStatementCounter++;
		String         CallString       = "";
		String         InfoString       = getInfoString("prCreateKeyedContainer", mStatementCounter, pUserId);

		try {
			Connection         con = getConnection(pUserId);
			// Arguments are concatenated into the CALL text rather than bound, so the schema name
			// sits inside single quotes.
			CallableStatement stmt = con.prepareCall("CALL CREATE_KEYED_CONTAINER ('" + pSchemaName + "', " + pContainerNumber + ")");
			// Readable form used in log messages; it stays empty in the catch below if prepareCall
			// itself fails.
			CallString = "Call of CREATE_KEYED_CONTAINER ('" + pSchemaName + "', " + pContainerNumber + ")";

			try {
				stmt.execute();
			} finally {
				stmt.close();
			}
			// Reaching here means the call succeeded, which counts as an error only if a nonzero,
			// non-ignore code was expected.
			checkResultCode(InfoString, CallString, pExpectedResultCode);
		}
		catch (SQLException e) {
			checkResultCode(InfoString, CallString, pExpectedResultCode, e);
			// Returns without the OK message, because checkResultCode has already logged the
			// expected-error line or thrown.
			return;
		}

		addGlobalMessage(InfoString, 'I', CallString + " --> OK");
	}

	protected boolean prCreateKeyedObjects(int pUserId, String pSchemaName,
			int pNumberOfKeyedObjects) throws TestCaseException{

		// Restarting both counters at zero on each call makes keys and values 0..N-1, which the
		// checksum in run relies on.
		mNextKey   = 0;
		mNextValue = 0;

		for (int i=0; i<pNumberOfKeyedObjects; i++) {
			// Every object goes into container 1, the container that run creates.
			prCreateKeyedObject(pUserId, mNextKey++, mNextValue++, DEFAULT_TIMEOUT, NO_ERROR,
					pSchemaName, 1);
		}

		return true;
	}

	protected void prCreateKeyedObject(int pUserId, int pKey, int pValue, int pRequestTimeout,
			int pExpectedResultCode, String pSchemaName, int pContainerNumber) throws TestCaseException{
		mStatementCounter++;
		String         CallString       = "";
		String         InfoString       = getInfoString("prCreateKeyedObject", mStatementCounter, pUserId);

		try {
			Connection         con = getConnection(pUserId);
			CallableStatement stmt = con.prepareCall("CALL CREATE_KEYED_OBJECT (" + pKey + ", " + pValue + ", '"+
					pSchemaName + "', " + pContainerNumber + ")");
			CallString = "Call of CREATE_KEYED_OBJECT ( Key=" + pKey + ", Value=" + pValue + ", " +
			"pSchemaName = '" + pSchemaName + "', pContainerNumber=" + pContainerNumber + " )";

			try {
				stmt.execute();
			} finally {
				stmt.close();
			}

			checkResultCode(InfoString, CallString, pExpectedResultCode);
		}
		catch (SQLException e) {
			checkResultCode(InfoString, CallString, pExpectedResultCode, e);
			return;
		}
	}

	private void checkResultCode(String InfoString, String CallString, int pExpectedResultCode)
			throws TestCaseException
			{
		// Used after a successful call: it passes only when NO_ERROR or the ignore sentinel was
		// expected.
		if ((pExpectedResultCode != NO_ERROR) && (pExpectedResultCode != IGNORE_ALL_ERRORS)) {
			addGlobalMessage(InfoString, 'E', "***** ERROR ****** " + CallString +
					" --> expecting result code " + pExpectedResultCode);
			throw new TestCaseException (CallString +" --> expecting result code " + pExpectedResultCode);
		}
			}

	private void checkResultCode(String InfoString, String CallString, int pExpectedResultCode, SQLException e)
			throws TestCaseException
			{
		if (pExpectedResultCode == IGNORE_ALL_ERRORS) {
			return;
		}

		// An SQLException is accepted only when its vendor error code equals the expected code.
		if (e.getErrorCode() != pExpectedResultCode) {
			addGlobalMessage(InfoString, 'E', "***** ERROR ****** " + CallString + " --> " + e.getMessage());
			throw new TestCaseException(CallString + " --> " + e.getMessage());
		}
		addGlobalMessage(InfoString, 'I', CallString + " - Expected error: " + e.getMessage() + " --> OK");
			}

	private String getInfoString(String pMethodName, int pCounter, int pUser)
	{
		return "<" + pMethodName + "(), Statement " + pCounter + ", User " + pUser + ">";
	}

	protected Connection getConnection(int UserId) 
	throws TestCaseException
	{
		// User ids are one-based, so the valid range is 1..mNumberOfConnections, which here means
		// only 1, mapped to slot 0.
		if (UserId < USER1 || UserId > mNumberOfConnections)
			throw new TestCaseException(" UserId " + UserId + " is out of range[1," + mNumberOfConnections + "]"); 
		return mConnections[UserId-1];
	}

	protected TestStatement getStatement(int UserId) 
	throws TestCaseException
	{
		// Same one-based range check as getConnection.
		if (UserId < USER1 || UserId > mNumberOfConnections)
			throw new TestCaseException(" UserId " + UserId + " is out of range[1," + mNumberOfConnections + "]"); 
		return mStatements[UserId-1];
	}

	protected boolean prSumAllKeyedObjects(int pUserId, String pSchemaName, int pContainerNumber,
			int pExpectedValue, int pExpectedResultCode)   throws TestCaseException
			{
		mStatementCounter++;
		int      ResultValue1     = 0;
		int      ResultValue2     = 0;
		String   CallString       = "";
		String   ResultString     = "";
		String   InfoString       = getInfoString("prSumAllKeyedObjects", mStatementCounter, pUserId);

		try {

			Connection         con = getConnection(pUserId);
			CallString = "Call of SUM_ALL_KEYED_OBJECTS ( pSchemaName = '" + pSchemaName +
			"', pContainerNumber = " + pContainerNumber + "NumberOfKeyedObjecs = ?, SumOfKeyedObjects = ?)";
			CallableStatement stmt = con.prepareCall("CALL SUM_ALL_KEYED_OBJECTS ( '" + pSchemaName + "', " +
					pContainerNumber + ", ?, ?)");
			// Both placeholders are INTEGER output parameters; the first is logged as the object
			// count and the second as the sum.
			stmt.registerOutParameter(1, Types.INTEGER);
			stmt.registerOutParameter(2, Types.INTEGER);

			try {
				stmt.execute();
				ResultValue1 = stmt.getInt(1);
				ResultValue2 = stmt.getInt(2);
			} finally {
				stmt.close();
			}
			ResultString = CallString + " returned: ( NumberOfKeyedObjects = " + ResultValue1 + ", SumOfKeyedObjects = " + ResultValue2 + " )";

			// Only the sum is compared, and the count is just logged; with default settings the
			// sum must be 45.
			if (ResultValue2 != pExpectedValue) {
				addGlobalMessage(InfoString, 'E', "***** ERROR ****** " + ResultString + " --> expecting value " + pExpectedValue);
				throw new TestCaseException(ResultString +" --> expecting value " + pExpectedValue);
			}

			// Runs only when the sum matched, so a wrong sum throws before the result code is
			// considered.
			checkResultCode(InfoString, ResultString, pExpectedResultCode);
		}
		catch (SQLException e) {
			checkResultCode(InfoString, CallString, pExpectedResultCode, e);
			// After an accepted SQLException the method still returns true; failures show up as
			// exceptions, never as false.
			return true;
		}

		addGlobalMessage(InfoString, 'I', ResultString + " --> OK");
		return true;
			}
}
