package com.sap.sapdb.hotstandby;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDatabaseSapDevice;
import com.sap.sapdb.testframe.driver.TestDriverConfiguration;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataSorted;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 *
 * HotStandby Testcase 01
 * =================================
 *
 * initial situation
 * -----------
 * I have 2 linux instances. One in Heidelberg and On in San. We want to test
 * the HotStandby functionality with the testframework from remote.
 *
 *
 * method
 * ---------
 * 1) per Client create a database via DBM server
 * 2) start up this database as standby database (cold, init standby, restart standby)
 * 3) check standby is alive
 * 4) check ONLINE side is ALIVE
 * 5) work with the Master Instence: some create table command. few make work and few drop table
 * 6) wait time (5 sec)
 * 7) check last steps as before
 * 8) wait time (7 sec)
 * 9) check state as before..
 * 10) check data table and compare (timeout must be happened - client side and slave seam should be
 *     DEAD!
 * 11) takeover on standby side to standby db (wait for complete takeover)
 * 12) check data table and compare (correct up to W curser - but now the kernel must be online)
 * 13) wait (5 sec)
 * 14) check DBM state of both node (old Master = OFFLINE, new Master = ONLINE)
 * 15) finish test - clead up
 *
 *
 */
public class HotStandby01 extends HotStandbyBasics {

  /**
   * The Constructor
   * @exception SQLException
   * @exception TestDatabaseException constructor is not implemented jet
   */
  public HotStandby01() throws SQLException, TestDatabaseException {
  }

/**
 * DO anything you want to do...
 *
 * @exception TestDatabaseException Client is not installed or is not the correct one
 * @exception SQLException No Result Set to compaire
 * @exception ClassNotFoundException  Interne error - missing class
 * @exception InterruptedException Unexspected sleep interuption
 */
protected void workWithMasterInstance() throws TestDatabaseException, SQLException, ClassNotFoundException, InterruptedException {

  TestDatabase   masterDB    = null;

  masterDB = new TestDatabaseSap(mMasterNode, mDatabaseName);

  Connection     masterConnection = null;
  // The test user is recreated as the DBA user. The DDL and data below then run under mDBUser on a
  // fresh schema.
  masterConnection = masterDB.connect(mDBAUser,mDBAUserPW);
  TestStatement  masterStmt       = new TestStatement(this,masterConnection);

  // drop user
  masterStmt.executeUpdateIgnoreErrors("drop user "+mDBUser);

  // create user
  masterStmt.execute("Create user "+mDBUser+" password "+mDBUserPW +" resource not exclusive");

  // commit
  masterConnection.commit();
  masterStmt.close();
  masterConnection.close();

  masterConnection = masterDB.connect(mDBUser, mDBUserPW);
  // Autocommit is off so each step below ends in an explicit commit or rollback. The standby must
  // show only the committed ones.
  masterConnection.setAutoCommit(false);

  masterStmt = new TestStatement(this, masterConnection);

      // Create is rolled back, then created and committed. Drop is rolled back, then dropped and
      // committed. mywork ends up absent, and it exists only if a rolled-back step was applied.
      currentCmd = "create table mywork (mw01 int, mw02 char(24))";
  masterStmt.execute(currentCmd);
  masterConnection.rollback();

      currentCmd = "create table mywork (mw01 int, mw02 char(24))";
  masterStmt.execute(currentCmd);
  masterConnection.commit();

      currentCmd = "drop table mywork";
  masterStmt.execute(currentCmd);
  masterConnection.rollback();

      currentCmd = "drop table mywork";
  masterStmt.execute(currentCmd);
  masterConnection.commit();

  // (b) - now let me play around
  for(int i =1; i < 100; i++) {
        // Builds names mywork01..mywork099 with column widths 4..396 (i*4), and all of them are
        // rolled back at the end. With i = 50 the table is mywork050 with char(200).
        currentCmd = "create table mywork0"+i+" (mw01 int, mw02 char( "+(i*4)+"))";
    masterStmt.execute(currentCmd);
    Thread.sleep(5);
  }
  masterConnection.rollback();

  // (c) create data table
      currentCmd = "create table mydatatab (mdt1 int primary key, mdt2 char(50))";
  masterStmt.execute(currentCmd);
  masterConnection.commit();

  // (d) fill data table
  String randomString = null;
  Random r = new Random();
  // Fills keys 1..99. Each value is "c", 41 random digits and up to 6 more digits, at most 1+41+6
  // = 48 characters, which fits char(50).
  for(int i =1; i < 100; i++) {
    randomString = "";
    for(int lz = 0; lz < 41; lz++) {
      randomString +=(""+(Math.abs(r.nextInt()%10)));
    }
    randomString +=(""+(Math.abs(r.nextInt()%1000000)));
    currentCmd = "insert into mydatatab values ("+i+", 'c"+randomString+"')";
    masterStmt.execute(currentCmd);
  }
  masterConnection.commit();
  masterStmt.close();
  masterConnection.close();
}

/**
 * cmp data
 *
 * @exception TestDatabaseException Client is not installed or is not the correct one
 * @exception SQLException No Result Set to compaire
 * @exception ClassNotFoundException  Interne error - missing class
 */
protected void takeOverAndCompareData() throws TestDatabaseException, SQLException, ClassNotFoundException, TestCaseException{

  // DBM server mus be free for using
  releaseDBMConnection();
  // kill Master side
  ResultSet      masterRS         = null;
  TestDatabase   masterDB         = null;
  // The master rows are captured into Veri before the master is stopped. After takeover the same
  // select on the standby must match them.
  masterDB = new TestDatabaseSap(mMasterNode, mDatabaseName);
  Connection        masterConnection = null;
  masterConnection = masterDB.connect(mDBUser, mDBUserPW);
  TestStatement     masterStmt       = new TestStatement(this,masterConnection);
  masterRS = masterStmt.executeQuery("select * from mydatatab");
  VerificationDataSorted Veri = new VerificationDataSorted(masterRS);
  masterRS.close();
  masterStmt.close();
  masterConnection.close();

  // The master is stopped before the takeover, so the standby becomes the only online side.
  currentCmd = "db_stop";
  executeDBMCmdViaName(mMasterNode, mDatabaseName, currentCmd);

  // DBM server mus be free for using
  releaseDBMConnection();

  currentCmd = "util_execute takeover";
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, currentCmd);

