/*
 * Checks that COPY rejects destination URIs containing characters that are not allowed in them.
 * The prepare step recreates the collection /TestCopy011 and PUTs a text file into it. The run
 * step builds 36 destination paths from 12 characters, each placed in three positions. For each
 * path it issues a COPY through a helper that throws on error statuses. A 400 counts as the
 * expected answer and is followed by a check that the destination does not exist. A normal return
 * is logged as an error. Any other status logs an error and ends run early. The cleanUp step
 * deletes the collection. The static fields pass host, baseUrl and the resources between these
 * steps, so prepare must run first.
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
import java.util.Enumeration;
import java.util.Vector;

/*
 * Testcase TestCopy011.java
 *
 * Copies an existing resource to destinations whose URIs contain the characters
 * < > " [ ] { } | ` ^ or control characters. The server is expected to reject
 * them with '400 Bad Request' and not to create the destination.
 */
public class TestCopy011 extends WDVTestJ_WebDAVTestHelper {

	static String host          = null;
	static String baseUrl       = null;
    static String var_overwrite = null;
	static String urlStr        = null;
	static WDVTestJ_WebDAVCore resource = null;
	/**
	 * Used only in run, after a 400 answer, to check whether the rejected destination was created
	 * anyway.
	 */
	static WDVTestJ_WebDAVCore resource_dest = null;
	static String content       = null;
	static String contentType   = null;
	static long contentLength   = 4711;
	static String locktoken     = null;
	static long sleep_time      = 5000;
	
	public TestCopy011() throws SQLException,TestDatabaseException {
		super();
	}
	
	/*********************************************/
	/*        PREPARE TEST                       */
	/*********************************************/
	public static void prepare() throws TestCaseException {
		
		createWebDAVSchema();
		
		addGlobalMessage("prepare test "+getTestClassId(), 'I', "**********************************************************************************************************************************\n"
																		    +"* copy an existing resource to a resource with a malformed resource uri *\n"
																		    +"**********************************************************************************************************************************");
		 
		/*** Input parameters ***/
		host 		    = new String(getParameterString("host", "localhost"));
		WDV_PORT	    = getPort();
		baseUrl	        = getParameterString("baseUrl", "/webdav");
        var_overwrite   = getParameterString("var_overwrite", "F");
        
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
		urlStr = "/TestCopy011";
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null) addGlobalMessage("1. DELETE resource /TestCopy011 at baseUrl", 'E', "Preparations failed due to some Java feature.");
		
		//try to delete the folder and ignore the result
		doDelete(resource, 
				 locktoken, 
				 host+":"+WDV_PORT+"/"+baseUrl+urlStr);
		
		//create a new folder for copying
		if (!doMkCol(resource, 
				  locktoken, 
				  host+":"+WDV_PORT+baseUrl+urlStr)
		)  throw new TestCaseException("Maybe the webdav service is not running properly on "+ "'"
										+ host + ":" 
										+ WDV_PORT + "'");
		
