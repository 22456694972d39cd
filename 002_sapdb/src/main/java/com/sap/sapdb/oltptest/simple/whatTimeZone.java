/*
 * Reports how the host's clock and time zone are set up. It runs the system `date` command,
 * formats the JVM's current time with a zone, and shows the JVM default TimeZone and the "env.TZ"
 * system property. It then optionally runs up to three commands taken from the CMD1..CMD3 test
 * parameters. Each result is printed to the console and also added as an informational message
 * with addMessage; prepare and cleanUp only print start and end lines.
 */
package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.utilities.Execute;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class whatTimeZone extends TestCase {

    public static void cleanUp() throws TestCaseException {  
        System.out.println("End of " + getTestClassId() + "\n");
    }

    public static String getTestClassId() {
        return "whatTimeZone";
    }

    public whatTimeZone() throws SQLException, TestDatabaseException, Exception {
        super();
    }

    public static void prepare() throws TestCaseException {  
        System.out.println("Start of the test " + getTestClassId());        	
    }

    public void run() {
        System.out.println("Run of " + getTestClassId());
        
        String currentCmd = null;
        StringBuffer ProcessOutput = new StringBuffer();
        Execute SystemProcess = null;

        ProcessOutput.setLength(0);
        currentCmd="date";
        SystemProcess = new Execute(currentCmd, null, ProcessOutput);
        SystemProcess.exec();

        // The system date is logged only when the command exits with code 0 and writes some
        // output. Otherwise nothing is reported for it and the run carries on.
        if ((SystemProcess.getExitValue() == 0) &&
            (ProcessOutput.length() != 0)) {
          System.out.println(" systemcall: date = " + ProcessOutput.toString().trim());     
          addMessage("", 'I', "systemcall: date = " + ProcessOutput.toString().trim());
        }   
        
        Date StartTime = new Date();
        // The pattern gives day.month.year, then hours:minutes:seconds on a 24-hour clock, then
        // the zone name, all in the JVM default time zone.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss z");
        System.out.println(" java.util.Date() = " + mDateFormat.format(StartTime));     
        addMessage("", 'I', "java.util.Date() = " + mDateFormat.format(StartTime));
        
        System.out.println(" " + TimeZone.getDefault().toString());
        addMessage("", 'I', "TimeZone = " + TimeZone.getDefault().toString());
        
        // TZ is read from the "env.TZ" system property, not from System.getenv. It is reported as
        // not set unless the launcher passes that property, and a null value and an empty value
        // are both treated as not set.
        if ((System.getProperty("env.TZ") == null) ||
            (System.getProperty("env.TZ").length() == 0)) {
             System.out.println(" Environment variable TZ is not set.");
             addMessage("", 'I', " Environment variable TZ is not set.");
        } else  {
             System.out.println(" Environment variable TZ is set to: " + System.getProperty("env.TZ") +"." );                  
             addMessage("", 'I', " Environment variable TZ is set to: " + System.getProperty("env.TZ") +"." );                  
        }
        
        // Each parameter defaults to "". Only values longer than one character are run, so an
        // empty value or a single-character value is skipped.
        String cmd1 = getParameterString("CMD1", "");
        String cmd2 = getParameterString("CMD2", "");
        String cmd3 = getParameterString("CMD3", "");
        if (cmd1.length() > 1) {
        	System.out.println("Execute as system call '" + cmd1 + "':"); 
            // One StringBuffer is shared by every command. Clearing it here keeps the previous
            // command's output out of this report.
            ProcessOutput.setLength(0);
            currentCmd=cmd1;
            SystemProcess = new Execute(currentCmd, null, ProcessOutput);
            SystemProcess.exec();
            // The exit code and the untrimmed output are reported whatever the exit code is, so a
            // failing command does not stop the test.
            System.out.println("ready -> " + "exit code: " + SystemProcess.getExitValue() 
                               + "; output: \n" + ProcessOutput.toString());
            addMessage("", 'I', "Call of CMD1 ('" + cmd1 + "') returned exit code: " + SystemProcess.getExitValue() 
                  + "; with output: \n" + ProcessOutput.toString() );
        }
        if (cmd2.length() > 1) {
        	System.out.println("Execute as system call '" + cmd2 + "':"); 
            ProcessOutput.setLength(0);
            currentCmd=cmd2;
            SystemProcess = new Execute(currentCmd, null, ProcessOutput);
            SystemProcess.exec();
            System.out.println("ready -> " + "exit code: " + SystemProcess.getExitValue() 
                               + "; output: \n" + ProcessOutput.toString());
            addMessage("", 'I', "Call of CMD2 ('" + cmd2 + "') returned exit code: " + SystemProcess.getExitValue() 
                  + "; with output: \n" + ProcessOutput.toString() );
        }
        if (cmd3.length() > 1) {
        	System.out.println("Execute as system call '" + cmd3 + "':"); 
            ProcessOutput.setLength(0);
            currentCmd=cmd3;
            SystemProcess = new Execute(currentCmd, null, ProcessOutput);
            SystemProcess.exec();
            System.out.println("ready -> " + "exit code: " + SystemProcess.getExitValue() 
                               + "; output: \n" + ProcessOutput.toString());
            addMessage("", 'I', "Call of CMD3 ('" + cmd3 + "') returned exit code: " + SystemProcess.getExitValue() 
                  + "; with output: \n" + ProcessOutput.toString() );
        }
    }
}
