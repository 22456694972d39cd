package com.sap.sapdb.SyncMan.MsgService.MessageSelector;

import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.util.Vector;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;

/**
 * Stress test of Message Selectors.
 * In this test different Message Selectors that takes effect and so not take effect are
 * tested out. 
 */
public class MessageSelector extends SyncManTest
{

    /** OK Selectors that take effect (case: selector is empty, is a white space, throw no exception) */
    private Vector vSelectorOkMatch   = new Vector();
    /** OK Selectors that fail not (case: selector is not empty, is not a white space, not match any message, throw no exception) */
    private Vector vSelectorOkNoMatch = new Vector();
    /** Not OK Selectors (case: selector has a syntax errors) */
    private Vector vSelectorNotOk     = new Vector();


    // ------------------------------------------------------------------- MessageSelector
    /**
     * Constructor
     */
    public MessageSelector() throws Exception
    {
        super();

        // Empty and whitespace-only selectors are expected to select every message.
        vSelectorOkMatch.add("");
        vSelectorOkMatch.add("    ");     
        vSelectorOkMatch.add("\t");
        vSelectorOkMatch.add("\n");       
        vSelectorOkMatch.add("\r");     

        // Selectors expected to be accepted but to match none of the published messages.
        vSelectorOkNoMatch.add("NULL");
        vSelectorOkNoMatch.add("'select'");
        vSelectorOkNoMatch.add("38");
        vSelectorOkNoMatch.add("Leo38");

        // Expected to be rejected with a JMSException when the subscriber is created.
        vSelectorNotOk.add("And Or");


    } // Constructor

    // --------------------------------------------------------------- getTestClassId
    public static String getTestClassId()
    {
        return( "MessageSelector-MessageServerTests" );
    } // getTestClassId

    // --------------------------------------------------------------------- prepare
    /**
     * Test start.
     * The Name of this method must <code>prepare</code>, and it must be static.
     */
    public static void prepare() throws TestCaseException
    {
        System.out.println( "**********************************************************************" );
        System.out.println( "*" );
        System.out.println( "*      ***** ***** *     *****  **** *****  ***  ****");
        System.out.println( "*      *     *     *     *     *       *   *   * *   *");
        System.out.println( "*      ***** ***   *     ***   *       *   *   * ****");
        System.out.println( "*          * *     *     *     *       *   *   * *  *" );
        System.out.println( "*      ***** ***** ***** *****  ****   *    ***  *   *");
        System.out.println( "*" );
        System.out.println( "**********************************************************************" );
    } // prepare

