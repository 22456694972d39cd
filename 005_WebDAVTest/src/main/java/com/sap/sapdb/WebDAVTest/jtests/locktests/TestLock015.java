/*
 * Checks that a WebDAV MOVE on a locked null resource is refused with 405 even when the matching
 * lock token is sent. prepare reads the connection settings and optionally starts the server. It
 * then removes any lock or resource left at /TestLock015.txt and LOCKs that unmapped URL to create
 * a lock-null resource. run reads the current token, sends MOVE to a sibling URL and counts only
 * 405 as success, and cleanUp releases the lock. The shared static fields make prepare a
 * precondition for run and cleanUp.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

public class TestLock015 extends WDVTestJ_WebDAVTestHelper
{
    /**
     * These statics pass settings, the resource handle and the lock token between the static
     * prepare and cleanUp and the instance run.
     */
    static String host = null;
    static String baseUrl = null;
    static String var_overwrite = null;
    static String urlStr = null;
    /**
     * The handle is null until prepare succeeds; run and cleanUp use it without a null check.
     */
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    static String locktoken = null;

    public TestLock015() throws SQLException, TestDatabaseException
    {
    }

    public static void prepare() throws TestCaseException
    {
        createWebDAVSchema();

        addGlobalMessage("prepare test " + getTestClassId(),'I',
            "*********************************************************************************\n"
           +"* create a null resource and do a MOVE with correct locktoken on it (must fail) *\n"
           +"*********************************************************************************");

        // Missing parameters fall back to localhost, /webdav and F; WDV_PORT and start_server are
        // inherited from the helper.
        host           = new String(getParameterString("host"         ,"localhost"));
        WDV_PORT       =            getPort();
        baseUrl        =            getParameterString("baseUrl"      ,"/webdav");
        var_overwrite  =            getParameterString("var_overwrite","F");
        start_server   =						getParameterBoolean("start_server",false);

        //start Webdav
        if (start_server) {
        	addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
	        startWebDAV(WDV_PORT);
        	try{
        		// The pause waits WDV_STARTUP_TIME for a server started here before
        		// isServerRunning probes it; an interrupt is only handed to
        		// handleGlobalExceptions.
        		Thread.sleep(WDV_STARTUP_TIME);
        	}catch(InterruptedException iex){
        		handleGlobalExceptions(iex);
        	}
        }
        //test if the webdavdaemon is running.
        if (!isServerRunning(WDV_PORT))
						throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");

        //create a null resource
        urlStr = new String("/TestLock015.txt");
        // A null handle means the client side could not be built, so preparation stops before any
        // request is sent.
        resource = (new WDVTestJ_WebDAVCore()).createResource(host,WDV_PORT,baseUrl,urlStr);

        if (resource == null) {
            addGlobalMessage("1. create the null resource",'E',"Preparations failed due to some Java feature.");
            throw new TestCaseException("Preparations failed due to some Java feature.");
        }

        //check if there is an exisiting lock from a previous tescase run and release it
        if (resource.exists()) {
            // An earlier run may have left the resource locked, so it is unlocked first and the
            // following DELETE starts from an unlocked resource.
            locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
            if(locktoken != null){
                doUnlock(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
            }
        }
        //check if the resource already exists and delete it
        if (resource.exists()) {
            // After the unlock, exists() is checked again; a remaining resource is deleted with
            // its current token, which may be null, and a failed delete ends preparation.
            locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
            if (!doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr)) {
                throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
            }
        }

        //create the body
        StringBuffer body = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        // Builds a lockinfo for an exclusive write lock with a fixed owner; sent to the now
        // unmapped URL, it yields a lock-null resource.
        body.append("<D:lockinfo xmlns:D=\"DAV:\">\n");
        body.append("<D:locktype>\n");
        body.append("<D:write/>\n");
        body.append("</D:locktype>\n");
        body.append("<D:lockscope>\n");
        body.append("<D:exclusive/>\n");
        body.append("</D:lockscope>\n");
        body.append("<D:owner>D000001</D:owner>\n");
        body.append("</D:lockinfo>\n");

        try
        {
          //LOCK the null resource
          resource.LOCK(body.toString(),null);

          // Only a 200 status is logged; any other status without an exception passes through
          // unreported.
          if (resource.getStatus().getStatusCode() == 200 ) {
                addGlobalMessage("3. LOCK the null-resource "+urlStr,'I',"LOCK was successful!");
          }
        }
        catch(WDVTestJ_WdvException exc)
        {
            // Each handler logs the failure and rethrows it as TestCaseException, so run never
            // sees a resource without its lock.
            addGlobalMessage("3. LOCK the null-resource "+urlStr,'E',"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
            addGlobalMessage("3. LOCK the null-resource "+urlStr,'I',"Test failed due to some WebDAV feature. Expected: 200 OK");
          throw new TestCaseException(exc.getMessage());
        }
        catch(Exception exc)
        {
            addGlobalMessage("3. LOCK the null-resource "+urlStr,'E',"Java exception: "+exc.getMessage());
            addGlobalMessage("3. LOCK the null-resource "+urlStr,'I',"Test failed due to some Java feature.");
          throw new TestCaseException(exc.getMessage());
        }

    }

    /**
     * Catches every exception itself and reports pass or fail only through addGlobalMessage.
     */
    public void run()
    {
		try{
        	// create the destination URL string
        	String dest_Url = (new URL("http",host,WDV_PORT,baseUrl+"/TestLock015_copy.txt")).toString();

        	String body = null;

            // The token is fetched fresh from the server so MOVE is sent with the lock currently
            // held, the correct-token case.
            locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
	    	//MOVE a null resource
	    	resource.MOVE(dest_Url,"F",body,locktoken);

	    	//the MOVE must fail !!!
	    	if (resource.getStatus().getStatusCode() != 405 ) {
			// A non-exception response other than 405 means the server accepted the MOVE, which
			// counts as failure.
			addGlobalMessage("2. do the MOVE on the null resource",'E',"MOVE could be executed!Response: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
			addGlobalMessage("2. do the MOVE on the null resource",'I',"Test failed due to some WebDAV feature. Expected: 405 Method Not Allowed.");
	    	}
		} catch (WDVTestJ_WdvException exc)	{
	    	// When the client raises an exception, only status 405 counts as success; any other
	    	// code, such as 409, is logged as a warning using the status on resource.
	    	if (exc.getStatusCode() != 405){
	    		addGlobalMessage("2. do the MOVE on the null resource",'W',"status: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
	    		addGlobalMessage("2. do the MOVE on the null resource",'I',"Test failed due to some WebDAV feature. Expected: 405 Method Not Allowed."+
                                                                                    "\nPTS messages:"+
                                                                                    "\nhttp://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1127815"+
                                                                                    "\nhttp://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1124258");
	    	}
	    	else
	    		addGlobalMessage("2. do the MOVE on the null resource",'I',"Test was successful! Response: "+exc.getStatusCode()+" "+exc.getMessage());
		} catch (MalformedURLException exc) {
			addGlobalMessage("2. do the MOVE on the null resource",'E',"Test failed due to some Java-URL feature");
		} catch (Exception exc) {
			addGlobalMessage("2. do the MOVE on the null resource",'E',"Java exception: "+exc);
			addGlobalMessage("2. do the MOVE on the null resource",'I',"Test failed due to some Java feature");
		}
    }

    /**
     * Releases the lock only when a token can still be read; the lock-null resource itself is left
     * for the next prepare to delete.
     */
    public static void cleanUp() throws TestCaseException
    {
        //release a lock
        locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
        if (locktoken != null) {
            doUnlock(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
        }
    }
}
