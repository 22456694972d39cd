package com.sap.sapdb.benchmark.tp2.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * One FTP control connection with the commands FtpTransport sends: connect, login, the data
 * commands "retr path" and "stor path", directory listing and change, logout and disconnect.
 */
public class FTPConnection {

  private final FTPClient client = new FTPClient();

  /**
   * Connects to the FTP server of host, on the port of the system property ftp.port (default 21).
   * 
   * @param host
   *          host to connect to
   * @exception IOException
   *              If the connection could not be established or the server refused it.
   */
  public void connect(String host) throws IOException {
    client.connect(host, Integer.getInteger("ftp.port", FTP.DEFAULT_PORT).intValue());
    if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
      client.disconnect();
      throw new IOException("FTP server " + host + " refused the connection: " + client.getReplyString());
    }
  }

  /**
   * Logs on as user with password.
   * 
   * @return true if the server accepted the login
   */
  public boolean login(String user, String password) throws IOException {
    return client.login(user, password);
  }

  /**
   * Runs a data command that reads from the server ("retr path") and appends what it sends to
   * out.
   * 
   * @return true if the command completed
   */
  public boolean executeDataCommand(String cmd, StringBuffer out) throws IOException {
    String[] command = split(cmd);
    if (!command[0].equals("RETR")) {
      throw new IOException("Not a data command that reads: " + cmd);
    }
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    boolean ok = client.retrieveFile(command[1], data);
    out.append(data.toString());
    return ok;
  }

  /**
   * Runs a data command that sends the bytes of in to the server ("stor path").
   * 
   * @return true if the command completed
   */
  public boolean executeDataCommand(String cmd, InputStream in) throws IOException {
    String[] command = split(cmd);
    if (!command[0].equals("STOR")) {
      throw new IOException("Not a data command that writes: " + cmd);
    }
    return client.storeFile(command[1], in);
  }

  /**
   * Lists the directory dir on the server, one line per entry.
   * 
   * @exception IOException
   *              If the listing failed.
   */
  public String listFiles(String dir) throws IOException {
    StringBuffer result = new StringBuffer("");
    FTPFile[] files = client.listFiles(dir);
    if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
      throw new IOException("Could not list " + dir + ": " + client.getReplyString());
    }
    for (int i = 0; i < files.length; i++) {
      result.append(files[i].getRawListing()).append("\n");
    }
    return result.toString();
  }

  /**
   * Changes the working directory on the server to dir.
   * 
   * @exception IOException
   *              If the server refused it.
   */
  public void changeDirectory(String dir) throws IOException {
    if (!client.changeWorkingDirectory(dir)) {
      throw new IOException("Could not change to " + dir + ": " + client.getReplyString());
    }
  }

  /**
   * Logs off.
   */
  public void logout() throws IOException {
    client.logout();
  }

  /**
   * Closes the connection.
   */
  public void disconnect() throws IOException {
    client.disconnect();
  }

  /** The command word in upper case and its argument. */
  private static String[] split(String cmd) {
    String[] words = cmd.trim().split("\\s+", 2);
    return new String[] {words[0].toUpperCase(), words.length > 1 ? words[1] : ""};
  }
}
