/*
 * Runs a timed multi-user load test: run() opens one auto-committing main connection plus one
 * manually committed connection per reader and writer. startingMultipleThreads then starts every
 * writer thread, then every reader thread, waiting StartDistance seconds between starts. Each
 * LCWriter and LCReader repeatedly commits on its own connection and stops after NoOfCycles
 * cycles, when the inherited mShouldStop is set, or when pleaseStop clears keepRunning. After
 * WaitTimeAfterStart minutes the master asks every thread to stop and polls until none is alive,
 * throwing TestCaseException if some remain. prepare() must run before run(), because the
 * connection and thread counts come from the parameters it reads.
 */
package com.sap.sapdb.lctest;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

public class  MultiUserTemplateLc extends PrimaryTest
{
	private static final String sVersion = "1.0";
	 private String mKernelMode = "FAST";
	
	// Connections common to all methods
	private static java.sql.Connection mMainConnection = null;
	private static TestStatement mMainStatement = null;
	private static TestPreparedStatement mMainPrepStatement = null;
	
	// Connections and Statements for user connections
	private static java.sql.Connection[] mConnections;
	private static TestStatement[] mStatements;
	private static TestPreparedStatement[] mPrepStatement;
	
	/**
	 * Always readers plus writers; it sizes the connection and statement arrays and sets how many
	 * user connections are opened and closed.
	 */
	protected static int mNumberOfConcurrentUsers;
	protected static int mNumberOfReaders; 
	protected static int mNumberOfWriters;
	protected static int mNoOfCycles;
	
	protected static int mStartDistance;  	// Sleep in seconds between starting the threads 
	protected static int mWaitTimeAfterStart; 		// How long to work in minutes
	
	/**
	 * One generator shared by all callers of randomInteger.
	 */
	private static java.util.Random mRandomGenerator = new java.util.Random();
  
	
	private static int mTraceLevel;
	private DBM mDBMan = null ;
	
	public MultiUserTemplateLc() throws java.sql.SQLException,
		TestDatabaseException	{ }
	
	public static String getMinimumRelease(){
		return "7.4.1.*"	;
		}
    
	public static void prepare() throws TestCaseException {
		// prepare the Test Case
		PrimaryTest.prepare();
		
		// read and print all parameters
		readAndPrintParameters();
	}
  
	/**
	 * Each value falls back to its default when the parameter is not given. With the defaults
	 * there is one reader and two writers, so three user connections are opened.
	 */
	protected static void readAndPrintParameters() throws TestCaseException {
		mTraceLevel 			= getParameterInt( "TraceLevel"			, 2  );
		mNumberOfReaders		= getParameterInt( "NumberOfReaders"	, 1  );
		mNumberOfWriters		= getParameterInt( "NumberOfWriters"	, 2  );
		mNumberOfConcurrentUsers = mNumberOfReaders + mNumberOfWriters;
		mNoOfCycles				= getParameterInt( "NoOfCycles"	,   100  );
		mStartDistance			= getParameterInt( "StartDistance"   	, 1  );	// sec
		mWaitTimeAfterStart 	= getParameterInt( "WaitTimeAfterStart"	, 1  );	// min
		
		printInfo( 1, "\n" + getTestClassId(), "Starting " + getTestClassId() + " Test - Version: " + sVersion + "\n");
		printInfo( 2, getTestClassId(), "Parameter: NumberOfReaders    = " + mNumberOfReaders );
		printInfo( 2, getTestClassId(), "Parameter: NumberOfWriters    = " + mNumberOfWriters );
		printInfo( 2, getTestClassId(), "Parameter: StartDistance      = " + mStartDistance );
		printInfo( 2, getTestClassId(), "Parameter: WaitTimeAfterStart = " + mWaitTimeAfterStart );
		printInfo( 2, getTestClassId(), "Parameter: TraceLevel         = " + mTraceLevel );
		printInfo( 2, getTestClassId(), "Parameter: NoOfCycles         = " + mNoOfCycles );
		}
    
