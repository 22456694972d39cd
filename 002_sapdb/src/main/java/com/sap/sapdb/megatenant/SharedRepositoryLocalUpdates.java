/*
 * Checks that local changes to an imported LOB table behave the same as changes to a private table
 * with the same contents. Only lobTable is imported from the share. A local LOBS2 is created, and
 * the two must match at the start. Both then get the same updates in three rounds: rolled back,
 * committed, and updated again. The first failed update or mismatch ends the test.
 */
package com.sap.sapdb.megatenant;

import com.sap.sapdb.testframe.driver.TestDatabaseException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Test local updates to imported tables
 */

public class SharedRepositoryLocalUpdates  extends AbstractSharedRepositoryCase {

    public SharedRepositoryLocalUpdates () throws SQLException, TestDatabaseException {
        super ();
    }

    public static String getTestClassId () {
        return "SharedRepositoryLocalUpdates";
    }

    protected void runX (Connection session) throws SQLException, TestDatabaseException {

        createProvider (null);
        
        importShare (session);

        // import the LOB table into reader
        TableGroup lobTables = new TableGroup (new Relation [] {lobTable});

        // The group holds only lobTable, so this imports just that one table.
        lobTables.importAllIntoReader (session, 
            shareName + "." + "SHARABLE");
        session.commit();

        // LOBS2 is created locally and serves as the baseline for every comparison.
        LobTable table2 = new LobTable ("LOBS2");
        table2.init (session);
        session.commit ();


        LobTable [] lobtables = new LobTable [] {
            lobTable, table2
        };

        // compareWithTable returns null when the contents match. Otherwise the message is logged
        // and no update round runs.
        String checkMessage = lobTable.compareWithTable(session, table2.getName());
        if (checkMessage != null) {
            logError ("import data", checkMessage);
            return;
        }

        // The rounds build on each other: step 1 undone, step 1 kept, then step 2 applied to the
        // committed state.
        if (updateAndCheck (session, lobtables, 1, false, "rollback local updates") == false) {
            return;
        }

        if (updateAndCheck (session, lobtables, 1, true, "commit local updates") == false) {
            return;
        }

        if (updateAndCheck (session, lobtables, 2, true, "update rows a second time") == false) {
            return;
        }
        
    }

    /**
     * Applies the same step to each table in array order and stops at the first update that
     * reports failure. It then commits or rolls back as asked. Only element 0 is compared with
     * element 1, so the array needs at least two tables.
     */
    boolean updateAndCheck  (Connection session, LobTable [] lobtables, int step,
        boolean doCommit, String testname) 
        throws SQLException {

        // update all tables
        for (int i = 0 ; i < lobtables.length; i++) {
            boolean updateOK = lobtables[i].updateTable(session, step, this);
            if (updateOK == false) {
                return false;
            }
        }

        if (doCommit==true) {
            session.commit ();
        }
        else {
            session.rollback ();
        }
           
        // check they're still identical
        String checkMessage = lobtables[0].compareWithTable (session, lobtables[1].getName());
        if (checkMessage != null) {
            logError (testname, checkMessage);
            return false;
        }
        return true;
    }
    
}
