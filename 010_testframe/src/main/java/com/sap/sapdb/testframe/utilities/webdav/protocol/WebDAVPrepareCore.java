package com.sap.sapdb.testframe.utilities.webdav.protocol;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * Wraps WebDAVCore with path-level operations. A WebDAVException with status -1 is always
 * rethrown; any other status is printed and turned into false, null or -1.
 */
public class WebDAVPrepareCore{ 
	public WebDAVCore core; 
	
	/**
	 * Base WebDAV server URL
	 */
  protected URL webDAVServerURL = null;
  
  /**
   * URL as String
   */
  protected String url = null;
  
  /**
   * URL stream handler factory
   */
  protected URLStreamHandlerFactory fac = new URLStreamHandlerFactory();
  
  /**
   * Handler instance for the lib
   */
  protected URLStreamHandler handler = fac.createURLStreamHandler("http");
	
  /**
   * Same values as the WebDAVSAXParser constants of the same names; list passes the mode to the
   * parser unchanged.
   */
  public final static int ALL = 0;
  public final static int COLLECTION = 1;
  public final static int FILE = 2;

  
  /**
   * Constructor
   * Stores the WebDAV server URL, using the handler instance
   *
   * @param webDAVServer WebDAV server URL
   */
  
  public WebDAVPrepareCore(URL webDAVServer){
  	// If the URL cannot be rebuilt, webDAVServerURL and core stay null.
  	try {
  		// Resolving an empty spec against the given URL yields the same address, but bound to the
  		// library's handler.
  		webDAVServer = new URL(webDAVServer, "", handler);
      webDAVServerURL = webDAVServer;
      core = new WebDAVCore(webDAVServer);
  	} catch (MalformedURLException me) {

  	}
  }
  
  /**
   * Joins the relative path to the WebDAV server URL, encodes spaces as %20 
   * and returns the URL
   *
   * @param resource Absolute path name or URL
   * @return URL, or null if the URL is malformed
   */
  protected URL buildUrl(String resource) {

  	// handle space as %20
  	int index = resource.indexOf(" ");
  	
  	// Only spaces are encoded, one per pass: "a b c" becomes "a%20b%20c".
  	while(index != -1) {
  		resource = resource.substring(0, index) + "%20" + resource.substring(index + 1);
  		index = resource.indexOf(" ");
  	}
  	
  	// The length test keeps both substring calls in range, since length 8 or more allows
  	// substring(0, 8). The scheme check ignores case.
  	if((resource.length() > 7) && (resource.substring(0, 7).toLowerCase().equals("http://") || resource.substring(0, 8).toLowerCase().equals("https://"))) {
  		
  		// resource contains URL
  		try {
  			// A full URL is used as given; only the handler is attached.
  			return new URL(null, resource, handler);
  		} catch (MalformedURLException me) { 
  			System.err.println("Malformed URL: " + resource);
  			return null; 
  		}  
  	} else {
  		
  		// add WebDAV servername and port to resource
  		try {
  			// Standard URL resolution applies: "/x" replaces the server URL's whole path, while
  			// "x" resolves against its last directory.
  			return new URL(webDAVServerURL, resource, handler);
  		} catch (MalformedURLException me) { 
  			System.err.println("Malformed URL: " + webDAVServerURL.toString() + resource);
  			return null; 
  		}
  	}
  }

  
  public boolean exists(String resource) throws WebDAVException{
  	 	
 		URL url = buildUrl(resource);
 		
		if(url == null)
			return false;
		
		// The core keeps this URL after the call. upload and getSize rely on that for the DELETE
		// or PROPFIND that follows exists.
		core.setURL(url);
 		 	
 		try {
 			return core.HEAD(null);
 		} catch (WebDAVException wde) {
 		  // 404 means absent. Other non-fatal codes are printed and also reported as absent.
 		  if(wde.getStatusCode() == 404) {
 		  	// 404
 		  	return false;
 		  } else if(wde.getStatusCode() == -1) {
 		  	throw wde;
 		  } else {
 		  	System.err.println("Error: " + wde.getStatusCode() + " " + wde.getMessage());
 		  	return false;
 		  }
 		}
  }
  
