/*
 * Tests the database's shared SQL command handling while tables change and many sessions run.
 * run() calls prepare() to recreate tables TAB1 and TAB2, then basicFunctionality(), which times
 * an SQLBasicAlter and an SQLBasicSelect thread against each other on TABX and then alters TAB1
 * between statements on two connections. For each configured round it repeats prepare() and
 * lockingFunctionality(), where SQLActor threads run random DML on their own T partition while an
 * optional actor keeps adding and dropping a column. Failures travel through the static flag
 * mTestEndsWithoutError or each actor's hasAnError, and cleanUp() drops the tables only when no
 * failure was recorded.
 */
package com.sap.sapdb.oltptest.sqlmanager;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.ColumnDescriptor;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.RandomGenerator;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Properties;

public class SharedSQL_Test extends TestCase
{
	
	/**
	 * Shared by the test's own code and every helper thread; the code here only ever sets it to
	 * false, so one failure anywhere stays recorded until cleanUp() reads it.
	 */
	private static boolean mTestEndsWithoutError = true;
	
	/**
	 * Incremented by the DDL actor just before each ALTER TABLE; DML actors take a snapshot of it
	 * and compare against it to notice that a DDL statement started while they were repeating a
	 * statement.
	 */
	static long mDDLCount = 0L;
	
	/**
	 * Printed together with the test id at the start of run().
	 */
	static final String lastUpdate="2006/08/04 12:00";

	/**
	 * Contructor for SharedSQL_Test
	 */
	public SharedSQL_Test() throws SQLException, TestDatabaseException
	{
		super();
	}
	
	/**
	 * @return true if no errors occured
	 */
	private static boolean testEndsWithoutAnError() 
	{
		return(mTestEndsWithoutError);
	}
	
    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms, computed in int arithmetic and widened to long on return;
     * the value fits well within the int range.
     */
    public static long getTimeout(){
        // the timeout is set to 2 hours.
        return (2 * 60 * 60 * 1000);
    }
	
	/**
	 * cleanUp()
	 * drops the tables if test ends without error
	 * 
	 * @throws TestCaseException
	 */
	public static void cleanUp() throws TestCaseException
	{
		// When a failure was recorded, the tables are left in place and the end message is not
		// printed.
		if (! testEndsWithoutAnError()) {
			return;
		}
        Connection mConnection=null;
        TestStatement mStmt=null;
        try {
            mConnection = getDatabase().connect(getUser(),getPassword());
            mStmt = new TestStatement(null,mConnection);
            // Errors are ignored so a table that is missing does not fail the cleanup; TABX, which
            // SQLBasicAlter creates, is not dropped here.
            mStmt.executeUpdateIgnoreErrors("DROP TABLE TAB1");
            mStmt.executeUpdateIgnoreErrors("DROP TABLE TAB2");
            mConnection.commit();
        }
        catch (Exception e)
        {
            addGlobalMessage("Method cleanUp",'E',"cleanup failed");
            throw new TestCaseException("Error during cleanup: " + e.getClass() + e.getMessage());
        }
        finally
        {
            // Close errors are swallowed so they cannot replace the exception thrown from the
            // catch block.
            if (mConnection != null)
            {
                try { mConnection.close(); } catch (SQLException e) {}
            }
        }
		System.out.println("End of " + getTestClassId());
	}
	
	public static String getTestClassId()
	{
		return("SharedSQL Test");
	}

    public static boolean isReferenceEnabled(){
        return true;
    }
	
	/**
	 * class SQLBasicAlter
	 * 
	 * The instances of this class are used to 'alter' the table: Create and add a column
	 */
	 class SQLBasicAlter extends Thread
	{
		 /**
		  * Opened in the constructor and used only by run(); autocommit is off, so each step in
		  * run() becomes visible to other sessions only at its explicit commit.
		  */
		 Connection mConnectionA=null;
		 TestPreparedStatement mStmtA=null;
		 
		 /**
		  * Opens the connection in the requested SQL mode and starts the thread at the end, so
		  * constructing the object is enough to launch it; if connecting fails, the thread is
		  * never started and the test is marked failed.
		  */
		 SQLBasicAlter(String SQLMode)
		 {
			 Properties conProps = new Properties();
			 try
			 {
		   conProps.put("user", getUser());
		   conProps.put("password", getPassword());
		   conProps.put("sqlmode", SQLMode);
		   mConnectionA = getDatabase().connect(conProps);
		   mConnectionA.setAutoCommit(false);
		   this.start();
			 }
			 catch (Exception ex) 
			 {
				 addMessage("",'E',""+ex.getLocalizedMessage());
				 mTestEndsWithoutError = false;
			 }
		 };
		 
		 /**
		  * Timeline from thread start: TABX is created and committed at once, the ALTER adding
		  * column K runs at about 5 s and stays uncommitted until about 10 s, and then
		  * LOCKSTATISTICS is queried. Any row returned counts as a remaining lock: the statistics
		  * are logged, the flag is cleared, and the thrown exception is caught below and logged as
		  * an error.
		  */
		 public void run()
		 {
			 ResultSet rs = null;
			 try {
				 mStmtA = new TestPreparedStatement(null,mConnectionA,"CREATE TABLE TABX (I INT)");
				 mStmtA.executeUpdate();
				 mConnectionA.commit();
				 
				 
				 // This pause lets SQLBasicSelect, which starts about 2 s in, insert into the
				 // already committed TABX before the ALTER runs.
				 Thread.sleep(5000);
				 
				 
				 mStmtA = new TestPreparedStatement(null,mConnectionA,"ALTER TABLE TABX ADD (K INT)");
				 mStmtA.executeUpdate();
				 
				 
				 // Keeping the ALTER open for another 5 s puts SQLBasicSelect's SELECT, issued at
				 // about 7 s, inside this uncommitted DDL transaction.
				 Thread.sleep(5000);
				 mConnectionA.commit();
				 mStmtA = new TestPreparedStatement(null,mConnectionA,"SELECT * FROM LOCKSTATISTICS");
				 rs = mStmtA.executeQuery();
				 mConnectionA.commit();
				 if (rs.next())
				 {
					 extractStatistics("SELECT * FROM LOCKSTATISTICS");
					 mTestEndsWithoutError = false;
					 throw new TestCaseException("There are existing locks");
				 }
				 mConnectionA.commit();
			 }
			 catch (Exception ex)
			 {
				 addMessage("",'E',""+ex.getLocalizedMessage());
				 mTestEndsWithoutError = false;
			 };
		 }
	}
	
