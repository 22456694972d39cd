/*
 * Takes the directory from packageDir and passes it to sdbinst. The executor that sdbinst returns
 * is started as the current one.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JToolBar;

class SdbinstAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    SdbinstAction(InstallerTester installerTester, String name, boolean beforeExecutorStart, boolean onlyOnLocalhost, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, InterruptedException, IOException {
        super(name, beforeExecutorStart, onlyOnLocalhost, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // The directory is read each time the action fires, not when the action is built.
        File packageDir = this.installerTester.packageDir();
        Executor exec = this.installerTester.sdbinst(packageDir);
        this.installerTester.startCurrentExecutor(exec);
    }
}
