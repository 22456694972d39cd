package com.sap.sapdb.oltptest.join.simulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Table definition for operator results (which are each a combination of multiple other tables).
 */
public class OperatorTableDefinition
extends TableDefinition
{

	public OperatorTableDefinition(TableDefinition definition)
	{
		super(definition);
	}

	public OperatorTableDefinition()
	{
	}

	public Iterator containedTablesIterator()
	{
		return containedTablesList.iterator();
	}

	/**
	 * Returns the offset for the first column of a requested contained table.
	 * 
	 * If the special table, representing the operator itself, is
	 * requested, 1 is returned because columns start with 1.
	 * 
	 * @param def The TableDefintion representing the table to find the column offset in base resulttable.
	 */
	public int getColumnBaseOffset(TableDefinition def)
	{
		// An identity check is used here, not a name lookup. The operator's own columns start at
		// column 1.
		if (def == this) // referencing this table (for instance when adding projection columns)
			return 1; // first column
		Assertion.assertTrue(def.getTableName() != null);
		// Offsets are keyed by table name, so two inputs with the same name cannot both be
		// registered.
		Integer offset = (Integer)columnMap.get(def.getTableName());
		if (offset == null)
		{
			throw new NoSuchElementException();
		}
		return offset.intValue();
	}

	/**
	 * Adds another table to the list of tables contained in this result table. 
	 * It will add the new columns to the column list and update the 
	 * column index.
	 * 
	 * @param inputTable The table to add. The table must not be added before (or
	 *     a DuplicateTableException will be thrown.   
	 */
	public void addInputTable(Table inputTable)
	{
		containedTablesList.add(inputTable);
		// The start column is taken before the new columns are added. For example, with 5 existing
		// columns the added table starts at 6.
		Integer startColumn = Integer.valueOf(getColumnCount() + 1);
		if (columnMap.get(inputTable.getTableName()) != null)
		{
			throw new DuplicateTableException(inputTable.getTableName());
		}
		columnMap.put(inputTable.getTableName(), startColumn);
		for (Iterator it = inputTable.columnIterator(); it.hasNext();)
		{
			Column originalCol = (Column)it.next();
			// Each input column is cloned rather than added itself. The clone keeps the plain
			// column name, without a table prefix.
			Column newCol = (Column)originalCol.clone();
			newCol.setColumnName(originalCol.getColumnName());
			addColumn(newCol);
		}
	}

	private Map columnMap = new HashMap(); //<String, Integer)
	private List containedTablesList = new ArrayList();	// list table
}
