/*
 * Runs transactional tests against stored procedures in a dedicated schema, using three database
 * sessions that all log in as the same test user. The static prepare step logs in as the DBA user,
 * recreates the test user, installs the procedure package and schema, and opens the three sessions
 * with auto-commit off. Subclasses then call the it-helpers, which call the create, update, delete
 * and range-count procedures on a chosen session. The committing helpers mirror each committed
 * change in mObject and mCheckSum, and the count helpers compare the database's answer with that
 * mirror or with an explicit expectation. prepare must run before any helper, and cleanUp drops
 * the schema and closes the sessions at the end.
 */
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
import java.sql.Statement;
import java.util.Random;

/**
 * Sessions and statements are static, so all instances share one set of three sessions.
 * mStatementCounter and the mirror arrays belong to each instance.
 */
public abstract class IteratorTest extends TestCase implements LiveCacheConstants
{
	protected static final String sUser = "UITERATOR";
	protected static final String sPassword = "UITERATOR";
	
	/**
	 * Fixes the size of both session arrays; valid user ids run from 1 to this value.
	 */
	protected static final int mNumberOfConnections = 3;
	/**
	 * User ids passed to the helpers are 1-based, so USER1 selects index 0 of the session arrays.
	 */
	protected static final int USER1 = 1;
	protected static final int USER2 = 2;
	protected static final int USER3 = 3;
	protected static final int NO_ERROR = 0;
	protected static final int DEFAULT_TIMEOUT = 10;
	protected static final int IGNORE_ALL_ERRORS = -999;
	
	/**
	 * Per key, whether the object is expected to exist after committed changes; indexed directly
	 * by key. This class never allocates it, so a subclass must create it, large enough for every
	 * key it uses, before calling any committing or counting helper.
	 */
	protected boolean[] mObject;
	/**
	 * Per key, the value expected from the database after committed changes, or 0 once the object
	 * is deleted. It is indexed directly by key and, like mObject, must be allocated by a
	 * subclass.
	 */
	protected int[] mCheckSum;
		
	/**
	 * Incremented by most helpers to number each step in the log messages they write.
	 */
	private int mStatementCounter = 0;
	private static Connection[] mConnections;
	private static TestStatement[] mStatements;
	private DBM mDBM;
    private DBM mDBMan = null;
	private static Random mRandomGenerator = new Random();


	public IteratorTest()
		throws TestDatabaseException, SQLException
	{
	}

	/**
	 * The schema drop and the session closing are attempted independently. A drop failure is
	 * remembered and thrown only after every session has been closed. If closing fails, that error
	 * is thrown instead and the drop error is lost. Nothing happens if the sessions were never
	 * created.
	 */
	public static void cleanUp ()
		throws TestCaseException
	{
		if (mStatements != null && mConnections != null)
		{
			TestCaseException dropError = null;
			try
			{
				// Commits pending work of the first session, then runs the drop and commits it.
				if (mStatements[0] != null)
				{
					mConnections[0].commit();
					mStatements[0].execute("CALL DROP_CURRENT_SCHEMA('testteam')");
					mConnections[0].commit();
				}
			}
			catch (Exception e)
			{
				addGlobalMessage ("cleanup", 'E', "Error while dropping schema: " + e.getMessage());
				e.printStackTrace ();
				dropError = new TestCaseException ("Error while dropping schema: " + e.getMessage());
			}
		
			try
			{
				// Each statement is closed before its connection, and open work is committed
				// before the connection closes. One failure stops the loop, so later sessions stay
				// open.
				for (int i=0; i<mNumberOfConnections; i++)
				{
					if (mStatements[i] != null)
						mStatements[i].close();
					if (mConnections[i] != null)
					{
						mConnections[i].commit();
						mConnections[i].close();
					}
				}
			}
			catch (Exception e)
			{
				addGlobalMessage ("cleanup", 'E', "Error during connection closure: " + e.getMessage());
				throw new TestCaseException ("Error during connection closure: " + e.getMessage());
			}
			if (dropError != null)
				throw dropError;
		}
	}
	
