/*
 * Runs one test program as a child process, collects its standard output and error, and judges it
 * by exit code and, optionally, by a line-by-line comparison with reference files. The constructor
 * parses the specification: an optional ::NAME@value,...:: prefix sets the accepted exit code and
 * reference files, and $-placeholders in the rest are replaced, so FastloaderTest.prepare must
 * have run first. run starts the process, drains both streams through TestOutputReader threads
 * into addMessage, waits for all three, then reports. runningStatus, guarded by this object's
 * lock, lets interruptExecution choose between interrupting and waiting, and both paths confirm
 * through notifySuccessfulInterrupt.
 */
package com.sap.sapdb.oltptest.loader;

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

public class FastloaderTestProgramRunner extends Thread
{
	/**
	 * Holds the test root, a separator, then the resolved command. commandonly is only its first
	 * word and is used in the success and failure messages.
	 */
	private String commandline;
	private String commandonly;
	private String parameter;
	private FastloaderTest testcase;
	/**
	 * Text of the program's ERROR: lines, printed when the exit code differs, goes to
	 * errorMessages; all other lines go to infoMessages.
	 */
	private Vector infoMessages;
	private Vector errorMessages;
	private Process runningProgram;
	private int runningStatus;
	/**
	 * Cleared by a malformed specification or an unreadable reference file, in which case run
	 * reports failure without starting the process.
	 */
	private boolean good;
	/**
	 * Exit code counted as success; it is 0 unless EXITCODE is given.
	 */
	private int acceptedExitCode;

	private String referenceProtocolNameSTDERR;
	private String referenceProtocolNameSTDOUT;
	
	/**
	 * Reference lines come from the files named by STDERR and STDOUT. The matching protocol
	 * vectors are created only then, so a null protocol vector means that stream is not compared.
	 */
	private Vector referenceProtocolSTDERR;
	private Vector referenceProtocolSTDOUT;
	
	private Vector protocolSTDERR;
	private Vector protocolSTDOUT;
	
	/**
	 * Category tags handed to TestOutputReader and addMessage to tell the two streams apart.
	 */
	private static final int STDERR = 2;
	private static final int STDOUT = 1;
	
	/** Sets up a runner for the given test program */
	public FastloaderTestProgramRunner(String parameter, FastloaderTest FastloaderTest)
	{
		good = true;
		acceptedExitCode = 0;
		this.parameter = parameter;
		testcase = FastloaderTest;
		infoMessages = new Vector();
		errorMessages = new Vector();
		runningStatus = 0;
		initCommandLine (parameter);
	}

