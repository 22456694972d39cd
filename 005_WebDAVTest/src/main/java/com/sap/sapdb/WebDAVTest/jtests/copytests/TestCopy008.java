package com.sap.sapdb.WebDAVTest.jtests.copytests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/** copy an existing resource on an existing collection (with overwrite ='T')
 * Precondition: none.
 * Actions:    1. DELETE /TestCopy008 as well as /TestCopy008.txt at baseUrl
 *             2. MKCOL /TestCopy008 at baseUrl, PUT /TestCopy008.txt at baseUrl
 *             3. COPY /TestCopy008.txt on /TestCopy008(overwrite = 'T')
 * ExpectedResponse: 3. 204 No Content
 * Result:     3. It is expected that the server copies an existing resource on an existing collection (with overwrite ='T')
 * Cleanup:    DELETE /TestCopy008 and /TestCopy008.txt at baseUrl
 */
public class TestCopy008 extends WDVTestJ_WebDAVTestHelper {

    // Beginn der globalen Variablendeklaration    
    /* host 	- the hostname of the WebDAV-Server 
     *              (default is localhost)
     */
    static String host = null;
    /* baseUrl 	- the context-path of the web-application 
     *              (default is /webdav)
     */
    static String baseUrl = null;
    /* var_overwrite    - has the value 'T' or 'F'
     *              if var_overwrite = F and the collection already exists, then COPY fails
     */
    static String var_overwrite = null;

    /* urlStr - the url of the resource or collection, which the tests must be executed on  */
    static String urlStr = null;

    /* resource - the resource or collection 
     * - to be tested on or to be used for operations
     */
    static WDVTestJ_WebDAVCore resource = null;

    /* content	- the data belonging to the resource or collection 
     *such as files or whole file-trees
     */
    static String content = null;

    /* contentType - the contentType belonging to the resource or collection */
    static String contentType = null;

    /* contentLength - the contentLength belonging to the resource or collection */
    static long contentLength = 4711;

    /* locktoken - the locktoken belonging to the resource or collection */
    static String locktoken = null;

    /*-------------------------------------------------------------------------------*/

    /** Constructor
     * @exception  java.sql.SQLException, TestDatabaseException
     *             - if something went wrong with database 
     */
    public TestCopy008() throws SQLException, TestDatabaseException {
    }

