/*
 * Stress-tests object deletion, rollback and object locking in a liveCache instance through
 * database procedures. One coordinating session runs the phases, and worker threads each hold
 * their own connection. The static prepare step creates a test user, a procedure package and the
 * procedures the kernel release supports. run then starts a runtime timer and drives runTest
 * through numbered phases: each phase clears m_stop, starts Task threads via startTask, makes its
 * own calls, and polls the shared task counter, runtime flag and first-error code until the
 * workers end. A failure either throws into runTest's single handler, which ends every remaining
 * phase, or clears ok, which skips the later share-lock phases.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

/**
 * Static fields hold the state shared by the coordinator and every Task thread. The synchronized
 * accessors lock on this instance, and each Task started by startTask calls back into the instance
 * that created it.
 */
public class LVC_Container extends TestCase implements LiveCacheConstants
{
	/**
	 * Version string printed in the banner that run writes to the console and the global log.
	 */
	private static final String  sVersion = "1.1";

	/**
	 * These values select the branch in Task.run. runTest passes 1 to 4 as literals and uses the
	 * named constants for the share-lock phases; TEST_LOCK_1 to TEST_LOCK_3 share the branch of
	 * TEST_SHARE_LOCK.
	 */
	private static final int TEST_DELETEALL_INS_ROLLBACK		= 1;
	private static final int TEST_DELETEALL_UPD_ROLLBACK		= 2;
	private static final int TEST_DELETEALL_INS_COMMIT			= 3;
	private static final int TEST_DELETEALL_UPD_COMMIT			= 4;
	private static final int TEST_SHARE_LOCK					= 5;
	private static final int TEST_LOCK_1						= 6;
	private static final int TEST_LOCK_2						= 7;
	private static final int TEST_LOCK_3						= 8;
	private static final int TEST_SHARE_LOCK2					= 9;
	private static final int TEST_SHARE_LOCK3					= 10;
	private static final int TEST_SHARE_LOCK4					= 11;

	/**
	 * Base for worker threads: it holds the per-thread connection and id, and routes failures into
	 * the outer test's shared error fields so that the coordinator's polling sees them.
	 */
	abstract class LvccTest 
	{
		/**
		 * Connection owned by this worker alone; threadConnect opens it and closeConnection closes
		 * it, and it stays null if connecting failed.
		 */
		Connection m_connection = null;
		int  m_processId  = -1;
		int  m_sleep      = 0;
        int  m_test       = 0;
		private String m_currVersion = "DummyVersion";

		/**
		 * Handles failures that are not SQL errors. After tracing, abort overwrites the shared
		 * error code with its own marker, so the coordinator's next sqlError check stops the phase
		 * even if another error was stored first.
		 */
		protected void exceptionHandler(Exception e)
		{
			TraceError("Unknown exception in task "+ m_processId + " " + e.getClass() + " "+  e.getMessage());
			e.printStackTrace();
			abort();
		}

		/**
		 * Records an SQL failure. setGlobalSqlError keeps only the first code, so later errors
		 * from other tasks are traced here but not stored.
		 */
		protected void setSqlError(SQLException e)
		{
			TraceError("SQL Error in Task " + m_processId + " : " + e.getErrorCode()+" "+e.getMessage()+ " "+ e.getSQLState());
			setGlobalSqlError(e);
		}



		/**
		 * Called from Task.run's finally block, so each started task decrements the counter
		 * exactly once, whether it ended normally, by error or without a connection. Failures on
		 * close are ignored so the decrement is still reached, and closing a JDBC connection that
		 * run already closed does nothing.
		 */
		protected void closeConnection()
		{
			// close connection
			try {
				if ( null != m_connection )
					m_connection.close();
			} catch (Exception e) { }
			decRunningTasks ();
		}

		/**
		 * Runs the call and returns true. A failing call leaves through the rethrown SQLException,
		 * so the method never returns false.
		 */
		protected boolean sqlExecuteCall (CallableStatement call) throws SQLException
		{
			boolean ok = true;
			try
			{
				call.execute();
			}
			catch (SQLException e)
			{
				ok = false;
				throw (e);
			}

			return ok;
		}

		/**
		 *  Connect thread to the database
		 */
		protected void threadConnect() throws TestDatabaseException,
                                              SQLException {
			// Any exception from connect, including the declared ones, is caught here, so the
			// caller sees none. Instead m_connection stays null and exceptionHandler marks the
			// test as aborted.
			try
			{
				m_connection = connect();
			}
			catch (Exception e)
			{
				exceptionHandler (e);
			}
		}
	}


	/**
	 * One-shot runtime limit: a daemon thread sleeps for the given number of minutes and then sets
	 * m_runTimeLimit, which the coordinator's polling loops turn into m_stop. It stops nothing by
	 * itself, and an interrupted sleep sets the flag early.
	 */
	class MaxRunTimeTimer implements Runnable {
		private int m_intervall = 0;
		private Thread m_thread = null;

		MaxRunTimeTimer (int intervall) 
		{
			// Converts minutes to milliseconds in int arithmetic: the default 15 gives 900,000 ms,
			// and the int range holds values up to 35,791 minutes.
			m_intervall = intervall * 60000;
			start();
		}

		public void run() {
			try {
				Thread.sleep (m_intervall);
			}
			catch (Exception e){ }
			m_runTimeLimit = true;
		}

		public void start() {
			// A daemon thread, so a pending timer does not keep the JVM alive after the test ends;
			// the constructor calls start, so creating the object is enough to arm it.
			m_thread = new Thread(this);
			m_thread.setDaemon(true);
			m_thread.start();
		}
	}

	/**
	 * Get timeout to determine test has hanged.
	 */
	public static long getTimeout() 
	{
      // Result is in milliseconds, computed in long. With the default 15 minutes:
      // 500*15+10 = 7510, and 60000*7510 = 450,600,000 ms.
      return 60000L*(500L*m_maxRunTime+10);
	}

	/**
	 * Worker thread for one phase. The constructor starts it at once, so the coordinator must
	 * already have counted it with incRunningTask; startTask keeps that order.
	 */
	class Task extends LvccTest implements Runnable {

		Task (int processId, int test, int sleepDuration) throws SQLException,
                                                              TestDatabaseException {
			// The thread is created before the fields are set, but start comes after them, so run
			// sees the values assigned here.
			Thread t = new Thread (this);
			m_processId = processId;
            m_test = test;
			// A non-positive duration is raised to 1 before it is stored in m_sleep.
			if ( sleepDuration <= 0 )
				sleepDuration = 1;
			m_sleep = sleepDuration;
			t.setDaemon(true);
			t.start();
		}

