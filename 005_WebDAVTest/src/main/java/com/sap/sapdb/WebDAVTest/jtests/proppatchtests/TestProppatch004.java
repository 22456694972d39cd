/*
 * Checks that a WebDAV server refuses to remove the read-only live property getlastmodified,
 * sending the removal in two spellings: once as a self-closing element and once as an empty start
 * and end tag pair. prepare reads the parameters, optionally starts the server, confirms the port
 * answers, then deletes and re-PUTs two text resources, one for each spelling. run sends each
 * PROPPATCH remove to its own resource and passes a spelling when the reply is 207 and the first
 * D:status text in it begins with HTTP/1.1 409. Every failure in run is only logged, so the second
 * request and its check run whatever happened to the first. cleanUp deletes both resources. State
 * passes between the methods only through static fields, so prepare must run before run and
 * cleanUp.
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

public class TestProppatch004
extends WDVTestJ_WebDAVTestHelper{
  
  /**
   * Static so the static prepare and cleanUp and the instance method run see the same values;
   * prepare fills in host, baseUrl and both handles.
   */
  static String host = null;
  static String baseUrl = null;
  static String var_overwrite = null;    
  static String urlStr = null;    
  /**
   * One handle per spelling, so each remove request goes to its own freshly put resource.
   */
  static WDVTestJ_WebDAVCore resource_a = null;
  static WDVTestJ_WebDAVCore resource_b = null;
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
  /**
   * Parsed replies of the two PROPPATCH requests; each stays null if its request throws on a first
   * run.
   */
  static Document xmlDocument_a = null;
  static Document xmlDocument_b = null;
  static Node getlastmodified_node_a = null;
  static Node getlastmodified_node_b = null;
  
  public TestProppatch004()
  throws SQLException, TestDatabaseException{
  }  
  
  public static void prepare()
  throws TestCaseException{
    
    // **************************************************************************************
    // initialize the test-case object and its variables
    // **************************************************************************************
    
    createWebDAVSchema();
    addGlobalMessage("prepare test "+getTestClassId(), 'I', "remove the live property 'getlastmodified' (use of two different empty tags)");
    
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
      // The fixed sleep after the start gives the server time to listen before the running check
      // below.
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
    
    // **************************************************************************************
    // is server running?
    // **************************************************************************************
    if(!isServerRunning(WDV_PORT)){
      // Aborts before either resource is created when the port does not answer, whether or not the
      // server was started above.
      throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
    }
    
    // **************************************************************************************
    // create the test-resource no. 1
    // **************************************************************************************
    urlStr = new String("/TestProppatch004a.txt");
    // The target is host:port + baseUrl + /TestProppatch004a.txt, e.g.
    // localhost:<port>/webdav/TestProppatch004a.txt with the default parameters.
    resource_a = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if(resource_a==null){
      addGlobalMessage("1. DELETE the resource /TestProppatch004a.txt at baseUrl",'E',"Preparation failed due to some Java feature.");      
    }    
    
    // **************************************************************************************      
    // delete the resource just to be ready
    // **************************************************************************************
    doDelete(resource_a,locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
    
    // **************************************************************************************
    // put_content_at_resource_a
    // **************************************************************************************    
    content = "Sind des Schaefchens Loeckchen braun," + 
			        "lehnt es am Elektrozaun." +
						  "Wenn es mit den Augen rollt," +
						  "will es sagen: Zu viel Volt";
    contentType = "text/plain";
    // Taken from the text itself so it matches the PUT body; the four sentences are joined without
    // any separator.
    contentLength = content.length();
    // A failed PUT of the first resource aborts preparation with a TestCaseException.
    if(!doPut(resource_a,content,contentType,locktoken,host+":"+WDV_PORT+baseUrl+urlStr)){
      throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
    }    
    
    // **************************************************************************************
    // create the test-resource no. 2
    // **************************************************************************************     
    urlStr = new String("/TestProppatch004b.txt");
    // urlStr is reassigned here, so after prepare it holds the b path; cleanUp sets it again
    // before each delete and does not depend on this value.
    resource_b = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if(resource_b==null){
      addGlobalMessage("1. DELETE the resource /TestProppatch004b.txt at baseUrl",'E',"Preparation failed due to some Java feature.");      
    }
    
    // **************************************************************************************      
    // delete the resource just to be ready
    // **************************************************************************************
    doDelete(resource_b,locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
    
    // **************************************************************************************
    // put_content_at_resource_b
    // **************************************************************************************
    content = "Sind des Schaefchens Loeckchen braun," + 
			        "lehnt es am Elektrozaun." +				            
						  "Wenn es mit den Augen rollt," +
						  "will es sagen: Zu viel Volt";  
    contentType = "text/plain";
    contentLength = content.length();
    // The boolean result of this PUT is not checked, so prepare returns normally whatever its
    // outcome.
    doPut(resource_b,content,contentType,locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
    
  }
  public void run(){
    
    // **************************************************************************************
    // PROPPATCH request body
    // using an empty tag
    // **************************************************************************************
    
    String body_a = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    // Both prefixes D and Z are bound to the namespace DAV:, so Z:getlastmodified names the DAV:
    // property getlastmodified; only the prefix differs.
    body_a += "\n<D:propertyupdate xmlns:D=\"DAV:\"";
    body_a += "\nxmlns:Z=\"DAV:\">";
    body_a += "\n<D:remove>";  
    body_a += "\n<D:prop>";  
    // In XML a self-closing element is equivalent to the empty start and end tag pair used in
    // body_b, so both requests name the same property and differ only in how it is written.
    body_a += "\n<Z:getlastmodified/>";    
    body_a += "\n</D:prop>";  
    body_a += "\n</D:remove>";
    body_a += "\n</D:propertyupdate>"; 
    
    // **************************************************************************************
    // PROPPATCH request body
    // using an opening and a closing tag without content
    // **************************************************************************************
    
    String body_b = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    body_b += "\n<D:propertyupdate xmlns:D=\"DAV:\"";
    body_b += "\nxmlns:Z=\"DAV:\">";
    body_b += "\n<D:remove>";  
    body_b += "\n<D:prop>";  
    body_b += "\n<Z:getlastmodified></Z:getlastmodified>";      
    body_b += "\n</D:prop>";    
    body_b += "\n</D:remove>";
    body_b += "\n</D:propertyupdate>";     
    
    
    try{
      // The info line logged before each request records which spelling is being sent, so the
      // messages that follow can be told apart.
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'I',"empty tag: '<Z:getlastmodified/>'");
      // PROPPATCH returns the parsed reply; if it throws, xmlDocument_a keeps its previous value
      // (null on a first run), and after the catch control still falls through to the status
      // check.
      xmlDocument_a = resource_a.PROPPATCH(body_a,null);            
    }
    catch(WDVTestJ_WdvException exc){
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'E',"status: "+resource_a.getStatus().getStatusCode()+" "+resource_a.getStatus().getStatusMessage());
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'I',"test failed due to some WebDAV feature");
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'I',"expected result: 207 Multi-Status");
    }
    catch(SAXParseException exc){
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'E',"parser says: "+exc.getMessage());
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'I',"request body: "+body_a);
    }
    catch(Exception exc){
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'E',"Java exception: "+exc);
      exc.printStackTrace();
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'I',"Test failed due to some Java feature");
    }
    
    // **************************************************************************************
    // check the status-code
    // **************************************************************************************
    
    addGlobalMessage("check if the property status of 'getlastmodified' is \"HTTP/1.1 409\"",'I',"empty tag: '<Z:getlastmodified/>'");
    
    // The code is read from the resource handle, so this check also runs after a caught exception
    // and judges whatever status that last request left there.
    if(resource_a.getStatus().getStatusCode()==207){
      
      // **************************************************************************************
      // check if the status of the property is "HTTP/1.1 409"
      // by focussing on the 'D:status'-tag of 'getlastmodified'
      // **************************************************************************************
      
      try{
        // This lookup targets D:propstat, while the b branch looks up getlastmodified; a null
        // xmlDocument_a makes it throw the NullPointerException handled below, and item(0) gives
        // null when nothing matches.
        NodeList nl_a = xmlDocument_a.getElementsByTagName("D:propstat");
        getlastmodified_node_a = nl_a.item(0);
      }
      catch(NullPointerException exc){
        addGlobalMessage("check if the property status of 'getlastmodified' is \"HTTP/1.1 409\"", 'E', "the 'getlastmodified'-element for the resource_a could not be retrieved");
      }
      
      // The short-circuit order rules out a null document and a missing D:status before
      // getFirstChild is reached. Only the first D:status in the reply is tested, and startsWith
      // lets text such as HTTP/1.1 409 Conflict pass.
      if(xmlDocument_a!=null && xmlDocument_a.getElementsByTagName("D:status").item(0)!=null
         && xmlDocument_a.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue().startsWith("HTTP/1.1 409")){
        addGlobalMessage("check if the property status of 'getlastmodified' is \"HTTP/1.1 409\"", 'I', "test succeeded!");
      }
      else{
        addGlobalMessage("check if the property status of 'getlastmodified' is \"HTTP/1.1 409\"", 'E', "test failed due to some WebDAV features");
      }
      
    }
    else{
      
      // Reached for any code other than 207, including one left after a caught exception; the
      // message names the code resource_a last reported.
      addGlobalMessage("Status '207 Multi-Session' expected",'E', "actual status: "+ resource_a.getStatus().getStatusCode()+" "+ resource_a.getStatus().getStatusMessage());
      
    }
    
    
    // The second request is sent whatever the outcome of the first, since every failure above is
    // only logged.
    try{      
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'I', "empty tag: '<Z:getlastmodified></Z:getlastmodified>'");      
      // If this throws, xmlDocument_b keeps its previous value (null on a first run), and control
      // still falls through to the status check below.
      xmlDocument_b = resource_b.PROPPATCH(body_b,null);
    }
    catch(WDVTestJ_WdvException exc){
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'E',"status: "+resource_b.getStatus().getStatusCode()+" "+resource_b.getStatus().getStatusMessage());
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'I',"test failed due to some WebDAV feature");
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'I',"expected result: 207 Multi-Status");
    }
    catch(SAXParseException exc){
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'E',"parser says: "+exc.getMessage());
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'I',"request body: "+body_b);
    }
    catch(Exception exc){
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'E',"Java exception: "+exc);
      exc.printStackTrace();
      addGlobalMessage("PROPPATCH (remove) the read-only live prop 'getlastmodified'",'I',"Test failed due to some Java feature");
    }
    
    // **************************************************************************************
    // check the status-code
    // **************************************************************************************
    
    addGlobalMessage("check if the property status of 'getlastmodified' is \"HTTP/1.1 409\"",'I',"empty tag: '<Z:getlastmodified></Z:getlastmodified>'");
    
    // Judged on resource_b's own status, so the outcome of the first request does not affect this
    // branch.
    if(resource_b.getStatus().getStatusCode()==207){
      
      // **************************************************************************************
      // check if the status of the property is "HTTP/1.1 409"
      // by focussing on the 'D:status'-tag of 'getlastmodified'
      // **************************************************************************************
      
      try{
        // A null xmlDocument_b makes this call throw the NullPointerException caught below, which
        // logs and lets the D:status check proceed.
        NodeList nl_b = xmlDocument_b.getElementsByTagName("getlastmodified");
        getlastmodified_node_b = nl_b.item(0);
      }
      catch(NullPointerException exc){
        addGlobalMessage("check if the property status of 'getlastmodified' is \"HTTP/1.1 409\"", 'E', "the 'getlastmodified'-element for the resource_b could not be retrieved");
      }
      
      // Same test as for the first reply: null document and missing D:status are ruled out first,
      // then the first D:status text must start with HTTP/1.1 409.
      if(xmlDocument_b!=null && xmlDocument_b.getElementsByTagName("D:status").item(0)!=null
         && xmlDocument_b.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue().startsWith("HTTP/1.1 409")){
        addGlobalMessage("check if the property status of 'getlastmodified' is \"HTTP/1.1 409\"", 'I', "test succeeded!");
      }
      else{
        addGlobalMessage("check if the property status of 'getlastmodified' is \"HTTP/1.1 409\"", 'E', "test failed due to some WebDAV features");
      }
      
    }
    else{
      
      // Reached for any code other than 207 on the second request, including one left after a
      // caught exception.
      addGlobalMessage("Status '207 Multi-Session' expected",'E',"actual status: "+ resource_b.getStatus().getStatusCode()+" "+ resource_b.getStatus().getStatusMessage());
      
    }
    
  }
  
  public static void cleanUp()
  throws TestCaseException{
    
    // ********************************************************************************************
    // remove resources TestProppatch004a.txt and TestProppatch004b.txt
    // ********************************************************************************************
    
    urlStr = new String("/TestProppatch004a.txt");
    // Both deletions build their handle in the resource_b field, so after cleanUp it points at the
    // b resource; the resource_a handle from prepare is not used here.
    resource_b = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if(resource_b==null){
      addGlobalMessage("6. clean up and DELETE the resource /TestProppatch004a.txt at baseUrl ",'E',"Preparation failed due to some Java feature.");      
    }
    // The result of the delete is not checked, so cleanUp goes on to the second resource in any
    // case.
    doDelete(resource_b,locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
    
    urlStr = new String("/TestProppatch004b.txt");
    // A new handle is built for the b path rather than reusing prepare's, so cleanUp depends only
    // on host, WDV_PORT and baseUrl.
    resource_b = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if(resource_b==null){
      addGlobalMessage("7. clean up and DELETE the resource /TestProppatch004b.txt at baseUrl ",'E',"Preparation failed due to some Java feature.");      
    }
    // As with the first delete, the result is not checked, so cleanUp does not throw because of
    // it.
    doDelete(resource_b,locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
    
  }
}
