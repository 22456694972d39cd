/*
 * Exercises log backup with and without HOLD: it saves the log before and after a data backup, in
 * online and admin mode, and expects certain saves to fail with given error codes. prepare creates
 * the backup media, a test user and two tables, and cleanUp removes them again. run adds one
 * marked row to myData after each round of log saves and stores a snapshot of the table. It then
 * recovers from the data backup plus a randomly chosen log backup from each round. After each
 * recovery it checks that myData matches the snapshot taken at the matching point.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * SaveLogHoldRandom
 * 
 * Saves the log with and without HOLD, adds rows to the table myData
 * and recovers data and log using randomly chosen log backups.
 *
 */
public class SaveLogHoldRandom extends TestCase {
	
	/**
	 * Test user that prepare creates and cleanUp drops; run connects as this user, and the stored
	 * procedure inserts into its schema.
	 */
	private static final String myUserName = "huba";
	private static final String myUserPassword= "hopp";
	/**
	 * Compared by substring against the exception text, so any message containing this code counts
	 * as the expected failure.
	 */
	public static final String DBERR_DATABACKUP_MISSING="-126";
	public static final String DBERR_NO_LOG_TO_SAVE="-123";
	/**
	 * Passed as expectedError to demand success; the save methods test for it with ==, so it must
	 * stay null.
	 */
	public static final String NO_ERROR=null;

	/**
	 * Formats the wall-clock time printed with each save and recovery call.
	 */
	SimpleDateFormat myStartDate = new SimpleDateFormat("HH:mm:ss.S");


	public SaveLogHoldRandom() throws TestDatabaseException, SQLException {
		super();
	}


	public static String getMinimumRelease() {
		return "7.5.*";
	}

	/**
	 * Returns the timeout of the test.
	 *
	 * @return the timout of this testcase in milliseconds
	 */
	public static long getTimeout() {
		// 180 * 60 * 1000 = 10,800,000 ms, i.e. three hours, to allow for the many recoveries done
		// in run.
		return 180 * 60 * 1000;
	}


	/**
	 * Runs online, drops the test user with errors suppressed, deletes both backup media and sets
	 * LOG_SEGMENT_SIZE back to 833. Any failure is recorded as a global error and rethrown as
	 * TestCaseException.
	 */
	public static void cleanUp() throws TestCaseException {
		Connection myConnection = null;
		TestStatement myStatement = null;

		try {
//-- clean up db
			db_online();
//-- clean up database object
			myConnection = getDatabase().connect(getUser(), getPassword());
			myStatement = new TestStatement(null, myConnection);
			writeInfoMessage("\nDrop user "+myUserName);
			// The user may already be gone, so an error from the drop is ignored; exceptions are
			// turned back on right after.
			myStatement.enableExceptions(false);
			myStatement.executeUpdate("Drop user "+myUserName);
			myStatement.enableExceptions(true);
			Thread.sleep(1000);

			getDatabase().executeDBMcmd( "medium_delete SLHDAT" );
			getDatabase().executeDBMcmd( "medium_delete SLHLOG" );
			getDatabase().executeDBMcmd( "param_directput LOG_SEGMENT_SIZE 833" );
			getDatabase().executeDBMcmd( "param_checkall" );
			myConnection.close();
			
			writeInfoMessage("\n CleanUp finished");
			
		}catch(Exception e) {
			addGlobalMessage("Method cleanUp",'E',"cleanUp failed");
			throw new TestCaseException("Error during cleanUp: "+e.getClass()+e.getMessage());
		} finally {
			// Closes the connection a second time after success, and also after a failure where it
			// may be null; either error is swallowed.
			try { myConnection.close(); } catch(Exception e) {}
		}
		
		System.out.println("End of " + getTestClassId()+ " Test\n");
	}


	public static String getTestClassId() {
		return "SaveLogHoldRandom";
	}


