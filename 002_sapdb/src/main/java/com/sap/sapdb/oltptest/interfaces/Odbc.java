package com.sap.sapdb.oltptest.interfaces;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDriver;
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

/** Run all ODBC interface - tests.
 *  This is a wrapper test for different applications of the ODBC interface.
 *
 * NOTE: 
 * This ODBC test case supports SSL,
 * therefore the parameter strings of all called ODBC tests
 * (by IfaTest.pl) may contain an SSL URI.
 *  
 */
public class Odbc extends TestCase {

    /* Parameters and their default values:
     * [TOOL] - required: Use default dev-tool!
     * [TRACE] - Write trace messages to stdout of subprocess
     * [TIMEOUT] - time out in sec, return after x sec control to Administration tool; disable timeout 0
     */

    /** Default data source name for the test.
     */
    final static String DATA_SOURCE_NAME = "SAPODBCTest";

    /**
     * Built by prepare from database name, host and port or SSL URI, DBA user and password; every
     * test command starts with it.
     */
    private static String sTestCaller;

    /**
     * Same as sTestCaller, with the password masked; used in printed and logged commands.
     */
    private static String sTestCallerShown;

    private static String sDevTool;

    private static String sFileSep;

    /**
     * In seconds; stays 0 until prepare reads TIMEOUT.
     */
    static int sTimeout = 0;

    private static boolean sTrace = false;

    /** List of all test - cases, read from parameters.
     */
    private static ArrayList sSingleTestList = null;
    
    /** This variable will shows, if SSL is used by the current ODBC test! */
    private static boolean SSLisActive = false;

    public Odbc() throws TestDatabaseException, SQLException {
        super();
    }

    /** Gets the Default Timeout for a test case.
     *  @return 0 means no time out
     */
    public static long getTimeout() {
        // Always 0, independent of the TIMEOUT parameter read into sTimeout.
        return 0;
    }

    public static void cleanUp() {
        // Needs prepare to have set sDevTool and sFileSep; otherwise the command contains the text
        // null.
        String cmd = "perl " + sDevTool + sFileSep + "bin" + sFileSep + "IfaGetProtDir.pl";
        StringBuffer sb = new StringBuffer();

        Execute exc = new Execute(cmd, null, sb);
        exc.exec();

        addGlobalMessage("", 'I', "Test individual protocols are written to "+ sb.toString());
    }

     public String getLogFile() {
         String cmd = "perl " + sDevTool + sFileSep + "bin" + sFileSep + "IfaGetProtDir.pl";
         StringBuffer sb = new StringBuffer();

         Execute exc = new Execute(cmd, null, sb);
         exc.exec();

         // The correct file separator is needed, stripped at both ends and a pctest - individual
         // log - file is needed
         for(int i = 0; i < sb.length(); i++) {
             if(sb.charAt(i) == '\n' || sb.charAt(i) == '\r') {
                 sb.deleteCharAt(i--);
             }
             else if(sb.charAt(i) == '\\' && sFileSep.equalsIgnoreCase("/")) {
                 sb.replace(i, i + 1, "/");
             }
             else if(sb.charAt(i) == '/' && sFileSep.equalsIgnoreCase("\\")) {
                 sb.replace(i, i + 1, "\\");
             }
         }
         String protocolPath = sb.toString().trim();
         // drop the last four characters of the protocol path
         // and use the 'dif' directory below the rest
         protocolPath = protocolPath.substring(0, protocolPath.length()-4);
         protocolPath = protocolPath + File.separator + "dif";
         
         System.out.println("Create a zip file with relevant test files (*.t, *.o, *.l) from '" + protocolPath + "'.");
         File theZipFile = null;
         if (SSLisActive) {
             // Separate names for SSL and plain runs, so both zips can sit in the same output
             // directory.
             theZipFile = new File(getDataOutputPath() + File.separator + "interfaces_prot_ssl.zip");
         } else {
             theZipFile = new File(getDataOutputPath() + File.separator + "interfaces_prot.zip");
         }

         Zipper myZipper = new Zipper(theZipFile);
         FilenameFilter filter = new FilenameFilter() {
             public boolean accept(File dir, String name) {
                 return (name.endsWith(".t") || name.endsWith(".o") || name.endsWith(".l"));
             }
         };
         // list the files of the 'dif' directory that will be zipped
         File[] filelist = new File(protocolPath).listFiles(filter);
         myZipper.addFiles(filelist);
         // pctest.prot und pctest.prot.html
         protocolPath = sb.toString().trim();
         myZipper.addFile(new File(protocolPath + File.separator + "pctest.prot"));
         myZipper.addFile(new File(protocolPath + File.separator + "pctest.prot.html"));
         
         try {
             // set the shortened protocol path as root directory
             protocolPath = protocolPath.substring(0, protocolPath.length()-4);
             myZipper.setRootDirectory(new File(protocolPath));
         
             // call the zipping method
             myZipper.zip();
         } catch (IOException e) {
             addMessage("ODBC",'W', "Failed to create a zipfile with the protocol files\n" +
                                    e.getLocalizedMessage());
			// A failed zip does not propagate; the path of pctest.prot.html in the protocol
			// directory is returned instead.
			return sb.toString().trim() + File.separator + "pctest.prot.html";
         }
       
         return theZipFile.getAbsolutePath();
    }

