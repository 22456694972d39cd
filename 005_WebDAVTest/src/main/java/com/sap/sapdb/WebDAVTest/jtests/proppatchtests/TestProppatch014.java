/*
 * Checks that a WebDAV server refuses to set the getcontenttype live property to a media type
 * containing a forbidden character or a space. prepare reads connection parameters into static
 * fields, can start the server, requires it to be reachable and removes any leftover resource. run
 * then tests every pairing of a type string with a subtype string: it PUTs a text/plain resource,
 * sends a PROPPATCH set, expects a 207 reply with a 409 status for the property, confirms by
 * PROPFIND that the type is still text/plain, and deletes the resource. cleanUp rebuilds the
 * resource handle and deletes it again; run relies on the resource that prepare created.
 */
package com.sap.sapdb.WebDAVTest.jtests.proppatchtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.io.IOException;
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
public class TestProppatch014 extends WDVTestJ_WebDAVTestHelper {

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
	static Node				getcontenttype_node = null;


	/*************************************************************************
	 	METHODS 
	 								
	*************************************************************************/
	public TestProppatch014() throws SQLException, TestDatabaseException {
		super();
	}
	
	/**
	 * Must succeed before run, which uses resource and urlStr without creating them.
	 */
	public static void prepare () throws TestCaseException {
		
		createWebDAVSchema();			
	
		addGlobalMessage("prepare test " + getTestClassId(), 'I', "try to patch the the 'getcontent-type'-property with some values, the server must decline");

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
			// Gives the freshly started server WDV_STARTUP_TIME milliseconds before the
			// reachability check below.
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
		
		urlStr  		= new String("/TestProppatch014.txt");
			
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		// delete if allready exists
		if (resource == null) addGlobalMessage("1. DELETE the resource " + urlStr + " at baseUrl", 'E', "Preparation failed due to some Java feature.");
		// Called even when createResource returned null; a failed creation is only logged above.
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
	}
	
