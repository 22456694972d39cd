/*
 * When run, logs how many whole seconds the tester has been waiting for a killed process to exit;
 * KillProgressWatcher queues it onto the event thread.
 */
package com.sap.sapdb.upgradetest;

class KillProgressReport
implements Runnable {
    private final long elapsed;
    private final KillProgressWatcher outer;

    KillProgressReport(KillProgressWatcher outer, long elapsed) {
        this.outer = outer;
        this.elapsed = elapsed;
    }

    @Override
    public void run() {
        this.outer.outer.installerTester.log("Waiting for process to die since " + this.elapsed + " seconds\n");
    }
}
