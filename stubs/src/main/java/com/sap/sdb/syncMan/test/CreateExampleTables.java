/*
 * Stand-in for the program of the synchronization manager that creates the example tables of
 * its replication example in a master and a client database. Part of the host stand-ins in
 * module stubs; see the README.
 *
 * In each database, logged on as its DBA (DBA/DBA), it creates the example user (master
 * USER_MASTER/MASTER, client USER2_CLIENT/CLIENT) and, as that user, the tables CUSTOMER,
 * RESERVATION, GUEST and BOOKING with the same few rows in both.
 */
package com.sap.sdb.syncMan.test;

import com.sap.sdb.syncMan.SyncService;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

public class CreateExampleTables {

    private static final String[] TABLES = {
        "CREATE TABLE CUSTOMER (CNO INTEGER PRIMARY KEY, TITLE VARCHAR(7), FIRSTNAME VARCHAR(20), NAME VARCHAR(40),"
            + " ZIP VARCHAR(5), CITY VARCHAR(40), STATE VARCHAR(2), ADDRESS VARCHAR(40), PORTRAIT LONG BYTE)",
        "CREATE TABLE RESERVATION (RNO INTEGER PRIMARY KEY, CNO INTEGER, HNO INTEGER, ROOMTYPE VARCHAR(6), ARRIVAL DATE, DEPARTURE DATE)",
        "CREATE TABLE GUEST (GUEST INTEGER PRIMARY KEY, SURNAME VARCHAR(40), FIRSTNAME VARCHAR(20))",
        "CREATE TABLE BOOKING (ID INTEGER PRIMARY KEY, GUEST INTEGER, ARRIVAL DATE, DEPARTURE DATE)",
    };

    /** The rows of each table, in the order of TABLES. */
    private static final Object[][][] ROWS = {
        {{3000, "Mrs", "Anna", "Berg", "10115", "Berlin", "BE", "Lindenweg 1", null},
         {3100, "Mr", "Paul", "Stein", "20095", "Hamburg", "HH", "Hafenstr. 2", null},
         {3200, "Mr", "Karl", "Weiss", "80331", "Munich", "BY", "Marktplatz 3", null}},
        {{100, 3000, 10, "single", Date.valueOf("2004-11-10"), Date.valueOf("2004-11-20")},
         {110, 3100, 20, "double", Date.valueOf("2004-12-01"), Date.valueOf("2004-12-03")}},
        {{3000, "Berg", "Anna"}, {3100, "Stein", "Paul"}, {3200, "Weiss", "Karl"}},
        {{110, 3000, Date.valueOf("2004-11-10"), Date.valueOf("2004-11-20")},
         {120, 3100, Date.valueOf("2004-12-01"), Date.valueOf("2004-12-03")}},
    };

    public static void main(String[] args) throws Exception {
        Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
        Map<String, String> options = SyncService.options(args);
        create(options.get("masterURL"), "USER_MASTER", "MASTER");
        create(options.get("clientURL"), "USER2_CLIENT", "CLIENT");
    }

    private static void create(String url, String user, String password) throws SQLException {
        try (Connection dba = DriverManager.getConnection(url, "DBA", "DBA"); Statement s = dba.createStatement()) {
            try {
                s.execute("CREATE USER " + user + " PASSWORD " + password + " RESOURCE");
            } catch (SQLException e) {
                if (e.getErrorCode() != -6006) {
                    throw e;
                }
            }
        }
        try (Connection c = DriverManager.getConnection(url, user, password); Statement s = c.createStatement()) {
            for (int t = 0; t < TABLES.length; t++) {
                String name = TABLES[t].split(" ")[2];
                try {
                    s.execute("DROP TABLE " + name);
                } catch (SQLException e) {
                    if (e.getErrorCode() != -4004) {
                        throw e;
                    }
                }
                s.execute(TABLES[t]);
                StringBuilder marks = new StringBuilder("?");
                for (int i = 1; i < ROWS[t][0].length; i++) {
                    marks.append(", ?");
                }
                try (PreparedStatement insert = c.prepareStatement("INSERT INTO " + name + " VALUES (" + marks + ")")) {
                    for (Object[] row : ROWS[t]) {
                        for (int i = 0; i < row.length; i++) {
                            insert.setObject(i + 1, row[i]);
                        }
                        insert.executeUpdate();
                    }
                }
            }
        }
    }
}
