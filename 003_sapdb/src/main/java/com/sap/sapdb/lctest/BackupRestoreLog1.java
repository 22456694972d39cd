/*
 * Drives a backup and recovery scenario through a DBM session and a JDBC connection. run creates
 * file media and the table TT_LOG, saves the data, alternates random row changes with log saves in
 * cold and warm state, and records a text snapshot of the table. It then restarts cold with the
 * log cleared, reads the completed log saves from the backup history, restores data and log, and
 * compares a new snapshot with the first. Instance fields carry state between these steps: key
 * counter j, save counter expectedLogSaves, history entries LogSaves and snapshot checkValues.
 */
package com.sap.sapdb.lctest;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Random;
import java.util.StringTokenizer;

public class BackupRestoreLog1 extends TestCase implements LiveCacheConstants {
    private static final String sVersion = "1.2";
    
    private Connection mConnection = null;
    private TestStatement stmt = null;
    
    // Parameters
     private static int mTraceLevel;
    private static int mWorkOnDatabase = 0;
    private static int mLoops = 0;
    
    /**
     * Lazily opened DBM session shared by every executeDBMCmd call and released in run's finally
     * block.
     */
    private DBM mDBMan = null;
    private String sString = null;
    private int i = 0;
    /**
     * Highest key in TT_LOG. Inserts use j+1 and deletes remove key j, so the table holds exactly
     * keys 1 to j; updates pick from that range and checkState reports it.
     */
    private int j = 0;
  private boolean indexExists = false;
  private Random r = new Random();
    private int rand = 0;
    /**
     * Incremented after each completed log save. With Loops = 2 it ends at 1 + 2 × 2 = 5, and it
     * bounds the saves replayed in recoverLog.
     */
    private int expectedLogSaves = 0;
    /**
     * History entries of completed log saves, filled by checkBackUpState; entry 0 gives the save
     * number that log recovery starts from.
     */
    private String[] LogSaves;
    /**
     * Snapshot text from the first checkState call. It is null until then, and later calls compare
     * against it.
     */
    private String checkValues = null;
    /**
     * Replaced in startUp by the database's kernel mode and appended after "-" to db_cold and
     * db_warm.
     */
    private String mKernelMode = "FAST";
    
    public BackupRestoreLog1() throws TestDatabaseException, SQLException {
    }

    public static String getTestClassId() {
        return "BackupRestoreLog1";
    }

    public static String getMinimumRelease() {
	return "7.4.1.*";
    }

    public static void prepare() throws TestCaseException {
        readAndPrintParameters();
    }
     
    /**
     * Output goes to stdout when Level is at most TraceLevel. Levels below 7 are always added as
     * global messages, and level 7 and above only when TraceLevel is 9 or more. With the default
     * TraceLevel 2, the level 7 SQL traces are neither printed nor recorded.
     */
    private static void printInfo(int Level, String pComponent, String pInfoText) {
      if (Level <= mTraceLevel ) {
        System.out.println(pComponent + " --> " + pInfoText);
      }

      if (Level < 7) {
        addGlobalMessage(pComponent, 'I', pInfoText);
      }
      else {
        if (mTraceLevel >= 9) {
          addGlobalMessage(pComponent, 'I', pInfoText);
        }
      }
    }
     
    protected static void readAndPrintParameters() throws TestCaseException {
        // Level of detail (Default: 2)
        mTraceLevel = getParameterInt("TraceLevel", 2);

        // number of work cycles (Default: 1000)
        mWorkOnDatabase = getParameterInt("WorkOnDatabase", 1000); // Cycles

        // number of loops (Default: 2)
        mLoops = getParameterInt("Loops", 2); // Cycles

        printInfo(1, "\n" + getTestClassId(),  "Starting " + getTestClassId() + " Test - Version: " +  sVersion + "\n");

        printInfo(2, getTestClassId(),  "Parameter: TraceLevel        = " + mTraceLevel);
        printInfo(2, getTestClassId(),  "Parameter: WorkonDatabase    = " + mWorkOnDatabase + " cycles");
        printInfo(2, getTestClassId(),  "Parameter: Loops             = " + mLoops + " loops");
    }
     
