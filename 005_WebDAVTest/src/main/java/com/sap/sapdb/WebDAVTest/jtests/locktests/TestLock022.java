/*
 * Checks that a WebDAV server refuses to create members inside a locked collection when the
 * request does not carry the token of that lock. prepare reads the connection parameters and
 * optionally starts the server. It then removes any leftover /TestLock022, creates the collection
 * with MKCOL and locks it. run sends a MKCOL for /TestLock022/test and a PUT for
 * /TestLock022/test.txt, and accepts only a refusal code for each. cleanUp deletes the collection
 * again. run and cleanUp read the static fields that prepare fills, so prepare has to be called
 * first.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Relies on static members of the shared WebDAV test helper, such as WDV_PORT, start_server and
 * the doMkCol, doLock and doDelete calls.
 */
public class TestLock022 extends WDVTestJ_WebDAVTestHelper {
	/**
	 * Server host from the 'host' parameter, with localhost as the default. Every request target
	 * is built as host + ":" + WDV_PORT + baseUrl + urlStr.
	 */
	static String host = null;
    static String baseUrl = null;
    static String var_overwrite = null;
    /**
     * Path below baseUrl for the current request. Each of prepare, run and cleanUp reassigns it
     * before building a new handle.
     */
    static String urlStr = null;
    /**
     * Handle for the path in urlStr. It is replaced together with urlStr whenever a step switches
     * to another path.
     */
    static WDVTestJ_WebDAVCore resource = null;
	static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    /**
     * Held in prepare only while a leftover /TestLock022 is deleted. The lock taken at the end of prepare
     * is not stored here, so run's requests never carry that lock's token.
     */
    static String locktoken = null;
        
	/**
	 * the constructor
	 */
	public TestLock022() throws SQLException, TestDatabaseException {
	}
    
