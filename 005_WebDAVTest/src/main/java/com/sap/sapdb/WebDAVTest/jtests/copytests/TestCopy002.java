/*
 * Tests a WebDAV COPY of a text resource onto a destination that already exists, first with
 * Overwrite "T" and then with "F", and checks the destination content after each copy. prepare
 * reads the parameters, optionally starts the server and removes leftovers. It then PUTs the
 * source file, creates the collection and performs a first COPY with "T", so the destination
 * exists before run starts. run repeats the COPY with "T" and then with "F", comparing the
 * destination with the text, type and length that prepare stored in the shared static fields.
 * cleanUp deletes the source file and the collection.
 */
package com.sap.sapdb.WebDAVTest.jtests.copytests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

public class TestCopy002 extends WDVTestJ_WebDAVTestHelper {

	/**
	 * Static so that the static prepare and cleanUp steps and the instance run step share
	 * settings, paths and the expected content.
	 */
	static String host			= null;
	static String baseUrl		= null;
	static String var_overwrite = null;
	/**
	 * urlStr and resource are scratch values that each step overwrites before every request.
	 */
	static String urlStr = null;
	static WDVTestJ_WebDAVCore resource = null;
	static String content       = null;
	static String contentType   = null;
	/**
	 * Placeholder only; prepare replaces it with the real text length before run compares against
	 * it.
	 */
	static long contentLength   = 4711;
	/**
	 * Remains null, so every request in this class is sent without a lock token.
	 */
	static String locktoken     = null;
	static long sleep_time		= 5000;

	/**
	 * test case constructor
	 * 
	 * @throws SQLException
	 * @throws TestDatabaseException
	 */
	public TestCopy002() throws SQLException, TestDatabaseException {
		super();
	}