    /**
     * Returns the DBM reply text for pCmd. The session is created on first use and stored only
     * after the logon with the fixed DBM user succeeds, so a failed logon leaves mDBMan null and
     * the next call tries again. Any exception is rethrown as TestDatabaseException naming the
     * command and the logon string.
     */
    public String executeDBMCmd(String pCmd) throws TestDatabaseException {
        int mPort =0;
        String logon = "";
        String mHost = ""; 
        String mName = "";
        
        printInfo(5, getTestClassId(), "executeDBMCmd: " + pCmd);
        try {
        mHost = this.getDatabase().getHost();
        mName = this.getDatabase().getName();
        mPort = this.getDatabase().getPort();
                   if (mDBMan == null) {
                       DBM lDBMan = DBM.dbDBM(mHost + ":"+ mPort, mName);
                  logon = "USER_LOGON DBM,DBM";
                       lDBMan.cmd(logon);
                       mDBMan = lDBMan;
                   }
                return mDBMan.cmd(pCmd);
            }
            catch (Exception e) {
                System.out.println("Could not execute: " + pCmd);
                System.out.println("Exception: " + e.getMessage() + "\n" +  e.getClass());
                throw new TestDatabaseException(e, " DBM command: " + pCmd + ", logon String: " + logon);
            }
    }

        private void recoverData() throws TestCaseException, SQLException, TestDatabaseException {
           executeDBMCmd("util_connect");
           // Restores the data save written by backUpData from medium lcrecover03dat.
           executeDBMCmd("recover_start lcrecover03dat DATA");
           executeDBMCmd("util_release");
     // If we´re here, the restore went ok.
        }
        private void recoverLog() throws TestCaseException, SQLException, TestDatabaseException {
          executeDBMCmd("util_connect");
      // Get only the number of the first log save that is to be restored out of the complete, e.g.
      // LOG-Save: XOM.0000000038, Offset: 1
      // The number 0000000038 is needed here.
      String firstLogSaveNumber = LogSaves[0].substring(LogSaves[0].indexOf(".") + 1, LogSaves[0].length());
      // Recovery starts from the log save number taken from entry 0. Entries 1 to
      // expectedLogSaves−1 are then offered in order with recover_replace, for example entries 1
      // to 4 when five log saves were made. recover_ignore ends the log recovery.
      executeDBMCmd("recover_start lcrecover03log LOG " + firstLogSaveNumber);
      for (int lo = 1; lo < expectedLogSaves; lo++) {
        executeDBMCmd("recover_replace lcrecover03log " + LogSaves[lo]);
      }
           executeDBMCmd("recover_ignore");
      executeDBMCmd("util_release");
     // If we´re here, the restart of the database went ok.
        }
       
        /**
         * Takes the database offline, restarts it cold and clears the log, so the data written
         * earlier can come back only through recoverData and recoverLog.
         */
        private void restartDatabaseCold() throws TestCaseException, SQLException, TestDatabaseException {
          printInfo(2, getTestClassId(), "Restart");
          executeDBMCmd("db_offline");
          executeDBMCmd("db_cold -" + mKernelMode);
      executeDBMCmd("util_execute clear log");
        }
     
