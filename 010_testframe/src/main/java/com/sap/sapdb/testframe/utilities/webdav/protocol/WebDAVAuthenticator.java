package com.sap.sapdb.testframe.utilities.webdav.protocol;

import sun.misc.BASE64Encoder;

/**
 * Authenticator, supports "basic" authentication
 */
public class WebDAVAuthenticator {
    static BASE64Encoder base64encoder = new BASE64Encoder();

 /**
  * checks whether the passed authentication scheme is supported
  * @param scheme authentication scheme name
  * @return true if passed authentication scheme is supported
  */
    public boolean schemeSupported(String scheme) {
        // The comparison ignores case, so "Basic" and "BASIC" match; a null scheme throws
        // NullPointerException.
        return scheme.equalsIgnoreCase("basic");
    }

}
