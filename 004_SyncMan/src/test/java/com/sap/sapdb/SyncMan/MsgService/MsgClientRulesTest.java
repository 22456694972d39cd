package com.sap.sapdb.SyncMan.MsgService;

import static org.junit.Assert.assertEquals;

import com.sap.sapdb.SyncMan.MsgService.Transactions.PublishT_001;
import com.sap.sapdb.SyncMan.MsgService.Transactions.ReceiveT_002;
import com.sap.sapdb.SyncMan.MsgService.Transactions.SendT_002;
import com.sap.sapdb.SyncMan.MsgService.Transactions.SubscribeT_001;
import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sdb.msgServer.Server;

import java.util.Hashtable;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the message-service clients rest on, through their own classes against the message
 * server: a durable subscriber keeps what was published while it was closed and loses it once
 * unsubscribed; a transacted receive that rolls back gets the message again, marked redelivered;
 * a client whose messages all came before its run waits no longer.
 */
public class MsgClientRulesTest {

    private Server mServer;

    private SyncManTest mTest;

    @Before
    public void startServer() throws Exception {
        TestCase.mTestDriverOptions.setProperty("QALevel", "D");
        TestCase.setDatabase(new TestDatabaseSap("localhost", "TESTDB"));
        Hashtable<String, String> lOptions = new Hashtable<String, String>();
        lOptions.put("A", SyncManTest.MSGSERVERKEY);
        mServer = new Server(TestDriver.getJTestRoot() + "/tests/input/syncman/MSGSERVER.xml", null, lOptions);
        mTest = new SyncManTest();
    }

    @After
    public void stopServer() {
        mServer.shutdown();
    }

    /** A durable subscriber "Subscriber" of MsgTopicClient that counts what it gets. */
    static class Subscriber extends MsgTopicClient {
        int mReceived;

        Subscriber(TestCase pTest) throws Exception {
            super(pTest, DeliveryMode.PERSISTENT, "DurableRule", "", "hallo", "", true, 1, false, 1, false, new ThreadGroup("rule"), "Subscriber");
            m_Subscriber.setMessageListener(this);
            m_Connection.start();
        }

        public synchronized void onMessage(Message pMessage) {
            mReceived++;
        }

        void publish(int pCount) throws JMSException {
            for (int i = 0; i < pCount; i++) {
                m_Publisher.publish(m_PubSession.createTextMessage("m" + i));
            }
        }

        /** @return the count once it reached pCount, or after 10 s */
        synchronized int received(int pCount) throws InterruptedException {
            for (long lEnd = System.currentTimeMillis() + 10000; mReceived < pCount && System.currentTimeMillis() < lEnd; ) {
                wait(50);
            }
            return mReceived;
        }
    }

    @Test
    public void durableSubscriberReopens() throws Exception {
        Subscriber lClient = new Subscriber(mTest);
        lClient.publish(3);
        assertEquals(3, lClient.received(3));
        // closed, the subscription keeps what is published
        lClient.closeSub();
        lClient.publish(4);
        lClient.startSub();
        assertEquals(7, lClient.received(7));
        // unsubscribed, it is gone: a reopened subscriber gets only what comes after
        lClient.unSubscribeSub();
        lClient.publish(5);
        lClient.startSub();
        lClient.publish(1);
        assertEquals(8, lClient.received(8));
        Thread.sleep(500);
        assertEquals(8, lClient.received(8));
        lClient.close();
    }

    @Test(timeout = 60000)
    public void transactedReceiveRollsBackAndGetsTheMessageAgain() throws Exception {
        ThreadGroup lGroup = new ThreadGroup("rule");
        ReceiveT_002 lReceiver = new ReceiveT_002(mTest, lGroup, "TransactionRule", "", "hallo", "a");
        SendT_002 lSender = new SendT_002(mTest, lGroup, "TransactionRule", "", "hallo");
        lReceiver.start();
        lSender.start();
        lSender.join();
        lReceiver.join();
        // each of the 100 committed messages is rolled back once and committed when redelivered
        assertEquals(0, mTest.getErrorCounter());
        assertEquals(4, mTest.getInfoCounter());
    }

    @Test(timeout = 60000)
    public void subscriberWithAllMessagesBeforeItsRunDoesNotWait() throws Exception {
        ThreadGroup lGroup = new ThreadGroup("rule");
        SubscribeT_001 lSubscriber = new SubscribeT_001(mTest, lGroup, "NotifyRule", "", "hallo", "a");
        new PublishT_001(mTest, lGroup, "NotifyRule", "", "hallo").run();
        while (lSubscriber.m_MessagesReceived < 100) {
            Thread.sleep(50);
        }
        // its listener has notified already; run must not wait its 300 s for it
        lSubscriber.start();
        lSubscriber.join();
        assertEquals(0, mTest.getErrorCounter());
    }
}
