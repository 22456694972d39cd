/*
 * Makes an UpgradeTest usable as a RemoteExecutor: run, start, execute, status queries, listener
 * registration, destroy and delegate access all forward to the wrapped test. getExecutor does not
 * forward; it returns a fresh Executor carrying only a short name. Extending RemoteObject gives
 * equality and hashing based on the remote reference.
 */
package com.sap.sapdb.upgradetest;

import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;

/**
   RemoteExecutor delegating to an UpgradeTest, for RMI
*/
public class UpgradeTestExecutor extends RemoteObject implements RemoteExecutor {
    /**
     * Transient, so it is not serialized; only the instance on the side that built it can forward
     * calls.
     */
    private transient UpgradeTest upgradeTest;

    void run() {
        
    }
    public UpgradeTestExecutor(UpgradeTest upgrade) {
        upgradeTest = upgrade;
    }
    public Executor getExecutor()
    throws RemoteException
    {
        // A new descriptor on each call, carrying only the short name and no command.
        Executor exec = new Executor();
        exec.setShortName("UpgradeTest Executor");
        return exec;
    }
    /**
       Starts the UpgradeTest.
    */
    public void start() throws RemoteException {
        upgradeTest.start();
    }

    public void execute() throws RemoteException {
        upgradeTest.execute();        
    }
    public boolean isRunning() throws RemoteException {
        return upgradeTest.isRunning();
    }
    public boolean isStarted() throws RemoteException {
        return upgradeTest.isStarted();
    }
    public boolean wasInterrupted() throws RemoteException {
        return upgradeTest.wasInterrupted();
    }
    public void addExecutorListener(ExecutorListener l)
        throws RemoteException
    {
        upgradeTest.addExecutorListener(l);
    }
    public void removeExecutorListener(ExecutorListener l)
        throws RemoteException
    {
        upgradeTest.removeExecutorListener(l);
    }
    /**
      * @return the result of the UpgradeTest's destroy
      */
    public boolean destroy() throws RemoteException {
        return upgradeTest.destroy();
    }

    public RemoteExecutor[] getDelegates()
        throws RemoteException
    {
        return upgradeTest.getDelegates();
    }
    public void setDelegates(RemoteExecutor[] delegates)
        throws RemoteException
    {
        upgradeTest.setDelegates(delegates);
    }
    /**
     * Callers such as a loop over execute use this to know when to stop.
     */
    public boolean isDone() throws RemoteException {
        return upgradeTest.isDone();
    }
    public boolean isForce() throws RemoteException {
        return upgradeTest.isForce();
    }
}
