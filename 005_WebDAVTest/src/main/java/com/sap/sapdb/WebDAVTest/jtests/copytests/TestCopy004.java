/*
 * Checks that a WebDAV COPY of a collection with Depth 0 copies only the collection itself and
 * none of its members. prepare clears /TestCopy004 and /tempCopy004, recreates both as collections
 * and fills /tempCopy004 with the sub-collection folder004 and a resource res004.txt at both
 * levels. run copies /tempCopy004 to /TestCopy004/tempCopy004 with depth "0" and the configured
 * overwrite flag, then sends HEAD for the copied sub-folder and resource, each of which must
 * answer 404. The static fields set in prepare carry host, baseUrl, the overwrite flag and the
 * depth into run and cleanUp, so prepare must run first.
 */
package com.sap.sapdb.WebDAVTest.jtests.copytests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

public class TestCopy004 extends WDVTestJ_WebDAVTestHelper {

    /**
     * Filled from a parameter in prepare and null until then; every URL below is built from it.
     */
    static String host = null;

    static String baseUrl = null;

    /**
     * Overwrite flag for the COPY, read in prepare and passed unchanged to doCopy in run.
     */
    static String var_overwrite = null;

    /**
     * Path relative to baseUrl, reassigned before each request.
     */
    static String urlStr = null;

    /**
     * Request object rebuilt for each path; the checks in run depend on it pointing at the path
     * just set in urlStr.
     */
    static WDVTestJ_WebDAVCore resource = null;

    static String content = null;

    static String contentType = null;

    static long contentLength = 4711;

    /**
     * Only ever null in this class, so every call is given a null lock token.
     */
    static String locktoken = null;
    
    /**
     * Depth header value for the COPY; it is set only in prepare and stays null if run is called
     * without it.
     */
    static String depth = null;

    public TestCopy004() throws SQLException, TestDatabaseException {
    }

    /**
     * Prepare the test environment. Leftovers of earlier runs are deleted.
     * Afterwards the collections /TestCopy004 and /tempCopy004 are created,
     * and /tempCopy004 gets the sub-folder folder004 and a resource
     * res004.txt in itself as well as in folder004.
     */

    public static void prepare() throws TestCaseException {
		
    	createWebDAVSchema();
    	
        addGlobalMessage("prepare test " + getTestClassId(), 'I',
                "copy a collection with subfolders and resources using explicitly the depth header = 0");

        host = new String(getParameterString("host", "localhost"));
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl", "/webdav");
        // Overwrite only matters when the destination exists. The deletes and recreation below
        // leave /TestCopy004 without a tempCopy004 member, so with the default "F" the COPY still
        // targets a free path.
        var_overwrite = getParameterString("var_overwrite", "F");
        // Under WebDAV, Depth 0 on a collection copies the collection and its properties but not
        // its members, which is what run verifies.
        depth = "0";
        // Start the WebDAVServer
        start_server = getParameterBoolean("start_server", false);

        // The server is launched only when start_server is true; an interrupt during the startup
        // wait is handed to handleGlobalExceptions, and the reachability check still follows.
        if (start_server) {
            addGlobalMessage("preparation for test-execution", 'I',
                    "starting WebDAV server version '" + WDV_VERSION + "' on port: "
                            + WDV_PORT);
            startWebDAV(WDV_PORT);
            try {
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex) {
                handleGlobalExceptions(iex);
            }
        }

        // Check ability
        if (!isServerRunning(WDV_PORT))
            throw new TestCaseException(
                    "Maybe the webdav service is not running properly on '"
                            + host + ":" + WDV_PORT + "'");
        // ------------------------------------------------------------------------
        //DELETE the folder 'TestCopy004' and '/tempCopy004'
        urlStr = new String("/TestCopy004");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
                baseUrl, urlStr);
        if (resource == null)
            addGlobalMessage("1. DELETE /tempCopy004 and /TestCopy004 at baseUrl",
                             'E', "Preparations failed due to some Java feature.");

