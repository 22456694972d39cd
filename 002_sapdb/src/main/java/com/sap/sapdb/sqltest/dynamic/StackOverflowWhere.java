/*
 * Measures how many or-linked WHERE conditions an SAP database kernel accepts on a join view
 * before it rejects the statement, and grades that count against an expected value for the
 * platform. prepare runs first. It sets a packet-size parameter, restarting the database if the
 * value changes, derives a platform key from bit width and OS name, and recreates the test user.
 * run builds two tables and a view as that user, grows one query until it fails, and turns the
 * error code into an info, warning or error message. cleanUp drops the user and restores any
 * parameters prepare changed, using the shared static list mDatabaseParameter.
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
 * prepare, run and cleanUp share static state: the connection settings, the platform key
 * DB_OS_VERSION and the recorded parameter changes.
 */
public class StackOverflowWhere
        extends TestCase {
    /**
     * Non-DBA account created in prepare, used by run and dropped in cleanUp; its name also serves
     * as its password.
     */
    private static final String  testUser             = "TESTTEAM";

    private static final String  testPassword         = "TESTTEAM";

    private static final String  testSqlMode          = "INTERNAL";

    /**
     * Filled in prepare and reused by run and cleanUp, so those two depend on prepare having been
     * called.
     */
    private static Properties    UserConnectionProperties           = new Properties();

    private static Properties    DBAConnectionProperties            = new Properties();

    private static String        DB_VERSION, DB_OS_VERSION, DB_OS, DB_SYS;

    private static int           DB_BITS;

    /**
     * Maps each platform key to the condition count the query is expected to reach; the "All"
     * entry is the floor below which run reports an error.
     */
    private static Properties    MIN_STACK_SIZE_WHERE              = new Properties();

    /**
     * Holds one "name,new,old" string per parameter that setNewDatabaseParameter changed;
     * restoreOldDatabaseParameters writes the old values back and empties it.
     */
    private static Vector mDatabaseParameter = new Vector();

    /**
     * All setup happens in the static prepare.
     */
    public StackOverflowWhere() throws SQLException, TestDatabaseException {

    }

    public static void prepare() throws TestCaseException {
        System.out.println("Prepare of " + getTestClassId());

        // Keys must match the DB_OS_VERSION strings chosen below exactly, or getProperty in run
        // returns null and parseInt throws.
        MIN_STACK_SIZE_WHERE.setProperty("WinIA32", "1019");
        MIN_STACK_SIZE_WHERE.setProperty("WinIA64", "1019");
        MIN_STACK_SIZE_WHERE.setProperty("LinuxIA32", "1019");
        MIN_STACK_SIZE_WHERE.setProperty("LinuxIA64", "1019");
        MIN_STACK_SIZE_WHERE.setProperty("DEC", "500");
        MIN_STACK_SIZE_WHERE.setProperty("AIX", "1019");
        MIN_STACK_SIZE_WHERE.setProperty("HP-UX", "1019");
        MIN_STACK_SIZE_WHERE.setProperty("Reliant", "500");
        MIN_STACK_SIZE_WHERE.setProperty("SUN", "1000");
        MIN_STACK_SIZE_WHERE.setProperty("All", "250");

        Connection UserDatabaseConnection = null, DBADatabaseConnection = null;
        TestStatement initStatement = null;
        UserConnectionProperties.put("user",
                                     testUser);
        UserConnectionProperties.put("password",
                                     testPassword);
        UserConnectionProperties.put("autocommit",
                                     "on");
        UserConnectionProperties.put("sqlmode",
                                     testSqlMode);
        DBAConnectionProperties.put("user",
                                    getUser());
        DBAConnectionProperties.put("password",
                                    getPassword());
        DBAConnectionProperties.put("autocommit",
                                    "on");
        DBAConnectionProperties.put("sqlmode",
                                    testSqlMode);

        try {
            // The parameter is changed before any connection is opened, because a change takes the
            // database offline and restarts it.
            setNewDatabaseParameter("_PACKET_SIZE:100000");
            DB_SYS = getDatabase().getSys();
            if (DB_SYS != "SAP")  throw (new Exception(" This test does not work with " + DB_SYS));
            TestDatabaseSap DB = (TestDatabaseSap) getDatabase();
            DB_BITS = DB.getBitVersion();
            DB_VERSION = DB.getVersion();
            // The OS name from the DBM server is trimmed and upper-cased so the tests below can
            // match case-insensitive substrings; Windows must appear at the start, other systems
            // anywhere in the text.
            DB_OS = DB.executeDBMcmdWithoutLogin("dbm_version sysname").trim().toUpperCase();
            // Windows and Linux are split by bit width into separate keys; a width other than 32
            // or 64 stops preparation.
            if (DB_OS.startsWith("WINDOWS")) {
                if (DB_BITS == 32) {
                    DB_OS_VERSION = "WinIA32";
                } else if (DB_BITS == 64) {
                    DB_OS_VERSION = "WinIA64";
                } else {
                    throw (
                            new Exception(" Unknown database version: " + DB_VERSION + " on "
                                          + DB_OS));
                }
            } else if (DB_OS.indexOf("LINUX") >= 0) {
                if (DB_BITS == 32) {
                    DB_OS_VERSION = "LinuxIA32";
                } else if (DB_BITS == 64) {
                    DB_OS_VERSION = "LinuxIA64";
                } else {
                    throw (
                            new Exception(" Unknown database version: " + DB_VERSION + " on "
                                          + DB_OS));
                }
            } else if (DB_OS.indexOf("AIX") >= 0) {
                DB_OS_VERSION = "AIX";
            } else if (DB_OS.indexOf("HP-UX") >= 0) {
                DB_OS_VERSION = "HP-UX";
            } else if (DB_OS.indexOf("OSF1") >= 0) {
                // OSF1 systems use the "DEC" key, whose expected count is 500.
                DB_OS_VERSION = "DEC";
            } else if (DB_OS.indexOf("RELIANT") >= 0) {
                DB_OS_VERSION = "Reliant";
            } else if (DB_OS.indexOf("SUNOS") >= 0) {
                DB_OS_VERSION = "SUN";
            } else {
                throw (
                        new Exception(" Unknown database version: " + DB_VERSION + " on " + DB_OS));
            }

            DBADatabaseConnection = getDatabase().connect(DBAConnectionProperties);

            initStatement = new TestStatement(null, DBADatabaseConnection);
            // Drop errors are ignored, so a user left over from an earlier run, or no user at all,
            // does not stop preparation.
            initStatement.executeUpdateIgnoreErrors("drop user " + testUser);

            initStatement.executeUpdate("create user " + testUser + " Password " + testPassword
                                        + " resource not exclusive");
            // Logging in as the new user checks that the account works; the connection is only
            // closed in the finally block.
            UserDatabaseConnection = getDatabase().connect(UserConnectionProperties);
        } catch (Exception e) {
            addGlobalMessage("Method prepare", 'E', "preparation failed");
            // Any failure, including the platform checks above, surfaces as one TestCaseException
            // carrying the cause's class and message.
            throw new TestCaseException("Error during preparation: " + e.getClass()
                                        + e.getMessage());
        } finally {
            // Each resource is closed in its own try, so one that was never opened (when
            // preparation stopped early) does not skip closing the others.
            try {
                initStatement.close();
            } catch (Exception ex) {
            }
            try {
                DBADatabaseConnection.commit();
                DBADatabaseConnection.close();
            } catch (Exception ex) {
            }
            try {
                UserDatabaseConnection.commit();
                UserDatabaseConnection.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Needs prepare to have filled UserConnectionProperties and DB_OS_VERSION first.
     */
    public void run() {
        System.out.println("Run of " + getTestClassId());
        Connection UserDatabaseConnection = null;
        TestStatement testStatement = null;
        String TestName;
        int expectedValue = 0, minValue = 0, maxValue, startValue = 0, i = 0;

        try {
            UserDatabaseConnection = getDatabase().connect(UserConnectionProperties);
            testStatement = new TestStatement(this, UserDatabaseConnection);
            testStatement.enableExplain(false);
            TestName = " StackOverflow(Where)";
            // expectedValue comes from the platform key set by prepare, for example 1019 for
            // WinIA32; minValue comes from "All" and is 250.
            expectedValue = Integer.parseInt(MIN_STACK_SIZE_WHERE.getProperty(DB_OS_VERSION));
            minValue = Integer.parseInt(MIN_STACK_SIZE_WHERE.getProperty("All"));
            // Starts at 2 because query1 already holds int1 = 1.
            startValue = 2;
            maxValue = startValue;

            // Both tables are keyed on (int1, char1) and view1 joins them on those columns, so
            // after the inserts below the view shows 1000 rows, each with char1 'Test'.
            testStatement.executeUpdate("Create table tab1(int1 fixed(10),int12 fixed(10),char1 char(20),char12 char(20),primary key(int1,char1))");
            testStatement.executeUpdate("Create table tab2(int1 fixed(10),int22 fixed(10),char1 char(20),char22 char(20),primary key(int1,char1))");
            testStatement.executeUpdate("Create view view1 as Select tab1.int1, tab1.char1, tab1.int12, tab2.int22, tab1.char12, tab2.char22 from tab1,tab2 where tab1.int1 = tab2.int1 and tab1.char1 = tab2.char1");

            for (i = 1; i <= 1000; i++) {
                testStatement.executeUpdate("insert into tab1 values(" + i + "," + i + ",'Test','test" + i + "')");
            }
            for (i = 1; i <= 1000; i++) {
                testStatement.executeUpdate("insert into tab2 values(" + i + "," + i + ",'Test','test" + i + "')");
            }

            // The closing parenthesis is kept separate so conditions can keep being appended to
            // query1, which is closed only for each execution.
            String query1 = "select count(*) from view1 where char1 ='Test'and (int1 = 1";
            String query2 = " or int1 = ";
            String query3 = ")";

            // keep adding or-linked conditions until the kernel rejects the statement
            try {
                // The loop ends only through an exception. The first query run is "(int1 = 1 or
                // int1 = 2)". When the query ending in int1 = n fails, maxValue equals n, so
                // maxValue - 1 is the largest condition count that succeeded.
                while (true) {
                    query1 = query1 + query2 + maxValue;
                    testStatement.executeQuery(query1 + query3);
                    maxValue++;
                }
            } catch (Exception e) {
                // The error code is found by searching the exception message text for its number.
                String ex = e.getMessage();

                if ((ex.indexOf("-1104") >= 0) || (ex.indexOf("-918") >= 0)) {
                    // maxValue is compared with 90% of the expected count. With 1019 the bound is
                    // 917.1, so 918 or more is info, 250 to 917 is a warning and below 250 is an
                    // error.
                    if (maxValue >= (expectedValue * 0.9)) {
                        addMessage(nextStep("") + TestName, 'I', "Result(" + (maxValue - 1) + ")is in range of the expected value(" + expectedValue + "}");
                    } else if (maxValue >= minValue) {
                        addMessage(nextStep("") + TestName, 'W', "Result(" + (maxValue - 1) + ")is not in range of the expected value(" + expectedValue + "}");
                    } else {
                        addMessage(nextStep("") + TestName, 'E', "Result(" + (maxValue - 1) + ")is below minimum requiered value(" + minValue + "}");
                    }
                } else if (ex.indexOf("-915") >= 0) {
                    addMessage(nextStep("") + TestName, 'I', "-915 No more memory. No StackOverflow occured");
                } else if (ex.indexOf("-1102") >= 0) {
                    addMessage(nextStep("") + TestName, 'I', "-1102 Too complicated SQL statement (too many subqueries). No StackOverflow occured with " + (maxValue - 1) + " a ");
                } else if (ex.indexOf("-1107") >= 0) {
                    addMessage(nextStep("") + TestName, 'I', "-1107 Too complicated SQL statement (too many internal commands). No StackOverflow occured with " + (maxValue - 1) + "  or-linked where conditions");
                } else if ((ex.indexOf("-813") >= 0) && (maxValue > (expectedValue * 0.3))) {
                    addMessage(nextStep("") + TestName, 'W', "Kernel crashed. No StackOverflow occured after " + maxValue + " steps (1)");
                } else {
                    addMessage(nextStep("") + TestName, 'E', ex);
                    // This throw leaves the inner catch and is caught by the outer one, which
                    // passes it to handleExceptions.
                    throw (new TestCaseException("The exception: " + ex + " occured at " + maxValue + " or-linked where conditions"));
                }
            }

        } catch (Exception e) {
            // Failures in table setup, the inserts or the rethrow above all end up here.
            handleExceptions(e);
        } finally {

            try {
                // Cleanup mirrors prepare: each close swallows its own exception, so one failure
                // does not leave the connection open.
                testStatement.close();
            } catch (Exception e) {
            }

            try {
                UserDatabaseConnection.commit();
                UserDatabaseConnection.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Any failure is logged and rethrown as a TestCaseException after the finally block has
     * restored the parameters.
     */
    public static void cleanUp() throws TestCaseException {
        Connection DBADatabaseConnection = null;
        TestStatement cleanStatement = null;

        try {
            System.out.println("CleanUp of " + getTestClassId());
            // The user is dropped only while the database is warm; otherwise the drop is skipped
            // without an error.
            if ( ((TestDatabaseSap) getDatabase()).isWarm()) {
                DBADatabaseConnection = getDatabase().connect(DBAConnectionProperties);
                cleanStatement = new TestStatement(null, DBADatabaseConnection);
                cleanStatement.executeUpdate("drop user " + testUser);
            }
        } catch (Exception e) {
            addGlobalMessage("Method cleanup", 'E', "cleanup failed");
            throw new TestCaseException("Error during cleanup: " + e.getClass() + e.getMessage());
        } finally {

            try {
                cleanStatement.close();
            } catch (Exception e) {
            }
            try {
                DBADatabaseConnection.commit();
                DBADatabaseConnection.close();
            } catch (Exception ex) {
            }
            // Placed in finally so changed parameters are restored even when dropping the user
            // fails.
            restoreOldDatabaseParameters();
        }
    }

    /**
     * Name printed in the prepare, run and cleanUp console lines.
     */
    public static String getTestClassId() {
        return "StackOverflowWhere";
    }

    /**
     * Parses "name:value" pairs separated by commas or semicolons and records each one whose value
     * differs from the current one. If anything was recorded, it applies the values in one DBM
     * parameter session followed by a restart. For "_PACKET_SIZE:100000" with a current value X,
     * it stores "_PACKET_SIZE,100000,X". Null or empty input does nothing.
     */
    public static void setNewDatabaseParameter(String pParameter) {
        if (pParameter == null || pParameter.length() == 0) return;
        StringTokenizer stz = new StringTokenizer(pParameter, ",;");
        String curVal = null, dbpName, dbpNewValue, dbpOldValue;
        try {
            TestDatabaseSap thisDB = (TestDatabaseSap) getDatabase();
            while (stz.hasMoreTokens()) {
                curVal = stz.nextToken().trim();
                // Each token needs a colon; the name is the text before the first colon and the
                // value is everything after it.
                dbpName = curVal.substring(0, curVal.indexOf(":"));
                dbpNewValue = curVal.substring(curVal.indexOf(":") + 1, curVal.length());
                dbpOldValue = thisDB.getParameter(dbpName);
                // Unchanged values are skipped, so a parameter already at the wanted value causes
                // no restart.
                if (dbpNewValue.compareTo(dbpOldValue) != 0) {
                          mDatabaseParameter.add(new String(dbpName + "," + dbpNewValue + "," + dbpOldValue));
                      }
                      }
                      if (mDatabaseParameter.size() > 0) {
                          System.out.println("Set new database parameter from parameter file...");
                          // The database is put in cold mode before the session. Every recorded
                          // entry, including ones from earlier calls, is put again before
                          // checkall, commit, offline and restart.
                          thisDB.executeDBMcmd("db_cold");
                          thisDB.executeDBMcmd("param_startsession");
                          for (int i = 0; i < mDatabaseParameter.size(); i++) {
                            curVal = (String) mDatabaseParameter.get(i);
                            stz = new StringTokenizer(curVal, ",");
                            // The first two fields are the name and the new value.
                            thisDB.executeDBMcmd("param_put "+stz.nextToken()+" "+stz.nextToken());
                          }
                          thisDB.executeDBMcmd("param_checkall");
                          thisDB.executeDBMcmd("param_commitsession");
                          thisDB.executeDBMcmd("db_offline");
                          thisDB.restart();
                      }
                  } catch (TestDatabaseException tbe) {
                      addGlobalMessage("setNewDatabaseParameter",
                                       'E',
                                       "Tried to set: "+pParameter+"\nas new database parameter and got: "+tbe.getLocalizedMessage());
                      // The recorded changes are kept, so cleanUp restores them.
                      throw new RuntimeException("Error setting database parameter: "+tbe.getLocalizedMessage(), tbe);
                  }

    }

    /**
     * Writes the third field of each recorded entry, the old value, back in one parameter session,
     * restarts the database, then clears the list so a second call does nothing. On a DBM error
     * the list is kept and only a global message is logged.
     */
    public static void restoreOldDatabaseParameters() {
        if (mDatabaseParameter.size() == 0) return;
        try {
            TestDatabaseSap thisDB = (TestDatabaseSap) getDatabase();
            String curVal, dbpName, dbpValue;
            System.out.println("Restore old database parameter...");
            thisDB.executeDBMcmd("db_cold");
            thisDB.executeDBMcmd("param_startsession");
            for (int i = 0; i < mDatabaseParameter.size(); i++) {
              curVal = (String) mDatabaseParameter.get(i);
              StringTokenizer stz = new StringTokenizer(curVal, ",");
              dbpName = stz.nextToken();
              // Skips the new value.
              stz.nextToken();
              dbpValue = stz.nextToken();
              thisDB.executeDBMcmd("param_put "+dbpName+" "+dbpValue);
            }
            thisDB.executeDBMcmd("param_checkall");
            thisDB.executeDBMcmd("param_commitsession");
            thisDB.executeDBMcmd("db_offline");
            thisDB.restart();
            mDatabaseParameter.clear();
        } catch (TestDatabaseException tbe) {
            addGlobalMessage("restoreOldDatabaseParameters",
                             'E',
                             "Tried to restore old database parameter and got: "+tbe.getLocalizedMessage());
        }
    }


}
