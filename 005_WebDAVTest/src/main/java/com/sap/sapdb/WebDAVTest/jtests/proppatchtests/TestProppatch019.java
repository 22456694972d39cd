/*
 * Checks that a WebDAV server answers a PROPPATCH with an empty request body with 400. prepare
 * stores host, port, base URL and a freshly PUT text resource in static fields. run sends the
 * empty body against that resource, and cleanUp deletes it again. A 400 counts as a pass whether
 * it comes as a WDVTestJ_WdvException carrying 400 or as a normal return whose stored status is
 * 400. Results are logged through addGlobalMessage rather than thrown.
 */
package com.sap.sapdb.WebDAVTest.jtests.proppatchtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

/**
 * Class for testcase Proppatch019
 */
public class TestProppatch019 extends WDVTestJ_WebDAVTestHelper
{
  static String host = null;
  static String baseUrl = null;
  static String var_overwrite = null;
  static String urlStr = null;
  static WDVTestJ_WebDAVCore resource = null;
  static String content = null;
  static String contentType = null;
  static long contentLength = 4711;
  static String locktoken = null;
  static Document xmlDocument = null;


  public TestProppatch019() throws SQLException, TestDatabaseException {
        }

  public static void prepare() throws TestCaseException {
    createWebDAVSchema();
    addGlobalMessage("prepare test " + getTestClassId(), 'I', "do a PROPPATCH with a request body containing a namespace value of more than 499 chars.");

    host = new String(getParameterString("host", "localhost"));
    WDV_PORT = getPort();
    baseUrl = getParameterString("baseUrl", "/webdav");
    var_overwrite = getParameterString("var_overwrite", "F");
    start_server = getParameterBoolean("start_server",false);

    if (start_server) {
      addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
      startWebDAV(WDV_PORT);
      // The pause gives the started server time before the isServerRunning check; an interrupt is
      // passed to handleGlobalExceptions.
      try { Thread.sleep(WDV_STARTUP_TIME); } catch (InterruptedException iex) {handleGlobalExceptions(iex);}
    }

    if (!isServerRunning(WDV_PORT)) {
      throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
	}

    urlStr = new String("/TestProppatch019.txt");
    resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("1. DELETE the resource " + urlStr + " at baseUrl", 'E', "Preparation failed due to some Java feature.");
    }
    // The DELETE result is ignored, so a missing resource does not stop preparation; a failed PUT
    // below aborts it with TestCaseException.
    doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

    content = "Sind des Schaefchens Loeckchen braun," +
          "lehnt es am Elektrozaun." +
          "Wenn es mit den Augen rollt," +
          "will es sagen: Zu viel Volt";
    contentType = "text/plain";
    contentLength = content.length();
    if (!doPut(resource, content, contentType, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) {
      throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
    }
   }



  public void run() {
    addGlobalMessage("3. preparing the PROPPATCH", 'I', "building the XML-body");
            
      // an empty request body is expected to be rejected with 400 Bad Request
      String body = "";

      try {
        // The returned document is stored but not inspected; only the status held by resource
        // decides the outcome.
        xmlDocument = resource.PROPPATCH(body, null);
        // A normal return with status 400 falls through and logs nothing, which is the passing
        // case; any other status is logged as an error and run returns.
        if (resource.getStatus().getStatusCode() != 400) {
          addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch019.txt at baseUrl", 'E', "Server returned 'Status " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
          addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch019.txt at baseUrl", 'I', "Server should return 'Status 400 Bad Request' Test was NOT successful!");
          return;
        }

      }
      catch (WDVTestJ_WdvException exc) {
        // The status is read from the exception here, while the error branch below reports the
        // status stored on resource.
        if (exc.getStatusCode() == 400) {
          addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch019.txt at baseUrl", 'I', "Server returned 'Status 400 Bad Request', Test was successful!");
        } else {
          addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch019.txt at baseUrl", 'E', "status: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
          addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch019.txt at baseUrl", 'I', "Expected: '400 Bad RequestTest', Test failed due to some WebDAV feature");
        }
      }
      catch (SAXParseException exc) {
        // The empty body is logged too, so the message shows nothing after "request body: ".
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch019.txt at baseUrl", 'E', "parser says: " + exc.getMessage());
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch019.txt at baseUrl", 'I', "request body: " + body);
      }
      catch (Exception exc) {
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch019.txt at baseUrl", 'E', "Java exception: " + exc);
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch019.txt at baseUrl", 'I', "Test failed due to some Java feature");
      }
  }


  public static void cleanUp() throws TestCaseException
  {
    // cleanup (remove the test resource)
    urlStr = new String("/TestProppatch019.txt");
    // cleanUp relies on host and baseUrl already set by prepare to address the same resource.
    resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("5. DELETE the resource " + urlStr + " at baseUrl", 'E', "CleanUp failed due to some Java feature.");
    }
    doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
   }

}
