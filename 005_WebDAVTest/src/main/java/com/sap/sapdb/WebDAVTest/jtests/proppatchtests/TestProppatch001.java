/*
 * Checks that a WebDAV server refuses to set the read-only live property creationdate. The static
 * prepare reads host, port and base URL parameters and optionally starts a server. It then deletes
 * the text resource and creates it again with PUT. run sends a PROPPATCH set request and judges
 * the 207 Multi-Status reply by the text of its first D:status element, and cleanUp deletes the
 * resource again. State passes through static fields, so run and cleanUp depend on prepare having
 * filled host, baseUrl and resource first.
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
 * <li> create testresource named `/TestProppatch001.txt' inside of the baseUrl  
 * </ul> 
 * <b>PROPPATCH (set) a read-only live property</b>
 * <ul> 
 * <li> PROPPATCH (set) 'creationdate'
 * </ul> 
 * <b>test</b>
 * <ul> 
 * <li> expected result: 207 Multi-Status and 
 *      'creationdate'-property is '409<->HTTP/1.1 409<->Conflict'
 * </ul>
 */
public class TestProppatch001 extends WDVTestJ_WebDAVTestHelper 
{
    /**
     * Static so that the static prepare and cleanUp and the instance method run all see the same
     * values.
     */
    static String  host                 = null; 
    static String  baseUrl              = null; 
    static String  var_overwrite        = null;    
    static String  urlStr               = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String  content              = null; 
    static String  contentType          = null;
    /**
     * The initial 4711 holds only until prepare sets it to the length of the PUT content.
     */
    static long    contentLength        = 4711;
    static String  locktoken            = null;
    /**
     * Stays null if the PROPPATCH throws, which the status check in run guards against.
     */
    static Document xmlDocument         = null;
    static Node creationdate_node       = null; 
    
public TestProppatch001() throws SQLException, TestDatabaseException
{
    super();
}


/**
 * Must finish before run, because run calls resource without a null check. A false result from
 * DELETE or PUT becomes a TestCaseException, so the test stops before run.
 */
public static void prepare() throws TestCaseException
{    
    //0. global setup
    createWebDAVSchema();
    addGlobalMessage("prepare test "+getTestClassId(), 'I',
        "patch the live property 'creationdate'");
    host       = new String(getParameterString("host",  "localhost"));
    // WDV_PORT and start_server are inherited static fields, and the port comes from getPort
    // rather than from a parameter read here.
    WDV_PORT   = getPort();
    baseUrl    = getParameterString("baseUrl", "/webdav");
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
    urlStr = new String("/TestProppatch001.txt");
    resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    // A null handle is only logged, so the doDelete below still runs with it.
    if (resource == null ) {
        addGlobalMessage("1. DELETE the resource /TestProppatch001.txt at baseUrl", 
            'E', "Preparation failed due to some Java feature.");
    }
    // Deleting first lets the PUT below create the resource from scratch; a false result is taken
    // to mean the service is unreachable and aborts preparation.
    if (! doDelete( resource, locktoken, host+ ":" + WDV_PORT +baseUrl+urlStr)){
        throw new TestCaseException("Maybe the webdav service is not running properly on '"+
        host+":"+WDV_PORT+"'");
    }
     
    //
    //  2. PUT test-resource
    //
    content = "Sind des Schaefchens Loeckchen braun,"+  
    "lehnt es am Elektrozaun."+
    "Wenn es mit den Augen rollt,"+
    "will es sagen: Zu viel Volt";
    contentType = "text/plain";
    // The four pieces are joined without separators, so the length is 37 + 24 + 28 + 27 = 116.
    contentLength = content.length();
    if ( ! doPut( resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr)) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
    }        
}

