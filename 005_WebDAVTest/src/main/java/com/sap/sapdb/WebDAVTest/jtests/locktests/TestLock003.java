/*
 * Checks that a WebDAV server accepts an exclusive write LOCK on a path with no resource behind
 * it, and then accepts a PUT there that uses the lock token. The static fields carry state between
 * the static prepare, the instance run and the static cleanUp, so they must be called in that
 * order. prepare sets host, port, baseUrl and resource. It removes any lock and the file, so that
 * run starts on a missing resource. cleanUp builds its own handle for the same path and only
 * unlocks.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Summary: run lock on a null resource
 */
public class TestLock003
extends WDVTestJ_WebDAVTestHelper
{

	public TestLock003() 
	throws SQLException, TestDatabaseException
	{
		super();
	}

	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;
    static String urlStr = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    static String locktoken = null;


	public static void prepare()
	throws TestCaseException
	{
        createWebDAVSchema();
        addGlobalMessage("prepare test " + getTestClassId(),'I',"lock on a null resource");

		host   = new String(getParameterString("host","localhost"));
	    WDV_PORT = getPort();
	    baseUrl = getParameterString("baseUrl", "/webdav");
	    var_overwrite = getParameterString("var_overwrite", "F");
	    start_server = getParameterBoolean("start_server", false);

	    // The server is started here only when start_server is set. The sleep gives it
	    // WDV_STARTUP_TIME before the check below, and an interrupted sleep is reported but does
	    // not stop the preparation.
	    if (start_server){
	  	    addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
	  	    startWebDAV(WDV_PORT);
	        try {
                Thread.sleep(WDV_STARTUP_TIME);
	        }
	        catch (InterruptedException iex){
	        	handleGlobalExceptions(iex);
	        }
	    }

        if (!isServerRunning(WDV_PORT))
        {
            throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
        }

    	/* create the resource which shall be locked */
        urlStr = new String("/TestLock003.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

	    // A null handle is thrown as a TestCaseException, so run never sees a null resource after
	    // prepare has finished.
	    if (resource==null){
    	    addGlobalMessage("1. DELETE resource " + urlStr + " at baseUrl",'E',"Preparations failed due to some Java feature.");
    	    throw new TestCaseException("Preparations failed due to some Java feature.");
    	}
		/* check whether a lock still exists */
		locktoken = getLockToken(resource,host+":"+WDV_PORT+baseUrl+urlStr);
		// Unlocking and then deleting leaves the path empty, which makes it a null resource for
		// run. The delete still gets the token read above, which is null when no lock was found.
		if(locktoken != null){         	/* certain that a lock exists */
			doUnlock(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
		}
		if(resource.exists()){
			doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
	 	}
	}


	public void run()
	{
	String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" ;
		body = body + "<D:lockinfo xmlns:D=\"DAV:\">\n" ;
		body = body + "<D:locktype>\n" ;
		body = body + "<D:write/>\n" ;
 		body = body + "</D:locktype>\n" ;
 		body = body + "<D:lockscope>\n" ;
 		body = body + "<D:exclusive/>\n" ;
 		body = body + "</D:lockscope>\n" ;
 		body = body + "<D:owner>jdoe</D:owner>\n" ;
 		body = body + "</D:lockinfo>\n" ;
 		
		try{
	  		// No lock token is passed. A status other than 200 is only logged, and run still goes
	  		// on to the PUT; an exception ends run here.
	  		resource.LOCK(body,null);
	  		/* check the statuscode: expected 200 OK */
	  		if(resource.getStatus().getStatusCode()!=200){
	   	    	addGlobalMessage("3. LOCK the non-existent resource " + urlStr,'E',"WebDAV says: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
	   	    	addGlobalMessage("3. LOCK the non-existent resource " + urlStr,'I',"Test failed due to some WebDAV feature. Expected: 200 OK.");
	  		}
	 	}
		catch(WDVTestJ_WdvException exc){
    	 	addGlobalMessage("3. LOCK the non-existent resource " + urlStr,'E',"WebDAV exception: "+ exc.getStatusCode()+" "+exc.getMessage());
    	 	addGlobalMessage("3. LOCK the non-existent resource " + urlStr,'I',"Test failed due to some WebDAV feature.");
    	 	return;
	 	}
		catch (Exception exc){
    	 	addGlobalMessage("3. LOCK the non-existent resource " + urlStr,'E',"Java exception: "+exc.getMessage());
    	 	addGlobalMessage("3. LOCK the non-existent resource " + urlStr,'I',"Test failed due to some Java feature.");
    	 	return;			
	 	}

    	try{
    		// The token is read again only if the LOCK made the resource exist. Otherwise
    		// locktoken keeps the value prepare left, which is the old token or null, and the PUT
    		// below still runs.
    		if(resource.exists()){
  				locktoken = getLockToken(resource,host+":"+WDV_PORT+baseUrl+urlStr);
    		}
    	}
    	catch(NullPointerException npexc){
     		handleExceptions(npexc);
    	}

  		content = "Sind des Schaefchens Loeckchen braun," ; 
  		content = content + "lehnt es am Elektrozaun." ; 
  		content = content + "Wenn es mit den Augen rollt," ; 
  		content = content + "will es sagen: Zu viel Volt" ; 				
    
	    contentType = "text/plain";
	    contentLength = content.length();
  			try{
	  			// A PUT that returns without an exception counts as success; its status code is
	  			// not checked.
	  			resource.PUT(content,contentType,locktoken);
    			addGlobalMessage("4. PUT the resource TestLock003.txt",'I',"Test was successful!");      
   			}
  			catch(WDVTestJ_WdvException exc){
    			addGlobalMessage("4. PUT the resource TestLock003.txt",'E',"WebDAV exception: "+ exc.getStatusCode()+" "+exc.getMessage());
    			addGlobalMessage("4. PUT the resource TestLock003.txt",'I',"Expected result: 201 Created");      
   			}
  			catch(Exception exc){
    			addGlobalMessage("4. PUT the resource TestLock003.txt",'E',"  Java exception: "+ exc);
				exc.printStackTrace();
    			addGlobalMessage("4. PUT the resource TestLock003.txt",'I',"Skipping test " + getTestClassId());      
   			}
    
	}


	public static void cleanUp()
    throws TestCaseException
    {
			/* remove the locktoken from the resource */
    		urlStr = new String("/TestLock003.txt");
    		// A null handle is logged and returns instead of throwing.
    		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl,urlStr);
    		if (resource==null){
    	    	addGlobalMessage("5. DELETE the resource " + urlStr + " at baseUrl",'E',"CleanUp failed due to some Java feature.");
    	    	return;
      	    }
    			// Only an existing resource with a lock is unlocked. Nothing is deleted here; the
    			// next prepare removes the file.
    			if(resource.exists()){
 		
			  	locktoken = getLockToken(resource,host+":"+WDV_PORT+baseUrl+urlStr);
			    if(locktoken != null){         	/* certain that a lock exists */
					doUnlock(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
					}
			}
    }
}
