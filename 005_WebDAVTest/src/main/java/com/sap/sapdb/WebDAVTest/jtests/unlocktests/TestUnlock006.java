/*
 * Sets up, runs and cleans up a WebDAV test that sends an UNLOCK with an oversized, wrong lock
 * token and checks that the lock survives. prepare reads the connection parameters and can start
 * the server. It then removes any leftover resource, PUTs a text file, locks it and stores that
 * lock token in the static fields. run sends the UNLOCK and accepts only status 400 (use_servlet
 * "F") or 423 (otherwise), whether read from the response or from a thrown WDVTestJ_WdvException.
 * It then compares the current lock token with the stored one. cleanUp deletes the file, so
 * prepare must have run before run and cleanUp.
 */
package com.sap.sapdb.WebDAVTest.jtests.unlocktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
  * implementation of test Unlock T 006
*/
public class TestUnlock006 extends WDVTestJ_WebDAVTestHelper {
    
    /**
     * Static state is filled by prepare and read by run and cleanUp. host, WDV_PORT, baseUrl and
     * urlStr are joined as host:port+baseUrl+urlStr into the address passed to every helper call.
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

    /**
     * main constructor
     */
    public TestUnlock006() throws java.sql.SQLException, TestDatabaseException {
       super();
    }
    
    public static void prepare()
        throws TestCaseException
    {
        createWebDAVSchema();
        addGlobalMessage("prepare test "+getTestClassId(), 'I', "UNLOCK a resource using a locktoken with a length > 1000 chars (security stack-buffer overflow)");
        host = new String(getParameterString("host", "localhost"));
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl", "/webdav");
        var_overwrite = getParameterString("var_overwrite", "F");

        // start_server defaults to false, so by default the server must already be running on
        // WDV_PORT.
        start_server = getParameterBoolean("start_server", false);
        if (start_server) {
            addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT); 
            startWebDAV(WDV_PORT);
                try {
                    // Waits WDV_STARTUP_TIME after starting the server, before the isServerRunning
                    // check below.
                    Thread.sleep(WDV_STARTUP_TIME);
                    } catch (InterruptedException iex) {
                        handleGlobalExceptions(iex);   
                    }
            }
        // Stops preparation when nothing answers on the port, whether the server was started here
        // or not.
        if (!isServerRunning(WDV_PORT))
             throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
		
		urlStr = new String("/TestUnlock006.txt");
		
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        
        // A null handle means no resource object could be built, so nothing later in the test
        // could run.
        if (resource == null) {
            addGlobalMessage("1. DELETE resource /TestUnlock006.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");		
            throw new TestCaseException("Preparations failed due to some Java feature.");
        }
		
		// remove possibly existing resource from former tests 
        if ( resource.exists() ) {
            // Reads the current lock token, or null if there is none, so the delete can carry the
            // token of a lock left by an earlier run.
            locktoken = getLockToken( resource, host+":"+WDV_PORT+baseUrl+urlStr );
			doDelete( resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr );
		}
		
		content = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun."
			+"Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
		contentType = "text/plain";
			
        // No token is sent: any lock left by an earlier run went away with the delete above.
        if (! doPut( resource, content, contentType, null, host+":"+WDV_PORT+baseUrl+urlStr ) ) {
			throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");			
		}
		
