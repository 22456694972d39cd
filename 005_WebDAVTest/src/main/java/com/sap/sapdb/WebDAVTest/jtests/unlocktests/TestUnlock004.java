package com.sap.sapdb.WebDAVTest.jtests.unlocktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Static fields carry state from the static prepare() into run() and cleanUp(), so a test run
 * works on one resource and one lock token at a time.
 */
public class TestUnlock004 extends WDVTestJ_WebDAVTestHelper 
{
	// global variables used for test case
	static String host           = null;
	static String baseUrl        = null;
	static String var_overwrite  = null;
	static String urlStr         = null;
	static WDVTestJ_WebDAVCore resource   = null;
	static String content        = null;
	static String contentType    = null;
	static long   contentLength  = 4711;
	static String locktoken      = null;
	
	public TestUnlock004() throws SQLException, TestDatabaseException
	{
		super();
	}

	// implement prepare() method
	public static void prepare() throws TestCaseException
	{
		// create WebDAV schema
		createWebDAVSchema();
		
		// global message at test start
		addGlobalMessage("prepare test "+getTestClassId(), 'I', 
        				 "UNLOCK a locked file with a wrong Lock-Token");
        
		// prepare global variables used for test execution
		host           = new String(getParameterString("host", "localhost"));
		WDV_PORT       = getPort();
		// define baseUrl
		baseUrl    	   = getParameterString("baseUrl", "/webdav");
	    // define var_overwrite
		var_overwrite  = getParameterString("var_overwrite", "F");
		
		// start WebDAV service if needed
		start_server = getParameterBoolean("start_server", false);
		if (start_server)
		{
			addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
			startWebDAV(WDV_PORT);
			try
			{
				// Gives a freshly started server time to listen before isServerRunning() probes
				// the port.
				Thread.sleep(WDV_STARTUP_TIME);
			}
			catch (InterruptedException iex)
			{
				handleGlobalExceptions(iex);
			}
		}
		// check is server is running properly
		if (!(isServerRunning(WDV_PORT)))
		{
			throw new TestCaseException("Maybe the webdav service is not running properly on "+"'"+host+":"+WDV_PORT+"'");
		}

		// create testobjects
		urlStr        = new String("/TestUnlock004.txt");
		resource      = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null)
		{
			addGlobalMessage("1. DELETE resource /TestUnlock004.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
			throw new TestCaseException("Could not create resource "+"'"+host+":"+WDV_PORT+baseUrl+urlStr+"'");
		}
		// remove an existing resource using its locktoken
		if (resource.exists())
		{
			// A resource left from an earlier run may still be locked, so it is deleted with its
			// current lock token.
			locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
			doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
		}
		// put file to folder - the file to lock
		content	   	  = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
		contentType   = "text/plain";
		
		// No token is sent: any lock left by an earlier run went away with the delete above.
		if (doPut(resource, content, contentType, null, host+":"+WDV_PORT+baseUrl+urlStr))
		{
			// all preparations done, object is put to remote resource
		}
		else
		{
			throw new TestCaseException("Maybe the webdav service is not running properly on "+"'"+host+":"+WDV_PORT+"'");
		}
	}
	

	// implement run() method
	public void run()
	{
		// defining the testcase
		// 1. LOCK the file
		doLock(resource, host+":"+WDV_PORT+baseUrl+urlStr);
		
		try
		{
			// 2. get valid locktoken of resource  
			locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
			// create false/wrong locktoken 
			// --> replaces the last 3 chars of the locktoken by "123"
			String false_locktoken = new String(locktoken.substring(0,locktoken.length()-3));
			// Keeps all but the last three characters, e.g. "...4f9a" becomes "...4123". This
			// needs a non-null token of at least three characters; otherwise the exception ends in
			// the generic Java failure branch. A token that already ends in "123" comes out
			// unchanged.
			false_locktoken = false_locktoken + "123"; 
			
			// 3. try to unlock the resource with a wrong locktoken
			resource.UNLOCK(null, false_locktoken);
			// if resource has been unlocked and every client is allowed to delete /TestUnlock004.txt
			// we won't get a 423 status 
			if (resource.getStatus().getStatusCode() != 423)
			{
				// test has failed!
				addGlobalMessage("4. UNLOCK the file /TestUnlock004.txt with a wrong locktoken", 'E', "WebDAV says: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage()); 
				addGlobalMessage("4. UNLOCK the file /TestUnlock004.txt with a wrong locktoken", 'I', "Test failed due to some WebDAV feature!");
				// Returning here skips the delete check below.
				return;
			}
		}
		
		catch (WDVTestJ_WdvException exc)
		{
			// A refused UNLOCK may show up either as a status on the resource or as this
			// exception; 423 counts as success on both paths.
			if (exc.getStatusCode() != 423)
			{
				// test failed
				addGlobalMessage("4. UNLOCK the file /TestUnlock004.txt with a wrong locktoken", 'E', "WebDAV says: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
				addGlobalMessage("4. UNLOCK the file /TestUnlock004.txt with a wrong locktoken", 'I', "Test failed due to some WebDAV feature.");
				return;
			}
			else
			{
				// test was successful!
				addGlobalMessage("4. UNLOCK the file /TestUnlock004.txt with a wrong locktoken", 'I', "Test was successful! Status: "+exc.getStatusCode()+" "+exc.getLocalizedMessage());
			}
		}
		catch (Exception exc)
		{
			// test failed
			addGlobalMessage("4. UNLOCK the file /TestUnlock004.txt with a wrong locktoken", 'E', "Java exception: "+exc.getLocalizedMessage());
			addGlobalMessage("4. UNLOCK the file /TestUnlock004.txt with a wrong locktoken", 'I', "Test failed due to some Java feature.");
			return;
		}
		// Stays false if exists() throws, which skips the delete check.
		boolean res_exists = false;
		try
		{
			res_exists = resource.exists();
		}
		catch (NullPointerException e)
		{
			handleExceptions(e);
		}
		
		if (res_exists)
		{
			// 5. delete the object without locktoken
			addGlobalMessage("5. verify that the resource was not unlocked by deleting it without using a locktoken", 'I', "Deleting...");
			try
			{
				// Without a token the server must refuse the delete while the lock is held; a
				// delete that is not refused with 423 is logged as a failure.
				resource.DELETE(null);
				if (resource.getStatus().getStatusCode() != 423)
				{
					// test failed
					addGlobalMessage("verifying was not successful", 'E', "WebDAV returned: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
				}
			}
			catch (WDVTestJ_WdvException wdvexc)
			{
				if (wdvexc.getStatusCode() == 423)
				{
					// test was successful
					addGlobalMessage("Could not delete resource", 'I', "Resource is still locked. Test was successful!");
				}
				else
				{
					// test failed
					addGlobalMessage("verifying was not successful", 'E', "WebDAV returned: "+wdvexc.getStatusCode()+" "+wdvexc.getMessage());
				}
			}
			catch (IOException exc)
			{
				handleExceptions(exc);
			}
		}
	}
	

	public static void cleanUp() throws TestCaseException
	{
		// run() leaves the resource locked, so the current token has to be fetched before the
		// delete.
		if (resource.exists())
		{
			locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
			doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
		}
		
	}
}
