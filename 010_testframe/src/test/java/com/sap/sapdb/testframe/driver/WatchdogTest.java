/*
 * Plays the remote watchdog with a server socket on the loopback address and runs the driver with
 * WatchdogExample and a monitor host that points at it. The watchdog thread and the test meet at
 * WatchdogExample's two latches. The thread waits until the test is in its step "wait" before it
 * sends commands, and it releases the test after it has read the replies. Every line read, or an
 * exception's text, goes into one list that is checked after the thread is joined.
 */
package com.sap.sapdb.testframe.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With a monitor host configured the driver connects to the remote watchdog, sends its id and
 * answers the watchdog's commands line by line.
 */
public class WatchdogTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void driverAnswersTheWatchdog() throws Exception {
        List<String> lLines = new ArrayList<String>();
        // Port 0 picks a free port; a backlog of 1 is enough for the single driver connection.
        try (ServerSocket lServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread lWatchdog = new Thread(() -> {
                try (Socket lSocket = lServer.accept()) {
                    BufferedReader lIn = new BufferedReader(new InputStreamReader(lSocket.getInputStream()));
                    PrintWriter lOut = new PrintWriter(lSocket.getOutputStream(), true);
                    // The driver's first line is its id, expected below to be a timestamp.
                    lLines.add(lIn.readLine());
                    // Waits until the test has entered step "wait" so that the "step" command
                    // reports it.
                    WatchdogExample.sWaiting.await(10, TimeUnit.SECONDS);
                    // no reply to an unknown command: the next line answers "test"
                    for (String lCommand : new String[] {"test", "step", "counters", "shutdown", "test"}) {
                        lOut.println(lCommand);
                    }
                    // Five commands give four replies, one command going unanswered.
                    for (int i = 0; i < 4; i++) {
                        lLines.add(lIn.readLine());
                    }
                } catch (Exception e) {
                    // Any failure becomes a line of its own, so the size assertion fails and shows
                    // its text.
                    lLines.add(e.toString());
                }
                // Counted down in every case so that the waiting test ends at once rather than
                // after its 10 s.
                WatchdogExample.sAsked.countDown();
            });
            lWatchdog.start();
            DriverRun lRun = DriverRun.run(mTemp.newFolder(), "<database><sapdb><db-create-mode>NONE</db-create-mode></sapdb></database>"
                + "<save-result><monitor-host>127.0.0.1:" + lServer.getLocalPort() + "</monitor-host></save-result>",
                "-t", WatchdogExample.class.getName());
            lWatchdog.join(10000);
            assertEquals(lRun.mProtocol, 0, lRun.mRc);
        }
        // Expected lines: id, test, step, counters, test.
        assertEquals(lLines.toString(), 5, lLines.size());
        assertTrue(lLines.get(0), lLines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d+"));
        assertEquals("WatchdogExample", lLines.get(1));
        assertEquals("WatchdogExample: wait(1)", lLines.get(2));
        // The counters are read while the test is still running, so successful is 0.
        assertEquals("planned 1 started 1 successful 0 errors 0 warnings 0 infos 0", lLines.get(3));
        assertEquals("WatchdogExample", lLines.get(4));
    }
}
