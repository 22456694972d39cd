/*
 * Checks a WebDAV COPY of a collection onto an existing plain resource with overwrite enabled,
 * expecting status 204 and that the source stays a collection. prepare removes leftovers of
 * /TestCopy003.txt and /TestCopy003, then builds the folder, with its own TestCopy003.txt, and the
 * top-level file. run issues the COPY and reads the source's content type over PROPFIND, and
 * cleanUp deletes both paths. All three share the static fields, so prepare must run before run
 * and cleanUp, which read host, baseUrl and WDV_PORT as prepare set them.
 */
package com.sap.sapdb.WebDAVTest.jtests.copytests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

public class TestCopy003 extends WDVTestJ_WebDAVTestHelper {

    /**
     * Server host name, filled from a parameter in prepare and read by every later request; it
     * stays null until prepare runs.
     */
    static String host = null;
    /**
     * Path prefix on the server; every request path is formed as baseUrl plus urlStr.
     */
    static String baseUrl = null;
    static String var_overwrite = null;
    /**
     * Path relative to baseUrl, reassigned before each step, so no step may rely on the value an
     * earlier step left here.
     */
    static String urlStr = null;
    /**
     * Request object for the current urlStr; a new one is created for each path rather than
     * reused.
     */
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    /**
     * Starts with a fixed value and is replaced in prepare by the character count of content.
     */
    static long contentLength = 4711;
    /**
     * Nothing in this class assigns it anything but null, so every request is given a null lock
     * token.
     */
    static String locktoken = null;
    static long sleep_time = 5000;

    public TestCopy003() throws SQLException, TestDatabaseException {
    }

    /**
     * Prepare the test environment. Leftovers of earlier runs are deleted.
     * Afterwards the collection /TestCopy003 containing the resource
     * TestCopy003.txt and the resource /TestCopy003.txt are created.
     */
    
