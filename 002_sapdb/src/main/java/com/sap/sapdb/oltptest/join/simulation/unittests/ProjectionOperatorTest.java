/*
 * Tests a projection operator on table 1 from setUp, which has three integer columns and five
 * rows. Columns are picked either by passing a list of the source table's column infos to the
 * constructor, or by constructing with the input alone and calling addColumn with a table, a
 * column number and a new name. Each test drains the operator into a DatabaseTable built from its
 * result definition, then asserts the output column names and order and that all five rows come
 * through.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.ProjectionOperator;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Set of tests for the projection operator.
 */
public class ProjectionOperatorTest extends TestCase 
{
	final int c_maxColumns = 1;
	final int c_rowCount = 3;
	
	private AbstractList tableList;
	private DatabaseTable table2;
	
	protected void setUp() throws java.lang.Exception {
		super.setUp();
		tableList = new ArrayList(3);
		
		//create a list of tables
		tableList.add(createTable(2, 7));
		tableList.add(createTable(3, 5));
		tableList.add(createTable(1, 10));
		
		Iterator it = tableList.iterator();
		while (it.hasNext()) {
			it.next();
		}
	}
	
	/**
	 * Row i, column j holds i+j, counting from 1, so table 1 runs from (2,3,4) to (6,7,8).
	 */
	protected DatabaseTable createTable(int columnCount, int rowCount) {
		DatabaseTable table = new DatabaseTable();
		// create columns of type integer
		for (int i=1; i<=columnCount; i++) {
			IntegerColumn c = new IntegerColumn();
			table.addColumn(c);
		}
		int i;
		for (i=1; i<=rowCount; i++) {
			TableRow row = new TableRow(table);
			for (int j=1; j<=columnCount; j++) {
				row.setValue(j, new IntegerCell(i+j));
			}
			table.insert(row);
		}
		return table;
	}

	private DatabaseTable getTable(int index) {
		return (DatabaseTable)tableList.get(index);
	}
	
	/**
	 * Projection test: single column to be included
	 */
	public void testProjectionOperatorSingle() {
		System.out.println("Projection operator: single");
		DbResultTable input = new DbResultTable(getTable(1));
		AbstractList colList = new ArrayList(3);	
		// Only the second column is listed, so the result has a single column, expected to keep
		// the source name COL2.
		colList.add(getTable(1).getColumnInfo(2));
		ProjectionOperator p = new ProjectionOperator(input, colList);
		// get the actual table contents
		DatabaseTable resultTable = new DatabaseTable(p.getResultTableDefinition());
		while (p.hasNext()) {
			TableRow row = p.next();
			resultTable.insert(row);
		}
		Assert.assertEquals("COL2", resultTable.getColumnInfo(1).getColumnName());
		// Projection drops no rows: all 5 rows of table 1 must come through.
		Assert.assertEquals(5, resultTable.getRowCount());
	}

	/**
	 * Projection test: multiple column to be included, multiple included columns
	 */
	public void testProjectionOperatorMulti() {
		System.out.println("Projection operator: multi");
		DbResultTable input = new DbResultTable(getTable(1));
		AbstractList colList = new ArrayList(3);	
		// Output columns follow the list order, not the source order: column 3 is listed first and
		// column 1 second, so result column 1 is COL3.
		colList.add(getTable(1).getColumnInfo(3));
		colList.add(getTable(1).getColumnInfo(1));
		ProjectionOperator p = new ProjectionOperator(input, colList);
		// get the actual table contents
		DatabaseTable resultTable = new DatabaseTable(p.getResultTableDefinition());
		while (p.hasNext()) {
			TableRow row = p.next();
			resultTable.insert(row);
		}
		Assert.assertEquals("COL3", resultTable.getColumnInfo(1).getColumnName());
		Assert.assertEquals("COL1", resultTable.getColumnInfo(2).getColumnName());
		Assert.assertEquals(5, resultTable.getRowCount());
	}

	/**
	 * Projection test: single column to be included, and renamed
	 */
	public void testProjectionOperatorSingleRename() {
		System.out.println("Projection operator: rename single");
		DbResultTable input = new DbResultTable(getTable(1));
		ProjectionOperator p = new ProjectionOperator(input);
		// Source column 2 of table 1 becomes the only output column, under the name given here
		// instead of its source name.
		p.addColumn(getTable(1), 2, "new column");
		// get the actual table contents
		DatabaseTable resultTable = new DatabaseTable(p.getResultTableDefinition());
		while (p.hasNext()) {
			TableRow row = p.next();
			resultTable.insert(row);
		}
		Assert.assertEquals("new column", resultTable.getColumnInfo(1).getColumnName());
		Assert.assertEquals(5, resultTable.getRowCount());
	}

	/**
	 * Projection test: multiple columns to be included, and renamed
	 */
	public void testProjectionOperatorMultiRename() {
		System.out.println("Projection operator: rename multi");
		DbResultTable input = new DbResultTable(getTable(1));
		ProjectionOperator p = new ProjectionOperator(input);
		// Columns appear in the order of the addColumn calls, so source column 2 comes first and
		// column 1 second, each under its new name.
		p.addColumn(getTable(1), 2, "new column");
		p.addColumn(getTable(1), 1, "second column");
		// get the actual table contents
		DatabaseTable resultTable = new DatabaseTable(p.getResultTableDefinition());
		while (p.hasNext()) {
			TableRow row = p.next();
			resultTable.insert(row);
		}
		Assert.assertEquals("new column", resultTable.getColumnInfo(1).getColumnName());
		Assert.assertEquals("second column", resultTable.getColumnInfo(2).getColumnName());
		Assert.assertEquals(5, resultTable.getRowCount());
	}

}
