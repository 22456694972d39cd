/*
 * Abstract base for a publish/subscribe JMS client. The constructor looks up the topic connection
 * factory and the topic, then opens one connection with separate publisher and subscriber
 * sessions. It creates a publisher and either a durable subscriber named "Subscriber" or a plain
 * one, both filtered by the selector. For durable tests, closeSub ends the subscriber and startSub
 * re-creates the same durable subscription with this object as listener. unSubscribeSub closes the
 * subscriber and then deletes the subscription. pauseConnection stops delivery for a while without
 * blocking the caller.
 */
package com.sap.sapdb.SyncMan.MsgService;

import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.NamingException;

public abstract class MsgTopicClient extends MsgClient {
    
  protected TopicConnection    m_Connection = null;
  protected TopicSession       m_PubSession = null;
  protected TopicSession       m_SubSession = null;
  protected TopicPublisher     m_Publisher = null;
  protected TopicSubscriber    m_Subscriber = null;
  protected Topic              m_Topic = null;

  public MsgTopicClient( TestCase testCase,
                         int deliveryMode,
                         String topicName,
                         String user,
                         String password,
                         String selector,
                         boolean durable,
                         int pubAccMode,
                         boolean pubTrans,
                         int subAccMode,
                         boolean subTrans,
                         ThreadGroup group,
                         String threadName) throws Exception {
    super (testCase, deliveryMode, user, password, group, threadName);
    TopicConnectionFactory conFactory = (TopicConnectionFactory)m_jndi.lookup("jms.TopicConnectionFactory");
    m_Connection     = conFactory.createTopicConnection(user, password);
    m_PubSession     = m_Connection.createTopicSession(pubTrans, pubAccMode);
    m_SubSession     = m_Connection.createTopicSession(subTrans, subAccMode);
    // The topic is bound under a "jms.topic." prefix, so "news" is looked up as "jms.topic.news".
    m_Topic          = (Topic)m_jndi.lookup("jms.topic."+topicName);
    m_Publisher      = m_PubSession.createPublisher(m_Topic);
    // The last argument, noLocal false, means this client also receives the messages its own
    // connection publishes.
    if ( durable )
      m_Subscriber = m_SubSession.createDurableSubscriber(m_Topic,
                                                          "Subscriber", 
                                                          selector,
                                                          false);
    else
      m_Subscriber = m_SubSession.createSubscriber(m_Topic,
                                                   selector,
                                                   false);
  }

  public void close() throws JMSException{
    m_Connection.close();
  }

  /**
   * Stops the connection for pMillis ms and starts it again, on a thread of its own: a message
   * listener must not stop its own connection.
   */
  protected void pauseConnection(final long pMillis) {
    // The caller returns at once; the stop, the sleep and the restart happen later on the new
    // thread.
    new Thread(new Runnable() {
      public void run() {
        try {
          m_Connection.stop();
          try { Thread.sleep(pMillis); }
          catch (InterruptedException ex) {
            ex.printStackTrace();
            m_TestCase.addMessage(MsgTopicClient.this.toString() + ".run", 'E', ex.toString());
          }
          // Reached after an interrupt as well, so an interrupted pause resumes delivery early
          // instead of leaving the connection stopped.
          m_Connection.start();
        }
        catch (JMSException ex) {
          // Stop or start failures are logged under an ".onMessage" label, since listener code is
          // the caller of this method.
          m_TestCase.addMessage(MsgTopicClient.this.toString() + ".onMessage", 'E', ex.getMessage());
        }
      }
    }).start();
  }

  public void closeSub() throws JMSException{
    m_Subscriber.close();
  }
/* registers this client as message listener of a durable subscriber */
	public void startSub() throws JMSException   {
	// Delivery is stopped while the subscriber is replaced and the listener set, so no message
	// arrives before the listener is in place.
	m_Connection.stop();
    System.out.println("°°°°°" + " - Before setMessageListener ... DeliveryMode: " + m_DeliveryModeAsString);
    		
		// Reopens the durable subscription by its fixed name with no selector. Messages kept for
		// it while it was closed are then delivered to this listener.
		m_Subscriber = m_SubSession.createDurableSubscriber(m_Topic,"Subscriber");
		m_Subscriber.setMessageListener(this);

    System.out.println("°°°°°" + " - After setMessageListener ... DeliveryMode: " + m_DeliveryModeAsString);
  
		m_Connection.start();
	}

	
	
	protected void unSubscribeSub() throws JMSException   , NamingException{
		// The subscriber must be closed first: JMS does not allow unsubscribing a durable
		// subscription that still has an active subscriber.
		closeSub();
    System.out.println("°°°°°" + " - Before unsubscribe ... DeliveryMode: " + m_DeliveryModeAsString);
		// Deletes the durable subscription, and with it any messages still held for it.
		m_SubSession.unsubscribe("Subscriber");
    System.out.println("°°°°°" + " - After unsubscribe ... DeliveryMode: " + m_DeliveryModeAsString);

	}

}
