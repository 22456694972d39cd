/*
 * Runs a list of external test programs one after another against a database user that it creates
 * first. prepare must be called before run; it fills the shared static state: the host name, the
 * command lines, the timeout, the variable-input flag, the protocol file and the test directory.
 * For each command line, run starts a TestProgramRunner thread and joins it. If run is
 * interrupted, it asks the runner to stop and waits on the shared semaphore until the runner calls
 * notifySuccessfulInterrupt. Runner output reaches the protocol file through the synchronized
 * println, and the user is dropped only when no errors were counted.
 */
package com.sap.sapdb.sqldbctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

public class SQLDBCTest extends TestCase{

	/**
	 * Command lines taken from the unnamed parameters, one per test program, in execution order.
	 */
	private static ArrayList testList;
	/**
	 * Written by the runner thread through notifySuccessfulInterrupt; a value still 0 after the
	 * wait means the runner never confirmed the stop.
	 */
	private int testInterruptionStatus = 0;
	/**
	 * Defaults to 60000 per test, so three tests give 180000.
	 */
	private static long timeOut;
	private static String jtestRoot;
	/**
	 * Cleared by any failure in prepare; run refuses to start while it is false.
	 */
	private static boolean good; 
	private static PrintStream protocolStream;
	private static File sqldbcTestRoot;
	/**
	 * Shared lock: handleInterruption waits on it and notifySuccessfulInterrupt wakes it.
	 */
	private static Object semaphore = new Object();
    private static File protocolDir;
    private static String protocolStreamName;
    private static String testHostname;
    private static boolean testVariableInput;
	
	public SQLDBCTest() throws TestDatabaseException, SQLException {
		
	}
	/**
	 * A bare "localhost" is rejected because getTestUser builds the database user name from this
	 * value.
	 */
	private static String getHostName() throws Exception {
		try {
			String hostName = InetAddress.getLocalHost().getHostName();
			if (hostName.equals("localhost"))
				throw new Exception ("Local host name not found, only localhost.");
			
			return hostName;
		} catch (UnknownHostException e) {
			throw new Exception("Could not determine the local host name, stopping test.");
		}
	}

	/**
	 * Requires prepare to have set testHostname. The 30-character cap is applied before the domain
	 * is cut off, so the result has at most 32 characters; for example, "abc.d" becomes "SQABC.D"
	 * and then "SQABC".
	 */
	public static String getTestUser()
	{
		String testUser = null;
		if (testHostname.length() > 30)
			testUser = "SQ" + testHostname.substring(0,30); //prefix + first 30 chars of hostname
		else
			testUser = "SQ" + testHostname; //prefix + hostname
		testUser = testUser.toUpperCase(); //just in case
		testUser = testUser.trim();
		if (testUser.indexOf(".") != -1) //only first part of FQHN
			testUser = testUser.substring(0,testUser.indexOf("."));
		return testUser;				
	}
	public static boolean isTestVariableInput()
	{
		return testVariableInput;
	}
	
	/**
	 * Every failure sets good to false and records an error message instead of throwing, so run
	 * can report it later.
	 */
	public static void prepare() {
        good = true;
		try {
			testHostname = getHostName();
			testList = getUnnamedParameterList();
			if (testList.isEmpty()) {
				addGlobalMessage("", 'E', "There are no tests for execution available.");
				good = false;
				return;
			}
			
			timeOut = getParameterLong("TIMEOUT", -1);
			if (timeOut == -1)
				timeOut = 1 * 60 * 1000 * testList.size(); // 1 minute for each test
			
			addGlobalMessage("", 'I', "Test timeout is " + timeOut);
			testVariableInput = getParameterBoolean("VARIABLEINPUT", false);
			addGlobalMessage("", 'I', "Variable input is  " + testVariableInput);
			
			jtestRoot = System.getProperty("jtest.root");
			
			addGlobalMessage("", 'I', "Test root is " + jtestRoot);
			
			// jtestRoot must be read before initProtocol, because the protocol directory is built
			// from it.
			String protocolName = getParameterString("PROTOCOLNAME", "SQLDBCTest");
			initProtocol(protocolName);
			
			// Assumes jtest.root ends in "/test/jtest": the substring strips "/test/jtest" to
			// reach sibling paths. If the property is unset, this throws and prepare fails.
			String testRoot = jtestRoot.substring(0,jtestRoot.length() - "/test/jtest".length());
			
            // Try to replace jtest with sqldbc
			sqldbcTestRoot = new File(testRoot + File.separator + "test" + File.separator + "sqldbc");
			
		} catch (Exception e) {
			good = false;
			addGlobalMessage("", 'E', "Exception in prepare: " + e.getMessage());
		}
	}

	
	public static File getSQLDBCTestRoot() {
		return sqldbcTestRoot;
	}
	
