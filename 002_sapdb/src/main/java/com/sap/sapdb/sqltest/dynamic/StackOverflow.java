/*
 * Measures how deeply nested or how long an SQL statement the database kernel accepts before it
 * reports a stack overflow, and grades the depth reached against per-platform expectations.
 * prepare() changes the _PACKET_SIZE kernel parameter, maps the server's OS name and bit width to
 * a platform key, and recreates a test user. run() drives four probes through that user's
 * connection, each growing its statement by ten levels per round until an error ends the loop.
 * cleanUp() drops the user and restores recorded parameters. All three share static state, so
 * prepare() must run first and cleanUp() last.
 */
package com.sap.sapdb.sqltest.dynamic;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * StackOverflow.
 * This test case manipulates kernelparameters.
 * Changes the _PACKET_SIZE parameter of the database.
 * cleanUp() restores the old parameters, which restarts the database instance.
 */
public class StackOverflow extends TestCase {
  /**
   * Credentials and SQL mode of the test user that prepare() creates, run() logs in as and
   * cleanUp() drops; the same name is spliced into the drop and create statements.
   */
  private static final String testUser="TESTTEAM";
  private static final String testPassword="TESTTEAM";
  private static final String testSqlMode="INTERNAL";

  /**
   * Login settings filled in prepare(): the user set for the probes, the DBA set (from the
   * framework's getUser and getPassword) for creating and dropping the user; both must be filled
   * before run() or cleanUp() connect.
   */
  private static Properties UserConnectionProperties = new Properties();
  private static Properties DBAConnectionProperties = new Properties();

  /**
   * Platform facts read in prepare(); DB_OS_VERSION is the derived key into the four threshold
   * tables, for example a 64-bit Linux server gives "LinuxIA64".
   */
  private static String DB_VERSION;
  private static String DB_OS_VERSION;
  private static int   DB_BITS;
  private static String DB_OS;
  private static String DB_SYS;

  /**
   * Expected depths per platform key plus an "All" entry used as the lowest acceptable depth;
   * values are strings, parsed with Integer.parseInt when a probe starts.
   */
  private static Properties MIN_STACK_SIZE_COMPUTATION_1 = new Properties();
  private static Properties MIN_STACK_SIZE_COMPUTATION_2 = new Properties();
  private static Properties MIN_STACK_SIZE_SUBQUERY = new Properties();
  private static Properties MIN_STACK_SIZE_UNION = new Properties();

  /**
   * Parameters changed by setNewDatabaseParameter, each stored as "name,newValue,oldValue";
   * restoreOldDatabaseParameters reads the third field back and empties the list once the restore
   * has gone through, so a second call does nothing.
   */
  private static Vector mDatabaseParameter = new Vector();

  /**
   * Only delegates to TestCase; all setup happens in the static prepare().
   */
  public StackOverflow () throws SQLException, TestDatabaseException {
    super();
  }