	/**
	 * Reports failure by returning false after logging, rather than by throwing. prepare turns
	 * that false into a TestCaseException. Sessions opened before a failure remain in the arrays.
	 */
	private static boolean createConnections ()
	{
		try
		{
			mConnections = new Connection[mNumberOfConnections];
			mStatements = new TestStatement[mNumberOfConnections];
		
			for (int i=0; i<mNumberOfConnections; i++)
			{
				mConnections[i] = getDatabase().connect(sUser, sPassword);
				// Auto-commit is off so that the WithoutCommit helpers can leave changes
				// uncommitted on one session while another session reads.
				mConnections[i].setAutoCommit(false);
				mStatements[i] = new TestStatement(null, mConnections[i]);
				
				// Every session selects the test schema and commits that setting before any helper
				// runs.
				mStatements[i].execute("CALL SET_CURRENT_SCHEMA('testteam')");
			
				mConnections[i].commit();
			}
		}
		catch (Exception e)
		{
			addGlobalMessage ("createConnections", 'E', "Error during connection creation: " + e.getMessage());
			return false;
		}					
		return true;	
	} // createConnections()
	
	/**
	 * Uses a short-lived connection of its own to install the procedures and build a fresh schema.
	 * The connection and statement are closed in the finally block, with any close error ignored.
	 * Any failure is logged and replaced by a generic TestCaseException, so the cause appears only
	 * in the global message.
	 */
	private static void createDBProcedures ()
		throws TestCaseException
	{
		Connection con = null;
		TestStatement stmt = null;
		
		try
		{
			con = getDatabase().connect(sUser, sPassword);
			stmt = new TestStatement(null, con);
			int ExecMode = 1;
			
			// set the packageMode depending on the systems kernel version
			try {
                // Kernels at release 7.4.4 or later get the package through createPackageWithFile;
                // older kernels get it through createPackage with a different second name.
                if (TestDriver.compareRelease(((TestDatabaseSap)TestCase.getDatabase()).getKernelVersion(), ">=" , "7.4.4" ))
                    DBProcedure.createPackageWithFile(stmt, "iterator", "consistent");
                else
                    DBProcedure.createPackage (stmt, "iterator", "liveCache.consistent.TEST");
			} catch (TestDatabaseException ex) {
                throw new TestDatabaseException (ex, "Could not retrieve kernel version for creation of package 'iterator'");
            }
			
			DBProcedure.create (stmt, "CREATE_CURRENT_SCHEMA", "iterator", ExecMode);
			DBProcedure.create (stmt, "SET_CURRENT_SCHEMA", "iterator", ExecMode);
			DBProcedure.create (stmt, "DROP_CURRENT_SCHEMA", "iterator", ExecMode);
			DBProcedure.create (stmt, "CLASS_REGISTER", "iterator", ExecMode);
			DBProcedure.create (stmt, "DELETE_OBJECT_KR", "iterator", ExecMode);
			DBProcedure.create (stmt, "UPDATE_OBJECT_KR", "iterator", ExecMode);
			DBProcedure.create (stmt, "CREATE_OBJECT_KR", "iterator", ExecMode);
			DBProcedure.create (stmt, "CNT_OBJ_IN_RANGE_KR", "iterator", ExecMode);
			DBProcedure.create (stmt, "INIT", "iterator", ExecMode);
			
			// Create schema
			// drop a possibly existing schema first, ignoring errors
			stmt.enableExceptions (false);
			stmt.execute ("CALL DROP_CURRENT_SCHEMA('testteam')");
			stmt.enableExceptions (true);
			
			stmt.execute ("CALL CREATE_CURRENT_SCHEMA('testteam')");
			stmt.execute ("CALL CLASS_REGISTER");
			
			// errors while deleting objects are ignored
			stmt.enableExceptions (false);
			stmt.execute ("CALL DELETE_ALL_OBJECTS(0)");
			stmt.enableExceptions (true);
			
			// The schema creation and registration become visible to the three sessions, opened
			// later, only through this commit.
			con.commit ();			
		}
		catch (Exception e)
		{
			addGlobalMessage ("DPProc registration", 'E', "SQL Error while registering DBProcedures: " + e.getMessage());
			throw new TestCaseException ("IteratorTest.createDBProcedures() failed");
		}
		finally
		{
			try
			{
				stmt.close ();
				con.close ();
			}
			catch (Exception e)
			{
			}
		}
	}		// createDBProcedures ()
	
