package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.utilities.RandomGenerator;
import com.sap.sapdb.testframe.utilities.Table;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class is responbsible for the execution of SQL statements againts a database table.
 * It stops its execution when the StressTest class requests it, e.g. when
 * the maximum runtime is reached or the whole test is interrupted.
 *
 * The variables from the parameter file are read in and checked for consistency.
 */
class StressTestActor extends TestActor
{

  //***************************
  //*
  //* Members.
  //*
  //*

  /**
   * The maximum number of rows per table.
   * This value is read from the parameter file.
   */
  private int mMaxRownumber=0;
  /**
   * The length of a table row.
   * This value is read from the parameter file.
   */
  private int mRowLength=0;

  /**
   * The initial number of rows inserted into each table.
   * This value is read from the parameter file.
   */
  private int mInitialRownumber=0;

  /**
   * If this flag is true, the table is dropped after the test
   * has terminated.
   * This value is read from the parameter file.
   */
  private boolean mDropAfterExecution=false;

  /**
   * The probability that the task inserts a new record.
   * This value is read from the parameter file.
   */
  private int mInsertPercentage=0;
  /**
   * The probability that the task updates an existing record.
   * This value is read from the parameter file.
   */
  private int mUpdatePercentage=0;
  /**
   * The probability that the task deletes an existing record.
   * This value is read from the parameter file.
   */
  private int mDeletePercentage=0;
  /**
   * The probability that the task displays some records.
   * This value is read from the parameter file.
   */
  private int mSelectPercentage=0;
  /**
   * The probability that a started transaction is committed and not
   * rollbacked.
   * This value is read from the parameter file.
   */
  private int mCommitPercentage=0;

  /**
   * The maximum number of SQL statements in a transaction.
   * This value is read from the parameter file.
   */
  private int mMaxStatementsPerTransaction;
  /**
   * How many actions have been executed.
   */
  private int mStatementCount;

  /**
   * How many actions should be executed before the transaction ends.
   * This value is chosen randomly for each transaction.
   */
  private int mStatementsPerTransaction;
  /**
   * The type of action to be performed.
   * The type could be:<br>
   * <ul>
   * <li>W_INSERT for insert statement</li>
   * <li>W_UPDATE for update statement</li>
   * <li>W_DELETE for delete statement</li>
   * <li>W_SELECT for select statement</li>
   * <li>W_COMMIT for commit</li>
   * <li>W_ROLLBACK for rollback</li>
   * </ul>
   */
  private int mAction;
  /**
   * Constant for the insert statement
   */
  private static final int W_INSERT   = 0;

  /**
   * Constant for the update statement
   */
  private static final int W_UPDATE   = 1;

  /**
   * Constant for the delete statement
   */
  private static final int W_DELETE   = 2;

  /**
   * Constant for the select statement
   */
  private static final int W_SELECT   = 3;

  /**
   * Constant for the commit statement
   */
  private static final int W_COMMIT   = 4;

  /**
   * Constant for the rollback statement
   */
  private static final int W_ROLLBACK = 5;