		/*** create the source-resource ***/
		urlStr = new String("/TestCopy011/TestCopy011.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null)  addGlobalMessage("2. create the resource /TestCopy011/TestCopy011.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
		
		content 	  = "Sind des Schaefchens Loeckchen braun," +
					    "lehnt es am Elektrozaun." +
					    "Wenn es mit den Augen rollt," +
					    "will es sagen: Zu viel Volt";
		contentType   = "text/plain";
		// This comes to 116, the length of the four joined literals.
		contentLength = content.length();

		if (!doPut(resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr) ) 
            throw new TestCaseException("Maybe the webdav service is not running properly on "+ "'" + host + ":" + WDV_PORT + "'");
	}
	
	
	/*********************************************/
	/*        RUN TEST                          */
	/*********************************************/
	public void run() {

		// Each character is stored as a one-character String so it can be joined directly into the
		// path strings below.
		Vector restrictedSigns = new Vector();
		restrictedSigns.add(new Character('<').toString());
		restrictedSigns.add(new Character('>').toString());
		restrictedSigns.add(new Character('\"').toString());
		restrictedSigns.add(new Character('[').toString());
		restrictedSigns.add(new Character(']').toString());
		restrictedSigns.add(new Character('{').toString());
		restrictedSigns.add(new Character('}').toString());
		restrictedSigns.add(new Character('|').toString());
		restrictedSigns.add(new Character('`').toString());
		restrictedSigns.add(new Character('^').toString());
        //control-codes
        restrictedSigns.add(new Character((char)30).toString());  //record separator
        restrictedSigns.add(new Character((char)127).toString()); //delete
		
		// Starts with capacity 10 and grows by 5; it ends with 36 entries, three for each of the
		// 12 characters.
		Vector destUriVector = new Vector(10,5);
		
		Enumeration e = restrictedSigns.elements();
		while (e.hasMoreElements()) { 
			String sign = (String)e.nextElement();
			// For '<', the three paths are "/TestCopy011/TestCopy011_<_1.txt",
			// "/TestCopy011/<_TestCopy011_1.txt" and "/TestCopy011/TestCopy011_.txt<".
			destUriVector.add("/TestCopy011/TestCopy011_"+sign+"_1.txt"); //trailing
			destUriVector.add("/TestCopy011/"+sign+"_TestCopy011_1.txt"); //leading
			destUriVector.add("/TestCopy011/TestCopy011_.txt"+sign); //appended to the file-extension
		}
		
		Enumeration destUriEnum = destUriVector.elements();
		while (destUriEnum.hasMoreElements()) { 
			String destUri = (String)destUriEnum.nextElement();
			
			/*** try to COPY the resource with a malformed destination-uri ***/
			urlStr = new String("/TestCopy011/TestCopy011.txt");
			// The source resource is rebuilt on every pass, so each COPY starts from a fresh
			// object.
			resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
			if(resource == null)  addGlobalMessage("4. copy the resource /TestCopy011/TestCopy011.txt to "+destUri, 'E', "Test failed due to some Java feature.");
			
			try {
				// java.net.URL does not percent-encode the file part, so dest_Url holds the
				// character unescaped.
				String dest_Url = new URL ("http", host, WDV_PORT, baseUrl+destUri).toString();
				String body     = null;
				locktoken       = null;
				// A COPY that throws nothing was accepted by the server, which is recorded as an
				// error for this URI.
				doCopyThrowingExceptions(resource, dest_Url, "T", body, locktoken);	
				addGlobalMessage("4. copy the resource /TestCopy011/TestCopy011.txt to "+destUri, 'E', "The Server accepted a malformed destination uri within the COPY-request. The test failed.");
			} 
			catch (WDVTestJ_WdvException exc) {
				// 400 is the expected rejection. Only in that case is the destination probed,
				// using the same relative path under baseUrl.
				if(exc.getStatusCode() == 400) {
					// check, if the file was not created!
					try {
						resource_dest = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, destUri);
						if(resource_dest.exists()) 
							addGlobalMessage("2.1. check if the file was not created", 'E', "The file was created instead. Test Failed!");
					} catch (NullPointerException e1) {handleExceptions(e1);}
				}
				else {
					// Any status other than 400 is logged as an error, and the return ends run, so
					// the remaining destination paths are not tried.
					addGlobalMessage("2. create the resource "+destUri+".txt at baseUrl", 'E', "The Server accepted a malformed request uri within the PUT-request.The test failed. server replied '"
							+ exc.getStatusCode()
							+ " "  
							+ exc.getMessage());
						return; //leave the test
				}
			} 
			catch (MalformedURLException exc) { 
				// A URL that cannot be built is logged, and the loop moves on to the next path.
				addGlobalMessage("4. copy the resource /TestCopy011/TestCopy011.txt to "+destUri, 'E', "Test failed due to some Java-URL feature");
			}
			catch (Exception e1) { handleExceptions(e1); }
		} 
	}		
	
	
	/*********************************************/
	/*        CLEAN UP TEST                      */
	/*********************************************/	
	public static void cleanUp() throws TestCaseException {

		/***
		 * clean up resource
		 */
		//folder
		urlStr = new String("/TestCopy011");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if(resource == null) addGlobalMessage("8. clean up and DELETE the collection /TestCopy011", 'E', "Preparations failed due to some Java feature.");
		
		// Deleting the collection also removes the source file inside it, so a single request
		// cleans up everything prepare created.
		doDelete(resource, 
			      locktoken, 
			      host+":"+WDV_PORT+baseUrl+urlStr);
	}
}
