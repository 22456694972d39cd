/*
 * Sets up a shared liveCache heap-test environment for subclasses and tears it down again. prepare
 * first logs in as the DBA user to recreate the UHEAP user and reads the heap parameters. It then
 * uses a UHEAP connection to create the packages, the procedures and the testteam schema, and
 * finally opens three UHEAP connections, each with its own statement. The static connection and
 * statement arrays are shared: subclasses reach them through getConnection, which works only after
 * prepare has succeeded. cleanUp drops the schema through the first statement and closes
 * everything.
 */
package com.sap.sapdb.lctest;

import com.sap.dbtech.jdbc.exceptions.DatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Test case for the liveCache heap.
 */
public class HeapTest extends TestCase implements LiveCacheConstants {	
	
	/** User running our test. */
	protected static final String sUser = "UHEAP" ;	
	/** User password. */
	protected static final String sPassword = "UHEAP" ;
	/** Connection array for multi connections from the same user. */
	protected static Connection[] mConnections ;
	
	/**	
	Statement array for multi connection scenarios, and one 
	statement per connection.
	*/	
	protected static TestStatement[] mStatements ;
	
	/**
	  HeapLimit as specified in the param file.
	 */
	protected static int m_heapLimit;
	
	/**
	  Per-task-heaplimit as specified in the param file.
	 */
	protected static int m_heapSizePerTask;
	
	
	/** Number of connections. */
	protected final static int mNumberOfConnections = 3 ;
	/** User 1 for test. */
	protected final static int USER1 = 1 ;
	/** User 2 for test. */
	protected final static int USER2 = 2 ;
	/** User 3 for test. */
	protected final static int USER3 = 3 ;

   /**
    * Does no work, because all setup is done by the static prepare method; instances depend on the
    * static fields it fills.
    */
   public HeapTest() throws TestDatabaseException , SQLException {
    } 

	/**
	    Prepares the given test. 
	    
	    Recreates the test user, registers the database procedures 
	    and opens the test connections. 
	*/
	public static void prepare()
		throws TestCaseException {
		Connection lDefConnection = null ;
		TestStatement lDefTstmt  = null ;
		try {
			TestCase.setInfoMessageFilter(false) ;
			try{
				lDefConnection = getDatabase().connect(getDatabase().getDBAUser(), getDatabase().getDBAPassword()) ;
			} catch (Exception exc) {
				// Records which DBA user failed before rethrowing, so the outer catch still turns
				// the failure into a TestCaseException.
				addGlobalMessage("Login failure", 'E', 
					new StringBuffer().append("DBAUser: ")
				        .append(getDatabase().getDBAUser()).toString()) ;
				throw exc ;
			}
		
			lDefTstmt = new TestStatement(null, lDefConnection) ; 
			// Exceptions are switched off for the setup statements and the user drop, so a missing
			// UHEAP user does not stop prepare. They are switched back on before the create so its
			// error code can be checked below.
			lDefTstmt.enableExceptions(false) ;
			try{
				// The kernel version comes from the SAP-specific database object; a failure to
				// read it is rewrapped with a message that names the cause.
				if(((TestDatabaseSap)TestCase.getDatabase()).getKernelVersion().startsWith("7.2")){
					lDefTstmt.executeUpdate("enable write transaction");
				}
			} catch(TestDatabaseException e) {
				throw new TestDatabaseException(e, "Could not retrieve kernel version");
			}
			lDefTstmt.executeUpdate("enable write transaction") ;
			lDefTstmt.executeUpdate("drop user UHEAP");
			lDefTstmt.enableExceptions(true);
				
			try{
				lDefTstmt.executeUpdate("Create user UHEAP password UHEAP dba not exclusive");
			} catch (DatabaseException de) {
				// -6006: user already exists
				if (de.getErrorCode() != -6006) {
					// Any error other than the one tolerated above is logged and aborts prepare;
					// the tolerated code lets an existing UHEAP user be reused.
					addGlobalMessage("Init failure", 'E', "Creation of user : UHEAP not possible");
					throw de;
				} 
			}
		
			// The order matters: createDBProcedures registers SET_CURRENT_SCHEMA and creates the
			// testteam schema, and createConnections calls that procedure on every new connection.
			readParameters() ;
			
			createDBProcedures() ;
			// createConnections reports failure by returning false instead of throwing, so the
			// failure is turned into an exception here.
			if(!createConnections()) {
				throw new TestCaseException("HeapTest.createConnections() failed") ;
			}
			
		}  catch (Exception e) {
			// A TestCaseException is passed on unchanged; any other exception becomes a
			// TestCaseException built from its toString text.
			throw (e instanceof TestCaseException) ? (TestCaseException) e : new TestCaseException(e.toString());
		} finally {
			// The DBA connection is used only for setup and is closed on every path; errors while
			// closing are ignored.
			try {
				lDefTstmt.close() ;
				lDefConnection.close() ;
			} catch (Exception e) {}
		}
	}

