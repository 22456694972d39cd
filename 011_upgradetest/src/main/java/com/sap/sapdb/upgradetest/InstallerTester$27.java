package com.sap.sapdb.upgradetest;

import java.rmi.RemoteException;

/**
 * Reports a failed kill, with the remote exception, on the event thread.
 */
class InstallerTester$27
implements Runnable {
    private final RemoteException ex;
    private final InstallerTester$26 outer;

    InstallerTester$27(InstallerTester$26 outer, RemoteException ex) {
        this.outer = outer;
        this.ex = ex;
    }

    @Override
    public void run() {
        this.outer.outer.installerTester.error(this.ex, "Error killing process");
    }
}
