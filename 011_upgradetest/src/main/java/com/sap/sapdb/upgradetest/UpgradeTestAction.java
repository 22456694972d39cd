/*
 * Starts a single upgrade test from the release in the origin selector to the release in the
 * target selector. The origin, linked to its target, is turned into an executor with the Perl from
 * getPerl, and that executor is started as the current one.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

class UpgradeTestAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    UpgradeTestAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, IOException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws RemoteException, InstallerTester.ProcessInitException, IOException {
        Configuration.SoftwareDescription origin = this.installerTester.createSoftwareDescription(this.installerTester.upgradeOriginSelector);
        Configuration.SoftwareDescription target = this.installerTester.createSoftwareDescription(this.installerTester.upgradeTargetSelector);
        // createUpdateTestExecutor receives only the origin, so the target must be attached to it
        // before that call.
        origin.target = target;
        Executor exec = this.installerTester.config.createUpdateTestExecutor(origin, this.installerTester.getPerl());
        this.installerTester.startCurrentExecutor(exec);
    }
}
