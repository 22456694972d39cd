/*
 * Receives map messages from a queue and checks that the expected total survives a restart of the
 * message server, which the test case drives. The listener checks fixed field values and counts
 * first deliveries and redeliveries separately under the object lock. It notifies run() at the
 * halfway point before the shutdown, or at the full total. A connection exception also notifies.
 * run() waits for halfway, stops the server, sleeps 20 s, restarts it and rebuilds the receiver
 * from JNDI. It then waits for the rest, logs the outcome, closes, waits 20 s and stops the server
 * again.
 */
package com.sap.sapdb.SyncMan.MsgService.Reliability;

import com.sap.sapdb.SyncMan.MsgService.MsgQueueClient;
import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.io.InputStream;
import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.naming.InitialContext;

public class ReceiveR_010 extends MsgQueueClient implements ExceptionListener{
  
  /**
   * Counts only first deliveries whose nine fields all match. Messages that do not match go into
   * neither counter.
   */
  private int m_NoRedeliveredMessagesReceived;
  
  private int m_RedeliveredMessagesReceived;
  
  /**
   * True from a stop until run() clears it just before the restart. While it is set, the listener
   * counts nothing.
   */
  private boolean m_ServerShutdown;
  
  /**
   * Set by the first stop and never cleared, so the halfway notify can only fire before the
   * shutdown.
   */
  private boolean m_ServerAlreadyShutdown;
  
  public ReceiveR_010(TestCase aTestCase, ThreadGroup aThreadGroup, String queueName, String user, String password, String id) throws Exception{
    super(aTestCase, DeliveryMode.PERSISTENT, queueName, user, password, "", Session.AUTO_ACKNOWLEDGE, false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, "ReceiveR_010" + id);
    // The expected total is m_NumberOfMessages times 3.
    m_NumberOfSender = 3;
    m_NoRedeliveredMessagesReceived = 0;
    m_RedeliveredMessagesReceived = 0;
    m_ServerAlreadyShutdown = false;
    m_ServerShutdown = false;
    m_Receiver.setMessageListener(this);
    // As exception listener, this object's onException can wake a waiting run() before the
    // timeout.
    m_Connection.setExceptionListener(this);
    m_Connection.start();
  }
  
  /**
   * Notifies whichever wait run() is in, so a connection error ends that wait early.
   */
  public void onException(JMSException jsme) {
    System.out.println("°°°°°Exit Receiver due to: " + jsme.toString());
    synchronized(this) {
      this.notify();
    }
  }
  
  public void onMessage(Message message) {
    try {
      MapMessage mapMessage = (MapMessage)message;
      boolean m_BooleanMessage = mapMessage.getBoolean("BooleanValue");
      byte m_ByteMessage = mapMessage.getByte("ByteValue");
      short m_ShortMessage = mapMessage.getShort("ShortValue");
      char m_CharMessage = mapMessage.getChar("CharValue");
      int m_IntMessage = mapMessage.getInt("IntValue");
      long m_LongMessage = mapMessage.getLong("LongValue");
      float m_FloatMessage = mapMessage.getFloat("FloatValue");
      double m_DoubleMessage = mapMessage.getDouble("DoubleValue");
      String m_StringMessage = mapMessage.getString("StringValue");
      
      // Counting and the threshold check share the object lock with run(), so wait() and notify()
      // see the same counts.
      synchronized(this) {
      // This branch and the next differ only in the JMSRedelivered test, so a matching message
      // lands in exactly one counter.
      if (!message.getJMSRedelivered() && (!m_ServerShutdown) &&
    		  m_BooleanMessage && 
              m_ByteMessage == 1 && 
              m_ShortMessage == 1 &&
              m_CharMessage == '1' &&         
              m_IntMessage == 100 &&   
              m_LongMessage == 10L &&
              m_FloatMessage == 0.1F &&
              m_DoubleMessage == 0.001  &&
              m_StringMessage.equals("1")){
        m_NoRedeliveredMessagesReceived++;  
      }
      if (message.getJMSRedelivered() && (!m_ServerShutdown) &&
    		  m_BooleanMessage && 
              m_ByteMessage == 1 && 
              m_ShortMessage == 1 &&
              m_CharMessage == '1' &&         
              m_IntMessage == 100 &&   
              m_LongMessage == 10L &&
              m_FloatMessage == 0.1F &&
              m_DoubleMessage == 0.001 &&
              m_StringMessage.equals("1")){
        m_RedeliveredMessagesReceived++;
      }
      // The tests use == rather than >=, so a notify fires only on the exact count. For example,
      // 10 per sender gives 15 at halfway and 30 in total.
      if (((m_NoRedeliveredMessagesReceived == m_NumberOfMessages * m_NumberOfSender /2) && (m_ServerAlreadyShutdown == false)) ||
    	  (m_NoRedeliveredMessagesReceived + m_RedeliveredMessagesReceived)== m_NumberOfMessages * m_NumberOfSender) {
        // The lock is already held here, so this block just re-enters it.
        synchronized(this) {
          this.notify();
        }
      }  
      }
    } catch(JMSException jmse) {
      m_TestCase.addMessage(toString() + ".onMessage", 'E', jmse.getMessage());
    }
  }
  
  /**
   * Stops the server through the Reliability test case and raises both flags. This stops counting
   * and turns off the halfway notify for good.
   */
  private void stopMessageServer(){
	((Reliability)m_TestCase).stopMessageServer();
    m_ServerShutdown = true;
	m_TestCase.addMessage("stopMessageServer", 'I', "Server stopped");
	m_ServerAlreadyShutdown = true;
  }
  
