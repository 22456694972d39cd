/*
 * Drops the tester's executor when a process is running and refreshes the actions; with no running
 * process it only logs an error.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

class DisconnectAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    DisconnectAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws RemoteException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws RemoteException {
        if (!this.installerTester.hasRunningProcess()) {
            this.installerTester.log("Not connected to a running process\n", "error");
            return;
        }
        // The executor is cleared before updateActions so that the refreshed actions see the
        // disconnected state.
        this.installerTester.nullifyExecutor();
        this.installerTester.updateActions();
        this.installerTester.log("Disconnected from running process\n");
    }
}
