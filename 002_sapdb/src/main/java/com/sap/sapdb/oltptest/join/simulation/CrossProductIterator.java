package com.sap.sapdb.oltptest.join.simulation;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the cross product of the given tables.
 * Entries of tableList must be different tables. These tables must be
 * Result Tables, because of the special iterator functions in the result
 * table. Iterating the same Result Table twice at once would interfere
 * with itself.
 */
public class CrossProductIterator implements Iterator {
    private AbstractList tableList;
    private SimpleStack stack;
    private AbstractList tableStack;
    private ResultTable curTable;
    private TableRow currentRow;
    private int curValueIndex;
    private int currentTableIndex;
    private ResultTable resultTable;
    private boolean valueReady;
    private boolean cycleComplete = false;

    /**
     * @param tableList The tables to combine.
     */
    public CrossProductIterator(AbstractList tableList) {
        // The list is copied, so later changes to the caller's list have no effect.
        this.tableList = new ArrayList(tableList);
        resultTable = new SimpleJoinedTable(this.tableList);
        currentRow = new TableRow(resultTable);
        currentTableIndex = 0; // goes max. until tableList.size()-1
        // Column indexes are 1-based.
        curValueIndex = 1;
        stack = new SimpleStack();
        // assume at least one table
        curTable = (ResultTable)this.tableList.get(0);
        curTable.resetIterator();
        valueReady = false;
    }

    public ResultTable getResultTableDefinition() {
        return resultTable;
    }

    public boolean hasNext() {
        if (valueReady) {
            return true;
        }
        if (cycleComplete) {
            return false;
        }
        return nextRow();
    }

    private boolean nextRow() {
        if (!stack.empty()) {
            // step back to the innermost table that still has rows
            while (!curTable.hasNext() && !stack.empty()) {
                StackElement s = (StackElement)stack.pop();
                currentTableIndex--;
                curTable = s.getTable();
                curValueIndex = s.getBaseIndex();
            }
        }
        // maybe the stack is empty, but the current table is at least
        // at the end
        if (!curTable.hasNext()) {
        	// Once this is set, hasNext returns false until reset is called.
        	cycleComplete = true;
            return false;
        }
        return recurse();
    }

    private boolean recurse() {
        do {
            TableRow iteratorRow = curTable.next();
            currentRow.setValues(curValueIndex, iteratorRow);
            // descend into the next table unless this is the last one
            if (currentTableIndex + 1 == tableList.size()) {
                valueReady = true;
                return true;
            } else {
                // The stack saves this table and its start column so that stepping back resumes
                // from the right place.
                stack.push(new StackElement(curTable, curValueIndex));
                // The next table's columns start after this table's. For example, if A has 3
                // columns starting at 1, B starts at 4.
                curValueIndex += iteratorRow.getColumnCount();
                currentTableIndex++;
                curTable = (ResultTable) tableList.get(currentTableIndex);
                curTable.resetIterator();
                if (!curTable.hasNext()) {
                    return false;
                }
            }
        } while (true);
    }

    public Object next() {
        if (!valueReady && !hasNext()) {
            throw new NoSuchElementException();
        }
        valueReady = false;
        // The same row object is refilled on every step, so callers must copy it before advancing.
        return currentRow;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void reset() {
        currentTableIndex = 0;
        curValueIndex = 1;
        stack.clear();
        curTable = (ResultTable)tableList.get(0);
        curTable.resetIterator();
        valueReady = false;
        cycleComplete = false;
    }

    private void addInputTable(DatabaseTable resultTable, DatabaseTable inputTable) {
        Iterator it = inputTable.columnIterator();
        while (it.hasNext()) {
            Column originalCol = (Column)it.next();
            Column newCol = (Column)originalCol.clone();
            newCol.setColumnName(inputTable.getTableName() + "." +
                originalCol.getColumnName());
            resultTable.addColumn(newCol);
        }
    }

    class StackElement {
        ResultTable table;
        int baseIndex;

        /**
         * @param table
         * @param baseIndex
         */
        StackElement(
            ResultTable table,
            int baseIndex)
        {
            this.table = table;
            this.baseIndex = baseIndex;
        }

        public ResultTable getTable() {
            return table;
        }

        public int getBaseIndex() {
            return baseIndex;
        }
    }

    /**
     * Fixed size stack of objects.
     */
    class SimpleStack {
        /**
         * The stack holds 65 entries. One entry is pushed per table except the last, so more than
         * 66 tables overflow the array.
         */
        private Object[] stack = new Object[1 + 64];
        private int pos = -1;

        public SimpleStack() {
        }

        /**
         * @param o
         */
        public void push(Object o) {
            pos++;
            stack[pos] = o;
        }

        public Object pop() {
            Object o = stack[pos];
            pos--;
            return o;
        }

        public void clear() {
            pos = -1;
        }

        public boolean empty() {
            return pos == -1;
        }
    }
}
