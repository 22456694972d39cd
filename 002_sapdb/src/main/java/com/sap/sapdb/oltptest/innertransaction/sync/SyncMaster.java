package com.sap.sapdb.oltptest.innertransaction.sync;

import com.sap.sapdb.oltptest.innertransaction.InnerTransactionTest;

 /**
 * The SyncMaster is a class to realize synchronisation scripts
 * within the InnerTransactionTest. This class should only be used
 * by the InnerTransactionTest class!
 */
public class SyncMaster {
    // that's the current thread that will be monitored
    // for a maximum time to live
    private SyncThread currentSyncThread;
    // the number of threads that have not joined the current sync point
    private int waitForThreads = 0;
    // the current number of threads, that should join another sync point
    private int currentNumberOfThreads;
    // the current number of the sync point
    private int currentSyncPointNumber;
    // the time to live for every sync point
    private long maximumWaitTime;
    // shows if there were serious errors in the SyncObject
    private boolean endBecauseOfError = false;
    // shows if the current sync point is already over
    private boolean isOver = true;

    // the corresponding instance of InnerTransactionTest
    private InnerTransactionTest fatherTest;
    // the sequence number of the corrsponding InnerTransactionTest
    private int currentSequenceNumber;


    /**
     * The constructor creates a new SyncMaster.
     * NOTE: Example:
     * Assume there are 3 threads, which will enter (waitHere) with
     * different sync Point Numbers. The first three enter with
     * sync Point Number 0. Each calls method waitHere(0) and waits.
     * waitHere is released, when the last thread has called to waitHere.
     * To avoid the collision for starting other three threads using
     * the same synic point number as the first three threads,
     * someone using this class has to use different sync point numbers
     * for each adjunct syncPoint. That means, that syncPoints are
     * only released if the corresponding process has called waitHere.
     *
     * @param currentNumberOfThreads
     *      number of threads wainting on a sync point
     * @param maximumWaitTime
     *      maximum time to live for each sync point
     * @param fatherTest
     *      the corresponding InnerTransactionTests
     * @param currentSequenceNumber
     *      the sequence number of the corresponding InnerTransactionTest
     */
    public SyncMaster(int currentNumberOfThreads, long maximumWaitTime,
                              InnerTransactionTest fatherTest, int currentSequenceNumber) {
        this.currentNumberOfThreads = currentNumberOfThreads;
        this.maximumWaitTime = maximumWaitTime;
        this.fatherTest = fatherTest;
        this.currentSequenceNumber = currentSequenceNumber;
        // the first sync point will have number 0
        currentSyncPointNumber = -1;
    }

    /**
     * The method waitHere() can be used by every thread that wants to wait
     * for other threads with the same sync point.
     * The thread will be hanged up, until all threads have joined to the sync point.
     * Joins all waiting threads to the same sync Point,
     * that means: they pass the synchronized sections
     *
     * @param syncPointNumber
     *      the number of the synchronisation point
     * @throws SyncException
     *      (only thrown, when there was a serious error
     *       during lifecycle of synchronisation master
     */
    public synchronized void waitHere(int syncPointNumber) throws SyncException, InterruptedException{
        // The flag is never cleared, so once the timer thread was interrupted every later call
        // throws.
        if(endBecauseOfError){
            throw new SyncException("error during lifecycle of synchronisation master");
        }

        // was this sync point already called?
        if(syncPointNumber < currentSyncPointNumber){
        // return WITHOUT waiting for the other threads to join!
            return;
        }else if(syncPointNumber == currentSyncPointNumber){
            // A thread arriving after its point was released, by all joining or by the timeout,
            // returns at once without touching the count.
            if(currentSyncThread != null){
                if(isOver){
                    // the current threads syncPoint is already over -> continue
                    return;
                }
            }else{
                // the first of threads that has the corresponding sync point, that will be 'active'!
                createNewSyncPoint();
            }
        }
        // Numbers may skip ahead; any higher number starts a new point, which first releases
        // threads still waiting on the old one.
        if(syncPointNumber > currentSyncPointNumber){
        // the first of threads that has the corresponding sync point, that will be 'active'!
            currentSyncPointNumber = syncPointNumber;
            createNewSyncPoint();
        }
        // at last: one thread less will enter the sync point
        waitForThreads--;
        // Example with 3 threads: the count goes 2, 1, 0 and the third caller notifies the two
        // waiting. With a thread count of 0 or less the first caller releases at once. wait()
        // gives up the monitor, so others can enter meanwhile; a waiter also wakes when the timer
        // ends the point or a newer point is created.
        if(waitForThreads <= 0){            // now, every thread has waitHere(number)
            // start all sync threads!
            endCurrentSyncPoint();
        }else{
            // wait for the other threads
            this.wait();
        }
    }

    /**
     * returns, true, if there were serious errors in the SyncObject
     */
    public synchronized boolean isEndBecauseOfError(){
        return this.endBecauseOfError;
    }
    /**
     * This method sets the attribute endBecauseOfError to true.
     */
    protected synchronized void setEndBecauseOfError(){
        // Called by the timer thread when it is interrupted.
        this.endBecauseOfError = true;
    }

    /**
     * Compels all threads to continue instantly.
     * This method is used to finish the sync Thread
     * and the current sync point.
     */
    public synchronized void endCurrentSyncPoint(){
        // isOver is set before notifyAll; woken threads resume only once this monitor is released.
        // The timer thread also calls this on timeout.
        isOver = true;
        this.notifyAll();
        // Null until the first point is created.
        if(currentSyncThread != null){
            currentSyncThread.comeToAnEnd();
        }
    }

    /**
     * creates a new sync point, sets the corresponding values
     * and start the sync thread of the current sync point
     */
    private void createNewSyncPoint(){
        // Ends the previous point first, releasing its waiters and stopping its timer's polling
        // loop.
        endCurrentSyncPoint();
        // there will be a new synchronisation point!
        waitForThreads = currentNumberOfThreads;
        currentSyncThread = new SyncThread(maximumWaitTime, this, fatherTest, currentSequenceNumber);
        // Must follow endCurrentSyncPoint, which sets isOver to true.
        isOver = false;
        // Started last, once the count and flag for the new point are in place; callers already
        // hold the monitor.
        currentSyncThread.start();
    }
}
