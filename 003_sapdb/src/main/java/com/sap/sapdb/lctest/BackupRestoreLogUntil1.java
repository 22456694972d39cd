/*
 * Runs an end-to-end backup and point-in-time log recovery test against a database through DBM
 * commands and a JDBC connection. It saves a data backup, then fills tables with random work and
 * saves log backups, some warm and some cold. At chosen moments it records a timestamp and a text
 * snapshot of a table. It then drops those tables, restores the data backup, and replays the log
 * up to each timestamp. Each recovered table is compared with its snapshot. The methods share the
 * DBM session, the main connection, the snapshot and timestamp arrays, the backup counter and the
 * parsed backup history, so `run` must call them in its fixed order.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Test case driven by the framework through the static `prepare`/`cleanUp` hooks and the instance
 * `run` method; it uses the `LiveCacheConstants` interface only as a mixin.
 */
public class BackupRestoreLogUntil1 extends TestCase implements LiveCacheConstants {
	
	//***********************************************************
	//      INSTANCE VARIABLES
	//***********************************************************		

	private Connection           		mConnection         = null;
	/**
	 * Reassigned by most helpers to a statement on whichever connection they use; it always holds
	 * the statement of the most recent helper, not a long-lived one.
	 */
	private TestStatement                       stmt                = null;
	/**
	 * Static, so the level read in `prepare` governs `printInfo` for every instance in the run.
	 */
	private static int                             mTraceLevel         = 0;	
    /**
     * Number of random work iterations per fill or dummy-log pass; zero or less makes
     * `produceDummyLog` do nothing.
     */
    private static int                  mWorkOnDatabase     =          0;
    /**
     * Incremented once per log backup; `recoverUntilLog` uses it as the upper bound when it walks
     * through the later log saves.
     */
    private int                         expectedLogSaves    =          0;
    /**
     * Backup keys parsed from the backup history by `checkBackUpState`; index 0 is the first log
     * save to recover from, later slots feed `recover_replace`.
     */
    private String[] LogSaves;
    /**
     * DBM session opened lazily by `executeDBMCmd` and released in the `finally` of `run`.
     */
    private DBM			                mDBMan              = null;
	/**
	 * Format of the point-in-time value passed after `UNTIL` to `recover_start`.
	 */
	final    SimpleDateFormat   mTimeStampFormat    =
        new SimpleDateFormat("yyyyMMdd HHmmss");
	/**
	 * Human-readable format used only for log output.
	 */
	final    SimpleDateFormat              mTimeFormat         = new SimpleDateFormat("dd.MM.yyyy 'at' HH:mm:ss");
    /**
     * Capacity of the timestamp and snapshot arrays; `run` uses indices 1 to 4, so index 0 stays
     * null.
     */
    int defaultValue = 10;
	private String          sString             = null;
    /**
     * Loop counters kept as fields: `i` drives both fill loops, `j` is the highest key in the
     * table being filled.
     */
    private int i                               = 0;
    private int j                               = 0;
    /**
     * Highest key in TT_DUMMY_LOG; it is never reset, so each `produceDummyLog` pass continues
     * from the keys left by the last one.
     */
    private int dummyj                          = 0;
    /**
     * Tracks whether TT_DUMMY_LOG_IND1 exists, so the next index rebuild drops it first.
     */
    private boolean indexExists                 = false;
    private Random r                            = new Random();
    private int rand                            = 0;
    /**
     * Slot n holds the timestamp taken by `generateTimeStamp(n)`, read by `recoverUntilLog(n)`.
     */
    private String[] logTimeStamp               = new String[defaultValue];
    /**
     * Slot n holds the snapshot text built by `createTableAndFill(..., n)`, compared by
     * `checkTable(..., n)`.
     */
    private String[] checkValues                = new String[defaultValue];
    /**
     * Default kernel mode; replaced in `startUp` by the mode the database reports and appended to
     * `db_cold`/`db_warm`.
     */
    private String mKernelMode                  = "FAST";
//***********************************************************
//      CONSTANTS 
//***********************************************************	


	/*********************************************************
	 * Version Information                                    *
	 ********************************************************/
	private static final String sVersion    = "1.3";	
    
	
	/*********************************************************
	 * Constructor (nothing to do!!!)                                    *
	 ********************************************************/
	public BackupRestoreLogUntil1() throws 
			   TestDatabaseException, SQLException {}
	
