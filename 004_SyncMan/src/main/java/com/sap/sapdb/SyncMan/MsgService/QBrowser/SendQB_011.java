/*
 * Runs the same block test on a client built with Session.CLIENT_ACKNOWLEDGE as its first
 * acknowledgement mode: send ten map messages, browse, then alternately roll back or commit and
 * browse again. Each browse must find ten messages per committed block, and the first mismatch
 * clears m_EverythingWorksFine and ends the loop in run(). Before and after each block, a progress
 * line is printed with the current count, the flag and the number of commits.
 */
package com.sap.sapdb.SyncMan.MsgService.QBrowser;

import com.sap.sapdb.SyncMan.MsgService.MsgQueueClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.util.Enumeration;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.QueueBrowser;
import javax.jms.Session;

public class SendQB_011 extends MsgQueueClient 
{

	private boolean m_EverythingWorksFine;
	private int m_SentBlock = 0;
	private QueueBrowser m_QBrowser;
	private int m_MessagesInQueue = 0;
	private int m_Commit =0;
	private int m_Rollback = 0;

	public SendQB_011 (TestCase aTestCase, ThreadGroup aThreadGroup, String queueName, String user, String password, String id)  throws Exception
	{
		super (aTestCase, DeliveryMode.PERSISTENT, queueName, user,  password, "", Session.CLIENT_ACKNOWLEDGE, false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, "SendQB_011"+id);
		m_EverythingWorksFine = true;
		m_Connection.start();
		m_QBrowser = m_SendSession.createBrowser(m_queue);
	}

	
	/*	************* Protected Methods ************** */

	protected void writeMessage() throws JMSException
	{
		System.out.println(("\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3"+"11 m_MessagesInQueue: "+m_MessagesInQueue+"  m_EverythingWorksFine: "+m_EverythingWorksFine+"  Commits: "+m_Commit));
		MapMessage mapMessage = m_SendSession.createMapMessage();	
		
		for (int i = 0; i <10; i++)
		{
			// All ten sends of a block carry the same text, the block number followed by this
			// client's name, because the one message object is reused.
			String StringValue = (Integer.toString(m_SentBlock)) + this.toString();
			mapMessage.setString("StringValue",StringValue);
			
			m_Sender.send(mapMessage);
			m_MessagesSend ++;
		}

			
		m_MessagesInQueue = 0;
		Enumeration messages = m_QBrowser.getEnumeration();
		while (messages.hasMoreElements())
		{
			m_MessagesInQueue ++;
			messages.nextElement();
		}

		
		// m_Commit has not yet been raised for this block, so for the first block the count must
		// be 0.
		if (m_MessagesInQueue != (m_Commit)*10) 
		{
			m_EverythingWorksFine = false;
		}
		
		m_SentBlock++;
		
		// m_SentBlock was just raised, so the first block (1) rolls back and the second (2)
		// commits.
		if (m_SentBlock % 2 == 0)
		{
			m_SendSession.commit();
			m_Commit++;
		}
		else
		{
			m_SendSession.rollback();
			m_Rollback++;
		}
		
		messages = null;
		m_MessagesInQueue = 0;
		messages = m_QBrowser.getEnumeration();
		while (messages.hasMoreElements())
		{
			m_MessagesInQueue ++;
			messages.nextElement();
		}
		
		// After a rollback the count stays at the old commits times ten; after a commit it grows
		// by ten, so it is 10 after the second block.
		if (m_MessagesInQueue != (m_Commit)*10) 
		{
			m_EverythingWorksFine = false;
		}
		System.out.println(("\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3\u00b3"+"22 m_MessagesInQueue: "+m_MessagesInQueue+"  m_EverythingWorksFine: "+m_EverythingWorksFine+"  Commits: "+m_Commit));
	}


	
	/*	************* Public Methods ************** */

	public void run()
	{
		try
		{
			m_TestCase.addMessage(this.toString()+".run", 'I',"Start writing Messages.");
			// The loop ends once m_MessagesSend reaches m_NumberOfMessages: a limit of 20 gives
			// two calls, one rollback and one commit.
			while ((m_MessagesSend < m_NumberOfMessages)&&(m_EverythingWorksFine)) 
				writeMessage();				

			System.out.println("°°°°°"+this.toString()+" --> "+m_MessagesSend+" Message(s) send");
			m_TestCase.addMessage(this.toString()+".run", 'I',"Sent: "+Integer.toString(m_MessagesSend)+ " Messages,stopped sending Messages.");
		} 
		catch (Exception e) 
		{
			m_TestCase.addMessage(this.toString()+".run", 'E', e.getMessage());
		}
		finally
		{
			// close() sits in finally, so it runs whether sending ends normally, stops on a
			// mismatch, or throws; its own failure is logged as an error.
			try
			{
				close();
			}
			catch (Exception e)
			{
				m_TestCase.addMessage(this.toString()+".run", 'E', e.getMessage());
			}
		}
	}	
	
	
	/*	************* Inherite Methods ************** */		
	
	public void onMessage(Message message)
	{
		// The client only sends and browses, so any delivered message is logged as an error with a
		// stack trace.
		Exception e= new Exception("onMessage shoud not be called");
		m_TestCase.addMessage(this.toString()+".onMessage", 'E', e.toString());
		e.printStackTrace();
	}

	
}
