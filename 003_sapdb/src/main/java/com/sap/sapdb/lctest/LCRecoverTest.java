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
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * This class is the base class for recovery testcases of livecache.
 * These test case use
 * a test procedure for the creation of KeyedObjects in the database. All testcases for recovery are derived from
 * this class and should call the prepare() method of this class before running their testcases.
 * Subclass of this class need access to the methods which call the database procedures. All these procedures are prefixed
 * with pr ( e.g. prCreateKeyedObject ). These methods have defaults for several parameters. The following example shows
 * the different defaults, which are valid, if no value is given for the parameter.
 * <ul><li>RequestTimeout : 10,</li>
 * <li>ExpectedResultCode : 0 ,</li>
 * <li>ContainerNumber : 1 ( prCreateKeyedObject )</li></ul>
 *
 */

public abstract class LCRecoverTest extends TestCase implements LiveCacheConstants {


	// Constants
	// ---------
	protected final static String sUser = "ULCREC";
	protected final static String sPassword = "ULCREC";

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

	// Member variables
	// ----------------
	private int mStatementCounter = 0;  // Counter for SQL Statements

	/**
	 * These arrays are static, shared by all test instances and filled once by prepare. The
	 * statement, key and value counters are per instance.
	 */
	private static Connection mConnections []; // Array of connections
	private static TestStatement mStatements [];  // Array of statements, one for each user


	/**
	 * Both counters start at 0. prCreateKeyedObjects, prDeleteKeyedObjects and
	 * prUpdateKeyedObjects reassign them, while prCreateObjects continues from their current
	 * values.
	 */
	private int mNextKey = 0;      // Key which should be used next in the database
	private int mNextValue = 0;    // Value which should be used next in the database

	private Vector mValues = new Vector();  // Vector of values
	private Vector mKeys = new Vector();  // Vector of keys

	private DBM mDBM;
	private DBM mDBMan = null;


	/**
	 * Constructor for LCRecoverTest
	 */
	public LCRecoverTest() throws TestDatabaseException, SQLException {

	}

	/**
	 * Check return code of last SQL call
	 */
	private void checkResultCode(String InfoString, String CallString, int pExpectedResultCode) throws TestCaseException {

		// This runs only after the procedure returned without an SQLException. If the caller
		// expected a specific error code, a normal return is itself a failure. NO_ERROR and
		// IGNORE_ALL_ERRORS both accept success.
		if ( pExpectedResultCode != NO_ERROR && pExpectedResultCode != IGNORE_ALL_ERRORS ) {
			addGlobalMessage( InfoString, 'E', "***** ERROR ****** " + CallString + " --> expecting result code " + pExpectedResultCode );
			throw new TestCaseException( CallString + " --> expecting result code " + pExpectedResultCode );
		}
	}

	/**
	 * Check return code of last SQL call
	 */
	private void checkResultCode(String InfoString, String CallString, int pExpectedResultCode, SQLException e) throws TestCaseException {

		// IGNORE_ALL_ERRORS accepts any SQLException without logging it, so the caller carries on
		// as if the call had succeeded.
		if ( pExpectedResultCode == IGNORE_ALL_ERRORS ) {
			return;
		}
		// The check is against the driver's vendor error code. With pExpectedResultCode NO_ERROR,
		// an SQLException whose error code is 0 is logged as an expected error and the call counts
		// as passed. Any other mismatch becomes a TestCaseException.
		if ( e.getErrorCode() != pExpectedResultCode ) {
			addGlobalMessage( InfoString, 'E', "***** ERROR ****** " + CallString + " --> " + e.getMessage());
			throw new TestCaseException( CallString + " --> " + e.getMessage() );
		}
		else { // Expected error occured
			addGlobalMessage( InfoString, 'I', CallString + " - Expected error: " +  e.getMessage() + " --> OK");
		}
	}

	/**
	 * Cleanup method of this testtcase. It drops all objects which
	 * were created with the this testcase
	 */
	public static void cleanUp() throws TestCaseException {

		// There is nothing to do if prepare never created the arrays. User 1's statement is used
		// for the drop, and the statements and connections of all users are closed here.
		if ( mStatements != null && mConnections != null ) {
			TestCaseException dropError = null;
			try {
				// This ends user 1's open transaction before the schema is dropped through the
				// same statement. The drop is then committed separately.
				if ( mStatements[0] != null ) {
					mConnections[0].commit();
					mStatements[0].execute ("CALL DROP_CURRENT_SCHEMA('testteam')");
					mConnections[0].commit();
				}
			} catch ( Exception e ) {
				addGlobalMessage( "CleanUp", 'E', "Error while dropping schema: " + e.getMessage());
				dropError = new TestCaseException( "Error while dropping schema: " + e.getMessage());
			}

			// This is reached also if the drop failed; that error is raised after the closure.
			try {
				for ( int i = 0; i < mNumberOfConnections; i++ ) {
					if ( mStatements[i] != null ) {
						mStatements[i].close();
					}
					if ( mConnections[i] != null ) {
						mConnections[i].commit();
						mConnections[i].close();
					}
				}
			}
			catch ( Exception e ) {
				addGlobalMessage( "cleanup", 'E', "Error during connection closure: " + e.getMessage());
				throw new TestCaseException( "Error during connection closure: " + e.getMessage());
			}
			if ( dropError != null ) {
				throw dropError;
			}


		}
	}