    // ----------------------------------------------------------------------- run
    /**
     * Main function, call when starting thread.
     * Start Threads: <br>
     * SubscribeSe_001 subscribe topic without message selectors. <br>
     * SubscribeSe_002 subscribe topic without message selectors. <br>
     * PublishSe_001 send a stream of text message. <br>
     * PublishSe_002 send a stream of text message. <br>
     * ReceiveSe_001 receive a stream of text message. <br>
     * ReceiveSe_002 receive a stream of text message. <br>
     * SendSe_001 send a stream of plain message. <br>
     * SendSe_002 send a stream of plain message. <br>
     * SubscribeSe_003 subscribe topic with message selectors. <br>
     * PublishSe_003 send a stream of text message. <br>
     */
    public void run()
    {
        try
        {
            // Done once, before both passes, not at the start of each pass.
            cleanMsgServerSchema();

            String textTopic = getParameterString( "TextTopic",  "TextTopic" );
            String textQueue = getParameterString( "TextQueue",  "TextQueue" );

            // The whole scenario runs twice: first with persistent delivery, then with
            // non-persistent delivery.
            for (int OuterLoop = 0; OuterLoop < 2; OuterLoop++)
            {

                if (OuterLoop == 0)
                 m_DeliveryMode = DeliveryMode.PERSISTENT;
                if (OuterLoop == 1)
                 m_DeliveryMode = DeliveryMode.NON_PERSISTENT;

                // Each pass starts its own server and shuts it down at the end of the pass.
                startMessageServer();

                SubscribeSe_001 aSub_001 = new SubscribeSe_001(this, m_Threads, textTopic, "", "hallo", m_DeliveryMode );
                SubscribeSe_002 aSub_002 = new SubscribeSe_002(this, m_Threads, textTopic, "", "hallo", m_DeliveryMode );
                aSub_001.start();
                aSub_002.start();

                PublishSe_001   aPub_001 = new PublishSe_001(this, m_Threads, textTopic, "", "hallo", m_DeliveryMode );
                PublishSe_002   aPub_002 = new PublishSe_002(this, m_Threads, textTopic, "", "hallo", m_DeliveryMode );
                aPub_001.start();
                aPub_002.start();

                ReceiveSe_001 aRec_001 = new ReceiveSe_001(this, m_Threads, textQueue, "", "hallo", m_DeliveryMode );
                aRec_001.start();
                ReceiveSe_002 aRec_002 = new ReceiveSe_002(this, m_Threads, textQueue, "", "hallo", m_DeliveryMode );
                aRec_002.start();

                SendSe_001    aSender_001 = new SendSe_001( this, m_Threads, textQueue, "", "hallo", m_DeliveryMode );
                SendSe_002    aSender_002 = new SendSe_002( this, m_Threads, textQueue, "", "hallo", m_DeliveryMode );
                aSender_001.start();
                aSender_002.start();

                // waiting for all threads to stop
                try
                {
                    // Polls every 5 s until every thread in m_Threads has ended. This keeps the
                    // selector phases from overlapping with the first set of clients.
                    while( m_Threads.activeCount() > 0 )
                        Thread.sleep( 5000 );
                }
                catch( InterruptedException ex )
                {
                    ex.printStackTrace();
                    addMessage("" + toString() + ".run", 'E', ex.toString() );
                }

                for (int k = 0; k <  vSelectorOkMatch.size(); k++)
                {
                    String aSelector = vSelectorOkMatch.get(k).toString();
                    // All subscriber and publisher pairs of this list run at the same time on one
                    // topic. true is passed for this list, false for the no-match list.
                    SubscribeSe_003 aSub_003 = new SubscribeSe_003(this, m_Threads, textTopic, "", "hallo", aSelector, true, m_DeliveryMode );
                    PublishSe_003   aPub_003 = new PublishSe_003( this, m_Threads, textTopic, "", "hallo", m_DeliveryMode );
                    aSub_003.start();
                    aPub_003.start();
                }
 
                // waiting for SubscribeSe_003 to stop
                try
                {
                    while( m_Threads.activeCount() > 0 )
                        Thread.sleep( 5000 );
                }
                catch( InterruptedException ex )
                {
                    ex.printStackTrace();
                    addMessage("" + toString() + ".run", 'E', ex.toString() );
                }


                for (int k = 0; k <  vSelectorOkNoMatch.size(); k++)
                {
                    String aSelector = vSelectorOkNoMatch.get(k).toString();
                    SubscribeSe_003 aSub_003 = new SubscribeSe_003(this, m_Threads, textTopic, "", "hallo", aSelector, false, m_DeliveryMode );
                    PublishSe_003   aPub_003 = new PublishSe_003( this, m_Threads, textTopic, "", "hallo", m_DeliveryMode );
                    aSub_003.start();
                    aPub_003.start();
                }
 
                // waiting for SubscribeSe_003 to stop
                try
                {
                    while( m_Threads.activeCount() > 0 )
                        Thread.sleep( 5000 );
                }
                catch( InterruptedException ex )
                {
                    ex.printStackTrace();
                    addMessage("" + toString() + ".run", 'E', ex.toString() );
                }


                // -----------try with Selectors that throw an exception   
                for (int k = 0; k <  vSelectorNotOk.size(); k++)
                {
                    String aSelector = vSelectorNotOk.get(k).toString();    
                    try
                    {
                        // The subscriber is only constructed, never started. Construction must
                        // throw a JMSException, so a completed constructor is logged as an error.
                        new SubscribeSe_003(this, m_Threads, textTopic, "", "hallo", aSelector, false, m_DeliveryMode );
                        addMessage("" + toString() + "Constructor", 'E', new StringBuffer("No exception was thrown by: ").append(aSelector).append(" - not ok.").toString() );
                    }
                    catch (JMSException ex)
                    {
                        // String.valueOf turns a null exception message into "null"; new
                        // StringBuffer(null) would throw a NullPointerException instead.
                        addMessage("" + toString() + "Constructor", 'I', new StringBuffer(String.valueOf(ex.getMessage())).append(" - ").append(aSelector).append(".").toString() );
                    }
                }

                // waiting for PublishSe_003 to stop
                try
                {
                    // Unlike the other waits, this returns once at most one thread of the group is
                    // still active. Polls every second.
                    while( m_Threads.activeCount() > 1 )
                        Thread.sleep( 1000 );
                }
                catch( InterruptedException ex )
                {
                    ex.printStackTrace();
                    addMessage("" + toString() + ".run", 'E', ex.toString() );
                }

                shutDownMsgServerAndCheckSendOrders();

                try
                {
                    // A fresh group for the next pass, so its activeCount checks see only that
                    // pass's threads.
                    m_Threads = new ThreadGroup( "MsgSvr_Test_Threads" );
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                addMessage("run", 'I', "Before the second run wait 120 sec for shutdown of server");

                // A fixed 120 s pause so the next startMessageServer does not meet a server still
                // shutting down. It also runs after the last pass.
                Thread.sleep(120000);
            }
        }
        catch( Exception ex )
        {
            // Any exception ends both passes. The server is then stopped, and a failure while
            // stopping is only logged.
            addMessage("run", 'E', getStackTraceAsString(ex) );
            try
            {
                stopMessageServer();    
            }
            catch (Exception ex2)
            {
               addMessage("run", 'E', ex2.toString() );
            }
        }

    } // run


    // --------------------------------------------------------------------- cleanUp
     /**
      * Cleaning or initialization tasks for test run.
      */
     public static void cleanUp() throws TestCaseException
     {
         SyncManTest.cleanUp();
     } // cleanUp

} // MessageSelector
