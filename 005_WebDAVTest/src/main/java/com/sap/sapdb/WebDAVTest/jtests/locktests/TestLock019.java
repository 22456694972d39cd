/*
 * Checks that a WebDAV server refuses to COPY a lock-null resource when the request carries no
 * lock token. The static prepare step reads the connection parameters and optionally starts the
 * server. It clears any leftover /TestLock019.txt by unlocking and deleting it, then LOCKs the
 * now-absent URL so that only a lock-null resource exists there. run issues the COPY and treats
 * status 405 as the expected outcome, whether it arrives as a returned status or as a
 * WDVTestJ_WdvException. cleanUp removes the lock again; all three share the static host, baseUrl,
 * urlStr, resource and locktoken fields, so prepare must run before run and cleanUp.
 */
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
 * Test lock0019: "COPY a null resource without a locktoken".<br>
 * basic preconditions: target resource is locked and no locktoken was submitted.<br>
 * The COPY is expected to be answered with "405 Method Not Allowed".<br>
 */
public class TestLock019 extends WDVTestJ_WebDAVTestHelper {
    
    /**
     * Standard constructor.
     *
     * @throws java.sql.SQLException
     * @throws com.sap.sapdb.testframe.driver.TestDatabaseException
     */
    public TestLock019() throws SQLException, TestDatabaseException {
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
        "copy a null resource without a locktoken");
        
        // Copies the host parameter, which defaults to localhost, while baseUrl defaults to
        // /webdav; every helper call below joins them as host:port+baseUrl+urlStr.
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
                // Gives the freshly started server WDV_STARTUP_TIME to come up; an interrupt is
                // handed to handleGlobalExceptions, and the availability check below still runs.
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex) {
                handleGlobalExceptions(iex);
            }
        }
        
        // Aborts preparation with an exception when nothing answers on the port, whether or not
        // this test started the server.
        if (!isServerRunning(WDV_PORT)) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }
        /*
         * Setup
         */
        urlStr = new String("/TestLock019.txt");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        
        // A null handle would make every later call on resource fail, so preparation stops here.
        if (resource==null) {
        addGlobalMessage("1. LOCK the file /TestLock019.txt", 'E',
        "Preparations failed due to some Java feature.");
        throw new TestCaseException("Preparations failed due to some Java feature.");
        }
        
        //delete an existing file to start with a clean state
        if (resource.exists()) {
            //get the locktoken
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            // Unlock comes before delete so that a lock left by an earlier run cannot block the
            // DELETE; with no token the unlock is skipped.
            if (locktoken != null) {
                doUnlock(resource, locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);
            }
        }
        //delete the file
        if (resource.exists()) {
            //get the locktoken
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            //delete the resource
            if (!doDelete(resource, locktoken,host + ":" + WDV_PORT + baseUrl + urlStr)) {
                // A failed DELETE means the clean start state cannot be reached, so the test is
                // aborted instead of locking a resource that still has content.
                throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
            }
        }
        
        //1. create a non existing resource
        if (!doLock(resource,host + ":" + WDV_PORT + baseUrl + urlStr)) {
            // Locking the URL after it has been removed creates the lock-null resource, a locked
            // name without content, which run tries to copy.
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }
    }
    
    // -------------------------------------------------------- run()
    
    public void run() {
        /*
         * COPY a null resource without a locktoken
         */
        //2. COPY /TestLock019.txt to baseUrl/TestLock019_copy.txt
        try {
            String dest_Url =(new URL("http",host,WDV_PORT,(baseUrl + "/TestLock019_copy.txt"))).toString();
            String body        = null;
            // The token is cleared on purpose: the COPY must be sent without a lock token, which
            // is the condition under test.
            locktoken = null;
            // Sends the COPY with "T" as the second argument and a null body; a 405 may come back
            // either as the response status or as a WDVTestJ_WdvException.
            resource.COPY(dest_Url,"T", body, locktoken);
            
            // When the call returns normally, any status other than 405 is logged as an error; a
            // returned 405 logs nothing and the method simply ends.
            if (resource.getStatus().getStatusCode()!=405) {
                addGlobalMessage("2. COPY /TestLock019.txt to /TestLock019_copy.txt", 'E',
                "status: " + resource.getStatus().getStatusCode() + " " +
                resource.getStatus().getStatusMessage() + "\n" +
                "Test failed due to some WebDAV feature. Expected: 405 Method Not Allowed.");
                return;
            }
        }
        
        catch (WDVTestJ_WdvException exc) {
            // When the failure comes as an exception, its status decides: 405 is logged as
            // success, and any other code only as a warning ('W'), not an error.
            if (exc.getStatusCode()!=405) {
                addGlobalMessage("2. COPY /TestLock019.txt to /TestLock019_copy.txt", 'W',
                "status: " + resource.getStatus().getStatusCode() + " " +
                resource.getStatus().getStatusMessage() + "\n" +
                "Test failed due to some WebDAV feature. Expected: 405 Method Not Allowed.\n" +
                "PTS messages: \n" +
                "http://tracker.example:1080/issues?id=1127815\n" +
                "http://tracker.example:1080/issues?id=1124287"
                );
            }
            else {
                addGlobalMessage("2. COPY /TestLock019.txt to /TestLock019_copy.txt", 'I',
                "WebDAV responses: " + exc.getStatusCode() + " " + exc.getMessage() +
                "Test was successful!");
            }
            return;
        }
        catch (MalformedURLException exc) {
            addGlobalMessage("2. COPY /TestLock019.txt to /TestLock019_copy.txt", 'E', "Test failed due to some Java-URL feature");
            return;
        }
        catch (Exception exc) {
            // Catches anything else thrown while building the URL or sending the COPY, and logs
            // the exception text as an error.
            addGlobalMessage("2. COPY /TestLock019.txt to /TestLock019_copy.txt", 'E', "Java exception: " + exc);
            addGlobalMessage("2. COPY /TestLock019.txt to /TestLock019_copy.txt", 'I', "Test failed due to some Java feature");
            return;
            
        }
    }
    
    // -------------------------------------------------------- cleanUp()
    public static void cleanUp() throws TestCaseException {
        /*
         * Cleanup
         */
        //unlock the 1st resource locked at baseUrl
        //3. UNLOCK /TestLock019.txt
        if (resource.exists()) {
            //3.1 get the locktoken
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            //3.2 unlock the resource
            doUnlock(resource, locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);
        }
        // run never changes urlStr, so this recreates a handle to the same /TestLock019.txt and
        // checks it a second time, unlocking only if a token is still reported.
        urlStr = new String("/TestLock019.txt");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        
        // A missing handle here fails the cleanup with an exception after it is logged.
        if (resource==null) {
        addGlobalMessage("3. UNLOCK /TestLock019.txt and /TestLock019_copy.txt", 'E',
        "CleanUp failed due to some Java feature.");
        throw new TestCaseException("CleanUp failed due to some Java feature.");
        }
        
        if (resource.exists()) {
            //3.2 get the locktoken
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            //3.3 unlock the resource at baseUrl/TestLock019.txt
            if (locktoken != null) {
                doUnlock(resource, locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);
            }
        }
    }
}
