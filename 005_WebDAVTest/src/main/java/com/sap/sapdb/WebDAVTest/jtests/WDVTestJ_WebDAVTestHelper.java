package com.sap.sapdb.WebDAVTest.jtests;

import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This Class provides some global properties and some test-specific methods
 * like creating resources, depending on the individual test.
 *
 */



public class WDVTestJ_WebDAVTestHelper extends TestCase {

	/********** class properties **********/
	public static String OS_NAME = System.getProperty("os.name").toLowerCase();        // operating system (windows, linux, etc.)
	/**
	 * Assigned only in getPort(); every Windows/Unix branch in this class reads it, so it stays
	 * false until getPort() has run.
	 */
	public static boolean OS_IS_WINDOWS = false;            // true for MS Windows

	public static String FS = System.getProperty("file.separator");     // file.separator for file and path names

	public static int OS_ARCHITECTURE = 0;    // operating system bit-architecture

	/**
	 * Windows: the text before "wdvhandler.dll" in the exported registry value, so it ends with
	 * the directory separator and "wahttp.exe" is appended to it directly. Unix:
	 * indepprogpath/web/pgm. stopWebDAV on Windows reads it, so it only holds a path after
	 * startWebDAV has run in the same JVM.
	 */
	public static String pgmPath = "";  // path of the wahttp; set during test-run when 'startWebDAV' executes

	/**
	 * Used only outside Windows, where FS is "/". It gives /var/log/sapdb/wa/mydir.
	 */
	public static String LOG_DIR = (new StringBuffer(String.valueOf(FS))).append("var").append(FS).append("log").append(FS) // directory for wa.log-files
			.append("sapdb").append(FS).append("wa").append(FS).append("mydir").toString();

	public static int WDV_VERSION;                            // holds the version id derived from the kernel version
	public static int WDV_VERSION_SHORT;                      // 2-digit version only

	public static int WDV_PORT;                               // the portnumber to use

	/**
	 * Also used as the fixed wait after regedit, chmod and the stop command; the Unix start waits
	 * twice this long.
	 */
	public static int WDV_STARTUP_TIME = 30000;               // time in milliseconds to wait for the wahttp to start

    public static boolean start_server = false;

    // read OS bit architecture from the database:
    public WDVTestJ_WebDAVTestHelper() throws SQLException, TestDatabaseException {

		// getDatabase() must return a TestDatabaseSap, otherwise this cast throws.
		OS_ARCHITECTURE = ((TestDatabaseSap)getDatabase()).getBitVersion();
	}


    public void run() {
    }

    // check whether running on Windows
	private static boolean isWindows() {
		// os.name is lower-cased when the field is initialised, so any name containing "windows"
		// matches.
		if(OS_NAME.indexOf("windows") > -1) {
			return true;
		}
		else {
			return false;
		}
	}


    // get appropriate version-identifier from kernel version
    protected static int getVersionId() {

		String kernelVersion = "4711"; // some arbitrary default value
		int versionId      = 47114711;

		try {
			kernelVersion = ((TestDatabaseSap)getDatabase()).getKernelVersion();
		} catch (TestDatabaseException tdbex) {
			// When the kernel version cannot be read, kernelVersion stays "4711", which matches no
			// pattern below, so the default id is returned.
			handleGlobalExceptions(tdbex);
		}

		// Each check tests for the text anywhere in the kernel version and the ifs are
		// independent, so the last matching check sets the result. If nothing matches, 47114711 is
		// returned unchanged.
		if ( (kernelVersion.indexOf("7.4.3") > -1) || (kernelVersion.indexOf("7.4.03") > -1) ) {
			versionId = 74;
		}

		if ( (kernelVersion.indexOf("7.5.0") > -1) || (kernelVersion.indexOf("7.5.00") > -1) ) {
			versionId = 75;
		}

		if ( (kernelVersion.indexOf("7.5.1") > -1) || (kernelVersion.indexOf("7.5.01") > -1) ) {
			versionId = 75;
		}

		if ( (kernelVersion.indexOf("7.6.0") > -1) || (kernelVersion.indexOf("7.6.00") > -1) ) {
			versionId = 76;
		}

		return versionId;
	}


	/**
	 * Besides choosing the port, this method sets OS_IS_WINDOWS, WDV_VERSION and
	 * WDV_VERSION_SHORT, so it must run before startWebDAV, stopWebDAV, getLogFileDir or
	 * removeLogFiles. Until then those fields keep their defaults (false and 0). The port is
	 * chosen in this order: a parseable env.TOMCAT_PORT system property, then on Windows the
	 * "port" parameter (default 85), otherwise 50000 + WDV_VERSION; for example, version id 76
	 * gives port 50076.
	 */
	public static int getPort() {

		OS_IS_WINDOWS = isWindows();
		WDV_VERSION = getVersionId();
		// Keeps the first two decimal digits of WDV_VERSION: 76 gives 76, and the unmatched
		// default 47114711 gives 47. This needs an id of at least two digits, otherwise substring
		// throws.
		WDV_VERSION_SHORT = new Integer(new Integer(WDV_VERSION).toString().substring(0,2));

		// This is read as a Java system property, not from the process environment. An empty value
		// counts as absent, and a non-numeric value falls through to the normal port rule.
		String tomcat_port = System.getProperty("env.TOMCAT_PORT");
        if (tomcat_port != null && !tomcat_port.equals("")) {

			try {
                int tomcat_port_int = Integer.parseInt(tomcat_port);
				System.out.println("Valid TOMCAT_PORT found. Overwrite parameter file provided port with "+tomcat_port_int);
                return tomcat_port_int;
			}
			catch (NumberFormatException e) {
				System.out.println("No valid TOMCAT_PORT found. Use the parameter file provided port "+tomcat_port);
			}
		}

		if(OS_IS_WINDOWS) {
			return getParameterInt("port", 85);
		}
		else {
			return 50000 + WDV_VERSION;
		}
	}


    // get the path of wa.log messagefile on Windows only:
    protected String getLogFileDir() {

		String log_dir = null;

		if (OS_IS_WINDOWS) {

			// get the current logfile from registry into a temporary .reg file:
			File myTempRegFile = new File((new StringBuffer("c:")).append(FS).append("WaTempLogFile.reg").toString());
			PrintWriter pw = new PrintWriter(System.out, true);
			String cmdarray[] = {
				"regedit.exe",
				"/e",
				myTempRegFile.toString(),
				(new StringBuffer("\"HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent")).append(getVersionId()).append("\\Global\"").toString(),
			};
			PExec p = new PExec(cmdarray, null, new File((new StringBuffer("c:")).append(FS).toString()), pw);
			p.exec();

			// read the temporary .reg file and get the log file path of the WebAgent:
			// 1. get the .reg file as an InputStream
			FileInputStream myFileInputStream = null;
			try {
				myFileInputStream = new FileInputStream(myTempRegFile);
			} catch (FileNotFoundException fnf) {
				handleExceptions(fnf);
				return log_dir;
			}

			// 2. 'read' the InputStream into a String with the correct Charset
			Charset myCharset = Charset.forName("UTF-16LE");
			InputStreamReader myInputStreamReader = new InputStreamReader(myFileInputStream, myCharset);
			// 3. cache the '.reg' file
			char cachedContent[] = new char[(int)myTempRegFile.length()];
			int i = (int)myTempRegFile.length();
			if (i != 0) { // protect from exceptions for empty files
				try {
					do {
						myInputStreamReader.read(cachedContent, 0, i);
					} while (myInputStreamReader.read() != -1);
				} catch (IOException ioex) { handleExceptions(ioex); }
			}
			try { myInputStreamReader.close(); } catch (IOException ioex) { handleExceptions(ioex); }
			String myRegFileContent = new String(cachedContent); // convert char[] to String

			// 4. search for the string between the pattern '"LogFile"="' and the pattern 'wa.log"'
			String startPattern = "\"LogFile\"=\"";
			String endPattern = "wa.log\"";
			int startIndex = myRegFileContent.indexOf(startPattern) + startPattern.length();
			int endIndex = myRegFileContent.indexOf(endPattern, startIndex);
			// The directory text is taken verbatim from the .reg file, without any unescaping, and
			// ends just before "wa.log".
			log_dir = myRegFileContent.substring(startIndex, endIndex);

		}
		// ----------------- Linux section ------------------
		else {
			// get the log-direcory from LOG_DIR variable:
			log_dir = LOG_DIR;
		}

		return log_dir;
	}