        // Only a failed delete of /TestCopy004 aborts preparation; the result for /tempCopy004
        // below is not checked.
        if (!doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl
                + urlStr))
            throw new TestCaseException(
                    "Maybe the webdav service is not running properly on '"
                            + host + ":" + WDV_PORT + "'");
    //------------------------------------------------------------------------
        urlStr = new String("/tempCopy004");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
                baseUrl, urlStr);
        if (resource == null)
            addGlobalMessage("1. DELETE /tempCopy004 and /TestCopy004 at baseUrl",
                             'E', "Preparations failed due to some Java feature.");

        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl
            + urlStr);
        // ------------------------------------------------------------------------
        //CREATE a collection 'TestCopy004'
        urlStr = new String("/TestCopy004");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
                baseUrl, urlStr);
        if (resource == null)
            addGlobalMessage("2. create the folder /TestCopy004 at baseUrl",
                             'E', "Preparations failed due to some Java feature.");

        // /TestCopy004 must exist so that the copy target /TestCopy004/tempCopy004 has a parent
        // collection.
        doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl
                + urlStr);

        //CREATE a collection 'tempCopy004'
        urlStr = new String("/tempCopy004");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
                baseUrl, urlStr);
        if (resource == null)
            addGlobalMessage("2. create the folder /tempCopy004 at baseUrl",
                             'E', "Preparations failed due to some Java feature.");

        // /tempCopy004 must exist before folder004 and res004.txt are placed inside it.
        doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl
                + urlStr);
    //------------------------------------------------------------------------
    //CREATE a sub-folder in 'tempCopy004'
        urlStr = new String("/tempCopy004/folder004");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
                baseUrl, urlStr);
        if (resource == null)
            addGlobalMessage("3. create sub-folder /folder004 at /tempCopy004",
                             'E', "Preparations failed due to some Java feature.");

        // folder004 is created before its member res004.txt further down, since the PUT needs the
        // parent collection.
        doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl
                + urlStr);

    //------------------------------------------------------------------------
    //CREATE a file 'res004.txt' in 'tempCopy004'
        urlStr = new String("/tempCopy004/res004.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
                baseUrl, urlStr);
        if (resource == null)
            addGlobalMessage("4. create resource /res004.txt at /tempCopy004",
                             'E', "Preparations failed due to some Java feature.");

        // The same text is stored at both levels; only the existence of the copies is checked
        // later, never their content.
        content = "Sind des Schaefchens Loeckchen braun,"
                + "lehnt es am Elektrozaun."
                + "Wenn es mit den Augen rollt,"
                + "will es sagen: Zu viel Volt";
        contentType = "text/plain";

        // A failed PUT of the first member aborts preparation; the second member's PUT result is
        // not checked.
        if (!doPut(resource, content, contentType, locktoken, host + ":"
                + WDV_PORT + baseUrl + urlStr))
            throw new TestCaseException(
                    "Maybe the webdav service is not running properly on '"
                            + host + ":" + WDV_PORT + "'");
    //------------------------------------------------------------------------
    //add the file res004.txt to the sub-folder 'folder004'
        urlStr = new String("/tempCopy004/folder004/res004.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
                baseUrl, urlStr);
        if (resource == null)
            addGlobalMessage("5. create resource /res004.txt at /tempCopy004/folder004",
                             'E', "Preparations failed due to some Java feature.");
        content = "Sind des Schaefchens Loeckchen braun,"
                + "lehnt es am Elektrozaun."
                + "Wenn es mit den Augen rollt,"
                + "will es sagen: Zu viel Volt";
        contentType = "text/plain";

        doPut(resource, content, contentType, locktoken, host + ":"
                + WDV_PORT + baseUrl + urlStr);
                

    }

    /**
     * Performs the Depth 0 COPY and then two independent existence checks; a failure in one check
     * is logged and does not stop the next.
     */
    public void run()  {
        //
        // *********************************************************
        // try to COPY /tempCopy004 into /TestCopy004 with depth 0
        // *********************************************************
        //
        urlStr = new String("/tempCopy004");

        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
                baseUrl, urlStr);
        if (resource == null)
            addGlobalMessage("6. COPY the collection /tempCopy004 to /TestCopy004 with depth = 0",
                             'E', "Preparations failed due to some Java feature.");

        try {
            String dest_Url = new URL("http", host, WDV_PORT,
                                      (baseUrl+"/TestCopy004/tempCopy004")).toString();
            String body = null;
            locktoken = null;
            
            // doCopy receives the overwrite flag and depth from prepare; its return value is not
            // used, so the checks below are what judge the test.
            doCopy(resource, dest_Url, var_overwrite, body, locktoken, depth);

        }
        catch (MalformedURLException exc) {
            addGlobalMessage("6. COPY the collection /tempCopy004 to /TestCopy004 with depth = 0",
                             'E', "Test failed due to some Java-URL feature");
        }
        
        //
        // *********************************************************
        // Check, that the sub-folder was not copied
        // *********************************************************
    
        urlStr = new String("/TestCopy004/tempCopy004/folder004");
        // Points at where the sub-folder would be if the COPY had gone deeper than the collection
        // itself; it must not exist.
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
                baseUrl, urlStr);
        if (resource == null)
            addGlobalMessage("7. test, if the collection /TestCopy004/tempCopy004 is empty",
                             'E', "Preparations failed due to some Java feature.");
        
        try {
            // A 404 may come back either as the response status or as a WDVTestJ_WdvException, and
            // both paths are handled. A non-404 status is logged as an error, and the received
            // status is then logged for information in every case.
            resource.HEAD(null);
            if(resource.getStatus().getStatusCode() != 404)
                addGlobalMessage("collection /TestCopy004/tempCopy004/folder004 must not exist",
                                 'E', "collection /TestCopy004/tempCopy004/folder004 was copied, despite of depth = '0'");
            addGlobalMessage("collection /TestCopy004/tempCopy004/folder004 must not exist",
                             'I', "received status: " + resource.getStatus().getStatusCode());
       	} catch(WDVTestJ_WdvException exc){
       	    // In the exception path, 404 means the sub-folder is absent and counts as success; any
       	    // other code is an error with a printed stack trace.
       	    if(exc.getStatusCode() == 404){
       	        addGlobalMessage("collection /TestCopy004/tempCopy004/folder004 must not exist",
				                 'I',"WebDAV exception: "
       	                         + exc.getStatusCode() + " " + exc.getMessage());
				addGlobalMessage("Check succeeded", 'I',"Expected result: 404 Not Found" );
       	    } else {
       	        addGlobalMessage("CHECK: GET http://" + host + ":" + WDV_PORT
       	                         + baseUrl + urlStr,'E',"WebDAV exception: "
       	                         + exc.getStatusCode() + " " + exc.getMessage());
       	        exc.printStackTrace();
       	        addGlobalMessage("Test failed due to some WebDAV feature", 'I', "Expected result: 404 Not Found" );
       	    }
        }
        catch(Exception exc){
   	        // Any other exception is logged as an error with its stack trace, and this check is
   	        // given up while the resource check below still runs.
   	        addGlobalMessage("CHECK: GET http://" + host + ":" + WDV_PORT
   	                         + baseUrl + urlStr,'E',"Java exception: "
   	                         + exc);
            exc.printStackTrace();
            addGlobalMessage("Test failed due to some Java feature",
			                 'I',"Skipping test");
        }
        
        //
        // *********************************************************
        // Check, if there are no resources
        // *********************************************************
        urlStr = new String("/TestCopy004/tempCopy004/res004.txt");
        // The same check for the member resource that sat directly in /tempCopy004.
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
                baseUrl, urlStr);
        if (resource == null)
            addGlobalMessage("7. test, if the collection /TestCopy004/tempCopy004 is empty",
                             'E', "Preparations failed due to some Java feature.");
        
        try {
            // The same two-path handling as the sub-folder check: 404 passes whether it arrives as
            // a status or as an exception.
            resource.HEAD(null);
            if(resource.getStatus().getStatusCode() != 404)
                addGlobalMessage("resource /TestCopy004/tempCopy004/res004.txt must not exist",
                                 'E', "resource /TestCopy004/tempCopy004/res004.txt was copied, despite of depth = '0'");
            addGlobalMessage("resource /TestCopy004/tempCopy004/res004.txt must not exist",
                             'I', "received status: " + resource.getStatus().getStatusCode());
       	} catch(WDVTestJ_WdvException exc){
       	    if(exc.getStatusCode() == 404){
       	        addGlobalMessage("resource /TestCopy004/tempCopy004/res004.txt must not exist",
				                 'I',"WebDAV exception: "
       	                         + exc.getStatusCode() + " " + exc.getMessage());
				addGlobalMessage("Check succeeded", 'I',"Expected result: 404 Not Found" );
       	    } else {
       	        addGlobalMessage("CHECK: GET http://" + host + ":" + WDV_PORT
       	                         + baseUrl + urlStr,'E',"WebDAV exception: "
       	                         + exc.getStatusCode() + " " + exc.getMessage());
	            exc.printStackTrace();
    	        addGlobalMessage("Test failed due to some WebDAV feature", 'I', "Expected result: 404 Not Found" );
       	    }
        }
        catch(Exception exc){
   	        addGlobalMessage("CHECK: GET http://" + host + ":" + WDV_PORT
   	                         + baseUrl + urlStr,'E',"Java exception: "
   	                         + exc);
            exc.printStackTrace();
            // Unlike the sub-folder check, this fallback logs its skip message with 'E' rather
            // than 'I'.
            addGlobalMessage("Test failed due to some Java feature", 'E', "Skipping test");
        }
    }

    /**
     * Deletes /TestCopy004 first, which under WebDAV also removes any copy made beneath it, then
     * the source tree /tempCopy004; neither result is checked.
     */
    public static void cleanUp() throws TestCaseException {
        //DELETE the folder TestCopy004 as well as the folder tempCopy004
        urlStr = new String("/TestCopy004");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
                baseUrl, urlStr);
        if (resource == null)
            addGlobalMessage("8. clean up and DELETE /tempCopy004 as well as /TestCopy004",
                             'E', "CleanUp failed due to some Java feature.");

        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl
                + urlStr);

        urlStr = new String("/tempCopy004"); 
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
                baseUrl, urlStr);
        if (resource == null)
            addGlobalMessage("8. clean up and DELETE /tempCopy004 as well as /TestCopy004",
                             'E', "CleanUp failed due to some Java feature.");

        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl
                + urlStr);
    }
    
}