    /** prepare test run and configure parameters
     */
    public static void prepare() throws TestCaseException {
        // create schema and WebDAV tables for testing
        createWebDAVSchema();

        addGlobalMessage("prepare test " + getTestClassId(), 
            'I', 
            "copy an existing resource on an existing collection (with overwrite ='T')");

        // parameter used by all test-classes
        host = new String(getParameterString("host", "localhost"));
        // WDV_PORT and start_server are inherited statics that run() and cleanUp() reuse.
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl", "/webdav");
        var_overwrite = getParameterString("var_overwrite", "F");

        start_server = getParameterBoolean("start_server", false);

        if (start_server) {
            addGlobalMessage("preparation for test-execution", 
                'I', 
                "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);

            startWebDAV(WDV_PORT);

            try {
                // The sleep lets a newly started server begin listening before the port probe
                // below. An interruption is only reported.
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex) {
                handleGlobalExceptions(iex);
            }
        }

        /* test, whether port of server is valid and can be used */
        if (isServerRunning(WDV_PORT) == false) {
            // Abort before any request if nothing answers on the port.
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }

        /* prepare service: DELETE all resource or collections */
        urlStr = new String("/TestCopy008");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE /TestCopy008 at baseUrl", 
                'E', 
                "Preparations failed due to some Java feature.");
        }
        // Only this DELETE's result can abort prepare, so it doubles as a reachability check. The
        // DELETE of /TestCopy008.txt below ignores its result, so a missing file is accepted.
        if (doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr) == true) {
        } else {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }

        urlStr = new String("/TestCopy008.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE /TestCopy008.txt at baseUrl", 
                'E', 
                "Preparations failed due to some Java feature.");
        }
        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        /* prepare service: creating empty collection at baseUrl
         *                  /TestCopy008 at baseUrl 
         */
        urlStr = new String("/TestCopy008");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("2. create the folder /TestCopy008 at baseUrl", 
                'E', 
                "Preparations failed due to some Java feature.");
        }
        // The collection must already exist so that the COPY overwrites an existing resource.
        // WebDAV answers 204 No Content for that case, not 201 Created.
        doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        /* prepare service: PUT file at baseUrl 
         *                  /TestCopy008.txt at baseUrl 
         */
        urlStr = new String("/TestCopy008.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("2. create resource /TestCopy008.txt at baseUrl", 
                'E', 
                "Preparations failed due to some Java feature.");
        }
        // This content and the text/plain type set below are what the PROPFIND in run() expects to
        // find at /TestCopy008 after the overwrite.
        content = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
        contentType = "text/plain";
        // A failed PUT aborts prepare, because without the source file the COPY cannot be tested.
        if (doPut(resource, content, contentType, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr) == true) {
        } else {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }

    } // end prepare()

    /** run test and evaluate result
     */
    public void run() {

        // Aktionen und erwartete Rückgabecodes
        // 1. COPY /TestCopy008.txt on /TestCopy008 (overwrite = 'T')
        // 2. Success
        //    The collection already exists, it is cleared, 
        //    the original content is overwritten with new data.

        String dest_Url = null;
        String body = null;
        // The COPY is sent without a lock token and without a body.
        locktoken = null;

        /* send request: COPY */
        urlStr = new String("/TestCopy008.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("3. COPY /TestCopy008.txt on /TestCopy008", 
                'E', 
                "Preparations failed due to some Java feature.");
        }

        try {
            // The destination is the collection itself, not a member of it, so a successful COPY
            // replaces the collection with the file.
            dest_Url = new java.net.URL("http", host, WDV_PORT, baseUrl + "/TestCopy008").toString();
        } catch (java.net.MalformedURLException exc) {
            addGlobalMessage("3. COPY /TestCopy008.txt on /TestCopy008", 
                'E', 
                "Test failed due to some Java-URL feature");
        }

        try {
            // Overwrite "T" is needed because the destination exists; with "F" WebDAV answers 412
            // Precondition Failed. No depth argument is passed; the source is a single file.
            resource.COPY(dest_Url, "T", body, locktoken);

            // 204 is the status WebDAV uses when an existing destination was overwritten.
            if (resource.getStatus().getStatusCode() == javax.servlet.http.HttpServletResponse.SC_NO_CONTENT) { // No Content
                addGlobalMessage("3. COPY /TestCopy008.txt on /TestCopy008", 
                    'I', 
                    "server returned the correct status: "
                     + resource.getStatus().getStatusCode()
                     + " "
                     + resource.getStatus().getStatusMessage() 
                    + "\nTest was successful!");
            } else {
                addGlobalMessage("3. COPY /TestCopy008.txt on /TestCopy008", 
                    'E', 
                    "unexpected status: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
                addGlobalMessage("3. COPY /TestCopy008.txt on /TestCopy008", 
                    'I', 
                    "expected: 204 No Content");
            }
        } // end of try
        catch (com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException exc) {
            addGlobalMessage("COPY TO http://" + dest_Url, 
                'E', 
                "WebDAV exception: " + exc.getStatusCode() + " " + exc.getMessage());
            addGlobalMessage("COPY failed due to some WebDAV feature", 
                'I', 
                "Expected result: 400 Bad Request");
        } catch (Exception exc) {
            addGlobalMessage("COPY TO http://" + dest_Url, 
                'E', 
                "Java exception: " + exc);
            addGlobalMessage("COPY failed due to some Java feature", 
                'I', 
                "Skipping test " + getTestClassId());
        }

        /* test1, compare destination with source */
        urlStr = new String("/TestCopy008");
        // The same path is queried again; after a successful COPY it names the copied file, not
        // the former collection.
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("3. compare the source and the destination", 
                'E', 
                "Preparations failed due to some Java feature.");
        }
        // text/plain comes only from the PUT in prepare, so a match at this path is taken as
        // evidence that the file replaced the collection.
        String dir_contentType = doPropfindByTagName(resource, "getcontenttype", host + ":" + WDV_PORT + baseUrl + urlStr);

        if (dir_contentType.equalsIgnoreCase("text/plain")) {
            addGlobalMessage("CHECK: GET http://" + host + ":" + WDV_PORT + baseUrl + urlStr, 
                'I', 
                "Recieved content type equals expected content type\n" 
                + "Test was successful.");
        } else {
            addGlobalMessage("CHECK: GET http://" + host + ":" + WDV_PORT + baseUrl + urlStr, 
                'E', 
                "Recieved content type (" + dir_contentType + ") not equal to expected content type (\"text/plain\")");
        }

    } // end run()


    /** cleanup test environment (send DELETE requests)
     */
    public static void cleanUp() throws TestCaseException {
        /* clean up: DELETE /TestCopy008 and /TestCopy008.txt at baseUrl */
        urlStr = new String("/TestCopy008");
        // After a successful COPY, /TestCopy008 holds a file. Both paths are deleted and neither
        // result is checked, so cleanup works whatever state run() left behind.
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("4. clean up and DELETE /TestCopy008 as well as /TestCopy008.txt", 
                'E', 
                "CleanUp failed due to some Java feature.");
        }
        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        urlStr = new String("/TestCopy008.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("4. clean up and DELETE /TestCopy008 as well as /TestCopy008.txt", 
                'E', 
                "CleanUp failed due to some Java feature.");
        }
        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

    } // end cleanUp()
}
