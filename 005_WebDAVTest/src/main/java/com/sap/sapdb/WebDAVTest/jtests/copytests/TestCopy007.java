package com.sap.sapdb.WebDAVTest.jtests.copytests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/** 
 * check if the server copies all resources recursivly when doing a COPY without a depth header
 * Precondition: no resource or collection '/TestCopy007' at baseUrl.
 * Actions:    1. DELETE /tempCopy007 and /TestCopy007;
 *             2. create the collections /tempCopy007 and /TestCopy007 at baseUrl
 *             3. create sub-folders /folder007_a and /folder007_b at /tempCopy007 and /folder007_a
 *             4. create resources /res007_a.txt and /res007_b.txt at /tempCopy007 and /folder007_a
 *             5. COPY /tempCopy007 to /TestCopy007 without a depth header;
 *             6. HEAD /TestCopy007/tempCopy007/res007_a.txt, and HEAD /TestCopy007/tempCopy007/folder007_a/res007_b.txt
 * ExpectedResponse: 5. 201 Created, 6. 200 OK
 * Result:     6. It is expected that the server copies all resources recursivly when doing a COPY without a depth header
 *                 (and returns 201)
 * Cleanup:    DELETE /tempCopy007 and /TestCopy007 at baseUrl
 */
public class TestCopy007 extends WDVTestJ_WebDAVTestHelper {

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

    /* depth - the depth header sent with the COPY request (none here) */
    static String depth = null;

    /*-------------------------------------------------------------------------------*/

    /** Constructor
     * @exception  java.sql.SQLException, TestDatabaseException
     *             - if something went wrong with database 
     */
    public TestCopy007() throws SQLException, TestDatabaseException {
    }

