/*
 * Regenerates the tester's script from the selected installation's normalized version and the
 * current instance type, leaving the paths unchanged, unlike PathAndScriptRefresh.
 */
package com.sap.sapdb.upgradetest;

class ScriptRefresh
implements Runnable {
    private final InstanceTypeChangeAction outer;

    ScriptRefresh(InstanceTypeChangeAction outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        String norm = this.outer.installerTester.installationSelector.getNormalizedVersion();
        this.outer.installerTester.updateScript(norm, this.outer.installerTester.getInstanceType());
    }
}