	public static int randomInteger(int MinValue, int MaxValue) {
	    // nextFloat gives a value in [0,1), which is scaled to the width of the range, truncated
	    // and shifted. For min 1 and max 6, 0.99 becomes 5.94, then 5, then 6, and 0.0 becomes 1,
	    // so both bounds can occur.
	    return((int)((double) mRandomGenerator.nextFloat() * (MaxValue - MinValue + 1)) + MinValue);	//0...1 --> min..max
	  }
    
	public static void cleanUp() throws TestCaseException {
		PrimaryTest.cleanUp();
		System.out.println("End of " + getTestClassId());
		}
  
	/**
	 * Console output and global messages are filtered separately. With the default TraceLevel 2, a
	 * level 5 "just started" text is not printed but is still added as a global message. Texts at
	 * level 7 or higher are added only when TraceLevel is 9 or more.
	 */
	private static void printInfo( int Level, String pComponent, String pInfoText ) {
		if (Level <= mTraceLevel) {
			System.out.println( pComponent + " --> " + pInfoText );
			}
		if (Level < 7) {
			addGlobalMessage( pComponent, 'I', pInfoText );
			} else {
			if (mTraceLevel >= 9) addGlobalMessage( pComponent, 'I', pInfoText );
			}
		}
 					
	/**
	 * Returns false after recording an error message if any connect or statement step throws, so
	 * the arrays may be left partly filled. run() then skips the thread phase but still goes
	 * through its closing steps.
	 */
	private static boolean createConnections() {
    	try {
			mMainConnection = getDatabase().connect( getUser(), getPassword());
    		mMainConnection.setAutoCommit(true);
			mMainStatement = new TestStatement( null, mMainConnection );
				
			// Index i of these arrays belongs to the worker thread that startingMultipleThreads
			// gives connection number i.
			mConnections = new java.sql.Connection[mNumberOfConcurrentUsers];
			mStatements = new TestStatement[mNumberOfConcurrentUsers];
			mPrepStatement = new TestPreparedStatement[mNumberOfConcurrentUsers];
						
			System.out.println("Creating " + mNumberOfConcurrentUsers + 
							   " connections!");
			for (int i =0; i < mNumberOfConcurrentUsers; i++) {
								
				// User connections log in with fixed credentials rather than the configured user.
				// Auto-commit is off, so each worker's commit calls end its transactions.
				mConnections[i] = getDatabase().connect( "UPRIMARY", "UPRIMARY");
				mConnections[i].setAutoCommit(false);
				mStatements[i] = new TestStatement( null, mConnections[i] );
				mStatements[i].execute("CALL SET_CURRENT_SCHEMA('testteam')");
				// The schema switch is committed at once, so it is not left in an open transaction
				// when the worker starts.
				mConnections[i].commit();
							
				} // for all connections, create statements
			} catch (java.lang.Exception e) {
			addGlobalMessage( "createConnections", 'E',
				"Error during connection creation: " + e.getMessage() );
			return false;
			}
		return true;    	
		}
	
	/**
	 * Used as the component name for every printed line and global message in this test.
	 */
	public static String getTestClassId() {
        return "MultiUserTemplateLc";
    	}
		
	//################################################################
	// Writer class
	
	class LCWriter extends TestActor {
		/**
		 * Volatile because pleaseStop writes it from the master thread while the worker thread
		 * reads it in both loops.
		 */
		volatile boolean keepRunning = true;
		String  nameW;
		int		numberW;
		int		StmtCount;
		int 	connectionW;
	
		LCWriter( int writerNo, int conNo) {
			nameW = new String("LCWriter" + writerNo);
			numberW = writerNo ;
			connectionW = conNo;
			StmtCount = 0;
	    	// The thread starts inside the constructor, so run() may already be executing before
	    	// the "just started" message and before the constructor returns.
	    	start();
			printInfo( 5, getTestClassId(), nameW + " just started!" );
    		}
    	
		public void check(){
			System.out.println("check: does not do anything yet");
			}
		
