/*
 * Groups input rows by a list of column numbers and returns one row per group, with set function
 * results written into chosen output columns. The input is wrapped in a sort on the grouping
 * columns, so equal keys are adjacent. hasNext reads ahead until a row's key differs and holds
 * that row in currentRow as the start of the next group. The set functions keep the running state
 * of the group being built and are reset when a new group starts. next must therefore collect
 * their results before the following hasNext begins another group.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 *  Returns one row per group and applies set functions per group.
 *
 */
public class GroupByOperator
    extends ResultTable {

    /**
     * The sorted wrapper built by the constructor, not the caller's input itself.
     */
    private ResultTable inputTable;
    private List columnNoList;
    private List setFunctionList;
    /**
     * The pending group's output row; non-null means a group is ready for next.
     */
    private TableRow groupRow;
    /**
     * The last row read from the input. While groupRow is null, a non-null value is the first row
     * of the next group, not yet counted.
     */
    private TableRow currentRow;
    private SortInfo sortInfo = new SortInfo();

    /**
     *   The input table is sorted by the grouping columns.
     */
    public GroupByOperator(ResultTable inputTable, List groupByColumnList) {
        super(inputTable);
        Iterator it = groupByColumnList.iterator();
        while (it.hasNext()) {
            int columnNo = ((Integer) it.next()).intValue();
            // Ascending order is used for every grouping column, which places equal keys next to
            // each other.
            sortInfo.addColumn(columnNo, ColumnSortInfo.SORT_ASCENDING);
        }
        this.inputTable = new SortOperator(inputTable, sortInfo);
        this.columnNoList = groupByColumnList;
        setFunctionList = new ArrayList();
        groupRow = null;
        currentRow = null;
    }

    public boolean hasNext() {

        if (groupRow != null) {
            return true;
        }
        // Input exhausted: a held row still forms a final one-row group; otherwise no groups
        // remain.
        if (!inputTable.hasNext()) {
            if (currentRow != null) {
                newGroupRow(currentRow);
                currentRow = null;
                return true;
            } else {
                return false;
            }
        }
        // Example with sorted keys A, A, B: the first A starts a group, and the second A is equal
        // and is fed to the set functions. B differs, so hasNext returns true with group A pending
        // and B held for the next call.
        while (inputTable.hasNext()) {
            if (groupRow == null) {
                // The row held from the previous call starts the new group before any further row
                // is read.
                if (currentRow != null) {
                    newGroupRow(currentRow);
                }
            }
            currentRow = inputTable.next();
            //  The first row of a new group
            if (groupRow == null) {
                newGroupRow(currentRow);
                continue;
            }

            //  check, whether currentRow and groupRow differ in grouping columns.
            //  if yes return groupRow, else apply set functions and continue.
            Iterator colIt = sortInfo.columnIterator();
            while (colIt.hasNext()) {
                int colNo = ((ColumnSortInfo) colIt.next()).getColumnNumber();
                if (!currentRow.getValue(colNo).isEqual(groupRow.getValue(colNo))) {
                    return true;
                }
            }
            applySetFunctions();

        }
        // The input ran out inside the current group. Clearing currentRow makes the next call
        // report no more groups once this one is taken.
        currentRow = null;
        return true;
    }

    /**
     *  Clones the current row and resets and reevaluates the SetFunctions
     */
    private void newGroupRow(TableRow row) {
        // The clone gives the group its own row object while the input moves on. It is taken from
        // currentRow, then the set functions are restarted and fed this first row.
        groupRow = (TableRow) currentRow.clone();
        resetSetFunctions();
        applySetFunctions();
    }

    public TableRow next() {

        if (groupRow == null) {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
        }
        TableRow returnRow = groupRow;
        // Set function results are written into the group row at this point, before hasNext can
        // reset the functions for the next group.
        getSetFunctionResults(returnRow);
        groupRow = null;
        return returnRow;
    }

    public void resetIterator() {
        inputTable.resetIterator();
        resetSetFunctions();
        groupRow = null;
        currentRow = null;
    }

    /**
     * Prints only the table name, to standard output rather than a given stream.
     */
    public void dumpStructure(String indentStr) {
        System.out.println(indentStr + "Table " + getTableName());
    }

    public void addSetFunction(SetFunction setFunction, int outputColumn) {
        // The set function is prepared against this operator before being stored.
        setFunction.prepare(this);
        setFunctionList.add(new SetFunctionInfo(setFunction, outputColumn));
    }

    public void dumpStructure(PrintStream s, String indentStr) {
        // Lists only each set function's output column, not the grouping columns or the input.
        s.println(indentStr + "GroupByOperator");

        Iterator setIt = setFunctionList.iterator();
        while (setIt.hasNext()) {
            SetFunctionInfo funcInfo = (SetFunctionInfo) setIt.next();
            s.println(indentStr + "  SetFunction:");
            s.println(
                indentStr
                    + "    "
                    + "outputColumn: "
                    + funcInfo.getOutputColumnNumber());
        }
    }

    /**
     *  Applies each setFunction to the current row.
     */
    private void applySetFunctions() {
        Iterator setIt = setFunctionList.iterator();
        while (setIt.hasNext()) {
            SetFunction setFunc = ((SetFunctionInfo) setIt.next()).getSetFunction();
            // Each function receives currentRow, the row just read, and folds it into its group
            // state.
            setFunc.evaluate(currentRow);
        }
    }

    /**
     *  Collects the results of each SetFunction and writes into to the output row.
     */
    private void getSetFunctionResults(TableRow outputRow) {
        Iterator setIt = setFunctionList.iterator();
        while (setIt.hasNext()) {
            SetFunctionInfo funcInfo = ((SetFunctionInfo) setIt.next());
            SetFunction setFunc = funcInfo.getSetFunction();
            outputRow.setValue(funcInfo.getOutputColumnNumber(), setFunc.getResult());
        }
    }

    /**
     *  Resets each setFunction.
     */
    private void resetSetFunctions() {
        Iterator setIt = setFunctionList.iterator();
        while (setIt.hasNext()) {
            SetFunction setFunc = ((SetFunctionInfo) setIt.next()).getSetFunction();
            setFunc.reset();
        }
    }

    private class SetFunctionInfo {

        private SetFunction func;
        private int outputColumn;

        public SetFunctionInfo(SetFunction function, int outputColumnNumber) {
            func = function;
            outputColumn = outputColumnNumber;
        }

        public SetFunction getSetFunction() {
            return func;
        }

        public int getOutputColumnNumber() {
            return outputColumn;
        }
    }
}
