/*
 * Checks that a WebDAV server lets a MOVE with overwrite replace an existing plain resource with a
 * collection. The static prepare removes leftovers at /TestMove010 and /TestMove010.txt, creates
 * the collection with MKCOL and writes a short text to the .txt resource with PUT. run then moves
 * the collection onto that resource, expects 204 No Content, and sends HEAD to the old path
 * expecting 404; cleanUp deletes both paths again. The three methods share state only through the
 * static fields, and run reads the host, port and baseUrl that prepare sets, so prepare must run
 * first.
 */
package com.sap.sapdb.WebDAVTest.jtests.movetests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

public class TestMove010 extends WDVTestJ_WebDAVTestHelper {

	/**
	 * These static fields carry the connection settings and the current target between the static
	 * prepare and cleanUp and the instance run; each step overwrites urlStr and resource before
	 * using them.
	 */
	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;
	static String urlStr = null;
	static WDVTestJ_WebDAVCore resource = null;
	static String content = null;
	static String contentType = null;
	/**
	 * The initial 4711 is replaced in prepare by the length of the text that is PUT.
	 */
	static long contentLength = 4711;
	static String locktoken = null;
	static String dest_Url = null;
	public TestMove010() throws SQLException, TestDatabaseException {}

	public static void prepare() throws com.sap.sapdb.testframe.testcase.TestCaseException {
		
		createWebDAVSchema();
		
		addGlobalMessage(
			"prepare test " + getTestClassId(),
			'I',
			"********************************************\n"
				+ "* Move a resource on a existing collection *\n"
				+ "********************************************");

		// Each setting comes from a test parameter with the given default, for example host
		// localhost and baseUrl /webdav when none is set.
		host = new String(getParameterString("host", "localhost"));
		WDV_PORT = getPort();
		baseUrl = getParameterString("baseUrl", "/webdav");
		var_overwrite = getParameterString("var_overwrite", "F");
		
		start_server = getParameterBoolean("start_server",false);
		// When start_server is set, the server is launched and given WDV_STARTUP_TIME milliseconds
		// before the liveness check below; otherwise an already running server is assumed.
		if (start_server) {
			addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
			startWebDAV(WDV_PORT);
			try {
				Thread.sleep(WDV_STARTUP_TIME);
			} catch (InterruptedException iex) {
				handleGlobalExceptions(iex);
			}
		}
		// A server that does not answer aborts prepare with TestCaseException before any request
		// is sent.
		if( !isServerRunning(WDV_PORT) ){
			throw new TestCaseException("Maybe the webdav service is not running properly on '"
										+ host + ":" + WDV_PORT + "'");		
		}

		/* DELETE /TestMove010 at baseUrl */
		urlStr = new String("/TestMove010");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage(
				"1. DELETE /TestMove010 at baseUrl",
				'E',
				"Preparations failed due to some Java feature.");
		}
		// The DELETE result is not checked because the path may not exist on a first run; clearing
		// it keeps the MKCOL below from meeting an existing resource.
		doDelete(
			resource,
			locktoken,
			host + ":" + WDV_PORT + baseUrl + urlStr);

