/*
 * Runs template tests as a test case. initialize opens the log and configuration and connects to
 * an executor server, falling back to an in-process one. runUnHandled looks up the server release
 * for the driver's make key, skips unsupported versions, clears leftovers, then drives a template
 * test executor until it is done. MyExecutorListener turns executor events into log lines, step
 * names and messages, and sets the error flag that makes finishUp run a cleaner before closing the
 * log. The log writer, step names and error flag are shared between the test and its listeners.
 */
package com.sap.sapdb.upgradetest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TemplateTest extends TestCase implements TestCaseLogger {

    private Configuration config;
    private Configuration.SoftwareDescription software;
    /**
     * Default in-process server; replaced only when initExecutorServer reaches the local server,
     * so this stays in use after any connection failure.
     */
    private ExecutorServer executorServer = new ExecutorServerImpl();
    private RemoteExecutor currentExecutor;
    /**
     * Step and substep names are set by listener callbacks and read by formatException to say
     * where an error occurred.
     */
    private String currentStep;

      /**
         Sets the current step.
         @param aStep is the new step
    */
    public void setCurrentStep(String aStep) {
        currentStep = aStep;
    }
    /**
     * True only after a server was reached; then listeners must be exported so the server can call
     * them back.
     */
    private boolean isRemote = false;
    private String currentSubStep;

     /**
         Sets the current substep.
         @param aSubstep is the new substep
    */
    public void setCurrentSubStep(String aSubstep) {
        currentSubStep = aSubstep;
    }
    private File logFile;
    private Writer log;
    private boolean logErrorReported = false;
    /**
     * Set by the listener on any executor exception; finishUp runs the cleaner only when it is
     * true.
     */
    private boolean hasErrors = false;
  
    /**
         Sets the hasErrors value.
         @param b is a boolean
    */
    public void setHasErrors(boolean b) {
        hasErrors = b;
    }
    /**
     * Needs initialize to have opened the writer first. Each line gets exactly one trailing
     * newline and is flushed at once, so the file is current if the run dies. Synchronized so
     * concurrent callbacks cannot interleave lines.
     */
    public synchronized void log(String line) {
        if (line == null)
            return;

        line = line.endsWith("\n") ? line : line + "\n";
        
        try {
            log.write(line);
            log.flush();
            
        } catch (IOException ex) {
            // Only the first write failure goes to stdout, so a broken log file does not flood the
            // console.
            if (!logErrorReported) {
                db("IOError writing log:  " + ex.getMessage());
                logErrorReported = true;
            }
        }
    }
    public final static String TIMESTAMP = "Mittwoch, der 23. November 2005, 16:36 Uhr";

    private void initialize()
    throws
        IOException,
        ConfigurationException,
        ParserConfigurationException,
        SAXException,
        SQLException
    {
        // Sends Logger output away from stdout for the run; finishUp turns it back on.
        Logger.USE_STDOUT = false;

        String aparamFile = getParameterFileLocation();
        File dataInputPath = new File(getDataInputPath());
        // The parameter file is optional and passed as null when the driver gives no location.
        File paramFile = (aparamFile != null ? new File(aparamFile) : null);
        
        File xmlConfig = new File(dataInputPath, "templatetest.xml");
        logFile = new File(getDataOutputPath(), "templatetest.log");
        // FileWriter without append truncates any log left by an earlier run.
        log = new FileWriter(logFile);
        
        config = new Configuration(dataInputPath, paramFile, xmlConfig);

        log("Starting template tests at " + new Date());
        log("-------------------------------------------------------------");
        log("\n");
        log("Compilation  timestamp is '" + TIMESTAMP + "'");
        // Runs last because its failures are written to the log opened above.
        initExecutorServer();
    }
    private void initExecutorServer() {
        try {
            // On any of the four failures below, isRemote stays false and the default
            // executorServer remains, so the test still runs locally; each failure is reported
            // only as an informational message.
            executorServer =  ExecutorServerImpl.getLocalExecutorServer();
            isRemote = true;
        } catch (java.rmi.NotBoundException ex) {
            String msg = "ExecutorServer not bound, cannot run in server";
            addMessage("", 'I', msg);
            log(msg + "\n");
        } catch (java.net.UnknownHostException hostEx) {
            String msg = "Cannot connect ExecutorServer :" + hostEx;
            addMessage("", 'I', msg);
            log(msg + "\n");
        } catch (MalformedURLException urlEx) {
            String msg = "Wrong url for  ExecutorServer, cannot connect:" + urlEx;
            addMessage("", 'I', msg);
            log(msg + "\n");
        } catch (java.rmi.RemoteException remoteEx) {
            String msg = "RemoteException connecting ExecutorServer: " + remoteEx;
            addMessage("", 'I', msg);
            log(msg + "\n");
        }
    }
    /**
     * The log is closed and stdout logging restored even if the cleanup throws.
     */
    private void finishUp()
    throws IOException, RemoteException
    {
        try {
            if (hasErrors) {
                wipeOut();
            }
        } finally {
            Logger.USE_STDOUT = true;
            
            log.flush();
            log.close();
        }
    }
    public TemplateTest()
    throws SQLException,
        TestDatabaseException
    {       
    }
    static class MyExecutorListener extends ExecutorListenerAdapter {

        /**
         * Nesting depth of running executors and subprocesses, used only for console indentation.
         */
        int level = 0;
        private transient TestCaseLogger templateTest;
        MyExecutorListener(TestCaseLogger ts) {
            templateTest = ts;
        }
        private String indent() {
            // Two spaces per level above 1: level 1 gives no indent, level 3 gives four spaces.
            StringBuffer b = new StringBuffer("");
            for (int i = 1; i < level; i++)
                b.append("  ");

            return b.toString();
        }
        private void levelDecrease() {
            level--;
            // Clamped so an unmatched finish event cannot make the level negative.
            level = Math.max(0, level);
        }
        public void log(ExecutorEvent e) 
           throws RemoteException {
            
           templateTest.log("[LOG] " + e.getText());
        }
        public void stdout(ExecutorEvent e)
           throws RemoteException {
            
           templateTest.log("[STDOUT] " + e.getText());
        }
        public void stderr(ExecutorEvent e)
           throws RemoteException {
           
           templateTest.log("[STDERR] " + e.getText());
        }
        public void dbm(ExecutorEvent e) 
            throws RemoteException {
            
            templateTest.log("[DBM] " + e.getText());
        }
        public void executorStatus(ExecutorEvent e)
           throws RemoteException {
            
            String status     = e.getExecutorStateChange();
            String text       = e.getText();
            String executorClass = e.getExecutorClass();
            
            // On start the level rises before printing, and on finish it falls after printing, so
            // a step's start and end lines share one indent.
            if ("started".equals(status)) {
                
                templateTest.log("[START] " + e.getText());
                level++;
                templateTest.setCurrentStep("[" + text + "]");
                db(indent() + text);

                // Only the two template executor classes become test messages; other executors
                // appear only in the log and console.
                if ("Template Executor".equals(executorClass)
                    || "Template Test Executor".equals(executorClass)) {
                    templateTest.addMessage("", 'I', text);
                }

            } else if ("finished".equals(status)) {
                
                templateTest.log("[END] " + e.getText());            
                db(indent() + text);

                if ("Template Executor".equals(executorClass)
                    || "Template Test Executor".equals(executorClass)) {
                    templateTest.addMessage("", 'I', text);
                }
                levelDecrease();
                // Reset so an error after a step ends is not reported under that step's name.
                templateTest.setCurrentStep("[UNKNOWN STEP]");
            } else if ("subprocess started".equals(status)) {
               
                templateTest.log("[START] " + e.getText());
                templateTest.setCurrentSubStep("[" + text + "]");                
                level++;
                db(indent() + text);

            } else if ("subprocess finished".equals(status)) {
                
                templateTest.log("[END] " + e.getText());                
                db(indent() + text);
                levelDecrease();
                templateTest.setCurrentSubStep("[UNKNOWN SUBSTEP]");

            } else if ("fork started".equals(status)) {
                
                // Fork events are only logged and leave level and step names unchanged.
                templateTest.log("[FORK START] " + e.getText());
                
            } else if ("fork finished".equals(status)) {
                
                templateTest.log("[FORK END] " + e.getText());                
            }
        }
        public void exceptionOccurred(ExecutorEvent e) throws RemoteException {
            // Marks the run as failed so finishUp will run the cleaner.
            templateTest.setHasErrors(true);

            Throwable thr = e.getThrowable();
            e.getExecutorClass();
            templateTest.handleException(thr);
        }
    }
    /**
     * Does nothing until runUnHandled has found the release, since the cleaner needs it. Runs the
     * cleaner executor once with a listener that only logs errors.
     */
    private void wipeOut()
    throws RemoteException
    {
        if (software == null) {
            return;
        }

        Executor exec =
            config.createCleanerExecutor(software, true);
        RemoteExecutor remoteExecutor = executorServer.createRemoteExecutor(exec);

        ExecutorListener cleanerListener = new CleanerListener(this);

        // A remote server calls the listener over RMI, so it is wrapped in a delegator and
        // exported; the finally block unexports it with force so a failing cleanup leaves no
        // exported object behind.
        if (isRemote) {
            cleanerListener = new ExecutorListenerDelegator(cleanerListener);
            UnicastRemoteObject.exportObject(cleanerListener);
        }
        remoteExecutor.addExecutorListener(cleanerListener);
        try {
            remoteExecutor.execute();
        } finally {
            remoteExecutor.removeExecutorListener(cleanerListener);
            if (isRemote) {
                UnicastRemoteObject.unexportObject(cleanerListener, true);
            }
        }
    }
    /**
     * Logs cleaner exceptions without setting the error flag, so a failing cleanup cannot trigger
     * another cleanup.
     */
    static class CleanerListener extends ExecutorListenerAdapter {

        private transient TestCaseLogger templateTest;

        CleanerListener(TestCaseLogger s) {
            templateTest = s;
        }
        public void exceptionOccurred(ExecutorEvent e) {

            if (templateTest == null)
                return;

            Throwable thr = e.getThrowable();
            templateTest.log("[CLEANER ERROR] " + thr.getClass() 
                    + thr.getMessage());
        }
    }
    /**
     * Strips the package: "java.io.IOException" gives "IOException". A name with no dot, or ending
     * in a dot, is returned whole.
     */
    static String exceptionType(Throwable ex) {
        String className = ex.getClass().getName();

        int index = className.lastIndexOf(".");
        className = (index > 0 && index + 1 < className.length()
                    ? className.substring(index + 1)
                    : className);
        return className;
    }
    /**
     * Builds the multi-line error block for test messages, naming the current step and substep.
     */
    String formatException(Throwable ex){

        return "\tERROR IN          "    + "Template Tests"      + "\n" +
               "\tDURING STEP     : " + currentStep              + "\n" +
               "\tDURING SUBSTEP  : " + currentSubStep           + "\n" +
               "\tERROR TYPE      : " + exceptionType(ex)         + 
                formatMessage(ex);
    }
    static String formatMessage(Throwable ex) {
        
        String msg   = "\n\tERROR MESSAGE:";
        String exmsg = ex.getMessage();
               // A null message becomes a placeholder; others are trimmed, so a leading newline
               // cannot reach the check below.
               exmsg = (exmsg == null 
                        ? "[NO ERROR MESSAGE]" 
                        : exmsg.trim() );
        
        // A multi-line message puts each line on its own tab-indented line under the header:
        // "a\nb" gives "\n\tERROR MESSAGE:\n\ta\n\tb". A single-line message stays on the header
        // line.
        if (exmsg.indexOf("\n") > 0) {
            LineNumberReader lr =
                new LineNumberReader(new StringReader(exmsg));

            String line = null;
            try {
                while ((line = lr.readLine()) != null)
                    msg += "\n\t" + line;
            } catch (IOException ex1) {
            }

        } else {

            msg = "\n\tERROR MESSAGE: " + exmsg;
        }
        return msg;
    }
    /**
     * Checked exceptions thrown here are turned into test errors by run, which also calls finishUp
     * afterwards.
     */
    public void runUnHandled()
    throws
        IOException,
        ConfigurationException,
        ParserConfigurationException,
        SAXException,
        SQLException
    {
        initialize();

        String makeKey = mTestDriverOptions.getProperty("MakeKey");
        software = config.middleRelease(makeKey, "Server");

        // A missing release is reported as an error and the test stops; finishUp still runs
        // through run.
        if (software == null ) {
            handleException(new Exception(
                "Cannot find release information in QADB for make key "
                   + makeKey));
            return;
        }
        // Unsupported versions end the test with only an informational message, not an error.
        if (!Configuration.TEMPLATE.supportsVersion(software.version)) {
           
            addMessage(
               "", 'I', "Skipping template tests"
                    + " for version " + software.version);
            return;
        }
        if (config != null) {
            // make sure no remains of earlier runs are lying around
            try {
                log("Starting force clear ...");
                // Failures of this clear are ignored, since the test itself should still run.
                wipeOut();
            } catch (Exception ex) {
            }
        }
        Executor exec = config.createTemplateTestExecutor(software, new ComplexParameter("perl", null));
        runExecutor(exec);
    }
    private void runExecutor(Executor exec)
       throws RemoteException 
    {

        // The current executor is kept in a field while it runs.
        currentExecutor =  executorServer.createRemoteExecutor(exec);
        ExecutorListener executorListener =
          new MyExecutorListener(this);

        if (isRemote) {
            executorListener = new ExecutorListenerDelegator(executorListener);
            UnicastRemoteObject.exportObject(executorListener);
        }
        currentExecutor.addExecutorListener(executorListener);

        try {
            // execute is repeated until the executor reports done, so an executor may need several
            // calls.
            while (!currentExecutor.isDone())
                currentExecutor.execute();

            // The listener is removed only on normal completion; the finally block still unexports
            // it if execution throws.
            currentExecutor.removeExecutorListener(executorListener);
        } finally {
            if (isRemote) {
                UnicastRemoteObject.unexportObject(executorListener, true);
            }
        }
    }
    private static void db(Object ob) {
        System.out.println(ob);
    }
    /**
     * Only the listed checked exceptions are reported as test errors; runtime exceptions pass on,
     * but finishUp still runs, and its own failures are only printed.
     */
    public void run() {
        try {
            runUnHandled();
        } catch (IOException ioe) {
            handleException(ioe);
        } catch (ConfigurationException configException) {
            handleException(configException);
        }
        catch (ParserConfigurationException parserException) {
            handleException(parserException);
        }

        catch (SAXException saxException) {
            handleException(saxException);
        }
        catch (SQLException sqlException) {
            handleException(sqlException);
        } finally {
            try {
                finishUp();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * The test message gets the full block with step names; the log and console get the class and
     * message only.
     */
    public void handleException(Throwable ex) {
        String formattedException = formatException(ex);
        String formattedMessage = formatMessage(ex);
        addMessage("", 'E', formattedException);
        String logMsg =
                "[EXCEPTION] (" + ex.getClass() + "): "
                + formattedMessage;
        log(logMsg);
        db(logMsg);
    }   
    public static long getTimeout() {
        // 36 × 100000 = 3,600,000.
        return 36L * 100000L;
    }
    /**
     * Returns null if initialize has not set the file or its canonical path cannot be resolved.
     */
    public String getLogFile() {
        String aFile = null;
        try {
            aFile = logFile.getCanonicalPath();
        } catch (Exception ex) {
            db("Error getting name of logfile (" + ex.getClass() + "): " + ex.getMessage());
        }
        return aFile;
    }
}
