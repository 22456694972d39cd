/*
 * Kills the tester's current process: it stamps the cancel start time, refreshes action states
 * while that stamp is set, destroys the executor, and then resets the stamp to -1.
 */
package com.sap.sapdb.upgradetest;

import java.rmi.RemoteException;

import javax.swing.SwingUtilities;

class ProcessDestroyer
implements Runnable {
    final KillAction outer;

    ProcessDestroyer(KillAction outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            this.outer.installerTester.cancelInProgress = System.currentTimeMillis();
            this.outer.installerTester.updateActions();
            this.outer.installerTester.currentExecutor.destroy();
            this.outer.installerTester.cancelInProgress = -1L;
        } catch (RemoteException ex) {
            this.outer.installerTester.cancelInProgress = -1L;
            SwingUtilities.invokeLater(new KillErrorReport(this, ex));
        }
    }
}
