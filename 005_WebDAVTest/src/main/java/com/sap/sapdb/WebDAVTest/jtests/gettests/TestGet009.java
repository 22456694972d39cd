/*
 * Checks that a WebDAV server answers a GET carrying two byte ranges in one header with 501 Not
 * Implemented. The static prepare connects, removes any old /TestGet009.txt and uploads one
 * 118-character verse. run sends the multi-range request and counts the test as passed only when
 * the GET throws a WebDAV exception whose status is 501. Other statuses are logged as warnings or
 * errors depending on the use_servlet parameter. cleanUp deletes the file afterwards.
 */
package com.sap.sapdb.WebDAVTest.jtests.gettests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class TestGet009 extends WDVTestJ_WebDAVTestHelper {

  static String host = null;
  static String baseUrl = null;
  static String var_overwrite = null;
  static String urlStr = null;
  static WDVTestJ_WebDAVCore resource = null;
  static String content = "";
  static String contentType = null;
  static String expectedContent = "";
  static String locktoken = null;
  static String contentRange = null;
  static Byte firstByte = null;
  static Byte lastByte = null;

  public TestGet009() throws SQLException, TestDatabaseException {
    super();
  }

  /**
   * Runs before run and leaves the file on the server with resource pointing at it.
   */
  public static void prepare() throws TestCaseException {

    createWebDAVSchema();
    addGlobalMessage("prepare test "+getTestClassId(), 'I', "*******************************************************************************************************\n"+
                                                            "* get on an existing file to get the last and the first Byte of its content (HTTP/1.1 Statuscode 501) *\n"+
                                                            "*******************************************************************************************************");
    host = new String(getParameterString("host", "localhost"));
    // Port and start_server are inherited helper fields shared with the server methods.
    WDV_PORT = getPort();
    baseUrl = getParameterString("baseUrl", "/webdav");
    var_overwrite = getParameterString("var_overwrite", "F");
    start_server = getParameterBoolean("start_server", false);

    if (start_server) {
      addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
      startWebDAV(WDV_PORT);

      try {
          // Waits for a started server to come up before checking that it is running.
          Thread.sleep(WDV_STARTUP_TIME);
      } catch (InterruptedException iex) {
          handleGlobalExceptions(iex);
      }
    }

      /* preparations */
      if (!isServerRunning(WDV_PORT))
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");

      /* create resource*/
      urlStr = "/TestGet009.txt";
      // The handle made here is used by the delete, the put, the GET in run and cleanUp. A null
      // result only logs an entry and does not stop preparation.
      resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
      if (resource == null) addGlobalMessage("1. DELETE /TestGet009.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");

      /* delete the resource if it already exists */
      if (!doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr))
        throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        
      /* create the content for the content-body */
      content = "Sind des Schaefchens Loeckchen braun,"+
                "lehnt es am Elektrozaun."+
                "Wenn es mit den Augen rollt,"+
                "will es sagen: Zu viel Volt! ";
      // The body is a single 118-character ASCII verse, so byte 0 and byte 117 both exist and
      // neither range in run is out of bounds.
      contentType = "text/plain";

      /* add the resource to WebDAV */
      if (!doPut(resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr))
        throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");

  }

  public void run() {
    // Two ranges in one header: 0-0 is the first byte and -1 is a one-byte suffix, the last byte.
    // The test expects the server to refuse this combination with 501 rather than return both
    // parts.
    contentRange = "bytes=0-0,-1";
    try
    {
      // The body is discarded; only the status decides the outcome.
      resource.GET(contentRange);
      // A normal return with any status other than 501 is an error. A normal return with 501 logs
      // nothing.
      if ( resource.getStatus().getStatusCode() != 501 )
      {
        addGlobalMessage("3. Call the GET method for the resource", 'E',
                         "The HTTP status in the response DOES NOT equal the expected one\n" +
                         "expected: HTTP/1.1 501 Not Implemented\n" +
                         "received: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
      }
    }
    catch (WDVTestJ_WdvException exc) {
      // Success is recognised only on this path, when the GET signals 501 through a WebDAV
      // exception.
      if (exc.getStatusCode() == 501) {
        addGlobalMessage("3. Call the GET method for the resource", 'I', "The server replied: "+exc.getStatusCode()+" "+exc.getLocalizedMessage()+"\n"+
                                                                         "Test was successful!");
      } else {
          // For any other status, the use_servlet parameter (default F, compared without case)
          // sets the severity: a warning with an external reference when it is not T, an error
          // when it is T.
          if( !getParameterString("use_servlet", "F").equalsIgnoreCase("T") )
              addGlobalMessage("3. Call the GET method for the resource", 'W', "WebDAV replied: "+exc.getStatusCode()+" "+exc.getMessage()+"\n"+
                                                                               "See PTS message: http://tracker.example:1080/issue?ErrorID=1128912");
          else
              addGlobalMessage("3. Call the GET method for the resource", 'E', "WebDAV replied: "+exc.getStatusCode()+" "+exc.getMessage()+"\n");
          // Logged after either severity to record that 501 was expected.
          addGlobalMessage("3. Call the GET method for the resource", 'I', "Test failed due to some WebDAV feature. '501 Not Implemented' was expected.");
      }
    }
    catch (Exception exc) {
      // Non-WebDAV exceptions are logged so run itself never throws.
      addGlobalMessage("3. Call the GET method for the resource", 'E', "Java exception: " + exc.getMessage());
      addGlobalMessage("3. Call the GET method for the resource", 'I', "Test failed due to some Java feature.");
    }
  }

  public static void cleanUp() throws TestCaseException {
    
    // Cleanup runs after the test and ignores whether the delete succeeded.
    doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
  }

  }
