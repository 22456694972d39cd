/*
 * Installs a package of database procedures under a dedicated SQLCPP user and then calls them.
 * prepare connects as the default user, computes LC_VERSION from the kernel version, recreates the
 * SQLCPP user, and registers the package and its procedures through createDBProcedures. run may
 * restart the database with "db_online -t" through DBM commands, calls each procedure through
 * callTestWithoutParms, and runs a two-connection sequence on LCSQLCPP_PARSEAGAIN before
 * restarting the database. LC_VERSION is shared static state, so prepare must run before run, or
 * it stays 0 and the restart with -t is skipped. The DBM session in mDBMan is opened lazily by
 * executeDBMCmd and released at the end of run.
 */
package com.sap.sapdb.oltptest.sqlclass;

import com.sap.dbtech.jdbc.exceptions.DatabaseException;
import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;

public class SqlCppTest extends TestCase {

    /**
     * These are compared with SQLException.getErrorCode() to decide whether a failed statement is
     * retried, ignored, or turned into a TestCaseException.
     */
    private static final int 
      DBERR_DUPLICATE_NAME =  -6006,
	  DBERR_SPACE_EXHAUSTED =  -904,
      DBERR_DB_FULL =  -900,
	  DBERR_NO_MORE_MEMORY =  -915,
      DBERR_TRIGGER_FAILED =  -9406;
    
  private static final String sUser     = "SQLCPP";
  private static final String sPassword = "SQLCPP";

  
  /**
   * This flag is always true, so every Trace message is also printed to the console.
   */
  private static final boolean m_consoleMsg= true;
  
  /**
   * prepare fills this from the kernel version string, for example "7.4.4" becomes 744. run
   * switches to the test-mode restart only when the value is above 743.
   */
  private static int LC_VERSION              = 0;
  
  /**
   * Created on the first executeDBMCmd call and reused after that. run's finally block releases it
   * and resets it to null.
   */
  private DBM mDBMan = null;
  
  /**
   * Runs one DBM command and returns its reply, first connecting to "host:port" and the database
   * name and logging on if no session exists yet. Any failure is printed and wrapped in a
   * TestDatabaseException.
   */
  public String executeDBMCmd(String pCmd)
    throws TestDatabaseException
  {
    String logon = "";
    String mHost  = "";
    String mName  = "";
    
    try {
      mHost  = getDatabase().getHost();
      mName  = getDatabase().getName();
      int mPort = getDatabase().getPort();

      if (mDBMan==null) {
        DBM lDBMan = DBM.dbDBM( mHost + ":" + mPort, mName );
      
        logon = "USER_LOGON " + getDatabase().getDBMUser() 
                      + "," + getDatabase().getDBMPassword();
        lDBMan.cmd(logon);
        // The session is stored only after the logon succeeds. If the logon fails, the next call
        // tries to connect again.
        mDBMan = lDBMan;
      }            
      return mDBMan.cmd(pCmd);
    }
    catch (Exception e) {
      System.out.println("Could not execute: " + pCmd);
      System.out.println("Exception: "+ e.getMessage() + "\n" + e.getClass());
      // the password part of the logon string is masked
      throw new TestDatabaseException(e, 
        " DBM command: " + pCmd + ", logon String: " + logon.replaceFirst(",.*", ",***"));
    }
  }

  /**
   * print a Message depending on the value of consoleMsg and add it as global message
   * @param consoleMsg true if message should printed on the console
   * @param Msg the text of the message
   */
  private static void Trace( boolean consoleMsg, String Msg ) {
    if (consoleMsg) System.out.println( Msg );
    
    // The message is always recorded as an informational global message, whatever the console flag
    // is.
    addGlobalMessage( "", 'I', Msg );
  }
  
  /**
   * Execute the call of a stored procedure without parameters
   * @param Statement the Statement which is used to perform the call
   * @param ProcedureName the name of the stored procedure
   * @throws TestCaseException if the call goes wrong
   */
  private static void callTestWithoutParms( TestStatement Statement, 
                                 String ProcedureName  ) throws TestCaseException {
    // Variable declarations
    String CallString = "";
    // The loop repeats the CALL with no limit and no delay while the error code is -915 or -9406.
    // It ends without error on success or on -904/-900, and any other code throws.
    boolean retryCall = true;
    // memory and trigger errors lead to a retry, space and db full errors are ignored
    while (retryCall ) {
        try {
           CallString = "CALL " + ProcedureName;          
           Statement.execute( CallString );
           
           retryCall = false;
        } catch (SQLException e) {
           if (DBERR_NO_MORE_MEMORY == e.getErrorCode() ||
               DBERR_TRIGGER_FAILED == e.getErrorCode()) {
               retryCall = true;
           } else {
               retryCall = false;
               if (DBERR_SPACE_EXHAUSTED == e.getErrorCode() || 
                   DBERR_DB_FULL == e.getErrorCode() ) {
               } else {
                throw new TestCaseException(
                    "Error in call of <" + CallString + "> : " + e.getMessage());
               }
           }    
        }
    }
  }

