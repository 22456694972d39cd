/*
 * Runs a long database stress test by driving two Perl scripts, mutparam.pl and muti.pl, in the
 * mutsqldbc folder under jtest.root, then judges the outcome from exit codes, script output,
 * runtime and a dump.prt file. The static prepare() reads the test parameters into the shared
 * static fields, and getTimeout() derives its limit from them, so prepare() must run first. run()
 * fills in the paths and OS data, writes a mutvar file with database credentials, runs mutparam.pl
 * with a chosen config, and may set database parameters at random. It then runs muti.pl and checks
 * the result. getLogFile() reads the jtestRoot and fileSep that run() sets, and zips the protocol
 * files the scripts leave behind.
 */
package com.sap.sapdb.oltptest.mut;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.utilities.Execute;
import com.sap.sapdb.testframe.utilities.Zipper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * All settings are static, so they are shared by every instance and persist between runs in the
 * same JVM.
 */
public class MutSQLDBCStarter extends TestCase {

	/**
	 * Passed as the last argument to muti.pl; it also scales the timeout, picks the big or small
	 * config and arms the too-fast runtime check.
	 */
	private static int noOfLoops                     = 1;
	private static boolean stopOnError               = true;
	private static String additionalParamterForMutparam;
	private static String additionalParamterForMuti;
	private static String instRoot;
	private static String jtestRoot;
	private static String fileSep;
	private static String osVersion;
	private static String osUser;
	private static String osPassword;
	private static String kernelMode;
	private static String dbName;
	/**
	 * A value shorter than 4 characters counts as unset, and run() then picks a config by date and
	 * loop count.
	 */
	private static String cfgFileForMutParam        = "";
	private static boolean cluster;

	private static String additionalDatabaseParameter;
	
	public MutSQLDBCStarter() throws TestDatabaseException, SQLException {
	}

	public static void prepare() {		
		// A non-numeric noOfLoops makes the Integer constructor throw NumberFormatException, which
		// prepare() does not catch.
		noOfLoops                      = new Integer(getParameterString("noOfLoops", "1")).intValue();
		kernelMode                     = getParameterString("kernelMode" ,"-f").trim();
		cfgFileForMutParam		       = getParameterString("cfgFile", "").trim();
		stopOnError                    = getParameterBoolean("stopOnError" , true);
		additionalParamterForMutparam  = getParameterString("additionalParamterForMutparam", "").trim();
		additionalParamterForMuti      = getParameterString("additionalParamterForMuti", "").trim();
		
		additionalDatabaseParameter    = getParameterString("additionalDatabaseParameter", "").trim();
		
		cluster                        = getParameterBoolean("Cluster", false);
	}

	/**
	 * Worked numbers: 10 loops gives 100 < 150, so the floor of 9,000,000 ms (150 min) applies; 15
	 * loops gives 150, which is not below 150, so 15*12 min = 180 min; 20 loops gives 240 min.
	 * Kernel mode -s then doubles each of these.
	 */
	public static long getTimeout() {
		long dummyTime = 0;
	
		if ( (noOfLoops * 10) < 150) {		// fewer than 15 loops
			dummyTime = 150 * 60 * 1000;    // minimum timeout of 2.5 hours
		}
		else {
			dummyTime = noOfLoops * 12 * 1000 * 60;
		}
		
		// kernelMode is null only if prepare() has not run; the mode is then simply not checked.
		if (kernelMode != null) {
			if (kernelMode.equalsIgnoreCase("-s")) {
				dummyTime = dummyTime * 2;     // kernel mode -s gets twice the time
			}
		}
	
		return dummyTime;
	}

	public static String getTestClassId() {
		return "MutSQLDBCStarter";	
	}
	
