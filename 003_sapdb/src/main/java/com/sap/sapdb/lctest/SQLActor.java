/*
 * Provides shared database operations and random helpers for liveCache test actor threads.
 * Subclasses supply their actor type and their next action, and the current action is kept in
 * mAction. The table routines create, insert into, update, delete from and drop a table through
 * the inherited statement and connection. They pass an integer checksum in and return it, keeping
 * it equal to the sum of the k0 keys present so a caller can track the table contents. SQL errors
 * are caught, traced and recorded through setStatus rather than thrown, and the static random
 * generator and cycle number are shared by every actor.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.testcase.TestPreparedStatement;

import java.util.Random;

/**
 *  Implements common Methods for a DB Actor
 */

abstract class SQLActor
    extends TestActor
    implements LiveCacheConstants
{

    /**
     *  possible actions
     */
    public static final int WRITER          = 1;
    public static final int NOT_STARTED     = 0;
    public static final int W_LOCK          = 1;
    public static final int W_COMMIT        = 2;
    public static final int W_ROLLBACK      = 3;
    public static final int W_CREATE        = 4;
    public static final int W_DROP          = 5;
    public static final int W_CHANGE        = 6;

    protected int         mAction            = NOT_STARTED;
    /**
     * Static, so getCycleNumber on any actor instance returns the one class-wide value last set by
     * setCycleNumber.
     */
    protected static int  mCycleNumber       = 0;

    /**
     * One generator is shared by all actors, so draws made from different threads interleave
     * within a single sequence.
     */
    private static Random mRandomGenerator   = new Random();
    /**
     * Stays -1 until setRandomSeed stores a seed.
     */
    private static long   mRandomSeed        = -1;

    public SQLActor() {
        super();
    }

    public SQLActor(Runnable target) {
        super(target);
    }

    public SQLActor(Runnable target, String name) {
        super(target, name);
    }

    public SQLActor(String name) {
        super(name);
    }

    public SQLActor(ThreadGroup grp, Runnable target) {
        super(grp, target);
    }

    public SQLActor(ThreadGroup grp, Runnable target, String name) {
        super(grp, target, name);
    }

    public SQLActor(ThreadGroup grp, String name) {
        super(grp, name);
    }

    protected void callDBProcedure(String ProcedureName)
        throws java.sql.SQLException
    {

        mStatement.execute("CALL " + ProcedureName);
    }

    /**
     *  closes statement and connection, rolling back open work; errors are ignored
     */
    protected void cleanup()
    {

        // Each step has its own try, so a failure in one still lets the rest run; rolling back
        // before closing discards uncommitted work.
        try {
            mStatement.close();
        } catch ( Exception ignore ) { }

        try {
            mConnection.rollback();
        } catch ( Exception ignore ) { }

        try {
            mConnection.close();
        } catch ( Exception ignore ) { }

    }

    /**
     *  lookup possible action
     */
    public int getAction()
    {
        return mAction;
    }


    /**
     *  type of this actor
     */
    public abstract int getActorType();


    public int getCycleNumber()
    {
        return mCycleNumber;
    }

    /**
     *  @return Random
     */
    public static Random getRandomGenerator()
    {
        return mRandomGenerator;
    }


    /**
     *  next action
     */
    protected abstract int nextAction();

    /**
      *  @return Float
      *  @param MinValue Float
      *  @param MaxValue Float
      */
    public static float randomFloat(float MinValue, float MaxValue)
    {

        // nextFloat lies in [0, 1), so the result lies in [MinValue, MaxValue) and never reaches
        // MaxValue.
        return (( mRandomGenerator.nextFloat() * ( MaxValue-MinValue ) ) + MinValue);
    }

    /**
     *  @return Integer
     *  @param MinValue Integer
     *  @param MaxValue Integer
     */
    public static int randomInteger(int MinValue, int MaxValue)
    {

        // Adding one to the width makes MaxValue reachable after truncation: with Min 1 and Max 6
        // the width is 6, so nextFloat 0.99 gives 5.94, truncated to 5, plus 1 is 6, and nextFloat
        // 0 gives 1.
        return (int)( (double) mRandomGenerator.nextFloat() * ( MaxValue-MinValue + 1 ) ) + MinValue;
    }


    public static void setCycleNumber(int newCycleNumber)
    {
        mCycleNumber = newCycleNumber;
    }

    public static void setRandomSeed(int pNewSeed)
    {

        mRandomSeed = pNewSeed;
        // Reseeding the shared generator restarts the random sequence for every actor at once.
        mRandomGenerator.setSeed(pNewSeed);
    }


    /**
     ** creates a new table with pTableName and pNoOfEntries rows
     *  @return checksum for inserted values
     */
    public int createInitialTable(String pTableName, int pNoOfEntries)
    {
        int checksum = 0;
        int lLength = 10000;
        byte[] bytearr;

        try {
            // A 10000-byte buffer of 'x' that is stored in the LONG BYTE column f4 of every
            // initial row.
            bytearr = new byte[lLength];
            for ( int i = 0; i < bytearr.length; ++i)
                bytearr[i]=(byte)'x';

            mStatement.executeUpdate("Create table " + pTableName + " (k0 int, k1 char(10)," +
                                     " f0 char(20), f1 int, f3 int, f4 LONG BYTE, " +
                                     "primary key(k0, k1))");
            mStatement.executeUpdate("Create index ind_" + pTableName + " on " +
                                     pTableName + " (k1)");

            // Local statement, separate from the inherited field, and closed in the finally block
            // even when an insert fails.
            TestPreparedStatement mPreparedStatement = new com.sap.sapdb.testframe.testcase.TestPreparedStatement (null,
                                                                                             mConnection,
                                                                                             "Insert " + pTableName + " values (?,?,?,?,?,?)");
            try {
            for (int i = 0; i < pNoOfEntries; ++i) {
                mPreparedStatement.setInt(1, i);
                mPreparedStatement.setString(2, "Key" + i);
                mPreparedStatement.setString(3, "Test" + i);
                mPreparedStatement.setInt(4, i);
                mPreparedStatement.setInt(5, 1);
                mPreparedStatement.setBytes(6, bytearr);
                mPreparedStatement.executeUpdate();
                // The checksum is the sum of keys 0 to n-1, so 4 rows give 0+1+2+3 = 6; on an
                // exception the partial sum of the rows inserted so far is returned.
                checksum += i;
            }
            } finally {
                mPreparedStatement.close();
            }
            LiveCacheMaster.printTrace(mTitle +":  Successfully CREATEd new table " +
                                       pTableName + " with " + pNoOfEntries + " records" );

        } catch (Exception e) {
            LiveCacheMaster.printTrace(mTitle + ": Traceinfo (test will keep running) ** ERROR in createInitialTable ** Raising exception " +
                                       e.getMessage());
            setStatus(ERR_SQL_ERROR, "SQLException: " + e.getMessage());
        }
        return checksum;
    } // createInitialTable

    /**
      *  drop table pTableName
      */

    public boolean dropTable(String pTableName)
    {
        boolean bReturn = true;
        try {
            // The index is dropped before the table it belongs to.
            mStatement.executeUpdate("Drop index ind_" + pTableName + " on " +
                                     pTableName);
            mStatement.executeUpdate("Drop table " + pTableName);
            LiveCacheMaster.printTrace(mTitle +":  Successfully dropped table " + pTableName);
            bReturn = true;

        } catch (Exception e) {
            LiveCacheMaster.printTrace(mTitle + ": Traceinfo for dropTable (test will keep running): " + e.getMessage());
            setStatus(ERR_SQL_ERROR, "SQLException: " + e.getMessage());
            bReturn = true;
        }
        // Both paths set true, so the result does not report failure; only the status recorded
        // through setStatus does.
        return bReturn;
    } // dropTable

    /**
     * Inserts pNoOfInserts new values in pTableName
     * calculates a checksum for insertd values and returns it
     * updates the Checksum pChecksum
     */
    public int insertIntoTable(String pTableName, int pChecksum, int pNoOfCurrentRecords, int pNoOfInserts)
    {

        int checksum = 0;
        checksum += pChecksum;

        try {
            // Kept in the inherited field so the catch block can reach it and close it.
            mPreparedStatement = new TestPreparedStatement (null, mConnection,
                                                            "Insert " + pTableName + " (k0, k1, f0, f1, f3) values (?,?,?,?,?)");
            // Keys continue from pNoOfCurrentRecords and f4 is left out: with 4 current records, 3
            // inserts and pChecksum 6, keys 4, 5 and 6 are added and 21 is returned.
            for (int i = pNoOfCurrentRecords; i <(pNoOfInserts + pNoOfCurrentRecords) ; ++i) {
                mPreparedStatement.setInt(1, i);
                mPreparedStatement.setString(2, "Key" + i);
                mPreparedStatement.setString(3, "Test" + i);
                mPreparedStatement.setInt(4, i);
                mPreparedStatement.setInt(5, i);
                mPreparedStatement.executeUpdate();
                checksum += i;
            }
            // The passed-in checksum is added before the loop. On failure the return holds it
            // plus the keys inserted so far.
            mPreparedStatement.close();
            LiveCacheMaster.printTrace(mTitle +": Successfully inserted " + pNoOfInserts + " records into " +
                                       pTableName );

        } catch (Exception e) {
            LiveCacheMaster.printTrace(mTitle + ": Traceinfo for insertIntoTable (test will keep running): " + e.getMessage());
            try { mPreparedStatement.close(); } catch ( Exception ignore ) { }
            setStatus(ERR_SQL_ERROR, "SQLException: " + e.getMessage());
        }
        return checksum;
    } // insertIntoTable

    /**
     * updates pNoOfUpdates rows in pTableName
     * update only first field with char(20)
     * always returns pChecksum as synonym for success!
     */
    public int updateTable(String pTableName, int pChecksum, int pNoOfCurrentEntries, int pNoOfUpdates) {
        int updValues = 0;
        int currEntries = 0;

        try {
            mPreparedStatement = new TestPreparedStatement (null, mConnection,
                                                            "Update " + pTableName + " (f0) values (?) where k0 = ?");
            updValues = pNoOfUpdates;
            // Works down from the highest key: with 10 entries and 3 updates, keys 9, 8 and 7 are
            // changed; only f0 changes, so the returned checksum equals the one passed in.
            currEntries = pNoOfCurrentEntries-1;

            // A count of zero issues no statement at all.
            while (updValues != 0 ) {
                mPreparedStatement.setString(1, "UpdTest" +  currEntries);
                mPreparedStatement.setInt(2, currEntries);
                mPreparedStatement.executeUpdate();
                --updValues;
                --currEntries;
            } // while
            mPreparedStatement.close();
            LiveCacheMaster.printTrace(mTitle +": Successfully updated " + pNoOfUpdates + " in table "+ pTableName);
        } catch (Exception e)  {
            LiveCacheMaster.printTrace(mTitle + ": Traceinfo for updateTable (test will keep running): " + e.getMessage());
            try { mPreparedStatement.close(); } catch ( Exception ignore ) { }
            setStatus(ERR_SQL_ERROR, "SQLException: " + e.getMessage());
        }
        return pChecksum ;
    } // updateTable

    /**
     * deletes pNoOfDeletes rows in pTableName
     * sustracts actual key from checksum
     * and returns the reduced checksum
     */
    public int deleteFromTable(String pTableName, int pChecksum, int pNoOfCurrentEntries, int pNoOfDeletes) {
        int delValues = 0;
        int currEntries = 0;

        try {
            mPreparedStatement = new TestPreparedStatement (null, mConnection, "delete from " + pTableName + " where k0 = ?");
            delValues = pNoOfDeletes;
            // Deletes from the top key down, the end where insertIntoTable appends: with checksum
            // 21 for keys 0 to 6, 7 entries and 2 deletes, keys 6 and 5 are removed and 10 is
            // returned.
            currEntries = pNoOfCurrentEntries - 1;

            while (delValues != 0) {
                mPreparedStatement.setInt(1, currEntries );
                mPreparedStatement.executeUpdate();
                // Subtracted only after executeUpdate returns, so a failure leaves the checksum
                // reduced by just the deletes done before it.
                pChecksum -= currEntries;
                --delValues;
                --currEntries;
            } // while
            mPreparedStatement.close();
            LiveCacheMaster.printTrace(mTitle + ":  Successfully DELETEd " + pNoOfDeletes + " records from table " + pTableName );
        } catch (Exception e) {
            LiveCacheMaster.printTrace(mTitle + ": Traceinfo for deleteTable (test will keep running): " + e.getMessage());
            try { mPreparedStatement.close(); } catch ( Exception ignore ) { }
            setStatus (ERR_SQL_ERROR, "SQLException: " + e.getMessage());
        }
        return pChecksum ;
    } // deleteFromTable

}; // SQLActor
