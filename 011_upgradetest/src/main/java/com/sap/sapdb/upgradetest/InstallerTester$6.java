package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Defers a script refresh to the event queue. Unlike InstallerTester$1, paths are not updated.
 */
class InstallerTester$6
extends MyAbstractActionListener {
    final InstallerTester installerTester;

    InstallerTester$6(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, ControlContext context) {
        super(name, beforeExecutor, onlyActive, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        SwingUtilities.invokeLater(new ScriptRefresh(this));
    }
}
