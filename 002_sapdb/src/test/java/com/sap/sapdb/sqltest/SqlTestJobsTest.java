package com.sap.sapdb.sqltest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.TestDriver;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The driver runs the SQL tests through their sequences: the DDL and dynamic tests with the
 * interpreter of the shipped catalog, and the nesting-limit tests.
 */
public class SqlTestJobsTest {

    @ClassRule
    public static TemporaryFolder mTemp = new TemporaryFolder();

    private static String mProtocol;

    @BeforeClass
    public static void runSequence() throws Exception {
        mProtocol = DriverRun.sample(mTemp.newFolder(), "-s", TestDriver.getJTestRoot() + "/sequences/sqltest.seq").mProtocol;
    }

    @Test
    public void ddlAndDynamicTestsRunToTheirEnd() {
        assertTrue(mProtocol, mProtocol.contains("Test com.sap.sapdb.sqltest.ddl.AlterTableLong ended: 0 errors, 0 warnings"));
        assertTrue(mProtocol.contains(" I AlterTableLong alterTableAddLong: Adding: [LONG, LONG, LONGFILE]"));
        String[] lTests = {"Authorization", "DateTime", "DateTimeOracle", "Index"};
        for (int i = 0; i < lTests.length; i++) {
            assertTrue(lTests[i], mProtocol.contains("Test com.sap.sapdb.sqltest.dynamic." + lTests[i] + " ended: "));
        }
        assertTrue(mProtocol.contains(" E DateTime Wrong result: Wrong query result while testing MAKEDATE"));
        assertTrue(mProtocol.contains(" E DateTimeOracle Wrong result: Wrong query result while testing ADD_MONTHS"));
        assertTrue(mProtocol.contains("Tests planned: 6, started: 6"));
        // Authorization reads the user classes from USERS; the stand-in refuses ALTER USER
        assertTrue(mProtocol.contains("SYSDBA alter user USER1NEW to DBA but usermode in systemtable 'users' is 'RESOURCE'"));
    }

    @Test
    public void authorizationCleanupClosesOnlyOpenedSessions() {
        // Authorization stops before its group members log on; its cleanup must not fail on them
        assertFalse(mProtocol, mProtocol.contains(" E Authorization run(): Not caught by the test"));
    }

    @Test
    public void interpreterRunsTheCatalog() {
        assertTrue(mProtocol, mProtocol.contains("Test com.sap.sapdb.sqltest.interpreter.TestCasesInterpreter ended: 0 errors, 0 warnings"));
        assertTrue(mProtocol.contains(" Test Cases in Catalog  : 8\n Test Cases Selected    : 7\n Test Cases Excluded    : 1\n"
            + " Test Cases Started     : 6\n Test Cases Successful  : 6\n Test Cases Failed      : 0\n"));
        assertTrue(mProtocol.contains("T TestCasesInterpreter Exclude rule: Test [file = BASICS.xml, number = 7, path in catalog: Version scope] \n"
            + "was not executed because exclude rule \"(7.6-;;)\" matched."));
    }

    /**
     * The database stand-in nests as deep as the thread stack lets it, so the tests run in a JVM
     * with small thread stacks; each one grades the depth where the database reports its stack
     * overflow (-918).
     */
    @Test
    public void stackOverflowTestsGradeTheDatabaseLimit() throws Exception {
        File lOutput = mTemp.newFolder();
        String lRoot = TestDriver.getJTestRoot();
        List<String> lCommand = Arrays.asList(System.getProperty("java.home") + "/bin/java", "-XX:ThreadStackSize=200",
            "-Djtest.root=" + lRoot, "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
            TestDriver.class.getName(), "-c", lRoot + "/TestDriver.xml", "-s", lRoot + "/sequences/sqltest_stackoverflow.seq",
            "-o", "ProtocolOutput=" + lOutput);
        Process lProcess = new ProcessBuilder(lCommand).redirectErrorStream(true).redirectOutput(new File(lOutput, "out.txt")).start();
        assertTrue(lProcess.waitFor(5, TimeUnit.MINUTES));
        String lProtocol = DriverRun.protocol(lOutput);
        String[] lSteps = {"StackOverflow (1) StackOverflow(1+(1+1))", "StackOverflow (2) StackOverflow(1+1)",
            "StackOverflow (3) StackOverflow(Subquery)", "StackOverflow (4) StackOverflow(Union)",
            "StackOverflowViews (1) StackOverflow(Views)", "StackOverflowWhere (1) StackOverflow(Where)",
            "StackOverflowWhere2 (1) StackOverflow(Where2): Buffer Overflow"};
        for (int i = 0; i < lSteps.length; i++) {
            assertTrue(lProtocol, lProtocol.contains(" " + lSteps[i] + ": Result("));
        }
        assertTrue(lProtocol.contains("Tests planned: 4, started: 4"));
    }
}
