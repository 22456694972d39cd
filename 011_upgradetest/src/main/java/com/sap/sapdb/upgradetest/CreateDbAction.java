/*
 * An action that calls createInstance on its owner when fired. The constructor passes the label,
 * flags, toolbar, description and context to the parent unchanged and keeps the owner for that
 * call.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JToolBar;

/**
 * Toolbar button that creates the database instance through createInstance. No executor is started
 * here.
 */
class CreateDbAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    CreateDbAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, JToolBar tb, String description, ControlContext context) throws IOException, InstallerTester.ProcessInitException {
        super(name, beforeExecutor, onlyActive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // Any exception from createInstance propagates out of myAction.
        this.installerTester.createInstance();
    }
}
