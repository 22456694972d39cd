/*
 * Checks that a WebDAV server refuses to set the read-only live property getlastmodified through
 * PROPPATCH. The static prepare reads the connection parameters, optionally starts the server and
 * waits for it, confirms the port answers, then deletes and re-PUTs a small text resource. run
 * sends a PROPPATCH set for getlastmodified to that resource and passes only when the reply is 207
 * and the first D:status text in it begins with HTTP/1.1 409. cleanUp builds a fresh handle from
 * the same host, port and base URL and deletes the resource. The three methods share state only
 * through static fields, so prepare must run before run and cleanUp.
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

public class TestProppatch003
extends WDVTestJ_WebDAVTestHelper{
  
  /**
   * Static so the static prepare and cleanUp and the instance method run see the same values;
   * prepare fills in host, baseUrl and resource.
   */
  static String host = null;
  static String baseUrl = null;  
  static String var_overwrite = null;
  static String urlStr = null;
  static WDVTestJ_WebDAVCore resource = null;
  static String content = null;  
  static String contentType = null;
  /**
   * Overwritten in prepare with the length of the uploaded text.
   */
  static long contentLength = 4711;
  /**
   * No method here assigns it, so it is passed as null to every doDelete and doPut.
   */
  static String locktoken = null;
  static Document xmlDocument = null;
  static Node getlastmodified_node = null;
  
  public TestProppatch003()
  throws SQLException, TestDatabaseException{
  }  
  
  public static void prepare()
  throws TestCaseException{
    
    // **************************************************************************************
    // initialize the test-case object and its variables
    // **************************************************************************************
    
    createWebDAVSchema();
    addGlobalMessage("prepare test "+getTestClassId(), 'I', "patch the live property 'getlastmodified'");
    
    // read the test parameters
    host = new String(getParameterString("host","localhost"));
    // WDV_PORT and start_server are not declared in this class, so they are inherited static
    // fields of the helper, overwritten from the test parameters on each prepare.
    WDV_PORT = getPort();
    baseUrl = getParameterString("baseUrl", "/webdav");
    var_overwrite = getParameterString("var_overwrite", "F");
    start_server = getParameterBoolean("start_server", false);
    
    // **************************************************************************************
    // start the web-dav server
    // **************************************************************************************

    if(start_server){      
      addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
      // The fixed sleep after the start gives the server time to listen before the isServerRunning
      // probe below.
      startWebDAV(WDV_PORT);
      try{
        Thread.sleep(WDV_STARTUP_TIME);
      }
      catch(java.lang.InterruptedException iex){
        // An interrupt is only handed to handleGlobalExceptions; preparation still goes on to the
        // running check.
        handleGlobalExceptions(iex);
      }    
    }
    
    // Runs whether or not the server was started here, so a server started elsewhere must already
    // answer on the port, or the test aborts before any resource is touched.
    if(!isServerRunning(WDV_PORT)){
      throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
    }
    
    // **************************************************************************************
    // create the test-resource
    // **************************************************************************************
    urlStr = new String("/TestProppatch003.txt");
    // The handle is kept in a static field so run and cleanUp address the same target, host:port +
    // baseUrl + /TestProppatch003.txt, e.g. localhost:<port>/webdav/TestProppatch003.txt with the
    // default parameters.
    resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if(resource==null){
      addGlobalMessage("1. DELETE the resource /TestProppatch003.txt at baseUrl",'E',"Preparation failed due to some Java feature.");      
    }
    
    // **************************************************************************************      
    // delete the resource just to be ready
    // **************************************************************************************
    doDelete(resource,locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
    
    // **************************************************************************************
    // put_content_at_resource
    // **************************************************************************************
    content = "Sind des Schaefchens Loeckchen braun," + 
			        "lehnt es am Elektrozaun." +
						  "Wenn es mit den Augen rollt," +
						  "will es sagen: Zu viel Volt";
    contentType = "text/plain";
    // Taken from the text itself so it matches the PUT body; the four sentences are joined without
    // any separator.
    contentLength = content.length();
    // A failed PUT aborts preparation, so run is not reached with no resource to patch.
    if(!doPut(resource,content,contentType,locktoken,host+":"+WDV_PORT+baseUrl+urlStr)){
      throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
    }       
  }
  public void run(){
    
    // **************************************************************************************
    // Sending the PROPPATCH request
    // that sets the read-only live property 'getlastmodified'
    // **************************************************************************************
    
    String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    // Both prefixes D and Z are bound to the namespace DAV:, so Z:getlastmodified names the same
    // DAV: property that D:getlastmodified would; only the prefix differs.
    body += "\n<D:propertyupdate xmlns:D=\"DAV:\"";
    body += "\nxmlns:Z=\"DAV:\">";
    body += "\n<D:set>";  
    body += "\n<D:prop>";  
    // The test passes only if the server answers this set with a per-property 409 inside a 207
    // reply.
    body += "\n<Z:getlastmodified>today</Z:getlastmodified>";  
    body += "\n</D:prop>";
    body += "\n</D:set>";
    body += "\n</D:propertyupdate>"; 
    
    try{
      // PROPPATCH returns the parsed reply; if it throws, xmlDocument keeps its previous value
      // (null on a first run), and after the catch control still falls through to the status
      // check.
      xmlDocument = resource.PROPPATCH(body,null);
    }
    catch(WDVTestJ_WdvException exc){
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getlastmodified'",'E',"status: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getlastmodified'",'I',"test failed due to some WebDAV feature");
    }
    catch(SAXParseException exc){
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getlastmodified'",'E',"parser says: "+exc.getMessage());
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getlastmodified'",'I',"request body: "+body);
    }
    catch(Exception exc){
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getlastmodified'",'E',"Java exception: "+exc);
      exc.printStackTrace();
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getlastmodified'",'I',"Test failed due to some Java feature");
    }
    
    // **************************************************************************************
    // check the status-code
    // **************************************************************************************
    if(resource.getStatus().getStatusCode()==207){
      
      // **************************************************************************************
      // check if the status of the property is "HTTP/1.1 409"
      // focused on the 'D:status'-tag for 'getlastmodified'
      // **************************************************************************************
      
      try{
        // A null xmlDocument makes this call throw the NullPointerException caught below, which
        // logs and lets the D:status check proceed; item(0) gives null, not an exception, when
        // nothing matches.
        NodeList nl = xmlDocument.getElementsByTagName("getlastmodified");
        getlastmodified_node = nl.item(0);
      }
      catch(NullPointerException exc){
        addGlobalMessage("5. check if the property status of 'getlastmodified' is \"HTTP/1.1 409\"", 'E', "the 'getlastmodified'-element for the resource could not be retrieved");
      }
      
      // The short-circuit order rules out a null document and a missing D:status before
      // getFirstChild is reached. Only the first D:status in the whole reply is tested, and
      // startsWith lets text such as HTTP/1.1 409 Conflict pass.
      if(xmlDocument!=null && xmlDocument.getElementsByTagName("D:status").item(0)!=null && xmlDocument.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue().startsWith("HTTP/1.1 409")){
        addGlobalMessage("5. check if the property status of 'getlastmodified' is \"HTTP/1.1 409\"", 'I', "test succeeded!");
      }
      else{
        addGlobalMessage("5. check if the property status of 'getlastmodified' is \"HTTP/1.1 409\"", 'E', "test failed due to some WebDAV features");
      }
      
    }
    else{
      
      // Any code other than 207, including one left after a caught exception, is reported here
      // with its message.
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getlastmodified'",'E',"status: "+ resource.getStatus().getStatusCode()+" "+ resource.getStatus().getStatusMessage());
      addGlobalMessage("PROPPATCH (set) the read-only live prop 'getlastmodified'",'I',"expected result: 207 Multi-Status");
    
    }
    
  }
  
  public static void cleanUp()
  throws TestCaseException{
    
    // ********************************************************************************************
    // remove resource TestProppatch003.txt
    // ********************************************************************************************
    
    urlStr = new String("/TestProppatch003.txt");
    // A new handle is built instead of reusing run's, so cleanUp depends only on host, WDV_PORT
    // and baseUrl as left by prepare.
    resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if(resource==null){
      addGlobalMessage("5. clean up and DELETE the resource /TestProppatch003.txt at baseUrl",'E',"Preparation failed due to some Java feature.");      
    }
    // The result of the delete is not checked, so cleanUp does not throw because of it.
    doDelete(resource,locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
  }
  
}
