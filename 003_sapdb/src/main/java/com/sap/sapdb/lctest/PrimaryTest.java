package com.sap.sapdb.lctest;

import com.sap.dbtech.jdbc.exceptions.DatabaseException;
import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Base class of the primary tests of the object store (PrimaryConsistentN,
 * NegativeTestingN, VerifyHistory1, PrimaryVersions, ...).
 * prepare() creates the database user UPRIMARY, registers the database procedures of the packages
 * consistent and ttlcbasics and opens one connection per user. All pr methods call one database
 * procedure on the connection of a user (1..3). The last parameter of most of them is the
 * expected result code:
 * <ul><li>NO_ERROR (0): the call must succeed,</li>
 * <li>IGNORE_ALL_ERRORS (-999): any outcome is accepted,</li>
 * <li>any other value: the call must fail with exactly this error code.</li></ul>
 * A failed check is logged as 'E' and thrown as TestCaseException; a passed one is logged as 'I'.
 */
public abstract class PrimaryTest extends TestCase implements LiveCacheConstants {

	// Constants
	// ---------
	protected final static String sUser = "UPRIMARY";
	protected final static String sPassword = "UPRIMARY";

	/**
	 * Schema used by all connections
	 */
	protected final static String sSchema = "testteam";

	/**
	 * Number of available connection - this value must be at least the highest used USER ID
	 */
	protected final static int mNumberOfConnections = 3;

	/**
	 * Constants to identify different users
	 */
	protected final static int USER1 = 1;
	protected final static int USER2 = 2;
	protected final static int USER3 = 3;

	/**
	 * Constant for default return code
	 */
	protected final static int NO_ERROR = 0;

	/**
	 * Constant of default timeout in a database procedure
	 */
	protected final static int DEFAULT_TIMEOUT = 10;

	/**
	 * Constant for ignoring errors
	 */
	protected final static int IGNORE_ALL_ERRORS = -999;

	/**
	 * Error code of a key that is not visible (GET_OBJECT_VALUE)
	 */
	private final static int ROW_NOT_FOUND = 100;

	/**
	 * The database procedures registered by prepare, with their package. This is the one place
	 * that names them; the pr methods call them with the arguments given in their comments.
	 * Names marked (*) are not registered by the other test classes of this package.
	 */
	private final static String[][] sProcedures = {
		// package consistent
		{ "CREATE_OBJECT", "consistent" },         // (key, value, timeout, counter)
		{ "UPDATE_OBJECT", "consistent" },         // (*) (key, value, timeout, counter)
		{ "DELETE_OBJECT", "consistent" },         // (key, counter, timeout)
		{ "GET_OBJECT_VALUE", "consistent" },      // (key, counter, OUT value)
		{ "CHECK_SUBTRANS", "consistent" },        // (key, counter, timeout)
		{ "GET_OID", "consistent" },               // (*) (key, counter, OUT oid)
		{ "CHECK_OBJECT", "consistent" },          // (*) (oid, counter, OUT key, OUT value)
		{ "DELETE_ALL_OBJECTS", "consistent" },    // (counter)
		{ "THROW_EXCEPTION", "consistent" },       // (*) ()
		{ "CREATE_CURRENT_SCHEMA", "consistent" }, // ('schema')
		{ "SET_CURRENT_SCHEMA", "consistent" },    // ('schema')
		{ "DROP_CURRENT_SCHEMA", "consistent" },   // ('schema')
		{ "CLASS_REGISTER", "consistent" },        // ()
		// package ttlcbasics
		{ "CREATE_VERSION", "ttlcbasics" },        // ('name')
		{ "OPEN_VERSION", "ttlcbasics" },          // ('name')
		{ "CLOSE_VERSION", "ttlcbasics" },         // ('name')
		{ "DROP_VERSION", "ttlcbasics" },          // ('name')
		{ "FORCE_DROP_VERSION", "ttlcbasics" },    // (*) ('name')
		{ "RENAME_VERSION", "ttlcbasics" },        // ('old', 'new')
		{ "SET_CURR_VERSION_DESC", "ttlcbasics" }, // (*) ('description')
		{ "GET_VERSION_INFO", "ttlcbasics" },      // (*) ('name', OUT description)
		{ "GET_CURRENT_VERSION", "ttlcbasics" },   // (OUT name)
		{ "CREATE_CONTAINER", "ttlcbasics" },      // (class, 'schema', container)
		{ "CREATE_MYVAROBJ", "ttlcbasics" },       // ('schema', container, OUT oid, length)
		{ "READ_MYVAROBJ", "ttlcbasics" },         // ('schema', container, oid, OUT length, OUT checksum)
		{ "UPDATE_MYVAROBJ", "ttlcbasics" },       // ('schema', container, oid, length)
		{ "CREATE_MYOBJ", "ttlcbasics" },          // (*) ('schema', container, OUT oid, value)
		{ "CREATE_MYOBJ_TYPE", "ttlcbasics" },     // (*) (type, 'schema', container, OUT oid)
		{ "READ_MYOBJ", "ttlcbasics" },            // (*) (type, oid)
		{ "UPDATE_MYOBJ", "ttlcbasics" },          // (*) (type, oid)
		{ "DROP_MYOBJ", "ttlcbasics" },            // (*) (type, oid)
		{ "RELEASE_MYOBJ_MULTIPLE", "ttlcbasics" },// (*) (type, count, oid)
		{ "LOCK_OBJECT", "ttlcbasics" },           // (*) (oid)
		{ "IS_LOCKED", "ttlcbasics" },             // (*) (oid, OUT locked 0/1)
		{ "RELEASE_OBJECT", "ttlcbasics" },        // (*) (oid)
		{ "RELEASE_OBJECT2", "ttlcbasics" },       // (*) (oid)
		{ "DELETE_OBJ", "ttlcbasics" },            // (*) (oid)
	};

	/**
	 * Table written by prCreateAndUpdateTable
	 */
	private final static String sLongTransactionTable = "PRIMARY_LONG_TRANS";

