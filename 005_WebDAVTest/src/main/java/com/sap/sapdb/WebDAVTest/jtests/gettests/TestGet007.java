/*
 * Checks that a WebDAV server answers a byte-range GET for the second block of 500 bytes with
 * status 206 and the matching slice. The static prepare connects to the server, deletes any old
 * /TestGet007.txt and uploads a body of about 1 KB. It keeps the handle and the expected text in
 * static fields, which run then uses, so prepare must complete first. cleanUp removes the file.
 * Results and failures go to addGlobalMessage; only preparation errors throw TestCaseException.
 */
package com.sap.sapdb.WebDAVTest.jtests.gettests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class TestGet007 extends WDVTestJ_WebDAVTestHelper {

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
	 * Range header used by run; it is assigned there.
	 */
	static String			contentRange	= null;

	public TestGet007() throws SQLException, TestDatabaseException {
	}

	public static void prepare() throws TestCaseException {
		createWebDAVSchema();
		addGlobalMessage(new StringBuffer("prepare test ").append(getTestClassId()).toString(), 'I',
				"************************************************************************************************\n" + "* get on an existing file to get the second 500 Bytes of its content (HTTP/1.1 Statuscode 206) *\n" + "************************************************************************************************");
		// The target URL used throughout is host:port followed by baseUrl and urlStr.
		host = new String(getParameterString("host", "localhost"));
		WDV_PORT = getPort();
		baseUrl = getParameterString("baseUrl", "/webdav");
		var_overwrite = getParameterString("var_overwrite", "F");
		start_server = getParameterBoolean("start_server", false);

		if (start_server) {
			addGlobalMessage("preparation for test-execution", 'I', new StringBuffer("starting WebDAV server version '").append(WDV_VERSION).append("' on port: ").append(WDV_PORT).toString());
			startWebDAV(WDV_PORT);
			try {
				// Waits WDV_STARTUP_TIME after starting the server so the isServerRunning check
				// below does not run too early.
				Thread.sleep(WDV_STARTUP_TIME);
			}
			catch (InterruptedException iex) {
				handleGlobalExceptions(iex);
			}
		}
		/* preparations */
		if (!isServerRunning(WDV_PORT)) {
			// Stops preparation when the server is unreachable, before any resource is touched.
			throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
		}
		/* create resource*/
		urlStr = "/TestGet007.txt";
		// This one handle serves the delete, the put, the ranged GET and cleanUp.
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage("1. DELETE /TestGet007.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}

		/* delete the resource if it already exists */
		if (!doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) { throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'"); }

		/* create the content for the content-body */
		while (content.length() < 1000) {
			// Repeats the 118-character verse until it reaches 1000 characters or more. From
			// empty, that stops at nine copies, giving 1062 ASCII characters and so 1062 bytes.
			content = content + "Sind des Schaefchens Loeckchen braun," + "lehnt es am Elektrozaun." + "Wenn es mit den Augen rollt," + "will es sagen: Zu viel Volt! ";
		}
		contentType = "text/plain";
		// Characters 500 to 999, which equals the inclusive byte range 500-999. The 62 bytes from
		// 1000 to 1061 lie beyond the requested block.
		expectedContent = content.substring(500, 1000);

		/* add the resource to WebDAV */
		if (!doPut(resource, content, contentType, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) { throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'"); }

	}

	public void run() {
		// An inclusive range in the middle of the file: 999 - 500 + 1 = 500 bytes, ending before
		// the file's last byte.
		contentRange = "bytes=500-999";
		try {
			String receivedContent = new String(resource.GET(contentRange));
			// Any status other than 206 is logged as a failure, whatever the body holds.
			if (resource.getStatus().getStatusCode() == 206) {
				if (receivedContent.equals(expectedContent))
					addGlobalMessage("3. Call the GET method for the resource", 'I', new StringBuffer("Status Code is '").append(resource.getStatus().getStatusCode()).append(" ").append(resource.getStatus().getStatusMessage()).append("' and the received content equals the expected content.").toString());
				else {
					// Both the expected and the received text are logged with their lengths, so an
					// off-by-one or misplaced slice shows up.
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
			// The server's own status code from the WebDAV exception is included in the failure
			// entry.
			addGlobalMessage("3. Call the GET method for the resource", 'E', new StringBuffer("WebDAV exception: ").append(exc.getStatusCode()).append(" ").append(exc.getMessage()).toString());
			addGlobalMessage("3. Call the GET method for the resource", 'I', "Test failed due to some WebDAV feature.");
		}
		catch (Exception exc) {
			// Any other exception, for example from a null resource or a connection problem, is
			// caught so run never throws.
			addGlobalMessage("3. Call the GET method for the resource", 'E', new StringBuffer("Java exception: ").append(exc.getMessage()).toString());
			addGlobalMessage("3. Call the GET method for the resource", 'I', "Test failed due to some Java feature.");
		}

	}

	public static void cleanUp() throws TestCaseException {
		// Cleanup ignores whether the delete succeeded.
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
	}

}
