/*
 * Checks that MKCOL is refused with 403 Forbidden when the intended parent of the new collection
 * is a plain file. prepare connects to the server, deletes any old /TestMkcol006.txt and PUTs a
 * short text file there; run sends MKCOL for /TestMkcol006.txt/newCollection; cleanUp deletes that
 * path and then the file. The static fields hold host, base URL, the last path and resource
 * between the three methods, so cleanUp's first DELETE targets whatever path run left in urlStr,
 * and the methods depend on being called in order.
 */
package com.sap.sapdb.WebDAVTest.jtests.mkcoltests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class TestMkcol006 extends WDVTestJ_WebDAVTestHelper {
	static String host = null;
	static String var_overwrite = null;
	static String baseUrl = null;
	static String urlStr = null;
	static WDVTestJ_WebDAVCore resource = null;
	static String content = null;
	static String contentType = null;
	static long contentLength = 4711;
	static String locktoken = null;

    public TestMkcol006() throws SQLException, TestDatabaseException {
        super();
    }


    public static void prepare()
            throws TestCaseException {
        // One buffer is reused for the host:port+baseUrl+path strings, so it is emptied before
        // each rebuild.
        java.lang.StringBuffer _sBStr = new java.lang.StringBuffer();

        createWebDAVSchema();

        addGlobalMessage( "prepare test " + getTestClassId(), 'I',
                          "***************************************************************************************\n" +
                          "* put a file and try to use this file as parent resource for a collection (must fail) *\n" +
                          "***************************************************************************************" );

        host = new String(getParameterString("host","localhost"));
        var_overwrite = getParameterString("var_overwrite","F");
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl","/webdav");

        start_server = getParameterBoolean("start_server", false);
        // When the server is started here, the sleep gives it time to come up before the port is
        // probed.
        if(start_server) {
            addGlobalMessage( "preparation for test-execution", 'I', "starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT );
            startWebDAV(WDV_PORT);
            try{
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex) {
                handleGlobalExceptions(iex);
            }
        }

        // Without a reachable server every later request would fail, so preparation stops here.
        if( !isServerRunning( WDV_PORT ) ) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
        }

        //delete if resource exist
        urlStr = "/TestMkcol006.txt";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if ( resource == null )
			addGlobalMessage( "1. DELETE resource /TestMkcol006.txt at baseUrl", 'E', "Preparations failed due to some Java feature." );

		_sBStr.delete(0,_sBStr.length());
		_sBStr.append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr);
		// The DELETE result is ignored, so a file that does not exist yet does not stop
		// preparation.
		doDelete(resource, locktoken, _sBStr.toString());

        //put file /TestMkcol006.txt
        urlStr = "/TestMkcol006.txt";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if ( resource == null )
        	addGlobalMessage( "2. PUT the file  /TestMkcol006.txt at baseUrl", 'E', "Test failed due to some Java feature." );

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
		// The file must exist for run to test anything, so a failed PUT aborts preparation.
		if (!doPut(resource, content, contentType, locktoken, _sBStr.toString()))
        	throw new TestCaseException("Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'");
    }

    public void run() {
        urlStr = "/TestMkcol006.txt/newCollection";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if ( resource == null )
			addGlobalMessage( "3. Try to use the file /TestMkcol006.txt as parent resource of a new collection", 'E', "Test failed due to some Java feature." );

		try {
            // locktoken is still null from prepare, so the request carries no lock token.
            resource.MKCOL(locktoken);
            // The helper may report a status without throwing; any status other than 403 counts as
            // an error and run stops.
            if ( resource.getStatus().getStatusCode() != 403 ) {
				addGlobalMessage( "3. Try to use the file /TestMkcol006.txt as parent resource of a new collection", 'E',
								  "WebDAV says: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage() );
				addGlobalMessage( "MkCol failed due to some WebDAV feature. Expected '403 Forbidden'", 'I', "Skipping test " + getTestClassId() );
				return;
			}
        } catch (WDVTestJ_WdvException exc) {
			// The helper may also report the status by throwing, so a 403 arriving here is the
			// expected outcome and is logged as success.
			if (exc.getStatusCode() == 403) {
				addGlobalMessage( "3. Try to use the file /TestMkcol006.txt as parent resource of a new collection", 'I', exc.getStatusCode() + " " + exc.getMessage() );
				addGlobalMessage( "3. Try to use the file /TestMkcol006.txt as parent resource of a new collection", 'I', "Expected: 403 Forbidden. Test was successful!" );
			} else {
				addGlobalMessage( "3. Try to use the file /TestMkcol006.txt as parent resource of a new collection", 'E', "WebDAV exception: " + exc.getStatusCode() + " " + exc.getMessage() );
				addGlobalMessage( "MkCol failed due to some WebDAV feature", 'I', "Skipping test " + getTestClassId() );
			}
		} catch (Exception exc) {
			// Any other exception is an error, and run ends without a verdict on the server.
			addGlobalMessage( "3. Try to use the file /TestMkcol006.txt as parent resource of a new collection", 'E', "Java exception: " + exc );
			addGlobalMessage( "MkCol failed due to some Java feature", 'I', exc.getMessage() );
			return;
		}
    }



    public static void cleanUp()
            throws TestCaseException {
        java.lang.StringBuffer _sBStr = new java.lang.StringBuffer();

        // urlStr and resource still hold /TestMkcol006.txt/newCollection from run, so this removes
        // that collection in case the server created it.
        _sBStr.append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr);
        doDelete(resource, locktoken, _sBStr.toString());

        //delete /TestMkcol006.txt
        urlStr = "/TestMkcol006.txt";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        if ( resource == null )
			addGlobalMessage( "5. DELETE resource /TestMkcol006.txt at baseUrl", 'E', "CleanUp failed due to some Java feature." );

		_sBStr.delete(0,_sBStr.length());
		_sBStr.append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr);
        // Then removes the file that prepare created.
        doDelete(resource, locktoken, _sBStr.toString());
    }
}
