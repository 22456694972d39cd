package com.sap.sapdb.benchmark.lcbenchmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.TestDriver;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sequence lcbenchmarks.seq run by the driver: LcBenchmarkWrapper runs the lcbenchmark
 * stand-in, LcTransactionsMecki stops in PrimaryTest's prepare, where the stand-in database has
 * no object store, and reports it.
 */
public class LcBenchmarksTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void sequenceRunsTheBenchmarkProgram() throws Exception {
        String lRoot = TestDriver.getJTestRoot();
        assertEquals(1, TestDriver.run(new String[] {"-c", lRoot + "/TestDriver.xml", "-o", "ProtocolOutput=" + mTemp.getRoot(),
            "-s", lRoot + "/sequences/lcbenchmarks.seq"}));
        File[] lProtocols = mTemp.getRoot().listFiles((d, n) -> n.endsWith(".prt"));
        String lProtocol = new String(Files.readAllBytes(lProtocols[0].toPath()), "UTF-8");
        assertTrue(lProtocol.contains("LcBenchmarkWrapper ended: 0 errors, 0 warnings"));
        assertTrue(lProtocol.contains("ExitValue is 0"));
        assertTrue(lProtocol.matches("(?s).*\nlcbenchmark: arguments -v -small -i \\S+ -multi\n.*"));
        assertTrue(lProtocol.contains(" E LcTransactions prepare: com.sap.sapdb.testframe.testcase.TestCaseException: PrimaryTest.createDBProcedures() failed"));
    }
}
