/*
 * Creates /TestPropfind006.txt on the configured WebDAV server and checks that a PROPFIND for
 * displayname returns the file name, ignoring case. The static prepare connects, optionally
 * starting a server, deletes any leftover file and PUTs a short text, aborting with
 * TestCaseException when the PUT fails. The instance run sends the PROPFIND on the handle prepare
 * stored in the static field and reads the first displayname and status elements from the reply.
 * It compares the name only when that status is "HTTP/1.1 200 OK", and separately requires an
 * overall 207. Lookup failures are caught as NullPointerException and logged instead of ending
 * run, and cleanUp deletes the file.
 */
package com.sap.sapdb.WebDAVTest.jtests.propfindtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * testcase for PROPFIND
 */
public class TestPropfind006 extends WDVTestJ_WebDAVTestHelper {
    
    /**
     * Static so that state set in the static prepare reaches the instance run and the static
     * cleanUp.
     */
    static String host=null, baseUrl=null, var_overwrite=null, urlStr=null, content=null;
    static String contentType=null, locktoken=null;
    static WDVTestJ_WebDAVCore resource=null;
    static long contentLength=4711;
    
    static Document xmlDocument=null;
    static Node displayname_node=null;
    /**
     * displayname is the expected name set in run; displaynameR is the text received from the
     * server.
     */
    static String displayname=null,displaynameR=null;
    
    public TestPropfind006() throws SQLException,TestDatabaseException {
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
                "create a resource and check whether the property " +
                "'displayname' supplied by PROPFIND is correct or not" );
        
        host = new String (getParameterString("host", "localhost"));
        // WDV_PORT and start_server are inherited static fields. The values set here are what
        // startWebDAV and isServerRunning receive below.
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
                // The sleep gives a newly started server time to listen before isServerRunning is
                // asked. An interruption is passed to handleGlobalExceptions, and preparation goes
                // on.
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
        urlStr = new String("/TestPropfind006.txt");
        // This handle serves the DELETE and PUT here and, later, the PROPFIND in run.
        resource = new WDVTestJ_WebDAVCore().createResource (host,WDV_PORT,baseUrl,urlStr);
        if(resource == null)
            addGlobalMessage (
                    "1. DELETE the resource /TestPropfind006.txt at baseUrl",
                    'E',
                    "Preparation failed due to some Java feature.");
        
        // Removing a leftover copy means the PUT below creates the resource afresh.
        doDelete(resource,locktoken,
                (new StringBuffer(String.valueOf(host))).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
        
        /* 2. create the resource by PUT */
        content = "Sind des Schaefchens Loeckchen braun,"
                + "lehnt es am Elektrozaun."
                + "Wenn es mit den Augen rollt,"
                + "will es sagen: Zu viel Volt";
        contentType = "text/plain";
        contentLength = content.length();
        
        // doPut reports success as a boolean. False aborts prepare with the same exception text
        // used for an unreachable server.
        if(!doPut(resource,content,contentType,locktoken,
                (new StringBuffer(String.valueOf(host))).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString()))
            throw new TestCaseException(
                    (new StringBuffer())
                            .append("Maybe the webdav service is not running properly on '")
                            .append(host).append(":").append(WDV_PORT)
                            .append("'").toString());
    }
    