	/**
	 * Needs the static state built by prepare; the database connection stays open across all tests
	 * and is reused at the end to drop the user.
	 */
	public void run() {
		if (!good) {
			addGlobalMessage("", 'E', "Error in prepare phase, see previous messages.");
			return;

		}

		String testUser = getTestUser();
		
		Connection connection = null;
		Statement stmt = null;		
		try {
			connection = getDatabase().connect();
			stmt = connection.createStatement();
			// The old user is dropped first so that a leftover user does not make CREATE fail; the
			// drop fails harmlessly when no such user exists.
			try {
				stmt.execute("DROP USER \"" + testUser +"\"");
			} catch (SQLException e) {
				// do nothing
			}
			// The password equals the user name because TestProgramRunner substitutes getTestUser
			// for both $user and $password.
			stmt.execute("CREATE USER \"" + testUser + "\" PASSWORD \"" + testUser + "\" DBA NOT EXCLUSIVE");
		} catch (Exception e) {
			addGlobalMessage("", 'E', "Exception in user creation:" + e.getMessage());
			try {
				if (connection != null)connection.close();
			} catch (SQLException e1) {
				//do nothing
			}
			return;
		}
		
		
		// i advances only after a normal join, so after an interruption it still points at the
		// test that was interrupted.
		int i=0;
		while (i < testList.size()) {
			String commandLine = (String)testList.get(i);
			TestProgramRunner runner = new TestProgramRunner(commandLine, this);
			runner.start();
			try {
				runner.join();
				++i;
			} catch (InterruptedException e) {
				
				/**
				 * Something went wrong, handle the interruption.
				 */
				handleInterruption(runner);
				/**
				 * 
				 * All following tests are reported as not run.
				 */
				for (int j = i+1; j < testList.size(); j++) {
					// The runner is built only to get its substituted command line for the
					// message; it is never started.
					TestProgramRunner unstartedRunner = new TestProgramRunner((String) testList.get(j), this);
					addGlobalMessage("", 'E', "Test " + unstartedRunner.getCommandLine() + " did not run " +
							"(previous test was killed).");
				}
				
				return;
			} 	
		}

		
		// A user with errors is kept; only an error-free run drops it again.
		if (getErrorCounter() == 0)
		{
			addGlobalMessage("", 'I', "Tests successful, dropping user " + testUser); 
			try {
				stmt.execute("DROP USER \"" + testUser + "\"");
			} catch (SQLException e) {
				// do nothing
			}
		}
		else
			addGlobalMessage("", 'I', "Tests had errors, keeping user " + testUser); 
		try {
			connection.close();
		} catch (SQLException e) {
			//do nothing
		}

	}
	
	/**
	 * Runs on the test thread after its join was interrupted; it waits at most 15 seconds for
	 * confirmation from the runner.
	 */
	private void handleInterruption(TestProgramRunner runner) {
		/**
		 * 
		 * Ask the runner to interrupt itself (if it is running).
		 * On success the runner notifies this testcase.
		 */
		runner.interruptExecution();
		/** 
		 * Wait for the notification; if the runner could not be interrupted, just print an alert.
		 */
		 
		try {
			synchronized (semaphore)
			{
				// Returns after a notify or after 15 seconds have passed; the status field then
				// tells the two cases apart.
				semaphore.wait(15000);
			}
		} catch (InterruptedException e) {
			//do nothing.
		}
		if (testInterruptionStatus == 0) {
			addGlobalMessage("", 'E', "Could not interrupt test program, please cleanup by yourself.\n" + 
					"The called program was:\n" + runner.getCommandLine());	
		}
	}
	
	/**
	 * Called from the runner thread: status 1 means the process was destroyed, status 2 means its
	 * results were still evaluated.
	 */
	public void notifySuccessfulInterrupt(int testInterruptionStatus) {
		this.testInterruptionStatus = testInterruptionStatus;
		synchronized (semaphore)
		{
			semaphore.notify();
		}
	}
	
	public static long getTimeout() {
		return timeOut;
	}
	
	public void message(String id, char severity, String message) {
		TestCase.addGlobalMessage(id, severity, message);
	}
	

    /**
     * Synchronized because both output reader threads of a runner call it concurrently; lines are
     * dropped until initProtocol has opened the stream.
     */
    public static synchronized void println(String s) 
    {
        if (protocolStream != null) 
        {
            protocolStream.println(s);
        }
    }
    

    public  File getProtocolDir() 
    {
        return protocolDir;
    }
    
    
    /**
     * An existing protocol file is first renamed to a free numbered name, so earlier output is
     * kept.
     */
    private static void initProtocol(String name) throws Exception 
    {

	   	protocolDir = new File(jtestRoot + File.separator + "protocols");
        File protocol = new File(protocolDir, name+".prt");
        if (protocol.exists()) 
        {
            File tmpfile = makeTempFile(name,".prt", protocolDir);
            protocol.renameTo(tmpfile);
            addGlobalMessage("", 'I', "Renaming old protocol file SQLDBCTest.prt to " + tmpfile.getCanonicalPath());
        }
        
        protocolStreamName = protocol.getCanonicalPath();
        FileOutputStream fs = new FileOutputStream(protocol);
        protocolStream = new PrintStream(fs);
        protocolStream.println("----------------------------------------------------------------------");
        protocolStream.println("SQLDBCTest started on " + new Date());
        protocolStream.println("----------------------------------------------------------------------");
    }
    
    /**
     * Tries numbers from 1 upward, padded to four digits, and returns the first name not yet
     * present; for example, prefix "SQLDBCTest" with 1 to 6 taken gives "SQLDBCTest0007.prt".
     */
    private static File makeTempFile(String prefix, String suffix , File tmpdir) {
      int i = 1;
      while (true) {
        
        String istr = Integer.toString(i);
        String tmpname = prefix + "0000".substring(0 , 4 - istr.length()) + istr + suffix;
        File tmpfile = new File(tmpdir, tmpname);
        if (!tmpfile.exists())
          return tmpfile;
        i++;
      }
    }

    /**
     * Copies each line of a stream into the protocol through println until the stream ends; read
     * errors end the copying silently.
     */
    private static class OutputReader extends Thread 
	{
	    private BufferedReader input;
	    OutputReader(InputStream is) {
	        input = new BufferedReader(new InputStreamReader(is));

	    }
	    
	    public void run() {
	        try {
	        	String line = null;
	            while ((line=input.readLine())!= null)
	            	SQLDBCTest.println(line);
	        }
	        catch (IOException e) {
	            // ignore exception
	        }
	    }
	}

	public String getLogFile() 
	{
		return protocolStreamName;
	}

}
