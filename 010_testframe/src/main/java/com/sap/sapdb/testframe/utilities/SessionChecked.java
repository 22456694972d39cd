/*
 * Runs only the first SQL string, committed as in Session, then has the test case check its result
 * count against the expected number; SQL and check failures are stored, not thrown, and the
 * session closes either way.
 */
package com.sap.sapdb.testframe.utilities;

import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class SessionChecked extends Session{
	private int mResultCounter;
	public SessionChecked(TestCase mTestCase, User pUser, String pSql, int pResultCounter) {
		 super (mTestCase,pUser, pSql);
		 mResultCounter = pResultCounter;
	 }
	public int getResultCounter() {
		return mResultCounter;
	}
	public void run(){
		try {
          if (mConnection == null)
              return;
          executeStatement(mSql[0]);
          // mPrepStmt is the statement executeStatement just ran, so the check sees its result.
          getTestCase().checkResultCounter(mPrepStmt, getResultCounter());
        } catch(SQLException se) {
          mException = se;
          mHasException = true;
          return;         
        } catch(TestCaseException tce) {
        	mException = tce;
            mHasException = true;
            return;         
        }
        finally {
        	 closeSession();
        }
	}
}