	// Member variables
	// ----------------

	/**
	 * These arrays are static, shared by all test instances, filled by prepare and emptied by
	 * cleanUp. prReconnect replaces the entries of one user.
	 */
	private static Connection mConnections [];
	private static TestStatement mStatements [];

	/**
	 * Key and value counters are shared by all instances and threads, so that the keys of one run
	 * are unique.
	 */
	private static int mNextKey = 0;
	private static int mNextValue = 0;

	/**
	 * If true, each message of a pr method is also printed to System.out
	 */
	protected boolean mTrace = true;

	private int mStatementCounter = 0;  // Counter for SQL Statements

	private String mInfoString = "";    // Info and call string of the current statement
	private String mCallString = "";

	private String mNTInfoString = "";  // Results of the last prCheckObjectGetErrorCode
	private String mNTCallString = "";
	private String mNTErrorText = "";

	private DBM mDBMan = null;


	/**
	 * Constructor for PrimaryTest
	 */
	public PrimaryTest() throws TestDatabaseException, SQLException {
		super();
	}

	/**
	 * Prepares the primary tests. The database user UPRIMARY is created, the database procedures
	 * are registered with this user and the connections of the users are opened.
	 */
	public static void prepare() throws TestCaseException {

		Connection lDefConnection = null;
		TestStatement lDefTstmt = null;

		try {
			TestCase.setInfoMessageFilter( false );
			try {
				lDefConnection = getDatabase().connect( getDatabase().getDBAUser(), getDatabase().getDBAPassword() );
			} catch ( Exception e ) {
				addGlobalMessage( "Login failure", 'E', "DBAUser: " + getDatabase().getDBAUser() );
				throw e;
			}
			lDefTstmt = new TestStatement( null, lDefConnection );
			lDefTstmt.enableExceptions( false );

			// enable write transaction on 7.2 kernels
			if ( ( (TestDatabaseSap) getDatabase() ).getKernelVersion().startsWith( "7.2" ) ) {
				lDefTstmt.executeUpdate( "enable write transaction" );
			}

			lDefTstmt.executeUpdate( "drop user " + sUser );
			lDefTstmt.enableExceptions( true );

			// create user; error -6006 (user exists) is tolerated
			try {
				lDefTstmt.executeUpdate( "Create user " + sUser + " password " + sPassword + " dba not exclusive" );
			}
			catch ( DatabaseException e ) {
				if ( e.getErrorCode() != DBERR_DUPLICATE_NAME ) {
					addGlobalMessage( "Init failure", 'E', "Creation of user : " + sUser + " not possible" );
					throw e;
				}
			}

			createDBProcedures();
			if ( !createConnections() ) {
				throw new TestCaseException( "PrimaryTest.createConnections() failed" );
			}
		}
		catch ( TestCaseException e ) {
			throw e;
		}
		catch ( Exception e ) {
			addGlobalMessage( "PrimaryTest.prepare", 'E', "Error in Primary test: " + e.getMessage() );
			throw new TestCaseException( "PrimaryTest.prepare() failed: " + e.getMessage() );
		}
		finally {
			try {
				lDefTstmt.close();
				lDefConnection.close();
			} catch ( Exception e ) {}
		}
	}

	/**
	 * Registers the packages and database procedures and creates the schema testteam.
	 */
	private static void createDBProcedures() throws TestCaseException {

		Connection con = null;
		TestStatement stmt = null;

		try {
			con = getDatabase().connect( sUser, sPassword );
			stmt = new TestStatement( null, con );

			if ( TestDriver.compareRelease( ( (TestDatabaseSap) getDatabase() ).getKernelVersion(), ">=", "7.4.4" ) ) {
				DBProcedure.createPackageWithFile( stmt, "consistent", "consistent" );
				DBProcedure.createPackageWithFile( stmt, "ttlcbasics", "ttlcbasics" );
			} else {
				DBProcedure.createPackage( stmt, "consistent", "liveCache.consistent.TEST" );
				DBProcedure.createPackage( stmt, "ttlcbasics", "liveCache.ttlcbasics.TT" );
			}

			for ( int i = 0; i < sProcedures.length; i++ ) {
				DBProcedure.create( stmt, sProcedures[i][0], sProcedures[i][1], DBProcedure.INPROC );
			}

			// drop old version of current schema
			stmt.enableExceptions( false );
			stmt.execute( "CALL DROP_CURRENT_SCHEMA('" + sSchema + "')" );
			stmt.enableExceptions( true );

			stmt.execute( "CALL CREATE_CURRENT_SCHEMA('" + sSchema + "')" );
			stmt.execute( "CALL CLASS_REGISTER" );

			// delete all objects; errors are ignored
			stmt.enableExceptions( false );
			stmt.execute( "CALL DELETE_ALL_OBJECTS(0)" );
			stmt.enableExceptions( true );

			con.commit();
		}
		catch ( Exception e ) {
			addGlobalMessage( "DPProc registration", 'E', "SQL Error while registering DBProcedures: " + e.getMessage() );
			throw new TestCaseException( "PrimaryTest.createDBProcedures() failed" );
		}
		finally {
			try {
				stmt.close();
				con.close();
			} catch ( Exception e ) {}
		}
	}

	/**
	 * Create the connections which will be used for the testcases. Each user has a separate connection
	 */
	private static boolean createConnections() {

		try {
			mConnections = new Connection [ mNumberOfConnections ];
			mStatements = new TestStatement [ mNumberOfConnections ];

			for ( int i = 0; i < mNumberOfConnections; i++ ) {
				mConnections[i] = connectUser();
				mStatements[i] = new TestStatement( null, mConnections[i] );
				mStatements[i].execute( "CALL SET_CURRENT_SCHEMA('" + sSchema + "')" );
				mConnections[i].commit();
			}
		}
		catch ( Exception e ) {
			addGlobalMessage( "createConnections", 'E', "Error during connection creation: " + e.getMessage() );
			return false;
		}
		return true;
	}

