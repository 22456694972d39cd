package com.sap.sapdb.WebDAVTest.jtests;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.utilities.Zipper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;

/*
 * StopWebDAV.java
 *
 * stop WebDAV server.
 * Stoppes WebDAV server
 * Zips the log-files
 */

public class StopWebDAV extends WDVTestJ_WebDAVTestHelper {

  public StopWebDAV() throws SQLException,TestDatabaseException {
    super();
  }

  public static void prepare() {
    WDV_PORT = getPort();
  }
  /**
   * stop & tear-down of the test-environment.
   * stop the WebDAV server
   */
  public void run() {

    stopWebDAV(WDV_PORT);
  }


/**
 * get all logfiles from the WebDAV server directory and archive
 * them in a convenient .zip file
 */
  public String getLogFile() {
    // Read again here, since this can run apart from StartWebDAV.
    LOG_DIR = getLogFileDir();

    File theZipFile = new File(new StringBuffer(String.valueOf(getDataOutputPath())).append(File.separator)
                                                          .append("wahttp_logs.zip").toString());
    Zipper myZipper = new Zipper(theZipFile);

    FilenameFilter filter = new FilenameFilter() {
                                  public boolean accept(File dir, String name) {
                                    // The suffix match is case-sensitive, so only names ending in
                                    // lowercase ".log" are archived.
                                    return name.endsWith(".log");
                                  }
                                };

    // listFiles returns null when LOG_DIR is not a readable directory.
    File[] filelist = new File(LOG_DIR).listFiles(filter);
    myZipper.addFiles(filelist);

    try {
        myZipper.zip();
    } catch (IOException e) {
        addMessage("StopWebDAV", 'W',
                                    new StringBuffer("Failed to create a zipfile with the protocol files\n")
                                                              .append(e.getLocalizedMessage()).toString());
        // Callers get null on failure and the absolute path of the zip file otherwise.
        return null;
    }
    return theZipFile.getAbsolutePath();
  }
}
