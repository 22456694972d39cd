/*
 * Orders rows lexicographically over the SortInfo columns: the first column whose cells differ
 * decides, and a descending column flips the sign. For example, with keys column 2 ascending then
 * column 1 descending, rows (5,3) and (7,3) tie on column 2; on column 1, 5 is less than 7, so the
 * result is 1 and (7,3) sorts first.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.util.Comparator;
import java.util.Iterator;

public class SortTableComparator implements Comparator{
	private SortInfo sortInfo;

	public SortTableComparator(SortInfo sortInfo) {
		this.sortInfo = sortInfo;
	}
	
	public int compare(Object o1, Object o2) {
		TableRow leftRow = (TableRow) o1;
		TableRow rightRow = (TableRow) o2;
		
		Iterator it = sortInfo.columnIterator();
		while (it.hasNext()) {
			ColumnSortInfo columnInfo = (ColumnSortInfo) it.next();
			AbstractCell leftValue = leftRow.getValue(columnInfo.getColumnNumber());
			AbstractCell rightValue = rightRow.getValue(columnInfo.getColumnNumber());

			switch (columnInfo.getSortOrder()) {
				case ColumnSortInfo.SORT_ASCENDING:
					if (leftValue.isGreater(rightValue)) {
						return 1;
					}
					if (leftValue.isLess(rightValue)) {
						return -1;
					}
					break;
				case ColumnSortInfo.SORT_DESCENDING:
					if (leftValue.isLess(rightValue)) {
						return 1;
					}
					if (leftValue.isGreater(rightValue)) {
						return -1;
					}
					break;
			}
		}
		// Rows equal on every key column, or a SortInfo with no columns, compare as 0.
		return 0;
	}
	
}