	public static void prepare() throws TestCaseException {

		/* create the schema for WebDAV, if it does not yet exist */
		createWebDAVSchema();
		addGlobalMessage("prepare test " + getTestClassId(), 'I',
				"**********************************************************************************************************************************\n"
				+"* copy an existing resource to a sub-folder where the same resource already exists (with overwrite = 'T' and 'F') (Status 201/204*\n"
				+"**********************************************************************************************************************************");

		/* read parameters */
		host 			= new String(getParameterString("host", "localhost"));	        
		WDV_PORT 		= getPort();
		baseUrl 		= getParameterString("baseUrl", "/webdav");
		var_overwrite	= getParameterString("var_overwrite","F");
		start_server	= getParameterBoolean("start_server", false);

		/* start the WDV server */
		if (start_server) {
			
			addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
			startWebDAV(WDV_PORT);	
			
			// Gives a freshly started server WDV_STARTUP_TIME milliseconds before the connection
			// check; an interrupt is reported and setup continues.
			try {	Thread.sleep(WDV_STARTUP_TIME); } 
			catch (InterruptedException iex) { handleGlobalExceptions(iex); }
			
		}

		// check the connection
		if (!isServerRunning(WDV_PORT)) {
			throw new TestCaseException("Maybe the webdav service is not "
					+ "running properly on '" + host + ":" + WDV_PORT + "'");
		}

		/* TODO: test before execution if resource exists */

		// clean up and DELETE TestCopy002.txt
		urlStr		= new String("/TestCopy002.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("1. DELETE resource " + urlStr + " at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}
		// Only a failed delete of the file aborts preparation; the result of the collection delete
		// below is ignored.
		if (!doDelete(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
		}

		// clean up and DELETE TestCopy002
		urlStr 		= new String("/TestCopy002");
		resource 	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("1. DELETE folder " + urlStr + " at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}
		doDelete(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);

		// create TestCopy002.txt at baseUrl
		urlStr		= new String("/TestCopy002.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("2. create the resource " + urlStr + " at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}
		content     	= "Sind des Schaefchens Loeckchen braun," +
		"lehnt es am Elektrozaun." +
		"Wenn es mit den Augen rollt," +
		"will es sagen: Zu viel Volt";
		contentType 	= "text/plain";
		// Character count of the four lines joined with no separator, used later as the expected
		// length of every copy.
		contentLength 	= content.length();
		if (!doPut(resource,content,contentType,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
		}

		// create the collection TestCopy002 at baseUrl
		urlStr 		= new String("/TestCopy002");
		resource 	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("2. create the collection " + urlStr + " at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}
		// Not checked, but the COPY just below needs this collection as the parent of its
		// destination.
		doMkCol(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);
		
		// COPY TestCopy002.txt to TestCopy002/TestCopy002.txt with overwrite = 'T'
		urlStr = new String("/TestCopy002.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("3. COPY " + urlStr + " to /TestCopy002/TestCopy002.txt", 'E', "Preparations failed due to some Java feature.");
		}
		try {
			String dest_Url	= new URL("http",host,WDV_PORT,baseUrl + "/TestCopy002/TestCopy002.txt").toString();
			String overwrite= "T";
			String body		= null;
			locktoken       = null;
			doCopy(resource,dest_Url,overwrite,body,locktoken,null);
		} catch (MalformedURLException exc) {
			// A bad URL is only logged here, and prepare still returns normally.
			addGlobalMessage("3. COPY " + urlStr + " to /TestCopy002/TestCopy002.txt", 'E', "Preparations failed due to some Java-URL feature");
		}
	}
		
	/**
	 * Relies on prepare having stored the expected content fields and having already created the
	 * destination resource.
	 */
	public void run() {

		// copy TestCopy002.txt to /TestCopy002/TestCopy002.txt with overwrite = 'T'
		urlStr		= new String("/TestCopy002.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("4. copy the resource TestCopy002.txt to /TestCopy002", 'E', "Test failed due to some Java feature.");
		}
		try {
			String dest_Url	= new URL("http",host,WDV_PORT,baseUrl + "/TestCopy002/TestCopy002.txt").toString();
			// With "T" the existing destination may be replaced; because the source text never
			// changes, the comparison below expects the prepare-time content.
			String overwrite= "T";
			String body		= null;
			locktoken       = null;
			doCopy(resource,dest_Url,overwrite,body,locktoken);
		} catch (MalformedURLException exc) {
			// A URL error is logged and, unlike TestCopy001, the test still goes on to the
			// comparison.
			addGlobalMessage("4. copy the resource /TestCopy002.txt to /TestCopy002", 'E', "Test failed due to some Java-URL feature");
		}

		// compare the source and the destination after COPY with overwrite = 'T'
		urlStr		= new String("/TestCopy002/TestCopy002.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("5. compare the source and the destination after COPY with overwrite = 'T'", 'E', "Test failed due to some Java feature.");
		}
		// Compares the destination with the source text, type and length recorded in prepare.
		compareContent(resource,content,contentType,contentLength, host + ":" + WDV_PORT + baseUrl + urlStr);

		// copy TestCopy002.txt to /TestCopy002/TestCopy002.txt with overwrite = 'F'
		urlStr		= new String("/TestCopy002.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("4. copy the resource TestCopy002.txt to /TestCopy002", 'E', "Test failed due to some Java feature.");
		}
		try {
			String dest_Url	= new URL("http",host,WDV_PORT,baseUrl + "/TestCopy002/TestCopy002.txt").toString();
			// In WebDAV, Overwrite "F" must leave an existing destination untouched, so the
			// destination should hold the prepare-time text whether or not this copy is refused.
			String overwrite= "F";
			String body		= null;
			locktoken       = null;
			doCopy(resource,dest_Url,overwrite,body,locktoken);
		} catch (MalformedURLException exc) {
			addGlobalMessage("4. copy the resource /TestCopy002.txt to /TestCopy002", 'E', "Test failed due to some Java-URL feature");
		}

		// compare the source and the destination after COPY with overwrite = F
		urlStr		= new String("/TestCopy002/TestCopy002.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("7. compare the source and the destination after COPY with overwrite = 'F'", 'E', "Test failed due to some Java feature.");
		}
		// Uses the same expected values as the first comparison, since neither copy should leave
		// content other than the source text.
		compareContent(resource,content,contentType,contentLength, host + ":" + WDV_PORT + baseUrl + urlStr);

	}

	/**
	 * Uses the null lock token and ignores both delete results, so a failure does not stop the
	 * second delete.
	 */
	public static void cleanUp() throws TestCaseException {

		// clean up and DELETE TestCopy002.txt and the collection TestCopy002
		urlStr		= new String("/TestCopy002.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("8. clean up and DELETE the resource TestCopy002.txt and the collection /TestCopy002", 'E', "Preparations failed due to some Java feature.");
		}
		doDelete(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);

		// Removed after the file; this collection still contains the copied TestCopy002.txt.
		urlStr = new String("/TestCopy002");
		resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("8. clean up and DELETE the resource TestCopy002.txt and the collection /TestCopy002", 'E', "Preparations failed due to some Java feature.");
		}
		doDelete(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);

	}

}
