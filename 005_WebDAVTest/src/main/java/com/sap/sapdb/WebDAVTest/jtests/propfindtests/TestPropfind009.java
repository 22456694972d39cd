package com.sap.sapdb.WebDAVTest.jtests.propfindtests;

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

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes a text resource in prepare, overwrites it in run, and checks that the date part of the
 * 'getlastmodified' value from PROPFIND equals the client's date taken right after that second
 * PUT. State lives in static fields because prepare and cleanUp are static while run is an
 * instance method.
 */
public class TestPropfind009 extends WDVTestJ_WebDAVTestHelper
{
	static String		host					= null;			// server's name
	static String		baseUrl					= null;			// e.g. /webdav
	static String		var_overwrite			= null;			// T if existing resources shall be overwritten
	static String		urlStr					= null;			// e.g. webdav://localhost:8080/webdav/default/TestPropfind009.txt
	static WDVTestJ_WebDAVCore resource					= null;
	static String		content					= null;			// the read data
	static String		contentType				= null;			// e.g. text/plain
	/**
	 * The start value is never used; prepare and run both set it to the length of the content they
	 * PUT.
	 */
	static long			contentLength			= 4711;			// content-length
	static String		locktoken				= null;			// this WebDAV client's locktoken
	
	/*
	 * variables for element 'getlastmodified' of PROPFIND
	 */
	static Document 	xmlDocument		= null;			// Document to store the XML document as DOM
	static Node 		getlastmodified_node	= null;	// re.source's node
	static String 				getlastmodified_Str	= null;		// posted String for re.source's 'getlastmodified'-element
	static String 				getlastmodified_StrR	= null;		// String of re.source's 'getlastmodified'-element 

