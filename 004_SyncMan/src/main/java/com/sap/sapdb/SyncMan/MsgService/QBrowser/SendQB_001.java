package com.sap.sapdb.SyncMan.MsgService.QBrowser;

import com.sap.sapdb.SyncMan.MsgService.MsgQueueClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Diese Klasse dient dazu Textmessages an den MessageServer zu
 * senden. Die Inhalte der Messages sind jeweils 1. Das dient den Sinn, dass man anschließend
 * die empfangenen Messages auf Vollständigkeit prüfen kann.
 */
public class SendQB_001 extends MsgQueueClient {

    public SendQB_001(TestCase aTestCase, ThreadGroup aThreadGroup, String queueName, String user, String password, String id) throws Exception {
        // The thread name is the prefix plus id, e.g. "SendQB_001a".
        super(aTestCase, DeliveryMode.PERSISTENT, queueName, user, password, "", Session.AUTO_ACKNOWLEDGE, false, Session.AUTO_ACKNOWLEDGE, false, aThreadGroup, new StringBuffer("SendQB_001").append(id).toString());
        m_Connection.start();
    }


    protected void  writeMessage() throws JMSException {

        TextMessage message = m_SendSession.createTextMessage();
        // The count is raised before sending. If send throws, the count includes the message that
        // was not sent.
        m_MessagesSend++;
        // Every message holds "1", so a receiver's sum of texts must equal its count.
        String text = "1";
        message.setText(text);
        m_Sender.send(message);

    }


	public void run() {
	    
	    try {
            /*Start writing Messages to the Server*/
            m_TestCase.addMessage(new StringBuffer(toString()).append(".run").toString(), 'I',"Start writing Messages.");

	        // This sender sends m_NumberOfMessages on its own. Receivers and browsers multiply
	        // that by m_NumberOfSender.
	        while (m_MessagesSend < m_NumberOfMessages) {
                writeMessage();
            }

            m_TestCase.addMessage(
                    new StringBuffer(toString())
                            .append(".run")
                            .toString(),
                    'I',
                    new StringBuffer("Sent: ")
                            .append(Integer.toString(m_MessagesSend))
                            .append(" Messages,stopped sending Messages.")
                            .toString());

            // Closed here after every message was sent; after an exception the catch block closes.
            close();
            
        } catch (Exception ex) {
            m_TestCase.addMessage(
                    new StringBuffer(toString())
                            .append(".run").toString(),
                    'E',
                    ex.getMessage());
            try {
                close();
            } catch (Exception closeEx) {
                m_TestCase.addMessage(
                        new StringBuffer(toString())
                                .append(".run").toString(),
                        'E',
                        closeEx.getMessage());
            }
        }
    }


	/**
	 *  Diese Methode dient nur zur Erfüllung des Interfaces und wird nie ausgeführt, da es
	 *  sich hier um einen Sender handelt!
	 */
	public void onMessage(Message message) {

		// A sender has no listener role, so a delivery here is logged as an error.
		Exception ex = new Exception("onMessage shoud not be called");
		m_TestCase.addMessage(
			new StringBuffer( toString() )
			.append(".onMessage").toString(),
			'E',
			ex.toString());

		ex.printStackTrace();

	}

}
