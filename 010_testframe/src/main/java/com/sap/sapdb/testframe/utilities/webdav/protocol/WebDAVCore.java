package com.sap.sapdb.testframe.utilities.webdav.protocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.util.Enumeration;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * WebDAV client
 */
public class WebDAVCore {
    /**
     * Every request method opens a new connection through setupRequest and shares these mutable
     * fields, so concurrent calls on one instance would interfere.
     */
    protected URL url = null;
    /**
     * Request headers for the next request. setupRequest copies them onto its connection and then
     * clears them, so a precondition, destination, overwrite or depth set by one call is sent with
     * that call's request only.
     */
    protected WebDAVHTTPHeaders requestContext = new WebDAVHTTPHeaders();
    /**
     * getResults replaces this with a new object for each response and adds each response header
     * to it under its lower-case name.
     */
    protected WebDAVHTTPHeaders responseContext = new WebDAVHTTPHeaders();
    protected WebDAVStatus status = new WebDAVStatus();
    /**
     * setupRequest replaces this for each request. Any access before the first setupRequest finds
     * null.
     */
    protected WebDAVHttpConnection connection = null;
    /**
     * readXmlBody resets this to false and returns null if it is set.
     */
    protected boolean timeoutDetected = false;

    /**
     * constructor method
     */
    public WebDAVCore() {
    }

    /**
     * creates a WebDAV client for accessing the WebDAV resource specified by
     * url
     * @param url URL to WebDAV resource
     * @see java.net.URL
     */
    public WebDAVCore(URL url) {
        this.url = url;
    }

    /**
     * getResults runs before the stream is taken, so a 3xx, 4xx or 5xx status throws before any
     * body is read. An IOException is reported as status 500.
     */
    protected InputStream getContentsInputStream() throws WebDAVException {
        setupRequest("GET");
        getResults();
        InputStream stream = null;
        try {
            stream = connection.getInputStream();
            return (stream);
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Error");
        }
    }

    /**
     * returns an OutputStream connected to WebDAV Server that belongs to url
     *
     * @return OutputStream connected to WebDAV Server
     */
    @SuppressWarnings("finally")
    public OutputStream getContentsOutputStream() throws WebDAVException {
        // A default type is set only when the caller set none.
        if (requestContext.contentType() == null) {
            requestContext.contentType("text/plain");
        }
        setupRequest("PUT");
        // Output must be enabled before getOutputStream is called. The response is not read here,
        // so callers run getResults after writing the body.
        connection.setDoOutput(true);
        OutputStream stream = null;
        try {
            stream = connection.getOutputStream();
            return (stream);
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Error");
        }
    }

    /**
     * queries WebDAV server for a byte array containing a copy of the
     * resource(document) specified by the URL used in the constructor.
     *
     * @return byte array containing a copy of resource
     */
   @SuppressWarnings("finally")
   public byte[] GET() throws WebDAVException {
        byte[] cachedContents = null;
        try {
            InputStream is = getContentsInputStream();
            cachedContents = readBody(is);
            return (cachedContents);
        } catch (WebDAVException exc) {
            throw exc;
        }
    }

    /**
     * copies contents of the WebDAV resource to a local file specified by destination
     *
     * @param destination
     *            WebDAV resource is copied to destination,the file is created if it
     *            does not already exist,if it does exist its contents are
     *            overwritten
     * @return true on success
     */
    @SuppressWarnings("finally")
    public boolean GET(File destination) throws WebDAVException {
        boolean result = false;
        try {
            InputStream is = getContentsInputStream();
            result = readBody(is, destination);
            return (result);
        } catch (WebDAVException exc) {
            throw exc;
        }
    }