	/**
	 * Create the connections which will be used for the testcases. Each user has a separate connection
	 */
	private static boolean createConnections() {

		try {
			// Create the connections and statements for the various users
			mConnections = new Connection [ mNumberOfConnections ];
			mStatements = new TestStatement [ mNumberOfConnections ];

			// There is one connection and statement per user, all logging on as sUser, and slot i
			// belongs to user i+1. Any failure is logged and reported by returning false, and the
			// arrays may then be partly filled.
			for ( int i = 0; i < mNumberOfConnections; i++ ) {
				mConnections[i] = getDatabase().connect( sUser, sPassword );
				// With auto-commit off, changes made through the pr methods stay in an open
				// transaction until prCommit or prRollback for that user. Each user's connection
				// is a separate transaction.
				mConnections[i].setAutoCommit( false );
				mStatements[i] = new TestStatement ( null, mConnections[i]);
			}
		}
		catch ( Exception e ) {
			addGlobalMessage( "createConnections", 'E', "Error during connection creation: " + e.getMessage());
			return false;
		}
		return true;
	}


	/**
	 * Create the database procedures which are used during the testcases
	 */
	private static void createDBProcedures( ) throws TestCaseException {

		Connection con = null;
		TestStatement stmt = null;
		// Only the four procedures in step 4 get this explicit mode; the rest use the default of
		// DBProcedure.create.
		int ExecMode = 1;

		try {

			con = getDatabase().connect( sUser, sPassword );
			stmt = new TestStatement ( null, con );

			//  2. register package consistent
			try {
				if ( TestDriver.compareRelease( ( (TestDatabaseSap) getDatabase() ).getKernelVersion(), ">=", "7.4.4" )) {
					// Kernels 7.4.4 and later load the package from a file, and older kernels
					// register it by class name. The package must exist before the procedures
					// below are registered against it.
					DBProcedure.createPackageWithFile(  stmt,  "consistent", "consistent" );
				} else {
					DBProcedure.createPackage(  stmt,  "consistent", "liveCache.consistent.TEST" );
				}
			} catch ( TestDatabaseException e ) {
				// This adds context. The outer catch then turns it, like every other failure in
				// this method, into a TestCaseException with a fixed message after logging the
				// cause.
				throw new TestDatabaseException( e, "Could not retrieve kernel version for creation of package 'consistent'" );
			}

			//	3. register database procedures with the default execution mode
			DBProcedure.create( stmt, "CREATE_SCHEMA", "consistent" );
			DBProcedure.create( stmt, "CREATE_KEYED_CONTAINER", "consistent" );
			DBProcedure.create( stmt, "CREATE_VAROBJECTS", "consistent" );
			DBProcedure.create( stmt, "CREATE_CONTAINER", "consistent" );
			DBProcedure.create( stmt, "CREATE_OBJECTS", "consistent" );
			DBProcedure.create( stmt, "CREATE_KEYED_OBJECT", "consistent" );
			DBProcedure.create( stmt, "SUM_ALL_KEYED_OBJECTS", "consistent" );
			DBProcedure.create( stmt, "READ_KEYED_OBJECT", "consistent" );
			DBProcedure.create( stmt, "UPD_KEYED_OBJECT", "consistent" );
			DBProcedure.create( stmt, "DEL_ALL_OBJECTS", "consistent" );
			DBProcedure.create( stmt, "DEL_KEYED_OBJECT", "consistent" );
			DBProcedure.create( stmt, "DROP_VERSION", "consistent" );
			DBProcedure.create( stmt, "DROP_SCHEMA", "consistent" );


			// 4. register database procedures with the explicit execution mode
			DBProcedure.create( stmt, "CREATE_CURRENT_SCHEMA", "consistent", ExecMode );
			DBProcedure.create( stmt, "SET_CURRENT_SCHEMA", "consistent", ExecMode );
			DBProcedure.create( stmt, "DROP_CURRENT_SCHEMA", "consistent", ExecMode );
			DBProcedure.create( stmt, "CLASS_REGISTER", "consistent", ExecMode );

			// drop old version of current schema
			stmt.enableExceptions( false );
			stmt.execute("CALL DROP_CURRENT_SCHEMA('testteam')");
			stmt.enableExceptions( true );

			// create new version of current schema
			stmt.execute("CALL CREATE_CURRENT_SCHEMA('testteam')");

			// This runs after the schema exists. The commit makes schema and class registration
			// visible to the per-user connections opened later in prepare.
			stmt.execute("CALL CLASS_REGISTER");
			con.commit();
		}
		catch ( Exception e ) {
			addGlobalMessage( "DPProc registration", 'E', "SQL Error while registering DBProcedures: " + e.getMessage() );
			throw new TestCaseException( "LCRecoverTest.createDBProcedures() failed");
		} finally {
			// Release resources
			try {
				// If connect failed, stmt or con is null, and the resulting exception is swallowed
				// like any close failure.
				stmt.close();
				con.close();
			} catch ( Exception e ) {}
		}
	}

	/* Execute any dbm command
	 */
	public String executeDBMCmd( String pCmd ) {
		String logon = "";
		String mHost = "";
		String mName = "";

		try {
			mHost = getDatabase().getHost();
			mName = getDatabase().getName();
			int mPort = getDatabase().getPort();

			// The DBM session is opened and logged on once per instance and reused for later
			// commands. Any failure, including the logon, prints the command and returns the
			// string "error" instead of throwing, so callers must check the reply text.
			if ( mDBMan == null ) {
				DBM dbm = DBM.dbDBM( mHost + ":" + mPort , mName );
				logon = "USER_LOGON DBM,DBM";
				dbm.cmd( logon );
				mDBMan = dbm;
			}

			return mDBMan.cmd( pCmd );

		} catch ( Exception e ) {
			System.out.println( "Could not execute: " + pCmd );
			return "error";
		}
	}




	/**
	 * Get JDBC connection for a user
	 * @param  UserId of this connection
	 */
	protected Connection getConnection( int UserId )  throws TestCaseException {

		// User ids are 1-based: USER1 maps to slot 0 and USER3 to slot 2. Ids outside
		// 1..mNumberOfConnections are rejected with a TestCaseException instead of an array index
		// error.
		if ( UserId >= USER1 && UserId <= mNumberOfConnections ) {
			return mConnections [ UserId - 1 ];
		}
		else {
			throw new TestCaseException( " UserId " + UserId +" is out of range[" + USER1 + "," + mNumberOfConnections + "]" );
		}
	}

