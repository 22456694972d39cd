/*
 * Sets up one text file on a WebDAV server, asks that server to COPY it to a URL on a different
 * host and port, and checks that the server answers with status 501. The static prepare step reads
 * the connection parameters, optionally starts the server, and then deletes and re-PUTs
 * /TestCopy009.txt under baseUrl. The instance run step sends the COPY. The static cleanUp step
 * deletes the file again. All three steps share the static fields, so run and cleanUp depend on
 * prepare having filled in host, baseUrl and WDV_PORT first.
 */
package com.sap.sapdb.WebDAVTest.jtests.copytests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

/*
 * Testcase TestCopy009.java
 *
 * Tries to copy a resource from one WebDAV server to another one.
 * The server is expected to answer with '501 Not Implemented'.
 */
public class TestCopy009 extends WDVTestJ_WebDAVTestHelper {

	/**
	 * Assigned in prepare and read by run and cleanUp; until prepare runs, these stay null and the
	 * resource URLs cannot be built.
	 */
	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;
	static String urlStr = null;
	static WDVTestJ_WebDAVCore resource = null;
	static String content = null;
	static String contentType = null;
	static long contentLength = 4711;
	/**
	 * Passed as the lock token to every request; nothing in this class assigns a non-null value,
	 * and run resets it to null explicitly.
	 */
	static String locktoken = null;
	
	public TestCopy009() throws SQLException,TestDatabaseException {
		super();
	}
	
