/*
 * Carries a RemoteException from a failed kill so that ProcessDestroyer can queue it onto the
 * Swing event thread as an "Error killing process" report.
 */
package com.sap.sapdb.upgradetest;

import java.rmi.RemoteException;

class KillErrorReport
implements Runnable {
    private final RemoteException ex;
    private final ProcessDestroyer outer;

    KillErrorReport(ProcessDestroyer outer, RemoteException ex) {
        this.outer = outer;
        this.ex = ex;
    }

    @Override
    public void run() {
        this.outer.outer.installerTester.error(this.ex, "Error killing process");
    }
}
