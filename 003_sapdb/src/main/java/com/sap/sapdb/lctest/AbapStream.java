/*
 * Runs an external test program as a child process against the test database and records the
 * outcome as test messages. prepare must run first: it builds the command once into static fields
 * from the program path under the JTest root, the database name, host:port and the uppercased DBA
 * user and password. It also keeps a copy with the password masked for messages. run starts the
 * program once, or once per unnamed parameter passed after -s. Each start reports a kill after
 * timeout as a warning and the exit code as info or error.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.utilities.Execute;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ListIterator;

public class AbapStream extends TestCase{
    
    private static String sTestCaller;
    // Same command as sTestCaller, with the password masked for messages.
    private static String sTestCallerMasked;
    private static String sFileSep;
    private static boolean sTrace = false;
    private static int sTimeout = 0;
    private static ArrayList sTableSizeList = null; // Parameter list. each element should be a parameter, a String.
    
    // Constructor
    public AbapStream()
	throws TestDatabaseException, SQLException {
    }
 
    private int execSingleTest() {
        String cmd = sTestCaller;
        String shownCmd = sTestCallerMasked;
        StringBuffer sb;
        // Only with TRACE on is a buffer handed to Execute; whatever it holds after the run is
        // logged as one info message at the end.
        if (sTrace) {sb = new StringBuffer();}
        else {sb = null;}
        Execute  exc = new Execute(cmd, null, sb);
        exc.setErrPrefix("STDERR ");
        exc.setOutPrefix("STDOUT ");
        exc.setTimeout(sTimeout);
        exc.exec();
        if (exc.isDestroyed())
        {
          addMessage("", 'W', "Subprocess: " + shownCmd + " has been destroyed after timeout");
          System.out.println(" Subprocess: has been destroyed after timeout");
        }
        // Exit code 0 counts as success; any other value, such as 1, is logged as an error
        // together with the code. Unlike the parameterised variant, success prints nothing to
        // stdout.
        int rc = exc.getExitValue();
        if (rc == 0) {
            addMessage("", 'I', shownCmd + " successful!");
        } else {
            addMessage("", 'E', shownCmd + " => RC = " + rc);
            System.out.println(" => RC = " + rc);
        }
        if (sb != null) {
            addMessage("", 'I', sb.toString());
        }
        return rc;
    }
     
    private int execSingleTest(String pCmd, int pNumber, int pMaxNumber) {
        // For a parameter "1000" the program runs as the base command followed by " -s 1000", and
        // messages show the masked form with the same suffix. The console line started below has
        // no newline, so the timeout notice or the success/RC text completes it.
        String cmd = sTestCaller +" -s " + pCmd;
        String shownCmd = sTestCallerMasked + " -s " + pCmd;
        // Print information to stdout instead of logfile.
        System.out.print("Running " + pNumber + "(" + pMaxNumber + "): Table size " + pCmd);
        StringBuffer sb;
        if (sTrace) {sb = new StringBuffer();}
        else {sb = null;}
        Execute  exc = new Execute(cmd, null, sb);
        exc.setErrPrefix("STDERR ");
        exc.setOutPrefix("STDOUT ");
        exc.setTimeout(sTimeout);
        exc.exec();
        if (exc.isDestroyed())
        {
          addMessage("", 'W', "Subprocess: " + shownCmd + " has been destroyed after timeout");
          System.out.println(" Subprocess: has been destroyed after timeout");
        }
        int rc = exc.getExitValue();
        if (rc == 0) {
            addMessage("", 'I', shownCmd + " successful!");
            System.out.println(" successful!");
        } else {
            addMessage("", 'E', shownCmd + " => RC = " + rc);
            System.out.println(" => RC = " + rc);
        }
        if (sb != null) {
            addMessage("", 'I', sb.toString());
        }
        return rc;
    }

 
    public static void prepare() throws TestCaseException {
        
        /** Get test parameters.  */
        String jtestRoot = TestDriver.getJTestRoot();
        // TRACE defaults to ON; any other value, compared without regard to letter case, switches
        // output capture off.
        String trace = getParameterString("TRACE", "ON");
        if (trace.equalsIgnoreCase("ON")) {
            sTrace = Boolean.TRUE;
        } else {
            sTrace = Boolean.FALSE;
        }
        
        // TIMEOUT, default 3000, is handed unchanged to every Execute through setTimeout.
        sTimeout = getParameterInt("TIMEOUT", 3000);
        // Get a arraylist containing all unnamed parameters. 
        sTableSizeList = getUnnamedParameterList();
        
        sFileSep = System.getProperty("file.separator");
        
        StringBuffer sb = new StringBuffer();
            sb.append(jtestRoot);
            sb.append(sFileSep);
            sb.append("tests");
            sb.append(sFileSep);
            sb.append("lcparamtest");
            
            sb.append(" -d ");
            sb.append(getDatabase().getName());
            sb.append(" -n ");
            sb.append(getDatabase().getHost());
            sb.append(":");
            sb.append(getDatabase().getPort());
            sb.append(" -u ");
            sb.append(getDatabase().getDBAUser().toUpperCase());
            sb.append(',');
            // The masked copy is taken before the password is appended, so it ends with the user,
            // a comma and three asterisks.
            sTestCallerMasked = sb.toString() + "***";
            sb.append(getDatabase().getDBAPassword().toUpperCase());
        sTestCaller = sb.toString();
    }

    public void run() {
        // A missing and an empty parameter list both lead to a single run without -s.
        if (sTableSizeList == null)
        {
          execSingleTest();
        }
        else if (sTableSizeList.isEmpty())
        {
          execSingleTest();
        }
        else
        {
            ListIterator it = sTableSizeList.listIterator();
            int counter = 0;
            int totalNumber = sTableSizeList.size();
            while (it.hasNext())
            {
               // counter is 1-based, so with parameters " 10" and "20 " the console shows "Running
               // 1(2): Table size 10" and then "Running 2(2): Table size 20", each value trimmed.
               counter = counter + 1;
               execSingleTest( ((String) it.next()).trim(), counter, totalNumber);
            }
        }
    }
 
    
}
