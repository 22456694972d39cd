/*
 * Creates a dedicated database user and a one-key table, then runs rounds of concurrent threads
 * that each keep locking the same row in share or exclusive mode, sleeping, or committing. prepare
 * must run before run: it builds the user and table and fills two static property sets, the test
 * parameters and the database parameters. run saves the current values of those database
 * parameters, restarts the database with the new values, runs one timed round per thread count,
 * and restores the saved values in its finally block. cleanUp drops the user.
 */
package com.sap.sapdb.oltptest.lock;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

public class LockList4 extends TestCase
{
	
	/**
	 * Lock requestors run in parallel to test a number of transactions each requesting only one
	 * lock. A transaction commits sometimes.
	 * The time out, the maximal number of transactions, the request time out, the maximal number of user 
	 * tasks and the maximal number off locks can be changed.
	 */ 
	
	static final boolean devTrace = false;
	/**
	 * Key for the duration of each round in seconds; run multiplies it by 1000, so the default
	 * "60" gives 60000 ms.
	 */
	static final String TIME_OUT = "TimeOut";
	static final int MIN_NUMBER_OF_TRANSACTIONS = 2;
	/**
	 * Key for the highest thread count; rounds run from MIN_NUMBER_OF_TRANSACTIONS up to this
	 * value inclusive, so the default "5" gives rounds of 2, 3, 4 and 5 threads.
	 */
	static String MAX_NUMBER_OF_TRANSACTIONS = "MaxNumberOfTransactions";
	static final String sUser     = "BERLIN";
	static final String sPassword = "BERLIN";
	/**
	 * Both property sets are static, filled by prepare and read later by run and by every
	 * LockRequestor.
	 */
	private static Properties sTestParameter = new Properties();
	private static Properties sDbParameter = new Properties();

	/**
	 * Each requestor starts itself in its constructor and works through its own connection until
	 * pleaseStop is called.
	 */
	class LockRequestor extends Thread
	{
		/**
		 * Volatile so that the flag set by the controlling thread in pleaseStop is seen by the
		 * loop in run.
		 */
		volatile boolean keepRuning = true;
		
		LockRequestor()
		{
			start();
		}
		
		public void run()
		{
			Connection con = null;
			try{
				con =  getDatabase().connect(sUser, sPassword);
				// With autocommit off, each lock stays held until the commit case runs.
				con.setAutoCommit(false);
				Random randomGenerator = new Random();
				String ReqTimeout = sDbParameter.getProperty("REQUEST_TIMEOUT");
				// REQUEST_TIMEOUT is read in seconds and turned into milliseconds, so 30 gives a
				// sleep of 30001 ms in case 2.
				long RequestTimeout = 1000*Long.parseLong(ReqTimeout);
				while(keepRuning)
				{
					// nextInt(5) yields 0 to 4 with equal chance: share lock, exclusive lock,
					// sleep, no request or commit.
					int random = randomGenerator.nextInt(5);
					switch(random)
					{
						case 3: break;   //no request
						case 0: {
							addMessage("Lock in share mode");
							createLock(con, false);
						} 
						break;
						case 1: {
							addMessage("Lock in exclusive mode");	
							createLock(con, true);
						}
						break;
						case 2:{
							addMessage("Sleeping");
							try {
									// RequestTimeout is already in milliseconds
									Thread.sleep(RequestTimeout+1);
								}
							catch (InterruptedException e) {}
						}
						break;
						case 4: {
							addMessage("Commit");
							con.commit();
						}
					}
					Thread.yield();
				}
			}
			catch (Exception e) {	handleException(e);	}
			finally{
				// con is still null if connect failed; the catch swallows the resulting exception.
				try {con.close();} catch (Exception e) {};
			}
		}
		
		public void pleaseStop()
		{
			keepRuning = false;
		}
	}
	
	public LockList4() throws TestDatabaseException, SQLException
	{
		
	}
	
	/**
	 * Has an empty body, so the messages passed in by the requestors are not recorded.
	 */
	private void addMessage(String pMessage) 
	{
	}