	/**
	 * Get string which is added to each message for easier analysis
	 */
	private String getInfoString ( String pMethodName, int pCounter, int pUser ) {

		// Example: "<prCommit(), Statement 6, User 2>".
		return "<" + pMethodName + "(), Statement " + pCounter + ", User " + pUser + ">";
	}

	/**
	 * Close a callable statement, ignoring close errors
	 */
	private static void closeStatement( CallableStatement pStmt ) {
		try {
			if ( pStmt != null ) {
				pStmt.close();
			}
		} catch ( SQLException e ) {}
	}

	/**
	  * Get next key
	  */
	public int getNextKey() {

		// This returns the current value and then advances. The counter is shared with the bulk pr
		// methods, which reset it; right after prCreateKeyedObjects with 3 objects, this returns
		// 3.
		return mNextKey++;

	}

	/**
	 * Get next value
	 */
	public int getNextValue() {

		return mNextValue++;
	}

	/**
	 * Get statement of the test case.
	 * @param UserId	User for which statement is needed
	 *
	  */
	protected TestStatement getStatement( int UserId ) throws TestCaseException {

		if ( UserId >= USER1 && UserId <= mNumberOfConnections ) {
			return mStatements [ UserId - 1 ];
		}
		else {
			throw new TestCaseException( " UserId " + UserId + " is out of range[" + USER1 + "," + mNumberOfConnections + "]" );
		}
	}

	/**
	 * Calls database procedure to check a value, if everything is ok.
	 * The actual statement counter is used a as parameter during call
	 * @param           User, for which value should be checked
	 * @param Key       Key, for which value should be checked
	 * @param ExpectedValue expected  value from database
	 * @return 			Boolean value which indicates whether call of database procedure has been successful
	 */
	protected boolean prCheckValue( int pUserId, int pKey, int pExpectedValue ) throws TestCaseException {

		return prCheckValue( pUserId, pKey, pExpectedValue, NO_ERROR );
	}



	/**
	 * Calls database procedure GET_OBJECT_VALUE to check a value, if everything is ok
	 * @param           User, for which value should be checked
	 * @param Key       Key, for which value should be checked
	 * @param ExpectedValue expected  value from database
	 * @param ExpectedResultCode Code, which is expected as SQLCode. THis parameter can be used, if error is expected
	 * @return 			Boolean value which indicates whether call of database procedure has been successful
	 */
	protected boolean prCheckValue( int pUserId, int pKey, int pExpectedValue, int pExpectedResultCode ) throws TestCaseException {

		// The counter is incremented before use, so the first statement of an instance is numbered
		// 1.
		mStatementCounter++;  // Increment statement counter for each new statement

		int ResultValue = 0;
		String CallString = "";
		String ResultString = "";
		String InfoString = getInfoString( "prCheckValue", mStatementCounter, pUserId );
		CallableStatement stmt = null;

		try    {
			Connection con = getConnection( pUserId );

			CallString = "Call of GET_OBJECT_VALUE ( Key=" + pKey + ", Counter=" + mStatementCounter + " )";

			// The statement counter is passed as the procedure's second argument. The only
			// placeholder is the third argument, so it is JDBC parameter 1, registered with type 4
			// (java.sql.Types.INTEGER).
			stmt = con.prepareCall(  "CALL GET_OBJECT_VALUE ( "
					+ pKey
					+ ", " + mStatementCounter
					+ ", ?)"
					);
			stmt.registerOutParameter( 1, Types.INTEGER );
			stmt.execute();

			// Retrieve result values
			ResultValue  = stmt.getInt(1);

			ResultString = CallString + " returned: ( Value=" + ResultValue + " )";

			// A value mismatch throws TestCaseException, which is not an SQLException and so
			// bypasses the catch below. The value is compared only when the procedure returned
			// normally.
			if ( ResultValue != pExpectedValue ) {
				addGlobalMessage( InfoString, 'E', "***** ERROR ****** " + ResultString + " --> expecting value " + pExpectedValue );
				throw new TestCaseException( ResultString + " --> expecting value " + pExpectedValue );
			}
			checkResultCode( InfoString, ResultString, pExpectedResultCode );

		} catch ( SQLException e ) {
			// ResultString is still empty when execute or getInt throws, so the call description
			// is passed. The method returns true or throws; it never returns false.
			checkResultCode( InfoString, CallString, pExpectedResultCode,e  );
			return true;
		} finally {
			closeStatement( stmt );
		}

		addGlobalMessage( InfoString, 'I', ResultString + " --> OK");
		return true;
	}

	/**
	 * Do a commit.
	 */
	protected void prCommit( int pUserId ) throws TestCaseException {

		mStatementCounter++;
		String InfoString = getInfoString( "prCommit", mStatementCounter, pUserId );

		try {
			// An out-of-range user id throws inside this try, so it is reported as a failed
			// commit.
			Connection con = getConnection( pUserId );
			con.commit( );
			addGlobalMessage( InfoString, 'I', "Commit --> OK" );

		} catch ( Exception e ) {
			addGlobalMessage( InfoString, 'E', "***** ERROR ****** Could not commit: " + e.getMessage());
			throw new TestCaseException ( "Error in LCRecoverTest" );
		}
	}

	/**
	 * Calls database procedure CREATE_KEYED_CONTAINER to create a keyedcontainer
	 * @param           User for which keyed container should be created
	 * @param SchemaName Name of schema, which should be used
	 * @param ContainerNumber Number of container, which should be used
	 */
	protected void prCreateKeyedContainer(  int pUserId, String pSchemaName, int pContainerNumber ) throws TestCaseException {

		prCreateKeyedContainer( pUserId, pSchemaName, pContainerNumber, DEFAULT_TIMEOUT, NO_ERROR );
	}

