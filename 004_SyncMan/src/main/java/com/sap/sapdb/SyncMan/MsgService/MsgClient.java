/*
 * Abstract thread base for the JMS test clients, each also registered as a message listener. The
 * constructor stores the test case and credentials and records the delivery mode as text. It
 * builds a JNDI InitialContext from jndi.properties on the system class path, with the JNDI and
 * message server ports replaced by those the SyncManTest chose. Subclasses use m_jndi to look up
 * their connection factories and destinations. The counters are declared as -1 and reset to
 * working defaults once the context exists.
 */
package com.sap.sapdb.SyncMan.MsgService;

import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.io.InputStream;
import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.MessageListener;
import javax.naming.InitialContext;

public abstract class MsgClient extends Thread implements MessageListener {

  protected TestCase        m_TestCase = null;

  protected int m_NumberOfSender = -1;
  protected int m_NumberOfMessages = -1;
  protected int m_NumberOfPublishers = -1;
  protected int m_MessagesSend = -1;
  protected int m_SendBlock = -1;
  protected int m_MessagesReceived = -1;
  protected int m_AcknowledgeBlock = -1;
  protected int m_DeliveryMode= -1;
  
  protected InitialContext   m_jndi = null;
  
  protected String m_user = null;
  protected String m_password = null;
    protected String m_DeliveryModeAsString = null;
  
  public MsgClient( TestCase testCase,
                    int deliveryMode,
                    String user,
                    String password,
                    ThreadGroup group,
                    String threadName
                    ) throws Exception {
    super(group, threadName);
    // Must run before start(); as a daemon the client thread does not keep the JVM alive after the
    // test ends.
    setDaemon(true);    
       this.m_user = user;
       this.m_password = password;

    m_DeliveryMode     = deliveryMode;

    m_TestCase        = testCase;
    // Any mode other than the two JMS constants leaves m_DeliveryModeAsString null.
    if (m_DeliveryMode == DeliveryMode.PERSISTENT)
    	m_DeliveryModeAsString = "PERSISTENT";
    if (m_DeliveryMode == DeliveryMode.NON_PERSISTENT)
    	m_DeliveryModeAsString = "NON_PERSISTENT";	
    Properties jndiProps = new Properties();
    InputStream istream = ClassLoader.getSystemClassLoader().getResourceAsStream("jndi.properties");
    jndiProps.load(istream) ;
    if ( istream != null )
      istream.close();
    // ports of the message server started by the test case
    jndiProps.setProperty("jndi.port", ((SyncManTest)testCase).getJndiPort());
    jndiProps.setProperty("jms.port", ((SyncManTest)testCase).getMsgServerPort());
    m_jndi = new InitialContext(jndiProps);

    // Defaults are one sender, one publisher and 100 messages, with all progress counters at zero.
    m_NumberOfSender = 1;
    m_NumberOfPublishers = 1;
    m_NumberOfMessages = 100;
    m_MessagesSend = 0;
    m_SendBlock = 0;
    m_MessagesReceived = 0;
    m_AcknowledgeBlock = 0;

  }

}
