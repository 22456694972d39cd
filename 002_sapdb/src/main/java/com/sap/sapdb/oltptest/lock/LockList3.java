/*
 * Lock-timeout test case: prepare recreates the test user with an empty LOCKTEST table and reads
 * the RequestTimeout parameter, and cleanUp drops the user. run sets the database REQUEST_TIMEOUT
 * to that value and opens two transactions that request share and exclusive row locks on the same
 * key. It keeps them open past the timeout, then commits, and finally restores the old
 * REQUEST_TIMEOUT and turns the OLTP trace off again.
 */
package com.sap.sapdb.oltptest.lock;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class LockList3 extends TestCase
{
    private static String sUser = "BERLIN";
    private static String sPassword = "BERLIN"; 	
    /**
     * Seconds used for REQUEST_TIMEOUT during run; the default 30 is replaced in prepare by the
     * RequestTimeout parameter.
     */
    private static int sRequestTimeout = 30;

	public LockList3()
		throws TestDatabaseException, SQLException
	{
	}

	public static void cleanUp()
		throws TestCaseException
	{
		Connection con = null;
		TestStatement stmt = null;

		try
		{
			con = getDatabase().connect(getUser(), getPassword());
			stmt = new TestStatement(null, con);
			stmt.enableExceptions(false);

			stmt.executeUpdate("Drop user " + sUser);

			stmt.enableExceptions(true);
		}
		catch (Exception e)
		{
			addGlobalMessage("Clean up", 'E', "failed");
			throw new TestCaseException("Error during clean up: " + e.getMessage());
		}
		finally
		{
			try
			{
				stmt.close();
				con.close();
			}
			catch (Exception e) {}
		}
	}

    /**
     * Requests a share or exclusive lock on key 'ABC' in the caller's transaction. Any error, such
     * as a lock conflict, is swallowed so run goes on, and the statement is closed in every case.
     */
    private synchronized void createLock(Connection pConnection, boolean pExclusiveMode)
    {
    	TestStatement stmt = null;
    	try
    	{
    		stmt = new TestStatement(null, pConnection);
    		if(pExclusiveMode)
    			stmt.executeUpdate("LOCK ROW LOCKTEST KEY S0 = 'ABC' IN EXCLUSIVE MODE");
    		else
    			stmt.executeUpdate("LOCK ROW LOCKTEST KEY S0 = 'ABC' IN SHARE MODE");
    	}
    	catch(Exception e)
    	{
    	}
    	finally
    	{
			try
			{
				stmt.close();
			}
			catch(Exception e)
			{
			}
    	}
    }

	public static String getTestClassId()
  {
    return "LockList3";
  }

	public static void prepare()
		throws TestCaseException
	{
		Connection con = null;
		TestStatement stmt = null;

		try
		{
			con = getDatabase().connect(getUser(), getPassword());
			stmt = new TestStatement(null, con);
			stmt.enableExceptions(false);

			stmt.executeUpdate("Drop user " + sUser);

			stmt.enableExceptions(true);

			stmt.executeUpdate("Create user "+sUser+" password "+sPassword+" resource not exclusive");
			stmt.close();
			con.close();
			con = getDatabase().connect(sUser, sPassword);
			stmt = new TestStatement(null, con);
			stmt.enableExceptions(false);
			stmt.executeUpdate("DROP TABLE LOCKTEST");
			stmt.enableExceptions(true);
			stmt.executeUpdate("CREATE TABLE LOCKTEST (S0 VARCHAR(3) KEY)");
			sRequestTimeout = getParameterInt("RequestTimeout", 30);
			addGlobalMessage("", 'I', "RequestTimeout = "+sRequestTimeout);
		}
		catch (Exception e)
		{
			addGlobalMessage("Preparation", 'E', "failed: " + e.getMessage());
			throw new TestCaseException("Error during preparation: " + e.getMessage());
		}
		finally
		{
			try
			{
				stmt.close();
				con.close();
			}
			catch (Exception e) {}
		}
	}

	public void run()
	{
		Connection con1 = null;
		Connection con2 = null;
		int orgRequestTimeout = 0;
		
		try
		{
			// Saved before it is changed so that finally can put the database parameter back.
			orgRequestTimeout = Integer.parseInt(((TestDatabaseSap)getDatabase()).getParameter("REQUEST_TIMEOUT"));
			setRequestTimeout(sRequestTimeout);
			if(getDatabase().isSap())
				((TestDatabaseSap)getDatabase()).enableOLTPTrace();
			Properties conProps = new Properties();
			conProps.put("user", sUser);
			conProps.put("password", sPassword);
			// The connection timeout uses the same number of seconds as REQUEST_TIMEOUT.
			conProps.put("timeout", new Integer(sRequestTimeout));


			// Create 2 concurrent connections
			con1 = getDatabase().connect(conProps);
			con2 = getDatabase().connect(conProps);
			con1.setAutoCommit(false);
			con2.setAutoCommit(false);

			// create 3 different locks
			createLock(con1, false);
			createLock(con2, false);
			// con2's exclusive request conflicts with the share lock con1 holds on the same key,
			// so it cannot be granted while con1's transaction is open.
			createLock(con2, true);

			// wait for transaction timeouts
			long deltaTime = 0;
			long startTime = System.currentTimeMillis();
			// Busy-waits without sleeping for the timeout plus 5 seconds, for example 30 gives
			// 35000 ms, so both transactions sit idle past REQUEST_TIMEOUT.
			long threshold = (sRequestTimeout+5)*1000L;
			while(deltaTime < threshold)
				deltaTime = System.currentTimeMillis() - startTime;

			con1.commit();
			con2.commit();
		}
		catch (Exception e)
		{
			handleExceptions(e);
		}
		finally
		{
			try
			{
				// Restores the saved value even when run failed part way.
				setRequestTimeout(orgRequestTimeout);
				if(getDatabase().isSap())
				{
					TestDatabaseSap sapdb = (TestDatabaseSap)getDatabase();
					sapdb.disableOLTPTrace();
				}

				con1.close();
				con2.close();
			}
			catch (Exception e) {}
		}
	}

	/**
	 * Writes the value as a decimal string to the REQUEST_TIMEOUT database parameter; the database
	 * object must be a TestDatabaseSap for the cast to work.
	 */
	private void setRequestTimeout(int pRequestTimeout)
		throws TestDatabaseException
	{
		((TestDatabaseSap)getDatabase()).setParameter("REQUEST_TIMEOUT", Integer.toString(pRequestTimeout));
	}
}
