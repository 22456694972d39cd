package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

/**
 * Counts together all rows returned by a ResultTable.
 */
public class CountSetFunction
    extends SetFunction
{
    /**
     * This is an int, so it wraps after Integer.MAX_VALUE rows.
     */
    private int count;

    /**
     * Creates a new CountSetFunction object and initialises count to 0.
     */
    public CountSetFunction() {
        count = 0;
    }

    /**
     * Increments count for every row.
     */
    public void evaluate(TableRow row) {
        // The row's contents are never read; every call adds one.
        count++;
    }

    /**
     * Returns an IntegerCell indicating how many rows were
     * evaluated.
     */
    public AbstractCell getResult() {
        // Each call returns a new cell holding the count at that moment.
        return new IntegerCell(count);
    }

    /**
     * Resets count to 0.
     */
    public void reset() {
        count = 0;
    }

    public void dumpStructure(PrintStream s, String indentStr) {
        s.println(indentStr + "CountSetFunction");
    }
}
