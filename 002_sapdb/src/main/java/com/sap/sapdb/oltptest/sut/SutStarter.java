/*
 * Runs a user test suite through external perl scripts against the test database, as a test case
 * inside the test framework. The static prepare() reads driver options and parameters into static
 * fields, may rewrite the ISUT test list, and runs sutinst.pl, throwing if that script exits with
 * a nonzero code. run() then builds the sutrun.pl command from the same fields and executes it. It
 * records diff, syserr and core findings, writes stdout and result files, restores ISUT after a
 * pre-test, warm-restarts the database and stores stack-usage figures in a results database.
 * getLogFile() packs the protocol files under jtest.root/sut into a zip, so both run() and
 * getLogFile() depend on prepare() having filled the static fields first.
 */
package com.sap.sapdb.oltptest.sut;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Execute;
import com.sap.sapdb.testframe.utilities.Zipper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

/****************************************************************************
 * <UL>
 * <LI>Params: the kernel version (slow by default), defines which
 * 	kernel version will be used during the test</LI>
 * <LI>Params: preTest, if it is true, it will overwrite the file 
 *  ISUT with a smaller list of certain tests, see method "overwriteIsut"</LI>
 * 
 * <LI>Task: starts a professional User Test with the perl script sutrun.pl</LI>
 * <LI>run() return codes:
 *	 0 = no differences
 *	 &gt;0 = number of differences
 *	 &lt;0 = error in sutrun.pl
 * </LI>
 * </UL>
 ***************************************************************************/
public class SutStarter extends TestCase {

	/**
	 * The Option "DBRoot"
	 */
	private static String instRoot;
	
	/**
	 * The system property "jtest.root"
	 */
	private static String jtestRoot;
	
	/**
	 * Active kernel version: slow, fast, quick
	 */
	private static String kernel;
	
	/**
	 * Versiontype: "", dbuni, uni, alluni, multi, xci
	 */
	private static String codeType;
	
	/**
	 * Name of the test database
	 */
	private static String dbName;
	
	/**
	 * File.separator depending on the used operation system
	 */
	private static String fileSep;
	
	/**
	 * The name of the zip file wherein all protocols will be stored
	 */
	private static String zipFileName;
	
	/**
	 * If set to true every difference will be reported as an error
	 */
	private static boolean diffErr;
	
	/**
	 * If set to true the KB stack usage will be enabled.
	 */
	private static boolean enableKBStackUsage=false;
	
	/**
	 * If set to true, ISUT is replaced by a short list of tests for this run.
	 */
	private static boolean preTest=false;
	
	/**
	 * Name of the actual release. This will be provided by the
	 * Parameter "release"
	 */
	private static String releaseAndQALevel;
	
	/** 
	 * Should ISUT be patched automatically?
	 */
	private static boolean patchISUTFile=false;
	
    /**
     * Creates a new object depending on TestCase
     *
     * @throws TestDatabaseException
     * @throws SQLException
     */
    public SutStarter() throws TestDatabaseException,SQLException{
    }
    
