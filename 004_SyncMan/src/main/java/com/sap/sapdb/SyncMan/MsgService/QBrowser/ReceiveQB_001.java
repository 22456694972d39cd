/*
 * Takes text messages from a queue through an asynchronous listener until half of the expected
 * total plus one have arrived. Each message's text is parsed as an integer and added to a running
 * sum while deliveries are counted. At that count the listener thread closes the client and wakes
 * run. run waits for that wakeup or a timeout, then reports whether the count was reached and
 * whether the sum equals the count, which holds when every received text was "1", as SendQB_001
 * sends.
 */
package com.sap.sapdb.SyncMan.MsgService.QBrowser;

import com.sap.sapdb.SyncMan.MsgService.MsgQueueClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * This Class receives text messages from this Queue until half of the sent
 * Messages plus one are received, then it closes the connection.
 *
 */
public class ReceiveQB_001 extends MsgQueueClient {

    private int m_MessageSum = 0;
    	private int m_NumberOfReceiver;
	
	
	public ReceiveQB_001 (TestCase aTestCase, ThreadGroup aThreadGroup, String queueName, String user, String password, String id) throws Exception{
        super (aTestCase, DeliveryMode.PERSISTENT, queueName, user, password, "", Session.AUTO_ACKNOWLEDGE, false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, new StringBuffer("ReceiveQB_001").append(id).toString());
        aTestCase.addMessage("ReceiveQB_002",'I',new StringBuffer("NumberOfReceiver:").append(m_NumberOfReceiver).toString());
        // The listener is registered before the connection is started, so no message is delivered
        // before onMessage is in place.
        m_Receiver.setMessageListener(this);
        m_Connection.start();
        
	}


	public void onMessage(Message message){
		
		try{
			TextMessage textMessage = (TextMessage) message;
			String text = textMessage.getText();
			// A non-text message or a text that is not an integer throws out of this method, since
			// only JMSException is caught below.
			m_MessageSum = m_MessageSum + Integer.parseInt(text);
		    m_MessagesReceived++;
		    
		    // The multiplication runs before the integer division: 10 messages from one sender
		    // give 10/2+1 = 6, and 5 messages from one sender give 5/2+1 = 3.
		    if (m_MessagesReceived == (m_NumberOfMessages * m_NumberOfSender/2)+1){
                close();
                // The client is closed before the notify, so run wakes only after the receiver has
                // already stopped.
                synchronized(this){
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
	 * Diese Methode wird von der Start-Methode automatisch aufgerufen. Sie wartet, bis die
	 * erwartete Anzahl an Messages empfangen wurde oder die Wartezeit abgelaufen ist, und
	 * meldet anschließend das Ergebnis.
	 */
	public void run(){

		try {
			synchronized (this) {
				// The timeout is 3000 ms per expected message, e.g. 10 → 30000 ms. There is no
				// wait when the target was reached before run began. The result below is judged
				// by the count.
				if (m_MessagesReceived < (m_NumberOfMessages * m_NumberOfSender/2)+1)
					this.wait(3000 * m_NumberOfMessages * m_NumberOfSender);
			}
			
			// Only an exact hit on the target writes the detailed result; the printed and logged
			// counts subtract one, so 6 received shows as 5.
			if (m_MessagesReceived == (m_NumberOfMessages * m_NumberOfSender/2)+1){

				System.out.println("\u00B0\u00B0\u00B0\u00B0\u00B0" + toString() + " --> " + Integer.toString(m_MessagesReceived-1) + " Message(s) received");

				if (m_MessageSum == m_MessagesReceived) {

				    m_TestCase.addMessage( 
				            new StringBuffer( toString() ).append(".onMessage").toString(), 
				            'I',
				            new StringBuffer("Received: ").append( Integer.toString(m_MessagesReceived-1) )
							.append(" Messages (text) of ").append( Integer.toString(m_NumberOfMessages * m_NumberOfSender)) 
							.append(" - by ").append(m_NumberOfReceiver).append(" Receiver(s) -  correctly").toString());
				    
				  
					
				}
				else {

				    m_TestCase.addMessage( 
				            new StringBuffer( toString() ).append(".onMessage").toString(), 
				            'E',
				            new StringBuffer("Received: ")
							.append( Integer.toString(m_MessagesReceived-1) ).append(" Messages (text) of ")
							.append( Integer.toString(m_NumberOfMessages * m_NumberOfSender))
							.append(" - by ").append(m_NumberOfReceiver).append(" Receiver(s) - incorrectly").toString());
					
				}
			}

			char messageType;

			// Below the target means the wait timed out and the listener never closed the client,
			// so it is closed here instead.
			if (m_MessagesReceived < (m_NumberOfMessages * m_NumberOfSender/2)+1) {
				messageType = 'E';
				try {
					close();
				} catch (Exception ex) {
					m_TestCase.addMessage(
							new StringBuffer( toString() ).append(".run").toString(),
							'E',
							ex.toString());
				}
			}
			else {
				messageType = 'I';
			}


			m_TestCase.addMessage(
					new StringBuffer( toString() ).append(".run").toString(), 
					messageType, 
					new StringBuffer("Received: ")
					.append( Integer.toString(m_MessagesReceived-1)).append(" Messages (text) of ")
					.append(Integer.toString( m_NumberOfMessages * m_NumberOfSender ) ).toString());
	
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			m_TestCase.addMessage(
					new StringBuffer( toString() ).append(".run").toString(), 
					'E', 
					ex.toString());
		}
	}



}
