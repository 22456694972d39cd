/*
 * Button action that builds a script executor and starts it on the connected executor server. The
 * selector values are read at click time. The executor is built first, so a missing server is only
 * detected in startCurrentExecutor, which throws ProcessInitException.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

/**
 * Runs the fake_lcbackup script for the selected normalized version and platform with the DBM
 * properties, as the current executor.
 */
class FakeLcBackupAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    FakeLcBackupAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, JToolBar tb, String description, ControlContext context) throws RemoteException, InstallerTester.ProcessInitException {
        super(name, beforeExecutor, onlyActive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // getDBMProperties reads the same selector, so the script arguments and the properties
        // come from one selection.
        Executor exec = this.installerTester.config.createScriptExecutor("fake_lcbackup", this.installerTester.installationSelector.getNormalizedVersion(), this.installerTester.installationSelector.getPlatform(), this.installerTester.getDBMProperties());
        this.installerTester.startCurrentExecutor(exec);
    }
}
