/*
 * Remote interface for a CmdlineTool: fetch it, run a command array through it, or destroy it.
 */
package com.sap.sapdb.upgradetest;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteCmdlineTool extends Remote
{
	CmdlineTool getCmdlineTool() throws RemoteException;

	void call(String[] commands) throws RemoteException, IOException;

	void destroy() throws RemoteException;
}
