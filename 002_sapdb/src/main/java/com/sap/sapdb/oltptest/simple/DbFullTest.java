/*
 * Stress-tests a database that runs out of data space, then checks that the rows written before it
 * filled up survive adding a volume. prepare recreates the VOLLEDB user and creates the GROWING
 * table and the FILLDB procedure, each call of which inserts 10000 rows. It also keeps one VOLLEDB
 * session open in static fields. run starts FillDbThread, which calls FILLDB again and again and
 * advances a shared static row counter after each completed call. Meanwhile run polls the DBM
 * "db_state -v" output until it reports full, then stops the thread, adds a data volume, goes
 * online and compares count(*) with the counter.
 */
package com.sap.sapdb.oltptest.simple;

import com.sap.dbtech.jdbc.exceptions.DatabaseException;
import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbFullTest extends TestCase {

  /**
   * Error code that prepare accepts from CREATE USER; any other code there is reported and
   * rethrown.
   */
  private static final int DBERR_DUPLICATE_NAME = -6006;
  /**
   * Both the fill thread and run treat error code 700 as the expected end of filling rather than
   * as a failure.
   */
  private static final int DBERR_DB_TIMEOUT = 700;
  /**
   * Must match the 10000-row range in the FILLDB procedure text, because the counter advances by
   * this amount per completed call and is later compared with count(*).
   */
  private static final int NO_ROWS_ADDED = 10000;
  private static final String sUser = "VOLLEDB";
  private static final String sPassword = "VOLLEDB";
  private static final boolean m_consoleMsg = true;
  private DBM mDBMan = null;
  /**
   * Written by the polling loop in run and read by the fill thread, hence volatile; once set it is
   * not reset within a run.
   */
  private volatile boolean isFull = false;
  /**
   * Static row counter that serves both as FILLDB's next starting key and as the expected row
   * total; only the fill thread writes it, and run reads it after join.
   */
  private static int mNoRowsObserver = 0;
  /**
   * VOLLEDB session opened in prepare and used by the fill thread through mTstmt; cleanUp closes
   * it, so prepare must succeed before run.
   */
  private static Connection mConnection = null;
  private static TestStatement mTstmt = null;

  public DbFullTest() throws SQLException , TestDatabaseException
  {
  }

  /**
   * Background filler whose constructor starts the thread itself, so creating the object is enough
   * to begin inserting.
   */
  class FillDbThread extends Thread{
    String dbmCmdOut = "";
    volatile boolean keepRunning = true;

    FillDbThread(){
        this.start();
        Trace(m_consoleMsg, 'I', "Just started db fill thread!");
    } // constructor

    public void run(){
      String CallString = "";
      try{
        
        // keepRunning is checked only between calls, so a FILLDB call already in progress
        // completes or fails before a stop request is seen.
        while (keepRunning == true){
            // now fill the database
            CallString = "CALL FILLDB(" + mNoRowsObserver +")";
            mTstmt.execute(CallString);
            // The counter is advanced only after execute returns normally, so it never counts the
            // rows of a call that failed.
            mNoRowsObserver += NO_ROWS_ADDED;
            // are we full - if so stop filling database
            if (isFull == true){
                keepRunning = false;
            }
        }
      } catch (SQLException se){
          // A timeout is logged as information, since filling the database is expected to end this
          // way.
          if (DBERR_DB_TIMEOUT == se.getErrorCode()) {
            pleaseStop();
            Trace(m_consoleMsg, 'I' ,"Got timeout:   "+ se.getMessage());
            DbFullTest.addGlobalMessage("FillDB error", 'I',"DB full reached - getting timeout!");
          }else{
            Trace(m_consoleMsg, 'I' ,"FillDB error 'E' Some dbm command did not work:   "+ se.getMessage());
            DbFullTest.addGlobalMessage("FillDB error", 'E',"Some dbm command did not work");
            pleaseStop();
          }
      }catch(Exception e){
         // we don't keep on calling the fill db proc because some dbm command
         // did not work!
           keepRunning = false;
          DbFullTest.addGlobalMessage("FillDB error", 'E',"Some dbm command did not work");
      }
    }

    public void pleaseStop(){
        keepRunning = false;
    }

  }

  public static String getTestClassId()   {   return "DbFullTest"; }


  static public void prepare() throws TestCaseException
  {
    Connection lDefConnection = null;
    TestStatement lDefTstmt=null;

    try
      {
          // Connection as the framework's default user, used only to recreate VOLLEDB and closed
          // in finally.
          lDefConnection = getDatabase().connect(getUser(),getPassword());
          lDefTstmt = new TestStatement(null, lDefConnection);
          // Exceptions are off only for DROP USER, so a missing user does not abort; they are on
          // again before CREATE USER.
          lDefTstmt.enableExceptions(false);
          lDefTstmt.executeUpdate("drop user "+sUser);
          lDefTstmt.enableExceptions(true);
          try {
              lDefTstmt.executeUpdate("Create user "+sUser+" password "+ sPassword + " dba not exclusive");
          } catch (DatabaseException e) {
              if ( e.getErrorCode() != DBERR_DUPLICATE_NAME) {
                  addGlobalMessage("Init failure", 'E', "Creation of user : "+sUser+ " not possible") ;
                  throw e;
              }
          }
          // Both helpers connect as VOLLEDB. createTable ignores its own errors, while
          // createDBProcedure throws, which lands in the catch below and leaves mConnection unset.
          createTable();
          createDBProcedure();
          // This session stays open after prepare returns and is closed only in cleanUp.
          mConnection = getDatabase().connect(sUser, sPassword);
          mTstmt = new TestStatement(null, mConnection);
          mConnection.commit();
      }
    catch (Exception e)
      {
        handleGlobalExceptions(e);
      }
    finally
      {
        try
          {
            lDefTstmt.close();
            lDefConnection.close();
          }
        catch (Exception e2) {;}
      }
  }

  public void run()
  {
     Connection lConnection = null;
     TestStatement lTstmt = null;
     TestPreparedStatement lTPstmt = null;
     String dbmCmdOut = "";

     try
      {
        lConnection = getDatabase().connect(sUser, sPassword);
        lTstmt = new TestStatement(this, lConnection);
        // Filling starts as soon as the thread is constructed, while this thread polls the state.
        FillDbThread superSizeMe = new FillDbThread();
        Trace(m_consoleMsg, 'I', "Started FillDbThread");
        // while (db not full) do.....
        while (isFull == false) {
            //  check if db full
            dbmCmdOut = executeDBMCmd( "db_state -v");
            // check if "Database full = yes" - then break
            int start = dbmCmdOut.indexOf("Database Full = ");
            // For output containing "Database Full = yes", start points at the D, start+16 is the
            // first character after "= " and the three characters taken are "yes". Any other
            // answer keeps the loop polling, with no pause between DBM calls.
            String answer = dbmCmdOut.substring(start +16, start +19);
            if (answer.equalsIgnoreCase("yes") == true){
                // Setting isFull stops this loop at once and the fill thread at its next check;
                // pleaseStop clears its flag directly as well.
                isFull = true;
                superSizeMe.pleaseStop();
            }
        }

        // stop database and perform addvolume
        executeDBMCmd("db_stop");
        // The database was stopped and is brought to admin state before the data volume DAT02.dat
        // is added, then set online again.
        executeDBMCmd("db_admin");
        Trace(m_consoleMsg, 'I', "Before addvolume!");
        executeDBMCmd("db_addvolume DATA DAT02.dat F 5000");
        executeDBMCmd("db_online");
        Trace(m_consoleMsg, 'I', "After addvolume and db_online!");
        // join waits for the fill thread to end, so the counter is final before the row count is
        // compared with it.
        superSizeMe.join();
        ResultSet rs = lTstmt.executeQuery("select count(*) as cnt from growing");
        if (rs.next() == true){
            int cnt = rs.getInt("cnt");
            // Equality means every FILLDB call the thread counted left its rows in GROWING; for
            // example, 37 completed calls expect 370000 rows.
            if (cnt == mNoRowsObserver) {
                Trace(m_consoleMsg, 'I', "Jipiiieee!! Check found out that data are consistent!");
            } else {
                Trace(m_consoleMsg, 'E', "Mimimimi!! Check found out that data are not consistent!\n"+
                                          "Expected records in database : " + mNoRowsObserver +"\n"+
                                          "Found records in database    : " + cnt);
            }
        }
     }
    catch (SQLException e)
      {
        // Other SQL errors are handled like any other exception.
        if (DBERR_DB_TIMEOUT == e.getErrorCode()) {
            // Error 700 here is only traced with severity E and is not passed to handleExceptions.
            Trace(m_consoleMsg, 'E', "Error is DB FULL or timeout after online: " +e.getErrorCode());
        } else {
            handleExceptions(e);
        }
      }
    catch (Exception e)
      {
        handleExceptions(e);
      }
    finally
      {
        try
          {
            lTstmt.close();
            if (lTPstmt != null) lTPstmt.close();
            lConnection.close();
            Trace(m_consoleMsg, 'I', "restart DB kernel");
            // The restart runs in finally after success and failure alike, but an exception from
            // any close above skips it because one catch covers all steps.
            executeDBMCmd("db_restart");
          }
        catch (Exception e2) {;}
        try
          {
            // Releasing and nulling mDBMan makes the next executeDBMCmd log on again with a new
            // DBM session.
            if (mDBMan != null) mDBMan.release();
          }
        catch (Exception e3) {;}
        mDBMan = null;
      }
  }

  static public void cleanUp()
    throws TestCaseException
  {
    try
      {
        // Null checks are needed because prepare may have failed before opening these.
        if (mTstmt != null) mTstmt.close();
        if (mConnection != null) mConnection.close();
      }
    catch (Exception e) {;}
  }

 /**
  * Fname: createTable
  * Dscript: Create table GROWING
 */
 private static void createTable() {

     Connection  con =null;
     TestStatement   stmt    = null;

     try {
        con = getDatabase().connect(sUser, sPassword);
        stmt = new TestStatement(null,con);
        // Any error here, including an existing table, is swallowed by the empty catch.
        stmt.executeUpdate("CREATE TABLE GROWING (KEY1  int, FILLER  CHAR (250))");
     }
     catch(Exception e){ ; }
     finally {
        try {
            if (stmt != null) stmt.close();
            if (con != null) con.close();
        }
        catch (Exception e) {;}
     }

  }

  /**
   * createDBProcedure
   * creates a dbprocedure FILLDB which adds 10000 rows in a table
   * row size is some 256 bytes  -> 2.5 MByte
   *
   */
  private static void createDBProcedure() throws TestCaseException  {

        Connection  con =null;
        TestStatement   stmt    = null;
        try{
            con = getDatabase().connect(sUser, sPassword);
            stmt = new TestStatement(null, con);
            // Each call inserts keys I_NOROWSOBSERV+1 to I_NOROWSOBSERV+10000, each row with the
            // same filler text in y.
            stmt.executeUpdate(
            "CREATE DBPROC FILLDB(IN I_NOROWSOBSERV INT) AS "
            + "VAR x INT;  "
            + "y CHAR(250); "
            + "SET x=I_NOROWSOBSERV; "
            + "SET y='This is a test that is supposed to fill the database until it is completely full "
            + "then tries to restart it and possible needs an addvolume to do so - afterwards it checks data consistency'; "
            + "WHILE x < (I_NOROWSOBSERV + 10000) DO "
            + "BEGIN "
            + "\t\tx = x + 1; "
            + "\t\tINSERT INTO VOLLEDB.GROWING VALUES(:x, :y); END; ");
            con.commit();
        }catch (Exception  e) {
            addGlobalMessage("DPProc creation failed",'E',"SQL Error while creating DBProcedure: " + e.getMessage());
            // Failure is reported globally and rethrown, so prepare's handler takes over and
            // mConnection is never opened.
            throw new TestCaseException("DbFullTest.createDBProcedure() failed");

        }
        finally{
            try{
                stmt.close();
                con.close();
            }
            catch (Exception e) {;}
        }
  }

  /**
   * @see com.sap.sapdb.testframe.testcase.TestCase#getTimeout()
   */
  public static long getTimeout()
  {
    return 0;
  }

  /**
   * method Flag if this test uses the reference functionality.
   * Basically tells if the test uses the same sql as another test.
   * @return boolean
   */
  public static boolean isReferenceEnabled() {
    return false;
  }

  /**
  * Flag if this test is only valid for sap data base
  * @return boolean
  */
  public static boolean isSAPOnly(){
    return true;
  }

   /**
    * Utility to execute the given DBM command
    * and return the result, if expected
    */
    public String executeDBMCmd( String pCmd)
        throws TestDatabaseException
    {
        // get a logon and the name of the database
        String logon="";
        String mHost="";
        String mName="";
        try
          {
            // Get the values for logon
            mHost = getDatabase().getHost();
            mName = getDatabase().getName();
            int mPort = getDatabase().getPort();

            // The DBM session is created and logged on once, then reused for every later command
            // until run's finally releases it.
            if (mDBMan == null)
              {
                DBM lDBMan = DBM.dbDBM( mHost+":"+mPort, mName);
                logon = "USER_LOGON "+getDatabase().getDBMUser()+","+getDatabase().getDBMPassword();
                lDBMan.cmd( logon);
                mDBMan = lDBMan;
              }
            // The raw command output is returned; only the db_state output is parsed by the
            // caller.
            String result = mDBMan.cmd( pCmd);
            return result;
          }
        catch( Exception e)
          {
            // A logon "USER_LOGON u,p" is reported as "USER_LOGON u,***"; if the failure happens
            // before the logon is built, the still-empty string has no comma and is shown as is.
            System.out.println( "Could not execute: "+pCmd);
           System.out.println( "Exception: " + e.getMessage() + "\n" + e.getClass());
            // the password part of the logon string is masked
            throw new TestDatabaseException( e, " DBM command: "+pCmd+ ", logon String: "
                + (logon.indexOf(',') < 0 ? logon : logon.substring(0, logon.indexOf(',') + 1) + "***"));
        }
    } /* executeDBMCmd() */

   private static void  Trace(boolean consoleMsg, char iwe, String msg){
        if (consoleMsg == true){
            System.out.println(msg);
        }

        // Only severities I, W and E reach the global message list; any other char is only
        // printed, and nothing is printed when consoleMsg is false.
        if (iwe == 'I'){
           addGlobalMessage(DbFullTest.getTestClassId(), 'I', msg);
        }
        if (iwe == 'W'){
           addGlobalMessage(DbFullTest.getTestClassId(), 'W', msg);
        }
        if (iwe == 'E'){
           addGlobalMessage(DbFullTest.getTestClassId(), 'E', msg);
        }
   }

}
