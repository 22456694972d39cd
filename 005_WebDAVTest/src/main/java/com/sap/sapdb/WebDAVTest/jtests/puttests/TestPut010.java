/*
 * Checks that a WebDAV server rejects PUT requests whose content type has a restricted character
 * in its type part, expecting status 400 for each one. The framework is expected to call prepare,
 * run and cleanUp in that order. prepare optionally starts the server, checks that it is reachable
 * and deletes any resource at /TestPut010.txt, so every PUT targets a missing resource. run reuses
 * the handle that prepare stored in the static resource field and sends up to three malformed
 * types per restricted character. The static TEST_WAS_OK flag carries the outcome from run into
 * cleanUp, which deletes the resource only while the flag is still true.
 */
package com.sap.sapdb.WebDAVTest.jtests.puttests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;

import java.util.Enumeration;
import java.util.Vector;

/**
 * PUT on a not existing resource with content types whose type part contains
 * restricted characters; the server has to decline them with 400 Bad Request.
 */
public class TestPut010 extends WDVTestJ_WebDAVTestHelper {
  
  /**
   * Static fields are shared by the static prepare and cleanUp methods and the instance method
   * run; values set in prepare are read in run.
   */
  static String                host        = null;
  static String                baseUrl     = null;
  static String                urlStr      = null;
  static WDVTestJ_WebDAVCore    resource    = null;
  static String                content     = null;
  static String                contentType = null;
  /**
   * Placeholder; run overwrites it with the real body length before each PUT.
   */
  static long                  contentLength = 4711;
  static String                locktoken   = null; 
  /**
   * Starts true and is cleared by any unexpected response; once false it stops further PUTs in run
   * and makes cleanUp skip the delete.
   */
  static boolean				       TEST_WAS_OK = true;
  
  public TestPut010() throws java.sql.SQLException, com.sap.sapdb.testframe.driver.TestDatabaseException {
    super();
  }
  
  
  
  public static void prepare() throws com.sap.sapdb.testframe.testcase.TestCaseException {
    
    createWebDAVSchema();
    
    // print prepare test message
    addGlobalMessage("prepare test "+getTestClassId(),'I',"****************************************************************************************************************************************\n"+
                                                          "* put on a not existing resource with 'contenttype' - property values that have to be declined by the server (type-part of contenttype)*\n"+
                                                          "****************************************************************************************************************************************");

    host      = new String( getParameterString("host","localhost") );

    // WDV_PORT and start_server are not declared in this class, so these assignments set fields
    // inherited from the helper.
    WDV_PORT = getPort();
    
    baseUrl = getParameterString("baseUrl", "/webdav");

    start_server = getParameterBoolean("start_server", false);

    if (start_server) {
      addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
      startWebDAV(WDV_PORT);
      try{
        // Gives a freshly started server WDV_STARTUP_TIME milliseconds before the reachability
        // check below.
        Thread.sleep(WDV_STARTUP_TIME);
      }catch(InterruptedException iex) {handleGlobalExceptions(iex);}
    }

    // test, if the webdav service is running at all
    if (isServerRunning(WDV_PORT)) {
        // Running
      } else {
        // Not running;
        throw new com.sap.sapdb.testframe.testcase.TestCaseException("Maybe the webdav service is not running properly on WDV_PORT "+WDV_PORT);
      }

    // set url
    urlStr= new String("/TestPut010.txt");
	//		 create a new resource
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
	    if (resource != null) {
	    } else {
	        addGlobalMessage("1. DELETE the resource "+urlStr+" at baseUrl", 'E', "Preparation failed due to some Java feature.");
	    }
	      // Removing any earlier copy makes each PUT in run a create on a missing resource, as the
	      // test requires.
	      doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
	    
  }



