/*
 * Fills the package path field with the canonical path of the directory that constructPackageDir
 * returns, as resolved by the executor server. It then queues a PackageActionsUpdate on the Swing
 * event thread.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.File;
import java.rmi.RemoteException;

import javax.swing.SwingUtilities;

class PackagePathAction
extends MyAbstractActionListener {
    final InstallerTester installerTester;

    PackagePathAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, ControlContext context) throws RemoteException {
        super(name, beforeExecutor, onlyActive, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        File f = this.installerTester.constructPackageDir();
        this.installerTester.packTextField.setText(this.installerTester.executorServer.canonicalPath(f));
        // invokeLater runs the update after this handler returns, when the field already holds the
        // new path.
        SwingUtilities.invokeLater(new PackageActionsUpdate(this));
    }
}
