package com.sap.sapdb.SyncMan.MsgService.QBrowser;

import com.sap.sapdb.SyncMan.MsgService.MsgBrowserClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

/**
 * Create a QueueBrowser to this Queue and check that half of the sent
 * Messages are in the Queue.
 */
public class QBrowser_002 extends MsgBrowserClient {

	/**
	 * This private field is the one getNumberOfMessages sets and run reads in this class.
	 */
	private boolean m_NoMoreMessages; 
	
	public QBrowser_002(TestCase aTestCase, ThreadGroup aThreadGroup, String queueName, String user, String password, String id) throws Exception{

		// The thread name is the prefix plus id, e.g. "QueueBrowser_002b", so the two concurrent
		// browsers log apart.
		super(aTestCase, queueName, user, password, "", Session.AUTO_ACKNOWLEDGE, false,Session.AUTO_ACKNOWLEDGE,false, aThreadGroup,new StringBuffer("QueueBrowser_002").append(id).toString());
		m_Connection.start();
		
		m_QBrowser = m_SendSession.createBrowser(m_queue);
		
	}
	
	/**
	 * Anzahl der Messages die zurzeit in der Queue sind.
	 */
	protected void getNumberOfMessages() throws JMSException{
			
		// Messages are counted, not consumed, so the receiver after this step still finds them.
		Enumeration e = m_QBrowser.getEnumeration();	
		while (e.hasMoreElements()) {
			m_MessagesInQueue++;	
			// get Message   
		    e.nextElement();
		}
		// Set only after the whole enumeration has been read.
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

			// Integer division: 10 × 1 / 2 = 5, and an odd total of 7 expects 3.
			if ( m_MessagesInQueue == (m_NumberOfMessages * m_NumberOfSender)/2 && m_NoMoreMessages){
					messageType  = 'I';
			}else {
				messageType = 'E';
			}

			System.out.println("\u00B0\u00B0\u00B0\u00B0\u00B0" + toString() + " --> " + m_MessagesInQueue + " Message(s) in Queue");


			m_TestCase.addMessage(
					new StringBuffer(toString()).append(".run").toString(),
					messageType,
					new StringBuffer("Messages in Queue: ").append( Integer.toString(m_MessagesInQueue) )
					.append(" of expected Messages: ").append( (m_NumberOfMessages*m_NumberOfSender)/2).toString());


			// Closed here on success; the error path closes in the catch block.
			close();
			
		}catch(Exception ex){
			try {
				close();
			}catch(Exception closeEx){
				closeEx.printStackTrace();
			}
			m_TestCase.addMessage(new StringBuffer(toString())
								.append(".run").toString(), 
						 	  'E',
						 	  ex.getMessage());	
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
