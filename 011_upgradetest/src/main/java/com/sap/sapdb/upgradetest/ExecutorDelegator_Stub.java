/*
 * Client-side proxy for a RemoteExecutor: each interface method forwards its call through the
 * inherited RemoteRef and returns or rethrows what comes back. The static initializer decides
 * once, in useNewInvoke, which of two call styles every method uses. With the reflective style a
 * method passes its Method object, an argument array and a per-method hash to ref.invoke.
 * Otherwise it opens a call with newCall by index into operations, writes arguments to the call's
 * output stream, invokes, reads any result from the input stream and ends with done. All methods
 * map failures the same way: runtime and remote exceptions pass through, and other checked ones
 * are wrapped.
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
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Holds no per-instance state of its own; the protected ref inherited from RemoteObject carries
 * the link to the remote object, and all lookup results are static and shared by every stub
 * instance.
 */
public final class ExecutorDelegator_Stub
    extends RemoteStub
    implements RemoteExecutor, Remote
{
    /**
     * An entry's position is the operation number each method passes to newCall on the older path.
     * For example, destroy() is entry 1 and destroy passes 1, so inserting or reordering entries
     * breaks that pairing for every later method.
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
    
    private static final long interfaceHash = 7759183253347767630L;
    
    /**
     * Fixed so the serialized form of the stub, which RemoteObject makes Serializable, stays
     * readable when this class is recompiled.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Chosen once by the static initializer and read by every method; true only when RemoteRef has
     * the four-argument invoke and all thirteen Method lookups below succeeded.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles used only when useNewInvoke is true; the numeric suffix equals the
     * method's index in operations, e.g. isDone is 5 in both.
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
    
    static {
    	// useNewInvoke is set to true before the Method lookups, so a NoSuchMethodException from
    	// any later lookup resets it in the catch and every call falls back to newCall.
    	try {
    		// the 1.2 stub protocol is only usable if RemoteRef offers invoke(Remote, Method, Object[], long)
    		Class localRefClass = loadClass("java.rmi.server.RemoteRef");
    		// The returned Method is discarded; only whether getMethod throws matters.
    		// "[Ljava.lang.Object;" is the class-name form of Object[].
    		localRefClass.getMethod("invoke", new Class[] { loadClass("java.rmi.Remote"), loadClass("java.lang.reflect.Method"), loadClass("[Ljava.lang.Object;"), Long.TYPE }); 
    		useNewInvoke = true;
    		// Lookups go through the RemoteExecutor interface, so the Method objects describe the
    		// interface methods this stub implements, which is what ref.invoke is given.
    		Class delegate = loadClass("com.sap.sapdb.upgradetest.RemoteExecutor");
    		Class listenerType = loadClass("com.sap.sapdb.upgradetest.ExecutorListener");
    		$method_addExecutorListener_0 = delegate.getMethod("addExecutorListener", new Class[] { listenerType });
    		$method_destroy_1 = delegate.getMethod("destroy", new Class[0]);
    		$method_execute_2 = delegate.getMethod("execute", new Class[0]);
    		$method_getDelegates_3 = delegate.getMethod("getDelegates", new Class[0]);
    		$method_getExecutor_4 = delegate.getMethod("getExecutor", new Class[0]);
    		$method_isDone_5 = delegate.getMethod("isDone", new Class[0]);
    		$method_isForce_6 = delegate.getMethod("isForce", new Class[0]);
    		$method_isRunning_7 = delegate.getMethod("isRunning", new Class[0]);
    		$method_isStarted_8 = delegate.getMethod("isStarted", new Class[0]);
    		$method_removeExecutorListener_9 = delegate.getMethod("removeExecutorListener", new Class[] { listenerType });
    		// setDelegates takes an array, so its parameter class must be loaded under the array
    		// name form for RemoteExecutor[].
    		Class methodArray = loadClass("[Lcom.sap.sapdb.upgradetest.RemoteExecutor;");
    		$method_setDelegates_10 = delegate.getMethod("setDelegates", new Class[] { methodArray });
    		$method_start_11 = delegate.getMethod("start", new Class[0]);
    		$method_wasInterrupted_12 = delegate.getMethod("wasInterrupted", new Class[0]);
    	} catch (NoSuchMethodException e) {
    		// Only a missing method reaches this catch; a missing class becomes
    		// NoClassDefFoundError in loadClass and fails class initialization instead.
    		useNewInvoke = false;	
    	}
    }
    
    /**
     * Leaves ref unset; the RemoteStub superclass constructor is called with no reference.
     */
    public ExecutorDelegator_Stub()
    {
        super();
    }
    
    /**
     * Binds the stub to the given reference; every method sends its call through this ref.
     */
    public ExecutorDelegator_Stub(final RemoteRef ref)
    {
        super(ref);
    }
    
    /**
     * Sends the listener as the single argument. On the older path it is serialized into the call
     * before invoke, and a write failure is reported as MarshalException.
     */
    public void addExecutorListener(final ExecutorListener executorListener)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
            	// The long is the method hash that RemoteRef.invoke takes to identify
            	// addExecutorListener; each method below passes its own constant, and it must stay
            	// paired with its Method.
            	ref.invoke(this, $method_addExecutorListener_0, new Object[] {executorListener}, -2847965525364621052L);
            } else {
                // Operation number 0 selects operations[0]; the last argument is the interface
                // hash that newCall takes.
                final RemoteCall call = ref.newCall((RemoteObject)this, ExecutorDelegator_Stub.operations, 0, 7759183253347767630L);
                try {
                    final ObjectOutput out = call.getOutputStream();
                    out.writeObject(executorListener);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", (Exception)e);
                }
                // There is no return value to read, so done follows invoke directly.
                ref.invoke(call);
                ref.done(call);
            }
        }
        catch (RuntimeException e2) {
            // Caught before Exception so unchecked errors are not wrapped; MarshalException and
            // UnmarshalException are RemoteExceptions and pass through the next clause unchanged.
            throw e2;
        }
        catch (RemoteException e3) {
            throw e3;
        }
        catch (Exception e4) {
            // Reached by checked exceptions that are not RemoteException, such as those ref.invoke
            // may throw since it is declared to throw Exception; they are wrapped so the method
            // keeps its throws clause.
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so the static
     * initializer's NoSuchMethodException catch does not absorb a missing class.
     */
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException cnfe) {
    		throw new NoClassDefFoundError(cnfe.getMessage());
    	}
    }
    
    /**
     * Returns the boolean reply of the remote destroy call, operation number 1. Every path either
     * assigns result or throws, so its initial false is never what gets returned.
     */
    public boolean destroy()
        throws RemoteException
    {
        boolean result = false;
        try {
            if (useNewInvoke) {
                // No parameters, so the argument array is null.
                Object returnObject = ref.invoke(this, $method_destroy_1, null, 6144677090787187982L);
                // RemoteRef.invoke returns the boolean boxed as a Boolean, which is unboxed here.
                result = ((Boolean)returnObject).booleanValue();
            } else {
                final RemoteCall call = ref.newCall((RemoteObject)this, ExecutorDelegator_Stub.operations, 1, 7759183253347767630L);
                // invoke must run before getInputStream, since the result is only available once
                // the remote call has completed.
                ref.invoke(call);
                try {
                    final ObjectInput in = call.getInputStream();
                    result = in.readBoolean();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", (Exception)e);
                }
                finally {
                    // done runs in finally so the call is released even when reading the result
                    // fails.
                    ref.done(call);
                }
            }
        }
        catch (RuntimeException e2) {
            throw e2;
        }
        catch (RemoteException e3) {
            throw e3;
        }
        catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
        return result;
    }
    
    /**
     * No arguments and no result: the older path is only newCall, invoke and done, with operation
     * number 2.
     */
    public void execute()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
            	ref.invoke(this, $method_execute_2, null, -8626869959499102794L);
            } else {
	            final RemoteCall call = ref.newCall((RemoteObject)this, ExecutorDelegator_Stub.operations, 2, 7759183253347767630L);
	            ref.invoke(call);
	            ref.done(call);
            }
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e2) {
            throw e2;
        }
        catch (Exception e3) {
            throw new UnexpectedException("undeclared checked exception", e3);
        }
    }
    
    /**
     * Returns the remote executor's delegate array; operation number 3.
     */
    public RemoteExecutor[] getDelegates()
        throws RemoteException
    {
        RemoteExecutor[] result = null;
        try {
            if (useNewInvoke) {
            	Object ret = ref.invoke(this, $method_getDelegates_3, null, -8687517360019398435L);
                // The result comes back typed as Object and is cast to RemoteExecutor[]; if its
                // runtime type is another array, the ClassCastException passes through the
                // RuntimeException clause unchanged.
                result = (RemoteExecutor[])((Object[])ret);
            } else {
	            final RemoteCall call = ref.newCall((RemoteObject)this, ExecutorDelegator_Stub.operations, 3, 7759183253347767630L);
	            ref.invoke(call);
	            try {
	                final ObjectInput in = call.getInputStream();
	                // readObject may also fail with ClassNotFoundException when a class of the
	                // returned objects is not available locally; both failures become
	                // UnmarshalException.
	                result = (RemoteExecutor[])in.readObject();
	            }
	            catch (IOException e) {
	                throw new UnmarshalException("error unmarshalling return", (Exception)e);
	            }
	            catch (ClassNotFoundException e2) {
	                throw new UnmarshalException("error unmarshalling return", (Exception)e2);
	            }
	            finally {
	                ref.done(call);
	            }
            }
        }
        catch (RuntimeException e3) {
            throw e3;
        }
        catch (RemoteException e4) {
            throw e4;
        }
        catch (Exception e5) {
            throw new UnexpectedException("undeclared checked exception", e5);
        }
        return result;
    }
    
    /**
     * Same pattern as getDelegates for a single returned Executor; operation number 4.
     */
    public Executor getExecutor()
        throws RemoteException
    {
        Executor result = null;
        try {
            if (useNewInvoke) {
            	Object ret = ref.invoke(this, $method_getExecutor_4, null, 7106758390076957988L);
                result = (Executor)ret;
            } else {
	            final RemoteCall call = ref.newCall((RemoteObject)this, ExecutorDelegator_Stub.operations, 4, 7759183253347767630L);
	            ref.invoke(call);
	            try {
	                final ObjectInput in = call.getInputStream();
	                result = (Executor)in.readObject();
	            }
	            catch (IOException e) {
	                throw new UnmarshalException("error unmarshalling return", (Exception)e);
	            }
	            catch (ClassNotFoundException e2) {
	                throw new UnmarshalException("error unmarshalling return", (Exception)e2);
	            }
	            finally {
	                ref.done(call);
	            }
            }
        }
        catch (RuntimeException e3) {
            throw e3;
        }
        catch (RemoteException e4) {
            throw e4;
        }
        catch (Exception e5) {
            throw new UnexpectedException("undeclared checked exception", e5);
        }
        return result;
    }
    
    /**
     * Boolean query with operation number 5, handled exactly like destroy.
     */
    public boolean isDone()
        throws RemoteException
    {
        boolean result = false;
        try {
            if (useNewInvoke) {
                Object returnObject = ref.invoke(this, $method_isDone_5, null, 4451682669232540140L);
                result = ((Boolean)returnObject).booleanValue();
            } else {
	            final RemoteCall call = ref.newCall((RemoteObject)this, ExecutorDelegator_Stub.operations, 5, 7759183253347767630L);
	            ref.invoke(call);
	            try {
	                final ObjectInput in = call.getInputStream();
	                result = in.readBoolean();
	            }
	            catch (IOException e) {
	                throw new UnmarshalException("error unmarshalling return", (Exception)e);
	            }
	            finally {
	                ref.done(call);
	            }
            }
        }
        catch (RuntimeException e2) {
            throw e2;
        }
        catch (RemoteException e3) {
            throw e3;
        }
        catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
        return result;
    }
    
    /**
     * Boolean query with operation number 6. The reflective path unboxes a Boolean; the older one
     * reads a primitive boolean from the stream.
     */
    public boolean isForce()
        throws RemoteException
    {
        boolean result = false;
        try {
            if (useNewInvoke) {
                Object returnObject = ref.invoke(this, $method_isForce_6, null, 7740213649515479581L);
                result = ((Boolean)returnObject).booleanValue();
            } else {
	            final RemoteCall call = ref.newCall((RemoteObject)this, ExecutorDelegator_Stub.operations, 6, 7759183253347767630L);
	            ref.invoke(call);
	            try {
	                final ObjectInput in = call.getInputStream();
	                result = in.readBoolean();
	            }
	            catch (IOException e) {
	                throw new UnmarshalException("error unmarshalling return", (Exception)e);
	            }
	            finally {
	                ref.done(call);
	            }
            }
        }
        catch (RuntimeException e2) {
            throw e2;
        }
        catch (RemoteException e3) {
            throw e3;
        }
        catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
        return result;
    }
    
    /**
     * Boolean query with operation number 7, same flow as isDone.
     */
    public boolean isRunning()
        throws RemoteException
    {
        boolean result = false;
        try {
            if (useNewInvoke) {
                Object returnObject = ref.invoke(this, $method_isRunning_7, null, -6996876234795405326L);
                result = ((Boolean)returnObject).booleanValue();
            } else {
	            final RemoteCall call = ref.newCall((RemoteObject)this, ExecutorDelegator_Stub.operations, 7, 7759183253347767630L);
	            ref.invoke(call);
	            try {
	                final ObjectInput in = call.getInputStream();
	                result = in.readBoolean();
	            }
	            catch (IOException e) {
	                throw new UnmarshalException("error unmarshalling return", (Exception)e);
	            }
	            finally {
	                ref.done(call);
	            }
            }
        }
        catch (RuntimeException e2) {
            throw e2;
        }
        catch (RemoteException e3) {
            throw e3;
        }
        catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
        return result;
    }
    
    /**
     * Boolean query with operation number 8, same flow as isDone.
     */
    public boolean isStarted()
        throws RemoteException
    {
        boolean result = false;
        try {
            if (useNewInvoke) {
                Object returnObject = ref.invoke(this, $method_isStarted_8, null, 5627842141695884950L);
                result = ((Boolean)returnObject).booleanValue();
            } else {
	            final RemoteCall call = ref.newCall((RemoteObject)this, ExecutorDelegator_Stub.operations, 8, 7759183253347767630L);
	            ref.invoke(call);
	            try {
	                final ObjectInput in = call.getInputStream();
	                result = in.readBoolean();
	            }
	            catch (IOException e) {
	                throw new UnmarshalException("error unmarshalling return", (Exception)e);
	            }
	            finally {
	                ref.done(call);
	            }
            }
        }
        catch (RuntimeException e2) {
            throw e2;
        }
        catch (RemoteException e3) {
            throw e3;
        }
        catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
        return result;
    }
    
    /**
     * Counterpart of addExecutorListener with operation number 9; the listener is sent the same
     * way.
     */
    public void removeExecutorListener(final ExecutorListener executorListener)
        throws RemoteException
    {
        try {
        	if (useNewInvoke) {
                ref.invoke(this, $method_removeExecutorListener_9, new Object[] {executorListener}, 805485373698341194L);
        	} else {
	            final RemoteCall call = ref.newCall((RemoteObject)this, ExecutorDelegator_Stub.operations, 9, 7759183253347767630L);
	            try {
	                final ObjectOutput out = call.getOutputStream();
	                out.writeObject(executorListener);
	            }
	            catch (IOException e) {
	                throw new MarshalException("error marshalling arguments", (Exception)e);
	            }
	            ref.invoke(call);
	            ref.done(call);
        	} 
        }
        catch (RuntimeException e2) {
            throw e2;
        }
        catch (RemoteException e3) {
            throw e3;
        }
        catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }
    
    /**
     * Sends the whole array as one argument; on the older path it is written with a single
     * writeObject call, operation number 10.
     */
    public void setDelegates(final RemoteExecutor[] delegates)
        throws RemoteException
    {
        try {
        	if (useNewInvoke) {
                // The array is wrapped in a one-element Object[]. Since RemoteExecutor[] is itself
                // an Object[], passing it bare would make, say, two delegates look like two
                // separate arguments.
                ref.invoke(this, $method_setDelegates_10, new Object[] {delegates}, 160152923544641873L);
        	} else {
	            final RemoteCall call = ref.newCall((RemoteObject)this, ExecutorDelegator_Stub.operations, 10, 7759183253347767630L);
	            try {
	                final ObjectOutput out = call.getOutputStream();
	                out.writeObject(delegates);
	            }
	            catch (IOException e) {
	                throw new MarshalException("error marshalling arguments", (Exception)e);
	            }
	            ref.invoke(call);
	            ref.done(call);
        	}
        }
        catch (RuntimeException e2) {
            throw e2;
        }
        catch (RemoteException e3) {
            throw e3;
        }
        catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }
    
    /**
     * No arguments and no result, like execute, with operation number 11.
     */
    public void start()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
            	ref.invoke(this, $method_start_11, null, -8025343665958530775L);
            } else {
	            final RemoteCall call = ref.newCall((RemoteObject)this, ExecutorDelegator_Stub.operations, 11, 7759183253347767630L);
	            ref.invoke(call);
	            ref.done(call);
            }
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e2) {
            throw e2;
        }
        catch (Exception e3) {
            throw new UnexpectedException("undeclared checked exception", e3);
        }
    }
    
    /**
     * Boolean query with operation number 12, the last entry of operations.
     */
    public boolean wasInterrupted()
        throws RemoteException
    {
        boolean result = false;
        try {
            if (useNewInvoke) {
                Object returnObject = ref.invoke(this, $method_wasInterrupted_12, null, -7126183779760195722L);
                result = ((Boolean)returnObject).booleanValue();
            } else {
	            final RemoteCall call = ref.newCall((RemoteObject)this, ExecutorDelegator_Stub.operations, 12, 7759183253347767630L);
	            ref.invoke(call);
	            try {
	                final ObjectInput in = call.getInputStream();
	                result = in.readBoolean();
	            }
	            catch (IOException e) {
	                throw new UnmarshalException("error unmarshalling return", (Exception)e);
	            }
	            finally {
	                ref.done(call);
	            }
            }
        }
        catch (RuntimeException e2) {
            throw e2;
        }
        catch (RemoteException e3) {
            throw e3;
        }
        catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
        return result;
    }
}
