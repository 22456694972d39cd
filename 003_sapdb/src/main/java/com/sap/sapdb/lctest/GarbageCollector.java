/*
 * Prepares a database user with a package of database procedures, then drives those procedures
 * through a fixed series of phases and checks the database after each one. The two steps must run
 * in order: prepare drops and recreates the user and registers the procedures, and run then logs
 * on as that user and calls them. Each phase in run calls procedures, ends its transaction with
 * COMMIT WORK or ROLLBACK WORK, calls the wait procedures and then runs runVerify. runVerify and
 * executeDBMCmd share the mDBMan session: executeDBMCmd opens it on demand, and runVerify releases
 * it and clears it after every check. Space-exhausted errors from procedure calls are ignored.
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

import java.sql.Connection;
import java.sql.SQLException;

/**
 Garbage Collector test
 */

public class GarbageCollector extends TestCase 
{
    /**
     * Database error codes compared with getErrorCode(). prepare tolerates a duplicate name when
     * it creates the user; callTestWithoutParms and deleteTable tolerate space exhausted.
     */
    private static final int DBERR_DUPLICATE_NAME  = -6006;
    private static final int DBERR_SPACE_EXHAUSTED = -904;
        
	
	/**
	 * Login used by createDBProcedures and run. The create statement in prepare uses sUser as the
	 * password as well, so sPassword only works while it equals sUser.
	 */
	private static final String sUser     = "GarbColl";
	private static final String sPassword = "GarbColl";

	/**
	 * Sends one DBM command and returns its reply text. When mDBMan is null it first opens a
	 * session to host:port for the test database and logs on with USER_LOGON. Later calls reuse
	 * that session until runVerify releases it. Any failure, including at logon, is printed and
	 * rethrown as TestDatabaseException. The logon text in that exception is empty when the
	 * session was already open.
	 */
	public String executeDBMCmd(String pCmd)
	//
	// prepare DBManager
	// 
        throws TestDatabaseException {
        String logon="";
        String mHost="";
        String mName="";
		try {    
            mHost = getDatabase().getHost() ;
            mName = getDatabase().getName() ;
            int mPort = getDatabase().getPort();		
        
            if (mDBMan == null) {
            	String  mTmpName = mHost + ":" + mPort;
                DBM lDBMan = DBM.dbDBM(mTmpName , mName) ;
                logon    = "USER_LOGON " + "DBM" + "," + "DBM"; 
                lDBMan.cmd(logon);
                // The field is set only after logon succeeds, so a failed logon leaves mDBMan null
                // and the next call tries again.
                mDBMan = lDBMan;
		    }
            return mDBMan.cmd(pCmd);
        }
		catch(Exception e) {
			System.out.println ("Could not execute: "  + pCmd );
			System.out.println ("Exception: " +  e.getMessage() + "\n" + e.getClass());
			throw new TestDatabaseException(e," DBM command: " + pCmd + ", logon String: " + logon );		
		}                              
	}

	/**
	 * DBM session shared by executeDBMCmd and runVerify; null means no session is open.
	 */
	private DBM mDBMan  = null;
	
    public GarbageCollector() throws java.sql.SQLException, TestDatabaseException
    { 
    }
    

    /**
     * Framework hooks that return fixed values: no cleanup, no class ID, a zero timeout, reference
     * output off and SAP only.
     */
    public static void cleanUp() throws TestCaseException {
  }	  

	public static String getTestClassId() 
	// Returns the specific class ID of the test case.
	{
		return null;
	}
	public static long getTimeout() {
		return 0L;
	}
	
	public static boolean isReferenceEnabled() 
	{
		return false;
	}

	public static boolean isSAPOnly() {
		return true;
	}
	
