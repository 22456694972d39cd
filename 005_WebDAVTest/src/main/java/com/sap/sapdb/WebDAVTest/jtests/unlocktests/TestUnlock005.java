package com.sap.sapdb.WebDAVTest.jtests.unlocktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Same static layout as the other unlock tests: prepare() fills the fields, run() reads them and
 * cleanUp() deletes the resource.
 */
public class TestUnlock005 extends WDVTestJ_WebDAVTestHelper 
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
	
	public TestUnlock005() throws SQLException, TestDatabaseException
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
        				 "UNLOCK a resource using a wrong locktoken with a length > 50 chars");
        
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
				// Gives a freshly started server time to listen before the port is probed.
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
		urlStr        = new String("/TestUnlock005.txt");
		resource      = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null)
		{
			addGlobalMessage("1. DELETE resource /TestUnlock005.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
			throw new TestCaseException("Preparations failed due to some Java feature.");
		}
		// remove an existing resource using its locktoken
		if (resource.exists())
		{
			// A leftover, possibly locked resource is removed with its current token before the
			// fresh PUT.
			locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
			doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
		}
		// put file to folder - the file to lock
		content	   	  = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
		contentType   = "text/plain";
		
		// No token is sent: any lock left by an earlier run went away with the delete above. After
		// the lock below, locktoken holds the token that run() compares against.
		if (doPut(resource, content, contentType, null, host+":"+WDV_PORT+baseUrl+urlStr))
		{
			// all preparations done, object is put to remote resource
		}
		else
		{
			throw new TestCaseException("Maybe the webdav service is not running properly on "+"'"+host+":"+WDV_PORT+"'");
		}
		// 2. LOCK the file
		doLock(resource, host+":"+WDV_PORT+baseUrl+urlStr);
		
		// get locktoken of file
		locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
	}
	

	// implement run() method
	public void run()
	{
		// defining the testcase
		try
		{
			// 3. try to unlock the resource with a wrong locktoken (>50 chars)
			String wrong_locktoken     = "saplocktoken:1a2b3c4d5e6f7g8h9i0jh36dfhsdjejrhjt64t3g";
			// The fake token starts at 53 characters, already over the 50 the messages mention,
			// and is then grown further.
			String locktoken_long      = wrong_locktoken;
			// append the part after the prefix until the locktoken is longer than 100 chars
			do	
			{
				// The cut point comes from the colon in wrong_locktoken itself. The do-while
				// appends at least once and stops as soon as the length passes 100.
				locktoken_long = locktoken_long + wrong_locktoken.substring(wrong_locktoken.indexOf(":")+1, wrong_locktoken.length());
			}
			while (locktoken_long.length() <= 100);
			
			resource.UNLOCK(null, locktoken_long);
			
			// Any use_servlet value other than "F" (case ignored) selects the servlet branch,
			// which expects 423 instead of 400.
			if (getParameterString("use_servlet", "F").equalsIgnoreCase("F"))
			{
				// without the servlet the overlong locktoken is expected to be rejected with a 400 status
				if (resource.getStatus().getStatusCode() != 400)
				{
					// test has failed!
					addGlobalMessage("4. UNLOCK the file /TestUnlock005.txt with a wrong locktoken with more than 50 chars", 'E', "WebDAV says: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage()); 
					addGlobalMessage("4. UNLOCK the file /TestUnlock005.txt with a wrong locktoken with more than 50 chars", 'I', "Test failed due to some WebDAV feature!");
					return;
				}
			}
			else
			{
				if (resource.getStatus().getStatusCode() != 423)
				{
					// test has failed!
					addGlobalMessage("4. UNLOCK the file /TestUnlock005.txt with a wrong locktoken with more than 50 chars", 'E', "WebDAV says: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage()); 
					addGlobalMessage("4. UNLOCK the file /TestUnlock005.txt with a wrong locktoken with more than 50 chars", 'I', "Test failed due to some WebDAV feature!");
					return;
				}
			}
		}
		
		catch (WDVTestJ_WdvException exc)
		{
			// Mirrors the status checks above for servers that report the refusal by throwing.
			if (getParameterString("use_servlet", "F").equalsIgnoreCase("F"))
			{
				if (exc.getStatusCode() != 400)
				{
					// test failed
					addGlobalMessage("4. UNLOCK the file /TestUnlock005.txt with a wrong locktoken with more than 50 chars", 'E', "WebDAV says: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
					addGlobalMessage("4. UNLOCK the file /TestUnlock005.txt with a wrong locktoken with more than 50 chars", 'I', "Test failed due to some WebDAV feature.");
					return;
				}
				else
				{
					// test was successful!
					addGlobalMessage("4. UNLOCK the file /TestUnlock005.txt with a wrong locktoken with more than 50 chars", 'I', "Test was successful! Status: "+exc.getStatusCode()+" "+exc.getLocalizedMessage());
				}
			}
			else
			{
				if (exc.getStatusCode() != 423)
				{
					// test failed
					addGlobalMessage("4. UNLOCK the file /TestUnlock005.txt with a wrong locktoken with more than 50 chars", 'E', "WebDAV says: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
					addGlobalMessage("4. UNLOCK the file /TestUnlock005.txt with a wrong locktoken with more than 50 chars", 'I', "Test failed due to some WebDAV feature.");
					return;
				}
				else
				{
					// test was successful!
					addGlobalMessage("4. UNLOCK the file /TestUnlock005.txt with a wrong locktoken with more than 50 chars", 'I', "Test was successful! Status: "+exc.getStatusCode()+" "+exc.getLocalizedMessage());
				}
			}
		}
		catch (Exception exc)
		{
			// test failed
			addGlobalMessage("4. UNLOCK the file /TestUnlock005.txt with a wrong locktoken with more than 50 chars", 'E', "Java exception: "+exc.getLocalizedMessage());
			addGlobalMessage("4. UNLOCK the file /TestUnlock005.txt with a wrong locktoken with more than 50 chars", 'I', "Test failed due to some Java feature.");
			return;
		}
		// 5. the resource must still be locked with the original locktoken

		if (getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr) != null)
		{
			// The token is fetched a second time; equalsIgnoreCase compares it with the token
			// saved in prepare(), so an unchanged lock passes and a replaced lock fails.
			String rec_locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
			if (rec_locktoken.equalsIgnoreCase(locktoken))
			{
				// the resource has not been unlocked, because the locktoken is still the same
				// test was successful!
				addGlobalMessage("5. verify that the resource was not unlocked", 'I', "Resource is still locked. Test was successful.");
				return;
			}
			else
			{
				// test has failed (if there is a locktoken, it shouldn't be a new but an old one)
				addGlobalMessage("5. verify that the resource was not unlocked", 'E', "Locktoken has been changed. Test failed due to some WebDAV feature.");
				return;
			}
		}
		else
		{
			// no locktoken could be received, the resource might have been unlocked
			addGlobalMessage("5. verify that the resource was not unlocked", 'E', "Locktoken could not be received. Resource might have been unlocked. Test failed!");
			return;
		}
	}
	

	/**
	 * The lock taken in prepare() is still held, so the current token is fetched for the delete.
	 */
	public static void cleanUp() throws TestCaseException
	{
		if (resource.exists())
		{
			locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
			doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
		}
		
	}
}
