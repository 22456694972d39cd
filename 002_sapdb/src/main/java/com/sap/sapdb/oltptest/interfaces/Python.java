/*
 * Runs a Python test suite, main.py from the data input directory, through the installation's
 * x_python. It passes DBA and DBM credentials, database name, host and a log path. prepare stores
 * the timeout in minutes, the database name and host, and the installation root in static fields.
 * run builds the command, logs it with passwords masked, and runs it in the data input directory.
 * An exit code of 0 is logged as info and anything else as an error. getLogFile rebuilds the log
 * name from the start time that run computed.
 */
package com.sap.sapdb.oltptest.interfaces;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.utilities.Execute;

import java.io.File;
import java.sql.SQLException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class Python extends TestCase {
    
    /**
     * Maximum runtime in minutes, taken from the timeout parameter.
     */
    private static int mMaxRuntime = 60;
    private static String fileSep;
    private static String dbName;
    private static String dbHost;
    private static String instRoot;
    private String cmd;
    private String[] cmdArr;
    private String startTime;
    
    public Python() throws TestDatabaseException, SQLException {
        
    }
    
    public static long getTimeout() {
        // Converts minutes to milliseconds, e.g. 60 gives 3,600,000.
        return mMaxRuntime*1000*60;
    }
    
    public static void prepare() throws TestCaseException {
        mMaxRuntime = getParameterInt("timeout", 60);
        fileSep = System.getProperty("file.separator");
        dbName = getDatabase().getName();
        dbHost = getDatabase().getHost();
        instRoot = mTestDriverOptions.getProperty("DBRoot");
        // A missing DBRoot option becomes an empty root and only logs an error, so run still
        // proceeds with a path relative to the separator.
        if (instRoot == null) {
            instRoot = "";
            addGlobalMessage("",'E',"Error in prepare(). INSTROOT (DBROOT) not set.");
        }
    }
    
    public void run() {
        // Outside Windows the command is handed to sh -c as the third array element. On Windows
        // the plain string is executed instead.
        if (System.getProperty("os.name").indexOf("Windows") != -1) {
        	cmdArr = new String[1];
        } else {
        	cmdArr = new String[3];
        	cmdArr[0] = "sh";
        	cmdArr[1] = "-c";
        }
		// Uses the fourth whitespace-separated token with colons removed, e.g. "a b c 12:34:56 d"
		// gives "123456". With fewer than four tokens the start time is empty.
		StringTokenizer st = new StringTokenizer(TestDriver.getStartTime().toString());
		String token = "";
		try {
			for (int i=0; i < 4; i++){
				token = st.nextToken();
			}
		} catch (NoSuchElementException e) {
			addMessage("run()", 'W', "Unable to get start time of test sequence, pysqltest.log may contain outdated entries.");
			token = "";
		}
		startTime = token.replaceAll(":","");

		cmdArr[cmdArr.length - 1] = cmd =	instRoot + fileSep + "bin" + fileSep + "x_python" + " " + getDataInputPath() + fileSep + "main.py " +
														"-u " + 	getDatabase().getDBAUser() + 
														"," + getDatabase().getDBAPassword() + 
														" -dbm " + 	getDatabase().getDBMUser() + 
														"," + getDatabase().getDBMPassword() + 
														" -d " + dbName + 
														" -n " + dbHost +
														" -log " + getDataOutputPath() + fileSep + "pyslqtest" + startTime + ".log";
        // Masks both passwords with *** only where they appear exactly in the "-u user,pw -dbm"
        // and "-dbm user,pw -d" layout built above.
        String shownCmd = cmd.replace("-u " + getDatabase().getDBAUser() + "," + getDatabase().getDBAPassword() + " -dbm ",
        		"-u " + getDatabase().getDBAUser() + ",*** -dbm ")
        		.replace(" -dbm " + getDatabase().getDBMUser() + "," + getDatabase().getDBMPassword() + " -d ",
        		" -dbm " + getDatabase().getDBMUser() + ",*** -d ");
        System.out.println("Executing command " + shownCmd);
        addMessage("run()", 'I', "Executing command:\n" + shownCmd);
        StringBuffer sb = new StringBuffer();
        Execute exc;
        if (System.getProperty("os.name").indexOf("Windows") != -1) {
        	exc = new Execute(cmd, null, sb);
        } else {
        	exc = new Execute(cmdArr, null, sb);
        }
        exc.exec(new File(getDataInputPath()));
        int rc = exc.getExitValue();
        System.out.println("Command returned RC " + rc + ", output:\n" + sb.toString());
        if (rc == 0) {
        	addMessage("run()", 'I', "Command returned RC " + rc + ", output:\n" + sb.toString());	
        } else {
        	addMessage("run()", 'E', "Command returned RC " + rc + ", output:\n" + sb.toString());
        }
    }
    
    public String getLogFile() {
        // Matches the name that run builds; startTime is set only by run.
        return getDataOutputPath() + fileSep + "pyslqtest" + startTime +".log";
    }
}
