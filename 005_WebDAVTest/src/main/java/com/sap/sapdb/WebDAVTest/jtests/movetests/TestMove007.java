/*
 * Builds a three-level tree of collections and text resources under /tempMove007 on a WebDAV
 * server, MOVEs it into /TestMove007 with an explicit infinite depth, then reads every moved
 * resource back and checks that the source path now answers 404. The static prepare(), the
 * instance run() and the static cleanUp() share their state through static fields, so prepare()
 * must run first to set host, baseUrl, the overwrite flag, the depth and the content. run()
 * records the outcome of its content checks in TEST_WAS_OK. cleanUp() deletes both collections
 * only while that flag is still true.
 */
package com.sap.sapdb.WebDAVTest.jtests.movetests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

public class TestMove007 extends WDVTestJ_WebDAVTestHelper {

  /**
   * These fields are static so that the static setup and teardown methods and the instance run()
   * can reach the same values; urlStr and resource are overwritten by every request step.
   */
  static String                   host         = null;
  static String                   baseUrl      = null;
  /**
   * Passed unchanged to doMove as the overwrite argument; it defaults to "F" when the parameter is
   * absent.
   */
  static String                   var_overwrite= null;
  static String                   urlStr       = null;
  static WDVTestJ_WebDAVCore  resource     = null;
  static String                   content      = null;
  static String                   contentType  = null;
  static long                     contentLength= 4711;
  /**
   * Never set to a lock token in this class: prepare() passes it while it is still null, and run()
   * sets it to null again before the MOVE.
   */
  static String                   locktoken    = null;
  static String                   depth        = null;
  static long                     sleep_time   = 5000;
  /**
   * Starts true and is changed only by the content checks in run(); cleanUp() reads it to decide
   * whether to delete anything.
   */
  static boolean                  TEST_WAS_OK  = true;

  public TestMove007() throws SQLException, TestDatabaseException {
    super();
  }

