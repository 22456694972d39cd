/*
 * Runs an external command as a child process and offers a request/reply channel over its stdin
 * and stdout. Every constructor sets callString, env and timeout first and then calls initProcess,
 * which reads them. initProcess starts the process, two threads that copy stdout and stderr into
 * in-memory buffers, and a third thread that waits for exit and sets processExited. Subclasses
 * implement cmd(byte[]) to send input and collect the reply from the stdout buffer, and
 * call(String) to interpret that reply; cmd(String) adds the newline and cmdl splits the reply
 * into lines. Process handles and threads are transient, so only the call string, environment and
 * timeout settings are serialized.
 */
package com.sap.sapdb.upgradetest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

abstract public class CmdlineTool implements Serializable {
  static final long serialVersionUID = 4849328405119533441L;
  
  private transient Process process;
  
  private transient Thread stdoutThread;
  private transient Thread stderrThread;
  
  private transient OutputReader stdoutReader;
  private transient OutputReader stderrReader;
  
  private volatile int exitValue;
  
  private String[] callString;
  private String[] env;
  
  /**
   * Default limit is 60000 ms (60 s); the constructors that take a long replace it before
   * initProcess runs.
   */
  private long timeout = 60000;
  /**
   * Start time used by hasTimeout; it stays 0 until resetTimer is called, so hasTimeout reports
   * true until then.
   */
  private long timer;
  
  long getTimeout() {
    return timeout;
  }
  
  void setTimeout(long millis) {
    timeout = millis;
  }
  
  void resetTimer() {
    timer = System.currentTimeMillis();
  }
  
  /**
   * The test is strictly greater: with the default 60000 ms, a check 60000 ms after resetTimer
   * still passes and one at 60001 ms times out.
   */
  boolean hasTimeout() {
    return System.currentTimeMillis() - timer > timeout;
  }
  
  void timeCheck() throws TimeoutException {
    if (hasTimeout()) {
      throw new TimeoutException(this);
    }
  }
  
  Process getProcess() {
    return process;
  }

  private volatile boolean processExited = false;
  
  boolean processExited() {
    return processExited;
  }
  
  String[] callString() {
    return callString;
  }
  
  void setCallString( String[] callStrings) {
    callString = callStrings;
  }

  /**
   * Size of each read buffer, 51200 bytes; each OutputReader allocates its own.
   */
  private static final int MAXREADBYTES = 1024 * 50;

  int getMaxReadBytes() {
    return MAXREADBYTES;
  }

  static class TimeoutException extends IOException {
    private final CmdlineTool tool;
    
    TimeoutException(CmdlineTool tool) {
      super("Timeout occured after " + tool.getTimeout() + " milliseconds");
      this.tool = tool;
    }
  }
  
  String getStdOut() {
    return stdoutReader.getString();
  }
  
  void clearStdOut() {
    stdoutReader.clear();
  }
  
  /**
   * Copies one child stream into a growing buffer until end of stream or a read error; the
   * caller's thread reads and clears the same buffer, so write, getBytes and clear are
   * synchronized on the reader.
   */
  class OutputReader implements Runnable {
    transient boolean go = true;
    private InputStream is;
    private ByteArrayOutputStream bos = new ByteArrayOutputStream();
    private byte[] b = new byte[getMaxReadBytes()];
    public OutputReader( InputStream is) {
      this.is = is;
    }
    public void run() {
      while (go) {
        try {
          int size = is.read(b);
          if (size >= 0)
            write(b, size);
          else break;
        } catch( IOException ex) {
          ex.printStackTrace();
          break;
        }
      }
    }
    synchronized void write( byte[] b, int size) {
      bos.write( b, 0, size);
    }
    synchronized byte[] getBytes() {
      byte[] b = bos.toByteArray();
      return b;
    }
    synchronized void clear() {
      bos = new ByteArrayOutputStream();
    }
    /**
     * Decodes with the platform default charset.
     */
    String getString() {
      return new String( getBytes());
    }
  }
  
