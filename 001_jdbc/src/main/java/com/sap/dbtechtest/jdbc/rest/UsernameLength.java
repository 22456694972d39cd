/*
 * Creates a user whose 16-character name also serves as its password, checks that a new connection
 * can log on with it, and then drops the user again.
 */
package com.sap.dbtechtest.jdbc.rest;

import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.testdriver.Test;

import java.sql.DriverManager;
import java.sql.SQLException;

public class UsernameLength extends Test {

    private static final String help = "help for UsernameLength";

    private static final OptionDesc[] optdesc = {
    };

    /**
     * Construct a test case
     *
     * @param args   command line arguments
     * @throws SQLException if cannot connect to db
     */
    public UsernameLength(String[] args) throws SQLException {
        super(optdesc, help, args);
    }

    public UsernameLength(Test parent) throws SQLException {
        super(parent);
    }

    /**
     * Perform a test run.
     * @throws SQLException if database connection cannot be established, or database errors occur.
     */
    public void testRun() throws SQLException {
        String username = "AngusDasFretchen";

        // The outer finally drops the user whether or not the login succeeds. A failure of that
        // drop is swallowed, so it does not replace a login error.
        try {
            try {
                stmt.execute("DROP USER " + username);
            } catch (SQLException e) {
            }
            stmt.execute("CREATE USER " + username + " password " + username);
            connection.commit();

            // The login itself is the check: a refused logon throws SQLException out of testRun,
            // and a successful connection is closed at once.
            java.sql.DriverManager.getConnection(options.getConnectURL(),
                    username, username).close();
        } finally {
            try {
                stmt.execute("DROP USER " + username);
            } catch (SQLException e) {
            }
        }
    }

    public static void main(String[] args) throws SQLException {
        UsernameLength test = new UsernameLength(args);
        try {
            test.runInner();
        } finally {
            test.connection.close();
        }
        if (test.log.hasErrors())
            System.exit(5);
    }
}
