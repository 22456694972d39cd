package com.sap.sapdb.WebDAVTest.protocol;

import com.sap.sapdb.testframe.utilities.webdav.protocol.WebDAVHTTPHeaders;

/**
 * Request or response headers keyed by lower-case name, with the setters the tests' requests use.
 * Unlike the test frame's headers, precondition takes the whole If value, e.g. "(<token>)".
 */
public class WDVTestJ_WdvHTTPHeaders extends WebDAVHTTPHeaders {

    private final static long serialVersionUID = 1;

    public void initialize() {
        clear();
    }

    /**
     * -1 stores the literal "-1", which WDVTestJ_WebDAVCore.setupRequest does not send.
     */
    public void contentLength(long contentLength) {
        put("content-length", contentLength == -1 ? "-1" : Long.toString(contentLength));
    }

    public String lastModified() {
        return getProperty("last-modified");
    }

    public void precondition(String precondition) {
        put("if", precondition);
    }

    /**
     * Lock-Token without the angle brackets, a malformed header.
     */
    public void lockTokenFalse(String locktoken) {
        put("lock-token", locktoken);
    }

    /**
     * Range request header, e.g. "bytes=0-499".
     */
    public void contentRange(String range) {
        put("range", range);
    }

    public void transferEncoding(String transferEncoding) {
        put("transfer-encoding", transferEncoding);
    }

    public void sapdb_Chunked(String chunked) {
        put("sapdb_chunked", chunked);
    }

    public void sapdb_DeletedItems(String deletedItems) {
        put("sapdb_deleteditems", deletedItems);
    }
}
