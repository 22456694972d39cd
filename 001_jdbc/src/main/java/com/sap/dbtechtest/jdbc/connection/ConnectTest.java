package com.sap.dbtechtest.jdbc.connection;

import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.testdriver.Test;

import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectTest extends Test {

    private static final String help = "help for ConnectTest";

    private static final OptionDesc[] optdesc = {
    };

    /**
     * Construct a test case
     *
     * @param args   command line arguments
     * @throws SQLException if cannot connect to db
     */
    public ConnectTest(String[] args) throws SQLException {
        super(optdesc, help, args);
    }

    public ConnectTest(Test parent) throws SQLException {
        super(parent);
    }

    /**
     * Perform a test run.
     * @throws SQLException if database connection cannot be established, or database errors occur.
     */
    public void testRun() throws SQLException {
        final String newUser = "ANGUSDASFRETTCHEN", newPasswd = "CLAYDIESAU";
        try {
            // Dropping first lets the create below succeed on a rerun; any failure, such as the
            // user not existing yet, is ignored.
            stmt.execute("drop user " + newUser);
        } catch (Exception e) {
        }
        stmt.execute("CREATE user " + newUser + " password " + newPasswd);
        // The new user must be committed before a second connection can log on with it.
        connection.commit();
        // Logging on as the new user is the check itself; a refused logon surfaces as SQLException
        // from testRun.
        java.sql.DriverManager.getConnection(options.getConnectURL(), newUser, newPasswd).close();
    }

    public static void main(String[] args) throws SQLException {
        ConnectTest test = new ConnectTest(args);
        try {
            test.runInner();
        } finally {
            test.connection.close();
        }
        if (test.log.hasErrors())
            System.exit(5);
    }
}
