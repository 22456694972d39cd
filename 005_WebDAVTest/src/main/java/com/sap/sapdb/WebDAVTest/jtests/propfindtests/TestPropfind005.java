/*
 * Checks that the creationdate a WebDAV server reports for a newly created file matches, to the
 * day, the time at which the test created it. The static prepare connects to the configured
 * server, starting one if asked, deletes any leftover /TestPropfind005.txt and PUTs a short text
 * to create it. It then records the local current date and time in creationdate. The instance run
 * sends a PROPFIND for creationdate on the handle that prepare left in the static resource field,
 * so prepare must run first. run compares the date part of the answer and checks for status 207,
 * and cleanUp deletes the file again.
 */
package com.sap.sapdb.WebDAVTest.jtests.propfindtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * testcase for PROPFIND
 */
public class TestPropfind005 extends WDVTestJ_WebDAVTestHelper {
    
    /**
     * Static so that the handle and expected values set by the static prepare reach the instance
     * run and the static cleanUp.
     */
    static String host=null, baseUrl=null, var_overwrite=null, urlStr=null, content=null;
    static String contentType=null, locktoken=null;
    static WDVTestJ_WebDAVCore resource=null;
    static long contentLength=4711;
    
    static Document xmlDocument=null;
    static NodeList propstat_nodeList=null;
    static Node propstat_node=null;
    /**
     * creationdate holds the locally built expected value; creationdateR holds the text the server
     * returned.
     */
    static String creationdate=null,creationdateR=null;
    
    
    
    public TestPropfind005() throws SQLException,TestDatabaseException {
        super();
    }
    
