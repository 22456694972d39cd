/*
 * Button listener that does no work itself: myAction only queues a RefreshActionsUpdate, which
 * calls back into the tester.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Defers an action-state refresh to the event queue.
 */
class RefreshAction
extends MyAbstractActionListener {
    /**
     * Package-private because RefreshActionsUpdate reaches the tester through this listener.
     */
    final InstallerTester installerTester;

    RefreshAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, ControlContext context) {
        super(name, beforeExecutor, onlyActive, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // invokeLater returns at once, so the refresh runs after the current event is handled.
        SwingUtilities.invokeLater(new RefreshActionsUpdate(this));
    }
}
