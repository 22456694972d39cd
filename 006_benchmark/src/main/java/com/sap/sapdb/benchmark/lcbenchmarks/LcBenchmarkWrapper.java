/*
 * Runs the external lcbenchmark program as a test case and collects its protocols. prepare reads
 * the test parameters into static fields, and run and getLogFile depend on them, so prepare has to
 * be called first; fileSep and zipFileName are set only there. run assembles the command line from
 * those fields, executes it and files the output as an info or error message depending on the exit
 * value. getLogFile copies the database's KNLDIAG and DBMPRT protocols into text files, then zips
 * the protocol-like files of the output directory. printInfo decides for all of them whether a
 * message reaches the console, the message protocol, or both.
 */
package com.sap.sapdb.benchmark.lcbenchmarks;

import com.sap.sapdb.lctest.PrimaryTest;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.utilities.Execute;
import com.sap.sapdb.testframe.utilities.Zipper;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;

public class LcBenchmarkWrapper extends PrimaryTest {

    public static final String VERSION = "1.1";

    /**
     * Threshold compared by printInfo; set from the TraceLevel parameter in prepare, default 1.
     */
    public static int mTraceLevel = 0;

    public static String mMakeKey;

    public static String mBenchSize;

    /**
     * When true, prepare also reads the four results-database parameters and run appends them,
     * with the make key, to the command line; otherwise those fields stay empty strings.
     */
    public static boolean mStoreResultPersistent = false;

    public static String mUserSetting;

    public static String mTestDBName;

    public static String mBeforeDBAction;

    public static String mAfterDBAction;

    // final result tables:
    public static String mResultsDBName = "";

    public static String mResultsDBServer = "";

    public static String mResultsDBUser = "";

    public static String mResultsDBPassword = "";

    public LcBenchmarkWrapper() throws TestDatabaseException, SQLException {
    }

    private static String fileSep;

    private static String zipFileName;

    /**
     * 0x36ee80 is 3,600,000, which is one hour counted in milliseconds.
     */
    public static long getTimeout() {
        // A timeout of 1 hour should be enough
        return 0x36ee80L;
    }

    public static void prepare() throws TestCaseException {

        // Set first, because the printInfo call at the end of this method compares against it.
        mTraceLevel = getParameterInt("TraceLevel", 1);
        
        mBenchSize = getParameterString("SizeOption", "-small");
        
        mMakeKey = getParameterString("MakeKey", mTestDriverOptions
                .getProperty("MakeKey"));
        
        // user setting for different runs
        mStoreResultPersistent = getParameterBoolean("StoreResultPersistent", false);
        
        mUserSetting = getParameterString("UserSetting", "-multi");
        
        mTestDBName = getParameterString("TestDBName", "BENCH");
        
        mBeforeDBAction = getParameterString("BeforeDBAction", "FORCE");
        
        mAfterDBAction = getParameterString("AfterDBAction", "DROP");

        String storeMode = "NO";
        if (mStoreResultPersistent) {
            storeMode = "YES";
            // parameters only needed for storing results persistent
            mResultsDBName = getParameterString("ResultsDBName", "NONE");
            mResultsDBServer = getParameterString("ResultsDBServer", "NONE");
            mResultsDBUser = getParameterString("ResultsDBUser", "NONE");
            mResultsDBPassword = getParameterString("ResultsDBPassword", "NONE");
        }

        StringBuffer infoBuf = new StringBuffer();
        infoBuf.append("\n       *************************************************")
               .append("\n       Starting LcBenchmarkWrapper")
               .append(" - Version: ").append(VERSION)
               .append("\n       *************************************************")
               .append("\n\n       Benchmarks settings:")
               .append("       \n       -------------------")
               .append("       \n       Test DB Name  :                ")
               .append(mTestDBName).append("\n")
               .append("       Benchmark size:                ")
               .append(mBenchSize).append("\n")
               .append("       Benchmark user setting:        ")
               .append(mUserSetting).append("\n")
               .append("       Store results persistent:      ")
               .append(storeMode).append("\n");
        
        if (mStoreResultPersistent) {
            infoBuf.append("\n")
                    .append("       Results DB Name:               ")
                    .append(mResultsDBName).append("\n")
                    .append("       Results DB Server:             ")
                    .append(mResultsDBServer).append("\n");
        }
        // The level passed equals mTraceLevel, so the banner is always printed. It reaches the
        // message protocol only if that level is below 7 or at least 9, so a trace level of 7 or 8
        // prints the banner without recording it.
        printInfo(mTraceLevel, getTestClassId(), infoBuf.toString());

        // Both values are kept for getLogFile, which builds the zip path from them.
        fileSep = System.getProperty("file.separator");

        zipFileName = getParameterString("zipFile", "lcbenchmarkprt.zip");
    }

