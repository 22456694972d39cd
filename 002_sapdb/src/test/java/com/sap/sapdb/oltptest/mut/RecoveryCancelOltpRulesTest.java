package com.sap.sapdb.oltptest.mut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;

import org.junit.Before;
import org.junit.Test;

/**
 * The replies and state changes RecoveryCancelOltp rests on: the log segments of the backup
 * history, the states after recover_cancel and db_cold, the refused recovery of a stopped
 * database and the converter version the killer waits for.
 */
public class RecoveryCancelOltpRulesTest {

    /** A database of its own for each test. */
    private static int sDatabases = 0;

    private RecoveryCancelOltp mTest;

    @Before
    public void setUp() throws Exception {
        TestDatabaseSap lDatabase = new TestDatabaseSap("localhost", "RCRULES" + ++sDatabases);
        TestCase.setDatabase(lDatabase);
        lDatabase.connect("DBA", "DBA").close();
        mTest = new RecoveryCancelOltp();
    }

    @Test
    public void logSegmentsOfTheHistory() throws Exception {
        mTest.executeDBMCmd("param_directput LOG_SEGMENT_SIZE 1000");
        mTest.executeDBMCmd("backup_media_put recancelauto recancelauto FILE AUTO");
        mTest.executeDBMCmd("backup_media_put recanceldat recanceldat FILE DATA 0 8 YES NO");
        mTest.executeDBMCmd("backup_save recanceldat DATA");
        mTest.executeDBMCmd("backup_start recancelauto");
        mTest.executeDBMCmd("backup_start recancelauto");
        // the log backups after the data backup: pages 1..1000 and 1001..2000 (read without trace
        // too: mTraceLevel is 0 here)
        assertEquals(2, mTest.getNumberOfLogSegments());
        assertEquals(1, mTest.getLogSegmentForRecovery(500));
        assertEquals(2, mTest.getLogSegmentForRecovery(2000));
    }

    @Test
    public void recoveryCancelledAndStopped() throws Exception {
        mTest.executeDBMCmd("db_cold");
        mTest.executeDBMCmd("recover_start recancelauto 001");
        mTest.executeDBMCmd("recover_cancel");
        Thread lPause = new Thread(() -> mTest.pause("OFFLINE"));
        lPause.start();
        lPause.join(5000);
        assertFalse("pause(OFFLINE) after recover_cancel", lPause.isAlive());
        // a stopped database is recovered only after db_cold
        try {
            mTest.executeDBMCmd("recover_replace recancelauto recancelauto 002");
            fail("recovery of a stopped database");
        } catch (TestDatabaseException e) {
            // the killer's db_stop ends the recovery
        }
        mTest.executeDBMCmd("db_cold -fast");
        mTest.executeDBMCmd("recover_replace recancelauto recancelauto 002");
        mTest.executeDBMCmd("recover_ignore");
        assertEquals("ONLINE", mTest.executeDBMCmd("db_state").substring(6).trim());
        assertEquals(0, mTest.getErrorCounter());
    }

    @Test
    public void converterVersionRisesWithARestart() throws Exception {
        mTest.executeDBMCmd("db_cold");
        int lVersion = mTest.getConverterVersion();
        mTest.executeDBMCmd("recover_start recancelauto 001");
        assertEquals(lVersion, mTest.getConverterVersion());
        mTest.executeDBMCmd("db_online");
        mTest.executeDBMCmd("db_cold");
        assertEquals(lVersion + 1, mTest.getConverterVersion());
    }

    /** With MAXCPU 12 the queue count changer goes on past 1 instead of wrapping to 0. */
    @Test
    public void queueCountRisesToATwoDigitMaxCpu() throws Exception {
        mTest.executeDBMCmd("param_directput MAXCPU 12");
        mTest.executeDBMCmd("param_directput LOG_QUEUE_COUNT 0");
        RecoveryCancelOltp.QueueCountChanger lChanger = mTest.new QueueCountChanger();
        String lCount = "";
        for (int i = 0; i < 60 && !lCount.equals("2"); i++) {
            Thread.sleep(50);
            lCount = mTest.executeDBMCmd("param_directget LOG_QUEUE_COUNT").substring(16).trim();
        }
        lChanger.pleaseStop();
        lChanger.join(5000);
        assertEquals("2", lCount);
    }
}