  /**
   * Fills the shared static state used by run() and cleanUp(); any failure inside the try block,
   * including an unrecognised platform, is logged as a global error and rethrown as
   * TestCaseException.
   */
  public static void prepare() throws TestCaseException {
    System.out.println ("Prepare of "+getTestClassId());
          // Computation Test:            Result should be in range of the expected value
    MIN_STACK_SIZE_COMPUTATION_1.setProperty("WinIA32",    "4000");
    MIN_STACK_SIZE_COMPUTATION_1.setProperty("WinIA64",    "2000");
    MIN_STACK_SIZE_COMPUTATION_1.setProperty("LinuxIA32",  "1300");
    MIN_STACK_SIZE_COMPUTATION_1.setProperty("LinuxIA64",   "500");
    MIN_STACK_SIZE_COMPUTATION_1.setProperty("DEC",         "850");
    MIN_STACK_SIZE_COMPUTATION_1.setProperty("AIX",        "1470");
    MIN_STACK_SIZE_COMPUTATION_1.setProperty("HP-UX",      "1260");
    MIN_STACK_SIZE_COMPUTATION_1.setProperty("Reliant",     "550");
    MIN_STACK_SIZE_COMPUTATION_1.setProperty("SUN",        "1500");
    // "All" is not a platform but the floor: a depth at or above it yet not above 90% of the
    // platform value is graded as a warning instead of an error.
    MIN_STACK_SIZE_COMPUTATION_1.setProperty("All",         "300");

          // Computation Test:            Result should be in range of the expected value
    MIN_STACK_SIZE_COMPUTATION_2.setProperty("WinIA32",    "7650");
    MIN_STACK_SIZE_COMPUTATION_2.setProperty("WinIA64",     "950");
    MIN_STACK_SIZE_COMPUTATION_2.setProperty("LinuxIA32",  "1920");
    MIN_STACK_SIZE_COMPUTATION_2.setProperty("LinuxIA64",   "500");
    MIN_STACK_SIZE_COMPUTATION_2.setProperty("DEC",         "850");
    MIN_STACK_SIZE_COMPUTATION_2.setProperty("AIX",        "2090");
    MIN_STACK_SIZE_COMPUTATION_2.setProperty("HP-UX",      "1530");
    MIN_STACK_SIZE_COMPUTATION_2.setProperty("Reliant",     "550");
    MIN_STACK_SIZE_COMPUTATION_2.setProperty("SUN",        "2100");
    MIN_STACK_SIZE_COMPUTATION_2.setProperty("All",         "300");

          // Subquery Test:               Result >= 100 is OK
    MIN_STACK_SIZE_SUBQUERY.setProperty("WinIA32",         "4000");
    MIN_STACK_SIZE_SUBQUERY.setProperty("WinIA64",          "950");
    MIN_STACK_SIZE_SUBQUERY.setProperty("LinuxIA32",       "1100");
    MIN_STACK_SIZE_SUBQUERY.setProperty("LinuxIA64",        "500");
    MIN_STACK_SIZE_SUBQUERY.setProperty("DEC",              "425");
    MIN_STACK_SIZE_SUBQUERY.setProperty("AIX",              "170");
    MIN_STACK_SIZE_SUBQUERY.setProperty("HP-UX",            "140");
    MIN_STACK_SIZE_SUBQUERY.setProperty("Reliant",          "190");
    MIN_STACK_SIZE_SUBQUERY.setProperty("SUN",              "180");
    // For the subquery and UNION probes "All" also sets the start depth, since they begin at half
    // of it (50 and 30) rather than half the platform value.
    MIN_STACK_SIZE_SUBQUERY.setProperty("All",              "100");

          // UNION Test:                  Result >= 60 is OK
    MIN_STACK_SIZE_UNION.setProperty("WinIA32",         "4000");
    MIN_STACK_SIZE_UNION.setProperty("WinIA64",          "950");
    MIN_STACK_SIZE_UNION.setProperty("LinuxIA32",       "1100");
    MIN_STACK_SIZE_UNION.setProperty("LinuxIA64",        "500");
    MIN_STACK_SIZE_UNION.setProperty("DEC",              "425");
    MIN_STACK_SIZE_UNION.setProperty("AIX",              "200");
    MIN_STACK_SIZE_UNION.setProperty("HP-UX",            "240");
    MIN_STACK_SIZE_UNION.setProperty("Reliant",          "190");
    MIN_STACK_SIZE_UNION.setProperty("SUN",              "275");
    MIN_STACK_SIZE_UNION.setProperty("All",               "60");

    Connection                UserDatabaseConnection     = null;
    Connection                DBADatabaseConnection = null;
    TestStatement             initStatement              = null;

    // Both property sets use the same SQL mode and autocommit setting; only user and password
    // differ.
    UserConnectionProperties.put("user"    , testUser);
    UserConnectionProperties.put("password", testPassword);
    UserConnectionProperties.put("autocommit", "on");
    UserConnectionProperties.put("sqlmode", testSqlMode);

    DBAConnectionProperties.put("user"    , getUser());
    DBAConnectionProperties.put("password", getPassword());
    DBAConnectionProperties.put("autocommit", "on");
    DBAConnectionProperties.put("sqlmode", testSqlMode);

    // The parameter is set first because a changed value restarts the database; if _PACKET_SIZE
    // already equals 100000 nothing is recorded and no restart happens. A failure surfaces as
    // IllegalStateException, which the catch below turns into TestCaseException.
    try {
          // Set the DB-parameter _PACKET_SIZE for this test
      setNewDatabaseParameter("_PACKET_SIZE:100000");

          // Get the compiled version parameters of the DB
      DB_SYS = getDatabase().getSys();
      if (DB_SYS != "SAP") {
        throw new Exception(" This test does not work with " + DB_SYS);
      }
      // getBitVersion, getVersion and executeDBMcmdWithoutLogin are called on the SAP driver
      // class, so the generic database object is cast once here.
      TestDatabaseSap DB = (TestDatabaseSap)getDatabase();
      DB_BITS = DB.getBitVersion();
      DB_VERSION = DB.getVersion();
          // get translated os name ...
      DB_OS = DB.executeDBMcmdWithoutLogin("dbm_version sysname").trim().toUpperCase();
      // The reply is trimmed and upper-cased so these substring tests ignore case; Windows and
      // Linux are split by bit width (32 or 64, any other width fails), the other systems map to
      // one key regardless of width, and an unmatched name fails preparation.
      if (DB_OS.startsWith("WINDOWS")) {
        if (DB_BITS == 32) {
          DB_OS_VERSION = "WinIA32";
        } else if ( DB_BITS == 64) {
          DB_OS_VERSION = "WinIA64";
        } else {
          throw new Exception(" Unknown database version: " + DB_VERSION + " on " + DB_OS);
        }
      } else {
        if (DB_OS.indexOf("LINUX") >= 0) {
          if ( DB_BITS == 32) {
            DB_OS_VERSION = "LinuxIA32";
          } else if ( DB_BITS == 64) {
            DB_OS_VERSION = "LinuxIA64";
          } else {
            throw new Exception(" Unknown database version: " + DB_VERSION + " on " + DB_OS);
          }
        } else if (DB_OS.indexOf("AIX") >= 0) {
          DB_OS_VERSION = "AIX";
        } else if (DB_OS.indexOf("HP-UX") >= 0) {
          DB_OS_VERSION = "HP-UX";
        } else if (DB_OS.indexOf("OSF1") >= 0) {
          DB_OS_VERSION = "DEC";
        } else if (DB_OS.indexOf("RELIANT") >= 0) {
          DB_OS_VERSION = "Reliant";
        } else if (DB_OS.indexOf("SUNOS") >= 0) {
          DB_OS_VERSION = "SUN";
        } else {
          throw new Exception(" Unknown database version: " + DB_VERSION + " on " + DB_OS);
        }
      }

          // Recreate the user if necessary
      DBADatabaseConnection = getDatabase().connect(DBAConnectionProperties);
      initStatement = new TestStatement(null, DBADatabaseConnection);
      // Dropping with errors ignored means a user left over from an earlier run, or no user at
      // all, both lead to a fresh create.
      initStatement.executeUpdateIgnoreErrors("drop user " + testUser);
      initStatement.executeUpdate("create user " + testUser + " Password " + testPassword + " resource not exclusive");
      // Logging in as the new user right after creating it makes prepare() fail early if the
      // account cannot connect; the connection is closed again in finally.
      UserDatabaseConnection = getDatabase().connect(UserConnectionProperties);
    } catch (Exception e) {
      addGlobalMessage("Method prepare", 'E', "preparation failed");
      throw new TestCaseException ("Error during preparation: "+e.getClass()+e.getMessage());
    } finally {
      // Each resource is closed in its own try, so a failure in one, or a null left by an earlier
      // error, does not keep the others from being closed.
      try {
        initStatement.close();
      } catch (Exception e) {}
      try {
        DBADatabaseConnection.commit();
        DBADatabaseConnection.close();
      } catch (Exception e) {}
      try {
        UserDatabaseConnection.commit();
        UserDatabaseConnection.close();
      } catch (Exception e) {}
    }
  }