	public static void cleanUp() throws TestCaseException
	{
		Connection con = null;
		TestStatement stmt = null;		
		try
		{
			// Connects as the framework user, because sUser cannot drop itself.
			con =  getDatabase().connect(getUser(), getPassword());
			stmt = new TestStatement(null, con);
			// Exceptions are turned off so that a user that is already gone does not fail clean
			// up.
			stmt.enableExceptions(false);
			stmt.executeUpdate("Drop user "+ sUser);
			stmt.enableExceptions(true);
		}
		catch (Exception e)
		{
			addGlobalMessage("Clean up", 'E', "failed");
			throw new  TestCaseException("Error during clean up: " + e.getMessage());
		}
		finally
		{
			try{
				stmt.close();
				con.close();
				} 
			catch (Exception e)
			{}
		}
	}
	
	/**
	 * Synchronized on the LockList4 instance, so requestors issue their lock statements one at a
	 * time; any failure, including a lock timeout, is ignored.
	 */
	private synchronized void createLock(Connection pConnection, boolean pExclusiveMode)
	{
		TestStatement stmt = null;
		try{
			stmt = new TestStatement(null, pConnection);
			// Every requestor targets the same key 'ABC', which forces the share and exclusive
			// requests to conflict.
			if (pExclusiveMode)
				stmt.executeUpdate("LOCK ROW LOCKTEST KEY S0 = 'ABC' IN EXCLUSIVE MODE");
			else
				stmt.executeUpdate("LOCK ROW LOCKTEST KEY S0 = 'ABC' IN SHARE MODE");
		}
		catch (Exception e) { }
		finally{
			try{stmt.close();	}catch(Exception e){};
		}
	}
	
	public static String getTestClassId() 
	{
		return "LockList4";
	}
	
	private void handleException(Exception e) 
	{
		handleExceptions(e);
	}

	public static void prepare() throws TestCaseException
	{
		Connection con = null;
		TestStatement stmt = null;		
		try
		{	
			// Drops the table as sUser first and ignores failures, since neither the user nor the
			// table may exist yet.
			try
			{
				con =  getDatabase().connect(sUser, sPassword);
				stmt = new TestStatement(null, con);
				stmt.enableExceptions(false);
				stmt.executeUpdate("DROP TABLE LOCKTEST");
				stmt.enableExceptions(true);
				stmt.close();
				con.close();
			}
			catch (Exception e)
			{}
			
			// Drops and recreates sUser as the framework user, so each run starts with a fresh
			// user.
			con =  getDatabase().connect(getUser(), getPassword());
			stmt = new TestStatement(null, con);
			stmt.enableExceptions(false);
			stmt.executeUpdate("Drop user "+ sUser);
			stmt.enableExceptions(true);
			stmt.executeUpdate("Create user "+ sUser +" password " + sPassword + " resource not exclusive");
			stmt.close();
			con.close();
			
			con =  getDatabase().connect(sUser, sPassword);
			stmt = new TestStatement(null, con);
			// The table is created while connected as sUser, so the requestors, which log in as
			// that user, find it.
			stmt.executeUpdate("CREATE TABLE LOCKTEST (S0 VARCHAR(3) KEY)");
			
			//time out
			setTestParameter(TIME_OUT, getParameterString(TIME_OUT,"60"));
			setTestParameter(MAX_NUMBER_OF_TRANSACTIONS, getParameterString(MAX_NUMBER_OF_TRANSACTIONS,"5"));
			String maxcpu = getParameterString("MAXCPU", null);
			if (maxcpu != null)
				setDbParameter("MAXCPU", maxcpu);
			//maximal number of locks
			String maxlocks = getParameterString("MAXLOCKS", null);
			if (maxlocks != null)
				setDbParameter("MAXLOCKS", maxlocks);
			//maximal number of user tasks
			String maxNumberOfTransactions = getParameterString(MAX_NUMBER_OF_TRANSACTIONS, "5");
			// MAXUSERTASKS defaults to the maximum transaction count, for example 5.
			String maxuser  = getParameterString("MAXUSERTASKS", maxNumberOfTransactions);
			
			if (maxuser != null)
				setDbParameter("MAXUSERTASKS", maxuser);
			//time out of a request
			String timeout = getParameterString("REQUEST_TIMEOUT", "30");
			if (timeout != null)
				setDbParameter("REQUEST_TIMEOUT", timeout);
		}
		catch (Exception e)
		{
			addGlobalMessage("Preparation", 'E', "failed");
			throw new  TestCaseException("Error during preparation: " + e.getMessage());
		}
		finally
		{
			try{
				stmt.close();
				con.close();
				} 
			catch (Exception e)
			{}
		}
	}
	
