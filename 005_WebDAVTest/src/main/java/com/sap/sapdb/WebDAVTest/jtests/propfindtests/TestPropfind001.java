/*
 * Prepares a text resource on a WebDAV server, sends one PROPFIND without a request body to it,
 * and removes it again, reporting each outcome through addGlobalMessage. The static prepare reads
 * the host, port and base URL parameters, optionally starts the server and waits for it, and
 * checks that the server answers. It then deletes any leftover resource and PUTs fresh text
 * content. run uses the resource object that prepare stored in a static field, so prepare has to
 * run first, and cleanUp deletes the same URL. In run only a 207 status counts as success; any
 * other status or exception is logged, not thrown.
 */
package com.sap.sapdb.WebDAVTest.jtests.propfindtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;

public class TestPropfind001 extends WDVTestJ_WebDAVTestHelper {
    //*static variables need to be shared among all tests, so they have to be static
    static String host = null;
    static String baseUrl = null;
    static String var_overwrite = null;
    static String urlStr = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    /**
     * Placeholder only; prepare overwrites it with the length of the content it uploads.
     */
    static long contentLength = 4711;
    /**
     * Never assigned in this class, so each doDelete and doPut here passes a null lock token.
     */
    static String locktoken = null;
    /**
     * Receives the parsed reply of the PROPFIND in run.
     */
    static Document xmlbody = null;
    
    //public constructor
    public TestPropfind001() 
        throws SQLException, TestDatabaseException 
    {
        super();
    }
    
    public static void prepare()
        throws TestCaseException 
    {       
        createWebDAVSchema();
        
        // Preparations
        addGlobalMessage("prepare test "+getTestClassId(), 'I', "PROPFIND on an existing resource");
            
        //init variables
        host = new String(getParameterString("host","localhost"));
    
         //in wdvHelperClass
        WDV_PORT = getPort();     
         
        baseUrl = getParameterString("baseUrl","/webdav");
        var_overwrite = getParameterString("var_overwrite","F");
        
        start_server = getParameterBoolean("start_server",false);
        // The server is launched here only when start_server is set. The sleep gives it
        // WDV_STARTUP_TIME to come up before the isServerRunning check below, and an interrupt
        // goes to handleGlobalExceptions instead of ending prepare.
        if (start_server) {
            addGlobalMessage("preparation for test-execution", 'I',
                    "starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
            startWebDAV(WDV_PORT);
            try {
            	Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex) {
            	handleGlobalExceptions(iex);
            }
        }
        
        // check whether server could be started or not     
        if ( !isServerRunning(WDV_PORT) )
            throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
         
        // if there is a messy resource on the server delete it and free the block
        urlStr          = new String("/TestPropfind001.txt");
        // The resource object is created once and kept in the static field, so the PUT below, run
        // and cleanUp all address baseUrl plus /TestPropfind001.txt.
        resource        = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        
        if (resource == null) { 
            addGlobalMessage("1. DELETE resource "+urlStr+" at baseUrl", 'E',
                "Preparations failed due to some Java feature.");
        }
        // Deleting first means the PUT below starts from a fresh resource even if an earlier run
        // left the file behind. The last argument is the full address built from host, port,
        // baseUrl and urlStr.
        doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr); 
        
        // create a resource on the server 
        content         = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
        contentType     = "text/plain";
        contentLength   = content.length();
        
    	// A failed PUT ends prepare with TestCaseException, because run would otherwise query a
    	// resource that was never created.
    	if(!doPut(resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr))
    	   throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
    }

    public void run() { 
        // do a propfind on the resource without a request body
        String body = null;
         
        try 
        {
            // A null body sends PROPFIND without a request body, which the WebDAV standard treats
            // like a request for all properties. The status is read back from the same resource
            // object afterwards.
            xmlbody = resource.PROPFIND(body);
            // 207 is the HTTP Multi-Status code a successful PROPFIND answers with. Any other
            // status only logs an error and an explanation, and run still returns normally.
            if ( resource.getStatus().getStatusCode() == 207 ) // MultiStatus?
            {
        		addGlobalMessage("3. Do a PROPFIND with body = 'null' on the resource", 'I',
        			"Server returned 'Status "+resource.getStatus().getStatusCode()
    				+" "+resource.getStatus().getStatusMessage()+" Test was successful!");
        	}
        	else
        	{
        		addGlobalMessage("3. Do a PROPFIND with body = 'null' on the resource", 'E',
        			"Server returned 'Status "+resource.getStatus().getStatusCode()
    				+" "+resource.getStatus().getStatusMessage());
        		addGlobalMessage("3. Do a PROPFIND with body = 'null' on the resource", 'I',
        			"Server should return 'Status 207 Multi Status', Test was NOT successful!");
        	} 
    	} 
    	catch (WDVTestJ_WdvException exc) 
    	{
    		// A WebDAV exception carries the server's status code, which is logged together with
    		// its message.
    		addGlobalMessage("3. Do a PROPFIND with body = 'null' on the resource", 'E',
    			"Server returned 'Status "+exc.getStatusCode()+" "+exc.getMessage());
        	addGlobalMessage("3. Do a PROPFIND with body = 'null' on the resource", 'I',
    			"Server should return 'Status 400 Bad Request' Test was NOT successful!");
    	}
        catch (Exception exc) 
        {
        	addGlobalMessage("3. Do a PROPFIND with body = 'null' on the resource", 'E',
                "Java exception: "+exc);
        	addGlobalMessage("3. Do a PROPFIND with body = 'null' on the resource", 'I',
                "PROPFIND failed due to some Java feature");
        }
            
    }
    
    /**
     * Runs after run and reuses the static resource from prepare, removing the file so the next
     * execution starts without it.
     */
    public static void cleanUp()
        throws TestCaseException 
    {
        // delete resource and free block
        doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
    }
    
}
