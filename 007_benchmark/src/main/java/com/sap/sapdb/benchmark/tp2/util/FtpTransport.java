package com.sap.sapdb.benchmark.tp2.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper object to transport a file to a given host user combination.
 */
public class FtpTransport {

  private String host = null;
  private FTPConnection ftpConn = null;
  private String user = null;
  private String password = null;

  private boolean connected = false;

  /**
   * Creates a new <code>FtpTransport</code> object and connects to the given user&#64;host combination.
   * 
   * @param aHost
   *          host to ftp
   * @param aUser
   *          user on the host
   * @param aPassword
   *          user password on host
   * @exception IOException
   *              If the connection could not be established.
   */
  public FtpTransport(String aHost, String aUser, String aPassword) throws IOException {
    host = aHost;
    ftpConn = new FTPConnection();
    // The constructor connects before logging in. A failed login throws, so every constructed
    // instance starts with isClosed() false.
    ftpConn.connect(host);
    user = aUser;
    password = aPassword;
    connected = ftpConn.login(user, password);

    if (connected) {
      stdOut("@@@ FtpTransport connected to ftp://" + host);
    }
    else {
      ftpConn.disconnect();
      throw new IOException("Could not connect to " + host + " with user " + user);
    }

  }

  /**
   * Get a file from the connected host. The content of the file will be returned as string.
   * 
   * @param path
   *          of the file on the host
   * @return content of file
   * @exception IOException
   *              If the file could not be retrieved from host
   */
  public String getAsString(String path) throws IOException {
    StringBuffer result = new StringBuffer("");
    // RETR is the standard FTP download command; the file content is appended to result.
    boolean ok = ftpConn.executeDataCommand("retr " + path, result);
    if (ok) {
      stdOut("Get " + path + " from " + host);
      return result.toString();
    }
    else {
      throw new IOException("Could not get " + path + " from " + host);
    }
  }

  /**
   * Puts toPut in the file path on the host.
   * 
   * @param path
   *          of the file on the host
   * @param toPut string to put into the file
   * @exception IOException
   *              If the file could not be transported to the host.
   */
  public void put(String path, String toPut) throws IOException {
    // getBytes uses the platform default charset, so how non-ASCII text is stored depends on the
    // JVM settings.
    InputStream in = new ByteArrayInputStream(toPut.getBytes());
    // STOR is the standard FTP upload command and reads the bytes from in.
    boolean ok = ftpConn.executeDataCommand("stor " + path, in);
    if (ok) {
      stdOut("Put " + path + " on " + host);
    }
    else {
      throw new IOException("Could not put " + path + " on " + host);
    }
  }

  /**
   * List the directory on the host.
   * 
   * @param dirPath
   *          filePattern of directory on host
   * @return listing of the directory
   * @exception IOException
   *              If the connection is not open or the listing failed.
   */
  public String listFiles(String dirPath) throws IOException {
    return ftpConn.listFiles(dirPath);
  }

  /**
   * Change the current working directory to the path specified.
   * 
   * @param dirPath
   *          the path to change to
   * @exception IOException
   *              If cd failed.
   */
  public void cd(String dirPath) throws IOException {
    ftpConn.changeDirectory(dirPath);
  }

  /**
   * Close the connection and release all resources.
   * 
   * @exception IOException
   *              If logout or disconnect failed.
   */
  public void close() throws IOException {
    // If disconnect throws, connected stays true and isClosed keeps returning false.
    try {
      ftpConn.logout();
    }
    finally {
      ftpConn.disconnect();
      connected = false;
    }
    stdOut("@@@ FtpTransport closed connection to ftp://" + host);
  }

  /**
   * Returns if the connection to the host is closed or not.
   * 
   * @return false if the connection is open (close() was not called) else true
   */
  public boolean isClosed() {
    // connected is true only between a successful login and close.
    return !connected;
  }

  /*-------------------------------------- Helper ---------------------------------------*/
  /**
   * write msg to stdout, pre-append [FtpTransport]
   * 
   * @param obj
   *          to write
   */
  public static void stdOut(Object obj) {
    System.out.println("[FtpTransport] " + obj);
  }

  /**
   * @return connected host
   */
  public String getHost() {
    return host;
  }

  /**
   * @return user of host
   */
  public String getUser() {
    return user;
  }
}