  /**
   * Detaches the listener, restarts the server, then rebuilds the connection, session and
   * receiver. The ports come from the test case and the other JNDI settings from jndi.properties
   * on the system class path. Any failure is logged as an error, and the "Server started" entry is
   * logged either way.
   */
  private void startMessageServer(){
	try{
	  m_Receiver.setMessageListener(null);
	  ((Reliability)m_TestCase).startMessageServer();
	  Properties jndiProps = new Properties();
	  InputStream istream = ClassLoader.getSystemClassLoader().getResourceAsStream("jndi.properties");
	  jndiProps.load(istream);
	  if (istream != null) istream.close();
	  jndiProps.setProperty("jndi.port", ((SyncManTest)m_TestCase).getJndiPort());
	  jndiProps.setProperty("jms.port", ((SyncManTest)m_TestCase).getMsgServerPort());
	  InitialContext jndi = new InitialContext(jndiProps);
	  
      // Lookup Connection Factory in the jndi
      QueueConnectionFactory conFactory = (QueueConnectionFactory)jndi.lookup("jms.QueueConnectionFactory");
      // Overwrites the inherited connection, session and receiver fields with ones bound to the
      // restarted server.
      m_Connection=conFactory.createQueueConnection(m_user, m_password);
      m_ReceiveSession = m_Connection.createQueueSession(false,Session.AUTO_ACKNOWLEDGE);

      // Looks up the queue by the existing m_queue's name with the "jms.queue." prefix.
      Queue Queue1 = (Queue)jndi.lookup("jms.queue." + m_queue.getQueueName());
      m_Receiver = m_ReceiveSession.createReceiver(Queue1);
      
      m_Receiver.setMessageListener(this);
      m_Connection.setExceptionListener(this); 
      // start() comes last, so nothing is delivered before both listeners are set.
      m_Connection.start();
      } catch(Exception e){
    	e.printStackTrace();
    	m_TestCase.addMessage(toString() + ".startMessageServer", 'E', e.toString());
      }
    
    m_TestCase.addMessage("startMessageServer", 'I', "Server started");
  
  }
  
  
  public void run(){
    try{
      synchronized(this) {
        if (m_NoRedeliveredMessagesReceived < m_NumberOfMessages * m_NumberOfSender /2)
          this.wait(m_NumberOfMessages*m_NumberOfSender*3000);
      }
      stopMessageServer();
      java.lang.Thread.sleep(20000);
      // Cleared before the restart so that messages from the new receiver are counted.
      m_ServerShutdown = false;
      startMessageServer();
      synchronized(this) {
        // The second bound is 2 s per expected message, for example 60000 ms for 30.
        if ((m_NoRedeliveredMessagesReceived + m_RedeliveredMessagesReceived) < m_NumberOfMessages * m_NumberOfSender)
          this.wait(m_NumberOfMessages*m_NumberOfSender*2000);
      }
      System.out.println("°°°°°" + toString() + " --> " + Integer.toString(m_NoRedeliveredMessagesReceived) + " Message(s) received, not redelivered");
      System.out.println("°°°°°" + toString() + " --> " + Integer.toString(m_RedeliveredMessagesReceived) + " Message(s) received, but redelivered");
      // Passing needs both counts to add up to the full total. Each log line shows half the total
      // as its reference figure.
      if ((m_NoRedeliveredMessagesReceived+m_RedeliveredMessagesReceived)<m_NumberOfMessages*m_NumberOfSender) {
        m_TestCase.addMessage(toString() + ".run", 'E', "Received (not redelivered): "  + Integer.toString(m_NoRedeliveredMessagesReceived) + " Messages (MapMessage) of " + Integer.toString(m_NumberOfMessages*m_NumberOfSender / 2));
        m_TestCase.addMessage(toString() + ".run", 'E', "Received (redelivered): "  + Integer.toString(m_RedeliveredMessagesReceived) + " Messages (MapMessage) of " + Integer.toString(m_NumberOfMessages*m_NumberOfSender / 2));
      }
      else {
        m_TestCase.addMessage(toString() + ".run", 'I', "Received (not redelivered): "  + Integer.toString(m_NoRedeliveredMessagesReceived) + " Messages (MapMessage) of " + Integer.toString(m_NumberOfMessages*m_NumberOfSender / 2));
        m_TestCase.addMessage(toString() + ".run", 'I', "Received (redelivered): "  + Integer.toString(m_RedeliveredMessagesReceived) + " Messages (MapMessage) of " + Integer.toString(m_NumberOfMessages*m_NumberOfSender / 2));
      }
      close();
      System.out.println("°°°°°Wait 20 sec for Message Server .........");
      System.out.println("°°°°°....................................");
      java.lang.Thread.sleep(20000);
      // Stops the server once more after the 20 s wait; this also sets both shutdown flags again.
      stopMessageServer();
    } catch(InterruptedException ie){
      // An interrupt during any wait or sleep lands here and skips the rest of run(), including
      // close().
      ie.printStackTrace();
      m_TestCase.addMessage(toString() + ".run" , 'E', ie.toString());
    } catch(JMSException jmse){
      jmse.printStackTrace();
      m_TestCase.addMessage(toString() + ".run" , 'E', jmse.toString());
    }
  }
    

    

}
