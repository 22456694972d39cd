/*
 * Hands out a Handler for http URLs, matched without regard to case; WebDAVCore.createResource
 * builds its URLs with it.
 */
package com.sap.sapdb.testframe.utilities.webdav.protocol;

import java.net.URLStreamHandler;

/**Stellt URLHandler für die WebDAV Rescourcen bereit.*/


public class URLStreamHandlerFactory
    implements java.net.URLStreamHandlerFactory {


    public URLStreamHandler createURLStreamHandler(String protocol) {
      if (protocol.equalsIgnoreCase( "http" )) {
          return new Handler();
      }

      // Null leaves any other scheme to the default handler lookup.
      return null;
    }
}
