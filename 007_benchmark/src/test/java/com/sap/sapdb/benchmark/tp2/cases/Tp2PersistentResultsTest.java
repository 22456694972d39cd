/*
 * Checks persistent TP2 results against a live results database, reached over JDBC as
 * localhost/RESULTS with one fixed user. One test runs DynamicCase through the driver and then
 * reads its rows back twice: once with a direct join over the definition, result and session
 * tables, and once through ResultsEnv, the session beans and a short-build view. The other two
 * tests call initConnection before using the results beans; the last one inserts its own rows and
 * deletes them again. The counts of one user and one session hold only when the database holds
 * nothing but this run's data.
 */
package com.sap.sapdb.benchmark.tp2.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.Session;
import com.sap.sapdb.benchmark.common.User;
import com.sap.sapdb.benchmark.tp2.common.StructuredResults;
import com.sap.sapdb.benchmark.tp2.jsp.Report;
import com.sap.sapdb.benchmark.tp2.jsp.ResultsEnv;
import com.sap.sapdb.benchmark.tp2.jsp.SessionASG;
import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.TestDriver;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A TP2 case run by the driver with tp2.results.persistent: its case, test and result rows are in
 * the results database, where the beans of tp2.jsp find its session.
 */
public class Tp2PersistentResultsTest {

    private static final String CASES = "com.sap.sapdb.benchmark.tp2.cases.";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void persistentResultsGoToTheResultsDatabase() throws Exception {
        // Logs from earlier runs are remembered, so the single new log of this run can be picked
        // out.
        List<File> lOldLogs = caseLogs();
        // The parameter file named after the colon is used for this run of the case.
        DriverRun lRun = DriverRun.sample(mTemp.getRoot(), "-t", CASES + "DynamicCase:DynamicCasePersistent.par");
        assertEquals(0, lRun.mRc);
        String lProtocol = lRun.mProtocol;
        assertTrue(lProtocol.contains("Test " + CASES + "DynamicCase ended: 0 errors, 0 warnings"));
        // Descending definition ids put the row with the highest id first, and the single next()
        // reads only that row.
        try (Connection lConnection = DriverManager.getConnection("jdbc:sapdb://localhost/RESULTS", "BENCHMARK", "BENCHMARK");
             ResultSet lRs = lConnection.createStatement().executeQuery("SELECT d.usercount, d.user_type, r.tps, c.case_type, c.state"
                 + " FROM tp2_definitions d, tp2_results r, tp2_sessions_results s, tp2_sessions_servernodes c"
                 + " WHERE r.def_id = d.id AND s.def_id = d.id AND c.session_id = s.session_id ORDER BY d.id DESC")) {
            assertTrue(lRs.next());
            assertEquals(2, lRs.getInt(1));
            assertEquals("JDBC_SOCKET-STATEMENT-JAVA", lRs.getString(2));
            // Only the sign of tps is checked, because its value varies from run to run.
            assertTrue(lRs.getFloat(3) > 0);
            assertEquals("DynamicCase", lRs.getString(4));
            assertEquals("FINISHED", lRs.getString(5));
        }
        // the users and their session list of the results pages; the case's session is closed
        ResultsEnv lEnv = new ResultsEnv();
        lEnv.initConnection("localhost", "RESULTS", "BENCHMARK", "BENCHMARK");
        // Exactly one user and one session are expected, so the database must hold no data from
        // other runs.
        SortedSet lUsers = lEnv.listUsers();
        assertEquals(1, lUsers.size());
        User lUser = (User) lUsers.first();
        assertEquals("d000000", lUser.getName());
        SortedSet lSessions = lEnv.listSessions(lUser);
        assertEquals(1, lSessions.size());
        Session lSession = (Session) lSessions.first();
        assertEquals("OriginalTp2", lSession.getBenchmarkType());
        assertEquals(1, lSession.getRelatedTestsCount());
        assertTrue(lSession.isClosed());
        // The closed session must not appear among the open ones.
        assertEquals(0, lEnv.listOpenSessions().size());
        // the session's average on its server node in the short-build view
        ServerNode lNode = (ServerNode) lEnv.listServerNodes(lSession).first();
        SessionASG lShortBuilds = new SessionASG(lNode, lSession, lEnv, StructuredResults.SHORTBUILD_VIEW, false);
        // retrieve fills the view before getTestCount is read. The session's one test gives a
        // count of 1.
        lShortBuilds.retrieve();
        assertEquals(1, lShortBuilds.getTestCount());
        // the case log lists the case's properties, the results database's password hidden
        List<File> lLogs = caseLogs();
        lLogs.removeAll(lOldLogs);
        assertEquals(1, lLogs.size());
        String lLog = DriverRun.read(lLogs.get(0));
        // The user's line must be present, while the same line carrying the password's value must
        // not be. A password written in plain text would therefore fail the test.
        assertTrue(lLog, lLog.contains("<Tp2Property name=\"tp2.results.dbUser\" value=\"BENCHMARK\"/>"));
        assertFalse(lLog, lLog.contains("<Tp2Property name=\"tp2.results.dbPassword\" value=\"BENCHMARK\"/>"));
    }