	/*********************************************/
	/*        PREPARE TEST                       */
	/*********************************************/
	public static void prepare() throws TestCaseException {
		
		createWebDAVSchema();
		
		addGlobalMessage("prepare test "+getTestClassId(), 'I', "****************************************************************\n"
																					   +"* try to copy a resource from one WebDAV server to another one *\n"
																					   +"****************************************************************\n");
		 
		/*** Input parameters ***/
		host 		= new String(getParameterString("host", "localhost"));
		// WDV_PORT and start_server are inherited statics, so these assignments also set the
		// values used by the helper's server start and running check.
		WDV_PORT	= getPort();
		baseUrl	= getParameterString("baseUrl", "/webdav");
        var_overwrite = getParameterString("var_overwrite", "F");
		
		start_server   = getParameterBoolean("start_server", false);
        
        /*** Start WebDAV Server ***/
        if(start_server) {
            addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '"+WDV_VERSION+"' on port: "+ WDV_PORT);
            startWebDAV(WDV_PORT);
            // An interrupted sleep is only reported, and prepare goes on to the running check
            // below.
            try {Thread.sleep(WDV_STARTUP_TIME);} 
            catch (InterruptedException iex) {handleGlobalExceptions(iex);}
        }        
        
		// Runs after the optional start and its startup pause, so a server launched just above
		// gets time to come up before it is probed.
		if(!isServerRunning(WDV_PORT)) throw new TestCaseException("Maybe the webdav service is not running properly on "+ "'"
																	+ host + ":"
																	+ WDV_PORT + "'");
		/*** Occupy the source-resource ***/
		//at first delete the resource
		urlStr = new String("/TestCopy009.txt");
		// A null result only logs an error, and the delete below is still attempted with it.
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null)  addGlobalMessage("1. DELETE /TestCopy009.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
		
		// Deleting first clears a file left by an earlier run, so the PUT below creates it fresh.
		// The last argument joins host, port and path; for example, localhost, port 8080 and the
		// default baseUrl give "localhost:8080/webdav/TestCopy009.txt". A false return aborts
		// prepare with a TestCaseException.
		if (!doDelete(resource, 
				      locktoken, 
				      host+":"+WDV_PORT+baseUrl+urlStr)
			)  throw new TestCaseException("Maybe the webdav service is not running properly on "+ "'"
					                        + host + ":" 
					                        + WDV_PORT + "'");
		
		//create the resource again
		urlStr = new String("/TestCopy009.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null)  addGlobalMessage("2. create resource /TestCopy009.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
		
		content 	  = "Sind des Schaefchens Loeckchen braun," +
					    "lehnt es am Elektrozaun." +
					    "Wenn es mit den Augen rollt," +
					    "will es sagen: Zu viel Volt";
		contentType   = "text/plain";

		// If the PUT fails, prepare aborts, so run never works against a missing source.
		if (!doPut(resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr) ) throw new TestCaseException("Maybe the webdav service is not running properly on "+ "'"
                                                                                                                + host + ":" 
                                                                                                                + WDV_PORT + "'");
	}
	
	
	/*********************************************/
	/*        RUN TEST                          */
	/*********************************************/
	public void run() {

		/*** 1. try to COPY the resource  ***/
		urlStr = new String("/TestCopy009.txt");
		// Built again from the statics that prepare set, because run is an instance method and
		// keeps no object of its own from prepare.
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null)  addGlobalMessage("3. COPY /TestCopy009.txt to http://copytarget.example:1080/webdav/tests/WebDAVTests", 'E', "Preparations failed due to some Java feature.");
		
		String dest_Url = null;
		String body     = null;
		locktoken       = null;
		
		try {dest_Url = new URL ("http", "copytarget.example", 1080, "/webdav/tests/WebDAVTests/TestCopy009.txt").toString();} 
		catch (MalformedURLException exc) {
			addGlobalMessage("3. COPY /TestCopy009.txt to http://copytarget.example:1080/webdav/tests/WebDAVTests", 'E', "Test failed due to some Java-URL feature");
		} 
		  
		try {
			// Sends overwrite "F" with no body. The status can come back in two ways: through
			// resource.getStatus() when COPY returns normally, or as a WDVTestJ_WdvException
			// carrying the code. Both paths are checked for 501.
			resource.COPY(dest_Url, "F", body, locktoken);
			
			// On the normal-return path, a 501 logs nothing, and any other code is logged as an
			// error followed by the expected value.
			if(resource.getStatus().getStatusCode() != 501) {
				addGlobalMessage("3. COPY /TestCopy009.txt to http://copytarget.example:1080/webdav/tests/WebDAVTests", 'E', "unexpected status: "+ resource.getStatus().getStatusCode()+" "+ resource.getStatus().getStatusMessage()				 );
				addGlobalMessage("3. COPY /TestCopy009.txt to http://copytarget.example:1080/webdav/tests/WebDAVTests", 'I', "expected: '501 Not Implemented'");
				}
			return;
		} 
        catch (WDVTestJ_WdvException exc) {
        	
			// On the exception path, 501 is the passing case, and the message reads its status
			// text from resource.getStatus().
			if(exc.getStatusCode() == 501) {
				addGlobalMessage("3. COPY /TestCopy009.txt to http://copytarget.example:1080/webdav/tests/WebDAVTests", 'I', "server returned the correct status: "	+ resource.getStatus().getStatusCode()
		      											   + " " + resource.getStatus().getStatusMessage() 
		      											   + "\nTest was successful!");
			}
			else {
				addGlobalMessage("3. COPY /TestCopy009.txt to http://copytarget.example:1080/webdav/tests/WebDAVTests", 'E', "unexpected status: "+ resource.getStatus().getStatusCode()
																															+ " "+ resource.getStatus().getStatusMessage());
				addGlobalMessage("3. COPY /TestCopy009.txt to http://copytarget.example:1080/webdav/tests/WebDAVTests", 'I', "expected: '201 Created' or '501 Not Implemented'");
			}
		}
		catch (Exception exc) {
			// Any other failure logs the exception and marks the test as skipped rather than
			// judging a status.
			addGlobalMessage("COPY TO http://"+dest_Url, 'E', "Java exception: "+exc);
			addGlobalMessage("COPY failed due to some Java feature", 'I', "Skipping test "+getTestClassId());
		}
			
	}		
	
	
	/*********************************************/
	/*        CLEAN UP TEST                      */
	/*********************************************/	
	public static void cleanUp() throws TestCaseException {

		/***
		 * clean up resource
		 */
		//resource
		urlStr = new String("/TestCopy009.txt");
		// The doDelete result is ignored here, so a failed cleanup logs through the helper but
		// does not throw.
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null) addGlobalMessage("4. clean up and DELETE /TestCopy009.txt", 'E', "CleanUp failed due to some Java feature.");
		
		doDelete(resource, 
			      locktoken, 
			      host+":"+WDV_PORT+baseUrl+urlStr);
	}
}
