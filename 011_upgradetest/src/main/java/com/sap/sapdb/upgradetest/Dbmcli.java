/*
 * Drives an interactive dbmcli process through its stdin and stdout. While the process starts,
 * initPrompt waits for output ending in ">" and stores it as the prompt. Each command is then
 * written to stdin, and stdout is polled until it ends with that prompt. call treats the first
 * reply line as the result code and sorts the remaining lines into errors and results, then throws
 * DbmcliException unless the code is "OK".
 */
package com.sap.sapdb.upgradetest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Dbmcli extends CmdlineTool {
  static final long serialVersionUID = -1630575753344230474L;

  /**
   * Has no initializer, so the value that initPrompt sets during the superclass constructor
   * survives this class's field initialization.
   */
  private String prompt;
  
  private String lastResultCode;
  private final ArrayList lastErrors = new ArrayList();
  private final ArrayList lastResults = new ArrayList();
  
  boolean success() {
    return "OK".equals( lastResultCode);
  }
  
  String lastErrorString() {
    String s = arrayListToString( lastErrors);
    s = s != null ? s.trim() : s;
    return s;
  }
  
  String lastResultString() {
    String s = arrayListToString( lastResults);
    s = s != null ? s.trim() : s;
    return s;
  }
  
  String[] lastResults() {
    return arrayListToStringArray( lastResults);
  }
  
  String[] lastErrors() {
    return arrayListToStringArray( lastErrors);
  }
  
  String getPrompt() {
    return prompt;
  }
  
  void initProcess() throws IOException {
    super.initProcess();
    initPrompt();
  }
  
  /**
   * Polls every 100 ms until the output ends with ">", failing after the timeout (60 s by default)
   * or when the process exits. It clears the buffer so that the first reply does not contain the
   * prompt.
   */
  private void initPrompt() throws IOException {
    resetTimer();
    while( true) {
      timeCheck();
      prompt = getStdOut();
      if (processExited()) {
        throw new IOException( "Process exited: " + prompt);
      }
      if (prompt.endsWith( ">")) {
        clearStdOut();
        break;
      }
      try {
        Thread.sleep( 100);
      } catch( InterruptedException ex) {
      }
    }
  }
  /**
   * An empty reply leaves lastResultCode at the previous command's value, while both lists are
   * still cleared.
   */
  void call( String cmd) throws IOException {
    String[] lines = cmdl( cmd);
    lastErrors.clear();
    lastResults.clear();
    if (lines.length > 0) {
      lastResultCode = lines[0];
    }
    for( int i = 1; i < lines.length; i++) {
      String l = lines[i];
      // Lines such as "-5,E1: text" count as errors; a line such as "path=C:" does not match and
      // is stored as a result.
      if (l.matches("^-?\\d+,\\w+:.*")) lastErrors.add( l);
      else lastResults.add( l);
    }
    if (!success()) {
      throw new DbmcliException( "Error executing '" + cmd + "':\n" + lastErrorString());
    }
  }
  
  static class DbmcliException extends IOException {
    DbmcliException( String s) {
      super( s);
    }
  }
  
  /**
   * Unlike initPrompt, this loop never checks the timeout; it polls every 10 ms until the output
   * ends with the prompt, and it stops early if interrupted. Cutting at the last "---" drops the
   * separator and the prompt, so "OK\nX\n---\n" followed by the prompt returns "OK\nX\n".
   */
  String cmd( byte[] b) throws IOException {
    writeStdin( b);
    String s;
    while( true) {
      s = getStdOut();
      if (processExited()) {
        throw new IOException( "Process exited: " + s);
      }
      if (s.endsWith( prompt)) break;
      else try {
        Thread.sleep( 10);
      } catch( InterruptedException ex) {
        break;
      }
    }
    s = s.substring( 0, s.lastIndexOf( "---"));
    clearStdOut();
    return s;
  }
  
  Dbmcli() throws IOException {
    super( new String[] {"dbmcli"});
  }
  
  Dbmcli( long timeout) throws IOException {
    super( new String[] {"dbmcli"}, timeout);
  }
  
  Dbmcli( File f) throws IOException {
    super( f);
  }
  
  Dbmcli( File f, long timeout) throws IOException {
    super( f, timeout);
  }
  
  Dbmcli( String[] aCallString) throws IOException {
    super( aCallString);
  }
  
  Dbmcli( String[] aCallString, long timeout) throws IOException {
    super( aCallString, timeout);
  }
  
  Dbmcli( String[] aCallString, String[] aenv) throws IOException {
    super( aCallString, aenv);
  }
  
  Dbmcli( String[] aCallString, String[] aenv, long timeout) throws IOException {
    super( aCallString, aenv, timeout);
  }
  
  String getIndepProg() throws IOException {
    call( "dbm_getpath IndepProgPath");
    return lastResultString();
  }
  
  String getIndepData() throws IOException {
    call( "dbm_getpath IndepDataPath");
    return lastResultString();
  }
  
  /**
   * Sends bye first and ignores its IOException, so the process is killed even when the child is
   * unresponsive.
   */
  void destroy() {
    try {
      bye();
    } catch( IOException ex) {
    }
    super.destroy();
  }
  
  void bye() throws IOException {
    writeStdin( "bye\n".getBytes());
    
    // Waits at most about 100 ms (10 polls of 10 ms) for "---" in the output.
    for( int i = 0; i < 10; i++) {
      String s = getStdOut();
      if (s!=null && s.indexOf( "---") >= 0) break;
      try {
        Thread.sleep( 10);
      } catch( InterruptedException ex) {
      } 
    }
  }
  
  String[] dbenum() throws IOException {
    call( "db_enum");
    String s = lastResultString();
    StringTokenizer t = new StringTokenizer( s, "\n");
    ArrayList names = new ArrayList();
    while( t.hasMoreElements()) {
      String token = t.nextToken();
      // Keeps only lines in which "fast" stands between whitespace with text on both sides, such
      // as "A  fast  B".
      if (token.matches( ".+\\s+fast\\s+.+"))
        names.add( token);
    }
    return (String[]) names.toArray( new String[0]);
  }
  
  /**
   * Queries both paths and the database list from a dbmcli at a fixed path, and destroys the
   * process on success and on failure.
   */
  public static void main( String args[]) throws Exception {
    File f = new File( "c:/program files/sdb/programs/pgm/dbmcli");
    Dbmcli dbm = new Dbmcli( f);
    try {
      String indepProg = dbm.getIndepProg();
      String indepData = dbm.getIndepData();
      String[] dbs = dbm.dbenum();
      db( "IndepProg: '" + indepProg + "'\n");
      db( "IndepData: '" + indepData + "'\n");
      for( int i = 0; i < dbs.length; i++)
        db( dbs[i]);
    } catch( IOException ex) {
      dbm.destroy();
      throw ex;
    }
    dbm.destroy();
  }
  
  /**
   * Prints without a newline, so callers add "\n" themselves.
   */
  private static void db( Object ob) {
    System.out.print( ob);
  }
  
}