  masterDB = new TestDatabaseSap(mStandbyNode[0], mDatabaseName);
  masterConnection = null;
  masterConnection = masterDB.connect(mDBUser, mDBUserPW);
  masterStmt       = new TestStatement(this,masterConnection);
  masterRS = masterStmt.executeQuery("select * from mydatatab");
  // A difference aborts with the mismatch text from Veri, and run() reports it as an error.
  try {
    if(!checkQuery(masterStmt, Veri)) {
      throw new TestDatabaseException("compare data... DIFFERENCE!\n"	+Veri.getErrorMessage());
    }
  } finally {
    masterRS.close();
    masterStmt.close();
    masterConnection.close();
  }
}


/**
 * RUN the test
 *
 */
public void run(){

  this.mTraceLevel = 1;
  try {

  // Initial processing
  //    you can change it - please
  // ---------------------------------------------------------------------------
  mStandbyNode[0] = getParameterString("StandbyNode1", "standby01.example");
  mStandbyRoot[0] = "/SAP_DB/7404DEV/db";
  mLogVolume_Name[0] = "/rel/HotStandby/HP/LOG01M";
  mLogVolume_Type[0] = "F";
  mLogVolume_Size[0] = 4000;

  mDataVolume_Name[0] = "DAT01";
  mDataVolume_Type[0] = "F";
  mDataVolume_Size[0] = 4000;

  // basic cmds
  try {
    // Clears what an earlier run left on the standby. Errors are ignored because the database may
    // not exist yet.
    executeDBMCmdViaName(mStandbyNode[0],  mDatabaseName, "db_stop");
    executeDBMCmdViaName(mStandbyNode[0],  mDatabaseName, "db_drop");
    executeDBMCmdViaName(mStandbyNode[0],  mDatabaseName, "db_clear");
  } catch (Exception exp1) { };

  // create database Master side
  TestDriverConfiguration myMaster = new TestDriverConfiguration();
  myMaster.setConfigValue("DBName", mDatabaseName);
  myMaster.setConfigValue("DBRoot", mMasterRoot);
  myMaster.setConfigValue("DBHost", mMasterNode);     // if this field is not fit - the test is not able to use the cons
  myMaster.setConfigValue("DBForce",Boolean.TRUE);
  myMaster.setConfigValue("DBKeep", Boolean.TRUE);
  myMaster.setConfigValue("DBDrop", Boolean.FALSE);
  myMaster.setConfigValue("DBType", "SAP");
  myMaster.setConfigValue("DBMode", "fast");
  myMaster.setConfigValue("DBSize", "SMALL");
  myMaster.setConfigValue("DBKind", "LVC");

  myMaster.setConfigValue("DBMUser", mDBMUser);
  myMaster.setConfigValue("DBMPwd",  mDBMUserPW);
  myMaster.setConfigValue("DBAUser", mDBAUser);
  myMaster.setConfigValue("DBAPwd",  mDBAUserPW);
  myMaster.setConfigValue("OSPwd",   getParameterString("OSPwd", "<OS_PASSWORD>")); // set default remote user
  myMaster.setConfigValue("OSUser",  "remuser"); // set default remote user

  // The master is created and kept OFFLINE here. run() expects it online before the first state
  // check.
  myMaster.setConfigValue("DBKeepState", "OFFLINE");
  myMaster.setConfigValue("TestFrameTrace", Boolean.TRUE);

  // configuration of the database instance via the initializers
  HashMap parameterMapMyMaster = new HashMap();
  // The master and standby carry the same OFFICIAL_NODE and HS_NODE_001/HS_NODE_002 values.
  // HS_NODE_001 is always the master and HS_NODE_002 is always the standby.
  parameterMapMyMaster.put("OFFICIAL_NODE", mOfficialNode);
  parameterMapMyMaster.put("HS_NODE_001" , mMasterNode);
  parameterMapMyMaster.put("HS_NODE_002" , mStandbyNode[0]);

  myMaster.setDBParameterMap(parameterMapMyMaster);

  ArrayList myMasterDevice = new ArrayList(4);
  // Same data volume (DAT01, F, 4000) and log volume as the param_addvolume calls on the standby,
  // so both sides have matching volumes.
  myMasterDevice.add(new TestDatabaseSapDevice("DATA", "DAT01", "F", 1, 4000));
  myMasterDevice.add(new TestDatabaseSapDevice("LOG", mLogVolume_Name[0], mLogVolume_Type[0], 1, mLogVolume_Size[0]));
  myMaster.setDBDeviceList(myMasterDevice);

  TestDatabaseSap myMasterDB = this.additionalDatabase(myMaster, 0);

  // show param of your compter
  this.addMessage("Parameter of the Master", 'I', "List:\n"+myMasterDB.getAllParameter());

  // init trace for db_create
  if (true) {
    myMasterDB.executeDBMcmd("trace_on DEFAULT");
    myMasterDB.executeDBMcmd("trace_on TOPICCOMMON 5");
    mTraceLevel = 3;
  }

  // create database on the StandBy node
  currentCmd = "db_create "+mDatabaseName+" "+mDBMUser+","+mDBMUserPW+" remuser,"+getParameterString("OSPwd", "<OS_PASSWORD>");
  // db_create is sent through the installation root, because the database does not exist yet.
  // Later commands address it by name.
  this.executeDBMCmdViaRoot(mStandbyNode[0], mStandbyRoot[0], currentCmd); //  dbm.cfg is corrent
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "param_startsession");
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "param_init LVC");
  // IMPORTANT
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "param_put HS_NODE_001 "+mMasterNode);
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "param_put HS_NODE_002 "+mStandbyNode[0]);

  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "param_put OFFICIAL_NODE "+mOfficialNode);
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "param_put SUPPRESS_CORE NO");
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "param_checkall");
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "param_commitsession");
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "param_addvolume 1 DATA DAT01 F 4000");
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "param_addvolume 1 LOG " + mLogVolume_Name[0]+ " " + mLogVolume_Type[0] + " " + mLogVolume_Size[0] );

  // set to normal trace
  this.mTraceLevel = 1;
  TestDatabaseSap myHotStandBy = new TestDatabaseSap(mStandbyNode[0], mDatabaseName);
  this.addMessage("Parameter of the StandBy", 'I', "List:\n"+myHotStandBy.getAllParameter());

  // The standby must be in admin mode before init standby and restart standby. Each of these runs
  // in its own util_connect/util_release pair.
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "db_cold"); // StandBy Side

  System.out.println("Standby is in admin mode");
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "util_connect");
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "util_execute init standby");
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "util_release");
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "util_connect");
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "util_execute restart standby");
  executeDBMCmdViaName(mStandbyNode[0], mDatabaseName, "util_release");

  System.out.println("standby should be in standby mode\nwait 13 sec...");
  // Gives the standby 13 seconds to reach standby mode before the first state check.
  Thread.sleep(13000);

  // DBM server mus be free for using
  releaseDBMConnection();
  // States are checked in pairs at three moments: right after setup, 5 seconds after the work, and
  // 7 seconds later. The master must stay online and the standby must stay standby throughout.
  this.checkDBState(mMasterNode, mDatabaseName, "online");

  // DBM server mus be free for using
  releaseDBMConnection();
  this.checkDBState(mStandbyNode[0], mDatabaseName, "standby");

  System.out.println("Work with the master instance....");
  this.workWithMasterInstance();

  System.out.println("Wait 5 sec...");
  Thread.sleep(5000);
  // DBM server mus be free for using
  releaseDBMConnection();
  this.checkDBState(mMasterNode, mDatabaseName, "online");

  // DBM server mus be free for using
  releaseDBMConnection();
  this.checkDBState(mStandbyNode[0], mDatabaseName, "standby");

  System.out.println("Wait 7 sec...");
  Thread.sleep(7000);
  // DBM server mus be free for using
  releaseDBMConnection();
  this.checkDBState(mMasterNode, mDatabaseName, "online");

  // DBM server mus be free for using
  releaseDBMConnection();
  this.checkDBState(mStandbyNode[0], mDatabaseName, "standby");

  // After takeover the roles swap. The old master must be offline and the old standby must be
  // online, and both checks are repeated after 5 seconds.
  this.takeOverAndCompareData();

  // DBM server mus be free for using
  releaseDBMConnection();
  this.checkDBState(mMasterNode, mDatabaseName, "offline");

  // DBM server mus be free for using
  releaseDBMConnection();
  this.checkDBState(mStandbyNode[0], mDatabaseName, "online");

  System.out.println("Wait 5 sec...");
  Thread.sleep(5000);
  // DBM server mus be free for using
  releaseDBMConnection();
  this.checkDBState(mMasterNode, mDatabaseName, "offline");

  // DBM server mus be free for using
  releaseDBMConnection();
  this.checkDBState(mStandbyNode[0], mDatabaseName, "online");

  System.out.println("\nTest ends...");

  // END - ? HOW TO DROP THE DATABASE, BECAUSE YOU NEED TO STOP THE KERNEL FROM SOME SIDE

  } catch(Exception ex) {
    System.out.println("Exception: "+ex.getClass()+", "+ex.getLocalizedMessage());
    // currentCmd is set before each DBM command and statement, so the report names the step that
    // failed.
    System.out.println("last cmd was: '"+currentCmd+"'");
    this.addMessage(this.getTestClassId(), 'E',"Exception: "+ex.getClass()+"\n"+ex.getLocalizedMessage());
    ex.printStackTrace();
  }
}

/**
 * Get a identifier for this class/test.
 *
 * @return Class identifier
 */
public static String getTestClassId(){
  return "HotStandby01";
}

/**
 * Get a specific logfile for this test.
 *
 * @return path to logfile
 */
public String getLogFile(){
    return null;
}

}
