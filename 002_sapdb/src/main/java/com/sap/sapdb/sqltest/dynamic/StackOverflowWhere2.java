/*
 * Probes how many OR-linked WHERE conditions the SAP database accepts in one statement before it
 * fails, and grades that count against per-platform thresholds. The static prepare step raises the
 * _PACKET_SIZE database parameter if it differs, detects the platform into DB_OS_VERSION and
 * recreates the TESTTEAM user. The instance run method then connects as that user and grows a
 * query until it throws. The static cleanUp drops the user and writes back the recorded parameter
 * values. The static fields carry state across these calls, so prepare must run first: run looks
 * up its thresholds by the platform key that prepare sets.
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
 * The instance run method is the measured step; prepare, cleanUp and the parameter helpers are
 * static and share the class-level fields below.
 */
public class StackOverflowWhere2 extends TestCase {

    /**
     * Login and SQL mode of the user created in prepare and dropped in cleanUp; run connects with
     * the same values through UserConnectionProperties.
     */
    private final static String testUser = "TESTTEAM";
    private final static String testPassword = "TESTTEAM";
    private final static String testSqlMode = "INTERNAL";

    // connection properties shared by prepare, run and cleanup
    private static Properties UserConnectionProperties = new Properties();
    /**
     * Filled in prepare with the framework's DBA login; cleanUp reuses it, so cleanUp relies on
     * prepare having run in the same process.
     */
    private static Properties DBAConnectionProperties = new Properties();

    // Minimum stack sizes needed for run with WHERE conditions
    private static String DB_VERSION;
    /**
     * Set by prepare; DB_OS_VERSION is the platform key that run uses to read
     * MIN_STACK_SIZE_WHERE.
     */
    private static String DB_OS_VERSION;
    private static int DB_BITS;
    private static String DB_OS;
    private static String DB_SYS;
    /**
     * Maps a platform key to the expected number of conditions; the extra key "All" holds the
     * floor below which run reports an error.
     */
    private static Properties MIN_STACK_SIZE_WHERE = new Properties();

    // Store database parameters for changing and restoring later
    // Member names in loop
    // 0 the the database parameter name
    // 1 the the database parameter value
    // 2 the members original value
    private static Vector mDatabaseParameter = new Vector();

    public StackOverflowWhere2() throws SQLException,
            TestDatabaseException {
    }

