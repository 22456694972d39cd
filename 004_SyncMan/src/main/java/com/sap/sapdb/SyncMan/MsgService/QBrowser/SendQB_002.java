/*
 * Sends a fixed number of persistent text messages to a temporary queue, then browses it and logs
 * an error if the browsed count differs from the sent count. It then closes the client, reconnects
 * with the stored credentials, and opens a new session with a new temporary queue. It browses that
 * queue again and expects zero messages. The constructor must run first, because it replaces the
 * inherited queue and builds the sender and browser that run() uses; run() reports each check to
 * the test case as 'I' or 'E'.
 */
package com.sap.sapdb.SyncMan.MsgService.QBrowser;

import com.sap.sapdb.SyncMan.MsgService.MsgQueueClient;
import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.util.Enumeration;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.TextMessage;

public class SendQB_002 extends MsgQueueClient 
{
	private QueueBrowser m_QBrowser;
	private int m_MessagesInQueue;

	public SendQB_002 (TestCase aTestCase, ThreadGroup aThreadGroup, String queueName, String user, String password, String id)  throws Exception
	{
		super (aTestCase, DeliveryMode.PERSISTENT, queueName, user,  password, "", Session.AUTO_ACKNOWLEDGE, false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, "SendQB_002"+id);
		
		// The temporary queue replaces the queue the superclass set up, so the sender and browser
		// below both work on it.
		m_queue = m_SendSession.createTemporaryQueue();
		
		m_Sender = m_SendSession.createSender(m_queue);
		// The connection is started before the browser is created and before anything is browsed.
		m_Connection.start();
		m_QBrowser = m_SendSession.createBrowser(m_queue);
	}
	
	/*	************* Protected Methods ************** */

	protected void writeMessage() throws JMSException
	{
		TextMessage msg = m_SendSession.createTextMessage();	
		m_MessagesSend ++;
		// Every message has the same one-character body, because only the count matters to run().
		String text = "1";
			msg.setText(text);
			m_Sender.send(msg);
	}
	
	
	/*	************* Public Methods ************** */

	public void restartConnection() throws JMSException
	{
		try
		{
			System.out.println(this.toString()+": "+SyncManTest.LSEP+"°°°°° Connection will be restarted ..."+SyncManTest.LSEP);
			// A failure here is handled by close() and is rethrown to run().
			m_Connection = m_conFactory.createQueueConnection(m_user, m_password);
			m_Connection.start();
		}
		catch (Exception e)
		{
			close();
			JMSException je = new JMSException(e.toString());
			je.setLinkedException(e);
			throw je;
		}
	}
	
	
	/*	************* Public Methods ************** */

	public void run()
	{
		try
		{
			m_TestCase.addMessage(this.toString()+".run", 'I',"Start writing Messages.");
			// Loops until m_MessagesSend reaches m_NumberOfMessages; with a limit of 0 or less
			// nothing is sent, and the first check expects an empty queue.
			while (m_MessagesSend < m_NumberOfMessages) 
				writeMessage();				
			Enumeration messages = m_QBrowser.getEnumeration();
			while (messages.hasMoreElements())
			{
				m_MessagesInQueue ++;
				messages.nextElement();
			}
			
			System.out.println(this.toString()+" --> "+m_MessagesSend+" Message(s) send - before connection close");
			System.out.println(this.toString()+" --> "+m_MessagesInQueue+" Message(s) in Queue - before connection close");
			
			// With 5 sent and 5 browsed the result is 'I'; any difference, such as 5 sent and 4
			// browsed, gives 'E'.
			char res = (m_MessagesInQueue != m_MessagesSend) ? 'E':'I';
			m_TestCase.addMessage(this.toString()+".run", res, "Sent: "+Integer.toString(m_MessagesSend)+ " Messages (text) of " + "Messages in Queue: "+Integer.toString(m_MessagesInQueue));
			close();
			restartConnection();
			// A fresh session is needed on the connection that restartConnection() just created.
			m_SendSession = m_Connection.createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
			
			// This is a new temporary queue, not the one the messages went to, so the second
			// browse passes only if it finds nothing.
			m_queue = m_SendSession.createTemporaryQueue();
			m_QBrowser = m_SendSession.createBrowser(m_queue);
			messages = null;
			m_MessagesInQueue = 0;
			
			messages = m_QBrowser.getEnumeration();
			while (messages.hasMoreElements())
			{
				m_MessagesInQueue ++;
				messages.nextElement();
			}
			
			System.out.println(this.toString()+" --> "+m_MessagesSend+" Message(s) send - after connection close");
			System.out.println(this.toString()+" --> "+m_MessagesInQueue+" Message(s) in Queue - after connection close");
			
			res = (m_MessagesInQueue != 0) ? 'E':'I';
			m_TestCase.addMessage(this.toString()+".run", res, "Messages in Queue: "+Integer.toString(m_MessagesInQueue));
			close();
		} 
		catch (Exception e) 
		{
			// Any failure, including the JMSException rethrown by restartConnection(), is logged
			// as an error and the client is closed; a failure of that close is logged too.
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