	/**
	 * Opens a connection of the test user without auto commit
	 */
	private static Connection connectUser() throws TestDatabaseException, SQLException {

		Connection con = getDatabase().connect( sUser, sPassword );
		con.setAutoCommit( false );
		return con;
	}

	/**
	 * Drops the schema and closes all connections. Does nothing if prepare did not open them.
	 */
	public static void cleanUp() throws TestCaseException {

		if ( mConnections == null || mStatements == null ) {
			return;
		}
		String lError = null;
		try {
			mConnections[0].commit();
			mStatements[0].execute( "CALL DROP_CURRENT_SCHEMA('" + sSchema + "')" );
			mConnections[0].commit();
		} catch ( Exception e ) {
			lError = "Error while dropping schema: " + e.getMessage();
			addGlobalMessage( "CleanUp", 'E', lError );
		}

		for ( int i = 0; i < mConnections.length; i++ ) {
			try {
				mStatements[i].close();
			} catch ( Exception e ) {}
			try {
				mConnections[i].close();
			} catch ( Exception e ) {}
		}
		mConnections = null;
		mStatements = null;

		if ( lError != null ) {
			throw new TestCaseException( lError );
		}
	}

	/**
	 * Execute any dbm command. Returns "error" if the command fails.
	 */
	public String executeDBMCmd( String pCmd ) {

		try {
			if ( mDBMan == null ) {
				DBM lDBMan = DBM.dbDBM( getDatabase().getHost() + ":" + getDatabase().getPort(), getDatabase().getName() );
				try {
					lDBMan.cmd( "USER_LOGON DBM,DBM" );
				} catch ( Exception e ) {
					try {
						lDBMan.release();
					} catch ( Exception e2 ) {}
					throw e;
				}
				mDBMan = lDBMan;
			}
			return mDBMan.cmd( pCmd );

		} catch ( Exception e ) {
			System.out.println( "Could not execute: " + pCmd );
			return "error";
		}
	}

	/**
	 * Get JDBC connection for a user
	 * @param UserId of this connection
	 */
	protected Connection getConnection( int UserId ) throws TestCaseException {

		return mConnections[ getSlot( UserId ) ];
	}

	/**
	 * Get statement of a user
	 * @param UserId User for which statement is needed
	 */
	protected TestStatement getStatement( int UserId ) throws TestCaseException {

		return mStatements[ getSlot( UserId ) ];
	}

	/**
	 * Index of the connection of a user. Fails if the user id is out of range or the user has no
	 * connection (prepare did not open it).
	 */
	private static int getSlot( int UserId ) throws TestCaseException {

		if ( UserId < USER1 || UserId > mNumberOfConnections ) {
			throw new TestCaseException( " UserId " + UserId + " is out of range[" + USER1 + "," + mNumberOfConnections + "]" );
		}
		if ( mConnections == null || mConnections[ UserId - 1 ] == null ) {
			throw new TestCaseException( " UserId " + UserId + " has no connection" );
		}
		return UserId - 1;
	}

	/**
	 * Get next key
	 */
	public static synchronized int getNextKey() {

		return mNextKey++;
	}

	/**
	 * Get next value
	 */
	public static synchronized int getNextValue() {

		return mNextValue++;
	}

	/**
	 * Info string of the last call of prCheckObjectGetErrorCode
	 */
	public String getNTInfoString() {

		return mNTInfoString;
	}

	/**
	 * Call string of the last call of prCheckObjectGetErrorCode
	 */
	public String getNTCallString() {

		return mNTCallString;
	}

	/**
	 * Error text of the last call of prCheckObjectGetErrorCode ("" if it succeeded)
	 */
	public String getNTErrorText() {

		return mNTErrorText;
	}

	/**
	 * Prints the start of a test
	 */
	protected void printTestHeader( PrimaryTest pCallerClass ) {

		message( pCallerClass.getClass().getName(), 'I', "Test started" );
	}

	/**
	 * Prints the successful end of a test
	 */
	protected void printTestTrailer( PrimaryTest pCallerClass ) {

		message( pCallerClass.getClass().getName(), 'I', "Test finished --> OK" );
	}

	/**
	 * Prints the end of a test that stopped on an error
	 */
	protected void printTestError( PrimaryTest pCallerClass ) {

		message( pCallerClass.getClass().getName(), 'E', "***** ERROR ****** Test stopped after statement " + mStatementCounter + " " + mInfoString );
	}

	// Result-code protocol
	// --------------------

	/**
	 * Adds a message to the protocol, and prints it if mTrace is set
	 */
	private void message( String pInfoString, char pType, String pText ) {

		addGlobalMessage( pInfoString, pType, pText );
		if ( mTrace ) {
			System.out.println( pType + " " + pInfoString + " " + pText );
		}
	}

	/**
	 * Get string which is added to each message for easier analysis
	 */
	private String getInfoString( String pMethodName, int pCounter, int pUser ) {

		return "<" + pMethodName + "(), Statement " + pCounter + ", User " + pUser + ">";
	}

	/**
	 * Check return code of a call which returned without an SQLException
	 */
	private void checkResultCode( String InfoString, String CallString, int pExpectedResultCode ) throws TestCaseException {

		if ( pExpectedResultCode != NO_ERROR && pExpectedResultCode != IGNORE_ALL_ERRORS ) {
			message( InfoString, 'E', "***** ERROR ****** " + CallString + " --> expecting result code " + pExpectedResultCode );
			throw new TestCaseException( CallString + " --> expecting result code " + pExpectedResultCode );
		}
	}

	/**
	 * Check return code of a call which failed with an SQLException
	 */
	private void checkResultCode( String InfoString, String CallString, int pExpectedResultCode, SQLException e ) throws TestCaseException {

		if ( pExpectedResultCode == IGNORE_ALL_ERRORS ) {
			return;
		}
		if ( e.getErrorCode() != pExpectedResultCode ) {
			message( InfoString, 'E', "***** ERROR ****** " + CallString + " --> " + e.getMessage() );
			throw new TestCaseException( CallString + " --> " + e.getMessage() );
		}
		message( InfoString, 'I', CallString + " - Expected error: " + e.getMessage() + " --> OK" );
	}

