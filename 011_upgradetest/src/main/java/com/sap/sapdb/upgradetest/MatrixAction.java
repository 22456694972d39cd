/*
 * Builds the auto configuration for the installation selector's make key without the second flag.
 * It then writes every upgrade test configuration into aLog under a heading that gives their
 * count.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.JToolBar;

class MatrixAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    MatrixAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, JToolBar tb, String description, ControlContext context) throws SQLException, ConfigurationException {
        super(name, beforeExecutor, onlyActive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // Runs before getTestCount, so the count and the entries read below come after the
        // configuration is built for the current make key.
        this.installerTester.config.createAutoConfig(this.installerTester.installationSelector.getMakeKey(), false);
        this.installerTester.clearLog(this.installerTester.aLog);
        int testCount = this.installerTester.config.getTestCount();
        this.installerTester.log("UPGRADE TEST MATRIX (" + testCount + " upgrades):\n\n", null, this.installerTester.aLog);
        // Walks from the last index down to 0, so the entries appear in reverse. With a count of
        // 3, the lines show entries 2, 1 and 0.
        for (int i = testCount - 1; i >= 0; --i) {
            this.installerTester.log(this.installerTester.config.getUpgradeTestConfiguration(i).toString() + "\n", null, this.installerTester.aLog);
        }
        this.installerTester.aLog.setCaretPosition(0);
    }
}
