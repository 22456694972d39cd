package com.sap.sapdb.oltptest.simple;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Implements SAP DB OLTP Test cases.<BR>
 * The test procedure is as follows (more details will be shown in the protocol of the test):<BR>
 * 1) Create a table MYINDEXTAB which contains 2 key fields and 3 further data fields.<BR>
 * The primary key fields are K0 of type CHAR(1000) and K1 of type INTEGER.<BR>
 * 2) Insert a specific number of records into this table.<BR>
 * The K0 field is always set to the constant value 'k0' filled up with '0'.<BR>
 * The K1 field is set to a linear sequential value beginning with 0 and increasing by 2.<BR>
 * The F0 field contains always the constant value 'f0' filled up with '0'.<BR>
 * The F1 field is set to a linear sequential value beginning with 0.<BR>
 * The F2 field is set to a value equivalent to the one of field F1.<BR>
 * 3) Issue a CREATE INDEX SQL statement to create an index on the fields K0 and F2.<BR>
 * 4) In a loop specific SQL DML commands are issued that lead to an increase of the Index.<BR>
 * E. g. insert new records between K1 = 2 and K1 = 4, or having K1 ODD.<BR>
 * 5) After each change the current index level is read from INDEXSTATISTICS.<BR>
 * <BR>
 * This test can be configured via several external parameters:<BR>
 *   <BR>
 *   NoOfTableRows: Specifies the number of rows which should be inserted into the table initially.<BR>
 *   MaxNoOfChangeOps: Specifies the upper bound for the number of records changed in one of the 10 change loops.<BR>
 *   TraceOn: If set to true additional progress / status information is sent to STDOUT.<BR>
 *   User: Specifies the SQL-User to be used. <BR>
 *   Password: Password for the SQL-User.<BR>
 */
public class IndexTest1 extends TestCase {

  /**
   * Holds the global user id to be used.
   */
  private static final String mExUser = "INDEXUSER";
  
  /**
   * Holds the global password to be used.
   */
  private static final String mExPassword = "INDEXUSER";
  
  /**
   * DBManager object used to gather runtime information from the DBServer.
   */  
  private static DBM mDBMan = null;
  
  /**
   * As the name already says this is a Random machine.
   * It is used to generate pseudo random integers between two bounds.
   */
  private static java.util.Random mRandomGenerator = new java.util.Random();
  
  /**
   * Constructor for the class.
   * @throws SQLException
   * @throws TestDatabaseException
   */
  public IndexTest1() throws SQLException, TestDatabaseException {
    super();
  }
  
  /**
   * cleanUp for test case
   */
  public static void cleanUp() throws TestCaseException{
    // Create a new database connection
    java.sql.Connection myConnection = null;
    TestStatement myStatement = null;
    boolean lTraceOn=getParameterBoolean("TraceOn",false);
    try {
      myConnection = getDatabase().connect(getUser(), getPassword());
      myStatement = new TestStatement(null, myConnection);
      myStatement.enableExceptions(false);
      // The index is dropped before its table. Errors are ignored so that cleanup also works when
      // either object is already gone.
      myStatement.executeUpdateIgnoreErrors("Drop Index IND_MYINDEXTAB");
      // ignore error if DB is empty
      myStatement.executeUpdateIgnoreErrors("Drop table MYINDEXTAB");
      myStatement.enableExceptions(true);
      if (lTraceOn)    System.out.println("Cleaning up!"); 
      myStatement.close();
      myConnection.close();
    } catch (Exception e) {
      addGlobalMessage("Method cleanup", 'E', "cleanup failed");
      throw new TestCaseException("Error during cleanup: "
          + e.getClass() + e.getMessage());
    }
    System.out.println("End of " + getTestClassId());
  }
  
  /**
   * @return a testclassIdentifier
   * @see com.sap.sapdb.testframe.testcase.TestCase
   */
  public static String getTestClassId() {
    return "IndexTest1";
  }
  
