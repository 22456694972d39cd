/*
 * Checks that the Last-Modified header returned by GET matches the time a file was written by PUT.
 * prepare reads connection parameters, optionally starts the server, deletes and re-creates
 * /TestGet005 under baseUrl with a short text/plain body. It then formats the current time twice,
 * once in Europe/Berlin and once in GMT, into static strings. run issues a GET with the same
 * handle and compares the Last-Modified header against both strings, so prepare must run first. A
 * mismatch is logged as a warning and a missing header as an error; cleanUp deletes the file.
 */
package com.sap.sapdb.WebDAVTest.jtests.gettests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <B>Prepare :</B> creates a new resource + doPut() with the same url<BR>
 * <B>Test   :</B> gets the resource <BR>
 * compares the 'Last-Modified' field of the response header with the time of the put<BR>
*/

public class TestGet005 extends WDVTestJ_WebDAVTestHelper {

    static String host = null;
    static String baseUrl = null;
    static String var_overwrite = null;
    static String urlStr = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    static String locktoken = null;
	/**
	 * Expected Last-Modified values, filled at the end of prepare and read by run; they describe
	 * the same instant in two time zones.
	 */
	static String lastModifiedCESTStr = null;
	static String lastModifiedGMTStr = null;

	public TestGet005() throws SQLException, TestDatabaseException {
	}

    /**
	 * creates resource at baseUrl for testing and fills this resource with content
     */
    public static void prepare() throws TestCaseException {
		//create webdav schema
		createWebDAVSchema();

		addGlobalMessage("prepare test " + getTestClassId(), 'I',
		    "get on an existing file to verify the \'Last Modified\' field in the response header");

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

        urlStr = "/TestGet005";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

		if (resource == null) {
            addGlobalMessage("1. DELETE /TestGet005 at baseUrl",
                             'E',"Preparations failed due to some Java feature.");
		}

		// The delete before the PUT makes sure the file is written afresh; a false result from
		// either call ends preparation with TestCaseException.
		if(!doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on \'" + host + ":" + WDV_PORT + "\'");
		}

        content = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
        contentType = "text/plain";
        contentLength = content.length();

		if (!doPut(resource, content, contentType, locktoken,  host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on \'" + host + ":" + WDV_PORT + "\'");
		}

	    // create test variables for the Last-Modified field in specific timezones
		Date date = new Date();
		// The pattern gives the HTTP date form of day name, day, month, year, time and zone
		// abbreviation, and the English locale keeps the names English whatever the default locale
		// is. The Date is taken after the PUT returns.
		SimpleDateFormat sdf_fulldate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", new Locale("en"));

	    // Last-Modified in CEST
		sdf_fulldate.setTimeZone(java.util.TimeZone.getTimeZone("Europe/Berlin"));
		// The same Date is formatted in both zones, so the two strings differ only in clock time
		// and zone abbreviation.
		lastModifiedCESTStr = sdf_fulldate.format(date);

	    // Last-Modified in GMT
	    sdf_fulldate.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
		lastModifiedGMTStr = sdf_fulldate.format(date);
    }

    /**
     * Call the GET method for the resource
     */
    public void run() {
        try {
            // issue a GET on the resource
            resource.GET();
        } catch (WDVTestJ_WdvException exc) {
            // A failed GET is logged, but run still goes on to read the response headers held by
            // the handle.
            addGlobalMessage("3. Call the GET method for the resource",
                             'E',"WebDAV exception: " + exc.getStatusCode() + " " +
                             exc.getMessage());
            addGlobalMessage("3. Call the GET method for the resource",
                             'I',"Test failed due to some WebDAV feature.");
        } catch (Exception exc) {
            addGlobalMessage("3. Call the GET method for the resource",
                             'E',"Java exception: " + exc.getMessage());
            addGlobalMessage("3. Call the GET method for the resource",
                             'I',"Test failed due to some Java feature.");
        }

        // check the returned Last-Modified header

		String lastModifiedStr_R = new String();
		// The assignment inside the condition keeps the header value in lastModifiedStr_R; null
		// means the header was absent.
		if ((lastModifiedStr_R = resource.getResponseHeaders().lastModified()) != null) {
			// A match with either zone passes, ignoring case. Equality is exact to the second, so
			// a server stamp from an earlier second than the local Date differs from both strings
			// and gives the warning.
			if (!lastModifiedStr_R.equalsIgnoreCase(lastModifiedCESTStr) && !lastModifiedStr_R.equalsIgnoreCase(lastModifiedGMTStr)) {
             // Logged as a warning, not an error, with the GMT form shown as the expected value.
             addGlobalMessage("4. Test whether there is the correct \'Last-Modified\' value in the response header",
							  'W',
								"expected value: " + lastModifiedGMTStr + "\n received value: " + lastModifiedStr_R + "\n" +
								"Test failed due to some WebDAV feature.\n" +
								"See PTS message:\n" +
							  "http://issues.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1128958");
			} else {
             addGlobalMessage("4. Test whether there is the correct \'Last-Modified\' value in the response header",
							  'I', "Test was successful!");
			}

		} else {
             // A missing header is an 'E' error followed by an explanatory 'I' message.
             addGlobalMessage("4. Test whether there is the correct \'Last-Modified\' value in the response header",
							  'E', "The \'Last-Modified\' field is NOT existent");
             addGlobalMessage("4. Test whether there is the correct \'Last-Modified\' value in the response header",
							  'I', "Test failed due to some WebDAV feature");
		}
    }

    /**
	 * deletes the resource
     */
    public static void cleanUp() throws TestCaseException {
		// now delete the resource
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
    }
}
