/*
 * Runs one test program as a child process and judges its result. The constructor parses the test
 * entry: an optional "::key@value,...::" prefix sets the expected exit code and the reference
 * output files, then placeholders are replaced and the command is prefixed with the test root. run
 * starts the process, two TestOutputReader threads pass stdout and stderr lines to the
 * synchronized addMessage, and afterwards the exit code and the captured output are checked
 * against the expectations. runningStatus, guarded by this, lets interruptExecution on the
 * SQLDBCTest thread choose between interrupting and waiting, and both paths report back through
 * notifySuccessfulInterrupt.
 */
package com.sap.sapdb.sqldbctest;

import com.sap.sapdb.testframe.driver.TestDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class TestProgramRunner extends Thread {
	private String commandline;
	/**
	 * First word of the substituted command; used in result messages and to exempt sqldbc_cons
	 * from VARIABLEINPUT.
	 */
	private String commandonly;
	private String parameter;
	private SQLDBCTest testcase;
	/**
	 * Both vectors are filled by addMessage; errorMessages is printed when the exit code does not
	 * match.
	 */
	private Vector infoMessages;
	private Vector errorMessages;

	private Process runningProgram;
	/**
	 * 0 not started, 1 process running, 2 results being processed, 3 results processed. Guarded
	 * by this; interruptExecution branches on it.
	 */
	private int runningStatus;
	
	/**
	 * Set to false by a parse error or an unreadable reference file; run reports this but still
	 * executes whenever a command line exists.
	 */
	private boolean good = true;
	
	/**
	 * declares which exit code should be expected
	 */
	private int acceptedExitCode = 0;
	/**
	 * Reference file names relative to the test root, used in messages and as the .testrun file
	 * name.
	 */
	private String referenceProtocolNameSTDERR;
	private String referenceProtocolNameSTDOUT;

	/**
	 * the lines of the reference protocol files
	 */
	private Vector referenceProtocolSTDERR;
	private Vector referenceProtocolSTDOUT;

	/**
	 * Captured output lines; non-null only when the matching reference file was read, so null
	 * means no comparison is made.
	 */
	private Vector protocolSTDERR;
	private Vector protocolSTDOUT;

	/**
	 * Category codes passed by the reader threads to addMessage.
	 */
	static private final int STDERR = 2;
	static private final int STDOUT = 1;
	
	
	/**
	 * Drains one stream of the child process line by line into addMessage; the stream's end or an
	 * I/O error ends the thread.
	 */
	private static class TestOutputReader extends Thread 
	{
		private final TestProgramRunner runner;
	    private BufferedReader input;
	    private int category;
	    TestOutputReader(TestProgramRunner runner,InputStream is, int category) {
	    	this.runner = runner;
	        input = new BufferedReader(new InputStreamReader(is));
	        this.category = category;
	    }
	    
	    public void run() {
	        try {
	        	String line = null;
	            while ((line=input.readLine())!= null)
	            	runner.addMessage(line,category);
	        }
	        catch (IOException e) {
	            // ignore exception
	        }
	    }
	}

	
	/**
	 * Writes the captured lines to name + ".testrun" in the protocol directory; it is called only
	 * when differences were found, and write errors are ignored.
	 */
	private void writeTestProtocol(Vector protocol, String name) 
	{
		try {
			PrintStream printStream = new PrintStream(new FileOutputStream(new File(testcase.getProtocolDir(),name + ".testrun")));
			for (int i=0; i<protocol.size(); i++)
				printStream.println("" + protocol.elementAt(i));
			printStream.close();
		} catch (IOException e) {
			//do nothing
		}
	}
	
	/**
	 * Parsing happens here, so SQLDBCTest.prepare must already have set the host name and the test
	 * root.
	 */
	public TestProgramRunner(String parameter, SQLDBCTest testcase) {
		this.parameter = parameter;
		this.testcase = testcase;
		this.infoMessages = new Vector();
		this.errorMessages = new Vector();
		this.runningStatus = 0; // not running
		initCommandLine(parameter);
	}
	
	public void run() {
		// An initialisation failure is only reported; execution still goes on if a command line
		// was built (an entry without the closing "::" has none).
		if (!good) {
			testcase.message("", 'E',
					"Running test specified by parameter " + parameter + " failed in initialisation.");
			if (commandline == null)
				return;
		}
		
        SQLDBCTest.println("######################################################################");
		// Status 1 is published before the process starts, so an interruptExecution call from now
		// on interrupts this thread inside waitFor or join.
		synchronized (this) {
			runningStatus = 1; // running
		}
		try {
			SQLDBCTest.println("Executing " + this.commandline + " in " + SQLDBCTest.getSQLDBCTestRoot() +".");
			// The command string is split on whitespace, with no quoting possible; the environment
			// is inherited and the working directory is the test root.
			runningProgram = Runtime.getRuntime().exec(this.commandline,null,
			SQLDBCTest.getSQLDBCTestRoot());
		} catch (IOException e) {
			testcase.message("", 'E',
					"Program execution failed: " + e.getMessage() + "\n" +
					"wanted to execute: " + this.getCommandLine());
            SQLDBCTest.println("######################################################################");
			return;
		}

		
		// Both streams are read concurrently so the child does not block on a full output pipe.
		TestOutputReader errorReader =
		    new TestOutputReader(this,runningProgram.getErrorStream(), STDERR);
		TestOutputReader inputReader =
			new TestOutputReader(this,runningProgram.getInputStream(), STDOUT);
		errorReader.start();
		inputReader.start();
	   
		// Records progress for the catch block: 0 means waiting for the process, 1 means waiting
		// for the stderr reader, 2 means waiting for the stdout reader and 3 means all joins are
		// done.
		int state = 0;
		try {
			runningProgram.waitFor();
			state = 1;
			errorReader.join();
			state = 2;
			inputReader.join();
			state = 3;
			synchronized (this) {
				runningStatus = 2; // processing results
			}
			// checking exit code
	    	int exitvalue = runningProgram.exitValue();
	    	if (exitvalue == acceptedExitCode) {
				testcase.message("", 'I', commandonly + " successful.");
			}
	    	else {
	    		testcase.message("", 'E', commandonly + " failed, exit code " + exitvalue +
				" instead of " + acceptedExitCode+", error output follows." );
				String errorString =makeStringFromVector(errorMessages);
				testcase.message("",'E',errorString);
				   		
	    		}
	    	// Comparison runs only for streams that have a reference file; the exit code is
	    	// checked independently of it.
	    	if (protocolSTDERR != null) 
	    	{
	    		this.compareProtocols(protocolSTDERR, referenceProtocolSTDERR, referenceProtocolNameSTDERR); 
	    		
	    	}
	    	if (protocolSTDOUT != null) 
	    	{
	    		this.compareProtocols(protocolSTDOUT, referenceProtocolSTDOUT, referenceProtocolNameSTDOUT);
	    	}
					    
		} catch (InterruptedException e) {
			switch (state) {
			// The process may still be running, so it is destroyed, and the method returns without
			// setting status 3.
			case 0:
				testcase.message("", 'E', "Test Program was interrupted.\n" +
						"Command Line: " + this.getCommandLine());					
				
				runningProgram.destroy();
				testcase.notifySuccessfulInterrupt(1);
                SQLDBCTest.println("######################################################################");
				return;
			// Falls through to case 2 on purpose, so both reader threads are joined before the
			// results are read; further interrupts are ignored.
			case 1:
				try {
					errorReader.join();
				}
				catch (InterruptedException ex) {
					// can't handle this now
				}
			case 2:
				try {
					inputReader.join();
				}
				catch (InterruptedException ex) {
					// can't handle this now
				}
			}
			
			// The process has already ended here, so its results are evaluated exactly as on the
			// normal path and the caller is told with status 2.
			synchronized (this) {
				runningStatus = 2; // processing results
			}
			// checking exit code
	    	int exitvalue = runningProgram.exitValue();
	    	if (exitvalue == acceptedExitCode) {
				testcase.message("", 'I', commandonly + " successful.");
			}
	    	else {
	    		testcase.message("", 'E', commandonly + " failed, exit code " + exitvalue +
				" instead of " + acceptedExitCode+", error output follows." );
				String errorString =makeStringFromVector(errorMessages);
				testcase.message("",'E',errorString);
				   		
				   		}
			if (protocolSTDERR != null) 
			{
				this.compareProtocols(protocolSTDERR, referenceProtocolSTDERR, referenceProtocolNameSTDERR);	    		
			}
			if (protocolSTDOUT != null) 
			{
				this.compareProtocols(protocolSTDOUT, referenceProtocolSTDOUT, referenceProtocolNameSTDOUT);
			} 	    	
			testcase.notifySuccessfulInterrupt(2);
		}
		synchronized (this) {
			runningStatus = 3; // results processed
		}
        SQLDBCTest.println("######################################################################");
	}

	/**
	 * Each message is preceded by a newline: ["a","b"] gives "\na\nb", and an empty vector gives
	 * "".
	 */
	private String makeStringFromVector(Vector messages) {
		Enumeration elements = messages.elements();
		StringBuffer sb= new StringBuffer();
		while (elements.hasMoreElements()) {
			String message = (String)elements.nextElement();
			sb.append("\n");
			sb.append(message);
		}
		return sb.toString();
	}

	/**
	 * Called from the SQLDBCTest thread while run may be in progress; holding the lock keeps
	 * runningStatus stable while the case is chosen.
	 */
	public void interruptExecution() {
		synchronized (this) {
    		switch (runningStatus) {
    			/**
    			 * Reasons for a failure: Tokenising of the command was not successful (no escape characters like quotes
    			 * possible), that's it.
    			 */
    			case 0: // not running
    				// Nothing is notified here, so handleInterruption waits its full 15 seconds
    				// and then reports that cleanup is needed.
    				break;
    			case 1: // running
    				// Interrupts this runner thread in waitFor or join, which lands in run's catch
    				// block.
    				interrupt();
    				break;
    			case 2: // processing results
    			case 3: // results processed
    				// wait releases the lock, so run can set 3 when it is done.
    				while (runningStatus == 2)
    				{
    					try {
							wait(10);
						} catch (Exception e) {
							//do nothing
						} 
						Thread.yield();
    				}
    				// Status 3 skips the loop and confirms at once.
    				testcase.notifySuccessfulInterrupt(2);
    				break;
			}
		}
	}

	private void initCommandLine(String parameter) {
		String myParam = parameter.trim();
		String extendedTestSpec = null;
		if (myParam.startsWith("::")) {
			int pos = myParam.indexOf("::",2);
			// Without a closing "::" no command line is built, and run returns after reporting.
			if (pos == -1) {
				good = false;
				return;
			}
			extendedTestSpec = myParam.substring(2,pos);
			initAdditionalParameters(extendedTestSpec);
			myParam = myParam.substring(pos+2);
		}
		
		StringBuffer sb= new StringBuffer(myParam.trim());
		try {
			
			
			TestDatabase db = testcase.getDatabase();
			
			// replace the placeholder variables in the command
			String replaceVars[] = {"$database","$node","$user","$password","$testpath"};
			String replaceCommands[] = {
				db.getName(),
				db.getHost(),
                SQLDBCTest.getTestUser(),
                SQLDBCTest.getTestUser(),
				SQLDBCTest.getSQLDBCTestRoot().getCanonicalPath()
			};
			// a non-default port is appended to the node string
			if (db.getPort() != 7210)
				replaceCommands[1] = db.getHost() + ":" + db.getPort();
			// Each placeholder is replaced at every occurrence before the next placeholder is
			// handled.
			for (int i=0; i < replaceVars.length; i++) {
                int pos = -1;
                while((pos = sb.toString().indexOf(replaceVars[i])) != -1)
                    sb.replace(pos,pos + replaceVars[i].length(),replaceCommands[i]);
            }
			String temp = sb.toString();
			
			
			
			if (temp.indexOf(' ') == -1)
				commandonly = temp;
			else
				commandonly = temp.substring(0,temp.indexOf(' '));
			// Appended after commandonly is taken, so the result messages still show the bare
			// program name.
			if ( (SQLDBCTest.isTestVariableInput()) && (!commandonly.equals("sqldbc_cons")))
				temp = temp + " -p VARIABLEINPUT=1";		
			// The program path is relative to the test root, which is also the working directory.
			commandline = SQLDBCTest.getSQLDBCTestRoot() + 
			File.separator + temp;
		} catch (IOException e) {
			good = false;
			testcase.message("",'E',"IO Exception: " + e.getMessage());
		}
		
		
	}

	/**
	 * The spec is split on commas; keys are matched without regard to case. An item without '@'
	 * clears good, and parsing continues with the next item.
	 */
	private void initAdditionalParameters(String extendedTestSpec) {
		
		StringTokenizer tokenizer = new StringTokenizer(extendedTestSpec,",");
		while (tokenizer.hasMoreTokens()) {
			String parameter = tokenizer.nextToken();
			int pos = parameter.indexOf("@");
			if (pos == -1) {
				good = false;
				testcase.message("",'E',"Missing '@' in detailed test specification.");
				continue;
			}
			String key = parameter.substring(0,pos).trim();
			String value = parameter.substring(pos + 1).trim();
			if (key.equalsIgnoreCase("EXITCODE"))
				acceptedExitCode = Integer.parseInt(value);
			else if (key.equalsIgnoreCase("STDERR")) {
				referenceProtocolNameSTDERR= value;
				referenceProtocolSTDERR = readReferenceProtocol(value);
				// The captured-output vector exists only when the reference was read, which is
				// what run checks before comparing.
				protocolSTDERR = (referenceProtocolSTDERR == null) ? null : new Vector();
			} else if (key.equalsIgnoreCase("STDOUT")) {
				referenceProtocolNameSTDOUT= value;
				referenceProtocolSTDOUT = readReferenceProtocol(value);
				protocolSTDOUT = (referenceProtocolSTDOUT == null) ? null : new Vector();
			} else
				testcase.message("", 'W', "Ignoring unknown detail specification '" + key + "'");
		}
	}

	

	/**
	 * Reads a reference protocol in from an external file, 
	 * @param name (relative) name of the file to be read
	 * @return a vector of strings read from the reference protocol file
	 */	
	Vector readReferenceProtocol(String name) {
		try {
			// The path is relative to the test root. On an IOException this returns null and
			// clears good, so that stream is not compared.
			File referenceProtocolFile = new File(testcase.getSQLDBCTestRoot(),name);
			BufferedReader input = new BufferedReader(new FileReader(referenceProtocolFile));
			String line = null;
			Vector referenceProtocol = new Vector();
			while ((line = input.readLine()) != null) {
				referenceProtocol.addElement(line);
			}
			return referenceProtocol;
		} catch (IOException e) {
			testcase.message("", 'E', 
			"IOException reading reference protocol file : " + name + "\n " + e.getMessage());
			good = false;
			return null;
		}
	}

	
	public String getCommandLine() {
		return this.commandline;
	}
	
	/**
	 * simply gathers messages
	 */
	private synchronized void addMessage(String message, int category) {
        // Synchronized because the stderr and stdout reader threads both call it. For example,
        // "INFO:ab:cd:text" loses "INFO:", then everything up to the first ':' at index 2 or
        // later, leaving "cd:text".
        SQLDBCTest.println(message);
		if (category == STDERR && protocolSTDERR != null)
			protocolSTDERR.addElement(message);
		if (category == STDOUT && protocolSTDOUT != null)
			protocolSTDOUT.addElement(message);
		if (message.startsWith("INFO:")) {
			message = message.substring(5);
			int pos = message.indexOf(':',2);
			
			
			
			if (pos != -1) 
			{
				/**
				 * conservative handling here to avoid runtime exceptions
				 */
				message = message.substring(pos+1);
			}
			infoMessages.add(message);
		}
		else if (message.startsWith("ERROR:")) {
			message = message.substring(6);
			int pos = message.indexOf(':',2);
			
			if (pos != -1) 
			{
				/**
				 * conservative handling here to avoid runtime exceptions
				 */
				message = message.substring(pos+1);
			}
			errorMessages.add(message);
		}
		else
			infoMessages.add(message);
	}






	/**
	 * Compare two protocols and write a message containing information about the compare.
	 */	void compareProtocols(Vector protocol, Vector referenceProtocol, String name) 
	 {
		// i indexes the protocol and j the reference. count sums the differing lines, and lastDiff
		// holds the last differing index, so consecutive differences share one DIFF header.
		int i = 0;
		int j = 0;
		int count = 0;
		int lastDiff = -1;
		// adding differences up, compare each among each other
		while (true) 
		{
			// Protocol exhausted: every remaining reference line must be blank or start with "//".
			if (i >= protocol.size()) 
			{
				// in case the reference protocol is longer than the protocol we have to check
				// this, only empty lines/comments are allowed
				while (j < referenceProtocol.size()) 
				{
					String temp = (String)referenceProtocol.elementAt(j++);
					if (temp.trim().length() != 0 && (!temp.startsWith("//"))) 
					{
						// The count covers the offending line and every line after it: with 10
						// reference lines and j already at 8, it reports 3.
						testcase.message("",'E',"Protocol file " + name + 
						" has " + (referenceProtocol.size() - j + 1) + " differences " +
						"(reference protocol is longer)."
						);
						j--;
						for (int k=j; k < referenceProtocol.size(); k++) 
						{
							SQLDBCTest.println("reference: " + referenceProtocol.elementAt(k));
						}
                        writeTestProtocol(protocol, name);
						return;
					} 
				}
				break;
			} 
			else if (j < referenceProtocol.size())
			{

				if (protocol.elementAt(i).equals(referenceProtocol.elementAt(j))) 
				{
					i++;
					j++;
				} 
				else 
				{
					// a comment line in the reference protocol is skipped together with
					// the current protocol line
					
					if (((String)referenceProtocol.elementAt(j)).startsWith("//")) 
					{
						i++;
						j++;
					} 
					else 
					{
						count++;
						if (count == 1 || lastDiff != i-1) 
						{
							// another warning
							SQLDBCTest.println("DIFF " + name + " from line " + (i+1));
						}
						SQLDBCTest.println("reference: " + referenceProtocol.elementAt(i));
						SQLDBCTest.println("protocol: " + protocol.elementAt(j));
						lastDiff = i;
						i++;
						j++;
					}
				}
				
			} 
			else
			{
				// protocol is longer than reference protocol, only empty lines
				// are allowed, otherwise there's a problem
				while (i < protocol.size()) 
				{
					String temp = (String)protocol.elementAt(i++);
					if (temp.trim().length() != 0) 
					{
						// i was already advanced past the offending line, so (i-1) counts from
						// that line: 12 lines with the offender at index 9 gives 3.
						testcase.message("",'E',"Protocol file " + name + 
						" has " + (protocol.size() - (i-1)) + " differences " +
						"(protocol is longer)."
						);
						i--;
						for (int k=i; k < protocol.size(); k++) 
						{
							SQLDBCTest.println("protocol: " + protocol.elementAt(k));
						}
                        writeTestProtocol(protocol, name);
						return;
					} 
				}
				break;
			}
		}


		// Line mismatches found while both sides still had lines are reported once here, and the
		// captured output is saved for inspection.
		if (count > 0) 
		{
			testcase.message("",'E',"Protocol file " + name + " has " + count + " line differences.");
            writeTestProtocol(protocol, name);
			return;
		} 
	}
	
}