	/*********************************************************
	 * Normally you have to implement one method where you    *
	 * return the name of the test. This will be displayed in *
	 * the output.                                            *
	 ********************************************************/
	public static String getTestClassId(){
		// Also used as the component name in every message this class emits.
		return "BackupRestoreLogUntil1";
	}
	
	/*********************************************************
	 * Also the minimum release should be given here.         *
	 ********************************************************/
	public static String getMinimumRelease(){
		return "7.4.1.*";
	}
	
	/*********************************************************
	 * Prepare reads and prints the test parameters.          *
	 ********************************************************/
	public static void prepare() throws 
						TestCaseException {
		// Runs before any instance exists, so the trace level is set before `run` logs anything.
		readAndPrintParameters();
	}
	/*********************************************************
	 * Cleanup does nothing.                                  *
	 ********************************************************/
	public static void cleanUp() throws
							 TestCaseException{
	}
	/*********************************************************
	 * With the method below you can print informations to the*
	 * standard output.                                       *
	 ********************************************************/
	private static void printInfo(int Level, String pComponent, String pInfoText){
		// Console output depends on the trace level: with the default level 2, messages of level 1
		// and 2 are printed and higher levels are not.
		if ( Level <= mTraceLevel) { 
			System.out.println( pComponent + " --> " + pInfoText );
		}
		// Levels 0 to 6 are always recorded as global messages. Levels 7 and up are recorded only
		// when the trace level is 9 or more. For example, a level 7 message at trace level 2 is
		// neither printed nor recorded.
		if ( Level < 7) { 
		    addGlobalMessage(pComponent, 'I', pInfoText);	
		}
		else {
			if (mTraceLevel >= 9) {
				addGlobalMessage(pComponent, 'I', pInfoText);
			}
		}
	}
	
	protected static void readAndPrintParameters() throws TestCaseException{
        // Defaults: trace level 2 and 500 work cycles when the parameters are absent.
        mTraceLevel = getParameterInt("TraceLevel", 2) ;	
		mWorkOnDatabase =  getParameterInt("WorkOnDatabase", 500);
		printInfo(1, "\n" + getTestClassId(), 
				"Starting BackupRestoreLogUntil1 Test - Version: " + sVersion + "\n" );	
		printInfo(2, getTestClassId(), "Parameter: TraceLevel        = " + mTraceLevel);
		printInfo(2, getTestClassId(), "Parameter: WorkonDatabase    = " + mWorkOnDatabase + " cycles");

	}
	
	/**
	 * Sends one command over the shared DBM session and returns its reply text. The caller must
	 * check the reply for error codes.
	 */
	public String executeDBMCmd(String pCmd) throws TestDatabaseException	{
		// Kept outside the try so the exception message can report whether a logon string was
		// built.
		String logon = "";
    	String       mHost    = "";
    	String       mName    = "";
    	printInfo(5, getTestClassId(), "executeDBMCmd: " + pCmd);    	
		try {
			mHost          = getDatabase().getHost();
			mName          = getDatabase().getName();
			int    mPort          = getDatabase().getPort();
			// The session is created and logged on only on the first call. It is stored only after
			// the logon succeeds, so a failed logon leaves `mDBMan` null and the next call
			// retries.
			if (mDBMan == null) {
                DBM lDBMan = DBM.dbDBM(mHost+":"+mPort , mName);
                logon = "USER_LOGON DBM,DBM";                      
                lDBMan.cmd(logon);
                mDBMan = lDBMan;
			}
			return mDBMan.cmd( pCmd);
		}
        catch(Exception e) {
        	System.out.println("Could not execute: " + pCmd );
        	System.out.println("Exception: " + e.getMessage() + "\n" + e.getClass());
            throw new TestDatabaseException(e, " DBM command: " + pCmd + ", logon String: " + logon );
        }
	}
    
	/**
	 * Restores the data backup from the data medium; it expects the database to be in cold mode
	 * already, as `restartDatabaseCold` leaves it.
	 */
	private void recoverData() throws
		  TestCaseException, SQLException, TestDatabaseException {
            executeDBMCmd("util_connect");
            executeDBMCmd("recover_start LCRecoverTest401dat DATA");
            executeDBMCmd("util_release");
	} // recoverData
    
