package com.sap.sapdb.lctest;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Random;

/**
 * Superclass of all active LiveCache test participants.
 */

abstract class LiveCacheActor extends TestActor implements LiveCacheConstants {


	
	////////////////////////////////////////////////////////////////////////////
	//  Constants
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * enumeration of actor types<br>
	 * writer actor
	 */
	public static final int WRITER  = 1;
	/**
	 * reader actor 
	 */
	public static final int READER  = 2;
    /**
     * killer actor
     */
    public static final int  KILLER = 3;
    
	/**
	 * enumeration of actions an actor can perform in a cycle
	 */
	public static final int NOT_STARTED 	= 0;
	/**
	 * enumeration of actions an actor can perform in a cycle<br>
	 * reader starts or attaches to consistent version
	 */
	public static final int R_START_CONSISTENT	= 1;
	/**
	 * enumeration of actions an actor can perform in a cycle<br>
	 * reader performs read access operations
	 */
	public static final int R_READ				= 2;
	/**
	 * enumeration of actions an actor can perform in a cycle<br>
	 * reader commits a sequence of three read access operations
	 */
	public static final int R_COMMIT			= 3;
	/**
	 * enumeration of actions an actor can perform in a cycle<br>
	 * writer locks an object to be updated
	 */
	public static final int W_LOCK				= 4;
	/**
	 * enumeration of actions an actor can perform in a cycle<br>
	 * writer returns an updated object to be written back
	 */
	public static final int W_WRITE				= 5;
	/**
	 * enumeration of actions an actor can perform in a cycle<br>
	 * writer commits a sequence of three write access operations
	 */
	public static final int W_COMMIT			= 6;
	
	/**
	 * enumeration of actions an actor can perform in a cycle<br>
	 * writer rolls back a sequence of three write access operations
	 */
	public static final int W_ROLLBACK			= 7;
	
	/**
	 * enumeration of actions an actor can perform in a cycle<br>
	 * reader appends a new object to be read only
	 */
	public static final int F_APPEND			= 8;
	public static final int W_CREATE			= 9;
	public static final int W_REMOVE	        = 10;
	public static final int W_UPDATE			= 11;
	
	
	////////////////////////////////////////////////////////////////////////////
	//  Fields
	////////////////////////////////////////////////////////////////////////////

	/**
	 * current action to be perfomed in next cycle 
	 */
	protected int		mAction			= NOT_STARTED;
	/**
	 * number of cycles processed by this actor
	 */
	protected int		mCycleNumber	= 0;
	
	
	/**
	 * format for printing dates
	 */
	protected static final SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy 'at' HH:mm:ss");
	
	/**
	 * random number generator 
	 */
	private static Random				mRandomGenerator = new Random();
	/**
	 * the random seed used to build the random number generator
	 */
	private static long		mRandomSeed = -1;

        	
        
	////////////////////////////////////////////////////////////////////////////
	//  Constructors
	////////////////////////////////////////////////////////////////////////////
	
	public LiveCacheActor()
	{
	}
	public LiveCacheActor(Runnable target)
	{
		super(target);
	}
	public LiveCacheActor(Runnable target, String name)
	{
		super(target, name);
	}
	public LiveCacheActor(String name)
	{
		super(name);
	}
	public LiveCacheActor(ThreadGroup group, Runnable target)
	{
		super(group, target);
	}
	public LiveCacheActor(ThreadGroup group, Runnable target, String name)
	{
		super(group, target, name);
	}
	public LiveCacheActor(ThreadGroup group, String name)
	{
		super(group, name);
	}


	////////////////////////////////////////////////////////////////////////////
	//  Memberfunctions
	////////////////////////////////////////////////////////////////////////////
	
    /**
     * Standard database procedure call
     * @param ProcedureName DB Procedurename
     * @throws SQLException occures database access error
     */
    
    protected void callDBProcedure(String ProcedureName) throws SQLException {
    	// The name is appended as is after "CALL ", with no quoting.
    	mStatement.execute(new StringBuffer().append("CALL ").append(ProcedureName).toString());
    }
    
	/**
	 * close statement, rollback and close connection
	 */
	protected void cleanup()
	{
		// Each step has its own try so a failing close does not skip the rollback and connection
		// close. Errors are dropped, and the rollback undoes uncommitted work before closing.
		try
		{
			mStatement.close();
		} catch (Exception e) {}
		try
		{
			mConnection.rollback();
		} catch (Exception e) {}
		try
		{
			mConnection.close();
		} catch (Exception e) {}
	}
	
	/**
	 * get next action
	 */
	public int getAction()
	{
		return mAction;
	}
	
	/**
	 * retrieve the current actor type
	 */
	public abstract int getActorType();
	
	/**
	 * retrieve the cycle number
	 */
	public int getCycleNumber()
	{
		return mCycleNumber;
	}

	/**
	 * One static generator serves every actor and thread. A seeded run repeats only if the calls
	 * arrive in the same order.
	 */
	public static Random getRandomGenerator() {
		return mRandomGenerator;
	}
	
	/**
	 * determine the next action
	 */
	protected abstract int nextAction();


    /**
     * Generates a random Float value between MinValue and MaxValue
     * @param MinValue (Float) minimum value
     * @param MaxValue (Float) maximum value
     * @returns (Float)
     * @see LiveCacheActor.randomInteger
     */
    
    public static float randomFloat(float MinValue, float MaxValue) {
        // nextFloat lies in [0,1), so the result lies in [MinValue, MaxValue).
        return (float) ((double) mRandomGenerator.nextFloat() * (MaxValue - MinValue)) + MinValue;
    }
   
    
    /**
     * Generates a random Integer value between MinValue and MaxValue
     * @param MinValue (Integer) minimum value
     * @param MaxValue (Integer) maximum value
     * @returns (Integer)
     * @see LiveCacheActor.randomFloat 
     */
    
    public static int randomInteger(int MinValue, int MaxValue) {
        // Both bounds are inclusive: randomInteger(0,3) scales nextFloat by 4 and yields 0..3.
        // Only 2^24 distinct floats feed the scale, so very wide ranges cannot reach every value.
        return (int) ((double) mRandomGenerator.nextFloat() * ((MaxValue - MinValue) + 1)) + MinValue;
    }
    
    /**
     * Sets the cycle number
     * @param newCycleNumber cycle number
     */
	public void setCycleNumber(int newCycleNumber)
	{
		mCycleNumber = newCycleNumber;
	}

	/**
	 * set a new random seed
	 */
	public static void setRandomSeed(int pNewSeed)
	{
		// Reseeding restarts the shared sequence for all actors, not just this one.
		mRandomSeed = pNewSeed;
		mRandomGenerator.setSeed(pNewSeed);
	}



} // class LiveCacheActor
