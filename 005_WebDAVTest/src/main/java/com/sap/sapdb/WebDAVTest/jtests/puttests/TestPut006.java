package com.sap.sapdb.WebDAVTest.jtests.puttests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Checks that a PUT into a collection that does not exist is refused with 409 Conflict.
 */
public class TestPut006 extends WDVTestJ_WebDAVTestHelper {

    /**
     * State is static because the static prepare and cleanUp share it with the instance method
     * run; run reads the host, port and baseUrl that prepare set.
     */
    static String host = null;
    static String baseUrl = null;
    static String urlStr = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    static String locktoken = null;  

    // Constructor
    public TestPut006() throws SQLException, TestDatabaseException {
    }     

    /**
    * This is the preparation of the test. It starts the server if requested, checks that it is running
    * and deletes the file 'TestPut006.txt' at baseUrl.
    */
    public static void prepare() throws TestCaseException {
         createWebDAVSchema();
         addGlobalMessage("prepare test " + getTestClassId(), 'I', "put on a not existing resource in a not existing folder");
         // host defaults to "localhost" and baseUrl to "/webdav" when the parameters are not
         // given.
         host = new String(getParameterString("host", "localhost"));
         WDV_PORT = getPort() ;
         baseUrl = getParameterString("baseUrl", "/webdav");
         start_server = getParameterBoolean("start_server", false);
         if (start_server) {
             addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '"+WDV_VERSION+ "' on port: " + WDV_PORT);
             startWebDAV(WDV_PORT);
             try {
                 // Gives a freshly started server WDV_STARTUP_TIME to come up before the running
                 // check below.
                 java.lang.Thread.sleep(WDV_STARTUP_TIME); 
             } catch (InterruptedException iex) {
                 // An interrupted wait is only reported; preparation still goes on to the running
                 // check.
                 handleGlobalExceptions(iex);
             } 
         } 
         // Throwing here ends the preparation with a TestCaseException instead of letting the PUT
         // run against a dead port.
         if (!isServerRunning(WDV_PORT)) { 
			 throw new TestCaseException("Maybe the webdav service is not running properly on WDV_PORT " + WDV_PORT); 
         } 
		 
         // delete the file by force
         urlStr = "/TestPut006.txt";
         // A null resource is only logged; execution continues to the delete.
         resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
         if (resource==null) {
             addGlobalMessage("1. DELETE the resource /TestPut006.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
         }
         // Removes any leftover TestPut006.txt at baseUrl by force so that an earlier run cannot
         // change the outcome.
         doDelete(resource, locktoken, host + ":" + WDV_PORT + "/"+ baseUrl + urlStr);
    }


    /**
    * This is the test execution.
    */
    public void run() {

        // Now create a new resource in a folder that doesn't exist
        urlStr = "/TestPut006/TestPut006.txt";
        // The collection /TestPut006 is never created, so the parent of this resource is missing.
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource==null) {
            // test case failed
            addGlobalMessage("2. PUT a resource to a folder that doesn't exist", 'E', "Preparations failed due to some Java feature.");
        }

        // Put a resource to HTTP server 
        content = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun."
                           + "Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
        contentType = "text/plain";
        // The text is plain ASCII, so the character count equals the byte count.
        contentLength = content.length();

        // try to PUT to this non-existing resource
        try {
            // Success is only recognised through a WDVTestJ_WdvException with status 409; if PUT
            // returns normally, the test is reported as failed.
            resource.PUT(content, contentType, locktoken);
            addGlobalMessage("PUT http://" + host + ":" + WDV_PORT + baseUrl + urlStr, 'E', "PUT succeeded. Expected result: 409 Conflict");
        } catch (WDVTestJ_WdvException exc) {
            // check result - 409 Conflict is expected
            if (exc.getStatusCode()==409) {
                // this means that the test was successful 
                addGlobalMessage("PUT http://" + host + ":" + WDV_PORT 							+ baseUrl + urlStr, 'I', "Test was successful");
			} else {
                addGlobalMessage("PUT http://" + host + ":" + WDV_PORT 							+ baseUrl + urlStr, 'E', "WebDAV exception: " 							+ exc.getStatusCode() + " " 							+ exc.getMessage() +  " Expected result: 409 Conflict");
                    addGlobalMessage("PUT http://" + host + ":" + WDV_PORT 							 +baseUrl  + urlStr, 'I', "Test failed due to some WebDAV feature");
            }
        } catch (Exception exc) {
            // other errors
            addGlobalMessage("PUT http://" + host + ":" + WDV_PORT + baseUrl 						+ urlStr, 'E', "Java exception: " + exc);
            // Any non-WebDAV exception ends the run after logging.
            return;
        }        
    }

    /**
    * This is the clean-up after test execution.
    */
    public static void cleanUp() throws TestCaseException { 
         // Deletes whatever urlStr run last set, here /TestPut006/TestPut006.txt.
         doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
    }
}
