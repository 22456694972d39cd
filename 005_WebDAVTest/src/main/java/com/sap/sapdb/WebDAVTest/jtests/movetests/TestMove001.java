/*
 * Sets up a collection holding a text resource and an empty sub-collection on a WebDAV server,
 * MOVEs the resource into the sub-collection, and checks the result. The static prepare() fills
 * the static fields (host, baseUrl, urlStr, content and so on) that the instance run() and the
 * static cleanUp() read, so the three must be called in the order prepare, run, cleanUp. Each step
 * rebinds the shared resource field to a new URL before it issues requests. The Overwrite value
 * comes from the var_overwrite parameter and decides whether run() also verifies that the source
 * is gone.
 */
package com.sap.sapdb.WebDAVTest.jtests.movetests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

public class TestMove001 extends WDVTestJ_WebDAVTestHelper
{
    //global test variables
    static String host=null, baseUrl=null, var_overwrite=null;
    static String urlStr=null;
    static WDVTestJ_WebDAVCore resource=null;
    static String content=null, contentType=null;
    /**
     * The initial 4711 is replaced by the real body length in prepare() before run() compares
     * against it.
     */
    static long contentLength=4711;
    static String locktoken=null;
    
	/**
	 * Creates the test case.
	 */    
    public TestMove001() throws SQLException, TestDatabaseException
    {
    }

    /**
     * Prepares the test: starts the server if requested and creates
     * the folder, the resource and the sub-folder.
     * 
     * @throws TestCaseException if the WebDAV service is not running properly
     */
    public static void prepare() throws TestCaseException {
        createWebDAVSchema();
        // TC title
        addGlobalMessage("prepare test "+getTestClassId(),  
                    'I',
                    "*********************************************\n" +
                    "* Move resources to an existing collection. *\n" +
                    "*********************************************");
       
        // setting global test variables
        host = new String (getParameterString("host", "localhost"));		// Target Host
        // The port is read once here, and every later URL and server check in this class is built
        // from it.
        WDV_PORT = getPort();		                // Target Port
        baseUrl = getParameterString("baseUrl", "/webdav");
        var_overwrite = getParameterString("var_overwrite", "F");
        start_server = getParameterBoolean("start_server",false);
       
        // setting up the prequisites
    	if (start_server){
            addGlobalMessage("preparation for test-execution", 'I', 
        	            "starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
    	    startWebDAV(WDV_PORT);        
            try {
        	    // Waits a fixed startup time so the server can accept connections before
        	    // isServerRunning probes it.
        	    Thread.sleep(WDV_STARTUP_TIME);
            }
            catch (InterruptedException iex) {
        	    handleGlobalExceptions(iex);
            }
    	}
    	if (!isServerRunning(WDV_PORT)) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" 
                                         + host + ":" + WDV_PORT + "'");
    	}
       
        
        //creating folder /TestMove001
    	addGlobalMessage("prepare test "+getTestClassId(),  
                'I',
                "move to an existing resource");
	    urlStr="/TestMove001";
        resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
        if(resource==null){
			addGlobalMessage("1. DELETE folder /TestMove001 at baseUrl",
					'E',  
					"Preparations failed due to some Java feature");
        }
        // Deletes any /TestMove001 left from an earlier run so the following MKCOL can create it
        // fresh; the result is not checked because the folder may not exist.
        doDelete(resource,locktoken,host + ":" + WDV_PORT + "/" + baseUrl + urlStr);
        
    	// Only a failed MKCOL of the top folder aborts preparation; the sub-folder MKCOL further
    	// down ignores its result.
    	if(!doMkCol(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr)){
            throw new TestCaseException("Maybe the webdav service is not running properly on '" 
                    + host + ":" + WDV_PORT + "'");    		
    	}
    	
        //creating resource "/TestMove001/TestMove001.txt"
    	urlStr="/TestMove001/TestMove001.txt";
        resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
        if(resource==null){
			addGlobalMessage("3. create a resource - this is still preparation",
					'E',  
					"Preparations failed due to some Java feature");
        }
        
        content = 
		"Sind des Schaefchens Loeckchen braun," +
		"lehnt es am Elektrozaun."+
		"Wenn es mit den Augen rollt,"+
		"will es sagen: Zu viel Volt";
        contentType = "text/plain";
        // The body is plain ASCII, so its character count matches the number of bytes sent.
        contentLength = content.length();
    	// resource still points at /TestMove001/TestMove001.txt here, so the PUT creates the file
    	// that run() moves.
    	doPut(resource,content,contentType,locktoken,host + ":" + WDV_PORT + "/" + baseUrl + urlStr);
        