  public void run() {
      
    		// Define some restricted Signs
    		Vector restrictedSigns = new Vector();
    		// Each entry is a character code that must be rejected in the type part; code 32, the
    		// space, is skipped by the prefix case further down.
    		restrictedSigns.add(new Character((char)32));
    		restrictedSigns.add(new Character((char)40));
    		restrictedSigns.add(new Character((char)41));
    		restrictedSigns.add(new Character((char)44));
    		restrictedSigns.add(new Character((char)47));
    		// Adds the seven consecutive codes 58 through 64.
    		for(int i=58; i <= 64; i++) restrictedSigns.add(new Character((char)i));
    		restrictedSigns.add(new Character((char)91));
    		restrictedSigns.add(new Character((char)92));
    		restrictedSigns.add(new Character((char)93));
    		restrictedSigns.add(new Character((char)123));
    		restrictedSigns.add(new Character((char)125));
    		restrictedSigns.add(new Character((char)127));
    		// Insert unicode sign on windows
    		if (System.getProperty("os.name").startsWith("Windows")) { 
    		    // Added only when the os.name property begins with "Windows".
    		    restrictedSigns.add(new Character((char)140)); 
    		}

    		// Define some types, we have to test
    		Vector typeVector = new Vector(10, 5);
    		
    		// Now test it
    		int index = 0;
    		char sign; // the char we are curently using
            for(Enumeration e = restrictedSigns.elements(); e.hasMoreElements(); ) {
    			// For a character c the types built are "ctext/", "tecxt/" and "textc/", each
    			// later completed with "plain"; for code 32 only the last two are built.
    			sign = ((Character)e.nextElement()).charValue();
    			
    			// Add it to the type:
    			if(sign != 32) typeVector.add(sign+"text/"); // as prefix - not needed for space
    			typeVector.add("te"+sign+"xt/"); // in type
    			typeVector.add("text"+sign+"/"); // in subtype
    			
                // Once TEST_WAS_OK is false, no PUT is sent for this or any later character,
                // although the outer loop keeps running through the list.
                for(Enumeration f = typeVector.elements(); (f.hasMoreElements()) && (TEST_WAS_OK); ) {
    				String typeString = (String)f.nextElement();
    				String subtypeString = "plain";
    				
    				content = "Sind des Schaefchens Loeckchen braun,"+
    				"lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";    				
    				// The subtype is always "plain", so only the type part carries the restricted
    				// character.
    				contentType = typeString+subtypeString;
    				contentLength = content.length();
    				
    				// do the WebDAV-PUT
    				try {
    				  // short busy wait before each PUT
    				  for (int waitingCounter =0; waitingCounter < 1000000; waitingCounter++){};
    				  resource.PUT(content, contentType, locktoken);
    		  	    // A status below 400 returned without an exception means the server accepted
    		  	    // the malformed type, which fails the test.
    		  	    if (resource.getStatus().getStatusCode() < 400) {
    					addGlobalMessage("PUT "+"http://"+host+":"+WDV_PORT+baseUrl+urlStr+" with content-type = '"+typeString+subtypeString+"'",'E',
    	  	    			"WebDAV status: '"+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage()+"'\n'Type' - ASCII code is: "+new Integer(sign)+"\n");
    					TEST_WAS_OK = false;
    				  }
    				}catch (WDVTestJ_WdvException exc) {
    					// Any error status other than 400 ends run at once with the test marked
    					// failed.
    					if (exc.getStatusCode() != 400) {
    						addGlobalMessage("PUT "+"http://"+host+":"+WDV_PORT+baseUrl+urlStr+" with content-type = '"+typeString+subtypeString+"'",'E',"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
    						addGlobalMessage("PUT failed due to some WebDAV feature", 'I', "Expected result: 400 Bad Request");
    						TEST_WAS_OK = false;
    						return;
    					}
    					// 400 is the expected rejection and keeps the flag true.
    					if (exc.getStatusCode() == 400) {
    						TEST_WAS_OK = true;
    					}
    				} catch (java.io.IOException exc) {
    					System.out.println("ContentType:" + contentType +" (No. " + index + ")");
    					addGlobalMessage("PUT "+"http://"+host+":"+WDV_PORT+baseUrl+urlStr + " with content-type = '"+typeString+subtypeString+"'",'W',"Java exception: "+exc.getMessage()+"\nThis defect is caused by an socket connection error of the Java testframe. This is not a WebDAV server exception.");
    					
    					// An I/O failure also ends run and marks the test failed, so cleanUp later
    					// leaves the resource in place.
    					handleExceptions(exc);
    					TEST_WAS_OK = false;
    					return;
    					
    				}
    			}
        	// Clearing keeps the next character's pass from resending this character's variants.
        	typeVector.clear();
    		}
  	
  }


  public static void cleanUp() throws com.sap.sapdb.testframe.testcase.TestCaseException {

	  // After a failed run the resource stays on the server and no test status is logged.
	  if (!TEST_WAS_OK) { 
		  return;
	  }
	  // set url
	  urlStr= new String("/TestPut010.txt");
	  //		 create a new resource
	  resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
	  if (resource != null) {
	  } else {
		addGlobalMessage("3. DELETE the resource "+urlStr+" at baseUrl", 'E', "Preparation failed due to some Java feature.");
	  }
	  // Deletes through a fresh handle for the same URL instead of the one stored by prepare.
	  doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
	  if (TEST_WAS_OK)
		  addGlobalMessage("Test status", 'I', "Test was OK.");
	  else
		  addGlobalMessage("Test status", 'I', "Test failed.");
  }

}
