package com.sap.sapdb.WebDAVTest.jtests.copytests;

import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.net.URL;

/**
 * This test copies one folder including sub-folders and resources
 * to a non-existing "destination" folder. The depth header is explicitly set to 1,
 * so the server is expected to answer "400 Bad Request" and copy nothing.
 * The missing destination is checked in the "run"-method.
 */
public class TestCopy005 extends com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper {  


  /**
   * These are static because the static prepare and cleanUp and the instance method run share
   * them. Each step overwrites urlStr and resource before use.
   */
  static String host = null;
  static String baseUrl = null; 
  static String var_overwrite = null; 
  static String urlStr = null;
  static com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore resource = null;
  static String content = null;
  static String contentType = null; 
  static long contentLength = (long)4711.0;
  static String locktoken = null;
  static String depth = null;
  static long sleep_time = 5000L;

  public TestCopy005() throws java.sql.SQLException, TestDatabaseException {
    super();
  }

///////////////////////////////////////////////////////////////////////////
//
// APPENDIX: methods for the execution of tests
//
///////////////////////////////////////////////////////////////////////////

  /**
   * Here you can specify initilizing activities which are only to become
   * executed once at the start of execution time of the current test run.
   */
  public static void prepare() throws com.sap.sapdb.testframe.testcase.TestCaseException {  
    // important statement for creation of tables etc. !!!
    createWebDAVSchema(); // important statement for creation of tables etc. !!!
    
    // test description
    addGlobalMessage("prepare test " + getTestClassId()
		     , 'I'
		     , "*********************************************************\n"
		     + "* copy a collection with subfolders and resources using *\n"
		     + "* explicitly the depth header = 1                       *\n"
		     + "*********************************************************"
		     );
    
    host = new String(getParameterString("host"  , "localhost"));
    WDV_PORT = getPort();
    baseUrl = getParameterString("baseUrl", "/webdav");
    // This is passed as the overwrite argument of COPY and defaults to "F". The destination is
    // absent before the copy, so the value does not decide the result here.
    var_overwrite = getParameterString("var_overwrite", "F");
    // Depth is fixed to "1" and not read from parameters. A COPY of a collection with depth 1 is
    // what the test expects the server to reject with 400.
    depth="1";  
    start_server=getParameterBoolean("start_server", false);
    
    // The server is started only on request. Otherwise an already running server on WDV_PORT is
    // assumed, and the running check below covers both cases.
    if (start_server == true) {
      addGlobalMessage("preparation for test-execution"
		       , 'I'
		       , "starting WebDAV server version '" 
		       + WDV_VERSION 
		       + "' on port: "
		       + WDV_PORT
		       );
    
      // first start the server
      startWebDAV(WDV_PORT);
      // waiting for some seconds
      try {
	// The check below follows only after WDV_STARTUP_TIME has passed. An interrupt cuts the wait
	// short, and it is handed to handleGlobalExceptions.
	Thread.sleep(WDV_STARTUP_TIME);
      }
      catch (java.lang.InterruptedException iex) {
	handleGlobalExceptions(iex);}
    }
    
    // check if server is running properly
    if(isServerRunning(WDV_PORT) == false) {
      throw new TestCaseException("Maybe the webdav service is not running properly on '" 
				  + host 
				  + ":"
				  + WDV_PORT
				  + "'"
				  );
    }

    
    // cleanup at baseUrl before first action
    urlStr=new String("/TestCopy005");
    /**
     * DELETE /TestCopy005 from baseUrl
     */
    resource = (new com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("1. DELETE /tempCopy005 and /TestCopy005"
			+ " at baseUrl"
			, 'E'
		       , "Preparations failed due to some Java feature.");
    }
    // abort if the delete failed
    if(doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr) == false) {
      // The first DELETE doubles as a liveness check. Its failure aborts preparation, while the
      // later deletes and MKCOLs ignore their results.
      throw new TestCaseException("Maybe the webdav service is not running properly on '" 
				  + host 
				  + ":"
				  + WDV_PORT
				  + "'"
				  );
    }
    // cleanup at baseUrl before first action
    /**
     * DELETE /tempCopy005 path which should be copied
     */
    urlStr=new String("/tempCopy005");
    resource = (new com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("1. DELETE /tempCopy005 and /TestCopy005"
			+ " at baseUrl"
			, 'E'
		       , "Preparations failed due to some Java feature.");
    }
    // The result is ignored because /tempCopy005 need not exist before the first run.
    doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

    
    // create destination folder /TestCopy005 at baseUrl
    /**
     * create folder /TestCopy005 destination folder
     */
    urlStr=new String("/TestCopy005");
    resource = (new com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("2. create the folder /TestCopy005"
		       + " at baseUrl"
		       , 'E'
		       , "Preparations failed due to some Java feature.");
    }
    // The destination's parent /TestCopy005 is created up front. This leaves the depth header as
    // the only thing that makes the COPY invalid, rather than a missing parent collection.
    doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

