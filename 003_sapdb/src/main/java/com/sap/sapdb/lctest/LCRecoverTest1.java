/*
 * Tests that committed keyed-object changes survive a normal restart and a restore from a data
 * backup. A backup medium is defined, the schema is dropped and created again, and a keyed
 * container is made and committed. A data backup is then saved before any objects exist. After
 * that, objects are created, deleted, created again and updated, each step committed, and
 * checksums are checked. The database is then taken offline and warm-started, and checked again.
 * Finally it is restored in the cold state and warm-started, and checked a third time. All three
 * checks pass the same expected values.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class LCRecoverTest1 extends LCRecoverTest {
    
    public LCRecoverTest1() throws TestDatabaseException, SQLException {
        super();
    }
    
    public static void cleanUp() throws TestCaseException {
        LCRecoverTest.cleanUp();
    }
    
    public static void prepare() throws TestCaseException {
        LCRecoverTest.prepare();
    }
    
    public void run() {
        try {
            getNextKey();
            String schemaName = "LCSCHEMA1";
            int containerNumber = 1;
            // The database object must be a TestDatabaseSap; any other type throws
            // ClassCastException, which reaches the catch below.
            TestDatabaseSap sapdb = (TestDatabaseSap)getDatabase();
            
            // Backup-Tests /////////////////////////////////////////////
            executeDBMCmd("util_connect");
            // DBM utility commands run between util_connect and util_release, the same bracket
            // used for the backup save.
            executeDBMCmd("backup_media_put lcrt1 lcrt1 FILE DATA 0 8 YES NO ");
            executeDBMCmd("util_release");
            addGlobalMessage("LCRecoverTest1", 'I', "--> Just created backup media (FILE lcrt1)!");
            
            // Dropping the schema first makes each run start without leftover objects from an
            // earlier run.
            prDropSchema(1, schemaName, 0);
            
            prCommit(1);
            addGlobalMessage("LCRecoverTest1", 'I', "--> Creating schema!");
            prCreateSchema(1, schemaName);
            addGlobalMessage("LCRecoverTest1", 'I', "--> Creating keyed container!");
            prCreateKeyedContainer(1, schemaName, containerNumber);
            prCommit(1);
            
            executeDBMCmd("util_connect");
            // The backup is saved after the schema and container are committed but before any
            // objects are created.
            executeDBMCmd("backup_save lcrt1 DATA");
            executeDBMCmd("util_release");
            addGlobalMessage("LCRecoverTest1", 'I', "--> Just performed backup_save lcrt1 DATA!");
            
            addGlobalMessage("LCRecoverTest1", 'I', "--> Creating 50 keyed objects!");
            prCreateKeyedObjects(1, schemaName, 50);
            prCommit(1);
            
            addGlobalMessage("LCRecoverTest1", 'I', "--> Deleting 50 keyed objects!");
            prDeleteKeyedObjects(1, schemaName, containerNumber, 50);
            prCommit(1);
            
            addGlobalMessage("LCRecoverTest1", 'I', "--> Creating 100 keyed objects!");
            prCreateKeyedObjects(1, schemaName, 100);
            prCommit(1);
            
            addGlobalMessage("LCRecoverTest1", 'I', "--> Updating 100 keyed objects!");
            prUpdateKeyedObjects(1, schemaName, containerNumber, 100, 20);
            prCommit(1);
            
            addGlobalMessage("LCRecoverTest1", 'I', "LCRecoverTest1 --> Going to check checksums!");
            // These same expected arguments are passed after each restart, so both restarts must
            // give the totals seen here.
            prSumAllKeyedObjects(1, schemaName, containerNumber, 2000, 0);
            
            // normal restart
            executeDBMCmd("db_offline");
            addGlobalMessage("LCRecoverTest1", 'I', "--> Just performed db_offline!");
            
            // The warm start uses the kernel mode reported by the test database.
            executeDBMCmd("db_warm -" + sapdb.getKernelMode());
            addGlobalMessage("LCRecoverTest1", 'I', "--> Just performed db_warm -" + sapdb.getKernelMode() + "!");
            
            // The restart ends the old session, so it reconnects and creates the container again
            // before reading.
            prReconnect(1);
            prCreateKeyedContainer(1, schemaName, containerNumber);
            
            addGlobalMessage("LCRecoverTest1", 'I', "--> Going to check checksums after NORMAL restart!");    
            prSumAllKeyedObjects(1, schemaName, containerNumber, 2000, 0);    
            
            // cold backup restore
            executeDBMCmd("db_offline");
            addGlobalMessage("LCRecoverTest1", 'I', "--> Just performed db_offline!");
            // The restore below runs while the database is in the cold state set here, with vtrace
            // switched on first.
            executeDBMCmd("db_cold");
            addGlobalMessage("LCRecoverTest1", 'I', "--> Just performed db_cold!");
            executeDBMCmd("util_connect");
            addGlobalMessage("LCRecoverTest1", 'I', "--> Just performed util_connect!");
            executeDBMCmd("util_execute diagnose" + " " + "vtrace default" + " " + "on");
            addGlobalMessage("LCRecoverTest1", 'I', "--> Just performed util_execute diagnose vtrace default on!");
            executeDBMCmd("util_execute diagnose" + " " + "vtrace object" + " " + "on");
            addGlobalMessage("LCRecoverTest1", 'I', "--> Just performed util_execute diagnose vtrace object on!");
            
            executeDBMCmd("backup_restore lcrt1 DATA");
            addGlobalMessage("LCRecoverTest1", 'I', "--> Just performed backup_restore lcrt1 DATA!");
            
            // switch on the log vtrace for kernels older than 7.6.0
            if (!TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(), ">=", "7.6.0")) {
                executeDBMCmd("util_execute diagnose" + " " + "vtrace topic 'log'" + " " + "on");
                addGlobalMessage("LCRecoverTest1", 'I',"--> Just performed util_execute diagnose vtrace topic 'log' on " 
                                                        );
            }
            
            
            // The warm start runs while the utility session is still connected; it is released
            // after.
            executeDBMCmd("db_warm -" + sapdb.getKernelMode());
            addGlobalMessage("LCRecoverTest1", 'I', "--> Just performed db_warm -" + sapdb.getKernelMode() + "!");
            executeDBMCmd("util_release");
            addGlobalMessage("LCRecoverTest1", 'I', "--> Just performed util_release!");
            
            prReconnect(1);
            prCreateKeyedContainer(1, schemaName, containerNumber);
            
            addGlobalMessage("LCRecoverTest1", 'I', "--> Going to check checksums after BACKUP restart!");    
            // This check uses the same expected values, so the data must match the pre-restart
            // state even though the backup was taken before any objects existed.
            prSumAllKeyedObjects(1, schemaName, containerNumber, 2000, 0);    
            
        } catch (Exception e) {
            // Errors are printed and reported as error messages of the run.
            System.out.println(e.getMessage());
            addGlobalMessage("LCRecoverTest1", 'E', "--> Exception: " + e);
        }
    }
    
}
