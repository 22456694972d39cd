/*
 * Checks that a lockdiscovery PROPFIND on a freshly locked resource reports the expected lock
 * properties. The static prepare checks or starts the server, removes any leftover resource, PUTs
 * text, locks it, and stores the expected values in lockProps, including the lock token read back
 * from the server. run sends the PROPFIND, finds the element for each expected property in the
 * parsed response, and compares it using one of three node shapes. It logs 'I' for a match and 'E'
 * for a failure, then checks for status 207. cleanUp deletes the still-locked resource with its
 * current token. All state lives in static fields, so prepare must run before run and cleanUp.
 */
package com.sap.sapdb.WebDAVTest.jtests.propfindtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestPropfind012 
extends WDVTestJ_WebDAVTestHelper
{
	/**
	 * Static fields are shared by the static prepare and cleanUp and by the instance method run;
	 * prepare fills them before run reads them.
	 */
	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;
	static String urlStr = null;
	static WDVTestJ_WebDAVCore resource = null;
	static String content = null;
	static String contentType = null;
	/**
	 * The initial 4711 is only a placeholder until prepare sets it to content.length().
	 */
	static long contentLength = 4711;
	static String locktoken = null;
	static Document xmlDocument = null;
	static Node property_node = null;
	static Properties lockProps = null;
	
	public TestPropfind012()
		throws SQLException, TestDatabaseException
	{ }

	public static void prepare() 
		throws TestCaseException
	{
		createWebDAVSchema();
		addGlobalMessage(new StringBuffer("prepare test ")
			.append(getTestClassId()).toString(), 
			'I', 
			"**************************************************************************\n"
			+ "* create a resource and check whether the properties 'locktype',         *\n"
			+ "* 'lockscope', 'depth', 'owner', 'timeout' and 'locktoken'\t\t\t\t  *\n"
			+ "* supplied by lockdiscovery-PROPFIND are correct or not                  *\n"
			+ "**************************************************************************");
		// host defaults to "localhost" when no parameter is given; it is only used to build URLs
		// and messages.
		host = new String(getParameterString("host", "localhost"));
		WDV_PORT = getPort();
		baseUrl = getParameterString("baseUrl", "/webdav");
		var_overwrite = getParameterString("var_overwrite", "F");
		// The server is started only when the start_server parameter is set; the sleep gives it
		// WDV_STARTUP_TIME to come up, and an interruption is passed to handleGlobalExceptions
		// instead of aborting prepare.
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
		// Throwing here stops prepare, so no request is sent to a server that is not running.
		if (! isServerRunning(WDV_PORT))
			throw new TestCaseException(
				new StringBuffer("Maybe the webdav service"
				+ " is not running properly on '").append(host)
				.append(":").append(WDV_PORT).append("'").toString());
		//create resource on the server that shall be used only for this test
		urlStr = new String("/TestPropfind012.txt");
		// A null resource is only logged, not thrown, so the calls below still run and receive
		// null.
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
			baseUrl, urlStr);
		if (resource == null)
			addGlobalMessage("1. DELETE the resource /TestPropfind012.txt"
				+ " at baseUrl",
				'E', "Preparation failed due to some Java feature.");
		//we maybe have to unlock it
		locktoken = getLockToken(resource, 
			new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT)
				.append(baseUrl).append(urlStr).toString());
		// The token fetched just before is passed so that a lock left over from an earlier run
		// does not block the DELETE; deleting first makes the following PUT create a fresh
		// resource.
		doDelete(resource, locktoken, new StringBuffer(String.valueOf(host)).append(":")
			.append(WDV_PORT).append(baseUrl).append(urlStr).toString());
		content = "Sind des Schaefchens Loeckchen braun,"
			+ "lehnt es am Elektrozaun."
			+ "Wenn es mit den Augen rollt,"
			+ "will es sagen: Zu viel Volt";
		contentType = "text/plain";
		// The length is the character count of content.
		contentLength = content.length();
		// No lock token is passed because the resource was just deleted; a failed PUT throws so
		// the test does not run without its resource.
		if (! doPut(resource, content, contentType, null, 
			new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT)
			.append(baseUrl).append(urlStr).toString()))
			throw new TestCaseException(
				new StringBuffer("Maybe the webdav service"
				+ " is not running properly on '").append(host)
				.append(":").append(WDV_PORT).append("'").toString());
		// The lock must be taken before the lock token is read below, so that the expected
		// locktoken is the one this lock just created.
		doLock(resource, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT)
			.append(baseUrl).append(urlStr).toString());
		//add the correct values that the lockdiscovery PROPFIND must supply
		lockProps = new Properties();
		// Keys are element local names; run uses them both as tag names to look up in the response
		// and to choose how to read each value.
		lockProps.put("locktype", "write");
		lockProps.put("lockscope", "exclusive");
		lockProps.put("depth", "infinity");
		lockProps.put("owner", "D000000");
		// A use_servlet value of "T", in any case, selects the servlet form of the timeout; any
		// other value expects "600".
		if (getParameterString("use_servlet", "F").
			equalsIgnoreCase("T"))
			lockProps.put("timeout", "Second-604800");
		else
			lockProps.put("timeout", "600");
		// The expected token is asked from the server after locking, so it matches the lock that
		// lockdiscovery should report.
		lockProps.put("locktoken", 
			getLockToken(resource, 
				new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT)
				.append(baseUrl).append(urlStr).toString()));
	}

	/**
	 * Sends one PROPFIND asking only for lockdiscovery and checks each expected property against
	 * the response. Each mismatch or missing node is logged as 'E' and checking goes on with the
	 * next property.
	 */
	public void run()
	{
		String body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
		body = body + "\n<D:propfind xmlns:D=\"DAV:\">";
		body = body + "\n<D:prop>";
		body = body + "\n<D:lockdiscovery/>";
		body = body + "\n</D:prop>";
		body = body + "\n</D:propfind>";
		try
		{
			// On either exception the method logs and returns early, so the comparisons never run
			// without a response document.
			xmlDocument = resource.PROPFIND(body);
			addGlobalMessage(new StringBuffer("PROPFIND http://").append(host)
				.append(":").append(WDV_PORT).append(baseUrl).append(urlStr)
				.toString(), 'I',
				"results are going to be compared to posted data");
		}
		catch (WDVTestJ_WdvException exc)
		{
			addGlobalMessage(new StringBuffer("PROPFIND http://").append(host)
				.append(":").append(WDV_PORT).append(baseUrl).append(urlStr)
				.toString(), 'E',
				new StringBuffer("WebDAV exception: ")
				.append(exc.getStatusCode())
				.append(" ").append(exc.getMessage()).toString());
			addGlobalMessage(new StringBuffer("PROPFIND http://").append(host)
				.append(":").append(WDV_PORT).append(baseUrl).append(urlStr)
				.toString(), 'I',
				"Test failed due to some WebDAV feature");
			exc.printStackTrace();
			return;
		}
		catch (Exception exc)
		{
			addGlobalMessage(new StringBuffer("PROPFIND http://").append(host)
				.append(":").append(WDV_PORT).append(baseUrl).append(urlStr)
				.toString(), 'E',
				new StringBuffer("Java exception: ").append(exc).toString());
			exc.printStackTrace();
			addGlobalMessage(new StringBuffer("PROPFIND http://").append(host)
				.append(":").append(WDV_PORT).append(baseUrl).append(urlStr)
				.toString(), 'I', "Preparations failed due to some Java feature");
			return;
		}
		// Properties is a hashtable, so the keys, and therefore the order of the messages, come in
		// no fixed order.
		Enumeration e = lockProps.keys();
		String tempPropName;
		NodeList nl;
		while (e.hasMoreElements())
		{
			tempPropName = (String) e.nextElement();
			//get the element's node, checking whether the prefix was used
			try
			{
				// The prefixed name such as "D:locktype" is tried first and the plain name is the
				// fallback; item(0) takes the first match and gives null when the list is empty,
				// which the null-pointer handlers below then report.
				nl = xmlDocument.getElementsByTagName(new StringBuffer("D:").append(tempPropName).toString());
				if (nl.getLength() == 0)
					nl = xmlDocument.getElementsByTagName(tempPropName);
				property_node = nl.item(0);
			}
			catch (NullPointerException exc)
			{
				addGlobalMessage(new StringBuffer("retrieving the '").append(tempPropName).append("'-element").toString(), 'E',
					new StringBuffer("the '").append(tempPropName).append("'-element of the resource could not be retrieved").toString());
			}
			// The first D:status text must equal "HTTP/1.1 200 OK", ignoring case, for any value
			// to be compared; otherwise every property is reported as not existing.
			if (xmlDocument.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("HTTP/1.1 200 OK"))
			{
				//if the actual element was received value must be tested
				//for comparison, use the values of the lockProps-Properties
				//node structure <locktype><write/></locktype> and 
				//<lockscope><exclusive/></lockscope>
				if (tempPropName.equalsIgnoreCase("locktype") || tempPropName.equalsIgnoreCase("lockscope"))
				{
					try
					{
						// locktype and lockscope carry their value as an empty child element, for
						// example <D:locktype><D:write/></D:locktype>, so the child's local name
						// "write" is the received value.
						String receivedValue = property_node.getFirstChild().getLocalName().toString();
						String expectedValue = lockProps.getProperty(tempPropName).toString();
						// Values are compared ignoring case; on a mismatch an 'E' message is
						// followed by an 'I' message showing both values.
						if (receivedValue.compareToIgnoreCase(expectedValue) == 0)
							addGlobalMessage(new StringBuffer("comparing the expected and the received ").append(tempPropName).append(" - value").toString(), 'I',
								"test was succesful");
						else
						{
							addGlobalMessage(new StringBuffer("comparing the expected and the received ").append(tempPropName).append(" - value").toString(), 'E',
							"test failed");
							addGlobalMessage(new StringBuffer("comparing the expected and the received ").append(tempPropName).append(" - value").toString(), 'I',
								new StringBuffer("expected: ").append(expectedValue).append("\n").append("received: ").append(receivedValue).toString());
						}
					}
					catch (NullPointerException npexc)
					{
						// A NullPointerException anywhere in the chain means a node or child was
						// missing, and it is reported as an unset value.
						addGlobalMessage(new StringBuffer("receiving the value of the '")
							.append(tempPropName).append("'-node of the resource").toString(), 'E',
							new StringBuffer("value of '").append(tempPropName).append("'-node is not set").toString());
					}
				}
				if (tempPropName.equalsIgnoreCase("locktoken"))
				{
					try
					{
						// The token sits in a text node two levels down, as in
						// <locktoken><href>token</href></locktoken>, hence the two getFirstChild
						// calls.
						String receivedValue = property_node.getFirstChild().getFirstChild().getNodeValue().toString();
						String expectedValue = lockProps.getProperty(tempPropName).toString();
						if (receivedValue.compareToIgnoreCase(expectedValue) == 0)
							addGlobalMessage(new StringBuffer("comparing the expected and the received ").append(tempPropName).append(" - value").toString(), 'I',
								"test was succesful");
						else
						{
							addGlobalMessage(new StringBuffer("comparing the expected and the received ").append(tempPropName).append(" - value").toString(), 'E',
								"test failed");
							addGlobalMessage(new StringBuffer("comparing the expected and the received ").append(tempPropName).append(" - value").toString(), 'I',
								new StringBuffer("expected: ").append(expectedValue).append("\n").append("received: ").append(receivedValue).toString());
						}
					}
					catch (NullPointerException npexc)
					{
						addGlobalMessage(new StringBuffer("receiving the value of the '")
							.append(tempPropName).append("'-node of the resource").toString(), 'E',
							new StringBuffer("value of '").append(tempPropName).append("'-node is not set").toString());
					}
				}
				if (tempPropName.equalsIgnoreCase("depth") || tempPropName.equalsIgnoreCase("owner") || tempPropName.equalsIgnoreCase("timeout"))
				{
					try
					{
						// depth, owner and timeout hold their value as direct text; for example, a
						// timeout text of "600" matches the expected "600" in the non-servlet
						// case.
						String receivedValue = property_node.getFirstChild().getNodeValue().toString();
						String expectedValue = lockProps.getProperty(tempPropName).toString();
						if (receivedValue.compareToIgnoreCase(expectedValue) == 0)
							addGlobalMessage(new StringBuffer("comparing the expected and the received ").append(tempPropName).append(" - value").toString(), 'I',
								"test was succesful");
						else
						{
							addGlobalMessage(new StringBuffer("comparing the expected and the received ").append(tempPropName).append(" - value").toString(), 'E',
							"test failed");
							addGlobalMessage(new StringBuffer("comparing the expected and the received ").append(tempPropName).append(" - value").toString(), 'I',
								new StringBuffer("expected: ").append(expectedValue).append("\n").append("received: ").append(receivedValue).toString());
						}
					}
					catch (NullPointerException npexc)
					{
						addGlobalMessage(new StringBuffer("receiving the value of the '")
							.append(tempPropName).append("'-node of the resource").toString(), 'E',
							new StringBuffer("value of '").append(tempPropName).append("'-node is not set").toString());
					}
				}
			}
			else
				//otherwise the node is reported as not existing
				addGlobalMessage(new StringBuffer("receiving '").append(tempPropName).append("'-node of the resource").toString(), 'E',
					new StringBuffer("'").append(tempPropName).append("'-node is not existing").toString()); 
		}
		//check whether the status code is correct or not
		if (resource.getStatus().getStatusCode() != 207)
		{
			// After all properties are checked, a status other than 207 is logged as an error with
			// the code and message the server returned.
			addGlobalMessage("checking the received status code", 'E',
				new StringBuffer("WebDAV code: ").append(resource.getStatus().getStatusCode()).append(" ").append(resource.getStatus().getStatusMessage()).toString());
			addGlobalMessage("checking the received status code", 'I',
				"207 Multistatus expected");
		}
	}

	/**
	 * Deletes the resource that prepare left locked. A new resource object is built from the same
	 * path, because run does not need to have left one behind.
	 */
	public static void cleanUp()
		throws TestCaseException
	{
		// use only own resource used only for this test
		urlStr = new String("/TestPropfind012.txt");
		// As in prepare, a null resource is only logged.
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null)
			addGlobalMessage("4. clean up and DELETE the resource /TestPropfind012.txt at baseUrl", 'E', "CleanUp failed due to some Java feature.");
		// The current lock token is needed because the resource is still locked from prepare.
		locktoken = getLockToken(resource, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
		doDelete(resource, locktoken, 
			new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
		}
	}
