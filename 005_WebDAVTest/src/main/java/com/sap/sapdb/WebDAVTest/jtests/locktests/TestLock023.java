/*
 * Checks that a WebDAV server answers 400 Bad Request to a LOCK request whose body is empty.
 * prepare reads the connection parameters, optionally starts the server, removes any earlier
 * /TestLock023.txt and writes the file anew with a plain-text PUT. run sends the empty LOCK
 * through the same handle, and cleanUp deletes the file. run and cleanUp both reuse the resource
 * and urlStr that prepare stores in the static fields, so prepare has to be called first.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class TestLock023 extends WDVTestJ_WebDAVTestHelper {
	static String host = null;
    static String baseUrl = null;
    static String var_overwrite = null;
    static String urlStr = null;
    /**
     * Set once in prepare and never replaced, so run and cleanUp both act on /TestLock023.txt.
     */
    static WDVTestJ_WebDAVCore resource = null;
	static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    /**
     * Holds only tokens fetched from the server just before a delete; the LOCK in run is sent
     * without any token.
     */
    static String locktoken = null;
        
	/**
	 * the constructor
	 */
	public TestLock023() throws SQLException, TestDatabaseException {
	}
    
	/**
	 * the prepare method
	 * starts the WebDAV server if requested and creates the file /TestLock023.txt.
	 * @throws TestCaseException if the WebDAV service is not running properly
	 */
	public static void prepare() throws TestCaseException {
	
		createWebDAVSchema();
		addGlobalMessage("prepare test " + getTestClassId(),
						 'I',
						 "lock a file and try to do a put on it without a locktoken");
        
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
         * delete the file if it already exists, then create it
         */
        urlStr = new String("/TestLock023.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
        if (resource == null) {
            addGlobalMessage("1. DELETE resource /TestLock023.txt at baseUrl",
                    		'E',
                    		"Preparations failed due to some Java feature.");
            throw new TestCaseException("Could not create resource /TestLock023.txt on '" + host + ":" + WDV_PORT + "'");
        }
		if (resource.exists()) {
            // Fetches the token of any lock left on the file, so that the delete can still go
            // through.
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            if (!doDelete(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr)) {
                throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");	
            }
        }
        
		// The file needs some content so that the PUT creates a real resource for the LOCK to
		// target.
		content = 	"Sind des Schaefchens Loeckchen braun," 	+	
					"lehnt es am Elektrozaun."				+    
					"Wenn es mit den Augen rollt,"			+    
					"will es sagen: Zu viel Volt"			;    
		contentType = "text/plain"; 
		contentLength = content.length();
							
		// No token is sent: any lock left by an earlier run went away with the delete above.
		if (!doPut(resource,content,contentType,null,host + ":" + WDV_PORT + baseUrl + urlStr)) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");		
		}   
    }
				   
	/**
	 * the run method
	 * sends a LOCK with an empty body, which is expected to be answered with 400 Bad Request.
	 */
	public void run() {
		// With an empty string as the body, the LOCK carries no lockinfo element; the test expects
		// the server to reject this with 400.
		String body = "";
		try {
            // No lock token accompanies the request.
            resource.LOCK(body,null);
			// On a normal return, a message is added only when the code is not 400, so a normal
			// 400 leaves no message at all. A 400 raised as WDVTestJ_WdvException is logged as
			// success.
			if (resource.getStatus().getStatusCode() != 400) {	
				addGlobalMessage("3. LOCK the resource /TestLock023.txt",
                        		'E',
								"Server returned 'Status " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
				addGlobalMessage("3. LOCK the resource /TestLock023.txt",
                        		'I',
                        		"Server should return 'Status 400 Bad Request' Test was NOT successful!");
			} 
		} catch (WDVTestJ_WdvException exc) {
            // Any code other than 400 on the exception path, such as 200 or 412, is logged as an
            // error.
            if (exc.getStatusCode() == 400) {
            	addGlobalMessage("3. LOCK the resource /TestLock023.txt",
                        		'I',
                                "Server returned 'Status 400 Bad Request', Test was successful!");
            } else {
                addGlobalMessage("3. LOCK the resource /TestLock023.txt",
                        		'E',
                                "WebDAV exception: " + exc.getStatusCode() + " " + exc.getMessage());
                addGlobalMessage("3. LOCK the resource /TestLock023.txt",
                        		'I',
                        		"Expected: '400 Bad Request" + "Test', Test failed due to some WebDAV feature.");
            }
        } catch (Exception exc) {
            // For exceptions without a message, getMessage returns null, and the text then shows
            // "null".
            addGlobalMessage("3. LOCK the resource /TestLock023.txt",
                    		'E',
                    		"Java exception: " + exc.getMessage());
			addGlobalMessage("3. LOCK the resource /TestLock023.txt",
                    		'I',
                    		"Test failed due to some Java feature.");
        } 
    }
		
	/**
	 * the cleanUp method
	 * deletes the file /TestLock023.txt.
	 * @throws TestCaseException if cleaning up fails
	 */
	public static void cleanUp() throws TestCaseException {
        // Uses the handle and urlStr that prepare left, because run does not replace them.
        if (resource.exists()) {
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            // Unlike a delete that is not attempted, a failed delete is raised as a
            // TestCaseException.
            if (!doDelete(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr)) {
                throw new TestCaseException("Could not delete /TestLock023.txt on '" + host + ":" + WDV_PORT + "'");
            }
        }
    }
}
