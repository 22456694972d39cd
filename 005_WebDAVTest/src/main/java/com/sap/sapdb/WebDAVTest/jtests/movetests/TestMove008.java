/*
 * Checks a WebDAV MOVE onto a destination that already holds a copy of the source. prepare builds
 * two fresh collections, PUTs a text file into /tempMove008 and COPYs it to /TestMove008. run
 * MOVEs the same file onto that copy, and cleanUp deletes both collections. The three methods
 * share state through static fields, so prepare must run before run, and run starts from the
 * resource object prepare left pointing at the source file. The var_overwrite parameter picks the
 * expected outcome: with "T" the source must be gone and the destination must hold the text, with
 * "F" both files must still hold it, and any other value skips every check.
 */
package com.sap.sapdb.WebDAVTest.jtests.movetests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;

public class TestMove008 extends WDVTestJ_WebDAVTestHelper {
  public TestMove008 () throws java.sql.SQLException, com.sap.sapdb.testframe.driver.TestDatabaseException {
            super();
  }
    /**
     * State lives in static fields so that the static prepare and cleanUp and the instance method
     * run all see the same host, URLs, resource and content.
     */
    static String host = null;
    static String baseUrl = null;
    /**
     * Read in prepare with default "F". It is sent as the overwrite value of both the COPY and the
     * MOVE, and run compares it with "T" and "F" to choose its checks.
     */
    static String var_overwrite = null;
    static String urlStr = null;
    /**
     * Reassigned before each request. When prepare returns, it points at
     * /tempMove008/TestMove008.txt, the source that run moves.
     */
    static WDVTestJ_WebDAVCore resource = null;
    /**
     * Text stored by the PUT in prepare; run compares the files against this text and its
     * character count.
     */
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    /**
     * Never assigned in this class, so every request goes out without a lock token.
     */
    static String locktoken = null;
    static String dest_Url = null;

    /**
     * Steps must keep this order: schema, parameters, optional server start, reachability check,
     * removal of leftovers, collection creation, PUT, then COPY.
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
        addGlobalMessage("prepare test " + getTestClassId(), 'I', "*************************************************************************************" +
   "\n* Copy a resource to existing collection and Move it afterwards to same destination *" +
   "\n*************************************************************************************");

        /*
         *  Common Parameters
         */

        host = new String(getParameterString("host", "localhost"));
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl", "/webdav");
        var_overwrite = getParameterString("var_overwrite", "F");
        // start_server and WDV_PORT are inherited fields; only when start_server is true does this
        // test launch the server itself.
        start_server = getParameterBoolean("start_server", false);

        /*
         *  start Server if previous states specifies so
         */

        if (start_server) {
            addGlobalMessage("preparation for test-execution", 'I',
                             "starting WebDAV server version '" + WDV_VERSION +"' on port: " + WDV_PORT);
            startWebDAV(WDV_PORT);
            try {
                // Gives the freshly started server WDV_STARTUP_TIME before isServerRunning probes
                // the port; an interrupt is handed to handleGlobalExceptions.
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex ) {
                handleGlobalExceptions(iex);
            }
        }

        /*
         * test if server is running
         */

        if (!isServerRunning(WDV_PORT)) {
            // Aborts the preparation, because none of the later requests can succeed without a
            // reachable server.
            throw new com.sap.sapdb.testframe.testcase.TestCaseException("Maybe the webdav" +
                        " service is not running properly on '"
                        + host + ":" + WDV_PORT + "'");
        }

        /*
         * Delete /TestMove008 and /tempMove008 at baseUrl
         */