    /** prepare test run and configure parameters
     */
    public static void prepare() throws TestCaseException {
        // create schema and WebDAV tables for testing
        createWebDAVSchema();

        // The header message is logged before any server check, so it appears even when prepare
        // later aborts.
        addGlobalMessage("prepare test " + getTestClassId(), 
            'I', 
            "************************************************************************************************\n" +
            "* check if the server copies all resources recursivly when doing a COPY without a depth header *\n" +
            "************************************************************************************************");

        // parameter used by all test-classes
        host = new String(getParameterString("host", "localhost"));
        // WDV_PORT and start_server are inherited statics; they are assigned here so that run()
        // and cleanUp() see the same port without reading the parameters again.
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl", "/webdav");
        // The COPY in run() sends this value. prepare recreates /TestCopy007 empty, so the
        // destination /TestCopy007/tempCopy007 never exists beforehand and the default 'F' still
        // permits 201 Created.
        var_overwrite = getParameterString("var_overwrite", "F");

        start_server = getParameterBoolean("start_server", false);

        if (start_server) {
            addGlobalMessage("preparation for test-execution", 
                'I', 
                "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);

            startWebDAV(WDV_PORT);

            try {
                // The sleep gives a freshly started server time to listen before isServerRunning
                // probes the port. An interruption is only reported, and the probe below still
                // decides whether to go on.
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex) {
                handleGlobalExceptions(iex);
            }
        }

        /* test, whether port of server is valid and can be used */
        if (isServerRunning(WDV_PORT) == false) {
            // Abort here so no request is sent to a port that does not answer.
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }

        /* prepare service: DELETE all resource or collections */
        urlStr = new String("/TestCopy007");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE /tempCopy007 and /TestCopy007 at baseUrl", 
                'E', 
                "Preparations failed due to some Java feature.");
        }
        // Only this DELETE's result can abort prepare; it doubles as a reachability check. The
        // DELETE of /tempCopy007 below ignores its result, so a source left over from an earlier
        // run or already absent does not stop the test.
        if (doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr) == true) {
        } else {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }

        urlStr = new String("/tempCopy007");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE /tempCopy007 and /TestCopy007 at baseUrl", 
                'E', 
                "Preparations failed due to some Java feature.");
        }
        // The source is deleted and rebuilt so that its tree holds exactly the members created
        // below.
        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        /* prepare service: creating empty collections at baseUrl
         *                  /TestCopy007 and /tempCopy007 at baseUrl 
         */
        urlStr = new String("/TestCopy007");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("2. create the folder /TestCopy007 at baseUrl", 
                'E', 
                "Preparations failed due to some Java feature.");
        }
        // /TestCopy007 must exist because it is the parent of the COPY destination. WebDAV rejects
        // a COPY whose destination parent is missing with 409 Conflict instead of 201.
        doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        urlStr = new String("/tempCopy007");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("2. create the folder /tempCopy007 at baseUrl", 
                'E', 
                "Preparations failed due to some Java feature.");
        }
        doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        /* prepare service: MKCOL the sub-folders of the source-folder */
        urlStr = new String("/tempCopy007/folder007_a");
        // folder007_a must be created before anything beneath it, because MKCOL and PUT need an
        // existing parent collection.
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("3. create sub-folder /folder007_a at /tempCopy007", 
                'E', 
                "Preparations failed due to some Java feature.");
        }
        doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        // folder007_b is nested inside folder007_a, so the source tree has collections two levels
        // deep.
        urlStr = new String("/tempCopy007/folder007_a/folder007_b");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("3. create sub-folder /folder007_b at /tempCopy007/folder007_a", 
                'E', 
                "Preparations failed due to some Java feature.");
        }
        doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        /* prepare service: PUT the resources for copy */
        urlStr = new String("/tempCopy007/res007_a.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("4. create resource /res007_a.txt at /tempCopy007", 
                'E', 
                "Preparations failed due to some Java feature.");
        }
        // content and contentType stay set and are reused for the PUT of res007_b.txt below.
        content = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
        contentType = "text/plain";
        // A failed PUT of the first file aborts prepare. The second PUT's result is not checked.
        if (doPut(resource, content, contentType, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr) == true) {
        } else {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }

        // res007_b.txt lies one collection below the copied root, so the second HEAD in run()
        // finds it only if the COPY recursed.
        urlStr = new String("/tempCopy007/folder007_a/res007_b.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("4. create resource /res007_b.txt at /tempCopy007/folder007_a", 
                'E', 
                "Preparations failed due to some Java feature.");
        }
        doPut(resource, content, contentType, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

    } // End prepare()

    /** run test and evaluate result
     */
    public void run() {

        // Aktionen und erwartete Rückgabecodes
        // 1. COPY /tempCopy007 to /TestCopy007 without a depth header
        // 2. 201-success          412-failure

        String dest_Url = null;
        // COPY is sent without a request body.
        String body = null;

        /* send request: COPY */
        urlStr = new String("/tempCopy007");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("5. COPY the collection /tempCopy007 to /TestCopy007 without a depth header", 
                'E', 
                "Preparations failed due to some Java feature.");
        }

        try {
            // The destination is a new member inside /TestCopy007, not /TestCopy007 itself. The
            // COPY therefore creates a resource, and WebDAV answers 201 Created rather than 204 No
            // Content.
            dest_Url = new java.net.URL("http", host, WDV_PORT, baseUrl + "/TestCopy007/tempCopy007").toString();
            body = null;
            // locktoken is static, so resetting it here also leaves cleanUp() sending its DELETEs
            // without a lock token.
            locktoken = null;
        } catch (java.net.MalformedURLException exc) {
            addGlobalMessage("5. COPY the collection /temp007 to /TestCopy007 without a depth header", 
                'E', 
                "Test failed due to some Java-URL feature");
        }

        try {
            // depth is never assigned and stays null, which is what sends this COPY without a
            // Depth header. WebDAV treats a missing Depth on a collection COPY as infinity, so the
            // whole tree should be copied.
            resource.COPY(dest_Url, var_overwrite, body, locktoken, depth);

            addGlobalMessage("COPY TO http://" + dest_Url + " without a depth header",
                'I', 
                "WebDAV returned: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());

            // The empty branch is the success case; only a status other than 201 is logged as an
            // error.
            if (resource.getStatus().getStatusCode() == javax.servlet.http.HttpServletResponse.SC_CREATED) { // Created
            } else {
                addGlobalMessage("COPY TO http://" + dest_Url + " without a depth header", 
                    'E', 
                    "WebDAV returned: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
                addGlobalMessage("Test failed due to some WebDAV feature", 
                    'I', 
                    "Expected result: '201 Created'");
            }
        } // end of try

        catch (com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException exc) {
            addGlobalMessage("COPY TO http://" + dest_Url + " without a depth header", 
                'E', 
                "WebDAV exception: " + exc.getStatusCode() + " " + exc.getMessage());
            addGlobalMessage("Test failed due to some WebDAV feature", 
                'I', 
                "Expected result: 412 Precondition Failed");
        }

        catch (Exception exc) {
            addGlobalMessage("COPY TO http://" + dest_Url + " without a depth header", 
                'E', 
                "Java exception: " + exc);
            // The stack trace goes to the console in addition to the global message.
            exc.printStackTrace();

            addGlobalMessage("Test failed due to some Java feature", 
                'I', 
                "Skipping test " + getTestClassId());
        }

        /* test, if /TestCopy007/tempCopy007/res007_a.txt exists;
         * 
         * result code 200 OK means, test successful, result code != 200 means, test not successful
         */
        urlStr = new String("/TestCopy007/tempCopy007/res007_a.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("6. check, if the collection /TestCopy007 includes /tempCopy007/res007_a.txt", 
                'E', 
                "Preparations failed due to some Java feature.");
        }

        try {
            // HEAD is used only for its status; 200 on this path shows that a first-level member
            // of the source was copied under the new name.
            resource.HEAD(null);

            if (resource.getStatus().getStatusCode() == javax.servlet.http.HttpServletResponse.SC_OK) {
                // wohin wurde das File kopiert, muss man von Hand prüfen
            } else {
                addGlobalMessage("6. check, if the collection /TestCopy007 includes /tempCopy007/res007_a.txt", 
                    'E', 
                    "WebDAV returned: " + resource.getStatus().getStatusCode() + " " 
                    + resource.getStatus().getStatusMessage());
                addGlobalMessage("Test failed due to some WebDAV feature", 
                    'I', 
                    "Expected result: '200 OK'");
            }
        } // end of try
        catch (com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException exc) {
            addGlobalMessage("6. check, if the collection /TestCopy007 includes /tempCopy007/res007_a.txt", 
                'E', 
                "WebDAV returned: " + exc.getStatusCode() + " " + exc.getMessage());
        } catch (Exception exc) {
            // Unexpected exceptions from the check go to the framework handler instead of the
            // test's own messages.
            handleExceptions(exc);
        }

        /* test, if /TestCopy007/tempCopy007/folder007_a/res007_b.txt exists;
         * 
         * result code 200 OK means, test successful, result code != 200 means, test not successful
         */
        urlStr = new String("/TestCopy007/tempCopy007/folder007_a/res007_b.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("6. check, if the collection /TestCopy007 includes /tempCopy007/folder007_a/res007_b.txt", 
                'E', 
                "Preparations failed due to some Java feature.");
        }

        try {
            // This file is two levels below /TestCopy007. A 200 here, together with the first
            // check, shows that the COPY went deeper than one level.
            resource.HEAD(null);

            if (resource.getStatus().getStatusCode() == javax.servlet.http.HttpServletResponse.SC_OK) {
                // wohin wurde das File kopiert, muss man von Hand prüfen
            } else {
                addGlobalMessage("6. check, if the collection /TestCopy007 includes /tempCopy007/folder007_a/res007_b.txt", 
                    'E', 
                    "WebDAV returned: " + resource.getStatus().getStatusCode() + " " 
                    + resource.getStatus().getStatusMessage());
                addGlobalMessage("Test failed due to some WebDAV feature", 
                    'I', 
                    "Expected result: '200 OK'");
            }
        } // end of try
        catch (com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException exc) {
            addGlobalMessage("6. check, if the collection /TestCopy007 includes /tempCopy007/folder007_a/res007_b.txt", 
                'E', 
                "WebDAV returned: " + exc.getStatusCode() + " " + exc.getMessage());
        } catch (Exception exc) {
            handleExceptions(exc);
        }

    } // End run()


    /** cleanup test environment (send DELETE requests)
     */
    public static void cleanUp() throws TestCaseException {
        /* clean up: DELETE /TestCopy007 and /tempCopy007 at baseUrl */
        urlStr = new String("/TestCopy007");
        // cleanUp relies on host, WDV_PORT and baseUrl set in prepare, so prepare must run first.
        // Neither DELETE result is checked, so cleanup finishes even if part of the tree is
        // already gone.
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("8. clean up and DELETE /tempCopy007 as well as /TestCopy007", 
                'E', 
                "CleanUp failed due to some Java feature.");
        }
        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        urlStr = new String("/tempCopy007");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("8. clean up and DELETE /tempCopy007 as well as /TestCopy007", 
                'E', 
                "CleanUp failed due to some Java feature.");
        }
        // The source is deleted after the destination; the two trees are independent, so the order
        // does not matter for the result.
        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

    } // End cleanUp()
}
