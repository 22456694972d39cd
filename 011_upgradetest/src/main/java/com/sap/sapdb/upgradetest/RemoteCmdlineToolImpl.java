/*
 * Exposes a local CmdlineTool through the RemoteCmdlineTool interface by forwarding each call to
 * it unchanged.
 */
package com.sap.sapdb.upgradetest;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;

public class RemoteCmdlineToolImpl extends RemoteObject implements RemoteCmdlineTool
{
	/**
	 * Transient, so a serialized copy of this object carries no tool; a deserialized copy holds
	 * null.
	 */
	private transient CmdlineTool cmdLine;

	public RemoteCmdlineToolImpl(CmdlineTool acmd) throws RemoteException
	{
		cmdLine = acmd;
	}

	public CmdlineTool getCmdlineTool() throws RemoteException
	{
		return cmdLine;
	}

	public void call(String[] commands) throws RemoteException, IOException
	{
		cmdLine.call(commands);
	}

	public void destroy() throws RemoteException
	{
		cmdLine.destroy();
	}
}
