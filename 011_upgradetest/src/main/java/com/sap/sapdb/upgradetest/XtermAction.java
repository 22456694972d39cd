/*
 * Toolbar action that has the tester open an xterm each time it fires; the toolbar, description
 * and the three activity flags go unchanged to the superclass constructor.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;

import javax.swing.JToolBar;

/**
 * Opens an xterm as the normal user. The named constant marks the false argument.
 */
class XtermAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    XtermAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws Exception {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // A plain local rather than a field, so the argument is fixed at false on every call.
        boolean NOT_AS_ROOT = false;
        this.installerTester.openXterm(NOT_AS_ROOT);
    }
}
