package com.sap.sapdb.lctest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.SequenceRun;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The driver runs the sequence of 008's LC tests (lctest008.seq) once with the LC
 * configuration (TestDriverLC.xml); each test below checks one group of them in the protocol. The
 * stand-in database has no object store, so most tests stop in their prepare after reading their
 * parameters.
 */
public class LcTest008SequenceTest {

    @ClassRule
    public static SequenceRun sRun = new SequenceRun("lctest008", "TestDriverLC.xml");

    /** The protocol of one test class, from its start to its end. */
    private static String lines(String pClass) {
        return DriverRun.lines(sRun.mProtocol, "com.sap.sapdb.lctest." + pClass);
    }

    private static void assertPrimaryPrepare(String pClass) {
        String lLines = lines(pClass);
        assertTrue(lLines, lLines.contains("DPProc registration: SQL Error while registering DBProcedures: "
            + "Error in call of <CREATE PACKAGE consistent FILE 'consistent' INPROC>"));
        assertTrue(lLines, lLines.contains(pClass + " prepare: com.sap.sapdb.testframe.testcase.TestCaseException: PrimaryTest.createDBProcedures() failed"));
        assertTrue(pClass, sRun.mProtocol.contains("Test com.sap.sapdb.lctest." + pClass + " ended: 2 errors"));
    }

    @Test
    public void allTestsOfTheSequenceRan() {
        assertTrue(sRun.mProtocol.contains("Tests planned: 15, started: 15"));
        assertEquals(1, sRun.mRc);
        assertFalse(sRun.mProtocol.contains("Not caught by the test"));
    }

    /** The version test is a primary test: it stops where PrimaryTest registers the procedures. */
    @Test
    public void primaryVersionsStopsAtTheProcedureRegistration() {
        assertPrimaryPrepare("PrimaryVersions");
    }

    /** The kernel is not crashed when prepare failed; PrimaryException's cleanUp adds nothing. */
    @Test
    public void primaryExceptionStopsBeforeTheCrash() {
        assertPrimaryPrepare("PrimaryException");
        assertFalse(lines("PrimaryException").contains("Kernel crashed"));
    }

    /** RecoveryCancel reads its parameters before PrimaryTest's prepare. */
    @Test
    public void recoveryCancelReadsItsParametersFirst() {
        assertTrue(lines("RecoveryCancel").contains("RecoveryCancel: Parameter: NoOfCycles          = 50"));
        assertPrimaryPrepare("RecoveryCancel");
    }

    /** The multi-user template prepares like every primary test. */
    @Test
    public void multiUserTemplatePrepares() {
        assertPrimaryPrepare("MultiUserTemplateLc");
    }

    /** 008's ConsistentRead runs without the database analyzer as its parameter file says. */
    @Test
    public void consistentReadReadsItsParameters() {
        String lLines = lines("ConsistentRead");
        assertTrue(lLines, lLines.contains("Run dbanalyzer                 = false"));
        assertTrue(lLines, lLines.contains("ConsistentRead.createDBProcedures() failed"));
    }

    /** With NumberOfSQLActors set, ConsistentRead starts an SQL writer, which creates its table. */
    @Test
    public void consistentReadStartsItsSqlActors() throws Exception {
        TestCase.setDatabase(new TestDatabaseSap("localhost", "LCCONSREAD"));
        TestCase.setUser("DBA");
        TestCase.setPassword("DBA");
        Connection lDba = TestCase.getDatabase().connect("DBA", "DBA");
        lDba.createStatement().execute("CREATE PROCEDURE SET_CURRENT_SCHEMA(IN s VARCHAR(32)) BEGIN ATOMIC DECLARE x INT; SET x = 0; END");
        lDba.close();
        String[] lNames = {"mNumberOfReaders", "mNumberOfWriters", "mNumberOfSQLActors", "mMaximumLoops"};
        int[] lValues = {0, 0, 1, 0};
        for (int i = 0; i < lNames.length; i++) {
            Field lField = ConsistentRead.class.getDeclaredField(lNames[i]);
            lField.setAccessible(true);
            lField.setInt(null, lValues[i]);
        }
        TestActor[] lActors = new ConsistentRead().createActors();
        assertEquals("SQLWriter0", lActors[0].getTitle());
        lActors[0].join(10000);
        assertEquals("Finished the loops successfully", lActors[0].getStatusMessage());
    }