	/**
	 * Opens a DBM session on the first call and reuses it for later calls. mDBMan is assigned only
	 * after the logon command succeeds, so a failed logon is retried on the next call. Any
	 * exception is printed and the string "error" is returned, so callers cannot tell that apart
	 * from a command whose reply is that text.
	 */
	public String executeDBMCmd(String pCmd)
	{
		String logon = "";
		String mHost = "";
		String mName = "";
		try{
			mHost = getDatabase().getHost();
			mName = getDatabase().getName();
			int mPort = getDatabase().getPort();
			if (mDBMan == null) {
				DBM lDBMan = DBM.dbDBM(mHost + ":" + mPort, mName);
				logon = "USER_LOGON DBM,DBM";
				lDBMan.cmd(logon);
				mDBMan = lDBMan;
			}
			return mDBMan.cmd(pCmd);
		}catch (Exception e) {
			System.out.println("Could not execute: " + pCmd);
			return "error";
		}
	}

	protected Connection getConnection (int UserId)
		throws TestCaseException
	{
		// Maps the 1-based user id to an array index. For example, id 3 returns mConnections[2],
		// while 0 or 4 throws before any array access.
		if (UserId < 1  || UserId > mNumberOfConnections)
			throw new TestCaseException (" UserId " + UserId + " is out of range[" + 1 + "," + mNumberOfConnections + "]");
		return mConnections[UserId-1];
	}

	protected TestStatement getStatement (int UserId)
		throws TestCaseException
	{
		if (UserId < 1  || UserId > mNumberOfConnections)
			throw new TestCaseException (" UserId " + UserId + " is out of range[" + 1 + "," + mNumberOfConnections + "]");
		return mStatements[UserId-1];
	}

	private String getInfoString (String pMethodName, int pCounter, int pUser)
	{
		return "<" + pMethodName + "(), Statement " + pCounter + ", User " + pUser + ">";
	}	// getInfoString ()
	
	/**
	 * A commit failure is logged and rethrown as a TestCaseException, unlike the procedure
	 * helpers, which swallow SQL errors.
	 */
	protected void itCommit (int iUserId)
		throws TestCaseException
	{
		mStatementCounter++;
		String InfoString = getInfoString("itCommit", mStatementCounter, iUserId);
		
		try
		{
			Connection con = getConnection (iUserId);
			con.commit ();						
						
			addGlobalMessage(InfoString, 'I', "Commit --> OK");
		}
		catch (Exception e)
		{
			addGlobalMessage(InfoString, 'E', "***** ERROR ****** Could not commit: " + e.getMessage());
			throw new TestCaseException ("Error in Iterator test");
		}
	}
	
	/**
	 * Sums mCheckSum over the inclusive range from the start key to the stop key. For example,
	 * with values 5, 0 and 7 at keys 2 to 4, the sum for (2, 4) is 12. A start key above the stop
	 * key gives 0.
	 */
	protected int itSumOfCheckSum (int iStartKey, int iStopKey)
	{
		int dummy=0;
		
		for (int i=iStartKey; i<=iStopKey; i++)
			dummy += mCheckSum[i];
			
		return dummy;
	}

	/**
	 * Keys and values are written directly into the call text. An SQL error is logged and the
	 * method returns normally, so the test continues.
	 */
	protected void itUpdateObjectWithCommit (int iUserId, int iKey, int iValue)
		throws TestCaseException
	{
		mStatementCounter++;
		String CallString = "";
		String InfoString = getInfoString("itUpdateObjectWithCommit", mStatementCounter, iUserId);
		
		try
		{
			Connection con = getConnection (iUserId);						
			
			CallString = "Call of UPDATE_OBJECT_KR ( Key = " + iKey
						+ ", Value = " + iValue + " )";						
			
			CallableStatement stmt = con.prepareCall("CALL UPDATE_OBJECT_KR ( " + iKey + ", " + iValue + " )");
			stmt.execute();
			
			// The mirror is updated only after the commit succeeds. If the call or the commit
			// fails, mCheckSum keeps its old value.
			con.commit();
			
			mCheckSum[iKey] = iValue; // update checksum
		}
		catch (SQLException e)
		{
			addGlobalMessage("SQLExeception", 'E', CallString + " --> " + e.getMessage());
			return;
		}			
		
		addGlobalMessage(InfoString, 'I', CallString + " --> OK");
	}

	/**
	 * Leaves the change uncommitted on that session and does not touch mCheckSum. Expected sums
	 * for later reads of this change must therefore be given explicitly.
	 */
	protected void itUpdateObjectWithoutCommit (int iUserId, int iKey, int iValue)
		throws TestCaseException
	{
		mStatementCounter++;
		String CallString = "";
		String InfoString = getInfoString("itUpdateObjectWithoutCommit", mStatementCounter, iUserId);
		
		try
		{
			Connection con = getConnection (iUserId);						
			
			CallString = "Call of UPDATE_OBJECT_KR ( Key = " + iKey
						+ ", Value = " + iValue + " )";						
			
			CallableStatement stmt = con.prepareCall("CALL UPDATE_OBJECT_KR ( " + iKey + ", " + iValue + " )");
			stmt.execute();
		}
		catch (SQLException e)
		{
			addGlobalMessage("SQLExeception", 'E', CallString + " --> " + e.getMessage());
			return;
		}			
		
		addGlobalMessage(InfoString, 'I', CallString + " --> OK");
	}