	/**
	 * Issues the DBM command with "-" plus the database's kernel mode. db_offline and db_admin
	 * follow the same pattern. Failures are only recorded as a global error, so callers carry on
	 * regardless of the resulting state.
	 */
	public static void db_online() {
		try {
			TestDatabaseSap sapdb = (TestDatabaseSap)getDatabase();
			sapdb.executeDBMcmd("db_online "+"-"+sapdb.getKernelMode());
		} catch(Exception e) {
			addGlobalMessage("db_online()",'E',"db_online failed: "+e.getClass()+e.getMessage());
		}
	}

	
	public static void db_offline() {
		try {
			TestDatabaseSap sapdb = (TestDatabaseSap)getDatabase();
			sapdb.executeDBMcmd("db_offline "+"-"+sapdb.getKernelMode());
		} catch(Exception e) {
			addGlobalMessage("db_offline()",'E',"db_offline failed: "+e.getClass()+e.getMessage());
		}
	}

	
	public static void db_admin() {
		try {
			TestDatabaseSap sapdb = (TestDatabaseSap)getDatabase();
			sapdb.executeDBMcmd("db_admin "+"-"+sapdb.getKernelMode());
		} catch(Exception e) {
			addGlobalMessage("db_admin()",'E',"db_admin failed: "+e.getClass()+e.getMessage());
		}
	}

	
	/**
	 * Prints the text and also records it as an informational global message.
	 */
	private static void writeInfoMessage(String pMessageText) {
		System.out.println(pMessageText);
		addGlobalMessage("", 'I', pMessageText);
	}


	/**
	 * Order matters: the media and the log segment size are set first, then the user is created
	 * through the framework account. The code then reconnects as the new user, because the tables
	 * and the procedure must be owned by it.
	 */
	public static void prepare() throws TestCaseException {
		Connection myConnection = null;
		TestStatement myStatement = null;
		TestPreparedStatement myPrepStatement = null;
		TestDatabaseSap db = (TestDatabaseSap)getDatabase(); 
		
		System.out.println("\nStart of "+getTestClassId()+ " Test");

        try {
			writeInfoMessage("Create data base backup media");
			db.executeDBMcmd( "medium_put SLHDAT SLHDAT     FILE DATA  0 8 YES NO" );
			db.executeDBMcmd( "medium_put SLHLOG SLHLOG     FILE LOG  0 8 YES NO" );
                        // Sets a segment size of 333, smaller than the 833 that cleanUp restores.
                        db.executeDBMcmd( "param_directput LOG_SEGMENT_SIZE 333" );
			db.executeDBMcmd( "param_checkall" );
                        
                        myConnection = db.connect(getUser(), getPassword());
                        // Turns off automatic log backup, so only the explicit saves in run write
                        // log backups.
                        db.executeDBMcmd("autolog_off");
                       myStatement = new TestStatement(null, myConnection);

//-- drop the test user, it may be left over from an earlier run
                        myStatement.enableExceptions(false);
                        // Dropping first lets a rerun succeed when an earlier run left the user
                        // behind.
                        myStatement.executeUpdate("Drop user "+myUserName);
                        myStatement.enableExceptions(true);
                    myStatement.executeUpdate("Create user "+myUserName+" password "+myUserPassword+" DBA not exclusive");
                    myStatement.close();
//-- database user created, create needed tables and procedures
                        myConnection.close();
                        myConnection = db.connect(myUserName, myUserPassword);
                        myStatement = new TestStatement(null, myConnection);
                    myStatement.executeUpdate("Create table myData"+
                                              "(text       char( 1000 ) ,"+
                                              "number     int          )");
                    myStatement.executeUpdate("Create table SLH_TAB"+
                                              "( text char(80), lfdnr int, zeitstempel timestamp, filler char(1000) DEFAULT '0123456789abcdefghijklmnopqrstuvwxyz')");
                        // The procedure inserts numrows rows into SLH_TAB, numbered 1..numrows,
                        // each with a timestamp and the default 1000-character filler. It stops
                        // with the SQL error as soon as one insert fails.
                        myStatement.executeUpdate("CREATE DBPROC FILL_SLH_TAB (IN ident char(1000), IN numrows INT) AS "+
                                                  " VAR x INT; "+
                                                  " SET x=1; "+
                                                  " WHILE x <= numrows DO "+
														 "BEGIN "+
                                                   " INSERT INTO  HUBA.SLH_TAB VALUES (:ident, :x, Now(), DEFAULT);"+ 
	"       IF $RC <> 0 THEN "+
	"\t STOP ($RC, $ERRMSG); "+
														 " x = x + 1; "+
                                                         " END; ");
                    
                    writeInfoMessage("Create initial data base backup");
                    myConnection.close();
                        
                    
		} catch(Exception e) {
			addGlobalMessage("Method prepare",'E',"preparation failed");
			throw new TestCaseException("Error during preparation: "+e.getClass()+e.getMessage());
		} finally {
			try { myStatement.close(); } catch(Exception e) {}
			try { myPrepStatement.close(); } catch(Exception e) {}
			try { myConnection.commit(); myConnection.close();
			} catch(Exception e){}
		}
	}