    public static void startWebDAV(int port) {

        // The server is started only when use_servlet is "F", compared case-insensitively and
        // defaulting to "F". Any other value makes this method do nothing. isServerRunning still
        // pings for every value except "T".
        if (getParameterString("use_servlet","F").equalsIgnoreCase("F")) {

		// -------------------------------------------------------------------------- Windows section --------------
        if(OS_IS_WINDOWS) {
            BufferedReader brInput = null;
            BufferedReader brError= null;
            String input = null;
            String error = null;
            String cmd = null; // will be initialized when used

            File myTempRegFile = new File((new StringBuffer("c:")).append(FS).append("WaTemp.reg").toString());

            // make sure the .reg-file does exist:
            try {
                // Creates the file beforehand so that opening it below does not fail even when
                // regedit has not written it. If the file already exists, this call does nothing.
                myTempRegFile.createNewFile();
            } catch (IOException ioex) { handleGlobalExceptions(ioex);}

            Runtime run = Runtime.getRuntime();
            String cmdarray[] = {
                    "regedit.exe",
                    "/e",
                    myTempRegFile.toString(),
                    (new StringBuffer("\"HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent")).append(new Integer(WDV_VERSION).toString().substring(0,2)).append("\\Services\\webdav\"").toString(),
            };
            // The following for-loop builds a String from the information in the String-array
            // 'cmdToCall' is only for outputting purposes, the regedit.exe wants to get a String-array!
            String cmdToCall = "";
            for (int i = 0; i < cmdarray.length; i++) {
                cmdToCall = (new StringBuffer(String.valueOf(cmdToCall))).append(cmdarray[i]).append(" ").toString();
            }

            // call the regedit.exe to get the corresponding .reg-file:
            Process p = null;
            try {
                p = run.exec(cmdarray);
            } catch (IOException e) {
                handleGlobalExceptions(e);
            }

            // wait before reading the exported .reg file:
            try {
                // run.exec does not wait for regedit, so this fixed 30 s pause is the only delay
                // before the export file is read.
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException e) {
                handleGlobalExceptions(e);
            }

            // read the temporary .reg file and get the program path of the 'wahttp' server:
            // 1. get the .reg file as an InputStream
            FileInputStream myFileInputStream = null;
            try {
                myFileInputStream = new FileInputStream(myTempRegFile);
            } catch (FileNotFoundException fnf) {
                addGlobalMessage("read the temporary .reg file and get the program path of the 'wahttp' server", 'E', (new StringBuffer("the file could not be found in ")).append(myTempRegFile.toString()).append(" Test will be canceled.").toString());
                return;
            }
            // 2. 'read' the InputStream into a String with the correct Charset
            Charset myCharset = Charset.forName("UTF-16LE");
            InputStreamReader myInputStreamReader = new InputStreamReader(myFileInputStream, myCharset);
            // 3. cache the '.reg' file
            char cachedContent[] = new char[(int)myTempRegFile.length()];
            String myRegFileContent = null;
            int i = (int)myTempRegFile.length();
            if (i != 0) { // protect from exceptions for empty files
                try {
                    do {
                        myInputStreamReader.read(cachedContent, 0, i);
                    } while (myInputStreamReader.read() != -1);
                } catch (IOException ioex) { handleGlobalExceptions(ioex); try { myInputStreamReader.close(); } catch (IOException cex) {} return; }
            }
            try { myInputStreamReader.close(); } catch (IOException ioex) { handleGlobalExceptions(ioex); }
            myRegFileContent = new String(cachedContent); // convert char[] to String

            // 4. search for the string between the pattern '"Library"="' and the pattern 'wdvhandler.dll"'
            try {
                String startPattern = "\"Library\"=\"";
                String endPattern   = "wdvhandler.dll\"";
                int startIndex = myRegFileContent.indexOf(startPattern) + startPattern.length();
                int endIndex = myRegFileContent.indexOf(endPattern, startIndex);
                // If either pattern is missing, substring throws and the catch below only prints.
                // pgmPath then keeps its earlier value, initially "", and the following commands
                // run in that directory.
                pgmPath = myRegFileContent.substring(startIndex, endIndex);
            } catch(StringIndexOutOfBoundsException sioe) {
                System.out.println((new StringBuffer("try to read the program directry in \n")).append(myRegFileContent).toString());
                sioe.printStackTrace();
            }


            // the following section stops the wahttp (net stop), reinstalls it (-u, -i) and starts it again
            // calling the wahttp with its "net stop"-service name:
            cmd = "cmd  /c net stop \"SAP DB WWW\"";
            addGlobalMessage("Stopping the \"old\" wahttp service with the following command: ", 'I', cmd );
            try {
                p = run.exec(cmd, null, new File(pgmPath));
                p.waitFor();
                brInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
                brError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                input = brInput.readLine();
                while (brInput.ready()) {
                    input = (new StringBuffer(String.valueOf(input))).append("\n").append(brInput.readLine()).toString();
                }
                if ( input != null ) { addGlobalMessage("InputStream", 'T', (new StringBuffer("InputStream of '")).append(cmd).append("': \n").append(input).toString()); }
                error = brError.readLine();
                while (brError.ready()) {
                    error = (new StringBuffer(String.valueOf(error))).append("\n").append(brError.readLine()).toString();
                }
                if ( error != null ) { addGlobalMessage("ErrorStream", 'T', (new StringBuffer("Errorstream of '")).append(cmd).append("': \n").append(error).toString());}
            } catch(Exception e) { handleGlobalExceptions(e); }

            // now remove the installed wahttp service:
            cmd = (new StringBuffer("cmd  /c cd ")).append(pgmPath).append(" && ").append(pgmPath).append("wahttp.exe ").append("-u ").toString();
            addGlobalMessage("Removing the \"old\" wahttp service with the following command: ", 'I', cmd);
            try {
                p = run.exec(cmd, null, new File(pgmPath));
                p.waitFor();
                brInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
                brError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                input = brInput.readLine();
                while (brInput.ready()) {
                    input = (new StringBuffer(String.valueOf(input))).append("\n").append(brInput.readLine()).toString();
                }
                if ( input != null ) { addGlobalMessage("InputStream", 'T', (new StringBuffer("InputStream of '")).append(cmd).append("': \n").append(input).toString());}
                error = brError.readLine();
                while (brError.ready()) {
                    error = (new StringBuffer(String.valueOf(error))).append("\n").append(brError.readLine()).toString();
                }
                if ( error != null ) { addGlobalMessage("ErrorStream", 'T', (new StringBuffer("Errorstream of '")).append(cmd).append("': \n").append(error).toString());}
            } catch(IOException e) { handleGlobalExceptions(e); }
            catch(InterruptedException e) { handleGlobalExceptions(e); }

            // install the wahttp service again:
            cmd = (new StringBuffer("cmd  /c cd ")).append(pgmPath).append(" && ").append(pgmPath).append("wahttp.exe ").append("-i ").toString();
            addGlobalMessage("Installing the wahttp service with the following command: ", 'I', cmd);
            try {
                p = run.exec(cmd, null, new File(pgmPath));
                p.waitFor();
                brInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
                brError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                input = brInput.readLine();
                while (brInput.ready()) {
                    input = (new StringBuffer(String.valueOf(input))).append("\n").append(brInput.readLine()).toString();
                }
                if ( input != null ) { addGlobalMessage("InputStream", 'T', (new StringBuffer("InputStream of '")).append(cmd).append("': \n").append(input).toString()); }
                error = brError.readLine();
                while (brError.ready()) {
                    error = (new StringBuffer(String.valueOf(error))).append("\n").append(brError.readLine()).toString();
                }
                // Error output from the install step is reported as an error. Error output from
                // stop and uninstall is only logged at 'T' level.
                if ( error != null ) { addGlobalMessage("ErrorStream", 'E', (new StringBuffer("Errorstream of '")).append(cmd).append("': \n").append(error).toString()); }
            } catch(IOException e) { handleGlobalExceptions(e); }
            catch(InterruptedException e) { handleGlobalExceptions(e); }

            // now calling the wahttp with its "net start"-service name:
            cmd = "cmd  /c net start \"SAP DB WWW\"";
            addGlobalMessage("Starting the wahttp service with the following command: ", 'I', cmd);
            try {
                p = run.exec(cmd, null, new File(pgmPath));
            } catch(IOException e) { handleGlobalExceptions(e);
            }
            try {
                p.waitFor();
                // Waits for the start command to end, then another 30 s, before the ping below.
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException e) {
                handleGlobalExceptions(e);
            }

            try {
                // Process output is only collected and reported when the ping fails.
                if ( !isServerRunning(port) ) {
                    // Exception-handling routine:
                    brInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    brError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                    input = brInput.readLine();
                    while (brInput.ready()) {
                        input = (new StringBuffer(String.valueOf(input))).append("\n").append(brInput.readLine()).toString();
                    }
                    if ( input != null ) {
                        addGlobalMessage("InputStream", 'T', (new StringBuffer("InputStream of '")).append(cmd).append("': \n").append(input).toString());
                    }
                    error = brError.readLine();
                    while (brError.ready()) {
                        error = (new StringBuffer(String.valueOf(error))).append("\n").append(brError.readLine()).toString();
                    }
                    if ( error != null ) {
                        addGlobalMessage("ErrorStream", 'E', (new StringBuffer("Errorstream of '")).append(cmd).append("': \n").append(error).toString());
                    }
                    // END routine for exceptions
                }
            } catch(IOException e) {}
            // The export file stays in place until the JVM exits and is removed only then.
            myTempRegFile.deleteOnExit();

        } else { // ------------------------------------------------------------------------ end of Windows section -------
            // --------------------------------------------------------------------------- Linux section -----------------

            Runtime run = Runtime.getRuntime();
            Process p = null;
            // If the DBM call fails, this value stays and all paths below are built from it.
            String indepprogpath = "4711"; // some arbitrary value to be able to initialize before the try-catch-block

            try {
                indepprogpath = WDVTestJ_WebDAVTestHelper.getDatabase().executeDBMcmd("dbm_getpath indepprogpath");
                // Drops exactly one trailing character, on the assumption that the DBM reply ends
                // in a single newline. For example, "/x/prog\n" (8 chars) becomes "/x/prog" (7
                // chars).
                int neededBytes = indepprogpath.length() - (new String("\n")).length(); // strip the trailing newline
                indepprogpath = indepprogpath.substring(0, neededBytes);
            } catch (TestDatabaseException tdbex) {
                addGlobalMessage("trying to receive the indepprogpath which is used to call the wahttp", 'E', (new StringBuffer("An error occured: ")).append(tdbex.getMessage()).toString());
            }

            // set up all paths needed for calling the wahttp:
            String asyncPath = (new StringBuffer(String.valueOf(indepprogpath))).append(FS).append("..").append(FS).append("TESTDB").toString();
            pgmPath = (new StringBuffer(String.valueOf(indepprogpath))).append(FS).append("web").append(FS).append("pgm").toString();
            // set up the LIBPATH environment variable for AIX and use LD_LIBRARY_PATH for other UNIX:
            String LIBPATH = "LD_LIBRARY_PATH";
            // os.name is already lower-cased, so any name containing "aix" selects LIBPATH; every
            // other system gets LD_LIBRARY_PATH.
            if(OS_NAME.indexOf("aix")>-1) { LIBPATH = "LIBPATH"; }; // set LIBPATH for AIX.
            // One shell line that sets and exports the library path, changes to pgmPath and runs
            // wahttp via asyncrun.pl. For example, port 50076 and version 76 produce "-p 50076 -f
            // /tmp/WebAgent76.ini". The ini name uses the full WDV_VERSION, while the Windows
            // registry key uses the two-digit form. $TOOLSHELL is expanded by the shell when the
            // script runs, so it must be set in the inherited environment.
            String command = (new StringBuffer(String.valueOf(LIBPATH))).append("=").append(FS).append("SAP_DB").append(FS).append("programs").append(FS).append("web")
                    .append(FS).append("lib").append(":").
                    append(FS).append("SAP_DB").append(FS).append("programs").append(FS).append("lib").append(":").
                    append(FS).append("SAP_DB").append(FS).append("programs").append(FS).append("web").append(FS).append("lib").append(FS).append("lib64").append(":").
                    append(FS).append("SAP_DB").append(FS).append("programs").append(FS).append("lib").append(FS).append("lib64").
                    append(" && ").append("export ").append(LIBPATH).append(" && ").append("cd ").append(pgmPath).
					append(" && ").append("$TOOLSHELL ").append(asyncPath).append(FS).append("asyncrun.pl ").
                    append(pgmPath).append(FS).append("wahttp ").append("-p ").append(new Integer(port).toString()).append(" ").
                    append("-f ").append(FS).append("tmp").append(FS).append("WebAgent").append(WDV_VERSION).append(".ini").toString();
            addGlobalMessage("starting the wahttp", 'I', (new StringBuffer("writing a temporary shell script with the following args and execute it: ")).append(command).toString());

            // write the command to an temporary shell script:
            File myTempShellScript = new File((new StringBuffer(String.valueOf(FS))).append("tmp").append(FS).append("StartWebDAV.sh").toString());

            try {
                FileWriter myTempFW = new FileWriter(myTempShellScript);
                myTempFW.write(command);
                myTempFW.flush();
                myTempFW.close();
            } catch (IOException e) { handleGlobalExceptions(e); }

            // The script is started as "sh -c <path>", which runs the file as a command, so it
            // needs the execute bit set first.
            String chmodNOW = "chmod 755 " + myTempShellScript.toString();
            try {
                addGlobalMessage("RunTime", 'I', (new StringBuffer("Try to execute: ")).append(chmodNOW).toString());
                p = run.exec(chmodNOW, null, new File(pgmPath));
                try {
                    Thread.sleep(WDV_STARTUP_TIME);
                } catch (InterruptedException e) {e.printStackTrace();}
                // exitValue() throws IllegalThreadStateException if chmod has not ended yet. The
                // sleep above is the only thing giving it time to finish.
                addGlobalMessage("chmod returned: ", 'I', (new StringBuffer("return code: ")).append(p.exitValue()).toString());
                BufferedReader brInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
                BufferedReader brError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                String input = brInput.readLine();
                while (brInput.ready()) { input = (new StringBuffer(String.valueOf(input))).append("\n").append(brInput.readLine()).toString(); }
                if ( input != null ) { addGlobalMessage("InputStream", 'T', (new StringBuffer("System output while trying to change the permissions of '")).append(myTempShellScript.toString()).append("':").append(input).toString());}
                String error = brError.readLine();
                while (brError.ready()) { error = (new StringBuffer(String.valueOf(error))).append("\n").append(brError.readLine()).toString(); }
                if ( error != null ) { addGlobalMessage("ErrorStream", 'E', (new StringBuffer("Error while trying to change the permissions of '")).append(myTempShellScript.toString()).append("':").append(error).toString());}
            } catch(IOException e) { handleGlobalExceptions(e); }

            // Runtime.exec(String) splits the command on whitespace, so the script path must not
            // contain spaces.
            String runScript = "sh -c " + myTempShellScript.toString();
            try {
                addGlobalMessage("RunTime", 'I', (new StringBuffer("Try to execute: ")).append(runScript).toString());
                p = run.exec(runScript, null, new File(pgmPath));
                try {
                    // The start gets twice WDV_STARTUP_TIME, 60 s, before exitValue() and the
                    // ping.
                    Thread.sleep(WDV_STARTUP_TIME*2);
                } catch (InterruptedException e) {e.printStackTrace();}
                // As with chmod, exitValue() only succeeds if the script has ended within the 60 s
                // sleep.
                addGlobalMessage("Starting of the WAHTTP returned: ", 'I', (new StringBuffer("return code: ")).append(p.exitValue()).toString());
                // On a failed ping, only stdout is reported. For stderr only its ready() state is
                // logged, and the method returns.
                if ( !isServerRunning(port) ) {
                    // handle the exception
                    BufferedReader brInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    BufferedReader brError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                    String input = brInput.readLine();
                    while (brInput.ready()) { input = (new StringBuffer(String.valueOf(input))).append("\n").append(brInput.readLine()).toString(); }
                    if ( input != null ) { addGlobalMessage("InputStream", 'I', (new StringBuffer("System output while trying to start the wahttp with: \n ")).append(runScript).append("\ngetting: ").append(input).toString());}
                    // only the ready state of the error stream is reported
                    addGlobalMessage("ErrorStream", 'I', (new StringBuffer("ErrorStream.ready = ")).append(brError.ready()).toString());
                    return;
                }
            } catch(IOException e) { handleGlobalExceptions(e); e.printStackTrace(); }

        } // -------------------------------------------------------------------------------- End of LINUX section -------

    } // if the used servlet equals 'F'
}


