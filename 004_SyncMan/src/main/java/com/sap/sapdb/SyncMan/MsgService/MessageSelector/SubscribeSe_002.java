/*
 * Receives topic messages whose Publisher property is PublishSe_002, counting text messages and
 * checking that all expected ones arrive before a timeout. The delivery thread runs onMessage,
 * which increments the counter and notifies this object on reaching m_NumberOfMessages; run waits
 * on the same monitor, logs 'I' for a full count or 'E' for a short one, then closes.
 */
package com.sap.sapdb.SyncMan.MsgService.MessageSelector;

import com.sap.sapdb.SyncMan.MsgService.MsgTopicClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

public class SubscribeSe_002  extends MsgTopicClient {
	
	
    public SubscribeSe_002(TestCase aTestCase,ThreadGroup aThreadGroup,
						 String topicName,String user,String password,int deliveryMode) 
						 throws Exception {
        super(aTestCase,deliveryMode,topicName,user,password,"Publisher = 'PublishSe_002'",false,Session.AUTO_ACKNOWLEDGE,false,Session.AUTO_ACKNOWLEDGE,false,aThreadGroup,"SubscribeSe_002");
        m_Subscriber.setMessageListener(this);
        m_Connection.start();
    }

    public void onMessage(Message message) {
        try {
			// The cast comes before the increment, so a non-text message is logged as an error and
			// not counted.
			TextMessage msg = (TextMessage) message;
			m_MessagesReceived++;
			if (m_MessagesReceived==m_NumberOfMessages) {
                System.out.println("°°°°°"+toString()+" --> "+m_MessagesReceived+" Message(s) received");
                synchronized(this){
                    notify();
                }
            }
        } catch (Exception ex) {
            m_TestCase.addMessage(toString()+".onMessage",'E',ex.getMessage());
        }
    }
    
    public void run(){
        try{
            synchronized(this){
              // Upper bound of two seconds per expected message, e.g. 4 messages allow 8000 ms.
              this.wait(2000*m_NumberOfMessages);
            }
            char messageType;
            if (m_MessagesReceived < m_NumberOfMessages){
                messageType='E';
            } else {
                messageType='I';
            }
            m_TestCase.addMessage(toString()+".run",messageType,"Received: "+Integer.toString(m_MessagesReceived)+" Messages (text) of "+Integer.toString(m_NumberOfMessages));
            close();
        } catch (InterruptedException ex){
            // An interrupted wait is logged as an error without judging the count.
            ex.printStackTrace();
            m_TestCase.addMessage(toString()+".run",'E',ex.toString());
        } catch (JMSException ex){
            ex.printStackTrace();
            m_TestCase.addMessage(toString()+".run",'E',ex.toString());
        }
    }

}