    /** Start an individual test from the list of tests to execute.
     *  @param pCmd Name of the individual tests
     *  @return rc - code from performing the tests.
     */
    private int execSingleTest(String pCmd) {
        String cmd = sTestCallerShown + " " + pCmd;
        System.out.println("Running: " + cmd);

        StringBuffer sb = new StringBuffer();
        Execute exc = new Execute(sTestCaller + " " + pCmd, null, sb);
        exc.enableWritingStdout(sTrace);
        exc.setErrPrefix("STDERR ");
        exc.setOutPrefix("STDOUT ");
        // Per the parameter notes this is in seconds and 0 disables it; isDestroyed below reports
        // a kill by timeout.
        exc.setTimeout(sTimeout);
        exc.exec();
        if(exc.isDestroyed()) {
            addMessage("", 'W', "Subprocess: " + cmd + " has been destroyed after timeout");
        }

        int rc = exc.getExitValue();
        // Maps the unsigned exit value to a signed one: above 255 as 16 bit, 128 to 255 as 8 bit.
        // E.g. 65535 and 255 both give -1, 200 gives -56. Negative is logged as error, positive as
        // warning.
        if(rc>255) { rc -= 65536; } else if(rc>127) { rc -= 256; }

        if(rc==0) {
            addMessage("", 'I',cmd+" successful!");
        }
        else if(rc>0) {
            addMessage("", 'W',cmd+" => RC = "+rc);
        }
        else if(rc < 0) {
            addMessage("", 'E',cmd+" => RC = "+rc);
        }
        if(sb!=null && sb.length()>0) {
            addMessage("", 'I',sb.toString());
        }
        return  rc;
    }

    /** Start an individual test from the list of tests to execute.
     *  @param pCmd Name of the individual tests
     *  @return rc - code from performing the tests.
     */
    private int execSingleTest(String pCmd, int pNumber, int pMaxNumber) {
        String cmd = sTestCallerShown + " " + pCmd;

 		System.out.println("Running " + pNumber + "(" + pMaxNumber + "): " + cmd);
        addMessage("", 'I', "Running " + pNumber + "(" + pMaxNumber + "): " + cmd);

        StringBuffer sb = new StringBuffer();
        Execute exc = new Execute(sTestCaller + " " + pCmd, null, sb);
        exc.enableWritingStdout(sTrace);
        exc.setErrPrefix("STDERR ");
        exc.setOutPrefix("STDOUT ");
        exc.setTimeout(sTimeout);
        exc.exec();
        if(exc.isDestroyed()) {
            addMessage("",'W',"Subprocess: " + cmd + " has been destroyed after timeout");
        }

        int rc = exc.getExitValue();
        if(rc>255) { rc -= 65536; } else if(rc>127) { rc -= 256; }

        if(rc==0) {
             addMessage("", 'I',cmd+" successful!");
        }
        else if(rc==11){
            // Only rc 11 triggers reruns; any other value is reported once.
            addMessage("", 'T',cmd+" returns with rc = " + rc + "; start again");
//          execute the cmd again
            int numberOfLoop = 0;
            // At most 5 reruns after the first 11, so 6 runs in total; each rerun gets a fresh
            // buffer, so only the last run's output is logged below.
            do{
				System.out.println("Running " + pNumber + "(" + pMaxNumber + "): " + cmd + " again");                
				numberOfLoop++;
				// trying again
				sb = new StringBuffer();
				exc = new Execute(sTestCaller + " " + pCmd, null,sb);
				exc.enableWritingStdout(sTrace);
				exc.setErrPrefix("STDERR ");
				exc.setOutPrefix("STDOUT ");
				exc.setTimeout(sTimeout);
				exc.exec();
				// Mapped to signed below, but without the timeout check applied to the first run.
				rc = exc.getExitValue();            
				if(rc>255) { rc -= 65536; } else if(rc>127) { rc -= 256; }
            }while(rc == 11 && numberOfLoop < 5);
            // executed 5 or more times without success?
            if(numberOfLoop == 5 && rc == 11){
				addMessage("", 'W'," Executed " + cmd + " and received the returncode 11 five times!");
            }else if(rc>0){
                addMessage("", 'W',cmd+" => RC = "+rc);
            }else if(rc < 0){
                addMessage("", 'E',cmd+" => RC = "+rc);
            }else if(rc == 0){
				addMessage("", 'I',cmd+" successful!");			                
            }    	
        }
        else if(rc>0) {
            addMessage("", 'W',cmd+" => RC = "+rc);
        }
        else if(rc < 0) {
            addMessage("", 'E',cmd+" => RC = "+rc);
        }
        if(sb!=null && sb.length()>0) {
            // Logged with 'T' here, while the single-argument overload uses 'I'.
            addMessage("", 'T',sb.toString());
        }
        return  rc;
    }

