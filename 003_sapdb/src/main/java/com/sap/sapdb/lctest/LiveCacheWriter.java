/*
 * Drives one randomized writer thread against a database through stored procedures, so that
 * concurrent actors can be checked for consistent list data. setMaster must run before run: it
 * stores the master and reads the list count, size limits, type percentages, action percentages
 * and the two-phase-commit flag from the test parameters. run loops by asking nextAction for the
 * next step of a small state machine (create or lock, then update or remove, then commit or
 * rollback), executing each step with CallableStatement calls and recording the result in a
 * ListDescriptor. Under the per-list sync object it gets from the master, it updates the master's
 * shared locked, in-progress and published list state. When the loop ends it reports a result or
 * error status and may leave a fallback descriptor in the master.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

public class LiveCacheWriter extends LiveCacheActor {

    private int mObjectIndex;
    private int mNewObjectValue;

    /**
     * List slots are chosen as randomInteger(0, mNumberOfLists - 1), so this bounds every index
     * passed to the master.
     */
    private int mNumberOfLists = 0;

    /**
     * Upper bound for the initial object count drawn when a list is created; the draw is
     * randomInteger(0, mMaxListLength - 1).
     */
    private int mMaxListLength = 0;
    private int mObjPercentage = 0;
    private int mKeyedPercentage = 0;
    private int mVarPercentage = 0;
    private int mVarMaxLength = 0;
    /**
     * This and the next percentage are passed as literals to LIST_CREATE along with the object,
     * keyed and variable-length percentages.
     */
    private int mSubtransactionPercentage = 0;
    private int mSubtransCommitPercentage = 0;

    /**
     * With the default of 33, a draw from randomInteger(0, 100) at or below 33 makes the next step
     * a create and any higher draw makes it a lock.
     */
    private int mInsertPercentage = 0;
    /**
     * Update and delete percentages only weigh against each other when a locked list is handled,
     * so they need not sum to 100 with the insert percentage.
     */
    private int mUpdatePercentage = 0;
    private int mDeletePercentage = 0;

    /**
     * When true, the finally block of run never stores a fallback list.
     */
    private boolean mTwoPhaseCommit = false;

    public LiveCacheWriter() {
        super();
        mTitle="Writer";
    }

    /**
     * sets up the writer-objects as specified in test-script
     *
     * @param newMaster
     *            calling master
     * @throws TestDatabaseException
     */
    public void setMaster (LiveCacheMaster newMaster)
            throws TestDatabaseException, SQLException {

        // The parent is set up first, so that the connection and master it manages are in place
        // before the parameters below are read.
        super.setMaster(newMaster);

        // Each parameter falls back to the shown default when the test script does not set it.
        mNumberOfLists = TestCase.getParameterInt ("NumberOfLists", 1);

        mMaxListLength = TestCase.getParameterInt ("MaxListLength", 33);
        mObjPercentage = TestCase.getParameterInt ("ObjPercentage", 33);
        mKeyedPercentage = TestCase.getParameterInt ("KeyedPercentage", 33);
        mVarPercentage = TestCase.getParameterInt ("VarPercentage", 33);
        mVarMaxLength = TestCase.getParameterInt ("VarMaxLength", 1000);

        mInsertPercentage = TestCase.getParameterInt ("InsertPercentage", 33);
        mDeletePercentage = TestCase.getParameterInt ("DeletePercentage", 33);
        mUpdatePercentage = TestCase.getParameterInt ("UpdatePercentage", 33);

        mSubtransactionPercentage = TestCase.getParameterInt ("SubtransactionPercentage", 50);
        mSubtransCommitPercentage = TestCase.getParameterInt ("SubtransCommitPercentage", 75);

        mTwoPhaseCommit = TestCase.getParameterBoolean ("TwoPhaseCommit", false);
    }

    /**
     * check function not available for writer
     */
    public void check() throws DataConsistencyException {
    }

    /**
     * returns the actor type of the writer
     */
    public int getActorType() {
        return WRITER;
    }

    /**
     * holds the logic to reach the gradual outcome of different actions in the loop
     * 
     * @return the next action
     */
    protected int nextAction () {

        // Transitions depend only on the previous action, so run can push the machine back to the
        // start by setting mAction to W_COMMIT without a commit being executed.
        switch (mAction) {

            // undefined, commit or rollback: create a list or lock one
            case NOT_STARTED :
            case W_COMMIT :
            case W_ROLLBACK :

                // Example with defaults: a draw of 20 gives W_CREATE and a draw of 80 gives
                // W_LOCK.
                if (randomInteger (0, 100) <= mInsertPercentage)
                    mAction = W_CREATE;
                else
                    mAction = W_LOCK;

                break;

            // locked: modify or remove the list
            case W_LOCK :

                // With update and delete at 33 each, the draw spans 0 to 66; 33 or less selects
                // W_UPDATE and anything above selects W_REMOVE.
                if (randomInteger (0, mUpdatePercentage + mDeletePercentage) <= mUpdatePercentage)
                    mAction = W_UPDATE;
                else
                    mAction = W_REMOVE;

                break;

            // after create, remove or modify: commit
            case W_CREATE :
            case W_REMOVE :
            case W_UPDATE :

                // A create, remove or update always ends its transaction next; the coin toss below
                // turns about half of these into rollbacks.
                mAction = W_COMMIT;
                break;
        }

        // commit or rollback by chance
        if (mAction == W_COMMIT)
            if (Math.random() > .5)
                mAction = W_ROLLBACK;

        return mAction;
    }

    /**
     * core loop for the writer-actor
     * maintains a while loop that figures out which action to execute next
     */
    public void run () {

        // CurrentCycle counts finished commits and rollbacks and drives the cycle limit, while
        // CurrentLoop counts every pass and only drives progress tracing.
        int CurrentCycle = 0;
        // Stays -1 until a lock or create picks a slot; the fallback check in finally relies on
        // this.
        int ListIndex = -1;
        int CurrentLoop = 0;
        boolean KeepRunning = true;
        boolean inException = false;	// set when the loop ended by an exception

        // Holds the descriptor for the current transaction across passes, so update, remove and
        // commit act on the list chosen by the preceding lock or create.
        ListDescriptor mList = null;
        mRunning = true;
        // A fresh placeholder monitor used until a lock fetches the master's sync object for the
        // chosen list.
        Boolean SyncObject = new Boolean (true);

        try {

            // start working

            while (KeepRunning) {
                mAction = nextAction();

                // Prints a progress line every LiveCacheMaster.mTraceLoops passes, for example at
                // passes 0, 100 and 200 if that value is 100.
                if ( (CurrentLoop % LiveCacheMaster.mTraceLoops) == 0)
                    LiveCacheMaster.printInfo (mTitle, "Starting cycle " + CurrentLoop);
                CurrentLoop++;

                switch (mAction) {

                    // lock an existing list
                    case W_LOCK :

                        // Any slot may be picked, including one no list has been created in yet,
                        // which is handled just below.
                        ListIndex = randomInteger (0, mNumberOfLists - 1);
                        mList = mMaster.getList (ListIndex);
                        if (mList == null) {
                            if (mTraceOn)
                                LiveCacheMaster.printTrace (mTitle + ": List <"
                                        + ListIndex + "> not existent yet");
                            // No statement is run; setting W_COMMIT only makes nextAction restart
                            // with a create or lock on the next pass.
                            mAction = W_COMMIT;
                            break;
                        }
                        SyncObject = mMaster.getSyncObject (ListIndex);
                        // begin working on the list
                        try {
                            if (mTraceOn)
                                LiveCacheMaster.printTrace (mTitle
                                        + ": Trying to lock list no <"
                                        + ListIndex + "> with OID "
                                        + mList.getRootOid().toString());

                            CallableStatement stm =
                                    mConnection.prepareCall ("CALL LIST_LOCK(?)");
                            // The list is addressed in the database by the raw bytes of its root
                            // OID.
                            stm.setBytes (1, mList.getRootOid().getOmsOid());
                            // The lock call and the check of the master's flag run under the same
                            // monitor, so another actor using this list's sync object cannot
                            // change the flag between them.
                            synchronized (SyncObject) {
                                try {
                                    stm.execute();
                                } finally {
                                    stm.close();
                                }
                                // If the master already marks the list as locked while this lock
                                // call succeeded, the database and the shared state disagree; this
                                // is reported as a consistency error and the loop ends after this
                                // pass.
                                if (mMaster.isListLocked (ListIndex)) {
                                    LiveCacheMaster.printTrace (mTitle
                                            + ": ** ERROR ** List <"
                                            + ListIndex
                                            + "> should be locked, "
                                            + "but is accessible");
                                    setStatus (
                                            ERR_CONSISTENCY_ERROR,
                                            "List <"
                                            + ListIndex
                                            + "> should be locked, "
                                            + "but is accessible");
                                    KeepRunning = false;
                                }
                                else
                                    // everything fine
                                    mMaster.setListLocked (ListIndex, true);
                            } // synchronized
                            LiveCacheMaster.printTrace (mTitle + ": Lock end");
                            // Ends the switch after a successful lock; the catch below also
                            // breaks, so this case never falls through into W_COMMIT.
                            break;
                        }
                        catch (SQLException e) {

                            // some lock-exceptions are unavoidable
                            if (! (e.getErrorCode() == -51
                                    || e.getErrorCode() == -28007
                                    || e.getErrorCode() == -28814
                                    || e.getErrorCode() == -28802
                                    || e.getErrorCode() == -28804))
                                throw e;
                            if (mTraceOn)
                                LiveCacheMaster.printTrace (mTitle
                                        + ": List <" + ListIndex
                                        + "> cannot be locked - committing");
                            // The commit ends the transaction whose lock failed, and W_COMMIT
                            // sends the next pass back to create or lock.
                            mConnection.commit();
                            mAction = W_COMMIT;
                            break;
                        } // catch SQLException

                    // commit
                    case W_COMMIT :

                        if (mTraceOn)
                            LiveCacheMaster.printTrace (
                                    mTitle
                                    + ": Committing list <" + ListIndex +
                                    "> to : " + mList.toString());
                        // The descriptor is unlocked before it is published through setList, so
                        // the stored copy never shows as locked.
                        // The commit and the master's list state change together under the list's
                        // sync object.
                        synchronized (SyncObject) {
                            // The commit and the publication of the descriptor through setList
                            // happen under the list's monitor, so other actors see the new list
                            // state together with the in-progress flag cleared.
                            mConnection.commit();
                            mList.setLocked (false);
                            mMaster.setListInProgress (ListIndex, false);
                            mMaster.setList (ListIndex, mList);
                        }
                        if (mTraceOn)
                            LiveCacheMaster.printTrace (mTitle
                                    + ": Committing finished");
                        // Only a completed commit or rollback counts as a cycle for the limit
                        // below.
                        CurrentCycle++;
                        break;

                    // rollback
                    case W_ROLLBACK :

                        if (mTraceOn)
                            LiveCacheMaster.printTrace (
                                    mTitle
                                    + ": Rolling back list <" + ListIndex + ">");
                        synchronized (SyncObject) {
                            // After a rollback the descriptor is not republished, so the master
                            // keeps the values it stored at the last commit of this list.
                            mConnection.rollback();
                            mMaster.setListLocked (ListIndex, false);
                            mMaster.setListInProgress (ListIndex, false);
                        }
                        if (mTraceOn)
                            LiveCacheMaster.printTrace (mTitle
                                    + ": Rollback finished");
                        CurrentCycle++;
                        break;

                    // create a new list
                    case W_CREATE :

                        // createList returns null when the slot already holds a list, so only
                        // empty slots get a new list.
                        ListIndex = randomInteger (0, mNumberOfLists - 1);
                        mList = mMaster.createList (ListIndex);
                        if (mList == null) {
                            if (mTraceOn)
                                LiveCacheMaster.printTrace (mTitle
                                        + ": List <"
                                        + ListIndex
                                        + "> still exists and could not be created"
                                        );
                            mAction = W_COMMIT;
                            break;
                        }
                        else {
                            if (mTraceOn)
                                LiveCacheMaster.printTrace (
                                        mTitle + ": Creating new list <" +
                                        ListIndex + "> with <" +
                                        mList.getNumberOfObjects() +
                                        "> entries.");
                            mList.setValid (true);
                            // The initial object count is drawn here and sent to LIST_CREATE,
                            // which builds the list in the database.
                            mList.setNumberOfObjects (randomInteger (0,
                                    mMaxListLength - 1));

                            // The percentages and size are embedded as literals, so only the two
                            // placeholders are parameters: index 1 receives the checksum and index
                            // 2 the root OID bytes.
                            CallableStatement stm =
                                    mConnection.prepareCall (
                                            "CALL LIST_CREATE( " +
                                            mSubtransactionPercentage + ", " +
                                            mSubtransCommitPercentage + ", " +
                                            mList.getNumberOfObjects() + ", " +
                                            mObjPercentage + ", " +
                                            mKeyedPercentage + ", " +
                                            mVarPercentage + ", " +
                                            mVarMaxLength + ", ?, ?)");
                            stm.registerOutParameter (1, Types.INTEGER);
                            stm.registerOutParameter (2, Types.BINARY);
                            stm.execute();

                            // get the new data

                            mList.setChecksum (stm.getInt (1));
                            // The returned bytes become the root OID that later lock, update and
                            // remove calls address the list by.
                            mList.setRootOid (new Oid (stm.getBytes (2)));
                            stm.close();

                            mList.setValid (true);

                            if (mTraceOn)
                                LiveCacheMaster.printTrace (mTitle
                                        + ": New List <" +
                                        ListIndex + "> : " + mList.toString());
                        }
                        break;

                    case W_REMOVE : {

                        // remove list

                        if (mTraceOn)
                            LiveCacheMaster.printTrace (mTitle
                                    + ": Removing list <" + ListIndex + ">");

                        // Removal uses the root OID from the lock earlier in this transaction;
                        // clearing it and marking the descriptor invalid is what the following
                        // commit publishes to the master.
                        CallableStatement stm = mConnection.prepareCall (
                                "CALL LIST_REMOVE(?)");
                        stm.setBytes (1, mList.getRootOid().getOmsOid());
                        stm.execute();
                        stm.close();

                        mList.setRootOid (null);
                        mList.setValid (false);
                        break;
                    }

                    case W_UPDATE : {

                        // insert, update or delete entries by a randomly chosen procedure

                        int NextUpdateAction = randomInteger (0, 100);
                        String DBProcedureName;
                        if (NextUpdateAction < 33)
                            DBProcedureName = "LIST_INSERT";
                        else
                            if (NextUpdateAction < 67)
                                DBProcedureName = "LIST_UPDATE";
                            else
                                DBProcedureName = "LIST_DELETE";

                        if (mTraceOn)
                            LiveCacheMaster.printTrace (
                                    mTitle + ": Calling " +
                                    DBProcedureName +
                                    " for list <" + ListIndex + ">");

                        // All three procedures take the root OID, a literal 50, and two out
                        // parameters that return the new object count and checksum.
                        CallableStatement stm = mConnection.prepareCall (
                                "CALL " + DBProcedureName +
                                "( ?, 50, ?, ? )");
                        stm.setBytes (1, mList.getRootOid().getOmsOid());
                        stm.registerOutParameter (2, Types.INTEGER);
                        stm.registerOutParameter (3, Types.INTEGER);
                        stm.execute();

                        // now, what you sow is you shall reap ...

                        mList.setNumberOfObjects (stm.getInt (2));
                        mList.setChecksum (stm.getInt (3));
                        stm.close();

                        if (mTraceOn)
                            LiveCacheMaster.printTrace (mTitle + ": List <" +
                                    ListIndex + "> has now : " +
                                    mList.toString());
                        break;
                    }
                } // switch

                // A short pause between passes; an interrupt during it is caught below as a hard
                // interrupt.
                sleep (25);

                // quit ?

                if ( (mCycleNumber != -1) && (CurrentCycle > mCycleNumber)) {
                    LiveCacheMaster.printTrace (mTitle + ": Finished <" +
                            (CurrentCycle - 1) + "> cycles");
                    KeepRunning = false;
                    setStatus (RES_FINISHED_LOOPS);
                }

                // A stop request from the master is only seen at the end of a pass, so the current
                // action always completes first.
                if (mShouldStop) {
                    LiveCacheMaster.printTrace (
                            mTitle +
                            ": Soft interrupted at " +
                            (CurrentCycle - 1) + " cycles");
                    KeepRunning = false;
                    setStatus (
                            RES_INTERRUPTED,
                            "Interrupted by master thread at " +
                            (CurrentCycle - 1) + " cycles");
                }

            } // while (keepRunning)

        } // try getting the work done

        catch (SQLException e) {

            // When a stop was requested, an SQL error with one of these codes counts as an
            // interrupt rather than a failure.
            if (mShouldStop &&
                    (e.getErrorCode() == -708 || e.getErrorCode() == -700 ||
                     e.getErrorCode() == -904 || e.getErrorCode() == -907)) {
                LiveCacheMaster.printTrace (mTitle
                        + ": Exception but soft interrupted by master thread at "
                        + (CurrentCycle - 1) + " cycles");
                KeepRunning = false;
                setStatus (
                        RES_INTERRUPTED,
                        "Interrupted by master thread at " +
                        (CurrentCycle - 1) + " cycles (in exception)");
            }
            else {
                LiveCacheMaster.printTrace (mTitle
                        + ": ** ERROR ** Raising exception "
                        + e.getLocalizedMessage());
                setStatus (ERR_SQL_ERROR, "SQLException: " + e.getLocalizedMessage());
                // The stack trace is captured into a string so it can be printed to standard error
                // together with the last action and the current time.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter (sw);
                e.printStackTrace (pw);

                System.err.println ("last action of " + mTitle + ": " + mAction
                        + " on " + mDateFormat.format (new Date ()));
                System.err.println ("sql-error-trace:\n" + sw.toString());
            }
            // Every catch sets this flag so the finally block knows the loop did not end normally.
            inException = true;
        } // catch
        catch (InterruptedException e) {
            LiveCacheMaster.printTrace (mTitle + ": Hard interrupted");
            setStatus (RES_INTERRUPTED);
            inException = true;
        }
        catch (Exception e) {
            LiveCacheMaster.printTrace (mTitle
                    + ": ** ERROR **  General exception: " + e.getMessage());
            setStatus (ERR_GENERAL_ERROR, "Exception: " + e.getMessage());
            inException = true;
        }
        finally {
            // Cleanup from the parent runs on every exit path before the fallback check.
            super.cleanup();

            // check for fallback-values

            if (inException && !mTwoPhaseCommit && mAction == W_COMMIT &&
                    (mList != null && mList.isLocked()) &&
                    (ListIndex != -1)) {
                // The same descriptor object is put into the master's fallback array, so marking
                // it valid also changes mList.
                mMaster.mLists_Fallback[ListIndex] = mList;
                mMaster.mLists_Fallback[ListIndex].setValid (true);
                LiveCacheMaster.printTrace (mTitle
                        + ": Use fallback-list for list <" + ListIndex +
                        "> with : " + mList.toString());
            }
        } // finally
        // Reached after a normal end or after any of the catch blocks.
        mRunning = false;
        LiveCacheMaster.printTrace (mTitle + ": Terminating");
    } // run

}
