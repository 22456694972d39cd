/*
 * Receives text messages from a queue through a message listener and checks that the expected
 * total still arrives across a pause in delivery. The listener counts first deliveries and
 * redeliveries separately. It notifies the waiting run() thread once first deliveries reach half
 * of messages times senders (first time only) or the full total. run() waits for the halfway
 * point, stops the connection for 5 s, restarts it and waits for the rest. It then logs an error
 * or info entry and closes in finally.
 */
package com.sap.sapdb.SyncMan.MsgService.Reliability;

import com.sap.sapdb.SyncMan.MsgService.MsgQueueClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

public class ReceiveR_001 extends MsgQueueClient{
  
  /**
   * Counts messages whose JMSRedelivered flag is set. They are left out of m_MessagesReceived but
   * count toward the final pass check.
   */
  private int m_MessagesRedelivered;
  
  /**
   * Set when the first notify fires, so later messages below the full total do not notify again.
   */
  private boolean m_AlreadyPassed;
  
  public ReceiveR_001(TestCase aTestCase, ThreadGroup aThreadGroup, String queueName, String user, String password, String id) throws Exception{
    super(aTestCase, DeliveryMode.PERSISTENT, queueName, user, password, "", Session.AUTO_ACKNOWLEDGE, false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, "ReceiveR_001" + id);
    // The expected total is m_NumberOfMessages times this value. For example, 10 per sender gives
    // 30 with a halfway point of 15; integer division makes 11 per sender give a halfway point of
    // 16.
    m_NumberOfSender = 3;
    m_MessagesRedelivered = 0;
    m_AlreadyPassed = false;
    // The listener is set before start(), so every delivered message passes through the counters.
    m_Receiver.setMessageListener(this);
    m_Connection.start();
  }
  
  public void onMessage(Message message) {
    try {
      TextMessage textMessage = (TextMessage) message;
      if (!message.getJMSRedelivered()) {
        m_MessagesReceived++;  
      }
      else {
        m_MessagesRedelivered++;
      }
      // Both tests use >=, so a count that moves past the exact value still triggers the notify.
      if (((m_MessagesReceived >= (m_NumberOfMessages * m_NumberOfSender / 2)) && (m_AlreadyPassed == false))||(m_MessagesReceived>=m_NumberOfMessages*m_NumberOfSender)) {
        m_AlreadyPassed = true;
        synchronized(this) {
          this.notify();
        }
      }  
    } catch(JMSException jmse) {
      m_TestCase.addMessage(toString() + ".onMessage", 'E', jmse.getMessage());
    }
  }
  

  
  public void run(){
    try{
      synchronized(this) {
        // Bounded wait of 5 s per expected message, e.g. 30 messages gives 150000 ms; there is
        // no wait when the halfway point was passed before it.
        if (m_MessagesReceived < m_NumberOfMessages * m_NumberOfSender / 2)
          this.wait(m_NumberOfMessages*m_NumberOfSender*5000);
      }
      // Stopping the connection pauses delivery to the listener. The counters keep their values
      // while it is stopped.
      m_Connection.stop();
      try{
        java.lang.Thread.sleep(5000);
      } catch(InterruptedException ie){
        ie.printStackTrace();
        m_TestCase.addMessage(toString() + ".run" , 'E', ie.toString());
      }
      m_Connection.start();
      synchronized(this) {
        // The same 5 s-per-message bound applies to the rest; the listener's notify at the full
        // total ends the wait early.
        if (m_MessagesReceived < m_NumberOfMessages * m_NumberOfSender)
          this.wait(m_NumberOfMessages*m_NumberOfSender*5000);
      }
      System.out.println("°°°°°" + toString() + " --> " + Integer.toString(m_MessagesReceived) + " Message(s) received");
      // Passing needs first deliveries plus redeliveries to reach the total, yet the logged text
      // shows only first deliveries.
      if ((m_MessagesReceived+m_MessagesRedelivered)<m_NumberOfMessages*m_NumberOfSender) {
        m_TestCase.addMessage(toString() + ".run", 'E', "Received: "  + Integer.toString(m_MessagesReceived) + " Messages (text) of " + Integer.toString(m_NumberOfMessages*m_NumberOfSender));
      }
      else {
        m_TestCase.addMessage(toString() + ".run", 'I', "Received: "  + Integer.toString(m_MessagesReceived) + " Messages (text) of " + Integer.toString(m_NumberOfMessages*m_NumberOfSender));
      }
    } catch(InterruptedException ie){
      ie.printStackTrace();
      m_TestCase.addMessage(toString() + ".run" , 'E', ie.toString());
    } catch(JMSException jmse){
      jmse.printStackTrace();
      m_TestCase.addMessage(toString() + ".run" , 'E', jmse.toString());
    } finally {
      try{
        // close() runs on success and after any caught error. A failure inside it is both printed
        // and logged.
        close();
      } catch(Exception e){
        e.printStackTrace();
        m_TestCase.addMessage(toString() + ".run" , 'E', e.toString());
      }
    }
  }
    

    

}
