/*
 * Checks WebDAVHttpConnection and WebDAVCore against a one-shot loopback server. serve starts a
 * daemon thread that accepts one connection, stores the whole request in request, writes a canned
 * reply and then holds the socket open for 3 s. Because no EOF arrives, a client that read to end
 * of stream would stall. Timely results therefore show that bodies are framed by Content-Length or
 * chunks. Tests call close before each new serve, and the @After method closes the last server.
 */
package com.sap.sapdb.testframe.utilities.webdav.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * The rules of the WebDAV client's HTTP connection, through WebDAVCore, against a loopback socket
 * that records the request and sends a given reply.
 */
public class WebDAVHttpConnectionTest {

    /**
     * The listening socket of the latest serve call. Each call replaces it.
     */
    private ServerSocket server;
    /**
     * Written by the server thread and read by the test thread. The write happens before the reply
     * is sent, so volatile makes it visible once the client has its response.
     */
    private volatile String request;

    /** Serves one connection: reads the request (head and body), sends reply, keeps the socket open. */
    private URL serve(final String reply) throws Exception {
        server = new ServerSocket(0);
        Thread t = new Thread() {
            public void run() {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    ByteArrayOutputStream got = new ByteArrayOutputStream();
                    // Reads byte by byte until the blank line that ends the headers.
                    while (!got.toString("ISO-8859-1").contains("\r\n\r\n")) {
                        got.write(in.read());
                    }
                    // A lowercase copy, so the framing headers are found in any case.
                    String head = got.toString("ISO-8859-1").toLowerCase();
                    if (head.contains("transfer-encoding: chunked")) {
                        // A chunked request body is read through the zero-size last chunk and its
                        // empty trailer.
                        while (!got.toString("ISO-8859-1").endsWith("\r\n0\r\n\r\n")) {
                            got.write(in.read());
                        }
                    } else if (head.contains("content-length: ")) {
                        // 16 is the length of "content-length: ", and the value ends at the next
                        // CR. For example, "content-length: 3\r\n" reads 3 more bytes.
                        String n = head.substring(head.indexOf("content-length: ") + 16);
                        for (int i = Integer.parseInt(n.substring(0, n.indexOf('\r'))); i > 0; i--) {
                            got.write(in.read());
                        }
                    }
                    // Decoded as UTF-8 so that non-ASCII characters in the request compare as Java
                    // strings.
                    request = got.toString("UTF-8");
                    // ISO-8859-1 writes each char of the reply as exactly one byte.
                    s.getOutputStream().write(reply.getBytes(StandardCharsets.ISO_8859_1));
                    s.getOutputStream().flush();
                    Thread.sleep(3000); // no EOF: bodies must be framed
                } catch (Exception e) {
                }
            }
        };
        // A daemon thread, so a server still sleeping cannot keep the JVM alive.
        t.setDaemon(true);
        t.start();
        // This package's Handler makes openConnection return WebDAVHttpConnection. The path
        // contains ä, which must go out as its UTF-8 escape %C3%A4.
        return new URL(null, "http://localhost:" + server.getLocalPort() + "/webdav/d\u00e4t.txt", new Handler());
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    @Test
    public void webdavMethodsGoOutOnTheRequestLine() throws Exception {
        String[] methods = {"PROPFIND", "PROPPATCH", "MKCOL", "COPY", "MOVE", "LOCK", "UNLOCK"};
        for (int i = 0; i < methods.length; i++) {
            // Each method gets its own server, because serve accepts only one connection.
            URL url = serve("HTTP/1.1 201 Created\r\nContent-Length: 0\r\n\r\n");
            WebDAVHttpConnection c = (WebDAVHttpConnection) url.openConnection();
            c.setRequestMethod(methods[i]);
            assertEquals(201, c.getResponseCode());
            assertTrue(request, request.startsWith(methods[i] + " /webdav/d%C3%A4t.txt HTTP/1.1\r\n"));
            close();
        }
    }

    @Test
    public void missingReasonPhraseComesFromTheStatusTable() throws Exception {
        // The reason phrase after 423 is empty, so the exception message must come from the status
        // table.
        WebDAVCore core = new WebDAVCore(serve("HTTP/1.1 423 \r\nContent-Length: 0\r\n\r\n"));
        try {
            core.DELETE("tok");
            fail("423 must throw");
        } catch (WebDAVException e) {
            assertEquals(423, e.getStatusCode());
            assertEquals("Locked", e.getMessage());
        }
        // The token passed to DELETE is sent in an if header as (<tok>).
        assertTrue(request, request.contains("\r\nif: (<tok>)\r\n"));
        close();
        // setURL points the same core at a new server. A reason phrase sent by the server wins
        // over the table's text for 404.
        core.setURL(serve("HTTP/1.1 404 Gone Away\r\nContent-Length: 0\r\n\r\n"));
        try {
            core.MKCOL(null);
            fail("404 must throw");
        } catch (WebDAVException e) {
            assertEquals("Gone Away", e.getMessage());
        }
        assertEquals("Multi-Status", WebDAVStatus.getStatusMessage(207));
        assertEquals("Requested Range Not Satisfiable", WebDAVStatus.getStatusMessage(416));
        assertEquals("Insufficient Storage", WebDAVStatus.getStatusMessage(507));
    }

