package com.sap.sapdb.megatenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.Connection;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The rows of the LOB table's update runs: run 1 inserts, updates and deletes, run 2 updates only
 * (its inserts become updates).
 */
public class LobTableRowsTest {

    @Test
    public void opcodesOfTheUpdateRuns() {
        assertEquals("[D, I, U]", opcodes(LobTable.updateRun_C).toString());
        assertEquals("[U]", opcodes(LobTable.updateRun2_C).toString());
    }

    @Test
    public void secondUpdateRunAfterTheFirst() throws Exception {
        TestCase.setDatabase(new TestDatabaseSap("localhost", "LOBDB"));
        SharedRepositoryLocalUpdates lCase = new SharedRepositoryLocalUpdates();
        Connection lSession = new TestDatabaseSap("localhost", "LOBDB").connect("DBA", "DBA");
        LobTable lTable = new LobTable("LOBS");
        lTable.init(lSession);
        assertTrue(lTable.updateTable(lSession, LobTable.updateRun_C, lCase));
        // the rows that run 1 inserted next to those of run 0 are updated once, not twice
        assertTrue(lTable.updateTable(lSession, LobTable.updateRun2_C, lCase));
        assertEquals(0, lCase.getErrorCounter());
        lSession.close();
    }

    private static TreeSet<String> opcodes(int pRun) {
        TreeSet<String> lOpcodes = new TreeSet<String>();
        LobTable.RowGenerator lRows = new LobTable.RowGenerator(90, pRun);
        while (lRows.hasNext()) {
            lOpcodes.add((String) ((Object[]) lRows.next())[0]);
        }
        return lOpcodes;
    }
}
