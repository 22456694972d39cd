/*
 * Puts a plain-text resource on a WebDAV server, sends a PROPPATCH whose property uses a
 * 500-character namespace prefix, and logs whether the server accepted it. The static prepare
 * resolves host, port and base URL, optionally starts the server, deletes any old copy and PUTs
 * fresh content. run then uses the resource object that prepare stored in a static field, so
 * prepare must come first. cleanUp builds a new resource object from the same static settings and
 * deletes the resource. Outcomes of run are reported only through addGlobalMessage with 'I' or 'E'
 * severity.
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
 * Class for testcase Proppatch018
 */
public class TestProppatch018 extends WDVTestJ_WebDAVTestHelper
{
  /**
   * Static state filled by prepare and read by run and cleanUp; locktoken is never assigned, so
   * every DELETE and PUT goes out with a null lock token.
   */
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


  public TestProppatch018() throws SQLException, TestDatabaseException {
        }

  public static void prepare() throws TestCaseException {
    createWebDAVSchema();
    addGlobalMessage("prepare test " + getTestClassId(), 'I', "do a PROPPATCH with a request body containing a namespace value of more than 499 chars.");

    host = new String(getParameterString("host", "localhost"));
    // WDV_PORT and start_server are not declared in this class but inherited statics, so these
    // assignments change the helper's shared fields.
    WDV_PORT = getPort();
    baseUrl = getParameterString("baseUrl", "/webdav");
    var_overwrite = getParameterString("var_overwrite", "F");
    start_server = getParameterBoolean("start_server",false);

    if (start_server) {
      addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
      startWebDAV(WDV_PORT);
      // Waits WDV_STARTUP_TIME so the isServerRunning check below does not run before startup; on
      // an interrupt, handleGlobalExceptions is called and the check still runs.
      try { Thread.sleep(WDV_STARTUP_TIME); } catch (InterruptedException iex) {handleGlobalExceptions(iex);}
    }

    if (!isServerRunning(WDV_PORT)) {
      throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
	}

    urlStr = new String("/TestProppatch018.txt");
    resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("1. DELETE the resource " + urlStr + " at baseUrl", 'E', "Preparation failed due to some Java feature.");
    }
    // The result of doDelete is ignored, so a resource that does not yet exist does not stop
    // preparation.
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
            
            // build a namespace prefix of more than 499 characters
            String namespace = "Z";
            // Starts at length 1 and adds one 'Z' per pass; once the length reaches 500, the test
            // 500 <= 499 fails, so the prefix is exactly 500 characters.
            do {
              namespace = namespace + "Z";
            }
            while (namespace.length() <= 499);
      String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
      body = body + "\n<D:propertyupdate xmlns:D=\"DAV:\"";
      body = body + "\nxmlns:" + namespace + "=\"http://www.some.place.com\">";
      body = body + "\n<D:set>";
      body = body + "\n <D:prop>";
      body = body + "\n  <" + namespace + ":testprop>test</" + namespace +":testprop>";
      body = body + "\n </D:prop>";
      body = body + "\n</D:set>";
      body = body + "\n</D:propertyupdate>";

      try {
        xmlDocument = resource.PROPPATCH(body, null);
        // Logged as successful as soon as PROPPATCH returns; only a 207 reply gets the
        // per-property check below.
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch018.txt at baseUrl", 'I', "Successful!");

        // 4.1 check the status reported for the patched property
        if (resource.getStatus().getStatusCode() == 207) {
          addGlobalMessage("4.1 get the status code of the patched property", 'I', "try to get the status code");
          String status = null;
          // getElementsByTagName matches the literal qualified name, so this relies on the reply
          // using the "D" prefix; if none exists, item(0) is null and the NullPointerException is
          // reported by the generic Exception catch. Case is ignored in the comparison.
          if (!(status = xmlDocument.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue()).equalsIgnoreCase("HTTP/1.1 200 OK")) {
            addGlobalMessage("4.1 get the status code of the patched property", 'E', "The status of the resource is '" + status + "'. Test failed due to some WebDAV feature.");
            return;
          }
          addGlobalMessage("4.1 get the status code of the patched property", 'I', "The status of the resource is 'HTTP/1.1 200 OK'. Test was succesful!");
        }

      }
      catch (WDVTestJ_WdvException exc) {
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch018.txt at baseUrl", 'E', "status: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch018.txt at baseUrl", 'I', "Test failed due to some WebDAV feature");
      }
      catch (SAXParseException exc) {
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch018.txt at baseUrl", 'E', "parser says: " + exc.getMessage());
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch018.txt at baseUrl", 'I', "request body: " + body);
      }
      catch (Exception exc) {
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch018.txt at baseUrl", 'E', "Java exception: " + exc);
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch018.txt at baseUrl", 'I', "Test failed due to some Java feature");
      }
  }


  public static void cleanUp() throws TestCaseException
  {
    // cleanup (remove the test resource)
    urlStr = new String("/TestProppatch018.txt");
    // Builds a new resource object from the static host, port and base URL that prepare set,
    // instead of reusing the one run used.
    resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("5. DELETE the resource " + urlStr + " at baseUrl", 'E', "CleanUp failed due to some Java feature.");
    }
    doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
   }

}