	public void run() {
		if ( ! good ) {
			testcase.message("", 'E', new StringBuffer().append("Running test specified by parameter ").append(parameter).append(" failed in initialisation.").toString());
			return;
		}
		FastloaderTest.println("######################################################################");
		// 0 means not started, 1 means the program is running, 2 means the program ended and
		// its output was collected, and 3 that run has handled it. interruptExecution reads this
		// under the same lock.
		synchronized (this) {
			runningStatus = 1;
		}
		try {
                        FastloaderTest.println(new StringBuffer().append("Executing ").append(commandline).append(" in ").append(FastloaderTest.getFastloaderTestRoot()).append(".").toString());
			// exec splits the command string at whitespace, so no argument can contain a space.
			// The child runs in the test root and inherits this process's environment because the
			// environment argument is null.
			runningProgram = Runtime.getRuntime().exec(commandline, null, FastloaderTest.getFastloaderTestRoot());
		}
		catch(IOException ioEx)
		{
			testcase.message("", 'E', new StringBuffer().append("Program execution failed: ").append(ioEx.getMessage()).append("\n").append("wanted to execute: ").append(getCommandLine()).toString());
			FastloaderTest.println("######################################################################");
			return;
		}
		// Both streams are drained on their own threads, so the child never blocks on a full pipe
		// while waitFor is pending.
		TestOutputReader errorReader = new TestOutputReader(runningProgram.getErrorStream(), STDERR);
		TestOutputReader outputReader = new TestOutputReader(runningProgram.getInputStream(), STDOUT);
		errorReader.start();
		outputReader.start();
		// Records how far the waits got, so an interruption knows which reader joins are still
		// owed: 0 before the process ended, 1 after it ended, 2 after the error reader, 3 after
		// both.
		int status = 0;
		try {
			runningProgram.waitFor();
			status = 1;
			errorReader.join();
			status = 2;
			outputReader.join();
			status = 3;
			// Set to 2 only after both readers finished. From then on, interruptExecution waits
			// for the report instead of interrupting.
			synchronized (this) {
				runningStatus = 2;
			}
			int processExitCode = runningProgram.exitValue();
			if(processExitCode == acceptedExitCode) {
                                testcase.message("", 'I', new StringBuffer().append(commandonly).append(" successful.").toString());
			}
			else
			{
				testcase.message("", 'E', new StringBuffer().append(commandonly).append(" failed, exit code ").append(processExitCode).append(" instead of ").append(acceptedExitCode).append(", error output follows.").toString());
				String errorMessage = makeStringFromVector(errorMessages);
				testcase.message("", 'E', errorMessage);
			}
			if ( protocolSTDERR != null )
			{
				compareProtocols(protocolSTDERR, referenceProtocolSTDERR, referenceProtocolNameSTDERR);
			}
			if ( protocolSTDOUT != null )
			{
				compareProtocols( protocolSTDOUT, referenceProtocolSTDOUT, referenceProtocolNameSTDOUT );
			}
		}
		catch (InterruptedException interruptedEx) {
			// Interrupted while the process was still running: it is destroyed and the outcome is
			// confirmed as 1 without judging its output.
			if ( status == 0 )
			{
				testcase.message("", 'E', new StringBuffer().append("Test Program was interrupted.\nCommand Line: ").append(getCommandLine()).toString());
				runningProgram.destroy();
				testcase.notifySuccessfulInterrupt(1);
				FastloaderTest.println("######################################################################");
				return;
			}
			// finish joining the output readers that were not joined yet
			switch (status)
			{
				// Case 1 falls through into case 2, so status 1 joins both readers, status 2 only
				// the output reader, and status 3 neither.
				case 1: 
					try { errorReader.join(); } catch (InterruptedException ignored) {}
				case 2:
					try { outputReader.join(); } catch (InterruptedException ignored) {}
			}
			synchronized (this) {
				runningStatus = 2;
			}
			// The process has already ended here, so it is judged the same way as on the normal
			// path, and the result is then confirmed as 2.
			int processExitCode = runningProgram.exitValue();
			if(processExitCode == acceptedExitCode) {
				testcase.message("", 'I', new StringBuffer().append(commandonly).append(" successful.").toString());
			}
			else
			{
				testcase.message("", 'E', new StringBuffer().append(commandonly).append(" failed, exit code ").append(processExitCode).append("instead of ").append(acceptedExitCode).append(", error output follows.").toString());
				String errorMessage = makeStringFromVector(errorMessages);
				testcase.message("", 'E', errorMessage);
			}
			if ( protocolSTDERR != null ) 
			{
				compareProtocols(protocolSTDERR, referenceProtocolSTDERR, referenceProtocolNameSTDERR);
			}
			if ( protocolSTDOUT != null )
			{
				compareProtocols( protocolSTDOUT, referenceProtocolSTDOUT, referenceProtocolNameSTDOUT );
			}
			testcase.notifySuccessfulInterrupt(2);
		}
		// Setting 3 ends the waiting loop in interruptExecution. The path that destroys the
		// process returns before this point.
		synchronized (this) {
			runningStatus = 3;
		}
		FastloaderTest.println("######################################################################");
	}

