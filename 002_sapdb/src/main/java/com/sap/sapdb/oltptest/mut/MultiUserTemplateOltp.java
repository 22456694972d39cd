/*
 * Runs a multi-user database test: it opens one connection per simulated user, starts writer and
 * reader actor threads on those connections, lets them run for a set time, then asks them to stop
 * and waits for them to end. run() fills the shared static connection and statement arrays, calls
 * startingMultipleThreads, and always closes what it opened in its finally block. Writers take
 * connection indexes 0 to NumberOfWriters-1 and readers take the indexes after them. The
 * connections must exist before any actor starts, because each actor reads its connection from the
 * static array by index.
 */
package com.sap.sapdb.oltptest.mut;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Random;

public class MultiUserTemplateOltp extends TestCase {
	
	/**
	 * Sum of readers and writers, set in the constructor; it sizes both static arrays and bounds
	 * every loop over them.
	 */
	protected static int mNumberOfConcurrentUsers;
	protected static int mNumberOfReaders;
	protected static int mNumberOfWriters;
	
/** Random generator for randomInteger statics. */
private static Random mRandomGenerator = new Random();

    /** number of cycles */
    protected int mCycleNumber = 0;

/** 
 * static method returns a random int between MinValue and MaxValue. 
 */
public static int randomInteger (int MinValue, int MaxValue) {
	// nextFloat lies in [0,1), so the product is truncated into 0..width-1 before MinValue is
	// added; for 1 and 6 the width is 6, so a float of 0.999 gives 5+1=6 and a float of 0 gives 1,
	// making both ends inclusive.
	return (int) ((double) mRandomGenerator.nextFloat() * (MaxValue - MinValue + 1 )) + MinValue;
	}

/**
 * Seconds between actor starts; startingMultipleThreads multiplies it by 1000.
 */
protected static int mStartDistance;
/**
 * Minutes that all actors run before being asked to stop; it is multiplied by 60000.
 */
protected static int mWaitTimeAfterStart;

/**
 * Indexed by connection number and shared with the inner actor classes, which pick their
 * connection by this index.
 */
private static java.sql.Connection []mConnections;
private static TestStatement []mStatements;

/** 
 * TestCase constructor comment.
 * Reads the test parameters.
 */
public MultiUserTemplateOltp()
    	throws SQLException, TestDatabaseException
	{        
        mNumberOfReaders = getParameterInt("NumberOfReaders", 1);
        mNumberOfWriters = getParameterInt("NumberOfWriters", 2);
        // With the defaults this is 1+2=3 users, so three connections are created.
        mNumberOfConcurrentUsers = mNumberOfReaders + mNumberOfWriters;
        
        // A value of -1 removes the cycle limit in both actor loops.
        mCycleNumber      = getParameterInt("CycleNumber", 500);
        mStartDistance      = getParameterInt("StartDistance", 1);
		mWaitTimeAfterStart = getParameterInt("WaitTimeAfterStart", 1);
	}
/**
 * prepare - nothing to prepare
 * @throws TestCaseException
 */
public static void prepare()
	throws TestCaseException
{
	
}

/**
 * Prints the end of the test class
 * @throws TestCaseException
 */
public static void cleanUp() throws TestCaseException {
	System.out.println("End of " + getTestClassId());
}

