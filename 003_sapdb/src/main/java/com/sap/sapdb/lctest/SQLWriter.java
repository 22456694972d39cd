/*
 * A writer test actor that repeatedly creates, changes and drops one table over its own database
 * connection, randomly commits or rolls back each change, and keeps a descriptor with checksum and
 * row count for that table on the shared LiveCacheMaster. The checksum is the sum of column k0
 * over all rows, so a later check can read the table back and compare. run drives a small state
 * machine through nextAction, and setMaster must be called first because it loads the percentages
 * and the two-phase flag that the choices and checks depend on. Per-index sync objects plus locked
 * and in-progress flags on the master are shared with other actors, and after a failure run can
 * leave a fallback descriptor there that checkTable also accepts.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Per-cycle order is lock or create, then change or drop, then commit or rollback; each step is
 * one pass of the run loop.
 */
public class SQLWriter extends SQLActor {
	private int mNumberOfTables = 0;
	/**
	 * Upper bound used for new and grown tables; it limits the row counts drawn in run and the
	 * number of rows an insert may add.
	 */
	private int mMaxTableEntries = 0;
	private int mSubtransactionPercentage = 0;
	private int mSubtransCommitPercentage = 0;
	/**
	 * Chance, out of 100, that a finished cycle starts by creating a table instead of locking the
	 * existing one.
	 */
	private int mInsertPercentage = 0;
	private int mUpdatePercentage = 0;
	private int mDeletePercentage = 0;
	/**
	 * Selects which branch of checkTable applies: with two-phase commit the fallback descriptor is
	 * ignored and a missing descriptor means the table must be gone.
	 */
	private boolean mTwoPhaseCommit = false; // ( default is false);
    
	/**
	 * The title is read back by index in check and run, so the table index comes from mTitle,
	 * which must be long enough by then.
	 */
	public SQLWriter() {
		super();
		mTitle = "Writer";
	}

	/**
	 * Executes a consistency check on the table belonging to this writer.
	 * The check is done with the expected table descriptor values (checksum and numberOfEntries)
	 */
	public void check() throws DataConsistencyException {
		int tableIndex = 0;
		// The table index is the one character at position 9 of mTitle, so this parse only yields
		// indices 0 to 9.
		Integer helpIndex = new Integer(mTitle.substring(9,10));

		try {
			tableIndex = helpIndex.intValue();

			// Both the current and the fallback descriptor are fetched so checkTable can accept
			// either state when it is unclear whether the last commit reached the database.
			SQLTableDescriptor table = mMaster.getTable(tableIndex);
			SQLTableDescriptor fallbackTable = mMaster.getFallbackTable(tableIndex);
			// A consistency mismatch propagates as DataConsistencyException, and SQL failures from
			// the connection or query are wrapped into the same exception type below.
			checkTable( tableIndex, table, fallbackTable );
			LiveCacheMaster.printInfo(mTitle, " check of table " + tableIndex + " ok.");
		}
		catch (SQLException e) {
			throw new DataConsistencyException("Table not accessible: " + e.getMessage());
		}
	}

