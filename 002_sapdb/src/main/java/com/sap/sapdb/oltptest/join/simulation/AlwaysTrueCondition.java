/*
 * Condition that accepts every row and needs no preparation against an input table.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

public class AlwaysTrueCondition extends AbstractCondition {
    public AlwaysTrueCondition () {}

    public boolean isTrue (TableRow row) {
        return true;
    }

    /**
     * Never false, so no row is rejected or left unknown.
     */
    public boolean isFalse (TableRow row) {
        return false;
    }

    public void prepare (ResultTable inputTable) {}

    //
    // used for debugging
    //
    public void dumpStructure (PrintStream s, String indentStr) { 
        s.println (indentStr + "AlwaysTrueCondition");
    }
}
