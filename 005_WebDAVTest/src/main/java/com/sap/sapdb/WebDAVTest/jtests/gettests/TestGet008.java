/*
 * Checks that a WebDAV server returns the last 500 bytes of a file with status 206 for two
 * equivalent Range forms: a suffix range and an open-ended range. The static prepare connects,
 * removes any old /TestGet008.txt, uploads a body of about 1 KB and stores the handle and the
 * expected tail in static fields. run sends one GET per range form and logs each outcome
 * separately. It also reads the static content to build the second range, so prepare must have run
 * first. cleanUp deletes the file.
 */
package com.sap.sapdb.WebDAVTest.jtests.gettests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class TestGet008 extends WDVTestJ_WebDAVTestHelper {

	static String			host			= null;
	static String			baseUrl			= null;
	static String			var_overwrite	= null;
	static String			urlStr			= null;
	static WDVTestJ_WebDAVCore	resource		= null;
	static String			content			= "";
	static String			contentType		= null;
	static String			expectedContent	= "";
	static String			locktoken		= null;
	/**
	 * Two Range header values that should select the same bytes; both are filled in run.
	 */
	static String[	]		contentRange	= new String[2];

	public TestGet008() throws SQLException, TestDatabaseException {
	}

	public static void prepare() throws TestCaseException {
		createWebDAVSchema();
		addGlobalMessage(new StringBuffer("prepare test ").append(getTestClassId()).toString(), 'I',
				"************************************************************************************************\n" + "* get on an existing file to get the last 500 Bytes of its content (HTTP/1.1 Statuscode 206) *\n" + "************************************************************************************************");
		host = new String(getParameterString("host", "localhost"));
		// Port and server flag are inherited helper fields, shared with startWebDAV and
		// isServerRunning.
		WDV_PORT = getPort();
		baseUrl = getParameterString("baseUrl", "/webdav");
		var_overwrite = getParameterString("var_overwrite", "F");
		start_server = getParameterBoolean("start_server", false);

		if (start_server) {
			addGlobalMessage("preparation for test-execution", 'I', new StringBuffer("starting WebDAV server version '").append(WDV_VERSION).append("' on port: ").append(WDV_PORT).toString());
			startWebDAV(WDV_PORT);
			try {
				// Pauses for the server start-up time before the running check below.
				Thread.sleep(WDV_STARTUP_TIME);
			}
			catch (InterruptedException iex) {
				handleGlobalExceptions(iex);
			}
		}

		/* preparations */
		if (!isServerRunning(WDV_PORT)) {
			// Ends preparation if the server does not respond on the port.
			throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
		}
		/* create resource*/
		urlStr = "/TestGet008.txt";
		// The created handle is reused by every request in prepare, run and cleanUp.
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage("1. DELETE /TestGet008.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}

		/* delete the resource if it already exists */
		if (!doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) { throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'"); }

		/* create the content for the content-body */
		while (content.length() < 1000) {
			// Builds 1062 characters: nine copies of the 118-character verse, the first count
			// reaching 1000 or more. All of it is ASCII, so lengths in characters and bytes agree.
			content = content + "Sind des Schaefchens Loeckchen braun," + "lehnt es am Elektrozaun." + "Wenn es mit den Augen rollt," + "will es sagen: Zu viel Volt! ";
		}
		contentType = "text/plain";
		// The last 500 characters: substring(1062 - 500) is substring(562), covering indices 562
		// to 1061.
		expectedContent = content.substring(content.length() - 500);

		/* add the resource to WebDAV */
		if (!doPut(resource, content, contentType, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) { throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'"); }
	}

	public void run() {
		// Suffix form: "-500" asks for the final 500 bytes without knowing the file length.
		contentRange[0] = "bytes=-500";
		// Open-ended form computed from the stored length. With 1062 bytes this yields
		// "bytes=562-", meaning byte 562 through the end, which is the same 500 bytes.
		contentRange[1] = new StringBuffer("bytes=").append(content.length() - 500).append("-").toString();
		// The try sits inside the loop, so a failure on the first range form still lets the second
		// be tested.
		for (int i = 0; i < contentRange.length; i++) {
			try {
				String receivedContent = new String(resource.GET(contentRange[i]));
				if (resource.getStatus().getStatusCode() == 206) {
					// The success entry names the Range value used, so the two runs can be told
					// apart in the log.
					if (receivedContent.equals(expectedContent))
						addGlobalMessage(new StringBuffer("3. Call the GET method for the resource with: 'Range: ").append(contentRange[i]).append("'").toString(),
								'I',
								new StringBuffer("Status Code is '").append(resource.getStatus().getStatusCode()).append(" ").append(resource.getStatus().getStatusMessage()).append("' and the received content equals the expected content.").toString());
					else {
						// The expected and received text are logged with their lengths for
						// comparison.
						addGlobalMessage("3. Call the GET method for the resource", 'E', new StringBuffer("The received content DOES NOT equal the expected content.\n").append("expected: ").append(expectedContent).append(" (content length: ").append(expectedContent.length()).append(")\n").append("received: ").append(receivedContent).append(" (content length: ").append(receivedContent.length()).append(")").toString());
					}
				}
				else {
					addGlobalMessage("3. Call the GET method for the resource",
							'E',
							"The HTTP status in the response DOES NOT equal the expected one\n" + "expected: HTTP/1.1 206 Partial content\n" + "received: " + resource.getStatus().getStatusCode()
									+ " "
									+ resource.getStatus().getStatusMessage());
				}
			}
			catch (WDVTestJ_WdvException exc) {
				// The exception's status code is logged for the range that failed.
				addGlobalMessage("3. Call the GET method for the resource", 'E', new StringBuffer("WebDAV exception: ").append(exc.getStatusCode()).append(" ").append(exc.getMessage()).toString());
				addGlobalMessage("3. Call the GET method for the resource", 'I', "Test failed due to some WebDAV feature.");
			}
			catch (Exception exc) {
				addGlobalMessage("3. Call the GET method for the resource", 'E', new StringBuffer("Java exception: ").append(exc.getMessage()).toString());
				addGlobalMessage("3. Call the GET method for the resource", 'I', "Test failed due to some Java feature.");
			}
		}
	}

	public static void cleanUp() throws TestCaseException {
		// Cleanup ignores the delete's result.
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
	}

}
