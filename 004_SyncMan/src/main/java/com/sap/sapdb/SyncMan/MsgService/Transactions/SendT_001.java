/*
 * Sends text messages to a queue in transacted blocks of ten, each block committed as one unit.
 * run calls writeMessage until the inherited sent counter reaches the inherited target and logs
 * the total, then closes. On any exception it logs the message text and still tries to close. Each
 * message carries its block number as the CommitBlock property and as its text, the format the
 * receivers in this package check.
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
 * Jeweils 10 Messages in einer Transaktion.
 */
public class SendT_001 extends MsgQueueClient
{
	/**
	 * Number of the block being sent; it rises by one per committed block.
	 */
	private int m_CommitBlock = 0;

	public SendT_001(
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
			"SendT_001");
		m_Connection.start();
	}

	/**
	 * Sende 10 Textmessages
	 */
	protected void writeMessage() throws JMSException
	{	
		TextMessage msg = m_SendSession.createTextMessage();

		// The same message object is sent ten times, so the sent counter moves in steps of ten:
		// with a target of 25, run stops at 30.
		for(int i=0;i<10;i++)
		{
			String str = Integer.toString(m_CommitBlock);
			msg.setIntProperty("CommitBlock",m_CommitBlock);
			msg.setText(str);
			m_Sender.send(msg);
			m_MessagesSend++;
		}
		
		m_CommitBlock++;	//fuer jeden Block einmal veraendern 
		// The commit after each block makes its ten sends reach the queue together; it needs a
		// transacted send session.
		m_SendSession.commit();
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
		// This client only sends, so any delivery to it is logged as an error with a stack trace.
		Exception ex = new Exception("onMessage shoud not be called");
		m_TestCase.addMessage(
			toString() +".onMessage",
			'E',
			ex.toString());
		ex.printStackTrace();
	}
}
