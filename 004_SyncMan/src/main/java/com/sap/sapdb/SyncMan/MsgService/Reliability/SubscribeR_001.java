/*
 * Subscribes to a topic with persistent delivery and counts text messages, keeping first
 * deliveries and redeliveries (JMSRedelivered set) apart. Messages arrive on the listener thread
 * through onMessage. When a third of the expected total has arrived, the connection pauses for 5
 * s, and when the full total has arrived, onMessage notifies the waiting run(). run() waits at
 * most 1 s per expected message, then logs both counts and closes.
 */
package com.sap.sapdb.SyncMan.MsgService.Reliability;

import com.sap.sapdb.SyncMan.MsgService.MsgTopicClient;
import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

public class SubscribeR_001 extends MsgTopicClient
{
	/**
	 * Counts deliveries whose JMSRedelivered flag is set; first deliveries go to
	 * m_MessagesReceived.
	 */
	private int m_MessagesRedelivered;
	/**
	 * Sum of the integer texts of all delivered messages, first deliveries and redeliveries alike.
	 */
	private int m_MessageSum ;
	
	public SubscribeR_001(TestCase aTestCase, ThreadGroup aThreadGroup, String aTopicName, String aCID, String aPassword, String anId) throws Exception {
		super(aTestCase, DeliveryMode.PERSISTENT, aTopicName, aCID, aPassword, "", false, Session.AUTO_ACKNOWLEDGE, false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, "SubscribeR_001" + anId);
		// Expected total is m_NumberOfMessages * 3; with 10 messages it is 30, and the pause fires
		// at 30 / 3 = 10.
		this.m_NumberOfPublishers = 3;
		// The listener is set before the connection starts, so no message can arrive before the
		// listener is in place.
		this.m_Subscriber.setMessageListener(this);
		this.m_Connection.start();  
	}
   
	public void onMessage(Message aMessage) {
		try {
			//if sender of the redelivered messages stop connection would be sufficient ??
			TextMessage aTextMessage = (TextMessage) aMessage;
			String aText = aTextMessage.getText();
			this.m_MessageSum += Integer.parseInt(aText);
			if (aMessage.getJMSRedelivered() == true) {
				this.m_MessagesRedelivered++;
			}
			else {
				this.m_MessagesReceived++;
			}
			// Uses equality on the combined count, so the pause happens once, when exactly a third
			// has arrived.
			if (this.m_MessagesReceived + this.m_MessagesRedelivered == this.m_NumberOfMessages*this.m_NumberOfPublishers/3) {
				pauseConnection(5000);
			}
			// Wakes run() once the combined count reaches the full expected total.
			if (this.m_MessagesReceived + this.m_MessagesRedelivered == this.m_NumberOfMessages*this.m_NumberOfPublishers) {
				synchronized (this) {
					this.notify();
				}
			}
		}
		catch (JMSException ex) {
			this.m_TestCase.addMessage(this.toString() + ".onMessage", 'E', ex.getMessage());
		}
	}
   
	public void run() {
		try {				
			// With 10 messages the timeout is 1000 * 10 * 3 = 30000 ms; a notify sent before this
			// wait begins is not remembered, so the full timeout then elapses.
			synchronized (this) { this.wait(1000*this.m_NumberOfMessages*this.m_NumberOfPublishers); }

			System.out.println("°°°°°" + this.toString() + " --> " + m_MessagesReceived + " Message(s) received");
			
			char aMessageType = 'I';
			// Only first deliveries count toward the threshold; with 10 messages, 9 first
			// deliveries give 'E' even if redeliveries make up the rest.
			if (this.m_MessagesReceived < this.m_NumberOfMessages * this.m_NumberOfPublishers/3) {
				aMessageType = 'E';
			}
			this.m_TestCase.addMessage(this.toString() + ".run", aMessageType, "Received: " + Integer.toString(this.m_MessagesReceived) 
									   + " Messages (text) of " + Integer.toString(this.m_NumberOfMessages*this.m_NumberOfPublishers)
									   + SyncManTest.LSEP + "Redelivered: " + Integer.toString(this.m_MessagesRedelivered) + " Messages (text) of " 
									   + Integer.toString(this.m_NumberOfMessages*this.m_NumberOfPublishers));
			// Reached only on the normal path; if an exception is caught below, close() is not
			// called.
			this.close();
		}
		catch (java.lang.InterruptedException ex) {
			ex.printStackTrace();
			this.m_TestCase.addMessage(this.toString() + ".run", 'E', ex.toString() );
		}
		catch (JMSException ex) {
			ex.printStackTrace();
			this.m_TestCase.addMessage(this.toString() + ".run", 'E', ex.toString() );
		}
	}
}
