/*
 * Copies the file of the item chosen in a combo box into the tester's files field.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

class FilesChangeAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    FilesChangeAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, ControlContext context) {
        super(name, beforeExecutor, onlyActive, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // The event source must be a JComboBox holding FileItem entries, or the casts throw; with
        // nothing selected the field is cleared.
        JComboBox bx = (JComboBox)e.getSource();
        InstallerTester.FileItem fi = (InstallerTester.FileItem)bx.getSelectedItem();
        if (fi != null) {
            this.installerTester.filesTextField.setText(fi.file);
        } else {
            this.installerTester.filesTextField.setText("");
        }
    }
}
