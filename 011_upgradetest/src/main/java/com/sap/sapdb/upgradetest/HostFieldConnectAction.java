/*
 * Connects the tester to the host typed into a text field when that field fires its action event.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.rmi.NotBoundException;
import java.sql.SQLException;

import javax.swing.JTextField;

class HostFieldConnectAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    HostFieldConnectAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, JTextField tf, String propertyName, ControlContext context) throws NotBoundException, IOException, InstallerTester.ProcessInitException, SQLException {
        super(name, beforeExecutor, onlyActive, tf, propertyName, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // The host is read from the field that fired the event rather than from the tester's
        // hostTextField, and unlike ConnectButtonAction no wait cursor is shown.
        JTextField tf = (JTextField)e.getSource();
        String hostName = tf.getText();
        this.installerTester.performConnectAction(hostName);
    }
}
