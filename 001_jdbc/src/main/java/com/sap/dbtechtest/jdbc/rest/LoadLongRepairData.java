/*
 * Rebuilds two small tables, DD02L keyed by table name and DD03L keyed by table and field name,
 * and fills them with two table entries that each list one STRG field named VALUE. Both tables are
 * dropped first, so every run starts from the same four rows. main runs it standalone and exits
 * with status 5 when the log holds errors.
 */
package com.sap.dbtechtest.jdbc.rest;

import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.testdriver.Test;

import java.sql.SQLException;

public class LoadLongRepairData extends Test {

    private static final String help = "help for LoadLongRepairData";

    private static final OptionDesc[] optdesc = {
    };

    /**
     * Construct a test case
     *
     * @param args   command line arguments
     * @throws SQLException if cannot connect to db
     */
    public LoadLongRepairData(String[] args) throws SQLException {
        super(optdesc, help, args);
    }

    public LoadLongRepairData(Test parent) throws SQLException {
        super(parent);
    }

    /**
     * Perform a test run.
     * @throws SQLException if database connection cannot be established, or database errors occur.
     */
    public void testRun() throws SQLException {
        // With autocommit on, each DDL and INSERT below is committed as soon as it runs, so no
        // commit call is needed.
        connection.setAutoCommit(true);
        dropTable("DD02L");
        stmt.execute("  CREATE TABLE \"DD02L\"   (  "
                + "\t\"TABNAME\"               Varchar (30) UNICODE    NOT NULL    DEFAULT ' ',  "
                + "\t\"TABCLASS\"               Varchar (8) UNICODE    NOT NULL    DEFAULT 'TRANSP',  "
                + "\tPRIMARY KEY (\"TABNAME\")  )");

        dropTable("DD03L");
        stmt.execute("  CREATE TABLE \"DD03L\" "
                + "\t\t("
                + "\t\t\"TABNAME\"               Varchar (30) UNICODE    NOT NULL    DEFAULT ' ',"
                + "\t\t\"FIELDNAME\"               Varchar (30) UNICODE    NOT NULL    DEFAULT ' ',"
                + "\t\t\"DATATYPE\"               Varchar (4) UNICODE    NOT NULL    DEFAULT 'STRG',"
                + "\t\tPRIMARY KEY (\"TABNAME\", \"FIELDNAME\")"
                + "\t)");

        // Each DD02L row is paired with a DD03L row of the same TABNAME. Inserting either pair a
        // second time would violate the primary key, and the drops above prevent that on reruns.
        stmt.execute("INSERT INTO DD02L VALUES ('ECTC_DATA', 'TRANSP')");
        stmt.execute("INSERT INTO DD03L VALUES ('ECTC_DATA', 'VALUE', 'STRG')");
        stmt.execute("INSERT INTO DD02L VALUES ('ECTC_DATA2', 'TRANSP')");
        stmt.execute("INSERT INTO DD03L VALUES ('ECTC_DATA2', 'VALUE', 'STRG')");
    }

    public static void main(String[] args) throws SQLException {
        LoadLongRepairData test = new LoadLongRepairData(args);
        try {
            test.runInner();
        } finally {
            test.connection.close();
        }
        if (test.log.hasErrors())
            System.exit(5);
    }
}
