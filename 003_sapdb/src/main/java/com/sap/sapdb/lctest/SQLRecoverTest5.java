/*
 * Runs a recovery scenario with subtransactions. After a data backup to medium srt5, it creates a
 * table, commits keys 1 to 10 (the second five inside a subtransaction), inserts 11 and 12, rolls
 * back a subtransaction holding 13 to 15, adds 16 and commits. It then restarts the database cold,
 * restores from srt5 and warms it. After reconnecting, it re-inserts 13 to 15 and a duplicate key
 * 5, checking the table checksum after each step. A test header and trailer frame the run, and
 * failures are logged rather than thrown.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class SQLRecoverTest5 extends SQLRecoverTest
{
  public SQLRecoverTest5() throws  TestDatabaseException, SQLException
  {}

  public static void cleanUp() throws TestCaseException
  {
    SQLRecoverTest.cleanUp();
  }

  public static void prepare() throws TestCaseException
  {
    SQLRecoverTest.prepare();
  }

  public void run()
  {
    TestDatabaseSap sapdb         = (TestDatabaseSap)this.getDatabase();

    try
    {
      try
      {
        printTestHeader( this );

        // empty the LOGFILE
        executeSQL( 1, "drop table SQLRecoverTest5" ); 
        executeSQL( 1, "commit" ); 

        // prepare backup media
        executeDBMCmd( "util_connect");
        // Defines the medium srt5 that backup_save and recover_start below refer to by name.
        executeDBMCmd( "medium_put srt5 srt5 FILE DATA 0 8 YES NO");
        executeDBMCmd( "util_release");

        addGlobalMessage( "SQLRecoverTest5", 'I',
         "--> Just created backup media (FILE c:/Temp/srt5)!");

        // perform data backup
        executeDBMCmd( "util_connect");
        // The backup precedes table creation, so the whole table exists only after the backup
        // point.
        executeDBMCmd( "backup_save srt5");
        executeDBMCmd( "util_release");

        addGlobalMessage( "SQLRecoverTest5", 'I',
         "--> Just performed backup "+"srt5"+"!");

        executeSQL( 1, "Create table SQLRecoverTest5 (k0 int, k1 char(10), primary key(k0, k1))" );
        executeSQL( 1, "commit" );

		// insert 5 records
        executeSQL( 1, "Insert into SQLRecoverTest5 values (1, 'Key1')" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (2, 'Key2')" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (3, 'Key3')" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (4, 'Key4')" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (5, 'Key5')" );

		// insert 5 records and Commit
        executeSQL( 1, "subtrans begin" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (6, 'Key6')" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (7, 'Key7')" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (8, 'Key8')" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (9, 'Key9')" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (10, 'Key10')" );
        // This commit ends the whole transaction, so keys 1 to 5, inserted before the
        // subtransaction began, are committed together with 6 to 10; hence 55 = 1+…+10.
        executeSQL( 1, "commit" );

        checkChecksum("SQLRecoverTest5", 55 );

		// insert 2 records, then 3 records in a subtransaction that is rolled back
        executeSQL( 1, "Insert into SQLRecoverTest5 values (11, 'Key11')" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (12, 'Key12')" );
        executeSQL( 1, "subtrans begin" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (13, 'Key13')" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (14, 'Key14')" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (15, 'Key15')" );
        // Undoes only 13 to 15; keys 11 and 12 were inserted before subtrans begin and remain in
        // the open transaction.
        executeSQL( 1, "subtrans rollback" );

		// insert 1 record
        executeSQL( 1, "Insert into SQLRecoverTest5 values (16, 'Key16')" );

        executeSQL( 1, "commit" );
        // 94 = 55 + 11 + 12 + 16, so the rolled-back keys 13 to 15 must not count.
        checkChecksum("SQLRecoverTest5", 94 );

        // simulate expected behavior
        // --------------------------
        // perform db_offline
        executeDBMCmd( "db_offline");
        addGlobalMessage( "SQLRecoverTest5", 'I',
         "--> Just performed db_offline!");

        // perform db_cold
        executeDBMCmd( "db_cold -"+sapdb.getKernelMode());
        addGlobalMessage( "SQLRecoverTest5", 'I',
         "--> Just performed db_cold -"+sapdb.getKernelMode()+"!");

        // recover data
        executeDBMCmd( "util_connect");
        // The util session stays open through db_warm and the checks, and is released only near
        // the end.
        executeDBMCmd( "recover_start srt5 data");
        addGlobalMessage( "SQLRecoverTest5", 'I',
         "--> Just performed recovery!");

        // perform db_warm
        executeDBMCmd( "db_warm -"+sapdb.getKernelMode());
        addGlobalMessage( "SQLRecoverTest5", 'I',
         "--> Just performed db_warm -"+sapdb.getKernelMode()+"!");

        // create connections
        createConnections();  // required to renew connections
                              // after a COLD database.

        // re-insert the records rolled back in the subtransaction
        executeSQL( 1, "Insert into SQLRecoverTest5 values (13, 'Key13')" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (14, 'Key14')" );
        executeSQL( 1, "Insert into SQLRecoverTest5 values (15, 'Key15')" );
        executeSQL( 1, "commit" );
        // 136 = 94 + 13 + 14 + 15: the committed state before shutdown plus the three re-inserted
        // keys.
        checkChecksum("SQLRecoverTest5", 136 );

        // re-insert existing key 5, checksum must stay unchanged
        executeSQL( 1, "Insert into SQLRecoverTest5 values (5, 'Key5')" );
        executeSQL( 1, "commit" );
        // Key 5 with 'Key5' repeats the composite primary key, so no row is added and the sum
        // stays 136.
        checkChecksum("SQLRecoverTest5", 136 );

        // release util session
        executeDBMCmd( "util_release");
      }
      catch( Exception e )
      {
      	// Marks the failure in the printed report before logging the message; the remaining steps
      	// are skipped.
      	printTestError( this );
        addGlobalMessage( "SQLRecoverTest5", 'E',
          e.getMessage());
      }
    }
    finally
    {
      try
      {
        // release sql and util session
        executeDBMCmd( "util_release");
        executeDBMCmd( "sql_release");
      }
      catch( Exception ex ) {}
    }

	// Sits outside the try, so the trailer is printed after both success and failure.
	printTestTrailer( this );
  }
}
