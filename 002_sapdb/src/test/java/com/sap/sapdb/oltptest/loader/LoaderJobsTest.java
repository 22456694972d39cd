/*
 * The sequence runs once for the whole class in runSequence, which keeps the driver's protocol
 * text in a static field; three tests then only search that text for the lines each loader test
 * writes. The fastloader tests are skipped on a host named localhost. The interrupt test sets up
 * TestCase's protocol, database and parameter file itself, calls FastloaderTest.prepare and drives
 * one runner thread directly.
 */
package com.sap.sapdb.oltptest.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.driver.TestProtocol;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestParameter;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The driver runs the loader tests' sequence over the loader stand-in: the two catalogs of test
 * cases, the fast loader programs and the record extension test.
 */
public class LoaderJobsTest {

    /**
     * A class rule so that the folder lasts as long as the protocol read in the static BeforeClass
     * method.
     */
    @ClassRule
    public static TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Written once in runSequence; the tests only read it.
     */
    private static String mProtocol;

    @BeforeClass
    public static void runSequence() throws Exception {
        String lRoot = TestDriver.getJTestRoot();
        // FastloaderTest writes its programs' protocol into the driver's default protocol folder
        new File(lRoot, "protocols").mkdirs();
        // Holds the protocol of the whole loader.seq run, every test case in it included.
        mProtocol = DriverRun.sample(mTemp.getRoot(), "-s", lRoot + "/sequences/loader.seq").mProtocol;
    }

    @Test
    public void catalogsOfLoaderTestsRun() {
        // Passing the protocol as the failure message prints all of it when this first check
        // fails.
        assertTrue(mProtocol, mProtocol.contains("Test com.sap.sapdb.oltptest.loader.LoaderTestInterpreter ended: 0 errors, 0 warnings"));
        assertTrue(mProtocol.contains("Test com.sap.sapdb.oltptest.loader.LoaderTutorialTest ended: 0 errors, 0 warnings"));
        // The loader's protocol line must follow the local communication type after one blank
        // line.
        assertTrue(mProtocol.contains(" Communication type: local\n\nLoader protocol: '"));
    }

    @Test
    public void fastloaderRunsItsPrograms() throws Exception {
        // the test user is named after the host; a host known only as localhost is refused
        assumeFalse(InetAddress.getLocalHost().getHostName().equals("localhost"));
        assertTrue(mProtocol, mProtocol.contains("Test com.sap.sapdb.oltptest.loader.FastloaderTest ended: 0 errors, 0 warnings"));
        assertTrue(mProtocol.contains(" I FastloaderTest : fastload successful.\n"));
        // split yields one piece more than there are matches while text follows the last match;
        // here that means exactly two successful fastload runs.
        assertEquals(2, mProtocol.split("fastload successful").length - 1);
    }

    @Test
    public void fastloaderInterruptAfterTheProgramEndedIsAcknowledged() throws Exception {
        assumeFalse(InetAddress.getLocalHost().getHostName().equals("localhost"));
        TestCase.setProtocol(new TestProtocol("LoaderJobsTest", "", ""));
        TestCase.setDatabase(new TestDatabaseSap("localhost", "TESTDB"));
        // These settings come before prepare, and prepare before the runner's test object is
        // built.
        TestCase.setTestParameter(new TestParameter(TestDriver.getJTestRoot() + "/tests/parameters", "FastloaderTest.par"));
        FastloaderTest.prepare();
        List<Integer> lInterrupts = new ArrayList<>();
        // The command string is passed as written; "$database" is not expanded by Java. The
        // override records each interrupt status.
        FastloaderTestProgramRunner lRunner = new FastloaderTestProgramRunner("fastload -d $database", new FastloaderTest() {
            public void notifySuccessfulInterrupt(int pStatus) {
                lInterrupts.add(pStatus);
            }
        });
        lRunner.start();
        lRunner.join();
        assertTrue(DriverRun.returnsWithin(lRunner::interruptExecution, 5000));
        // One notification, with status 2, is expected after the program has already ended.
        assertEquals(Arrays.asList(2), lInterrupts);
    }

    @Test
    public void recordExtensionsRunsUntilTheCatalogTables() {
        assertTrue(mProtocol, mProtocol.contains(" I RecordExtensions :  fill table T; max record length = 30000"));
        // the file directory (FILES) is read, the table statistics are not in the stand-in
        assertTrue(mProtocol.contains(" E RecordExtensions Run: error during test run:\n[-4004] user lacks privilege or object not found: TABLESTATISTICS"));
        // Exactly one error is expected, the privilege error checked above.
        assertTrue(mProtocol.contains("Test com.sap.sapdb.oltptest.sqlmanager.RecordExtensions ended: 1 errors, 0 warnings"));
    }
}
