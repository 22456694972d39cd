package com.sap.sapdb.lctest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.SequenceRun;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The driver runs the sequence of 003's LC object-store tests (lctest003.seq) once; each test
 * below checks one group of them in the protocol. The stand-in database has no object store, so
 * the object-store tests stop where their prepare registers the database procedures.
 */
public class LcTest003SequenceTest {

    @ClassRule
    public static SequenceRun sRun = new SequenceRun("lctest003");

    /** The protocol of one test class, from its start to its end. */
    private static String lines(String pClass) {
        return DriverRun.lines(sRun.mProtocol, "com.sap.sapdb." + pClass);
    }

    private static void assertEnded(String pClass, int pErrors) {
        assertTrue(pClass, sRun.mProtocol.contains("Test com.sap.sapdb." + pClass + " ended: " + pErrors + " errors"));
    }

    @Test
    public void allTestsOfTheSequenceRan() {
        assertTrue(sRun.mProtocol.contains("Tests planned: 36, started: 36"));
        assertEquals(1, sRun.mRc);
        assertFalse(sRun.mProtocol.contains("Not caught by the test"));
    }

    /** The primary tests prepare the user UPRIMARY and register the procedures; cleanUp has nothing to close. */
    @Test
    public void primaryTestsStopAtTheProcedureRegistration() {
        String[] lTests = {"PrimaryConsistent2", "PrimaryConsistent28", "NegativeTesting2", "VerifyHistory1"};
        for (int i = 0; i < lTests.length; i++) {
            String lLines = lines("lctest." + lTests[i]);
            assertTrue(lLines, lLines.contains("DPProc registration: SQL Error while registering DBProcedures: "
                + "Error in call of <CREATE PACKAGE consistent FILE 'consistent' INPROC>"));
            assertTrue(lLines, lLines.contains(lTests[i] + " prepare: com.sap.sapdb.testframe.testcase.TestCaseException: PrimaryTest.createDBProcedures() failed"));
            assertFalse(lLines, lLines.toLowerCase().contains("cleanup"));
            assertEnded("lctest." + lTests[i], 2);
        }
    }

    /** The list read-consistency test prints its parameters, then registers its procedures. */
    @Test
    public void multiUserRecoveryReadsItsParameters() {
        String lLines = lines("lctest.MultiUserRecovery");
        assertTrue(lLines, lLines.contains("Number of OMS lists            = 2"));
        assertTrue(lLines, lLines.contains("Maximum runtime                = 1 min"));
        assertTrue(lLines, lLines.contains("ConsistentRead.createDBProcedures() failed"));
    }

    /**
     * The reader's final check reads a list that has no fallback list and finds a wrong checksum;
     * its run loop, finding the same, ends with a consistency error.
     */
    @Test
    public void readerCheckReadsTheCurrentList() throws Exception {
        Connection lCon = new TestDatabaseSap("localhost", "LCREADER").connect("DBA", "DBA");
        lCon.createStatement().execute("CREATE PROCEDURE LIST_READ(IN o VARBINARY(8), OUT c INT, OUT n INT)"
            + " BEGIN ATOMIC SET c = 7; SET n = 3; END");
        lCon.createStatement().execute("CREATE PROCEDURE LIST_CONSISTENT(IN o VARBINARY(8)) BEGIN ATOMIC DECLARE d INT; SET d = 0; END");
        LiveCacheReader lReader = new LiveCacheReader();
        lReader.mConnection = lCon;
        ListDescriptor lList = new ListDescriptor();
        lList.setRootOid(new Oid(new byte[8]));
        lList.setChecksum(7);
        lList.setNumberOfObjects(4);
        try {
            lReader.checkList(0, lList, null);
            fail();
        } catch (DataConsistencyException e) {
            assertEquals("Expecting <7,4>, but found <7,3>", e.getMessage());
        }
        lList.setValid(true);
        lReader.mMaster = new LiveCacheMaster() {
            public void run() {
            }
        };
        lReader.mMaster.mLists = new ListDescriptor[] {lList};
        lReader.run();
        assertEquals(TestActor.ERR_CONSISTENCY_ERROR, lReader.getStatus());
    }

    /** The SQL writer's inserts give values for all columns of its table but the long one. */
    @Test
    public void sqlWriterInsertsIntoItsTable() throws Exception {
        Connection lCon = new TestDatabaseSap("localhost", "LCSQLWRITER").connect("DBA", "DBA");
        SQLWriter lWriter = new SQLWriter();
        lWriter.mConnection = lCon;
        lWriter.mStatement = lCon.createStatement();
        try {
            assertEquals(0 + 1 + 2, lWriter.createInitialTable("SQLTab0", 3));
            assertEquals(3 + 3 + 4, lWriter.insertIntoTable("SQLTab0", 3, 3, 2));
            ResultSet lRs = lCon.createStatement().executeQuery("select count(*) from SQLTab0");
            lRs.next();
            assertEquals(5, lRs.getInt(1));
        } finally {
            lCon.close();
        }
    }

