/*
 * Runs the tester's installation check when the action fires and passes any RemoteException or
 * ProcessInitException on to the caller; the constructor may throw ProcessInitException and
 * RemoteException as well.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

class InstCheckAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    InstCheckAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, RemoteException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws RemoteException, InstallerTester.ProcessInitException {
        this.installerTester.performInstCheck();
    }
}
