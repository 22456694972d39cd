package com.sap.sapdb.oltptest.mut;

import com.sap.sapdb.lctest.DataConsistencyException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;

import java.sql.Connection;
import java.sql.Statement;

/**
 * <br>This class provides the functionality of a thread for JTest. It carries additional information about
 * Title, Status and error messages in a thread.</br>
 */
abstract public class OLTPTestActor extends Thread implements OLTPConstants {

	/**
	 * Values of zero and above are results, and negative values are errors. hasError() relies on
	 * this sign split.
	 */
	public static final int             RES_NO_ERROR                = 0;
	public static final int             RES_FINISHED_LOOPS          = 1;
	public static final int             RES_INTERRUPTED             = 2;
	public static final int             RES_SHUTDOWN_COMPLETE       = 3;
	public static final int             RES_SHUTDOWN_START          = 4;
	public static final int             RES_WAIT_TO_SHUTDOWN        = 5;
	public static final int             ERR_CONSISTENCY_ERROR       = -1;
	public static final int             ERR_SQL_ERROR               = -2;
	public static final int             ERR_GENERAL_ERROR           = -3;


	// members

	protected String                                mTitle;
	/**
	 * A new actor starts as "no error" until a subclass calls setStatus.
	 */
	protected int                               mStatus = RES_NO_ERROR;
	protected String                                mStatusMessage = "No errors";
	protected Connection                            mConnection;
	protected Statement                         mStatement;
	protected TestPreparedStatement                 mPreparedStatement;
	protected boolean                               mRunning = false;
	protected volatile boolean                      mShouldStop = false;
	protected boolean                               mTraceOn = false;

	public final static int SQL_ACTOR = 4;


	// constructors
	public OLTPTestActor() {
		super();
	}

	public OLTPTestActor(Runnable target) {
		super(target);
	}

	public OLTPTestActor(Runnable target, String name) {
		super(target, name);
	}

	public OLTPTestActor(String name) {
		super(name);
	}

	public OLTPTestActor(ThreadGroup group, Runnable target) {
		super(group, target);
	}

	public OLTPTestActor(ThreadGroup group, Runnable target, String name) {
		super(group, target, name);
	}

	public OLTPTestActor(ThreadGroup group, String name) {
		super(group, name);
	}

	// methods

	/**
	 * This method should be called to perform a data consistency check to verify, that
	 * the data created in this actor continues to realy exist.
	 * @throws DataConsistencyException
	 */
	public abstract void check() throws DataConsistencyException;

	/**
	 * This method should be called in the finally clause of the run() method
	 * to make sure all resources used are freed.
	 * It closes <code>mStatement</code>, rolls back and closes <code>mConnection</code>.
	 * If an exception occours during any of these steps (for instance if a SHUTDOWN occoured)
	 * it is ignored.
	 */
	protected void cleanup() {
		// Each step has its own try, so a failing close() still lets the rollback and the
		// connection close run. A null member is also swallowed.
		try {
			mStatement.close();
		}
		catch (Exception ignore) {
		}
		try {
			// The rollback runs before the close, so uncommitted work of this actor is discarded.
			mConnection.rollback();
		}
		catch (Exception ignore) {
		}
		try {
			mConnection.close();
		}
		catch (Exception ignore) {
		}
	}

	/**
	 * This Method may be used to access the Status of the Class.
	 * @return <code>mStatus</code> as an int value.
	 * Possible are:
	 * <code><br>RES_NO_ERROR</br>;<br>ERR_CONSISTENCY_ERROR</br>;<br>ERR_SQL_ERROR</br>;<br>ERR_GENERAL_ERROR</br>;<br>RES_INTERRUPTED</br>;<br>RES_SHUTDOWN_START</br>;<br>RES_FINISHED_LOOPS</br>;<br>RES_SHUTDOWN_COMPLETE</br>;<br>RES_WAIT_TO_SHUTDOWN</br></code>
	 */
	public final int getStatus() {
		return mStatus;
	}

	/**
	 * This Method may be used to access the message about the Status.
	 * @return <code>mStatusMessage</code>
	 */
	public final String getStatusMessage() {
		return mStatusMessage;
	}

