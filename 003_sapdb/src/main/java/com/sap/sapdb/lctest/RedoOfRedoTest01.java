/*
 * Drives a redo-of-redo test through DBM commands and JDBC: run creates a table and a filling
 * procedure, takes a data backup, then in five phases fills the table and saves the log while the
 * kernel is in cold mode. It then records a text snapshot of the table, restores the data backup
 * and replays the log saves listed in the backup history. It stops the kernel partway through that
 * replay, restarts, replays again and compares the table with the snapshot. All DBM traffic goes
 * through executeDBMCmd, which keeps one logged-on session in mDBMan, and LogSaves, filled by
 * checkBackUpState, is the shared list that both recovery methods walk.
 */
package com.sap.sapdb.lctest;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

/** <strong>LiveCacheJunit Redo Of Redo Test 1</strong>
 *
 * <p><em>Procedure of this test:</em><br>
 * <ol>
 * <li>start up: create table and store procedure 'fill_redo_tab'
 * <li>Backup data
 * <li>Work on the database (store procedure) and backup log (several rounds)
 * <li>Check State
 * <li>Backup Log
 * <li>Restart database
 * <li>Clear Log
 * <li>Recover from data backup
 * <li>Recover from log and crash the database
 * <li>Restart database
 * <li>Recover from log
 * <li>Check State
 * </ol>
 * <p><em>Needed parameters of the test:</em><br>
 * valid JDBC or DBM connection parameters<br>
 *
 */
public class RedoOfRedoTest01 extends TestCase implements LiveCacheConstants {

    private static final String sVersion     = "1.3";
    /**
     * Main JDBC session opened in startUp with autocommit on; closed by testCleanUp and again in
     * run's finally block.
     */
    private        Connection  mConnection   = null;
    /**
     * Starts on mConnection for createTable, but each checkState call replaces it with a statement
     * on its own connection, so createTable must run before the first checkState.
     */
    private        TestStatement      stmt  = null;
    
    /** Current trace level.*/
    private static     int           mTraceLevel;
    /**
     * DBM session created lazily by executeDBMCmd and shared by every DBM call; run's finally
     * block releases it and sets it back to null.
     */
    private  DBM          mDBMan = null;
    private  String         sString = null;
    /**
     * Backup keys read from the backup history by checkBackUpState into a 200-slot array filled
     * from index 0, with the first null marking the end of the used entries.
     */
    private String[] LogSaves;
    /**
     * Table snapshot text stored by the first checkState() call; the second call builds the same
     * text again and compares it with this one.
     */
    private String checkValues = null;
    /**
     * Suffix for the db_cold and db_warm commands ("-" + mode); replaced in startUp by the mode
     * the database reports.
     */
    private  String mKernelMode  = "FAST";
    /**
     * Value of _RESTART_TIME before the test, read in startUp and written back in testCleanUp,
     * since run sets it to 2.
     */
    private  String mOldRestartTime = null;
    /** Represents the roughly "workload" of this test.*/
    private static     int           mWorkOnDatabase;

    public RedoOfRedoTest01() throws TestDatabaseException, SQLException{}
   

    //======================================================================
    //                     test specific methods
    //======================================================================
    
    //
    // static test methods
    //

    public static String getTestClassId(){
        return "RedoOfRedoTest01";
    }
    
    public static String getMinimumRelease(){
        return "7.4.1.*";
    }

    public static void prepare() throws TestCaseException{ 
        readAndPrintParameters();
    }

   
    /**
     * Prints the text when Level is within mTraceLevel, and separately records it as a global
     * message for every level below 7, or for any level once mTraceLevel is 9 or more. Example:
     * with the default trace level 2, a level-5 call is not printed but is still recorded, while a
     * level-7 call is neither printed nor recorded.
     */
    private static void printInfo(int Level, String pComponent, String pInfoText){
        if (Level <= mTraceLevel) System.out.println(pComponent + " --> " + pInfoText);
        if (Level < 7) {
            addGlobalMessage(pComponent, 'I', pInfoText);
        } else if (mTraceLevel >= 9) {
            addGlobalMessage(pComponent, 'I', pInfoText);
        }
    }

