/*
 * Checks that a PUT onto an already existing resource replaces it and answers with 204. prepare
 * reads connection parameters, optionally starts the server and verifies that it listens. It then
 * deletes /TestPut002.txt and PUTs a first text so that the resource exists. run PUTs a second
 * text through the same static resource handle and logs an error if the resulting status is
 * anything other than 204 No Content. cleanUp deletes the resource. Static fields carry host,
 * port, baseUrl and the handle from prepare into run and cleanUp.
 */
package com.sap.sapdb.WebDAVTest.jtests.puttests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Prepare: delete resource /TestPut002.txt at baseUrl
 * create a new resource /TestPut002.txt at baseUrl - by PUT
 * PUT TestPut002.txt again
**/
public class TestPut002 extends WDVTestJ_WebDAVTestHelper {
    
    /**
     * Static, shared by the static prepare and cleanUp steps and the instance run step.
     */
    static String host=null;
    static String baseUrl=null;
    static String urlStr=null;
    static WDVTestJ_WebDAVCore resource=null;
    static String content=null;
    static String contentType=null;
    static long contentLength=4711;
    static String locktoken=null;

    public TestPut002() throws SQLException,TestDatabaseException {
    }

    public static void prepare() throws TestCaseException {
        createWebDAVSchema();
        addGlobalMessage("prepare test "+getTestClassId(),'I',"put on a existing resource");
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
        
        urlStr = "/TestPut002.txt";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE the resource "+urlStr+" at baseUrl",'E',"Preparations failed due to some Java feature.");
        }
        // Deleting first ensures that the following PUT creates the resource rather than replacing
        // an older copy.
        doDelete(resource, locktoken,host+":"+WDV_PORT+"/"+baseUrl+urlStr);
        
        content = "Die Schäfchen sind nun müde und wollen nicht mehr.";
        contentType = "text/plain";
        contentLength = content.length();
        // A failed seeding PUT ends preparation with an exception; run's expectation of 204 relies
        // on the resource already existing.
        if (doPut(resource, content, contentType, locktoken,host+":"+WDV_PORT+baseUrl+urlStr) == false) 
            {throw new TestCaseException("Maybe the webdav service is not running properly on WDV_PORT " +WDV_PORT);}
    }

    public void run() {
        // The text differs from the seeded one, so the second PUT really changes the stored body.
        content = "Jetzt ist das Schäfchen wieder wach und brutzelt fein am Elektrozäunelein";
        contentType = "text/plain";
        contentLength = content.length();
        // The boolean result is not used; success is judged only by the status code read from the
        // handle afterwards.
        doPut(resource, content, contentType, locktoken,host+":"+WDV_PORT+"/"+baseUrl+urlStr);
        // 204 No Content is the status accepted for a PUT that replaces existing content without
        // returning a body.
        if (resource.getStatus().getStatusCode() != 204) {
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"recieved HTTP/1.1 Status Code "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage()+"    Expected result: 204 No content");
        }   
    }
    
    public static void cleanUp() throws TestCaseException {
        // Reuses the handle created in prepare.
        doDelete(resource, locktoken,host+":"+WDV_PORT+"/"+baseUrl+urlStr);
    }
}
