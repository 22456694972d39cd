package com.sap.sapdb.oltptest.innertransaction.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.oltptest.innertransaction.InnerTransactionTest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The sync points of the InnerTransactionTest: a thread waits at a point until all threads of
 * the test case have reached it, or until the point's maximum wait time is over.
 */
public class SyncMasterTest {

    @Test
    public void threadsWaitForTheLastOne() throws Exception {
        SyncMaster lMaster = new SyncMaster(3, 10000, new InnerTransactionTest(), 0);
        CountDownLatch lPassed = new CountDownLatch(3);
        waiter(lMaster, 0, lPassed);
        waiter(lMaster, 0, lPassed);
        Thread.sleep(300);
        assertEquals(3, lPassed.getCount());
        long lStart = System.currentTimeMillis();
        waiter(lMaster, 0, lPassed);
        assertTrue(lPassed.await(5, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() - lStart < 5000);
        assertTrue(!lMaster.isEndBecauseOfError());
    }

    @Test
    public void maximumWaitTimeEndsThePoint() throws Exception {
        SyncMaster lMaster = new SyncMaster(2, 300, new InnerTransactionTest(), 0);
        CountDownLatch lPassed = new CountDownLatch(1);
        long lStart = System.currentTimeMillis();
        waiter(lMaster, 0, lPassed);
        assertTrue(lPassed.await(5, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() - lStart >= 300);
        // the late thread finds its point over and goes on at once
        lStart = System.currentTimeMillis();
        lMaster.waitHere(0);
        assertTrue(System.currentTimeMillis() - lStart < 200);
    }

    private static void waiter(final SyncMaster pMaster, final int pPoint, final CountDownLatch pPassed) {
        new Thread(() -> {
            try {
                pMaster.waitHere(pPoint);
                pPassed.countDown();
            } catch (Exception e) {
                // not counted
            }
        }).start();
    }
}
