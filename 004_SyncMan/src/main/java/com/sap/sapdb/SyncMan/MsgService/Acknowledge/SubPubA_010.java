package com.sap.sapdb.SyncMan.MsgService.Acknowledge;

import com.sap.sapdb.SyncMan.MsgService.MsgTopicClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;

/**
 * Description: This Class is the Publisher and Subscriber.<br>
 * Received messages are acknowledged individually.<b>
 * @see         com.sap.sapdb.SyncMan.MsgService.MsgTopicClient
 */

public class SubPubA_010 extends MsgTopicClient {
	
	/** Construct message topic client, register it as listener and start the connection.<br>
	 *
	 */
	public SubPubA_010(TestCase aTestCase,ThreadGroup aThreadGroup,String topicName,String uid,String pw, String suffixThreadName,int deliveryMode) throws Exception {

		// The thread name is "SubPubA_010" plus the suffix. Topic clients with the same suffix
		// share that name.
		super(aTestCase,deliveryMode,topicName,uid,pw,"",false,Session.AUTO_ACKNOWLEDGE,false,Session.CLIENT_ACKNOWLEDGE,false,aThreadGroup,"SubPubA_010"+ suffixThreadName);

		// Register ourseves as a message listener of subscriber
		m_Subscriber.setMessageListener(this);

		/*
		Once a connection has been created, you can publish and subscribe.
		Client programs may perform these operations concurrently.
		The connection must be started before any such message traffic will begin.
		*/
		m_Connection.start();
	}

	/** Write a block of ten messages to the message topic.<br>
	 * -> MapMessage<BR>
	 *    Property SendBlock: number of the block<BR>
	 *    StringValue: number of the block as text<BR>
	 *
	 */
	protected void writeMessage() throws JMSException {

		// Make a message and send it
		MapMessage message = m_PubSession.createMapMessage();
		message.setJMSDeliveryMode(m_DeliveryMode);

		// The same MapMessage is published ten times per call, so m_MessagesSend grows in steps of
		// ten. With m_NumberOfMessages 25, run publishes 30.
		for (int i = 0; i < 10; i++) {
			message.setIntProperty("SendBlock", m_SendBlock);
			message.setString ("StringValue",Integer.toString(m_SendBlock));
			m_Publisher.publish(message);
			m_MessagesSend++;
		}
		// Advances the block number that the next ten messages carry.
		m_SendBlock++;
	}

	/** Process a message from message topic.<br>
	 *  <b>Note</b>: called by JMS asynchronously when a message arrives.<br>
	 * <ul>
	 *  <li>Checks whether the block number and the text of the message match.</li>
	 * 	<li>Counts and acknowledges the message.</li>
	 * 	<li>Notifies the waiting thread when all messages have been received.</li>
	 * </ul>
	 *
	 */
	public void onMessage(Message message) {
		try {
			MapMessage mapMessage = (MapMessage) message ;

				// A message is counted and acknowledged only if its block lies below
				// m_NumberOfMessages * m_NumberOfPublishers / 10 and its text equals that block
				// number. For 100 × 1 that is blocks 0..9. Anything else is silently left
				// unacknowledged.
				m_AcknowledgeBlock = mapMessage.getIntProperty("SendBlock");
				for (int i = 0; i < m_NumberOfMessages * m_NumberOfPublishers / 10; i++) {
					if(m_AcknowledgeBlock==i) {
							String text = mapMessage.getString ("StringValue");
							if (text.equalsIgnoreCase(Integer.toString(m_AcknowledgeBlock))) {
								m_MessagesReceived++;
								// acknowledge the specific message
								mapMessage.acknowledge();
							}
					}
				}

			// An exact match wakes run once on the message that reaches the target. A shortfall
			// leaves run waiting for the whole timeout.
			if ( m_MessagesReceived == m_NumberOfMessages * m_NumberOfPublishers ) {
				synchronized (this) {
					this.notify();
				}
			}
		} catch (JMSException ex) {
			m_TestCase.addMessage(toString() + ".onMessage", 'E', ex.getMessage());
		}
	}

	/** Run Publisher client.
	 * <ul>
	 *  <li>Publishes all messages.</li>
	 *  <li>Waits until all messages have been received or the timeout has passed.</li>
	 *  <li>Closes the client.</li>
	 * </ul>
	 *
	 */
	public void run() {

		try {
			m_TestCase.addMessage(toString() + ".run", 'I', "Start writing Messages.");
			while (m_MessagesSend < m_NumberOfMessages)
				writeMessage();
			System.out.println("°°°°°" + toString() + " --> " + m_MessagesSend +  " Message(s) send");
			synchronized (this) {
				// Waits at most one second per expected message, or until notified. An interrupt
				// skips close().
				if (m_MessagesReceived < m_NumberOfMessages * m_NumberOfPublishers)
					this.wait(1000 *  m_NumberOfMessages * m_NumberOfPublishers);
			}
			System.out.println("°°°°°" + toString() + " --> " + m_MessagesReceived +  " Message(s) received");
			m_TestCase.addMessage(toString() + ".run", 'I', "Sent: " + Integer.toString(m_MessagesSend) + " Messages (text)," + "stopped sending Messages.");

			// clean up: close connections
			close();
		} catch (JMSException ex) {
			ex.printStackTrace();
			m_TestCase.addMessage(toString() + ".run",'E', ex.toString());
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			m_TestCase.addMessage(toString() + ".run",'E', ex.toString());
		}
	}
}
