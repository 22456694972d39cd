package com.sap.dbtechtest.jdbc.prepared;

import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.testdriver.Test;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Fetches all rows of two monitoring queries and prints the values of the second one.
 */

public class SpecialNullValue extends Test {

    private static final String help = "help for SpecialNullValue";

    private static final OptionDesc[] optdesc = {
    };

    /**
     * Construct a test case
     *
     * @param args   command line arguments
     * @throws SQLException if cannot connect to db
     */
    public SpecialNullValue(String[] args) throws SQLException {
        super(optdesc, help, args);
    }

    public SpecialNullValue(Test parent) throws SQLException {
        super(parent);
    }

    /**
     * Perform a test run.
     * @throws SQLException if database connection cannot be established, or database errors occur.
     */
    public void testRun() throws SQLException {
        {
            // Both queries share stmt, and running the second closes this ResultSet under JDBC
            // rules, so it must be fully read first.
            ResultSet rs = stmt.executeQuery("select \"PERMCOUNT\" from DBA.USERSTATISTICS");
            // The empty loop is intended: fetching every row is the check, and a decoding error
            // shows up as SQLException.
            while (rs.next()) {
                // only fetch the rows
            }
        }

        {
            ResultSet rs = stmt.executeQuery("select \"AvgRuntime\" from DBA.MONITOR_OMS");
            while (rs.next()) {
                // getBigDecimal returns null for SQL NULL, which StringBuffer.append prints as
                // "null".
                System.out.println(new StringBuffer().append("erg column 4").append(rs.getBigDecimal(1)).toString());
            }
        }
    }

    public static void main(String[] args) throws SQLException {
        SpecialNullValue test = new SpecialNullValue(args);
        try {
            test.runInner();
        } finally {
            test.connection.close();
        }

        if (test.log.hasErrors())
            System.exit(5);
    }
}
