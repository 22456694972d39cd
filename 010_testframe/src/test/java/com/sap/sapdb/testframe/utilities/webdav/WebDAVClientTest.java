/*
 * Runs WebDAVClient, WebDAVPrepareCore, SpeicherListeXML and the TestDriver upload step against
 * one WebDAV server process that all tests in the class share. startServer picks a free port,
 * launches the server and polls until the root answers. stopServer kills the process whose id is
 * read from a pid file named after that port. Server content lasts across test methods, so each
 * test writes into its own top-level collection (builds, sized, tree, results). Every expected
 * number follows from the bytes the test itself uploads.
 */
package com.sap.sapdb.testframe.utilities.webdav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.utilities.webdav.protocol.WebDAVPrepareCore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * WebDAVClient and SpeicherListeXML against the WebDAV server stand-in, started as the WebDAV
 * tests start it (stubs/web/pgm/wahttp) on a free port.
 */
public class WebDAVClientTest {

    /**
     * A fresh local directory for each test, holding the files that are uploaded and the
     * downloaded copies.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Base URL ending in /webdav/, set once before any test runs.
     */
    static String mBase;
    /**
     * Port chosen in startServer. It also names the pid file and goes into the driver's
     * webdav-host setting.
     */
    static int mPort;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binding port 0 lets the OS pick a free port. The socket is closed at once so the server
        // can bind that port itself.
        try (ServerSocket lFree = new ServerSocket(0)) {
            mPort = lFree.getLocalPort();
        }
        File lRepo = new File(TestDriver.getJTestRoot()).getAbsoluteFile().getParentFile();
        // waitFor returns when the launched command exits. Readiness is checked separately by the
        // polling loop below.
        new ProcessBuilder(new File(lRepo, "stubs/web/pgm/wahttp").getPath(), "-p", "" + mPort).start().waitFor();
        mBase = "http://localhost:" + mPort + "/webdav/";
        WebDAVClient lClient = new WebDAVClient(new URL(mBase));
        // Polls every 200 ms for up to 20 s. If the server never answers, the loop just ends and
        // the tests fail on their own calls.
        for (long lEnd = System.currentTimeMillis() + 20000; !lClient.exists("") && System.currentTimeMillis() < lEnd; ) {
            Thread.sleep(200);
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // For example, port 40123 gives wahttp40123.pid.
        File lPid = new File("/SAP_DB/data/pid/serverpids/wahttp" + mPort + ".pid");
        long lId = Long.parseLong(new String(Files.readAllBytes(lPid.toPath())).trim());
        // If no live process has that id, nothing is killed.
        ProcessHandle.of(lId).ifPresent(ProcessHandle::destroyForcibly);
    }

    /**
     * The calls of RecoverFromPreviousBuild: releases and builds listed as collections, a backup
     * looked up, downloaded and uploaded by its full URL.
     */
    @Test
    public void createExistsUploadDownloadList() throws Exception {
        // The base has no trailing slash, so "" means builds itself and builds/... resolves under
        // /webdav/. The create calls succeed even though builds and 7.6 do not exist yet.
        WebDAVClient lClient = new WebDAVClient(new URL(mBase + "builds"));
        assertTrue(lClient.create("builds/7.6/build_01"));
        assertTrue(lClient.create("builds/7.6/build_02/"));
        // The space in the name checks that such paths survive upload, listing and download.
        File lZip = mTemp.newFile("backup data.zip");
        Files.write(lZip.toPath(), "0123456789".getBytes());
        // This base ends in a slash, so 7.6/... resolves under builds/.
        WebDAVClient lUpload = new WebDAVClient(new URL(mBase + "builds/"));
        assertTrue(lUpload.upload(lZip, "7.6/build_01/linux/backup data.zip", 300));
        // Overwrites the same resource with the 5 bytes of "again". The later size 5 and the
        // downloaded text show that it replaced the 10-byte file.
        assertTrue(lUpload.upload("again", "7.6/build_01/linux/backup data.zip"));

        // A depth-1 listing starts with the collection itself (builds), followed by its member
        // 7.6.
        assertEquals("[builds, 7.6]", lClient.list("", 1).toString());
        Vector lBuilds = lClient.list(mBase + "builds/7.6", 1);
        // Only the members after index 0 are sorted, because the server's order is not fixed.
        // Sorting the subList reorders the Vector itself.
        Collections.sort(lBuilds.subList(1, lBuilds.size()));
        assertEquals("[7.6, build_01, build_02]", lBuilds.toString());
        // With depth 2 on linux/, the listing holds only the file, with its space intact.
        assertEquals("[backup data.zip]", lClient.list(mBase + "builds/7.6/build_01/linux/", 2).toString());
        assertEquals(5, lClient.getLastSize());

        String lUrl = mBase + "builds/7.6/build_01/linux/backup data.zip";
        assertTrue(lClient.exists(lUrl));
        // build_02 has no linux folder, so the same file name is absent there.
        assertFalse(lClient.exists(mBase + "builds/7.6/build_02/linux/backup data.zip"));
        File lOut = new File(mTemp.getRoot(), "restored.zip");
        assertTrue(lClient.download(lUrl, lOut));
        assertEquals("again", new String(Files.readAllBytes(lOut.toPath())));
    }

