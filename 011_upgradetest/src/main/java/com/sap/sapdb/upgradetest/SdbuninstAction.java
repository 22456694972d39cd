/*
 * Uninstall button listener. On each click it asks the config for an SDBUNINST executor for the
 * tester's independent program directory, then starts that executor through the tester. It keeps
 * no state of its own between clicks beyond the tester reference.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

/**
 * Uninstalls through the SDBUNINST executor for the independent program directory, which becomes
 * the current executor.
 */
class SdbuninstAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    SdbuninstAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, RemoteException {
        super(name, beforeExecutor, onlyActive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // indepProgDir() is read at click time, so the directory is the one the tester reports
        // when the button is pressed.
        Executor exec = this.installerTester.config.createSDBUNINSTExecutor(this.installerTester.indepProgDir());
        // The executor is started by the tester, not run inside this listener.
        this.installerTester.startCurrentExecutor(exec);
    }
}
