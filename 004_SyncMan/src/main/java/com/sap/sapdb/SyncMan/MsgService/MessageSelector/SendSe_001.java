/*
 * Sends m_NumberOfMessages text messages to a queue, each tagged with a Sender string property
 * that receivers can select on. run loops on writeMessage until the send counter reaches the
 * target, logs progress to the test case and closes in the finally block.
 */
package com.sap.sapdb.SyncMan.MsgService.MessageSelector;

import com.sap.sapdb.SyncMan.MsgService.MsgQueueClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

public class SendSe_001 extends MsgQueueClient {

    public SendSe_001(TestCase aTestCase,ThreadGroup aThreadGroup,
						 String queueName,String user,String password,int deliveryMode) 
						 throws Exception {
        super(aTestCase,deliveryMode,queueName,user,password,"",Session.AUTO_ACKNOWLEDGE,false,Session.AUTO_ACKNOWLEDGE,false,aThreadGroup,"SendSe_001");
        m_Connection.start();
    }

    /**
     * Builds one message with the configured delivery mode and body "1"; the counter is
     * incremented before send, so a send that throws still counts it.
     */
    protected void writeMessage() throws JMSException{
        TextMessage message = m_SendSession.createTextMessage();
        message.setJMSDeliveryMode(m_DeliveryMode);
        m_MessagesSend++;
        String text="1";
        message.setText(text);
        // This property value is what ReceiveSe_001's selector compares against.
        message.setStringProperty("Sender","SendSe_001");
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
        }  catch (Exception ex){
            // Any failure in the loop stops sending and is logged with the exception message.
            m_TestCase.addMessage(toString()+".run",'E',ex.getMessage());
        } finally {
            try {
                close();
            } catch (Exception ex) {
                m_TestCase.addMessage(toString()+".run",'E',ex.getMessage());
            }
        }
    } 

	/**
	 * No listener is registered in the constructor, so any call here is reported as an error.
	 */
	public void onMessage(Message message) {
        Exception ex =new Exception("onMessage shoud not be called");
        m_TestCase.addMessage(toString()+".onMessage",'E',ex.toString());
        ex.printStackTrace();
    }
} // End of class
