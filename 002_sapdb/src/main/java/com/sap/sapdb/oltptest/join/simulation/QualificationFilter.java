/*
 * QualificationFilter passes on only the input rows for which the qualification is true. It reuses
 * the input's table definition, so both have the same columns. hasNext pulls input rows until one
 * matches and keeps it pending in valueReady. next returns that row and clears the flag.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.NoSuchElementException;

/**
 * Implements a simple tuple-by-tuple filter based on a qualification.
 * 
 * The resulttable and the source table have the same structure (same list of columns). 
 */
public class QualificationFilter
extends ResultTable
{
	public QualificationFilter(
			ResultTable inputTable,
			AbstractCondition qualification)
	{
		super(inputTable);
		this.inputTable = inputTable;
		this.qualification = qualification;
		// The condition is prepared against this filter, whose columns are the input's columns.
		this.qualification.prepare(this);
	}

	public boolean hasNext()
	{
		if (valueReady)
				return true;
		if (cycleComplete)
				return false;
		while (inputTable.hasNext())
		{
			// The row object returned by the input is passed on as it is.
			this.currentRow = inputTable.next();
			if (qualification.isTrue(this.currentRow))
			{
				valueReady = true;
				break;
			}
		}
		// Once the input is exhausted, later hasNext calls return false without reading the input,
		// until resetIterator.
		if (!valueReady) cycleComplete = true;
		return valueReady;
	}

	public TableRow next()
	{
		if (!valueReady)
				if (!hasNext())
						throw new NoSuchElementException();
		valueReady = false;
		return currentRow;
	}

	public void resetIterator()
	{
		inputTable.resetIterator();
		valueReady = false;
		cycleComplete = false;
	}

	public void dumpStructure(PrintStream s, String indentStr)
	{
		s.println(indentStr+"QualificationFilter");
		s.println(indentStr+"  Qualification:");
		qualification.dumpStructure(s, indentStr+"    ");
		s.println(indentStr+"  Table:");
		inputTable.dumpStructure(s, indentStr + "    ");
	}

	private ResultTable inputTable;
	private AbstractCondition qualification;
	private boolean valueReady = false;
	private boolean cycleComplete = false;
	private TableRow currentRow;
 
}
