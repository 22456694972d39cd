/*
 * Checks that a WebDAV server refuses a PROPPATCH set on five live properties: getetag,
 * lockdiscovery, resourcetype, source and supportedlock. prepare reads connection parameters into
 * static fields, can start the server, requires it to be reachable and removes any leftover
 * resource. For each property, run PUTs a new text/plain resource, sends a set with an arbitrary
 * value, expects a 207 reply whose first status is 409, then deletes the resource. Any exception
 * from the PROPPATCH ends run. cleanUp deletes the resource again using the handle prepare set up.
 */
package com.sap.sapdb.WebDAVTest.jtests.proppatchtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * Test state is held in static fields so that the static prepare and cleanUp methods and the
 * instance method run share the same host, URL and resource handle.
 */
public class TestProppatch015 extends WDVTestJ_WebDAVTestHelper {

	// definitions
	static String			host = null;
	static String 			baseUrl = null;
	static String			var_overwrite = null;
	static String 			urlStr = null;
	static WDVTestJ_WebDAVCore 	resource = null;
	static String			content = null;
	static String			contentType = null;
	static long 			contentLength = 4711L;
	static String			locktoken = null;
	static Document			xmlDocument = null;
	static Node				property_node = null;


	/*************************************************************************
	 	METHODS 
	 								
	*************************************************************************/
	public TestProppatch015() throws SQLException, TestDatabaseException {
		super();
	}
	
	public static void prepare () throws TestCaseException {
		
		createWebDAVSchema();
	
		addGlobalMessage("prepare test " + getTestClassId(), 'I', "try to do the 'set'-operation on all live properties (must fail)");

		host           = new String(getParameterString("host", "localhost"));
		// WDV_PORT and start_server are not declared here, so they come from the helper
		// superclass; prepare sets them from parameters for later use by run and cleanUp.
		WDV_PORT	   = getPort();
		baseUrl        = getParameterString("baseUrl", "/webdav");
		var_overwrite  = getParameterString("var_overwrite", "F");
		start_server   = getParameterBoolean("start_server", false);
		
		if (start_server) {
			addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
			// start WebDAV server on local host
			startWebDAV(WDV_PORT);
			try {
				Thread.sleep(WDV_STARTUP_TIME);
			}
			catch (InterruptedException iex) {handleGlobalExceptions(iex);}
		}
		// An unreachable server aborts preparation with a TestCaseException, so run never starts
		// against a dead host.
		if (!(isServerRunning(WDV_PORT))) {
			throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
		}	
		
		urlStr  		= new String("/TestProppatch015.txt");
			
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		// delete if allready exists
		if (resource == null) addGlobalMessage("1. DELETE the resource " + urlStr + " at baseUrl", 'E', "Preparation failed due to some Java feature.");
		// Called even when createResource returned null; a failed creation is only logged above.
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
	}
	