    public void run() {
        String cmd;
        // command line as shown in the protocol, without the results DB password
        String logCmd;
        try {
            String sFileSep = System.getProperty("file.separator");

            String executableName = "";
            // The first three characters of os.name decide whether the Windows executable name
            // with .exe is used.
            if (System.getProperty("os.name").substring(0, 3).equalsIgnoreCase("WIN"))
                executableName = "lcbenchmark.exe";
            else
                executableName = "lcbenchmark";

            
            // Both branches share the same leading options; the persistent branch adds -dp, -np,
            // -up user,password and -mk with the make key.
            if (mStoreResultPersistent) {
                StringBuffer cmdBuf = new StringBuffer();
                cmdBuf.append(TestDriver.getJTestRoot()).append(
                            sFileSep)
                            .append("tests")
                            .append(sFileSep)
                            .append(executableName)
                            .append(" -v ")
                            .append(mBenchSize)
                            .append(" -i ")
                            .append(getDBRoot())
                            .append(" ")
                            .append(mUserSetting)
                            .append(" -d ")
                            .append(mTestDBName)
                            .append(" -G ")
                            .append(mBeforeDBAction)
                            .append(",")
                            .append(mAfterDBAction);
                cmdBuf.append(" -dp ").append(mResultsDBName);
                cmdBuf.append(" -np ").append(mResultsDBServer);
                cmdBuf.append(" -up ").append(mResultsDBUser).append(",");
                // The two offsets bracket exactly the password text, so logCmd can replace it with
                // four asterisks. For example, a 6-character password starting at offset 200 gives
                // a logCmd holding characters 0-199, then ****, then everything from offset 206
                // on.
                int passwordStart = cmdBuf.length();
                cmdBuf.append(mResultsDBPassword);
                int passwordEnd = cmdBuf.length();
                cmdBuf.append(" -mk ").append(mMakeKey);
                cmd = cmdBuf.toString();
                logCmd = cmd.substring(0, passwordStart) + "****" + cmd.substring(passwordEnd);
            } else {
                cmd = (new StringBuffer()).append(TestDriver.getJTestRoot())
                        .append(sFileSep).append("tests").append(sFileSep)
                        .append(executableName).append(" -v ")
                        .append(mBenchSize).append(" -i ")
                        .append(getDBRoot()).append(" ").append(mUserSetting)
                        .append(" -d ").append(mTestDBName).append(" -G ")
                        .append(mBeforeDBAction).append(",").append(
                                mAfterDBAction).toString();
                logCmd = cmd;
            }

            printInfo(mTraceLevel, getTestClassId(), (new StringBuffer())
                    .append("\nStarting LCBENCHMARK with the following call:\n ")
                    .append(logCmd).append("\n").toString());

            StringBuffer sb = new StringBuffer();
            // The process output is collected into sb, which is attached to the message whatever
            // the exit value.
            Execute exc = new Execute(cmd, null, sb);
            exc.exec();

            int exitValue = exc.getExitValue();
            // Exit value 0 counts as success and goes through printInfo; any other value is
            // recorded as an error message with the same output text.
            if (exitValue == 0) {
                printInfo(mTraceLevel, getTestClassId(), "\nExitValue is "
                        + exitValue + "\nTest output:\n\n" + sb.toString());
            } else {
                addGlobalMessage(getTestClassId(), 'E', "\nExitValue is "
                        + exitValue + "\nTest output:\n\n" + sb.toString());
            }
        } catch (Exception e) {
            // Any exception while building or running the command is recorded as a global error
            // and printed, so run itself never throws.
            String method = "Method run() - ";
            String exceptionMessage = "Exception: ";
            addGlobalMessage(getTestClassId(), 'E', method
                    + exceptionMessage + e.getClass() + e.getMessage());
            System.out.println("Method run Exception: " + e.getClass()
                    + e.getMessage());
        }
    }

    public static void cleanUp() throws TestCaseException {
        PrimaryTest.cleanUp();
        System.out.println("End of " + getTestClassId());
    }

