/*
 * Receives remote calls for a listener on the server side: it reads the single event argument from
 * the call, invokes the matching method on the target delegator, and acknowledges a normal return.
 * dispatch first works out which of the six listener methods is meant. A negative opnum means the
 * per-method hash picks the method; otherwise opnum is used directly, and the interface hash must
 * match. Each case then follows the same order: read the argument and release the input stream,
 * call the server method, then open the result stream. The static operations table is shared by
 * the class and is handed out only as a copy.
 */
package com.sap.sapdb.upgradetest;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class ExecutorListenerDelegator_Skel
    implements Skeleton
{
   /**
    * Operation descriptors indexed by operation number, from 0 for dbm to 5 for stdout. The order
    * must match the opnum values assigned in dispatch and the table in the stub, because the stub
    * sends these indices on its call-based path.
    */
   private static final Operation operations[] = {
        new Operation("void dbm(com.sap.sapdb.upgradetest.ExecutorEvent)"),
        new Operation("void exceptionOccurred(com.sap.sapdb.upgradetest.ExecutorEvent)"),
        new Operation("void executorStatus(com.sap.sapdb.upgradetest.ExecutorEvent)"),
        new Operation("void log(com.sap.sapdb.upgradetest.ExecutorEvent)"),
        new Operation("void stderr(com.sap.sapdb.upgradetest.ExecutorEvent)"),
        new Operation("void stdout(com.sap.sapdb.upgradetest.ExecutorEvent)")
    };

   /**
    * Same value the stub sends as its interface hash. dispatch compares against an identical
    * literal rather than this field, so both must be kept equal if either changes.
    */
   private static final long interfaceHash = 2278520342410168488L;
    /**
     * Handles one incoming call: obj is the target, call carries the marshalled argument, and
     * opnum together with hash identify the method. Failures while reading arguments become
     * UnmarshalException, and failures while acknowledging become MarshalException.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
            throws Exception
    {
        // A negative opnum means the method is identified by hash, as with the stub's reflective
        // invoke. Each known hash maps to an index: for example, -6390692265053252992L, which the
        // stub passes for dbm, becomes 0 and reaches server.dbm. An unknown hash is rejected
        // before any argument is read. With a non-negative opnum, the interface hash must match
        // instead.
        if (opnum < 0) {
            if (hash == -6390692265053252992L)
                opnum = 0;
            else
              if (hash == 6850595799336224560L)
                  opnum = 1;
              else
                if (hash == -2089651718395385880L)
                    opnum = 2;
                else
                  if (hash == 1900246233722747232L)
                      opnum = 3;
                  else
                    if (hash == -5512536711354784244L)
                        opnum = 4;
                    else
                      if (hash == 2573674323209359721L)
                          opnum = 5;
                      else
                          throw new UnmarshalException("invalid method hash");
        } else
        if (hash != 2278520342410168488L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // The cast throws ClassCastException if the target is not an ExecutorListenerDelegator. It
        // runs after method resolution, so a bad hash is reported first.
        ExecutorListenerDelegator server = (ExecutorListenerDelegator)obj;
        // All six cases share one pattern and differ only in the listener method called. A new
        // method needs an entry here, in the hash chain above, in the operations table and in the
        // stub, all at the same index.
        switch (opnum) {
          case 0:
            {
                com.sap.sapdb.upgradetest.ExecutorEvent execevent;
                // Both I/O and class-resolution failures while reading become UnmarshalException,
                // so the server method is never reached without its argument.
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    execevent = (com.sap.sapdb.upgradetest.ExecutorEvent)in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                   // Releasing in finally frees the input stream whether reading succeeded or
                   // failed, and it happens before the server method runs and before the result
                   // stream is opened.
                   call.releaseInputStream();
                }
                // An exception thrown by the listener method leaves dispatch here and skips the
                // normal-return acknowledgement below.
                server.dbm(execevent);
                try
                {
                    // Passing true opens the result stream to report a normal return. Nothing is
                    // written to it because every listener method returns void.
                    call.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            break;

          // Index 1, reached by opnum 1 or by the hash 6850595799336224560L. Same read, release,
          // invoke and acknowledge sequence as case 0.
          case 1:
              {
                  com.sap.sapdb.upgradetest.ExecutorEvent execevent;
                  try
                  {
                      java.io.ObjectInput in = call.getInputStream();
                      execevent = (com.sap.sapdb.upgradetest.ExecutorEvent)in.readObject();
                  }
                  catch (java.io.IOException e) {
                      throw new UnmarshalException("error unmarshalling arguments", e);
                  }
                  catch (java.lang.ClassNotFoundException e)
                  {
                      throw new UnmarshalException("error unmarshalling arguments", e);
                  } finally {
                     call.releaseInputStream();
                  }
                  // Only the target method differs from case 0; an exception from it again skips
                  // the acknowledgement.
                  server.exceptionOccurred(execevent);
                  try
                  {
                      call.getResultStream(true);
                  }
                  catch (java.io.IOException e) {
                      throw new MarshalException("error marshalling return", e);
                  }
              }
              break;

          // Index 2, reached by opnum 2 or by the hash -2089651718395385880L.
          case 2:
              {
                  com.sap.sapdb.upgradetest.ExecutorEvent execevent;
                  try
                  {
                      java.io.ObjectInput in = call.getInputStream();
                      execevent = (com.sap.sapdb.upgradetest.ExecutorEvent)in.readObject();
                  }
                  catch (java.io.IOException e) {
                      throw new UnmarshalException("error unmarshalling arguments", e);
                  }
                  catch (java.lang.ClassNotFoundException e)
                  {
                      throw new UnmarshalException("error unmarshalling arguments", e);
                  } finally {
                     call.releaseInputStream();
                  }
                  // Invokes executorStatus once the argument has been read and the input stream
                  // released.
                  server.executorStatus(execevent);
                  try
                  {
                      call.getResultStream(true);
                  }
                  catch (java.io.IOException e) {
                      throw new MarshalException("error marshalling return", e);
                  }
              }
              break;

          // Index 3, reached by opnum 3 or by the hash 1900246233722747232L.
          case 3:
              {
                  com.sap.sapdb.upgradetest.ExecutorEvent execevent;
                  try
                  {
                      java.io.ObjectInput in = call.getInputStream();
                      execevent = (com.sap.sapdb.upgradetest.ExecutorEvent)in.readObject();
                  }
                  catch (java.io.IOException e) {
                      throw new UnmarshalException("error unmarshalling arguments", e);
                  }
                  catch (java.lang.ClassNotFoundException e)
                  {
                      throw new UnmarshalException("error unmarshalling arguments", e);
                  } finally {
                     call.releaseInputStream();
                  }
                  // Invokes log with the event read above.
                  server.log(execevent);
                  try
                  {
                      call.getResultStream(true);
                  }
                  catch (java.io.IOException e) {
                      throw new MarshalException("error marshalling return", e);
                  }
              }
              break;

          // Index 4, reached by opnum 4 or by the hash -5512536711354784244L.
          case 4:
              {
                  com.sap.sapdb.upgradetest.ExecutorEvent execevent;
                  try
                  {
                      java.io.ObjectInput in = call.getInputStream();
                      execevent = (com.sap.sapdb.upgradetest.ExecutorEvent)in.readObject();
                  }
                  catch (java.io.IOException e) {
                      throw new UnmarshalException("error unmarshalling arguments", e);
                  }
                  catch (java.lang.ClassNotFoundException e)
                  {
                      throw new UnmarshalException("error unmarshalling arguments", e);
                  } finally {
                     call.releaseInputStream();
                  }
                  // Invokes stderr with the event read above.
                  server.stderr(execevent);
                  try
                  {
                      call.getResultStream(true);
                  }
                  catch (java.io.IOException e) {
                      throw new MarshalException("error marshalling return", e);
                  }
              }
              break;

          // Index 5, reached by opnum 5 or by the hash 2573674323209359721L.
          case 5:
              {
                  com.sap.sapdb.upgradetest.ExecutorEvent execevent;
                  try
                  {
                      java.io.ObjectInput in = call.getInputStream();
                      execevent = (com.sap.sapdb.upgradetest.ExecutorEvent)in.readObject();
                  }
                  catch (java.io.IOException e) {
                      throw new UnmarshalException("error unmarshalling arguments", e);
                  }
                  catch (java.lang.ClassNotFoundException e)
                  {
                      throw new UnmarshalException("error unmarshalling arguments", e);
                  } finally {
                     call.releaseInputStream();
                  }
                  // Invokes stdout with the event read above.
                  server.stdout(execevent);
                  try
                  {
                      call.getResultStream(true);
                  }
                  catch (java.io.IOException e) {
                      throw new MarshalException("error marshalling return", e);
                  }
              }
              break;
         
          default:
            // Reached only when a non-negative opnum outside 0 to 5 passes the interface hash
            // check. Hash-resolved calls always land on 0 to 5, because unknown hashes were
            // already rejected.
            throw new UnmarshalException("invalid method number");
          }
        }
    public Operation[] getOperations() {
        // Returns a copy so callers cannot replace or reorder entries of the shared table whose
        // indices dispatch relies on. The array clone is shallow, so the Operation objects
        // themselves are shared.
        return (Operation[]) operations.clone();
    }

}