	public void run() {
		// Declared outside the try so the catch block can log whatever script output was collected
		// before the failure.
		StringBuffer sb = null;
		try {
			
			StringBuffer bufferWithAllParamter = new StringBuffer();
			bufferWithAllParamter.append("The " + getTestClassId() + " uses default parameter and the parameter \n file: '" + getParameterFileLocation() + "'\n with the following values:\n\n" );
			bufferWithAllParamter.append("\tnoOfLoops                      = " + noOfLoops    + "\n");
			bufferWithAllParamter.append("\tkernelMode                     = '" + kernelMode   + "'\n");
			bufferWithAllParamter.append("\tcfgFile                        = '" + cfgFileForMutParam   + "'");
			if (cfgFileForMutParam.length() < 4 ) {
				bufferWithAllParamter.append(" -> not explicit set; determined within the test\n");
			} else {
				bufferWithAllParamter.append("\n");
			}
			bufferWithAllParamter.append("\tstopOnError                    = " + stopOnError    + "\n");
			bufferWithAllParamter.append("\tCluster                        = " + cluster    + "\n");

			bufferWithAllParamter.append("\tadditionalParamterForMutparam  = '" + additionalParamterForMutparam   + "'\n");
			bufferWithAllParamter.append("\tadditionalParamterForMuti      = '" + additionalParamterForMuti       + "'\n");
			bufferWithAllParamter.append("\tadditionalDatabaseParameter    = '" + additionalDatabaseParameter    + "'\n");
			
			System.out.println(bufferWithAllParamter.toString());
			addGlobalMessage("Test configuration", 'I', bufferWithAllParamter.toString());
			
			// A missing DBRoot or jtest.root throws TestCaseException, which the catch at the end
			// of run() logs as an error instead of passing it on.
			instRoot = mTestDriverOptions.getProperty("DBRoot");
			if (instRoot == null) {
				addGlobalMessage("", 'E', "Error in run(). DBROOT not set.");
				throw new TestCaseException("DBROOT not set.");	
			}

			jtestRoot = System.getProperty("jtest.root");
			if (jtestRoot == null) {
				addGlobalMessage("", 'E', "Error in run(). Property jtest.root not set.");
				throw new TestCaseException("Property jtest.root not set.");	
			}

			fileSep = System.getProperty("file.separator");
			
			// Only the first three letters of the OS name are compared, so on any WIN* system the
			// OS credentials are not read and no -l option is built.
			osVersion = TestDriver.getOpSystem().substring(0, 3);
			if ( !osVersion.equalsIgnoreCase("WIN") ){
				osUser     = mTestDriverOptions.getProperty("OSUser");
				osPassword = mTestDriverOptions.getProperty("OSPwd");
			}

			// Any mode other than -f, -s or -t becomes -f, so muti.pl only ever gets one of these
			// three.
			if ( !kernelMode.equals("-f") && !kernelMode.equals("-s") && !kernelMode.equals("-t") ) {
				addGlobalMessage("unknown kernel mode", 'W', "Replaced the given, unknown kernel mode '" + kernelMode + "' with '-f'.");
				kernelMode = "-f";
			}
			dbName     = getDatabase().getName();

			// The file holds one line, "db dbaUser dbaPwd dbmUser dbmPwd", and is written into the
			// same folder the scripts run in, before either script starts.
			FileWriter writer = new FileWriter(new File( System.getProperty("jtest.root") + fileSep + "mutsqldbc" + fileSep + "mutvar"));						
			String mutvar = "" + dbName + " " + getDatabase().getDBAUser() + " " + getDatabase().getDBAPassword() + " " + getDatabase().getDBMUser() + " " +  getDatabase().getDBMPassword() + "\n";
			// passwords are masked in the logged content
			String mutvarForLog = "" + dbName + " " + getDatabase().getDBAUser() + " *** " + getDatabase().getDBMUser() + " ***\n";
			addGlobalMessage("write mutvar", 'I', "Write the file 'mutvar' with content:\n" + mutvarForLog);
			try {
				writer.write(mutvar);			
			} finally {
				writer.close();
			}
			
			// --mutparam----------------------------------
			String cmd = "perl " + jtestRoot + fileSep + "mutsqldbc" + fileSep + "mutparam.pl ";
			// instRoot is already known to be non-null here, so only an empty value leaves out the
			// -R option.
			if(instRoot != null && ! instRoot.equals("")) {
			 	cmd = cmd + "-R " + instRoot;
			}
			// osUser
			if ( !osVersion.equalsIgnoreCase("WIN") ){
				if(osUser != null && osPassword != null) {
					cmd = cmd + " -l " + osUser + "," + osPassword ;
				}
			}
			
			Calendar calendar = Calendar.getInstance();
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			// Example: on day 14 (even) with 30 loops the config is unicode_big.cfg; on day 7
			// (odd) with 10 loops it is ascii_small.cfg. The loop threshold is more than 29.
			if (cfgFileForMutParam != null && cfgFileForMutParam.trim().length() < 4){ // Detect the config depending on the date
				if ( dayOfMonth%2 == 0 ) {            // even day of month
					if (noOfLoops > 29) {
						cfgFileForMutParam = "unicode_big.cfg";
					}
					else {
						cfgFileForMutParam = "unicode_small.cfg";
					}
				}
				else {                                // odd day of month
					if (noOfLoops > 29) {                                
						cfgFileForMutParam = "ascii_big.cfg";
					}
					else {						
						cfgFileForMutParam = "ascii_small.cfg";
					}		
				}
			}
			
			cmd = cmd + " -cfg " + cfgFileForMutParam;
			
			if(additionalParamterForMutparam != null && (additionalParamterForMutparam.length()>0) ) {	
				cmd = cmd + " " + additionalParamterForMutparam ;
			}

			// the OS password is masked in the logged command
			String cmdForLog = cmd.replace(" -l " + osUser + "," + osPassword, " -l " + osUser + ",***");

			sb = new StringBuffer();		
			sb.append(cmdForLog);
			System.out.println("Executing command:");
			System.out.println(" " + sb.toString());
			addGlobalMessage("mutparam", 'I', "Executing command:\n '" + sb.toString() + "'\n in: " + jtestRoot + fileSep + "mutsqldbc" + fileSep);			

			sb = new StringBuffer();		
			// sb is a fresh buffer and is read later as this script's output, both for the error
			// trace and for the catch block.
			Execute exc = new Execute ( cmd, null, sb );
			exc.exec ( new File ( jtestRoot + fileSep + "mutsqldbc" ) );
		
			int errorCode = 0;			
			errorCode = exc.getExitValue ( );
			// The raw exit value is read as a signed number: 200 becomes -56, 255 becomes -1 and
			// 65535 becomes -1, while 0 to 127 stay as they are.
			if ( errorCode > 255 ) {
				errorCode = errorCode - 65536;
			} else if ( errorCode > 127 ) {
				errorCode = errorCode - 256;
			}

			// A mutparam.pl failure throws, so muti.pl never runs without a successful parameter
			// setup.
			if(errorCode != 0) {
				addGlobalMessage("", 'E', cmdForLog + " => RC = " + errorCode );
				addGlobalMessage("", 'E', "Error in run(). mutparam.pl failed.");	
				if (sb.toString().length() != 0) {
					addGlobalMessage("", 'T', sb.toString());
				}
				throw new TestCaseException("mutparam failed.");					
			}
			else {
				addGlobalMessage("", 'I', cmdForLog + " successful!");
			}
			//-------------------------------------------			
			if (additionalDatabaseParameter.length() > 5 ) {
				try {
					 StringTokenizer stz1 = new StringTokenizer(additionalDatabaseParameter, ";");
					 
					 StringTokenizer stz2 = null;
					 String singelString1 = null;
					 
					 String parameterName = null;
					 String parameterValue = null;
					 int parameterProbability = -1;
					 int calculatedRandom = -1;
					 
					 
					 while (stz1.hasMoreTokens()) {
						 singelString1 = stz1.nextToken();

						 stz2 = new StringTokenizer(singelString1 , ",");
						 
						 // An entry with fewer than three comma-separated parts throws
						 // NoSuchElementException, and a non-numeric probability throws
						 // NumberFormatException; both end in the catch below.
						 parameterName = stz2.nextToken();
						 parameterValue = stz2.nextToken();
						 parameterProbability = new Integer(stz2.nextToken()).intValue();
						 
						 // The random value lies in 0..99. A probability of 0 never applies and
						 // 100 always does. A probability of 30 applies for random values 0..30,
						 // which is 31 of the 100 outcomes.
						 calculatedRandom = (int)(Math.random()*100.0);
						
						 if ( (parameterProbability != 0 &&  calculatedRandom <= parameterProbability )
							 ||
							 parameterProbability == 100                                                ) {
							 //-------------------------
							 System.out.println("Try to execute: 'param_directput " + parameterName + " " + parameterValue + "' because probability (" + parameterProbability + ") >= " + calculatedRandom);
							 addGlobalMessage("Test configuration", 'I', "Try to execute: 'param_directput " + parameterName + " " + parameterValue + "' because probability (" + parameterProbability + ") >= " + calculatedRandom);
						 
							 ((TestDatabaseSap)getDatabase()).executeDBMcmd("param_directput " + parameterName + " " + parameterValue );
						 } 
						 else {
							//-------------------------
							 System.out.println("Do not execute: 'param_directput " + parameterName + " " + parameterValue + "' because probability (" + parameterProbability + ") < " + calculatedRandom);
							 addGlobalMessage("Test configuration", 'I', "Do not execute: 'param_directput " + parameterName + " " + parameterValue + "' because probability (" + parameterProbability + ") < " + calculatedRandom);
						 }
					 }
				}
				catch (Exception exp) {
					System.err.println("Something wrong during the setting of special database parameter.\n" + exp.getLocalizedMessage());
					exp.printStackTrace();
					throw new TestCaseException("The setting of special database parameter failed.");
				}
			}
			//--muti--------------------------------------			
			cmd = "perl " + jtestRoot + fileSep + "mutsqldbc" + fileSep + "muti.pl ";
			if(instRoot != null && ! instRoot.equals("")) {
				cmd = cmd + "-R " + instRoot;
			}
			// Built in a fixed order: -R root, kernel mode, extra options, -stoponerror, -cluster,
			// and finally the loop count.
			cmd = cmd + " " + kernelMode;

			if(additionalParamterForMuti != null && (additionalParamterForMuti.length()>0) ) {	
				cmd = cmd + " " + additionalParamterForMuti  ;
			}
			
			if(stopOnError) {
				cmd = cmd + " -stoponerror";
			}
			if(cluster) {
				cmd = cmd + " -cluster";
			}			

			cmd = cmd + " " + noOfLoops;
			
			// These timestamps bracket only the muti.pl execution and feed the minimum-runtime
			// check below.
			long startTime = System.currentTimeMillis();
			
			sb = new StringBuffer();				
			// The timeout is only reported here in minutes; for example, 150 minutes for fewer
			// than 15 loops in mode -f.
			sb.append("Executing command:\n '" + cmd + "'\n with a timeout of " + (getTimeout() / 1000 / 60) + " min ");
			System.out.println(sb.toString());
			addGlobalMessage("muti", 'I', sb.toString() + "\n in: " + jtestRoot + fileSep + "mutsqldbc" + fileSep);			

			sb = new StringBuffer();				
			exc = new Execute ( cmd, null, sb );
			exc.exec ( new File ( jtestRoot + fileSep + "mutsqldbc" ) );
			
			long endTime = System.currentTimeMillis();

			errorCode = 0;			
			errorCode = exc.getExitValue ( );
			if ( errorCode > 255 ) {
				errorCode = errorCode - 65536;
			} else if ( errorCode > 127 ) {
				errorCode = errorCode - 256;
			}
	//------------------------------			
				if(errorCode == 0) {
					addGlobalMessage("", 'I', cmd + " successful!");
					if (sb.toString().length() != 0) {
						// The text "coredump" also contains "core", so the second test alone
						// decides. A successful run is still flagged as an error if its output
						// mentions core anywhere.
						if (   sb.toString().indexOf("coredump") != -1 || sb.toString().indexOf("core") != -1 ) {			
							addGlobalMessage("stdout contains the word 'coredump' or 'core'", 'E', sb.toString());
						}						
					}	
				}
				else {
					addGlobalMessage("", 'E', cmd + " => RC = " + errorCode );
					addGlobalMessage("", 'E', "Error in run(). muti.pl failed.");	
					if (sb.toString().length() != 0) {
						addGlobalMessage("", 'T', sb.toString());
					}
				}
	//------------------------------
								
			if ( (endTime-startTime) < (60 * 60 * 1000 / 10)  && noOfLoops > 9) {
				addGlobalMessage("run()", 'E', "The script 'muti.pl' with a loop counter of " + noOfLoops + " has finished in less than six minutes. \nRuntime: " + ((endTime-startTime)/1000) + " sec. It is almost certain that there have been undetected errors.");  
			}

			String theDump = jtestRoot + fileSep + "mutsqldbc" + fileSep + "dump.prt";
			File theDumpFile = new File ( theDump );
			// If dump.prt exists, that alone counts as an error, and its whole content is attached
			// line by line.
			if ( theDumpFile.exists() ) {
				BufferedReader reader = new BufferedReader(new FileReader( theDumpFile ) );
				String line = reader.readLine(); 

				StringBuffer contentOfDUMP = new StringBuffer();
				contentOfDUMP.append("The file: dump.prt (" + theDump + ") exists and \nhas the following content:\n\n");
				
				while (line != null) {
					contentOfDUMP.append(line);
					contentOfDUMP.append("\n");
				
					line = reader.readLine();
				}
				reader.close();
				addMessage("run() - dump.prt file", 'E', contentOfDUMP.toString());
			}
		} 
		catch (Exception e) {
			addMessage("run()", 'E', "Exception: " + e.getMessage());
			if (sb != null) {
				if (sb.toString().length() > 3) {
					addMessage("run()", 'T', "TestOutPut until the error: \n" + sb.toString());				
				}	
			}
		}
	}
	