    /**
     * create folder /tempCopy005, the source of the copy
     */
    urlStr=new String("/tempCopy005");
    resource = (new com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("2. create the folder /tempCopy005"
		       + " at baseUrl"
		       , 'E'
		       , "Preparations failed due to some Java feature.");
    }
    doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
    
    // create sub-folder of /tempCopy005
    /**
     * create folder /folder005_a
     */
    urlStr=new String("/tempCopy005/folder005_a");
    resource = (new com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("3. create sub-folder /folder005_a at /tempCopy005"
		       , 'E'
		       , "Preparations failed due to some Java feature.");
    }
    doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

    /**
     * create folder /folder005_b
     */
    urlStr=new String("/tempCopy005/folder005_a/folder005_b");
    // MKCOL needs the parent to exist, so folder005_b must follow folder005_a. Likewise, the PUT
    // of res005_b.txt must follow the creation of folder005_a.
    resource = (new com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("3. create sub-folder /folder005_b at /tempCopy005/folder005_a"
		       , 'E'
		       , "Preparations failed due to some Java feature.");
    }
    doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
    
    // create resources under (sub-)folders
    
    /**
     * create resource res005_a.txt at /tempCopy005
     */
    urlStr=new String("/tempCopy005/res005_a.txt");
    resource = (new com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("4. create resource /res005_a.txt at /tempCopy005"
		       , 'E'
		       , "Preparations failed due to some Java feature.");
    }
    content="Sind des Schaefchens Loeckchen braun,"
      +"lehnt es am Elektrozaun."
      +"Wenn es mit den Augen rollt,"
      +"will es sagen: Zu viel Volt";
    contentType="text/plain";
    if(doPut(resource, content, contentType, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr) == false) {
      throw new TestCaseException("Maybe the webdav service is not running properly on '" 
				  + host 
				  + ":"
				  + WDV_PORT
				  + "'"
				  );
    }  

    
    // create resource in /tempCopy005/folder005_a
    /**
     * create resource /res005_b.txt
     */
    urlStr=new String("/tempCopy005/folder005_a/res005_b.txt");
    resource = (new com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("4. create resource /res005_b.txt at /tempCopy005/folder005_a"
		       , 'E'
		       , "Preparations failed due to some Java feature.");
    }
    // This reuses the content and contentType set for res005_a.txt, so both resources hold the
    // same text.
    doPut(resource, content, contentType, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

  }

