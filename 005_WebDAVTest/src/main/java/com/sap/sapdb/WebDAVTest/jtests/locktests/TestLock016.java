/*
 * Checks that HEAD and GET on a lock-null resource, a name that has been LOCKed but never written,
 * both answer 404 Not Found. prepare reads the connection parameters and can start the server. It
 * removes any leftover /TestLock016.txt and then LOCKs that name with an exclusive write lock. run
 * sends HEAD and then GET through the same resource object, and cleanUp releases the lock. The
 * static fields carry host, URL, resource and lock token between the three calls, so prepare has
 * to run first.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Every failure in run is only logged, while prepare and cleanUp report failures by throwing
 * TestCaseException.
 */
public class TestLock016 extends WDVTestJ_WebDAVTestHelper {

	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;
	static String urlStr = null;
	/**
	 * The single client handle that prepare creates; run and cleanUp reuse it without re-creating
	 * it, and it stays null until prepare reaches createResource.
	 */
	static WDVTestJ_WebDAVCore resource = null;
	static String content = null;
	static String contentType = null;
	static long contentLength = 4711;
	/**
	 * Overwritten by each getLockToken call, so it holds only the most recently read token.
	 */
	static String locktoken = null;

	/**
	 * Constructor for TestLock016.
	 */
	public TestLock016() throws SQLException, TestDatabaseException {
		super();
	}

	public static void prepare() throws TestCaseException {

		// assign WebDAV schema location
		createWebDAVSchema();
		addGlobalMessage("prepare test " + getTestClassId(), 'I',
			"******************************************************************\n"
				+ "* HEAD and GET on a null resource must result in '404 Not Found' *\n"
				+ "******************************************************************");
		/*																		
		* ------------------------------------------------------------------------
		* 1. read all parameters
		* ------------------------------------------------------------------------
		*/
		host = new String(getParameterString("host", "localhost"));
		// WDV_PORT and start_server are inherited fields; the port set here goes into every
		// "host:port/baseUrl/urlStr" string built below.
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
				// Waits WDV_STARTUP_TIME milliseconds for the freshly started server. An interrupt
				// is passed to handleGlobalExceptions and preparation carries on to the
				// isServerRunning check.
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
		 * 2. remove the null resource in any case from the server
		 */
		// create a new null resource to handle it
		urlStr = new String("/TestLock016.txt");
		resource =
			new WDVTestJ_WebDAVCore().createResource(
				host,
				WDV_PORT,
				baseUrl,
				urlStr);
		// Without a handle none of the later steps can run, so preparation aborts here.
		if (resource == null) {
			addGlobalMessage(
				"1. create the null resource",
				'E',
				"Preparations failed due to some Java feature.");
			throw new TestCaseException(
				"Preparations failed due to some Java feature.");
		}
		// UNLOCK and DELETE it from the server
		if (resource.exists()) {
			locktoken =
				getLockToken(
					resource,
					host + ":" + WDV_PORT + baseUrl + urlStr);
			if (locktoken != null) {
				doUnlock(
					resource,
					locktoken,
					host + ":" + WDV_PORT + baseUrl + urlStr);
			}
		}
		// Existence is checked again after the unlock. The delete uses whatever token is read now,
		// possibly null, and a false result aborts preparation.
		if (resource.exists()) {
			locktoken =
				getLockToken(
					resource,
					host + ":" + WDV_PORT + baseUrl + urlStr);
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
		}

		/*
		 * LOCK the null resource to create the lock-null resource
		 * 
		 */
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
		body += "<D:lockinfo xmlns:D=\"DAV:\">\n";
		body += "<D:locktype>\n";
		body += "<D:write/>\n";
		body += "</D:locktype>\n";
		body += "<D:lockscope>\n";
		body += "<D:exclusive/>\n";
		body += "</D:lockscope>\n";
		body += "<D:owner>testuser</D:owner>\n";
		body += "</D:lockinfo>\n";
		// now we can perform the LOCK method
		try {
			resource.LOCK(body, null);
			// Only a 200 status is logged. Any other status that comes back without an exception
			// passes silently.
			if (resource.getStatus().getStatusCode() == 200) {
				addGlobalMessage(
					"3. LOCK the null-resource /TestLock016.txt",
					'I',
					"LOCK was successful!");
			}
		} catch (WDVTestJ_WdvException exc) {
			addGlobalMessage(
				"3. LOCK the null-resource /TestLock016.txt",
				'E',
				"WebDAV exception: "
					+ exc.getStatusCode()
					+ " "
					+ exc.getMessage()
					+ "\n"
					+ "Test failed due to some WebDAV feature. Expected: 200 OK");
			// Both catch blocks log the failure and rethrow it as TestCaseException, so
			// preparation fails instead of leaving an unlocked name behind.
			throw new TestCaseException(exc.getMessage());
		} catch (Exception exc) {
			addGlobalMessage(
				"3. LOCK the null-resource /TestLock016.txt",
				'E',
				"Java exception: "
					+ exc.getMessage()
					+ "\n"
					+ "Test failed due to some Java feature.");
			throw new TestCaseException(exc.getMessage());
		}
	}

