package com.sap.sapdb.SyncMan.MsgService.DurableSub;

import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.testcase.TestCaseException;

/**
 * Description: This test script checks Durable Support.<b>
 * @see com.sap.sapdb.SyncMan.SyncManTest
 */
public class DurableSub extends SyncManTest {

	/**
	 * Constructor of the Test Case. All Actions are done at the run Method.<b>
	 * @throw Exception
	 */
	public DurableSub() throws Exception {
	}

	/**
	 * Returns the id of this test class.<b>
	 * @return the String of the Test ID
	 */
	public static String getTestClassId() {
		return "DurableSub-MessageServerTests";
	}

	/**
	 * This Method prints the banner of the Test Case.<b>
	 * @throw TestCaseException
	 */
	public static void prepare() throws TestCaseException {
		System.out.println("**********************************************************************");
		System.out.println("*");
		System.out.println("*      ***  *  * ***   **  ***  *    ****   **** *  * *** ");
		System.out.println("*      *  * *  * *  * *  * *  * *    *      *    *  * *  *");
		System.out.println("*      *  * *  * ***  **** ***  *    ***    **** *  * *** "); 
		System.out.println("*      *  * *  * *  * *  * *  * *    *         * *  * *  *");
		System.out.println("*      ***   **  *  * *  * ***  **** ****   ****  **  *** ");
		System.out.println("*");
		System.out.println("**********************************************************************");
	}

	/**
	 * This Method will run the Test Case.<br>
	 * Runs the durable subscriber clients for the map topic and the text topic one after another,
	 * then shuts down the Message Server and checks it.
	 */
	public void run() {
		try {
			cleanMsgServerSchema();
		
			// The parameter name doubles as its default value. Both names are read before the
			// server starts.
			String textTopic = getParameterString("TextTopic","TextTopic");
			String mapTopic = getParameterString("MapTopic","MapTopic"); 
		
			startMessageServer();

			// Each client is started and then followed by threadWait(). The text topic client is
			// only built after that call returns.
			SubPubD_010 aSP_010a = new SubPubD_010(this,m_Threads,mapTopic,""/*user*/, "hallo"/*password*/,"a",javax.jms.DeliveryMode.PERSISTENT);
			aSP_010a.start();
			threadWait();

			SubPubD_011 aSP_011a = new SubPubD_011(this,m_Threads,textTopic,""/*user*/, "hallo"/*password*/,"a",javax.jms.DeliveryMode.PERSISTENT);
			aSP_011a.start();
			threadWait();

			// A single shutdown and check covers both clients.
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
		SyncManTest.cleanUp();
	}
}
