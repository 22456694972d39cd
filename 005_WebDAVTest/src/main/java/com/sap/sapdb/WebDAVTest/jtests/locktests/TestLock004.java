/*
 * Checks two things: a PUT carrying a cut-down lock token must be refused with 423 Locked on an
 * exclusively locked resource, and a PUT to another path must still work while that lock is held.
 * prepare deletes /TestLock004.txt and writes it again. run locks it, cuts its token, PUTs with
 * that token, then points the shared static resource and urlStr at /anotherPut.txt and PUTs there.
 * cleanUp depends on that switch: it deletes whatever the static resource points to, then builds a
 * handle for /TestLock004.txt and deletes that as well.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * Summary: LOCK a resource and do a PUT on it with a wrong locktoken 
 * and try to PUT another resource afterwards
 */
public class TestLock004
extends WDVTestJ_WebDAVTestHelper
{

	public TestLock004() 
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
        addGlobalMessage("prepare test " + getTestClassId(),'I',"lock a resource and do a put on it with a wrong locktoken and try to PUT another resource afterwards");

		host   = new String(getParameterString("host","localhost"));
	    WDV_PORT = getPort();
	    baseUrl = getParameterString("baseUrl", "/webdav");
	    var_overwrite = getParameterString("var_overwrite", "F");
	    start_server = getParameterBoolean("start_server", false);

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
        urlStr = new String("/TestLock004.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

	    // Unlike the server check above, a null handle only logs and returns, leaving resource
	    // null. run then stops in its LOCK catch, and the first exists() call in cleanUp throws
	    // NullPointerException.
	    if (resource==null){
    	    addGlobalMessage("1. DELETE resource " + urlStr + " at baseUrl",'E',"Preparations failed due to some Java feature.");
    	    return;
    	}
		/* delete the resource if it still exists */
		if(resource.exists()){
			/* get the locktoken */
 			locktoken = getLockToken(resource,host+":"+WDV_PORT+baseUrl+urlStr);
			// The delete gets the token read just before, which may be null.
			doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
	 	}

  		content = "Sind des Schaefchens Loeckchen braun," ; 
  		content = content + "lehnt es am Elektrozaun." ; 
  		content = content + "Wenn es mit den Augen rollt," ; 
  		content = content + "will es sagen: Zu viel Volt" ; 				
    
	    contentType = "text/plain";
	    contentLength = content.length();
	    // No token is sent: any lock left by an earlier run went away with the delete above.
	    doPut(resource,content,contentType,null,host+":"+WDV_PORT+baseUrl+urlStr);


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
	  		// Only an exception counts as a failed LOCK here; the status code is not checked.
	  		resource.LOCK(body,null);
	 	}
		catch(WDVTestJ_WdvException exc){
    	 	addGlobalMessage("3. LOCK the resource " + urlStr,'E',"WebDAV exception: "+ exc.getStatusCode()+" "+exc.getMessage());
    	 	addGlobalMessage("3. LOCK the resource " + urlStr,'I',"Test failed due to some WebDAV feature.");
    	 	return;
	 	}
		catch (Exception exc){
    	 	addGlobalMessage("3. LOCK the resource " + urlStr,'E',"Java exception: "+exc.getMessage());
    	 	addGlobalMessage("3. LOCK the resource " + urlStr,'I',"Test failed due to some Java feature.");
    	 	return;			
	 	}

    	try{
    		// Keeping the first 10 characters gives a token that no longer matches the lock; for
    		// example, a 40-character token is cut to its 10-character prefix. A null token throws
    		// NullPointerException, which goes to handleExceptions. A token shorter than 10
    		// characters makes substring throw StringIndexOutOfBoundsException, which this catch
    		// does not cover. If the resource does not exist, locktoken keeps what prepare left.
    		if(resource.exists()){
        		/* get the locktoken and cut it to generate a wrong one */
    			locktoken = getLockToken(resource,host+":"+WDV_PORT+baseUrl+urlStr).substring(0,10);
    		}
    	}
    	catch(NullPointerException npexc){
     		handleExceptions(npexc);
    	}

    	/* try to PUT on the locked resource with a wrong locktoken */
  		try{
	  		// The step passes when 423 comes back, either as the returned status or as the code of
	  		// a WdvException. Any other status or exception ends run before step 5, and a returned
	  		// 423 logs nothing and falls through.
	  		resource.PUT(content,contentType,locktoken);
	  		/* check the statuscode: 423 Locked */
	  		if(resource.getStatus().getStatusCode()!=423){
	   	    	addGlobalMessage("4. PUT the file TestLock004.txt again with a wrong locktoken",'E',"WebDAV returned: "+ resource.getStatus().getStatusCode() + "expected: 423 Locked");
	   	    	addGlobalMessage("4. PUT the file TestLock004.txt again with a wrong locktoken",'I',"Test failed due to some WebDAV feature.");
	   	    	return;
	  		}
	 	}
		catch(WDVTestJ_WdvException exc){
	 		if(exc.getStatusCode()!=423){
	    		addGlobalMessage("4. PUT the file TestLock004.txt again with a wrong locktoken",'E',"WebDAV exception: "+ exc.getStatusCode()+" "+exc.getMessage());
	    		addGlobalMessage("4. PUT the file TestLock004.txt again with a wrong locktoken",'I',"Test failed due to some WebDAV feature");
	    		return;
	 		}
	 		else{
				addGlobalMessage("4. PUT the file TestLock004.txt again with a wrong locktoken",'I',"Test was successful (PUT not possible).");	    			
	 		}
	 	} 					
		catch(Exception exc){
    		addGlobalMessage("4. PUT the file TestLock004.txt again with a wrong locktoken",'E',"Java exception: "+ exc.getMessage());
    		addGlobalMessage("4. PUT the file TestLock004.txt again with a wrong locktoken",'I',"Test failed due to some Java feature");
    		return;
		}
		/* create another resource and try to PUT again */
    	urlStr = new String("/anotherPut.txt");
    	resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
    	if (resource==null){
    	   	addGlobalMessage("5. PUT another resource " + urlStr + " at baseUrl",'E',"Preparations failed due to some Java feature.");
    	   	return;
      	}
   		locktoken = null;
	    doPut(resource,content,contentType,locktoken,host+":"+WDV_PORT+baseUrl+urlStr);

	}


	public static void cleanUp()
    throws TestCaseException
    {
			// resource points to /anotherPut.txt when run reached step 5; otherwise it still
			// points to /TestLock004.txt.
			if(resource.exists()){
				/* get the locktoken */
				locktoken = getLockToken(resource,host+":"+WDV_PORT+baseUrl+urlStr);
				doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
			}

		/* delete the resource at baseUrl */
		urlStr = new String("/TestLock004.txt");
		// A fresh handle for the first file, which may still hold the lock from run, so its
		// current token is read and passed to the delete.
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl,urlStr);
		if (resource==null){
    	    addGlobalMessage("6. DELETE /anotherPut.txt and " + urlStr + " at baseUrl",'E',"CleanUp failed due to some Java feature.");
    	    return;
    	}
			if(resource.exists()){
				locktoken = getLockToken(resource,host+":"+WDV_PORT+baseUrl+urlStr);
				doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
	   		}
    }
}
