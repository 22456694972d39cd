/*
 * Runs the WisconsinBenchmark case through the test driver with its sample configuration in a
 * temporary folder. It then checks the protocol text and the rows the run wrote to the RESULTS
 * database. The run id is parsed from the protocol, and every query filters on it, so rows of
 * earlier runs do not change the counts.
 */
package com.sap.sapdb.benchmark.wisconsin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.DriverRun;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WisconsinBenchmark run by the driver with its parameter file (tables of 2000 rows): its
 * measurements are in the protocol and in the results database.
 */
public class WisconsinBenchmarkTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void benchmarkRunsAndStoresItsResults() throws Exception {
        DriverRun lRun = DriverRun.sample(mTemp.getRoot(), "-t", "com.sap.sapdb.benchmark.wisconsin.WisconsinBenchmark");
        assertEquals(0, lRun.mRc);
        String lProtocol = lRun.mProtocol;
        assertTrue(lProtocol.contains("WisconsinBenchmark ended: 0 errors, 0 warnings"));
        assertTrue(lProtocol.contains("Filling table TENKTUP1 with 2000 records"));
        // (?s) lets .* span lines, so the whole protocol is replaced by the captured digits. If
        // the ID line is absent, the text stays unchanged and parseInt throws.
        int lRunId = Integer.parseInt(lProtocol.replaceAll("(?s).*Unique test Run ID is: (\\d+).*", "$1"));
        try (Connection lConnection = DriverManager.getConnection("jdbc:sapdb://localhost/RESULTS", "BENCHMARK", "BENCHMARK")) {
            ResultSet lRs = lConnection.createStatement().executeQuery("SELECT COUNT(*), MIN(query_no), MAX(query_no) FROM wisc_results WHERE testrun_id = " + lRunId);
            assertTrue(lRs.next());
            // More than 100 result rows are expected for this run.
            assertTrue(lRs.getInt(1) > 100);
            lRs = lConnection.createStatement().executeQuery("SELECT s.session_id, w.number_executions FROM wisc_sessions_results s, wisc_result_summary w"
                + " WHERE s.def_id = w.testrun_id AND w.testrun_id = " + lRunId + " AND w.query_no = 1");
            assertTrue(lRs.next());
            // the ten 1 % selections without index
            assertEquals(10, lRs.getInt(2));
            // the index join JoinAselB (query 15) selects 10 % of the 2000 rows, in each of its runs
            PreparedStatement lJoin = lConnection.prepareStatement("SELECT MIN(resultcnt), MAX(resultcnt) FROM wisc_results WHERE testrun_id = ? AND query_no = 15");
            lJoin.setInt(1, lRunId);
            lRs = lJoin.executeQuery();
            assertTrue(lRs.next());
            // 10 % of 2000 rows is 200; a minimum and a maximum of 200 mean that every run of
            // query 15 returned exactly 200 rows.
            assertEquals(200, lRs.getInt(1));
            assertEquals(200, lRs.getInt(2));
        }
    }
}
