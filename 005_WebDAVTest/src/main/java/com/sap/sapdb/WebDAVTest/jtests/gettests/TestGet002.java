/*
 * Checks that a GET on a resource that has just been deleted fails with HTTP status 404. The
 * static prepare reads connection parameters, optionally starts the server, builds a
 * WDVTestJ_WebDAVCore handle for /TestGet002.txt under baseUrl and deletes it. The instance run
 * reuses that handle and those static fields, so prepare must be called before run. A 404 is
 * logged as success ('I'). Any other status, any other exception, or a GET that returns is logged
 * as an error ('E'); cleanUp has nothing to remove.
 */
package com.sap.sapdb.WebDAVTest.jtests.gettests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * <B>Prepare :</B> delete the resource <BR>
 * <B>Test   :</B> get the resource <BR>
 * checks the http response code of it
*/

public class TestGet002 extends WDVTestJ_WebDAVTestHelper {

    /**
     * These are static so that the static prepare and the instance run share the same host, URL
     * and resource handle.
     */
    static String host = null;
    static String baseUrl = null;
    static String var_overwrite = null;
    static String urlStr = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    static String locktoken = null;


	public TestGet002() throws SQLException, TestDatabaseException {
	}
    /**
	 * deletes the resource to test for not-existance
     */
    public static void prepare() throws TestCaseException {
		//create webdav schema
		createWebDAVSchema();

		addGlobalMessage("prepare test " + getTestClassId(), 'I',
		    "get on a not existing resource");

	    // Host defaults to localhost and baseUrl to /webdav when the parameters are absent;
	    // WDV_PORT and start_server are inherited fields assigned here for the helper calls below.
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
				// Fixed wait before probing the port; an interrupt goes to handleGlobalExceptions
				// and the code still reaches the isServerRunning check.
				Thread.sleep(WDV_STARTUP_TIME);
			} catch(InterruptedException iex) {
				handleGlobalExceptions(iex);
			}
		}
		// Preparation stops here if nothing answers on the port, whether or not this method tried
		// to start the server.
		if (!isServerRunning(WDV_PORT)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on \'" + host + ":" + WDV_PORT + "\'");
		}

        urlStr = "/TestGet002.txt";
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

		// A null handle is only reported with an 'E' message; preparation does not stop here.
		if (resource == null) {
            addGlobalMessage("1. DELETE resource /TestGet002.txt at baseUrl",
                             'E',"Preparations failed due to some Java feature.");
		}

		// delete it
		if(!doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on \'" + host + ":" + WDV_PORT + "\'");
		}
    }

    /**
     * issues a GET on the resource that has been deleted previously
     */
    public void run() {
        try {
            // Reaching the next lines means GET returned without throwing, which for a deleted
            // resource is itself reported as an error.
            String contentR = new String(resource.GET());

            if (contentR != null) {
                addGlobalMessage("GET http://" + host + ":" + WDV_PORT + baseUrl + "/" + urlStr,
                                 'E',"Content was recieved!!!");
            }
            // Each header is null-checked before toString; a content-type or content-length header
            // on a returned GET is reported as an error.
            String contentTypeR = (resource.getResponseHeaders().get("content-type") == null) ? null
                    : resource.getResponseHeaders().get("content-type").toString();
            if (contentTypeR != null) {
                addGlobalMessage("GET http://" + host + ":" + WDV_PORT + baseUrl + "/TestGet002.txt",
                                 'E',"content type is different");
            }
            String contentLengthR = (resource.getResponseHeaders().get("content-length") == null) ? null
                    : resource.getResponseHeaders().get("content-length").toString();
            if (contentLengthR != null) {
                addGlobalMessage("GET http://" + host + ":" + WDV_PORT +  baseUrl + "/TestGet002.txt",
                                 'E',"Content length recieved");
            }

        } catch (WDVTestJ_WdvException exc) {
            // 404 Not Found is the expected outcome and the only case logged as success.
            if (exc.getStatusCode() == 404) {
                addGlobalMessage("GET http://" + host + ":" + WDV_PORT + baseUrl + "/TestGet002.txt",
                                 'I',"WebDAV says: " + exc.getStatusCode() +
                                 " " + exc.getMessage() + "    Test was successful!");
            } else {
                addGlobalMessage("GET http://" + host + ":" + WDV_PORT +  baseUrl + "/TestGet002.txt",
                                 'E',"WebDAV exception: " + exc.getStatusCode() +
                                 " " + exc.getMessage() + "    Expected result: 404 Not found");
            }
        }
        catch (Exception exc) {
            // Anything other than a WDVTestJ_WdvException, such as a connection failure, is logged
            // here as an error.
            addGlobalMessage("GET http://" + host + ":" + WDV_PORT +  baseUrl + "/TestGet002.txt",
                             'E',"Java exception: " + exc);
        }
    }

    /**
     * does nothing here
     */
    public static void cleanUp() throws TestCaseException {
    }

}
