/*
 * Checks that a WebDAV server answers a single byte-range GET with status 206 and exactly the
 * first 500 bytes of a stored file. The static prepare connects to the server, deletes any
 * leftover /TestGet006.txt and uploads a text body of about 1 KB. It stores the resource handle
 * and the expected slice in static fields. The instance run reads those fields, so it depends on
 * prepare having completed, and cleanUp deletes the file again. Outcomes are reported through
 * addGlobalMessage rather than thrown.
 */
package com.sap.sapdb.WebDAVTest.jtests.gettests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class TestGet006 extends WDVTestJ_WebDAVTestHelper {

	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;
	static String urlStr = null;
	static WDVTestJ_WebDAVCore resource = null;
	static String content = "";
	static String contentType = null;
	static String expectedContent = "";
	static String locktoken = null;
	/**
	 * Holds the Range header value; it is set in run, not in prepare.
	 */
	static String contentRange = null;

	public TestGet006() throws SQLException, TestDatabaseException {
	}

	public static void prepare() throws TestCaseException {
		createWebDAVSchema();
		addGlobalMessage(new StringBuffer("prepare test ").append(getTestClassId()).toString(),
						 'I',
						 "***********************************************************************************************\n"
						 +"* get on an existing file to get the first 500 Bytes of its content (HTTP/1.1 Statuscode 206) *\n"
						 +"***********************************************************************************************");
		// Host defaults to localhost and joins the port and baseUrl to form the
		// host:port/baseUrl/urlStr target passed to doDelete and doPut.
		host = new String(getParameterString("host", "localhost"));
		// WDV_PORT and start_server are not declared here, so they are inherited from the helper
		// base class and shared with its server methods.
		WDV_PORT = getPort();
		baseUrl = getParameterString("baseUrl", "/webdav");
		var_overwrite = getParameterString("var_overwrite", "F");
		start_server = getParameterBoolean("start_server", false);

		if (start_server) {
			addGlobalMessage("preparation for test-execution", 'I', new StringBuffer("starting WebDAV server version '").append(WDV_VERSION).append("' on port: ").append(WDV_PORT).toString());
			startWebDAV(WDV_PORT);
			try {
				// Gives a freshly started server time to come up before the isServerRunning check
				// below; an interrupt goes to handleGlobalExceptions and preparation continues.
				Thread.sleep(WDV_STARTUP_TIME);
			}
			catch (InterruptedException iex) {
				handleGlobalExceptions(iex);
			}
		}

		/* preparations */
		if (!isServerRunning(WDV_PORT)) {
			// Aborts preparation when nothing answers on the port, so run is never attempted
			// against a dead server.
			throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
		}

		/* create resource*/
		urlStr = "/TestGet006.txt";
		// The delete, the put, the GET in run and cleanUp all use the handle created here.
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage("1. DELETE /TestGet006.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
		}

		/* delete the resource if it already exists */
		if (!doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr))
			throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");

		/* create the content for the content-body */
		while ( content.length() < 1000 )
		{
			// Appends the 118-character verse until the body reaches at least 1000 characters.
			// Starting from empty, eight copies give 944 and nine give 1062, so the stored file is
			// 1062 bytes long. The text is plain ASCII, so character offsets equal byte offsets.
			content = content + "Sind des Schaefchens Loeckchen braun,"
								 +"lehnt es am Elektrozaun."
								 +"Wenn es mit den Augen rollt,"
								 +"will es sagen: Zu viel Volt! ";
		}
		contentType = "text/plain";
		// Characters 0 to 499, matching the inclusive range bytes=0-499 requested in run.
		expectedContent = content.substring(0,500);

		/* add the resource to WebDAV */
		if (!doPut(resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr))
			throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
	}

	public void run() {
		// HTTP byte ranges include both ends, so 0-499 covers exactly 500 bytes.
		contentRange = "bytes=0-499";
		try {
			String receivedContent = new String( resource.GET( contentRange ) );
			// Only 206 Partial Content counts; a 200 response carrying the whole file is reported
			// as a wrong status.
			if ( resource.getStatus().getStatusCode() == 206 )
			{
				// Content is compared only after the status matches; a mismatch logs both strings
				// with their lengths so truncation or offset errors are visible.
				if ( receivedContent.equals( expectedContent ) ) {
					addGlobalMessage("3. Call the GET method for the resource", 'I', new StringBuffer("Status Code is '").append(resource.getStatus().getStatusCode()).append(" ").append(resource.getStatus().getStatusMessage()).append("' and the received content equals the expected content.").toString());
				} else {
					addGlobalMessage("3. Call the GET method for the resource", 'E', new StringBuffer("The received content DOES NOT equal the expected content.\n").append("expected: ").append(expectedContent).append(" (content length: ").append(expectedContent.length()).append(")\n").append("received: ").append(receivedContent).append(" (content length: ").append(receivedContent.length()).append(")").toString());
				}
			}
			else
			{
				addGlobalMessage("3. Call the GET method for the resource", 'E',
												 "The HTTP status in the response DOES NOT equal the expected one\n"
												 +"expected: HTTP/1.1 206 Partial content\n"
												 +"received: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
			}
		}
		catch (WDVTestJ_WdvException exc)
		{
			// A WebDAV-level failure carries its own status code, which is logged together with
			// the message.
			addGlobalMessage("3. Call the GET method for the resource", 'E', new StringBuffer("WebDAV exception: ").append(exc.getStatusCode()).append(" ").append(exc.getMessage()).toString());
			addGlobalMessage("3. Call the GET method for the resource", 'I', "Test failed due to some WebDAV feature.");
		}
		catch (Exception exc)
		{
			addGlobalMessage("3. Call the GET method for the resource", 'E', new StringBuffer("Java exception: ").append(exc.getMessage()).toString());
			addGlobalMessage("3. Call the GET method for the resource", 'I', "Test failed due to some Java feature.");
		}
	}

	public static void cleanUp() throws TestCaseException {
		// The delete's result is ignored here, so a failed cleanup raises nothing.
		doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
	}

}