    public static void prepare() throws TestCaseException {
		
    	createWebDAVSchema();

    	addGlobalMessage(
    	        "Prepare test " + getTestClassId(),
    	        'I',
    	        "********************************************************\n"
    	                + "* Copy a collection on a resource (with overwrite ='T' *\n"
    	                + "********************************************************");

		// host defaults to "localhost" and baseUrl to "/webdav"; the port comes from getPort and
		// is stored in the inherited WDV_PORT that every URL below uses.
		host = new String(getParameterString("host", "localhost"));
		WDV_PORT = getPort();
		baseUrl = getParameterString("baseUrl", "/webdav");

		var_overwrite = getParameterString("var_overwrite", "T");
	
		// Start the WebDAVServer
		start_server = getParameterBoolean("start_server", false);
	
		// The server is launched here only when start_server is true; otherwise an already running
		// server is expected. The fixed wait gives it time to start, and an interrupt is passed to
		// handleGlobalExceptions before setup goes on to the reachability check.
		if (start_server) {
			addGlobalMessage("preparation for test-execution", 'I', 
					"starting WebDAV server version '" 
					+ WDV_VERSION + "' on port: "
					+ WDV_PORT
			);
			startWebDAV(WDV_PORT);
			try {
				Thread.sleep(WDV_STARTUP_TIME);
			} catch (InterruptedException iex) {
				handleGlobalExceptions(iex);
			}
		}

	// Check ability
		if (!isServerRunning(WDV_PORT))
			throw new TestCaseException(
					"Maybe the webdav service is not running properly on '"
							+ host + ":" + WDV_PORT + "'");
	//------------------------------------------------------------------------  
	//DELETE the resource 'TestCopy003.txt'
		urlStr = new String("/TestCopy003.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
				baseUrl, urlStr);
		if (resource == null)
		    addGlobalMessage("1. DELETE resource /TestCopy003.txt at baseUrl",
		                     'E', "Preparations failed due to some Java feature.");
	
		// The file is deleted first, and a false result from doDelete aborts preparation with
		// TestCaseException; the folder delete below has its result ignored.
		if (!doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl
				+ urlStr))
			throw new TestCaseException(
					"Maybe the webdav service is not running properly on '"
							+ host + ":" + WDV_PORT + "'");
	//------------------------------------------------------------------------
	//DELETE the folder /TestCopy003	
		urlStr = new String("/TestCopy003");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
		        baseUrl, urlStr);
		if (resource == null)
		    addGlobalMessage("1. DELETE folder /TestCopy003 at baseUrl",
		                     'E', "Preparations failed due to some Java feature.");
		
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl
		        + urlStr);
		
	//------------------------------------------------------------------------
	//CREATE a collection 'TestCopy003'
		urlStr = new String("/TestCopy003");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
		        baseUrl, urlStr);
		if (resource == null)
		    addGlobalMessage("2. create the folder /TestCopy003 at baseUrl",
		                     'E', "Preparations failed due to some Java feature.");
		
		// The collection must exist before the PUT to /TestCopy003/TestCopy003.txt further down,
		// since that path lies inside it.
		doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl
		        + urlStr);
	//------------------------------------------------------------------------
	//CREATE a file 'TestCopy003.txt'
		urlStr = new String("/TestCopy003.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
		        baseUrl, urlStr);
		if (resource == null)
		    addGlobalMessage("2. create the resource /TestCopy003.txt at baseUrl",
		                     'E', "Preparations failed due to some Java feature.");
		// The same text goes to both files; contentLength records its character count.
		content  = "Sind des Schaefchens Loeckchen braun,"
         		 + "lehnt es am Elektrozaun."
		         + "Wenn es mit den Augen rollt,"
		         + "will es sagen: Zu viel Volt";
		contentType = "text/plain";
		contentLength = content.length();
		// A failed PUT of the top-level file aborts preparation, since without it the COPY in run
		// would have no existing destination to overwrite.
		if (!doPut(resource, content, contentType, locktoken, host + ":"
		        + WDV_PORT + baseUrl + urlStr))
			throw new TestCaseException(
			        "Maybe the webdav service is not running properly on '"
			                + host + ":" + WDV_PORT + "'");
	//------------------------------------------------------------------------
	//add the file TestCopy003.txt to the Folder 'TestCopy003'
		urlStr = new String("/TestCopy003/TestCopy003.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
		        baseUrl, urlStr);
		if (resource == null)
		    addGlobalMessage("2. create the resource /TestCopy003.txt at baseUrl",
		                     'E', "Preparations failed due to some Java feature.");
		content  = "Sind des Schaefchens Loeckchen braun,"
         		 + "lehnt es am Elektrozaun."
		         + "Wenn es mit den Augen rollt,"
		         + "will es sagen: Zu viel Volt";
		contentType = "text/plain";
		contentLength = content.length();
		// The result is not checked; this file only gives the source collection a member.
		doPut(resource, content, contentType, locktoken, host + ":"
		        + WDV_PORT + baseUrl + urlStr);

    }

    
	/**
	 * Copies the collection onto the file and judges the response only by its status code: 204 is
	 * logged as success, and anything else as an error together with the expected value.
	 */
	public void run() {
		//
		// *********************************************************
		// try to COPY the collection /TestCopy003 onto /TestCopy003.txt
		// *********************************************************
		//
		urlStr = new String("/TestCopy003");
		
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
		        baseUrl, urlStr);
		if (resource == null)
		    addGlobalMessage("3. COPY the collection /TestCopy003 to /TestCopy003.txt",
		                     'E', "Preparations failed due to some Java feature.");
		
		String dest_Url = null;
		String body = null;
				
		try {
		    dest_Url= new URL("http", host, WDV_PORT,
		                                      (baseUrl+"/TestCopy003.txt")).toString();
		    body = null;
		    locktoken = null;
		}
	    catch (MalformedURLException exc) {
		    addGlobalMessage("3. COPY the collection /TestCopy003 to /TestCopy003.txt",
	                         'E', "Test failed due to some Java-URL feature");
	    }

		try {
		    // Overwrite is fixed to "T", which lets the server replace the existing file; under
		    // WebDAV a successful COPY onto an existing destination answers 204, whereas a new
		    // destination yields 201.
		    resource.COPY(dest_Url, "T", body, locktoken);
            if(resource.getStatus().getStatusCode() == 204) {
                addGlobalMessage(
                        "3. COPY the collection /TestCopy003 to /TestCopy003.txt",
                        'I',"server returned the correct status: "
                                + resource.getStatus().getStatusCode() + " "
                                + resource.getStatus().getStatusMessage() +
                                        "\nTest was successful!");
            } else {
                addGlobalMessage(
                        "3. COPY the collection /TestCopy003 to /TestCopy003.txt",
                        'E',"unexpected status: "
                                + resource.getStatus().getStatusCode() + " "
                                + resource.getStatus().getStatusMessage());
            	addGlobalMessage("3. COPY the collection /TestCopy003 to /TestCopy003.txt", 'I', "expected: 204 No Content");
            }
       	} catch(WDVTestJ_WdvException exc){
            // A WebDAV error carries its own status code, which is logged next to the expected
            // 204.
            addGlobalMessage("COPY TO http://" + dest_Url,'E',"WebDAV exception: "
                             + exc.getStatusCode() + " " + exc.getMessage());
            addGlobalMessage("COPY failed due to some WebDAV feature",
                             'I',"Expected result: 204 No Content");
        }
        catch(Exception exc){
            // Any other exception is logged with its stack trace and the COPY step is reported as
            // skipped; the content-type check below still runs.
            addGlobalMessage("COPY TO http://" + dest_Url,'E',"Java exception: "
                             + exc);
            exc.printStackTrace();
            addGlobalMessage("COPY failed due to some Java feature",
                             'I',"Skipping test " + getTestClassId());
        }

         //
		// *********************************************************
		// Check that the source is still a collection
		// *********************************************************
	
		urlStr = new String("/TestCopy003");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
		        baseUrl, urlStr);
		if (resource == null)
		    addGlobalMessage("3. compare the source and the destination",
		                     'E', "Preparations failed due to some Java feature.");
		
        // The source is re-read through a fresh resource object. Its getcontenttype property must
        // equal "sapdbwww/directory", compared ignoring case, to show that the COPY left the
        // collection intact.
        String dir_contentType = doPropfindByTagName(resource, "getcontenttype", host + ":"
                + WDV_PORT + baseUrl + urlStr);
        
        
        if (dir_contentType.equalsIgnoreCase("sapdbwww/directory"))
            addGlobalMessage("CHECK: GET http://" + host + ":" + WDV_PORT + baseUrl + urlStr
                    		 ,'I',"Recieved content type equals posted content type" +
                    		 "\nTest was successful.");
        else
            addGlobalMessage(
                    "CHECK: GET http://" + host + ":" + WDV_PORT + baseUrl + urlStr
                    ,                                   'E',"Recieved content type (" + dir_contentType
                    + ") not equal to posted content type" + " ("
                    + "\"" + "sapdbwww/directory" + "\")");
    }

	/**
	 * Deletes the folder, then the file, whatever the COPY made of it; neither doDelete result is
	 * checked.
	 */
	public static void cleanUp() throws TestCaseException {
        
        //DELETE the folder TestCopy003 as well as the resource TestCopy003.txt
        urlStr = new String("/TestCopy003");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
                baseUrl, urlStr);
        if (resource == null)
            addGlobalMessage("4. clean up and DELETE /TestCopy003 as well as /TestCopy003.txt",
                             'E', "CleanUp failed due to some Java feature.");

        doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl
                        + urlStr);
		
		urlStr = new String("/TestCopy003.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT,
		        baseUrl, urlStr);
		if (resource == null)
		    addGlobalMessage("4. clean up and DELETE /TestCopy003 as well as /TestCopy003.txt",
                  'E', "CleanUp failed due to some Java feature.");
        
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl
				+ urlStr);
	}
}