    /**
     * copies a String to the to WebDAV resource(document)
     *
     * @param contents
     *            String with contents of the resource(document)
     * @param contentType
     *            contenttype of the resource(document)
     * @param locktoken
     *            identifies locktoken (resources are identified via their URL)
     * @return true on success
     */
    @SuppressWarnings("finally")
    public boolean PUT(String contents, String contentType, String locktoken) throws WebDAVException {
        // Order matters: the headers must be stored before getContentsOutputStream, because
        // setupRequest copies them onto the new connection. getResults may only run after the body
        // is written.
        boolean result = false;
        try {
            if (contentType != null) {
                requestContext.contentType(contentType);
            }
            if (locktoken != null) {
                requestContext.precondition(locktoken);
            }
            OutputStream os = getContentsOutputStream();
            result = writeBody(os, contents);

            // retrieve results
            getResults();
            // getResults throws only for 300 to 599, so a status of -1 (no valid status obtained)
            // is turned into an exception here.
            if (status.getStatusCode() == -1) {
                throw new WebDAVException(-1, "Serverstatus unknown");
            }
            return (result);
        } catch (WebDAVException exc) {
            throw exc;
        }
    }

    /**
     * copies contents of a file to the to WebDAV resource(document)
     *
     * @param contents
     *            File with contents of the resource(document)
     * @param contentType
     *            contenttype of the resource(document)
     * @param locktoken
     *            identifies locktoken (resources are identified via their URL)
     * @return true on success
     */
    @SuppressWarnings("finally")
    public boolean PUT(File contents, String contentType, String locktoken) throws WebDAVException {
        boolean result = false;
        try {
            if (contentType != null) {
                requestContext.contentType(contentType);
            }
            if (locktoken != null) {
                requestContext.precondition(locktoken);
            }
            OutputStream os = getContentsOutputStream();
            result = writeBody(os, contents);

            // retrieve results
            getResults();
            if (status.getStatusCode() == -1) {
                throw new WebDAVException(-1, "Serverstatus unknown");
            }
            return (result);
        } catch (WebDAVException exc) {
            throw exc;
        }
    }

    /**
     * Just opens an OutputStream and retrieves the results
     */
    @SuppressWarnings("finally")
    public void PUT() throws WebDAVException {
        // Sends a PUT with an empty body and checks only the status.
        try {
            getContentsOutputStream();

            // retrieve results
            getResults();
            if (status.getStatusCode() == -1) {
                throw new WebDAVException(-1, "Serverstatus unknown");
            }
        } catch (WebDAVException exc) {
            throw exc;
        }
    }

