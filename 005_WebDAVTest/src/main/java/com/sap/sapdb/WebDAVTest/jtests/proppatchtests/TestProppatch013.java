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
 * Test name: Create a new dead property
 */
                                                                                                                                          
public class TestProppatch013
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
    static Node newcontenttype_node = null;


   /**
    * @throws TestDatabaseException  the database is not accessible
    * @throws SQLException           a sql access error occures during test preparation
    *
    */
	public TestProppatch013()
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
            
        addGlobalMessage("prepare test " +
                          com.sap.sapdb.WebDAVTest.jtests.proppatchtests.
                          TestProppatch013.getTestClassId(),
                          'I',
                          "create a new dead property on a resource " +
                          "and check if the received value equals the posted value");



        // host name (default = localhost)

        host = new String(getParameterString("host", "localhost"));


        // webdav port number

        WDV_PORT = getPort();


        // base URL (default = /webdav)

        baseUrl = getParameterString("baseUrl", "/webdav");


        // whether the test starts the WebDAV server itself

        start_server = getParameterBoolean("start_server", false);


        // start the webdav server and wait for it's ready state

        if (start_server) {

            // The server is started only when the start_server parameter is true. Otherwise an
            // already running server on WDV_PORT is expected.
            addGlobalMessage("preparation for test-execution", 'I',
                             "starting WebDAV server version '" +
                             WDV_VERSION + "' on port: " + WDV_PORT);

            startWebDAV(WDV_PORT);

            try {
                // This is a fixed wait; the isServerRunning check below decides whether
                // preparation goes on.
                Thread.sleep(WDV_STARTUP_TIME);
            }
            catch (InterruptedException iex) {

                // Preparation does not stop on interruption; the server check still runs.
                handleGlobalExceptions(iex);
            }
        }


        // Is the webdav service running?

        if (!isServerRunning(WDV_PORT)) {
            // Throwing here aborts the test before any resource is created.
            throw new TestCaseException(
                          "Maybe the webdav service is not running properly " +
                          "on '" + host + ":" + WDV_PORT + "'");
        }


        /**
        *
        * Clean up and create the resource TestProppatch013 at baseUrl with a DELETE/PUT
        * and put some entitybody to the resource
        *
        */

        // create a generic WebDAV resource object

        urlStr = new String("/TestProppatch013.txt");
        resource = new WDVTestJ_WebDAVCore().
                       createResource(host, WDV_PORT, baseUrl, urlStr);

        // The error is only logged and preparation goes on with the DELETE and PUT.
        if (resource == null) {

            addGlobalMessage("1. DELETE the resource /TestProppatch013.txt at baseUrl",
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
        // The content is plain ASCII, so this character count also equals the byte count of the
        // body.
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
         *         <Z:newcontenttype>text/plain</Z:newcontenttype>
         *        </D:prop>
         *       </D:set>
         *      </D:propertyupdate>
         * - Check if the server returns a 200 OK for the 'newcontenttype'
         * - Check if the posted value of the property equals to the received value
         */

        String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";

        body = body + "\n<D:propertyupdate xmlns:D=\"DAV:\"";
        body = body + "\nxmlns:Z=\"http://www.some.place.com\">";
        body = body + "\n<D:set>";
	    // The leading spaces only indent the XML. Whitespace between elements does not change the
	    // property value "text/plain".
	    body = body + "\n <D:prop>";
	    body = body + "\n  <Z:newcontenttype>text/plain</Z:newcontenttype>";
	    body = body + "\n </D:prop>";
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

            addGlobalMessage("PROPPATCH 'newcontenttype'", 'E',
                             "status: " + resource.getStatus().getStatusCode() +
                             " " + resource.getStatus().getStatusMessage());
            addGlobalMessage("PROPPATCH 'newcontenttype'", 'I',
                             "test failed due to some WebDAV feature");
        }
        catch (SAXParseException exc) {

            addGlobalMessage("PROPPATCH 'newcontenttype'", 'E',
                              "parser says: " + exc.getMessage());
            addGlobalMessage("PROPPATCH 'newcontenttype'", 'I',
                             "request body: " + body);
        }
        catch (Exception exc) {

            addGlobalMessage("PROPPATCH 'newcontenttype'", 'E',
                             "Java exception: " + exc);
            exc.printStackTrace();
            addGlobalMessage("PROPPATCH 'newcontenttype'",
                             'I', "Test failed due to some Java feature");
        }


        // Creating a property through PROPPATCH is expected to answer 207 Multi-Status. Any other
        // code skips both checks.
        if (resource.getStatus().getStatusCode() == 207) {

  
          /**
           *
           * Procedure:
           * - check if the property status is "HTTP/1.1 200 OK"
           *   for property 'newcontenttype'
           *
           */

            try {
               
                // If xmlDocument is null, the NullPointerException is caught and logged rather
                // than ending run().
                NodeList nl = xmlDocument.
                                 getElementsByTagName("newcontenttype");

                newcontenttype_node = nl.item(0);

            } catch (NullPointerException exc) {
                addGlobalMessage(
                      "5. check if the property status of 'newcontenttype' is \"HTTP/1.1 200 OK\"",
                      'E', 
                      "the 'newcontenttype'-element for the resource could not be retrieved");

            }

            // This matches the qualified name "D:status" and reads only the first status element.
            // The PROPFIND check below runs only when that status is 200 OK.
            if (xmlDocument != null &&
                xmlDocument.getElementsByTagName("D:status").item(0) != null &&
                xmlDocument.
                    getElementsByTagName("D:status").
                    item(0).getFirstChild().getNodeValue().
                    equalsIgnoreCase("HTTP/1.1 200 OK")) {

                addGlobalMessage(
                      "5. check if the property status of 'newcontenttype' is \"HTTP/1.1 200 OK\"",
                      'I',
                      "successful");

          
          /**
           *
           * Procedure:
           * - use PROPFIND to request the property 'newcontenttype'
           *   that the server was suppose to create as a result 
		   *   of the PROPPATCH
           *   Expected result:
           *   The received value of the property equals the posted value.
           *
           */

	            String newcontentTypeR = doPropfindByTagName(resource,
	                                                      "http://www.some.place.com",
	                                                      "newcontenttype",
	                                                      host + ":" + WDV_PORT + baseUrl + urlStr);

	            // "text/plain" must stay equal to the value posted in the request body above.
	            if (newcontentTypeR.equalsIgnoreCase("text/plain")) {

	                addGlobalMessage("6. check if 'newcontenttype' was set correctly",
	                                 'I', "test was successfull");

	            } else {

	                addGlobalMessage("6. check if 'newcontenttype' was set correctly",
	                                 'E', "test was not successfull");
	                addGlobalMessage("6. check if 'newcontenttype' was set correctly",
	                                 'I', "posted: \"text/plain\", received: " + newcontentTypeR);
	            }

			} else {

                addGlobalMessage(
                      "5. check if the property status of 'newcontenttype' is \"HTTP/1.1 200 OK\"",
                      'E',
                      "test failed due to some WebDAV features");
            }
        }
        else {
	
            // This branch also follows a caught exception, because the logged status is whatever
            // the resource last recorded.
            addGlobalMessage("PROPPATCH 'newcontenttype'", 'E',
                             "status: " + resource.getStatus().getStatusCode() +
                             " " + resource.getStatus().getStatusMessage());
            addGlobalMessage("PROPPATCH 'newcontenttype'", 'I',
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
         * clean up and DELETE the resource /TestProppatch013.txt at baseUrl.
         */


        // create a generic WebDAV resource object

        urlStr = new String("/TestProppatch013.txt");
        // A fresh resource object is built from the stored host and baseUrl rather than reusing
        // the one from prepare().
        resource = new WDVTestJ_WebDAVCore().
                       createResource(host, WDV_PORT, baseUrl, urlStr);

        if (resource == null) {

            addGlobalMessage("7. clean up and DELETE the resource /TestProppatch013.txt at baseUrl",
                             'E',
                             "clean up failed due to some Java feature.");
        }


        // clean up and delete potential resource

        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
    }        
}
