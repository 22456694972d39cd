/*
 * Runs a recovery scenario on one table. It drops the table, saves a data backup to medium srt2,
 * creates the table and commits keys 1 to 10, then leaves keys 11 to 15 uncommitted. Next it takes
 * the database offline, restarts it cold, restores from srt2 and warms it again. After
 * reconnecting, it compares the table checksum with sums that hold only if the committed rows came
 * back and the uncommitted ones did not. Errors are logged as messages, not thrown.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class SQLRecoverTest2 extends SQLRecoverTest
{
  public SQLRecoverTest2() throws  TestDatabaseException, SQLException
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
    // The cast gives access to getKernelMode, whose value is appended as the mode flag of db_cold
    // and db_warm.
    TestDatabaseSap sapdb         = (TestDatabaseSap)this.getDatabase();

    try
    {
      try
      {
        // empty the LOGFILE
        executeSQL( 1, "drop table SQLRecoverTest2" ); 
        executeSQL( 1, "commit" ); 

        // prepare backup media
        executeDBMCmd( "util_connect");
        // Defines the medium srt2 that backup_save and recover_start below refer to by name.
        executeDBMCmd( "medium_put srt2 srt2 FILE DATA 0 8 YES NO");
        executeDBMCmd( "util_release");

        addGlobalMessage( "SQLRecoverTest2", 'I',
         "--> Just created backup media (FILE c:/Temp/srt2)!");

        // perform data backup
        executeDBMCmd( "util_connect");
        // The backup is taken before the table exists, so the table and every row below come after
        // the backup point.
        executeDBMCmd( "backup_save srt2");
        executeDBMCmd( "util_release");

        addGlobalMessage( "SQLRecoverTest2", 'I',
         "--> Just performed backup "+"srt2"+"!");

        executeSQL( 1, "Create table SQLRecoverTest2 (k0 int, k1 char(10), primary key(k0, k1))" );
        executeSQL( 1, "commit" );

        // insert 5 records and perform a COMMIT
        // -------------------------------------
        executeSQL( 1, "Insert into SQLRecoverTest2 values (1, 'Key1')" );
        executeSQL( 1, "Insert into SQLRecoverTest2 values (2, 'Key2')" );
        executeSQL( 1, "Insert into SQLRecoverTest2 values (3, 'Key3')" );
        executeSQL( 1, "Insert into SQLRecoverTest2 values (4, 'Key4')" );
        executeSQL( 1, "Insert into SQLRecoverTest2 values (5, 'Key5')" );

        // perform commit.
        executeSQL( 1, "commit" );

        // insert 5 more records and perform a COMMIT
        // ------------------------------------------
        executeSQL( 1, "Insert into SQLRecoverTest2 values (6, 'Key6')" );
        executeSQL( 1, "Insert into SQLRecoverTest2 values (7, 'Key7')" );
        executeSQL( 1, "Insert into SQLRecoverTest2 values (8, 'Key8')" );
        executeSQL( 1, "Insert into SQLRecoverTest2 values (9, 'Key9')" );
        executeSQL( 1, "Insert into SQLRecoverTest2 values (10, 'Key10')" );
        executeSQL( 1, "commit" );

        // insert 5 records and do not perform a COMMIT
        executeSQL( 1, "Insert into SQLRecoverTest2 values (11, 'Key11')" );
        executeSQL( 1, "Insert into SQLRecoverTest2 values (12, 'Key12')" );
        executeSQL( 1, "Insert into SQLRecoverTest2 values (13, 'Key13')" );
        executeSQL( 1, "Insert into SQLRecoverTest2 values (14, 'Key14')" );
        // Rows 11 to 15 stay uncommitted, yet the check below expects 120 = 1+2+…+15, so it counts
        // them as this session sees them.
        executeSQL( 1, "Insert into SQLRecoverTest2 values (15, 'Key15')" );

        // check record count in table (should be 15)
        checkChecksum("SQLRecoverTest2", 120 );

        // simulate expected behavior
        // --------------------------
        addGlobalMessage( "SQLRecoverTest2", 'I',
         "--> Inserted 5 Records but no explicit ROLLBACK executed!!!");

        // perform db_offline
        executeDBMCmd( "db_offline");
        addGlobalMessage( "SQLRecoverTest2", 'I',
         "--> Just performed db_offline!");

        // perform db_cold
        executeDBMCmd( "db_cold -"+sapdb.getKernelMode());
        // Passing the mode reported by the test database, as in db_cold -<mode>, keeps the restart
        // in that same mode.
        addGlobalMessage( "SQLRecoverTest2", 'I',
         "--> Just performed db_cold -"+sapdb.getKernelMode()+"!");

        // recover data
        executeDBMCmd( "util_connect");
        // The util session opened here stays open through db_warm and the checks below, and is
        // released only afterwards.
        executeDBMCmd( "recover_start srt2 data");
        addGlobalMessage( "SQLRecoverTest2", 'I',
         "--> Just performed recovery!");

        // perform db_warm
        executeDBMCmd( "db_warm -"+sapdb.getKernelMode());
        addGlobalMessage( "SQLRecoverTest2", 'I',
         "--> Just performed db_warm -"+sapdb.getKernelMode()+"!");

        // create connections
        createConnections();  // required to renew connections
                              // after a COLD database.

        // insert record 11 again and check checksum (records 1 to 11)
        executeSQL( 1, "Insert into SQLRecoverTest2 values (11, 'Key11')" );
        executeSQL( 1, "commit" );
        // 66 = 55 for committed keys 1 to 10 plus the re-inserted 11, so the sum differs if any of
        // keys 12 to 15 survived recovery or a committed row was lost.
        checkChecksum("SQLRecoverTest2", 66 );

        // re-insert existing key 5, checksum must stay unchanged
        executeSQL( 1, "Insert into SQLRecoverTest2 values (5, 'Key5')" );
        // Key 5 with 'Key5' repeats the composite primary key (k0, k1), so no row can be added and
        // the sum stays 66.
        executeSQL( 1, "commit" );
        checkChecksum("SQLRecoverTest2", 66 );

        // release util session
        executeDBMCmd( "util_release");

        // check SQLTable
        checkChecksum("SQLRecoverTest2", 66 );
      }
      catch( Exception e )
      {
         // Any failure skips the remaining steps and is only recorded as an error message, so run
         // never throws.
         addGlobalMessage( "SQLRecoverTest2", 'E',
          e.getMessage());
      }
    }
    finally
    {
      try
      {
        // release sql and util session
        executeDBMCmd( "util_release");
        // Runs after success or failure, so both sessions are released either way; errors here are
        // ignored, such as a second util_release after the one in the body.
        executeDBMCmd( "sql_release");
      }
      catch( Exception ex ) {}
    }
  }
}
