/*
 * Checks that MKCOL can create a collection whose name is the three characters a, o and u with
 * umlaut under a fresh parent folder, and then PUTs a text file into it and compares what the
 * server stores. prepare connects to the server, deletes any leftover /TestMkcol005 and recreates
 * it with MKCOL; run works beneath that folder; cleanUp deletes it again. The static fields carry
 * host, base URL, the current path and resource from one method to the next, so the three depend
 * on being called in that order. skipTest, set by run when the server refuses umlaut names, makes
 * cleanUp do nothing.
 */
package com.sap.sapdb.WebDAVTest.jtests.mkcoltests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class TestMkcol005 extends WDVTestJ_WebDAVTestHelper {
    static String host = null;
    static String baseUrl = null;
    static String urlStr = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    /**
     * Starting value only; run replaces it with the real content length before comparing.
     */
    static long contentLength = 4711;
    static String locktoken = null;
    static boolean skipTest = false;

    public TestMkcol005() throws SQLException, TestDatabaseException {
        super();
    }




    public static void prepare()
            throws TestCaseException {
        // One buffer is reused for every host:port+baseUrl+path string, so it is emptied before
        // each rebuild.
        java.lang.StringBuffer _sBStr = new java.lang.StringBuffer();

        createWebDAVSchema();

        addGlobalMessage( "prepare test " + getTestClassId(), 'I',
                          "************************************************************\n" +
                          "* MKCOL to create folders that have umlauts in their names *\n" +
                          "************************************************************" );

        // Parameters fall back to localhost and /webdav when not supplied.
        host = new String(getParameterString("host","localhost"));
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl","/webdav");

        start_server = getParameterBoolean("start_server", false);
        if(start_server) {
            addGlobalMessage( "preparation for test-execution", 'I',
                              "starting WebDAV server version '" + WDV_VERSION +
                              "' on port: " + WDV_PORT );
            startWebDAV(WDV_PORT);
            try{
                // Gives a server started here time to come up before isServerRunning probes the
                // port.
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex) {
                handleGlobalExceptions(iex);
            }
        }

        if( !isServerRunning( WDV_PORT ) ) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }

        urlStr = "/TestMkcol005";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if ( resource == null ) {
            addGlobalMessage( "1. DELETE resource /TestMkcol005 at baseUrl", 'E',
                              "Preparations failed due to some Java feature." );
        }
        // With the defaults this yields localhost, a colon, the port and /webdav/TestMkcol005,
        // handed to the helper along with the request.
        _sBStr.append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr);
        // The DELETE result is ignored, so a folder that does not exist yet does not stop
        // preparation.
        doDelete(resource, locktoken, _sBStr.toString());

        _sBStr.delete(0,_sBStr.length());
        _sBStr.append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr);
        // Unlike the DELETE, a failed MKCOL aborts, because run needs this parent folder.
        if (!doMkCol(resource, locktoken, _sBStr.toString())) {
        	throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }
    }



    public void run() {
        java.lang.StringBuffer  _sBStr                  = new java.lang.StringBuffer();
        String                  errorMSG001             = "Test failed due to some Java feature.";
        String                  errorMSG002             = "The sub-folder could not be created. The server returned: ";
        String                  errorMSG003             = "refer to this PTS message: http://pts.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1122934";
        String                  errorMSG004             = "Request is not possible on ressource with umlauts.\nSee PTS message: http://pts.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1122934";
        String                  firstCreatedResource    = "/TestMkcol005/";

        // test MKCOL against a folder with umlauts
        urlStr = "/TestMkcol005/\u00e4\u00f6\u00fc";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if ( resource == null )
			addGlobalMessage( "3. create a sub-folder with umlauts", 'E', errorMSG001 );

        try {
			resource.MKCOL(null);
            // Any answer other than 201 Created is only a warning, so the PUT below is still
            // tried.
            if (resource.getStatus().getStatusCode() != 201)
                addGlobalMessage( "3. create a sub-folder with umlauts", 'W',
                                  errorMSG002 +
                                  resource.getStatus().getStatusCode() + " " +
                                  resource.getStatus().getStatusMessage() + "\n" +
                                  errorMSG003 );
        }
        catch (WDVTestJ_WdvException e) {
			// calling MKCOL with umlauts might not be possible on OS'es other than Windows
			if ((e.getStatusCode() == 500 || e.getStatusCode() == 400) && ! OS_IS_WINDOWS) {
				addGlobalMessage( "2. MKCOL to create the folder " + firstCreatedResource + "\u00e4\u00f6\u00fc at baseUrl", 'W',
										  errorMSG004 );
				skipTest = true;
				return;
			} else {
				// Any other status, or the same status on Windows, is an error, and run stops
				// without setting skipTest, so cleanUp still deletes the parent.
				addGlobalMessage( "3. create a sub-folder with umlauts", 'E',
				errorMSG002 +
				e.getStatusCode() + " " +
				e.getMessage() );
				return;
			}
		} catch (Exception e) {
			// When the use_servlet parameter is T (any case), any other exception is treated like
			// the refused umlaut request above; otherwise it is only warned about and run stops.
			if (getParameterString("use_servlet", "F").equalsIgnoreCase("T")) {
					addGlobalMessage( "2. MKCOL to create the folder " + firstCreatedResource + "\u00e4\u00f6\u00fc at baseUrl", 'W',
											  errorMSG004 );
					skipTest = true;
					return;
			} else {
				addGlobalMessage( "IOException occurred", 'W',
				e.getMessage() );
				return;
			}
        }

        if ( skipTest )
        	return;

        // PUT a resource in folder with umlauts
        urlStr = "/TestMkcol005/\u00e4\u00f6\u00fc/test005.txt";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if ( resource == null )
			addGlobalMessage( "4. create a resource to test the new collection", 'E', errorMSG001 );

		content = "Sind des Schaefchens Loeckchen braun," +
		"lehnt es am Elektrozaun." +
		"Wenn es mit den Augen rollt," +
		"will es sagen: Zu viel Volt";
		contentType = "text/plain";
		// The text is plain ASCII, so its character count equals its byte count.
		contentLength = content.length();
		locktoken = null;
        _sBStr.delete(0,_sBStr.length());
        _sBStr.append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr);
		// The stored content is only compared when the PUT reported success.
		if (doPut(resource, content, contentType, locktoken, _sBStr.toString()))
			compareContent(resource, content, contentType, contentLength, _sBStr.toString());
    }





    public static void cleanUp()
            throws TestCaseException {
        java.lang.StringBuffer  _sBStr                  = new java.lang.StringBuffer();

        // A skipped test leaves /TestMkcol005 on the server.
        if ( skipTest )
        	return;

        urlStr = "/TestMkcol005";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if ( resource == null )
			addGlobalMessage( "6. clean up and DELETE the folder /TestMkcol005", 'E',
							  "Preparations failed due to some Java feature." );
		_sBStr.delete(0,_sBStr.length());
		_sBStr.append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr);
		// WebDAV DELETE on a collection removes its members too, so this also removes the umlaut
		// folder and test005.txt.
		doDelete(resource, locktoken, _sBStr.toString());
    }


}