		public void run()
			{
			java.sql.Connection con = null;
	    	try {
				printInfo( 2, getTestClassId(), nameW + " uses Connection number " + connectionW );
					// Each writer uses only its own slot of the shared connection array, so no
					// connection is shared between threads.
					con= mConnections[connectionW];
	    		while (keepRunning) {
					StmtCount++;
					// This returns only once keepRunning is false or after an exception caught
					// inside it. In the second case keepRunning is still true, so the loop sleeps
					// 50 ms and calls it again with the cycle count restarted at 0.
					executeLCWritingOps( con, numberW );
	    			Thread.sleep(50);
					} // runLoop
				} catch (java.lang.Exception e) {
					System.out.println("Exception: \n"
					+" localized Message: \t "+ e.getLocalizedMessage()+e.getMessage() 
					);
					// Exceptions that reach here, such as an interrupted Thread.sleep or a
					// TestCaseException, go to the outer test instance.
					MultiUserTemplateLc.this.handleException( e );
				}
			} // run
	
		public void pleaseStop() {
			printInfo( 2, getTestClassId(), nameW + " asking thread to please stop!" );
			keepRunning = false;
			}
		
		private void executeLCWritingOps( java.sql.Connection pConnection,
			                         			  int user ) throws TestCaseException {
			int CurrentCycle = 0;

		    mRunning = true;	
			try {
				// Every cycle commits on the worker's connection and pauses with sleep(25). A
				// progress line is printed on cycles 0, 20, 40 and so on.
				while ((keepRunning)) {
					if (CurrentCycle % 20 == 0)
						{ System.out.println(nameW+": " +"CurrentCycle = " +   CurrentCycle);	}
						pConnection.commit();
						CurrentCycle++;
												
				sleep(25);
						// A NoOfCycles of -1 disables the cycle limit. With 100, the check first
						// passes when CurrentCycle reaches 101 after the 101st commit, and the
						// message prints CurrentCycle-1, that is 100.
						if (mNoOfCycles != -1 && CurrentCycle > mNoOfCycles) {
							printInfo( 2, getTestClassId(), nameW + ": Finished <" + (CurrentCycle-1) + "> cycles"  );
							keepRunning = false;
							setStatus(RES_FINISHED_LOOPS);
						}
								
						// This is checked after the cycle limit in the same pass, so both may set
						// a status. When both apply, the interrupted status is set last.
						if (mShouldStop) {
							printInfo( 2, getTestClassId(),
											  nameW + ": Soft interrupted at " + (CurrentCycle-1) + " cycles" );
							keepRunning = false;
							setStatus(RES_INTERRUPTED,
													  "Interrupted by master thread at " + (CurrentCycle-1) + " cycles" );
						}
				} // while keepRunning
			} catch (java.lang.InterruptedException e) {
				System.out.println(nameW + ": Hard interrupted");
				setStatus(RES_INTERRUPTED);
			} catch (java.lang.Exception e) {
				System.out.println(nameW + ": ** ERROR **  General exception: " + e.getMessage());
				setStatus(ERR_GENERAL_ERROR, "Exception: "+e.getMessage());
			}	
			
    		} // executeLCWritingOps
    	} // class Writer
			
	//################################################################
	// Reader class
	
	class LCReader extends TestActor {
		volatile boolean keepRunning = true;
		String  nameR;
		int		numberR;
		int		StmtCount;
		int 	connectionR;
	
		/**
		 * Same setup as LCWriter: the thread starts before the constructor finishes and reads its
		 * connection slot by conNo.
		 */
		LCReader( int readerNo, int conNo) {
			nameR = new String("LCReader" + readerNo);
			numberR = readerNo ;
			connectionR = conNo;
			StmtCount = 0;
	    	start();
			printInfo( 5, getTestClassId(), nameR + " just started!" );
    		}
    	
		public void check(){
		System.out.println("in check");
		}
	
