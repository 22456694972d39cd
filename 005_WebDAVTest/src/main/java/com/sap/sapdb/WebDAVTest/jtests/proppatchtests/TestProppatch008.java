/*
 * Checks how a WebDAV server answers a PROPPATCH that removes the DAV: displayname property, once
 * written as a self-closing element and once as a start and end tag pair. prepare creates two
 * separate text resources, a and b, each by delete-then-PUT, so each removal runs against its own
 * resource. run sends one request to each and counts a 207 response as passing when
 * firstStatusIs409 finds the first D:status text starting with "HTTP/1.1 409". cleanUp deletes
 * both resources. State passes between the static prepare and cleanUp and the instance method run
 * only through static fields.
 */
package com.sap.sapdb.WebDAVTest.jtests.proppatchtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * WebDAV Testcase 'proppatch': try to remove the live property 'displayname',
 * taking empty tag.
 *
 */

public class TestProppatch008 extends WDVTestJ_WebDAVTestHelper
{
	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;
	static String urlStr = null;
	/**
	 * Separate core objects for the two resources, so each request's status can be read back on
	 * its own object.
	 */
	static WDVTestJ_WebDAVCore resource_a = null;
	static WDVTestJ_WebDAVCore resource_b = null;
	static String content = null;
	static String contentType = null;
	static long contentLength = 4711;
	static String locktoken = null;
	static Document xmlDocument_a = null;
	static Document xmlDocument_b = null;
	static Node displayname_node_a = null;
	static Node displayname_node_b = null;

	public TestProppatch008() throws SQLException, TestDatabaseException
	{
		super();
	}

	public static void prepare() throws TestCaseException
	{
		createWebDAVSchema(); 

		// Add a global message for the report file
		addGlobalMessage("prepare test " + getTestClassId(),
				'I',
				"remove the live property 'displayname' (use of two different empty tags)");
		host = new String(getParameterString("host", "localhost"));

        WDV_PORT = getPort();

		baseUrl = getParameterString("baseUrl", "/webdav");

		var_overwrite = getParameterString("var_overwrite", "F");

		start_server = getParameterBoolean("start_server", false);
		if (start_server)
		{
			// Gives a freshly started server WDV_STARTUP_TIME before the reachability check; an
			// interruption is passed to handleGlobalExceptions and the check still runs.
			addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '"	+ WDV_VERSION + "' on port: " + WDV_PORT);
			startWebDAV(WDV_PORT);
			try
			{
				Thread.sleep(WDV_STARTUP_TIME);
			} catch (InterruptedException iex)
			{
				handleGlobalExceptions(iex);
			}
		}
		// check if the server is reachable
		if (isServerRunning(WDV_PORT) == false)
		{
			throw new TestCaseException(
					"Maybe the webdav service is not running properly on '"
							+ host + ":" + WDV_PORT + "'");
		}
		urlStr = new String("/TestProppatch008a.txt");
		resource_a = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
				baseUrl, urlStr);
		if (resource_a == null)
			addGlobalMessage("1. DELETE the resource " + urlStr + " at baseUrl",
					'E', "Preparation failed due to some Java feature.");
		// Deletes any earlier copy so the PUT below creates the resource anew; a null resource_a
		// is only logged above and is still passed on.
		doDelete(resource_a, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
		/*
		 * Create a new resource at the target system by using 'PUT'.
		 */
		content = "Sind des Schaefchens Loeckchen braun,"
				+ "lehnt es am Elektrozaun."
				+ "Wenn es mit den Augen rollt,"
				+ "will es sagen: Zu viel Volt";
		contentType = "text/plain";
		contentLength = content.length();
		// Only this first PUT aborts preparation when it returns false.
		if (doPut(resource_a, content, contentType, locktoken, host + ":"
				+ WDV_PORT + baseUrl + urlStr) != true)
		{
			throw new TestCaseException(
					"Maybe the webdav service is not running properly on '"
							+ host + ":" + WDV_PORT + "'");
		}
		/*
		 * Create a second resource.
		 */
		urlStr = new String("/TestProppatch008b.txt");
		// urlStr now names the second resource and keeps that value after prepare returns.
		resource_b = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
				baseUrl, urlStr);
		if (resource_b == null)
			addGlobalMessage("1. DELETE the resource " + urlStr + " at baseUrl",
					'E', "Preparation failed due to some Java feature.");
		doDelete(resource_b, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
		/*
		 * Create a new resource at the target system by using 'PUT'.
		 */
		content = "Sind des Schaefchens Loeckchen braun,"
			+ "lehnt es am Elektrozaun."
			+ "Wenn es mit den Augen rollt,"
			+ "will es sagen: Zu viel Volt";
		contentType = "text/plain";
		contentLength = content.length();
		// The result of this second PUT is not checked, so preparation continues whatever it
		// returns.
		doPut(resource_b, content, contentType, locktoken, host + ":"
				 + WDV_PORT + baseUrl + urlStr);
	} // prepare()

