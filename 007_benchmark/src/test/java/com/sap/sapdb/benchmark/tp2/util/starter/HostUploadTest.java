/*
 * Starts an in-memory FTP server before each test and publishes its port in the ftp.port system
 * property, where the upload code looks for it. The server has one account whose home is /home/tp2
 * and a /seq directory. Two tests upload through Host.putFile: one reads the stored entry back
 * from the fake file system, the other checks the IOException messages for a refused login and for
 * a missing target directory. A third test saves and reloads a sequence file through
 * SeqFileEditor. After each test the server stops and the property is cleared.
 */
package com.sap.sapdb.benchmark.tp2.util.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * The config manager's upload (Host.putFile over FtpTransport and FTPConnection) to an FTP server
 * on this machine (port from ftp.port).
 */
public class HostUploadTest {

    private FakeFtpServer mServer;
    private UnixFakeFileSystem mFiles;

    @Before
    public void startServer() {
        mServer = new FakeFtpServer();
        // Port 0 lets the server bind any free port, so parallel or repeated runs do not clash on
        // a fixed port.
        mServer.setServerControlPort(0);
        mServer.addUserAccount(new UserAccount("tp2", "secret", "/home/tp2"));
        mFiles = new UnixFakeFileSystem();
        mFiles.add(new DirectoryEntry("/home/tp2"));
        mFiles.add(new DirectoryEntry("/seq"));
        mServer.setFileSystem(mFiles);
        mServer.start();
        // Read after start(), once the server has bound the port it actually listens on.
        System.setProperty("ftp.port", Integer.toString(mServer.getServerControlPort()));
    }

    @After
    public void stopServer() {
        mServer.stop();
        // Cleared so that a later test in the same JVM does not connect to the port of a stopped
        // server.
        System.clearProperty("ftp.port");
    }

    @Test
    public void putFileStoresTheEditorContent() throws Exception {
        new Host("localhost", "tp2", "secret").putFile("/seq", "tp2.seq", "<test-sequence/>\n");
        FileEntry lFile = (FileEntry) mFiles.getEntry("/seq/tp2.seq");
        try (InputStream lIn = lFile.createInputStream()) {
            // Turning CRLF into LF lets the check pass whether the upload stored the text
            // unchanged or with CRLF line endings.
            assertEquals("<test-sequence/>\n", new String(lIn.readAllBytes(), "UTF-8").replace("\r\n", "\n"));
        }
    }

    @Test
    public void savedSequenceFileWithAmpersandLoadsAgain() throws Exception {
        File lIn = File.createTempFile("tp2in", ".seq");
        File lOut = File.createTempFile("tp2out", ".seq");
        lIn.deleteOnExit();
        lOut.deleteOnExit();
        // The parameter value holds an escaped ampersand; saving must write it escaped again, or
        // the saved file would not load as XML.
        Files.writeString(lIn.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE test-sequence SYSTEM \"TestSequence.dtd\">\n<test-sequence>\n"
            + "<package>\n<package-name>com.sap.sapdb.benchmark.tp2.cases</package-name>\n<test>\n<test-name>DynamicCase</test-name>\n"
            + "<test-parameter KEY=\"benchmark.case.user\" VALUE=\"R&amp;D\"/>\n</test>\n</package>\n</test-sequence>\n");
        new SeqFileEditor(lIn).saveAs(lOut);
        String lContent = new SeqFileEditor(lOut).getContentAsString();
        assertTrue(lContent, lContent.contains("VALUE=\"R&amp;D\""));
    }

    @Test
    public void refusedLoginAndMissingDirectoryFail() throws Exception {
        try {
            // A wrong password makes the login fail, which is reported with the "Could not connect
            // to " prefix.
            new Host("localhost", "tp2", "wrong").putFile("/seq", "tp2.seq", "x");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Could not connect to "));
        }
        try {
            // The login succeeds, but /missing does not exist in the fake file system, so storing
            // the file fails.
            new Host("localhost", "tp2", "secret").putFile("/missing", "tp2.seq", "x");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Could not put /missing/tp2.seq on "));
        }
    }
}