    public static void prepare() throws TestCaseException {
        System.out.println(("Prepare of " + getTestClassId()));

        // Every platform key the OS detection below can choose has an entry here, so run's lookup
        // finds a value for each of them.
        MIN_STACK_SIZE_WHERE.setProperty("WinIA32", "500");
        MIN_STACK_SIZE_WHERE.setProperty("WinIA64", "500");
        MIN_STACK_SIZE_WHERE.setProperty("LinuxIA32", "500");
        MIN_STACK_SIZE_WHERE.setProperty("LinuxIA64", "500");
        MIN_STACK_SIZE_WHERE.setProperty("DEC", "500");
        MIN_STACK_SIZE_WHERE.setProperty("AIX", "500");
        MIN_STACK_SIZE_WHERE.setProperty("HP-UX", "500");
        MIN_STACK_SIZE_WHERE.setProperty("Reliant", "500");
        MIN_STACK_SIZE_WHERE.setProperty("SUN", "500");

        // Minimum value accepted for all OS
        MIN_STACK_SIZE_WHERE.setProperty("All", "250");

        // Declared outside the try so the finally block can close them; each stays null if its
        // step was not reached, and any exception raised while closing is swallowed.
        Connection UserDatabaseConnection = null; // user connection
        Connection DBADatabaseConnection = null; // DBA connection
        TestStatement initStatement = null;
        UserConnectionProperties.put("user", testUser);
        UserConnectionProperties.put("password", testPassword);
        UserConnectionProperties.put("autocommit", "on");
        UserConnectionProperties.put("sqlmode", testSqlMode);

        DBAConnectionProperties.put("user", TestCase.getUser());
        DBAConnectionProperties.put("password", TestCase.getPassword());
        DBAConnectionProperties.put("autocommit", "on");
        DBAConnectionProperties.put("sqlmode", "INTERNAL");

        try {
            // Runs before any connection is opened; if the current value differs, the helper takes
            // the database cold, writes the value and restarts it.
            StackOverflowWhere2.setNewDatabaseParameter("_PACKET_SIZE:100000");
            DB_SYS = TestCase.getDatabase().getSys();
            // A non-SAP database ends in the catch below and turns into a TestCaseException.
            if (!"SAP".equals(DB_SYS)) {
                throw new Exception(
                        (" This test does not work with " + DB_SYS));
            } else {
                TestDatabaseSap DB = (TestDatabaseSap) TestCase.getDatabase();
                DB_BITS = DB.getBitVersion();
                DB_VERSION = DB.getVersion();
                // The reply is trimmed and upper-cased so the substring checks below match
                // regardless of case; for example, a reply containing "Linux" matches "LINUX".
                DB_OS = DB.executeDBMcmdWithoutLogin(
                        "dbm_version sysname").trim().toUpperCase();
                // Windows and Linux also need the bit width, so a 64-bit Linux system yields
                // LinuxIA64; any width other than 32 or 64 fails preparation.
                if (DB_OS.startsWith("WINDOWS")) {
                    if (DB_BITS == 32) {
                        DB_OS_VERSION = "WinIA32";
                    } else if (DB_BITS == 64) {
                        DB_OS_VERSION = "WinIA64";
                    } else {
                        throw new Exception(
                                (" Unknown database version: " + DB_VERSION + " on "
                                + DB_OS));
                    }
                } else if (DB_OS.indexOf("LINUX") >= 0) {
                    if (DB_BITS == 32) {
                        DB_OS_VERSION = "LinuxIA32";
                    } else if (DB_BITS == 64) {
                        DB_OS_VERSION = "LinuxIA64";
                    } else {
                        throw new Exception(
                                (" Unknown database version: " + DB_VERSION + " on "
                                + DB_OS));
                    }
                } else if (DB_OS.indexOf("AIX") >= 0) {
                    DB_OS_VERSION = "AIX";
                } else if (DB_OS.indexOf("HP-UX") >= 0) {
                    DB_OS_VERSION = "HP-UX";
                } else if (DB_OS.indexOf("OSF1") >= 0) {
                    // An OSF1 system name maps to the key DEC.
                    DB_OS_VERSION = "DEC";
                } else if (DB_OS.indexOf("RELIANT") >= 0) {
                    DB_OS_VERSION = "Reliant";
                } else if (DB_OS.indexOf("SUNOS") >= 0) {
                    DB_OS_VERSION = "SUN";
                } else {
                    throw new Exception(
                            (" Unknown database version: " + DB_VERSION + " on "
                            + DB_OS));
                }
            }
            // connect as DBA
            DBADatabaseConnection = TestCase.getDatabase().connect(DBAConnectionProperties);
            initStatement = new TestStatement(null, DBADatabaseConnection);

            // drop test user if exists
            initStatement.executeUpdateIgnoreErrors("drop user " + testUser);
            // create test user ...
            initStatement.executeUpdate("create user " + testUser
                    + " Password " + testPassword
                    + " resource not exclusive");
            // connect as testuser
            UserDatabaseConnection = TestCase.getDatabase().connect(UserConnectionProperties);

        } catch (Exception e) {
            TestCase.addGlobalMessage("Method prepare", 'E', "preparation failed");
            throw new TestCaseException("Error during preparation: " + e.getClass() + e.getMessage());
        } finally {
            try {
                initStatement.close();
            } catch (Exception e) {
            }
            try {
                DBADatabaseConnection.commit();
                DBADatabaseConnection.close();
            } catch (Exception e) {
            }
            try {
                UserDatabaseConnection.commit();
                UserDatabaseConnection.close();
            } catch (Exception e) {
            }
        }
    }