    /**
     * Reads the backup history and fills `LogSaves` with one key per matching entry. It throws if
     * no key is found, because the log recovery cannot start without one.
     */
    private void checkBackUpState() throws SQLException, TestDatabaseException {
        int nCurrent = 0;
        // Fixed capacities: more than 200 matching history lines or more than 100 fields in one
        // line would overflow these arrays.
        String[] szLines = new String[200];
        String dummy = "";
        String[] tempArray = new String[100];
        int tempArrayInt = 0;
        
        // The log is cleared first, so later backup commands in the same session start from an
        // empty log.
        executeDBMCmd("util_execute clear log");
        String szBuffer = executeDBMCmd("backup_history_list -c KEY -m -r LAST");
        printInfo(4, getTestClassId(), "DBM command: 'backup_history_list -c KEY -m -r LAST' returns:\n"+ szBuffer);
        StringTokenizer stBuffer = new StringTokenizer(szBuffer);
        // `nextToken("\n")` switches the delimiter to newline, so each token is one whole line of
        // the reply.
        while (stBuffer.hasMoreTokens()) {
            dummy = stBuffer.nextToken("\n");
            // Only lines starting with "M:" that also contain "YES" are kept.
            if ((dummy.startsWith ("M:")) && (dummy.indexOf("YES") != -1)) {
                StringTokenizer singleLine = new StringTokenizer(dummy);
                // The count is taken with the default whitespace delimiters before the switch to
                // "|". The kept element is the one at that position in the "|"-split fields.
                int lastElementOfSingleLine=singleLine.countTokens();
                while (singleLine.hasMoreTokens()) {
                    tempArray[tempArrayInt++] = singleLine.nextToken("|");
                }
                szLines[nCurrent++] = tempArray[lastElementOfSingleLine].trim();
                // Fresh field buffer and index for the next matching line.
                tempArray = new String[100];
                tempArrayInt = 0;
            }
        }
        LogSaves = szLines;
        for (int z=0; z<200; z++) {
            if (LogSaves[z] != null) {
                printInfo(4, getTestClassId(), "LogSaves["+z+"] = "+LogSaves[z]);
            }  
        }
        // Slot 0 empty means no matching line was found, so recovery has no starting point.
        if (LogSaves[0] == null) {
            addMessage(getTestClassId(), 'E', "Can not read the last log saves by using the statement \"backup_history_list -c KEY -m -r LAST\"");
            addMessage(getTestClassId(), 'I', "get:\n"+szBuffer);
            throw new TestDatabaseException("Can not read the last log saves.");
        }
    }

	/**
	 * Replays the log up to the timestamp stored in slot `mCounter`. It starts at the first log
	 * save found by `checkBackUpState`, so that method must have run first.
	 */
	private void recoverUntilLog(int mCounter) throws
		TestCaseException, SQLException, TestDatabaseException {
		String rcode = "";
		String firstLogSaveNumber = "";

        executeDBMCmd("util_connect");

		// The starting number is the text after the first "." in the first key; for example
		// "key.5" gives "5". If there is no ".", `indexOf` returns -1 and the whole key is used.
		firstLogSaveNumber = LogSaves[0].substring ((LogSaves[0].indexOf(".")+1), LogSaves[0].length());
		rcode      = 
            executeDBMCmd("recover_start LCRecoverTest401log LOG " + firstLogSaveNumber + " UNTIL " + logTimeStamp[mCounter]);
		// A reply containing "-8020" after its first character makes the loop hand over the
		// following log saves one by one with `recover_replace`. It stops at the first reply
		// without that code, or after `expectedLogSaves - 1` saves.
		if (rcode.indexOf("-8020") > 0) {
			for (int lo=1; lo < expectedLogSaves; lo++) {
				rcode      = 
                    executeDBMCmd("recover_replace LCRecoverTest401log " + LogSaves[lo]);
				printInfo(5, getTestClassId() , "log = " + lo + " rcode = " + rcode);
				if (rcode.indexOf("-8020") == -1) {
					break;
				}
			}
		}
        executeDBMCmd("util_release");		

	} // recoverUntilLog
	