  /**
   * Commits the insert, then snapshots the whole of myData into verificationData. Each snapshot
   * therefore holds every row inserted so far: one row in veri1 and four rows in veri4. Errors go
   * to handleExceptions and are not rethrown.
   */
  public void insertOneRow(String rowValue, TestStatement statement, VerificationDataComplete verificationData) {
    try {
      statement.executeUpdate("insert into mydata values "+rowValue);
      statement.executeUpdate("COMMIT");

      statement.executeQuery("select * from mydata");
      verificationData.add(statement.getResultSet());
    }catch(Exception e) {
      handleExceptions(e);
    }
  }

  
  /**
   * numberOfRows is pasted into the CALL text as is, so it must be a numeric literal such as
   * "20000". WITH COMMIT commits the inserted rows.
   */
  public void fillDB(String numberOfRows, TestStatement statement) {
    try {
        statement.executeUpdate("call HUBA.FILL_SLH_TAB ('before insert' , "+numberOfRows+" ) WITH COMMIT");
    }catch(Exception e) {
      handleExceptions(e);
    }
  }

	
	/**
	 * Compares the current contents of myData against the snapshot with checkQuery. A mismatch is
	 * thrown, then caught here and reported through handleExceptions.
	 */
	public void checkTableContent(VerificationDataComplete veriData, TestStatement statement) {
    try {
      statement.executeQuery("SELECT * from mydata");
      if(! checkQuery(statement, veriData))
        throw new TestCaseException("veriData does not match query");
    }catch(Exception e) {
      handleExceptions(e);
    }
  }

	
	/**
	 * Connects a utility session, runs backup_start on medium SLHDAT, and releases the session. If
	 * expectedError is NO_ERROR, any failure is rethrown. Otherwise a failure passes only if its
	 * text contains expectedError. A call that succeeds passes whatever expectedError is.
	 */
	public void saveData(String expectedError) throws TestDatabaseException {
        try {
			TestDatabaseSap db = (TestDatabaseSap)getDatabase(); 
			db.executeDBMcmd("util_connect");
			db.executeDBMcmd("backup_start SLHDAT");
			db.executeDBMcmd("util_release");
		} catch (TestDatabaseException e){ 
			if(expectedError == NO_ERROR) {
				handleExceptions(e);
				throw e;
			}
			if(e.toString().indexOf(expectedError)==-1) {
				handleExceptions(e);
				throw e;
			}
		}
	}
	
	/**
	 * Runs SAVE LOG QUICK with HOLD to the SLHLOG file medium through util_execute, with file
	 * versioning. Errors are checked the same way as in saveData.
	 */
	public void saveLogHold(String expectedError) throws TestDatabaseException {
		try {
			System.out.println("  saveLogHold("+expectedError+") \tat "+myStartDate.format(new Date(System.currentTimeMillis()))); 
			TestDatabaseSap db = (TestDatabaseSap)getDatabase(); 
			db.executeDBMcmd("util_connect");
                        db.executeDBMcmd("util_execute SAVE LOG QUICK TO 'SLHLOG' FILE FVERSION MEDIANAME 'SLHLOG' HOLD");
					db.executeDBMcmd("util_release");
		} catch (TestDatabaseException e){ 
			// Tries util_release and ignores any error from it, before deciding whether the
			// failure was expected.
			try { ((TestDatabaseSap)getDatabase()).executeDBMcmd("util_release"); } catch (TestDatabaseException e2) {}
			if(expectedError == NO_ERROR) {
				handleExceptions(e);
				throw e;
			}
			if(e.toString().indexOf(expectedError)==-1) {
				handleExceptions(e);
				throw e;
			}
		}
	}

