/*
 * Runs the exec_lcinit init command through the DBM interface with SQL user credentials taken from
 * test parameters. It records the command and the DBM answer as an info message, or the exception
 * text as an error message, and never throws from run. getLogFile tells the framework which lcinit
 * output file in the run directory to attach, and getTimeout sets the time limit.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.io.File;
import java.sql.SQLException;

/**
 * 
 * Test for lcinit command.
 * 
 */
public class InitLcappsTests extends TestCase implements LiveCacheConstants {

  public InitLcappsTests() throws TestDatabaseException , SQLException {
    }

  public static String getTestClassId()  {
        return "InitLcappsTests" ;
    }

  public void run() {
        String 	SAPUser = null,
        		SAPUserPwd = null,
                cmdToCall =  null;
        String  dbmAnswer = null;
        try {
            System.out.println("Start of " + getTestClassId());
		    // Both credentials fall back to built-in defaults when the parameters are missing;
		    // they are joined as user,password after -uSQL.
		    SAPUser = getParameterString("SAPUser","SAPR3");
            
            SAPUserPwd = getParameterString("SAPUserPwd","SAP");
            cmdToCall = 	"exec_lcinit" +
		                                " init" +
		                                " -uSQL " +
		                                SAPUser + "," + SAPUserPwd;
		    // command as logged, without the password
		    String loggedCmd = "exec_lcinit init -uSQL " + SAPUser + ",***";
		                          
			dbmAnswer = getDatabase().executeDBMcmd(cmdToCall);
			// The message uses the masked command, so the password does not reach the log; the DBM
			// answer follows on the next line.
			addMessage(getTestClassId(), 'I',
                			new StringBuffer().append("")
                			.append(loggedCmd).append("\n")
                			.append(dbmAnswer)
                			.toString());

            System.out.println("End of " + getTestClassId());  
        } catch (Exception e) {
            e.printStackTrace(); 
			addMessage(getTestClassId(), 'E', 
				new StringBuffer()
				.append("Exception during livecache initialization. Message: ")
				.append(e.getMessage())
				.toString()) ;
        }
    }

	/**
	 *	@return Active timeout for class in milliseconds.
	 */
	public static long getTimeout() {
	    // 30 minutes × 60 seconds × 1000 = 1,800,000 milliseconds; the long literal keeps the
	    // product in long arithmetic.
	    return 30 * 60 * 1000L;	    
	}

	public String getLogFile() {
        try {
		    File hisFile = new File( ((TestDatabaseSap)TestCase.getDatabase()).getRunDir()+ 
                            File.separator + "lcinit.his");
		    File logFile =  new File( ((TestDatabaseSap)TestCase.getDatabase()).getRunDir()+ 
                            File.separator + "lcinit.log");
            
			// The history file is preferred over the log file; the method returns null when
			// neither exists or when resolving the run directory throws.
			if ( hisFile.exists() ) {
                System.out.println("his: " + hisFile.getAbsolutePath());
			    return "" + hisFile.getAbsolutePath() ;
            } else {  
                if ( logFile.exists() ) {
                return "" + logFile.getAbsolutePath() ;
                }
			}
        } catch (Exception e) {
            System.out.println("in getLogFile() -> " + e.getMessage());
            e.printStackTrace();
        }
        return null;    // no logfile found.
	}
}
