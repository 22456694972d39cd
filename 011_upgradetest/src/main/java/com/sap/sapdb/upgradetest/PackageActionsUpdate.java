/*
 * When run, refreshes the tester's action states and reports any exception as an internal GUI
 * update error, so nothing escapes the runnable.
 */
package com.sap.sapdb.upgradetest;

class PackageActionsUpdate
implements Runnable {
    private final PackagePathAction outer;

    PackageActionsUpdate(PackagePathAction outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            this.outer.installerTester.updateActions();
        } catch (Exception ex) {
            this.outer.installerTester.error(ex, "Internal error updating gui\n");
        }
    }
}
