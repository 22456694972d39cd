/*
 * Registers a database procedure once per test class and then calls it from each run. prepare()
 * reads MaximumRuntime and prints a start message. It then creates the "ttlcbasics" package and
 * the CREATE_LOCK_DROP procedure over a connection of its own. run() opens a fresh connection,
 * executes one fixed CALL, records any exception as an error message instead of throwing, and
 * closes everything. getTimeout() derives its value from the static runtime that prepare() sets.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;

public class TTLCBasicsCaller extends TestCase {
    
    /**
     * Runtime in minutes. readParameters() overwrites it, and getTimeout() converts it to
     * milliseconds.
     */
    private static int     mMaximumRuntime        =  10; //default is 10min
    private Connection     mConnection = null;
    private TestStatement mStatement = null;
    
    private static final String sVersion = "1.0";
    
    /**
     * Constructor TTLCBasicsCaller
     * @throws TestDatabaseException
     * @throws SQLException
     */
    public TTLCBasicsCaller() throws TestDatabaseException, SQLException {
        
    }
    
    private static void createDBProcedures() throws TestCaseException
    {
        Connection con = null;
        TestStatement stmt = null;        
        int ExecMode = 1;
        
        try
        {
            // This connection exists only for the registration and is closed in the finally block,
            // apart from the connection run() uses.
            con =    getDatabase().connect(getDatabase().getUser(),
            getDatabase().getPassword());
            stmt = new TestStatement(null,con);
            
            // create the package
            DBProcedure.createPackageWithFile(stmt,
                    "ttlcbasics",
                    "ttlcbasics");

            DBProcedure.create(stmt, 
                    "CREATE_LOCK_DROP", 
                    "ttlcbasics", ExecMode);
        }
        catch (Exception e)
        {
            // Any failure is logged globally and rethrown, which aborts prepare(). Errors while
            // closing are ignored.
            addGlobalMessage("DPProc registration", 'E', "SQL Error while registering DBProcedures: "+e.getMessage() );
            throw new TestCaseException(getTestClassId()+".createDBProcedures() failed");
        } 
        finally
        {
            try
            {
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    con.close();
            }
            catch (Exception e)
            {
            }
        }
    }
    
    /**
     * @see com.sap.sapdb.testframe.testcase.TestCase#cleanUp()
     */ 
    public static void cleanUp() throws TestCaseException {
        
        System.out.println("End of test.");
        
    }
    
    /**
     * This method is called to get the timeout of this testcase
     *
     * @return  0 if test will run endless
     *        > 0 if test will stopped after this timeout
     */
    public static long getTimeout() {
        
        // The result adds five minutes to the configured runtime. The default of 10 gives 60000 *
        // 15 = 900000 ms.
        if ( mMaximumRuntime == -1 ) {
            return 0;
        }
        else {
            return ( 60000 * ( mMaximumRuntime + 5 ) );
        }
    }
    
    public static void prepare() throws TestCaseException 
    {
        // Parameters are read before anything touches the database, so a negative MaximumRuntime
        // fails before the procedures are created.
        readParameters();
        printParameters();
        createDBProcedures();
    }
    
    
    /**
     * Writes the text to stdout and also adds it to the global protocol as an info message.
     */
    protected static void printInfo(String pComponent, String pInfoText) {
        System.out.println(pComponent + " --> " + pInfoText);
        addGlobalMessage(pComponent, 'I', pInfoText );
    }
    
    
    /**
     * Method printParameters
     * @throws TestCaseException
     */
    private static void printParameters() throws TestCaseException {
		
        printInfo( getTestClassId(), "Starting " + getTestClassId() + " version: " + sVersion );
        
    }
    
	/**
	 * Method readParameters
	 * @throws TestCaseException
	 */
	private static void readParameters() throws TestCaseException {
		
		// determine how long the test may run at most
		mMaximumRuntime = getParameterInt( "MaximumRuntime", 10);
		
		// Zero is accepted, which makes getTimeout() return five minutes.
		if ( mMaximumRuntime < 0 ) {
			throw new TestCaseException( "Wrong parameter value for parameter: MaximumRuntime" );
		}
		
	}
	
	/**
	 * Method run
	 */
	public void run() {
		
		try {
		    
		    System.out.println("Run test ...");
			
		    mConnection = getDatabase().connect(getUser(), getPassword());
	        mStatement = new TestStatement(this, mConnection);
	        // The procedure is called with the fixed arguments 'testteam' and 3.
	        mStatement.execute( "CALL CREATE_LOCK_DROP('testteam', 3)" );
			
		} catch ( Exception e ) {
			// Exceptions do not leave run(). They appear only as a global error message and a
			// stack trace on stderr.
			addGlobalMessage( getTestClassId(), 'E', e.getMessage() );
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
		} finally {
			try {
				if (mStatement != null)
					mStatement.close();
				if (mConnection != null)
					mConnection.close();
			}
			catch (Exception e) {
			}
			// The fields are cleared even if closing failed, so the next run() starts without
			// stale handles.
			mStatement = null;
			mConnection = null;
		}
		
	}
	

}
