/*
 * Binds a toolbar button to the shared InstallerTester, so that each click runs its local-tools
 * prompt.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JButton;

/**
 * Toolbar button that delegates to askLocalTools. The enablement flags pass unchanged to the base
 * listener.
 */
class LocalToolsAction
extends MyAbstractActionListener {
    /**
     * The action keeps no state of its own; every effect lands on this shared tester.
     */
    private final InstallerTester installerTester;

    LocalToolsAction(InstallerTester installerTester, String name, JButton button, String description, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, ControlContext context) throws IOException {
        super(name, button, description, beforeExecutor, onlyActive, onlyInactive, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // Any exception from askLocalTools leaves myAction uncaught here.
        this.installerTester.askLocalTools();
    }
}
