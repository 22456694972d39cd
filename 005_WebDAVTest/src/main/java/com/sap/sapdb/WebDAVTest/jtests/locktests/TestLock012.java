/*
 * Checks that a WebDAV server refuses DELETE on a lock-null resource, that is, a URL that has been
 * locked but holds no content. The static prepare reads the connection parameters, optionally
 * starts the server, confirms it answers on the port, and removes any leftover resource by
 * unlocking and then deleting it. run then sends an exclusive write LOCK, reads the lock token
 * back and issues DELETE with it, expecting status 405 either as a returned status or as a thrown
 * exception. cleanUp unlocks the resource again. All three methods share the static fields, so
 * prepare must run before run and cleanUp.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 *     create a null resource and do a DELETE on it (must fail) <br>
 *         3. to a LOCK Method on the null-Resource TestLock012.txt<br>
 *         4. get the lock token TestLock012.txt and try to DELETE the null-resource<br>
 *         5. unlock the null resource if post run cleanup
 */
public class TestLock012 extends WDVTestJ_WebDAVTestHelper {

    /**
     * Static so that the static prepare and cleanUp and the instance method run all see the same
     * connection settings.
     */
    static String   host      = null;
    static String   baseUrl   = null;
    static String   var_overwrite = null;

    /**
     * urlStr is relative to baseUrl, and resource is the single client object that every step of
     * this test sends its requests through.
     */
    static String   urlStr    = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String   content     = null;
    static String   contentType = null;
    static long   contentLength = 4711;
    /**
     * Overwritten at each step with whatever getLockToken finds at that moment; it may be null
     * when no lock exists.
     */
    static String locktoken = null;

    public TestLock012()
        throws SQLException, TestDatabaseException {
    };


