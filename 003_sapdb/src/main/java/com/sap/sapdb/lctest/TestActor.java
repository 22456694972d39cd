package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base class for worker threads attached to a LiveCacheMaster. Negative status codes are errors
 * and the others are results, which hasError relies on.
 */
public abstract class TestActor extends Thread implements LiveCacheConstants {

  /**
   * CONSTANTS *****************************************************************************************
   */
  /**
   * No error during execution
   */
  public static final int RES_NO_ERROR = 0;
  /**
   * Actor finished the loops, nothing special happened
   */
  public static final int RES_FINISHED_LOOPS = 1;
  /**
   * Actor was interrupted from master thread
   */
  public static final int RES_INTERRUPTED = 2;
  /**
   * Shutdown completed
   */
  public static final int RES_SHUTDOWN_COMPLETE = 3;
  /**
   * Database is currently shut down
   */
  public static final int RES_SHUTDOWN_START = 4;
  /**
   * Main actor already shutting down, waiting to kill this ThreadActor
   */
  public static final int RES_WAIT_TO_SHUTDOWN = 5;
  /**
   * Inconsistency between requested data and delivered data
   */
  public static final int ERR_CONSISTENCY_ERROR = -1;
  /**
   * SQL Error on execution
   */
  public static final int ERR_SQL_ERROR = -2;
  /**
   * General error, description in error message
   */
  public static final int ERR_GENERAL_ERROR = -3;
  /**
   * Status and error code of the actor
   */
  protected int mStatus = RES_NO_ERROR;
  /**
   * Error message of actor
   */
  protected String mStatusMessage = "No errors";
  /**
   * Title of the actor
   */
  protected String mTitle;
  protected Connection mConnection;
  protected Statement mStatement;
  protected LiveCacheMaster mMaster = null;
  /**
   * Prepared statement if the class is a part of a test case
   */
  protected TestPreparedStatement mPreparedStatement;
  /**
   * Indicates if the actor is still running or has been completed
   */
  protected boolean mRunning = false;
  /**
   * Indicates if the master thread wants to stop the actor
   */
  protected volatile boolean mShouldStop = false;
  protected boolean mTraceOn = false;

  public static final int SQL_ACTOR=4;

  public TestActor() {
  }

  public TestActor(Runnable target) {
    super(target);
  }

  public TestActor(Runnable target, String name) {
    super(target, name);
  }

  public TestActor(String name) {
    super(name);
  }

  public TestActor(ThreadGroup group, Runnable target) {
    super(group, target);
  }

  public TestActor(ThreadGroup group, Runnable target, String name) {
    super(group, target, name);
  }

  public TestActor(ThreadGroup group, String name) {
    super(group, name);
  }

  public abstract void check() throws DataConsistencyException;

  /**
   * Each step has its own try so that a failing close of the statement does not skip the rollback
   * or the connection close. The rollback discards uncommitted work, because autocommit is off.
   */
  protected void cleanup() {
    try {
      mStatement.close();
    } catch (Exception e) {
    }
    try {
      mConnection.rollback();
    } catch (Exception e) {
    }
    try {
      mConnection.close();
    } catch (Exception e) {
    }
  }

  public final int getStatus() {
    return mStatus;
  }

  public final String getStatusMessage() {
    return mStatusMessage;
  }

  /**
   * Returns the title of the actor
   */
  public final String getTitle() {
    return mTitle;
  }

  /**
   * Returns whether the status code of the actor is an error
   */
  public final boolean hasError() {
    return mStatus < 0;
  }

  public final boolean isRunning() {
    return mRunning;
  }

  /**
   * CALLBACK methods **************************************************************************************
   * This method has to be implemented. It is the core routine of this Actor thread
   */
  public abstract void run();

  /**
   * Attaches the actor to a master and connects to the database
   */
  public void setMaster(LiveCacheMaster newMaster) throws TestDatabaseException, SQLException {
    // Must be called before the thread starts: it opens the connection that run and cleanup use.
    // The trace flag is copied once here, so later changes on the master are not seen.
    mMaster = newMaster;
    mTraceOn = mMaster.isTraceOn();
    mConnection = TestCase.getDatabase().connect(TestCase.getUser(), TestCase.getPassword());
    // Autocommit is off, so actors commit explicitly and cleanup rolls back whatever is left.
    mConnection.setAutoCommit(false);
    mStatement = new TestStatement(mMaster, mConnection);
    mRunning = true;

    // The schema is set only when MultiUserRecovery.mOltpOnly is false; the commit ends the
    // transaction that set it.
    if (!MultiUserRecovery.mOltpOnly) {
      mStatement.execute("CALL SET_CURRENT_SCHEMA('testteam')");

      mConnection.commit();
    }
  }

  /**
   * Codes not listed keep the previous status message.
   */
  protected final void setStatus(int Status) {
    mStatus = Status;
    switch (Status) {
      case RES_NO_ERROR:
        mStatusMessage = "No errors";
        break;
      case RES_FINISHED_LOOPS:
        mStatusMessage = "Finished the loops successfully";
        break;
      case RES_INTERRUPTED:
        mStatusMessage = "Interrupted by master thread";
        break;
      case RES_SHUTDOWN_COMPLETE:
        mStatusMessage = "Shutdown completed";
        break;
      case RES_SHUTDOWN_START:
        mStatusMessage = "Shutdown started";
        break;
      case RES_WAIT_TO_SHUTDOWN:
        mStatusMessage = "waiting to kill";
        break;
      case ERR_CONSISTENCY_ERROR:
        mStatusMessage = "Data Inconsistency";
        break;
      case ERR_SQL_ERROR:
        mStatusMessage = "SQL error";
        break;
      case ERR_GENERAL_ERROR:
        mStatusMessage = "General error";
        break;
    }

  }

  protected final void setStatus(int Status, String StatusMessage) {
    mStatus = Status;
    mStatusMessage = StatusMessage;
  }

  /**
   * Sets the title of the actor
   */
  public final void setTitle(String newTitle) {
    mTitle = newTitle;
  }

  /**
   * Only raises the flag; the run implementation has to poll mShouldStop to stop.
   */
  public final void shouldStop() {
    mShouldStop = true;
  }

}
