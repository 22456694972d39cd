/*
 * Stand-in for the tracing result set of the database's JDBC driver. The stand-in driver
 * DriverSapDB (module stubs) writes no trace, so no result set is of this type.
 */
package com.sap.dbtech.jdbc.trace;

public interface ResultSet extends java.sql.ResultSet {
}