	/**
	 * Passes -1 as the expected object count, so the count is derived from mObject over the range.
	 */
	protected void itCountObjectsInRangeWithCommit (int iUserId, int iStartKey, int iStopKey, int iExpectedSum)
		throws TestCaseException
	{
		itCountObjectsInRangeWithCommit (iUserId, iStartKey, iStopKey, -1, iExpectedSum);
	}
	
	/**
	 * Calls the range-count procedure with two INTEGER out parameters: the object count first,
	 * then the checksum. It commits and then checks both against expectations. A mismatch is
	 * logged and thrown as a TestCaseException. An SQL error is only logged, and the method
	 * returns without checking anything.
	 */
	protected void itCountObjectsInRangeWithCommit (int iUserId, int iStartKey, int iStopKey, int iExpectedObj, int iExpectedSum)
		throws TestCaseException
	{
		mStatementCounter++;
		String CallString = "";
		String ResultString = "";
		String InfoString = getInfoString("itCountObjectsInRangeWithCommit", mStatementCounter, iUserId);
		
		int ObjCnt = 0;
		int Checksum = 0;
		int ExpectedCntOfObject = 0;
		
		try
		{			
			Connection con = getConnection (iUserId);

			CallString = "Call of CNT_OBJ_IN_RANGE_KR ( StartKey = " + iStartKey 
						+ ", StopKey = " + iStopKey
						+ ", ?, ?  )";									
			
			CallableStatement stmt = con.prepareCall("CALL CNT_OBJ_IN_RANGE_KR ( " + 
													iStartKey + ", " + iStopKey + ", ?, ?)");

			stmt.registerOutParameter (1, java.sql.Types.INTEGER);
			stmt.registerOutParameter (2, java.sql.Types.INTEGER);
			stmt.execute();
			ObjCnt = stmt.getInt(1);
			Checksum = stmt.getInt(2);
			
			// The commit happens before the comparisons, so the read transaction is already ended
			// when a mismatch is thrown.
			con.commit();
			
			
			ResultString = CallString + " returned: ( NumberOfObjects = " + ObjCnt
							+ ", CheckSum = " + Checksum + " )";
						
			// With -1, the expected count is the number of true entries in mObject from the start
			// key to the stop key. For example, if keys 1 and 3 are true within 1..3, the expected
			// count is 2. Any other value is used as given.
			if (iExpectedObj == -1) // default behaviour
			{
				for (int i=iStartKey; i<=iStopKey; i++)
				{
					if (mObject[i])
						ExpectedCntOfObject++;
				}
			}
			else
				ExpectedCntOfObject = iExpectedObj;

			if (ObjCnt != ExpectedCntOfObject)
			{
				addGlobalMessage(InfoString, 'E', "*** ERROR *** " + ResultString 
								+ " --> expecting NumberOfObjects: " + ExpectedCntOfObject);
				throw new TestCaseException (ResultString + " --> expecting NumberOfObjects: " + ExpectedCntOfObject);
			}
			
			if (Checksum != iExpectedSum)
			{
				addGlobalMessage(InfoString, 'E', "*** ERROR *** " + ResultString 
								+ " --> expecting CheckSum: " + iExpectedSum);
				throw new TestCaseException (ResultString + " --> expecting CheckSum: " + iExpectedSum);
			}
		}
		catch (SQLException e)
		{
			addGlobalMessage("SQLExeception", 'E', CallString + " --> " + e.getMessage());
			return;
		}
		
		addGlobalMessage(InfoString, 'I', ResultString + " --> OK");
	}

	protected void itCountObjectsInRangeWithoutCommit (int iUserId, int iStartKey, int iStopKey, int iExpectedSum)
		throws TestCaseException
	{	
		itCountObjectsInRangeWithoutCommit (iUserId, iStartKey, iStopKey, -1, iExpectedSum);
	}
	
