/*
 * Publishes m_NumberOfMessages text messages to a topic, numbered from 1 and tagged with a
 * "Publisher" property set to this class's name for selector tests. run always closes the client
 * at the end, whether sending succeeded or not. Since it only publishes, a call to onMessage is
 * logged as an error.
 */
package com.sap.sapdb.SyncMan.MsgService.MessageSelector;

import com.sap.sapdb.SyncMan.MsgService.MsgTopicClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Produce a stream of messages.
 */
public class PublishSe_002 extends MsgTopicClient
{

    // -------------------------------------------------------------------- PublishSe_002
    public PublishSe_002(TestCase aTestCase, ThreadGroup aThreadGroup, String topicName, String user, String password, int deliveryMode) throws Exception
    {
        super(aTestCase, deliveryMode, topicName, user, password, "", false, Session.AUTO_ACKNOWLEDGE, 
        		false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, "PublishSe_002");
        // The connection is started here, before run begins publishing.
        m_Connection.start();
    } // PublishSe_002

    // --------------------------------------------------------------- writeTextMessage
    protected void writeTextMessage() throws JMSException
    {
        TextMessage message = m_PubSession.createTextMessage();
        message.setJMSDeliveryMode( m_DeliveryMode );

        // Incrementing first makes the first text "1" and the last equal to m_NumberOfMessages.
        m_MessagesSend++;    
        String text = Integer.toString( m_MessagesSend );
        message.setText( text );

        // Subscribers with selectors can use this property to pick out or skip this publisher's
        // messages.
        message.setStringProperty("Publisher", "PublishSe_002");
        m_Publisher.publish( message );
    } // writeTextMessage



     // ------------------------------------------------------------------- onMessage
     public void onMessage(Message message)
     {
	 // A call here is unexpected for a publish-only client, so it is logged as an error and the
	 // stack trace is printed.
	 Exception ex = new Exception("onMessage shoud not be called");
	 m_TestCase.addMessage("" + toString() + ".onMessage", 'E', ex.toString() );
	 ex.printStackTrace();	  
     } // onMessage


    // ----------------------------------------------------------------------- run
    public void run()
    {
        try
        {
            m_TestCase.addMessage("" + toString() + ".run", 'I', "Start writing Messages." );
            // With N equal to zero or less the loop body never runs and only the log entries and
            // close follow.
            while( m_MessagesSend < m_NumberOfMessages )
            {
                writeTextMessage();
            }
            System.out.println("°°°°°" + toString() + " --> " + m_MessagesSend + " Message(s) send");

            m_TestCase.addMessage("" + toString() + ".run", 'I', new StringBuffer
            ("Sent: ").append(Integer.toString( m_MessagesSend )).append(" Messages (text),stopped sending Messages.").toString() );
       }
       catch (JMSException ex)
       {
           ex.printStackTrace();
           m_TestCase.addMessage("" + toString() + ".run", 'E', ex.toString() );
       }
       finally
       {
           // Placed in finally, so close runs after success and after a JMSException; if close
           // fails, the error is logged as well as printed.
           try
           {
               close();
           }
           catch (Exception closeEx)
           {
               closeEx.printStackTrace();
               m_TestCase.addMessage("" + toString() + ".run", 'E', closeEx.toString() );
           }
       }
    } // run

} // PublishSe_002
