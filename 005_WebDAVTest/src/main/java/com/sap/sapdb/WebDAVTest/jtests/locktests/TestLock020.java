/*
 * Checks that a WebDAV server refuses to MOVE a lock-null resource when no lock token is sent.
 * prepare reads the connection parameters and optionally starts the server. It unlocks and deletes
 * any leftover /TestLock020.txt, then LOCKs the empty URL so that only a lock-null resource
 * remains. run sends the MOVE to /TestLock020_move.txt and expects 405, accepted either from the
 * returned status or from a WDVTestJ_WdvException. cleanUp unlocks the resource again; the static
 * fields set in prepare carry host, path, handle and token into run and cleanUp, so prepare has to
 * come first.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

/**
 * Test lock0020: "MOVE a null resource without a locktoken".<br>
 * basic preconditions:
 * Executing a MOVE on a locked resource at baseUrl without submitting a locktoken.
 * The MOVE is expected to be answered with "405 Method Not Allowed".<br>
 */
public class TestLock020 extends WDVTestJ_WebDAVTestHelper {

	/**
	 * Standard constructor.
	 *
	 * @throws java.sql.SQLException
	 * @throws com.sap.sapdb.testframe.driver.TestDatabaseException
	 */
	public TestLock020() throws SQLException, TestDatabaseException {
		super();
	}

	/*
	 *some necessary variables
	 */
	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;
	static String urlStr = null;

	/*
	 *some necessary objects
	 */
	static WDVTestJ_WebDAVCore resource = null;
	/*
	 * content
	 */
	static String content = null;
	static String contentType = null;
	static long contentLength = 4711;

	/*
	 * lock properties
	 */
	static String locktoken = null;

	// -------------------------------------------------------- prepare()

	public static void prepare() throws TestCaseException {

		/*
		 *create a scheme
		 */
		createWebDAVSchema();

		addGlobalMessage(
			"prepare test " + getTestClassId(),
			'I',
			"move a null resource without a locktoken");

		host = new String(getParameterString("host", "localhost"));
		WDV_PORT = getPort();
		// The parts are later concatenated as host:port+baseUrl+urlStr; with the defaults, host is
		// localhost and the path part is /webdav/TestLock020.txt.
		baseUrl = getParameterString("baseUrl", "/webdav");
		var_overwrite = getParameterString("var_overwrite", "F"); // no overwrite

		/*
		 * start server
		 */
		start_server = getParameterBoolean("start_server", false);
		if (start_server == true) {
			addGlobalMessage(
				"preparation for test-execution",
				'I',
				"starting WebDAV server version '"
					+ WDV_VERSION
					+ "' on port: "
					+ WDV_PORT);

			startWebDAV(WDV_PORT);

			try {
				// Waits WDV_STARTUP_TIME for the started server; an interrupt goes to
				// handleGlobalExceptions, and the check below still decides whether preparation
				// goes on.
				Thread.sleep(WDV_STARTUP_TIME);
			} catch (InterruptedException iex) {
				handleGlobalExceptions(iex);
			}
		}

		if (!isServerRunning(WDV_PORT)) {
			throw new TestCaseException(
				"Maybe the webdav service is not running properly on '"
					+ host
					+ ":"
					+ WDV_PORT
					+ "'");
		}
		/*
		 * Setup
		 */
		urlStr = new String("/TestLock020.txt");
		resource =
			(new WDVTestJ_WebDAVCore()).createResource(
				host,
				WDV_PORT,
				baseUrl,
				urlStr);

		if (resource == null) {
			addGlobalMessage(
				"1. LOCK the file /TestLock020.txt",
				'E',
				"Preparations failed due to some Java feature.");
			// Every later step calls methods on resource, so a null handle stops preparation.
			throw new TestCaseException(
				"Preparations failed due to some Java feature.");
		}

		//delete an existing file to start with a clean state
		if (resource.exists()) {
			//get the locktoken
			locktoken =
				getLockToken(
					resource,
					host + ":" + WDV_PORT + baseUrl + urlStr);
			// A lock from an earlier run is released first so the following DELETE is not refused;
			// without a token nothing is unlocked.
			if (locktoken != null) {
				doUnlock(
					resource,
					locktoken,
					host + ":" + WDV_PORT + baseUrl + urlStr);
			}
		}
		//delete the resource
		if (resource.exists()) {
			//get the locktoken
			locktoken =
				getLockToken(
					resource,
					host + ":" + WDV_PORT + baseUrl + urlStr);
			//delete the resource
			if (!doDelete(
				resource,
				locktoken,
				host + ":" + WDV_PORT + baseUrl + urlStr)) {
				// If the old resource cannot be deleted, the lock-null precondition cannot be
				// built, so preparation fails.
				throw new TestCaseException(
					"Maybe the webdav service is not running properly on '"
						+ host
						+ ":"
						+ WDV_PORT
						+ "'");
			}
		}

		//1. create a non existing resource
		if (!doLock(
			resource,
			host + ":" + WDV_PORT + baseUrl + urlStr)) {
			// Locking the now-unmapped URL leaves a lock-null resource, which is the source the
			// MOVE below operates on.
			throw new TestCaseException(
				"Maybe the webdav service is not running properly on '"
					+ host
					+ ":"
					+ WDV_PORT
					+ "'");
		}
	}

