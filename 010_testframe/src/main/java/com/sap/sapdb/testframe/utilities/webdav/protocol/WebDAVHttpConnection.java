package com.sap.sapdb.testframe.utilities.webdav.protocol;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP/1.1 connection that accepts any request method, the WebDAV ones included (the JDK's
 * connection refuses PROPFIND, MKCOL, LOCK, ...). It speaks HTTP over a socket itself: the body
 * written to getOutputStream is buffered, and the request is sent on the first access to the
 * response, with "Connection: close" and the body's Content-Length, or as one chunk when the
 * Transfer-Encoding request property is "chunked". In the path, blanks, control characters and
 * non-ASCII characters go out percent-encoded as UTF-8 (e.g. "\u00e4" as %C3%A4).
 * The response body is framed by chunked encoding, Content-Length or the end of the stream;
 * HEAD, 1xx, 204 and 304 responses have none. As with the JDK's connection, a redirect (301, 302,
 * 303, 307) of a GET or HEAD is followed when instanceFollowRedirects is set, up to 20 times.
 */
public class WebDAVHttpConnection extends HttpURLConnection {

    protected Socket socket = null;

    /** Request properties in the order set; a name set again replaces the old entry. */
    protected Map requestProperties = new LinkedHashMap();

    protected ByteArrayOutputStream requestBody = null;

    protected boolean requestSent = false;

    protected String statusLine = null;

    /** Response header fields, each a String[] {name, value}, in the order received. */
    protected List responseFields = new ArrayList();

    protected InputStream responseBody = null;

    /** Failure of the exchange, thrown again on each later access to the response. */
    protected IOException failure = null;

    public WebDAVHttpConnection(URL u) {
        super(u);
    }

    /**
     * Takes any method name; only a connection already in use refuses the change.
     */
    public void setRequestMethod(String method) throws ProtocolException {
        if (connected) {
            throw new ProtocolException("Can't reset method: already connected");
        }
        this.method = method;
    }

    public void setRequestProperty(String key, String value) {
        if (connected) {
            throw new IllegalStateException("Already connected");
        }
        if (key == null) {
            throw new NullPointerException("key is null");
        }
        requestProperties.remove(findKey(requestProperties, key));
        requestProperties.put(key, value);
    }

    public String getRequestProperty(String key) {
        Object name = findKey(requestProperties, key);
        return name == null ? null : (String) requestProperties.get(name);
    }

    public void connect() throws IOException {
        if (connected) {
            return;
        }
        int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
        socket = new Socket();
        socket.connect(new InetSocketAddress(url.getHost(), port), getConnectTimeout());
        socket.setSoTimeout(getReadTimeout());
        connected = true;
    }

    public OutputStream getOutputStream() throws IOException {
        if (!doOutput) {
            throw new ProtocolException("cannot write to a URLConnection if doOutput=false - call setDoOutput(true)");
        }
        if (requestSent) {
            throw new ProtocolException("Cannot write output after reading input.");
        }
        if (requestBody == null) {
            requestBody = new ByteArrayOutputStream();
        }
        return requestBody;
    }

    public InputStream getInputStream() throws IOException {
        if (!doInput) {
            throw new ProtocolException("Cannot read from URLConnection if doInput=false (call setDoInput(true))");
        }
        sendRequest();
        return responseBody;
    }

    public int getResponseCode() throws IOException {
        sendRequest();
        return responseCode;
    }

    /**
     * Reason phrase of the status line, null when the server sent none.
     */
    public String getResponseMessage() throws IOException {
        sendRequest();
        return responseMessage;
    }

    /**
     * Name of the n-th header field; 0 is the status line, which has no name.
     */
    public String getHeaderFieldKey(int n) {
        String[] field = getField(n);
        return field == null ? null : field[0];
    }

    /**
     * Value of the n-th header field; 0 gives the status line.
     */
    public String getHeaderField(int n) {
        if (n == 0) {
            return getField(0) == null ? null : statusLine;
        }
        String[] field = getField(n);
        return field == null ? null : field[1];
    }

    /**
     * Value of the last field with this name, in any case.
     */
    public String getHeaderField(String name) {
        String value = null;
        for (int i = 1; getField(i) != null; i++) {
            if (getField(i)[0].equalsIgnoreCase(name)) {
                value = getField(i)[1];
            }
        }
        return value;
    }

