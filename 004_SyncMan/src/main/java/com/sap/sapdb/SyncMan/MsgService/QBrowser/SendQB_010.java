/*
 * Checks transactional visibility on a queue: each writeMessage() call sends a block of ten map
 * messages, browses, then alternately rolls back or commits and browses again. Both browses must
 * find exactly ten messages per committed block, because uncommitted sends stay hidden and
 * rolled-back ones vanish. Any mismatch clears m_EverythingWorksFine, which stops the loop in
 * run().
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

public class SendQB_010 extends MsgQueueClient 
{

	/**
	 * Cleared by writeMessage() on the first count mismatch; run() stops sending once it is false.
	 */
	private boolean m_EverythingWorksFine;
	private int m_SentBlock = 0;
	private int m_MessagesInQueue = 0;
	/**
	 * Number of committed blocks; times ten, it gives the count the browser should see.
	 */
	private int m_Commit =0;
	private int m_Rollback = 0;
	private QueueBrowser m_QBrowser;
	
	public SendQB_010 (TestCase aTestCase, ThreadGroup aThreadGroup, String queueName, String user, String password, String id)  throws Exception
	{
		super (aTestCase, DeliveryMode.PERSISTENT, queueName, user,  password, "", Session.AUTO_ACKNOWLEDGE, true, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, "SendQB_010"+id);
		m_EverythingWorksFine = true;
		m_Connection.start();
		m_QBrowser = m_SendSession.createBrowser(m_queue);
	}


	/*	************* Protected Methods ************** */

	protected void writeMessage() throws JMSException
	{
		MapMessage msg = m_SendSession.createMapMessage();	
		
		for (int i = 0; i < 10; i++)
		{
			String text = (Integer.toString(m_SentBlock)) + "SendQB_002";
			msg.setString("Text", text);
			m_Sender.send(msg);
			m_MessagesSend ++;
		}
		
		
		// Before commit or rollback, the ten new sends are still uncommitted, so the count must
		// equal the earlier commits times ten.
		m_MessagesInQueue = 0;
		Enumeration messages = m_QBrowser.getEnumeration();
		while (messages.hasMoreElements())
		{
			m_MessagesInQueue ++;
			messages.nextElement();
		}

		
		if (m_MessagesInQueue != (m_Commit)*10) 
		{
			m_EverythingWorksFine = false;
		}
		
		m_SentBlock++;
		
		// Odd blocks are rolled back and even ones committed: block 1 rolls back and block 2
		// commits, so after two calls m_Commit is 1 and the browser should see 10.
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
		
		if (m_MessagesInQueue != (m_Commit)*10) 
		{
			m_EverythingWorksFine = false;
		}
		
		
	}


	
	/*	************* Public Methods ************** */

	public void run()
	{
		try
		{
			m_TestCase.addMessage(this.toString()+".run", 'I',"Start writing Messages.");
			// Each call adds ten to m_MessagesSend, so with m_NumberOfMessages at 20 the loop
			// makes four calls, sends 40 and commits two blocks; the report below halves 40 to 20.
			while ((m_MessagesSend < m_NumberOfMessages*2)&&(m_EverythingWorksFine)) 
				writeMessage();				

			System.out.println("°°°°°"+this.toString()+" --> "+m_MessagesSend+" Message(s) send");
			m_TestCase.addMessage(this.toString()+".run",  'I',"Sent: "+Integer.toString(m_MessagesSend/2)+ " Messages,stopped sending Messages.");
			close();
		} 
		catch (Exception e) 
		{
			m_TestCase.addMessage(this.toString()+".run", 'E', e.getMessage());
			try
			{
				close();
			}
			catch (Exception closeEx)
			{
				m_TestCase.addMessage(this.toString()+".run", 'E', closeEx.getMessage());
			}
		}
	}
	
	
	/*	************* Inherite Methods ************** */		
	
	public void onMessage(Message message)
	{
		Exception e= new Exception("onMessage shoud not be called");
		m_TestCase.addMessage(this.toString()+".onMessage", 'E', e.toString());
		e.printStackTrace();
	}

	
}
