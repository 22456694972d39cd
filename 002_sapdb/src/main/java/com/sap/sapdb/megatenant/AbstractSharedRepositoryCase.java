package com.sap.sapdb.megatenant;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriverConfiguration;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * This is the base class for Shared Repository run time tests.
 *
 * This class provides a connection to the reader database and the associated name of the provider
 * and the shared name of the repository import - to be used to generate a SQL
 * IMPORT command, or to find out a name for an Ok/error report, or for
 * a DROP operation.
 */
public abstract class AbstractSharedRepositoryCase extends TestCase {
    /**
     * Static, so the provider database is created at most once per JVM and shared by every test
     * case that runs in it.
     */
    protected static TestDatabaseSap providerDB = null;

    /**
     * The share name as used in the import statement of the tests in this module.
     * The name is set when the import is generated.
     */
    protected String shareName;

    /**
     * The name of the provider schema (in "shared" mode).
     */
    public static final String providerSchema_C = "SHARABLE";

    /**
     * The main set of tables and view. Tests may work with a sub-set.
     */
    protected static TableGroup tables = new TableGroup (new Relation [] {
            new Table ("COLORS", "COLORID,COLORNAME",
                       new String [] {"00,black", "01,blue", "02,green", "03,yellow",
                                      "04,orange", "05,red", "06,violet", "10,white"}),
            new Table ("PRODUCTS", "PRODUCTID,COLORID",
                       new String [] {"01,03", "02,10", "03,05", "04,03",
                                      "05,06", "06,02", "07,05", "08,05", "09,00"}),
            new View ("PRODUCTSX", "SELECT PRODUCTID, COLORNAME from COLORS, PRODUCTS where PRODUCTS.COLORID = COLORS.COLORID")
    });

    /**
     * A group of tables that is created outside of the provider schema.
     */
    protected static TableGroup tables2 = new TableGroup(new Relation [] {
            new Table("NAMECOLLISION", "A", new String[] {"1"})
    });

    /**
     * The LOBs table.
     */
    protected LobTable lobTable = new LobTable("LOBS");

    /**
     * The constructor creates no connection to the database -
     * subclasses have to do that or not (depending on the specific test).
     */
    public AbstractSharedRepositoryCase() throws SQLException, TestDatabaseException {
        Util.setLogger(this);
    }

    // ==========================================================================
    // Test execution.
    // ==========================================================================
    /**
     * User code for tests. To be implemented in the specific tests.
     */
    protected abstract void runX(Connection session) throws SQLException, TestDatabaseException;

    /**
     * Run!
     */
    public void run() {
        // Failures are logged, not rethrown, so run() always returns normally; errors show up only
        // as 'E' messages and the printed backtrace.
        try {
            Connection session = getReaderConnection();
            try {
                runX(session);
            } finally {
                session.close();
            }
        } catch (TestDatabaseException tdbExc) {
            logException(tdbExc);
        } catch (SQLException sqlExc) {
            logException(sqlExc);
        }
    }

    /**
     * Gets a reader connection.
     */
    Connection getReaderConnection() throws SQLException, TestDatabaseException {
        TestDatabase reader = getDatabase();
        Connection session = reader.connect();
        // With auto-commit off, every change made through this session needs an explicit commit,
        // as importShare and dropShare do.
        session.setAutoCommit(false);
        return session;
    }

    // ==========================================================================
    // Prepare the environment for callers.
    // ==========================================================================
    /**
     * Creates the provider database and do the db_admin.
     * If providerDBName is null, then the DB name is taken from the parameters
     * (ProviderDB), or if missing, from a hard-coded default.
     *
     * If the provider has been created before, then the old provider is kept.
     */
    protected String createProvider(String providerDBName) throws TestDatabaseException, SQLException {
        // A later call with a different providerDBName still returns the first provider's name.
        if (providerDB != null) return providerDB.getName();

        // create database and, if it is new, then add objects to it as a provider.
        // Setting providerDBName allows the provider to be created under a different
        // name, so that we can run repeated tests in the same environment.
        if (providerDBName == null) {
            providerDBName = getParameterString("ProviderDB", "PROVIDER");
        }
        TestDriverConfiguration providerConfig = new TestDriverConfiguration();
        providerConfig.setConfiguration(this.mTestDriverOptions);
        providerConfig.setConfigValue ("DBName", providerDBName);
        // When createProvider is false, DBForce is false, the existing database is reused as it
        // is, and no objects or snapshot are created below.
        boolean createNewProviderDB = getParameterBoolean ("createProvider", true);
        providerConfig.setConfigValue ("DBForce", new Boolean(createNewProviderDB));

        // Create the provider database as an additional database,
        // because we may want to use it for several test cases,
        // but shut it down again in order to create SQL-based shares from it.
        providerDB = additionalDatabase (providerConfig, 1);

        if (createNewProviderDB) {
            Connection session = providerDB.connect();
            try {
            if (providerSchema_C != null) Util.sql(session, "CREATE SCHEMA " + providerSchema_C);
                        
            // create provider side objects.
            tables2.initForExport(session, null);
            // tables2 is created with a null schema, outside SHARABLE; tables and the LOB table go
            // into the provider schema.
            tables.initForExport(session, AbstractSharedRepositoryCase.providerSchema_C);
            TableGroup lobTables = new TableGroup(new Relation[] {lobTable});
            lobTables.initForExport(session, AbstractSharedRepositoryCase.providerSchema_C);
            // Commit and close before switching to admin mode, so the snapshot holds the finished
            // objects.
            session.commit();
            } finally {

            // After creating the objects, we now create the snapshot for further use.
            session.close();
            }

            // Order matters: admin mode first, then the snapshot, then offline; importShare names
            // SNAPSHOT 1 in its IMPORT statement.
            providerDB.executeDBMcmd ("db_admin");
            providerDB.executeDBMcmd ("db_execute create snapshot");
            providerDB.executeDBMcmd ("db_offline");
        }

        return providerDBName;
    }

