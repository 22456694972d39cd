/*
 * Sends map messages to a queue in committed blocks of ten and consumes them again through its own
 * listener, committing the receive session for each accepted message. run sends until the
 * inherited target count is reached. It then waits on this object until onMessage has counted
 * target times sender-count messages or a deadline expires, and then closes. onMessage and run
 * share m_MessagesReceived and use this object's monitor for the notify/wait handoff. Each message
 * carries its block number as the CommitBlock property and as the StringValue map entry.
 */
package com.sap.sapdb.SyncMan.MsgService.Transactions;

import com.sap.sapdb.SyncMan.MsgService.MsgQueueClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;

/**
 * Sendet MapMessages und empfaengt sie wieder.
 * Beide Male mit Transaktionen
 * Die Aufrufe werden in Gruppen zu 10 unterteilt.
 */
public class RecSendT_010 extends MsgQueueClient
{
	/**
	 * Number of the block being sent; it rises by one after each commit.
	 */
	private int m_CommitBlock = 0;

	public RecSendT_010(
		TestCase aTestCase,
		ThreadGroup aThreadGroup,
		String queueName,
		String user,
		String password,
		String id)
		throws Exception
	{
		super(
			aTestCase,
			DeliveryMode.PERSISTENT,
			queueName,
			user,
			password,
			"",
			Session.AUTO_ACKNOWLEDGE,
			true,
			Session.AUTO_ACKNOWLEDGE,
			true,
			aThreadGroup,
			"RecSendT_010"+id);
		// The listener is set before the connection is started, because starting is what lets JMS
		// begin delivering messages.
		m_Receiver.setMessageListener(this);
		m_Connection.start();
	}

	protected void writeMessage() throws JMSException
	{	
		MapMessage msg = m_SendSession.createMapMessage();

		for(int i=0;i<10;i++)
		{
			String str = Integer.toString(m_CommitBlock);
			msg.setIntProperty("CommitBlock",m_CommitBlock);
			msg.setString("StringValue",str);
			m_Sender.send(msg);
			m_MessagesSend++;
		}		
		m_CommitBlock++;
		// Under a transacted send session the ten messages reach the queue only with this commit.
		m_SendSession.commit();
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
			// Only block numbers from 0 up to target times senders divided by 10 (exclusive) are
			// accepted: a target of 20 with 2 senders allows blocks 0 to 3, so a message from
			// block 4 is neither counted nor committed.
			for(int i=0;i< (m_NumberOfMessages* m_NumberOfSender/10);i++)
			{
				if(commitBlock==i)
				{
					str = mapMsg.getString("StringValue");
					// A message counts only when its StringValue matches its block number, and the
					// commit then settles it on the receive session.
					if(str.equalsIgnoreCase(Integer.toString(commitBlock)))
					{
						m_MessagesReceived++;
						m_ReceiveSession.commit();
					}	
				}
			}

			// Wakes run exactly when the count reaches the expected total, for example on the 40th
			// message for a target of 20 with 2 senders.
			if(m_MessagesReceived==m_NumberOfMessages*m_NumberOfSender)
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
				// The deadline allows one second per expected message, so 20 messages times 2
				// senders gives 40 seconds; the loop re-checks both the count and the remaining
				// time after each wakeup.
				long deadline = System.currentTimeMillis() + 1000L*m_NumberOfMessages* m_NumberOfSender;
				long remaining;
				while(m_MessagesReceived < m_NumberOfMessages*m_NumberOfSender
					&& (remaining = deadline - System.currentTimeMillis()) > 0)
				{
					this.wait(remaining);
				}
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