    public static String getTestClassId() {
        return "LcBenchmarkWrapper";
    }

    /**
     * Console output and protocol recording are decided separately: a message is printed when
     * Level is at most mTraceLevel, and recorded when Level is below 7 or mTraceLevel is at least
     * 9. With mTraceLevel 1, a level-3 message is recorded but not printed. A level-8 message is
     * neither printed nor recorded unless mTraceLevel is 9 or more, and then it is both.
     */
    public static void printInfo(int Level, String pComponent, String pInfoText) {
        if (Level <= mTraceLevel) {
            System.out.println(pComponent + " --> " + pInfoText);
        }
        if (Level < 7) // low levels are always recorded
        {
            addGlobalMessage(pComponent, 'I', pInfoText);
        } else if (mTraceLevel >= 9) {
            // only if user set a high trace level the
            // message protocol is full
            addGlobalMessage(pComponent, 'I', pInfoText);
        }
    }

    public String getLogFile() {
        // An older archive of the same name is deleted first, so the zip is rebuilt from scratch.
        File theZipFile = new File(getDataOutputPath() + fileSep + zipFileName);

        if (theZipFile.exists()) {
            theZipFile.delete();
        }
        Zipper myZipper = new Zipper(theZipFile);

        // Accepts the same four suffixes as ProtocolFileFilter; the .txt case also picks up
        // knldiag.txt and dbmprt.txt written below, while the .zip archive itself does not match.
        FilenameFilter ff = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return ((name.endsWith(".prot"))
                        || (name.endsWith(".prt"))
                        || (name.endsWith(".err"))
                        || (name.endsWith(".txt")));
            }
        };

        File[] filelist;
        // take all protocol files

        // get db prot information

        try {
            // Each protocol is fetched in its own try block, so a failure reading KNLDIAG does not
            // stop the DBMPRT attempt; either failure is recorded only as an info message.
            TestDatabaseSap benchDB = new TestDatabaseSap("localhost",
                    mTestDBName);
            String knldiag = benchDB.getDatabaseProtocolViaDBMKey("KNLDIAG");
            // An empty protocol produces no file.
            if (knldiag.length() != 0) {
                // write the knldiag content to a file
                File knldiagFile = new File(getDataOutputPath() + fileSep
                        + "knldiag.txt");
                FileWriter fwknl = new FileWriter(knldiagFile);
                try {
                    fwknl.write(knldiag.substring(0), 0, knldiag.length());
                } finally {
                    fwknl.close();
                }
            }
        } catch (Exception exp) {
            // db was dropped after successful test:
            addMessage(
                getTestClassId(),
                'I',
                "Can't create 'knldiag.txt' file. \nBacause database was already dropped after a successful test?"
                        + exp.getLocalizedMessage());
        }

        try {
            TestDatabaseSap benchDB = new TestDatabaseSap("localhost",
                    mTestDBName);
            String dbmprt = benchDB.getDatabaseProtocolViaDBMKey("DBMPRT");
            if (dbmprt.length() != 0) {
                // write the dbm protocol to a file
                File dbmprtFile = new File(getDataOutputPath() + fileSep
                        + "dbmprt.txt");
                FileWriter fwdbm = new FileWriter(dbmprtFile);
                try {
                    fwdbm.write(dbmprt.substring(0), 0, dbmprt.length());
                } finally {
                    fwdbm.close();
                }
            }
        } catch (Exception exp) {
            // db was dropped after successful test:
            addMessage(
                getTestClassId(),
                'I',
                "Can't create 'dbmprt.txt' file. \nBacause database was already dropped after a successful test?"
                        + exp.getLocalizedMessage());
        }

        // The directory is listed after the two text files are written, so they are included;
        // listFiles returns null when the directory cannot be read, hence the check.
        filelist = new File(getDataOutputPath()).listFiles(ff);
        if (filelist != null && filelist.length > 0 && filelist[0] != null) {
            myZipper.addFiles(filelist);
        }

        try {
            // Entries are stored relative to the data output directory.
            myZipper.setRootDirectory(new File(getDataOutputPath()));
            myZipper.zip();
        } catch (IOException e) {
            addMessage(
                getTestClassId(),
                'W',
                "Failed to create a zipfile with the protocol files\n"
                        + e.getLocalizedMessage());
            // A failed zip returns null instead of a path, so callers must handle a missing
            // archive.
            return null;
        }
        return theZipFile.getAbsolutePath();
    }
}