    @Test
    public void reportWithoutReferenceSessionsFindsNoHosts() throws Exception {
        ResultsEnv lEnv = new ResultsEnv();
        lEnv.initConnection("localhost", "RESULTS", "BENCHMARK", "BENCHMARK");
        // An empty list, not null, is expected; size() would throw on null.
        assertEquals(0, new Report().getReferenceHosts().size());
    }

    @Test
    public void movingResultsLeavesThoseOfOtherSessions() throws Exception {
        ResultsEnv lEnv = new ResultsEnv();
        lEnv.initConnection("localhost", "RESULTS", "BENCHMARK", "BENCHMARK");
        try (Connection lConnection = DriverManager.getConnection("jdbc:sapdb://localhost/RESULTS", "BENCHMARK", "BENCHMARK");
             Statement lStmt = lConnection.createStatement()) {
            // definition 901 on server node 91 has results in the sessions 911 and 912
            lStmt.executeUpdate("INSERT INTO tp2_definitions (id, servernode_id, dbdescription_id) VALUES (901, 91, 1)");
            lStmt.executeUpdate("INSERT INTO tp2_sessions_results (def_id, session_id) VALUES (901, 911)");
            lStmt.executeUpdate("INSERT INTO tp2_sessions_results (def_id, session_id) VALUES (901, 912)");
            // After the move, the row of session 911 has become 913, while 912's row stays. The
            // query therefore reads 912 and then 913.
            lEnv.moveResults(913, 911, 91);
            ResultSet lRs = lStmt.executeQuery("SELECT session_id FROM tp2_sessions_results WHERE def_id = 901 ORDER BY session_id");
            assertTrue(lRs.next());
            assertEquals(912, lRs.getInt(1));
            assertTrue(lRs.next());
            assertEquals(913, lRs.getInt(1));
            // Removes the rows inserted above, so that the other tests' counts are not disturbed.
            lStmt.executeUpdate("DELETE FROM tp2_sessions_results WHERE def_id = 901");
            lStmt.executeUpdate("DELETE FROM tp2_definitions WHERE id = 901");
        }
    }

    /** The case logs of the TP2 cases under the jtest root. */
    private static List<File> caseLogs() throws Exception {
        File lDir = new File(TestDriver.getJTestRoot(), "tp2/log");
        // A missing log folder means there are no logs yet; Files.walk would throw on it.
        if (!lDir.isDirectory()) {
            return new ArrayList<>();
        }
        // Every file at any depth under the folder whose name starts with the prefix.
        return Files.walk(lDir.toPath()).map(p -> p.toFile())
            .filter(f -> f.getName().startsWith("tp2_caseLog_")).collect(Collectors.toList());
    }
}