	/**
	 * Calls database procedure CREATE_KEYED_CONTAINER to create a keyedcontainer
	 * @param           User, for which keyed container should be created
	 * @param SchemaName Name of schema, which should be used
	 * @param ContainerNumber Number of container, which should be used
	 * @param           Timeout for the request
	 * @param ExpectedResultCode Code, which is expected as SQLCode. THis parameter can be used, if error is expected
	 */
	protected void prCreateKeyedContainer(  int pUserId, String pSchemaName, int pContainerNumber, int pRequestTimeout, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;  // Increment statement counter for each new statement

		String CallString = "";
		String InfoString = getInfoString( "prCreateKeyedContainer", mStatementCounter, pUserId );
		CallableStatement stmt = null;

		try {
			Connection con = getConnection( pUserId );

			stmt = con.prepareCall(  "CALL CREATE_KEYED_CONTAINER ('" + pSchemaName +
					"', " + pContainerNumber + ")"
					);

			CallString = "Call of CREATE_KEYED_CONTAINER ('" + pSchemaName + "', " + pContainerNumber + ")";

			stmt.execute();
			checkResultCode( InfoString, CallString, pExpectedResultCode );

		} catch ( SQLException e ) {
			checkResultCode( InfoString, CallString, pExpectedResultCode,e );
			return;
		} finally {
			closeStatement( stmt );
		}

		addGlobalMessage( InfoString, 'I', CallString + " --> OK" );
	}



	/**
	 * Calls the database procedure CREATE_KEYED_OBJECT.
	 * @param           User for which object should be created
	 * @param Key       Key, which should be created
	 * @param Value     Value, which should be created
	 * @param Timeout   Timeout, which should be used for this request
	 * @param SchemaName Name of schema, which should be used
	 * @param ContainerNumber Number of container, which should be used
	 * @param ExpectedResultCode Code, which is expected as SQLCode. THis parameter can be used, if error is expected
	 */
	protected void prCreateKeyedObject( int pUserId, int pKey, int pValue, int pRequestTimeout, int pExpectedResultCode, String pSchemaName, int pContainerNumber ) throws TestCaseException {

		mStatementCounter++;

		String CallString = "";
		String InfoString = getInfoString( "prCreateKeyedObject", mStatementCounter, pUserId );
		CallableStatement stmt = null;

		try {
			Connection con = getConnection( pUserId );
			// Success is not logged here; only failures and expected errors produce messages.
			stmt = con.prepareCall(
				"CALL CREATE_KEYED_OBJECT ("
				+ pKey + ", " + pValue + ", '" + pSchemaName + "', " + pContainerNumber + ")"
			);
			CallString = "Call of CREATE_KEYED_OBJECT ( Key="
									+ pKey + ", Value=" + pValue
									+ ", pSchemaName = '" + pSchemaName + "'"
									+ ", pContainerNumber=" + pContainerNumber + " )";

			stmt.execute();
			checkResultCode( InfoString, CallString, pExpectedResultCode );

		} catch ( SQLException e ) {
			checkResultCode( InfoString, CallString, pExpectedResultCode, e );
			return;
		} finally {
			closeStatement( stmt );
		}
	}

	/**
	 * Calls the database procedure CREATE_KEYED_OBJECT and uses container number 1 and the default timeout with it.<p>
	 * This method creates a keyed object
	 *
	 * @param           User for which keyed object should be created
	 * @param SchemaName Name of schema, which should be used
	 * @param Key Key of object
	 * @param Value Value of object
	 */
	protected void prCreateKeyedObject( int pUserId, String pSchemaName, int pKey, int pValue ) throws TestCaseException {

		prCreateKeyedObject( pUserId, pKey, pValue, DEFAULT_TIMEOUT, NO_ERROR, pSchemaName, 1 );

	}



	/**
	 * Create number of keyed object in the database
	 *
	 * @param           User, for which object should be created
	 * @param NumberOfKeyedObjects Number of keyed objects which should be created
	 * @param SchemaName Name of schema, which should be used
	 */
	protected boolean prCreateKeyedObjects( int pUserId, String pSchemaName, int pNumberOfKeyedObjects ) throws TestCaseException {

		int i = 0;
		// The counters are reset first, so keys run 0..n-1 and each value equals its key. For n =
		// 10 the objects are (0,0)..(9,9), the value sum is 45, and both counters end at 10.
		// Container 1 is always used.
		mNextKey = 0;
		mNextValue = 0;

		for (i=0; i < pNumberOfKeyedObjects; i++){
			prCreateKeyedObject( pUserId, pSchemaName, mNextKey++, mNextValue++ );
		}
		return true;
	}

	/**
	 * Calls the database procedure CREATE_OBJECT and uses the default timeout.<p>
	 * This method creates a object
	 *
	 * @param           User, for which object should be created
	 * @param Key Key of object
	 * @param Value Value of object
	 */
	protected void prCreateObject( int pUserId, int pKey, int pValue ) throws TestCaseException {

		prCreateObject( pUserId, pKey, pValue, DEFAULT_TIMEOUT, NO_ERROR );

	}

