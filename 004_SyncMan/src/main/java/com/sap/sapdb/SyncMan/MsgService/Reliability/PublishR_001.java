/*
 * Publishes text messages to a topic until the inherited send count reaches the inherited message
 * limit. Each message body is its own sequence number. The constructor passes
 * DeliveryMode.PERSISTENT and the topic settings to the base class, then starts the connection.
 * run() loops over writeTextMessage(), logs the total to the test case and closes. A JMSException
 * logs an error and still tries close(). onMessage only reports an error, because this client
 * publishes and does not consume.
 */
package com.sap.sapdb.SyncMan.MsgService.Reliability;

import com.sap.sapdb.SyncMan.MsgService.MsgTopicClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

public class PublishR_001 extends MsgTopicClient{
    
  
  public PublishR_001(TestCase aTestCase, ThreadGroup aThreadGroup, String topicName, String user, String password) throws Exception{
    super(aTestCase, DeliveryMode.PERSISTENT, topicName, user, password, "", false,Session.AUTO_ACKNOWLEDGE, false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, "PublishR_001");
    // m_Connection comes from the base class, so start() can only run after super(...) has
    // returned.
    m_Connection.start();
  }
  
  protected void writeTextMessage() throws JMSException {
    TextMessage message = m_PubSession.createTextMessage();
    // The count goes up before the text is built, so the bodies run 1, 2, 3 for a limit of 3.
    m_MessagesSend++;

    String text = Integer.toString(m_MessagesSend);
    message.setText(text);
    m_Publisher.publish(message);
  }
    
  public void run(){
    try{
   	  m_TestCase.addMessage(toString() + ".run", 'I', "Start writing Messages.");
      // create and send messages
      while(m_MessagesSend < m_NumberOfMessages){
    	// Each call raises m_MessagesSend by one, so the loop stops once the count reaches
    	// m_NumberOfMessages. If the count already meets the limit, nothing is sent.
    	writeTextMessage();
      }
      System.out.println("°°°°°" + toString() + " --> " + m_MessagesSend + " Message(s) send");
      m_TestCase.addMessage(toString() + ".run", 'I', "Sent: " + Integer.toString(m_MessagesSend)+ " Messages (text),stopped sending Messages.");
      close();
    } catch(JMSException jmse){
      jmse.printStackTrace();
      m_TestCase.addMessage(toString() + ".run", 'E', jmse.toString());
      // A failure in the middle of the loop still closes the client. An error from close() is only
      // printed, not logged to the test case.
      try{
        close();
      } catch(Exception e){
        e.printStackTrace();
      }
    }
  }
    
  /**
   * Any message that reaches this listener is logged as an error entry.
   */
  public void onMessage(Message arg0) {
    Exception exception = new Exception("onMessage shoud not be called");
    m_TestCase.addMessage(toString() + ".onMessage" , 'E', exception.toString());
    exception.printStackTrace();
  }

}
