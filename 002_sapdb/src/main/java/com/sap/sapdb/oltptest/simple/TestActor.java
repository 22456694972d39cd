package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class describes the actions to be performed by a single 
 * Actor of a performance test. Each Actor has its own database 
 * connection.
 * If an error happens, the status is checked and the
 * test case can react.
 */
abstract class TestActor extends Thread
{
    public final static int RES_NO_ERROR          = 0;
    public final static int RES_FINISHED_LOOPS    = 1;
    public final static int RES_INTERRUPTED       = 2;
    public final static int RES_SHUTDOWN_COMPLETE = 3;

    /**
     * Negative values are errors and non-negative values are results; hasError relies only on the
     * sign.
     */
    public final static int ERR_CONSISTENCY_ERROR = -1;
    public final static int ERR_SQL_ERROR         = -2;
    public final static int ERR_GENERAL_ERROR     = -3;

    /**
     * This is the main class. It contains information like
     * database connection and test values.
     */
    protected SQLMaster mMaster=null;
    /**
     * Thread title for messages.
     */
    protected String mTitle;
    /**
     * Status of the thread.
     */
    protected int mStatus=0;
    /**
     * The message belonging to the status value.
     */
    protected String mStatusMessage="No errors";
    /**
     * The database connection.
     */
    protected Connection mConnection;
    /**
     * JDBC Statement.
     */
    protected Statement mStatement;
    /**
     * Defines if the thread is still running
     */
    protected boolean mRunning=false;
    /**
     * If the flag is set to true, no more loops are
     * entered and the execution finishes after the statements
     * in the current loop are executed.
     */
    protected volatile boolean mShouldStop=false;
    /**
     * The flag is only for faster access. It is a copy
     * of the value in the Master class.
     */
    protected boolean mTraceOn=false;

	public TestActor()
	{
		super();
	}
	public TestActor ( String name )
	{
		super ( name );
	}
	public TestActor ( Runnable target )
	{
		super ( target );
	}
	public TestActor ( Runnable target , String name )
	{
	   super ( target,name );
	}
	public TestActor ( ThreadGroup group , Runnable target )
	{
		super ( group,target );
	}
	public TestActor ( ThreadGroup group , String name )
	{
		super ( group,name );
	}
	public TestActor ( ThreadGroup group , Runnable target , String name )
	{
		super ( group,target,name );
	}

    /**
     * Release the database connection.
     */
    protected void cleanup()
    {
        try
        {
            mStatement.close();
        }
        catch (Exception E)
        {
        }

        try
        {
            // Discard uncommitted work from the last transaction before closing. Each step has its
            // own catch, so one failure does not skip the next.
            mConnection.rollback();
        }
        catch (Exception E)
        {
        }

        try
        {
            mConnection.close();
        }
        catch (Exception E)
        {
        }
    }
    /**
     * Get the status parameter.
     */
    public final int getStatus()
    {
        return mStatus;
    }
    /**
     * Get the status message.
     */
    public final String getStatusMessage()
    {
        return mStatusMessage;
    }
    /**
     * Get the title of the thread.
     */
    public final String getTitle()
    {
        return mTitle;
    }
    /**
     * Return true if an error occurred.
     */
    public final boolean hasError()
    {
        return mStatus<0;
    }
    /**
     * Returns true if the thread is still running.
     * @return boolean
     */
    public final boolean isRunning()
    {
        return mRunning;
    }
    /**
     * This is the run method of the thread.
     */
    public abstract void run();

    /**
     * Connect the actor to the test class and make more settings.
     */
    public void setMaster(SQLMaster newMaster)
    throws TestDatabaseException,SQLException
    {
        // Save the Master object
        mMaster=newMaster;

        // Get the boolean value of trace
        mTraceOn=mMaster.isTraceOn();
        // Each actor gets its own connection with auto-commit off, so its statements stay in one
        // transaction until an explicit commit or rollback.
        mConnection = TestCase.getDatabase().connect(TestCase.getUser(), TestCase.getPassword());
        mConnection.setAutoCommit(false);
        mStatement = new TestStatement(mMaster,mConnection);

        // Set the mRunning flag.
        mRunning=true;
    }
    /**
     * Set the status value.
     */
    protected final void setStatus(int Status)
    {
        mStatus=Status;

        // RES_SHUTDOWN_COMPLETE and unlisted values set only the status and keep the previous
        // message.
        switch (Status)
        {
            case RES_NO_ERROR:          mStatusMessage="No errors"; break;
            case ERR_CONSISTENCY_ERROR: mStatusMessage="Data Inconsistency"; break;
            case RES_INTERRUPTED:       mStatusMessage="Interrupted by master thread"; break;
            case ERR_SQL_ERROR:         mStatusMessage="SQL error"; break;
            case ERR_GENERAL_ERROR:     mStatusMessage="General error"; break;
            case RES_FINISHED_LOOPS:    mStatusMessage="Finished the loops successfully"; break;
        }
    }
    /**
     * Set the status message.
     */
    protected final void setStatus(int Status, String StatusMessage)
    {
        mStatus=Status;
        mStatusMessage=StatusMessage;
    }
    /**
     *  Set the title of this actor.
     */
    public final void setTitle(String newTitle)
    {
        mTitle=newTitle;
    }
    /**
     * Force the actor to stop.
     */
    public final void shouldStop()
    {
        // This only sets the flag. The subclass run loop must check mShouldStop to end.
        mShouldStop=true;
    }
}
