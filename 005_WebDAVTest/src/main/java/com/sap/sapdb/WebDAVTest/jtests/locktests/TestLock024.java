/*
 * Checks that a lock-null resource, a URL that is locked before anything exists there, reports
 * exactly one displayname, and that this name matches 'TestLock024.txt' ignoring case. prepare
 * removes any existing /TestLock024.txt and then LOCKs that path, so the lock itself brings the
 * resource into being. run sends an allprop PROPFIND on the handle that prepare stored and
 * inspects the parsed XML response. cleanUp releases the lock with a freshly fetched token. run
 * and cleanUp read the static fields that prepare fills, so prepare has to be called first.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TestLock024 extends WDVTestJ_WebDAVTestHelper {
	static String host = null;
    static String baseUrl = null;
    static String var_overwrite = null;
    static String urlStr = null;
    /**
     * Built once in prepare; run and cleanUp keep using it, since neither replaces it.
     */
    static WDVTestJ_WebDAVCore resource = null;
	static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    static String locktoken = null;
    /**
     * Unlike the static fields, this is per instance: it holds the parsed PROPFIND response of the
     * current run call.
     */
    Document xmlDocument = null;
        
	/**
	 * the constructor
	 */
	public TestLock024() throws SQLException, TestDatabaseException {
	}
    
	/**
	 * the prepare method
	 * starts the WebDAV server if requested and creates a null resource by locking /TestLock024.txt.
	 * @throws TestCaseException if the WebDAV service is not running properly
	 */
	public static void prepare() throws TestCaseException {
	
		createWebDAVSchema();
		addGlobalMessage("prepare test " + getTestClassId(),
						 'I',
						 "******************************************************************************************\n* create a null resource and check, whether it has only one display name (do a PROPFIND) *\n******************************************************************************************");
        
        host = new String(getParameterString("host", "localhost"));
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl", "/webdav");
        
        var_overwrite = getParameterString("var_overwrite", "F");
        
		start_server = getParameterBoolean("start_server", false);
		// ##################### check whether start_server is set to true. If so, WebDAV will be started from within the test
		if (start_server) {
			addGlobalMessage("preparation for test-execution",
							'I',
							"starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
			startWebDAV(WDV_PORT);
			try {
				Thread.sleep(WDV_STARTUP_TIME); // have to wait for a clean startup
			} catch (InterruptedException iex) {
				handleGlobalExceptions(iex);
			}
		}
        // This check runs whether or not the server was started here, so an externally started
        // server is accepted as well.
        if (!isServerRunning(WDV_PORT)) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }
        
        /*
         * delete the file if it already exists, then lock the null resource
         */
        urlStr = new String("/TestLock024.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE resource /TestLock024.txt at baseUrl",
                    		'E',
                    		"Preparations failed due to some Java feature.");
            throw new TestCaseException("Preparations failed due to some Java feature.");
        }
		if (resource.exists()) {
            // Fetches the token of any existing lock, so that a leftover locked resource can still
            // be deleted.
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            if (!doDelete(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr)) {
                throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");	
            }
        }
                
		// The path is free at this point, so this LOCK creates a lock-null resource instead of
		// locking an existing file. A failed lock aborts prepare.
		if (!doLock(resource,host + ":" + WDV_PORT + baseUrl + urlStr)) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");		
        }
    }
				   
	/**
	 * the run method
	 * performs a PROPFIND on the null resource and checks that it has exactly one display name.
	 */
	public void run() {
		// allprop asks for every property, so each displayname the server keeps for the resource
		// appears in the response.
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?> \n" +
					  "<D:propfind xmlns:D=\"DAV:\"> \n" +
					  "<D:allprop/> \n" +
					  "</D:propfind> \n";
		try {
			// Exceptions are only reported via handleExceptions, and run then ends.
			xmlDocument = resource.PROPFIND(body);
		} catch (WDVTestJ_WdvException exc) {
			handleExceptions(exc);
			return;
		} catch (SAXException exc) {
			// SAXException means the response body could not be parsed as XML.
			handleExceptions(exc);
			return;
		} catch (Exception exc) {
			handleExceptions(exc);
			return;
		}
		
		/* 
		 * select "displayname" elements from the response body
		 */
		NodeList displayname_nl = xmlDocument.getElementsByTagName("D:displayname");
		// getElementsByTagName matches the qualified name exactly as written, so the result
		// depends on the prefix the server chose. 'D:' is tried first, and 's1:' only when 'D:'
		// finds nothing. Example: a response that uses the prefix 'lp1:' matches neither name.
		if (displayname_nl == null || displayname_nl.getLength()==0) {
			displayname_nl = xmlDocument.getElementsByTagName("s1:displayname");
		} 
		if (displayname_nl == null || displayname_nl.getLength()==0) {
			// Finding no displayname under either prefix ends run with an error message.
			addGlobalMessage("3. perform a PROPFIND to assure, whether there is only one display name for this resource",
					'E',
					"no displayname node could be found...test failed.");
			return;
		}
		int length = 0;
		// With two or more nodes, every value is collected, one per line and in quotes. Example:
		// the values a and b give allNames = "'a'\n'b'\n", and the message reports 2 nodes.
		if ((length = displayname_nl.getLength()) > 1 ) {
			String allNames = "'" + displayname_nl.item(0).getFirstChild().getNodeValue() + "'\n";
			for (int i=1;i<length;i++) {
				allNames = allNames + "'" + displayname_nl.item(i).getFirstChild().getNodeValue() + "'\n";
			}
			addGlobalMessage("3. perform a PROPFIND to assure, whether there is only one display name for this resource",
							'E',
							"there are " + length + " displayname nodes in the response body: \n" + allNames + 
							"Only ONE was expected...test failed.");
			return;
		} else if ((length = displayname_nl.getLength()) < 1 ) {
			addGlobalMessage("3. perform a PROPFIND to assure, whether there is only one display name for this resource",
					'E',
					"no displayname node could be found...test failed.");
			return;
		} else if ((length = displayname_nl.getLength()) == 1 ) {
			// An empty displayname element has no child node, so its value becomes the empty
			// string, which then fails the comparison.
			String value = displayname_nl.item(0).getFirstChild() == null ? "" : displayname_nl.item(0).getFirstChild().getNodeValue();
			// The comparison ignores case, so 'testlock024.TXT' also passes.
			if (value.equalsIgnoreCase("TestLock024.txt")) {
				addGlobalMessage("3. perform a PROPFIND to assure, whether there is only one display name for this resource",
								'I',
								"As expected there was found only ONE displayname node for this null resource...test was successful!");
			} else {
				addGlobalMessage("3. perform a PROPFIND to assure, whether there is only one display name for this resource",
								'E',
								"As expected there was found only ONE displayname node for this null resource, but the value is not correct:\nexpected: 'TestLock024.txt'\nreceived: '" + 
								value + "'");
			}
		}
    }
		
	/**
	 * the cleanUp method
	 * unlocks the resource /TestLock024.txt.
	 * @throws TestCaseException if cleaning up fails
	 */
	public static void cleanUp() throws TestCaseException {
        // The resource is unlocked rather than deleted: a lock-null resource exists only through
        // its lock, so releasing the lock is expected to remove it as well.
        if (resource.exists()) {
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            // The result of doUnlock is not checked, so a failed unlock does not make cleanUp
            // throw.
            doUnlock(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);
        }
    }
}
