/*
 * Drives a sequence of external loader test programs against a test database and writes their
 * output to one shared protocol file. The static prepare phase reads the test list and the
 * TIMEOUT, VARIABLEINPUT and PROTOCOLNAME parameters, resolves the test root and opens the
 * protocol. It must run before run, and before any FastloaderTestProgramRunner is built, because
 * runners read the host-derived user name and the test root from the static fields it sets. run
 * recreates a database user, runs each test in its own runner thread one after another, and drops
 * the user only if no errors were counted. Interruption is coordinated through a shared monitor:
 * handleInterruption asks the runner to stop and waits for notifySuccessfulInterrupt.
 */
package com.sap.sapdb.oltptest.loader;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

public class FastloaderTest extends TestCase
{
	/**
	 * Unnamed command-line parameters, one test specification string per entry, in execution
	 * order.
	 */
	private static ArrayList                           testList;
	/**
	 * Written by notifySuccessfulInterrupt from a runner thread: 0 means no confirmation arrived,
	 * 1 that the process was killed, and 2 that it had already finished and was judged.
	 */
	private int                                          testInterruptionStatus = 0;
	private static long	                         timeOut;
	private static String                                jtestRoot;
	/**
	 * Cleared when prepare fails, in which case run only reports an error and returns.
	 */
	private static boolean                               good;
	private static PrintStream                           protocolStream;        ///< stream for writing testcase protocol
	private static File                                  FastloaderTestRoot;
	/**
	 * Monitor on which handleInterruption waits and notifySuccessfulInterrupt signals.
	 */
	private static Object                                semaphore = new Object();
	private static File                                  protocolDir;

	public FastloaderTest() throws TestDatabaseException, SQLException
	{
		super();

	}

	/**
	 * Refuses the bare name localhost, because the host name is the basis of the test user name.
	 * Both failures surface as an Exception, which prepare turns into a global error.
	 */
	private static String getHostName() throws Exception {
		try {
			String result = java.net.InetAddress.getLocalHost().getHostName();
			if (result.equals("localhost")) throw new Exception ("Local host name not found, only localhost.");
			return result;
		}
		catch (java.net.UnknownHostException unknownHost) {
			throw new Exception ("Could not determine the local host name, stopping test.");
		}
	}

	private static String testHostname;
	/**
	 * Builds the user as FL plus at most the first 30 host-name characters, upper-cased and cut at
	 * the first dot, so host1.lab gives FLHOST1. It requires prepare to have set testHostname.
	 */
	public static String getTestUser() 
	{
		String result = null;
		if (testHostname.length() > 30)
		{
			result = new StringBuffer().append("FL").append(testHostname.substring(0, 30)).toString().toUpperCase().trim();
		}
		else
		{
			result = new StringBuffer().append("FL").append(testHostname).toString().toUpperCase().trim();
		}
		if (result.indexOf(".") != -1) {
			result = result.substring(0, result.indexOf("."));
		}
		return result;
	}

	private static boolean testVariableInput;
	public static boolean isTestVariableInput()
	{
		return testVariableInput;
	}
	public static void prepare() {
            good = true;
            try
            {
                    testHostname = getHostName();
                    /* obtain the list of test programs that were given on the command line */
                    testList = getUnnamedParameterList();

                    if (testList.isEmpty())
                    {
                            TestCase.addGlobalMessage("", 'E', "There are no tests for execution available.");
                            good = false;
                            return;
                    }

                    // Without TIMEOUT, 60000 is allowed per test, so three tests give 180000.
                    timeOut = getParameterLong("TIMEOUT", -1 );
                    if (timeOut == -1) {
                            timeOut = 60 * 1000 * testList.size();
                    }
                    TestCase.addGlobalMessage("", 'I', new StringBuffer().append("Test timeout is ").append(timeOut).toString());
                    testVariableInput = getParameterBoolean("VARIABLEINPUT", false);
                    TestCase.addGlobalMessage("", 'I', new StringBuffer().append("Variable input is  ").append(testVariableInput).toString());
                    jtestRoot = TestDriver.getJTestRoot();
                    TestCase.addGlobalMessage("", 'I', new StringBuffer().append("Test root is ").append(jtestRoot).toString());

                    String protocolBaseName = getParameterString("PROTOCOLNAME", "FastloaderTest");

                    // If initProtocol throws, FastloaderTestRoot stays null and good becomes
                    // false, so no runner is ever built on a missing root.
                    initProtocol(protocolBaseName);
                    FastloaderTestRoot = new File(new StringBuffer().append(jtestRoot).append(File.separator).append("tests").append(File.separator).append("input").append(File.separator).append("loader").append(File.separator).append("FastloaderTest").toString());
            }
            catch (Exception ex) {
                good = false;
                TestCase.addGlobalMessage("", 'E', new StringBuffer().append("Exception in prepare: ").append(ex.getMessage()).toString());
            }

	}
	
