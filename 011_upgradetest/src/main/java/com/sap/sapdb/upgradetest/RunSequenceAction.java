/*
 * Starts the upgrade test sequence around the release in the installation selector. The sequence
 * option picks the flags and the path family the same way ListSequenceAction does. The executor
 * built from them, using the Perl from getPerl, is started as the current one.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JToolBar;

class RunSequenceAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    RunSequenceAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws InstallerTester.ProcessInitException, SQLException, IOException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        Executor exec;
        Configuration.SoftwareDescription middleRelease = this.installerTester.createSoftwareDescription(this.installerTester.installationSelector);
        Object option = this.installerTester.upgradeSequenceComboBox.getSelectedItem();
        String sOption = option.toString();
        // The four options that start with "All" go to createUpdateTestSequenceExecutor with both
        // flags. Any other option goes to the maximal-build variant, where only includePatches is
        // passed; "Min" therefore runs it with patches included.
        boolean includePatches = "All".equals(sOption) || "Min".equals(sOption);
        boolean maxApo = "All, max apo".equals(sOption) || "All, no patch,max apo".equals(sOption);
        if ("All".equals(sOption) || "All, max apo".equals(sOption) || "All, no patch".equals(sOption) || "All, no patch,max apo".equals(sOption)) {
            exec = this.installerTester.config.createUpdateTestSequenceExecutor(middleRelease, includePatches, maxApo, this.installerTester.getPerl());
        } else {
            exec = this.installerTester.config.createUpdateTestSequenceExecutorMaximalBuild(middleRelease, includePatches, this.installerTester.getPerl());
        }
        // This is the same closing step that UpgradeTestAction and SdbinstAction use to launch
        // their executors.
        this.installerTester.startCurrentExecutor(exec);
    }
}