	/**
	 * Same as saveLogHold, but saves the log without HOLD by running backup_start on the SLHLOG
	 * medium.
	 */
	public void saveLog(String expectedError) throws TestDatabaseException {
		try {
			System.out.println("  saveLog("+expectedError+") \tat "+myStartDate.format(new Date(System.currentTimeMillis()))); 
			TestDatabaseSap db = (TestDatabaseSap)getDatabase(); 
			db.executeDBMcmd("util_connect");
			db.executeDBMcmd("backup_start SLHLOG");
			db.executeDBMcmd("util_release");
		} catch (TestDatabaseException e){ 
			try { ((TestDatabaseSap)getDatabase()).executeDBMcmd("util_release"); } catch (TestDatabaseException e2) {}
			if(expectedError == NO_ERROR) {
				handleExceptions(e);
				throw e;
			}
			if(e.toString().indexOf(expectedError)==-1) {
				handleExceptions(e);
				throw e;
			}
		}
	}

	/**
	 * Restores from the data medium SLHDAT. Any error is reported and rethrown, which makes
	 * recoverDataAndLog skip all log restores.
	 */
	public void restoreData(TestDatabaseSap db) throws TestDatabaseException {
		try {
			db.executeDBMcmd("recover_start SLHDAT");
			return;
		} catch (TestDatabaseException e){
			handleExceptions(e);
			throw e;
		}
	}

	/**
	 * Starts log recovery from the SLHLOG backup with the given three-digit file version, e.g.
	 * "002". An error whose text contains -8020 is accepted and the method returns normally; any
	 * other error is reported and rethrown.
	 */
	public void restoreLog(TestDatabaseSap db, String numberOfBackup) throws TestDatabaseException {
		try {
			db.executeDBMcmd("recover_start SLHLOG LOG "+numberOfBackup);
			return;
		} catch (TestDatabaseException e){
			if(e.toString().indexOf("-8020")==-1) {
				handleExceptions(e);
				throw e;
			}
		}
	}

	/**
	 * Continues an ongoing recovery with the file SLHLOG.<version>, e.g. "SLHLOG.008". It accepts
	 * the same -8020 error as restoreLog.
	 */
	public void restoreLogReplace(TestDatabaseSap db, String numberOfBackup) throws TestDatabaseException {
		try {
			db.executeDBMcmd("recover_replace SLHLOG SLHLOG."+numberOfBackup);
			return;
		} catch (TestDatabaseException e){
			if(e.toString().indexOf("-8020")==-1) {
				handleExceptions(e);
				throw e;
			}
		}
	}

	/**
	 * Switches to admin mode, clears the log and restores the data backup. It then applies the log
	 * versions in order: logsave1 through restoreLog, later ones through restoreLogReplace. The
	 * chain stops at the first null argument, so a null logsave3 ignores logsave4 to logsave6.
	 * Errors are reported and then swallowed, not rethrown.
	 */
	public void recoverDataAndLog(String logsave1, String logsave2, String logsave3, 
			String logsave4, String logsave5, String logsave6) throws TestDatabaseException {
		writeInfoMessage("  recoverDataAndLog("+logsave1+", "+logsave2+
				", "+logsave3+", "+logsave4+", "+logsave5+", "+logsave6+") \tat "+myStartDate.format(new Date(System.currentTimeMillis()))); 
		try {
			db_admin();
			TestDatabaseSap db = (TestDatabaseSap)getDatabase(); 
			db.executeDBMcmd("util_connect");
                        // The log is cleared before the restore, so each recovery starts from the
                        // data backup alone.
                        db.executeDBMcmd("util_execute clear log");

			restoreData(db);

			if(logsave1 != null) {
				restoreLog(db, logsave1);
				if(logsave2 != null) {
					restoreLogReplace(db, logsave2);
					if(logsave3 != null) {
						restoreLogReplace(db, logsave3);
						if(logsave4 != null) {
							restoreLogReplace(db, logsave4);
							if(logsave5 != null) {
								restoreLogReplace(db, logsave5);
								if(logsave6 != null) {
									restoreLogReplace(db, logsave6);
								}
							}
						}
					}
				}
				// Ends the recovery after the last given version and releases the utility session.
				db.executeDBMcmd("recover_ignore");
				db.executeDBMcmd("util_release");
			}else {
				// With no log version given, the database is brought online straight after the
				// data restore, and no util_release is issued here.
				db.executeDBMcmd("db_online");
			}
		} catch (TestDatabaseException e){ 
				handleExceptions(e);
				try { ((TestDatabaseSap)getDatabase()).executeDBMcmd("util_release"); } catch (TestDatabaseException e2) {}
		}
	}

