package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

/**
 * Test lock0018: "COPY a resource with its lock properties"
 *
 * Checks whether the lock properties are duplicated on a copy or not;
 * the locktoken of the copy is expected to be 'null'.
 */
public class TestLock018 extends WDVTestJ_WebDAVTestHelper {
    
    /**
     * Standard constructor
     */
    public TestLock018() throws SQLException, TestDatabaseException {
        super();
    }
    
    /*
     *some necessary variables
     */
    static String host       = null;
    static String baseUrl    = null;
    static String var_overwrite  = null;
    static String urlStr     = null;
    
    /*
     *some necessary objects
     */
    static WDVTestJ_WebDAVCore resource     = null;
    /*
     * content
     */
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    
    /*
     * lock properties
     */
    static String locktoken  = null;
    
    // -------------------------------------------------------- prepare()
    public static void prepare() throws TestCaseException {
        
        /*
         *create a scheme
         */
        createWebDAVSchema();

        addGlobalMessage("prepare test " + getTestClassId() , 'I',
        "check whether the lock properties are duplicated on a copy or not (locktoken of the copy = 'null')");
        
        // Each setting falls back to a built-in default when the test parameter is absent, e.g.
        // host "localhost" and baseUrl "/webdav".
        host    = new String(getParameterString("host", "localhost"));
        WDV_PORT= getPort();
        baseUrl = getParameterString("baseUrl", "/webdav");
        var_overwrite  = getParameterString("var_overwrite", "F"); // no overwrite
        
        /*
         * start server
         */
        start_server = getParameterBoolean("start_server", false);
        if (start_server == true) {
            addGlobalMessage("preparation for test-execution", 'I',
            "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
            startWebDAV(WDV_PORT);
            
            try {
                // This gives a freshly started server time to come up before the isServerRunning
                // check below.
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex) {
                handleGlobalExceptions(iex);
            }
        }
        
        // If the server cannot be reached, prepare aborts, so run() and cleanUp() never see an
        // unreachable server.
        if (!isServerRunning(WDV_PORT)) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }
        /*
         * Setup
         */
        
        //delete the 1st file to start with a clean state
        urlStr = new String("/TestLock018.txt");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        
        if (resource==null) {
        addGlobalMessage("5. DELETE /TestLock018.txt and /TestLock018_copy.txt", 'E',
        "CleanUp failed due to some Java feature.");
        throw new TestCaseException("CleanUp failed due to some Java feature.");
        }
        
        //an unlock is preferred
        if (resource.exists()) {
            //get the locktoken
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            // The file is unlocked before it is deleted so that a lock left from an earlier run
            // cannot block the DELETE. The unlock is skipped when no token is found.
            if (locktoken != null) {
                doUnlock(resource, locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);
            }
        }
        //delete the file
        if (resource.exists()) {
            //get the locktoken
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            // The token is read again after the unlock, so the DELETE carries whatever lock is
            // still active, or null if there is none.
            doDelete(resource, locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);
        }
        
        /*
         * create and lock a file at baseUrl
         */
        
        //1. create the file at baseUrl
        urlStr = new String("/TestLock018.txt");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        
        if (resource==null) {
            addGlobalMessage("1. create the file /TestLock018.txt at baseUrl", 'E',
            "Preparations failed due to some Java feature.");
        }
        content = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun." +
        "Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
        contentType = "text/plain";
        // The PUT sends whatever token the clean-state steps left in locktoken. A PUT failure
        // aborts prepare.
        if (!doPut(resource, content, contentType, locktoken,host + ":" + WDV_PORT + baseUrl + urlStr)) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }
        
        //2. lock the file
        doLock(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
        
    }
    
    // -------------------------------------------------------- run()
    
