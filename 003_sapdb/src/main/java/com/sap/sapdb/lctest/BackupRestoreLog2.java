/*
 * Runs a backup-and-recovery test against the test database, combining DBM administration commands
 * with JDBC work on a table TT_LOG. `run` sets up media and the table, saves data, then generates
 * log with stored-procedure updates until the log volume reaches 50%. It saves the log in cold
 * mode, works online again up to 60%, and records a content snapshot. It then restarts cold, reads
 * the log backup labels from the history, recovers data and log, compares the content against the
 * snapshot and runs verify. The helpers share one lazily opened DBM session (`mDBMan`), the `stmt`
 * field (reassigned by several helpers), `checkValues` and `LogSaves`, so their call order
 * matters.
 */
package com.sap.sapdb.lctest;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Random;
import java.util.StringTokenizer;

/**
 *
 * @version 1.6
 */

public class BackupRestoreLog2 extends TestCase implements LiveCacheConstants {

  /**
   * Version string printed in the start banner by readAndPrintParameters.
   */
  private static final String sVersion = "1.6";
  /**
   * Session opened in startUp; createTable runs its DDL through it and commits it, and the finally
   * block of run closes it.
   */
  private Connection        mConnection = null;
  /**
   * Shared statement that getLogFillingPTC, getDataFillingPTC, getSumPageCountOfHistory and
   * checkState each replace with one bound to their own connection, so createTable only uses
   * mConnection if it runs before any of them.
   */
  private TestStatement     stmt = null;
  /**
   * Static trace threshold read in prepare; printInfo compares a message's level against it.
   */
  private static int   mTraceLevel;
  private DBM mDBMan = null;
  /* 0 =    no runtests ( environment test!)
   * 1 =    less runtests
   * >1 =   more runtests
  */
  private static int mWorkOnDatabase = 0;
  /**
   * Text of the most recent SQL statement, reused in the warning messages of the fill-degree
   * helpers.
   */
  private String            sString = null;
  /**
   * i serves as the loop counter of workOnTheDatabase.
   */
  private int i = 0, j = 0;
  /**
   * Tracks whether TT_LOG_IND1 currently exists, so the work loop drops it before creating it
   * again.
   */
  private boolean indexExists = false;
  private Random r = new Random();
  /**
   * Last random draw of the work loop, in the range 1 to 100.
   */
  private int rand = 0;
  /**
   * Counts the log backups taken by backUpLogWarm and backUpLogCold.
   */
  private int expectedLogSaves = 0;
  /**
   * Set once FILL_TT_LOG has run, so the insert of 2000 rows and the column legend happen only on
   * the first work pass.
   */
  private boolean dataInDatabase = false;
  /**
   * Log backup labels collected by checkBackUpState, packed from index 0 with null after the last
   * entry; recoverLog reads them.
   */
  private String[] LogSaves;
  /**
   * Null until the first checkState call, which stores the content report here; each later call
   * compares against it.
   */
  private String checkValues = null;
  /**
   * Kernel mode passed as the option of db_cold and db_warm, as in "db_cold -FAST"; startUp
   * replaces the default with the database's own mode.
   */
  private String mKernelMode = "FAST";


  /**
   * Constructor that should always be provided in the form shown here.
   */
  public BackupRestoreLog2()
  throws TestDatabaseException, SQLException {
  }

  /**
   * Every test case has to return a unique identifier.
   * This method has to be implemented in any test case class.
   *
   * @return String  The unique test id.
   */
  public static String getTestClassId() {
    // Also used as the component name of every message this class writes.
    return "BackupRestoreLog2";
  }

  /**
   * This method returns the minimum release, this testcase has to run with.
   * This method has to be implemented in any testcase class.
   *
   * @return String  The minimum release.
   */
  public static String getMinimumRelease() {
    return "7.4.1.*";
  }

  /**
   * This method will be called once at the beginning before the execution of any test case of this class on the test database.
   * A standard implementation looks like.
   * <pre>
   *   public static void prepare() throws TestCaseException {
   *     super.prepare();
   *     //your code here
   *   }
   * </pre>
   *
   * @throws TestCaseException    can be thrown, if the prepare statements fail.
   */
  public static void prepare() throws TestCaseException {
    // Loads trace level and work count before any test run, since printInfo and workOnTheDatabase
    // read them.
    readAndPrintParameters();
  }