    /** The keyed-object recovery test reads its parameters, then registers its procedures. */
    @Test
    public void lcRecoverTest2ReadsItsParameters() {
        String lLines = lines("LCRecoverTest2");
        assertTrue(lLines, lLines.contains("Parameter: Objects           = 100"));
        assertTrue(lLines, lLines.contains("Performance.createDBProcedures() failed"));
    }

    /** The heap test checks the instance in prepare: an object-store instance, it goes on to its packages. */
    @Test
    public void omsHeapChecksTheInstance() {
        String lLines = lines("OmsHeap");
        assertTrue(lLines, lLines.contains("MAX_TASKS            = 2"));
        assertFalse(lLines, lLines.contains("checkLiveCache"));
        assertTrue(lLines, lLines.contains("OmsHeap prepare: com.sap.sapdb.testframe.testcase.TestCaseException: Error during preparation"));
    }

    /** A heap task calls HEAP_TEST with its heap size in and the used size out until it is stopped. */
    @Test
    public void omsHeapTaskCallsHeapTest() throws Exception {
        TestCase.setDatabase(new TestDatabaseSap("localhost", "LCOMSHEAP"));
        Connection lDba = TestCase.getDatabase().connect("DBA", "DBA");
        lDba.createStatement().execute("CREATE USER LCTEST PASSWORD LCTEST DBA NOT EXCLUSIVE");
        lDba.createStatement().execute("CREATE PROCEDURE LCTEST.HEAP_TEST(IN s INT, OUT u INT) BEGIN ATOMIC SET u = s; END");
        lDba.close();
        OmsHeap lHeap = new OmsHeap();
        Method lStart = OmsHeap.class.getDeclaredMethod("startTask", int.class, int.class);
        lStart.setAccessible(true);
        Field lStop = OmsHeap.class.getDeclaredField("m_stop");
        lStop.setAccessible(true);
        lStop.setBoolean(null, false);
        lStart.invoke(lHeap, 0, 1);
        Thread.sleep(500);
        lStop.setBoolean(null, true);
        while (lHeap.getRunningTasks() > 0) {
            Thread.sleep(50);
        }
        assertEquals(0, lHeap.sqlError());
    }

    /**
     * The random tests read their parameters; the shadow reads its redo page from db_restartinfo
     * and stops, as the master's history holds no log backup.
     */
    @Test
    public void randomTestsStart() {
        assertTrue(lines("MultiUserRandom").contains("MultiUserRandom prepare: com.sap.sapdb.testframe.testcase.TestCaseException: Error during preparation"));
        assertTrue(lines("MultiUserRandomShadow").contains("mShadowRedoPage : 0"));
        assertTrue(lines("MultiUserRandomShadow").contains("handleExceptions: com.sap.sapdb.testframe.testcase.TestCaseException: No log segment of the master database to recover"));
        assertTrue(lines("Versions").contains("Parameter: TestRuntime               = 1 min"));
        assertTrue(lines("Versions").contains("Error in call of <CREATE PACKAGE ttlcbasics"));
    }

    /** SimulatorBasic runs tests/testsimul_small with the files of its parameter file. */
    @Test
    public void simulatorBasicRunsTheSimulator() {
        String lLines = lines("SimulatorBasic");
        assertTrue(lLines, lLines.contains("tests/testsimul_small -o SimulatorBasic.txt  -s TestSim_StandardTest.sse  successful!"));
        assertFalse(lLines, lLines.contains("=> RC"));
    }

    /** SaveLogHoldRandom creates its DB procedure (IF $RC ... STOP) and runs its recoveries. */
    @Test
    public void saveLogHoldRandomRecovers() {
        String lLines = lines("SaveLogHoldRandom");
        assertFalse(lLines, lLines.contains("preparation failed"));
        assertTrue(lLines, lLines.contains("recoverDataAndLog("));
    }

    /** Versions stops before it opens its connections; its cleanUp then closes none of them. */
    @Test
    public void versionsCleansUpAfterItsSetupFailed() {
        String lLines = lines("Versions");
        assertTrue(lLines, lLines.contains("Versions.createDBProcedures() failed"));
        assertFalse(lLines, lLines.contains("Error during connection closure"));
    }

    /** OmsHeap's failed prepare leaves no session of LCTEST, so MultiUserRandom creates the user anew. */
    @Test
    public void multiUserRandomCreatesItsUserAfterOmsHeap() {
        String lLines = lines("MultiUserRandom");
        assertFalse(lLines, lLines.contains("Could not create user LCTEST"));
        assertTrue(lLines, lLines.contains("in testProlog()"));
    }
}
