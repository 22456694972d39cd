/*
 * Publishes text messages to a topic in transacted blocks of ten, and each block is committed as
 * one unit. run logs a start entry and calls writeTextMessage until the inherited sent counter
 * reaches the inherited target count. It then reports the total and closes the client; on a JMS
 * failure it logs the error and still tries to close. Each message of a block carries the block
 * number both as the CommitBlock int property and as its text, so a receiver can check one against
 * the other.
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
 * Jeweils 10 Messages in einer Transaktion.
 */
public class PublishT_001 extends MsgTopicClient
{
	/**
	 * Number of the block being written; starts at 0 and rises by one per committed block.
	 */
	private int m_CommitBlock = 0;

	public PublishT_001(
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
			"PublishR_001");
		m_Connection.start();
	}

	/**
	 * Send Textmessages
	 */
	protected void writeTextMessage() throws JMSException
	{	
		TextMessage msg = m_PubSession.createTextMessage();

		// The same message object is filled and published ten times, so the sent counter grows in
		// steps of ten: with a target of 25 the loop in run stops at 30.
		for(int i=0;i<10;i++)
		{
			String str = Integer.toString(m_CommitBlock);
			msg.setIntProperty("CommitBlock",m_CommitBlock);
			msg.setText(str);
			m_Publisher.publish(msg);
			m_MessagesSend++;
		}
		
		m_CommitBlock++;	//fuer jeden Block einmal veraendern 
		// The commit comes after the block counter moves on; it makes the ten publishes of this
		// block visible together and needs a transacted publish session.
		m_PubSession.commit();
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
	 			writeTextMessage();
	 		}
	 		System.out.println("°°°°°" + this.toString() + " --> " + m_MessagesSend + " Message(s) send");
 			m_TestCase.addMessage(
 				toString() +".run",
 				'I',
 				"Sent: " + Integer.toString(m_MessagesSend) +
 					" Messages (text)" +
 					",stopped sending Messages.");

	 		close();
		}
		catch(JMSException ex)
		{
			ex.printStackTrace();
			m_TestCase.addMessage(
				toString() +".run",
				'E',
				ex.toString());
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
