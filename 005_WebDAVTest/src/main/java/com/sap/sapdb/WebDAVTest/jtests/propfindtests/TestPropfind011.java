package com.sap.sapdb.WebDAVTest.jtests.propfindtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
* This class tests whether the properties 'locktype', 'lockscope', 'depth',
* 'owner', 'timeout', 'locktoken' and 'activelock' supplied by PROPFIND have
* the status '404 Not Found'.
*/
public class TestPropfind011 extends WDVTestJ_WebDAVTestHelper
{
	static String		host					= null;		// server's name
	static String		baseUrl					= null;		// e.g. /webdav
	static String		var_overwrite			= null;		// T if existing resources shall be overwritten
	static String		urlStr					= null;		// e.g. webdav://localhost:8080/webdav/default/TestPropfind011.txt
	static WDVTestJ_WebDAVCore resource					= null;
	static String		content					= null;		// the read data
	static String		contentType				= null;		// e.g. text/plain
	static long			contentLength			= 4711;		// content-length
	static String		locktoken				= null;		// this WebDAV client's locktoken

	/**
	 * Holds the reply of the latest PROPFIND only; each loop pass in run replaces it.
	 */
	static Document		xmlDocument			= null;		// Document to store the XML document as DOM
	static Node 		locktype_node		= null;		// resource's node
	static String 				locktype_Str		= null;		// posted String for resource's 'locktype'-element
	static String 				locktype_StrR		= null;		// String of resource's 'locktype'-element

    /***********************************************************************************/
    /* the properties whose HTTP status response is checked                            */
    /***********************************************************************************/
    static String [] lockProps = {"locktype",
								  "lockscope",
								  "depth",
								  "owner",
								  "timeout",
								  "locktoken",
								  "activelock"
								 };

	/**
	 * @exception	com.sap.sapdb.testframe.driver.TestDatabaseException	exception setting up a database change
	 *			list. this test has no database dependencies.
	 * @throws 		java.sql.SQLException class constructor. 
	 */
	public TestPropfind011() throws SQLException, TestDatabaseException
	{
		super();
	} // TestPropfind011()
	
