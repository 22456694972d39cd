/*
 * Runs a list of loader test cases, each an option string for a Python test script, against a
 * source and a target database whose names are derived from the test database. It then checks the
 * result by comparing catalog views and table contents between the two databases, and collects
 * package, protocol and diagnostic files into a zip archive. The static prepare() fills the static
 * fields that run() reads, so it must run first; it also deletes leftovers of earlier runs. run()
 * handles each case in turn: it resets or recreates both databases, starts the script, renames and
 * zips the produced package files, and parses the exported XML with TransferSax to learn which
 * users, tables and columns to compare. Failed case numbers gather in failedCommands and are
 * reported at the end.
 */
package com.sap.sapdb.oltptest.loader;

import com.sap.dbtech.jdbc.DriverSapDB;
import com.sap.dbtech.powertoys.DBM;
import com.sap.dbtech.powertoys.Loader;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriverConfiguration;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;
import com.sap.sapdb.testframe.testcase.VerificationDataSorted;
import com.sap.sapdb.testframe.utilities.Execute;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Static fields hold settings filled once by prepare() and shared by every instance; instance
 * fields hold the per-run connections, statements, verification objects, zip stream and counters
 * used inside run().
 */
public class LoaderTestStarterPython extends TestCase
{
	/**
	 * Holds the option strings, one per test case, taken from the unnamed test parameters; when it
	 * is null or empty, run() closes the zip stream and returns without running anything.
	 */
	private static ArrayList sPythonCalls =  null;

	/**
	 * jtestRoot holds the value from the JTest property jtest.root
	 */
	private static String jtestRoot;
	private static String fileSep;
	private static String dbName;
	private Properties conProps;
	private static String dbHost;
	private static String instRoot;
	private static String secondInstRoot;
	private static String sourceDbName;
	private static String targetDbName;
	private static String sourceDbHost;
	private static String targetDbHost;
	private static int sourceDbPort;
	private static int targetDbPort;
	private static TestDatabaseSap sourceDb;
	private static TestDatabaseSap targetDb;
	private TestDriverConfiguration sourceDbCfg;
	private TestDriverConfiguration targetDbCfg;
	private HashMap sourceDbParams;
	private HashMap targetDbParams;
	private Connection sourceConnection;
	private Connection targetConnection;
	private TestStatement sourceStatement;
	private TestStatement targetStatement;
	private ResultSet sourceResult;
	private ResultSet targetResult;
	private VerificationDataSorted sourceVeriS;
	private VerificationDataComplete sourceVeriC;
	private static String indepProgPath = "" ;
	private static String indepDataPath = "";
	private ZipOutputStream zos;
	/**
	 * Counts the validation queries run on the source database, across all cases and users; run()
	 * prints it in the final summary.
	 */
	private int stmtCtr = 0;
	/**
	 * Holds the failed test case numbers, each preceded by a blank, e.g. " 3 12"; isFailedCommand
	 * depends on this layout, so entries must always be appended as " " + number.
	 */
	private String failedCommands = "";
	private ArrayList userNames;
	/**
	 * Holds the shell command for the script: three elements "sh", "-c" and the full command line
	 * on systems other than Windows, or a single element on Windows, filled in by run().
	 */
	private String cmdArr[];
	/**
	 * Gives the test runtime in minutes; the default of 60 is replaced by the "timeout" parameter
	 * in prepare().
	 */
	private static int mMaxRuntime = 60;
	private static String zipFileName;
	private File zipFile;
	/**
	 * Holds the number of valid bytes in the buffer last returned by addWindowsLineBreaks;
	 * addToZipFile reads it right after that call, so nothing may run between the two.
	 */
	private int bufLength;
	private static boolean diffErr;
	/**
	 * Parses one export XML file; its iterator yields one ArrayList per schema, whose first
	 * element is the user name and whose later elements are ArrayLists holding a table name
	 * followed by its column names.
	 */
	private TransferSax TransformationPackage;
	/**
	 * Holds catalog queries that run() executes as each schema user on both databases and compares
	 * row by row with VerificationDataComplete; result tables and the TRANSFORMATIONMODEL table
	 * are filtered out here.
	 */
	private String callStrings[] = 
		{
				"SELECT OWNER, TABLENAME, COLUMNNAME, MODE, DATATYPE, DEC, NULLABLE, COLUMNPRIVILEGES, \"DEFAULT\" FROM \"DOMAIN\".\"COLUMNS\"",
				"SELECT OWNER, TABLENAME, CONSTRAINTNAME FROM \"DOMAIN\".\"CONSTRAINTS\"",
				"SELECT OWNER, TABLENAME, COLUMNNAME, FKEYNAME, REFOWNER, REFTABLENAME, REFCOLUMNNAME, RULE FROM \"DOMAIN\".\"FOREIGNKEYCOLUMNS\"",
				"SELECT OWNER, TABLENAME, FKEYNAME, RULE FROM \"DOMAIN\".\"FOREIGNKEYS\"",
				"SELECT OWNER, TABLENAME, INDEXNAME, TYPE, COLUMNNAME, SORT, COLUMNNO, DATATYPE FROM \"DOMAIN\".\"INDEXCOLUMNS\"",
				"SELECT OWNER, TABLENAME, INDEXNAME, TYPE, DISABLED FROM \"DOMAIN\".\"INDEXES\"",
				"SELECT OWNER, TABLENAME, ROLE, GRANTEE, PRIVILEGES, GRANTOR FROM \"DOMAIN\".\"ROLEPRIVILEGES\"",
				"SELECT OWNER, ROLE, PASSWORD_REQUIRED, GRANTED FROM \"DOMAIN\".\"ROLES\"",
				"SELECT OWNER, SEQUENCE_NAME, MIN_VALUE, MAX_VALUE, INCREMENT_BY, CYCLE_FLAG, ORDER_FLAG, CACHE_SIZE FROM \"DOMAIN\".\"SEQUENCES\"",
				"SELECT OWNER, SYNONYMNAME, PUBLIC, TABLEOWNER, TABLENAME FROM \"DOMAIN\".\"SYNONYMS\"",
				"SELECT OWNER, TABLENAME, PRIVILEGES, TYPE, TABLETYPE FROM \"DOMAIN\".\"TABLES\" WHERE TABLETYPE != 'RESULT' ",
				"SELECT OWNER, TABLENAME, GRANTOR, GRANTEE, PRIVILEGE, IS_GRANTABLE FROM \"DOMAIN\".\"TABLEPRIVILEGES\"  WHERE TABLENAME <> 'TRANSFORMATIONMODEL'  ", 
				"SELECT OWNER, TABLENAME, TRIGGERNAME, \"INSERT\", \"UPDATE\", \"DELETE\" FROM \"DOMAIN\".\"TRIGGERS\"",
				"SELECT OWNER, GROUPNAME, USERNAME, USERMODE, CONNECTMODE FROM \"DOMAIN\".\"USERS\"",
				"SELECT OWNER, VIEWNAME, VIEWCOLUMNNAME, TABLEOWNER, TABLENAME, COLUMNNAME FROM \"DOMAIN\".\"VIEWCOLUMNS\"",
				"SELECT OWNER, VIEWNAME FROM \"DOMAIN\".\"VIEWDEFS\"",
				"SELECT OWNER, VIEWNAME, PRIVILEGES, TYPE FROM \"DOMAIN\".\"VIEWS\""
		};
	
	/**
	 * Holds queries for stored definition texts, which run() compares after removing all
	 * whitespace, so formatting differences between source and target are not reported.
	 */
	private String callStringsRedWhsp[] = 
		{
				"SELECT DEFINITION FROM \"DOMAIN\".\"CONSTRAINTS\"",
				"SELECT DEFINITION FROM \"DOMAIN\".\"TRIGGERS\"",
				"SELECT DEFINITION FROM \"DOMAIN\".\"VIEWDEFS\"",
	}; 
 	
	/**
	 * Gives the password used to connect as every schema user other than DBA during verification.
	 */
	private String defaultPassword = "initial";

	/**
	 * @throws TestDatabaseException
	 * @throws SQLException
	 */
	public LoaderTestStarterPython() throws TestDatabaseException, SQLException
	{
	}

	/**
	 * Get the timeout of the test in milliseconds.
	 * The timeout parameter is given in minutes.
	 * 
	 * @return the timeout in milliseconds
	 */
	public static long getTimeout()
	{
		// Converts minutes to milliseconds in int arithmetic before widening to long: the default
		// 60 gives 60 * 1000 * 60 = 3,600,000; values above 35791 minutes overflow the int.
		return (mMaxRuntime * 1000 * 60);
	}

