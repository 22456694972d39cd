/*
 * Makes the platform selected in the firing combo box the configuration's current platform.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;

class PlatformChangeAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    PlatformChangeAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, ControlContext context) {
        super(name, beforeExecutor, onlyActive, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // The event source must be a MyComboBox whose items are Configuration.Platform; anything
        // else fails a cast with ClassCastException.
        MyComboBox bx = (MyComboBox)e.getSource();
        Configuration.Platform pl = (Configuration.Platform)bx.getSelectedItem();
        this.installerTester.config.setCurrentPlatform(pl);
    }
}
