/*
 * Remote callback interface for executor events: each of its six methods receives one
 * ExecutorEvent, and because it extends Remote every call can fail with RemoteException.
 */
package com.sap.sapdb.upgradetest;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ExecutorListener extends Remote {

  void log(ExecutorEvent anExecutorEvent) throws RemoteException;
  
  void stdout(ExecutorEvent anExecutorEvent) throws RemoteException;
	
  void stderr(ExecutorEvent anExecutorEvent) throws RemoteException;

  void dbm(ExecutorEvent anExecutorEvent) throws RemoteException;

  void executorStatus(ExecutorEvent anExecutorEvent) throws RemoteException;

  void exceptionOccurred(ExecutorEvent anExecutorEvent) throws RemoteException;

}
