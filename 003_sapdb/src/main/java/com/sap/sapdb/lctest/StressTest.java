/*
 * Prepares and tears down a database-side stress test setup that relies on server procedures.
 * generateDBProcedures recreates the package "consist" and its procedures, then rebuilds the
 * schema "testteam" and registers the classes. deleteObjects calls RANDOM_DELETE_ALL and then
 * drops that package. readParameters loads counts, limits and object probabilities from the test
 * parameters and rejects combinations that cannot run. Both database methods need mConnection and
 * mStatement to be set first. The trace flag is static, so every instance and the static
 * printTrace share it.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class StressTest extends TestCase implements LiveCacheConstants {

  private static final String sUser = "USTRESS";
  private static final String sPassword = "USTRESS";
  private int mNumberOfFillers;
  private int mNumberOfContainers;
  /**
   * Static, so setTrace, readParameters and printTrace all read and write one flag shared by every
   * instance.
   */
  private static boolean mTraceOn = false;
  private int mMaximumRuntime;
  private int mMaximumLoops;
  private float mObjectPropability;
  private float mKeyedObjectPropability;
  private float mVarObjectPropability;
  /**
   * Incremented only through incNumberOfObjects, which holds the instance lock.
   */
  private int mNuberOfObjects = 0;
  private Connection mConnection = null;
  private TestStatement mStatement = null;

  public StressTest() throws TestDatabaseException, SQLException {
  }

  private void deleteObjects() {
    try {
      CallableStatement lDeleteCall = mConnection.prepareCall("CALL RANDOM_DELETE_ALL");
      try {
        // The close in the finally block releases the call even when execute throws.
        lDeleteCall.execute();
      } finally {
        lDeleteCall.close();
      }
      // The package is dropped only after the delete call, because RANDOM_DELETE_ALL is one of its
      // procedures.
      mStatement.execute("drop package consist");

    } catch (SQLException e) {
      // SQL failures are recorded as a global error message and are not rethrown.
      addGlobalMessage("Object deletion", 'E', "Error while deleting objects: " + e.getMessage());
    }
  }

  private boolean generateDBProcedures() throws TestDatabaseException {
    try {
      // Exceptions are off here so that an unsupported "enable write transaction" or the drop of a
      // package that does not exist yet cannot abort setup.
      mStatement.enableExceptions(false);
      try {
        // The write-transaction statement is sent only when the kernel version string starts with
        // "7.2".
        if (((TestDatabaseSap) getDatabase()).getKernelVersion().startsWith("7.2"))
          mStatement.execute("enable write transaction");
      } catch (TestDatabaseException e) {
        // This error is rethrown to the caller, unlike SQL errors, which become a false result.
        throw new TestDatabaseException(e, "Could not retrieve kernel version");
      }
      mStatement.execute("drop package consist");
      // Exceptions are turned back on so that any failed creation below reaches the catch block.
      mStatement.enableExceptions(true);
      mStatement.execute("create package consist as 'livecache.Consistent' local");
      mStatement.execute("CREATE DBPROC RANDOM_ADD_OBJECT in consist EXECUTE LOCAL");
      mStatement.execute("CREATE DBPROC RANDOM_ADD_KEYED_OBJECT in consist EXECUTE LOCAL");
      mStatement.execute("CREATE DBPROC RANDOM_ADD_VAR_OBJECT in consist EXECUTE LOCAL");
      mStatement.execute("CREATE DBPROC RANDOM_DELETE_ALL in consist EXECUTE LOCAL");
      mStatement.execute("CREATE DBPROC CREATE_CURRENT_SCHEMA in consist EXECUTE LOCAL");
      mStatement.execute("CREATE DBPROC SET_CURRENT_SCHEMA in consist EXECUTE LOCAL");
      mStatement.execute("CREATE DBPROC DROP_CURRENT_SCHEMA in consist EXECUTE LOCAL");
      mStatement.execute("CREATE DBPROC CLASS_REGISTER in consist EXECUTE LOCAL");
      // Dropping the schema may fail if it is absent, so exceptions are off for this call only.
      mStatement.enableExceptions(false);
      mStatement.execute("CALL DROP_CURRENT_SCHEMA('testteam')");
      mStatement.enableExceptions(true);
      mStatement.execute("CALL CREATE_CURRENT_SCHEMA('testteam')");
      mStatement.execute("CALL CLASS_REGISTER");
      // Commits the package, procedures and schema before reporting success.
      mConnection.commit();
      return true;
    } catch (SQLException e) {
      addGlobalMessage("DPProc registration", 'E',
          "SQL Error while registering DBProcedures: " + e.getMessage());
      return false;
    }
  }

  public static void cleanUp() throws TestCaseException {
    Connection con = null;
    TestStatement stmt = null;

    try {
      // Connects with the framework's database user, not the constant credentials in this class.
      con = getDatabase().connect(getDatabase().getUser(), getDatabase().getPassword());
      stmt = new TestStatement(null, con);

    } catch (Exception e) {
      addGlobalMessage("cleanup", 'E', "Error during cleanup: " + e.getMessage());
      throw new TestCaseException("Error during cleanup: " + e.getMessage());
    } finally {
      try {
        stmt.close();
        con.close();
      } catch (Exception ex) {}

    }

  }

  /**
   * Synchronized so that concurrent callers cannot lose increments of the shared counter.
   */
  public synchronized void incNumberOfObjects() {
    mNuberOfObjects++;
  }

  public boolean isTraceOn() {
    return mTraceOn;
  }

  public static void prepare() throws TestCaseException {
  }

  static void printTrace(String TraceMessage) {
    if (mTraceOn)
      System.out.println(TraceMessage);
  }

  private boolean readParameters() {
    // With no parameters set, containers = 1, fillers = 5, loops = -1 and runtime = -1, so
    // validation fails at the loop/runtime check.
    mTraceOn = getParameterBoolean("TraceOn", false);

    mNumberOfContainers = getParameterInt("NumberOfContainers", 1);
    mNumberOfFillers = getParameterInt("NumberOfFillers", 5);
    mMaximumLoops = getParameterInt("MaximumLoops", -1);
    mMaximumRuntime = getParameterInt("MaximumRuntime", -1);
    mObjectPropability = getParameterFloat("ObjectPropability", 1f);
    mKeyedObjectPropability = getParameterFloat("KeyedObjectPropability", 0f);
    mVarObjectPropability = getParameterFloat("VarObjectPropability", 0f);

    // At least one probability must be positive. The default ObjectPropability of 1 satisfies
    // this.
    if ((mObjectPropability <= 0f) && (mKeyedObjectPropability <= 0f) && (mVarObjectPropability <= 0f)) {
      addGlobalMessage("IllegalParameter", 'E', "Wrong object propability defined");
      return false;

    }

    if (mNumberOfFillers < 1) {
      addGlobalMessage("IllegalParameter", 'E', "Illegal number of filler tasks: " + mNumberOfFillers + ". Has to be at least 1");
      return false;
    }
    if (mNumberOfContainers < 1) {
      addGlobalMessage("IllegalParameter", 'E', "Illegal number of Containers: " + mNumberOfContainers + ". Has to be at least 1");
      return false;
    }
    // MaximumLoops counts only from 1, but MaximumRuntime counts from 0. So loops = -1 with
    // runtime = 0 passes, while loops = 0 with runtime = -1 fails.
    if ((mMaximumLoops < 1) && (mMaximumRuntime < 0)) {
      addGlobalMessage("IllegalParameter", 'E', "You have to define either MaximumLoops or MaximumRuntime");
      return false;
    }
    return true;
  }

  public void run() {
    System.out.println("Running test class StressTest");


  }

  /**
   * Static setter, so it changes tracing for all instances at once.
   */
  public static void setTrace(boolean EnableTrace) {
    mTraceOn = EnableTrace;
  }
}
