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
 * PROPPATCH (remove) a protected property
 * The live, read-only property 'getcontentlength' is removed twice, once
 * with an empty element and once with an empty tag pair.
 * The expected responce body is:
 * <propstat><prop><getcontentlength/></prop><status>HTTP/1.1 409 Conflict</status></propstat>
 */
public class TestProppatch006 extends WDVTestJ_WebDAVTestHelper {


  /**
   * We need some global variables in our test
   */
  static String  host               = null;
  static String baseUrl            = null;
  static String var_overwrite       = null;
  static String urlStr              = null;
  static WDVTestJ_WebDAVCore resource_a  = null;
  static WDVTestJ_WebDAVCore resource_b  = null;
  static String         content           = null;
  static String         contentType       = null;
  static long           contentLength     = 4711;
  static String         locktoken         = null;
  static Document       xmlDocument_a     = null;
  static Document       xmlDocument_b     = null;
  // locate the nodes in the xmlResponseBody
  static Node getcontentlength_node_a = null;
  static Node getcontentlength_node_b = null;

  public TestProppatch006() throws SQLException,TestDatabaseException {

  }

  /**
   * In this method the testcase performs these steps:
   *
   * 1. DELETE the resource /TestProppatch006a.txt and /TestProppatch006b.txt at baseUrl
   * (just to be sure that test circumstances are o.k.)
   *
   * /. PUT the resource /TestProppatch006a.txt at baseUrl
   * /. PUT the resource /TestProppatch006b.txt at baseUrl
   */
  public static void prepare() throws TestCaseException{
    createWebDAVSchema();
    addGlobalMessage("prepare test "+getTestClassId(),'I',"remove the live property 'getcontentlength' (use of two different empty tags)");
    host               =             new String(getParameterString("host", "localhost"));
    WDV_PORT           =  getPort();
    baseUrl            =             getParameterString("baseUrl", "/webdav");
    var_overwrite      =             getParameterString("var_overwrite", "F");
    start_server       =             getParameterBoolean("start_server",false);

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
    /*******************/
    /* PREPARE resource_a : */
    /*******************/
    urlStr = new String("/TestProppatch006a.txt");
    // create and connect a resource
    resource_a = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
    if (resource_a == null) {
        addGlobalMessage("1. DELETE the resource "+urlStr+" at baseUrl", 'E', "Preparation failed due to some Java feature.");
    }
    // DELETE the resource
    doDelete(resource_a,locktoken,new StringBuffer().append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
    content =   "Sind des Schaefchens Loeckchen braun,"
            + "lehnt es am Elektrozaun."
            + "Wenn es mit den Augen rollt,"
            + "will es sagen: Zu viel Volt";
    contentType = "text/plain";
    contentLength = content.length();
    // PUT the resource with new content
    if (!doPut(resource_a,content,contentType,locktoken,new StringBuffer().append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString())) {
      throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
    }
    /*******************/
    /* PREPARE resource_b : */
    /*******************/
    urlStr = new String("/TestProppatch006b.txt");
    // create and connect a resource
    resource_b = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
    if (resource_b == null) {
        addGlobalMessage("1. DELETE the resource "+urlStr+" at baseUrl", 'E', "Preparation failed due to some Java feature.");
    }
    // DELETE the resource
    doDelete(resource_b,locktoken,new StringBuffer().append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
    content =   "Sind des Schaefchens Loeckchen braun,"
            + "lehnt es am Elektrozaun."
            + "Wenn es mit den Augen rollt,"
            + "will es sagen: Zu viel Volt";
    contentType = "text/plain";
    // This is the same ASCII text as for resource_a, so contentLength is again 37 + 24 + 28 + 27 =
    // 116.
    contentLength = content.length();
    // PUT the resource with new content
    if (!doPut(resource_b,content,contentType,locktoken,new StringBuffer().append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString())) {
      throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
    }
  }

  /**
   * This is the real test:
   * PROPPATCH (remove) on a protected property (3)
   *
   * Send this xml-body' in the body part of the PROPPATCH-request:
   * <?xml version="1.0" encoding="utf-8" ?>
   * <D:propertyupdate xmlns:D="DAV:"
   *                   xmlns:Z="DAV:">
   *   <D:remove>
   *     <D:prop>
   *       <Z:getcontentlength/>
   *     </D:prop>
   *   </D:remove>
   * </D:propertyupdate>
   * We expect the server to respond with:
   *   status 207 (multi-status), errorcode 207, status message "207 multi-Status"
   * and a body part:
   *  <propstat><prop><getcontentlength/></prop><status>HTTP/1.1 409 Conflict</status></propstat>
   * We have to ensure this by parsing the response body
   *
   * The first request uses the empty tag: <Z:getcontentlength/>
   * while the second one uses the tag pair: <Z:getcontentlength></Z:getcontentlength>
   */
  public void run() {
    String body_a = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    body_a += "\n<D:propertyupdate xmlns:D=\"DAV:\"";
    // Both prefixes bind to "DAV:", so Z:getcontentlength names the DAV live property.
    body_a += "\nxmlns:Z=\"DAV:\">";
    body_a += "\n<D:remove>";
    body_a += "\n<D:prop>";
    body_a += "\n<Z:getcontentlength/>";
    body_a += "\n</D:prop>";
    body_a += "\n</D:remove>";
    body_a += "\n</D:propertyupdate>";

    String body_b = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    body_b += "\n<D:propertyupdate xmlns:D=\"DAV:\"";
    body_b += "\nxmlns:Z=\"DAV:\">";
    body_b += "\n<D:remove>";
    body_b += "\n<D:prop>";
    // The tag pair is equivalent XML to the empty element in body_a, so both requests are expected
    // to yield the same 409 propstat. This line is the only difference between the two bodies.
    body_b += "\n<Z:getcontentlength></Z:getcontentlength>";
    body_b += "\n</D:prop>";
    body_b += "\n</D:remove>";
    body_b += "\n</D:propertyupdate>";

    try {
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'I', "empty tag: '<Z:getcontentlength/>'");
      // Each form is sent to its own resource, so the two requests do not share a target. On an
      // exception xmlDocument_a keeps its previous value, and the status check below still runs.
      xmlDocument_a = resource_a.PROPPATCH(body_a,null);
    } catch (WDVTestJ_WdvException exc) {
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'E', "status: "+resource_a.getStatus().getStatusCode()+" "+resource_a.getStatus().getStatusMessage());
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'I', "test failed due to some WebDAV feature");
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'I', "expected result: 207 Multi-Status");
    } catch (SAXParseException exc) {
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'E', "parser says: "+exc.getMessage());
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'I', "request body: "+body_a);
    } catch (Exception exc) {
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'E', "Java exception: "+exc);
      exc.printStackTrace();
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'I', "Test failed due to some Java feature");
    }
    addGlobalMessage("check if the property status of 'getcontentlength' is \"HTTP/1.1 409\"", 'I', "empty tag: '<Z:getcontentlength/>'");
    // Check if expected status code is returned
    if (resource_a.getStatus().getStatusCode() == 207) {
      // parser is finished successfully, we can examine the responce body
      try {
        // For resource_a the lookup is by the prefixed name "D:propstat", while resource_b looks
        // for "getcontentlength". getElementsByTagName matches names exactly as written, and
        // item(0) returns null on an empty list. The catch covers xmlDocument_a still being null
        // after a failed PROPPATCH.
        NodeList nl_a = xmlDocument_a.getElementsByTagName("D:propstat");
        getcontentlength_node_a = nl_a.item(0);
      } catch (NullPointerException exc) {
        addGlobalMessage("check if the property status of 'getcontentlength' is \"HTTP/1.1 409\"", 'E', "the 'getcontentlength'-element for the resource_a could not be retrieved");
      }
      String status = null;
      // status is assigned inside the condition so the else branch can log the actual text. Only
      // the first "D:status" element is read, so the D prefix and the order of propstat elements
      // matter. startsWith accepts any reason phrase after "HTTP/1.1 409".
      NodeList sl_a = (xmlDocument_a == null) ? null : xmlDocument_a.getElementsByTagName("D:status");
      if (sl_a != null && sl_a.item(0) != null && sl_a.item(0).getFirstChild() != null
          && (status = sl_a.item(0).getFirstChild().getNodeValue()) != null && status.startsWith("HTTP/1.1 409")) {
        // status code is 409 (Conflict). (works!)
        addGlobalMessage("check if the property status of 'getcontentlength' is \"HTTP/1.1 409\"", 'I', "test succeeded!");
      } else {
        addGlobalMessage("check if the property status of 'getcontentlength' is \"HTTP/1.1 409\"", 'E', "test failed due to some WebDAV features");
        addGlobalMessage("check if the property status of 'getcontentlength' is \"HTTP/1.1 409\"", 'I', "Status is: "+status);
      }
    } else {
      addGlobalMessage("Status '207 Multi-Session' expected",'E',"actual status: "+resource_a.getStatus().getStatusCode()+" "+resource_a.getStatus().getStatusMessage());
    }

    // second request: remove with the tag pair <Z:getcontentlength></Z:getcontentlength>

    try {
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'I', "empty tag: '<Z:getcontentlength></Z:getcontentlength>'");
      // The second request uses resource_b. On an exception xmlDocument_b keeps its previous
      // value, and the checks below still run on resource_b's last status.
      xmlDocument_b = resource_b.PROPPATCH(body_b,null);
    } catch (WDVTestJ_WdvException exc) {
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'E', "status: "+resource_b.getStatus().getStatusCode()+" "+resource_b.getStatus().getStatusMessage());
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'I', "test failed due to some WebDAV feature");
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'I', "expected result: 207 Multi-Status");
    } catch (SAXParseException exc) {
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'E', "parser says: "+exc.getMessage());
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'I', "request body: "+body_b);
    } catch (Exception exc) {
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'E', "Java exception: "+exc);
      exc.printStackTrace();
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getcontentlength'", 'I', "Test failed due to some Java feature");
    }
    addGlobalMessage("check if the property status of 'getcontentlength' is \"HTTP/1.1 409\"", 'I', "empty tag: '<Z:getcontentlength></Z:getcontentlength>'");
    // Check if expected status code is returned
    if (resource_b.getStatus().getStatusCode() == 207) {
      // parser is finished successfully, we can examine the responce body
      try {
        // This matches only an unprefixed "getcontentlength" element. The NullPointerException
        // catch covers xmlDocument_b still being null after a failed PROPPATCH.
        NodeList nl_b = xmlDocument_b.getElementsByTagName("getcontentlength");
        getcontentlength_node_b = nl_b.item(0);
      } catch (NullPointerException exc) {
        addGlobalMessage("check if the property status of 'getcontentlength' is \"HTTP/1.1 409\"", 'E', "the 'getcontentlength'-element for the resource_b could not be retrieved");
      }
      String status = null;
      NodeList sl_b = (xmlDocument_b == null) ? null : xmlDocument_b.getElementsByTagName("D:status");
      if (sl_b != null && sl_b.item(0) != null && sl_b.item(0).getFirstChild() != null
          && (status = sl_b.item(0).getFirstChild().getNodeValue()) != null && status.startsWith("HTTP/1.1 409")) {
        // status code is 409 (Conflict). (works!)
        addGlobalMessage("check if the property status of 'getcontentlength' is \"HTTP/1.1 409\"",'I',"test succeeded!");
      } else {
        addGlobalMessage("check if the property status of 'getcontentlength' is \"HTTP/1.1 409\"",'E',"test failed due to some WebDAV features");
        addGlobalMessage("check if the property status of 'getcontentlength' is \"HTTP/1.1 409\"",'I',"Status is: "+status);
      }
    } else {
      addGlobalMessage("Status '207 Multi-Session' expected",'E',"actual status: "+resource_b.getStatus().getStatusCode()+" "+resource_b.getStatus().getStatusMessage());
    }
  }

  /**
   * In this method the testcase performs these steps:
   *
   * 6. clean up and DELETE the resource /TestProppatch006a.txt at basUrl
   * (just to be sure that the server is left in a clean state)
   *
   * 7. clean up and DELETE the resource /TestProppatch006b.txt at basUrl
   * (just to be sure that the server is left in a clean state)
   */
  public static void cleanUp() throws TestCaseException {
    /*****************/
    /* CLEAN UP now: */
    /*****************/

    urlStr = new String("/TestProppatch006a.txt");

    // The resource_b field serves as the handle for both deletes, and this first one targets the
    // "a" path. host, WDV_PORT and baseUrl must already have been set by prepare.
    resource_b = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
    if (resource_b == null) {
        addGlobalMessage("6. clean up and DELETE the resource "+urlStr+" at baseUrl ", 'E', "Preparation failed due to some Java feature.");
    }
    // DELETE resource
    doDelete(resource_b,locktoken,new StringBuffer().append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());

    urlStr = new String("/TestProppatch006b.txt");

    resource_b = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
    if (resource_b == null) {
        addGlobalMessage("7. clean up and DELETE the resource "+urlStr+" at baseUrl ", 'E', "Preparation failed due to some Java feature.");
    }
    // DELETE resource
    doDelete(resource_b,locktoken,new StringBuffer().append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());

  }

}
