/*
 * Sends m_NumberOfMessages text messages to a queue, tagging each with the Sender property value
 * SendSe_002. run loops on writeMessage until the counter reaches the target, logs to the test
 * case and closes the client on both the normal and the failure path.
 */
package com.sap.sapdb.SyncMan.MsgService.MessageSelector;

import com.sap.sapdb.SyncMan.MsgService.MsgQueueClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

public class SendSe_002  extends MsgQueueClient {

    public SendSe_002(TestCase aTestCase,ThreadGroup aThreadGroup,
						 String queueName,String user,String password,int deliveryMode) 
						 throws Exception {
        super(aTestCase,deliveryMode,queueName,user,password,"",Session.AUTO_ACKNOWLEDGE,false,Session.AUTO_ACKNOWLEDGE,false,aThreadGroup,"SendSe_002");
        m_Connection.start();
    }

    protected void writeMessage() throws JMSException{
        TextMessage message = m_SendSession.createTextMessage();
        message.setJMSDeliveryMode(m_DeliveryMode);
        // Counted before send, so a send that throws still advances the loop counter.
        m_MessagesSend++;
        String text="1";
        message.setText(text);
        // Matches the selector used by ReceiveSe_002.
        message.setStringProperty("Sender","SendSe_002");
        m_Sender.send(message);
    }
    
    public void run(){
        try{
            String methodName = ".run";

            m_TestCase.addMessage(toString()+methodName,'I',"Start writing Messages.");
            while (m_MessagesSend < m_NumberOfMessages) {
                writeMessage();
            }
            System.out.println("°°°°°"+toString()+" --> "+m_MessagesSend+" Message(s) send");
            m_TestCase.addMessage(toString()+methodName,'I',"Sent: "+Integer.toString(m_MessagesSend)+" Messages (text),stopped sending Messages.");
            close();
        }  catch (Exception ex){
            m_TestCase.addMessage(toString()+".run",'E',ex.getMessage());
            // Close is repeated here because the normal-path close is skipped on failure; if that
            // earlier close itself threw, it runs a second time.
            try {
                close();
            } catch (Exception closeEx) {
                m_TestCase.addMessage(toString()+".run",'E',closeEx.getMessage());
            }
        }
    } 

	/**
	 * Reported as an error because this client only sends.
	 */
	public void onMessage(Message message) {
        Exception ex =new Exception("onMessage shoud not be called");
        m_TestCase.addMessage(toString()+".onMessage",'E',ex.toString());
        ex.printStackTrace();
    }

}