	 /**
	  * class SQLBasicSelect
	  * 
	  * The instances of this class insert into and 'select' from the table
	  */
	class SQLBasicSelect extends Thread
	{
		 /**
		  * Same pattern as SQLBasicAlter: its own connection with autocommit off, with the thread
		  * started from the constructor.
		  */
		 Connection mConnectionB=null;
		 TestPreparedStatement mStmtB=null;
		 
		 SQLBasicSelect(String SQLMode)
		 {
			 Properties conProps = new Properties();
			 try
			 {
		   conProps.put("user", getUser());
		   conProps.put("password", getPassword());
		   conProps.put("sqlmode", SQLMode);
		   mConnectionB = getDatabase().connect(conProps);
		   mConnectionB.setAutoCommit(false);
		   this.start();
			 }
			 catch (Exception ex) 
			 {
				 addMessage("",'E',""+ex.getLocalizedMessage());
				 mTestEndsWithoutError = false;
			 }
		 };

		 /**
		  * Timed against SQLBasicAlter: waits 2 s so TABX exists, inserts and commits one row,
		  * then at about 7 s selects from TABX while the other thread's ALTER TABLE is still
		  * uncommitted, and keeps its own transaction open another 7 s before committing. Any
		  * exception is logged and marks the whole test as failed.
		  */
		 public void run()
		 {
			try
			{
				 Thread.sleep(2000);
				 mStmtB = new TestPreparedStatement(null,mConnectionB,"INSERT INTO TABX VALUES (1)");
				 mStmtB.executeUpdate();
				 mConnectionB.commit();
				 
				 Thread.sleep(5000);

				 mStmtB = new TestPreparedStatement(null,mConnectionB,"SELECT * FROM TABX");
				 mStmtB.executeQuery();
				 
				 Thread.sleep(7000);
				 mConnectionB.commit();
			}
			catch (Exception ex)
			{
				addMessage("",'E',""+ex.getLocalizedMessage());
				mTestEndsWithoutError = false;
			};
		 }
	}
	
	/**
	 * class SQLActor
	 * 
	 * The instances of this class 'do' all SQL statement
	 */
 	class SQLActor extends Thread
	{
		 /**
		  * Written by pleaseStop() from the controlling thread and read by the loop in run();
		  * being volatile makes the change visible to this thread.
		  */
		 volatile boolean keepRuning;                		// true if thread he keep runing
		 /**
		  * Polled by lockingFunctionality every 100 ms; set on unexpected SQL errors, on non-SQL
		  * exceptions in executeDML or executeDDL, and on any exception that escapes run().
		  */
		 volatile boolean hasAnError =false;                 // If == true we have an error
		 String name;				// name of the thread

		 String SQLMode;			// choosen SQL Mode
		 
		 int threadNr;				// Number of thread
		 /**
		  * Counts executions, not statements built: a SELECT repeated n_exec times adds n_exec.
		  * Reported when the thread ends and when it fails to stop.
		  */
		 long StmtCount;			// counting the executed SQL statements
		 
		 boolean doDDL;				// if true we are a DDL thread
		 boolean autoCom;				// if true we have auto commit
		 int wCom;					// the weight of commiting
		 int wRoll;					// the weight or rolling back an open transaction
		 int DDLTimeDiff;	// Time difference between two ddl statements
		 /**
		  * Counts down once per call that reaches CommitOrRollback; at zero the transaction ends
		  * and the counter is redrawn in 1..wCom.
		  */
		 int CounterToRollOrCom;	// Number of statement to execute before commit or rollback is used 
		 /**
		  * Toggled on each executeDDL call, so the DDL actor alternates add, drop, add, and so on,
		  * starting with add.
		  */
		 boolean drop;					// if true then drop column in DDL thread, otherwise add column 
		 int randomInt;				// upper bound for random generated integers
		 int randomStr;				// length for random generated strings
		 
		 /**
		  * Holds the most recent statement text, "???" while a new one is being chosen;
		  * lockingFunctionality reads it to report what a stuck thread was doing.
		  */
		 String sqlstmt=null;		// the sql statement
		 
		 
		 /**
		  * Constructor
		  * 
		  * @param Mode - choosen SQL Mode
		  * @param i    - Number of thread
		  * @param DDL  - if true we are a DDL thread
		  * @param auto - if true we have auto commit
		  * @param wC   - the weight of commiting
		  * @param wR   - the weight or rolling back an open transaction
		  * @rInt       - upper bound for random generated integers
		  * @rStr       - length for random generated strings
		  */
		SQLActor(String Mode,int i, boolean DDL,boolean auto,int wC,int wR,int rInt,int rStr,int dtDDL) 
		 {
			 // Only stores the settings and starts the thread; the connection is opened inside
			 // run(), so connection errors surface there and set hasAnError.
			 SQLMode = Mode;
			 keepRuning = true;
			 threadNr = i;
			 name = "SQLActor" + i ;
			 // Padding single-digit numbers with a space keeps log names the same width, e.g.
			 // "SQLActor7 " next to "SQLActor12".
			 if ( i < 10) 
			 {
				 name = name + " ";
			 }
			 StmtCount = 0;
			 doDDL =DDL;
			 autoCom = auto;
			 wCom = wC;
			 wRoll = wR;
			 // The first countdown is drawn in 1..wC, e.g. 1..20 with the default weight, so
			 // actors end their first transactions at different points.
			 CounterToRollOrCom = RandomGenerator.randomInteger(1,wC);
			 randomInt = rInt; 
			 randomStr = rStr;
			 drop = false;
			 DDLTimeDiff = dtDDL;
		   
			 this.start();
		 };

