/*
 * Checks that PROPPATCH on a lock-null resource is refused and leaves no property behind. The
 * static prepare reads the connection parameters, optionally starts the server, removes any
 * leftover resource, and then locks the empty URL with an exclusive write lock. If that LOCK
 * fails, prepare throws, so run never starts without the null resource. run reads the lock token,
 * sends a PROPPATCH setting an empty test property and expects 405, then issues a PROPFIND for
 * that property and expects its status to be 404. cleanUp fetches the token and unlocks whenever
 * one is found, without first checking existence. All methods share the static fields.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 *     create a null resource and do a PROPPATCH on it (must fail) <br>
 *         3. to a LOCK Method on the null-Resource TestLock013.txt (alternativ):<br>
 *         4. get the lock token, try to PROPPATCH the null-resource<br>
 *         5. unlock the null resource if post run cleanup
 */
public class TestLock013 extends WDVTestJ_WebDAVTestHelper {

    /**
     * Static so that the static prepare and cleanUp and the instance method run share one
     * connection setup and one resource client.
     */
    static String   host      = null;
    static String   baseUrl   = null;
    static String   var_overwrite = null;

    static String   urlStr    = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String   content     = null;
    static String   contentType = null;
    static long   contentLength = 4711;
    /**
     * Holds the most recent result of getLockToken; null means no lock was found.
     */
    static String locktoken = null;

    public TestLock013()
        throws SQLException, TestDatabaseException {
    };


