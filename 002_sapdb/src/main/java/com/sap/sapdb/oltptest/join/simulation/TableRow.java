/*
 * One row of cells, sized to a TableDefinition's column count and addressed by 1-based column
 * numbers. Missing values are stored as the shared NULL_VALUE cell. Rows can be cloned cell by
 * cell, or built by placing the cells of two rows side by side.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TableRow implements Cloneable {
	TableDefinition tableDef;
	AbstractCell[] cells;
	final static NullValueCell NULL_VALUE = new NullValueCell();

	public TableRow (TableDefinition table) {
		this.tableDef = table;
		cells = new AbstractCell[tableDef.getColumnCount()];
		for (int i = 0; i < tableDef.getColumnCount(); i++) {
			cells[i] = null;
		}
	}
	
	public TableRow(Table table) {
		this(table.getTableDefinition());
	}

	/**
	 * Builds an empty row with the same definition; the cells are not copied.
	 */
	public TableRow (TableRow row) {
		this(row.tableDef);
	}
	
	public Object clone() {
		TableRow row = null;
		try {
			row = (TableRow) super.clone();
		}
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// A new array of cloned cells, so the clone does not share the array with this row.
		row.cells = new AbstractCell[cells.length];
		for (int i = 0; i < cells.length; ++i) {
			row.cells[i] = (AbstractCell) cells[i].clone();
		}
		return row;
	}

	public int getColumnCount() {
		return cells.length;
	}

	public Iterator getValueIterator() {
		return Arrays.asList(cells).iterator();
	}

	public AbstractCell getValue(int columnNumber) {
		return cells[columnNumber - 1];
	}

	public void setValue(int columnNumber, AbstractCell value) {
		Assertion.assertTrue(cells.length <= tableDef.getColumnCount());
		// A null value is stored as NULL_VALUE rather than as null.
		if (value == null) {
			setNullValue(columnNumber);
		}
		else {
			cells[columnNumber-1] = value;
		}
	}

	public void setNullValue(int columnNumber) {
		cells[columnNumber-1] = NULL_VALUE;
	}
	
	public String toString() {
		StringBuffer rowString = new StringBuffer();
		AbstractCell cell;
		for (Iterator valIt = getValueIterator(); valIt.hasNext();) {
			cell = (AbstractCell) valIt.next();
			rowString.append(cell.getValue());
			rowString.append("\t");
		}
		return rowString.toString();
	}
	
	/**
	 * Copies every cell of row into consecutive columns starting at startColumn, sharing the cells
	 * rather than cloning them; for example, startColumn 3 with a two-cell row fills columns 3 and
	 * 4.
	 */
	public void setValues(int startColumn, TableRow row) {
		int srcCol = 0;
		int dstCol = startColumn - 1;
		while (srcCol < row.cells.length) {
			cells[dstCol] = row.cells[srcCol];
			srcCol++;
			dstCol++;
		}
	}

	/**
	 * Builds a new row for table holding leftRow's cells followed by rightRow's; with 2 left cells
	 * and 3 right cells, they land in columns 1-2 and 3-5.
	 */
	public static TableRow mergeRows(
		TableDefinition table,
		TableRow leftRow,
		TableRow rightRow) {
		TableRow newRow = new TableRow(table);
		int srcCol, dstCol;
		dstCol = 0;
		for (srcCol = 0; srcCol < leftRow.cells.length; srcCol++) {
			newRow.cells[dstCol] = leftRow.cells[srcCol];
			dstCol++;
		}
		for (srcCol = 0; srcCol < rightRow.cells.length; srcCol++) {
			newRow.cells[dstCol] = rightRow.cells[srcCol];
			dstCol++;
		}
		return newRow;
	}
	
	/**
	 * Same layout, written into an existing row whose width must equal both rows combined.
	 */
	public static void mergeRows(TableRow row, TableRow leftRow, TableRow rightRow) {
		Assertion.assertTrue(row.getColumnCount() == leftRow.getColumnCount() + rightRow.getColumnCount());
		
		row.setValues(1, leftRow);
		row.setValues(leftRow.getColumnCount() + 1, rightRow);
	}

	public static Comparator createAscendingComparator(List columnList) {
		return new AscendingComparator(columnList);
	}
}
