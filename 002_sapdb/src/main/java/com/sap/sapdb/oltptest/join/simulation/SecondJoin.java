package com.sap.sapdb.oltptest.join.simulation;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds a result table that combines the columns of all added tables.
 */
public class SecondJoin
{
	/**
	 * Constructs a second join.
	 * 
	 * @param expectedTableCount The number of tables that will be added
	 *			with addTable. The parameter is used to optimize internal data
	 * 			structures.
	 */
	public SecondJoin(int expectedTableCount)
	{
		// expectedTableCount only sizes the list; more tables can still be added.
		tableList = new ArrayList(expectedTableCount);
	}

	public void addTable(DatabaseTable table)
	{
		// indexOf compares with equals, so any equal table counts as a duplicate.
		if (tableList.indexOf(table) != -1)
		{
			throw new DuplicateTableException(table.getTableName());
		}
		tableList.add(table);
	}

	public DatabaseTable execute()
	{
		// Each call builds a new result table. Only columns are added here; no rows are copied.
		DatabaseTable resultTable = buildResultTable();
		return resultTable;
	}

	private DatabaseTable buildResultTable()
	{
		DatabaseTable resultTable = new DatabaseTable();
		for (Iterator tableIt = tableList.iterator(); tableIt.hasNext(); )
		{
			addInputTable(resultTable, (DatabaseTable)tableIt.next());
		}
		return resultTable;
	}

	private void addInputTable(DatabaseTable resultTable, DatabaseTable inputTable)	
	{
		for (Iterator it = inputTable.columnIterator(); it.hasNext();)
		{
			Column originalCol = (Column)it.next();
			Column newCol = (Column)originalCol.clone();
			// Names are qualified, as in "T1.A", so same-named columns from different tables stay
			// distinct.
			newCol.setColumnName(inputTable.getTableName() + "." + originalCol.getColumnName());
			resultTable.addColumn(newCol);
		}
	}

	private AbstractList tableList;


}
