package com.sap.sapdb.oltptest.mut;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.utilities.Execute;
import com.sap.sapdb.testframe.utilities.Zipper;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Test case that writes mut/mutvar, runs mutparam.pl and then muti.pl in jtest.root/mut, and
 * judges each by its exit code. The settings are static fields, so every instance shares the last
 * values set.
 */
public class MutStarter extends TestCase {

	private static int noOfLoops = 1;
	private static String instRoot;
	private static String jtestRoot;
	private static String fileSep;
	private static String osVersion;
	private static String osUser;
	private static String osPassword;
	private static String omsFlag;
	private static String kernelMode;
	private static String dbName;
	
	/**
	 * This class starts the two perl scripts 'muti' and 'mutparam' 
	 * @throws TestDatabaseException
	 * @throws SQLException
	 */
	public MutStarter() throws TestDatabaseException, SQLException {
		super();
	}
	
	/**
	 * Method <code> prepare()</code> to get the Mut parameter
	 * 
	 * @see com.sap.sapdb.testframe.testcase.TestCase#prepare()
	 */
	public static void prepare() throws TestCaseException {
		// A non-numeric noOfLoops throws NumberFormatException here.
		noOfLoops = new Integer(getParameterString("noOfLoops", "1")).intValue();
		kernelMode = getParameterString("kernelMode", "-f");
	}

	/**
	 * Method <code> getTimeout() </code> to set the Timeout.
	 * At least 2 hours, otherwise 10 minutes per loop; doubled in mode '-s'.
	 * 
	 * @see com.sap.sapdb.testframe.testcase.TestCase#getTimeout()
	 */
	public static long getTimeout(){
		long dummyTime = 0;
		
		// Ten minutes per loop, with a floor of two hours. For example, 20 loops give 200 min =
		// 12,000,000 ms, and 5 loops give 7,200,000 ms.
		if((noOfLoops * 10) < 120){
			dummyTime = 7200000; // 2 hours
		}else{
			dummyTime = noOfLoops * 10 * 1000 * 60;
		}
		// The comparison is on the value "-s", ignoring case and surrounding spaces.
		if( kernelMode != null && kernelMode.trim().equalsIgnoreCase("-s")){
			dummyTime = dummyTime * 2;
		}
		
		return dummyTime;
	}
	