    /**
     * prepare
     *
     */
    public static void prepare()
            throws TestCaseException {
        
        createWebDAVSchema();
        
        addGlobalMessage (
                (new StringBuffer("prepare test ")).append(getTestClassId()).toString() ,
                'I',
                "create a resource and check whether the data supplied by " +
                "PROPFIND is correct or not" );
        
        host = new String (getParameterString("host", "localhost"));
        WDV_PORT=getPort();
        baseUrl = getParameterString("baseUrl", "/webdav");
        var_overwrite = getParameterString("var_overwrite", "F");
        start_server=getParameterBoolean("start_server",false);
        
        if (start_server) {
            addGlobalMessage (
                    "preparation for test-execution",
                    'I',
                    (new StringBuffer("starting WebDAV server version '")).
                    append(WDV_VERSION).append("' on port: ").append(WDV_PORT).toString());
            startWebDAV(WDV_PORT);
            try {
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex) {
                handleGlobalExceptions(iex);
            }
        }
        
        if(!isServerRunning(WDV_PORT))
            throw new TestCaseException(
                    (new StringBuffer())
                            .append("Maybe the webdav service is not running properly on '")
                            .append(host).append(":").append(WDV_PORT)
                            .append("'").toString());
        
        /* 1. DELETE a resource left over from an earlier run */
        urlStr = new String("/TestPropfind005.txt");
        // This one handle serves the DELETE and the PUT here and, later, the PROPFIND in run.
        resource = new WDVTestJ_WebDAVCore().createResource (host,WDV_PORT,baseUrl,urlStr);
        if(resource == null)
            addGlobalMessage (
                    "1. DELETE the resource /TestPropfind005.txt at baseUrl",
                    'E',
                    "Preparation failed due to some Java feature.");
        
        // Deleting first makes the PUT below create a new resource, so its creation date comes
        // from this run and not from an earlier one.
        doDelete(resource,locktoken,
                (new StringBuffer(String.valueOf(host))).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
        
        /* 2. create the resource by PUT */
        content = "Sind des Schaefchens Loeckchen braun,"
                + "lehnt es am Elektrozaun."
                + "Wenn es mit den Augen rollt,"
                + "will es sagen: Zu viel Volt";
        contentType = "text/plain";
        contentLength = content.length();
        
        doPut(resource,content,contentType,locktoken,
                (new StringBuffer(String.valueOf(host))).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
        
        // construct the expected creationdate locally
        SimpleDateFormat sdf_fulldate = new SimpleDateFormat ("EEE, dd MMM yyyy", new Locale("en"));
        // The two patterns joined give "EEE, dd MMM yyyy HH:mm:ss z" with English day and month
        // names. The date part counts 3 (day name) + 2 (comma, space) + 2 (day) + 1 + 3 (month) +
        // 1 + 4 (year) = 16 characters, which is exactly what run compares.
        SimpleDateFormat sdf_fulltime = new SimpleDateFormat ("HH:mm:ss z", new Locale("en"));
        
        // use GMT when testing against the servlet
        if((getParameterString("use_servlet", "F")).equalsIgnoreCase("T")) {
            // Both the date and the time part are switched to GMT; only the first 16 characters
            // take part in the comparison.
            sdf_fulldate.setTimeZone(TimeZone.getTimeZone ("GMT"));
            sdf_fulltime.setTimeZone(TimeZone.getTimeZone ("GMT"));
        }
        
        // The timestamp is taken right after the PUT so that it lies close to the server's
        // creation time. Without use_servlet the formatters keep the JVM default time zone. If the
        // PUT and this timestamp fall on different sides of midnight in the zone used, the date
        // parts differ.
        Date date = new Date();
        creationdate= (new StringBuffer(sdf_fulldate.format(date))).append(" ").append(sdf_fulltime.format(date)).toString();
    }
    
    /**
     * run - PROPFIND
     *
     */
    public void run() {
        
        /* 9. do PROPFIND on the resource and supply some element(creationdate) */
        String body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        // Only creationdate is requested.
        body += "<D:propfind xmlns:D=\"DAV:\">\n";
        body += "   <D:prop>\n";
        body += "      <D:creationdate/>\n";
        body += "   </D:prop>\n";
        body += "</D:propfind>\n";
        
        try {
            // On any exception the failure is logged and run returns early, so the code below only
            // runs after PROPFIND returned normally.
            xmlDocument = resource.PROPFIND(body);
            addGlobalMessage(
                    (new StringBuffer("PROPFIND http://")).append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString() ,
                    'I',
                    "result is going to be compared to posted data" );
        } catch(WDVTestJ_WdvException exc) {
            addGlobalMessage(
                    (new StringBuffer("PROPFIND http://")).append(host).append(":").append(WDV_PORT).append(baseUrl).
                    append(urlStr).toString() ,
                    'E',
                    (new StringBuffer("WebDAV exception: ")).
                    append(exc.getStatusCode()).append(" ").append(exc.getMessage()).toString());
            addGlobalMessage(
                    (new StringBuffer("PROPFIND http://")).append(host).append(":").append(WDV_PORT).
                    append(baseUrl).append(urlStr).toString() ,
                    'I',
                    "Test failed due to some WebDAV feature");
            exc.printStackTrace();
            return;
        } catch(Exception exc) {
            addGlobalMessage(
                    (new StringBuffer("PROPFIND http://")).append(host).append(":").append(WDV_PORT).
                    append(baseUrl).append(urlStr).toString() ,
                    'E',
                    (new StringBuffer("Java exception: ")).append(exc).toString());
            exc.printStackTrace();
            addGlobalMessage(
                    (new StringBuffer("PROPFIND http://")).append(host).append(":").append(WDV_PORT).
                    append(baseUrl).append(urlStr).toString() ,
                    'I',
                    "Preparations failed due to some Java feature");
            return;
        }
        
        xmlDocument.toString();
        
        Node creationdate_node=null;
        // getElementsByTagName matches the qualified name as written, so the prefix the server
        // chose matters. The "s1" prefix is tried first, and "D" only when "s1" finds nothing.
        NodeList creationdate_nodeList =
                xmlDocument.getElementsByTagName("s1:creationdate");
        if(creationdate_nodeList.getLength() == 0)
            creationdate_nodeList =
                    xmlDocument.getElementsByTagName("D:creationdate");
        
        // item(0) returns null on an empty list, which sends control to the "not existing" branch.
        // An element without a text child goes the same way.
        creationdate_node = creationdate_nodeList.item(0);
        if(creationdate_node != null &&
                creationdate_node.getFirstChild() != null) {
            
            // get receivedcreationdate out of the received xml-document
            creationdateR = creationdate_node.getFirstChild().getNodeValue().toString();
            
            // compare posted and the received creationdate-value
            if(creationdateR.substring(0,16).compareToIgnoreCase(creationdate.substring(0,16)) == 0) {
                addGlobalMessage (
                        "comparing the posted and the received creationdate-value",
                        'I',
                        "test succesful");
            } else {
                // Outside the servlet setup a mismatch is only a warning that points to an
                // external issue report. With use_servlet set to T it is an error.
                if(!(getParameterString("use_servlet", "F")).equalsIgnoreCase("T")) {
                    addGlobalMessage (
                            "comparing the posted and the received creationdate-value",
                            'W',
                            "test failed see PTS-message: http://issues.example:1080/webtracker?wptsdetail=yes&ErrorType=0&ErrorID=1128786");
                } else {
                    addGlobalMessage (
                            "comparing the posted and the received creationdate-value",
                            'E',
                            "test failed");
                }
                
                // only for information
                addGlobalMessage (
                        "comparing the posted and the received creationdate-value",
                        'I',
                        (new StringBuffer("posted: ")).append(creationdate).toString());
                addGlobalMessage (
                        "comparing the posted and the received creationdate-value",
                        'I',
                        (new StringBuffer("received: ")).append(creationdateR).toString());
            }
            
        } else { // if no 'creationdate'-Node is existing
            // Reached when the response holds no creationdate element under either prefix, or when
            // the first one has no text.
            addGlobalMessage (
                    "receiving the value of the 'creationdate'-node for the resource",
                    'E',
                    "'creationdate'-node is not existing");
        }
        
        /* 10. checking the received status code (must be "207 Multistatus") */
        if(resource.getStatus().getStatusCode() != 207) {
            // This check is independent of the date comparison, so a wrong code is reported even
            // when the date matched.
            addGlobalMessage (
                    "checking the received status code",
                    'E',
                    (new StringBuffer("WebDAV code: ")).
                    append(resource.getStatus().getStatusCode()).
                    append(" ").append(resource.getStatus().getStatusMessage()).toString());
            addGlobalMessage (
                    "checking the received status code",
                    'I',
                    "207 Multistatus expected");
        }
    }
    
    
    /**
     * cleanUp
     *
     */
    public static void cleanUp() throws TestCaseException {
        
        /* 11. clean up and DELETE the resource at baseUrl */
        urlStr = new String("/TestPropfind005.txt");
        // A fresh handle for the same path is built, so cleanUp relies only on the static host,
        // port and base URL set in prepare.
        resource = new WDVTestJ_WebDAVCore().createResource (host,WDV_PORT,baseUrl,urlStr);
        if(resource == null)
            addGlobalMessage (
                    "4. clean up and DELETE the resource /TestPropfind005.txt at baseUrl",
                    'E',
                    "CleanUp failed due to some Java feature.");
        // Removes the file created by prepare. Because prepare also deletes first, a skipped
        // cleanUp does not break the next run.
        doDelete(resource,locktoken,
                (new StringBuffer(String.valueOf(host))).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
        
    }
    
}
