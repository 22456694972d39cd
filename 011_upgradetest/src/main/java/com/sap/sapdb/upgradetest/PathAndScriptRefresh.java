/*
 * Reads the selected installation's normalized version once, then uses it to refresh first the
 * tester's paths and then its script for the current instance type.
 */
package com.sap.sapdb.upgradetest;

class PathAndScriptRefresh
implements Runnable {
    private final VersionChangeAction outer;

    PathAndScriptRefresh(VersionChangeAction outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        String norm = this.outer.installerTester.installationSelector.getNormalizedVersion();
        this.outer.installerTester.updatePaths(norm);
        this.outer.installerTester.updateScript(norm, this.outer.installerTester.getInstanceType());
    }
}
