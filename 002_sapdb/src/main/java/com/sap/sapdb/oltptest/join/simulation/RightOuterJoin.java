package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.NoSuchElementException;

/**
 * Joins two tables with nested-loop algorithm.
 * 
 * In contrast to left outer joins all rows of right table are returned,
 * even when no data was found in the left table.
 */
public class RightOuterJoin
extends OuterJoin
{
	public RightOuterJoin(
			ResultTable leftTable,
			ResultTable rightTable,
			AbstractCondition qualification)
	{
		super(leftTable, rightTable);
		this.leftTable = leftTable;
		this.rightTable = rightTable;
		this.qualification = qualification;
		this.qualification.prepare(this);
		this.currentRow = new TableRow(this);
		this.nullLeftRow = createNullRow(this.leftTable.getTableDefinition());
		// The constructor rewinds both inputs and clears all flags before first use.
		resetIterator();
	}

	public boolean hasNext()
	{
		if (valueReady)
				return true;
		// If the right table is empty, no rows are produced, even when the left table has rows.
		if (!rightRowReady)
		{
			// get next right side row
			if (!rightTable.hasNext())
				return false;
			rightRowReady = true;
			// Right-side columns are written after all left columns.
			currentRow.setValues(leftTable.getColumnCount() + 1, rightTable.next());
		}
		while (true)
		{
			while (leftTable.hasNext())
			{
				currentRow.setValues(1, leftTable.next());
				if (qualification.isTrue(currentRow))
				{
					// This marks the current right row as matched, so no null-left row is produced
					// for it.
					rowAlreadyQualified = true;
					valueReady = true;
					return true;
				}
			}

			// no left row matched for the right row
			if (!rowAlreadyQualified)
			{
				// generate table with left row = null

				// left side all null
				currentRow.setValues(1, nullLeftRow);
				rowAlreadyQualified = true;
				valueReady = true;
				return true;
			}

			// get next right side row
			if (!rightTable.hasNext())
			{
				rightRowReady = false;
				return false;
			}
			currentRow.setValues(leftTable.getColumnCount() + 1, rightTable.next());
			// The left table is rewound for each right row so every right row is compared with all
			// left rows.
			leftTable.resetIterator();
			rowAlreadyQualified = false;
		} // while (true) 
	}

	public TableRow next()
	{
		if (!valueReady)
				if (!hasNext())
						throw new NoSuchElementException();
		valueReady = false;
		// The same row object is returned every time. Its values are overwritten by the next
		// hasNext.
		return currentRow;
	}

	public void resetIterator()
	{
		rightTable.resetIterator();
		leftTable.resetIterator();
		rightRowReady = false;
		rowAlreadyQualified = false;
		valueReady = false;
	}

	public void dumpStructure(PrintStream s, String indentStr)
	{
		s.println(indentStr + "RightOuterJoinOperator " + getTableName());
		s.println(indentStr + "  Qualification:");
		qualification.dumpStructure(s, indentStr + "    ");
		s.println(indentStr + "  Input:");
		leftTable.dumpStructure(s, indentStr + "    ");
		rightTable.dumpStructure(s, indentStr + "    ");
	}

	private ResultTable leftTable;
	private ResultTable rightTable;
	private AbstractCondition qualification;
	private TableRow currentRow;
	private TableRow nullLeftRow;
	private boolean rightRowReady = false;
	private boolean rowAlreadyQualified;
	private boolean valueReady = false;
}
