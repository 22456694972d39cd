/*
 * Toolbar action that builds an X-server stop executor from the tester's independent program
 * directory and the platform chosen in the installation selector, then hands it to the tester to
 * run as the current executor.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

/**
 * Stops the X server for the independent program directory and the selected platform, as the
 * current executor.
 */
class XServerStopAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    XServerStopAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, RemoteException {
        super(name, beforeExecutor, onlyActive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // Only the directory and the platform are passed here, not a full software description as
        // the start action builds; both are read when the action fires.
        Executor exec = this.installerTester.config.createStopXServerExecutor(this.installerTester.indepProgDir(), this.installerTester.installationSelector.getPlatform());
        this.installerTester.startCurrentExecutor(exec);
    }
}
