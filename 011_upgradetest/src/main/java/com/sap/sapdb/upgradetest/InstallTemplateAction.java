/*
 * Starts a template installation. The selected template, the package directory as typed in the
 * package field, the dependent path for the normalized version, and the independent program and
 * data directories are combined into a template executor, which becomes the current executor. The
 * constructor passes no enablement flags.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JToolBar;

/**
 * Runs the template chosen in the known templates box with the package, dependent and independent
 * directories, as the current executor.
 */
class InstallTemplateAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    InstallTemplateAction(InstallerTester installerTester, String name, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, RemoteException {
        super(name, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // A null selection is passed on unchanged.
        Configuration.Template tmpl = (Configuration.Template)this.installerTester.knownTemplatesComboBox.getSelectedItem();
        Executor exec = this.installerTester.config.createTemplateExecutor(this.installerTester.packageDir(), this.installerTester.depDir(), this.installerTester.indepProgDir(), this.installerTester.indepDataDir(), tmpl);
        this.installerTester.startCurrentExecutor(exec);
    }
}
