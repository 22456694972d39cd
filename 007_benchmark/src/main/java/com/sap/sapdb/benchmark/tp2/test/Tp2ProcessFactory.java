/*
 * Launches an external starter program and drives it over its standard input and output to start,
 * kill, wait for and query simulated user processes, giving callers a Process subclass whose
 * methods forward each request to the starter. Only one factory is current at a time: initCurrent
 * replaces it, closeCurrent and abortCurrent end it, and createProcess uses it. Every request goes
 * through sendCommand as a command line followed by a value line, and the starter answers with one
 * reply line. A reply containing ERROR is followed by a message line. The busy flag and the two
 * streams are shared by all requests and are guarded by sendCommand.
 */
package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.common.BenchEnv;
import com.sap.sapdb.benchmark.common.CompInt;
import com.sap.sapdb.benchmark.common.OutputLevels;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * This class is responsible to initialize a Tp2Process factory.
 *
 */
class Tp2ProcessFactory
{

  private static final String CONSOLE_PREFIX = "Tp2ProcessFactory";
  /**
   * Longest time, in ms, that sendCommand waits for busy to clear before it gives up with a
   * COMMUNICATION error.
   */
  private static final long COMMAND_LOCK_TIMEOUT = 5 * 1000L;

  /**
   * The current Tp2ProcessFactory
   */
  private static Tp2ProcessFactory currentTp2ProcessFactory = null;

  /**
   * Initialize the current user factory.
   * @param starterCommand the command to start the factory.
   */
  public static void initCurrent(String[] starterCommand, TestEnv testEnv)
    throws Tp2Exception
  {
    // Aborting the previous factory kills its users and closes its streams; a Tp2Exception from
    // that is ignored, so a new factory is still created.
    try
      {

        if (currentTp2ProcessFactory != null)
          currentTp2ProcessFactory.abort();

      }
    catch (Tp2Exception e)
      {}
    currentTp2ProcessFactory = new Tp2ProcessFactory(starterCommand, testEnv);

  }

  /**
  * Closes the factory.
  */

  public static void closeCurrent() throws Tp2Exception
  {
    if (currentTp2ProcessFactory != null)
      currentTp2ProcessFactory.close();
  }

  /**
   * aborts the factory.
   */
  public static void abortCurrent() throws Tp2Exception
  {
    if (currentTp2ProcessFactory != null)
      currentTp2ProcessFactory.abort();
  }

  /**
  * @return a started process.
  */
  public static Process createProcess(int simulatedUserId) throws Tp2Exception
  {
    // initCurrent must have succeeded first, because currentTp2ProcessFactory is dereferenced here
    // without a null check.
    Process proc = currentTp2ProcessFactory.exec(simulatedUserId);
    BenchEnv.stdOut(
      CONSOLE_PREFIX,
      new StringBuffer().append("Started user[").append(simulatedUserId).append(
        "] (").append(
        proc).append(")").toString(),
      OutputLevels.DEBUG);
    return proc;
  }

  private Process starterProcess = null;
  private BufferedReader in = null;
  private PrintStream out = null;
  /**
   * Maps a CompInt of the simulated user id to its Tp2Process. A repeated user id replaces the
   * earlier entry, so abort kills only the latest process for that id. abort sets this to null,
   * which turns a second abort into a no-op.
   */
  private TreeMap processes = null;
  /**
   * True while a command and its reply are being exchanged; it is set and cleared only inside
   * sendCommand.
   */
  private boolean busy = false;

  private Tp2ProcessFactory(String[] starterCommand, TestEnv testEnv)
    throws Tp2Exception
  {
    try
      {
        processes = new TreeMap();
        // Built only for the log message and begins with a space; for example {"java", "Starter"}
        // gives " java Starter".
        String command = "";
        for (int i = 0; i < starterCommand.length; i++)
          {
            command = new StringBuffer(command).append(" ").append(
              starterCommand[i]).toString();
          }

        BenchEnv.stdOut(
          CONSOLE_PREFIX,
          new StringBuffer().append("Command: ").append(command).toString(),
          OutputLevels.DEBUG);

        // On 1.3 and later the starter runs with the case log directory as its working directory;
        // otherwise it inherits the current directory.
        if (BenchEnv.currentJavaVersionNotUnder("1.3"))
          {
            starterProcess =
              Runtime.getRuntime().exec(
                starterCommand,
                null,
                new File(testEnv.getCaseEnv().getCaseLogDir()));
          }
        else
          {
            starterProcess = Runtime.getRuntime().exec(starterCommand);
          }

        // out is the stream where is send command towards the server.
        out = new PrintStream(starterProcess.getOutputStream());
        // in is the response from the server
        in =
          new BufferedReader(
            new InputStreamReader(starterProcess.getInputStream()));

        // Blocks until the starter writes its first line. Any non-null line counts as ready and is
        // only logged. Null means the starter closed its output, so it is destroyed and the case
        // aborts.
        String ready = in.readLine();
        if (ready != null)
          {
            BenchEnv.stdOut(
              CONSOLE_PREFIX,
              new StringBuffer().append("Tp2ProcessFactory initialized (returned ").append(
                ready).append(
                ")").toString(),
              OutputLevels.DEBUG);
          }
        else
          {
            starterProcess.destroy();
            throw new Tp2Exception(
              "Initialization of Tp2ProcessFactory failed because the starter did not return READY",
              Tp2Exception.ABORT_CASE);
          }
      }
    catch (IOException e)
      {
        throw new Tp2Exception(
          "Initialization of Tp2ProcessFactory failed",
          Tp2Exception.ABORT_CASE,
          e);
      }

  }

