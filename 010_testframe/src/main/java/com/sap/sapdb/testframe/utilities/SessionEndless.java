package com.sap.sapdb.testframe.utilities;

import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.SQLException;

public class SessionEndless extends Session{
	
	/**
	 * the number indicates how ofter the sql statements in the array are executed
	 * if the number is zero or a negativ value it will be executed endless.
	 */
	private int mRepeats = Integer.MAX_VALUE;
	
	public SessionEndless(TestCase pTestCase, User pUser, String[] pSql, int pRepeats) {
       super (pTestCase,pUser, pSql);
       if (pRepeats > 0)
      	 mRepeats = pRepeats;
    }	
	public SessionEndless(TestCase pTestCase, User pUser, String pSql, int pRepeats) {
       super (pTestCase,pUser, pSql);
       if (pRepeats > 0)
      	 mRepeats = pRepeats;
    }	
	public void run(){
		try {
			if (mConnection == null)
				return;
			for (int i = 0; i<mRepeats;i++ ) {
				if (isInterrupted())
				{
				      break;
				}
			    for (int j = 0; j < mSql.length;j++) {
			      if (isInterrupted())
			      {
			   	    // This leaves only the statement loop; the outer check then ends the repeats.
			   	    break;
			      }
		          executeStatement(mSql[j]);
			    }
			}
		  } catch(SQLException se) {
		    // An SQLException ends all repeats, but it is stored only when the session was
		    // not interrupted.
		    if (!isInterrupted())
		    {
		      mException = se;
		      mHasException = true;
		    }
		    return;         
		  } finally {
			 closeSession();
		  }
	}

}
