package com.sap.sapdb.oltptest.innertransaction.sync;

import com.sap.sapdb.oltptest.innertransaction.InnerTransactionTest;

/**
 * This class is a sycnThread for a certain sync point.
 * It checks, if the current sync point is finished after
 * maximum time to wait. In this case all waiting
 * threads will be activated.
 */
class SyncThread extends Thread{

    private volatile Boolean stop = Boolean.FALSE;
    private long maximumWaitTime;
    private SyncMaster syncMaster;
    private InnerTransactionTest fatherTest;
    private int currentSequenceNumber;

    /**
     *
     * @param maximumWaitTime
     *      the maximum wait time for the sync point
     * @param syncMaster
     *      the sync master of the waiting threads
     * @param fatherTest
     *      the corresponding instance of InnerTransactionTest
     * @param currentSequenceNumber
     *      the sequence number of the corresponding InnerTransactionTest
     */
    protected SyncThread(long maximumWaitTime, SyncMaster syncMaster,
    						InnerTransactionTest fatherTest, int currentSequenceNumber){
        this.maximumWaitTime = maximumWaitTime;
        this.syncMaster = syncMaster;
        this.fatherTest = fatherTest;
        this.currentSequenceNumber = currentSequenceNumber;
    }

    /**
     * Polls every 10 ms; the timeout counts from when run starts, not from construction. The stop
     * flag is only read after the time check of each pass.
     */
    public void run(){
        // the current time in ms
        long startTime = System.currentTimeMillis();
        do{
            try{
                // could be changed, but we expect no more waiting time to be sufficiant
                Thread.sleep(10);
            }catch(InterruptedException e){
                // Marks the master failed so later waitHere calls throw; threads already waiting
                // are not notified from here.
                syncMaster.setEndBecauseOfError();
                // if the thread is interrupted, we should not try to do things
                // keep in mind: Some orders of vital imortance could be aborted totally
                fatherTest.ownAddMessage(-1, currentSequenceNumber, -1, 1, 'W',
   						"synchronisation thread interrupted (end thread)", null);
                return;
            }
            // subract both times to get the sync time!
            long currentTime = System.currentTimeMillis();
            // Strictly greater: with maximumWaitTime 1000 the point ends on the first check past
            // 1000 ms.
            if((currentTime - startTime) > maximumWaitTime){
                // Releases all waiters and calls comeToAnEnd on the current timer.
                syncMaster.endCurrentSyncPoint();
                fatherTest.ownAddMessage(-1, currentSequenceNumber, -1, 1, 'I',
                						"synchronisation thread: maximum time to wait is over " +
                						"(notify all waiting threads)", null);
                return;
            }
            // maybe the thread has already ended (means: notify all)
            // you can manage to do this by setting the oblect property stop
        }while(!stop);
    }

    /**
     * shut down the synchronization thread
     */
    protected void comeToAnEnd(){
        // Only ends the polling loop; it takes effect after the current sleep.
        stop = Boolean.TRUE;
    }
}
