package com.sap.sapdb.testframe.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A run of the driver and the protocol it wrote; the tests of the modules run the driver
 * through it (010's test-jar).
 */
public final class DriverRun {

    /**
     * Exit code of the run.
     */
    public final int mRc;

    /**
     * Text of the run's protocol.
     */
    public final String mProtocol;

    private DriverRun(int pRc, String pProtocol) {
        mRc = pRc;
        mProtocol = pProtocol;
    }

    /**
     * Runs the driver with the configuration pElements (the elements of test-driver), the
     * protocol going to the empty directory pDir.
     */
    static DriverRun run(File pDir, String pElements, String... pArgs) throws Exception {
        File lConfig = new File(pDir, "config.xml");
        String lDtd = new File(TestDriver.getJTestRoot(), "TestDriver.dtd").toURI().toString();
        Files.write(lConfig.toPath(), ("<?xml version=\"1.0\"?><!DOCTYPE test-driver SYSTEM \"" + lDtd + "\">"
            + "<test-driver>" + pElements
            + "<protocol><protocol-output>" + pDir + "</protocol-output></protocol></test-driver>").getBytes("UTF-8"));
        String[] lArgs = new String[pArgs.length + 2];
        lArgs[0] = "-c";
        lArgs[1] = lConfig.getPath();
        System.arraycopy(pArgs, 0, lArgs, 2, pArgs.length);
        return new DriverRun(TestDriver.run(lArgs), protocol(pDir));
    }

    /**
     * Runs the driver with the configuration file pConfig and the arguments, the protocol going
     * to the directory pDir (option ProtocolOutput).
     */
    public static DriverRun with(String pConfig, File pDir, String... pArgs) throws Exception {
        String[] lArgs = new String[pArgs.length + 4];
        lArgs[0] = "-c";
        lArgs[1] = pConfig;
        System.arraycopy(pArgs, 0, lArgs, 2, pArgs.length);
        lArgs[lArgs.length - 2] = "-o";
        lArgs[lArgs.length - 1] = "ProtocolOutput=" + pDir;
        return new DriverRun(TestDriver.run(lArgs), protocol(pDir));
    }

    /**
     * Runs the driver with the sample configuration TestDriver.xml of the jtest root.
     */
    public static DriverRun sample(File pDir, String... pArgs) throws Exception {
        return with(TestDriver.getJTestRoot() + "/TestDriver.xml", pDir, pArgs);
    }

    /**
     * @return the text of the one protocol (.prt) in pDir
     */
    public static String protocol(File pDir) throws Exception {
        File[] lProtocols = pDir.listFiles((d, n) -> n.endsWith(".prt"));
        assertEquals(1, lProtocols.length);
        return read(lProtocols[0]);
    }

    /**
     * @return the text of the file, read as UTF-8
     */
    public static String read(File pFile) throws Exception {
        return new String(Files.readAllBytes(pFile.toPath()), "UTF-8");
    }

    /**
     * @return true if pCall, run on a thread of its own, returned within pMillis ms
     */
    public static boolean returnsWithin(Runnable pCall, long pMillis) throws InterruptedException {
        Thread lThread = new Thread(pCall);
        lThread.setDaemon(true);
        lThread.start();
        lThread.join(pMillis);
        return !lThread.isAlive();
    }

    /**
     * @return how often pRegex is found in pText
     */
    public static int count(String pText, String pRegex) {
        Matcher lMatcher = Pattern.compile(pRegex).matcher(pText);
        int lCount = 0;
        while (lMatcher.find()) {
            lCount++;
        }
        return lCount;
    }

    /**
     * @return the protocol of the test class pClass, from its start to its end
     */
    public static String lines(String pProtocol, String pClass) {
        int lStart = pProtocol.indexOf("Test " + pClass + " started");
        return pProtocol.substring(lStart, pProtocol.indexOf("Test " + pClass + " ended", lStart));
    }

    /**
     * Every test of the run started and ended, none stopped by a Java fault.
     */
    public static void assertEnded(String pProtocol, int pTests) {
        assertTrue(pProtocol, pProtocol.contains("Tests planned: " + pTests + ", started: " + pTests + ","));
        assertEquals(pTests, count(pProtocol, " : Test com\\.sap\\.sapdb\\.\\S+ ended: "));
        assertFalse(pProtocol, Pattern.compile("java\\.lang\\.\\w+(Exception|Error)").matcher(pProtocol).find());
    }

    /**
     * @return the path of a sequence of the tests (test elements) in pDir, next to a copy of the sequence DTD
     */
    public static String sequence(File pDir, String pTests) throws Exception {
        Files.copy(new File(TestDriver.getJTestRoot(), "sequences/testsequence.dtd").toPath(), new File(pDir, "testsequence.dtd").toPath());
        File lSequence = new File(pDir, "group.seq");
        Files.write(lSequence.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE test-sequence SYSTEM \"testsequence.dtd\">\n"
            + "<test-sequence>" + pTests + "</test-sequence>\n").getBytes("UTF-8"));
        return lSequence.getPath();
    }
}
