/*
 * Checks a WebDAV MOVE of a file onto the URL of an existing collection, with overwrite set.
 * prepare recreates an empty collection /TestMove009 and a text file /TestMove009.txt beside it.
 * run MOVEs the file onto the collection URL and then checks that the source is gone, and cleanUp
 * deletes both paths. Static fields carry host, baseUrl and the resource between the steps, so
 * prepare must run before run. The MOVE passes only on status 204, the status for replacing an
 * existing destination, and the source check passes only when HEAD fails with 404.
 */
package com.sap.sapdb.WebDAVTest.jtests.movetests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;

public class TestMove009 extends WDVTestJ_WebDAVTestHelper {
  public TestMove009 () throws java.sql.SQLException, com.sap.sapdb.testframe.driver.TestDatabaseException {
            super();
  }
    static String host = null;
    static String baseUrl = null;
    /**
     * Read in prepare, but run sends a literal "T" as the overwrite value instead.
     */
    static String var_overwrite = null;
    static String urlStr = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    /**
     * Set to null in run and never given another value, so requests carry no lock token.
     */
    static String locktoken = null;
    static String dest_Url = null;

    /**
     * Order matters: the schema, the parameters and a reachable server come before any request,
     * and both paths are deleted before being recreated.
     */
    public static void prepare()
        throws com.sap.sapdb.testframe.testcase.TestCaseException {

        /*
         * Must be called at the beginning!
         */
        createWebDAVSchema();

        /*
         *  Global Messages
        */
        addGlobalMessage("prepare test " + getTestClassId(), 'I', "Move a resource on a existing collection");

        /*
         *  Common Parameters
         */

        host = new String(getParameterString("host", "localhost"));
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl", "/webdav");
        var_overwrite = getParameterString("var_overwrite", "F");
        start_server = getParameterBoolean("start_server", false);

        /*
         *  start Server if previous states specifies so
         */

        if (start_server) {
            addGlobalMessage("preparation for test-execution", 'I',
                             "starting WebDAV server version '" + WDV_VERSION +"' on port: " + WDV_PORT);
            startWebDAV(WDV_PORT);
            try {
                // Waits WDV_STARTUP_TIME so the started server can accept connections before
                // isServerRunning probes the port.
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex ) {
                handleGlobalExceptions(iex);
            }
        }

        /*
         * test if server is running
         */

        if (!isServerRunning(WDV_PORT)) {
            throw new com.sap.sapdb.testframe.testcase.TestCaseException("Maybe the webdav" +
                        " service is not running properly on '"
                        + host + ":" + WDV_PORT + "'");
        }

        /*
         * Delete /TestMove009 and /TestMove009.txt at baseUrl
         */

        urlStr = new String("/TestMove009");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE /TestMove009 at baseUrl",
                             'E', "Preparations failed due to some Java feature.");
        }
        // Leftovers from an earlier execution are removed; the delete results are ignored, because
        // the paths may be absent.
        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
        urlStr = new String("/TestMove009.txt");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE /TestMove009.txt at baseUrl",
                             'E', "Preparations failed due to some Java feature.");
        }
        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        /*
         * create folder /TestMove009  at baseUrl
         */

        urlStr = new String("/TestMove009");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("2. create the folder /TestMove009 at baseUrl", 'E',
                             "Preparations failed due to some Java feature.");
        }
        // Failure to create the destination collection aborts the preparation, since the MOVE
        // would then not test an existing target.
        if (!doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) {
            throw new com.sap.sapdb.testframe.testcase.TestCaseException("Maybe the webdav" +
                        " service is not running properly on '"
                        + host + ":" + WDV_PORT + "'");

        }

        /*
         * create resource /TestMove009.txt
         */

        urlStr = new String("/TestMove009.txt");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("2. create resource /TestMove009.txt at baseUrl",'E',
                             "Preparations failed due to some Java feature.");
        }
        content = "Sind des Schaefchens Loeckchen braun," +
                  "lehnt es am Elektrozaun." +
                  "Wenn es mit den Augen rollt," +
                  "will es sagen: Zu viel Volt";

        contentType = "text/plain";

        // The file the PUT creates is the MOVE source; its text is never compared later, only its
        // removal is checked.
        doPut(resource, content, contentType, locktoken,
                  host + ":" + WDV_PORT + baseUrl + urlStr);

    } //prepare



    /**
     * Sends one MOVE and then probes the old path; both results are reported only through global
     * messages.
     */
    public void run() {

        /*
         * reassign the resource
         */
        urlStr = new String("/TestMove009.txt");
        // resource is rebuilt for the source file rather than relying on the object left by
        // prepare.
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("3. MOVE /TestMove009.txt on /TestMove009",'E',
                             "Preparations failed due to some Java feature.");
        }
        /*
         * move /TestMove009.txt to /TestMove009
         */

        dest_Url = null;
        String body = null;
        locktoken = null;
        try {
            dest_Url = (new java.net.URL("http", host, WDV_PORT,
                                         baseUrl + "/TestMove009")).toString();
        } catch (java.net.MalformedURLException exc) {
            // should never happen
            addGlobalMessage("3. MOVE /TestMove009.txt on /TestMove009", 'E',
                             "Test failed due to some Java-URL feature");
        }

        try {
            // Overwrite "T" lets the server replace the existing collection with the file.
            resource.MOVE (dest_Url, "T", body, locktoken);

            // 204 is the only status accepted; a 201 would mean the destination was treated as
            // new, and it is reported as unexpected.
            if (resource.getStatus().getStatusCode() == 204) {
                addGlobalMessage("3. MOVE /TestMove009.txt on /TestMove009", 'I',
                                 "server returned the correct status: " +
                                 resource.getStatus().getStatusCode() + " " +
                                 resource.getStatus().getStatusMessage() +
                                 "\nTest was successful!");
            } else {
                addGlobalMessage("3. MOVE /TestMove009.txt on /TestMove009", 'E',
                                 "unexpected status code: " + resource.getStatus().getStatusCode());
                addGlobalMessage("3. MOVE /TestMove009.txt on /TestMove009", 'I',
                                 "expected: 204 No Content");
            }

        } catch (WDVTestJ_WdvException exc) {
            addGlobalMessage("MOVE TO http://" + dest_Url, 'E',
                             "WebDAV exception: " + exc.getStatusCode() + " " +
                             exc.getMessage());
            addGlobalMessage("MOVE failed due to some WebDAV feature", 'I',
                             "Expected result: 204 No Content");
        } catch (Exception exc) {
            addGlobalMessage("MOVE TO http://" + dest_Url, 'E',
                             "Java exception: " + exc);
            exc.printStackTrace();
            addGlobalMessage("MOVE failed due to some Java feature", 'I',
                             "Skipping test " + getTestClassId());
        }

        /*
         * check, whether the source was deleted correctly
         */

        urlStr = new String("/TestMove009.txt");
        // A new resource object for the old path is used, because the MOVE may have changed the
        // state of the previous one.
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("4. check, whether the source was deleted correctly",'E',
                             "Preparations failed due to some Java feature.");
        }

        try {
            resource.HEAD (null);
            // Reaching this line means HEAD returned normally, so the source still exists and the
            // test fails.
            addGlobalMessage("4. check, whether the source was deleted correctly", 'E',
                             "source still exists, server returned: " + resource.getStatus().getStatusCode());
        } catch (WDVTestJ_WdvException exc) {
            // Only 404 proves the source is gone; any other error status is reported as a failure.
            if (exc.getStatusCode() == 404) {
                addGlobalMessage("4. check, whether the source was deleted correctly", 'I',
                                 "Test was successful!!");
            } else {
                addGlobalMessage("4. check, whether the source was deleted correctly", 'E',
                                 "WebDAV said: " + exc.getStatusCode() + " " +
                                 exc.getMessage());
            }
        } catch (java.io.IOException exc) {
            this.handleExceptions(exc);
        }

    } //end run

    /**
     * Deletes both paths whatever run left behind; after a successful MOVE the collection URL
     * holds the file and the old file path is already absent.
     */
    public static void cleanUp()
        throws com.sap.sapdb.testframe.testcase.TestCaseException {


            /*
             * Delete /TestMove009 and /TestMove009.txt at baseUrl
             */

            urlStr = new String("/TestMove009");
            resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
            if (resource == null) {
                addGlobalMessage("5. clean up and DELETE /TestMove009 as well as /TestMove009.txt", 'E',
                             "CleanUp failed due to some Java feature.");
            }
            doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

            urlStr = new String("/TestMove009.txt");
            resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
            if (resource == null) {
                addGlobalMessage("5. clean up and DELETE /TestMove009 as well as /TestMove009.txt", 'E',
                             "CleanUp failed due to some Java feature.");
            }
            doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

    } // cleanUp

}
