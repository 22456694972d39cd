/*
 * Passes the files named in the patch source and target fields to patchFile. It then reports the
 * written file and the host in the log, and with a date in the update log.
 */
package com.sap.sapdb.upgradetest;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;

class PatchAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    PatchAction(InstallerTester installerTester, String name, JButton button, String description, ControlContext context) throws IOException {
        super(name, button, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // Both paths are taken from the fields exactly as typed, without trimming or checks.
        File fromFile = new File(this.installerTester.patchSourceTextField.getText());
        File toFile = new File(this.installerTester.patchTargetTextField.getText());
        Cursor oldCursor = this.installerTester.getCursor();
        // Shows the wait cursor during the patch. It is restored before an IOException is
        // rethrown and again after success.
        this.installerTester.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            this.installerTester.patchFile(fromFile, toFile);
        } catch (IOException ex) {
            this.installerTester.setCursor(oldCursor);
            throw ex;
        }
        this.installerTester.setCursor(oldCursor);
        // Only the target's file name goes into the message, not its directory. The host is
        // whatever the host field shows now.
        String amsg = "Wrote file " + toFile.getName() + " on " + this.installerTester.hostTextField.getText() + "\n";
        this.installerTester.log(amsg);
        this.installerTester.dateLog(amsg, this.installerTester.updateLog);
    }
}
