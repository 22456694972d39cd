package com.sap.dbtechtest.jdbc.rest;

import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.testdriver.Test;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Prints the terminal ids of the connections of the current user.
 */

public class ChallengeResponseTermID extends Test {

    private static final String help = "help for ChallengeResponseTermID";

    private static final OptionDesc[] optdesc = {
    };

    /**
     * Construct a test case
     *
     * @param args   command line arguments
     * @throws java.sql.SQLException if cannot connect to db
     */
    public ChallengeResponseTermID(String[] args) throws SQLException {
        super(optdesc, help, args);
    }

    public ChallengeResponseTermID(Test parent) throws SQLException {
        super(parent);
    }

    /**
     * Perform a test run.
     * @throws java.sql.SQLException if database connection cannot be established, or database errors occur.
     */
    public void testRun() throws SQLException {
        // The unquoted user in the WHERE clause is the SQL current-user value, not a literal, so
        // only the logged-on user's rows match.
        ResultSet rs = stmt.executeQuery("select TERMID from connectedusers where USERNAME=user");
        // Nothing is compared; an empty result prints nothing and still passes.
        while (rs.next()) {
            System.out.println(rs.getString(1));
        }
    }

    public static void main(String[] args) throws SQLException {
        ChallengeResponseTermID test = new ChallengeResponseTermID(args);
        try {
            test.runInner();
        } finally {
            test.connection.close();
        }
        if (test.log.hasErrors())
            System.exit(5);
    }
}
