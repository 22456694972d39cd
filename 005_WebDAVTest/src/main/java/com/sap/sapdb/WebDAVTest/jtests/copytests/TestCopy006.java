/*
 * Runs a WebDAV test that builds a three-level tree of folders and text files, copies the whole
 * collection with a depth of infinity, and checks the content of every copied file. The static
 * prepare, the instance method run and the static cleanUp share state through the static fields:
 * prepare fills in host, baseUrl, the overwrite flag, depth and content, and the other two read
 * them. They must therefore run in that order. Each request builds a fresh WDVTestJ_WebDAVCore
 * resource for one path below baseUrl and passes it to an inherited do* or compare helper.
 */
package com.sap.sapdb.WebDAVTest.jtests.copytests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

/**
 * <pre><br>
 * 	   COPY with depth header <br>
 * 	   Test to copy a collection including <br>
 * 	   subfolders and resources using depth header = "infinity" <br>
 * <br>
 *     1 delete /tempCopy006 and /TestCopy006 at webdav base <br>
 *     2 create the folders /TestCopy006 and /tempCopy006 at webdav base <br>
 *     3 create the sub-folders /folder006_a_n, /folder006_b_n and /folder006_c_n <br>
 *     nested in each other in /tempCopy006 <br>
 *     4 create a file /res006_n.txt in each sub-folder <br>
 *     5 copy /tempCopy006 to /TestCopy006 with depth = infinity <br>
 *     6 compare the content of all copied files <br>
 *     7 clean up: delete /TestCopy006 and /tempCopy006 <br></pre><br>
 *  <br>
 */

public class TestCopy006 extends WDVTestJ_WebDAVTestHelper {

    /**
     * Standard constructor
     */
    public TestCopy006() throws java.sql.SQLException, TestDatabaseException {
        super();
    }

    /**
     * Server name read from the "host" parameter in prepare, defaulting to "localhost"; combined
     * with WDV_PORT and baseUrl in every target string.
     */
    static String         host           = null;

    static String         baseUrl        = null;

    /**
     * Overwrite value handed unchanged to doCopy; prepare defaults it to "F".
     */
    static String         var_overwrite  = null;

    /**
     * Path relative to baseUrl for the current request; it is overwritten before every
     * createResource call.
     */
    static String         urlStr         = null;
	
	/**
	 * Resource object for the current path, replaced for each request rather than reused across
	 * paths.
	 */
	static WDVTestJ_WebDAVCore  resource       = null;

    /**
     * Text written into every file in prepare; run compares each copy against it, with its
     * character count as the expected length.
     */
    static String         content        = null;
    
    static String         contentType    = null;
    
    static long           contentLength  = 4711L;
    
    /**
     * Stays null here; run sets it to null again before the copy, so no request in this class
     * carries a lock token.
     */
    static String         locktoken      = null;
    
    /**
     * Depth value for the COPY; prepare sets it to "infinity" so the copy includes all
     * descendants.
     */
    static String         depth          = null; 
    
    /**
     * Test preparation: creates the source collection tree <br>. 
     *
     */
    public static void prepare()
    throws TestCaseException {

		createWebDAVSchema();
		
        addGlobalMessage("prepare test "+getTestClassId(), 'I',
        "copy a collection with subfolders and resources using "
        +"'depth header = infintiy' explicitly");
        
		host = new String(getParameterString("host", "localhost"));
		WDV_PORT = getPort();	
		baseUrl = getParameterString("baseUrl", "/webdav");
		var_overwrite = getParameterString("var_overwrite", "F");
		depth = "infinity";
		// When start_server is true, the server is started on WDV_PORT and prepare sleeps
		// WDV_STARTUP_TIME before probing it.
		start_server = getParameterBoolean("start_server", false);
		if (start_server)
		{
			addGlobalMessage("preparation for test-execution", 'I',"starting WebDAV server version '"
								+WDV_VERSION+"' on port: "+WDV_PORT);
			startWebDAV(WDV_PORT);

			try 
			{
				Thread.sleep(WDV_STARTUP_TIME);
				}
				catch (InterruptedException iex) 
				{
				// An interrupted sleep is passed to handleGlobalExceptions, and preparation then
				// continues to the running check below.
				handleGlobalExceptions(iex);
			}
		}
		
		// Preparation stops with a TestCaseException if nothing answers on the port, before any
		// tree is touched.
		if (!isServerRunning(WDV_PORT))
		{
			throw new TestCaseException("Maybe the webdav service is not running properly on '"
				+host+":"+WDV_PORT+"'");
		}
		
        // Clean up
		urlStr =new String("/TestCopy006");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT ,baseUrl, urlStr);
		if (resource == null)
			addGlobalMessage("1. DELETE /tempCopy006 and /TestCopy006 at baseUrl", 'E', "Preparations failed due to some Java feature.");
		// Only this first DELETE has its result checked and can abort prepare; the result of
		// deleting /tempCopy006 below is ignored.
		if (!doDelete(resource,locktoken , host+":"+WDV_PORT+baseUrl+urlStr)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on '"
				+host+":"+WDV_PORT+"'");
		}
		urlStr =new String("/tempCopy006");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT ,baseUrl, urlStr);
		if (resource == null)
			addGlobalMessage("1. DELETE /tempCopy006 and /TestCopy006 at baseUrl", 'E', "Preparations failed due to some Java feature.");
		doDelete(resource,locktoken , host+":"+WDV_PORT+baseUrl+urlStr);
		
