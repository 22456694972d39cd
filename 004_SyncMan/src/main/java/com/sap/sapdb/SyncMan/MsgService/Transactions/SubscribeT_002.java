/*
 * Subscribes to a text topic and tests transacted receipt. onMessage commits every odd-numbered
 * accepted message and rolls back every even-numbered one, so under JMS each rolled-back message
 * is expected back with its redelivered flag set. run waits on this object's monitor until
 * onMessage notifies it or a timeout passes, then reports the redelivery count and the received
 * total to the test case and closes the connection.
 */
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

public class SubscribeT_002 extends MsgTopicClient {

	private int m_CommitBlock  = 0;
	/**
	 * Written by onMessage on the provider's delivery thread and read by run after its wait.
	 */
	private int m_Rollbacks    = 0;
	private int m_Commits      = 0;
	private int m_Redelivered  = 0;

	/**
	 * Creates the subscriber, registers it as message listener and starts the
	 * connection.
	 * 
	 * @param aTestCase
	 *            com.sap.sapdb.testframe.testcase.TestCase
	 * @param aThreadGroup
	 *            java.lang.ThreadGroup
	 */
	public SubscribeT_002(TestCase aTestCase, ThreadGroup aThreadGroup, String topicname, String user, String password, String num) throws Exception {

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
			new StringBuffer("SubscribeT_002").append(num).toString());
		m_Subscriber.setMessageListener(this);
		m_Connection.start();
	}

	/**
	 * Alternately commits and rolls back matching messages, counting
	 * redeliveries, and notifies the waiting thread when done.
	 * 
	 * @param message
	 *            javax.jms.Message
	 */
	public void onMessage(Message message) {
		try {
			// Counted before any filtering, so a redelivered message outside the accepted block
			// range still adds to this count.
			if (message.getJMSRedelivered()) {
				m_Redelivered++;
			}
			TextMessage txtmsg = (TextMessage) message;
			m_CommitBlock = txtmsg.getIntProperty("CommitBlock");
			// At most one i can match, so the loop is a range check: with N as messages times
			// publishers, a message is accepted only if its CommitBlock is 0 to N/5-1 and its text
			// equals that number; with N = 10, only blocks 0 and 1 qualify.
			for (int i = 0; i < (m_NumberOfMessages * m_NumberOfPublishers / 5); i++) {
				if (m_CommitBlock == i) {
					String msgText = txtmsg.getText();
					if (msgText.equalsIgnoreCase(Integer.toString(m_CommitBlock))) {
						m_MessagesReceived++;
						// The alternation follows the running count, not the message: count 1 is
						// committed, count 2 rolled back, count 3 committed.
						if (m_MessagesReceived % 2 == 0) {
							m_SubSession.rollback();
							m_Rollbacks++;
						} else {
							m_SubSession.commit();
							m_Commits++;
						}
					}
				}
			}
			// With N = 10 the notify fires at the 19th accepted message, and redeliveries count as
			// new receipts.
			if (m_MessagesReceived == m_NumberOfMessages * m_NumberOfPublishers * 2 - 1) {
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
				// Waits at most 2000 ms per expected message, 20 s for N = 10, without first
				// checking the count; a notify from onMessage ends the wait early.
				this.wait(2000 * m_NumberOfMessages * m_NumberOfPublishers);
			}
			System.out.println("°°°°°" + toString() + " --> " + Integer.toString(m_MessagesReceived) + " Message(s) received");
			// Passes only if exactly N - 1 redeliveries were seen.
			if (m_Redelivered != (m_NumberOfMessages * m_NumberOfPublishers - 1)) {
				result = 'E';
			} else {
				result = 'I';
			}
			m_TestCase.addMessage(
				new StringBuffer(toString()).append(".run").toString(),
				result,
				new StringBuffer("Redelivered: ").append(Integer.toString(m_Redelivered)).append(" Messages (text) of ").append(Integer.toString(m_NumberOfMessages * m_NumberOfPublishers - 1)).toString());
			// For example, 19 received, 10 commits and 9 rollbacks give 19 + 10 - 9 = 20, which
			// meets N = 10.
			if ((m_MessagesReceived + m_Commits - m_Rollbacks) < m_NumberOfMessages * m_NumberOfPublishers) {
				result = 'E';
			} else {
				result = 'I';
			}
			m_TestCase.addMessage(
				new StringBuffer(toString()).append(".run").toString(),
				result,
				new StringBuffer("Received: ").append(Integer.toString(m_MessagesReceived)).append(" Messages (text) of ").append(Integer.toString(m_NumberOfMessages * m_NumberOfPublishers * 2 - 1)).toString());
			m_Connection.close();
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