	/**
	 * Returns true or throws, never returns false; the branch is chosen by which descriptors are
	 * null and by mTwoPhaseCommit. With pTable set, no fallback and no two-phase commit, none of
	 * the branches match, and it returns true after connecting without any SELECT.
	 */
	boolean checkTable( 
		int tableIndex, // index of table
		SQLTableDescriptor pTable,
		SQLTableDescriptor pFallbackTable
		) throws DataConsistencyException, SQLException {
		// Both counters start at zero, so an empty table or a SELECT that fails before the first
		// row compares as checksum 0 with 0 entries.
		int checksum = 0;
		int numberOfEntries = 0;

        // No descriptor at all means nothing was ever recorded for this index, so there is nothing
        // to compare against.
        if( (pTable == null) && (pFallbackTable == null) ) {
			LiveCacheMaster.printTrace(mTitle+
				"NO consistency check performed, because either " +
				"Table = NULL and FallbackTable = NULL or tableName = null" );
            return true;
        }

		//
		// Making a new connection
		//
		try {
			// Every call replaces mConnection and mStatement. On TestDatabaseException the
			// message is printed and the check fails with an SQLException.
			mConnection = TestCase.getDatabase().connect( TestCase.getUser(), TestCase.getPassword());
			mStatement = new TestStatement( null, mConnection);		
		} 
		catch (TestDatabaseException e) {
			System.out.println( e.getMessage());
			throw new SQLException( e.getMessage());
		}

        //
        // Only the fallback table descriptor is available: check against it
        //

		if( (pTable == null) && (pFallbackTable != null) && (!mTwoPhaseCommit)) {
			// Reached when the table descriptor was cleared but a fallback was saved after a
			// failed commit; only the fallback values can be right here.
			LiveCacheMaster.printTrace(mTitle+": Reading fallbacktable <" + tableIndex + ">, expecting checksum: " + pFallbackTable.getChecksum());
			try {
				// Columns k1 and f0 are read but not used, so a missing column still makes the
				// query fail; only k0 feeds the checksum.
				ResultSet rs = mStatement.executeQuery("select * from " + pFallbackTable.getTableName());
				while( rs.next()) {
					rs.getString( "k1");
					int number = rs.getInt( "k0");
					rs.getString( "f0");
					// Example: rows with k0 values 3, 5 and 7 give checksum 15 and 3 entries, and
					// both numbers must equal the descriptor.
					checksum += number;
					numberOfEntries++;
				}
	    		// A warning goes to the master whenever the fallback path is taken, even if the
	    		// check passes.
	    		mMaster.addMessage(mTitle, 'W', "Using fallback table for data check.");

				LiveCacheMaster.printInfo(mTitle, ": " + pFallbackTable.getTableName() + ": Expected checkSum = " + pFallbackTable.getChecksum() + ", Expected # Records = " + pFallbackTable.getNumberOfEntries());
				LiveCacheMaster.printInfo(mTitle, ": " + pFallbackTable.getTableName() + ": Selected checksum = " + checksum + ", selected # Records = " + numberOfEntries);
            } catch( Exception ex) { 
                //
                // Assuming that table was dropped -> there is no error if table has been dropped.
                //
                LiveCacheMaster.printInfo(mTitle, "ERROR in Check during SELECT, table was probably dropped: " + ex.getMessage() + "\n If table is dropped, it is ok!");
                // A failing SELECT counts as a dropped table and passes the check.
                return true;
            }
			// Checksum and count must both match; a matching sum with a different row count still
			// fails.
			if( (pFallbackTable.getChecksum() == checksum) && (pFallbackTable.getNumberOfEntries() == numberOfEntries)) {
				mStatement.close();
				return true;
			}

			LiveCacheMaster.printTrace(mTitle + ": " + "** ERROR ** Consistency error: Expecting from " +
										"fallback table checksum: " + pFallbackTable.getChecksum()+ ", # of entries: " + pFallbackTable.getNumberOfEntries() 
										+ ", but found checksum: " + checksum
										+ ", # of entries = "+ numberOfEntries);

			throw new DataConsistencyException("Expecting <" + pFallbackTable.getChecksum()+","+ pFallbackTable.getNumberOfEntries() + ">, but found <" + checksum + "," + numberOfEntries +">");
		}
		
		// Both descriptors exist: the table passes if it matches either the committed state or the
		// fallback saved when a commit may have failed.
		if((pTable != null) && (pFallbackTable != null)  && (!mTwoPhaseCommit) ) {
			LiveCacheMaster.printTrace(mTitle+": Reading table <" + tableIndex + ">, expecting checksum: " + pTable.getChecksum() + " or " + pFallbackTable.getChecksum());
			try {
		        //
		        // table has NOT been dropped, SELECT values to check for consistency
		        //
				ResultSet rs = mStatement.executeQuery("select * from " + pTable.getTableName());
				// Unlike the fallback-only branch, a SELECT failure here does not return; the
				// partial sums fall through to the comparison below.
				while( rs.next()) {
					rs.getString( "k1");
					int number = rs.getInt( "k0");
					rs.getString( "f0");
					checksum += number;
					numberOfEntries++;
				}

				LiveCacheMaster.printInfo(mTitle, ": " + pTable.getTableName() + ": Expected checkSum = " + pTable.getChecksum() + ", Expected # Records = " + pTable.getNumberOfEntries());
				LiveCacheMaster.printInfo(mTitle, ": " + pFallbackTable.getTableName() + "(Fallback): Expected checkSum = " + pFallbackTable.getChecksum() + ", Expected # Records = " + pFallbackTable.getNumberOfEntries());
				LiveCacheMaster.printInfo(mTitle, ": " + pTable.getTableName() + ": Selected checksum = " + checksum + ", selected # Records = " + numberOfEntries);
            } catch( Exception ex) { 
                //
                // Assuming that table was dropped -> there is no error if table has been dropped.
                //
                LiveCacheMaster.printInfo(mTitle, "ERROR in Check during SELECT, table was probably dropped: " + ex.getMessage());
            }
			// Example: pTable expects 15 and 3, the fallback expects 22 and 4, and the read gives
			// 22 and 4, so the check passes via the fallback and the warning below is added.
			if( ((pTable.getChecksum() == checksum) && (pTable.getNumberOfEntries() == numberOfEntries))
				|| ((pFallbackTable.getChecksum() == checksum) && (pFallbackTable.getNumberOfEntries() == numberOfEntries))) {
				// The warning is added only when pTable does not match, that is
				// when the pass came from the fallback descriptor alone.
				if( (pTable.getChecksum() != checksum) || (pTable.getNumberOfEntries() != numberOfEntries) ) {
		    		mMaster.addMessage(mTitle, 'W', "Using fallback table for data check.");
				}
				mStatement.close();
				return true;
			}

			LiveCacheMaster.printTrace(mTitle + ": " + "** ERROR ** Consistency error: \n Expecting checksum: " + pTable.getChecksum()+ 
                ", # of entries: " + pTable.getNumberOfEntries() + " or\n Expecting checksum (fallback): " +
                        pFallbackTable.getChecksum() + ", # of entries: " + pFallbackTable.getNumberOfEntries() + 
                        " ,\n but found checksum: " + checksum + ", # of entries = " + numberOfEntries);

			// The message lists both accepted pairs so the mismatch can be traced to either
			// descriptor.
			throw new DataConsistencyException("Expecting <" +
												pTable.getChecksum()+
												","+
												pTable.getNumberOfEntries() + "> or <" +
                                                pFallbackTable.getChecksum() + "," +
                                                pFallbackTable.getNumberOfEntries() + ">, " +
												"but found <" + checksum +
												"," + numberOfEntries  +">");
		}

        // With two-phase commit a null descriptor means the drop was committed, so the check
        // inverts: the SELECT must fail.
        if( (pTable == null) && mTwoPhaseCommit ) {
            //
            // Table was dropped therefore no check needs to be done,
            // but make sure that table is really dropped
            //
			LiveCacheMaster.printTrace(mTitle + ": Reading table <" + tableIndex + ">; expecting nothing, because table should be dropped.");
            // The table name is built as SQLTab plus the index here, because no descriptor is left
            // to supply it.
            try { 
		        //
		        // The SELECT is expected to fail
		        //
				mStatement.executeQuery("select * from SQLTab" + tableIndex);
            } catch( Exception ex) {
                //
                // Assuming that table was dropped -> no error!
                //
                LiveCacheMaster.printInfo(mTitle, "Error in Check during SELECT; table was probably dropped: ok! No error!");
                mStatement.close();
                return true;
            }

            //
            // If table was found during SELECT (no exception) -> error
            //
            mStatement.close();
			// A successful SELECT means a table still exists for an index whose descriptor says
			// dropped.
			throw new DataConsistencyException("Expecting no table for tableindex " + tableIndex + ", but found an table!"); 
        }
	
		// With two-phase commit only the committed descriptor is trusted; any fallback is ignored.
		if( (pTable != null) && mTwoPhaseCommit ) {
			LiveCacheMaster.printTrace(mTitle+": Reading table <" + tableIndex + ">, expecting checksum:" + pTable.getChecksum());
			try {
		        //
		        // table has NOT been dropped, SELECT values to check for consistency
		        //
				ResultSet rs = mStatement.executeQuery("select * from " + pTable.getTableName());
				while( rs.next()) {
					rs.getString( "k1");
					int number = rs.getInt( "k0");
					rs.getString( "f0");
					checksum += number;
					numberOfEntries++;
				}

				LiveCacheMaster.printInfo(mTitle, ": " + pTable.getTableName() + ": Expected checkSum = " + pTable.getChecksum() + ", Expected # Records = " + pTable.getNumberOfEntries());
				LiveCacheMaster.printInfo(mTitle, ": " + pTable.getTableName() + ": Selected checksum = " + checksum + ", selected # Records = " + numberOfEntries);
            } catch( Exception ex) { 
                //
                // Assuming that table was dropped -> there is no error if table has been dropped.
                //
                LiveCacheMaster.printInfo(mTitle, "ERROR in Check during SELECT, table was probably dropped: " + ex.getMessage());
            }
			// A SELECT failure leaves the sums at whatever was read, so a dropped table passes
			// only if the descriptor expects checksum 0 and 0 entries.
			if( (pTable.getChecksum() == checksum) && (pTable.getNumberOfEntries() == numberOfEntries)) {
				mStatement.close();
				return true;
			}

			LiveCacheMaster.printTrace(mTitle + ": " + "** ERROR ** Consistency error: Expecting checksum: " + pTable.getChecksum()+ 
									", # of entries: " + pTable.getNumberOfEntries() + ", but found checksum: " + checksum +
									", # of entries = "+ numberOfEntries);

			throw new DataConsistencyException("Expecting <" +
												pTable.getChecksum()+
												","+
												pTable.getNumberOfEntries()+
												">, but found <" + checksum +
												"," + numberOfEntries +">");
		}

		// Reached only for the combination pTable set, no fallback, no two-phase commit.
		return true;
	}