    /**
     * getSize of a collection is the sum of the sizes of its files.
     */
    @Test
    public void sizeOfACollectionSumsItsFiles() throws Exception {
        WebDAVClient lClient = new WebDAVClient(new URL(mBase));
        assertTrue(lClient.upload("12345", "sized/a.txt"));
        assertTrue(lClient.upload("123", "sized/b.txt"));
        // 5 bytes from a.txt plus 3 from b.txt gives 8.
        assertEquals(8, new WebDAVPrepareCore(new URL(mBase)).getSize("sized/"));
    }

    /**
     * SpeicherListeXML -d <tree> -o <file> lists the tree with sizes and counts per folder.
     */
    @Test
    public void speicherListeWritesTheTree() throws Exception {
        WebDAVClient lClient = new WebDAVClient(new URL(mBase));
        // Tree built here: a.txt (5 bytes), sub/b.txt (3), the empty sub/deep, and sub2/c.txt (2).
        assertTrue(lClient.upload("12345", "tree/a.txt"));
        assertTrue(lClient.upload("123", "tree/sub/b.txt"));
        assertTrue(lClient.create("tree/sub/deep"));
        assertTrue(lClient.upload("12", "tree/sub2/c.txt"));
        File lXml = new File(mTemp.getRoot(), "liste.xml");

        InputStream lIn = System.in;
        // An empty stream makes any read of standard input inside main see end of input at once.
        // The finally block restores the console stream.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            SpeicherListeXML.main(new String[] {"-d", mBase + "tree/", "-o", lXml.getPath(), "-t", "20"});
        } finally {
            System.setIn(lIn);
        }

        Document lDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(lXml);
        // The Finished attribute shows that the run completed.
        assertTrue(lDoc.getDocumentElement().hasAttribute("Finished"));
        // Root: 1 file of 5 bytes; 3 subfolders (sub, sub/deep, sub2), of which 1 is empty; 2
        // files in subfolders, totalling 3+2=5 bytes.
        assertEquals("1 5 3 1 2 5", folder(lDoc, ""));
        // sub: b.txt of 3 bytes, plus one subfolder, deep, which is empty and holds no files.
        assertEquals("1 3 1 1 0 0", folder(lDoc, "sub/"));
        // Folder names are paths relative to the listed root, ending in a slash.
        assertEquals("yes", xpath(lDoc, "//Folder[@Name='sub/deep/']/@isEmpty"));
        assertEquals("3", xpath(lDoc, "//Folder[@Name='sub/']/File[@Name='b.txt']/@Size"));
        assertEquals("1 2 0 0 0 0", folder(lDoc, "sub2/"));
    }

    /**
     * At the end of its run the driver uploads files-to-upload into save-result's webdav-host,
     * unless no-webdav is set.
     */
    @Test
    public void driverUploadsItsFiles() throws Exception {
        File lFile = mTemp.newFile("result.txt");
        Files.write(lFile.toPath(), "result".getBytes());
        String lDtd = new File(TestDriver.getJTestRoot(), "TestDriver.dtd").toURI().toString();
        // The config is left unclosed so that the two variants below can append different endings.
        // webdav-host is given as host:port/path with no scheme.
        String lConfig = "<?xml version=\"1.0\"?><!DOCTYPE test-driver SYSTEM \"" + lDtd + "\"><test-driver><database>"
            + "<db-name>UPLOAD</db-name><sapdb><db-create-mode>NONE</db-create-mode></sapdb></database>"
            + "<save-result><webdav-host>localhost:" + mPort + "/webdav/results</webdav-host></save-result>"
            + "<protocol><protocol-output>" + mTemp.getRoot() + "</protocol-output><files-to-upload>" + lFile + "</files-to-upload></protocol>";
        File lXml = mTemp.newFile("upload.xml");
        // The first variant adds no-webdav. The driver must still return 0, and no upload may
        // happen.
        Files.write(lXml.toPath(), (lConfig + "<misc><no-webdav/></misc></test-driver>").getBytes());
        assertEquals(0, TestDriver.run(new String[] {"-c", lXml.getPath()}));
        WebDAVClient lClient = new WebDAVClient(new URL(mBase));
        // Only this test uses results, so the file's absence shows that nothing was uploaded.
        assertFalse(lClient.exists("results/result.txt"));

        // Without no-webdav, the file is expected under results by its plain name.
        Files.write(lXml.toPath(), (lConfig + "</test-driver>").getBytes());
        assertEquals(0, TestDriver.run(new String[] {"-c", lXml.getPath()}));
        File lOut = new File(mTemp.getRoot(), "downloaded.txt");
        assertTrue(lClient.download("results/result.txt", lOut));
        assertEquals("result", new String(Files.readAllBytes(lOut.toPath())));
    }

    /**
     * nFiles, sFiles, nSubFolders, nSubFolderE, nSubFolderFiles, sSubFolders of a folder.
     */
    private static String folder(Document pDoc, String pName) throws Exception {
        // Returns the six attributes joined by single spaces in the order above. A missing
        // attribute comes back as an empty string, because XPath turns an empty node-set into "".
        String lPath = "//Folder[@Name='" + pName + "']/@";
        return xpath(pDoc, lPath + "nFiles") + " " + xpath(pDoc, lPath + "sFiles") + " " + xpath(pDoc, lPath + "nSubFolders") + " "
            + xpath(pDoc, lPath + "nSubFolderE") + " " + xpath(pDoc, lPath + "nSubFolderFiles") + " " + xpath(pDoc, lPath + "sSubFolders");
    }

    /**
     * Evaluates the expression to its string value, using a new XPath object on each call.
     */
    private static String xpath(Document pDoc, String pPath) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(pPath, pDoc);
    }
}