	/**
	 * stops the WebDAV server and removes any WebDAV processes on Linux.
	 * @param port the port, the wahttp is listening on
	 */
	public static void stopWebDAV(int port) {

		// stop and remove the wahttp service on Windows:
		if(OS_IS_WINDOWS) {

            String cmdarray[] = {
                            "cmd",
                            "/c",
                            "net stop \"SAP DB WWW\"" };
            addGlobalMessage("Stopping the wahttp service with the following command: ", 'I', (new StringBuffer(String.valueOf(cmdarray[0]))).append(" ").append(cmdarray[1]).append(" ")
                    .append(cmdarray[2]).toString());
            try {
                // exec does not wait for the stop command, so the sleep below must come before the
                // service is uninstalled.
                Runtime.getRuntime().exec(cmdarray);
            } catch(IOException e) {handleGlobalExceptions(e);}

            try {
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException e) {handleGlobalExceptions(e);}

            // remove the installed wahttp service:
            String cmd = (new StringBuffer("cmd  /c cd ")).append(pgmPath).append(" && ").append(pgmPath).append("wahttp.exe ").append("-u ").toString();
            addGlobalMessage("Installing the wahttp service with the following command: ", 'I', cmd);
            try {
                Runtime.getRuntime().exec(cmd, null, new File(pgmPath));
            } catch(IOException e) { handleGlobalExceptions(e); }

		// end of Windows section
		} else {
            // reading the PID-file and kill the process in order to stop the wahttp
            File myPidFile = new File((new StringBuffer(String.valueOf(FS))).append("SAP_DB").append(FS).append("data").append(FS).append("pid").append(FS).
                                      append("serverpids").append(FS).append("wahttp").append(port).append(".pid").toString());
            FileReader myPidFileReader = null;
            try {
                myPidFileReader = new FileReader(myPidFile); } catch (FileNotFoundException fnfex) {
                addGlobalMessage("get the process ID from the file 'wahttpxx.pid' in the directory '/SAP_DB/data/pid/serverpid/' to kill any WebDAV processes.", 'W',
                                 (new StringBuffer("The file ")).append(myPidFile).append(" could not be found! The test will be canceled!").toString());
                return;
            }
            String pidFileContent = new String("");
            BufferedReader myBufPidFileReader = new BufferedReader(myPidFileReader);
            try {
                // Each line gets "\n" appended, so a non-empty file always yields a first line
                // ending in "\n". An empty file yields "", indexOf returns -1, and substring(0,
                // -1) throws a StringIndexOutOfBoundsException, which is caught below as an
                // IndexOutOfBoundsException.
                while ( myBufPidFileReader.ready() ) {
                    pidFileContent = (new StringBuffer(String.valueOf(pidFileContent))).append(myBufPidFileReader.readLine()).append("\n").toString();
                }
            } catch (IOException ioex) {
                addGlobalMessage("get the content of the .pid file", 'W',
                                 (new StringBuffer("An ")).append(ioex.getMessage()).append(" occured. The test will be canceled.").toString());
                return;
            } finally {
                try { myBufPidFileReader.close(); } catch (IOException cex) {}
            }
            try {
                int beginIndex = 0;
                int endIndex   = pidFileContent.indexOf("\n", beginIndex);
                // Only the first line of the PID file is used as the process id.
                String processID = pidFileContent.substring(beginIndex, endIndex);

                PrintWriter pw = new PrintWriter(System.out, true);
                String[] cmdarray = { "kill",
                                      "-9",
                                      processID
                };
                // Runs in the file-system root. The kill is started without waiting, so this
                // method returns before the process is gone.
                PExec p = new PExec(cmdarray, null, new File(FS), pw);
                // kill the process without waiting for it
                p.execNoWait();

            } catch(IndexOutOfBoundsException e) {
			    System.out.println((new StringBuffer("PID-file content: ")).append(pidFileContent).toString());
                handleGlobalExceptions(e);
            }
        }
    }


