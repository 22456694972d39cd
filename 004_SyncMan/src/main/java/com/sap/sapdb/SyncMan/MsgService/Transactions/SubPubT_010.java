/*
 * Publishes map messages to a topic in committed blocks of ten and subscribes to the same topic
 * through its own listener, committing the subscriber session for each accepted message. run
 * publishes until the inherited target count is reached. It then waits once, up to 2000 ms per
 * expected message, unless all target times publisher-count messages have already arrived, and
 * closes. onMessage and run share m_MessagesReceived and the monitor of this object.
 */
package com.sap.sapdb.SyncMan.MsgService.Transactions;

import com.sap.sapdb.SyncMan.MsgService.MsgTopicClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;

/**
 * Senden von MapMessage mit dem Publisher und Subscriber.
 * Der Subscriber erhält immer eine MapMessage vom Publisher.
 * Die Aufrufe werden in Gruppen zu 10 unterteilt.
 */
public class SubPubT_010 extends MsgTopicClient
{
	private int m_CommitBlock = 0;
	/**
	 * Count of accepted deliveries; it starts at 0 and is written by onMessage and read by run.
	 */
	private int m_MessagesReceived;

	public SubPubT_010(
		TestCase aTestCase,
		ThreadGroup aThreadGroup,
		String topicName,
		String user,
		String password,
		String id)
		throws Exception
	{
		super(
			aTestCase,
			DeliveryMode.PERSISTENT,
			topicName,
			user,
			password,
			"",
			false,
			Session.AUTO_ACKNOWLEDGE,
			true,
			Session.AUTO_ACKNOWLEDGE,
			true,
			aThreadGroup,
			"SubPubT_010"+id);

		// The listener is set before the connection is started, because starting is what lets JMS
		// begin delivering messages.
		m_Subscriber.setMessageListener(this);
		m_Connection.start();
	}

	/**
	 * Send Mapmessages
	 */
	protected void writeMessage() throws JMSException
	{	
		MapMessage msg = m_PubSession.createMapMessage();

		for(int i=0;i<10;i++)
		{
			String str = Integer.toString(m_CommitBlock);
			msg.setIntProperty("CommitBlock",m_CommitBlock);
			msg.setString("StringValue",str);
			m_Publisher.publish(msg);
			m_MessagesSend++;
		}		
		m_CommitBlock++;
		// The ten publishes of a block become visible to subscribers only with this commit on a
		// transacted publish session.
		m_PubSession.commit();
	}

	/**
	 * Jede passende Message wird gezaehlt und committet
	 */
	public void onMessage(Message msg)
	{
		MapMessage mapMsg = (MapMessage)msg;
		String str;
		try
		{

			int commitBlock = mapMsg.getIntProperty("CommitBlock");
			// Only blocks from 0 up to target times publishers divided by 10 (exclusive) are
			// accepted: a target of 20 with 3 publishers allows blocks 0 to 5.
			for(int i=0;i< (m_NumberOfMessages* m_NumberOfPublishers/10);i++)
			{
				if(commitBlock==i)
				{
					str = mapMsg.getString("StringValue");
					// A message counts only when its StringValue matches its block number, and the
					// subscriber session is committed for it.
					if(str.equalsIgnoreCase(Integer.toString(commitBlock)))
					{
						m_MessagesReceived++;
						m_SubSession.commit();
					}	
				}
			}

			// Notifies exactly when the count reaches target times publishers, which is the value
			// run waits for.
			if(m_MessagesReceived==m_NumberOfMessages*m_NumberOfPublishers)
			{
				synchronized(this)
				{
					this.notify();
				}
			}
		}
		catch(JMSException ex)
		{
			m_TestCase.addMessage(
				toString() +".onMessage",
				'E',
				ex.getMessage());	
		}
	}

	public void run()
	{
		try
		{
			m_TestCase.addMessage(
				toString() +".run",
				'I',
				"Start writing Messages.");
	 		while(m_MessagesSend<m_NumberOfMessages)
	 		{
	 			writeMessage();
	 		}
	 		System.out.println("°°°°°" + this.toString() + " --> " + m_MessagesSend + " Message(s) send");

			synchronized (this)
			{
				// onMessage notifies under this same monitor, so a notify sent after this check
				// cannot come before the wait begins; a target of 20 with 2 publishers allows
				// 80000 ms.
				if(m_MessagesReceived<m_NumberOfMessages*m_NumberOfPublishers)
					this.wait(2000*m_NumberOfMessages* m_NumberOfPublishers);
			} 
	 		System.out.println("°°°°°" + this.toString() + " --> " + m_MessagesReceived + " Message(s) received");

 			m_TestCase.addMessage(
 				toString() +".run",
 				'I',
 				"Sent: " + Integer.toString(m_MessagesSend) +
 					" Messages (text)" +
 					",stopped sending Messages.");

	 		// Closing happens only on the normal path; both catch blocks below just log.
	 		close();
		}
		catch(JMSException ex)
		{
			ex.printStackTrace();
			m_TestCase.addMessage(
				toString() +".run",
				'E',
				ex.toString());
		}
		catch(InterruptedException ex)
		{
			ex.printStackTrace();
			m_TestCase.addMessage(
				toString() +".run",
				'E',
				ex.toString());
		}

	}
}
