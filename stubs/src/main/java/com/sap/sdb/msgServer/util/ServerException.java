/*
 * Stand-in for the error of the message server of the synchronization manager: the server could
 * not be started. Part of the host stand-ins in module stubs; see the README.
 */
package com.sap.sdb.msgServer.util;

public class ServerException extends Exception {

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