  /**
   * sends an order (START...) to the started process and returns the result.
   */
  private synchronized String sendCommand(String command, int value)
    throws Tp2ProcessException
  {
    //wait for and lock
    long loopBegin = System.currentTimeMillis();
    // Polls every 100 ms. Once more than 5000 ms have passed, it throws a COMMUNICATION error. An
    // interrupt is swallowed and the wait continues.
    while (busy)
      {
        try
          {
            Thread.sleep(100);
            if (System.currentTimeMillis() - loopBegin > COMMAND_LOCK_TIMEOUT)
              throw new Tp2ProcessException(
                Tp2ProcessException.COMMUNICATION,
                "Aborted command loop after time out.");
          }
        catch (InterruptedException e)
          {
          }
      }

    busy = true;

    //send command and value to the server
    try
      {
        // The command and the value go on separate lines, and each is flushed so the starter
        // receives it at once rather than when the buffer fills.
        out.println(command);
        out.flush();
        BenchEnv.stdOut(
          CONSOLE_PREFIX,
          new StringBuffer().append("Cmd : ").append(command).toString(),
          OutputLevels.DEBUG);

        out.println(value);
        out.flush();
        BenchEnv.stdOut(
          CONSOLE_PREFIX,
          new StringBuffer().append("Val : ").append(value).toString(),
          OutputLevels.DEBUG);

        String result = null;
        result = in.readLine();

        BenchEnv.stdOut(
          CONSOLE_PREFIX,
          new StringBuffer().append("Ret : ").append(result).toString(),
          OutputLevels.DEBUG);

        if (result != null)
          {
            // Any reply containing ERROR is an error. It is split on underscores: "ERROR_FAILED"
            // yields type FAILED, and the next line is read as the message. A reply with no
            // underscore, such as "ERROR", becomes a SYNTAX error.
            if (result.indexOf("ERROR") >= 0)
              {
                String errorType = null;
                StringTokenizer ST = new StringTokenizer(result, "_");

                //test ERROR_xxx
                ST.nextToken();
                if (ST.hasMoreTokens())
                  {

                    errorType = ST.nextToken();
                    String errorMsg = in.readLine();
                    // Every exit path clears busy and calls notifyAll before returning or
                    // throwing; otherwise later commands would wait until the timeout.
                    busy = false;
                    notifyAll();
                    throw new Tp2ProcessException(errorType, errorMsg);
                  }
                else
                  {
                    busy = false;
                    notifyAll();
                    throw new Tp2ProcessException(
                      Tp2ProcessException.SYNTAX,
                      "Error in bad format");
                  }
              }
            else
              {
                busy = false;
                notifyAll();
                return result;
              }

          }
        else
          {
            // A null reply means the starter's output has closed. If the starter is still running,
            // it is destroyed and the field is nulled, so close later skips destroying it again.
            Tp2Env.stdErr(
              "Result sent by client was null. Connection is probably broken.");

            if (null != starterProcess)
              {
                try
                  {
                    int exitValue = starterProcess.exitValue();
                    Tp2Env.stdErr(
                      new StringBuffer().append(
                        "Starter process exitValue: ").append(
                        exitValue).toString());
                  }
                catch (IllegalThreadStateException e)
                  {
                    Tp2Env.stdErr(
                      "The starterProcess is not finished. Killing it...");
                    starterProcess.destroy();
                    starterProcess = null;
                  }
              }
            else
              Tp2Env.stdErr("starterProcess is null");

            busy = false;
            notifyAll();
            throw new Tp2ProcessException(
              Tp2ProcessException.COMMUNICATION,
              "Connection to the starter was broken");
          }
      }
    catch (IOException e)
      {
        busy = false;
        notifyAll();
        throw new Tp2ProcessException(
          Tp2ProcessException.COMMUNICATION,
          e.toString());
      }
  }

