/*
 * When run, refreshes the tester's action states; only a RemoteException is caught and reported as
 * an internal GUI error, and unchecked exceptions propagate.
 */
package com.sap.sapdb.upgradetest;

import java.rmi.RemoteException;

class RefreshActionsUpdate
implements Runnable {
    private final RefreshAction outer;

    RefreshActionsUpdate(RefreshAction outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            this.outer.installerTester.updateActions();
        } catch (RemoteException ex) {
            this.outer.installerTester.error(ex, "Internal error updating gui elements\n");
        }
    }
}
