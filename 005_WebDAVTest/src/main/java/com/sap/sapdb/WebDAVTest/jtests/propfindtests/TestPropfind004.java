/*
 * Runs one PROPFIND with depth infinity against the root of the configured WebDAV base URL, asking
 * only for displayname, and passes when the server answers 207 Multistatus. The static prepare
 * reads host, port and base URL from test parameters, optionally starts a local server and waits
 * for it, and aborts if nothing answers on the port. The instance run then builds its own resource
 * handle from those static fields, so prepare must have run first. No resource is created, so
 * cleanUp has nothing to undo. Failures are reported through addGlobalMessage rather than thrown.
 */
package com.sap.sapdb.WebDAVTest.jtests.propfindtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;

/**
 * testcase for PROPFIND
 */
public class TestPropfind004 extends WDVTestJ_WebDAVTestHelper {
    
    /**
     * Static so that values set in the static prepare are visible to the instance run.
     */
    static String host=null, baseUrl=null, var_overwrite=null, urlStr=null, content=null;
    static String contentType=null, locktoken=null;
    static WDVTestJ_WebDAVCore resource=null;
    static long contentLength=4711;
    static Document xmlbody=null;
    
    public TestPropfind004() throws SQLException,TestDatabaseException {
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
                "*********************************************************\n" +
                "* Propfind on the baseUrl for the element 'displayname' *\n" +
                "*********************************************************" );
        
        host = new String (getParameterString("host", "localhost"));
        // WDV_PORT and start_server are not declared in this class, so these lines set inherited
        // static fields; startWebDAV and isServerRunning receive WDV_PORT below.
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
                // The pause gives a newly started server time to open its port before the
                // reachability check. An interruption is handed to handleGlobalExceptions, and
                // preparation continues.
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex) {
                handleGlobalExceptions(iex);
            }
        }
        
        // This check also runs when no server was started here, so a server that is already
        // running is accepted. An unreachable port aborts the test with TestCaseException.
        if(!isServerRunning(WDV_PORT))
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
        
        /* 3. do PROPFIND(depth:infinity) on the baseUrl */
        urlStr = new String("/");
        
        // urlStr "/" follows baseUrl, so the request targets the base collection itself, e.g.
        // "/webdav/" with the default parameters.
        resource = new WDVTestJ_WebDAVCore().createResource (host,WDV_PORT,baseUrl,urlStr);
        String body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        body += new String("<D:propfind xmlns:D=\"DAV:\">\n");
        body += new String("<D:prop>\n");
        body += new String("<D:displayname/>\n");
        body += new String("</D:prop>\n");
        body += new String("</D:propfind>\n");
        
        try {
            // Depth infinity asks for the property on the collection and everything below it. The
            // returned document is not kept; only the status code read from the resource
            // afterwards is checked.
            resource.PROPFIND(body,"infinity");
        } catch(WDVTestJ_WdvException exc) {
            addGlobalMessage (
                    (new StringBuffer("PROPFIND http://"))
                    .append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString() ,
                    'E',
                    (new StringBuffer("WebDAV exception: ")).append(exc.getStatusCode()).append(" ").append(exc.getMessage())
                    .append("\n").append("Test failed due to some WebDAV feature").toString() );
        } catch(Exception exc) {
            addGlobalMessage (
                    (new StringBuffer("PROPFIND http://"))
                    .append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString() ,
                    'E',
                    (new StringBuffer("Java exception: ")).append(exc).append("\n").append("Preparations failed due to some Java feature").toString() );
        }
        
        /* 4. checking the received status code (must be "207 Multistatus") */
        if(resource.getStatus().getStatusCode() != 207) {
            // Any code other than 207 is logged as an error together with the received code and
            // message.
            addGlobalMessage (
                    "checking the received status code",
                    'E',
                    (new StringBuffer("WebDAV code: ").append(resource.getStatus().getStatusCode()).append(" ").append(resource.getStatus().getStatusMessage())
                    .append("\n").append("'207 Multistatus' expected").toString()) );
        }
        
    }
    
    /**
     * cleanUp
     *
     */
    public static void cleanUp()
            throws TestCaseException {
        
        // nothing to do
        
    }
    
}
