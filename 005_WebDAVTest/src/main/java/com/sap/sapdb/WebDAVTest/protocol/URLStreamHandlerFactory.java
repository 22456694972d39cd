/*
 * Supplies the package's Handler for http URLs and returns null for any other protocol, leaving
 * those to Java's default handlers.
 */
package com.sap.sapdb.WebDAVTest.protocol;

import java.net.URLStreamHandler;

public class URLStreamHandlerFactory implements java.net.URLStreamHandlerFactory {

	public URLStreamHandler createURLStreamHandler( String protocol) {
		
		if ( protocol.equalsIgnoreCase("http") ) { 
			return new Handler();
		} else {
			return null;
		}
	}
}
