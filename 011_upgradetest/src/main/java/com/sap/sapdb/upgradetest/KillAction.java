/*
 * Handles the kill command. If a cancel is already under way, it logs an error and stops.
 * Otherwise, and only while a process runs, it starts a ProcessDestroyer and a
 * KillProgressWatcher, each on its own thread and each given this action.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

class KillAction
extends InstallerTester.KillActionListener {
    final InstallerTester installerTester;

    KillAction(InstallerTester installerTester, String name, JToolBar tb, String description, ControlContext context) throws RemoteException {
        // KillActionListener is an inner class of InstallerTester, so its constructor needs the
        // enclosing instance, which this qualified super call supplies.
        installerTester.super(name, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        if (this.installerTester.cancelInProgress()) {
            this.installerTester.log("Cannot cancel twice\n", "error");
            return;
        }
        if (this.installerTester.hasRunningProcess()) {
            Thread thr = new Thread(new ProcessDestroyer(this));
            thr.start();
            thr = new Thread(new KillProgressWatcher(this));
            thr.start();
        }
    }
}
