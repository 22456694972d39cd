/*
 * Runs a list of precompiler interface tests by calling the IfaTest.pl Perl driver once per
 * unnamed test parameter, then packs the resulting protocol files into a zip. The static prepare
 * reads the parameters, builds the shared command prefix sTestCaller (with either a host:port or
 * an SSL URI), and runs the cpct.pl cleanup and the PREPARE call. A negative exit code from either
 * of these aborts with TestCaseException. Then run hands each test string to execSingleTest, which
 * reruns on exit code 11 and logs the outcome. cleanUp and getLogFile ask IfaGetProtDir.pl for the
 * protocol directory, so they rely on sDevTool and sFileSep set by prepare.
 */
package com.sap.sapdb.oltptest.interfaces;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.utilities.Execute;
import com.sap.sapdb.testframe.utilities.Zipper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ListIterator;

public class Precompiler extends TestCase {

	/**
	 * Command prefix built by prepare whose last space-separated token is the DBA password; each
	 * test and the PREPARE call append their own arguments to it.
	 */
	private static String sTestCaller ;
	private static String sDevTool;
	private static String sFileSep;
	private static boolean sTrace = false;
	/**
	 * Set from the TIMEOUT parameter (default 300) and passed to the Execute of every single test,
	 * but not to the two prepare steps.
	 */
	private static int sTimeout = 0;
	/**
	 * Unnamed parameters; each entry is one argument string for IfaTest.pl, run in list order.
	 */
	private static ArrayList sSingleTestList = null;
	/**
	 * Set only when prepare builds the caller from an SSL URI; it selects the zip file name in
	 * getLogFile.
	 */
	private static boolean SSLisActive = false; 

	
	public Precompiler() throws TestDatabaseException, SQLException {
	
	}
	
	/**
	 * Runs IfaGetProtDir.pl from the TOOL bin directory and reports the directory it prints as the
	 * place where per-test protocols are written.
	 */
	public static void cleanUp(){
		
		// get the logfile directory from IfaGetProtDir.pl
		
		String cmd = "perl " + sDevTool + sFileSep+"bin"+sFileSep+"IfaGetProtDir.pl";
		StringBuffer sb = new StringBuffer();

		Execute exc = new Execute(cmd, null, sb);
		exc.exec();
		addGlobalMessage("", 'I', "Test individual protocols are written to " +sb.toString());
	}

	
	public static long getTimeout() {
		return 0;
	}

	/**
	 * The test caller with its last argument, the DBA password, replaced by asterisks.
	 */
	private static String maskedCaller() {
		// A caller not yet built by prepare passes through as null.
		if (sTestCaller == null) return sTestCaller;
		// Keeps everything up to and including the last space, e.g. "perl -S IfaTest.pl DB h:7210
		// dba pw" becomes "perl -S IfaTest.pl DB h:7210 dba ********".
		return sTestCaller.substring(0, sTestCaller.lastIndexOf(' ') + 1) + "********";
	}
	