    /**
     * Imports a repository into the given session (i.e. into the current database
     * and user).
     * Creates the provider database as additional database if it does not exist yet.
     *
     * @return the name with which the share was imported
     */
    protected String importShare(Connection session,
                                String shareName)
            throws SQLException, TestDatabaseException {
        // The provider is created on the first import, named by the ProviderDB parameter or
        // PROVIDER.
        String providerName = createProvider(null);

        // Each pair gives a placeholder in the template and its value, here the provider name and
        // the share name.
        Util.sql (session, Util.fillIn ("IMPORT SHARED REPOSITORY '<providerName>' AS <shareName> SNAPSHOT 1",
            new String [] [] {{"providerName", providerName}, {"shareName", shareName}}));
        session.commit();
        return shareName;
    }

    /**
     * Imports with an automatic share name.
     *
     * @return the name with which the share was imported
     */
    protected String importShare(Connection session) throws SQLException, TestDatabaseException {
        // Only this overload sets the shareName field, and dropShare drops whatever the field
        // holds; the two-argument importShare leaves the field unchanged.
        shareName = "SHARE1";
        return importShare (session, shareName);
    }

    /**
     * Drops a Share.
     */
    protected void dropShare(Connection session) throws SQLException {
        Util.sql(session, Util.fillIn("DROP SHARED REPOSITORY <shareName>",
                                      new String[] [] {{"shareName", shareName}}));
        session.commit();
    }

    //==========================================================================
    // Generic Logging interface for manual test cases.
    //==========================================================================
    void log (String message) {
        // print the message directly so that it is visible in the snapshot of the test
        System.out.println ("INF:" + message);

        // Add the message to the framework message container - for analysis in the lnst
        // log summary.
        addMessage (this.getClass().getName(), 'I', message);
    }

    /**
     * Unlike the other variants, the id goes only to addMessage and is not printed.
     */
    void log (String id, String message) {
        // print the message directly so that it is visible in the snapshot of the test
        System.out.println ("INF:" + message);

        // Add the message to the framework message container - for analysis in the lnst
        // log summary.
        addMessage (id, 'I', message);
    }

    void logWarning (String id, String message) {
        // print the message directly so that it is visible in the snapshot of the test
        System.out.println ("WNG:" + id + ":" + message);

        // Add the message to the framework message container - for analysis in the lnst
        // log summary.
        addMessage (id, 'W', message);
    }

    void logError (String id, String message) {
        // print the message directly so that it is visible in the snapshot of the test
        System.out.println ("ERR:" + id + ":" + message);

        // Add the message to the framework message container - for analysis in the lnst
        // log summary.
        addMessage (id, 'E', message);
    }

    /**
     * Uses the concrete test class name as the message id.
     */
    void logError (String message) {
        logError (this.getClass().getName(), message);
    }

    /**
     * Logs an exception and reports a filtered backtrace.
     * The filter cuts off all lines up to entry of the megatenant test.
     */
    void logException (Throwable exc) {
        logError (exc.toString());

        // Work out a filtered back-trace.
        String backtrace [] = filterBackTrace(exc);
        // Index 0 is the first frame in the megatenant package outside Util; the frames above it
        // are not printed.
        for (int i = 0; i < backtrace.length; i++) {
            System.out.println ("" + i + ": " + backtrace [i]);
        }
    }