    /**
     * run - PROPFIND
     *
     */
    public void run() {
        
        /* 10. do PROPFIND on the resource and supply some element(displayname) */
        String body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        // Only displayname is requested. The parts are joined without line breaks, which XML
        // permits between elements.
        body += "<D:propfind xmlns:D=\"DAV:\">";
        body += "<D:prop>";
        body += "<D:displayname/>";
        body += "</D:prop>";
        body += "</D:propfind>";
        
        try {
            // The catch blocks below only log, and run carries on. When PROPFIND threw,
            // xmlDocument keeps whatever it held before (initially null), and the lookups below
            // then report through their NullPointerException handlers.
            xmlDocument = resource.PROPFIND(body);
            addGlobalMessage(
                    (new StringBuffer("PROPFIND http://")).append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString() ,
                    'I',
                    "result is going to be compared to posted data" );
            xmlDocument.toString();
        } catch(WDVTestJ_WdvException exc) {
            addGlobalMessage(
                    (new StringBuffer("PROPFIND http://")).append(host).append(":").append(WDV_PORT).
                    append(baseUrl).append(urlStr).toString() ,
                    'E',
                    (new StringBuffer("WebDAV exception: ")).
                    append(exc.getStatusCode()).append(" ").append(exc.getMessage()).toString());
            addGlobalMessage(
                    (new StringBuffer("PROPFIND http://")).append(host).append(":").append(WDV_PORT).
                    append(baseUrl).append(urlStr).toString() ,
                    'I',
                    "Test failed due to some WebDAV feature");
            exc.printStackTrace();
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
        }
        
        /* 11. checking whether element 'displayname' is correct */
        NodeList n_list = null;
        try {
            // The qualified name is matched literally, so the "s1" prefix is tried first and "D"
            // only when it yields nothing. A null document lands in the catch below, leaving
            // displayname_node as it was.
            n_list =  xmlDocument.getElementsByTagName("s1:displayname");
            if(n_list.getLength() == 0)
                n_list = xmlDocument.getElementsByTagName("D:displayname");
            // item(0) returns null when neither prefix matched. That null only surfaces when the
            // value is read after the status check.
            displayname_node = n_list.item(0);
        } catch(NullPointerException exc) {
            addGlobalMessage (
                    "retrieving the 'displayname'-element",
                    'E',
                    "the 'displayname'-element for the resource could not be retrieved");
        }
        
        String status = null;
        // Only the first D:status element is read, and it must equal "HTTP/1.1 200 OK" ignoring
        // case. This lookup tries the "s1" prefix first and "D" second; a missing document, D:status
        // element or text leaves status null.
        try {
            n_list = xmlDocument.getElementsByTagName("s1:status");
            if(n_list.getLength() == 0)
                n_list = xmlDocument.getElementsByTagName("D:status");
            status = n_list.item(0).getFirstChild().getNodeValue();
        } catch(NullPointerException exc) {
            status = null;
        }
        // The name is compared only when the first status element reports success. Otherwise the
        // element is treated as absent, and the status text is logged, which may be null.
        if(status != null && status.equalsIgnoreCase("HTTP/1.1 200 OK")){
            try {
                // The expected name is the last segment of urlStr without its leading slash.
                // Because the comparison ignores case, "testpropfind006.TXT" would also pass.
                displayname = "TestPropfind006.txt";
                // A missing displayname element, or one without a text child, throws
                // NullPointerException here; the catch below reports it as a missing value.
                displaynameR = displayname_node.getFirstChild().getNodeValue().toString();
                
                // compare posted and the received displayname-value
                if(displaynameR.compareToIgnoreCase(displayname) == 0) {
                    addGlobalMessage (
                            "comparing the posted and the received displayname-value",
                            'I',
                            "test succesful");
                } else {
                    addGlobalMessage (
                            "comparing the posted and the received displayname-value",
                            'E',
                            "test failed");
                    
                    // only for information
                    addGlobalMessage (
                            "comparing the posted and the received displayname-value",
                            'I',
                            (new StringBuffer("posted: ")).append(displayname).toString());
                    addGlobalMessage (
                            "comparing the posted and the received displayname-value",
                            'I',
                            (new StringBuffer("received: ")).append(displaynameR).toString());
                }
            } catch (java.lang.NullPointerException npexc) {
                addGlobalMessage(
                        "receiving the value of the 'displayname'-node for the resource",
                        'E',
                        "value of 'displayname'-node is not existing");
                npexc.printStackTrace();
            }
        } else {
            // Also reached when the status lookup failed, in which case "status code: null" is
            // logged.
            addGlobalMessage(
                    "receiving 'displayname'-node for the resource",
                    'E',
                    "'displayname'-node is not existing");
            addGlobalMessage(
                    "receiving 'displayname'-node for the resource",
                    'I',
                    (new StringBuffer("status code: ")).append(status).toString());
        }
        
        /* 12. checking the received status code (must be "207 Multistatus") */
        if(resource.getStatus().getStatusCode() != 207) {
            // This check runs whatever the property checks found: the overall response code must
            // be 207.
            addGlobalMessage (
                    "checking the received status code",
                    'E',
                    (new StringBuffer("WebDAV code: ")).
                    append(resource.getStatus().getStatusCode()).append(" ").
                    append(resource.getStatus().getStatusMessage()).toString());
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
        urlStr = new String("/TestPropfind006.txt");
        // A fresh handle for the same path is built, so cleanUp relies only on the host, port and
        // base URL set in prepare.
        resource = new WDVTestJ_WebDAVCore().createResource (host,WDV_PORT,baseUrl,urlStr);
        if(resource == null)
            addGlobalMessage (
                    "4. clean up and DELETE the resource /TestPropfind006.txt at baseUrl",
                    'E',
                    "CleanUp failed due to some Java feature.");
        // Deleting here removes the file prepare created. Because prepare also deletes first, a
        // missed cleanUp does not break the next run.
        doDelete(resource,locktoken,
                (new StringBuffer(String.valueOf(host))).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
        
    }
    
}
