/*
 * Publishes blocks of ten text messages to a topic and receives them again on its own subscriber,
 * with transactions on both sides. The publish side commits every other block and rolls back the
 * rest, and the receive side commits or rolls back after each matching message. The constructor
 * registers the listener and starts the connection. run then publishes all blocks and, holding
 * this object's monitor, closes and restarts the subscriber, and later unsubscribes and restarts
 * it, once received-count thresholds are reached. The listener thread updates m_MessagesReceived,
 * which run polls, and wakes run through notify.
 */
package com.sap.sapdb.SyncMan.MsgService.DurableSub;

import com.sap.sapdb.SyncMan.MsgService.MsgTopicClient;
import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Publish messages for subscription. <br>
 */
public class SubPubD_011 extends MsgTopicClient 
{

    /**
     * Set once the first close-and-restart phase in run has finished, which lets the loop move on
     * to the unsubscribe phase.
     */
    private boolean m_AlreadyStop = false;

    /**
     * Snapshot of m_MessagesReceived, taken just before each subscriber stop in run; the last
     * snapshot is compared with the final count.
     */
    private int m_MessagesReceivedUntilNow = 0;

    // evtl zur Verprobung aendern in 0 fuer Rollback und 1 fuer Commit.
    private int m_CommitBlock;

    /**
     * Number of publish blocks rolled back or committed; each block holds 10 messages, so reports
     * multiply these by 10.
     */
    private int m_RollbackPublish = 0;
    private int m_CommitPublish = 0;

    /**
     * Number of receive-side rollbacks and commits, one per matching message.
     */
    private int m_RollbackSubscribe = 0;
    private int m_CommitSubscribe = 0;
    
    //Block im Verbindung mit CommitBlock gibt an, wammehrere Nachrichten verschickt werden.
    private int m_SentBlock;

    // ------------------------------------------------------------------ SubPubD_011
    public SubPubD_011(TestCase aTestCase, ThreadGroup aThreadGroup, String topicName, String user, String password, String id, int deliveryMode ) throws Exception
    {    
        // The last argument appends id to a fixed prefix, so each instance gets its own name.
        super(aTestCase, deliveryMode, topicName,  user, password,
                "", true, Session.AUTO_ACKNOWLEDGE, true, Session.AUTO_ACKNOWLEDGE, true, aThreadGroup, new StringBuffer("SubPubD_010").append(id).toString());

        // The listener is set before the connection starts because JMS delivers nothing until
        // start(), so no message can arrive before the listener exists.
        m_Subscriber.setMessageListener( this );
        m_Connection.start();
    } // Constructor

    // ------------------------------------------------------------------ writeMessage
    protected void writeMessage() throws JMSException
    {
        // One message object is reused for the whole block; each publish sends its current text
        // and property.
        TextMessage message = m_PubSession.createTextMessage();
        message.setJMSDeliveryMode( m_DeliveryMode );

        // 10 Nachrichten pro Block, danach commit bzw. rollback.
        for (int i = 0; i < 10; i++) 
        {
            String text = Integer.toString(m_SentBlock);
            
            // Every message in a block carries the block number both as the CommitBlock property
            // and as its text, and onMessage checks that the two agree.
            message.setIntProperty("CommitBlock", m_SentBlock);
            message.setText(text);
            m_Publisher.publish(message);
            // Counts rolled-back messages too, so run's loop stops on messages published, not
            // messages delivered.
            m_MessagesSend++;
        }
        m_SentBlock++;
        // The check runs after the increment, so block 0 gives 1 and is committed, block 1 gives 2
        // and is rolled back; only even-numbered blocks reach subscribers.
        if(m_SentBlock % 2 == 1)
        {
            m_PubSession.commit();
            m_CommitPublish++;
        }else
        {
            m_PubSession.rollback();
            m_RollbackPublish++;
        }
    } // writeMessage

    // ------------------------------------------------------------------- onMessage
    public void onMessage(Message message)
    {
        TextMessage tmsg = null;
        try
        {
            tmsg = ( TextMessage ) message;
            m_CommitBlock = tmsg.getIntProperty("CommitBlock");
            // Accepts only block numbers in the range 0 to N*P/10 - 1, where N*P is messages times
            // publishers; with N*P = 100 that is blocks 0 to 9, and a block matches one i at most.
            for(int i = 0; i < m_NumberOfMessages* m_NumberOfPublishers/10; i++)
            {
                if(m_CommitBlock == i)
                {
                    String text = tmsg.getText();
                    //dadurch wird für jede Nachricht ein  commit bzw. ein rollback gemacht.
                    if( text.equalsIgnoreCase(Integer.toString(m_CommitBlock)))
                    {
                        m_MessagesReceived++;
                        // Odd counts commit and even counts roll back; under JMS a rollback
                        // redelivers the messages consumed in that transaction, so the same
                        // message can be counted again.
                        if(m_MessagesReceived % 2 == 0)
                        {
                            m_SubSession.rollback();
                            m_RollbackSubscribe++;
                        }else
                        {
                            m_SubSession.commit();
                            m_CommitSubscribe++;
                        }
                    }
                }
            }
            // notify wakes run early from any of its timed waits once the count reaches 2*N*P+1.
            if( m_MessagesReceived == (m_NumberOfMessages* m_NumberOfPublishers*2+1))
            {
                synchronized( this )
                {    
                    notify();
                }
            }
        }
        catch( JMSException ex )
        {
            m_TestCase.addMessage("" + toString() + ".onMessage", 'E', ex.getMessage() );
        }
    } // onMessage