  /**
   * Runs four probes in order on one user connection: nested parentheses, a flat chain of
   * additions, nested scalar subqueries and a chain of UNION ALL branches. Each builds a start
   * statement, executes it, grows it by ten levels and repeats until the server returns an error;
   * maxval then holds the level of the statement that failed. An unexpected error ends run()
   * through handleExceptions, and a tolerated kernel crash ends it with a warning, skipping the
   * remaining probes.
   */
  public void run() {
    System.out.println ("Run of "+getTestClassId());

    Connection               UserDatabaseConnection = null;
    TestStatement            testStatement = null;

    try {
      UserDatabaseConnection = getDatabase().connect(UserConnectionProperties);
      testStatement = new TestStatement(this, UserDatabaseConnection);
      testStatement.enableExplain(false);

          // Test Computation
      {
        String TestName = " StackOverflow(1+(1+1))";
        // prop is this platform's expected depth and minval the floor. Example on LinuxIA32: prop
        // 1300, startval 650, so the first query wraps "(1+1)" in 650 extra "(1+...)" levels.
        int prop = Integer.parseInt(MIN_STACK_SIZE_COMPUTATION_1.getProperty(DB_OS_VERSION));
        int minval = Integer.parseInt(MIN_STACK_SIZE_COMPUTATION_1.getProperty("All"));
        int startval = prop / 2;
        int maxval = startval;
        String computation = "(1+1)";
        // Ten opening and ten closing parts, so each round deepens the expression by exactly the
        // 10 that maxval grows by.
        String compprefix = "(1+(1+(1+(1+(1+(1+(1+(1+(1+(1+";
        String compsufix = "))))))))))";

            // Startvalue : prop / 2
        for (int x=1;x<=startval;x++) {
          // Builds the start depth before the loop so the probe does not walk up from level one.
          computation = "(1+" + computation + ")";
        }

        try {
          // Leaves only through an exception; a successful query just leads to a deeper one.
          for (;;) {
            testStatement.executeQuery("Select " + computation + " as Result from dual");
            computation = compprefix +  computation + compsufix;
            maxval += 10;
          }
        } catch (Exception e) {
          String ex = e.getMessage();
          if (ex.indexOf("-918") >= 0)  {                   // 'Stack Overflow (kernel)'
            // Grading a -918 with LinuxIA32 numbers: maxval above 1170 (90% of 1300) is
            // informational, 300 to 1170 a warning, below 300 an error. The comparison is strict
            // here, so exactly 1170 is a warning, while the subquery and UNION probes use >=.
            if (maxval > prop * 0.9) {
              addMessage(nextStep("") + TestName, 'I', "Result(" + maxval + ")is in range of the expected value(" + prop + "}");
            } else if (maxval >= minval) {
              addMessage(nextStep("") + TestName, 'W', "Result(" + maxval + ")is not in range of the expected value(" + prop + "}");
            } else {
              addMessage(nextStep("") + TestName, 'E', "Result(" + maxval + ")is below minimum requiered value(" + minval + "}");
            }
          } else if (ex.indexOf("-1104") >= 0)  {           // 'Too complicated SQL statement (KB stack overflow))'
            // -1104 and -915 are graded informational because the statement hit another limit
            // before the kernel stack overflowed.
            addMessage(nextStep("") + TestName, 'I', "-1104 Too complicated SQL statement (KB-stack overflow). No StackOverflow occured with " + maxval + " steps");
          } else if (ex.indexOf("-915") >= 0)  {            //'No more memory'
            addMessage(nextStep("") + TestName, 'I', "-915 No more memory. No StackOverflow occured after " + maxval + " steps");
          } else if (ex.indexOf("-813") >= 0 && maxval > prop * 0.3)  {  // Kernel crashed
            addMessage(nextStep("") + TestName, 'W', "Kernel crashed. No StackOverflow occured after " + maxval + " steps (1)");
            return;
          } else {
            addMessage(nextStep("") + TestName, 'E', ex);
            // Thrown inside the catch, so it reaches the outer catch and handleExceptions, which
            // also skips the remaining probes.
            throw new TestCaseException("The exception: " + ex + " occured at " + maxval + " steps");
          }
        }
      }

          // Test Computation II
      {
        // Same loop as the first probe but with a flat "1+1+..." chain, each round prepending ten
        // "1+" terms. Example on WinIA32: prop 7650, so it starts with 3825 extra terms and a -918
        // above 6885 is informational.
        String TestName = " StackOverflow(1+1)";
        int prop = Integer.parseInt(MIN_STACK_SIZE_COMPUTATION_2.getProperty(DB_OS_VERSION));
        int minval = Integer.parseInt(MIN_STACK_SIZE_COMPUTATION_2.getProperty("All"));
        int startval = prop / 2;
        int maxval = startval;
        String computation = "1+1";
        String compprefix = "1+1+1+1+1+1+1+1+1+1+";

            // Startvalue : prop / 2
        for (int x=1;x<=startval;x++) {
          computation = "1+" + computation;
        }
        try {
          for (;;) {
            testStatement.executeQuery("Select " + computation + " as Result from dual");
            computation = compprefix +  computation;
            maxval += 10;
          }
        } catch (Exception e) {
          String ex = e.getMessage();
          if (ex.indexOf("-918") >= 0)  {                   // 'Stack Overflow (kernel)'
            if (maxval > prop * 0.9) {
              addMessage(nextStep("") + TestName, 'I', "Result(" + maxval + ")is in range of the expected value(" + prop + "}");
            } else if (maxval >= minval) {
              addMessage(nextStep("") + TestName, 'W', "Result(" + maxval + ")is not in range of the expected value(" + prop + "}");
            } else {
              addMessage(nextStep("") + TestName, 'E', "Result(" + maxval + ")is below minimum requiered value(" + minval + "}");
            }
          } else if (ex.indexOf("-1104") >= 0)  {           // 'Too complicated SQL statement (KB stack overflow))'
            addMessage(nextStep("") + TestName, 'I', "-1104 Too complicated SQL statement (KB-stack overflow). No StackOverflow occured with " + maxval + " steps");
          } else if (ex.indexOf("-915") >= 0)  {            // 'No more memory'
            addMessage(nextStep("") + TestName, 'I', "-915 No more memory. No StackOverflow occured after " + maxval + " steps");
          } else if (ex.indexOf("-813") >= 0 && maxval > prop * 0.3) { // Kernel crashed
            addMessage(nextStep("") + TestName, 'W', "Kernel crashed. No StackOverflow occured after " + maxval + " steps (2)");
            return;
          } else {
            addMessage(nextStep("") + TestName, 'E', ex);
            throw new TestCaseException("The exception: " + ex + " occured at " + maxval + " steps");
          }
        }
      }
          // Test Subquery
      {
        String TestName = " StackOverflow(Subquery)";
        int prop = Integer.parseInt(MIN_STACK_SIZE_SUBQUERY.getProperty(DB_OS_VERSION));
        int minval = Integer.parseInt(MIN_STACK_SIZE_SUBQUERY.getProperty("All"));
        // Starts from half the floor, not half the platform value, so every platform begins at 50
        // nesting levels; the inner loop below adds ten levels per round.
        int startval = minval / 2;
        int maxval = startval;
        String query = "select dummy from dual where dummy = (select dummy from dual)";
        String queryprefix = "select dummy from dual where dummy = (";
        String querysufix = ")";

            // Startvalue : minval / 2
        for (int x=1;x<=startval;x++) {
          query = queryprefix + query + querysufix;
        }
        try {
          for (;;) {
            testStatement.executeQuery(query);
            for (int x=1;x<=10;x++) {
              query = queryprefix + query + querysufix;
            }
            maxval += 10;
          }
        } catch (Exception e) {
          String ex = e.getMessage();
          if (ex.indexOf("-918") >= 0)  {                   // 'Stack Overflow (kernel)'
            // Example on AIX: prop 170, 90% is 153, so a -918 at 160 is informational, at 150 a
            // warning and below 100 an error.
            if (maxval >= prop * 0.9) {
              addMessage(nextStep("") + TestName, 'I', "Result(" + maxval + ")is in range of the expected value(" + prop + "}");
            } else if (maxval >= minval) {
              addMessage(nextStep("") + TestName, 'W', "Result(" + maxval + ")is not in range of the expected value(" + prop + "}");
            } else {
              addMessage(nextStep("") + TestName, 'E', "Result(" + maxval + ")is below minimum requiered value(" + minval + "}");
            }
          } else if (ex.indexOf("-915") >= 0) {
            addMessage(nextStep("") + TestName,'I', "-915 No more memory. No StackOverflow occured");
          } else if (ex.indexOf("-1104") >= 0)  {           // 'Too complicated SQL statement (KB stack overflow))'
            addMessage(nextStep("") + TestName,'I', "-1104 Too complicated SQL statement (KB-stack overflow). No StackOverflow occured with " + maxval + " subqueries");
          } else if (ex.indexOf("-1102") >= 0)  {           // 'Too many subqueries'
            // -1102 is accepted as the subquery count limit being reached first; this probe checks
            // -915 ahead of -1104.
            addMessage(nextStep("") + TestName,'I', "-1102 Too complicated SQL statement (too many subqueries). No StackOverflow occured with " + maxval + " subqueries");
          } else if (ex.indexOf("-813") >= 0 &&  maxval > prop * 0.3) {     // Kernel crashed
            addMessage(nextStep("") + TestName, 'W', "Kernel crashed. No StackOverflow occured after " + maxval + " steps (3)");
            return;
          } else {
            addMessage(nextStep("") + TestName, 'E', ex);
            throw new TestCaseException("The exception: " + ex + " occured at " + maxval + " subqueries");
          }
        }
      }

          // Test UNION
      {
        String TestName = " StackOverflow(Union)";
        int prop = Integer.parseInt(MIN_STACK_SIZE_UNION.getProperty(DB_OS_VERSION));
        int minval = Integer.parseInt(MIN_STACK_SIZE_UNION.getProperty("All"));
        // Starts at 30 branches and appends ten " union all select * from dual" branches per
        // round; queryprefix is empty, so only the suffix grows the query.
        int startval = minval / 2;
        int maxval = startval;
        String query = "select * from dual";
        String queryprefix = "";
        String querysufix = " union all select * from dual";

            // Startvalue : minval / 2
        for (int x=1;x<=startval;x++) {
          query = queryprefix + query + querysufix;
        }
        try {
          for (;;) {
            testStatement.executeQuery(query);
            for (int x=1;x<=10;x++) {
              query = queryprefix + query + querysufix;
            }
            maxval += 10;
          }
        } catch (Exception e) {
          String ex = e.getMessage();
          if (ex.indexOf("-918") >= 0)  {                   // 'Stack Overflow (kernel)'
            // Example on HP-UX: prop 240, 90% is 216, so a -918 at 220 is informational, 60 to 210
            // a warning and below 60 an error.
            if (maxval >= prop * 0.9) {
              addMessage(nextStep("") + TestName, 'I', "Result(" + maxval + ")is in range of the expected value(" + prop + "}");
            } else if (maxval >= minval) {
              addMessage(nextStep("") + TestName, 'W', "Result(" + maxval + ")is not in range of the expected value(" + prop + "}");
            } else {
              addMessage(nextStep("") + TestName, 'E', "Result(" + maxval + ")is below minimum requiered value(" + minval + "}");
            }
          } else if (ex.indexOf("-915") >= 0) { // 'No more memory'
            addMessage(nextStep("") + TestName,'I', "-915 No more memory. No StackOverflow occured");
          } else if (ex.indexOf("-1102") >= 0)  {           // 'Too many subqueries'
            addMessage(nextStep("") + TestName,'I', "-1102 Too complicated SQL statement (too many subqueries). No StackOverflow occured with " + maxval + " subqueries");
          } else if (ex.indexOf("-1107") >= 0)  {           // 'Too complicated SQL statement, too many internal commands'
            // -1107 is accepted only by this probe, next to -1102 and -915; here -1104 is not in
            // the list and ends in the error branch.
            addMessage(nextStep("") + TestName,'I', "-1107 Too complicated SQL statement (too many internal commands). No StackOverflow occured with " + maxval + " subqueries");
          } else if (ex.indexOf("-813") >= 0 &&  maxval > prop * 0.3) {     // Kernel crashed
            addMessage(nextStep("") + TestName, 'W', "Kernel crashed. No StackOverflow occured after " + maxval + " steps (4)");
            return;
          } else {
            addMessage(nextStep("") + TestName, 'E', ex);
            throw new TestCaseException("The exception: " + ex + " occured at " + maxval + " subqueries");
          }
        }
      }
    } catch (Exception e) {
      // Receives both the TestCaseExceptions thrown by the probes and connection or statement
      // failures.
      handleExceptions (e);
    } finally {
      try {
        testStatement.close();
      } catch (Exception e) {}
      try {
        UserDatabaseConnection.commit();
        UserDatabaseConnection.close();
      } catch (Exception e) {}
    }
  }

