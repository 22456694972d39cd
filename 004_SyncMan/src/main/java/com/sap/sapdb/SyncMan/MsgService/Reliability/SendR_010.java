/*
 * Sends NON_PERSISTENT map messages to one queue until m_NumberOfMessages have been sent, then
 * closes the client in a finally block. Each message carries nine typed entries, one per map
 * setter, so a receiver can check that every value type survives the trip. The id passed to the
 * constructor is appended to the thread name, which keeps several instances apart in the log.
 */
package com.sap.sapdb.SyncMan.MsgService.Reliability;

import com.sap.sapdb.SyncMan.MsgService.MsgQueueClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;

public class SendR_010 extends MsgQueueClient {
    
    public SendR_010(TestCase aTestCase, ThreadGroup aThreadGroup, String aDestination, String aUser, String aPassword, String anId) throws Exception {
        // Unlike the text senders, delivery is NON_PERSISTENT; anId is appended to the name, for
        // example "SendR_010a".
        super(aTestCase, DeliveryMode.NON_PERSISTENT, aDestination, aUser, aPassword, "", Session.AUTO_ACKNOWLEDGE, false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, "SendR_010" + anId);
        this.m_Connection.start() ;
        
    }
    
    /**
     * @see com.sap.sapdb.SyncMan.MsgService.MsgQueueClient#writeMessage()
     */
    protected void writeMessage() throws JMSException {
        MapMessage aMessage = m_SendSession.createMapMessage();
        // Entry names match their setter types: boolean, byte, short, char, int, long, float,
        // double, string.
        aMessage.setBoolean("BooleanValue", true);	
        aMessage.setByte("ByteValue", (byte) 1);
        aMessage.setShort("ShortValue", (short) 1);
        aMessage.setChar("CharValue", '1');
        aMessage.setInt("IntValue", 100);
        aMessage.setLong("LongValue", 10);
        aMessage.setFloat("FloatValue", (float) 0.1);
        aMessage.setDouble("DoubleValue", 0.001);
        aMessage.setString("StringValue", "1");
        this.m_Sender.send(aMessage);
        // Counted only after send() returns, so a failed send is not counted, unlike the text
        // senders that count first.
        this.m_MessagesSend++;
    }
    
    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        try {
            this.m_TestCase.addMessage(this.toString() + ".run", 'I', "Start writing Messages.");
            // A send failure ends the loop and logs just the exception message; close() still runs.
            while (this.m_MessagesSend < this.m_NumberOfMessages) {
                writeMessage();
            }
            System.out.println("°°°°°" + this.toString() + " --> " + m_MessagesSend + " Message(s) send");
            this.m_TestCase.addMessage(this.toString() + ".run", 'I', "Sent: " + Integer.toString(this.m_MessagesSend) + " Messages,stopped sending Messages." );
        }
        catch (Exception ex) {
            this.m_TestCase.addMessage(this.toString() + ".run", 'E', ex.getMessage());
        }
        finally {
            try {
                // Runs on both paths; a close failure is logged but does not rethrow.
                this.close();
            }
            catch (Exception ex) {
                this.m_TestCase.addMessage(this.toString() + ".run", 'E', ex.getMessage());
            }
        }
    }

    /**
     * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
     */
    public void onMessage(Message aMessage) {
        // Any delivery to this sender is logged as 'E' with a stack trace.
        Exception ex = new Exception("onMessage shoud not be called");
        this.m_TestCase.addMessage(this.toString() + ".onMessage", 'E', ex.toString());
        ex.printStackTrace();
    }
}