		/**
		 * Takes the database offline and brings it up in cold mode, the state needed by
		 * `recover_start`. It repeats the log trace setup because the restart may not keep it.
		 */
		private void restartDatabaseCold( ) throws
						TestCaseException, SQLException, TestDatabaseException
	{
			printInfo(2, getTestClassId(), "Restart");
            executeDBMCmd("db_offline");
            executeDBMCmd("db_cold -" + mKernelMode);
            executeDBMCmd("util_execute clear log");
    		executeDBMCmd("util_connect");
    		// The vtrace commands are sent only for kernels older than 7.6.0.
    		if (!TestDriver.compareRelease(
                    ((TestDatabaseSap)getDatabase()).getKernelVersion(),
                    		">=",
					"7.6.0"))
            {
            executeDBMCmd("util_execute diagnose vtrace check \'log\' on");        
            executeDBMCmd("util_execute diagnose vtrace topic \'log\' on");        
            }
    		executeDBMCmd("util_release");
	} // restartDatabaseCold
    
	/**
	 * Opens the main connection used by the fill and delete helpers and turns automatic log saving
	 * off. It also prepares the dummy log table; it must run before any other helper.
	 */
	private void startUp() throws
		TestCaseException, SQLException, TestDatabaseException {

    	mConnection = getDatabase().connect(getUser(), getPassword()) ;
		stmt = new TestStatement(this, mConnection) ;
        TestDatabaseSap sapdb = (TestDatabaseSap) getDatabase();
        // The kernel mode is read here because every later `db_cold`/`db_warm` call appends it.
        mKernelMode = sapdb.getKernelMode();
        executeDBMCmd("autosave_off");
        executeDBMCmd("util_connect");
        if (!TestDriver.compareRelease(
                ((TestDatabaseSap)getDatabase()).getKernelVersion(),
                		">=",
				"7.6.0"))
        {
        executeDBMCmd("util_execute diagnose vtrace check \'log\' on");        
        executeDBMCmd("util_execute diagnose vtrace topic \'log\' on");        
        }
		executeDBMCmd("util_release");
        createTable();        
        // Closes only the statement; `mConnection` stays open until the `finally` of `run`.
        stmt.close();
        
	} // startUp

	/**
	 * Rebuilds the snapshot text in exactly the same format as `createTableAndFill` and compares
	 * it character for character. A mismatch is logged as an error message but does not throw, so
	 * later checks still run.
	 */
	private void checkTable(String mTabName, int mCounter) throws SQLException, TestDatabaseException {
        ResultSet rs = null;
		// A separate connection is used and always closed in the `finally`, even when a query
		// fails.
		Connection mCheckConnection = getDatabase().connect(getUser(), getPassword()) ;
		try {
		stmt = new TestStatement(this, mCheckConnection) ;
        int row_counter = 0;
        String dummy = "";
        
        sString = "Select count(*) from " + mTabName;
        rs = stmt.executeQuery( sString );
        rs.next();
        dummy = dummy + "Result of \"" + sString + "\" -> ";
        row_counter = rs.getInt(1);
        dummy = dummy + row_counter + "\n";
        // Keys run from 1 to the row count without gaps, because the fill only deletes the highest
        // key. This filter therefore returns the last ten rows; for example, 120 rows gives
        // PRIMKEY > 110, which is keys 111 to 120.
        sString = "Select * from " + mTabName + " WHERE PRIMKEY > " + (row_counter-10);
        rs = stmt.executeQuery( sString );
        dummy = dummy + "Result of \"" + sString + "\"\n";
        dummy = dummy + "PrimKey \t Name \t\t PersNr\t Adresse\n";
		while ( rs.next() ) {
            dummy = dummy + " " + rs.getInt(1) + " ";
            dummy = dummy + "\t\t " + rs.getString(2) + " ";
            dummy = dummy + "\t  " + rs.getInt(3) + " ";
            dummy = dummy + "\t  " + rs.getString(4) + "\n";            
		}
        sString = "Select SUM(PRIMKEY) from " + mTabName;
        rs = stmt.executeQuery( sString );
        rs.next();
        dummy = dummy + "Result of \"" + sString + "\" -> ";
        dummy = dummy + rs.getInt(1)+ "\n";
        // `compareTo` is 0 only for identical strings, so any difference in count, in the last ten
        // rows or in the key sum fails the check.
        if (checkValues[mCounter].compareTo(dummy) != 0) {
            printInfo(2, getTestClassId(), "***** ERROR ****** \nwrong table content --> expecting:\n"+checkValues[mCounter]+"\ngetting:\n"+dummy);
            addGlobalMessage(getTestClassId(), 'E', "***** ERROR ****** \nwrong table content --> expecting:\n"+checkValues[mCounter]+"\ngetting:\n"+dummy);  
        }
        else {
             printInfo(2, getTestClassId(), "check database... ok.");
        }
		stmt.close();
		mCheckConnection.commit();
		} finally {
		mCheckConnection.close();
		}
	}
	
