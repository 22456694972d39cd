/*
 * Tests COPY onto an existing target when no overwrite value is given, and checks that the target
 * ends up with the source's content. The prepare step clears and rebuilds /TestCopy010.txt with a
 * fixed text body under baseUrl. It also creates the collection /TestCopy010 holding a file of the
 * same name whose body is "empty". The run step COPYs the source onto that file and then compares
 * the destination's content, type and length with the source values kept in the static fields. The
 * cleanUp step deletes the source and the collection. Because these statics carry state between
 * steps, prepare must run before run and cleanUp.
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
 * Testcase TestCopy010.java
 *
 * Copies an existing resource into a sub-folder where a resource with the same
 * name already exists, without an overwrite header, and compares the content.
 */
public class TestCopy010 extends WDVTestJ_WebDAVTestHelper {

	static String host = null;
	static String baseUrl = null;
	static String urlStr = null;
	static WDVTestJ_WebDAVCore resource = null;
	static String content = null;
	static String contentType = null;
	/**
	 * The initial 4711 is replaced in prepare by content.length(), and run passes that value to
	 * compareContent as the expected length.
	 */
	static long contentLength = 4711;
	static String locktoken = null;
	
	public TestCopy010() throws SQLException,TestDatabaseException {
		super();
	}
	
	/*********************************************/
	/*        PREPARE TEST                       */
	/*********************************************/
	public static void prepare() throws TestCaseException {
		
		createWebDAVSchema();
		
		addGlobalMessage("prepare test "+getTestClassId(), 'I', "*******************************************************************************************************************************\n"
                															   +"* copy an existing resource to a sub-folder where the same resource already exists (overwrite header is not given) (Status 204*\n"
																			   +"*******************************************************************************************************************************");
		 
		/*** Input parameters ***/
	
		host 		= new String(getParameterString("host", "localhost"));
		WDV_PORT	= getPort();
		baseUrl	= getParameterString("baseUrl", "/webdav");
		
		start_server   = getParameterBoolean("start_server", false);
        
        /*** Start WebDAV Server ***/
        if(start_server) {
            addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '"+WDV_VERSION+"' on port: "+ WDV_PORT);
            startWebDAV(WDV_PORT);
            try {Thread.sleep(WDV_STARTUP_TIME);} 
            catch (InterruptedException iex) {handleGlobalExceptions(iex);}
        }
        
		if(!isServerRunning(WDV_PORT)) throw new TestCaseException("Maybe the webdav service is not running properly on "+ "'"
																	+ host + ":"
																	+ WDV_PORT + "'");
		/*** Occupy the source-resource ***/
		//at first delete the resource
		urlStr = new String("/TestCopy010.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null) addGlobalMessage("1. DELETE resource /TestCopy010.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
		
		if (!doDelete(resource, 
				      locktoken, 
				      host+":"+WDV_PORT+baseUrl+urlStr)
			)  throw new TestCaseException("Maybe the webdav service is not running properly on "+ "'"
					                        + host + ":" 
					                        + WDV_PORT + "'");
		
		//delete the destination folder including its content
		urlStr = new String("/TestCopy010");
		// The collection is removed together with any file left inside it by an earlier run, so
		// the target file is recreated below with known content.
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null) addGlobalMessage("1. DELETE folder /TestCopy010 at baseUrl", 'E', "Preparations failed due to some Java feature.");
		
		// The result is ignored because the collection may not exist yet.
		doDelete(resource, 
				 locktoken, 
				 host+":"+WDV_PORT+baseUrl+urlStr);
		
		//create the resource again
		urlStr = new String("/TestCopy010.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null) addGlobalMessage("2. create the resource /TestCopy010.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
		
		content 	  = "Sind des Schaefchens Loeckchen braun," +
					    "lehnt es am Elektrozaun." +
					    "Wenn es mit den Augen rollt," +
					    "will es sagen: Zu viel Volt";
		contentType   = "text/plain";
		// The four literals are joined with no separators: 37 + 24 + 28 + 27 = 116 characters, so
		// contentLength becomes 116.
		contentLength = content.length();	 

		if (!doPut(resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr) ) throw new TestCaseException("Maybe the webdav service is not running properly on "+ "'"
                                                                                                                + host + ":" 
                                                                                                                + WDV_PORT + "'");
		
		//create the destination folder
		urlStr = new String("/TestCopy010");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null) addGlobalMessage("2. create the collection /TestCopy010 at baseUrl", 'E', "Preparations failed due to some Java feature.");
		
		// The MKCOL result is not checked. A failure only shows up later, when the PUT into the
		// collection fails.
		doMkCol(resource, 
				locktoken, 
				host+":"+WDV_PORT+baseUrl+urlStr);
		
		//create the resource to copy onto
		urlStr = new String("/TestCopy010/TestCopy010.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null)  addGlobalMessage("3. create /TestCopy010/TestCopy010.txt", 'E', "Preparations failed due to some Java feature.");
		
		// The target gets a body that differs from the source, so the comparison in run can pass
		// only if the COPY actually replaced it.
		String contentNew  = "empty";
		contentType   = "text/plain";
		// The length is taken from content, not contentNew, so it stays at the source length of
		// 116 that run expects after the copy.
		contentLength = content.length();
		
		if (!doPut(resource, contentNew, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr) ) throw new TestCaseException("Maybe the webdav service is not running properly on "+ "'"
                                                                                                                    + host + ":" 
                                                                                                                    + WDV_PORT + "'");
	}
	
	
	/*********************************************/
	/*        RUN TEST                          */
	/*********************************************/
	public void run() {

		/*** 1. try to COPY the resource  ***/
		urlStr = new String("/TestCopy010.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null) addGlobalMessage("4. copy the resource TestCopy010.txt to /TestCopy010", 'E', "Test failed due to some Java feature.");
		
		String dest_Url = null;
		try {dest_Url = new URL ("http", host, WDV_PORT, baseUrl+"/TestCopy010"+"/TestCopy010.txt").toString();} 
		catch (MalformedURLException exc) {
			addGlobalMessage("4. copy the resource /TestCopy010.txt to /TestCopy010", 'E', "Test failed due to some Java-URL feature");
		} 
		  
		// No overwrite value, body or lock token is passed. Any exception goes to
		// handleExceptions, and run still goes on to the comparison, which then reports any
		// mismatch.
		try {resource.COPY(dest_Url, null, null, null);} 
        catch (WDVTestJ_WdvException e) {handleExceptions(e);}
		catch (Exception exc) {handleExceptions(exc);}
		
		
		
		/*** 2. get the content of the destination and compare to the source  ***/
		urlStr = new String("/TestCopy010/TestCopy010.txt");
		// A fresh resource object is built for the destination path, so the comparison reads the
		// copied file rather than the source.
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null) addGlobalMessage("5. compare the source and the destination after COPY with overwrite = 'T'", 'E', "Test failed due to some Java feature.");
		
		// The expected values are the source's content, "text/plain" and 116. The "empty" body
		// written in prepare would not match them.
		compareContent(resource, 
					   content, 
					   contentType, 
					   contentLength, 
					   host+":"+WDV_PORT+baseUrl+urlStr);
	}		
	
	
	/*********************************************/
	/*        CLEAN UP TEST                      */
	/*********************************************/	
	public static void cleanUp() throws TestCaseException {
		
		/***
		 * clean up resource and folder
		 */
		//resource
		urlStr = new String("/TestCopy010.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null) addGlobalMessage("6. clean up and DELETE the resource TestCopy010.txt and the collection /TestCopy010", 'E', "Preparations failed due to some Java feature.");
								
		// cleanUp ignores both delete results. The source file is removed first, and deleting the
		// collection after it also takes the copied file, since a WebDAV DELETE on a collection
		// removes its members.
		doDelete(resource, 
			      locktoken, 
			      host+":"+WDV_PORT+baseUrl+urlStr);
		//folder
		urlStr = new String("/TestCopy010");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null) addGlobalMessage("6. clean up and DELETE the resource TestCopy010.txt and the collection /TestCopy010", 'E', "Preparations failed due to some Java feature.");
		
		doDelete(resource, 
			     locktoken, 
						 host+":"+WDV_PORT+baseUrl+urlStr);
	}
}
