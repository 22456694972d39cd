/*
 * Runs one reliability test against a message server in four phases: a topic phase, run twice with
 * different subscribers, then a text queue phase and a map queue phase. Each phase starts the
 * server, starts client threads in the shared m_Threads group, and polls until that group has no
 * active threads. It then calls shutDownMsgServerAndCheckSendOrders, so the server is stopped
 * between phases and started fresh for the next. Results are never returned; every client and this
 * class report through addMessage, with 'E' marking a failure.
 */
package com.sap.sapdb.SyncMan.MsgService.Reliability;

import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.testcase.TestCaseException;

public class Reliability extends SyncManTest {
	
	public Reliability() throws Exception {
	}
	
	public static String getTestClassId() {
		return "Reliability-MessageServerTests";
	}

    /**
     * Prints a banner only; no server, schema or parameter setup happens here.
     */
    public static void prepare() throws TestCaseException {
		System.out.println("**********************************************************************");
		System.out.println("*");
		System.out.println("*      ****  **** *    *  **  ****  * *    * ***** *   *");
		System.out.println("*      *   * *    *    * *  * *   * * *    *   *    * *");
		System.out.println("*      ****  ***  *    * **** ****  * *    *   *     *");
		System.out.println("*      *   * *    *    * *  * *   * * *    *   *     *");
		System.out.println("*      *   * **** **** * *  * ****  * **** *   *     *");
		System.out.println("*");
		System.out.println("**********************************************************************");
    }
	
