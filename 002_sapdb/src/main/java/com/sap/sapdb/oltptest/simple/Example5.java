/*
 * Generates a random insert, update and select load on MULTITABLE, with random commits and
 * rollbacks mixed in. The static prepare recreates the TEST user and the table, turns the
 * percentage parameters into cumulative thresholds, sets a shared stop time and resets the key
 * counter, so it must run before any run. Each run loops until the shared mTestRunning flag is
 * cleared, either by passing mStopTime or by an exception in any instance.
 */
package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

public class Example5 extends TestCase
	{

	
	/* Instead of constants for each test case parameters files are used. */
	// Test variables
	static int mUpdatePercent;
	/**
	 * The thresholds are cumulative upper bounds set in prepare. With the defaults 40, 20 and 40,
	 * they become 40, 60 and 100.
	 */
	static int mInsertPercent;
	static int mSelectPercent;
	static int mCommitPercent;
	static int mRollbackPercent;
	static long mStopTime;
	static boolean mTestRunning;
	static int mKey;

	public Example5() 
		throws SQLException, TestDatabaseException 
		{
		}
	
	/**
	 * Synchronized so concurrent runs never get the same key. It returns the value before the
	 * increment, so the first key after prepare is 0.
	 */
	private static synchronized int getNextKey()
		{
		return mKey++;
		}
	
	
	
	public static void prepare()
		throws TestCaseException
		{
		try
			{
			Connection Con = getDatabase().connect( getUser(), getPassword() );
			TestStatement Stmt = new TestStatement( null, Con );
			Stmt.executeUpdateIgnoreErrors( "DROP USER TEST" );		
			Stmt.executeUpdate( "CREATE USER TEST PASSWORD TEST RESOURCE NOT EXCLUSIVE", -6006 );

			Con = getDatabase().connect( "TEST", "TEST" );
			Stmt = new TestStatement( null, Con );
			Stmt.executeUpdate( "DROP TABLE MULTITABLE", -4004 ); // -> check connection
			Stmt.executeUpdate( "CREATE TABLE MULTITABLE (IND CHAR(30), VALUE1 CHAR(50), VALUE2 FLOAT )" );		
			
			/* Get parameters for testing */
			mInsertPercent = getParameterInt( "InsertPercent", 40 );
			mUpdatePercent = getParameterInt( "UpdatePercent", 20 ) + mInsertPercent;
			mSelectPercent = getParameterInt( "SelectPercent", 40 ) + mUpdatePercent;

			mCommitPercent = getParameterInt( "CommitPercent", 5 );
			mRollbackPercent = getParameterInt( "RollbackPercent", 3 ) + mCommitPercent;
			// MaxRuntime is in seconds, so the default 120 puts the deadline 120000 ms after now.
			mStopTime = new Date().getTime() + getParameterInt( "MaxRuntime", 120 )*1000;
			
			mTestRunning = true;
			mKey = 0;


				
			}
			
		catch( Exception e ) 
			{
			addGlobalMessage( "Method prepare", 'E', "preparation failed" );
			throw new TestCaseException( "Error during preparation: " + e.getClass() + e.getMessage() );
			}
		}
	

		
	/**
	 * Both ends are inclusive: randomInt(0, 100) scales Math.random() by 101 and truncates it,
	 * giving 0 to 100.
	 */
	public static int randomInt( int MinValue, int MaxValue )
		{
		return (int)(Math.random()*(MaxValue-MinValue+1))+MinValue;
		}
	
	public void run() 
		{
		Connection Con = null;
		try 
			{
			Con = getDatabase().connect( "TEST", "TEST" );
			TestStatement Stmt = new TestStatement( this, Con );
			Stmt.enableExplain( false );
			// With auto commit off, statements stay in one transaction until the random commit or
			// rollback below, so the rollback has work to undo.
			Con.setAutoCommit( false );           // deactivate auto commit
			System.out.println( getTestId() + ": Starting" );
			
			while( mTestRunning )
				{
				// Generate the next action
				int NextAction = randomInt( 0, 100 );
				// With the defaults, rolls 0-39 insert, 40-59 update and 60-99 select, while a
				// roll of 100 runs no statement.
				if ( NextAction < mInsertPercent )
					{
					String SQLStatement = 
						"INSERT INTO MULTITABLE VALUES( '" + getTestId() + 
						getNextKey() + "', 'VALUE" + 
						randomInt( 0, 10000 ) + "', " + 
						randomInt( 0,10000 ) + ")";
					Stmt.executeUpdate( SQLStatement );
					}				

				// The key is a random number up to the current mKey, which other instances also
				// advance, so the WHERE clause may match no row.
				if ( NextAction >= mInsertPercent && NextAction < mUpdatePercent )
					{
					String SQLStatement = 
						"UPDATE MULTITABLE SET VALUE1 = 'NEWVAL" +
						randomInt( 0, 100 ) + 
						"', VALUE2 = " + randomInt( 0,10000 ) + 
						" WHERE IND = '" + getTestId() +
						randomInt( 0, mKey )				
						+ "'";
					Stmt.executeUpdate( SQLStatement );
					}				

				if ( NextAction >= mUpdatePercent && NextAction < mSelectPercent )
					{
					String SQLStatement =
						"SELECT * FROM MULTITABLE WHERE IND LIKE '*" + 
						randomInt( 0, mKey ) + 
						"*' OR VALUE1 = 'VALUE"+
						randomInt( 0, 10000 ) + 
						"' WITH LOCK ISOLATION LEVEL 0";
					Stmt.executeQuery( SQLStatement );
					}				

				/* Test commit and rollbacks */
				
				NextAction = (int)( Math.random() * 101 ); 
				// This is a second, independent roll of 0 to 100. With the defaults (commit 5,
				// rollback 8), 0-4 commit, 6-7 roll back, and any other value leaves the
				// transaction open.
				if ( NextAction < mCommitPercent )
					{
					Con.commit();
					}
				if ( NextAction > mCommitPercent && NextAction < mRollbackPercent )
					{
					Con.rollback();
					}
					
				// Pauses 25 ms per iteration. Once mStopTime has passed, the loop ends for every
				// instance.
				Thread.sleep( 25 );				
					
					// Test if the maximum runtime is exceeded
					
				if ( new Date().getTime() > mStopTime )
					{
					System.out.println( getTestId() + ": Timeout" );
					mTestRunning = false;
					}
				}
			}
		catch (Exception e) 
			{
			System.out.println( getTestId() + ": Exception: " + e.getMessage() );
			// Clearing the shared flag also ends the loops of all other instances.
			mTestRunning = false;
			handleExceptions( e );
			}
		
		finally
			{
			try
				{
				// Discards uncommitted work. Any failure here is ignored, including the one raised
				// when Con is still null because connect failed.
				Con.rollback();
				}
			catch ( Exception e )
				{
				}
			}		
		System.out.println( getTestId() + ": Finished" );
		}
	}
