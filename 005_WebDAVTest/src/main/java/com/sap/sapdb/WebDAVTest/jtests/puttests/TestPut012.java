/*
 * Sends a PUT whose request URI is longer than 499 characters and judges the response by the
 * use_servlet parameter. Without the servlet (default "F"), the server is expected to create the
 * resource: a success logs only a warning, and the content comparison follows. With use_servlet
 * "T", a 414 status is the only passing outcome. prepare and cleanUp build the same long name
 * independently, so both address one resource, and prepare deletes that resource before run. State
 * is shared through static fields that prepare sets and run reads.
 */
package com.sap.sapdb.WebDAVTest.jtests.puttests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;

/**
 * Puts a resource whose request URI is longer than 499 chars.
 */
public class TestPut012 extends WDVTestJ_WebDAVTestHelper {

  static String                host        = null;
  static String                baseUrl     = null;
  static String                urlStr      = null;
  static WDVTestJ_WebDAVCore    resource    = null;
  static String                content     = null;
  static String                contentType = null;
  /**
   * Placeholder; run sets it to the body length.
   */
  static long                  contentLength = 4711;
  static String                locktoken   = null; 
  
  public TestPut012() throws java.sql.SQLException, com.sap.sapdb.testframe.driver.TestDatabaseException {
    super();
  }

  public static void prepare() throws com.sap.sapdb.testframe.testcase.TestCaseException {

    createWebDAVSchema();

    // print prepare test message
    addGlobalMessage("prepare test "+getTestClassId(),'I',"put a resource whose name is longer than 499 chars");
  

    host      = new String( getParameterString("host","localhost") );

    WDV_PORT = getPort();
        
    baseUrl = getParameterString("baseUrl", "/webdav");

    start_server = getParameterBoolean("start_server", false);

    if (start_server) {
      addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
      startWebDAV(WDV_PORT);
      try{
        // Gives a freshly started server WDV_STARTUP_TIME milliseconds before the reachability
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

    // build a Request_URI > 499 chars
    urlStr= new String("/TestPut012");
    // Starting from "/TestPut012" (11 characters) and adding 10 characters per pass, the loop
    // stops after 49 passes at 501 characters; with ".txt" the path is 505 characters before
    // baseUrl is put in front of it.
    while (urlStr.length() < 500) {
      urlStr = urlStr+"TestPut012";
    }
    urlStr = urlStr+".txt";
	resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource != null) {
    } else {
        addGlobalMessage("1. DELETE the resource /TestPut012.txt at baseUrl", 'E', "Preparation failed due to some Java feature.");
    }
      	// Removes any earlier resource with this name so that the PUT in run creates it.
      	doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);

  }



  public void run() {

      
    content = "Sind des Schaefchens Loeckchen braun,"+
              "lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";

    contentType = "text/plain";
    contentLength = content.length();

    try {
      // do the WebDAV-PUT
      resource.PUT(content, contentType, locktoken);

      // With use_servlet "F" (the default) a successful PUT logs only a warning; with any other
      // value it is logged as an error because 414 was expected.
      if(getParameterString("use_servlet", "F").equalsIgnoreCase("F")){
        addGlobalMessage("PUT "+"http://"+host+":"+WDV_PORT+baseUrl+urlStr,'W',"Expected result: 414 Request URI to long. See http://pts.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1138756");
      }else{
        addGlobalMessage("PUT "+"http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"Expected result: 414 Request URI to long");
      }
    } catch (WDVTestJ_WdvException exc) {
      // Only "T", in any case, counts a 414 as success; without it, any WebDAV exception is an
      // error with 201 as the expected result.
      if(getParameterString("use_servlet", "F").equalsIgnoreCase("T")){
			  if (exc.getStatusCode() == 414){
			    addGlobalMessage("PUT "+"http://"+host+":"+WDV_PORT+baseUrl+urlStr,'I',"Test was successful!");
			  }else{
			    addGlobalMessage("PUT "+"http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
			    addGlobalMessage("PUT failed due to some WebDAV feature", 'I', "Expected result: 414 Request URI to long");
			  }
      }else{
			  addGlobalMessage("PUT "+"http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
			  addGlobalMessage("PUT failed due to some WebDAV feature", 'I', "Expected result: 201 Created");
      }
    }catch(Exception exc) {
      addGlobalMessage("PUT "+"http://"+host+":"+WDV_PORT+baseUrl+urlStr,'E',"  Java exception: "+exc);
      addGlobalMessage("PUT failed due to some Java feature", 'I', "Skipping test "+getTestClassId());
    }

    // compare returned content with the content of the source-resource
    if(!getParameterString("use_servlet", "F").equalsIgnoreCase("T")) compareContent(resource, content, contentType, contentLength, host+":"+WDV_PORT+baseUrl+urlStr);


  }


  public static void cleanUp() throws com.sap.sapdb.testframe.testcase.TestCaseException {

    // cleanup the repository -> perform delete on all created resources

    urlStr = "/TestPut012";
    // Must yield exactly the name that prepare built, because the delete targets it by URL; the
    // same loop again gives the 505-character path.
    while (urlStr.length() < 500) {
      urlStr = urlStr+"TestPut012";
    }
    urlStr = urlStr+".txt";
	resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource != null) {
    } else {
        addGlobalMessage("4. DELETE the resource "+urlStr+" at baseUrl", 'E', "Preparation failed due to some Java feature.");
    }
      	// Deletes through a fresh handle instead of the one stored by prepare.
      	doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
  }

}
