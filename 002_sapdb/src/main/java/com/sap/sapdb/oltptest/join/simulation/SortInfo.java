/*
 * Holds an ordered list of per-column sort keys, which SortTableComparator walks in insertion
 * order, so the first column added is the primary key.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class SortInfo {
	private List columns;
	public SortInfo() {
		columns = new ArrayList();
	}
	public SortInfo(ColumnSortInfo columnInfo) {
		this();
		columns.add(columnInfo.clone());
	}
	public void addColumn(int columnNumber, int sortOrder) {
		columns.add(new ColumnSortInfo(columnNumber, sortOrder));
	}
	/**
	 * Searches the list and returns the first entry for that column; a column that is not present
	 * throws NoSuchElementException with the column number as its message.
	 */
	public ColumnSortInfo getColumnSortInfo(int columnNumber) {
		Iterator it = columns.iterator();
		while (it.hasNext()) {
			ColumnSortInfo c = (ColumnSortInfo) it.next();
			if (c.getColumnNumber() == columnNumber) {
				return c;
			}
		}
		throw new NoSuchElementException(String.valueOf(columnNumber));
	}
	public Iterator columnIterator() {
		return columns.iterator();
	}
}
