/*
 * Checks that a WebDAV server answers a GET whose Range header has a negative start byte with
 * status 416, then inspects the headers of that response. The static prepare step reads connection
 * parameters, optionally starts the server, deletes any old copy of the test file and PUTs a fresh
 * plain-text body. run then issues the ranged GET on the same resource object, and cleanUp deletes
 * the file. The three methods share state only through the static fields, so run and cleanUp rely
 * on prepare having set host, port, baseUrl, urlStr and resource first; outcomes are reported
 * through addGlobalMessage rather than thrown.
 */
package com.sap.sapdb.WebDAVTest.jtests.gettests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Request a byte range whose start byte is less than '0' from an existing file (Status 416)<br>
 * 
 */


public class TestGet010 extends WDVTestJ_WebDAVTestHelper{

	/**
	 * Static so that values set by the static prepare step stay visible to the instance method run
	 * and to cleanUp.
	 */
	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;	
	static String urlStr = null;
	static WDVTestJ_WebDAVCore resource = null;
	static String content = ""; 				// the given content for the resource
	static String contentType = null;	 		// the given content type
	static String expectedContent = ""; 		// the expected content for the resource	
	/**
	 * Stays null in every method shown and is passed as is to doDelete and doPut.
	 */
	static String locktoken = null;	 			// the given locktoken
	static String contentRange = null;	 		// the given content range header
	static Byte firstByte = null; 				// the first byte to read
	static Byte lastByte = null; 				// the last byte to read

        
/**
* Constructor TestGet010<br>
*
*/
	public TestGet010() throws SQLException, TestDatabaseException {

	    }
/**
* prepare the environment for the test inserting needed files.<br>
*
* @throws TestCaseException if the WebDAV service is not running properly.<br>
*
*/
	public static void prepare() throws TestCaseException {
			

		createWebDAVSchema();	
			
		
		// The empty-string prefix turns the StringBuffer into a String through concatenation, for
		// use as the message title.
		addGlobalMessage(""+ new StringBuffer("prepare test ").append(getTestClassId()),'I',"**********************************************************************************************************\n" +
	 				   "* get on an existing file and try to receive a byte range whose start byte is less than '0' (Status 416) *\n"+
	 				   "**********************************************************************************************************");
		
		// Each setting falls back to a default when the parameter is absent, so host becomes
		// localhost and baseUrl /webdav; the port from getPort is stored in the inherited WDV_PORT
		// used by every later URL.
		host = new String(getParameterString("host", "localhost"));
		WDV_PORT = getPort();
		baseUrl = getParameterString("baseUrl", "/webdav");
		var_overwrite = getParameterString("var_overwrite", "F");

		// The server is launched here only when start_server is true; otherwise a server must
		// already be listening.
		start_server = getParameterBoolean("start_server", false);
		if(start_server) {
			addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
			startWebDAV(WDV_PORT);
			try {
				// Gives the freshly started server WDV_STARTUP_TIME milliseconds before the
				// running check; an interrupt is only reported, and preparation goes on.
				Thread.sleep(WDV_STARTUP_TIME);				
			}
			catch(InterruptedException iex) {
				handleGlobalExceptions(iex);				
			}
		}
		// If no server answers on WDV_PORT, preparation aborts with TestCaseException before any
		// file is touched.
		if(isServerRunning(WDV_PORT) != true)
			throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");	 
							
		//remove any resource 
		urlStr = "/TestGet010.txt";	 		
		// The object returned by createResource replaces this one and is the one that run and
		// cleanUp use.
		resource = new WDVTestJ_WebDAVCore();
		resource = resource.createResource(host, WDV_PORT, baseUrl, urlStr);
		if ( resource == null ){
			addGlobalMessage("1. DELETE " + urlStr + " at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}
		// Removes any copy left over from an earlier run so the PUT below starts fresh; a false
		// result aborts preparation.
		if (doDelete (resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr) != true)
			throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
		
		//setup resource
		content = "Sind des Schaefchens Loeckchen braun,"
				+ "lehnt es am Elektrozaun."
				+ "Wenn es mit den Augen rollt,"
				+ "will es sagen: Zu viel Volt! ";		
		// The body is stored as text/plain, while run expects the 416 error response itself to be
		// text/html.
		contentType = "text/plain";
		// Creates the file with the body above at host:port + baseUrl + urlStr; a failure aborts
		// preparation.
		if (doPut (resource, content, contentType, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr) != true)
			throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
					
	}//end prepare()
	
	
/**
* run the test.<br>
*
*/
	public void run() {
		
		
		/**
		* 3. Call the GET method for the resource<br>
		* Use an invalid byte range<br>  
		*/		 
		contentRange = "bytes=-2-10";
				
		// GET can report 416 in two ways: by returning with the status set on resource, or by
		// throwing WDVTestJ_WdvException carrying the code. Both paths are checked below.
		try {

			// The range 'bytes=-2-10' has a negative first position; the returned body is ignored
			// because only the status matters.
			resource.GET(contentRange);
			
			// check status code '416 Requested range not satisfiable'
			if (resource.getStatus().getStatusCode() != 416) {
				// On this path only a status other than 416 is logged; a returned 416 passes
				// without a message.
				addGlobalMessage("3. Call the GET method for the resource", 'E', "The HTTP status in the response DOES NOT equal the expected one\n" +
																				 "expected: 'HTTP/1.1 416 Requested range not satisfiable'\n" +
																				 "received: '" + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage() + "'");
			}	
		}
		catch (WDVTestJ_WdvException exc) {
			// A thrown 416 is the expected result and is logged as success with severity 'I'.
			if (exc.getStatusCode() == 416) {
				addGlobalMessage("3. Call the GET method for the resource", 'I',  "The server replied: '" + exc.getStatusCode() + " " + exc.getLocalizedMessage() + "'\n" +
																				  "Test was successful!");
			}
			else {
				// Any other code counts as a failure and is logged as an error plus an info line
				// naming the expected 416.
				addGlobalMessage("3. Call the GET method for the resource", 'E', "WebDAV replied: " + exc.getStatusCode() + " " + exc.getMessage());
				addGlobalMessage("3. Call the GET method for the resource", 'I',  "Test failed due to some WebDAV feature. " +
																				  "'416 Requested range not satisfiable' was expected.");
			}
		}
		catch (Exception exc) {
			// Any other exception, such as a connection failure, is reported as a Java failure,
			// and run still goes on to the header checks.
			addGlobalMessage("3. Call the GET method for the resource", 'E', "Java exception: " + exc.getMessage());
			addGlobalMessage("3. Call the GET method for the resource", 'I',  "Test failed due to some Java feature.");
		}
		
		
        /**
         * 3. Checking, whether the Last-Modified header is not existing<br><br>
         */     
        
        String lastModified = new String();
        
        // Headers are read from resource however the GET ended, and a missing Last-Modified header
        // is the pass case. If the header is present, use_servlet 'T' makes it an error and any
        // other value only a warning.
        if((lastModified = resource.getResponseHeaders().lastModified()) == null) 
        	addGlobalMessage("Checking, whether the 'Last-Modified' - header is not existing.", 'I', "The 'Last-Modified' - header is not set as expected");
        else if(getParameterString("use_servlet", "F").equalsIgnoreCase("T"))
        	addGlobalMessage("Checking, whether the 'Last-Modified' - header is not existing.", 'E', "The 'Last-Modified' - header IS set: 'Last-Modified': " + lastModified + "\n" +
        				   "Test failed!");
        else
	       	addGlobalMessage("Checking, whether the 'Last-Modified' - header is not existing.", 'W', "The 'Last-Modified' - header IS set: 'Last-Modified': " + lastModified + "\n" +
		   			       "Test failed!\n" +
		   			       "See PTS message: http://tracker.example/issues?id=1128950");
                        
        /**
         * 4. Now check, whether the Content-Type of the response is 'text/html' - the MIME-type of the body of the resource<br><br>
         */        
        
	    if(getParameterString("use_servlet", "F").equalsIgnoreCase("F")) {
            // Content-Type is checked only when use_servlet is 'F' (case ignored, default 'F'),
            // and the 416 error body is expected as text/html.
            String expectedContentType = "text/html";
                    
            String receivedContentType = "";
                    
            // The assignment keeps the received value for the messages; because equalsIgnoreCase
            // is used, 'TEXT/HTML' also passes.
            if((receivedContentType = resource.getResponseHeaders().contentType()).equalsIgnoreCase(expectedContentType))
                    addGlobalMessage("Check, whether the Content-Type of the response is 'text/html'.",'I',
                                     "The received 'Content-Type' ('" + receivedContentType + "') equals " +
                                     "the expected 'Content-Type' ('" + expectedContentType + "')\n" +
                                     "Test was successful!");
            else
                    addGlobalMessage("Check, whether the Content-Type of the response is 'text/html'.", 'E',
                                     "The received 'Content-Type' ('" + receivedContentType + "') DOES NOT equal " +
                                     "the expected 'Content-Type' ('" + expectedContentType + "')\n" +
                                     "Test failed!"+
                                     "See PTS message: http://tracker.example/issues?id=1128950");
	    }
	        
	}//end run();
	

/**
* clean up: delete the test resource.<br>
*
* @throws TestCaseException declared by the test frame.<br> 
*
*/
	public static void  cleanUp() throws TestCaseException {
		// Deletes the test file at the same URL prepare used; unlike in prepare, the boolean
		// result is ignored here.
		doDelete (resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
					
	}//end cleanUp()
	
}//end TestGet010