		public void run()
			{
			java.sql.Connection con = null;
	    	try {
				printInfo( 2, getTestClassId(), nameR + " uses Connection number " + connectionR );
				
				// The reader's slot lies after all writer slots, as startingMultipleThreads
				// assigns it.
				con= mConnections[connectionR];
				while (keepRunning) {
					StmtCount++;
					executeLCReadingOps( con, numberR );
					Thread.sleep(50);
					} // runLoop
				} catch (java.lang.Exception e) {
					System.out.println("Exception: \n"
									   +"localized Message: \t "+ e.getLocalizedMessage() + e.getMessage());
					MultiUserTemplateLc.this.handleException( e );
				}
			} // run
	
		public void pleaseStop() {
			printInfo( 2, getTestClassId(), nameR + " asking thread to please stop!" );
			keepRunning = false;
			}
		
		/**
		 * Same cycle loop as the writer's. Only the exception handling differs.
		 */
		private void executeLCReadingOps( java.sql.Connection pConnection,
			                         			  int user ) throws TestCaseException {
			int CurrentCycle = 0;
				
			mRunning = true;
			try {
				while ((keepRunning)) {
					if (CurrentCycle % 20 == 0)
						{System.out.println(nameR+": " +"CurrentCycle = " +   CurrentCycle);}
						pConnection.commit();
						CurrentCycle++;
												
						sleep(25);
						if (mNoOfCycles != -1 && CurrentCycle > mNoOfCycles) {
							printInfo( 2, getTestClassId(), nameR + ": Finished <" + (CurrentCycle-1) + "> cycles"  );
							keepRunning = false;
							setStatus(RES_FINISHED_LOOPS);
							}
								
						if (mShouldStop) {
							printInfo( 2, getTestClassId(),
							nameR + ": Soft interrupted at " + (CurrentCycle-1) + " cycles" );
							keepRunning = false;
							setStatus(RES_INTERRUPTED,
							  "Interrupted by master thread at " + (CurrentCycle-1) + " cycles" );
							}
				} // while keepRunning
		} catch (java.lang.Exception e) {
				// An SQLException is reported by its error code, another exception by its text. Code -807 ends the
				// reader loop, while any other code still leaves executeLCReadingOps, after which
				// run() calls it again if keepRunning is still true.
				addGlobalMessage( "Thread "+nameR+": Method executeCmd ", 'E', " execute failed: " + ((e instanceof java.sql.SQLException) ? "" + ((java.sql.SQLException)e).getErrorCode() : e.toString()) );
					if (e instanceof java.sql.SQLException && ((java.sql.SQLException)e).getErrorCode() == -807) {
						keepRunning = false;
						}
				} 
			} // executeLCReadingOps
    	} // class Reader
    

	/**
	 * Lets the inner reader and writer threads report exceptions through the enclosing test
	 * instance.
	 */
	private void handleException( java.lang.Exception e )  {	
		handleExceptions(e);
    	}
  	
