package com.sap.sapdb.testframe.utilities.webdav.protocol;

import java.util.Properties;

/**
 * Request or response headers, keyed by lower-case header name (WebDAVCore.getResults stores the
 * response headers that way, and HTTP header names are case-insensitive).
 */
public class WebDAVHTTPHeaders extends Properties {

    private final static long serialVersionUID = 1;

    public String contentType() {
        return getProperty("content-type");
    }

    public void contentType(String contentType) {
        put("content-type", contentType);
    }

    /**
     * Value of Content-Length, -1 when absent or not a number.
     */
    public long contentLength() {
        String value = getProperty("content-length");
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * If header for a lock token, e.g. "abc" gives "(<abc>)".
     */
    public void precondition(String locktoken) {
        put("if", "(<" + locktoken + ">)");
    }

    public void destination(String destination) {
        put("destination", destination);
    }

    public void overwrite(String overwrite) {
        put("overwrite", overwrite);
    }

    public void depth(String depth) {
        put("depth", depth);
    }

    /**
     * Lock-Token header, e.g. "abc" gives "<abc>".
     */
    public void lockToken(String locktoken) {
        put("lock-token", "<" + locktoken + ">");
    }
}