    // ----------------------------------------------------------------------------- run
    /**
     * Main function, call when starting thread.
     */
    public void run()
    {
        try
        {
            m_TestCase.addMessage("" + toString() + ".run", 'I', "Start writing Messages." );
            // Each writeMessage adds 10, so with N*P = 100 the loop runs 20 blocks: 10 committed,
            // 10 rolled back.
            while( m_MessagesSend < (m_NumberOfMessages * m_NumberOfPublishers*2))
            {
                writeMessage();
            }
            // Commits anything still pending in the publish session.
            m_PubSession.commit();
            
            System.out.println("°°°°°" + toString() + " --> " + m_CommitPublish*10 + " Message(s) published (commit) ... DeliveryMode: " + m_DeliveryModeAsString);
            System.out.println("°°°°°" + toString() + " --> " + m_RollbackPublish*10 + " Message(s) published (rollback) ... DeliveryMode: " + m_DeliveryModeAsString);
            
            m_TestCase.addMessage("" + toString() + ".run", 'I', new StringBuffer("Sent: ")
                  .append( Integer.toString( m_MessagesSend ) ).append( " Messages (map)," )
                  .append( "stopped sending Messages, thereof " ).append(m_RollbackPublish*10).append(" Rollbacks and ").append(m_CommitPublish*10).append(" Commits")
                  .append(" ... DeliveryMode: ").append(m_DeliveryModeAsString).toString() );

            // run holds the monitor for the whole phase loop; wait releases it, so onMessage can
            // take it to notify.
            synchronized( this )
            {    
                while( true )
                {
                    // First phase: at N*P/6 received messages (16 when N*P = 100), the subscriber
                    // is closed for up to 20 s and then restarted.
                    if( m_MessagesReceived >= (m_NumberOfMessages * m_NumberOfPublishers/6) && m_AlreadyStop == false)
                    {
                        closeSub();
                        m_MessagesReceivedUntilNow = m_MessagesReceived;
                        try
                        {
                            wait( 20000 );
                        }
                        catch( InterruptedException ex )
                        {
                            ex.printStackTrace();
                            m_TestCase.addMessage("" + toString() + ".run", 'E', ex.toString() );
                        }
                        startSub();
                        m_AlreadyStop = true;
                    }

                    // Second phase: at N*P/2 received messages, the subscriber is unsubscribed,
                    // restarted after up to 20 s, and then watched for 20 s more.
                    if( m_MessagesReceived >= (m_NumberOfMessages * m_NumberOfPublishers/2)&& m_AlreadyStop == true)
                    {
                        unSubscribeSub();
                        m_MessagesReceivedUntilNow = m_MessagesReceived;
                        try
                        {
                            wait( 20000 );
                        }
                        catch( InterruptedException ex )
                        {
                            ex.printStackTrace();
                            m_TestCase.addMessage("" + toString() + ".run", 'E', ex.toString() );
                        }
                        startSub();

                        // We have to wait, as we expect no more messages, now.
                        try
                        {
                            wait(20000 );
                        }
                        catch( InterruptedException ex )
                        {
                            ex.printStackTrace();
                            m_TestCase.addMessage("" + toString() + ".run", 'I', ex.toString() );
                        }
                        // Equal counts mean nothing arrived after the unsubscribe, which is logged
                        // as informational; otherwise an error is logged.
                        if( m_MessagesReceivedUntilNow == m_MessagesReceived)
                            m_TestCase.addMessage("" + toString() + ".run", 'I',"No more messages subscribed");    
                        else
                            m_TestCase.addMessage("" + toString() + ".run", 'E',"More messages subscribed"); 
                        break;
                    }
                    // Polls every 100 ms while neither threshold is met; the loop ends only
                    // through the break in the second phase.
                    wait( 100 );
                }
            }
            System.out.println("°°°°°" + toString() + " --> " + m_MessagesReceived + " Message(s) received");

            char Result;
            // Passes when both counts are positive and the final count has not dropped below the
            // snapshot taken before unsubscribing.
            if( m_MessagesReceived > 0 && m_MessagesReceivedUntilNow > 0 && m_MessagesReceived >= m_MessagesReceivedUntilNow)
                Result = 'I';
            else
                Result = 'E';

            m_TestCase.addMessage("" + toString() + ".run", Result, new StringBuffer("Received until Subscriber.close(): ")
            .append(Integer.toString(m_MessagesReceivedUntilNow)).append(SyncManTest.LSEP)
            .append("   Received until m_SubSession.unsubscribe(Subscriber): ")
            .append(Integer.toString(m_MessagesReceived)).append(SyncManTest.LSEP)
            .append("   Messages (text) of ")
            .append(Integer.toString((m_NumberOfMessages * m_NumberOfPublishers))).toString() );

            close();

       }catch( Exception ex )
        {
            ex.printStackTrace();
            m_TestCase.addMessage("" + toString() + ".run", 'E', ex.toString() );
        }
    } // run

} // SubPubD_011
