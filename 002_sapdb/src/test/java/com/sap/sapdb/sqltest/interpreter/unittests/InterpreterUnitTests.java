package com.sap.sapdb.sqltest.interpreter.unittests;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Runs the JUnit tests of the interpreter, which live in src/main, with the module's tests against
 * the database stand-in. testConnectSingleUserTwiceExclusive stays out: it needs a server that
 * refuses a second session of an EXCLUSIVE user (-8022), which the stand-in does not do.
 */
public class InterpreterUnitTests {

    public static Test suite() {
        TestSuite lSuite = new TestSuite(JUnit_TestCaseInterpreter.class.getName());
        String[] lTests = {"testCreateConnectWorkDisconnectDropUser", "testConnectSingleUserTwiceNotExclusive",
            "testCommitRelease", "testCommitWorkRelease", "testRollbackWorkRelease"};
        for (int i = 0; i < lTests.length; i++) {
            lSuite.addTest(TestSuite.createTest(JUnit_TestCaseInterpreter.class, lTests[i]));
        }
        return lSuite;
    }
}