    /**
     * Tells the FrameWork that this TestCase can run longer.
     */
    public static long getTimeout() {
        return 50400000; // 840min (14 hours); timeout after 14 hours
    }
    
    
    /**
     * Generates the ISUT file and calls the sutinst.pl
     *
     * @throws TestCaseException
     */
    public static void prepare() throws TestCaseException {
    	
    	// A missing DBRoot only logs an error and preparation goes on; the -I option is then left
    	// off both perl command lines, since each checks for null or empty.
    	instRoot=mTestDriverOptions.getProperty("DBRoot");
    	if(instRoot==null){
    		addGlobalMessage("",'E',"Error in prepare()."
                    + " DBROOT not set.");
    	}
    	
    	// Unlike DBRoot, a missing or non-directory jtest.root aborts preparation, because every
    	// script, ISUT and protocol path in this class is built beneath it.
    	jtestRoot=System.getProperty("jtest.root");
    	if (jtestRoot == null) {
    		addGlobalMessage("",'E',"Error in prepare()."
                    + " Property jtest.root not set.");
    		throw new TestCaseException("Error in prepare()");
    	}
    	File fJtestRoot = new File(jtestRoot);
		if (!fJtestRoot.isDirectory()) {
    		addGlobalMessage("",'E',"Error in prepare()."
                    + " Property jtest.root = "
                    +"\"" + jtestRoot + "\" not found.");
    		throw new TestCaseException("Error in prepare()");
		}
    	
    	// Parameters are copied into static fields so that run(), getLogFile() and the static
    	// helpers all read the same values. The kernel defaults to "slow", and diffErr is true
    	// only for the text "true" in any case. A release of "none" suppresses the release line in
    	// sutresults.txt.
    	preTest=getParameterBoolean("preTest",false);
    	kernel=getParameterString("kernel", "slow");
        codeType=getParameterString("codetype", "");
        zipFileName=getParameterString("zipFile", "sutprt.zip");
        releaseAndQALevel=getParameterString("release", "none");
        diffErr=getParameterString("diffErr", "false").equalsIgnoreCase("true");
	    enableKBStackUsage=getParameterBoolean("StoreKBStackUsage",false);
	    
    	dbName=getDatabase().getName();
        
    	patchISUTFile=getParameterBoolean("patchISUTFile",false);
    	
    	// fileSep joins every path in this class and must be set before the ISUT copy below uses
    	// it.
    	fileSep=System.getProperty("file.separator");
    	
    	
    	// For a pre-test, ISUT is first saved as ISUT.orig and then replaced by the two-entry list
    	// from overwriteIsut(); run() copies ISUT.orig back after sutrun.pl. Failures here are
    	// only printed, so preparation continues with whatever ISUT is present.
    	if(preTest){
    		try {
				copyFile(new File(jtestRoot + fileSep + "sut" + fileSep + "ISUT"),
						new File(jtestRoot + fileSep + "sut" + fileSep + "ISUT.orig"));
		        overwriteIsut();

		    } catch (Exception e) {
				e.printStackTrace();
			}
    	}
        
    	/*
    	 * Sets the ISUT file. It will use all files depending on
    	 * the codetype
    	 */
        if(patchISUTFile){
        	// If both preTest and patchISUTFile are set, the list written here replaces the short
        	// pre-test list, since both write the same ISUT file and this call comes second.
        	patchISUTFile(codeType);
        }        	        
    	
        // sutinst.pl
		String cmd = "perl " + jtestRoot + fileSep + "sut"+fileSep+
				"sutinst.pl -j " + jtestRoot;
		// The command is one string, for example "perl <root>/sut/sutinst.pl -j <root> -I <dbroot>
		// -d <db>", with the -I part present only for a non-empty DBRoot.
		if(instRoot!=null && !instRoot.equals("")){
				cmd += " -I " + instRoot;
		}
		
		cmd += " -d " + dbName;
				
		StringBuffer sb = new StringBuffer();
		final Execute exc = new Execute(cmd, null, sb);
		exc.exec(); // Execution of perl
		
		// The script output collected in sb is echoed to stdout and also kept as an info message,
		// together with the command.
		System.out.println("Executing command:\n" + cmd);
		System.out.println(sb.toString());
		addGlobalMessage("", 'I',"Executing command:\n" + cmd);
		addGlobalMessage("", 'I',"Output of sutinst.pl:\n"
				+ sb.toString());
		
		// Stores the return code
		int errorCode = 0;
		// Large exit values are folded to negatives: above 255 by subtracting 65536, 128 to 255 by
		// subtracting 256. So 255 becomes -1, 254 becomes -2 and 65535 becomes -1, while 0 to 127
		// stay unchanged.
		errorCode = exc.getExitValue();
		if (errorCode > 255) {
			errorCode -= 65536;
		} else if (errorCode > 127) {
			errorCode -= 256;
		}

		// Looks at the return code ...
		if (errorCode == 0) {
			addGlobalMessage("", 'I', cmd + " successful!");
		} else {
			// Any nonzero folded code, positive or negative, makes prepare() fail with a
			// TestCaseException.
			addGlobalMessage("", 'E', cmd + " => RC = " + errorCode);
            addGlobalMessage("", 'E',"Error in prepare()."
			        + " sutinst failed.");
            throw new TestCaseException("Error in prepare()");
		}
    }
    