	/**
	 * Records the wall-clock time as a recovery target for slot `mCounter`. The 10 s pause before
	 * and 2 s pause after put a gap between the target time and the work done just before and just
	 * after it.
	 */
	private void generateTimeStamp(int mCounter) throws TestCaseException, SQLException {
		try {
				// An interrupted sleep is ignored; the timestamp is still taken, only with a
				// shorter gap.
				Thread.sleep(10000);
		} catch (InterruptedException ex) {
		}
        long    mTimeMS = System.currentTimeMillis();
		String mTime = mTimeStampFormat.format(new Date(mTimeMS ));		
		try {
				Thread.sleep(2000);
		} catch (InterruptedException ex) {}
        logTimeStamp[mCounter] = mTime;
		printInfo(4, getTestClassId(), "Time: " + mTimeFormat.format(new Date(mTimeMS)) +
				" -> TimeStamp No. " + mCounter + ": " + mTime);
        
	}

    /**
     * Drops the index and table with errors ignored, so the test also starts cleanly when they do
     * not exist yet, then recreates TT_DUMMY_LOG empty.
     */
    private void createTable() throws
        TestCaseException, SQLException {
            sString = "DROP INDEX TT_DUMMY_LOG_IND1";
            printInfo(5, getTestClassId(), sString);
            stmt.executeUpdateIgnoreErrors( sString );            
            sString = "DROP TABLE TT_DUMMY_LOG";
            printInfo(5, getTestClassId(), sString);
            stmt.executeUpdateIgnoreErrors( sString );            
            sString = "CREATE TABLE TT_DUMMY_LOG(PRIMKEY INTEGER PRIMARY KEY, NAME CHAR(30), PERSNR INTEGER, ADRESSE VARCHAR(200) )";            
            printInfo(5, getTestClassId(), sString);
            stmt.executeUpdate( sString );
            mConnection.commit();
        } // createTable
    