    /**
     * Reads both parameters into the static fields, with defaults 2 and 5, and reports them;
     * prepare calls it, so later printInfo calls and the round counts in run depend on it.
     */
    protected static void readAndPrintParameters() throws TestCaseException{

      mTraceLevel = getParameterInt("TraceLevel", 2);
      
      mWorkOnDatabase = getParameterInt("WorkOnDatabase", 5);
      
      printInfo(1, "\n" + getTestClassId(),
          "Starting " + getTestClassId() + " Test - Version: " + RedoOfRedoTest01.sVersion +"\n");
      printInfo(2, getTestClassId(),"Parameter: TraceLevel     = " + mTraceLevel);
      printInfo(2, getTestClassId(),"Parameter: WorkOnDatabase = " + mWorkOnDatabase);
    }
  
    /**
     * Sends one DBM command and returns its reply text. The first call opens a DBM session to
     * host:port and the database name and logs on before storing it in mDBMan, so later calls
     * reuse it. Any failure, including the logon, is wrapped in a TestDatabaseException naming the
     * command and the logon string, which stays empty when the session already existed.
     */
    public  String executeDBMCmd(String pCmd) throws TestDatabaseException{
        String  logon  = "";
        String  mHost  = "";
        String  mName  = "";
        printInfo(5, getTestClassId(), "executeDBMCmd: " + pCmd);
        try {
            mHost = getDatabase().getHost();
            mName = getDatabase().getName();
            int mPort = getDatabase().getPort();
            if ( mDBMan == null ){
                DBM lDBMan = DBM.dbDBM(mHost+":"+mPort, mName);
                logon = "USER_LOGON DBM,DBM";
                lDBMan.cmd(logon);
                // Stored only after the logon succeeded, so a failed logon leaves mDBMan null and
                // the next call tries again.
                mDBMan = lDBMan;
            }
            return mDBMan.cmd(pCmd);
            
        } catch (Exception e){
            throw new TestDatabaseException(e, " DBM command: " + pCmd +", logon String: " + logon);
        }
       
    }
    