    /**
     * Runs one test as sTestCaller plus pCmd and logs its result. It returns the sign-converted
     * exit code. Only the masked form of the command appears in console and log messages.
     */
    private int execSingleTest(String pCmd, int pNumber, int pMaxNumber){
    
			String cmd = maskedCaller() + " " + pCmd;
			
			System.out.println("Running " + pNumber + "(" + pMaxNumber + "): " + cmd);
			addMessage("",'I',"Running " + pNumber + "(" + pMaxNumber + "): " + cmd);
			
			StringBuffer sb = new StringBuffer();

			Execute exc = new Execute(sTestCaller + " " + pCmd, null, sb);
			exc.enableWritingStdout(sTrace);
			exc.setErrPrefix("STDERR ");
			exc.setOutPrefix("STDOUT ");
			exc.setTimeout(sTimeout);
			exc.exec();
			
			if(exc.isDestroyed()){
				addMessage("",'W', "Subprocess: "+ cmd + " has been destroyed after timeout");
			}
			int rc = exc.getExitValue(); //Get the exit value of the command
			// Folds the raw exit value to a signed code: 65535 gives -1, 255 gives -1, 200 gives
			// -56, and values up to 127 stay unchanged.
			if (rc > 255) {
				rc = rc - 65536;
			} else if (rc > 127) {
				rc = rc - 256;
			}

			if (rc == 0) {
				addMessage("",'I', cmd + " successful!");
			} else {
				// Exit code 11 triggers reruns, which stop as soon as a run returns any other
				// code.
				if (rc == 11) {
					addMessage("",'T', cmd + " returns with rc = 11; start again");
					int numberOfLoop = 0;
					// Each rerun gets a new buffer and Execute, so only the last run's output is
					// logged at the end. Codes from reruns are sign-converted the same way.
					do {
						System.out.println("Running " + pNumber + "(" + pMaxNumber + "): " + cmd + " again");
						numberOfLoop++;

						sb = new StringBuffer();
						exc = new Execute(sTestCaller + " " + pCmd, null, sb);
						exc.enableWritingStdout(sTrace);
						exc.setErrPrefix("STDERR ");
						exc.setOutPrefix("STDOUT ");
						exc.setTimeout(sTimeout);
						exc.exec();
						rc = exc.getExitValue();
						if (rc > 255) {
							rc = rc - 65536;
						} else if (rc > 127) {
							rc = rc - 256;
						}
					}
					while ((rc == 11) && (numberOfLoop < 5)); 
					if (rc == 11) {
						addMessage("",'W'," Executed " + cmd + " and received the returncode 11 five times!");
					} else if (rc > 0) {
						addMessage("",'W', cmd + " => RC = " + rc);
					} else if (rc < 0) {
						addMessage("",'E', cmd + " => RC = " + rc);
					} else if (rc == 0) {
						addMessage("",'I', cmd + " successful!");
					}
							
				} 	// rc == 11 loop end
				else if (rc > 0) {
					addMessage("",'W', cmd + " => RC = " + rc);
				} else if (rc < 0) {
					addMessage("",'E', cmd + " => RC = " + rc);
				}
			} // rc loop end

			// Logs the captured stdout/stderr of the last run only, with lines carrying
			// STDOUT/STDERR prefixes.
			if (sb != null && sb.length() > 0) {
				addMessage("",'I', sb.toString());
			}
			
			return rc;
    	
    }
	
