package com.sap.sapdb.WebDAVTest.jtests.gettests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Request a byte range whose start byte is higher than the end byte from an existing file (Status 416)<br>
 * 
 */


public class TestGet012 extends WDVTestJ_WebDAVTestHelper{

	/**
	 * These statics are shared by the static prepare() and cleanUp() and the instance run(), so
	 * prepare() must fill them first.
	 */
	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;	
	static String urlStr = null;
	static WDVTestJ_WebDAVCore resource = null;
	static String content = ""; 				// the given content for the resource
	static String contentType = null;	 		// the given content type
	static int contentLength = 0;		 		// the length of the resource	
	static String expectedContent = ""; 		// the expected content for the resource	
	static String locktoken = null;	 			// the given locktoken
	static String contentRange = null;	 		// the given content range header
	static Byte firstByte = null; 				// the first byte to read
	static Byte lastByte = null; 				// the last byte to read

        
/**
* Constructor TestGet012<br>
*
*/
	public TestGet012() throws SQLException, TestDatabaseException {

	    }
/**
* prepare the environment for the test inserting needed files.<br>
*
* @throws TestCaseException if the WebDAV service is not running properly.<br>
*
*/
	public static void prepare() throws TestCaseException {
			

		createWebDAVSchema();	
			
		
		addGlobalMessage(""+ new StringBuffer("prepare test ").append(getTestClassId()),'I',"*************************************************************\n" +
	 				   "* get on an existing file and try to receive a byte range   *\n" +
	 				   "* whose start byte is higher than the end byte (Status 416) *\n" +
	 				   "*************************************************************");
		
		host = new String(getParameterString("host", "localhost"));
		// WDV_PORT is inherited and must be set before the server start, the probe and the URLs.
		WDV_PORT = getPort();
		baseUrl = getParameterString("baseUrl", "/webdav");
		var_overwrite = getParameterString("var_overwrite", "F");

		start_server = getParameterBoolean("start_server", false);
		if(start_server) {
			addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
			startWebDAV(WDV_PORT);
			try {
				// The pause gives a started server time to come up before the probe. An interrupt
				// is only reported.
				Thread.sleep(WDV_STARTUP_TIME);				
			}
			catch(InterruptedException iex) {
				handleGlobalExceptions(iex);				
			}
		}
		if(isServerRunning(WDV_PORT) != true)
			throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");	 
							
		//remove any resource 
		urlStr = "/TestGet012.txt";	 		
		resource = new WDVTestJ_WebDAVCore();
		resource = resource.createResource(host, WDV_PORT, baseUrl, urlStr);
		if ( resource == null ){
			addGlobalMessage("1. DELETE " + urlStr + " at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}
		// Deleting first makes the PUT below always create the file anew. locktoken stays null.
		if (doDelete (resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr) != true)
			throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
		
		//setup resource
		content = "Sind des Schaefchens Loeckchen braun,"
				+ "lehnt es am Elektrozaun."
				+ "Wenn es mit den Augen rollt,"
				+ "will es sagen: Zu viel Volt! ";
		expectedContent = content;
		contentLength = content.length();
		contentType = "text/plain";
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
		contentRange = "bytes=20-10";
				
		// "bytes=20-10" has a start greater than its end, so 416 is expected.
		try {
			// 416 may arrive as the response status or as a WDVTestJ_WdvException. A 416 status
			// without an exception passes without a message.
			resource.GET(contentRange);
			
			// check status code '416 Requested range not satisfiable'
			if (resource.getStatus().getStatusCode() != 416) {
				addGlobalMessage("3. Call the GET method for the resource", 'E', "Status Code is '" + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage() + "'" +
																				 "and DOES NOT equal the expected status ('416 Requested range not satisfiable').");
			}	
		}
		catch (WDVTestJ_WdvException exc) {
			// Only 416 passes on the exception path. Any other status is a failure.
			if (exc.getStatusCode() == 416) {
				addGlobalMessage("3. Call the GET method for the resource", 'I',  "Status Code is '" + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage() + "'" +
																				  "and equals the expected status.");
			}
			else {
				addGlobalMessage("3. Call the GET method for the resource", 'E',  "WebDAV exception: " + exc.getStatusCode() + " " + exc.getMessage());
				addGlobalMessage("3. Call the GET method for the resource", 'I',  "Test failed due to some WebDAV feature.");
			}
		}
		catch (Exception exc) {
			// Any other exception fails the step. It is logged and not rethrown.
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
		// The delete result is ignored, and the URL comes from the statics set in prepare().
		doDelete (resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
					
	}//end cleanUp()
	
}//end TestGet012
