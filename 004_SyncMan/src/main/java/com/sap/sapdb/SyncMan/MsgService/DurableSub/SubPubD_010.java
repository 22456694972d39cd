package com.sap.sapdb.SyncMan.MsgService.DurableSub;

import com.sap.sapdb.SyncMan.MsgService.MsgTopicClient;
import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;

/**
* Description: This Class is the Publisher and Subscriber for Durable Subscriptions.<b>
* @see         com.sap.sapdb.SyncMan.MsgService.MsgTopicClient
*/
 
public class SubPubD_010 extends MsgTopicClient {	

	/**
	 * Ensures the close and restart step runs once. It also gates the unsubscribe step, so that
	 * step can only follow it.
	 */
	private boolean m_AlreadyStop = false;
	private int m_MessagesReceivedOk      = 0;
	/**
	 * Holds the received count at the last stop point. The final report compares the current count
	 * against it.
	 */
	private int m_MessagesReceivedUntilNow = 0;
	
	/** Construct message topic client.
	 * 
	 */
	public SubPubD_010(TestCase aTestCase,ThreadGroup aThreadGroup,String topicName,String uid,String pw,String suffixThreadName,int deliveryMode) throws Exception {

		super(aTestCase,deliveryMode,topicName,uid,pw,"",true,Session.AUTO_ACKNOWLEDGE,false,Session.AUTO_ACKNOWLEDGE,false,aThreadGroup,"SubPubD_010"+ suffixThreadName);
		
		// Register ourseves as a message listener of subscriber
		m_Subscriber.setMessageListener(this);
	
		/*
		Once a connection has been created, you can publish and subscribe. 
		Client programs may perform these operations concurrently.
		The connection must be started before any such message traffic will begin.
		*/
		m_Connection.start();
	}

	/** Write a message to the message topic.<br>
	 * -> MapMessage<BR>
	 *    StringValue: "Hello"<BR>
	 *
	 */ 
	protected void writeMessage() throws JMSException {
		
		// Make a message and publish it
		MapMessage message = m_PubSession.createMapMessage();
		message.setJMSDeliveryMode(m_DeliveryMode);
		// Every message carries the same text, so only the count tells messages apart.
		message.setString ("StringValue","Hello");
		
		m_Publisher.publish(message);
		m_MessagesSend++;
	}

