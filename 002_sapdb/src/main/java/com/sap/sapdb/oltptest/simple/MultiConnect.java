/*
 * Puts load on a database by holding many idle connections open while a few worker threads
 * repeatedly query the lock statistics for a fixed time. prepare reads the runtime parameters into
 * static fields, and run uses them to size both connection arrays, so unless prepare runs first,
 * run uses the field initializers' values. Each worker takes the connection at its own index in
 * workConnection and loops until its own flag or the shared abortTest flag ends it. run sleeps for
 * the work time, stops the workers, then closes every connection, and its finally block closes
 * them again so they are released after a failure too.
 */
package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.oltptest.mut.OLTPTestActor;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class MultiConnect extends TestCase
{
    // default values of runtime parameters
    private static int dauUser = 200;
    private static int workUser = 8;
    /**
     * Seconds: run sleeps 1000*workTime milliseconds, so 30 gives 30000 ms.
     */
    private static int workTime = 30;
    private static int timeOut = 600;
    
    /**
     * Slot i belongs to worker i, and all slots are filled before any worker starts.
     */
    protected Connection[] workConnection = null;
    protected Connection[] dauConnection  = null;
    
    /**
     * Volatile so worker threads see the value set by the thread running run.
     */
    protected volatile boolean abortTest = false;
    
    /***************************************************************/
    /***************************************************************/

    public MultiConnect() throws SQLException, TestDatabaseException
    {
        super();
    }

    /**
     * returns the class id
     */
    public static String getTestClassId()
    {
        return "MultiConnect";
    }

    /**
     * reads and prints the runtime parameters
     */
    public static void prepare() throws TestCaseException
    {
        readParameters();
        printParameters();
    }

    private static void readParameters() throws TestCaseException
    {
        workUser = getParameterInt("WORKUSER", 3);
        dauUser = getParameterInt("DAUUSER", 50);
        workTime = getParameterInt("WORKTIME", 30);
        timeOut = getParameterInt("TIMEOUT", 900);
    }
    
    private static void printParameters() throws TestCaseException
    {
        System.out.println("Parameter:\n");
        System.out.println("\tWORKUSER: " + workUser);
        System.out.println("\tDAUUSER : " + dauUser);
        System.out.println("\tWORKTIME: " + workTime);
        System.out.println("\tTIMEOUT: " + timeOut);
        System.out.println();
    }
    
    static class WorkUser extends OLTPTestActor
    {
        /**
         * Cleared by pleaseStop from run's thread, or by the worker itself after an exception.
         */
        volatile boolean keepRunning;
        int mNumber;
        int stmtCount;
        final MultiConnect multiConnect;
        
        WorkUser(MultiConnect connect, int writerNo) 
        {
            multiConnect = connect;
            stmtCount = 0;
            keepRunning = true;
            mNumber = writerNo;
        }
        
        public void check()
        {
        	/* nothing to check here */
        }
        
        public void run()
        {
            try
            {
                Connection con = multiConnect.workConnection[mNumber];
                TestStatement mStatement = new TestStatement(null, con);
                
                ResultSet mResult = null;
                String cmd = "select * from readerwriterlockstatistics";
                
                while(keepRunning && !multiConnect.abortTest)
                {
                    // Counted before executing, so a pass whose query throws is still counted.
                    ++stmtCount;
                    mResult = mStatement.executeQuery(cmd);
                    // Steps through every row of the result before the next query is sent.
                    if(mResult.next())
                    {
                        while (mResult.next())
                        {
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // Only this worker stops; the other workers keep querying.
                System.out.println(mNumber + " -> Exception:" + e.getLocalizedMessage());
                keepRunning = false;
            }
        }
        
        public void pleaseStop()
        {
            System.out.print("\nWorker " + mNumber + " did " + stmtCount + " steps.");
            keepRunning = false;
        }
    }

    /**
     * opens all connections and lets the workers query until the work time is over
     */
    public void run()
    {
         workConnection = new Connection[workUser];
         WorkUser[] myWorkUser = new WorkUser[workUser];
         
         // These connections are opened and held but never queried; they only add connection load.
         dauConnection = new Connection[dauUser];
         
         Properties props = new Properties();
         props.put("user",     getDatabase().getDBAUser());
         props.put("password", getDatabase().getDBAPassword());
         // Every connection, worker or idle, logs in as the DBA user with this timeout.
         props.put("timeout",  "" + timeOut);
         
         try
         {
             System.out.println("Create all connections...");
             for(int i=0; i<workUser; i++)
             {
                 workConnection[i] = getDatabase().connect(props);
                 myWorkUser[i] = new WorkUser(this, i);
             }
             
             for(int i=0; i<dauUser; i++)
             {
                 dauConnection[i] = getDatabase().connect(props);
             }
            
             System.out.println("Start the worker....");
             for(int i=0; i<workUser; i++)
             {
                 myWorkUser[i].start();
             }
             
             Thread.sleep(1000*workTime);

             // Setting the shared flag first and waiting one second lets the loops exit before
             // pleaseStop prints each count.
             abortTest = true;
             Thread.sleep(1000);

             for(int i=0; i<workUser; i++)
             {
                 myWorkUser[i].pleaseStop();
             }
             
             // Workers are not joined; this five-second pause is the only wait before their
             // connections are closed.
             Thread.sleep(5000);
                 
             for(int i=0; i<workUser; i++)
             {
                 workConnection[i].close();
             }
                
             for(int i=0; i<dauUser; i++)
             {
                 dauConnection[i].close();
             }
             
             System.out.println();
             printParameters();
         }
         catch(Exception e)
         {
             // A failed connect or an interrupted sleep ends up here; workers already started
             // still stop, because finally sets abortTest.
             handleExceptions(e);
         }
         finally
         {
             abortTest = true;
             // Runs even after normal closing; closeAll skips slots left null when a connect
             // failed partway.
             closeAll(workConnection);
             closeAll(dauConnection);
         }        
    }

    /**
     * Closes each non-null connection and swallows its SQLException, so one failing close does not
     * stop the rest from being closed.
     */
    private static void closeAll(Connection[] cons)
    {
        for (int i = 0; i < cons.length; i++)
        {
            if (cons[i] != null)
            {
                try
                {
                    cons[i].close();
                }
                catch (SQLException e)
                {
                    // already closed or unusable
                }
            }
        }
    }

    /**
     * prints the end of the test
     */
    public static void cleanUp() throws TestCaseException
    {
        System.out.println("Test ready.");
    }

    public static long getTimeout()
    {
        return 0;
    }

    public static boolean isReferenceEnabled()
    {
        return false;
    }

    public static boolean isSAPOnly()
    {
        return true;
    }
}
