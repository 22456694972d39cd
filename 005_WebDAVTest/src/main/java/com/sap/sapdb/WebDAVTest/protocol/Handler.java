package com.sap.sapdb.WebDAVTest.protocol;

import java.net.URL;
import java.net.URLConnection;

/**
 * http handler whose connections accept the WebDAV methods (see the test frame's Handler).
 */
public class Handler extends com.sap.sapdb.testframe.utilities.webdav.protocol.Handler {

    protected URLConnection openConnection(URL u) {
        return new WDVTestJ_WdvHttpConnection(u);
    }
}