		 /**
			 * run
			 * 
			 * this thread started with a connection in the the given sqlmode
			 * it work as actor and choose a action (reading or changing existing data) after every run.
		  */
		 public void run()
		 {
			 // Connects in the chosen SQL mode, labels the thread with its database task and
			 // session ids, then loops until keepRuning is false: a DML actor runs one random
			 // statement and sleeps 50 ms, the DDL actor runs one ALTER TABLE and sleeps
			 // DDLTimeDiff seconds. Any exception escaping the loop goes to handleException and
			 // sets hasAnError.
			 Connection con=null;
			 try
			 {
				 Properties conProps = new Properties();
				 conProps.put("user", getUser());
				 conProps.put("password", getPassword());
				 conProps.put("sqlmode", SQLMode);
				 con = getDatabase().connect(conProps);
				 
				  if( ! doDDL ) 
				 	{
				 		con.setAutoCommit(autoCom); 
				 	}
				  else
				  {
				    // The DDL actor always uses autocommit, whatever autoCom says, so each ALTER
				    // TABLE is committed on its own.
				    con.setAutoCommit(true);
				  }
				  
				  // find out task id's and session id's
				  TestStatement whichTask= new TestStatement(null,con);
				  // Joins the session's connect parameters with its transaction row to find the
				  // task and session serving this connection; only the first row is used, and a
				  // missing row is only logged.
				  ResultSet whichTaskRS = whichTask.executeQuery("select t.process, t.session from connectparameters c , transactions t where t.session = c.session");
				  if(whichTaskRS.next()){
				  	 name += " (Task: " + whichTaskRS.getString("PROCESS") + ", Session: " + whichTaskRS.getString("SESSION")+ ")";
				  }else{
				  	 addGlobalMessage("Thread " + name, 'I', " Task and session id not readable.");
				  }
				  whichTaskRS.close();
				  whichTask.close();
				  // Ends the transaction opened by the lookup query, so the loop starts without an
				  // open transaction when autocommit is off.
				  con.commit();
				  
				  while(keepRuning)
				  {
					  if (!doDDL) 
					  {
						  executeDML(con); 
						  Thread.sleep(50);
					  }
					  else 
			      {
						  executeDDL(con);
						  // With the default DDLTimeDiff of 20, the DDL actor issues one column
						  // change about every 20 seconds.
						  Thread.sleep( 1000L * DDLTimeDiff );
						}
				  }
			 	  // Commits outstanding DML work before closing; setting con to null afterwards
			 	  // keeps the finally block from closing it a second time.
			 	  con.commit();
				  con.close();
					 con = null;
				  
			 		if (!doDDL)
			 		{
			 			addGlobalMessage("Thread " + name, 'I', " executed " + StmtCount + " SELECT/INSERT/UPDATE/DELETE Statements");
			 		} else {
			 			addGlobalMessage("Thread " + name, 'I', " executed " + StmtCount + " ALTER TABLE Statements");
			 		}
			 }
			 catch (Exception e)
			 {
				 handleException(e);	
				 hasAnError = true;
			 }
			 finally
			 {
				 if (con != null)
				 {
					 try { con.close(); } catch (SQLException e) {}
				 }
			 }
		 }
		 
		 /**
		  * pleaseStop
		  * 
		  * set keepRuning to false
		  */
		 public void pleaseStop()
		 {
			 // Only requests the stop; the thread leaves after finishing its current statement and
			 // sleep, so callers must poll isAlive() to know that it ended.
			 keepRuning = false;
		 }
		 
		 /**
		  *  CommitOrRollback
		  * 
		  * After a random number of statements the open transaction is either
		  * rolled back or committed
		  */
		 private void CommitOrRollback(Connection pConnection) throws TestCaseException
		 {
			 // Example with wRoll = 2: when the counter reaches zero, a draw of 1 or 2 from 1..100
			 // rolls back (2 %) and 3..100 commits; the counter is then redrawn. Any failure is
			 // rethrown as TestCaseException.
			 try
			 {
				 CounterToRollOrCom--;
				 if (CounterToRollOrCom <= 0)
				 {
					 int random = RandomGenerator.randomInteger(1,100);
				   if (random <= wRoll)          							//With a probability of wRoll (pro cent)  a transaction is rolled back.
					 {
						 pConnection.rollback();
					 }
					 else
					 {
						 pConnection.commit();
					 }
					 
					 CounterToRollOrCom = RandomGenerator.randomInteger(1,wCom);
				 }
			 }
			 catch (Exception e)
			 {
				  throw new TestCaseException("Error within Commit or Rollback: " + e.getClass() + " " + e.getMessage());
			 }
		 }
		 
