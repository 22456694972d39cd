package com.sap.sapdb.oltptest;

import static com.sap.sapdb.testframe.driver.DriverRun.assertEnded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.TestDriver;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The administration, recovery, hot standby, shared repository and multi-database tests of 002
 * run through the driver from their sequences under jtest: each test runs to its end, its steps
 * and verdicts in the protocol.
 */
public class MultiDbSequencesTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private static final String ROOT = TestDriver.getJTestRoot();

    @Test
    public void restartAndAdministration() throws Exception {
        // the database is kept, so RestartDbFull's DbFullThread finds it after the driver's end
        File lConfig = config("DROP_ON_SUCCESS", "KEEP");
        String lProtocol = run(lConfig, "-s", ROOT + "/sequences/oltptest_restart.seq");
        assertTrue(lProtocol, lProtocol.contains("RestartDbFull: Test worked fine! Data area fell full after restart!"));
        for (Thread lThread : Thread.getAllStackTraces().keySet()) {
            if (lThread.getClass().getName().endsWith("RestartDbFull$DbFullThread")) {
                lThread.join(30000);
            }
        }
        // the thread added a data volume and brought the database online
        DBM lDBM = DBM.dbDBM("localhost", "TESTDB");
        assertEquals("State\nONLINE\nDatabase Full = No\n", lDBM.cmd("db_state -v"));
        assertTrue(lDBM.cmd("info state").contains("Data Max       (KB)     = " + (945 + 5000) * 8));

        lProtocol = run(new File(ROOT, "TestDriverDevices.xml"), "-s", ROOT + "/sequences/oltptest_admin.seq");
        assertEnded(lProtocol, 8);
        assertTrue(lProtocol.contains(" I IndexTest1 Method prepare: just created MYINDEXTAB"));
        assertTrue(lProtocol.contains("IndexTest1 ended: 0 errors, 0 warnings"));
        // the stand-in keeps no index log: one run, then the index is verified
        assertTrue(lProtocol.contains(" W LockFreeCreateIndex run: Index log file had only 0 entries"));
        assertTrue(lProtocol.contains(" I LockFreeCreateIndex verify: Index verification successful"));
        assertTrue(lProtocol.contains("DbFullTest: Jipiiieee!! Check found out that data are consistent!"));
        assertTrue(lProtocol.contains("LOG_SEGMENT_SIZE \t2000"));
    }

    @Test(timeout = 120000)
    public void restartDbFullStopsPastAFillLevelItSkips() throws Exception {
        // the fill level goes 0, 33, 66, 100 %: it never shows 99
        String lProtocol = run(config("DROP_ON_SUCCESS", "KEEP"), "-s", DriverRun.sequence(mTemp.newFolder(),
            "<test><test-name>com.sap.sapdb.oltptest.simple.RestartDbFull</test-name>"
            + "<test-parameter KEY=\"DBFullPercentage\" VALUE=\"99\"/></test>"));
        assertTrue(lProtocol, lProtocol.contains("RestartDbFull: Test worked fine! Data area fell full after restart!"));
        for (Thread lThread : Thread.getAllStackTraces().keySet()) {
            if (lThread.getClass().getName().endsWith("RestartDbFull$DbFullThread")) {
                lThread.join(30000);
            }
        }
    }

    @Test
    public void lockFreeCreateIndexReportsAFailedRun() throws Exception {
        // the second run's table of 120000 rows overflows the CHAR(5) key: its preparation fails
        String lProtocol = run(new File(ROOT, "TestDriver.xml"), "-s", DriverRun.sequence(mTemp.newFolder(),
            "<test><test-name>com.sap.sapdb.oltptest.sqlmanager.LockFreeCreateIndex</test-name>"
            + "<test-parameter KEY=\"MaximumRepetitionCount\" VALUE=\"2\"/></test>"));
        assertTrue(lProtocol, lProtocol.contains(" E LockFreeCreateIndex run: failed: "));
        assertTrue(lProtocol.contains("LockFreeCreateIndex ended: 1 errors"));
    }

    @Test
    public void recoveryCancel() throws Exception {
        String lProtocol = run(new File(ROOT, "TestDriverDevices.xml"), "-s", ROOT + "/sequences/oltptest_recovery.seq");
        assertEnded(lProtocol, 1);
        assertTrue(lProtocol, lProtocol.contains("RecoveryCancelOltp ended: 0 errors, 0 warnings"));
        assertTrue(lProtocol.contains("No of Segments = 2"));
        assertTrue(lProtocol.contains("RecoveryCancelOltp: recover_replace recancelauto 002"));
    }

    @Test
    public void hotStandby() throws Exception {
        String lProtocol = run(new File(ROOT, "TestDriver.xml"), "-t", "com.sap.sapdb.hotstandby.HotStandby02");
        assertEnded(lProtocol, 1);
        assertTrue(lProtocol.contains("DBM 127.0.0.1: param_put HS_NODE_002 127.0.0.1"));
        assertTrue(lProtocol.contains("Check state: HSDB on localhost is ONLINE"));
        assertTrue(lProtocol.contains("Check state: HSDB on 127.0.0.1 is STANDBY"));
        // the created tables that the master rolls back are gone: the takeover is reached
        assertTrue(lProtocol.contains("Check state: HSDB on 127.0.0.1 is ONLINE"));
        assertTrue(lProtocol.contains("HotStandby02 ended: 0 errors, 0 warnings"));
    }

    @Test
    public void sharedRepository() throws Exception {
        String lProtocol = run(new File(ROOT, "TestDriver.xml"), "-s", ROOT + "/sequences/megatenant.seq");
        assertEnded(lProtocol, 8);
        assertTrue(lProtocol.contains("SharedRepositoryLocalUpdates SQL: IMPORT SHARED REPOSITORY 'PROVIDER' AS SHARE1 SNAPSHOT 1"));
    }

    @Test
    public void additionalDatabases() throws Exception {
        // the loader tests find their script beside the jtest root: 002_sapdb/test/sdb
        String lRoot = new File(new File(ROOT).getAbsoluteFile().getParentFile(), "002_sapdb/test/jtest").getPath();
        System.setProperty("jtest.root", lRoot);
        String lProtocol;
        try {
            lProtocol = run(new File(ROOT, "TestDriverDevices.xml"), "-s", ROOT + "/sequences/multidb.seq",
                "-o", "DBRoot=" + new File(ROOT, "../stubs").getCanonicalPath());
        } finally {
            System.setProperty("jtest.root", ROOT);
        }
        assertEnded(lProtocol, 3);
        assertTrue(lProtocol.contains("AdditionalDatabase ended: 0 errors, 0 warnings"));
        assertTrue(lProtocol.contains("/002_sapdb/test/sdb/loader/test/test_loader.py -T 2 -s TESTDBS -t TESTDBT -eSRC ascii"));
        assertTrue(lProtocol.contains("No errors occured."));
        // Connect2DB compares the configuration (the DBM's parameters) with that of its reference database
        assertTrue(lProtocol.contains(" W Connect2DB Connect2DB: Difference between \"select description from DBA.Configuration\""));
        // the second database, on host 127.0.0.1, is stopped
        assertEquals("State\nOFFLINE\n", DBM.dbDBM("127.0.0.1", "LC74_A").cmd("db_state"));
    }

    @Test
    public void loaderCaseOfTheSourceDatabaseOnly() throws Exception {
        // a loader test case that names the source database but no target database
        File lParameters = mTemp.newFolder();
        Files.write(new File(lParameters, "LoaderTestStarterPython.par").toPath(), "-T 3 -s SOURCEDB -eSRC ascii -v none\n".getBytes("UTF-8"));
        String lRoot = new File(new File(ROOT).getAbsoluteFile().getParentFile(), "002_sapdb/test/jtest").getPath();
        System.setProperty("jtest.root", lRoot);
        String lProtocol;
        try {
            lProtocol = run(new File(ROOT, "TestDriverDevices.xml"), "-t", "com.sap.sapdb.oltptest.loader.LoaderTestStarterPython",
                "-o", "ParameterInputDir=" + lParameters, "-o", "DBRoot=" + new File(ROOT, "../stubs").getCanonicalPath());
        } finally {
            System.setProperty("jtest.root", ROOT);
        }
        assertEnded(lProtocol, 1);
        assertTrue(lProtocol.contains("/002_sapdb/test/sdb/loader/test/test_loader.py -T 3 -s TESTDBS -eSRC ascii"));
        assertTrue(lProtocol.contains("No errors occured."));
    }

    /** Runs the driver with the configuration, returns the protocol. */
    private String run(File pConfig, String... pArgs) throws Exception {
        return DriverRun.with(pConfig.getPath(), mTemp.newFolder(), pArgs).mProtocol;
    }

    /** TestDriverDevices.xml with a text replaced, next to a copy of its DTD. */
    private File config(String pText, String pBy) throws Exception {
        File lDir = mTemp.newFolder();
        Files.copy(new File(ROOT, "TestDriver.dtd").toPath(), new File(lDir, "TestDriver.dtd").toPath());
        File lConfig = new File(lDir, "TestDriver.xml");
        String lText = DriverRun.read(new File(ROOT, "TestDriverDevices.xml"));
        Files.write(lConfig.toPath(), lText.replace(pText, pBy).getBytes("UTF-8"));
        return lConfig;
    }
}