    private void startUp() throws TestCaseException, SQLException, TestDatabaseException {
    mConnection = getDatabase().connect(getUser(), getPassword());
    stmt =  new TestStatement(this, mConnection);
    TestDatabaseSap sapdb = (TestDatabaseSap) getDatabase();
    mKernelMode = sapdb.getKernelMode();
    // Autosave is switched off so the log is saved only by the explicit backup_save calls counted
    // in expectedLogSaves.
    executeDBMCmd("autosave_off");
    executeDBMCmd("util_connect");
    // The log vtrace check is switched on only for kernel versions below 7.6.0.
    if (! TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),">=", "7.6.0") ) {
      executeDBMCmd("util_execute diagnose vtrace check 'log' on");
    }
    executeDBMCmd("util_release");
    }
     
        private void checkBackUpState() throws SQLException, TestDatabaseException {
           String[] szLines = new String[200];
           int nCurrent = 0;
           String szBuffer = "";
           String [] tempArray = new String[100];
           int tempArrayInt = 0;
      
           // Only reply lines starting with "M:" and containing "YES" are used. Each adds one
           // entry to szLines, up to 200 entries with at most 100 fields per line.
           szBuffer = executeDBMCmd("backup_history_list -c KEY -m -r LAST");
     String dummy = "";
     printInfo(4, getTestClassId(), "DBM command: 'backup_history_list -c KEY -m -r LAST' returns:\n" + szBuffer);
     // Collect one entry from each history line of a completed log save
           StringTokenizer stBuffer = new StringTokenizer(szBuffer);
           while(stBuffer.hasMoreTokens()){
         dummy = stBuffer.nextToken("\n");
         if (dummy.startsWith("M:") && (dummy.indexOf("YES") != -1)){
           StringTokenizer singleLine = new StringTokenizer(dummy);
           // The index is the line's whitespace-separated token count, taken before nextToken
           // switches the delimiter to "|", and it picks that position among the "|"-separated
           // fields.
           int lastElementOfSingleLine = singleLine.countTokens();
           while(singleLine.hasMoreTokens()){
             tempArray[tempArrayInt++] = singleLine.nextToken("|");
           }
     szLines[nCurrent++] = tempArray[lastElementOfSingleLine];
     tempArray = new String [100];
     tempArrayInt = 0;
         }
           }
           LogSaves = szLines;
           for (int z = 0; z < 200; z++) {
             if (LogSaves[z] != null) {
               printInfo(4, getTestClassId(), "LogSaves[" + z + "] = " + LogSaves[z]);
            }
           }
           // Without any matching history line the log recovery cannot start, so the reply is
           // logged and the test fails here.
           if ( LogSaves[0] == null) {
             addMessage(getTestClassId(), 'E', "Can not read the last log saves by using the statement \"backup_history_list -c KEY -m -r LAST\"");
             addMessage(getTestClassId(), 'I', "get:\n" + szBuffer);
       throw new TestDatabaseException("Can not read the last log saves.");
           }
       }

     
        private void checkState() throws SQLException, TestDatabaseException {
          ResultSet rs = null;
          // Each call works on a fresh connection, which the finally block closes again.
          if (mConnection != null) {
            mConnection.close();
          }
          
      mConnection = getDatabase().connect(getUser(), getPassword());
      stmt =  new TestStatement(this, mConnection);      
      
      try {
      // The first call records the snapshot: j, the row count, the rows with keys above j−10 (keys
      // 111 to 120 when j is 120) and the key sum. Later calls build the same text and add a
      // global error if it differs.
      if (checkValues == null) {
        checkValues="";
        checkValues += "Einträge laut Java in der Tabelle: " + j + "\n";
        sString = "Select count(*) from TT_LOG";
        
        rs = stmt.executeQuery(sString);
        rs.next();
        checkValues += "Result of \"" + sString + "\" -> ";
        checkValues += rs.getInt(1) + "\n";
        
        sString = "Select * from TT_LOG WHERE PRIMKEY > " + (j - 10);
        rs = stmt.executeQuery(sString);
        checkValues += "Result of \"" + sString + "\"\n";
        checkValues += "PrimKey \t Name \t\t PersNr\t Adresse\n";
        while (rs.next()) {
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
        String dummy="";
        dummy += "Einträge laut Java in der Tabelle: " + j + "\n";
        sString = "Select count(*) from TT_LOG";
        
        rs = stmt.executeQuery(sString);
        rs.next();
        dummy += "Result of \""  + sString + "\" -> ";
        dummy += rs.getInt(1) +"\n";
        
        sString = "Select * from TT_LOG WHERE PRIMKEY > " + (j - 10);
        rs = stmt.executeQuery(sString);
        dummy += "Result of \"" + sString + "\"\n";
        dummy += "PrimKey \t Name \t\t PersNr\t Adresse\n";
        while (rs.next()) {
          dummy += " " + rs.getInt(1) + " ";
          dummy += "\t\t " + rs.getString(2) + " ";
          dummy += "\t  " + rs.getInt(3) + " ";
          dummy += "\t  " + rs.getString(4)+ "\n";
        }
        
        sString = "Select SUM(PRIMKEY) from TT_LOG";
        rs = stmt.executeQuery(sString);
        rs.next();
        dummy += "Result of \"" + sString + "\" -> ";
        dummy += rs.getInt(1) + "\n";
  
        if (checkValues.compareTo(dummy) != 0) {
          addGlobalMessage(getTestClassId(), 'E', "***** ERROR ****** \nwrong table content --> expecting:\n" + checkValues + "\ngetting:\n" + dummy);
        }
      }
      } finally {
        stmt.close();
        mConnection.close();
      }
        }
     
        private void createTable() throws TestCaseException, SQLException {
          // Errors are ignored so the drops pass on a first run when the index and table do not
          // exist yet.
          sString = "DROP INDEX TT_LOG_IND1"; printInfo(5, getTestClassId(), sString);
          stmt.executeUpdateIgnoreErrors(sString);
          sString = "DROP TABLE TT_LOG"; printInfo(5, getTestClassId(), sString);
          stmt.executeUpdateIgnoreErrors(sString);
          sString = "CREATE TABLE TT_LOG(PRIMKEY INTEGER PRIMARY KEY, NAME CHAR(3000), PERSNR INTEGER, ADRESSE VARCHAR(2000) )"; printInfo(5, getTestClassId(), sString); 
          
      stmt.executeUpdate(sString);
      mConnection.commit();
        }
        
        private void createBackUpMedium() throws TestCaseException, SQLException, TestDatabaseException {
          executeDBMCmd("util_connect");
          // Declares the file media that the backups and recovery refer to by name: lcrecover03log
          // for log saves and lcrecover03dat for data saves.
          executeDBMCmd("backup_media_put lcrecover03log lcrecover03log FILE LOG");
          executeDBMCmd("backup_media_put lcrecover03dat lcrecover03dat FILE DATA 0 8 YES NO ");
          executeDBMCmd("util_release");
        }
        
        private void backUpData() throws TestCaseException, SQLException, TestDatabaseException {
           setStatus("createBackup");
          printInfo(2, getTestClassId(), "Backup_save DATA");
          executeDBMCmd("util_connect");
          executeDBMCmd("backup_save lcrecover03dat DATA");
          executeDBMCmd("util_release");
        }
        
        private void backUpLogWarm() throws TestCaseException, SQLException, TestDatabaseException {
           setStatus("createBackup");
          printInfo(2, getTestClassId(), "Backup_save LOG");
          executeDBMCmd("util_connect");
          executeDBMCmd("backup_save lcrecover03log LOG");
          executeDBMCmd("util_release");
          // Counted only after backup_save has returned; an exception skips the increment.
          expectedLogSaves++;
        }
        
        private void backUpLogCold() throws TestCaseException, SQLException, TestDatabaseException {
          // This log save is taken with the database cold; run brings it back warm afterwards.
          executeDBMCmd("db_cold -" + mKernelMode);
          setStatus("createBackup");
          printInfo(2, getTestClassId(), "Backup_save LOG");
          executeDBMCmd("util_connect");
          executeDBMCmd("backup_save lcrecover03log LOG");
          executeDBMCmd("util_release");
          expectedLogSaves++;
        }
        
        private void workOnTheDatabase() throws TestCaseException, SQLException, TestDatabaseException {
           workOnTheDatabase(-1);
        }
        
        /**
         * loopCounter −1 marks the initial work phase, reported at level 2; loop phases report at
         * level 4 with their number.
         */
        private void workOnTheDatabase(int loopCounter) throws TestCaseException, SQLException, TestDatabaseException {
          if (mConnection != null) {
            mConnection.close();
          }
          // The connection is replaced even when WorkOnDatabase is 0 or less and no work follows.
          mConnection = getDatabase().connect(getUser(), getPassword());
          stmt =  new TestStatement(this, mConnection);
          if (mWorkOnDatabase <= 0) {
            return;
          }
          if (loopCounter != -1) {
            printInfo(4, getTestClassId(), "Working with data in the database ( " + loopCounter + " )...");
          }
          else {
            printInfo(2, getTestClassId(), "Working with data in the database...");
          }

          for (i=1; i <= mWorkOnDatabase; i++) {

            // nextInt() % 100 lies between −99 and 99, so rand ends up between 1 and 100. Below 50
            // inserts, 50 to 89 updates once j > 3, 90 to 99 deletes once j > 50, and exactly 100
            // rebuilds the index.
            rand = Math.abs(r.nextInt() % 100) + 1 ;

          if (rand < 50) {
            j++;
            String longAdress = "24";
            for (int lz = 0; lz < 1000; lz++) {
              // rand is overwritten here with digits 1 to 9, so in an iteration that inserts, the
              // update, delete and index branches below cannot also run.
              rand = Math.abs(r.nextInt() % 9) + 1;
              longAdress += "" + rand;
            }
              
            sString = "INSERT INTO TT_LOG VALUES(" + j + ", 'name " + j + "', " + (j*2) + " , 'adresse " + j + " No.: " + longAdress + "')";
            printInfo(7, getTestClassId(), sString);
            stmt.execute(sString);
            mConnection.commit();
            }
            if ((rand >= 50) && (rand < 90) && (j > 3)) {
              // newRand lies between 1 and j, so the update always names an existing key. PERSNR
              // becomes j times that key, for example 40 × 7 = 280 for key 7.
              int newRand = Math.abs(r.nextInt() % j) + 1;
            
            sString = "UPDATE TT_LOG SET PERSNR = " + (j * newRand) + " WHERE PRIMKEY = " + newRand;
            printInfo(7, getTestClassId(), sString);
            stmt.execute(sString);
            mConnection.commit();
            }
            // Deletes only the highest key, then lowers j so the next insert reuses that key.
            if ((rand >= 90) && (rand < 100) && (j > 50)) {
            sString = "DELETE FROM TT_LOG WHERE PRIMKEY = " + j;
            printInfo(7, getTestClassId(), sString);
            stmt.execute(sString);
            mConnection.commit();
            j--;
            }
            if (rand >= 100) {
              // The index is dropped first if this object created it earlier, so CREATE INDEX does
              // not meet the existing one.
              if (indexExists) {
                sString = "DROP INDEX TT_LOG_IND1";
                stmt.execute(sString);
                mConnection.commit();
                indexExists = false;
              }
              sString = "CREATE INDEX TT_LOG_IND1 ON TT_LOG (PERSNR)";
              stmt.execute(sString);
              mConnection.commit();
              indexExists = true;
            }
        
            if (i % 100 == 0) {
                mConnection.commit();
              }
            }
          mConnection.commit();
        }
        
        public void run() {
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
              workOnTheDatabase();
              setStatus("BackUp LOG Cold");
              // The first log save follows the initial work phase. Each round below adds one warm
              // and one cold save, and the database is brought warm after every cold save.
              backUpLogCold();
        executeDBMCmd("db_warm -" + mKernelMode);
        
        for (int l=1; l < mLoops + 1; l++) {
               setStatus("Work on Database");
               workOnTheDatabase(l);
               setStatus("BackUp LOG warm");
                 backUpLogWarm();
               setStatus("Work on Database");
               workOnTheDatabase(l);
               setStatus("BackUp LOG Cold");
                 backUpLogCold();
               executeDBMCmd("db_warm -" + mKernelMode);
        }
              setStatus("Check State");
              // Records the reference snapshot before the log is cleared.
              checkState();
              setStatus("Restart Database");
              restartDatabaseCold();
              // Reads the history after the cold restart and before recovery, since recoverLog
              // needs LogSaves.
              checkBackUpState();
              setStatus("Recover Data");
              recoverData();
              setStatus("Recover LOG");
              recoverLog();
              setStatus("Check State");
              // Compares the recovered table with the snapshot recorded before the restart.
              checkState();
            } catch (Exception e) {
                System.out.println("Exception: " + e.getMessage());
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                // Any failure ends the scenario: the exception and its stack trace become global
                // messages, and the remaining steps are skipped.
                addGlobalMessage(getTestClassId(), 'E', "Exception: " + e.getClass() + " " + e.getMessage());
                addGlobalMessage(getTestClassId(), 'T', "Trace: " + sw.toString());
        } finally {
            // Release errors are ignored. Clearing the field makes a later executeDBMCmd open a
            // new session.
            try { if (mDBMan != null) mDBMan.release(); } catch (Exception e) {}
            mDBMan = null;
        }
    }
     
        public static void cleanUp() throws TestCaseException {
    }
}
