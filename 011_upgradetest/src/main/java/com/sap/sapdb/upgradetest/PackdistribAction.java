/*
 * Runs packdistrib on a package directory. myAction gets the directory from the tester, has the
 * tester build the packdistrib executor for it, and passes that executor to startCurrentExecutor.
 * The flags, toolbar and description are passed only to the base listener.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JToolBar;

/**
 * Runs packdistrib on the package directory as the current executor. serialVersionUID pins the
 * serialized form of this listener.
 */
class PackdistribAction
extends MyAbstractActionListener {
    static final long serialVersionUID = -6714127555195969554L;
    private final InstallerTester installerTester;

    PackdistribAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, InterruptedException, IOException {
        super(name, beforeExecutor, onlyActive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // The directory is looked up again on each click, not kept from construction.
        File packageDir = this.installerTester.packageDir();
        Executor exec = this.installerTester.packdistrib(packageDir);
        // The executor is started by the tester rather than in this class.
        this.installerTester.startCurrentExecutor(exec);
    }
}
