/*
 * Tests a WebDAV server's PROPPATCH of the live property getcontenttype on a plain-text resource.
 * prepare reads connection parameters, optionally starts the server, checks that it answers,
 * deletes any leftover resource and PUTs a text/plain body. run sends the PROPPATCH, finds the
 * property's status in the 207 multistatus reply, then reads the content type back with a
 * PROPFIND. cleanUp deletes the resource. The static fields carry host, URL and resource handle
 * from prepare into run and cleanUp, so prepare must run first; the use_servlet parameter decides
 * whether the set is expected to succeed (200 OK) or be refused (409).
 */
package com.sap.sapdb.WebDAVTest.jtests.proppatchtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

public class TestProppatch009 extends WDVTestJ_WebDAVTestHelper {

    static String host = null;

    static String baseUrl = null;

    static String var_overwrite = null;

    static String urlStr = null;

    static WDVTestJ_WebDAVCore resource = null;

    static String content = null;

    static String contentType = null;

    static long contentLength = 4711;

    /**
     * Nothing in this class assigns it, so every delete and put here passes a null lock token.
     */
    static String locktoken = null;

    /**
     * Multistatus reply parsed by PROPPATCH; it keeps its earlier value, null on a first run, when
     * PROPPATCH throws.
     */
    static Document xmlDocument = null;

    /**
     * The single getcontenttype element found in the reply, from which the status element is
     * reached by walking parent and sibling nodes.
     */
    static Node getcontenttype_node = null;

    /**
     * Does nothing beyond the helper's constructor, whose checked exceptions it passes on.
     */
    public TestProppatch009()
            throws SQLException,
                TestDatabaseException{        
        super();
    }

    public static void prepare()
            throws TestCaseException{

        createWebDAVSchema();
        addGlobalMessage("prepare test " + getTestClassId(),
                'I',
                "patch the live property 'getcontenttype'");

        host = new String(getParameterString("host", "localhost"));
        // Sets the inherited port field that every later URL and server check reads.
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl", "/webdav");
        var_overwrite = getParameterString("var_overwrite", "F");
        start_server = getParameterBoolean("start_server", false);

         if (start_server){
            addGlobalMessage("preparation for test-execution",
                    'I',
                    "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);

            startWebDAV(WDV_PORT);
            try {
                // Gives the newly started server time to come up; an interrupt is only reported,
                // and preparation goes on to the reachability check.
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex) {
                handleGlobalExceptions(iex);
            }
        }

        // An unreachable server aborts the whole test case before any resource is touched.
        if (!isServerRunning(WDV_PORT)) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" +
                    host + ":" + WDV_PORT + "'");
        }

