/*
 * Checks that the server rejects PROPFIND requests whose XML bodies are malformed. The static
 * prepare checks or starts the server, replaces the test resource by a DELETE followed by a PUT,
 * and stores three broken request bodies in bodyVector. run sends each body in turn and counts a
 * 400 response as success. It counts an accepted body, or any other error, as a failure. cleanUp
 * deletes the resource again. State is shared through static fields, so prepare must run first.
 */
package com.sap.sapdb.WebDAVTest.jtests.propfindtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;

public class TestPropfind013 
extends WDVTestJ_WebDAVTestHelper
{
	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;
	static String urlStr = null;
	static WDVTestJ_WebDAVCore resource = null;
	static String content = null;
	static String contentType = null;
	static long contentLength = 4711;
	static String locktoken = null;
	static Document xmlDocument = null;
	/**
	 * Holds the malformed bodies in the order prepare adds them; run sends them in that order.
	 */
	static Vector bodyVector = null;
	
	public TestPropfind013()
		throws SQLException, TestDatabaseException
	{ }

	public static void prepare() 
		throws TestCaseException
	{
		createWebDAVSchema();
		addGlobalMessage(new StringBuffer("prepare test ")
			.append(getTestClassId()).toString(), 'I',
			"create a resource and do several PROPFINDs with a malformed request body");
		host = new String(getParameterString("host", "localhost"));
		WDV_PORT = getPort();
		baseUrl = getParameterString("baseUrl", "/webdav");
		var_overwrite = getParameterString("var_overwrite", "F");
		// The server is started only when the start_server parameter is set, followed by a wait of
		// WDV_STARTUP_TIME; an interruption is passed to handleGlobalExceptions.
		start_server = getParameterBoolean("start_server", false);
		if (start_server)
		{
			addGlobalMessage("preparation for test-execution", 'I', 
				new StringBuffer("starting WebDAV server version '")
				.append(WDV_VERSION).append("' on port: ").append(WDV_PORT)
				.toString());
			startWebDAV(WDV_PORT);
			try
			{
				Thread.sleep(WDV_STARTUP_TIME);
			}
			catch (InterruptedException iex)
			{
				handleGlobalExceptions(iex);
			}
		}
		// Throwing stops prepare before any request is sent to a server that is not running.
		if (! isServerRunning(WDV_PORT))
			throw new TestCaseException(
				new StringBuffer("Maybe the webdav service"
				+ " is not running properly on '").append(host)
				.append(":").append(WDV_PORT).append("'").toString());
		//create resource on the server that shall be used only for this test
		urlStr = new String("/TestPropfind013.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
			baseUrl, urlStr);
		// A null resource is only logged, so the DELETE and PUT below still run and receive null.
		if (resource == null)
			addGlobalMessage("1. DELETE the resource /TestPropfind013.txt"
				+ " at baseUrl",
				'E', 
				"Preparation failed due to some Java feature.");
		// locktoken is never assigned in this class, so the DELETE and the PUT below go out with a
		// null token.
		doDelete(resource, locktoken, new StringBuffer(String.valueOf(host)).append(":")
			.append(WDV_PORT).append(baseUrl).append(urlStr).toString());
		content = "Sind des Schaefchens Loeckchen braun,"
			+ "lehnt es am Elektrozaun."
			+ "Wenn es mit den Augen rollt,"
			+ "will es sagen: Zu viel Volt";
		contentType = "text/plain";
		contentLength = content.length();
		if (! doPut(resource, content, contentType, locktoken,
			new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT)
			.append(baseUrl).append(urlStr).toString()))
			throw new TestCaseException(
				new StringBuffer("Maybe the webdav service"
				+ " is not running properly on '").append(host)
				.append(":").append(WDV_PORT).append("'").toString());
		// Each body differs from a well-formed lockdiscovery request by exactly one defect, so a
		// rejection can be tied to that defect.
		bodyVector = new Vector();
		//lockdiscovery element is never closed
		String body1 = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
		body1 = body1 + "\n<D:propfind xmlns:D=\"DAV:\">";
		body1 = body1 + "\n<D:prop>";
		body1 = body1 + "\n<D:lockdiscovery>";
		body1 = body1 + "\n</D:prop>";
		body1 = body1 + "\n</D:propfind>";
		bodyVector.add(body1);
		//lockdiscovery empty-element tag is incomplete
		String body2 = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
		body2 = body2 + "\n<D:propfind xmlns:D=\"DAV:\">";
		body2 = body2 + "\n<D:prop>";
		body2 = body2 + "\n<D:lockdiscovery/";
		body2 = body2 + "\n</D:prop>";
		body2 = body2 + "\n</D:propfind>";
		bodyVector.add(body2);
		//prop element is opened twice instead of being closed
		String body3 = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
		body3 = body3 + "\n<D:propfind xmlns:D=\"DAV:\">";
		body3 = body3 + "\n<D:prop>";
		body3 = body3 + "\n<D:lockdiscovery/>";
		body3 = body3 + "\n<D:prop>";
		body3 = body3 + "\n</D:propfind>";
		bodyVector.add(body3);
	}

	/**
	 * The loop body is the single try statement, so a failure on one body is logged and the loop
	 * still sends the remaining bodies.
	 */
	public void run()
	{
		String actBody = null;
		Enumeration e = bodyVector.elements();
		while ( e.hasMoreElements() )
			try
			{
				actBody = (String) e.nextElement();
				// A normal return means the server accepted the broken XML, which is logged as an
				// error.
				resource.PROPFIND(actBody);
				addGlobalMessage(new StringBuffer("PROPFIND http://").append(host)
					.append(":").append(WDV_PORT).append(baseUrl).append(urlStr)
					.toString(), 'E',
					new StringBuffer("server accepted the malformed request body: ").append(actBody)
					.append(" - expected result: '400 Bad Request'").toString());
			}
			catch (WDVTestJ_WdvException exc)
			{
				// Only status 400 counts as a pass; any other WebDAV status is an error, and its
				// stack trace is printed.
				if (exc.getStatusCode() == 400)
				{
					addGlobalMessage(new StringBuffer("PROPFIND http://").append(host)
						.append(":").append(WDV_PORT).append(baseUrl).append(urlStr)
						.toString(), 'I',
						new StringBuffer("WebDAV exception: ")
						.append(exc.getStatusCode())
						.append(" ").append(exc.getMessage()).toString());
					addGlobalMessage(new StringBuffer("PROPFIND with body: ").append(actBody).toString(), 'I',
						"server did not accept the malformed request body...test OK.");
				}
				else
				{
					addGlobalMessage(new StringBuffer("PROPFIND http://").append(host)
						.append(":").append(WDV_PORT).append(baseUrl).append(urlStr)
						.toString(), 'E',
						new StringBuffer("WebDAV exception: ")
						.append(exc.getStatusCode())
						.append(" ").append(exc.getMessage()).toString());
					addGlobalMessage(new StringBuffer("PROPFIND with body: ").append(actBody).toString(), 'I',
						"expected result: '400 Bad Request'");
					exc.printStackTrace();
				}
			}
			catch (Exception exc)
			{
				// A general exception still counts as a pass when its message is exactly "400: Bad
				// Request", ignoring case; this covers a rejection that surfaces outside
				// WDVTestJ_WdvException.
				if ("400: Bad Request".equalsIgnoreCase(exc.getMessage()))
				{
					addGlobalMessage(new StringBuffer("PROPFIND http://").append(host)
						.append(":").append(WDV_PORT).append(baseUrl).append(urlStr)
						.toString(), 'I',
						new StringBuffer("WebDAV exception: ")
						.append(exc.getMessage()).toString());
					addGlobalMessage(new StringBuffer("PROPFIND with body: ").append(actBody).toString(), 'I',
						"server did not accept the malformed request body...test OK.");
				}
				else
				{
					addGlobalMessage(new StringBuffer("PROPFIND http://").append(host)
						.append(":").append(WDV_PORT).append(baseUrl).append(urlStr)
						.toString(), 'E',
						new StringBuffer("Java exception: ").append(exc).toString());
					exc.printStackTrace();
					addGlobalMessage(new StringBuffer("PROPFIND http://").append(host)
						.append(":").append(WDV_PORT).append(baseUrl).append(urlStr)
						.toString(), 'I',
						"Test failed due to some Java feature");
				}
			}
	}

	/**
	 * Deletes the test resource with a null token, since this test never locks it.
	 */
	public static void cleanUp()
		throws TestCaseException
	{
		// use only own resource used only for this test
		urlStr = new String("/TestPropfind013.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null)
			addGlobalMessage("4. clean up and DELETE the resource /TestPropfind013.txt at baseUrl", 'E', "Preparation failed due to some Java feature.");
		doDelete(resource, locktoken,
			new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
	}
}
