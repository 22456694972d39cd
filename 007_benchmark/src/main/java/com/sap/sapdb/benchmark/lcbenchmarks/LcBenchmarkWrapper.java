package com.sap.sapdb.benchmark.lcbenchmarks;

import com.sap.sapdb.lctest.PrimaryTest;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.utilities.Execute;

import java.sql.SQLException;

/**
 * This class implements a test case to run the LC benchmark
 * as an external program and optionally store the results in a DB.
 * 
 */
public class LcBenchmarkWrapper extends PrimaryTest
{

    /**
     * This version number will be printed at the beginning of the test case.
     */
    public static final String VERSION = "1.0";
 
    /**
     * Trace-level 
     */
    public static int mTraceLevel;
    
    /**
     * Make key passed to the benchmark
     */
    public static String mMakeKey;
    
    /**
     * The benchmark size-option
     */
    public static String mBenchSize;
    
    /**
     * Should the results stored database persistent (or not)?
     */
    public static boolean mStoreResultPersistent;
    
    /**
     * The benchmark user-option
     */
    public static String mUserSetting;
    
    /**
     * Name of the database where the benchmark is running.
     */
    public static String mTestDBName;
    
    /**
     * Name of the database where the results shall be stored.
     * Only read if StoreResultPersistent is set, with 'NONE' as default.
     */
    public static String mResultsDBName = "";
  
    /**
     * The host, where the database is running where the benchmark results
     * shall be stored. Only read if StoreResultPersistent is set, with
     * 'NONE' as default.
     */
    public static String mResultsDBServer = "";
    
    /**
     * The database user which will store the results.
     * Only read if StoreResultPersistent is set, with 'NONE' as default.
     */
    public static String mResultsDBUser = "";
   
    /**
     * The password for the database user which will store the results.
     * Only read if StoreResultPersistent is set, with 'NONE' as default.
     */
    public static String mResultsDBPassword = "";

    /**
     * Constructor for the testframe.
     * 
     * @throws TestDatabaseException
     * @throws SQLException
     * 
     */
    public LcBenchmarkWrapper() throws TestDatabaseException, SQLException
    {
        
    }
    
    /**
     * The testframe-specific timeout in milli-seconds for this Test.
     * 
     * @return the timeout
     */
    public static long getTimeout()
    {
        // 60 * 60 * 1000 = 3,600,000 ms, one hour.
        return 60 * 60 * 1000;
    }
   
    /**
     * Prepare the LC benchmark test. <br>
     * Prepare means reading the needed configuration parameters.
     * 
     * @throws TestCaseException
     */
    public static void prepare() throws TestCaseException
    {
        mTraceLevel  = getParameterInt("TraceLevel", 1);
        mBenchSize              = getParameterString("SizeOption", "-small");
        // If no MakeKey parameter is given, the test driver's MakeKey property is used.
        mMakeKey = getParameterString("MakeKey", mTestDriverOptions.getProperty("MakeKey"));
        mStoreResultPersistent  = getParameterBoolean("StoreResultPersistent", false);
        mUserSetting            = getParameterString("UserSetting", "-multi");

        // Only the results settings depend on this flag; without it they stay empty strings and
        // are not passed to the benchmark.
        String storeMode = "NO";
        if(mStoreResultPersistent)
        {      
            storeMode = "YES";
            mResultsDBName        = getParameterString("ResultsDBName", "NONE");
            mResultsDBServer      = getParameterString("ResultsDBServer", "NONE");
            mResultsDBUser        = getParameterString("ResultsDBUser", "NONE");
            mResultsDBPassword    = getParameterString("ResultsDBPassword", "NONE");
        }

        String infoString = "\n       *************************************************" 
                + "\n       Starting LcBenchmarkWrapper - Version: " + VERSION + "\n" 
                + "       *************************************************" + "\n"
                + "\n       Benchmarks settings:       " + "\n       -------------------       " 
                + "\n       Test DB Name  :                " + mTestDBName 
                + "\n" + "       Benchmark size:                " 
                + mBenchSize 
                + "\n" + "       Benchmark user setting:        " 
                + mUserSetting 
                + "\n" + "       Store results persistent:      " + storeMode 
                + "\n"; 
        
        if(mStoreResultPersistent)
        {
            // The password is printed as **** in the banner.
            infoString +=  "\n       Results DB Name:               " + mResultsDBName 
                    + "\n" + "       Results DB Server:             " 
                    + mResultsDBServer + "\n" + "       Results DB User:               " 
                    + mResultsDBUser + "\n" + "       Results DB Password:           " + "****" 
                    + "\n";
        }
        
        // The banner is passed at mTraceLevel itself, so it always prints; it is recorded as info
        // only when the trace level is below 7 or at least 9.
        printInfo(mTraceLevel, getTestClassId(), infoString);
    }