        //creating sub-folder /TestMove001/sub_folder
        urlStr="/TestMove001/sub_folder";
        resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
        if(resource==null){  
			addGlobalMessage("4. create a sub-folder where the resource shall be moved to",
					'E',  
					"Preparations failed due to some Java feature");
        }
        doMkCol(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr);
    }

    /**
     * Moves the resource to the sub-folder and checks the result.
     */
    public void run() 
    {
	    //resource to be moved
	    urlStr="/TestMove001/TestMove001.txt";
	    resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
	    if(resource==null){	  
			addGlobalMessage("5. move the resource to the sub-folder",
					'E',  
					"Preparations failed due to some Java feature");
	    }	
	    String dest_Url ="";
	    
   		try{
            URL url  = new URL("http", host, WDV_PORT , baseUrl+"/TestMove001/sub_folder/TestMove001.txt");
            dest_Url = url.toString();
            
   			String overwrite = var_overwrite;
   			String body = null;     
           
   			// A null lock token sends the MOVE without lock information, since nothing in this
   			// test locks the resource.
   			locktoken=null;
	   			
   			addGlobalMessage("Moving file",  
   					'I',  
   					"overwrite = '"+overwrite+"'");
	    			
   			doMove(resource,dest_Url,overwrite,body,locktoken,null);
  		}catch (Exception exc){
  				addGlobalMessage("MOVE TO http://"+host+":"+WDV_PORT+baseUrl+"/TestMove001/sub_folder/TestMove001.txt",  
  						'E',  
  						"Java exception: "+exc+"\n"+
  						"Test failed due to some Java feature");
  		}
	    
	    //check the results of the test
	    urlStr="/TestMove001/TestMove001.txt";
	    resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
	    if(resource==null){
			addGlobalMessage("6. check the results of the test",
					'E',  
					"Preparations failed due to some Java feature");
	    }
	    // The source-deletion check runs only for var_overwrite "T"; with the default "F" only the
	    // destination content is checked.
	    if ("T".equals(var_overwrite)){
		    try {
			    // A non-null GET means the source still exists. Only a 404 counts as a pass, and
			    // other status codes are reported as errors.
			    if(resource.GET()!=null) addGlobalMessage("7. was the resource deleted in the source directory as it was moved?",
			   		'E', 
					"The source file still exists." );
		    }  catch (WDVTestJ_WdvException exc){
			    // 404 Not Found is the expected response once the source has been moved away.
			    if (exc.getStatusCode() == 404) {
				    addGlobalMessage("7. was the resource deleted in the source directory as it was moved?",
					        'I', 
						    "The source file was deleted.OK." );
			    } else {
				    addGlobalMessage("7. was the resource deleted in the source directory as it was moved?",
					        'E', 
						    "Unexpected status code: "+exc.getStatusCode()+"\n"+exc );
			    }
		    }  catch (IOException exc){
			   handleExceptions(exc);
		    } 
	    }
	    
	    urlStr="/TestMove001/sub_folder/TestMove001.txt";
	    resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
	    if(resource==null){
			addGlobalMessage("8. ccompare contents",
					'E',  
					"Preparations failed due to some Java feature");
	    }
	    // The moved file must match the body, type and length that prepare() stored, which shows
	    // that MOVE kept the data unchanged.
	    compareContent(resource,content,contentType,contentLength,host + ":" + WDV_PORT + baseUrl + urlStr);
    }
    
    /**
     * Deletes the test folder.
     * 
     * @throws TestCaseException  
     */
    public static void cleanUp() throws TestCaseException 
    {
        urlStr="/TestMove001";
        resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
        if(resource==null){
			addGlobalMessage("1. DELETE folder /TestMove001 at baseUrl",
					'E',  
					"Preparations failed due to some Java feature");
        }
		// Deleting the top folder removes the sub-folder and the moved file with it, because a
		// WebDAV DELETE on a collection acts on its members as well.
		doDelete(resource,locktoken,host + ":" + WDV_PORT + "/" + baseUrl  + urlStr);
        
    	System.out.println("End of "+getTestClassId());
    }
}