    /**
     * Recreates `mTabName`, fills it with random inserts, updates and deletes, and stores its
     * final state as snapshot text in `checkValues[mCounter]` for `checkTable`.
     */
    private void createTableAndFill(String mTabName, int mCounter) throws
        TestCaseException, SQLException, TestDatabaseException {


		stmt = new TestStatement(this, mConnection) ;
			/*------------------------------------------------------*
             * DROP TABLE                                        *
             *------------------------------------------------------*/
            sString = "DROP TABLE " + mTabName;
            stmt.executeUpdateIgnoreErrors( sString );            
			/*------------------------------------------------------*
             * CREATE TABLE                                        *
             *------------------------------------------------------*/
            sString= "CREATE TABLE " + mTabName + " (PRIMKEY INTEGER PRIMARY KEY, NAME CHAR(30), PERSNR INTEGER, ADRESSE VARCHAR(200) )";            
            printInfo(5, getTestClassId(), sString);
            stmt.executeUpdate( sString );
        /*------------------------------------------------------*
         * fill table with data                                 *
         *------------------------------------------------------*/
            j   = 0;
            for ( i = 1; i <= mWorkOnDatabase ; i++) {
                // `nextInt() % 100` lies in -99..99, so `rand` lies in 1..100. Values 1 to 49
                // insert, 50 to 89 update, 90 to 99 delete, and 100 does nothing here.
                rand = Math.abs(r.nextInt() % 100) + 1;
                if (rand < 50) {
                    j++;
                    sString = "INSERT INTO " + mTabName + " VALUES(" + j + ", 'name " + j + "', " + j*2 + " , 'adresse "+ j + "')" ;
                    printInfo(7, getTestClassId(), sString);
                    stmt.execute( sString );
                }            
                // Updates need more than three rows; `newRand` lies in 1..j, so the target key
                // always exists.
                if ((rand >= 50) && (rand < 90) && (j > 3)) {
                    int newRand = Math.abs(r.nextInt() % j) + 1;    
                    sString = "UPDATE " + mTabName + " SET PERSNR = " + j*newRand +  " WHERE PRIMKEY = " + newRand;
                    printInfo(7, getTestClassId(), sString);
                    stmt.execute( sString );
                }            
                // Deletes only the highest key and only when more than 50 rows exist, which keeps
                // keys contiguous from 1 to j.
                if ((rand >= 90) && (rand < 100) && (j > 50)) {
                    sString = "DELETE FROM " + mTabName + " WHERE PRIMKEY = " + j ;
                    printInfo(7, getTestClassId(), sString);
                    stmt.execute( sString );
                    j--;
                }            
                // Commits every 100 iterations; for example, 500 cycles commit at 100, 200, 300,
                // 400 and 500, then once more after the loop.
                if (i%100 == 0) {
                    mConnection.commit();
                }
            }
        mConnection.commit();

        ResultSet rs = null;
        stmt = new TestStatement(this, mConnection) ;
        // The snapshot must be built with the same queries and the same text layout as
        // `checkTable`, otherwise every comparison fails.
        checkValues[mCounter] = "";
        sString = "Select count(*) from " + mTabName;
        rs = stmt.executeQuery( sString );
        rs.next();
        checkValues[mCounter] = checkValues[mCounter] + "Result of \"" + sString + "\" -> ";
        int row_counts = rs.getInt(1);
        checkValues[mCounter] = checkValues[mCounter] + row_counts + "\n";
        sString = "Select * from " + mTabName + " WHERE PRIMKEY > " + (row_counts-10);
        rs = stmt.executeQuery( sString );
        checkValues[mCounter] = checkValues[mCounter] + "Result of \"" + sString + "\"\n";
        checkValues[mCounter] = checkValues[mCounter] + "PrimKey \t Name \t\t PersNr\t Adresse\n";
		while ( rs.next() ) {
            checkValues[mCounter] = checkValues[mCounter] + " " + rs.getInt(1) + " ";
            checkValues[mCounter] = checkValues[mCounter] + "\t\t " + rs.getString(2) + " ";
            checkValues[mCounter] = checkValues[mCounter] + "\t  " + rs.getInt(3) + " ";
            checkValues[mCounter] = checkValues[mCounter] + "\t  " + rs.getString(4) + "\n";            
		}
        sString = "Select SUM(PRIMKEY) from " + mTabName;
        rs = stmt.executeQuery( sString );
        rs.next();
        checkValues[mCounter] = checkValues[mCounter] + "Result of \"" + sString + "\" -> ";
        checkValues[mCounter] = checkValues[mCounter] + rs.getInt(1)+ "\n";
        mConnection.commit();
		stmt.close();
    } // createTableAndFill
    
	/**
	 * Drops the table with errors ignored and commits. `run` calls it after the timestamp, so the
	 * drop lies after the recovery target.
	 */
	private void deleteTable(String mTabName) throws
		TestCaseException, SQLException {


		stmt = new TestStatement(this, mConnection) ;
        /*------------------------------------------------------*
        * DROP TABLE                                            *
        *------------------------------------------------------*/
        sString = "DROP TABLE " + mTabName;
        printInfo(5, getTestClassId(), sString);
        stmt.executeUpdateIgnoreErrors( sString );            
		mConnection.commit();
		stmt.close();
	} // deleteTable
    
    /**
     * Defines the file media for log and data backups, which the later backup and recover commands
     * refer to by name; it must run before any `backup_save`.
     */
    private void createBackUpMedium() throws 
        TestCaseException, SQLException, TestDatabaseException {
        executeDBMCmd("util_connect") ;
        executeDBMCmd("backup_media_put LCRecoverTest401log LCRecoverTest401log FILE LOG");            
        executeDBMCmd("backup_media_put LCRecoverTest401dat LCRecoverTest401dat FILE DATA 0 8 YES NO ");        
        executeDBMCmd("util_release") ;
    }
    

