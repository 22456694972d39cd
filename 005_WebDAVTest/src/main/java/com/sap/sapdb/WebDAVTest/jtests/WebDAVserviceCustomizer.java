/*
 * Builds the web service configuration that the WebDAV tests run against, from the database name,
 * DBA user and password of the test database and a port. prepare copies those values into static
 * fields and the inherited WDV_PORT, so it must run before run, which then takes one of two paths.
 * On Windows, customizeRegistry writes every setting into a temporary .reg file and imports it
 * silently with regedit. Elsewhere, customizeWebAgentIniFile reads an installed .ini file, splices
 * new values in after a fixed sequence of keys, and writes the result as a new file.
 */
package com.sap.sapdb.WebDAVTest.jtests;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

/*
 * Sets up the WebAgent configuration for the WebDAV tests.
 * On Windows the settings are imported into the registry, otherwise
 * the WebAgent .ini file is copied with new port, log directory and
 * session pool settings to the temp directory.
 */

public class WebDAVserviceCustomizer extends WDVTestJ_WebDAVTestHelper {

	static String db_node = null;

	/**
	 * Static so the static prepare can fill it and both configuration paths can read it; it stays
	 * null until prepare runs, and StringBuffer.append then writes the four letters null into the
	 * configuration.
	 */
	static String db_name = null;

	/**
	 * DBA user name from the test database; it becomes userId of the WebDAV session pool on both
	 * paths.
	 */
	static String dba_id = null;

	/**
	 * DBA password from the test database; it becomes password of the WebDAV session pool, so the
	 * debug output below masks the text once it holds this value.
	 */
	static String dba_pw = null;

	public WebDAVserviceCustomizer() throws SQLException, TestDatabaseException {
	}
	
	/**
	 * Each cast assumes getDatabase returns a TestDatabaseSap; any other type throws
	 * ClassCastException before a field is set.
	 */
	public static void prepare() {
		db_name = ((TestDatabaseSap) getDatabase()).getName();
		dba_id = ((TestDatabaseSap) getDatabase()).getDBAUser();
		dba_pw = ((TestDatabaseSap) getDatabase()).getDBAPassword();
		
		// Stored in the inherited WDV_PORT, which feeds the Port value on both paths; it must be
		// set before run.
		WDV_PORT = getPort();

	}
	
	/**
	 * Takes exactly one of the two configuration paths, chosen by the inherited OS_IS_WINDOWS
	 * flag.
	 */
	public void run() {
		if (OS_IS_WINDOWS) {
			/*
			 * Under Windows the settings are kept in the registry,
			 * so customize the registry to set all important features.
			 */
			customizeRegistry();
		} else {
			final Runtime run = Runtime.getRuntime();
			// The log directory is built as a single command string, so exec splits it at
			// whitespace and a LOG_DIR containing spaces becomes several arguments.
			final String command = new StringBuffer("mkdir ").append(LOG_DIR).toString();
			try {
				// The mkdir process is started but not awaited and its exit code is not read, so
				// an existing directory does not stop the .ini step.
				run.exec(command);
			} catch (IOException e) {
				handleExceptions(e);
			}

			// The source path is FS usr FS spool FS sql FS ini FS WebAgent plus WDV_VERSION_SHORT
			// plus .ini, and the target is FS tmp FS WebAgent plus WDV_VERSION plus .ini; the
			// source is only read, and all changes go to the copy.
			customizeWebAgentIniFile(new StringBuffer(String.valueOf(FS)).append("usr").append(FS).append("spool").append(FS)
					.append("sql").append(FS).append("ini").append(FS).append("WebAgent").append(WDV_VERSION_SHORT)
					.append(".ini").toString(), WDV_PORT, LOG_DIR, new StringBuffer(String.valueOf(FS)).append("tmp").append(FS)
					.append("WebAgent").append(WDV_VERSION).append(".ini").toString());
		}

	}
	
