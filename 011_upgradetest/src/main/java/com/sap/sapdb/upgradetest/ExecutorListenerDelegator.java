/*
 * Wraps a local ExecutorListener in a RemoteObject and forwards each of the six callbacks, with
 * the same event, to the wrapped listener, adding no logic of its own.
 */
package com.sap.sapdb.upgradetest;

import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;

public class ExecutorListenerDelegator extends RemoteObject implements ExecutorListener {
	
	/**
	 * transient, so the wrapped listener is not written when the delegator is serialized; only the
	 * instance built by the constructor holds it.
	 */
	private transient ExecutorListener ls;
	
	/**
	 * Package-private; a null listener is stored as is and every callback then throws
	 * NullPointerException.
	 */
	ExecutorListenerDelegator(ExecutorListener listener) {
		super();
		ls = listener;
	}

	/* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.ExecutorListener#dbm(com.sap.sapdb.upgradetest.ExecutorEvent)
	 */
	public void dbm(ExecutorEvent e) throws RemoteException {
		// Exceptions thrown by the wrapped listener, RemoteException included, reach the caller
		// unchanged.
		ls.dbm(e);
	}

	/* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.ExecutorListener#log(com.sap.sapdb.upgradetest.ExecutorEvent)
	 */
	public void log(ExecutorEvent e) throws RemoteException {
		ls.log(e);
	}

	/* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.ExecutorListener#stdout(com.sap.sapdb.upgradetest.ExecutorEvent)
	 */
	public void stdout(ExecutorEvent e) throws RemoteException {
		ls.stdout(e);
	}

	/* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.ExecutorListener#stderr(com.sap.sapdb.upgradetest.ExecutorEvent)
	 */
	public void stderr(ExecutorEvent e) throws RemoteException {
		ls.stderr(e);
	}

	/* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.ExecutorListener#executorStatus(com.sap.sapdb.upgradetest.ExecutorEvent)
	 */
	public void executorStatus(ExecutorEvent e) throws RemoteException {
		ls.executorStatus(e);
	}

	/* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.ExecutorListener#exceptionOccurred(com.sap.sapdb.upgradetest.ExecutorEvent)
	 */
	public void exceptionOccurred(ExecutorEvent e) throws RemoteException {
		ls.exceptionOccurred(e);
	}

}
