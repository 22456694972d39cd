package com.sap.sapdb.WebDAVTest.jtests.propfindtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;

/**
 *<b>Test title:</b> PROPFIND with an empty request body<br>
 *
 *<b>Test procedure:</b><br>
 * <dl compact>
 * <dd> 1. create a resource
 * <dd> 2. send a PROPFIND request with an empty body
 * <dd> 4. check correct answer from server
 * <dd> 5. DELETE resource
 *</dl>
 *
 *<b>Test data:</b><br>
 * <dl compact>
 * <dd> Resource /TestPropfind016.txt
 * <dd> HTTP/1.1 207 Multi Status
 *</dl>
 *
 *<b>Options and parameters:</b><br>
 * <dl compact>
 *  <dt><code> start_server </code> <dd> Starts the webdav server (default server)
 *  <dt><code> host </code> <dd> the host where the server is running on
 *  <dt><code> port </code> <dd> the port on which the server is listening
 *  <dt><code> baseUrl </code> <dd> defines the root for the webdav tests
 *</dl>
 *
 */

public class TestPropfind016 extends WDVTestJ_WebDAVTestHelper{

    // parameter
    static String host             = null;
    static String baseUrl          = null;
    static String var_overwrite    = null;
    static String urlStr           = null;
    /**
     * All state is static so the static prepare and cleanUp and the instance run share it.
     */
    static WDVTestJ_WebDAVCore resource       = null;
    static String content          = null;
    static String contentType      = null;
    /**
     * prepare overwrites this with content.length() before the PUT.
     */
    static long   contentLength    = 4711;
    static String locktoken        = null;
    static Document xmlbody        = null;

    public TestPropfind016() throws SQLException, TestDatabaseException {
    }

    public static void prepare() throws TestCaseException {
        createWebDAVSchema();

        addGlobalMessage("prepare test "+getTestClassId(),'I', "create a resource and do a PROPFIND with a zero content length on it");

        // get parameter from ini or command line
        host = new String(getParameterString("host", "localhost"));
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl","/webdav");
        var_overwrite = getParameterString("var_overwrite","F");

        // Defaults to false. No server is started and one must already listen on host:WDV_PORT.
        start_server = getParameterBoolean("start_server", false);

        if ( start_server ) {
            addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);

            // start a webdav server that is in the classpath
            startWebDAV(WDV_PORT);
            // hack - wait, if the server is starting up
            // TODO: should be implemented better
            try{
                // This is a fixed wait, not a poll. If startup is slower, isServerRunning below
                // fails and prepare throws.
                Thread.sleep(WDV_STARTUP_TIME);
            }
            catch(InterruptedException iex){
                handleGlobalExceptions(iex);
            }
        }

        // check, if server is running properly
        if ( !isServerRunning(WDV_PORT) ) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
        }

        // create a resource
        urlStr = new String("/TestPropfind016.txt");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);

        if (resource == null){
            addGlobalMessage("1. DELETE resource /TestPropfind016.txt at baseUrl",'E',"Preparations failed due to some Java feature.");
        }

        // clean up resource before any test are done there
        doDelete( resource, locktoken,host+":"+WDV_PORT+baseUrl+urlStr);

        // put some data in the resource

        // set data for resource
        content = "Sind des Schaefchens Loeckchen braun,"
            + "lehnt es am Elektrozaun."
            + "Wenn es mit den Augen rollt,"
            + "will es sagen: Zu viel Volt";

        contentType = "text/plain";
        // The pieces are joined with no separator: 37+24+28+27 = 116 ASCII characters, so
        // contentLength is 116.
        contentLength = content.length();

        // every PUT operation must return true
        if (!doPut(resource,
                   content,
                   contentType,
                   locktoken,
                   host+":"+WDV_PORT+baseUrl+urlStr) ) {
            // A failed PUT aborts prepare, leaving no resource content for run to query.
            throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
        }

    }

    public void run() {

        // The empty string is what is under test: the request carries no XML at all.
        String body="";

        // 3. do a PROPFIND with an empty body  on the resource
        try{
            // A reply without an exception can still carry a status other than 207. That case is
            // checked below.
            xmlbody = resource.PROPFIND(body);

            // report any status other than 207 Multi-Status
            if( resource.getStatus().getStatusCode() != 207 ){
                // Both the status code and the message are logged so the unexpected reply can be
                // read from the log.
                addGlobalMessage("3. do a PROPFIND with an empty body on the resource",'E',"Server returned 'Status "+
                            resource.getStatus().getStatusCode() + " " +
                            resource.getStatus().getStatusMessage());

                addGlobalMessage("3. do a PROPFIND with an empty body on the resource",'I', "Server should return Status '207 Multi Status' Test was NOT successful!");
            }
        }
        catch(WDVTestJ_WdvException exc){
            // Here the server refused the request. The status comes from the exception, because
            // the check above is skipped.
            addGlobalMessage("3. do a PROPFIND with an empty body on the resource",'E',"Server returned 'Status "+
                            exc.getStatusCode() + " " +
                            exc.getMessage());

                addGlobalMessage("3. do a PROPFIND with an empty body on the resource",'I', "Server should return Status '207 Multi Status' Test was NOT successful!");
        }
        catch (Exception exc) {
            // Any other failure is logged as a Java error, not as a wrong server status.
            addGlobalMessage("3. do a PROPFIND with an empty body on the resource",'E',"Java exception: "+exc);
            addGlobalMessage("3. do a PROPFIND with an empty body on the resource",'I',"PROPFIND failed due to some Java feature");
        }

    }

    /**
     * This reuses the resource, host, baseUrl and urlStr left by prepare, unlike the other
     * PROPFIND tests, which rebuild the handle in cleanUp.
     */
    public static void cleanUp() throws TestCaseException {
        // resource should be tried to deleted
        doDelete( resource, locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
    }

}
