/*
 * Receives text messages from a queue, rolls back each first delivery, and commits a message only
 * when it arrives again flagged as redelivered. Each message is thus expected twice, so onMessage
 * notifies run when deliveries reach twice the target times the sender count. run waits up to
 * 10000 ms per expected message and then makes two reports. It compares the redelivered count with
 * target times senders, and total deliveries with twice that, each logged as 'E' when off and 'I'
 * otherwise; then it closes.
 */
package com.sap.sapdb.SyncMan.MsgService.Transactions;

import com.sap.sapdb.SyncMan.MsgService.MsgQueueClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Empfangen von TextMessages von einem Sender mit Transaktionen.
 * Jede Message wird zuerst zurueckgerollt und erst nach der erneuten Zustellung committet.
 */
public class ReceiveT_002 extends MsgQueueClient
{
	/**
	 * Number of redelivered messages that were committed.
	 */
	private int m_Redelivered = 0;
	/**
	 * Number of first deliveries that were rolled back.
	 */
	private int m_Rollback = 0;

	public ReceiveT_002(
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
			false,
			Session.AUTO_ACKNOWLEDGE,
			true,
			aThreadGroup,
			"ReceiveT_002"+id);

		m_Receiver.setMessageListener(this);
		m_Connection.start();
	}

	/**
	 * Es wir auf 2 Messages ein Commit ausgefuehrt
	 */
	public void onMessage(Message msg)
	{
		TextMessage txtMsg = (TextMessage)msg;

		try
		{
			// The rollback of a first delivery makes the provider deliver the message again with
			// the JMSRedelivered flag set, and that second delivery is committed.
			if(txtMsg.getJMSRedelivered())
			{
				m_ReceiveSession.commit();
				m_Redelivered++;
			}
			else
			{
				m_ReceiveSession.rollback();
				m_Rollback++;
			}

			// Both deliveries are counted: 10 messages from 1 sender give 10 rollbacks plus 10
			// commits, 20 in all.
			m_MessagesReceived++;

			if(m_MessagesReceived==m_NumberOfMessages* m_NumberOfSender*2)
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
		char state;

		try
		{
			 	synchronized (this)
 				{
					// A single timed wait of 10000 ms per expected message; the counts are judged
					// after it returns, whether it was notified or timed out.
					this.wait(10000*m_NumberOfMessages* m_NumberOfSender);
 				} 
		 		System.out.println("°°°°°" + this.toString() + " --> " + Integer.toString(m_MessagesReceived) + " Message(s) received");

				// The redelivered count must match exactly, so both too few and too many are
				// reported as errors.
				if(m_Redelivered!=m_NumberOfMessages* m_NumberOfSender)
				{
					state = 'E';
				}
				else
				{
					state = 'I';				
				}
	 		
 				m_TestCase.addMessage(
 				toString() +".run",
 				state,
 				"Redelivered: " + Integer.toString(m_Redelivered) +
 					" Messages (text)" +
 					" of " + Integer.toString(m_NumberOfMessages* m_NumberOfSender));

				// Total deliveries below twice the expected count mean some messages did not
				// complete the rollback-then-redeliver cycle.
				if(m_MessagesReceived<m_NumberOfMessages* m_NumberOfSender*2)
				{
					state = 'E';
				}
				else
				{
					state = 'I';				
				}
	 		
 				m_TestCase.addMessage(
 				toString() +".run",
 				state,
 				"Received: " + Integer.toString(m_MessagesReceived) +
 					" Messages (text)" +
 					" of " + Integer.toString(m_NumberOfMessages* m_NumberOfSender*2));

	 		close();
		}
		catch(InterruptedException ex)
		{
			ex.printStackTrace();
			m_TestCase.addMessage(
				toString() +".run",
				'E',
				ex.toString());
		}
		catch(JMSException ex)
		{
			ex.printStackTrace();
			m_TestCase.addMessage(
				toString() +".run",
				'E',
				ex.toString());
		}


	}
}
