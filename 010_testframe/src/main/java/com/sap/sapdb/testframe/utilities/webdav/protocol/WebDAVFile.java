package com.sap.sapdb.testframe.utilities.webdav.protocol;

/**
 * Name and size of a file listed by a PROPFIND (see WebDAVSAXParser).
 */
public class WebDAVFile {

    protected String name;

    protected long size;

    public WebDAVFile(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