	/**
	 * This Method may be used to access the <code>mTitle</code> of the Class.
	 * @return <code>mTitle</code>.
	 */
	public final String getTitle() {
		return mTitle;
	}

	/**
	 * This Method gives a quick and easy possibillity to check if against errors.
	 * @return Returns a boolean value after the thread has failed or not.
	 */
	public final boolean hasError() {
		// True only for the ERR_ codes. Interruption and the shutdown states are not counted as
		// errors.
		return mStatus < RES_NO_ERROR;
	}

	/**
	 * This Method my be used to find out, if the thread is still running or not.
	 * @return <code>mRunning</code>
	 */
	public final boolean isRunning() {
		// This reports the flag that subclasses maintain, not whether the thread itself is alive.
		return mRunning;
	}

	/**
	 * This method always has to be implemented by the child class
	 * @see java.lang.Runnable#run()
	 */
	abstract public void run();

	/**
	 * This method allows only the child class to set the status of <code>mStatus</code>.
	 * @param Status has to be an int-value. Possible are: <code><br>RES_NO_ERROR</br>;<br>ERR_CONSISTENCY_ERROR</br>;<br>ERR_SQL_ERROR</br>;<br>ERR_GENERAL_ERROR</br>;<br>RES_INTERRUPTED</br>;<br>RES_SHUTDOWN_START</br>;<br>RES_FINISHED_LOOPS</br>;<br>RES_SHUTDOWN_COMPLETE</br>;<br>RES_WAIT_TO_SHUTDOWN</br></code>
	 */
	protected final void setStatus(int Status) {
		mStatus = Status;
		// Unknown codes change mStatus but keep the previous message.
		switch (Status) {
			case RES_NO_ERROR :
				mStatusMessage = "No errors";
				break;
			case ERR_CONSISTENCY_ERROR :
				mStatusMessage = "Data Inconsistency";
				break;
			case ERR_SQL_ERROR :
				mStatusMessage = "SQL error";
				break;
			case ERR_GENERAL_ERROR :
				mStatusMessage = "General error";
				break;
			case RES_INTERRUPTED :
				mStatusMessage = "Interrupted by master thread";
				break;
			case RES_SHUTDOWN_START :
				mStatusMessage = "Shutdown started";
				break;
			case RES_FINISHED_LOOPS :
				mStatusMessage = "Finished the loops successfully";
				break;
			case RES_SHUTDOWN_COMPLETE :
				mStatusMessage = "Shutdown completed";
				break;
			case RES_WAIT_TO_SHUTDOWN :
				mStatusMessage = "waiting to kill";
				break;
		}
	}

	/**
	 * This method allows only the child class to set the status of <code>mStatus</code>.
	 * Another possibillity is to set also a Messagestring. 
	 * @param Status has to be an int-value. Possible are: <code><br>RES_NO_ERROR</br>;<br>ERR_CONSISTENCY_ERROR</br>;<br>ERR_SQL_ERROR</br>;<br>ERR_GENERAL_ERROR</br>;<br>RES_INTERRUPTED</br>;<br>RES_SHUTDOWN_START</br>;<br>RES_FINISHED_LOOPS</br>;<br>RES_SHUTDOWN_COMPLETE</br>;<br>RES_WAIT_TO_SHUTDOWN</br></code>
	 * @param StatusMessage has to be a alphanumeric String.
	 */
	protected final void setStatus(int Status, String StatusMessage) {
		// The code and message are stored as given, with no check of the code.
		mStatus = Status;
		mStatusMessage = StatusMessage;
	}

	/**
	 * This method sets <code>mTitle</code> of this class
	 * @param newTitle the String containing the Title
	 */
	public final void setTitle(String newTitle) {
		mTitle = newTitle;
	}

	/**
	 * This method is called if the main thread wants the test thread to stop as soon as possible.
	 */
	public final void shouldStop() {
		// Nothing in this class reads the flag, so the subclass's run() must poll mShouldStop to
		// honour it.
		mShouldStop = true;
	}

}
