/*
 * Receives text messages from a queue through its listener and commits the receive session for
 * each message whose block number lies in the accepted range. run waits on this object's monitor
 * for up to 2000 ms per expected message. It then logs the received count, as 'E' when it falls
 * short of target times sender count or 'I' otherwise, and closes. onMessage shares
 * m_MessagesReceived with run and notifies when the count reaches the expected total.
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
 */
public class ReceiveT_001 extends MsgQueueClient
{
	/**
	 * Block number of the message being handled; it is overwritten on each delivery.
	 */
	private int m_CommitBlock = 0;

	public ReceiveT_001(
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
			"ReceiveT_001"+id);
		m_Receiver.setMessageListener(this);
		m_Connection.start();
	}

	/**
	 * Jede Message mit gueltigem CommitBlock wird committet
	 */
	public void onMessage(Message msg)
	{
		TextMessage txtMsg = (TextMessage)msg;
		String str;
		try
		{

			m_CommitBlock = txtMsg.getIntProperty("CommitBlock");

			// The range runs from 0 to target times senders divided by 10, exclusive; a message
			// from a block outside it is neither counted nor committed.
			for(int i=0;i< (m_NumberOfMessages* m_NumberOfSender/10);i++)
			{
				if(m_CommitBlock==i)
				{
					str = txtMsg.getText();
					if(str.equalsIgnoreCase(Integer.toString(m_CommitBlock)))
					{
						m_MessagesReceived++;
					}	
					// The commit runs for any in-range block, even when the text does not match
					// and the message is not counted.
					m_ReceiveSession.commit();
				}
			}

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
		char state;

		try
		{
			 	synchronized (this)
 				{
					// A single timed wait that returns on notify or after 2000 ms per expected
					// message, for example 60000 ms for 30 messages from one sender; the count is
					// judged after it returns.
					this.wait(2000*m_NumberOfMessages* m_NumberOfSender);
 				} 
		 		System.out.println("°°°°°" + this.toString() + " --> " + Integer.toString(m_MessagesReceived) + " Message(s) received");

				// The state is 'E' when fewer than target times senders messages arrived, and 'I'
				// otherwise.
				if(m_MessagesReceived<m_NumberOfMessages* m_NumberOfSender)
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
 					" of " + Integer.toString(m_NumberOfMessages* m_NumberOfSender));

	 		close();
		}
		catch(InterruptedException ex)
		{
			ex.printStackTrace();
			m_TestCase.addMessage(
				toString() +".run",
				'E',
				ex.toString());
			closeAfterError();
		}
		catch(JMSException ex)
		{
			ex.printStackTrace();
			m_TestCase.addMessage(
				toString() +".run",
				'E',
				ex.toString());
			closeAfterError();
		}
	}

	/**
	 * Tries to close after a failure and logs a close error under the run label instead of
	 * throwing it.
	 */
	private void closeAfterError()
	{
		try
		{
			close();
		}
		catch(JMSException ex)
		{
			m_TestCase.addMessage(
				toString() +".run",
				'E',
				ex.toString());
		}
	}
}