  /**
   * Creates each missing level in turn: "a/b/c" tries "a/", "a/b/" and "a/b/c/". The tokenizer
   * drops a leading "/", so each part resolves relative to the server URL.
   */
  public boolean create(String resource) throws WebDAVException{
  	
  	URL url = null;
  	String part = "";
  	boolean alreadyExist = false;
  	StringTokenizer st = new StringTokenizer(resource, "/");;
  	  	
  	while(st.hasMoreTokens()){
  		part += st.nextToken() + "/";

  		// Reset on every level so that the final check reflects only the last level.
  		alreadyExist = false;
  		
  		try {
  			
 				if(exists(part)){ 				
 					alreadyExist = true;
 					continue;
 				}
 				
 				url = buildUrl(part);
 				core.setURL(url);
 				core.MKCOL(null);
 				
 			} catch (WebDAVException wde) {
 		    if(wde.getStatusCode() == -1) {
 		    	throw wde;
 		    } else {
 		    	System.err.println("Error: " + wde.getStatusCode() + " " + wde.getMessage());
 		    	return false;
 		   	}
 		  }
 		}
 		
 		// When the last level already existed, the status is from HEAD, not MKCOL, hence the
 		// alreadyExist test. With no tokens, such as "" or "/", the result depends on the status
 		// left by the previous request.
 		if((core.getStatus().getStatusCode() != 201) && (!alreadyExist))
 			return false;
    
  	return true;
  }

  /** 
   * Gets a files from the WebDAV server and stores it in the given local file
   *
   * @param resource Absolute path name or URL to the source file
   * @param destination File to put the data retrieved from the WebDAV server
   * @return true, if the file was successful downloaded, else false
   */
  public boolean download(String resource, File destination) throws WebDAVException {
  	boolean result;
 		
 		try {
 			
 			// check if file exists
   		if(!exists(resource)) {
 				System.err.println("File " + buildUrl(resource).toString() + " does not exist!");
 				return false;
    		}
    		
 			core.setURL(buildUrl(resource));

 			result = core.GET(destination);
 		} catch (WebDAVException wde) {
 		  	if(wde.getStatusCode() == -1) {
 		  		throw wde;
 	   	} else {
 	  			System.err.println("Error: " + wde.getStatusCode() + " " + wde.getMessage());
 	  			return false;
 		 	}
 			
 		}
 		
 		// Success needs both HTTP 200 and a true result from GET. The status is printed only when
 		// GET succeeded but the code differs.
 		if((core.getStatus().getStatusCode() == 200) && (result))
 			return true;
 		
 		if(result)
 			System.err.println("WebDAV Status: " + core.getStatus()); 
 				
 		return false;
 	}
  
  /** 
   * Gets data from a local file and puts it to a new file on the WebDAV server
   *
   * @param file File to retrieve the data for the WebDAV server
   * @param resource Absolute path name or URL to the destination file
   * @return true, if the file was successful uploaded, else false
   */
  public boolean upload(File file, String resource) throws WebDAVException {
  	boolean result;
  	
  	// check if local file exists
  	if(!file.exists()){
  		System.err.println("File " + file.toString() + " does not exist!");
  		return false;
  	}
  	// create directory structure
  	String part = "";
  	// Collects every token but the last: "dir/sub/f.txt" gives "dir/sub/". A single-token resource
  	// gives "", for which create does nothing.
  	StringTokenizer st = new StringTokenizer(resource, "/");
  	
  	while(st.countTokens() > 1){
  		part += st.nextToken() + "/";
  	}
  		
  	try {
  		
  		// The result of create is ignored; a missing collection makes the PUT fail. The exists
  		// call below leaves the core on resource, which is what the DELETE targets.
  		create(part);  		

  		// delete file on server
  		if(exists(resource)) core.DELETE(null);
  		
  		// upload file
  		core.setURL(buildUrl(resource));
  		result = core.PUT(file, null, null);
  		// After this DELETE the status is no longer the PUT's, but the check below fails on
  		// !result anyway.
  		if(!result) core.DELETE(null);

    } catch (WebDAVException wde) {
     if(wde.getStatusCode() == -1) {
     	throw wde;
   		} else {
   			System.err.println("Error upload: " + wde.getStatusCode() + " " + wde.getMessage());
   			return false;
   		}
  	}
  	
  	// code 204 means "no content"
  	if(((core.getStatus().getStatusCode() != 201) && (core.getStatus().getStatusCode() != 204)) || 
  			     (!result)){
  		
  		// Prints only when PUT reported success but the code was neither 201 nor 204.
  		if(result)
 				System.err.println("WebDAV Status: " + core.getStatus());
 				
  		return false;
  	}
  	
  	return true;
  }

