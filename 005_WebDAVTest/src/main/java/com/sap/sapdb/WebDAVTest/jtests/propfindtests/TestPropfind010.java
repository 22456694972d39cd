package com.sap.sapdb.WebDAVTest.jtests.propfindtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* This class tests retrieval of the property resourcetype
* 
*/

public class TestPropfind010 extends WDVTestJ_WebDAVTestHelper
{
	static String	host									= null;		// server's name
	static String	baseUrl									= null;		// e.g. /webdav
	static String	var_overwrite							= null;		// T if existing resources shall be overwritten
	static String	urlStr									= null;		// e.g. webdav://localhost:8080/webdav/default/TestPropfind010.txt
	static WDVTestJ_WebDAVCore resource									= null;
	static String	content									= null;		// the read data
	static String	contentType								= null;		// e.g. text/plain
	/**
	 * The start value is never used; prepare overwrites it with the length of the content it PUTs.
	 */
	static long		contentLength							= 4711;		// content-length
	static String	locktoken								= null;		// this WebDAV client's locktoken
	
    /*
     * variables for property 'resourcetype' of PROPFIND
     */
	static Document 	xmlDocument				= null;		// Document to store the XML document as DOM
	static Node 		resourcetype_node		= null;	// resource's node
	static String 				resourcetype_Str		= null;		// posted String for resource's 'resourcetype'-element
	static String 				resourcetype_StrR		= null;		// String of resource's 'resourcetype'-element 

	/**
	 * @exception com.sap.sapdb.testframe.driver.TestDatabaseException exception setting up a database change list. 
	 * @throws java.sql.SQLException class constructor.
	 */

	 public TestPropfind010() throws SQLException, TestDatabaseException
	 {
	 	super();
	 } // TestPropfind010()
	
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
			"create a resource and check whether the property 'resourcetype' supplied by" +
			" PROPFIND is correct or not"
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

		// TestCaseException stops the test and marks it invalid before run is reached.
		if( !isServerRunning( WDV_PORT))
		{
			throw new TestCaseException( "Maybe the webdav service is not running properly on '"
				+host+":"+WDV_PORT+"'"
				);
		}

		// create the resource in any case
		urlStr		= new String( "/TestPropfind010.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource( host, WDV_PORT, baseUrl, urlStr);
		if( resource == null)
		{
			addGlobalMessage( "1. DELETE the resource /TestPropfind010.txt at baseUrl", 'E',
				"Preparation failed due to some Java feature."
				);
		} // if

		// delete the resource in any case
		doDelete( resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);

		// put content
		content			= "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun." +
							"Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
		contentType		= "text/plain";
		contentLength	= content.length();
		// A failed PUT aborts preparation, because run expects the resource to exist.
		if( !doPut( resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr))
		{
			throw new TestCaseException( "Maybe the webdav service is not running properly on '"
				+host+":"+WDV_PORT+"'"
				);
		}
		
	} // prepare

	/**
	 * executes the test and prints testexecution's status information
	 */
	public void run()
	{
		//******************************************************************************
		// create the PROPFIND body for 'resourcetype'
		//******************************************************************************
		String body	= new String( "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
		body		= body+"<D:propfind xmlns:D=\"DAV:\">";
		body		= body+"<D:prop>";
        // Only DAV:resourcetype is requested.
        body		= body+"<D:resourcetype/>";
		body		= body+"</D:prop>";
		body		= body+"</D:propfind>";

		//******************************************************************************
		// make the PROPFIND
		//******************************************************************************
		try
		{
			// If PROPFIND throws, xmlDocument keeps its previous value, which is null on a first
			// run. The lookup below then ends in its NullPointerException handler.
			xmlDocument = resource.PROPFIND( body);
			addGlobalMessage( "PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I',
				"result is going to be compared to posted data"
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
		}
		catch( final Exception exc)
		{
			addGlobalMessage( "PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'E',
				"Java exception: "+exc
				);
			addGlobalMessage( "PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I',
				"Preparations failed due to some Java feature"
				);
		} // catch

		//******************************************************************************
		//parse the returned xml code and retrieve the 'resourcetype' node
		//******************************************************************************
		// retrieve and save resource's node
		try
		{
			// The qualified name is matched literally, so the "s1:" prefix is tried first and "D:"
			// second. item(0) yields null rather than throwing when there is none.
			NodeList nl = xmlDocument.getElementsByTagName( "s1:resourcetype");
			if( nl.getLength() == 0)
			{
				nl = xmlDocument.getElementsByTagName( "D:resourcetype");
			} // if
			resourcetype_node = nl.item( 0);
			if( resourcetype_node == null) throw new NullPointerException();
			
			// the 'resourcetype'-element for the reource could be retrieved
			addGlobalMessage( "retrieving the 'resourcetype'-element", 'I',
				"element was found. Test was successful."
				);
		} // try
		catch( final java.lang.NullPointerException npexc)
		{
			// the 'resourcetype'-element for the reource could not be retrieved
			addGlobalMessage( "retrieving the 'resourcetype'-element", 'E',
				"the 'resourcetype'-element for the reource could not be retrieved"
				);
		} // catch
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
		// cleanUp is static and independent of run, so it creates a fresh resource object for the
		// same URL.
		urlStr									= new String( "/TestPropfind010.txt");
		resource								= new WDVTestJ_WebDAVCore().createResource( host, WDV_PORT, baseUrl, urlStr);
		if( resource == null)
		{ addGlobalMessage( "4. clean up and DELETE the resource /TestPropfind010.txt at baseUrl",'E',"CleanUp failed due to some Java feature.");}
		// locktoken stays null in this class; the resource is never locked here.
		doDelete( resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
	} // cleanUp

} // TestPropfind010
