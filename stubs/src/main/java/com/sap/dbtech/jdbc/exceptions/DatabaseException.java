/*
 * Stand-in for the database server's SQL error as its JDBC driver reports it: an SQLException
 * carrying the server's error code. Thrown by the stand-in driver DriverSapDB (module stubs).
 */
package com.sap.dbtech.jdbc.exceptions;

import java.sql.SQLException;

public class DatabaseException extends SQLException {

    public DatabaseException(String reason, String sqlState, int errorCode) {
        super(reason, sqlState, errorCode);
    }
}