    public static void prepare()
        throws TestCaseException
    {
        createWebDAVSchema();
        addGlobalMessage("prepare test " + getTestClassId(), 'I',
                         "create a null resource and do a PROPPATCH on it (must fail)");


        // Parameter defaults are host "localhost", baseUrl "/webdav" and var_overwrite "F";
        // start_server defaults to false.
        host       = new String(getParameterString("host","localhost"));
        WDV_PORT   = getPort();
        baseUrl    = getParameterString("baseUrl","/webdav"); /* redefine baseUrl if necessary */
        var_overwrite = getParameterString("var_overwrite","F"); /* FALSE */
        start_server  = getParameterBoolean("start_server",false);

        if(start_server)
        {
            addGlobalMessage("preparation for test-execution",'I',
                             "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
            startWebDAV(WDV_PORT);
            /** wait to start the webdav-service ... */
            try{
                // A fixed startup wait. An interrupt is logged and prepare continues to the
                // running check.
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
            throw (new TestCaseException("Maybe the webdav service is not running " +
                                         "properly on '" + host + ":" + WDV_PORT + "'"));
        }

        // Maybe a resource like this still exists
        urlStr = new String("/TestLock013.txt");
        // Client bound to host, port, baseUrl and /TestLock013.txt; a null result aborts prepare.
        resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
        if(resource == null){
            addGlobalMessage("1. create the null resource",'E',
                             "Preparations failed due to some Java feature.");
            throw new TestCaseException("Preparations failed due to some Java feature.");
        }
        // Any old lock is released before the delete, so the delete below is not blocked by it.
        if(resource.exists()) {
            locktoken = getLockToken(resource,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
            if (locktoken != null)
            doUnlock(resource,locktoken,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
        }
        if(resource.exists()) {
            locktoken = getLockToken(resource,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
            // The URL must be empty before the LOCK creates the null resource; if this delete
            // fails, prepare aborts.
            if (!doDelete(resource,locktoken,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString())){
                throw (new TestCaseException("Maybe the webdav service is not running " +
                                                 "properly on '" + host + ":" + WDV_PORT + "'"));
            }
        }

        /**
         * LOCK the null resource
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
            // Unlike a plain resource setup, this LOCK on an empty URL is what creates the
            // lock-null resource that run works on.
            resource.LOCK(body,null);
            if (resource.getStatus().getStatusCode() == 200){
                addGlobalMessage("3. LOCK the null-resource /TestLock013.txt",'I',"LOCK was successful!");
            }
        }catch(WDVTestJ_WdvException exc){
            addGlobalMessage("3. LOCK the null-resource /TestLock013.txt",'E',
                             "WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
            addGlobalMessage("3. LOCK the null-resource /TestLock013.txt",'I',
                             "Test failed due to some WebDAV feature. Expected: 200 OK");
            // Rethrowing as TestCaseException aborts the test before run, because nothing was
            // locked.
            throw new TestCaseException(exc.getMessage());

        }catch(Exception exc){
            addGlobalMessage("3. LOCK the null-resource /TestLock013.txt",'E',
                             "Java exception: " + exc.getMessage());
            addGlobalMessage("3. LOCK the null-resource /TestLock013.txt",'I',
                             "Test failed due to some Java feature.");
            throw new TestCaseException(exc.getMessage());
        }

    }// prepare()


    public void run()
    {
        /**
         * the following body will be used customly like prop
         * for creating the property which should be patched into
         * the null-resource
         */
        String pp_body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
        // Both prefixes D and Z are bound to the "DAV:" namespace, so Z:test names the same
        // property as the D:test queried by PROPFIND later.
        pp_body += "\n<D:propertyupdate xmlns:D=\"DAV:\"";
        pp_body += "\nxmlns:Z=\"DAV:\">";
        pp_body += "\n<D:set>";
        pp_body += "\n<D:prop>";
        pp_body += "\n<Z:test/>";
        pp_body += "\n</D:prop>";
        pp_body += "\n</D:set>";
        pp_body += "\n</D:propertyupdate>";

        /** try to PROPPATCH the null-resource */
        try{
            /** getting the lock token */
            locktoken = getLockToken(resource,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
            // Sends the token with the request so that the lock itself cannot be the reason for
            // refusal; only the null state of the resource should cause 405.
            resource.PROPPATCH(pp_body, locktoken);

            // A non-405 status without an exception is a failure, and returning skips the PROPFIND
            // check.
            if (resource.getStatus().getStatusCode() != 405){
                addGlobalMessage("2. do the PROPPATCH on the null resource",'W',
                                 "PROPPATCH could be executed!" +
                                 "Response: " + resource.getStatus().getStatusCode()+" "
                                 + resource.getStatus().getStatusMessage() + "\n"
                                 + "Test failed due to some WebDAV feature. Expected: 405 Method Not Allowed.\n"
                                 + "PTS message: \n"
                                 + "http://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1127814");
                return;

            }
        }catch(WDVTestJ_WdvException exc){
            // Either branch falls through to the PROPFIND check. The failure branch reports the
            // status stored on resource, not the code carried by the exception.
            if (exc.getStatusCode() == 405){
                addGlobalMessage("2. do the PROPPATCH on the null resource",'I',
                                 "Test was successful! Response: "+ exc.getStatusCode()+" "+ exc.getMessage());
            }else{
                addGlobalMessage("2. do the PROPPATCH on the null resource",'E',
                                 "status: " + resource.getStatus().getStatusCode()+" "
                                 + resource.getStatus().getStatusMessage() + "\n"
                                 + "Test failed due to some WebDAV feature. Expected: 405 Method Not Allowed.");
            }
        }
        catch (SAXParseException exc) {
           // Placed before the general Exception handler because SAXParseException is a subclass
           // of it; the request body is logged alongside the parser message.
           addGlobalMessage("2. do the PROPPATCH on the null resource", 'E',
                            "parser says: " + exc.getMessage() + "\n"
                            + "request body: " + pp_body);
        }
        catch(Exception exc){
            addGlobalMessage("2. do the PROPPATCH on the null resource",'E',
                             "Java exception: "+ exc + "\n" +
                             "Test failed due to some Java feature");
        }

        /**
         * check whether the property which we've wanted to inject at prev step
         * could not be found in the null resource;
         * PROPFIND must report it with status 404
         */
        Document xmlbody = null;
        // Asks only for the DAV: test property that the PROPPATCH tried to set.
        String body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        body += "<D:propfind xmlns:D=\"DAV:\">\n";
        body += "<D:prop>\n";
        body += "<D:test/>\n";
        body += "</D:prop>\n";
        body += "</D:propfind>\n";

        try{
            addGlobalMessage("3. check whether the new property was not set",'I',
                             "setting up PROPFIND method...");
            // PROPFIND returns the parsed multistatus response as a DOM Document.
            xmlbody = resource.PROPFIND (body);

        }catch(WDVTestJ_WdvException exc){
            addGlobalMessage("PROPFIND http://" + host + ":" + WDV_PORT +baseUrl + urlStr,'E',
                             "WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
            addGlobalMessage("PROPFIND http://" + host + ":" + WDV_PORT +baseUrl + urlStr,'I',
                             "Method failed due to some WebDAV feature");

            return;

        }catch(Exception exc){
            addGlobalMessage("PROPFIND http://" + host + ":" + WDV_PORT +baseUrl + urlStr,'E',
                             "Java exception: " + exc);

            addGlobalMessage("PROPFIND http://" + host + ":" + WDV_PORT +baseUrl + urlStr,'I',
                             " Method failed due to some Java feature");
            return;
        }

        // Only a 207 multistatus response is examined; any other status ends run without a
        // message.
        if (resource.getStatus().getStatusCode()== 207){

            // check if the element 's1:test' isn't there
            try{
                // Matches the qualified tag name literally, so it depends on the prefix the server
                // uses. item(0) returns null for an empty list, so the handler below only fires
                // when xmlbody itself is null.
                NodeList nl = xmlbody.getElementsByTagName("s1:test");
                nl.item(0);
            }catch(NullPointerException exc){
                addGlobalMessage("retrieving the 's1:test'-element",'E',
                                 "the 'test'-property for the resource could not be retrieved");
                return;
            }

            // if 's1:test' new property really wasn't set there must be 404 status
            String status = null;
            // Only the text of the first D:status element is compared, case-insensitively. For
            // example, "HTTP/1.1 404 Not Found" passes, while "HTTP/1.1 200 OK" means the property
            // was stored and the test fails.
            if (!(status = xmlbody.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue()).equalsIgnoreCase("HTTP/1.1 404 Not Found")){
                addGlobalMessage("3. check whether the new property was not set",'E',
                                 "element was found in XML response. Status: "+status);
                addGlobalMessage("3. check whether the new property was not set",'I',
                                 "Test failed due to some WebDAV feature.");
                return;
            } else {
                addGlobalMessage("3. check whether the new property was not set",'I',
                                 "element was not found in XML response. Status: "+status);
                addGlobalMessage("3. check whether the new property was not set",'I',
                                 "Test was successful!");
            }
        }//resource.getStatus().getStatusCode()== 207

    }//run()


    /**
     * Some cleaning -- removing the lock
     */
    public static void cleanUp()
        throws TestCaseException
    {
        // getting the lock token for the resource
        locktoken = getLockToken(resource,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());

        // if lock token was found -- run UNLOCK method
        if (locktoken != null)
        doUnlock(resource,locktoken,new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
    }
}// public class TestLock013 extends WDVTestJ_WebDAVTestHelper
