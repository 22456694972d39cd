/*
 * Lock stress test case: prepare creates a test user with a LOCKTEST table of 10000 keyed rows and
 * stores the tunable parameters in static Properties, and cleanUp drops that user. Four nested
 * thread types work on that table, each through its own connection. LockRequestor issues
 * random-key updates with periodic commits and sleeps, and Watcher reports requestors whose
 * heartbeat timestamp has gone stale. Sysmon reports changes in the SYSMON_US user counts, and
 * Selector repeatedly scans the table. Each thread starts itself in its constructor and loops
 * until pleaseStop clears its flag; requestors and the watcher share the watch list and map held
 * by the owning test, which only the Watcher constructor creates.
 */
package com.sap.sapdb.oltptest.lock;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class LockList2 extends TestCase
{

	static final String TIME_OUT           = "TimeOut";
	static final String NUMBER_OF_TRANSACTIONS = "NumberOfTransactions";
	static final String SLEEP_TIME         = "SleepTime";
	static final String WATCH_TIME         = "WatchTime";
	static final String SELECTOR_TIME      = "SelectorTime";
	static final String DISPLAY_LOCKS      = "DisplayLocks";
	static final String COMMIT_RATE        = "CommitRate";
	static final String SLEEP_RATE         = "SleepRate";
	static final String CONCURRENT_RATE    = "ConcurrentRate";
	static boolean      sDevTrace          = false;
    private static String sUser = "BERLIN";
    private static String sPassword = "BERLIN"; 	
	/**
	 * Total updates run by all requestors; it is incremented under the LockList2 class monitor
	 * because every requestor thread writes it.
	 */
	static long         sLockCounter       = 0L;
	/**
	 * Test parameters as decimal strings, filled in by prepare and parsed by each thread when it
	 * starts; times are in seconds except SelectorTime.
	 */
	private static Properties  sTestParameter = new Properties();
	private static Properties  sDbParameter = new Properties();
	/**
	 * Names of running requestor threads; it stays null until a Watcher is constructed, so a
	 * requestor started before that fails on its first add.
	 */
	private List        mWatchListUser     = null; 
	/**
	 * Maps a requestor's thread name to the time of its last heartbeat; the Watcher compares these
	 * times against WatchTime.
	 */
	private Map         mWatchListRequest  = null; 


/**
 * Worker that keeps updating LOCKTEST rows inside one long transaction and commits only every
 * CommitRate iterations, so row locks pile up.
 */
static class LockRequestor extends Thread
{
		final LockList2 owner;

        boolean keepRuning;
                
        /**
         * Starts the thread at once, so the owner's watch list and map must already exist when a
         * requestor is created.
         */
        LockRequestor(LockList2 pOwner)
        {
            owner = pOwner;
            keepRuning = true;
            start();
        }
           
        public void run()
        {
           Connection con = null;
           TestPreparedStatement pstmt = null;
           Thread currentThread = null;
           long  startTime = System.currentTimeMillis();
           try
           {
               // Each requestor has its own connection with auto-commit off, so the rows it
               // updates stay locked until its next explicit commit.
               con = getDatabase().connect(sUser, sPassword);
               con.setAutoCommit(false);
               pstmt = new TestPreparedStatement(null, con, "UPDATE LOCKTEST SET S1 = ? WHERE S0 = ?");
               currentThread = currentThread();
               // Registers this thread with the Watcher and stamps its first heartbeat.
               owner.mWatchListUser.add(currentThread.getName());
               owner.mWatchListRequest.put(currentThread.getName(), new Date(System.currentTimeMillis()));
               String key;
               Random randomGenerator = new Random(System.currentTimeMillis());
               int counter = 0;
               String commitRate = sTestParameter.getProperty(COMMIT_RATE);
               // A missing or non-numeric rate makes the parse throw, and a rate of 0 makes the
               // modulo tests throw ArithmeticException; either way the thread ends through
               // handleException.
               int CommitRate = Integer.parseInt(commitRate);
               String concurrentRate = sTestParameter.getProperty(CONCURRENT_RATE);
               int ConcurrentRate = Integer.parseInt(concurrentRate);
               String sleepRate = sTestParameter.getProperty(SLEEP_RATE);
               int SleepRate = Integer.parseInt(sleepRate);
               String sleepTime = sTestParameter.getProperty(SLEEP_TIME);
               // SleepTime is given in seconds; the default 60 becomes 60000 ms.
               long SleepTime = 1000L*Long.parseLong(sleepTime);
               while (keepRuning)
               {
                   counter++;
                   owner.print( "Lock counter = "+counter);
                   // A commit iteration does no update. With the defaults (CommitRate 1000,
                   // ConcurrentRate 50, SleepRate 50), iteration 1000 commits and then sleeps, and
                   // every other 50th iteration does a concurrent update and then sleeps while
                   // still holding its uncommitted locks.
                   if ((counter % CommitRate) == 0)
                   {
                       con.commit();
                       owner.print( "Commit");
                   }
                   else
                   {
                       if ((counter % ConcurrentRate) == 0)
                       {
                           // Cutting to four characters leaves "LL " plus the first character of
                           // the random number, a digit or '-'. For example nextInt -52 gives "LL
                           // -52" and then "LL -", so all requestors compete for the same handful
                           // of key values.
                           key = "LL "+Integer.toString(randomGenerator.nextInt());
                           if (key.length() > 4)
                               key = key.substring(0,4);
                           owner.print( "Concurrent lock");                          
                       }
                       else
                       {
                           // Regular keys come from the whole int range, so different requestors
                           // seldom hit the same key.
                           key = Integer.toString(randomGenerator.nextInt());
                           owner.print( "Regular lock");
                       }
                       pstmt.setString(2, key);
                       // S1 gets the decimal text of a non-negative random int.
                       pstmt.setString(1, Integer.toString(Math.abs(randomGenerator.nextInt())));
                       pstmt.executeUpdate();
                       synchronized (LockList2.class)
                       {
                           sLockCounter++;
                       }
                   }
                   if ((counter % SleepRate) == 0)
                   {
                       sleep(SleepTime);
                       owner.print( "Sleep");
                   }
                   // The heartbeat is refreshed only every 100 iterations and not during a
                   // SleepTime pause. With the defaults (60 s sleep, 30 s watch time) a sleeping
                   // requestor is reported as not responding.
                   if ((counter % 100) == 0)
                       owner.mWatchListRequest.put(currentThread.getName(), new Date(System.currentTimeMillis()));
                   currentThread.yield();     
               }
           }
           catch(Exception e)
           {
               owner.handleException(e);
           }
           finally
           {
               // Runs on a normal stop and on failure; removing the name stops the Watcher from
               // checking this thread, while its last timestamp stays in the map.
               try 
               {
                   pstmt.close();
                   con.close();
                   owner.mWatchListUser.remove(currentThread.getName());
                   long timeDiff = System.currentTimeMillis()-startTime;
                   long Timeout = 1000L*Long.parseLong(sTestParameter.getProperty(TIME_OUT));
               	   // Prints the elapsed seconds with the configured TimeOut seconds in parentheses
               	   // for comparison; the loop itself never checks the timeout.
               	   owner.print("stopped after "+(timeDiff/1000)+"("+(Timeout/1000)+")");
               }
               catch(Exception e){}
           }
        }        
        /**
         * Only clears the flag; the loop sees it at the start of the next iteration, after any
         * running update or SleepTime pause has finished.
         */
        public void pleaseStop() 
        {
            keepRuning = false;
        }
 }
 
/**
 * Thread that regularly reports requestors whose last heartbeat is older than WatchTime.
 */
static class Watcher extends Thread
{
		final LockList2 owner;

		boolean keepRuning;
		
		Watcher(LockList2 pOwner) 
		{
		    owner = pOwner;
			keepRuning = true;
			// These assignments create the shared watch structures, so a Watcher has to be
			// constructed before any LockRequestor.
			owner.mWatchListUser = Collections.synchronizedList(new ArrayList());
			owner.mWatchListRequest = Collections.synchronizedMap(new HashMap());
			start();
		}
		
		public void run()
		{
			try
			{
				// The first check comes 5 seconds after start; an interrupt only ends this delay
				// early.
				sleep(5000);
			}
			catch(InterruptedException e){}
		  SimpleDateFormat df = new SimpleDateFormat ("dd.MM.yyyy hh:mm:ss");								 	 
		  String watchTime = sTestParameter.getProperty(WATCH_TIME);
		  long   WatchTime = 1000L*Long.parseLong(watchTime);
		  while (keepRuning)
		  {
		  			// Iterating a synchronizedList needs its monitor held; this also stops
		  			// requestors from adding or removing names during the scan.
		  			synchronized (owner.mWatchListUser)  
		  			{  
		                ListIterator it = owner.mWatchListUser.listIterator();
		                String key;
		                Date LastRequest;
		                long timediff;
		                while (it.hasNext())
		                {
		                	key = (String) it.next();
		                	LastRequest = (Date) owner.mWatchListRequest.get(key);
		                	// A name with no timestamp is skipped, not reported.
		                	if (LastRequest == null)
		                	    continue;
		                	timediff = System.currentTimeMillis()- LastRequest.getTime();
		                	// Example: WatchTime 30 gives 30000 ms, so a requestor last stamped 45
		                	// s ago is reported and one stamped 20 s ago is not.
		                	if (timediff > WatchTime)
		                	    owner.print(key + " not responding since "+df.format(LastRequest));
		                }	
		  			}
					try
					{
						sleep(WatchTime);
					}
					catch(InterruptedException e){}		  
		  }	
		}

		public void pleaseStop()
		{
			keepRuning = false;
		}
 }  
 
/**
 * Thread that counts the rows of SYSMON_US and SYSMON_US_ACTIVE and reports whenever either count
 * differs from the first SYSMON_US count.
 */
static class Sysmon extends Thread
{
		final LockList2 owner;

		boolean keepRuning;
		
		Sysmon(LockList2 pOwner)
		{
		    owner = pOwner;
			keepRuning = true;
			start();
		}
		
		public void run()
		{
			try
			{
				sleep(2000);
			}
			catch(InterruptedException e){}
			Connection con = null;
			TestStatement stmt = null;
			try
			{
				con = getDatabase().connect(sUser, sPassword);
			     stmt = new TestStatement(null, con);
			     ResultSet rs = null;
			     int UserInit = 0;
			     int UserConnected= 0;
			     int UserActive = 0;
			     // Baseline, taken once 2 seconds after start; the while loop keeps the last row's
			     // value, and a count query returns a single row.
			     rs = stmt.executeQuery("select count(*) from SYSMON_US");
			     while (rs.next())
			        UserInit = rs.getInt(1);
			     owner.print("Users initially connected = "+UserInit);
			     long WatchTime = 1000L*Long.parseLong(sTestParameter.getProperty(WATCH_TIME));
				  while (keepRuning)
				  {
			     rs = stmt.executeQuery("select count(*) from SYSMON_US");
			     while (rs.next())
			        UserConnected = rs.getInt(1);
			     rs = stmt.executeQuery("select count(*) from SYSMON_US_ACTIVE");
			     while (rs.next())
			        UserActive = rs.getInt(1);
			     // Only differences from the baseline are printed, each followed by the baseline
			     // in parentheses.
			     if (UserActive != UserInit)
			         owner.print("Active users = "+UserActive+"("+UserInit+")"); 
			     if (UserConnected != UserInit)
			         owner.print("Connected users = "+UserConnected+"("+UserInit+")"); 
			    try
				{
					sleep(WatchTime);
				}
				catch(InterruptedException e){}		  
				 }
			}
			catch (Exception e)
			{
                // Any SQL or parse error ends the monitor; only the message is printed and
                // handleException is not called.
                owner.print(e.getMessage());
			}
			finally
			{
				try
				{
					stmt.close();
					con.close();
				}
				catch(Exception e){}
			}		
		}
		
		public void pleaseStop()
		{
			keepRuning = false;
		}
}



/**
 * Thread that repeatedly runs a full select on LOCKTEST and reads only the first row, so reads run
 * alongside the requestors' locks.
 */
static class Selector extends Thread
{
		final LockList2 owner;

		boolean keepRuning;
		
		Selector(LockList2 pOwner) 
		{
		    owner = pOwner;
			keepRuning = true;
			start();
		}
		
		public void run()
		{
			Connection con = null;
			TestStatement stmt = null;
			try
			{
				con = getDatabase().connect(sUser, sPassword);
			     stmt = new TestStatement(null, con);
			     ResultSet rs = null;
			     String selectorTime = sTestParameter.getProperty(SELECTOR_TIME);
			     // Unlike the other times, SelectorTime is not multiplied by 1000, so the default
			     // 30 gives a 30 ms pause between scans.
			     long SelectorTime = Long.parseLong(selectorTime);
			     while (keepRuning)
			     {
					try
					{
						sleep(SelectorTime);
					}
					catch(InterruptedException e){}					     
					 rs = stmt.executeQuery("select * from LOCKTEST");
					 rs.next();
			     }
			}
			catch (Exception e)
			{
                owner.print(e.getMessage());
			}
			finally
			{
				try
				{
					stmt.close();
					con.close();
				}
				catch(Exception e){}
			}		
		}
		
		public void pleaseStop()
		{
			keepRuning = false;
		}
}
 
	public LockList2()
		throws SQLException, TestDatabaseException
	{
	}

	/**
	 * Removes the test user. A failure is logged as a global error and rethrown, and errors while
	 * closing in finally are ignored.
	 */
	public static void cleanUp()
		throws TestCaseException
	{
		Connection con = null;
		TestStatement stmt = null;

		try
		{
			// Connects as the framework's own user, because the test user is the one being
			// dropped.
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
	 * Timestamp text used by print for each message line.
	 */
	private String getDate()
	{
		   SimpleDateFormat df = new SimpleDateFormat ("dd.MM.yyyy hh:mm:ss");								 	 
		   Date date = new Date(System.currentTimeMillis());
		   return df.format(date);
    }

	public static String getTestClassId()
  {
    return "LockList2";
  }

	/**
	 * Lets the nested thread classes pass exceptions to the test's handleExceptions through their
	 * owner reference.
	 */
	private void handleException(Exception e)
	{
		handleExceptions(e);
	}

	/**
	 * Recreates the test user and its LOCKTEST table, then records test and database parameters;
	 * it must run before any worker thread parses sTestParameter.
	 */
	public static void prepare()
		throws TestCaseException
	{
		Connection con = null;
		TestStatement stmt = null;
		TestPreparedStatement pstmt = null;
		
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
			// Reconnects as the new user so LOCKTEST is created under the same account the worker
			// threads log in with.
			con = getDatabase().connect(sUser, sPassword);
			stmt = new TestStatement(null, con);
			stmt.executeUpdate("CREATE TABLE LOCKTEST (S0 VARCHAR(4) KEY, S1 VARCHAR(10))");
		    Random randomGenerator = new Random(System.currentTimeMillis());
		    pstmt = new TestPreparedStatement(null, con, "insert LOCKTEST values (?,?)");
			// The first 100 rows get keys LL0 to LL99 and the rest get 100 to 9999, all within the
			// four-character S0 column; all 10000 inserts go to the database as one batch.
			for (int i=0; i<10000; i++)
			{
			    if (i < 100)
			        pstmt.setString(1, "LL"+Integer.toString(i));
			    else
			        pstmt.setString(1, Integer.toString(i));
			    pstmt.setString(2, Integer.toString(Math.abs(randomGenerator.nextInt())));		        
			    pstmt.addBatch();
			}
			pstmt.executeBatch();
             // Testparameter
			setTestParameter(TIME_OUT, getParameterString(TIME_OUT, "900"));  	
			setTestParameter(NUMBER_OF_TRANSACTIONS, getParameterString(NUMBER_OF_TRANSACTIONS, "5"));
			setTestParameter(WATCH_TIME, getParameterString(WATCH_TIME, "30"));			
			setTestParameter(SLEEP_TIME, getParameterString(SLEEP_TIME, "60"));			
			setTestParameter(DISPLAY_LOCKS, getParameterString(DISPLAY_LOCKS, "1000"));			
			setTestParameter(COMMIT_RATE, getParameterString(COMMIT_RATE, "1000"));			
			setTestParameter(SLEEP_RATE, getParameterString(SLEEP_RATE, "50"));			
			setTestParameter(CONCURRENT_RATE, getParameterString(CONCURRENT_RATE, "50"));			
			setTestParameter(SELECTOR_TIME, getParameterString(SELECTOR_TIME, "30"));			
             // Parameter
			String maxcpu = getParameterString("MAXCPU", "");
			if (maxcpu != null && maxcpu.length() != 0)
			    setDbParameter("MAXCPU", maxcpu);
			String maxlocks = getParameterString("MAXLOCKS", "");
			if (maxlocks != null && maxlocks.length() != 0)
			    setDbParameter("MAXLOCKS", maxlocks);
			String maxuser = getParameterString("MAXUSERTASKS", "");
			if (maxuser != null && maxuser.length() != 0)
			    setDbParameter("MAXUSERTASKS", maxuser);
			String timeout = getParameterString("REQUEST_TIMEOUT", "");
			if (timeout != null && timeout.length() != 0)
			    setDbParameter("REQUEST_TIMEOUT", timeout);
		}
		catch (Exception e)
		{
			// Failures are wrapped without the global error message that cleanUp adds.
			throw new TestCaseException( e.getMessage() );
		}
		finally
		{
			try
			{
				// pstmt is still null if preparation failed before the insert statement was built.
				if (pstmt != null)
					pstmt.close();
				stmt.close();
				con.close();
			}
			catch (Exception e) {}
		}
	}

	/**
	 * Adds an info message tagged with the calling thread's name and the time; logging errors are
	 * ignored so the worker loops keep running.
	 */
	private void print(String pOut)
	{
	    try 
	    {   
	    	addMessage("", 'I',Thread.currentThread().getName()+" "+getDate()+" "+pOut);
	    }
	    catch (Exception e){}
	}
	
	/**
	 * Waits a fixed 90 seconds, then records success; an interrupted sleep is ignored.
	 */
	public void run()
	{
		try
		{
			Thread.sleep(90000);
		}
		catch(Exception e){}
		addGlobalMessage("Test execution", 'I', "Everything works fine");
	}   

    private static void setDbParameter(String pKey, String pValue)
    {
        sDbParameter.setProperty(pKey, pValue);
        addGlobalMessage("", 'I', "Db parameter "+pKey+" = "+pValue);
    }
	
    /**
     * Stores the value and logs it, so each run's settings show up in the global messages.
     */
    private static void setTestParameter(String pKey, String pValue)
    {
        sTestParameter.setProperty(pKey, pValue);
        addGlobalMessage("", 'I', "Testparameter "+pKey+" = "+pValue);
    }
}
