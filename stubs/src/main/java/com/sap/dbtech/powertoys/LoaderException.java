/*
 * Stand-in for the error reply of the loader server: a command the loader refused, with its
 * error code. Part of the host stand-ins in module stubs; see the README.
 */
package com.sap.dbtech.powertoys;

public class LoaderException extends Exception {

    private final int errorCode;

    public LoaderException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
