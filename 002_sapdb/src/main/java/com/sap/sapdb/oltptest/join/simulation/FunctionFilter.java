/*
 * Passes each input row through and replaces chosen columns with the results of value functions.
 * Functions are registered with addFunction together with a 1-based output column, and every next
 * call runs them in the order they were added. The same outputRow object is returned each time and
 * is overwritten by the following next.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 *   This ResultTable applies different ValueFunctions to each input row and returns result rows.
 *
 */
public class FunctionFilter
    extends ResultTable {

    /**
     * FunctionInfo entries in insertion order; a later function aimed at the same column
     * overwrites an earlier one's result.
     */
    private List functionList;
    private ResultTable inputTable;
    private TableRow evalRow;
    private TableRow outputRow;

    public FunctionFilter(ResultTable inputTable) {
        this.inputTable = inputTable;
        // The output keeps the input's column layout, since only existing columns are overwritten.
        this.tableDef = this.inputTable.getResultTableDefinition();
        functionList = new ArrayList();
        evalRow = new TableRow(this.inputTable);
        outputRow = new TableRow(this.inputTable);
    }

    public void addFunction(ValueFunction function, int columnNumber) {
        // The function is prepared against this filter before registration, so it can resolve its
        // input columns.
        function.prepare(this);
        functionList.add(new FunctionInfo(function, columnNumber));
    }

    public boolean hasNext() {
        return inputTable.hasNext();
    }

    public TableRow next() {

        if (!inputTable.hasNext()) {
            throw new NoSuchElementException();
        }
        TableRow row = inputTable.next();
        // Columns are 1-based. The whole input row is copied first, so columns without a function
        // pass through unchanged.
        for (int i = 1; i <= row.getColumnCount(); i++) {
            outputRow.setValue(i, row.getValue(i));
        }
        Iterator it = functionList.iterator();
        while (it.hasNext()) {
            // evalRow is refilled from the input row before each function, so every function
            // evaluates the input values and never a result written by an earlier function.
            for (int i = 1; i <= row.getColumnCount(); i++) {
                evalRow.setValue(i, row.getValue(i));
            }
            FunctionInfo funcInfo = (FunctionInfo) it.next();
            outputRow.setValue(
                funcInfo.getColumnNumber(),
                funcInfo.getFunction().evaluate(evalRow));
        }
        return outputRow;
    }

    public void resetIterator() {
        inputTable.resetIterator();
    }

    public void dumpStructure(PrintStream s, String indentStr) {
        s.println(indentStr + "FunctionFilterOperator");
        s.println(indentStr + "  input table:");
        inputTable.dumpStructure(s, indentStr + "    ");
        s.println(indentStr + "  value functions:");
        Iterator it = functionList.iterator();
        while (it.hasNext()) {
            FunctionInfo fi = (FunctionInfo) it.next();
            fi.getFunction().dumpStructure(s, indentStr + "    ");
        }
    }

    /**
     * Pairs a function with the column its result is written to.
     */
    class FunctionInfo {
        private ValueFunction function;
        private int columnNumber;

        public FunctionInfo(ValueFunction function, int columnNumber) {
            this.function = function;
            this.columnNumber = columnNumber;
        }

        public int getColumnNumber() {
            return columnNumber;
        }

        public ValueFunction getFunction() {
            return function;
        }
    }

}