	/**
	 * Calls the database procedure CREATE_OBJECT.<p>
	 * This method creates a object
	 *
	 * @param           User, for which object should be created
	 * @param Key Key of object
	 * @param Value Value of object
	 * @param RequestTimeout Timeout, which should be used for this request
	 * @param ExpectedResultCode Code, which is expected as SQLCode. THis parameter can be used, if error is expected
	 */
	protected void prCreateObject( int pUserId, int pKey, int pValue, int pRequestTimeout, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;  // Increment statement counter for each new statement
		String CallString = "";
		String InfoString = getInfoString( "prCreateObject", mStatementCounter, pUserId );
		CallableStatement stmt = null;

		try {
			Connection con = getConnection( pUserId );

			// The argument order is key, value, timeout, statement counter.
			stmt = con.prepareCall(  "CALL CREATE_OBJECT (" + pKey + ", " + pValue +
					", " + pRequestTimeout + ", " + mStatementCounter + ")"
					);

			CallString = "Call of CREATE_OBJECT (" +
						" Key=" + pKey + ", Value=" + pValue + ", Timeout=" + pRequestTimeout +
						", Counter=" + mStatementCounter + " )" ;

			stmt.execute();
			checkResultCode( InfoString, CallString, pExpectedResultCode );

		} catch ( SQLException e ) {
			checkResultCode( InfoString, CallString, pExpectedResultCode,e );
			return;
		} finally {
			closeStatement( stmt );
		}

		addGlobalMessage( InfoString, 'I', CallString + " --> OK");
	}

	/**
	 * Calls the database procedure CREATE_OBJECT.<p>
	 * This method creates a object
	 *
	 * @param           User, for which object should be created
	 * @param Key Key of object
	 * @param Value Value of object
	 * @param RequestTimeout Timeout, which should be used for this request
	 * @param ExpectedResultCode Code, which is expected as SQLCode. THis parameter can be used, if error is expected
	 */
	protected void prCreateObject( int pUserId, int pKey, int pValue, String pSchemaName, int pRequestTimeout, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;  // Increment statement counter for each new statement
		String CallString = "";
		String InfoString = getInfoString( "prCreateObject", mStatementCounter, pUserId );
		CallableStatement stmt = null;

		try {
			Connection con = getConnection( pUserId );

			stmt = con.prepareCall(  "CALL CREATE_OBJECT (" + pKey + ", " + pValue +
					", " + pRequestTimeout + ", " + mStatementCounter + ")"
					);

			CallString = "Call of CREATE_OBJECT (" +
						" Key=" + pKey + ", Value=" + pValue + ", Timeout=" + pRequestTimeout +
						", Counter=" + mStatementCounter + " )" ;

			stmt.execute();
			checkResultCode( InfoString, CallString, pExpectedResultCode );

		} catch ( SQLException e ) {
			checkResultCode( InfoString, CallString, pExpectedResultCode,e );
			return;
		} finally {
			closeStatement( stmt );
		}
	}

	/**
	 * Creates number of objects in the database
	 *
	 * @param           User, for which objects should be created
	 * @param NumberOfObjects Number of objects which should be created
	 */
	protected boolean prCreateObjects( int pUserId, int pNumberOfObjects ) throws TestCaseException {

		for (int i=0; i < pNumberOfObjects; i++){
			// Unlike the keyed bulk methods, this does not reset the counters, so keys continue
			// from where the last call left them. After prCreateKeyedObjects with 5 objects, the
			// first key here is 5.
			prCreateObject( pUserId, mNextKey++, mNextValue++ );

		}
		return true;
	}


	/**
	 * Calls the database procedure CREATE_SCHEMA to create a schema.
	 *
	 * @param           User for which schema should be created
	 * @param SchemaName Name of schema, which should be used
	 */
	protected void prCreateSchema(  int pUserId, String pSchemaName ) throws TestCaseException {

		prCreateSchema( pUserId, pSchemaName, DEFAULT_TIMEOUT, NO_ERROR );
	}

	/**
	 * Calls database procedure CREATE_SCHEMA to create a schema.<p>
	 *
	 * @param           User for which schema should be created
	 * @param SchemaName Name of schema, which should be used
	 * @param           Timeout for the request
	 * @param ExpectedResultCode Code, which is expected as SQLCode. THis parameter can be used, if error is expected
	 */
	protected void prCreateSchema(  int pUserId, String pSchemaName, int pRequestTimeout, int pExpectedResultCode ) throws TestCaseException {

		// Increment statement counter for each new statement
		mStatementCounter++;
		String CallString = "";
		String InfoString = getInfoString( "prCreateSchema", mStatementCounter, pUserId );
		CallableStatement stmt = null;

		try {
			Connection con = getConnection( pUserId );

			stmt = con.prepareCall(  "CALL CREATE_SCHEMA ('" + pSchemaName + "')"
					);

			CallString = "Call of CREATE_SCHEMA ('" + pSchemaName + "')";

			stmt.execute();
			checkResultCode( InfoString, CallString, pExpectedResultCode );

		} catch ( SQLException e ) {
			checkResultCode( InfoString, CallString, pExpectedResultCode,e );
			return;
		} finally {
			closeStatement( stmt );
		}
		addGlobalMessage( InfoString, 'I', CallString + " --> OK");
	}


	/**
	 * Calls the database procedure DELETE_ALL_OBJECTS.<p>
	 * This method is not expecting an error, if an error occurs it is handled as if return code was not ok.
	 *
	 * @param           User, from which all objects should be  deleted
	 */
	protected void prDeleteAllObjects( int pUserId ) throws TestCaseException {

		mStatementCounter++;  // Increment statement counter for each new statement
		String CallString = "";
		String ResultString = "";
		String InfoString = getInfoString( "prDeleteAllObjects", mStatementCounter, pUserId );
		CallableStatement stmt = null;

		try {

			Connection con = getConnection( pUserId );

			CallString = "CALL DELETE_ALL_OBJECTS ( Counter=" +	mStatementCounter + " )";

			stmt = con.prepareCall(  "CALL DELETE_ALL_OBJECTS (" +
					mStatementCounter + ")"
					);

			stmt.execute();
			ResultString = CallString;

		} catch ( SQLException e ) {
			// The expected code is fixed to NO_ERROR, so any driver error other than code 0 fails
			// the test.
			checkResultCode( InfoString, CallString, NO_ERROR,e );
			return;
		} finally {
			closeStatement( stmt );
		}

		addGlobalMessage( InfoString, 'I', ResultString + " --> OK");
		return;
	}