  /**
   * Delete all entries in a table
   * @param Statement the Statement which is used to perform the delete
   * @param TableName the name of the table from which to delete
   * @throws TestCaseException if the call goes wrong
   */
  private static void deleteTable( TestStatement Statement, String TableName )
             throws TestCaseException {
    // Variable declarations
    String CallString = "";
    try {
       CallString = "delete " + TableName;
    
        Statement.execute( CallString );
    } catch (SQLException e) {
        // Only -904 is tolerated here. A -900 error throws, unlike in callTestWithoutParms.
        if (DBERR_SPACE_EXHAUSTED != e.getErrorCode()) {       
            throw new TestCaseException(
                    "Error in call of <" + CallString + "> : " + e.getMessage());
        }
    }        
  }

  /**
   * Create a package with a passed name
   * @param Statement the Statement to execute the DDL 
   * @param PackageName the name of the Package
   * @param PackageIdentifier the Identifier of the Package which describes procedures in
   *                          the package
   * @throws TestCaseException if the call goes wrong
   */
   public static void createPackageWithFile(TestStatement Statement, String PackageName,
                              String PackageIdentifier)
     throws TestCaseException {
    // declaration of local variables
    String CallString = "";
    final String CreationMode = "INPROC";
      
    try {
      // Exceptions are turned off so that dropping a package that does not exist does not abort
      // the method. They are turned on again before CREATE, so a creation failure reaches the
      // catch.
      Statement.enableExceptions(false);
      CallString = "DROP PACKAGE " + PackageName;
      Statement.execute( CallString);
      
      Statement.enableExceptions(true);
      // For example: CREATE PACKAGE SQLCPP_PACKAGE FILE 'lcsqlcpp' INPROC, followed by a COMMIT.
      CallString = "CREATE PACKAGE " + PackageName + " FILE '" +
                PackageIdentifier + "' " + CreationMode;
      Statement.execute( CallString);
      Statement.execute( "COMMIT");
    } catch ( Exception e ) {
      throw new TestCaseException("Error in call of <" + CallString + "> : " +e.getLocalizedMessage() );     }
  }

  private static void createPackage(TestStatement Statement, String PackageName,
                              String PackageIdentifier)
     throws TestCaseException {
    // declaration of local variables
    String CallString = "";
    
    try {
      Statement.enableExceptions(false);
      CallString = "DROP PACKAGE " + PackageName;
      Statement.execute( CallString);
      
      Statement.enableExceptions(true);
      // Same drop-then-create order, but the package is named with the AS form and an identifier
      // string instead of FILE.
      CallString = "CREATE PACKAGE " + PackageName + " AS '" +
                PackageIdentifier + "' " + " INPROC";
      Statement.execute( CallString);
      Statement.execute( "COMMIT");

    } catch ( Exception e ) {
      throw new TestCaseException("Error in call of <" + CallString + "> : " +e.getMessage() );
    }
  }

  /**
   * Create a stored Procedure
   * @param Statement the Statement to execute the DDL 
   * @param ProcedureName the name of the Procedure
   * @param PackageName the Identifier of the Package the Procedure belongs to 
   * @throws TestCaseException if the call goes wrong
   */
   private static void createProc( TestStatement Statement, String ProcedureName,
                              String PackageName)
     throws TestCaseException {
    // declaration of local variables
    String CallString = "";
      
    try {
      // For example: CREATE DBPROC LCSQLCPP_TEST1 IN SQLCPP_PACKAGE EXECUTE INPROC. No commit is
      // issued here; createDBProcedures commits after the last procedure.
      CallString = "CREATE DBPROC " + ProcedureName + " IN " +
                PackageName + " EXECUTE INPROC";
      Statement.execute( CallString);
    } catch ( Exception e ) {
      throw new TestCaseException("Error in call of <" + CallString + "> : " +e.getMessage() );      
    }
  }