  /**
   * Do some preparation before the real test procesdure starts.
   * 1) Create the user INDEXUSER.
   * 2) Create table MYINDEXTAB
   * 3) Insert sequential data into this table, think of performance.
   * 4) Whereever possible switch on trace commands.
   * Called only by the framework.
   * @throws TestCaseException if the preparation fails
   */
  public static void prepare() throws com.sap.sapdb.testframe.testcase.TestCaseException{
    java.sql.Connection myConnection = null;
    TestStatement myStatement = null;
    TestPreparedStatement myPrepStatement = null;
    int lNoOfTableRows=getParameterInt("NoOfTableRows",10000);
    boolean lTraceOn=getParameterBoolean("TraceOn",false);
    System.out.println("IndexTest1 --> Start of test " + getTestClassId());
    System.out.println("IndexTest1 --> Initial Number of Table Rows: " + lNoOfTableRows);
    
    try {
      myConnection = getDatabase().connect(getUser(), getPassword());
      myStatement = new TestStatement(null, myConnection);
      myStatement.enableExceptions(false);
      // ignore error if DB is empty
      myStatement.executeUpdate("Drop user " + mExUser);
      myStatement.executeUpdateIgnoreErrors("Drop Index IND_MYINDEXTAB");
      // ignore error if DB is empty
      myStatement.executeUpdateIgnoreErrors("Drop table MYINDEXTAB");
      myStatement.enableExceptions(true);
      // The user is created with RESOURCE so that it can create MYINDEXTAB. The table is then
      // owned by this user, and run() connects as the same user.
      myStatement.executeUpdate("Create user " + mExUser + " password " + mExPassword + " resource not exclusive");
      myStatement.close();
      myConnection.close();
      
      // From here on the statements run as the test user, not as the framework user used for the
      // drops above.
      myConnection = getDatabase().connect( mExUser, mExPassword);
      executeDBMCmd("util_connect");
      addGlobalMessage("IndexTest1", 'I', "--> Just performed util_connect!");
      executeDBMCmd("util_execute diagnose vtrace default on");
      addGlobalMessage("IndexTest1",'I', "--> Just performed util_execute diagnose vtrace default on!");
      executeDBMCmd("util_execute diagnose vtrace object on");
      addGlobalMessage("IndexTest1",'I', "--> Just performed util_execute diagnose vtrace default on!");
      // Kernels from 7.6.0 on use the CHECK_TREE parameter instead of diagnose check pages
      if (com.sap.sapdb.testframe.driver.TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(),">=", "7.6.0") ) {
        // issue new diagnose check parameter
        executeDBMCmd("util_execute SET PARAMETER CHECK_TREE='YES'");
        addGlobalMessage("IndexTest1",'I', "--> Just performed util_execute SET PARAMETER CHECK_TREE='YES'!");
        
      } else {
        executeDBMCmd("util_execute diagnose check pages on");
        addGlobalMessage("IndexTest1",'I', "--> Just performed util_execute diagnose check pages on!");
      }
      executeDBMCmd("util_release");
      addGlobalMessage("IndexTest1",'I', "--> Just performed util_release!");

      myStatement = new TestStatement(null, myConnection);
      myStatement.executeUpdate("Create table MYINDEXTAB (k0 char(1000), k1 int, f0 char(100), f1 int, f2 char(20), primary key(k0, k1))");
      // K1 = 2*i gives the even values 0 .. 2*(NoOfTableRows-1). F2 holds i as text, for example
      // row 7 gets K1 = 14, F1 = 7, F2 = '7'.
      myPrepStatement = new TestPreparedStatement(null, myConnection, "insert MYINDEXTAB values (rfill ('k0','0', 1000), ?, rfill('f0','0', 100), ?, ? )");
      for (int i=0; i < lNoOfTableRows; i++) {
        myPrepStatement.setInt(1,2*i);
        myPrepStatement.setInt(2,i);  
        myPrepStatement.setString(3, Integer.toString(i));  
        myPrepStatement.addBatch();
        // improve performance of inserting data
        if ((i%1000)==0) {
          myPrepStatement.executeBatch();
          myPrepStatement.clearBatch();
          if (lTraceOn) System.out.println("Initially INSERTed Records: " + i);
        }
      }
      // This sends the rows left over after the last multiple of 1000.
      myPrepStatement.executeBatch();
      addGlobalMessage("Method prepare",'I',"just created MYINDEXTAB");      
    } catch (Exception e) {
      addGlobalMessage("Method prepare", 'E', "preparation failed");
      throw new TestCaseException("Error during preparation: "
          + e.getClass() + e.getMessage());
    } finally {
      // Each close is wrapped on its own so that a null or failing resource cannot skip the commit
      // of the inserted rows.
      try {myStatement.close();} catch (Exception ignore) {}
      try {myPrepStatement.close();} catch (Exception ignore) {}
      try { 
        // Commit DB transaction
        myConnection.commit();
        // close connection
        myConnection.close();
      } catch (Exception ignore) {}
    }
  }
  
  /**
   * The main loop.
   * @see com.sap.sapdb.testframe.testcase
   */
  public void run() {    
    java.sql.Connection myConnection = null;
    TestStatement myStatement = null;
    TestPreparedStatement myPrepStatement = null;
    
    // Initial Number of Table Rows
    int lNoOfTableRows=getParameterInt("NoOfTableRows",10000);
    boolean lTraceOn=getParameterBoolean("TraceOn",false);
    
    try {
      myConnection = getDatabase().connect( mExUser, mExPassword);
      myStatement = new TestStatement(this, myConnection);
      
      // Creating the index on K0 and F2
      myStatement.executeUpdate("Create index IND_MYINDEXTAB on MYINDEXTAB (k0, f2)");
      if (lTraceOn)  System.out.println("Just performed CREATE INDEX on fields k0 char(1000) and f2 char(20)");
      myStatement.close();
      
      ResultSet rs = null;
      
      // Now do the loop
      int NextChangeAction = 0;
      String whichAction = "";
      int NoOfRecordsToBeChanged = 0;
      // currentEntries is an estimate kept in memory and is never read from the table. It only
      // sets the upper bound for the random K1 values below.
      int currentEntries = lNoOfTableRows;
      int lMaxNoOfChangeOps = getParameterInt("MaxNoOfChangeOps",100);

      for (int j=0; j < 10; j++) {
        // Determine which action to perform [0 ... 32] INSERT, [33 ... 66] UPDATE and [67 ... 100] DELETE
        if (lTraceOn) System.out.println("Change Loop No.: " + j);
        
        // Randomly determine how many records have to be changed
        NoOfRecordsToBeChanged=randomInteger(0,lMaxNoOfChangeOps-1);
        
        // Randomly determine which action to be performed in this run
        if (lTraceOn) System.out.println("Number of records to be changed: " + NoOfRecordsToBeChanged);
        // There are 101 possible values: 0..32 selects INSERT (33 values), 33..66 selects UPDATE
        // (34) and 67..100 selects DELETE (34).
        NextChangeAction=randomInteger(0,100);
        if (lTraceOn) System.out.println("Next Change Option = " + NextChangeAction + " (if<33 -> INS, if<67 -> UPD else DEL)");
        
        if (NextChangeAction < 33) {
          // Initial inserted records already have even values for K1.
          // Thus, in order not to cause duplicate key errors, we only insert records which have ODD values for K1.
          
          // Now set action
          whichAction = "INSERT";
          
          try {
            // Insert into MYINDEXTAB (K0, K1, F0, F1, F2)
            myPrepStatement = new TestPreparedStatement(null, myConnection, "insert MYINDEXTAB values (rfill ('K0','0', 1000), ?, rfill('F0','0', 100), ?, ?)");
            
            // Starting at 2 and ending at N+1 still gives exactly N rows. F1 takes the values 2 ..
            // N+1.
            for (int i=2; i <= NoOfRecordsToBeChanged+1; i++) {
              // Insert the records with an ODD value of K1
              int insRec = randomInteger(1,currentEntries/2);
              // For example, currentEntries = 10000 picks from 1..5000 and maps to odd K1 values
              // 1..9999. Odd values never match the even K1 values from prepare().
              insRec = insRec * 2 - 1;
              int help = insRec+j;
              if (lTraceOn) System.out.println("Trying to INSERT record with K1 = "  + insRec);
              myPrepStatement.setInt(1,insRec);
              myPrepStatement.setInt(2,i);
              // F2 joins the loop index with K1+j as text, for example i=3, K1=9, j=2 gives '311'.
              myPrepStatement.setString(3,Integer.toString(i) + Integer.toString(help));
              myPrepStatement.addBatch();
              if ((i%1000)==0) {
                myPrepStatement.executeBatch();
                myPrepStatement.clearBatch();
              }
            }
            myPrepStatement.executeBatch();
            myPrepStatement.close();
            // Successfully executed the INSERTs --> increase CurrentEntries
            currentEntries = currentEntries + NoOfRecordsToBeChanged;
            addGlobalMessage("IndexTest1", 'I', "Successfully inserted " + NoOfRecordsToBeChanged + " records into MYINDEXTAB");
          }
          catch (Exception e2) {
            try {myPrepStatement.close();} catch (Exception ignore) {}
            // On a failed batch the estimate is still raised, by one less than the requested
            // count.
            currentEntries = currentEntries + NoOfRecordsToBeChanged -1;
            addGlobalMessage("IndexTest1", 'I', "Just FYI - in INSERT: " + e2.getMessage());
          }
        } else {   
          if (NextChangeAction < 67) { 
            // Now set action
            whichAction = "UPDATE";
            
            // Now UPDATE some records
            try {
              int updRec;
              int updValues = NoOfRecordsToBeChanged;
              // Update MYINDEXTAB (F2) with the value of field K1 with an appended Rec. No. into the range of K1
              myPrepStatement = new TestPreparedStatement(null, myConnection, "Update MYINDEXTAB (f2) values (?) where k1 = ?");
              if (currentEntries>=0) {
                for (int i=0; i < updValues; i++) {
                  // try to update a record with EVEN value of K1
                  updRec = randomInteger(1,currentEntries/2);
                  updRec = 2*updRec;
                  if (lTraceOn)  System.out.println("Trying to UPDATE record with K1 = "  + updRec);   
                  // The trailing "x" makes each updated F2 value differ from the plain numbers
                  // stored by prepare().
                  myPrepStatement.setString(1,Integer.toString(updRec) + Integer.toString(i) + "x");
                  myPrepStatement.setInt(2,updRec);
                  myPrepStatement.executeUpdate();
                }
                myPrepStatement.close();
                addGlobalMessage("IndexTest1", 'I', "Successfully updated " + NoOfRecordsToBeChanged + " in table MYINDEXTAB");
              } else {
                System.out.println("No UPDATES possible since CurrentEntries= "  + currentEntries);
                addGlobalMessage("IndexTest1", 'I', "No UPDATES, because no records in table!");
              }
            } catch (Exception e3) {
              try {myPrepStatement.close();} catch (Exception ignore) {}
              addGlobalMessage("IndexTest1", 'I', "Just FYI - in UPDATE: " + e3.getMessage());  
            }
          } else {
            whichAction = "DELETE";
            
            try {
              // try to delete maximum specified number of records, abort if more THAN no. of entries are reached
              int delValues = NoOfRecordsToBeChanged;
              int delRec;
              myPrepStatement = new TestPreparedStatement(null, myConnection,"delete from MYINDEXTAB where k1 = ?");
              if (currentEntries >= 0) {
                while(delValues!=0) {
                  // try to delete a record with EVEN value of K1
                  delRec = randomInteger(1,currentEntries/2);
                  // Multiply with 2 to get an even value for K1
                  delRec = delRec * 2;
                  if (lTraceOn) System.out.println("Trying to DELETE record with K1 = "  + delRec);
                  myPrepStatement.setInt(1,delRec);
                  myPrepStatement.executeUpdate();
                  // The estimate drops by one for every attempt, even if no row with that K1
                  // existed. This narrows the K1 range for later picks: after 100 deletes from
                  // 10000, the next picks come from 2..9900.
                  currentEntries = currentEntries - 1;
                  delValues -= 1;
                  // This stops the loop before currentEntries/2 reaches 0. At that point the
                  // random range would shrink to the single value 1, giving K1 = 2.
                  if (currentEntries <=0 ) {
                    System.out.println("CurrentEntries = "  + currentEntries + " --> End of WHILE");
                    break;
                  }
                }
                myPrepStatement.close();
                addGlobalMessage("IndexTest1", 'I', "Successfully DELETEd maximal " + NoOfRecordsToBeChanged + " records from table MYINDEXTAB");  
              } else {
                System.out.println("No more Deletes possible since CurrentEntries= "  + currentEntries);
                addGlobalMessage("IndexTest1", 'I', "No more DELETE, because no more records in table!");
              }
            } catch (Exception e4) {  
              try {myPrepStatement.close();} catch (Exception ignore) {}
              addGlobalMessage("IndexTest1", 'I', "Just FYI - in DELETE: " + e4.getMessage());
            }
          }
        }
        // A new statement is used in each loop and closed at its end. The finally block closes the
        // last one again, and any error from that is ignored.
        myStatement = new TestStatement(this, myConnection);
        // This is read after every change, whether the change succeeded or failed, so that the
        // protocol records the index level for each of the 10 loops.
        rs = myStatement.executeQuery("select numeric_value from indexstatistics where indexname = 'IND_MYINDEXTAB' and description = 'Index levels' ");
        // Should only be executed once
        while (rs.next()) {
          addGlobalMessage("IndexTest1", 'I', "Current Index level after " + whichAction + " operations = " + rs.getInt("NUMERIC_VALUE"));          
          if (lTraceOn)  System.out.println("Current Index Level = "  + rs.getInt("NUMERIC_VALUE"));
        }
        myStatement.close();
      }
      // Commit DB transaction
      myConnection.commit();
      addMessage(getStep(),'I',"This test was successfull");
    } catch (Exception e) {
      // do common exception handling
      handleExceptions(e);
    } finally {
      // Close all ressources 
      try {myStatement.close();} catch (Exception ignore) {}
      // The commit is repeated here so that changes are also committed when an exception skipped
      // the commit inside the try block.
      try { 
        // Commit DB transaction
        myConnection.commit();
        // close connection
        myConnection.close();
      } catch (Exception ignore) {}
    }
  }
  
  /**
   * Executes the DBM command pCmd.<BR>
   * On first use a DBM session to the test database is opened and logged on.<BR>
   * @param pCmd Command passed to DBM.
   * @return Result of DBManager call, or "error" if the command could not be executed.
   */
  public static String executeDBMCmd(String pCmd) {
    String logon = "";
    String mHost = "";
    String mName = "";
    try {
      // Get properties/settings of the DBServer
      mHost =	getDatabase().getHost();
      mName = getDatabase().getName();
      int mPort = getDatabase().getPort();
      // The DBM session is opened and logged on once, then kept in the static field and reused by
      // every later call.
      if (mDBMan == null) {
        DBM lDBMan = DBM.dbDBM(mHost + ":" + mPort, mName);
        logon = "USER_LOGON DBM,DBM";
        lDBMan.cmd(logon);
        mDBMan = lDBMan;
      }
      return mDBMan.cmd(pCmd);
    } // try
    catch (Exception e) {
      System.out.println("Could not execute: " + pCmd);
      return "error";
    } // catch
  }
  
  /**
   * Returns a pseudo random integer between MinValue and MaxValue (both inclusive).
   */
  public static int randomInteger(int MinValue, int MaxValue){
    int myInt;
    // nextFloat() lies in [0,1), so the cast truncates to 0 .. MaxValue-MinValue and the result
    // covers MinValue .. MaxValue. With Min=1 and Max=5, 0.99 * 5 = 4.95 becomes 4, giving 5. With
    // MaxValue = MinValue-1 the span is zero and MinValue is always returned.
    myInt = (int) ((double) mRandomGenerator.nextFloat()*(MaxValue-MinValue+1)) + MinValue;
    return myInt;
  }
}