	/**
	 * Same checks as the committing variant, but the session's transaction stays open. Later reads
	 * on it therefore run in the same transaction as this one.
	 */
	protected void itCountObjectsInRangeWithoutCommit (int iUserId, int iStartKey, int iStopKey, int iExpectedObj, int iExpectedSum)
		throws TestCaseException
	{
		mStatementCounter++;
		String CallString = "";
		String ResultString = "";
		String InfoString = getInfoString("itCountObjectsInRangeWithoutCommit", mStatementCounter, iUserId);
		int ObjCnt = 0;
		int Checksum = 0;
		int ExpectedCntOfObject = 0;
		
		try
		{			
			Connection con = getConnection (iUserId);

			CallString = "Call of CNT_OBJ_IN_RANGE_KR ( StartKey = " + iStartKey 
						+ ", StopKey = " + iStopKey
						+ ", ?, ?  )";									
			
			CallableStatement stmt = con.prepareCall("CALL CNT_OBJ_IN_RANGE_KR ( " + 
													iStartKey + ", " + iStopKey + ", ?, ?)");

			stmt.registerOutParameter (1, java.sql.Types.INTEGER);
			stmt.registerOutParameter (2, java.sql.Types.INTEGER);
			stmt.execute();
			ObjCnt = stmt.getInt(1);
			Checksum = stmt.getInt(2);
			
			
			ResultString = CallString + " returned: ( NumberOfObjects = " + ObjCnt
							+ ", CheckSum = " + Checksum + " )";
						
			if (iExpectedObj == -1) // default behaviour
			{
				for (int i=iStartKey; i<=iStopKey; i++)
				{
					if (mObject[i])
						ExpectedCntOfObject++;
				}
			}
			else
				ExpectedCntOfObject = iExpectedObj;

			if (ObjCnt != ExpectedCntOfObject)
			{
				addGlobalMessage(InfoString, 'E', "*** ERROR *** " + ResultString 
								+ " --> expecting NumberOfObjects: " + ExpectedCntOfObject);
				throw new TestCaseException (ResultString + " --> expecting NumberOfObjects: " + ExpectedCntOfObject);
			}
			
			if (Checksum != iExpectedSum)
			{
				addGlobalMessage(InfoString, 'E', "*** ERROR *** " + ResultString 
								+ " --> expecting CheckSum: " + iExpectedSum);
				throw new TestCaseException (ResultString + " --> expecting CheckSum: " + iExpectedSum);
			}
		}
		catch (SQLException e)
		{
			addGlobalMessage("SQLExeception", 'E', CallString + " --> " + e.getMessage());			
			return;
		}
		
		addGlobalMessage(InfoString, 'I', ResultString + " --> OK");
	}

	/**
	 * After a successful call and commit, records the value in mCheckSum and marks the key as
	 * existing in mObject. Later default counts and checksum reads then include it.
	 */
	protected void itCreateObjectWithCommit (int iUserId, int iKey, int iValue)
		throws TestCaseException
	{
		mStatementCounter++;
		String CallString = "";
		String InfoString = getInfoString("itCreateObjectWithCommit", mStatementCounter, iUserId);
		
		try
		{			
			Connection con = getConnection (iUserId);
	
			CallString = "Call of CREATE_OBJECT_KR ( Key = " + iKey
						+ " , Value = " + iValue + " )";
			
			CallableStatement stmt = con.prepareCall("CALL CREATE_OBJECT_KR ( " + iKey + ", " + iValue + " )");
			stmt.execute();
			
			con.commit();
			
			mCheckSum[iKey] = iValue; // update checksum
			mObject[iKey] = true; // set object exists
		}
		catch (SQLException e)
		{
			addGlobalMessage("SQLExeception", 'E', CallString + " --> " + e.getMessage());				
			return;
		}

		addGlobalMessage(InfoString, 'I', CallString + " --> OK");
	}
	
	/**
	 * Leaves the new object uncommitted and does not mark it in mObject or mCheckSum. Default
	 * counts therefore do not expect it.
	 */
	protected void itCreateObjectWithoutCommit (int iUserId, int iKey, int iValue)
		throws TestCaseException
	{
		mStatementCounter++;
		String CallString = "";
		String InfoString = getInfoString("itCreateObjectWithoutCommit", mStatementCounter, iUserId);
		
		try
		{			
			Connection con = getConnection (iUserId);
			
			CallString = "Call of CREATE_OBJECT_KR ( Key = " + iKey
			+ " , Value = " + iValue + " )";
			
			CallableStatement stmt = con.prepareCall("CALL CREATE_OBJECT_KR ( " + iKey + ", " + iValue + " )");
			stmt.execute();
		}
		catch (SQLException e)
		{
			addGlobalMessage("SQLExeception", 'E', CallString + " --> " + e.getMessage());				
			return;
		}

		addGlobalMessage(InfoString, 'I', CallString + " --> OK");
	}