	/**
	 * Sets info and call string of the current statement
	 */
	private void begin( String pMethodName, int pUserId, String pCall ) {

		mInfoString = getInfoString( pMethodName, mStatementCounter, pUserId );
		mCallString = "Call of " + pCall;
	}

	/**
	 * Calls a database procedure for a user. The oid, if given, is bound to the first placeholder
	 * and the out parameters to the following ones.
	 * @return the values of the out parameters (Integer, byte[] or String)
	 */
	private Object[] execute( int pUserId, String pCall, Oid pOid, int[] pOutTypes ) throws TestCaseException, SQLException {

		CallableStatement stmt = getConnection( pUserId ).prepareCall( "CALL " + pCall );
		try {
			int lFirstOut = 1;
			if ( pOid != null ) {
				stmt.setBytes( lFirstOut++, pOid.getOmsOid() );
			}
			for ( int i = 0; i < pOutTypes.length; i++ ) {
				stmt.registerOutParameter( lFirstOut + i, pOutTypes[i] );
			}
			stmt.execute();

			Object[] lOut = new Object[ pOutTypes.length ];
			for ( int i = 0; i < pOutTypes.length; i++ ) {
				if ( pOutTypes[i] == Types.BINARY ) {
					lOut[i] = stmt.getBytes( lFirstOut + i );
				} else if ( pOutTypes[i] == Types.VARCHAR ) {
					lOut[i] = stmt.getString( lFirstOut + i );
				} else {
					lOut[i] = Integer.valueOf( stmt.getInt( lFirstOut + i ) );
				}
			}
			return lOut;
		} finally {
			stmt.close();
		}
	}

	/**
	 * Calls a database procedure and checks an SQLException against the expected result code.
	 * @return the values of the out parameters, or null if the call failed with the expected (or
	 *         an ignored) error code
	 */
	private Object[] callProcedure( String pMethodName, int pUserId, String pCall, Oid pOid,
			int[] pOutTypes, int pExpectedResultCode ) throws TestCaseException {

		begin( pMethodName, pUserId, pCall );
		try {
			return execute( pUserId, pCall, pOid, pOutTypes );
		} catch ( SQLException e ) {
			checkResultCode( mInfoString, mCallString, pExpectedResultCode, e );
			return null;
		}
	}

	/**
	 * Calls a database procedure without out parameters and checks its result code
	 * @return false if the call failed with the expected (or an ignored) error code
	 */
	private boolean callProcedure( String pMethodName, int pUserId, String pCall, Oid pOid, int pExpectedResultCode ) throws TestCaseException {

		if ( callProcedure( pMethodName, pUserId, pCall, pOid, NO_OUT, pExpectedResultCode ) == null ) {
			return false;
		}
		passed( mCallString, pExpectedResultCode );
		return true;
	}

	/**
	 * Logs a successful call, or fails if an error code was expected
	 */
	private void passed( String pResultString, int pExpectedResultCode ) throws TestCaseException {

		checkResultCode( mInfoString, pResultString, pExpectedResultCode );
		message( mInfoString, 'I', pResultString + " --> OK" );
	}

	/**
	 * Fails because a call returned another value than expected
	 */
	private void wrongValue( String pResultString, String pExpected ) throws TestCaseException {

		message( mInfoString, 'E', "***** ERROR ****** " + pResultString + " --> expecting value " + pExpected );
		throw new TestCaseException( pResultString + " --> expecting value " + pExpected );
	}

	private static String quote( String pName ) {

		return "'" + pName + "'";
	}

	private final static int[] NO_OUT = {};
	private final static int[] OUT_INT = { Types.INTEGER };
	private final static int[] OUT_INT_INT = { Types.INTEGER, Types.INTEGER };
	private final static int[] OUT_OID = { Types.BINARY };
	private final static int[] OUT_STRING = { Types.VARCHAR };

	// Transactions
	// ------------

	/**
	 * Do a commit.
	 */
	protected void prCommit( int pUserId ) throws TestCaseException {

		mStatementCounter++;
		mInfoString = getInfoString( "prCommit", mStatementCounter, pUserId );
		try {
			getConnection( pUserId ).commit();
			message( mInfoString, 'I', "Commit --> OK" );
		} catch ( Exception e ) {
			message( mInfoString, 'E', "***** ERROR ****** Could not commit: " + e.getMessage() );
			throw new TestCaseException( "Error in Primary test" );
		}
	}

	/**
	 * Do a rollback.
	 */
	protected void prRollback( int pUserId ) throws TestCaseException {

		mStatementCounter++;
		mInfoString = getInfoString( "prRollback", mStatementCounter, pUserId );
		try {
			getConnection( pUserId ).rollback();
			message( mInfoString, 'I', "Rollback --> OK" );
		} catch ( Exception e ) {
			message( mInfoString, 'E', "***** ERROR ****** Could not rollback: " + e.getMessage() );
			throw new TestCaseException( "Error in Primary test" );
		}
	}

	/**
	 * Reconnect a specific user. The old connection is closed, errors are ignored.
	 */
	protected void prReconnect( int pUserId ) throws TestCaseException {

		mStatementCounter++;
		mInfoString = getInfoString( "prReconnect", mStatementCounter, pUserId );
		try {
			int lSlot = getSlot( pUserId );
			try {
				mStatements[ lSlot ].close();
				mConnections[ lSlot ].close();
			} catch ( Exception e ) {}
			mConnections[ lSlot ] = connectUser();
			mStatements[ lSlot ] = new TestStatement( null, mConnections[ lSlot ] );
			mStatements[ lSlot ].execute( "CALL SET_CURRENT_SCHEMA('" + sSchema + "')" );
			mConnections[ lSlot ].commit();
			message( mInfoString, 'I', "Reconnect --> OK" );
		} catch ( Exception e ) {
			message( mInfoString, 'E', "***** ERROR ****** Reconnect for user " + pUserId + " failed: " + e.getMessage() );
			throw new TestCaseException( "Error in Primary test" );
		}
	}

