/*
 * Runs the test driver on the sample configuration through DriverRun.sample and checks the
 * protocol text it returns. One test runs a whole sequence file and matches each test's end line
 * and the summary counts. The other runs a single test with an empty parameter file. Each run
 * writes into its own folder under the JUnit temporary folder.
 */
package com.sap.sapdb.oltptest.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.driver.TestStatistic;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The driver runs the sample configuration with the sequence of the example tests.
 */
public class SimpleSequenceTest {

    /**
     * The rule creates a fresh folder for each test method and deletes it afterwards, so protocol
     * output of one run does not mix with another's.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void sequenceRunsThroughTheDriver() throws Exception {
        // The -s option names a sequence file under the jtest root; the returned run carries both
        // the protocol text and the driver's return code.
        DriverRun lRun = DriverRun.sample(mTemp.getRoot(), "-s", TestDriver.getJTestRoot() + "/sequences/oltptest_simple.seq");
        String lProtocol = lRun.mProtocol;

        String[] lTests = {"Example1", "Example2", "Example3", "Example4", "TestExample", "Template"};
        // Each of the six tests must end with zero errors and zero warnings; six is also the
        // planned, started and successful count asserted below.
        for (int i = 0; i < lTests.length; i++) {
            assertTrue(lTests[i], lProtocol.contains("Test com.sap.sapdb.oltptest.simple." + lTests[i] + " ended: 0 errors, 0 warnings"));
        }
        assertTrue(lProtocol.contains(" I MyTestExample Select(2): This is a test message for demonstration"));
        assertTrue(lProtocol.contains("Tests planned: 6, started: 6, successful: 6"));
        assertEquals(0, lRun.mRc);

        // the counts of the summary are the messages of the protocol
        assertEquals(TestStatistic.getTotalErrors(), count(lProtocol, 'E'));
        assertEquals(TestStatistic.getTotalWarnings(), count(lProtocol, 'W'));
        assertEquals(TestStatistic.getTotalInfos(), count(lProtocol, 'I'));
        assertTrue(lProtocol.contains("Errors: " + TestStatistic.getTotalErrors() + ", warnings: " + TestStatistic.getTotalWarnings()
            + ", infos: " + TestStatistic.getTotalInfos() + ", test driver errors: 0"));
    }

    @Test
    public void testExampleTakesItsDefaultRowCount() throws Exception {
        // a parameter file without NoOfTableRows: prepare and run take the same default
        File lParameters = mTemp.newFile("TestExample.par");
        // The path of the temporary file is made relative to tests/parameters under the jtest
        // root; when the temporary folder lies elsewhere, relativize yields leading ../ steps.
        String lRelative = Paths.get(TestDriver.getJTestRoot(), "tests/parameters").toAbsolutePath().relativize(lParameters.toPath().toAbsolutePath()).toString();
        // The text after the colon names the parameter file for the single test class run with -t.
        String lProtocol = DriverRun.sample(mTemp.newFolder(), "-t", "com.sap.sapdb.oltptest.simple.TestExample:" + lRelative).mProtocol;
        assertTrue(lProtocol, lProtocol.contains("Test com.sap.sapdb.oltptest.simple.TestExample ended: 0 errors, 0 warnings"));
    }

    /**
     * Counts lines that start with a yyyy-MM-dd HH:mm:ss timestamp, then the type letter and a
     * blank. The (?m) flag lets ^ match at every line start, so a letter inside a message text is
     * not counted.
     */
    private static int count(String pProtocol, char pType) {
        return DriverRun.count(pProtocol, "(?m)^\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d " + pType + " ");
    }
}
