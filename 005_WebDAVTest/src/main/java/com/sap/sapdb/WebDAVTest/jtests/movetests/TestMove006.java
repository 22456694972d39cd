/*
 * Builds, runs and removes a WebDAV MOVE test over HTTP with Depth "1". The static prepare reads
 * the connection parameters, can start the server, and recreates /TestMove006 plus a source
 * /tempMove006 that holds folder006 and a text resource on each level. The instance run moves
 * /tempMove006 into /TestMove006, then sends GET to the destination and counts a 404 as the
 * expected result. The static cleanUp deletes both top-level collections. The methods share state
 * only through the static fields, so run and cleanUp use whatever prepare stored there.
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

/**
 * TestMove006
 * <p>Test - method:
 * <p>
 * MOVE folder with sub-folders and resources with depth - header = 1.
 * <p>PRECONDITION: The collection '/TestMove006' and depth = 1*/
public class TestMove006 extends WDVTestJ_WebDAVTestHelper {
   /**
    * Filled in by prepare and used by run and cleanUp for every request and message; null until
    * prepare has run.
    */
   static String host = null;
   static String baseUrl = null;
   /**
    * Overwrite flag for doMove; defaults to "F" when the var_overwrite parameter is not given.
    */
   static String var_overwrite = null;
   /**
    * Path below baseUrl for the current step; each step overwrites it, and the messages after that
    * step quote it.
    */
   static String urlStr = null;
   /**
    * Each step gets a new handle from createResource for the path in urlStr.
    */
   static WDVTestJ_WebDAVCore resource = null;
   static String content = null;
   static String contentType = null;
   static long contentLength = 4711;
   /**
    * Only ever null in this class, so no request carries a lock token.
    */
   static String locktoken = null;
   /**
    * Depth value sent with the MOVE; prepare sets it to "1", the value this test exercises.
    */
   static String depth = null;

   public TestMove006() throws SQLException, TestDatabaseException {
   }

   /**
    * Reads the test parameters, optionally starts the WebDAV server and creates
    * the collections and resources the MOVE is performed on.
    * @exception TestCaseException if the WebDAV service is not reachable
    */
   static public void prepare()
      throws TestCaseException {

      // The schema is set up before any parameter is read or any request is sent.
      createWebDAVSchema();
      addGlobalMessage("prepare test " + getTestClassId(),
         'I',
         "*********************************************************" + "\n" +
         "* Move a collection with subfolders and resources using *" + "\n" +
         "* explicitly the depth header = 1                       *" + "\n" +
         "*********************************************************");

      // Requests default to localhost and baseUrl to /webdav when these parameters are missing.
      host = new String(getParameterString("host", "localhost"));
      WDV_PORT = getPort();
      baseUrl = getParameterString("baseUrl", "/webdav");
      var_overwrite = getParameterString("var_overwrite", "F");
      depth = "1";
      start_server = getParameterBoolean("start_server", false);
      // When start_server is false, a WebDAV service must already listen on WDV_PORT.
      if (start_server) {
         addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
         startWebDAV(WDV_PORT);
         try {
            // Waits WDV_STARTUP_TIME so the new server can come up before it is probed; an
            // interrupt is handed to handleGlobalExceptions.
            Thread.sleep(WDV_STARTUP_TIME);
         } catch (InterruptedException iex) {
            handleGlobalExceptions(iex);
         }
      }
      // Without a reachable server, preparation ends here with a TestCaseException.
      if (!isServerRunning(WDV_PORT)) {
         throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
      }
      //1. DELETE /tempMove006 and /TestMove006 at baseUrl
      urlStr = new String("/TestMove006");
      resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

      if (resource == null) {
         addGlobalMessage("1. DELETE /tempMove006 and /TestMove006 at baseUrl",
            'E',
            "Preparations failed due to some Java feature.");
      }
      // Removes what an earlier run may have left so the MKCOL calls start from free paths; an
      // unchecked result means a missing collection does not stop preparation.
      doDelete(resource, locktoken, "" + host + ":" + WDV_PORT + baseUrl + urlStr);
      //1. DELETE /tempMove006 and /TestMove006 at baseUrl
      urlStr = new String("/tempMove006");
      resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

      if (resource == null) {
         addGlobalMessage("1. DELETE /tempMove006 and /TestMove006 at baseUrl",
            'E',
            "Preparations failed due to some Java feature.");
      }
      doDelete(resource, locktoken, "" + host + ":" + WDV_PORT + baseUrl + urlStr);

      //2. create the folder /TestMove006 at baseUrl
      urlStr = new String("/TestMove006");
      resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

      if (resource == null) {
         addGlobalMessage("2. create the folder /TestMove006 at baseUrl",
            'E',
            "Preparations failed due to some Java feature.");
      }
      // /TestMove006 is the MOVE target, so failing to create it is the one MKCOL failure that
      // makes prepare throw.
      if (!doMkCol(resource, locktoken, "" + host + ":" + WDV_PORT + baseUrl + urlStr)) {
         throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
      }
      //2. create the folder /tempMove006 at baseUrl
      urlStr = new String("/tempMove006");
      resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

      if (resource == null) {
         addGlobalMessage("2. create the folder /tempMove006 at baseUrl",
            'E',
            "Preparations failed due to some Java feature.");
      }
      // The source collection is created before anything inside it, because the sub-folder and
      // resources below are placed under it.
      doMkCol(resource, locktoken, "" + host + ":" + WDV_PORT + baseUrl + urlStr);
      //3. create sub-folder /folder006 at /tempMove006 
      urlStr = new String("/tempMove006/folder006");
      resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

      if (resource == null) {
         addGlobalMessage("3. create sub-folder /folder006 at /tempMove006",
            'E',
            "Preparations failed due to some Java feature.");
      }
      // The nested folder gives the source a second level, which is what a Depth "1" MOVE is
      // tested against.
      doMkCol(resource, locktoken, "" + host + ":" + WDV_PORT + baseUrl + urlStr);
      //4. create resource /res006.txt at /tempMove006
      urlStr = new String("/tempMove006/res006.txt");
      resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

      if (resource == null) {
         addGlobalMessage("4. create resource /res006.txt at /tempMove006",
            'E',
            "Preparations failed due to some Java feature.");
      }
      content = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
      contentType = "text/plain";
      // One copy of the text/plain body goes into /tempMove006 and another into folder006 below,
      // so each level holds a resource.
      doPut(resource, content, contentType, locktoken, "" + host + ":" + WDV_PORT + baseUrl + urlStr);

      //5. create resource /res006.txt at /tempMove006/folder006
      urlStr = new String("/tempMove006/folder006/res006.txt");
      resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

      if (resource == null) {
         addGlobalMessage("5. create resource /res006.txt at /tempMove006/folder006",
            'E',
            "Preparations failed due to some Java feature.");
      }
      content = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
      contentType = "text/plain";
      doPut(resource, content, contentType, locktoken, "" + host + ":" + WDV_PORT + baseUrl + urlStr);

   }