	private void backUpData() throws TestCaseException, 
			SQLException, TestDatabaseException {
        setStatus("createBackup");
		printInfo(2, getTestClassId(), "Backup_save DATA");        
        executeDBMCmd("util_connect") ;
        executeDBMCmd("backup_save LCRecoverTest401dat DATA") ;        
        executeDBMCmd("util_release") ;
	} // backUpData	

	/**
	 * Saves the log while the database stays online; the counter feeds the replace loop in
	 * `recoverUntilLog`.
	 */
	private void backUpLogWarm() throws TestCaseException, 
			SQLException, TestDatabaseException {
        setStatus("createBackup");
		printInfo(2, getTestClassId(), "Backup_save LOG");
        executeDBMCmd("util_connect") ;
        executeDBMCmd("backup_save LCRecoverTest401log LOG") ;           
        executeDBMCmd("util_release") ;
        expectedLogSaves++;        
	} // backUpLogWarm

	/**
	 * Switches to cold mode before saving the log and leaves the database cold; the caller must
	 * issue `db_warm` before more SQL work.
	 */
	private void backUpLogCold() throws TestCaseException, 
			SQLException, TestDatabaseException {
        executeDBMCmd("db_cold -" + mKernelMode);
        setStatus("createBackup");
		printInfo(2, getTestClassId(), "Backup_save LOG");
        executeDBMCmd("util_connect") ;
        executeDBMCmd("backup_save LCRecoverTest401log LOG") ;           
        executeDBMCmd("util_release") ;
        expectedLogSaves++;        
	} // backUpLogCold    
    
    /**
     * Generates random log traffic on TT_DUMMY_LOG through its own connection, closed in the
     * `finally`. Between snapshots it adds log volume that recovery must replay.
     */
    private void produceDummyLog() throws
        TestCaseException, SQLException, TestDatabaseException {
        Connection mLogConnection = getDatabase().connect(getUser(), getPassword()) ;
        try {
    	stmt = new TestStatement(this, mLogConnection) ;
        // With no work configured the method returns at once; the `finally` still closes the
        // connection.
        if (mWorkOnDatabase <= 0) return;
        printInfo(4, getTestClassId(), "Working with data in the database to produce dummy log ...");
        for (i = 1; i <= mWorkOnDatabase ; i++) {
            rand = Math.abs(r.nextInt() % 100) + 1;
            if (rand < 50) {
                dummyj++;
                sString = "INSERT INTO TT_DUMMY_LOG VALUES(" + dummyj + ", 'name " + dummyj + "', " + dummyj*2 + " , 'adresse "+ dummyj + "')" ;
                printInfo(8, getTestClassId(), sString);
                stmt.execute( sString );
            }            
            if ((rand >= 50) && (rand < 90) && (dummyj > 3)) {
                int newRand = Math.abs(r.nextInt() % dummyj) + 1;    
                sString = "UPDATE TT_DUMMY_LOG SET PERSNR = " + dummyj*newRand +  " WHERE PRIMKEY = " + newRand;
                printInfo(8, getTestClassId(), sString);
                stmt.execute( sString );
                String newAdress = "";
                // Builds a string of random digits 1 to 9 with 0 to 199 digits, so the redo log
                // also carries updates of varying length.
                for (int z = 1; z < Math.abs(r.nextInt() % 200) + 1; z++) newAdress = newAdress + "" + (Math.abs(r.nextInt() % 9) + 1);
                sString = "UPDATE TT_DUMMY_LOG SET ADRESSE = 'adresse " + newAdress + "' WHERE PRIMKEY = " + newRand;
                printInfo(8, getTestClassId(), sString);
                stmt.execute( sString );
            }
            if ((rand >= 90) && (rand < 100) && (dummyj > 50)) {
                sString = "DELETE FROM TT_DUMMY_LOG WHERE PRIMKEY = " + dummyj ;
                printInfo(8, getTestClassId(), sString);
                stmt.execute( sString );
                dummyj--;
            }            
            // Only `rand` equal to 100 reaches this branch: roughly one iteration in a hundred
            // rebuilds the index, dropping the old one first when it exists.
            if (rand >= 100) {
                if (indexExists) {
                    sString = "DROP INDEX TT_DUMMY_LOG_IND1";
                    stmt.execute( sString );
                    indexExists = false;                                    
                }
                sString = "CREATE INDEX TT_DUMMY_LOG_IND1 ON TT_DUMMY_LOG (NAME)";
                stmt.execute( sString );
                // Committed at once so the index change is not mixed into the next batch of row
                // changes.
                mLogConnection.commit();
                indexExists = true;
            }
            if (i%100 == 0) {
                mLogConnection.commit();
            }
        }
        mLogConnection.commit();
		stmt.close();
        } finally {
		mLogConnection.close();        
        }
    } // produceDummyLog
    
