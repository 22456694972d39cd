package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements a projection operator.
 * 
 * A projection operator reduces the input table's columns and allows renaming of columns.
 * 
 * Projections will read the input row's columns and write them in the result row. See TableRow
 * for object lifetime details.
 */
public class ProjectionOperator
extends ResultTable
{
	/**
		Creates a projection operator by taking a list of columns to project from the other table.
		
		@param inputTable An operator with column index. The columns in columnList must have positions
		       in this index in order to correctly create mapping from src to destination! 
		@param srcColumnList The list specifies the columns to be projected (which must be contained in inputTable). 
		       The column names in this list are already the new columnNames!
	*/
	public ProjectionOperator(ResultTable inputTable, List srcColumnList)
	{
		// This constructor does not rename the table, so it keeps the "ResultTable<n>" name from
		// the implicit super().
		this.initialized = false;
		this.inputTable = inputTable;
		this.columnList = new ArrayList(srcColumnList.size());
		for (Iterator iter = srcColumnList.iterator(); iter.hasNext();)
		{
			Column srcCol = (Column)iter.next();
			// The source column number is used as given, with no base offset added. It must
			// already be a position in inputTable's row.
			columnList.add(new Mapping(srcCol, srcCol.getColumnName(), srcCol.getColumnNo()));
		}
	}

	/**
		Creates a single column projection operator whose table is called 
		ProjectionTable<no> with no=1..x
		@param inputTable
		@param srcTable The table of the column (required to get base input column number).
		@param srcColumnNo The column to project.
	*/
	public ProjectionOperator(ResultTable inputTable, Table srcTable, int srcColumnNo)
	{
		this.initialized = false;
		this.inputTable = inputTable;
		// This converts a table-relative column to a row position. For example, if srcTable starts
		// at 4 and srcColumnNo is 2, column 5 is read.
		Column srcColumn = this.inputTable.getColumnInfo(this.inputTable.getColumnBaseOffset(srcTable) + srcColumnNo - 1);
		this.columnList = new ArrayList(1);
		this.columnList.add(new Mapping(srcColumn, srcColumn.getColumnName(), srcColumn.getColumnNo()));
		tableDef.setTableName("ProjectionTable" + newProjectionId());
	}

	public ProjectionOperator(ResultTable inputTable)
	{
		this.inputTable = inputTable;
		this.columnList = new ArrayList();
		this.initialized = false;
		tableDef.setTableName("ProjectionTable" + newProjectionId());
	}
		
	public void addColumn(Table srcTable, int srcColumnNumber, String newColumnName)
	{
		// Columns can only be added before the output table is built. The first hasNext, next or
		// getResultTableDefinition builds it.
		Assertion.assertTrue(!initialized);
		final Column srcColumn = inputTable.getColumnInfo(inputTable.getColumnBaseOffset(srcTable) + srcColumnNumber - 1);
		columnList.add(new Mapping(srcColumn, newColumnName, srcColumn.getColumnNo()));
	}


	private void createOutputTable()
	{
		// The definition is cleared and rebuilt from columnList. addColumn numbers columns by
		// count, so output column i comes from mapping i-1.
		getTableDefinition().clear();
		for (Iterator it = columnList.iterator(); it.hasNext();)
		{
			Mapping m = (Mapping)it.next();
			Column newCol = (Column)m.getSourceColumn().clone();
			newCol.setColumnName(m.getNewColumnName());
			addColumn(newCol);
		}
		// The output row is created only after all columns exist. It is reused for every row
		// returned.
		this.outputRow = new TableRow(this);
		initialized = true;
	}

	public Iterator containedTablesIterator()
	{
		// The projection reports only itself as contained, so callers above it see one table and
		// not its inputs.
		AbstractList tableList = new ArrayList();
		tableList.add(this);
		return tableList.iterator();
	}

	public OperatorTableDefinition getResultTableDefinition()
	{
		if (!initialized)
			createOutputTable();
		return tableDef;
	}
	
	public boolean hasNext()
	{
		if (!initialized)
			createOutputTable();
		// Rows are not filtered here, so the row count always equals the input's.
		return inputTable.hasNext(); 
	}

	/**
	 * Returns the next row of the from the table.
	 * 
	 * The row is referenced in the table and will change the next time 
	 * next is called!
	 * This is implemented by simply reading from the referenced input table.
	 * Thus, the projection operator is only available for operators that
	 * produce single objects (which must already exists physically, such as the
	 * nested-loop join) and not for set operators.
	 */
	public TableRow next()			 
	{
		if (!initialized)
			createOutputTable();
		// next does not call hasNext first. Running past the end behaves as inputTable.next does.
		TableRow inputRow = inputTable.next();
		for (int colNo = 1; colNo <= columnList.size(); ++ colNo)
		{
			Mapping m = (Mapping)columnList.get(colNo - 1);  
			// Values are copied out of the input row by source position. outputRow is overwritten
			// on each call.
			outputRow.setValue(colNo, inputRow.getValue(m.getSourceColumnNo()));
		}
		return outputRow;
	}

	/**
	 * The column mapping and the initialized state survive a reset; only the input is rewound.
	 */
	public void resetIterator()
	{
		inputTable.resetIterator();
	}

	public void dumpStructure(PrintStream s, String indentStr)
	{
		s.println(indentStr + "ProjectionOperator " + getTableName());
		s.println(indentStr + "  Input:");
		inputTable.dumpStructure(s, indentStr + "    ");
		s.println(indentStr + "  Mapping:");
		for (Iterator it = columnList.iterator(); it.hasNext();)
		{
			Mapping m = (Mapping)it.next();
			s.println(indentStr + "    " + m.getSourceColumn().getColumnName() + " -> " + m.getNewColumnName());
		}
	}

	private static int newProjectionId()
	{
		// The counter is static and shared by all projections. The first call returns 1.
		return ++projectionId;
	}

	private TableRow outputRow;
	private ResultTable inputTable;
	private boolean initialized;
	
	/**
	 * Mapping of an input column to an output column.
	 */
	private class Mapping
	{
		public Mapping(Column srcColumn, String newName, int srcColNumber)
		{
			this.srcColumn = srcColumn;
			this.newName = newName;
			this.srcColNumber = srcColNumber;
		}
		public Column getSourceColumn() { return srcColumn; }
		public String getNewColumnName() { return newName; }
		public int getSourceColumnNo() { return srcColNumber; }
		Column srcColumn;
		String newName;
		int srcColNumber;
	}

	/**
	 * List of Mapping objects.
	 * The index is the column index of the target table.
	 */
	private List columnList;

	/**
	 * Id of last projection table created (tables are numbered
	 * starting at 1).
	 */
	private static int projectionId;

}
