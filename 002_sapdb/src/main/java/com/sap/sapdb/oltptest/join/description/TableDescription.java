package com.sap.sapdb.oltptest.join.description;

import com.sap.sapdb.oltptest.join.data.Generator;
import com.sap.sapdb.oltptest.join.simulation.AbstractCell;
import com.sap.sapdb.oltptest.join.simulation.CellFactory;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * contains a description of all columns and rows of a database table.
 * The Description then is used to
 * <li> create that table in a database adapter, so that we can test the query
 * <li> create the table in a simulation, to check the test results 
 */
public class TableDescription {
	/**
	 * base number of rows, multiplied by the relative size of a table
	 */
	static double rowCountBase=10;

	/**
	 * name of that table instance.
	 */
	private String name;
	
	/**
	 * relative size of this table. 
	 */
	private double size=1;

	private AbstractList columns=new ArrayList();

	/**
	 * if true, this table will get outer join coverage 
	 */
	private boolean _isOuter=false;

	/**
	 * simulation of this table, set by createSimulationTable()
	 */
	private DatabaseTable simulatedTable;

	public TableDescription(String name) {
		this.name=name;
		// Every table starts with the serial id column, so id is column 1 and added columns start
		// at index 2.
		addColumn("id", ColumnType.Serial);
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return "[Table "+name+"]";
	}

	ColumnDescription findColumn(String name) {
		ColumnIterator iter = columnIterator();
		while (iter.hasNext()) {
			ColumnDescription col = iter.nextColumn();
			if (col.getName().equals(name))
				return col;
		}
		return null;
	}

	/**
	 * @return index number of given column name (as number in result set), -1 if not found
	 */
	int findColumnIndex(String name) {
		ColumnIterator iter = columnIterator();
		// Indexes are 1-based like result set columns, e.g. id gives 1 and the next added column
		// gives 2.
		int result=0;
		while (iter.hasNext()) {
			result++;
			ColumnDescription col = iter.nextColumn();
			if (col.getName().equals(name))
				return result;
		}
		return -1;
	}
	
	public int getColumnCount() {
		return columns.size();
	}
	
	TableDescription addColumn(String name, ColumnType type) {
		// The first definition wins, so a repeated name keeps its original type. A null name never
		// matches and becomes COL_n, where n is the current column count, e.g. COL_1 right after
		// id.
		if (findColumn(name)!=null)
			return this;
		if (name==null)
			name="COL_"+columns.size();
		if (type==null)
			type=ColumnType.Integer;
		ColumnDescription colDesc = new ColumnDescription(name, type);
		columns.add(colDesc);
		// Qualifies the column as table.column for later SQL.
		colDesc.setTableName(this.name);
		return this;	
	}
	
	public ColumnIterator columnIterator() {
		return new ColumnIterator(columns);
	} 

	/**
	 * set table size.
	 */
	public TableDescription setSize(double size) {
		this.size=size;
		return this;
	}

	public long rowCount() {
		// Truncates toward zero: size 0.25 with base 10 gives 2 rows.
		return (long)(size*rowCountBase);
	}
	
	/**
	 * minimum rows matching a selection on this table.
	 * @param percentage row selectivity of right table 
	 * @return (minimum) number of matching rows.
	 */
	public long minMatchingRows(double percentage) {
		// Also truncates: percentage 0.5 of 15 rows gives 7.
		return (long)(percentage * rowCount());
	}

	/**
	 * set flag to create outer join table
	 */
	public void markAsOuter() {
		_isOuter=true;
	}

	/**
	 * return true if table shall be accessed as outer join table
	 */
	public boolean isOuter() {
		return _isOuter;
	}

	/**
	 * @return sql string to create that table
	 */
	public String createTableSQL() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ");
		buf.append(name);
		buf.append(" (\n    ");
		String delimiter = "";
		
		ColumnIterator iter = this.columnIterator();
		while (iter.hasNext()) {
			buf.append(delimiter);
			buf.append(iter.nextColumn().getDeclaration());
			// The separator is set only after the first column, so no comma leads the list.
			delimiter=",\n    ";
		}
		buf.append("\n)");
		return buf.toString();
	}

	public DatabaseTable createSimulationTable() {
		DatabaseTable result = new DatabaseTable(name);
		ColumnIterator iter = this.columnIterator();
		while (iter.hasNext()) {
			String colname = iter.nextColumn().getName();
			// Every column is simulated as an IntegerColumn, whatever its declared type.
			result.addColumn(new IntegerColumn(colname));
		}
		// Kept so getSimulatedTable(), the fillSimulationTable() overloads and predicate
		// conditions can reach it.
		simulatedTable=result;
		return result;
	}
	
	/**
	 * Generator i fills column i+1, one value per row for rowCount() rows. Each next() must return
	 * an Integer or the cast fails.
	 */
	protected void fillSimulationTable(DatabaseTable simTable, Generator[] generators) {
		long rowCount = rowCount();
		for (long rowI=0; rowI<rowCount; rowI++) {
			TableRow row = new TableRow(simTable);
			for (int i=0; i<generators.length; i++) {
				Integer nextVal = (Integer)generators[i].next();
				row.setValue(i+1, new IntegerCell(nextVal.intValue()));
			}
			simTable.insert(row);
		}
	}

	public void fillSimulationTable(AbstractList data) {
		// Requires createSimulationTable() first. Each data entry must be an Object[] with at
		// least as many values as there are columns. Extra values are ignored.
		DatabaseTable simTable = getSimulatedTable();
		Iterator iter = data.iterator();
		int colCount = simTable.getColumnCount();
		while (iter.hasNext()) {
			Object[] baserow = (Object[])iter.next();
			TableRow row = new TableRow(simTable);
			for (int i=0; i<colCount; i++) {
				AbstractCell cell = CellFactory.createCell(baserow[i]);
				// Row cells are addressed from 1, hence i+1.
				row.setValue(i+1, cell);
			}
			simTable.insert(row);
		}
	}

	
	public void fillSimulationTable(Generator[] generators) {
		// Uses the table from createSimulationTable(), which stays null until that runs.
		fillSimulationTable(this.simulatedTable, generators);
	}

	
	public DatabaseTable getSimulatedTable() {
		return simulatedTable;
	}
	
	
	/**
	 * Iterator to retrieve  a column in order of insertion.
	 */
	public static class ColumnIterator {
		private Iterator iter;
		
		ColumnIterator(AbstractList collection) {
			this.iter=collection.iterator();
		}
		
		public boolean hasNext() {
			return iter.hasNext();
		}
		
		public ColumnDescription nextColumn() {
			return (ColumnDescription) iter.next();
		}
	}
}