	/**
	 * Runs HEAD and then GET independently. A failure in the first is logged and does not stop the
	 * second.
	 */
	public void run() {

		/*
		 * 3. HEAD the null resource
		 * 
		 */
		try {
			// todo: handle the locktoken
			resource.HEAD(null);
			// A non-404 status returned without an exception means HEAD succeeded on the lock-null
			// resource, and it is logged as a warning ('W').
			if (resource.getStatus().getStatusCode() != 404) {
				addGlobalMessage(
					"2. call HEAD on the null resource",
					'W',
					"HEAD could be executed!"
						+ "Response: "
						+ resource.getStatus().getStatusCode()
						+ " "
						+ resource.getStatus().getStatusMessage()
						+ "\n"
						+ "Test failed due to some WebDAV feature. Expected: 404 Not Found."
						+ "PTS messages: "
						+ "http://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1127816\n"
						+ "http://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1124239");
			}
		} catch (WDVTestJ_WdvException exc) {
			// A 404 reported through the exception is the expected outcome and is logged as
			// information.
			if (exc.getStatusCode() == 404) {
				addGlobalMessage(
					"2. call HEAD on the null resource",
					'I',
					"Test was successful! Response: "
						+ exc.getStatusCode()
						+ " "
						+ exc.getMessage());
			} else {
				// For other error codes, the logged status comes from resource.getStatus() rather
				// than from the exception's own code.
				addGlobalMessage(
					"2. call HEAD on the null resource",
					'E',
					"status: "
						+ resource.getStatus().getStatusCode()
						+ " "
						+ resource.getStatus().getStatusMessage()
						+ "\n"
						+ "Test failed due to some WebDAV feature. Expected: 404 Not Found.");
			}
		} catch (Exception exc) {
			addGlobalMessage(
				"2. call HEAD on the null resource",
				'E',
				"Java exception: " + exc);
			addGlobalMessage(
				"2. call HEAD on the null resource",
				'I',
				"Test failed due to some Java feature");
		}
		/*
		 * 3. GET the null resource
		 * 
		 */
		try {
			// Same expectation as the HEAD step; any status other than 404 produces the warning or
			// error message.
			resource.GET();
			if (resource.getStatus().getStatusCode() != 404) {
				addGlobalMessage(
					"3. call GET on the null resource",
					'W',
					"GET could be executed!"
						+ "Response: "
						+ resource.getStatus().getStatusCode()
						+ " "
						+ resource.getStatus().getStatusMessage()
						+ "\n"
						+ "Test failed due to some WebDAV feature. Expected: 404 Not Found."
						+ "PTS messages: "
						+ "http://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1127816\n"
						+ "http://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1124239");
			}
		} catch (WDVTestJ_WdvException exc) {
			if (exc.getStatusCode() == 404) {
				addGlobalMessage(
					"3. call GET on the null resource",
					'I',
					"Test was successful! Response: "
						+ exc.getStatusCode()
						+ " "
						+ exc.getMessage());
			} else {
				addGlobalMessage(
					"3. call GET on the null resource",
					'E',
					"status: "
						+ resource.getStatus().getStatusCode()
						+ " "
						+ resource.getStatus().getStatusMessage()
						+ "\n"
						+ "Test failed due to some WebDAV feature. Expected: 404 Not Found.");
			}
		} catch (Exception exc) {
			addGlobalMessage(
				"3. call GET on the null resource",
				'E',
				"Java exception: " + exc);
			addGlobalMessage(
				"3. call GET on the null resource",
				'I',
				"Test failed due to some Java feature");
		}
	}

	/**
	 * Only unlocks the lock-null resource and does not delete it. A token is read fresh for the
	 * same URL because the static locktoken may not match the lock taken in prepare.
	 */
	public static void cleanUp() throws TestCaseException {
		// UNLOCK the lock-null resource on the server
		locktoken =
			getLockToken(
				resource,
				host + ":" + WDV_PORT + baseUrl + urlStr);
		if (locktoken != null) {
			doUnlock(
				resource,
				locktoken,
				host + ":" + WDV_PORT + baseUrl + urlStr);
		}
	}

}
