/*
 * Checks how a WebDAV server answers a GET whose Range header ends beyond the end of an existing
 * file. prepare reads connection parameters, optionally starts the server, deletes any old copy of
 * the test file and PUTs a fresh body, recording that body and its length in static fields. run
 * builds the range from that length, issues the GET on the resource prepare created and logs the
 * outcome; cleanUp deletes the file. The expected outcome depends on use_servlet: with 'F', a 206
 * carrying the whole body; with any other value, a 416 thrown as WDVTestJ_WdvException.
 */
package com.sap.sapdb.WebDAVTest.jtests.gettests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Request a byte range whose end byte position exceeds the content length from an existing file (Status 206)<br>
 * 
 */


public class TestGet011 extends WDVTestJ_WebDAVTestHelper{

	/**
	 * Static so that prepare, run and cleanUp see the same values; run reads resource,
	 * expectedContent and contentLength, which only prepare sets.
	 */
	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;	
	static String urlStr = null;
	static WDVTestJ_WebDAVCore resource = null;
	static String content = ""; 				// the given content for the resource
	static String contentType = null;	 		// the given content type
	/**
	 * Character count of content, used as the range bound in run: 118 for the body set in prepare.
	 */
	static int contentLength = 0;		 		// the length of the resource	
	static String expectedContent = ""; 		// the expected content for the resource	
	static String locktoken = null;	 			// the given locktoken
	static String contentRange = null;	 		// the given content range header
	static Byte firstByte = null; 				// the first byte to read
	static Byte lastByte = null; 				// the last byte to read

        
/**
* Constructor TestGet011<br>
*
*/
	public TestGet011() throws SQLException, TestDatabaseException {

	    }
/**
* prepare the environment for the test inserting needed files.<br>
*
* @throws TestCaseException if the WebDAV service is not running properly.<br>
*
*/
	public static void prepare() throws TestCaseException {
			

		createWebDAVSchema();	
			
		
		addGlobalMessage(""+ new StringBuffer("prepare test ").append(getTestClassId()),'I',"*********************************************************************\n" +
	 				   "* get on an existing file and try to receive a byte range whose end *\n" +
	 				   "* byte position exceeds the content length (Status 206)        \t *\n" +
	 				   "*********************************************************************");
		
		// Unset parameters fall back to defaults such as localhost and /webdav, and WDV_PORT from
		// getPort feeds every later URL.
		host = new String(getParameterString("host", "localhost"));
		WDV_PORT = getPort();
		baseUrl = getParameterString("baseUrl", "/webdav");
		var_overwrite = getParameterString("var_overwrite", "F");

		// The server is started here only when start_server is true.
		start_server = getParameterBoolean("start_server", false);
		if(start_server) {
			addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
			startWebDAV(WDV_PORT);
			try {
				// Waits WDV_STARTUP_TIME milliseconds for the started server; an interrupt is
				// reported, and preparation continues to the running check.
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
		urlStr = "/TestGet011.txt";	 		
		// The object returned by createResource replaces this one and is the one that run and
		// cleanUp use.
		resource = new WDVTestJ_WebDAVCore();
		resource = resource.createResource(host, WDV_PORT, baseUrl, urlStr);
		if ( resource == null ){
			addGlobalMessage("1. DELETE " + urlStr + " at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}
		// Deletes any leftover copy so the PUT below starts fresh; a false result aborts
		// preparation.
		if (doDelete (resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr) != true)
			throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
		
		//setup resource
		content = "Sind des Schaefchens Loeckchen braun,"
				+ "lehnt es am Elektrozaun."
				+ "Wenn es mit den Augen rollt,"
				+ "will es sagen: Zu viel Volt! ";
		// The whole body is expected back, because a range from 0 to past the end covers every
		// byte.
		expectedContent = content;
		// Gives 118 for this body; run uses it to build a range that ends past the last byte.
		contentLength = content.length();
		contentType = "text/plain";
		// Creates the file with the body above; a failure aborts preparation.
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
		* Use a byte range whose end exceeds the content length<br>  
		*/		 
		contentRange = "bytes=0-" + contentLength + 100;
				
		// The range is built by string concatenation, so contentLength and 100 are appended as
		// text. For 118 this gives 'bytes=0-118100', which is still far past the last byte at
		// position 117.
		try {

			// The body is captured on every normal return but is compared only in the non-servlet
			// branch.
			String receivedContent = new String(resource.GET(contentRange));
			// use_servlet 'F' (the default, case ignored) expects 206 with the full body; any
			// other value treats a normal return as a failure, since a 416 is expected instead.
			if (getParameterString("use_servlet", "F").equalsIgnoreCase("F")) {
				if (resource.getStatus().getStatusCode() == 206) {
					// Only an exact match of the full 118-character body passes; the error message
					// gives both lengths so truncated or extra bytes show up.
					if (receivedContent.equals(expectedContent)) {
						addGlobalMessage("3. Call the GET method for the resource", 'I', "Status Code is '" + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage() + "'" +
									   "and the received content equals the expected content.");
					}
					else {
						addGlobalMessage("3. Call the GET method for the resource", 'E', "The received content DOES NOT equal the expected content.\n" +
									   "expected: " + expectedContent + " (content length: " + expectedContent.length() + ")\n" +
									   "received: " + receivedContent + " (content length: " + receivedContent.length() + ")");
					}
				}
				else {
					// Any status other than 206 is an error here, including 200.
					addGlobalMessage("3. Call the GET method for the resource", 'E',  "The HTTP status in the response DOES NOT equal the expected one\n" +
													  "expected: HTTP/1.1 206 Partial content\n" +
													  "received: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
				}
			}
			else {
				addGlobalMessage("3. Call the GET method for the resource", 'E', "Returned 206 instead of 416");
				addGlobalMessage("3. Call the GET method for the resource", 'I',  "Test failed due to some WebDAV feature.");
			}
		}
		catch (WDVTestJ_WdvException exc) {
			// In non-servlet mode any thrown WDVTestJ_WdvException is a failure, whatever its
			// code.
			if (getParameterString("use_servlet", "F").equalsIgnoreCase("F")) {
				addGlobalMessage("3. Call the GET method for the resource", 'E',  "WebDAV exception: " + exc.getStatusCode() + " " + exc.getMessage());
				addGlobalMessage("3. Call the GET method for the resource", 'I',  "Test failed due to some WebDAV feature.");
			}
			else {
				// In servlet mode a thrown 416 is the pass case; the message takes the status from
				// resource rather than from the exception.
				if (exc.getStatusCode() == 416) {
					addGlobalMessage("3. Call the GET method for the resource", 'I',  "Status Code is '" + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage() + "'");
				}
				else {
					addGlobalMessage("3. Call the GET method for the resource", 'E',  "WebDAV exception: " + exc.getStatusCode() + " " + exc.getMessage()+
							". Expected 416 Range not satisfieable");
					addGlobalMessage("3. Call the GET method for the resource", 'I',  "Test failed due to some WebDAV feature.");
				}
			}	
		}
		catch (Exception exc) {
			// Any other exception is reported as a Java failure.
			addGlobalMessage("3. Call the GET method for the resource", 'E', "Java exception: " + exc.getMessage());
			addGlobalMessage("3. Call the GET method for the resource", 'I',  "Test failed due to some Java feature.");
		}
	}//end run();
	

/**
* clean up: delete the test resource.<br>
*
* @throws TestCaseException declared by the test frame.<br> 
*
*/
	public static void  cleanUp() throws TestCaseException {
		// Deletes the test file at the URL prepare used; the result is not checked.
		doDelete (resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
					
	}//end cleanUp()
	
}//end TestGet011
