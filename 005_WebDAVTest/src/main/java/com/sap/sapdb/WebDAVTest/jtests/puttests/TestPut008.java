/*
 * Tests that a PUT of a new text resource with a malformed Content-Type value is rejected with 400
 * Bad Request. prepare() reads the connection parameters, optionally starts the server and waits,
 * fails if it is unreachable, then deletes any leftover TestPut008.txt so that the target does not
 * exist. run() reuses the resource object that prepare() created and accepts 400 whether the PUT
 * call returns normally or throws. cleanUp() builds a fresh resource for the same path and deletes
 * it, so it does not depend on the state run() leaves.
 */
package com.sap.sapdb.WebDAVTest.jtests.puttests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class TestPut008 extends WDVTestJ_WebDAVTestHelper {

    static String host = null;
    static String baseUrl = null;
    static String urlStr = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    static String locktoken = null;  

    // Constructor
    public TestPut008() throws SQLException, TestDatabaseException {
    }     

    /**
    * This is the preparation of the test. It starts the server if requested, checks that it is running
    * and deletes the file 'TestPut008.txt' at baseUrl.
    */
    public static void prepare() throws TestCaseException {
        createWebDAVSchema();
        addGlobalMessage("prepare test " + getTestClassId(), 'I', "put on a not existing resource with a wrong MIME type format for 'content type'");
        host = new String(getParameterString("host", "localhost"));
        WDV_PORT = getPort() ;
        // Here baseUrl defaults to webdav without a leading slash, so every URL string in this
        // class inserts '/' between the port and baseUrl.
        baseUrl = getParameterString("baseUrl", "webdav");
        start_server = getParameterBoolean("start_server", false);
        if (start_server) {
            addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '"+WDV_VERSION+ "' on port: " + WDV_PORT);
            startWebDAV(WDV_PORT);
            try {
                java.lang.Thread.sleep(WDV_STARTUP_TIME); 
            } catch (InterruptedException iex) {
                handleGlobalExceptions(iex);
            } 
        } 
        // Throwing here makes prepare() fail before any DELETE or PUT is sent to a server that
        // does not answer.
        if (!isServerRunning(WDV_PORT)) { 
			throw new TestCaseException("Maybe the webdav service is not running properly on WDV_PORT " + WDV_PORT); 
        } 
		 
        // delete the file by force
        urlStr = "/TestPut008.txt";
        // The resource object created here stays in the static field and is used again by run(); a
        // null result is only logged, and doDelete is still called with it.
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource==null) {
            addGlobalMessage("1. DELETE the resource /TestPut008.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
        }
        // Deleting first makes the PUT in run() target a resource that does not exist.
        doDelete(resource, locktoken, host + ":" + WDV_PORT + "/"+ baseUrl + urlStr);
    }


    /**
    * This is the test execution.
    */
    public void run() {

         // Put a resource to HTTP server 
         content = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun."
                           + "Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
         // not a valid MIME type
         contentType = "Herr Meier";
         contentLength = content.length();

         // try to PUT to this non-existing resource, 400 Bad Request is expected
         try {
             // 'Herr Meier' lacks the type/subtype form of a MIME type; once PUT returns, the
             // server's answer is read from resource.getStatus().
             resource.PUT(content, contentType, locktoken);
             // A normal return with status 400 falls through without any message; any other status
             // is logged as an error and ends run().
             if (resource.getStatus().getStatusCode()!=400) {
                 addGlobalMessage("PUT http://" + host + ":" +WDV_PORT+"/"+baseUrl + urlStr, 'E', "server returned: "+ resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
                 addGlobalMessage("PUT failed due to some WebDAV feature", 'I', "Expected result: 400 Bad Request");
                 return;
             }
         } catch (WDVTestJ_WdvException exc) {
             // Here the status is read from resource.getStatus(), not from exc, so success depends
             // on the resource holding the 400 response; the error branch reports exc's code
             // instead.
             if (resource.getStatus().getStatusCode()==400) {
                 addGlobalMessage("PUT http://" + host + ":" + WDV_PORT+"/"+ baseUrl + urlStr, 'I', "Test was successful");
             } else { 
                 addGlobalMessage("PUT http://" + host + ":" + WDV_PORT+"/"+ baseUrl + urlStr, 'E', "WebDAV exception: " + exc.getStatusCode() + " " + exc.getMessage());
                 addGlobalMessage("PUT failed due to some WebDAV feature", 'I', "Expected result: 400 Bad Request");
                 return;
             }
         } catch (Exception exc) {
             // Any other exception, such as a NullPointerException when prepare() produced no
             // resource, is logged and the test is reported as skipped.
             addGlobalMessage("PUT http://" + host + ":" + WDV_PORT+"/"+ baseUrl + urlStr, 'E', "  Java exception: " + exc);
             addGlobalMessage("PUT failed due to some Java feature", 'I', "Skipping test " + getTestClassId());
             return;
         } 
    }
    /**
    * This is the clean-up after test execution.
    */
    public static void cleanUp() throws TestCaseException {
         // delete the new resource at baseUrl
         urlStr = "/TestPut008.txt";
         // The resource is recreated for the fixed path rather than taken from the field, so
         // clean-up does not rely on what run() left behind.
         resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
         if (resource==null) {
             addGlobalMessage("4. starting cleaning up - DELETE TestPut008.txt", 'E', "Cleaning Up failed due to some Java feature.");
         }
         // Builds the URL the same way as prepare(), with '/' between the port and the slash-less
         // baseUrl.
         doDelete(resource, locktoken, host + ":" + WDV_PORT + "/" + baseUrl + urlStr);
    } 
}