	/**
	 * After a successful commit, sets the key's mirror value to 0 and marks it absent. Range
	 * checksums then no longer include it.
	 */
	protected void itDeleteObjectWithCommit (int iUserId, int iKey)
		throws TestCaseException
	{
		mStatementCounter++;
		String CallString = "";
		String InfoString = getInfoString("itDeleteObjectWithCommit", mStatementCounter, iUserId);
		
		try
		{			
			Connection con = getConnection (iUserId);
			
			CallString = "Call of DELETE_OBJECT_KR ( Key = " + iKey + " )";
			
			CallableStatement stmt = con.prepareCall("CALL DELETE_OBJECT_KR ( " + iKey + " )");
			stmt.execute();	
			
			con.commit();
			
			mCheckSum[iKey] = 0; // update checksum
			mObject[iKey] = false; // set object deleted
		}
		catch (SQLException e)
		{
			addGlobalMessage("SQLExeception", 'E', CallString + " --> " + e.getMessage());
			return;
		}
		
		addGlobalMessage(InfoString, 'I', CallString + " --> OK");
	}

	/**
	 * Deletes without committing and without touching the mirror arrays, so a rollback on this
	 * session needs no mirror correction.
	 */
	protected void itDeleteObjectWithoutCommit (int iUserId, int iKey)
		throws TestCaseException
	{
		mStatementCounter++;
		String CallString = "";
		String InfoString = getInfoString("itDeleteObjectWithoutCommit", mStatementCounter, iUserId);
		
		try
		{			
			Connection con = getConnection (iUserId);
			CallString = "Call of DELETE_OBJECT_KR ( Key = " + iKey + " )";
			
			CallableStatement stmt = con.prepareCall("CALL DELETE_OBJECT_KR ( " + iKey + " )");
			stmt.execute();
		}
		catch (SQLException e)
		{
			addGlobalMessage("SQLExeception", 'E', CallString + " --> " + e.getMessage());				
			return;
		}

		addGlobalMessage(InfoString, 'I', CallString + " --> OK");
	}
	
	/**
	 * Counts over a range made of one key. It expects exactly one object and a checksum equal to
	 * mCheckSum for that key, whether or not the session has uncommitted changes to it. It returns
	 * the checksum the database reported, or 0 after an SQL error, which looks the same as a
	 * stored value of 0.
	 */
	protected int itGetCheckSumWithoutCommit (int iUserId, int iKey)
		throws TestCaseException
	{
		mStatementCounter++;
		String CallString = "";
		String ResultString = "";
		String InfoString = getInfoString("itGetCheckSumWithoutCommit", mStatementCounter, iUserId);
		
		int ObjCnt = 0;
		int Checksum = 0;

		try
		{			
			Connection con = getConnection (iUserId);

			
			
			CallString = "Call of CNT_OBJ_IN_RANGE_KR ( StartKey = " + iKey
						+ ", StopKey = " + iKey + ", ?, ?  )";					
			
			CallableStatement stmt = con.prepareCall("CALL CNT_OBJ_IN_RANGE_KR ( " + iKey + ", " + iKey + ", ?, ?)");
			
			stmt.registerOutParameter (1, java.sql.Types.INTEGER);
			stmt.registerOutParameter (2, java.sql.Types.INTEGER);
			stmt.execute();
			
			ObjCnt = stmt.getInt(1);
			Checksum = stmt.getInt(2);
			
			
			
			ResultString = CallString + " returned: ( NumberOfObjects = " + ObjCnt
											+ ", CheckSum = " + Checksum + " )";
			
			if (ObjCnt != 1)
			{
				addGlobalMessage(InfoString, 'E', "*** ERROR *** " + ResultString + " --> expecting NumberOfObjects: 1 ");
				throw new TestCaseException (ResultString + " --> expecting NumberOfObjects: 1");
			}
			if (Checksum != mCheckSum[iKey])
			{
				addGlobalMessage(InfoString, 'E', "*** ERROR *** " + ResultString + " --> CheckSum: " + Checksum);
				throw new TestCaseException (ResultString + " --> expecting CheckSum: " + mCheckSum[iKey]);
			}		
		}
		catch (SQLException e)
		{
			addGlobalMessage("SQLExeception", 'E', CallString + " --> " + e.getMessage());				
			return 0;
		}
		addGlobalMessage(InfoString, 'I', ResultString + " --> OK");			
		
		return Checksum;
	}
	
