package com.sap.sapdb.WebDAVTest.jtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.TestDriver;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The driver runs jtest/sequences/webdav_short.seq: StartWebDAV (with WebDAVserviceCustomizer)
 * starts the WebDAV server stand-in the way the code starts it on Unix, one protocol test of each
 * method group runs against it, StopWebDAV kills it by its pid file.
 */
public class WebDAVSequenceTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private int mPort;

    @After
    public void killLeftServer() throws Exception {
        File lPid = new File("/SAP_DB/data/pid/serverpids/wahttp" + mPort + ".pid");
        if (lPid.isFile()) {
            long lId = Long.parseLong(new String(Files.readAllBytes(lPid.toPath())).trim());
            ProcessHandle.of(lId).ifPresent(ProcessHandle::destroyForcibly);
        }
    }

    @Test
    public void serverStartsServesEachMethodGroupAndStops() throws Exception {
        prepareServerStart();
        DriverRun lRun = DriverRun.sample(mTemp.getRoot(), "-s", TestDriver.getJTestRoot() + "/sequences/webdav_short.seq");
        String lProtocol = lRun.mProtocol;

        assertTrue(lProtocol, lProtocol.contains("I StartWebDAV 3. check, whether the server is running or not: server is running on WDV_PORT: " + mPort));
        String lCustomized = new String(Files.readAllBytes(new File("/tmp/WebAgent76.ini").toPath()));
        assertTrue(lCustomized, lCustomized.contains("\nPort=" + mPort + "\n") && lCustomized.contains("\nserverDB=TESTDB\n")
            && lCustomized.contains("\nSessionPool=WebDAV\n") && lCustomized.contains("\nBasicAuthentication=0\n"));
        String[] lTests = {"StartWebDAV", "copytests.TestCopy001", "gettests.TestGet001", "headtests.TestHead003", "locktests.TestLock001",
            "mkcoltests.TestMkcol005", "movetests.TestMove001", "propfindtests.TestPropfind001", "proppatchtests.TestProppatch019",
            "puttests.TestPut001", "unlocktests.TestUnlock001", "StopWebDAV"};
        for (int i = 0; i < lTests.length; i++) {
            assertTrue(lTests[i], lProtocol.contains("Test com.sap.sapdb.WebDAVTest.jtests." + lTests[i] + " ended: 0 errors"));
        }
        assertEquals(0, lRun.mRc);

        // StopWebDAV's kill -9 runs without waiting
        for (long lEnd = System.currentTimeMillis() + 5000; ; Thread.sleep(100)) {
            try (Socket lSocket = new Socket("localhost", mPort)) {
                if (System.currentTimeMillis() > lEnd) {
                    fail("the server still runs after StopWebDAV");
                }
            } catch (ConnectException e) {
                break;
            }
        }
    }

    /**
     * The server grants what TestLock009 expects it to refuse (a LOCK with an owner of over 450
     * characters), and answers the LOCK of TestLock013's null resource with 201 Created.
     */
    @Test
    public void grantedLocksAreJudgedByTheTests() throws Exception {
        String lProtocol = runWithServer("locktests.TestLock009", "locktests.TestLock013");

        String lLock009 = DriverRun.lines(lProtocol, "com.sap.sapdb.WebDAVTest.jtests.locktests.TestLock009");
        assertTrue(lLock009, lLock009.contains("E TestLock009 3. LOCK the resource /TestLock009.txt: The server accepted the LOCK"));
        String lLock013 = DriverRun.lines(lProtocol, "com.sap.sapdb.WebDAVTest.jtests.locktests.TestLock013");
        assertTrue(lLock013, lLock013.contains("TestLock013 2. do the PROPPATCH on the null resource: "));
    }

    /**
     * TestUnlock005 twice in one run: the second prepare recreates the file that the first cleanUp
     * deleted together with its lock, so the PUT sends no token of that lock.
     */
    @Test
    public void aSecondRunRecreatesTheDeletedLockedFile() throws Exception {
        String lProtocol = runWithServer("unlocktests.TestUnlock005", "unlocktests.TestUnlock005");

        String lSecond = lProtocol.substring(lProtocol.lastIndexOf("Test com.sap.sapdb.WebDAVTest.jtests.unlocktests.TestUnlock005 started"));
        assertTrue(lSecond, lSecond.contains("/webdav/TestUnlock005.txt: Successful!"));
    }

    /**
     * TestPropfind009 where the local date is not GMT's: the servlet's getlastmodified is GMT, so
     * the expected date is taken in GMT too.
     */
    @Test
    public void lastModifiedDateIsComparedInGmt() throws Exception {
        TimeZone lDefault = TimeZone.getDefault();
        // a zone whose date differs from GMT's at this hour
        int lHour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(lHour < 12 ? "Etc/GMT+12" : "Etc/GMT-14"));
        try {
            String lProtocol = runWithServer("propfindtests.TestPropfind009");
            assertTrue(lProtocol, lProtocol.contains("Test com.sap.sapdb.WebDAVTest.jtests.propfindtests.TestPropfind009 ended: 0 errors"));
        } finally {
            TimeZone.setDefault(lDefault);
        }
    }

    /**
     * Runs StartWebDAV, the protocol tests pTests (below jtests) and StopWebDAV.
     *
     * @return the protocol
     */
    private String runWithServer(String... pTests) throws Exception {
        prepareServerStart();
        StringBuilder lTests = new StringBuilder("<test><test-name>com.sap.sapdb.WebDAVTest.jtests.StartWebDAV</test-name></test>");
        for (String lTest : pTests) {
            lTests.append("<test><test-name>com.sap.sapdb.WebDAVTest.jtests.").append(lTest)
                .append("</test-name><test-parameter-file>WebDAVProtocol.par</test-parameter-file></test>");
        }
        lTests.append("<test><test-name>com.sap.sapdb.WebDAVTest.jtests.StopWebDAV</test-name></test>");
        return DriverRun.sample(mTemp.newFolder(), "-s", DriverRun.sequence(mTemp.newFolder(), lTests.toString())).mProtocol;
    }

    /**
     * The host files the start code reads (the WebAgent .ini template), the stand-in server's
     * folder and a free port for it.
     */
    private void prepareServerStart() throws Exception {
        File lRepo = new File(TestDriver.getJTestRoot()).getAbsoluteFile().getParentFile();
        File lIni = new File("/usr/spool/sql/ini/WebAgent76.ini");
        lIni.getParentFile().mkdirs();
        Files.copy(new File(lRepo, "stubs/bin/ini/WebAgent76.ini").toPath(), lIni.toPath(), StandardCopyOption.REPLACE_EXISTING);
        try (ServerSocket lFree = new ServerSocket(0)) {
            mPort = lFree.getLocalPort();
        }
        System.setProperty("env.TOMCAT_PORT", Integer.toString(mPort));
        System.setProperty("stubs.indepprog", new File(lRepo, "stubs").getPath());
        WDVTestJ_WebDAVTestHelper.WDV_STARTUP_TIME = 2000;
    }
}