  void initProcess() throws IOException {
    process = Runtime.getRuntime().exec( callString, env);
    stdoutReader = new OutputReader( process.getInputStream());
    stdoutThread = new Thread( stdoutReader);
    stdoutThread.start();
    
    stderrReader = new OutputReader( process.getErrorStream());
    stderrThread = new Thread( stderrReader);
    stderrThread.start(); 

    // processExited is set only after waitFor returns; if the wait is interrupted, the flag stays
    // false.
    Thread observerThread = new Thread( new Runnable() {
      public void run() {
        try {
          process.waitFor();
          int aexitValue = process.exitValue();
          processExited = true;
          exitValue = aexitValue;
        } catch( InterruptedException ex) {
        }
      }
    });
    observerThread.start();
  }
  
  /**
   * Each field is null-checked because transient fields are null after deserialization.
   */
  void destroy() {
    if (process!=null) process.destroy();
    if (stdoutThread != null) stdoutThread.interrupt();
    if (stderrThread != null) stderrThread.interrupt();
  }
  
  CmdlineTool(File f) throws IOException {
    this.callString = new String[] { f.getCanonicalPath()}; 
    initProcess();
  }
  
  CmdlineTool( File f, long al) throws IOException {
    this.callString = new String[] { f.getCanonicalPath()};
    setTimeout(al);
    initProcess();
  }
  
  CmdlineTool( String[] aCallString) throws IOException {
    this.callString = aCallString; 
    initProcess();
  }
  
  CmdlineTool( String[] aCallString, long at) throws IOException {
    this.callString = aCallString;
    setTimeout(at);
    initProcess();
  }
  
  CmdlineTool( String[] aCallString, String[] aenv) throws IOException {
    this.callString = aCallString;
    this.env = aenv; 
    initProcess();
  }
  
  CmdlineTool( String[] aCallString, String[] aenv, long timeout) throws IOException {
    this.callString = aCallString;
    setTimeout(timeout);
    this.env = aenv; 
    initProcess();
  }
    
  /**
   * Writes to the child's standard input. The flush makes the child see the command at once.
   */
  void writeStdin( byte[] b) throws IOException {
    OutputStream os = process.getOutputStream();
    os.write( b);
    os.flush();
  }
  
  abstract String cmd( byte[] b) throws IOException;
  
  abstract void call( String cmd) throws IOException;
  
  /**
   * Sends cmd plus a newline and splits the reply on line terminators, so the reply "OK\nx\n"
   * gives {"OK", "x"} and an empty reply gives an empty array.
   */
  String[] cmdl( String cmd) throws IOException {
    String lineString = cmd( cmd);
    LineNumberReader lir = new LineNumberReader( new java.io.StringReader( lineString));
    ArrayList lineList = new ArrayList();
    String line;
    while( (line = lir.readLine()) != null) {
      lineList.add( line);
    }
    String[] lines = arrayListToStringArray( lineList);
    return lines;
  }
  
  /**
   * Runs the commands in order; the first one that throws stops the rest.
   */
  void call( String[] cmd) throws IOException {
    for( int i = 0; i < cmd.length; i++) {
      call( cmd[i]);
    }
  }
  
  static String[] arrayListToStringArray( ArrayList list) {
    String[] sa = (String[]) list.toArray( new String[0]);
    return sa;
  }
  
  /**
   * Appends "\n" after every element, so {"a","b"} gives "a\nb\n" and an empty list gives "".
   */
  static String arrayListToString( ArrayList list) {
    String[] sa = arrayListToStringArray( list);
    String res = "";
    for( int i = 0; i < sa.length; i++)
      res = res + sa[i] + "\n";
    return res;
  }
  
  /**
   * Encodes the command with the platform default charset.
   */
  String cmd( String cmd) throws IOException {
    return cmd( new String( cmd + "\n").getBytes());
  }

  /**
   * Calls destroy when the object is finalized, which kills the child and interrupts the reader
   * threads.
   */
  protected void finalize() throws Throwable {
    super.finalize();
    destroy();
  }
}