	/**
	 * prepares and creates a resource for this test
	 * 
	 * @exception TestCaseException a subclass of this, can be thrown on
	 *                errors detected. It cause for the execution
	 *                of the test being stopped, the test is checked
	 *                as invalid.
	 */
	public static void prepare() throws TestCaseException
	{
		createWebDAVSchema();
		addGlobalMessage( "prepare test "+getTestClassId(), 'I',
			"*************************************************************************\n" +
			"* create a resource and check whether the properties 'locktype',        *\n" +
			"* 'lockscope', 'depth', 'owner', 'timeout', 'locktoken' and 'activelock'*\n" +
			"* supplied by PROPFIND have the status '404 Not Found'                  *\n" +
			"*************************************************************************"
			);

		/*
		 * get test parameters
		 */
		host			= new String( getParameterString( "host", "localhost"));
		// WDV_PORT is an inherited static field; all URLs below are built from it.
		WDV_PORT		= getPort();
		baseUrl			= getParameterString( "baseUrl", "/webdav");
		var_overwrite	= getParameterString( "var_overwrite", "F");

		/*
		 * start the WebDAV server for the test's duration
		 */
		start_server	= getParameterBoolean( "start_server", false);
		// Without start_server the server must already be listening; the check below covers both
		// cases.
		if( start_server == true)
		{
			addGlobalMessage( "preparation for test-execution", 'I',
				"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT
				);

			startWebDAV( WDV_PORT);

			// wait some time for WebDAV to allow it completing init
			try
			{
				// Gives a freshly started server WDV_STARTUP_TIME to finish its initialisation
				// before its port is probed.
				java.lang.Thread.sleep( WDV_STARTUP_TIME);
			}catch( final java.lang.InterruptedException iex){ handleGlobalExceptions( iex);}
		} // if

		if( !isServerRunning( WDV_PORT))
		{
			throw new TestCaseException( "Maybe the webdav service is not running properly on '"
				+host+":"+WDV_PORT+"'"
				);
		}

		// create the resource in any case
		urlStr		= new String( "/TestPropfind011.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource( host, WDV_PORT, baseUrl, urlStr);
		if( resource == null)
		{
			addGlobalMessage( "1. DELETE the resource /TestPropfind011.txt at baseUrl", 'E',
				"Preparation failed due to some Java feature."
				);
			throw new TestCaseException( "Preparation failed due to some Java feature.");
		} // if

		// delete the resource in case it exists
		if( resource.exists())
		{
			// A resource left over from an earlier run may still be locked. WebDAV refuses DELETE
			// on a locked resource unless the lock token is submitted, so the token is fetched
			// first.
			locktoken = getLockToken( resource, host+":"+WDV_PORT+baseUrl+urlStr);
			doDelete( resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
		} // if

		// put content
		content			= "Sind des Schaefchens Loeckchen braun,lehnt es am " +
							"Elektrozaun.Wenn es mit den Augen rollt,"+
							"will es sagen: Zu viel Volt";
		contentType		= "text/plain";
		contentLength	= content.length();
		// No token is sent: any lock left by an earlier run went away with the delete above.
		if( !doPut( resource, content, contentType, null, host+":"+WDV_PORT+baseUrl+urlStr))
		{
			throw new TestCaseException( "Maybe the webdav service is not running properly on '"
				+host+":"+WDV_PORT+"'"
				);
		}
		// The resource is left locked for run, so the PROPFIND requests are made against a
		// resource that has an active lock.
		locktoken = getLockToken( resource, host+":"+WDV_PORT+baseUrl+urlStr);
		doLock( resource, host+":"+WDV_PORT+baseUrl+urlStr);
	} // prepare

	/**
	 * executes the test and prints testexecution's status information
	 */
	public void run()
	{
		// Sends one PROPFIND per name, each asking for exactly one property, so the first D:status
		// in each reply belongs to that name. In WebDAV these names are elements inside
		// lockdiscovery, not properties of their own, so 404 Not Found is the expected status.
		for( int i=0; i<lockProps.length; i++)
		{
			//******************************************************************************
			// create the PROPFIND body for the current lock property
			//******************************************************************************
			String body	= new String( "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
			body		= body+"<D:propfind xmlns:D=\"DAV:\">";
			body		= body+"<D:prop>";
        	body		= body+"<D:"+lockProps[i]+"/>";
			body		= body+"</D:prop>";
			body		= body+"</D:propfind>";

			//******************************************************************************
			// make the PROPFIND
			//******************************************************************************
			try
			{
				xmlDocument = resource.PROPFIND( body);
				addGlobalMessage( "PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I',
					"property status is going to be compared to expected data"
					);
			}
			catch( final WDVTestJ_WdvException exc)
			{
				addGlobalMessage( "PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'E',
					"WebDAV exception: "+exc.getStatusCode()+" "+
    				exc.getMessage()
					);
				addGlobalMessage( "PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I',
					"Test failed due to some WebDAV feature"
					);
				// Any PROPFIND failure ends run; the remaining names are not checked.
				return;
			}
			catch( final Exception exc)
			{
				addGlobalMessage( "PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'E',
					"Java exception: "+exc
					);
				addGlobalMessage( "PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I',
					"Preparations failed due to some Java feature"
					);
				// Any other exception also ends run without checking the remaining names.
				return;
			} // catch

			//******************************************************************************
			// check whether status of all properties is equal to "404 Not Found"
			//******************************************************************************
			String status = new String();
			// Reads the first D:status in the reply, matched only with the "D:" prefix and
			// compared ignoring case. A status other than 404 is logged as a warning ('W'), not an
			// error.
			if( (status = xmlDocument.getElementsByTagName( "D:status").item(0).getFirstChild().getNodeValue()
				).equalsIgnoreCase( "HTTP/1.1 404 Not Found")
			)
			{
				addGlobalMessage( "The HTTP status of '"+lockProps[i]+"' is '"+status+"'", 'I',
						"test succesful"
						);
			} // if
			else
			{
				addGlobalMessage( "The HTTP status of '"+lockProps[i]+"' is '"+status+"'", 'W',
								"test failed, see PTS message: http://tracker.example:1080/issue?ErrorID=1126820"
								);
			} // else

			//******************************************************************************
			// check the received status code
			//******************************************************************************
			if( resource.getStatus().getStatusCode() != 207)
			{
				// The 207 Multi-Status check is repeated for every property, after the status
				// check.
				addGlobalMessage( "checking the received status code", 'E',
					"WebDAV code: "+resource.getStatus().getStatusCode()+" "+
	    			resource.getStatus().getStatusMessage()
					);
				addGlobalMessage( "checking the received status code", 'I', "207 Multistatus expected");
			} // if
		} // for
	} // run
		
	/**
	 * cleans up the enviroment
	 * 
	 * @exception TestCaseException a subclass of this, can be thrown on
	 *                errors detected. It cause for the execution of
	 *                the test being stopped, the test is checked as invalid.
	 */
	public static void cleanUp() throws TestCaseException
	{
		urlStr									= new String( "/TestPropfind011.txt");
		resource								= new WDVTestJ_WebDAVCore().createResource( host, WDV_PORT, baseUrl, urlStr);
		if( resource == null)
		{ addGlobalMessage( "4. clean up and DELETE the resource /TestPropfind011.txt at baseUrl",'E',"CleanUp failed due to some Java feature.");}
		// The resource is still locked from prepare, so its lock token is fetched and passed to
		// DELETE.
		locktoken = getLockToken( resource, host+":"+WDV_PORT+baseUrl+urlStr);
		doDelete( resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
	} // cleanUp

} // TestPropfind011