    /**
     * Start the LC Benchmark test. <br>
     * 
     * The standard BENCH database is dropped first.
     * 
     * Without persistent storage of the results the lcbenchmark is
     * started without any additional parameters. Otherwise the
     * results DB name, the DB server, the corresponding DB user and
     * the make key are passed as well.
     */
    public void run()
    {
	
	try
	{
	    String sFileSep = System.getProperty("file.separator");
	    
	    String cmd = "";
	    
	    // delete the old BENCH database (of the LCB)
	    StringBuffer dropbuf = new StringBuffer();
	    // BENCH is dropped before every run. The drop's result is not checked, so a missing
	    // database does not stop the run.
	    Execute dbdrop = new Execute("dbmcli -d BENCH -u dbm,dbm db_drop", null, dropbuf);
	    dbdrop.exec();
	    printInfo(mTraceLevel, getTestClassId(), "\nTried DB Drop of standard test db BENCH in case it was still there! " 
		    + "\nOutput:\n" + dropbuf.toString());
	    
	    String executableName = "";
	    // Windows os.name values start with "Win"; the check ignores case.
	    if (System.getProperty("os.name").substring(0, 3).equalsIgnoreCase("WIN"))
	    {
	        executableName = "lcbenchmark.exe";    
	    }
	    else
	    {
	        executableName = "lcbenchmark";
	    }

	    String shownCmd;
	    // With persistent storage the command carries the password after -up. shownCmd replaces
	    // only the ",password -mk " sequence with ",**** -mk ", so the logged call hides it.
	    if(mStoreResultPersistent)
	    {                
                // JTestRoot + "/" + "tests" + "/" + call with parameters                
                
		    cmd =   TestDriver.getJTestRoot() + sFileSep 
		            + "tests"
                    + sFileSep 
                    +  executableName 
                    + " -v " + mBenchSize 
                    + " -i " + getDBRoot() 
                    + " " + mUserSetting 
                    + " -dp " + mResultsDBName 
                    + " -np " + mResultsDBServer 
                    + " -up " + mResultsDBUser + "," + mResultsDBPassword 
                    + " -mk " + mMakeKey;
		    // the password is not written to the log
		    shownCmd = cmd.replace("," + mResultsDBPassword + " -mk ", ",**** -mk ");
	    }
	    else
	    {
                   
                // JTestRoot + "/" + "tests" + "/" + call with parameters
                
            cmd =   TestDriver.getJTestRoot() + sFileSep + "tests" + sFileSep
            		+ executableName + " -v " + mBenchSize + " -i " + getDBRoot() + " " + mUserSetting;      
            shownCmd = cmd;
	    }
	    
        // Only shownCmd is logged; cmd is what gets executed.
        printInfo(mTraceLevel, getTestClassId(), "\nStarting LCBENCHMARK with the following call:\n " + shownCmd + "\n");

        // Call the Benchmark as a child process
        StringBuffer sb = new StringBuffer();
        // The child's output is collected in sb and reported after exec returns.
        Execute exc = new Execute(cmd, null, sb);
        exc.exec();
        
        int exitValue = exc.getExitValue();
        
        // A zero exit logs the output as info. Any other value records it as an error message, so
        // a failed benchmark shows in the test results.
        if (exitValue == 0)
        {
            printInfo(mTraceLevel,getTestClassId(), "\nExitValue is " + exitValue + "\nTest output:\n\n" + sb.toString());
        }
        else
        {
            addGlobalMessage(getTestClassId(), 'E', "\nExitValue is " + exitValue + "\nTest output:\n\n" + sb.toString());
        }
	}
	catch (Exception e)
	{
		// Exceptions are reported, not rethrown, so run never throws; the outcome rests on the
		// recorded error messages.
		addGlobalMessage( getTestClassId(), 'E', "Method run() - Exception:" + " " + e.getClass() + e.getMessage());
		System.out.println("Method run Exception:" + " " + e.getClass() + e.getMessage());
	}
    }
    
    /**
     * LC benchmark cleanup.
     * 
     * @throws TestCaseException
     */
    public static void cleanUp() throws TestCaseException
    {
        // The base class cleanup runs before the end message.
        PrimaryTest.cleanUp();
        
        System.out.println("End of " + getTestClassId());
    }
    
    /**
     * Identified for the current test.
     * 
     * @return test identifier
     */
    public static String getTestClassId()
    {
        // This name tags every printed and recorded message.
        return ("LcBenchmarkWrapper");
    }
    
    /**
     * Prints the text if Level does not exceed the trace level and adds it
     * as an info message for levels below 7, or for any level at trace level 9 and above.
     * 
     * @param Level
     * @param pComponent
     * @param pInfoText
     */
    public static void printInfo( int Level, String pComponent, String pInfoText)
    {
        // With trace level 1, a level 3 message is not printed but is still recorded. A level 8
        // message is neither printed nor recorded unless the trace level is 9 or more.
        if (Level <= mTraceLevel)
        {
            System.out.println(pComponent + " --> " + pInfoText);         
        }
        
        if (Level < 7) 
        {  
            addGlobalMessage(pComponent, 'I', pInfoText);
        }
        else if (mTraceLevel >= 9)
        {
            addGlobalMessage(pComponent, 'I', pInfoText);
        }
    }
   
}