	/**
	 * Calls the database procedure DEL_KEYED_OBJECT.<p>
	 *
	 * @param           User, for which keyed object should be deleted
	 * @param Key Key of object
	 * @param Value Value of object ( not passed to the procedure )
	 * @param RequestTimeout Timeout, which should be used for this request
	 * @param ExpectedResultCode Code, which is expected as SQLCode. THis parameter can be used, if error is expected
	 * @param SchemaName Name of schema, which should be used
	 * @param ContainerNumber Number of container, which should be used
	 */
	protected void prDeleteKeyedObject( int pUserId, int pKey, int pValue, int pRequestTimeout, int pExpectedResultCode, String pSchemaName, int pContainerNumber ) throws TestCaseException {

		mStatementCounter++;
		String CallString = "";
		String InfoString = getInfoString( "prDeleteKeyedObject", mStatementCounter, pUserId );
		CallableStatement stmt = null;

		try {
			Connection con = getConnection( pUserId );

			stmt = con.prepareCall(  "CALL DEL_KEYED_OBJECT (" + pKey
				+ ", '" + pSchemaName + "', " + pContainerNumber + ")"
				);

			CallString = "Call of DEL_KEYED_OBJECT ( Key=" + pKey
									+ ", pSchemaName = '" + pSchemaName + "'"
									+ ", pContainerNumber = " + pContainerNumber + " )";

			stmt.execute();
			checkResultCode( InfoString, CallString, pExpectedResultCode );

		} catch ( SQLException e ) {
			checkResultCode( InfoString, CallString, pExpectedResultCode,e );
			return;
		} finally {
			closeStatement( stmt );
		}

	}



	/**
	 * Calls the database procedure DEL_KEYED_OBJECT.<p>
	 *
	 * @param           User, for which keyed object should be deleted
	 * @param SchemaName Name of schema, which should be used
	 * @param ContainerNumber Number of container, which should be used
	 * @param Key Key of object
	 * @param Value Value of object
	 */
	protected void  prDeleteKeyedObject( int pUserId, String pSchemaName, int pContainerNumber, int pKey, int pValue ) throws TestCaseException {

		prDeleteKeyedObject ( pUserId, pKey, pValue, DEFAULT_TIMEOUT, NO_ERROR, pSchemaName, pContainerNumber );
	}


	/**
	 * Delete number of keyedobject in the database
	 *
	 * @param           User, for which object should be deleted
	 * @param NumberOfKeyedObjects Number of keyed objects which should be deleted
	 * @param SchemaName Name of schema, which should be used
	 * @param ContainerNumber Number of container, which should be used
	 */
	protected boolean prDeleteKeyedObjects( int pUserId, String pSchemaName, int pContainerNumber, int pNumberOfKeyedObjects ) throws TestCaseException {

		int i = 0;
		// The key counter is reset, so the deleted keys are 0..n-1, the same range
		// prCreateKeyedObjects creates. The value argument is not passed to the procedure.
		mNextKey = 0;
		mNextValue = 0;

		for (i=0; i < pNumberOfKeyedObjects; i++)
			prDeleteKeyedObject( pUserId, pSchemaName, pContainerNumber, mNextKey++, mNextValue++ );

		return true;
	}


	/**
	 * Calls the database procedure DELETE_OBJECT;<p>
	 * This method is not expecting an error, if an error occurs it is handled as if return code was not ok.
	 *
	 * @param           User, from which object should be deleted
	 * @param Key key to identify the object
	 */
	protected void prDeleteObject( int pUserId, int pKey ) throws TestCaseException {

		prDeleteObject( pUserId, pKey, DEFAULT_TIMEOUT, NO_ERROR );

	}
	/**
	 * Calls the database procedure DELETE_OBJECT;<p>
	 *
	 * @param           User, from which object should be deleted
	 * @param Key key to identify the object
	 * @param RequestTime timeout value for the live cache request
	 * @param ExpectedResultCode Code, which is expected as SQLCode. THis parameter can be used, if error is expected
	 */

	protected void prDeleteObject( int pUserId, int pKey, int pRequestTimeout, int pExpectedResultCode  ) throws TestCaseException {

		mStatementCounter++;  // Increment statement counter for each new statement
		String CallString = "";
		String ResultString = "";
		String InfoString = getInfoString( "prDeleteObject", mStatementCounter, pUserId );
		CallableStatement stmt = null;

		try {
			Connection con = getConnection( pUserId );

			CallString = "CALL DELETE_OBJECT ( Key=" + pKey +
											", Counter=" +	mStatementCounter +
											", Timeout=" + pRequestTimeout + " )";

			// The counter is the second argument and the timeout the third. CREATE_OBJECT takes
			// them in the opposite order: timeout, then counter.
			stmt = con.prepareCall(  "CALL DELETE_OBJECT (" + pKey + ", "
												+ mStatementCounter
												+ ", " + pRequestTimeout + ")"
												);

			stmt.execute();
			ResultString = CallString;
			checkResultCode( InfoString, ResultString, pExpectedResultCode );

		} catch ( SQLException e ) {
			checkResultCode( InfoString, CallString, pExpectedResultCode,e );
			return;
		} finally {
			closeStatement( stmt );
		}

		addGlobalMessage( InfoString, 'I', ResultString + " --> OK");
	}

	/**
	 *
	 * Method drops a containerschema. It has the default return code
	 *
	 * @param User which is used for dropping the container
	 * @param SchemaName Name of schema
	 */
	protected void prDropSchema( int pUserId, String pSchemaName ) throws TestCaseException {

		prDropSchema( pUserId, pSchemaName, NO_ERROR );
	}

