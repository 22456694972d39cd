package com.sap.dbtechtest.jdbc.rest;

import com.sap.dbtech.powertoys.DBM;
import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.testdriver.Test;

import java.sql.SQLException;
import java.util.Properties;

public class WrongpacketSize extends Test {

    private static final String help = "help for WrongpacketSize";

    private static final OptionDesc[] optdesc = {
    };

    /**
     * Construct a test case
     *
     * @param args   command line arguments
     * @throws SQLException if cannot connect to db
     */
    public WrongpacketSize(String[] args) throws SQLException {
        super(optdesc, help, args);
    }

    public WrongpacketSize(Test parent) throws SQLException {
        super(parent);
    }

    /**
     * Perform a test run.
     * @throws SQLException if database connection cannot be established, or database errors occur.
     */
    public void testRun() throws SQLException {
        // This baseline query runs before any parameter change; the commit leaves no transaction
        // open when the database is cycled.
        stmt.execute("select * from dual");
        connection.commit();
        // Each packet size change is followed by a query that must still succeed.
        setDBParameter("_PACKET_SIZE 21212");
        stmt.execute("select * from dual");
        connection.commit();
        setDBParameter("_PACKET_SIZE 131000");
        stmt.execute("select * from dual");
    }

    /**
     * Sets a database parameter through the DBM server and restarts the database.
     */
    public void setDBParameter(String parameter) throws SQLException {
        DBM dbm = null;
        Properties props = new Properties();
        try {
            props.setProperty("host", options.getHostname());
            props.setProperty("dbname", getDBName());

            dbm = new DBM(props);

            String userpasswd = "dbm,dbm";

            dbm.cmd("user_logon  " + userpasswd);
            // The parameter session runs in cold state, checkall validates before commit, and
            // going offline then warm restarts the database so the new value takes effect.
            dbm.cmd("db_cold");
            dbm.cmd("param_startsession");
            dbm.cmd("param_put " + parameter);
            dbm.cmd("param_checkall");
            dbm.cmd("param_commitsession");
            dbm.cmd("db_offline");
            dbm.cmd("db_warm");
        } catch (Exception e) {
            // Any failure, including DBM errors, is rethrown as SQLException carrying only the
            // message text, which keeps the declared throws clause.
            throw new SQLException(e.toString());
        }
    }

    public static void main(String[] args) throws SQLException {
        WrongpacketSize test = new WrongpacketSize(args);
        try {
            test.runInner();
        } finally {
            test.connection.close();
        }
        if (test.log.hasErrors())
            System.exit(5);
    }
}
