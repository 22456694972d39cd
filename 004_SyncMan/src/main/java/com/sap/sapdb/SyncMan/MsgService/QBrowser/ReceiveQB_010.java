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

/**
 * This Class receives the map messages of this Queue in a transacted session.
 * The first delivery of each message is rolled back, the redelivery is committed. 
 *
 */
public class ReceiveQB_010 extends MsgQueueClient {

	private QueueBrowser m_QBrowser = null;
    private int m_Commit   = 0;
    private int m_Rollback = 0;
    private boolean m_AllCommitted = false;
	
	
	public ReceiveQB_010 (TestCase aTestCase, ThreadGroup aThreadGroup, String queueName, String user, String password, String id) throws Exception{
        // The class comment describes this as a transacted session, and commit and rollback below
        // act on it.
        super (aTestCase, DeliveryMode.PERSISTENT, queueName, user, password, "", Session.AUTO_ACKNOWLEDGE, false, Session.AUTO_ACKNOWLEDGE, true, aThreadGroup, new StringBuffer("ReceiveQB_010").append(id).toString());
        m_Receiver.setMessageListener(this);
    	
        
        
    	// The browser is created on the receive session and is used to check from the listener
    	// that the queue has drained.
    	m_QBrowser = m_ReceiveSession.createBrowser(m_queue);
		m_Connection.start();
		
	}


	public void onMessage(Message message){
		
		try{
			 int iMessagesInQueue=0;
			
			 // A non-map message throws ClassCastException, which this catch does not handle.
			 MapMessage mapMessage = (MapMessage) message;
			 
			 // The first delivery is rolled back so it comes again. Only the redelivery is
			 // committed, so each message is counted twice, e.g. 10 messages → 20.
			 if (mapMessage.getJMSRedelivered()  == true){
				 
	        	m_ReceiveSession.commit();
			 	m_Commit++;
			 }
			 else{
				 
				 // first delivery: roll back so the message is redelivered
				 m_ReceiveSession.rollback();
				 
				 m_Rollback++;
			 }
			 m_MessagesReceived++;
			 
			 
			 
			    // browse the Queue
				Enumeration e = m_QBrowser.getEnumeration();	
				// calculate number of messages in Queue
			    while(e.hasMoreElements()) {
					iMessagesInQueue++;	
					// get Message   
				    e.nextElement();
				}
			    
			  // Notifies only once the queue is empty and every message has been committed once.
			  if (iMessagesInQueue == 0 && m_Commit == m_NumberOfMessages*m_NumberOfSender){
			          synchronized(this){
			                 m_AllCommitted = true;
			                 this.notify();
			          }
			  }
				   
			
		} catch (JMSException ex){
			m_TestCase.addMessage( 
					new StringBuffer( toString() ).append(".onMessage").toString(), 
					'E', 
					ex.getMessage());	    
		}
		
	}

	/**
	 * Diese Methode wird von der Start-Methode automatisch aufgerufen. Sie wartet, bis alle
	 * Messages committet wurden oder die Wartezeit abgelaufen ist, und meldet anschließend
	 * das Ergebnis.
	 */
	public void run(){

		try {
			synchronized (this) {
				// The timeout is 5000 ms per message, longer than the other receivers because each
				// message is delivered twice.
				if (!m_AllCommitted) {
					this.wait(5000 * m_NumberOfMessages * m_NumberOfSender);
				}
			}
			

			char messageType;

			// The result is an error only when both counts fall short: fewer than 2 × N × S
			// deliveries and fewer than N × S commits.
			if (m_MessagesReceived < (m_NumberOfMessages * m_NumberOfSender*2) && m_Commit < m_NumberOfMessages * m_NumberOfSender){
				messageType = 'E';
			}
			else {
				messageType = 'I';
			}

			m_TestCase.addMessage(
					new StringBuffer( toString() ).append(".run").toString(), 
					messageType, 
					new StringBuffer("Received: ")
					.append( Integer.toString(m_MessagesReceived/2)).append(" Messages (text) of ")
					.append(Integer.toString( m_NumberOfMessages * m_NumberOfSender ) ).toString());
			
			close();
	
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			m_TestCase.addMessage(
					new StringBuffer( toString() ).append(".run").toString(), 
					'E', 
					ex.toString());
		} catch (JMSException ex) {
			ex.printStackTrace();
			m_TestCase.addMessage(
					new StringBuffer( toString() ).append(".run").toString(), 
					'E', 
					ex.toString());
		}
	
		
	}



}
