/*
 * Deletes the tester's package directory recursively through its executor server and logs the
 * outcome: a normal log line on success, and an error message when the delete reports failure.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.File;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

class DeletePackageAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    DeletePackageAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, JToolBar tb, String description, ControlContext context) throws RemoteException {
        super(name, beforeExecutor, onlyActive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        File packageDir = this.installerTester.packageDir();
        // The path is resolved before the delete, so the same name is at hand for either message.
        String fileName = this.installerTester.executorServer.canonicalPath(packageDir);
        if (this.installerTester.executorServer.recursiveDelete(packageDir)) {
            this.installerTester.log("Deleted " + fileName + "\n");
        } else {
            this.installerTester.errorMessage("NOT deleted " + fileName + "\n");
        }
    }
}
