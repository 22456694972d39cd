package com.sap.sapdb.WebDAVTest.protocol;

import com.sap.sapdb.testframe.utilities.webdav.protocol.WebDAVStatus;

/**
 * Status of the last response (code, -1 while unknown) with its reason phrase.
 */
public class WDVTestJ_WdvStatus extends WebDAVStatus {

    /**
     * Reason phrase of the current status code, e.g. "Locked" for 423.
     */
    public String getStatusMessage() {
        return getStatusMessage(getStatusCode());
    }
}