    /**
     * Returns the timeout of class prepare/execute (30 minutes).
     *
     * @return timeout in milliseconds
     */

public static long getTimeout()
{
    // 30*60*1000 = 1,800,000 ms.
    return 30* 60 * 1000 ;
}

/**
 * @return true if all connections were created
 */
private static boolean createConnections() {
	try {
		// The arrays are replaced on each call; if connecting fails partway, the later entries
		// stay null.
		mConnections = new java.sql.Connection[mNumberOfConcurrentUsers];
		mStatements = new TestStatement[mNumberOfConcurrentUsers];
	    System.out.println("Creating "+mNumberOfConcurrentUsers+" connections!");

		for (int i = 0; i < mNumberOfConcurrentUsers; i++) {
			mConnections[i] = getDatabase().connect("DBA", "DBA");
			// With auto-commit off, work is committed only by the explicit commits here and in
			// run()'s finally block.
			mConnections[i].setAutoCommit(false);
			mStatements[i] = new TestStatement(null, mConnections[i]);
			mConnections[i].commit();
		}
		return true;
	} catch (Exception e) {
		addGlobalMessage("createConnections",
				'E', "Error during connection creation: "+e.getMessage());
		return false;
	}
}


/**
 * @return testclass id
 * @see com.sap.sapdb.testframe.testcase.TestCase#getTestClassId()
 */
public static java.lang.String getTestClassId() {
	return "MultiUserTemplateOltp";
}

/**
 * Execute the test case code
 */
public void run() {
	try {

			setStatus("createConnections");
			// Returning here still runs the finally block below.
			if (!createConnections()) {
				return;
			}

		
		addMessage("run()",
			'I', " Number of concurrent users: "+mNumberOfConcurrentUsers);
			
		// call all Threads
		setStatus("Multi Users on DB");
		startingMultipleThreads(mStartDistance);
		
	} catch (Exception e) {
		handleExceptions(e);
	} finally {
		// The statement closes share one try, so the first failure skips the remaining statements.
		// Each connection has its own try, so one failure does not stop the others from being
		// committed and closed.
		try {
			for (int i = 0; i < mNumberOfConcurrentUsers; i++) {
				mStatements[i].close();
			}
		} catch (Exception e) {
			// do nothing
		}
		for (int i = 0; i < mNumberOfConcurrentUsers; i++) {
			try {
				mConnections[i].commit();
				mConnections[i].close();
			} catch (Exception e) {
				// no action
			}
		}
	}

}
/**
 *        inner class: writer actor thread cycling on its own connection
  */

class Writer extends OLTPTestActor{
    /**
     * Volatile so that a pleaseStop call from the controlling thread is seen by this actor's
     * loops.
     */
    volatile boolean keepRunning = true; 
    String name;    
    int number;
    int StmtCount;
    int connectionNo;
    /**
     * start() is called last, so all fields are set before the thread runs.
     */
    Writer(int writerNo, int conNo)
	{
   	name = "Writer"+writerNo;
   	number = writerNo;
   	connectionNo = conNo;
   	System.out.println(name + " constucted!");
   	StmtCount = 0;
 	start();
	System.out.println(name + " just started!");  	
	}
	
	public void check() {
		System.out.println("in check");
	}
    /**
     * Repeats executeWritingOps with a 50 ms pause while keepRunning holds. That method clears the
     * flag when it reaches the cycle limit or is asked to stop. Its caught exceptions leave the
     * flag set, so this loop calls it again.
     */
    public void run()
	    {
	    java.sql.Connection con = null;
	    try {
            System.out.println(name+" uses Connection number "+connectionNo);
                con = MultiUserTemplateOltp.mConnections[connectionNo]; 
			while (keepRunning){
				++StmtCount;
				executeWritingOps(con, number);
				Thread.sleep(50);
            }  
	       } 
	    catch (Exception e) {
		    System.out.println( "Exception: \nlocalized Message: \t " 
		        + e.getLocalizedMessage() + e.getMessage() );
		    MultiUserTemplateOltp.this.handleException(e);
		}

	}
	public void pleaseStop() {
		System.out.println(name+": Asking thread to please stop!");
		keepRunning = false;
	}
	
