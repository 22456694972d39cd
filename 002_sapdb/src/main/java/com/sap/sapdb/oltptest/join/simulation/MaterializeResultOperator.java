/*
 * Copies its whole input once into a DatabaseTable and serves rows from a DbResultTable over that
 * table, so the data can be iterated repeatedly without running the input again. Copying is lazy:
 * the first call to hasNext, next, resetIterator or getResultTable drains the input, and the
 * initialized flag keeps it from happening twice. Column information and offsets come from the
 * input, not from the stored table.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.Iterator;

/**
 *    This class materializes the result table to enable repetive use of data.
 * 
 */
public class MaterializeResultOperator
	extends ResultTable
{
	ResultTable inputTable;
	DatabaseTable materializedTable;
	DbResultTable outputTable;
	boolean initialized;

	/**
	 * 	 Creates the operator for the given input table; the input is read on first access.
	 */
	public MaterializeResultOperator(ResultTable inputTable) {
		super(inputTable);
		this.inputTable = inputTable;
		// The stored table takes the input's table definition, so stored rows keep the input's
		// column layout.
		this.materializedTable = new DatabaseTable(inputTable.getTableDefinition());
		this.outputTable = new DbResultTable(this.materializedTable);
		this.initialized = false;
	}

	public boolean hasNext() {
		if (!initialized) {
			initialize();
		}
		return outputTable.hasNext();
	}

	public TableRow next() {
		if (!initialized) {
			initialize();
		}
		return outputTable.next();
	}

	public void resetIterator() {
		// After the first read, a reset only rewinds the stored rows; the input is not read again.
		if (!initialized) {
			initialize();
		}
		outputTable.resetIterator();
	}

	public DatabaseTable getResultTable() {
		if (!initialized) {
			initialize();
		}
		return materializedTable;
	}

	public Iterator containedTablesIterator() {
		return inputTable.containedTablesIterator();
	}

	private void initialize() {
		// Drains from the input's current position, so rows already taken from the input before
		// this point are not stored.
		while (inputTable.hasNext()) {
			materializedTable.insert(inputTable.next());
		}
		// Rewinds so reading starts at the first stored row.
		outputTable.resetIterator();
		initialized = true;
	}

	public void dumpStructure(PrintStream s, String indentStr) {
		s.println(indentStr + "MaterializeResultOperator " + getTableName());
		s.println(indentStr + "  Input table:");
		inputTable.dumpStructure(s, indentStr + "    ");
	}

	public int getColumnCount() {
		return inputTable.getColumnCount();
	}

	public Column getColumnInfo(int columnNumber) {
		return inputTable.getColumnInfo(columnNumber);
	}

	/**
	 * Delegating offsets lets conditions prepared against this operator find columns where they
	 * would in the input.
	 */
	public int getColumnBaseOffset(Table table) {
		return inputTable.getColumnBaseOffset(table);
	}

}
