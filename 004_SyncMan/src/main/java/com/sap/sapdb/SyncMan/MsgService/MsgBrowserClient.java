/*
 * Abstract base for a JMS queue client that always sends with persistent delivery. Through the
 * inherited JNDI context it looks up the queue connection factory and the named queue. It opens
 * one connection with separate send and receive sessions and creates a sender on that queue. The
 * browser field and the message-count and end-of-queue fields start empty, zero and false for
 * subclasses to fill and read.
 */
package com.sap.sapdb.SyncMan.MsgService;

import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

public abstract class MsgBrowserClient extends MsgClient {
    protected QueueConnection    m_Connection = null;
    protected QueueSession       m_SendSession = null;
    protected QueueSession       m_ReceiveSession = null;
    protected QueueSender        m_Sender = null;
    protected QueueBrowser m_QBrowser = null;

    protected int m_MessagesInQueue;
    protected boolean m_NoMoreMessages;
    protected Queue m_queue = null;

    public MsgBrowserClient( TestCase testCase,
			     String queueName,
			String user,
			String password,
			String selector,
			int sendAccMode,
			boolean sendTrans,
			int recAccMode,
			boolean recTrans,
			ThreadGroup group,
			String threadName) throws Exception {
	// The delivery mode is fixed to PERSISTENT here, whatever the subclass wants.
	super(testCase, DeliveryMode.PERSISTENT, user, password, group, threadName);
	m_MessagesInQueue = 0;
	m_NoMoreMessages = false;
	QueueConnectionFactory conFactory = (QueueConnectionFactory)m_jndi.lookup("jms.QueueConnectionFactory");

	m_Connection     = conFactory.createQueueConnection(user, password);
	m_SendSession    = m_Connection.createQueueSession(sendTrans, sendAccMode);
	m_ReceiveSession = m_Connection.createQueueSession(recTrans, recAccMode);
	// Destinations are bound under a "jms.queue." prefix, so a queueName of "orders" is looked up
	// as "jms.queue.orders".
	m_queue = (Queue)m_jndi.lookup("jms.queue." + queueName);
	m_Sender         = m_SendSession.createSender(m_queue);
    }

    /**
     * Closing a JMS connection also closes every session, sender and browser created from it, so
     * no other cleanup call is needed.
     */
    public void close() throws JMSException{
	m_Connection.close();
    }
    //end of MsgBrowserClient
}
