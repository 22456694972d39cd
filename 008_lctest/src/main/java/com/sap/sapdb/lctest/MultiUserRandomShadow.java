/*
 * Drives a shadow database that replays the log of a second, master database on the same host and
 * port. The static prepare reads the master name, recreates a DBA user and opens the shared
 * connections; run then defines backup media, restores the shadow from a data backup and puts it
 * into recovery. For each pass it reads the shadow's restart redo page, picks from the master's
 * backup history the log segments from the one holding that page onward, and feeds them as
 * autosave files with recover_start and recover_replace, closing the pass with recover_cancel.
 * Passes repeat after a pause until the first segment has come back ten rounds in a row with
 * nothing replaced. Every command goes through one of two lazily opened DBM sessions, one per
 * database; cleanUp closes the connections.
 */
package com.sap.sapdb.lctest;

import com.sap.dbtech.jdbc.exceptions.DatabaseException;
import com.sap.dbtech.powertoys.DBM;
import com.sap.dbtech.rte.comm.RTEException;
import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains all methods to create and start a MaxDB database as the back-up/shadow-database
 * for a MultiUserRandom database and automatically perform a permanent recovery of the autosave files
 * one after another - this only works with a valid autosave, duplicated by the MultiUserRandom test
 * into the directory MultiUserRandom
 */
public class MultiUserRandomShadow extends TestCase
{

  /**
   * Name and password of the user that prepare drops and recreates; createConnections logs on with
   * the same pair, so both must stay in step.
   */
  private final static String mExUser = "SHADOW";
  private final static String mExPassword = "SHADOW";
  
  
  /**
   * Shared by all instances, indexed from 0 while getConnection and getStatement take 1-based user
   * IDs; filled by createConnections, closed by cleanUp.
   */
  private static Connection[] mConnections;
  private static TestStatement[] mStatements;

  /**
   * Appended after a dash to the db_cold and db_admin commands, giving for example "db_admin
   * -FAST".
   */
  private String mKernelMode = "FAST";
  /**
   * Threshold for console tracing and for printInfo: with 9, every printInfo level up to 9 is
   * printed and also recorded as a global message.
   */
  private static int mTraceLevel = 9;
  
  /**
   * DBM sessions opened on first use by executeShadowDBMCmd and executeMasterDBMCmd; reset to null
   * after a failed command so that the next call reconnects.
   */
  private DBM mDBManShadow = null;
  private DBM mDBManMaster = null;

  
  /**
   * Static and set only in prepare, so prepare must have run before run or any master command uses
   * it.
   */
  private static String mMasterDBName = "";
  
  /**
   * Replaced on every pass by the result of getLogSegmentsToRecoverFromMaster; element 0 is the
   * segment that recover_start begins with.
   */
  private String[] mMasterLogSegmentsToRecover = new String[1000];
  /**
   * Stays -1 until getShadowRedoPage has been read; the master-history walk compares this value
   * with each backup's FIRSTLOG and LASTLOG range.
   */
  private long mShadowRedoPage = -1;
  
  /**
   * Three-digit segment numbers such as "005", treated as already replayed; the directory scan
   * skips them and addSmallerLogSegments rebuilds the set at the start of each pass.
   */
  private Vector mAlreadyRecoveredLogSegments = new Vector(1000);
  /**
   * Segment numbers listed here are skipped by checkDirectoryAgainAndAgain just like recovered
   * ones.
   */
  private Vector mLogSegmentsNOTToRecover = new Vector(200);
  /**
   * Counts every recover_start and recover_replace issued; both directory scans stop looking at
   * files once it reaches 1000.
   */
  private int mFilecounter = 0;
  /**
   * Last segment handed to a recover command; run compares it with the next pass's first segment
   * to detect that nothing new arrived.
   */
  private String mLastRecoveredLogSegment ="";
  /**
   * When true, checkDirectoryAgainAndAgain drops the last recovered segment from the recovered set
   * so that the scan replays it again.
   */
  private boolean mRecoverCancelShouldBeUsed = false;
  
  /**
   * Values of mNextAction, compared with equals in recoverCancelMissingLogfiles and
   * checkDirectoryAgainAndAgain.
   */
  private static final String RECOVER_START = "recover_start";
  private static final String RECOVER_REPLACE = "recover_replace";
  
  private String mNextAction = RECOVER_START;
  
  /**
   * The number of connections.
   */
  static protected final int mNumberOfConnections = 1;
  
  /**
   * Kernel error code that the create user step in prepare tolerates, so an existing user does not
   * abort preparation.
   */
  protected static final int DBERR_DUPLICATE_NAME = -6006;
  
  
  public MultiUserRandomShadow() throws SQLException,
                                              TestDatabaseException
  {
  }
  
  
  /**
   * Runs once before run, as a static step: it must set mMasterDBName and open the connections
   * before any recovery command is sent.
   */
  public static void prepare() throws TestCaseException
  {
    Connection lConnection = null;
    TestStatement lTstmt = null;
    
    //gets the MaxDB-name of the MultiUserRandom database from the testcase parameter "MasterDBName",
    //falling back to "MURAND" if it isn't defined
    mMasterDBName = getParameterString ("MasterDBName" , "MURAND");
        
    try
    {
      TestCase.setInfoMessageFilter(false);
      try
      {
        // Logs on as DBA because dropping and creating a user needs those rights; the catch adds a
        // message with the password masked, then rethrows so the outer catch turns the failure
        // into a TestCaseException.
        lConnection = getDatabase().connect(getDatabase().getDBAUser(),getDatabase().getDBAPassword());
      }
      catch (Exception e)
      {
        addGlobalMessage ("Login failure" ,
            'E',"DBAUser: " + getDatabase().getDBAUser() + ", Password: ***");
        throw e;
      }    
      
      // drop and create the shadow user
      lTstmt = new  TestStatement ( null, lConnection );
      
      // drop user exceptions should be ignored
      lTstmt.enableExceptions(false);
      // With exceptions disabled the drop fails quietly when the user does not exist yet, which is
      // the normal case on a first run.
      lTstmt.executeUpdate("drop user " + mExUser);
    
      // create user exceptions should be checked
      lTstmt.enableExceptions(true);
      try
      {
        lTstmt.executeUpdate("Create user " + mExUser + 
          					" password " + mExPassword + " dba not exclusive");
      }
      catch (DatabaseException e)
      {
        // Only a duplicate-name error (-6006) is absorbed; any other database error is reported
        // and rethrown.
        if (e.getErrorCode() != DBERR_DUPLICATE_NAME)
        {
          addGlobalMessage ("Init failure" ,  'E' ,
          		"Creation of user : " + mExUser + " not possible");
          throw e;
        }
      }
      
      createConnections();
    }
    catch (Exception e)
    {
      // Keeps a TestCaseException as it is and wraps anything else, since prepare may only throw
      // TestCaseException.
      throw (e instanceof TestCaseException) ? (TestCaseException) e : new TestCaseException(e.toString());
    }
    finally
    {
      // The empty catch also absorbs the NullPointerException raised when login failed and neither
      // the statement nor the connection was created.
      try
      {
        lTstmt.close ( );
        lConnection.close ();
      }
      catch (Exception e2)
      {
      }
    }
  }
  