	/** Process a message from message topic.<br>
	 *  <b>Note</b>: called by JMS asynchronously when a message arrives.<br>
	 * <ul>
	 *  <li>Counts the message and checks its text.</li>
	 * 	<li>Notifies the waiting thread when all messages have been received.</li>
	 * </ul>
	 *
	 */
	public void onMessage(Message message) {
		try {
			MapMessage mapMessage = (MapMessage) message ;  
			
			String text = mapMessage.getString ("StringValue");
			// Counted before the text check, so m_MessagesReceived also includes messages whose
			// text differs.
			m_MessagesReceived++;
			if (text.equalsIgnoreCase("Hello"))
				m_MessagesReceivedOk++;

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
	 *  <li>Closes and restarts the durable subscriber after an eighth of the messages has been received.</li>
	 *  <li>Unsubscribes and restarts the subscriber after two thirds have been received; no further messages are expected.</li>
	 *  <li>Reports the result and closes the client.</li>
	 * </ul>
	 *
	 */
	public void run() {

		try {
			m_TestCase.addMessage(toString() + ".run", 'I', "Start writing Messages.");
			// All messages are published before the subscriber is stopped. The steps below key on
			// the received count only.
			while (m_MessagesSend < m_NumberOfMessages)
				writeMessage();
			System.out.println("-----------------------------------------------------------------------------------------------------------");
			System.out.println(toString() + " --> " + m_MessagesSend +  " Message(s) send ... DeliveryMode: "+ m_DeliveryModeAsString);
			System.out.println("-----------------------------------------------------------------------------------------------------------");
			m_TestCase.addMessage(toString() + ".run", 'I', "Sent: " + Integer.toString(m_MessagesSend) + " Messages (map)," + "stopped sending Messages. ... DeliveryMode: " + m_DeliveryModeAsString);
				
			// Holds the monitor for the whole loop. Each wait() releases it, so onMessage can
			// enter its notify block.
			synchronized (this) {

				while (true) {
					// Stop/Start Durable Subscriber after receiving an eighth of the messages

					if (m_MessagesReceived >= m_NumberOfMessages * m_NumberOfPublishers / 8 && !m_AlreadyStop) {
						closeSub();
						System.out.println("-----------------------------------------------------------------------------------------------------------");
						System.out.println("Block 1 "+ toString() + " --> " + m_MessagesReceived +  " Message(s) received ... DeliveryMode: "+ m_DeliveryModeAsString);
						System.out.println("-----------------------------------------------------------------------------------------------------------");
						m_MessagesReceivedUntilNow = m_MessagesReceived;
						try {
							// Pauses up to 20 s with the subscriber closed, before restarting it.
							this.wait(20000);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
							m_TestCase.addMessage(toString() + ".run",'E', ex.toString() + " ... DeliveryMode: " + m_DeliveryModeAsString);
						}
						startSub();

						m_AlreadyStop = true;
					}

					// Unsubscribe and restart after two thirds have been received, no more messages are expected

					if (m_MessagesReceived >= m_NumberOfMessages * m_NumberOfPublishers / 3 * 2 && m_AlreadyStop) {
						System.out.println("-----------------------------------------------------------------------------------------------------------");
						System.out.println("Block 2 "+ toString() + " --> " + m_MessagesReceived +  " Message(s) received ... DeliveryMode: "+ m_DeliveryModeAsString);
						System.out.println("-----------------------------------------------------------------------------------------------------------");
						unSubscribeSub();
						// This overwrites the snapshot taken at close. From here it holds the
						// count at unsubscribe, which the final report prints.
						m_MessagesReceivedUntilNow = m_MessagesReceived;
						try {
							this.wait(20000); 
						} catch (InterruptedException ex) {
							ex.printStackTrace();
							m_TestCase.addMessage(toString() + ".run",'E', ex.toString() + " ... DeliveryMode: " + m_DeliveryModeAsString);
						}
						startSub();
						try {
							// Any message arriving in this 20 s window after restart changes the
							// count. It is then logged as an error below.
							this.wait(20000); 
						} catch (InterruptedException ex) {
							ex.printStackTrace();
							m_TestCase.addMessage(toString() + ".run",'I', ex.toString() + " ... DeliveryMode: "+ m_DeliveryModeAsString);
						}
						if (m_MessagesReceivedUntilNow == m_MessagesReceived)
							m_TestCase.addMessage(toString() + ".run",'I',"No more messages suscribed ... DeliveryMode: " + m_DeliveryModeAsString);
						else
							m_TestCase.addMessage(toString() + ".run",'E',"More messages suscribed ... DeliveryMode: " + m_DeliveryModeAsString);
						break;
					}
					// The loop only exits through the unsubscribe step. Until two thirds have
					// arrived it keeps polling every 100 ms.
					this.wait(100);
				}
			}
			System.out.println("-----------------------------------------------------------------------------------------------------------");
			System.out.println("°°°°°" + toString() + " --> " + m_MessagesReceived +  " Message(s) received ... DeliveryMode: "+ m_DeliveryModeAsString);
			System.out.println("-----------------------------------------------------------------------------------------------------------");

			char messageType ;
			// 'I' requires a nonzero snapshot and at least one message received.
			if (m_MessagesReceived > 0 && m_MessagesReceivedUntilNow > 0 && m_MessagesReceived >= m_MessagesReceivedUntilNow)
				messageType = 'I'; 
			else
				messageType = 'E';

			m_TestCase.addMessage(toString() + ".run",messageType,
			"Received until Subscriber.close(): " + Integer.toString(m_MessagesReceivedUntilNow) + SyncManTest.LSEP
			+ "   Received until m_SubSession.unsubscribe(Subscriber): " + Integer.toString(m_MessagesReceived) + SyncManTest.LSEP
			+ "   Messages (text) of " + Integer.toString(m_NumberOfMessages * m_NumberOfPublishers) + " ... DeliveryMode: " +  m_DeliveryModeAsString );

			// Closes the client only after the result has been reported.
			close();
		} catch (Exception ex) {
			ex.printStackTrace();
			m_TestCase.addMessage(toString() + ".run",'E', ex.toString());
		}
	}
}
