/*
 * Registers each server-side package named in the unnamed test parameters over a single DBA
 * connection. Each parameter is split at "@" into a package name and a library. The kernel version
 * decides which DBProcedure helper creates the package. Everything is committed together at the
 * end, and any exception logs the failing package, rolls back and closes the connection.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Registers the server-side packages given as unnamed parameters.
 * <br />Each parameter has the form packagename@library.
 */
public class UseAllComObjects extends TestCase
{

  public UseAllComObjects() throws TestDatabaseException, SQLException
  {}

  public void run()
  {
    String lib = null;
    int sepPos = -1;
    Connection connection = null;
    TestStatement statement = null;
    try
    {
      ArrayList libs = getUnnamedParameterList();

      // Connects as the DBA, not as the regular test user.
      connection = getDatabase().connect(getDatabase().getDBAUser(), getDatabase().getDBAPassword());
      statement = new TestStatement(null, connection);
      // With a null or empty list, nothing is registered and only the commit and close run.
      if (libs == null || libs.isEmpty())
      {

      } else
      {
        ListIterator it = libs.listIterator();
        while (it.hasNext())
        {
          lib = ((String) it.next()).trim();
          sepPos = lib.indexOf("@");
          System.out.println(lib.substring(0, sepPos) + lib.substring(sepPos + 1));

          // Kernels at release 7.4.4 or later use createPackageWithFile, and older ones use
          // createPackage.
          if (TestDriver.compareRelease(((TestDatabaseSap) getDatabase()).getKernelVersion(), ">=", "7.4.4"))
          {
            DBProcedure.createPackageWithFile(statement, lib.substring(0, sepPos), lib.substring(sepPos + 1));
          } else
          {
            DBProcedure.createPackage(statement, lib.substring(0, sepPos), lib.substring(sepPos + 1));
          }
        }//while
      }
      // Commits only after every package is created, so one failure skips the commit and the catch
      // rolls back.
      connection.commit();
      statement.close();
      connection.close();

    } catch (Exception e)
    {
      // The name is empty if no parameter was read yet, or the whole parameter if it had no "@".
      String name = (lib == null) ? "" : (sepPos < 0 ? lib : lib.substring(0, sepPos));
      addMessage("run()", 'E', "COM object: " + name + "\nException:\n" + e.getClass() + "\n" + e.getMessage());
      // Each cleanup step has its own try, so a failed rollback does not skip the closes.
      try
      {
        if (connection != null) connection.rollback();
      } catch (Exception ignore)
      {}
      try
      {
        if (statement != null) statement.close();
      } catch (Exception ignore)
      {}
      try
      {
        if (connection != null) connection.close();
      } catch (Exception ignore)
      {}
    }
  }

}
