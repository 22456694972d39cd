/*
 * Toolbar action that, each time it fires, turns the installation selector's current choice into a
 * software description. It has the configuration build an X-server start executor for that
 * description and hands the executor to the tester, which runs it as the current executor.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

/**
 * Starts the X server for the software described by the installation selector, as the current
 * executor.
 */
class XServerStartAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    XServerStartAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, RemoteException {
        super(name, beforeExecutor, onlyActive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // The description is read from the selector when the action fires, not when it is
        // constructed, so the choice at click time decides which software is used.
        Executor exec = this.installerTester.config.createStartXServerExecutor(this.installerTester.createSoftwareDescription(this.installerTester.installationSelector));
        this.installerTester.startCurrentExecutor(exec);
    }
}
