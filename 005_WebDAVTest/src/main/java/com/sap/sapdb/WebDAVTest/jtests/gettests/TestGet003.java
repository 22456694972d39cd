package com.sap.sapdb.WebDAVTest.jtests.gettests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * <B>Prepare :</B> deletes the folder<BR>
 * MkCol folder<BR>
 * <B>Test   :</B> gets the folder<BR>
 * checks size of content (without servlet the content must not be empty)<BR>
 * if servlet: size of content has to be zero<BR>
 * checks that a Content-Type is received<BR>
 * <BR>
 * <B>Remark</B><BR>
 * whether the test will be run as servlet must be declared by using the property "use_servlet"<BR>
 * the default is not using the servlet!<BR>
 */
public class TestGet003 extends WDVTestJ_WebDAVTestHelper {

    /**
     * Static so that the static prepare() and cleanUp() share state with the instance run();
     * prepare() must run first.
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


	public TestGet003() throws SQLException, TestDatabaseException {
	}

    /**
	 * creates the folder/collection
     */
    public static void prepare() throws TestCaseException {
		//create webdav schema
		createWebDAVSchema();

		addGlobalMessage("prepare test " + getTestClassId(), 'I',
		    "get on an existing folder");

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

        // This path has no extension because it is used as a collection. Prepare deletes it first
        // so the MKCOL that follows creates it fresh. A failure in either step aborts preparation.
        urlStr = "/TestGet003";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);

		if (resource == null) {
            addGlobalMessage("1. DELETE folder /TestGet003 at baseUrl",
                             'E',"Preparations failed due to some Java feature.");
		}

		// delete it
		if(!doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on \'" + host + ":" + WDV_PORT + "\'");
		}

		// create the collection
		if(!doMkCol(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr)) {
			throw new TestCaseException("Maybe the webdav service is not running properly on \'" + host + ":" + WDV_PORT + "\'");
		}
    }

    /**
	 * gets the folder/collection
     */
    public void run() {

        // Fetches the collection. The body length decides which of the checks below applies.
        String contentR = doGetContent(resource, host + ":" + WDV_PORT +  baseUrl + urlStr);
        long contentLengthR = contentR.length();
        // Only "use_servlet" equal to "T", in any case, selects servlet mode, where the body must
        // be empty. Any other value, including the default "F", requires a non-empty body.
        if (!getParameterString("use_servlet","F").equalsIgnoreCase("T")) {
            if (contentLengthR == 0) {
                addGlobalMessage("Getting the Content-Length from http://" + host + ":" + WDV_PORT + baseUrl + "/TestGet003",
                                 'E',"No content received");
            }
        } else {
            if (contentLengthR != 0) {
                addGlobalMessage("Getting the Content-Length from http://" + host + ":" + WDV_PORT + baseUrl + "/TestGet003",
                                 'E', "Content received");
            }
        }
        // A Content-Type is required in both modes.
        String contentTypeR = doGetContentType(resource);
        if (contentTypeR == null) {
            addGlobalMessage("GET http://" + host + ":" + WDV_PORT +  baseUrl + urlStr,
                             'E',"No content type received!");
        }
    }

    /**
     * deletes the folder
     */
    public static void cleanUp() throws TestCaseException {
        // cleanUp builds a new resource object for the same path rather than reusing the one from
        // prepare().
        urlStr = "/TestGet003";
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        // A null resource is only logged here; the delete below still runs.
        if (resource == null) {
            addGlobalMessage("4. cleaning up and DELETE folder /TestGet003",
                             'E',"Cleaning up failed due to some Java feature.");
        }

        // delete it
        doDelete(resource, locktoken, host + ":" + WDV_PORT + "/" + baseUrl + urlStr);
    }
}
