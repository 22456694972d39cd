/*
 * Checks that a WebDAV server refuses to remove the read-only live property creationdate. It sends
 * the request once with a self-closing empty element and once with a start and end tag pair.
 * prepare reads the connection parameters, optionally starts the server and confirms it is
 * listening, then deletes and re-creates two text resources, a and b. run sends one PROPPATCH
 * remove to each and judges each 207 Multi-Status reply by its first D:status text, and cleanUp
 * deletes both. Exceptions in run are caught and logged, so a failure on a still lets b be tested;
 * static fields carry state between the static methods and run.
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

/**
 * @description <p> 
 * <b>setup construction</b>
 * <ul> 
 * <li> create testresource named `/TestProppatch002[a|b].txt' inside of the baseUrl  
 * </ul> 
 * <b>PROPPATCH (remove) a read-only live property</b>
 * <ul> 
 * <li> PROPPATCH (remove) 'creationdate', one with an empty tag for resource_a and
 *                         one with an full tag for resource_b
 * </ul> 
 * <b>test</b>
 * <ul> 
 * <li> expected result: 207 Multi-Status and 
 *      'creationdate'-property has status '409<->HTTP/1.1 409<->Conflict'
 * </ul>
 */

public class TestProppatch002 extends WDVTestJ_WebDAVTestHelper 
{
    /**
     * Shared by the static prepare and cleanUp and the instance method run; prepare fills host,
     * baseUrl, both resource handles and the content fields.
     */
    static String  host                 = null; 
    static String  baseUrl              = null; 
    static String  var_overwrite        = null;    
    static String  urlStr               = null;
    /**
     * One handle for each test resource, so each request has its own recorded status; cleanUp
     * later points resource_b at each resource in turn.
     */
    static WDVTestJ_WebDAVCore resource_a = null;
    static WDVTestJ_WebDAVCore resource_b = null;
    static String  content              = null; 
    static String  contentType          = null;
    /**
     * Overwritten in prepare with the length of the PUT content, 116 characters.
     */
    static long    contentLength        = 4711;
    static String  locktoken            = null;
    /**
     * Each stays null if its PROPPATCH throws; run checks for null before reading the status from
     * a response.
     */
    static Document xmlDocument_a       = null;
    static Document xmlDocument_b       = null;
    static Node creationdate_node_a     = null; 
    static Node creationdate_node_b     = null; 
    
public TestProppatch002() throws SQLException, TestDatabaseException
{
    super();
}


public static void prepare() throws TestCaseException
{    
    //0. global setup
    createWebDAVSchema();
    addGlobalMessage("prepare test "+getTestClassId(), 'I',
        "remove the live property 'creationdate' (use of two different empty tags)");
    host         = new String(getParameterString("host",  "localhost"));
    WDV_PORT     = getPort();
    baseUrl      = getParameterString("baseUrl", "/webdav");
    var_overwrite = getParameterString("var_overwrite", "F"); 
    start_server = getParameterBoolean("start_server", false);
    if ( start_server) {
        addGlobalMessage("preparation for test-execution", 'I',
            "starting WebDAV server version '"+WDV_VERSION+
            "' on port: "+WDV_PORT );    
        startWebDAV(WDV_PORT);    
        try {
            // Gives a freshly started server WDV_STARTUP_TIME to come up; an interrupted sleep is
            // reported and preparation goes on.
            Thread.sleep(WDV_STARTUP_TIME);
        } catch (InterruptedException iex) {
            handleGlobalExceptions(iex);
        }
    }
    // Reachability is checked once, before any resource is touched, and a negative answer aborts
    // preparation with a TestCaseException.
    if (! isServerRunning(WDV_PORT)){
        throw new TestCaseException("Maybe the webdav service is not running properly on '"+
            host+":"+WDV_PORT+"'");
    }
    //
    //  1. DELETE the first test-resource
    //
    urlStr = new String("/TestProppatch002a.txt");
    resource_a = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    // A null handle is only logged, so the DELETE and PUT below still run with it.
    if ( resource_a == null ) {
            addGlobalMessage("1. DELETE the resource /TestProppatch002a.txt at baseUrl", 
                'E', "Preparation failed due to some Java feature.");
    }
    // The DELETE result is not checked, so a resource that does not exist yet does not stop
    // preparation; deleting first lets the PUT create it fresh.
    doDelete(resource_a, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
    //
    //  2. PUT test-resource
    //
    content = "Sind des Schaefchens Loeckchen braun,"+  
    "lehnt es am Elektrozaun."+
    "Wenn es mit den Augen rollt,"+
    "will es sagen: Zu viel Volt";
    contentType = "text/plain";
    // The four pieces are joined without separators, giving 37 + 24 + 28 + 27 = 116 characters.
    contentLength = content.length();
    // Only this first PUT turns a false result into a TestCaseException.
    if ( ! doPut( resource_a, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr)) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
    }        
    //
    //  3. DELETE the second test-resource
    //
    urlStr = new String("/TestProppatch002b.txt");
    // urlStr is reassigned here, so after prepare it holds the b path; cleanUp sets it again for
    // each deletion.
    resource_b = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if ( resource_b == null ) {
            addGlobalMessage("1. DELETE the resource /TestProppatch002b.txt at baseUrl", 
                'E', "Preparation failed due to some Java feature.");
    }
    doDelete(resource_b, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
    //
    //  4. PUT test-resource
    //
    content = "Sind des Schaefchens Loeckchen braun,"+  
    "lehnt es am Elektrozaun."+
    "Wenn es mit den Augen rollt,"+
    "will es sagen: Zu viel Volt";
    contentType = "text/plain";
    contentLength = content.length();
    // The result of this second PUT is not checked.
    doPut( resource_b, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
}

/**
 * Needs prepare to have set resource_a and resource_b, because both are asked for their status
 * without a null check. The two bodies differ only in how the empty creationdate element is
 * written, and XML treats the two forms as the same element, so both requests are expected to get
 * the same 409 result.
 */
public void run()
{
    //    
    //  5. PROPPATCH (remove) 'creationdate'
    //  '207 Multi-Status' expected
    //   
    String body_a = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    body_a = body_a + "\n<D:propertyupdate xmlns:D=\"DAV:\"";
    // Z and D both name the DAV: namespace, so Z:creationdate is the DAV creationdate live
    // property.
    body_a = body_a + "\nxmlns:Z=\"DAV:\">";
    body_a = body_a + "\n<D:remove>";
    body_a = body_a + "\n<D:prop>";
    // Self-closing form; body_b writes the same empty element as a start and end tag pair.
    body_a = body_a + "\n<Z:creationdate/>";
    body_a = body_a + "\n</D:prop>";
    body_a = body_a + "\n</D:remove>";
    body_a = body_a + "\n</D:propertyupdate>";
    String body_b = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    body_b = body_b + "\n<D:propertyupdate xmlns:D=\"DAV:\"";
    body_b = body_b + "\nxmlns:Z=\"DAV:\">";
    body_b = body_b + "\n<D:remove>";
    body_b = body_b + "\n<D:prop>";
    body_b = body_b + "\n<Z:creationdate></Z:creationdate>";
    body_b = body_b + "\n</D:prop>";
    body_b = body_b + "\n</D:remove>";
    body_b = body_b + "\n</D:propertyupdate>";
  
    // Exceptions are caught and logged, so the status check for a and the whole b half still run.
    try 
    {
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'", 'I', 
                "empty tag: '<Z:creationdate/>'");
        xmlDocument_a = resource_a.PROPPATCH( body_a, null);
    }
    catch (WDVTestJ_WdvException exc)
    {
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'", 'E', 
            "status: "+resource_a.getStatus().getStatusCode()+
            " "+resource_a.getStatus().getStatusMessage() );
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'", 'I', 
            "test failed due to some WebDAV feature");
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'", 'I', 
            "expected result: 207 Multi-Status");
    }
    catch (SAXParseException exc)//error in request-body
    {
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'",
                 'E', "parser says: "+exc.getMessage());
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'",
                 'I', "request body: "+body_a);
    }
    catch (Exception exc)
    {
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'",
                 'E', "Java exception: "+ exc);
        exc.printStackTrace();
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'",
                 'I', "Test failed due to some Java feature");
    }
    //
    // 6. examine the '409 Conflict' response
    //
    addGlobalMessage("check if the property status of 'creationdate' is \"HTTP/1.1 409\"",
                     'I', "empty tag: '<Z:creationdate/>'");
    // Checked even when the request threw, using whatever status resource_a last recorded.
    if (resource_a.getStatus().getStatusCode() == 207){
        try{
            // If xmlDocument_a is null, the NullPointerException is caught and logged. The stored
            // node does not affect the result, which depends only on D:status.
            NodeList nl_a = xmlDocument_a.getElementsByTagName("D:propstat");
            creationdate_node_a = nl_a.item(0);
        }catch (NullPointerException exc)
        {
            addGlobalMessage("check if the property status of 'creationdate' is \"HTTP/1.1 409\"",
                'E', "the 'creationdate'-element for the resource_a could not be retrieved");
        }
        // Each call in the chain is guarded against null; the first D:status element in the
        // response must start with HTTP/1.1 409.
        if (xmlDocument_a != null
                && xmlDocument_a.getElementsByTagName("D:status").item(0) != null
                && xmlDocument_a.getElementsByTagName("D:status").item(0).getFirstChild() != null
                && xmlDocument_a.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue()
                .startsWith("HTTP/1.1 409")
        ){
            addGlobalMessage("check if the property status of 'creationdate' is \"HTTP/1.1 409\"",
                'I', "test succeeded!");
         }
         else {
            addGlobalMessage("check if the property status of 'creationdate' is \"HTTP/1.1 409\"",
                'E', "test failed due to some WebDAV features");
         }
    }else {        
        // Any top-level status other than 207 is logged with the actual code and message.
        addGlobalMessage("Status '207 Multi-Session' expected", 'E', 
            "actual status: "+resource_a.getStatus().getStatusCode()+ 
            " "+resource_a.getStatus().getStatusMessage() );
    }        
    // do the same for the resource_b 
    try 
    {
        // Same sequence as for resource a, using body_b and its own response document.
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'", 'I', 
                "empty tag: '<Z:creationdate></Z:creationdate>'");
        xmlDocument_b = resource_b.PROPPATCH( body_b, null);
    }
    catch (WDVTestJ_WdvException exc)
    {
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'", 'E', 
            "status: "+resource_b.getStatus().getStatusCode()+
            " "+resource_b.getStatus().getStatusMessage() );
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'", 'I', 
            "test failed due to some WebDAV feature");
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'", 'I', 
           "expected result: 207 Multi-Status");
    }
    catch (SAXParseException exc)//error in request-body
    {
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'",
                 'E', "parser says: "+exc.getMessage());
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'",
                 'I', "request body: "+body_b);
    }
    catch (Exception exc)
    {
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'",
                 'E', "Java exception: "+ exc);
        exc.printStackTrace();
        addGlobalMessage("PROPPATCH (remove) the read-only live prop 'creationdate'",
                 'I', "Test failed due to some Java feature");
    }
    //
    // 5. examine the '409 Conflict' response
    //
    addGlobalMessage("check if the property status of 'creationdate' is \"HTTP/1.1 409\"",
                     'I', "empty tag: '<Z:creationdate></Z:creationdate>'");
    if (resource_b.getStatus().getStatusCode() == 207){
        try{
            // Matched by qualified name as written, so this finds only an unprefixed creationdate
            // element; a null xmlDocument_b is caught as a NullPointerException.
            NodeList nl_b = xmlDocument_b.getElementsByTagName("creationdate");
            creationdate_node_b = nl_b.item(0);
        }catch (NullPointerException exc)
        {
            addGlobalMessage("check if the property status of 'creationdate' is \"HTTP/1.1 409\"",
                'E', "the 'creationdate'-element for the resource_b could not be retrieved");
        }
        // As for a, the result rests only on the first D:status text starting with HTTP/1.1 409.
        if (xmlDocument_b != null
                && xmlDocument_b.getElementsByTagName("D:status").item(0) != null
                && xmlDocument_b.getElementsByTagName("D:status").item(0).getFirstChild() != null
                && xmlDocument_b.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue()
                .startsWith("HTTP/1.1 409")
        ){
            addGlobalMessage("check if the property status of 'creationdate' is \"HTTP/1.1 409\"",
                'I', "test succeeded!");
         }
         else {
            addGlobalMessage("check if the property status of 'creationdate' is \"HTTP/1.1 409\"",
                'E', "test failed due to some WebDAV features");
         }
    }else {        
        addGlobalMessage("Status '207 Multi-Session' expected", 'E', 
            "actual status: "+resource_b.getStatus().getStatusCode()+ 
            " "+resource_b.getStatus().getStatusMessage() );
    }        
}

/**
 * Deletes both resources, building a new handle for each path from the static host and baseUrl;
 * the doDelete results are not checked, so the second deletion runs even if the first fails.
 */
public static void cleanUp() throws TestCaseException
{
    //
    //  7. DELETE the resouce (clean up)
    //  
    urlStr = new String("/TestProppatch002a.txt");
    // resource_b serves as the handle for the a resource here and is reassigned for the b resource
    // below, so after cleanUp it refers to the b path.
    resource_b = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource_b == null ) {
        addGlobalMessage("6. clean up and DELETE the resource /TestProppatch002a.txt at baseUrl ", 
            'E', "Preparation failed due to some Java feature.");
    }
    doDelete(resource_b, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
    urlStr = new String("/TestProppatch002b.txt");
    resource_b = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource_b == null ) {
        addGlobalMessage("7. clean up and DELETE the resource /TestProppatch002b.txt at baseUrl ", 
            'E', "Preparation failed due to some Java feature.");
    }
    doDelete(resource_b, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
}

}
