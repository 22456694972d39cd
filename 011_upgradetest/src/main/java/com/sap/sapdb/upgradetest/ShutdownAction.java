/*
 * Shuts down the executor server and calls initLocally. It then clears the log, records the
 * shutdown there and, with a date, in the update log, and finally updates the actions.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

class ShutdownAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    ShutdownAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws RemoteException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws RemoteException {
        // Read before the shutdown, so the message names the host the field showed when the action
        // fired.
        String host = this.installerTester.hostTextField.getText();
        this.installerTester.executorServer.shutdown();
        this.installerTester.initLocally();
        this.installerTester.clearLog();
        String amsg = "Server on host '" + host + "' has been shutdown.\n";
        this.installerTester.log(amsg);
        this.installerTester.dateLog(amsg, this.installerTester.updateLog);
        this.installerTester.updateActions();
    }
}