	/**
	 * only on Windows: remove all *.log-files from the specified directory
	 * @param logDir		The path of the directory from where the logfiles should be removed from
	 */
	public void removeLogFiles(String logDir) {

		if (OS_IS_WINDOWS) {

			// use a common 'Windows shell' to remove the *.log files:
			String cmdarray[] = {
				"cmd",
				"/c",
				(new StringBuffer("cd ")).append(logDir).append(" && rm -f *.log").toString()
			};

			try {
				Runtime.getRuntime().exec(cmdarray);
			} catch (IOException e) { handleExceptions(e); }

		}

	}


	/**
	 * This method does the GET call from the protocol's GET method
	 * @param resource		the resource object specifying the resource the GET will be done for
	 * @param completeUrl	the complete url of the resource (necessary when failed) (http://host:port/basefURL/fname)
	 * @return String 		the content of the resource will be returned (if successful)
	 */
	public static String doGetContent(WDVTestJ_WebDAVCore resource, String completeUrl) {

		String contentR = null; // the content of the resource

			try {
				contentR = new String(resource.GET());
			} catch (WDVTestJ_WdvException exc) {
				addGlobalMessage(new StringBuffer("GET http://").append(completeUrl).toString(), 'E', (new StringBuffer("WebDAV exception: "))
					.append(exc.getStatusCode()).append(" ")
					.append(exc.getMessage()).toString());
              addGlobalMessage("GET failed due to some WebDAV feature", 'E', "Expected result: 200 OK");
         } catch (Exception exc)                { handleGlobalExceptions(exc);}

		return contentR;
	}


	/**
	 * This method just returns the content-type of the specified resource
	 * @param resource		the resource object specifying the resource for which the content-type will be returned
	 * @return String 		the content-type of the resource
	 */
	public static String doGetContentType(WDVTestJ_WebDAVCore resource) {

		String contentTypeR = null; // the content-type of the resource

		try {
			contentTypeR = new String(resource.getResponseHeaders().contentType());
		} catch (Exception exc) { handleGlobalExceptions(exc); }

		return contentTypeR;
	}


	/**
	 * This method does the DELETE call from the protocol by checking the result
	 * of the DELETE call itself
	 * @param resource 	 the resource which shall be deleted
	 * @param locktoken	 the resources locktoken token
	 * @param completeUrl the resource's url (http://host:port/basefURL/fname)
	 */
	public static boolean doDelete(WDVTestJ_WebDAVCore resource, String locktoken, String completeUrl)
	{
		try {
			// only delete the resource if it exists:
			if(resource.exists()) {
				resource.DELETE(locktoken);
			}
		} catch (WDVTestJ_WdvException exc) {
			// A 404 thrown by DELETE is tolerated and falls through to the status check. Any other
			// WebDAV status fails immediately.
			if (exc.getStatusCode() != 404) {
				addGlobalMessage("call DELETE method", 'E', (new StringBuffer("deleting http://")) .append(completeUrl).toString());
				addGlobalMessage("call DELETE method", 'I', (new StringBuffer("WebDAV exception: ")) .append(exc.getStatusCode()).append(" ")
					.append(exc.getMessage()).toString());
				return false;
			}
		} catch (Exception exc) {
			addGlobalMessage("call DELETE method", 'E', (new StringBuffer("Java exception: ")) .append(exc).toString());
			exc.printStackTrace();
			return false;
		}
		// Only 204 and 404 count as success.
		if ( ((resource.getStatus().getStatusCode() == 204) || // resource effectively removed
			(resource.getStatus().getStatusCode() == 404)) )	// resource may already removed
		{
			addGlobalMessage((new StringBuffer("deleting http://")).append(completeUrl).toString(), 'I', "DELETE OK");
			return true;
		} else {

			addGlobalMessage((new StringBuffer("deleting http://")).append(completeUrl).toString(), 'E', (new StringBuffer("DELETE failed - HTTP status: "))
			 .append(resource.getStatus().getStatusCode()).toString());
			return false;
		}
	}


	/**
	 * this method will do the MKCOL call from the protocol with error-checkings due to WebDAV or Java exceptions
	 * @param resource		the resource object specifying the resource the MKCOl will be done for
	 * @param locktoken		the locktoken will be used to lock the collection (null if no locktoken will be used)
	 * @param completeUrl	the complete url of the resource (necessary when failed) (http://host:port/basefURL/fname)
	 * 						the specific resource must already be used to built up the resource thus the method does not need this group of parameters
	 * @return boolean 		false if an exception occured or the wrong result was returned
	 */
	public static boolean doMkCol(WDVTestJ_WebDAVCore resource, String locktoken, String completeUrl) {

		try {
			resource.MKCOL(locktoken);

			// Only 201 counts as success; any other status returns false.
			if (resource.getStatus().getStatusCode() == 201)  {
				addGlobalMessage((new StringBuffer("Create the collection '")).append(completeUrl).append("'").toString(), 'I', "Successful!");
				return true;
			} else {
				addGlobalMessage((new StringBuffer("Create the collection '")).append(completeUrl).append("'").toString(), 'E', (new StringBuffer("collection could not be created - HTTP status: ")) .append(resource.getStatus().getStatusCode()).toString());
				return false;
			}

		} catch (WDVTestJ_WdvException exc) {
			addGlobalMessage((new StringBuffer("MKCOL http://")).append(completeUrl).toString(), 'E', (new StringBuffer("WebDAV exception: "))
			.append(exc.getStatusCode()).append(" ")
			.append(exc.getMessage()).toString());
			return false;
		} catch (Exception exc) {
			addGlobalMessage((new StringBuffer("MKCOL http://")).append(completeUrl).toString(), 'E', (new StringBuffer("Java exception: "))
			.append(exc).toString());
			exc.printStackTrace();
			return false;
		}
	}


	/**
	 * this method will do the PUT call from the protocol with error-checkings due to WebDAV or Java exceptions
	 * @param resource			the resource object specifying the resource the PUT will be done for
	 * @param content			the content which will be PUT (null if no content)
	 * @param contentType		the content-type which will be PUT with the content
	 * @param locktoken			the locktoken will be used for the PUT (null if no locktoken)
	 * @param completeUrl		the complete url of the resource (necessary when failed) (http://host:port/basefURL/fname)
	 * 							the specific resource must already be used to built up the resource thus the method does not need this group of parameters
	 */
	public static boolean doPut(WDVTestJ_WebDAVCore resource, String content, String contentType, String locktoken, String completeUrl) {

		try {
			resource.PUT(content, contentType, locktoken);
			// Both 201 (created) and 204 (replaced) count as success. On any other status, the
			// "status" response header is logged at 'I' level and false is returned.
			if (resource.getStatus().getStatusCode()== 201 || resource.getStatus().getStatusCode()== 204)  {
				addGlobalMessage((new StringBuffer("PUT ")).append("http://").append(completeUrl).toString(), 'I', "Successful!");
				return true;
			} else {

				addGlobalMessage((new StringBuffer("PUT ")).append("http://").append(completeUrl).toString(), 'I', (new StringBuffer("NOT Successful!\nStatus Code: ")).append(resource.getResponseHeaders().getProperty("status")).toString());
				return false;
			}
		} catch (WDVTestJ_WdvException exc) {
			addGlobalMessage((new StringBuffer("PUT ")).append("http://").append(completeUrl).toString(), 'E', (new StringBuffer("WebDAV exception: "))
				.append(exc.getStatusCode()).append(" ")
				.append(exc.getMessage()).append("\n")
				.append("Expected result: 201 Created").toString());
			return false;
		} catch (Exception exc) { handleGlobalExceptions(exc); return false;}
	}