		/**
		 * Opens its own session, registers the classes on it, runs the branch for m_test, then
		 * closes the session. The first four branches do a fixed amount of work and end; the
		 * share-lock branches loop until m_stop. SQL errors reach setSqlError and other exceptions
		 * reach exceptionHandler, and the finally block always decrements the task count.
		 */
		public void run() 
		{
			try
			{
				threadConnect();

				CallableStatement call = null;
				try
				{
                    TestStatement stmt = new TestStatement (null, m_connection);
                    // Each worker registers the classes on its own session before calling any
                    // object procedure, just as runTest does on the coordinator's session.
                    stmt.execute("CALL LVCC_REGISTER_ALL_CLASSES");
					switch (m_test)
					{
                    case TEST_DELETEALL_INS_ROLLBACK:
					case TEST_DELETEALL_INS_COMMIT :
                        {
							// Creates 1000 keyed objects twice, 5 ms apart, then rolls back or
							// commits depending on m_test. With commit, the task leaves 2000 new
							// objects; that is the +2000 checked at the end of TEST7.
							call = m_connection.prepareCall("CALL LVCC_CREATE_KEYED_OBJECTS(?)");
							call.registerOutParameter (1, Types.INTEGER);
							call.setInt              (1, 1000);

                            Trace (m_consoleMsg," -TI- CALL LVCC_CREATE_KEYED_OBJECTS(1000)");
							call.execute();

							Thread.sleep(5);

							Trace (m_consoleMsg," -TI- CALL LVCC_CREATE_KEYED_OBJECTS(1000)");
							call.execute();

                            if (TEST_DELETEALL_INS_ROLLBACK == m_test)
                            {
    							Trace (m_consoleMsg," -TI- ROLLBACK");
                                m_connection.rollback();
                            }
                            else
                            {
    							Trace (m_consoleMsg," -TI- COMMIT");
                                m_connection.commit();
                            }
                        }
						break;
					case TEST_DELETEALL_UPD_ROLLBACK:
					case TEST_DELETEALL_UPD_COMMIT :
                        {
							// Runs the update procedure twice without arguments on this session,
							// then rolls back for TEST_DELETEALL_UPD_ROLLBACK or commits for
							// TEST_DELETEALL_UPD_COMMIT.
							call = m_connection.prepareCall("CALL LVCC_UPDATE_KEYED_OBJECTS");

							Trace (m_consoleMsg," -TU- CALL LVCC_UPDATE_KEYED_OBJECTS(1000)");
							call.execute();

							Thread.sleep(5);

							Trace (m_consoleMsg," -TU- CALL LVCC_UPDATE_KEYED_OBJECTS(1000)");
							call.execute();

                            if (TEST_DELETEALL_UPD_ROLLBACK == m_test)
                            {
    							Trace (m_consoleMsg," -TU- ROLLBACK");
                                m_connection.rollback();
                            }
                            else
                            {
    							Trace (m_consoleMsg," -TU- COMMIT");
                                m_connection.commit();
                            }
                        }
						break;
					case TEST_LOCK_1:
                    case TEST_LOCK_2:
					case TEST_LOCK_3:
					case TEST_SHARE_LOCK:
                        {
							// bCommit alternates, so the transactions end commit, rollback, commit
							// and so on, starting with commit; i cycles from 1 to 15 and selects
							// the procedure for each transaction.
							boolean bCommit  = true;
                            int     i        = 0;

                            try 
                            {
                                // m_stop is checked only between transactions, so a stop takes
                                // effect after the current call and its commit or rollback.
                                while (false == m_stop)
                                {
                                    i++;
                                    if (i > 15)
                                        i = 1;

                                    // Per cycle of 15 steps: steps 1 and 13 update masters
                                    // (argument 3), and step 3 inserts masters (argument 2). Steps
                                    // 4, 7 and 15 delete details (argument 20), and steps 5, 8 and
                                    // 11 insert details (argument 20). The remaining steps 2, 6,
                                    // 9, 10, 12 and 14 update details (argument 20) with an
                                    // integer output, giving 2+1+3+3+6 = 15 calls per cycle.
                                    switch (i) 
                                    {
                                    case 1:
                                    case 13:
                                        {
                                            call = m_connection.prepareCall("CALL LVCC_RAND_UPD_MASTER(?)");
                                            call.setInt    (1, 3);

                                            call.execute();
                                        }
                                        break;
                                    case 3:
                                        {
                                            call = m_connection.prepareCall("CALL LVCC_RAND_INS_MASTER(?)");
                                            call.setInt    (1, 2);

                                            call.execute();
                                        }
                                        break;
                                    case 4:
                                    case 7:
                                    case 15:
                                        {
                                            call = m_connection.prepareCall("CALL LVCC_RAND_DEL_DETAIL(?)");
                                            call.setInt    (1, 20);

                                            call.execute();
                                        }
									break;
                                    case 5:
                                    case 8:
                                    case 11:
                                        {
                                            call = m_connection.prepareCall("CALL LVCC_RAND_INS_DETAIL(?)");
                                            call.setInt    (1, 20);

                                            call.execute();
                                        }
									break;
                                    default:
                                        {
                                            call = m_connection.prepareCall("CALL LVCC_RAND_UPD_DETAIL(?,?)");
                                            call.setInt    (1, 20);
                                            call.registerOutParameter (2, Types.INTEGER);

                                            call.execute();
                                        }
                                    break;
                                    }
                                    // Every step prepares a new call and closes it here, before
                                    // its transaction is ended.
                                    call.close();
                                    if (bCommit)
                                    {
                                        m_connection.commit();
                                        bCommit = false;
                                    }
                                    else
                                    {
                                        m_connection.rollback();
                                        bCommit = true;
                                    }
                                }
                        	}
						catch (SQLException sql_e)
                    	{
                       		// Error -708 ends this task's loop without storing an error, so the
                       		// coordinator does not stop the phase for it. Any other SQL error is
                       		// stored through setSqlError and stops the phase at the coordinator's
                       		// next poll.
                       		int error = sql_e.getErrorCode();
                       		if (-708 == error)
                           		;	// IO_ERROR_ON_LOCKING
                       		else
								setSqlError(sql_e);
                    	}
                        }
						break;
					case TEST_SHARE_LOCK4:
						try 
						{
                            // Repeats one prepared call with the value 1000000, the same value
                            // TEST12 passes to its create and exclusive-lock calls, and commits
                            // after every attempt until m_stop is set.
                            call = m_connection.prepareCall ("CALL LVCC_LOCK_SHARE_NEW_CONSVIEW(1000000,1)");
							while (false == m_stop)
							{
								try
								{
									call.execute();
								}
								catch (SQLException e)
								{
									// Errors -51 and -1000 are tolerated for a single attempt, and
									// the loop goes on to commit. Any other code leaves the loop
									// and reaches the outer handler, where only -708 is ignored.
									int error = e.getErrorCode();
									if (-51 == error)
										;							// TIME_EXCEEDED in other instance
									else if (-1000 == error)		// OBJECT is deleted
										;
									else
										throw (e);
								}
								m_connection.commit();
							}
							call.close();
						}
						catch (SQLException sql_e)
						{
							int error = sql_e.getErrorCode();
							if (-708 == error)
								;	// IO_ERROR_ON_LOCKING
							else
								setSqlError(sql_e);
						}
						break;
					case TEST_SHARE_LOCK3:
						try 
						{
							// Same loop shape as the TEST_SHARE_LOCK4 branch, but only -1000 is
							// tolerated per attempt.
							call = m_connection.prepareCall ("CALL LVCC_CALL_SHARELOCKTEST2");
							while (false == m_stop)
							{
								try
								{
									call.execute();

								}
								catch (SQLException e)
								{
									int error = e.getErrorCode();
									if (-1000 == error)				// OBJECT is deleted
										;
									else
										throw (e);
								}
								m_connection.commit();
							}
							call.close();
						}
						catch (SQLException sql_e)
						{
							int error = sql_e.getErrorCode();
							if (-708 == error)
								;	// IO_ERROR_ON_LOCKING
							else
								setSqlError(sql_e);
						}
						break;
					case TEST_SHARE_LOCK2:
						try 
						{
							// runTest calls LVCC_INIT_SHARELOCKTEST and commits before it starts
							// these workers; each worker then repeats this call with a commit
							// after each attempt, tolerating only -1000.
							call = m_connection.prepareCall ("CALL LVCC_CALL_SHARELOCKTEST");

							while (false == m_stop)
							{

								try
								{
									call.execute();

								}
								catch (SQLException e)
								{
									int error = e.getErrorCode();
									if (-1000 == error)				// OBJECT is deleted
										;
									else
										throw (e);
								}
								m_connection.commit();
							}
							call.close();
						}
						catch (SQLException sql_e)
						{
							int error = sql_e.getErrorCode();
							if (-708 == error)
								;	// IO_ERROR_ON_LOCKING
							else
								setSqlError(sql_e);
						}
						break;
					}

					// Closes the session on the normal path. closeConnection in the finally block
					// closes it again, which does nothing for an already closed JDBC connection,
					// and then decrements the count.
					m_connection.close();
				}
				catch (SQLException sql_e)
				{
					// Rethrowing sends the error to the outer handler, which stores it through
					// setSqlError.
					throw (sql_e);
				}
			}
			catch (SQLException sql_e)
			{
				setSqlError(sql_e);
			}
			catch (Exception e)
			{
				exceptionHandler (e);
			}
			finally
			{
				closeConnection ();
			}
		}
	}



	/**
	 * Number of started tasks that have not yet reached closeConnection; the coordinator polls it
	 * to know when a phase's workers are done.
	 */
	private static int								m_tasks          = 0;
	/**
	 * Set by MaxRunTimeTimer after m_maxRunTime minutes. The coordinator converts it into m_stop,
	 * and the later share-lock phases clear it and start a new timer.
	 */
	private static volatile boolean					m_runTimeLimit   = false;
	/**
	 * Tells looping workers to finish. The coordinator clears it before starting a phase's tasks
	 * and sets it when the phase ends.
	 */
	private static volatile boolean					m_stop            = false;
	/**
	 * First stored SQL error code, where 0 means none. setGlobalSqlError sets it and abort
	 * overwrites it; nothing in this class resets it, so one failure fails every later check.
	 */
	private static int								m_sqlError        = 0;
	private static String							m_sqlErrorMsg;
	/**
	 * Controls whether Trace(boolean, ...) and TraceError also print to standard output; it is
	 * only read in this class.
	 */
	private static boolean							m_consoleMsg	 = true;

	/**
	 * Runtime of each timer in minutes; readParameters replaces it with MAX_RUNTIME. runTest also
	 * passes it to the tasks as their sleep duration, multiplied by 60 in TEST1 to TEST7.
	 */
	private static int		m_maxRunTime = 15;	// Minutes
	/**
	 * readParameters fills these settings. A trace level above 0 only echoes the values; vtrace
	 * and check levels above 0 turn on the matching DBM traces and checks; a nonzero stop value is
	 * passed to the vtrace stop command.
	 */
	private static int		m_traceLevel = 2;
	private static int		m_StopTraceOnError = 0;
	private static int		m_vtraceLevel = 0;
	private static int		m_checkLevel  = 0;



	/**
	 * Constructor
	 */
	public LVC_Container() throws SQLException, TestDatabaseException
	{
	}

