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

/**
 *<b>Test title:</b> PROPFIND with  body containing '<D:allprop/>' - tag<br>
 *
 *<b>Test procedure:</b><br>
 * <dl compact>
 * <dd> 1. create a resource
 * <dd> 2. send a valid PROPFIND requests with a request body containing '<D:allprop/>'
 * <dd> 4. check correct answer from server
 * <dd> 5. DELETE resource
 *</dl>
 *
 *<b>Test data:</b><br>
 * <dl compact>
 * <dd> Resource /TestPropfind014.txt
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

public class TestPropfind014 extends WDVTestJ_WebDAVTestHelper{

    // parameter
    static String host             = null;
    static String baseUrl          = null;
    static String var_overwrite    = null;
    static String urlStr           = null;
    /**
     * All state is static so the static prepare and cleanUp and the instance run share it. run
     * relies on prepare having set resource, host, baseUrl, urlStr and bodyVector.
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

    public TestPropfind014() throws SQLException, TestDatabaseException {
    }

    public static void prepare() throws TestCaseException {
        createWebDAVSchema();

        addGlobalMessage("prepare test "+getTestClassId(),'I', "create a resource and test some versions of empty tags (i.e. <D:allprop/> or <D:allprop></D:allprop>)");

        // get parameter from ini or command line
        host = new String(getParameterString("host", "localhost"));
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl","/webdav");

        // Defaults to false. The test then starts no server and expects one already listening on
        // host:WDV_PORT.
        start_server = getParameterBoolean("start_server", false);

        if ( start_server ) {
            addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);

            // start a webdav server that is in the classpath
            startWebDAV(WDV_PORT);
            // hack - wait, if the server is starting up
            // TODO: should be implemented better
            try{
                // This is a fixed wait, not a poll. If startup takes longer than WDV_STARTUP_TIME,
                // the isServerRunning check below fails and prepare throws.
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
        urlStr = new String("/TestPropfind014.txt");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);

        if (resource == null){
            addGlobalMessage("1. DELETE the resource /TestPropfind014.txt at baseUrl",'E', "Preparation failed due to some Java feature.");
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
        // The four pieces are joined with no separator, so the text has 37+24+28+27 = 116 ASCII
        // characters and contentLength becomes 116.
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

        // 1. body
        String body1 = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        // The prolog ends in \n and every piece starts with \n, so a blank line sits between the
        // declaration and the root element. XML allows whitespace there.
        body1 = body1 + "\n<D:propfind xmlns:D=\"DAV:\">";
        body1 = body1 + "\n<D:allprop/>";
        body1 = body1 + "\n</D:propfind>";
        // Bodies come in pairs that name the same element once as an empty-element tag and once as
        // an open/close pair: allprop (1-2), displayname (3-4), getcontentlength (5-6) and
        // propname (7-8). Both forms are the same XML, so each pair should be accepted alike.
        bodyVector.add(body1);

        // 2. body
        String body2 = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        body2 = body2 + "\n<D:propfind xmlns:D=\"DAV:\">";
        body2 = body2 + "\n<D:allprop></D:allprop>";
        body2 = body2 + "\n</D:propfind>";
        bodyVector.add(body2);

        // 3. body
        String body3 = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        body3 = body3 + "\n<D:propfind xmlns:D=\"DAV:\">";
        body3 = body3 + "\n<D:prop>";
        body3 = body3 + "\n<D:displayname/>";
        body3 = body3 + "\n</D:prop>";
        body3 = body3 + "\n</D:propfind>";
        bodyVector.add(body3);

        // 4. body
        String body4 = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        body4 = body4 + "\n<D:propfind xmlns:D=\"DAV:\">";
        body4 = body4 + "\n<D:prop>";
        body4 = body4 + "\n<D:displayname></D:displayname>";
        body4 = body4 + "\n</D:prop>";
        body4 = body4 + "\n</D:propfind>";
        bodyVector.add(body4);

        // 5. body
        String body5 = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        body5 = body5 + "\n<D:propfind xmlns:D=\"DAV:\">";
        body5 = body5 + "\n<D:prop>";
        body5 = body5 + "\n<D:getcontentlength/>";
        body5 = body5 + "\n</D:prop>";
        body5 = body5 + "\n</D:propfind>";
        bodyVector.add(body5);

        // 6. body
        String body6 = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        body6 = body6 + "\n<D:propfind xmlns:D=\"DAV:\">";
        body6 = body6 + "\n<D:prop>";
        body6 = body6 + "\n<D:getcontentlength></D:getcontentlength>";
        body6 = body6 + "\n</D:prop>";
        body6 = body6 + "\n</D:propfind>";
        bodyVector.add(body6);

        // 7. body
        String body7 = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        body7 = body7 + "\n<D:propfind xmlns:D=\"DAV:\">";
        body7 = body7 + "\n<D:propname/>";
        body7 = body7 + "\n</D:propfind>";
        bodyVector.add(body7);

        // 8. body
        String body8 = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        body8 = body8 + "\n<D:propfind xmlns:D=\"DAV:\">";
        body8 = body8 + "\n<D:propname></D:propname>";
        body8 = body8 + "\n</D:propfind>";
        bodyVector.add(body8);



    }

    public void run() {

        String actBody = null;
        // Every body is sent even if an earlier one fails. Each failure is logged and the loop
        // moves on, so one run reports all rejected bodies.
        Enumeration e = bodyVector.elements();

        // test, if server ends the connection without an error message
        // on bodies with empty tags (i.e. '<D:allprop/>'
        while(e.hasMoreElements()){

            try{

                // This is set before PROPFIND is called, so the catch blocks log the body that was
                // just sent.
                actBody = (String) e.nextElement();

                // 2. do a valid PROPFIND with the body containing one of the empty tags on the resource
                resource.PROPFIND(actBody);

                // the parser will complain, if the body not was accepted
                // explicit return code checking not necessary

                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"4. check, whether the body was accepted or not.");
            }
            catch(WDVTestJ_WdvException exc){
                // A server rejection arrives as WDVTestJ_WdvException with the HTTP status. The
                // body is logged next to it so the failing variant can be told apart.
                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"request body: "+ actBody);
                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test failed due to some WebDAV feature");

                exc.printStackTrace();
            }
            catch (Exception exc) {
                // Any other exception is logged apart from server rejections and does not stop the
                // loop.
                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"Java exception: "+exc);
                exc.printStackTrace();
                addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test failed due to some Java feature");
            }
        }

    }

    public static void cleanUp() throws TestCaseException {

        // create a resource
        urlStr = new String("/TestPropfind014.txt");
        // A new handle is built from host, WDV_PORT, baseUrl and urlStr set in prepare, instead of
        // reusing the one run worked with.
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);

        if (resource == null){
            addGlobalMessage("5. clean up and DELETE the resource /TestPropfind014.txt at baseUrl",'E', "Preparation failed due to some Java feature.");
        }

        doDelete( resource, locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
    }

}