  private static void createDBProcedures() throws TestCaseException {
    Connection con    = null;
    TestStatement stmt     = null;
    
    final String pkg  = "SQLCPP_PACKAGE";
    
    try {
      // Registration runs while connected as the SQLCPP user that prepare has just created.
      con = TestCase.getDatabase().connect(sUser,sPassword);
      stmt = new TestStatement(null,con);
      /*+ Register DBProcedures  +*/
      if ( TestDriver.compareRelease( ((TestDatabaseSap) TestCase.getDatabase()).getKernelVersion(),
                                      ">=", "7.4.4") ) {
          // Kernels at 7.4.4 or later use the FILE form with "lcsqlcpp". Older kernels use the AS
          // form with a different identifier.
          createPackageWithFile(stmt, pkg, "lcsqlcpp");     
      } else {
          createPackage(stmt, pkg, "liveCache.lcsqlcpp.v1.0");     			
      }
      createProc(stmt,"LCSQLCPP_TEST1", pkg);
      createProc(stmt,"LCSQLCPP_TEST2", pkg);
      createProc(stmt,"LCSQLCPP_TEST3", pkg);
      createProc(stmt,"LCSQLCPP_TEST4", pkg);

      createProc(stmt,"LCSQLCPP_FILL_DB", pkg);

      createProc(stmt,"LCSQLCPP_PARSEAGAIN_PREP", pkg);
      createProc(stmt,"LCSQLCPP_PARSEAGAIN_EXEC", pkg);

      con.commit(); 
      
      /*- Register DBProcedures -*/          
    } catch (Exception e) {
      TestCase.addGlobalMessage( "DPProc registration", 'E', 
               "SQL Error while registering DBProcedures: " + e.getMessage());
      // The SQL error text goes only into the global message. The thrown exception carries a
      // generic text.
      throw new TestCaseException("SqlCppTest.createDBProcedures() failed");
    } finally {
      try { stmt.close();  con.close(); } catch (Exception e) { }
    }
  }  


  
  public SqlCppTest() throws SQLException, TestDatabaseException {
    super();
  }

  public static void cleanUp() throws TestCaseException {
 }

  public static String getTestClassId() {
      return null;
  }
  
  public static long getTimeout() {
    return 0;
  }

  public static boolean isReferenceEnabled() {
    return false;
  }

  public static boolean isSAPOnly() {
    return true;
  }

  public static void prepare() throws TestCaseException {
    Connection    lDefConnection = null;
    TestStatement lDefTstmt      = null;
    
    try {
      lDefConnection = TestCase.getDatabase().connect( getUser(), getPassword());
      // LC_VERSION is set here, before the user and procedures are created, and is read later by
      // run.
      LC_VERSION=xgetVersionString();

      lDefTstmt  = new TestStatement(null, lDefConnection);      
      // Exceptions are off so that dropping a user that does not exist is ignored.
      lDefTstmt.enableExceptions(false);
      lDefTstmt.executeUpdate( "drop user " + sUser);
      lDefTstmt.enableExceptions(true);
      try {
          // A duplicate-name error (-6006) is tolerated, for example when the drop did not remove
          // the user. Any other code is recorded as a global error and rethrown to the outer
          // catch.
          lDefTstmt.executeUpdate( "Create user " + sUser +" password "+ sPassword+" dba" + " not exclusive");
      } catch (DatabaseException e) {
          if (e.getErrorCode() != DBERR_DUPLICATE_NAME) 
          {
              TestCase.addGlobalMessage( "Init failure", 'E',
                       "Creation of user : "+sUser+" not possible");
              throw (e);
          }
      }    
 
      // Procedures are registered only after the user exists, because createDBProcedures connects
      // as that user.
      createDBProcedures();
            
    } catch( Exception e ) {
      handleGlobalExceptions(e);
    } finally {
      try { lDefTstmt.close();  lDefConnection.close(); } catch (Exception e) { }
    }
  }  
    
