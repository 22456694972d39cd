/*
 * Reattaches the window to a process already running on the executor server. If the server's
 * current executor runs, the window adopts it, logs its short name and updates the actions.
 * Otherwise it logs an error that names the host.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

class ReconnectAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    ReconnectAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, RemoteException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws RemoteException, InstallerTester.ProcessInitException {
        RemoteExecutor remexec = this.installerTester.executorServer.getCurrentExecutor();
        // A null executor and one that is no longer running are treated alike, as no process.
        if (remexec != null && remexec.isRunning()) {
            this.installerTester.setCurrentExecutor(remexec);
            String shortName = this.installerTester.currentExecutor.getExecutor().shortName;
            this.installerTester.log("Connected to running process '" + shortName + "'\n");
            // Called after setCurrentExecutor so that the actions are updated with the adopted
            // executor already in place.
            this.installerTester.updateActions();
        } else {
            this.installerTester.log("No running process found on " + this.installerTester.getHostName() + "\n", "error");
        }
    }
}
