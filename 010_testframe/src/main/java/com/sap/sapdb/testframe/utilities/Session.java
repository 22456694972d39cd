/*
 * Runs a list of SQL statements for one user on that user's own connection, as the body of a
 * Runnable. A failed connect in the constructor is stored as the session's exception and leaves
 * the connection null, so run then does nothing. run passes each string in order to
 * executeStatement, which commits or rolls back each one. It stops at an interrupt or at the first
 * SQLException and always ends in closeSession. Subclasses reuse these fields and methods with
 * their own run loops.
 */
package com.sap.sapdb.testframe.utilities;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A Session object describe a session.
 * The connection is opened by the given user.
 */
public class Session implements Runnable{

	User mUser;
	String[] mSql;
	Exception mException;
	TestCase mTestCase;
	boolean mHasException;
	Connection mConnection = null;
	TestPreparedStatement mPrepStmt = null;

	private boolean mIsInterrupted = false;	
	private boolean mStopWhenSQLExceptionOccurs = true;
	/**
	 * Next write slot in mSqlOrderedSequence, shared by all sessions.
	 */
	private static int mUniqueCounter = 0;
	
	//indicates if there will be stoed the prepared statements.
	private static boolean mTraceSQLSequence = false;

	//indicates if there will be stoed the commit prepared statements.	
	private boolean mTraceSQLSession = true;	

	private int mIsolationLevel = Connection.TRANSACTION_READ_COMMITTED ;
	private static String[] mSqlOrderedSequence = new String[50];



	public Session(TestCase pTestCase, User pUser, String[] pSql) {
		mTestCase = pTestCase;
		mUser  = pUser;
		mSql  = pSql;
		try {
	      mConnection = mUser.connect();
	    } catch (TestDatabaseException tde) {
	      mException = tde;
	      mHasException = true;
	    }
	}
	public Session(TestCase pTestCase, User pUser, String pSql) {
      this (pTestCase,pUser, new String[] {pSql});
	}

	/**
	 * Synchronized on the class because all sessions share the slot counter and the array; the
	 * 51st traced statement wraps to slot 0 and overwrites the oldest.
	 */
	private static synchronized void addToOrderedSequence(String pSql) {
   	 if ( mUniqueCounter >= 50 ) 
   	 	mUniqueCounter = 0;
   	 mSqlOrderedSequence[mUniqueCounter++] = pSql;
	}
	/**
	 * Each close has its own try, so a failure closing the statement still lets the connection
	 * close. Only the first error is kept, so an earlier SQL failure is not overwritten.
	 */
	void closeSession() {
		 try {
             if (mPrepStmt != null )
            	mPrepStmt.close();
         } catch(SQLException se) {
        	 if (! mHasException) {
        		 mException = se;
        		 mHasException = true;
        	 }
         }
         try {
             if (mConnection != null )
                 mConnection.close();
         } catch(SQLException se) {
        	 if (! mHasException) {
        		 mException = se;
        		 mHasException = true;
        	 }
         }
	}
	/**
	 * Tracing needs both the static flag and this session's flag. A failing statement is rolled
	 * back and rethrown, which ends the loop in run; statements before it stay committed.
	 */
	void executeStatement(String pSql) throws SQLException {
		if (mPrepStmt != null)
			mPrepStmt.close();
		mPrepStmt = new TestPreparedStatement(mTestCase,mConnection,pSql);
		mPrepStmt.enableExceptions(isStopWhenSQLExceptionOccurs());
		if (mTraceSQLSequence == true && mTraceSQLSession == true) {
				addToOrderedSequence(pSql);
		 }
		try {
			mPrepStmt.execute();
			mConnection.commit();
		}
		catch (SQLException se) {
			mConnection.rollback();
			throw se;
		}
	}
	public Exception getException() {
		return mException;
	}
	public int getIsolationLevel() {
		return mIsolationLevel;
	}
	public String[] getSql() {
		return mSql;
	}
	public TestCase getTestCase() {
		return mTestCase;
	}
	public static int getUniqueCounter() {
		return mUniqueCounter;
	}
	public User getUser() {
		return mUser;
	}
	public boolean hasException() {
		return mHasException;
	}
	/**
	 * Interrupt the thread executing the sql
	 */
	void interrupt() {
		// The flag is set before cancelling, so isInterrupted reports true even if the driver
		// rejects cancel.
		mIsInterrupted = true;
		try {
		if (mPrepStmt != null)
			mPrepStmt.cancel();
		} catch (SQLException se) {
			//ignore if a driver does not support cancel.
		}
	}
	/**
	 * Check if the current thread is interrupt
	 */
	boolean isInterrupted(){
		// Keeps the thread's interrupt status and the session flag in step: a thread interrupt
		// cancels the statement once through interrupt(), and a set session flag re-raises the
		// thread's status.
		if ( Thread.currentThread().isInterrupted() ){
	      if ( !mIsInterrupted) interrupt();
		  return true;
		}
	    if (mIsInterrupted) {
	    	Thread.currentThread().interrupt();
		    return true;
	    }
		return false;
	}
	public boolean isStopWhenSQLExceptionOccurs() {
		return mStopWhenSQLExceptionOccurs;
	}
	public static boolean isTraceSQLSequence() {
		return mTraceSQLSequence;
	}
	public boolean isTraceSQLSession() {
		return mTraceSQLSession;
	}
	public void run(){
      try {
          // This return still passes through finally, and closeSession copes with a null
          // connection and a null statement.
          if (mConnection == null)
              return;
          for (int i = 0; i < mSql.length;i++) {
              if (isInterrupted())
              {
            	  break;
              }
              executeStatement(mSql[i]);
          }
      } catch(SQLException se) {
        mException = se;
        mHasException = true;
        return;         
      } finally {
  		 closeSession();
      }
	}
	public void setIsolationLevel(int newIsolationLevel) {
		mIsolationLevel = newIsolationLevel;
	}
	public void setStopWhenSQLExceptionOccurs(boolean newStopWhenSQLExceptionOccurs) {
		mStopWhenSQLExceptionOccurs = newStopWhenSQLExceptionOccurs;
	}
	public static void setTraceSQLSequence(boolean newTraceSQLSequence) {
		mTraceSQLSequence = newTraceSQLSequence;
	}
	public void setTraceSQLSession(boolean newTraceSQLSession) {
		mTraceSQLSession = newTraceSQLSession;
	}
	/**
	 * A value of 50 or more restarts at slot 0 on the next trace; a negative one makes that write
	 * fail with an index error.
	 */
	public static void setUniqueCounter(int newUniqueCounter) {
		mUniqueCounter = newUniqueCounter;
	}
}