    /**
     * Restores the data backup written by backUpData from the lcredo01dat medium, inside a
     * util_connect/util_release pair.
     */
    private void recoverData() throws TestCaseException, SQLException, TestDatabaseException{
        
        printInfo(2, getTestClassId(), "Recover from data backup");
        executeDBMCmd("util_connect");
        executeDBMCmd("recover_start lcredo01dat DATA");
        executeDBMCmd("util_release");
    }
    
 
    /**
     * Replays the entries of LogSaves after the data restore. The first entry whose recover_start
     * reply lacks "-7075" starts the recovery; later entries are fed with recover_replace only
     * while the previous reply contains "-8020". The loop ends at the first null entry or at a
     * reply without "-8020", then waits ten seconds and closes the recovery with recover_ignore.
     */
    private void recoverLog() throws TestCaseException, SQLException, TestDatabaseException{
        
        executeDBMCmd("util_connect");
        printInfo(2, getTestClassId(), "Recover from log...");
        
        boolean recoverFirst = false;
        String resultString = "";
        String firstLogSaveNumber = "";
        
        for(int lo=0; (lo < LogSaves.length) && (LogSaves[lo] != null) ;lo++) {
            // Takes the text after the first dot of the entry, e.g. "X.7" gives "7"; without a dot
            // indexOf returns -1, so the whole entry is used.
            firstLogSaveNumber = LogSaves[lo].substring(LogSaves[lo].indexOf(".")+1, LogSaves[lo].length());
              
            if(!recoverFirst) { // skip first log save (is done with recover start)
                
                // ------------------------------------------------------------
                // recover from log...
                // ------------------------------------------------------------

                resultString = executeDBMCmd("recover_start lcredo01log LOG " + firstLogSaveNumber);
                printInfo(5, getTestClassId(), resultString);
                
                // Only a match after position 0 counts; when found, recoverFirst stays false and
                // the next iteration issues recover_start again with the next entry's number
                // instead of a replace.
                if (resultString.indexOf("-7075") > 0) {
                    // do recovery again
                } else {
                    // otherwise start with next...
                    recoverFirst = true;
                }
                
            } else { // replace other log media
                
                // ------------------------------------------------------------
                // recover continue with VALID log save...
                // ------------------------------------------------------------

                if (resultString.indexOf("-8020") > 0) { // invalid media?
                    if (LogSaves[lo] != null) {
                        // replace
                        resultString = executeDBMCmd("recover_replace lcredo01log " + LogSaves[lo]);
                        printInfo(5, getTestClassId(), resultString);
                    } else {
                        break;
                    }
                } else {
                    break;
                }
           }
        
        } 
        
        // Ten-second pause before recover_ignore; an interrupt only prints its message and the
        // method continues.
        try{Thread.sleep(10000);}
        catch  (InterruptedException  inExc){
                System.out.println("Sleep-Exception: " + inExc.getMessage());
        }
        
        // delete REDO IT 
        executeDBMCmd("recover_ignore");
        executeDBMCmd("util_release");
        
    }
    
    
    /**
     * Starts log recovery with the first entry, feeds the following entries with recover_replace,
     * and right after replacing with the entry at index 2 issues db_stop to cut the recovery off.
     * With fewer than three entries the loop ends without the stop. The utility session is left
     * open; restartDatabaseCold, which run calls next, begins with util_release.
     */
    private void recoverLogCrashDatabase() throws TestCaseException, SQLException, TestDatabaseException{
        
                
        executeDBMCmd("util_connect");
        // Index 0 is present here because checkBackUpState throws when it is null.
        String firstLogSaveNumber = LogSaves[0].substring(LogSaves[0].indexOf(".")+1, LogSaves[0].length());
        String resultString = "";
        
        printInfo(2, getTestClassId(), "Recover from log and crash database ...");
       
        resultString = executeDBMCmd("recover_start lcredo01log LOG " + firstLogSaveNumber);
        printInfo(5, getTestClassId(), resultString);
      
        int lo=1;
                
        while((lo < LogSaves.length) && (LogSaves[lo] != null)) {
            
            resultString = executeDBMCmd("recover_replace lcredo01log " + LogSaves[lo]);
            printInfo(5, getTestClassId(), resultString);
            
            if(lo == 2) {
                // If db_stop fails, db_state is printed and, when the message contains "Kernel
                // stop failed", the test waits ten seconds; every failure of the stop is swallowed
                // and the loop ends either way.
                try{
                    executeDBMCmd("db_stop");
                   }
               catch(TestDatabaseException tde){
                   System.out.println( executeDBMCmd("db_state") );
                   if(tde.getMessage().indexOf("Kernel stop failed") != -1){
                    try{Thread.sleep(10000);}
                   catch  (InterruptedException  inExc){
                         System.out.println("sleepy... " + inExc.getMessage());
                        }
                   }
                 
               }
               break;
            }
            lo++;
            
        }
    
        
    }
    
    /**
     * Releases any utility session left open, brings the kernel to cold mode, waits eight seconds,
     * logs db_state, switches on log tracing and logs the restart info. The tracing command
     * depends on the kernel version: from 7.6.0 the TRACE_LOGTRANS parameter is set, below that a
     * diagnose vtrace command is used.
     */
    private void restartDatabaseCold() throws TestCaseException, SQLException, TestDatabaseException{
        
        executeDBMCmd("util_release");
        
       
        printInfo(2, getTestClassId(), "Restart database ");
        executeDBMCmd("db_cold -" + mKernelMode);
        
        
        try{Thread.sleep(8000);}
        catch  (InterruptedException  exp){
        }
       
        printInfo(5 , getTestClassId(), "db_state -> " + executeDBMCmd("db_state") );
        
        // set log vtrace
        if(TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(), ">=", "7.6.0") )
            executeDBMCmd("util_execute SET PARAMETER TRACE_LOGTRANS=5");
        else
            executeDBMCmd("util_execute diagnose vtrace topic 'log 5' on");
        
