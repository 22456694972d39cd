/*
 * Checks one path on the host the executor server runs on and logs the result in two parts: the
 * quoted name, then an exists or does-not-exist tail styled as status or error. Because the check
 * goes through executorServer, a connected remote server checks its own file system, and the
 * in-process server checks this machine.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

/**
 * Logs whether the typed file exists, as checked through the executor server.
 */
class FileExistsAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    FileExistsAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws RemoteException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws IOException {
        // Surrounding blanks are trimmed before the check and before logging.
        String fileName = this.installerTester.filesTextField.getText().trim();
        String host = this.installerTester.getHostName();
        // With no host name, the suffix is empty. Otherwise it reads " on <host> ".
        host = host != null && !"".equals(host) ? " on " + host + " " : "";
        this.installerTester.log("File '" + fileName + "'");
        if (this.installerTester.executorServer.exists(new File(fileName))) {
            this.installerTester.log(" exists " + host + "\n", "status");
        } else {
            this.installerTester.log(" does not exist " + host + "\n", "error");
        }
    }
}