  /**
   * Same steps as the File variant, without a local existence check.
   */
  public boolean upload(String content, String resource) throws WebDAVException {
  	boolean result;
  	
  	// create directory structure
  	String part = "";
  	StringTokenizer st = new StringTokenizer(resource, "/");
  	
  	while(st.countTokens() > 1){
  		part += st.nextToken() + "/";
  	}
  	  		
  	try {
  		
  		create(part);  		

  		// delete file on server
  		if(exists(resource)) core.DELETE(null);
  		
  		// upload file
  		core.setURL(buildUrl(resource));
  		result = core.PUT(content, null, null);
  		if(!result) core.DELETE(null);

   	} catch (WebDAVException wde) {
   		if(wde.getStatusCode() == -1) {
   				throw wde;
   		} else {
   				System.err.println("Error: " + wde.getStatusCode() + " " + wde.getMessage());
   				return false;
   		}
  	}
  	
  	// code 204 means "no content"
  	if(((core.getStatus().getStatusCode() != 201) && (core.getStatus().getStatusCode() != 204)) || 
  			     (!result)){
 				
 			if(result)
   			System.err.println("WebDAV Status: " + core.getStatus());
   				
  		return false;
  		}
  	
  	return true;
  }
  
  /** 
   * Gets collections and files in a collection
   *
   * @param resource Absolute path name or URL to a directory
   * @return Vector filled with directory name
   */
  public Vector list(String resource) throws WebDAVException{
  	return list(resource, ALL);
  }
  
  /** 
   * Gets collections and files in a collection
   *
   * @param resource Absolute path name or URL to a directory (eg. /dir/)
   * @param mode ALL for all file and directory names
   * 						 COLLECTION for directory names only
   * 						 FILE for file names only
   * @return Vector filled with directory name
   */
  public Vector list(String resource, int mode) throws WebDAVException{

		// Returns null on any failure. An empty vector means the request worked but nothing
		// matched the mode.
		Vector v = new Vector();
 		File x;
 		
 		URL url = buildUrl(resource);
 		
		if(url == null)
			return null;
		
		core.setURL(url);
 		try {

 			
 			// Requests exactly the three properties WebDAVSAXParser reads.
 			x = core.PROPFIND("<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
 					              "<D:propfind xmlns:D=\"DAV:\"><D:prop><D:getcontenttype/><D:displayname/><D:getcontentlength/></D:prop></D:propfind>");
			if(x == null)
				return null;
				
 			// On success the parser deletes the temporary file x.
 			WebDAVSAXParser.parse(x, v, mode);
 			
 		} catch (WebDAVException wde) {
 			if(wde.getStatusCode() == 404) {
 		    // 404
 		  	System.err.println("Collection " + buildUrl(resource).toString() + " does not exist!");
 		  	return null;
 		  } else if(wde.getStatusCode() == -1) {
 		  	throw wde;
 		  } else {
 		  	System.err.println("Error: " + wde.getStatusCode() + " " + wde.getMessage());
 		  	return null;
 		  }
 			
 		} catch (SAXException se) {
 			System.err.println("Error: " + se.getLocalizedMessage());
 		  return null;
 		} catch (IOException ioe) {
 			System.err.println("Error: " + ioe.getLocalizedMessage());
 		  return null;
 		}
 		
 		return v;
  }
  
  /** 
   * Gets overall size of a collection
   *
   * @param resource Absolute path name or URL to a directory (eg. /dir/)
   * @return overall size of all files in the directory
   */
  public int getSize(String resource) throws WebDAVException {

		Vector v = new Vector();
 		File x;
 		int size = 0;
 		
 		try {
  		// check if file exists
 			if(!exists(resource)) {
 				System.err.println("Collection " + buildUrl(resource).toString() + " does not exist!");
 				return -1;
 			}
 			
 			// Sent to the URL that exists set just above.
 			x = core.PROPFIND("<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
 					              "<D:propfind xmlns:D=\"DAV:\"><D:prop><D:getcontentlength/></D:prop></D:propfind>");
			if(x == null)
				return -1;
 			
 			WebDAVSAXParser.parse(x, v, WebDAVSAXParser.SIZE);
 			
 			for(int i=0; i<v.size(); i++) {
 				if(v.elementAt(i) instanceof Integer)
 					size += ((Integer)v.elementAt(i)).intValue();
 			}
 			
 		  return size;
 		  
 		} catch (WebDAVException wde) {
 		  if(wde.getStatusCode() == -1) {
 		  	throw wde;
 		  } else {
 		  	System.err.println("Error: " + wde.getStatusCode() + " " + wde.getMessage());
 		  	return -1;
 		  }
 		 		  
 		} catch (SAXException se) {
 			System.err.println("Error: " + se.getLocalizedMessage());
 		  return -1;
 		} catch (IOException ioe) {
 			System.err.println("Error: " + ioe.getLocalizedMessage());
 		  return -1;
 		}
 		
 		
  }
  
}