	/**
	 * Same single-key check as the variant without commit, except that the session is committed
	 * right after the out parameters are read.
	 */
	protected int itGetCheckSumWithCommit (int iUserId, int iKey)
		throws TestCaseException
	{
		mStatementCounter++;
		String CallString = "";
		String ResultString = "";
		String InfoString = getInfoString("itGetCheckSumWithCommit", mStatementCounter, iUserId);
		
		int ObjCnt = 0;
		int Checksum = 0;

		try
		{			
			Connection con = getConnection (iUserId);
			
			CallString = "Call of CNT_OBJ_IN_RANGE_KR ( StartKey = " + iKey
						+ ", StopKey = " + iKey + ", ?, ?  )";
			
			CallableStatement stmt = con.prepareCall("CALL CNT_OBJ_IN_RANGE_KR ( " + iKey + ", " + iKey + ", ?, ?)");
			
			stmt.registerOutParameter (1, java.sql.Types.INTEGER);
			stmt.registerOutParameter (2, java.sql.Types.INTEGER);
			stmt.execute();
			
			ObjCnt = stmt.getInt(1);
			Checksum = stmt.getInt(2);
			
			con.commit();
			
			ResultString = CallString + " returned: ( NumberOfObjects = " + ObjCnt
											+ ", CheckSum = " + Checksum + " )";
			
			if (ObjCnt != 1)
			{
				addGlobalMessage(InfoString, 'E', "*** ERROR *** " + ResultString + " --> expecting NumberOfObjects: 1 ");
				throw new TestCaseException (ResultString + " --> expecting NumberOfObjects: 1");
			}
			if (Checksum != mCheckSum[iKey])
			{
				addGlobalMessage(InfoString, 'E', "*** ERROR *** " + ResultString + " --> CheckSum: " + Checksum);
				throw new TestCaseException (ResultString + " --> expecting CheckSum: " + mCheckSum[iKey]);
			}		
		}
		catch (SQLException e)
		{
			addGlobalMessage("SQLExeception", 'E', CallString + " --> " + e.getMessage());				
			return 0;
		}
		addGlobalMessage(InfoString, 'I', ResultString + " --> OK");			
		
		return Checksum;
			
	}	
	
		
	/**
	 * Connects as the DBA user and drops the test user with exceptions off, so a missing user is
	 * ignored. It then creates the user, installs procedures and schema, and opens the three
	 * sessions. Every failure reaches the caller as a TestCaseException; other exception types are
	 * wrapped through their toString text.
	 */
	public static void prepare ()
	throws TestCaseException
        {
			Connection lDefConnection = null;
			TestStatement lDefTstmt = null;
			
			try
			{
				setInfoMessageFilter(false);
				
				try
				{					
					lDefConnection = getDatabase().connect(getDatabase().getDBAUser(), getDatabase().getDBAPassword());
				}
				catch (Exception e)
				{
					addGlobalMessage ("Login failure", 'E', "DBAUser: " + TestCase.getDatabase().getDBAUser());
					throw e;
				}
				
				lDefTstmt = new TestStatement(null, lDefConnection);
				lDefTstmt.enableExceptions(false);
				
				try
				{
					// Only kernels whose version starts with "7.2" get the "enable write
					// transaction" statement before the user is dropped.
					if (  ((TestDatabaseSap)getDatabase()).getKernelVersion().startsWith("7.2"))
						lDefTstmt.executeUpdate("enable write transaction");
				}
				catch (TestDatabaseException e)
				{
					throw new TestDatabaseException (e, "Could not retrieve kernel version");
				}
				lDefTstmt.executeUpdate("drop user " + sUser);
				lDefTstmt.enableExceptions(true);
				
				try
				{
					lDefTstmt.executeUpdate("Create user " + sUser + " password " + sUser + " dba not exclusive");
				}
				catch (DatabaseException e)
				{
					// Errors with code -6006 are tolerated when creating the user. Any other code
					// is logged and rethrown.
					if (e.getErrorCode() != -6006)
					{
						addGlobalMessage ("Init failure", 'E', "Creation of user : " + sUser + " not possible");
						throw e;
					}
				}
				
				readParameters();
				createDBProcedures();
				if (!createConnections())
					throw new TestCaseException ("IteratorTest.createConnections() failed");
			}
			catch(Exception e)
			{
				throw (e instanceof TestCaseException) ? (TestCaseException) e : new TestCaseException(e.toString());
			}
			finally
			{
				// The DBA statement and connection are always closed, and errors from closing are
				// printed rather than thrown. An error thrown by the try block is therefore not
				// replaced.
				try
				{
					lDefTstmt.close();
					lDefConnection.close();
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}
	}
	
	/**
	 * Runs the INIT procedure through the session's own TestStatement instead of a prepared call.
	 * It does not commit and leaves mObject and mCheckSum unchanged.
	 */
	protected void itInitKR (int iUserId, int iInitialNumOfObj, int iInitialIncrement, int iPartitionedKeys)
		throws TestCaseException
	{
		mStatementCounter++;
		String CallString = "";
		String InfoString = getInfoString("itInitKR", mStatementCounter, iUserId);
		
		try
		{			
			Statement stmt = getStatement (iUserId);
	
			CallString = "Call of INIT ( InitialNumOfObj = " + iInitialNumOfObj
						+ ", InitialIncrement = " + iInitialIncrement
						+ ", PartitionedKeys = " + iPartitionedKeys
						+ ")";
			
			stmt.execute ("CALL INIT (" + iInitialNumOfObj + ", " + iInitialIncrement + ", " + iPartitionedKeys + ")");
		}
		catch (SQLException e)
		{
			addGlobalMessage("SQLExeception", 'E', CallString + " --> " + e.getMessage());	
			return;			
		}
		
		addGlobalMessage(InfoString, 'I', CallString + " --> OK");
	}
	
	protected void itReconnect (int iUserId)
		throws TestCaseException
	{
		// The counter is read before it is incremented here, so this message shows the previous
		// step number.
		String InfoString = getInfoString ("prReconnect", mStatementCounter++, iUserId);
		// Keeps the 1-based id for the error message, because iUserId is decremented below into an
		// array index.
		final int requestedUserId = iUserId;
		try
		{			
			if (iUserId < 1 || iUserId > 3) 
				throw new TestCaseException ("Illegal user number: " + iUserId);
			
			iUserId--;
			mConnections[iUserId].close();
			mStatements[iUserId].close();
			
			// The new session is set up as in createConnections: auto-commit off, test schema
			// selected, and a commit. Work left uncommitted on the old session does not carry over
			// to it.
			mConnections[iUserId] = getDatabase().connect(sUser, sPassword);
			mConnections[iUserId].setAutoCommit(false);
			mStatements[iUserId] = new TestStatement(null, mConnections[iUserId]);
			
			mStatements[iUserId].execute("CALL SET_CURRENT_SCHEMA('testteam')");
			
			mConnections[iUserId].commit();
		}
		catch (Exception e)
		{
			addGlobalMessage(InfoString, 'E', "***** ERROR ****** Reconnect for user " + requestedUserId + " failed: " + e.getMessage());
			throw new TestCaseException ("Error in Iterator test");
		}
	}
	
	/**
	 * Discards that session's uncommitted work. The mirror arrays need no change because only
	 * committing helpers update them.
	 */
	protected void itRollback (int iUserId)
		throws TestCaseException
	{
		mStatementCounter++;
		String InfoString = getInfoString ("prRollback", mStatementCounter, iUserId);
		
		try
		{			
			Connection con = getConnection (iUserId);
			con.rollback ();						
			
			addGlobalMessage(InfoString, 'I', "Rollback --> OK");
		}
		catch (Exception e)
		{
			addGlobalMessage(InfoString, 'E', "Could not rollback: " + e.getMessage());
			throw new TestCaseException ("Error in Itertor test");
		}
	}
		
   /** produces a random value from the given int range
	* @param MinValue the smallest int value to be accepted
	* @param MaxValue the highest int value to be accepted
 	* @return a random integer
	*/
	public static int randomInteger (int MinValue, int MaxValue)
	{
		// Scales a float in [0, 1) by the number of values in the range, truncates, and shifts by
		// MinValue. For example, for 1..6 a float of 0.999 gives (int) 5.994 + 1 = 6, and 0.0
		// gives 1.
		return (int) ((double) mRandomGenerator.nextFloat () * (MaxValue - MinValue + 1)) + MinValue;
	}	// randomInteger ()
	

	private static void readParameters ()
		throws TestCaseException
	{
	}
	/**
	 * Has an empty body, so running an instance of this class performs no test steps.
	 */
	public void run()
	{		
	}	
}