	/**
	 * Must run before run, cleanUp and getLogFile, because it sets every static field they read.
	 */
	public static void prepare() throws TestCaseException {
		/**
		 * Start \Bin\cpct -cleanup
		 *
		 * Start IfaTest.pl with the PREPARE call (default -c -X -Hnocheck cpc/initcpc -cprot)
		 * check rc -> if rc < 0, no further tests will be executed
		 */
		
		int errorCode =0;
		
		// The env.tool system property wins over the TOOL parameter. An empty value aborts before
		// anything is executed.
		sDevTool = System.getProperty("env.tool");
		if (sDevTool == null) sDevTool = getParameterString("TOOL","");
		if ("".equals(sDevTool)) {
			addGlobalMessage("Precompiler",'E',"Environment variable TOOL not defined.");
			throw new TestCaseException("Environment variable TOOL not defined");
		}
		
		String trace = getParameterString("TRACE", "OFF");
		if( trace.equalsIgnoreCase("ON") ) {
		  sTrace = Boolean.TRUE;
		} else {
		  sTrace = Boolean.FALSE;	
		}
		
		sTimeout = getParameterInt("TIMEOUT", 300);

		// createSSLURI
		String sslUri = getParameterString("SSLURI", "NONE"); // should be SSLURI or NONE
		
		// check if the SSLURI should be generated from database name, host and port.
		String buildSSLUri = getParameterString("BUILDSSLURI", "NO"); // should be BUILDSSLURI or NO
		
		// Any of yes, true, on or 1 (case-insensitive) replaces a given SSLURI with one built from
		// the database host, port and name.
		if (    buildSSLUri.equalsIgnoreCase("yes") ||
				buildSSLUri.equalsIgnoreCase("true") ||
				buildSSLUri.equalsIgnoreCase("on") ||
				buildSSLUri.equalsIgnoreCase("1")){
			if (!sslUri.equalsIgnoreCase("NONE")) {
				addGlobalMessage("SSL",'I',"Override SSLURI: "+ sslUri + "\n"+
						"because parameter BUILDSSLURI is set to: " + buildSSLUri);
			}
			sslUri = "remotes://" + getDatabase().getHost() + ":";
			// port "96" followed by the jdbc port without its first two digits.
			String niserverport = "96"+Integer.toString(getDatabase().getPort()).substring(2);
			sslUri +=  niserverport + "/" + getDatabase().getName() + "?ignorehostnameinservercert";
		}
		// The size of this list is only used in the error messages that say how many tests are
		// skipped.
		sSingleTestList = getUnnamedParameterList();
		
		sFileSep = System.getProperty("file.separator");
	
		addGlobalMessage("Bugfixing",'I',"The value of getDatabase().getDBAUser() is :"+getDatabase().getDBAUser());
		addGlobalMessage("Bugfixing",'I',"The value of getDatabase().getDBAPassword() is :"+"********");
		
		// Without SSL the caller targets host:port. With SSL the URI takes that argument's place
		// and SSLisActive is set.
		if (sslUri.equalsIgnoreCase("NONE")) {
			sTestCaller = "perl -S IfaTest.pl " + getDatabase().getName() + " " + getDatabase().getHost() + ":" + getDatabase().getPort() + " " + getDatabase().getDBAUser() +  " " + getDatabase().getDBAPassword();
		} else {
			SSLisActive = true;
			addGlobalMessage("SSL",'I',"used SSL URI: "+ sslUri );

			sTestCaller = "perl -S IfaTest.pl " + getDatabase().getName() + " " + sslUri + " " + getDatabase().getDBAUser() +  " " + getDatabase().getDBAPassword();
		}

		int count = sSingleTestList.size();

		// 1. step: remove old logs
		
		String cmd = "perl " + sDevTool + sFileSep+"bin"+sFileSep+"cpct.pl -cleanup";
		StringBuffer sb = new StringBuffer();

		// The cleanup runs with stdout echoing enabled and without a timeout.
		Execute exc = new Execute(cmd, null, sb);
		exc.enableWritingStdout(true);
		exc.setErrPrefix("STDERR ");
		exc.setOutPrefix("STDOUT ");
		exc.exec();

		errorCode =exc.getExitValue(); //Get the exit value of the command
		if (errorCode > 255) {
			errorCode = errorCode - 65536;
		} else if (errorCode > 127) {
			errorCode = errorCode - 256;
		}
		// Exit code 0 is logged as success and a positive code as a warning, and prepare continues
		// in both cases. A negative code logs the output and throws, so no test runs.
		if (errorCode == 0){
				addGlobalMessage("",'I',cmd + " successful!");
		} else if(errorCode<0){
			addGlobalMessage("",'E',cmd + " => RC = " + errorCode);
			addGlobalMessage("",'E', "Error in prepare. NO precompiler-tests ( " + count + " ) will be executed!");
			if (sb != null && sb.length() > 0) {
				addGlobalMessage("",'T', sb.toString());
			}
			throw new TestCaseException("Error in prepare");
		} else if(errorCode>0){
			addGlobalMessage("",'W',cmd + " => RC = " + errorCode);
			addGlobalMessage("",'W', "Warning in prepare.");
		}

		if (sb != null && sb.length() > 0) {
			addGlobalMessage("",'T', sb.toString());
		}


		// 2. step: precompiler initialisation part

		sb = new StringBuffer();
		// The default arguments are used when no PREPARE parameter is given.
		String prepareCall = getParameterString("PREPARE", "-c -X -Hnocheck cpc/initcpc -cprot"); 
		cmd = maskedCaller() + " " + prepareCall;
		exc = new Execute(sTestCaller + " " + prepareCall, null, sb);
		exc.enableWritingStdout(true);
		exc.setErrPrefix("STDERR ");
		exc.setOutPrefix("STDOUT ");
		exc.exec();

		// Same sign conversion and severity rule as the cleanup step.
		errorCode =exc.getExitValue(); //Get the exit value of the command
		if (errorCode > 255) {
			errorCode = errorCode - 65536;
		} else if (errorCode > 127) {
			errorCode = errorCode - 256;
		}
		if (errorCode == 0){
				addGlobalMessage("",'I',cmd + " successful!");
		} else if(errorCode<0){
			addGlobalMessage("",'E',cmd + " => RC = " + errorCode);
			addGlobalMessage("",'E', "Error in prepare. NO precompiler-tests ( " + count + " ) will be executed!");
			if (sb != null && sb.length() > 0) {
				addGlobalMessage("",'T', sb.toString());
			}
			throw new TestCaseException("Error in prepare");
		} else if(errorCode>0){
			addGlobalMessage("",'W',cmd + " => RC = " + errorCode);
			addGlobalMessage("",'W', "Warning in prepare.");
		}

		if (sb != null && sb.length() > 0) {
			addGlobalMessage("",'T', sb.toString());
		}

	}
	

