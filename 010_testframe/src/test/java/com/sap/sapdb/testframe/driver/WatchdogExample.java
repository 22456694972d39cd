package com.sap.sapdb.testframe.driver;

import com.sap.sapdb.testframe.testcase.TestCase;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A test that stays in its step "wait" until the watchdog has asked the driver.
 */
public class WatchdogExample extends TestCase {

    static final CountDownLatch sWaiting = new CountDownLatch(1);
    static final CountDownLatch sAsked = new CountDownLatch(1);

    public void run() {
        nextStep("wait");
        sWaiting.countDown();
        try {
            sAsked.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            addMessage(getStep(), 'E', "interrupted");
        }
    }
}