	public void run () {

		// live properties with the values to be set
		Vector liveprop_names = new Vector();
		// Each entry is a separate two-element array, with the property's local name at index 0
		// and the value to try at index 1; a fresh array per entry keeps the stored entries
		// distinct.
		String[] tagnameAndValue = new String[2];
		tagnameAndValue[0] = "getetag";
		tagnameAndValue[1] = "W";
		liveprop_names.addElement(tagnameAndValue);
		
		String[] tagnameAndValue1 = new String[2];
		tagnameAndValue1[0] = "lockdiscovery";
		tagnameAndValue1[1] = "hier darf nichts verändert werden";
		liveprop_names.addElement(tagnameAndValue1);
		
		String[] tagnameAndValue2 = new String[2];
		tagnameAndValue2[0] = "resourcetype";
		tagnameAndValue2[1] = "text";
		liveprop_names.addElement(tagnameAndValue2);
		
		String[] tagnameAndValue3 = new String[2];
		tagnameAndValue3[0] = "source";
		tagnameAndValue3[1] = "http://www.source_wird_verändert.de";
		liveprop_names.addElement(tagnameAndValue3);
		
		String[] tagnameAndValue4 = new String[2];
		tagnameAndValue4[0] = "supportedlock";
		tagnameAndValue4[1] = "hier darf nichts verändert werden";
		liveprop_names.addElement(tagnameAndValue4);
		
		// do the tests
		Enumeration enumeration = liveprop_names.elements();
		// for each tag do:
		while (enumeration.hasMoreElements()) {
			String[] tagnameAndValue_str = (String[])enumeration.nextElement();
			String tagName = tagnameAndValue_str[0];
			String tagValue = tagnameAndValue_str[1];			
			
			// put resource 
			content			= "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun." +
							  "Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
			contentType		= "text/plain";
			contentLength   = content.length();
			// PUT
			doPut(resource, content, contentType, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
			
			// do PROPPATCH for tag
			String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
			body = body + "\n<D:propertyupdate xmlns:D=\"DAV:\"";
			// The Z prefix is bound to the same DAV: namespace as D, so the property element is in
			// the DAV namespace although it uses a different prefix.
			body = body + "\nxmlns:Z=\"DAV:\">";
			body = body + "\n<D:set>";
			body = body + "\n<D:prop>";
			// Name and value are inserted into the XML without escaping, so a value must not
			// contain markup characters.
			body = body + "\n<Z:" + tagName + ">" + tagValue + "</Z:" + tagName + ">";
			body = body + "\n</D:prop>";
			body = body + "\n</D:set>";
			body = body + "\n</D:propertyupdate>";
			
			// try to set the live property to the above value
			try {xmlDocument = resource.PROPPATCH(body, null);}
			catch (WDVTestJ_WdvException exc) {
				addGlobalMessage("try to do the 'set'-operation on all live properties (must fail)", 'E', "status: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
				addGlobalMessage("try to do the 'set'-operation on all live properties (must fail)", 'I', "expected result: 207 Multi Status");
				addGlobalMessage("BODY: ", 'I', body);
				// Every failure of the PROPPATCH ends all of run, leaving the remaining properties
				// untested and the resource undeleted until cleanUp.
				return;
			}
			catch (SAXParseException exc) {
				addGlobalMessage("try to do the 'set'-operation on all live properties (must fail)", 'E', "parser says: " + exc.getMessage());
				addGlobalMessage("try to do the 'set'-operation on all live properties (must fail)", 'I', "request body: " + body);
				return;
			}
			catch (Exception exc) {
				addGlobalMessage("try to do the 'set'-operation on all live properties (must fail)", 'E', "Java exception: " + exc);
				handleExceptions(exc);
				addGlobalMessage("try to do the 'set'-operation on all live properties (must fail)", 'I', "Test failed due to some Java feature");
				return;
			}
			
			if(resource.getStatus().getStatusCode() == 207) {
				
				// get the corresponding DOM-node for the patched tag
				try {
					// The unprefixed name only matches elements written without a prefix, because
					// getElementsByTagName compares qualified names.
					NodeList nl = xmlDocument.getElementsByTagName(tagName); 

					property_node = nl.item(0);
				
				} catch (NullPointerException exc) {
					addGlobalMessage("5. check if the property status of '" + tagName + "' is \"HTTP/1.1 409 Conflict\"", 'E',
									"the 'getcontenttype'-element for the resource could not be retrieved");
				}
				
				// get the first status entry of the response
				String status = null;
				// This takes the first D:status in the whole response and assumes it belongs to
				// the one property that was sent. Without a D:status element that has a text
				// child (another prefix, say) the status stays null and the check fails.
				Node statusNode = (xmlDocument.getElementsByTagName("D:status")).item(0);
				if (statusNode != null && statusNode.getFirstChild() != null)
					status = statusNode.getFirstChild().getNodeValue();

				// check if the status is 409
	            if (status == null || !status.startsWith("HTTP/1.1 409")) {
					addGlobalMessage("5. check if the property status of '" + tagName + "' is \"HTTP/1.1 409\"", 'E', "test failed due to some WebDAV feature");
					addGlobalMessage("5. check if the property status of '" + tagName + "' is \"HTTP/1.1 409\"", 'I', "Status: " + status);
				} else {
					addGlobalMessage("5. check if the property status of '" + tagName + "' is \"HTTP/1.1 409\"", 'I', "test succeeded!");
				}

			}
			
			// Reports only statuses strictly between 200 and 400 other than 207: 204 is reported,
			// but 200 and any 4xx or 5xx pass without a message.
			if( (resource.getStatus().getStatusCode() != 207) && (resource.getStatus().getStatusCode() < 400) &&
				(resource.getStatus().getStatusCode() > 200)){
				addGlobalMessage("try to do the 'set'-operation on all live properties (must fail)", 'E', "status: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
				addGlobalMessage("try to do the 'set'-operation on all live properties (must fail)", 'I', "expected result: 207 Multi-Status");
			}
			
			// delete resource
			doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
		}
	}
	
	/**
	 * Rebuilds the resource handle from the static host, port and base URL that prepare filled in,
	 * so it depends on prepare having run.
	 */
	public static void cleanUp () throws TestCaseException {
		// create and delete again
		urlStr  = new String("/TestProppatch015.txt");
			
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		// delete if allready exists
		if (resource == null) addGlobalMessage("6. clean up and DELETE the resource " + urlStr + " at baseUrl", 'E', "CleanUp failed due to some Java feature.");
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
	}
}
