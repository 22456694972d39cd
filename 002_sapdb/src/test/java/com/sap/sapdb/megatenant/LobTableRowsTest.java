package com.sap.sapdb.megatenant;

import static org.junit.Assert.assertEquals;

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

    private static TreeSet<String> opcodes(int pRun) {
        TreeSet<String> lOpcodes = new TreeSet<String>();
        LobTable.RowGenerator lRows = new LobTable.RowGenerator(90, pRun);
        while (lRows.hasNext()) {
            lOpcodes.add((String) ((Object[]) lRows.next())[0]);
        }
        return lOpcodes;
    }
}