		 /**
		  *  executeDML
		  * 
		  * Select, insert, delete and update statement are choosen at random and executed
		  */
		 private void executeDML(Connection pConnection) throws TestCaseException
		 {
			 // Picks one of 14 statement shapes, prepares it, binds every ? to threadNr and
			 // executes it up to n_exec times, then ends the transaction if autocommit is off.
			 // Binding threadNr to column T confines each actor to rows with its own T value,
			 // while the concatenated key and data literals make the statement text vary from call
			 // to call.
			 TestPreparedStatement stmt=null; 
			 
			 sqlstmt = "???";
			 
			 try
			 {
				 // Each of the 14 cases is equally likely; inserts, updates and deletes keep
				 // n_exec at 1, while the SELECT shapes repeat 1 to 10 times.
				 int random = RandomGenerator.randomInteger(1,14);
				 
		   int n_exec =1;				//how often is the SQL-command executed with one commit
		   int Params =1;				//number of parameters of the SQL-command

		   long DDLCount = 0;
		   
		   int key;
		   String data;
		   
				 switch (random) 
				 {
				 	 // Example: with randomInt = 1000 and threadNr = 4, a draw of 37 gives "SELECT
				 	 // * FROM TAB1 WHERE T = ? AND K = 37", executed with T bound to 4.
				 	 case  1: key = RandomGenerator.randomInteger(1,randomInt);
				 	 					sqlstmt = "SELECT * FROM TAB1 WHERE T = ? AND K = " + key;
			 	 						n_exec = RandomGenerator.randomInteger(1,10);
			 	 		 break;
				 	 case  2:	key = RandomGenerator.randomInteger(1,randomInt);
				 	 					sqlstmt = "SELECT * FROM TAB2 WHERE T = ? AND K = " + key;
		 	 						n_exec = RandomGenerator.randomInteger(1,10);
		 	 		 break;
					 // One random character plus '%' forms a prefix pattern, so the query matches
					 // rows whose DATA starts with that character.
					 case  3: data = RandomGenerator.randomString(1);
					 	 				data = data + '%';
	           			sqlstmt = "SELECT * FROM TAB1 WHERE T = ? AND DATA LIKE '" + data + "'";
		           		n_exec = RandomGenerator.randomInteger(1,10);
		            break;
					 case  4: data = RandomGenerator.randomString(1);
					 	 				data = data + '%';
		 	 						sqlstmt = "SELECT * FROM TAB2 WHERE T = ? AND DATA LIKE '" + data + "'";
		       				n_exec = RandomGenerator.randomInteger(1,10);
		            break;
					 case  5: key = RandomGenerator.randomInteger(1,randomInt);
				 	 					data = RandomGenerator.randomString(randomStr);
			 	 						// Inserting a key that already exists for this T value
			 	 						// fails with an error code that the handler below ignores.
			 	 						sqlstmt = "INSERT INTO TAB1 (T, K, DATA) VALUES (?, " + key + ", '" + data + "')";
		           break;
					 case  6: key = RandomGenerator.randomInteger(1,randomInt);
				 	 					data = RandomGenerator.randomString(randomStr);
				 	 					sqlstmt = "INSERT INTO TAB2 (T, K, DATA) VALUES (?, " + key + ", '" + data + "')";
		           break;
					 case  7: key = RandomGenerator.randomInteger(1,randomInt);
					 	 				data = RandomGenerator.randomString(randomStr);
					 	 				sqlstmt = "UPDATE TAB1 SET DATA = '" + data + "' WHERE T = ? AND K = " + key;
		           break;
					 case  8: key = RandomGenerator.randomInteger(1,randomInt);
				 	 					data = RandomGenerator.randomString(randomStr);
				 	 					sqlstmt = "UPDATE TAB2 SET DATA = '" + data + "' WHERE T = ? AND K = " + key;
		           break;
					 case  9: key = RandomGenerator.randomInteger(1,randomInt);
				 	 					sqlstmt = "DELETE FROM TAB1 WHERE T = ? AND K = " + key;
		           break;
					 case 10: key = RandomGenerator.randomInteger(1,randomInt);
				 	 					sqlstmt = "DELETE FROM TAB2 WHERE T = ? AND K = " + key;
		           break;
					 case 11: key = RandomGenerator.randomInteger(1,randomInt);
				 	 					sqlstmt = "SELECT * FROM TAB1 A, TAB2 B WHERE A.T = B.T AND A.K = B.K AND A.T = ? AND A.K < "+ key + " ORDER BY B.K";
			 	 						n_exec = RandomGenerator.randomInteger(1,10);
			 	 		 break;
					 case 12: key = RandomGenerator.randomInteger(1,randomInt);
	 												// Two placeholders: both the outer T and the
	 												// subquery's T are bound to threadNr.
	 												sqlstmt = "SELECT * FROM TAB1 WHERE T = ? AND K = ( SELECT MAX(K) FROM TAB2 WHERE T = ? AND K < " + key + " )";
	 												Params = 2;
	 												n_exec = RandomGenerator.randomInteger(1,10);
			 	 		 break;
					 // Oracle mode uses MINUS for the set difference and other modes EXCEPT; both
					 // forms take two parameters.
					 case 13: if (SQLMode.equalsIgnoreCase("oracle")) 
			 							{
							 						sqlstmt = "SELECT K,DATA FROM TAB1 WHERE T = ? MINUS SELECT K,DATA FROM TAB2 WHERE T = ?";
						 						}
						 						else 
				 								{
							 						sqlstmt = "SELECT K,DATA FROM TAB1 WHERE T = ? EXCEPT SELECT K,DATA FROM TAB2 WHERE T = ?";
						 						}
						 						Params = 2;
												n_exec = RandomGenerator.randomInteger(1,10);
		             break;
					 // Four placeholders, all bound to the same threadNr, so the result lists this
					 // thread's TAB1 rows four times over.
					 case 14: sqlstmt = "SELECT K,DATA FROM TAB1 WHERE T = ? UNION ALL SELECT K,DATA FROM TAB1 WHERE T = ? UNION ALL SELECT K,DATA FROM TAB1 WHERE T = ? UNION ALL SELECT K,DATA FROM TAB1 WHERE T = ?";
						 				Params = 4;
						 				n_exec = RandomGenerator.randomInteger(1,10);
			 	 		 break;
				 }

			  stmt = new TestPreparedStatement(null,pConnection,sqlstmt);
			    
			  // Params must match the number of ? in the chosen text; in every shape each
			  // placeholder is a T value.
			  for (int i = 1; i <= Params; i++)
				{
					stmt.setInt(i,threadNr);
				}
			    
				// Snapshot of the shared DDL counter; the loop below stops repeating as soon as
				// the DDL actor has started another ALTER TABLE.
				DDLCount = mDDLCount;
			    
				// Example: with n_exec = 7, if the counter changes after the third execution, the
				// loop ends with three executions counted.
				for (int i = 1; i <= n_exec && DDLCount == mDDLCount; i++ )
				{
					if (threadNr == 0)
					{
						Thread.sleep(1000L * DDLTimeDiff);
					}
					stmt.execute();
					StmtCount = StmtCount + 1;
				}
				
				// If DDL started during the repetitions, the transaction is committed and the
				// countdown is left unchanged; otherwise the countdown decides between commit and
				// rollback.
				if (!autoCom)
				{
					if (DDLCount == mDDLCount)
					{        
						CommitOrRollback(pConnection);
					}
					else
					{
						pConnection.commit();
					}
				}
				
			  if (stmt != null)
				{
					stmt.close();
				}
				
			 }
			 catch (Exception e)
			 {
				// The statement is closed here as well, because the close in the try block is
				// skipped when an execution fails.
				if (stmt != null)
				{
					try { stmt.close(); } catch (Exception e2) {}
				}
				// Exceptions that are not SQLExceptions are logged as errors and flag the actor,
				// but its loop keeps running.
				if (!(e instanceof SQLException))
				{
					addGlobalMessage("Thread " + name + ": Method executeCmd ", 'E', " execute failed: " + sqlstmt + " " + e.getClass() + " " + e.getLocalizedMessage());
					hasAnError = true;
					return;
				}
				// SQL errors with one of the four listed codes are ignored as normal outcomes of
				// random keys and statement kinds; any other code is logged and flags the actor,
				// and -807 also ends this actor's loop.
				if (((SQLException)e).getErrorCode() != -1 &&			// nothing found
						((SQLException)e).getErrorCode() != 200 &&		// can't insert ROWKEY already exist
						((SQLException)e).getErrorCode() != 250 &&		// update/delete ROWKEY does not exist
						((SQLException)e).getErrorCode() != -3007)		// execute for a select statement
						{
					addGlobalMessage("Thread " + name + ": Method executeCmd ", 'E', " execute failed: " + sqlstmt + " " + ((SQLException)e).getErrorCode() + " " + ((SQLException)e).getLocalizedMessage());
						if (((SQLException)e).getErrorCode() == -807)
						{
							keepRuning = false;
						}
						hasAnError = true; 
					}
							
				}
			 
		 }
		 
