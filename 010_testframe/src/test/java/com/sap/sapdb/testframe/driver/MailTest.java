/*
 * Starts one in-process GreenMail SMTP server on a free local port for the whole class, publishes
 * its host and port as system properties, and empties its mailboxes before each test. Two tests
 * run ErrorExample through DriverRun from a sequence file written to a temporary folder, then
 * inspect the MIME messages received. The other tests build TestMessage objects directly and send
 * them. The recipients helper collects the TO addresses of all received messages into one sorted
 * set for comparison.
 */
package com.sap.sapdb.testframe.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The summary of a run with errors is mailed through TestMessage to the responsible persons,
 * received by an SMTP server on this machine.
 */
public class MailTest {

    private static GreenMail sServer;

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        // Binding port 0 lets the system choose a free port; the socket is closed at once so
        // GreenMail can bind the same number.
        int lPort;
        try (ServerSocket lSocket = new ServerSocket(0)) {
            lPort = lSocket.getLocalPort();
        }
        sServer = new GreenMail(new ServerSetup(lPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        sServer.start();
        // The tests read these values back to point TestMessage at the server. They are cleared in
        // stopServer so later test classes in the same JVM do not inherit them.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", "" + lPort);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    @Before
    public void purge() throws Exception {
        // Received messages pile up across the whole class, so without this purge the exact counts
        // asserted below would include mail from earlier tests.
        sServer.purgeEmailFromAllMailboxes();
    }

    @Test
    public void summaryIsMailedToTheResponsibleAndEachTestsResponsible() throws Exception {
        // A name with a blank becomes a lower-case, dot-joined address in the testframe.example
        // domain, while a full address is kept as it is. Together with the test's own responsible,
        // this gives three distinct addresses.
        run("<responsible>Ann Lee; bob@example.org</responsible><mailsubject>run failed</mailsubject><individual/>");
        MimeMessage[] lMails = sServer.getReceivedMessages();
        assertEquals(3, lMails.length);
        assertEquals(new TreeSet(Arrays.asList("ann.lee@testframe.example", "bob@example.org", "cy.dee@testframe.example")), recipients(lMails));
        for (int i = 0; i < lMails.length; i++) {
            assertEquals("run failed", lMails[i].getSubject());
            // the sender is the mail's first recipient
            assertEquals(lMails[i].getRecipients(Message.RecipientType.TO)[0].toString(), lMails[i].getFrom()[0].toString());
            MimeMultipart lParts = (MimeMultipart) lMails[i].getContent();
            String lText = (String) lParts.getBodyPart(0).getContent();
            assertTrue(lText, lText.contains("  com.sap.sapdb.testframe.driver.ErrorExample: 1 errors, 0 warnings"));
            assertTrue(lText, lText.contains("Errors: 1, warnings: 0"));
            assertFalse(lText, lText.contains("mail size limit"));
            BodyPart lProtocol = lParts.getBodyPart(1);
            // The protocol is attached zipped because run sets zipattachment in the misc element.
            assertTrue(lProtocol.getDescription(), lProtocol.getDescription().endsWith(".prt.zip"));
            assertTrue(lProtocol.getContentType(), lProtocol.getContentType().startsWith("application/x-zip-compressed"));
        }
    }

    @Test
    public void textEndsAtTheMailSizeLimit() throws Exception {
        // With a limit of 120 characters the text is cut off and a notice is added, so the closing
        // totals line never reaches the mail.
        run("<responsible>Ann Lee</responsible><mailsizelimit>120</mailsizelimit>");
        MimeMessage[] lMails = sServer.getReceivedMessages();
        assertEquals(1, lMails.length);
        String lText = (String) ((MimeMultipart) lMails[0].getContent()).getBodyPart(0).getContent();
        assertTrue(lText, lText.contains("... (the mail size limit of 120 characters is reached, see the protocol)"));
        assertTrue(lText, lText.indexOf("...") <= 120);
        assertFalse(lText, lText.contains("Errors: 1"));
    }

    @Test
    public void recipientsAreSplitIntoAddresses() throws Exception {
        TestMessage lMessage = new TestMessage();
        lMessage.setSmtpHost(System.getProperty("mail.smtp.host"));
        lMessage.setSmtpPort(System.getProperty("mail.smtp.port"));
        // Commas, colons and semicolons all split recipients. The empty piece between the colon
        // and the semicolon yields no address, so exactly three are expected, and the three-word
        // name becomes a dotted address.
        lMessage.addRecipient("Carl Max Moe,dan@example.org:;Eve Fox");
        lMessage.addLine("text");
        lMessage.send();
        assertEquals(new TreeSet(Arrays.asList("carl.max.moe@testframe.example", "dan@example.org", "eve.fox@testframe.example")),
            recipients(sServer.getReceivedMessages()));
    }

    /**
     * A TreeSet makes the comparisons ignore both the order and any repeats of addresses.
     */
    private static TreeSet recipients(MimeMessage[] pMails) throws Exception {
        TreeSet lRecipients = new TreeSet();
        for (int i = 0; i < pMails.length; i++) {
            Address[] lTo = pMails[i].getRecipients(Message.RecipientType.TO);
            for (int j = 0; j < lTo.length; j++) {
                lRecipients.add(lTo[j].toString());
            }
        }
        return lRecipients;
    }

    /**
     * Runs ErrorExample (responsible Cy Dee) from a sequence with the mail configuration pMail.
     */
    private void run(String pMail) throws Exception {
        // TemporaryFolder.newFile fails when the file already exists, so each test can call run
        // only once.
        File lSequence = mTemp.newFile("mail.seq");
        String lDtd = new File(TestDriver.getJTestRoot(), "sequences/testsequence.dtd").toURI().toString();
        Files.write(lSequence.toPath(), ("<?xml version=\"1.0\"?><!DOCTYPE test-sequence SYSTEM \"" + lDtd + "\"><test-sequence>"
            + "<test><test-name>" + ErrorExample.class.getName() + "</test-name><test-responsible>Cy Dee</test-responsible></test>"
            + "</test-sequence>").getBytes("UTF-8"));
        DriverRun lRun = DriverRun.run(mTemp.newFolder(), "<database><sapdb><db-create-mode>NONE</db-create-mode></sapdb></database>"
            + "<mail>" + pMail + "</mail><misc><zipattachment/></misc>", "-s", lSequence.getPath());
        // ErrorExample reports an error, so the driver is expected to exit with 1; the protocol
        // text serves as the assertion message.
        assertEquals(lRun.mProtocol, 1, lRun.mRc);
    }

    /**
     * Each message goes to the SMTP server set for it, also after a message to another server.
     */
    @Test
    public void eachMessageGoesToItsOwnServer() throws Exception {
        // This second server gets its own free port, found the same way as in startServer.
        int lPort;
        try (ServerSocket lSocket = new ServerSocket(0)) {
            lPort = lSocket.getLocalPort();
        }
        GreenMail lOther = new GreenMail(new ServerSetup(lPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        lOther.start();
        try {
            String[] lPorts = { System.getProperty("mail.smtp.port"), "" + lPort };
            for (int i = 0; i < lPorts.length; i++) {
                TestMessage lMessage = new TestMessage();
                lMessage.setSmtpHost("127.0.0.1");
                lMessage.setSmtpPort(lPorts[i]);
                lMessage.addRecipient("ann@example.org");
                lMessage.addLine("text " + i);
                lMessage.send();
            }
            // Exactly one message per server shows that the second TestMessage did not reuse the
            // host and port of the first.
            assertEquals(1, sServer.getReceivedMessages().length);
            assertEquals(1, lOther.getReceivedMessages().length);
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            lOther.stop();
        }
    }
}
