package com.sap.sapdb.SyncMan.MsgService.Acknowledge;

import com.sap.sapdb.SyncMan.MsgService.MsgQueueClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;

/**
 * Description: This Class is the Sender and Receiver.<br>
 * Received messages are acknowledged individually.<b>
 * @see         com.sap.sapdb.SyncMan.MsgService.MsgQueueClient
 */

public class RecSendA_010 extends MsgQueueClient {
	
	/** Construct message queue client, register it as listener and start the connection.<br>
	 *
	 */
	public RecSendA_010(TestCase aTestCase,ThreadGroup aThreadGroup,String queueName,String uid,String pw, String suffixThreadName,int deliveryMode) throws Exception {

		// The thread name is "RecSendA_010" plus the suffix, so clients built with the same suffix
		// share a name.
		super(aTestCase,deliveryMode,queueName,uid,pw,"",Session.AUTO_ACKNOWLEDGE,false,Session.CLIENT_ACKNOWLEDGE,false,aThreadGroup,"RecSendA_010"+ suffixThreadName);

		// Register ourseves as a message listener of receiver
		m_Receiver.setMessageListener(this);

		/*
		Once a connection has been created, you can send and receive.
		The connection must be started before any such message traffic will begin.
		*/
		m_Connection.start();
	}

	/** Write a block of ten messages to the message queue.<br>
	 * -> MapMessage<BR>
	 *    Property SendBlock: number of the block<BR>
	 *    StringValue: number of the block as text<BR>
	 *
	 */
	protected void writeMessage() throws JMSException {

		// Make a message and send it
		MapMessage message = m_SendSession.createMapMessage();
		message.setJMSDeliveryMode(m_DeliveryMode);

		// One MapMessage object is reused for all ten sends, so a block is ten identical messages.
		// The count rises by ten per call. With m_NumberOfMessages 25, run sends 30.
		for (int i = 0; i < 10; i++) {
			message.setIntProperty("SendBlock", m_SendBlock);
			message.setString ("StringValue",Integer.toString(m_SendBlock));
			m_Sender.send(message);
			m_MessagesSend++;
		}
		// The next call writes the next block number. Blocks count up from m_SendBlock.
		m_SendBlock++;
	}

	/** Process a message from message queue.<br>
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

				// Only blocks 0 up to m_NumberOfMessages * m_NumberOfSender / 10 - 1 are counted.
				// For 100 messages and 2 senders that is 0..19. Messages outside that range or
				// with mismatched text are neither counted nor acknowledged.
				m_AcknowledgeBlock = mapMessage.getIntProperty("SendBlock");
				for (int i = 0; i < m_NumberOfMessages * m_NumberOfSender / 10; i++) {
					if(m_AcknowledgeBlock==i) {
							String text = mapMessage.getString ("StringValue");
							if (text.equalsIgnoreCase(Integer.toString(m_AcknowledgeBlock))) {
								m_MessagesReceived++;
								// acknowledge the specific message
								mapMessage.acknowledge();
							}
					}
				}

			// The count rises by one, so equality fires exactly on the message that reaches the
			// target. If fewer arrive, run waits out its full timeout.
			if ( m_MessagesReceived == m_NumberOfMessages * m_NumberOfSender ) {
				synchronized (this) {
					this.notify();
				}
			}
		} catch (JMSException ex) {
			m_TestCase.addMessage(toString() + ".onMessage", 'E', ex.getMessage());
		}
	}

	/** Run Sender client.
	 * <ul>
	 *  <li>Sends all messages.</li>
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
				// The timeout is one second per expected message. For 100 × 2 that is 200000 ms.
				// An interrupt is logged and close() is skipped.
				if (m_MessagesReceived < m_NumberOfMessages * m_NumberOfSender)
					this.wait(1000 *  m_NumberOfMessages * m_NumberOfSender);
			}
			System.out.println("°°°°°" + toString() + " --> " + m_MessagesReceived +  " Message(s) received");
			m_TestCase.addMessage(toString() + ".run", 'I', "Sent: " + Integer.toString(m_MessagesSend) + " Messages (text)," + "stopped sending Messages.");

			// clean up, close connection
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