	/**
	 * Each cycle prints progress, sleeps 25 ms, and then checks the limit. With mCycleNumber 500,
	 * the test 501>500 first passes in the 501st pass, which reports 500 finished cycles. If the
	 * limit and mShouldStop both hold in the same pass, the later setStatus(2, ...) call is the
	 * one made last.
	 */
	private void executeWritingOps(Connection pConnection, 
	                                        int user)
	                  throws TestCaseException {
		int CurrentCycle = 0;
		mRunning = true;
		try {
			while (keepRunning) {
			    if ((CurrentCycle % 50) == 0) {
			        System.out.println(name + " - CurrentCycle:"+CurrentCycle); 
	            }
	            System.out.println("Connection is closed: "+pConnection.isClosed()+"; user: "+user);
				++CurrentCycle;
				
				sleep(25);       // break if cycleNumber exceeded, -1 means no limit
				if ((MultiUserTemplateOltp.this.mCycleNumber != -1) && 
						(CurrentCycle > MultiUserTemplateOltp.this.mCycleNumber )) {
				    System.out.println(name+": Finished <"+(CurrentCycle - 1 )+"> cycles");
					keepRunning = false;
					setStatus(1);			// thread was succesfully finished
				} // if stop thread

				// Checked after the limit test on every pass, so a stop request ends the loop
				// within one 25 ms cycle.
				if (mShouldStop ) {
				    System.out.println(name+": Soft interrupted at "+(CurrentCycle - 1 )+" cycles");
					keepRunning = false;
					setStatus(2, "Interrupted by master thread at "+
							(CurrentCycle - 1)+" cycles");						
				} // if the stop thread

			}			// end while cycle

		} catch (InterruptedException e) {
		    System.out.println(name+": Hard interrupted");
			setStatus(2);						
		} catch (Exception e) {
		    System.out.println(name+": ** ERROR **  General exception: " + e.getMessage());
		    setStatus(-3,"Exception: "+e.getMessage());
		}	

	}

}		/** end class writer */

/**
 *        inner class: reader actor thread cycling on its own connection
  */

class Reader extends OLTPTestActor{
    volatile boolean keepRunning = true; 
    String name;    
    int number;
    int StmtCount;
    int connectionNo;
    /**
     * Same shape as Writer; the constructor starts the thread once the fields are set.
     */
    Reader(int readerNo, int conNo)
	{
   	name = "Reader"+readerNo;
   	number = readerNo;
   	connectionNo = conNo;
   	System.out.println(name + " constucted!");
   	StmtCount = 0;
 	start();
	System.out.println(name + " just started!");  	
	}
	
