package com.sap.sapdb.oltptest.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.driver.TestStatistic;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The driver runs the sample configuration with the sequence of the example tests.
 */
public class SimpleSequenceTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void sequenceRunsThroughTheDriver() throws Exception {
        String lRoot = TestDriver.getJTestRoot();
        File lOutput = mTemp.getRoot();
        int lRc = TestDriver.run(new String[] {"-c", lRoot + "/TestDriver.xml", "-s", lRoot + "/sequences/oltptest_simple.seq",
            "-o", "ProtocolOutput=" + lOutput});
        File[] lProtocols = lOutput.listFiles((d, n) -> n.endsWith(".prt"));
        assertEquals(1, lProtocols.length);
        String lProtocol = new String(Files.readAllBytes(lProtocols[0].toPath()), "UTF-8");

        String[] lTests = {"Example1", "Example2", "Example3", "Example4", "TestExample", "Template"};
        for (int i = 0; i < lTests.length; i++) {
            assertTrue(lTests[i], lProtocol.contains("Test com.sap.sapdb.oltptest.simple." + lTests[i] + " ended: 0 errors, 0 warnings"));
        }
        assertTrue(lProtocol.contains(" I MyTestExample Select(2): This is a test message for demonstration"));
        assertTrue(lProtocol.contains("Tests planned: 6, started: 6, successful: 6"));
        assertEquals(0, lRc);

        // the counts of the summary are the messages of the protocol
        assertEquals(TestStatistic.getTotalErrors(), count(lProtocol, 'E'));
        assertEquals(TestStatistic.getTotalWarnings(), count(lProtocol, 'W'));
        assertEquals(TestStatistic.getTotalInfos(), count(lProtocol, 'I'));
        assertTrue(lProtocol.contains("Errors: " + TestStatistic.getTotalErrors() + ", warnings: " + TestStatistic.getTotalWarnings()
            + ", infos: " + TestStatistic.getTotalInfos() + ", test driver errors: 0"));
    }

    private static int count(String pProtocol, char pType) {
        Matcher lMatcher = Pattern.compile("(?m)^\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d " + pType + " ").matcher(pProtocol);
        int lCount = 0;
        while (lMatcher.find()) {
            lCount++;
        }
        return lCount;
    }
}
