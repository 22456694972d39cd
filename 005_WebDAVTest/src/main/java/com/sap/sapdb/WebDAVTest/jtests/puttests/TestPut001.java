/*
 * Exercises PUT of a new resource on a WebDAV server. The static prepare step reads connection
 * parameters, optionally starts the server, checks that it is listening and deletes
 * /TestPut001.txt under baseUrl so that it does not exist. run then PUTs a short text and, only if
 * doPut reports success, hands the expected content, type and length to compareContent. cleanUp
 * deletes the resource again. State passes between these steps only through static fields, so run
 * and cleanUp depend on prepare having set host, WDV_PORT and baseUrl first.
 */
package com.sap.sapdb.WebDAVTest.jtests.puttests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Prepare: delete resource /TestPut001.txt at baseUrl
 * create a new resource /TestPut001.txt at baseUrl - by PUT
 */
public class TestPut001 extends WDVTestJ_WebDAVTestHelper {
   
    /**
     * Static so that the static prepare and cleanUp methods and the instance run method share one
     * set of values.
     */
    static String host=null;
    static String baseUrl=null;
    static String var_overwrite=null;
    static String urlStr=null;
    static WDVTestJ_WebDAVCore resource=null;
    static String content=null;
    static String contentType=null;
    static long contentLength=4711;
    static String locktoken=null;

    public TestPut001() throws SQLException,TestDatabaseException {
    }

    public static void prepare() throws TestCaseException {
        createWebDAVSchema();
        addGlobalMessage("prepare test "+getTestClassId(),'I',"put on a not existing resource");
        host = new String(getParameterString("host","localhost"));
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl","webdav");
        var_overwrite = getParameterString("var_overwrite","F");
        
        start_server = getParameterBoolean("start_server",false);    
        if (start_server == true) {
            addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
            startWebDAV(WDV_PORT);
            try {
                // Gives a freshly started server time to come up before the isServerRunning check
                // below; an interruption is only reported, and the check still decides.
                Thread.sleep(WDV_STARTUP_TIME);
            } catch ( InterruptedException iex ){
                // Thread wurde durch ein Event gestört
                handleGlobalExceptions(iex);
            }           
        }
        // Reached whether or not this test started the server, so an unreachable port ends
        // preparation with an exception.
        if (isServerRunning(WDV_PORT) == false) {
            throw new TestCaseException("Maybe the webdav service is not running properly on WDV_PORT " +WDV_PORT);
        }
        
        urlStr = "/TestPut001.txt";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE the resource "+urlStr+" at baseUrl",'E',"Preparations failed due to some Java feature.");
        }
        doDelete(resource,
                locktoken,host+":"+WDV_PORT+"/"+baseUrl+urlStr);
    }
    
    public void run() {
        // The four pieces are joined with no separators, so the text is 37 + 24 + 28 + 27 = 116
        // characters, all ASCII.
        content = "Sind des Schaefchens Loeckchen braun," +
            "lehnt es am Elektrozaun." +
            "Wenn es mit den Augen rollt," +
            "will es sagen: Zu viel Volt";
        contentType = "text/plain";
        // Replaces the placeholder initial value; length() counts chars, which for this ASCII text
        // also matches its size in any ASCII-compatible encoding.
        contentLength = content.length();
        // A false result from doPut stops the test, so compareContent only runs after a successful
        // upload.
        if (doPut(resource, content, contentType, locktoken,host+":"+WDV_PORT+"/"+baseUrl+urlStr) == false) return;
        compareContent(resource, content, contentType, contentLength,host+":"+WDV_PORT+"/"+baseUrl+urlStr);
    }

    public static void cleanUp() throws TestCaseException {
        urlStr = "/TestPut001.txt";
        // Rebuilds the resource handle from the static connection values instead of reusing the
        // one from prepare.
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("4. starting cleaning up - DELETE TestPut001.txt" ,'E',"Cleaning Up failed due to some Java feature.");
        }
        doDelete(resource,locktoken,host+":"+WDV_PORT+"/"+baseUrl+urlStr);
    }
}
