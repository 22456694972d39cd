/*
 * Handles a window-close request: if a process is running, the user must first confirm; the
 * executor and executor server are then released, and the tester exits. If cleanup fails, the
 * error is reported and the user chooses whether to exit anyway.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

class WindowCloser
extends WindowAdapter {
    private final InstallerTester installerTester;

    WindowCloser(InstallerTester installerTester) {
        this.installerTester = installerTester;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        Exception anex = null;
        try {
            if (this.installerTester.hasRunningProcess()) {
                int result = JOptionPane.showConfirmDialog(this.installerTester, "Process running, really exit?", "Running process", JOptionPane.YES_NO_OPTION);
                // Anything but Yes cancels the close and keeps the window open.
                if (result != JOptionPane.YES_OPTION) {
                    this.installerTester.log("Exit cancelled\n");
                    return;
                }
            }
            // Cleanup runs only after confirmation, or when nothing is running; an exception in
            // either step skips whatever remains of the try block.
            this.installerTester.nullifyExecutor();
            this.installerTester.setExecutorServer(null);
        } catch (Exception ex) {
            anex = ex;
            this.installerTester.error(ex, "Error closing window\n");
        }
        // Exit goes ahead directly when cleanup succeeded; otherwise the dialog shows the failure
        // message and the user decides.
        if (anex != null) {
            int result = JOptionPane.showConfirmDialog(this.installerTester, "Could not clean up (" + anex.getMessage() + ").\n Really exit?", "Cleaning error", JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
                this.installerTester.exit();
            } else {
                this.installerTester.log("Exit cancelled\n");
            }
        } else {
            this.installerTester.exit();
        }
    }
}
