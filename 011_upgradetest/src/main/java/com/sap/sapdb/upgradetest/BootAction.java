/*
 * Handles the boot request of the tester window. It checks the host typed in the host field and
 * picks the release directory from the CHR_MONITOR table when the host is known. It then starts a
 * remote executor that runs the server from that release's jtest tree inside the chroot chosen in
 * the tester. Bad host input only logs an error and returns.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JToolBar;

class BootAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    BootAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws IOException, SQLException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String sqlQuote(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void myAction(ActionEvent e) throws SQLException, IOException {
        String host = this.installerTester.hostTextField.getText();
        if ("localhost".equalsIgnoreCase(host)) {
            this.installerTester.log("Cannot start server on localhost\n", "error");
            return;
        }
        if (host == null || host.trim().equals("")) {
            this.installerTester.log("You must select a host before booting the server.\n", "error");
            return;
        }
        // The chroot command comes from the test server entry for the host, while the chroot
        // directory name comes from the tester's current selection.
        String chrootCommand = InstallerTester.getTestServer(host).getChroot();
        String chrid = this.installerTester.getChroot();
        // This default is kept when the host is not known or the query finds no row; otherwise the
        // first row's VERSION and QASTATUS values are joined with no separator.
        String releasePath = "7700DEV";
        if (InstallerTester.isKnownHost(host)) {
            String sel = "select *   from CHR_MONITOR  where HOST = '" + sqlQuote(host) + "' AND CHRDIR='" + sqlQuote(chrid) + "'";
            ResultSet res = this.installerTester.executeSQL(sel);
            if (res.next()) {
                releasePath = res.getString("VERSION") + res.getString("QASTATUS");
            }
        }
        Executor exec = Configuration.createStartExecutorServerExecutor(host, this.installerTester.getLocalToolsDir(), "/devtool/TOOL/tool", "/SAP_DB/chr/" + chrid, Configuration.javaPathFromQADB(host), "/SAP_DB/" + releasePath + "/test/jtest", chrootCommand);
        // The listener is created as an inner instance of this same tester object.
        exec.addExecutorListener(this.installerTester.new BootExecutorListener());
        InstallerTester.startRemoteExecutor(exec);
    }
}
