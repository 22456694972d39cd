/*
 * Ends the tester by handing the event to its exit method; the action takes only a name and the
 * control context, with no toolbar or flags.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;

class ExitAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    ExitAction(InstallerTester installerTester, String name, ControlContext context) {
        super(name, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        this.installerTester.exit();
    }
}
