/*
 * Runs a reader thread that keeps opening a consistent view on a randomly chosen list, reads that
 * list with LIST_READ and compares the returned checksum and object count with the master's
 * descriptor for it. run drives a small state machine through nextAction: begin the consistent
 * view, read, then commit. A mismatch, SQL error or interrupt is reported through setStatus. check
 * is a final verification done only by the thread titled "Reader0": it compares each list with its
 * current and fallback descriptors. setMaster must run first, because it supplies the list count
 * and the two-phase-commit switch.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Date;

public class LiveCacheReader extends LiveCacheActor
{
    private int mObjectIndex;
    private int mExpectedObjectValue;
    /**
     * Stays 0 until setMaster reads "NumberOfLists" (default 1); with 0, check visits no list.
     */
    private int mNumberOfLists = 0;
    /**
     * Taken from "TwoPhaseCommit". When true, checkList skips both fallback branches and accepts a
     * missing list as dropped.
     */
    private boolean mTwoPhaseCommit = false;

    public LiveCacheReader()
    {
        mTitle = "Reader";
    }

    /**
     * Every thread but the one titled "Reader0" (after trimming) returns at once, so a group of
     * readers verifies the lists only once. SQL failures are rethrown as DataConsistencyException.
     */
    public void check() throws DataConsistencyException
    {
        try
        {
			if((mTitle.trim()).compareTo("Reader0")!=0){return;}
            for (int i=0; i<mNumberOfLists; i++)
            {
                // Either value is null when the slot is invalid or in progress, and that
                // combination of nulls picks the branch in checkList.
                ListDescriptor List = mMaster.getList(i);
                ListDescriptor fallbackList = mMaster.getFallbackList(i);
                if (checkList(i, List, fallbackList))
                    LiveCacheMaster.printInfo(mTitle, " check the livecache objects in list " + i + " ok.");
            }
        }
        catch (SQLException e)
        {
            throw new DataConsistencyException("Objects not accessible: " + e.getMessage());
        }
    }

    /**
     * Returns true or throws, never false. With only a fallback, it reads the fallback root and
     * treats a failed read as a dropped list. With both descriptors, data matching either one
     * passes. With two-phase commit and no list, it passes without reading. Otherwise the current
     * descriptor must match exactly, and with neither descriptor it passes without a read.
     */
    boolean checkList(int ListIndex, ListDescriptor pList, ListDescriptor pFallbackList) throws DataConsistencyException, SQLException
    {
        if (mTraceOn)
        {
            if(pList!=null && pFallbackList==null)
                LiveCacheMaster.printTrace(mTitle + ": Reading list <" + ListIndex + ">, expecting checksum:" + pList.getChecksum());
            
             if(pList==null && pFallbackList!=null)
                LiveCacheMaster.printTrace(mTitle + ": Reading list <" + ListIndex + ">, expecting checksum:" + pFallbackList.getChecksum());
            
            if(pList!=null && pFallbackList!=null)
                LiveCacheMaster.printTrace(mTitle + ": Reading list <" + ListIndex + ">, expecting checksum:" + pList.getChecksum());
        }
        
        try{
		    // A closed connection is reopened. The schema is set and the classes are registered
		    // before any LIST_READ. A TestDatabaseException here is printed and fails the check.
		    if(mConnection.isClosed())
		    {
		        // The new TestStatement is bound to the new connection so later statements do not
		        // use the closed one.
		        mConnection = TestCase.getDatabase().connect(TestCase.getUser(),TestCase.getPassword());
					mStatement = new TestStatement(null,mConnection);
					mStatement.execute("CALL SET_CURRENT_SCHEMA('testteam')");
					mStatement.execute("CALL CLASS_REGISTER");
					mConnection.commit();
		    }			
        }catch(TestDatabaseException e){System.out.println(e.getMessage()); throw new SQLException(e.getMessage());}

        
        // Only the fallback descriptor exists, for instance while the current slot is being
        // rewritten.
        if(pList==null && pFallbackList!=null && !mTwoPhaseCommit)
        {
        
        	CallableStatement stm;

	        int Checksum;
    	    int NumberOfObjects;

			// Any failure of the read itself is reported and accepted as a dropped list rather
			// than a consistency error.
			try{
			LiveCacheMaster.printTrace(mTitle + ": Reading fallbacklist <" + ListIndex + ">, expecting checksum: " + pFallbackList.getChecksum());
			stm = mConnection.prepareCall("CALL LIST_READ(?,?,?)");
		    stm.setBytes(1, pFallbackList.getRootOid().getOmsOid());
    	    stm.registerOutParameter(2, java.sql.Types.INTEGER);
        	stm.registerOutParameter(3, java.sql.Types.INTEGER);
	        stm.execute();

	        Checksum = stm.getInt(2);
    	    NumberOfObjects = stm.getInt(3);
			}catch(Exception ex){
				
			LiveCacheMaster.printInfo(mTitle, "ERROR in Check during CALL LIST_READ, list was probably dropped: "+ ex.getMessage()+
			"\n If list is dropped (\"too old oid\"), it is ok!");			

			
			return true;
			}	
		
		// The warning is recorded only after the fallback read succeeded.
		mMaster.addMessage(mTitle, 'W', "Using fallback list for data check.");

        // Both values must match; a correct checksum with a different object count still fails.
        if(pFallbackList.getChecksum()== Checksum && pFallbackList.getNumberOfObjects()==NumberOfObjects)
        {
            stm.close();
            return true;
        }
        else
        {
            LiveCacheMaster.printTrace(mTitle + ": ** ERROR ** Consistency error: Expecting <" +pFallbackList.getChecksum()+","+pFallbackList.getNumberOfObjects()+ ">, but found <" + Checksum + "," + NumberOfObjects + ">");
            throw new DataConsistencyException("Expecting <" +pFallbackList.getChecksum()+","+pFallbackList.getNumberOfObjects()+ ">, but found <" + Checksum + "," + NumberOfObjects + ">");
        }
        
        }// if fallback
        
 		else if(pList!=null && pFallbackList!=null && !mTwoPhaseCommit)
		{
        	// Starts as null so the catch closes it only if prepareCall had succeeded.
        	CallableStatement stm = null;

	        int Checksum;
    	    int NumberOfObjects;
        	      	
        	try{
			LiveCacheMaster.printTrace(mTitle + ": Reading list <" + ListIndex + ">, expecting checksum: " + pList.getChecksum()+ " or " + pFallbackList.getChecksum());
			stm = mConnection.prepareCall("CALL LIST_READ(?,?,?)");
		    stm.setBytes(1, pList.getRootOid().getOmsOid());
    	    stm.registerOutParameter(2, java.sql.Types.INTEGER);
        	stm.registerOutParameter(3, java.sql.Types.INTEGER);
	        stm.execute();

	        Checksum = stm.getInt(2);
    	    NumberOfObjects = stm.getInt(3);
			}catch(Exception ex){
				// The current root could not be read, so the data must instead match the fallback
				// snapshot exactly.
				if (stm != null) stm.close();
				stm = mConnection.prepareCall("CALL LIST_READ(?,?,?)");
			    stm.setBytes(1, pFallbackList.getRootOid().getOmsOid());
    	    	stm.registerOutParameter(2, java.sql.Types.INTEGER);
        		stm.registerOutParameter(3, java.sql.Types.INTEGER);
	        	stm.execute();
		        Checksum = stm.getInt(2);
    		    NumberOfObjects = stm.getInt(3);			
					        if(pFallbackList.getChecksum()== Checksum && pFallbackList.getNumberOfObjects()==NumberOfObjects)
					        {
					            stm.close();
					            return true;}
					            
					       LiveCacheMaster.printTrace(mTitle + ": ** ERROR ** Consistency error: Expecting <" +pList.getChecksum()+","+pList.getNumberOfObjects()+ ">, but found <" + Checksum + "," + NumberOfObjects + ">");
           				throw new DataConsistencyException("Expecting <" +pList.getChecksum()+","+pList.getNumberOfObjects()+ ">, but found <" + Checksum + "," + NumberOfObjects + ">");
				}
				
		
				// Matching the current descriptor ends the check without touching the fallback.
				if(pList.getChecksum()== Checksum && pList.getNumberOfObjects()==NumberOfObjects)
		        {
		            stm.close();
		            return true;
		        }

        // The current read disagreed, so the fallback root is read as a second chance. For
        // example, if pList expects <c1,n1> and the server returns something else, the second read
        // must return exactly the fallback's pair.
        stm.close();
        stm = mConnection.prepareCall("CALL LIST_READ(?,?,?)");
	    stm.setBytes(1, pFallbackList.getRootOid().getOmsOid());
    	stm.registerOutParameter(2, java.sql.Types.INTEGER);
       	stm.registerOutParameter(3, java.sql.Types.INTEGER);
       	stm.execute();
       	        
        Checksum = stm.getInt(2);
    	NumberOfObjects = stm.getInt(3);
	        
		 if(pFallbackList.getChecksum()== Checksum && pFallbackList.getNumberOfObjects()==NumberOfObjects)
        {
            stm.close();
            return true;
        }
        else
        {
            LiveCacheMaster.printTrace(mTitle + ": ** ERROR ** Consistency error: Expecting <" +pList.getChecksum()+","+pList.getNumberOfObjects()+ ">, but found <" + Checksum + "," + NumberOfObjects + ">");
            throw new DataConsistencyException("Expecting <" +pList.getChecksum()+","+pList.getNumberOfObjects()+ ">, but found <" + Checksum + "," + NumberOfObjects + ">");
        }		
		
		}// if both lists exist 


        // With two-phase commit a missing list is expected, so nothing is read.
        if (pList == null && mTwoPhaseCommit)
        {
        	LiveCacheMaster.printInfo(mTitle, "Reading list <" + ListIndex + ">; expecting nothing, because list should be dropped.");
			return true;
		}
        else if (pList != null){
        	
        	// Reached when pList exists and either two-phase commit is on or there is no fallback,
        	// so only the current descriptor counts.
        	CallableStatement stm;

	        int Checksum;
    	    int NumberOfObjects;
        
        
        
         stm = mConnection.prepareCall("CALL LIST_READ(?,?,?)");
	        stm.setBytes(1, pList.getRootOid().getOmsOid());
    	    stm.registerOutParameter(2, java.sql.Types.INTEGER);
        	stm.registerOutParameter(3, java.sql.Types.INTEGER);
	        stm.execute();
	        
	        Checksum = stm.getInt(2);
    	    NumberOfObjects = stm.getInt(3);

		
	        if(pList.getChecksum()== Checksum && pList.getNumberOfObjects()==NumberOfObjects)
	        {
	            stm.close();
	            return true;
	        }
	        else
	        {
	            LiveCacheMaster.printTrace(mTitle + ": ** ERROR ** Consistency error: Expecting <" +pList.getChecksum()+","+pList.getNumberOfObjects()+ ">, but found <" + Checksum + "," + NumberOfObjects + ">");
	            throw new DataConsistencyException("Expecting <" +pList.getChecksum()+","+pList.getNumberOfObjects()+ ">, but found <" + Checksum + "," + NumberOfObjects + ">");
	        }	
        }
        
        // Reached when no list can be read. No read is done in this case.
        return true;
    }

    /**
     * Identifies this actor as a reader.
     */
    public int getActorType()
    {
        // reader
        return READER;
    }

    // 0 = start, 1 = consistent begin, 2 = read list, 3 = consistent end
    protected int nextAction()
    {
        // Moves NOT_STARTED to R_START_CONSISTENT and then cycles through R_READ, R_COMMIT and
        // back. Because R_COMMIT always maps to R_START_CONSISTENT, setting mAction to R_COMMIT
        // inside run makes the next iteration open a new view without running the commit case. Any
        // other value is returned unchanged.
        switch (mAction)
        {
            case NOT_STARTED:
                mAction = R_START_CONSISTENT;
             break;
            case R_START_CONSISTENT:
                mAction = R_READ;
            break;
            case R_READ:
                mAction = R_COMMIT;
            break;
            case R_COMMIT:
                mAction = R_START_CONSISTENT;
            break;
            default:
            break;
        }
        return mAction;
    }
    
    public void run()
    {
        // CurrentCycle counts commits that actually ran, while CurrentLoop counts every loop
        // iteration.
        int CurrentCycle = 0;
        int ListIndex = 0;
        int CurrentLoop = 0;
        boolean KeepRunning = true;
        ListDescriptor mList = null;
        CallableStatement stm;
        
        mRunning = true;

        try
        {
            while (KeepRunning)
            {
                mAction = nextAction();
                
                if (CurrentLoop % LiveCacheMaster.mTraceLoops == 0)
                    LiveCacheMaster.printInfo(mTitle, "Starting cycle " + CurrentLoop);

                CurrentLoop++;
                switch (mAction)
                {
                    case R_START_CONSISTENT: // consistent begin
                        // The index chosen here is kept in ListIndex for the read step that
                        // follows.
                        ListIndex = randomInteger(0, mNumberOfLists-1);
                        if (mTraceOn)
                            LiveCacheMaster.printTrace(mTitle + ": trying to open a Consistent view for list <" + ListIndex + ">");

                        stm = mConnection.prepareCall("CALL LIST_CONSISTENT(?)");
                        Boolean SyncObject = mMaster.getSyncObject(ListIndex);

                        try
                        {
                            // Holding the list's sync object keeps taking the descriptor and
                            // opening the consistent view inside one critical section for that
                            // object.
                            synchronized (SyncObject)
                            {
                                mList = mMaster.getList(ListIndex);
                                if (mList == null || mList.isInProgress())
                                {
                                    if (mTraceOn)
                                        LiveCacheMaster.printTrace(mTitle + ": list <" + ListIndex + "> still inexistent or in progress");

                                    // The break leaves the switch, and finally closes stm. The
                                    // next iteration then begins a new view without committing or
                                    // counting a cycle.
                                    mAction = R_COMMIT;
                                    break;
                                }
                                else
                                {
                                    stm.setBytes(1, mList.getRootOid().getOmsOid());
                                    stm.execute();
                                }
                            }
                        }
                        catch (java.sql.SQLException e)
                        {
                            // For -28815 the code reports the view as too old. The other four
                            // codes are tolerated only once a stop was requested, and anything
                            // else propagates to the outer handler.
                            if (e.getErrorCode() == -28815)
                            {
								LiveCacheMaster.printInfo(mTitle, "Consistent View of List " + ListIndex + " too old");
                                mAction = R_COMMIT;
                            }
                            else if(mShouldStop && (e.getErrorCode() == -708 || e.getErrorCode() == -700 || e.getErrorCode() == -904 || e.getErrorCode() == -907)){
                            		LiveCacheMaster.printInfo(mTitle, "Consistent View of List " + ListIndex + " too old");
                            		mAction = R_COMMIT;
                            }
                            else
                                throw e;

                            // Skips the sleep and the stop checks. The next iteration starts a new
                            // consistent view because of the R_COMMIT mapping in nextAction.
                            continue;
                        }
                        finally
                        {
                            // Runs on every path out of the try, including continue and rethrow,
                            // so the prepared call is always closed.
                            stm.close();
                        }
                        
						if(mTraceOn)
                        	LiveCacheMaster.printTrace(mTitle + ": Consistent end; checksum:" + mList.getChecksum());	

                    break;
                    // Uses mList and ListIndex captured in the previous step.
                    case R_READ: // read list

                        if (mTraceOn)
                            LiveCacheMaster.printTrace(mTitle + ": Reading list <" + ListIndex + ">, expecting checksum:" + mList.getChecksum());

                        stm = mConnection.prepareCall("CALL LIST_READ(?,?,?)");
                        stm.setBytes(1, mList.getRootOid().getOmsOid());
                        stm.registerOutParameter(2, java.sql.Types.INTEGER);
                        stm.registerOutParameter(3, java.sql.Types.INTEGER);
                        try
                        {
                            stm.execute();
                        }
                        catch (java.sql.SQLException e)
                        {
                            // Only -28815 reaches the close and continue below, since any other
                            // code is rethrown. As above, the commit step is then skipped.
                            if (e.getErrorCode() == -28815)
                            {
								LiveCacheMaster.printInfo(mTitle, "Consistent View of List " + ListIndex + " too old");                                
								mAction = R_COMMIT;
                            }
                            else
                                throw e;

                            stm.close();
                            continue;
                        }
                        int Checksum = stm.getInt(2);
                        int NumberOfObjects = stm.getInt(3);

                        // A mismatch sets the consistency error and ends the loop after this
                        // iteration. The statement is still closed, and the sleep and stop checks
                        // still run.
                        if (mList.getChecksum() != Checksum || mList.getNumberOfObjects() != NumberOfObjects)
                        {
                            LiveCacheMaster.printTrace(mTitle + ": ** ERROR ** Consistency error: Expecting <" + mList.getChecksum() + "," + mList.getNumberOfObjects()+ ">, but found <" + Checksum + "," + NumberOfObjects + ">");
                            setStatus(ERR_CONSISTENCY_ERROR, "Expecting <" + mList.getChecksum() + "," + mList.getNumberOfObjects()+ ">, but found <" + Checksum + "," + NumberOfObjects + ">");

                            KeepRunning = false;                            
                        }
                        stm.close();
                    break;
                    case R_COMMIT: // consistent end
                        // Ends the consistent view, and only here is a full cycle counted.
                        mConnection.commit();
                        CurrentCycle++;
                    break;
                }

                // Pauses 25 ms per step. An interrupt here ends the thread through the
                // InterruptedException handler.
                sleep(25);

                // -1 means unlimited. With mCycleNumber 3 the loop stops after the fourth commit,
                // and the trace prints 3.
                if ((mCycleNumber != -1) && (CurrentCycle > mCycleNumber))
                {
                    LiveCacheMaster.printTrace(mTitle + ": Finished <" + (CurrentCycle-1) + "> cycles");
                    KeepRunning = false;
                    setStatus(RES_FINISHED_LOOPS);
                }
                // Checked after the cycle limit. When both hold, setStatus is called twice and
                // RES_INTERRUPTED comes last.
                if (mShouldStop)
                {
                    LiveCacheMaster.printTrace(mTitle + ": Soft interrupted at " + (CurrentCycle-1) + " cycles");
                    KeepRunning = false;
                    setStatus(RES_INTERRUPTED, "Interrupted by master thread at " + (CurrentCycle-1) + " cycles");
                }
            }
        }
        catch (SQLException e)
        {
            // During a requested stop, these error codes are reported as an interruption rather
            // than an SQL error.
            if(mShouldStop && (e.getErrorCode() == -708 || e.getErrorCode() == -700 || e.getErrorCode() == -904 || e.getErrorCode() == -907))
            {
                LiveCacheMaster.printTrace(mTitle + ": Exception but soft interrupted by master thread at " + (CurrentCycle-1)  + " cycles");
                KeepRunning = false;
                setStatus(RES_INTERRUPTED, "Interrupted by master thread at " + (CurrentCycle-1) + " cycles (in exception)");
            }
            else
            {
                LiveCacheMaster.printTrace(mTitle + ": Raising exception " + e.getMessage());
                setStatus(ERR_SQL_ERROR, "SQLException: " + e.getMessage());
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                // Logs the numeric last action and a timestamp next to the stack trace.
                System.err.println("last action of " + mTitle + ": " + mAction + " on " + mDateFormat.format(new Date()));
                System.err.println("sql-error-trace:\n" + sw.toString());
            }
        }
        catch (InterruptedException e)
        {
            LiveCacheMaster.printTrace(mTitle + ": Hard interrupted");
            setStatus(RES_INTERRUPTED);
        }
        catch (Exception e)
        {
            LiveCacheMaster.printTrace(mTitle + ": ** ERROR **  General exception: " + e.getMessage());
            setStatus(ERR_GENERAL_ERROR, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            // Runs on every exit path before mRunning is cleared.
            super.cleanup();
        }
        mRunning = false;
        LiveCacheMaster.printTrace(mTitle + ": Terminating");
    }
    
    /**
     * Must run before run or check, since it sets the trace flag, the list count and the
     * two-phase-commit switch from the master and the test parameters.
     */
    public void setMaster(LiveCacheMaster newMaster) throws TestDatabaseException, SQLException
    {
        super.setMaster(newMaster);
        mTraceOn = mMaster.isTraceOn();
        mNumberOfLists = TestCase.getParameterInt("NumberOfLists", 1);
        mTwoPhaseCommit = TestCase.getParameterBoolean("TwoPhaseCommit", false);
    }
}
