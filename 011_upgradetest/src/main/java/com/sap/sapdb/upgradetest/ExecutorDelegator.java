package com.sap.sapdb.upgradetest;

import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.util.Vector;

/**
 * The RemoteExecutor an ExecutorServer hands out for an Executor. A plain executor is run as it
 * is. A composite one (an executor with delegates, as built by Configuration) is run step by step:
 * its started event, each delegate in order, then its finished event. After a failed step
 * ("finished by exception", "wrong exit value" or "killed") the later steps are skipped unless
 * they are forced; a skipped step is no failure. destroy kills the running step and marks the
 * remaining ones killed. Listeners added here also get the events of every step.
 */
public class ExecutorDelegator extends RemoteObject implements RemoteExecutor {

    static final long serialVersionUID = 1L;

    private transient Executor executor;
    private transient Vector listeners = new Vector();
    private transient volatile RemoteExecutor currentStep;
    private transient volatile Thread runThread;
    private volatile boolean killed = false;
    private volatile boolean skipped = false;

    public ExecutorDelegator(Executor exe) {
        executor = exe;
    }

    static boolean isFailure(String finishedStatus) {
        return ExecutorEvent.FINISHED_BY_EXCEPTION_STATUS.equals(finishedStatus)
            || ExecutorEvent.WRONG_EXIT_VALUE_STATUS.equals(finishedStatus)
            || ExecutorEvent.KILLED_STATUS.equals(finishedStatus);
    }

    /**
     * Remembers the finished status of the one executor it is added to.
     */
    static class StatusListener extends ExecutorListenerAdapter {
        volatile String finishedStatus = null;

        public void executorStatus(ExecutorEvent e) {
            String change = e.getExecutorStateChange();
            if (Executor.FINISHED_PROCESS.equals(change) || Executor.FINISHED_SUB_PROCESS.equals(change)) {
                finishedStatus = e.getFinishedStatus();
            }
        }
    }

    public Executor getExecutor() throws RemoteException {
        return executor.getExecutor();
    }

    public void start() throws RemoteException {
        runThread = new Thread(this::runHandled);
        runThread.start();
    }

    private void runHandled() {
        try {
            execute();
        } catch (Exception ex) {
            // reported through the executor's events
        }
    }

    public void execute() throws RemoteException {
        RemoteExecutor[] steps = executor.getDelegates();
        if (steps == null || steps.length == 0) {
            executor.execute();
            return;
        }
        if (executor.hasStarted()) return;
        executor.setHasStarted();
        if (executor.wasInterrupted()) {
            executor.setHasFinished(skipped ? ExecutorEvent.SKIPPED_STATUS : ExecutorEvent.KILLED_STATUS);
            return;
        }
        boolean failed = false;
        for (int i = 0; i < steps.length; i++) {
            ExecutorDelegator step = new ExecutorDelegator(steps[i].getExecutor());
            StatusListener status = new StatusListener();
            step.executor.addExecutorListener(status);
            for (int k = 0; k < listeners.size(); k++) {
                step.addExecutorListener((ExecutorListener) listeners.get(k));
            }
            if (killed) {
                step.executor.interruptMe();
            } else if (failed && !step.isForce()) {
                step.skip();
            }
            currentStep = step;
            step.execute();
            currentStep = null;
            if (isFailure(status.finishedStatus)) {
                failed = true;
            }
        }
        executor.setHasFinished(killed ? ExecutorEvent.KILLED_STATUS
                                       : failed ? ExecutorEvent.FINISHED_BY_EXCEPTION_STATUS
                                                : ExecutorEvent.FINISHED_NORMAL_STATUS);
    }

    private void skip() {
        skipped = true;
        executor.setSkipped();
    }

    public boolean isRunning() throws RemoteException {
        return executor.isRunning();
    }

    public boolean isStarted() throws RemoteException {
        return executor.isStarted();
    }

    public boolean wasInterrupted() throws RemoteException {
        return executor.wasInterrupted();
    }

    public void addExecutorListener(ExecutorListener l) throws RemoteException {
        listeners.add(l);
        executor.addExecutorListener(l);
    }

    public void removeExecutorListener(ExecutorListener l) throws RemoteException {
        listeners.remove(l);
        executor.removeExecutorListener(l);
    }

    public boolean destroy() throws RemoteException {
        RemoteExecutor[] steps = executor.getDelegates();
        if (steps == null || steps.length == 0) {
            // a step not started yet is marked, so that it does not start any more
            if (!executor.isDone()) {
                executor.interruptMe();
            }
            executor.destroy();
        } else if (executor.isRunning()) {
            killed = true;
            executor.interruptMe();
            RemoteExecutor step = currentStep;
            if (step != null) {
                step.destroy();
            }
        }
        Thread thr = runThread;
        if (thr != null && thr != Thread.currentThread()) {
            try {
                thr.join();
            } catch (InterruptedException ex) {
                throw new RemoteException(ex.getMessage(), ex);
            }
        }
        return executor.isDone();
    }

    public RemoteExecutor[] getDelegates() throws RemoteException {
        return executor.getDelegates();
    }

    public void setDelegates(RemoteExecutor[] dels) throws RemoteException {
        executor.setDelegates(dels);
    }

    public boolean isDone() throws RemoteException {
        return executor.isDone();
    }

    public boolean isForce() throws RemoteException {
        return executor.isForce();
    }
}