  /**
   * Default constructor for this class.
   */
  public StressTestActor()
  {
    // Call the super class' constructor.
    super();

    // Initialize the thread title.

    mTitle="Writer";
  }
  /**
   * Choose the next action randomly, ending the transaction with a commit
   * or rollback after the chosen number of statements.
   */
  protected int nextAction ()
  {
    // mStatementsPerTransaction starts at 0, so the first call always returns a commit or rollback
    // and picks the first transaction size.
    if (mStatementCount<mStatementsPerTransaction)
    {
      // Select a new action.
      int NextDDLAction=RandomGenerator.randomInteger(0,100);

      // The thresholds are cumulative. With 25/25/25/25, values below 25 insert, below 50 update,
      // below 75 delete, and the rest select. mSelectPercentage itself is not compared; select
      // takes whatever is left.
      if (NextDDLAction<mInsertPercentage)
      {
        mAction=W_INSERT;
      }
      else if (NextDDLAction<(mInsertPercentage+mUpdatePercentage))
      {
        mAction=W_UPDATE;
      }
      else if (NextDDLAction<(mInsertPercentage+mUpdatePercentage+mDeletePercentage))
      {
        mAction=W_DELETE;
      }
      else
      {
        mAction=W_SELECT;
      }
      
      // Increase the statement counter.
      mStatementCount++;
    }
    else
    {
      // Decide if the actual transaction stream should be committed or rollbacked.
      if (RandomGenerator.randomInteger(0,99)<mCommitPercentage)
      {
        // Set action to commit.
        mAction=W_COMMIT;
      }
      else
      {
        // Set action to rollback.
        mAction=W_ROLLBACK;
      }
      
      // Initialize the statement counter.
      mStatementCount=0;
      
      // Calculate the next number of statements before committing or rollbacking.
      mStatementsPerTransaction=RandomGenerator.randomInteger(1,mMaxStatementsPerTransaction);
    }
    return mAction;
  }
  /**
   * This method describes the actions of a single task.
   * First, the table is created in the database. After that, SQL commands are
   * produced - according to the given parameter values.
   */
  public void run()
  {
    // Each statement is prepared on first use and reused for the life of the thread.
    PreparedStatement SelectStatement=null;
    PreparedStatement UpdateStatement=null;
    PreparedStatement DeleteStatement=null;

    // Define a boolean value to do the loops while the thread runs
    boolean KeepRunning=true;

    // lTable stays null if the Table constructor fails. The drop in finally then throws, and that
    // exception is swallowed.
    Table lTable=null;

    // update the mRunning variable. this is used by the StressTest class
    // to check if the thread is still running.
    mRunning=true;

    
    try
    {
      // Create the table in the database
      lTable = new Table(mTitle+"_Table");
      lTable.setConnection(mConnection);
      // KEYCOL is the integer column that all key searches below use.
      lTable.addInteger("KEYCOL",true,true,false,0,0,0);
      // FILLCOL holds mRowLength characters; updates replace it with a random string of the same
      // length.
      lTable.addCharacter("FILLCOL",mRowLength,false,false,true,null);
      lTable.create(true);
      
      // Insert some records into the database.
      for (int i=0;i<mInitialRownumber;i++)
      {
        lTable.randomInsert();
      }
      // Commit the initial rows so that the first random rollback cannot remove them.
      mConnection.commit();
      
      // Do the action loops
      
      while (KeepRunning)
      {
        // Request an action.
        
        mAction = nextAction ();

        // work with the action
        
        switch(mAction)
        {
          // commit the statements
          case W_COMMIT :
          {
            mConnection.commit();
            break;
          }
          // rollback the statements
          case W_ROLLBACK :
          {
            mConnection.rollback();
            break;
          }
          // select some records
          case W_SELECT :
          {
            // check if there is already a statement in use
            if (null == SelectStatement)
             {
              SelectStatement = mConnection.prepareStatement
                ("SELECT * FROM "+lTable.getName()+" WHERE KEYCOL >= ? AND KEYCOL <= ? ");
            }
            // Build the search limitations
            int Key1 = (Integer.parseInt(lTable.getField(0).getLastValue()) *
                        RandomGenerator.randomInteger(1,33) / 100);
            // Keys are scaled from the last key value the table generated, multiplying before the
            // integer division. For example, with last value 1000 and random 20 and 50: Key1 =
            // 200, Key2 = 200 + 500 = 700. A last value above about 21 million overflows int in
            // the multiplication.
            int Key2 = Key1+(Integer.parseInt(lTable.getField(0).getLastValue()) *
                        RandomGenerator.randomInteger(1,66) / 100);

            // The result set is not read; the test only executes the query.
            SelectStatement.setInt(1, Key1);
            SelectStatement.setInt(2, Key2);

            // run the statement
            SelectStatement.executeQuery();
            break;
          }
          // update some records
          case W_UPDATE :
          {
            if (null == UpdateStatement)
            {
              UpdateStatement = mConnection.prepareStatement
                ("UPDATE "+lTable.getName()+" SET FILLCOL=? WHERE KEYCOL = ?");
            }
            // Build the search limitations
            int Key1 = (Integer.parseInt(lTable.getField(0).getLastValue()) *
                        RandomGenerator.randomInteger(1,100) / 100);

            // Get a new filling string
            String fillString = RandomGenerator.randomString(mRowLength);
            // Parameter indexes follow the placeholders: 1 is FILLCOL, 2 is KEYCOL.
            UpdateStatement.setInt(2, Key1);
            UpdateStatement.setString(1, fillString);
            // run the statement
            try
            {
              // A failed update is only printed, and the actor keeps running.
              UpdateStatement.execute();
            }
            catch (Exception e)
            {
              System.out.println("Error while executing Update: "+e.getMessage());
            }
            break;
          }
          // insert a new record
          case W_INSERT :
          {
            // Inserts go through Table, which advances the key field's last value used by the key
            // ranges above.
            lTable.randomInsert();
            break;
          }
          // delete some records
          case W_DELETE :
          {
            if (null == DeleteStatement)
            {
              DeleteStatement = mConnection.prepareStatement
                ("DELETE FROM "+lTable.getName()+" WHERE KEYCOL = ?");
            }
            // Build the search limitations
            int Key1 = (Integer.parseInt(lTable.getField(0).getLastValue()) *
                        RandomGenerator.randomInteger(1,100) / 100);

            DeleteStatement.setInt(1, Key1);

            // run the statement
            try
            {
              // A failed delete is only printed, and the actor keeps running.
              DeleteStatement.execute();
            }
            catch (Exception e)
            {
              System.out.println("Error while executing Delete: "+e.getMessage());
            }
            break;
          }
        } //switch
        //Wait briefly before going on or stop if demanded
        sleep(25);
        
        // The stop flag is checked only here, after a complete statement. Any open transaction is
        // rolled back later in cleanup.
        if(mShouldStop)
        {
          SQLMaster.printTrace(mTitle+": Soft interrupted");
          KeepRunning=false;
          // RES_INTERRUPTED is not negative, so a polite stop is not reported as an error.
          setStatus(TestActor.RES_INTERRUPTED);
        }
      } // while
    }
    catch (SQLException e)
    {
      SQLMaster.printTrace (mTitle+": ** ERROR ** Raising exception "+e.getMessage());
      // A negative status makes the master ask all other actors to stop.
      setStatus (TestActor.ERR_SQL_ERROR,"SQLException: "+e.getMessage());
    }
    catch (InterruptedException e)
    {
      SQLMaster.printTrace (mTitle+": Hard interrupted");
      setStatus (TestActor.RES_INTERRUPTED);
    }
    catch (Exception e)
    {
      SQLMaster.printTrace (mTitle+": ** ERROR **  General exception: "+e.getMessage());
      setStatus (TestActor.ERR_GENERAL_ERROR,"Exception: "+e.getMessage());
    }
    finally
    {
      super.cleanup();
      try
      {
        if (mDropAfterExecution)
          lTable.drop();
      }
      catch (Exception E)
      {
        // drop table information lost
      }
    }
    // mRunning is cleared only after cleanup and the drop attempt, so the master does not treat
    // the actor as finished earlier.
    mRunning = false;
    
    SQLMaster.printTrace (mTitle+": Terminating");
  }
  
