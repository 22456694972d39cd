/*
 * Same as CleanAction except that the cleaner executor is created with the flag true. The
 * configuration builds it from the software description of the selected installation, and the
 * tester starts it as its current executor.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

class ForcedCleanAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    ForcedCleanAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, RemoteException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        this.installerTester.startCurrentExecutor(this.installerTester.config.createCleanerExecutor(this.installerTester.createSoftwareDescription(this.installerTester.installationSelector), true));
    }
}