	/**
	 * This method starts the <code> perl </code> script <code> mutparam </code> to prepare the 
	 * <code> perl </code> script 'muti'.<br/>
	 * After the <code> mutparam </code> was successful the <code> perl </code> script 'muti' 
	 * is executed<br/>
	 * 
	 * @see com.sap.sapdb.testframe.testcase.TestCase#run()
	 */
	public void run() {
		
		String cmd;
		Execute exc;
		StringBuffer sb = null;
		try {   
			instRoot = mTestDriverOptions.getProperty("DBRoot");
			if( instRoot == null){
            	addGlobalMessage("", 'E', "Error in run(). DBROOT not set.");
            	throw new TestCaseException("DBROOT not set.");
            }
			jtestRoot = System.getProperty("jtest.root");
            if( jtestRoot == null){
            	addGlobalMessage("", 'E', "Error in run(). Property jtest.root not set.");
            	throw new TestCaseException("Property jtest.root not set.");
            }
            fileSep = System.getProperty("file.separator");
            // Only the first three characters decide the platform. Any name starting with "WIN",
            // in any case, counts as Windows.
            osVersion = TestDriver.getOpSystem().substring(0,3);
            if(! osVersion.equalsIgnoreCase("WIN")){
				osUser = mTestDriverOptions.getProperty("OSUser");
				osPassword	= mTestDriverOptions.getProperty("OSPwd");
	        }
	        // Set OMS dependent flag
	        if(getParameterBoolean("omsFlag",false)){
	        	if(!osVersion.equalsIgnoreCase("WIN")){
					addGlobalMessage("", 'E', "Error in run(). OMS MUT only supported on Windows.");
	            	throw new TestCaseException("OMS MUT only supported on Windows.");
	            }
	        	// The trailing space lets the next option be appended directly.
	        	omsFlag = "-o ";
	        }else{
	        	omsFlag = "";
	        }

	        // only '-f' (freeze), '-s' and '-q' (sql) are accepted, anything else falls back to '-f'
	        if(! kernelMode.equals("-f") && ! kernelMode.equals("-s") && ! kernelMode.equals("-q")){
	        	kernelMode = "-f";
	        }
	        // The trailing space separates the mode from the loop count at line 179. For example,
	        // "-s" with 3 loops gives "... -s 3".
	        kernelMode = kernelMode+" ";
	        
	        /////////////////////////////////////////////////////////////////////////
	        // before we start the script we create the file mut/mutvar
	        dbName = getDatabase().getName();
	        // The file is overwritten on every run and holds a single line.
	        FileWriter writer = new FileWriter(new File(System.getProperty("jtest.root")+fileSep+"mut"+fileSep+"mutvar"));
	        try {
	        	writer.write(dbName+" DBA DBA CONTROL CONTROL\n");
	        } finally {
	        	writer.close();
	        }
	        
	        /////////////////////////////////////////////////////////////////////////
	        // call mutparam 
	        /////////////////////////////////////////////////////////////////////////

	        cmd		= "perl "+jtestRoot+fileSep+"mut"+fileSep+"mutparam.pl "+omsFlag;
			
	        // instRoot cannot be null here, because line 85 already rejected that. An empty value
	        // just omits -R.
	        if(instRoot != null && ! instRoot.equals("")){
	        	cmd = cmd + "-R "+instRoot;
	        }
	        // logCmd mirrors cmd except for the password, and it is the only form that gets
	        // printed or logged.
	        String logCmd = cmd;
	        // Credentials are passed only off Windows and only when both user and password are
	        // set.
	        if(! osVersion.equalsIgnoreCase("WIN") && osUser != null && osPassword != null){
				cmd = cmd +" -l "+osUser+","+osPassword;
				// keep the password out of the logs
				logCmd = logCmd +" -l "+osUser+",****";
	        }
			System.out.println(logCmd);
			
			sb = new StringBuffer();
			System.out.println("Executing command:\n"+logCmd);
			System.out.println(sb.toString());
			
			exc = new Execute(cmd, null, sb);
	        // set the mut directory as the working directory
			exc.exec(new File(jtestRoot+fileSep+"mut"));

			int errorCode = 0;
			errorCode		= exc.getExitValue();
			
			// we have to compensate a certain offset
			if ( errorCode > 255 ) 
				errorCode -= 0x10000;
			else if ( errorCode > 127 ) 
				errorCode -= 0x100;

			if(errorCode != 0){
				addGlobalMessage("", 'E', logCmd+" => RC = "+errorCode);
            	addGlobalMessage("", 'E', "Error in run(). mutparam failed.");
				if (sb.toString().length()!=0)  
					addGlobalMessage("" ,'T', sb.toString());
            	throw new TestCaseException("mutparam failed.");
			}else{
				addGlobalMessage("", 'I', logCmd+" successful!");
			}
			
        
//		////////////////////////////////////////////////////////////////////////////////
//			call muti
//		////////////////////////////////////////////////////////////////////////////////

			noOfLoops = new Integer(getParameterString("noOfLoops", "1")).intValue();
			
			cmd = "perl "+jtestRoot+fileSep+"mut"+fileSep+"muti.pl "+omsFlag;
	        if(instRoot != null && ! instRoot.equals("")){
	        	cmd = cmd + "-R "+instRoot;
	        }
	        cmd = cmd +" "+kernelMode+noOfLoops;
			System.out.println(cmd);
			// The runtime check at line 215 times only the muti.pl execution.
			long startTime = System.currentTimeMillis();
		
			sb = new StringBuffer();
			sb.append("Executing command:\n"+cmd+"\nwith a timeout of "+(getTimeout()/1000/60)+" min. ");
			System.out.println(sb.toString());
			addGlobalMessage("", 'I',sb.toString());

			sb = new StringBuffer();
			exc = new Execute(cmd, null, sb);
	        // set the mut directory as the working directory
			exc.exec(new File(jtestRoot+fileSep+"mut"));

			long endTime = System.currentTimeMillis();
			errorCode = 0;
			errorCode = exc.getExitValue();

			// we have to compensate a certain offset
			if ( errorCode > 255 ) 
				errorCode -= 0x10000;
			else if ( errorCode > 127 ) 
				errorCode -= 0x100;

			// Unlike mutparam, a muti.pl failure is only logged and does not throw. The runtime
			// check still runs.
			if(errorCode == 0){
				addGlobalMessage("", 'I', cmd+" successful!");
				// Even with exit code 0, output containing "coredump" is reported as an error.
				if (sb.toString().length()!=0 && sb.toString().indexOf("coredump")!=-1)  {
					addGlobalMessage("stdout contains 'coredump'", 'E', sb.toString());
				}
			}else {
				addGlobalMessage("", 'E', cmd+" => RC = "+errorCode);
				addGlobalMessage("", 'E', "Error in run(). muti failed.");
				if (sb.toString().length()!=0) 
					addGlobalMessage("" ,'T', sb.toString());
			}
			
			// 360000 ms is six minutes. The check applies only to 10 or more loops, whatever the
			// exit code was.
			if( ((endTime-startTime)<360000l) && noOfLoops > 9){
				addGlobalMessage("run()", 'E', "The script 'muti.pl' with a loop counter of "+
						noOfLoops+" has finished in less than six minutes. \n"+
						"Runtime: "+((endTime-startTime)/1000)+" sec. It is almost certain that there have been undetected errors.");
			}
        
		}catch (Exception e) {
	    	// Every failure, including the TestCaseExceptions thrown above, ends here as a
	    	// message, so run() never throws.
	    	addMessage("run()", 'E', "Exception: " + e.getMessage());
	    	// sb holds whichever buffer was assigned last, so this is the output of the step that
	    	// was running.
	    	if ( sb != null && sb.toString().length() > 3)
	    		addMessage("run()", 'T', "TestOutPut until the error: " + "\n" +sb.toString());	    	
	   }
    }
    /**
     * Implements the <code> getLogFile()</code> method of the super class and saves all *.prt files
     * and endlos.prot into a ZIP
     * 
     * @return path to the zipped MUT log file, or to endlos.prot if zipping failed
     */
    public String getLogFile(){
		File theZipFile=new File(getDataOutputPath()+File.separator+"mut_prot.zip");
		Zipper myZipper=new Zipper(theZipFile);
		FilenameFilter filter= new FilenameFilter()  {
  			public boolean accept(File dir, String name){
  				return name.endsWith(".prt");
  			}
		};
		// Only files ending in ".prt" directly in the mut directory are collected.
		File[] filelist=(new File(jtestRoot+fileSep+"mut")).listFiles(filter);
		myZipper.addFiles(filelist);
		myZipper.addFile(new File(jtestRoot+fileSep+"mut"+fileSep+"endlos.prot"));
		try{
			myZipper.zip();
		}catch(IOException e){
	    	addMessage("MutStarter", 'W', "Failed to create a zipfile with the protocol files\n"+e.getLocalizedMessage());
			// On a zip failure, the plain endlos.prot path is returned instead of the archive.
			return jtestRoot+fileSep+"mut"+fileSep+"endlos.prot";
		}
     
		return theZipFile.getAbsolutePath();
	}
}
