package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Template for a test case.
 */
public class Template extends TestCase
{

  /**
   * The user login for this test case
   */
  private static final String sUser="TEMPLATE";

  /**
   * The user password for this test case
   */
  private static final String sPassword="TEMPLATE";

  /**
   * Default constructor for the class.
   * @throws SQLException if an SQL error occurs...
   * @throws TestDatabaseException if a database error occurs
   */
  public Template() throws SQLException,TestDatabaseException
  {
    super();
  }
  /**
   * This method is called AFTER the complete test.
   * @throws TestCaseException if no cleanup could be performed...
   */
  public static void cleanUp()
                      throws TestCaseException
  {
    // implement your cleanup here!
    // you should connect to the database and try to execute your commands
    // finally cleanup is responsible to close all used resources!
  }
  /**
   * Returns the test class ID.
   * This method is called during every catalog generation for every test!
   * @return the test class ID from the test
   */
  public static String getTestClassId ()
  {
    // A template value; a real test returns its own class ID.
    return null;
  }
  /**
   *This method returns the default timeout for this test
   * @return the timeout in milliseconds. Return 0, if there should be no timout
   */
  public static long getTimeout ()
  {
    return 0;
  }
  /**
   * Returns true if a reference version for this test could run
   */
  public static boolean isReferenceEnabled()
  {
    return false;
  }
  /**
   * Returns true if this test runs on SAPDBs only
   */
  public static boolean isSAPOnly()
  {
    return true;
  }
  /**
   * This method is called BEFORE the complete test.
   * It recreates the database user of this test.
   * @throws TestCaseException If the preparation fails
   */
  public static void prepare()
                       throws TestCaseException
  {
    // Both stay null if connect fails, so the close calls in finally throw and are swallowed.
    Connection lDefConnection=null;
    TestStatement lDefTstmt=null;

    try
    {
      // Connect with the framework's user, because the TEMPLATE user is created only below.
      lDefConnection = getDatabase().connect(getUser(),getPassword());
      lDefTstmt=new TestStatement(null,lDefConnection);

      // drop the user before everything
      lDefTstmt.enableExceptions(false);
      // Exceptions are off so that a drop of a user that does not exist yet does not abort
      // preparation. They are turned back on so that a failing create is reported.
      lDefTstmt.executeUpdate("drop user TEMPLATE");
      lDefTstmt.enableExceptions(true);

      // create the user for this test
      lDefTstmt.executeUpdate("Create user TEMPLATE password TEMPLATE resource not exclusive");
  }
    catch(Exception e)
    {
      handleGlobalExceptions(e);
    }
    finally
    {
      try {
        lDefTstmt.close();
        lDefConnection.close();
      }
      catch(Exception e)
      {
        // just close all the methods...
      }
    }
  }
  /**
   * Main method of the TestClass...
   */
  public void run()
  {
    Connection lConnection=null;
    TestStatement lTstmt=null;
    TestPreparedStatement lTPstmt=null;

    try
    {
      // Connect as the TEMPLATE user, which prepare must have created before run.
      lConnection = getDatabase().connect(sUser,sPassword);
      lTstmt=new TestStatement(this,lConnection);

    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      try
      {
        // This is in finally, so the parameters are printed even when the test body fails.
        printParametersToProtocol();

        lTstmt.close();
        // lTPstmt is never assigned in this template; the guard keeps the close from throwing when
        // it stays null.
        if (lTPstmt != null)
          lTPstmt.close();
        lConnection.close();
      }
      catch (Exception e)
      {
        // just close all the methods...
      }
    }
  }
}
