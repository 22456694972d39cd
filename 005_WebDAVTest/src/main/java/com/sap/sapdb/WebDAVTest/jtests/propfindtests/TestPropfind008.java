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
 * FUNCTIONAL TEST:
 * PROPFIND request encoded in XML
 * getcontenttype
 */
public class TestPropfind008
  extends WDVTestJ_WebDAVTestHelper
{

  /**
   * Static fields carry state from the static prepare() into the instance run() and the static
   * cleanUp(); all three use the same host, URL and resource.
   */
  static String              host                  = null;
  static String              baseUrl               = null;
  static String              var_overwrite         = null;
  static String              urlStr                = null;
  static WDVTestJ_WebDAVCore resource              = null;
  static String              content               = null;
  static String              contentType           = null;
  static long                contentLength         = 4711;
  static String              locktoken             = null;
  static Document            xmlDocument           = null;
  static Node                getcontenttype_node      = null;
  static String              getcontenttype_Str       = null;
  static String              getcontenttype_StrR      = null;
  
  
  public TestPropfind008() throws SQLException, TestDatabaseException {
    super();
  }
  
  

  /**
   * Runs before run(); it must store the resource with contentType, since run() compares the
   * reported type against that field.
   */
  public static void prepare() throws TestCaseException{
    createWebDAVSchema();
  
    /*
     * first you must prepare the test case. Every test variation
     * uses this variables to determine the connection to the server.
     * This preparations are done by the webdav-helper e.g. on the prepare level
     * of other webdavtest methoden.
     * If you like to add a new method to every WebDAV-test-case, you can do this
     * in the WebDAVTestCaseHelper
     */
    addGlobalMessage("prepare test "+ getTestClassId(), 'I',"create a resource and check whether the property 'getcontenttype' supplied by PROPFIND is correct or not");
    host                  = new String( getParameterString("host",    "localhost"));
    WDV_PORT              = getPort();
    baseUrl               = getParameterString("baseUrl",       "/webdav");
    var_overwrite         = getParameterString("var_overwrite", "F");
    start_server          = getParameterBoolean("start_server", false);
    
    if (start_server){
      addGlobalMessage("preparation for test-execution", 'I',"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
      startWebDAV(WDV_PORT);
      
      /*
       * WAIT SOME TIME .....
       */

      try{
        // Gives a freshly started server time to listen before isServerRunning probes the port.
        Thread.sleep(WDV_STARTUP_TIME);
      }catch(InterruptedException iex){
        handleGlobalExceptions( iex);
      }
    }
    
    
    /*
     * check if server is running
     */
    if (!isServerRunning(WDV_PORT))
      throw new TestCaseException("Maybe the webdav service is not running properly on '"+ host +":"+WDV_PORT+"'");
    
    /*
     * 2.1. DELETE the resource at baseUrl
     */
    urlStr      = new String( "/TestPropfind008.txt");
    // A null resource is only logged here, so prepare() carries on to the DELETE.
    resource    = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null){
      addGlobalMessage( "1. DELETE the resource "+urlStr+" at baseUrl", 'E',"Preparation failed due to some Java feature.");
    }
    
    /*
     * delete the specified resource (just the file)
     */
    doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
    
    /*
     * 2.1. PUT a resource at baseUrl
     */
    content = "Sind des Schaefchens Loeckchen braun," +
              "lehnt es am Elektrozaun." +
              "Wenn es mit den Augen rollt," +
              "will es sagen: Zu viel Volt";
    // This exact string is the expected getcontenttype value in run().
    contentType   = "text/plain";
    contentLength = content.length();
    
    // Only a failed PUT aborts; the success branch is empty on purpose.
    if (doPut(resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr))
       ;
    else
      throw new TestCaseException("Maybe the webdav service is not running properly on '"+ host +":"+WDV_PORT+"'");
  }
   


    public void run(){
     // Asks for the single property getcontenttype in the DAV: namespace.
     String    body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
     body =  body + "<D:propfind xmlns:D=\"DAV:\">";
     body =  body +   "<D:prop>";
     body =  body +     "<D:getcontenttype/>";
     body =  body +   "</D:prop>";
     body =  body + "</D:propfind>";
     
     try{
       // If PROPFIND throws, xmlDocument keeps its earlier value, which is null on the first run.
       xmlDocument = resource.PROPFIND( body);
       addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I',"result is going to be compared to posted data");
       xmlDocument.toString();
      }
      catch (WDVTestJ_WdvException exc){
       addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'E', "WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
       addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I', "Test failed due to some WebDAV feature");
       exc.printStackTrace();
       
      }
      catch (Exception exc){
       addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'E', "Java exception: "+exc);
        exc.printStackTrace();
       addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I', "Preparations failed due to some Java feature");
      }
      
      


    /*
     * checking the value of 'getcontenttype'
     */

    //There could be at least two different prefixes for the namespace "DAV:"
    //retrieve the DOM node of the 'getcontenttype' property
    try{
      // getElementsByTagName matches the literal qualified name, so each prefix the server may use
      // is tried in turn. With no match, item(0) yields null.
      NodeList nl = xmlDocument.getElementsByTagName("s1:getcontenttype");
      if (nl.getLength() == 0) nl = xmlDocument.getElementsByTagName("D:getcontenttype");
      getcontenttype_node = nl.item(0);
    }catch(NullPointerException npexc){
      addGlobalMessage( "retrieving the 'getcontenttype'-element", 'E', "the 'getcontenttype'-element for the reource could not be retrieved");
    }
  
    //get the status code
    String status  = null;
    // Reads only the first s1:status or D:status in the response and needs an exact,
    // case-insensitive match with "HTTP/1.1 200 OK".
    NodeList statusList = (xmlDocument == null) ? null : xmlDocument.getElementsByTagName("s1:status");
    if (statusList != null && statusList.getLength() == 0) statusList = xmlDocument.getElementsByTagName("D:status");
    Node statusNode = (statusList == null) ? null : statusList.item(0);
    if (statusNode != null && statusNode.getFirstChild() != null) status = statusNode.getFirstChild().getNodeValue();
    if (status != null && status.equalsIgnoreCase("HTTP/1.1 200 OK")){
      try{
        // A null node or an empty element raises NullPointerException, which is caught below.
        getcontenttype_StrR  = getcontenttype_node.getFirstChild().getNodeValue().toString();
        getcontenttype_Str  = contentType;
        
        // The match ignores case but not extra text. For example, "TEXT/PLAIN" passes, while
        // "text/plain; charset=utf-8" fails.
        if (getcontenttype_StrR.compareToIgnoreCase(getcontenttype_Str)==0){
          addGlobalMessage("comparing the posted and the received getcontenttype-value", 'I',"test succesful");
        }
        else{
          addGlobalMessage("comparing the posted and the received getcontenttype-value", 'E',"test failed");
          addGlobalMessage("comparing the posted and the received getcontenttype-value", 'I',"posted: "+getcontenttype_Str);
          addGlobalMessage("comparing the posted and the received getcontenttype-value", 'I',"received: "+getcontenttype_StrR);
        }
      }catch(NullPointerException npexc){
        addGlobalMessage( "receiving the value of the 'getcontenttype'-node for the resource", 'E', "value of 'getcontenttype'-node is not existing");
        npexc.printStackTrace();
      }
    }else{
      addGlobalMessage( "receiving 'getcontenttype'-node for the resource", 'E', "'getcontenttype'-node is not existing");
      addGlobalMessage( "receiving 'lockdiscovery'-node for the resource", 'I', "status code: "+status);
    }

    
    //compare status code of resource retrieved above and expected status code
    if (resource.getStatus().getStatusCode() != 207){
      // Checked separately from the property result: PROPFIND must answer 207 Multi-Status even
      // when the property check has already failed.
      addGlobalMessage("checking the received status code", 'E', "WebDAV code: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
      addGlobalMessage("checking the received status code", 'I', "207 Multistatus expected");
    }
    
    
    
    
    }
  
  
  
  
  /*
   * deletes the test resource again
   */
   public static void cleanUp() throws TestCaseException{

  
    /*
     * DELETE the resource at baseUrl
     */
    
    urlStr      = new String( "/TestPropfind008.txt");
    // cleanUp() is static and does not reuse run() state, so it builds the resource again. With
    // locktoken null the DELETE carries no lock token.
    resource    = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null){
      addGlobalMessage( "4. clean up and DELETE the resource "+urlStr+" at baseUrl", 'E',"CleanUp failed due to some Java feature.");
    }
    
    /*
     * delete the specified resource (just the file)
     */
    doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
   

   }
}