  /**
   * Two phases: a one-time restore and first recovery pass, then an endless do-while loop of
   * further passes that ends only through the idle counter or an exception, which handleExceptions
   * receives.
   */
  public void run()
  {
    try
    {
      /* 
       * 0. create backup media for LOG and DATA:
       * 		util_connect
       * 		backup_media_put <bup_med> <bup_name> FILE|TAPE LOG|DATA [SAVE|<num>] [<blkcount>] [NO|YES]
       * 			[NO|YES [COMPRESSION <algorithm>]] [CRYPTED PASSWORD <passwd>|KEY <keyfile>|BACKUPKEY <keyfile>|RECOVERYKEY <keyfile>|ENCRYPTION <encryption>|NONE]
       */
      setStatus("createBackupMedia");
      // backup_media_put needs an open utility session; it is released again before the restart
      // sequence.
      executeShadowDBMCmd("util_connect");
      
      // MURLOG is a LOG medium whose file path ends in "autosave" inside the sibling
      // MultiUserRandom directory; recover_start later names only a segment number on this medium,
      // while recover_replace passes the same path plus the number.
      executeShadowDBMCmd("backup_media_put MURLOG " + getDataOutputPath() + 
    		  System.getProperty("file.separator") + 
    		  ".." + 
    		  System.getProperty("file.separator") +
    		  "MultiUserRandom" + 
    		  System.getProperty("file.separator") +  
    		  "autosave FILE LOG 0 0 NO NO \"\" NONE");
      
      // MURDAT is the DATA medium read by db_activate RECOVER, or by backup_restore on older
      // kernels, to give the shadow its starting data.
      executeShadowDBMCmd("backup_media_put MURDAT " + getDataOutputPath() + 
    		  System.getProperty("file.separator") + 
    		  ".." + 
    		  System.getProperty("file.separator") +
    		  "MultiUserRandom" + 
    		  System.getProperty("file.separator") +  
    		  "DAT_RESET.dat " + 
    		  "FILE DATA 0 8 YES NO ");

      executeShadowDBMCmd("util_release");
      
      setStatus("Restart Database");
      //restart with init-config, backup_restore, recover_start,
      //recover_replace, recover_cancel
      addGlobalMessage (getTestClassId(),'I', "Restart with init-config and backup_restore");
      
      // Autosave is switched off and the kernel brought offline and then cold (admin) before it
      // can be restored from MURDAT.
      executeShadowDBMCmd("autosave_off");
      executeShadowDBMCmd("db_offline");
      executeShadowDBMCmd("db_cold -" + mKernelMode);
      executeShadowDBMCmd("util_connect");
      
      addGlobalMessage (getTestClassId(),'I', "db_activate RECOVER MURDAT DATA");
      
      
      String cmd = "";
      
      //check the version of kernel, if it's at least 7.4.4.1 --> use "db_activate ..."
      TestDatabase mTestDatabase = getDatabase();
      TestDatabaseSap sapdb = null;
      if (mTestDatabase.isSap())
    	  sapdb = (TestDatabaseSap) mTestDatabase;
        
      if ( TestDriver.compareRelease (sapdb.getKernelVersion() + "." + 
    		  sapdb.getKernelBuild().substring(0, 3), ">=", "7.4.4.1") ) 
      {
          cmd = "db_activate RECOVER MURDAT DATA";
          executeShadowDBMCmd(cmd);
      } 
      else 
      {
    	  cmd = "util_execute INIT CONFIG";
    	  executeShadowDBMCmd(cmd);
          cmd = "backup_restore MURDAT DATA";
    	  executeShadowDBMCmd(cmd);
      } 

      addGlobalMessage (getTestClassId(),'I', "Get first shadow redo page using db_restartinfo");
      if (mTraceLevel > 0)
      {
        System.out.println ( "Get restart info: \n" 
             + executeShadowDBMCmd("db_restartinfo") );
      }
      // Must come before getLogSegmentsToRecoverFromMaster, because that method stops its history
      // walk at the backup whose page range holds this redo page.
      mShadowRedoPage = getShadowRedoPage();
      addGlobalMessage (getTestClassId(),'I', "mShadowRedoPage : " + mShadowRedoPage);
      
      // get first log segment to be recovered
      addGlobalMessage (getTestClassId(),'I',
      "Get backup history list of master database");
      
      if (mTraceLevel > 0)
      {
        System.out.println ( "Get backup history list of master database: \n" 
             + executeMasterDBMCmd("backup_history_list -Inverted" +
             		" -c LABEL,RC,FIRSTLOG,LASTLOG,KEY,ACTION", mMasterDBName) );
      }
      
      // Element 0 is the segment that holds the shadow's redo page, and later elements are newer
      // ones, because the history walk stops at that segment and the result is stored in reverse.
      mMasterLogSegmentsToRecover = getLogSegmentsToRecoverFromMaster();
      if (mMasterLogSegmentsToRecover == null || mMasterLogSegmentsToRecover.length == 0)
          throw new TestCaseException("No log segment of the master database to recover");
      // Marks all lower numbers as recovered, for example "003" yields {"002","001"}; this
      // replaces the set instead of adding to it.
      mAlreadyRecoveredLogSegments = addSmallerLogSegments(mMasterLogSegmentsToRecover[0]);
      
      // The database goes offline and then into admin mode so that the recover commands of this
      // pass are accepted.
      executeShadowDBMCmd("db_offline");
      executeShadowDBMCmd("db_admin -" + mKernelMode);
      
      
      if (mTraceLevel > 0)
      {
          System.out.println ( "First log segment to recover is        : " 
              + mMasterLogSegmentsToRecover[0] );
          System.out.println ( "Total number of log segments to recover: " 
                  + mMasterLogSegmentsToRecover.length );
      }
      
      addGlobalMessage (getTestClassId(),'I',
      "   First log segment to recover is        : " 
            + mMasterLogSegmentsToRecover[0] + "\n" +
      "   Total number of log segments to recover: "  
            + mMasterLogSegmentsToRecover.length);
            
      executeShadowDBMCmd("util_connect");
      
      // First pass: element 0 starts recovery with its bare segment number, and every later
      // element is replayed with recover_replace only when its autosave file is present and no
      // copy is in progress; absent files are skipped with no retry in this pass.
      for (int i=0; i < mMasterLogSegmentsToRecover.length; i++)
      {
        if (i==0)
        {
          executeShadowDBMCmd("recover_start MURLOG " +
          mMasterLogSegmentsToRecover[i] );
          mAlreadyRecoveredLogSegments.add(mMasterLogSegmentsToRecover[i]);
          mLastRecoveredLogSegment = mMasterLogSegmentsToRecover[i];
          mFilecounter = mFilecounter + 1;
        }
        else
        {
          if ( mMasterLogSegmentsToRecover[i] != null )
          {
    		if (checkDirectoryForLogsegment(mMasterLogSegmentsToRecover[i]))
            {
              executeShadowDBMCmd("recover_replace MURLOG " +
            		  getDataOutputPath() + 
            		  System.getProperty("file.separator") + 
            		  ".." + 
            		  System.getProperty("file.separator") +
            		  "MultiUserRandom" + 
            		  System.getProperty("file.separator") +  
            		  "autosave " +
            		  mMasterLogSegmentsToRecover[i]);
              	
    		  mLastRecoveredLogSegment = mMasterLogSegmentsToRecover[i];
              mAlreadyRecoveredLogSegments.add(mMasterLogSegmentsToRecover[i]);
              mFilecounter = mFilecounter + 1;
            }
          }
        }
      }
      
      	// Ends the recovery so that the next pass can start it again from the shadow's new redo
      	// page.
      	executeShadowDBMCmd("recover_cancel");
      
      
      // release utility session
      executeShadowDBMCmd("util_release");
      
      // Waits 30 seconds so that the master can write and copy more autosave files before the next
      // pass.
      sleepForSoManySeconds(30);
      
      //keeprunning used like "runs forever" - almost
      boolean keeprunning = true;
      //stop, if nothing happens ... since starting to look for a real progress
      int soManyLoopsNothingDidHappen = 0;
      // Each pass reruns the same sequence: admin mode, redo page, master history, recover_start,
      // then recover_replace for each available file, recover_cancel.
      do
      {
          executeShadowDBMCmd("db_admin -" + mKernelMode);
    	  
    	  addGlobalMessage (getTestClassId(),'I', "Get first shadow redo page using db_restartinfo");
          if (mTraceLevel > 0)
          {
            System.out.println ( "Get restart info: \n" 
                 + executeShadowDBMCmd("db_restartinfo") );
          }
          mShadowRedoPage = getShadowRedoPage();
          addGlobalMessage (getTestClassId(),'I', "mShadowRedoPage : " + mShadowRedoPage);
          
          
          // get all log segments to be recovered
          mMasterLogSegmentsToRecover = null;
          mMasterLogSegmentsToRecover = getLogSegmentsToRecoverFromMaster();
          if (mMasterLogSegmentsToRecover == null || mMasterLogSegmentsToRecover.length == 0)
              throw new TestCaseException("No log segment of the master database to recover");
          // Rebuilds the recovered set from the new first segment, so numbers recorded in earlier
          // passes are dropped.
          mAlreadyRecoveredLogSegments = addSmallerLogSegments(mMasterLogSegmentsToRecover[0]);
          sleepForSoManySeconds(30);
          System.out.println("\n");
                
          if (mTraceLevel > 0)
          {
              System.out.println ( "First log segment to recover is        : " 
                  + mMasterLogSegmentsToRecover[0] );
              System.out.println ( "Total number of log segments to recover: " 
            		  + mMasterLogSegmentsToRecover.length );
              
          }
          
          addGlobalMessage (getTestClassId(),'I',
          "   First log segment to recover is        : " 
                + mMasterLogSegmentsToRecover[0] + "\n" +
          "   Total number of log segments to recover: "  
                + mMasterLogSegmentsToRecover.length);
          
          executeShadowDBMCmd("util_connect");
          
          for (int i=0; i < mMasterLogSegmentsToRecover.length; i++)
          {
        	  // Idle counting: a pass whose recover_start hits the segment last recovered adds
        	  // one, and any successful replace resets it to 0. After ten such passes the counter
        	  // is 10, so in the next pass every iteration takes the else branch, issues no
        	  // recover command and clears keeprunning; that pass still cancels, releases and
        	  // sleeps before the loop exits.
        	  if (soManyLoopsNothingDidHappen < 10)
        	  {
        		  //for the first log_segment to be recovered
        		  //just do recover_start
        		  if (i==0)
        		  {
                      executeShadowDBMCmd("recover_start MURLOG " +
                    		  mMasterLogSegmentsToRecover[i] );
                      
                      mAlreadyRecoveredLogSegments.add(mMasterLogSegmentsToRecover[i]);
                      //is the same log as the last recovered one
                      if (mLastRecoveredLogSegment.equals(mMasterLogSegmentsToRecover[i]))
                      {
                    	  soManyLoopsNothingDidHappen++;
                      }
                      mFilecounter = mFilecounter + 1;
        		  }
        		  else
        		  {
        			  //for all log_segments to be replaced
        			  if ( mMasterLogSegmentsToRecover[i] != null )
                      {
                		if (checkDirectoryForLogsegment(mMasterLogSegmentsToRecover[i]))        		  
                        {
        		          executeShadowDBMCmd("recover_replace MURLOG " + getDataOutputPath() + 
        		                		  System.getProperty("file.separator") + 
        		                		  ".." + 
        		                		  System.getProperty("file.separator") +
        		                		  "MultiUserRandom" + 
        		                		  System.getProperty("file.separator") +  
        		                		  "autosave " +
        		                		  mMasterLogSegmentsToRecover[i]);
        		          mLastRecoveredLogSegment = mMasterLogSegmentsToRecover[i];
        		          mAlreadyRecoveredLogSegments.add(mMasterLogSegmentsToRecover[i]);
        		          mFilecounter = mFilecounter + 1;
        		          // A new segment was replayed, so the idle streak starts over.
        		          soManyLoopsNothingDidHappen=0;
                        }
                      }
        		  }
        		  System.out.println ( "######################## soManyLoopsNothingDidHappen =" + soManyLoopsNothingDidHappen );
        	  }
        	  else
        	  {
        		  keeprunning = false;
        		  System.out.println ( "######################## soManyLoopsNothingDidHappen =" +
      		             soManyLoopsNothingDidHappen + "\n keepRunnin was set to FALSE!!!");
        		  
        	  }
          }
          
          // Ends this pass's recovery and utility session before the 60-second pause; the next
          // pass's db_admin starts from this state.
          executeShadowDBMCmd("recover_cancel");
          executeShadowDBMCmd("util_release");
          sleepForSoManySeconds(60);
          System.out.println ( "\n" );
          
      }while ( keeprunning );
      
    } catch (Exception e)
    {
      handleExceptions(e);
    }
  }
  
