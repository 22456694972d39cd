package com.sap.sapdb.testframe.driver;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

/**
 * A run of the driver with a configuration written for the test.
 */
final class DriverRun {

    /**
     * Exit code of the run.
     */
    final int mRc;

    /**
     * Text of the run's protocol.
     */
    final String mProtocol;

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
        int lRc = TestDriver.run(lArgs);
        File[] lProtocols = pDir.listFiles((d, n) -> n.endsWith(".prt"));
        assertEquals(1, lProtocols.length);
        return new DriverRun(lRc, new String(Files.readAllBytes(lProtocols[0].toPath()), "UTF-8"));
    }
}
