/*
 * Runs ResultExample through the driver with a result database and checks what it stores, compares
 * and traces. It also checks the verification data classes, TestStatement and RuntimeMeasurement
 * by calling them directly. The result database TESTRESULTS is created once for the class; the
 * rows in its tables TR (reference) and TT (test) are read back over JDBC. Within one test the
 * Reference run has to come before the Verification runs, since verification compares against the
 * stored reference. ResultExample.sRows is static state shared by all tests and is set at the
 * start of each test that runs ResultExample.
 */
package com.sap.sapdb.testframe.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;
import com.sap.sapdb.testframe.testcase.VerificationDataSorted;
import com.sap.sapdb.testframe.utilities.RuntimeMeasurement;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The results a test verifies: the result database made by TestResultDatabase.main keeps them
 * with test-results-save (references in test mode Reference, test results in test mode Test; in
 * test mode Verification they are compared with the reference), and with test-verification they
 * are traced.
 */
public class VerificationTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @BeforeClass
    public static void createResultDatabase() {
        // Creates the result database TESTRESULTS that the runs with test-results-save write to.
        TestResultDatabase.main(new String[] {"-d", "TESTRESULTS"});
    }

    @Test
    public void resultsAreStoredAndComparedWithTheReference() throws Exception {
        // Set again because another test may have left 4 behind; JUnit does not fix the order of
        // tests.
        ResultExample.sRows = 3;
        DriverRun lRun = run("Reference");
        assertEquals(lRun.mProtocol, 0, lRun.mRc);
        assertTrue(lRun.mProtocol.contains("Test results are kept in the result database TESTRESULTS on localhost, test mode Reference"));
        try (Connection lConnection = DriverManager.getConnection("jdbc:sapdb://localhost/TESTRESULTS", "TESTALL", "TEST");
             ResultSet lRows = lConnection.createStatement().executeQuery("SELECT STEP, RES_COUNT, VERSION FROM TR ORDER BY STEP")) {
            assertTrue(lRows.next());
            // Rows come back sorted by STEP as text, so "select(2)" precedes "update(1)"; each
            // step name is the verify name with its ordinal in the run.
            assertEquals("select(2)", lRows.getString(1));
            assertTrue(lRows.next());
            assertEquals("update(1)", lRows.getString(1));
            // The update's result counter is the 3 rows it touched; a reference row carries
            // version -1.
            assertEquals(3, lRows.getInt(2));
            assertEquals(-1, lRows.getInt(3));
            assertFalse(lRows.next());
        }

        lRun = run("Test");
        assertEquals(lRun.mProtocol, 0, lRun.mRc);
        try (Connection lConnection = DriverManager.getConnection("jdbc:sapdb://localhost/TESTRESULTS", "TEST", "TEST");
             ResultSet lRows = lConnection.createStatement().executeQuery("SELECT COUNT(*), MAX(VERSION) FROM TT")) {
            assertTrue(lRows.next());
            // Test mode writes to TT: one row for each of the two steps, with version 1.
            assertEquals(2, lRows.getInt(1));
            assertEquals(1, lRows.getInt(2));
        }

        // the same result as the reference
        lRun = run("Verification");
        assertEquals(lRun.mProtocol, 0, lRun.mRc);
        assertFalse(lRun.mProtocol, lRun.mProtocol.contains(" E "));

        // a result that differs from the reference
        ResultExample.sRows = 4;
        // With 4 rows the update counts 4 against the reference's 3; the select still returns rows
        // 1 and 2 and matches, so exactly one error and exit code 1 result.
        lRun = run("Verification");
        assertEquals(1, lRun.mRc);
        assertTrue(lRun.mProtocol, lRun.mProtocol.contains(" E ResultExample update(1): Different result counters. Reference: 3 / Actual: 4"));
        assertTrue(lRun.mProtocol, lRun.mProtocol.contains("ResultExample: 1 errors, 0 warnings"));
    }

    @Test
    public void verifiedResultsAreTraced() throws Exception {
        ResultExample.sRows = 3;
        File lTrace = new File(TestDriver.getJTestRoot(), "tests/output/driver/ResultExample/ResultExample1.vtr");
        // Deleted first so that the file read below can only come from this run.
        lTrace.delete();
        DriverRun lRun = runTest("<test-verification/><test-verification-result/><test-verification-explain/>");
        assertEquals(lRun.mProtocol, 0, lRun.mRc);
        // Line separators are turned into "\n" so the expected texts hold on any platform.
        String lText = new String(Files.readAllBytes(lTrace.toPath()), "UTF-8").replace(System.lineSeparator(), "\n");
        assertTrue(lText, lText.contains("Command: <<< Step update(1) >>>\n   UPDATE RESULT_ROWS SET I = I\n\nResult:\n   3\n"));
        assertTrue(lText, lText.contains("Command: <<< Step select(2) >>>\n   SELECT I FROM RESULT_ROWS WHERE I < 3\n\nResult:\n"));
        // The select's two rows, 1 and 2, printed as a table.
        assertTrue(lText, lText.contains("|1      |\n|2      |\n"));
        assertTrue(lText, lText.contains("\nExplain:"));

        // without test-verification-result and -explain only the statements are traced
        lRun = runTest("<test-verification/>");
        assertEquals(lRun.mProtocol, 0, lRun.mRc);
        // No separator replacement here, because only single-line texts are checked.
        lText = new String(Files.readAllBytes(lTrace.toPath()), "UTF-8");
        assertTrue(lText, lText.contains("Command: <<< Step select(2) >>>"));
        assertFalse(lText, lText.contains("Result:"));
        assertFalse(lText, lText.contains("Explain:"));
    }

    private DriverRun run(String pTestMode) throws Exception {
        return runTest("<test-mode>" + pTestMode + "</test-mode><test-results><db-name>TESTRESULTS</db-name><db-host>localhost</db-host>"
            + "</test-results><test-results-save/>");
    }

    /**
     * Runs ResultExample with the test configuration pTest.
     */
    private DriverRun runTest(String pTest) throws Exception {
        // Each run creates the database SERVICES anew with FORCE and drops it afterwards, so
        // prepare's CREATE TABLE always meets an empty database.
        return DriverRun.run(mTemp.newFolder(), "<database><db-name>SERVICES</db-name><sapdb><new kind=\"OLTP\"/>"
            + "<db-create-mode>FORCE</db-create-mode><db-destroy-mode>DROP</db-destroy-mode></sapdb></database>"
            + "<test>" + pTest + "</test>", "-t", ResultExample.class.getName());
    }

    @Test
    public void aResultRowIsMatchedWithALaterRangeOfTheReference() throws Exception {
        try (Connection lConnection = DriverManager.getConnection("jdbc:sapdb://localhost/VERIFYROWS", "DBA", "DBA");
             ResultSet lRows = lConnection.createStatement().executeQuery("SELECT 5 FROM DUAL UNION ALL SELECT 2 FROM DUAL")) {
            // The query returns 5 before 2: 5 lies outside the first range 1..3 but inside the
            // later range 4..6, and 2 fits 1..3. Equality is expected, so a row must be able to
            // match a range that is not at its own position.
            VerificationDataComplete lExpected = new VerificationDataComplete("(RANGE:1/3)(RANGE:4/6)");
            boolean lEqual = lExpected.equals(lRows);
            assertTrue(lExpected.getErrorMessage(), lEqual);
        }
    }

    @Test
    public void aPercentRangeAroundANegativeValueAndNaNAreChecked() {
        // 5% of 200 is 10, which gives the range -210 to -190, and -195 lies inside it.
        VerificationDataSorted lExpected = new VerificationDataSorted("(-200/5%)");
        boolean lEqual = lExpected.equals(new VerificationDataSorted("([N:INTEGER])(-195)"));
        assertTrue(lExpected.getErrorMessage(), lEqual);
        // NaN must not be equal to the value 5.
        assertFalse(new VerificationDataSorted("(NaN)").equals(new VerificationDataSorted("([N:INTEGER])(5)")));
    }

    @Test
    public void moreThan500StepsAreVerified() throws Exception {
        // Installs empty driver options so that verify works without a driver run; the finally
        // block restores the old options for other tests.
        Properties lOptions = TestCase.mTestDriverOptions;
        TestCase.mTestDriverOptions = new Properties();
        ResultExample lTest = new ResultExample();
        try (Connection lConnection = DriverManager.getConnection("jdbc:sapdb://localhost/VERIFYROWS", "DBA", "DBA")) {
            TestStatement lStatement = new TestStatement(lTest, lConnection);
            // 501 steps, one more than 500; the test passes if none of them throws.
            for (int i = 0; i < 501; i++) {
                lStatement.executeQuery("SELECT 1 FROM DUAL").close();
                lTest.verify(lStatement, "select");
            }
        } finally {
            TestCase.mTestDriverOptions = lOptions;
        }
    }

    @Test
    public void theResultSetOfAQueryStaysReadable() throws Exception {
        // with close_result HSQLDB closes the current result set on getMoreResults(), as JDBC says
        try (Connection lConnection = DriverManager.getConnection("jdbc:hsqldb:mem:keepresult;close_result=true", "SA", "")) {
            // TestStatement is given no test; the result set it returns must still be readable
            // afterwards.
            ResultSet lRows = new TestStatement(null, lConnection).executeQuery("SELECT C FROM (VALUES (7)) AS T(C)");
            assertTrue(lRows.next());
            assertEquals(7, lRows.getInt(1));
        }
    }

    @Test
    public void aRuntimeMeasurementWithoutSizeFillsAndScansItsTable() throws Exception {
        TestDatabaseSap lDatabase = new TestDatabaseSap("localhost", "RUNTIMEDEFAULT");
        assertTrue(new RuntimeMeasurement(new ResultExample(), lDatabase).getRuntime() >= 0);
        // Without a size the measurement fills its table with 50000 rows.
        assertEquals(50000, runtimeRows(lDatabase));
    }

    @Test
    public void aRuntimeMeasurementOfAnotherSizeRebuildsItsTable() throws Exception {
        TestDatabaseSap lDatabase = new TestDatabaseSap("localhost", "RUNTIMESIZES");
        assertTrue(new RuntimeMeasurement(new ResultExample(), lDatabase, RuntimeMeasurement.SIZE_SMALL).getRuntime() >= 0);
        // SIZE_SMALL gives 5000 rows and SIZE_MEDIUM then 20000, so another size rebuilds the
        // table instead of reusing it.
        assertEquals(5000, runtimeRows(lDatabase));
        assertTrue(new RuntimeMeasurement(new ResultExample(), lDatabase, RuntimeMeasurement.SIZE_MEDIUM).getRuntime() >= 0);
        assertEquals(20000, runtimeRows(lDatabase));
    }

    /**
     * @return the rows of the table of the runtime measurements
     */
    private static int runtimeRows(TestDatabase pDatabase) throws Exception {
        // Counts the rows as user XYZRUN in the table XYZRUNTIMEXYZ.
        try (Connection lConnection = pDatabase.connect("XYZRUN", "XYZRUN");
             ResultSet lRows = lConnection.createStatement().executeQuery("SELECT COUNT(*) FROM XYZRUNTIMEXYZ")) {
            assertTrue(lRows.next());
            return lRows.getInt(1);
        }
    }
}