        executeDBMCmd("util_connect");
        printInfo(5 , getTestClassId(), executeDBMCmd("db_restartinfo") );
        executeDBMCmd("util_release");
      
    }
    
    /**
     * Opens the main connection, takes the kernel mode from the database, sends autosave_off, and
     * records _RESTART_TIME so testCleanUp can restore it.
     */
    private void startUp() throws TestCaseException, SQLException, TestDatabaseException{
        
    
        mConnection = getDatabase().connect(getUser(),getPassword());
        mConnection.setAutoCommit(true);
        stmt =  new TestStatement(this, mConnection);
        
        TestDatabaseSap sapdb = (TestDatabaseSap) getDatabase();
        mKernelMode = sapdb.getKernelMode();
         
        executeDBMCmd("autosave_off");
        
        // read _RESTART_TIME for resetting after the testcase
        mOldRestartTime = readDatabaseParameter("_RESTART_TIME");
    }
    
    
    /**
     * Restores _RESTART_TIME, deletes every file in RUNDIRECTORY whose name starts with lcredo01,
     * which matches both media defined in createBackUpMedium, and closes the main connection. It
     * runs only when run reaches its end without an exception.
     */
    private void testCleanUp() throws TestCaseException, SQLException, TestDatabaseException{
        
        // reset _RESTART_TIME to startup value
        changeDatabaseParameter("_RESTART_TIME", mOldRestartTime);
        
        // delete the data and log medias
        String wrkDir = readDatabaseParameter("RUNDIRECTORY");
     
        File FileDir = new File(wrkDir);
        String FileList[] = FileDir.list();
        
        for(int i = 0; i < FileList.length; i++){
                File file = new File(FileDir, FileList[i]);
                if(file.getName().startsWith("lcredo01")){
                    printInfo(4 , getTestClassId(), "Delete unusable backup file: " + file.getName() );
                    file.delete();
                }
        }
        
        mConnection.close(); // Connection is now released for next test case
        
    }
    
    /**
     * The value is joined into the command as text, so a null value is sent as "null".
     */
    private void changeDatabaseParameter(String paramName, String paramValue) throws TestDatabaseException{
        
        printInfo(5 , getTestClassId(), "Change " + paramName + " to " + paramValue );
        executeDBMCmd("param_directput " + paramName + " " + paramValue);
        
    }
    
    /**
     * Expects a reply whose first whitespace-separated token is the parameter name and returns the
     * token after it; a different first token gives null. An empty reply makes nextToken throw
     * NoSuchElementException.
     */
    private String readDatabaseParameter(String paramName) throws TestDatabaseException{
        
        StringTokenizer resultParam = new StringTokenizer(executeDBMCmd("param_directget " + paramName));
        if ((resultParam != null) && (resultParam.nextToken().equalsIgnoreCase(paramName))) {
                return resultParam.nextToken();
        } else
            return null;
        
    }
    
    /**
     * Builds LogSaves from the newest backup history: each reply line that starts with "M:" and
     * contains YES adds one trimmed value, taken from the line's '|'-separated fields at the index
     * equal to the line's count of whitespace-separated tokens. Values go in reply order into a
     * fresh 200-slot array; if none qualifies, an error is recorded and the method throws.
     */
    private void checkBackUpState() throws SQLException, TestDatabaseException{
        
        String[] szLines=new String[200];
        int nCurrent=0;
        String[] tempArray=new String[100];
        int tempArrayInt=0;
        String szBuffer=  executeDBMCmd( "backup_history_list -c KEY -m -r LAST");
        
        String dummy="";
        StringTokenizer stBuffer = new StringTokenizer(szBuffer);
            printInfo(4, getTestClassId(), "DBM command: 'backup_history_list -c KEY -m -r LAST' returns:\n" + szBuffer);
            while (stBuffer.hasMoreTokens()){
                // Passing "\n" switches the tokenizer's delimiter to newline for this and all
                // later calls, so each token is a whole reply line.
                dummy=stBuffer.nextToken("\n");
               if((dummy.startsWith("M:")) && (dummy.indexOf("YES") != -1)){
                   
                   StringTokenizer singleLine = new StringTokenizer(dummy);
                   int lastElementOfSingleLine = singleLine.countTokens();
                   
                   while(singleLine.hasMoreTokens()){
                     
                      tempArray[tempArrayInt++]= singleLine.nextToken("|");
                      
                   }
                   // At most 200 matching lines and 100 fields per line fit into the arrays.
                   szLines[nCurrent++]=tempArray[lastElementOfSingleLine].trim();
                   // Fresh field array and index for the next matching line.
                   tempArray=new String[100];
                   tempArrayInt=0;
               }
            }   
        
        // Replaces the previous list, so the second call in run reads the history again after the
        // interrupted recovery.
        LogSaves=szLines;
        
        for(int z=0;z<200;z++){
            if(LogSaves[z]!=null) printInfo(4, getTestClassId(), "LogSaves[" + z + "] = " + LogSaves[z]);
        }
        
        if(LogSaves[0]==null){
            addMessage(getTestClassId(), 'E' , "Can not read the last log saves by using the statement \"backup_history_list -c KEY -m -r LAST\"");
            addMessage(getTestClassId(), 'I' , "get:\n" + szBuffer);
            throw new TestDatabaseException("Can not read the last log saves.");
        }
        
    }
    
    private void checkState() throws SQLException, TestDatabaseException{
        
        checkState(-1);
    }
    
    /**
     * Uses its own connection each call and has three modes: with -1 and no snapshot yet it stores
     * the text in checkValues; with -1 and a snapshot it builds the same text and records an error
     * when the two differ; with a round number it prefixes that number and logs at level 7. The
     * text holds the row count and the rows with PRIMKEY above count minus 10; after k rounds the
     * count is 10000*k with keys 0 to 10000*k-1, so k=2 gives keys 19991 to 19999, nine rows.
     */
    private void checkState(int curCounter) throws SQLException, TestDatabaseException{
        
        ResultSet rs = null;
        Connection mCheckStateConnection = getDatabase().connect(getUser(),getPassword());
        try {
        // Replaces the shared stmt field, so from here on stmt no longer uses mConnection.
        stmt =  new TestStatement(this, mCheckStateConnection);
        
        String checkTempValues = "";
        
        if((curCounter == -1) && (checkValues == null)) {
            /*--------------------------------------------------
            * The date in the data must be identical with this 
            * table.
            *--------------------------------------------------*/
            
            sString = "Select count(*) from TT_REDO";
            rs = stmt.executeQuery(sString);
            rs.next();
            checkValues = "";
            checkValues = checkValues + "Result of \"" + sString + "\" -> ";
            checkValues = checkValues +  rs.getInt(1) + "\n";
            
            // The count is read before the next query replaces rs.
            sString = "Select * from TT_REDO WHERE PRIMKEY > " + (rs.getInt(1)-10);
            rs = stmt.executeQuery(sString);
            checkValues = checkValues + "Result of \"" + sString + "\"\n";
            checkValues = checkValues + "PrimKey \t Value_A \t Value_B\n";
            
            while(rs.next()) {
                
                checkValues = checkValues + " " + rs.getInt(1) + " ";
                checkValues = checkValues + "\t  " + rs.getInt(2) + " ";
                checkValues = checkValues + "\t  " + rs.getString(3) + "\n";
            }
            stmt.close();
            mCheckStateConnection.close();
            
            return;
        }
        
        
        if((curCounter == -1) && (checkValues != null)) {
            
            /*-------------------------------------------------
            * Check the temp Value with the original one
            *-------------------------------------------------*/
            
            sString = "Select count(*) from TT_REDO";
            rs = stmt.executeQuery(sString);
            rs.next();
            checkTempValues = "";
            checkTempValues = checkTempValues + "Result of \"" + sString + "\" -> ";
            checkTempValues = checkTempValues +  rs.getInt(1) + "\n";
            
            sString = "Select * from TT_REDO WHERE PRIMKEY > " + (rs.getInt(1)-10);
            rs = stmt.executeQuery(sString);
            checkTempValues = checkTempValues + "Result of \"" + sString + "\"\n";
            checkTempValues = checkTempValues + "PrimKey \t Value_A \t Value_B\n";
            
            while(rs.next()) {
                
                checkTempValues = checkTempValues + " " + rs.getInt(1) + " ";
                checkTempValues = checkTempValues + "\t  " + rs.getInt(2) + " ";
                checkTempValues = checkTempValues + "\t  " + rs.getString(3) + "\n";
            }
            stmt.close();
            mCheckStateConnection.close();
            
            // Exact text comparison, so any difference in count, keys, values or row order is
            // reported as an error message; the method does not throw for it.
            if(checkValues.compareTo(checkTempValues) != 0) {
                addGlobalMessage(getTestClassId(), 'E',
                        "***** ERROR ****** \nwrong table content --> expecting:\n" + checkValues + "\ngetting:\n" + checkTempValues);
            }
            return;
        } // end of if((curCounter == -1) && (checkValues != null))
        
        
        /*--------------------------------------------------
         * The date in the data must be identical with this
         * table.
         *--------------------------------------------------*/
        
        
        
        checkTempValues = "" + curCounter + " ";
        sString = "Select count(*) from TT_REDO";
        rs = stmt.executeQuery(sString);
        rs.next();
        checkTempValues = checkTempValues + "Result of \"" + sString + "\" -> ";
        checkTempValues = checkTempValues + rs.getInt(1) + "\n";
        sString = "Select * from TT_REDO WHERE PRIMKEY > " + (rs.getInt(1)-10);
        rs = stmt.executeQuery(sString);
        checkTempValues = checkTempValues + "Result of \"" + sString + "\"\n";
        checkTempValues = checkTempValues + "PrimKey \t Value_A \t Value_B\n";
        
        while(rs.next()) {
            
            checkTempValues = checkTempValues + " " + rs.getInt(1) + " ";
            checkTempValues = checkTempValues + "\t  " + rs.getInt(2) + " ";
            checkTempValues = checkTempValues + "\t  " + rs.getString(3) + "\n";
        }
        printInfo(7, getTestClassId() + " - checkState", "Endresult:\n" + checkTempValues);
        
        stmt.close();
        
        } finally {
            mCheckStateConnection.close();
        }
    } // end of checkState
    
     
    /**
     * Drops the table and procedure with errors ignored so a rerun starts empty, then creates both
     * through the shared stmt on mConnection.
     */
    private void createTable() throws TestCaseException, SQLException{
        
         // drop tables if already existing
        
        sString = "DROP TABLE TT_REDO";
        printInfo(5 , getTestClassId(), sString);
        stmt.executeUpdateIgnoreErrors(sString);
        
        sString = "DROP DBPROC FILL_REDO_TAB";
        printInfo(5 , getTestClassId(), sString);
        stmt.executeUpdateIgnoreErrors(sString);
                  
        sString = "CREATE TABLE TT_REDO(PRIMKEY INTEGER PRIMARY KEY, VALUE_A INTEGER, VALUE_B CHAR(24) )";
        printInfo(5 , getTestClassId(), sString);
        stmt.executeUpdate(sString);
        
        // For one COUNTER the procedure inserts 10000 rows, keys (COUNTER-1)*10000 to
        // COUNTER*10000-1 with VALUE_A = 10000*COUNTER + key, then overwrites VALUE_B of each row;
        // e.g. COUNTER=3 covers keys 20000 to 29999 and gives key 20000 a VALUE_A of 50000.
        // Repeating a COUNTER repeats keys, so the insert fails and STOP ends the procedure.
        sString ="CREATE DBPROC FILL_REDO_TAB(IN COUNTER INTEGER) AS "
                + " VAR x INT; "
                + " SET x = (COUNTER - 1) * 10000; "
                + " WHILE x < (10000 * COUNTER) DO BEGIN "
                + "  INSERT INTO " + getDatabase().getDBAUser() +".TT_REDO VALUES (:x, 10000 * :COUNTER + :x, 'RedoValue');      "
                + "  IF $RC <> 0 THEN \t"
                + "   STOP ($RC, $ERRMSG); "
                + "  UPDATE " + getDatabase().getDBAUser() +".TT_REDO SET VALUE_B = 'a little string' WHERE PRIMKEY = :x; "
                + "  IF $RC <> 0 THEN \t"
                + "   STOP ($RC, $ERRMSG); "
                + "  x = x + 1; "
                + " END; "; 
        
        printInfo(5 , getTestClassId(), sString);
        
        stmt.executeUpdate(sString);
        
        mConnection.commit();
        
    }
   
    /**
     * Defines the two file media, lcredo01log for log saves and lcredo01dat for the data backup;
     * every backup and recovery command in this class names one of them.
     */
    private void  createBackUpMedium()  throws TestCaseException, SQLException, TestDatabaseException{

        
        executeDBMCmd("util_connect");
        executeDBMCmd( "backup_media_put lcredo01log lcredo01log FILE LOG" );
        executeDBMCmd( "backup_media_put lcredo01dat lcredo01dat FILE DATA 0 8 YES NO " );
        executeDBMCmd("util_release");
        
    }
    
   
    private void  backUpData()  throws TestCaseException, SQLException, TestDatabaseException{
        
        setStatus("createBackup");
        printInfo(2, getTestClassId(), "Backup data");
        
        executeDBMCmd("util_connect");
        executeDBMCmd( "backup_save lcredo01dat DATA" );
        executeDBMCmd("util_release");
       
    }
    
    
    /**
     * Saves the log to lcredo01log without changing the kernel mode.
     */
    private void  backUpLogWarm()  throws TestCaseException, SQLException, TestDatabaseException{
        
        
        setStatus("createBackup");
        printInfo(2, getTestClassId(), "Backup log");
        
        executeDBMCmd("util_connect");
        executeDBMCmd( "backup_save lcredo01log LOG" );
        executeDBMCmd("util_release");
        
    }
    
    /**
     * Switches the kernel to cold mode before saving the log, so the caller must send db_warm
     * before further work, as run does after each call except the last.
     */
    private void  backUpLogCold()  throws TestCaseException, SQLException, TestDatabaseException{
        
        executeDBMCmd("db_cold -" + mKernelMode );
        setStatus("createBackup");
        printInfo(2, getTestClassId(), "Backup log");
        
        executeDBMCmd("util_connect");
        executeDBMCmd( "backup_save lcredo01log LOG" );
        executeDBMCmd("util_release");
        
    }
    
    /**
     * Runs one filling round on a fresh connection with autocommit off and commits it, so each
     * round's 10000 rows form one transaction; the connection is closed even when the call fails.
     * loopCounter becomes the procedure's COUNTER, so values must not repeat within one test.
     */
    private void workOnTheDatabase(int loopCounter) throws TestCaseException, SQLException, TestDatabaseException{
    
        Connection mWorkConnection = getDatabase().connect(getUser(),getPassword());
        try {
        mWorkConnection.setAutoCommit(false);
        TestStatement workstmt =  new TestStatement(this, mWorkConnection);
        
        if(loopCounter != -1)
            printInfo(2, getTestClassId(), "Working with data in the database ( " + loopCounter + " ) ...");
        
        // call filling procedure
        sString= "CALL FILL_REDO_TAB (" + loopCounter + ")";
        printInfo(5, getTestClassId(), "execute: " + sString);
        workstmt.execute(sString);
        mWorkConnection.commit();
        } finally {
            mWorkConnection.close();
        }
    }

    /**
     * Executes the whole scenario in a fixed order. Any exception ends it early, is recorded as a
     * global error with its stack trace and skips testCleanUp, while the finally block still
     * closes the main connection and releases the DBM session.
     */
    public void run(){
        try{

          setStatus("startUp");
          startUp();
          
          setStatus("createBackUpMedium");
          createBackUpMedium();
          
          setStatus("createTable");
          createTable();
          
          setStatus("BackUp DATA");
          backUpData();
          
          setStatus("Work on Database");
       
        // counter continues across all five filling phases; with WorkOnDatabase = 5 the phases
        // cover rounds 1-5, 6-10, 11-15, 16-20 and 21-25, i.e. 250000 rows. Each do-while runs at
        // least once, so with 0 every phase still does one round.
        int counter = 1;
       
        
        do{
            
            workOnTheDatabase(counter);
            Thread.sleep(120);
            checkState(counter);
            counter++;
        }while (counter <= mWorkOnDatabase);
        
        
        setStatus("BackUp LOG cold");
        backUpLogCold();
        
       	executeDBMCmd("db_warm -" + mKernelMode );
        setStatus("Work on Database");
        
        do{
              workOnTheDatabase(counter);
              Thread.sleep(120);
              checkState(counter);
              counter++;
          }while(counter <= 2*mWorkOnDatabase);
        
        setStatus("BackUp LOG cold");
        backUpLogCold();
         
       	executeDBMCmd("db_warm -" + mKernelMode );
        setStatus("Work on Database");
        
        do{
              workOnTheDatabase(counter);
              Thread.sleep(120);
              checkState(counter);
              counter++;
          }while(counter <= 3*mWorkOnDatabase);
        

        setStatus("BackUp LOG cold");
          backUpLogCold();
          
       	executeDBMCmd("db_warm -" + mKernelMode );
        setStatus("Work on Database");
        
        do{
              workOnTheDatabase(counter);
              Thread.sleep(120);
              checkState(counter);
              counter++;
          }while(counter <= 4*mWorkOnDatabase);
        

         setStatus("BackUp LOG cold");
          backUpLogCold();
          	executeDBMCmd("db_warm -" + mKernelMode );
          setStatus("Work on Database");
        
        do{
              workOnTheDatabase(counter);
              Thread.sleep(120);
              checkState(counter);
              counter++;
          }while(counter <= 5*mWorkOnDatabase);
        
    
          setStatus("Check State");
          // First call without a counter stores the snapshot that is compared after recovery.
          checkState();

          setStatus("BackUp LOG cold");
		  backUpLogCold();
		  
		  // set _RESTART_TIME to 2 
        changeDatabaseParameter("_RESTART_TIME", "2");
        
          
        // Restarts in cold mode after _RESTART_TIME was lowered to 2.
        restartDatabaseCold();
        
        executeDBMCmd("util_execute clear log");
        
        // Reads the log save keys from the backup history into LogSaves before recovery starts.
        checkBackUpState();

        setStatus("Recover Data");
        recoverData();
        
        setStatus("Recover LOG");
        // Cuts the first log recovery off after the entry at index 2 is replaced, leaving a partly
        // replayed log.
        recoverLogCrashDatabase();
        
        restartDatabaseCold(); // restart it again
        
        checkBackUpState();

        // Replays the log from the first entry again on top of the interrupted recovery.
        recoverLog();
        
          setStatus("Check State");
          // Second call without a counter compares the recovered table with the stored snapshot.
          checkState();
          
       
          
          // Runs verify through the utility session with the kernel in cold mode before cleanup.
          executeDBMCmd("db_cold -" + mKernelMode );
          executeDBMCmd("util_connect");
          executeDBMCmd("util_execute verify");
          executeDBMCmd("util_release");
          
          testCleanUp();
          
        }catch (Exception e) {
            System.out.println("Exception: " + e.getMessage() + " " +e.getClass() +" "+e.getLocalizedMessage());
            e.printStackTrace();
            addGlobalMessage(getTestClassId(), 'E',
                "Exception: " + e.getClass() + " " + e.getMessage());
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            addGlobalMessage(getTestClassId(), 'T', "Trace: " + sw.toString());
        } finally {
            // Errors while closing are ignored so the DBM release below still runs.
            try { if (mConnection != null) mConnection.close(); } catch (SQLException e) {}
            try { if (mDBMan != null) mDBMan.release(); } catch (Exception e) {}
            mDBMan = null;
        }

        }
    
    public static void cleanUp() throws TestCaseException{}
  }