/*
 * 2. create the folder /TestCopy006
 * create the folder /tempCopy006 
 */
		urlStr =new String("/TestCopy006");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT ,baseUrl, urlStr);
		if (resource == null)
			addGlobalMessage("2. create the folder /TestCopy006 at baseUrl", 'E', "Preparations failed due to some Java feature.");
		// MKCOL results are not checked here, for both top folders and all sub-folders.
		doMkCol(resource,locktoken , host+":"+WDV_PORT+baseUrl+urlStr);
		
		urlStr =new String("/tempCopy006");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT ,baseUrl, urlStr);
		if (resource == null)
			addGlobalMessage("2. create the folder /tempCopy006 at baseUrl", 'E', "Preparations failed due to some Java feature.");
		doMkCol(resource,locktoken , host+":"+WDV_PORT+baseUrl+urlStr);

/*
 * 3. create sub-folder in /tempCopy006
 * 4. create file in each sub-folder
 */

		content     = "Sind des Schaefchens Locken braun, lehnt es am Elektrozaun. Wenn es mit den Augen rollt,"
		    		+" will es sagen: Zu viel Volt!";
		contentType = "text/plain";
		// Three nested loops create 3 a-folders, 9 b-folders and 27 c-folders, 39 folders in all,
		// each with one file. Each file name uses the index of its own level. For example, a=2,
		// b=3, c=1 gives /tempCopy006/folder006_a_2/folder006_b_3/folder006_c_1/res006_1.txt. Each
		// folder is created before the file and the deeper folders placed in it.
		for (int a = 1; a <= 3; a++)
		{
			urlStr = new String("/tempCopy006/folder006_a_" + a);
			resource   = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
			if (resource == null)
				addGlobalMessage("3. create sub-folder /folder006_a_"+a+" at /tempCopy006"
					, 'E', "Preparations failed due to some Java feature.");
			doMkCol(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);

			urlStr = new String("/tempCopy006/folder006_a_" + a+"/res006_"+a+".txt");
			resource   = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
			if (resource == null)
				addGlobalMessage("4. create the resource /tempCopy006/folder006_a_"+a
									+"/res006_"+a+".txt"
					, 'E', "Preparations failed due to some Java feature.");
			// A failed PUT aborts prepare with a TestCaseException, at any of the three levels.
			if (!doPut(resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr)) {
				throw new TestCaseException("Maybe the webdav service is not running properly on '"
					+host+":"+WDV_PORT+"'");
			}
			for (int b = 1; b <=3; b++)
			{			
				urlStr = new String("/tempCopy006/folder006_a_" + a+"/folder006_b_"+b);
				resource   = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
				if (resource == null)
					addGlobalMessage("3. create sub-folder /folder006_b_"+b+" at /tempCopy006/folder006_a_"
									+a, 'E', "Preparations failed due to some Java feature.");
				doMkCol(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);

				urlStr = new String("/tempCopy006/folder006_a_" + a+"/folder006_b_"
									+b+"/res006_"+b+".txt");
				resource   = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
				if (resource == null)
					addGlobalMessage("4. create the resource /tempCopy006/folder006_a_"+a
									+"/folder006_b_"+b+"/res006_"+b+".txt"
									, 'E', "Preparations failed due to some Java feature.");
				if (!doPut(resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr)) {
					throw new TestCaseException("Maybe the webdav service is not running properly on '"
						+host+":"+WDV_PORT+"'");
				}
				for (int c = 1; c <= 3; c++)
				{			
					urlStr = new String("/tempCopy006/folder006_a_" + a+"/folder006_b_"+b
										+"/folder006_c_"+c);
					resource   = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
					if (resource == null)
						addGlobalMessage("3. create sub-folder /folder006_c_"+c+" at"
										+" /tempCopy006/folder006_a_"+a+"/folder006_b_"+b
										, 'E',"Preparations failed due to some Java feature.");
					doMkCol(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);

					urlStr = new String("/tempCopy006/folder006_a_" + a+"/folder006_b_"+b
										+"/folder006_c_"+c+"/res006_"+c+".txt");
					resource   = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
					if (resource == null)
						addGlobalMessage("4. create the resource /tempCopy006/folder006_a_"
										+a+"/folder006_b_"+b+"/folder006_c_"+c
										+"/res006_"+c+".txt"
										, 'E', "Preparations failed due to some Java feature.");
					if (!doPut(resource, content, contentType, locktoken,host+":"+WDV_PORT+baseUrl+urlStr)){
						throw new TestCaseException("Maybe the webdav service is not running properly on '"
							+host+":"+WDV_PORT+"'");
					}
				}
			}
		}
	} // prepare
    /**
     * Test execution
     */
    public void run ()
    {
/* 5. copy the collection /tempCopy006 to /TestCopy006 with depth = infinity
 */
		urlStr = new String("/tempCopy006");
		resource   = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null)
			addGlobalMessage("5. COPY the collection /tempCopy006 to /TestCopy006 with depth = infinity"
							  , 'E',"Preparations failed due to some Java feature.");
		try {
			// Builds an absolute http URL for the destination. The copy lands as a child
			// tempCopy006 inside the existing /TestCopy006, not in place of it, so every checked
			// path below begins /TestCopy006/tempCopy006.
			String dest_Url = (new java.net.URL("http",host,WDV_PORT,baseUrl+"/TestCopy006/tempCopy006")).toString();
			String body = null; 
			locktoken = null;
			// A failed copy ends run at once, so no content checks are made.
			if (!doCopy(resource, dest_Url, var_overwrite, body, locktoken, depth))
			{
				return;
			}
		} catch (java.net.MalformedURLException exc) {	
				// On a malformed URL the error is logged and run still goes on to the content
				// checks.
				addGlobalMessage("5. COPY the collection /tempCopy006 to /TestCopy006 with depth"
									+" = infinity" 
								  , 'E',"Test failed due to some Java-URL feature");
		}

		// Visits the same 39 file paths as prepare, in the same order, prefixed with /TestCopy006.
		// For example, a=1, b=2 checks
		// /TestCopy006/tempCopy006/folder006_a_1/folder006_b_2/res006_2.txt.
		for (int a = 1; a <= 3; a++)
		{
			urlStr = new String("/TestCopy006/tempCopy006/folder006_a_"+a
								+"/res006_"+a+".txt");
			resource   = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
			if (resource == null)
				addGlobalMessage("6. check for /TestCopy006/tempCopy006/folder006_a_"+a
									+"/res006_"+a+".txt"
										, 'E',"Preparations failed due to some Java feature.");
			// Expects the same text, type "text/plain" and length as written in prepare. The first
			// mismatch returns from run, so later files are left unchecked.
			if (!compareContent(resource, content, contentType, content.length(), host+":"+WDV_PORT+baseUrl+urlStr)){
				return;
			}		
			for (int b = 1; b <= 3; b++)
			{
				urlStr = new String("/TestCopy006/tempCopy006/folder006_a_"+a
									+"/folder006_b_"+b+"/res006_"+b+".txt");
				resource   = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
				if (resource == null)
					addGlobalMessage("6. /TestCopy006/tempCopy006/folder006_a_"+a
									+"/folder006_b_"+b+"/res006_"+b+".txt"
										, 'E',"Preparations failed due to some Java feature.");
				// Second-level check inside each a-folder; a mismatch here also ends run.
				if (!compareContent(resource, content, contentType, content.length(), host+":"+WDV_PORT+baseUrl+urlStr)){
					return;
				}
				for (int c = 1; c <= 3; c++)
				{
					urlStr = new String("/TestCopy006/tempCopy006/folder006_a_"+a
										+"/folder006_b_"+b+"/folder006_c_"+c+"/res006_"+c+".txt");
					resource   = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
					if (resource == null)
						addGlobalMessage("6. /TestCopy006/tempCopy006/folder006_a_"+a
										+"/folder006_b_"+b+"/folder006_c_"+c+"/res006_"+c+".txt"
											, 'E',"Preparations failed due to some Java feature.");
					// Deepest level, 27 files in total; returning here skips every remaining path.
					if (!compareContent(resource, content, contentType, content.length(), host+":"+WDV_PORT+baseUrl+urlStr)){
						return;
					}
				}
			}
		}
	} // run()
    /**
     * Test clean up
     */
    public static void cleanUp()
    throws TestCaseException {
	
/*
 * 7. DELETE all folders and files on the source and destination
*/

		urlStr =new String("/TestCopy006");
		// Deletes the destination collection, which by WebDAV collection semantics also removes
		// the copied tree beneath it. The results of both DELETEs in cleanUp are ignored, so
		// cleanUp never throws from a failed delete.
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT ,baseUrl, urlStr);
		if (resource == null)
			addGlobalMessage("7. clean up and DELETE /tempCopy006 as well as /TestCopy006"
									, 'E', "CleanUp failed due to some Java feature.");
		doDelete(resource,locktoken , host+":"+WDV_PORT+baseUrl+urlStr);
		
		urlStr =new String("/tempCopy006");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT ,baseUrl, urlStr);
		if (resource == null)
			addGlobalMessage("7. clean up and DELETE /tempCopy006 as well as /TestCopy006"
									, 'E', "CleanUp failed due to some Java feature.");
		// Removes the source tree built in prepare; uses the same null lock token as every other
		// request.
		doDelete(resource,locktoken , host+":"+WDV_PORT+baseUrl+urlStr);
    } // cleanUp()
}