	/**
	 * The order of saves decides which file versions exist and what state each recovery reaches.
	 * Every failure is handled inside the helpers, or in the catch at the end, and reported
	 * through handleExceptions.
	 */
	public void run() {
		TestDatabaseSap db = (TestDatabaseSap)getDatabase(); 
		Connection myConnection = null;
		TestStatement myStatement = null;
        
        writeInfoMessage("\nRunning test ");

		try {
          myConnection = db.connect(myUserName, myUserPassword);
          myStatement = new TestStatement(null, myConnection);
                        db_admin();
                        // The log is cleared before any data backup exists. That is why the next
                        // three saves must fail with DBERR_DATABACKUP_MISSING.
                        db.executeDBMcmd("util_execute clear log");
                        saveLogHold(DBERR_DATABACKUP_MISSING);
                        saveLogHold(DBERR_DATABACKUP_MISSING);
                        saveLog(DBERR_DATABACKUP_MISSING);
                        saveData(NO_ERROR);
                        // Right after the data backup nothing has been written, so all three saves
                        // expect DBERR_NO_LOG_TO_SAVE.
                        saveLogHold(DBERR_NO_LOG_TO_SAVE);
                        saveLogHold(DBERR_NO_LOG_TO_SAVE);
                        saveLog(DBERR_NO_LOG_TO_SAVE);
                        db_online();
                        VerificationDataComplete veri1 = new VerificationDataComplete();
                        insertOneRow("('single page online save', 1)", myStatement, veri1);
                        // The first three successful saves follow row 1. The recovery below draws
                        // their versions from 1 to 3.
                        saveLogHold(NO_ERROR);
                        saveLogHold(NO_ERROR);
                        saveLog(NO_ERROR);
                        saveLogHold(DBERR_NO_LOG_TO_SAVE);
                        saveLogHold(DBERR_NO_LOG_TO_SAVE);
                        saveLog(DBERR_NO_LOG_TO_SAVE);
                        VerificationDataComplete veri2 = new VerificationDataComplete();
                        insertOneRow("('single page admin save', 2)", myStatement, veri2);
                        db_admin();
                        // Saves in admin mode after row 2. The recovery draws these versions from
                        // 4 to 6.
                        saveLogHold(NO_ERROR);
                        saveLogHold(NO_ERROR);
                        saveLog(NO_ERROR);
                        db_online();
                        // Inserts 20000 rows into SLH_TAB before row 3, so that round has much
                        // more log to save. Only two saves follow here.
                        fillDB("20000", myStatement);
                        VerificationDataComplete veri3 = new VerificationDataComplete();
                        insertOneRow("('one segment multiple pages online save', 3)", myStatement, veri3);
                        saveLogHold(NO_ERROR);
                        saveLog(NO_ERROR);
                        fillDB("21000", myStatement);
                        VerificationDataComplete veri4 = new VerificationDataComplete();
                        insertOneRow("('one segment multiple pages admin save', 4)", myStatement, veri4);
                        db_admin();
                        saveLogHold(NO_ERROR);
                        saveLog(NO_ERROR);
                        db_online();

                        // The final state must hold all four rows before any recovery starts.
                        checkTableContent(veri4, myStatement);

                        // recover with randomly chosen log backups (file version numbers)
                        DecimalFormat formatierer = new DecimalFormat("000");
                        String value001 = null;
                        String value002 = null;
                        String value003 = null;
                        String value004 = null;
                        String value005 = null;
                        String value006 = null;
                        // A single version from 1 to 3 must bring back exactly row 1.
                        value001 = formatierer.format(randomInteger( 1, 3));
                        recoverDataAndLog(value001, null, null, null, null, null);
                        checkTableContent(veri1, myStatement);
                        value001 = formatierer.format(randomInteger( 1, 3));
                        // Adding a version from 4 to 6 must bring back rows 1 and 2. The same case
                        // runs four times with fresh random choices, so more combinations get
                        // tried.
                        value002 = formatierer.format(randomInteger( 4, 6));
                        recoverDataAndLog(value001, value002, null, null, null, null);
                        checkTableContent(veri2, myStatement);
                        value001 = formatierer.format(randomInteger( 1, 3));
                        value002 = formatierer.format(randomInteger( 4, 6));
                        recoverDataAndLog(value001, value002, null, null, null, null);
                        checkTableContent(veri2, myStatement);
                        value001 = formatierer.format(randomInteger( 1, 3));
                        value002 = formatierer.format(randomInteger( 4, 6));
                        recoverDataAndLog(value001, value002, null, null, null, null);
                        checkTableContent(veri2, myStatement);
                        value001 = formatierer.format(randomInteger( 1, 3));
                        value002 = formatierer.format(randomInteger( 4, 6));
                        recoverDataAndLog(value001, value002, null, null, null, null);
                        checkTableContent(veri2, myStatement);
                        value001 = formatierer.format(randomInteger( 1, 3));
                        value002 = formatierer.format(randomInteger( 4, 6));
                        // randomInteger(0, 1)*2 + 7 gives 7 or 9, and the next line gives 8 or 10.
                        // These are the third and fourth versions, which must bring back rows 1 to
                        // 3.
                        value003 = formatierer.format(randomInteger( 0, 1)*2 + 7);
                        value004 = formatierer.format(randomInteger( 0, 1)*2 + 8);
                        recoverDataAndLog(value001, value002, value003, value004, null, null);
                        checkTableContent(veri3, myStatement);
                        value001 = formatierer.format(randomInteger( 1, 3));
                        value002 = formatierer.format(randomInteger( 4, 6));
                        value003 = formatierer.format(randomInteger( 0, 1)*2 + 7);
                        value004 = formatierer.format(randomInteger( 0, 1)*2 + 8);
                        recoverDataAndLog(value001, value002, value003, value004, null, null);
                        checkTableContent(veri3, myStatement);
                        value001 = formatierer.format(randomInteger( 1, 3));
                        value002 = formatierer.format(randomInteger( 4, 6));
                        value003 = formatierer.format(randomInteger( 0, 1)*2 + 7);
                        value004 = formatierer.format(randomInteger( 0, 1)*2 + 8);
                        // This gives 11 or 13, and the next line gives 12 or 14. With all six
                        // versions, all four rows must come back.
                        value005 = formatierer.format(randomInteger( 0, 1)*2 + 11);
                        value006 = formatierer.format(randomInteger( 0, 1)*2 + 12);
                        recoverDataAndLog(value001, value002, value003, value004, value005, value006);
                        checkTableContent(veri4, myStatement);
                        value001 = formatierer.format(randomInteger( 1, 3));
                        value002 = formatierer.format(randomInteger( 4, 6));
                        value003 = formatierer.format(randomInteger( 0, 1)*2 + 7);
                        value004 = formatierer.format(randomInteger( 0, 1)*2 + 8);
                        value005 = formatierer.format(randomInteger( 0, 1)*2 + 11);
                        value006 = formatierer.format(randomInteger( 0, 1)*2 + 12);
                        recoverDataAndLog(value001, value002, value003, value004, value005, value006);
                        checkTableContent(veri4, myStatement);
                        value001 = formatierer.format(randomInteger( 1, 3));
                        value002 = formatierer.format(randomInteger( 4, 6));
                        value003 = formatierer.format(randomInteger( 0, 1)*2 + 7);
                        value004 = formatierer.format(randomInteger( 0, 1)*2 + 8);
                        value005 = formatierer.format(randomInteger( 0, 1)*2 + 11);
                        value006 = formatierer.format(randomInteger( 0, 1)*2 + 12);
                        recoverDataAndLog(value001, value002, value003, value004, value005, value006);
                        checkTableContent(veri4, myStatement);

		} catch(Exception e) {
			handleExceptions(e);
		}finally {
			// close Connection and Statements.
			try { myStatement.close(); } catch(Exception e) {}
			// Also runs when connecting failed and myConnection is null; the resulting exception
			// is ignored.
			try { myConnection.commit(); myConnection.close(); } catch(Exception e){}
		}
	}
    
    /**
     * One generator shared by every randomInteger call in this instance.
     */
    private Random mRandomGenerator = new Random();

    /**
     * Returns a whole number from MinValue to MaxValue, both ends included. nextFloat is in [0,
     * 1), it is scaled by the width of the range, the cast truncates it, and MinValue is added.
     * For example, randomInteger(1, 3) with 0.7 gives 0.7 * 3 = 2.1, which truncates to 2, and 2 +
     * 1 = 3.
     */
    public int randomInteger (int MinValue, int MaxValue){
        return (int)((double)mRandomGenerator.nextFloat() * (MaxValue - MinValue + 1)) + MinValue;
    }

}
