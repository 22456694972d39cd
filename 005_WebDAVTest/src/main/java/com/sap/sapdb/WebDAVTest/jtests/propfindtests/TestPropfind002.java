/*
 * Creates a collection whose name contains non-ASCII letters on a WebDAV server, sends a PROPFIND
 * with an allprop body against it, saves the reply to a file, and then deletes the collection.
 * prepare gathers the server parameters, may start the server, and then deletes and recreates the
 * collection. run and cleanUp depend on the static resource and skipTest fields that prepare sets.
 * Certain status codes on non-Windows systems, and an IOException when use_servlet is T, set
 * skipTest, after which the remaining steps return at once. Errors are logged through
 * addGlobalMessage rather than thrown, except for an unreachable server or a null resource.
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

public class TestPropfind002 extends WDVTestJ_WebDAVTestHelper {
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
     * Once true, prepare stops and run and cleanUp return without doing anything. Because it is
     * static, it holds across the three calls.
     */
    static boolean skipTest = false;
    
    //public constructor
    public TestPropfind002() 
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
        	"**********************************\n"
        	+"* Propfind on an existing folder *\n"
        	+"**********************************");
            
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
         
        // delete the folder and recreate it, to emulate ressource
        urlStr          = new String("/ÄÖÜ");
        // The path is passed with its letters unescaped, so any encoding is left to
        // createResource. A null result ends prepare with TestCaseException.
        resource        = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
       
        if (resource == null) { 
            addGlobalMessage("1. DELETE folder "+urlStr+" at baseUrl", 'E',
                           "Preparations failed due to some Java feature.");
            throw new TestCaseException("Preparations failed due to some Java feature.");
        }
        
        // An existing collection is deleted first so that the MKCOL below creates it afresh. A 400
        // on a non-Windows system marks the test as skipped and returns; other status codes and
        // IOExceptions are only logged, and prepare continues.
        if (resource.exists()) {
        	try {
	        	resource.DELETE(null);
	        } catch (WDVTestJ_WdvException e) {
	        	// known server problem with umlauts on non-Windows systems: skip the test
	        	if (e.getStatusCode() == 400  && !OS_IS_WINDOWS) {
					addGlobalMessage("Trying to delete a resource with umlauts", 'W', 
					"Request is not possible on ressource with umlauts.\n"+
					"See PTS message: http://tracker.example:1080/issue?id=1122934");
					skipTest = true;
					return;
	        	} else { // another exception status code was returned
					addGlobalMessage("1. DELETE folder "+urlStr+" at baseUrl", 'E',
								   "Server returned: '"+e.getStatusCode()+" "+e.getMessage()+"'");
	        	}
	        } catch (IOException exc) {
				addGlobalMessage("IOException occurred", 'W', exc.getMessage());
			}
        }

        if (skipTest) { return; }

        // exists() is asked again, so MKCOL runs only when the DELETE succeeded or the collection
        // was not there. On non-Windows systems both 500 and 400 count as the known failure; an
        // IOException counts as one only when the use_servlet parameter equals T, ignoring case.
        if (!resource.exists()) {
        	try {
				resource.MKCOL(null);
			} catch (WDVTestJ_WdvException e) {
				// known server problem with umlauts on non-Windows systems: skip the test
				if ((e.getStatusCode() == 500 
							|| e.getStatusCode() == 400)
						&& !OS_IS_WINDOWS) {
					addGlobalMessage("2. MKCOL to create the folder "+urlStr+" at baseUrl", 'W',
					"Request is not possible on ressource with umlauts.\n" +
	                "See PTS message: http://tracker.example:1080/issue?id=1122934");
	                skipTest = true;
	                return;
				} else {
					addGlobalMessage("2. MKCOL to create the folder "+urlStr+" at baseUrl", 'E',
							"Server returned: '"+e.getStatusCode()+" "+e.getMessage()+"'");
				}
			} catch (IOException exc) {
				if (getParameterString("use_servlet", "F").equalsIgnoreCase("T")){
					addGlobalMessage("2. MKCOL to create the folder "+urlStr+" at baseUrl", 'W',
					"Request is not possible on ressource with umlauts.\n" +
	                "See PTS message: http://tracker.example:1080/issue?id=1122934");
	                skipTest = true;
	                return;
				} else {
					addGlobalMessage("IOException occurred", 'W', exc.getMessage());
				}
			}
        }
    }

    public void run() {
        // Returns at once when prepare skipped the test, so resource is not touched in that case.
        if (skipTest) { return; }
        
        // do a propfind on the resource  
        String body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
        body += new String("<D:propfind xmlns:D=\"DAV:\">\n");
        body += new String("<D:allprop/>\n");
        body += new String("</D:propfind>\n");

        try {
        	// PROPFIND_FILE sends the body and writes the reply to propfind_on_folder.xml. Only
        	// exceptions decide failure here; no status code is checked on success.
        	resource.PROPFIND_FILE(body, "propfind_on_folder.xml");
        	addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I'
        		, "result saved in 'propfind_on_folder.xml'");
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
			// The stack trace goes to standard error in addition to the logged message.
			exc.printStackTrace();
			addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I', "Preparations failed due to some Java feature");
		}
    }
    
    /**
     * Does nothing when skipTest is set. Otherwise it builds a new resource object for the same
     * path instead of reusing the static one, then deletes the collection.
     */
    public static void cleanUp()
        throws TestCaseException 
    {
        if (skipTest) { return; }
        
        // delete folder
        urlStr = new String("/ÄÖÜ");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        
        if (resource == null) { 
            addGlobalMessage("4. clean up and DELETE folder "+urlStr+" at baseUrl", 'E',
                           "CleanUp failed due to some Java feature.");
        }
        doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
    }
    
}