  /**
   * Drops the test user and restores kernel parameters; the restore sits in finally, so it runs
   * even when dropping the user fails, before that failure is rethrown.
   */
  public static void cleanUp() throws TestCaseException  {
    Connection   DBADatabaseConnection = null;
    TestStatement   cleanStatement     = null;

    try {
      System.out.println ("CleanUp of "+getTestClassId()+"");
          // Drop the user only while the kernel is running
      if (((TestDatabaseSap) getDatabase()).isWarm ()) {
            // Reached only when isWarm reports the kernel running; otherwise the user is left in
            // place and only the parameter restore runs.
            DBADatabaseConnection = getDatabase().connect(DBAConnectionProperties);
            cleanStatement = new TestStatement(null, DBADatabaseConnection);
            cleanStatement.executeUpdate("drop user " + testUser);
      }
    } catch (Exception e) {
      addGlobalMessage("Method cleanup", 'E', "cleanup failed");
      throw new TestCaseException ("Error during cleanup: "+e.getClass()+e.getMessage());
    } finally {
      try {
        cleanStatement.close();
      } catch (Exception e) {}
      try {
        DBADatabaseConnection.commit();
        DBADatabaseConnection.close();
      } catch (Exception e) {}
          // Restore old database parameter if necessary. This leads to a database RESTART!
      restoreOldDatabaseParameters();
    }
  }

