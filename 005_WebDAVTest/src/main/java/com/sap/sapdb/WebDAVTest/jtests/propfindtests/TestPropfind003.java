/*
 * Builds a collection addressed by a percent-encoded path on a WebDAV server, PUTs a text file
 * into it, runs an allprop PROPFIND on that file and saves the reply, then deletes the collection.
 * prepare reads the server parameters, may start the server, and deletes and recreates the
 * collection. It then repoints the static resource and urlStr at the file inside the collection,
 * which is what run queries. cleanUp switches back to the collection path before deleting. Certain
 * status codes on non-Windows systems, and an IOException when use_servlet is T, set skipTest so
 * that the remaining steps return early.
 */
package com.sap.sapdb.WebDAVTest.jtests.propfindtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.io.IOException;
import java.sql.SQLException;

import org.w3c.dom.Document;

public class TestPropfind003 extends WDVTestJ_WebDAVTestHelper {
    //*static variables need to be shared among all tests, so they have to be static
    static String host = null;
    static String baseUrl = null;
    static String var_overwrite = null;
    static String urlStr = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    static String locktoken = null;
    static Document xmlbody = null;
    /**
     * Once true, the rest of prepare, run and cleanUp return without work; being static, it
     * carries over between those calls.
     */
    static boolean skipTest = false;
    
    //public constructor
    public TestPropfind003() 
        throws SQLException, TestDatabaseException 
    {
        super();
    }
    
