/*
 * Sends WebDAV requests to a single resource URL and, separately, builds a set of WebDAV tables
 * over JDBC. Each request method fills requestContext with headers and calls setupRequest, which
 * opens a fresh connection and copies those headers onto it. The method then optionally writes a
 * body and calls getResults, which records the status code in status, copies the response headers
 * into responseContext and throws WDVTestJ_WdvException for any 3xx, 4xx or 5xx code. The body
 * readers size their buffers from the content length that getResults stored, so getResults must
 * run before them. The XML readers spool the body to a temporary file and parse it into a DOM
 * Document, while the static createWebDAVSchema shares no state with the request side.
 */
package com.sap.sapdb.WebDAVTest.protocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * HTTP core class for WebdavTest.
 */
public class WDVTestJ_WebDAVCore
{

	/**
	 * Target of every request. setupRequest opens its connection from this URL, so it must be set
	 * by the URL constructor or by createResource before any request method runs; otherwise
	 * openConnection is called on null and a NullPointerException follows.
	 */
	protected URL		url					= null;
	/**
	 * Headers for the next request. Request methods fill it before calling setupRequest, because
	 * setupRequest copies its entries onto the connection at that moment; anything added
	 * afterwards does not reach that request.
	 */
	protected WDVTestJ_WdvHTTPHeaders	requestContext	= new WDVTestJ_WdvHTTPHeaders();
	/**
	 * Filled by getResults.
	 */
	protected WDVTestJ_WdvHTTPHeaders	responseContext	= new WDVTestJ_WdvHTTPHeaders();
	/**
	 * getResults sets the code of the latest response here before it checks for errors, so the
	 * failing code is still available after getResults throws.
	 */
	protected WDVTestJ_WdvStatus		status			= new WDVTestJ_WdvStatus();
	/**
	 * Replaced by every setupRequest call. writeBody, readBody, readXmlBody and getResults all
	 * work on whichever connection was opened last, so their calls must follow the matching
	 * setupRequest.
	 */
	protected WDVTestJ_WdvHttpConnection	connection		= null;

	/**
	 * Leaves url null, so requests fail until url is assigned, for instance by createResource.
	 */
	public WDVTestJ_WebDAVCore()
	{
	}

	public WDVTestJ_WebDAVCore( URL myUrl )
	{
		this.url = myUrl;
	}

	/**
	 * Opens an input stream to the resource for the GET method. This operation either succeeds or returns an exception.
	 * Use the returned input stream to read the contents of the resource.
	 */
	protected InputStream getContentsInputStream() throws WDVTestJ_WdvException, IOException
	{
		// Reads the response status before opening the input stream, so an error status surfaces
		// as the WDVTestJ_WdvException thrown by getResults rather than from getInputStream.
		InputStream is = null;

		setupRequest( "GET" );
		getResults();

		try
		{
			is = connection.getInputStream();
		}
		catch( WDVTestJ_WdvException exc )

		{
			throw exc;
		}

		return is;
	}

	/**
	 * Opens an output stream to the resource for the PUT method. This operation either succeeds or returns an
	 * exception. Use the returned stream to write contents into the resource.
	 */
	public OutputStream getContentsOutputStream() throws WDVTestJ_WdvException, IOException
	{
		// Does not call getResults. The caller writes the body to the returned stream and then
		// reads the response, as the PUT methods below do, because the response can only be read
		// once the body has been sent.
		OutputStream os = null;

		// A content type the caller has already set is kept; only a missing one defaults to
		// text/plain.
		if( this.requestContext.contentType() == null )
		{
			this.requestContext.contentType( "text/plain" );
		}
		setupRequest( "PUT" );
		// Output is enabled before getOutputStream is asked for the body stream. Every method here
		// that sends a body keeps this same order.
		connection.setDoOutput( true );

		try
		{
			os = connection.getOutputStream();
		}
		catch( IOException exc )
		{
			throw exc;
		}

		return os;
	}

	// ***************
	// *** W E B D A V
	// ***************

	/*
	 * Returns the complete contents of the resource for the GET method. These calls are wrappers around
	 * getContentsInputStream().
	 */
	public byte[] GET() throws WDVTestJ_WdvException, IOException
	{

		// Neither GET overload nor GET_Chunked calls requestContext.initialize(). Whatever headers
		// the request context holds when setupRequest runs are sent with this GET, including
		// values left by an earlier call or set through getRequestHeaders.
		InputStream is = null;
		byte[] cachedContents = null;

		try
		{
			is = getContentsInputStream();
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}

		try
		{
			// is is already open here, so readBody reads from it directly. readBody sizes its
			// buffer from the content length that getResults copied.
			cachedContents = readBody( is );
		}
		catch( WDVTestJ_WdvException exc )
		{

			throw exc;
		}

		return cachedContents;
	}

	/**
	 * Works like GET but first sets the sapdb_Chunked request header to "T". Nothing here
	 * reinitializes the request context, so the header is still there for the next call that does
	 * not call initialize().
	 */
	public byte[] GET_Chunked() throws WDVTestJ_WdvException, IOException
	{

		InputStream is = null;
		byte[] cachedContents = null;

		requestContext.sapdb_Chunked( "T" );

		try
		{
			is = getContentsInputStream();
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException e )
		{
			throw e;
		}

		try
		{
			cachedContents = readBody( is );
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException e )
		{
			throw e;
		}
		return cachedContents;
	}

	/*
	 * Returns the complete contents of the resource using the GET method. These calls are wrappers around
	 * getContentsInputStream().
	 */
	public byte[] GET( String contentRange ) throws WDVTestJ_WdvException, IOException
	{

		// A null range leaves the request context as it is. A non-null range is set before
		// getContentsInputStream copies the headers, so it takes effect on this request.
		InputStream is = null;
		byte[] cachedContents = null;

		if( contentRange != null )
		{
			requestContext.contentRange( contentRange );
		}

		try
		{
			is = getContentsInputStream();

			cachedContents = readBody( is );
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

		return cachedContents;

	}

	/*
	 * Copies the contents to the resource with the PUT method. These calls are wrappers around
	 * getContentsOutputStream().
	 */
	public void PUT( String contents, String contentType, String locktoken ) throws WDVTestJ_WdvException, IOException
	{
		// Clears the request headers through initialize(), sets the optional headers, opens the
		// PUT output stream, writes the body and only then reads the response. getResults throws
		// for any 3xx to 5xx status after the whole body has been written.
		OutputStream os = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			if( contentType != null )
			{
				requestContext.contentType( contentType );
			}

			if( locktoken != null )
			{
				// The lock token is wrapped as a precondition list entry; for locktoken "abc" the
				// header value becomes "(<abc>)".
				requestContext.precondition( new StringBuffer().append( "(<" ).append( locktoken ).append( ">)" )
						.toString() );
			}

			// contentType has already been stored at this point, so getContentsOutputStream keeps
			// it instead of defaulting to text/plain.
			os = getContentsOutputStream();
		}
		catch( IOException exc )
		{
			throw exc;
		}

		try
		{
			// os is non-null here, so writeBody writes straight into it without asking the
			// connection for another stream.
			writeBody( os, contents );

			// Read response
			getResults();
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException ioexc )
		{
			throw ioexc;
		}
	}

