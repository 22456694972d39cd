/*
 * Polls every ten seconds while a cancel is in progress, and queues the elapsed whole seconds to
 * the event thread for logging.
 */
package com.sap.sapdb.upgradetest;

import javax.swing.SwingUtilities;

class KillProgressWatcher
implements Runnable {
    final KillAction outer;

    KillProgressWatcher(KillAction outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            // The initial sleep means no message appears for a kill that finishes within ten
            // seconds; an interrupt ends the watcher.
            Thread.sleep(10000L);
        } catch (InterruptedException ex) {
            return;
        }
        while (this.outer.installerTester.cancelInProgress()) {
            long time = System.currentTimeMillis();
            // For example, a cancel stamped at 1000 ms with the time now 21500 ms gives 20500 /
            // 1000, which truncates to 20.
            long elapsed = (time - this.outer.installerTester.cancelInProgress) / 1000L;
            SwingUtilities.invokeLater(new KillProgressReport(this, elapsed));
            try {
                Thread.sleep(10000L);
            } catch (InterruptedException ex) {
                break;
            }
        }
    }
}