  /**
   * Static counterpart of prepare: closes each statement and connection and ignores close
   * failures, so one failing close does not keep the others open.
   */
  public static void cleanUp() throws TestCaseException
  {
    if (mConnections != null)
    {
      for (int i=0; i<mNumberOfConnections; i++)
      {
        try
        {
          if (mStatements[i] != null)
            mStatements[i].close();
          if (mConnections[i] != null)
            mConnections[i].close();
        }
        catch (Exception e)
        {
        }
      }
    }
  }

  /**
   * 
   * @return 0
   */
  public static long getTimeout()
  {
    return 0;
  }

  
  /**
   * Prints "z " before and "Z " after each one-second sleep, so 30 gives about 30 seconds and 30
   * pairs on the console; an interrupt ends the wait early without an error.
   */
  public void sleepForSoManySeconds(int lSeconds)
  {
    try 
    {
      for (int i=0; i < lSeconds; i++)
      {
        System.out.print("z ");
        Thread.sleep(1000);
        System.out.print("Z ");
      }
    }
    catch (InterruptedException ie) 
    {
            //If this thread was interrupted by another thread 
    }
  }  

  /**
   * Walks the master's backup history the same way as getLogSegmentsToRecoverFromMaster but keeps
   * only the last LOG_ label reached, so it returns one segment number, or "" when no LOG_ label
   * came before a stop.
   */
  public String findNextLogSementToRecover()
  {
    String lReturnLogSegToRecover = "";
    Integer returnCodeObj;
    Integer firstLogObj; 
    Integer lastLogObj;
    
    try
    {
        String backuphistory = executeMasterDBMCmd("backup_history_list -Inverted" +
                " -c LABEL,RC,FIRSTLOG,LASTLOG,KEY,ACTION", mMasterDBName);
        // Turning line breaks into '|' lets one tokenizer step through rows and columns alike, so
        // the tokens after a label are read in the order of the -c list: RC, FIRSTLOG, LASTLOG.
        backuphistory = backuphistory.replaceAll ("\n","|");
        StringTokenizer bhstring = new StringTokenizer (backuphistory, "|");
        while (bhstring.hasMoreTokens ())
        {
            String currentToken = bhstring.nextToken().trim();
            if (currentToken.startsWith ("LOG_") )
            {
                // Takes characters 10 to 12 of the label, for example "005" from "LOG_000000005",
                // as the segment number that matches the autosave file suffix.
                lReturnLogSegToRecover = (currentToken.substring(10,13));
                
                returnCodeObj = new Integer(bhstring.nextToken().trim());
                int returnCode = returnCodeObj.intValue();
                
                // A backup with a nonzero return code ends the walk, but its label has already
                // been taken as the result.
                if (returnCode != 0)
                    break;
                
                // check if we are in range : firstlog - lastlog
                firstLogObj = new Integer(bhstring.nextToken().trim());
                int firstLog = firstLogObj.intValue();
                lastLogObj = new Integer(bhstring.nextToken().trim());
                int lastLog = lastLogObj.intValue();
              
                // The walk stops at the backup whose page range holds the shadow redo page: with
                // the redo page at 500 and a backup covering pages 400 to 600, that backup's
                // segment is returned.
                if ( (mShadowRedoPage >= firstLog) && (mShadowRedoPage <= lastLog) )
                {
                  break;
                }
            }
            // catch the case , when the whole hist is lost
            if (currentToken.compareTo("HISTLOST")==0)
            {
                break;
            }
        }
        
        System.out.println ( "lReturnLogSegToRecover      : " + lReturnLogSegToRecover );
        System.out.println ( "lReturnLogSegsToRecover    : " + lReturnLogSegToRecover);

    } catch (NumberFormatException e)
      {
        e.printStackTrace();
    }      
    catch (TestDatabaseException e)
    {
        e.printStackTrace();
    }
    
    return lReturnLogSegToRecover;
  }
  
