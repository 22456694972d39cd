/*
 * Serializable notification handed to ExecutorListener callbacks. It records the event kind as one
 * of the *_EVENT strings, a text line, an optional state change and the executor class name, plus
 * the RemoteException for exception events. Its finished status can be changed after construction.
 */
package com.sap.sapdb.upgradetest;

import java.io.Serializable;
import java.rmi.RemoteException;

public class ExecutorEvent implements Serializable {
		
	public static final String LOG_EVENT = "stdout event";
	public static final String STDOUT_EVENT = "stdout event";
	public static final String STDERR_EVENT = "stderr event";
	public static final String DBM_EVENT = "dbm event";
	public static final String STATUS_EVENT = "status event";
	public static final String EXCEPTION_EVENT = "exception event";
	
	public static final String KILLED_STATUS = "killed";
	public static final String FINISHED_NORMAL_STATUS = "finished normally";
	public static final String FINISHED_BY_EXCEPTION_STATUS = "finished by exception";
	public static final String WRONG_EXIT_VALUE_STATUS = "wrong exit value";
	public static final String SKIPPED_STATUS = "skipped";
	public static final String PROCESS_STARTED_STATUS = "process started";
	public static final String PROCESS_FINISHED_STATUS = "process finished";
	
    private String text;  // Line written
    private String executorStateChange;  // state change passed by the creator of the event
    private String type;
    /**
     * Neither constructor sets this, so every event reports FINISHED_NORMAL_STATUS until
     * setFinishedStatus is called.
     */
    private String finishedStatus = FINISHED_NORMAL_STATUS;
    private String executorClass;
    private RemoteException remoteException;


    public String getExecutorClass() {
    	return executorClass;
    }

    public String getType() {
        return type;
    }
    
    public String getText()
    {
        return text;
    } // getText

    public String getFinishedStatus()
    {
        return finishedStatus; 
    }
    
    public void setFinishedStatus(String status) {
    	this.finishedStatus = status;
    }
    
    public String getExecutorStateChange() {
    	return executorStateChange;
    }
    
    /**
     * Prefers the cause of the stored RemoteException over the exception itself; returns null for
     * events made with the four-argument constructor.
     */
    public Throwable getThrowable() {
    	if (remoteException != null) {
    		return remoteException.getCause() != null ? remoteException.getCause() : remoteException;
    	}
        return null;
    } // getThrowable

    /**
     * Builds an EXCEPTION_EVENT whose text is the cause's message when there is a cause, else the
     * exception's own. A null ex throws NullPointerException, and executorStateChange stays null.
     */
    public ExecutorEvent(RemoteException ex, String aExecutorClass) {
    	type = EXCEPTION_EVENT;
    	text = ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage();
    	remoteException = ex;
    	executorClass = aExecutorClass;
    }
    
    
    /**
     * type is stored as given without checking it against the constants, and no exception is kept.
     */
    public ExecutorEvent(String type, String txt, String stateChange, String aExecutorClass) {
    	this.type = type;
    	text = txt;
    	executorStateChange = stateChange;
    	executorClass = aExecutorClass;
    }
    
}
