/*
 * Checks that PUT can create a new resource with an empty body. prepare reads connection
 * parameters, optionally starts the server, confirms that it listens and deletes /TestPut004.txt
 * under baseUrl. run PUTs an empty text/plain body and, only when doPut reports success, passes
 * the empty content and length 0 to compareContent. cleanUp deletes the resource. The static
 * fields filled in prepare carry host, port, baseUrl and the resource handle to run and cleanUp.
 */
package com.sap.sapdb.WebDAVTest.jtests.puttests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Prepare: delete resource /TestPut004.txt at baseUrl
 * PUT a new resource /TestPut004.txt at baseUrl with Content-Length: 0
 */
public class TestPut004 extends WDVTestJ_WebDAVTestHelper {
    
    /**
     * Static so that the static prepare and cleanUp steps and the instance run step work on the
     * same values.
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

    public TestPut004() throws SQLException,TestDatabaseException {
    }

    public static void prepare() throws TestCaseException {
        createWebDAVSchema();
        addGlobalMessage("prepare test "+getTestClassId(),'I',"put on a not existing resource  with content of length 0");
        host = new String(getParameterString("host","localhost"));
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl","/webdav");
        var_overwrite = getParameterString("var_overwrite","F");
        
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
        // Checked whether or not the server was started here, so preparation always stops with an
        // exception when the port does not answer.
        if (isServerRunning(WDV_PORT) == false) {
            throw new TestCaseException("Maybe the webdav service is not running properly on WDV_PORT " +WDV_PORT);
        }
        
        urlStr = "/TestPut004.txt";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE the resource "+urlStr+" at baseUrl",'E',"Preparations failed due to some Java feature.");
        }
        // Starting from a missing resource makes the PUT in run a creation, not a replacement.
        doDelete(resource,
                locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
    }
    
    public void run() {
        content = "";
        contentType = "text/plain";
        // Set to 0 directly; content.length() of the empty string would give the same value.
        contentLength = 0;
        // A false result from doPut stops the test before compareContent, so a failed upload is
        // not followed by a content check.
        if (doPut(resource, content, contentType, locktoken,host+":"+WDV_PORT+baseUrl+urlStr) == false) return;
        compareContent(resource, content, contentType, contentLength,host+":"+WDV_PORT+baseUrl+urlStr);
    }

    public static void cleanUp() throws TestCaseException {
        // Reuses the handle and path set in prepare, since run does not change them.
        doDelete(resource, locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
    }
}
