package com.sap.sapdb.SyncMan.MsgService.QBrowser;

import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.testcase.TestCaseException;

/**
 * This class has the methode prepare and cleanUp because this TestGroup has to
 * test more than one Queue. Before each Test the MessageServer has to shutDown.
 */
public class QBrowser extends SyncManTest {

	public QBrowser() throws Exception {
		super();
	}

	/**
	 * returns the ID of this test class
	 */
	public static String getTestClassId() {
		return "QBrowser-MessageServerTests";
	}

	/**
	 * prepares the test
	 */
	public static void prepare() throws TestCaseException {

		System.out.println("********************************************************************************");
		System.out.println("*");
		System.out.println("*       ***  *   * **** *   * ****  ****  ****   ***  *     * ***** **** ****"); 
		System.out.println("*      *   * *   * *    *   * *     *   * *   * *   * *     * *     *    *   *");
		System.out.println("*      * * * *   * ***  *   * ***   ****  ****  *   * *  *  * ***** ***  ****");
		System.out.println("*      *  ** *   * *    *   * *     *   * *  *  *   * * * * *     * *    *  *");
		System.out.println("*       ****  ***  ****  ***  ****  ****  *   *  ***   *   *  ***** **** *   *");
		System.out.println("*");
		System.out.println("********************************************************************************");
		


	}


	/**
	 * Test QueueBrowser
	 * 		QBrowser_001: Test QueueBrowser - all sent Messages are in the Queue
	 * 		QBrowser_002: Test QueueBrowser - half of the Messages are in the Queue
	 * 		QBrowser_003: Test QueueBrowser - no Messages are in the Queue
	 * Test MapMessage
	 * 		QBRowser_010: Test Set Messages to RedeliverState.
	 * 
	 */
	public void run() {
		try {


			// Runs before the first server start, so everything this group counts begins from the
			// schema state this call leaves.
			cleanMsgServerSchema();


			// Start MessageServer
			System.out.println("QBrowser: Start Message Server");
			startMessageServer();



			// QBrowser_001
			// parameter
			String textQueue = this.getParameterString("TextQueue", "TextQueue");
			// Each queue name comes from a test parameter and falls back to its own key, e.g.
			// "TextQueue".
			String mapQueue  = this.getParameterString("MapQueue" , "MapQueue");


			// create SendQB_001
			SendQB_001 aSQB_001a = new SendQB_001(this, m_Threads, textQueue, "", "hallo", "a");
			// start Sender
			aSQB_001a.start();
			// Each group of threads starts only after threadWait returns. The browsers count what
			// the sender left, and each receiver removes messages before the next browser counts.
			this.threadWait();
			

			// create and start the QueueBrowser_001
			QBrowser_001 aQB_001a = new QBrowser_001(this, m_Threads, textQueue, "", "hallo", "a");
			// The two browsers run at the same time on one queue. Browsing does not remove
			// messages, so both expect the full count.
			aQB_001a.start();
			QBrowser_001 aQB_001b = new QBrowser_001(this, m_Threads, textQueue, "", "hallo", "b");
			aQB_001b.start();
			this.threadWait();
					

			
			// create and start ReceiveQB_001
			ReceiveQB_001 aRQB_001a = new ReceiveQB_001(this, m_Threads, textQueue, "", "hallo", "a");
			// QBrowser_002 below expects half of the sent messages to remain after this receiver.
			aRQB_001a.start();
			this.threadWait();


			// QBrowser_002
			// create and start QBrowser_002
			QBrowser_002 aQB_002a = new QBrowser_002(this, m_Threads, textQueue, "", "hallo", "a");
			aQB_002a.start();
			QBrowser_002 aQB_002b = new QBrowser_002(this, m_Threads, textQueue, "", "hallo", "b");
			aQB_002b.start();
			this.threadWait();


			// create and start ReceiveQB_002
			ReceiveQB_002 aRQB_002a = new ReceiveQB_002(this, m_Threads, textQueue, "", "hallo", "a");
			// This receiver takes the remaining half, so QBrowser_003 expects an empty queue.
			aRQB_002a.start();
			this.threadWait();


			// QBrowser_003
			// create and start QBrowser_003
			QBrowser_003 aQB_003a = new QBrowser_003(this, m_Threads, textQueue, "", "hallo", "a");
			aQB_003a.start();
			QBrowser_003 aQB_003b = new QBrowser_003(this, m_Threads, textQueue, "", "hallo", "b");
			aQB_003b.start();
			this.threadWait();

			// Each scenario ends with a shutdown and the next one starts the server again, as the
			// class comment requires.
			shutDownMsgServerAndCheckSendOrders();





			//######################################
			//QBrowser_010
			//######################################
			//Start MessageServer
			System.out.println("QBrowser: Start Message Server");
			startMessageServer();

			// create SendQB_010
			SendQB_010 aSQB_010a = new SendQB_010(this, m_Threads, mapQueue, "", "hallo", "a");
			// start SendQB_010
			aSQB_010a.start();
			this.threadWait();


			// create and start ReceiveQB_010
			ReceiveQB_010 aRQB_010a = new ReceiveQB_010(this, m_Threads, mapQueue, "", "hallo", "a");
			aRQB_010a.start();
			this.threadWait();

			this.shutDownMsgServerAndCheckSendOrders();



			//######################################
			// SendQB_002
			//######################################
			//Start MessageServer
			System.out.println("QBrowser: Start Message Server");
			// Only the sender runs here. No browser or receiver checks these messages before the
			// shutdown.
			startMessageServer();

			// create SendQB_002
			SendQB_002 aSQB_002a = new SendQB_002(this, m_Threads, mapQueue, "", "hallo", "a");
			// start SendQB_002
			aSQB_002a.start();
			this.threadWait();
		
			this.shutDownMsgServerAndCheckSendOrders();

	
		} catch (Exception ex) {
			// addMessage
			this.addMessage("run", 'E', getStackTraceAsString(ex));
			// On any failure the server is stopped, so it is not left running. A failure while
			// stopping is logged, not thrown.
			try {
				this.stopMessageServer();
			}catch(Exception ex2) {
				this.addMessage("run", 'E', ex2.toString());
			}
		}

	}



	/**
	 * Cleans up by delegating to SyncManTest.cleanUp().
	 */
	public static void cleanUp() throws TestCaseException {

		SyncManTest.cleanUp();



	}


}
