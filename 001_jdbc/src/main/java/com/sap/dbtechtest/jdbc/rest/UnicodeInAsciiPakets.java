/*
 * Creates a database user whose name and password are written in characters outside ASCII, logs on
 * as that user, and checks that a row holding the same string is found when the string is bound as
 * a query parameter. The table name carries those characters too. Results go to the log as
 * differences between expected and actual values. The whole run is skipped unless the environment
 * reports both a Unicode database and a Unicode connection.
 */
package com.sap.dbtechtest.jdbc.rest;

import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.testdriver.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class UnicodeInAsciiPakets extends Test {

    private static final String help = "help for UnicodeInAsciiPakets";

    private static final OptionDesc[] optdesc = {
    };

    final String u_userC1 = "\u5386\u53f2\u56de";
    final String u_userC = "\u043f\u0439\u043e\u0435\u0436\u0434";

    /**
     * Construct a test case
     *
     * @param args   command line arguments
     * @throws SQLException if cannot connect to db
     */

    public UnicodeInAsciiPakets(String[] args) throws SQLException {
        super(optdesc, help, args);
    }

    public UnicodeInAsciiPakets(Test parent) throws SQLException {
        super(parent);
    }

    /**
     * Perform a test run.
     * @throws SQLException if database connection cannot be established, or database errors occur.
     */
    public void testRun() throws SQLException {
        String testname = "UnicodeInAsciiPakets";
        String tableName = "UnicodeIn\u043f\u0439\u043e\u0435\u0436\u0434AsciiPakets";

        // Returning here leaves the database untouched on setups that lack either feature.
        if (!(environment.hasFeature("UnicodeDB") && environment.hasFeature("UnicodeConnection"))) return;

        try {
            stmt.execute("DROP USER " + u_userC); //fails if already there...
        } catch (SQLException e) {
        }
        log.addInfo(testname, "create a really unicode user");
        stmt.execute("CREATE USER " + u_userC + " PASSWORD " + u_userC + " RESOURCE");
        // Committing makes the new user durable before a separate session tries to log on with it.
        connection.commit();
        Connection unicodeConn = DriverManager.getConnection(options.getConnectURL(), u_userC,
                u_userC);
        try {
        Statement unicodeStmt = unicodeConn.createStatement();
        try {
            unicodeStmt.executeUpdate("drop table " + tableName);
        } catch (Exception e) {
        }
        unicodeStmt.execute("CREATE TABLE " + tableName + " (a varchar(100))");
        // The value reaches the table as a literal inside the SQL text, while the lookup below
        // binds it as a parameter. A match therefore needs both paths to carry the characters
        // unchanged.
        unicodeStmt.execute("INSERT INTO " + tableName + " VALUES ('" + u_userC + "')");

        PreparedStatement pstmt = unicodeConn.prepareStatement("Select * from " + tableName + " where a=?");
        pstmt.setString(1, u_userC);
        ResultSet rs = pstmt.executeQuery();
        log.addDifference(testname, "Fetch Next", Boolean.TRUE, new Boolean(rs.next()));
        log.addDifference(testname, "Check Value", u_userC, rs.getString(1));
        } finally {
            unicodeConn.close();
        }
        return;
    }

    public static void main(String[] args) throws SQLException {
        UnicodeInAsciiPakets test = new UnicodeInAsciiPakets(args);
        try {
            test.runInner();
        } finally {
            test.connection.close();
        }
        if (test.log.hasErrors())
            System.exit(5);
    }
}