    public static void prepare()
        throws TestCaseException
    {
        createWebDAVSchema();
        addGlobalMessage("prepare test " + getTestClassId(), 'I',
                         "************************************************************\n"
                         + "* create a null resource and do a DELETE on it (must fail) *\n"
                         + "************************************************************");


        // Parameters fall back to defaults when unset: host "localhost", baseUrl "/webdav",
        // var_overwrite "F".
        host       = new String(getParameterString("host","localhost"));
        WDV_PORT   = getPort();
        baseUrl    = getParameterString("baseUrl","/webdav"); /* redefine baseUrl if necessary */
        var_overwrite = getParameterString("var_overwrite","F"); /* FALSE */
        // With the default false, the server is not started here and must already be running, or
        // the check below aborts prepare.
        start_server  = getParameterBoolean("start_server",false);

        if(start_server)
        {
            addGlobalMessage("preparation for test-execution",'I',
                             "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
            startWebDAV(WDV_PORT);
            /** wait to start the webdav-service ... */
            try{
                // A fixed wait rather than polling. An interrupt is only logged through
                // handleGlobalExceptions, and prepare still goes on to the running check.
                Thread.sleep(WDV_STARTUP_TIME);
            }
            catch(InterruptedException iex)
            {
                handleGlobalExceptions(iex);
            }
        }

        // Check, if WebDAv is running
        if(!isServerRunning(WDV_PORT))
        {
            // Aborting here stops the test before any request touches the resource.
            throw (new TestCaseException("Maybe the webdav service is not running " +
                                         "properly on '" + host + ":" + WDV_PORT + "'"));
        }

        // Maybe a resource like this still exists
        urlStr = new String("/TestLock012.txt");
        // Binds the client to host, port, baseUrl and urlStr, for example localhost, the
        // configured port, /webdav and /TestLock012.txt.
        resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
        if(resource == null){
            addGlobalMessage("1. DELETE resource /TestLock012.txt at baseUrl",'E',
                             "Preparations failed due to some Java feature.");
            throw (new TestCaseException("Preparations failed due to some Java feature."));
        }
        // A lock left over from an earlier run is released first. The lock is located by the
        // string host:port+baseUrl+urlStr, for example "localhost:80/webdav/TestLock012.txt" when
        // the port is 80.
        if(resource.exists()) {
            locktoken = getLockToken(resource,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
            if (locktoken != null)
            doUnlock(resource,locktoken,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
        }
        // Existence is checked again after the unlock, and the token is fetched anew, so it is
        // usually null here. A failed DELETE makes prepare throw, because run needs the URL to be
        // empty.
        if(resource.exists()) {
            locktoken = getLockToken(resource,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
            if (!doDelete(resource,locktoken,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString())){
                throw (new TestCaseException("Maybe the webdav service is not running " +
                                                 "properly on '" + host + ":" + WDV_PORT + "'"));
            }
        }
    }// prepare()


    /**
     * Starts from an empty URL and turns it into a lock-null resource by locking it.
     */
    public void run()
    {
        /**
         * Create a request body for LOCK-request
         */
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
        body += "<D:lockinfo xmlns:D=\"DAV:\">\n";
        body += "<D:locktype>\n";
        body += "<D:write/>\n";
        body += "</D:locktype>\n";
        body += "<D:lockscope>\n";
        body += "<D:exclusive/>\n";
        body += "</D:lockscope>\n";
        body += "<D:owner>TestUser</D:owner>\n";
        body += "</D:lockinfo>\n";

        /** run LOCK-method on the null resource */
        try{
            // Only status 200 is logged as a success. Any other status that does not throw passes
            // silently on to the DELETE step.
            resource.LOCK(body,null);
            if (resource.getStatus().getStatusCode() == 200){
                addGlobalMessage("3. LOCK the null-resource /TestLock012.txt",'I',"LOCK was successful!");
            }
        }catch(WDVTestJ_WdvException exc){
            addGlobalMessage("3. LOCK the null-resource /TestLock012.txt",'E',
                             "WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
            addGlobalMessage("3. LOCK the null-resource /TestLock012.txt",'I',
                             "Test failed due to some WebDAV feature. Expected: 200 OK");
            // Returning skips the DELETE step, since without a lock there is no null resource to
            // test.
            return;

        }catch(Exception exc){
            addGlobalMessage("3. LOCK the null-resource /TestLock012.txt",'E',
                             "Java exception: " + exc.getMessage());
            addGlobalMessage("3. LOCK the null-resource /TestLock012.txt",'I',
                             "Test failed due to some Java feature.");
            return;
        }

        // The token is read back from the server through getLockToken, not taken from the LOCK
        // response.
        try{
            // getting the lock-token
            locktoken = getLockToken(resource,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());

            // do a DELETE on the null-resource
            resource.DELETE(locktoken);
            // Any status that comes back without an exception and is not 405 counts as a failure
            // and is logged as a warning.
            if (resource.getStatus().getStatusCode() != 405){
                addGlobalMessage("4. try to DELETE the null-resource",'W',
                                 "WebDAV says: "+ resource.getStatus().getStatusCode()+" "+
                                 resource.getStatus().getStatusMessage());
                addGlobalMessage("4. try to DELETE the null-resource",'I',
                                 "Test failed due to some WebDAV feature. Expected: 405 Method Not Allowed." +
                                 "PTS messages : \n" +
                                 "http://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1127814\n" +
                                 "http://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1124239");
                return;
            }
        }catch(WDVTestJ_WdvException exc){
            // The server may report 405 by way of an exception; this is the passing path.
            if (exc.getStatusCode() == 405){
                addGlobalMessage("4. try to DELETE the null-resource",'I',
                                 exc.getStatusCode() + " " + exc.getMessage() + " Test was successful!");
            }else{
                addGlobalMessage("4. try to DELETE the null-resource",'W',
                                 "WebDAV says: "+ exc.getStatusCode()+" "+ exc.getMessage());
                addGlobalMessage("4. try to DELETE the null-resource",'I',
                                 "Test failed due to some WebDAV feature. " +
                                 "PTS messages : \n" +
                                 "http://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1127814\n" +
                                 "http://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1124239");
            }
        }
        catch(Exception exc){
            addGlobalMessage("4. try to DELETE the null-resource",'E',
                             "Java exception: "+ exc);
            addGlobalMessage("4. try to DELETE the null-resource",'I',
                             "Test failed due to some Java feature.");
            return;
        }

    }//run()


    /**
     *  unlocking the null-resource
     */
    public static void cleanUp()
        throws TestCaseException
    {
        // Maybe null resource still exists, UNLOCK it
        if(resource.exists()) {
            // Unlocks only when the resource still exists and a token is found, so a missing lock
            // does not trigger an UNLOCK.
            locktoken = getLockToken(resource,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
            if (locktoken != null)
            doUnlock(resource,locktoken,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
        }
    }

}// public class TestLock012 extends WDVTestJ_WebDAVTestHelper