	/**
	 *
	 * Method drops a containerschema.
	 *
	 * @param User which is used for dropping the container
	 * @param SchemaName Name of schema
	 * @param ExpectedResultCode Expected error code after dropping the schema
	 */
	protected void prDropSchema( int pUserId, String pSchemaName, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;  // Increment statement counter for each new statement
		String CallString = "";
		String InfoString = getInfoString( "prDropSchema", mStatementCounter, pUserId );
		Connection con = null;
		TestStatement stmt = null ;


		try {
			con = getConnection( pUserId );
			stmt = new TestStatement ( null, con );
			stmt.close();
			// This uses the user's shared statement from getStatement. Exceptions are off during
			// the drop, so with a non-zero pExpectedResultCode, a normal return reaching
			// checkResultCode fails the test.
			stmt = getStatement( pUserId );
			CallString = "Call of DROP_SCHEMA ('" + pSchemaName + "')";

			stmt.enableExceptions( false );
			stmt.execute( "CALL DROP_SCHEMA ('" + pSchemaName + "')");
			stmt.enableExceptions( true );

			checkResultCode( InfoString, CallString, pExpectedResultCode );

		} catch ( SQLException e ) {
			checkResultCode( InfoString, CallString, pExpectedResultCode,e );
			return;
		}

		addGlobalMessage( InfoString, 'I', CallString + " --> OK");
	}



	/**
	 * Prepares this testcase. Prerequisite is, that a database has been configured.
	 * At first the database user ULCREC is created. Then
	 * all database procedures are created with this user.
	 * After this succefull test preparation testcases can be started.
	 */
	public static void prepare() throws TestCaseException {

		Connection lDefConnection = null;
		TestStatement	lDefTstmt = null;

		try {
			TestCase.setInfoMessageFilter( false);
			// Create a connection to default database
			try {
				lDefConnection = getDatabase().connect( getDatabase().getDBAUser(), getDatabase().getDBAPassword());
			} catch (Exception e ) {
				addGlobalMessage( "Login failure", 'E',
					"DBAUser: " + getDatabase().getDBAUser() );
				throw e;
			}
			lDefTstmt = new TestStatement( null, lDefConnection );
			lDefTstmt.enableExceptions(false);

			// enable write transaction on 7.2 kernels
			try {
				// This applies only when the kernel version string starts with "7.2".
				if (((TestDatabaseSap) getDatabase()).getKernelVersion().startsWith("7.2")) {
						lDefTstmt.executeUpdate( "enable write transaction" );
					}
			} catch ( TestDatabaseException e ) {
				throw new TestDatabaseException( e, "Could not retrieve kernel version" );
			}

			// drop user ULCREC
			lDefTstmt.executeUpdate( "drop user ULCREC" );
			lDefTstmt.enableExceptions(true);

			// create user ULCREC; error -6006 is tolerated
			try {
				lDefTstmt.executeUpdate( "Create user ULCREC password ULCREC dba not exclusive" );
			}
			catch ( DatabaseException e ) {
				if (e.getErrorCode() != -6006) {
					addGlobalMessage( "Init failure", 'E', "Creation of user : ULCREC not possible" );
					throw e;
				}
			}

			//  create connections, register procedures ...
			readParameters();
			createDBProcedures();
			if ( !createConnections() ) {
				throw new TestCaseException( "LCRecoverTest.createConnections() failed" );
			}
		}
		catch ( Exception e ) {
			throw (e instanceof TestCaseException) ? (TestCaseException) e : new TestCaseException(e.toString());
		}
		finally {
			try {
				// The DBA session is closed in every case, and close errors are ignored.
				lDefTstmt.close();
				lDefConnection.close();
			} catch (Exception e ) {}
		}

	}


	/**
	 * Reconnect a specific user
	 */
	protected void prReconnect( int pUserId ) throws TestCaseException {

		// Post-increment puts the counter value from before the increment into the info string,
		// while the other pr methods increment first. With the counter at 5 this logs Statement 5,
		// and a following prCommit logs Statement 7, so 6 never appears.
		String InfoString = getInfoString( "prReconnect", mStatementCounter++, pUserId );
		final int requestedUserId = pUserId;
		try {
			if ( pUserId < 1 || pUserId > 3 ) {
				throw new TestCaseException ( "Illegal user number: " + pUserId );
			}

			// From here on pUserId is the zero-based slot index. The range check 1..3 matches
			// mNumberOfConnections.
			pUserId--;

			mConnections[ pUserId] = getDatabase().connect( sUser, sPassword );
			// This matches createConnections, so changes by the reconnected user again need
			// prCommit to become permanent.
			mConnections[ pUserId ].setAutoCommit( false );
			mStatements[ pUserId] = new TestStatement ( null, mConnections[ pUserId]);
		}
		catch ( Exception e ) {
			addGlobalMessage( InfoString, 'E', "***** ERROR ****** Reconnect for user " + requestedUserId + " failed: " + e.getMessage());
			throw new TestCaseException ( "Error in LCRecoverTest" );

		}
	}

	/**
	 * Do a rollback.
	 */
	protected void prRollback( int pUserId ) throws TestCaseException {

		mStatementCounter++;  // Increment statement counter for each new statement
		String InfoString = getInfoString( "prRollback", mStatementCounter, pUserId );

		try {
			// As in prCommit, an out-of-range user id is reported here as a failed rollback.
			Connection con = getConnection( pUserId );

			con.rollback( );

			addGlobalMessage( InfoString, 'I', "Rollback --> OK" );
		}
		catch ( Exception e ) {
			addGlobalMessage( InfoString, 'E', "Could not rollback: " +
												e.getMessage());
			throw new TestCaseException ( "Error in Primary test" );
		}

	}