  /**
   * Opens a utility session and starts recovery on MURLOG with the given segment number; a failure
   * only prints the output, which stays empty when the command itself threw.
   */
  public void recoverStart(String lMasterLogSegmentToBeUsed)
  {
     String outString = "";
     try
     {
         executeShadowDBMCmd("util_connect");
         
         outString = executeShadowDBMCmd("recover_start MURLOG " +
                 lMasterLogSegmentToBeUsed);
         
      } catch (Exception e1)
      {
          System.out.println ( "recoverStart failed! outString: \n" 
                  + outString );
      }

  }
  
  /**
   * Replays one autosave file by its full path inside the MultiUserRandom directory; it needs an
   * open utility session with a recovery already started, and failures are printed, not thrown.
   */
  public void recoverReplace(String lMasterLogSegmentToBeUsed)
  {
     String outString = "";
     try
     {
         outString = executeShadowDBMCmd("recover_replace MURLOG " + getDataOutputPath() + 
                 System.getProperty("file.separator") + 
                 ".." + 
                 System.getProperty("file.separator") +
                 "MultiUserRandom" + 
                 System.getProperty("file.separator") +  
                 "autosave " +
                 lMasterLogSegmentToBeUsed);

      } catch (Exception e)
      {
         System.out.println ( "recoverStart failed! outString: \n" 
        		 + outString );
      }
  }
  
