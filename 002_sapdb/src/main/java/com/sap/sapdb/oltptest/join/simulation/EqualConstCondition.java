package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

public class EqualConstCondition extends AbstractCondition {

    Table table;
    int columnNumber;
    AbstractCell constValue;
    private int rowBaseColumnNo;

    /**
     * Creates a new <TT>EqualConstCondition</TT> object.
     * @param table The table to check the column.
     * @param columnNumber The column internal number within the table.
     * @param constValue The constant value.
     */
    public EqualConstCondition(Table table, int columnNumber, AbstractCell constValue) {
        this.table = table;
        this.columnNumber = columnNumber;
        this.constValue = constValue;
    }

    /**
    * @see com.sap.sapdb.oltptest.join.simulation.AbstractCondition#prepare(ResultTable)
    */
    public void prepare(ResultTable inputTable) {
        // prepare must run before isTrue. The offset is stored minus one because columnNumber is
        // 1-based within the table. For example, a table starting at column 5 with columnNumber 2
        // reads row column 6.
        rowBaseColumnNo = inputTable.getColumnBaseOffset(table) - 1;
    }

    /**
    * @see com.sap.sapdb.oltptest.join.simulation.AbstractCondition#isTrue(TableRow)
    */
    public boolean isTrue(TableRow row) {
        AbstractCell value = row.getValue(columnNumber + rowBaseColumnNo);
        // NULL never matches the constant, so for a NULL value isTrue returns false and isFalse
        // returns true.
        if (value.isNull()) {
            return false;
        }
        return value.isEqual(constValue);
    }

    public boolean isFalse(TableRow row) {
        return !isTrue(row);
    }

    public void dumpStructure(PrintStream s, String indentStr) {
        s.println(indentStr + "EqualConstCondition");
        s.println(indentStr + "  Column " + String.valueOf(columnNumber) + " = "
            + constValue.getValue());
        s.println(indentStr + "  Table : " + table.getTableName());
    }
}
