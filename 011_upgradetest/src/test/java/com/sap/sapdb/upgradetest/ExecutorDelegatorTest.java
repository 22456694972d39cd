/*
 * Tests a composite executor whose steps are the delegates of an ExecutorList, run through a
 * remote executor made by ExecutorServerImpl. A listener collects the finished messages, and each
 * test compares them with the expected sequence.
 */
package com.sap.sapdb.upgradetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A composite executor run by the executor server: its steps in order, later steps skipped
 * after a failure unless forced, a skipped step no failure, and a kill that ends the rest.
 */
public class ExecutorDelegatorTest {

    /** The finished messages, in order. */
    static class Finished extends ExecutorListenerAdapter {
        final List messages = new ArrayList();

        /**
         * Synchronized so adds from several threads do not interleave; only the two finished state
         * changes are kept, each with its event's text.
         */
        public synchronized void executorStatus(ExecutorEvent e) {
            String change = e.getExecutorStateChange();
            if (Executor.FINISHED_PROCESS.equals(change) || Executor.FINISHED_SUB_PROCESS.equals(change)) {
                messages.add(e.getText());
            }
        }
    }

    /**
     * A command step expecting exit value 0, so any other exit value counts as a failure.
     */
    private static Executor step(String name, String... cmd) {
        Executor e = new Executor(cmd);
        e.setShortName(name);
        e.setExpectedExitValue(0);
        return e;
    }

    /**
     * Has no command of its own; its short name all appears in the last message of each run.
     */
    private static Executor composite(ExecutorList list) {
        Executor e = new Executor();
        e.setShortName("all");
        e.setDelegatesImpl(list.toArray());
        return e;
    }

    @Test
    public void failedStepSkipsTheRestButForcedOnes() throws Exception {
        ExecutorList list = new ExecutorList();
        Executor fetched = new Executor();
        fetched.setShortName("packdistrib");
        // A step with preparator logic over the current directory and no command. It is expected
        // as Skipped, and the run still goes on to install.
        fetched.setExecutorLogic(new Configuration.PackdistribPreparator(new File(".")));
        list.add(fetched);
        list.add(step("install", "true"));
        // Exit 3 differs from the expected 0, so update fails. Drop is then skipped, clean still
        // runs because addForce added it, and all ends with exceptions.
        list.add(step("update", "sh", "-c", "exit 3"));
        list.add(step("drop", "true"));
        list.addForce(step("clean", "true"));
        Finished finished = new Finished();
        RemoteExecutor run = new ExecutorServerImpl().createRemoteExecutor(composite(list));
        run.addExecutorListener(finished);
        run.execute();
        assertEquals(Arrays.asList("Skipped packdistrib", "Finished install", "Finished with exceptions update",
                                   "Skipped drop", "Finished clean", "Finished with exceptions all"),
                     finished.messages);
        assertTrue(run.isDone());
    }

    @Test
    public void killEndsTheRunningStepAndTheRest() throws Exception {
        ExecutorList list = new ExecutorList();
        list.add(step("wait", "sleep", "30"));
        list.addForce(step("clean", "true"));
        Finished finished = new Finished();
        RemoteExecutor run = new ExecutorServerImpl().createRemoteExecutor(composite(list));
        run.addExecutorListener(finished);
        long start = System.currentTimeMillis();
        run.start();
        // Waits until the step is running, then 300 ms more so the sleep is under way before
        // destroy is called.
        while (!run.isRunning()) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        assertTrue(run.destroy());
        assertEquals(Arrays.asList("Killed wait", "Killed clean", "Killed all"), finished.messages);
        // An elapsed time under 20 s shows the 30 s sleep was cut short.
        assertTrue(System.currentTimeMillis() - start < 20000);
    }
}