	/**
	 * Sums all keyed objects which are in the database
	 *
	 * @param User for which the keyed objects should be summed up
	 * @param ExpectedValue value of sum
	 * @param ExpectedResultCode Expected return code from database procedure ( for cases where an error should occur )
	 * @param SchemaName Name of schema, which should be used
	 * @param ContainerNumber Number of container, which should be used
	 */
	protected boolean prSumAllKeyedObjects( int pUserId, String pSchemaName, int pContainerNumber, int pExpectedValue, int pExpectedResultCode ) throws TestCaseException {

		mStatementCounter++;  // Increment statement counter for each new statement

		int ResultValue2 = 0;
		String CallString = "";
		String ResultString = "";
		String InfoString = getInfoString( "prSumAllKeyedObjects", mStatementCounter, pUserId );
		CallableStatement stmt = null;

		try	{
			Connection con = getConnection( pUserId );

			CallString = "Call of SUM_ALL_KEYED_OBJECTS ( pSchemaName = '" + pSchemaName +
					"', pContainerNumber = " + pContainerNumber +
					"NumberOfKeyedObjecs = ?, SumOfKeyedObjects = ?)";

			stmt = con.prepareCall(  "CALL SUM_ALL_KEYED_OBJECTS ( '"
					+ pSchemaName + "', "
					+ pContainerNumber
					+ ", ?, ?)"
					);

			// The two placeholders are procedure arguments 3 and 4 but JDBC parameters 1 and 2,
			// both INTEGER. Only the second, the sum, is compared with pExpectedValue.
			stmt.registerOutParameter( 1, Types.INTEGER );
			stmt.registerOutParameter( 2, Types.INTEGER );

			stmt.execute();

			// Retrieve result values
			stmt.getInt(1);
			ResultValue2  = stmt.getInt(2);

			ResultString = CallString + " returned: ( SumOfKeyedObjects = " + ResultValue2 + " )";

			// For example, right after prCreateKeyedObjects with 10 objects the expected sum is
			// 45.
			if ( ResultValue2 != pExpectedValue ) {
				addGlobalMessage( InfoString, 'E', "***** ERROR ****** " + ResultString + " --> expecting value " + pExpectedValue );
				throw new TestCaseException( ResultString + " --> expecting value " + pExpectedValue );
			}
			checkResultCode( InfoString, ResultString, pExpectedResultCode );

		} catch ( SQLException e ) {
			checkResultCode( InfoString, CallString, pExpectedResultCode,e );
			return true;
		} finally {
			closeStatement( stmt );
		}

		addGlobalMessage( InfoString, 'I', ResultString + " --> OK");
		return true;
	}


	/**
	 * Calls the database procedure UPD_KEYED_OBJECT for an existing object.<p>
	 *
	 * @param           User, for which keyed object should be updated
	 * @param Key Key of object
	 * @param NewValue new value of the object
	 * @param RequestTimeout Timeout, which should be used for this request
	 * @param ExpectedResultCode Code, which is expected as SQLCode. THis parameter can be used, if error is expected
	 * @param SchemaName Name of schema, which should be used
	 * @param ContainerNumber Number of container, which should be used
	 */
	protected void prUpdateKeyedObject( int pUserId, int pKey, int pNewValue, int pRequestTimeout,
										int pExpectedResultCode, String pSchemaName, int pContainerNumber ) throws TestCaseException {

		mStatementCounter++;  // Increment statement counter for each new statement
		String CallString = "";
		String ResultString = "";
		String InfoString = getInfoString( "prUpdateObject", mStatementCounter, pUserId );
		CallableStatement stmt = null;

		try {
			Connection con = getConnection( pUserId );

			stmt = con.prepareCall  ( "CALL UPD_KEYED_OBJECT (" + pKey
				+ ", '" + pSchemaName + "', " + pContainerNumber + ", " + pNewValue + ")");

			CallString = "CALL UPD_KEYED_OBJECT ( Key=" + pKey
								+ ", pSchemaName = '" + pSchemaName + "'"
								+ ", pContainerNumber = " + pContainerNumber
								+ ", pNewValue = " + pNewValue + " )";

			stmt.execute();
			ResultString = CallString;
			checkResultCode( InfoString, ResultString, pExpectedResultCode );

		} catch ( SQLException e ) {
			checkResultCode( InfoString, CallString, pExpectedResultCode,e );
			return;
		} finally {
			closeStatement( stmt );
		}
	}

	/**
	 * Calls the database procedure UPD_KEYED_OBJECT with default values.
	 *
	 * @param           User, for which keyed object should be updated
	 * @param SchemaName Name of schema, which should be used
	 * @param ContainerNumber Number of container, which should be used
	 * @param Key Key of object
	 * @param NewValue new Value , which should be used for this request
	 */
	protected void prUpdateKeyedObject( int pUserId, String pSchemaName, int pContainerNumber, int pKey, int pNewValue ) throws TestCaseException {

		prUpdateKeyedObject( pUserId, pKey, pNewValue, DEFAULT_TIMEOUT, NO_ERROR, pSchemaName, pContainerNumber );
	}



	/**
	 * Update values in keyed objects. The keys for the update range from 0 to NumberOfKeyedObjects - 1.
	 * All objects are updated with a value contained in Value.
	 *
	 * @param           User, for which keyed object should be updated
	 * @param SchemaName Name of schema, which should be used
	  * @param ContainerNumber Number of container, which should be used
	 * @param NumberOfKeyedObjects Number of keyed object, which should be updated
	 * @param Value Value of object
	 *
	 */
		protected void prUpdateKeyedObjects( int pUserId, String pSchemaName, int pContainerNumber, int pNumberOfKeyedObjects, int pValue ) throws TestCaseException {

		int i = 0;
		mNextValue = 20;
		mNextKey = 0;

		for ( i = 0; i < pNumberOfKeyedObjects; i++) {
			// Every key 0..n-1 receives the same pValue. For n = 4 and pValue 7, the sum expected
			// by prSumAllKeyedObjects is 28. mNextKey ends at n.
			prUpdateKeyedObject( pUserId, pSchemaName, pContainerNumber, mNextKey++, pValue );
		}
	}


	private static void readParameters( ) throws TestCaseException {

  }


	public void run() {



	}
}
