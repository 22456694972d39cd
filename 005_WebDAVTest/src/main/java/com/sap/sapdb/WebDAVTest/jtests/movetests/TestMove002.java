/*
 * Sets up a collection holding a text resource and an empty sub-collection, copies the resource
 * into the sub-collection, rewrites the source with different text, and then MOVEs the source onto
 * the existing copy. The Overwrite header comes from var_overwrite, which defaults to "T". With
 * "T" the move must succeed: the source must answer 404 and the destination must hold the new
 * text. With "F" the server must answer 412, the source must keep the new text and the copy must
 * keep the original text. prepare() fills the static fields that run() and cleanUp() read, so
 * prepare must run first and cleanUp last.
 */
package com.sap.sapdb.WebDAVTest.jtests.movetests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

public class TestMove002 extends WDVTestJ_WebDAVTestHelper
{
    //global test variables
    static String host=null, baseUrl=null, var_overwrite=null;
    static String urlStr=null;
    static WDVTestJ_WebDAVCore resource=null;
    static String content=null, contentType=null;
    static long contentLength=4711;
    static String locktoken=null;
    /**
     * Holds the destination URL shared by the COPY and MOVE steps in run(); both point at the same
     * sub-folder path.
     */
    static String dest_Url;
    
	/**
	 * Creates the test case.
	 */    
    public TestMove002() throws SQLException, TestDatabaseException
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
                    "************************************************************************************************\n" +
                    "* Copy resources to an existing collection and move the resource to the same folder afterwards *\n" +
                    "************************************************************************************************");
       
        // setting global test variables
        host = new String (getParameterString("host", "localhost"));		// Target Host
        WDV_PORT = getPort();		                // Target Port
        baseUrl = getParameterString("baseUrl", "/webdav");
        var_overwrite = getParameterString("var_overwrite", "T");
        start_server = getParameterBoolean("start_server",false);
       
        // setting up the prequisites
    	if (start_server){
            addGlobalMessage("preparation for test-execution", 'I', 
        	            "starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
    	    startWebDAV(WDV_PORT);        
            try {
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
       

        //creating folder /TestMove002
	    urlStr="/TestMove002";
        resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
        if(resource==null){
			addGlobalMessage("1. DELETE folder /TestMove002 at baseUrl",
					'E',  
					"Preparations failed due to some Java feature");
        }
        // Removes a /TestMove002 left from an earlier run before MKCOL recreates it.
        doDelete(resource,locktoken,host + WDV_PORT + baseUrl + urlStr);
        
    	if(!doMkCol(resource,locktoken,host + ":" + WDV_PORT + baseUrl + urlStr)){
            throw new TestCaseException("Maybe the webdav service is not running properly on '" 
                    + host + ":" + WDV_PORT + "'");    		
    	}
    	
    	//creating resource to be copied in this folder
	    urlStr="/TestMove002/TestMove002.txt";
	    resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
	    if(resource==null){	  
			addGlobalMessage("3. creating a resource",
					'E',  
					"Preparations failed due to some Java feature");
	    }
    	
        content = 
		"Sind des Schaefchens Loeckchen braun," +
		"lehnt es am Elektrozaun."+
		"Wenn es mit den Augen rollt,"+
		"will es sagen: Zu viel Volt";
        contentType = "text/plain";
        contentLength = content.length();
        
        // No lock is taken anywhere in this test, so every request goes out with a null lock
        // token.
        locktoken = null;
        doPut(resource,content,contentType,locktoken,host + WDV_PORT + baseUrl + urlStr);
        
    	//creating folder /TestMove002/sub_folder
        urlStr="/TestMove002/sub_folder";
	    resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
	    if(resource==null){  
			addGlobalMessage("4. create a sub-folder where the resource shall be copied to",
					'E',  
					"Preparations failed due to some Java feature");
	    }
	    doMkCol(resource,locktoken,host + WDV_PORT + baseUrl + urlStr);
    }

    /**
     * Copies the resource to the sub-folder, modifies the source, moves it
     * onto the copy and checks the result.
     */
    public void run() 
    {
	    //resource to be copied to the sub-folder
	    urlStr="/TestMove002/TestMove002.txt";
	    resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
	    if(resource==null){	  
			addGlobalMessage("5. copy the resource to the previously created sub_folder",
					'E',  
					"Preparations failed due to some Java feature");
		    }	
		    
   		try{
            URL url  = new URL("http", host, WDV_PORT , baseUrl+"/TestMove002/sub_folder/TestMove002.txt");
            dest_Url = url.toString();
            
   			String overwrite = var_overwrite;
   			String body = null;     
	   		
   			locktoken=null;
   			
   			// The COPY puts a resource at the MOVE destination, so the later MOVE targets an
   			// existing resource and the Overwrite header matters. Any exception is discarded, so a
   			// failed copy shows only in the later content checks.
   			doCopy(resource,dest_Url,overwrite,body,locktoken,null);
  		}catch (Exception e){
  		}
   		
   		//write to WebDAV-object (e.g. modify content)
   		String new_content = new String("Die Schäfchen sind nun schlafen gegangen");
   		// Reuses the original "text/plain" type, so only the body differs between the source and
   		// the copy.
   		String new_contentType = new String(contentType);
   		// Counts characters of the new text; this is the length passed to compareContent
   		// afterwards.
   		long new_contentLength = new_content.length();
   		
    	// resource and urlStr still refer to the source path, so this PUT replaces the source
    	// body. Source and copy then differ, which lets the checks tell which body ended up where.
    	doPut(resource,new_content,new_contentType,locktoken,host + WDV_PORT + baseUrl + urlStr);
    		    	
    				        
  		try{
            // Rebuilds the same destination URL as for the copy, so the MOVE lands on the copied
            // file.
            URL url  = new URL("http", host, WDV_PORT , baseUrl+"/TestMove002/sub_folder/TestMove002.txt");
            dest_Url = url.toString();
  		}catch (MalformedURLException exc){
  			exc.printStackTrace();
  				addGlobalMessage("Creating the destination URL",
  						'E', 
  						"An Exception occured during the creation of the destination URL" );
  		} 	
    		    	
    		try{
    			String overwrite = var_overwrite;
    			String body = null;     
    
    			locktoken=null;
    			
    			addGlobalMessage("Moving file",  
    					'I',  
    					"overwrite = '"+overwrite+"'");
    			        
    			// Calls MOVE directly instead of through a helper, so a WebDAV status code reaches
    			// the catch below and is judged against the Overwrite mode.
    			resource.MOVE(dest_Url,overwrite,body,locktoken);
    		} catch (WDVTestJ_WdvException exc){
    			// With Overwrite "T" the move is expected to replace the copy and return 201
    			// Created, so any WebDAV error is reported as a failure.
    			if ("T".equals(var_overwrite)){
    				addGlobalMessage("MOVE TO http://"+host+":"+WDV_PORT+baseUrl+"/TestMove002/sub_folder/TestMove002.txt",  
    						'E',  
    						"  WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage()+"\n"+
    						"Expected result: '201 Created'\n"+
    						"Test failed due to some WebDAV feature.");
						} else
						{
		    			// With Overwrite "F" and an existing destination, 412 Precondition Failed
		    			// is the expected answer; any other code counts as a failure.
		    			if(exc.getStatusCode()== 412)
		    			{
		    				addGlobalMessage("MOVE",  
		    						'I',  
		    						"Resource could not be moved with overwrite header 'F' and destination not null.......OK");
		    			}else 
		    			{
		    				addGlobalMessage("MOVE TO http://"+host+":"+WDV_PORT+baseUrl+"/TestMove002/sub_folder/TestMove002.txt",  
		    						'E',  
		    						"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage()+"\n"+
		    						"Expected result: '412 Precondition Failed'\n"+
		    						"Test failed due to some WebDAV feature.");
						}
    			}
    		}catch (Exception exc){
				addGlobalMessage("MOVE TO http://"+host+":"+WDV_PORT+baseUrl+"/TestMove002/sub_folder/TestMove002.txt",  
						'E',  
						"Java exception: "+exc );
    		}
    			  
    				
   		//check the results of the test
   		if ("T".equals(var_overwrite)){
   			try {
   				// resource is still bound to the source URL, so this GET tests whether the source
   				// survived the move.
   				String contentR = new String(resource.GET());
   				if(contentR!=null) addGlobalMessage("Check (source deleted)",
   						'E',  
   						"...failed. There is still data in the source directory." );
   			}  catch (WDVTestJ_WdvException exc){
   				// A 404 here means the move removed the source as expected.
   				if (exc.getStatusCode() == 404) {
   					addGlobalMessage("Test (source deleted)",
   							'I', 
   							"...OK" );
   				}   				  
   				else {
   					addGlobalMessage("Check (source deleted)",
   							'E', 
   							"...failed. WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage() );
   				}
   			}  catch (IOException exc){
   				handleExceptions(exc);
   			}
   			
   			urlStr="/TestMove002/sub_folder/TestMove002.txt";
   		    resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
   		    if(resource==null){
   				addGlobalMessage("check if the destination resource has the correct content data",
   						'E',  
   						"Test failed due to some Java feature");
   		    }
   		    // After a successful overwrite, the destination must carry the new body and type, not
   		    // the body from the earlier copy.
   		    compareContent(resource,new_content,new_contentType,new_contentLength,host + ":" + WDV_PORT + baseUrl + urlStr);
   		}
   		// Only "T" and "F" are checked; any other var_overwrite value skips all result checks.
   		if("F".equals(var_overwrite)){
   			urlStr="/TestMove002/TestMove002.txt";
   		    resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
   		    if(resource==null){
   				addGlobalMessage("compare the new content and the new source resource",
   						'E',  
   						"Preparations failed due to some Java feature");
   		    }
   		    // After a refused move, the source must still hold the text written just before the
   		    // MOVE.
   		    compareContent(resource,new_content,new_contentType,new_contentLength,host + ":" + WDV_PORT + baseUrl + urlStr);

   			urlStr="/TestMove002/sub_folder/TestMove002.txt";
   			resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
   			if(resource==null){
   				addGlobalMessage("check if the destination resource still exists",
   						'E',  
   						"Test failed due to some Java feature");
   			}
   			// The destination must still hold the original body from the copy, which shows the
   			// refused MOVE left it untouched.
   			compareContent(resource,content,contentType,contentLength,host + ":" + WDV_PORT + baseUrl + urlStr);
   		}
    }
    
    /**
     * Deletes the test folder.
     * 
     * @throws TestCaseException  
     */
    public static void cleanUp() throws TestCaseException 
    {
    	//delete resource
    	addGlobalMessage("cleaning up test "+getTestClassId(),  
                'I',
                "move to an existing resource");
    	
        urlStr="/TestMove002";
		resource =  new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl, urlStr);
		if(resource==null){
			addGlobalMessage("7. DELETE folder /TestMove002 at baseUrl",
    				'E',  
    				"Cleaning up failed due to some Java feature");
		} 
		// A single DELETE on the top folder removes the source, the sub-folder and the copy
		// together.
		doDelete(resource,locktoken,host + ":" + WDV_PORT + "/" + baseUrl  + urlStr);
    }
}
