/*
 * Runs an external simulator program as a test case and reports how it ended. prepare() reads the
 * framework parameters, builds the command line into static fields and deletes leftover files from
 * earlier runs. run() executes that command with a timeout and logs the result. On a nonzero exit
 * it copies the simulator's output file into the protocol. prepare() must run before run(),
 * because run() depends on sTestCaller and outPutFile, which only prepare() sets. getLogFile()
 * offers mem_trace.txt when it exists.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.utilities.Execute;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

public class SimulatorBasic extends TestCase {

    private static String sTestCaller;
    private static String sFileSep;
    private static boolean sTrace = false;
    private static int sTimeout = 0;
    private static ArrayList sTableSizeList = null;
    private static String outPutFile = null;

    public SimulatorBasic() throws TestDatabaseException, SQLException {
        super();
    }

    //Value sTestCaller is set the following way:
    // - sTestCaller := <JTestRoot>/tests/testsimul_small [-o <outputfile>] [-s <sequencefile>] [-x]

    public static void prepare() throws TestCaseException {

        String jtestRoot = TestDriver.getJTestRoot();

        // Only the value "ON", in any case, turns tracing on; every other value turns it off.
        // run() passes the flag to enableWritingStdout.
        String trace = getParameterString("TRACE", "OFF");
        if (trace.equalsIgnoreCase("ON")) {
            sTrace = true;
        } else {
            sTrace = false;
        }

        // With "AUTOMATIC", the -x option is added only on HP-UX. With "false", it is added on
        // every OS. Any other value adds nothing.
        String specialFlag = getParameterString("DEBUGALLOCATOR", "AUTOMATIC");

        outPutFile = getParameterString("OUTPUTFILE", "SimulatorBasic.txt");

        sTimeout = getParameterInt("TIMEOUT", 300);

        sFileSep = System.getProperty("file.separator");

        // The command is one string of the form root + sep + "tests" + sep + "testsimul_small"
        // followed by options. With the defaults this gives "<root>/tests/testsimul_small -o
        // SimulatorBasic.txt  -s TestSim_StandardTest.sse ".
        StringBuffer sb = new StringBuffer();
        sb.append(jtestRoot);
        sb.append(sFileSep);
        sb.append("tests");
        sb.append(sFileSep);
        sb.append("testsimul_small");

        // An empty OUTPUTFILE drops the -o option. run() checks the same length before it reads
        // the file.
        if (outPutFile.length() > 0) {
            sb.append(" -o " + outPutFile + " ");
        }

        String simSeqFile = getParameterString("SIMSEQUENCEFILE", "TestSim_StandardTest.sse");
        if (simSeqFile.length() > 0) {
            sb.append(" -s " + simSeqFile + " ");
        }

        if (specialFlag.equalsIgnoreCase("automatic") == true &&
                System.getProperty("os.name").equalsIgnoreCase("hp-ux") == true) {
            sb.append(" -x ");
        }

        if (specialFlag.equalsIgnoreCase("false") == true) {
            sb.append(" -x ");
        }

        sTestCaller = sb.toString();

        // since this is a new memtrace, there should be no old files!
        File memtraceFile = new File(jtestRoot + File.separator + "mem_trace.txt");
        if (memtraceFile.exists() == true) {
            memtraceFile.delete();
        }

        // The output file is resolved against the JTest root, the same path run() reads on
        // failure. Deleting it here keeps run() from reporting output from an earlier run.
        File outPutFileFile = new File(jtestRoot + File.separator + outPutFile);
        if (outPutFileFile.exists() == true) {
            outPutFileFile.delete();
        }
    }

    public void run() {
        String cmd = sTestCaller;
        String oneLine = null;
        String toProtocol = "";
        StringBuffer sb = new StringBuffer();

        // sb is handed to Execute. Whatever it holds after exec() is logged as one info message at
        // the end of run().
        Execute exc = new Execute(cmd, null, sb);
        exc.enableWritingStdout(sTrace);
        exc.setErrPrefix("STDERR ");
        exc.setOutPrefix("STDOUT ");
        exc.setTimeout(sTimeout);
        exc.exec();

        // A timeout only adds a warning. The exit value is still checked below.
        if (exc.isDestroyed() == true) {
            addMessage("", 'W', "Subprocess: " + cmd + " has been destroyed after timeout");
            System.out.println(" Subprocess: has been destroyed after timeout");
        }

        // Exit code 0 gives an info message. Any other code gives an error message and, when an
        // output file is configured, a dump of that file.
        int rc = exc.getExitValue();
        if (rc == 0) {
            addMessage("", 'I', cmd + " successful!");
        }
        else {
            addMessage("", 'E', cmd + " => RC = " + rc);
            System.out.println(" => RC = " + rc);

            if (outPutFile.length() > 0) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(new File(TestDriver.getJTestRoot() + File.separator + outPutFile)));
                    // Each line is appended with "\n". The text goes under "Screen" as a 'T'
                    // message only if the file had content. Read errors are printed to stdout only
                    // and do not change the result.
                    for (oneLine = reader.readLine(); oneLine != null; oneLine = reader.readLine()) {
                        toProtocol = toProtocol + oneLine + "\n";
                    }
                    if (toProtocol.length() > 0) {
                        addMessage("Screen", 'T', "\n" + toProtocol);
                    }
                } catch (FileNotFoundException fnfe) {
                    System.out.println("FileNotFoundException during reading of " + outPutFile + " -> " + fnfe.getLocalizedMessage());
                } catch (IOException ioe) {
                    System.out.println("IOException during \"line = reader.readLine();\" -> " + ioe.getLocalizedMessage());
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ioe) {
                        }
                    }
                }
            }
        }

        if (sb != null && sb.length() > 0) {
            addMessage("", 'I', sb.toString());
        }
    }

    /**
     * Returns the full path of mem_trace.txt under the JTest root, or null when the file does not
     * exist.
     */
    public String getLogFile() {
        File memtraceFile = new File(TestDriver.getJTestRoot() + File.separator + "mem_trace.txt");
        if (memtraceFile.exists() == true) {
            return "" + TestDriver.getJTestRoot() + File.separator + "mem_trace.txt";
        }
        else {
            return null;
        }
    }
}