    public static void prepare()
        throws TestCaseException 
    {       
        createWebDAVSchema();
        
        // Preparations
        addGlobalMessage("prepare test "+getTestClassId(), 'I',
        	"************************************\n"
        	+"* Propfind on an existing resource *\n"
        	+"************************************");
            
        //init variables
        host = new String(getParameterString("host","localhost"));
    
         //in wdvHelperClass
        WDV_PORT = getPort();     
         
        baseUrl = getParameterString("baseUrl","/webdav");
        var_overwrite = getParameterString("var_overwrite","F");
        
        start_server = getParameterBoolean("start_server",false);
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
        
		// a) urlStr        
        urlStr = new String("/%C3%84%C3%96%C3%9C");            // means: Ä-Ö-Ü in UTF-8
        // The path is given already percent-encoded, so createResource receives the escaped form
        // rather than the letters themselves.
        resource        = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
       
        // A null resource ends prepare with TestCaseException, because every later step needs it.
        if (resource == null) { 
            addGlobalMessage("1. DELETE folder /ÄÖÜ at baseUrl", 'E',
                           "Preparations failed due to some Java feature.");
            throw new TestCaseException("Preparations failed due to some Java feature.");
        }
        
        // An existing collection is deleted first so that MKCOL can create it afresh. A 400 on a
        // non-Windows system skips the test; other status codes and IOExceptions are only logged.
        if (resource.exists()) {
        	try {
	        	resource.DELETE(null);
	        } catch (WDVTestJ_WdvException e) {
	        	// known server problem with umlauts on non-Windows systems: skip the test
	        	if (e.getStatusCode() == 400 && !OS_IS_WINDOWS) {
					addGlobalMessage("Trying to delete a resource with umlauts", 'W', 
					"Request is not possible on ressource with umlauts.\n"+
					"See PTS message: http://tracker.example:1080/issue?id=1122934");
					skipTest = true;
					return;
	        	} else { // another exception status code was returned
					addGlobalMessage("1. DELETE folder /ÄÖÜ at baseUrl", 'E',
								   "Server returned: '"+e.getStatusCode()+" "+e.getMessage()+"'");
	        	}
	        } catch (IOException exc) {
				addGlobalMessage("IOException occurred", 'W', exc.getMessage());
			}
        }

        if (skipTest) { return; }

        // exists() is checked again, so MKCOL runs only if the collection is now absent. On
        // non-Windows systems 500 or 400 skips the test; an IOException does so only when
        // use_servlet is T, compared ignoring case.
        if (!resource.exists()) {
        	try {
				resource.MKCOL(null);
			} catch (WDVTestJ_WdvException e) {
				// known server problem with umlauts on non-Windows systems: skip the test
				if ((e.getStatusCode() == 500 
							|| e.getStatusCode() == 400)
						&& !OS_IS_WINDOWS) {
					addGlobalMessage("2. MKCOL to create the folder /ÄÖÜ at baseUrl", 'W',
					"Request is not possible on ressource with umlauts.\n" +
	                "See PTS message: http://tracker.example:1080/issue?id=1122934");
	                skipTest = true;
	                return;
				} else {
					addGlobalMessage("2. MKCOL to create the folder /ÄÖÜ at baseUrl", 'E',
							"Server returned: '"+e.getStatusCode()+" "+e.getMessage()+"'");
				}
			} catch (IOException exc) {
				if (getParameterString("use_servlet", "F").equalsIgnoreCase("T")){
					addGlobalMessage("2. MKCOL to create the folder /ÄÖÜ at baseUrl", 'W',
					"Request is not possible on ressource with umlauts.\n" +
	                "See PTS message: http://tracker.example:1080/issue?id=1122934");
	                skipTest = true;
	                return;
				} else {
					addGlobalMessage("IOException occurred", 'W', exc.getMessage());
				}
			}
        }
        
        // Stops here if MKCOL was skipped, so no PUT is attempted into a collection that may not
        // exist.
        if (skipTest) { return; }
        
        // put the resource to the in a) specified place
        urlStr = new String("/%C3%84%C3%96%C3%9C/TestPropfind003.txt");	// means: Ä-Ö-Ü
        // From here on, resource and urlStr refer to the file inside the collection rather than
        // the collection, so the PROPFIND in run targets the file. A null result is only logged at
        // this point, whereas the collection case above throws.
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if (resource == null) { 
			addGlobalMessage("3. PUT the resource TestPropfind003.txt to /baseUrl/ÄÖÜ", 'E'
					, "Preparations failed due to some Java feature.");
    	}
        
        content         = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
        contentType     = "text/plain";
        // Replaces the placeholder length with the real character count of the content.
        contentLength   = content.length();
        
    	// prepare ends after this upload whatever doPut returns. The address passed is built from
    	// the file's urlStr.
    	doPut(resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
    }

    public void run() {
        // Returns at once when prepare skipped the test.
        if (skipTest) { return; }
        
        // do a propfind on the resource
        String body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        body += new String("<D:propfind xmlns:D=\"DAV:\">\n");
        body += new String("<D:allprop/>\n");
        body += new String("</D:propfind>\n");

        try {
        	// Sends the allprop body to the file and writes the reply to propfind_on_resource.xml;
        	// success is assumed when no exception occurs.
        	resource.PROPFIND_FILE(body, "propfind_on_resource.xml");
        	addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I'
        		, "result saved in 'propfind_on_resource.xml'");
	   	} catch (WDVTestJ_WdvException exc) {
			// known server problem with umlauts on non-Windows systems: skip the test
			if ((exc.getStatusCode() == 500 
					|| exc.getStatusCode() == 400)
					&& !OS_IS_WINDOWS) {
				addGlobalMessage("call PROPFIND method", 'W',"Request is not possible on ressource with umlauts.\n"+
				"See PTS message: http://tracker.example:1080/issue?id=1122934");
				skipTest = true;
				return;
			} else {
				addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'E'
					, "WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage()+"\n"+"Test failed due to some WebDAV feature");
			}
		} catch (Exception exc) {
			addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'E'
				, "Java exception: "+exc);
			exc.printStackTrace();
			addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I', "Preparations failed due to some Java feature");
		}
    }
    
    /**
     * Does nothing when skipTest is set; otherwise it deletes the whole collection rather than
     * only the file.
     */
    public static void cleanUp()
        throws TestCaseException 
    {
        if (skipTest) { return; }
        
        // delete folder
        urlStr = new String("/%C3%84%C3%96%C3%9C");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        
        if (resource == null) { 
            addGlobalMessage("4. clean up and DELETE folder /ÄÖÜ at baseUrl", 'E',
                           "CleanUp failed due to some Java feature.");
        }
        doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
    }
}
