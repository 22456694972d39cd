/*
 * Server-side dispatcher for RemoteCmdlineToolImpl under the RMI skeleton protocol: dispatch
 * resolves the requested operation, reads its arguments, calls the implementation and writes the
 * result back.
 */
package com.sap.sapdb.upgradetest;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteCmdlineToolImpl_Skel implements Skeleton
{
	private static final Operation[] operations = {new Operation("void call(java.lang.String[])"), new Operation("void destroy()"), new Operation("com.sap.sapdb.upgradetest.CmdlineTool getCmdlineTool()")};
	private static final long interfaceHash = 6419418406944504199L;

	public void dispatch(Remote remote, RemoteCall call, int i, long l) throws Exception
	{
		// A negative operation number means the caller sent a method hash in l. The three known
		// hashes map to indexes 0, 1 and 2 in the order of operations, and any other hash is
		// rejected.
		if (i < 0)
		{
			if (l == 2086745076488554865L)
			{
				i = 0;
			}
			else
			{
				if (l == 6818594404755407126L)
				{
					i = 1;
				}
				else
				{
					if (l == -8329686514817129060L)
					{
						i = 2;
					}
					else
					{
						throw new UnmarshalException("invalid method hash");
					}
				}
			}
		}
		else
		{
			// A non-negative i is used directly as the operation index and is accepted only when
			// the interface hash matches.
			if (l != interfaceHash)
				throw new SkeletonMismatchException("interface hash mismatch");
		}
		RemoteCmdlineToolImpl impl = (RemoteCmdlineToolImpl) remote;
		switch (i)
		{
			case 0:
			{
				String[] s0;
				try
				{
					java.io.ObjectInput in = call.getInputStream();
					s0 = (String[]) in.readObject();
				}
				catch (IOException e)
				{
					throw new UnmarshalException("error unmarshalling arguments", e);
				}
				catch (ClassNotFoundException e)
				{
					throw new UnmarshalException("error unmarshalling arguments", e);
				}
				finally
				{
					// Released in finally so the input side is freed even when reading the String
					// array fails.
					call.releaseInputStream();
				}
				// Exceptions thrown by the tool's call leave dispatch before any result stream is
				// opened.
				impl.call(s0);
				try
				{
					// Opening the result stream with true marks a normal return; void operations
					// write nothing to it.
					call.getResultStream(true);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}
			case 1:
			{
				call.releaseInputStream();
				impl.destroy();
				try
				{
					call.getResultStream(true);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}
			case 2:
			{
				call.releaseInputStream();
				CmdlineTool cmdlinetool = impl.getCmdlineTool();
				try
				{
					java.io.ObjectOutput out = call.getResultStream(true);
					out.writeObject(cmdlinetool);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}
			default:
			{
				throw new UnmarshalException("invalid method number");
			}
		}
	}

	public Operation[] getOperations()
	{
		// The clone keeps callers from changing entries in the shared static array.
		return (Operation[]) (operations.clone());
	}

}