public void run()
{
    //    
    //  3. PROPPATCH (set) 'creationdate'
    //  '207 Multi-Status' expected
    //   
    String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    body = body + "\n<D:propertyupdate xmlns:D=\"DAV:\"";
    // Both D and Z are bound to the DAV: namespace, so Z:creationdate names the same live property
    // as D:creationdate under another prefix.
    body = body + "\nxmlns:Z=\"DAV:\">";
    body = body + "\n<D:set>";
    body = body + "\n<D:prop>";
    body = body + "\n<Z:creationdate>today</Z:creationdate>";
    body = body + "\n</D:prop>";
    body = body + "\n</D:set>";
    body = body + "\n</D:propertyupdate>";
        
    // Every exception is caught and logged here, so the status check below still runs on whatever
    // status the resource last recorded.
    try 
    {
        xmlDocument = resource.PROPPATCH( body, null);
    }
    catch (WDVTestJ_WdvException exc)
    {
        addGlobalMessage("PROPPATCH (set) the read-only live prop 'creationdate'", 'E', 
            "status: "+resource.getStatus().getStatusCode()+
            " "+resource.getStatus().getStatusMessage() );
        addGlobalMessage("PROPPATCH (set) the read-only live prop 'creationdate'", 'I', 
                 "test failed due to some WebDAV feature");
    }
    catch (SAXParseException exc)//error in request-body
    {
        addGlobalMessage("PROPPATCH (set) the read-only live prop 'creationdate'",
                 'E', "parser says: "+exc.getMessage());
        addGlobalMessage("PROPPATCH (set) the read-only live prop 'creationdate'",
                 'I', "request body: "+body);
    }
    catch (Exception exc)
    {
        addGlobalMessage("PROPPATCH (set) the read-only live prop 'creationdate'",
                 'E', "Java exception: "+ exc);
        exc.printStackTrace();
        addGlobalMessage("PROPPATCH (set) the read-only live prop 'creationdate'",
                 'I', "Test failed due to some Java feature");
    }
    //
    // 4. examine the '409 Conflict' response
    //
    if (resource.getStatus().getStatusCode() == 207){
        try{
        // getElementsByTagName matches the qualified name as written, so a creationdate element
        // with an N prefix is found only by the second lookup.
        NodeList nl = xmlDocument.getElementsByTagName("creationdate");
        if (nl.getLength () == 0)
            nl=xmlDocument.getElementsByTagName("N:creationdate");
            creationdate_node = nl.item(0);
        }catch (NullPointerException exc)
        {
            addGlobalMessage("5. check if the property status of 'creationdate' is \"HTTP/1.1 409\"",
                'E', "the 'creationdate'-element for the resource could not be retrieved");
        }
        // The verdict rests only on the first D:status element anywhere in the response, whose
        // text must start with HTTP/1.1 409; each call in the chain is checked for null before the
        // next one runs.
        if (xmlDocument != null && xmlDocument.getElementsByTagName("D:status").item(0) != null
            && xmlDocument.getElementsByTagName("D:status").item(0).getFirstChild() != null
            && xmlDocument.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue().startsWith("HTTP/1.1 409")
        ){
            addGlobalMessage("5. check if the property status of 'creationdate' is \"HTTP/1.1 409\"",
                'I', "test succeeded!");
        }
        else {
            addGlobalMessage("5. check if the property status of 'creationdate' is \"HTTP/1.1 409\"",
                'E', "test failed due to some WebDAV features");
        }
    }else {        
        // Any top-level status other than 207 is logged with its code and message.
        addGlobalMessage("PROPPATCH (set) the read-only live prop 'creationdate'", 'E', 
            "status: "+resource.getStatus().getStatusCode()+ 
            " "+resource.getStatus().getStatusMessage() );
        addGlobalMessage("PROPPATCH (set) the read-only live prop 'creationdate'", 'I',
            "expected result: 207 Multi-Status");
    }        
}

/**
 * Builds a new handle from the static host and baseUrl and deletes the resource; the boolean from
 * doDelete is not checked.
 */
public static void cleanUp() throws TestCaseException
{
    //
    //  6. DELETE the resouce (clean up)
    //  
    urlStr = new String("/TestProppatch001.txt");
    resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null ) {
        addGlobalMessage("5. clean up and DELETE the resource /TestProppatch001.txt at baseUrl", 
            'E', "Preparation failed due to some Java feature.");
    }
    doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
}

}
