/*
 * Drops and recreates a table named test whose primary key spans k1 and k2, then queries it for
 * rows where k1 is null. Each of the three steps uses its own Statement from the shared
 * connection, and main runs the test standalone from command-line arguments.
 */
package com.sap.dbtechtest.jdbc.prepared;

import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.testdriver.Test;

import java.sql.SQLException;
import java.sql.Statement;

public class CreateTable extends Test {

    private static final String help = "help for CreateTable";

    private static final OptionDesc[] optdesc = {
    };

    /**
     * Construct a test case
     *
     * @param args   command line arguments
     * @throws SQLException if cannot connect to db
     */
    public CreateTable(String[] args) throws SQLException {
        super(optdesc, help, args);
    }

    public CreateTable(Test parent) throws SQLException {
        super(parent);
    }

    /**
     * Perform a test run.
     * @throws SQLException if database connection cannot be established, or database errors occur.
     */
    public void testRun() throws SQLException {
        {
            // The drop fails when the table does not exist yet, so its exception is swallowed and
            // the create below still runs.
            Statement stmt = connection.createStatement();
            try {
                stmt.execute("drop table test");
            } catch (Exception e) {
            }
            // The update count is read and the results are advanced before closing, but neither
            // value is used.
            stmt.getUpdateCount();
            stmt.getMoreResults();
            stmt.close();
        }
        {
            Statement stmt = connection.createStatement();
            stmt.execute("create table test(c1 int, k1 int, k2 int, primary key(k1,k2))");
            stmt.getUpdateCount();
            stmt.getMoreResults();
            stmt.close();
        }
        {
            Statement stmt = connection.createStatement();
            // k1 is a primary key column, so SQL allows no null in it and this query can match no
            // row.
            stmt.execute("select * from test where k1 is null");
        }
    }

    public static void main(String[] args) throws SQLException {
        CreateTable test = new CreateTable(args);
        try {
            test.runInner();
        } finally {
            test.connection.close();
        }
        if (test.log.hasErrors())
            System.exit(5);
    }
}
