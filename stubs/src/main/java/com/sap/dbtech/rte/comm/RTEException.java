/*
 * Stand-in for the database client's runtime communication error (connection to the DBM or
 * loader server failed). Part of the host stand-ins in module stubs; see the README.
 */
package com.sap.dbtech.rte.comm;

public class RTEException extends Exception {

    public RTEException(String message) {
        super(message);
    }
}
