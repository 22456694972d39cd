package com.sap.dbtechtest.jdbc.rest;

import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.testdriver.Test;

import java.sql.SQLException;

public class VarInputMetadata extends Test {

    private static final String help = "help for VarInputMetadata";

    private static final OptionDesc[] optdesc = {
    };

    /**
     * Construct a test case
     *
     * @param args   command line arguments
     * @throws SQLException if cannot connect to db
     */
    public VarInputMetadata(String[] args) throws SQLException {
        super(optdesc, help, args);
    }

    public VarInputMetadata(Test parent) throws SQLException {
        super(parent);
    }

    /**
     * Perform a test run.
     * @throws SQLException if database connection cannot be established, or database errors occur.
     */
    public void testRun() throws SQLException {
        // Null arguments leave the lookup unnarrowed; the ResultSet is neither read nor closed, so
        // only the call itself is exercised.
        connection.getMetaData().getTablePrivileges(null, null, null);
        vtraceFlush();
    }

    public static void main(String[] args) throws SQLException {
        VarInputMetadata test = new VarInputMetadata(args);
        try {
            test.runInner();
        } finally {
            test.connection.close();
        }
        if (test.log.hasErrors())
            System.exit(5);
    }
}