  /**
   * Creates the connections and the Statements to the database
   * @return true, if the connections could be created
   */
  private static boolean createConnections()
  {
    try
    {
      mConnections = new Connection[mNumberOfConnections];
      mStatements  = new TestStatement[mNumberOfConnections];

      for (int i=0; i<mNumberOfConnections; i++)
      {
        mConnections[i] = getDatabase().connect(mExUser,mExPassword);
        mConnections[i].setAutoCommit(false);
        mStatements[i]=new TestStatement(null,mConnections[i]);
      }
      return true;
    }
    catch (Exception e)
    {
      addGlobalMessage("createConnections",'E',"Error during connection creation: " + e.getMessage());
      return false;
    }
  }

  /**
   * Returns the connection for the user ID. For multiuser applications.
   * @param UserId
   * @return The connection.
   * @throws TestCaseException
   */
  protected Connection getConnection(int UserId) throws TestCaseException
  {
    // User IDs run from 1 to mNumberOfConnections; ID 1 maps to slot 0, and 0 or any ID above the
    // count is rejected.
    if ((UserId < 1) || (UserId > mNumberOfConnections))
      throw new TestCaseException(" UserId "+UserId+" is out of range[1," + mNumberOfConnections + "]");
    
    return mConnections[UserId-1];
  }
  
  /**
   * Returns the statement for the user ID. For multiuser applications.
   * @param UserId
   * @return The statement.
   * @throws TestCaseException
   */
  protected TestStatement getStatement(int UserId) throws TestCaseException
  {
    if ((UserId < 1) || (UserId > mNumberOfConnections))
      throw new TestCaseException(" UserId "+UserId+" is out of range[1," + mNumberOfConnections + "]");
    
    return mStatements[UserId-1];
  }
  
  
  /**
   * Sends one DBM command to the shadow database, which is the test database itself, and returns
   * its text output.
   */
  public String executeShadowDBMCmd(String pCmd) throws TestDatabaseException
  {
    String logon = "";
    String mHost = "";
    String mName = "";
    
    printInfo(5,getTestClassId(), "executeShadowDBMCmd: " + pCmd);
    
    try
    {
      mHost = getDatabase().getHost();
      mName = getDatabase().getName();
    
      int mPort = getDatabase().getPort();
    
      // The session is created and logged on only on first use or after a failure; later calls
      // reuse it, so the logon text in an error message is empty unless this call opened the
      // session.
      if (mDBManShadow == null)
      {
         mDBManShadow = DBM.dbDBM(mHost + ":" + mPort, mName);
         logon = "USER_LOGON DBM,DBM";
         mDBManShadow.cmd(logon);
      }
      String result = mDBManShadow.cmd(pCmd) ;
      return result;
    } 
    catch (Exception e)
    {
      // Any failure drops the session, so the next call opens a new one instead of reusing a
      // broken one.
      if (mDBManShadow != null)
      {    
        try
          {
              mDBManShadow.release();
              
          }catch (RTEException rte) {}
        
        mDBManShadow = null;
      }
      throw new TestDatabaseException(e, " DBM command: " + pCmd + ", logon String: " +
                                               logon);
    }
  }

  
  /**
   * Same as executeShadowDBMCmd but for the database named by pMasterDBName, reached at the host
   * and port of the test database.
   */
  public String executeMasterDBMCmd(String pCmd, String pMasterDBName) throws TestDatabaseException
  {
    String logon = "";
    String mHost = "";
    String mName = "";
    
    printInfo(5,getTestClassId(), "executeMasterDBMCmd: " + pCmd);
    
    try
    {
      mHost = getDatabase().getHost();
      mName = pMasterDBName;
      
      int mPort = getDatabase().getPort();
      
      if (mDBManMaster == null)
      {
         mDBManMaster = DBM.dbDBM(mHost + ":" + mPort, mName);
         logon = "USER_LOGON DBM,DBM";
         mDBManMaster.cmd(logon);
         printInfo(5,getTestClassId(), "executeMasterDBMCmd LOGON: " + logon);
      }
                        
      String result = mDBManMaster.cmd(pCmd) ;
      return result;
    }catch (Exception e)
    {
      if (mDBManMaster != null)
      {    
        try
          {
              mDBManMaster.release();
              
          }catch (RTEException rte) {}
        
        mDBManMaster = null;
      }
      throw new TestDatabaseException(e, " DBM command: " + pCmd + 
              ", logon String: " + logon);
    }
  }



