/*
 * Starts a cleaner as the tester's current executor when the action fires. The tester's
 * configuration builds the cleaner from the software description of the installation now selected,
 * with the flag false, where ForcedCleanAction passes true.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

class CleanAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    CleanAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, RemoteException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        this.installerTester.startCurrentExecutor(this.installerTester.config.createCleanerExecutor(this.installerTester.createSoftwareDescription(this.installerTester.installationSelector), false));
    }
}