    public void run() {
        
        /*
         *COPY /TestLock018.txt to baseUrl/TestLock018_copy.txt
         */
        try {
            String dest_Url =(new URL("http",host,WDV_PORT,(baseUrl + "/TestLock018_copy.txt"))).toString();
            String body        = null;
            // COPY only reads the source, so it is sent without the source's token.
            locktoken = null;
            // With overwrite "F", a copy left at the destination makes the COPY fail. This is why
            // cleanUp also deletes the copy.
            resource.COPY(dest_Url,"F", body, locktoken);
            
            // Only 201 Created goes on to step 4. Any other status that raises no exception is
            // logged as an error and ends the test.
            if (resource.getStatus().getStatusCode()==201) {
                addGlobalMessage("3. COPY /TestLock018.txt to /TestLock018_copy.txt", 'I', 
                "COPY was successful!");
            }
            else {
                addGlobalMessage("3. COPY /TestLock018.txt to /TestLock018_copy.txt", 'E',
                "status: " + resource.getStatus().getStatusCode() + " " +
                resource.getStatus().getStatusMessage());
                return;
            }
        }
        
        catch (WDVTestJ_WdvException exc) {
            // This branch returns, so the locktoken comparison in step 4 does not run after
            // a failed COPY.
            addGlobalMessage("3. COPY /TestLock018.txt to /TestLock018_copy.txt", 'E',
            "status: " + resource.getStatus().getStatusCode() + " " +
            resource.getStatus().getStatusMessage());
            addGlobalMessage("3. COPY /TestLock018.txt to /TestLock018_copy.txt", 'I',
            "Test failed due to some WebDAV feature.");
            return;
        }
        catch (MalformedURLException exc) {
            addGlobalMessage("3. COPY /TestLock018.txt to /TestLock018_copy.txt", 'E', "Test failed due to some Java-URL feature");
            return;
        }
        catch (Exception exc) {
            addGlobalMessage("3. COPY /TestLock018.txt to /TestLock018_copy.txt", 'E', "Java exception: " + exc);
            addGlobalMessage("3. COPY /TestLock018.txt to /TestLock018_copy.txt", 'I', "Test failed due to some Java feature");
            return;
            
        }
        
        /*
         * compare the locktoken of the original resource with the one of the copy
         */
        //4. get the locktoken of the original resource
        locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
        
        //get the locktoken of the copied resource from the baseUrl
        urlStr = new String("/TestLock018_copy.txt");
        // From here on, resource and urlStr point at the copy. cleanUp's first block deletes
        // whatever they point at, then re-targets the original. If run() returned early, that
        // first block deletes the original instead.
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        
        if (resource==null)
        addGlobalMessage("4. compare the locktoken of the original and the copy", 'E',
        "Preparations failed due to some Java feature.");
        
        // A null token means the lock stayed with the source and was not duplicated onto the copy.
        String locktoken_copy = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
        //the locktoken of the copy should be "null"
        if (locktoken_copy==null) {
            addGlobalMessage("4. compare the locktoken of the original and the copy", 'I', "Test was successful!");
            addGlobalMessage("4. compare the locktoken of the original and the copy", 'I',
            "original locktoken: " + locktoken + "\n" + "copied locktoken: " + locktoken_copy);
        }
        else {
            addGlobalMessage("4. compare the locktoken of the original and the copy", 'E', "Test failed due to some Java feature.");
            addGlobalMessage("4. compare the locktoken of the original and the copy", 'I',
            "original locktoken: " + locktoken + "\n" + "copied locktoken: " + locktoken_copy + "'null' was expected.");
        }
        
    }
    
    // -------------------------------------------------------- cleanUp()
    public static void cleanUp() throws TestCaseException {
        /*
         * Cleanup
         */
        //delete both resources
        //5.DELETE both resources
        if (resource.exists()) {
            //5.1 get the locktoken
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            //5.2 delete the resource
            doDelete(resource, locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);
        }
        //delete also the 1st file to start with a clean state
        urlStr = new String("/TestLock018.txt");
        // resource is re-targeted because it may still point at the copy after run().
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        
        if (resource==null) {
        addGlobalMessage("5. DELETE /TestLock018.txt and /TestLock018_copy.txt", 'E',
        "CleanUp failed due to some Java feature.");
        throw new TestCaseException("CleanUp failed due to some Java feature.");
        }
        
        if (resource.exists()) {
            //5.2 get the locktoken
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            //5.3 delete the resource at baseUrl/TestLock018.txt
            doDelete(resource, locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);
            
        }
    }
}