    @Test
    public void responseBodiesAreFramedByChunksOrContentLength() throws Exception {
        // The chunk sizes 5 and 6 give "hello" and " world". The ;x=y extension and the trailer
        // are skipped, and GARBAGE after the final CRLF must stay unread.
        WebDAVCore core = new WebDAVCore(serve("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                + "5;x=y\r\nhello\r\n6\r\n world\r\n0\r\nTrailer: t\r\n\r\nGARBAGE"));
        assertEquals("hello world", new String(core.GET(), "ISO-8859-1"));
        close();
        core.setURL(serve("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhelloGARBAGE"));
        // The two calls below must finish well within the server's 3 s sleep, which shows that
        // they never wait for EOF.
        long start = System.currentTimeMillis();
        assertEquals("hello", new String(core.GET(), "ISO-8859-1"));
        close();
        // A HEAD reply announces 100 bytes but sends none. HEAD responses carry no body, so the
        // client must not wait for them.
        core.setURL(serve("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n"));
        assertTrue(core.HEAD(null));
        assertTrue("framed bodies end without EOF", System.currentTimeMillis() - start < 2500);
    }

    @Test
    public void requestBodiesGoWithContentLengthOrChunked() throws Exception {
        // The reply has no Content-Length, and PUT still reports success.
        WebDAVCore core = new WebDAVCore(serve("HTTP/1.1 201 Created\r\n\r\n"));
        assertTrue(core.PUT("abc", "text/plain", null));
        assertTrue(request, request.endsWith("\r\nContent-Length: 3\r\n\r\nabc"));
        close();
        core.setURL(serve("HTTP/1.1 204 No Content\r\n\r\n"));
        // Setting transfer-encoding to chunked switches the body to chunks: 17 bytes become one
        // chunk of hex size 11, and no Content-Length is sent.
        core.getRequestHeaders().put("transfer-encoding", "chunked");
        assertTrue(core.PUT("abcdefghijklmnopq", null, null));
        assertTrue(request, request.endsWith("\r\n\r\n11\r\nabcdefghijklmnopq\r\n0\r\n\r\n"));
        assertTrue(request, request.toLowerCase().indexOf("content-length") < 0);
    }

    @Test
    public void headerNamesAreMatchedInAnyCase() throws Exception {
        URL url = serve("HTTP/1.1 200 OK\r\nCONTENT-TYPE: text/xml\r\nContent-Length: 0\r\nX-a: 1\r\n\r\n");
        WebDAVHttpConnection c = (WebDAVHttpConnection) url.openConnection();
        c.setRequestProperty("Depth", "0");
        // The second set replaces the first regardless of case. Only depth: 1 is sent, using the
        // spelling of the last call.
        c.setRequestProperty("depth", "1");
        assertEquals("1", c.getRequestProperty("DEPTH"));
        // Index 0 is the status line and has no key. Keys keep the server's spelling, and index 4
        // lies past the three headers.
        assertNull(c.getHeaderFieldKey(0));
        assertEquals("HTTP/1.1 200 OK", c.getHeaderField(0));
        assertEquals("CONTENT-TYPE", c.getHeaderFieldKey(1));
        assertEquals("X-a", c.getHeaderFieldKey(3));
        assertNull(c.getHeaderFieldKey(4));
        assertEquals("text/xml", c.getHeaderField("content-type"));
        assertTrue(request, request.contains("\r\ndepth: 1\r\n") && request.indexOf("Depth: 0") < 0);
        close();
        // WebDAVCore's parsed response headers are also found regardless of the server's case.
        WebDAVCore core = new WebDAVCore(serve("HTTP/1.1 200 OK\r\nCONTENT-TYPE: text/xml\r\nContent-Length: 2\r\n\r\nok"));
        core.GET();
        assertEquals("text/xml", core.getResponseHeaders().contentType());
        assertEquals(2, core.getResponseHeaders().contentLength());
    }

    @Test
    public void aRequestSendsOnlyTheHeadersSetForIt() throws Exception {
        WebDAVCore core = new WebDAVCore(serve("HTTP/1.1 204 No Content\r\nContent-Length: 0\r\n\r\n"));
        core.COPY("http://localhost/webdav/copy.txt", "F", null, "tok", "0");
        assertTrue(request, request.contains("\r\ndestination: http://localhost/webdav/copy.txt\r\n"));
        close();
        core.setURL(serve("HTTP/1.1 204 No Content\r\nContent-Length: 0\r\n\r\n"));
        // DELETE on the same core must carry none of the headers that COPY set, so per-request
        // headers do not leak into later requests.
        core.DELETE(null);
        String head = request.toLowerCase();
        assertTrue(request, head.indexOf("destination:") < 0 && head.indexOf("overwrite:") < 0
                && head.indexOf("\r\nif:") < 0 && head.indexOf("depth:") < 0);
    }

    @Test
    public void getToAFileKeepsABodyOfUnknownLength() throws Exception {
        StringBuffer body = new StringBuffer();
        // 300 lines of 7 chars each make 2100 chars, which is 834 in hex, sent as one chunk.
        for (int i = 0; i < 300; i++) {
            body.append("line ").append(i % 10).append('\n');
        }
        WebDAVCore core = new WebDAVCore(serve("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                + Integer.toHexString(body.length()) + "\r\n" + body + "\r\n0\r\n\r\n"));
        File file = File.createTempFile("get", ".txt");
        try {
            // The body is written to the file and then compared char for char.
            assertTrue(core.GET(file));
            assertEquals(body.toString(), new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
        } finally {
            file.delete();
        }
    }

    @Test
    public void aBodyWithoutContentLengthIsNotCutToTheLastOne() throws Exception {
        WebDAVCore core = new WebDAVCore(serve("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok"));
        assertEquals("ok", new String(core.GET(), "ISO-8859-1"));
        close();
        // After a 2-byte body, the 11-byte chunk (b in hex) must come back whole rather than cut
        // to the earlier length.
        core.setURL(serve("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nb\r\nhello world\r\n0\r\n\r\n"));
        assertEquals("hello world", new String(core.GET(), "ISO-8859-1"));
    }
}
