/*
 * Creates a table with a Blob and an ASCII Clob column, inserts one row, and prints the column
 * type names twice. The first list comes from the metadata of a query result and the second from
 * the database catalog through DatabaseMetaData, so the output shows how both ways report the LOB
 * types.
 */
package com.sap.dbtechtest.jdbc.rest;

import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.testdriver.Test;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class Long2LOB extends Test {

    private static final String help = "help for Long2LOB";

    private static final OptionDesc[] optdesc = {
    };

    /**
     * Construct a test case
     *
     * @param args   command line arguments
     * @throws SQLException if cannot connect to db
     */
    public Long2LOB(String[] args) throws SQLException {
        super(optdesc, help, args);
    }

    public Long2LOB(Test parent) throws SQLException {
        super(parent);
    }

    /**
     * Perform a test run.
     * @throws SQLException if database connection cannot be established, or database errors occur.
     */
    public void testRun() throws SQLException {
        dropTable("Long2LOB");
        stmt.execute("CREATE TABLE Long2LOB (a Blob, b Clob Ascii)");
        stmt.execute("Insert into Long2LOB values ( x'CAFEBABE', 'PzychoBitch')");
        // The query is run only for its ResultSetMetaData, and no row is fetched.
        ResultSetMetaData rsmd = stmt.executeQuery("Select * from Long2LOB").getMetaData();
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            System.out.println(rsmd.getColumnTypeName(i));
        }

        // Null catalog and schema do not narrow the search. The table pattern is in upper case
        // because SQL folds the unquoted name Long2LOB to upper case.
        ResultSet rs = connection.getMetaData().getColumns(null, null, "LONG2LOB", null);
        while (rs.next()) {
            System.out.println(rs.getString("TYPE_NAME"));
        }
        vtraceFlush();
    }

    public static void main(String[] args) throws SQLException {
        Long2LOB test = new Long2LOB(args);
        try {
            test.runInner();
        } finally {
            test.connection.close();
        }
        if (test.log.hasErrors())
            System.exit(5);
    }
}
