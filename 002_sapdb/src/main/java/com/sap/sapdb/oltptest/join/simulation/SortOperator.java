/*
 * Sorts a child result table lazily. The first call to hasNext, next or resetIterator reads the
 * whole input into a DatabaseTable and sorts it, by natural order or by a SortInfo. Rows are then
 * served through a DbResultTable over that sorted copy. The initialized flag means the input is
 * read only once, so later resets rewind just the sorted copy.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.Iterator;

public class SortOperator extends ResultTable {
	private ResultTable inputTable;
	private SortInfo sortInfo;
	private boolean initialized = false;
	private DatabaseTable sortedTable;
	private DbResultTable outputTable;

	public SortOperator(ResultTable inputTable) {
		super(inputTable);
		this.inputTable = inputTable;
		sortedTable = new DatabaseTable(inputTable);
		outputTable = new DbResultTable(sortedTable);
		// A null sortInfo makes initialize use the table's default sort.
		sortInfo = null;
	}
	public SortOperator(ResultTable inputTable, SortInfo sortInfo) {
		this(inputTable);
		this.sortInfo = sortInfo;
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
	  if (!initialized) {
	    initialize();
	  }  else {
	    outputTable.resetIterator();
	  }
	}
	
	private void initialize() {
		while(inputTable.hasNext()) {
			sortedTable.insert(inputTable.next());
		}
		if (sortInfo == null) {
			sortedTable.sort();
		}
		else {
			sortedTable.sort(new SortTableComparator(sortInfo));
		}
		// Rewinds the output cursor so the first next returns the first sorted row.
		outputTable.resetIterator();
		initialized = true;
	}
	
	public void dumpStructure(PrintStream s, String indentStr) {
		s.println(indentStr + "SortOperator " + getTableName());
		if (sortInfo != null) {
			Iterator it = sortInfo.columnIterator();
			while (it.hasNext()) {
				ColumnSortInfo c = (ColumnSortInfo) it.next();
				s.print(indentStr + "   Column " + c.getColumnNumber());
				if (c.getSortOrder() == ColumnSortInfo.SORT_ASCENDING) {
					s.println(" ascending");
				}
				else {
					s.println(" descending");
				}
			}
		}
		s.println(indentStr + "  Table");
		inputTable.dumpStructure(s, indentStr + "    ");
	}
}