    /**
     * creates a subcollection in a WebDAV collection
     * @param contents body of request message
     */
    public void MKCOL(String contents) throws WebDAVException {
        try {
            // specifying contents for MKCOL would require creation of XML
            if (contents != null) {
                // This must come before setupRequest, which copies the headers when the connection
                // is created.
                requestContext.contentType("text/xml");
            }
            setupRequest("MKCOL");

            if (contents != null) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                writeBody(os, contents);
            }
            getResults();
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Exception");
        }
    }

    /**
     * deletes resource identified by URL from database
     * @param locktoken identifies locktoken (resources are identified via their URL)
     */
    public void DELETE(String locktoken) throws WebDAVException {
        try {
            if (locktoken != null) {
                requestContext.precondition(locktoken);
            }
            setupRequest("DELETE");
            getResults();
        } catch (WebDAVException exc) {
            throw exc;
        }
    }

    /**
     * copies resource to destination,body is optional
     *
     * @param destUrl
     *            value of destination-Header
     * @param overwrite
     *            true->overwrites existing destination
     * @param locktoken
     *            identifies locktoken (resources are identified via their URL)
     * @return possibly returned body
     */
    @SuppressWarnings("finally")
    public byte[] COPY(String destUrl, String overwrite, String body, String locktoken) throws WebDAVException {
        // A null argument sends no such header.
        byte[] cachedContents = null;
        try {
            if (destUrl != null) {
                requestContext.destination(destUrl);
            }
            if (overwrite != null) {
                requestContext.overwrite(overwrite);
            }
            if (locktoken != null) {
                requestContext.precondition(locktoken);
            }
            setupRequest("COPY");
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                writeBody(os, body);
            }
            getResults();
            // A null stream makes readBody open the connection's own input stream.
            InputStream is = null;
            cachedContents = readBody(is);
            return (cachedContents);
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Exception");
        }
    }
    /**
     * copies resource to destination,<br>
     * body is optional,depth-Headers are not supported in HTTP version 1.1,included for testing server behavior
     *
     * @param destUrl value of destination-Header
     * @param overwrite true->overwrites existing destination
     * @param locktoken identifies locktoken (resources are identified via their URL)
     * @param depth value specified for depth header
     * @return possibly returned body
     * @throws WebDAVException when receiving one of these error codes: 4xx, 5xx, 3xx
     */
    @SuppressWarnings("finally")
    public byte[] COPY(String destUrl, String overwrite, String body, String locktoken, String depth) throws WebDAVException {
        byte[] cachedContents = null;
        try {
            if (destUrl != null) {
                requestContext.destination(destUrl);
            }
            if (overwrite != null) {
                requestContext.overwrite(overwrite);
            }
            if (locktoken != null) {
                requestContext.precondition(locktoken);
            }
            if (depth != null) {
                requestContext.depth(depth);
            }
            setupRequest("COPY");
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                writeBody(os, body);
            }
            getResults();
            InputStream is = null;
            cachedContents = readBody(is);
            return (cachedContents);
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Exception");
        }
    }
    /**
     * moves resource to destination,body is optional
     *
     * @param destUrl
     *            value of destination-Header
     * @param overwrite
     *            true->overwrites existing destination
     * @param body
     *            optional body
     * @param locktoken
     *            identifies locktoken (resources are identified via their URL)
     * @return possibly returned body
     */
    @SuppressWarnings("finally")
    public byte[] MOVE(String destUrl, String overwrite, String body, String locktoken) throws WebDAVException {
        byte[] cachedContents = null;
        try {
            if (destUrl != null) {
                requestContext.destination(destUrl);
            }
            if (overwrite != null) {
                requestContext.overwrite(overwrite);
            }
            if (locktoken != null) {
                requestContext.precondition(locktoken);
            }
            setupRequest("MOVE");

            if (body != null) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                writeBody(os, body);
            }
            getResults();
            InputStream is = null;
            cachedContents = readBody(is);
            return (cachedContents);
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Exception");
        }
    }
    /**
     * moves resource to destination,<br>
     * body is optional,depth-Headers are not specified in HTTP version 1.1
     *
     * @param destUrl
     *            value of destination-Header
     * @param overwrite
     *            true->overwrites existing destination
     * @param body
     *            optional body
     * @param locktoken
     *            identifies locktoken (resources are identified via their URL)
     * @param depth
     *            value specified for depth header
     * @return possibly returned body
     * @throws WebDAVException
     *             when receiving one of these error codes: 4xx, 5xx, 3xx
     */
    @SuppressWarnings("finally")
    public byte[] MOVE(String destUrl, String overwrite, String body,
                       String locktoken, String depth) throws WebDAVException {
        byte[] cachedContents = null;
        try {
            if (destUrl != null) {
                requestContext.destination(destUrl);
            }
            if (overwrite != null) {
                requestContext.overwrite(overwrite);
            }
            if (locktoken != null) {
                requestContext.precondition(locktoken);
            }
            if (depth != null) {
                requestContext.depth(depth);
            }
            setupRequest("MOVE");
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                writeBody(os, body);
            }
            getResults();
            InputStream is = null;
            cachedContents = readBody(is);
            return (cachedContents);
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Exception");
        }
    }
    /**
     * retrieve HTTP header for resource, body is ignored
     *
     * @param body
     *            ignored
     * @return true (if server returns 2xx HTTP status code)
     *
     */
    public boolean HEAD(String body) throws WebDAVException {
        // Returns true whenever no exception is thrown. Statuses 3xx to 5xx throw in getResults,
        // and -1 throws below.
        byte[] cachedContents = null;
        try {
            setupRequest("HEAD");
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                writeBody(os, body);
            }
            getResults();

            if (status.getStatusCode() == -1) {
                throw new WebDAVException(-1, "Serverstatus unknown");
            } else {
                InputStream is = null;
                // retrieve HTTP header
                cachedContents = readBody(is);
            }
            if (cachedContents.length > 0) {
            }
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            System.out.println(exc.getMessage());
            throw new WebDAVException(500, "IO Exception");
        }
        return (true);
    }
    /**
     * Locks a resource and returns a lock token through the LOCK response. That
     * lock token can be used with an If header to refresh the lock. Receives
     * a response with the 200 code on success. On error a response with the 400
     * (Bad Request) code is returned containing an XML body describing the
     * error.
     *
     * @param body
     *            optional body
     * @param locktoken
     *            identifies locktoken (resources are identified via their URL),
     *            in this case the locktoken identifies the lock that should be refreshed
     * @return body optionally returned
     * @throws WebDAVException
     *             when receiving one of these error codes: 4xx, 5xx, 3xx
     */
    public byte[] LOCK(String body, String locktoken) throws WebDAVException {
        byte[] cachedContents = null;
        try {
            if (locktoken != null) {
                // LOCK stores the token through lockToken, while PUT, DELETE, COPY, MOVE and
                // UNLOCK use precondition.
                requestContext.lockToken(locktoken);
            }
            setupRequest("LOCK");
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                writeBody(os, body);
            }
            getResults();
            InputStream is = null;
            cachedContents = readBody(is);
            return (cachedContents);
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Exception");
        }
    }
    /**
     * Unlocks a resource,receives an empty response with the 204 (No Content)
     * code.
     *
     * @param locktoken
     *            identifies locktoken(locktoken-header), in this case
     *            the locktoken identifies the lock that should be removed
     * @return body optionally returned
     * @throws WebDAVException
     *             when receiving one of these error codes: 4xx, 5xx, 3xx
     */
    @SuppressWarnings("finally")
    public byte[] UNLOCK(String body, String locktoken) throws WebDAVException {
        byte[] cachedContents = null;
        try {
            if (locktoken != null) {
                requestContext.precondition(locktoken);
            }
            setupRequest("UNLOCK");
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                writeBody(os, body);
            }
            getResults();
            InputStream is = null;
            cachedContents = readBody(is);
            return (cachedContents);
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Exception");
        }
    }


    /**
     * returns http methods supported by the server
     *
     * @param body optional body
     * @return body optionally returned
     * @throws WebDAVException
     *             when receiving one of these error codes: 4xx, 5xx, 3xx
     */
    public byte[] OPTIONS(String body) throws WebDAVException {
        byte[] cachedContents = null;
        try {
            setupRequest("OPTIONS");
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                writeBody(os, body);
            }
            getResults();
            InputStream is = null;
            cachedContents = readBody(is);
            return (cachedContents);
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Exception");
        }
    }

    /**
     * Records the status and response headers, then throws WebDAVException for any code from 300
     * to 599. 1xx, 2xx, -1 and codes outside these ranges return normally.
     */
    protected void getResults() throws WebDAVException {
        String statusMessage = null;

        int responseCode = 0;
        try {
            responseCode = connection.getResponseCode();
            status.setStatusCode(responseCode);
            statusMessage = connection.getResponseMessage();
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Error");
        }

        // Falls back to the standard message for the code when the server sent none or sent
        // "Unknown".
        if (statusMessage == null || statusMessage.equals("Unknown")) {
            statusMessage = WebDAVStatus.getStatusMessage(status.getStatusCode());
        }

        // update response header
        String name = null;
        int i;
        responseContext = new WebDAVHTTPHeaders();
        // The scan starts at index 1 and stops at the first null key. Lower-casing makes lookups
        // independent of the case the server used.
        for (i = 1; (name = connection.getHeaderFieldKey(i)) != null; i++) {
            // to lowercase right now, because otherwise headerNames are not
            // uniform
            name = name.toLowerCase();
            String value = connection.getHeaderField(i);
            responseContext.put(name, value);
        }
        // All three ranges throw the same exception type; callers tell them apart only by the
        // status code it carries.
        if (responseCode >= 300 && responseCode <= 399) {
            throw new WebDAVException(responseCode, statusMessage);
        } else if (responseCode >= 400 && responseCode <= 499) {
            throw new WebDAVException(responseCode, statusMessage);
        } else if (responseCode >= 500 && responseCode <= 599) {
            throw new WebDAVException(responseCode, statusMessage);
        }

    }

    /**
     * Opens a fresh connection for every request, sets the method, and copies all stored request
     * headers onto it; they are cleared then, so the next request sends only its own.
     */
    protected void setupRequest(String method) throws WebDAVException {
        try {
            // create connection
            connection = (WebDAVHttpConnection) url.openConnection();
            // set HTTP method
            connection.setRequestMethod(method);
        } catch (ProtocolException exc) {
            exc.printStackTrace();
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Error");
        }

        // setup request headers
        Enumeration propertyNames = requestContext.keys();
        // Values are cast to String, so a non-String value in requestContext throws
        // ClassCastException.
        while (propertyNames.hasMoreElements()) {
            String name = (String) propertyNames.nextElement();
            String value = (String) requestContext.get(name);
            connection.setRequestProperty(name, value);
        }
        requestContext.clear();
    }

    /**
     * Writes one char at a time through os.write(int), which keeps only the low 8 bits. A
     * character above U+00FF loses its high byte. os is left open for the caller.
     */
    protected boolean writeBody(OutputStream os, String body) throws WebDAVException {
        try {
            // A null stream falls back to the connection's own output stream.
            if (os == null) {
                os = connection.getOutputStream();
            }
            StringReader is = new StringReader(body);
            int ch = -1;
            while ((ch = is.read()) != -1) {
                os.write(ch);
            }
            is.close();
            return (true);
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Error");
        }
    }

    protected boolean writeBody(OutputStream os, File body) throws WebDAVException {
        try {
            if (os == null) {
                os = connection.getOutputStream();
            }
            FileInputStream fis = new FileInputStream(body);
            try {
                // Copies in 1024-byte chunks. The file stream is closed here, but os is left open.
                byte[] buf = new byte[1024];
                int i = 0;
                while ((i = fis.read(buf, 0, 1024)) != -1) {
                    os.write(buf, 0, i);
                }
            } finally {
                fis.close();
            }
            return (true);
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Error");
        }
    }

    /**
     * Reads the whole response into a byte array. With a known Content-Length the array gets
     * exactly that size; otherwise it grows in 8 KiB steps.
     */
    protected byte[] readBody(InputStream is) throws WebDAVException {
        byte[] cachedContents = null;
        try {
            if (is == null) {
                is = connection.getInputStream();
            }
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Error");
        }
        try {
            // A value of -1 selects the unknown-length branch. The cast to int truncates lengths
            // above Integer.MAX_VALUE.
            int length = (int) responseContext.contentLength();
            if (length != -1) {
                int rcvd = 0;
                int size = 0;
                cachedContents = new byte[length];
                try {
                    // Example: with length 100 and reads of 60 and 40, size goes 0, 60, 100, and a
                    // final zero-length read ends the loop. If the stream ends after 60 bytes,
                    // rcvd is -1 and the array is cut to 60.
                    do {
                        size = size + rcvd;
                        rcvd = is.read(cachedContents, size, length - size);
                    } while (size < length && rcvd != -1);
                } catch (Exception e) {
                    throw new WebDAVException(500, "IO Exception");
                }
                if (rcvd == -1) {
                    cachedContents = resizeArray(cachedContents, size);
                }

            } else {
                // Initializing
                cachedContents = new byte[0];
                // Each pass grows the array to off + 8192 and reads up to 8192 bytes at off.
                // Example: reads of 8192, then 3000, then -1 give off 0, 8192, 11192, and the trim
                // below leaves 11192 bytes.
                int inc = 8 * 1024;
                int off = cachedContents.length;
                int rcvd = 0;
                try {
                    do {
                        off = off + rcvd;
                        cachedContents = resizeArray(cachedContents, off + inc);
                        rcvd = is.read(cachedContents, off, inc);
                    } while (rcvd != -1);
                } catch (Exception e) {
                    throw new WebDAVException(500, "IO Exception");
                }
                cachedContents = resizeArray(cachedContents, off);

            }
            if (is != null) {
                is.close();
            }
            return (cachedContents);
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Exception");
        }
    }

    /**
     * Stores the body in destination in 1024-byte chunks and returns true unless an IOException
     * escapes.
     */
    protected boolean readBody(InputStream is, File destination) throws WebDAVException {
        byte[] buf = null;
        try {
            if (is == null) {
                is = connection.getInputStream();
            }
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Error");
        }
        try {
            int length = (int) responseContext.contentLength();
            int rcvd = 0;
            int size = 0;
            // createNewFile does nothing if the file exists. FileOutputStream then truncates it,
            // so existing contents are overwritten.
            destination.createNewFile();
            FileOutputStream fos = new FileOutputStream(destination);
            buf = new byte [1024];
            try {
                do {
                    rcvd = is.read(buf, 0, 1024);
                    if (rcvd != -1) {
                        size = size + rcvd;
                        fos.write(buf, 0, rcvd);
                    }
                } while ((length == -1 || size < length) && rcvd != -1);
            } catch (Exception e) {
                fos.close();
                throw new WebDAVException(500, "IO Exception");
            }
            fos.close();


            if (is != null) {
                is.close();
            }
            return (true);
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Exception");
        }
    }
    /**
     * sends the value of a property from a WebDAV resource to the Client.
     * The body of request message consists of an XML property search request body.
     *
     * @param body
     *            String with a request body that consists of an XML property search request body
     *
     * @return contents of requested property
     */

    public File PROPFIND(String body) throws WebDAVException, SAXException {
        File xmlBody = null;
        try {
            requestContext.depth("1");
            setupRequest("PROPFIND");
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                writeBody(os, body);
            }
            getResults();
            InputStream is = null;
            xmlBody = readXmlBody(is);
            return xmlBody;
        } catch (WebDAVException exc) {
            throw exc;
        } catch (SAXParseException exc) {
            throw exc;
        } catch (SAXException exc) {
            System.out
                    .println("********************Fehler in Parser!!!**********************");
            exc.printStackTrace();
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Exception");
        }
        return xmlBody;
    }

    @SuppressWarnings("unused")
    protected File readXmlBody(InputStream is) throws WebDAVException,
            SAXException {
        // contentLength below reads the headers getResults just stored.
        byte[] cachedContents = null;
        File tempBody;
        FileOutputStream fos = null;
        timeoutDetected = false;
        try {
            if (is == null) {
                is = connection.getInputStream();
            }
        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Error");
        }
        try {
            // Liest den Body in ein temp file
            tempBody = File.createTempFile("xmlbody", ".xml");
            fos = new FileOutputStream(tempBody);
            int length = (int) responseContext.contentLength();

            if (length != -1) {
                int rcvd = 0;
                int size = 0;
                cachedContents = new byte[length];
                do {
                    size = size + rcvd;
                    rcvd = is.read(cachedContents, size, length - size);
                } while (size < length && rcvd != -1);
                if (rcvd == -1) {
                    cachedContents = resizeArray(cachedContents, size);
                }

            } else {
                // Initializing
                cachedContents = new byte[0];
                int inc = 8 * 1024;
                int off = cachedContents.length;
                int rcvd = 0;
                do {
                    off = off + rcvd;
                    cachedContents = resizeArray(cachedContents, off + inc);
                    rcvd = is.read(cachedContents, off, inc);
                } while (rcvd != -1);

                cachedContents = resizeArray(cachedContents, off);

            }
            // overwrite a leading XML declaration with blanks
            if (cachedContents.length > 1 && cachedContents[0] == '<' && cachedContents[1] == '?') {
                for (int i = 0; i < cachedContents.length; i++) {
                    byte b = cachedContents[i];
                    cachedContents[i] = 32;
                    if (b == '>') {
                        break;
                    }
                }
            }
            is.close();

            fos.write(cachedContents);
            fos.close();

        } catch (WebDAVException exc) {
            throw exc;
        } catch (IOException exc) {
            throw new WebDAVException(500, "IO Exception");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        // Returns null only when timeoutDetected is set, and it was reset to false at the start.
        if (timeoutDetected) {
            return null;
        }
        return tempBody;
    }

    /**
     * returns request headers, can be used to modify request headers
     * @return request headers as WebDAVHTTPHeaders object
     */
    public WebDAVHTTPHeaders getRequestHeaders() {
        // Returns the live object, not a copy, so changes apply to the next request.
        return requestContext;
    }

    /**
     * returns response headers
     * @return response headers as WebDAVHTTPHeaders object
     */
    public WebDAVHTTPHeaders getResponseHeaders() {
        // This is the object the latest getResults filled.
        return responseContext;
    }

    /**
     * returns response status
     * @return response status
     */
    public WebDAVStatus getStatus() {
        return status;
    }

    /**
     * expands contents of src[] to new_size bytes the src[] is not modified
     * returns new array with copied contents and size new_size
     */
    private static final byte[] resizeArray(byte[] src, int new_size) {
        // Copies min(src.length, new_size) bytes, so the method both grows and truncates. Example:
        // 3 bytes resized to 5 gives those 3 plus two zero bytes; resized to 2, it keeps the first
        // two.
        byte[] tmp = new byte[new_size];
        System.arraycopy(src, 0, tmp, 0, (src.length < new_size) ? src.length
                : new_size);
        return tmp;
    }

    /**
     * creates a {@link WebDAVCore}-instance and returns it
     *
     * @param host
     *            Server name or IP-Address
     * @param port
     *            port to connect to
     * @param baseUrl
     *            Baseurl; e.g.: /aapd2s/webdav/
     * @param url_str
     *            server relative URL to resource to act on
     * @return new created {@link WebDAVCore}-instance;
     *         Set to <code>null</code>, if instance has
     *         not been succsessfully created.
     */
    public WebDAVCore createResource( String host, int port,
                                            String baseUrl, String url_str
    ) {
      // Builds a new instance and also sets this instance's url to the same URL. Any exception is
      // printed and null is returned.
      URLStreamHandlerFactory fac        = new URLStreamHandlerFactory();
      // An explicit handler overrides the JVM default for http on this URL only. setupRequest
      // casts whatever it opens to WebDAVHttpConnection.
      URLStreamHandler edmHandler        = fac.createURLStreamHandler (
          "http"
        );
      com.sap.sapdb.testframe.utilities.webdav.protocol.WebDAVCore resource = null;
      try {
        // baseUrl and url_str are joined as plain text, so the separating slash must come from one
        // of them, e.g. "/aapd2s/webdav/" + "doc.txt".
        url = new URL (
                             "http"
                           , host
                           , port
                           , baseUrl + url_str
                           , edmHandler
                          );
        resource = new com.sap.sapdb.testframe.utilities.webdav.protocol.WebDAVCore (
            url
          );
      } catch (Exception exc) {
          System.out.println("  creating java resource");
          System.out.println("  Java exception: " + exc);
          exc.printStackTrace();
          System.out.println("Preparations..........failed");
          System.out.println("Skipping test destructiveTest002");
      }

      return (resource);
    }


    /**
     * sets the Url to the passed one
     * @param url Uniform Resource Locator (URL)
     * @see java.net.URL
     */
    public void setURL(URL url) {
        this.url = url;
    }

}
