/*
 * Sends persistent text messages, each with the text "1", to one queue until m_NumberOfMessages
 * have been sent, then closes the client. The constructor starts the connection, and run() drives
 * writeMessage() in a loop and logs the count. Close runs on both the success and failure paths
 * through a finally block.
 */
package com.sap.sapdb.SyncMan.MsgService.Reliability;

import com.sap.sapdb.SyncMan.MsgService.MsgQueueClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

public class SendR_001 extends MsgQueueClient {
    
    public SendR_001(TestCase aTestCase, ThreadGroup aThreadGroup, String aDestination, String aUser, String aPassword) throws Exception {
        // Arguments fix PERSISTENT delivery and AUTO_ACKNOWLEDGE without transactions; the
        // connection is started here, so run() can send immediately.
        super(aTestCase, DeliveryMode.PERSISTENT, aDestination, aUser, aPassword, "", Session.AUTO_ACKNOWLEDGE, false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, "SendR_001");
        this.m_Connection.start() ;
    }
    
    /**
     * @see com.sap.sapdb.SyncMan.MsgService.MsgQueueClient#writeMessage()
     */
    protected void writeMessage() throws JMSException {
        TextMessage aMessage = m_SendSession.createTextMessage();
        // The counter goes up before send(), so if send() throws, the failed message is already
        // counted.
        this.m_MessagesSend++;
        String aText = "1";
        aMessage.setText(aText);
        this.m_Sender.send(aMessage);
    }
    
    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        try {
            this.m_TestCase.addMessage(this.toString() + ".run", 'I', "Start writing Messages.");
            // A JMSException ends the loop and leaves only the exception message in the log.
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
            // The finally block closes the client whether the loop finished or threw; a failing
            // close() is logged as 'E'.
            try {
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
        // This client only sends, so any delivery to it is logged as an error along with a stack
        // trace.
        Exception ex = new Exception("onMessage shoud not be called");
        this.m_TestCase.addMessage(this.toString() + ".onMessage", 'E', ex.toString());
        ex.printStackTrace();
    }
}
