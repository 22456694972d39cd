package com.sap.sapdb.hotstandby;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataSorted;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Base of the hot standby tests: a master instance and standby instances of the same database
 * on other nodes, each reached through the DBM server of its node.<br>
 * The fields start with the values of the test database (name, host, DBM and DBA users, the
 * driver option DBRoot; the test user is HSUSER, which the tests create as a resource user);
 * readParameter() takes them from the parameter file, under the names of the fields
 * without the leading "m" (arrays: the name and the number, counted from 1, e.g. StandbyNode1,
 * DataVolume_Name1).
 **/
public abstract class HotStandbyBasics
  extends TestCase
{
  protected static final int MAX_NODES   = 16;
  protected static final int MAX_VOLUMES = 64;

  protected String   currentCmd         = null;

  protected String   mDatabaseName      = null;
  protected String   mMasterNode        = null;
  protected String   mMasterRoot        = null;
  protected String[] mStandbyNode       = new String[ MAX_NODES ];
  protected String[] mStandbyRoot       = new String[ MAX_NODES ];
  protected int      mStandbyNodeCounter = 1;

  protected String[] mDataVolume_Name   = new String[ MAX_VOLUMES ];
  protected String[] mDataVolume_Type   = new String[ MAX_VOLUMES ];
  protected int[]    mDataVolume_Size   = new int[ MAX_VOLUMES ];
  protected int      mDataVolumeCounter = 1;
  protected String[] mLogVolume_Name    = new String[ MAX_VOLUMES ];
  protected String[] mLogVolume_Type    = new String[ MAX_VOLUMES ];
  protected int[]    mLogVolume_Size    = new int[ MAX_VOLUMES ];
  protected int      mLogVolumeCounter  = 1;

  protected String   mOfficialNode      = null;
  protected String   mHSStorageDll      = null;
  protected String   mKernelSpeed       = "fast";
  protected String   mRemoteUser        = null;

  protected String   mDBMUser           = null;
  protected String   mDBMUserPW         = null;
  protected String   mDBAUser           = null;
  protected String   mDBAUserPW         = null;
  protected String   mDBUser            = null;
  protected String   mDBUserPW          = null;

  protected int      mTraceLevel        = 1;
  protected boolean  mTraceLevelIsSet   = false;

  /**
   * The open DBM session and the node and database it belongs to.
   */
  private DBM        mDBM               = null;
  private String     mDBMNode           = null;
  private String     mDBMName           = null;

  public HotStandbyBasics()
    throws SQLException,
           TestDatabaseException
  {
    mDatabaseName = getDatabase().getName();
    mMasterNode   = getDatabase().getHost();
    mMasterRoot   = mTestDriverOptions.getProperty( "DBRoot" );
    mOfficialNode = mMasterNode;
    mDBMUser      = getDatabase().getDBMUser();
    mDBMUserPW    = getDatabase().getDBMPassword();
    mDBAUser      = getDatabase().getDBAUser();
    mDBAUserPW    = getDatabase().getDBAPassword();
    mDBUser       = "HSUSER";
    mDBUserPW     = "HSUSER";
  }

  /**
   * Reads the nodes, volumes, users and settings from the parameter file. Name, master node and
   * root, official node, kernel speed, users and TraceLevel keep their values if not given.
   *
   * @return false if a parameter without a value (a node, root or volume, their counters,
   *         HSStorageDll, RemoteUser) is missing or a number is none
   */
  protected boolean readParameter()
  {
    try
    {
      mDatabaseName      = getParameterString( "DatabaseName", mDatabaseName );
      mMasterNode        = getParameterString( "MasterNode",   mMasterNode   );
      mMasterRoot        = getParameterString( "MasterRoot",   mMasterRoot   );
      mOfficialNode      = getParameterString( "OfficialNode", mOfficialNode );
      mKernelSpeed       = getParameterString( "KernelSpeed",  mKernelSpeed  );
      mDBMUser           = getParameterString( "DBMUser",      mDBMUser      );
      mDBMUserPW         = getParameterString( "DBMUserPW",    mDBMUserPW    );
      mDBAUser           = getParameterString( "DBAUser",      mDBAUser      );
      mDBAUserPW         = getParameterString( "DBAUserPW",    mDBAUserPW    );
      mDBUser            = getParameterString( "DBUser",       mDBUser       );
      mDBUserPW          = getParameterString( "DBUserPW",     mDBUserPW     );
      mHSStorageDll      = expected( "HSStorageDll" );
      mRemoteUser        = expected( "RemoteUser"   );
      if ( getParameterString( "TraceLevel", null ) != null )
      {
        mTraceLevel      = Integer.parseInt( getParameterString( "TraceLevel", null ).trim() );
        mTraceLevelIsSet = true;
      }

      mStandbyNodeCounter = Integer.parseInt( expected( "StandbyNodeCounter" ).trim() );
      for ( int i = 0; i < mStandbyNodeCounter; i++ )
      {
        mStandbyNode[ i ] = expected( "StandbyNode" + ( i + 1 ) );
        mStandbyRoot[ i ] = expected( "StandbyRoot" + ( i + 1 ) );
      }
      mDataVolumeCounter = Integer.parseInt( expected( "DataVolumeCounter" ).trim() );
      for ( int i = 0; i < mDataVolumeCounter; i++ )
      {
        mDataVolume_Name[ i ] = expected( "DataVolume_Name" + ( i + 1 ) );
        mDataVolume_Type[ i ] = expected( "DataVolume_Type" + ( i + 1 ) );
        mDataVolume_Size[ i ] = Integer.parseInt( expected( "DataVolume_Size" + ( i + 1 ) ).trim() );
      }
      mLogVolumeCounter = Integer.parseInt( expected( "LogVolumeCounter" ).trim() );
      for ( int i = 0; i < mLogVolumeCounter; i++ )
      {
        mLogVolume_Name[ i ] = expected( "LogVolume_Name" + ( i + 1 ) );
        mLogVolume_Type[ i ] = expected( "LogVolume_Type" + ( i + 1 ) );
        mLogVolume_Size[ i ] = Integer.parseInt( expected( "LogVolume_Size" + ( i + 1 ) ).trim() );
      }
    }
    catch ( RuntimeException e )
    {
      addMessage( "Read parameter", 'W', "Parameter missing or no number: " + e.getMessage() );
      return false;
    }
    return true;
  }

  /**
   * @return the value of the parameter
   * @throws IllegalArgumentException naming the parameter if it is not given
   */
  private static String expected( String pName )
  {
    String lValue = getParameterString( pName, null );
    if ( lValue == null )
      throw new IllegalArgumentException( pName );
    return lValue;
  }

  /**
   * Executes the command on the database of the node, in the DBM session of both; a session to
   * another node or database is released first.
   */
  protected String executeDBMCmdViaName( String pNode, String pDBName, String pCmd )
    throws TestDatabaseException
  {
    if ( mDBM != null && !( pNode.equals( mDBMNode ) && pDBName.equals( mDBMName ) ) )
      releaseDBMConnection();
    try
    {
      if ( mDBM == null )
      {
        mDBM = DBM.dbDBM( pNode, pDBName );
        mDBMNode = pNode;
        mDBMName = pDBName;
        try
        {
          mDBM.cmd( "USER_LOGON " + mDBMUser + "," + mDBMUserPW );
        }
        catch ( Exception e )
        {
          releaseDBMConnection();
          throw e;
        }
      }
      return trace( pNode, pCmd, mDBM.cmd( pCmd ) );
    }
    catch ( Exception e )
    {
      throw new TestDatabaseException( e, " DBM command on " + pNode + ": " + pCmd );
    }
  }

  /**
   * Executes the command with the DBM server of the node under the installation root, without a
   * database (e.g. db_create).
   */
  protected String executeDBMCmdViaRoot( String pNode, String pDBRoot, String pCmd )
    throws TestDatabaseException
  {
    releaseDBMConnection();
    Properties lProps = new Properties();
    lProps.put( "host", pNode );
    lProps.put( "dbname", "" );
    if ( pDBRoot != null )
      lProps.put( "dbroot", pDBRoot );
    try
    {
      DBM    lDBM    = new DBM( lProps );
      try
      {
        String lAnswer = lDBM.cmd( pCmd );
        return trace( pNode, pCmd, lAnswer );
      }
      finally
      {
        lDBM.release();
      }
    }
    catch ( Exception e )
    {
      throw new TestDatabaseException( e, " DBM command on " + pNode + ": " + pCmd );
    }
  }

  private String trace( String pNode, String pCmd, String pAnswer )
  {
    if ( mTraceLevel >= 3 )
      addMessage( "DBM " + pNode, 'I', pCmd + "\n" + pAnswer );
    return pAnswer;
  }

  /**
   * Compares the state (db_state) of the database on the node with the expected one, e.g.
   * "online", "standby", "offline"; a difference or a failing command is an error.
   */
  protected void checkDBState( String pNode, String pDBName, String pExpected )
  {
    currentCmd = "db_state";
    try
    {
      String lAnswer = executeDBMCmdViaName( pNode, pDBName, currentCmd ).trim();
      String lState = lAnswer.substring( lAnswer.lastIndexOf( '\n' ) + 1 ).trim();
      if ( lState.equalsIgnoreCase( pExpected ) )
        addMessage( "Check state", 'I', pDBName + " on " + pNode + " is " + lState );
      else
        addMessage( "Check state", 'E', pDBName + " on " + pNode + " is " + lState + ", expected " + pExpected );
    }
    catch ( Exception e )
    {
      addMessage( "Check state", 'E', pDBName + " on " + pNode + ": db_state failed", e );
    }
  }

  /**
   * Releases the DBM session, so the DBM server is free for other sessions.
   */
  protected void releaseDBMConnection()
  {
    if ( mDBM != null )
    {
      try
      {
        mDBM.release();
      }
      catch ( Exception e )
      { /* the session is given up anyway */
      }
      mDBM = null;
    }
  }

  /**
   * Keeps the rows of mydatatab on the master, stops the master, takes over on the first standby
   * and compares its rows with them.
   */
  protected void takeOverAndCompareData()
    throws TestDatabaseException,
           SQLException,
           ClassNotFoundException,
           TestCaseException
  {
    Connection    lMaster = new TestDatabaseSap( mMasterNode, mDatabaseName ).connect( mDBUser, mDBUserPW );
    TestStatement lStmt   = new TestStatement( this, lMaster );
    VerificationDataSorted lExpected;
    try
    {
      ResultSet     lRS     = lStmt.executeQuery( "select * from mydatatab" );
      lExpected = new VerificationDataSorted( lRS );
      lRS.close();
    }
    finally
    {
      lStmt.close();
      lMaster.close();
    }

    currentCmd = "db_stop";
    executeDBMCmdViaName( mMasterNode, mDatabaseName, currentCmd );
    releaseDBMConnection();
    currentCmd = "util_execute takeover";
    executeDBMCmdViaName( mStandbyNode[ 0 ], mDatabaseName, currentCmd );

    Connection    lStandby = new TestDatabaseSap( mStandbyNode[ 0 ], mDatabaseName ).connect( mDBUser, mDBUserPW );
    lStmt = new TestStatement( this, lStandby );
    try
    {
      lStmt.executeQuery( "select * from mydatatab" );
      if ( !checkQuery( lStmt, lExpected ) )
        throw new TestDatabaseException( "compare data... DIFFERENCE!\n" + lExpected.getErrorMessage() );
    }
    finally
    {
      lStmt.close();
      lStandby.close();
    }
  }

  /**
   * The work on the master while the standby follows it.
   */
  protected abstract void workWithMasterInstance()
    throws TestDatabaseException,
           SQLException,
           ClassNotFoundException,
           InterruptedException;
}