	/**
	 * Connects as the framework's default user to recreate sUser and then registers the
	 * procedures. Any failure is passed to handleGlobalExceptions instead of being thrown.
	 */
	public static void prepare() throws TestCaseException 
	{
		java.sql.Connection 	lDefConnection;         
		TestStatement           lDefTstmt;              
		lDefConnection = null;
		lDefTstmt = null;
		
		try {    
			lDefConnection = getDatabase().connect(getUser(), getPassword());
			lDefTstmt = new TestStatement(null,lDefConnection);   
			// Exceptions are off for the drop, so a user that does not exist yet is not an error.
			lDefTstmt.enableExceptions(false);
			String sql= "drop user " + sUser;
			lDefTstmt.executeUpdate(sql);
				// Exceptions are back on so that a failed create reaches the catch and can be
				// filtered by its error code.
				lDefTstmt.enableExceptions(true);
			try {
				lDefTstmt.executeUpdate("Create user " +sUser + 
					" password " + sUser  + " dba not exclusive"
				);
			}                                   
			catch(DatabaseException e) {    
				// A duplicate name means the user already exists, so setup carries on. Any other
				// code is logged as a global message and rethrown.
				if (e.getErrorCode() != DBERR_DUPLICATE_NAME)    {
					addGlobalMessage("Init failure", 'E', "Creation of user : " + sUser +" not possible");
					throw (e);
				} 
			}
		   createDBProcedures();
		}
		catch (Exception e) {
			handleGlobalExceptions(e);      
		}
		finally {
			// Close errors are ignored, including the one caused by a null statement when connect
			// failed.
			try {
				lDefTstmt.close();
				lDefConnection.close();
			}
			catch(Exception e) {
			}
		}        	
	}
	/**
	 * Connects as sUser and runs the phases in order, each one closed by runVerify. The first
	 * exception stops the phases that remain and goes to handleExceptions.
	 */
	public void run() 
	{
	java.sql.Connection 	lConnection;         
	TestStatement           lTstmt;              
	lConnection = null;
	lTstmt = null;
	
		try {     
            lConnection = getDatabase().connect(sUser, sPassword);
			// Autocommit is off so that the COMMIT WORK and ROLLBACK WORK statements decide what
			// each phase keeps and what it discards.
			lConnection.setAutoCommit(false);
			lTstmt = new TestStatement(this,lConnection);    
			
			// The schema and registration calls are committed before the first rolled-back
			// creation, so the rollbacks that follow do not undo them.
			callTestWithoutParms(lTstmt,"GC_CREATE_SCHEMA");
			callTestWithoutParms(lTstmt,"GC_REGISTER");
			lTstmt.execute("COMMIT WORK");
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(1,0,0)");
			callTestWithoutParms(lTstmt,"GC_GET_COUNTERS");
			lTstmt.execute("ROLLBACK WORK");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_RELOBJ(1)");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_HIST( 1,  1,  0,  0,  0)");
			// runVerify catches its own exceptions, so a failed check does not stop the next
			// phase.
			runVerify();

			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(1,100,0)");
			callTestWithoutParms(lTstmt,"GC_GET_COUNTERS");
			lTstmt.execute("ROLLBACK WORK");
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(1,100,0)");
			lTstmt.execute("ROLLBACK WORK");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_RELOBJ(4)");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_HIST( 4,  4,  0,  0,  0)");
			runVerify();

			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(0,0,1)");
			callTestWithoutParms(lTstmt,"GC_GET_COUNTERS");
			lTstmt.execute("ROLLBACK WORK");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_RELOBJ(1)");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_HIST( 1,  1,  0,  0,  0)");
			runVerify();

			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(100,100,100)");
			callTestWithoutParms(lTstmt,"GC_GET_COUNTERS");
			lTstmt.execute("ROLLBACK WORK");
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(1,0,0)");
			lTstmt.execute("ROLLBACK WORK");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_RELOBJ(301)");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_HIST(301,301, 0,  0,  0)");
			runVerify();

			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(1,1000,0)");
			callTestWithoutParms(lTstmt,"GC_GET_COUNTERS");
			lTstmt.execute("ROLLBACK WORK");
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(1,0,0)");
			lTstmt.execute("ROLLBACK WORK");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_RELOBJ(3)");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_HIST( 3,  3,  0,  0,  0)");
			runVerify();

			// Ten creation calls run in one transaction and are then committed, whereas the
			// earlier creation phases are rolled back.
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(10,100,100)");
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(10,200,0)");
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(10,500,0)");
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(10,1000,0)");
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(10,2000,0)");
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(10,3000,0)");
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(10,5000,0)");
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(10,7000,0)");
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(10,8000,0)");
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(10,8000,0)");
			callTestWithoutParms(lTstmt,"GC_GET_COUNTERS");
			lTstmt.execute("COMMIT WORK");
			// A second creation call is committed on its own before the wait for history.
			callTestWithoutParms(lTstmt,"GC_CREATE_OBJECTS(1,1,0)");
			lTstmt.execute("COMMIT WORK");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_HIST( 0, 302, 0, 302, 0)");
			callTestWithoutParms(lTstmt,"GC_UPDATE_OBJECTS(1,0,0)");
			callTestWithoutParms(lTstmt,"GC_GET_COUNTERS");
			lTstmt.execute("COMMIT WORK");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_HIST( 0,  0,  0,  0,  1)");
			runVerify();

			callTestWithoutParms(lTstmt,"GC_UPDATE_OBJECTS(1,100,0)");
			callTestWithoutParms(lTstmt,"GC_GET_COUNTERS");
			lTstmt.execute("COMMIT WORK");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_HIST( 0,  0,  0,  0,  2)");
			runVerify();

			callTestWithoutParms(lTstmt,"GC_UPDATE_OBJECTS(0,0,1)");
			callTestWithoutParms(lTstmt,"GC_GET_COUNTERS");
			lTstmt.execute("COMMIT WORK");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_HIST( 0,  0,  0,  0,  1)");
			runVerify();

			// The lock, delete and subtransaction phases each commit their work before waiting.
			callTestWithoutParms(lTstmt,"GC_LOCK_OBJECTS(10,10)");
			callTestWithoutParms(lTstmt,"GC_GET_COUNTERS");
			lTstmt.execute("COMMIT WORK");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_HIST( 0,  0,  30,  0,  0)");
			runVerify();

			callTestWithoutParms(lTstmt,"GC_DELETE_OBJECTS(10,10)");
			callTestWithoutParms(lTstmt,"GC_GET_COUNTERS");
			lTstmt.execute("COMMIT WORK");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_HIST( 30, 0,  0,  0,  0)");
			runVerify();

			callTestWithoutParms(lTstmt,"GC_CHECK_SUBTRANS");
			lTstmt.execute("COMMIT WORK");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_RELOBJ(2)");
			callTestWithoutParms(lTstmt,"GC_WAIT_FOR_HIST( 2,  3,  0,  0,  0)");
			runVerify();

		}
		catch (Exception e) {
			handleExceptions(e);	
		}
		finally {
			try {
				lTstmt.close();
				lConnection.close();
			}
			catch(Exception e) {
			}
		}        	
	}
	
    /**
     * Checks the database through DBM. A kernel of 7.7.0 or later uses db_connect, then create
     * index restart and check data. Older kernels use util_connect and verify. The matching
     * release command runs in a finally block, so it is sent even when the check fails. Errors are
     * reported to handleExceptions and are not thrown.
     */
    public void runVerify()
    {
        try {
            if (TestDriver.compareRelease(((TestDatabaseSap) getDatabase()).getKernelVersion(),">=","7.7.0")) {
                executeDBMCmd("db_connect"); 
                try {
                    executeDBMCmd("db_execute create index restart");
                    executeDBMCmd("db_execute check data"); 
                } finally {
                    executeDBMCmd("db_release");
                }
            } else {
                executeDBMCmd("util_connect"); 
                try {
                    executeDBMCmd("util_execute verify"); 
                } finally {
                    executeDBMCmd("util_release");
                }
            }
        }
		catch (Exception e) {
			handleExceptions(e);
		}
        finally {
            try {
                // Closes the DBM session even when the release command above failed.
                if (mDBMan != null) {
                    mDBMan.release();
                }
            }
            catch (Exception e) {
                handleExceptions(e);
            }
            // The field is cleared even if release throws, so the next executeDBMCmd opens and
            // logs on to a new session.
            mDBMan = null;  
        }
	}

    /**
     * Builds the statement by prefixing CALL, so "GC_GET_COUNTERS" becomes "CALL GC_GET_COUNTERS".
     * An SQLException with the space-exhausted code is swallowed and any other is wrapped in
     * TestCaseException. Exceptions that are not SQLException propagate unchanged.
     */
    private static void callTestWithoutParms(TestStatement Statement, String ProcedureName) 
    throws TestCaseException
    {
        String            CallString         = "";     
        CallString = "CALL " + ProcedureName;
	try {
            Statement.execute(CallString);
        }
		catch (SQLException e) {
            if (DBERR_SPACE_EXHAUSTED != e.getErrorCode() ) { // space exhausted is tolerated
			    throw new  TestCaseException ("Error in call of <" + CallString + "> : " + e.getMessage());
            }
		}        
	}

    /**
     * Same pattern as callTestWithoutParms, but the statement is "delete " followed by the table
     * name.
     */
    private static void deleteTable(TestStatement Statement, String TableName) 
    throws TestCaseException
    {
        String            CallString         = "";     
        CallString = "delete " + TableName;
	try {
            Statement.execute(CallString);
        }
		catch (SQLException e) {
            if (DBERR_SPACE_EXHAUSTED != e.getErrorCode() ) { // space exhausted is tolerated
			    throw new  TestCaseException ("Error in call of <" + CallString + "> : " + e.getMessage());
            }
		}        
	}


    /**
     * Drops the package with exceptions off, so a missing package is no error. It then creates the
     * package from a FILE identifier in INPROC mode and commits. Any exception is wrapped together
     * with the statement text that was last built.
     */
    public static void createPackageWithFile(TestStatement Statement, 
                                             String        PackageName, 
                                             String        PackageIdentifier) 
    throws TestCaseException
    {
        String            CallString         = "";     
        String            CreationMode       = "INPROC"; 
	
	    try {
		    Statement.enableExceptions(false);
            CallString = "DROP PACKAGE " + PackageName;
            Statement.execute(CallString);
		    Statement.enableExceptions(true);
            CallString = "CREATE PACKAGE " + PackageName  + " FILE '" + PackageIdentifier + "' " + CreationMode;
            Statement.execute(CallString);
		    Statement.execute("COMMIT");
        }
		catch (Exception e) {
			throw new  TestCaseException ("Error in call of <" + CallString + "> : " + e.getLocalizedMessage());
		}        
	}

    /**
     * Same as createPackageWithFile, except that the package is created with AS and the identifier
     * instead of FILE.
     */
    private static void createPackage(TestStatement Statement, String PackageName, String PackageIdentifier) 
    throws TestCaseException
    {
        String            CallString         = "";     
	
	try {
		    Statement.enableExceptions(false);
            CallString = "DROP PACKAGE " + PackageName;
            Statement.execute(CallString);
		    Statement.enableExceptions(true);
            CallString = "CREATE PACKAGE " + PackageName  + " AS '" + PackageIdentifier + "' " + " INPROC";
            Statement.execute(CallString);
		    Statement.execute("COMMIT");
        }
		catch (Exception e) {
			throw new  TestCaseException ("Error in call of <" + CallString + "> : " + e.getMessage());
		}
	}

    /**
     * Creates one procedure in the given package. It does not commit; createDBProcedures commits
     * after all of them are created.
     */
    private static void createProc(TestStatement Statement, String ProcedureName, String PackageName) 
    throws TestCaseException
    {
        String            CallString         = "";     
	
	try {
	        CallString = "CREATE DBPROC " + ProcedureName + " IN " + PackageName + " EXECUTE INPROC";
            Statement.execute(CallString);
        }
		catch (Exception e) {
			throw new  TestCaseException ("Error in call of <" + CallString + "> : " + e.getMessage());
		}
	}

	/**
	 * Connects as sUser, which prepare has just created, and creates the package and ten
	 * procedures on that connection. Kernels of 7.4.4 or later use the file-based package; older
	 * kernels use the AS identifier. On failure it adds a global message with the SQL text and
	 * throws a TestCaseException that does not carry the cause.
	 */
	private static void createDBProcedures() throws TestCaseException
