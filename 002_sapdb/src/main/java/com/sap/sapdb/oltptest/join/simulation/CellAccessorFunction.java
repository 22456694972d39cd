/*
 * Reads one column of a given table out of a combined join row. prepare must run first against the
 * table holding the row, turning the table-local, 1-based column number into a row position;
 * evaluate then returns either a clone of that cell or the row's own cell object.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

//
// this is a function that takes the source table that it is accessing
// the column number, and an offset
//
public class CellAccessorFunction extends ValueFunction
{
    public static final int COPY_CELL = 0;
    public static final int PASS_CELL = 1;

    private Table table;
    private int columnNumber;
    private int baseColumnRowOffset = 0;
    private boolean copyValue;

    public CellAccessorFunction (Table table, int columnNumber) 
    {
        this.table        = table;
        this.columnNumber = columnNumber;
        this.copyValue    = true;
    }

    public CellAccessorFunction (Table table, 
                                 int columnNumber, 
                                 int cellHandling)
    {
        this.table        = table;
        this.columnNumber = columnNumber;
        // Any cellHandling other than COPY_CELL, PASS_CELL included, selects passing the original
        // cell.
        this.copyValue    = (cellHandling == COPY_CELL);
    }

    public AbstractCell evaluate(TableRow row)
    {
        if (copyValue) {
            // Cloning gives the caller a cell object separate from the one stored in the row.
            return (AbstractCell) row.getValue(columnNumber + baseColumnRowOffset).clone();
        }
        else {
            return row.getValue(columnNumber + baseColumnRowOffset);
        }
    }

    public boolean needsRow()
    {
        return true;
    }

    public void prepare (ResultTable inputTable)
    {
        // Example: if the table's columns start at row column 5, the offset is 4 and column 2 is
        // read from row position 6. Before prepare the offset is 0, so the column number is used
        // unchanged.
        baseColumnRowOffset = inputTable.getColumnBaseOffset (table) - 1; // columns are numbered from 1
    }

    public void dumpStructure(PrintStream s, String indentStr)
    { 
        s.println (indentStr + "CellAccessorFunction");
        if (copyValue) {
            s.println (indentStr + "  providing copy");
        }
        else {
            s.println (indentStr + "  providing original");
        }

        s.println (indentStr + "  table : " + table.getTableName());
        s.println (indentStr + "  column: " + columnNumber);
    }
}
