/*
 * Stand-in for the internals access of the database's JDBC driver. The stand-in driver
 * DriverSapDB (module stubs) hands SQL to HSQLDB, which has no parse ids of the server.
 */
package com.sap.dbtech.jdbc;

import java.sql.PreparedStatement;

public class PeekAndPoke {

    /**
     * The server's parse id of a prepared statement; the stand-in has none, so an empty one.
     */
    public static byte[] getParseIdForMonitor(PreparedStatement statement) {
        return new byte[0];
    }
}
