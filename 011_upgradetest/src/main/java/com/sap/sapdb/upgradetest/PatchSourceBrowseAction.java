/*
 * Lets the user pick the patch source in an open dialog and puts the chosen file's canonical path
 * into the source field.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;

class PatchSourceBrowseAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    PatchSourceBrowseAction(InstallerTester installerTester, String name, JButton button, String description, ControlContext context) throws IOException {
        super(name, button, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws IOException {
        // The chooser opens at the path currently in the field. Cancelling
        // leaves the field unchanged.
        JFileChooser fch = new JFileChooser(new File(this.installerTester.patchSourceTextField.getText()));
        int retVal = fch.showOpenDialog(this.installerTester);
        if (retVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fch.getSelectedFile();
            // getCanonicalPath resolves the choice on the local file system and can throw the
            // IOException that this method declares.
            this.installerTester.patchSourceTextField.setText(selectedFile.getCanonicalPath());
        }
    }
}
