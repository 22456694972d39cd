/*
 * Sets the X server port from the text field that fired the event. It then logs the change, and
 * logs it again with a date in the update log.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

class XServerPortAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    XServerPortAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JTextField tf, String description, ControlContext context) {
        super(name, beforeExecutor, onlyActive, onlyInactive, tf, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        JTextField tf = (JTextField)e.getSource();
        String port = tf.getText();
        // The parsed value is discarded; the call only checks the text. A non-number such as "60a"
        // throws NumberFormatException before the configuration changes.
        Integer.parseInt(port);
        this.installerTester.config.setXServerPortUx(port);
        String msg = "Have set X-Server port to " + port + "\n";
        this.installerTester.log(msg);
        this.installerTester.dateLog(msg, this.installerTester.updateLog);
    }
}