  /**
   * This run method should be invoked for each activity  
   * which is part of the corresponding test case.
   */
  public void run() {
    
    /**
     * copy tempCopy005 together with its
     * sub-folders and resources
     * to /TestCopy005
     */
    urlStr=new String("/tempCopy005");
    resource = (new com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("5. COPY the collection /tempCopy005 to /TestCopy005"
		       + " with depth = 1"
		       , 'E'
		       , "Preparations failed due to some Java feature.");
    }
    String dest_Url = null;
    String body = null;
    
    try {
      // The destination is the source's name placed under /TestCopy005, for example host:port +
      // baseUrl + "/TestCopy005/tempCopy005". The HEAD check below probes the same path.
      dest_Url = (new URL("http"
			  , host
			  , WDV_PORT
			  , baseUrl
			  + "/TestCopy005/tempCopy005"
			  )
		  ).toString();
      body=null;
      // The copy is sent with no body and no lock token. The static locktoken stays null for
      // cleanUp as well.
      locktoken=null;
    } 
    catch (java.net.MalformedURLException exc) {
      addGlobalMessage("5. COPY the collection /temp005 to /TestCopy005"
		       + " with depth = 1"
		       , 'E'
		       , "Test failed due to some Java-URL feature"); 
    }

    // the actual test
    try {
      resource.COPY(dest_Url, var_overwrite, body, locktoken, depth);
      addGlobalMessage("COPY TO http://"
		       + dest_Url
		       + " with depth header set to '1'"
		       , 'I'
		       , "WebDAV returned: "
		       + resource.getStatus().getStatusCode()
		       + " "
		       + resource.getStatus().getStatusMessage()
		       );
      
      // The expected 400 may come back either as a plain status or as a WDVTestJ_WdvException.
      // This branch handles the status path and the catch below handles the exception path, so
      // both must keep treating 400 as the only pass.
      if (resource.getStatus().getStatusCode()!=400) {
	addGlobalMessage("COPY TO http://"
			 + dest_Url
			 + " with depth header set to '1'"
			 , 'E'
			 , "WebDAV returned: "
			 + resource.getStatus().getStatusCode()
			 + " "
			 + resource.getStatus().getStatusMessage()
			 );
	addGlobalMessage("COPY failed due to some WebDAV feature"
			 , 'I'
			 , "Expected result: '400 Bad Request'"
			 );
      } // not status "400 Bad Request"
    } // try send request and receive status line
    catch (WDVTestJ_WdvException exc) {
      if (exc.getStatusCode()==400) {
	addGlobalMessage("COPY TO http://"
			 + dest_Url
			 + " with depth header set to '1'"
			 , 'I'
			 , "Nothing was copied (as expected) and server "
			 + "returned status code '400 Bad Request'"
			 );
      }
      else { 
	// other status code
	addGlobalMessage("COPY TO http://"
			 + dest_Url
			 + " with depth header set to '1'"
			 , 'E'
			 , "WebDAV exception: "
			 + exc.getStatusCode()
			 + " "
			 + exc.getMessage()
			 );
	addGlobalMessage("COPY failed due to some WebDAV feature"
			 , 'I'
			 , "Expected result: 400 Bad Request"
			 );
      }
    } // catch wdv exception
    catch (Exception exc) {
      addGlobalMessage("COPY TO http://"
	  	       + dest_Url
		       + " with depth header set to '1'"
		       , 'E'
		       , "Java exception: "
		       + exc
		       );
      // Any non-WebDAV exception is logged as an error, and the HEAD check still runs afterwards.
      exc.printStackTrace();
      addGlobalMessage("COPY failed due to some Java feature"
		       , 'I'
		       , "Skipping test "
		       + getTestClassId()
		       );
    } // catch other exceptions

    /**
     * check, if the destination tempCopy005 does not
     * exist at /TestCopy005
     */
    urlStr=new String("/TestCopy005/tempCopy005");
    // The path that must not exist after a rejected COPY is the destination, not the source.
    resource = (new com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("6. check, if the collection /TestCopy005 does not include /tempCopy005"
		       , 'E'
		       , "Preparations failed due to some Java feature.");
    }

    try {
      resource.HEAD(null);
      // The same two paths apply to the HEAD check. Here a 404 status passes. In the catch, a 404
      // is logged as expected, and any other exception code is logged as an error.
      if (resource.getStatus().getStatusCode() != 404) {
	addGlobalMessage("6. check, if the collection /TestCopy005 does not include /tempCopy005"
		       , 'E'
		       , "WebDAV returned: "
		       + resource.getStatus().getStatusCode()
		       + " "
		       + resource.getStatus().getStatusMessage()
		       );
	addGlobalMessage("COPY failed due to some WebDAV feature"
			 , 'I'
			 , "Expected result: '404 File Not Found'"
			 );
      } // not status "404 File Not Found"
    } // try sending request and receive response status line
    catch (WDVTestJ_WdvException exc) {
      if (exc.getStatusCode()== 404) {
	addGlobalMessage("6. check, if the collection /TestCopy005 does not include /tempCopy005"
			 , 'I'
			 , "Nothing was copied (as expected) and server "
		       + "returned status code '404 File Not Found'"
			 );
      }
      else {
	addGlobalMessage("6. check, if the collection /TestCopy005 does not include /tempCopy005"
			 , 'E'
			 , "WebDAV exception: "
			 + exc.getStatusCode()
			 + " "
			 + exc.getMessage()
			 );
	addGlobalMessage("COPY failed due to some WebDAV feature"
			 , 'I'
			 , "Expected result: '404 File Not Found'"
			 );
      }
    } // catch wdv exceptions
    catch (Exception exc) {
      handleExceptions(exc);
    } // catch any other exception

  }


  /**
   * Here you can specify clean-up activities that must
   * be executed once the current test run is terminated.
   */
  public static void cleanUp() throws com.sap.sapdb.testframe.testcase.TestCaseException {
    // cleanup at baseUrl after the test
    urlStr=new String("/TestCopy005");
    /**
     * DELETE /TestCopy005 from baseUrl
     */
    resource = (new com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("8. clean up and DELETE /tempCopy005 as well as /TestCopy005"
			, 'E'
		       , "CleanUp failed due to some Java feature.");
    }
    // The destination is deleted first, then the source. Neither result is checked, since either
    // may already be gone.
    doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

    // cleanup at baseUrl after the test
    /**
     * DELETE /tempCopy005 path which should have been copied
     */
    urlStr=new String("/tempCopy005");
    resource = (new com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("8. clean up and DELETE /tempCopy005 as well as /TestCopy005"
		       , 'E'
		       , "CleanUp failed due to some Java feature.");
    }
    doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);

  } 
  
} // class
