/*
 * Runs one unit of work in three optional stages, in order: an ExecutorLogic, an external process,
 * then a DBM command script. It reports progress to registered ExecutorListeners as status, log,
 * stdout, stderr, dbm and exception events. run() drives the stages and skips any stage once
 * interrupted is set. runProcess starts the process and two ParallelStreamReader threads that turn
 * its output into log lines or events, and it keeps recent stderr lines for error messages. The
 * hasStarted and hasFinished guards make the started and finished events fire at most once.
 * destroy sets interrupted, kills the process, releases the DBM connection and waits for the
 * thread that start() created.
 */
package com.sap.sapdb.upgradetest;

import com.sap.dbtech.powertoys.DBM;
import com.sap.dbtech.powertoys.DBMException;
import com.sap.dbtech.rte.comm.RTEException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Serializable;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class Executor
            implements RemoteExecutor,
                       Serializable {
    /**
     * Elements may be File, ComplexParameter or any other Serializable; serToString turns them
     * into strings only when they are run or displayed. Null means run() skips the process stage.
     */
    private Serializable cmdArray[] = null;
    private String[] envp;
    private File workdir;
    private File logfile;
    /**
     * Null or empty means nothing is written to the process's stdin.
     */
    private String input; //might be null

    /**
     * Created anew in each runProcess call, one reader per output stream of the current process.
     */
    private transient ParallelStreamReader stdoutR;
    private transient ParallelStreamReader stderrR;
    private transient PrintStream logStream;

    private transient Process process;
    private transient DBM dbmConnection;

    /**
     * Transient, so it is null after deserialization; executorListeners() recreates it before any
     * use.
     */
    private transient volatile Vector executorListeners = new Vector();
    /**
     * Set once by setHasFinished; it never goes back to false, so a finished executor can't report
     * finishing again.
     */
    private volatile boolean hasFinished = false;
    private volatile boolean hasStarted  = false;
    /**
     * Checked by run() before each stage and by runDBMScript between script lines. It is set by
     * interruptMe, setSkipped and destroyLocal.
     */
    private volatile boolean interrupted = false;
    private volatile boolean skipped     = false;
    private volatile boolean isForce = false;
    /**
     * Chooses the subprocess variants of the started and finished status strings.
     */
    private boolean isSubProcess = false;

    private String dbmScript;
    /**
     * Values are converted to strings in runDBMScript: a File becomes its canonical path and null
     * becomes an empty string.
     */
    private Hashtable dbmProperties;

    /** just an escrption for events and logs. */
    String shortName = "(Short name not available)";
    private ExecutorLogic executorLogic;
    /**
     * Set only by start(); destroyLocal joins it to wait for the run to end.
     */
    private transient volatile Thread runThread;
    private String executorClass;

    void       setShortName(String s) {shortName = s;}
    String getShortName()            {return shortName;}

    /**
     * Holds at most MAXLINEBUFFER trimmed lines from the reader that memorizes lines (stderr in
     * runProcess); once full, the oldest line is dropped.
     */
    final ArrayList lineBuffer = new ArrayList(MAXLINEBUFFER);
    /**
     * Stays at this sentinel until runProcess reads the real exit code.
     */
    int exitValue = PROCESSNOTSTARTED;
    /**
     * The sentinel disables the exit code check in runProcess.
     */
    int expectedExitValue = ACCEPT_ANY_EXIT_VALUE;
    /**
     * Set to the exit value when the check passes, or to PROCESSERROR when run() catches an
     * IOException.
     */
    int runResult = RUNNOTSTARTED;
    int contextResult = NOCONTEXT;

    String contextErrorMessage;



    /**
     * logFilter gates fireLogEvent; the other two gate the remote stdout and stderr events. Each
     * defaults to accepting every line.
     */
    private LineFilter logFilter = DEFAULT_FILTER;
    private LineFilter stdOutFilter = DEFAULT_FILTER;
    private LineFilter stdErrFilter = DEFAULT_FILTER;

    /**
     * Only stored and returned here.
     */
    private RemoteExecutor[] delegates = null;

    static final long serialVersionUID = 1813245993481439893L;

    public String getExecutorClass(){
      return executorClass;
    };

    public void setExecutorClass(String aClass){
      executorClass = aClass;
    };


    /**
     * Accepts every line, so the default filters let all output through.
     */
    static class DefaultFilter
                       implements LineFilter {
         public boolean accept(String line) {
            return true;
        }
    }
    static final LineFilter DEFAULT_FILTER = new DefaultFilter();

    static final int ACCEPT_ANY_EXIT_VALUE = -99999;


    /**
     * Used as the stream selector for ParallelStreamReader; runProcess also passes them as the
     * logErrors argument, so the stdout reader gets false and the stderr reader gets true.
     */
    static final boolean STDOUT = true;
    static final boolean STDERR = false;

    static final int MAXLINEBUFFER = 1000;

    /**
     * These are distinct negative sentinels, kept apart from PROCESSERROR (-1).
     */
    static final int PROCESSNOTSTARTED = -13333;
    static final int RUNNOTSTARTED     = -13334;
    static final int NOCONTEXT =         -13335;
    static final int PROCESSERROR = -1;

    /**
     * Status strings sent as the status of ExecutorEvents; the fork pair surrounds the external
     * process only.
     */
    static final String STARTED_PROCESS = "started";
    static final String FINISHED_PROCESS = "finished";
    static final String STARTED_SUB_PROCESS = "subprocess started";
    static final String FINISHED_SUB_PROCESS = "subprocess finished";
    static final String STARTED_FORK = "fork started";
    static final String FINISHED_FORK = "fork finished";

    static final String SCRIPT_EXECUTOR =        "DBM-Script Executor";
    static final String SDBUNINST_EXECUTOR =     "SDBUNINST Executor";
    static final String SDBINST_EXECUTOR =       "SDBINST Executor";
    static final String STOP_XSERVER_EXECUTOR =  "Stop X-Server Executor";
    static final String START_XSERVER_EXECUTOR = "Start X-Server Executor";
    static final String DIRTY_FILE_CLEANER_EXECUTOR = "Dirty File Cleaner Executor";
    static final String CLEANER_EXECUTOR = "Cleaner Executor";
    static final String UPGRADE__EXECUTOR =      "Ugrade Executor";
    static final String UPGRADE_TEST_EXECUTOR =  "Ugrade Test Executor";
    static final String UPGRADE_TEST_SEQUENCE_EXECUTOR =  "Upgrade Test Sequence Executor";

    static final String TEMPLATE_EXECUTOR =       "Template Executor";
    static final String TEMPLATE_TEST_EXECUTOR =  "Template Test Executor";

    static final String PACKDISTRIB_EXECUTOR =  "PackdistribExecutor";

    static final String DBDROP_EXECUTOR =       "Drop Test Database Executor";
    static final String DBCREATE_EXECUTOR =     "Create Test  Database Executor";

   static final String UPGRADE_TEST_JTEST_EXECUTOR = "UPGRADE_TEST_JTEST_EXECUTOR";

    void setIsSubProcess(boolean flag) {isSubProcess = flag;}

    void setLogFilter(LineFilter f)    {logFilter = f;}
    void setStdErrFilter(LineFilter f) {stdErrFilter = f;}
    void setStdOutFilter(LineFilter f) {stdOutFilter = f;}
    void setExpectedExitValue(int aVal){expectedExitValue = aVal;}

    public void setDelegates(RemoteExecutor dels[]) throws RemoteException {
        setDelegatesImpl(dels);
    }
    void setDelegatesImpl(RemoteExecutor dels[]){
      delegates = dels;
    }

    public boolean isForce() throws RemoteException {return isForce;};
    public void setForce(boolean b) {isForce = b;};


    /**
     * Registers this executor with the logic as its back reference, so the argument must not be
     * null.
     */
    void setExecutorLogic(ExecutorLogic exeLogic){
      executorLogic = exeLogic;
      executorLogic.setExecutor(this);
    }

    public RemoteExecutor[] getDelegates() throws RemoteException {
      return delegates;
    }

    void setCmdArray(Serializable[] cmdArray){
      this.cmdArray = cmdArray;
    }




    /**
     * Replaces any previous command; String elements pass through serToString unchanged.
     */
    void setCmdLine(String c[]){
        cmdArray = c;
    }
    void setEnvironment(String[] envp){
        this.envp = envp;
    }

    void setInput(String input){
        this.input = input;
    }

    /**
     * The guard matters because run() can call this twice, once in a catch block and again at its
     * end; only the first status is reported.
     */
    void setHasFinished(String finishedStatus) {
        if (!hasFinished) {
            hasFinished = true;
            fireFinishedEvent(finishedStatus);
        }
    }

    /**
     * The guard keeps a second run() call from firing another started event.
     */
    void setHasStarted() {
        if (!hasStarted) {
            hasStarted = true;
            fireStartedEvent();
        }
    }

    void setDBMScript(String ascr, Hashtable props) {
        dbmScript = ascr;
        dbmProperties = props;
    }

    /**
     * A null array gives null, and a null element gives "". For example, {new File("a"), "x",
     * null} becomes {canonical path of a, "x", ""}. Relative files resolve against the JVM's
     * working directory, not workdir.
     */
    private String[] serToString(Serializable cmd[]) throws IOException {
        if (cmd == null)
            return null;

         String retVal[] = new String[cmd.length];
         for (int i = 0; i < cmd.length; i++) {
             Serializable ser = cmd[i];
             if (ser instanceof File) {
                 retVal[i] = ((File)ser).getCanonicalPath();
             } else if (ser instanceof ComplexParameter){
                 retVal[i] = ((ComplexParameter)ser).getStringReprentation();
             } else if (ser != null) {
                 retVal[i] = ser.toString() ;
             } else {
                 retVal[i]="";
             }
         }

         return  retVal;
    }

    public boolean isStarted() throws RemoteException {
        return hasStarted();
    }

    boolean hasStarted() {
         return hasStarted;
    }

    boolean hasFinished() {
        return hasFinished;
    }

    public boolean isDone() throws RemoteException {
        return hasFinished;
    }

    public boolean wasInterrupted() throws RemoteException {
        return interrupted;
    }


    void interruptMe() {
        interrupted = true;
    }

    /**
     * Also sets interrupted, so run() skips every stage; fireFinishedEvent then reports "Skipped"
     * and run() reports "skipped".
     */
    void setSkipped() {
      skipped = true;
      interrupted = true;
    }

    public boolean isRunning() throws RemoteException {
        return (hasStarted && !hasFinished);
    }

//  Event handling:

    private Vector executorListeners() {
        if (executorListeners == null)
            executorListeners = new Vector();
        return executorListeners;
    }

    public void addExecutorListener(ExecutorListener l) throws RemoteException {
        executorListeners().add(l);
    }

    public void removeExecutorListener(ExecutorListener l) throws RemoteException {
        executorListeners().remove(l);
    }

    void fireRemoteLogEvent(String line) {
      // Iterating over a copy lets listeners add or remove themselves while the event is
      // dispatched. A RemoteException from one listener is only printed, and the remaining
      // listeners still get the event.
      Iterator iter = new Vector(executorListeners()).iterator();
      ExecutorEvent event = new ExecutorEvent("stdout event", line, null,getExecutorClass());
      ExecutorListener l;
      while (iter.hasNext()) {
          l = (ExecutorListener)iter.next();
          try {
              l.log(event);
          } catch (RemoteException ex){
              db("[Remote log event error]");
          }
      }
    }
    void fireRemoteDbmEvent(String line) {
      Iterator iter = new Vector(executorListeners()).iterator();
      ExecutorEvent event = new ExecutorEvent("dbm event", line, null,getExecutorClass());
      ExecutorListener l;
      while (iter.hasNext()) {
          l = (ExecutorListener)iter.next();
          try {
              l.dbm(event);
          } catch (RemoteException ex){
              db("[Remote dbm event error]");
          }
      }
    }


    /**
     * Filtered lines reach no listener at all; the filter is applied once, before dispatch.
     */
    void fireRemoteStdoutEvent(String line) {
        if (!stdOutFilter.accept(line))
            return;
        Iterator iter = new Vector(executorListeners()).iterator();
        ExecutorEvent event = new ExecutorEvent("stdout event", line, null, getExecutorClass());
        ExecutorListener l;
        while (iter.hasNext()) {
            l = (ExecutorListener)iter.next();
            try {
                l.stdout(event);
            } catch (RemoteException ex){
                db("[Remote stdout event error]");
            }
        }
    }

    void fireRemoteStderrEvent(String line) {
        if (!stdErrFilter.accept(line))
            return;
        Iterator iter = new Vector(executorListeners()).iterator();
        ExecutorEvent event = new ExecutorEvent("stderr event", line, null, getExecutorClass());
        ExecutorListener l;
        while (iter.hasNext()) {
            l = (ExecutorListener)iter.next();
            try {
                l.stderr(event);
            } catch (RemoteException ex){
                db("[Remote stderr event error]");
            }
        }
    }

    /**
     * finishedStatus is null for started events and carries the outcome for finished ones.
     */
    void fireRemoteStatusEvent(String status,
                               String msg,
                               String finishedStatus) {
        Iterator iter = new Vector(executorListeners()).iterator();
        ExecutorEvent event = new ExecutorEvent("status event",
                                                 msg,
                                                 status,
                                                 getExecutorClass());
        event.setFinishedStatus(finishedStatus);
        ExecutorListener l;
        while (iter.hasNext()) {
            l = (ExecutorListener)iter.next();
            try {
                l.executorStatus(event);
            } catch (RemoteException ex){
                db("[Remote status event error]");
            }
        }
    }

    /**
     * The exception is wrapped in a RemoteException so that listeners on either side of RMI
     * receive the same type.
     */
    void fireRemoteExceptionEvent(Exception ex) {
        Iterator iter = new Vector(executorListeners()).iterator();
        ExecutorEvent event = new ExecutorEvent(new RemoteException(ex.getMessage(),ex),
                                                 getExecutorClass());
        ExecutorListener l;
        while (iter.hasNext()) {
            l = (ExecutorListener)iter.next();
            try {
                l.exceptionOccurred(event);
            } catch (RemoteException rex){
                db("[Remote exception event error]");
            }
        }
    }


    void fireLogEvent(String logLine) {
      if (logFilter.accept(logLine)) {
        fireRemoteLogEvent(logLine);
      }
    }

    private static void db(Object ob){
      System.out.println(ob);
    }

    /**
     * Precedence is skipped, then exception, then interrupted, then normal. For example, if
     * destroy stops a DBM script and no exception follows, the message is "Killed " plus
     * shortName.
     */
    void fireFinishedEvent(String finishedStatus) {
        String event = isSubProcess
                           ? FINISHED_SUB_PROCESS
                           : FINISHED_PROCESS;
        String terminated = "Finished";
        if (skipped) {
          terminated = "Skipped";
        } else if ("finished by exception".equals(finishedStatus)) {
            terminated = "Finished with exceptions";
        } else if (interrupted) {
          terminated = "Killed";
        }
        String msg = new StringBuffer().append(terminated)
                                       .append(" ")
                                       .append(shortName)
                                       .toString();
        fireRemoteStatusEvent(event,msg,finishedStatus);
    }

    void fireStartedEvent() {
    String event = isSubProcess
                         ? STARTED_SUB_PROCESS
                         : STARTED_PROCESS;
    String msg = new StringBuffer().append("Started ")
                                   .append(shortName)
                                   .toString();
    fireRemoteStatusEvent(event,msg,null);
    }


    void fireExceptionEvent(Exception ex) {
        fireRemoteExceptionEvent(ex);
    }


    ///////////////////
    // Private stuff //
    ///////////////////
    private void memorizeLine(String line){
      if (lineBuffer.size()<MAXLINEBUFFER){
        synchronized(this) {
            lineBuffer.add(line.trim());
      }
      } else {
        synchronized(this) {
          lineBuffer.remove(0);
          lineBuffer.add(line.trim());
      }
      }
    }
    /**
     * Returns "" when the buffer is empty; otherwise a newline, then each line followed by a
     * newline. For example, ["a","b"] gives "\na\nb\n". The result is appended to
     * ExitValueException messages.
     */
    String getLastLines(){
      String s = "";
      Iterator iter = lineBuffer.iterator();
      if (iter.hasNext()) {
        s = "\n";
      }
      Object ob;
      while (iter.hasNext()) {
        ob = iter.next();
        s = s +  ob + "\n";
      }
      return s;
    }
      /**
       * Single-quotes every argument and adds a trailing space, so {"ls","-l"} gives "'ls' '-l' ".
       */
      String getDisplayableCommandline() throws IOException{
      String[] cmdStrings = serToString(cmdArray);
      String s = "";
      if (cmdStrings !=null){
        for (int i = 0; i < cmdStrings.length; i++) {
            s = s + "'" + cmdStrings[i] + "' ";
            }
      }
      return s;
    }




      /**
       * Wraps an argument in double quotes only if it contains whitespace, so {"echo","a b"} gives
       * "echo \"a b\" ". This is the text logged as [COMMAND] and sent with the fork started
       * event.
       */
      String getCommandline() throws IOException{
          String[] cmdStrings = serToString(cmdArray);
          String s = "";
          String quote;
          char[] cs;
          if (cmdStrings !=null){
            for (int i = 0; i < cmdStrings.length; i++) {
              cs = cmdStrings[i].toCharArray();
              quote = "";
              for (int k = 0; k < cs.length; k++) {
                if(Character.isWhitespace(cs[k])) {
                  quote = "\"";
                }
              }
              s = s + quote + cmdStrings[i] + quote + " ";
            }
          }
          return s;
      }
  /**
   * Adds the DBM script on a new line after the command line when a script is set.
   */
  String getCommands() throws IOException {
    String s = getCommandline();
    s = s + (dbmScript==null
                        ? ""
                        : "\n" + dbmScript);
    return s;
  }

    private void myinit() {

    }

    Executor(){
      myinit();
    }

    /**
     * Passes null for environment, working directory, input and logfile; a null logfile leaves
     * logfile unset.
     */
    Executor(String cmdline[]) {
        this(cmdline,null, null,null,null);
        myinit();
    }

    Executor(String cmdline[],
                  String[] envp,
                  File workdir,
                  String input) {
        this(cmdline, envp, workdir, input, null);
        myinit();
    }

    Executor(Serializable cmdline[],
                  String[] envp,
                  File workdir,
                  String input,
                  File logfile) {
        cmdArray = cmdline;
        this.envp = envp;
        this.workdir = workdir;

        this.input = input;
        setLogfile(logfile);
        myinit();

    }

    /**
     * A null argument is ignored, so an earlier logfile is never cleared.
     */
    void setLogfile(File file) {
      if (file != null)
        logfile = file;
    }

    /**
     * Only the first call does any work. Opening the FileOutputStream truncates an existing
     * logfile, and a failure to open it already counts as a run failure after the started event.
     * ExitValueException is an IOException, so a wrong exit code takes the first catch and is
     * rethrown. RTE and DBM exceptions are only reported, not rethrown.
     */
    void run() throws IOException{
        if (hasStarted) return;
        try {
          setHasStarted();
          logStream  = (logfile != null)
                     ? new PrintStream(new FileOutputStream(logfile))
                     : null;
            if (executorLogic != null && !interrupted) {
              executorLogic.executeLogic();
            }
            if (cmdArray != null && !interrupted) {
                runProcess();
            }
            if (dbmScript != null && !interrupted) {
                runDBMScript();
            }

          } catch (IOException e) {
              fireExceptionEvent(e);
              runResult = PROCESSERROR;
              cleanup();
              setHasFinished("finished by exception");
              throw e;
          } catch (RTEException f) {
              fireExceptionEvent(f);
              setHasFinished("finished by exception");
          } catch (DBMException g) {
              fireExceptionEvent(g);
              setHasFinished("finished by exception");
          } finally {
              cleanup();
          }

        // This takes effect only when no catch block has already finished the run. An IOException
        // leaves through the throw and never reaches this point.
        setHasFinished(interrupted
                            ? skipped
                                       ? "skipped"
                                       : "killed"
                            : "finished normally");
    }

    /**
     * Blocks the caller until all stages end; failures reach listeners through the events that
     * run() fires.
     */
    public void execute() throws RemoteException{
      try {
        run();
      } catch (IOException ex){
        // now handled in fired events
      }
    }

    /**
     * Returns at once. Each call creates a new thread, but run()'s hasStarted guard makes any
     * later thread return immediately.
     */
    public void start() throws RemoteException{
      runThread = new Thread(){
        public void run(){
          try {
            execute();
          } catch (Exception ex){
            // now handled in fired events
          }
        }
      };
      runThread.start();
    };


    private void runProcess() throws IOException{
        String aLogLine = new StringBuffer().append("[COMMAND] ")
                                            .append(getCommandline())
                                            .append("\n")
                                            .toString();
        logLine(aLogLine);
        Logger.log(aLogLine);
        // A null envp or workdir makes Runtime.exec inherit the JVM's environment or working
        // directory.
        String[] cmdStrings = serToString(cmdArray);
        if (envp != null) {
            String envLog = "";
            for (int i = 0; i < envp.length; i++) {
               envLog = new StringBuffer().append(envLog)
                                          .append("[ENVIRONMENT] ")
                                          .append(envp[i])
                                          .append("\n")
                                          .toString();
            }
            fireLogEvent(envLog);
        }
        process = Runtime.getRuntime().exec(cmdStrings, envp, workdir);


        String event = STARTED_FORK;
        String startmsg = getCommandline();
        fireRemoteStatusEvent(event,startmsg,null);

        // The readers must be created after exec, because their constructor takes the streams from
        // executor.process.
        stdoutR = new ParallelStreamReader(this,
                                           STDOUT,
                                           STDERR,
                                           false);
        stderrR = new ParallelStreamReader(this,
                                           STDERR,
                                           STDOUT,
                                           true);
        stdoutR.start();
        stderrR.start();

        // The readers start before input is written, so a process that fills its output pipe while
        // it is still reading stdin can't block both sides.
        if (input != null && !input.equals("")) {
            writeToProcess(process);
        }

        // Each join waits at most 60 seconds after the process exits; stderr lines that arrive
        // later are missing from getLastLines.
        try {
            process.waitFor();
            stdoutR.join(60000);
            stderrR.join(60000);
        } catch (InterruptedException ex){
          //hat nix zu bedeuten - wird einach durchgereicht...
        }

        exitValue = process.exitValue();
        event = FINISHED_FORK;
        startmsg = "Finished with exit value " + exitValue;
        String finishedStatus = "finished normally";
        // For example, an expected value of 0 and an exit code of 2 give the status "wrong exit
        // value", and then ExitValueException when not interrupted.
        if (expectedExitValue != ACCEPT_ANY_EXIT_VALUE &&
            expectedExitValue != exitValue) {
          finishedStatus = "wrong exit value";
        }
        fireRemoteStatusEvent(event,startmsg,finishedStatus);
        // Interrupted runs are excluded, so a process killed by destroy doesn't raise an exit code
        // error.
        if (expectedExitValue != ACCEPT_ANY_EXIT_VALUE &&
                   expectedExitValue != exitValue &&
                   !interrupted) {
            String msg =     "Expecteded exit value "
                          + expectedExitValue
                          + ", got "
                          + exitValue
                          + " while running '"
                          + shortName
                          + "': \n"
                          + getLastLines();
            throw new ExitValueException(msg);
        }
        runResult = exitValue;

    }

    /**
     * Closing the stream after writing gives the process end of input. The text is encoded in the
     * platform default charset.
     */
    private void writeToProcess(Process pr) throws IOException {
            OutputStream os = pr.getOutputStream();
            OutputStreamWriter ous = new OutputStreamWriter(os);
            BufferedWriter out = new BufferedWriter(ous);
            try {
                out.write(input);
                out.flush();
            } finally {
                out.close();
            }
    }

    /**
     * Requires dbmProperties to be non-null, which setDBMScript ensures when it sets the script.
     * Blank lines and lines starting with # are skipped, so "# c\n\n db_state" sends only
     * "db_state". Each reply goes out as a dbm event.
     */
    private void runDBMScript() throws RTEException,
                                                    IOException,
                                                    DBMException {
        if (interrupted) return;

        Properties props = new Properties();
        Enumeration keys = dbmProperties.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            String keyS = key.toString();
            Object val = dbmProperties.get(key);

            String valS = "";
            if (val instanceof File) {
                valS = ((File)val).getCanonicalPath();
            } else if (val != null){
                valS = val.toString();
            }
            props.put(keyS, valS);
        }
        fireLogEvent(new StringBuffer().append("Initializing DBM-Connection with ")
                                       .append(props)
                                       .append("\n")
                                       .toString());
        DBM conn = new
        DBM(props);
        // Published in the field so that destroyLocal, on another thread, can release the
        // connection during a long command.
        dbmConnection = conn;
        try {
        LineNumberReader lr = new LineNumberReader(new StringReader(dbmScript));
        String line = "";
        if (interrupted) return;
        while ((line = lr.readLine()) != null && !interrupted) {
            line = line.trim();
            if (line.startsWith("#") || line.equals("")) continue;
            fireLogEvent(new StringBuffer().append("[DBM] ")
                                           .append(line)
                                           .append("\n")
                                           .toString());
            String dbmLine = conn.cmd(line);
            fireRemoteDbmEvent(dbmLine);
        }
        } finally {
            // Releases the connection only if destroyLocal hasn't already released it and cleared
            // the field, so it is released once.
            if (dbmConnection == conn) {
                dbmConnection = null;
                conn.release();
            }
        }
    }

    private void cleanup() {
        if (logStream != null) {
            logStream.flush();
            logStream.close();
        }
    }


    /**
     * Wraps any failure, including an interrupted join, as a RemoteException for remote callers.
     */
    public boolean destroy() throws  RemoteException{
       try {
           return destroyInternal();
       } catch (Exception ex){
         throw new RemoteException(ex.getMessage(),ex);
       }

    };

    boolean destroyInternal()
      throws RTEException, InterruptedException, RemoteException {
      return destroyLocal();
    }


    /**
     * Does nothing unless the run is in progress. When start() created a run thread, the join
     * waits for run() to fire its finished event, so the result is true; after a direct execute()
     * call, it may still be false.
     */
    private boolean destroyLocal()
      throws RTEException, InterruptedException, RemoteException {
        if (isRunning()) {
          interrupted = true;
          if (process != null)
            process.destroy();
          if (dbmConnection != null) {
              dbmConnection.release();
              dbmConnection = null;
          }
          if (runThread !=null){
            runThread.join();
          }

        }
        return hasFinished;
    }

    /**
     * Because STDOUT is true, any other value is labelled as stderr.
     */
    void logLine(String line, boolean logErrors, boolean fromStream) {
        String prefix = (fromStream == STDOUT)
                            ? "[STDOUT] "
                            : "[STDERR] ";
        logLine(line, logErrors, prefix);
    }

    void logLine(String line, boolean logErrors, String  prefix) {
        String outline = new StringBuffer().append(prefix).append(line).toString();
        logLine(outline, logErrors);
    }

    /**
     * Locking on this makes log events from the two reader threads go out one at a time. File
     * writes lock on the stream itself.
     */
    void logLine(String line, boolean logErrors) {
        synchronized(this) {
          fireLogEvent(line);
        }
        if (logStream != null) {
            synchronized(logStream) {
              logStream.println(line);
            }
        }
    }

    void logLine(String line) {
        logLine(line, false);
    }


    /**
     * Copies one output stream of the executor's current process, line by line, until end of
     * stream or until stopReading takes effect.
     */
    private static class ParallelStreamReader
            extends Thread{

        private BufferedReader br;
        private boolean m_MustStop = false;
        private boolean m_LogErrors = false;
        private boolean stream = STDOUT;
        private boolean memorizeLines = false;

        private final Executor executor;

        /**
         * executor.process must already be started; the constructor binds the reader to its stdout
         * or stderr.
         */
        public ParallelStreamReader(Executor executor,
                                    boolean stream,
                                    boolean logErrors,
                                    boolean memorizeLines) throws FileNotFoundException {
            super();

            this.executor = executor;
            m_MustStop = false;
            m_LogErrors = false;
            this.memorizeLines =  false;

            m_LogErrors = logErrors;
            this.stream = stream;
            this.memorizeLines = memorizeLines;
            br = new BufferedReader(
                         new InputStreamReader((stream == STDOUT)
                                      ? executor.process.getInputStream()
                                      : executor.process.getErrorStream()));
        }

        /**
         * Checked only between lines, so a reader blocked in readLine stops after the next line or
         * at end of stream.
         */
        public void stopReading() {
            m_MustStop = true;
        }

        /**
         * With a logfile, each line goes through logLine as a prefixed log event and a file line.
         * Without one, it goes to Logger and to the filtered stdout or stderr listeners. A read
         * error is logged and ends the thread without reaching listeners.
         */
        public void run() {
            try {
              String line;
              String prefix;
              String logLine;
              while (!m_MustStop && (line = br.readLine()) != null) {
                  if (memorizeLines)
                    executor.memorizeLine(line);
                  if (executor.logStream != null) {
                      executor.logLine(line, m_LogErrors, stream);
                  } else {
                      prefix = (stream)
                               ? "[STDOUT] "
                               : "[STDERR] ";
                      logLine = new StringBuffer().append(prefix)
                                                  .append(line)
                                                  .toString();

                      Logger.log(logLine);
                      if (stream) {
                          executor.fireRemoteStdoutEvent(line);
                      } else {
                          executor.fireRemoteStderrEvent(line);
                      }

                  }
              }
              br.close();
            } catch (IOException e) {
                String msg = new StringBuffer().append("An IOException occured when reading from a programs Output/Error-Stream ")
                                               .append(e.getMessage())
                                               .toString();
                Logger.error(msg);
                Logger.stackTrace(e);
            }
          }
      }

      public Executor getExecutor() throws RemoteException{
        return this;
      }

      /**
       * Extends IOException so that run()'s IOException handler also reports wrong exit codes.
       */
      static class ExitValueException extends IOException {
          ExitValueException(String s){super(s);}
      }



}
