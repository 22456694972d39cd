/*
 * Checks that an archive table rejects a primary key, row deletes and updates, added columns and a
 * drop, each with error -7082, and that its data fills the expected space on a sequential volume.
 * The static prepare step recreates the ARCHTEST user and loads an archive table with 10000 rows
 * in one committed transaction. run then connects as that user and tries each forbidden statement.
 * It records an error message when a statement succeeds or fails with any other code. The space
 * check compares the table's used-page statistic with the volume's used size, using a formula
 * chosen by kernel release.
 */
package com.sap.sapdb.archive;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * ArchiveTab -
 * Test the Sap-Extention Archiving.
 *
 *
 */

public class ArchiveTest extends TestCase{

  /**
   * Serves as user name and password, and as the prefix of the table names, so the tables are
   * ARCHTESTTAB and ARCHTESTPRIM.
   */
  private static final String mExUser     ="ARCHTEST";
  private static final String mExPassword ="ARCHTEST";

  public ArchiveTest() throws TestDatabaseException, SQLException {
  }

  public static String getMinimumRelease() {
    return("7.4.4.2");
  }

  public static void cleanUp() throws TestCaseException {
    System.out.println("End of "+getTestClassId());
  }

  public static String getTestClassId() {
    return("ArchiveTest");
  }

  public static void prepare() throws TestCaseException {
    Connection           myConnection    = null;
    TestStatement        myStatement     = null;
    TestPreparedStatement myPrepStatement = null;

    System.out.println("Start of "+getTestClassId());
    try {
      myConnection = getDatabase().connect(getUser(),getPassword());
      myStatement = new TestStatement(null,myConnection);

      // Exceptions are off only for the drop, so a missing user on a first run does not abort
      // prepare. They are back on before the create, so a failing create reaches the catch block.
      myStatement.enableExceptions(false);
      myStatement.executeUpdate("Drop user "+mExUser);
      myStatement.enableExceptions(true);
      myStatement.executeUpdate("Create user "+mExUser+" password "+mExPassword+" resource not exclusive");
 
      myStatement.close();      
      myConnection.close();      

      // Reconnecting as the new user with autocommit off makes all 10000 inserts one transaction,
      // committed only after the loop.
      Properties myConnectProps = new Properties();
      myConnectProps.setProperty("user",mExUser);
      myConnectProps.setProperty("password",mExPassword);
      myConnectProps.setProperty("autocommit","off");
      myConnection = getDatabase().connect(myConnectProps);
      myStatement = new TestStatement(null,myConnection);

      myStatement.executeUpdate("Create table "+mExUser+"TAB (k0 char(10), k1 int, f0 char(20))"+
                                " for archive");
      
      myPrepStatement = new TestPreparedStatement(null,myConnection,"Insert "+mExUser+"TAB values (?,?,?)");
      // Rows get k1 from 0 to 9999, with k0 "Key"+i and f0 "Test"+i. The row with k1 = 7 is the
      // target of the delete and update attempts in run.
      for(int i = 0; i < 10000; i++) { 
        myPrepStatement.setString(1,"Key"+i);
        myPrepStatement.setInt(2,i);
        myPrepStatement.setString(3,"Test"+i);
        myPrepStatement.executeUpdate();
      }
      myPrepStatement.close();
      myConnection.commit();

    } catch (Exception e) { 
      // Any failure, including a failing create user, is logged globally and rethrown as a
      // TestCaseException carrying the exception class and message.
      addGlobalMessage("Method prepare",'E',"preparation failed");
      throw new TestCaseException("Error during preparation: "+
                                  e.getClass()+e.getMessage());
    } finally {
      // Each close sits in its own try, so a handle that is still null or already closed only
      // throws there and cannot skip the remaining cleanup.
      try { myStatement.close();     } catch(Exception e1) { }
      try { myPrepStatement.close(); } catch(Exception e1) { }
      try { myConnection.commit();
            myConnection.close();   } catch(Exception e1) { }
    }
  }

public void run() {
  Connection myConnection = null;
  TestStatement myStatement = null;
  ResultSet             rs = null;  
  boolean releaseAtLeast7612 = false;

  try {
    // Joins the kernel version with the first three characters of the kernel build and compares
    // the result with 7.6.0.12. If the lookup throws, the flag stays false and the older size
    // formula applies.
    releaseAtLeast7612 = TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion()+"."+((TestDatabaseSap)getDatabase()).getKernelBuild().substring(0,3),">=","7.6.0.12");
  } catch(com.sap.sapdb.testframe.driver.TestDatabaseException e) { e.printStackTrace(System.err);} 


