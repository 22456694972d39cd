/*
 * Subscribes to a topic with persistent delivery and counts text messages, keeping first
 * deliveries and redeliveries apart by the JMSRedelivered flag. onMessage pauses the connection
 * for 5 s once a third of the expected total has arrived, and notifies run() when the full total
 * is reached. run() waits up to 5 s per expected message and logs both counts. It then sleeps 10 s
 * before closing, so the subscription stays open a while after reporting.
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

public class SubscribeR_002 extends MsgTopicClient
{
	/**
	 * Holds deliveries flagged JMSRedelivered; those are not added to m_MessagesReceived.
	 */
	private int m_MessagesRedelivered;
	/**
	 * Accumulates the parsed integer text of every delivery, redelivered or not.
	 */
	private int m_MessageSum ;
	
	public SubscribeR_002(TestCase aTestCase, ThreadGroup aThreadGroup, String aTopicName, String aCID, String aPassword, String anId) throws Exception {
		super(aTestCase, DeliveryMode.PERSISTENT, aTopicName, aCID, aPassword, "", false, Session.AUTO_ACKNOWLEDGE, false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, "SubscribeR_002" + anId);
		// Three publishers are expected, so the total is m_NumberOfMessages * 3.
		this.m_NumberOfPublishers = 3;
		this.m_Subscriber.setMessageListener(this);
		this.m_Connection.start();  
	}
   
	/**
	 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
	 */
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
			// Fires once, when the count equals exactly a third of the total: with 10 messages, at
			// the 10th of 30.
			if (this.m_MessagesReceived + this.m_MessagesRedelivered == this.m_NumberOfMessages*this.m_NumberOfPublishers/3) {
				pauseConnection(5000);
			}
			// Wakes run() on the delivery that completes the expected total.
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
   
	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			// With 10 messages the timeout is 5000 * 10 * 3 = 150000 ms, five times the bound used
			// by SubscribeR_001.
			synchronized (this) { this.wait(5000*this.m_NumberOfMessages*this.m_NumberOfPublishers); }

			char aMessageType = 'I';
			// Redeliveries are excluded here, so the result is 'E' whenever fewer than a third of
			// the total arrived as first deliveries.
			if (this.m_MessagesReceived < this.m_NumberOfMessages * this.m_NumberOfPublishers/3) {
				aMessageType = 'E';
			}
			this.m_TestCase.addMessage(this.toString() + ".run", aMessageType, "Received: " + Integer.toString(this.m_MessagesReceived) 
									   + " Messages (text) of " + Integer.toString(this.m_NumberOfMessages*this.m_NumberOfPublishers)
									   + SyncManTest.LSEP + "Redelivered: " + Integer.toString(this.m_MessagesRedelivered) + " Messages (text) of " 
									   + Integer.toString(this.m_NumberOfMessages*this.m_NumberOfPublishers));

			// The subscription stays open 10 s after the report; an interrupt here is logged, and
			// close() still runs.
			try { Thread.sleep(10000); }                 
			catch (InterruptedException ex){
				ex.printStackTrace();
				this.m_TestCase.addMessage(this.toString() + ".run", 'E', ex.toString() );
			}
			
			// Not reached if the wait or close throws; those paths only log.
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