	public void run () {

		// check if some types are denied,...
		Vector restrictedSigns = new Vector();
		restrictedSigns.add(new Character('(').toString());
		restrictedSigns.add(new Character(')').toString());
		restrictedSigns.add(new Character(',').toString());
		restrictedSigns.add(new Character('/').toString());
		restrictedSigns.add(new Character(':').toString());
		restrictedSigns.add(new Character(';').toString());
		restrictedSigns.add(new Character('=').toString());
		restrictedSigns.add(new Character('@').toString());
		restrictedSigns.add(new Character('[').toString());
		restrictedSigns.add(new Character('\\').toString());
		restrictedSigns.add(new Character(']').toString());
		restrictedSigns.add(new Character('{').toString());
		restrictedSigns.add(new Character('}').toString());
		// Fourteen characters in all, the last being the DEL control character.
		restrictedSigns.add(new Character('\u007f').toString());
				
		// fill two vectors with strings, each string with a restricted
		// sign placed at the start, in the middle or at the end
		Vector typeVector = new Vector(10, 5);
		// Each sign adds three strings to each vector, at the start, middle and end; for '(' that
		// is "(text/", "te(xt/", "text(/" and "(plain", "pl(ain", "plain(".
		Vector subtypeVector = new Vector(10, 5);
		
		Enumeration signEnum = restrictedSigns.elements();
		// for each sign do:
		while(signEnum.hasMoreElements()) {
			String sign = (String)signEnum.nextElement();
			typeVector.add(sign + "text/");
			typeVector.add("te" + sign + "xt/");
			typeVector.add("text" + sign + "/");
			subtypeVector.add(sign + "plain");
			subtypeVector.add("pl" + sign + "ain");
			subtypeVector.add("plain" + sign);
		}
		
		// After these additions typeVector has 14*3+2 = 44 entries and subtypeVector 14*3+1 = 43,
		// giving 1892 pairings. Every subtype holds a sign or a leading space, so even the clean
		// type "text/" yields a bad media type such as "text/ plain".
		typeVector.add("text/");
		typeVector.add("text /");
		subtypeVector.add(" plain");
				
		// do the tests
		Enumeration typeEnum = typeVector.elements();
		// for each type do:
		while (typeEnum.hasMoreElements()) {
			String typeString = (String)typeEnum.nextElement();
			Enumeration subtypeEnum = subtypeVector.elements();
			while (subtypeEnum.hasMoreElements()) {
				String subtypeString = (String)subtypeEnum.nextElement();
			
				// create and PUT resource 
				content			= "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun." +
								  "Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
				contentType		= "text/plain";
				// A fresh resource is PUT for every pairing because the DELETE at the end of the
				// inner loop removes it.
				contentLength   = content.length();
				// PUT
				try {resource.PUT(content, contentType, locktoken);}
				catch (WDVTestJ_WdvException exc) {
					// A protocol failure on PUT ends all of run, so the remaining pairings are not
					// tested; other exceptions are only handled and the loop carries on.
					addGlobalMessage("2. PUT of resource " + urlStr + " at baseUrl failed!", 'E', "Test cannot be finished!!");
					return;
				}
				catch (Exception exception) 
					 {handleExceptions(exception);}
				
				// do PROPPATCH for content-type-tag
				String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
				body = body + "\n<D:propertyupdate xmlns:D=\"DAV:\"";
				body = body + "\nxmlns:Z=\"DAV:\">";
				body = body + "\n<D:set>";
				body = body + "\n<D:prop>";
				// Type and subtype are joined directly, because every type string already ends
				// with the slash, as in "te(xt/" + "plain" = "te(xt/plain".
				body = body + "\n<Z:getcontenttype>" + typeString + subtypeString + "</Z:getcontenttype>";
				body = body + "\n</D:prop>";
				body = body + "\n</D:set>";
				body = body + "\n</D:propertyupdate>";
				
				// try to set for content-type the above one
				xmlDocument = null;
				getcontenttype_node = null;
				try {xmlDocument = resource.PROPPATCH(body, null);}
				catch (WDVTestJ_WdvException exc) {
					addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'", 'E', "status: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage() + "\n" +
										"expected result: 207 Multi Status\n" +
										"Test will be aborted.\n\nBODY: \n" + body + "\n" + "See PTS message: " + "http://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1128004");
					return;
				}
				catch (SAXParseException exc) {
					addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'", 'E', "parser says: " + exc.getMessage());
					addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'", 'I', "request body: " + body);
				}
				catch (Exception exc) {
					addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'", 'E', "Java exception: " + exc);
					exc.printStackTrace();
					addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'", 'I', "Test failed due to some Java feature");
				}
			
				// A 207 status is checked even after a parse or Java exception above, so
				// xmlDocument may be null here; the NullPointerException handlers below catch
				// that.
				if(resource.getStatus().getStatusCode() == 207) {
				
					// get the corresponding DOM-node for the tag 'getcontenttype'
					try {
						// getElementsByTagName matches qualified names, so each prefix the server
						// may use has to be tried; "s1" is tried first and "N" only when it finds
						// nothing.
						NodeList nl = xmlDocument.getElementsByTagName("s1:getcontenttype"); 
						if (nl.item(0) == null) {
							nl = xmlDocument.getElementsByTagName("N:getcontenttype"); 
						}

						getcontenttype_node = nl.item(0);

					} catch (NullPointerException exc) {
						addGlobalMessage("5. check if the property status of 'getcontenttype' is \"HTTP/1.1 409\"", 'E',
										"the 'getcontenttype'-element for the resource could not be retrieved");
					}

					// get status entry for the target 'getcontenttype'
					String status = null;
				try {
						// With use_servlet set to "T" the status text is read from the sibling
						// after next instead of the next sibling of the property's parent element.
						if (!getParameterString("use_servlet", "F").equalsIgnoreCase("T")) {
						status = getcontenttype_node.getParentNode().getNextSibling().getFirstChild().getNodeValue().toString();
						} else {
							status = getcontenttype_node.getParentNode().getNextSibling().getNextSibling().getFirstChild().getNodeValue().toString();
					}
					// check if the status is 409
	                	if (!status.startsWith("HTTP/1.1 409")) {
							addGlobalMessage("5. check if the property status of 'getcontenttype' is \"HTTP/1.1 409\"", 'E', "test failed due to some WebDAV feature");
							addGlobalMessage("5. check if the property status of 'getcontenttype' is \"HTTP/1.1 409\"", 'I', "Status: " + status + "\n contentType:" + typeString+subtypeString);
					}
	            } catch (NullPointerException npex){
					// Reached when the property node, its parent's sibling or its text is missing;
					// this ends run instead of going on to the next pairing.
					addGlobalMessage("5. check if the property status of 'getcontenttype' is \"HTTP/1.1 409\"", 'E', "Java NullPointer Exception occured! Test cannot be finished.");
					return;
				}

	            // now get the content-type and check if it's still 'text/plain'
				String contentTypeR = doPropfindByTagName(resource, "getcontenttype", host + ":" + WDV_PORT + baseUrl + urlStr);
				if(!contentType.equalsIgnoreCase(contentTypeR)) {
	            	addGlobalMessage("6. check if the content type was not overwritten", 'E', "test was NOT successfull");
					addGlobalMessage("6. check if the content type was not overwritten", 'I', "posted: " + contentType + ", received: " + contentTypeR);
				}
			}
			// Only statuses below 400 other than 207 are reported; a 4xx or 5xx reply to the whole
			// request passes without a message.
			if( (resource.getStatus().getStatusCode() != 207) && (resource.getStatus().getStatusCode() < 400) ) {
				addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'", 'E', "status: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
				addGlobalMessage("PROPPATCH (set) the write-enabled live prop 'getcontenttype'", 'I', "expected result: 207 Multi-Status");
				}
			try {
					// The resource is removed after every pairing so the next PUT starts from a
					// new resource.
					resource.DELETE(locktoken);
				}
				catch(WDVTestJ_WdvException exc){addGlobalMessage("7. DELETE of " + resource.toString() + " failed", 'E', "Test cannot be finished!"); return;}
				catch(IOException exc) {handleExceptions(exc);}
			}
			// wait
			try	{Thread.sleep(4000L);}
			catch(InterruptedException sleepEx){handleGlobalExceptions(sleepEx);}
		}
	}
	
	/**
	 * Rebuilds the resource handle from the static host, port and base URL that prepare filled in,
	 * so it depends on prepare having run.
	 */
	public static void cleanUp () throws TestCaseException {
		// create and delete again
		urlStr  = new String("/TestProppatch014.txt");
			
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		// delete if allready exists
		if (resource == null) addGlobalMessage("8. clean up and DELETE the resource " + urlStr + " at baseUrl", 'E', "CleanUp failed due to some Java feature.");
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
	}
}