		 /**
		  * executeDDL
		  * 
		  * Generate ddl instruction to add or drop a new coloumn to the table TAB1
		  * 
		  * @param pConnection 
		  * @throws TestCaseException
		  */
		 private void executeDDL(Connection pConnection) throws TestCaseException
		 {
			 // Alternates between adding and dropping column DATAX of TAB1 on each call, bumping
			 // mDDLCount before executing so DML actors notice the change. Unlike executeDML, any
			 // error here stops this actor.
			 TestPreparedStatement stmt=null; 
			 
			 sqlstmt = "???";
			 
			 try
			 {
				 if (drop)
				 {
					 drop = false;
					 sqlstmt = "ALTER TABLE TAB1 DROP COLUMN DATAX";
				 }
				 else
				 {
				 	 drop = true;
				 	 sqlstmt = "ALTER TABLE TAB1 ADD DATAX CHAR(10) DEFAULT NULL";
				 }

				 stmt = new TestPreparedStatement(null,pConnection,sqlstmt);
				 if (stmt != null)
				 {
					 // Counted before execution, so even an ALTER TABLE that then fails makes
					 // running DML actors stop repeating their statement.
					 mDDLCount = mDDLCount + 1;
				 	 stmt.executeUpdate();
				 	 StmtCount = StmtCount + 1;
					 // The DDL actor is created with weights 1 and 0, so whenever this is reached
					 // the countdown is 1 and every call commits.
					 if (!autoCom)
					 {        
						 CommitOrRollback(pConnection);
					 }
				     stmt.close();
				 }
			 }
			 catch (Exception e)
			 {
				 // A non-SQL exception stops the DDL actor and flags it.
				 if (!(e instanceof SQLException))
				 {
					 addGlobalMessage("Thread " + name + ": Method executeAlter ", 'E', " execute failed: " + sqlstmt + " " + e.getClass() + " " + e.getLocalizedMessage());
					 keepRuning = false;
					 hasAnError = true;
					 return;
				 }
				 addGlobalMessage("Thread " + name + ": Method executeAlter ", 'E', " execute failed: " + sqlstmt + " " + ((SQLException)e).getErrorCode());
				 addGlobalMessage("Thread " + name , 'T', "StmtCount = " + StmtCount);
					// -807 ends the loop and is rethrown as a timeout exception, which run()
					// passes to handleException before setting hasAnError; any other SQL code
					// stops and flags the actor directly.
					if (((SQLException)e).getErrorCode() == -807)
					{
						 keepRuning = false;
						 throw new TestCaseException("Time out -807 for thread " + name);
					}
					else
					{
						keepRuning = false;
						hasAnError = true;
					}
			 }
		 }
	}

	/**
	 * handleException(Exception e)
	 * 
	 * This method is a wrapper method
	 * 
	 * @param e
	 */
	private void handleException(Exception e)
	{
		// Lets the inner thread classes reach the test case's handleExceptions through the
		// enclosing instance.
		this.handleExceptions(e);
	}
	
	/**
	 * prepare()
	 * 
	 * This method prepares the data base for the test
	 * 
     * @throws TestCaseException;
     */
	public static void prepare(String SQLMode) throws TestCaseException
	{
    // Resets the schema before each test phase over a fresh autocommit connection: issues DIAGNOSE
    // SHARE PARSE DROP without ignoring errors, drops TABX, TAB1 and TAB2 ignoring errors so
    // missing tables do not matter, and recreates TAB1 and TAB2 with the primary key (T, K).
    // Failures are logged with the last statement text and rethrown.
    Connection mConnection=null;
    TestStatement mStmt=null;
    try {
    	Properties conProps = new Properties();
	    conProps.put("user", getUser());
  	  conProps.put("password", getPassword());
	    conProps.put("sqlmode", SQLMode);	    
    	mConnection = getDatabase().connect(conProps);
      mConnection.setAutoCommit(true);
      
      mStmt = new TestStatement(null,mConnection);
      mStmt.executeUpdate("DIAGNOSE SHARE PARSE DROP");
    	mStmt.executeUpdateIgnoreErrors("DROP TABLE TABX");
      mStmt.executeUpdateIgnoreErrors("DROP TABLE TAB1");
      mStmt.executeUpdate("CREATE TABLE TAB1 (T INTEGER, K INTEGER, DATA VARCHAR(50), PRIMARY KEY (T,K))");
      mStmt.executeUpdateIgnoreErrors("DROP TABLE TAB2");
      mStmt.executeUpdate("CREATE TABLE TAB2 (T INTEGER, K INTEGER, DATA VARCHAR(50), PRIMARY KEY (T,K))");
      mConnection.close();
      mConnection = null;
    }
    catch (Exception e)
    {
    	addGlobalMessage("Method prepare", 'E', "preparation failed " + (mStmt != null ? mStmt.getSqlString() : "") + " " + (e instanceof SQLException ? ((SQLException)e).getErrorCode() + ((SQLException)e).getLocalizedMessage() : e.getLocalizedMessage()));
      throw new TestCaseException("Error during preparation: " + e.getClass() + e.getMessage());
    }
	}
	