	/**
	 * Empty here; subclasses override run with the actual test.
	 */
	public void run()  {
                     
	}

	/**
	 * A failed schema drop is remembered and thrown only after the loop has tried to close every
	 * statement and connection. A failure while closing is thrown at once and takes precedence
	 * over the drop error.
	 */
	public static void cleanUp() throws TestCaseException	{
	
		// Nothing is released if createConnections never allocated the arrays; entries left null
		// by a failed createConnections are skipped below.
		if(mStatements != null && mConnections != null){
			TestCaseException lDropError = null ;
			try{
				if(mStatements[0] != null){
					mStatements[0].execute("CALL DROP_CURRENT_SCHEMA(\'testteam\')");
				}
			} catch (Exception e) {
				addGlobalMessage("cleanup", 'E', 
					new StringBuffer().append("Error while dropping schema: ")
					.append(e.getMessage()).toString()) ;
				lDropError = new TestCaseException(
					new StringBuffer().append("Error while dropping schema: ")
					.append(e.getMessage()).toString());
			}
			
			try{
				for(int Idx = 0; Idx< mNumberOfConnections; Idx++){
					if(mStatements[Idx] != null){
						mStatements[Idx].close();
					}
					if(mConnections[Idx] != null){
						// Each connection runs with autocommit off, so this commit makes pending
						// work final before closing, including the schema drop on connection 0.
						mConnections[Idx].commit();
						mConnections[Idx].close();
					}
				}
			} catch (Exception e) {
				addGlobalMessage("cleanup", 'E', 
					new StringBuffer().append("Error during connection closure: ")
					.append(e.getMessage()).toString()) ;
				throw new TestCaseException(
					new StringBuffer().append("Error during connection closure: ")
					.append(e.getMessage()).toString());
			}
			if(lDropError != null){
				throw lDropError ;
			}
		}
	}
	
	/**	
	Read the parameter from the ini-file into member variables
	*/   	
	private static void readParameters() throws TestCaseException
	{
		// default OmsHeaplimit parameter is 0.
		m_heapLimit = getParameterInt("OMS_HEAP_LIMIT", 0);
		
		// TASK_HEAP_SIZE falls back to 300000 when it is not set; HeapTest1 passes this value to
		// HEAP_ALLOC3.
		m_heapSizePerTask = getParameterInt("TASK_HEAP_SIZE", 300000);
	}

	
	/**
	Creates the database connections.
	*/
	private static boolean createConnections( ) {
		// lOK becomes true only if the loop finishes for all three connections; an exception
		// leaves later array slots null.
		boolean lOK = false ;
		
		try {
		
			// The arrays are created anew on each call and replace any connections from an earlier
			// prepare.
			mConnections = new Connection[mNumberOfConnections] ;
			mStatements = new TestStatement[mNumberOfConnections] ;
			for(int Idx = 0 ; Idx < mNumberOfConnections ; Idx++) {
				mConnections[Idx] = getDatabase().connect(sUser, sPassword) ;
				// Autocommit is off, so work on these connections becomes final only through
				// explicit commits like the one below and the one in cleanUp.
				mConnections[Idx].setAutoCommit(false);
				mStatements[Idx] = new TestStatement(null, mConnections[Idx]);
				// Every connection selects the testteam schema that createDBProcedures has just
				// created.
				mStatements[Idx].execute("CALL SET_CURRENT_SCHEMA(\'testteam\')") ;
				mConnections[Idx].commit() ;
			}
			lOK = true ;
		} catch(Exception e) {
			// Log if exception occur and continue.
			addGlobalMessage("createConnections", 'E', 
				new StringBuffer().append("Error during connection creation: ")
				.append(e.getMessage()).toString()) ;
		}
		
		return lOK ;
	}