	public static File getFastloaderTestRoot() 
	{
		return FastloaderTestRoot;
	}

	public void run() 
	{
		if (! good) {
			TestCase.addGlobalMessage("", 'E', "Error in prepare phase, see previous messages.");
			return;
		}
		String testuser = getTestUser();
		Connection serviceConnection = null;;
		Statement stmt = null;
		/* Start test user operations here */
		try
		{
			TestDatabase db = getDatabase();
			serviceConnection = db.connect();
			stmt = serviceConnection.createStatement();
			// The user may not exist yet, so a failed drop is ignored. Dropping first lets a user
			// that an earlier run kept after errors be created again.
			try {
				stmt.execute(new StringBuffer().append("DROP USER ").append('"').append(testuser).append('"').toString());
			}
			catch (SQLException ignore) {
			}
			stmt.execute(new StringBuffer().append("CREATE USER ").append('"').append(testuser).append('"').append(" PASSWORD ").append('"').append("ABC123").append('"').append(" DBA NOT EXCLUSIVE").toString());
		}
		catch (Exception sqlEx)
		{
			TestCase.addGlobalMessage("", 'E', new StringBuffer().append("Exception in user creation:").append(sqlEx.getMessage()).toString());
			if (serviceConnection != null) {
				try { serviceConnection.close(); } catch (SQLException ign) { }
			}
			return;
		}
			// Start tests
		for (int i = 0; i < testList.size() ; ) {
			String command = (String) testList.get(i);
			FastloaderTestProgramRunner currentTest = new FastloaderTestProgramRunner(command, this);
			currentTest.start();    
			try {
				// If this join is interrupted, the remaining tests are reported as not run and the
				// method closes the connection and returns without dropping the user.
				currentTest.join();
				++i;
			}
			catch(InterruptedException interruptedEx) {
                                // test was interrupted -> cleanup stuff
				handleInterruption (currentTest);
                                // announce that all following tests have not been run
                                for (int k = i + 1 ; k < testList.size() ; k++)
                                {
                                    // These runners are built only to obtain each resolved command
                                    // line for the message; they are never started.
                                    FastloaderTestProgramRunner tp = new 
                                         FastloaderTestProgramRunner((String) testList.get(k), this);
                                    TestCase.addGlobalMessage("", 'E', new StringBuffer().append("Test ").append(tp.getCommandLine()).append(" did not run (previous test was killed).").toString());
                                }
				try { serviceConnection.close(); } catch (SQLException ign) { }
				return;
			}
		}
		// The statement from user creation is reused for the drop. When errors were counted, the
		// user is kept.
		if ( getErrorCounter() == 0 ) {
			TestCase.addGlobalMessage("", 'I', new StringBuffer().append("Tests successful, dropping user ").append(testuser).toString());
			try {
				stmt.execute(new StringBuffer().append("DROP USER ").append('"').append(testuser).append('"').toString());
			}
			catch (SQLException sqlEx) {
			}
		}
		else {
			TestCase.addGlobalMessage("", 'I', new StringBuffer().append("Tests had errors, keeping user ").append(testuser).toString());
		}
		try {
			serviceConnection.close();
		}
		catch (SQLException sqlEx) {
		}
	}