	/**
	 * @see Testcase#run()
	 */
	public void run() {
		try {
			// Called once, before the first phase; later phases run on whatever state the earlier
			// phases left in the schema.
			cleanMsgServerSchema();
			
			// Each parameter falls back to a default equal to its own key, so a run without
			// parameters uses destinations named "TextTopic", "TextQueue" and "MapQueue".
			String aTopic1 = getParameterString("TextTopic",    "TextTopic");
			String aQueue1 = getParameterString("TextQueue",    "TextQueue");
			String aQueue2 = getParameterString("MapQueue",      "MapQueue");
			
			/**********************************************************/
			/*************************      reliability on topic     */
			/**********************************************************/
			SubscribeR_002 aSub_002a;
			PublishR_001   aPub_001a;
			PublishR_002   aPub_002a;
			PublishR_003   aPub_003a;

			
			
			System.out.println("Reliability ------------------------------------------------");			
			System.out.println("Reliability --> Load Message Schema");
			System.out.println("Reliability ------------------------------------------------");	

			startMessageServer();
		 
			// The subscriber is built first and its constructor registers the listener and starts
			// the connection, so it is already subscribed before any publisher object exists.
			aSub_002a = new SubscribeR_002(this, this.m_Threads, aTopic1, "", "hallo", "a");
			aSub_002a.start();
			aPub_001a = new PublishR_001  (this, this.m_Threads, aTopic1, "", "hallo");
			aPub_001a.start();
			aPub_002a = new PublishR_002  (this, this.m_Threads, aTopic1, "", "hallo");
			aPub_002a.start();
			aPub_003a = new PublishR_003  (this, this.m_Threads, aTopic1, "", "hallo");
			aPub_003a.start();
		 
			try {
				// Polls once a second until every client thread of this phase has ended; an
				// interrupt only cuts the wait short and the phase carries on to the shutdown.
				while (this.m_Threads.activeCount() > 0) {
					Thread.sleep(1000);
				}
			}                         
			catch (InterruptedException ex) {
				ex.printStackTrace();
				addMessage(this.toString() + ".run", 'E', ex.toString());
			}			

			System.out.println("Reliability ------------------------------------------------");			
			System.out.println("Reliability --> Wait 60 sec for Message Server");
			System.out.println("Reliability ------------------------------------------------");	
			
			/************************************************/
			/*************************      stop message server   */
			/************************************************/
			Thread.sleep(60000);
			// An interrupt of the 60-second sleep before this call is not caught by the inner
			// handlers; it reaches the outer catch, which stops the server and skips all later
			// phases.
			shutDownMsgServerAndCheckSendOrders();

			
			/************************************************/
			/*************************      start message server  */
			/************************************************/
			startMessageServer();

			// The second topic pass differs from the first only in its subscriber: SubscribeR_001
			// waits 1 s per expected message, where SubscribeR_002 waits 5 s.
			SubscribeR_001 aSub_001a;
			PublishR_001   aPub_001b;
			PublishR_002   aPub_002b;
			PublishR_003   aPub_003b;
			aSub_001a = new SubscribeR_001(this, this.m_Threads, aTopic1, "", "hallo", "a");
			aSub_001a.start();
			aPub_001b = new PublishR_001  (this, this.m_Threads, aTopic1, "", "hallo");
			aPub_001b.start();
			aPub_002b = new PublishR_002  (this, this.m_Threads, aTopic1, "", "hallo");
			aPub_002b.start();
			aPub_003b = new PublishR_003  (this, this.m_Threads, aTopic1, "", "hallo");
			aPub_003b.start();

			try {
				while (this.m_Threads.activeCount() > 0) {
					Thread.sleep(1000);
				}  
			}                           
			catch (InterruptedException ex) {
				ex.printStackTrace();
				addMessage(this.toString() + ".run", 'E', ex.toString());
			}
			
			System.out.println("Reliability ------------------------------------------------");			
			System.out.println("Reliability --> Wait 60 sec for Message Server");
			System.out.println("Reliability ------------------------------------------------");	
			
			/************************************************/
			/*************************      stop  message server  */
			/************************************************/
			Thread.sleep(60000);
			shutDownMsgServerAndCheckSendOrders();

			
			/************************************************/
			/*************************      reliability on queue */
			/************************************************/
			ReceiveR_001 aR_001a;
			SendR_001    aSender_001;
			SendR_002    aSender_002;
			SendR_003    aSender_003;
		 
			/************************************************/
			/*************************      start message server  */
			/************************************************/
			startMessageServer();
			
			// Queue phase: one receiver and three persistent text senders share the queue named by
			// the "TextQueue" parameter, and the receiver is started first.
			aR_001a     = new ReceiveR_001(this, this.m_Threads, aQueue1, "", "hallo", "a");
			aR_001a.start();
			aSender_001 = new SendR_001   (this, this.m_Threads, aQueue1, "", "hallo");
			aSender_001.start();
			aSender_002 = new SendR_002   (this, this.m_Threads, aQueue1, "", "hallo");
			aSender_002.start();
			aSender_003 = new SendR_003   (this, this.m_Threads, aQueue1, "", "hallo");
			aSender_003.start();
		 
			try {
				while (this.m_Threads.activeCount() > 0) {
					Thread.sleep(1000);
				}  
			}                           
			catch (InterruptedException ex) {
				ex.printStackTrace();
				addMessage(this.toString() + ".run", 'E', ex.toString());
			}
			
			System.out.println("Reliability ------------------------------------------------");			
			System.out.println("Reliability --> Wait 60 sec for Message Server");
			System.out.println("Reliability ------------------------------------------------");	
			
			/************************************************/
			/*************************      stop  message server  */
			/************************************************/
			Thread.sleep(60000);
			shutDownMsgServerAndCheckSendOrders();

			
			/************************************************/
			/*************************      start message server  */
			/************************************************/
			startMessageServer();

			
			/**********************************************************/
			/*************************      reliability on mapqueue  */
			/**********************************************************/
			ReceiveR_010 aR_010a;
			SendR_010    aSender_010a;
			SendR_010    aSender_010b;
			SendR_010    aSender_010c;
		 
			// The three map senders differ only by the id suffix in their thread names ("a", "b",
			// "c"); they send NON_PERSISTENT messages and no receiver exists yet.
			aSender_010a = new SendR_010   (this, this.m_Threads, aQueue2, "", "hallo", "a"); 
			aSender_010a.start();
			aSender_010b = new SendR_010   (this, this.m_Threads, aQueue2, "", "hallo", "b");
			aSender_010b.start();
			aSender_010c = new SendR_010   (this, this.m_Threads, aQueue2, "", "hallo", "c");
			aSender_010c.start();
		 
			// This wait covers only the senders, so every map message has been handed to the
			// server before any receiver connects.
			try {
				while (this.m_Threads.activeCount() > 0) {
					Thread.sleep(1000);
				}
			}        
			catch (InterruptedException ex) {
				ex.printStackTrace();
				addMessage(this.toString() + ".run", 'E', ex.toString());
			}
			
			// Started only after all senders have ended, so it can see only the messages that the
			// server still holds in the queue.
			aR_010a      = new ReceiveR_010(this, this.m_Threads, aQueue2, "", "hallo", "a");
			aR_010a.start();

			try {
				while (this.m_Threads.activeCount() > 0) {
					// Polls every 5 s rather than every second while the single receiver drains
					// the queue.
					Thread.sleep(5000);
				}
			}                  
			catch (InterruptedException ex) {
				ex.printStackTrace();
				addMessage(this.toString() + ".run", 'E', ex.toString());
			}
			
			// Unlike the earlier phases, the final shutdown follows the receiver directly, with no
			// 60-second wait before it.
			shutDownMsgServerAndCheckSendOrders();

		}
		catch (Exception ex ) {
			// Any exception from any phase ends the whole run here; the server is stopped with
			// stopMessageServer instead of the checking shutdown, and a failure there is only
			// logged.
			addMessage("run", 'E', getStackTraceAsString(ex));
			try {
				stopMessageServer();
			}
			catch (Exception e) {
				addMessage("run", 'E', e.toString());
			}
		}
	}

	/**
	 * @see Testcase#cleanUp()
	 */
    public static void cleanUp() throws TestCaseException {
        // Delegates entirely to the base class cleanup.
        SyncManTest.cleanUp();
    }
}
