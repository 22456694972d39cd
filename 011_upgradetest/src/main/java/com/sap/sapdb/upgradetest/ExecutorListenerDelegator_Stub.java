/*
 * Client-side proxy for a remote listener: each of the six void listener methods sends its one
 * event argument to the remote object and returns once the call completes. The static initializer
 * decides, once per class load, which RemoteRef protocol the class uses. One is the reflective
 * invoke, which names a method by a Method object plus a per-method hash. The other is the
 * call-based path, which writes the argument to a RemoteCall under an operation index and the
 * interface hash. These hashes and indices pair with the ones the skeleton resolves, so both sides
 * must keep the same order. Every method rethrows runtime and remote exceptions unchanged and
 * wraps any other checked exception.
 */
package com.sap.sapdb.upgradetest;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class ExecutorListenerDelegator_Stub extends RemoteStub
    implements ExecutorListener, Remote
{
    /**
     * Indexed by the operation numbers passed to newCall, from 0 for dbm to 5 for stdout, in the
     * same order as the skeleton's table.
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
     * Sent with every call-based request. The skeleton throws SkeletonMismatchException when this
     * does not equal its own value.
     */
    private static final long interfaceHash = 2278520342410168488L;
    

    private static final long serialVersionUID = 2L;
    
    /**
     * Chosen once in the static initializer. It ends up true only when every reflective lookup
     * succeeded, because any NoSuchMethodException resets it to false.
     */
    private static boolean useNewInvoke;
    /**
     * Method handles passed to the reflective invoke. They can be left null when the fallback path
     * is chosen, and each method reads its handle only when useNewInvoke is true.
     */
    private static java.lang.reflect.Method methodDbm;
    private static java.lang.reflect.Method methodExceptionOccurred;
    private static java.lang.reflect.Method methodExecutorStatus;
    private static java.lang.reflect.Method methodLog;
    private static java.lang.reflect.Method methodStderr;
    private static java.lang.reflect.Method methodStdout;
    /**
     * Class objects cached by the ternaries in the static block, so each name goes through
     * classForName at most once.
     */
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class executorListenerClass;
    static Class executorEventClass;

    // Use the reflective RemoteRef.invoke if available, otherwise fall back to the call-based protocol
    static  {
       // Probes for the four-argument RemoteRef.invoke. If it is absent, getMethod throws
       // NoSuchMethodException, which lands in the catch and selects the call-based path.
       try
       {
           Class c = RemoteRef.class;
           c.getMethod("invoke", new Class[] {
               (remoteClass != null) ? remoteClass : (remoteClass = classForName("java.rmi.Remote")), 
               (methodClass != null) ? methodClass : (methodClass = classForName("java.lang.reflect.Method")), 
               (objectArrayClass != null) ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")), 
               Long.TYPE
           });
           // Set before the listener lookups run. If any of those getMethod calls fails, the catch
           // clears it again, so the reflective path is never taken with a missing Method.
           useNewInvoke = true;
           // Each lookup rereads the cached Class through the same ternary, so ExecutorListener
           // and ExecutorEvent are loaded only on first use and reused for the other five methods.
           Class listenerClass = (executorListenerClass != null) ? executorListenerClass : (executorListenerClass = classForName("com.sap.sapdb.upgradetest.ExecutorListener"));
           methodDbm = listenerClass.getMethod("dbm", new Class[] {
               (executorEventClass != null) ? executorEventClass : (executorEventClass = classForName("com.sap.sapdb.upgradetest.ExecutorEvent"))
           });
           listenerClass = (executorListenerClass != null) ? executorListenerClass : (executorListenerClass = classForName("com.sap.sapdb.upgradetest.ExecutorListener"));
           methodExceptionOccurred = listenerClass.getMethod("exceptionOccurred", new Class[] {
               (executorEventClass != null) ? executorEventClass : (executorEventClass = classForName("com.sap.sapdb.upgradetest.ExecutorEvent"))
           });
           listenerClass = (executorListenerClass != null) ? executorListenerClass : (executorListenerClass = classForName("com.sap.sapdb.upgradetest.ExecutorListener"));
           methodExecutorStatus = listenerClass.getMethod("executorStatus", new Class[] {
               (executorEventClass != null) ? executorEventClass : (executorEventClass = classForName("com.sap.sapdb.upgradetest.ExecutorEvent"))
           });
           listenerClass = (executorListenerClass != null) ? executorListenerClass : (executorListenerClass = classForName("com.sap.sapdb.upgradetest.ExecutorListener"));
           methodLog = listenerClass.getMethod("log", new Class[] {
               (executorEventClass != null) ? executorEventClass : (executorEventClass = classForName("com.sap.sapdb.upgradetest.ExecutorEvent"))
           });
           listenerClass = (executorListenerClass != null) ? executorListenerClass : (executorListenerClass = classForName("com.sap.sapdb.upgradetest.ExecutorListener"));
           methodStderr = listenerClass.getMethod("stderr", new Class[] {
               (executorEventClass != null) ? executorEventClass : (executorEventClass = classForName("com.sap.sapdb.upgradetest.ExecutorEvent"))
           });
           listenerClass = (executorListenerClass != null) ? executorListenerClass : (executorListenerClass = classForName("com.sap.sapdb.upgradetest.ExecutorListener"));
           methodStdout = listenerClass.getMethod("stdout", new Class[] {
               (executorEventClass != null) ? executorEventClass : (executorEventClass = classForName("com.sap.sapdb.upgradetest.ExecutorEvent"))
           });
       }
       catch (NoSuchMethodException e)
       {
           // Reached either when RemoteRef lacks the reflective invoke or when any listener method
           // lookup fails.
           useNewInvoke = false;
       }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError. Raised from the static
     * block, that error makes class initialization fail rather than quietly picking a protocol.
     */
    static Class classForName(String className) {
       try {
           return Class.forName(className);
       } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
    }

    /**
     * Leaves the remote reference unset. Every listener method calls through ref, so such an
     * instance can make no calls until a reference is present.
     */
    public ExecutorListenerDelegator_Stub() {
    }

    public ExecutorListenerDelegator_Stub(RemoteRef ref) {
        // Stores the remote reference that every listener method calls through.
        super(ref);
    }

    /**
     * Sends one dbm call. The reflective path passes the hash the skeleton maps to index 0, and
     * the call-based path passes index 0 directly, so both reach server.dbm.
     */
    public void dbm(com.sap.sapdb.upgradetest.ExecutorEvent executorevent)
            throws RemoteException
    {
       try
       {
           if (useNewInvoke) {
              ref.invoke(this, methodDbm, new Object[] {
                  executorevent
              }, -6390692265053252992L);
           } else {
              // Opens a call for operation 0 under the interface hash. The argument must be
              // written to its output stream before invoke sends the request.
              RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
              ObjectOutput out;
              try
              {
                  out = call.getOutputStream();
                  // Serialization failures, such as an event holding a non-serializable object,
                  // surface as IOException and become MarshalException before anything is sent.
                  out.writeObject(executorevent);
              }
              catch (IOException e) {
                  throw new MarshalException("error marshalling arguments", e);
              }
              // invoke performs the remote call, and done then releases it. done is reached only
              // when invoke returns normally.
              ref.invoke(call);
              ref.done(call);
           }
        }
        catch (RuntimeException  e) { 
             // RuntimeException is caught first so the generic Exception clause below does not
             // wrap it.
             throw e;
        } catch (RemoteException  e) {
            // RemoteException, including the MarshalException raised above, passes through as
            // declared.
            throw e;
        } catch (Exception  e) {
            // Any other checked exception, which the signature cannot declare, is wrapped in
            // UnexpectedException, itself a RemoteException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same protocol as dbm, using operation index 1 and the hash 6850595799336224560L.
     */
    public void exceptionOccurred(com.sap.sapdb.upgradetest.ExecutorEvent executorevent)
            throws RemoteException
    {
       try
       {
           if (useNewInvoke) {
               ref.invoke(this, methodExceptionOccurred, new Object[] {
                  executorevent
               }, 6850595799336224560L);
           } else {
               // Index 1 must keep pointing at exceptionOccurred in both operations tables.
               RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
               ObjectOutput out;
               try
               {
                  out = call.getOutputStream();
                  out.writeObject(executorevent);
               }
               catch (IOException e) {
                  throw new MarshalException("error marshalling arguments", e);
               }
               ref.invoke(call);
               ref.done(call);
           }
        }
        catch (RuntimeException  e) { 
             throw e;
        } catch (RemoteException  e) {
            throw e;
        } catch (Exception  e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same protocol as dbm, using operation index 2 and the hash -2089651718395385880L.
     */
    public void executorStatus(com.sap.sapdb.upgradetest.ExecutorEvent executorevent)
            throws RemoteException
    {
       try
       {
           if (useNewInvoke) {
               ref.invoke(this, methodExecutorStatus, new Object[] {
                  executorevent
               }, -2089651718395385880L);
          } else {
              // Index 2 must keep pointing at executorStatus in both operations tables.
              RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
              ObjectOutput out;
              try
              {
                  out = call.getOutputStream();
                  out.writeObject(executorevent);
              }
              catch (IOException e) {
                  throw new MarshalException("error marshalling arguments", e);
              }
              ref.invoke(call);
              ref.done(call);
          }
        }
        catch (RuntimeException  e) { 
             throw e;
        } catch (RemoteException  e) {
            throw e;
        } catch (Exception  e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same protocol as dbm, using operation index 3 and the hash 1900246233722747232L.
     */
    public void log(com.sap.sapdb.upgradetest.ExecutorEvent executorevent)
            throws RemoteException
    {
       try
       {
           if (useNewInvoke) {
              ref.invoke(this, methodLog, new Object[] {
                  executorevent
               }, 1900246233722747232L);
           } else {
               // Index 3 must keep pointing at log in both operations tables.
               RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
               ObjectOutput out;
               try
               {
                  out = call.getOutputStream();
                  out.writeObject(executorevent);
               }
               catch (IOException e) {
                  throw new MarshalException("error marshalling arguments", e);
               }
               ref.invoke(call);
               ref.done(call);
           }
        }
        catch (RuntimeException  e) { 
             throw e;
        } catch (RemoteException  e) {
            throw e;
        } catch (Exception  e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same protocol as dbm, using operation index 4 and the hash -5512536711354784244L.
     */
    public void stderr(com.sap.sapdb.upgradetest.ExecutorEvent executorevent)
            throws RemoteException
    {
        try
        {
            if (useNewInvoke) {
               ref.invoke(this, methodStderr, new Object[] {
                  executorevent
               }, -5512536711354784244L);
            } else {
	        // Index 4 must keep pointing at stderr in both operations tables.
	        RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
	        ObjectOutput out;
	        try
	        {
	             out = call.getOutputStream();
	             out.writeObject(executorevent);
	        }
	        catch (IOException e) {
	             throw new MarshalException("error marshalling arguments", e);
	        }
	        ref.invoke(call);
	        ref.done(call);
            }
         }
         catch (RuntimeException  e) { 
              throw e;
         } catch (RemoteException  e) {
             throw e;
         } catch (Exception  e) {
             throw new UnexpectedException("undeclared checked exception", e);
         }
    }

    /**
     * Same protocol as dbm, using operation index 5 and the hash 2573674323209359721L, the last
     * entry in both tables.
     */
    public void stdout(com.sap.sapdb.upgradetest.ExecutorEvent executorevent)
            throws RemoteException
    {
       try
       {
           if (useNewInvoke) {
               ref.invoke(this, methodStdout, new Object[] {
                  executorevent
                  },
                  2573674323209359721L);
           } else {
              // Index 5 must keep pointing at stdout in both operations tables.
              RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
              ObjectOutput out;
              try
              {
                  out = call.getOutputStream();
                  out.writeObject(executorevent);
              }
              catch (IOException e) {
                  throw new MarshalException("error marshalling arguments", e);
              }
              // If invoke throws, the exception passes through the handlers below without done
              // being called.
              ref.invoke(call);
              ref.done(call);
           }
        }
        catch (RuntimeException  e) { 
             throw e;
        } catch (RemoteException  e) {
            throw e;
        } catch (Exception  e) {
            // Wrapping keeps the thrown type within the declared RemoteException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

}