	/**
	 * Returns the absolute path of mutsqldbc_prot.zip in the data output path. If zipping fails,
	 * it falls back to the path of endlos.prot alone.
	 */
	public String getLogFile() {

		File theZipFile      = new File( getDataOutputPath() + File.separator + "mutsqldbc_prot.zip");
		Zipper myZipper      = new Zipper(theZipFile);
		
		
		FilenameFilter filter = new FilenameFilter() {
				public boolean accept( File dir, String name ) {
					boolean acceptFilter = false;
					
					// A normal run collects only *.prt files. An interrupted test also takes
					// *.prot files, so partial protocols are kept.
					if ( !MutSQLDBCStarter.this.isInterrupted()) {
						acceptFilter = name.endsWith(".prt");
					}
					else { // Test has been interrupted
						acceptFilter = name.endsWith(".prt") || name.endsWith(".prot");
					}				
					return acceptFilter;
				}
		};
		
		File[] filelist      = new File(jtestRoot + fileSep + "mutsqldbc" ).listFiles(filter);

		myZipper.addFiles(filelist);

		// endlos.prot is added by name in every case, not through the filter, because .prot files
		// pass the filter only when the test was interrupted.
		myZipper.addFile( new File( jtestRoot + fileSep + "mutsqldbc" + fileSep + "endlos.prot") );

		try {
			myZipper.zip();		
		} catch (IOException e) {
			addMessage("getLogFile", 'W', "Failed to create a zipfile with the protocol files\n" + e.getLocalizedMessage());
			return(jtestRoot + fileSep + "mutsqldbc" + fileSep + "endlos.prot");
		}

		return theZipFile.getAbsolutePath();
	
	}
}
