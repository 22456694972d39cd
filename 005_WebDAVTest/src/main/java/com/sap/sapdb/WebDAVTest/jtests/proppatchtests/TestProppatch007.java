/*
 * Checks that a WebDAV server accepts a PROPPATCH that sets the DAV: displayname property of one
 * text resource, and that it reports the expected per-property status. The static prepare reads
 * connection parameters, can start the server, then deletes and re-PUTs the resource. run sends
 * the PROPPATCH and walks the returned multistatus DOM, and cleanUp deletes the resource again.
 * The three methods share state only through static fields, so run relies on prepare having set
 * host, baseUrl and resource first. Outcomes go to the report through addGlobalMessage rather than
 * through thrown exceptions.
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
 * WebDAV Testcase 'proppatch': patch the live property 'displayname'.
 */

public class TestProppatch007 extends WDVTestJ_WebDAVTestHelper
{
	/**
	 * Static so that values set by the static prepare are visible to the instance method run and
	 * to the static cleanUp.
	 */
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
	static Node displayname_node = null;

	public TestProppatch007() throws SQLException, TestDatabaseException
	{
		super();
	}

	public static void prepare() throws TestCaseException
	{
		createWebDAVSchema();

		// Add a global message for the report file
		addGlobalMessage("prepare test " + getTestClassId(), 'I',
				"patch the live property 'displayname', the property must be changed correctly (no multi-value)");
		host = new String(getParameterString("host", "localhost"));

        WDV_PORT = getPort();

		baseUrl = getParameterString("baseUrl", "/webdav");

		var_overwrite = getParameterString("var_overwrite", "F");

		// Defaults to false, so unless the parameter is set the server must already be running on
		// WDV_PORT.
		start_server = getParameterBoolean("start_server", false);
		if (start_server)
		{
			addGlobalMessage("preparation for test-execution", 'I',
					"starting WebDAV server version '" + WDV_VERSION
							+ "' on port: " + WDV_PORT);
			startWebDAV(WDV_PORT);
			try
			{
				// Gives a freshly started server WDV_STARTUP_TIME to come up before the
				// reachability check below; an interruption is handed to handleGlobalExceptions
				// and the check still runs.
				Thread.sleep(WDV_STARTUP_TIME);
			} catch (InterruptedException iex)
			{
				handleGlobalExceptions(iex);
			}
		}
		// check if the server is reachable
		if (isServerRunning(WDV_PORT) == false)
		{
			// Preparation stops here instead of letting every request in run fail.
			throw new TestCaseException(
					"Maybe the webdav service is not running properly on '"
							+ host + ":" + WDV_PORT + "'");
		}
		urlStr = new String("/TestProppatch007.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
				baseUrl, urlStr);
		if (resource == null)
			addGlobalMessage("1. DELETE the resource " + urlStr + " at baseUrl",
					'E', "Preparation failed due to some Java feature.");
		// Deletes any earlier copy of the resource so the PUT below creates it without a
		// previously set displayname; a null resource is only logged above and is still passed on.
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
		/*
		 * Create a new resource at the target system by using 'PUT'.
		 */
		content = "Sind des Schaefchens Loeckchen braun,"
				+ "lehnt es am Elektrozaun."
				+ "Wenn es mit den Augen rollt,"
				+ "will es sagen: Zu viel Volt";
		contentType = "text/plain";
		contentLength = content.length();
		// A false result from doPut aborts preparation, since run needs the resource to exist.
		if (doPut(resource, content, contentType, locktoken, host + ":"
				+ WDV_PORT + baseUrl + urlStr) != true)
		{
			throw new TestCaseException(
					"Maybe the webdav service is not running properly on '"
							+ host + ":" + WDV_PORT + "'");
		}
	} // prepare()