	/** Create LiveCache procedures and register the classes necessary for the test.
	 * 
	 * @throws TestCaseException
	 */
	private static void createDBProcedures() throws TestCaseException {
		Connection con = null ;
		TestStatement stmt = null ;
		
		try {
			// Connects as the test user rather than the DBA, and closes this connection in finally
			// once registration is done.
			con = getDatabase().connect(sUser, sPassword) ;
			stmt = new TestStatement(null, con) ;
				
			// The same execution mode is passed to every DBProcedure.create call below.
			int ExecMode = 1 ;
			
            try{
	            // From kernel release 7.4.4 on, packages are created with createPackageWithFile
	            // and a short name; older kernels get a qualified name through createPackage.
	            if (TestDriver.compareRelease(((TestDatabaseSap)TestCase.getDatabase()).getKernelVersion(), ">=", "7.4.4")){
	            	DBProcedure.createPackageWithFile(stmt, "ttlcbasics", "ttlcbasics");
					DBProcedure.createPackageWithFile(stmt, "consistent", "consistent");
					DBProcedure.createPackageWithFile(stmt, "LVCTIMEOUTTEST", "lctest");
	            } else {
	            	DBProcedure.createPackage(stmt,"ttlcbasics", "liveCache.ttlcbasics.TT") ;
	    			DBProcedure.createPackage(stmt,"consistent", "liveCache.consistent.TEST") ;
	    			DBProcedure.createPackage(stmt,"LVCTIMEOUTTEST", "liveCache.lctest.TEST") ;
	            }
        	} catch(TestDatabaseException e) {
        		throw new TestDatabaseException(e, "Could not retrieve kernel version for creation of packages ");
        	}
			
			
			// -------------- Create the necessary database procedures
			DBProcedure.create(stmt, "HEAP_ALLOC1", "ttlcbasics", ExecMode) ;			
			// HEAP_ALLOC3 is the procedure that HeapTest1 calls with the per-task heap size.
			DBProcedure.create(stmt, "HEAP_ALLOC2", "ttlcbasics", ExecMode) ;			
			DBProcedure.create(stmt, "HEAP_ALLOC3", "ttlcbasics", ExecMode) ;			
			
         		// create and delete schema/user
			DBProcedure.create(stmt, "CREATE_CURRENT_SCHEMA", "consistent", ExecMode) ;
			// SET_CURRENT_SCHEMA is used by createConnections and DROP_CURRENT_SCHEMA by cleanUp.
			DBProcedure.create(stmt, "SET_CURRENT_SCHEMA", "consistent", ExecMode) ;
			DBProcedure.create(stmt, "DROP_CURRENT_SCHEMA", "consistent", ExecMode) ;
			DBProcedure.create(stmt, "CLASS_REGISTER", "consistent", ExecMode) ;
			
			// The drop runs with exceptions off, so it cannot stop setup when no testteam schema
			// exists yet; the create after it runs with exceptions on again.
			stmt.enableExceptions(false) ;
			stmt.execute("CALL DROP_CURRENT_SCHEMA(\'testteam\')") ;
			stmt.enableExceptions(true)  ;		
			stmt.execute("CALL CREATE_CURRENT_SCHEMA(\'testteam\')") ; 
			
			stmt.execute("CALL CLASS_REGISTER") ;
			
			// Delete all objects
			stmt.enableExceptions(false) ;
			// Runs with exceptions off, so an error from this call does not abort the setup.
			stmt.execute("CALL DELETE_ALL_OBJECTS(0)") ;
			stmt.enableExceptions(true) ;
			
			// The commit ends the transaction that holds the schema creation and the class
			// registration, before the three test connections are opened.
			con.commit() ;
			} catch(Exception e) {
				addGlobalMessage("DPProc registration", 'E', 
						new StringBuffer().append("SQL Error while registering DBProcedures: ")
					.append(e.getMessage()).toString()) ;
				
				// The cause appears only in the global message above; the thrown exception carries
				// fixed text.
				throw new TestCaseException("PrimaryTest.createDBProcedures() failed") ;			
			} finally {
				try {
					stmt.close() ;
					con.close() ;
				} catch (Exception ignored) {
				} 
			}
	}
	
	/**
    Returns the connection to the specified UserId. */
	protected Connection getConnection(int UserId) throws TestCaseException {
		
		// UserId is 1-based and valid from 1 to 3, so USER2 maps to mConnections[1]; 0 or 4
		// throws.
		if(UserId < USER1 || UserId > mNumberOfConnections) {
			throw new TestCaseException(new StringBuffer().append(" UserId ")
        	.append(UserId)
			.append(" is out of range[1,")
			.append(mNumberOfConnections)
			.append("]")
			.toString()) ;
		}
		
		return mConnections[UserId-1] ; 	
	}
 }