	/**
	 * 	Lock a resource.
	 */
	public static boolean doLock (WDVTestJ_WebDAVCore resource, String completeUrl) {

		// creating an XML input body as String (locktype and lockscope):
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
		body = (new StringBuffer(String.valueOf(body))).append("<D:lockinfo xmlns:D=\"DAV:\">\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("<D:locktype>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("<D:write/>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("</D:locktype>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("<D:lockscope>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("<D:exclusive/>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("</D:lockscope>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("<D:owner>testowner</D:owner>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("</D:lockinfo>\n").toString();

		try {
			resource.LOCK(body, null);
			if (resource.getStatus().getStatusCode() == 200) {
				addGlobalMessage((new StringBuffer("LOCK ")).append(completeUrl).toString(), 'I', "resource was locked successfully!");
			}
			// True whenever LOCK does not throw. The 200 check above only controls the info
			// message.
			return true;
        }
        catch (WDVTestJ_WdvException exc) {
			addGlobalMessage((new StringBuffer("LOCK ")).append(completeUrl).toString(), 'E', (new StringBuffer("WebDAV exception: "))
				.append(exc.getStatusCode()).append(" ")
				.append(exc.getMessage()).append("\n")
				.append("Test failed due to some WebDAV feature.").toString());
			return false;
        }
        catch (Exception exc) {
			addGlobalMessage((new StringBuffer("LOCK ")).append(completeUrl).toString(), 'E', (new StringBuffer("Java exception: "))
				.append(exc.getMessage()).append("\n")
				.append("Test failed due to some Java feature.").toString());
			return false;
        }
	}


	/**
	 * 	Unlock a locked resource.
	 */
	public static void doUnlock(WDVTestJ_WebDAVCore resource, String locktoken, String completeUrl) {

		try {
			// The success message is logged before UNLOCK is sent. Failures are only logged, never
			// returned.
			addGlobalMessage((new StringBuffer("UNLOCK ")).append(completeUrl).toString(), 'I', "setting up the UNLOCK method...successful!");
			resource.UNLOCK(null, locktoken);
		}
		catch(WDVTestJ_WdvException exc) {

			// Reports the status stored on the resource, not the status carried by the exception.
			addGlobalMessage((new StringBuffer("UNLOCK ")).append(completeUrl).toString(), 'E', (new StringBuffer("WebDAV says: "))
				.append(resource.getStatus().getStatusCode()).append(" ")
				.append(resource.getStatus().getStatusMessage()).append("\n")
				.append("Test failed due to some WebDAV feature.").toString());
		} catch (Exception exc) {
			addGlobalMessage((new StringBuffer("UNLOCK ")).append(completeUrl).toString(), 'E', (new StringBuffer("Java exception: "))
			.append(exc.getLocalizedMessage()).append("\n")
			.append("Test failed due to some Java feature.").toString());
		}
	}


	/**
	 * This method does the MOVE call from the protocol
	 * @param resource 	 the resource which shall be moved to dest_URL
	 * @param dest_URL 	 the destination of the resource
	 * @param overwrite	 defines if target shall be overwritten if it exists
	 * @param body		 the resources body
	 * @param locktoken	 the resources locktoken token
	 */
	public static void doMove(WDVTestJ_WebDAVCore resource, String dest_URL,
		String overwrite, String body, String locktoken)
	{
		try
		{
			addGlobalMessage("MOVING...", 'I', (new StringBuffer("MOVE with overwrite = '")).append(overwrite).append("'").toString());
			resource.MOVE(dest_URL, overwrite, body, locktoken);

			addGlobalMessage((new StringBuffer("MOVE TO ")) .append(dest_URL) .toString(), 'I', "Successful!");

		}
		catch (WDVTestJ_WdvException exc)
		{
			// Only "T" and "F" are checked. With any other overwrite value, a WebDAV exception is
			// swallowed without a message.
			if("T".equals(overwrite))
			{
				if (exc.getStatusCode() != 201) {
					addGlobalMessage((new StringBuffer("MOVE TO ")) .append(dest_URL) .toString(), 'E',
						(new StringBuffer("WebDAV exception: "))
						.append(exc.getStatusCode()).append(" ")
						.append(exc.getMessage()).append("\n")
						.append("Expected result: 201 Created").toString());
				}
			}
			if("F".equals(overwrite))
			{
				if (exc.getStatusCode() != 412) {
					addGlobalMessage((new StringBuffer("MOVE TO ")) .append(dest_URL) .toString(), 'E',
						(new StringBuffer("WebDAV exception: "))
						.append(exc.getStatusCode()).append(" ")
						.append(exc.getMessage()).append("\n")
						.append("Expected result: 412 Precondition failed").toString());
				}
			}
		}
		catch (Exception exc)
		{
			handleGlobalExceptions(exc);
		}
	}


	/**
	 * This method does the MOVE call from the protocol and throws exceptions if they occur.
	 * These exceptions must be handled by the calling methods!
	 * @param resource 	 the resource which shall be moved to dest_URL
	 * @param dest_URL 	 the destination of the resource
	 * @param overwrite	 defines if target shall be overwritten if it exists
	 * @param body		 the resources body
	 * @param locktoken	 the resources locktoken token
	 */
	public static void doMoveThrowingExceptions(WDVTestJ_WebDAVCore resource, String dest_URL,
		String overwrite, String body, String locktoken) throws WDVTestJ_WdvException, IOException
	{
		addGlobalMessage("MOVING...", 'I', (new StringBuffer("MOVE with overwrite = '")).append(overwrite).append("'").toString());
		resource.MOVE(dest_URL, overwrite, body, locktoken);

		addGlobalMessage((new StringBuffer("MOVE TO ")) .append(dest_URL) .toString(), 'I', "Successful!");

	}


	/**
	 * This method does the MOVE call from the protocol
	 * @param resource 	 the resource which shall be moved to dest_URL
	 * @param dest_URL 	 the destination of the resource
	 * @param overwrite	 defines if target shall be overwritten if it exists
	 * @param body		 the resources body
	 * @param locktoken	 the resources locktoken token
	 * @param depth		 Indicate the depth of MOVE
	 */
	public static void doMove(WDVTestJ_WebDAVCore resource, String dest_URL,
		String overwrite, String body, String locktoken, String depth)
	{
		try
		{
			addGlobalMessage("MOVING", 'I', (new StringBuffer("MOVE with overwrite = '")).append(overwrite).append("'").toString());
			resource.MOVE(dest_URL, overwrite, body, locktoken, depth);

			addGlobalMessage((new StringBuffer("MOVE TO ")) .append(dest_URL) .toString(), 'I', "Successful!");

		}
		catch (WDVTestJ_WdvException exc)
		{
			// depth is compared case-insensitively. Any value other than "infinity" expects a 400,
			// and in that case overwrite is not looked at.
			if(depth.toLowerCase().equals("infinity"))
			{
				if("T".equals(overwrite))
				{
					if (exc.getStatusCode() != 201) {
						addGlobalMessage((new StringBuffer("MOVE TO ")) .append(dest_URL) .toString(), 'E',
							(new StringBuffer("WebDAV exception: "))
							.append(exc.getStatusCode()).append(" ")
							.append(exc.getMessage()).append("\n")
							.append("Expected result: 201 Created").toString());
					}
				}
				if("F".equals(overwrite))
				{
					if (exc.getStatusCode() != 412) {
						addGlobalMessage((new StringBuffer("MOVE TO ")) .append(dest_URL) .toString(), 'E',
							(new StringBuffer("WebDAV exception: "))
							.append(exc.getStatusCode()).append(" ")
							.append(exc.getMessage()).append("\n")
							.append("Expected result: 412 Precondition failed").toString());
					}
				}
			}
			if(!depth.toLowerCase().equals("infinity"))
			{
				if (exc.getStatusCode() != 400) {
					addGlobalMessage((new StringBuffer("MOVE TO ")) .append(dest_URL) .toString(), 'E',
						(new StringBuffer("WebDAV exception: "))
						.append(exc.getStatusCode()).append(" ")
						.append(exc.getMessage()).append("\n")
						.append("Expected result: 400 Bad Request").toString());
				}
				else
				{
					addGlobalMessage((new StringBuffer("MOVE TO ")) .append(dest_URL) .append(" with depth header unequal 'infinity'") .toString(), 'I',
						"Status = '400 Bad Request' as expected");
				}
			}
		}
		catch (Exception exc)
		{
			handleGlobalExceptions(exc);
		}
	}


	/**
	 * This method does the COPY call from the protocol
	 * @param resource 	 the resource which shall be copied
	 * @param dest_URL 	 the destination of the resource
	 * @param overwrite	 defines if target shall be overwritten if it exists
	 * @param body		 the resources body
	 * @param locktoken	 the source's locktoken token
	 */
	public static void doCopy(WDVTestJ_WebDAVCore resource, String dest_URL, String overwrite, String body, String locktoken)
	{
		if ("T".equals(overwrite))
		{
			try
			{
				addGlobalMessage("COPYING", 'I', (new StringBuffer("COPY with overwrite = '")).append(overwrite).append("'").toString());
				resource.COPY(dest_URL, overwrite, body, locktoken);
			}
			catch (WDVTestJ_WdvException exc)
			{
				// With overwrite "T", a 400 is swallowed silently; any other WebDAV status is
				// reported.
				if(exc.getStatusCode() != 400)
				{
					addGlobalMessage((new StringBuffer("COPY TO http://")).append(dest_URL).toString(), 'E', (new StringBuffer("WebDAV exception: "))
						.append(exc.getStatusCode()).append(" ")
						.append(exc.getMessage()).append("\n")
						.append("Expected result: 201 Created or 204 No Content").toString());
				}
			}
			catch (Exception exc)
			{
				handleGlobalExceptions(exc);
			}
		}
		// with overwrite 'F' a precondition failure is expected if the destination exists
		else
		{
			// Every overwrite value other than "T", including null, takes this branch. A 412 is
			// logged as the expected outcome.
			try
			{
				resource.COPY(dest_URL, overwrite, body, locktoken);
			}
			catch (WDVTestJ_WdvException exc)
			{
				if(exc.getStatusCode() == 412)
					addGlobalMessage((new StringBuffer("COPY TO http://")).append(dest_URL).toString(), 'I', "Copy is not possible with overwrite = 'F' and destination not null...OK");
				else
					addGlobalMessage((new StringBuffer("COPY TO http://")).append(dest_URL).toString(), 'E', (new StringBuffer("WebDAV exception: "))
						.append(exc.getStatusCode()).append(" ")
						.append(exc.getMessage()).append("\n")
						.append("Expected result: 401 Precondition Failed (with overwrite = 'F' and destination not null").toString());
			}
			catch (Exception exc) {
				handleGlobalExceptions(exc);
			}
		}
	}


	/**
	 * This method does the COPY call from the protocol
	 * @param resource 	 the resource which shall be copied
	 * @param dest_URL 	 the destination of the resource
	 * @param overwrite	 defines if target shall be overwritten if it exists
	 * @param depth		 Indicate the depth of the copy operation
	 */
	public static boolean doCopy(WDVTestJ_WebDAVCore resource, String dest_URL,
		String overwrite, String body, String locktoken, String depth)
	{
		if ("T".equals(overwrite))
		{
			try
			{
				addGlobalMessage("COPYING", 'I', (new StringBuffer("COPY with overwrite = '")).append(overwrite).append("'").toString());
				resource.COPY(dest_URL, overwrite, body, locktoken, depth);
				return true;
			}
			catch (WDVTestJ_WdvException exc)
			{

				addGlobalMessage((new StringBuffer("COPY TO http://")).append(dest_URL).toString(), 'E', (new StringBuffer("WebDAV exception: "))
					.append(exc.getStatusCode()).append(" ")
					.append(exc.getMessage()).append("\n")
					.append("Expected result: 201 Created or 204 No Content").toString());
				return false;
			}
			catch (Exception exc)
			{
				handleGlobalExceptions(exc);
				return false;
			}
		}
		else
		{
			// with overwrite 'F' a precondition failure is accepted if the destination exists
			try
			{
				resource.COPY(dest_URL, overwrite, body, locktoken, depth);
				return true;
			}
			catch (WDVTestJ_WdvException exc)
			{
				// A 412 counts as a pass here, so this method returns true both when the copy
				// succeeds and when the destination already blocks it.
				if(exc.getStatusCode() == 412)
				{
					addGlobalMessage((new StringBuffer("COPY TO ")).append(dest_URL).toString(), 'I', "Copy is not possible with overwrite = 'F' and destination not null...OK");
					return true;
				}
				else
				{
					addGlobalMessage((new StringBuffer("COPY TO ")).append(dest_URL).toString(), 'E', (new StringBuffer("WebDAV exception: "))
						.append(exc.getStatusCode()).append(" ")
						.append(exc.getMessage()).append("\n")
						.append("Expected result: 401 Precondition Failed (with overwrite = 'F' and destination not null)").toString());
					return false;
				}
			}
			catch (Exception exc) {
			handleGlobalExceptions(exc);
			return false;
			}
		}
	}
	/**
	 * This method does the COPY call from the protocol and throws exceptions if they occur.
	 * These exceptions must be handled by the calling methods!
	 * @param resource 	 the resource which shall be copied
	 * @param dest_URL 	 the destination of the resource
	 * @param overwrite	 defines if target shall be overwritten if it exists
	 */
	public static void doCopyThrowingExceptions(WDVTestJ_WebDAVCore resource, String dest_URL,
		String overwrite, String body, String locktoken) throws WDVTestJ_WdvException, IOException
	{
		// Both branches send the same request; "T" only adds the log message.
		if ("T".equals(overwrite))
		{
			addGlobalMessage("COPYING", 'I', (new StringBuffer("COPY with overwrite = '")).append(overwrite).append("'").toString());
			resource.COPY(dest_URL, overwrite, body, locktoken);
		}
		else
		{
			resource.COPY(dest_URL, overwrite, body, locktoken);
		}
	}


	/**
	 * This method compares the content of the specified resource with the expected
	 * content.
	 * @param resource 	 			the resource which shall be compared
	 * @param content 	 			the expected content
	 * @param contentType 	 		the expected content-type
	 * @param contentLength			the expected content length
	 * @param completeUrl			the complete url of the resource
	 * @return test_was_ok 			If false, the test is not successful
	 */
	public static boolean compareContent (WDVTestJ_WebDAVCore resource, String content, String contentType, long contentLength,  String completeUrl)
	{
		boolean test_was_ok = true;

		try {
			String contentR 		= new String(resource.GET());
			long contentLengthR 	= resource.getResponseHeaders().contentLength();
			// The content is compared only when the Content-Length header matches the expected
			// length. The content type is checked in either case.
			if (contentLengthR != contentLength) {
				addGlobalMessage((new StringBuffer("CHECK: GET http://")).append(completeUrl).toString(), 'E', (new StringBuffer("Recieved content length (")).append(contentLengthR).append(") not equal to expected content length (").append(contentLength).append(")").toString());
				test_was_ok = false;
			} else {

				if(content.compareTo(contentR) != 0) {
					addGlobalMessage((new StringBuffer("CHECK: GET http://")).append(completeUrl).toString(), 'E', (new StringBuffer("Recieved content not equal to expected content.\nExpected content:\n")).append(content).append("\n").append("Recieved content:\n").append(contentR).toString());
					test_was_ok = false;
				} else {
					addGlobalMessage((new StringBuffer("CHECK: GET http://")).append(completeUrl).toString(), 'I', "Recieved content equals expected content\nTest was successful.");
				}
			}

			String contentTypeR= resource.getResponseHeaders().contentType();
			if (contentTypeR.compareTo(contentType) != 0) {
				addGlobalMessage((new StringBuffer("CHECK: GET http://")).append(completeUrl).toString(), 'E', (new StringBuffer("Recieved content type (")).append(contentTypeR).append(") not equal to expected content type (").append(contentType).append(")").toString());
				test_was_ok = false;
			} else {
				addGlobalMessage((new StringBuffer("CHECK: GET http://")).append(completeUrl).toString(), 'I', "Recieved content type equals expected content type\nTest was successful.");
			}
		} catch (WDVTestJ_WdvException exc) {
			addGlobalMessage((new StringBuffer("CHECK: GET http://")).append(completeUrl).toString(), 'E', (new StringBuffer("WebDAV exception: "))
			 				.append( exc.getStatusCode()).append(" ")
			 				.append(exc.getMessage()).append("\n")
			 				.append("Expected result: 200 OK").toString());
			test_was_ok = false;
        } catch ( Exception exc ) { handleGlobalExceptions(exc); test_was_ok = false; }

		return test_was_ok;
	}


	/**
	 * use the PROPFIND method with preparing a input XML Body as String
	 * If something went wrong, WebDAV Exceptions will be catched
	 */
	public static Document doPropfind(WDVTestJ_WebDAVCore resource, String body, String completeUrl)  {

		// Stays null if PROPFIND fails in any way, so callers must handle null.
		Document xmlbody = null;

		try {
			xmlbody = resource.PROPFIND(body);
		} catch (WDVTestJ_WdvException exc) {
				addGlobalMessage((new StringBuffer("PROPFIND http://")).append(completeUrl).toString(), 'E', (new StringBuffer("WebDAV exception: "))
				 				.append( exc.getStatusCode()).append(" ")
				 				.append(exc.getMessage()).append("\n")
				 				.append("Method failed due to some WebDAV feature").toString());
        } catch ( Exception exc ) {
			addGlobalMessage((new StringBuffer("PROPFIND http://")).append(completeUrl).toString(), 'E', (new StringBuffer("Java exception: "))
				 			.append(exc.getMessage()).append("\n")
				 			.append("Method failed due to some Java feature").toString());
        }

		return xmlbody;
	}


	/**
	 * Using the PROPFIND-Method to check a specific element name.
	 * If the enquiring element is existing, the element's corresponding value will be returned as String.
	 * If something went wrong, WebDAV Exceptions will be catched
	 * In this flavor of the method, the element is requested in the 'DAV:' namespace
	 * @param resource 	  the resource for which the propfind shall be done
	 * @param elementname the element name which shall be checked
	 * @param completeUrl For debug purposes, the complete url of the resource for which will be checked (http://host:port/basefURL/fname)
	 * @return String 	  either, the content (value) of the elementname specified, or null
	 */
	public static String doPropfindByTagName(WDVTestJ_WebDAVCore resource, String elementname, String completeUrl)
	{
		Document xmlbody 	= null;
		String element_val	= null;
		Node element_node 	= null;
        String body;

		// creating an XML input body as String:
		body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
		body = (new StringBuffer(String.valueOf(body))).append("<D:propfind xmlns:D=\"DAV:\">\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("<D:prop>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("<D:").append(elementname).append("/>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("</D:prop>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("</D:propfind>\n").toString();

		try
		{
			xmlbody = resource.PROPFIND(body);
		}
		catch (WDVTestJ_WdvException exc) {
				addGlobalMessage((new StringBuffer("PROPFIND http://")).append(completeUrl).toString(), 'E', (new StringBuffer("WebDAV exception: "))
				 				.append( exc.getStatusCode()).append(" ")
				 				.append(exc.getMessage()).append("\n")
				 				.append("Method failed due to some WebDAV feature").toString());
        }
        catch ( Exception exc )
        {
            handleGlobalExceptions(exc);
        }

		// parse the sever's response and find the element node:
		// 1. search the 'elementname' within the document
		try
		{
            // getElementsByTagName matches the qualified name literally, so the server's prefix
            // matters. "s1:" is tried first, then "D:".
            NodeList nl = xmlbody.getElementsByTagName("s1:" + elementname);
            if(nl.getLength() == 0) nl = xmlbody.getElementsByTagName("D:" + elementname);
			element_node = nl.item(0);
		}
		catch (NullPointerException exc)
		{
			addGlobalMessage((new StringBuffer("retrieving the 's1:")).append(elementname).append("'-element").toString(), 'E', (new StringBuffer("the '")).append(elementname).append("'-element for the resource could not be retrieved").toString());
		}

		// 2. is the found 'elementname' node element existing, which will be checked by the embedded status code
		//	  within the response body:
		// declare a String value first:
		String status = null;
		// Only the first D:status element in the response is checked, compared case-insensitively.
		Node status_node = (xmlbody == null) ? null : xmlbody.getElementsByTagName("D:status").item(0);
		if (status_node != null && status_node.getFirstChild() != null) status = status_node.getFirstChild().getNodeValue();
		if ( status != null && status.equalsIgnoreCase("HTTP/1.1 200 OK") )
		{
			// here the value of the elementname-node will be found:
			try {
				element_val = element_node.getFirstChild().getNodeValue().toString();
			} catch (NullPointerException npexc) {
				addGlobalMessage((new StringBuffer("receiving the value of the '")).append(elementname).append("'-node for the resource").toString(), 'E', (new StringBuffer("value of '")).append(elementname).append("'-node is not existing").toString());
				handleGlobalExceptions(npexc);
	        }
		} else {
			addGlobalMessage((new StringBuffer("receiving '")).append(elementname).append("'-node for the resource").toString(), 'E', (new StringBuffer("'")).append(elementname).append("'-node is not existing") .append("\n")
				.append("status code: ").append(status).toString());
		}
		// 3. check the returned status code of the resource, there must be a 207 'multistauts',
		//    any other status code is an indication that something went wrong!
		//	  this step does not check 'a specific elementname', it just handles the occuring exception
		if (resource.getStatus().getStatusCode() != 207)
		{
			addGlobalMessage("checking the received status code", 'E', (new StringBuffer("WebDAV code: "))
				.append(resource.getStatus().getStatusCode()).append(" ")
				.append(resource.getStatus().getStatusMessage()) .append("\n")
				.append("207 Multistatus expected").toString());
		}

		return element_val;
	}
	/**
	 * Using the PROPFIND-Method to check a specific element name.
	 * If the enquiring element is existing, the element's corresponding value will be returned as String.
	 * If something went wrong, WebDAV Exceptions will be catched
	 * In this flavor of the method, an additional namespace can be specified for the request.
	 * @param resource 	  the resource for which the propfind shall be done
	 * @param namespace	  An additional NS which will be used to specify a non default namespace in the query. It will be added as xmnls:N="namespace" to the <propfind>-body tag
	 * @param elementname the element name which shall be checked
	 * @param completeUrl For debug purposes, the complete url of the resource for which will be checked (http://host:port/basefURL/fname)
	 * @return String 	  either, the content (value) of the elementname specified, or null
	 */
	public static String doPropfindByTagName(WDVTestJ_WebDAVCore resource, String namespace, String elementname, String completeUrl)
	{
		Document xmlbody 	= null;
		String element_val	= null;
		Node element_node 	= null;
        String body;

		// creating an XML input body as String:
		body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
		// The requested property is put in the caller's namespace under prefix N. The response is
		// searched for "s1:" first, then "N:".
		body = (new StringBuffer(String.valueOf(body))).append("<D:propfind xmlns:D=\"DAV:\" xmlns:N=\"").append(namespace).append("\">\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("<D:prop>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("<N:").append(elementname).append("/>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("</D:prop>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("</D:propfind>\n").toString();

		try
		{
			xmlbody = resource.PROPFIND(body);
		}
		catch (WDVTestJ_WdvException exc) {
				addGlobalMessage((new StringBuffer("PROPFIND http://")).append(completeUrl).toString(), 'E', (new StringBuffer("WebDAV exception: "))
				 				.append( exc.getStatusCode()).append(" ")
				 				.append(exc.getMessage()).append("\n")
				 				.append("Method failed due to some WebDAV feature").toString());
        }
        catch ( Exception exc )
        {
            handleGlobalExceptions(exc);
        }

		// parse the sever's response and find the element node:
		// 1. search the 'elementname' within the document
		try
		{
            NodeList nl = xmlbody.getElementsByTagName("s1:" + elementname);
            if(nl.getLength() == 0) nl = xmlbody.getElementsByTagName("N:" + elementname);
			element_node = nl.item(0);
		}
		catch (NullPointerException exc)
		{
			addGlobalMessage((new StringBuffer("retrieving the 's1:")).append(elementname).append("'-element").toString(), 'E', (new StringBuffer("the '")).append(elementname).append("'-element for the resource could not be retrieved").toString());
		}

		// 2. is the found 'elementname' node element existing, which will be checked by the embedded status code
		//	  within the response body:
		// declare a String value first:
		String status = null;
		Node status_node = (xmlbody == null) ? null : xmlbody.getElementsByTagName("D:status").item(0);
		if (status_node != null && status_node.getFirstChild() != null) status = status_node.getFirstChild().getNodeValue();
		if ( status != null && status.equalsIgnoreCase("HTTP/1.1 200 OK") )
		{
			// here the value of the elementname-node will be found:
			try {
				element_val = element_node.getFirstChild().getNodeValue().toString();
			} catch (NullPointerException npexc) {
				addGlobalMessage((new StringBuffer("receiving the value of the '")).append(elementname).append("'-node for the resource").toString(), 'E', (new StringBuffer("value of '")).append(elementname).append("'-node is not existing").toString());
				handleGlobalExceptions(npexc);
	        }
		} else {
			addGlobalMessage((new StringBuffer("receiving '")).append(elementname).append("'-node for the resource").toString(), 'E', (new StringBuffer("'")).append(elementname).append("'-node is not existing") .append("\n")
				.append("status code: ").append(status).toString());
		}
		// 3. check the returned status code of the resource, there must be a 207 'multistauts',
		//    any other status code is an indication that something went wrong!
		//	  this step does not check 'a specific elementname', it just handles the occuring exception
		if (resource.getStatus().getStatusCode() != 207)
		{
			addGlobalMessage("checking the received status code", 'E', (new StringBuffer("WebDAV code: "))
				.append(resource.getStatus().getStatusCode()).append(" ")
				.append(resource.getStatus().getStatusMessage()) .append("\n")
				.append("207 Multistatus expected").toString());
		}

		return element_val;
	}


	/**
	 * Using the PROPFIND-Method to check the locktoken value of an resource.
	 * A PROPFIND with only the <lockdiscovery>-element will be done and the <locktoken> value will be returned.
	 * If there is no (no more) locktoken, null will be returned
	 */
	 public static String getLockToken(WDVTestJ_WebDAVCore resource, String completeUrl)
	 {
		Document xmlbody 	= null;
		String lockTokenVal = null;
		Node lockTokenNode  = null;
		String body;

		// create an XML input body as String to check if a lock exists
		// as we use depth 0 in this case, it is enough to look for <lockdiscovery> only:
		body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
		body = (new StringBuffer(String.valueOf(body))).append("<D:propfind xmlns:D=\"DAV:\">\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("<D:prop>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("<D:lockdiscovery/>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("</D:prop>\n").toString();
		body = (new StringBuffer(String.valueOf(body))).append("</D:propfind>\n").toString();


		// For a resource that does not exist, no request is sent and null is returned.
		if(resource.exists())
		{
			try
			{
				// Depth "0" limits the answer to this resource alone.
				xmlbody = resource.PROPFIND(body, "0");
				addGlobalMessage((new StringBuffer("PROPFIND http://")).append(completeUrl).toString(), 'I', (new StringBuffer("Trying to receive the locktoken for ")) .append(completeUrl).toString());
			}
			catch (WDVTestJ_WdvException exc) {
					addGlobalMessage((new StringBuffer("PROPFIND http://")).append(completeUrl).toString(), 'E', (new StringBuffer("WebDAV exception: "))
										.append( exc.getStatusCode()).append(" ")
										.append(exc.getMessage()).append("\n")
										.append("Method failed due to some WebDAV feature").toString());
			}
			catch ( Exception exc )
			{
				addGlobalMessage((new StringBuffer("PROPFIND http://")).append(completeUrl).toString(), 'E', (new StringBuffer("Java exception: "))
									.append( exc).toString());
			}
			// parse the server's response and find the locktoken node (if existing):
			// 1. search the 'elementname' within the document
			try
			{
                // Tries the "D:" prefixed name first, then the unprefixed one. A null document or
                // a missing element makes this method return null without a message.
                NodeList nl = xmlbody.getElementsByTagName("D:locktoken");
                if(nl.getLength() == 0) nl = xmlbody.getElementsByTagName("locktoken");
				lockTokenNode = nl.item(0);
				if(lockTokenNode == null)
				{
					return null;
				}
				lockTokenNode.getFirstChild();
			}
			catch (NullPointerException exc)
			{
				return null;
			}
			// 2. read the value of the 'href'-node below the 'locktoken' node
			try {
                // The token is read as the text of locktoken's first child. The href element must
                // therefore directly follow <locktoken> with no whitespace text between them;
                // otherwise the NullPointerException is logged and null is returned.
                Node hrefNode = lockTokenNode.getFirstChild();
				lockTokenVal = hrefNode.getFirstChild().getNodeValue();
			} catch (NullPointerException npexc) {
				addGlobalMessage("receiving the value of the 'locktoken'-node for the resource", 'E', "value of 'locktoken'-node is not existing");
				npexc.printStackTrace();
			}

			if (resource.getStatus().getStatusCode() != 207)
			{
				addGlobalMessage("checking the received status code", 'E', (new StringBuffer("WebDAV code: "))
					.append(resource.getStatus().getStatusCode()).append(" ")
					.append(resource.getStatus().getStatusMessage()) .append("\n")
					.append("207 Multistatus expected").toString());
			}
		}

		return lockTokenVal;
	 }


   /**
	 * Checks if the WebDAV server is running with the specified port
	 * To do that, a test URL is calles and the returned content will be checked
	 */
	protected static boolean isServerRunning(int port)
	{
		String host = new String(getParameterString("host", "localhost"));  // the host to call
        String baseUrl = getParameterString("baseUrl","/webdav"); 
        boolean serverRuns = false;
        // When GET throws an IOException, this default lacks the marker text, so the result below
        // is false.
        String content = "4711"; // the content which will be returned by the GET-call
        
        addGlobalMessage(new StringBuffer("isServerRunning(").append(port).append(")").toString(),'I',"");
        
            // The use_servlet property is not T, therefore the wahttp is pinged:
            
            if(!getParameterString("use_servlet","F").equalsIgnoreCase("T")) {

                addGlobalMessage("use_servlet is F -> ping the wahttp to check whether it is running or not", 'I', getParameterString("use_servlet","F"));
                
                // create the WebDAV-resource for the ping URL:
                WDVTestJ_WebDAVCore resource = (new WDVTestJ_WebDAVCore()).createResource(host, port, baseUrl, "?ping");

                try {
                    content = new String(resource.GET());
                } catch (WDVTestJ_WdvException ex) {
                    addGlobalMessage("Server Running Exception", 'E',(new StringBuffer(String.valueOf(ex.getStatusCode())) ).append(" ").append(ex.getMessage()).toString());
                    return serverRuns;
                } catch (NullPointerException npex) {
                    addGlobalMessage("Server Running Exception", 'E',npex.getMessage());
                    return serverRuns;
                } catch (IOException exc)             { addGlobalMessage("Server Running Exception", 'E',exc.getMessage()); handleGlobalExceptions(exc);}

                // we have successfully contacted a wahttp
                if (content.indexOf("SAP DB WWW WebDAV") != -1) {
                    serverRuns = true;
                }
            }
            else {  // servlet is used - the status is not checked, the server is assumed to run
                addGlobalMessage("use_servlet is T. assume server running", 'I', getParameterString("use_servlet","F"));
                serverRuns = true;
            }
            return serverRuns;
	}


   	/**
	 * Checks if the WebDAV service is running with the specified port
	 * To do that, a test URL is calles and the return status code will be checked
	 */
	protected boolean isServiceRunning(int port) {

		String host = new String(getParameterString("host", "localhost"));    // the host to call
        String baseUrl = getParameterString("baseUrl","/webdav");
        boolean serviceRuns = false;
        WDVTestJ_WebDAVCore resource;
		String urlStr = new String("/is_the_service_running.test");

		resource = (new WDVTestJ_WebDAVCore()).createResource(host, port, baseUrl, urlStr);

        // Only a WebDAV exception with status 404 for this nonexistent path counts as running. A
        // HEAD that succeeds, or any other failure, leaves the result false.
        try {
        	resource.HEAD(null);

        } catch (WDVTestJ_WdvException wdvex) {
            // a 404 Not Found means the service is responding
        	if (wdvex.getStatusCode() == 404) {
            	serviceRuns = true;
            }
            else {
            	serviceRuns = false;
            }
        } catch (NullPointerException npex) { handleExceptions(npex);
        } catch (Exception exc)             { handleExceptions(exc); }

        return serviceRuns;
	}


	/**
	 * Checks if the WebDAV service is installed properly
	 * To do that, a test URL is calles and the return status code will be checked
	 */
	protected boolean isServiceConfigCorrect(int port) {

		String host = new String(getParameterString("host", "localhost"));                 // the host to call
        String baseUrl = getParameterString("baseUrl","/webdav");
        boolean isServiceConfigCorrect = true;
        String content = "4711"; // the content which will be returned by the HEAD-call
		WDVTestJ_WebDAVCore resource = (new WDVTestJ_WebDAVCore()).createResource(host, port, baseUrl, "/isServiceConfigCorrect.txt");
        try {
            content = new String(resource.HEAD(null));
        } catch (WDVTestJ_WdvException ex) {
            // 500 means a wrong configuration, 404 Not Found means the server is responding in a proper way

            if ( ex.getStatusCode() == 500) {
            	isServiceConfigCorrect = false;
            	handleExceptions(ex);
            	return isServiceConfigCorrect;
            }
        	else if ( ex.getStatusCode() == 404) {
            	isServiceConfigCorrect = true;
            }
        } catch (NullPointerException npex) { isServiceConfigCorrect = false; handleExceptions(npex);
        } catch (Exception exc) {  handleExceptions(exc); }

        if(content.indexOf("The page cannot be displayed") == -1 ) isServiceConfigCorrect = true;

        return isServiceConfigCorrect;

	}


    /**
     * Checks if the needed database schema is existing on server and tries to create it
     * if not found. use_servlet F means: using wahttp. Schema creation is only needed
     * in this case
     */
    protected static void createWebDAVSchema() {

        // use_servlet not equal T means we are testing the wahttp:
        if(!getParameterString("use_servlet","F").equalsIgnoreCase("T")) {
            try {
                // The second argument names the DBM user, and its default is the DBA user.
                if (!WDVTestJ_WebDAVCore.createWebDAVSchema(getDatabase().connect(getParameterString("dbuser",getDatabase().getDBAUser()),getParameterString("passwd", getDatabase().getDBAPassword())),
                                                            ((TestDatabaseSap)getDatabase()).getKernelVersion(), getParameterString("use_servlet","F")) ) {
                    addGlobalMessage("preparation for test-execution", 'E', "WebDAV schema not found or not creatable");
                }
            } catch (TestDatabaseException e) {
                addGlobalMessage("preparation for test-execution", 'E', e.getMessage());
            }
        }
    }

}
