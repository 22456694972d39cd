package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
* test case for LOCK:<BR>
* <tt>LOCK a null resource whose parent does not exist</tt><BR>
*/
public class TestLock011 extends WDVTestJ_WebDAVTestHelper {

    /*
    * Vars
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
    /*
    * Methods
    */
    public TestLock011 ( ) 
     throws SQLException, TestDatabaseException {
    }

    /**
    * Prepares test case execution by removing the parent of the null resource.<BR>
    */
    public static void prepare (  )
     throws TestCaseException {

    	createWebDAVSchema();
        addGlobalMessage("prepare test " + getTestClassId(), 'I', "try to create a null resource whose parent does not exist");

    	host = new String(getParameterString("host", "localhost"));
    	WDV_PORT = getPort();
    	baseUrl = getParameterString("baseUrl", "/webdav");
    	var_overwrite = getParameterString("var_overwrite", "F");
    	start_server = (getParameterBoolean("start_server", false));
    	if (start_server) {
    		addGlobalMessage("preparation for test-execution",
    		'I', "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
    		startWebDAV(WDV_PORT);
    		try {
    			// Gives the server WDV_STARTUP_TIME milliseconds to come up before the
    			// isServerRunning check below.
    			Thread.sleep(WDV_STARTUP_TIME);
    		} catch (InterruptedException iex) {
    			handleGlobalExceptions(iex);
    		}
    	}
    	if (!isServerRunning(WDV_PORT)) {
    		throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
    	} 
        // make sure /TestLock011, the "parent" of our null resource, does not exist
    	urlStr = new String("/TestLock011");
    	resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    	if (resource == null) {
    		addGlobalMessage("1. DELETE resource " + urlStr + " at baseUrl", 'E', "Preparations failed due to some Java feature.");
    		throw new TestCaseException("Preparations failed: could not create resource '" + urlStr + "'");
    	}
    	if (resource.exists()) {
   			// fetch the lock token of that resource first
   			locktoken = getLockToken(resource, (new StringBuffer()).append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
			// A failed DELETE aborts preparation. A surviving /TestLock011 would give the LOCK an
			// existing parent, and the test would no longer check the missing-parent case.
			if ( ! doDelete(resource, locktoken, (new StringBuffer()).append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString()) )
				throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
    	}
    }

    /**
    * running the test LOCK and evaluating the server's reply.
    */
    public void run ( ) {
    	// try to create a null resource below the missing /TestLock011
    	urlStr = new String("/TestLock011/TestLock011.txt");
    	resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    	if (resource == null) {
    		addGlobalMessage("3. LOCK the null-resource " + urlStr, 'E', "Preparations failed due to some Java feature.");
    	}
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
	    body += "<D:lockinfo xmlns:D=\"DAV:\">\n";
	    body += "<D:locktype>\n";
	    body += "<D:write/>\n";
	    body += "</D:locktype>\n";
	    body += "<D:lockscope>\n";
	    body += "<D:exclusive/>\n";
	    body += "</D:lockscope>\n";
	    body += "<D:owner>T000001</D:owner>\n";
	    body += "</D:lockinfo>\n";
		try {
		    resource.LOCK(body, null);
		    // The expected 409 is handled as a WDVTestJ_WdvException. A normal return is judged
		    // only by its status, and any 2xx status is reported as a failure.
		    if (resource.getStatus().getStatusCode() >= 200 && resource.getStatus().getStatusCode() < 300) { 
		    	// the server locked the null resource although its parent does not exist
				addGlobalMessage("3. LOCK the null-resource " + urlStr, 'E', "WebDAV says: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
				addGlobalMessage("3. LOCK the null-resource " + urlStr, 'I', "Test failed due to some WebDAV feature. Expected: 409 Conflict.");
		    }
		} catch (WDVTestJ_WdvException exc) {
			// Only 409 Conflict passes. 403 Forbidden, the expected reply for a non-collection
			// parent in TestLock010, fails here.
			if (exc.getStatusCode() != 409) {
				addGlobalMessage("3. LOCK the null-resource " + urlStr, 'E', "WebDAV exception: " + exc.getStatusCode() + " " + exc.getMessage());
				addGlobalMessage("3. LOCK the null-resource " + urlStr, 'I', "Test failed due to some WebDAV feature. Expected: 409 Conflict");
				return;
			} else {
				addGlobalMessage("3. LOCK the null-resource " + urlStr, 'I', "Test was successful! WebDAV returned: " + exc.getStatusCode() + " " + exc.getMessage());
			}
		} catch (Exception exc) {
			addGlobalMessage("3. LOCK the null-resource " + urlStr, 'E', "Java exception: " + exc.getMessage());
			addGlobalMessage("3. LOCK the null-resource " + urlStr, 'I', "Test failed due to some Java feature.");
			return;
		} 
    }

    /**
    * Cleans up the test resource.<BR> 
    */
    public static void cleanUp ( )
     throws TestCaseException {
    	// This targets the child path from run, not /TestLock011, which prepare left absent. It
    	// finds something to delete only if the server created the null resource despite the
    	// missing parent.
    	urlStr = new String("/TestLock011/TestLock011.txt");
    	resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    	if (resource == null) {
    		addGlobalMessage("4. DELETE resource " + urlStr + " at baseUrl", 'E', "CleanUp failed due to some Java feature.");
    		return;
    	}
    	// Such a leftover would hold the exclusive lock taken in run, so the DELETE needs its
    	// token.
    	if (resource.exists()) {
   			// fetch the lock token of that resource first
   			locktoken = getLockToken(resource, (new StringBuffer()).append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
			doDelete(resource, locktoken, (new StringBuffer()).append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
    	}
    }
	  
}