	/**
	 * Writes the settings to a .reg file under C:, imports it with regedit, echoes regedit's
	 * output, and marks the file for deletion when the JVM exits rather than at once.
	 */
	private void customizeRegistry() {

		File myTempRegFile = new File(new StringBuffer("C:").append(FS).append("waTempCustom").append(".reg")
				.toString());

		// create file
		try {
			// createNewFile returns false without error when the file already exists; the
			// FileWriter below truncates and rewrites it either way, so a failure here is only
			// printed.
			myTempRegFile.createNewFile();
		} catch (IOException ioe) {
			System.out.println(new StringBuffer("Can not create file ").append(myTempRegFile.getName()).append(
					" -> ").append(ioe.getLocalizedMessage()).toString());
		}

		// REGEDIT4 text with one bracketed key per section; the webdav service names the session
		// pool WebDAV, and the SessionPools\WebDAV key at the end carries db_name, dba_id and
		// dba_pw, which tie the service to the test database. The $LOG$ and $WEBINSTROOT$ tokens
		// are written literally.
		String regContent = new StringBuffer("REGEDIT4").append("\n").append(
				"[HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent").append(WDV_VERSION + "] \n\n").append(
				"[HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent").append(WDV_VERSION + "\\HTTP] \n").append(
				"\"Browsable\"=\"0\" \n").append("\"DefaultDocument\"=\"index.html\" \n").append(
				"\"DocumentRoot\"=\"$WEBINSTROOT$\\Documents\" \n").append("\"enableWebDAV\"=\"1\" \n").append(
				"\"LogDirectory\"=\"$LOG$\" \n").append("\"LogRequests\"=\"1\" \n").append("\"MaxThreads\"=\"10\" \n")
				.append("\"MimeTypeFile\"=\"$WEBINSTROOT$\\config\\mime.types\" \n").append("\"Port\"=\"").append(
						WDV_PORT + "\" \n\n").append("\"webDAVCleanupEnable\"=\"0\" \n\n").append(
						"\"webDAVCleanupInterval\"=\"600\" \n\n").append(
						"[HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent").append(
						WDV_VERSION + "\\COMServices] \n\n").append(
						"[HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent").append(
						WDV_VERSION + "\\Global] \n").append("\"LogFile\"=\"$LOG$\\wa.log\" \n").append(
						"\"ConfLogFile\"=\"$LOG$\\waconf.log\" \n").append("\"logWithInfo\"=\"0\" \n\n").append(
						"[HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent").append(WDV_VERSION).append(
						"\\Resources] \n").append("\"documentRoot\"=\"$WEBINSTROOT$\\Documents\\WARoot\" \n").append(
						"\"MIMETypes\"=\"$WEBINSTROOT$\\config\\mime.types\" \n\n").append(
						"[HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent").append(WDV_VERSION).append(
						"\\GeneralSettings] \n").append("\"developerMode\"=\"1\" \n").append(
						"\"AdminUserName\"=\"admin\" \n").append("\"AdminUserPassword\"=\"init\" \n\n").append(
						"[HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent").append(WDV_VERSION).append(
						"\\Services] \n\n")
				// waecho service
				.append("[HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent").append(
						WDV_VERSION + "\\Services\\waecho] \n").append("\"ExitFunction\"=\"wd83Exit\" \n").append(
						"\"InitFunction\"=\"wd83Init\" \n").append("\"Library\"=\"$WEBINSTROOT$\\pgm\\waecho.dll\" \n")
				.append("\"LibraryType\"=\"C\" \n").append("\"LogFile\"=\"$LOG$\\waecho.log\" \n").append(
						"\"ServiceFunction\"=\"wd83Service\" \n").append("\"ServiceName\"=\"waecho\" \n").append(
						"\"SessionPool\"=\"\" \n").append("\"serviceStart\"=\"1\" \n").append(
						"\"useFastCGIForCookiePath\"=\"1\" \n").append("\"withSSL\"=\"0\" \n").append(
						"\"sslURL\"=\"\" \n").append("\"webSessionTimeout\"=\"0\" \n\n")
				// websql service
				.append("[HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent").append(
						WDV_VERSION + "\\Services\\websql] \n").append("\"ExitFunction\"=\"WebSQLExit\" \n").append(
						"\"InitFunction\"=\"WebSQLInit\" \n").append(
						"\"Library\"=\"$WEBINSTROOT$\\pgm\\websql.dll\" \n").append("\"LibraryType\"=\"CPP\" \n")
				.append("\"LogFile\"=\"$LOG$\\websql.log\" \n").append("\"ServiceFunction\"=\"WebSQLService\" \n")
				.append("\"ServiceName\"=\"websql\" \n").append("\"SessionPool\"=\"\" \n").append("\"withSSL\"=\"0\" \n")
				.append("\"sslURL\"=\"https://your-server/websql\" \n").append("\"webSessionTimeout\"=\"3200\" \n")
				.append("\"serviceStart\"=\"1\" \n").append("\"useFastCGIForCookiePath\"=\"0\" \n").append(
						"\"connectionPoolTimeout\"=\"3200\" \n\n")
				// webdbm service
				.append("[HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent").append(
						WDV_VERSION + "\\Services\\webdbm] \n").append("\"ExitFunction\"=\"DBMWeb_Service_Exit\" \n")
				.append("\"InitFunction\"=\"DBMWeb_Service_Init\" \n").append(
						"\"Library\"=\"$WEBINSTROOT$\\pgm\\webdbm.dll\" \n").append("\"LibraryType\"=\"CPP\" \n")
				.append("\"LogFile\"=\"$LOG$\\webdbm.log\" \n").append("\"ServiceFunction\"=\"DBMWeb_Service_Service\" \n")
				.append("\"ServiceName\"=\"webdbm\" \n").append("\"SessionPool\"=\"\" \n").append(
						"\"serviceStart\"=\"1\" \n").append("\"useFastCGIForCookiePath\"=\"0\" \n").append(
						"\"withSSL\"=\"0\" \n").append("\"sslURL\"=\"\" \n").append("\"webSessionTimeout\"=\"0\" \n\n")
				// webDAV service
				.append("[HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent").append(
						WDV_VERSION + "\\Services\\webdav] \n").append("\"ExitFunction\"=\"WDVHandlerExit\" \n")
				.append("\"InitFunction\"=\"WDVHandlerInit\" \n").append(
						"\"Library\"=\"$WEBINSTROOT$\\pgm\\wdvhandler.dll\" \n").append("\"LibraryType\"=\"C\" \n")
				.append("\"LogFile\"=\"$LOG$\\webdav.log\" \n").append("\"ServiceFunction\"=\"WDVHandlerService\" \n")
				.append("\"ServiceName\"=\"webdav\" \n").append("\"SessionPool\"=\"WebDAV\" \n").append(
						"\"serviceStart\"=\"1\" \n").append("\"useFastCGIForCookiePath\"=\"0\" \n").append(
						"\"withSSL\"=\"0\" \n").append("\"sslURL\"=\"\" \n").append("\"webSessionTimeout\"=\"0\" \n")
				.append("\"IDXSearchLib\"=\"$WEBINSTROOT$\\pgm\\sapdbxis\" \n\n").append(
						"\"BasicAuthentication\"=\"0\" \n\n").append("\"WebDAVUser\"=\"webdav\" \n\n").append(
						"\"WebDAVPassword\"=\"init\" \n\n").append("\"UseDeletedItems\"=\"0\" \n\n")
				.append("[HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent").append(WDV_VERSION).append(
						"\\SessionPools] \n\n").append("[HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\WebAgent")
				.append(WDV_VERSION).append("\\SessionPools\\WebDAV] \n").append("\"serverDB\"=\"").append(db_name)
				.append("\" \n")
				.append("\"serverNode\"=\"\" \n").append("\"userId\"=\"").append(dba_id).append("\" \n").append(
						"\"password\"=\"").append(dba_pw).append("\" \n").append("\"datasource\"=\"\" \n").append(
						"\"driver\"=\"SAP DB\" \n").append("\"autocommit\"=\"Off\" \n").append(
						"\"poolType\"=\"ODBC\" \n").append("\"poolSize\"=\"10\" \n").append(
						"\"sqlTraceFilename\"=\"\" \n").toString();

		// write all conf parameters to a temp registry file
		try {
			// If opening or writing fails, the error is recorded and regedit still runs on
			// whatever the file holds.
			FileWriter fw = new FileWriter(myTempRegFile);

			BufferedWriter bw = new BufferedWriter(fw);

			bw.write(regContent);
			bw.flush();
			bw.close();
			fw.close();
		} catch (IOException ioexc) {
			// The type character E marks this message as an error; the method goes on to the
			// import step instead of returning.
			addGlobalMessage(new StringBuffer("unexpected behaviour when trying to write the file: ").append(
					myTempRegFile.toString()).toString(), 'E', new StringBuffer("error:").append(ioexc.toString())
					.toString());
		}
		// customize registry
		String[] cmdarray = new String[3];
		// Passing an array keeps the .reg path one argument to regedit, and /s suppresses its
		// confirmation dialogs.
		cmdarray[0] = "regedit";
		cmdarray[1] = "/s";
		cmdarray[2] = myTempRegFile.toString();

		Process p = null;
		Runtime run = Runtime.getRuntime();

		try {
			// The working directory is C: followed by FS, the same drive on which the .reg file
			// was created.
			p = run.exec(cmdarray, null, new File(new StringBuffer("C:").append(FS).toString()));
			// Blocks until regedit ends, so the registry is already imported when run returns and
			// the tests start.
			p.waitFor(); // wait for the process to end

			BufferedReader brInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader brError = new BufferedReader(new InputStreamReader(p.getErrorStream()));

			// Output is read only after the process has ended; the ready loops join the lines that
			// are already buffered with newlines and print them once.
			String input = brInput.readLine();
			// pull out all messages
			while (brInput.ready()) {
				input = new StringBuffer(String.valueOf(input)).append("\n").append(brInput.readLine()).toString();
			}
			// give the whole msg as output
			if (input != null) {
				System.out.println(new StringBuffer("input: ").append(input).toString());
			}

			String error = brError.readLine();
			// pull out all messages
			while (brError.ready()) {
				error = new StringBuffer(String.valueOf(error)).append("\n").append(brError.readLine()).toString();
			}
			// give the whole msg as output
			if (error != null) {
				System.out.println(new StringBuffer("error: ").append(error).toString());
			}
			brInput.close();
			brError.close();

		} // try
		catch ( // if file does not exist
				IOException ioex) {
			// Failure to start regedit and interruption while waiting are both passed to the
			// inherited handleExceptions; the temp file is still marked for deletion afterwards.
			handleExceptions(ioex); // print all messages
		} // catch
		catch ( // interrupted while waiting for the process
				InterruptedException irex) {
			handleExceptions(irex);
		} // catch
		// delete tempfile
		myTempRegFile.deleteOnExit();

	}

