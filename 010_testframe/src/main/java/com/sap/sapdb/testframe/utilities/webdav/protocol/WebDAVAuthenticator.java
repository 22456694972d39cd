package com.sap.sapdb.testframe.utilities.webdav.protocol;

import java.util.Base64;

/**
 * Authenticator, supports "basic" authentication
 */
public class WebDAVAuthenticator {
    static Base64.Encoder base64encoder = Base64.getEncoder();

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