  /**
   * Only the console print depends on Level <= mTraceLevel; the global-message step runs on every
   * call. Levels below 7 always become 'I' global messages, and levels 7 and up do so only when
   * mTraceLevel is 9 or more. For example, Level 5 with trace level 2 prints nothing but still
   * adds a global message.
   */
  private static void printInfo(int Level, String pComponent, String pInfoText)
  {
    if (Level <= mTraceLevel)
      System.out.println(pComponent + " --> " + pInfoText);
      if(Level< 7)
          addGlobalMessage(pComponent, 'I', pInfoText);
      else {
          if(mTraceLevel >= 9)
              addGlobalMessage(pComponent, 'I', pInfoText);
      }
  }

  protected static void readAndPrintParameters()
  throws TestCaseException {
    // Defaults apply when the parameters are absent: trace level 2 and five work iterations per
    // pass.
    mTraceLevel = getParameterInt("TraceLevel",2);
    mWorkOnDatabase = getParameterInt("WorkOnDatabase",5);
    printInfo(1,  "\n" + getTestClassId(), "Starting " + getTestClassId() + " Test - Version: "
    + sVersion + "\n");
    printInfo(2,  getTestClassId(), "Parameter: TraceLevel        = " + mTraceLevel);
    printInfo(2,  getTestClassId(), "Parameter: WorkOnDatabase    = " + mWorkOnDatabase);
  }

  /**
   * Opens the DBM session on first use, to host:port and the database name, and logs on as DBM. It
   * caches the session only after the logon succeeded, so a failed logon leaves mDBMan null and
   * the next call retries. It returns the reply text and wraps any failure in
   * TestDatabaseException.
   */
  public String executeDBMCmd( String pCmd ) throws TestDatabaseException {

    String logon = "";
    String mHost = "";
    String mName = "";
    printInfo(5,  getTestClassId(), "executeDBMCmd: " + pCmd);

    try {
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
    }
    catch(Exception e) {
      System.out.println("Could not execute: " + pCmd);
      System.out.println("Exception: " + e.getMessage() + "\n" + e.getClass());
      // The logon text is empty here when the session already existed before this call.
      throw new TestDatabaseException(e, " DBM command: " + pCmd + ", logon String: " + logon);
    }
  }

  private void recoverData ()
  throws TestCaseException, SQLException, TestDatabaseException {

    printInfo(2, getTestClassId(), "Recover from data backup");

    // Each DBM utility sequence in this class is bracketed by util_connect and util_release.
    executeDBMCmd("util_connect");

    // Restores from the data medium defined in createBackUpMedium; the log is applied afterwards
    // by recoverLog.
    executeDBMCmd("recover_start lcrecover04dat DATA");

    executeDBMCmd("util_release");
  }

  private void recoverLog ()
  throws TestCaseException, SQLException, TestDatabaseException {

    int lo = 0;
    executeDBMCmd("util_connect");
    // Takes the text after the first '.' of the first label, so "abc.003" yields "003"; without a
    // '.', indexOf gives -1 and the whole label is used. LogSaves[0] must be non-null, so
    // checkBackUpState must have found at least one log backup.
    String firstLogSaveNumber = LogSaves[0].substring(LogSaves[0].indexOf(".")+1, LogSaves[0].length());
    String resultString = "";

    printInfo(2, getTestClassId(), "Recover from log; beginning from tape, followed by log volume ...");

    resultString = executeDBMCmd("recover_start lcrecover04log LOG " + firstLogSaveNumber);
    printInfo(5, getTestClassId(), resultString);
    // Stops at the first null, because checkBackUpState packs labels from index 0; each further
    // label is handed to recover_replace in history order.
    for (lo = 1; (lo < LogSaves.length) && (LogSaves[lo] != null); lo++) {
      resultString = executeDBMCmd("recover_replace lcrecover04log " + LogSaves[lo]);
      printInfo(5, getTestClassId(), resultString);
    }
    executeDBMCmd("util_release");
  }

