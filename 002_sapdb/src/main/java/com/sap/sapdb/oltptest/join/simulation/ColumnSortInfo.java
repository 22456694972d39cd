/*
 * Pairs a column number with a sort direction, and validates the direction on construction.
 */
package com.sap.sapdb.oltptest.join.simulation;

public class ColumnSortInfo implements Cloneable {
    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = 2;
    private int columnNo;
    private int sortOrder;

    public ColumnSortInfo(int columnNumber, int sortOrder) {
        // Only 1 (ascending) or 2 (descending) passes, so 0 or 3 throws an
        // IndexOutOfBoundsException carrying that value.
        if (sortOrder < SORT_ASCENDING || sortOrder > SORT_DESCENDING) {
            throw new IndexOutOfBoundsException(String.valueOf(sortOrder));
        }
        // The column number itself is not range-checked.
        columnNo = columnNumber;
        this.sortOrder = sortOrder;
    }

    public int getColumnNumber() {
        return columnNo;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public Object clone() {
        Object o = null;
        try {
            // A shallow copy suffices because both fields are ints. The class implements
            // Cloneable, so this catch is not reached.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
