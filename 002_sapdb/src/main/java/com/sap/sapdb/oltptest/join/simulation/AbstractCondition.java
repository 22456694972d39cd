/*
 * Base for row conditions that are first prepared against an input result table and then tested
 * row by row.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

public abstract class AbstractCondition {
    public abstract boolean isTrue(TableRow row);

    public abstract boolean isFalse(TableRow row);

    public abstract void prepare(ResultTable inputTable);

    public abstract void dumpStructure(PrintStream s, String indentStr);

    public boolean needsRow() {
        return true;
    }
}
