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
 * getcontentlength
 */
public class TestPropfind007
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
  /**
   * Overwritten in prepare() with the real length; run() derives its expected value from content
   * instead.
   */
  static long                contentLength         = 4711;
  static String              locktoken             = null;
  static Document            xmlDocument           = null;
  static Node                getcontentlength_node = null;
  static String              getcontentlength_Str  = null;
  static String              getcontentlength_StrR = null;
  
  
  public TestPropfind007() throws SQLException, TestDatabaseException {
    super();
  }
  
  

  /**
   * Runs before run(); it must leave the resource in place, or the PROPFIND in run() has nothing
   * to describe.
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
    addGlobalMessage("prepare test "+ getTestClassId(), 'I',"create a resource and check whether the property 'getcontentlength_Str' supplied by PROPFIND is correct or not");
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
    urlStr      = new String( "/TestPropfind007.txt");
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
    contentType   = "text/plain";
    // The text is plain ASCII (umlauts are written as ae and oe), so the character count equals
    // the byte count: 37 + 24 + 28 + 27 = 116. The pieces are joined with no separators.
    contentLength = content.length();
    
    // Only a failed PUT aborts; the success branch is empty on purpose.
    if (doPut(resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr))
       ;
    else
      throw new TestCaseException("Maybe the webdav service is not running properly on '"+ host +":"+WDV_PORT+"'");
  }
   


    public void run(){
     // Asks for the single property getcontentlength in the DAV: namespace.
     String    body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
     body =  body + "<D:propfind xmlns:D=\"DAV:\">";
     body =  body +   "<D:prop>";
     body =  body +     "<D:getcontentlength/>";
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
       return;
       
      }
      catch (Exception exc){
       addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'E', "Java exception: "+exc);
        exc.printStackTrace();
       addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I', "Preparations failed due to some Java feature");
       return;
      }
      
      


    /*
     * checking the value of 'getcontentlength'
     */

    //There could be at least two different prefixes for the namespace "DAV:"
    //retrieve the DOM node of the 'getcontentlength' property
    try{
      // getElementsByTagName matches the literal qualified name, so each prefix the server may use
      // is tried in turn. With no match, item(0) yields null.
      NodeList nl = xmlDocument.getElementsByTagName("s1:getcontentlength");
      if (nl.getLength() == 0) nl = xmlDocument.getElementsByTagName("D:getcontentlength");
      getcontentlength_node = nl.item(0);
    }catch(NullPointerException exc){
      addGlobalMessage( "retrieving the 'getcontentlength'-element", 'E', "the 'getcontentlength'-element for the reource could not be retrieved");
    }
  
    //get the status code
    String status  = null;
    // Reads only the first status element (s1: or D: prefix) in the response and needs an exact,
    // case-insensitive match with "HTTP/1.1 200 OK".
    NodeList sl = xmlDocument.getElementsByTagName("s1:status");
    if (sl.getLength() == 0) sl = xmlDocument.getElementsByTagName("D:status");
    if (sl.item(0) != null && sl.item(0).getFirstChild() != null) status = sl.item(0).getFirstChild().getNodeValue();
    if (status != null && status.equalsIgnoreCase("HTTP/1.1 200 OK")){
      try{
        // A null node or an empty element raises NullPointerException, which is caught below.
        getcontentlength_StrR  = getcontentlength_node.getFirstChild().getNodeValue().toString();
        // Expected value as text, "116" for the content above. The server's string must equal it
        // exactly, with no whitespace or leading zeros.
        getcontentlength_Str  = new Integer (content.length()).toString();
        
        if (getcontentlength_StrR.compareToIgnoreCase(getcontentlength_Str)==0){
          addGlobalMessage("comparing the posted and the received getcontentlength-value", 'I',"test succesful");
        }
        else{
          addGlobalMessage("comparing the posted and the received getcontentlength-value", 'E',"test failed");
          addGlobalMessage("comparing the posted and the received getcontentlength-value", 'I',"posted: "+getcontentlength_Str);
          addGlobalMessage("comparing the posted and the received getcontentlength-value", 'I',"received: "+getcontentlength_StrR);
        }
      }catch(NullPointerException npexc){
        addGlobalMessage( "receiving the value of the 'getcontentlength'-node for the resource", 'E', "value of 'getcontentlength'-node is not existing");
      }
    }else{
      addGlobalMessage( "receiving 'getcontentlength'-node for the resource", 'E', "'getcontentlength'-node is not existing");
      addGlobalMessage( "receiving 'getcontentlength'-node for the resource", 'I', "status code: "+status);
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
    
    urlStr      = new String( "/TestPropfind007.txt");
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