    public static void prepare() throws TestCaseException {

		/* Parameters and their default values:
         * [TOOL] - required: Use default dev-tool!
         * [TRACE] - Write trace messages to stdout of subprocess
         * [TIMEOUT] - time out in sec, return after x sec control to Administration tool; disable timeout 0
         */

        sDevTool = System.getProperty("env.tool");
        // The env.tool system property takes precedence; the TOOL parameter is used only when it
        // is absent.
        if(sDevTool==null) {
            sDevTool = getParameterString("TOOL", "");
        }

        // there are already some properties, but the default dev tool must be used
        if ("".equals(sDevTool)) {
            // An empty value means neither source provided the tool path, so preparation stops.
            addGlobalMessage("ODBC", 'E', "Environment variable TOOL not defined.");
            throw new TestCaseException("Environment variable TOOL not defined");
        }

        String trace = getParameterString("TRACE", "OFF");
        if (trace.equalsIgnoreCase("ON")) {
            sTrace = Boolean.TRUE;
        } else {
            sTrace = Boolean.FALSE;
        }

        // Defaults to 300 seconds when TIMEOUT is not given.
        sTimeout = getParameterInt("TIMEOUT", 300);

        /* SSL parameters:
         * If parameter BUILDSSLURI is set, the parameter SSLURI
         * is overridden by a URI built from the host, port and
         * name of the database.
         */
        String sslUri = getParameterString("SSLURI", "NONE");
        String buildSSLUri = getParameterString("BUILDSSLURI", "NO");
		// yes, true, on or 1, in any case, enable it; any other value leaves SSLURI as given.
		if(    buildSSLUri.equalsIgnoreCase("yes") 
			|| buildSSLUri.equalsIgnoreCase("true")
			|| buildSSLUri.equalsIgnoreCase("on")
			|| buildSSLUri.equalsIgnoreCase("1"))
        {
        	// The message is logged only when a given SSLURI is replaced; the URI below is rebuilt
        	// in either case.
        	if (!sslUri.equalsIgnoreCase("NONE")) {
        		addGlobalMessage("SSL", 'I', "Override SSLURI: " 
        									+ sslUri
											+ "\n"       	
        		                          	+ "because parameter BUILDSSLURI is set to: " 
        								  	+ buildSSLUri);
        	}
        	// the URI format depends on the operating system
        	if( (TestDriver.getOpSystem()).substring(0,3).equalsIgnoreCase("WIN") ){
        		// no port in the URI
				sslUri = "remotes://" + getDatabase().getHost();
				sslUri = sslUri + "/database/" + getDatabase().getName() + "?ignorehostnameinservercert";            		
            }else{
            	// e.g. 9698 would be the sslport for port number 7598
            	sslUri = "remotes://" + getDatabase().getHost() + ":";                
            	// Drops the first two digits of the port and prefixes 96: 7210 gives 9610. A
            	// two-digit port gives just 96; a one-digit port throws
            	// StringIndexOutOfBoundsException.
            	String niserverport = "96" + ((Integer.toString(getDatabase().getPort())).substring(2));
				sslUri = sslUri + niserverport+"/"+getDatabase().getName() + "?ignorehostnameinservercert";            	
            }
        }
        
        // list of individual tests is created here
        sSingleTestList = getUnnamedParameterList();
        
        // Set only here, before the cleanup command below, cleanUp and getLogFile use it.
        sFileSep = System.getProperty("file.separator");

        /* A standard ODBC test is called with host and port,
         * an SSL ODBC test is called with the SSL URI.
         */
        addGlobalMessage("Bugfixing", 'I', "The value of getDatabase().getDBAUser() is :"
                                            +getDatabase().getDBAUser());
        addGlobalMessage("Bugfixing", 'I', "The value of getDatabase().getDBAPassword() is :"
                                            +"********");
   
        
        // Any value other than NONE, in any case, selects the SSL caller; SSLisActive also picks
        // the zip file name.
        if(sslUri.equalsIgnoreCase("NONE")){
			sTestCaller = "perl -S IfaTest.pl " + getDatabase().getName() + " "
					   					          + getDatabase().getHost() + ":"
					   					       	  + getDatabase().getPort() + " "
					   					       	  + getDatabase().getDBAUser() + " "
					   					       	  + getDatabase().getDBAPassword();        	       	
        }else{
        	 SSLisActive = true;
            addGlobalMessage("SSL", 'I', "used SSL URI: " + sslUri);        	
        	sTestCaller = "perl -S IfaTest.pl " + getDatabase().getName() + " "
						   						+ sslUri + " "
						   						+ getDatabase().getDBAUser() + " "       
						   						+ getDatabase().getDBAPassword();        	
        }
        
        
        sTestCallerShown = sTestCaller.substring(0, sTestCaller.length()
                - String.valueOf(getDatabase().getDBAPassword()).length()) + "********";

        // Only used in the error messages below.
        int count = sSingleTestList.size();
        
        // Run with no timeout, and its output is always written to stdout, whatever TRACE says.
        String cmd = "perl " + sDevTool + sFileSep + "bin" + sFileSep +"odbctest.pl -cleanup";
        StringBuffer sb = new StringBuffer();
        
        Execute exc = new Execute(cmd, null, sb);
        exc.enableWritingStdout(true);
        exc.setErrPrefix("STDERR ");
        exc.setOutPrefix("STDOUT ");
        exc.exec();
        int errorCode = 0;
        errorCode = exc.getExitValue();
        
        if(errorCode>255) { errorCode -= 65536; } else if(errorCode>127) { errorCode -= 256; }
        
        // A negative code stops preparation with an exception; a positive one only warns and
        // preparation continues.
        if(errorCode==0) {
            addGlobalMessage("", 'I',cmd+" successful!");
        }
        else if (errorCode<0) {
            addGlobalMessage("", 'E',cmd+" => RC = "+errorCode);
            addGlobalMessage("", 'E', "Error in prepare. NO ODBC-tests ( " + count + " ) will be executed!");
            if(sb!=null && sb.length()>0) {
                addGlobalMessage("", 'T',sb.toString());
            }
            throw new TestCaseException("Error in prepare");
        }
        else if (errorCode>0) {
            addGlobalMessage("", 'W',cmd+" => RC = "+errorCode);
            addGlobalMessage("", 'W', "Warning in prepare.");
        }

        // Reached on success or warning; the error branch logs the output itself before throwing.
        if(sb!=null && sb.length()>0) {
            addGlobalMessage("", 'T',sb.toString());
        }
        
    /* The ODBC test is started by the normal call function,
     * all specific params for SSL are already added in variable sTestCaller!
     */   

//   Execute the initialisation
        
        String prepareCall = getParameterString("PREPARE", "-X odbc/initodbc -cprot");
        // PREPARE replaces the whole default argument string, not part of it.
        cmd = sTestCallerShown + " " + prepareCall;
        sb = new StringBuffer();
        exc = new Execute(sTestCaller + " " + prepareCall, null, sb);
        exc.enableWritingStdout(true);
        exc.setErrPrefix("STDERR ");
        exc.setOutPrefix("STDOUT ");
        exc.exec();
        errorCode = exc.getExitValue();
        if(errorCode>255) { errorCode -= 65536; } else if(errorCode>127) { errorCode -= 256; }
        if(errorCode==0) {
            addGlobalMessage("", 'I',cmd+" successful!");
        }
        else if (errorCode<0) {
            addGlobalMessage("", 'E',cmd+" => RC = "+errorCode);
            addGlobalMessage("", 'E', "Error in prepare. NO ODBC-tests ( " + count + " ) will be executed!");
            if(sb!=null && sb.length()>0) {
                addGlobalMessage("", 'T',sb.toString());
            }
            throw new TestCaseException("Error in prepare");
        }
        else if (errorCode>0) {
            addGlobalMessage("", 'W',cmd+" => RC = "+errorCode);
            addGlobalMessage("", 'W', "Warning in prepare.");
        }
        if(sb!=null && sb.length()>0) {
            addGlobalMessage("", 'T',sb.toString());
        }
    }

    /** Runs the test with the arguments defined through the constructor.
     */
    public void run() {

//     Loop over single tests, if parameters are set        
        if((sSingleTestList != null) && !(sSingleTestList.isEmpty()) ) {
            // Entries are cast to String; another element type throws ClassCastException.
            ListIterator it = sSingleTestList.listIterator();
            int counter = 0;
            int totalNumber = sSingleTestList.size();
            addMessage("", 'I', "Total number of single tests " + totalNumber);
            // Checked only between tests; a subprocess already running is not stopped by this. The
            // return codes are not used here.
            while(it.hasNext() && !isInterrupted()) {
                counter++;
				setStatus("Test " + counter + " of " + totalNumber);
                execSingleTest(((String)it.next()).trim(), counter, totalNumber);
            }
        }

        if ( !isInterrupted() ) {
            // Runs even when no single test was listed, but not after an interrupt; this overload
            // has no rc 11 retry.
            execSingleTest("-X odbc/endodbc");
        }
    }
}
