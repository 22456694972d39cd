package com.sap.sapdb.testframe.driver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 *    The protocol of a test run. Every message of the test driver and of the
 *    test cases is one item: time, message type, test id, test method and text.
 *    Without an output file the items go to the console.
 */
public class TestProtocol {

    private String mName;
    private String mHost;
    private String mSys;
    /**
     * Protocol file, or null for a console protocol.
     */
    private File mFile = null;
    private PrintWriter mWriter;
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

/**
 * Console protocol.
 */
public TestProtocol(String pName, String pHost, String pSys) {
    mName = pName;
    mHost = pHost;
    mSys = pSys;
    mWriter = new PrintWriter(System.out, true);
}

/**
 * Protocol written to the file pOutputFile in the directory pOutputPath, which is created if
 * missing. An existing file is overwritten. pKind names the kind of protocol in its header line.
 */
public TestProtocol(String pName, String pHost, String pSys, String pOutputPath, String pOutputFile, String pKind) throws IOException {
    mName = pName;
    mHost = pHost;
    mSys = pSys;
    File lDir = new File(pOutputPath);
    lDir.mkdirs();
    mFile = new File(lDir, pOutputFile);
    mWriter = new PrintWriter(new FileWriter(mFile), true);
    mWriter.println("Protocol (" + pKind + ") of " + mName + " on " + mHost + " (" + mSys + ") started "
            + mTimeFormat.format(new Date()));
}

/**
 *  Add a message. The line reads: time, type, test id, method ": " text.
 */
public synchronized void addItem(String pTestId, String pTestMethod, char pMessageType, String pMessageText) {
    mWriter.println(mTimeFormat.format(new Date()) + " " + pMessageType + " " + pTestId + " " + pTestMethod + ": " + pMessageText);
}

/**
 * Creates the file pPath/pName&lt;pVersion&gt;.pExtension and its directory if they are missing.
 */
public static TestProtocolFile createFile(String pPath, String pName, String pExtension, int pVersion) throws IOException {
    File lDir = new File(pPath);
    lDir.mkdirs();
    File lFile = new File(lDir, pName + pVersion + "." + pExtension);
    boolean lNewlyCreated = lFile.createNewFile();
    return new TestProtocolFile(lFile, String.valueOf(pVersion), lNewlyCreated);
}

/**
 * Returns the protocol file, or null for a console protocol.
 */
public File getFile() {
    return mFile;
}
}