	public void run()
	{
		/*
		 * The resource resource_a has a live property 'displayname' which has
		 * not been set till now.
		 */
		// Remove the live property 'displayname' (use of an empty tag).
		String body_a = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		body_a += "\n<D:propertyupdate xmlns:D=\"DAV:\"";
		// D and Z are both bound to DAV:, so Z:displayname is the DAV: displayname property.
		body_a += "\nxmlns:Z=\"DAV:\">";
		body_a += "\n<D:remove>";
		body_a += "\n<D:prop>";
		// Self-closing form; body_b below differs from body_a only in this line.
		body_a += "\n<Z:displayname/>";
		body_a += "\n</D:prop>";
		body_a += "\n</D:remove>";
		body_a += "\n</D:propertyupdate>";

		/*
		 * Remove the live property 'displayname' of resource_b, using a tag
		 * that is explicitly terminated by a "</Z:displayname>" tag.
		 */
		String body_b = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		body_b += "\n<D:propertyupdate xmlns:D=\"DAV:\"";
		body_b += "\nxmlns:Z=\"DAV:\">";
		body_b += "\n<D:remove>";
		body_b += "\n<D:prop>";
		// The same element written as a start tag followed directly by its end tag; an XML parser
		// reads both forms as an element with no content.
		body_b += "\n<Z:displayname></Z:displayname>";
		body_b += "\n</D:prop>";
		body_b += "\n</D:remove>";
		body_b += "\n</D:propertyupdate>";
		try
		{
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
							'I', "empty tag: '<Z:displayname/>'");
			// On any exception xmlDocument_a keeps its earlier value, null on a first run, and
			// firstStatusIs409 then returns false for it.
			xmlDocument_a = resource_a.PROPPATCH(body_a, null);
		} catch (WDVTestJ_WdvException exc)
		{
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
					'E', "status: " + resource_a.getStatus().getStatusCode() + " " + resource_a.getStatus().getStatusMessage());
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
					'I', "test failed due to some WebDAV feature");
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
					'I', "expected result: 207 Multi-Status");
		} catch (SAXParseException exc)
		{
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
							'E',"parser says: " + exc.getMessage());
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
							'I',"request body: " + body_a);

		} catch (Exception exc)
		{
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
					'E',"Java exception: " + exc);
			exc.printStackTrace();
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
							'I', "Test failed due to some Java feature");
		}
        //  Possibility 1:
		//	check for status = 'Status: HTTP/1.1 409 Conflict'
		addGlobalMessage("check if the property status of 'displayname' is \"HTTP/1.1 409\"", 
						'I', "empty tag: '<Z:displayname/>'"); 
		// Read even after an exception above, so a failed request is reported with its actual code
		// in the else branch.
		if (resource_a.getStatus().getStatusCode() == 207)
		{
			try
			{
				// NodeList.item(0) yields null for an empty list, and a null document throws the
				// NullPointerException caught below; the verdict is taken from the whole document
				// by firstStatusIs409, not from this node.
				NodeList nl_a = xmlDocument_a.getElementsByTagName("D:propstat");
				displayname_node_a = nl_a.item(0);
			} catch (java.lang.NullPointerException exc)
			{
				addGlobalMessage("check if the property status of 'displayname' is \"HTTP/1.1 409\"", 
								'E', "the 'displayname'-element for the resource_a could not be retrieved");
			}
			if (     firstStatusIs409(xmlDocument_a)	)
			{
				addGlobalMessage("check if the property status of 'displayname' is \"HTTP/1.1 409\"", 
								'I', "test succeeded!");
			}
			else
			{
				addGlobalMessage("check if the property status of 'displayname' is \"HTTP/1.1 409\"", 
								'E', "test failed due to some WebDAV features");
			} 
		}
		else
		{
			addGlobalMessage("Status '207 Multi-Session' expected", 'E', "actual status: " + resource_a.getStatus().getStatusCode() + " " + resource_a.getStatus().getStatusMessage());
		}
 
        //Possibility 2:
        //          try to remove the live property 'displayname' (explicit use of closed tag: <Z:displayname></Z:displayname>
		try
		{
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
							'I', "empty tag: '<Z:displayname></Z:displayname>'");
			// Sent whatever the verdict on resource_a was, so both tag forms get their own report
			// lines.
			xmlDocument_b = resource_b.PROPPATCH(body_b, null);
		} catch (WDVTestJ_WdvException exc)
		{
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
					'E', "status: " + resource_b.getStatus().getStatusCode() + " "	+ resource_b.getStatus().getStatusMessage());
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
					'I', "test failed due to some WebDAV feature");
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
					'I', "expected result: 207 Multi-Status");
		} catch (SAXParseException exc)
		{
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
							'E',"parser says: " + exc.getMessage());
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
							'I',"request body: " + body_b);

		} catch (Exception exc)
		{
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
							'E',"Java exception: " + exc);
			exc.printStackTrace();
			addGlobalMessage("PROPPATCH (remove) the read-only live prop 'displayname'", 
							'I', "Test failed due to some Java feature");
		}
		//	check for status = 'Status: HTTP/1.1 409 Conflict'
		addGlobalMessage("check if the property status of 'displayname' is \"HTTP/1.1 409\"", 
						 'I', "empty tag: '<Z:displayname></Z:displayname>'");

		if (resource_b.getStatus().getStatusCode() == 207)
		{
			try
			{
				// Unprefixed name: matches only elements whose node name is exactly "displayname",
				// unlike the "D:propstat" lookup used for resource_a.
				NodeList nl_b = xmlDocument_b.getElementsByTagName("displayname");
				displayname_node_b = nl_b.item(0);
			} catch (java.lang.NullPointerException exc)
			{
				addGlobalMessage("check if the property status of 'displayname' is \"HTTP/1.1 409\"", 
								'E', "the 'displayname'-element for the resource_b could not be retrieved");
			}
			if (     firstStatusIs409(xmlDocument_b)	)
			{
				addGlobalMessage("check if the property status of 'displayname' is \"HTTP/1.1 409\"", 
								'I', "test succeeded!");
			}
			else
			{
				addGlobalMessage("check if the property status of 'displayname' is \"HTTP/1.1 409\"", 
								'E', "test failed due to some WebDAV features");
			} 
		}
		else
		{
			addGlobalMessage("Status '207 Multi-Session' expected", 'E', "actual status: " + resource_b.getStatus().getStatusCode() + " "	+ resource_b.getStatus().getStatusMessage());
		}

	} //run

	/**
	 * Takes the first D:status element in document order, so with several propstat blocks only the
	 * first one decides. Returns false for a null document, for no D:status element, or for one
	 * without a child node. Otherwise it compares the prefix: "HTTP/1.1 409 Conflict" gives true
	 * and "HTTP/1.1 200 OK" false. The qualified name is matched literally, so a status element
	 * under any prefix other than D gives false.
	 */
	private static boolean firstStatusIs409(Document doc)
	{
		if (doc == null)
			return false;
		Node status = doc.getElementsByTagName("D:status").item(0);
		if (status == null || status.getFirstChild() == null)
			return false;
		String value = status.getFirstChild().getNodeValue();
		return value != null && value.startsWith("HTTP/1.1 409");
	}

	public static void cleanUp() throws TestCaseException
	{
		// Clean up by deleting the first resource at baseUrl.
		urlStr = new String("/TestProppatch008a.txt");
		// The resource_b field is reused for both deletes, so after cleanUp it refers to the
		// second resource; the first resource is deleted before the second.
		resource_b = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,baseUrl, urlStr);
		if (resource_b == null)
			addGlobalMessage("6. clean up and DELETE the resource " + urlStr + " at baseUrl ", 'E', "clean up failed due to some Java feature.");
		doDelete(resource_b, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
		// Clean up by deleting the second resource at baseUrl.
		urlStr = new String("/TestProppatch008b.txt");
		// Same host, port and baseUrl as in prepare, so this reaches the resource_b that prepare
		// created.
		resource_b = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,baseUrl, urlStr);
		if (resource_b == null)
			addGlobalMessage("7. clean up and DELETE the resource " + urlStr + " at baseUrl ", 'E',"clean up failed due to some Java feature.");
		doDelete(resource_b, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
	} //cleanUp

} //class TestProppatch008