	/********************************************************************************
	 *		public static void abort                                                *
	 *		                                                                        *
	 *		Test failed - stop tasks                                                *
	 *                                                                              *
	 ********************************************************************************/
	public static void abort()
	{
		// Unlike setGlobalSqlError, this overwrites any earlier code, so after an abort the
		// coordinator reports -11111 and "Test aborted" instead of the first SQL error.
		m_sqlError    = -11111;
		m_sqlErrorMsg = "Test aborted";
	}

	/********************************************************************************
	 *		private static void Trace                                               *
	 *		                                                                        *
	 *		Write trace message                                                     *
	 *                                                                              *
	 ********************************************************************************/

	private static void Trace (String msg)
	{
		// Always prints, whatever m_consoleMsg holds, and adds an info message to the global test
		// log.
		System.out.println(msg);
		addGlobalMessage("",'I',msg);
	}


	/**
	 * Requires the dbparameters query to return exactly one row whose value is LVC; zero or
	 * several rows fail the preparation. SQL errors also become a TestCaseException, with -4004
	 * reported as system tables not loaded.
	 */
	private static void checkLiveCache(Connection con)
		throws TestCaseException
	{
		try
		{
			TestStatement stmt = new TestStatement (null, con, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			stmt.executeQuery ("select * from dbparameters where value = 'LVC'");

			if ( 1 != stmt.getResultCounter() )
			{						
				addGlobalMessage("checkLiveCache",'E',"database instance must be a liveCache");
				throw new TestCaseException ("Error during preparation: no liveCache");
			}
		}
		catch (SQLException e)
		{
			if ( -4004 == e.getErrorCode() )
			{
				addGlobalMessage("checkLiveCache",'E',"system tables not loaded");
				throw new TestCaseException ("Error during preparation: system tables not loaded");
			} else {						
				addGlobalMessage("checkLiveCache",'E',"SQL error"+e.getErrorCode());
				throw new TestCaseException ("Error during preparation: SQL error "+ e.getErrorCode());
			}
		}
	}

	/**
	 * Empty body: the test user, package and procedures created in prepare are left in place.
	 */
	public static void cleanUp() 
		throws TestCaseException
	{
    }

	/********************************************************************************
	 *		public static Connection connect                                        *
	 *		                                                                        *
	 *		Connects to the liveCache                                               *
	 *                                                                              *
	 ********************************************************************************/
	public static Connection connect()
		throws TestDatabaseException
	{
		// Opens a session as the test user that createLvccTestUser creates, so prepare must have
		// run first. Autocommit is off, so the work of the coordinator and of each task stays open
		// until their explicit commit or rollback, which the count checks after each rollback
		// depend on.
		Properties conp = new Properties();
		conp.put ("user",     "LVC_TST");
		conp.put ("password", "LVC_TST");
		conp.put ("autocommit", "off");
		Connection con = getDatabase().connect(conp);

		return con;
	}



	/********************************************************************************
	 *		private static void createDBProcedure                                   *
	 *		                                                                        *
	 *		Adds DBProc                                                             *
	 *                                                                              *
	 ********************************************************************************/

	private static void createDBProcedure (Connection con, String DBProcName, String PackageName)
		throws SQLException
		{
		// The DROP fails when the procedure does not exist yet. That error is ignored, so the
		// create can be repeated on a database that was prepared before.
		Statement   stmt = con.createStatement();
		try
		{
			stmt.execute ("DROP DBPROC " + DBProcName);
		}
		catch (SQLException e) { }			// Don't care

    	// The procedure and package names are pasted into the SQL text, so they must be plain
    	// identifiers.
    	String CallString  = "CREATE DBPROC " + DBProcName + " IN " + PackageName + " EXECUTE INPROC";
		stmt.execute (CallString);
		Trace (m_consoleMsg, CallString);
	}


	/********************************************************************************
	 *		private static void createDBProcedures                                  *
	 *		                                                                        *
	 *		Adds DBProcs for the lvccTest                                           *
	 *                                                                              *
	 ********************************************************************************/

	private static void createDBProcedures (Connection con, String PackageName)
		throws SQLException
	{
        // Five procedures are created on every release. The groups below depend on the kernel
        // version and mirror the version checks runTest uses to choose its phases. If the version
        // cannot be read, the TestDatabaseException is swallowed and only these five exist.
        createDBProcedure (con, "LVCC_RECREATE_SCHEMA",           PackageName); 
        createDBProcedure (con, "LVCC_REGISTER_ALL_CLASSES",      PackageName); 
        createDBProcedure (con, "LVCC_CREATE_KEYED_OBJECTS",      PackageName); 
        createDBProcedure (con, "LVCC_UPDATE_KEYED_OBJECTS",      PackageName); 
        createDBProcedure (con, "LVCC_DELETE_ALL",                PackageName); 
		
		try
		{
			// Above 7.4.03, adds deletion with subtransactions, object counting and the second
			// create procedure; these are used by TEST1's extra create and by TEST5 to TEST7.
			if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
											">","7.4.03") )
			{
				createDBProcedure (con, "LVCC_DELETE_ALL_WITH_SUBTRANS", PackageName); 
				createDBProcedure (con, "LVCC_COUNT_KEYED_OBJS",          PackageName); 
				createDBProcedure (con, "LVCC_CREATE_OBJECTS",            PackageName); 
			}
			// From 7.6.00 on, adds the lock procedures, the random master/detail procedures and
			// the share-lock procedures that TEST8 to TEST11 and their workers call, among others.
			if ( ! TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
											  "<","7.6.00") )
			{
				createDBProcedure (con, "LVCC_CREATE_KEYED_OBJECT",             PackageName); 
				createDBProcedure (con, "LVCC_LOCK_SHARE_OBJECT_BY_KEY",        PackageName); 
				createDBProcedure (con, "LVCC_LOCK_EXCL_OBJECT_BY_KEY",         PackageName); 
				createDBProcedure (con, "LVCC_LOCK_EXCL_WITH_TIMEOUT",          PackageName); 
				createDBProcedure (con, "LVCC_LOCK_SHARE_WITH_TIMEOUT",         PackageName); 
				createDBProcedure (con, "LVCC_LOCK_EXCL_NEW_CONSVIEW", PackageName); 
				createDBProcedure (con, "LVCC_RAND_INS_DETAIL",                 PackageName);
				createDBProcedure (con, "LVCC_RAND_UPD_DETAIL",                 PackageName);
				createDBProcedure (con, "LVCC_RAND_DEL_DETAIL",                 PackageName);
				createDBProcedure (con, "LVCC_RAND_INS_MASTER",                 PackageName);
				createDBProcedure (con, "LVCC_RAND_DEL_MASTER",                 PackageName);
				createDBProcedure (con, "LVCC_RAND_UPD_MASTER",                 PackageName);
				createDBProcedure (con, "LVCC_CREATE_VERSION",                  PackageName);
				createDBProcedure (con, "LVCC_DROP_VERSION",                    PackageName);
				createDBProcedure (con, "LVCC_ISHISTORYUSED",                   PackageName);
				createDBProcedure (con, "LVCC_DEL_KEYED_OBJECT_BY_OID",         PackageName);
				createDBProcedure (con, "LVCC_DEL_KEYED_OBJECT_BY_KEY",         PackageName);
				createDBProcedure (con, "LVCC_GET_KEYED_OBJECT_BY_OID",         PackageName);
				createDBProcedure (con, "LVCC_GET_KEYED_OBJECT_BY_KEY",         PackageName);
				createDBProcedure (con, "LVCC_INIT_SHARELOCKTEST",              PackageName);
				createDBProcedure (con, "LVCC_CALL_SHARELOCKTEST",              PackageName);
				createDBProcedure (con, "LVCC_CALL_SHARELOCKTEST2",              PackageName);
				// Created only from 7.7.02 on, matching the version gate of TEST12, whose workers
				// call it.
				if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
											  ">=","7.7.02") )
				{
					createDBProcedure (con, "LVCC_LOCK_SHARE_NEW_CONSVIEW", PackageName); 
				}
			}
		}
		catch (TestDatabaseException tbe) 
		{
		}
		// The commit runs after the swallowed version error as well, so the base procedures are
		// kept in every case.
		con.commit();
	}


	/********************************************************************************
	 *		private static void createLvccTestUser (Connection con)                 *
	 *		                                                                        *
	 *		Created special user for lvctest tests                                  *
	 *                                                                              *
	 ********************************************************************************/

	private static void createLvccTestUser (Connection con)
		throws SQLException
	{
		// Closes the connection it is given in its finally block, so prepare must run every step
		// that needs the DBA session before calling it.
		TestStatement stmt = new TestStatement (null, con);
		try
		{
			// Exceptions are off only for the DROP, so a missing user is not an error. They are on
			// again for the CREATE, whose failure is logged and rethrown.
			stmt.enableExceptions (false);
			stmt.executeUpdate ("DROP USER LVC_TST");
			stmt.enableExceptions (true);

			stmt.executeUpdate ("CREATE USER LVC_TST PASSWORD LVC_TST DBA NOT EXCLUSIVE");
		}
		catch (SQLException e) 
		{
			addGlobalMessage("User creation",'E',"Could not create user LVC_CONT_TEST");
			throw e;
		}
		finally 
		{
			con.commit ();
			con.close ();
		}
	}


	/********************************************************************************
	 *		private static void createPackageWithFile                               *
	 *		                                                                        *
	 *		recreate according package and register it                              *
	 *                                                                              *
	 ********************************************************************************/


	private static void createPackageWithFile (Connection con, String PackageName, String ProgId)
		throws SQLException
	{
		// Drops and recreates the package from a FILE clause. testProlog uses this from kernel
		// 7.4.4 on, and createPackage with an AS clause below that; both ignore a failing DROP.
		Statement   stmt = con.createStatement();
		try
		{
			stmt.execute ("DROP PACKAGE " + PackageName);
		}
		catch (SQLException e) { }			// Don't care

		stmt.execute ("CREATE PACKAGE " + PackageName + " FILE '" + ProgId + "' INPROC");
	}

	/********************************************************************************
	 *		private static void createPackage                                       *
	 *		                                                                        *
	 *		recreate according package and register it                              *
	 *                                                                              *
	 ********************************************************************************/
 
	
	private static void createPackage (Connection con, String PackageName, String ProgId)
		throws SQLException
	{
		Statement   stmt = con.createStatement();
		try
		{
			stmt.execute ("DROP PACKAGE " + PackageName);
		}
		catch (SQLException e) { }			// Don't care

		stmt.execute ("CREATE PACKAGE " + PackageName + " AS '" + ProgId + "' INPROC");
	}

	/**
	 * Synchronized with incRunningTask and getRunningTasks on this instance, so concurrent
	 * decrements from finishing tasks are not lost.
	 */
	synchronized void decRunningTasks ()
	{
		--m_tasks;
	}

	/********************************************************************************
	 *		private static void enableVtrace                                        *
	 *		                                                                        *
	 *		Try to turn on vtrace                                                   *
	 *                                                                              *
	 *                                                                              *
	 ********************************************************************************/

	private static void enableVtrace (Connection con) throws SQLException
	{
		// Turns on the DEFAULT and OBJECT vtraces on every kernel, and the LOG check only below
		// 7.6.0. An unreadable kernel version skips just that last step. prepare and runTest each
		// call it on their own session.
		TestStatement stmt = new TestStatement (null, con);		

		stmt.executeUpdate("DIAGNOSE VTRACE DEFAULT ON");
		stmt.executeUpdate("DIAGNOSE VTRACE OBJECT ON");
		try
		{
			if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),"<","7.6.0") )
			{
				stmt.executeUpdate("DIAGNOSE VTRACE CHECK 'LOG' ON");
			}
		}
		catch (TestDatabaseException tbe) {}

		stmt.close();
	}

 /**
  * Empty body; runTest calls it before any other step.
  */
 private static void evalTestSettings ()
 {
 }


	/**
	 * Read under the same lock as the updates, so polling sees the current count.
	 */
	synchronized int getRunningTasks()
	{
		return m_tasks;
	}


	public static String getTestClassId() 
	{
    	return "LVC_Container";
	}

	/**
	 * Must run before the Task thread starts, so that a fast-finishing task cannot bring the count
	 * to zero ahead of its own increment.
	 */
	synchronized void incRunningTask()
	{
		++m_tasks;
	}

	public static boolean isReferenceEnabled() 
	{
		return false;
	}

	public static boolean isSapOnly() 
	{
		return true;
	}


	/********************************************************************************
	 *		public static void prepare                                              *
	 *		                                                                        *
	 *		Initialises the test                                                    *
	 ********************************************************************************/

	public static void prepare()
		throws TestCaseException
	{
		// Order matters: readParameters sets the runtime and trace settings. Then one DBA session
		// serves vtrace, the liveCache check and user creation, which closes it. testProlog then
		// connects as the new user to create the package and procedures. Any failure becomes a
		// TestCaseException.
		Connection con = null;

		try {
			readParameters ();

		    String    DBAUser = getDatabase().getDBAUser();
		    String    DBAPassword = getDatabase().getDBAPassword();
			TestDatabase database = getDatabase();
   			con = database.connect(DBAUser, DBAPassword);

			enableVtrace (con);
			checkLiveCache (con);
			createLvccTestUser (con);
			testProlog ();
		} 
		catch (Exception e)
		{
			System.out.println("Exception in prepare():"+e.getMessage());
			addGlobalMessage("Method prepare",'E',"preparation failed");
			throw new TestCaseException ("Error during preparation: "+ e.getClass()+ e.getMessage());
		}
		finally
		{
			// If an earlier step failed, the session is still open and is closed here. After
			// createLvccTestUser it is already closed, and a second JDBC close does nothing.
			if ( null != con )
			{
				try
				{
					con.close ();
				}
				catch (Exception e) { }
			}
		}
	}


	/********************************************************************************
	 *		private static void readParameters                                      *
	 *		                                                                        *
	 *		Reads the parameters                                                    *
	 *                                                                              *
	 *                                                                              *
	 ********************************************************************************/

	private static void readParameters ()
	{
        System.out.println("->readParameters");

		// Defaults are MAX_RUNTIME 15 minutes, TRACE_LEVEL 1, STOP_TRACE_ON_ERROR 0, VTRACE_LEVEL
		// 9 and CHECK_LEVEL 9, so lock traces and lock checks are on unless they are configured
		// off.
		m_maxRunTime  = getParameterInt ("MAX_RUNTIME",           15);
		m_traceLevel  = getParameterInt ("TRACE_LEVEL",            1);
		m_StopTraceOnError = getParameterInt ("STOP_TRACE_ON_ERROR",    0);
		m_vtraceLevel = getParameterInt ("VTRACE_LEVEL",           9);
		m_checkLevel  = getParameterInt ("CHECK_LEVEL",            9);

		if ( 0 < m_traceLevel )
		{
			Trace ("TRACE_LEVEL         : " + m_traceLevel);
			Trace ("VTRACE_LEVEL        : " + m_vtraceLevel);
			Trace ("CHECK_LEVEL         : " + m_checkLevel);
			Trace ("STOP_TRACE_ON_ERROR : " + m_StopTraceOnError);
			Trace ("MAX_RUNTIME         : " + m_maxRunTime);
		}

		try
		{
			// The traces follow VTRACE_LEVEL, the checks CHECK_LEVEL. Any DBM command failure is
			// swallowed, so the test runs on without these traces.
			if ( 0 < m_vtraceLevel )
			{
			getDatabase().executeDBMcmd ("trace_on lock");
			getDatabase().executeDBMcmd ("trace_on loghistory 6");
			}
			if ( 0 < m_checkLevel )
			{
			getDatabase().executeDBMcmd ("db_execute set parameter check_lock = 'YES'");
			getDatabase().executeDBMcmd ("db_execute set parameter check_loghistory 6");
			}
			if (m_StopTraceOnError != 0)
			{
				getDatabase().executeDBMcmd ("db_execute vtrace stop on error "+m_StopTraceOnError);
			}
		}
		catch (Exception e) { }


        System.out.println("<-readParameters");
	}

	/********************************************************************************
	 *		private static void restartLvccTest                                     *
	 *		                                                                        *
	 *		Calls the RESTART procedure                                             *
	 *                                                                              *
	 ********************************************************************************/
	private static void restartLvccTest (Connection con)
		throws SQLException
	{
		// Runs the RESTART procedure once on the given session and closes the call, without a
		// commit.
		CallableStatement call = con.prepareCall ("CALL RESTART");
		call.execute();
		call.close ();
	}
	/*
     *  Test starts here
     */
	public void run() 
	{
		// If the kernel version cannot be read, the banner is skipped but the test still runs.
		try
		{
			System.out.println("Running test LVC_Container "+sVersion+" LiveCache "
								+((TestDatabaseSap)getDatabase()).getKernelVersion());
			Trace(m_consoleMsg,"Running test LVC_Container "+sVersion+" LiveCache "
						+((TestDatabaseSap)getDatabase()).getKernelVersion());
		}
		catch (TestDatabaseException tbe) 
		{
		}

		// The timer starts here, once for the whole test. TEST1 to TEST9 share this single window
		// of m_maxRunTime minutes; only the later share-lock phases start a new one, and only
		// after it has expired.
		new MaxRunTimeTimer (m_maxRunTime);

        // The boolean result is discarded; failures are reported through messages and through
        // handleExceptions inside runTest.
        runTest();
	}

	private boolean runTest() 
	{
		// The phases run on the coordinator session con, plus a second session con2 from TEST8 on.
		// Each task phase follows one pattern: clear m_stop, start the tasks, make the
		// coordinator's own calls, poll until the tasks end, the runtime flag is set or an error
		// is stored, then set m_stop and wait for the rest.
		Connection con = null;
		Connection con2 = null;
		PreparedStatement  SelectStatement = null;
		boolean ok = true;
		evalTestSettings ();

        try {
			setLcParameters ();    

			con = connect ();
			enableVtrace (con);

			TestStatement stmt = new TestStatement (null, con);
		
			Trace (m_consoleMsg,"CALL LVCC_RECREATE_SCHEMA");
            stmt.execute("CALL LVCC_RECREATE_SCHEMA");

			Trace (m_consoleMsg,"CALL LVCC_REGISTER_ALL_CLASSES");
			stmt.execute("CALL LVCC_REGISTER_ALL_CLASSES");

            // numOfObj starts at 10000. Above 7.4.03 it is overwritten by count results and later
            // reused as an argument, so from TEST2 on its value differs between releases.
            int numOfObj = 10000;
            // callcreate is reused in TEST1 to TEST4; each execute calls the create procedure
            // again with the same argument.
            CallableStatement callcreate = con.prepareCall ("CALL LVCC_CREATE_KEYED_OBJECTS(?)");
            callcreate.registerOutParameter (1, Types.INTEGER);
            callcreate.setInt              (1, numOfObj);
			Trace (m_consoleMsg,"CALL LVCC_CREATE_KEYED_OBJECTS(10000)");
            callcreate.execute ();

			Trace (m_consoleMsg,"COMMIT");
            // Only this first batch is committed here; the later executes of callcreate are ended
            // by the rollback that closes each phase.
            con.commit();

			Trace (m_consoleMsg,"TEST1 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			Trace (m_consoleMsg,"      CALL LVCC_CREATE_KEYED_OBJECTS(10000)");
            callcreate.execute ();

            CallableStatement callcount = null;
			// The count procedure is only created above 7.4.03, so on older kernels callcount is
			// prepared with the create call instead. Every execute of callcount sits behind the
			// same version check, so it never runs there.
			if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
											">","7.4.03") )
			{
                CallableStatement callcreate2 = con.prepareCall ("CALL LVCC_CREATE_OBJECTS(?)");
                callcreate2.registerOutParameter (1, Types.INTEGER);
                callcreate2.setInt              (1, numOfObj);
				Trace (m_consoleMsg,"      CALL LVCC_CREATE_OBJECTS(10000)");
                callcreate2.execute ();

                callcount = con.prepareCall ("CALL LVCC_COUNT_KEYED_OBJS(?)");
            }
            else
			{
                callcount = con.prepareCall ("CALL LVCC_CREATE_KEYED_OBJECTS(?)");
            }
			if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
											">","7.4.03") )
			{
                callcount.registerOutParameter (1, Types.INTEGER);
                callcount.setInt              (1, numOfObj);
            }

            int monLcDelete      = 0;
            int monLcDeleteStart = 0;
            int monLcDeleteEnd   = 0;
			// The summed LC_Delete counter from monitor_oms is read once before the delete and
			// once after the task has ended; the difference is checked below.
			SelectStatement = con.prepareStatement("select sum(\"LC_Delete\") as DELETED from monitor_oms");

            ResultSet rs = SelectStatement.executeQuery();
            rs.next ();
            monLcDeleteStart = rs.getInt ("DELETED");

            m_stop = false;
            Trace (m_consoleMsg,"      Start a tasks to do inserts in parallel + ROLLBACK ...");
            // Type 1 is TEST_DELETEALL_INS_ROLLBACK: the worker creates objects in parallel and
            // then rolls them back. With the default 15 minutes the sleep argument is 900.
            startTask (0, 1, m_maxRunTime*60);
			Trace (m_consoleMsg,"      Started ...");

			// Without this pause, the delete could run before the worker has connected and started
			// creating.
			Thread.sleep(500);		// Let tasks start
    		CallableStatement calldelete = con.prepareCall("CALL LVCC_DELETE_ALL(?)");
    		calldelete.registerOutParameter(1, Types.INTEGER);
    		calldelete.setInt              (1, numOfObj);
			Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL(?)");
    		calldelete.execute();
			Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL terminated OK");

			// The insert task ends by itself after its two creates and its rollback, so this wait
			// needs no stop flag or error check.
			while (getRunningTasks() > 0)
                Thread.sleep (500);

            rs = SelectStatement.executeQuery();
            rs.next ();
            monLcDeleteEnd = rs.getInt ("DELETED");
    
            monLcDelete = monLcDeleteEnd-monLcDeleteStart;
            // Expected deletions equal numOfObj for each create call this session made before the
            // delete. Two executes of callcreate give 2 × 10000 = 20000; above 7.4.03 the extra
            // LVCC_CREATE_OBJECTS call makes it 3 × 10000 = 30000.
            int expected_objcount = 2*numOfObj;
			if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
											">","7.4.03") )
			{
                expected_objcount = 3*numOfObj;
            }

            if ( monLcDelete != expected_objcount )
            {
                System.out.println("###omsDeleteAll Error");
    			addGlobalMessage("omsDeleteAll",'E',"LC_Delete count is wrong");
				throw new TestCaseException("omsDeleteAll(1) Error expected:"+expected_objcount+" counted:"+monLcDelete);
            }


    		// Normally no task is left at this point; the loop is the common shape that also
    		// reacts to the runtime limit and to a stored error.
    		while (getRunningTasks() > 0)
				{
    			Thread.sleep(900);
    			if (m_runTimeLimit)
				{
						m_stop = true;
						break;
    			}
				else
				    if ( 0 != sqlError() )
					{
						    ok = false;
    				m_stop = true;
    				break;
					}
				}

			m_stop = true;

    		while (getRunningTasks() > 0)
    			Thread.sleep(900);

			// An error stored by any task is rethrown as an SQLException with the first stored
			// code and message, which ends the whole test in the catch block.
			if ( 0 != sqlError() )
			{
				ok = false;
				addMessage("",'E',"SQL Error in coordinator : " + m_sqlError+" "+m_sqlErrorMsg);
				throw  new SQLException (m_sqlErrorMsg, "", m_sqlError);
			}

            // The counts before and after the rollback are only traced; TEST1 to TEST4 do not
            // compare them.
            if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
                                            ">","7.4.03") )
			{
				callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);
            }
			Trace (m_consoleMsg,"      ROLLBACK");
            con.rollback();
            if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
                                            ">","7.4.03") )
			{
				callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);
            }

			Trace (m_consoleMsg,"TEST1 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

			Trace (m_consoleMsg,"TEST2 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			Trace (m_consoleMsg,"      CALL LVCC_CREATE_KEYED_OBJECTS(10000)");
            callcreate.execute ();

            m_stop = false;
            Trace (m_consoleMsg,"      Start a tasks to do inserts in parallel + COMMIT ...");
            // Type 3 is TEST_DELETEALL_INS_COMMIT: the worker commits its new objects while the
            // delete runs.
            startTask (0, 3, m_maxRunTime*60);

			Thread.sleep(500);		// Let tasks start
            try
            {
                Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL(?)");
        		calldelete.execute();
            }
            catch (SQLException e)
            {
                // Only -28819 is accepted from the delete; any other error ends the test.
                if ( -28819 == e.getErrorCode() )
                    // OBJECT_IS_UPDATED_BY_ANOTHER_TRANS but it saw the object!
        			Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL (-28819) Obj has been updated by another trans");
                else
                    throw(e);
            }
			Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL terminated OK");

    		while (getRunningTasks() > 0)
				{
    			Thread.sleep(1000);
    			if (m_runTimeLimit)
				{
						m_stop = true;
						break;
    			}
				else
				    if ( 0 != sqlError() )
					{
						    ok = false;
    				m_stop = true;
    				break;
					}
				}
			m_stop = true;

    		while (getRunningTasks() > 0)
    			Thread.sleep(500);

			if ( 0 != sqlError() )
			{
				ok = false;
				addMessage("",'E',"SQL Error in coordinator : " + m_sqlError+" "+m_sqlErrorMsg);
				throw  new SQLException (m_sqlErrorMsg, "", m_sqlError);
			}

            if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
                                            ">","7.4.03") )
			{
				callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);
            }
			Trace (m_consoleMsg,"      ROLLBACK");
            con.rollback();
            if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
                                            ">","7.4.03") )
			{
				callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);
            }
			Trace (m_consoleMsg,"TEST2 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			Trace (m_consoleMsg,"TEST3 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			Trace (m_consoleMsg,"      CALL LVCC_CREATE_KEYED_OBJECTS(10000)");
            callcreate.execute ();

            m_stop = false;
            Trace (m_consoleMsg,"      Start a tasks to do updates in parallel + ROLLBACK ...");

            // Type 2 is TEST_DELETEALL_UPD_ROLLBACK.
            startTask (0, 2, m_maxRunTime*60);

			Thread.sleep(500);		// Let tasks start
    		// calldelete is prepared again with the current numOfObj; above 7.4.03 this is the
    		// last count from TEST2, not 10000.
    		calldelete = con.prepareCall("CALL LVCC_DELETE_ALL(?)");
    		calldelete.registerOutParameter(1, Types.INTEGER);
    		calldelete.setInt              (1, numOfObj);
            try
            {
    			Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL(?)");
        		calldelete.execute();
    			Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL terminated OK");
            }
            catch (SQLException e)
            {
                if ( -28819 == e.getErrorCode() )
                    // OBJECT_IS_UPDATED_BY_ANOTHER_TRANS but it saw the object!
        			Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL (-28819) Obj has been updated by another trans OK");
                else
                    throw(e);
             }

    		while (getRunningTasks() > 0)
				{
    			Thread.sleep(1000);
    			if (m_runTimeLimit)
				{
						m_stop = true;
						break;
    			}
				else
				    if ( 0 != sqlError() )
					{
						    ok = false;
    				m_stop = true;
    				break;
					}
				}
			m_stop = true;

    		while (getRunningTasks() > 0)
    			Thread.sleep(500);

			if ( 0 != sqlError() )
			{
				ok = false;
				addMessage("",'E',"SQL Error in coordinator : " + m_sqlError+" "+m_sqlErrorMsg);
				throw  new SQLException (m_sqlErrorMsg, "", m_sqlError);
			}

            if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
                                            ">","7.4.03") )
			{
				callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);
            }

			Trace (m_consoleMsg,"      ROLLBACK");
            con.rollback();

            if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
                                            ">","7.4.03") )
			{
				callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);
            }

			Trace (m_consoleMsg,"TEST3 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			Trace (m_consoleMsg,"TEST4 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			Trace (m_consoleMsg,"      CALL LVCC_CREATE_KEYED_OBJECTS(10000)");
            callcreate.execute ();

            m_stop = false;
            Trace (m_consoleMsg,"      Start a tasks to do updates in parallel + COMMIT ...");

            // Type 4 is TEST_DELETEALL_UPD_COMMIT. Above 7.4.03, calldelete again takes the count
            // last stored in numOfObj.
            startTask (0, 4, m_maxRunTime*60);

			Thread.sleep(500);		// Let tasks start
    		calldelete = con.prepareCall("CALL LVCC_DELETE_ALL(?)");
    		calldelete.registerOutParameter(1, Types.INTEGER);
    		calldelete.setInt              (1, numOfObj);

            try
            {
			    Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL(?)");
        		calldelete.execute();
                
            }
            catch (SQLException e)
            {
                if ( -28819 == e.getErrorCode() )
                    // OBJECT_IS_UPDATED_BY_ANOTHER_TRANS but it saw the object!
        			Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL (-28819) Obj has been updated by another trans");
                else
                    throw(e);
            }

			Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL terminated OK");

    		while (getRunningTasks() > 0)
				{
    			Thread.sleep(1000);
    			if (m_runTimeLimit)
				{
						m_stop = true;
						break;
    			}
				else
				    if ( 0 != sqlError() )
					{
						    ok = false;
    				m_stop = true;
    				break;
					}
				}
			m_stop = true;

    		while (getRunningTasks() > 0)
    			Thread.sleep(500);

			if ( 0 != sqlError() )
			{
				ok = false;
				addMessage("",'E',"SQL Error in coordinator : " + m_sqlError+" "+m_sqlErrorMsg);
				throw  new SQLException (m_sqlErrorMsg, "", m_sqlError);
			}

            if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
                                            ">","7.4.03") )
			{
				callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);
            }

			Trace (m_consoleMsg,"      ROLLBACK");
            con.rollback();

            if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
                                            ">","7.4.03") )
			{
				callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);
            }

			Trace (m_consoleMsg,"TEST4 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

            if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
                                            ">","7.4.03") )
			{
				Trace (m_consoleMsg,"TEST5 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

				// TEST5 runs without tasks. It records a baseline count, deletes with
				// subtransactions and then with LVCC_DELETE_ALL, rolls back, and requires the
				// count to equal the baseline again.
				int numObjCount = 0;
				numOfObj = 0;

                callcount.execute();
        		numOfObj = callcount.getInt(1);
				numObjCount = numOfObj;

				callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);

				numOfObj = 0;
				CallableStatement calldeleteWST = con.prepareCall("CALL LVCC_DELETE_ALL_WITH_SUBTRANS(?)");
				calldeleteWST.registerOutParameter(1, Types.INTEGER);
				// The argument is 0. calldeleteWST keeps it and is reused in TEST6 and TEST7.
				calldeleteWST.setInt              (1, numOfObj);

			    Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL_WITH_SUBTRANS(?)");
				calldeleteWST.execute();
				Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL_WITH_SUBTRANS terminated OK");

				numOfObj = 0;
                callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);

				Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL(?)");
				// calldelete still carries the numOfObj value set when TEST4 prepared it.
				calldelete.execute();
				Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL terminated OK");

                callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);

				Trace (m_consoleMsg,"      ROLLBACK");
				con.rollback();

				callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);
                if ( numObjCount != numOfObj )
                {
					ok = false;
					Trace (m_consoleMsg,"Test omsDeleteAll Error: ObjCount before:"+numObjCount+" after:"+numOfObj);
					addMessage("",'E',"Rollback Error: ObjCount before:"+numObjCount+" after:"+numOfObj);
					// A mismatch throws with the shared error fields, which hold 0 and no message
					// unless a task failed earlier; the catch block then aborts the test.
					throw  new SQLException (m_sqlErrorMsg, "", m_sqlError);
				}
				else
				{
					Trace (m_consoleMsg,"Test omsDeleteAll and omsRollbackSubtrans OK  Object count:"+numObjCount);
				}

				Trace (m_consoleMsg,"TEST5 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
				Trace (m_consoleMsg,"TEST6 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

				numObjCount = 0;
				numOfObj    = 0;

                callcount.execute();
        		numOfObj = callcount.getInt(1);
				numObjCount = numOfObj;

				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);

                m_stop = false;
                Trace (m_consoleMsg,"      Start a tasks to do updates in parallel + ROLLBACK ...");

                // An update task that rolls back (type 2) runs against the subtransaction delete;
                // after the final rollback the count must match the baseline taken before the task
                // started.
                startTask (0, 2, m_maxRunTime*60);

				Thread.sleep(500);		// Let tasks start


				numOfObj = 0;

                try {
			        Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL_WITH_SUBTRANS(?)");
			        calldeleteWST.execute();
			        Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL_WITH_SUBTRANS terminated OK");
                }
                catch (SQLException e)
                {
                    if ( -28819 == e.getErrorCode() )
            			Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL_WITH_SUBTRANS (-28819) Obj has been updated by another trans OK");
                    else
                        throw(e);
                }

    			// Unlike TEST1 to TEST4, an error here only clears ok and the count check still
    			// runs; TEST10 to TEST12 test ok and are then skipped.
    			while (getRunningTasks() > 0)
    				{
    				Thread.sleep(1000);
    				if (m_runTimeLimit)
					{
    					    m_stop = true;
    					    break;
    				}
					else
    				    if ( 0 != sqlError() )
    					{
							ok = false;
    					    m_stop = true;
    					    break;
    					}
					}

    			m_stop = true;

    			while (getRunningTasks() > 0)
    				Thread.sleep(500);

				numOfObj = 0;
                callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);

				Trace (m_consoleMsg,"      ROLLBACK");
                con.rollback();

                callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);

                if ( numObjCount != numOfObj )
                {
					ok = false;
					Trace (m_consoleMsg,"Test omsDeleteAll Error: ObjCount before:"+numObjCount+" after:"+numOfObj);
					addMessage("",'E',"Rollback Error: ObjCount before:"+numObjCount+" after:"+numOfObj);
					throw  new SQLException (m_sqlErrorMsg, "", m_sqlError);
				}
				else
				{
					Trace (m_consoleMsg,"TEST6 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");					
				}

				Trace (m_consoleMsg,"TEST7 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

				numObjCount = 0;
				numOfObj    = 0;

                callcount.execute();
        		numOfObj = callcount.getInt(1);
				numObjCount = numOfObj;

				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);

                m_stop = false;
                Trace (m_consoleMsg,"      Start a tasks to do inserts in parallel + COMMIT ...");

                // The insert task commits 2000 objects (two calls of 1000), which this session's
                // rollback does not touch.
                startTask (0, 3, m_maxRunTime*60);

				Thread.sleep(500);		// Let tasks start


				numOfObj = 0;

                try
                {
    			    Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL_WITH_SUBTRANS(?)");
                    calldeleteWST.execute();
			        Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL_WITH_SUBTRANS terminated OK");
                }
                catch (SQLException e)
                {
                    if ( -28819 == e.getErrorCode() )
            			Trace (m_consoleMsg,"      execute LVCC_DELETE_ALL_WITH_SUBTRANS (-28819) Obj has been updated by another trans OK");
                    else
                        throw(e);
                }

    			while (getRunningTasks() > 0)
    				{
    				Thread.sleep(1000);
    				if (m_runTimeLimit)
					{
    					    m_stop = true;
    					    break;
    				}
					else
    				    if ( 0 != sqlError() )
    					{
						    ok = false;
    					    m_stop = true;
    					    break;
    					}
					}

    			m_stop = true;

    			while (getRunningTasks() > 0)
    				Thread.sleep(500);

				numOfObj = 0;
                callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);

				Trace (m_consoleMsg,"      ROLLBACK");
                con.rollback();

                callcount.execute();
        		numOfObj = callcount.getInt(1);
				Trace (m_consoleMsg,"      CALL LVCC_COUNT_KEYED_OBJS(?) returns:"+numOfObj);
                
                // For example, a baseline of 10000 requires 12000 after the rollback: the parallel
                // commit must remain while this session's deletions are undone.
                if ( numObjCount+2000 != numOfObj )
                {
					ok = false;
					Trace (m_consoleMsg,"Test omsDeleteAll Error: ObjCount before:"+numObjCount+" after:"+numOfObj);
					addMessage("",'E',"Rollback Error: ObjCount before:"+numObjCount+" after:"+numOfObj);
					throw  new SQLException (m_sqlErrorMsg, "", m_sqlError);
				}
				else
				{
					Trace (m_consoleMsg,"TEST7 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
				}
			}

			// TEST8 to TEST12 need kernel 7.6.0 or later and use the second session con2 to
			// produce lock conflicts.
			if ( ! TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
											  "<","7.6.0") )
			{
				Trace (m_consoleMsg,"TEST8 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

				// single Lock

				con2 = connect ();

				Trace (m_consoleMsg,"session 1 - CALL LVCC_CREATE_KEYED_OBJECT(1,?)");
				// Key 1 is created and committed once. -28810 is accepted, so a run that finds the
				// object already present still passes.
				CallableStatement call1  =  con.prepareCall("CALL LVCC_CREATE_KEYED_OBJECT(1,?)");
				call1.setInt (1, 1);
				try
				{
					call1.execute() ;
				}
				catch (SQLException e)
				{
					if ( -28810 == e.getErrorCode() )	
						; // OBJECT_EXISTS_ON_INSERT
					else
						throw (e);
				}
				call1.close ();
				con.commit();		// release update lock

				// Lock Excl 
				Trace (m_consoleMsg,"session 1 - CALL LVCC_LOCK_EXCL_OBJECT_BY_KEY(1)");
				// Session 1 holds an exclusive lock on key 1 until the rollback below, while
				// session 2 tries exclusive and share locks with the arguments (1,1). For both
				// requests -51 is accepted and any other error fails; finishing without an error
				// passes too.
				call1 =  con.prepareCall("CALL LVCC_LOCK_EXCL_OBJECT_BY_KEY(?)");

				call1.setInt (1, 1);
				call1.execute() ;

				Trace (m_consoleMsg,"session 2 - CALL LVCC_LOCK_EXCL_WITH_TIMEOUT(1,1)");
				CallableStatement call2  =  con2.prepareCall("CALL LVCC_LOCK_EXCL_WITH_TIMEOUT(?,?)");
				call2.setInt (1, 1);
				call2.setInt (2, 1);

				try
				{

					call2.execute() ;
				}
				catch (SQLException e)
				{
					 if ( -51 == e.getErrorCode() )
						; //  TIME_EXCEEDED
					 else
					 {
							ok = false;
							Trace (m_consoleMsg,"LVCC_LOCK_EXCL_WITH_TIMEOUT(?,?) Error:" + e.getErrorCode());
							addMessage("",'E',"LVCC_LOCK_EXCL_WITH_TIMEOUT(?,?) Error:" + e.getErrorCode());
							throw (e);
					 }
				}
				call2.close ();

				Trace (m_consoleMsg,"session 2 - CALL LVCC_LOCK_SHARE_WITH_TIMEOUT(1,1)");
				call2  =  con2.prepareCall("CALL LVCC_LOCK_SHARE_WITH_TIMEOUT(?,?)");
				call2.setInt (1, 1);
				call2.setInt (2, 1);
				try
				{
					call2.execute() ;
				}
				catch (SQLException e)
				{
					 if ( -51 == e.getErrorCode() )
						; //  TIME_EXCEEDED
					 else
					 {
							ok = false;
							Trace (m_consoleMsg,"LVCC_LOCK_EXCL_WITH_TIMEOUT(?,?) Error:" + e.getErrorCode());
							addMessage("",'E',"LVCC_LOCK_SHARE_WITH_TIMEOUT(?,?) Error:" + e.getErrorCode());
							throw (e);
					 }
				}
				call2.close ();
				call1.close ();

				// Both rollbacks release the locks of the first round before the share-lock round
				// starts.
				con.rollback();
				con2.rollback();
				Trace (m_consoleMsg,"session 1 + 2 - ROLLBACK");

				Trace (m_consoleMsg,"session 1 - CALL LVCC_LOCK_SHARE_OBJECT_BY_KEY(1)");
				// Round two: session 1 holds a share lock. Session 2's exclusive request may end
				// with -51; its share request must succeed, since any error fails; its second
				// exclusive request, made while it holds its own share lock, again accepts -51.
				call1 =  con.prepareCall("CALL LVCC_LOCK_SHARE_OBJECT_BY_KEY(?)");
				call1.setInt (1, 1);
				call1.execute() ;

				Trace (m_consoleMsg,"session 2 - CALL LVCC_LOCK_EXCL_WITH_TIMEOUT(1,1)");
				call2  =  con2.prepareCall("CALL LVCC_LOCK_EXCL_WITH_TIMEOUT(?,?)");
				call2.setInt (1, 1);
				call2.setInt (2, 1);
				try
				{
					call2.execute() ;
				}
				catch (SQLException e)
				{
					 if ( -51 == e.getErrorCode() )
						; //  TIME_EXCEEDED
					 else
					 {
							ok = false;
							Trace (m_consoleMsg,"LVCC_LOCK_EXCL_WITH_TIMEOUT(?,?) Error:" + e.getErrorCode());
							addMessage("",'E',"LVCC_LOCK_EXCL_WITH_TIMEOUT(?,?) Error:" + e.getErrorCode());
							throw (e);
					 }
				}
				call2.close ();

				Trace (m_consoleMsg,"session 2 - CALL LVCC_LOCK_SHARE_WITH_TIMEOUT(1,1)");
				call2  =  con2.prepareCall("CALL LVCC_LOCK_SHARE_WITH_TIMEOUT(?,?)");
				call2.setInt (1, 1);
				call2.setInt (2, 1);
				try
				{
					call2.execute() ;
				}
				catch (SQLException e)
				{
						ok = false;
						Trace (m_consoleMsg,"LVCC_LOCK_EXCL_WITH_TIMEOUT(?,?) Error:" + e.getErrorCode());
						addMessage("",'E',"LVCC_LOCK_SHARE_WITH_TIMEOUT(?,?) Error:" + e.getErrorCode());
						throw (e);
				}
				call2.close ();

				Trace (m_consoleMsg,"session 2 - CALL LVCC_LOCK_EXCL_WITH_TIMEOUT(1,1)");
				call2  =  con2.prepareCall("CALL LVCC_LOCK_EXCL_WITH_TIMEOUT(?,?)");
				call2.setInt (1, 1);
				call2.setInt (2, 1);
				try
				{
					call2.execute() ;
				}
				catch (SQLException e)
				{
					 if ( -51 == e.getErrorCode() )
						; //  TIME_EXCEEDED
					 else
					 {
							ok = false;
							Trace (m_consoleMsg,"LVCC_LOCK_EXCL_WITH_TIMEOUT(?,?) Error:" + e.getErrorCode());
							addMessage("",'E',"LVCC_LOCK_EXCL_WITH_TIMEOUT(?,?) Error:" + e.getErrorCode());
							throw (e);
					 }
				}
				call2.close ();
				call1.close ();
				Trace (m_consoleMsg,"session 1 - ROLLBACK");
				con.rollback();		// release update lock
				con2.rollback();

				Trace (m_consoleMsg,"TEST9 share locks  >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				// Test share-locks + Timeout 
				m_stop = false;
				if ( ! m_stop )
				{
					// Five workers run the random master/detail branch of TEST_SHARE_LOCK and loop
					// until m_stop. m_stop is only set when the timer started in run fires or an
					// error is stored, so this phase uses up the rest of that window.
					for (int i=0; i<5; i++ )
					{
						Trace (m_consoleMsg,"      Start a tasks " + i +" to check share-locks ...");
						startTask (i, TEST_SHARE_LOCK, m_maxRunTime);
					}
				
					// Polled every 100 ms. The flag checks do not break out; they only set m_stop
					// and let the loop wait until the tasks have ended.
					while (getRunningTasks() > 0)
					{
						Thread.sleep(100);
						if ( m_runTimeLimit )
							m_stop = true;
						if ( 0 != sqlError() )
						{
				            ok = false;
							m_stop = true;
						}
					}
					m_stop = true;
				}
				while (getRunningTasks() > 0)
					Thread.sleep(100);
				Trace (m_consoleMsg,"TEST9 running Tasks:" + getRunningTasks() );

				Trace (m_consoleMsg,"TEST9 share locks  <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

				if ( ok )
				{
					Trace (m_consoleMsg,"TEST10 share locks 2 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

					Trace (m_consoleMsg,"session 1 - CALL LVCC_LOCK_SHARE_OBJECT_BY_KEY(1)");
					// The coordinator calls the init procedure and commits before any worker
					// starts.
					call1 =  con.prepareCall("CALL LVCC_INIT_SHARELOCKTEST");
					call1.execute() ;
					call1.close ();
					con.commit ();

					m_stop = false;
					// If the runtime limit has already fired, it is cleared and a new timer gives
					// this phase its own window of m_maxRunTime minutes. Otherwise the earlier
					// timer still ends the phase.
					if (m_runTimeLimit) {
							m_runTimeLimit = false;
							new MaxRunTimeTimer(m_maxRunTime);					
					}

					if ( ! m_stop )
					{
						// Twenty workers repeat LVCC_CALL_SHARELOCKTEST, with a commit after each
						// call.
						for (int i=0; i<20; i++ )
						{
							Trace (m_consoleMsg,"      Start a tasks " + i +" to check share-locks ...");
							startTask (i, TEST_SHARE_LOCK2, m_maxRunTime);
						}
					
						while (getRunningTasks() > 0)
						{
							Thread.sleep(100);
							if ( m_runTimeLimit )
								m_stop = true;
							if ( 0 != sqlError() )
							{
					            ok = false;
								m_stop = true;
							}
						}
						m_stop = true;
					}
					while (getRunningTasks() > 0)
						Thread.sleep(100);
					Trace (m_consoleMsg,"TEST10 running Tasks:" + getRunningTasks() );
					Trace (m_consoleMsg,"TEST10 share locks 2 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
				}

				if ( ok )
				{
					Trace (m_consoleMsg,"TEST11 share locks 3 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
					con.commit ();

					m_stop = false;

					if (m_runTimeLimit) {
							m_runTimeLimit = false;
							new MaxRunTimeTimer(m_maxRunTime);					
					}

					if ( ! m_stop )
					{
						// Same pattern, with twenty TEST_SHARE_LOCK3 workers calling
						// LVCC_CALL_SHARELOCKTEST2.
						for (int i=0; i<20; i++ )
						{
							Trace (m_consoleMsg,"      Start a tasks " + i +" to check share-locks ...");
							startTask (i, TEST_SHARE_LOCK3, m_maxRunTime);
						}
					
						while (getRunningTasks() > 0)
						{
							Thread.sleep(100);
							if ( m_runTimeLimit )
								m_stop = true;
							if ( 0 != sqlError() )
							{
					            ok = false;
								m_stop = true;
							}
						}
						m_stop = true;
					}
					while (getRunningTasks() > 0)
						Thread.sleep(100);
					Trace (m_consoleMsg,"TEST11 running Tasks:" + getRunningTasks() );
					Trace (m_consoleMsg,"TEST11 share locks 3 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
				}


				// TEST12 also needs 7.7.02, the release from which createDBProcedures creates
				// LVCC_LOCK_SHARE_NEW_CONSVIEW for the workers.
				if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
											  ">=","7.7.02") )
				{
					if ( ok )
					{
						Trace (m_consoleMsg,"TEST12 share locks 4 newconsistentview + unlock >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
						con.commit ();

                        // Creates the object for the value 1000000 and commits it, so that all
                        // workers started below use the same committed object.
                        CallableStatement callcreate2 = con.prepareCall("CALL LVCC_CREATE_KEYED_OBJECT(1000000,?)");
                        callcreate2.registerOutParameter(1, Types.CHAR);
						Trace (m_consoleMsg,"CALL LVCC_CREATE_KEYED_OBJECT(1000000,?)" );
                        callcreate2.execute();
						callcreate2.close();
                
						con.commit();
                    	// The coordinator makes the exclusive call with argument 30 once before
                    	// starting the workers, and again each second in the loop below, so the
                    	// workers and the coordinator keep contending for the same object.
                    	CallableStatement callcreate3 = con.prepareCall("CALL LVCC_LOCK_EXCL_NEW_CONSVIEW(1000000,30)");
						Trace (m_consoleMsg,"CALL LVCC_LOCK_EXCL_NEW_CONSVIEW(1000000,30)" );
						callcreate3.execute();
						m_stop = false;

						if (m_runTimeLimit) {
								m_runTimeLimit = false;
								new MaxRunTimeTimer(m_maxRunTime);					
						}

						if ( ! m_stop )
						{
							for (int i=0; i<20; i++ )
							{
								Trace (m_consoleMsg,"      Start a tasks " + i +" to check newconsistentView & unlockShare ...");
								startTask (i, TEST_SHARE_LOCK4, m_maxRunTime);
							}
						
							while (getRunningTasks() > 0)
							{
					            Thread.sleep(1000);
								// The commit ends the coordinator's transaction before the next
								// exclusive attempt. A -51 from that attempt is accepted; any
								// other error leaves the loop and ends the test.
								con.commit();
                                try 
                                {
                        		    callcreate3.execute();
                                }
                                catch (SQLException e)
                                {
                                    int error = e.getErrorCode();
                        			if (-51 == error)
                                        ;	// TIME_EXCEEDED
                                    else
                                        throw(e);
                                }

								if ( m_runTimeLimit )
									m_stop = true;
								if ( 0 != sqlError() )
								{
						            ok = false;
									m_stop = true;
								}
							}
							m_stop = true;
						}
						while (getRunningTasks() > 0)
							Thread.sleep(100);
						// Switches off the lock trace that readParameters turns on when
						// VTRACE_LEVEL is above 0.
						getDatabase().executeDBMcmd ("trace_off lock");
						callcreate3.close ();
						Trace (m_consoleMsg,"TEST12 running Tasks:" + getRunningTasks() );
						Trace (m_consoleMsg,"TEST12 share locks 4 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

					}
				}
			}
        }
	

        catch (Exception e)
        {
            // Stops the workers and waits at most 100 × 500 ms = 50 s for them before aborting, so
            // a hung task cannot hold the coordinator forever.
            m_stop = true;
    		int maxLoops = 100;
    		while ((getRunningTasks() > 0) && (maxLoops > 0))
    			{
    			maxLoops--;
    			try
    				{
    				Thread.sleep(500);
    			}
    			catch (Exception any) {}
    		}
				ok = false;
                e.printStackTrace ();
				// abort overwrites the stored error; then handleExceptions from the test framework
				// reports e.
				abort();

            handleExceptions(e);
		}
		finally
		{
			try
			{
				// Both sessions are closed here; each task closes its own connection.
				if ( null != con && ! con.isClosed() )
					con.close();
			}
			catch (Exception e) { } 
			try
			{
				if ( null != con2 && ! con2.isClosed() )
					con2.close();
			}
			catch (Exception e) { } 
		}

        return  ok;
	}
    
	/**
	 * The first error wins. If one task stores -51 and another later reports -1000, m_sqlError
	 * stays -51 and only the trace shows the second error.
	 */
	synchronized void setGlobalSqlError(SQLException e)
	{
		if ( 0 == m_sqlError )
		{
			m_sqlError  = e.getErrorCode ();
			m_sqlErrorMsg = e.getMessage();
		}
	}

	private void setLcParameters () throws TestDatabaseException
	{
	}

	synchronized int sqlError()
	{
		return m_sqlError;
	}

	/**
	 * Issues DELETE OBJECT STORAGE on the given session, without committing.
	 */
	void startGarbageCollectors (Connection con)
      throws SQLException
	{        
        TestStatement stmt = new TestStatement (null, con);		
		stmt.executeUpdate("DELETE OBJECT STORAGE");
	}


	private void startTask (int processId, int test, int sleepDuration)
		throws SQLException, TestDatabaseException
	{
		// The count is raised before the Task constructor starts the thread, so the coordinator's
		// wait loops cannot see zero while a new task is still starting.
		incRunningTask ();
		 new Task(processId, test, sleepDuration);
	}


	private static void testProlog ()
        throws SQLException, TestDatabaseException
    {
        // Runs as the test user, so createLvccTestUser must already have succeeded; the finally
        // block closes this session even when a create step fails.
        Connection con = connect ();
		try
		{

		String Package = "LVCC_CONTAINER";

		// From 7.4.4 on the package is created with a FILE clause, below that with an AS clause;
		// in both cases the procedures are then attached to package LVCC_CONTAINER.
		if ( TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),
											">=","7.4.4") )
		{						
			createPackageWithFile (con, Package, "lccontainer");
		} else {
			createPackage (con, Package, "livecache.lccontainer.V001");
		}

        createDBProcedures (con, Package);
		con.commit  ();		
		}
		finally
		{
			con.close   ();
		}
	} 


    
	/********************************************************************************
	 *		private static void Trace                                               *
	 *		                                                                        *
	 *		Write trace message                                                     *
	 *                                                                              *
	 ********************************************************************************/

	private static void Trace (boolean consoleMsg, String msg)
	{
		// Printing depends on the flag, but every message goes to the global log.
		if ( consoleMsg )
			System.out.println(msg);
		addGlobalMessage("",'I',msg);
	}


	/********************************************************************************
	 *		private void TraceError                                                 *
	 *		                                                                        *
	 *		Write error message                                                     *
	 *                                                                              *
	 ********************************************************************************/

	private void TraceError (String msg)
	{
		// Unlike the Trace methods, errors go through addMessage to this test instance's log, at
		// level 'E'.
		if ( m_consoleMsg )
			System.out.println(msg);
		addMessage("Error",'E',msg);
	}

}
