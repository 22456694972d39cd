/*
 * Ordered list of columns with a table name. Columns are numbered from 1, and each Column stores
 * its own number, which is set whenever it is added or copied. Lookup is by number, or by name
 * through getColumnNo.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class TableDefinition implements Cloneable {
	private List columnInfo;
	private String tableName;

	public TableDefinition() {
		columnInfo = new ArrayList();
	}

	/**
	 * Takes a clone of each source column and renumbers them 1..n in source order; the table name
	 * is not copied.
	 */
	public TableDefinition(TableDefinition def) {
		columnInfo = new ArrayList(def.columnInfo.size());
		Iterator colIt = def.columnIterator();
		while (colIt.hasNext()) {
			Column column = (Column) colIt.next();
			Column col = (Column) column.clone();
			col.setColumnNo(columnInfo.size() + 1);
			columnInfo.add(col);
		}
	}

	public void addColumn(Column col) {
		columnInfo.add(col);
		// The number is set after adding, so the first column added gets 1.
		col.setColumnNo(columnInfo.size());
	}

	public int getColumnCount() {
		return columnInfo.size();
	}

	public Iterator columnIterator() {
		return columnInfo.iterator();
	}

	public Column getColumnInfo(int columnNumber) {
		return (Column) columnInfo.get(columnNumber - 1);
	}

	/**
	 * Returns the first column whose name matches; if none matches, it throws
	 * NoSuchElementException with the column name.
	 */
	public int getColumnNo(Column column) {
		for (int i = 1; i <= columnInfo.size(); i++) {
			if (getColumnInfo(i).getColumnName().equals(column.getColumnName())) {
				return i;
			}
		}
		throw new NoSuchElementException(column.getColumnName());
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public Object clone() {
		TableDefinition o = null;
		try {
			o = (TableDefinition) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		o.tableName = tableName;
		// Fills a new list with clones of the columns so the two definitions do not share a list;
		// column numbers are kept as they are.
		o.columnInfo = new ArrayList(columnInfo.size());
		for (int i = 0; i < columnInfo.size(); i++) {
			o.columnInfo.add(((Column) columnInfo.get(i)).clone());
		}
		return o;
	}

	public void clear() {
		columnInfo.clear();
	}
}
