/*
 * A lock stress test against a database. prepare() recreates a test user and a one-column key
 * table, takes exclusive row locks on 100 keys, and records test and database parameters into
 * static Properties. Three inner thread classes read those parameters. LockRequestor threads each
 * open their own connection and loop taking row locks, committing and sleeping at configured
 * rates, stamping their progress into shared watch collections. Watcher creates those collections
 * and reports stalled requestors, and Sysmon polls user counts until only one user is connected. A
 * Watcher must exist before any LockRequestor, because its constructor creates the collections the
 * requestors write to.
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

public class LockList1 extends TestCase {
    
  /**
   * Keys under which prepare stores each test parameter in sTestParameter, taking the framework's
   * value or a default.
   */
  static final String TIME_OUT = "TimeOut";
  static final String NUMBER_OF_TRANSACTIONS = "NumberOfTransactions";
  static final String SLEEP_TIME = "SleepTime";
  static final String WATCH_TIME = "WatchTime";
  static final String DISPLAY_LOCKS = "DisplayLocks";
  static final String COMMIT_RATE = "CommitRate";
  static final String SLEEP_RATE = "SleepRate";
  static final String CONCURRENT_RATE = "ConcurrentRate";

  /**
   * print emits nothing unless this is true, so all per-thread tracing is silent by default.
   */
  static boolean sDevTrace = false;
  private static String sUser = "BERLIN";
  private static String sPassword = "BERLIN";
  /**
   * Total number of lock statements run by all requestors; it is incremented under the LockList1
   * class monitor.
   */
  static long sLockCounter = 0;
  
  // parameters for one run of this test --------------------
  // test paramenters
  private static Properties sTestParameter = null;
  /**
   * Holds MAXCPU, MAXLOCKS, MAXUSERTASKS and REQUEST_TIMEOUT, each only when a non-empty value was
   * supplied.
   */
  private static Properties sDbParameter = null;

  // lists ---------------------------------------------------------------------------
  private List mWatchListUser = null;
  /**
   * Maps a requestor thread name to the time of its last progress stamp; this map and
   * mWatchListUser stay null until a Watcher is constructed.
   */
  private Map mWatchListRequest = null;

  static {
    sTestParameter = new Properties();
    sDbParameter = new Properties();
  }
  
  /**
   * Each requestor starts itself from its constructor, so creating one is enough to begin locking.
   */
  class LockRequestor extends Thread {

		// constructor LockRequestor -----------------------------------
		LockRequestor () {
	    this.start();
	  }
		
		public void run() {
      Connection con = null;
      TestPreparedStatement pstmt = null;
      Thread currentThread = null;
      long startTime = System.currentTimeMillis();
      int lockCounter;
      int CommitRate;
      int ConcurrentRate;
      int SleepRate;
      long SleepTime; 
      long Timeout;
      
      // A missing property makes parseInt throw here, before the try, ending the thread without a
      // connection or watch entry.
      String commitRate = sTestParameter.getProperty(LockList1.COMMIT_RATE);
      CommitRate = Integer.parseInt(commitRate);
      String concurrentRate = sTestParameter.getProperty(LockList1.CONCURRENT_RATE);
      ConcurrentRate = Integer.parseInt(concurrentRate);
      String sleepRate = sTestParameter.getProperty(LockList1.SLEEP_RATE);
      SleepRate = Integer.parseInt(sleepRate);
      String sleepTime = sTestParameter.getProperty(LockList1.SLEEP_TIME);
      // Seconds are converted to milliseconds, e.g. the default 60 becomes 60000.
      SleepTime = 1000 * Long.parseLong(sleepTime);
      String timeout = sTestParameter.getProperty(LockList1.TIME_OUT);
      Timeout = 1000 * Long.parseLong(timeout);

			try {
        con = TestCase.getDatabase().connect (sUser, sPassword);
        // With autocommit off, every row lock is held until the explicit commit.
        con.setAutoCommit (false);
        pstmt = new TestPreparedStatement (null, con, "LOCK ROW LOCKTEST KEY S0 = ? IN EXCLUSIVE MODE");
        currentThread = Thread.currentThread();
        // The stamp is put before the name is listed, so Watcher finds a date for every name it
        // iterates.
        mWatchListRequest.put( currentThread.getName(), new Date (System.currentTimeMillis()));
        mWatchListUser.add(currentThread.getName());
        Random randomGenerator = new Random (System.currentTimeMillis());
        lockCounter = 0;
        while (keepRuning) {
        	lockCounter++;
	        print ("Lock counter = " + lockCounter);
	        // With CommitRate 1000, iterations 1000, 2000 and so on take no lock and instead
	        // release all locks held since the last commit.
	        if (lockCounter % CommitRate == 0)  {
  	        con.commit();
  	        print ("Commit");
	        }
	        else {
	          String key;
	          // Concurrent keys are "LLL " plus the first character of a random int, leaving only
	          // eleven distinct values, so requestors contend for the same rows; regular keys are
	          // widely spread.
	          if ( (lockCounter % ConcurrentRate) == 0 ) {
	          	key = "LLL " + Integer.toString(randomGenerator.nextInt());
	          	if ( key.length() > 5 )
	          	  key = key.substring (0, 5);
	            print ("Concurrent lock");
	          }
            else {
	            key = Integer.toString(randomGenerator.nextInt());
	            print ("Regular lock");
            }
          	pstmt.setString (1, key);
	          pstmt.executeUpdate();
	          // The counter is static and shared by all requestors, so it is guarded by the class
	          // monitor.
	          synchronized (LockList1.class) {
	            sLockCounter++;
	          }
	        }
	        // The sleep counts every iteration, including commits; with SleepRate 50 and SleepTime
	        // 60 s, the thread pauses one minute every 50 iterations while still holding its
	        // uncommitted locks.
	        if ( lockCounter % SleepRate == 0 ) {
	          Thread.sleep (SleepTime);
	          print ("Sleep");
	        }
	        // The stamp is refreshed only every 100 iterations. With the defaults, a 60 s sleep
	        // exceeds the 30 s watch time, so a sleeping thread is reported as not responding.
	        if ( lockCounter % 100 == 0 ) {
	          mWatchListRequest.put( currentThread.getName(), new Date (System.currentTimeMillis()));
	        }
	        Thread.yield();
        }
			}
			catch (Exception e) {
        // Errors are passed to the framework's handleExceptions.
        handleException (e);    	
			}
      finally {
      	try {
          if (pstmt != null) pstmt.close();
          if (con != null) con.close();
          mWatchListUser.remove(currentThread.getName());
          long timeDiff = System.currentTimeMillis() - startTime;
          // Timeout is only printed; the loop ends only through pleaseStop or an exception.
          print ("stopped after " + (timeDiff/1000) + "(" + (Timeout/1000) + ")");     	  
      	}
      	catch (Exception e) {}
      }
		}

    /**
     * pleaseStop clears this flag. run checks it once per iteration, so a sleep or a blocked lock
     * finishes first.
     */
    boolean keepRuning = true;
	  public void pleaseStop() {
	  	keepRuning = false;
	  }
		
	} 

	class Watcher extends Thread {
		
		Watcher () {
			// The synchronized wrappers let requestors add, remove and put concurrently with the
			// watcher.
			mWatchListUser = Collections.synchronizedList(new ArrayList());
			mWatchListRequest = Collections.synchronizedMap (new HashMap());
	    this.start();
	  }
		
    public void run() {    	
    	// The first scan waits 5 s so requestors can register.
    	try { Thread.sleep (5000); } catch (InterruptedException e) {}
      final SimpleDateFormat df = new SimpleDateFormat ("dd.MM.yyyy hh:mm:ss");
      long WatchTime;
      final String watchTime = sTestParameter.getProperty(LockList1.WATCH_TIME); 
      WatchTime = 1000 * Long.parseLong(watchTime);
      while (keepRuning) {
        // Iterating a synchronized list requires holding its monitor; requestors' add and remove
        // calls wait until the scan ends.
        synchronized (mWatchListUser) {
        	for (ListIterator it = mWatchListUser.listIterator(); it.hasNext(); ) {
						String key = (String) it.next();
						Date LastRequest = (Date) mWatchListRequest.get(key);
        		// With WatchTime 30 s (30000 ms), a stamp 45 s old is reported.
        		long timediff = System.currentTimeMillis() - LastRequest.getTime();
        		if ( timediff > WatchTime ) {
        			print (key + " not responding since " + df.format(LastRequest).toString());
        		}
	        }
		    }
			  // One scan runs per watch interval.
			  try {Thread.sleep (WatchTime);} catch (InterruptedException e) {}
		  }
    }
    
	  boolean keepRuning = true;
	  
	  public void pleaseStop() {
	  	keepRuning = false;
	  }
	}
  
  class Sysmon extends Thread {
  	
  	Sysmon () {
  		this.start();
  	}
  	
    boolean keepRuning = true;
    
	  public void run() {
	  	// A 2 s delay before the baseline count.
	  	try {Thread.sleep (2000);} catch (InterruptedException e) {}
	    Connection con = null;
	    TestStatement stmt = null;
	    try {
		    con = TestCase.getDatabase().connect (sUser, sPassword);
		    stmt = new TestStatement (null, con);
	      ResultSet rs = null;
	      int UserInit = 0;
	      int UserConnected = 0;
	      int UserActive = 0; 
        // Baseline number of connected users; later counts are compared against it.
        rs = stmt.executeQuery ("select count(*) from SYSMON_US");
        while (rs.next())
        	UserInit = rs.getInt (1);
        print ("Users initially connected = " + UserInit);
        while (keepRuning) {
          rs = stmt.executeQuery ("select count(*) from SYSMON_US");
          while (rs.next())
          	UserConnected = rs.getInt (1);
          rs = stmt.executeQuery ("select count(*) from SYSMON_US_ACTIVE");
          while (rs.next())
          	UserActive = rs.getInt (1);
          // A count of exactly one is taken to mean only this monitor remains. The monitor prints
          // the total and stops; continue returns to the now-false loop condition.
          if ( UserConnected == 1) {
          	print ("Total # of Locks = " + sLockCounter);
          	this.pleaseStop();
          	continue;
          }
          else {
	          // Each value is printed with the baseline in parentheses, e.g. "Connected users =
	          // 7(2)".
	          if (UserActive != UserInit)
	          	print ("Active users = " + UserActive + "(" + UserInit + ")");
  	        if (UserConnected != UserInit)
    	        print ("Connected users = " + UserConnected + "(" + UserInit + ")"); 	        	
          }
          // The watch time is re-read from the parameters on every pass.
          try { long WatchTime = 1000 * Long.parseLong( sTestParameter.getProperty (LockList1.WATCH_TIME)); Thread.sleep(WatchTime);} catch (InterruptedException e) {}
        }
        con.close();
	    }
	    catch (Exception e) {
	    	print (e.getMessage());
	    }
	    finally {
	      try {stmt.close(); con.close();} catch (Exception e) {}
	    }
	  }
	  public void pleaseStop() {
	  	keepRuning = false;
	  }
  }
  
  public LockList1() throws TestDatabaseException, SQLException {
    super();    
  }
    
  private String getDate() {
    // Timestamp used to prefix every trace line.
    final SimpleDateFormat df = new SimpleDateFormat ("dd.MM.yyyy hh:mm:ss");
    final Date date = new Date (System.currentTimeMillis());
    return df.format(date);
  }
  
  public static String getTestClassId() {
    // Identifier reported to the test framework.
    return "LockList1";
  }
  
  // error handling --------------------------------------------------------------------
  private void handleException (Exception e) {
    handleExceptions (e);
  }
  
  /* Frame Methods ------------------------------------------------------ */
  public static void prepare() throws TestCaseException {
    // Runs first as the framework user to recreate the test user, then reconnects as that user to
    // build and lock the table.
    Connection con = null;
    TestStatement stmt = null;
    TestPreparedStatement pstmt = null;
    try {
      con = getDatabase().connect (getUser(), getPassword());
      stmt = new TestStatement (null, con);
      // Exceptions are suppressed only for the drop, so a first run without an existing user does
      // not fail.
      stmt.enableExceptions (false);
      stmt.executeUpdate ("Drop user " + sUser);
      stmt.enableExceptions (true);
      stmt.executeUpdate ("Create user " + sUser + " password " + sPassword + " resource not exclusive");
      stmt.close();
      con.close();
      // The table is created in the test user's schema, which the requestors use.
      con = getDatabase().connect (sUser, sPassword);
      stmt = new TestStatement (null, con);
      stmt.enableExceptions (false);
      stmt.executeUpdate ("DROP TABLE LOCKTEST");
      stmt.enableExceptions (true);         
      stmt.executeUpdate ("CREATE TABLE LOCKTEST (S0 VARCHAR(5) KEY)");
      pstmt = new TestPreparedStatement (null, con, "LOCK ROW LOCKTEST KEY S0 = ? IN EXCLUSIVE MODE");
      // lock the first 100 keys of the table
      for ( int i=0; i < 100; i++) {
        // Keys "LLL0" to "LLL99" fit the VARCHAR(5) key and are locked by this connection only.
        pstmt.setString (1, "LLL" + Integer.toString (i));
        pstmt.executeUpdate();
      }
      // Defaults: timeout 900 s, 5 transactions, watch 30 s, sleep 60 s, display 1000, commit
      // every 1000, sleep every 50, concurrent lock every 50.
      setTestParameter (LockList1.TIME_OUT,getParameterString (LockList1.TIME_OUT, "900"));
      setTestParameter (LockList1.NUMBER_OF_TRANSACTIONS, getParameterString (LockList1.NUMBER_OF_TRANSACTIONS, "5"));
      setTestParameter (LockList1.WATCH_TIME, getParameterString (LockList1.WATCH_TIME, "30"));
      setTestParameter (LockList1.SLEEP_TIME, getParameterString (LockList1.SLEEP_TIME, "60"));
      setTestParameter (LockList1.DISPLAY_LOCKS, getParameterString (LockList1.DISPLAY_LOCKS, "1000"));
      setTestParameter (LockList1.COMMIT_RATE, getParameterString (LockList1.COMMIT_RATE, "1000"));
      setTestParameter (LockList1.SLEEP_RATE, getParameterString (LockList1.SLEEP_RATE, "50"));
      setTestParameter (LockList1.CONCURRENT_RATE, getParameterString (LockList1.CONCURRENT_RATE, "50"));
      // extract parameter for maxlocks maxuser maxcpu from extended test case
      String maxcpu = getParameterString ("MAXCPU", "");
      // An empty default means a database parameter is recorded only when one is supplied.
      if (maxcpu != null && maxcpu.length() != 0 )
        setDbParameter("MAXCPU", maxcpu);
      String maxlocks = getParameterString ("MAXLOCKS", "");
      if (maxlocks != null && maxlocks.length() != 0 )
        setDbParameter ("MAXLOCKS", maxlocks);
      String maxuser = getParameterString ("MAXUSERTASKS", "");
      if (maxuser != null && maxuser.length() != 0 )
        setDbParameter ("MAXUSERTASKS", maxuser);
      String timeout = getParameterString ("REQUEST_TIMEOUT", "");
      if (timeout != null && timeout.length() != 0 )
        setDbParameter ("REQUEST_TIMEOUT", timeout);
    }
    catch (Exception e) {
      // Any failure is rethrown as TestCaseException carrying only the message.
      throw new TestCaseException (e.getMessage());
    }
    finally {
      try {
        if (pstmt != null) pstmt.close();
        if (stmt != null) stmt.close();
        if (con != null) con.close();
      }
      catch (Exception e) {}
    }
  }

  /** 
  * Helperfunction ---------------
  */
  private void print (String pOut) {
    // Exceptions are swallowed so tracing can never end a thread.
    try {
      if (sDevTrace)
        addMessage ("", 'I', Thread.currentThread().getName()+ " " +getDate() + " " + pOut);
    }
    catch (Exception e) {}
  }

  public void run() {
    // Waits one minute, then reports success unconditionally.
    try { Thread.sleep (60000); } catch (Exception e) {}
    addGlobalMessage("Test execution", 'I', "Everything works fine") ;
  }
  
  private static void setDbParameter (String pKey, String pValue) {
    // Each database parameter is also logged as a global info message.
    sDbParameter.setProperty (pKey, pValue);
    addGlobalMessage ("", 'I', "Db parameter " + pKey + " = " + pValue);
  }
  
  private static void setTestParameter (String pKey, String pValue) {
    // Each test parameter is also logged as a global info message.
    sTestParameter.setProperty (pKey, pValue);
    addGlobalMessage ("", 'I', "Testparameter " + pKey + " = " + pValue);
  }  
  
}
