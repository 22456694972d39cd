/*
 * Runs the sdbinfo program and checks that it wrote its protocol file. prepare finds the program
 * path and data path through the test database and deletes any earlier protocol file. run then
 * starts the program, waits for its exit code and reports through addMessage. An exit code of 0 is
 * followed by a check that the protocol file now exists. Any other exit code is reported as an
 * error together with the collected output.
 */
package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.utilities.Execute;

import java.io.File;
import java.sql.Date;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

/**
 * This test calls the sdbinfo program and checks its protocol file.
 */
public class SDBInfo extends TestCase {
    /*
     * fields
     */
    private static String prtFileDirOfSDBInfo = null;
    /**
     * Path of the independent programs, filled in by prepare; run appends bin and sdbinfo to it.
     */
    private static String indepProgPathToSDBInfo = null;
    private static String fileSep = File.separator;
 
    // only for logging
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    
    
    /*
     * methods
     */
    /**
     * Creates a new instance
     */
    public SDBInfo() throws SQLException, TestDatabaseException, Exception {
    }
    
    public static String getTestClassId() {
        return "SDBInfo";
    }
    
    /*
     * Timeout in ms
     */
    public static long getTimeout() {
    	// 5*60*1000 = 300000 ms, which is five minutes.
    	return 5*60*1000L;
    }
    
    /**
     * do test
     */
    public void run () {
    	System.out.println("Run of "+getTestClassId());
    	
    	
        // The protocol file is expected in the wrk directory below the independent data path;
        // prepare deletes any earlier copy first.
        File prtFile = new File(prtFileDirOfSDBInfo + fileSep + "wrk" + fileSep + "SDBINFO.PRT");

    	// Collects the program output, which is reported only when the exit code is not 0.
    	StringBuffer sb = new StringBuffer();
    	try {
    	    String progToCall = indepProgPathToSDBInfo + fileSep + "bin" + fileSep + "sdbinfo";
    	    
    	    Execute exc = null;
    	    // On Windows the executable is started directly, with .exe added to its name.
    	    if (System.getProperty("os.name").indexOf("Windows") != -1) {
    	        progToCall += ".exe";
    	        exc = new Execute(progToCall,null,sb);
    	    } else {
    	        // assume UNIX
    	        String[] cmdArr = new String[3];
    	        // On other systems the path is passed to sh -c, so the shell parses it as one
    	        // command line.
    	        cmdArr[0] = "sh";
    	        cmdArr[1] = "-c";
    	        cmdArr[2] = progToCall;
    	        exc = new Execute(cmdArr,null,sb);
    	    }
    	    
    	    addMessage(getTestClassId(), 'I', "Try to call '"+progToCall+"'");
    	    // The program runs with the directory named by the jtest.root system property as its
    	    // working directory.
    	    exc.exec(new File(System.getProperty("jtest.root")));
    	    int rc = exc.getExitValue();
        	if (rc==0) {
        	    addMessage(getTestClassId(), 'I', progToCall+" returned with no error (rc = 0).");
        	    if (prtFile.exists()) {
        	        // mDateFormat keeps only the time of day, so the date of the modification is
        	        // not shown.
        	        addMessage(getTestClassId(), 'I', "The file '"+prtFile.toString()+"' exists and has a size of: "+prtFile.length()+" bytes. Last modified: "+mDateFormat.format(new Date(prtFile.lastModified())));
        	    } else {
        	        addMessage(getTestClassId(), 'E', "The file '"+prtFile.toString()+"' does not exist.");
        	    }
        	} else {
        	    addMessage(getTestClassId(), 'E', progToCall+" returned with error (rc = "+rc+").");
        	    addMessage(getTestClassId(), 'T', "stdout:\n"+sb.toString());
        	}
    	} catch (Exception ex) {
    	    addMessage(getTestClassId(), 'E', "Catched an unexpected exception: "+ex.getMessage());
    	}
    }
 
    /**
     * do cleanup if necessary
     */
    public static void cleanUp() throws TestCaseException {
    	System.out.println("End of "+getTestClassId());
    }
     

    /**
     * Initialisation
     */
    public static void prepare() throws TestCaseException {
    	System.out.println("Start of the test "+getTestClassId());

    	
        // find out the program path to sdbinfo and the directory of the prt-file
        try {
            indepProgPathToSDBInfo = getDatabase().executeDBMcmd("dbm_getpath indepprogpath");
            if (indepProgPathToSDBInfo!=null) {
                if (indepProgPathToSDBInfo.indexOf("\n")!=-1) {
                    // Only the first line of the DBM reply is kept as the path; for example,
                    // "/opt/x\nmore" becomes "/opt/x".
                    indepProgPathToSDBInfo = indepProgPathToSDBInfo.substring(0,indepProgPathToSDBInfo.indexOf("\n"));
                }
            }
            prtFileDirOfSDBInfo = ((TestDatabaseSap)getDatabase()).getIndepDataPath();
        } catch (Exception e) {
            // report the cause, the paths may stay unset
            addGlobalMessage(getTestClassId(), 'E', "Could not determine the paths for sdbinfo: "+e);
        }
        
        try {
            File oldProtFileOfSDBInfo = new File(prtFileDirOfSDBInfo + fileSep + "wrk" + fileSep + "SDBINFO.PRT");
            // The old file is removed so that a file found after the run must have been written by
            // it, provided this delete succeeds.
            if (oldProtFileOfSDBInfo.exists())
                oldProtFileOfSDBInfo.delete();
        } catch (Exception e) {
            // ignore
        }
    }

    public String getLogFile() {
    	return null;
    }
}
