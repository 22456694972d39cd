/*
 * Provides an actor thread that, after a set number of minutes, stops the database with 'db_stop
 * -dump' and then ends. The interval and the hard shutdown chance are read from test parameters in
 * setMaster into static fields. setMaster must therefore run before run, and all killers share one
 * setting. run polls the clock every 500 ms, honours a stop request, and reports each phase
 * through setStatus. It always finishes by cleaning up its connection and clearing mRunning.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.SQLException;
import java.util.Date;

/**
 * Actor testing database restart capabilities.
 * Actor acts depending on parameter setting.
 * <table><tr><td><b>Parameter</b></td><td><b>Meaning</b></td></tr>
 * <tr><td>ShutdownDistance</td><td>Interval length in minutes after which the actor sends a shutdown command
 *                                ('db_stop -dump') and terminates.<br>
 *                                A value of -1 disables the actor.</td></tr>
 * <tr><td>HardShutdownPercentage</td><td>Chance of a hard shutdown attempt.</td></tr>
 * </table>
 */

class LiveCacheKiller extends LiveCacheActor {

	
	/**
	 * Minutes until shutdown; -1 turns the actor into a no-op. Static, so setting it affects every
	 * instance.
	 */
	private static int mShutdownDistance;
    private static int mHardShutdownPercentage;
	
	
	////////////////////////////////////////////////////////////////////////////
	//  Constructors
	////////////////////////////////////////////////////////////////////////////
	
	public LiveCacheKiller()
	{
		mTitle = "Killer";
	}
	
	
	////////////////////////////////////////////////////////////////////////////
	//  Memberfunctions
	////////////////////////////////////////////////////////////////////////////
	
	public void check() throws DataConsistencyException
	{
	}


    /**
     * @overriden LiveCacheActor.getActorType()
     */
	
    public int getActorType() {
        return LiveCacheActor.KILLER;
    }
	
    /**
     * @overriden LiveCacheActor.nextAction()
     */
    
	protected int nextAction()
	{
		return NOT_STARTED;
	}
	

 
	/**
	 * actual thread functionality
	 */
    public void run() {
        boolean KeepRunning = true;
        mRunning = true;
        
        // Minutes are converted to milliseconds: with the default 5, the deadline is now plus 5 *
        // 60 * 1000 = 300000 ms.
        long NextShutdownTime = (new Date()).getTime() + ((mShutdownDistance * 60) * 1000);
        // check mShutdownDistance == -1, then the killer does nothing
        if (mShutdownDistance == -1) {
            // Even when disabled, the actor reports that it has finished, cleans up and clears
            // mRunning, so a waiting master sees it end.
            setStatus(RES_FINISHED_LOOPS);
            super.cleanup();
            mRunning = false;
            return;
        }

        
        try {
            setStatus(RES_WAIT_TO_SHUTDOWN);
            while (KeepRunning) {
                // starts an other shutdown
            	if ((new Date().getTime() > NextShutdownTime)) {
            		NextShutdownTime = new Date().getTime() + mShutdownDistance;
                    
            		setStatus(RES_SHUTDOWN_START);
            		LiveCacheMaster.printInfo(mTitle, "Shutdown with 'db_stop -dump'!");
            		// The command goes through the shared test database from TestCase, not through
            		// this actor's own connection.
            		TestCase.getDatabase().executeDBMcmd("db_stop -dump");
                    setStatus(RES_SHUTDOWN_COMPLETE);
                    // Only one shutdown is issued per run; the loop then ends.
                    KeepRunning = false;
            	}
            	sleep(500);
                
                // A stop request is noticed only after the sleep, so it can take up to 500 ms, and
                // it is ignored once a shutdown has been sent.
                if (KeepRunning && mShouldStop) {
                	KeepRunning = false;
                	setStatus(RES_INTERRUPTED);
                }
                
            } // while(KeepRunning)
            
        } catch (TestDatabaseException e) {
            setStatus(ERR_GENERAL_ERROR, "TestDatabaseException: " + e.getMessage());
        } catch (InterruptedException e) {
            setStatus(RES_INTERRUPTED, "InterruptedException: " + e.getLocalizedMessage());
        } catch (Exception e) {
            setStatus(ERR_GENERAL_ERROR, "Exception: " + e.getMessage());
        } finally {
            // Runs on every path: it closes the statement, rolls back and closes the connection,
            // and ignores any error from these steps.
            super.cleanup();
        }
        mRunning = false;
        if (mTraceOn) {
            LiveCacheMaster.printTrace(mTitle + ": Terminating");
        }
        
    }
    
	/**
	 * @override LiveCacheActor.setMaster(LiveCacheMaster)
	 */
	public void setMaster(LiveCacheMaster newMaster) throws TestDatabaseException, SQLException
	{
		super.setMaster(newMaster);
		
        // The defaults are 5 minutes and 50 percent when the parameters are not set.
        mShutdownDistance = TestCase.getParameterInt("ShutdownDistance",5);
        mHardShutdownPercentage = TestCase.getParameterInt("HardShutdownPercentage",50);

    }


} // class LiveCacheKiller