	// Objects with keys
	// -----------------

	/**
	 * Creates an object with the default timeout.
	 */
	protected void prCreateObject( int pUserId, int pKey, int pValue ) throws TestCaseException {

		prCreateObject( pUserId, pKey, pValue, DEFAULT_TIMEOUT, NO_ERROR );
	}

	/**
	 * Creates an object: CREATE_OBJECT (key, value, timeout, counter)
	 */
	protected void prCreateObject( int pUserId, int pKey, int pValue, int pRequestTimeout, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prCreateObject", pUserId, "CREATE_OBJECT (" + pKey + ", " + pValue + ", "
				+ pRequestTimeout + ", " + mStatementCounter + ")", null, pExpectedResultCode );
	}

	/**
	 * Updates an object with the default timeout.
	 */
	protected void prUpdateObject( int pUserId, int pKey, int pValue ) throws TestCaseException {

		prUpdateObject( pUserId, pKey, pValue, DEFAULT_TIMEOUT, NO_ERROR );
	}

	/**
	 * Updates an object: UPDATE_OBJECT (key, value, timeout, counter)
	 */
	protected void prUpdateObject( int pUserId, int pKey, int pValue, int pRequestTimeout, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prUpdateObject", pUserId, "UPDATE_OBJECT (" + pKey + ", " + pValue + ", "
				+ pRequestTimeout + ", " + mStatementCounter + ")", null, pExpectedResultCode );
	}

	/**
	 * Deletes an object with the default timeout.
	 */
	protected void prDeleteObject( int pUserId, int pKey ) throws TestCaseException {

		prDeleteObject( pUserId, pKey, DEFAULT_TIMEOUT, NO_ERROR );
	}

	/**
	 * Deletes an object: DELETE_OBJECT (key, counter, timeout)
	 */
	protected void prDeleteObject( int pUserId, int pKey, int pRequestTimeout, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prDeleteObject", pUserId, "DELETE_OBJECT (" + pKey + ", " + mStatementCounter + ", "
				+ pRequestTimeout + ")", null, pExpectedResultCode );
	}

	/**
	 * Checks that the object has a subtransaction, with the default timeout.
	 */
	protected void prCheckSubtrans( int pUserId, int pKey ) throws TestCaseException {

		prCheckSubtrans( pUserId, pKey, DEFAULT_TIMEOUT, NO_ERROR );
	}

	/**
	 * Checks that the object has a subtransaction: CHECK_SUBTRANS (key, counter, timeout)
	 */
	protected void prCheckSubtrans( int pUserId, int pKey, int pRequestTimeout, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prCheckSubtrans", pUserId, "CHECK_SUBTRANS (" + pKey + ", " + mStatementCounter + ", "
				+ pRequestTimeout + ")", null, pExpectedResultCode );
	}

	/**
	 * Checks the value of an object.
	 */
	protected boolean prCheckValue( int pUserId, int pKey, int pExpectedValue ) throws TestCaseException {

		return prCheckValue( pUserId, pKey, pExpectedValue, NO_ERROR );
	}

	/**
	 * Checks the value of an object: GET_OBJECT_VALUE (key, counter, OUT value)
	 * @return false if the expected error occurred
	 */
	protected boolean prCheckValue( int pUserId, int pKey, int pExpectedValue, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		Object[] lOut = callProcedure( "prCheckValue", pUserId, "GET_OBJECT_VALUE (" + pKey + ", " + mStatementCounter + ", ?)",
				null, OUT_INT, pExpectedResultCode );
		if ( lOut == null ) {
			return false;
		}
		String lResult = mCallString + " returned: ( Value=" + lOut[0] + " )";
		if ( ( (Integer) lOut[0] ).intValue() != pExpectedValue ) {
			wrongValue( lResult, "" + pExpectedValue );
		}
		passed( lResult, pExpectedResultCode );
		return true;
	}

	/**
	 * Checks whether an object with the key is visible: GET_OBJECT_VALUE, error 100 means no.
	 */
	protected boolean prObjectExists( int pUserId, int pKey ) throws TestCaseException {

		mStatementCounter++;
		String lCall = "GET_OBJECT_VALUE (" + pKey + ", " + mStatementCounter + ", ?)";
		begin( "prObjectExists", pUserId, lCall );
		try {
			execute( pUserId, lCall, null, OUT_INT );
			message( mInfoString, 'I', mCallString + " - Object exists --> OK" );
			return true;
		} catch ( SQLException e ) {
			if ( e.getErrorCode() != ROW_NOT_FOUND ) {
				checkResultCode( mInfoString, mCallString, NO_ERROR, e );
				return false;
			}
			message( mInfoString, 'I', mCallString + " - Object does not exist --> OK" );
			return false;
		}
	}

	/**
	 * Gets the oid of the object with the key: GET_OID (key, counter, OUT oid)
	 * @return null if the expected error occurred
	 */
	protected Oid prGetOid( int pUserId, int pKey ) throws TestCaseException {

		mStatementCounter++;
		Object[] lOut = callProcedure( "prGetOid", pUserId, "GET_OID (" + pKey + ", " + mStatementCounter + ", ?)",
				null, OUT_OID, NO_ERROR );
		if ( lOut == null ) {
			return null;
		}
		Oid lOid = new Oid( (byte[]) lOut[0] );
		passed( mCallString + " returned: ( Oid=" + lOid + " )", NO_ERROR );
		return lOid;
	}

	/**
	 * Checks key and value of the object with the oid.
	 */
	protected void prCheckObject( int pUserId, Oid pOid, int pKey, int pValue ) throws TestCaseException {

		prCheckObject( pUserId, pOid, pKey, pValue, NO_ERROR );
	}

