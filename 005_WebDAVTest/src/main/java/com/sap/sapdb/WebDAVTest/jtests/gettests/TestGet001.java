package com.sap.sapdb.WebDAVTest.jtests.gettests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * <B>Prepare :</B> creates a new resource + doPut() with the same url<BR>
 * <B>Test   :</B> gets the data from the resource <BR>
 * compares the test data and the recieved data<BR>
*/
public class TestGet001 extends WDVTestJ_WebDAVTestHelper {

    /**
     * Static so that values set in the static prepare() are visible to the instance run() and the
     * static cleanUp(); prepare() must run before run().
     */
    static String host = null;
    static String baseUrl = null;
    static String var_overwrite = null;
    static String urlStr = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    /**
     * Placeholder only; prepare() replaces it with the length of the text that doPut writes.
     */
    static long contentLength = 4711;
    static String locktoken = null;


	public TestGet001() throws SQLException, TestDatabaseException {
	}

    /**
	 * creates resource at baseUrl for testing and fills this resource with content
     */
    public static void prepare() throws TestCaseException {
		//create webdav schema
		createWebDAVSchema();

		addGlobalMessage("prepare test " + getTestClassId(), 'I',
		    "get on an existing resource");

	    host = new String(getParameterString("host" , "localhost"));
        WDV_PORT = getPort();
        baseUrl  = getParameterString("baseUrl", "/webdav");

        var_overwrite = getParameterString("var_overwrite", "F");
        start_server = getParameterBoolean("start_server", false);

		// try to start the webdav server
		if (start_server) {
			addGlobalMessage("preparation for test-execution", 'I',
				"starting WebDAV server version \'" + WDV_VERSION + "\' on port: " + WDV_PORT);
			startWebDAV(WDV_PORT);
			// server should start up now : give it some time...
			try {
				Thread.sleep(WDV_STARTUP_TIME);
			} catch(InterruptedException iex) {
				handleGlobalExceptions(iex);
			}
		}
		if (!isServerRunning(WDV_PORT)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on \'" + host + ":" + WDV_PORT + "\'");
		}

        // Appended to baseUrl, so with the defaults the target is host:port/webdav/TestGet001.txt.
        urlStr = "/TestGet001.txt";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

		if (resource == null) {
            addGlobalMessage("2. DELETE the resource /TestGet001.txt to baseUrl",
                             'E',"Preparations failed due to some Java feature.");
		}

		// The resource is deleted before the put so the test starts without an earlier copy. A
		// failed delete aborts preparation.
		if(!doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on \'" + host + ":" + WDV_PORT + "\'");
		}

        content = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
        contentType = "text/plain";
        // String.length() counts chars. run() checks the GET result against this value.
        contentLength = content.length();

		if (!doPut(resource, content, contentType, locktoken,  host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on \'" + host + ":" + WDV_PORT + "\'");
		}
    }

    /**
     * tests if the data was recieved correctly
     */
    public void run() {
        // Checks the GET result against the content, type and length that prepare() recorded.
        compareContent(resource, content, contentType, contentLength, host + ":" + WDV_PORT +  baseUrl + urlStr);
    }

    /**
	 * deletes the resource
     */
    public static void cleanUp() throws TestCaseException {
		// now delete the resource
		doDelete(resource, locktoken, host + ":" + WDV_PORT + "/" + baseUrl + urlStr);
    }
}
