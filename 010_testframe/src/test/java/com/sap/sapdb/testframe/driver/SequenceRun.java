package com.sap.sapdb.testframe.driver;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * A sequence of the jtest root run once for a test class (class rule) by the driver with the
 * sample configuration, its protocol written to a temporary folder.
 */
public class SequenceRun extends ExternalResource {

    private final TemporaryFolder mOutput = new TemporaryFolder();

    private final String mSequence;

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
        mSequence = pSequence;
    }

    protected void before() throws Throwable {
        mOutput.create();
        DriverRun lRun = DriverRun.sample(mOutput.getRoot(), "-s", TestDriver.getJTestRoot() + "/sequences/" + mSequence + ".seq");
        mRc = lRun.mRc;
        mProtocol = lRun.mProtocol;
    }

    protected void after() {
        mOutput.delete();
    }
}