        urlStr = new String("/TestMove008");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE /tempMove008 and /TestMove008 at baseUrl",
                             'E', "Preparations failed due to some Java feature.");
        }
        // Old collections are deleted first so that the MKCOL calls below start from an empty
        // state; the result is not checked, because the collections may not exist yet.
        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        urlStr = new String("/tempMove008");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE /tempMove008 and /TestMove008 at baseUrl",
                             'E', "Preparations failed due to some Java feature.");
        }
        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        /*
         * create folders /TestMove008 and /tempMove008 at baseUrl
         */

        urlStr = new String("/TestMove008");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("2. create the folder /TestMove008 at baseUrl", 'E',
                             "Preparations failed due to some Java feature.");
        }
        // Only a failed MKCOL of /TestMove008 aborts the preparation; the MKCOL of /tempMove008
        // below is not checked.
        if (!doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) {
            throw new com.sap.sapdb.testframe.testcase.TestCaseException("Maybe the webdav" +
                        " service is not running properly on '"
                        + host + ":" + WDV_PORT + "'");

        }

        urlStr = new String("/tempMove008");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("2. create the folder /tempMove008 at baseUrl", 'E',
                             "Preparations failed due to some Java feature.");
        }
        doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

        /*
         * create resource /tempMove008/TestMove008.txt
         */

        urlStr = new String("/tempMove008/TestMove008.txt");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("3. create the resource /tempMove008/TestMove008.txt",'E',
                             "Preparations failed due to some Java feature.");
        }
        content = "In der abendlichen Sonne" +
                  " sitzen wir gebeugten R\u00fcckens" +
                  " auf den B\u00e4nken in dem Gr\u00fcnen." +
                  " Unsere Arme h\u00e4ngen nieder," +
                  " unsere Augen blinzeln traurig.";

        contentType = "text/plain";

        doPut(resource, content, contentType, locktoken,
                  host + ":" + WDV_PORT + baseUrl + urlStr);

        /*
         * copy /tempMove008/TestMove008.txt to /TestMove008/TestMove008.txt
         */
        
        try {
            dest_Url = (new java.net.URL("http", host, WDV_PORT,
                                         baseUrl + "/TestMove008/TestMove008.txt")).toString();
        } catch (java.net.MalformedURLException exc) {
            // should never happen
            exc.printStackTrace();
            addGlobalMessage("Creating the destination URL", 'E',
                             "An Exception occured during the creation of the destination URL");
        }

        String body = null;
        // resource still points at the source file, and the destination was just emptied, so this
        // COPY creates the file that the MOVE in run will find in its way.
        doCopy (resource,dest_Url,var_overwrite, body, locktoken, null);

    } //prepare



    /**
     * Relies on prepare having set resource to the source file and having created the copy at the
     * destination.
     */
    public void run() {

        /*
         * move /tempMove008/TestMove008.txt to /TestMove008/TestMove008.txt
         */

        try {
            // Builds the same destination URL as prepare, so the MOVE targets the file the COPY
            // created.
            dest_Url = (new java.net.URL("http", host, WDV_PORT,
                                         baseUrl + "/TestMove008/TestMove008.txt")).toString();
        } catch (java.net.MalformedURLException exc) {
            // should never happen
            exc.printStackTrace();
            addGlobalMessage("Creating the destination URL", 'E',
                             "An Exception occured during the creation of the destination URL");
        }

        String body = null;
        // Depth "infinity" is passed, unlike the COPY, which passed null.
        doMove (resource,dest_Url,var_overwrite, body, locktoken, "infinity");

        /*
         * Check if the source of the MOVE was deleted
         */

        if ("T".equals(var_overwrite)) {
            try {
                // A GET that returns at all is reported as an error, since the string built from
                // it is never null; only a WdvException with status 404 counts as proof that the
                // source was removed.
                String contentR = new String (resource.GET());
                if (contentR != null) {
                    addGlobalMessage("Check (source deleted)", 'E',
                                     "...failed. There is still data in the source directory.");
                }
            } catch (WDVTestJ_WdvException exc) {
                if (exc.getStatusCode() == 404) {
                    addGlobalMessage("Test (source deleted)", 'I', "...OK");
                } else {
                    addGlobalMessage("Check (source deleted)", 'E',
                                     "...failed. Unexpected status code " + exc.getStatusCode() + ".");
                }
            } catch (java.io.IOException exc) {
                this.handleExceptions(exc);
            }

            /*
             * check if the resource has correct content data
             */

            urlStr = "/TestMove008/TestMove008.txt";
            // resource is switched to the destination, so from here on it no longer refers to the
            // source.
            resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
            if (resource == null) {
                addGlobalMessage("check if the destination resource has the correct content data",
                                 'E', "Test failed due to some Java feature");
            }

            // The moved file must equal the text that prepare stored, including its length in
            // characters.
            compareContent(resource, content, contentType, content.length(),
                           host + ":" + WDV_PORT + baseUrl + urlStr);
        } // if overwrite
        
        // Without overwrite the MOVE must be refused because the destination exists, so both files
        // are expected to still hold the original text.
        if ("F".equals(var_overwrite)) {
    
            /*
             * compare the new content and the new source resource
             */

            urlStr = "/tempMove008/TestMove008.txt";
            resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
            if (resource == null) {
                addGlobalMessage("compare the new content and the new source resource",
                                 'E', "Preparations failed due to some Java feature");
            }

            compareContent(resource, content, contentType, content.length(),
                           host + ":" + WDV_PORT + baseUrl + urlStr);

            /*
             * check if the destination resource still exists
             */

            urlStr = "/TestMove008/TestMove008.txt";
            // The destination is the copy made in prepare, so its content is compared with the
            // same text.
            resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
            if (resource == null) {
                addGlobalMessage("check if the destination resource still exists",
                                 'E', "Test failed due to some Java feature");
            }

            compareContent(resource, content, contentType, content.length(),
                           host + ":" + WDV_PORT + baseUrl + urlStr);
        } // if not overwrite
    } //end run


    /**
     * Deletes both collections; run may have left resource pointing at either file, so fresh
     * resource objects are created here.
     */
    public static void cleanUp()
        throws com.sap.sapdb.testframe.testcase.TestCaseException {

            /*
             * Delete the collections /TestMove008 and /tempMove008 at baseUrl
             */

            urlStr = new String("/TestMove008");
            resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
            if (resource == null) {
                addGlobalMessage("7. clean up and DELETE /tempMove008 and /TestMove008 at baseUrl",
                             'E', "Preparations failed due to some Java feature.");
            }

            doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);


        urlStr = new String("/tempMove008");
            resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
            if (resource == null) {
                addGlobalMessage("7. clean up and DELETE /tempMove008 and /TestMove008 at baseUrl",
                             'E', "Preparations failed due to some Java feature.");
            }

            doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

    } // cleanUp
} //end class
