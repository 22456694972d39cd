package com.sap.sapdb.SyncMan.MsgService.Transactions;

import com.sap.sapdb.SyncMan.MsgService.MsgTopicClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * A test driver class for testing transactions. The publisher publishes a lot
 * of messages asynchron to this application.
 */

public class SubscribeT_001 extends MsgTopicClient {

	/**
	 * Holds the CommitBlock property of the message being handled; every call overwrites it.
	 */
	private int m_CommitBlock = 0;

	/**
	 * Creates the subscriber, registers it as message listener and starts the
	 * connection.
	 * 
	 * @param aTestCase
	 *            com.sap.sapdb.testframe.testcase.TestCase
	 * @param aThreadGroup
	 *            java.lang.ThreadGroup
	 */
	public SubscribeT_001(TestCase aTestCase, ThreadGroup aThreadGroup, String topicname, String user, String password, String num) throws Exception {

		super(
			aTestCase,
			DeliveryMode.PERSISTENT,
			topicname,
			user,
			password,
			"",
			false,
			Session.AUTO_ACKNOWLEDGE,
			false,
			Session.AUTO_ACKNOWLEDGE,
			true,
			aThreadGroup,
			new StringBuffer("SubscribeT_001").append(num).toString());
		m_Subscriber.setMessageListener(this);
		m_Connection.start();
	}
	/**
	 * Commits each message whose text matches its commit block and notifies
	 * the waiting thread once all messages have arrived.
	 * 
	 * @param message
	 *            javax.jms.Message
	 */
	public void onMessage(Message message) {
		try {
			TextMessage txtmsg = (TextMessage) message;
			m_CommitBlock = txtmsg.getIntProperty("CommitBlock");
			// At most one i can match, so this accepts only blocks 0 to total/10 - 1. For example,
			// 10 messages from 2 publishers allows blocks 0 and 1.
			for (int i = 0; i < (m_NumberOfMessages * m_NumberOfPublishers / 10); i++) {
				if (m_CommitBlock == i) {
					String msgText = txtmsg.getText();
					// The text must equal the block number written in decimal, ignoring case. Any
					// other message is neither counted nor committed.
					if (msgText.equalsIgnoreCase(Integer.toString(m_CommitBlock))) {
						m_MessagesReceived++;
						// Each accepted message is committed on its own, one commit per message.
						m_SubSession.commit();
					}
				}
			}
			// Notify only on an exact match with the expected total. Otherwise run waits for its
			// full timeout.
			if (m_MessagesReceived == m_NumberOfMessages * m_NumberOfPublishers) {
				synchronized (this) {
					this.notify();
				}
			}
		}
		catch (JMSException ex) {
			m_TestCase.addMessage(
				new StringBuffer(toString()).append(".onMessage").toString(),
				'E',
				ex.getMessage());
		}
	}

	/**
	 * This method is executed when the thread is started.
	 */
	public void run() {

		char result;
		try {
			synchronized (this) {
				// The timeout in milliseconds is 3000 per expected message. For example, 10
				// messages from 2 publishers gives 60000 ms.
				if (m_MessagesReceived < m_NumberOfMessages * m_NumberOfPublishers) {
					this.wait(3000 * m_NumberOfMessages * m_NumberOfPublishers);
				}
			}
			System.out.println("°°°°°" + toString() + " --> " + m_MessagesReceived + " Message(s) received");
			// Passes with a third of the expected count, using integer division. For example, 20
			// expected needs at least 6.
			if (m_MessagesReceived < m_NumberOfMessages * m_NumberOfPublishers / 3) {
				result = 'E';
			} else {
				result = 'I';
			}
			m_TestCase.addMessage(
				new StringBuffer(toString()).append(".run").toString(),
				result,
				new StringBuffer("Received: ").append(Integer.toString(m_MessagesReceived)).append(" Messages (text) of ").append(Integer.toString(m_NumberOfMessages * m_NumberOfPublishers)).toString());
			close();
		}
		catch (InterruptedException ex) {
			ex.printStackTrace();
			m_TestCase.addMessage(
				new StringBuffer(toString()).append(".run").toString(),
				'E',
				ex.toString());
		}
		catch (JMSException ex) {
			ex.printStackTrace();
			m_TestCase.addMessage(
				new StringBuffer(toString()).append(".run").toString(),
				'E',
				ex.toString());
		}
	}
}
