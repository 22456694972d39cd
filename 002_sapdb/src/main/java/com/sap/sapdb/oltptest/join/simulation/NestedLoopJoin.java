/*
 * NestedLoopJoin yields every pairing of a left row with a right row for which the qualification
 * holds. Both halves are written into one shared TableRow: left values from column 1, right values
 * right after the left table's columns. hasNext does the scanning and leaves a match pending in
 * valueReady, next hands it out, and cycleComplete stops further scanning until resetIterator.
 * Because the same TableRow object is returned each time, its contents change on the next advance.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.NoSuchElementException;

/**
 * Implements a nested loop join algorithm.
 */
public class NestedLoopJoin
extends JoinedTable
{
	public NestedLoopJoin(
			ResultTable leftTable,
			ResultTable rightTable,
			AbstractCondition qualification)
	{
		super(leftTable, rightTable);
		this.leftTable = leftTable;
		this.rightTable = rightTable;
		this.qualification = qualification;
		// The condition is prepared against this join, not against either input.
		this.qualification.prepare(this);
		this.currentRow = new TableRow(this);
		// Columns are numbered from 1, so with a 3-column left table the right values start at
		// column 4.
		this.rightTableStartColumn = this.leftTable.getColumnCount() + 1;
	}

	public boolean hasNext()
	{
		if (valueReady)
				return true;
		if (cycleComplete)
				return false;
		// The first call loads the first left row; an empty left table ends the cycle at once.
		if (!initialized)
		{
			initialized = true;
			if (!leftTable.hasNext())
			{
				cycleComplete = true;
				return false;
			}
			currentRow.setValues(1, leftTable.next());
		}
		while (true)
		{
			// The scan picks up the right table where the last match stopped, so each matching
			// pair is returned only once.
			while (!valueReady && rightTable.hasNext())
			{
				currentRow.setValues(rightTableStartColumn, rightTable.next());
				if (qualification.isTrue(currentRow))
				{
					valueReady = true;
					return true;
				}
			} // while (!valueReady && rightTable.hasNext())
			if (!leftTable.hasNext())
			{
				cycleComplete = true;
				return false;
			}
			currentRow.setValues(1, leftTable.next());
			// The right table is rewound after each new left row is loaded, so every left row is
			// compared against all right rows.
			rightTable.resetIterator();
		} // while (true)
	}

	public TableRow next()
	{
		if (!valueReady)
				if (!hasNext())
						throw new NoSuchElementException();
		// Clearing the flag makes the following hasNext advance instead of returning the same row
		// again.
		valueReady = false;
		return currentRow;
	}

	public void resetIterator()
	{
		leftTable.resetIterator();
		rightTable.resetIterator();
		// The initialized flag is cleared so the next hasNext loads the first left row again.
		initialized = false;
		valueReady = false;
		cycleComplete = false;
	}

	public void dumpStructure(PrintStream s, String indentStr)
	{
		s.println(indentStr + "NestedLoopJoinOperator " + getTableName());
		s.println(indentStr + "  Qualification:");
		qualification.dumpStructure(s, indentStr + "    ");
		s.println(indentStr + "  Tables:");
		leftTable.dumpStructure(s, indentStr + "    ");
		rightTable.dumpStructure(s, indentStr + "    ");
	}

	private ResultTable leftTable;
	private ResultTable rightTable;
	private AbstractCondition qualification;
	private TableRow currentRow;
	private boolean valueReady = false;
	private boolean cycleComplete = false;
	private boolean initialized;
	private int rightTableStartColumn;
}