	/**
	 * Switches shared SQL on or off, runs the timed SQLBasicAlter/SQLBasicSelect pair on TABX,
	 * then uses two autocommit connections on TAB1: after inserting three rows with T = 0 and keys
	 * 1 to 3 and reading them, one connection adds column DATAX between the other's SELECTs, and
	 * two SELECTs prepared before DATAX is dropped are executed after the drop.
	 */
	public void basicFunctionality(String SQLMode,boolean SharedSQL) throws TestCaseException
	{
    Connection mConnection=null;
    Connection mConnectionA=null;
    Connection mConnectionB=null;
    TestStatement mStmt=null;
    TestPreparedStatement mStmtA=null;
    TestPreparedStatement mStmtB=null;
    TestPreparedStatement mStmtX=null;
    
    try {
    	Properties conProps = new Properties();
	    conProps.put("user", getUser());
  	  	conProps.put("password", getPassword());
  	    conProps.put("sqlmode", SQLMode);
  	    
    	mConnection = getDatabase().connect(conProps);
        
      mStmt = new TestStatement(null,mConnection);

      if (SharedSQL)
      {
        	// Kernels from release 7.6.0 on switch shared SQL through a DBM parameter command;
        	// older kernels through a DIAGNOSE statement on this session.
        	if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(), ">=", "7.6.0")) {
        		((TestDatabaseSap)getDatabase()).executeDBMcmd("util_execute SET PARAMETER SHAREDSQL='YES'");
        	}
        	else {
        		mStmt.executeUpdate("DIAGNOSE SHARE PARSE ON");
        	}
      }
      else
      {
        	if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(), ">=", "7.6.0")) {
        		((TestDatabaseSap)getDatabase()).executeDBMcmd("util_execute SET PARAMETER SHAREDSQL='NO'");
        	}
        	else {
        		mStmt.executeUpdate("DIAGNOSE SHARE PARSE OFF");
        	}
      }
      mConnection.commit();
      mConnection.close();
      
      mConnectionA = getDatabase().connect(conProps);
      mConnectionB = getDatabase().connect(conProps);

      // Both threads start from their constructors; the objects are not kept, so they are never
      // joined.
      new SQLBasicAlter(SQLMode);
      new SQLBasicSelect(SQLMode);
      
      // Waits 30 s, longer than the roughly 14 s both helper threads need, and continues only if
      // neither has cleared the flag.
      Thread.sleep(30000); 
      
      if (mTestEndsWithoutError)
      {
      	mConnectionA.setAutoCommit(true);
      	mConnectionB.setAutoCommit(true);
       	mStmtA = new TestPreparedStatement(this,mConnectionA,"INSERT INTO TAB1 VALUES (0, 001, 'Herbie Hancock (p)')");
       	mStmtA.executeUpdate();
      	mStmtB = new TestPreparedStatement(this,mConnectionB,"INSERT INTO TAB1 VALUES (0, 002, 'Miles Davis (tp)')");
      	mStmtB.executeUpdate();
      	mStmtA = new TestPreparedStatement(this,mConnectionA,"INSERT INTO TAB1 VALUES (0, 003, 'John Coltrane (ts)')");
      	mStmtA.executeUpdate();
       	mStmtA = new TestPreparedStatement(null,mConnectionA,"SELECT * FROM TAB1 WHERE K = 001");
       	mStmtA.executeQuery();
      	mStmtB = new TestPreparedStatement(null,mConnectionB,"SELECT * FROM TAB1 WHERE K = 001");
       	mStmtB.executeQuery();
      	mStmtA = new TestPreparedStatement(null,mConnectionA,"SELECT * FROM TAB1 WHERE K = 002");
       	mStmtA.executeQuery();
      	mStmtX = new TestPreparedStatement(null,mConnectionA,"ALTER TABLE TAB1 ADD DATAX CHAR(10)");
       	mStmtX.executeUpdate();
      	mStmtB = new TestPreparedStatement(null,mConnectionB,"SELECT * FROM TAB1 WHERE K = 002");
      	mStmtB.executeQuery();
       	mStmtA = new TestPreparedStatement(null,mConnectionA,"SELECT * FROM TAB1 WHERE K = 002");
      	// Prepared before the DROP COLUMN below but executed after it, so these executions run
      	// statements whose table definition changed after they were prepared.
      	mStmtB = new TestPreparedStatement(null,mConnectionB,"SELECT * FROM TAB1 WHERE K = 002");
      	mStmtX = new TestPreparedStatement(null,mConnectionA,"ALTER TABLE TAB1 DROP COLUMN DATAX");
      	mStmtX.executeUpdate();
      	
      
      	mStmtA.executeQuery();
      	mStmtB.executeQuery();
      	mConnectionA.close();
 		  	mConnectionA = null;
				mConnectionB.close();
      	mConnectionB = null;
      } 
    }
    catch (Exception e)
    {
      // The full stack trace is logged before rethrowing, since the thrown exception keeps only
      // the class and message.
      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      addGlobalMessage(getTestClassId(), 'T',"Trace: \n"+sw.toString());
      throw new TestCaseException("Error testing basic functionality: " + e.getClass() + e.getMessage());
    }
    finally
    {
      if (mConnectionA != null)
      {
        try { mConnectionA.close(); } catch (SQLException e) {}
      }
      if (mConnectionB != null)
      {
        try { mConnectionB.close(); } catch (SQLException e) {}
      }
    }
  }
	
	/**
	 * lockingFunctionality
	 * 
	 * Setting the SQL mode, DML/ DDL weights, SharedSQL ON/OFF, Time ... and start all threads
	 * 
	 * The last thread is the DDL thread if DDL is true
	 * 
	 * @parameter SQLMode - choosen SQL Mode
	 * @parameter SharedSQL - if true shared SQL is ON, otherwise OFF
	 * @parameter ThreadCount
	 * @parameter DDL - if true we have a DDL thread
	 * @parameter AutoCom - if true we have auto commit
	 * @parameter wDMLCom - the weight of commiting
	 * @parameter wDMLRoll - the weight or rolling back an open transaction
	 * @parameter TimePerThread - Time to wait after starting a thread [min]
	 * @parameter RndInteger - Upper bound for random generated integers [1 - RndInteger]
	 * @parameter RndString - Max length for random generated strings
	 * @parameter AddTime - Additional time [min] the threads keep running after all are started
	 */
	@SuppressWarnings("unused")
	public void lockingFunctionality(String SQLMode,boolean SharedSQL,int ThreadCount,boolean DDL,boolean AutoCom,int wDMLCom,int wDMLRoll,int TimePerThread, int RndInteger,int RndString, int dtDDL, int AddTime) throws TestCaseException
	{
		// Sets shared SQL like basicFunctionality, starts ThreadCount actors numbered 1 to
		// ThreadCount in matching slots of ActorSet (slot 0 stays empty), lets them run, then
		// stops them and waits for them to end. If any actor flagged an error, the method fails
		// after all stopped; if threads remain alive, it logs diagnostics, stops the database with
		// a dump, and fails.
		Connection mConnection=null;
		TestStatement mStmt=null;
		try {
			Properties conProps = new Properties();
			conProps.put("user", getUser());
			conProps.put("password", getPassword());
			conProps.put("sqlmode", SQLMode);
			mConnection = getDatabase().connect(conProps);
			mConnection.setAutoCommit(true);

			mStmt = new TestStatement(null, mConnection);
			if (SharedSQL) {
				if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(), ">=", "7.6.0")) {
					((TestDatabaseSap)getDatabase()).executeDBMcmd("util_execute SET PARAMETER SHAREDSQL='YES'");
				}
				else {
					mStmt.executeUpdate("DIAGNOSE SHARE PARSE ON");
				}
			} else {
				if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(), ">=", "7.6.0")) {
					((TestDatabaseSap)getDatabase()).executeDBMcmd("util_execute SET PARAMETER SHAREDSQL='NO'");
				}
				else {
					mStmt.executeUpdate("DIAGNOSE SHARE PARSE OFF");
				}
			}
			mConnection.close();
		
			// Example: TimePerThread = 1 gives 60,000 ms.
			long SleepTime = 60000L * TimePerThread;
			int i,j,k;
			
			SQLActor[] ActorSet = new SQLActor[ThreadCount + 1];
		
			addMessage("",'I',"Start SQLActor" + Integer.toString(1));
			ActorSet[1] = new SQLActor(SQLMode,1,false,AutoCom,wDMLCom,wDMLRoll,RndInteger,RndString,dtDDL);
		
			// Actor 1 starts without a pause; actors 2 to ThreadCount − 1 are each followed by a
			// SleepTime pause. With the defaults of 21 threads and 1 minute, the last actor starts
			// after 19 minutes.
			for (i = 2; i <= ThreadCount - 1; i++)
			{
				addMessage("",'I',"Start SQLActor" + Integer.toString(i));
				ActorSet[i] = new SQLActor(SQLMode,i,false,AutoCom,wDMLCom,wDMLRoll,RndInteger,RndString,dtDDL);
				Thread.sleep(SleepTime);
			}

			if( DDL )
			{
				// The last slot becomes the DDL actor when DDL is set, created with commit weight
				// 1 and rollback weight 0.
				ActorSet[ThreadCount] = new SQLActor(SQLMode,ThreadCount,true,AutoCom,1,0,RndInteger,RndString,dtDDL);
			}
			else
			{
				ActorSet[ThreadCount] = new SQLActor(SQLMode,ThreadCount,false,AutoCom,wDMLCom,wDMLRoll,RndInteger,RndString,dtDDL);
			}    
      
			Thread.sleep(SleepTime);
              
			// After the final start and one more pause, all actors run together for AddTime
			// minutes, 10 by default.
			SleepTime = 60000L * AddTime;
			
			boolean oneActorHasAnError = false;
			boolean endTimeReached = false;
			// The test actors 'loop' until an timeout or on actor reports an error
			long testActorsShouldStopAt = System.currentTimeMillis()+SleepTime;
			// Polls every 100 ms and ends early as soon as any actor has set hasAnError.
			do {
				Thread.sleep(100);
				if (testActorsShouldStopAt < System.currentTimeMillis()) {
					endTimeReached = true;
				}
				for ( j = 1 ; j <= ThreadCount; j++ )
				{
					if (ActorSet[j].hasAnError == true) 
					{ 
						oneActorHasAnError = true;
					}
				}  
			}while( ((!oneActorHasAnError)) && (!endTimeReached));
			// The test actors should stop here
			addMessage("",'I',"Stop all threads");

			for ( j = 1 ; j <= ThreadCount; j++ )
			{
				ActorSet[j].pleaseStop();
			}    
         
			// Here we check if we need to dump the database
			boolean areAlive;
			k = 0;
			// Waits up to 100 rounds; each round sleeps 200 ms per actor, so with 21 actors a
			// round takes at least 4.2 s and the wait is capped at about 7 minutes.
			do
			{
				k++;
				areAlive = false;
				for ( j = 1 ; j <= ThreadCount; j++ )
				{
					areAlive = areAlive || ActorSet[j].isAlive();
					Thread.sleep(200);
				}
			} while ( areAlive && (k < 100) );
			  
			if (! areAlive) 
			{    
				addMessage("",'I',"All threads stopped...");
				if (oneActorHasAnError) {
					throw new Exception ("At least one actor had an error.");	
				}
			}
			else 
			{
				// Lists each thread still alive with its name, last statement text and statement
				// counter before the database diagnostics are logged.
				StringBuffer listAllAliveThreads = new StringBuffer();
				listAllAliveThreads.append("The following threads are not stopped:\n");
				for (j = 1; j <= ThreadCount; j++)
				{
					if ( ActorSet[j].isAlive() ) {
						listAllAliveThreads.append(" "+ActorSet[j].name+" -> last sql stmt: '"+ActorSet[j].sqlstmt+"'; stmtCounter: "+ActorSet[j].StmtCount+"\n");					
					}
				}
				// Some statistics at the end of the test case
				addMessage("Not all threads stopped",'I',""+listAllAliveThreads.toString());
				addMessage("Not all threads stopped",'I',"show tasks ->\n"+getDatabase().executeDBMcmd("show tasks"));
				addMessage("Not all threads stopped",'I',"show regions ->\n"+getDatabase().executeDBMcmd("show regions"));
				addMessage("Not all threads stopped",'I',"show all ->\n"+getDatabase().executeDBMcmd("show all"));

				extractStatistics("Select * from LOCKSTATISTICS");
				extractStatistics("Select * from domain.sysmon_region");
				
				getDatabase().executeDBMcmd("db_stop -dump");
				throw new TestCaseException("Not all threads stopped");
			}
	    }
		catch (Exception e) 
		{ 
			// Every failure, including the two thrown on purpose above, leaves as a
			// TestCaseException carrying class and message; run() recognises the actor-error case
			// by its message text.
			e.printStackTrace();
			throw new TestCaseException("Error testing locking functionality: " + e.getClass() + " " + e.getMessage());

		}
	}
	
	/**
	 * run()
	 * 
	 * Runs the basic test and the stress tests
	 */
	public void run()
	{
		// Reads parameters, turns any SQL mode other than "oracle" (in any case) into "internal",
		// runs the basic test with shared SQL on, then TestCount stress rounds whose settings come
		// from parameters suffixed with the round number, such as ThreadCount_2. Exceptions are
		// logged instead of propagated, and the finally block logs the command cache statistics.
		String SQLMode = null;
		try
	    { 
			System.out.println(SharedSQL_Test.getTestClassId() + "; last update: " + SharedSQL_Test.lastUpdate);

			// Defining SQL mode
			SQLMode = getParameterString("SQLMode","internal");
			if (!SQLMode.equalsIgnoreCase("oracle")) {SQLMode="internal";}
			addMessage("",'I',"SQLMode is " + SQLMode);

			// Testing basic functionality with SharedSQL
			addMessage("",'I',"##### Testing basic functionality");
			prepare(SQLMode);
			basicFunctionality(SQLMode,true);
			

			// Defining stress scenario
			addMessage("",'I',"##### Stress testing ");
			
			int TestCount = getParameterInt("TestCount",1);
			
			for (int i=1;i<=TestCount;i++)
			{
				boolean SharedSQL = getParameterBoolean("SharedSQL_" + i,true);
				int ThreadCount = getParameterInt("ThreadCount_" + i,21); 
				boolean DDLThread = getParameterBoolean("DDLThread_" + i,true);
				int dtDDL = getParameterInt("DDLTimeDiff_" + i,20); 
				boolean AutoCom = getParameterBoolean("AutoCommit_" + i,false);
				int wDMLCom = getParameterInt("wDMLCom_" + i,20);
				int wDMLRoll = getParameterInt("wDMLRoll_" + i,2);
				int TimePerThread = getParameterInt("TimePerThread_" + i,1);
				int RndInteger = getParameterInt("RndInteger_" + i,1000);
				int RndString = getParameterInt("RndString_" + i,3);
				int AddTime = getParameterInt("AddTime_" + i,10);
				
				System.out.println("Run now " + i + " of " + TestCount);
				addMessage("",'I',"### RUN " + i + "// SharedSQL: " + SharedSQL + "/ Threads: " + ThreadCount + "/ DDLThread: " + DDLThread + "/ DDLTimeDiff: " + dtDDL + "/ AutoCommit: " + AutoCom + "/ wDMLCom: " + wDMLCom + "/ wDMLRoll: " + wDMLRoll + "/ TimePerThread: " + TimePerThread + "/ RndInteger: " + RndInteger + "/ RndString: " + RndString + "/ AddTime: " + AddTime);
				// Each round starts from freshly recreated tables, and command cache statistics
				// are logged after every round.
				prepare(SQLMode);
				lockingFunctionality(SQLMode,SharedSQL,ThreadCount,DDLThread,AutoCom,wDMLCom,wDMLRoll,TimePerThread,RndInteger,RndString,dtDDL,AddTime);
				extractStatistics("Select * from COMMANDCACHESTATISTICS");
			}			
		}
		catch(Exception e)
		{
		  mTestEndsWithoutError = false;
		  // Failures caused only by actor errors are logged as information, all others as errors;
		  // both mark the test failed, so cleanUp keeps the tables.
		  if (e.getLocalizedMessage() != null && e.getLocalizedMessage().indexOf("least one actor had an") != -1) {
		      addMessage("run exception",'I',"" + e.getClass() +"\n"+ e.getLocalizedMessage());
		  } else {
		      addMessage("run exception",'E',"" + e.getClass() +"\n"+ e.getLocalizedMessage());
		  }
		  e.printStackTrace();
		} finally {
		    //extract statistics counter each turn
		    extractStatistics("Select * from COMMANDCACHESTATISTICS");
		}
    }
	
    /**
     * Passes no connection, so the query runs on a connection opened just for it.
     */
    private void extractStatistics(String sqlstmt) {
        extractStatistics(null,sqlstmt);
    }
	
    /**
     * Runs the query on pConn if given, otherwise on a new connection, and logs all rows as a
     * fixed-width table: one line of column names, then one line per row. SQL and connection
     * errors are logged as warnings instead of thrown; a connection opened here is closed, one
     * passed in stays open.
     */
    private void extractStatistics(Connection pConn, String sqlstmt){
        ResultSet rs = null;
        String call_stmt = "";
		
        Connection mGetStatConnection=null;
		try {
            if(pConn !=null){
                mGetStatConnection=pConn;
            } else {
                mGetStatConnection = getDatabase().connect(getUser(),getPassword());
            }
			TestStatement statstmt = new TestStatement(this,mGetStatConnection);
			
			call_stmt = sqlstmt ;
            
			rs = statstmt.executeQuery(call_stmt);
			StringBuffer stBu = new StringBuffer();
			if (rs.next()) {
				for (int i=1; i<= rs.getMetaData().getColumnCount(); i++){
					// Binary columns are shown as hex and get 66 characters, all others 15.
					if (rs.getMetaData().getColumnType(i) == Types.BINARY){ 
						// Binary columns get 66 characters for their hex text, all other columns
						// 15; values longer than that are cut by paddTo.
						stBu.append(paddTo(rs.getMetaData().getColumnName(i),66));
					} else {
						stBu.append(paddTo(rs.getMetaData().getColumnName(i),15));
					}
					stBu.append(" ");
				}
				stBu.append("\n");
				do{
					for (int i=1; i<= rs.getMetaData().getColumnCount(); i++){
						if (rs.getMetaData().getColumnType(i) == Types.BINARY){ 
							// Binary values are converted to hex text; null values, or objects
							// whose text is null, are shown as "NULL".
							stBu.append(paddTo(ColumnDescriptor.hex2String(rs.getBytes(i)),66));
						} else {
							if ((rs.getObject(i) != null) && (rs.getObject(i).toString() != null)){
								stBu.append(paddTo(rs.getObject(i).toString(),15));
							} else {
								stBu.append(paddTo("NULL",15));
							}
						}
						stBu.append(" ");
					}
					stBu.append("\n");

				} while (rs.next());
				// Commits so the read leaves no open transaction on a connection passed in by the
				// caller.
				mGetStatConnection.commit();
				statstmt.close();
                if(pConn==null){mGetStatConnection.close();}
				addMessage(getTestClassId(),'I',"Value(s) of " + call_stmt +"\n"+ stBu.toString());
			} else {
				addMessage(getTestClassId(),'I',"no result for '" + call_stmt + "'");
			}

		}catch (SQLException sqle){
				System.out.println("ERROR: Can't excute: " + call_stmt + "; get: " + sqle.getClass() + "  " + sqle.getErrorCode()+ "  " + sqle.getMessage());
				addMessage(getTestClassId(),'W',"Can't excute: " + call_stmt + "; get: " + sqle.getClass() + "  " + sqle.getErrorCode()+ "  " + sqle.getMessage());
		}catch (TestDatabaseException tdbe){
			addMessage(getTestClassId(),'W',"Can't connect to Database. " + tdbe.getLocalizedMessage());
		} finally {
			if (pConn == null && mGetStatConnection != null) {
				try { mGetStatConnection.close(); } catch (SQLException e) {}
			}
		}
	}

	/**
	 * Returns str padded with spaces or truncated to exactly len characters, e.g. paddTo("ABC", 5)
	 * gives "ABC  " and paddTo("SESSIONID", 4) gives "SESS".
	 */
	private String paddTo(String str, int len){
		int l = str.length();
		if (l < len){
			char[] ca = new char[len-l];

			Arrays.fill(ca, ' ');
			return str + new String(ca);
		} else if (l == len) {
			return str;
		} else {
			return str.substring(0,len);
		}
	}
}