		/* DELETE /TestMove010.txt at baseUrl */
		urlStr = new String("/TestMove010.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage(
				"1. DELETE /TestMove010.txt at baseUrl",
				'E',
				"Preparations failed due to some Java feature.");
		}
		doDelete(
			resource,
			locktoken,
			host + ":" + WDV_PORT + baseUrl + urlStr);

		/* create the folder /TestMove010 at baseUrl */
		urlStr = new String("/TestMove010");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage(
				"2. create the folder /TestMove010 at baseUrl",
				'E',
				"Preparations failed due to some Java feature.");
		}
		// A failed MKCOL is fatal because run needs this collection as the MOVE source.
		if( !doMkCol(
				resource,
				locktoken,
				host + ":" + WDV_PORT + baseUrl + urlStr) ) {
			throw new TestCaseException("Maybe the webdav service is not running properly on '"
										+ host + ":" + WDV_PORT + "'");					
		}

		/* create resource /TestMove010.txt at baseUrl */
		urlStr = new String("/TestMove010.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage(
				"2. create resource /TestMove010.txt at baseUrl",
				'E',
				"Preparations failed due to some Java feature.");
		}

		content =
			"Sind des Schaefchens Loeckchen braun,"
				+ "lehnt es am Elektrozaun."
				+ "Wenn es mit den Augen rollt,"
				+ "will es sagen: Zu viel Volt";
		contentType = "text/plain";
		contentLength = content.length();

		// This PUT creates the destination that run's MOVE replaces; the destination must already
		// exist for the expected answer to be 204 rather than 201 Created.
		doPut(
			resource,
			content,
			contentType,
			locktoken,
			host + ":" + WDV_PORT + baseUrl + urlStr);

	}

	/**
	 * Performs the MOVE and then probes the source path; results go to the global message log and
	 * are neither returned nor thrown.
	 */
	public void run() {

		/* move the collection /TestMove010 onto /TestMove010.txt */
		urlStr = new String("/TestMove010");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage(
				"3. MOVE /TestMove010 on /TestMove010.txt",
				'E',
				"Preparations failed due to some Java feature.");
		}
		// Reset so that, if building the URL fails, dest_Url is null rather than holding a value
		// from an earlier call.
		dest_Url =null;
		
		// The value T asks for the existing destination to be replaced instead of the MOVE being
		// refused.
		String overwrite = "T";
		String body = null;
		locktoken = null;

		try {
			dest_Url =
				new URL(
					"http",
					host,
					WDV_PORT,
					baseUrl + "/TestMove010.txt")
					.toString();
		} catch (MalformedURLException exc) {
			addGlobalMessage(
				"3. MOVE /TestMove010 on /TestMove010.txt",
				'E',
				"Test failed due to some Java-URL feature");
		}
		try {
			resource.MOVE(dest_Url,overwrite,body,locktoken);
			// In WebDAV, a MOVE that replaces an existing destination answers 204, while one that
			// creates a new resource answers 201; only 204 counts as success here.
			if( resource.getStatus().getStatusCode() == 204){
				addGlobalMessage(
					   "3. MOVE /TestMove010 on /TestMove010.txt",
					   'I',
					   "Test was successful!");
			}else{
			addGlobalMessage(
				"3. MOVE /TestMove010 on /TestMove010.txt",
				'E',
				"unexpected status code: "+resource.getStatus().getStatusCode());
			addGlobalMessage(
					"3. MOVE /TestMove010 on /TestMove010.txt",
					'I',
					"expected: 204 No Content");
			}			
		} catch (WDVTestJ_WdvException exc) {
			// A WebDAV error status from MOVE is logged with its code, and the source check below
			// still runs.
			addGlobalMessage(
				"MOVE TO http://" + dest_Url,
				'E',
				"WebDAV exception: "
					+ exc.getStatusCode()
					+ " "
					+ exc.getMessage());
					
					addGlobalMessage(
						"MOVE failed due to some WebDAV feature",
						'I',
						"Expected result: 204 No Content");
		} catch (Exception exc) {
			// Any other exception is logged with its stack trace, and the source check below still
			// runs.
			addGlobalMessage(
				"MOVE TO http://" + dest_Url,
				'E',
				"Java exception: " + exc);
				exc.printStackTrace();
				addGlobalMessage(
					"MOVE failed due to some Java feature",
					'I',
					"Skipping test " + getTestClassId());
		}
		
		/* check, whether source-resource was deleted correctly */
		urlStr =
			new String("/TestMove010");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage(
				"4. check, whether the source was deleted correctly",
				'E',
				"Preparations failed due to some Java feature.");
		}
		try {
			 // 404 means the source is gone. If HEAD returns normally, the source still exists and
			 // step 4 reports an error.
			 resource.HEAD(null);
			 addGlobalMessage(
				"4. check, whether the source was deleted correctly",
				'E',
				"source still exists after MOVE, expected: 404 Not Found");
		} catch (WDVTestJ_WdvException exc) {
			// Only 404 counts as success; any other error status from HEAD is reported with its
			// code and message.
			if( exc.getStatusCode() == 404 ) {
				addGlobalMessage(
					"4. check, whether the source was deleted correctly",
					'I',
					"Test was successful!!");
			}else{
				addGlobalMessage(
					"4. check, whether the source was deleted correctly",
					'E',
					"WebDAV said: "+exc.getStatusCode()+" "+exc.getMessage());
			}
		}catch (Exception exc) {
			handleExceptions(exc);
		}
	}
	
	/**
	 * Deletes both paths without checking the results, so it works the same whether or not the
	 * MOVE went through, and leaves the server clean for the next run.
	 */
	public static void cleanUp() throws com.sap.sapdb.testframe.testcase.TestCaseException {

		/* DELETE /TestMove010 at baseUrl */
		urlStr = new String("/TestMove010");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage(
				"5. clean up and DELETE /TestMove010 as well as /TestMove010.txt",
				'E',
				"CleanUp failed due to some Java feature.");
		}
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
			
		/* DELETE /TestMove010.txt at baseUrl */
		urlStr = new String("/TestMove010.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage(
				"5. clean up and DELETE /TestMove010 as well as /TestMove010.txt",
				'E',
				"CleanUp failed due to some Java feature.");
		}
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
	}
}
