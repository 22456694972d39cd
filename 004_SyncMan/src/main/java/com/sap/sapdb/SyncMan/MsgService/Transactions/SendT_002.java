/*
 * Sends text messages to a queue in blocks of ten, rolling back and committing in turn so that
 * only every second block reaches the queue. writeMessage sends a block, increments the block
 * number, and then rolls back on an odd new number or commits on an even one. run continues until
 * committed blocks times ten reach the target. Messages carry no CommitBlock property; their text
 * is the block number followed by "SendT_002".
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
 * Senden von TextMessages mit Transaktionen.
 * Es wechseln sich immer ein Rollback und ein Commit ab.
 */
public class SendT_002 extends MsgQueueClient
{
	/**
	 * Block number used in the message text; it counts every block, whether committed or rolled
	 * back.
	 */
	private int m_SentBlock = 0;
	/**
	 * Number of committed blocks; run uses it as its stop condition.
	 */
	private int m_Commit = 0;
	/**
	 * Number of rolled-back blocks.
	 */
	private int m_Rollback = 0;

	public SendT_002(
		TestCase aTestCase,
		ThreadGroup aThreadGroup,
		String queueName,
		String user,
		String password)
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
			false,
			aThreadGroup,
			"SendT_002");
		m_Connection.start();
	}

	/**
	 * Sende 10 Messages.
	 * Es wird ein Commit und ein Rollback abgesendet.
	 */
	protected void writeMessage() throws JMSException
	{	
		TextMessage msg = m_SendSession.createTextMessage();

		for(int i=0;i<10;i++)
		{
			// Block 3, for example, produces the text "3SendT_002".
			String str = Integer.toString(m_SentBlock)+"SendT_002";
			msg.setText(str);
			m_Sender.send(msg);
			m_MessagesSend++;
		}
		
		m_SentBlock++;	//für jeden Block einmal veraendern 
		// The test uses the incremented value: the first block becomes 1 and is rolled back, and
		// the second becomes 2 and is committed, so committed texts start with 1, 3, 5.
		if(m_SentBlock%2==0)
		{
			m_SendSession.commit();
			m_Commit++;
		}
		else
		{
			m_SendSession.rollback();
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
	 		// With a target of 25, the loop runs until 3 commits (30 is not below 25), which takes
	 		// 6 blocks: 60 messages sent, 30 of them committed.
	 		while(m_Commit*10<m_NumberOfMessages)
	 		{
	 			writeMessage();
	 		}
	 		System.out.println("°°°°°" + this.toString() + " --> " + m_MessagesSend + " Message(s) send");
 			m_TestCase.addMessage(
 				toString() +".run",
 				'I',
 				"Sent: " + Integer.toString(m_MessagesSend) +
 					" Messages," +
 					"stopped sending Messages.");

	 		close();
		}
		catch(Exception ex)
		{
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
		Exception ex = new Exception("onMessage shoud not be called");
		m_TestCase.addMessage(
			toString() +".onMessage",
			'E',
			ex.toString());
		ex.printStackTrace();
	}
}