	/*********************************************************
	 * Here you have to implement the real test code.         *
	 ********************************************************/
	public void run(){
		// Each of tables 1 to 4 is filled, captured by a timestamp taken after a log backup or
		// further work, then dropped. Recovery to a timestamp should bring back only the tables
		// that existed at that moment.
		try {
            setStatus("startUp");
            startUp();
            setStatus("createBackUpMedium");
            createBackUpMedium();
            setStatus("BackUp DATA");
            backUpData();
            setStatus("Work on Database");
            // Table 1 is the target of timestamp 1, taken after the first warm log save.
            createTableAndFill("TT_TAB1", 1);
            produceDummyLog();
            setStatus("BackUp Log warm");
            backUpLogWarm();
            generateTimeStamp(1);
            deleteTable("TT_TAB1");
            // Tables 2 and 3 both exist at timestamp 3; no timestamp is taken for slot 2, so both
            // are checked after recovering to timestamp 3.
            createTableAndFill("TT_TAB2", 2);
            produceDummyLog();
            createTableAndFill("TT_TAB3", 3);
            produceDummyLog();            
            setStatus("BackUp Log warm");
            backUpLogWarm();
            generateTimeStamp(3);
            deleteTable("TT_TAB3");
            deleteTable("TT_TAB2");
            setStatus("BackUp Log cold");
			produceDummyLog();
            backUpLogCold();
            // The cold log backup left the database cold, so it is brought back online before
            // table 4 is filled.
            executeDBMCmd("db_warm -" + mKernelMode);
            createTableAndFill("TT_TAB4", 4);
            produceDummyLog();
            generateTimeStamp(4);
            deleteTable("TT_TAB4");
			setStatus("BackUp Log cold");
            // The final cold save must include the log after timestamp 4, so every recovery target
            // lies inside the saved log.
            backUpLogCold();            
            
            // Reads the saved log keys only after all log saves, so `LogSaves` covers the whole
            // range.
            checkBackUpState();
			setStatus("Restart Database");
			// Each recovery below repeats restart, data restore and log replay from scratch, so
			// each target time is checked independently.
			restartDatabaseCold();
			setStatus("Recover Data");
			recoverData();
			setStatus("Recover LOG");
			recoverUntilLog(1);
			setStatus("Check State");
			checkTable("TT_TAB1", 1);

			setStatus("Restart Database");
			restartDatabaseCold();
			setStatus("Recover Data");
			recoverData();
			setStatus("Recover LOG");
			recoverUntilLog(3);
			setStatus("Check State");
			checkTable("TT_TAB2", 2);
			checkTable("TT_TAB3", 3);

			setStatus("Restart Database");
			restartDatabaseCold();
			setStatus("Recover Data");
			recoverData();
			setStatus("Recover LOG");
			recoverUntilLog(4);
			setStatus("Check State");
			checkTable("TT_TAB4", 4);

            // A fresh data backup is taken at the end, after the recoveries.
            setStatus("BackUp DATA");
            backUpData();
		} catch (Exception e){
                System.out.println("Exception: " + e.getMessage());
                System.out.println("Exception LocalizedMessage: " + e.getLocalizedMessage());
                System.out.println("Exception class: " + e.getClass());
                addGlobalMessage( getTestClassId() , 'E', "Exception: " + e.getMessage() );				
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				addGlobalMessage( getTestClassId(), 'T', "Trace: " + sw.toString());
			} // catch
		finally {
			// Cleanup runs even after a failure; close errors are ignored, and `mDBMan` is cleared
			// so a later `executeDBMCmd` would open a new session.
			try {
				if (mConnection != null) mConnection.close();
			} catch (SQLException e) {
			}
			try { if (mDBMan != null) mDBMan.release(); } catch (Exception e) {}
			mDBMan = null;
		}
	 }
}