    /**
     * Fills the shared static settings and removes old protocol, package and diagnostic files; it
     * throws only when jtest.root is missing, while other failures are printed or logged and the
     * method continues.
     */
    public static void prepare() throws TestCaseException
    {
    	
    	// Each unnamed parameter is one test case's option string, later rewritten and passed to
    	// the script.
    	sPythonCalls = 	getUnnamedParameterList();  ;

		// Reads the "timeout" parameter in minutes, keeping 60 when it is absent.
		mMaxRuntime = getParameterInt("timeout", 60);

		jtestRoot = System.getProperty("jtest.root");
		if (jtestRoot == null)
		{
			addGlobalMessage("", 'E', "Error in prepare(). Property jtest.root not set.");
			throw new TestCaseException("Property jtest.root not set.");
		}
		fileSep = System.getProperty("file.separator");
		dbName = getDatabase().getName();
		// Derives both database names from the test database, e.g. "TST" gives source "TSTS" and
		// target "TSTT"; both use the test database's port and, below, its host.
		sourceDbName = dbName + "S";
		targetDbName = dbName +"T";		
		sourceDbPort = getDatabase().getPort();
		targetDbPort = getDatabase().getPort();

		File wrkDir = null;

		// A missing DBRoot is logged as an error but does not stop the test; the empty root is
		// then used for the target database and the script command.
		instRoot = mTestDriverOptions.getProperty("DBRoot");
		if (instRoot == null)
		{
			instRoot = "";
			addGlobalMessage("", 'E', "Error in prepare(). INSTROOT (DBROOT) not set.");
		}
		// The second root is used for the source database; without it, both databases use the same
		// root.
		secondInstRoot = mTestDriverOptions.getProperty("DBSecondRoot");
		if (secondInstRoot == null)
		{
			secondInstRoot = instRoot;
			addGlobalMessage("", 'I', "prepare(): second INSTROOT (DBROOT) not set, using first INSTROOT for both databases.");
		}
		else {
			System.out.println("Source INSTROOT (DBROOT): " + secondInstRoot);
			addGlobalMessage("", 'I', "prepare(): Source INSTROOT (DBROOT): " + secondInstRoot);
		}
		
		//   databaseHosts 
		dbHost = getDatabase().getHost();
		sourceDbHost = dbHost;  
		targetDbHost =  dbHost ;  
		
		try {
			// Failures here are only printed, so sourceDb or targetDb can stay null and fail later
			// in run().
			sourceDb = (new TestDatabaseSap(sourceDbHost, sourceDbName));
			sourceDb.setPort(sourceDbPort);
			targetDb = (new TestDatabaseSap(targetDbHost, targetDbName));
			targetDb.setPort(targetDbPort);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		try { 
			// The independent data path is the base of the wrk directory, which holds protocol
			// files and one subdirectory per database.
			indepDataPath = ((TestDatabaseSap) getDatabase()).getIndepDataPath();
		} //try
		
		catch(Exception e) {
			e.printStackTrace();
		}

		try {
			// Clean up from previous runs 
			// Old protocol file 
				wrkDir = new File(indepDataPath + fileSep + "wrk");
				// listFiles returns null when wrk does not exist; the loop then throws, and the
				// outer catch skips cleanup of the two database subdirectories as well.
				File[] dirContent = wrkDir.listFiles();
				for (int i = 0; i < dirContent.length; i++)
				{
					String fileName = dirContent[i].getName();
					// Deletes protocol files whose names contain "loader" or "install" and end
					// with ".prt", e.g. "loader.prt"; files renamed by earlier runs, such as
					// "7loader.prt", match too.
					if ((   fileName.indexOf("loader") != -1 
						    ||  fileName.indexOf ("install") != -1 
						)
						&&  fileName.endsWith (".prt")
					   )  
						{
						   boolean deleted = false;
						   deleted = dirContent[i].delete(); 
						   if (deleted == false)
							{
								addGlobalMessage("prepare()", 'W',
									"Could not delete old protocol file " + indepDataPath + fileSep + "wrk" + fileSep + fileName);
							}
						}  //if
				}
			// Old _knldiag.err files from source 
			wrkDir = new File(indepDataPath + fileSep + "wrk" + fileSep + sourceDbName);
			// Only the per-database diagnostic copies ending in "_knldiag.err" are removed from
			// the source subdirectory; a missing directory is skipped.
			dirContent = wrkDir.listFiles();	
			if (dirContent != null) {
					for (int i = 0; i < dirContent.length; i++)
					{
						String fileName = dirContent[i].getName();
						if ( fileName.endsWith("_knldiag.err"))  
						{
						   boolean deleted = false;
						   deleted = dirContent[i].delete(); 
						   if (deleted == false)
							{
								addGlobalMessage("prepare()", 'W',
									"Could not delete old file " + indepDataPath + fileSep + "wrk" + fileSep + fileName);
							}
						}  //if
					} //for
			}
			// Old .PACKAGE  and _knldiag.err  files from target 
		wrkDir = new File(indepDataPath + fileSep + "wrk" + fileSep + targetDbName);
		// The target subdirectory also drops ".PACKAGE" files, as well as the "_knldiag.err"
		// copies.
		dirContent = wrkDir.listFiles();	
		if (dirContent != null){
				for (int i = 0; i < dirContent.length; i++)
				{
					String fileName = dirContent[i].getName();
					if ( fileName.endsWith(".PACKAGE") 
							|| fileName.endsWith("_knldiag.err") 
					   )  
					{
					   boolean deleted = false;
					   deleted = dirContent[i].delete(); 
					   if (deleted == false)
						{
							addGlobalMessage("prepare()", 'W',
								"Could not delete old file " + indepDataPath + fileSep + "wrk" + fileSep + fileName);
						}
					}  //if
				} //for
			}
		} // try			
		catch (Exception e)
		{
			System.out.println("  Exception caught: " + e.getClass());
			e.printStackTrace();
		}
    }

    /**
     * Runs every listed test case in order, verifies source against target, archives the files and
     * reports the failed case numbers; a case whose number is already in failedCommands is not
     * added again.
     */
    public void run()
	{
    	String cmd = "";
    	boolean sourceDbStop = true; 
        boolean targetDbStop = true ; 
    	userNames = new ArrayList();
    	String sourceUnicodeOld = "";
    	String sourceDefaultCodeOld = "";
    	String targetUnicodeOld = "";
    	String targetDefaultCodeOld = "";
		String realDbHostname = "";
		int numCommands = 0;
		File wrkDir = null;
		String protocolPath = null;
		String packagePath = null;

	    try {           
	        String host = ""; //default: localhost
	        String db = "" ;
	        Loader mLoader = Loader.dbLoader(host, db);
         	// Asks the loader for its settings and reads the protocol file path and package
         	// directory from the lines of the reply; if this fails, both stay null and the
         	// end-of-run protocol zipping is skipped.
         	String reply = mLoader.cmd("SET");
         	StringTokenizer stz = new StringTokenizer(reply, "\n");
	      	mLoader.release();   
	      	String dummy = null;
	      	while (stz.hasMoreTokens())
	      	{
	      		dummy = stz.nextToken().trim();
	      		if (dummy.startsWith("Loader protocol") )
				{
					// Takes the text after the first colon, turns quotes into blanks and trims,
					// e.g. "Loader protocol : '/p/loader.prt'" gives "/p/loader.prt".
					protocolPath = dummy.substring(dummy.indexOf(":")+1 ).trim();
					protocolPath =  protocolPath.replace('\'', ' ').trim() ; 
				}
	      		if (dummy.startsWith("Loader packages") )
				{
					packagePath  = dummy.substring(dummy.indexOf(":")+1 ).trim();
					packagePath =  packagePath.replace('\'', ' ').trim() ; 
				}
	      	}	     
        }
	    catch (Exception e)
		{
			handleExceptions(e);
		}
           
        String      version     = DriverSapDB.getStaticVersion();
		System.out.println ("Jdbc   version (sapdbc.jar   ): " + version);
		System.out.println ("Loader protocol(sapdbcbin.dll): " + protocolPath);
        System.out.println ("Loader packages(sapdbcbin.dll): " + packagePath);
         
	    // The host lists are matched as lower-case substrings against this machine's name to
	    // decide whether WebDAV or tape cases may run here.
	    String tapeHostList = getParameterString("tapeHostList", "");
	    String webDavHostList = getParameterString("webDavHostList", "");

	    zipFileName = "loadertest.zip";
        // createZipFile replaces an existing file, so each run starts with an empty archive; null
        // means no archive can be written.
        zipFile = createZipFile(jtestRoot + fileSep + "protocols" + fileSep + zipFileName);
        if (zipFile == null)
        {
        	addGlobalMessage("run()", 'W', "Creating of empty zip file failed.");
        }
		try
		{
			// addToZipFile writes through zos; if the stream could not be opened, every later
			// append fails and is logged as a warning.
			if (zipFile != null) zos = new ZipOutputStream(new FileOutputStream(zipFile));
		}
		catch (FileNotFoundException e)
		{
			addMessage("run()", 'W', "Cannot open zip file.\nException: " + e.getMessage());
		}

		// With no test cases there is nothing to run, so the archive is closed empty and the
		// method returns.
		if (sPythonCalls == null || sPythonCalls.isEmpty())
		{
			try
			{
				if (zos != null) zos.close();
			}
			catch (IOException e)
			{
				addMessage("run()", 'W', "Cannot close zip file.\nException: " + e.getMessage());
			}
			return;
		}
		
		
		
		numCommands = sPythonCalls.size();
	    
		try {
			// Brings both databases online before the first case; failures are ignored because
			// later steps restore or recreate the databases anyway.
			executeDBMCmd(sourceDbName, dbHost,  sourceDbPort, "db_online");
			executeDBMCmd(targetDbName, dbHost, targetDbPort, "db_online");
		}
		catch (Exception e){
		}
		ListIterator it = sPythonCalls.listIterator();
		String strCmdCtr = "";
		//loop over test cases
		int realCmdCtr = 0;
		while (it.hasNext())
		{
			String options = (((String) it.next()).trim());
			// realCmdCtr counts the list position for the status line, while cmdCtr is the number
			// given with -T.
			realCmdCtr++;
			int cmdCtr = 0;
			
			// The value after the last "-T" token becomes the case number, e.g. "-T 12 -v data"
			// gives 12; without -T it stays 0, and a non-numeric value throws
			// NumberFormatException out of run().
			StringTokenizer st = new StringTokenizer(options);
	        String tOld="";
	        String tNew="";
	        while (st.hasMoreTokens()){
				tOld = tNew;
				tNew = st.nextToken();						
				if (tOld.equals("-T")){ 
				    cmdCtr = (new Integer(tNew)).intValue();
				}  
			} //while
			
			System.out.println("-----------------------\nLoader test case #" + cmdCtr);
			addMessage("run()", 'I', "Loader test case #" + cmdCtr);
			
			//  Skip WebDAV and tape tests on hosts not listed for them 
			try {
				// If the lookup fails, realDbHostname keeps its earlier value, starting as ""; an
				// empty name is found at index 0 of any host list, so nothing is excluded.
				realDbHostname = InetAddress.getLocalHost().getHostName();
			}
			catch (UnknownHostException e) {
			}	
			
			// A WEBDAV case runs only when this host's name occurs in webDavHostList, and a TAPE
			// case only when it occurs in tapeHostList; matching is by substring, so "db1" also
			// matches a list containing "db10".
			if ((( options.indexOf("-p WEBDAV") != -1)
						     &&
					(webDavHostList.toLowerCase().indexOf(realDbHostname.toLowerCase()) == -1)
				) 
				||
				(( options.indexOf("-m TAPE") != -1)
						&&
				(tapeHostList.toLowerCase().indexOf(realDbHostname.toLowerCase()) == -1)
				)
			   )	
				{
					System.out.println("\nCommand  #" + cmdCtr + " is excluded.");
					addMessage("run()", 'I', "Command  #" + cmdCtr + " is excluded.\n");
				}
			else {
          	
			//substitute LOCALHOST with the name of the real host
			try {
				// Each pass replaces only the first LOCALHOST, so at most two occurrences are
				// replaced; a third would reach the script unchanged.
				for (int i = 0; i < 2; i++) {
					//replace 2 occurances of LOCALHOST 
					int sourceDbIndex = options.indexOf("LOCALHOST");
					if (sourceDbIndex != -1) {	       	
						options = options.substring(0, sourceDbIndex) + 
						InetAddress.getLocalHost().getHostName() +
						options.substring(sourceDbIndex+"LOCALHOST".length(), options.length());
					}
				}
			}
			catch (UnknownHostException e) {
			}
			// substitute real databasenames
			int sourceDbIndex = options.indexOf("SOURCEDB");
			int targetDbIndex = options.indexOf("TARGETDB");
			// With a single placeholder, only that one is replaced; the index is then set to -1 so
			// the combined replacement below is skipped.
			if ((sourceDbIndex != -1) && (targetDbIndex == -1)) {
				options = options.substring(0, sourceDbIndex) + sourceDbName + options.substring(sourceDbIndex+"SOURCEDB".length());
				sourceDbIndex = -1;
			}
			else if ((sourceDbIndex == -1) && (targetDbIndex != -1)) {
				options = options.substring(0, targetDbIndex) + targetDbName + options.substring(targetDbIndex+"TARGETDB".length());
				targetDbIndex = -1;
			}
			// Replaces both placeholders in one step, which needs SOURCEDB before TARGETDB, e.g.
			// "-s SOURCEDB -t TARGETDB" with "TST" gives "-s TSTS -t TSTT"; in the reverse order
			// the substring call throws.
			if ((sourceDbIndex != -1) || (targetDbIndex != -1)) {	       	
				options = options.substring(0, sourceDbIndex) + 
				sourceDbName +
				options.substring(sourceDbIndex+"SOURCEDB".length(), targetDbIndex) +
				targetDbName + 
				options.substring(targetDbIndex+"TARGETDB".length(), options.length());
			}
			// substitute real instance roots
			sourceDbIndex = options.indexOf("sourceinstroot");
			targetDbIndex = options.indexOf("targetinstroot");
			// Needs both root placeholders, with sourceinstroot first; a single one gives a -1
			// index and substring throws. The source gets the second root, matching the source
			// configuration below.
			if (	   (sourceDbIndex != -1) 
					|| (targetDbIndex != -1)
			    ) {	       	
				options = options.substring(0, sourceDbIndex) + 
				secondInstRoot +
				options.substring(sourceDbIndex+"sourceinstroot".length(), targetDbIndex) +
				instRoot + 
				options.substring(targetDbIndex+"targetinstroot".length(), options.length());
			}
		     // The -v (what) and -V (how) flags are meant only for this class and are cut out
		     // before the options reach the script; each length added is the flag's own length,
		     // e.g. "-v catalog" is 10 characters.
		     String validateWhat = "all";
		     String validateHow = "sorted";
		     int validateIndex = options.indexOf("-v catalog");
		     if (validateIndex != -1)
		     {	       	
		     	options = options.substring(0, validateIndex) + options.substring(validateIndex+10, options.length());
		     	validateWhat = "catalog";
		     }
		     validateIndex = options.indexOf("-v data");
		     if (validateIndex != -1)
		     {	       	
		     	options = options.substring(0, validateIndex) + options.substring(validateIndex+7, options.length());
		     	validateWhat = "data";
		     }
		     // The checks run in a fixed order, so a later flag wins when several are given, e.g.
		     // "-v data -v none" leaves "none".
		     validateIndex = options.indexOf("-v all");
		     if (validateIndex != -1)
		     {	       	
		     	options = options.substring(0, validateIndex) + options.substring(validateIndex+6, options.length());
		     	validateWhat = "all";
		     }
		     validateIndex = options.indexOf("-v none");
		     if (validateIndex != -1)
		     {	       	
		     	options = options.substring(0, validateIndex) + options.substring(validateIndex+7, options.length());
		     	validateWhat = "none";
		     }
		     validateIndex = options.indexOf("-V sorted");
		     if (validateIndex != -1)
		     {	       	
		     	options = options.substring(0, validateIndex) + options.substring(validateIndex+9, options.length());
		     	validateHow = "sorted";
		     }
		     validateIndex = options.indexOf("-V complete");
		     if (validateIndex != -1)
		     {	       	
		     	options = options.substring(0, validateIndex) + options.substring(validateIndex+11, options.length());
		     	validateHow = "complete";
		     }
		     validateIndex = options.indexOf("-V none");
		     if (validateIndex != -1)
		     {	       	
		     	options = options.substring(0, validateIndex) + options.substring(validateIndex+7, options.length());
		     	validateHow = "none";
		     }
			 boolean sortedVeri;
			 // Complete and WebDAV cases compare unordered result sets; all others query with
			 // ORDER BY over every column and compare in order.
			 if(		(validateHow.equals("complete"))
			 		 ||
			 		(options.indexOf("-p WEBDAV") != -1)
			 ){
				sortedVeri = false;
			 }
			 else {
				 sortedVeri = true;
			 }
		     //  Determine operation system  	
				if (System.getProperty("os.name" ).indexOf("Windows") != -1)
	            {
	            		cmdArr = new String[1];
				}
				else 
	            {
					cmdArr = new String[3];
					cmdArr[0] = "sh";
					cmdArr[1] = "-c";
				}
				// Drops the last six characters, the length of "/jtest", from the root to reach
				// the script directory, e.g. "/x/jtest" gives "/x/sdb/loader/test" with "/" as
				// separator.
				String scriptDir = jtestRoot.substring(0, jtestRoot.length()-"/jtest".length()) + fileSep + "sdb" + fileSep + "loader" + fileSep + "test";
				String script;
				
				script = scriptDir + fileSep + "test_loader.py";
				// Builds the final command line from the x_python binary under the target root,
				// the script and the rewritten options; a missing script is logged but the command
				// still runs.
				cmdArr[cmdArr.length-1] = instRoot + fileSep + "bin" + fileSep + "x_python " + script + " " + options;
				if (!(new File(script)).exists())
				{
					System.out.println("Script_not_found: " + script);
					addMessage("run()", 'E', "Script_not_found: " + script);
					addMessage("run()", 'E', "Script_not_found: " + script);
				}
			 
				// These configurations are used only when additionalDatabase must drop and
				// recreate a database; the source uses the second root and the target the first.
				sourceDbCfg = new TestDriverConfiguration();
		        sourceDbCfg.setConfiguration(mTestDriverOptions);
		        sourceDbCfg.setConfigValue("DBName", sourceDbName);
		        sourceDbCfg.setConfigValue("DBHost", sourceDbHost);
		        sourceDbCfg.setConfigValue("DBRoot", secondInstRoot);

		        sourceDbCfg.setConfigValue("DBForce", Boolean.TRUE);
		        sourceDbCfg.setConfigValue("DBKeep", Boolean.TRUE);
		        sourceDbCfg.setConfigValue("DBDrop", Boolean.FALSE);
		        sourceDbCfg.setConfigValue("DBKeepState", "OFFLINE");

		        targetDbCfg = new TestDriverConfiguration();
		        targetDbCfg.setConfiguration(mTestDriverOptions);
		        targetDbCfg.setConfigValue("DBName", targetDbName);
		        targetDbCfg.setConfigValue("DBHost", targetDbHost);
		        targetDbCfg.setConfigValue("DBRoot", instRoot);
		        targetDbCfg.setConfigValue("DBForce", Boolean.TRUE);
		        targetDbCfg.setConfigValue("DBKeep", Boolean.TRUE);
		        targetDbCfg.setConfigValue("DBDrop", Boolean.FALSE);
		        targetDbCfg.setConfigValue("DBKeepState", "OFFLINE");
			
				// Each database gets its own copy of the driver's parameter map, so the encoding
				// values set below do not change the shared map or the other database.
				sourceDbParams = new HashMap(mTestDriverConfiguration.getDBParameterMap());
				if (sourceDbParams == null) {
					sourceDbParams = new HashMap();
				} 
				targetDbParams = new HashMap(mTestDriverConfiguration.getDBParameterMap());
				if (targetDbParams == null) {
					targetDbParams = new HashMap();
				}  
				String sourceUnicode;
				String sourceDefaultCode;
				// This encoding pair is compared with the previous case's pair to decide whether
				// the database can be reused; "unicode,ascii" gives YES/ASCII.
				if (options.indexOf("-eSRC unicode,ascii") > -1) {
					sourceUnicode = "YES";
					sourceDefaultCode = "ASCII";
				}
				else {
					if (options.indexOf("-eSRC ascii") > -1) {
						sourceUnicode = "NO";
						sourceDefaultCode = "ASCII";
					}
					else {
						sourceUnicode = "YES";
						sourceDefaultCode = "UNICODE";
					}
				}				
				// The parameter map only tells "-eSRC ascii" (NO/ASCII) apart from everything else
				// (YES/UNICODE), so "unicode,ascii" creates a YES/UNICODE database.
				if (options.indexOf("-eSRC ascii") > -1) {
					sourceDbParams.put("_UNICODE", "NO");
					sourceDbParams.put("DEFAULT_CODE", "ASCII");
				}
				else {
					sourceDbParams.put("_UNICODE", "YES");
					sourceDbParams.put("DEFAULT_CODE", "UNICODE");
				} // if
				String targetUnicode;
				String targetDefaultCode;
				if (options.indexOf("-eTRG unicode,ascii") > -1) {
					targetUnicode = "YES";
					targetDefaultCode = "ASCII";
				}
				else {
					if (options.indexOf("-eTRG ascii") > -1) {
						targetUnicode = "NO";
						targetDefaultCode = "ASCII";
					}
					else {
						targetUnicode = "YES";
						targetDefaultCode = "UNICODE";
					}
				}				
				if (options.indexOf("-eTRG ascii") > -1) {
					targetDbParams.put("_UNICODE", "NO");
					targetDbParams.put("DEFAULT_CODE", "ASCII");
				}
				else {
					targetDbParams.put("_UNICODE", "YES");
					targetDbParams.put("DEFAULT_CODE", "UNICODE");
				} // if
				sourceDbCfg.setDBParameterMap(sourceDbParams);
				sourceDbCfg.setDBDeviceList(mTestDriverConfiguration.getDBDeviceList());
				targetDbCfg.setDBParameterMap(targetDbParams);
				targetDbCfg.setDBDeviceList(mTestDriverConfiguration.getDBDeviceList());
		        try {
					// The first case always recreates, since the old values start as "". Later,
					// with the same encoding the database is restored from its initial backup, and
					// "-iSRC delete" just empties the loader table; any failure falls back to
					// recreating. E.g. cases "-eSRC ascii", "-eSRC ascii", no -eSRC give recreate,
					// restore, recreate.
					if (   (sourceUnicode.equals(sourceUnicodeOld) && sourceDefaultCode.equals(sourceDefaultCodeOld))
						|| options.indexOf("-iSRC delete") > -1
					   ){   
						   if (options.indexOf("-iSRC delete") > -1) {
								try {
									// The stop flag is overwritten by each case that resets the
									// database, so the last such case decides whether the database
									// is stopped after all cases.
									sourceDbStop = false; 
									deleteLoaderTables(sourceDb);
									System.out.println("Deleting Loader tables from " + sourceDbName);
									addMessage("run()", 'I', "Deleting Loader tables from " + sourceDbName);
								}
								catch(Exception e) {
									addMessage("run()", 'E', "Exception during deleting of source DB loader tables: "+ e.getMessage());
									e.printStackTrace();
									System.out.println("Dropping/creating " + sourceDbName);
									addMessage("run()", 'I', "Dropping/creating " + sourceDbName);
									sourceDb = additionalDatabase(sourceDbCfg,  0);
								}
							} else {
								try {
									sourceDbStop = true ; 
									System.out.println("Restoring " + sourceDbName + " from initial backup.");
									addMessage("run()", 'I', "Restoring " + sourceDbName + " from initial backup.");
									sourceDb.restoreInstance();
								}
								
								catch(Exception e) {
									addMessage("run()", 'E', "Exception during restoring of source DB instance: "+ e.getMessage());
									e.printStackTrace();
									System.out.println("Dropping/creating " + sourceDbName);
									addMessage("run()", 'I', "Dropping/creating " + sourceDbName);
									sourceDb = additionalDatabase(sourceDbCfg,  0);
								}
							}
					} //if (sourceUnicode.equals(sourceUnicodeOld)&& sourceDefaultCode.equals(sourceDefaultCodeOld))
					else
					{
						System.out.println("Dropping/creating " + sourceDbName);
						addMessage("run()", 'I', "Dropping/creating " + sourceDbName);
						sourceDb = additionalDatabase(sourceDbCfg,  0);
					}
					// Same decision for the target database, driven by the -eTRG and -iTRG
					// options.
					if (   (   (targetUnicode.equals(targetUnicodeOld)  && targetDefaultCode.equals(targetDefaultCodeOld))
							)  
							||
							(options.indexOf("-iTRG delete") > -1)
					){
						if (options.indexOf("-iTRG delete") > -1) {
							try {
								targetDbStop = false ;
								System.out.println("Deleting Loader tables from " + targetDbName);
								addMessage("run()", 'I', "Deleting Loader tables from " + targetDbName);
								deleteLoaderTables(targetDb);
							}
							catch(Exception e) {
								
								addMessage("run()", 'E', "Exception during deleting of target DB loader tables: "+ e.getMessage());
								e.printStackTrace();
								System.out.println("Dropping/creating " + targetDbName);
								addMessage("run()", 'I', "Dropping/creating " + targetDbName);
								targetDb = additionalDatabase(targetDbCfg, 0);
							}
						} else {
							try {
								targetDbStop = true;  
								System.out.println("Restoring " + targetDbName + " from initial backup.");
								addMessage("run()", 'I', "Restoring " + targetDbName + " from initial backup.");
								targetDb.restoreInstance();
							}
							catch(Exception e) {
								addMessage("run()", 'E', "Exception during restoring of target DB instance: "+ e.getMessage());
								e.printStackTrace();
								System.out.println("Dropping/creating " + targetDbName);
								addMessage("run()", 'I', "Dropping/creating " + targetDbName);
								targetDb = additionalDatabase(targetDbCfg, 0);
							}
						}
					} //if (targetUnicode.equals(targetUnicodeOld)&& targetDefaultCode.equals(targetDefaultCodeOld))
					else
					{
						System.out.println("Dropping/creating " + targetDbName);
						addMessage("run()", 'I', "Dropping/creating " + targetDbName);
						targetDb = additionalDatabase(targetDbCfg, 0);
					}
				} // try
				catch(Exception e) {
					addMessage("run()", 'E', "Exception during creation of database: "+ e.getMessage());
					e.printStackTrace();
				}
				// Collects the schema users found during this case's verification; dropUsers reads
				// this list.
				userNames = new ArrayList();

				// The pair is saved even when creation failed, so the next case with the same
				// encoding tries a restore instead.
				sourceUnicodeOld = sourceUnicode;
				sourceDefaultCodeOld = sourceDefaultCode;
				targetUnicodeOld = targetUnicode;
				targetDefaultCodeOld = targetDefaultCode;
				
				// Joins the elements with trailing blanks; the text is used for logging and, on
				// Windows, as the command that runs.
				cmd = "";
				for (int i = 0; i < cmdArr.length; i++)
				{
					cmd = cmd + cmdArr[i] + " ";
				}
				System.out.println("Executing command #" + cmdCtr + ":\n" + cmd);
				addMessage("run()", 'I', "Executing command #" + cmdCtr + ":\n" + cmd);
				setStatus("Test #" + cmdCtr + " (" + realCmdCtr +
						  " of " + numCommands + ")");
				StringBuffer sb = new StringBuffer();
				Execute exc;
				if (System.getProperty("os.name" ).indexOf("Windows") != -1)
				{
						exc = new Execute (cmd, null, sb);
				}
				else
				{
					exc = new Execute (cmdArr, null, sb);
				}
				
				// Runs the script in its own directory, collecting its output in sb, and returns
				// when the script is done.
				exc.exec( new File(scriptDir));
				// Get results, do cleanup
				System.out.println("Result of command #" + cmdCtr + ":\n" + sb.toString());
				addMessage("run()", 'I', "Result of command #" + cmdCtr + ":\n" + sb.toString());
				// Both branches give the plain number as text; it becomes the prefix of renamed
				// package and protocol files.
				if (cmdCtr < 10) strCmdCtr = cmdCtr + "";
				else strCmdCtr = cmdCtr + "";
				String xmlDir = "";
				// rename export .PACKAGEs and append them to zip file 
				xmlDir = packagePath + fileSep + "export" + fileSep + realDbHostname + fileSep + sourceDbName + fileSep + cmdCtr;
				wrkDir = new File(xmlDir);
				boolean zipped = false;
				File[] dirContent = wrkDir.listFiles();
				if (dirContent != null){
					for (int i = 0; i < dirContent.length; i++)
					{
						String fileName = dirContent[i].getName();
						if (fileName.endsWith(".PACKAGE") )  
						{
						   // An unprefixed package is renamed by keeping the text up to its first
						   // dot and adding EXPORT, then prefixing the case number, e.g. case 7
						   // "abc.PACKAGE" becomes "7_abc.EXPORT"; the new name is then zipped.
						   if (!fileName.startsWith(strCmdCtr)) 
						   {  
							   boolean renamed = false;
								fileName =  fileName.substring(0, (fileName.indexOf(".")+1)) + "EXPORT";
								fileName = strCmdCtr + "_" + fileName;
								renamed = dirContent[i].renameTo(new File(xmlDir + fileSep + fileName));
								if (renamed == false)
								{
									addGlobalMessage("run()", 'W',
										"Could not rename PACKAGE file " + xmlDir + fileSep + fileName);
								}
							}
						    zipped = false;
						    zipped = addToZipFile(zipFile, new String[] {xmlDir + fileSep + fileName});
						    if (zipped == false)
							{
						    	addGlobalMessage("run()", 'W',
									"Could not append export PACKAGE file " + xmlDir +  fileSep +  fileName + " to zip archive.");
							}
						}  //if
					} //for
				} // if
				// Import packages sit in the matching import directory of the target database and
				// are renamed the same way with IMPORT.
				xmlDir = packagePath + fileSep + "import" + fileSep + realDbHostname +  fileSep + targetDbName + fileSep + cmdCtr ;
		        wrkDir = new File(xmlDir);
				dirContent = wrkDir.listFiles();
				if (dirContent != null)
				{
						for (int i = 0; i < dirContent.length; i++)
						{
							String fileName = dirContent[i].getName();
							if (fileName.endsWith(".PACKAGE")  )  
							{
							   if (!fileName.startsWith(strCmdCtr))
							   {  
							       boolean renamed = false;
									fileName =  fileName.substring(0, (fileName.indexOf(".")+1)) + "IMPORT";
									fileName = strCmdCtr + "_" + fileName;
									renamed = dirContent[i].renameTo(new File(xmlDir + fileSep + fileName));
									if (renamed == false)
									{
										addGlobalMessage("run()", 'W',
											"Could not rename PACKAGE file " + xmlDir + fileSep + fileName);
									}
								}
							   zipped = false;
							   zipped = addToZipFile(zipFile, new String[] {xmlDir + fileSep + fileName});
							   if (zipped == false)
								{
							    	addGlobalMessage("run()", 'W',
										"Could not append import PACKAGE file " + xmlDir +  fileSep +  fileName + " to zip archive.");
								}
							} //if
						} //for
				} // 1-st if	
				// prefix loader/install protocol files with the test case number
				wrkDir = new File(indepDataPath + fileSep + "wrk");
				dirContent = wrkDir.listFiles();
				if (dirContent != null)
				{
						for (int i = 0; i < dirContent.length; i++)
						{
							String fileName = dirContent[i].getName();
							// Prefixes the case number with no separator, e.g. "loader.prt"
							// becomes "7loader.prt"; prefixed names no longer start with "loader",
							// so later cases do not rename them again.
							if (	(		 
											(fileName.startsWith("loader")  
									   	     ||
									         fileName.startsWith("install")
									    )
							     		&&
							     		(fileName.indexOf(".prt")  != -1)
							    ))  
							{
							   boolean renamed = false;
							   renamed = dirContent[i].renameTo(new File(indepDataPath + fileSep + "wrk" + fileSep + strCmdCtr + fileName ));
							   if (renamed == false)
								{
									addGlobalMessage("run()", 'W',
										"Could not rename protocol file " + indepDataPath + fileSep + "wrk" + fileSep + fileName + " to " + strCmdCtr + fileName);
								}
							} //if
						} //for
				} // 1-st if 
				String xmlFile = "";
				// Verification runs only when the export produced <case>.xml, e.g.
				// .../export/<host>/TSTS/7/7.xml.
				xmlDir = packagePath + fileSep + "export" + fileSep + realDbHostname + fileSep + sourceDbName + fileSep + cmdCtr + fileSep;
				xmlFile = cmdCtr + ".xml";
				if ((new File(xmlDir + xmlFile)).exists()
				   )
				{
					System.out.println("Verify    transformation package : " + cmdCtr + " " + validateWhat + " " + validateHow );   
					addMessage("run()", 'I', "Verify    transformation package " + cmdCtr + ": " + validateWhat + validateHow);	
					try	
					{
			 			   TransformationPackage = new TransferSax() ;  
						   // The parser reads the file through a file URL built from the absolute
						   // path.
						   TransformationPackage.parse(new String ("file:///" + xmlDir + xmlFile));
					}
					catch( Exception e) 
					{
						addMessage("run()", 'E', "Parsing of XML file " + xmlDir + xmlFile + " failed: " + e.getMessage());
						e.printStackTrace();
					}  
					Iterator itSchemas = TransformationPackage.iterator();
					// With no schema list, the case is not verified, though the case itself is not
					// marked as failed.
					if (itSchemas == null){
						addGlobalMessage("run()", 'W', "Parsing of XML file failed: list of schemas is empty.");
					}
					//loop over schemas
					while ((itSchemas != null) && itSchemas.hasNext()) {
						ArrayList schema = (ArrayList)itSchemas.next();
						Iterator itTable = schema.iterator();
						// The first element of a schema list is its user name; the iterator then
						// continues with the table lists used for data validation.
						String userName = (itTable.next()).toString();
						userNames.add(userName);
						
						try {
							// Connects as the schema user to both databases with the same
							// properties; a connect failure marks the case failed and skips this
							// schema.
							conProps = new Properties();
							conProps.put("user", userName);
							if (userName.equalsIgnoreCase("DBA")) {
								conProps.put("password", "dba");
							} else {
								conProps.put("password", defaultPassword);
							}
							sourceConnection = sourceDb.connect(conProps);
							
							targetConnection = targetDb.connect(conProps);
						  }	
						catch(TestDatabaseException e) {
								addMessage("run()", 'E', 
										   "Exception during connect:  "+ e.getMessage());
								e.printStackTrace(); 
								if (!isFailedCommand(cmdCtr))  {
									failedCommands = failedCommands + " " + cmdCtr;
								}
								try {
									if (sourceConnection != null) sourceConnection.close();
								}
								catch(SQLException e2) {
								}
								continue;
						} 	
						// Catalog validation runs for "catalog" or "all" unless -V none was given.
						if (	(validateWhat.equals("catalog") || validateWhat.equals("all") )
							&&	!(validateHow.equals("none")) 
						    ) { 
							for (int i = 0; i < callStrings.length; i++) {
								try {
										// Each query runs on the source first and its rows are
										// captured by VerificationDataComplete, then the target
										// result set is compared to them; a mismatch logs the
										// details and records the case number once.
										sourceStatement = new TestStatement(this, sourceConnection);
										sourceStatement.executeQuery(callStrings[i]);
										stmtCtr++;
										sourceResult = sourceStatement.getResultSet();
										sourceVeriC = new VerificationDataComplete(sourceResult);
										targetStatement = new TestStatement(this, targetConnection);
										targetStatement.executeQuery(callStrings[i]);
										targetResult = targetStatement.getResultSet();
										if (!sourceVeriC.equals( targetResult )) {
											addMessage("run()", 'E', "Difference between source and target DB, user: " + userName + ", statement:\n" + callStrings[i] + "\n"
													+ "  executed python command  #" + cmdCtr + " was: " + cmd
													+ "\n"
													+ "  Details from VerificationData: "
									 				+ sourceVeriC.getErrorMessage() ); 
											if (!isFailedCommand(cmdCtr))  {
												failedCommands = failedCommands + " " + cmdCtr;
											}
										} //if(!sourceVeriC.equals( targetResult))
								}
								catch(SQLException e) {
									addMessage("run()", 'E', "Exception during statement, user: " + userName + ", statement:\n" + callStrings[i]
											+ "\n"
											+"  " +
											 e.getMessage() ); 
									e.printStackTrace(); 
									if (!isFailedCommand(cmdCtr))  {
										failedCommands = failedCommands + " " + cmdCtr;
									}
								} 
							} //for	
							for (int i = 0; i < callStringsRedWhsp.length; i++) {
								try {
										sourceStatement = new TestStatement(this, sourceConnection);
										sourceStatement.executeQuery(callStringsRedWhsp[i]);
										stmtCtr++;
										sourceResult = sourceStatement.getResultSet();
										sourceVeriC = new VerificationDataComplete(sourceResult);
										targetStatement = new TestStatement(this, targetConnection);
										targetStatement.executeQuery(callStringsRedWhsp[i]);
										targetResult = targetStatement.getResultSet();
										// The substitution removes all whitespace from both sides
										// before comparing, so "A  B" on one side equals "AB" on
										// the other.
										if (!sourceVeriC.equalsSubstString( targetResult, "s/\\s+//g" )) {
											addMessage("run()", 'E', "Difference between source and target DB, user: " + userName + ", statement:\n" + callStringsRedWhsp[i] + "\n"
													+ "  executed python command  #" + cmdCtr + " was: " + cmd
													+ "\n"
													+ "  Details from VerificationData: "
									 				+ sourceVeriC.getErrorMessage() ); 
											if (!isFailedCommand(cmdCtr))  {
												failedCommands = failedCommands + " " + cmdCtr;
											}
										} //if(!sourceVeriC.equalsSubstString( targetResult, ...))
								}
								catch(SQLException e) {
									addMessage("run()", 'E', "Exception during statement, user: " + userName + ", statement:\n" + callStringsRedWhsp[i]
											+ "\n"
											+"  " +
											 e.getMessage() ); 
									e.printStackTrace(); 
									if (!isFailedCommand(cmdCtr))  {
										failedCommands = failedCommands + " " + cmdCtr;
									}
								} 
							} //for
						} // if
						// Data validation selects every row of each table listed for the schema
						// and compares source and target rows.
						if (	(validateWhat.equals("data") || validateWhat.equals("all"))
							&&	!(validateHow.equals("none")) 
						    ){ 
							String tableName = "";
							String columnName = "";
							String select = "SELECT * FROM ";
							String statementText ="";
							//loop over tables
							while(itTable.hasNext()){
								String orderClause = " ORDER BY ";
								Iterator itColumn = ((ArrayList)itTable.next()).iterator();
								tableName = (itColumn.next()).toString();
								while(itColumn.hasNext()){
									columnName = (itColumn.next()).toString();
									// The clause still equal to " ORDER BY " marks the first
									// column, e.g. columns A and B give "SELECT * FROM T ORDER BY
									// A, B"; a table with no columns leaves the statement ending
									// in " ORDER BY ".
									if (orderClause.equals(" ORDER BY ")){
										orderClause = orderClause + columnName;
									}	
									else {
										orderClause = orderClause + ", " + columnName;
									}							
								} // while
								if (sortedVeri) {statementText = select + tableName + orderClause;}
				
								else  statementText = select + tableName; 
								try {
									sourceStatement = new TestStatement(this, sourceConnection);
									sourceStatement.executeQuery(statementText) ;
									stmtCtr++;
									sourceResult = sourceStatement.getResultSet();
									// Sorted comparison expects both sides in the same ORDER BY
									// order; complete comparison checks the rows regardless of
									// order.
									if (sortedVeri)  {sourceVeriS = new VerificationDataSorted(sourceResult);}
									else {sourceVeriC = new VerificationDataComplete(sourceResult);}
									targetStatement = new TestStatement(this, targetConnection);
									targetStatement.executeQuery(statementText);
									targetResult = targetStatement.getResultSet();
									if (sortedVeri) {
										if (!sourceVeriS.equals( targetResult )) {
										addMessage("run()", 'E', "Difference between source and target DB, user: " + userName + ", statement:\n" + statementText + "\n"
												+ "  executed python command  #" + cmdCtr + " was: " + cmd
												+ "\n"
												+ "  Details from VerificationData: "
								 				+ sourceVeriS.getErrorMessage() ); 
										if (!isFailedCommand(cmdCtr))  {
											failedCommands = failedCommands + " " + cmdCtr;
											} 
										} 
									}   
									else {
										if (!sourceVeriC.equals( targetResult )) {
											addMessage("run()", 'E', "Difference between source and target DB, user: " + userName + ", statement:\n" + statementText + "\n"
													+ "  executed python command  #" + cmdCtr + " was: " + cmd
													+ "\n"
													+ "  Details from VerificationData: "
									 				+ sourceVeriC.getErrorMessage() ); 
											if (!isFailedCommand(cmdCtr))  {
												failedCommands = failedCommands + " " + cmdCtr;
												} 
										} //if (!sourceVeriC.equals( targetResult ))
									} //if
								} //try
								catch(SQLException e) {
						 				addMessage("run()", 'E', "Exception during statement, user: " + userName + ", statement:\n" + statementText
					 					+ "\n"
										+"  " +
					 					e.getMessage() ); 
					 			e.printStackTrace(); 
								if (!isFailedCommand(cmdCtr))  {
									failedCommands = failedCommands + " " + cmdCtr;
									}
								} 
							} //while(tables)
						} //if
						// A failure closing the source connection skips closing the target
						// connection.
						try {
							sourceConnection.close();
							targetConnection.close();
							}
						catch(SQLException e) {
							e.printStackTrace();
						}
					} //while (schemas)
				}
				// Keeps the diagnostic files of a failed case under a numbered name, e.g. case 7
				// source "TSTS" gives "7TSTS_knldiag.err"; prepare() deletes such files and the
				// end of run() zips them.
				if (isFailedCommand(cmdCtr)) {
					// keep copies of the knldiag.err files of failed commands
					   try { 
							copyFile(new File(indepDataPath + fileSep + "wrk" + fileSep  + sourceDbName + fileSep + "knldiag.err" )
						            ,new File(indepDataPath + fileSep + "wrk" + fileSep + sourceDbName + fileSep + strCmdCtr + sourceDbName + "_knldiag.err" ) );
							}
					   catch (Exception e) {
							addGlobalMessage("run()", 'W',
												"Could not copy knldiag.err file " + indepDataPath + fileSep + "wrk" + fileSep + sourceDbName + fileSep + "knldiag.err" 
										   + " to " + indepDataPath + fileSep + "wrk" + fileSep +sourceDbName + fileSep + strCmdCtr + sourceDbName + "_knldiag.err");
					   }
					   try { 
							copyFile(new File(indepDataPath + fileSep + "wrk" + fileSep  + targetDbName + fileSep + "knldiag.err" )
						            ,new File(indepDataPath + fileSep + "wrk" + fileSep + targetDbName + fileSep + strCmdCtr + targetDbName + "_knldiag.err" ) );
							}
					   catch (Exception e) {
							   addGlobalMessage("run()", 'W',
												"Could not copy knldiag.err file " + indepDataPath + fileSep + "wrk" + fileSep + targetDbName + fileSep + "knldiag.err" 
								+ " to " + indepDataPath + fileSep + "wrk" + fileSep +targetDbName + fileSep + strCmdCtr + targetDbName + "_knldiag.err");
					   }
				}
			}  //else for  exclude case
		} //while
		// Stop databases
		if (sourceDbStop) executeDBMCmd (sourceDbName, dbHost, sourceDbPort, "db_stop");
		if (targetDbStop) executeDBMCmd (targetDbName,dbHost, targetDbPort, "db_stop");
		// append loader/install protocol files to zip file   
		File[] dirContent = null;
		String protocolFileParent = null;
		// The protocol directory is the parent of the loader protocol file; its loader and install
		// .prt files, including ones prefixed with case numbers, are appended to the archive.
		if (protocolPath != null)
		{
			File protocolFile = new File (protocolPath); 
			protocolFileParent = protocolFile.getParent();
			File protocol = new File(protocolFileParent);
			dirContent = protocol.listFiles();
		}
		if (dirContent != null)
		{
				for (int i = 0; i < dirContent.length; i++)
				{
					String fileName = dirContent[i].getName();
					if (	
						(	(fileName.indexOf("loader") != -1) 
						  ||(fileName.indexOf("install") != -1)
						  ) 
				     && (fileName.endsWith(".prt"))
				    )
					{
					   boolean zipped = false;
					   zipped = addToZipFile(zipFile, new String[] {protocolFileParent + fileSep + fileName});
					    if (zipped == false)
						{
					    	addGlobalMessage("run()", 'W',
								"Could not append protocol file " + protocolFileParent + fileSep + fileName + " to zip archive.");
						}
					}  //if
				} //for
		}
		
			// append .PACKAGE and _knldiag.err files of both databases to zip file
			wrkDir = new File(indepDataPath + fileSep + "wrk" + fileSep + sourceDbName);
		    File[] srcDirContent = wrkDir.listFiles();
			wrkDir = new File(indepDataPath + fileSep + "wrk" + fileSep + targetDbName);
			File[] tgtDirContent = wrkDir.listFiles();
			if (srcDirContent != null) {
				for (int i = 0; i < srcDirContent.length; i++)
				{
					String fileName = srcDirContent[i].getName();
					if ((fileName.endsWith(".PACKAGE")) 
							|| (fileName.endsWith("_knldiag.err")) 
					   )
					{
					   boolean zipped = false;
					   zipped = addToZipFile(zipFile, new String[] {indepDataPath + fileSep + "wrk" + fileSep + sourceDbName + fileSep + fileName});
					    if (zipped == false)
						{
					    	addGlobalMessage("run()", 'W',
								"Could not append file "+ indepDataPath + fileSep + "wrk" + fileSep  + sourceDbName + fileSep + fileName + " to zip archive.");
						}
					}  //if
				} //for
			} // if
			if (tgtDirContent != null)
			{
					for (int i = 0; i < tgtDirContent.length; i++)
					{
						String fileName = tgtDirContent[i].getName();
						if ((fileName.endsWith(".PACKAGE")) 
								|| (fileName.endsWith("_knldiag.err")) 
						   )
						{
						   boolean zipped = false;
						   zipped = addToZipFile(zipFile, new String[] {indepDataPath + fileSep + "wrk" + fileSep + targetDbName + fileSep + fileName});
						    if (zipped == false)
							{
						    	addGlobalMessage("run()", 'W',
									"Could not append file "+ indepDataPath + fileSep + "wrk" + fileSep  + targetDbName + fileSep + fileName + " to zip archive.");
							}
						}  //if
					} //for
			} // if
			boolean zipped = false;
			// The test parameter file is added last so the archive shows which cases were run; a
			// missing file only gives a warning.
			String parFile = getParameterFileLocation();
			if (parFile != null) zipped = addToZipFile(zipFile, new String[] {parFile});
			if ((parFile == null) || (zipped == false))
			{
		    	addGlobalMessage("run()", 'W',
				         "Could not append parameter file " + parFile + " to zip archive.");
			}
		try
		{
			// The archive is completed only here, after all entries have been written through the
			// shared stream.
			if (zos != null) zos.close();
		}
		catch (IOException e)
		{
			addMessage("run()", 'W', "Cannot close zip file.\nException: " + e.getMessage());
		}
		// The summary lists each failed case number once, in the order the failures happened.
		if (failedCommands.equals("")) 
		{
			failedCommands = "No errors occured.";
		}
		else {
		    failedCommands = "Errors occured at execution of commands: " + failedCommands;
		}
		System.out.println("\nNumber of validation statements executed: " + stmtCtr + "\n"+ failedCommands + "\n");
		addGlobalMessage("run()", 'I', "\nNumber of validation statements executed: " + stmtCtr + "\n"+ failedCommands);
	}// run
		
 
	// Execute DBM command
	public String executeDBMCmd(String name, String host, int port, String cmd)
	
	{
		// Opens a DBM session to host:port for the named database, logs on with a fixed DBM user,
		// sends the command and returns its reply; any failure is printed and logged, and "info"
		// is returned instead.
		String logon = ""; 
		try {
		   DBM dBMan = DBM.dbDBM(host+":"+port, name);
		   logon = "USER_LOGON DBM,DBM";
		   dBMan.cmd(logon);
		   return dBMan.cmd(cmd);
		  }
		    		     
		   
		catch (Exception e)
		{
			System.out.println("Could not execute: " + cmd);
			System.out.println("Exception: " + e.getMessage() + "\n" + e.getClass());
			addMessage("executeDBMCmd()", 'I', "Exception: " + e.getMessage());	
		return "info";		
	}
	} // executeDBMCmd
	
	/**
	 * Tells whether the test case number is one of failedCommands, where each number follows a
	 * blank, so that case 2 is not found in " 12".
	 */
	private boolean isFailedCommand(int cmdCtr)
	{
		// The blank appended at the end lets the last entry match too, e.g. searching " 12 " in "
		// 3 12 " finds case 12.
		return (failedCommands + " ").indexOf(" " + cmdCtr + " ") > -1;
	}

	/**
	 * @param db
	 */
	private void deleteLoaderTables(TestDatabaseSap db)
	{
		  	// Connects as DBA and deletes every row of SYSLOADER.TRANSFORMATIONMODEL. Errors are
		  	// logged and rethrown unchecked; statement and connection are closed only when both were
		  	// opened.
		  	Connection connection  = null ;
	    	TestStatement statement = null;
	    	String statementText = null;
	    	try  {  
	    		Properties cPs = new Properties();
	    		cPs.put("user", "DBA");
	    		cPs.put("password", "dba");
	    		connection = db.connect(cPs) ;
	           	statement = new TestStatement(this, connection);
				statementText = "DELETE SYSLOADER.TRANSFORMATIONMODEL";
				statement.executeUpdate(statementText);
			}	
	        catch (Exception e) 
	        {
			    addMessage("deleteLoaderTables()", 'E', "Exception occured:  " + e.getMessage());
			    e.printStackTrace();
			    // The unchecked rethrow lets the caller's catch block in run() fall back to
			    // dropping and recreating the database.
			    throw new RuntimeException(e.getMessage());
	        }
		    finally
		    {
		        try
		        {
		            if (connection != null && statement != null)
		            {
		                statement.close();
		                connection.close();
		            }
		        }
		        catch (Exception e)
		        {
		        }
		    }
		}
	
	/**
	 * @param db
	 */
	private  boolean  dropUsers(TestDatabaseSap db)
	{
		  	Connection connection  = null ;
	    	TestStatement statement = null;
	    	 
	    	// Uses the user names collected during the last verified case.
	    	Iterator itUserNames = userNames.iterator();
	    	boolean success = true;
	    	try  {  
	    		Properties cPs = new Properties();
	    		
	    		cPs.put("user", "DBA");
	    		cPs.put("password", "dba");
	    		connection = db.connect(cPs) ;
	           	statement = new TestStatement(this, connection);
				
	    		// Stops at the first failing drop, since the exception leaves the loop; the
	    		// remaining users are not dropped and false is returned.
	    		while (itUserNames != null && itUserNames.hasNext()) {
					statement.executeQuery("drop user " + (itUserNames.next()).toString());
				}
			}	
	        catch (Exception e) 
	        {
	        	success = false;
			    addMessage("dropUser()", 'E', "Exception occured:  " + e.getMessage());
			    e.printStackTrace();
	        }
		    finally
		    {
		        try
		        {
		            if (connection != null && statement != null)
		            {
		                statement.close();
		                connection.close();
		            }
		        }
		        catch (Exception e)
		        {
		        }
		    }
			return success;
		}
	
	/**
	 * Create a zip file.
	 * 
	 * @param pathName  the path of the compressed file relative to its parent
						or an absolute pathname
	 * 
	 * @return outFile  the resulting zip file
	 */
	private File createZipFile (String pathName)
	{
  		// Create a new file object
		File outFile = new File(pathName);
		// tests if the new file exists
		if (!(outFile.exists()))  
		{		
			// A new file is created empty; an existing plain file is deleted and created again so
			// the archive starts empty, and a directory at the path gives null.
			try
			{
				if (outFile.createNewFile())  
				{
					return outFile;
				}
				else  
				{  
					addMessage("createZipFile()", 'W' , "Cannot create file " + pathName);
					return null;
				}
			}   // try createNewFile
			catch (IOException e)
			{
				addMessage("createZipFile()", 'W' , "Cannot create file " + pathName
												  + ' ' + "due to I/O error."); 
				return null;
			} // createNewFile
		}  // if 
		else
	    if (!outFile.isDirectory()) 
	    {
	    	if (!outFile.delete())
	    	{
	    		addMessage("createZipFile()", 'W' , "Cannot delete file " + pathName );
	    		return null;
	    	} //delete()
	    	try
			{
				if (outFile.createNewFile())  
				{
					return outFile;
				}
				else  
				{  
					addMessage("createZipFile()", 'W' , "Cannot create file " + pathName );
					return null;
				}
			} // try () 
	    	catch (IOException e)
			{
				addMessage("createZipFile()", 'W' , "Cannot create file " + pathName
						  + " due to I/O error."); 
				return null;
			} // createNewFile
	    } // if
	    else
	    {
	    	addMessage("createZipFile()", 'W' , pathName 
										    + " exists but is a directory - cannot create zip file.");
	    	return null;

	    } // if
	}  // createZipFile
	
	/**
	 * Add files to the zip file.
	 * 
	 * @param zipFile  the zip file which is to expand
	 * @param pathName the files or directories to add
	 * 
	 * @return true if all files were added
	 */
	private boolean addToZipFile (File zipFile, String[] pathName)
	{
		
		try
		{
			// A directory adds its direct entries under the directory's name; a single file is
			// stored under its parent directory's name, e.g. ".../7/7_abc.EXPORT" becomes entry
			// "7/7_abc.EXPORT".
			for (int h = 0; h < pathName.length; h++)
			{
				File file = new File(pathName[h]);
				if (file == null)
				{
					return false;
				}
				File[] content;
				String name;
				if (file.isDirectory())
				{
					content = file.listFiles();
					name = file.getName();
				}
				else if (file.isFile())
				{
					content = new File[1];
					content[0] = file;
					name = file.getParentFile().getName();
				}
				else
				{
					// A path that is neither a file nor a directory, e.g. one that does not exist,
					// ends the whole call with false, and later paths in the array are not
					// processed.
					return false;
				}
				// An empty directory is only noted and still counts as success.
				if (content.length == 0)
				{
					addMessage("addToZipFile()", 'I', "Cannot add " + pathName[h] + " to zip file, directory is empty.");
				}
				else
				{
	
					for (int i = 0; i < content.length; i++)
					{
						String fileName = content[i].getName();
						ZipEntry entry = new ZipEntry(name + fileSep + fileName);
						entry.setTime(content[i].lastModified());
						zos.putNextEntry(   entry  );
						FileInputStream fis = new FileInputStream(content[i]);
						byte[] buf = new byte[1024];
						int j = 0;
						byte[] bufLb = null;
						// Copies in 1024-byte blocks; on systems other than Windows each block
						// goes through addWindowsLineBreaks and bufLength bytes of the result are
						// written.
						while ((j = fis.read(buf, 0, 1024)) != -1)
						{
							if (System.getProperty("os.name" ).indexOf("Windows") == -1)
							{
								 bufLb = addWindowsLineBreaks(buf, j);
								 zos.write(bufLb, 0, bufLength);
							}
							else
							{
								zos.write(buf, 0, j);
							}	            		
						}
						fis.close();
					} // end for
				}
			}  // end for
			return true;
		}
		catch (Exception e)
		{	
			addMessage("addToZipFile()", 'W' , "Cannot add files to zip file.\nException: " + e.getMessage());
			return false;
		}
	}  // addToZipFile 
 
	/**
	 * Insert CR before every LF in a buffer
	 * 
	 * @param inBuf        the input buffer
	 * @param inBufLength  the number of relevant bytes in inBuf
	 * 
	 * @return outBuf  buffer including CR+LF at all LF in inBuf
	 */
		private byte[] addWindowsLineBreaks(byte[] inBuf, int inBufLength) {
		  	// An input of at most 1024 bytes at most doubles when every byte is LF, so 2048 bytes
		  	// always suffice for the blocks addToZipFile passes.
		  	byte[] outBuf = new byte[2048];  // possibly up to 2 x inBufLength 
		  	int j = 0;
		  	bufLength = 0;
		  	for ( int i = 0; i < inBufLength ; i ++) {
		  	  // Each LF becomes CR LF and other bytes are copied, e.g. 'a', LF, 'b' gives 'a', CR,
		  	  // LF, 'b' with bufLength 4.
		  	  if (inBuf[i] == 0xA)  
		  	  {
		  		outBuf[j++] = 0xD;
		  		outBuf[j++] = 0xA;
		  		bufLength = bufLength + 2;
		  	  }
		  	  else 
		  	  {
		  		outBuf[j++] = inBuf[i]; 
		  		bufLength++;
		  	  }
		  	} // for
		   return outBuf;
		} // addWindowsLineBreaks
	
	/**
	 * Copy a file.
	 *      
	 * @param in: filename infile for copy, 
	 * @param out: filename outfile for copy
	 */    
	private void copyFile(File in, File out)
	    throws Exception {

	    // The nested finally blocks close the output and then the input even when reading or
	    // writing fails; an existing output file is overwritten.
	    FileInputStream fis  = new FileInputStream(in);
	    try {
	    FileOutputStream fos = new FileOutputStream(out);
	    try {
	    byte[] buf = new byte[1024];
	    int i = 0;
	    while ((i = fis.read(buf)) != -1) {
	      fos.write(buf, 0, i);
	    }
	    } finally {
	    fos.close();
	    }
	    } finally {
	    fis.close();
	    }
	  } //  copyFile

    /**
     * Get the log file for a test case.
     * returns the name of the zip file containing the results from the test script
     * or null if it does not exist.
     *  
     * @return the log file
     */
    public String getLogFile()
    {
        // Returns the archive path only if the file exists; before run() sets zipFileName, the
        // path ends in "null" and normally does not exist, so null is returned.
        File logFile = new File(jtestRoot + fileSep + "protocols" + fileSep + zipFileName);
        if(logFile.exists())
            return jtestRoot + fileSep + "protocols" + fileSep + zipFileName;
        else
            return null;
    }
    
  }
