package com.sap.sapdb.WebDAVTest.jtests.puttests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Creates a resource as text/plain, overwrites it as text/html, and checks through PROPFIND that
 * getcontenttype reports the second type.
 */
public class TestPut009 extends WDVTestJ_WebDAVTestHelper {

    static String host = null;
    static String baseUrl = null;
    static String urlStr = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    static String locktoken = null;  

    // Constructor
    public TestPut009() throws SQLException, TestDatabaseException {
    } 

    /**
    * This is the preparation of the test. It starts the server if requested, checks that it is running
    * and deletes the file 'TestPut009.txt' at baseUrl.
    */
    public static void prepare() throws TestCaseException {
         createWebDAVSchema();
         addGlobalMessage("prepare test " + getTestClassId(), 'I', "overwrite 'content-type' on an existing resource and evaluate the result");
         host = new String(getParameterString("host", "localhost"));
         WDV_PORT = getPort() ;
         // The default is "/webdav", while the delete target below prepends another "/".
         baseUrl = getParameterString("baseUrl", "/webdav");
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
         if (!isServerRunning(WDV_PORT)) { 
			 throw new TestCaseException("Maybe the webdav service is not running properly on WDV_PORT " + WDV_PORT); 
         } 
		 
         // delete the file by force
         urlStr = "/TestPut009.txt";
         // run reuses this resource object for both PUTs and the PROPFIND.
         resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
            if (resource==null) {
            addGlobalMessage("1. DELETE the resource /TestPut009.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
         }
         doDelete(resource, locktoken, host + ":" + WDV_PORT + "/"+ baseUrl + urlStr);
    }

    /**
    * This is the test execution.
    */
    public void run() {

        // Put a resource to HTTP server 
        content = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun."
                           + "Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
        // The first PUT creates the resource with this type.
        contentType = "text/plain";
        contentLength = content.length();

        // create the resource at baseUrl
        if (doPut(resource, content, contentType, locktoken, host + ":" 					+ WDV_PORT + baseUrl + urlStr)==false) {
               // If the first PUT fails, the overwrite and the PROPFIND are skipped.
               return;
         }
         // now overwrite the file with a different mime type - 
         // for example 'text/html'   
         contentType = "text/html";
         // The result of this second doPut is not checked; the PROPFIND comparison decides the
         // outcome.
         doPut(resource, content, contentType, locktoken, host + ":" 					+ WDV_PORT + baseUrl + urlStr);

         // check if the content type was overwritten correctly
         // send a PROPFIND - with a Property query (getcontenttype) enabled
         String contentTypeR = doPropfindByTagName(resource, "getcontenttype",					host + ":" + WDV_PORT + baseUrl + urlStr);
         // check result - this must be the same type as was send to the store
         if (contentType.equalsIgnoreCase(contentTypeR)) {
             // test was successfull
             addGlobalMessage("4. check if the content type was overwritten correctly", 'I', "test was successfull");
         } else {
             // test failed
             addGlobalMessage("4. check if the content type was overwritten correctly", 'E', "test was not successfull");
             // contentTypeR may be null; equalsIgnoreCase(null) returns false, so that case ends
             // up here too.
             addGlobalMessage("4. check if the content type was overwritten correctly", 'I', "posted: "+contentType+", received: "+contentTypeR);
         }
    }
    /**
    * This is the clean-up after test execution. 
    */
    public static void cleanUp() throws TestCaseException {
         // delete the new resource at baseUrl
         urlStr = "/TestPut009.txt";
         // A fresh resource object is built for the same path before the delete.
         resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
         if (resource==null) {
             addGlobalMessage("5. clean up and DELETE the resource /TestPut009.txt at baseUrl", 'E', "clean up failed due to some Java feature.");
         }
         doDelete(resource, locktoken, host + ":" + WDV_PORT + "/"+ baseUrl + urlStr);
    } 
}
