/*
 * Publishes text messages to a topic in blocks of ten, alternating rollback and commit so that
 * only every second block is delivered. writeMessage publishes one block, increments the block
 * number, and then rolls back when the new number is odd and commits when it is even. run repeats
 * this until the messages sent minus those rolled back reach the inherited target. Committed
 * blocks therefore carry the block numbers 1, 3, 5 and so on, in both the CommitBlock property and
 * the text.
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
 * Senden von TextMessages mit Transaktionen.
 * Es wechseln sich immer ein Rollback und ein Commit ab.
 */
public class PublishT_002 extends MsgTopicClient
{
	/**
	 * Block number written into each message; it counts every block, including the rolled-back
	 * ones.
	 */
	private int m_SentBlock = 0;
	/**
	 * Number of rolled-back blocks of ten messages each; run subtracts them from the sent count.
	 */
	private int m_Rollback = 0;

	public PublishT_002(
		TestCase aTestCase,
		ThreadGroup aThreadGroup,
		String topicName,
		String user,
		String password)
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
			false,
			aThreadGroup,
			"PublishR_002");
		m_Connection.start();
	}

	/**
	 * Sende Message.
	 * Transaktionen durch commit und Rollback.
	 * Es wird ein Commit und ein Rollback abgesendet.
	 */
	protected void writeMessage() throws JMSException
	{	
		TextMessage msg = m_PubSession.createTextMessage();

		for(int i=0;i<10;i++)
		{
			String str = Integer.toString(m_SentBlock);
			msg.setIntProperty("CommitBlock",m_SentBlock);
			msg.setText(str);
			m_Publisher.publish(msg);
			m_MessagesSend++;
		}
		
		m_SentBlock++;
		// The test uses the already incremented value: block 0 becomes 1 and is rolled back, and
		// block 1 becomes 2 and is committed.
		if(m_SentBlock%2==0)
		{
			m_PubSession.commit();
		}
		else
		{
			m_PubSession.rollback();
			m_Rollback++;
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
	 		// Only committed messages count toward the target: with a target of 20, the loop stops
	 		// after four blocks, because 40 sent minus 2 rollbacks times 10 gives 20.
	 		while(m_MessagesSend-(m_Rollback*10)<m_NumberOfMessages)
	 		{
	 			writeMessage();
	 		}
	 		System.out.println("°°°°°" + this.toString() + " --> " + m_MessagesSend + " Message(s) send");

 			m_TestCase.addMessage(
 				toString() +".run",
 				'I',
 				"Sent: " + Integer.toString(m_MessagesSend) +
 					" Messages" +
 					",stopped sending Messages.");

	 		close();
		}
		catch(Exception ex)
		{
			// Catches any exception and logs only its message text, then still attempts to close.
			m_TestCase.addMessage(
				toString() +".run",
				'E',
				ex.getMessage());
			try
			{
				close();
			}
			catch(Exception closeEx)
			{
				closeEx.printStackTrace();
			}
		}
	}
	
	public void onMessage(Message msg)
	{
		// This client only publishes, so any delivery to it is logged as an error with a stack
		// trace.
		Exception ex = new Exception("onMessage shoud not be called");
		m_TestCase.addMessage(
			toString() +".onMessage",
			'E',
			ex.toString());
		ex.printStackTrace();
	}
}
