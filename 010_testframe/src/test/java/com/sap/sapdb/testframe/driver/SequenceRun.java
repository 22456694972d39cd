package com.sap.sapdb.testframe.driver;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * A sequence of the jtest root run once for a test class (class rule) by the driver with the
 * sample configuration or another configuration of the jtest root, its protocol written to a
 * temporary folder.
 */
public class SequenceRun extends ExternalResource {

    private final TemporaryFolder mOutput = new TemporaryFolder();

    private final String mSequence;

    private final String mConfig;

    /**
     * Exit code of the run.
     */
    public int mRc;

    /**
     * Text of the run's protocol.
     */
    public String mProtocol;

    /**
     * @param pSequence name of the sequence under sequences/ of the jtest root, without .seq
     */
    public SequenceRun(String pSequence) {
        this(pSequence, "TestDriver.xml");
    }

    /**
     * @param pSequence name of the sequence under sequences/ of the jtest root, without .seq
     * @param pConfig the configuration, a file of the jtest root
     */
    public SequenceRun(String pSequence, String pConfig) {
        mSequence = pSequence;
        mConfig = pConfig;
    }

    protected void before() throws Throwable {
        mOutput.create();
        DriverRun lRun = DriverRun.with(TestDriver.getJTestRoot() + "/" + mConfig, mOutput.getRoot(),
            "-s", TestDriver.getJTestRoot() + "/sequences/" + mSequence + ".seq");
        mRc = lRun.mRc;
        mProtocol = lRun.mProtocol;
    }

    protected void after() {
        mOutput.delete();
    }
}