  /**
   * Name printed in the console messages of prepare, run and cleanUp.
   */
  public static String getTestClassId() {
    return "StackOverflow";
  }

      /**
           * Set DatabaseParameter. Supply DatabaseParameter in the Format: "dbp1:value1,dbp2:value2,...,dbpn:valuen"
       */
      public static void setNewDatabaseParameter(String pParameter) {
        // Null or empty input changes nothing. Tokens are split at ',' or ';' and each must
        // contain a colon: without one, substring gets index -1 and throws
        // StringIndexOutOfBoundsException, which is not a TestDatabaseException.
        if (pParameter == null || pParameter.length() == 0) {
          return;
        }
        StringTokenizer stz = new StringTokenizer(pParameter, ",;");
        String      curVal = null;

        try {
          TestDatabaseSap thisDB = (TestDatabaseSap)getDatabase();

          while (stz.hasMoreTokens()) {
            curVal = stz.nextToken().trim();
            // Splits at the first colon, so "_PACKET_SIZE:100000" gives name "_PACKET_SIZE" and
            // value "100000", and any later colons stay in the value.
            String dbpName = curVal.substring(0, curVal.indexOf(":"));
            String dbpNewValue = curVal.substring((curVal.indexOf(":")+1), curVal.length());
            String dbpOldValue = thisDB.getParameter(dbpName);
            // Only values that differ from the current one are recorded, so an unchanged parameter
            // causes no restart now and no restore later; repeated calls append to the same list.
            if (dbpNewValue.compareTo(dbpOldValue) != 0) {
              mDatabaseParameter.add(new String (dbpName + "," + dbpNewValue + "," + dbpOldValue));
            }
          }
          if (mDatabaseParameter.size() > 0) {
            System.out.println ("Set new database parameter from parameter file...");
            // The instance is put cold before the parameter session opens; all puts are checked
            // and committed together, then the instance is taken offline and restarted so the new
            // values take effect.
            thisDB.executeDBMcmd("db_cold");
            thisDB.executeDBMcmd("param_startsession");
            for(int i=0; i<mDatabaseParameter.size(); i++) {
              curVal = (String)mDatabaseParameter.get(i);
              stz = new StringTokenizer(curVal, ",");
              // Reads the first two fields of "name,new,old", so the new value is put.
              thisDB.executeDBMcmd("param_put " +  stz.nextToken() + " " +  stz.nextToken());
            }
            thisDB.executeDBMcmd("param_checkall");
            thisDB.executeDBMcmd("param_commitsession");
            thisDB.executeDBMcmd("db_offline");
            thisDB.restart();
          }
        } catch (TestDatabaseException tbe) {
          addGlobalMessage ("setNewDatabaseParameter", 'E', "Tried to set: " + pParameter + "\nas new database parameter and got: " + tbe.getLocalizedMessage());
          // Values that were already changed are restored here and the list is cleared, so that
          // cleanUp does not try to restore them again. The caller learns that the change failed.
          restoreOldDatabaseParameters();
          mDatabaseParameter.clear();
          // IllegalStateException is unchecked, so the signature declares nothing; prepare's catch
          // turns it into a TestCaseException.
          throw new IllegalStateException("Setting database parameter " + pParameter + " failed: " + tbe.getLocalizedMessage());
        }
      }

