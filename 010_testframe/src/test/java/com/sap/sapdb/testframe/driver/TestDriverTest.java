/*
 * Checks TestDriver's release comparison and runs the driver against the database MODES to test
 * its create and destroy modes, its test timeout and TestSequence's choice of parameter files.
 * runDriver puts a sapdb fragment and a database fragment into one configuration and leaves the
 * protocol in mProtocol for the assertions that follow. createMark and markExists reach the
 * database directly over JDBC. The table MARK serves as a marker: if it is gone after a run, the
 * database was created anew or dropped.
 */
package com.sap.sapdb.testframe.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestDriverTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private String mProtocol;

    @Test
    public void compareReleaseOperators() {
        // Parts are compared as numbers, so leading zeros do not matter: 00.015 equals 0.15.
        assertTrue(TestDriver.compareRelease("7.6.00.015", ">=", "7.6.0.15"));
        assertTrue(TestDriver.compareRelease("7.6.00.015", ">", "7.6.0.12"));
        assertFalse(TestDriver.compareRelease("7.6.00.015", ">", "7.6.0.15"));
        assertTrue(TestDriver.compareRelease("7.4.03", "<", "7.4.4"));
        // Numeric comparison: 10 > 9, although "10" sorts before "9" as text.
        assertTrue(TestDriver.compareRelease("7.10.0", ">", "7.9.9"));
        assertTrue(TestDriver.compareRelease("7.4.02", "<=", "7.4.02"));
        assertFalse(TestDriver.compareRelease("7.5.0", "==", "7.5.1"));
    }

    @Test
    public void compareReleaseLengthsAndWildcard() {
        assertTrue(TestDriver.compareRelease("7.5.00", "==", "7.5.0"));
        assertTrue(TestDriver.compareRelease("7.6", "<=", "7.6.00.00"));
        assertTrue(TestDriver.compareRelease("7.6.0", "<", "7.6.0.15"));
        assertTrue(TestDriver.compareRelease("7.6.00.015", ">=", "7.6"));
        assertTrue(TestDriver.compareRelease("7.4.1.27", "==", "7.4.1.*"));
        // The third part already decides here (0 < 1), so the wildcard is never reached.
        assertTrue(TestDriver.compareRelease("7.4.0.27", "<", "7.4.1.*"));
        assertFalse(TestDriver.compareRelease("7.6.00.015", "<", "7.4.1.*"));
    }

    /**
     * FORCE drops an existing database before creating it, OFF attaches it; KEEP leaves it in the
     * keep state, DROP drops it, DROP_ON_SUCCESS drops it only after a run without errors.
     */
    @Test
    public void createAndDestroyModes() throws Exception {
        // MARK exists before the FORCE run, so its absence afterwards shows that the database was
        // created anew.
        createMark();
        assertEquals(0, runDriver("<new kind=\"OLTP\"/><db-create-mode>FORCE</db-create-mode>"
            + "<db-destroy-mode>KEEP</db-destroy-mode><db-keep-state>ADMIN</db-keep-state>", ""));
        assertFalse(markExists());
        assertEquals("ADMIN", new TestDatabaseSap("localhost", "MODES").getState());

        createMark();
        // OFF attaches the existing database, so the insert into MARK succeeds only because that
        // table is still there.
        String lInsert = "<database-command>INSERT INTO MARK VALUES (1)</database-command>";
        assertEquals(0, runDriver("<db-create-mode>OFF</db-create-mode><db-destroy-mode>DROP</db-destroy-mode>", lInsert));
        assertFalse(markExists());

        createMark();
        String lFailing = "<database-command>INSERT INTO NO_TABLE VALUES (1)</database-command>";
        // A failing database command gives exit code 1, and with destroy mode DOS the database and
        // its MARK stay.
        assertEquals(1, runDriver("<db-create-mode>OFF</db-create-mode><db-destroy-mode>DOS</db-destroy-mode>", lFailing));
        assertTrue(mProtocol.contains("Database command INSERT INTO NO_TABLE VALUES (1)"));
        assertTrue(markExists());
        // The same database, now with a successful command, is dropped by DROP_ON_SUCCESS.
        assertEquals(0, runDriver("<db-create-mode>OFF</db-create-mode><db-destroy-mode>DROP_ON_SUCCESS</db-destroy-mode>", lInsert));
        assertFalse(markExists());
    }

    @Test
    public void testExceedingItsTimeoutIsInterrupted() throws Exception {
        long lStart = System.currentTimeMillis();
        int lRc = runDriver("<db-create-mode>NONE</db-create-mode>", "", "-t", TimeoutExample.class.getName());
        // The 10 s bound is far below the 60 s sleep of TimeoutExample, so passing it shows the
        // run was interrupted after its 300 ms timeout.
        assertTrue(System.currentTimeMillis() - lStart < 10000);
        assertEquals(1, lRc);
        assertTrue(mProtocol.contains(" E TimeoutExample timeout: Timeout of 300 ms exceeded, test interrupted"));
        assertTrue(mProtocol.contains(" W TimeoutExample run(): interrupted, interrupt flag true"));
        // The driver called the static abort and cleanUp of the timed-out test.
        assertTrue(TimeoutExample.sAborted);
        assertTrue(TimeoutExample.sCleanedUp);
        // One error for the timeout and one warning written by run when it was interrupted.
        assertTrue(mProtocol.contains("TimeoutExample: 1 errors, 1 warnings"));
        assertTrue(mProtocol.contains("Tests planned: 1, started: 1, successful: 0"));
        assertTrue(mProtocol.contains("Errors: 1, warnings: 1, infos: 0, test driver errors: 0"));
    }

    /**
     * Runs the driver with a configuration of the database MODES.
     * @return the exit code; the protocol is in mProtocol
     */
    private int runDriver(String pSapdb, String pDatabase, String... pArgs) throws Exception {
        // Each call uses a fresh temporary folder; pDatabase goes inside <database> before the
        // <sapdb> element.
        DriverRun lRun = DriverRun.run(mTemp.newFolder(), "<database><db-name>MODES</db-name>" + pDatabase
            + "<sapdb>" + pSapdb + "</sapdb></database>", pArgs);
        mProtocol = lRun.mProtocol;
        return lRun.mRc;
    }

    private static Connection connect() throws Exception {
        // Loads the SAP DB JDBC driver class so that DriverManager can find it for the jdbc:sapdb
        // URL.
        Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
        return DriverManager.getConnection("jdbc:sapdb://localhost/MODES", "DBA", "DBA");
    }

    private static void createMark() throws Exception {
        try (Connection lConnection = connect()) {
            lConnection.createStatement().execute("CREATE TABLE MARK (I INTEGER)");
        }
    }

    private static boolean markExists() throws Exception {
        try (Connection lConnection = connect()) {
            lConnection.createStatement().executeQuery("SELECT * FROM MARK").close();
            return true;
        } catch (SQLException e) {
            // Only error -4004 counts as MARK being absent; any other SQL error fails the test.
            if (e.getErrorCode() != -4004) {
                fail(e.toString());
            }
            return false;
        }
    }

    /**
     * The parameter file of a sequence's test is used as given when its path is absolute; a test
     * in a package named par... without one gets the parameter file of its class name.
     */
    @Test
    public void parameterFilesOfASequence() throws Exception {
        java.io.File lDir = mTemp.newFolder("parameters");
        // The temporary file has an absolute path, so the first test's parameter file must come
        // back unchanged.
        java.io.File lGiven = mTemp.newFile("given.par");
        // The directory given here is where a parameter file named after the test's class is
        // looked for.
        TestSequence lSequence = new TestSequence(lDir.getPath());
        lSequence.addSequence(DriverRun.sequence(mTemp.newFolder(),
            "<test><test-name>com.x.First</test-name><test-parameter-file>" + lGiven + "</test-parameter-file></test>"
            + "<test><test-name>com.x.parser.Second</test-name></test>"));
        assertEquals(lGiven, ((TestSequence.TestSequenceItem) lSequence.get(0)).getParameter());
        assertEquals(new java.io.File(lDir, "Second.par"), ((TestSequence.TestSequenceItem) lSequence.get(1)).getParameter());
    }
}
