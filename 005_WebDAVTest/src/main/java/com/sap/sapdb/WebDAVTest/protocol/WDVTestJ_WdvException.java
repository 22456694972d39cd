package com.sap.sapdb.WebDAVTest.protocol;

import java.rmi.RemoteException;

/**
 * Exception carrying a WebDAV status code
 */
public class WDVTestJ_WdvException extends RemoteException {
    
    /**
     * This stays 0 only until the constructor sets it.
     */
    private int statusCode = 0;

    public WDVTestJ_WdvException(int myStatusCode, String statusMessage){ 
        super(statusMessage);
        statusCode = myStatusCode;
    }

    /**
     *  Returns the status code
     * @return status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Concatenates the status-code and the exception message
     * @return combined Message
     */
    public String toString() {
       return new String( new Integer(statusCode).toString()+": "+this.getMessage() );
    }
}