	/**
	 * the prepare method
	 * starts the WebDAV server if requested, creates the collection /TestLock022 and locks it.
	 * @throws TestCaseException if the WebDAV service is not running properly
	 */
	public static void prepare() throws TestCaseException {
	
		createWebDAVSchema();
		// The second argument is the message kind: in this class 'I' is used for progress and
		// success lines, and 'E' for failures.
		addGlobalMessage("prepare test " + getTestClassId(),
						 'I',
						 "try to add member URIs to a locked collection without a locktoken");
        
        host = new String(getParameterString("host", "localhost"));
        // WDV_PORT is a static inherited from the helper, so the value set here is the port used
        // by every later request in this test.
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
				// An interrupted wait is only reported through the helper; prepare still goes on
				// to the isServerRunning check.
				handleGlobalExceptions(iex);
			}
		}
        // This check runs whether or not the server was started here, so a server started outside
        // the test is accepted as well.
        if (!isServerRunning(WDV_PORT)) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }
        
        /*
         * delete a collection which may be already available
         */
        urlStr = new String("/TestLock022");
        resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
        // A null handle means no request can be sent at all, so prepare stops with an exception
        // instead of continuing.
        if (resource == null) {
            addGlobalMessage("1. DELETE all files and collections",
                    		'E',
                    		"Preparations failed due to some Java feature.");
            throw new TestCaseException("Preparations failed due to some Java feature.");
        }
		if (resource.exists()) {
            // A collection left from an earlier run may still be locked, so its token is fetched
            // first to let the DELETE through. The token is cleared once the collection is gone.
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            // A failed delete aborts prepare, because the MKCOL that follows needs the path to be
            // free.
            if (!doDelete(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr)) {
                throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");	
            }
            locktoken = null;
        }
        
        /*
         * create a collection
         */
        if (!doMkCol(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr)) {
            // After this MKCOL succeeds, prepare takes the lock whose token run must not present.
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");	
        }
        
        /*
         * lock the collection
         */ 
    	doLock(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
    }
				   
	/**
	 * the run method
	 * tries to create a collection and a file inside the locked collection;
	 * both requests are expected to be rejected.
	 */
	public void run() {
        // run points the shared urlStr and resource at a member path of the locked collection.
        // cleanUp therefore has to build the handle for /TestLock022 anew.
        urlStr = new String("/TestLock022/test");
        resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
        if (resource == null) {
            addGlobalMessage("4. try to create the collection /TestLock022/test",
                    		'E',
                    		"Preparations failed due to some Java feature.");
        }

		try {
            // locktoken is passed as it stands. prepare never stores the token of its own lock
            // there, so the server sees no matching token for the locked parent.
            resource.MKCOL(locktoken);
			// When the call returns normally, either 423 Locked or 403 Forbidden counts as a
			// refusal. Example: a 201 Created means the member was made inside the locked
			// collection, so an error is logged and run stops before the PUT step.
			if (resource.getStatus().getStatusCode() != 423 && resource.getStatus().getStatusCode() != 403) {
				addGlobalMessage("4. try to create the collection /TestLock022/test",
								   	'E',
									"WebDAV replied: " + resource.getStatus().getStatusCode() + " " + 
									resource.getStatus().getStatusMessage());
				addGlobalMessage("4. try to create the collection /TestLock022/test",
								   	'I',
									"Skipping test " + getTestClassId());
				// Returning here skips the PUT step. Nothing is thrown, so the outcome exists only
				// in the logged messages.
				return;
			} else {
				addGlobalMessage("4. try to create the collection /TestLock022/test",
									'I',
									"Response: " + resource.getStatus().getStatusCode() + " " + 
									resource.getStatus().getStatusMessage() + " ...Test was successful!");
			}
        } catch (WDVTestJ_WdvException exc) {
        	// On the exception path, the accepted code depends on the use_servlet parameter: with
        	// "T" in any case only 403 passes, otherwise only 423. Example: use_servlet "t"
        	// together with an exception carrying 423 is logged as a failure, although 423 would
        	// pass on the normal-return path.
        	if (getParameterString("use_servlet","F").equalsIgnoreCase("T")) {
				if (exc.getStatusCode() != 403) {		
					addGlobalMessage("4. try to create the collection /TestLock022/test",
									   	'E',
										"WebDAV replied: " + exc.getStatusCode() + " " + 
										exc.getMessage());
					addGlobalMessage("4. try to create the collection /TestLock022/test",
								   	'I',
									"Test failed due to some WebDAV feature.");
					return;
				} else {
					addGlobalMessage("4. try to create the collection /TestLock022/test",
									'I',
									"Response: " + resource.getStatus().getStatusCode() + " " + 
									resource.getStatus().getStatusMessage() + " ...Test was successful!");
				}
        	} else {
				if (exc.getStatusCode() != 423) {		
					addGlobalMessage("4. try to create the collection /TestLock022/test",
									   	'E',
										"WebDAV replied: " + exc.getStatusCode() + " " + 
										exc.getMessage());
					addGlobalMessage("4. try to create the collection /TestLock022/test",
								   	'I',
									"Test failed due to some WebDAV feature.");
					return;
				} else {
					addGlobalMessage("4. try to create the collection /TestLock022/test",
									'I',
									"Response: " + resource.getStatus().getStatusCode() + " " + 
									resource.getStatus().getStatusMessage() + " ...Test was successful!");
				}
        	}
        } catch (Exception exc) {
            // Any other exception, not only WebDAV ones, is logged as a Java failure and ends run
            // before the PUT step.
            addGlobalMessage("4. try to create the collection /TestLock022/test",
                    		'E',
                    		"Java exception: " + exc);
			addGlobalMessage("4. try to create the collection /TestLock022/test",
                    		'I',
                    		"Test failed due to some Java feature.");
			return;
        }
        
        /*
         * try to create a file in a locked collection
         */
		// ############################################# send PUT with locktoken
        urlStr = new String("/TestLock022/test.txt");
		// Second refusal check: a new file directly inside the locked collection.
		resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
        if (resource == null) {
            addGlobalMessage("5. try to create the file /TestLock022/test.txt",
                    		'E',
                    		"Preparations failed due to some Java feature.");
        }
		
        /*
         *  ##################### performing a common PUT
         */	
		content = 	"Sind des Schaefchens Loeckchen braun," 	+	
					"lehnt es am Elektrozaun."				+    
					"Wenn es mit den Augen rollt,"			+    
					"will es sagen: Zu viel Volt"			;    
		// Only the lock on the parent should decide the outcome; the text body itself does not
		// matter for the expected refusal.
		contentType = "text/plain"; 
		contentLength = content.length();
		
        try {
        	// The same token is sent as in the MKCOL step, so 423 or 403 is again the only
        	// acceptable answer.
        	resource.PUT(content,contentType,locktoken);
			if (resource.getStatus().getStatusCode() != 423 && resource.getStatus().getStatusCode() != 403) {
				addGlobalMessage("5. try to create the file /TestLock022/test.txt",
								   	'E',
									"WebDAV replied: " + resource.getStatus().getStatusCode() + " " + 
									resource.getStatus().getStatusMessage());
				addGlobalMessage("5. try to create the file /TestLock022/test.txt",
								   	'I',
									"Skipping test " + getTestClassId());
				// A file that was created despite the lock is not removed here; it goes away with
				// the collection when cleanUp deletes /TestLock022.
				return;
			} else {
				addGlobalMessage("5. try to create the file /TestLock022/test.txt",
									'I',
									"Response: " + resource.getStatus().getStatusCode() + " " + 
									resource.getStatus().getStatusMessage() + "Test was successful!");
			}	
        } catch (WDVTestJ_WdvException exc) {
        	// The same use_servlet split applies as in the MKCOL step: 403 with "T", otherwise
        	// 423.
        	if (getParameterString("use_servlet","F").equalsIgnoreCase("T")) {
				if (exc.getStatusCode() != 403) {		
					addGlobalMessage("5. try to create the file /TestLock022/test.txt",
									   	'E',
										"WebDAV replied: " + exc.getStatusCode() + " " + 
										exc.getMessage());
					addGlobalMessage("5. try to create the file /TestLock022/test.txt",
								   	'I',
									"Test failed due to some WebDAV feature.");
					return;
				} else {
					addGlobalMessage("5. try to create the file /TestLock022/test.txt",
							'I',
							"Response: " + resource.getStatus().getStatusCode() + " " + 
							resource.getStatus().getStatusMessage() + "Test was successful!");
				}
        	} else {
				if (exc.getStatusCode() != 423) {		
					addGlobalMessage("5. try to create the file /TestLock022/test.txt",
									   	'E',
										"WebDAV replied: " + exc.getStatusCode() + " " + 
										exc.getMessage());
					addGlobalMessage("5. try to create the file /TestLock022/test.txt",
								   	'I',
									"Test failed due to some WebDAV feature.");
					return;
				} else {
					addGlobalMessage("5. try to create the file /TestLock022/test.txt",
							'I',
							"Response: " + resource.getStatus().getStatusCode() + " " + 
							resource.getStatus().getStatusMessage() + "Test was successful!");
				}
        	}
		} catch (Exception exc) {
			addGlobalMessage("5. try to create the file /TestLock022/test.txt",
											   	'E',
												"  Java exception: " + exc);
			addGlobalMessage("5. try to create the file /TestLock022/test.txt",
										   	'I',
											"Test failed due to some Java feature.");
			return;
		} 
    }
		
	/**
	 * the cleanUp method
	 * deletes the collection /TestLock022.
	 * @throws TestCaseException if cleaning up fails
	 */
	public static void cleanUp() throws TestCaseException {
        /*
         * delete the collection
         */
        urlStr = new String("/TestLock022");
        // run left resource pointing at /TestLock022/test.txt, so the handle for the collection is
        // rebuilt before the delete.
        resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
        if (resource == null) {
            addGlobalMessage("6. cleaning up",
                    		'E',
                    		"CleanUp failed due to some Java feature.");
            throw new TestCaseException("CleanUp failed due to some Java feature.");
        }
		// If the collection is already gone, cleanUp does nothing.
		if (resource.exists()) {
            // The lock taken in prepare is still held, so its token is fetched for the DELETE. The
            // result of doDelete is not checked, so a failed delete does not throw.
            locktoken = getLockToken(resource,host + ":" + WDV_PORT + baseUrl + urlStr);
            doDelete(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);
        }
    }
}