	// -------------------------------------------------------- run()

	public void run() {
		/*
		 * MOVE a null resource without a locktoken
		 */
		//2. MOVE /TestLock020.txt to baseUrl/TestLock020_move.txt
		try {
			String dest_Url =
				(new URL(
					"http",
					host,
					WDV_PORT,
					(baseUrl + "/TestLock020_move.txt")))
					.toString();
			String body = null;
			// No lock token is sent, which is the condition under test; "T" is passed as the
			// second MOVE argument.
			locktoken = null;
			resource.MOVE(dest_Url, "T", body, locktoken);

			// A normal return with any status but 405 is logged as an error; a returned 405 logs
			// nothing and run ends quietly.
			if (resource.getStatus().getStatusCode() != 405) {
				addGlobalMessage(
					"2. MOVE /TestLock020.txt to /TestLock020_move.txt",
					'E',
					"status: "
						+ resource.getStatus().getStatusCode()
						+ " "
						+ resource.getStatus().getStatusMessage()
						+ "\n"
						+ "Test failed due to some WebDAV feature. Expected: 405 Method Not Allowed.");
				return;
			}
		} catch (WDVTestJ_WdvException exc) {
			// For an exception the carried status decides: 405 counts as success, and anything
			// else is reported as a warning, not an error.
			if (exc.getStatusCode() != 405) {
				addGlobalMessage(
					"2. MOVE /TestLock020.txt to /TestLock020_move.txt",
					'W',
					"status: "
						+ resource.getStatus().getStatusCode()
						+ " "
						+ resource.getStatus().getStatusMessage()
						+ "\n"
						+ "Test failed due to some WebDAV feature. Expected: 405 Method Not Allowed.\n"
						+ "PTS message: \n"
						+ "http://tracker.example:1080/issues?id=1127815");
			} else {
				addGlobalMessage(
					"2. MOVE /TestLock020.txt to /TestLock020_move.txt",
					'I',
					"WebDAV responses: "
						+ exc.getStatusCode()
						+ " "
						+ exc.getMessage()
						+ "Test was successful!");
			}
			return;
		} catch (MalformedURLException exc) {
			addGlobalMessage(
				"2. MOVE /TestLock020.txt to /TestLock020_move.txt",
				'E',
				"Test failed due to some Java-URL feature");
			return;
		} catch (Exception exc) {
			// Any other exception from building the URL or sending the MOVE is logged with its
			// text.
			addGlobalMessage(
				"2. MOVE /TestLock020.txt to /TestLock020_move.txt",
				'E',
				"Java exception: " + exc);
			addGlobalMessage(
				"2. MOVE /TestLock020.txt to /TestLock020_move.txt",
				'I',
				"Test failed due to some Java feature");
			return;

		}
	}

	// -------------------------------------------------------- cleanUp()
	public static void cleanUp() throws TestCaseException {
		/*
		 * Cleanup
		 */
		//unlock the resource locked at baseUrl
		//3. UNLOCK /TestLock020.txt
		if (resource.exists()) {
			//3.1 get the locktoken
			locktoken =
				getLockToken(
					resource,
					host + ":" + WDV_PORT + baseUrl + urlStr);
			//3.2 unlock the resource
			if (locktoken != null) {
				doUnlock(
					resource,
					locktoken,
					host + ":" + WDV_PORT + baseUrl + urlStr);
			}
		}
		// A fresh handle for the same path rechecks the resource, so a lock that survived the
		// first unlock is released too.
		urlStr = new String("/TestLock020.txt");
		resource =
			(new WDVTestJ_WebDAVCore()).createResource(
				host,
				WDV_PORT,
				baseUrl,
				urlStr);

		// Here a missing handle is only logged, and cleanUp returns without throwing.
		if (resource == null) {
			addGlobalMessage(
				"3. UNLOCK /TestLock020.txt and /TestLock020_move.txt",
				'E',
				"CleanUp failed due to some Java feature.");
			return;
		}

		if (resource.exists()) {
			//3.2 get the locktoken
			locktoken =
				getLockToken(
					resource,
					host + ":" + WDV_PORT + baseUrl + urlStr);
			//3.3 unlock the resource at baseUrl/TestLock020.txt
			if (locktoken != null) {
				doUnlock(
					resource,
					locktoken,
					host + ":" + WDV_PORT + baseUrl + urlStr);
			}
		}
	}
}
