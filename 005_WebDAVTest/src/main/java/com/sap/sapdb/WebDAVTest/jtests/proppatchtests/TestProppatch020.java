/*
 * Checks that a WebDAV server rejects a PROPPATCH whose body is not well-formed XML because a
 * property value is a bare "<". The static prepare sets host, port and base URL, optionally starts
 * the server, and PUTs a text resource into static fields. run builds the broken body and sends it
 * against that resource, and cleanUp deletes the resource. A WDVTestJ_WdvException carrying 400 is
 * the passing case and logs nothing. A normal return or any other status is logged with 'E'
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
 * Class for testcase Proppatch020
 */
public class TestProppatch020 extends WDVTestJ_WebDAVTestHelper
{
  static String host = null;
  static String baseUrl = null;
  static String var_overwrite = null;
  static String urlStr = null;
  static WDVTestJ_WebDAVCore resource = null;
  static String content = null;
  static String contentType = null;
  /**
   * Replaced in prepare by the character count of content.
   */
  static long contentLength = 4711;
  static String locktoken = null;
  static Document xmlDocument = null;


  public TestProppatch020() throws SQLException, TestDatabaseException {
        }

  public static void prepare() throws TestCaseException {
    createWebDAVSchema();
    addGlobalMessage("prepare test " + getTestClassId(), 'I', "do a PROPPATCH with a not well-formed request body due to a malformed property value");

    host = new String(getParameterString("host", "localhost"));
    // WDV_PORT and start_server are inherited statics, not fields of this class.
    WDV_PORT = getPort();
    baseUrl = getParameterString("baseUrl", "/webdav");
    var_overwrite = getParameterString("var_overwrite", "F");
    start_server = getParameterBoolean("start_server",false);

    if (start_server) {
      addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
      startWebDAV(WDV_PORT);
      // Pauses so the server can start before isServerRunning is checked.
      try { Thread.sleep(WDV_STARTUP_TIME); } catch (InterruptedException iex) {handleGlobalExceptions(iex);}
    }

    if (!isServerRunning(WDV_PORT)) {
      throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
	}

    urlStr = new String("/TestProppatch020.txt");
    resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("1. DELETE the resource " + urlStr + " at baseUrl", 'E', "Preparation failed due to some Java feature.");
    }
    // The DELETE result is ignored, so a resource that does not yet exist does not stop
    // preparation.
    doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

    content = "Sind des Schaefchens Loeckchen braun," +
          "lehnt es am Elektrozaun." +
          "Wenn es mit den Augen rollt," +
          "will es sagen: Zu viel Volt";
    contentType = "text/plain";
    contentLength = content.length();
    // The resource must exist for run, so a failed PUT ends preparation with TestCaseException.
    if (!doPut(resource, content, contentType, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) {
      throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
    }
   }



  public void run() {
    addGlobalMessage("3. preparing the PROPPATCH", 'I', "building the XML-body");
            
      // A one-letter prefix keeps the namespace declaration valid, so the only defect in the body
      // is the property value.
      String namespace = "Z";
      String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
      body = body + "\n<D:propertyupdate xmlns:D=\"DAV:\"";
      body = body + "\nxmlns:" + namespace + "=\"http://www.some.place.com\">";
      body = body + "\n<D:set>";
      body = body + "\n <D:prop>";
      // the property value "<" makes the body not well-formed
      body = body + "\n  <" + namespace + ":testprop><</" + namespace +":testprop>";
      body = body + "\n </D:prop>";
      body = body + "\n</D:set>";
      body = body + "\n</D:propertyupdate>";

      try {
        // A normal return means the body was not rejected and is logged as a failure. On 207 the first D:status must read "HTTP/1.1 200
        // OK", compared without regard to letter case.
        xmlDocument = resource.PROPPATCH(body, null);
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch020.txt at baseUrl", 'E', "The not well-formed request body was not rejected with 400. Test failed due to some WebDAV feature.");

        // 4.1 check the status reported for the patched property
        if (resource.getStatus().getStatusCode() == 207) {
          addGlobalMessage("4.1 get the status code of the patched property", 'I', "try to get the status code");
          String status = null;
          // Matches the literal qualified name "D:status"; with no such element, item(0) is null
          // and the NullPointerException goes to the generic Exception catch.
          if (!(status = xmlDocument.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue()).equalsIgnoreCase("HTTP/1.1 200 OK")) {
            addGlobalMessage("4.1 get the status code of the patched property", 'E', "The status of the resource is '" + status + "'. Test failed due to some WebDAV feature.");
            return;
          }
          addGlobalMessage("4.1 get the status code of the patched property", 'I', "The status of the resource is 'HTTP/1.1 200 OK'.");
        }

      }
      catch (WDVTestJ_WdvException exc) {
        // A 400 is the expected rejection and passes silently; only other statuses are logged,
        // read back from resource.
        if (exc.getStatusCode() != 400) {
          addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch020.txt at baseUrl", 'E', "status: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
          addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch020.txt at baseUrl", 'I', "Test failed due to some WebDAV feature");
        }
      }
      catch (SAXParseException exc) {
        // Logs the parser message and the full request body, so the broken line can be seen in the
        // output.
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch020.txt at baseUrl", 'E', "parser says: " + exc.getMessage());
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch020.txt at baseUrl", 'I', "request body: " + body);
      }
      catch (Exception exc) {
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch020.txt at baseUrl", 'E', "Java exception: " + exc);
        addGlobalMessage("4. do the PRPOPPATCH on the resource /TestProppatch020.txt at baseUrl", 'I', "Test failed due to some Java feature");
      }
  }


  public static void cleanUp() throws TestCaseException
  {
    // cleanup (remove the test resource)
    urlStr = new String("/TestProppatch020.txt");
    // Rebuilds the resource object from the static settings prepare stored, then deletes the test
    // resource.
    resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("5. DELETE the resource " + urlStr + " at baseUrl", 'E', "CleanUp failed due to some Java feature.");
    }
    doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
   }

}
