/*
 * Checks that a GET on a folder path that has just been deleted fails with HTTP status 404.
 * prepare reads the connection parameters into static fields, optionally starts the server and
 * waits, then builds a WDVTestJ_WebDAVCore handle for /TestGet004 under baseUrl and deletes it.
 * run reuses that handle, so prepare has to run first. Only a WDVTestJ_WdvException with status
 * 404 is logged as success. A GET that returns, another status, or any other exception is logged
 * as an error, and cleanUp leaves nothing behind to delete.
 */
package com.sap.sapdb.WebDAVTest.jtests.gettests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * <B>Prepare :</B> delete the folder <BR>
 * <B>Test   :</B> get the folder <BR>
 * checks the http response code of it
*/
public class TestGet004 extends WDVTestJ_WebDAVTestHelper {

    static String host = null;
    static String baseUrl = null;
    static String var_overwrite = null;
    static String urlStr = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    static String locktoken = null;


	public TestGet004() throws SQLException, TestDatabaseException {
	}

    /**
	 * deletes the folder to test for not-existance
     */
    public static void prepare() throws TestCaseException {
		//create webdav schema
		createWebDAVSchema();

		addGlobalMessage("prepare test " + getTestClassId(), 'I',
		    "get on a not existing folder");

	    // Defaults apply when a parameter is missing: host localhost, baseUrl /webdav,
	    // start_server false.
	    host = new String(getParameterString("host", "localhost"));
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
		// Thrown whether or not the server was started above, so a dead port stops preparation
		// before any request is made.
		if (!isServerRunning(WDV_PORT)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on \'" + host + ":" + WDV_PORT + "\'");
		}

        urlStr = "/TestGet004";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

		// A null handle is logged as an 'E' message, but preparation carries on to the delete.
		if (resource == null) {
            addGlobalMessage("1. DELETE /TestGet004 at baseUrl",
                             'E',"Preparations failed due to some Java feature.");
		}

		// delete it
		if(!doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on \'" + host + ":" + WDV_PORT + "\'");
		}
    }

    /**
	 * gets the folder/collection
     */
    public void run() {
        try {
            // issue a GET on the resource
            String contentR = new String(resource.GET());

            // Getting here means the GET returned instead of throwing, which for a deleted folder
            // counts as a failure.
            if (contentR != null) {
                addGlobalMessage("GET http://" + host + ":" + WDV_PORT + baseUrl + urlStr,
                                 'E',"Content was recieved!!!");
            }
        } catch (WDVTestJ_WdvException exc) {
            // Any status other than 404, for instance 403 or 500, takes the else branch and is
            // reported with the expected result.
            if (exc.getStatusCode() == 404)  {
                addGlobalMessage("GET http://" + host + ":" + WDV_PORT +  baseUrl + urlStr,
                                 'I',"Test was succesful. No content retrieved.");
            }
            else {
                addGlobalMessage("GET http://" + host + ":" + WDV_PORT + baseUrl + urlStr,
                                 'E', "WebDAV exception: " + exc.getStatusCode() + " " +
                                 exc.getMessage() + "Expected result: 404 Not found");
            }
        }
        catch (Exception exc) {
            // Exceptions that are not WebDAV status errors, such as I/O errors, are logged as
            // errors.
            addGlobalMessage("GET http://" + host + ":" + WDV_PORT + baseUrl + urlStr,
                             'E',"Java exception: " + exc);
        }
    }

    /**
     * does nothing here
     */
    public static void cleanUp() throws TestCaseException {
    }
}