// create DBProcedures
    {
        Connection 	      lCon= null;         
        TestStatement         lstmt = null;
        String                pkg;
        pkg= "GC_PACKAGE";     
        
	    try {
            lCon = getDatabase().connect(sUser, sPassword);
	        lstmt = new TestStatement( null, lCon);    
    	    if (  TestDriver.compareRelease(((TestDatabaseSap) getDatabase()).getKernelVersion(), 
	                                                 ">=", "7.4.4" )) {
	            createPackageWithFile(lstmt, pkg, "garbagecollector");
	        } else {
    		    createPackage (lstmt, pkg, "liveCache.GarbageCollector.v1.0");
    	    }
	        createProc(lstmt, "GC_CREATE_OBJECTS", pkg);
	        createProc(lstmt, "GC_GET_COUNTERS",   pkg);
	        createProc(lstmt, "GC_WAIT_FOR_RELOBJ",pkg);
	        createProc(lstmt, "GC_UPDATE_OBJECTS", pkg);
	        createProc(lstmt, "GC_CREATE_SCHEMA",  pkg);
	        createProc(lstmt, "GC_REGISTER",       pkg);
	        createProc(lstmt, "GC_WAIT_FOR_HIST",  pkg);
	        createProc(lstmt, "GC_DELETE_OBJECTS", pkg);
	        createProc(lstmt, "GC_LOCK_OBJECTS",   pkg);
	        createProc(lstmt, "GC_CHECK_SUBTRANS", pkg);
		    // A single commit makes all ten procedure definitions permanent together.
		    lCon.commit();
	    }
		catch (Exception sqle) {
			addGlobalMessage("DPProc registration", 'E', "SQL Error while registering DBProcedures: " + sqle.getMessage());
			throw new TestCaseException("GarbageCollector.createDBProcedures() failed");
	    
    	}
	    finally {
    		try {
				lstmt.close();
				lCon.close();
			}
			catch(Exception e) {
			}
	    }
    } // end of createDBProcedures
	 
  
}
