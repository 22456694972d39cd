/*
 * Receives text messages from a queue through an asynchronous listener until exactly half of the
 * expected total has arrived, summing the integer value of each text. The listener updates the
 * count and sum under the object's lock and notifies run when the target is reached. run waits
 * against a fixed deadline, copies both values under the same lock, reports the outcome and closes
 * the client. The sum equals the count only if every message carried the value 1.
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
 * Messages are received.
 *
 */
public class ReceiveQB_002 extends MsgQueueClient {

    private int m_MessageSum = 0;
    	private int m_NumberOfReceiver;
	
	
	public ReceiveQB_002 (TestCase aTestCase, ThreadGroup aThreadGroup, String queueName, String user, String password, String id) throws Exception{
        super (aTestCase, DeliveryMode.PERSISTENT, queueName, user, password, "", Session.AUTO_ACKNOWLEDGE, false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, new StringBuffer("ReceiveQB_002").append(id).toString());
		// The count is reset before the listener is set and the connection started, so counting
		// begins from zero before any delivery.
		m_MessagesReceived = 0;
		aTestCase.addMessage("ReceiveQB_002",'I',new StringBuffer("NumberOfReceiver:").append(m_NumberOfReceiver).toString());
        m_Receiver.setMessageListener(this);
        m_Connection.start();
		
	}


	public void onMessage(Message message){
		
		try{
			TextMessage textMessage = (TextMessage) message;
			String text = textMessage.getText();
			int value = Integer.parseInt(text);
			// Count and sum change together under the lock that run holds while reading them, so
			// run never sees one updated without the other.
			synchronized(this){
				m_MessageSum = m_MessageSum + value;
				m_MessagesReceived++;
				// The notify fires only on the exact target, e.g. 10 messages from one sender give
				// 10/2 = 5. Later messages keep counting but send no further wakeup.
				if (m_MessagesReceived == m_NumberOfMessages * m_NumberOfSender / 2) {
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
			int received;
			int sum;
			synchronized (this) {
				// The timeout is 3000 ms per expected message. The wait ends early once the
				// target count has been reached.
				long deadline = System.currentTimeMillis() + 3000L * m_NumberOfMessages * m_NumberOfSender;
				long remaining = deadline - System.currentTimeMillis();
				// The loop rechecks the count after each wakeup and shortens the wait to the time
				// left, so an early or spurious wakeup does not end the wait before the deadline.
				// With 10 expected messages the deadline is 30000 ms away.
				while (m_MessagesReceived < m_NumberOfMessages * m_NumberOfSender / 2 && remaining > 0) {
					this.wait(remaining);
					remaining = deadline - System.currentTimeMillis();
				}
				// Copies are taken so the checks below see one consistent state even while the
				// listener keeps receiving.
				received = m_MessagesReceived;
				sum = m_MessageSum;
			}

			if (received == (m_NumberOfMessages * m_NumberOfSender/2)){

				System.out.println("\u00B0\u00B0\u00B0\u00B0\u00B0" + toString() + " --> " 
						+ Integer.toString(received) + " Message(s) received");

				if (sum == received) {

					m_TestCase.addMessage( 
							new StringBuffer( toString() ).append(".onMessage").toString(), 
							'I',
							new StringBuffer("Received: ").append( Integer.toString(received) )
							.append(" Messages (text) of ").append( Integer.toString(m_NumberOfMessages * m_NumberOfSender)) 
							.append(" - by ").append(m_NumberOfReceiver).append(" Receiver(s) -  correctly").toString());
				}
				else {

					m_TestCase.addMessage( 
							new StringBuffer( toString() ).append(".onMessage").toString(), 
							'E',
							new StringBuffer("Received: ")
							.append( Integer.toString(received) ).append(" Messages (text) of ")
							.append( Integer.toString(m_NumberOfMessages * m_NumberOfSender))
							.append(" - by ").append(m_NumberOfReceiver).append(" Receiver(s) - incorrectly").toString());

				}
			}

			char messageType;

			// Fewer than half means the wait ended by timeout; more means too many were taken.
			if (received != m_NumberOfMessages * m_NumberOfSender / 2) {
				messageType = 'E';
			}
			else {
				messageType = 'I';
			}


			m_TestCase.addMessage(
					new StringBuffer( toString() ).append(".run").toString(), 
					messageType, 
					new StringBuffer("Received: ")
					.append( Integer.toString(received)).append(" Messages (text) of ")
					.append(Integer.toString( m_NumberOfMessages * m_NumberOfSender ) ).toString());
			
			
			// A JMSException thrown by close is reported by the second catch block below.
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