    public void run() {
        System.out.println(("Run of " + getTestClassId()));

        Connection UserDatabaseConnection = null; // user connection
        TestStatement testStatement = null;
        try {
            UserDatabaseConnection = (TestCase.getDatabase()).connect(UserConnectionProperties);
            testStatement = new TestStatement(this, UserDatabaseConnection);
            testStatement.enableExplain(false);
            // test names used in the whole test case
            String TestName = " StackOverflow(Where2)";
            // Message types: 'E' -> Error, 'W' -> Warning, 'I' Info
            // Set minimum stack size for WHERE conditions
            int expectedValue = Integer.parseInt(MIN_STACK_SIZE_WHERE.getProperty(DB_OS_VERSION));
            int minValue = Integer.parseInt(MIN_STACK_SIZE_WHERE.getProperty("All"));

            /**************************************************
             * TEST: StackOverflow(Where)
             **************************************************/
            int startValue = 2;
            // maxValue is the number for the next appended condition and, after a failure, the
            // condition count of the failing statement.
            int maxValue = startValue;
            // select count(*) from dual where DUMMY = '1' or DUMMY = '2' ...
            String query1 = "select count(*) from dual where DUMMY = '1'";
            String query2 = " or DUMMY = '";
            String query3 = "'";

            try {
                // The loop has no exit condition; only an exception from executeQuery ends it.
                do {
                    // Trace: the first pass sends "... '1' or DUMMY = '2'" (two conditions) and on
                    // success sets maxValue to 3; if the 40-condition statement is the first to
                    // fail, maxValue stays 40 and maxValue - 1 = 39 is the largest count that ran.
                    query1 = query1 + query2 + maxValue + query3;
                    testStatement.executeQuery(query1);
                    maxValue++;
                } while (true);
            } catch (Exception e) {
                String ex = e.getMessage();
                // Error codes are matched as substrings of the message text in this order, so the
                // first code found decides the outcome.
                if (ex.indexOf("-918") >= 0) {
                    // 90% of expected value + TRUE --> OK
                    if (maxValue >= (expectedValue * 0.9)) {
                        addMessage((nextStep("") + TestName), 'I',
                                "Buffer Overflow: Result(" + (maxValue - 1) + ")"
                                + "is in range of the expected value(" + expectedValue + "}");
                    } // Check > 250, anything under is really bad
                    else if (maxValue >= minValue) {
                        addMessage((nextStep("") + TestName), 'W',
                                "Buffer Overflow: Result(" + (maxValue - 1) + ")"
                                + "is not in range of the expected value(" + expectedValue + "}");
                    } else {
                        addMessage((nextStep("") + TestName), 'E',
                                "Buffer Overflow: Result(" + (maxValue - 1) + ")"
                                + "is below minimum requiered value(" + minValue + "}");
                    }
                } else if (ex.indexOf("-1104") >= 0) {
                    addMessage((nextStep("") + TestName), 'I',
                            "-1104 Too complicated SQL statement (KB-stack overflow). No StackOverflow occured");
                } else if (ex.indexOf("-1102") >= 0) {
                    addMessage((nextStep("") + TestName), 'I',
                            "-1102 Too complicated SQL statement (too many subqueries). No StackOverflow occured with " + (maxValue - 1) + " a ");
                } else if (ex.indexOf("-1107") >= 0) {
                    addMessage((nextStep("") + TestName), 'I',
                            "-1107 Too complicated SQL statement (too many internal commands). No StackOverflow occured with " + (maxValue - 1) + "  or-linked where conditions");
                } else if ((ex.indexOf("-813") < 0) || (!(maxValue > (expectedValue * 0.3)))) { // Any other exception or a kernel crash ... too bad
                    addMessage((nextStep("") + TestName), 'E', ex);
                    throw new TestCaseException("The exception: " + ex + " occured at " + maxValue + " or-linked where conditions");
                } else { // 30% of expected value + -813 (invalid kernel reply or read, kernel trapped) it looks like the kernel crashed 
                    addMessage((nextStep("") + TestName), 'W',
                            "Kernel crashed. No StackOverflow occured after " + maxValue + " steps (1)");
                }
            }
        } catch (Exception e1) {
            // Also receives failures outside the probe loop, such as a failed connect or statement
            // setup.
            handleExceptions(e1);
        } finally {
            try {
                testStatement.close();
            } catch (Exception e3) {
            }
            try {
                UserDatabaseConnection.commit();
                UserDatabaseConnection.close();
            } catch (Exception e4) {
            }
        }
    }

    public static void cleanUp() throws TestCaseException {

        Connection DBADatabaseConnection = null; // DBA connection
        TestStatement cleanStatement = null;
        try {
            System.out.println(("CleanUp of " + getTestClassId()));
            // The user is dropped only if the database reports warm; otherwise no connection is
            // made, and only the parameter restore in finally runs.
            if (((TestDatabaseSap) TestCase.getDatabase()).isWarm()) {
                DBADatabaseConnection = TestCase.getDatabase().connect(DBAConnectionProperties);
                cleanStatement = new TestStatement(null, DBADatabaseConnection);
                cleanStatement.executeUpdate("drop user " + testUser);
            }
        } catch (Exception e) {
            TestCase.addGlobalMessage("Method cleanup", 'E', "cleanup failed");
            throw new TestCaseException("Error during cleanup: " + e.getClass() + e.getMessage());
        } finally {
            try {
                cleanStatement.close();
            } catch (Exception e3) {
            }
            try {
                DBADatabaseConnection.commit();
                DBADatabaseConnection.close();
            } catch (Exception e4) {
            }
            // Runs in finally so values changed by prepare are restored even when dropping the
            // user fails; it logs its own errors instead of throwing.
            restoreOldDatabaseParameters(); // Back to original value
        }
    }

    /**
     * Label printed in the prepare, run and cleanUp log lines.
     */
    public static String getTestClassId() {
        return "StackOverflowWhere2";
    }