	public void run()
	{
		/*
		 * Change the live property 'displayname' to 'today'.
		 */
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		body += "\n<D:propertyupdate xmlns:D=\"DAV:\"";
		// Both prefixes D and Z are bound to DAV:, so Z:displayname names the DAV: displayname
		// property under a second prefix.
		body += "\nxmlns:Z=\"DAV:\">";
		body += "\n<D:set>";
		body += "\n<D:prop>";
		body += "\n<Z:displayname>today</Z:displayname>";
		body += "\n</D:prop>";
		body += "\n</D:set>";
		body += "\n</D:propertyupdate>";

		try
		{
			// On success the parsed multistatus body is kept in xmlDocument; on any exception the
			// field keeps its earlier value (null on a first run) and only messages are logged.
			xmlDocument = resource.PROPPATCH(body, null);
		} catch (WDVTestJ_WdvException exc)
		{
			addGlobalMessage("PROPPATCH (set) the read-only live prop 'displayname'", 
								'E',
								"status: " + resource.getStatus().getStatusCode()
										+ " " + resource.getStatus().getStatusMessage());
			addGlobalMessage("PROPPATCH (set) the read-only live prop 'displayname'", 
					'I', "test failed due to some WebDAV feature");
		} catch (SAXParseException exc)
		{
			addGlobalMessage("PROPPATCH (set) the read-only live prop 'displayname'", 
					'E',"parser says: " + exc.getMessage());
			addGlobalMessage("PROPPATCH (set) the read-only live prop 'displayname'", 
					'I',"request body: " + body);

		} catch (Exception exc)
		{
			addGlobalMessage("PROPPATCH (set) the read-only live prop 'displayname'", 
					'E',"Java exception: " + exc);
			exc.printStackTrace();
			addGlobalMessage("PROPPATCH (set) the read-only live prop 'displayname'", 
					'I', "Test failed due to some Java feature");
		}

		// The status code is read even after an exception above, so a failed request ends in the
		// else branch, which reports the actual code.
		if (resource.getStatus().getStatusCode() == 207)
		{
			// Status code is 'HTTP/1.1 207 Multi Status'
			/*
			 * Look up the 'displayname' element with the prefix 's1',
			 * falling back to the prefix 'N'.
			 */
			try
			{
				// getElementsByTagName matches the qualified name literally, so only a response
				// element prefixed s1, or N as fallback, is found; a null xmlDocument throws the
				// NullPointerException caught below and leaves displayname_node null.
				NodeList nl = xmlDocument.getElementsByTagName("s1:displayname");
				if (nl.getLength() == 0)
				{
					nl = xmlDocument.getElementsByTagName("N:displayname");
				}
				// Exactly one match is required; two or more, or none, each end the check with an
				// error.
				if (nl.getLength() > 1)
				{
					addGlobalMessage("4. check if the property status of 'displayname' is \"HTTP/1.1 200 OK\"", 
									'E', "There are more than one 'displayname'-nodes!");
					return;
				}
				if (nl.getLength() < 1)
				{
					addGlobalMessage("4. check if the property status of 'displayname' is \"HTTP/1.1 200 OK\"", 
									'E', "There NO 'displayname'-node!");
					return;
				}
				displayname_node = nl.item(0);
			} catch (java.lang.NullPointerException exc)
			{
				addGlobalMessage("4. check if the property status of 'displayname' is \"HTTP/1.1 200 OK\"", 
								'E', "the 'displayname'-element for the resource could not be retrieved");
			}

			String status = null;
			// With use_servlet "T" (any case) the status text is looked for two siblings after the
			// prop parent of displayname, otherwise one sibling after; each link of the chain is
			// null-checked so a missing node gives an error message instead of an exception.
			if (getParameterString("use_servlet", "F").equalsIgnoreCase("T"))
			{
				if ( displayname_node == null							||
					 displayname_node.getParentNode() == null			||
					 displayname_node.getParentNode().getNextSibling() == null	||
					 displayname_node.getParentNode().getNextSibling().getNextSibling() == null ||
					 displayname_node.getParentNode().getNextSibling().getNextSibling().getFirstChild() == null ||
					 displayname_node.getParentNode().getNextSibling().getNextSibling().getFirstChild().getNodeValue() == null	)
				{
					addGlobalMessage("4. check if the property status of 'displayname' is \"HTTP/1.1 200 OK\"", 
									'E', "test failed. Could not find the status tag.");
					return;
				}
			} else
			{
				if ( displayname_node == null							||
					 displayname_node.getParentNode() == null			||
					 displayname_node.getParentNode().getNextSibling() == null	||
					 displayname_node.getParentNode().getNextSibling().getFirstChild() == null ||
					 displayname_node.getParentNode().getNextSibling().getFirstChild().getNodeValue() == null	)
				{
					addGlobalMessage("4. check if the property status of 'displayname' is \"HTTP/1.1 200 OK\"", 
									'E', "test failed. Could not find the status tag.");
					return;
				}
			}

			// For "F" (any case) the status text must equal "HTTP/1.1 200 OK" exactly; for any
			// other value only the prefix "HTTP/1.1 409" is compared, so "HTTP/1.1 409 Conflict"
			// passes.
			if (getParameterString("use_servlet", "F").equalsIgnoreCase("F"))
			{
				status = displayname_node.getParentNode().getNextSibling().getFirstChild().getNodeValue().toString();
				if (status.equals("HTTP/1.1 200 OK"))
					addGlobalMessage("4. check if the property status of 'displayname' is \"HTTP/1.1 200 OK\"", 
									'I', "test succeeded!");
				else
					addGlobalMessage("4. check if the property status of 'displayname' is \"HTTP/1.1 200 OK\"", 
									'E', "test failed due to some WebDAV features. \n Status is: " + status);
			} else
			{
				status = displayname_node.getParentNode().getNextSibling().getNextSibling().getFirstChild().getNodeValue().toString();
				if (status.startsWith("HTTP/1.1 409"))
					addGlobalMessage("4. check if the property status of 'displayname' is \"HTTP/1.1 409\"", 
									'I', "test succeeded!");
				else
					addGlobalMessage("4. check if the property status of 'displayname' is \"HTTP/1.1 409 OK\"", 
									'E', "test failed due to some WebDAV features. \n Status is: " + status);
			}

		} else
		{
			addGlobalMessage("PROPPATCH (set) the read-only live prop 'displayname'", 
							'E', "status: " + resource.getStatus().getStatusCode()
									+ " " + resource.getStatus().getStatusMessage());
			addGlobalMessage("PROPPATCH (set) the read-only live prop 'displayname'", 
							'I', "expected result: 207 Multi-Status");
		}

	} // run()

	public static void cleanUp() throws TestCaseException
	{
		/*
		 * Clean up by deleting the resource at baseUrl.
		 */
		urlStr = new String("/TestProppatch007.txt");
		// Builds a new core object for the same path rather than reusing the one from prepare,
		// then deletes the resource.
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
				baseUrl, urlStr);
		if (resource == null)
			addGlobalMessage("5. clean up and DELETE the resource " + urlStr
					+ " at baseUrl", 'E',
					"Preparation failed due to some Java feature.");
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
	} // cleanUp

} // class TestProppatch007
