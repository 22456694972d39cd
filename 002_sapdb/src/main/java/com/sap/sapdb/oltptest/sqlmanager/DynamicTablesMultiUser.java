/*
 * Builds a multi-user database load test. run() reads the test parameters and connects with the
 * administrator properties that prepare() fills. It then calls createTables to build a set of
 * random tables with random data, refreshes statistics, and recreates the numbered test users.
 * Next it hands the table list to one shared QueryTests object, creates views through it, and
 * starts one inner thread per user; each thread runs the same fixed sequence of query tests with
 * its own credentials. The main thread polls the thread group until every thread has ended, and
 * the finally block reconnects and drops the test users.
 */
package com.sap.sapdb.oltptest.sqlmanager;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class DynamicTablesMultiUser extends TestCase {

    /**
     * Each instance acts as one test user, and the thread is named after that user.
     */
    public class DynamicTablesMultiUSerThread extends java.lang.Thread {

        /**
         * Holds this user's login with autocommit on and internal SQL mode; it is passed to every
         * query test the thread runs.
         */
        private Properties ConnectionProperties = new Properties();
        private DynamicTablesMultiUser main = null;
        /**
         * Zero-based position of this user in the list built by run(); passed as the first
         * argument of each query test.
         */
        private int usernumber;

        public DynamicTablesMultiUSerThread(ThreadGroup group, int usernumber, String username, String password, DynamicTablesMultiUser main) {
            super(group, new String(username));
            this.main = main;
            ConnectionProperties.put("user", new String(username));
            ConnectionProperties.put("password", new String(password));
            ConnectionProperties.put("autocommit", "on");
            ConnectionProperties.put("sqlmode", "internal");
            this.usernumber = usernumber;

        }

        /**
         * Runs nine query tests in a fixed order. The first exception skips the rest for this user
         * only and is reported through the outer test's handleExceptions, while the other user
         * threads keep running.
         */
        public void run() {
            try {
                // The outer tests field is assigned in run() before any thread is started, so it
                // is set by the time this line executes.
                main.tests.verifyMetaDataTest(usernumber, ConnectionProperties);
                main.tests.countResultsetsTest(usernumber, ConnectionProperties);
                main.tests.orderByTest(usernumber, ConnectionProperties);
                main.tests.functionQueryTest(usernumber, ConnectionProperties);
                main.tests.groupByQueryTest(usernumber, ConnectionProperties);
                main.tests.unionQueryTest(usernumber, ConnectionProperties);
                main.tests.subselectViewQueryTest(usernumber, ConnectionProperties);
                main.tests.subselectQueryTest(usernumber, ConnectionProperties);
                main.tests.joinQueryTest(usernumber, ConnectionProperties);

            } catch (Exception e) {
                main.handleExceptions(e);
            }
        }
    }

    //Testparameter
    private static int USERCOUNT = 3;
    /**
     * User names are built by appending 1 to USERCOUNT, so the default count of 3 gives TESTUSER1,
     * TESTUSER2 and TESTUSER3; each password equals its user name.
     */
    private final static String TESTUSERNAME = "TESTUSER";
    /**
     * Used as the table schema only from release 7.6 on; older releases put the tables under DBA
     * instead.
     */
    private static String SCHEMANAME = "TESTSCHEMA";

    private String testrunname;

    /**
     * The default of 100 is replaced by the TABLECOUNT parameter in run(); being static, the
     * parsed value stays for later instances.
     */
    private static int TABLECOUNT = 100; // Anzahl der zu erzeugenden Tabellen

    /**
     * Upper bound on columns per generated table, passed to getRandomTable.
     */
    private static int MAXCOLUMNCOUNT = 15;
    /**
     * Row count handed to the data generators for each table.
     */
    private static int MAXDATACOUNT = 500;
    /**
     * Read from the USEPREPAREDSTATEMENTS parameter, falling back to USEPREPARESTATEMENTS and then
     * to true. Otherwise, generated INSERT strings are executed one at a time.
     */
    private boolean USEPREPAREDSTATEMENTS; // if true insert data with prepared statements

    //Connectionproperties
    private static Properties DBAConnectionInternalProperties = new Properties();

    private static Properties DBAConnectionOracleProperties = new Properties();

    //DB Parameter
    private static boolean UNICODE;
    /**
     * Kernel version joined by a dot to the first three characters of the kernel build; compared
     * against 7.6 to choose the schema handling.
     */
    private static String DATABASEVERSION = null;

    //Hilfsvariablen
    private static Vector TestUserList = new Vector();

    /**
     * Filled by createTables and shared with QueryTests and, through it, with all user threads.
     */
    private Vector tableList = new Vector(); // Verzeichnis mit allen erzeugten Tabellen-Objekten

    private QueryTests tests;

    /**
     * The string "0" means no vtrace stop is armed; any other value is passed as the error code.
     */
    private String stopOnError = "0";

    public DynamicTablesMultiUser() throws SQLException, TestDatabaseException {
    }

    /**
     * Fills both static administrator property sets from the framework's login, differing only in
     * SQL mode.
     */
    public static void prepare() throws TestCaseException {
        System.out.println("Prepare of " + getTestClassId());
        DBAConnectionInternalProperties.put("user", getUser());
        DBAConnectionInternalProperties.put("password", getPassword());
        DBAConnectionInternalProperties.put("autocommit", "on");
        DBAConnectionInternalProperties.put("sqlmode", "internal");

        DBAConnectionOracleProperties.put("user", getUser());
        DBAConnectionOracleProperties.put("password", getPassword());
        DBAConnectionOracleProperties.put("autocommit", "on");
        DBAConnectionOracleProperties.put("sqlmode", "Oracle");

    }
    //end prepare         

    public void run() {
        Connection DatabaseConnection = null;
        TestStatement runStatement = null;
        ThreadGroup testThreadGroup = null;


        SimpleDateFormat fmt = new SimpleDateFormat();
        fmt.applyPattern("yyyy-MM-dd_HH-mm-ss");
        // Run name is the test id, then _Log_, then the local start time in yyyy-MM-dd_HH-mm-ss
        // form.
        testrunname = getTestId() + "_Log_" + fmt.format(new Date());

        // Any exception from here on goes to the catch block, and the finally block still tries to
        // drop the test users.
        try {
            System.out.println("Run of " + getTestClassId());
            //Datenbankversion aus Database Objekt speichern
            DATABASEVERSION = ((TestDatabaseSap)getDatabase()).getKernelVersion() + "." + ((TestDatabaseSap)getDatabase()).getKernelBuild().substring(0, 3);
            //UNICODE is taken from the database parameter _UNICODE
            if (getDatabase().executeDBMcmd("param_getvalue _UNICODE").trim().equalsIgnoreCase("yes")) {
                UNICODE = true;
            } else {
                UNICODE = false;
            }

            // Known error codes come as one string split on semicolons or commas, so "A;B,C" gives
            // three keys, each with an empty value; the set is passed to QueryTests.
            String WARNINGONLY = getParameterString("WARNINGONLY", "");
            StringTokenizer st = new StringTokenizer(WARNINGONLY, ";,");
            Properties WARNINGONLYLIST = new Properties();

            while (st.hasMoreTokens())
                WARNINGONLYLIST.setProperty(st.nextToken(), "");

            // A non-numeric TABLECOUNT or UserCount parameter makes parseInt throw, which aborts
            // the run through the catch block.
            TABLECOUNT = Integer.parseInt(getParameterString("TABLECOUNT", Integer.toString(TABLECOUNT)));
            USERCOUNT = Integer.parseInt(getParameterString("UserCount", Integer.toString(USERCOUNT)));

            USEPREPAREDSTATEMENTS = (Boolean.valueOf(getParameterString("USEPREPAREDSTATEMENTS", getParameterString("USEPREPARESTATEMENTS", "true")))).booleanValue();

            stopOnError = getParameterString("StopOnError", "0");

            // A nonzero StopOnError value arms a vtrace stop on that error through a utility
            // session opened and released around the command.
            if (!stopOnError.equals("0")) {
                getDatabase().executeDBMcmd("util_connect");
                getDatabase().executeDBMcmd("util_execute DIAGNOSE VTRACE STOP ON ERROR " + stopOnError);
                getDatabase().executeDBMcmd("util_release");
            }

            System.out.println("Testrun: \t" + testrunname);
            System.out.println("Usercount: \t" + USERCOUNT + "(Parameter: USERCOUNT)");
            System.out.println("Unicode: \t" + UNICODE);
            System.out.println("Tablecount: \t" + TABLECOUNT + "(Parameter: TABLECOUNT)");
            System.out.println("MaxColumns: \t" + MAXCOLUMNCOUNT);
            System.out.println("MaxDatasets: \t" + MAXDATACOUNT);
            System.out.println("Stop on Error: \t" + getParameterString("StopOnError", "0") + "  (Parameter: StopOnError)");
            System.out.println("Known Errors: \t" + WARNINGONLY + "  (Parameter: WARNINGONLY)");
            System.out.println("Use Prepared Statements: \t" + USEPREPAREDSTATEMENTS + "  (Parameter: USEPREPAREDSTATEMENTS)");
            addMessage("", 'I', "Testrun: \t" + testrunname + "\nUsercount: \t" + USERCOUNT + "(Parameter: USERCOUNT)" + "\nUnicode: \t" + UNICODE + "\nTablecount: \t" + TABLECOUNT + "(Parameter: TABLECOUNT)" + "\nMaxColumns: \t" + MAXCOLUMNCOUNT + "\nMaxDatasets: \t" + MAXDATACOUNT + "\nStop on Error: \t" + getParameterString("StopOnError", "0") + "  (Parameter: StopOnError)" + "\nKnown Errors: \t" + WARNINGONLY + " (Parameter: WARNINGONLY)" + "\nUse Prepared Statements: \t" + USEPREPAREDSTATEMENTS + "  (Parameter: USEPREPAREDSTATEMENTS)");
            // Administrator connection used only for statistics and user setup; it is closed
            // before the threads start.
            DatabaseConnection = getDatabase().connect(DBAConnectionInternalProperties);
            runStatement = new TestStatement(null, DatabaseConnection);

            System.out.println("Data generation started");

            //create the tables
            if (TestDriver.compareRelease(DATABASEVERSION, "<", "7.6")) {
                // Releases below 7.6 create the tables under the DBA name without creating a
                // schema.
                tableList = createTables("DBA", "TAB", "COL", TABLECOUNT, MAXCOLUMNCOUNT, MAXDATACOUNT, UNICODE);
            } else {
                tableList = createTables(SCHEMANAME, "TAB", "COL", TABLECOUNT, MAXCOLUMNCOUNT, MAXDATACOUNT, UNICODE);
            }
            System.out.println("Data generation completed");
            // after inserting the data update the statistics
            runStatement.execute("update stat *");

            // TestUserList is static and only appended to here.
            for (int i = 1; i <= USERCOUNT; i++)
                TestUserList.add(TESTUSERNAME + i);

            //drop all Users if exists
            String dropUserPrefix = "Drop user ";
            // Drops run first, with errors ignored, so a user left from an earlier run does not
            // make the create statement fail.
            Iterator dropIterator = TestUserList.iterator();
            while (dropIterator.hasNext()) {
                runStatement.executeUpdateIgnoreErrors(dropUserPrefix + dropIterator.next());
            }

            //create Users
            Iterator createUserIterator = TestUserList.iterator();
            while (createUserIterator.hasNext()) {

                String username = (String) createUserIterator.next();
                runStatement.execute("create user " + username + " Password " + username + " DBA not exclusive");
            }

            // Both are closed before QueryTests is built; from here on, work uses new connections
            // made from property sets.
            runStatement.close();
            DatabaseConnection.close();

            tests = new QueryTests(this, testrunname, (TestDatabaseSap)getDatabase(), tableList, DBAConnectionInternalProperties, USERCOUNT, true, WARNINGONLYLIST);
            //Create the views
            tests.createViews(0, null);
            testThreadGroup = new ThreadGroup("testThreadGroup");

            Iterator threadUserIterator = TestUserList.iterator();
            Thread[] testThreadArray = new Thread[USERCOUNT];
            int i = 0;
            while (threadUserIterator.hasNext()) {
                String testuser = (String) threadUserIterator.next();
                // The user name serves as both login and password, matching the create user
                // statement above.
                testThreadArray[i] = new DynamicTablesMultiUSerThread(testThreadGroup, i, testuser, testuser, this);
                i++;
            }

            for (int j = 0; j < testThreadArray.length; j++)
                testThreadArray[j].start();

            // The monitor of the group must be held for wait(); the loop re-checks the active
            // count every 10 ms until no thread in the group is alive.
            synchronized (testThreadGroup) {
                while (testThreadGroup.activeCount() > 0)
                    testThreadGroup.wait(10);
            }

        } catch (Exception e) {
            // On failure, any user threads still running are stopped and the setup connection is
            // closed quietly before the error is reported.
            if (testThreadGroup != null)
                testThreadGroup.stop();
            try {
                if (DatabaseConnection != null)
                    DatabaseConnection.close();
            } catch (Exception ce) {
            }
            handleExceptions(e);

        } finally { //drop testuser

            try {
                // A fresh administrator connection is needed because the setup one was already
                // closed. A failed drop is logged as a warning and the loop moves on, while errors
                // in connecting or closing are swallowed.
                DatabaseConnection = getDatabase().connect(DBAConnectionInternalProperties);
                runStatement = new TestStatement(null, DatabaseConnection);
                String dropUser = "Drop user ";

                Iterator userIterator = TestUserList.iterator();
                while (userIterator.hasNext()) {
                    try {
                        runStatement.executeUpdate(dropUser + userIterator.next());
                    } catch (Exception e) {
                        addMessage(nextStep("") + "The SQL-statement " + runStatement.getSqlString() + " failed", 'W', e.toString());
                    }
                }

                DatabaseConnection.commit();
                DatabaseConnection.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Generates tablecount random table definitions named tablePrefix plus a zero-based index, so
     * 3 tables give TAB0, TAB1 and TAB2. It then creates each table, grants it to public, fills it
     * with maxDataCount rows, and returns the definitions in creation order.
     */
    private Vector createTables(String schemaName, String tablePrefix, String columnPrefix, int tablecount, int maxColumnCount, int maxDataCount, boolean unicode) throws Exception {
        Vector tableListIntern = new Vector();
        Connection DBConnection = getDatabase().connect(DBAConnectionInternalProperties);
        TestStatement statement = new TestStatement(null, DBConnection);
        try {

        // From 7.6 on, the schema is dropped, ignoring errors, and then created fresh, so tables
        // from an earlier run are removed with it.
        if (TestDriver.compareRelease(DATABASEVERSION, ">=", "7.6")) {
            statement.executeUpdateIgnoreErrors("drop schema " + schemaName);
            statement.executeUpdate("create schema " + schemaName);
        }

        //generate the random table definitions
        for (int i = 0; i < tablecount; i++) {
            tableListIntern.add(DatabaseObject.getRandomTable(schemaName, tablePrefix + i, columnPrefix, maxColumnCount, unicode));
        }
        //create the generated tables

        Iterator dropCreateIterator = tableListIntern.iterator();
        while (dropCreateIterator.hasNext()) {
            // A failure on one table is printed and the loop continues with the next, so the
            // returned list can name tables that were not created.
            try {
                DatabaseObject dbo = (DatabaseObject) dropCreateIterator.next();
                //Drop and recreate each table
                statement.executeUpdateIgnoreErrors(dbo.getSqlDropString());
                statement.execute(dbo.getSqlCreateString());
                //grant all privileges 
                statement.execute("grant all on " + dbo.getObjectIdentifier() + " to public");
            } catch (SQLException e) {
                System.out.println(statement.getSqlString());
                e.printStackTrace();
            }
        }
        //insert datarows according to the maxdatacount 
        Iterator dataIterator = tableListIntern.iterator();
        long time;
        SimpleDateFormat TEST_TIME_FORMAT = new SimpleDateFormat("mm:ss.SSS");
        // Elapsed milliseconds are shown as a Date in UTC, so 83,250 ms prints as 01:23.250
        // whatever the local zone.
        TEST_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        while (dataIterator.hasNext()) {

            DatabaseObject dbo = (DatabaseObject) dataIterator.next();
            time = System.currentTimeMillis();
            // On the prepared-statement path the printed time covers generation and insertion
            // together; the other path times them separately.
            if (USEPREPAREDSTATEMENTS) {
                try {
                    dbo.insertRandomData(DBConnection, maxDataCount);
                    System.out.println("Table Creation " + dbo.getObjectIdentifier() + " Data Creation/Insertion: " + TEST_TIME_FORMAT.format(new Date(System.currentTimeMillis() - time)));
                } catch (Exception e) {
                    System.out.println(statement.getSqlString());
                    e.printStackTrace();
                }
            } else {

                Vector insertSqlStringList = dbo.getSqlInsertRandomDataString(maxDataCount);
                // Generation time is fixed before the clock is reset, so the later difference
                // measures insertion alone; each failing insert is printed and skipped.
                String generationTime = TEST_TIME_FORMAT.format(new Date(System.currentTimeMillis() - time));
                Iterator itInsertSqlStringList = insertSqlStringList.iterator();
                time = System.currentTimeMillis();
                while (itInsertSqlStringList.hasNext()) {
                    String insertSqlString = (String) itInsertSqlStringList.next();

                    try {
                        statement.execute(insertSqlString);
                    } catch (SQLException e) {
                        System.out.println(statement.getSqlString());
                        e.printStackTrace();
                    }
                }
                String insertionTime = TEST_TIME_FORMAT.format(new Date(System.currentTimeMillis() - time));

                System.out.println("Table Creation " + dbo.getObjectIdentifier() + " Data Creation: " + generationTime + " Data Insertion: " + insertionTime);

            }
        }
        return tableListIntern;
        } finally {
            statement.close();
            DBConnection.close();
        }
    }

    /**
     * Valid only after run() has built the QueryTests object; before that, tests is null.
     */
    public String getLogFile() {
        return tests.getLogFile();
    }

    /**
     * Static identifier printed in the prepare and run messages.
     */
    public static String getTestClassId() {
        return "DynamicTablesMultiUser";
    }

}
