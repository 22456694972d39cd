/*
 * Verifies that a PUT into a missing collection is refused with 409 Conflict. prepare reads
 * connection parameters, optionally starts the server, checks that it listens and deletes the
 * collection /TestPut003 under baseUrl so that the parent is absent. run then points urlStr and
 * the shared resource handle at /TestPut003/TestPut003.txt and issues a raw PUT. A normal return,
 * an exception with another status, or a non-WebDAV exception each log an error and return, while
 * a WdvException carrying 409 logs success. cleanUp deletes whatever urlStr names at that moment,
 * which after run is the child path.
 */
package com.sap.sapdb.WebDAVTest.jtests.puttests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Prepare: delete resource /TestPut003 at baseUrl
 * PUT a resource in /TestPut003 folder which do not exists
 */
public class TestPut003 extends WDVTestJ_WebDAVTestHelper {
   
    /**
     * Static so prepare, run and cleanUp share the values; because run reassigns urlStr and
     * resource, it changes what cleanUp deletes.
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

    public TestPut003() throws SQLException,TestDatabaseException {
    }

    public static void prepare() throws TestCaseException {
        createWebDAVSchema();
        addGlobalMessage("prepare test "+getTestClassId(),'I',"put on a not existing resource in a not existing folder");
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
        // Runs in both branches, so preparation fails with an exception whenever the port does not
        // answer.
        if (isServerRunning(WDV_PORT) == false) {
            throw new TestCaseException("Maybe the webdav service is not running properly on WDV_PORT " +WDV_PORT);
        }
        
        urlStr = "/TestPut003";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE the resource "+urlStr+" at baseUrl",'E',"Preparations failed due to some Java feature.");
        }
        // Removing the collection is the precondition of the test: the later PUT must have no
        // parent to land in.
        doDelete(resource, locktoken,host+":"+WDV_PORT+"/"+baseUrl+urlStr);
    }
    
    public void run() {
        // Reassigning the static fields here is what makes cleanUp target the child resource
        // instead of the collection.
        urlStr = "/TestPut003/TestPut003.txt";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) {
            addGlobalMessage("2. try to PUT the resource "+urlStr+" to baseUrl",'E',"Preparations failed due to some Java feature.");
        }
        try {
            content = "Sind des Schaefchens Loeckchen braun," +
                "lehnt es am Elektrozaun." +
                "Wenn es mit den Augen rollt," +
                "will es sagen: Zu viel Volt";
            contentType = "text/plain";
            contentLength = content.length();
            // No lock is held, so PUT is issued without a lock token.
            locktoken = null; 
            // The expected outcome arrives as a WDVTestJ_WdvException. If the call returns
            // normally, the test is reported as failed.
            resource.PUT(content,contentType,locktoken);
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"PUT succeeded although the parent collection does not exist.    Expected result: 409 Conflict");
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test failed due to some WebDAV feature.");
            return;
            
        } catch (WDVTestJ_WdvException exc) {
            // The WebDAV exception is caught before the generic handler so that its status can be
            // checked. Only 409 counts as a pass; for any other code the exception's status and
            // message are echoed to show what the server answered instead.
            if (exc.getStatusCode()!=409) {
                addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage()+"    Expected result: 409 Conflict");
                addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test failed due to some WebDAV feature.");
                return;
            }
            // Reached only when the exception carried 409.
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test succesful.");
            
        } catch (Exception exc) {
            // Any other exception type is reported as a client-side failure rather than as a
            // server answer.
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"Java exception: "+exc);
            addGlobalMessage("PUT http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test failed due to some Java feature.");
            return;
        }
    }

    public static void cleanUp() throws TestCaseException {
        doDelete(resource, locktoken,host+":"+WDV_PORT+"/"+baseUrl+urlStr);
    }
}
