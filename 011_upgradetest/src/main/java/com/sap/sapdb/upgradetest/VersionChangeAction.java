/*
 * When the version changes, queues a PathAndScriptRefresh for this action on the Swing event
 * thread instead of running it inside the handler.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

class VersionChangeAction
extends MyAbstractActionListener {
    final InstallerTester installerTester;

    VersionChangeAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, ControlContext context) {
        super(name, beforeExecutor, onlyActive, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        SwingUtilities.invokeLater(new PathAndScriptRefresh(this));
    }
}
