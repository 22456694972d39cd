/*
 * Runs one backup and recovery scenario. It saves a data backup through DBM, builds a table in
 * committed and rolled-back batches through user 1, and checks the k0 checksum. It then restarts
 * the database cold, recovers from the backup, reopens the SQL sessions and checks the checksum
 * after a new row and after a duplicate insert. The static prepare and cleanUp only forward to the
 * base class. Errors end the scenario and are logged, not rethrown, and the DBM utility and SQL
 * sessions are released at the end.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class SQLRecoverTest1 
	extends SQLRecoverTest
	{

	public SQLRecoverTest1()
		throws TestDatabaseException, SQLException
		{
			super();
		}
	
	/**
	 * 
	 * D o c @CLASS -->
	 * Frees all database connections.
	 * 
	 * @throws TestCaseException
	 */  
	public static void cleanUp() 
		throws TestCaseException{
			// Static methods are hidden rather than overridden, so this forwards explicitly to the
			// shared teardown.
			SQLRecoverTest.cleanUp();
	}

	/**
	 * 
	 * D o c @CLASS -->
	 * Creates the sql user and opens the test connections.
	 * 
	 * @throws TestCaseException
	 */  
	public static void prepare() 
		throws TestCaseException{
			// Forwards to the shared setup that recreates the user and opens the three sessions.
			SQLRecoverTest.prepare();
	}
	/**
	 * 
	 * D o c @CLASS -->
	 * Here is the business implementation.
	 * Do your work in this method.
	 * 
	 * @param - no
	 * @return - no
	 */       
	public void run()  {
		
		// The cast sits outside the try, so a database of another type ends run with a
		// ClassCastException.
		TestDatabaseSap		sapdb = (TestDatabaseSap)getDatabase();	 
		 try	{
			printTestHeader(this); 
			// Drops any leftover table from an earlier run; errors such as a missing table are
			// left to executeUpdateIgnoreErrors.
			executeSQL(USER1, "drop table SQLRecoverTest1");
			executeSQL(USER1, "commit");
			executeDBMCmd("util_connect");
			// Each group of DBM commands is wrapped in util_connect and util_release.
			executeDBMCmd("medium_put srt1 srt1 FILE DATA 0 8 YES NO");
			executeDBMCmd("util_release");
			addGlobalMessage("SQLRecoverTest1",'I',"--> Just created backup media (FILE c:/Temp/srt1)!");
			executeDBMCmd("util_connect");
			executeDBMCmd("backup_save srt1");
			executeDBMCmd("util_release");
			addGlobalMessage("SQLRecoverTest1",'I',"--> Just performed backup srt1!");
			executeSQL(USER1, "Create table SQLRecoverTest1 (k0 int, k1 char(10), primary key(k0, k1))");
			executeSQL(USER1, "commit");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (1, 'Key1')");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (2, 'Key2')");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (3, 'Key3')");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (4, 'Key4')");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (5, 'Key5')");
			executeSQL(USER1, "commit");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (6, 'Key6')");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (7, 'Key7')");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (8, 'Key8')");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (9, 'Key9')");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (10, 'Key10')");
			executeSQL(USER1, "commit");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (11, 'Key11')");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (12, 'Key12')");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (13, 'Key13')");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (14, 'Key14')");
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (15, 'Key15')");
			executeSQL(USER1, "rollback");
			// Only the two committed batches count, because rows 11 to 15 were rolled back:
			// 1+2+…+10 = 55.
			checkChecksum("SQLRecoverTest1", 55);
			// Recover to initial state again ...
			executeDBMCmd("db_offline");
			addGlobalMessage("SQLRecoverTest1",'I',"--> Just performed db_offline!");
			addGlobalMessage("SQLRecoverTest1",'I',"--> db kernel mode is: " + sapdb.getKernelMode());
			// The kernel mode read from the database is passed to both db_cold and db_warm, so the
			// restart keeps the same mode.
			executeDBMCmd("db_cold -" + sapdb.getKernelMode());
			addGlobalMessage("SQLRecoverTest1",'I',"--> Just performed db_cold -" +sapdb.getKernelMode() + "!");
			executeDBMCmd("util_connect");
			executeDBMCmd("recover_start srt1 data");
			addGlobalMessage("SQLRecoverTest1",'I',"--> Just performed recovery!");
			executeDBMCmd("db_warm -"+ sapdb.getKernelMode());
			addGlobalMessage("SQLRecoverTest1",'I',"--> Just performed db_warm -"+ sapdb.getKernelMode() + "!");

			// re-establish database connections
			createConnections();
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (11, 'Key11')");
			executeSQL(USER1, "commit");
			// Adding row 11 to the 55 gives 66.
			checkChecksum("SQLRecoverTest1", 66);

			// This repeats the primary key (5, 'Key5'), so the insert fails; executeSQL does not
			// stop the run on it.
			executeSQL(USER1, "Insert into SQLRecoverTest1 values (5, 'Key5')");
			executeSQL(USER1, "commit");
			checkChecksum("SQLRecoverTest1", 66);
			executeDBMCmd("util_release");
			// checksum should remain the old one, the duplicate insert must not change it
			checkChecksum("SQLRecoverTest1", 66);
		} catch (Exception e) {
			// Any exception ends the scenario and is logged as an error, not rethrown.
			printTestError(this);
			addGlobalMessage("SQLRecoverTest1",'E',e.getMessage());
		} finally {
			try{
				// Both releases run whatever happened, and their errors are swallowed because the
				// sessions may already be released.
				executeDBMCmd("util_release");
				executeDBMCmd("sql_release");
			} catch(Exception e){}
		}
		printTestTrailer(this);
		
	}

}
