/*
 * Tests DELETE on a collection whose subtree holds a locked file, expecting a 207 Multi-Status
 * reply. prepare clears leftovers, builds /TestLock017 with the sub-collection test and the files
 * test.txt and test/locked.txt, and then locks locked.txt. Every step overwrites the shared static
 * urlStr and resource, so after prepare they point at locked.txt, and run re-targets them at
 * /TestLock017. cleanUp deletes locked.txt using its lock token before deleting the whole tree.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class TestLock017 extends WDVTestJ_WebDAVTestHelper {

	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;
	static String urlStr = null;
	/**
	 * Re-created for each path in turn; after prepare it refers to /TestLock017/test/locked.txt,
	 * and after run it refers to /TestLock017.
	 */
	static WDVTestJ_WebDAVCore resource = null;
	static String content = null;
	static String contentType = null;
	static long contentLength = 4711;
	/**
	 * Set only by getLockToken calls; run and the later prepare steps pass along whatever value it
	 * last received.
	 */
	static String locktoken = null;

	/**
	 * Constructor for TestLock017.
	 */
	public TestLock017() throws SQLException, TestDatabaseException {
		super();
	}

	public static void prepare() throws TestCaseException {

		// assign WebDAV schema location
		createWebDAVSchema();
		addGlobalMessage("prepare test " + getTestClassId(), 'I',
			"a collection that includes a locked resource somewhere in a sub-directory shall be deleted");
		/*																		
		* ------------------------------------------------------------------------
		* 1. read all parameters
		* ------------------------------------------------------------------------
		*/
		host = new String(getParameterString("host", "localhost"));
		WDV_PORT = getPort();
		baseUrl = getParameterString("baseUrl", "/webdav");
		var_overwrite = getParameterString("var_overwrite", "F");
		start_server = getParameterBoolean("start_server", false);
		if (start_server) {
			addGlobalMessage(
				"preparation for test-execution",
				'I',
				"starting WebDAV server version '"
					+ WDV_VERSION
					+ "' on port: "
					+ WDV_PORT);
			startWebDAV(WDV_PORT);
			try {
				// Sleeps WDV_STARTUP_TIME milliseconds; an interrupt goes to
				// handleGlobalExceptions and preparation continues.
				Thread.sleep(WDV_STARTUP_TIME);
			} catch (InterruptedException iex) {
				handleGlobalExceptions(iex);
			}
		}
		// check whether the WebDAV server is running
		if (!isServerRunning(WDV_PORT)) {
			throw new TestCaseException(
				"Maybe the webdav service is not running properly on '"
					+ host
					+ ":"
					+ WDV_PORT
					+ "'");
		}

		/* 
		 * 2. remove the locked resource in any case from the server
		 */
		// create a new resource to handle it
		urlStr = new String("/TestLock017/test/locked.txt");
		// Targets the file that run's DELETE depends on, so a lock left from an earlier run is
		// removed before the tree is rebuilt.
		resource =
			new WDVTestJ_WebDAVCore().createResource(
				host,
				WDV_PORT,
				baseUrl,
				urlStr);
		if (resource == null) {
			addGlobalMessage(
				"7. DELETE all resources to clean up the test",
				'E',
				"Preparations failed due to some Java feature.");
			throw new TestCaseException(
				"Preparations failed due to some Java feature.");
		}
		// UNLOCK and DELETE it from the server
		if (resource.exists()) {
			locktoken = getLockToken(resource, host + ":" + WDV_PORT + baseUrl + urlStr);
			// A null token means no lock was found and the unlock is skipped.
			if (locktoken != null) {
				doUnlock(
					resource,
					locktoken,
					host + ":" + WDV_PORT + baseUrl + urlStr);
			}
		}

		if (resource.exists()) {
			locktoken =
				getLockToken(
					resource,
					host + ":" + WDV_PORT + baseUrl + urlStr);
			// The result of this delete is not checked, unlike the deletes and MKCOL of the parent
			// collection below.
			doDelete(
				resource,
				locktoken,
				host + ":" + WDV_PORT + baseUrl + urlStr);
		}

		/*
		 * 3. create the resources and collections to cause the 207 Multistatus
		 * 
		 */
		// a. remove /TestLock017
		urlStr = new String("/TestLock017");
		// Step a clears any earlier /TestLock017 tree, passing whatever locktoken the steps above
		// left behind.
		resource =
			new WDVTestJ_WebDAVCore().createResource(
				host,
				WDV_PORT,
				baseUrl,
				urlStr);
		if (resource == null) {
			addGlobalMessage(
				"1. DELETE /TestLock017 at baseUrl",
				'E',
				"Preparations failed due to some Java feature.");
		}
		// A false result from doDelete aborts preparation with the "service not running" message.
		if (!doDelete(
			resource,
			locktoken,
			host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException(
				"Maybe the webdav service is not running properly on '"
					+ host
					+ ":"
					+ WDV_PORT
					+ "'");
		}
		// b.
		urlStr = new String("/TestLock017");
		resource =
			new WDVTestJ_WebDAVCore().createResource(
				host,
				WDV_PORT,
				baseUrl,
				urlStr);
		if (resource == null) {
			addGlobalMessage(
				"1. create the collection /TestLock017 at baseUrl",
				'E',
				"Preparations failed due to some Java feature.");
		}
		// The parent collection has to exist before its members are created, so a failed MKCOL
		// aborts here.
		if (!doMkCol(
			resource,
			locktoken,
			host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException(
				"Maybe the webdav service is not running properly on '"
					+ host
					+ ":"
					+ WDV_PORT
					+ "'");
		}
		// c.
		urlStr = new String("/TestLock017/test");
		resource =
			new WDVTestJ_WebDAVCore().createResource(
				host,
				WDV_PORT,
				baseUrl,
				urlStr);
		if (resource == null) {
			addGlobalMessage(
				"2. create the collection /TestLock017/test at baseUrl",
				'E',
				"Preparations failed due to some Java feature.");
		}
		// The return value of this MKCOL is ignored, so preparation continues even if the
		// sub-collection was not created.
		doMkCol(
			resource,
			locktoken,
			host + ":" + WDV_PORT + baseUrl + urlStr);
		// d.
		urlStr = new String("/TestLock017/test.txt");
		resource =
			new WDVTestJ_WebDAVCore().createResource(
				host,
				WDV_PORT,
				baseUrl,
				urlStr);
		if (resource == null) {
			addGlobalMessage(
				"3. create the file /TestLock017/test.txt at baseUrl",
				'E',
				"Preparations failed due to some Java feature.");
		}
		// Plain-text body written to test.txt; the same text is used again for locked.txt.
		content =
			"Sind des Schaefchens Loeckchen braun,"
				+ "lehnt es am Elektrozaun."
				+ "Wenn es mit den Augen rollt,"
				+ "will es sagen: Zu viel Volt";
		contentType = "text/plain";
		// doPut's result is not checked, so a failed upload is not reported by prepare.
		doPut(
			resource,
			content,
			contentType,
			locktoken,
			host + ":" + WDV_PORT + baseUrl + urlStr);
		// e. 
		urlStr = new String("/TestLock017/test/locked.txt");
		resource =
			new WDVTestJ_WebDAVCore().createResource(
				host,
				WDV_PORT,
				baseUrl,
				urlStr);
		if (resource == null) {
			addGlobalMessage(
				"4. create the file /TestLock017/test/locked.txt at baseUrl",
				'E',
				"Preparations failed due to some Java feature.");
		}
		content =
			"Sind des Schaefchens Loeckchen braun,"
				+ "lehnt es am Elektrozaun."
				+ "Wenn es mit den Augen rollt,"
				+ "will es sagen: Zu viel Volt";
		contentType = "text/plain";
		// locked.txt is written inside /TestLock017/test so the lock sits one level below the
		// collection being deleted.
		doPut(
			resource,
			content,
			contentType,
			locktoken,
			host + ":" + WDV_PORT + baseUrl + urlStr);
		// f. LOCK this resource to force the 207 Multistatus
		doLock(resource, host + ":" + WDV_PORT + baseUrl + urlStr);

	}

	public void run() {

		// prepare leaves resource pointing at locked.txt, so the handle is rebuilt for the parent
		// collection.
		urlStr = new String("/TestLock017");
		resource =
			new WDVTestJ_WebDAVCore().createResource(
				host,
				WDV_PORT,
				baseUrl,
				urlStr);
		try {
			/*
			 * 6. The DELETE method must evoke a 207 Multi Status response
			 * 
			 */
			resource.DELETE(locktoken);
			// Any status other than 207 is logged as a warning and run ends.
			if (resource.getStatus().getStatusCode() != 207) {
				addGlobalMessage(
					"6. The DELETE method must evoke a 207 Multi Status response",
					'W',
					"WebDAV returned: "
						+ resource.getStatus().getStatusCode()
						+ " "
						+ resource.getStatus().getStatusMessage()
						+ "\n"
						+ "expected: 207 Multi Status...Test failed due to some WebDAV feature.\n"
						+ "See PTS message: http://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1126293");
				return;
			} else {
				// A 207 is logged as information only, and the per-member contents of the
				// Multi-Status reply are not examined.
				addGlobalMessage(
					"Test has to be completed.",
					'I',
					"More functionality of this test is to be implemented as the WebDAV server responses with Status Code '207");
				return;
			}
		} catch (WDVTestJ_WdvException exc) {
			// A WebDAV error status surfaces here as an exception and is logged as an error; run
			// then ends without retrying.
			addGlobalMessage(
				"6. The DELETE method must evoke a 207 Multi Status response",
				'E',
				"WebDAV exception: " + exc.getStatusCode() + " " + exc.getMessage());
			addGlobalMessage(
				"6. The DELETE method must evoke a 207 Multi Status response",
				'I',
				"Test failed due to some WebDAV feature.");
		} catch (Exception exc) {
			addGlobalMessage(
				"6. The DELETE method must evoke a 207 Multi Status response",
				'E',
				"Java exception: " + exc);
			addGlobalMessage(
				"6. The DELETE method must evoke a 207 Multi Status response",
				'I',
				"Test failed due to some Java feature.");
			return;
		}
	}

	/**
	 * Deletes the locked file with its own lock token first and then removes the whole tree. A
	 * missing handle aborts cleanup with TestCaseException.
	 */
	public static void cleanUp() throws TestCaseException {
		// a. DELETE locked resource from the server
		urlStr = new String("/TestLock017/test/locked.txt");
		resource =
			new WDVTestJ_WebDAVCore().createResource(
				host,
				WDV_PORT,
				baseUrl,
				urlStr);
		if (resource == null) {
			addGlobalMessage(
				"7. DELETE all resources to clean up the test",
				'E',
				"Preparations failed due to some Java feature.");
			throw new TestCaseException(
				"Preparations failed due to some Java feature.");
		}
		// A fresh token is read for the file, since the lock taken by doLock in prepare was never
		// stored.
		if (resource.exists()) {
			locktoken =
				getLockToken(
					resource,
					host + ":" + WDV_PORT + baseUrl + urlStr);
			doDelete(
				resource,
				locktoken,
				host + ":" + WDV_PORT + baseUrl + urlStr);
		}
		// DELETE all resources from the server
		urlStr = new String("/TestLock017");
		resource = new WDVTestJ_WebDAVCore().createResource( host,WDV_PORT,baseUrl,urlStr);
		if (resource == null) {
			addGlobalMessage(
				"7. DELETE all resources to clean up the test",
				'E',
				"Preparations failed due to some Java feature.");
			throw new TestCaseException(
				"Preparations failed due to some Java feature.");
		}
		// The collection is deleted only if it still exists, for example when run's DELETE did not
		// remove it.
		if (resource.exists()) {
			locktoken =
				getLockToken(
					resource,
					host + ":" + WDV_PORT + baseUrl + urlStr);
			doDelete(
				resource,
				locktoken,
				host + ":" + WDV_PORT + baseUrl + urlStr);
		}
	}

}
