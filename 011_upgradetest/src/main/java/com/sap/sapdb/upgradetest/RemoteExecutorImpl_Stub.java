/*
 * Client-side proxy for RemoteExecutor that sends every interface call over RMI through the
 * RemoteRef held in the inherited field ref. A static initializer runs once per class load and
 * checks whether RemoteRef offers invoke(Remote, Method, Object[], long). If it does, it caches
 * one reflective Method per interface method, and each call passes that Method plus a fixed
 * per-method hash. Otherwise each call opens a RemoteCall with newCall, selected by its index into
 * operations and by interfaceHash, and then writes the arguments, invokes, reads the result and
 * calls done. Every public method rethrows RuntimeException and RemoteException unchanged and
 * wraps any other checked exception in UnexpectedException.
 */
package com.sap.sapdb.upgradetest;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RMI client stub for {@link RemoteExecutor}.
 */
public final class RemoteExecutorImpl_Stub
extends RemoteStub
implements RemoteExecutor, Remote
{
    /**
     * Only the older newCall path uses this table, where the index each method passes picks its
     * entry: addExecutorListener passes 0 and wasInterrupted passes 12. Reordering these entries
     * therefore means renumbering every newCall index literal together with it.
     */
    private static final Operation[] operations = {
	new Operation("void addExecutorListener(com.sap.sapdb.upgradetest.ExecutorListener)"),
	new Operation("boolean destroy()"),
	new Operation("void execute()"),
	new Operation("com.sap.sapdb.upgradetest.RemoteExecutor getDelegates()[]"),
	new Operation("com.sap.sapdb.upgradetest.Executor getExecutor()"),
	new Operation("boolean isDone()"),
	new Operation("boolean isForce()"),
	new Operation("boolean isRunning()"),
	new Operation("boolean isStarted()"),
	new Operation("void removeExecutorListener(com.sap.sapdb.upgradetest.ExecutorListener)"),
	new Operation("void setDelegates(com.sap.sapdb.upgradetest.RemoteExecutor[])"),
	new Operation("void start()"),
	new Operation("boolean wasInterrupted()")
    };
    
    /**
     * Sent with every newCall so that the remote end can match the call to this interface. The
     * value is a fixed constant and is not computed anywhere in this class.
     */
    private static final long interfaceHash = 7759183253347767630L;

    /**
     * Stubs are themselves serialized when handed between VMs, so changing this value stops stubs
     * written with the old value from being read back.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Written only by the static initializer: true once the probe and all thirteen Method lookups
     * succeed, false if any of them throws NoSuchMethodException.
     */
    private static boolean useNewInvoke;
    /**
     * The $method fields are read only when useNewInvoke is true. If a lookup fails partway
     * through, the fields resolved before it keep their values but are never used.
     */
    private static java.lang.reflect.Method $method_addExecutorListener_0;
    private static java.lang.reflect.Method $method_destroy_1;
    private static java.lang.reflect.Method $method_execute_2;
    private static java.lang.reflect.Method $method_getDelegates_3;
    private static java.lang.reflect.Method $method_getExecutor_4;
    private static java.lang.reflect.Method $method_isDone_5;
    private static java.lang.reflect.Method $method_isForce_6;
    private static java.lang.reflect.Method $method_isRunning_7;
    private static java.lang.reflect.Method $method_isStarted_8;
    private static java.lang.reflect.Method $method_removeExecutorListener_9;
    private static java.lang.reflect.Method $method_setDelegates_10;
    private static java.lang.reflect.Method $method_start_11;
    private static java.lang.reflect.Method $method_wasInterrupted_12;

    /**
     * Each Class field is filled on first use by the "x != null ? x : (x = loadClass(...))"
     * pattern, so the repeated lookups in the static block load each class only once.
     */
    static Class classRemoteRef;
    static Class classRemote;
    static Class classMethod;
    static Class arrayObject;
    static Class classRemoteExecutor;
    static Class classExecutorListener;
    static Class arrayRemoteExecutor;

    
    static {
	// Only NoSuchMethodException is caught here. A class that cannot be found surfaces as the
	// NoClassDefFoundError from loadClass, which leaves this stub class unusable instead of
	// falling back to the older path.
	try {
	    // probe for the 1.2 style RemoteRef.invoke(Remote, Method, Object[], long)
	    (classRemoteRef != null ? classRemoteRef : (classRemoteRef = loadClass("java.rmi.server.RemoteRef"))).getMethod(
		"invoke", new Class[] {
		    classRemote != null ? classRemote : (classRemote = loadClass("java.rmi.Remote")),
		    classMethod != null ? classMethod : (classMethod = loadClass("java.lang.reflect.Method")),
		    arrayObject != null ? arrayObject : (arrayObject = loadClass("[Ljava.lang.Object;")),
		    long.class
		});
	    // Set before the interface methods are resolved; the catch below resets it if any later
	    // getMethod fails, so the newer path is used only when every Method is present.
	    useNewInvoke = true;
	    $method_addExecutorListener_0 = (classRemoteExecutor != null ? classRemoteExecutor : (classRemoteExecutor = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor"))).getMethod(
		"addExecutorListener", new Class[] {
		    classExecutorListener != null ? classExecutorListener : (classExecutorListener = loadClass("com.sap.sapdb.upgradetest.ExecutorListener"))
		});
	    $method_destroy_1 = (classRemoteExecutor != null ? classRemoteExecutor : (classRemoteExecutor = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor"))).getMethod(
		"destroy", new Class[] {});
	    $method_execute_2 = (classRemoteExecutor != null ? classRemoteExecutor : (classRemoteExecutor = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor"))).getMethod(
		"execute", new Class[] {});
	    $method_getDelegates_3 = (classRemoteExecutor != null ? classRemoteExecutor : (classRemoteExecutor = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor"))).getMethod(
		"getDelegates", new Class[] {});
	    $method_getExecutor_4 = (classRemoteExecutor != null ? classRemoteExecutor : (classRemoteExecutor = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor"))).getMethod(
		"getExecutor", new Class[] {});
	    $method_isDone_5 = (classRemoteExecutor != null ? classRemoteExecutor : (classRemoteExecutor = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor"))).getMethod(
		"isDone", new Class[] {});
	    $method_isForce_6 = (classRemoteExecutor != null ? classRemoteExecutor : (classRemoteExecutor = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor"))).getMethod(
		"isForce", new Class[] {});
	    $method_isRunning_7 = (classRemoteExecutor != null ? classRemoteExecutor : (classRemoteExecutor = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor"))).getMethod(
		"isRunning", new Class[] {});
	    $method_isStarted_8 = (classRemoteExecutor != null ? classRemoteExecutor : (classRemoteExecutor = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor"))).getMethod(
		"isStarted", new Class[] {});
	    $method_removeExecutorListener_9 = (classRemoteExecutor != null ? classRemoteExecutor : (classRemoteExecutor = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor"))).getMethod(
		"removeExecutorListener", new Class[] {
		    classExecutorListener != null ? classExecutorListener : (classExecutorListener = loadClass("com.sap.sapdb.upgradetest.ExecutorListener"))
		});
	    $method_setDelegates_10 = (classRemoteExecutor != null ? classRemoteExecutor : (classRemoteExecutor = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor"))).getMethod(
		"setDelegates", new Class[] {
		    arrayRemoteExecutor != null ? arrayRemoteExecutor : (arrayRemoteExecutor = loadClass("[Lcom.sap.sapdb.upgradetest.RemoteExecutor;"))
		});
	    $method_start_11 = (classRemoteExecutor != null ? classRemoteExecutor : (classRemoteExecutor = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor"))).getMethod(
		"start", new Class[] {});
	    $method_wasInterrupted_12 = (classRemoteExecutor != null ? classRemoteExecutor : (classRemoteExecutor = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor"))).getMethod(
		"wasInterrupted", new Class[] {});
	}
	catch (NoSuchMethodException e) {
	    // Fall back to the newCall, invoke and done sequence for every method.
	    useNewInvoke = false;
	}
    }

    /** Construct a new RemoteStub without a RemoteRef */
    public RemoteExecutorImpl_Stub() {
	super();
    }

    /** Construct a new RemoteStub from a RemoteRef */
    public RemoteExecutorImpl_Stub(RemoteRef ref) {
	// All remote calls go through the RemoteRef given here, which the superclass keeps in ref.
	super(ref);
    }

    /**
     * Implementation of the RemoteExecutor interface.
     * @param listener the listener to add
     */
    public void addExecutorListener(ExecutorListener listener) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The argument is wrapped in a one-element array; the long is this method's fixed hash for
		// the newer invoke and is only passed through.
		ref.invoke(this, $method_addExecutorListener_0, new Object[] {listener}, -2847965525364621052L);
	    } else {
		// Index 0 selects the addExecutorListener entry in operations.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    ObjectOutput objectoutput = call.getOutputStream();
		    objectoutput.writeObject(listener);
		}
		catch (java.io.IOException _ex) {
		    // A failure while serializing the listener becomes a MarshalException, which is a
		    // RemoteException and so passes the catch at the end unchanged.
		    throw new MarshalException("error marshalling arguments", _ex);
		}
		ref.invoke(call);
		// done is reached only when invoke returns normally; this method, unlike the ones that
		// return a value, has no finally around it.
		ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    // RuntimeException is caught first so that unchecked failures are not wrapped by the
	    // general Exception catch below.
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (Exception e) {
	    // RemoteRef.invoke declares Exception, but the interface method declares only
	    // RemoteException, so any other checked exception is wrapped here.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Converts ClassNotFoundException into the unchecked NoClassDefFoundError so that it can be
     * thrown from the static initializer and from the field initializers that call this method.
     */
    static Class loadClass(String s) {
	try {
	    return Class.forName(s);
	}
	catch (ClassNotFoundException classnotfoundexception) {
	    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	}
    }

    public boolean destroy() throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Methods without parameters pass null as the argument array; the result comes back boxed
		// as a Boolean and is unboxed before it is returned.
		Object obj = ref.invoke(this, $method_destroy_1, null, 6144677090787187982L);
		return ((Boolean) obj).booleanValue();
	    }
	    
	    // Index 1 selects "boolean destroy()"; the call has no arguments, so it is invoked
	    // directly without writing to an output stream.
	    RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
	    ref.invoke(call);
            boolean __result;
	    try {
		ObjectInput objectinput = call.getInputStream();
		// The older path reads the result as a primitive boolean straight from the call's stream,
		// not as an object.
		__result = objectinput.readBoolean();
	    }
	    catch (java.io.IOException _ex) {
		throw new UnmarshalException("error unmarshalling return", _ex);
            }
            finally {
		// Placed in finally so that the call is released even when reading the result fails.
		ref.done(call);
            }
            
	    return __result;
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Implementation of the RemoteExecutor interface.
     */
    public void execute() throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_execute_2, null, -8626869959499102794L);
	    }
	    else {
		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public RemoteExecutor[] getDelegates() throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// A null result stays null through the cast; any other type than RemoteExecutor[] would
		// raise ClassCastException, which the RuntimeException catch rethrows.
		Object obj = ref.invoke(this, $method_getDelegates_3, null, -8687517360019398435L);
		return ((RemoteExecutor []) obj);
	    }
	    
	    // Index 3 selects getDelegates, whose table entry shows the array return type in the form
	    // "getDelegates()[]".
	    RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
	    ref.invoke(call);
	    
            RemoteExecutor [] __result;
	    try {
		ObjectInput objectinput = call.getInputStream();
		__result = (RemoteExecutor [] ) objectinput.readObject();
	    }
	    catch (java.io.IOException _ex) {
		throw new UnmarshalException("error unmarshalling return", _ex);
            }
	    catch (java.lang.ClassNotFoundException _ex) {
		// readObject may also fail to find the class of the returned object; that case is reported
		// as the same UnmarshalException as a stream error.
		throw new UnmarshalException("error unmarshalling return", _ex);
            }
            finally
            {
		ref.done(call);
            }
            
	    return __result;
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Implementation of the RemoteExecutor interface.
     */
    public Executor getExecutor() throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object obj = ref.invoke(this, $method_getExecutor_4, null, 7106758390076957988L);
		return ((Executor) obj);
	    }
	    
	    RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
	    ref.invoke(call);
	    
	    try {
		ObjectInput objectinput = call.getInputStream();
		// Returning from inside try still runs the finally block, so done is called before the
		// value reaches the caller.
		return (Executor) objectinput.readObject();
	    }
	    catch (java.io.IOException _ex) {
		throw new UnmarshalException("error unmarshalling return", _ex);
            }
	    catch (java.lang.ClassNotFoundException _ex) {
		throw new UnmarshalException("error unmarshalling return", _ex);
            }
            finally
            {
		ref.done(call);
            }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public boolean isDone() throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object obj = ref.invoke(this, $method_isDone_5, null, 4451682669232540140L);
		return ((Boolean) obj).booleanValue();
	    }
	    
	    // Index 5 selects isDone; isForce, isRunning, isStarted and wasInterrupted below follow
	    // the same pattern with indices 6, 7, 8 and 12.
	    RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
	    ref.invoke(call);
	    try {
		ObjectInput objectinput = call.getInputStream();
		return objectinput.readBoolean();
	    }
	    catch (java.io.IOException _ex) {
		throw new UnmarshalException("error unmarshalling return", _ex);
            }
            finally
            {
		ref.done(call);
            }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public boolean isForce() throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object obj = ref.invoke(this, $method_isForce_6, null, 7740213649515479581L);
		return ((Boolean) obj).booleanValue();
	    }
	    
	    RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
	    ref.invoke(call);
	    
	    try {
		ObjectInput objectinput = call.getInputStream();
		return objectinput.readBoolean();
	    }
	    catch (java.io.IOException _ex) {
		throw new UnmarshalException("error unmarshalling return", _ex);
            }
            finally
            {
		ref.done(call);
            }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Implementation of the RemoteExecutor interface.
     */
    public boolean isRunning() throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object obj = ref.invoke(this, $method_isRunning_7, null, -6996876234795405326L);
		return ((Boolean) obj).booleanValue();
	    }
	    
	    RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
	    ref.invoke(call);
	    try {
		ObjectInput objectinput = call.getInputStream();
		return objectinput.readBoolean();
	    }
	    catch (java.io.IOException _ex) {
		throw new UnmarshalException("error unmarshalling return", _ex);
            }
            finally
            {
		ref.done(call);
            }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Implementation of the RemoteExecutor interface.
     */
    public boolean isStarted() throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object obj = ref.invoke(this, $method_isStarted_8, null, 5627842141695884950L);
		return ((Boolean) obj).booleanValue();
	    }
	    
	    RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
	    ref.invoke(call);
	    
	    try {
		ObjectInput objectinput = call.getInputStream();
		return objectinput.readBoolean();
	    }
	    catch (java.io.IOException _ex) {
		throw new UnmarshalException("error unmarshalling return", _ex);
            }
            finally
            {
		ref.done(call);
            }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Implementation of the RemoteExecutor interface.
     * @param listener the listener to remove
     */
    public void removeExecutorListener(ExecutorListener listener) throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_removeExecutorListener_9, new Object[] {listener}, 805485373698341194L);
	    } else {
		// Index 9 selects removeExecutorListener; the listener is written to the stream before
		// invoke sends the call.
		RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
		try {
		    ObjectOutput objectoutput = call.getOutputStream();
		    objectoutput.writeObject(listener);
		} catch (java.io.IOException _ex) {
		    throw new MarshalException("error marshalling arguments", _ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public void setDelegates(RemoteExecutor [] executors) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The executors array is wrapped in an outer Object[]. Passed on its own, a
		// RemoteExecutor[] would itself count as the argument array, and its elements would be
		// sent as separate arguments.
		ref.invoke(this, $method_setDelegates_10, new Object[] {executors}, 160152923544641873L);
	    } else {
		// Index 10 selects setDelegates; the whole array is written as a single object.
		RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
		try {
		    ObjectOutput objectoutput = call.getOutputStream();
		    objectoutput.writeObject(executors);
		}
		catch (java.io.IOException _ex) {
		    throw new MarshalException("error marshalling arguments", _ex);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Implementation of the RemoteExecutor interface.
     */
    public void start() throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_start_11, null, -8025343665958530775L);
	    }
	    else {
		// Index 11 selects start, a call with no arguments and no return value, so nothing is read
		// after invoke.
		RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public boolean wasInterrupted() throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object obj = ref.invoke(this, $method_wasInterrupted_12, null, -7126183779760195722L);
		return ((Boolean) obj).booleanValue();
	    }
	    
	    RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
	    ref.invoke(call);
	    
            boolean __result;
	    try {
		ObjectInput objectinput = call.getInputStream();
		__result = objectinput.readBoolean();
	    }
	    catch (java.io.IOException _ex) {
		throw new UnmarshalException("error unmarshalling return", _ex);
	    }
            finally {
		ref.done(call);
	    }
            
	    return __result;
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
