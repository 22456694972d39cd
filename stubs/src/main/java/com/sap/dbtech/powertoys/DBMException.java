/*
 * Stand-in for the error reply of the database manager server (DBM): a command the DBM
 * refused. Part of the host stand-ins in module stubs; see the README.
 */
package com.sap.dbtech.powertoys;

public class DBMException extends Exception {

    public DBMException(String message) {
        super(message);
    }
}