  /**
   * Create a process and returns it.
   */
  private Process exec(int userId) throws Tp2Exception
  {
    try
      {
        String procId = sendCommand("START", userId);
        // The reply to START must be the numeric process id; a non-numeric reply raises
        // NumberFormatException, which this method does not catch.
        Tp2Process result = new Tp2Process(this, Integer.parseInt(procId));
        processes.put(new CompInt(userId), result);
        return result;
      }
    catch (Tp2ProcessException e)
      {
        throw new Tp2Exception(
          "User was not started.",
          Tp2Exception.ABORT_TEST,
          e);
      }
  }

  /**
   * Destroy the starter process and close the connection.
   */
  private void close() throws Tp2Exception
  {

    // Destroys the starter first and then closes both streams; an IOException from closing is
    // ignored.
    try
      {

        if (starterProcess != null)
          {
            BenchEnv.stdOut(
              CONSOLE_PREFIX,
              "Closing current Tp2ProcessFactory...",
              OutputLevels.DEBUG);
            starterProcess.destroy();
            starterProcess = null;
          }

        if (in != null)
          in.close();
        if (out != null)
          out.close();

      }
    catch (IOException e)
      {
      }
  }

  // destroys the processes
  private void abort() throws Tp2Exception
  {
    // The KILL orders go through the streams, so they must be sent before close() closes them.
    // A factory that was already aborted has nothing left to kill or close.
    if (processes == null)
      return;
    // Each destroy sends a KILL through sendCommand; a failure is only logged, so the remaining
    // processes are still killed.
    Iterator it = processes.values().iterator();
    while (it.hasNext())
      {
        ((Tp2Process) it.next()).destroy();
      }
    processes.clear();
    processes = null;
    close();
  }

  /**
   * Caches the exit value. Once it is known from KILL, WAITFOR or EXITVALUE, later waitFor and
   * exitValue calls return it without contacting the starter.
   */
  private static class Tp2Process extends Process
  {
    private int processId;
    private Integer exitValue;
    final Tp2ProcessFactory factory;

    public Tp2Process(Tp2ProcessFactory factory, int processId)
    {
      this.factory = factory;
      this.processId = 0;
      this.exitValue = null;
      this.processId = processId;
    }

    /**
    * sends a destroy order to the factory.
    */
    public void destroy()
    {
      try
        {
          // The KILL reply is parsed as the exit value; a non-numeric reply raises
          // NumberFormatException, which is not caught here.
          exitValue =
          new Integer(factory.sendCommand("KILL", processId));
        }
      catch (Tp2ProcessException e)
        {
          Tp2Env.stdErr(
            new StringBuffer().append("Killing of process ").append(
              processId).append(
              " failed because of ").append(
              e).toString());
        }
    }
    /**
     * return the error code returned by the starter.
     */
    public int waitFor() throws InterruptedException
    {
      try
        {
          if (exitValue != null)
            return exitValue.intValue();
          exitValue =
            new Integer(factory.sendCommand("WAITFOR", processId));
          return exitValue.intValue();
        }
      catch (Tp2ProcessException e)
        {
          Tp2Env.stdErr(
            new StringBuffer().append("Could not waitFor() process ").append(
              processId).append(
              " because of ").append(
              e).toString());
          // exitValue stays null on this path, so a later call asks the starter again.
          return -666; //waitFor method does not throw exception !!
        }
    }
    /**
     * returns the process status.
     */
    public int exitValue()
    {
      try
        {
          if (exitValue != null)
            {
              return exitValue.intValue();
            }
          else
            {
              String cmdRes = factory.sendCommand("EXITVALUE", processId);
              // A NOTFINISHED reply becomes IllegalThreadStateException, the same signal
              // java.lang.Process.exitValue gives for a running process. Nothing is cached, so the
              // next call queries the starter again.
              if (cmdRes.equals("NOTFINISHED"))
                {
                  throw new IllegalThreadStateException(
                    new StringBuffer().append("Process ").append(
                      processId).append(
                      " not finished").toString());
                }
              else
                {
                  exitValue = new Integer(cmdRes);
                  return exitValue.intValue();
                }
            }
        }
      catch (Tp2ProcessException e)
        {
          Tp2Env.stdErr(
            new StringBuffer().append("Could not get exitValue() of process ").append(
              processId).append(
              " because of ").append(
              e).toString());
          return -666; //exitValue() method does not throw exception
        }

    }

    /** returns the process id.
     */
    public int getProcessId()
    {
      return this.processId;
    }

    public String toString()
    {
      return new StringBuffer().append("Tp2Process[pId=").append(
        getProcessId()).append(
        "]").toString();
    }

    /**
     * The simulated processes expose no streams: all three getters return null, so callers cannot
     * read from or write to them.
     */
    public OutputStream getOutputStream()
    {
      return null;
    }

    public InputStream getInputStream()
    {
      return null;
    }
    public InputStream getErrorStream()
    {
      return null;
    }

  }

}
