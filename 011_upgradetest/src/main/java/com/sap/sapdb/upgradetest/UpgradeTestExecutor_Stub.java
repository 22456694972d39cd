/*
 * Forwards every call on a RemoteExecutor to a remote object through the RemoteRef `ref` inherited
 * from RemoteStub, so callers use the interface as if it were local. Each method picks one of two
 * call protocols using the static `useNewInvoke` flag, which the static initializer sets once at
 * class load. With the method-based protocol, the reflective Method, the argument array and a
 * per-method long go to `ref.invoke`, and any return value comes back as an Object. With the
 * operation-based protocol, a RemoteCall is opened from an index into `operations` plus
 * `interfaceHash`, arguments are written to its output stream, the call runs, results are read
 * from its input stream, and `ref.done` releases it. In both protocols, unchecked and remote
 * exceptions pass through unchanged, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.sap.sapdb.upgradetest;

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
 * Final, and it implements java.rmi.Remote as well as RemoteExecutor, so an instance can stand in
 * wherever a RemoteExecutor is expected, including inside the arrays that getDelegates and
 * setDelegates exchange.
 */
public final class UpgradeTestExecutor_Stub
    extends RemoteStub
    implements RemoteExecutor, java.rmi.Remote {

	/**
	 * Fixes the serial version, so a stub written to a stream by one build of this class is still
	 * accepted when read back by another build with the same value; changing it breaks that match.
	 */
	private static final long serialVersionUID = 2L;


	/**
	 * Leaves the inherited `ref` unset, so no remote method can work until a ref is supplied, for
	 * example when RemoteObject restores it during deserialization.
	 */
	public UpgradeTestExecutor_Stub() {
        super();
    }


	/**
	 * The given ref carries every call this stub makes, under both protocols.
	 */
	public UpgradeTestExecutor_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Position in this array is the operation number passed to `newCall`, and it must match the
     * numeric suffix of the matching `$method_` field: addExecutorListener is 0 and wasInterrupted
     * is 12. Entries are sorted by method name, so inserting or reordering one shifts every later
     * index and sends old-protocol calls to the wrong operation.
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
    
    /* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.RemoteExecutor#addExecutorListener(com.sap.sapdb.upgradetest.ExecutorListener)
	 */
	public void addExecutorListener(ExecutorListener executorlistener) throws RemoteException {
        try {
            // Under the method-based protocol the listener travels inside a one-element Object
            // array; the returned Object is ignored because the method is void.
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_addExecutorListener_0, new java.lang.Object[] {executorlistener}, -2847965525364621052L);
            } else {
                // Under the operation-based protocol the argument must be written to the call's
                // output stream before `ref.invoke`, because invoking sends the request.
                RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(executorlistener);
                } catch (java.io.IOException ex) {
                    // A failure while writing the argument becomes a MarshalException, which is a
                    // RemoteException and so leaves through the second catch below without being
                    // wrapped.
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.RemoteExecutor#destroy()
	 */
	public boolean destroy() throws RemoteException {
        try {
            if (useNewInvoke) {
                // A boolean result arrives boxed as a Boolean under this protocol, so it is cast
                // and unboxed before being returned.
                Object $result = ref.invoke(this, $method_destroy_1, null, 6144677090787187982L);
                return ((Boolean) $result).booleanValue();
            } else {
                // Operation 1 takes no arguments, so `ref.invoke` follows `newCall` directly, with
                // no output stream written.
                RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                ref.invoke(call);
                boolean $result;
                try {
                    ObjectInput in = call.getInputStream();
                    // The result is read as a primitive boolean from the input stream, which is
                    // only available after `ref.invoke` has completed the call.
                    $result = in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    // The finally block releases the call whether the read succeeds or throws, so
                    // a failed unmarshal still frees it before the UnmarshalException propagates.
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.RemoteExecutor#execute()
	 */
	public void execute() throws RemoteException {
        try {
            if (useNewInvoke) {
                // A no-argument void call: `null` stands for an empty argument list, and nothing
                // is returned.
                Object $result = ref.invoke(this, $method_execute_2, null, -8626869959499102794L);
            } else {
                // Operation 2 has neither arguments nor a return value, so the call is opened,
                // invoked and released with no stream access.
                RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.RemoteExecutor#getDelegates()
	 */
	public RemoteExecutor[] getDelegates() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getDelegates_3, null, -8687517360019398435L);
                // The array is returned exactly as the ref produced it, without copying, cast to
                // the declared array type.
                return ((RemoteExecutor[]) $result);
            } else {
                RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
                ref.invoke(call);
                RemoteExecutor[] $result;
                try {
                    ObjectInput in = call.getInputStream();
                    // An object return is read with `readObject` and cast; a
                    // ClassNotFoundException, raised when the returned object's class cannot be
                    // loaded locally, is mapped to the same UnmarshalException as an I/O failure.
                    $result = (RemoteExecutor[]) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.RemoteExecutor#getExecutor()
	 */
	public Executor getExecutor() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getExecutor_4, null, 7106758390076957988L);
                // The Executor comes back as whatever object the ref deserialized, cast to the
                // interface type.
                return ((Executor) $result);
            } else {
                RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
                ref.invoke(call);
                Executor $result;
                try {
                    ObjectInput in = call.getInputStream();
                    // Same unmarshalling pattern as getDelegates at operation 4: read, cast,
                    // release the call in finally.
                    $result = (Executor) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.RemoteExecutor#isDone()
	 */
	public boolean isDone() throws RemoteException {
        try {
            if (useNewInvoke) {
                // isDone, isForce, isRunning, isStarted and wasInterrupted all follow destroy's
                // boolean pattern; only the Method field, the long and the operation index differ.
                Object $result = ref.invoke(this, $method_isDone_5, null, 4451682669232540140L);
                return ((Boolean) $result).booleanValue();
            } else {
                // Operation index 5 must stay equal to the position of "boolean isDone()" in
                // `operations`.
                RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
                ref.invoke(call);
                boolean $result;
                try {
                    ObjectInput in = call.getInputStream();
                    $result = in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.RemoteExecutor#isForce()
	 */
	public boolean isForce() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_isForce_6, null, 7740213649515479581L);
                return ((Boolean) $result).booleanValue();
            } else {
                // Index 6 maps to isForce.
                RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
                ref.invoke(call);
                boolean $result;
                try {
                    ObjectInput in = call.getInputStream();
                    $result = in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.RemoteExecutor#isRunning()
	 */
	public boolean isRunning() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_isRunning_7, null, -6996876234795405326L);
                return ((Boolean) $result).booleanValue();
            } else {
                // Index 7 maps to isRunning.
                RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
                ref.invoke(call);
                boolean $result;
                try {
                    ObjectInput in = call.getInputStream();
                    $result = in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.RemoteExecutor#isStarted()
	 */
	public boolean isStarted() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_isStarted_8, null, 5627842141695884950L);
                return ((Boolean) $result).booleanValue();
            } else {
                // Index 8 maps to isStarted.
                RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
                ref.invoke(call);
                boolean $result;
                try {
                    ObjectInput in = call.getInputStream();
                    $result = in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.RemoteExecutor#removeExecutorListener(com.sap.sapdb.upgradetest.ExecutorListener)
	 */
	public void removeExecutorListener(ExecutorListener executorlistener) throws RemoteException {
        try {
            if (useNewInvoke) {
                // Mirrors addExecutorListener, differing only in the Method, the long and
                // operation index 9.
                Object $result = ref.invoke(this, $method_removeExecutorListener_9, new java.lang.Object[] {executorlistener}, 805485373698341194L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(executorlistener);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.RemoteExecutor#setDelegates(com.sap.sapdb.upgradetest.RemoteExecutor[])
	 */
	public void setDelegates(RemoteExecutor[] remoteexecutor) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The array is placed as the single element of a new Object array, so the remote
                // side receives one argument, the whole RemoteExecutor array, rather than its
                // elements spread as separate arguments.
                Object $result = ref.invoke(this, $method_setDelegates_10, new java.lang.Object[] {remoteexecutor}, 160152923544641873L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // The whole array is written with a single `writeObject`, so its elements are
                    // serialized as part of the array.
                    out.writeObject(remoteexecutor);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.RemoteExecutor#start()
	 */
	public void start() throws RemoteException {
        try {
            if (useNewInvoke) {
                // Like execute, start sends no arguments and ignores the returned Object.
                Object $result = ref.invoke(this, $method_start_11, null, -8025343665958530775L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /* (non-Javadoc)
	 * @see com.sap.sapdb.upgradetest.RemoteExecutor#wasInterrupted()
	 */
	public boolean wasInterrupted() throws RemoteException {
        try {
            if (useNewInvoke) {
                // Last operation, index 12, so it matches the final entry of `operations`.
                Object $result = ref.invoke(this, $method_wasInterrupted_12, null, -7126183779760195722L);
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
                ref.invoke(call);
                boolean $result;
                try {
                    ObjectInput in = call.getInputStream();
                    $result = in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

	/** indicates whether RemoteRef supports the method-based invoke */
	private static boolean useNewInvoke;

	/** The interface hash used by the operation-based call protocol. */
	private static final long interfaceHash = 7759183253347767630L;

	/* method stubs */
	private static Method $method_addExecutorListener_0;
	/**
	 * Each `$method_` field is assigned only in the static initializer and is read only when
	 * `useNewInvoke` is true; if the probe fails they stay null.
	 */
	private static Method $method_destroy_1;
	private static Method $method_execute_2;
	private static Method $method_getDelegates_3;
	private static Method $method_getExecutor_4;
	private static Method $method_isDone_5;
	private static Method $method_isForce_6;
	private static Method $method_isRunning_7;
	private static Method $method_isStarted_8;
	private static Method $method_removeExecutorListener_9;
	private static Method $method_setDelegates_10;
	private static Method $method_start_11;
	private static Method $method_wasInterrupted_12;

	static {
		// Runs once at class load, before any stub method can be used, and sets `useNewInvoke` for
		// every instance.
		try {
			java.lang.Class remoteRefClass = RemoteRef.class;
			java.lang.Class remoteClass = Remote.class;
			java.lang.Class methodClass = Method.class;
			java.lang.Class objectArrayClass = Object[].class;
			// check compatibility with old stubs
			remoteRefClass.getMethod("invoke", new java.lang.Class[] {
				remoteClass, methodClass, objectArrayClass, long.class
			});               
			// The flag is set before the interface lookups, so a NoSuchMethodException from any of
			// them also reaches the catch, resets the flag and leaves the stub on the
			// operation-based protocol.
			useNewInvoke = true;                               
			// Parameter types given here must exactly match the RemoteExecutor declarations, or
			// the lookup fails and the method-based protocol is turned off.
			$method_addExecutorListener_0 = com.sap.sapdb.upgradetest.RemoteExecutor.class.getMethod(
				"addExecutorListener",
				new java.lang.Class[] {
					ExecutorListener.class
				});
			$method_destroy_1 = com.sap.sapdb.upgradetest.RemoteExecutor.class.getMethod("destroy", new java.lang.Class[] {});
			$method_execute_2 = com.sap.sapdb.upgradetest.RemoteExecutor.class.getMethod("execute", new java.lang.Class[] {});
			$method_getDelegates_3 =
				com.sap.sapdb.upgradetest.RemoteExecutor.class.getMethod("getDelegates", new java.lang.Class[] {});
			$method_getExecutor_4 =
				com.sap.sapdb.upgradetest.RemoteExecutor.class.getMethod("getExecutor", new java.lang.Class[] {});
			$method_isDone_5 = com.sap.sapdb.upgradetest.RemoteExecutor.class.getMethod("isDone", new java.lang.Class[] {});
			$method_isForce_6 = com.sap.sapdb.upgradetest.RemoteExecutor.class.getMethod("isForce", new java.lang.Class[] {});
			$method_isRunning_7 =
				com.sap.sapdb.upgradetest.RemoteExecutor.class.getMethod("isRunning", new java.lang.Class[] {});
			$method_isStarted_8 =
				com.sap.sapdb.upgradetest.RemoteExecutor.class.getMethod("isStarted", new java.lang.Class[] {});
			$method_removeExecutorListener_9 = com.sap.sapdb.upgradetest.RemoteExecutor.class.getMethod(
				"removeExecutorListener",
				new java.lang.Class[] {
					ExecutorListener.class
				});
			$method_setDelegates_10 = com.sap.sapdb.upgradetest.RemoteExecutor.class.getMethod(
				"setDelegates",
				new java.lang.Class[] {
					RemoteExecutor[].class
				});
			$method_start_11 = com.sap.sapdb.upgradetest.RemoteExecutor.class.getMethod("start", new java.lang.Class[] {});
			$method_wasInterrupted_12 =
				com.sap.sapdb.upgradetest.RemoteExecutor.class.getMethod("wasInterrupted", new java.lang.Class[] {});
		} catch (java.lang.NoSuchMethodException e) {
			// Falling back to the operation-based protocol needs only `operations` and
			// `interfaceHash`, both of which are already initialized.
			useNewInvoke = false;
		}
	}


}
