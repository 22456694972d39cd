/*
 * Adapts a local Executor to the RemoteExecutor interface by forwarding each method to the wrapped
 * executor and returning its answer. Of these methods, only destroy converts failures into
 * RemoteException.
 */
package com.sap.sapdb.upgradetest;

import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;

public class RemoteExecutorImpl extends RemoteObject implements RemoteExecutor
{
	/**
	 * Transient, so serializing this wrapper does not carry the executor along; a deserialized
	 * copy holds null.
	 */
	private transient Executor executor;

	/**
	 * Leaves executor null. Only the Executor constructor assigns the field, and every other
	 * method dereferences it.
	 */
	public RemoteExecutorImpl() throws RemoteException
	{

	}

	public RemoteExecutorImpl(Executor exe) throws RemoteException
	{
		executor = exe;
	}

	/**
	 * Returns what the wrapped executor's own getExecutor gives, not the wrapped field itself.
	 */
	public Executor getExecutor() throws RemoteException
	{
		return executor.getExecutor();
	}

	public void start() throws java.rmi.RemoteException
	{
		executor.start();
	}
	public void execute() throws java.rmi.RemoteException
	{
		executor.execute();
	}

	public boolean isRunning() throws java.rmi.RemoteException
	{
		return executor.isRunning();
	}
	public boolean isStarted() throws java.rmi.RemoteException
	{
		return executor.isStarted();
	}
	public boolean wasInterrupted() throws java.rmi.RemoteException
	{
		return executor.wasInterrupted();
	}

	public void addExecutorListener(ExecutorListener l) throws java.rmi.RemoteException
	{
		executor.addExecutorListener(l);
	}

	public void removeExecutorListener(ExecutorListener l) throws java.rmi.RemoteException
	{
		executor.removeExecutorListener(l);
	}

	public RemoteExecutor[] getDelegates() throws java.rmi.RemoteException
	{
		return executor.getDelegates();
	}

	public void setDelegates(RemoteExecutor[] dels) throws java.rmi.RemoteException
	{
		executor.setDelegates(dels);
	}

	public boolean isDone() throws java.rmi.RemoteException
	{
		return executor.isDone();
	}

	public boolean isForce() throws java.rmi.RemoteException
	{
		return executor.isForce();
	}

	/**
	 * Any exception from the executor's destroy is rethrown as a RemoteException that keeps its
	 * message and carries the original as cause.
	 */
	public boolean destroy() throws java.rmi.RemoteException
	{
		try
		{
			return executor.destroy();
		}
		catch (Exception ex)
		{
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

}