	/**
	 * Tells the master which kind of actor this is.
	 */
	public int getActorType() {
		return WRITER; // writer
	}

	// Actions: 0 = new, 1 = lock, 2 = commit, 3 = rollback, 4 = create, 5 = drop, 6 = change
	protected int nextAction() {
		// Moves mAction one step and returns it. After commit, rollback or start, a draw up to
		// mInsertPercentage picks create, else lock; for example with 33 a draw of 20 creates and
		// 50 locks. After lock, a draw from 0 to update plus delete percentage (0 to 66 by
		// default) at or below the update share changes, else drops. After create, drop or change
		// the state is commit, replaced by rollback about half the time through Math.random.
		double nextActionPercent = 0;

		switch( mAction) {
			case NOT_STARTED:
			case W_ROLLBACK:
			case W_COMMIT:
				// There are 2 action possibilities from this state:
				// 1. Lock a table and perform insert/delete/update or drop it
				// 2. Create a new table in a new transaction.
				nextActionPercent = randomInteger( 0, 100);
				if( nextActionPercent <= mInsertPercentage) {
					mAction = W_CREATE;
				} else {
					mAction = W_LOCK;
				}
				break;
			case W_LOCK:
				// From this state we can continue with:
				// 1. insert/delete/update into a table
				// 2. Drop a table
				nextActionPercent = randomInteger( 0, mUpdatePercentage + mDeletePercentage);
				if( nextActionPercent <= mUpdatePercentage) {
					// change table
					mAction = W_CHANGE;
				}
				else {
					// drop
					mAction = W_DROP;
				}
				break;
			case W_CREATE:
			case W_DROP:
			case W_CHANGE:
				// From this state we can continue with:
				// COMMIT / ROLLBACK in any case
				mAction = W_COMMIT;
				break;
			default:
						break;
		}
		if( mAction == W_COMMIT) {
			if( Math.random() > 0.5 ) {
				mAction = W_ROLLBACK;
			}
		}
		return( mAction);
	}