    /** With two-phase commit, the SQL writer's check finds a table that should have been dropped. */
    @Test
    public void sqlWriterCheckFindsATableThatShouldBeDropped() throws Exception {
        TestCase.setDatabase(new TestDatabaseSap("localhost", "LCSQLWRITER"));
        TestCase.setUser("DBA");
        TestCase.setPassword("DBA");
        Connection lCon = TestCase.getDatabase().connect("DBA", "DBA");
        lCon.createStatement().execute("CREATE TABLE SQLTab1 (k0 INT, k1 CHAR(10), f0 CHAR(20))");
        lCon.close();
        SQLWriter lWriter = new SQLWriter();
        Field lTwoPhaseCommit = SQLWriter.class.getDeclaredField("mTwoPhaseCommit");
        lTwoPhaseCommit.setAccessible(true);
        lTwoPhaseCommit.setBoolean(lWriter, true);
        try {
            lWriter.checkTable(1, null, new SQLTableDescriptor());
            fail();
        } catch (DataConsistencyException e) {
            assertEquals("Expecting no table for tableindex 1, but found an table!", e.getMessage());
        }
    }

    /** The object-store recovery base class registers its procedures as user ULCREC. */
    @Test
    public void lcRecoverTestRegistersItsProcedures() {
        assertTrue(lines("lctest.LCRecoverTest1").contains("LCRecoverTest1 prepare: com.sap.sapdb.testframe.testcase.TestCaseException: LCRecoverTest.createDBProcedures() failed"));
        assertEnded("lctest.LCRecoverTest1", 2);
    }

    /**
     * Rows committed before db_offline survive the recovery, uncommitted ones do not; the redo
     * test reads _RESTART_TIME, fills its table by its procedure and passes.
     */
    @Test
    public void sqlRecoveryChecksumsHold() {
        String lLines = lines("lctest.SQLRecoverTest2");
        assertTrue(lLines, lLines.contains("I SQLRecoverTest2 SQLRecoverTest2: --> Just performed db_offline!"));
        assertTrue(lLines, lLines.contains("Expected checksum: 66, Selected Checksum: 66"));
        assertEnded("lctest.RedoOfRedoTest01", 0);
        assertEnded("lctest.SQLRecoverTest1", 0);
        assertEnded("lctest.SQLRecoverTest2", 0);
    }

    /** The iterator tests register package iterator. */
    @Test
    public void iteratorTestsRegisterTheirPackage() {
        assertTrue(lines("lctest.IteratorTest3").contains("Error in call of <CREATE PACKAGE iterator FILE 'consistent' INPROC>"));
    }

    /** The heap test reads its heap parameters and registers ttlcbasics. */
    @Test
    public void heapTestRegistersTtlcbasics() {
        assertTrue(lines("lctest.HeapTest1").contains("Error in call of <CREATE PACKAGE ttlcbasics FILE 'ttlcbasics' INPROC>"));
    }

    /** HeapTest1 reports a failing HEAP_ALLOC3 call (the stand-in has no such procedure) as an error. */
    @Test
    public void heapTest1ReportsAFailingHeapCall() throws Exception {
        TestCase.setDatabase(new TestDatabaseSap("localhost", "LCHEAP"));
        HeapTest.mConnections = new Connection[] {TestCase.getDatabase().connect("DBA", "DBA")};
        HeapTest1 lTest = new HeapTest1();
        int lErrors = lTest.getErrorCounter();
        try {
            lTest.run();
        } finally {
            HeapTest.mConnections[0].close();
        }
        assertEquals(lErrors + 1, lTest.getErrorCounter());
    }

    /** BackupRestoreLog2 creates FILL_TT_LOG (IF $RC ... STOP) and stops at the next DB procedure. */
    @Test
    public void backupRestoreLog2CreatesItsFillProcedure() {
        String lLines = lines("lctest.BackupRestoreLog2");
        assertTrue(lLines, lLines.contains("BackupRestoreLog2: CREATE DBPROC UPDATE_TT_LOG"));
        assertTrue(lLines, lLines.contains("object not found: MICROSECOND"));
    }

    /** AbapStream runs tests/lcparamtest once per table size of its parameter file. */
    @Test
    public void abapStreamRunsLcparamtestPerTableSize() {
        String lLines = lines("lctest.AbapStream");
        assertTrue(lLines, lLines.contains("tests/lcparamtest -d TESTDB -n localhost:7210 -u DBA,*** -s 10 successful!"));
        assertTrue(lLines, lLines.contains("tests/lcparamtest -d TESTDB -n localhost:7210 -u DBA,*** -s 100 successful!"));
        assertFalse(lLines, lLines.contains("=> RC"));
    }

    /** The snapshot test prepares its instance and stops in run on the snapshot view the stand-in lacks. */
    @Test
    public void snapShotRunReportsTheMissingView() {
        assertTrue(sRun.mProtocol.contains("Test com.sap.sapdb.snapshot.SnapShot started"));
        assertTrue(sRun.mProtocol.contains("I Converter SnapShot : \tCurrent data base size is "));
        assertTrue(sRun.mProtocol.contains("E Converter SnapShot handleExceptions: com.sap.dbtech.jdbc.exceptions.DatabaseException [-4004]: "
            + "[-4004] user lacks privilege or object not found: SNAPSHOTS"));
    }

    /** SQLRecoverTest6 reads its counters from FILES and stops at the table statistics the stand-in lacks. */
    @Test
    public void sqlRecoverTest6StopsAtTheTableStatistics() {
        assertTrue(lines("lctest.SQLRecoverTest6").contains("E SQLRecoverTest6 SQLRecoverTest6: [-4004] user lacks privilege or object not found: TABLESTATISTICS"));
    }
}
