/*
 * Checks that a WebDAV server refuses a LOCK whose XML body carries a 15010-character gap and an
 * owner value longer than 450 characters, and counts only a 409 reply as a pass. prepare reads the
 * connection parameters and may start the server and wait WDV_STARTUP_TIME. It then removes any
 * earlier /TestLock009.txt and writes a fresh one with PUT. run sends the oversized LOCK to that
 * resource and logs the outcome, and cleanUp deletes the resource again. The three methods share
 * state only through the static fields, so prepare must run first to set host, baseUrl and
 * resource.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;

/**
* test case for LOCK:<BR>
* <tt>LOCK with an oversized xml body and owner value</tt><BR>
*/
public class TestLock009 extends WDVTestJ_WebDAVTestHelper {

    /*
    * Vars
    */

    static String host = null;
    static String baseUrl = null;
    static String var_overwrite = null;
    static String urlStr = null;
    /**
     * Handle for /TestLock009.txt, set in prepare and used by run and cleanUp; it stays null if
     * prepare returned early.
     */
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    static String locktoken = null;
    static Document xmlDocument = null;
    /*
    * Methods
    */
    public TestLock009 ( ) 
     throws SQLException, TestDatabaseException {
    }

    /**
    * Prepares test case execution by creating the test resource.<BR>
    */
    public static void prepare (  )
     throws TestCaseException {

    	createWebDAVSchema();
        addGlobalMessage("prepare test " + getTestClassId(), 'I', 
        	"lock a resource using a xmlBody that exceeds 16000 chars, the owner value has more than 450 characters and overwrites the XMLBuffer space(currently it's a feature, that the server replies with '409 Conflict' on such a big LOCK-owner value)");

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
    			Thread.sleep(WDV_STARTUP_TIME);
    		} catch (InterruptedException iex) {
    			handleGlobalExceptions(iex);
    		}
    	}
    	// A missing server stops the test before any request is sent, whether or not it was
    	// started above.
    	if (!isServerRunning(WDV_PORT)) {
    		throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
    	} 
        // delete the test resource if it still exists
    	urlStr = new String("/TestLock009.txt");
    	resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    	if (resource == null) {
    		addGlobalMessage("1. DELETE resource " + urlStr + " at baseUrl", 'E', "Preparations failed due to some Java feature.");
    		return;
    	}
    	// The address passed on is host:port + baseUrl + urlStr, e.g.
    	// localhost:<port>/webdav/TestLock009.txt with the default parameters.
    	if (resource.exists() ) {
   			// fetch the lock token of that resource first
   			locktoken = getLockToken(resource, (new StringBuffer()).append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
			doDelete(resource, locktoken, (new StringBuffer()).append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
    	}
    	content = "Sind des Schaefchens Loeckchen braun,"
    					+ "lehnt es am Elektrozaun."
    					+ "Wenn es mit den Augen rollt,"
    					+ "will es sagen: Zu viel Volt";
    	contentType = "text/plain";
    	contentLength = content.length();
    	// No token is sent: any lock left by an earlier run went away with the delete above.
    	if (! doPut( resource, content, contentType, null, (new StringBuffer()).append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString()) )
    		throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
    }

    /**
    * running the test LOCK and evaluating the server's reply.
    */
    public void run ( ) {
    	// Starts at 7 characters and grows by 7 while the length is at most 450, so it ends at 65
    	// repetitions, 455 characters, the first length above 450.
    	String lockOwner = "T000001";
    	while (lockOwner.length() <= 450)
    		lockOwner = lockOwner + "T000001";
    	// Starts at ten spaces and grows by ten while the length is at most 15000, so it ends at
    	// 15010 characters; it is placed inside the locktype element before the write element.
    	String gapFiller = "          ";
    	while (gapFiller.length() <= 15000)
    		gapFiller = gapFiller + "          ";
    	String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
	    body += "<D:lockinfo xmlns:D=\"DAV:\">\n";
	    body += "<D:locktype>\n";
	    body += gapFiller;
	    body += "<D:write/>\n";
	    body += "</D:locktype>\n";
	    body += "<D:lockscope>\n";
	    body += "<D:exclusive/>\n";
	    body += "</D:lockscope>\n";
	    body += "<D:owner>" + lockOwner + "</D:owner>\n";
	    body += "</D:lockinfo>\n";
		try {
		    // A 409 reply arrives as WDVTestJ_WdvException, so a normal return is logged as a
		    // failure whatever status came back.
		    resource.LOCK(body, null);
		    addGlobalMessage("3. LOCK the resource " + urlStr, 'E', "The server accepted the LOCK instead of replying '409 Conflict'.");
		    addGlobalMessage("3. LOCK the resource " + urlStr, 'I', "Test failed due to some WebDAV feature.");
		} catch (WDVTestJ_WdvException exc) {
			// Only 409 passes; any other status, e.g. 400 or 500, is logged with the server's
			// status and message as a failure.
			if (exc.getStatusCode() != 409) {
				addGlobalMessage("3. LOCK the resource " + urlStr, 'E', "WebDAV exception: " + exc.getStatusCode() + " " + exc.getMessage());
				addGlobalMessage("3. LOCK the resource " + urlStr, 'I', "Test failed due to some WebDAV feature.");
				return;
			} else {
				addGlobalMessage("3. LOCK the resource " + urlStr, 'I', "Test was successful. The server replied: '409 Conflict'.");
			}
		} catch (Exception exc) {
			// Any exception other than WDVTestJ_WdvException is logged as a Java failure.
			addGlobalMessage("3. LOCK the resource " + urlStr, 'E', "Java exception: " + exc.getLocalizedMessage());
			addGlobalMessage("3. LOCK the resource " + urlStr, 'I', "Test failed due to some Java feature.");
			return;
		} 
    }

    /**
    * Cleans up the test resource.<BR> 
    */
    public static void cleanUp ( )
     throws TestCaseException {
    	// The null check covers a prepare that returned before the handle was made; if the LOCK
    	// was accepted, getLockToken finds that lock so the delete can carry its token.
    	if (resource != null && resource.exists()) {
   			// fetch the lock token of that resource first
   			locktoken = getLockToken(resource, (new StringBuffer()).append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
			doDelete(resource, locktoken, (new StringBuffer()).append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
    	}
   }
	  
}