	public void run() {
		int currentCycle = 0;
		int tableIndex = -1;
		int currentLoop = 0;
		int checksum = 0;
		boolean keepRunning = true;
        boolean inException = false;
		SQLTableDescriptor mTable = null;
		// mRunning stays true until the loop and cleanup end, so the master can tell the thread is
		// still active.
		mRunning = true;
		Boolean tabSyncObject = new Boolean(true);
		// Index parsed once from the title; it is reassigned each loop but never changes.
		Integer helpIndex = new Integer(mTitle.substring(9,10));

		try {
			// Runs until the cycle limit, a soft stop request or a lock conflict clears
			// keepRunning, or an exception leaves the loop.
			while( keepRunning) {
				tableIndex = helpIndex.intValue();
				// When run has forced mAction to W_COMMIT after a missing table or failed create,
				// nextAction treats it as a finished cycle and picks create or lock next, so no
				// commit is executed for that pass.
				mAction = nextAction();
				
				// A progress line is printed every 1000 passes, counting every action, not just
				// completed cycles.
				if( currentLoop % 1000 == 0) {
					LiveCacheMaster.printInfo(mTitle, "Starting cycle " + currentLoop);
				}
				currentLoop++;
	    	    
				switch( mAction ) {
					case W_LOCK: // lock
						LiveCacheMaster.printTrace(mTitle + ": Current action is W_LOCK!"); 

						// A null descriptor means no table has been created for this index yet, so
						// the cycle is abandoned.
						mTable = mMaster.getTable(tableIndex);
						if( mTable == null) {

							LiveCacheMaster.printTrace(mTitle + ": Table <"+tableIndex+"> not existent yet");
							mAction = W_COMMIT;
						}
						else {
							tabSyncObject = mMaster.getTabSyncObject(tableIndex);
							try {
								// Acquire lock, if not already locked
		
								LiveCacheMaster.printTrace(mTitle + ": Trying to lock table descriptor no <"+ tableIndex+">");
								// The per-index sync object makes the check and the set of the
								// locked flag one step with respect to other actors using the same
								// object.
								synchronized(tabSyncObject) {
									if (mMaster.isTabLocked(tableIndex)) {
										LiveCacheMaster.printTrace(mTitle + ": **" + " ERROR ** Table <"+ tableIndex + "> should be locked, but is accessible");			
										setStatus( ERR_CONSISTENCY_ERROR, "Table <"+ tableIndex + "> should be locked, but is accessible");
										keepRunning = false;
									}
									else {				
										mMaster.setTabLocked(tableIndex,true);
									}
								}
								LiveCacheMaster.printTrace(mTitle + ": Lock end");
							}
							catch (Exception e) {
								LiveCacheMaster.printTrace(mTitle + ": Table <"+tableIndex+"> cannot be locked - committing"); 			
								// Any error while locking commits the open transaction and records
								// a general error status without stopping the loop.
								mConnection.commit();
								LiveCacheMaster.printTrace(mTitle + ": ** ERROR **  General exception: " + e.getMessage()); 			

								setStatus( ERR_GENERAL_ERROR, "Exception: " + e.getMessage());
								mAction = W_COMMIT;
							}
						}
						break;
					case W_COMMIT: // commit
						LiveCacheMaster.printTrace(mTitle + ": Current action is W_COMMIT!");
                        LiveCacheMaster.printTrace(mTitle + ": Committing table <" + mTable.getTableName() + ">");
                        // Commit and publishing the descriptor happen under the table's sync
                        // object, so other actors never see the flags cleared before the data is
                        // committed.
                        synchronized(tabSyncObject) {
                            LiveCacheMaster.printTrace(mTitle + ": REALLY PERFORMING COMMIT "+ mTable.getTableName());
                            mConnection.commit();
                            mMaster.setTable(tableIndex, mTable);
                            mMaster.setTabInProgress(tableIndex,false);
                            mTable.setLocked(false);
                        }
						LiveCacheMaster.printTrace(mTitle + ": Committing finished"); 			
						currentCycle++;
						break;
					case W_ROLLBACK: // rollback
						LiveCacheMaster.printTrace(mTitle + ": Current action is W_ROLLBACK!");
						LiveCacheMaster.printTrace(mTitle + ": Rolling back table <" + tableIndex + ">");
						// Rollback discards the open changes but leaves mTable as it was, so the
						// in-memory descriptor may still hold the rolled-back values.
						synchronized(tabSyncObject) {						
							mConnection.rollback();
							mMaster.setTabLocked(tableIndex, false);
							mMaster.setTabInProgress(tableIndex,false);
						}
						LiveCacheMaster.printTrace(mTitle + ": Rollback finished"); 			
						currentCycle++;
						break;
					case W_CREATE: // create
						LiveCacheMaster.printTrace(mTitle + ": Current action is W_CREATE!");
						//
						// Descriptor for the new table is created
						//
						mTable = mMaster.createTable(tableIndex);
						if( mTable == null) {
							LiveCacheMaster.printTrace( mTitle + ": Table with ID <" + tableIndex + "> still exists and could not be created"); 
							mAction = W_COMMIT;
							break;
						}
						// Initial row count is drawn from 0 to mMaxTableEntries minus 1, 0 to 32
						// with the default 33.
						int howMany =  randomInteger( 0, mMaxTableEntries-1);
						LiveCacheMaster.printTrace(mTitle + ": Creating new table <" + mTable.getTableName()+ "> with <"+howMany+"> entries.");
						// The helper returns the checksum of the rows it inserted, which becomes
						// the descriptor's expected value until the next change.
						checksum = createInitialTable( mTable.getTableName(), howMany);
						mTable.setChecksum(checksum);
						mTable.setNumberOfEntries(howMany);
						mTable.setValid(true);	
						LiveCacheMaster.printTrace(mTitle + ": New Table <" + mTable.getTableName() + ">");
						break;
					case W_DROP: // drop
						LiveCacheMaster.printTrace(mTitle + ": Current action is W_DROP!");
						if( mTraceOn) {
							LiveCacheMaster.printTrace(mTitle + ": Dropping table <" + mTable.getTableName()+">");
						}
						// Only a valid table is dropped; clearing the name and the valid flag
						// marks the descriptor as holding no table.
						if( mTable.isValid() ) {
							dropTable( mTable.getTableName());
							mTable.setTableName( null);
							mTable.setValid(false);
						}
						break;
					case W_CHANGE: // change
						// Draws below 33 insert, below 67 update, the rest delete, so each kind is
						// about a third of changes.
						int nextChangeAction = randomInteger( 0, 100);
						int noOfRecords = 0;
						int old_noOfRecords = 0;
						old_noOfRecords = mTable.getNumberOfEntries();
						if( mTable.isValid() ) {
							LiveCacheMaster.printTrace(mTitle + ": Current action is W_CHANGE!");
							// Inserts only while the table is below mMaxTableEntries; at the limit
							// noOfRecords stays 0 and checksum keeps its value from an earlier
							// step.
							if( nextChangeAction < 33) {
								if( mMaxTableEntries > old_noOfRecords ) {
									// Example: 10 entries and max 33 draw from 0 to 22; a draw of
									// 5 inserts 5 rows and the new count becomes 15.
									noOfRecords = randomInteger( 0, mMaxTableEntries - mTable.getNumberOfEntries()-1);
									checksum = insertIntoTable( mTable.getTableName(), mTable.getChecksum(), mTable.getNumberOfEntries(), noOfRecords);
									noOfRecords += mTable.getNumberOfEntries();
								} else {
									LiveCacheMaster.printTrace(mTitle + ": No records inserted into "+mTable.getTableName()+" because max. allowed entries exist");
								}
							} else if( nextChangeAction < 67) {
									// Updates change values but not the row count, so the count is
									// restored after the helper returns the new checksum.
									noOfRecords = randomInteger( 0, mTable.getNumberOfEntries()-1);
									checksum = updateTable( mTable.getTableName(), mTable.getChecksum(), mTable.getNumberOfEntries(), noOfRecords);
									noOfRecords = mTable.getNumberOfEntries();
								} else {
										noOfRecords = randomInteger( 0, mTable.getNumberOfEntries()-1);
										checksum = deleteFromTable( mTable.getTableName(), mTable.getChecksum(), mTable.getNumberOfEntries(), noOfRecords);
										// Example: 10 entries and a draw of 4 deletes 4 rows,
										// leaving 6.
										noOfRecords = mTable.getNumberOfEntries()-noOfRecords;
								}
						}
						// These writes run even when the table is not valid, in which case the
						// count becomes 0 and the checksum keeps its last value.
						mTable.setNumberOfEntries( noOfRecords );
						mTable.setChecksum( checksum );
						break;
					default:
						break;
				}
					  
				// Short pause between actions
				sleep( 25);

				// Finish test, only in case test isn't running for ever (-1)
				if( mCycleNumber != -1 && currentCycle > mCycleNumber ) {
					// finish
					LiveCacheMaster.printTrace(mTitle + ": Finished <" + (currentCycle - 1) + "> cycles");
					// Only commit and rollback advance currentCycle, so the loop stops after
					// mCycleNumber plus 1 completed cycles; -1 disables the limit.
					keepRunning = false;
					setStatus( RES_FINISHED_LOOPS);
				}
				// mShouldStop is the soft stop request; it is checked only between actions, so an
				// open transaction may be left uncommitted.
				if( mShouldStop) {
					LiveCacheMaster.printTrace(mTitle + ": Soft interrupted");
					keepRunning = false;
					setStatus(RES_INTERRUPTED);
				}
			} // end while
		} catch (SQLException e) {
			//There is an error in any action.
            LiveCacheMaster.printTrace(mTitle + ": "+ "** ERROR **"+ " Raising exception "+e.getMessage() );
            // Any SQL failure ends the loop; inException lets the finally block decide whether to
            // save a fallback descriptor.
            setStatus( ERR_SQL_ERROR,"SQLException: " + e.getMessage());
            inException = true;
		} catch (InterruptedException e) {
        	LiveCacheMaster.printTrace(mTitle + ": Hard interrupted");		
        	setStatus( RES_INTERRUPTED);
            inException = true;
		} catch (Exception e) {
			LiveCacheMaster.printTrace(mTitle + ": "+ "** ERROR **"+ "  General exception: " + e.getMessage());
			setStatus( ERR_GENERAL_ERROR, "Exception: " + e.getMessage());
            inException = true;
		} finally {
            // Cleanup runs before the fallback decision on every exit path.
            super.cleanup();
            //
            // In case of error store actual table as fallback-table; this table is 
            // then checked in main application, because we dont known if error occured
            // during COMMIT.
            //
            if( inException && !mTwoPhaseCommit) {
                // The fallback is saved only when the failure came during the commit step and the
                // descriptor is still locked, since then it is unknown whether the database kept
                // the changes; with two-phase commit this is skipped.
                if( mAction == W_COMMIT) {                              
                    if( mTable != null ) {
                        if( (mTable.isLocked()) && (tableIndex != -1) ) {
                            // The array slot on the master is set directly, sharing this same
                            // descriptor object rather than a copy.
                            mMaster.mTables_Fallback[tableIndex] = mTable; // Write table to FallbackTable
                            mMaster.mTables_Fallback[tableIndex].setValid( true);
                            LiveCacheMaster.printTrace(mTitle + ": Use fallback-table for table <" + tableIndex + "> with : "+
                            mTable.getNumberOfEntries()+ " entries and a checksum of:" + mTable.getChecksum());
                        }
                    }
                }
			}
		}
			
		// Reached after the finally block on every exit that does not throw out of cleanup.
		mRunning = false;
		LiveCacheMaster.printTrace(mTitle + ": Terminating");
	}

	/**
	 * Must run before run or check: it stores the master and reads the test parameters that
	 * nextAction, the change branches and checkTable use.
	 */
	public void setMaster(LiveCacheMaster newMaster) throws TestDatabaseException,SQLException {
		super.setMaster(newMaster);
		// Defaults apply when a parameter is absent: max 33 entries, 33 percent each for insert,
		// delete and update, and no two-phase commit.
		mNumberOfTables = TestCase.getParameterInt( "NumberOfSQLActors", 1);
		mMaxTableEntries = TestCase.getParameterInt( "MaxTableEntries", 33);
		mInsertPercentage = TestCase.getParameterInt( "InsertPercentage", 33);
		mDeletePercentage = TestCase.getParameterInt( "DeletePercentage", 33);
		mUpdatePercentage = TestCase.getParameterInt( "UpdatePercentage", 33);
		mSubtransactionPercentage = TestCase.getParameterInt( "SubtransactionPercentage", 50);
		mSubtransCommitPercentage = TestCase.getParameterInt( "SubtransCommitPercentage", 75);
		mTwoPhaseCommit = TestCase.getParameterBoolean( "TwoPhaseCommit", false);
    
	}
}
