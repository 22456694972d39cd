/*
 * Toolbar listener that opens an xterm as root through the tester's openXterm. The flags, toolbar
 * and description are passed only to the base listener.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;

import javax.swing.JToolBar;

/**
 * Opens an xterm as root. The named constant marks the true argument.
 */
class RootXtermAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    /**
     * Declared to throw Exception, so any caller must handle it.
     */
    RootXtermAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws Exception {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // Always true here, because this button has no non-root mode.
        boolean AS_ROOT = true;
        this.installerTester.openXterm(AS_ROOT);
    }
}
