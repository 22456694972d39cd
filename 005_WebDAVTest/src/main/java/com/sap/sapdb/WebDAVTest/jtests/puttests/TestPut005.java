/*
 * Checks creating a resource with an empty body and then replacing it with real content. prepare
 * reads connection parameters, optionally starts the server, confirms that it listens and deletes
 * /TestPut005.txt. run issues two raw PUTs through the shared static resource handle. The first
 * must answer 201 Created and the second 200 OK or 204 No Content; any other status or any
 * exception logs an error and returns early. Only if both pass does compareContent receive the
 * second content, type and length, since the second PUT overwrote those static fields. cleanUp
 * deletes the resource.
 */
package com.sap.sapdb.WebDAVTest.jtests.puttests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Prepare: delete resource /TestPut005.txt at baseUrl
 * PUT a new resource /TestPut005.txt at baseUrl with Content-Length: 0
 * PUT a new content for the existing resource /TestPut005.txt
 */
public class TestPut005 extends WDVTestJ_WebDAVTestHelper {
    
    /**
     * Static, so prepare, run and cleanUp share one handle and one set of connection values.
     */
    static String host=null;
    static String baseUrl=null;
    static String urlStr=null;
    static WDVTestJ_WebDAVCore resource=null;
    static String content=null;
    static String contentType=null;
    static long contentLength=4711;
    static String locktoken=null;

    public TestPut005() throws SQLException,TestDatabaseException {
    }

    public static void prepare() throws TestCaseException {
        createWebDAVSchema();
        addGlobalMessage("prepare test "+getTestClassId(),'I',"put on a existing resource with new resource of content length 0");
        host = new String(getParameterString("host","localhost"));
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl","/webdav");
        
        start_server = getParameterBoolean("start_server",false);  
        if (start_server == true) {
            addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
            startWebDAV(WDV_PORT);
            try {
                Thread.sleep(WDV_STARTUP_TIME);
            } catch ( InterruptedException iex ){
                // Thread wurde durch ein Event gestört
                handleGlobalExceptions(iex);
            }       
        }
        if (isServerRunning(WDV_PORT) == false) {
            throw new TestCaseException("Maybe the webdav service is not running properly on WDV_PORT " +WDV_PORT);
        }
        
        urlStr = "/TestPut005.txt";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE the resource "+urlStr+" at baseUrl",'E',"Preparations failed due to some Java feature.");
        }
        // Deleting first means the first PUT in run should create the resource, which is why it
        // must answer 201.
        doDelete(resource,
                locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
    }
    
    public void run() {
        try {
            content = "";
            contentType = "text/plain";
            // Empty body: contentLength 0 matches content.length() of the empty string.
            contentLength = 0;
            resource.PUT(content,contentType,locktoken);
            
            // Exactly 201 is accepted for this first PUT because prepare removed the resource; on
            // any other code the test stops before the replacing PUT.
            if (resource.getStatus().getStatusCode() != 201) {
                addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"recieved HTTP/1.1 Status Code "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage()+" Expected result: 201 Created");
                return;
            }
        } catch (WDVTestJ_WdvException exc) {
            // The exception carries the server's status and message, which are echoed so the log
            // shows the actual answer.
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage()+" Expected result: 201 Created");
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test failed due to some WebDAV feature");
            return;
        } catch (Exception exc) {
            // Non-WebDAV exceptions are logged as client-side failures and end the test before the
            // second PUT.
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"  Java exception: "+exc);
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test failed due to some Java feature");
            return;
        }
        try {
            // The new text is non-empty, so the final content check can tell a replaced body from
            // the empty one left by the first PUT.
            content = "Auf der Mauer, auf der Lauer sitzt 'ne kleine Wanze...";
            contentType = "text/plain";
            // The text is ASCII and 54 characters long, so contentLength becomes 54.
            contentLength = content.length();
            resource.PUT(content,contentType,locktoken);
            
            // Both 200 and 204 are accepted for a replacing PUT, since either signals success on
            // an existing resource.
            if (resource.getStatus().getStatusCode() != 200 && resource.getStatus().getStatusCode() != 204) {
                addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"recieved HTTP/1.1 Status Code "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage()+" Expected results: 200 OK or 204 No Content");
                return;
            }
        } catch (WDVTestJ_WdvException exc) {
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage()+" Expected result: 201 Created");
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test failed due to some WebDAV feature");
            return;
        } catch (Exception exc) {
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"  Java exception: "+exc);
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test failed due to some Java feature");
            return;
        }
        // Reached only when both PUTs passed; content, contentType and contentLength now hold the
        // second PUT's values, so the check is against the replacement and not the empty body.
        compareContent(resource, content, contentType, contentLength,host+":"+WDV_PORT+baseUrl+urlStr);
    }

    public static void cleanUp() throws TestCaseException {
        // Reuses the handle from prepare, which run never reassigns.
        doDelete(resource, locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
    }
}