    /**
     * Takes name:value pairs separated by commas or semicolons, such as "A:1;B:2", and applies
     * only the values that differ from the current setting. Each change is recorded as
     * "name,new,old", so neither the name nor the value can contain a comma. Applying changes
     * takes the database cold, writes all values in one parameter session, then takes it offline
     * and restarts it.
     */
    public static void setNewDatabaseParameter(String pParameter) {

        // No new parameter exists
        if (pParameter == null || pParameter.length() == 0) {
            return;
        }
        StringTokenizer stz = new StringTokenizer(pParameter, ",;"); // string tokenizer for getting parameter name and value
        String curVal = null; // get each pair of parameter name,parameter value
        TestDatabaseSap thisDB;
        try {
            thisDB = (TestDatabaseSap) TestCase.getDatabase();
            String dbpName;
            String dbpNewValue;
            String dbpOldValue;
            while (stz.hasMoreTokens()) {
                curVal = stz.nextToken().trim();
                // Splits at the first colon, so "_PACKET_SIZE:100000" gives the name _PACKET_SIZE
                // and the value 100000; a token without a colon makes substring throw
                // StringIndexOutOfBoundsException.
                dbpName = curVal.substring(0, curVal.indexOf(":"));
                dbpNewValue = curVal.substring(curVal.indexOf(":") + 1, curVal.length());
                dbpOldValue = thisDB.getParameter(dbpName);
                // Values are compared as strings; an unchanged value adds no record and therefore
                // causes no restart.
                if (dbpNewValue.compareTo(dbpOldValue) != 0) {
                    mDatabaseParameter.add(new String(dbpName + "," + dbpNewValue + ","
                            + dbpOldValue));
                }
            }

            // Check if new parameter must be changed
            if (mDatabaseParameter.size() > 0) {
                System.out.println("Set new database parameter from parameter file...");
                // switch to cold mode to be able to change database parameters
                thisDB.executeDBMcmd("db_cold");
                thisDB.executeDBMcmd("param_startsession");

                for (int i = 0; i < mDatabaseParameter.size(); i++) {
                    curVal = (String) mDatabaseParameter.get(i);
                    stz = new StringTokenizer(curVal, ",");
                    // Reads the first two fields of the record, the name and the new value; the
                    // old value is left for the restore step.
                    thisDB.executeDBMcmd("param_put " + stz.nextToken() + " " + stz.nextToken());
                }

                thisDB.executeDBMcmd("param_checkall");
                thisDB.executeDBMcmd("param_commitsession");
                thisDB.executeDBMcmd("db_offline");
                // The restart after going offline brings the database up with the committed
                // values.
                thisDB.restart();
            }
        } catch (TestDatabaseException tbe) {
            TestCase.addGlobalMessage("setNewDatabaseParameter", 'E',
                    "Tried to set: " + pParameter
                    + "\nas new database parameter and got: "
                    + tbe.getLocalizedMessage());
            // Keep the recorded changes so they can be restored later
            throw new RuntimeException("Error setting database parameter: "
                    + tbe.getLocalizedMessage(), tbe);
        }
    }

    /**
     * Undoes recorded changes by writing each stored old value in the same cold, session, offline
     * and restart order used when setting them. The list is cleared only after the restart
     * succeeds, so after a failure the records remain for a later call.
     */
    public static void restoreOldDatabaseParameters() {

        // Check if if changed parameter exist
        if (mDatabaseParameter.size() == 0) {
            return;
        }

        TestDatabaseSap thisDB;
        try {
            thisDB = (TestDatabaseSap) TestCase.getDatabase();
            System.out.println("Restore old database parameter...");
            thisDB.executeDBMcmd("db_cold");
            thisDB.executeDBMcmd("param_startsession");
            for (int i = 0; i < mDatabaseParameter.size(); i++) {
                String curVal = (String) mDatabaseParameter.get(i);
                StringTokenizer stz = new StringTokenizer(curVal, ",");
                String dbpName = stz.nextToken();
                // Records have three fields, "name,new,old", so the middle token must be consumed
                // to reach the old value.
                stz.nextToken(); // skip the new value
                String dbpValue = stz.nextToken();
                thisDB.executeDBMcmd("param_put " + dbpName + " " + dbpValue);
            }
            thisDB.executeDBMcmd("param_checkall");
            thisDB.executeDBMcmd("param_commitsession");
            thisDB.executeDBMcmd("db_offline");
            thisDB.restart();
            mDatabaseParameter.clear();
        } catch (TestDatabaseException tbe) {
            // The error is logged and not rethrown, so cleanUp's finally block always completes.
            TestCase.addGlobalMessage("restoreOldDatabaseParameters", 'E',
                    "Tried to restore old database parameter and got: "
                    + tbe.getLocalizedMessage());
        }
    }
}
