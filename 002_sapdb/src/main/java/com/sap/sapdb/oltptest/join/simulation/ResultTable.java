/*
 * ResultTable is the base for operators that produce rows through hasNext, next and resetIterator.
 * All column and name handling is delegated to an OperatorTableDefinition. Each construction takes
 * a number from a static counter and uses it in the name "ResultTable<n>".
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.Iterator;

/**
 * Base class for result tables of database operators.

 */
abstract public class ResultTable
extends Table
{

	/**
	 * The counter is pre-incremented, so the first table gets 1, the next 2, and so on.
	 */
	protected static int newResultTableId()
	{
	//TODO: threadsafe
		return ++resultTableId;
	}

	public ResultTable()
	{
		tableDef = new OperatorTableDefinition();
		tableDef.setTableName("ResultTable" + newResultTableId());
	}

	public ResultTable(ResultTable inputTable)
	{
		// The input's definition object is shared rather than built anew, so the name set next
		// also becomes the input's name.
		tableDef = inputTable.tableDef;
		tableDef.setTableName("ResultTable" + newResultTableId());
	}

	public Iterator containedTablesIterator()
	{
		return tableDef.containedTablesIterator();
	}

	abstract public boolean hasNext();

	abstract public TableRow next();

	abstract public void resetIterator();

	public void setResultTableDefinition(OperatorTableDefinition tableDefinition)
	{
		tableDef = tableDefinition;
	}
	
	public OperatorTableDefinition getResultTableDefinition()
	{
		return tableDef;
	}

	public TableDefinition getTableDefinition()
	{
		return tableDef;
	}

	abstract public void dumpStructure(PrintStream s, String indentStr);

	/**
	 * The offset is looked up through the table's definition; for example, if the first contained
	 * table has 3 columns, the second starts at 4.
	 */
	public int getColumnBaseOffset(Table table)
	{
		return tableDef.getColumnBaseOffset(table.getTableDefinition());
	}

	public void addColumn(Column col)
	{
		tableDef.addColumn(col);
		// The number is set after the column is added, so it equals the new count, which is the
		// column's 1-based position.
		col.setColumnNo(tableDef.getColumnCount());
	}

	public int getColumnCount()
	{
		return tableDef.getColumnCount();
	}

	public Column getColumnInfo(int columnNumber)
	{
		return tableDef.getColumnInfo(columnNumber);
	}

	public Iterator columnIterator()
	{
		return tableDef.columnIterator();
	}
	public void setTableName(String tableName)
	{
		tableDef.setTableName(tableName);
	}

	public String getTableName()
	{
		return tableDef.getTableName();
	}

	public ResultTable getTableAccessor()
	{
		return this;
	}

	/**
	 * Id of last result table created (tables are numbered
	 * starting at 1).
	 */
	private static int resultTableId;

	protected OperatorTableDefinition tableDef;
}