	/**
	 * Checks key and value of the object with the oid: CHECK_OBJECT (oid, counter, OUT key, OUT value)
	 */
	protected void prCheckObject( int pUserId, Oid pOid, int pKey, int pValue, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		Object[] lOut = callProcedure( "prCheckObject", pUserId, "CHECK_OBJECT (?, " + mStatementCounter + ", ?, ?)",
				pOid, OUT_INT_INT, pExpectedResultCode );
		if ( lOut == null ) {
			return;
		}
		String lResult = mCallString + " with Oid=" + pOid + " returned: ( Key=" + lOut[0] + ", Value=" + lOut[1] + " )";
		if ( ( (Integer) lOut[0] ).intValue() != pKey || ( (Integer) lOut[1] ).intValue() != pValue ) {
			wrongValue( lResult, "( Key=" + pKey + ", Value=" + pValue + " )" );
		}
		passed( lResult, pExpectedResultCode );
	}

	/**
	 * Calls CHECK_OBJECT like prCheckObject, but logs nothing and does not check the result.
	 * Info string, call string and error text are kept for getNTInfoString, getNTCallString and
	 * getNTErrorText.
	 * @param pExpectedResultCode not used
	 * @return 0 or the error code of the call
	 */
	protected int prCheckObjectGetErrorCode( int pUserId, Oid pOid, int pKey, int pValue, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		String lCall = "CHECK_OBJECT (?, " + mStatementCounter + ", ?, ?)";
		begin( "prCheckObjectGetErrorCode", pUserId, lCall );
		mNTInfoString = mInfoString;
		mNTCallString = mCallString + " with Oid=" + pOid + " ( Key=" + pKey + ", Value=" + pValue + " )";
		mNTErrorText = "";
		try {
			execute( pUserId, lCall, pOid, OUT_INT_INT );
			return NO_ERROR;
		} catch ( SQLException e ) {
			mNTErrorText = ( e.getMessage() == null ) ? "" : e.getMessage();
			return e.getErrorCode();
		}
	}

	/**
	 * Reads the key of the object with the oid (CHECK_OBJECT)
	 */
	protected int prGetKey( int pUserId, Oid pOid ) throws TestCaseException {

		mStatementCounter++;
		Object[] lOut = callProcedure( "prGetKey", pUserId, "CHECK_OBJECT (?, " + mStatementCounter + ", ?, ?)",
				pOid, OUT_INT_INT, NO_ERROR );
		if ( lOut == null ) {
			return 0;
		}
		return ( (Integer) lOut[0] ).intValue();
	}

	// Consistent views (versions)
	// ---------------------------

	protected void prCreateConsistentView( int pUserId, String pName ) throws TestCaseException {

		prCreateConsistentView( pUserId, pName, NO_ERROR );
	}

	/**
	 * Creates a consistent view and enters it: CREATE_VERSION ('name')
	 */
	protected void prCreateConsistentView( int pUserId, String pName, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prCreateConsistentView", pUserId, "CREATE_VERSION (" + quote( pName ) + ")", null, pExpectedResultCode );
	}

	protected void prOpenConsistentView( int pUserId, String pName ) throws TestCaseException {

		prOpenConsistentView( pUserId, pName, NO_ERROR );
	}

	/**
	 * Opens a consistent view: OPEN_VERSION ('name')
	 */
	protected void prOpenConsistentView( int pUserId, String pName, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prOpenConsistentView", pUserId, "OPEN_VERSION (" + quote( pName ) + ")", null, pExpectedResultCode );
	}

	/**
	 * Closes a consistent view: CLOSE_VERSION ('name')
	 */
	protected void prCloseConsistentView( int pUserId, String pName ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prCloseConsistentView", pUserId, "CLOSE_VERSION (" + quote( pName ) + ")", null, NO_ERROR );
	}

	protected void prDropConsistentView( int pUserId, String pName ) throws TestCaseException {

		prDropConsistentView( pUserId, pName, NO_ERROR );
	}

	/**
	 * Drops a consistent view: DROP_VERSION ('name')
	 */
	protected void prDropConsistentView( int pUserId, String pName, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prDropConsistentView", pUserId, "DROP_VERSION (" + quote( pName ) + ")", null, pExpectedResultCode );
	}

	/**
	 * Creates a version and enters it: CREATE_VERSION ('name')
	 */
	protected void prCreateVersion( int pUserId, String pName, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prCreateVersion", pUserId, "CREATE_VERSION (" + quote( pName ) + ")", null, pExpectedResultCode );
	}

	/**
	 * Creates a version and sets its description, if it was created
	 */
	protected void prCreateVersion( int pUserId, String pName, String pDescription, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		if ( callProcedure( "prCreateVersion", pUserId, "CREATE_VERSION (" + quote( pName ) + ")", null, pExpectedResultCode ) ) {
			prSetCurrVersionDesc( pUserId, pDescription, NO_ERROR );
		}
	}

	protected void prOpenVersion( int pUserId, String pName, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prOpenVersion", pUserId, "OPEN_VERSION (" + quote( pName ) + ")", null, pExpectedResultCode );
	}

	protected void prCloseVersion( int pUserId, String pName, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prCloseVersion", pUserId, "CLOSE_VERSION (" + quote( pName ) + ")", null, pExpectedResultCode );
	}

	protected void prDropVersion( int pUserId, String pName, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prDropVersion", pUserId, "DROP_VERSION (" + quote( pName ) + ")", null, pExpectedResultCode );
	}

	/**
	 * Drops a version regardless of its owner and whether it is open: FORCE_DROP_VERSION ('name')
	 */
	protected void prForceDropVersion( int pUserId, String pName, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prForceDropVersion", pUserId, "FORCE_DROP_VERSION (" + quote( pName ) + ")", null, pExpectedResultCode );
	}

