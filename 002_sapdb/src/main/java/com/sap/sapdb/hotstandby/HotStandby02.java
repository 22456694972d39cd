/*
 * Runs a hot-standby scenario across a master node and a standby node, using DBM commands and a
 * test-frame database object. run reads the node, volume and user settings through readParameter
 * and clears any earlier instance on both nodes. It then creates the master from a configuration,
 * creates the standby with matching node parameters and volumes, starts it in admin mode, and
 * initializes and restarts it as standby. The master gets a SQL workload from
 * workWithMasterInstance, and the database states are checked after each phase and again after
 * takeOverAndCompareData. Progress is printed, and failures are recorded through addMessage.
 */
package com.sap.sapdb.hotstandby;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDatabaseSapDevice;
import com.sap.sapdb.testframe.driver.TestDriverConfiguration;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * start the master <br>
 * create a 2nd instance on an other node with same log- and datavolume-size<br>
 *    do not init the database<br>
 * set necessary parameters hotstandby<br>
 * start 2nd node in admin mode<br>
 * init standby <br>
 * restart standby<br>
 * <br>
 * work with the master instance<br>
 * <br>
 * perform shutdown master and takeover<br>
 * db state of master is offline, standby is online<br>
 **/
public class HotStandby02 
  extends HotStandbyBasics 
{

  public HotStandby02()
    throws SQLException, 
           TestDatabaseException
  {
  } 
  
  /**
   * Runs the whole scenario in a fixed order, since each DBM step needs the state left by the step
   * before it. Any exception after the cleanup ends the run in the single catch at the bottom.
   */
  public void run() 
  {
    // A trace level that was set explicitly is kept; otherwise the level is switched between 1 and
    // 3 for the different phases.
    if ( ! mTraceLevelIsSet )
      mTraceLevel = 1;
    
    // Holds the three-digit suffix used to build the HS_NODE_ parameter names in both node loops.
    String dummy = null;
    
    // readParameter fills the node, volume, user and counter fields that every later step reads,
    // so without it the test stops at once.
    if ( !readParameter() )
    {
      addMessage("Read parameter", 'E', "Can not read all expected parameter from parameter file." );
      return;
    }
    
    //Remove old versions        
    try
    {
      // Cleanup of a possible earlier run; errors are swallowed so that an absent instance does
      // not fail the test. A failing command skips the rest of its block.
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "db_stop" );
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "db_drop" );
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "db_clear" );
    }
    catch( Exception exp )
    {
    }
    
    // A separate try block, so a failure while cleaning the standby does not prevent cleanup of
    // the master.
    try
    {
      executeDBMCmdViaName( mMasterNode, mDatabaseName, "db_stop" );
      executeDBMCmdViaName( mMasterNode, mDatabaseName, "db_drop" );
      executeDBMCmdViaName( mMasterNode, mDatabaseName, "db_clear" );
    }
    catch( Exception exp )
    {
    }
    
    try 
    {    
      TestDriverConfiguration    myMaster = new TestDriverConfiguration( );
      myMaster.setConfigValue( "DBName",            mDatabaseName                                                  );
      myMaster.setConfigValue( "DBRoot",            mMasterRoot                                                    );
      myMaster.setConfigValue( "DBHost",            mMasterNode                                                    );
      myMaster.setConfigValue( "DBForce",           Boolean.TRUE                                                   );            
      myMaster.setConfigValue( "DBKeep",            Boolean.TRUE                                                   );
      myMaster.setConfigValue( "DBDrop",            Boolean.FALSE                                                  );
      myMaster.setConfigValue( "DBType",            "SAP"                                                          );
      myMaster.setConfigValue( "DBMode",            mKernelSpeed                                                   );
      myMaster.setConfigValue( "DBSize",            "SMALL"                                                        );
      myMaster.setConfigValue( "DBKind",            "LVC"                                                          );
      myMaster.setConfigValue( "DBMUser",           mDBMUser                                                       );
      myMaster.setConfigValue( "DBMPwd",            mDBMUserPW                                                     );
      myMaster.setConfigValue( "DBAUser",           mDBAUser                                                       );
      myMaster.setConfigValue( "DBAPwd",            mDBAUserPW                                                     );
      // mRemoteUser holds "user,password": for "u,p" OSUser becomes "u" and OSPwd becomes "p".
      // Without a comma, indexOf returns -1 and substring(0, -1) throws, which the outer catch
      // reports.
      myMaster.setConfigValue( "OSPwd",		        mRemoteUser.substring(  mRemoteUser.indexOf(",")+1  )          );
      myMaster.setConfigValue( "OSUser",            mRemoteUser.substring(  0, mRemoteUser.indexOf(",")  )         );
      myMaster.setConfigValue( "DBKeepState",       "OFFLINE"                                                      );
      myMaster.setConfigValue( "TestFrameTrace",    Boolean.TRUE                                                   );
      
      HashMap  parameterMapMyMaster = new HashMap();
            
      // The master is always HS_NODE_001; the standby nodes follow from 002 in the loop below.
      parameterMapMyMaster.put( "OFFICIAL_NODE",    mOfficialNode                                                  );
      parameterMapMyMaster.put( "HS_STORAGE_DLL",   mHSStorageDll                                                  );
      parameterMapMyMaster.put( "HS_NODE_001",      mMasterNode                                                    ); 
    
      //Fill Parameterlist
      
      for ( int i = 0; i < mStandbyNodeCounter; i++ )
      {
        // Pads i+2 to three digits: i=0 gives "002", i=8 gives "010", and i=98 gives "100"
        // unpadded. The result is the same width up to node 999.
        if ( i<8  )
        {
          dummy = new StringBuffer().append( "00" ).append( i+2  ).toString();   
        }
        if ( i>=8 && i<98 )
        {
          dummy = new StringBuffer().append( "0" ).append( i+2  ).toString();
        }
        
        if ( i>=98 )
        {
          dummy = new StringBuffer().append( "" ).append( i+2  ).toString(); 
        }
        parameterMapMyMaster.put( new StringBuffer().append( "HS_NODE_" ).append( dummy ).toString(), 
                                  mStandbyNode[ i ]  ); 
      }
            
      myMaster.setDBParameterMap( parameterMapMyMaster );            
              
      //Fill the device list
      
      ArrayList myMasterDevice = new ArrayList( 4 );

      // Volumes are numbered from 1 within each kind. The same name, type and size arrays are used
      // later for param_addvolume on the standby, so both instances get the same volume layout.
      for ( int i = 0; i < mDataVolumeCounter; i++ )
      {  
        myMasterDevice.add( new TestDatabaseSapDevice( "DATA", 
                                                       mDataVolume_Name[ i ], 
                                                       mDataVolume_Type[ i ], 
                                                       i + 1, 
                                                       mDataVolume_Size[ i ]  ));        
      }
      
      for ( int i = 0; i < mLogVolumeCounter; i++ )
      {  
        myMasterDevice.add( new TestDatabaseSapDevice( "LOG", 
                                                       mLogVolume_Name[ i ], 
                                                       mLogVolume_Type[ i ], 
                                                       i + 1, 
                                                       mLogVolume_Size[ i ]  ));        
      }
      
      myMaster.setDBDeviceList( myMasterDevice );
                        
      System.err.println( "Create and start the master" );
    
      // The master database comes from additionalDatabase with this configuration. Its full
      // parameter list is logged so it can be compared with the standby's list below.
      TestDatabaseSap            myMasterDB  = additionalDatabase( myMaster, 0 );

      addMessage( "Parameter of the Master", 'I', new StringBuffer().append( "List:\n" ).append( myMasterDB.getAllParameter() ).toString() );
 
      myMasterDB.executeDBMcmd( "trace_on DEFAULT"                );
      myMasterDB.executeDBMcmd( "trace_on TOPICCOMMON 5"          );
      
      // Raises the trace level for the standby creation; it is lowered back to 1 once the volumes
      // are added.
      if ( ! mTraceLevelIsSet )
        mTraceLevel = 3;
      
      // Kept in currentCmd so the catch block can print the last command issued. The full
      // mRemoteUser string is passed as the OS credentials.
      currentCmd = new StringBuffer().append( "db_create " ).append( mDatabaseName ).append( " " ).append( mDBMUser ).append( "," ).append( mDBMUserPW ).append( " " ).append( mRemoteUser ).toString();
      
      System.err.println( "Create the standby and set parameter" );
       
      // The standby is addressed by its installation root here, because the named instance only
      // exists after db_create. All later commands address it by database name.
      executeDBMCmdViaRoot( mStandbyNode[0], mStandbyRoot[ 0 ], currentCmd ); 
      
      // Parameter changes on the standby are bracketed by param_startsession and
      // param_commitsession, with param_checkall run just before the commit.
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "param_startsession"                     );
      
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "param_init LVC"                         );
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, new StringBuffer().append( "param_put HS_NODE_001 " ).append( mMasterNode ).toString() );
               
      // Uses the same suffix scheme as the master loop, so both instances carry an identical
      // HS_NODE_ list and the same OFFICIAL_NODE and HS_STORAGE_DLL values.
      for ( int i = 0; i < mStandbyNodeCounter; i++ )
      {
        if ( i<8  )
        {
          dummy = new StringBuffer().append( "00" ).append( i+2  ).toString();            
        }
        
        if ( i>=8 && i<98 )
        {
          dummy = new StringBuffer().append( "0" ).append( i+2  ).toString();            
        }
        
        if ( i>=98 )
        {
          dummy = new StringBuffer().append( "" ).append( i+2  ).toString();            
        }
                        
        executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, new StringBuffer().append( "param_put HS_NODE_" ).append( dummy ).append( " " ).append( mStandbyNode[ i ] ).toString() );                 
      }
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, new StringBuffer().append( "param_put OFFICIAL_NODE " ).append( mOfficialNode ).toString() );
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, new StringBuffer().append( "param_put HS_STORAGE_DLL " ).append( mHSStorageDll ).toString() );
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "param_put SUPPRESS_CORE NO"                );          
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "param_checkall"                            );           
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "param_commitsession"                       );
        
      
      // Volumes are added after the parameter session has been committed, using the data and log
      // definitions given to the master.
      for ( int i = 0; i < mDataVolumeCounter; i++ )
      {
        executeDBMCmdViaName( mStandbyNode[ 0 ], 
                              mDatabaseName, 
                              new StringBuffer().append( "param_addvolume " ).append( i+1 ).append( " DATA " ).append( mDataVolume_Name[ i ] ).append( " " ).append( mDataVolume_Type[ i ] ).append( " " ).append( mDataVolume_Size[ i ] ).toString()  );          
      }
      
      for ( int i = 0; i < mLogVolumeCounter; i++ )
      {
        executeDBMCmdViaName(  mStandbyNode[ 0 ], 
                              mDatabaseName, 
                              new StringBuffer().append( "param_addvolume " ).append( i+1 ).append( " LOG " ).append( mLogVolume_Name[ i ] ).append( " " ).append( mLogVolume_Type[ i ] ).append( " " ).append( mLogVolume_Size[ i ] ).toString());
      }
                                           
      if ( ! mTraceLevelIsSet )
        mTraceLevel = 1;       
      
      // This handle is used only to log the standby's parameters.
      TestDatabaseSap            myHotStandBy  = new TestDatabaseSap( mStandbyNode[ 0 ], mDatabaseName );          

      addMessage( "Parameter of the StandBy", 'I', new StringBuffer().append( "List:\n" ).append( myHotStandBy.getAllParameter() ).toString() );     
                  
      System.err.println( "Start the standby" );
      
      // Starts the standby in admin mode, with mKernelSpeed passed as a dash option.
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, new StringBuffer().append( "db_admin -" ).append( mKernelSpeed ).toString() ); 
      
      System.err.println( "Standby is in admin mode -> init standby and restart standby" );       
      
      // Each utility command runs in its own connect and release pair. init standby must come
      // before restart standby, which moves the instance into standby mode.
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "util_connect" );
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "util_execute init standby" );
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "util_release" );
     
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "util_connect" );
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "util_execute restart standby" );
      executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, "util_release" );
      
      System.err.println( "standby should be in standby mode" );

      System.out.println( "wait 13 sec..." );
      // Waits before the first check. Expected states are "online" for the master and "standby"
      // for the standby, and releaseDBMConnection is called before every check.
      Thread.sleep( 13000 );
      releaseDBMConnection();     
      checkDBState( mMasterNode, mDatabaseName, "online"  );
      
      releaseDBMConnection();
      checkDBState( mStandbyNode[ 0 ], mDatabaseName, "standby"  );
      
      System.err.println("Work with the master instance....");
      
      // Runs DDL and inserts on the master while the standby is in standby mode.
      workWithMasterInstance();
       
      // The state checks are repeated after 5 and 8 seconds, so both states must hold over time
      // and not only at one moment.
      System.out.println( "Wait 5 sec..." );
      Thread.sleep( 5000 );
      
      releaseDBMConnection();     
      checkDBState( mMasterNode, mDatabaseName, "online"  );
      releaseDBMConnection();
      checkDBState( mStandbyNode[ 0 ], mDatabaseName, "standby"  );
           
      System.out.println( "Wait 8 sec..." );
      Thread.sleep( 8000 );
      
      releaseDBMConnection();     
      checkDBState( mMasterNode, mDatabaseName, "online"  );
      releaseDBMConnection();
      checkDBState( mStandbyNode[ 0 ], mDatabaseName, "standby"  );
             
      System.err.println( "Perform a shutdown of the master and do a 'takeover'" );
      
      // After the master shutdown and takeover, the roles are expected to be reversed: master
      // offline, standby online. This is checked twice, 5 seconds apart.
      takeOverAndCompareData();
  
      releaseDBMConnection();     
      checkDBState( mMasterNode, mDatabaseName, "offline"  );
      releaseDBMConnection();
      checkDBState( mStandbyNode[ 0 ], mDatabaseName, "online"  );    
           
      System.out.println( "Wait 5 sec..." );
      Thread.sleep( 5000 );
      
      releaseDBMConnection();     
      checkDBState( mMasterNode, mDatabaseName, "offline"  );
      releaseDBMConnection();
      checkDBState( mStandbyNode[ 0 ], mDatabaseName, "online"  );         
      
      System.out.println( "\nTest ends..." );       
    }
    
    catch ( Exception ex )
    {
      // Prints the exception and the last command, and records an error under the test class id.
      System.out.println( new StringBuffer().append( "Exception: " ).append( ex.getClass() ).append( ", " ).append( ex.getLocalizedMessage() ).toString() );
      System.out.println( new StringBuffer().append( "last cmd was: \'" ).append( currentCmd ).append( "\'" ).toString() );    
      addMessage ( getTestClassId(), 
                          'E' , 
                          new StringBuffer().append( "Exception: " ).append( ex.getClass() ).append( "\n" ).append( ex.getLocalizedMessage() ).toString() );      
      ex.printStackTrace();  
    }        
  }

  /**
   * Used as the message source when the run fails.
   */
  public static String getTestClassId() 
  {
    return "HotStandby02";
  }

  public String getLogFile() 
  {
    return null;
  }  
  
  /**
   * Creates a database user as DBA, then runs a DDL and insert workload as that user. Both
   * connections and the statement are closed in finally blocks, including on exceptions.
   */
  protected void workWithMasterInstance() throws TestDatabaseException, SQLException, ClassNotFoundException, InterruptedException
  {
    TestDatabaseSap          masterDB         = null;
    
    //Create a user
    
    masterDB         = new TestDatabaseSap( mMasterNode, mDatabaseName );  
    
    Connection     masterConnection = null;
    masterConnection = masterDB.connect(mDBAUser, mDBAUserPW);  
    
    TestStatement  masterStmt       = null; 
    try
    {

    masterStmt = new TestStatement( this, masterConnection);  

    
    // Dropping first with errors ignored lets the create succeed whether or not the user is left
    // over from an earlier run.
    masterStmt.executeUpdateIgnoreErrors(new StringBuffer().append( "drop user " ).append( mDBUser ).toString());
    masterStmt.execute(new StringBuffer().append( "Create user " ).append( mDBUser ).append( " password " ).append( mDBUserPW ).append( " resource not exclusive" ).toString()); 
    masterConnection.commit();  
    
    }
    finally
    {
      if ( masterStmt != null )
        masterStmt.close();
      // Closes the DBA connection even if creating the user failed; the workload then reconnects
      // as the new user.
      masterConnection.close();
    }
    
    //reconnect as the new user
    masterConnection = masterDB.connect(mDBUser, mDBUserPW);
    try
    {
    // Autocommit is turned off so that every block below ends in an explicit rollback or commit.
    masterConnection.setAutoCommit( false ); 
    
    masterStmt = new TestStatement( this, masterConnection );
    try
    {
    
    // Each DDL is run once and rolled back, then repeated and committed. Issuing the same create
    // or drop a second time assumes the rollback undid the first.
    currentCmd = "create table mywork (mw01 int, mw02 char(24))";
    
    masterStmt.execute(  currentCmd  );    
    masterConnection.rollback();
    
    currentCmd = "create table mywork (mw01 int, mw02 char(24))";
    masterStmt.execute(  currentCmd  );    
    masterConnection.commit();

    currentCmd = "drop table mywork";
    masterStmt.execute(  currentCmd  );    
    masterConnection.rollback();
    
    currentCmd = "drop table mywork";
    masterStmt.execute(  currentCmd  );    
    masterConnection.commit();
    
    // Creates mywork01 through mywork0100 ("mywork0" plus i), with a column width of i*4, so 4 to
    // 400 characters. A 5 ms pause follows each create. This batch is rolled back, then created
    // again and committed, then dropped and committed after a one-second pause.
    for ( int i=1; i<101;i++ )
    {
      currentCmd = new StringBuffer().append( "create table mywork0" ).append( i ).append( " (mw01 int, mw02 char( " ).append( i*4 ).append( " ))" ).toString();      
      masterStmt.execute(  currentCmd  ); 
      Thread.sleep( 5 );
    }  
    
    masterConnection.rollback();  
    
    for ( int i=1; i<101;i++ )
    {
      currentCmd = new StringBuffer().append( "create table mywork0" ).append( i ).append( " (mw01 int, mw02 char( " ).append( i*4 ).append( " ))" ).toString();      
      masterStmt.execute(  currentCmd  ); 
      Thread.sleep( 5 );      
    }
    
    masterConnection.commit();
    
    Thread.sleep( 1000 );
    
    for ( int i=1; i<101;i++ )
    {
      currentCmd = new StringBuffer().append( "drop table mywork0" ).append( i ).toString();      
      masterStmt.execute( currentCmd  ); 
      Thread.sleep( 5 );        
    }   
    
    masterConnection.commit();  
    
    //Load data ...
    
    currentCmd = "create table mydatatab (mdt1 int primary key, mdt2 char(50))";
    // Committed on its own so the table exists before the row inserts start.
    masterStmt.execute(  currentCmd  );    
    
    masterConnection.commit();
    
    String randomString = null;
    Random r = new Random();
    
    // i runs from 1 to 99, so the table gets 99 rows with keys 1 to 99, committed together after
    // the loop.
    for ( int i=1; i<100;i++ )
    {
      randomString = "";
      // Builds 41 random digits; abs of nextInt() % 10 always lies in 0..9 because the remainder
      // lies in -9..9. A number from 0 to 999999 (one to six digits) is appended, and with the
      // leading 'c' the value is 43 to 48 characters, which fits char(50).
      for ( int lz = 0; lz<41; lz++ )
      {
        randomString = new StringBuffer().append( randomString ).append( "" ).append( Math.abs( r.nextInt() % 10 )  ).toString();
      }
      randomString = new StringBuffer().append( randomString ).append( Math.abs( r.nextInt() % 1000000 ) ).toString();
      
      currentCmd = new StringBuffer().append( "insert into mydatatab values (" ).append( i ).append( ", 'c" ).append( randomString ).append( "')" ).toString();
      masterStmt.execute(  currentCmd  );  
    }
    
    masterConnection.commit();    
    }
    finally
    {
      // Closes the user's statement before the outer finally closes its connection.
      masterStmt.close();
    }
    }
    finally
    {
      masterConnection.close();
    }
  }
}