	/*
	 * Copies the contents to the resource with the PUT method using chunked transfer encoding. These calls are
	 * wrappers around getContentsOutputStream().
	 */
	public void PUT_chunked( String contents, String contentType, String locktoken )
		throws WDVTestJ_WdvException, IOException
	{
		// Differs from PUT only by the two transfer headers set below. They must be in
		// requestContext before getContentsOutputStream runs setupRequest, or they are not sent.
		OutputStream os = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			if( contentType != null )
			{
				requestContext.contentType( contentType );
			}

			if( locktoken != null )
			{
				requestContext.precondition( new StringBuffer().append( "(<" ).append( locktoken ).append( ">)" )
						.toString() );
			}

			// A length of -1 marks the body length as unknown and goes together with the chunked
			// transfer encoding set on the next line.
			requestContext.contentLength( -1L );
			requestContext.transferEncoding( "chunked" );

			os = getContentsOutputStream();
		}
		catch( IOException exc )
		{
			throw exc;
		}

		try
		{
			writeBody( os, contents );

			// Read response
			getResults();
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException ioexc )
		{
			throw ioexc;
		}
	}

	/*
	 * Copies the contents from an URL to the resource with the PUT method. These calls are wrappers around
	 * getContentsOutputStream().
	 */
	public void PUT( URL contents, String contentType, String locktoken ) throws WDVTestJ_WdvException, IOException
	{
		// Streams the bytes read from the contents URL into the PUT body. An IOException while
		// opening the request stream is reported as WDVTestJ_WdvException with status 500, and the
		// URL overload of writeBody turns read or write failures into the same status-500
		// exception.
		OutputStream os = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			if( contentType != null )
			{
				requestContext.contentType( contentType );
			}

			if( locktoken != null )
			{
				requestContext.precondition( new StringBuffer().append( "(<" ).append( locktoken ).append( ">)" )
						.toString() );
			}

			// send data to nominated URL
			os = getContentsOutputStream();
		}
		catch( IOException exc )
		{

			throw new WDVTestJ_WdvException( 500, "IO Error" );
		}

		try
		{
			// Resolves to the URL overload of writeBody, which opens contents with openStream and
			// copies it one byte at a time.
			writeBody( os, contents );

			// Read response
			getResults();
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}
	}

	/*
	 * Copies the contents to the resource with the PUT method. Errors while opening the output stream are reported
	 * with status 500.
	 */
	public void PUTWithNoCheck( String contents, String contentType, String locktoken )
		throws WDVTestJ_WdvException, IOException
	{
		// Same steps as PUT with a String body. The difference is that an IOException while
		// preparing the request becomes a WDVTestJ_WdvException with status 500 instead of
		// propagating as an IOException; failures after the stream is open pass through unchanged.
		OutputStream os = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			if( contentType != null )
			{
				requestContext.contentType( contentType );
			}

			if( locktoken != null )
			{
				requestContext.precondition( new StringBuffer().append( "(<" ).append( locktoken ).append( ">)" )
						.toString() );
			}

			os = getContentsOutputStream();
		}
		catch( IOException exc )
		{
			throw new WDVTestJ_WdvException( 500, "IO Error" );
		}

		try
		{
			writeBody( os, contents );

			// Read response
			getResults();
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}
	}

	/*
	 * Creates the resource with the PUT method. These calls are wrappers around getContentsOutputStream().
	 */
	public void PUT() throws WDVTestJ_WdvException, IOException
	{

		// Setup Context Information
		requestContext.initialize();

		// Opens the PUT output stream and discards it without writing, so the request carries no
		// body and uses the text/plain default content type. getResults then reads the response,
		// and an IOException at that step becomes status 500.
		try

		{
			this.getContentsOutputStream();

		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

		try
		{
			// Read response
			getResults();
		}
		catch( IOException exc )
		{
			throw new WDVTestJ_WdvException( 500, "IO Error" );
		}

	}

	/*
	 * Creates a collection at the resource URL.
	 */
	public void MKCOL( String locktoken ) throws WDVTestJ_WdvException, IOException
	{
		// Setup Context Information
		requestContext.initialize();

		// Only the precondition header is optional. setupRequest comes after it so that the header
		// is copied onto the connection. MKCOL sends no body and reads no response body.
		try

		{

			if( locktoken != null )
			{
				requestContext.precondition( new StringBuffer().append( "(<" ).append( locktoken ).append( ">)" )
						.toString() );
			}
			setupRequest( "MKCOL" );

			// Read response
			getResults();
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}
	}

	/*
	 * Delete the resource with the DELETE method.
	 */
	public void DELETE( String locktoken ) throws WDVTestJ_WdvException, IOException
	{
		// Setup Context Information
		requestContext.initialize();

		// An IOException while opening the connection becomes WDVTestJ_WdvException with status
		// 500, while one raised while reading the response propagates as an IOException.
		try
		{

			if( locktoken != null )
			{
				requestContext.precondition( new StringBuffer().append( "(<" ).append( locktoken ).append( ">)" )
						.toString() );
			}
			setupRequest( "DELETE" );
		}

		catch( IOException exc )
		{
			throw new WDVTestJ_WdvException( 500, "IO Exception" );
		}

		try
		{   
			// Read response     
			getResults();
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

	}

	/*
	 * Delete the resource with the DELETE method.
	 */
	public void DELETE( String locktoken, String sapdb_DeletedItems )
		throws WDVTestJ_WdvException, IOException
	{
		// Setup Context Information
		requestContext.initialize();

		// Same as DELETE(String) with one extra sapdb_DeletedItems request header, which is added
		// only when the argument is non-null.
		try
		{

			if( locktoken != null )
			{
				requestContext.precondition( new StringBuffer().append( "(<" ).append( locktoken ).append( ">)" )
						.toString() );
			}
			
			
			if(sapdb_DeletedItems != null)
			{
				requestContext.sapdb_DeletedItems(sapdb_DeletedItems);
				
			}
			
			
			setupRequest( "DELETE" );
		}
		
		

		catch( IOException exc )
		{
			throw new WDVTestJ_WdvException( 500, "IO Exception" );
		}

		try
		{
			// Read response
			getResults();
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

	}


	/*
	 * Copies the resource to the destination.
	 */
	public byte[] COPY( String destUrl, String overwrite, String body, String locktoken )
		throws WDVTestJ_WdvException, IOException
	{
		// is stays null throughout, so after getResults the readBody call opens the connection's
		// input stream itself and returns the response body. The destination, overwrite and
		// precondition headers are each added only when their argument is non-null.
		OutputStream os = null;
		InputStream is = null;
		byte[] cachedContents = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			if( destUrl != null )
			{
				requestContext.destination( destUrl );
			}
			if( overwrite != null )
			{
				requestContext.overwrite( overwrite );
			}
			if( locktoken != null )
			{
				requestContext.precondition( new StringBuffer().append( "(<" ).append( locktoken ).append( ">)" )
						.toString() );
			}

			// All headers are in requestContext at this point, and setupRequest copies them now;
			// later changes would not reach this request.
			setupRequest( "COPY" );

			if( body != null )
			{
				connection.setDoOutput( true );
				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			// Runs only when getResults did not throw, so the returned bytes belong to a status
			// below 300.
			cachedContents = readBody( is );
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

		return cachedContents;

	}

	/*
	 * Copies the resource to the destination with the given depth.
	 */
	public byte[] COPY( String destUrl, String overwrite, String body, String locktoken, String depth )
		throws WDVTestJ_WdvException, IOException
	{
		// Adds an optional depth header to the four-argument COPY; everything else is the same.
		OutputStream os = null;
		InputStream is = null;
		byte[] cachedContents = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			if( destUrl != null )
			{
				requestContext.destination( destUrl );
			}
			if( overwrite != null )
			{
				requestContext.overwrite( overwrite );
			}
			if( locktoken != null )
			{
				requestContext.precondition( new StringBuffer().append( "(<" ).append( locktoken ).append( ">)" )
						.toString() );
			}
			if( depth != null )
			{
				requestContext.depth( depth );
			}

			setupRequest( "COPY" );

			if( body != null )
			{
				connection.setDoOutput( true );
				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			cachedContents = readBody( is );
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

		return cachedContents;
	}

	/*
	 * Moves the resource to the destination.
	 */
	public byte[] MOVE( String destUrl, String overwrite, String body, String locktoken )
		throws WDVTestJ_WdvException, IOException
	{
		// Mirrors COPY with the MOVE method: the same optional headers, the same optional body and
		// the same returned response body.
		OutputStream os = null;
		InputStream is = null;
		byte[] cachedContents = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			if( destUrl != null )
			{
				requestContext.destination( destUrl );
			}
			if( overwrite != null )
			{
				requestContext.overwrite( overwrite );
			}
			if( locktoken != null )
			{
				requestContext.precondition( new StringBuffer().append( "(<" ).append( locktoken ).append( ">)" )
						.toString() );
			}

			setupRequest( "MOVE" );

			if( body != null )
			{
				connection.setDoOutput( true );
				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			cachedContents = readBody( is );
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

		return cachedContents;
	}

	/*
	 * Moves the resource to the destination with the given depth.
	 */
	public byte[] MOVE( String destUrl, String overwrite, String body, String locktoken, String depth )
		throws WDVTestJ_WdvException, IOException
	{
		// The four-argument MOVE plus an optional depth header, set before setupRequest copies the
		// headers.
		OutputStream os = null;
		InputStream is = null;
		byte[] cachedContents = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			if( destUrl != null )
			{
				requestContext.destination( destUrl );
			}
			if( overwrite != null )
			{
				requestContext.overwrite( overwrite );
			}
			if( locktoken != null )
			{
				requestContext.precondition( new StringBuffer().append( "(<" ).append( locktoken ).append( ">)" )
						.toString() );
			}
			if( depth != null )
			{
				requestContext.depth( depth );
			}

			setupRequest( "MOVE" );

			if( body != null )
			{
				connection.setDoOutput( true );
				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			cachedContents = readBody( is );
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

		return cachedContents;
	}

	/*
	 * Retrieves property information for the resource and writes the response body to C:/<filename>.
	 */
	public void PROPFIND_FILE( String body, String filename )
		throws WDVTestJ_WdvException
	{
		// Sends PROPFIND without a depth header and saves the raw response body under "C:/"
		// followed by filename; for example, filename "p.xml" gives "C:/p.xml". Every IOException,
		// including file errors, becomes WDVTestJ_WdvException with status 500.
		OutputStream os = null;
		InputStream is = null;
		FileOutputStream fos;

		// Setup Context Information
		requestContext.initialize();

		try
		{

			setupRequest( "PROPFIND" );

			if( body != null )
			{
				connection.setDoOutput( true );
				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			// is is null, so readBody opens the connection's input stream.
			byte[] content_body = readBody( is );

			File output_file = new File( new StringBuffer().append( "C:/" ).append( filename ).toString() );
			fos = new FileOutputStream( output_file );
			try
			{
				fos.write( content_body );
				fos.flush();
			}
			finally
			{
				// Closing in finally releases the file even when write or flush fails. The
				// IOException still reaches the catch below and becomes status 500.
				fos.close();
			}
			// This overload schedules the file for deletion when the JVM exits; the depth overload
			// does not, so its file stays on disk.
			output_file.deleteOnExit();

		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw new WDVTestJ_WdvException( 500, "IO Exception" );
		}

	}

	/*
	 * Retrieves property information for the resource with the given depth and writes the response body to
	 * C:/<filename>.
	 */
	public void PROPFIND_FILE( String body, String depth, String filename )
		throws WDVTestJ_WdvException
	{
		// Same as the two-argument PROPFIND_FILE with an optional depth header. The written file
		// is not marked for deletion.
		OutputStream os = null;
		InputStream is = null;
		FileOutputStream fos;
		// Setup Context Information
		requestContext.initialize();

		try
		{
			if( depth != null )
			{
				requestContext.depth( depth );
			}

			setupRequest( "PROPFIND" );

			// send PROPFIND body
			if( body != null )
			{
				connection.setDoOutput( true );
				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			byte[] content_body = readBody( is );

			File output_file = new File( new StringBuffer().append( "C:/" ).append( filename ).toString() );
			fos = new FileOutputStream( output_file );
			try
			{
				fos.write( content_body );
				fos.flush();
			}
			finally
			{
				fos.close();
			}
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw new WDVTestJ_WdvException( 500, "IO Exception" );
		}

	}

	/* Retrieves property information for the resource, its children, or both, based on the propfind element in the
	 * body.
	 */
	public Document PROPFIND( String body, String depth )
		throws WDVTestJ_WdvException, SAXException, IOException
	{
		// Returns the response body parsed without validation by readXmlBody(is). A null body
		// sends PROPFIND with no request body at all.
		OutputStream os = null;
		InputStream is = null;
		Document xmlBody = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			// Depth header must be set before the request headers are copied
			if( depth != null )
			{
				requestContext.depth( depth );
			}

			setupRequest( "PROPFIND" );

			// send PROPFIND body
			if( body != null )
			{
				connection.setDoOutput( true );

				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			xmlBody = readXmlBody( is );

		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( SAXParseException exc )
		{
			// SAXParseException is a subclass of SAXException, so it has to be caught first. Parse
			// errors are rethrown without the console message that other parser failures print.
			throw exc;
		}
		catch( SAXException exc )
		{
			System.out.println( "********************Fehler in Parser!!!**********************" );
			exc.printStackTrace();
			throw exc;
		}

		catch( IOException exc )
		{
			throw exc;
		}

		return xmlBody;
	}

	/*
	 * Retrieves property information for the resource, its children, or both, based on the propfind element in the
	 * body.
	 */
	public Document PROPFIND( String body )
		throws WDVTestJ_WdvException, SAXException, IOException
	{
		// Same as PROPFIND(body, depth) but sends no depth header.
		OutputStream os = null;
		InputStream is = null;
		Document xmlBody = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			setupRequest( "PROPFIND" );

			// send PROPFIND body
			if( body != null )
			{
				connection.setDoOutput( true );

				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			xmlBody = readXmlBody( is );

		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( SAXParseException exc )
		{
			throw exc;
		}
		catch( SAXException exc )
		{
			System.out.println( "********************Fehler in Parser!!!**********************" );
			exc.printStackTrace();
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

		return xmlBody;
	}

	/*
	 * Sets properties on the resource.
	 */
	public Document PROPPATCH( String body, String locktoken )
		throws WDVTestJ_WdvException, SAXException, IOException
	{
		OutputStream os = null;
		InputStream is = null;
		Document xmlBody = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{

			if( locktoken != null )
			{
				requestContext.precondition( new StringBuffer().append( "(<" ).append( locktoken ).append( ">)" )
						.toString() );
			}

			// Called after the precondition is stored, so the lock token travels with the
			// PROPPATCH request. Error statuses are thrown by getResults before any parsing
			// starts.
			setupRequest( "PROPPATCH" );

			if( body != null )
			{
				connection.setDoOutput( true );

				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			xmlBody = readXmlBody( is );

		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( SAXParseException exc )
		{
			throw exc;
		}
		catch( SAXException exc )
		{
			System.out.println( "********************Fehler in Parser!!!**********************" );
			exc.printStackTrace();
			throw exc;
		}

		catch( IOException exc )
		{
			throw exc;
		}

		return xmlBody;
	}

	/*
	 * Retrieves the header information without a message-body
	 */
	public byte[] HEAD( String body ) throws WDVTestJ_WdvException, IOException
	{
		// A NullPointerException anywhere in the try block is swallowed, and cachedContents is
		// then returned as null. exists() calls this with a null body and looks only at the
		// WDVTestJ_WdvException thrown for error statuses.
		OutputStream os = null;
		InputStream is = null;
		byte[] cachedContents = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			setupRequest( "HEAD" );

			if( body != null )
			{
				connection.setDoOutput( true );

				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			// If a content length header is present, readBody allocates that many bytes and
			// shrinks the array when the stream ends early, so a response without a body yields a
			// shorter or empty array.
			cachedContents = readBody( is );
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}

		catch( NullPointerException e )
		{
		}
		catch( IOException exc )
		{
			throw exc;
		}

		return cachedContents;
	}

	/*
	 * Locks the resource with the nominated share mode.
	 */
	public Document LOCK( String body, String locktoken ) throws WDVTestJ_WdvException, SAXException, IOException
	{
		// Sets the content type to text/xml after initialize(), whatever the body is. A
		// SAXException that is not a parse error is not caught here and propagates as the method
		// declares.
		OutputStream os = null;
		InputStream is = null;
		Document xmlBody = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			if( locktoken != null )

			{
				requestContext.precondition( new StringBuffer().append( "(<" ).append( locktoken ).append( ">)" )
						.toString() );
			}

			requestContext.contentType( "text/xml" );

			setupRequest( "LOCK" );

			// Setup Message Body
			if( body != null )
			{
				connection.setDoOutput( true );

				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			xmlBody = readXmlBody( is );

		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( SAXParseException exc )
		{
			throw exc;
		}

		catch( IOException exc )
		{
			throw exc;
		}

		return xmlBody;
	}

	/*
	 * Unlocks a locked resource, allowing other clients access to the resource.
	 */
	public byte[] UNLOCK( String body, String locktoken ) throws WDVTestJ_WdvException, IOException
	{
		// Passes the raw token to lockToken instead of wrapping it as a "(<...>)" precondition as
		// the other methods do.
		OutputStream os = null;
		InputStream is = null;
		byte[] cachedContents = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			if( locktoken != null )
			{
				requestContext.lockToken( locktoken );
			}

			setupRequest( "UNLOCK" );
			if( body != null )
			{
				connection.setDoOutput( true );

				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			cachedContents = readBody( is );
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

		return cachedContents;
	}

	/*
	 * Sends an UNLOCK request with a malformed lock token header.
	 */
	public byte[] UNLOCKMalformed( String body, String locktoken ) throws WDVTestJ_WdvException, IOException
	{
		// Same flow as UNLOCK but hands the token to lockTokenFalse instead of lockToken.
		OutputStream os = null;
		InputStream is = null;
		byte[] cachedContents = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			if( locktoken != null )
			{
				requestContext.lockTokenFalse( locktoken );
			}

			setupRequest( "UNLOCK" );

			if( body != null )
			{
				connection.setDoOutput( true );

				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			cachedContents = readBody( is );
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

		return cachedContents;
	}

	/*
	 * Retrieves information from the resource about the communication features available for that resource
	 */
	public byte[] OPTIONS( String body ) throws WDVTestJ_WdvException, IOException
	{
		// Returns the response body. The response headers copied by getResults remain available
		// through getResponseHeaders after the call.
		OutputStream os = null;
		InputStream is = null;
		byte[] cachedContents = null;

		// Setup Context Information
		requestContext.initialize();

		try
		{
			setupRequest( "OPTIONS" );

			if( body != null )
			{
				connection.setDoOutput( true );

				os = connection.getOutputStream();
				writeBody( os, body );
			}

			// Read response
			getResults();
			cachedContents = readBody( is );
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

		return cachedContents;
	}


	// ********************
	// ** H E L P E R S  ***
	// ********************

	/*
	 * Parses the response on the request line and header information and sets the status and response header context
	 * members.
	 */
	protected void getResults() throws WDVTestJ_WdvException, IOException
	{
		// Must run after any request body has been written and before any body reader, because
		// readBody and readXmlBody size their buffers from the content length stored here.
		String statusMessage = null;
		String name = null;
		String value = null;
		int responseCode = 0;

		// Reinitialie the response context
		responseContext.initialize();

		// Retrieve the Response Line
		try
		{
			responseCode = connection.getResponseCode();
			// Stored before the range checks below, so getStatus reports the code even when this
			// method throws.
			status.setStatusCode( responseCode );
			statusMessage = connection.getResponseMessage();
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

		// A missing or "Unknown" message is replaced by the text that WDVTestJ_WdvStatus gives for
		// the code, which then goes into the exception thrown below.
		if( statusMessage == null || statusMessage.equals( "Unknown" ) )
		{
			statusMessage = WDVTestJ_WdvStatus.getStatusMessage( this.status.getStatusCode() );
		}

		// Copy the response headers with lower-case names
		for( int i = 1; ( name = connection.getHeaderFieldKey( i ) ) != null; i++ )
		{
			// Names are lower-cased so that lookups in responseContext do not depend on how the
			// server capitalised them; for example, "Content-Length" is stored as
			// "content-length". The loop starts at index 1 and stops at the first null key.
			name = name.toLowerCase();
			value = connection.getHeaderField( i );

			responseContext.put( name, value );
		}

		// check for WebDAV Status Codes and throw exceptions respectively
		if( ( responseCode >= 300 ) && ( responseCode <= 399 ) )
		{
			// The headers are already copied when these exceptions are thrown, so callers can
			// still inspect responseContext after a failure. Codes below 300 and above 599 return
			// normally.
			throw new WDVTestJ_WdvException( responseCode, statusMessage );
		}
		if( ( responseCode >= 400 ) && ( responseCode <= 499 ) )
		{
			throw new WDVTestJ_WdvException( responseCode, statusMessage );
		}
		if( ( responseCode >= 500 ) && ( responseCode <= 599 ) )
		{
			throw new WDVTestJ_WdvException( responseCode, statusMessage );
		}
	}

	
	/*
	 * Opens a connection to the resource URL, sets the request method and copies the request context into the
	 * request headers.
	 */
	protected void setupRequest( String method ) throws WDVTestJ_WdvException, IOException
	{

		try
		{
			// The cast needs url to have been built with a handler whose connections are
			// WDVTestJ_WdvHttpConnection, as createResource does; otherwise the cast throws
			// ClassCastException.
			connection = (WDVTestJ_WdvHttpConnection) url.openConnection();
			connection.setRequestMethod( method );
		}
		catch( ProtocolException exc )
		{
			// ProtocolException extends IOException, so it must be caught before the IOException
			// branch. A rejected method name is only printed, and execution goes on to copy the
			// headers.
			exc.printStackTrace();
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}

		// Set request headers
		String name = null;
		String value = null;
		// Every entry of requestContext is visited and its key and value are read as Strings, so
		// headers must be in place before this method runs.
		for( Enumeration propertyNames = requestContext.keys(); propertyNames.hasMoreElements(); )
		{

			name = (String) propertyNames.nextElement();
			value = (String) requestContext.get( name );
			if( value != "-1" )
			{
				connection.setRequestProperty( name, value );
			}
		}
	}

	/*
	 * Writes the string body to the output stream, or to the connection's output stream if none is given.
	 */
	protected void writeBody( OutputStream os, String body ) throws WDVTestJ_WdvException, IOException
	{
		try
		{
			// A null stream falls back to the output stream of the latest connection.
			if( os == null )
			{
				os = connection.getOutputStream();
			}

			// Each char is written with OutputStream.write(int), which keeps only its low eight
			// bits. For example, 'A' (65) goes out as byte 65, while U+20AC (8364) goes out as
			// byte 172.
			StringReader reader = new StringReader( body );

			for( int ch = -1; ( ch = reader.read() ) != -1; )
			{
				os.write( ch );
			}
			// os is neither flushed nor closed here; the response is read afterwards through
			// getResults.
			reader.close();
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException exc )
		{
			throw exc;
		}
	}

	/*
	 * Writes the byte body to the output stream, or to the connection's output stream if none is given.
	 */
	protected void writeBody( OutputStream os, byte[] body )
		throws WDVTestJ_WdvException
	{
		// Writes one byte per write call. An IOException, including one from opening the fallback
		// stream, becomes WDVTestJ_WdvException with status 500.
		try
		{
			if( os == null )
			{
				os = connection.getOutputStream();
			}

			for( int i = 0; i < body.length; i++ )
			{
				os.write( body[i] );
			}
		}
		catch( IOException exc )
		{
			throw new WDVTestJ_WdvException( 500, "IO Error" );
		}
	}

	/*
	 * Writes the contents read from the URL to the output stream, or to the connection's output stream if none is
	 * given.
	 */
	protected void writeBody( OutputStream os, URL body )
		throws WDVTestJ_WdvException
	{
		// Copies the URL's stream byte by byte until read returns -1 and then closes it. An
		// IOException on either side becomes status 500.
		try
		{
			InputStream myIS;

			if( os == null )
			{
				os = connection.getOutputStream();
			}

			myIS = body.openStream();
			for( int ch = -1; ( ch = myIS.read() ) != -1; )
			{
				os.write( ch );
			}
			myIS.close();
		}
		catch( IOException exc )
		{
			throw new WDVTestJ_WdvException( 500, "IO Error" );
		}

	}

	/*
	 * In order to get all of the body, look at the ContentLength member of the response context. If it is not given then
	 * read as much as you can
	 */
	protected byte[] readBody( InputStream is ) throws WDVTestJ_WdvException, IOException
	{
		byte[] cachedContents = null;
		int length = 0;
		int rcvd = 0;
		int size = 0;
		// Growth step of 8192 bytes, used only when no content length is known.
		int inc = 8 * 1024;
		int off;

		try
		{
			// Callers that pass null get the stream of the most recent connection, so readBody
			// must follow setupRequest and getResults on that same connection.
			if( is == null )
			{
				is = connection.getInputStream();
			}
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException e )
		{
			throw e;
		}
		try
		{
			// The content length comes from the response headers copied by getResults and is
			// narrowed to int. A value of -1 selects the open-ended branch below.
			length = (int) responseContext.contentLength();

			if( length != -1 )
			{

				cachedContents = new byte[length];
				// size advances at the top of each pass, so it counts the bytes of earlier passes.
				// With length 10, reads of 6 and then 4 bring size to 10 and the loop ends after
				// one zero-length read; if the stream ends after 6 bytes, read returns -1 and the
				// array is shrunk to 6.
				do
				{
					size += rcvd;
					rcvd = is.read( cachedContents, size, length - size );
				}
				while( ( size < length ) && ( rcvd != -1 ) );

				// Only an early end of stream shrinks the array; a complete read keeps exactly
				// length bytes.
				if( rcvd == -1 )
				{
					cachedContents = resizeArray( cachedContents, size );
				}
			}
			else
			{
				// Content length unknown: read in chunks until the end of the stream
				cachedContents = new byte[0];
				rcvd = 0;
				off = cachedContents.length;
				// Each pass grows the array by inc past the bytes kept so far and reads into the
				// new tail. For example, a first read of 5000 bytes makes off 5000 and the array
				// 13192 long; a following -1 ends the loop and the array is cut back to 5000.
				do
				{
					off += rcvd;
					cachedContents = resizeArray( cachedContents, off + inc );
					rcvd = is.read( cachedContents, off, inc );
				}
				while( rcvd != -1 );

				cachedContents = resizeArray( cachedContents, off );

			}
			// The input stream is closed once the whole body has been read.
			is.close();

			return cachedContents;

		}
		catch( IOException exc )
		{
			throw exc;
		}
		catch( NullPointerException e )
		{
			throw e;
		}
	}

	/*
	 * Writes the DTD followed by the response body to a temporary file and parses it with a validating parser.
	 */
	protected Document readXmlBody( InputStream is, String dtd )
		throws WDVTestJ_WdvException, IOException
	{
		// The read buffers work as in readBody. The difference is that the bytes go to a temporary
		// file after the dtd text instead of back to the caller.
		byte[] cachedContents = null;
		int length = 0;
		int rcvd = 0;
		int size = 0;
		int inc = 8 * 1024;
		int off;

		DocumentBuilder builder;
		Document xmlBody = null;

		try
		{
			if( is == null )
			{
				is = connection.getInputStream();
			}
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException e )
		{
			throw e;
		}

		File tempBody;
		FileOutputStream fos = null;

		try

		{
			// The file is marked for deletion when the JVM exits, not when this method returns.
			tempBody = File.createTempFile( "xmlbody", ".xml" );
			tempBody.deleteOnExit();
			fos = new FileOutputStream( tempBody );

			// dtd is written char by char with the same low-eight-bit rule as writeBody. A null
			// dtd makes the StringReader constructor throw a NullPointerException.
			StringReader reader = new StringReader( dtd );

			for( int ch = -1; ( ch = reader.read() ) != -1; )
			{
				fos.write( ch );
			}
			reader.close();

			length = (int) responseContext.contentLength();

			if( length != -1 )
			{
				cachedContents = new byte[length];
				do
				{
					size += rcvd;
					rcvd = is.read( cachedContents, size, length - size );
				}
				while( ( size < length ) && ( rcvd != -1 ) );

				if( rcvd == -1 )
				{
					cachedContents = resizeArray( cachedContents, size );
				}
			}
			else
			{
				// Content length unknown: read in chunks until the end of the stream
				cachedContents = new byte[0];
				rcvd = 0;
				off = cachedContents.length;
				do
				{
					off += rcvd;
					cachedContents = resizeArray( cachedContents, off + inc );
					rcvd = is.read( cachedContents, off, inc );
				}
				while( rcvd != -1 );

				cachedContents = resizeArray( cachedContents, off );
			}
			// overwrite the first 39 bytes of the body with blanks
			for( int k = 0; k < 39 && k < cachedContents.length; k++ )
			{
				// Byte 32 is the ASCII space. A body shorter than 39 bytes is blanked completely;
				// for example, a 20-byte body becomes 20 spaces.
				cachedContents[k] = 32;
			}
			is.close();
			// The body lands in the file directly after the dtd text, so the parser reads both as
			// one document.
			fos.write( cachedContents );

		}
		catch( IOException exc )
		{
			// Any IOException while building the file, including temp file creation, becomes
			// status 500; the finally block still closes the file stream.
			throw new WDVTestJ_WdvException( 500, "IO Exception" );
		}
		finally
		{
			if( fos != null )
			{
				fos.close();
			}
		}

		try
		{
			// Validation is on and external general entities are off. A parse or validation error
			// is thrown as an IOException. Other parser or IO failures are swallowed, and the
			// result is null.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating( true );
			factory.setNamespaceAware( true );
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			builder = factory.newDocumentBuilder();
			builder.setErrorHandler( new DefaultHandler()
			{
				// A validating parser reports validity violations through error(), and rethrowing
				// here stops the parse at the first one. Warnings keep the DefaultHandler
				// behaviour of being ignored.
				public void error( SAXParseException e ) throws SAXException
				{
					throw e;
				}
			} );
			xmlBody = builder.parse( tempBody );
		}
		catch( FactoryConfigurationError exc )
		{
		}
		catch( ParserConfigurationException exc )
		{
		}

		catch( SAXException exc )
		{
			throw new IOException( exc.toString() );
		}

		catch( IOException exc )
		{
			System.out.println( exc );
		}

		return xmlBody;
	}

	/*
	 * In order to get all of the body, look at the ContentLength member of the response context. If it is not given then
	 * read as much as you can
	 */
	protected Document readXmlBody( InputStream is )
		throws WDVTestJ_WdvException, SAXException, IOException
	{

		// The headers that getResults copied stay in place, and the length is looked up in them.
		byte[] cachedContents = null;
		// The read loop and file spooling match readXmlBody(is, dtd), but here nothing precedes
		// the body in the file, no bytes are blanked and the parser does not validate.
		int length = 0;
		int rcvd = 0;
		int size = 0;
		int inc = 8 * 1024;
		int off;

		DocumentBuilder builder;
		Document xmlBody = null;

		try
		{
			if( is == null )
			{
				is = connection.getInputStream();
			}
		}
		catch( WDVTestJ_WdvException exc )
		{
			throw exc;
		}
		catch( IOException e )
		{
			throw e;
		}
		File tempBody;
		FileOutputStream fos = null;

		try

		{
			// The body is parsed from a file rather than from memory, and the file is deleted only
			// at JVM exit.
			tempBody = File.createTempFile( "xmlbody", ".xml" );
			tempBody.deleteOnExit();
			fos = new FileOutputStream( tempBody );

			length = (int) responseContext.contentLength();

			if( length != -1 )
			{
				cachedContents = new byte[length];
				do
				{
					size += rcvd;
					rcvd = is.read( cachedContents, size, length - size );
				}
				while( ( size < length ) && ( rcvd != -1 ) );

				if( rcvd == -1 )
				{
					cachedContents = resizeArray( cachedContents, size );
				}
			}
			else
			{
				// Content length unknown: read in chunks until the end of the stream
				cachedContents = new byte[0];
				rcvd = 0;
				off = cachedContents.length;
				do
				{
					off += rcvd;
					cachedContents = resizeArray( cachedContents, off + inc );
					rcvd = is.read( cachedContents, off, inc );
				}
				while( rcvd != -1 );

				cachedContents = resizeArray( cachedContents, off );
			}
			is.close();
			// An IOException while spooling propagates unchanged here, whereas the dtd overload
			// turns it into status 500.
			fos.write( cachedContents );

		}
		catch( IOException exc )
		{
			throw exc;
		}
		finally
		{
			if( fos != null )
			{
				fos.close();
			}
		}

		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With both kinds of external entity switched off, references to outside files are not
			// fetched during the parse.
			factory.setValidating( false );
			factory.setNamespaceAware( true );
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			builder = factory.newDocumentBuilder();
			// If the parser cannot be configured, xmlBody stays null and the method returns null.
			// A SAXException reaches the caller, while an IOException during parsing is printed
			// and also yields null.
			xmlBody = builder.parse( tempBody );
		}
		catch( FactoryConfigurationError exc )
		{
		}
		catch( ParserConfigurationException exc )
		{
			exc.printStackTrace();
		}

		catch( SAXException exc )
		{
			throw exc;
		}

		catch( IOException exc )
		{
			System.out.println( exc );
		}

		return xmlBody;
	}

	/**
	 * Returns the object itself, not a copy; whatever it holds when a request method reaches
	 * setupRequest is sent.
	 */
	public WDVTestJ_WdvHTTPHeaders getRequestHeaders()
	{
		return this.requestContext;
	}

	/**
	 * The same object that getResults refills on every response; read it after a call to see that
	 * call's headers.
	 */
	public WDVTestJ_WdvHTTPHeaders getResponseHeaders()
	{
		return this.responseContext;
	}

	/**
	 * Holds the status code of the latest response, set even when the request method threw.
	 */
	public WDVTestJ_WdvStatus getStatus()
	{
		return this.status;
	}

	/**
	 * Copies min(src.length, new_size) bytes. Resizing 4 bytes to 6 keeps them and adds two zero
	 * bytes; resizing 6 bytes to 4 keeps the first four.
	 */
	private static final byte[] resizeArray( byte[] src, int new_size )
	{
		byte[] tmp = new byte[new_size];
		System.arraycopy( src, 0, tmp, 0, ( ( src.length < new_size ) ? src.length : new_size ) );
		return tmp;
	}

	/**
	 * Accepts null and ignores a failed close, so it can sit in finally blocks without hiding the
	 * original exception.
	 */
	private static void closeStatement( Statement stmt )
	{
		if( stmt != null )
		{
			try
			{
				stmt.close();
			}
			catch( SQLException e )
			{
			}
		}
	}

	/*
	 * Creates a resource for the given host, port and path; the URL is also stored in this object.
	 */
	public WDVTestJ_WebDAVCore createResource( String host, int port, String baseUrl, String url_str )
	{

		// Besides returning a new core for the address, it overwrites this object's own url with
		// the same URL, so later requests on this object go there as well.
		URLStreamHandler handler;

		// Create handler
		URLStreamHandlerFactory handlerFactory = new URLStreamHandlerFactory();
		handler = handlerFactory.createURLStreamHandler( "http" );

		WDVTestJ_WebDAVCore resource = null;
		try
		{
			// The path is baseUrl and url_str joined with no separator added; baseUrl "/webdav"
			// and url_str "/a.txt" give "/webdav/a.txt".
			url = new URL( "http", host, port, baseUrl + url_str, handler );
			resource = new WDVTestJ_WebDAVCore( url );
		}
		catch( Exception exc )
		{
			// Any failure is printed and the method returns null, so callers must check the
			// result.
			exc.printStackTrace();
		}

		return resource;
	}

	/*
	 * Checks for the existence of a resource at the server. The HEAD method is used to check for the existence. If HEAD
	 * returns 404, the PROPFIND method is tried; a 404 there as well returns false. A locked resource (423) counts as
	 * existing, any other error status returns false.
	 */
	public boolean exists()
	{
		// HEAD(null) sends no body. A success status skips every catch and reaches the final
		// return true.
		try
		{
			HEAD( null );
		}
		catch( WDVTestJ_WdvException exc )
		{
			// Only 404 and 423 are examined further
			if( exc.getStatusCode() == 404
					|| exc.getStatusCode() == 423 )
			{
				// A 404 from HEAD gets a second check through PROPFIND with depth "0" and an empty
				// body; only a second 404 reports the resource as missing.
				if( exc.getStatusCode() == 404 )
				{
					try
					{
						PROPFIND( "", "0" );
						return true; // Success response from the server
					}
					catch( WDVTestJ_WdvException ex )
					{
						// if PROPFIND and HEAD both return 404 then return false
						if( ex.getStatusCode() != 404 )
						{
							return true; // any other status: assume the resource exists
						}
						else
						{
							return false;
						}
					}
					catch( Exception ex )
					{
						exc.printStackTrace();
						return false;
					}
				}
				else
				{
					if( exc.getStatusCode() == 423 )
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			}
			else
			{
				// Every other error status, such as 3xx or 5xx codes from getResults, is printed
				// to standard error and reported as missing.
				System.err.println( exc.getStatusCode() );
				return false;
			}
		}
		// None of that worked - return true to assume existance!!!!
		catch( NullPointerException e )
		{
			e.printStackTrace();
		}
		catch( Exception exc )
		{
			exc.printStackTrace();
		}

		// Reached after a success status or after an unexpected exception that was printed above.
		return true;
	}

	/*
	 * Create WebDAV tables
	 */
	public static boolean createWebDAVSchema( Connection con, String dbversion, String use_servlet )
	{

		// When use_servlet is "T" in any letter case, the database is not touched and true is
		// returned; any other value leads to the probe query.
		if( !use_servlet.equalsIgnoreCase( "T" ) )
		{
			try
			{
				Statement stmt = con.createStatement();
				try
				{
					// Probe query: if WEBDAV_INODE can be read, the schema counts as present and
					// nothing is created.
					stmt.executeQuery( "SELECT * FROM WEBDAV_INODE" );
				}
				finally
				{
					// Closing in finally releases the statement whether or not the probe throws; a
					// probe failure then goes on in the catch below with its error code.
					closeStatement( stmt );
				}
				// tables already exist
				return true;
			}
			catch( SQLException e )
			{

				// Only this error code leads to dropping and recreating the tables. Any other
				// SQLException falls through to return false.
				if( e.getErrorCode() == -4004 )
				{
					// The two branches differ only in the WEBDAV_INODE definition: "7.6.00" adds
					// an XDBDocId column and all other versions leave it out. The comparison is
					// exact, so "7.6.0" takes the other branch.
					if( dbversion.equals( "7.6.00" ) )
					{
						Statement stmt = null;

						try
						{
							stmt = con.createStatement();

							// Each drop is tried on its own and its failure ignored, so a table
							// that does not exist does not stop the other drops.
							try
							{
								stmt.execute( "Drop Table WEBDAV_CONTAINER" );
							}
							catch( SQLException e1 )
							{
							}
							try
							{
								stmt.execute( "Drop Table WEBDAV_INODE" );
							}
							catch( SQLException e1 )
							{
							}
							try
							{
								stmt.execute( "Drop Table WEBDAV_NAME_SPACE" );
							}
							catch( SQLException e1 )
							{
							}
							try
							{
								stmt.execute( "Drop Table WEBDAV_PROPERTY_MANAGEMENT" );
							}
							catch( SQLException e1 )
							{
							}
							try
							{
								stmt.execute( "Drop Table WEBDAV_PROPERTY" );
							}
							catch( SQLException e1 )
							{
							}

							// From here on, any SQLException stops the build, prints its message
							// and returns false; tables created before the failure remain in
							// place.
							stmt.execute( "Create Table WEBDAV_CONTAINER\t"
								+ "(\t"
								+ "   CId\t\t\t\tChar(24)   Byte,\t"
								+ "   Short_Content\tChar(8000) Byte,\t"
								+ "   Content\t\t\tLong       Byte,"
								+ "\t\t"
								+ "   Primary Key (Cid)\t"
								+ ")" );

							// Pid and Name form the primary key, so one parent cannot hold two
							// entries with the same name, and the Cid constraint keeps each Cid
							// unique.
							stmt.execute( "Create Table WEBDAV_INODE ("
								+ "\t   Pid              Char(24)\t\tByte        ,"
								+ "\t   Cid              Char(24)\t\tByte        ,"
								+ "\t   Name             Char(499)                   ,"
								+ "\t   State\t\t\tFixed(2)\t\tDefault 0\t,"
								+ "\t   XDBDocId          Fixed(20)        Default 0," + "\t   CompressedLength Fixed(10)\t\tDefault 0   , \t"
								+ "   Primary Key (Pid, Name)                      ," + "\t   Constraint WEBDAV_INODE_X Unique (Cid))" );

							stmt.execute( "Create Table WEBDAV_NAME_SPACE ("
								+ "\t    Id         Char(24)    Byte,"
								+ "\t    Name_Space Char(499)      , "
								+ "\t    Primary Key (Name_Space),"
								+ "\t    Constraint WEBDAV_NAME_SPACE_X Unique (Id))" );




							stmt.execute( "Create Table WEBDAV_PROPERTY_MANAGEMENT ("
								+ "\t   Id                Char(24)   Byte,"
								+ "\t   Name_Space_Id     Char(24)   Byte,"
								+ "\t   Name_Prefix       Char(300)      ,"
								+ "\t   Name              Char(2000)     , "
								+ "\t   Primary Key (Name_Space_Id, Name_Prefix))" );


							stmt.execute( "Create Table WEBDAV_PROPERTY ("
								+ "\t   CId                  Char(24)  Byte,"
								+ "\t   Property_Id          Char(24)  Byte,"
								+ "\t   Property_Short_Value Char(450)     ,"
								+ "\t   Property_Long_Value  Long      Byte)" );


							// WEBDAV_PROPERTY gets two indexes, one on property then CId and one
							// on CId descending; the table itself has no primary key.
							stmt.execute( "Create Index WEBDAV_PROPERTY_X1 On WEBDAV_PROPERTY (Property_Id, CId)" );

							stmt.execute( "Create Index WEBDAV_PROPERTY_X2 On WEBDAV_PROPERTY (Cid DESC)" );


							// Seeds the DAV: namespace; every WEBDAV_PROPERTY_MANAGEMENT row below
							// repeats this Id as its Name_Space_Id.
							stmt.execute( "Insert into WEBDAV_NAME_SPACE "
								+ "Set  Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Space = 'DAV:'" );

							// For namespace DAV:
							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'displayname'" );

							// The primary key of WEBDAV_PROPERTY_MANAGEMENT is (Name_Space_Id,
							// Name_Prefix), so each prefix may appear once per namespace;
							// WEBDAV_PROPERTY rows point at the Id column.
							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000002',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'resourcetype'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000003',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'getcontenttype'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000004',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'getcontentlength'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000005',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'getlastmodified'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000006',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'lockdiscovery'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000006',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'lockid'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000007',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'lockowner'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000008',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'locktype'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000009',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'lockscope'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'00000000000000000000000000000000000000000000000A',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'locktimeout'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'00000000000000000000000000000000000000000000000B',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'lockdepth'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'00000000000000000000000000000000000000000000000C',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'supportedlock'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'00000000000000000000000000000000000000000000000D',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'docclassid'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'00000000000000000000000000000000000000000000000E',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'parsestate'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'00000000000000000000000000000000000000000000000F',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'originallocation'" );


							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000010',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'creationdate'" );

							// Adds one inode named 'Deleted Items'; the WEBDAV_PROPERTY rows that
							// follow describe its CId.
							stmt.execute( "Insert into WEBDAV_INODE "
								+ "Set  PId = X'000000000000000000000000000000000000000000000000',"
								+ "  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Name = 'Deleted Items',"
								+ "  State = 0,"
								+ "  CompressedLength = 0" );

							// Property rows reuse the Ids of the management rows above; for
							// example, the 'collection' value is stored under the Id given to
							// 'resourcetype'.
							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Short_Value = 'Deleted Items'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000002',"
								+ "  Property_Short_Value = 'collection'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000003',"
								+ "  Property_Short_Value = 'sapdbwww/directory'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000004',"
								+ "  Property_Short_Value = '0'" );

							// TIMESTAMP is unquoted, so the database evaluates it as an expression
							// instead of storing the text.
							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000005',"
								+ "  Property_Short_Value = TIMESTAMP" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000010',"
								+ "  Property_Short_Value = TIMESTAMP" );

							// The last five rows set the same properties for a second CId, with
							// the display name '/'.
							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000000',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Short_Value = '/'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000000',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000002',"
								+ "  Property_Short_Value = 'collection'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000000',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000003',"
								+ "  Property_Short_Value = 'sapdbwww/directory'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000000',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000004',"
								+ "  Property_Short_Value = '0'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000000',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000005',"
								+ "  Property_Short_Value = TIMESTAMP" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000000',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000010',"
								+ "  Property_Short_Value = TIMESTAMP" );

							// Reached only when every statement succeeded; the finally block
							// closes the statement on both paths.
							return true;
						}
						catch( SQLException ex )
						{
							System.out.println( ex.getMessage() );
							System.out.println( ex.getStackTrace() );
							// If we failed in our creation efforts return
							// false
							return false;
						}
						finally
						{
							closeStatement( stmt );
						}

					}
					else
					{
						// Same drop, create and insert sequence as the "7.6.00" branch, except for
						// the WEBDAV_INODE definition.
						Statement stmt = null;
						try
						{
							stmt = con.createStatement();

							try
							{
								stmt.execute( "Drop Table WEBDAV_CONTAINER" );
							}
							catch( SQLException e1 )
							{
							}
							try
							{
								stmt.execute( "Drop Table WEBDAV_INODE" );
							}
							catch( SQLException e1 )
							{
							}
							try
							{
								stmt.execute( "Drop Table WEBDAV_NAME_SPACE" );
							}
							catch( SQLException e1 )
							{
							}
							try
							{
								stmt.execute( "Drop Table WEBDAV_PROPERTY_MANAGEMENT" );
							}
							catch( SQLException e1 )
							{
							}
							try
							{
								stmt.execute( "Drop Table WEBDAV_PROPERTY" );
							}
							catch( SQLException e1 )
							{
							}

							stmt.execute( "Create Table WEBDAV_CONTAINER\t"
								+ "(\t"
								+ "   CId\t\t\t\tChar(24)   Byte,\t"
								+ "   Short_Content\tChar(8000) Byte,\t"
								+ "   Content\t\t\tLong       Byte,"
								+ "\t\t"
								+ "   Primary Key (Cid)\t"
								+ ")" );

							// This variant has no XDBDocId column; every other column and key
							// matches the "7.6.00" branch.
							stmt.execute( "Create Table WEBDAV_INODE ("
								+ "\t   Pid              Char(24)\t\tByte        ,"
								+ "\t   Cid              Char(24)\t\tByte        ,"
								+ "\t   Name             Char(499)                   ,"
								+ "\t   State\t\t\tFixed(2)\t\tDefault 0\t,"
								+ "\t   CompressedLength Fixed(10)\t\tDefault 0   , \t"
								+ "   Primary Key (Pid, Name)                      ," + "\t   Constraint WEBDAV_INODE_X Unique (Cid))" );

							stmt.execute( "Create Table WEBDAV_NAME_SPACE ("
								+ "\t    Id         Char(24)    Byte,"
								+ "\t    Name_Space Char(499)      , "
								+ "\t    Primary Key (Name_Space),"
								+ "\t    Constraint WEBDAV_NAME_SPACE_X Unique (Id))" );




							stmt.execute( "Create Table WEBDAV_PROPERTY_MANAGEMENT ("
								+ "\t   Id                Char(24)   Byte,"
								+ "\t   Name_Space_Id     Char(24)   Byte,"
								+ "\t   Name_Prefix       Char(300)      ,"
								+ "\t   Name              Char(2000)     , "
								+ "\t   Primary Key (Name_Space_Id, Name_Prefix))" );


							stmt.execute( "Create Table WEBDAV_PROPERTY ("
								+ "\t   CId                  Char(24)  Byte,"
								+ "\t   Property_Id          Char(24)  Byte,"
								+ "\t   Property_Short_Value Char(450)     ,"
								+ "\t   Property_Long_Value  Long      Byte)" );


							stmt.execute( "Create Index WEBDAV_PROPERTY_X1 On WEBDAV_PROPERTY (Property_Id, CId)" );

							stmt.execute( "Create Index WEBDAV_PROPERTY_X2 On WEBDAV_PROPERTY (Cid DESC)" );


							stmt.execute( "Insert into WEBDAV_NAME_SPACE "
								+ "Set  Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Space = 'DAV:'" );

							// For namespace DAV:
							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'displayname'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000002',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'resourcetype'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000003',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'getcontenttype'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000004',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'getcontentlength'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000005',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'getlastmodified'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000006',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'lockdiscovery'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000006',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'lockid'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000007',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'lockowner'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000008',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'locktype'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000009',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'lockscope'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'00000000000000000000000000000000000000000000000A',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'locktimeout'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'00000000000000000000000000000000000000000000000B',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'lockdepth'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'00000000000000000000000000000000000000000000000C',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'supportedlock'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'00000000000000000000000000000000000000000000000D',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'docclassid'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'00000000000000000000000000000000000000000000000E',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'parsestate'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'00000000000000000000000000000000000000000000000F',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'originallocation'" );


							stmt.execute( "Insert into WEBDAV_PROPERTY_MANAGEMENT "
								+ "Set Id = X'000000000000000000000000000000000000000000000010',"
								+ "  Name_Space_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Name_Prefix = 'creationdate'" );

							stmt.execute( "Insert into WEBDAV_INODE "
								+ "Set  PId = X'000000000000000000000000000000000000000000000000',"
								+ "  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Name = 'Deleted Items',"
								+ "  State = 0,"
								+ "  CompressedLength = 0" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Short_Value = 'Deleted Items'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000002',"
								+ "  Property_Short_Value = 'collection'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000003',"
								+ "  Property_Short_Value = 'sapdbwww/directory'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000004',"
								+ "  Property_Short_Value = '0'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000005',"
								+ "  Property_Short_Value = TIMESTAMP" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000010',"
								+ "  Property_Short_Value = TIMESTAMP" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000000',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000001',"
								+ "  Property_Short_Value = '/'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000000',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000002',"
								+ "  Property_Short_Value = 'collection'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000000',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000003',"
								+ "  Property_Short_Value = 'sapdbwww/directory'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000000',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000004',"
								+ "  Property_Short_Value = '0'" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000000',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000005',"
								+ "  Property_Short_Value = TIMESTAMP" );

							stmt.execute( "Insert into WEBDAV_PROPERTY "
								+ "Set  CId = X'000000000000000000000000000000000000000000000000',"
								+ "  Property_Id = X'000000000000000000000000000000000000000000000010',"
								+ "  Property_Short_Value = TIMESTAMP" );

							// Reached only after every statement of this variant succeeded; the
							// statement is closed in finally either way.
							return true;
						}
						catch( SQLException ex )
						{
							System.out.println( ex.getMessage() );
							System.out.println( ex.getStackTrace() );
							// If we failed in our creation efforts return
							// false
							return false;
						}
						finally
						{
							closeStatement( stmt );
						}


					}
				}
				return false;
			}

		}
		// Reached only when use_servlet is "T", because every path through the probe branch
		// returns before this line.
		return true;

	} // createWebdavSchema

	

}