  /**
   * Printing and recording are separate: a level is printed when it is at most mTraceLevel, and
   * recorded as a global message when it is below 7, or at any level when mTraceLevel is 9 or
   * more. With the default 9, level 5 is both printed and recorded.
   */
  private static void printInfo(int Level, String pComponent, String pInfoText)
  {
    if (Level <= mTraceLevel)
    {
      System.out.println ( pComponent + " --> " + pInfoText );
    }
    
    if (Level < 7)
    {
      addGlobalMessage(pComponent,'I',pInfoText);
    }
    else
    {
      if (mTraceLevel >= 9)
      {
        addGlobalMessage(pComponent,'I',pInfoText);
      }
    }
  }

  /**
   * Returns the shadow's restart page from db_restartinfo, or 0 when the output cannot be read or
   * parsed; the result is the page matched against each backup's FIRSTLOG and LASTLOG.
   */
  public int getShadowRedoPage()
  {        
    int usedLogPage = 0;
    boolean loop = true;
    String tmp = "";

    try 
    {
      do
      {
        // Repeats db_restartinfo at once for as long as the error text contains -104; any other
        // error ends the loop with tmp still empty, which then fails the substring below and
        // yields 0.
        try 
        {
          tmp = executeShadowDBMCmd("db_restartinfo");
          loop = false;
        }
        catch (TestDatabaseException e)
        {
          if (mTraceLevel > 0)
           {      
              System.out.println ( "*** UsedLogPage ERROR: " + e.toString() );
           }
           // retry only as long as the error is -104
          
           if (e.toString().indexOf("-104") == -1)
              loop = false;
        }
      } while (loop);

      // Get the information about the used log_pages
      int index = tmp.indexOf ( "First" );
      // Reads the five characters that end one position before the word "First": for " 1234 First"
      // with "First" at index 20, substring(14,19) is " 1234", which gives 1234. A number longer
      // than five digits would be cut off.
      Integer usedLogPageObj = new Integer (
                                  tmp.substring((index-6),(index-1)).trim());
      usedLogPage = usedLogPageObj.intValue();
          
      if (mTraceLevel > 0)
      {
        System.out.println ( "UsedLogPage: "  + usedLogPage );
      }
      
    } catch (NumberFormatException e)
    {
        e.printStackTrace();
    }
    catch (StringIndexOutOfBoundsException e)
    {
        e.printStackTrace();
    }
    return (usedLogPage);
  }

  
  /**
   * Lists the master's log segments from the backup holding the shadow redo page up to the newest
   * found, oldest first, as three-digit strings.
   */
  public String[] getLogSegmentsToRecoverFromMaster()
  {
    String[] lTempLogSegsToRecover = new String[1000];
    String[] lReturnLogSegsToRecover = null; 
    Integer returnCodeObj;
    Integer firstLogObj; 
    Integer lastLogObj;
    
    try
    {
      // mark all elements in array as empty
      // the existing and valid elements get overwritten
      for (int i=0; i < lTempLogSegsToRecover.length; i++)
          lTempLogSegsToRecover[i] = "nixdrinne";
        
      // Releasing the master session forces executeMasterDBMCmd to open and log on afresh, so each
      // call reads the history through a new session.
      if (mDBManMaster != null)
      {
        try
        {
          mDBManMaster.release();
        }catch (RTEException rte) {}
      }
      mDBManMaster = null;

      String backuphistory = executeMasterDBMCmd("backup_history_list -Inverted" +
                    " -c LABEL,RC,FIRSTLOG,LASTLOG,KEY,ACTION", mMasterDBName);
      System.out.println ( "-----------------------------------" + "\n" +
              executeMasterDBMCmd("backup_history_list -Inverted" +
              " -c LABEL,RC,FIRSTLOG,LASTLOG,KEY,ACTION", mMasterDBName) );
        
      backuphistory = backuphistory.replaceAll ("\n","|");
      StringTokenizer bhstring = new StringTokenizer (backuphistory, "|");
      int i = 0;
      while (bhstring.hasMoreTokens())
      {
          String currentToken = bhstring.nextToken().trim();
          if (currentToken.startsWith("LOG_"))
          {
              // get the log segment number out of the label
              lTempLogSegsToRecover[i] = (currentToken.substring(10,13));
              
              i++;
              returnCodeObj = new Integer(bhstring.nextToken().trim());
              int returnCode = returnCodeObj.intValue();
              
              if (returnCode != 0)
                  break;        // there was some error somewhere
  
              // check if we are in range : firstlog - lastlog
              firstLogObj = new Integer(bhstring.nextToken().trim());
              int firstLog = firstLogObj.intValue();
              
              lastLogObj = new Integer(bhstring.nextToken().trim());
              int lastLog = lastLogObj.intValue();
      
              // Same stop rule as findNextLogSementToRecover: the walk ends at the backup whose
              // page range contains mShadowRedoPage, which becomes the last slot filled.
              if ( (mShadowRedoPage >= firstLog) && (mShadowRedoPage <= lastLog) )
              {
                  break;
              }      
          }
          // catch the case , when the whole hist is lost
          if (currentToken.compareTo("HISTLOST")==0)
          {
              break;
          }
      } //end of while loop
      
      // Sized by the number of labels found; an empty array results when the history had no LOG_
      // label before a stop.
      lReturnLogSegsToRecover = new String[i];
      
      int idx = 0;
      // copy the found log segments in reverse order
      for (int j=lTempLogSegsToRecover.length -1; j >= 0; j--)
      {
        if ( !(lTempLogSegsToRecover[j].equalsIgnoreCase("nixdrinne")) )
        {
            lReturnLogSegsToRecover[idx] = lTempLogSegsToRecover[j];
            idx++;
        }
      }
      
      System.out.println ( "These many log segments are to be recovered (lReturnLogSegsToRecover.length)    : " + lReturnLogSegsToRecover.length);
      
    } catch (NumberFormatException e)
      {
        e.printStackTrace();
        handleExceptions(e);
    }      
    catch (TestDatabaseException e)
    {
        e.printStackTrace();
        handleExceptions(e);
    }
    
    // This is null when the history could not be read or parsed, and empty when it held no LOG_
    // label. run() stops with an error on either.
    return(lReturnLogSegsToRecover);
  }

  
  /**
   * Returns true when the MultiUserRandom directory holds an autosave file whose suffix equals the
   * given number and the copy lockfile is absent.
   */
  public boolean checkDirectoryForLogsegment(String lLogSegmentNumber)
  {
	  boolean logSegmentExists = false;
	  
	  // checks the mentioned path for the autosave file of the given log segment
      // and whether it is already completely copied
      //
      addGlobalMessage(getTestClassId(),'I', "Check, if log segement with number "
    		  + lLogSegmentNumber
              + " arrived from MultiUserRandom test!");
      System.out.println ("Check, if log segement with number "
    		  + lLogSegmentNumber
              + " arrived from MultiUserRandom test!");
      
      File FileDir = null;      
      FileDir = new File(
              getDataOutputPath() + 
              System.getProperty("file.separator") + 
              ".." + 
              System.getProperty("file.separator") +
              "MultiUserRandom" + 
              System.getProperty("file.separator") );
      
      if (FileDir == null)
      {
          addGlobalMessage("run()", 'I', 
              "No recovery of new autosave files possible: " +
              "can't read MY DATAOUTPUTPATH; getting: " + null);
          return logSegmentExists;
      }
    
      if (FileDir.isDirectory())
      {
    	  
          String[] FileList = FileDir.list();
                    
          // Scanning also stops once mFilecounter reaches 1000, so after 1000 recover commands no
          // file counts as present.
          for (int i=0; i < FileList.length && mFilecounter < 1000; i++)
          {
              File file = new File (FileDir,  FileList[i]);
              String fileName = file.getName ();
              // The segment number is everything after the first dot, so "autosave.005" yields
              // "005", which matches the three-digit strings from the history.
              String logSegNumber = fileName.substring(fileName.indexOf(".") + 1);
              
              if ( fileName.startsWith("autosave.") && logSegNumber.equals(lLogSegmentNumber) )
              {
                  addGlobalMessage("checkDirectoryAgainAndAgain()", 'I', 
                      "Will recover " + fileName + "!");
                  
                  //the log segment only counts as existing if the copy lockfile is gone
                  if (!doesCopyLockfileExist())
                  {
                	  logSegmentExists = true;
                  }
              }
          }
      }
      
      return logSegmentExists;
  }

  
  /**
   * This returns true if at least one autosave file not yet recovered or excluded was recovered
   * during this scan.
   */
  public boolean checkDirectoryAgainAndAgain()
  {
      boolean didSomeRecovery = false;
      
      // checks the mentioned path for autosaves not recovered yet and recovers them,
      // if they are already completely copied
      //
      addGlobalMessage(getTestClassId(),'I', "Check, if new autosave files arrived from MultiUserRandom test!");
      System.out.println ("Recursively check, if new autosave files arrived from MultiUserRandom test!");
      File FileDir = null;
      
      System.out.println ("getDataOutputPath(): " +
              getDataOutputPath() + 
              System.getProperty("file.separator") + 
              ".." + 
              System.getProperty("file.separator") +
              "MultiUserRandom" + 
              System.getProperty("file.separator") );
      
      FileDir = new File(
              getDataOutputPath() + 
              System.getProperty("file.separator") + 
              ".." + 
              System.getProperty("file.separator") +
              "MultiUserRandom" + 
              System.getProperty("file.separator") );
      
      if (FileDir == null)
      {
          addGlobalMessage("run()", 'I', 
              "No recovery of new autosave files possible: " +
              "can't read MY DATAOUTPUTPATH; getting: " + null);
          return didSomeRecovery;
      }
      
      //with recover_cancel the last recovered log segment has to be recovered again
      if (mRecoverCancelShouldBeUsed)
      {
    	  // Vector.remove(Object) drops only the first matching entry, which is enough here
    	  // because run adds each segment at most once per pass.
    	  if (mAlreadyRecoveredLogSegments.contains(mLastRecoveredLogSegment))
    	  {
    		 mAlreadyRecoveredLogSegments.remove(mLastRecoveredLogSegment);
    	  }
      }
      
      if (FileDir.isDirectory())
      {
          String[] FileList = FileDir.list();
                    
          for (int i=0; i < FileList.length && mFilecounter < 1000; i++)
          {
              File file = new File (FileDir,  FileList[i]);
              String fileName = file.getName ();
              String logSegNumber = fileName.substring(fileName.indexOf(".") + 1);
              
              if ( fileName.startsWith("autosave.") && !mAlreadyRecoveredLogSegments.contains(logSegNumber)
            		  						&& !mLogSegmentsNOTToRecover.contains(logSegNumber))
              {
                  
        		System.out.println( fileName );
                  
                  addGlobalMessage("checkDirectoryAgainAndAgain()", 'I', 
                      "Will recover " + fileName + "!");
                  
                  //recover only if the copy lockfile is gone
                  if (!doesCopyLockfileExist())
                  {
                      //do recover and alternate between recover_start and recover_replace
                  	  recoverCancelMissingLogfiles(fileName, mNextAction);
                  	  // The segment is in the set only if recoverCancelMissingLogfiles got through
                  	  // without an exception, so a failed recovery neither flips the next action
                  	  // nor counts as progress.
                  	  if (mAlreadyRecoveredLogSegments.contains(logSegNumber))
                  	  {
                  	  if ( mNextAction.equals (RECOVER_START) )
                  		  mNextAction = RECOVER_REPLACE;
                  	  else if ( mNextAction.equals (RECOVER_REPLACE) )
                  		  mNextAction = RECOVER_START;
                      
                      didSomeRecovery = true;
                  	  }
                  }
              }
          }
      }
      return didSomeRecovery;
  }