  /**
   * Connect to the master and read and check the parameters.
   */
  public void setMaster (SQLMaster newMaster) throws TestDatabaseException,SQLException
  {
    // The superclass opens the connection and sets mRunning before the checks below. A failing
    // check therefore throws with the connection already open.
    super.setMaster(newMaster);
    mRowLength=TestCase.getParameterInt("RowLength",1024);
    mMaxRownumber=TestCase.getParameterInt("MaxRownumber",1000);
    mInitialRownumber=TestCase.getParameterInt("InitialRownumber",10);
    mDropAfterExecution=TestCase.getParameterBoolean("DropAfterExecution",true);
    mInsertPercentage=TestCase.getParameterInt("InsertPercentage",25);
    mDeletePercentage=TestCase.getParameterInt("DeletePercentage",25);
    mUpdatePercentage=TestCase.getParameterInt("UpdatePercentage",25);
    mSelectPercentage=TestCase.getParameterInt("SelectPercentage",25);
    mCommitPercentage=TestCase.getParameterInt("CommitPercentage",67);
    mMaxStatementsPerTransaction=TestCase.getParameterInt("MaxStatementsPerTransaction",5);

    if (mRowLength==0) throw new TestDatabaseException ("The row length has to be greater then 0");
    if (mInitialRownumber>mMaxRownumber) throw new TestDatabaseException ("The InitialRownumber has to be smaller then the MaxRownumber");
    // This value is the upper bound for the random size of each transaction, so it must be at
    // least 1.
    if (mMaxStatementsPerTransaction<=0) throw new TestDatabaseException ("MaxStatementsPerTransaction has to be greater then 0");
    if (mMaxRownumber<=0) throw new TestDatabaseException ("MaxRownumber has to be greater then 0");

    // Consider the relation of the percentage values.
    float OverallPercentage=(mInsertPercentage+mUpdatePercentage+mDeletePercentage+mSelectPercentage)/100.0f;
    // Scale the four percentages so they sum to about 100. For example, 10/10/10/10 gives 0.4, and
    // each becomes 25. Truncation can leave the sum below 100; the remainder falls to select. If
    // all four are 0, each division gives NaN and casts to 0, so every statement is a select.
    mInsertPercentage=(int)(mInsertPercentage/OverallPercentage);
    mUpdatePercentage=(int)(mUpdatePercentage/OverallPercentage);
    mDeletePercentage=(int)(mDeletePercentage/OverallPercentage);
    mSelectPercentage=(int)(mSelectPercentage/OverallPercentage);
  }
}