	// customize WebAgent.ini file with new log directory and port number
	private static void customizeWebAgentIniFile(String iniFile, int port, String myLogDir, String newIniFile) {

		//DEBUG START
		System.out.println(new StringBuffer("Ini File    : ").append(iniFile).toString());
		// Echoes the arguments so the console shows which file is read and which is written.
		System.out.println(new StringBuffer("Port        : ").append(port).toString());
		System.out.println(new StringBuffer("Log Dir     : ").append(myLogDir).toString());
		System.out.println(new StringBuffer("New Ini File: ").append(newIniFile).toString());
		//DEBUG END
		
		File myIniFile = new File(iniFile);

		FileReader myFileReader = null;

		// Accumulates the whole file as one string with every line ending normalised to \n, which
		// the later indexOf("\n") searches rely on.
		String iniFileContent = new String("");
		// read Web Agent File
		try {
			myFileReader = new FileReader(myIniFile);
		} catch (FileNotFoundException fnf) {
			addGlobalMessage(new StringBuffer("Updating the file 'WebDAV").append(WDV_VERSION).append(".ini")
					.toString(), 'E', new StringBuffer("The file could not be found in '").append(
					myIniFile.toString()).append("'!").toString());
			// Without a readable source file, no new .ini file is written at all.
			return;
		}
		// read Web Agent data
		BufferedReader myBufferedReader = new BufferedReader(myFileReader);
		try {
			// Each line gets its own \n, so a last line without a line break still ends in one,
			// and the last replaced value has a line end to stop at.
			while (myBufferedReader.ready()) {
				iniFileContent = new StringBuffer(iniFileContent).append(myBufferedReader.readLine()).append("\n")
						.toString();
			}
			myBufferedReader.close();
		} catch (IOException ioex) {
			// After a read error, the method goes on with the lines read so far.
			addGlobalMessage("Reading the .ini file", 'E', ".ini file could NOT be read!");
		}

		// Rewrites the content as a forward scan: actIndex is the position just after the key
		// being searched for, and oldIndex is the end of the previous old value. Each step copies
		// the original text from oldIndex to actIndex, appends a new value, and skips the old one.
		// Every search starts from the last match, so the keys must appear in the file in exactly
		// this order.
		int actIndex = 0;
		int oldIndex = 0;

		// reconstruct ini file content
		String newIniContent = "";
		String searchFor = "";

		String sessionPool = "WebDAV";

		//DEBUG START
		System.out.println(new StringBuffer("SearchFor     : ").append(searchFor).toString());
		System.out.println(new StringBuffer("actIndex      : ").append(actIndex).toString());
		System.out.println(new StringBuffer("oldIndex      : ").append(oldIndex).toString());
		System.out.println(new StringBuffer("newIniContent : ").append(newIniContent).toString());
		//DEBUG END
		
		// find header
		searchFor = "[HTTP]";
		// Moves the start to the end of the [HTTP] header, so the LogDirectory= found next is the
		// first one after that header.
		actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();

		// replace old directory by new one in web agent .ini file
		searchFor = "LogDirectory=";
		// Example: for content [HTTP]\nLogDirectory=/old\nPort=80\n, [HTTP] sits at 0 so actIndex
		// is 6, LogDirectory= is found at 7, and actIndex becomes 7+13=20; the text from 0 to 20
		// is copied, then myLogDir is appended.
		actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();
		newIniContent = new StringBuffer(newIniContent).append(iniFileContent.substring(0, actIndex)).append(myLogDir)
				.toString();
		// This equals the index of the next \n: in the example, substring(20,24) is /old, so
		// oldIndex is 24, and the newline is kept because the next copied slice starts there.
		oldIndex = actIndex + iniFileContent.substring(actIndex, iniFileContent.indexOf("\n", actIndex)).length();

		//DEBUG START
		System.out.println(new StringBuffer("SearchFor     : ").append(searchFor).toString());
		System.out.println(new StringBuffer("actIndex      : ").append(actIndex).toString());
		System.out.println(new StringBuffer("oldIndex      : ").append(oldIndex).toString());
		System.out.println(new StringBuffer("newIniContent : ").append(newIniContent).toString());
		//DEBUG END
		
		// replace old port by new one in web agent .ini file
		searchFor = "Port=";
		// Continuing the example: Port= is found at 25, so actIndex is 30; the text \nPort= from
		// 24 to 30 is copied and the port is appended, and oldIndex then becomes 32, skipping the
		// old value 80.
		actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();
		newIniContent = new StringBuffer(newIniContent).append(iniFileContent.substring(oldIndex, actIndex)).append(
				port).toString();
		oldIndex = actIndex + iniFileContent.substring(actIndex, iniFileContent.indexOf("\n", actIndex)).length();

		//DEBUG START
		System.out.println(new StringBuffer("SearchFor     : ").append(searchFor).toString());
		System.out.println(new StringBuffer("actIndex      : ").append(actIndex).toString());
		System.out.println(new StringBuffer("oldIndex      : ").append(oldIndex).toString());
		System.out.println(new StringBuffer("newIniContent : ").append(newIniContent).toString());
		//DEBUG END

		// replace old log file of global settings (wa)  by new one in web agent .ini file
		searchFor = new StringBuffer("[BIT").append(OS_ARCHITECTURE).append("\\Global]").toString();
		// The section header is built from OS_ARCHITECTURE, so only the block for that
		// architecture is changed; LogFile= is searched after it, so an earlier LogFile= key is
		// not touched.
		actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();
		searchFor = "LogFile=";
		actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();
		// The new log file is myLogDir, FS, wa, OS_ARCHITECTURE and .log, so the log lands in the
		// directory created in run.
		newIniContent = new StringBuffer(newIniContent).append(iniFileContent.substring(oldIndex, actIndex)).append(
				myLogDir).append(FS).append("wa").append(OS_ARCHITECTURE).append(".log").toString();
		oldIndex = actIndex + iniFileContent.substring(actIndex, iniFileContent.indexOf("\n", actIndex)).length();

		//DEBUG START
		System.out.println(new StringBuffer("SearchFor     : ").append(searchFor).toString());
		System.out.println(new StringBuffer("actIndex      : ").append(actIndex).toString());
		System.out.println(new StringBuffer("oldIndex      : ").append(oldIndex).toString());
		System.out.println(new StringBuffer("newIniContent : ").append(newIniContent).toString());
		//DEBUG END

		// replace old log file of webdav service by new one in web agent .ini file
		searchFor = new StringBuffer("[BIT").append(OS_ARCHITECTURE).append("\\Services\\webdav]").toString();
		// As with the global block, the search is anchored at the webdav service section of the
		// current architecture before LogFile= is looked for.
		actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();
		searchFor = "LogFile=";

		actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();

		newIniContent = new StringBuffer(newIniContent).append(iniFileContent.substring(oldIndex, actIndex)).append(
				myLogDir).append(FS).append("webdav").append(OS_ARCHITECTURE).append(".log").toString();
		oldIndex = actIndex + iniFileContent.substring(actIndex, iniFileContent.indexOf("\n", actIndex)).length();

		//DEBUG START
		System.out.println(new StringBuffer("SearchFor     : ").append(searchFor).toString());
		System.out.println(new StringBuffer("actIndex      : ").append(actIndex).toString());
		System.out.println(new StringBuffer("oldIndex      : ").append(oldIndex).toString());
		System.out.println(new StringBuffer("newIniContent : ").append(newIniContent).toString());
		//DEBUG END
		
		// replace session pool name
		searchFor = "SessionPool=";
		// The first SessionPool= after the webdav LogFile= gets the value WebDAV, the pool whose
		// connection data is filled in below.
		actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();
		newIniContent = new StringBuffer(newIniContent).append(iniFileContent.substring(oldIndex, actIndex)).append(
				sessionPool).toString();
		oldIndex = actIndex + iniFileContent.substring(actIndex, iniFileContent.indexOf("\n", actIndex)).length();

		//DEBUG START
		System.out.println(new StringBuffer("SearchFor     : ").append(searchFor).toString());
		System.out.println(new StringBuffer("actIndex      : ").append(actIndex).toString());
		System.out.println(new StringBuffer("oldIndex      : ").append(oldIndex).toString());
		System.out.println(new StringBuffer("newIniContent : ").append(newIniContent).toString());
		//DEBUG END
		
		try {
			// BasicAuthentication= is replaced only when the kernel version compares as 7.5 or
			// higher; older files are copied with the key unchanged.
			if (TestDriver.compareRelease(((TestDatabaseSap) getDatabase()).getKernelVersion(), ">=", "7.5")) {
				
				// set basic authentication to 0
				searchFor = "BasicAuthentication=";
				actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();
				newIniContent = new StringBuffer(newIniContent).append(iniFileContent.substring(oldIndex, actIndex))
						.append("0").toString();
				oldIndex = actIndex + iniFileContent.substring(actIndex, iniFileContent.indexOf("\n", actIndex)).length();

				//DEBUG START
				System.out.println(new StringBuffer("SearchFor     : ").append(searchFor).toString());
				System.out.println(new StringBuffer("actIndex      : ").append(actIndex).toString());
				System.out.println(new StringBuffer("oldIndex      : ").append(oldIndex).toString());
				System.out.println(new StringBuffer("newIniContent : ").append(newIniContent).toString());
				//DEBUG END
				
			}
		} catch (TestDatabaseException e) {
			// If the version cannot be read, the BasicAuthentication step is skipped and the scan
			// carries on with the session pool.
			addGlobalMessage("Reading kernel version ", 'E', e.getMessage());
		}

		// replace old database name by new one in web agent .ini file
		searchFor = new StringBuffer("[BIT").append(OS_ARCHITECTURE).append("\\SessionPools\\WebDAV]").toString();
		// The serverDB= inside the WebDAV session pool section receives db_name from prepare.
		actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();
		searchFor = "serverDB=";
		actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();
		newIniContent = new StringBuffer(newIniContent).append(iniFileContent.substring(oldIndex, actIndex)).append(
				db_name).toString();
		oldIndex = actIndex + iniFileContent.substring(actIndex, iniFileContent.indexOf("\n", actIndex)).length();

		//DEBUG START
		System.out.println(new StringBuffer("SearchFor     : ").append(searchFor).toString());
		System.out.println(new StringBuffer("actIndex      : ").append(actIndex).toString());
		System.out.println(new StringBuffer("oldIndex      : ").append(oldIndex).toString());
		System.out.println(new StringBuffer("newIniContent : ").append(newIniContent).toString());
		//DEBUG END
		
		// replace old server node by new one in web agent .ini file
		// here it is empty but must be set
		searchFor = "serverNode=";
		actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();
		// Nothing is appended after serverNode=, so the old value is dropped and the key is
		// written with an empty value.
		newIniContent = new StringBuffer(newIniContent).append(iniFileContent.substring(oldIndex, actIndex)).toString();
		oldIndex = actIndex + iniFileContent.substring(actIndex, iniFileContent.indexOf("\n", actIndex)).length();

		//DEBUG START
		System.out.println(new StringBuffer("SearchFor     : ").append(searchFor).toString());
		System.out.println(new StringBuffer("actIndex      : ").append(actIndex).toString());
		System.out.println(new StringBuffer("oldIndex      : ").append(oldIndex).toString());
		System.out.println(new StringBuffer("newIniContent : ").append(newIniContent).toString());
		//DEBUG END
		
		// replace old user id by new one in web agent .ini file
		searchFor = "userId=";
		// userId= receives dba_id, which must have been set by prepare.
		actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();
		newIniContent = new StringBuffer(newIniContent).append(iniFileContent.substring(oldIndex, actIndex)).append(
				dba_id).toString();
		oldIndex = actIndex + iniFileContent.substring(actIndex, iniFileContent.indexOf("\n", actIndex)).length();

		//DEBUG START
		System.out.println(new StringBuffer("SearchFor     : ").append(searchFor).toString());
		System.out.println(new StringBuffer("actIndex      : ").append(actIndex).toString());
		System.out.println(new StringBuffer("oldIndex      : ").append(oldIndex).toString());
		System.out.println(new StringBuffer("newIniContent : ").append(newIniContent).toString());
		//DEBUG END

		// replace old user pw by new one in web agent .ini file
		searchFor = "password=";
		// password= receives dba_pw; from here the content holds the password, which is why the
		// debug lines print a placeholder.
		actIndex = iniFileContent.indexOf(searchFor, actIndex) + searchFor.length();
		newIniContent = new StringBuffer(newIniContent).append(iniFileContent.substring(oldIndex, actIndex)).append(
				dba_pw).toString();
		oldIndex = actIndex + iniFileContent.substring(actIndex, iniFileContent.indexOf("\n", actIndex)).length();

		//DEBUG START
		System.out.println(new StringBuffer("SearchFor     : ").append(searchFor).toString());
		System.out.println(new StringBuffer("actIndex      : ").append(actIndex).toString());
		System.out.println(new StringBuffer("oldIndex      : ").append(oldIndex).toString());
		// content now holds the password, so it is not printed
		System.out.println(new StringBuffer("newIniContent : ").append("<hidden>").toString());
		//DEBUG END

		// append rest of the file
		newIniContent = new StringBuffer(newIniContent).append(iniFileContent.substring(oldIndex,
				iniFileContent.length())).toString();

		//DEBUG START
		System.out.println(new StringBuffer("SearchFor     : ").append(searchFor).toString());
		// The text after the last replaced value, from oldIndex to the end, has been appended
		// unchanged, so every key outside the replaced ones is kept as read.
		System.out.println(new StringBuffer("actIndex      : ").append(actIndex).toString());
		System.out.println(new StringBuffer("oldIndex      : ").append(oldIndex).toString());
		System.out.println(new StringBuffer("newIniContent : ").append("<hidden>").toString());
		//DEBUG END
		
		// write content into new web agent .ini file
		File myNewIniFile = new File(newIniFile);
		try {
			// FileWriter creates newIniFile or truncates an existing one, so an older copy in the
			// tmp directory is replaced completely.
			FileWriter myIniFileWriter = new FileWriter(myNewIniFile);
			BufferedWriter bw = new BufferedWriter(myIniFileWriter);
			bw.write(newIniContent);
			bw.flush();
			bw.close();
			myIniFileWriter.close();
		} catch (IOException ioex) {
			// A write failure is recorded as an error message; the method returns normally either
			// way, so run does not see it.
			addGlobalMessage(new StringBuffer("write the new .ini file '").append(myNewIniFile.toString()).append(
					"' to disk").toString(), 'E', new StringBuffer(
					"The .ini file could not be written. Operation aborted!!").append(ioex.getMessage()).toString());
		}
	}
}
