package com.sap.sapdb.testframe.driver;

import com.sap.sapdb.testframe.testcase.TestCase;

/**
 * A test that runs longer than its timeout: run() sleeps until it is interrupted.
 */
public class TimeoutExample extends TestCase {

    static volatile boolean sAborted;
    static volatile boolean sCleanedUp;

    public static long getTimeout() {
        return 300;
    }

    public static void abort() {
        sAborted = true;
    }

    public static void cleanUp() {
        sCleanedUp = true;
    }

    public void run() {
        try {
            Thread.sleep(60000);
        } catch (InterruptedException e) {
            addMessage("run()", 'W', "interrupted, interrupt flag " + isInterrupted());
        }
    }
}
