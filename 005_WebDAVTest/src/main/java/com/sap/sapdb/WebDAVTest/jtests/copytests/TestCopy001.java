/*
 * Tests a WebDAV COPY of a plain-text resource into a sub-collection and checks the copy's
 * content. The static prepare step reads the test parameters, optionally starts the server and
 * waits for it, and confirms the server answers. It then removes leftovers of earlier runs, PUTs
 * the text file and creates the collection. The instance run step issues the COPY and compares the
 * destination with the text, type and length that prepare stored in the shared static fields, so
 * prepare must run first. The static cleanUp step deletes both the file and the collection.
 */
package com.sap.sapdb.WebDAVTest.jtests.copytests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

public class TestCopy001 extends WDVTestJ_WebDAVTestHelper {

	/**
	 * Static so that the static prepare and cleanUp steps and the instance run step share the same
	 * connection settings, paths and expected content.
	 */
	static String host			= null;
	static String baseUrl		= null;
	static String var_overwrite = null;
	/**
	 * urlStr and resource are scratch values: each step overwrites both before its next request.
	 */
	static String urlStr = null;
	static WDVTestJ_WebDAVCore resource = null;
	static String content       = null;
	static String contentType   = null;
	/**
	 * Placeholder only; prepare replaces it with the length of the uploaded text before run
	 * compares against it.
	 */
	static long contentLength   = 4711;
	/**
	 * Stays null throughout, so every request in this class is sent without a lock token.
	 */
	static String locktoken     = null;

	/**
	 * test case constructor
	 * 
	 * @throws SQLException
	 * @throws TestDatabaseException
	 */
	public TestCopy001() throws SQLException, TestDatabaseException {
		super();
	}

	public static void prepare() throws TestCaseException {

		/* create the schema for WebDAV, if it does not yet exist */
		createWebDAVSchema();
		addGlobalMessage("prepare test " + getTestClassId(), 'I',
				"*********************************************************\n"
				+"* copy an existing resource to a sub-folder (Status 201)*\n"
				+"*********************************************************");

		/* read parameters */
		host 			= new String(getParameterString("host", "localhost"));	        
		WDV_PORT 		= getPort();
		baseUrl 		= getParameterString("baseUrl", "/webdav");
		// Defaults to "F" and is passed by run as the Overwrite value of the COPY; prepare has
		// already deleted the collection, so the destination should not exist yet.
		var_overwrite	= getParameterString("var_overwrite","F");
		start_server	= getParameterBoolean("start_server", false);

		/* start the WDV server */
		if (start_server) {
			
			addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
			startWebDAV(WDV_PORT);
			
			addGlobalMessage("Start WebDAV Server after return from method", 'I',"");
			// Gives a freshly started server WDV_STARTUP_TIME milliseconds before the connection
			// check below; an interrupt is reported and setup carries on.
			try {	Thread.sleep(WDV_STARTUP_TIME); } 
			catch (InterruptedException iex) { handleGlobalExceptions(iex); }
			
		}

		// check the connection
		if (!isServerRunning(WDV_PORT)) {
			throw new TestCaseException("Maybe the webdav service is not "
					+ "running properly on '" + host + ":" + WDV_PORT + "'");
		}

		/* TODO: test before execution if resource exists */

		/* create the resource (residing in the WebDAV-server directory) */
		
		// clean up and DELETE TestCopy001.txt
		urlStr		= new String("/TestCopy001.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("1. DELETE resource " + urlStr + " at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}
		// A failed delete of the file aborts preparation with an exception, whereas the result of
		// deleting the collection below is not checked.
		if (!doDelete(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
		}

		// clean up and DELETE TestCopy001
		urlStr 		= new String("/TestCopy001");
		resource 	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("1. DELETE folder " + urlStr + " at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}
		doDelete(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);

		// create TestCopy001.txt at baseUrl
		urlStr		= new String("/TestCopy001.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("2. create the resource TestCopy001.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}
		content       = "Sind des Schaefchens Loeckchen braun," +
						"lehnt es am Elektrozaun." +
						"Wenn es mit den Augen rollt," +
						"will es sagen: Zu viel Volt";
		contentType   = "text/plain";
		// Stored for run's comparison; it is the character count of the four concatenated lines,
		// which are joined with no separator between them.
		contentLength = content.length();
		if (!doPut(resource,content,contentType,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
		}

		// create the collection TestCopy001 at baseUrl
		urlStr 		= new String("/TestCopy001");
		resource 	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("2. create the collection " + urlStr + " at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}
		// Its result is not checked, yet the COPY in run writes into this collection.
		doMkCol(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);

	}
		
	public void run() {

		// COPY TestCopy001.txt to /TestCopy001
		urlStr		= "/TestCopy001.txt";
		resource 	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("3. COPY TestCopy001.txt to /TestCopy001", 'E', "Test failed due to some Java feature");
		}
		try {
			String dest_Url	= new URL("http",host,WDV_PORT,baseUrl + "/TestCopy001/" + "TestCopy001.txt").toString();
			String overwrite= var_overwrite;
			String body		= null;
			locktoken       = null;
			doCopy(resource,dest_Url,overwrite,body,locktoken,null);
		} catch (MalformedURLException exc) {
			addGlobalMessage("3. COPY TestCopy001.txt to /TestCopy001", 'E', "Test failed due to some Java-URL feature");
			// A bad destination URL ends run here, so the comparison below is skipped.
			return;
		}

		// compare the source and the destination after COPY
		urlStr		= new String("/TestCopy001/" + "TestCopy001.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("4. compare the source and the destination after COPY", 'E', "Test failed due to some Java feature.");
		}
		// Checks the copied resource against the text, type and length that prepare recorded for
		// the source.
		compareContent(resource,content,contentType,contentLength, host + ":" + WDV_PORT + baseUrl + urlStr);

	}

	public static void cleanUp() throws TestCaseException {

		// clean up and DELETE TestCopy001.txt
		urlStr		= new String("/TestCopy001.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("5. clean up and DELETE resource " + urlStr + " at baseUrl", 'E', "CleanUp failed due to some Java feature.");
		}
		// Neither delete result is checked, so cleanUp goes on to the collection even if this
		// delete fails.
		doDelete(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);

		// clean up and DELETE TestCopy001
		urlStr = new String("/TestCopy001");
		resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage("4. clean up and DELETE folder " + urlStr + " at baseUrl", 'E', "CleanUp failed due to some Java feature.");
		}
		doDelete(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);

	}

}