  public void run() {
    Connection    lConnection  = null;
    Connection    lConnection2 = null;
    TestStatement lTstmt       = null;
    TestStatement lTstmt2      = null;
    TestPreparedStatement lTPstmt      = null;
 
    try   {
        // Only kernels mapped above 743 (744 to 749, and 800 for "8.0") take the database offline
        // and bring it back online with -t. For an unknown version (0) this step is skipped.
        if (LC_VERSION>743) {
          Trace(m_consoleMsg, "Stop DB and start TEST-DB (testing exceptions provoked by thrown BAD_ALLOCs)" );
          executeDBMCmd("db_offline"); 
          executeDBMCmd("db_online -t");
        }

        lConnection  = TestCase.getDatabase().connect(sUser,sPassword);
        lTstmt       = new TestStatement( this, lConnection );

        // Each call fails the test through a TestCaseException unless callTestWithoutParms retries
        // or ignores its error code.
        callTestWithoutParms ( lTstmt, "LCSQLCPP_TEST1" );

        callTestWithoutParms ( lTstmt, "LCSQLCPP_TEST2" );

        callTestWithoutParms ( lTstmt, "LCSQLCPP_TEST3" );

        callTestWithoutParms ( lTstmt, "LCSQLCPP_TEST4" );

        callTestWithoutParms ( lTstmt, "LCSQLCPP_FILL_DB" );
        // The uncommitted work of the LCSQLCPP_FILL_DB call on this connection is discarded before
        // the next step.
        lTstmt.execute("ROLLBACK");

        // The PREP call is committed. A second connection then deletes all rows of
        // LCSQLCPP_PARSEAGAIN and commits before the EXEC call runs on the first connection, so
        // EXEC sees the table as changed by another session.
        callTestWithoutParms ( lTstmt, "LCSQLCPP_PARSEAGAIN_PREP");
        lTstmt.execute("COMMIT");

        lConnection2 = TestCase.getDatabase().connect(sUser,sPassword);
        lTstmt2      = new TestStatement( this, lConnection2 );
        deleteTable( lTstmt2, "LCSQLCPP_PARSEAGAIN");
        lTstmt2.execute("COMMIT");
          
        callTestWithoutParms ( lTstmt, "LCSQLCPP_PARSEAGAIN_EXEC");    
  
        Trace(m_consoleMsg, "restart DB in normal mode" );
        // On success the database is restarted here and again in finally, so it restarts twice.
        executeDBMCmd("db_restart");   
   
    } catch( Exception e ) {
      handleExceptions(e);
    } finally {
      try { 
        if (lTstmt != null) lTstmt.close();  
        if (lTPstmt != null) lTPstmt.close(); 
        if (lConnection != null) lConnection.close(); 
        if (lTstmt2 != null) lTstmt2.close();
        if (lConnection2 != null) lConnection2.close();
        // The restart in finally runs even after a failed run. One catch covers this whole block,
        // so an exception while closing skips everything after it, including the restart.
        Trace(m_consoleMsg, "restart DB kernel" );
        executeDBMCmd("db_restart");   
      } 
      catch (Exception e) { }
      // Releasing the session and setting it to null makes the next executeDBMCmd connect and log
      // on again.
      try { if (mDBMan != null) mDBMan.release(); } catch (Exception e) { }
      mDBMan = null;
    }
  }

  /**
   * Maps exact kernel version strings to numbers, for example "7.4.4" to 744 and "8.0" to 800. If
   * reading the version fails, or the string is not one of those listed, it returns 0.
   */
  private static int xgetVersionString() {
    String KernelVersion="";

    try {
      KernelVersion= ((TestDatabaseSap) getDatabase()).getKernelVersion();
      Trace( m_consoleMsg, "Running livecache kernel version: " + KernelVersion);
    } catch ( TestDatabaseException e ) {			
    }

    if ( KernelVersion.equals("7.2.4") ) {return 724;}
    if ( KernelVersion.equals("7.2.5") ) {return 725;}

    if ( KernelVersion.equals("7.4.1") ) {return 741;}
    if ( KernelVersion.equals("7.4.2") ) {return 742;}
    if ( KernelVersion.equals("7.4.3") ) {return 743;}
    if ( KernelVersion.equals("7.4.4") ) {return 744;}
    if ( KernelVersion.equals("7.4.5") ) {return 745;}
    if ( KernelVersion.equals("7.4.6") ) {return 746;}
    if ( KernelVersion.equals("7.4.7") ) {return 747;}
    if ( KernelVersion.equals("7.4.8") ) {return 748;}
    if ( KernelVersion.equals("7.4.9") ) {return 749;}			
    if ( KernelVersion.equals("8.0") ) {return 800;}			
    return 0;
  } 
}
