package com.sap.sapdb.SyncMan.MsgService.QBrowser;

import com.sap.sapdb.SyncMan.MsgService.MsgBrowserClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

/**
 * Create a QueueBrowser to this Queue and check that no Messages
 * are left in the Queue.
 */
public class QBrowser_003 extends MsgBrowserClient {

	public QBrowser_003(TestCase aTestCase, ThreadGroup aThreadGroup, String queueName, String user, String password, String id) throws Exception{
		// The thread name is the prefix plus id, e.g. "QueueBrowser_003a".
		super(aTestCase, queueName, user, password, "", Session.AUTO_ACKNOWLEDGE, false,Session.AUTO_ACKNOWLEDGE,false, aThreadGroup,new StringBuffer("QueueBrowser_003").append(id).toString());
		m_Connection.start();
		m_QBrowser = m_SendSession.createBrowser(m_queue);
	
	}
		
	/**
	 * Anzahl der Messages die zurzeit in der Queue sind.
	 */
	protected void getNumberOfMessages() throws JMSException{
		
		// Counting does not remove messages. An empty queue gives an enumeration with no elements.
		Enumeration e = m_QBrowser.getEnumeration();	
		while (e.hasMoreElements()) {
			m_MessagesInQueue++;	
			// get Message
		    e.nextElement();
		}
		// Set only after the enumeration has been read to the end.
		m_NoMoreMessages = true;
		
	}
	/**
	 * Diese Methode wird von der Start-Methode automatisch aufgerufen. Es wird die Anzahl der
	 * enqueueten Messages festgestellt und anschließend mit der erwarteten Anzahl verglichen.
	 */
	public void run(){
		
		try {
			getNumberOfMessages();
		    
			char messageType;

			// Passes only when the two receivers before this step have emptied the queue.
			if ( m_MessagesInQueue == 0 && m_NoMoreMessages){
				messageType  = 'I';
			}else {
				messageType = 'E';
			}


			System.out.println("\u00B0\u00B0\u00B0\u00B0\u00B0" + toString() + " --> " + m_MessagesInQueue + " Message(s) in Queue");

			m_TestCase.addMessage(
					new StringBuffer(toString()).append(".run").toString(),
					messageType,
					new StringBuffer("Messages in Queue: ")
					.append( Integer.toString(m_MessagesInQueue) )
					.append(" of expected Messages: ").append( "0").toString());

			
		}catch(Exception ex){
			m_TestCase.addMessage(new StringBuffer(toString())
								.append(".run").toString(), 
						 	  'E',
						 	  ex.getMessage());	
		}finally{
			// Closed whether or not an exception occurred.
			try {
				close();
			}catch(Exception ex){
				m_TestCase.addMessage(new StringBuffer(toString())
									.append(".run").toString(), 
							 	  'E',
							 	  ex.getMessage());
			}
		}
		
	}
	/**
	 *  Diese Methode dient nur zur Erfüllung des Interfaces und wird nie ausgeführt, da es
	 *  sich um einen QueueBrowser handelt!
	 */
	public void onMessage(Message message){
		
		// This is reached only if a message is delivered to a browser, and it is logged as an
		// error.
		Exception ex = new Exception("onMessage shoud not be called");
    		m_TestCase.addMessage(
				new StringBuffer( toString() ).append(".onMessage").toString(), 
				'E', 
				ex.toString());
		
		ex.printStackTrace();	    
	}
	
}
