package com.sap.sapdb.SyncMan.MsgService.Acknowledge;

import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.testcase.TestCaseException;

/**
 * Description: This Test Case will test Acknowledge.<b>
 * @see com.sap.sapdb.SyncMan.SyncManTest
 */
public class Acknowledge extends SyncManTest {

	/**
	 * Constructor of the Test Case. All Actions are done at the run Method.<b>
	 * @throw Exception
	 */
	public Acknowledge() throws Exception {
	}

	/**
	 * Returns the id of this test class.<b>
	 * @return the String of the Test ID
	 */
	public static String getTestClassId() {
		return "Acknowledge-MessageServerTests";
	}

	/**
	 * This Method prints the banner of the Test Case.<b>
	 * @throw TestCaseException
	 */
	public static void prepare() throws TestCaseException {
		System.out.println("**********************************************************************");
		System.out.println("*");
		System.out.println("*       **   *** *  * *   *  **  *     * *    **** ***   *** ****");
		System.out.println("*      *  * *    * *  **  * *  * *     * *    *    *  * *    *"); 
		System.out.println("*      **** *    **   * * * *  * *  *  * *    ***  *  * * ** ***");
		System.out.println("*      *  * *    * *  *  ** *  * * * * * *    *    *  * *  * *");
		System.out.println("*      *  *  *** *  * *   *  **   *   *  **** **** ***   *** ****");
		System.out.println("*");
		System.out.println("**********************************************************************");
	}

	/**
	 * This Method will run the Test Case.<br>
	 * The name of the used Topic and Queue are gathered from the <i>testcase.parameters</i>.
	 * If there aren't any, default Value will be used.
	 * <ul>
	 *  <li>
	 *   Round 1: one topic client and one queue client, persistent.
	 *  </li>
	 *  <li>
	 *   Round 2: one topic client and one queue client, non persistent.
	 *  </li>
	 *  <li>
	 *   Round 3: two topic clients (non persistent and persistent) and two queue clients (non persistent).
	 *  </li>
	 * </ul>
	 * Each round ends when all client threads have finished; then the Message Server is shut down and checked.
	 */
	public void run() {
		// Every round in this test reuses this one cleaned schema. Each later round only restarts
		// the server.
		try {
			cleanMsgServerSchema();
			startMessageServer();
		
			String mapTopic = getParameterString("MapTopic","MapTopic"); 
			String mapQueue = getParameterString("MapQueue","MapQueue");
		
			// The clients are passed m_Threads. That is how the wait loop below sees them and
			// holds the round open until they end.
			SubPubA_010 aSP_010a = new SubPubA_010(this,m_Threads,mapTopic,""/*user*/, "hallo"/*password*/,"a",javax.jms.DeliveryMode.PERSISTENT);
			aSP_010a.start();

			RecSendA_010 aRS_010a = new RecSendA_010(this,m_Threads,mapQueue,""/*user*/, "hallo"/*password*/,"a",javax.jms.DeliveryMode.PERSISTENT);
			aRS_010a.start ();

			// Polls once a second until no thread in m_Threads is alive. An interrupt ends the
			// wait early, is logged, and the round still goes on to the shutdown check.
			try {
				while (m_Threads.activeCount() > 0)
					Thread.sleep (1000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
				addMessage(toString() + ".run",'E', ex.toString());
			}

			// Shutdown and check run only after all client threads of the round have ended. The
			// next round therefore needs a fresh server start.
			shutDownMsgServerAndCheckSendOrders();

			startMessageServer();

			SubPubA_010 aSP_010b = new SubPubA_010(this,m_Threads,mapTopic,""/*user*/, "hallo"/*password*/,"a",javax.jms.DeliveryMode.NON_PERSISTENT);
			aSP_010b.start();

			RecSendA_010 aRS_010b = new RecSendA_010(this,m_Threads,mapQueue,""/*user*/, "hallo"/*password*/,"a",javax.jms.DeliveryMode.NON_PERSISTENT);
			aRS_010b.start ();

			try {
				while (m_Threads.activeCount() > 0)
					Thread.sleep (1000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
				addMessage(toString() + ".run",'E', ex.toString());
			}

			shutDownMsgServerAndCheckSendOrders();

			startMessageServer();

			// All four clients use the same topic or queue name and the same suffix "a". Their
			// thread names repeat and they share the destinations.
			SubPubA_010 aSP_010c = new SubPubA_010(this,m_Threads,mapTopic,""/*user*/, "hallo"/*password*/,"a",javax.jms.DeliveryMode.NON_PERSISTENT);
			SubPubA_010 aSP_010d = new SubPubA_010(this,m_Threads,mapTopic,""/*user*/, "hallo"/*password*/,"a",javax.jms.DeliveryMode.PERSISTENT);
			aSP_010c.start();
			aSP_010d.start();
		
			RecSendA_010 aRS_010c = new RecSendA_010(this,m_Threads,mapQueue,""/*user*/, "hallo"/*password*/,"a",javax.jms.DeliveryMode.NON_PERSISTENT);
			RecSendA_010 aRS_010d = new RecSendA_010(this,m_Threads,mapQueue,""/*user*/, "hallo"/*password*/,"a",javax.jms.DeliveryMode.NON_PERSISTENT);
			aRS_010c.start ();
			aRS_010d.start ();

			try {
				while (m_Threads.activeCount() > 0)
					Thread.sleep (1000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
				addMessage(toString() + ".run",'E', ex.toString());
			}

			shutDownMsgServerAndCheckSendOrders();
		} catch (Exception ex) {
			addMessage("run", 'E', getStackTraceAsString(ex));
			try {
				stopMessageServer();
			} catch (Exception ex1) {
				addMessage("run", 'E', ex1.toString());
			}
		}
	}

	/**
	 * This Method will do the cleanup at the end of the Case.<br>
	 * Execute SyncManTest.cleanUp()
	 * @throw TestCaseException
	 *
	 */
	public static void cleanUp() throws TestCaseException {
		// Delegates all cleanup to the base class.
		SyncManTest.cleanUp();
	}

}