  public static void prepare() throws TestCaseException {
    createWebDAVSchema();
    addGlobalMessage(
      "prepare test " + getTestClassId(), 'I',
      "*********************************************************\n"
      + "* Move a collection with subfolders and resources using *\n"
      + "* 'depth header = infintiy' explicitly                  *\n"
      + "*********************************************************");
    // Falls back to "localhost"; the same host is used in request targets, log texts and the MOVE
    // destination URL.
    host        = new String( getParameterString("host", "localhost"));
    // WDV_PORT and start_server are inherited from the helper class and are assigned here before
    // any server check.
    WDV_PORT    = getPort();
    baseUrl     = getParameterString("baseUrl", "/webdav");
    var_overwrite = getParameterString("var_overwrite", "F");
    // Fixed to "infinity" rather than read from a parameter, because an explicit infinite-depth
    // MOVE is what this test exercises.
    depth       = "infinity";
    start_server = getParameterBoolean("start_server", false);

      if (start_server) {
      addGlobalMessage(
        "preparation for test-execution", 'I',
        "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
      // After starting the server, the thread waits WDV_STARTUP_TIME before the isServerRunning
      // probe below, so the probe does not hit a server that is still coming up.
      startWebDAV(WDV_PORT);
      try {
        Thread.sleep(WDV_STARTUP_TIME);
      } catch (InterruptedException iex) {
        // An interrupted wait is only reported, and execution still goes on to the running check.
        handleGlobalExceptions(iex);
      }
    }

    // prepare() aborts with a TestCaseException if the port does not answer, whether or not the
    // server was started here.
    if (!isServerRunning(WDV_PORT)) {
      throw new TestCaseException(
        "Maybe the webdav service is not running properly on '" +
        host + ":" + WDV_PORT + "'");
    }

    // Create Testenvironment hierarchy /a_/b_/c_
    // --------------------------------------------

    // DELETE if nessecary
    urlStr   = new String("/TestMove007");
    resource = new WDVTestJ_WebDAVCore().createResource(
      host, WDV_PORT, baseUrl, urlStr);
    // A null resource is only logged with severity 'E'; the following doDelete still receives it.
    if(resource == null) {
      addGlobalMessage(
        "1. DELETE /tempMove007 and /TestMove007 at baseUrl", 'E',
        "Preparations failed due to some Java feature."); }
    // Deleting both roots first clears anything left by an earlier run, including a run whose
    // cleanUp() skipped deletion after a failure; the results of these deletes are ignored.
    doDelete( resource, locktoken,
              host + ":" + WDV_PORT + baseUrl + urlStr);
    urlStr   = new String("/tempMove007");
    resource = new WDVTestJ_WebDAVCore().createResource(
      host, WDV_PORT, baseUrl, urlStr);
    if(resource == null) {
      addGlobalMessage(
        "1. DELETE /tempMove007 and /TestMove007 at baseUrl", 'E',
        "Preparations failed due to some Java feature."); }
    doDelete( resource, locktoken,
              host + ":" + WDV_PORT + baseUrl + urlStr);
    // make header-folder
    urlStr   = new String("/TestMove007");
    resource = new WDVTestJ_WebDAVCore().createResource(
      host, WDV_PORT, baseUrl, urlStr);
    if(resource == null) {
      addGlobalMessage(
        "2. create the folder /TestMove007 at baseUrl", 'E',
        "Preparations failed due to some Java feature."); }
    // Of all the MKCOL calls, only this one is checked: without /TestMove007 the MOVE target would
    // have no parent, so prepare() throws.
    if( ! doMkCol( resource, locktoken,
                   host + ":" + WDV_PORT + baseUrl + urlStr) ) {
      throw new TestCaseException(
        "Maybe the webdav service is not running properly on '" +
        host + ":" + WDV_PORT + "'");
    }
    // make header-folder
    urlStr   = new String("/tempMove007");
    resource = new WDVTestJ_WebDAVCore().createResource(
      host, WDV_PORT, baseUrl, urlStr);
    if(resource == null) {
      addGlobalMessage(
        "2. create the folder /tempMove007 at baseUrl", 'E',
        "Preparations failed due to some Java feature."); }
    // The result is ignored here and for every sub-folder MKCOL; a missing folder shows up later
    // as a failed PUT or a failed comparison.
    doMkCol( resource, locktoken,
             host + ":" + WDV_PORT + baseUrl + urlStr);

    // Every resource gets this same text, and run() later compares each one against it, using
    // content.length() as the expected length.
    content =
      "Sind des Schaefchens Locken braun, lehnt es am Elektrozaun. "
      + "Wenn es mit den Augen rollt, will es sagen: Zu viel Volt!";
    contentType = "text/plain";
    // The three nested loops each count 1 to 3. Every folder holds one resource named after that
    // folder's own index, so the tree has 3 + 9 + 27 = 39 folders and 39 resources; for example,
    // a=2, b=1, c=3 gives /tempMove007/folder007_a_2/folder007_b_1/folder007_c_3/res007_3.txt.
    for (int a=1; a<=3; a++) {
      // Create folder a_
      urlStr   = new String("/tempMove007/folder007_a_" + a);
      resource = new WDVTestJ_WebDAVCore().createResource(
        host, WDV_PORT, baseUrl, urlStr);
      if(resource == null) {
        addGlobalMessage(
          "3. create sub-folder /folder007_a_" + a+ " at /tempMove007", 'E',
          "Preparations failed due to some Java feature."); }
      doMkCol( resource, locktoken,
               host + ":" + WDV_PORT + baseUrl + urlStr);
      // Create resource
      urlStr   = new String("/tempMove007/folder007_a_" + a+ "/res007_" + a+ ".txt");
      resource = new WDVTestJ_WebDAVCore().createResource(
        host, WDV_PORT, baseUrl, urlStr);
      if(resource == null) {
        addGlobalMessage(
          "4. create the resource /tempMove007/folder007_a_" + a
          + "/res007_" + a+ ".txt", 'E',
          "Preparations failed due to some Java feature."); }
      if (!doPut( resource, content, contentType, locktoken,
                  host + ":" + WDV_PORT + baseUrl + urlStr) ) {
        // A failed PUT ends prepare() quietly, with no exception, and leaves the tree only partly
        // built.
        return;
      }
      for (int b=1; b<=3; b++) {
        // Create folder b_
        urlStr   = new String("/tempMove007/folder007_a_" + a+ "/folder007_b_" + b);
        resource = new WDVTestJ_WebDAVCore().createResource(
          host, WDV_PORT, baseUrl, urlStr);
        if(resource == null) {
          addGlobalMessage(
            "3. create sub-folder /folder007_b_" + b
            + " at /tempMove007/folder007_a_" + a, 'E',
            "Preparations failed due to some Java feature."); }
        doMkCol( resource, locktoken,
                 host + ":" + WDV_PORT + baseUrl + urlStr);
        // Create resource
        urlStr   = new String("/tempMove007/folder007_a_" + a+
                              "/folder007_b_" + b+ "/res007_" + b+ ".txt");
        resource = new WDVTestJ_WebDAVCore().createResource(
          host, WDV_PORT, baseUrl, urlStr);
        if(resource == null) {
          addGlobalMessage(
            "4. create the resource /tempMove007/folder007_a_" + a
            + "/folder007_b_" + b+ "/res007_" + b+ ".txt", 'E',
            "Preparations failed due to some Java feature."); }
        if (!doPut( resource, content, contentType, locktoken,
                    host + ":" + WDV_PORT + baseUrl + urlStr) ) {
          return;
        }
        for (int c=1; c<=3; c++) {
          // Create folder c_
          urlStr   = new String("/tempMove007/folder007_a_" + a+
                                "/folder007_b_" + b+ "/folder007_c_" + c);
          resource = new WDVTestJ_WebDAVCore().createResource(
            host, WDV_PORT, baseUrl, urlStr);
          if(resource == null) {
            addGlobalMessage(
              "3. create sub-folder /folder007_c_" + c
              + " at /tempMove007/folder007_a_" + a + "/folder007_b_" + b, 'E',
              "Preparations failed due to some Java feature."); }
          doMkCol( resource, locktoken,
                   host + ":" + WDV_PORT + baseUrl + urlStr);
          // Create resource
          urlStr   = new String("/tempMove007/folder007_a_" + a+
                                "/folder007_b_" + b+ "/folder007_c_" + c+
                                "/res007_" + c+ ".txt");
          resource = new WDVTestJ_WebDAVCore().createResource(
            host, WDV_PORT, baseUrl, urlStr);
          if(resource == null) {
            addGlobalMessage(
              "4. create the resource /tempMove007/folder007_a_" + a
              + "/folder007_b_" + b+ "/folder007_c_" + c+
              "/res007_" + c+ ".txt",'E',
              "Preparations failed due to some Java feature."); }
          if (!doPut( resource, content, contentType, locktoken,
                      host + ":" + WDV_PORT + baseUrl + urlStr) ) {
            return;
          }
        }
      }
    }
  }

  /**
   * Performs the MOVE and then verifies both the destination and the source; prepare() must
   * already have set the shared fields and built the source tree.
   */
  public void run() {

    // MOVE /tempMove007 to /TestMove007
    // ----------------------------------
    urlStr   = new String("/tempMove007");
    resource = new WDVTestJ_WebDAVCore().createResource(
      host, WDV_PORT, baseUrl, urlStr);
    if(resource == null) {
      addGlobalMessage(
        "5. MOVE the collection /tempMove007 to /TestMove007 with depth = infinity", 'E',
        "Preparations failed due to some Java feature."); }
    try {
      String dest_Url = new URL(
        "http", host, WDV_PORT, baseUrl + "/TestMove007/tempMove007").toString();
      String body = null;
      locktoken = null;
      // Sent with a null body and depth "infinity". The return value is not checked; success is
      // judged only by the GETs that follow.
      doMove(resource, dest_Url, var_overwrite, body, locktoken, depth);
    } catch (MalformedURLException exc) {
      addGlobalMessage(
        "5. MOVE the collection /tempMove007 to /TestMove007 with depth = infinity", 'E',
        "Test failed due to some Java-URL feature");
    }

    // Do another GET for every file
    // -----------------------------
    for (int a=1; a<=3 && TEST_WAS_OK; a++) {
      //Check for Resource
      urlStr   = new String("/TestMove007/tempMove007/folder007_a_" +
                            a+ "/res007_" + a+ ".txt");
      resource = new WDVTestJ_WebDAVCore().createResource(
        host, WDV_PORT, baseUrl, urlStr);
      if(resource == null) {
        addGlobalMessage(
          "6. check for /TestMove007/tempMove007/folder007_a_" + a
          + "/res007_" + a+ ".txt", 'E',
          "Preparations failed due to some Java feature."); }
      // Each loop header also tests TEST_WAS_OK, so the first mismatching resource stops all three
      // loops. Each assignment overwrites the flag, so when the loops stop it holds the failing
      // result, and otherwise the result of the last of the 39 comparisons.
      TEST_WAS_OK =
        compareContent(resource, content, contentType, content.length(),
                       host + ":" + WDV_PORT + baseUrl + urlStr);
      for (int b=1; b<=3 && TEST_WAS_OK; b++) {
        //Check for Resource
        urlStr   = new String("/TestMove007/tempMove007/folder007_a_" +
                              a+ "/folder007_b_" + b+
                              "/res007_" + b+ ".txt");
        resource = new WDVTestJ_WebDAVCore().createResource(
          host, WDV_PORT, baseUrl, urlStr);
        if(resource == null) {
          addGlobalMessage(
            "6. /TestMove007/tempMove007/folder007_a_" + a
            + "/folder007_b_" + b + "/res007_" + b+ ".txt", 'E',
            "Preparations failed due to some Java feature."); }
        TEST_WAS_OK =
          compareContent(resource, content, contentType, content.length(),
                         host + ":" + WDV_PORT + baseUrl + urlStr);
        for (int c=1; c<=3 && TEST_WAS_OK; c++) {
          //Check for Resource
          urlStr   = new String("/TestMove007/tempMove007/folder007_a_" +
                                a+ "/folder007_b_" + b+ "/folder007_c_" + c+
                                "/res007_" + c+ ".txt");
          resource = new WDVTestJ_WebDAVCore().createResource(
            host, WDV_PORT, baseUrl, urlStr);
          if(resource == null) {
            addGlobalMessage(
              "6. /TestMove007/tempMove007/folder007_a_" + a
              + "/folder007_b_" + b + "/folder007_c_" + c
              + "/res007_" + c+ ".txt", 'E',
              "Preparations failed due to some Java feature."); }
          TEST_WAS_OK =
            compareContent(resource, content, contentType, content.length(),
                           host + ":" + WDV_PORT + baseUrl + urlStr);
        }
      }
    }
    // Returning here skips the source check, and because the flag is false, cleanUp() will also
    // leave both collections on the server.
    if (!TEST_WAS_OK) {
      // Error detected
      return;
    }
    // GET /tempMove007
    // ------------------
    // check, if the source has been deleted.
    // -------------------------------------
    urlStr = new String("/tempMove007");
    resource = new WDVTestJ_WebDAVCore().createResource(
      host, WDV_PORT, baseUrl, urlStr);
    if(resource == null) {
      addGlobalMessage(
        "7. check, if the source has been deleted", 'E',
        "Preparations failed due to some Java feature."); }
    // If resource is null at this point, the GET call throws a NullPointerException, which the
    // general catch below reports.
    try {
      // Test wether a 404 is returned!
      if (resource.GET() != null) {
        // Source still exists! --> Error detected.
        addGlobalMessage(
          "7. check, if the source has been deleted", 'E',
          "source has not been deleted.");
      }
    } catch (WDVTestJ_WdvException exc) {
      // Only status 404 counts as success; any other WebDAV status is logged as an error together
      // with the expected result.
      if (exc.getStatusCode() == 404) {
        // Source has been deleted.
        addGlobalMessage(
          "7. check, if the source has been deleted", 'I',
          "Test succesful!");
      } else {
        // ---------------- STD exit --------------------
        addGlobalMessage(
          "GET http://" + host + ":" + WDV_PORT + baseUrl + urlStr, 'E',
          "WebDAV exception: "
          + exc.getStatusCode() + " " + exc.getMessage());
        addGlobalMessage(
          "GET failed due to some WebDAV feature", 'E',
          "Expected result: 404 Not Found");
        // ----------------------------------------------
      }
    } catch (Exception exc) {
      // ---------------- STD exit --------------------
      addGlobalMessage(
        "GET http://" + host + ":" + WDV_PORT + baseUrl + urlStr, 'E',
        "Java exception: " + exc);
      // The stack trace goes to standard error in addition to the two global messages.
      exc.printStackTrace();
      addGlobalMessage(
        "Test failed due to some Java feature", 'E',
        "Skipping test " + getTestClassId());
      // ----------------------------------------------
    }
  }

  /**
   * Removes both test collections after a successful run; it relies on the host, port and baseUrl
   * set in prepare().
   */
  public static void cleanUp() throws TestCaseException {

    // After a failed check nothing is deleted, and the next prepare() removes the leftovers before
    // rebuilding the tree.
    if (!TEST_WAS_OK) {
      // Error detected. Skip
      return;
    }

    // DELETE if nessecary
    urlStr   = new String("/TestMove007");
    resource = new WDVTestJ_WebDAVCore().createResource(
      host, WDV_PORT, baseUrl, urlStr);
    if(resource == null) {
      addGlobalMessage(
        "8. CleanUp and DELETE /tempMove005 and /TestMove005 at baseUrl", 'E',
        "Preparations failed due to some Java feature."); }
    // /TestMove007 holds the moved tree, so this one delete removes all of it. The second delete
    // targets /tempMove007, which should already be gone after the MOVE, and both results are
    // ignored.
    doDelete( resource, locktoken,
              host + ":" + WDV_PORT + baseUrl + urlStr);
    urlStr   = new String("/tempMove007");
    resource = new WDVTestJ_WebDAVCore().createResource(
      host, WDV_PORT, baseUrl, urlStr);
    if(resource == null) {
      addGlobalMessage(
        "8. CleanUp and DELETE /tempMove005 and /TestMove005 at baseUrl", 'E',
        "Preparations failed due to some Java feature."); }
    doDelete( resource, locktoken,
              host + ":" + WDV_PORT + baseUrl + urlStr);
  }
}
