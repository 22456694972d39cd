/*
 * Runs one WebDAVPrepareCore operation per call to run, so it can be handed to a Thread. A
 * setAction method must be called first to store the operation and its arguments in fields; run
 * reads them and writes back the result, the list vector or the status code, which the getters
 * then return. One core, and so one WebDAVCore, is reused across all actions.
 */
package com.sap.sapdb.testframe.utilities.webdav.protocol;

import java.io.File;
import java.net.URL;
import java.util.Vector;

/**
 * Runs a single WebDAV action chosen by one of the setAction methods.
 * The result and the status code are kept for the caller.
 */
public class WebDAVTimoutHandler implements Runnable { 
	
	protected WebDAVPrepareCore core = null;
  
  protected final static int UPLOAD = 1;
  protected final static int DOWNLOAD = 2;
  protected final static int EXISTS = 3;
  protected final static int LIST = 4;
  protected final static int CREATE = 5;
  
   	
	protected int action;
	protected File mFile;
	protected String mString;
	protected String mResource;
	protected Vector mVector;
	protected Vector mSizeVector;
	protected int mMode;
	
	protected boolean result;
	protected int status;
  
	public WebDAVTimoutHandler(URL url) {
		this.core = new WebDAVPrepareCore(url);
	}
		
	public void run() {
		
		// Reset so a code from an earlier run does not remain; it stays 0 unless a WebDAVException
		// escapes, and the catch blocks in WebDAVPrepareCore rethrow only those with code -1.
		status = 0;
		
		try {
			
			if (action == UPLOAD) {
				
				// With neither a file nor content set, result keeps the false assigned by the
				// setter.
				if(mFile != null) {
					 result = core.upload(mFile, mResource);
				} else if (mString != null) {
					result = core.upload(mString, mResource);
				}
				
			} else if (action == DOWNLOAD) {
				result = core.download(mResource, mFile);
			} else if (action == EXISTS) {
				result = core.exists(mResource);
			} else if (action == LIST) {
	 		 	// LIST leaves result untouched, so a failure shows only as a null vector.
	 		 	mVector = core.list(mResource, mMode);
			} else if (action == CREATE) {
				result =core.create(mResource);
			}	
		} catch (WebDAVException wde) {
			status = wde.getStatusCode();
		}
			
 	}
 	
 	public void setActionList(String resource, int mode) {
 		action = LIST;
		mResource = resource;
		mMode = mode;
		// Cleared so getVector cannot return a list from an earlier run.
		mVector = null;
 	}
 		
	public void setActionUpload(String content, String resource) {
		action = UPLOAD;
		mResource = resource;
		mString = content;
		mFile = null;
		result = false;
 	}
 		
 	public void setActionUpload(File file, String resource) {
 		action = UPLOAD;
 		mResource = resource;
 		mFile = file;
 		mString = null;
 		result = false;
 	}
 		
 	public void setActionDownload(String resource, File file) {
 		action = DOWNLOAD;
 		mResource = resource;
 		mFile = file;
 		result = false;
 	}
 		
 	public void setActionExists(String resource) {
 		action = EXISTS;
 		mResource = resource;
 		result = false;
 	}
 	
 	public void setActionCreate(String resource) {
 		action = CREATE;
 		mResource = resource;
 		result = false;
 	}
 		
 	public Vector getVector() {
 		return mVector;
 	}
 	
 		public Vector getSizeVector() {
 		return mSizeVector;
 	}
 		
 	public boolean getResult() {
 		return result;
 	}	
 		
 	public int getStatusCode() {
 		return status;
 	}	
}
