/*
 * Checks that a WebDAV server stores a text body of more than 8000 characters sent by PUT. prepare
 * optionally starts the server, checks that it is reachable and deletes any resource at
 * /TestPut011.txt. run builds the body, PUTs it through the handle that prepare stored in the
 * static resource field, and then passes the posted body to compareContent. cleanUp deletes the
 * resource again. The static fields carry host, URL and handle from the static prepare into the
 * instance method run.
 */
package com.sap.sapdb.WebDAVTest.jtests.puttests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;

/**
 * Puts a resource with more than 8000 chars and compares the received content
 * with the posted content.
 */
public class TestPut011 extends WDVTestJ_WebDAVTestHelper {
  
  static String                host        = null;
  static String                baseUrl     = null;
  static String                urlStr      = null;
  static WDVTestJ_WebDAVCore    resource    = null;
  static String                content     = null;
  static String                contentType = null;
  /**
   * Placeholder; run replaces it with the length of the generated body.
   */
  static long                  contentLength = 4711;
  static String                locktoken   = null; 
  
  public TestPut011() throws java.sql.SQLException, com.sap.sapdb.testframe.driver.TestDatabaseException {
    super();
  }
  
  
  
  public static void prepare() throws com.sap.sapdb.testframe.testcase.TestCaseException {
    
    createWebDAVSchema();
    
    // print prepare test message
    addGlobalMessage("prepare test "+getTestClassId(),'I',"*************************************************************************************\n"+
                                                          "* Put a resource with more than 8000 chars (posted content equals received content) *\n"+
                                                          "*************************************************************************************");

    host      = new String( getParameterString("host","localhost") );

    WDV_PORT = getPort();
    
    baseUrl = getParameterString("baseUrl", "/webdav");

    start_server = getParameterBoolean("start_server", false);

    if (start_server) {
      addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
      startWebDAV(WDV_PORT);
      try{
        // Waits WDV_STARTUP_TIME milliseconds so a just-started server can pass the reachability
        // check.
        Thread.sleep(WDV_STARTUP_TIME);
      }catch(InterruptedException iex) {handleGlobalExceptions(iex);}
    }

    // test, if the webdav service is running at all
    if (isServerRunning(WDV_PORT)) {
        // Running
      } else {
        // Not running;
        throw new com.sap.sapdb.testframe.testcase.TestCaseException("Maybe the webdav service is not running properly on WDV_PORT "+WDV_PORT);
      }

    // set url
    urlStr= new String("/TestPut011.txt");
	// create a new resource
	resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource != null) {
    } else {
        addGlobalMessage("1. DELETE the resource "+urlStr+" at baseUrl", 'E', "Preparation failed due to some Java feature.");
    }
      // Deleting first makes the PUT in run create a new resource.
      doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
  }



  public void run() {
    
    
    content = "Put a resource with more than 8000 chars (posted content equals received content)";
    // The 81-character seed doubles on each pass (162, 324, 648, 1296, 2592, 5184, 10368), so
    // after seven doublings the body sent is 10368 characters long.
    while (content.length() < 8500) {
      content = content + content;
    }
    contentType = "text/plain";
    // Kept for compareContent; the PUT call itself does not take a length.
    contentLength = content.length();

    try {
      // do the WebDAV-PUT
      resource.PUT(content, contentType, locktoken);
      addGlobalMessage("PUT "+"http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test was successful!");
    } catch (WDVTestJ_WdvException exc) {
      addGlobalMessage("PUT "+"http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
      addGlobalMessage("PUT failed due to some WebDAV feature", 'I', "Expected result: 201 Created");
	  // Returning here skips the content comparison because the PUT did not succeed.
	  return;
    }catch(Exception exc) {
      addGlobalMessage("PUT "+"http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"  Java exception: "+exc);
      addGlobalMessage("PUT failed due to some Java feature", 'I', "Skipping test "+getTestClassId());
	  // Any other exception also skips the comparison.
	  return;
    }

    // compare returned content with the content of the source-resource
    compareContent(resource, content, contentType, contentLength, host+":"+WDV_PORT+baseUrl+urlStr);


  }


  public static void cleanUp() throws com.sap.sapdb.testframe.testcase.TestCaseException {

    // cleanup the repository -> perform delete on all created resources

    // set url
    urlStr= new String("/TestPut011.txt");
	// create a new resource
	resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource != null) {
    } else {
        addGlobalMessage("4. DELETE the resource "+urlStr+" at baseUrl", 'E', "Preparation failed due to some Java feature.");
    }
      // Deletes through a fresh handle for the same URL instead of reusing the one from prepare.
      doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
  }

}