	/**
	 * Each entry is preceded by a newline, so entries a and b give newline, a, newline, b, and an
	 * empty vector gives an empty string.
	 */
	private String makeStringFromVector(Vector v) {
		Enumeration e = v.elements();
		StringBuffer sb = new StringBuffer();
		while (e.hasMoreElements() ) {
			String s = (String) e.nextElement();
			sb.append("\n");
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * In state 1 the thread is interrupted, so the waits in run throw. In state 0 nothing happens
	 * and the caller waits its full timeout. In state 2 it waits, releasing the lock, until run has
	 * set 3, and then reports status 2.
	 */
	public void interruptExecution() {

		synchronized (this) {
			if ( runningStatus == 1 ) {
				interrupt();
			}
			else if ( runningStatus >= 2 ) {
				while ( runningStatus == 2 ) {
					try { wait(10); } catch(Exception ignored) {}
					Thread.yield();
				}
				testcase.notifySuccessfulInterrupt(2);
			}
		}
	}

	private void initCommandLine(String parameter) {


		parameter = parameter.trim();
		if ( parameter.startsWith("::") ) {
			int endofFilesSection = parameter.indexOf("::", 2);
			if (endofFilesSection == -1) {
				good = false;
				return;
			}
			String diffParameter = parameter.substring(2, endofFilesSection );
			initAdditionalParameters( diffParameter );
			parameter = parameter.substring(endofFilesSection + 2);
		}
		StringBuffer sb = new StringBuffer(parameter.trim());
		try 
		{
			TestDatabase db = testcase.getDatabase();
			// Every occurrence of each key is replaced, one key after another in this order,
			// searching the buffer again after each replacement. $node becomes host:port for any
			// port other than 7210.
			String keys[] = { "$database", "$node", "$user", "$password", "$testpath" };
			String values[] = {
				db.getName(),
				db.getHost(),
				FastloaderTest.getTestUser(),
				"ABC123",
				FastloaderTest.getFastloaderTestRoot().getCanonicalPath()
			};
			if (db.getPort() != 7210) {
				values[1] = new StringBuffer().append (db.getHost()).append(":").append(db.getPort()).toString();
			}

			for (int i = 0; i < keys.length; i++) {
				int idx = -1;
				while (true) {
					String check = sb.toString();
					idx = check.indexOf( keys[i] );
					if ( idx == -1) break;
					sb.replace(idx, idx + keys[i].length(), values[i]);
				}
			}
			String plaincommand = sb.toString();
			commandonly = plaincommand;
			// The text before the first space is the program name, so sqldbc_cons -x gives
			// sqldbc_cons. With VARIABLEINPUT set, every other program gets -p VARIABLEINPUT=1
			// appended.
			if (plaincommand.indexOf(' ') != -1) {
				commandonly = plaincommand.substring(0,plaincommand.indexOf(' '));
			}
			if ( testcase.isTestVariableInput() )
			{
				if (!commandonly.equals("sqldbc_cons")) plaincommand = new StringBuffer().append(plaincommand).append(" -p VARIABLEINPUT=1").toString();
			}
                        // The program path is resolved against the test root, the same directory
                        // run uses as the working directory.
                        commandline = new StringBuffer().append (FastloaderTest.getFastloaderTestRoot()).append (File.separator).append(plaincommand).toString();
		}
		catch (java.io.IOException ioEx)
		{
			good = false;
			testcase.message("", 'E', new StringBuffer().append("IO Exception: ").append(ioEx.getMessage()).toString());
		}
		return;
	}

	/**
	 * Entries are comma-separated NAME@value pairs with case-insensitive names. An entry without @
	 * clears good and is skipped, and an unknown name only warns. A non-numeric EXITCODE value
	 * makes Integer.parseInt throw NumberFormatException out of the constructor.
	 */
	private void initAdditionalParameters(String params) {
		StringTokenizer param_tok = new StringTokenizer(params, ",");
		while ( param_tok.hasMoreTokens() ) {
			String parameter = param_tok.nextToken();
			int eqIndex = parameter.indexOf("@");
			if ( eqIndex == -1 )
			{
				good = false;
		 		testcase.message("", 'E', "Missing '=' in detailed test specification.");
				continue;
			}
			String parameterName = parameter.substring(0, eqIndex).trim();
			String parameterValue = parameter.substring(eqIndex + 1).trim();

			if (parameterName.equalsIgnoreCase("EXITCODE")) {
				acceptedExitCode = Integer.parseInt (parameterValue);
			}
			else if (parameterName.equalsIgnoreCase("STDERR")) {
				referenceProtocolNameSTDERR = parameterValue;
				referenceProtocolSTDERR = readReferenceProtocol( parameterValue );
				protocolSTDERR = new Vector();
			}
			else if (parameterName.equalsIgnoreCase("STDOUT")) {
				referenceProtocolNameSTDOUT = parameterValue;
				referenceProtocolSTDOUT = readReferenceProtocol( parameterValue );
				protocolSTDOUT = new Vector();
			}
			else {
				testcase.message("", 'W', new StringBuffer().append("Ignoring unknown detail specification '").append(parameterName).append("'").toString());
			}
		}
	}

	/**
	 * Reads the file relative to the test root, one entry per line. On failure it returns null and
	 * clears good, so run never reaches the comparison.
	 */
	Vector readReferenceProtocol(String filename) {
		try {
			File infile = new File(FastloaderTest.getFastloaderTestRoot(), filename);
			BufferedReader reader = new BufferedReader(new FileReader(infile));
			Vector result = new Vector();
			String line;
			while ((line = reader.readLine()) != null) {
				result.addElement(line);
			}
			return result;
		}
		catch (IOException ioEx) {
			testcase.message("", 'E', new StringBuffer().append("IOException reading reference protocol file : ").append(filename).append("\n ").append(ioEx.getMessage()).toString());
			good = false;
			return null;
		}
	}

	public String getCommandLine() {
		return commandline;
	}

	/** 
	 *  Add a message from the Test Program to the Vectors.
	 *  Message lines are also written to the protocol.
	 */
	private synchronized void addMessage(String message, int category) {
		// Synchronized because both reader threads call it. The per-stream protocol copy keeps the
		// raw line, while prefixes are stripped for the message vectors: ERROR:ldr:bad row becomes
		// bad row. The name colon is searched from index 2 onward, so a colon at index 0 or 1
		// after the prefix stays in the text.
		FastloaderTest.println(message);
		int nameidx = 0;
		if ( category == STDERR && protocolSTDERR != null )
		{
			protocolSTDERR.addElement(message);
		}
		if ( category == STDOUT && protocolSTDOUT != null )
		{
			protocolSTDOUT.addElement(message);
		}
		
		if( message.startsWith("INFO:") ) {
			message = message.substring(5);
			nameidx = message.indexOf(':', 2);
			if (nameidx != -1) {
				message = message.substring(nameidx + 1);
			}
			infoMessages.add(message);
			}
		else if( message.startsWith("ERROR:") ) {
			message = message.substring(6);
			nameidx = message.indexOf(':', 2);
			if (nameidx != -1) {
				message = message.substring(nameidx + 1);
			}
			errorMessages.add(message);
		}
		else {
			infoMessages.add(message);
		}
	}

	/**
	 *  Reads the output of the test program line by line and hands it to addMessage.
	 */
	private class TestOutputReader extends Thread
	{
		private BufferedReader        input;
		private int category;
		
		TestOutputReader(InputStream input, int category)
		{
			this.input = new BufferedReader(new InputStreamReader(input));
			this.category = category;
		}
		
		/**
		 * Ends at end of stream, which comes once the process closes it; an IOException also ends
		 * reading, without a message.
		 */
		public void run()
		{
			try
			{
				String line = null;
				while ((line = input.readLine()) != null)
				{
					addMessage(line, category);
				}
			}
			catch (IOException ioEx)
			{
			}
		}
	}
	
	/**
	 * Writes the captured lines to protocolName.testrun in the protocol directory, replacing any
	 * earlier file. Write errors are ignored.
	 */
	private void writeTestProtocol(Vector protocol, String protocolName )
	{
		try
		{
			PrintStream ps = new PrintStream(new FileOutputStream(new File(testcase.getProtocolDir(), new StringBuffer().append(protocolName).append(".testrun").toString())));
			for ( int i=0; i<protocol.size(); i++ )
			{
				ps.println(new StringBuffer().append("").append(protocol.elementAt(i)).toString());
			}
			ps.close();
		}
		catch (IOException ioEx)
		{
		}
	}
	
	
	/**
	 * Walks both lists in step without resynchronising, so one inserted line shifts every later
	 * comparison. A reference line starting with // matches any output line. After the output
	 * ends, leftover reference lines that are blank or start with // are ignored; after the
	 * reference ends, leftover blank output lines are ignored. Any difference writes the output to
	 * a .testrun file.
	 */
	void compareProtocols(Vector protocol, Vector referenceProtocol, String protocolName )
	{
		int protocol_index = 0;
		int refprotocol_index = 0;
		
		int lastdiff = -1;
		int differences = 0;
		
		while ( protocol_index < protocol.size() || refprotocol_index < referenceProtocol.size())
		{
			if (protocol_index >= protocol.size())
			{
				while (refprotocol_index < referenceProtocol.size() )
				{
					String ref_line  = (String) referenceProtocol.elementAt( refprotocol_index );
					if (ref_line.trim().length() == 0 || ref_line.startsWith("//" ))
					{
						refprotocol_index++;
						continue;
					}
					else
					{
						// The count includes the ignorable lines after the first real one: five
						// reference lines with the index at 2 report 3 differences.
						testcase.message("", 'E', new StringBuffer().append("Protocol file ").append(protocolName).append(" has ").append(referenceProtocol.size() - refprotocol_index).append(" differences (reference protocol is longer).").toString());
						for ( int i=refprotocol_index; i<referenceProtocol.size(); i++)
						{
							FastloaderTest.println(new StringBuffer().append("reference: ").append(referenceProtocol.elementAt(i)).toString());
						}
						writeTestProtocol(protocol, protocolName );
						return;
					}
				}
				break;
			}
			
			if (refprotocol_index < referenceProtocol.size())
			{
				if (protocol.elementAt(protocol_index).equals( referenceProtocol.elementAt( refprotocol_index )))
				{
					protocol_index++;
					refprotocol_index++;
					continue;
				}
				else
				{
					String ref = (String) referenceProtocol.elementAt( refprotocol_index );
					if (ref.startsWith("//"))
					{
						protocol_index++;
						refprotocol_index++;
						continue;
					}
					else
					{
						if ((++differences == 1) || (lastdiff != (protocol_index - 1)))
						{
							FastloaderTest.println(new StringBuffer().append("DIFF ").append(protocolName).append(" from line ").append(protocol_index + 1).toString());
						}
						FastloaderTest.println(new StringBuffer().append("reference: ").append(referenceProtocol.elementAt( protocol_index )).toString());
						FastloaderTest.println(new StringBuffer().append("protocol: ").append(protocol.elementAt(refprotocol_index)).toString());
						lastdiff = protocol_index;
						protocol_index++;
						refprotocol_index++;
						continue;
					}
				}
			}
			else
			{
				while (protocol_index < protocol.size() )
				{
					String prot_line  = (String) protocol.elementAt( protocol_index );
					if (prot_line.trim().length() == 0)
					{
						protocol_index++;
						continue;
					}
					else
					{
						testcase.message("", 'E', new StringBuffer().append("Protocol file ").append(protocolName).append(" has ").append(protocol.size() - protocol_index).append(" differences (protocol is longer).").toString());
						for ( int i=protocol_index; i<protocol.size(); i++)
						{
							FastloaderTest.println(new StringBuffer().append("protocol: ").append(protocol.elementAt(i)).toString());
						}
						writeTestProtocol(protocol, protocolName );
						return;
					}
				}
				break;
			}
		}
		// Reached when neither list had reportable leftover lines; pairwise mismatches are then
		// reported as a single count.
		if (differences > 0)
		{
			testcase.message("", 'E', new StringBuffer().append("Protocol file ").append(protocolName).append(" has ").append(differences).append(" line differences.").toString());
			writeTestProtocol(protocol, protocolName );
		}
	}
}
