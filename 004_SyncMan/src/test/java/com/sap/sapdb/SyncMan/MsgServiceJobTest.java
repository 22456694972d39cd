package com.sap.sapdb.SyncMan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The driver runs the message-service test Transactions with the SyncMan configuration: it starts
 * the message server, its clients send and receive in transacted sessions on topics and queues,
 * rolled back messages come again, and after the server stops the send orders are checked (about
 * three minutes: the test's own fixed waits). Setting up a test shows what the message server's
 * configuration program printed.
 */
public class MsgServiceJobTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void transactionsRunThroughTheDriver() throws Exception {
        String lRoot = TestDriver.getJTestRoot();
        int lRc = TestDriver.run(new String[] {"-c", lRoot + "/TestDriverSyncMan.xml",
            "-t", "com.sap.sapdb.SyncMan.MsgService.Transactions.Transactions", "-o", "QALevel=D", "-o", "ProtocolOutput=" + mTemp.getRoot()});
        File[] lProtocols = mTemp.getRoot().listFiles((d, n) -> n.endsWith(".prt"));
        String lProtocol = new String(Files.readAllBytes(lProtocols[0].toPath()), "UTF-8");

        assertTrue(lProtocol, lProtocol.contains(" I Transactions-MessageServerTests startMessageServer: Server started"));
        assertTrue(lProtocol, lProtocol.contains("[SubscribeT_001a,5,MsgSvr_Test_Threads].run: Received: 100 Messages (text) of 100"));
        assertTrue(lProtocol, lProtocol.contains("[ReceiveT_002a,5,MsgSvr_Test_Threads].run: Redelivered: 100 Messages (text) of 100"));
        assertTrue(lProtocol, lProtocol.contains(" I Transactions-MessageServerTests stopMessageServer: Server stopped"));
        assertTrue(lProtocol, lProtocol.contains(" I Transactions-MessageServerTests run: MSGSERVER_SENDORDER OK!"));
        assertTrue(lProtocol, lProtocol.contains("Test com.sap.sapdb.SyncMan.MsgService.Transactions.Transactions ended: 0 errors, 0 warnings"));
        assertEquals(0, lRc);
    }

    @Test
    public void setupShowsTheOutputOfTheConfigurationProgram() throws Exception {
        TestCase.mTestDriverOptions.setProperty("QALevel", "D");
        TestCase.setDatabase(new TestDatabaseSap("localhost", "TESTDB"));
        PrintStream lOut = System.out;
        ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(lBytes, true, "UTF-8"));
        try {
            new SyncManTest();
        } finally {
            System.setOut(lOut);
        }
        String lOutput = lBytes.toString("UTF-8");
        assertTrue(lOutput, lOutput.contains("SyncManACC stand-in: ") && lOutput.contains("nothing stored"));
    }
}
