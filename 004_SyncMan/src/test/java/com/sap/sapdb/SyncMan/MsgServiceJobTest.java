package com.sap.sapdb.SyncMan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.TestDriver;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The driver runs the message-service test DurableSub with the SyncMan configuration: it starts
 * the message server, its two clients publish and subscribe durably, and after the server stops
 * the send orders are checked (about five minutes: the test's own fixed waits). The one error the
 * broker may give: a transacted session's subscriber closes only when its transaction ends, so
 * a client (SubPubD_010a or SubPubD_011) may find its subscription still in use when it reopens it.
 */
public class MsgServiceJobTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void durableSubRunsThroughTheDriver() throws Exception {
        String lRoot = TestDriver.getJTestRoot();
        int lRc = TestDriver.run(new String[] {"-c", lRoot + "/TestDriverSyncMan.xml",
            "-t", "com.sap.sapdb.SyncMan.MsgService.DurableSub.DurableSub", "-o", "QALevel=D", "-o", "ProtocolOutput=" + mTemp.getRoot()});
        File[] lProtocols = mTemp.getRoot().listFiles((d, n) -> n.endsWith(".prt"));
        String lProtocol = new String(Files.readAllBytes(lProtocols[0].toPath()), "UTF-8");

        assertTrue(lProtocol, lProtocol.contains(" I DurableSub-MessageServerTests startMessageServer: Server started"));
        assertTrue(lProtocol, lProtocol.contains("].run: Sent: 100 Messages (map),stopped sending Messages. ... DeliveryMode: PERSISTENT"));
        assertTrue(lProtocol, lProtocol.contains("].run: Received until Subscriber.close(): "));
        assertTrue(lProtocol, lProtocol.contains("].run: No more messages suscribed ... DeliveryMode: PERSISTENT"));
        assertTrue(lProtocol, lProtocol.contains("].run: Sent: 200 Messages (map),stopped sending Messages, thereof "));
        assertTrue(lProtocol, lProtocol.contains(" I DurableSub-MessageServerTests stopMessageServer: Server stopped"));
        assertTrue(lProtocol, lProtocol.contains(" I DurableSub-MessageServerTests run: MSGSERVER_SENDORDER OK!"));
        assertTrue(lProtocol, lProtocol.contains("Test com.sap.sapdb.SyncMan.MsgService.DurableSub.DurableSub ended: "));
        String lOther = lProtocol.replaceAll("(?m)^.* E .*: javax.jms.JMSException: Durable consumer is in use( for client: .*)?$", "");
        assertFalse(lOther, Pattern.compile("(?m)^\\S+ \\S+ E ").matcher(lOther).find());
        assertEquals(lOther.equals(lProtocol) ? 0 : 1, lRc);
    }
}