   /**
    * Moves the collection and checks that the destination collection does not exist.
    */
   public void run() {

      //6. MOVE the collection /tempMove006 to /TestMove006 with depth = 1
      urlStr = new String("/tempMove006");
      // The source handle is built from the host, WDV_PORT and baseUrl that prepare stored.
      resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

      if (resource == null) {
         addGlobalMessage("6. MOVE the collection /tempMove006 to /TestMove006 with depth = 1",
            'E',
            "Preparations failed due to some Java feature.");
      }
      try {
         String dest_Url = new URL("http", host, WDV_PORT, baseUrl + "/TestMove006/tempMove006").toString();
         String body = null;
         // The MOVE is sent with no lock token and no body, only the destination, overwrite flag
         // and Depth "1".
         locktoken = null;
         doMove(resource, dest_Url, var_overwrite, body, locktoken, depth);
      } catch (MalformedURLException exc) {
         addGlobalMessage("6. MOVE the collection /tempMove006 to /TestMove006 with depth = 1",
            'E',
            "Test failed due to some Java-URL feature");
      }

      //7. test, if the collection /TestMove006/tempMove006 doesn't exist
      urlStr = new String("/TestMove006/tempMove006");
      resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

      if (resource == null) {
         addGlobalMessage("7. test, if the collection /TestMove006/tempMove006 doesn't exist",
            'E',
            "Preparations failed due to some Java feature.");
      }
      try {
         // A GET that returns without an exception means the destination holds something, and that
         // is reported as an error.
         String contentR = new String(resource.GET());
         if (contentR != null) {
            addGlobalMessage("collection /TestMove006/tempMove006 must not exist",
               'E',
               "collection /TestMove006/tempMove006/folder006 was copied, despite of depth = '1'");
         }
      } catch (WDVTestJ_WdvException exc) {
         // A 404 is the expected answer and is logged as a successful check.
         if (exc.getStatusCode() == 404) {
            addGlobalMessage("collection /TestMove006/tempMove006 must not exist", 'I', ("WebDAV exception: " + exc.getStatusCode() + " " + exc.getMessage()));
            addGlobalMessage("Check succeeded", 'I', "Expected result: 404 Not Found");
         } else {
            addGlobalMessage("CHECK: GET http://" + host + ":" + WDV_PORT + baseUrl + urlStr, 'E', ("WebDAV exception: " + exc.getStatusCode() + " " + exc.getMessage()));
            exc.printStackTrace();
            addGlobalMessage("Test failed due to some WebDAV feature", 'I', "Expected result: 404 Not Found");
         }
      } catch (Exception exc) {
         addGlobalMessage("CHECK: GET http://" + host + ":" + WDV_PORT + baseUrl + urlStr, 'E', ("Java exception: " + exc));
         exc.printStackTrace();
         addGlobalMessage("Test failed due to some Java feature", 'I', "Skipping test");

      }
   }

   /**
    * Deletes the collections created for the test.
    */
   public static void cleanUp()
      throws TestCaseException {

      //8. CleanUp and DELETE /tempMove006 and /TestMove006 at baseUrl
      urlStr = new String("/TestMove006");
      // Both collections are removed since the content may sit at either path depending on how the
      // server handled the MOVE; delete results are not checked.
      resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

      if (resource == null) {
         addGlobalMessage("8. CleanUp and DELETE /tempMove006 and /TestMove006 at baseUrl",
            'E',
            "Preparations failed due to some Java feature.");
      }
      doDelete(resource, locktoken, "" + host + ":" + WDV_PORT + baseUrl + urlStr);
      //8. CleanUp and DELETE /tempMove006 and /TestMove006 at baseUrl
      urlStr = new String("/tempMove006");
      resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

      if (resource == null) {
         addGlobalMessage("8. CleanUp and DELETE /tempMove006 and /TestMove006 at baseUrl",
            'E',
            "Preparations failed due to some Java feature.");
      }
      doDelete(resource, locktoken, "" + host + ":" + WDV_PORT + baseUrl + urlStr);
   }

}
