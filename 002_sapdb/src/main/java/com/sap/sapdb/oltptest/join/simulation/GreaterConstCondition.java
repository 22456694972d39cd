/*
 * Tests whether one column of a given table, found inside a possibly joined row, is greater than a
 * constant; a NULL column never qualifies. prepare must run first, because it turns the
 * table-relative column number into a row position.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

/**
 * This condition is true, if the input row column number  is greater than the constant value.
 */
public class GreaterConstCondition
	extends AbstractCondition 
{
	private Table table;
	private int columnNumber;
	private AbstractCell constValue;
	/**
	 * Offset added to the table-relative column number. For example, if getColumnBaseOffset
	 * returns 4, this is 3, and column 2 of the table is read from row column 5.
	 */
	private int rowBaseColumnNo;

	public GreaterConstCondition(Table table, int columnNumber, AbstractCell constValue) {
		this.table = table;
		this.columnNumber = columnNumber;
		this.constValue = constValue;
	}

	public void prepare(ResultTable inputTable) {
		this.rowBaseColumnNo = inputTable.getColumnBaseOffset(table) - 1;
	}

	public boolean isTrue(TableRow row) {
		AbstractCell value = row.getValue(columnNumber + rowBaseColumnNo);

		if (value.isNull()) {
			return false;
		}
		else {
			return value.isGreater(constValue);
		}
	}

	public boolean isFalse(TableRow row) {
		// A plain negation, so a NULL column makes isFalse true.
		return !isTrue(row);
	}

	public void dumpStructure(PrintStream s, String indentStr) {
		s.println(indentStr + "GreaterConstCondition");
		s.println(indentStr + "  Column " + String.valueOf(columnNumber) + " > " + constValue.getValue());
		s.println(indentStr + "  Table : " + table.getTableName());
	}

}