	public void run()
	{
		Properties orgDbParameter = new Properties();
		TestDatabaseSap sapdb;
		try
		{
			if (!sDbParameter.isEmpty())
			{
				Set set = sDbParameter.keySet();
				Iterator it = set.iterator();
				while (it.hasNext())
				{
					String key = (String) it.next();
					// Each current value is saved before the database is stopped, so the finally
					// block can restore it.
					String value = ((TestDatabaseSap) getDatabase()).getParameter(key);
					orgDbParameter.setProperty(key, value);
				}
			
				((TestDatabaseSap) getDatabase()).stop();
				it = set.iterator();
				while (it.hasNext())
				{
					String key = (String) it.next();
					String value = sDbParameter.getProperty(key);
					((TestDatabaseSap) getDatabase()).setParameter(key, value);
				}
				((TestDatabaseSap) getDatabase()).start();
			}
			
			if (getDatabase().isSap())
			{
				((TestDatabaseSap) getDatabase()).enableOLTPTrace();
			}
		
			int MaxNumberOfTransactions = Integer.parseInt(sTestParameter.getProperty(MAX_NUMBER_OF_TRANSACTIONS));
			String timeout = sTestParameter.getProperty(TIME_OUT);
			long Timeout = 1000 * Long.parseLong(timeout);
			
			for (int i = MIN_NUMBER_OF_TRANSACTIONS; i <= MaxNumberOfTransactions; i++)
			{
				addMessage( "" , 'I' , (new StringBuffer("Number of transactions = ")).append(Integer.toString(i)).toString());
				LockRequestor[] RequestorSet = new LockRequestor[i];
				
				long start = System.currentTimeMillis();
				boolean isStarted = false;
				// isStarted is true whenever at least one requestor was created, which always
				// holds because i starts at 2.
				for (int j = 0; j < i; j++)	
				{
					RequestorSet[j] = new LockRequestor();
					isStarted = true;
				}

				if (isStarted)
				{
					long elapsedTime = 0;
					// Polls every hundredth of the timeout, for example every 600 ms for 60 s,
					// until the round has run its full time.
					while (elapsedTime < Timeout )   
					{
						Thread.sleep(Timeout/100);
						elapsedTime = System.currentTimeMillis() - start;
					}
					
					for (int j = 0; j < i; j++)
					{
						RequestorSet[j].pleaseStop();
					}
					boolean areAlive = true;
					// Spins until no thread is alive; a thread in its sleep case finishes only
					// after the request timeout plus 1 ms.
					while (areAlive)         //wait until all threads are finished
					{
						areAlive = false;
						for (int j = 0; j < i; j++)
							areAlive |= RequestorSet[j].isAlive();
					}
				}
			}
		}
		catch (Exception e)
		{
			handleExceptions(e);
		}
		finally{
			try{
				if (getDatabase().isSap())
				{
					sapdb = (TestDatabaseSap) getDatabase();
					sapdb.disableOLTPTrace();
				}
				// Stops the database and writes back only the values saved before the run.
				if (!sDbParameter.isEmpty())
				{
					((TestDatabaseSap) getDatabase()).stop();
					Set set = orgDbParameter.keySet();
					Iterator itr = set.iterator();
					while (itr.hasNext())
					{
						String key = (String) itr.next();
						String value = orgDbParameter.getProperty(key);
						((TestDatabaseSap) getDatabase()).setParameter(key, value);
					}
				
					((TestDatabaseSap) getDatabase()).start();
				}
			}
			catch (Exception e2) {}
		}
	}
	
	/**
	 * Stores the value for run to apply and logs it as a global message.
	 */
	private static void setDbParameter(String pKey, String pValue) 
	{
		sDbParameter.setProperty(pKey, pValue);
		addGlobalMessage("", 'I' , (new StringBuffer("Db parameter ")).append(pKey).append(" = ").append(pValue).toString());
	}
		
	/**
	 * Stores the value for run to read and logs it as a global message.
	 */
	private static void setTestParameter(String pKey, String pValue) 
	{
		sTestParameter.setProperty(pKey, pValue);
		addGlobalMessage("" , 'I' , (new StringBuffer("Testparameter ")).append(pKey).append(" = ").append(pValue).toString());
	}

}