    /**
     * Looks for copyLockfile one level above the data output path, beside the MultiUserRandom
     * directory rather than inside it, and reports on the console whether it is there.
     */
    public boolean doesCopyLockfileExist()
    {
      // the copy lockfile exists while an autosave file is still being copied
    	
      File copyLockfile = null;
      boolean lFileIsThere;
      
          copyLockfile = new File(getDataOutputPath() + File.separator + ".." + File.separator + "copyLockfile");
          if (copyLockfile.exists())
          {
              System.out.println("copyLockfile is still there - have to wait until copying is finished!");
              lFileIsThere = true;
          }
          else
          {
              System.out.println("copyLockfile is gone - recovery can be done with this autosave file!");
              lFileIsThere = false;
          }
      return lFileIsThere;
    }

    /**
     * Replays one autosave file named like "autosave.005". The start action first brings the
     * kernel to cold and refreshes the redo page and the master segment list, then issues
     * recover_start; the replace action issues recover_replace followed at once by recover_cancel.
     */
    private void recoverCancelMissingLogfiles(String lFileName, String lNextAction)
    {
        //get the correct log segment first

        String logSegmentToRecover = 
                lFileName.substring(lFileName.indexOf(".") + 1);
        System.out.println ( "logSegmentToRecover : " + logSegmentToRecover );
        

        try
        {
          if ( lNextAction.equals (RECOVER_START) )
          {
            executeShadowDBMCmd("db_cold -"+ mKernelMode);
            mShadowRedoPage = getShadowRedoPage();
            mMasterLogSegmentsToRecover = getLogSegmentsToRecoverFromMaster();
          }
            if ( lNextAction.equals (RECOVER_START) )
            	executeShadowDBMCmd("recover_start MURLOG " +
                                                logSegmentToRecover );
            else if ( lNextAction.equals (RECOVER_REPLACE) )
            {
            	executeShadowDBMCmd(
                        "recover_replace MURLOG " +
                        getDataOutputPath() + 
                        System.getProperty("file.separator") + 
                        ".." + 
                        System.getProperty("file.separator") +
                        "MultiUserRandom" + 
                        System.getProperty("file.separator") +  
                        "autosave " +
                        logSegmentToRecover);
        	
                executeShadowDBMCmd("recover_cancel");
            }
            
            // Bookkeeping runs only after the commands succeed; a TestDatabaseException is
            // swallowed, so the segment stays unrecorded and the caller keeps its current action.
            mAlreadyRecoveredLogSegments.add(logSegmentToRecover);
            mLastRecoveredLogSegment = logSegmentToRecover;
            mFilecounter = mFilecounter + 1;
                       
        } catch (TestDatabaseException tde)
         {
         }
        
    }

    
    /**
     * Returns true when db.insttype is unset or equals develop, developer or development in any
     * case, and false for every other value.
     */
    public boolean isDevelopmentInstallation()
    {
      String itprop = System.getProperty("db.insttype");
      if (   (itprop != null)
             && ! itprop.equalsIgnoreCase("develop") 
             && ! itprop.equalsIgnoreCase("developer") 
             && ! itprop.equalsIgnoreCase("development") )
      {
        return false;
      }
      return true;
    }
    
    
    /**
     * Returns a new Vector holding every three-digit number below the given one down to "001", for
     * example "004" gives 003, 002, 001. "001" and any value outside "002" to "009", such as
     * "010", give an empty Vector.
     */
    public Vector addSmallerLogSegments(String lMasterLogSegmentToBeUsed)
    {
    	Vector lAlreadyRecoveredLogSegments = new Vector(1000);
    	if (lMasterLogSegmentToBeUsed.equals("009"))
    	{
    		lAlreadyRecoveredLogSegments.add("008");
    		lAlreadyRecoveredLogSegments.add("007");
    		lAlreadyRecoveredLogSegments.add("006");
    		lAlreadyRecoveredLogSegments.add("005");
    		lAlreadyRecoveredLogSegments.add("004");
    		lAlreadyRecoveredLogSegments.add("003");
    		lAlreadyRecoveredLogSegments.add("002");
    		lAlreadyRecoveredLogSegments.add("001");
    	}
    	if (lMasterLogSegmentToBeUsed.equals("008"))
    	{
    		lAlreadyRecoveredLogSegments.add("007");
    		lAlreadyRecoveredLogSegments.add("006");
    		lAlreadyRecoveredLogSegments.add("005");
    		lAlreadyRecoveredLogSegments.add("004");
    		lAlreadyRecoveredLogSegments.add("003");
    		lAlreadyRecoveredLogSegments.add("002");
    		lAlreadyRecoveredLogSegments.add("001");
    	}
    	if (lMasterLogSegmentToBeUsed.equals("007"))
    	{
    		lAlreadyRecoveredLogSegments.add("006");
    		lAlreadyRecoveredLogSegments.add("005");
    		lAlreadyRecoveredLogSegments.add("004");
    		lAlreadyRecoveredLogSegments.add("003");
    		lAlreadyRecoveredLogSegments.add("002");
    		lAlreadyRecoveredLogSegments.add("001");
    	}
    	if (lMasterLogSegmentToBeUsed.equals("006"))
    	{
    		lAlreadyRecoveredLogSegments.add("005");
    		lAlreadyRecoveredLogSegments.add("004");
    		lAlreadyRecoveredLogSegments.add("003");
    		lAlreadyRecoveredLogSegments.add("002");
    		lAlreadyRecoveredLogSegments.add("001");
    	}
    	if (lMasterLogSegmentToBeUsed.equals("005"))
    	{
    		lAlreadyRecoveredLogSegments.add("004");
    		lAlreadyRecoveredLogSegments.add("003");
    		lAlreadyRecoveredLogSegments.add("002");
    		lAlreadyRecoveredLogSegments.add("001");
    	}
    	if (lMasterLogSegmentToBeUsed.equals("004"))
    	{
    		lAlreadyRecoveredLogSegments.add("003");
    		lAlreadyRecoveredLogSegments.add("002");
    		lAlreadyRecoveredLogSegments.add("001");
    	}
    	if (lMasterLogSegmentToBeUsed.equals("003"))
    	{
    		lAlreadyRecoveredLogSegments.add("002");
    		lAlreadyRecoveredLogSegments.add("001");
    	}
    	if (lMasterLogSegmentToBeUsed.equals("002"))
    	{
    		lAlreadyRecoveredLogSegments.add("001");
    	}    	
    	
    	return lAlreadyRecoveredLogSegments;
    }
  
}
