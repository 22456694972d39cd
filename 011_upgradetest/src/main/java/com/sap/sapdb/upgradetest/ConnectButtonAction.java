/*
 * Connects the tester to the host typed in its host field, showing the wait cursor for the length
 * of the call.
 */
package com.sap.sapdb.upgradetest;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JToolBar;

class ConnectButtonAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    ConnectButtonAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws Exception {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        Cursor oldCursor = this.installerTester.getCursor();
        this.installerTester.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The old cursor is put back on both paths: in the catch before the exception is rethrown,
        // and after a normal return.
        try {
            this.installerTester.performConnectAction(this.installerTester.hostTextField.getText());
        } catch (Exception ex) {
            this.installerTester.setCursor(oldCursor);
            throw ex;
        }
        this.installerTester.setCursor(oldCursor);
    }
}
