package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

/**
 * True if the result table has at least one row.
 */
public class ExistsPredicate
    extends AbstractCondition
{
    private ResultTable resultTable;
    private boolean doesExist;

    /**
     * @param table
     */
    public ExistsPredicate(ResultTable table) {
        resultTable = table;
        doesExist = false;
    }

    /**
     * The row argument is ignored. The check does not consume a row, but the caller must reset the
     * result table before each evaluation.
     */
    public boolean isTrue(TableRow row) {
        return resultTable.hasNext();
    }

    public boolean isFalse(TableRow row) {
        return !resultTable.hasNext();
    }

    public void prepare(ResultTable inputTable) {
        // nothing to do
    }

    /**
    * The predicate only checks whether the result table has rows,
    * so no row is needed.
    *
    * @see com.sap.sapdb.oltptest.join.simulation.AbstractCondition#needsRow()
    */
    public boolean needsRow() {
        return false;
    }

    public void dumpStructure(PrintStream s, String indentStr) {
        s.println(indentStr + "ExistsPredicate");
        s.println(indentStr + "  Table : " + resultTable.getTableName());
    }
}
