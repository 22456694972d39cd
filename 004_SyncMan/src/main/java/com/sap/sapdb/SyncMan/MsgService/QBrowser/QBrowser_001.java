package com.sap.sapdb.SyncMan.MsgService.QBrowser;

import com.sap.sapdb.SyncMan.MsgService.MsgBrowserClient;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

/**
 * Create a QueueBrowser to this Queue and check that all sent Messages
 * are in the Queue.
 */
public class QBrowser_001 extends MsgBrowserClient {


	public QBrowser_001(TestCase aTestCase, ThreadGroup aThreadGroup, String queueName, String user, String password, String id) throws Exception {

		// The thread name is the prefix plus id, e.g. "QueueBrowser_001a". The id keeps the two
		// concurrent browsers apart in the log.
		super(aTestCase, queueName, user, password, "", Session.AUTO_ACKNOWLEDGE, false,Session.AUTO_ACKNOWLEDGE,false, aThreadGroup, new StringBuffer("QueueBrowser_001").append(id).toString());

		m_Connection.start();
		// create QueueBrowser
		m_QBrowser = m_SendSession.createBrowser(m_queue);

	}


	/**
	 * Anzahl der Messages die zurzeit in der Queue sind.
	 */
	protected void getNumberOfMessages() throws JMSException {

		// The elements are only counted and then dropped. Browsing leaves every message in the
		// queue.
		Enumeration e = m_QBrowser.getEnumeration();
		while (e.hasMoreElements()) {
			m_MessagesInQueue++;
			// Message
			e.nextElement();
		}
		// The flag is set only after the enumeration is fully read. If getEnumeration throws, run
		// reports through its catch instead.
		m_NoMoreMessages = true;

	}


	/**
	 * Diese Methode wird von der Start-Methode automatisch aufgerufen. Es wird die Anzahl der
	 * enqueueten Messages festgestellt und anschließend mit der erwarteten Anzahl verglichen.
	 */
	public void run() {

		try {
			getNumberOfMessages();

			char messageType;

			// The expected count is messages per sender times senders, e.g. 10 × 1 = 10.
			if (m_MessagesInQueue == m_NumberOfMessages * m_NumberOfSender && m_NoMoreMessages) {
				messageType = 'I';
			}
			else {
				messageType = 'E';
			}

			m_TestCase.addMessage(
				new StringBuffer(toString()).append(".run").toString(),
				messageType,
				new StringBuffer("Messages in Queue: ").append(Integer.toString(m_MessagesInQueue))
				.append(" of expected Messages: ").append(m_NumberOfMessages * m_NumberOfSender).toString());

			
			// The browser is closed here on success; the catch block closes it on failure.
			close();

		}
		catch (Exception ex) {
			m_TestCase.addMessage(new StringBuffer(toString())
				.append(".run").toString(),
			'E',
			ex.getMessage());
			try {
				close();
			}
			catch (Exception closeEx) {
				m_TestCase.addMessage(new StringBuffer(toString()).append(".run").toString(), 'E', closeEx.getMessage());
			}
		}

	}

	/**
	 *  Diese Methode dient nur zur Erfüllung des Interfaces und wird nie ausgeführt, da es
	 *  sich um einen QueueBrowser handelt!
	 */
	public void onMessage(Message message) {

		// This is reached only if a message is delivered to a browser. It is logged as an error
		// and not thrown.
		Exception ex = new Exception("onMessage shoud not be called");
		m_TestCase.addMessage(
			new StringBuffer( toString() ).append(".onMessage").toString(),
			'E',
			ex.toString());

		ex.printStackTrace();

	}

}