        urlStr = new String("/TestProppatch009.txt");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        // A null resource is only reported as an error; execution still goes on to the delete.
        if (resource == null) {
            addGlobalMessage("1. DELETE the resource /TestProppatch009.txt at baseUrl",
                    'E',
                    "Preparation failed due to some Java feature.");
        }
        // Removes a resource left by an earlier run so the PUT starts fresh; the delete's result
        // is not checked. The URL joins host, port, base and path, e.g.
        // "localhost:8080/webdav/TestProppatch009.txt" for port 8080.
        doDelete(resource, locktoken,
                (new StringBuffer().append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString()));
        content = new String("Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun."
                        + "Wenn es mit den Augen rollt,will es sagen: Zu viel Volt");
        contentType = "text/plain";
        // Replaced with the real length of the body, so the initial field value is never what is
        // sent.
        contentLength = content.length();
        // A failed PUT aborts the test, since run needs the text/plain resource to exist.
        if (!(doPut(resource, content, contentType, locktoken, (new StringBuffer().append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString())))) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" +
                    host + ":" + WDV_PORT + "'");
        }
    }

    public void run(){
        // Both prefixes D and Z are bound to "DAV:", so Z:getcontenttype names the same DAV:
        // property under another prefix, and the server must resolve it by namespace rather than
        // by prefix.
        String body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        body += "\n<D:propertyupdate xmlns:D=\"DAV:\"";
        body += "\nxmlns:Z=\"DAV:\">";
        body += "\n<D:set>";
        body += "\n<D:prop>";
        body += "\n<Z:getcontenttype>text/html</Z:getcontenttype>";
        body += "\n</D:prop>";
        body += "\n</D:set>";
        body += "\n</D:propertyupdate>";
        try {
            xmlDocument = resource.PROPPATCH(body, null);
        } catch (WDVTestJ_WdvException exc) {
            addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'",
                    'E',
                    "status: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
            addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'",
                    'I',
                    "test failed due to some WebDAV feature");
        } catch (SAXParseException exc){
            addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'",
                'E',
                "parser says: " + exc.getMessage());
            addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'",
                'I',
                "request body: " + body);
        } catch (Exception exc) {
            addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'",
                    'E',
                    "Java exception: " + exc);
            exc.printStackTrace();
            addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'",
                    'I',
                    "Test failed due to some Java feature");
        }

        // Reached after every catch as well, so a failed PROPPATCH is judged here by whatever
        // status the resource object last recorded.
        if (resource.getStatus().getStatusCode() == 207) {
            try{
                // getElementsByTagName matches the qualified name literally, so the prefix the
                // server chose in its reply matters; "s1:" is tried first, then "N:".
                NodeList nl = xmlDocument.getElementsByTagName("s1:getcontenttype");
                if (nl.getLength() == 0)
                    nl = xmlDocument.getElementsByTagName("N:getcontenttype");
                // Exactly one match is required; zero or several matches end run early, skipping
                // the PROPFIND check below.
                if (nl.getLength() <1){
                    addGlobalMessage("5. check if the property status of 'getcontenttype' is \"HTTP/1.1 200 OK\"",
                                     'E',
                                     "There is NO 'getcontenttype'-node!");
                    return;
                } else if (nl.getLength() >1){
                    addGlobalMessage("5. check if the property status of 'getcontenttype' is \"HTTP/1.1 200 OK\"",
                                     'E',
                                     "There are more than one 'getcontenttype'-nodes!");
                    return;
                }else{
                    getcontenttype_node = nl.item(0);
                }


            }catch (NullPointerException exc){
                addGlobalMessage("5. check if the property status of 'getcontenttype' is \"HTTP/1.1 200 OK\"",
                                 'E',
                                 "the 'getcontenttype'-element for the resource could not be retrieved");
            }

            String status = null;
            // With the servlet the status element is the second next sibling of the prop element,
            // otherwise the first; each link of the chain is null-checked so the text read further
            // down cannot fail.
            if (getParameterString("use_servlet", "F").equalsIgnoreCase("T")) {
                if (getcontenttype_node == null ||
                        getcontenttype_node.getParentNode() == null ||
                        getcontenttype_node.getParentNode().getNextSibling() == null ||
                        getcontenttype_node.getParentNode().getNextSibling().getNextSibling() == null ||
                            getcontenttype_node.getParentNode().getNextSibling().getNextSibling().getFirstChild() == null ||
                            getcontenttype_node.getParentNode().getNextSibling().getNextSibling().getFirstChild().getNodeValue() == null) {
                    addGlobalMessage("4. check if the property status of 'displayname' is \"HTTP/1.1 200 OK\"",
                                     'E',
                                     "test failed. Could not find the status tag.");
                    return;
                }
            } else{
                if (getcontenttype_node == null ||
                        getcontenttype_node.getParentNode() == null ||
                        getcontenttype_node.getParentNode().getNextSibling() == null ||
                            getcontenttype_node.getParentNode().getNextSibling().getFirstChild() == null ||
                                getcontenttype_node.getParentNode().getNextSibling().getFirstChild().getNodeValue() == null) {
                    addGlobalMessage("4. check if the property status of 'displayname' is \"HTTP/1.1 200 OK\"",
                                     'E',
                                     "test failed. Could not find the status tag.");
                    return;
                }
            }

            if (!getParameterString("use_servlet", "F").equalsIgnoreCase("T")) {
                // Without the servlet the set must succeed, and the whole status line must equal
                // "HTTP/1.1 200 OK", ignoring case.
                status = getcontenttype_node.getParentNode().getNextSibling().getFirstChild().getNodeValue();
                if (status.equalsIgnoreCase("HTTP/1.1 200 OK")) {
                    addGlobalMessage("5. check if the property status of 'getcontenttype' is \"HTTP/1.1 200 OK\"",
                                     'I',
                                     "test succeeded!");
                } else {
                    addGlobalMessage("5. check if the property status of 'getcontenttype' is \"HTTP/1.1 200 OK\"",
                                     'E',
                                     "Status is: " + status + ". Test failed due to some WebDAV feature.");
                }
            } else{
                // With the servlet only the prefix is compared, so any reason phrase after the 409
                // code, such as "HTTP/1.1 409 Conflict", passes.
                status = getcontenttype_node.getParentNode().getNextSibling().getNextSibling().getFirstChild().getNodeValue();
                if (status.startsWith("HTTP/1.1 409")) {
                    addGlobalMessage("5. check if the property status of 'getcontenttype' is \"HTTP/1.1 409\"",
                                     'I',
                                     "test succeeded!");
                } else {
                    addGlobalMessage("5. check if the property status of 'getcontenttype' is \"HTTP/1.1 409\"",
                                     'E',
                                     "Status is: " + status + ". Test failed due to some WebDAV feature.");
                }
            }

        } else {
            // Any code other than 207 is logged with the expected result; run then still goes on
            // to the PROPFIND check.
            addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'",
                    'E',
                    "status: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
            addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'",
                    'I',
                    "expected result: 207 Multi-Status");
        }

        // This runs after every path that did not return early, including a non-207 reply. The
        // result is compared with the "text/html" in the patch body; with the servlet, which
        // refuses the set (409), with the type given at PUT ("text/plain").
        String contentTypeP = getParameterString("use_servlet", "F").equalsIgnoreCase("T") ? contentType : "text/html";
        // Reads the stored content type through a PROPFIND on the same URL, independent of the
        // PROPPATCH reply.
        String contentTypeR = doPropfindByTagName(resource, "getcontenttype",
                (new StringBuffer().append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString()));
        // Called on the expected value, so a null from the PROPFIND counts as a mismatch rather
        // than throwing.
        if (contentTypeP.equalsIgnoreCase(contentTypeR)){
            addGlobalMessage("6. check if the content type was overwritten correctly",
                            'I',
                            "test was successfull");
        }else{
            addGlobalMessage("6. check if the content type was overwritten correctly",
                            'E',
                            "test was not successfull");
             addGlobalMessage("6. check if the content type was overwritten correctly",
                            'I',
                            "posted: " + contentTypeP + ", received: " + contentTypeR);
        }
    }

    /**
     * Builds a fresh resource from the static host, port and base values set in prepare, so it
     * must not run before prepare has filled them.
     */
    public static void cleanUp()
            throws TestCaseException{
        urlStr = new String("/TestProppatch009.txt");
        resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
        // As in prepare, a null resource is only reported and the delete is still attempted.
        if (resource == null) {
            addGlobalMessage("7. clean up and DELETE the resource /TestProppatch009.txt at baseUrl",
                    'E',
                    "clean up failed due to some Java feature.");
        }
        doDelete(resource, locktoken,
                (new StringBuffer().append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString()));

    }
}
