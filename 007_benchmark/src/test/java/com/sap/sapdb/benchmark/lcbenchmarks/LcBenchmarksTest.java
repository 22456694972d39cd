package com.sap.sapdb.benchmark.lcbenchmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.TestDriver;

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
        DriverRun lRun = DriverRun.sample(mTemp.getRoot(), "-s", TestDriver.getJTestRoot() + "/sequences/lcbenchmarks.seq");
        assertEquals(1, lRun.mRc);
        String lProtocol = lRun.mProtocol;
        assertTrue(lProtocol.contains("LcBenchmarkWrapper ended: 0 errors, 0 warnings"));
        assertTrue(lProtocol.contains("ExitValue is 0"));
        assertTrue(lProtocol.matches("(?s).*\nlcbenchmark: arguments -v -small -i \\S+ -multi\n.*"));
        assertTrue(lProtocol.contains(" E LcTransactions prepare: com.sap.sapdb.testframe.testcase.TestCaseException: PrimaryTest.createDBProcedures() failed"));
    }
}