	public void check() {
		System.out.println("in check");
	}
    public void run()
	    {
        java.sql.Connection con = null;       
	    try {
            System.out.println(name+" uses Connection number "+connectionNo);
                con = MultiUserTemplateOltp.mConnections[connectionNo]; 

			while (keepRunning){
				++StmtCount;
				executeReadingOps(con, number);
				Thread.sleep(50);
            }  
	       } 
	    catch (Exception e) {
		    System.out.println( "Exception: \nlocalized Message: \t " 
		        + e.getLocalizedMessage() + e.getMessage() );
		    MultiUserTemplateOltp.this.handleException(e);
		}

	}
	public void pleaseStop() {
		System.out.println(name+": Asking thread to please stop!");
		keepRunning = false;
	}
	
	
	/**
	 * Unlike the writer, this method catches every exception in one handler. Exceptions that are
	 * not SQLExceptions clear keepRunning, so run() stops calling it.
	 */
	private void executeReadingOps(Connection pConnection, 
	                               int user)
	                  throws TestCaseException {
		int CurrentCycle = 0;
		mRunning = true;
		try {
			while (keepRunning) {
			    if ((CurrentCycle % 50) == 0) {
			        System.out.println(name + " - CurrentCycle:"+CurrentCycle); 
	            }
	            System.out.println("Connection is closed: "+pConnection.isClosed()+"; user: "+user);
				++CurrentCycle;
				sleep(25);       // break if cycleNumber exceeded, -1 means no limit
				if ((MultiUserTemplateOltp.this.mCycleNumber != -1) && 
						(CurrentCycle > MultiUserTemplateOltp.this.mCycleNumber )) {
				    System.out.println(name+": Finished <"+(CurrentCycle - 1 )+"> cycles");
					keepRunning = false;
					setStatus(1);			// thread was succesfully finished
				} // if stop thread

				if (mShouldStop ) {
				    System.out.println(name+": Soft interrupted at "+(CurrentCycle - 1 )+" cycles");
					keepRunning = false;
					setStatus(2, "Interrupted by master thread at "+
							(CurrentCycle - 1)+" cycles");						
				} // if the stop thread

			}			// end while cycle
        } catch (Exception e) {	
		     if (!(e instanceof SQLException)) {
		         MultiUserTemplateOltp.addGlobalMessage("Thread "+name+": Method executeCmd ",
		                'E', " execute failed: "+e);
		         keepRunning = false;
		         return;
		     }
		     MultiUserTemplateOltp.addGlobalMessage("Thread "+name+": Method executeCmd ",
		                'E',
						" execute failed: "+((SQLException)e).getErrorCode());
		    // Among SQL errors, only error code -807 ends the reader; on any other code, run() calls
		    // executeReadingOps again.
		    if ( ((SQLException)e).getErrorCode() == -807) 
		        keepRunning = false;
		}

		
	}

}		/** end class reader */
/** 
 * Passes the exceptions of the actor threads to the framework exception handling.
 * @param e thrown exception
 */
private void handleException( Exception e ) {
    // Lets the inner actor threads reach the framework's exception handling through the outer
    // instance.
    handleExceptions( e );
	}

/**
 * The arrays hold one more slot than there are actors; that last slot is never filled.
 */
public void startingMultipleThreads(int StartDistance) throws TestCaseException {
	try {
		// With StartDistance 1, each actor start is followed by a 1000 ms pause.
		long SleepTime = 1000 * StartDistance;
		Reader ReaderSet[] = new Reader[mNumberOfReaders+1];
		Writer WriterSet[] = new Writer[mNumberOfWriters+1];
		addMessage("startingMultipleThreads()", 'I', "Start Actors"+ 
							Integer.toString(mNumberOfConcurrentUsers));
		int i = 0;
		while (i<(mNumberOfWriters)) {
		    	 addMessage("startingMultipleThreads()", 'I', "Start Writer"+Integer.toString(i));
		    	 WriterSet[i] = new Writer(i,i);
		    	 Thread.sleep(SleepTime);
		    	 i++;
		       }
		int j = 0;
		// readers use the connections after those of the writers
		while (j<(mNumberOfReaders)) {
		    	 addMessage("startingMultipleThreads()", 'I', "Start Reader"+Integer.toString(j));
		    	 // After the writer loop, i equals the writer count. With 2 writers and 1 reader,
		    	 // the writers use connections 0 and 1 and the reader uses 2.
		    	 ReaderSet[j] = new Reader(j,i+j);
		    	 Thread.sleep(SleepTime);
		    	 j++;
		       }
        // With WaitTimeAfterStart 1, the actors run for 60000 ms before the stop requests.
        SleepTime = 60000*mWaitTimeAfterStart;		       
       Thread.sleep(SleepTime);
       
       addMessage("startingMultipleThreads()", 'I', "Stop all threads");
       
       for (i=0; i < mNumberOfWriters; i++) {
	    	 if(WriterSet[i] != null) {
	    	 	WriterSet[i].pleaseStop();
	    	 }
	    	 System.out.println("asked to stop writers: i = "+i+" Status: "+WriterSet[i].isAlive());
		}	
	
		for (j=0; j < mNumberOfReaders; j++) {
		    	 if(ReaderSet[j] != null) {
		    	 	ReaderSet[j].pleaseStop();
		    	 }
		    	System.out.println("asked to stop readers: j = "+j+" Status: "+ReaderSet[j].isAlive());
		}
		
        int k = 0;
        boolean areRAlive;
        boolean areWAlive;
		// Polls until no actor is alive, for at most 100 rounds, because k is incremented before
		// the test. Each round sleeps 200 ms per started actor; with 3 actors that is 600 ms a
		// round, or about 60 s in all.
		do
	    {
	       k++;	       
	       areRAlive = false;
	       areWAlive = false;
	       for (i=0; i < mNumberOfWriters; i++) {
		    	 if(WriterSet[i] != null) {
		    	 	areWAlive = areWAlive | WriterSet[i].isAlive();
		    	 	Thread.sleep(200);
		    	 }
    		}	       
	       for (j=0; j < mNumberOfReaders; j++) {
		    	 if(ReaderSet[j] != null) {
		    	 	areRAlive = areRAlive | ReaderSet[j].isAlive();
		    	 	Thread.sleep(200);
		    	 }
    		}
	    }
	    while((areWAlive || areRAlive) && (k<100));
	    
        System.out.println("Writers: "+areWAlive+"   Readers: "+areRAlive);
        if (areWAlive || areRAlive) {
            // The local catch below passes this exception to handleExceptions.
            throw new TestCaseException("Not all threads stopped");   	
		}
		addMessage("startingMultipleThreads()", 'I', "All threads stopped...");
	  }	catch (Exception e) {
		handleExceptions(e);
	  }		       
}		
}
