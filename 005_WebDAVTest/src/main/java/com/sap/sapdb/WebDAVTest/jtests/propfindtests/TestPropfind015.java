package com.sap.sapdb.WebDAVTest.jtests.propfindtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

/**
 *<b>Test title:</b> PROPFIND with  body containing '<D:prop></D:prop>' - tag<br>
 *
 *<b>Test procedure:</b><br>
 * <dl compact>
 * <dd> 1. create a resource
 * <dd> 2. send a valid PROPFIND requests with a request body containing '<D:prop></D:prop>' with an empty property tag
 * <dd> 4. check correct answer from server
 * <dd> 5. DELETE resource
 *</dl>
 *
 *<b>Test data:</b><br>
 * <dl compact>
 * <dd> Resource /TestPropfind015.txt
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

public class TestPropfind015 extends WDVTestJ_WebDAVTestHelper{

    // parameter
    static String host             = null;
    static String baseUrl          = null;
    static String var_overwrite    = null;
    static String urlStr           = null;
    /**
     * All state is static so the static prepare and cleanUp and the instance run share it. run
     * needs resource, host, baseUrl, urlStr and bodyVector from prepare.
     */
    static WDVTestJ_WebDAVCore resource       = null;
    static String content          = null;
    static String contentType      = null;
    /**
     * prepare overwrites this with content.length() before the PUT.
     */
    static long   contentLength    = 4711;
    static String locktoken        = null;
    static Document xmlDocument    = null;
    static Vector bodyVector       = null;

    public TestPropfind015() throws SQLException, TestDatabaseException {
    }

    public static void prepare() throws TestCaseException {
        createWebDAVSchema();

        addGlobalMessage("prepare test "+getTestClassId(),'I', "create a resource and retest a defect that occured by sending"+
                         "a request body containing an empty '<D:prop></D:prop>' - tag");

        // get parameter from ini or command line
        host = new String(getParameterString("host", "localhost"));
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl","/webdav");

        // Defaults to false. No server is started and one must already listen on host:WDV_PORT.
        start_server = getParameterBoolean("start_server", false);

        if ( start_server ) {
            addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);

            // start a webdav server that is in the classpath
            startWebDAV(WDV_PORT);
            // hack - wait, if the server is starting up
            // TODO: should be implemented better
            try{
                // This is a fixed wait, not a poll. A slower startup makes the isServerRunning
                // check below fail and prepare throw.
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
        urlStr = new String("/TestPropfind015.txt");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);

        if (resource == null){
            addGlobalMessage("1. DELETE the resource /TestPropfind015.txt at baseUrl",'E', "Preparation failed due to some Java feature.");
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
        // The pieces are joined with no separator, giving 37+24+28+27 = 116 ASCII characters, so
        // contentLength is 116.
        contentLength = content.length();

        // every PUT operation must return true
        if (!doPut(resource,
                   content,
                   contentType,
                   locktoken,
                   host+":"+WDV_PORT+baseUrl+urlStr) ) {
            // A failed PUT aborts prepare before bodyVector is built.
            throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
        }

        // create body datas
        bodyVector = new Vector();

        // 1. body - property as an opening and closing tag pair
        String body1 = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        // A blank line follows the prolog because it ends in \n and the next piece starts with \n.
        // XML allows whitespace there.
        body1 = body1 + "\n<D:propfind xmlns:D=\"DAV:\">";
        body1 = body1 + "\n<D:prop><D:creationdate></D:creationdate></D:prop>";
        body1 = body1 + "\n</D:propfind>";
        // Both bodies ask for creationdate inside D:prop. Only the tag form differs, open/close
        // here and empty-element next, and the two are equivalent XML.
        bodyVector.add(body1);

        // 2. body - property as an empty-element tag
        String body2 = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        body2 = body2 + "\n<D:propfind xmlns:D=\"DAV:\">";
        body2 = body2 + "\n<D:prop><D:creationdate/></D:prop>";
        body2 = body2 + "\n</D:propfind>";
        bodyVector.add(body2);

    }

    public void run() {

        String actBody = null;
        // Each body is sent regardless of earlier failures. Errors are logged per body and the
        // loop continues.
        Enumeration e = bodyVector.elements();

        // test, if server ends the connection without an error message
        // on bodies with an empty prop tag
        while(e.hasMoreElements()){

            // This is taken before the try so every catch block can log the body that was sent.
            actBody = (String) e.nextElement();

            try{

                // 2. do a PROPFIND with the body containing an empty <D:prop></D:prop> tag on the resource
                resource.PROPFIND(actBody);

                // the parser will complain, if the body not was accepted
                // explicit return code checking not necessary

                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"4. check, whether the body was accepted or not.");
            }
            catch(WDVTestJ_WdvException exc){
                // A server rejection carries the HTTP status. It is reported together with the
                // body.
                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"request body: "+ actBody);
                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test failed due to some WebDAV feature");

                exc.printStackTrace();
            }
            catch (SAXParseException exc){
                // This must stay ahead of catch (Exception), which would otherwise take parse
                // errors. A parse failure logs the parser message and the body but no "Test
                // failed" line.
                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"parser says: "+exc.getMessage());
                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"request body: "+ actBody);
            }
            catch (Exception exc) {
                // Anything else is logged as a Java error and the next body is still tried.
                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"Java exception: "+exc);
                exc.printStackTrace();
                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test failed due to some Java feature");
            }
        }

    }

    public static void cleanUp() throws TestCaseException {

        // create a resource
        urlStr = new String("/TestPropfind015.txt");
        // A new handle is built from the host, port, baseUrl and urlStr that prepare set, instead
        // of reusing the handle from run.
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);

        if (resource == null){
            addGlobalMessage("5. clean up and DELETE the resource /TestPropfind015.txt at baseUrl",'E', "Preparation failed due to some Java feature.");
        }

        doDelete( resource, locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
    }

}