	/**
	 * Executes the list in order, trimming each entry and updating the status as "Test n of
	 * total". An interrupt stops it between tests. Return codes are not collected here because
	 * execSingleTest already logged them.
	 */
	public void run() {

		if ((sSingleTestList != null) && !sSingleTestList.isEmpty()) {
			ListIterator it = sSingleTestList.listIterator();
			int counter = 0;
			int totalNumber = sSingleTestList.size();
			addMessage("",'I',"Total number of single tests " + totalNumber);
			
			while (it.hasNext() && !isInterrupted()){
				counter ++;
				setStatus("Test " + counter + " of " +totalNumber );
				execSingleTest(((String)it.next()).trim(), counter, totalNumber);
			}

		}
	}

	/**
	 * Zips the test files and protocols from the directory printed by IfaGetProtDir.pl and returns
	 * the zip path, or the HTML protocol path if zipping fails.
	 */
	public String getLogFile() {
		
		String cmd = "perl " + sDevTool + sFileSep+"bin"+sFileSep+"IfaGetProtDir.pl";
		StringBuffer sb = new StringBuffer();

		Execute exc = new Execute(cmd, null, sb);
		exc.exec();
		// remove line breaks and translate directory separator in result string
		for(int i = 0; i < sb.length(); i++) {
			if ( sb.charAt(i) == '\n' || sb.charAt(i) == '\r' ) {
				// The post-decrement re-examines the character that shifted into position i after
				// the deletion.
				sb.deleteCharAt(i--);
			} else if ( sb.charAt(i) == '\\' && sFileSep.equalsIgnoreCase("/") ) {
				sb.replace(i, i+1, "/");
			} else if ( sb.charAt(i) == '/' && sFileSep.equalsIgnoreCase("\\") ) {
				sb.replace(i, i+1, "\\");
			}
		}
		String protocolPath = sb.toString().trim();
		// Drops the last four characters, e.g. "/a/b/wrk" becomes "/a/b", and the next line turns
		// it into "/a/b/dif".
		protocolPath = protocolPath.substring(0,protocolPath.length()-4);
		protocolPath = protocolPath + File.separator + "dif";
		System.out.println("Create a zip file with relevant test files (*.t, *.o, *.l) from '"+protocolPath+"'.");
		File theZipFile = null;
		if (SSLisActive ) {
            theZipFile = new File(getDataOutputPath()+File.separator+"interfaces_prot_ssl.zip");			
		} else {
            theZipFile = new File(getDataOutputPath()+File.separator+"interfaces_prot.zip");
		}
		Zipper myZipper = new Zipper(theZipFile);
        
		// get the filelist of the *.t *.l *.o files
        FilenameFilter filter = new FilenameFilter() {

			public boolean accept(File dir, String name) {
                return name.endsWith(".t") || name.endsWith(".o") || name.endsWith(".l");
            }
        };

        // Only files directly inside the dif directory that end in .t, .o or .l are picked.
        File[] filelist = new File(protocolPath).listFiles(filter);
		myZipper.addFiles(filelist);
		
		// now add the pctest.prot* files

		// fetch the pctest.prot directory
		protocolPath = sb.toString().trim();

		myZipper.addFile(new File(protocolPath+ File.separator + "pctest.prot"));
		myZipper.addFile(new File(protocolPath+File.separator + "pctest.prot.html"));
		try {
			protocolPath = protocolPath.substring(0,protocolPath.length()-4);
			// The root is the printed directory minus its last four characters.
			myZipper.setRootDirectory(new File(protocolPath));
			myZipper.zip();
		} catch ( IOException e ) {
			addMessage("Precompiler",'W',
					   "Failed to create a zipfile with the protocol files\n"+e.getLocalizedMessage());
			// When zipping fails, the HTML protocol itself is returned as the log file.
			return sb.toString().trim() + File.separator +"pctest.prot.html";
		}		
		return theZipFile.getAbsolutePath();
	}
}