 private void restartDatabaseCold()
  throws TestCaseException, SQLException, TestDatabaseException {

    // Each fill figure opens its own SQL session, so this status line must be built while the
    // database is still online.
    printInfo(2, getTestClassId(), "Restart database ( data volume: " + getDataFillingPTC() +
                               "%; log volume: " + getLogFillingPTC() +
                               "%; current pagecount: " + getSumPageCountOfHistory() + ")");
    
    
    // Takes the database offline first, so the cold start begins from a stopped kernel.
    executeDBMCmd("db_offline");

    executeDBMCmd("db_cold -" + mKernelMode );
    // Kernels 7.6.0 and later take the log trace setting as a parameter; older ones use the vtrace
    // diagnose command.
    if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(), ">=", "7.6.0" ))
        executeDBMCmd("util_execute SET PARAMETER TRACE_LOGTRANS=5");
    else
        executeDBMCmd("util_execute diagnose vtrace topic 'log 5' on");
    executeDBMCmd("util_connect");
    // Restart information is shown only at trace level 5 and above.
    printInfo(5, getTestClassId(), executeDBMCmd("db_restartinfo"));

    executeDBMCmd("util_release");
  }

  private void startUp()
  throws TestCaseException, SQLException, TestDatabaseException {

    // The statement built here is the one createTable uses, so no fill-degree helper may run
    // between startUp and createTable.
    mConnection = getDatabase().connect(getUser(), getPassword());
    stmt = new TestStatement(this, mConnection);

    TestDatabaseSap sapdb= (TestDatabaseSap) getDatabase();
    mKernelMode = sapdb.getKernelMode();

    // Turns off automatic log saving, leaving log backups to the explicit backup_save calls of
    // this class.
    executeDBMCmd("autosave_off");

    executeDBMCmd("util_connect");
    if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(), ">=", "7.6.0" ))
        executeDBMCmd("util_execute SET PARAMETER TRACE_LOGTRANS=5");
    else
        executeDBMCmd("util_execute diagnose vtrace topic 'log 5' on");
    executeDBMCmd("util_release");

  }

  private void checkBackUpState()
  throws SQLException, TestDatabaseException {

    int z;
    // Room for 200 matching history lines and 100 fields per line; more would throw
    // ArrayIndexOutOfBoundsException.
    String[] szLines = new String[200];
    int nCurrent = 0;
    String[] tempArray = new String[100];
    int tempArrayInt = 0;

    // The DBM reply is split into lines; only lines starting with "M:" that contain "YES" are
    // kept.
    String szBuffer = executeDBMCmd("backup_history_list -c KEY -m -r LAST");

    String dummy = "";
    StringTokenizer stBuffer = new StringTokenizer(szBuffer);
    while(stBuffer.hasMoreTokens()) {
      // Passing "\n" switches this tokenizer's delimiter, so each token is a whole reply line.
      dummy = stBuffer.nextToken("\n");
      if(dummy.startsWith("M:")) {
        if((dummy.indexOf("YES")) != -1) {
          StringTokenizer singleLine = new StringTokenizer(dummy);
          // countTokens uses the default whitespace delimiters, while tempArray is then filled
          // with '|'-separated fields. The word count therefore serves as the field index: a line
          // of five words with fields f0 to f7 yields f5, trimmed.
          int lastElementOfSingleLine = singleLine.countTokens();
          while(singleLine.hasMoreTokens()) {
            tempArray[tempArrayInt++] = singleLine.nextToken("|");
          }
          szLines[nCurrent++] = tempArray[lastElementOfSingleLine].trim();
          tempArray = new String[100];
          tempArrayInt = 0;
        }
      }
    }
    // Replaces any earlier labels with this fresh array; slots past the last match stay null.
    LogSaves = szLines;
    for (z = 0; z < 200; z++) {
      if(LogSaves[z] != null)
        printInfo(4, getTestClassId(), "LogSaves[" + z + "] = " + LogSaves[z]);
    }
  }

  private void checkState()
  throws SQLException, TestDatabaseException {
    ResultSet  rs = null;
    // Uses its own session, closed in finally, so checkState also works after the restart and
    // recovery have dropped older sessions.
    Connection mCheckStateConnection = getDatabase().connect(getUser(), getPassword());
    try {
    stmt = new TestStatement(this, mCheckStateConnection);

    // The report holds the row count, the rows with PRIMKEY above 1995 (1996 to 2000 after the
    // fill) and the key sum, which is 2001000 for keys 1 to 2000.
    if(checkValues == null) {
      checkValues = "";
      sString = "Select count(*) from TT_LOG";
      rs = stmt.executeQuery(sString);
      rs.next();
      checkValues += "Result of \"" + sString + "\" -> ";
      checkValues += rs.getInt(1) + "\n";
      sString = "Select * from TT_LOG WHERE PRIMKEY > 1995";
      rs = stmt.executeQuery(sString);
      checkValues += "Result of \"" + sString + "\"\n";
      checkValues += "PrimKey \t Name \t\t PersNr\t Adresse\n";
      while ( rs.next() ) {
        checkValues += " " + rs.getInt(1) + " ";
        checkValues += "\t\t " + rs.getString(2) + " ";
        checkValues += "\t  " + rs.getInt(3) + " ";
        checkValues += "\t  " + rs.getString(4) + "\n";
      }
      sString = "Select SUM(PRIMKEY) from TT_LOG";
      rs = stmt.executeQuery(sString);
      rs.next();
      checkValues += "Result of \"" + sString + "\" -> ";
      checkValues += rs.getInt(1) + "\n";
    }
    else {
      String dummy = "";
      sString = "Select count(*) from TT_LOG";
      rs = stmt.executeQuery(sString);
      rs.next();
      dummy += "Result of \"" + sString + "\" -> ";
      dummy += rs.getInt(1) + "\n";
      sString = "Select * from TT_LOG WHERE PRIMKEY > 1995";
      rs = stmt.executeQuery(sString);
      dummy += "Result of \"" + sString + "\"\n";
      dummy += "PrimKey \t Name \t\t PersNr\t Adresse\n";
      while ( rs.next() ) {
        dummy += " " + rs.getInt(1) + " ";
        dummy += "\t\t " + rs.getString(2) + " ";
        dummy += "\t  " + rs.getInt(3) + " ";
        dummy += "\t  " + rs.getString(4) + "\n";
      }
      sString = "Select SUM(PRIMKEY) from TT_LOG";
      rs = stmt.executeQuery(sString);
      rs.next();
      dummy += "Result of \"" + sString + "\" -> ";
      dummy += rs.getInt(1) + "\n";
      // A mismatch is recorded only as an 'E' global message; no exception is thrown, so run goes
      // on to verify.
      if(checkValues.compareTo(dummy) != 0) {
        addGlobalMessage(getTestClassId(),'E',"***** ERROR ****** \nwrong table content --> expecting:\n"
        + checkValues + "\ngetting:\n" + dummy);
      }
      // This status line is printed whether or not the comparison matched.
      printInfo(2, getTestClassId(), "Check database content ( data volume: " + getDataFillingPTC() +
                                 "%; log volume: " + getLogFillingPTC() +
                                 "%; SUM(Pagecount) of HISTORYINFO: " + getSumPageCountOfHistory() + " ) ... ok!");
    }
    stmt.close();
    } finally {
      mCheckStateConnection.close();
    }
  }

  private void createTable()
  throws TestCaseException, SQLException {
    // The drops ignore errors, so setup succeeds when none of these objects exist yet.
    sString = "DROP INDEX TT_LOG_IND1";
    printInfo(5,  getTestClassId(), sString);
    stmt.executeUpdateIgnoreErrors(sString);
    sString = "DROP TABLE TT_LOG";
    printInfo(5,  getTestClassId(), sString);
    stmt.executeUpdateIgnoreErrors(sString);
    sString = "DROP DBPROC FILL_TT_LOG";
    printInfo(5,  getTestClassId(), sString);
    stmt.executeUpdateIgnoreErrors(sString);
    sString = "DROP DBPROC UPDATE_TT_LOG";
    printInfo(5,  getTestClassId(), sString);
    stmt.executeUpdateIgnoreErrors(sString);
    // NAME is CHAR(2000) and ADDRESS is VARCHAR(6000), so each update writes wide rows and fills
    // the log quickly.
    sString = "CREATE TABLE TT_LOG(PRIMKEY INTEGER PRIMARY KEY, NAME CHAR(2000), PERSNR INTEGER, ADDRESS VARCHAR(6000) )";
    printInfo(5,  getTestClassId(), sString);
    stmt.executeUpdate(sString);
    // Inserts keys 1 to 2000 with PERSNR equal to the key and stops with the error code on the
    // first failing insert; the table name is qualified with the DBA user.
    sString = "CREATE DBPROC FILL_TT_LOG "
    + "AS "
    + " VAR x INT; "
    + " SET x=1; "
    + " WHILE x < 2001 DO BEGIN "
    + "  INSERT INTO " + getDatabase().getDBAUser() + ".TT_LOG VALUES (:x, rfill('4711','..0815',2000), :x, rfill('bla','blu',6000) );      "
    + "  IF $RC <> 0 THEN \t"
    + "   STOP ($RC, $ERRMSG); "
    + "  x = x + 1; "
    + " END; ";
    printInfo(6,  getTestClassId(), sString);
    stmt.executeUpdate(sString);
    // For each key from 1 to 2000, updates the row twice: first with a three-character address and
    // a fixed name, then with "No.:" followed by 60 copies of a character derived from the current
    // time and the key.
    sString = "CREATE DBPROC UPDATE_TT_LOG AS "
    + " VAR x INT; "
    + " y INT; "
    + " sz INT; "
    + " tempchar char(100); "
    + " newaddress char(6000); "
    + " SET x = 1; "
    + " SET y = 0; "
    + " WHILE y < 5000 DO BEGIN "
    + "    WHILE x < 2001 DO BEGIN "
    + "       SET newaddress = 'No.:'; "
    + "       SET sz = 0; "
    + "       SET tempchar = chr(sin(microsecond(now())/1000 + x)); "
    + "       WHILE sz < 60 DO BEGIN "
    + "          SET newaddress = newaddress & tempchar; "
    + "          SET sz = sz + 1; "
    + "       END; "
    + "       UPDATE " + getDatabase().getDBAUser() + ".TT_LOG "
    + "SET ADDRESS = :tempchar & :tempchar & :tempchar, "
    + "NAME = 'Homer, Bart, Mr. Burns, Lenny, Barni, Willy, Skinner, Mo,...' "
    + " where PRIMKEY = :x; "
    + "       UPDATE " + getDatabase().getDBAUser() + ".TT_LOG "
    + "SET ADDRESS = :newaddress, "
    + "NAME = :tempchar & :tempchar & :tempchar "
    + "where PRIMKEY = :x; "
    + "        SET x = x + 1; "
    + "    END; "
    + "    SET y = y + 1; "
    + " END; ";
    printInfo(6, getTestClassId(), sString);
    stmt.executeUpdate(sString);

    // Commits on the session that created the table and procedures, before backUpData saves them.
    mConnection.commit();

  }

  private void createBackUpMedium()
  throws TestCaseException, SQLException, TestDatabaseException {

    executeDBMCmd("util_connect");

    // Create Media
    executeDBMCmd("backup_media_put lcrecover04log lcrecover04log FILE LOG");
    // Defines one file medium for LOG and one for DATA; their names are the ones used by
    // backup_save, recover_start and recover_replace.
    executeDBMCmd("backup_media_put lcrecover04dat lcrecover04dat FILE DATA 0 8 YES NO ");

    executeDBMCmd("util_release");

  }

  private void backUpData()
  throws TestCaseException, SQLException, TestDatabaseException {

    setStatus("createBackup");
    printInfo(2, getTestClassId(), "Backup data");
    executeDBMCmd("util_connect");
    executeDBMCmd("backup_save lcrecover04dat DATA");
    executeDBMCmd("util_release");
  }

  private void backUpLogWarm()
  throws TestCaseException, SQLException, TestDatabaseException {

    setStatus("createBackup");

    printInfo(2, getTestClassId(), "Backup log");
    executeDBMCmd("util_connect");
    executeDBMCmd("backup_save lcrecover04log LOG");
    executeDBMCmd("util_release");
    expectedLogSaves++;

  }

  private void backUpLogCold()
  throws TestCaseException, SQLException, TestDatabaseException {

    // Measured before switching to cold mode, so the message reports the log filling that the save
    // covers.
    int filldegree = getLogFillingPTC();

    // Switches the running database to cold mode directly; run brings it back online with db_warm
    // afterwards.
    executeDBMCmd("db_cold -" + mKernelMode);

    setStatus("createBackup");

    printInfo(2, getTestClassId(), "Backup log ( log volume: " + filldegree + "% full )");
    executeDBMCmd("util_connect");
    executeDBMCmd("backup_save lcrecover04log LOG");
    executeDBMCmd("util_release");
    expectedLogSaves++;

  }

  /**
   * Returns -1 when the query or the connection fails. The loops in run treat -1 as below their
   * threshold and keep working.
   */
  private int getLogFillingPTC() {
    int logPtc = -1;
    ResultSet rs = null;
    //
    //puts the filling degree of the logvolume between 0 and 100 into an integer var;
    //
    try {
      Connection mGetLogConnection = getDatabase().connect(getUser(), getPassword());
      stmt = new TestStatement(this, mGetLogConnection);

      sString = "Select PCTUSEDLOG from SERVERDBSTATISTICS";
      rs = stmt.executeQuery(sString);

      rs.next();
      logPtc = rs.getInt(1);
      mGetLogConnection.close();
    }
    catch (SQLException sqle) {
      addMessage(getTestClassId(),'W',"Can't excute: " + sString + "; get: " + sqle.getClass()
      + sqle.getErrorCode() + sqle.getMessage());
      logPtc = -1;
    }
    catch (TestDatabaseException tdbe) {
      addMessage(getTestClassId(),'W',"Can't connect to Database. " + tdbe.getMessage());
      logPtc = -1;
    }
    return logPtc;
  }

  /**
   * Same pattern as getLogFillingPTC, summing PAGECOUNT over HISTORYINFO; -1 signals failure.
   */
  private int getSumPageCountOfHistory() {
    int pagecnt = -1;
    ResultSet rs = null;
    //
    //puts the sum of the page counts in HISTORYINFO into an integer var;
    //
    try{
      Connection mGetLogConnection = getDatabase().connect(getUser(), getPassword());
      stmt = new TestStatement(this, mGetLogConnection);

      sString = "Select SUM(PAGECOUNT) from HISTORYINFO";
      rs = stmt.executeQuery(sString);

      rs.next();
      pagecnt = rs.getInt(1);
      mGetLogConnection.close();
    }
    catch(SQLException sqle){
      addMessage(getTestClassId(),'W',"Can't excute: " + sString + "; get: " + sqle.getClass()
      + sqle.getErrorCode() + sqle.getMessage());
      pagecnt = -1;
    }
    catch(TestDatabaseException tdbe){
      addMessage(getTestClassId(),'W',"Can't connect to Database. " + tdbe.getMessage());
      pagecnt = -1;
    }
    return pagecnt;
  }


  /**
   * Same pattern for the data volume's permanent filling; -1 signals failure.
   */
  private int getDataFillingPTC() {
    int dataPtc = -1;
    ResultSet rs = null;
    //
    //puts the filling degree of the datavolume between 0 and 100 into an integer var;
    //
    try{
      Connection mGetLogConnection = getDatabase().connect(getUser(), getPassword());
      stmt = new TestStatement(this, mGetLogConnection);

      sString = "Select PCTUSEDPERM from SERVERDBSTATISTICS";
      rs = stmt.executeQuery(sString);

      rs.next();
      dataPtc = rs.getInt(1);
      mGetLogConnection.close();
    }
    catch(SQLException sqle){
      addMessage(getTestClassId(),'W',"Can't excute: " + sString + "; get: " + sqle.getClass()
      + sqle.getErrorCode() + sqle.getMessage());
      dataPtc = -1;
    }
    catch(TestDatabaseException tdbe){
      addMessage(getTestClassId(),'W',"Can't connect to Database. " + tdbe.getMessage());
      dataPtc = -1;
    }
    return dataPtc;
  }

  private void workOnTheDatabase()
  throws TestCaseException, SQLException, TestDatabaseException {

    // -1 tells the worker to print the fill figures at level 2 instead of the pass counter at
    // level 4.
    workOnTheDatabase(-1);

  }

  private void workOnTheDatabase(int loopCounter)
  throws TestCaseException, SQLException, TestDatabaseException {

    Connection mWorkConnection = getDatabase().connect(getUser(), getPassword());
    try {
    TestStatement	workstmt = new TestStatement(this, mWorkConnection);

    // With zero or fewer iterations configured, it closes the session and returns without touching
    // the table.
    if(mWorkOnDatabase <= 0) {
      //do nothin'
      mWorkConnection.close();
      return;
    }

    if(!dataInDatabase)
      printInfo(2, getTestClassId(), "( a%; b%; c) -> a = filling degree of data volume; b = log volume; c = SUM(PAGECOUNT) of HISTORYINFO");
    if(loopCounter != -1) {
      printInfo(4, getTestClassId(), "Working with data in the database ( " + loopCounter +" )...");
    }
    else {
      int datafill = getDataFillingPTC();
      int logfill = getLogFillingPTC();
      // Pads single-digit percentages with a space so columns line up, for example 7 becomes "
      // 7%".
      printInfo(2, getTestClassId(), "Working with data ( " + (datafill<10?" ":"") + datafill + "%; " +
                                 (logfill<10?" ":"") + logfill + "%; " +
                                 getSumPageCountOfHistory() + ")");
    }
    if(! dataInDatabase) {
      // Create TestData
      sString = "CALL FILL_TT_LOG";
      workstmt.execute(sString);
      mWorkConnection.commit();
      dataInDatabase = true;
    }

    for(i=1; i<= mWorkOnDatabase; i++) {

      // nextInt()%100 lies in -99..99, abs gives 0..99 and +1 gives 1..100. Draws of 1 to 89 run
      // the update procedure (89%), and 90 to 100 rebuild the index (11%).
      rand = Math.abs(r.nextInt()%100)+1;

      if (rand < 90) {
        sString = "CALL UPDATE_TT_LOG";
        workstmt.execute(sString);
        mWorkConnection.commit();
      }


      if(rand >= 90) {
        // CREATE INDEX on an existing name would fail, so an existing index is dropped first.
        if (indexExists == true) {
          sString = "DROP INDEX TT_LOG_IND1";
          workstmt.execute(sString);
          mWorkConnection.commit();
          indexExists = false;
        }
        sString = "CREATE INDEX TT_LOG_IND1 ON TT_LOG (PERSNR)";
        workstmt.execute(sString);
        mWorkConnection.commit();
        indexExists = true;
      }

    }
    mWorkConnection.commit();
    } finally {
      mWorkConnection.close();
    }
  }



  /**
   * The run method contains the test's main algorithm and has to be provided here.
   */
  public void run() {

    // The order matters: the data backup precedes the log generation, and the first checkState
    // records the snapshot that the second one compares after recovery.
    try {

      setStatus("startUp");
      startUp();

      setStatus("createBackUpMedium");
      createBackUpMedium();

      setStatus("createTable");
      createTable();

      setStatus("BackUp DATA");
      backUpData();

      setStatus("Work on Database");
      // Runs at least one work pass and then polls every 12 seconds until the log volume is at
      // least 50% full.
      do {
        workOnTheDatabase();
        Thread.sleep(12000);
      }
      while(getLogFillingPTC() < 50);

      setStatus("BackUp LOG cold");
      backUpLogCold();

      // Brings the database back online after the cold log save, so the next work phase can use
      // SQL sessions.
      executeDBMCmd("db_warm -" + mKernelMode );


      setStatus("Work on Database");
      // This second phase produces log that is not yet saved; recoverLog's message describes
      // recovery continuing from the log volume after the saved labels.
      do {
        workOnTheDatabase();
        Thread.sleep(12000);
      }
      while(getLogFillingPTC() < 60);

      setStatus("Check State");
      // This first call stores the expected content in checkValues.
      checkState();

      Thread.sleep(20000);

      setStatus("Restart Database");
      // Restarts cold; the history read next then includes the log save taken by backUpLogCold.
      restartDatabaseCold();

      checkBackUpState();

      setStatus("Recover Data");
      // Data must be restored before the log backups are replayed on top of it.
      recoverData();

      setStatus("Recover LOG");
      recoverLog();

      setStatus("Check State");
      // This second call compares the recovered content against the snapshot.
      checkState();

	  // Switches to cold mode so the verify utility can check the recovered database.
	  executeDBMCmd("db_cold -" + mKernelMode );

      // Ensure savety by running verify
      executeDBMCmd("util_connect");
      System.out.println("verify: " + executeDBMCmd("util_execute verify"));
      executeDBMCmd("util_release");
    }
    catch(Exception e) {
      System.out.println("Exception: " + e.getMessage() + " "  + e.getClass() + " " + e.getLocalizedMessage());
      e.printStackTrace();
      addGlobalMessage(getTestClassId(), 'E', "Exception: " + e.getClass() + " " + e.getMessage());
    }
    finally {
      if (mConnection != null) {
        try {
          mConnection.close();
        }
        catch (SQLException sqle) {
          // the session may already be gone after the database restart
        }
        mConnection = null;
      }
      // Releases the DBM session, ignoring errors, and clears it so a later run logs on again.
      try { if (mDBMan != null) mDBMan.release(); } catch (Exception e) {}
      mDBMan = null;
    }
  }



  /**
   *此方法将在测试用例执行之后完成文件/数据库内容等方面的清理操作。
   * this method will be called once at the end after the execution of any test case of this class on the test database.
   *
   * @throws TestCaseException    when the clean up statements fail.
   */
  public static void cleanUp() throws TestCaseException {
  }

}