    /**
     * Executes the script sutrun.pl
     */
    public void run(){
    	// The test driver start time, formatted down to milliseconds, becomes the key text
    	// driverStarted='...' passed inside the -m argument.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

    	String monPrimkey = "driverStarted='"
                + dateFormat.format(getTestDriverStart()) + "'";
    	
        // sutrun.pl
    	setStatus("Run sutrun.pl");
    	
    	// Monitor connection settings come from the driver options; a missing one is concatenated
    	// into the -m value as the text "null".
    	String monUser = mTestDriverOptions.getProperty("SaveDBUser");
        String monPwd = mTestDriverOptions.getProperty("SaveDBUser-password");
        String monHost = mTestDriverOptions.getProperty("SaveDBHost");
        String monName = mTestDriverOptions.getProperty("SaveDBName");
  
		// The base size 11 covers perl, the script, -j and root, -m and its value, -d and name, -v
		// and kernel, and -a. Each of -I and -c adds 2, giving 15 with both set. The fill code
		// below repeats the same two conditions, so the count and the fill must change together.
		int arrLength=11;
		if(instRoot!=null&&!instRoot.equals("")){
			arrLength+=2;
		}
		if(codeType!=null&&!codeType.equals("")){
			arrLength+=2;
		}
		String[] cmdArr=new String[arrLength];
        int i=0;
        cmdArr[i++]="perl";
        cmdArr[i++]= jtestRoot + fileSep + "sut" + fileSep + "sutrun.pl";
        cmdArr[i++]="-j";
        cmdArr[i++]= jtestRoot;
        if(instRoot!=null&&!instRoot.equals("")){
        	cmdArr[i++]="-I";
        	cmdArr[i++]= instRoot;
        }
        cmdArr[i++]="-m";
        // The whole monitor value is one array element wrapped in literal double quotes: key,
        // host, name, user and password, separated by commas.
        cmdArr[i++]="\"" + monPrimkey + "," + monHost + ","
					+ monName + ","	+ monUser+ "," + monPwd + "\"";
        cmdArr[i++]="-d";
        cmdArr[i++]=dbName;
        cmdArr[i++]="-v";
        cmdArr[i++]=kernel;
        if(codeType!=null&&!codeType.equals("")){
        	cmdArr[i++]="-c";
        	cmdArr[i++]=codeType;
        }
        cmdArr[i++]="-a";
    
        // Command line for logging, without the monitor password
        String cmdForLog = array2String(cmdArr);
        // Only the logged text masks the password, replacing every occurrence with asterisks;
        // cmdArr given to Execute still carries the real value.
        if(monPwd!=null&&monPwd.length()>0){
        	cmdForLog = cmdForLog.replace(monPwd, "****");
        }
        
    	// When this flag is set, storeStackConsumeInQADB() later reads KBstackusage.prt instead of
    	// stackusage.prt and tags rows as "KB". A failing DBM command here only gives a warning
    	// and the run goes on.
    	if(enableKBStackUsage){
		    addGlobalMessage("run()",'I',"enable kb stack usage");
		    System.out.println("enable kb stack usage");
			try {
		    	((TestDatabaseSap)(getDatabase())).executeDBMcmd("param_directput SHOW_MAX_KB_STACK_USE YES");
			}
			catch(Exception exp) {
		    	addGlobalMessage("run()",'W',"'param_directput SHOW_MAX_KB_STACK_USE YES' fails\n"+exp.getLocalizedMessage());
			}
		}

		// Wall-clock time around the script feeds the plausibility check further down.
		long startTime=System.currentTimeMillis();
		
		StringBuffer sb = new StringBuffer();
		final Execute exc = new Execute(cmdArr, null, sb);
		System.out.println("Executing command:\n" + cmdForLog);
		exc.exec(); // Execution of perl
		
		long endTime=System.currentTimeMillis();
		
		System.out.println(sb.toString());
		addGlobalMessage("", 'I',"Executing command:\n" + cmdForLog);
		addGlobalMessage("", 'I',"Output of sutrun.pl:\n"
				+ sb.toString());
		
		// Stores the return code
		int errorCode = 0;
		// The exit code is folded as in prepare(). Here a negative code means a script error and a
		// positive one is the number of differences; neither case throws, run() only logs.
		errorCode = exc.getExitValue();
		if (errorCode > 255) {
			errorCode -= 65536;
		} else if (errorCode > 127) {
			errorCode -= 256;
		}

		// Looks at the return code ...
		if (errorCode == 0) {
			addGlobalMessage("", 'I',cmdForLog + " successful!");
			addGlobalMessage("", 'I', "SUT finished with no differences.");
		} else {
			addGlobalMessage("", 'I',cmdForLog + " => RC = " + errorCode);
            // Only negative codes are reported as errors; differences remain an info message here
            // and are judged through the alldiff.prt check that follows.
            if (errorCode < 0){
				addGlobalMessage("", 'E',"Error in run()."
			        + " sutrun failed.");
            } else {
            	addGlobalMessage("", 'I', "SUT finished with "+
            			errorCode + " differences.");
            }
		}
		
		
		/*
		 * Checks for diff, syserr and core files
		 */
		checkForDiffOrCore(sb.toString());
		
		
		/*
		 * Stores the output of sutrun.pl
		 */
		StringBuffer contentOfTheFile=new StringBuffer();
		try {
			// The file name joins kernel and codeType, e.g. kernel "slow" with an empty codeType
			// gives stdout_slow_.txt. getLogFile() includes it through its .txt filter on the sut
			// directory. The content is the masked command line, then the script output.
			FileWriter specialWriter = new FileWriter(
					new File(jtestRoot + fileSep + 
							"sut" + fileSep +
							"stdout_"+kernel+"_"+codeType+".txt"));
		contentOfTheFile.append(cmdForLog);
		contentOfTheFile.append("\n");
		contentOfTheFile.append(sb.toString());
		specialWriter.write(contentOfTheFile.toString());
		specialWriter.close();
		}
		catch(IOException ioe)
		{
		    addMessage(getTestClassId(), 'W',
			"Can not write the stdout file '"
		    +"stdout_"+kernel+"_"+codeType+".txt'. \nReason: "+ioe.getLocalizedMessage());
		}
		
    	
		/*
		 * Save the driver start time, release and change list in the 
		 * file 'sutresults.txt'.
		 */
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		// sutresults.txt holds a driverid line, an optional release line and an optional
		// changelist line, ended by a blank line. getLogFile() copies it into the sut directory so
		// it lands in the zip.
		contentOfTheFile = new StringBuffer();
		contentOfTheFile.append("driverid=");
		contentOfTheFile.append(mDateFormat.format(com.sap.sapdb.testframe.driver.TestDriver.getStartTime()));
		
		if(! releaseAndQALevel.equalsIgnoreCase("none")){
			contentOfTheFile.append("\n");
			contentOfTheFile.append("release=");
			contentOfTheFile.append(releaseAndQALevel);
		}
		String ChangeList = mTestDriverOptions.getProperty("ChangeListNumber");
		// A change list option of "n/a", in any case, leaves the changelist line out.
		if(! ChangeList.equalsIgnoreCase("n/a")){
			contentOfTheFile.append("\n");
			contentOfTheFile.append("changelist=");
			contentOfTheFile.append(ChangeList);
		}
    	contentOfTheFile.append("\n\n");
		
    	try {
			FileWriter specialWriter = new FileWriter(
					new File(getDataOutputPath() + fileSep + "sutresults.txt"));
		
			specialWriter.write(contentOfTheFile.toString());
			specialWriter.close();
		}
		catch(IOException ioe)
		{
		    addMessage(getTestClassId(), 'W',
			"Can not write the special file 'sutresults.txt'. \nReason: "+ioe.getLocalizedMessage());
		}
		
		// Restoring ISUT.orig undoes the pre-test list written in prepare(), so the next full run
		// sees the complete list again.
		if(preTest){
			try {
				copyFile(new File(jtestRoot + fileSep + "sut" + fileSep + "ISUT.orig"),
						new File(jtestRoot + fileSep + "sut" + fileSep + "ISUT"));

		    } catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// For example, a run of 45000 ms is reported as an error with "Runtime: 45 sec". Pre-tests
		// are exempt because their ISUT holds only two entries and may well finish quickly.
		if(((endTime-startTime)<60000)&&(!preTest)){
			addGlobalMessage("run()",'E',"The script 'sutrun.pl' has finished in less" +
					" than one minute. Runtime: " + ((endTime-startTime)/1000)+
					" sec. \nIt is almost certain that there have been undetected errors.");
		}
		
		/*
		 * Restart the database.
		 */
		try {
			((TestDatabaseSap)(getDatabase())).executeDBMcmd("db_warm");
		}
		catch(Exception exp) {
			// A failing warm restart is only an info message, and the stack usage step below still
			// runs.
			addGlobalMessage("run()",'I',"the restart of the database fails\n"+exp.getLocalizedMessage());
		}
	    	
	    /*
	     * Store all the stack sizes in QADB
	     */
	    storeStackConsumeInQADB();
    }
    
	/**
	 * Reads the stack usage protocol of the SUT run and inserts one STACKUSAGESUT row per line
	 * into the results database. It also reports tests whose stack use exceeds 90% of the
	 * configured limits. Any exception ends processing with a warning; under JDBC's default
	 * auto-commit, rows already inserted remain.
	 */
	private void storeStackConsumeInQADB(){
		String insertQRY = null;
		String myURL = null;
		Connection lConnection = null;
        TestStatement Stmt = null;
        PreparedStatement insertStmt = null;
        BufferedReader reader = null;
        
    	try {
		  SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		  String driverStarted = mDateFormat.format(getTestDriverStart());
		  String MakeKey = mTestDriverOptions.getProperty("MakeKey");
		  // Without a MakeKey (null or "0") nothing is stored, and no stack checks run either,
		  // because the checks sit inside the insert loop.
		  if (MakeKey == null || MakeKey.equalsIgnoreCase("0")) {
        	addMessage("storeStackConsumeInQADB()",'I',"No MakeKey given. No entry in QADB possible.");
        	return;
      	  }
      	  
      	  String directoryForStackSaveFile = null;
      	  // The protocol subdirectory is codeType when set, otherwise kernel: codeType "uni" gives
      	  // sut/uni, while an empty codeType with kernel "fast" gives sut/fast. The same value is
      	  // stored as SUTTYPE.
      	  if (codeType!=null && !codeType.equals("")){
      	  	directoryForStackSaveFile = codeType;
      	  }else{
      	  	directoryForStackSaveFile = kernel;
      	  }
      	  if (directoryForStackSaveFile==null || directoryForStackSaveFile.length()==0) {
        	addMessage("storeStackConsumeInQADB()",'I',"No idea where the stack prot file is. No stack usage entries in QADB possible.");
        	return;
      	  }

		  // Locate the stack usage protocol file
	      String theProtFileAscii = null;
	      if(enableKBStackUsage){
              theProtFileAscii = jtestRoot + fileSep + "sut" + fileSep + directoryForStackSaveFile + fileSep + "KBstackusage.prt";
	      }//if(enableKBStackUsage).
	      else{
              theProtFileAscii = jtestRoot + fileSep + "sut" + fileSep + directoryForStackSaveFile + fileSep + "stackusage.prt";
          }//else - if(enableKBStackUsage).
          File theProtFile = new File(theProtFileAscii);
      	  if (!theProtFile.exists()) {
        	addMessage("storeStackConsumeInQADB()",'I',"File '"+theProtFileAscii+"' not found. No SUT stack usage entries in QADB possible.");
        	return;
      	  }
          reader = new BufferedReader(new FileReader(theProtFile));
		  String line = reader.readLine();
          StringTokenizer stForLine = null;
        
          String testName = null;            
          int stackConsume = -1;		  
          int specialStackConsume = -1;		  
          int serverStackConsume = -1;
          
   		  // Take servername from the options
   		  String databaseHost = "PTS";
		  // Host defaults to "PTS" and database name to "QADB" unless the SaveDB options override
		  // them; both form the JDBC URL below.
		  if(mTestDriverOptions.getProperty("SaveDBHost") != null){  
			databaseHost = mTestDriverOptions.getProperty("SaveDBHost");
		  }  

          // Same for dbname
   		  String databaseName = "QADB";
		  if (mTestDriverOptions.getProperty("SaveDBName") != null) {  
		  	databaseName = mTestDriverOptions.getProperty("SaveDBName");
		  }    		    
          
          myURL = "jdbc:sapdb://" + databaseHost + "/" + databaseName;
          lConnection = DriverManager.getConnection(myURL, getParameterString("QADBUser", "TESTER"), getParameterString("QADBPassword", "<password>"));
          Stmt = new TestStatement(this, lConnection);
	      setStatus("Save results...");  
		   
          // The three limits are read as database parameters and multiplied by 1024, and the
          // messages then treat them as bytes, like the protocol values; a parameter of 1024
          // becomes 1048576.
          int database_MAXTASK_STACK = new Integer(((TestDatabaseSap)getDatabase()).getParameter("_MAXTASK_STACK")).intValue();
          int databaseMAX_SPECIALTASK_STACK = new Integer(((TestDatabaseSap)getDatabase()).getParameter("MAX_SPECIALTASK_STACK")).intValue();
          int databaseMAX_SERVERTASK_STACK = new Integer(((TestDatabaseSap)getDatabase()).getParameter("MAX_SERVERTASK_STACK")).intValue();
		  database_MAXTASK_STACK = database_MAXTASK_STACK*1024;
		  databaseMAX_SPECIALTASK_STACK = databaseMAX_SPECIALTASK_STACK*1024;
		  databaseMAX_SERVERTASK_STACK = databaseMAX_SERVERTASK_STACK*1024;
		
		  String KernelVersion = "unknown";
		  try{
		     KernelVersion = ((TestDatabaseSap)getDatabase()).getKernelVersion(); 
		  }catch (TestDatabaseException e){
		 	KernelVersion = "unknown - "+e.getLocalizedMessage();
		  }
		  
		  // The relaxed rule applies only for these exact version strings. If getKernelVersion
		  // fails, the text starts with "unknown" and never matches.
		  boolean is7500 = false;
		  if(KernelVersion.equals("7.5.0")|| KernelVersion.equals("7.5.00") || KernelVersion.equals("7.05.00") ){
				is7500 = true;
		  }
		  
          insertQRY = "INSERT INTO STACKUSAGESUT set "
              + "DRIVERSTARTED = ?,"
              + "MAKEKEY = ?,"
              + "SUTTYPE = ?,"
              + "TESTNAME = ?,"
              + "STACKUSAGE = ?,"
              + "SPECIALSTACKUSAGE = ?,"
              + "SERVERSTACKUSAGE = ?,"
              + "STACKTYPE = ?";
          // The statement is prepared once and reused for every line, with all eight parameters
          // set again on each pass.
          insertStmt = lConnection.prepareStatement(insertQRY);
		  
          while(line!=null){
            // These are reset on each line so that a two-field line does not reuse the previous
            // line's values. The stored -1 stays below any non-negative threshold.
            specialStackConsume = -1;		  
            serverStackConsume = -1;
            
            // Lines look like "name;stack" or "name;stack;special;server", e.g.
            // "A01DBA;120000;30000;40000". A non-numeric field, or exactly three fields, throws
            // and ends the loop through the outer catch.
            stForLine = new StringTokenizer(line,";");
            testName = stForLine.nextToken();
            stackConsume = (new Integer(stForLine.nextToken())).intValue();
			if(stForLine.hasMoreTokens()){
	            specialStackConsume = (new Integer(stForLine.nextToken())).intValue();
	            serverStackConsume = (new Integer(stForLine.nextToken())).intValue();
			}
			
		  	insertStmt.setString(1, driverStarted);
              insertStmt.setString(2, MakeKey);
              insertStmt.setString(3, directoryForStackSaveFile);
              insertStmt.setString(4, testName);
              insertStmt.setInt(5, stackConsume);
              insertStmt.setInt(6, specialStackConsume);
              insertStmt.setInt(7, serverStackConsume);
              if(enableKBStackUsage){
	              insertStmt.setString(8, "KB");
              }//if(enableKBStackUsage).
              else{
                    insertStmt.setString(8, "normal");
              }//else - if(enableKBStackUsage).
              insertStmt.executeUpdate();
              
              // The next line is read before the checks; the checks still use testName and the
              // values of the row just inserted.
              line = reader.readLine();
              
		  
				// On 7.5.00 kernels a too high user task stack usage of the tests 
				// SUBQUERY, VIEWCHCK and UNIONTST is only reported as a warning.
				if(is7500 && (testName.equalsIgnoreCase("SUBQUERY")||testName.equalsIgnoreCase("VIEWCHCK")||testName.equalsIgnoreCase("UNIONTST") )){
					// Worked example: a _MAXTASK_STACK of 512 gives 524288 bytes and a limit of
					// 471859.2, so a recorded 480000 is reported. For the three listed tests on
					// 7.5.00 kernels this is a warning, and an error everywhere else.
					if( ((double)database_MAXTASK_STACK)*0.9 < (double)stackConsume){
						addGlobalMessage("checkStack", 'W', "The maximum used user task stack size for the test '"+testName+"'"
								+" is too high ("+stackConsume+" bytes) but it is not a real problem, because the test will use over 90% of _MAXTASK_STACK ("+database_MAXTASK_STACK+" bytes)." );
					}
				}
				else{
					if( ((double)database_MAXTASK_STACK)*0.9 < (double)stackConsume){
						addGlobalMessage("checkStack", 'E', "The maximum used user task stack size for the test '"+testName+"'"
								+" is too high ("+stackConsume+" bytes). Over 90% of _MAXTASK_STACK ("+database_MAXTASK_STACK+" bytes)." );
					}
				}

				// Special and server task limits use the same 90% rule with no per-test
				// exceptions.
				if( ((double)databaseMAX_SPECIALTASK_STACK)*0.9 < (double)specialStackConsume){
					addGlobalMessage("checkStack", 'E', "The maximum used special task stack size for the test '"+testName+"'"
							+" is too high ("+specialStackConsume+" bytes)." );
				}
				
				if( ((double)databaseMAX_SERVERTASK_STACK)*0.9 < (double)serverStackConsume){
					addGlobalMessage("checkStack", 'E', "The maximum used server task stack size for the test '"+testName+"'"
							+" is too high ("+serverStackConsume+" bytes)." );
				}
		  }
        } catch (Exception exp) {
        	addGlobalMessage("storeStackConsumeInQADB()",'W',"Something wrong during the save of the stack consume in QADB.\n"+
        	exp.getLocalizedMessage());
        	// Statement text and URL are added only if the failure happened after the query string
        	// was built.
        	if (insertQRY!=null) addGlobalMessage("storeStackConsumeInQADB()", 'T', "insert statement: '"+insertQRY+"'\nwith URL: "+myURL);
         	exp.printStackTrace();
        } finally {
        	// Each close has its own try so that one failure does not skip the rest. The order is
        	// statement, TestStatement, connection, reader.
        	try {
            	if (insertStmt != null) {
            		insertStmt.close();
            	}  
        	} catch (Exception toclose) {}
        	try {
            	if (Stmt != null) {
            		Stmt.close();
            	}  
        	} catch (Exception toclose) {}
        	try {
               	if (lConnection != null)  {
					lConnection.close();
				}
			} catch (Exception toclose) {}
        	try {
            	if (reader != null) {
            		reader.close();
            	}
        	} catch (Exception toclose) {}
		}
	} 
    
    /**
     * Converts a String Array in a String
     */
    private String array2String(String[] cmdArr){
    	// Each element is followed by one space, the last one too, and embedded quotes are kept as
    	// they are, so the result is meant for logging only.
    	StringBuffer buf=new StringBuffer();
    	for(int i=0;i<cmdArr.length;i++){
    		buf.append(cmdArr[i]);
    		buf.append(" ");
    	}//for
    	return buf.toString();
    }
    
    /**
     * @see com.sap.sapdb.testframe.testcase.TestCase#getLogFile()
     */
	public String getLogFile() {
		// An existing archive is deleted first so it does not carry over into the new zip;
		// protocols are then gathered from each kernel and codetype subdirectory and from prot.
		File theZipFile = new File(jtestRoot + fileSep + "sut" + fileSep +
				zipFileName);
        if (theZipFile.exists()) {
        	theZipFile.delete();
        }//if
        
		Zipper myZipper = new Zipper(theZipFile);
		// This filter selects protocol, diff, error and vprot files from the subdirectories only.
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".prot")||name.endsWith(".pdiff")
				||name.endsWith(".prt")||name.endsWith(".err")
				||name.endsWith(".vprot");
			}
		};//filter
		File[] filelist;
		
		filelist = new File(jtestRoot + fileSep + "sut" + fileSep +
			"fast").listFiles(filter);
		// listFiles returns null for a directory that does not exist, which is the usual case for
		// kernels and codetypes not used in this run.
		if ((filelist != null)) {
			myZipper.addFiles(filelist);
		}
		filelist = new File(jtestRoot + fileSep + "sut" + fileSep +
			"slow").listFiles(filter);
		if ((filelist != null)) {
			myZipper.addFiles(filelist);
		}
		filelist = new File(jtestRoot + fileSep + "sut" + fileSep +
			"quick").listFiles(filter);
		if ((filelist != null)) {
			myZipper.addFiles(filelist);
		}
		filelist = new File(jtestRoot + fileSep + "sut" + fileSep +
			"alluni").listFiles(filter);
		if ((filelist != null)) {
			myZipper.addFiles(filelist);
		}
		filelist = new File(jtestRoot + fileSep + "sut" + fileSep +
			"dbuni").listFiles(filter);
		if ((filelist != null)) {
			myZipper.addFiles(filelist);
		}
		filelist = new File(jtestRoot + fileSep + "sut" + fileSep +
			"uni").listFiles(filter);
		if ((filelist != null)) {
			myZipper.addFiles(filelist);
		}
		filelist = new File(jtestRoot + fileSep + "sut" + fileSep +
			"multi").listFiles(filter);
		if ((filelist != null)) {
			myZipper.addFiles(filelist);
		}
		filelist = new File(jtestRoot + fileSep + "sut" + fileSep +
			"xci").listFiles(filter);
		if ((filelist != null)) {
			myZipper.addFiles(filelist);
		}
		filelist = new File(jtestRoot + fileSep + "sut" + fileSep +
			"prot").listFiles(filter);
		if ((filelist != null)) {
			myZipper.addFiles(filelist);
		}
		
		/*
		 * Also stores the file sutresults.txt
		 */
		try {
			// Copying sutresults.txt into the sut directory lets the later top-level .txt filter
			// add it to the zip; a failure only warns.
			copyFile(new File(getDataOutputPath() + fileSep + "sutresults.txt"),
					new File(jtestRoot + fileSep + "sut" + fileSep
							+ "sutresults.txt"));
		} catch (Exception exp) {
			System.out.println("Can't copy 'sutresults.txt' file. \n"+exp.getLocalizedMessage());
			exp.printStackTrace();
			addMessage("SutStarter", 'W', "Can't copy 'sutresults.txt' file. "+
				"\n"+exp.getLocalizedMessage());
		}
		
		/*
		 * Also adds the file knldiag.err to the zip file.
		 */
		try {
			// Named after kernel and codeType like the stdout file. The inner finally closes the
			// writer even when reading the state or the protocol fails, so an empty file may
			// remain and still be zipped.
			File knldiagFile = new File(jtestRoot + fileSep +
					"sut" + fileSep + "knldiag_"+kernel+"_"+codeType+".err");
    		FileWriter fwknl = null;
            fwknl = new FileWriter(knldiagFile);
            try {
            System.out.println("Database state: "+((TestDatabaseSap)getDatabase()).getState());
			String knldiag = ((TestDatabaseSap)getDatabase()).getDatabaseProtocolViaDBMKey("KNLDIAGERR");
			fwknl.write(knldiag.substring(0), 0, knldiag.length());
            } finally {
                fwknl.close();
            }
        } catch (Exception exp) {
        	System.out.println("Can't create 'knldiag.err' file. \n"+exp.getLocalizedMessage());
        	exp.printStackTrace();
			addMessage("SutStarter", 'W', "Can't create 'knldiag.err' file. "+
				"\n"+exp.getLocalizedMessage());
        }//try
		
		// The top-level filter picks up the stdout_*.txt, sutresults.txt and knldiag_*.err files
		// written above, but not .pdiff or .vprot files.
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".txt")||name.endsWith(".prot")
				||name.endsWith(".prt")||name.endsWith(".err");
			}
		};//filter
		filelist = new File(jtestRoot + fileSep + "sut").listFiles(filter);
		myZipper.addFiles(filelist);
		
		try {
			myZipper.setRootDirectory(new File(jtestRoot + fileSep + "sut"));
			myZipper.zip();
		} catch (IOException e) {
			addMessage("SutStarter", 'W', "Failed to create a zipfile with"
				+ " the protocol files\n" + e.getLocalizedMessage());
			// A null result signals that no archive could be built; otherwise the caller gets the
			// absolute path of the zip.
			return null;
		}
		return theZipFile.getAbsolutePath();
	}
	/**
     * Sets the ISUT file
     */
    private static void overwriteIsut() {
    	// Writes a fixed two-test list, XINITDB and A01DBA. A write failure is only printed, so
    	// sutrun.pl may then run with whatever ISUT content remains.
    	try {
            FileWriter writer = new FileWriter(
                    new File(jtestRoot + fileSep + "sut" + fileSep + "ISUT"));
            writer
                    .write("Duser XINITDB       name\nDuser A01DBA        name\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Based on the current {@link #codeType} method collects all existing files depending on its version
	 * and writes them to the ISUT file
	 *
	 * @param myCodeType - current {@link #codeType}
	 */
    private static void patchISUTFile(String myCodeType){
    	// A null codetype leaves ISUT untouched, but an empty codetype rewrites it with the
    	// "tpunx" files. An unrecognised codetype leaves ISUT holding only the XINITDB line.
    	if (myCodeType == null) {
    		return;
    	}
    	try {
            FileWriter writer = new FileWriter(
                    new File(jtestRoot +  fileSep + "sut" + fileSep + "ISUT"));
                       writer
                    .write("Duser XINITDB       name\n");

    		// Each codetype maps to one file extension: "" to tpunx, dbuni to uunix, uni to upnix,
    		// xci to cunix, alluni to cpnix and multi to munix. At most one branch matches.
    		if (myCodeType.equalsIgnoreCase("")) {
    			writer.write(buildISUTContent("tpunx"));
    		}
    		if (myCodeType.equalsIgnoreCase("dbuni")) {
    			writer.write(buildISUTContent("uunix"));
    		}
    		if (myCodeType.equalsIgnoreCase("uni")) {
    			writer.write(buildISUTContent("upnix"));
    		}
    		if (myCodeType.equalsIgnoreCase("xci")) {
    			writer.write(buildISUTContent("cunix"));
    		}
    		if (myCodeType.equalsIgnoreCase("alluni")) {
    			writer.write(buildISUTContent("cpnix"));
    		}
    		if (myCodeType.equalsIgnoreCase("multi")) {
    			writer.write(buildISUTContent("munix"));
    		}
    		
    		writer.close();
    		
    	} catch (Exception e) {
    		addGlobalMessage("patchISUTFile", 'W', "During the patching of ISUT:\n"
    				+ e.getMessage());
    		e.printStackTrace();
    	}
    }

	/**
	 * Scans the sut directory for names ending in the extension, ignoring case, and emits one
	 * "D00000 <name> user" line per match. For example, "A01DBA.tpunx" gives "D00000 A01DBA user".
	 * The order follows File.list, which guarantees none.
	 */
	private static String buildISUTContent(String fileExtension){
		String[] allFiles = new File(jtestRoot + fileSep + "sut").list();
		String returnValue = "";
		int counter=0;
		StringBuffer myLittleBuffer = new StringBuffer();
        myLittleBuffer.append("Following files were added: \n ");
		for (int i = 0; i < 	allFiles.length; i++) {
			if (allFiles[i].toLowerCase().endsWith(fileExtension.toLowerCase())) {
				returnValue += "D00000 "
						+ allFiles[i].substring(0,allFiles[i].indexOf("."))
						+ " user\n";
				myLittleBuffer.append(" "+allFiles[i].substring(0,allFiles[i].indexOf(".")));
				// The logged list gets a line break after the ninth name and then after every
				// further eighth, with commas in between.
				if(counter%8 == 0 && counter != 0 )
					myLittleBuffer.append(",\n ");
				else
					myLittleBuffer.append(",");
				counter++;
			}
		}
		String allAddedTests = myLittleBuffer.toString();
		// Dropping the last character removes the trailing comma, or the trailing space of the
		// header when no file matched.
		allAddedTests = allAddedTests.substring(0,allAddedTests.length()-1);
		addGlobalMessage("patchISUTFile", 'I', 
				"patchISUTFile is set to true; codetype is '"+codeType+"'; " +
				"use all files with extension '"+fileExtension+"'; " +
				"found: "+counter+" files.\n"+allAddedTests);
		return returnValue;
	}

	/**
	 * Reports differences and core dumps from the summary files sutrun.pl leaves under sut/prot,
	 * and a syserr hint from the captured output. These paths use TestDriver.getJTestRoot() rather
	 * than the jtestRoot field.
	 */
	private void checkForDiffOrCore(String stdOut){
        if(stdOut==null){
        	return;
        }//if
    	String line="";
    	BufferedReader reader = null;
		/*
		 * Reads alldiff.prt and reports every test with a pdiff file
		 */
    	File fileToRead = new File(
    			com.sap.sapdb.testframe.driver.TestDriver.getJTestRoot()
    			+ File.separator
        		+"sut" + File.separator + "prot" + File.separator
        		+ "alldiff.prt");
    	// diffErr only chooses the severity, error or warning; both branches otherwise read
    	// alldiff.prt the same way.
    	if(diffErr){
    		try {
          	    reader = new BufferedReader(new FileReader(fileToRead));
               	line = reader.readLine();
        		while(line!=null){
					// Each line is cut before its first dot, so "A01DBA.pdiff" is reported as
					// "A01DBA".
					addMessage("Check", 'E', ".pdiff file found for: "+
						line.substring(0,line.indexOf(".")));
					line = reader.readLine();
        		}//while  
			} catch (FileNotFoundException fnfe) {
		    	// A missing alldiff.prt is only printed to stdout and adds no message, so it
		    	// counts the same as having no differences.
		    	System.out.println("FileNotFoundException during reading of "+
		    			fileToRead+" -> "+fnfe.getLocalizedMessage());
			} catch (IOException ioe) {
		    	System.out.println("IOException during \"line = reader.readLine();\" -> "+
		    			ioe.getLocalizedMessage());
			}//try    		
			finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException toclose) {}
			}
    	}else{
    		try {
          	    reader = new BufferedReader(new FileReader(fileToRead));
               	line = reader.readLine();
        		while(line!=null){
					addMessage("Check", 'W', ".pdiff file found for: "+
						line.substring(0,line.indexOf(".")));
					line = reader.readLine();
        		}//while  
			} catch (FileNotFoundException fnfe) {
		    	System.out.println("FileNotFoundException during reading of "+
		    			fileToRead+" -> "+fnfe.getLocalizedMessage());
			} catch (IOException ioe) {
		    	System.out.println("IOException during \"line = reader.readLine();\" -> "+
		    			ioe.getLocalizedMessage());
			}//try
			finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException toclose) {}
			}
    	}//else
    	/*
		 * Looks through the output of sutrun.pl and checks for 
		 * syserr file ..
		 */
    	if(stdOut.indexOf("syserr")!=-1){
    		// This is a plain substring search, so any occurrence of "syserr" anywhere in the
    		// script output triggers the error.
    		addMessage("Check", 'E', "At least one .syserr file found.");
    	}
		/*
		 * Checks for core files.
		 */
    	fileToRead= new File(
    			com.sap.sapdb.testframe.driver.TestDriver.getJTestRoot()
    			+ File.separator
        		+"sut" + File.separator + "prot" + File.separator
        		+ "allcore.prt");
        try {
      	    // Core files are always reported as errors, whatever diffErr says.
      	    reader = new BufferedReader(new FileReader(fileToRead));
           	line = reader.readLine();
    		while(line!=null){
				addMessage("Check", 'E', ".core file found for: "+
					line.substring(0,line.indexOf(".")));
        		line = reader.readLine();
        	}//while  
		} catch (FileNotFoundException fnfe) {
	    	System.out.println("FileNotFoundException during reading of "+
	    			fileToRead+" -> "+fnfe.getLocalizedMessage());
		} catch (IOException ioe) {
	    	System.out.println("IOException during \"line = reader.readLine();\" -> "+
	    			ioe.getLocalizedMessage());
		}//try
		finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException toclose) {}
		}
    }//checkForDiffOrCore
    
    /** 
	 * copies one file to another
	 * 
	 * First a file input stream will be created for the file to be read from 
	 * second a file output stream will be created for the file to be written
	 * to. Then a byte buffer of length 1024 will catch the bytes from the opened
	 * input stream and written into the opened output stream.
	 * after copying it both streams will be closed.  
     */
    private static void copyFile(File in, File out) throws Exception {
        // The nested finally blocks close the input stream even when opening the output fails. An
        // existing target is overwritten, and exceptions propagate to callers, which only print
        // them.
        FileInputStream fis  = new FileInputStream(in);
        try {
        FileOutputStream fos = new FileOutputStream(out);
        try {
        byte[] buf = new byte[1024];
        int i = 0;
        while((i=fis.read(buf))!=-1) {
            fos.write(buf, 0, i);
        }
        } finally {
        fos.close();
        }
        } finally {
        fis.close();
        }
    }
}
