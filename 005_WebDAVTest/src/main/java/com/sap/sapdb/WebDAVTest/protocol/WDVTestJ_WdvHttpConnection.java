package com.sap.sapdb.WebDAVTest.protocol;

import com.sap.sapdb.testframe.utilities.webdav.protocol.WebDAVHttpConnection;

import java.net.URL;

/**
 * The test frame's WebDAV connection (HTTP/1.1 with any method) under the name the tests use.
 */
public class WDVTestJ_WdvHttpConnection extends WebDAVHttpConnection {

    public WDVTestJ_WdvHttpConnection(URL u) {
        super(u);
    }
}
