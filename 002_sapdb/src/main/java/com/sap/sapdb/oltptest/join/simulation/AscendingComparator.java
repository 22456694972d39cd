/*
 * Compares two table rows column by column, in the order given by the list, so rows can be sorted.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Orders rows ascending by the given column numbers; null values sort last.
 */
class AscendingComparator implements Comparator {
    List columnList;

    public AscendingComparator(List columnList) {
        this.columnList = columnList;
    }

    public int compare(Object o1, Object o2) {
        TableRow row1 = (TableRow) o1;
        TableRow row2 = (TableRow) o2;
        Iterator it = columnList.iterator();
        while (it.hasNext()) {
            // Each entry must be an Integer column number, and the first column whose values
            // differ decides the result.
            int columnNo = (Integer) it.next();
            AbstractCell val1 = row1.getValue(columnNo);
            AbstractCell val2 = row2.getValue(columnNo);
            // Two nulls count as equal, so the comparison moves on to the next listed column.
            if (val1.isNull() && val2.isNull()) {
                continue;
            }
            if (val1.isNull()) {
                return 1;
            }
            if (val2.isNull()) {
                return -1;
            }
            // For example, with columns [2, 0], rows that are equal in column 2 and hold 3 and 5
            // in column 0 give -1.
            if (val1.isLess(val2)) {
                return -1;
            }
            if (val1.isGreater(val2)) {
                return 1;
            }
        }
        // Rows equal on every listed column compare as 0, and so does any pair when the list is
        // empty.
        return 0;
    }
}
