package com.sap.sapdb.oltptest.interfaces;

import com.sap.sapdb.testframe.driver.TestDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

/** This class forms the missing link between the STD(OUT|ERR) channels of the
 *  test being executed and the outside world (the maschine env.).
 *  It is actually a thread, that listens to the programm output.
 *  Additionally it holds some variables (known circumstantial) relevant to the
 *  currently running program.
 */
public class TestProgramRunner
    extends Thread
{
        /**
         * Field commandline
         */
        private String[] commandline;

        /**
         * Field commandonly
         */
        private String commandonly;

        /**
         * Array of parameters to the programm.
         */
        private String[] parameter;

        /**
         * Parent testcase (used to report messages to).
         */
        private PerlDBDTest testcase;

        /**
         * Vector of Outputlines (not prefixed with ERROR:) of the currently run program.
         */
        private java.util.Vector infoMessages;

        /**
         * Vector of Outputlines (prefixed with ERROR:) of the currently run program.
         */
        private java.util.Vector errorMessages;

        /**
         * The runningProgram instance (if Program runs).
         */
        private Process runningProgram;

        /**
         * Field runningStatus
         */
        private int runningStatus;

        /**
         * Field good
         */
        private boolean good = true;

        /**
         * Field acceptedExitCode
         */
        private int acceptedExitCode = 0;

        /**
         * Field referenceProtocolNameSTDERR
         */
        private String referenceProtocolNameSTDERR;

        /**
         * Field referenceProtocolNameSTDOUT
         */
        private String referenceProtocolNameSTDOUT;

        /**
         * Field referenceProtocolSTDERR
         */
        private java.util.Vector referenceProtocolSTDERR;

        /**
         * Field referenceProtocolSTDOUT
         */
        private java.util.Vector referenceProtocolSTDOUT;

        /**
         * Field protocolSTDERR
         */
        private java.util.Vector protocolSTDERR;

        /**
         * Field protocolSTDOUT
         */
        private java.util.Vector protocolSTDOUT;

        private static final int STDERR = 2;
        private static final int STDOUT = 1;

    /**
     * Constructor TestProgramRunner
     *
     * @param parameter<br>
     * @param PerlDBDTest<br>
     */
    public TestProgramRunner(String[] parameter, PerlDBDTest PerlDBDTest)
    {
        this.parameter    = parameter;
        testcase          = PerlDBDTest;
        infoMessages      = new java.util.Vector();
        errorMessages     = new java.util.Vector();
        this.runningStatus = 0;
        initCommandLine(parameter);
    }

    /**
     * This method is fired when this thread is started.
     * It executes the comand.
     */
    public void run()
    {
        // An initialisation failure is only reported; execution still goes on if the command line
        // was built (a parameter without the closing "::" leaves its entries null).
        if (!good)
        {
            testcase.message("", 'E', "Running test specified by parameter " + parameter + " failed in initialisation.");
            if (java.util.Arrays.asList(commandline).contains(null))
                return;
        }
        // executing the test command
            PerlDBDTest.println("######################################################################");
            // interruptExecution reads runningStatus under the same lock: 1 lets it interrupt this
            // thread, 2 makes it wait until the handling below has ended (3).
            synchronized (this)
            {
                runningStatus = 1; // running
            }
            try
            {
                PerlDBDTest.println("Executing " + getCommandLine() + " in " +  PerlDBDTest.getSQLDBCTestRoot() + ".");
            runningProgram = Runtime.getRuntime().exec(commandline, null, PerlDBDTest.getSQLDBCTestRoot());
        }
            catch (java.io.IOException ioEx)
            {
                testcase.message("", 'E', "Program execution failed: " + ioEx.getMessage() + "\n" +
                                                  "wanted to execute: " + getCommandLine());
                PerlDBDTest.println("######################################################################");
                return;
            }
            TestOutputReader errorReader = new TestOutputReader(runningProgram.getErrorStream(), STDERR);
            TestOutputReader outputReader = new TestOutputReader(runningProgram.getInputStream(), STDOUT);
            // Both readers start before waitFor so the child's output pipes are drained while it
            // runs; a child that fills an undrained pipe would block and waitFor would never
            // return.
            errorReader.start();
            outputReader.start();
        // Records how far the waiting got, so the interrupt handler knows which joins are still
        // outstanding.
        int  status        = 0;
        // 0 subprocess active
        // 1 subprocess ended
        // 2 error reader finished
        // 3 output reader finished
        try
        {
            runningProgram.waitFor();
                status = 1;
            // The joins ensure every output line is in the message and protocol vectors before the
            // exit code is judged and the protocols are compared.
            errorReader.join();
                status = 2;
            outputReader.join();
                status = 3;
            synchronized (this)
            {
                runningStatus = 2; // finished
            }
                int processExitCode = runningProgram.exitValue();
                if (processExitCode == acceptedExitCode)
                {
                    testcase.message("", 'I', commandonly + " successful.");
                } else {
                    testcase.message("", 'E', commandonly + " failed, exit code " + processExitCode + " instead of " + acceptedExitCode + ", error output follows.");
                    String errorMessage = makeStringFromVector(this.errorMessages);
                    testcase.message("", 'E', errorMessage);
            }
                // automatic compare of protocols
                if (protocolSTDERR != null)
                    compareProtocols(protocolSTDERR, referenceProtocolSTDERR, referenceProtocolNameSTDERR);
                if (protocolSTDOUT != null)
                    compareProtocols(protocolSTDOUT, referenceProtocolSTDOUT, referenceProtocolNameSTDOUT);
            }
            catch (InterruptedException interruptedEx)
            {
                // ok, let's see what is left to do
                if (status == 0) {
                    // we were interrupted while waiting
                    testcase.message("", 'E', "Test Program was interrupted.\n"
                                     + "Command Line: " + getCommandLine());
                    // we want to kill the child, and complain.
                    runningProgram.destroy();
                    // The child is killed before the interrupt is acknowledged, so no output is
                    // judged or compared in this case.
                    testcase.notifySuccessfulInterrupt(1);
                    PerlDBDTest.println("######################################################################");
                    return;
                } else {
                    // We are still waiting somewhere. Maybe both.
                    switch(status) {
                        // Interrupted while joining a reader: the outstanding joins are resumed,
                        // falling through from the error reader to the output reader. Further
                        // interrupts are swallowed so results are always reported.
                        case (1) : // error
                            try { errorReader.join();  }
                            catch (InterruptedException e) { }
                            // fallthrough intended!
                        case (2) : // output 
                            try { outputReader.join(); }
                            catch (InterruptedException e) { }
                    }
                    synchronized (this) {
                        runningStatus = 2; // finished
                    }
                    
                        // exitValue cannot throw here, since waitFor returned in every state that
                        // reaches this branch.
                        int processExitCode = runningProgram.exitValue();
                        if (processExitCode == acceptedExitCode)
                        {
                            testcase.message("", 'I', commandonly + " successful.");
                        } else {
                            testcase.message("", 'E', commandonly + " failed, exit code " + processExitCode + "instead of " + acceptedExitCode + ", error output follows.");
                            String errorMessage = makeStringFromVector(this.errorMessages);
                            testcase.message("", 'E', errorMessage);
                    }
                    // automatic compare of protocols
                    if (protocolSTDERR != null)
                        compareProtocols(protocolSTDERR, referenceProtocolSTDERR, referenceProtocolNameSTDERR);
                    if (protocolSTDOUT != null)
                        compareProtocols(protocolSTDOUT, referenceProtocolSTDOUT, referenceProtocolNameSTDOUT);
                    testcase.notifySuccessfulInterrupt(2);
                }
            }
            synchronized (this)
            {
                runningStatus = 3; // handled
            }
            PerlDBDTest.println("######################################################################");
    }

    /**
     * Method makeStringFromVector
     *
     *
     * @param v
     *
     * @return
     *
     */
    private String makeStringFromVector(java.util.Vector v)
    {
        // Each element is preceded by a newline, e.g. ["a","b"] gives "\na\nb"; an empty vector
        // gives "".
        java.util.Enumeration e = v.elements();
        StringBuffer sb = new StringBuffer();
        while (e.hasMoreElements())
        {
            String s = (String) (e.nextElement());
            sb.append("\n");
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Stops this thread.
     * It interrupts the thread while the program is running,
     * or waits for the finishing process handling.
     */
    public void interruptExecution()
    {
        synchronized (this)
        {
            // Nothing happens while runningStatus is still 0, i.e. before run has started.
            if (runningStatus == 1)
                interrupt();
            else if (runningStatus >= 2)
            {
                // we need to wait for the processhandling to finish
                // so, if finished, wait, make finished, notify as is.
                // wait releases the lock, so run can set 3 when it is done.
                while (runningStatus == 2)
                {
                    try { wait(10); } catch (Exception e) {}
                    Thread.yield();
                }
                testcase.notifySuccessfulInterrupt(2);
            }
        }
    }

    /**
     * This method extracts the comman line information from the test parameters.
     *
     * @param allparameter<br>
     */
    private void initCommandLine(String[] allparameter)
    {
        // One entry per parameter; exec passes each entry as a separate argument, so a parameter
        // containing spaces stays a single argument.
        commandline = new String[allparameter.length];
        for (int j = 0; j < allparameter.length; j++)
        {
            // get detailed parameter string if present
            String parameter = allparameter[j].trim();
            // A leading "::...::" section holds detail options, e.g. "::ExitCode @ 7, STDOUT @
            // ref.txt::perl t\x.pl". It is parsed before the $-substitution, so keys in it are not
            // replaced. Without the closing "::" the method returns at once, leaving the remaining
            // command line entries null.
            if (parameter.startsWith("::"))
            {
                int endofFilesSection = parameter.indexOf("::", 2);
                if (endofFilesSection == -1)
                {
                    good = false;
                    return;
                }
                String diffParameter = parameter.substring(2, endofFilesSection);
                initAdditionalParameters(diffParameter);
                parameter = parameter.substring(endofFilesSection + 2);
            }
            StringBuffer sb = new StringBuffer(parameter.trim());
            try
            {
                TestDatabase db = com.sap.sapdb.testframe.testcase.TestCase.getDatabase();
                String[] keys = new String[]{"$database","$node","$user","$password","$testpath"};
                // Values are matched to keys by index and must stay in the same order.
                String[] values = new String[]{db.getName(),db.getHost(),db.getDBAUser(),db.getDBAPassword(),PerlDBDTest.getSQLDBCTestRoot().getCanonicalPath()};
                // append the port to the node unless it is the default port
                if (db.getPort() != 7210)
                    values[1] += ":" + db.getPort();
                for (int i=0; i<keys.length; i++)
                {
                    int idx = -1;
                    // Every occurrence of a key is replaced before the next key is tried, so text
                    // inserted for an earlier key is still searched for the later keys.
                    while ((idx = sb.toString().indexOf(keys[i])) != -1)
                        sb.replace (idx, idx + keys[i].length(), values[i]);
            }
                String plaincommand = sb.toString();
                // Only the text from the first "t\" up to, but not including, the last three
                // characters names the test in result messages; e.g. "run t\a.pl" gives "t\a".
                // Without "t\" the whole command is used. Each parameter overwrites this, so the
                // last one wins.
                commandonly = (plaincommand.indexOf("t\\") == -1) ? plaincommand : plaincommand.substring(plaincommand.indexOf("t\\"), plaincommand.length()-3);
                commandline[j] = plaincommand;
            }
            catch (java.io.IOException ioEx)
            {
                good = false;
                testcase.message("", 'E', "IO Exception: " + ioEx.getMessage());
            }
        }
    }

    /**
     * This method takes parameter like "ExitCode @ 7, STDERR @
     * ReferenceProtocol.txt" and sets the internal parameters accordingly.
     *
     * @param params<br>
     */
    private void initAdditionalParameters(String params)
    {
        // Options are comma-separated "name @ value" pairs; names are case-insensitive, the value
        // is everything after the first '@', and a repeated name overwrites the earlier one. A
        // non-numeric exit code throws NumberFormatException out of the constructor.
        java.util.StringTokenizer param_tok = new java.util.StringTokenizer(params, ",");
        while (param_tok.hasMoreTokens())
        {
            String parameter = param_tok.nextToken();
            int eqIndex = parameter.indexOf("@");
            if (eqIndex == -1)
            {
                good = false;
                testcase.message("", 'E', "Missing '=' in detailed test specification.");
                continue;
            }
            String parameterName  = parameter.substring(0, eqIndex).trim();
            String parameterValue = parameter.substring(eqIndex + 1).trim();
            if (parameterName.equalsIgnoreCase("EXITCODE"))
                acceptedExitCode = Integer.parseInt(parameterValue);
            else if (parameterName.equalsIgnoreCase("STDERR"))
            {
                referenceProtocolNameSTDERR = parameterValue;
                referenceProtocolSTDERR     = readReferenceProtocol(parameterValue);
                // A non-null protocol vector is what switches on capture in addMessage and
                // comparison after the run.
                protocolSTDERR              = (referenceProtocolSTDERR == null) ? null : new java.util.Vector();
            }
            else if (parameterName.equalsIgnoreCase("STDOUT"))
            {
                referenceProtocolNameSTDOUT = parameterValue;
                referenceProtocolSTDOUT     = readReferenceProtocol(parameterValue);
                protocolSTDOUT              = (referenceProtocolSTDOUT == null) ? null : new java.util.Vector();
            }
            else
                testcase.message("", 'W', "Ignoring unknown detail specification '" + parameterName + "'");
        }
    }

    Vector readReferenceProtocol(String filename)
    {
        try
        {
                // Reference files are resolved against the SQLDBC test root; each vector element
                // is one line without its terminator.
                File infile = new File(PerlDBDTest.getSQLDBCTestRoot(), filename);
                BufferedReader reader = new BufferedReader(new FileReader(infile));
                java.util.Vector result = new java.util.Vector();
                String line;
                while ((line = reader.readLine()) != null)
                result.addElement(line);
            return result;
        }
        catch (java.io.IOException ioEx)
        {
            testcase.message("", 'E', "IOException reading reference protocol file : "
                + filename + "\n " + ioEx.getMessage());
            good = false;
            return null;
        }
    }

    /**
     * Method getCommandLine
     *
     *
     * @return
     *
     */
    public String getCommandLine()
    {
        // Every element is followed by a space, including the last one.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < commandline.length; i++)
        {
            sb.append(commandline[i]);
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Method addMessage
     * Adds a message line to either the infomessages or errormessages vector.
     *
     *
     * @param message
     * @param category
     *
     */
    private synchronized void addMessage(String message,
                                         int category)
    {
        PerlDBDTest.println(message);
        // if protocoll is required, add to protocoll
        int nameidx=0;
        // Protocols capture the raw line, before the INFO:/ERROR: prefix is stripped, so reference
        // files must contain those prefixes too.
        if (category == STDERR && protocolSTDERR != null)
            protocolSTDERR.addElement(message);
        if (category == STDOUT && protocolSTDOUT != null)
            protocolSTDOUT.addElement(message);
        if (message.startsWith("INFO:"))
        {
            message = message.substring(5);
            // After the prefix, text up to a ':' at index 2 or later is dropped; e.g. "ERROR: db:
            // bad" becomes " bad", while "ERROR:x:bad" keeps "x:bad" because its colon sits at
            // index 1.
            nameidx = message.indexOf(':', 2);
            if (nameidx != -1)
		message = message.substring(nameidx+1);

            infoMessages.add(message);
        }
        else if (message.startsWith("ERROR:"))
        {
            message = message.substring(6);
            nameidx = message.indexOf(':', 2);
            if (nameidx != -1)
	        message = message.substring(nameidx+1);
            errorMessages.add(message);
        }
        else
        {
            infoMessages.add(message);
        }
    }


    // private inner class TestOutputReader
    private class TestOutputReader
        extends Thread
    {
        private BufferedReader input;
        private int category;
        TestOutputReader(InputStream is,
                                       int category)
        {
            this.input = new BufferedReader(new InputStreamReader(is));
            this.category = category; // sets wether stderr or stdout (which refers to indexes 2 or 1)
        }
        public void run()
        {
            try
            {
                String line = null;
                // Reads until end of stream; an IOException ends reading without a report.
                while ((line = input.readLine()) != null)
                {
                    addMessage(line, category);
                }
            }
            catch (java.io.IOException ioEx)
            {
            }
        }
    }

    /**
     * write protocol to file
     *
     * @param protocol
     * @param protocolName
     *
     */
    private void writeTestProtocol(java.util.Vector protocol,
                                                                     String protocolName)
    {
        try
        {
            // The actual protocol is written as "<name>.testrun" in the protocol directory for
            // inspection; write failures are ignored.
            PrintStream ps = new PrintStream(new FileOutputStream(new File(testcase.getProtocolDir(), protocolName + ".testrun")));
            for (int i = 0; i < protocol.size(); i++)
                ps.println("" + protocol.elementAt(i));
            ps.close();
        }
        catch (java.io.IOException ioEx)
        {}
    }

    /**
     * compare real protocol to reference
     *
     * @param protocol<br>
     * @param referenceProtocol<br>
     * @param protocolName<br>
     */
    void compareProtocols(java.util.Vector protocol, java.util.Vector referenceProtocol,
                          String protocolName)
    {
        int protocol_index     = 0;
        int refprotocol_index = 0;
        int lastdiff          = -1;
        int differences       = 0;
        // Trailing blank or "//" reference lines and trailing blank protocol lines are tolerated;
        // any other surplus on either side ends the comparison with its own error.
        while ((protocol_index < protocol.size()) || (refprotocol_index < referenceProtocol.size()))
        {
            // protocol finished, but not reference => error
            if (protocol_index >= protocol.size())
            {
                // but, let it finish if just empy or commented lines left!
                for (; refprotocol_index < referenceProtocol.size(); refprotocol_index++) {
                    String ref_line = (String) referenceProtocol.elementAt(refprotocol_index);
                    // skip blank and commented lines
                    if (ref_line.trim().length() == 0 || ref_line.startsWith("//")) continue; 
                    testcase.message("", 'E', "Protocol file " + protocolName + " has " + (referenceProtocol.size() - refprotocol_index) + " differences (reference protocol is longer).");
                    for (int i = refprotocol_index; i < referenceProtocol.size(); i++)
                        PerlDBDTest.println("reference: " + referenceProtocol.elementAt(i));
                    writeTestProtocol(protocol, protocolName);
                    return;
                }
                break; // end of reference reached (only empty lines left)
            }
            // reference finished, but not protocol => error
            if (refprotocol_index >= referenceProtocol.size())
            {
                // but, let it finish if just empy lines left!
                while(protocol_index < protocol.size()) {
                    String prot_line = (String) protocol.elementAt(protocol_index);
                    // skip blank lines
                    if (prot_line.trim().length() == 0) protocol_index++;
                    else                                {
                        testcase.message("", 'E', "Protocol file " + protocolName + " has " + (protocol.size() - protocol_index) + " differences (protocol is longer).");
                        for (int i = protocol_index; i < protocol.size(); i++)
                            PerlDBDTest.println("protocol: " + protocol.elementAt(i));
                        writeTestProtocol(protocol, protocolName);
                        return;
                    }
                }
                break; // end of protocol reached (only empty lines left)
            }
            // Lines are compared by position with exact string equality, so whitespace counts.
            if (protocol.elementAt(protocol_index).equals(referenceProtocol.elementAt(refprotocol_index)))  // Wenn die Zeilen gleich sind ...
            {
                protocol_index++;
                refprotocol_index++;
            }
            else
            {
                // test if this line is commented out (starts with // )
                String ref = (String) referenceProtocol.elementAt(refprotocol_index);
                // A reference line starting with "//" matches whatever protocol line stands at the
                // same position; both sides advance by one.
                if (ref.startsWith("//")) {
                    protocol_index++;
                    refprotocol_index++;
                    continue;
                }
                
                differences++;
                // A DIFF header is printed at the first difference and whenever a run of
                // consecutive differing lines breaks; differences at indexes 3, 4 and 7 give
                // headers "from line 4" and "from line 8".
                if (differences == 1 || lastdiff != protocol_index - 1)
                    PerlDBDTest.println("DIFF " + protocolName + " from line " + (protocol_index + 1));
                PerlDBDTest.println("reference: " + referenceProtocol.elementAt(protocol_index));
                PerlDBDTest.println("protocol: " + protocol.elementAt(refprotocol_index));
                lastdiff = protocol_index;
                protocol_index++;
                refprotocol_index++;
            }
        }
        // The count covers only lines compared pairwise; a length mismatch returns earlier with
        // its own message.
        if (differences > 0)
        {
            testcase.message("", 'E', "Protocol file " + protocolName + " has " + differences + " line differences.");
            writeTestProtocol(protocol, protocolName);
            return;
        }
    }
}
