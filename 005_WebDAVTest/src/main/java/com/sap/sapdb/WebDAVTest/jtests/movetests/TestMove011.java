/*
 * Checks that a WebDAV server refuses a MOVE whose destination path contains characters that are
 * not allowed unescaped in a URI, and that no resource appears there. prepare recreates the
 * collection /TestMove011 and PUTs a text file into it, aborting when either step fails. run
 * builds destination paths from a list of restricted characters and tries to move the same file to
 * each, treating 400 Bad Request as the expected answer; cleanUp deletes the collection. The
 * static fields carry host, port and paths from prepare to run and cleanUp, so prepare must run
 * first.
 */
package com.sap.sapdb.WebDAVTest.jtests.movetests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public class TestMove011 extends WDVTestJ_WebDAVTestHelper {

	static String host = null;
	static String baseUrl = null;
	static String var_overwrite = null;
	static String urlStr = null;
	static WDVTestJ_WebDAVCore resource = null;
	/**
	 * Used only in run, to probe whether a refused destination was created anyway.
	 */
	static WDVTestJ_WebDAVCore resource_dest = null;
	static String content = null;
	static String contentType = null;
	static long contentLength = 4711;
	static String locktoken = null;
	static long sleep_time = 5*1000;

	public TestMove011() throws SQLException, TestDatabaseException {}

	public static void prepare() throws com.sap.sapdb.testframe.testcase.TestCaseException {
		
		createWebDAVSchema();
		
		addGlobalMessage(
			"prepare test " + getTestClassId(),
			'I',
				"**********************************************************************************************************************************\n"
				+ "* copy an existing resource to a resource with a malformed resource uri *\n"
				+ "**********************************************************************************************************************************");

		host = new String(getParameterString("host", "localhost"));
		WDV_PORT = getPort();
		baseUrl = getParameterString("baseUrl", "/webdav");
		var_overwrite = getParameterString("var_overwrite", "F");
		
		start_server = getParameterBoolean("start_server",false);
		if (start_server) {
			addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT);
			startWebDAV(WDV_PORT);
			try {
				Thread.sleep(WDV_STARTUP_TIME);
			} catch (InterruptedException iex) {
				handleGlobalExceptions(iex);
			}
		}
		if( !isServerRunning(WDV_PORT) ){
			throw new TestCaseException("Maybe the webdav service is not running properly on '"
										+ host + ":" + WDV_PORT + "'");		
		}

		/* DELETE /TestMove011 at baseUrl */
		urlStr = "/TestMove011";
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage(
				"1. DELETE resource /TestMove011 at baseUrl",
				'E',
				"Preparations failed due to some Java feature.");
		}
		// The same resource object serves both the DELETE and the MKCOL. The DELETE result is
		// ignored because /TestMove011 may not exist yet, while a failed MKCOL aborts prepare.
		doDelete(
			resource,
			locktoken,
			host + ":" + WDV_PORT + "/" + baseUrl + urlStr);
		/* create collection /TestMove011 at baseUrl */
		if( !doMkCol(
				resource,
				locktoken,
				host + ":" + WDV_PORT + baseUrl + urlStr) ) {
			throw new TestCaseException("Maybe the webdav service is not running properly on '"
										+ host + ":" + WDV_PORT + "'");					
		}

		

		/* create resource /TestMove011/TestMove011.txt at baseUrl */
		urlStr = new String("/TestMove011/TestMove011.txt");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage(
				"2. create the resource /TestMove011/TestMove011.txt at baseUrl",
				'E',
				"Preparations failed due to some Java feature.");
		}

		content =
			"Sind des Schaefchens Loeckchen braun,"
				+ "lehnt es am Elektrozaun."
				+ "Wenn es mit den Augen rollt,"
				+ "will es sagen: Zu viel Volt";
		contentType = "text/plain";
		contentLength = content.length();

		// Unlike the delete, a failed PUT is fatal, since every MOVE in run uses this file as its
		// source.
		if( !doPut(
			resource,
			content,
			contentType,
			locktoken,
			host + ":" + WDV_PORT + baseUrl + urlStr) ){
			throw new TestCaseException("Maybe the webdav service is not running properly on '"
										+ host + ":" + WDV_PORT + "'");		
		}

	}

	/**
	 * Builds twelve one-character strings from the character codes below, each concatenated into
	 * path names later, and then tries a MOVE for every derived destination, reporting results
	 * only through the global message log.
	 */
	public void run() {
	
		/* create a list of special signs which are not allowed in the
		resourcepath */
		Vector restrictedSigns = new Vector();
	
		/* < */
		restrictedSigns.add( new Character( (char) 60 ).toString() );
	
		/* > */
		restrictedSigns.add( new Character( (char) 62 ).toString() );
	
		/* " */
		restrictedSigns.add( new Character( (char) 34 ).toString() );
	
		/* [ */
		restrictedSigns.add( new Character( (char) 91 ).toString() );
	
		/* ] */
		restrictedSigns.add( new Character( (char) 93 ).toString() );
	
		/* { */
		restrictedSigns.add( new Character( (char) 123 ).toString() );
	
		/* } */
		restrictedSigns.add( new Character( (char) 125 ).toString() );
	
		/* | */
		restrictedSigns.add( new Character( (char) 124 ).toString() );
	
		/* ` (grave accent) */
		restrictedSigns.add( new Character( (char) 96 ).toString() );
	
		/* ^ */
		restrictedSigns.add( new Character( (char) 94 ).toString() );
	
		/* non-printable ASCII char 30 */
		restrictedSigns.add( new Character( (char) 30 ).toString() );
	
		/* DEL */
		restrictedSigns.add( new Character( (char) 127 ).toString() );
	
		// The Vector starts with capacity 10 and grows by 5; with 12 signs and three paths each,
		// it ends up holding 36 destinations.
		Vector destUriVector = new Vector( 10, 5 ); 
		String lastElement;
		Enumeration signs = restrictedSigns.elements();
		// For each sign, three variants are built: the sign in the middle of the name, at its
		// start, and after the extension. For < this gives /TestMove011/TestMove011_<_1.txt,
		// /TestMove011/<_TestMove011_1.txt and /TestMove011/TestMove011_.txt<.
		while( signs.hasMoreElements() ) {
			String sign = (String) signs.nextElement();
			/* /TestMove011/TestMove011_[sign]_1.txt */
			lastElement = new String( "/TestMove011/TestMove011_" );
			lastElement = lastElement.concat( sign ).concat( "_1.txt" );
			destUriVector.add( lastElement ); 
			/* /TestMove011/[sign]_TestMove011_1.txt */
			lastElement = new String( "/TestMove011/" );
			lastElement = lastElement.concat( sign ).concat( "_TestMove011_1.txt" );
			destUriVector.add( lastElement ); 
			/* /TestMove011/TestMove011_.txt[sign] */
			lastElement = new String( "/TestMove011/TestMove011_.txt" );
			lastElement = lastElement.concat( sign );
			destUriVector.add( lastElement );
		}

		/* move the file using malformed resource uris 
		to a collection at the webdav server */
		Enumeration destUriEnum = destUriVector.elements();
		// Every destination uses the same source path, which stays in place only as long as each
		// earlier move was refused.
		while( destUriEnum.hasMoreElements() ) {
			String destUri = (String) destUriEnum.nextElement();
			/* get the source resource /TestMove011/TestMove011.txt */
			urlStr = new String("/TestMove011/TestMove011.txt");
			resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
			if (resource == null) {
				addGlobalMessage(
					"4. copy the resource /TestMove011/TestMove011.txt to " + destUri,
					'E',
					"Test failed due to some Java feature.");
			}
			/* MOVE the file to destination  */
			try {
				String dest_Url =
					new URL(
						"http",
						host,
						WDV_PORT,
						baseUrl + destUri)
						.toString();
				String overwrite = "T";
				String body = null;
				locktoken = null;
			
				// A move that completes without throwing is an error, since every destination
				// must be refused.
				doMoveThrowingExceptions( resource, dest_Url, overwrite, body, locktoken );
				addGlobalMessage(
					"4. copy the resource /TestMove011/TestMove011.txt to " + destUri,
					'E',
					"The Server accepted a malformed destination uri within the MOVE-request. Test Failed!");
			} catch (WDVTestJ_WdvException exc) {
				// 400 is the expected refusal; the destination is then probed to confirm that
				// nothing was created there.
				if( exc.getStatusCode() == 400 ) {
					/* check, if the resource was created at the 
					webdav server backend */
					try {
							// A null from createResource makes exists() throw the
							// NullPointerException caught below, which is passed to
							// handleExceptions.
							resource_dest =
								new WDVTestJ_WebDAVCore().createResource(
									host,
									WDV_PORT,
									baseUrl,
									destUri);
							if (resource_dest.exists()) {
								addGlobalMessage(
										   "2.1. check if the file was not created",
										   'E',
										   "The file was created instead. Test Failed!");
							}
						} catch( NullPointerException npe ) {
							handleExceptions( npe );
						}
					} else {
						// Any other error status counts as a failure and ends run, so the
						// remaining destinations are not tried.
						addGlobalMessage(
							"2. create the resource " + destUri + ".txt at baseUrl",
							'E',
							"The Server accepted a malformed request uri within the PUT-request." +
							"The test failed. server replied '" + exc.getStatusCode() + " " + exc.getMessage() );
						return;
					}
	  		} catch (MalformedURLException exc) {
				addGlobalMessage(
				   	"4. copy the resource /TestMove011/TestMove011.txt to " + destUri,
				   	'E',
               		"Test failed due to some Java-URL feature");
			} catch ( Exception ex ) {
				// Other exceptions go to handleExceptions, and the loop continues with the next
				// destination.
				handleExceptions( ex );
			}

		}
	}

	/**
	 * One DELETE on the collection is enough because WebDAV deletes a collection together with its
	 * members, including the text file and anything a MOVE left inside.
	 */
	public static void cleanUp() throws com.sap.sapdb.testframe.testcase.TestCaseException {
		
		/* DELETE the collection /TestMove011 */
		urlStr = new String("/TestMove011");
		resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
		if (resource == null) {
			addGlobalMessage(
				"8. clean up and DELETE the collection /TestMove011",
				'E',
				"Preparations failed due to some Java feature.");
				}
		doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
	}
}