	/**
	 * RENAME_VERSION ('old', 'new')
	 */
	protected void prRenameVersion( int pUserId, String pOldName, String pNewName, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prRenameVersion", pUserId, "RENAME_VERSION (" + quote( pOldName ) + ", " + quote( pNewName ) + ")",
				null, pExpectedResultCode );
	}

	/**
	 * Sets the description of the current version: SET_CURR_VERSION_DESC ('description')
	 */
	protected void prSetCurrVersionDesc( int pUserId, String pDescription, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prSetCurrVersionDesc", pUserId, "SET_CURR_VERSION_DESC (" + quote( pDescription ) + ")",
				null, pExpectedResultCode );
	}

	/**
	 * Checks whether a version exists: GET_VERSION_INFO, error -28514 means no.
	 */
	protected boolean prExistsVersion( int pUserId, String pName, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		String lCall = "GET_VERSION_INFO (" + quote( pName ) + ", ?)";
		begin( "prExistsVersion", pUserId, lCall );
		try {
			execute( pUserId, lCall, null, OUT_STRING );
		} catch ( SQLException e ) {
			if ( e.getErrorCode() != DBERR_UNKNOWN_VERSION ) {
				checkResultCode( mInfoString, mCallString, pExpectedResultCode, e );
				return false;
			}
			message( mInfoString, 'I', mCallString + " - Version does not exist --> OK" );
			return false;
		}
		passed( mCallString + " - Version exists", pExpectedResultCode );
		return true;
	}

	/**
	 * Returns the description of a version: GET_VERSION_INFO ('name', OUT description)
	 * @return null if the expected error occurred
	 */
	protected String prGetVersionInfo( int pUserId, String pName, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		Object[] lOut = callProcedure( "prGetVersionInfo", pUserId, "GET_VERSION_INFO (" + quote( pName ) + ", ?)",
				null, OUT_STRING, pExpectedResultCode );
		return returnedString( lOut, pExpectedResultCode );
	}

	/**
	 * Returns the name of the current version of the user: GET_CURRENT_VERSION (OUT name)
	 * @return null if the expected error occurred
	 */
	protected String prCurrentVersionId( int pUserId, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		Object[] lOut = callProcedure( "prCurrentVersionId", pUserId, "GET_CURRENT_VERSION (?)",
				null, OUT_STRING, pExpectedResultCode );
		return returnedString( lOut, pExpectedResultCode );
	}

	/**
	 * Trimmed string out parameter of a call, logged as passed
	 */
	private String returnedString( Object[] pOut, int pExpectedResultCode ) throws TestCaseException {

		if ( pOut == null ) {
			return null;
		}
		String lValue = ( pOut[0] == null ) ? "" : ( (String) pOut[0] ).trim();
		passed( mCallString + " returned: '" + lValue + "'", pExpectedResultCode );
		return lValue;
	}

	// Containers and objects of package ttlcbasics
	// --------------------------------------------

	/**
	 * CREATE_CONTAINER (class, 'schema', container)
	 */
	protected void prCreateContainer( int pUserId, int pClassNo, String pSchemaName, int pContainerNo, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prCreateContainer", pUserId, "CREATE_CONTAINER (" + pClassNo + ", " + quote( pSchemaName ) + ", "
				+ pContainerNo + ")", null, pExpectedResultCode );
	}

	/**
	 * Creates an object of variable length: CREATE_MYVAROBJ ('schema', container, OUT oid, length)
	 * @return null if the expected error occurred
	 */
	protected Oid prCreateMyvarobj( int pUserId, String pSchemaName, int pContainerNo, int pLength, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		return createdOid( callProcedure( "prCreateMyvarobj", pUserId, "CREATE_MYVAROBJ (" + quote( pSchemaName ) + ", "
				+ pContainerNo + ", ?, " + pLength + ")", null, OUT_OID, pExpectedResultCode ), pExpectedResultCode );
	}

	protected int[] prReadMyvarobj( int pUserId, String pSchemaName, int pContainerNo, Oid pOid, int pExpectedResultCode ) throws TestCaseException {

		return prReadMyvarobj( pUserId, pSchemaName, pContainerNo, pOid, pExpectedResultCode, false );
	}

	/**
	 * Reads an object of variable length: READ_MYVAROBJ ('schema', container, oid, OUT length, OUT checksum)
	 * @param pQuiet if true, success is not logged
	 * @return { length, checksum }, or null if the expected error occurred
	 */
	protected int[] prReadMyvarobj( int pUserId, String pSchemaName, int pContainerNo, Oid pOid, int pExpectedResultCode,
			boolean pQuiet ) throws TestCaseException {

		mStatementCounter++;
		Object[] lOut = callProcedure( "prReadMyvarobj", pUserId, "READ_MYVAROBJ (" + quote( pSchemaName ) + ", "
				+ pContainerNo + ", ?, ?, ?)", pOid, OUT_INT_INT, pExpectedResultCode );
		if ( lOut == null ) {
			return null;
		}
		String lResult = mCallString + " with Oid=" + pOid + " returned: ( Length=" + lOut[0] + ", Checksum=" + lOut[1] + " )";
		if ( pQuiet ) {
			checkResultCode( mInfoString, lResult, pExpectedResultCode );
		} else {
			passed( lResult, pExpectedResultCode );
		}
		return new int[] { ( (Integer) lOut[0] ).intValue(), ( (Integer) lOut[1] ).intValue() };
	}

	/**
	 * UPDATE_MYVAROBJ ('schema', container, oid, length)
	 */
	protected void prUpdateMyvarobj( int pUserId, String pSchemaName, int pContainerNo, Oid pOid, int pLength, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prUpdateMyvarobj", pUserId, "UPDATE_MYVAROBJ (" + quote( pSchemaName ) + ", " + pContainerNo
				+ ", ?, " + pLength + ")", pOid, pExpectedResultCode );
	}

	/**
	 * Creates an object: CREATE_MYOBJ ('schema', container, OUT oid, value)
	 */
	protected Oid prCreateMyobj( int pUserId, String pSchemaName, int pContainerNo, int pValue, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		return createdOid( callProcedure( "prCreateMyobj", pUserId, "CREATE_MYOBJ (" + quote( pSchemaName ) + ", "
				+ pContainerNo + ", ?, " + pValue + ")", null, OUT_OID, pExpectedResultCode ), pExpectedResultCode );
	}

	/**
	 * Creates an object of a size type (3..6): CREATE_MYOBJ_TYPE (type, 'schema', container, OUT oid)
	 */
	protected Oid prCreateMyObj( int pUserId, int pType, String pSchemaName, int pContainerNo, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		return createdOid( callProcedure( "prCreateMyObj", pUserId, "CREATE_MYOBJ_TYPE (" + pType + ", "
				+ quote( pSchemaName ) + ", " + pContainerNo + ", ?)", null, OUT_OID, pExpectedResultCode ), pExpectedResultCode );
	}

	/**
	 * Oid out parameter of a create call, logged as passed
	 */
	private Oid createdOid( Object[] pOut, int pExpectedResultCode ) throws TestCaseException {

		if ( pOut == null ) {
			return null;
		}
		Oid lOid = new Oid( (byte[]) pOut[0] );
		passed( mCallString + " returned: ( Oid=" + lOid + " )", pExpectedResultCode );
		return lOid;
	}

	/**
	 * READ_MYOBJ (type, oid)
	 */
	protected void prReadMyObj( int pUserId, int pType, Oid pOid, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prReadMyObj", pUserId, "READ_MYOBJ (" + pType + ", ?)", pOid, pExpectedResultCode );
	}

	/**
	 * UPDATE_MYOBJ (type, oid)
	 */
	protected void prUpdateMyObj( int pUserId, int pType, Oid pOid, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prUpdateMyObj", pUserId, "UPDATE_MYOBJ (" + pType + ", ?)", pOid, pExpectedResultCode );
	}

	/**
	 * DROP_MYOBJ (type, oid)
	 */
	protected void prDropMyObj( int pUserId, int pType, Oid pOid, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prDropMyObj", pUserId, "DROP_MYOBJ (" + pType + ", ?)", pOid, pExpectedResultCode );
	}

	/**
	 * Releases an object several times: RELEASE_MYOBJ_MULTIPLE (type, count, oid)
	 */
	protected void prReleaseMyObjMultiple( int pUserId, int pType, int pCount, Oid pOid, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prReleaseMyObjMultiple", pUserId, "RELEASE_MYOBJ_MULTIPLE (" + pType + ", " + pCount + ", ?)",
				pOid, pExpectedResultCode );
	}

	/**
	 * LOCK_OBJECT (oid)
	 */
	protected void prLock( int pUserId, Oid pOid, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prLock", pUserId, "LOCK_OBJECT (?)", pOid, pExpectedResultCode );
	}

	/**
	 * RELEASE_OBJECT (oid)
	 */
	protected void prRelease( int pUserId, Oid pOid, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prRelease", pUserId, "RELEASE_OBJECT (?)", pOid, pExpectedResultCode );
	}

	/**
	 * RELEASE_OBJECT2 (oid)
	 */
	protected void prRelease2( int pUserId, Oid pOid, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prRelease2", pUserId, "RELEASE_OBJECT2 (?)", pOid, pExpectedResultCode );
	}

	/**
	 * DELETE_OBJ (oid)
	 */
	protected void prDelete( int pUserId, Oid pOid, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		callProcedure( "prDelete", pUserId, "DELETE_OBJ (?)", pOid, pExpectedResultCode );
	}

	/**
	 * Checks whether the user holds a lock on the object: IS_LOCKED (oid, OUT locked)
	 * @return false also if the expected error occurred
	 */
	protected boolean prIsLocked( int pUserId, Oid pOid, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;
		Object[] lOut = callProcedure( "prIsLocked", pUserId, "IS_LOCKED (?, ?)", pOid, OUT_INT, pExpectedResultCode );
		if ( lOut == null ) {
			return false;
		}
		passed( mCallString + " with Oid=" + pOid + " returned: ( Locked=" + lOut[0] + " )", pExpectedResultCode );
		return ( (Integer) lOut[0] ).intValue() != 0;
	}

	// SQL
	// ---

	/**
	 * Inserts or updates rows 0..pRows-1 of a table in the open transaction of the user, to make
	 * the transaction long. The table is created if it does not exist.
	 */
	protected void prCreateAndUpdateTable( int pUserId, int pRows ) throws TestCaseException {

		mStatementCounter++;
		begin( "prCreateAndUpdateTable", pUserId, "insert or update of " + pRows + " rows in " + sLongTransactionTable );
		try {
			TestStatement stmt = getStatement( pUserId );
			stmt.enableExceptions( false );
			stmt.execute( "CREATE TABLE " + sLongTransactionTable + " (K INTEGER PRIMARY KEY, V INTEGER)" );
			stmt.enableExceptions( true );

			Connection con = getConnection( pUserId );
			PreparedStatement lUpdate = con.prepareStatement( "UPDATE " + sLongTransactionTable + " SET V = V + 1 WHERE K = ?" );
			PreparedStatement lInsert = null;
			try {
				lInsert = con.prepareStatement( "INSERT INTO " + sLongTransactionTable + " (K, V) VALUES (?, ?)" );
				for ( int i = 0; i < pRows; i++ ) {
					lUpdate.setInt( 1, i );
					if ( lUpdate.executeUpdate() == 0 ) {
						lInsert.setInt( 1, i );
						lInsert.setInt( 2, 0 );
						lInsert.executeUpdate();
					}
				}
			} finally {
				lUpdate.close();
				if ( lInsert != null ) {
					lInsert.close();
				}
			}
		} catch ( SQLException e ) {
			checkResultCode( mInfoString, mCallString, NO_ERROR, e );
			return;
		}
		message( mInfoString, 'I', mCallString + " --> OK" );
	}
}
