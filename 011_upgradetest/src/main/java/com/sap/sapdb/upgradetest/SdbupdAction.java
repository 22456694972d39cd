/*
 * Update button listener. On each click it asks the config for an update executor, passing the
 * tester's package directory and the installation selector's normalized version. It then hands
 * that executor to the tester to start.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

/**
 * Runs the update from the package directory for the selected normalized version, as the current
 * executor.
 */
class SdbupdAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    SdbupdAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, RemoteException {
        super(name, beforeExecutor, onlyActive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // Both arguments are read at click time, so a version chosen in the selector before
        // pressing the button is the one passed to createUpdateExecutor.
        Executor exec = this.installerTester.config.createUpdateExecutor(this.installerTester.packageDir(), this.installerTester.installationSelector.getNormalizedVersion());
        this.installerTester.startCurrentExecutor(exec);
    }
}