  try {
    myConnection = getDatabase().connect(mExUser,mExPassword);
    myStatement  = new TestStatement(this,myConnection);
    
    // The flag is set only in a catch block. If it is still false afterwards, the statement
    // succeeded, and that is reported as an error. A -7082 error is the only outcome that adds no
    // message.
    boolean wasInterupted = false;

    try {
      // Defining a primary key on an archive table is expected to be refused.
      myStatement.executeUpdate("Create table "+mExUser+"PRIM (k0 char(10), k1 int, f0 char(20), primary key(k1))"+
                                " for archive");
    } catch(com.sap.dbtech.jdbc.exceptions.DatabaseException dbEx) {
      wasInterupted = true;
      if(dbEx.getErrorCode() != -7082) { 
        addMessage("createKey",
                   'E',
                   "should throw '-7082, SQL statement not allowed for this table type', throws: "+dbEx,
                   myStatement.getSqlString());
      }
    }
    if(!wasInterupted) {
      addMessage("createKey",
                 'E',
                 "should throw '-7082, SQL statement not allowed for this table type'",
                 myStatement.getSqlString());
    }
      
    wasInterupted = false;
    try {
      // Targets a row that prepare inserted, so the statement would affect an existing row if it
      // were allowed.
      myStatement.executeUpdate("delete from "+mExUser+"TAB where k1 = 7");
    } catch(com.sap.dbtech.jdbc.exceptions.DatabaseException dbEx) {
      wasInterupted = true;
      if(dbEx.getErrorCode() != -7082) { 
        addMessage("delete Record",
                   'E',
                   "should throw '-7082, SQL statement not allowed for this table type', throws: "+dbEx,
                   myStatement.getSqlString());
      }
    }
    if(!wasInterupted) {
      addMessage("delete Record",
                 'E',
                 "should throw '-7082, SQL statement not allowed for this table type'",
                 myStatement.getSqlString());
    }

    wasInterupted = false;
    try {
      // The update is expected to be refused.
      myStatement.executeUpdate("update "+mExUser+"TAB (k1) Values (27) where k1 = 7");
    } catch(com.sap.dbtech.jdbc.exceptions.DatabaseException dbEx) {
      wasInterupted = true;
      if(dbEx.getErrorCode() != -7082) { 
        addMessage("update Record",
                   'E',
                   "should throw '-7082, SQL statement not allowed for this table type', throws: "+dbEx,
                   myStatement.getSqlString());
    }}
    if(!wasInterupted) {
      addMessage("update Record",
                 'E',
                 "should throw '-7082, SQL statement not allowed for this table type'",
                 myStatement.getSqlString());
    }
      
    wasInterupted = false;
    try {
      // Adding columns to an archive table is expected to be refused.
      myStatement.executeUpdate("alter table "+mExUser+"TAB ADD (phone_number FIXED (8), street CHAR (15))");
    } catch(com.sap.dbtech.jdbc.exceptions.DatabaseException dbEx) {
      wasInterupted = true;
      if(dbEx.getErrorCode() != -7082) { 
        addMessage("alter table",
                   'E',
                   "should throw '-7082, SQL statement not allowed for this table type', throws: "+dbEx,
                   myStatement.getSqlString());
      }
    }
    if(!wasInterupted) {
      addMessage("alter table",
                 'E',
                 "should throw '-7082, SQL statement not allowed for this table type'",
                 myStatement.getSqlString());
    }
      
    rs = null;
    try {
      // If the savepoint or the statistics query fails, handleExceptions reports it and run
      // returns early. This skips the size and drop checks, but the finally block still closes the
      // connection.
      myStatement.executeUpdate("force savepoint");
      rs = myStatement.executeQuery("select numeric_value from dba.tablestatistics where "+
                                    "owner='"+mExUser+"' and "+
                                    "tablename = '"+mExUser+"TAB' and "+
                                    "DESCRIPTION = 'Used  pages'");
    } catch(com.sap.dbtech.jdbc.exceptions.DatabaseException dbEx) { handleExceptions(dbEx); return; }
    rs.next(); int tabSize = rs.getInt(1);

    try {
      // Reads the used size of the data volume whose lower-cased path is arch01.dat and whose mode
      // is sequential. The result is compared in KB with the page count times 8.
      rs = myStatement.executeQuery("select usedsize from sysinfo.datavolumes where "+
                                    "lower(path) = 'arch01.dat' and "+
                                    "lower(mode) = 'sequential'");
    } catch(com.sap.dbtech.jdbc.exceptions.DatabaseException dbEx) { handleExceptions(dbEx); return; }

    rs.next(); int volUsed = rs.getInt(1);
    if(releaseAtLeast7612) {
      if(volUsed != (tabSize -2) * 8) {
        addMessage("table size",
                   'E',
                   "used space on volume is "+volUsed+
                   "KB, should be: "+(((tabSize -2)))*8+"KB",
                   myStatement.getSqlString());
      }
    } else {
      if(volUsed != (tabSize -2 + 1) * 8) {
        addMessage("table size",
                   'E',
                   "used space on volume is "+volUsed+
                   "KB, should be: "+(((tabSize -2 + 1)))*8+"KB",
                   myStatement.getSqlString());
      }
    }

    wasInterupted = false;
    try {
      // Dropping the archive table is expected to fail with -7082 as well, so ARCHTESTTAB is left
      // in place after the test.
      myStatement.executeUpdate("drop table "+mExUser+"TAB");
    } catch(com.sap.dbtech.jdbc.exceptions.DatabaseException dbEx) {
      wasInterupted = true;
      if(dbEx.getErrorCode() != -7082) { 
        addMessage("drop table",
                   'E',
                   "should throw '-7082, SQL statement not allowed for this table type', throws: "+dbEx,
                   myStatement.getSqlString());
      }
    }
    if(!wasInterupted) {
      addMessage("drop table",
                 'E',
                 "should throw '-7082, SQL statement not allowed for this table type'",
                 myStatement.getSqlString());
    }
    
    // Commits on the normal path. The finally block commits again before closing, which also
    // covers the early returns and exceptions.
    myConnection.commit();
  } catch (Exception e) { 
    handleExceptions(e);
  } finally {
    // Same cleanup pattern as in prepare: each step is guarded on its own, so a null statement or
    // a failed commit does not prevent the close.
    try { myStatement.close();           } catch(Exception e1) { }
    try { myConnection.commit();
          myConnection.close();          } catch(Exception e1) { }
  }
}
}
