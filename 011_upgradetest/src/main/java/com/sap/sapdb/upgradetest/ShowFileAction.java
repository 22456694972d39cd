/*
 * Shows the file or directory named in the files text field, trimmed, through showFile.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JToolBar;

class ShowFileAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    ShowFileAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws IOException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws IOException {
        boolean isDir = false;
        String fileName = this.installerTester.filesTextField.getText().trim();
        InstallerTester.FileItem f = (InstallerTester.FileItem)this.installerTester.filesComboBox.getSelectedItem();
        SerializableFileFilter ff = InstallerTester.DEFAULTFILEFILTER;
        // The combo box selection supplies isDir and its file filter only when its file equals the
        // typed name. Otherwise the name is shown as a non-directory filtered by
        // DEFAULTFILEFILTER, so typing a different path after picking an item drops that item's
        // settings.
        if (f != null && f.file.equals(fileName)) {
            isDir = f.isDir;
            ff = f.fileFilter;
        }
        this.installerTester.showFile(fileName, isDir, ff);
    }
}
