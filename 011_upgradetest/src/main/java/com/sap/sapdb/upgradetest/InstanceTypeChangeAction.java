package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Defers a script refresh to the event queue. Unlike VersionChangeAction, paths are not updated.
 */
class InstanceTypeChangeAction
extends MyAbstractActionListener {
    final InstallerTester installerTester;

    InstanceTypeChangeAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, ControlContext context) {
        super(name, beforeExecutor, onlyActive, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        SwingUtilities.invokeLater(new ScriptRefresh(this));
    }
}
