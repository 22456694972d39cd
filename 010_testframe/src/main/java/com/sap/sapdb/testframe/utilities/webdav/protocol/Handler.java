package com.sap.sapdb.testframe.utilities.webdav.protocol;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * http handler whose connections accept the WebDAV methods.
 */
public class Handler extends URLStreamHandler {

    protected URLConnection openConnection(URL u) {
        return new WebDAVHttpConnection(u);
    }

    protected int getDefaultPort() {
        return 80;
    }
}
