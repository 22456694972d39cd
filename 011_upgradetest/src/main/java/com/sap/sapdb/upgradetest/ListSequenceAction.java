/*
 * Writes to the log the upgrade paths around the release chosen in the installation selector, as
 * picked by the option in the sequence combo box. Entries are numbered from 1, and an entry's
 * platforms are added where isUpgradeEqualPlatform is false.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.swing.JToolBar;

class ListSequenceAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    ListSequenceAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws SQLException, RemoteException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        Configuration.SoftwareDescription[] sws;
        Configuration.SoftwareDescription as;
        Object option = this.installerTester.upgradeSequenceComboBox.getSelectedItem();
        String sOption = option.toString();
        Configuration.SoftwareDescription middleRelease = this.installerTester.createSoftwareDescription(this.installerTester.installationSelector);
        // Only "All" and "Min" include patches, and only the two "max apo" options set maxApo. For
        // example, "All, no patch" gives false and false and goes to upgradePaths, while "Min"
        // gives true and goes to upgradePathsMaximalBuild, which takes no maxApo.
        boolean includePatches = "All".equals(sOption) || "Min".equals(sOption);
        boolean maxApo = "All, max apo".equals(sOption) || "All, no patch,max apo".equals(sOption);
        if ("All".equals(sOption) || "All, max apo".equals(sOption) || "All, no patch".equals(sOption) || "All, no patch,max apo".equals(sOption)) {
            sws = this.installerTester.config.upgradePaths(middleRelease, includePatches, maxApo);
        } else {
            sws = this.installerTester.config.upgradePathsMaximalBuild(middleRelease, includePatches);
        }
        this.installerTester.clearLog();
        this.installerTester.log("Found " + sws.length + " upgrades\n");
        for (int i = 0; i < sws.length; ++i) {
            as = sws[i];
            // Numbering starts at 1, so the entry at index 0 is written as "1.) ".
            this.installerTester.log(i + 1 + ".) ");
            this.installerTester.log(as.upgradeString());
            if (!as.isUpgradeEqualPlatform()) {
                this.installerTester.log(" (" + as.platforms() + ") ");
            }
            this.installerTester.log("\n");
        }
        // Moving the caret to 0 brings the view back to the first line after the appends.
        this.installerTester.aLog.setCaretPosition(0);
    }
}
