/*
 * Publishes m_NumberOfMessages text messages to a topic, then closes. Each message's text is its
 * running number, and a "Publisher" string property names this class, so subscribers using message
 * selectors can tell the publishers apart. This client only sends, so any call to onMessage is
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
public class PublishSe_001 extends MsgTopicClient
{

    // -------------------------------------------------------------------- PublishSe_001
    public PublishSe_001(TestCase aTestCase, ThreadGroup aThreadGroup, String topicName, String user, String password, int deliveryMode) throws Exception
    {
        super(aTestCase, deliveryMode, topicName, user, password, "", false, Session.AUTO_ACKNOWLEDGE, 
        		false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, "PublishSe_001");
        // Starts the connection in the constructor, so the object is ready to publish once run is
        // called.
        m_Connection.start();
    } // PublishSe_001

    // --------------------------------------------------------------- writeTextMessage
    protected void writeTextMessage() throws JMSException
    {
        TextMessage message = m_PubSession.createTextMessage();
        message.setJMSDeliveryMode( m_DeliveryMode );

        // The counter is raised before the text is set, so messages are numbered from 1: with N =
        // 3 the texts are "1", "2", "3".
        m_MessagesSend++;    
        String text = Integer.toString( m_MessagesSend );
        message.setText( text );

        // Selectors can match on this property value to filter this publisher's messages.
        message.setStringProperty("Publisher", "PublishSe_001");
        m_Publisher.publish( message );
    } // writeTextMessage



    // ------------------------------------------------------------------- onMessage
    public void onMessage(Message message)
    {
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
            // Stops once N messages are sent; if N is zero or less, nothing is published.
            while( m_MessagesSend < m_NumberOfMessages )
            {
                writeTextMessage();
            }
            System.out.println("°°°°°" + toString() + " --> " + m_MessagesSend + " Message(s) send");

            m_TestCase.addMessage("" + toString() + ".run", 'I', new StringBuffer
            ("Sent: ").append(Integer.toString( m_MessagesSend )).append(" Messages (text),stopped sending Messages.").toString() );

            close();
       }
       catch (JMSException ex)
       {
           ex.printStackTrace();
           m_TestCase.addMessage("" + toString() + ".run", 'E', ex.toString() );
           // After a JMSException, close is still tried; a failure there is only printed, not
           // added to the test log.
           try
           {
               close();
           }
           catch (Exception closeEx)
           {
               closeEx.printStackTrace();
           }
       }
    } // run

} // PublishSe_001
