package com.sap.sapdb.WebDAVTest.jtests.proppatchtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * Test for:
 * PROPPATCH (set) on a protected property (2)
 * SET requests on the one hand create new properties, on the other hand
 * they override existing one's with new values. This test tries to override
 * a live, read-only property 'getcontentlength' and should result in a
 * 207 Multi-Status-Response and an xml-body like this:
 * <propstat><prop><getcontentlength/></prop><status>HTTP/1.1 409 Conflict</status></propstat>
 */
public class TestProppatch005 extends WDVTestJ_WebDAVTestHelper {


  /**
   * We need some global variables in our test
   */
  static String  host         = null;
  static String baseUrl      = null;
  static String var_overwrite = null;
  static String urlStr        = null;
  static WDVTestJ_WebDAVCore resource = null;
  static String         content           = null;
  static String         contentType       = null;
  static long           contentLength     = 4711;
  static String         locktoken         = null;
  static Document       xmlDocument     = null;
  // locate the nodes in the xmlResponseBody
  static Node getcontentlength_node = null;

  public TestProppatch005() throws SQLException,TestDatabaseException {

  }

  /**
   * In this method the testcase performs these steps:
   *
   * 1. DELETE the resource /TestProppatch005.txt at baseUrl
   * (just to be sure that test circumstances are o.k.)
   *
   * 2. PUT the resource /TestProppatch005.txt at baseUrl
   */
  public static void prepare() throws TestCaseException{
    createWebDAVSchema();
    addGlobalMessage("prepare test "+getTestClassId(),'I',"patch the live property 'getcontentlength'");
    host       = new String(getParameterString("host", "localhost"));
    WDV_PORT   =  getPort();

    baseUrl        =             getParameterString("baseUrl", "/webdav");
    var_overwrite  =             getParameterString("var_overwrite", "F");
    start_server     =             getParameterBoolean("start_server",false);

    if (start_server) {
      /* try to start the WebDAV server */
      addGlobalMessage("preparation for test-execution" , 'I', "starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
      startWebDAV(WDV_PORT);
      // allow the server to come up
      // this has to be tuned to the capabilities of the hardware
      try { Thread.sleep(WDV_STARTUP_TIME); } catch (InterruptedException iex) {handleGlobalExceptions(iex);}
    }

    // This is checked whether or not the server was started here, so an already running server
    // also passes.
    if (!isServerRunning(WDV_PORT)) {
      // unfortunatelly the webdav server is not running!
      throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
    }

    /*****************************************/
    /* START real preparation for the tests: */
    /*****************************************/
    urlStr = new String("/TestProppatch005.txt");
    // create and connect a resource
    resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
    if (resource == null) {
        addGlobalMessage("1. DELETE the resource "+urlStr+" at baseUrl", 'E', "Preparation failed due to some Java feature.");
    }
    // DELETE the resource
    doDelete(resource,locktoken,new StringBuffer().append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
    content =   "Sind des Schaefchens Loeckchen braun,"
            + "lehnt es am Elektrozaun."
            + "Wenn es mit den Augen rollt,"
            + "will es sagen: Zu viel Volt";
    contentType = "text/plain";
    // The four lines are ASCII only and joined without separators, giving 37 + 24 + 28 + 27 = 116
    // characters. contentLength becomes 116, replacing the initial 4711.
    contentLength = content.length();
    // PUT the resource with new content
    if (!doPut(resource,content,contentType,locktoken,new StringBuffer().append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString())) {
      throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
    }
  }

  /**
   * This is the real test:
   * PROPPATCH (set) on a protected property (2)
   *
   * Send this xml-body' in the body part of the PROPPATCH-request:
   * <?xml version="1.0" encoding="utf-8" ?>
   * <D:propertyupdate xmlns:D="DAV:"
   *                   xmlns:Z="DAV:">
   *   <D:set>
   *     <D:prop>
   *       <Z:getcontentlength>today</Z:getcontentlength>
   *     </D:prop>
   *   </D:set>
   * </D:propertyupdate>
   * We expect the server to respond with:
   *   status 207 (multi-status), errorcode 207, status message "207 multi-Status"
   * and a body part:
   *  <propstat><prop><getcontentlength/></prop><status>HTTP/1.1 409 Conflict</status></propstat>
   * We have to ensure this by parsing the response body
   */
  public void run() {
    String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    body += "\n<D:propertyupdate xmlns:D=\"DAV:\"";
    // Both prefixes bind to "DAV:", so Z:getcontentlength names the same live property as
    // D:getcontentlength would.
    body += "\nxmlns:Z=\"DAV:\">";
    body += "\n<D:set>";
    body += "\n<D:prop>";
    // The class comment expects a 409 for this set because the property is protected. The
    // non-numeric value "today" does not change that expectation.
    body += "\n<Z:getcontentlength>today</Z:getcontentlength>";
    body += "\n</D:prop>";
    body += "\n</D:set>";
    body += "\n</D:propertyupdate>";
    try {
      // If PROPPATCH throws, xmlDocument keeps its earlier value. The status check below still
      // runs on the last status held by resource.
      xmlDocument = resource.PROPPATCH(body,null);
    } catch (WDVTestJ_WdvException exc) {
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getcontentlength'", 'E', "status: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getcontentlength'", 'I', "test failed due to some WebDAV feature");
    } catch (SAXParseException exc) {
        addGlobalMessage("PROPPATCH (set) the read-only live prop 'getcontentlength'", 'E', "parser says: "+exc.getMessage());
        addGlobalMessage("PROPPATCH (set) the read-only live prop 'getcontentlength'", 'I', "request body: "+body);
    } catch (Exception exc) {
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getcontentlength'", 'E', "Java exception: "+exc);
      exc.printStackTrace();
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getcontentlength'", 'I', "Test failed due to some Java feature");
    }
    // Check if expected status code is returned
    if (resource.getStatus().getStatusCode() == 207) {
      // parser is finished successfully, we can examine the responce body
      try {
        // getElementsByTagName matches the tag name as written, so only an unprefixed
        // "getcontentlength" element is found. item(0) gives null on an empty list. The
        // NullPointerException catch covers xmlDocument still being null after a failed PROPPATCH.
        NodeList nl = xmlDocument.getElementsByTagName("getcontentlength");
        getcontentlength_node = nl.item(0);
      } catch (NullPointerException exc) {
        addGlobalMessage("5. check if the property status of 'getcontentlength' is \"HTTP/1.1 409\"", 'E', "the 'getcontentlength'-element for the resource could not be retrieved");
      }
      // Only the first element named exactly "D:status" is read. The check therefore depends on
      // the server using the D prefix and on the first propstat being the one for
      // getcontentlength. startsWith accepts any reason phrase after "HTTP/1.1 409".
      if ( xmlDocument != null && xmlDocument.getElementsByTagName("D:status").getLength() > 0 && xmlDocument.getElementsByTagName("D:status").item(0).getFirstChild() != null && String.valueOf(xmlDocument.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue()).startsWith("HTTP/1.1 409")) {
        // status code is 409 (Conflict). (works!)
        addGlobalMessage("5. check if the property status of 'getcontentlength' is \"HTTP/1.1 409\"", 'I', "test succeeded!");
      } else {
        addGlobalMessage("5. check if the property status of 'getcontentlength' is \"HTTP/1.1 409\"", 'E', "test failed due to some WebDAV features");
      }
    } else {
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getcontentlength'", 'E', "status: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getcontentlength'", 'I', "expected result: 207 Multi-Status");
    }
  }

  /**
   * In this method the testcase performs these steps:
   *
   * 5. clean up and DELETE the resource /TestProppatch005.txt at basUrl
   * (just to be sure that the server is left in a clean state)
   *
   */
  public static void cleanUp() throws TestCaseException {
    /*****************/
    /* CLEAN UP now: */
    /*****************/

    urlStr = new String("/TestProppatch005.txt");

    // cleanUp builds a new handle from host, WDV_PORT and baseUrl, so prepare must have run first
    // to set them.
    resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
    if (resource == null) {
        addGlobalMessage("5. clean up and DELETE the resource "+urlStr+" at baseUrl", 'E', "Preparation failed due to some Java feature.");
    }
    // DELETE resource
    doDelete(resource,locktoken,new StringBuffer().append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
  }

}
