/*
 * SimpleJoinedTable only carries the combined structure of its inputs: hasNext, next and
 * resetIterator all throw UnsupportedOperationException. It can describe its columns and print its
 * name, but it cannot produce rows.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.AbstractList;
import java.util.Iterator;

public class SimpleJoinedTable
extends JoinedTable
{
	public SimpleJoinedTable(ResultTable leftTable, ResultTable rightTable)
	{
		super(leftTable, rightTable);
	}

	public SimpleJoinedTable(AbstractList tableList)
	{
		super(tableList);
	}

	public boolean hasNext()
	{
		throw new UnsupportedOperationException();
	}

	public TableRow next()
	{
		throw new UnsupportedOperationException();
	}

	public void resetIterator()
	{
		throw new UnsupportedOperationException();
	}

	public void dumpStructure(PrintStream s, String indentStr)
	{
		s.println(indentStr+"SimpleJoinedTable");
	}

	private Iterator rowIt;
}
