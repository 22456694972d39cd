package com.sap.sapdb.testframe.utilities;

import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.Connection;
import java.util.Vector;

/**
 * A SessionManager runs checked sessions in threads of their own.
 * Each session opens its own connection by the given user.
 * joinAllSessions waits for all of them and reports their exceptions
 * to the test case that started them.
 */
public class SessionManager {

	private boolean mStopWhenSQLExceptionOccurs;
	private int mIsolationLevel = Connection.TRANSACTION_READ_COMMITTED;
	private Vector mSessions = new Vector();
	private Vector mThreads = new Vector();

	public SessionManager(boolean pStopWhenSQLExceptionOccurs) {
		mStopWhenSQLExceptionOccurs = pStopWhenSQLExceptionOccurs;
	}

	public void setIsolationLevel(int newIsolationLevel) {
		mIsolationLevel = newIsolationLevel;
	}

	/**
	 * Starts a session that executes pSql and checks that it returns pResultCounter rows.
	 */
	public void runSessionChecked(TestCase pTestCase, User pUser, String pSql, int pResultCounter) {
		SessionChecked lSession = new SessionChecked(pTestCase, pUser, pSql, pResultCounter);
		lSession.setStopWhenSQLExceptionOccurs(mStopWhenSQLExceptionOccurs);
		lSession.setIsolationLevel(mIsolationLevel);
		Thread lThread = new Thread(lSession);
		mSessions.add(lSession);
		mThreads.add(lThread);
		lThread.start();
	}

	/**
	 * Waits for all started sessions. The exception of a session is handed to its test case.
	 */
	public void joinAllSessions() {
		for (int i = 0; i < mThreads.size(); i++) {
			Session lSession = (Session) mSessions.get(i);
			try {
				((Thread) mThreads.get(i)).join();
			} catch (InterruptedException ie) {
				lSession.interrupt();
			}
			if (lSession.hasException() && lSession.getTestCase() != null) {
				lSession.getTestCase().handleExceptions(lSession.getException());
			}
		}
		mSessions.clear();
		mThreads.clear();
	}
}
