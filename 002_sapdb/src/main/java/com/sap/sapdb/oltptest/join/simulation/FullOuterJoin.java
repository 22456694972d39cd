/*
 * Produces a full outer join of two result tables in two phases, reusing one output row. The first
 * phase pairs each left row with every right row that satisfies the qualification, or with an
 * all-NULL right row if none does. The second phase rescans and emits each right row that no left
 * row qualifies with, padded by an all-NULL left row. hasNext does the work and sets valueReady;
 * next clears it and returns currentRow, which the following hasNext overwrites. resetIterator
 * rewinds both inputs and returns to the first phase.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.NoSuchElementException;

/**
 *  This class simulates a full outer join.
 *
 */
public class FullOuterJoin
    extends OuterJoin {

    private ResultTable leftTable;
    private ResultTable rightTable;
    private AbstractCondition qualification;
    /**
     * True while the left outer join phase runs; hasNext sets it to false once that phase is
     * exhausted.
     */
    private boolean doLeftOuterJoin;
    private TableRow currentRow;
    private TableRow curLeftRow;
    private TableRow curRightRow;

    private TableRow nullLeftRow;
    private TableRow nullRightRow;
    /**
     * Whether the current driving row has already been emitted or matched, which decides if a
     * NULL-padded row is still owed; the driving row is the left row in the first phase and the
     * right row in the second.
     */
    private boolean rowAlreadyQualified;
    private boolean valueReady = false;

    /**
     *   Constructor.
     */
    public FullOuterJoin(
        ResultTable leftTable,
        ResultTable rightTable,
        AbstractCondition qualification) {

        super(leftTable, rightTable);

        this.leftTable = leftTable;
        this.rightTable = rightTable;

        this.qualification = qualification;
        // The qualification is prepared against this join so it can locate its table's columns
        // inside the merged row.
        this.qualification.prepare(this);

        currentRow = new TableRow(this);

        nullLeftRow = createNullRow(this.leftTable.getTableDefinition());
        nullRightRow = createNullRow(this.rightTable.getTableDefinition());

        doLeftOuterJoin = true;

        resetIterator();
    }

    /**
     * Continues a nested loop across calls and yields at most one merged row per call in
     * currentRow. curLeftRow and the right iterator's position mark where the scan resumes.
     * Example: with left L1 and right R1 and R2, where only R2 qualifies, the first call returns
     * L1+R2. The next call finds the right side exhausted with rowAlreadyQualified set, so it
     * moves to the next left row.
     */
    private boolean hasNextLeftOuterJoinRow() {

        if (curLeftRow == null) {
            if (!leftTable.hasNext()) {
                return false;
            }
            curLeftRow = leftTable.next();
        }
        while (true) {
            while (rightTable.hasNext()) {
                // This local is separate from the curRightRow field, which only the second phase
                // uses.
                TableRow curRightRow = rightTable.next();
                TableRow.mergeRows(currentRow, curLeftRow, curRightRow);
                if (qualification.isTrue(currentRow)) {
                    rowAlreadyQualified = true;
                    return true;
                }
            }

            // No right row matched the current left row, so it is emitted once with NULLs on the
            // right; setting the flag keeps it from being emitted again.
            if (!rowAlreadyQualified) {
                TableRow.mergeRows(currentRow, curLeftRow, nullRightRow);
                rowAlreadyQualified = true;
                return true;
            }

            if (!leftTable.hasNext()) {
                // set cursor to certainly invalid value.
                // This will force to read curLeftRow from its table, if this method is resumed.
                curLeftRow = null;
                return false;
            }

            curLeftRow = leftTable.next();
            rightTable.resetIterator();
            rowAlreadyQualified = false;
        }
    }

    /**
     *  Only right rows without a matching left row are returned here;
     *  matching rows were already returned by the left outer join phase.
     */
    private boolean hasNextRightOuterJoinRow() {

        // curRightRow is normally preloaded by hasNext when the phase switches; it is null when
        // the right table was empty then or this phase has already ended.
        if (curRightRow == null) {
            if (!rightTable.hasNext()) {
                return false;
            }
            curRightRow = rightTable.next();
        }
        while (true) {
            // The scan stops at the first qualifying left row, because one match means this right
            // row was already output by the first phase.
            while (leftTable.hasNext() && !rowAlreadyQualified) {
                TableRow curLeftRow = leftTable.next();
                TableRow.mergeRows(currentRow, curLeftRow, curRightRow);
                if (qualification.isTrue(currentRow)) {
                    rowAlreadyQualified = true;
                }
            }

            if (!rowAlreadyQualified) {
                TableRow.mergeRows(currentRow, nullLeftRow, curRightRow);
                rowAlreadyQualified = true;
                return true;
            }

            if (!rightTable.hasNext()) {
                // set cursor to certainly invalid value.
                // This will force to read curRightRow from its table, if this method is resumed.
                curRightRow = null;
                return false;
            }

            curRightRow = rightTable.next();
            // Each new right row needs a full rescan of the left table.
            leftTable.resetIterator();
            rowAlreadyQualified = false;
        }
    }

    public boolean hasNext() {

        if (valueReady) {
            return true;
        }

        if (doLeftOuterJoin) {
            if (hasNextLeftOuterJoinRow()) {
                valueReady = true;
                return true;
            } else {
                // reset left and right iterator and switch to the right outer join phase.

                leftTable.resetIterator();
                rightTable.resetIterator();
                if (rightTable.hasNext()) {
                    // Preloads the first right row for the second phase, which starts with no row
                    // qualified.
                    curRightRow = rightTable.next();
                }

                doLeftOuterJoin = false;
                rowAlreadyQualified = false;
                // The recursive call starts the second phase at once, so the end of the first
                // phase is not reported as the end of the join.
                return hasNext();
            }

        } else {
            valueReady = hasNextRightOuterJoinRow();
            return valueReady;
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
        if (leftTable.hasNext()) {
            // Preloads the first left row so the first phase starts with curLeftRow set.
            curLeftRow = leftTable.next();
        }
        rightTable.resetIterator();
        rowAlreadyQualified = false;
        doLeftOuterJoin = true;
        valueReady = false;
    }

    /**
     * Prints the operator, its qualification and both inputs, each nested level indented four more
     * spaces.
     */
    public void dumpStructure(PrintStream s, String indentStr) {
        s.println(indentStr + "FullOuterJoinOperator " + getTableName());
        s.println(indentStr + "  Qualification:");
        qualification.dumpStructure(s, indentStr + "    ");
        s.println(indentStr + "  Input:");
        leftTable.dumpStructure(s, indentStr + "    ");
        rightTable.dumpStructure(s, indentStr + "    ");
    }

}