		// The token read right after locking is the reference value that step 5 in run compares
		// against.
		doLock( resource, host+":"+WDV_PORT+baseUrl+urlStr );		
		locktoken =  getLockToken( resource, host+":"+WDV_PORT+baseUrl+urlStr );
		
    }
    
    
    public void run() {
	
		try {
			// wrong locktoken
			String wrong_locktoken = "saplocktoken:"+
				"0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789"+
				"0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789"+
				"0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789"+
				"0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789"+
				"0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789"+
				"0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789"+
				"0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789"+
				"0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789"+
				"0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789"+
				"0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789";

			// append the digits of wrong_locktoken at least once,
			// until the length exceeds 100
			String locktoken_long = wrong_locktoken;
			// wrong_locktoken is 13 prefix characters plus 1000 digits, which makes 1013
			// characters. One pass appends the 1000 digits and gives 2013, which is already above
			// 100, so the loop body runs exactly once.
			do {
				locktoken_long += wrong_locktoken.substring(wrong_locktoken.indexOf(":")+1, wrong_locktoken.length());
			} while (locktoken_long.length() <= 100);
			
			// 4. UNLOCK the resource with a wrong locktoken with more than 1000 chars
			resource.UNLOCK(null, locktoken_long);

			// check tomcat or xserve401
			if ( getParameterString("use_servlet", "F").equalsIgnoreCase("F")) {
				// get statuscode from tomcat when unlocking a resource 
				if (resource.getStatus().getStatusCode() != 400) {
					// In servlet mode "F" any status other than 400 is a failure. Returning here
					// skips the lock check in step 5.
					addGlobalMessage("4. UNLOCK the file /TestUnlock006.txt with a wrong locktoken with more than 1000 chars", 'E', "WebDAV says: "+ resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage() );
					addGlobalMessage("4. UNLOCK the file /TestUnlock006.txt with a wrong locktoken with more than 1000 chars", 'I', "Test failed due to some WebDAV feature!");
					return;
				}
			} else {
				// get statuscode from XServe when unlocking a resource
				if (resource.getStatus().getStatusCode() != 423) {
					// Outside mode "F" the expected answer is 423 instead of 400.
					addGlobalMessage("4. UNLOCK the file /TestUnlock006.txt with a wrong locktoken with more than 1000 chars", 'E', "WebDAV says: "+ resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage() );
					addGlobalMessage("4. UNLOCK the file /TestUnlock006.txt with a wrong locktoken with more than 1000 chars", 'I', "Test failed due to some WebDAV feature!");
					return;
				}
			}

		} catch (WDVTestJ_WdvException exc) {
			// check tomcat or xserve401
			if ( getParameterString("use_servlet", "F").equalsIgnoreCase("F")) {
				// get status code from tomcat
				if ( exc.getStatusCode() != 400) {
					// The client may report the refusal as an exception rather than as a status.
					// The same 400/423 rule is applied to the exception's code.
					addGlobalMessage("4. UNLOCK the file /TestUnlock006.txt with a wrong locktoken with more than 1000 chars", 'E', "WebDAV says: "+ resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage() );
					addGlobalMessage("4. UNLOCK the file /TestUnlock006.txt with a wrong locktoken with more than 1000 chars", 'I', "Test failed due to some WebDAV feature.");
					return;
				} else {
					// A matching code is logged as success, and control then falls through to the
					// lock check in step 5.
					addGlobalMessage("4. UNLOCK the file /TestUnlock006.txt with a wrong locktoken with more than 1000 chars",'I', "Test was successful! Status: "+exc.getStatusCode()+" "+exc.getLocalizedMessage());
				}
			} else {
				// get status code from xserve
				if ( exc.getStatusCode() != 423) {
					addGlobalMessage("4. UNLOCK the file /TestUnlock006.txt with a wrong locktoken with more than 1000 chars", 'E', "WebDAV says: "+ resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage() );
					addGlobalMessage("4. UNLOCK the file /TestUnlock006.txt with a wrong locktoken with more than 1000 chars", 'I', "Test failed due to some WebDAV feature.");
					return;
				} else {
					// Same as the 400 case, for 423: log success and go on to step 5.
					addGlobalMessage("4. UNLOCK the file /TestUnlock006.txt with a wrong locktoken with more than 1000 chars",'I', "Test was successful! Status: "+exc.getStatusCode()+" "+exc.getLocalizedMessage());
				}
			}
		} catch (Exception exc) {
            // Any other exception ends the test without the lock check.
            addGlobalMessage("4. UNLOCK the file /TestUnlock006.txt with a wrong locktoken with more than 1000 chars", 'E', "Java exception: "+exc.getLocalizedMessage());
            addGlobalMessage("4. UNLOCK the file /TestUnlock006.txt with a wrong locktoken with more than 1000 chars", 'I', "Test failed due to some Java feature.");
            return;
        }
        // 5. verify that the resource was not unlocked
		if ( getLockToken( resource, host+":"+WDV_PORT+baseUrl+urlStr ) != null ) {
			// 5.1 get locktoken
			if ( getLockToken( resource, host+":"+WDV_PORT+baseUrl+urlStr ).equalsIgnoreCase( locktoken ) ) {
				// The token read now equals the stored one, ignoring case, so the oversized UNLOCK
				// left the original lock in place.
				addGlobalMessage("5. verify that the resource was not unlocked", 'I', "Resource is still locked. Test was successful.");
				return;
			} else {
				// A different token means the lock was replaced, which also counts as failure.
				addGlobalMessage("5. verify that the resource was not unlocked", 'E', "Locktoken has been changed. Test failed due to some WebDAV feature.");
				return;
			}
		} else {
			// A null token means no lock was found, so the wrong token may have removed it.
			addGlobalMessage("5. verify that the resource was not unlocked", 'E', "Locktoken could not be received. Resource might have been unlocked. Test failed!");
		    return;
		}
	}
        
    public static void cleanUp()
        throws TestCaseException
    {
		// Relies on the resource handle set by prepare. Like prepare, it deletes with the current
		// lock token so a still-locked file can be removed.
		if ( resource.exists() ) {
        	locktoken = getLockToken( resource, host+":"+WDV_PORT+baseUrl+urlStr );
			doDelete( resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr );
		}
    }
}