    public void startingMultipleThreads (int StartDistance, int WaitTimeAfterStart) throws TestCaseException { 
		try {
			// StartDistance is in seconds, so 1 gives a 1000 ms pause after each thread start.
			long SleepTime = 1000 * StartDistance;	// sec
	    	LCReader []	ReaderSet  = new LCReader   [mNumberOfReaders + 1];
			LCWriter []	WriterSet  = new LCWriter   [mNumberOfWriters + 1];
			int 		connectionW;
			int 		connectionR;
			
			int i,j,k;
			
			// The container is created and committed through the inherited helpers before any
			// worker thread is started.
			prCreateContainer(1,1,"testteam",1,0);
			prCommit(1);

		// Start the writers
		for (i=0;  i  < mNumberOfWriters ; i++) {
			connectionW = i;
				printInfo( 2, getTestClassId(), "Start LCWriter"   + Integer.toString(i));
				WriterSet[i] = new LCWriter( i, connectionW );
				Thread.sleep(SleepTime);
			}	

			// Readers use the connections after those of the writers
			for (j = 0;  j  < mNumberOfReaders   ; j++) {
				// i equals the writer count after the first loop. With two writers, reader 0 gets
				// connection 2, matching the array layout from createConnections.
				connectionR = i + j ;
				printInfo( 2, getTestClassId(), "Start LCReader"   + Integer.toString(j));
					ReaderSet[j]  = new LCReader( j, connectionR );
					Thread.sleep(SleepTime);
					}

		// The master sleeps for the whole work period while the workers run.
		SleepTime = 60000 * mWaitTimeAfterStart;	// minutes
		Thread.sleep(SleepTime);
		
		//
		// Stop all threads
		// 
		printInfo( 2, getTestClassId(), "Stop all threads" );
				
		for (i= 0;  i < mNumberOfWriters; i++) {
			if (WriterSet[i]	!= null)  WriterSet[i].pleaseStop();
			System.out.println("asked to stop writers: i = "+i+" Status: "+WriterSet[i].isAlive());
		}
					
		for (j = 0;  j  < mNumberOfReaders   ; j++) {
			if (ReaderSet[j]  != null)	ReaderSet[j] .pleaseStop();
			System.out.println("asked to stop readers: j = "+j+" Status: "+ReaderSet[j].isAlive());
			}
					
	
		// Wait until all Readers + Writers have stopped
		k = 0; boolean areRAlive, areWAlive; 
		// Up to 100 polling rounds. Each round sleeps 200 ms per non-null thread, so with three
		// threads the wait lasts at most about 60 seconds.
		do {
			k++;
			areRAlive = false;
			areWAlive = false; 
			for (i = 0;  i < mNumberOfWriters  ; i++) 
								 if (WriterSet[i]   != null) {areWAlive |= WriterSet[i].isAlive(); Thread.sleep(200);}
			for (j = 0;  j  < mNumberOfReaders  ; j++) 
								 if (ReaderSet[j] != null) {areRAlive |= ReaderSet[j].isAlive(); Thread.sleep(200);}
		    } while  ((areWAlive == true || areRAlive == true) && k < 100);

		System.out.println("Writers: "+areWAlive+"   Readers: "+areRAlive);

		// After 100 rounds with some thread still alive, the test fails. The exception is caught
		// below and passed to handleExceptions.
		if (areWAlive == true || areRAlive == true )
				{
				throw new TestCaseException("Not all threads stopped");
				}	
			printInfo( 2, getTestClassId(),"All threads stopped...");
			
	    	} catch (java.lang.Exception e) {
	    	    // handle any exception
				handleExceptions( e );
				}
		}
    
     
    /********************************************************/
    public void run() {
		// The status strings mark the phase the test is in, in case it fails.
		try {
			setStatus("createConnections");
			if (!createConnections()) {
				return;
			}
			setStatus("Multi Users on DB");
			startingMultipleThreads(mStartDistance, mWaitTimeAfterStart );
    	} catch (java.lang.Exception e) {
	        handleExceptions( e );
	    } finally {
			// Statements and connections are closed in separate try blocks, so a failure while
			// closing statements does not keep the connections open. Among the statements the
			// first failure skips the rest; each connection has a try of its own.
			try {
				printInfo( 2, this.getTestClassId(), "Closing all statements!" );
				mMainStatement.close();
				for (int i = 0; i < mNumberOfConcurrentUsers; i++) {
					mStatements[i].close();
					}
			} catch (java.lang.Exception e) { }
			try {
				printInfo( 2, this.getTestClassId(), "Closing all connections!" );
				// The main connection runs with auto-commit on, so only the user connections below
				// can hold uncommitted work.
				mMainConnection.commit();
				mMainConnection.close();
				} catch (java.lang.Exception e) {
				  }
			for (int connIndex = 0; connIndex < mNumberOfConcurrentUsers; 
				connIndex++) {
				try {
					// User connections have auto-commit off, so any pending transaction is
					// committed before each one is closed.
					mConnections[connIndex].commit();
					mConnections[connIndex].close();
				} catch (java.lang.Exception e) {
				  }
				}
		} // finally
	}   /* of run */

} // class MultiUserTemplateLc
