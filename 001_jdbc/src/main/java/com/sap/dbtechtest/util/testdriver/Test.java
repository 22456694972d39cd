package com.sap.dbtechtest.util.testdriver;

import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.options.Options;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base of the JDBC test programs: parses the command line, connects to the database
 * (auto-commit off) and runs testRun, logging its failures.
 */
public abstract class Test {

    protected Connection connection;

    protected Statement stmt;

    protected TestLog log;

    protected Options options;

    protected Environment environment;

    /**
     * Parses args (on -h prints help and exits 0; on a bad option prints the error and exits 1)
     * and connects to the database they name.
     *
     * @throws SQLException if the database cannot be reached
     */
    protected Test(OptionDesc[] optdesc, String help, String[] args) throws SQLException {
        try {
            options = new Options(optdesc, args);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.err.print(Options.usage(optdesc));
            System.exit(1);
        }
        if (options.isHelp()) {
            System.out.println(help);
            System.out.print(Options.usage(optdesc));
            System.exit(0);
        }
        try {
            Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
        } catch (ClassNotFoundException e) {
            throw new SQLException("JDBC driver not found: " + e.getMessage());
        }
        connection = DriverManager.getConnection(options.getConnectURL(), getUsername(), getPasswd());
        connection.setAutoCommit(false);
        stmt = connection.createStatement();
        log = new TestLog(System.out);
        environment = new Environment(connection, options);
    }

    /**
     * Runs as part of parent's run: same options, connection, statement, log and environment.
     */
    protected Test(Test parent) throws SQLException {
        options = parent.options;
        connection = parent.connection;
        stmt = parent.stmt;
        log = parent.log;
        environment = parent.environment;
    }

    public abstract void testRun() throws SQLException;

    /**
     * Runs testRun; an exception it throws is logged as an error.
     */
    public void runInner() throws SQLException {
        String name = getClass().getSimpleName();
        log.addInfo(name, "start");
        try {
            testRun();
        } catch (SQLException e) {
            for (SQLException x = e; x != null; x = x.getNextException())
                log.addError(name, x.toString());
        } catch (Exception e) {
            log.addError(name, e.toString());
        }
        log.addInfo(name, log.hasErrors() ? "finished with errors" : "finished");
    }

    /**
     * Drops a table; that it does not exist is no error.
     */
    protected void dropTable(String name) throws SQLException {
        try {
            stmt.execute("DROP TABLE " + name);
        } catch (SQLException e) {
            // not there
        }
    }

    /**
     * Writes the kernel's trace buffer, where the database has one.
     */
    protected void vtraceFlush() throws SQLException {
        try (Statement s = connection.createStatement()) {
            s.execute("DIAGNOSE VTRACE FLUSH");
        } catch (SQLException e) {
            // no trace
        }
    }

    /**
     * base on an ASCII database; on a Unicode database base followed by non-ASCII letters,
     * still a valid unquoted identifier.
     */
    protected String getUnicodeIdentifier(String base) {
        return environment.hasFeature("UnicodeDB") ? base + "\u00c4\u00d6\u00dc" : base;
    }

    protected String getUsername() {
        return options.getUsername();
    }

    protected String getPasswd() {
        return options.getPasswd();
    }

    protected String getDBName() {
        return options.getDBName();
    }
}
