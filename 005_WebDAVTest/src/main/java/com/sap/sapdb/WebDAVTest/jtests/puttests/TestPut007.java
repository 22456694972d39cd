/*
 * Tests a WebDAV PUT with no request body to a resource that does not exist yet, and expects 201
 * Created. The static prepare() reads the host, port and base URL parameters, optionally starts
 * the server and waits, then fails if the server is not reachable. run() builds a resource for
 * /TestPut007 under the base URL, sends the bodiless PUT and logs success only on status 201.
 * cleanUp() deletes that resource through the static fields that run() set, so it needs run() to
 * have assigned urlStr and resource first.
 */
package com.sap.sapdb.WebDAVTest.jtests.puttests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class TestPut007 extends WDVTestJ_WebDAVTestHelper {

    /**
     * Static state shared by the static prepare() and cleanUp() and the instance method run();
     * locktoken is never assigned here, so doDelete receives null.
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
    public TestPut007() throws SQLException, TestDatabaseException {
    }     

    /**
    * This is the preparation of the test. It starts the server if requested and checks that it is running.
    */
    public static void prepare() throws TestCaseException {
         createWebDAVSchema();
         addGlobalMessage("prepare test " + getTestClassId(), 'I', "put on a not existing resource without a request body");
         host = new String(getParameterString("host", "localhost"));
         WDV_PORT = getPort() ;
         // baseUrl defaults to /webdav with a leading slash, so the log and delete URLs below
         // append it directly after host:port.
         baseUrl = getParameterString("baseUrl", "/webdav");
         start_server = getParameterBoolean("start_server", false);
         if (start_server) {
             addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '"+WDV_VERSION+ "' on port: " + WDV_PORT);
             // The fixed sleep gives the freshly started server WDV_STARTUP_TIME to come up before
             // the reachability check; an interrupt is only reported, so the check still runs.
             startWebDAV(WDV_PORT);
             try {
                 java.lang.Thread.sleep(WDV_STARTUP_TIME); 
             } catch (InterruptedException iex) {
                 handleGlobalExceptions(iex);
             } 
         } 
         // Throwing here makes prepare() fail rather than let later requests go to a server that
         // does not answer.
         if (!isServerRunning(WDV_PORT)) { 
			 throw new TestCaseException("Maybe the webdav service is not running properly on WDV_PORT " + WDV_PORT); 
         } 
    }


    /**
    * This is the test execution.
    */
    public void run() {

         urlStr = "/TestPut007";
         // Now create a new resource at baseUrl
         resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
         // A null resource is only logged and execution continues, so the resource.PUT() call
         // below then throws a NullPointerException, which the generic handler catches and logs.
         if (resource==null) {
             // test case failed
             addGlobalMessage("1. try to create the resource /TestPut007 at baseUrl without a request body", 'E', "Preparations failed due to some Java feature.");
         }

         // try to PUT to this non-existing resource
         try {
             // PUT without arguments sends no body; both catch blocks return after logging, so the
             // status check below runs only when PUT returns normally.
             resource.PUT();
         } catch (WDVTestJ_WdvException exc) {
             // this is a WebDAV exception -> treat is as WebDAV feature
             addGlobalMessage("PUT http://" + host + ":" + WDV_PORT 					+ baseUrl + urlStr, 'E', "WebDAV exception: " 					+ exc.getStatusCode() + " " + exc.getMessage());
             addGlobalMessage("PUT http://" + host + ":" + WDV_PORT 					+ baseUrl + urlStr, 'I', "Test failed due to some WebDAV feature");
             return;
         } catch (Exception exc) {
             // other errors
             addGlobalMessage("PUT http://" + host + ":" + WDV_PORT + baseUrl 				+ urlStr, 'E', "Java exception: " + exc);
             return;
         }
         // now get the status
         // check for 201 
         if (resource.getStatus().getStatusCode()==201) {
             addGlobalMessage("PUT http://" + host + ":" + WDV_PORT + baseUrl + urlStr 								  + " without request body", 'I', "PUT was succesful.");
             addGlobalMessage("PUT http://" + host + ":" + WDV_PORT + baseUrl + urlStr 								  + " without request body", 'I', "Status: " 								  + resource.getStatus().getStatusCode());
         } else {
             // got a different return code
             addGlobalMessage("PUT http://" + host + ":" + WDV_PORT + baseUrl + urlStr, 'E', "WebDAV reWDV_PORTs: " 								+ new Integer(resource.getStatus().getStatusCode()).toString() 								+" " + resource.getStatus().getStatusMessage());
             addGlobalMessage("PUT http://" + host + ":" + WDV_PORT + baseUrl + urlStr, 'I', "Test failed due to some WebDAV feature");
             return;
         }
    }

    /**
    * This is the clean-up after test execution.
    */
    public static void cleanUp() throws TestCaseException { 
         // Deletes the path run() set in urlStr, using the resource object run() created.
         doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
    }
}
