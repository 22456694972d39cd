/*
 * Template test button. On each click it builds a SoftwareDescription from the installation
 * selector and asks the config for a template test executor with that description and the tester's
 * perl. It then starts that executor through the tester.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JToolBar;

/**
 * Runs the template test for the selected installation with the configured perl, as the current
 * executor.
 */
class TemplateTestAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    TemplateTestAction(InstallerTester installerTester, String name, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, IOException {
        super(name, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // The description is rebuilt from the selector on every click, so the test uses the
        // current selection rather than one fixed at construction.
        Executor exec = this.installerTester.config.createTemplateTestExecutor(this.installerTester.createSoftwareDescription(this.installerTester.installationSelector), this.installerTester.getPerl());
        this.installerTester.startCurrentExecutor(exec);
    }
}
