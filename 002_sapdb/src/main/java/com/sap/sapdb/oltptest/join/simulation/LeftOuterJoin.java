/*
 * Left outer join as a nested loop over one reused output row: the left row fills the row from
 * column 1, and each right row follows the left columns. Each left row is returned once per
 * qualifying right row, or once with an all-NULL right part if no right row qualifies. hasNext
 * does the work and sets valueReady; next clears it and returns currentRow, which the following
 * hasNext overwrites.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.NoSuchElementException;

/**
 *  This class simulates a left outer join.
 * 
 */
public class LeftOuterJoin
    extends OuterJoin {

    private ResultTable leftTable;
    private ResultTable rightTable;
    private AbstractCondition qualification;
    private TableRow currentRow;

    private TableRow nullRightRow;
    /**
     * Whether the current left row has been output at least once, in which case it needs no
     * NULL-padded row.
     */
    private boolean rowAlreadyQualified;
    /**
     * Whether currentRow holds a left row; false before the first row and after the left table is
     * exhausted.
     */
    private boolean leftRowReady = false;
    private boolean valueReady = false;

    /**
     *   Constructor.
     */
    public LeftOuterJoin(
        ResultTable leftTable,
        ResultTable rightTable,
        AbstractCondition qualification) {

        super(leftTable, rightTable);

        this.leftTable = leftTable;
        this.rightTable = rightTable;
        this.qualification = qualification;
        this.qualification.prepare(this);
        currentRow = new TableRow(this);
        nullRightRow = createNullRow(this.rightTable.getTableDefinition());
        resetIterator();
    }

    public boolean hasNext() {

        if (valueReady) {
            return true;
        }

        if (!leftRowReady) {
            if (!leftTable.hasNext()) {
                return false;
            }
            leftRowReady = true;
            currentRow.setValues(1, leftTable.next());
        }
        while (true) {
            while (rightTable.hasNext()) {
                // Right values start just after the left columns; with 3 left columns, the right
                // row fills columns 4 onward.
                currentRow.setValues(leftTable.getColumnCount() + 1, rightTable.next());
                if (qualification.isTrue(currentRow)) {
                    rowAlreadyQualified = true;
                    valueReady = true;
                    return true;
                }
            }

            if (!rowAlreadyQualified) {
                currentRow.setValues(leftTable.getColumnCount() + 1, nullRightRow);
                rowAlreadyQualified = true;
                valueReady = true;
                return true;
            }

            // Example: with left L1, L2 and right R1, R2, where only L1 with R2 qualifies, the
            // output is L1+R2 and then L2+NULLs. The following call then reaches this point and
            // reports the end.
            if (!leftTable.hasNext()) {
                // left table has no more rows, exit the loop
                leftRowReady = false;
                return false;
            }

            currentRow.setValues(1, leftTable.next());
            // Each new left row needs a full rescan of the right table.
            rightTable.resetIterator();
            rowAlreadyQualified = false;
        }
    }

    public TableRow next() {

        if (!valueReady) {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
        }
        valueReady = false;
        return currentRow;
    }

    public void resetIterator() {
        leftTable.resetIterator();
        rightTable.resetIterator();
        leftRowReady = false;
        rowAlreadyQualified = false;
        valueReady = false;
    }

    public void dumpStructure(PrintStream s, String indentStr) {
        s.println(indentStr + "LeftOuterJoinOperator " + getTableName());
        s.println(indentStr + "  Qualification:");
        qualification.dumpStructure(s, indentStr + "    ");
        s.println(indentStr + "  Input:");
        leftTable.dumpStructure(s, indentStr + "    ");
        rightTable.dumpStructure(s, indentStr + "    ");
    }

}
