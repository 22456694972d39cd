/*
 * Remote view of an Executor: callers can start it or run it to completion, poll its state, attach
 * listeners, swap delegate executors and destroy it.
 */
package com.sap.sapdb.upgradetest;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteExecutor extends Remote
{

	Executor getExecutor() throws RemoteException;

	/**
	 * Start to execute the commands.
	 */
	void start() throws RemoteException;

	/**
	 * Synchronized execution of the commands.
	 */
	void execute() throws RemoteException;

	boolean isRunning() throws RemoteException;

	boolean isStarted() throws RemoteException;

	boolean wasInterrupted() throws RemoteException;

	void addExecutorListener(ExecutorListener l) throws RemoteException;

	void removeExecutorListener(ExecutorListener l) throws RemoteException;

	boolean destroy() throws RemoteException;

	RemoteExecutor[] getDelegates() throws RemoteException;

	void setDelegates(RemoteExecutor[] dels) throws RemoteException;

	boolean isDone() throws RemoteException;

	boolean isForce() throws RemoteException;

}