    /**
     * Get the backtrace within the megatenant package.
     */
    private static String [] filterBackTrace (Throwable exc) {
        // Frames before the first one in com.sap.sapdb.megatenant are dropped, not counting
        // classes whose names start with Util; from there on every frame is kept, framework frames
        // included. Example: Util.sql, a test's runX, run, framework frames gives runX and
        // everything after it.
        StackTraceElement backtrace [] = exc.getStackTrace();
        String result [] = new String [backtrace.length];
        int resultIndex = 0;
        boolean inSkipMode = true;
        for (int i = 0; i < backtrace.length; i++) {
            String entry = backtrace [i].toString();

            // if in skip mode, switch off skipping at the first line that belongs to the megatenant area
            if (inSkipMode) {
                // The prefix check also passes over any class in the package whose name begins
                // with Util.
                if (entry.startsWith("com.sap.sapdb.megatenant") &&
                        ! entry.startsWith("com.sap.sapdb.megatenant.Util")) {
                    inSkipMode = false;
                }
            }

            if (! inSkipMode) {
                result[resultIndex] = entry;
                resultIndex++;
            }
        }
        // The buffer was sized for all frames; only the kept ones are copied, so callers get no
        // null entries. If no frame is in the package the result is empty.
        String tmp [] = new String [resultIndex];
        System.arraycopy (result, 0, tmp, 0, resultIndex);
        return tmp;
    }

    /**
     * Returns true only when the statement fails with exactly expectedError; success or any other
     * code is logged as an error and gives false.
     */
    boolean expectSqlError (Connection session, String sqlCmd, int expectedError) {
        boolean gotExpectedError = true;
        try {
            Util.sql (session, sqlCmd);
            logError ("SQL OK, expected error " + expectedError);
            gotExpectedError = false;
        } catch (SQLException sqlExc) {
            if (sqlExc.getErrorCode() != expectedError) {
                logError ("SQL Error " + sqlExc.getErrorCode() + ", expected error " + expectedError);
                gotExpectedError = false;
            }
        }
        return gotExpectedError;
    }

    /**
     * Expect a given SQL statement to be ok, and report if it is not.
     * @return true if the statement was Ok, false otherwise.
     */
    boolean expectSqlOK (Connection session, String sqlCmd) {
        // Only the error code is logged, not the message; nothing is committed here.
        try {
            Util.sql (session, sqlCmd);
        } catch (SQLException sqlExc) {
            logError ("SQL Error " + sqlExc.getErrorCode());
            return false;
        }
        return true;
    }

    /**
     * tablename may be a table or a view; all rows of select * are fetched just to count them.
     */
    boolean expectViewSize (Connection session, String tablename, int expectedSize) throws SQLException {
        boolean result = true;
        String select = "select * from " + tablename;
        int rowcount = Util.select (session, select).size();
        if (rowcount != expectedSize) {
            logError ("Table " + tablename + ": has " + rowcount + " rows, expected " + expectedSize);
            Util.showActual (session, select);
            result = false;
        }
        return result;
    }

    /**
     * Make sure that a SELECT clause is not empty and has a row that contains a given String.
     *
     * If the expected number of rows is greater than zero, then check this number
     *
     * @return true if the string has been found in a row, false otherwise
     */
    boolean expectContent (String comment, Connection session, String select, String searchString, int expectedSize)
            throws SQLException {
        // Every row is cast to String in the loop below, so Util.select must return string rows.
        List rows = Util.select (session, select);
        int rowcount = rows.size();

        // if the result is empty, then make this reported like that first ...
        if (rowcount == 0) {
            // An empty result is logged here and again by the failing search below, so it yields
            // two errors.
            logError ("SELECT " + comment + " is empty");
        }

        // check the size (implies not empty check if value specified is >= 1)
        if (expectedSize > 0 && rowcount != expectedSize) {
            // An expectedSize of zero or less skips this check; a count mismatch is logged but
            // does not change the return value.
            logError ("SELECT " + comment + " has " + rowcount + " rows, expected " + expectedSize);
            Util.showActual (session, select);
        }

        // check the contents
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            String current = (String) iter.next();
            // Substring match; the first row containing searchString returns true.
            if (current.indexOf (searchString) != -1) {
                return true;
            }
        }
        logError ("SELECT " + comment + " has no data '" + searchString + "'");
        Util.showActual (session, select);
        return false;
    }

    // ==========================================================================
    // generic utility methods
    // ==========================================================================

    /**
     * dummy function to get a little backtrace
     */
    static void level1() throws Exception {
        throw new Exception ("test exception");
    }

    /**
     * main used for test case
     */
    public static void main(String[] args) {
        try {
            // level1 and main are in this package, so the filtered backtrace keeps both frames.
            level1();
        } catch (Throwable exc) {
            String backtrace [] = filterBackTrace (exc);
            for (int i = 0; i < backtrace.length; i++) {
                if (backtrace [i] != null) {
                    System.out.println ("" + i + ": " + backtrace [i]);
                }
            }
        }
    }
}
