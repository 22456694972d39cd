/*
 * Abstract base for a point-to-point JMS client. It looks up the queue connection factory and the
 * named queue through the inherited JNDI context. It opens one connection with separate send and
 * receive sessions and creates a sender and a selector-filtered receiver on the same queue. A JMS
 * connection is created stopped, so the receiver gets no messages until m_Connection.start() is
 * called.
 */
package com.sap.sapdb.SyncMan.MsgService;

import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

public abstract class MsgQueueClient extends MsgClient {
    
  protected QueueConnection    m_Connection = null;
  protected QueueSession       m_SendSession = null;
  protected QueueSession       m_ReceiveSession = null;
  protected QueueSender        m_Sender = null;
  protected QueueReceiver      m_Receiver = null;
  protected QueueConnectionFactory  m_conFactory = null;
  protected Queue  m_queue = null;

  public MsgQueueClient( TestCase testCase,
                         int deliveryMode,
                         String queueName,
                         String user,
                         String password,
                         String selector,
                         int sendAccMode,
                         boolean sendTrans,
                         int recAccMode,
                         boolean recTrans,
                         ThreadGroup group,
                         String threadName) throws Exception {
    super(testCase, deliveryMode, user, password, group, threadName);

    m_conFactory = (QueueConnectionFactory)m_jndi.lookup("jms.QueueConnectionFactory");
    
    m_Connection     = m_conFactory.createQueueConnection(user, password);
    // Two sessions let the sending and receiving sides use their own transaction and acknowledge
    // modes.
    m_SendSession    = m_Connection.createQueueSession(sendTrans, sendAccMode);
    m_ReceiveSession = m_Connection.createQueueSession(recTrans, recAccMode);
     m_queue = (Queue)m_jndi.lookup("jms.queue." + queueName);
    m_Sender         = m_SendSession.createSender(m_queue);
    // Only messages that match the selector reach this receiver; in JMS, a null or empty selector
    // accepts every message.
    m_Receiver       = m_ReceiveSession.createReceiver(m_queue, selector);
  }

  public void close() throws JMSException{
    m_Connection.close();
  }

  /**
   * Closes only the receiver; the connection, sessions and sender stay usable for further sends.
   */
  public void closeReceiver() throws JMSException{
    m_Receiver.close();
  }
    
}
