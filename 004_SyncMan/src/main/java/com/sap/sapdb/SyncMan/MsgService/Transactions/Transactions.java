/*
 * Runs the transaction tests against a message server: it clears the server schema, starts the
 * server, then runs four phases of client threads in the shared thread group m_Threads. After each
 * phase it waits until no thread in the group is active before starting the next. The first two
 * phases use topics, with a fixed 10-second pause between them, and the last two use queues. It
 * finishes by calling shutDownMsgServerAndCheckSendOrders; if an exception escapes, it reports it
 * and stops the server instead.
 */
package com.sap.sapdb.SyncMan.MsgService.Transactions;

import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.testcase.TestCaseException;

public class Transactions extends SyncManTest {

	public Transactions() throws Exception {
	}

	/**
	 * Return the TestCase's class id.
	 * 
	 * @return java.lang.String A string which contains all group ids for this
	 *         test.
	 * @see com.sap.sapdb.testframe.testcase.TestCase
	 */
	public static String getTestClassId() {
		return "Transactions-MessageServerTests";
	}

	/**
	 * Prints the test banner.
	 */
	public static void prepare() throws TestCaseException {
		System.out.println("**********************************************************************");
		System.out.println("*");
		System.out.println("*      ***** ****   **  *   * ****  **  **** ***** *  **  *   * ****");
		System.out.println("*        *   *   * *  * **  * *    *  * *      *   * *  * **  * *   ");
		System.out.println("*        *   ****  **** * * * **** **** *      *   * *  * * * * ****");
		System.out.println("*        *   *   * *  * *  **    * *  * *      *   * *  * *  **    *");
		System.out.println("*        *   *   * *  * *   * **** *  * ****   *   *  **  *   * ****");
		System.out.println("*");
		System.out.println("**********************************************************************");
	}

	/**
	 * This method is executed when the thread is started
	 */
	public void run() {

		try {
			cleanMsgServerSchema();
			startMessageServer();
			String textTopic = getParameterString("TextTopic", "TextTopic");
			String textQueue = getParameterString("TextQueue", "TextQueue");
			String mapTopic = getParameterString("MapTopic", "MapTopic");
			String mapQueue = getParameterString("MapQueue", "MapQueue");
			SubPubT_010 aSP_010a = new SubPubT_010(this, m_Threads, mapTopic, "", "hallo", "a");
			aSP_010a.start();
			// Each subscriber is created before its publisher; SubscribeT_001's constructor
			// already registers its listener and starts its connection, so it is listening before
			// the publisher exists.
			SubscribeT_001 aSub_001a = new SubscribeT_001(this, m_Threads, textTopic, "", "hallo", "a");
			aSub_001a.start();

			PublishT_001 aPub_001 = new PublishT_001(this, m_Threads, textTopic, "", "hallo");
			aPub_001.start();

			try {
				// Polls once a second until m_Threads reports no active threads; an interrupt is
				// only reported, and the run goes on to the next phase.
				while (m_Threads.activeCount() > 0) {
					Thread.sleep(1000);
				}
			}
			catch (InterruptedException ex) {
				ex.printStackTrace();
				addMessage(
					new StringBuffer(toString()).append(".run").toString(),
					'E',
					ex.toString());
			}

			// wait for duration
			try {
				Thread.sleep(10000);
			}
			catch (InterruptedException ex) {
				ex.printStackTrace();
				addMessage(
					new StringBuffer(toString()).append(".run").toString(),
					'E',
					ex.toString());
			}

			// Second topic phase: the commit/rollback subscriber, again started before its
			// publisher.
			SubscribeT_002 aSub_002a = new SubscribeT_002(this, m_Threads, textTopic, "", "hallo", "a");
			aSub_002a.start();

			PublishT_002 aPub_002 = new PublishT_002(this, m_Threads, textTopic, "", "hallo");
			aPub_002.start();

			try {
				while (m_Threads.activeCount() > 0) {
					Thread.sleep(1000);
				}
			}
			catch (InterruptedException ex) {
				ex.printStackTrace();
				addMessage(
					new StringBuffer(toString()).append(".run").toString(),
					'E',
					ex.toString());
			}

			// The queue phases follow the same pattern on the text queue, with the receiver
			// started first.
			ReceiveT_001 aR_001a = new ReceiveT_001(this, m_Threads, textQueue, "", "hallo", "a");
			aR_001a.start();

			SendT_001 aSender_001 = new SendT_001(this, m_Threads, textQueue, "", "hallo");
			aSender_001.start();

			try {
				while (m_Threads.activeCount() > 0) {
					Thread.sleep(1000);
				}
			}
			catch (InterruptedException ex) {
				ex.printStackTrace();
				addMessage(
					new StringBuffer(toString()).append(".run").toString(),
					'E',
					ex.toString());
			}

			ReceiveT_002 aR_002a = new ReceiveT_002(this, m_Threads, textQueue, "", "hallo", "a");
			aR_002a.start();

			SendT_002 aSender_002 = new SendT_002(this, m_Threads, textQueue, "", "hallo");
			aSender_002.start();

			// Runs alongside the second queue phase on the map queue, so the wait below covers all
			// three threads.
			RecSendT_010 aRS_010a = new RecSendT_010(this, m_Threads, mapQueue, "", "hallo", "a");
			aRS_010a.start();

			try {
				while (m_Threads.activeCount() > 0) {
					Thread.sleep(1000);
				}
			}
			catch (InterruptedException ex) {
				ex.printStackTrace();
				addMessage(
					new StringBuffer(toString()).append(".run").toString(),
					'E',
					ex.toString());
			}

			// Reached only if no exception escaped the phases.
			shutDownMsgServerAndCheckSendOrders();
		}
		catch (Exception ex) {
			// A failure anywhere, including inside a client constructor, skips the remaining
			// phases; the server stop is still attempted, and its own failure is reported too.
			addMessage("run", 'E', getStackTraceAsString(ex));
			try {
				stopMessageServer();
			}
			catch (Exception ex2) {
				addMessage("run", 'E', ex2.toString());
			}
		}
	}
	/**
	 * Delegates to SyncManTest.cleanUp().
	 * 
	 * @exception com.sap.sapdb.testframe.testcase.TestCaseException
	 */
	public static void cleanUp() throws TestCaseException {
		SyncManTest.cleanUp();
	}
}
