/*
 * Sets up the WebDAV test environment in a fixed sequence: customize the server, clear old log
 * files, start the server on WDV_PORT, wait, then check the port. Each step is logged through
 * addGlobalMessage with an 'I' or 'E' severity. A failed customization logs an error and ends run
 * before any later step. WDV_PORT is a shared static that prepare assigns and run reads, so
 * prepare should come before run.
 */
package com.sap.sapdb.WebDAVTest.jtests;

import com.sap.sapdb.testframe.driver.TestDatabaseException;

import java.sql.SQLException;

/*
 * StartWebDAV.java
 *
 * setup test-environment for WebDAV tests.
 * Customize WebDAV server .par file
 * start WebDAV server
 */

public class StartWebDAV extends WDVTestJ_WebDAVTestHelper {


  public StartWebDAV() throws SQLException,TestDatabaseException {
    super();
  }

  public static void prepare() {
    // Fills the shared static port that run passes to both startWebDAV and isServerRunning.
    WDV_PORT = getPort();
  }

  /**
   * set-up the test-environment.
   * customize the WebDAV server .par file
   * start the WebDAV server
   * delete logfiles
   * check if the server is running on the necessary WDV_PORT
   */
  public void run() {

    addGlobalMessage("1. customizing the WebDAV server referring to the values in the .par file",
                                                    'I', "calling 'WebDAVserviceCustomizer'");
    try {
        WebDAVserviceCustomizer myCustomizer = new WebDAVserviceCustomizer();
        // The customizer follows the same pattern as this class: its static prepare is called
        // before its run.
        WebDAVserviceCustomizer.prepare();
        myCustomizer.run();
    } catch (TestDatabaseException dbex) {
        addGlobalMessage(
              new StringBuffer("TestDataBase exception! message: " ).append(dbex.getMessage()).toString(), 'E',
                                                    "Test cannot be executed.");
        // Returning here means log files are not removed and the server is not started.
        return;
    } catch (SQLException sqlex) {
        addGlobalMessage(
              new StringBuffer("SQL exception! message: " ).append(sqlex.getMessage()).toString(), 'E',
                                                    "Test cannot be executed.");
        return;
    }

    // LOG_DIR is refreshed here so the removal and its message both use the current directory.
    LOG_DIR = getLogFileDir();
    addGlobalMessage("1b. preparation for test-execution",
                            'I', new StringBuffer("removing old logfiles in: ").append(LOG_DIR).toString());

    removeLogFiles(LOG_DIR);

    addGlobalMessage("2. preparation for test-execution",
                            'I', new StringBuffer("starting WebDAV server version '")
                                                        .append(WDV_VERSION)
                                                        .append("' on port: " ).append(WDV_PORT)
                                                        .toString());
    startWebDAV(WDV_PORT);

    addGlobalMessage("Start WebDAV Server after return from method", 'I', "");
    addGlobalMessage("Start WebDAV Server WDV_STARTUP_TIME", 'I',
                new StringBuffer("start-up time to sleep = ").append(WDV_STARTUP_TIME).toString());
    try {
        // Gives the server time to come up; an interruption goes to handleExceptions and the port
        // check still runs.
        Thread.sleep(WDV_STARTUP_TIME);
    } catch (InterruptedException iex) {
        handleExceptions(iex);
    }
    // The outcome is only reported, as 'I' or 'E'; run returns normally either way.
    if (isServerRunning(WDV_PORT)) {
        addGlobalMessage("3. check, whether the server is running or not",
                            'I', new StringBuffer("server is running on WDV_PORT: ").append(WDV_PORT).toString());
    } else {
        addGlobalMessage("3. check, whether the server is running or not", 'E',
                            new StringBuffer("server is NOT running on WDV_PORT: ").append(WDV_PORT).toString());
    }
  }
}