	/**
	 * Asks the runner to stop, then waits up to 15 seconds for notifySuccessfulInterrupt. A notify
	 * sent before this wait begins is not seen, so the wait then runs its full time, but the
	 * status is already set and no error is reported. A status still 0 afterwards means the runner
	 * never confirmed.
	 */
	private void handleInterruption(FastloaderTestProgramRunner test)
	{
		test.interruptExecution();
		try {
			synchronized (semaphore) {
				semaphore.wait(15000);
			}
		}
		catch (InterruptedException interruptedEx) {
		}
		if ( testInterruptionStatus == 0 ) {
			TestCase.addGlobalMessage("", 'E', new StringBuffer().append("Could not interrupt test program, please cleanup by yourself.\nThe called program was:\n").append(test.getCommandLine()).toString());
		}
		return;
	}

	/**
	 * Called from the runner thread. The status is stored before notifying so the waiter finds it
	 * set when it wakes.
	 */
	public void notifySuccessfulInterrupt(int status) {
		testInterruptionStatus = status;
		synchronized(semaphore) {
			semaphore.notify();
		}
	}

	public static long getTimeout()
	{
		return timeOut;
	}

    /** adds a global testcase message */
	public void message(String messageId, char messageCategory, String message) 
	{
		TestCase.addGlobalMessage(messageId, messageCategory, message);
	}
	
	/**
	 * Static and synchronized, so lines from several reader threads never mix within one line.
	 * Lines arriving before initProtocol has opened the stream are dropped.
	 */
	public static synchronized void println(String string) {
		if( null != protocolStream) {
			protocolStream.println(string);
		}
	}

	/**
	 * Runners write a .testrun file here for each output that differed from its reference.
	 */
	public File getProtocolDir() {
		return protocolDir;
	}

    private static String protocolStreamName;
    /**
     * initialize common protocolStream of testdriver
     */
    private static void initProtocol(String protocolBaseName) throws Exception {
        // Protocols go to the protocols directory under the test root. An existing protocol with
        // the same base name is renamed to a numbered file rather than overwritten.
        protocolDir = new File(new StringBuffer().append(jtestRoot).append(File.separator).append("protocols").toString());
        File directory = protocolDir;
        File basefile = new File(directory, new StringBuffer().append(protocolBaseName).append(".prt").toString());

        if( basefile.exists() ) {
            File tempfile = makeTempFile(protocolBaseName, ".prt", directory);
            basefile.renameTo(tempfile);
            TestCase.addGlobalMessage("", 'I', new StringBuffer().append("Renaming old protocol file FastloaderTest.prt to ").append(tempfile.getCanonicalPath()).toString());
        }
        protocolStreamName = basefile.getCanonicalPath();
        FileOutputStream fs = new FileOutputStream(basefile);
        protocolStream = new PrintStream(fs);

        protocolStream.println("----------------------------------------------------------------------");
        protocolStream.println(new StringBuffer().append("FastloaderTest started on ").append(new Date()).toString());
        protocolStream.println("----------------------------------------------------------------------");
    }

    /**
     * Tries names made of prefix, four-digit counter and suffix, counting up from 1, and returns
     * the first name that does not exist; the file itself is not created. For idx 7,
     * "0000".substring(0, 3) gives 000, so the name is FastloaderTest0007.prt.
     */
    private static File makeTempFile(String prefix, String suffix, File directory) {
        int idx = 1;
        while(true) {
            String istr = Integer.toString(idx);
            String tname = new StringBuffer().append(prefix).append("0000".substring(0, 4 - istr.length())).append(istr).append(suffix).toString();
            // last chance to look if exists
            File f = new File(directory, tname);
            if( ! f.exists() ) {
                return f;
            }
            idx++;
        }
    }

    // class to redirect stdout and stderr, begin
    private static class OutputReader  extends Thread {
      private   BufferedReader        input;

      OutputReader(InputStream input) {
        this.input = new BufferedReader(new InputStreamReader(input));
      }

      /**
       * Copies each line to the shared protocol until end of stream; an IOException ends the
       * copying without a message.
       */
      public void run() {
        try {
          String line = null;
          while ((line = input.readLine()) != null) {
                FastloaderTest.println(line);
          }
        }
        catch (IOException ex) {

        }
      }
    }
/** end of redirection */

    public String getLogFile() {
        // Canonical path of the protocol opened by initProtocol, or null if prepare never got that
        // far.
        return protocolStreamName;
    }

}