    public void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
        connected = false;
    }

    public boolean usingProxy() {
        return false;
    }

    /**
     * Field n of the response (1 = first header, 0 = status line as {null, statusLine}), sending
     * the request first; null past the last field or when no response could be read.
     */
    private String[] getField(int n) {
        try {
            sendRequest();
        } catch (IOException e) {
            return null;
        }
        if (n == 0) {
            return statusLine == null ? null : new String[] {null, statusLine};
        }
        return (n > 0 && n <= responseFields.size()) ? (String[]) responseFields.get(n - 1) : null;
    }

    private static Object findKey(Map map, String name) {
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Sends the request once and reads the status line and header fields of the response.
     */
    protected void sendRequest() throws IOException {
        if (failure != null) {
            throw failure;
        }
        if (requestSent) {
            return;
        }
        connect();
        requestSent = true;
        try {
            exchange();
            for (int redirects = 0; redirects < 20 && isRedirect(); redirects++) {
                socket.close();
                url = new URL(url, getHeaderField("Location"));
                connected = false;
                connect();
                exchange();
            }
        } catch (IOException e) {
            failure = e;
            throw e;
        }
    }

    private void exchange() throws IOException {
        String target = url.getFile();
        if (!target.startsWith("/")) {
            target = "/" + target;
        }
        boolean chunked = "chunked".equalsIgnoreCase(getRequestProperty("Transfer-Encoding"));
        byte[] body = requestBody == null ? null : requestBody.toByteArray();

        StringBuffer head = new StringBuffer();
        if (getRequestProperty("Host") == null) {
            head.append("Host: ").append(url.getHost());
            if (url.getPort() != -1) {
                head.append(':').append(url.getPort());
            }
            head.append("\r\n");
        }
        for (Iterator it = requestProperties.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            head.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }
        head.append("Connection: close\r\n");
        if (body != null && !chunked && getRequestProperty("Content-Length") == null) {
            head.append("Content-Length: ").append(body.length).append("\r\n");
        }
        head.append("\r\n");

        ByteArrayOutputStream request = new ByteArrayOutputStream();
        request.write((method + " ").getBytes(StandardCharsets.ISO_8859_1));
        byte[] path = target.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < path.length; i++) {
            int c = path[i] & 0xff;
            if (c <= ' ' || c >= 0x7f) {
                request.write(String.format("%%%02X", c).getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.write(c);
            }
        }
        request.write((" HTTP/1.1\r\n" + head).getBytes(StandardCharsets.ISO_8859_1));
        if (chunked) {
            if (body != null && body.length > 0) {
                request.write((Integer.toHexString(body.length) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                request.write(body);
                request.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            request.write("0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        } else if (body != null) {
            request.write(body);
        }
        OutputStream out = socket.getOutputStream();
        out.write(request.toByteArray());
        out.flush();

        InputStream in = new BufferedInputStream(socket.getInputStream());
        // interim 1xx responses (except 101) are skipped
        do {
            readStatusLine(readLine(in));
            responseFields.clear();
            for (String line = readLine(in); line != null && line.length() > 0; line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    responseFields.add(new String[] {line.substring(0, colon).trim(), line.substring(colon + 1).trim()});
                }
            }
        } while (responseCode >= 100 && responseCode < 200 && responseCode != 101);

        if (method.equals("HEAD") || (responseCode >= 100 && responseCode < 200)
                || responseCode == HTTP_NO_CONTENT || responseCode == HTTP_NOT_MODIFIED) {
            responseBody = new LimitedInputStream(in, 0);
        } else if ("chunked".equalsIgnoreCase(getHeaderField("Transfer-Encoding"))) {
            responseBody = new ChunkedInputStream(in);
        } else if (getHeaderField("Content-Length") != null) {
            responseBody = new LimitedInputStream(in, Long.parseLong(getHeaderField("Content-Length").trim()));
        } else {
            responseBody = in;
        }
    }

    private boolean isRedirect() {
        return instanceFollowRedirects && (method.equals("GET") || method.equals("HEAD"))
            && (responseCode == HTTP_MOVED_PERM || responseCode == HTTP_MOVED_TEMP || responseCode == HTTP_SEE_OTHER
                || responseCode == 307)
            && getHeaderField("Location") != null;
    }

    /**
     * Parses "HTTP/1.1 404 Not Found" into code and reason phrase; code -1 if the line is not a
     * status line.
     */
    private void readStatusLine(String line) throws IOException {
        if (line == null) {
            throw new IOException("no response from " + url.getHost());
        }
        statusLine = line;
        responseCode = -1;
        responseMessage = null;
        int codePos = line.indexOf(' ');
        if (!line.startsWith("HTTP/") || codePos < 0) {
            return;
        }
        int phrasePos = line.indexOf(' ', codePos + 1);
        try {
            responseCode = Integer.parseInt(line.substring(codePos + 1, phrasePos < 0 ? line.length() : phrasePos).trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (phrasePos > 0 && line.substring(phrasePos + 1).trim().length() > 0) {
            responseMessage = line.substring(phrasePos + 1).trim();
        }
    }

    /**
     * One line up to LF, without CR LF; null at the end of the stream.
     */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            line.write(c);
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        String s = new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * Body of a known length.
     */
    static class LimitedInputStream extends InputStream {
        private final InputStream in;
        private long remaining;

        LimitedInputStream(InputStream in, long length) {
            this.in = in;
            this.remaining = length;
        }

        public int read() throws IOException {
            byte[] b = new byte[1];
            return read(b, 0, 1) == -1 ? -1 : (b[0] & 0xff);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (remaining <= 0) {
                return -1;
            }
            int n = in.read(b, off, (int) Math.min(len, remaining));
            if (n > 0) {
                remaining -= n;
            }
            return n;
        }

        public void close() throws IOException {
            in.close();
        }
    }

    /**
     * Body in chunked transfer encoding: "size in hex CRLF data CRLF" up to a chunk of size 0 and
     * the trailer.
     */
    static class ChunkedInputStream extends InputStream {
        private final InputStream in;
        private long remaining = 0;
        private boolean eof = false;

        ChunkedInputStream(InputStream in) {
            this.in = in;
        }

        public int read() throws IOException {
            byte[] b = new byte[1];
            return read(b, 0, 1) == -1 ? -1 : (b[0] & 0xff);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (eof) {
                return -1;
            }
            if (remaining == 0) {
                String size = readLine(in);
                if (size == null) {
                    throw new IOException("chunked body ends early");
                }
                int ext = size.indexOf(';');
                remaining = Long.parseLong((ext < 0 ? size : size.substring(0, ext)).trim(), 16);
                if (remaining == 0) {
                    // trailer up to the empty line
                    for (String line = readLine(in); line != null && line.length() > 0; line = readLine(in)) {
                    }
                    eof = true;
                    return -1;
                }
            }
            int n = in.read(b, off, (int) Math.min(len, remaining));
            if (n == -1) {
                throw new IOException("chunked body ends early");
            }
            remaining -= n;
            if (remaining == 0) {
                readLine(in);
            }
            return n;
        }

        public void close() throws IOException {
            in.close();
        }
    }
}
