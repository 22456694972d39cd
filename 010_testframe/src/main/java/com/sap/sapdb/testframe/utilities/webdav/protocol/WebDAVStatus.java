/*
 * Holds one mutable status code behind a setter and a getter. A static switch maps any code to its
 * reason phrase without needing an instance, and toString joins the stored code with the phrase
 * that switch gives for it.
 */
package com.sap.sapdb.testframe.utilities.webdav.protocol;

/**
 * Status of the last response: the HTTP status code, -1 while no valid status was received, and
 * the reason phrases of the HTTP/1.1 and WebDAV status codes.
 */
public class WebDAVStatus {

    protected int statusCode = -1;

    /**
     * Nothing is checked, so any int is stored as it is, including -1 or a code the table does not
     * know.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Reason phrase for a status code, e.g. "Multi-Status" for 207; "Unknown" for a code not in
     * the table.
     */
    public static String getStatusMessage(int statusCode) {
        // Codes with no case here, such as 306 or -1, fall through to the default branch.
        switch (statusCode) {
            case 100: return "Continue";
            case 101: return "Switching Protocols";
            case 102: return "Processing";
            case 200: return "OK";
            case 201: return "Created";
            case 202: return "Accepted";
            case 203: return "Non-Authoritative Information";
            case 204: return "No Content";
            case 205: return "Reset Content";
            case 206: return "Partial Content";
            // 207, together with 102, 422 to 424 and 507, are the WebDAV additions to the HTTP/1.1
            // codes.
            case 207: return "Multi-Status";
            case 300: return "Multiple Choices";
            case 301: return "Moved Permanently";
            case 302: return "Found";
            case 303: return "See Other";
            case 304: return "Not Modified";
            case 305: return "Use Proxy";
            case 307: return "Temporary Redirect";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 402: return "Payment Required";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 406: return "Not Acceptable";
            case 407: return "Proxy Authentication Required";
            case 408: return "Request Timeout";
            case 409: return "Conflict";
            case 410: return "Gone";
            case 411: return "Length Required";
            case 412: return "Precondition Failed";
            case 413: return "Request Entity Too Large";
            case 414: return "Request-URI Too Long";
            case 415: return "Unsupported Media Type";
            case 416: return "Requested Range Not Satisfiable";
            case 417: return "Expectation Failed";
            case 422: return "Unprocessable Entity";
            case 423: return "Locked";
            case 424: return "Failed Dependency";
            case 500: return "Internal Server Error";
            case 501: return "Not Implemented";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            case 504: return "Gateway Timeout";
            case 505: return "HTTP Version Not Supported";
            case 507: return "Insufficient Storage";
            default: return "Unknown";
        }
    }

    /**
     * Code and reason phrase, e.g. "404 Not Found".
     */
    public String toString() {
        // Before any code is set, the field keeps its initial -1, so this gives "-1 Unknown".
        return statusCode + " " + getStatusMessage(statusCode);
    }
}