      public static void restoreOldDatabaseParameters() {
        // An empty list means nothing was changed, so no restart is done.
        if (mDatabaseParameter.size() == 0) {
            return;
        }
        try {
          TestDatabaseSap thisDB = (TestDatabaseSap)getDatabase();
          System.out.println ("Restore old database parameter...");
          thisDB.executeDBMcmd("db_cold");
          thisDB.executeDBMcmd("param_startsession");
          for(int i=0; i<mDatabaseParameter.size(); i++) {
            String curVal = (String)mDatabaseParameter.get(i);
            StringTokenizer stz = new StringTokenizer(curVal, ",");
            String dbpName = stz.nextToken();
            // Skips the new value; the third field is the value read before the change.
            stz.nextToken();
            String dbpValue = stz.nextToken();
            thisDB.executeDBMcmd("param_put " + dbpName + " " +  dbpValue);
          }
          thisDB.executeDBMcmd("param_checkall");
          thisDB.executeDBMcmd("param_commitsession");
          thisDB.executeDBMcmd("db_offline");
          thisDB.restart();
          // Cleared only after the restart succeeds; on failure the entries stay and a later call
          // tries the restore again.
          mDatabaseParameter.clear();
        } catch (TestDatabaseException tbe) {
          addGlobalMessage ("restoreOldDatabaseParameters", 'E', "Tried to restore old database parameter and got: " + tbe.getLocalizedMessage());
        }
      }
}
