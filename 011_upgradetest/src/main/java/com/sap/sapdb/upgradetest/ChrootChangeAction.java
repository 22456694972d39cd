/*
 * A named action bound to an InstallerTester whose handler does nothing when fired; the
 * constructor only passes name, flags and context to MyAbstractActionListener.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;

class ChrootChangeAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    ChrootChangeAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, ControlContext context) {
        super(name, beforeExecutor, onlyActive, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
    }
}