	public TestPropfind009 () throws SQLException, TestDatabaseException
	{
		super();
	} // TestPropfind009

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
				"*************************************************************************************************************\n" +
				"* Create a resource and check whether the property 'getlastmodified' supplied by PROPFIND is correct or not *\n" +
				"*************************************************************************************************************"
				);

		/*
		 * get test parameters
		 */
		host			= new String( getParameterString( "host", "localhost"));
		// WDV_PORT is an inherited static field; every URL built in this class depends on it being
		// set here.
		WDV_PORT		= getPort();
		baseUrl			= getParameterString( "baseUrl", "/webdav");
		var_overwrite	= getParameterString( "var_overwrite", "F");

		/*
		 * start the WebDAV server for the test's duration
		 */
		start_server	= getParameterBoolean( "start_server", false);
		
		// Without start_server the server must already be listening; the check below covers both
		// cases.
		if( start_server == true )
		{
			addGlobalMessage( "preparation for test-execution", 'I', "starting WebDAV server version '"
				+WDV_VERSION+"' on port: "+WDV_PORT
				);

			startWebDAV( WDV_PORT);

			// wait some time for WebDAV to allow it completing init
			try
			{
				// Gives a freshly started server WDV_STARTUP_TIME to finish its initialisation
				// before isServerRunning probes the port.
				Thread.sleep( WDV_STARTUP_TIME);
			}catch( final InterruptedException iex){ handleGlobalExceptions(iex);}
		} // if

		// Throwing TestCaseException stops the test and marks it invalid, so run never sees an
		// unreachable server.
		if( !isServerRunning( WDV_PORT))
		{
			throw new TestCaseException( "Maybe the webdav service is not running properly on '"
				+host+":"+WDV_PORT+"'");
		}

		// create the resource in any case
		urlStr		= new String( "/TestPropfind009.txt");
		resource	= new WDVTestJ_WebDAVCore().createResource( host, WDV_PORT, baseUrl, urlStr);
		if( resource == null )
		{
			addGlobalMessage( "1. DELETE the resource /TestPropfind009.txt at baseUrl", 'E',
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
		// A failed PUT aborts preparation, because run compares against content that must exist on
		// the server.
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
		try
		{
			// Puts at least five seconds between the PUT in prepare and the PUT below, so the
			// modification time the server reports comes from the second write.
			Thread.sleep( 5000);
		}catch( final InterruptedException iexc){ handleExceptions( iexc);}
		catch( final IllegalMonitorStateException mst_exc){ handleExceptions( mst_exc);} 

		/*
		 * Put some data and save the point of time
		 * to compare it with the date given back by 'getlastmodified'
		 */
		content			= "Die Schaefchen sind jetzt schlafen gegangen...";
		contentType		= "text/plain";
		contentLength	= content.length();
		doPut( resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);

		// The English locale gives abbreviated day and month names such as "Mon" and "Jan", the
		// form used in HTTP dates.
		SimpleDateFormat sdf_full_date	= new SimpleDateFormat( "EEE, dd MMM yyyy", new Locale( "en"));
		SimpleDateFormat sdf_full_time	= new SimpleDateFormat( "HH:mm:ss z", new Locale( "en"));

		// the servlet reports its times in GMT
		if( WDVTestJ_WebDAVTestHelper.getParameterString( "use_servlet", "F").equalsIgnoreCase( "T")
		)
		{
			// With use_servlet=T the date and time parts are printed in GMT; otherwise they use the
			// JVM's default time zone.
			sdf_full_date.setTimeZone( TimeZone.getTimeZone( "GMT"));
			sdf_full_time.setTimeZone( TimeZone.getTimeZone( "GMT"));
		}

		// Taken after doPut has returned, so this instant falls after the server's modification of
		// the resource.
		Date cur_date		= new Date();

		// The date part is day name, comma, two-digit day, month name and four-digit year:
		// 4+1+2+1+3+1+4 = 16 characters. The comparison below uses exactly those 16.
		getlastmodified_Str	= sdf_full_date.format( cur_date) + " " + sdf_full_time.format( cur_date);

		// Checks the resource against the content of the second PUT, using the length computed
		// above.
		compareContent
			(
				resource,
				content,
				contentType,
				contentLength,
				host+":"+WDV_PORT+baseUrl+urlStr
			);

		/*************************************************************************/
		/* create the PROPFIND body for 'getlastmodified'                        */
		/*************************************************************************/
		String body	= new String( "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
		// Asks only for DAV:getlastmodified, so the response carries a single propstat for it.
		body		= body+"<D:propfind xmlns:D=\"DAV:\">";
		body		= body+"<D:prop>";
        body		= body+"<D:getlastmodified/>";
		body		= body+"</D:prop>";
		body		= body+"</D:propfind>";

		/*************************************************************************/
		/* make the PROPFIND                                                     */
		/*************************************************************************/
		try
		{
			xmlDocument = resource.PROPFIND( body);
			addGlobalMessage( "PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I',
				"result is going to be compared to posted data"
				);
			xmlDocument.toString();
		}catch( final WDVTestJ_WdvException exc)
		{
			addGlobalMessage( "PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'E',
				"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage()+"\n"+
				"Test failed due to some WebDAV feature"
				);
		}catch( final Exception exc){ handleExceptions( exc);}

		/*************************************************************************/
		/* parse the returned xml code and retrieve the 'getlastmodified' node   */
		/*************************************************************************/
		// retrieve and save re.source's node; namespace-prefix can be "D:" or "s1:"
		try
		{
			// getElementsByTagName matches the qualified name literally, so both prefixes the
			// server may use are tried, "s1:" first. If neither is present, item(0) returns null
			// and the missing value shows up as a NullPointerException at the value lookup below.
			NodeList nl = xmlDocument.getElementsByTagName( "s1:getlastmodified");
			if( nl.getLength() == 0)
			{
				nl = xmlDocument.getElementsByTagName( "D:getlastmodified");
			} // if
			
			getlastmodified_node = nl.item( 0);
		} // try
		catch( final java.lang.NullPointerException npexc)
		{
			// the 'getlastmodified'-element for the reource could not be retrieved
			addGlobalMessage( "retrieving the 'getlastmodified'-element", 'E',
						"the 'getlastmodified'-element for the reource could not" +
						" be retrieved"
						);
		} // catch

		/*************************************************************************/
		/* check whether 'getlastmodified' node has status = "200 OK"            */
		/*************************************************************************/
		String status = null;
		// Takes the first D:status (or s1:status) in the whole response. With one requested
		// property, that is the status of getlastmodified. The match ignores case.
		NodeList statusList = (xmlDocument == null) ? null : xmlDocument.getElementsByTagName( "D:status");
		if( statusList != null && statusList.getLength() == 0)
			statusList = xmlDocument.getElementsByTagName( "s1:status");
		if( statusList != null && statusList.getLength() > 0 && statusList.item(0).getFirstChild() != null
			&& (status = statusList.item(0).getFirstChild().getNodeValue()) != null
			&& status.equalsIgnoreCase( "HTTP/1.1 200 OK")
		)
		{
			/*********************************************************************/
			/* compare the posted date to the server's date                      */
			/*********************************************************************/
			
			try
			{
				// A missing node or an element without a text child ends in the
				// NullPointerException handler below.
				getlastmodified_StrR	= getlastmodified_node.getFirstChild().getNodeValue().toString();
		
				// Only the 16-character date part is compared, ignoring case. Time and zone are
				// not compared, so a reply a few seconds off still passes on the same day.
				if (getlastmodified_StrR.substring (0,16).compareToIgnoreCase (getlastmodified_Str.substring (0,16)) == 0)
				{
					// both dates could be compared and are equal to each other -> everything is ok
					addGlobalMessage( "comparing the posted and the received getlastmodified-value",
						'I', "test succesful"
						);
				} // if
				else
				{
					// Without the servlet a mismatch is logged only as a warning ('W'); with
					// use_servlet=T it is an error ('E').
					if( !WDVTestJ_WebDAVTestHelper.getParameterString( "use_servlet", "F").equalsIgnoreCase( "T"))
					{
						addGlobalMessage( "comparing the posted and the received getlastmodified-value",
							'W', "test failed"+
							"see PTS message: http://tracker.example:1080/issue?ErrorID=1128786"
						);
					} // if
					else
					{
						addGlobalMessage( "comparing the posted and the received getlastmodified-value",
							'E', "test failed"
							);
					} // else

					// Logs both strings so the posted and received values can be compared by eye.
					addGlobalMessage( "comparing the posted and the received getlastmodified-value",
						'I', "posted: "+getlastmodified_Str+"\nreceived: "+getlastmodified_StrR
						);
				} // else
			} // try
			catch( final java.lang.NullPointerException npexc)
			{
				addGlobalMessage( "receiving the value of the 'getlastmodified'-node for the" +
					" resource", 'E', "value of 'getlastmodified'-"+"node is not existing"
					);

				handleExceptions( npexc);
	
			} // catch
		} // if
		else
		{
			addGlobalMessage( "receiving 'getlastmodified'-node for the resource", 'E',
						"'getlastmodified'-node is not existing\n" +
						"status code: " + status
					);
		} // else

		/*************************************************************************/
		/* check the received status code                                        */
		/*************************************************************************/
		if( resource.getStatus().getStatusCode() != 207)
		{
			// A PROPFIND reply must be 207 Multi-Status; any other code is logged as an error,
			// whatever the date check said.
			addGlobalMessage( "checking the received status code", 'E',
				"WebDAV code: "+resource.getStatus().getStatusCode()+" "+
				resource.getStatus().getStatusMessage()+"\n"+
				"'207 Multistatus' expected"
				);
		} // if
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
		// cleanUp is static and does not rely on run, so it builds a new resource object for the
		// same URL.
		urlStr									= new String( "/TestPropfind009.txt");
		resource								= new WDVTestJ_WebDAVCore().createResource( host, WDV_PORT, baseUrl, urlStr);
		if (resource == null){ addGlobalMessage ("5. clean up and DELETE the resource /TestPropfind009.txt at baseUrl",'E',"CleanUp failed due to some Java feature.");}
		// locktoken is never assigned in this class, so DELETE is sent with null; the resource is
		// never locked here.
		doDelete( resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
	} // cleanUp

} // TestPropfind009
