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
 * Test name: Assign a 'set' and a 'remove' assignment
 */
                                                                                                                                          
public class TestProppatch012
	extends WDVTestJ_WebDAVTestHelper {

    /**
     * These statics carry state from the static prepare() to the instance run() and the static
     * cleanUp(), so each must be set in prepare() before run() uses it.
     */
    static String host = null;               // the host name of test object
    static String baseUrl = null;            // the URL path for webdav test retrieves
    static String var_overwrite = null;      // the overwrite status flag
    static String urlStr = null;             // the resource path to test
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    /**
     * The starting value is always replaced in prepare() by the length of the PUT body.
     */
    static long contentLength = 4711L;
    static String locktoken = null;
    static Document xmlDocument = null;
    static Node blubber_node = null;


   /**
    * @throws TestDatabaseException  the database is not accessible
    * @throws SQLException           a sql access error occures during test preparation
    *
    */
	public TestProppatch012()
		throws SQLException, TestDatabaseException {
		
	}


  /**
   * describe the test case and perform the test preparation
   * @throws TestCaseException   preparation of the test fails
   */

     public static void prepare()
     throws TestCaseException {

        // ensure that the WebDAV schema exists
        createWebDAVSchema();
            
        // The qualified class name makes getTestClassId() resolve on this test class.
        addGlobalMessage("prepare test " +
                          com.sap.sapdb.WebDAVTest.jtests.proppatchtests.
                          TestProppatch012.getTestClassId(),
                          'I',
                          "patch the dead property 'blubber' " +
                          "with a sequence of 'set' and 'remove'");      
                          

        // host name (default = localhost)

        host = new String(getParameterString("host", "localhost"));


        // webdav port number

        WDV_PORT = getPort();


        // base URL (default = /webdav)

        baseUrl = getParameterString("baseUrl", "/webdav");


        // overwrite status flag (default = F)

        var_overwrite = getParameterString("var_overwrite", "F");


        // whether the test starts the WebDAV server itself

        start_server = getParameterBoolean("start_server", false);


        // start the webdav server and wait for it's ready state

        if (start_server) {

            addGlobalMessage("preparation for test-execution", 'I',
                             "starting WebDAV server version '" +
                             WDV_VERSION + "' on port: " + WDV_PORT);

            // The server is started only when the start_server parameter is true. Otherwise an
            // already running server on WDV_PORT is expected.
            startWebDAV(WDV_PORT);

            try {
                // This is a fixed wait rather than a readiness poll. The isServerRunning check
                // below is what actually decides whether preparation goes on.
                Thread.sleep(WDV_STARTUP_TIME);
            }
            catch (InterruptedException iex) {

                // Preparation does not stop on interruption; the server check below still runs.
                handleGlobalExceptions(iex);
            }
        }


        // Is the webdav service running?

        if (!isServerRunning(WDV_PORT)) {
            // Throwing here aborts the test before any resource is created, so run() never sees a
            // missing server.
            throw new TestCaseException(
                          "Maybe the webdav service is not running properly " +
                          "on '" + host + ":" + WDV_PORT + "'");
        }


        /**
        *
        * Clean up and create the resource /TestProppatch012.txt at baseUrl with a DELETE/PUT
        * and put some entitybody to the resource
        *
        */

        // create a generic WebDAV resource object

        urlStr = new String("/TestProppatch012.txt");
        resource = new WDVTestJ_WebDAVCore().
                       createResource(host, WDV_PORT, baseUrl, urlStr);

        if (resource == null) {

            // The error is only logged and preparation goes on with the DELETE and PUT.
            addGlobalMessage("1. DELETE the resource /TestProppatch012.txt at baseUrl",
                             'E',
                             "Preparation failed due to some Java feature.");
        }


        // clean up and delete potential resource

        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        // put some entitybody

        content = "Sind des Schaefchens Loeckchen braun," +
                  "lehnt es am Elektrozaun." +
                  "Wenn es mit den Augen rollt," +
                  "will es sagen: Zu viel Volt";
        contentType = "text/plain";
        // The content is plain ASCII (no umlauts), so this character count also equals the byte
        // count of the body.
        contentLength = content.length();

        // A failed PUT is fatal, because the PROPPATCH in run() needs the resource to exist.
        if (!doPut(resource, content, contentType, locktoken, 
                   host + ":" + WDV_PORT + baseUrl + urlStr)) {

            throw new TestCaseException(
                          "Maybe the webdav service is not running properly " +
                          "on '" + host + ":" + WDV_PORT + "'");
        }
        
    }


  /**
   * Actual test body.
   */

    public void run() {


        /**
         * Procedure:
         * - send a PROPPATCH with the following body:
         *      <?xml version="1.0" encoding="utf-8" ?>
         *      <D:propertyupdate xmlns:D="DAV:"
         *                        xmlns:Z="http://www.some.place.com">
         *       <D:set>
         *        <D:prop>
         *         <Z:blubber>text/plain</Z:blubber>
         *        </D:prop>
         *       </D:set>
         *       <D:remove>
         *        <D:prop>
         *         <Z:blubber/>
         *        </D:prop> 
         *       </D:remove>
         *       <D:set>
         *        <D:prop>
         *         <Z:blubber>text/html</Z:blubber>
         *        </D:prop>
         *       </D:set>
         *       <D:remove>
         *        <D:prop>
         *         <Z:blubber/>
         *        </D:prop> 
         *       </D:remove>
         *       <D:set>
         *        <D:prop>
         *         <Z:blubber>image/jpeg</Z:blubber>
         *        </D:prop>
         *       </D:set>
         *      </D:propertyupdate>
         * - Check if the server handles the property update correctly
         *
         */


        String contentType_new    = new String ("image/jpeg");


        // The property is set three times and removed twice. Instructions are applied in document
        // order, so after a successful PROPPATCH only the last set, image/jpeg, must remain.
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";

        body = body + "\n<D:propertyupdate xmlns:D=\"DAV:\"";
        body = body + "\nxmlns:Z=\"http://www.some.place.com\">";
        body = body + "\n<D:set>";
	    body = body + "\n<D:prop>";
	    body = body + "\n<Z:blubber>text/plain</Z:blubber>";
	    body = body + "\n</D:prop>";
        body = body + "\n</D:set>";
        body = body + "\n<D:remove>";
        body = body + "\n<D:prop>";
        body = body + "\n<Z:blubber/>";
        body = body + "\n</D:prop>";
        body = body + "\n</D:remove>";
        body = body + "\n<D:set>";
        body = body + "\n<D:prop>";
        body = body + "\n<Z:blubber>text/html</Z:blubber>";
        body = body + "\n</D:prop>";
        body = body + "\n</D:set>";
        body = body + "\n<D:remove>";
        body = body + "\n<D:prop>";
        body = body + "\n<Z:blubber/>";
        body = body + "\n</D:prop>";
        body = body + "\n</D:remove>";
        body = body + "\n<D:set>";
        body = body + "\n<D:prop>";
	    // contentType_new is used here and in the PROPFIND comparison, so the posted and the
	    // expected value cannot drift apart.
	    body = body + "\n<Z:blubber>" + contentType_new + "</Z:blubber>";
	    body = body + "\n</D:prop>";
        body = body + "\n</D:set>";
        body = body + "\n</D:propertyupdate>";

        // Every failure is logged and then falls through. The status check below decides whether
        // the result checks run.
        try {

            // xmlDocument is assigned only here. If PROPPATCH throws, it keeps its earlier value,
            // which is null unless set before.
            xmlDocument = resource.PROPPATCH(body, null);
        }
        catch (WDVTestJ_WdvException exc) {

            addGlobalMessage("PROPPATCH 'blubber'", 'E',
                             "status: " + resource.getStatus().getStatusCode() +
                             " " + resource.getStatus().getStatusMessage());
            addGlobalMessage("PROPPATCH 'blubber'", 'I',
                             "test failed due to some WebDAV feature");
        }
        catch (SAXParseException exc) {

            addGlobalMessage("PROPPATCH 'blubber'", 'E', "parser says: " +
                              exc.getMessage());
            addGlobalMessage("PROPPATCH 'blubber'", 'I', "request body: " +
                              body);
        }
        catch (Exception exc) {

            addGlobalMessage("PROPPATCH 'blubber'", 'E', "Java exception: " +
                             exc);
            exc.printStackTrace();
            addGlobalMessage("PROPPATCH 'blubber'",
                             'I',
                             "Test failed due to some Java feature");
        }


        // A PROPPATCH answered with a per-property status is expected as 207 Multi-Status. Any
        // other code skips both checks.
        if (resource.getStatus().getStatusCode() == 207) {

  
          /**
           *
           * Procedure:
           * - check if the property status of 'blubber' is "HTTP/1.1 200 OK"
           *
           */

            try {
               
                // If xmlDocument is null, the NullPointerException is caught and logged rather
                // than ending run().
                NodeList nl = xmlDocument.getElementsByTagName("blubber");

                blubber_node = nl.item(0);

            } catch (NullPointerException exc) {
                addGlobalMessage(
                      "5. check if the property status of 'blubber' is \"HTTP/1.1 200 OK\"",
                      'E', 
                      "the 'blubber'-element for the resource could not be retrieved");

            }

            // This matches the qualified name "D:status" and reads only the first status element,
            // so it relies on the server using the D prefix. All five instructions target the same
            // property, so one status is expected.
            Node statusNode = xmlDocument == null ? null : xmlDocument.getElementsByTagName("D:status").item(0);
            if (statusNode != null && statusNode.getFirstChild() != null &&
                "HTTP/1.1 200 OK".equalsIgnoreCase(statusNode.getFirstChild().getNodeValue())) {

                addGlobalMessage(
                      "5. check if the property status of 'blubber' is \"HTTP/1.1 200 OK\"",
                      'I',
                      "successful");

            } else {

                addGlobalMessage(
                      "5. check if the property status of 'blubber' is \"HTTP/1.1 200 OK\"",
                      'E',
                      "test failed due to some WebDAV features");
            }


          /**
           *
           * Procedure:
           * - check if the value of 'blubber' received through PROPFIND is 'image/jpeg'
           *
           */

            String contentTypeR = doPropfindByTagName(resource,
                                                      "http://www.some.place.com",
                                                      "blubber",
                                                      host + ":" + WDV_PORT + baseUrl + urlStr);


            // contentType_new is the receiver, so a null result from the PROPFIND compares as
            // false instead of throwing.
            if (contentType_new.equalsIgnoreCase(contentTypeR)) {

                addGlobalMessage("6. check if the content type was overwritten correctly",
                                 'I', "test was successfull");

            } else {

                addGlobalMessage("6. check if the content type was overwritten correctly",
                                 'E', "test was not successfull");
                addGlobalMessage("6. check if the content type was overwritten correctly",
                                 'I', "posted: " + contentType_new + ", received: " + contentTypeR);
            }
        }
        else {
	
            // This branch also follows a caught exception, because the logged status is whatever
            // the resource last recorded.
            addGlobalMessage("PROPPATCH 'blubber'", 'E',
                             "status: " + resource.getStatus().getStatusCode() +
                             " " + resource.getStatus().getStatusMessage());
            addGlobalMessage("PROPPATCH 'blubber'", 'I',
                             "expected result: 207 Multi-Status");
        }
    }


  /**
   * clean up the test resource.
   * @throws TestCaseException         the test cleanup failed.
   */

    public static void cleanUp()
        throws TestCaseException {


        /*
         * Clean up and DELETE the resource /TestProppatch012.txt at baseUrl.
         */


        // create a generic WebDAV resource object

        urlStr = new String("/TestProppatch012.txt");
        // A fresh resource object is built from the stored host and baseUrl rather than reusing
        // the one from prepare().
        resource = new WDVTestJ_WebDAVCore().
                       createResource(host, WDV_PORT, baseUrl, urlStr);

        if (resource == null) {

            addGlobalMessage("7. clean up and DELETE the resource /TestProppatch012.txt at baseUrl",
                             'E',
                             "clean up failed due to some Java feature.");
        }


        // clean up and delete potential resource

        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
    }        
}
