/*
 * Tests a full outer join operator on three integer tables that setUp rebuilds before every test.
 * Each test sets equality conditions between columns, drains the join through hasNext and next
 * into a DatabaseTable laid out by the join's result definition, dumps it and asserts only its row
 * count. The two-level test passes the first join itself as the left input of the second.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.AndCondition;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.EqualCondition;
import com.sap.sapdb.oltptest.join.simulation.FullOuterJoin;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Tests for full outer join.
 */
public class FullOuterJoinTest extends TestCase
{
	final int c_maxColumns = 1;
	final int c_rowCount = 3;
	
	private AbstractList tableList;
	private DatabaseTable table2;
	
	protected void setUp() throws java.lang.Exception {
		super.setUp();
		// Tests fetch tables by position: 0 has 2 columns and 7 rows, 1 has 3 and 5, 2 has 1 and
		// 10.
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
	 * Row i, column j holds i+j, both counted from 1, so createTable(2, 7) yields rows (2,3)
	 * through (8,9).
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
	
	public void testFullOuterJoin() {
		System.out.println("FullOuterJoinTables");

		// Table 0's column 1 holds 2..8 and table 1's column 2 holds 3..7; values 3 to 7 pair once
		// each, while 2 and 8 stay unmatched on the left and nothing is left over on the right, so
		// 5 + 2 = 7 rows.
		EqualCondition eq = new EqualCondition(new DbResultTable(getTable(0)), 1, new DbResultTable(getTable(1)), 2);
		FullOuterJoin bf = new FullOuterJoin(new DbResultTable(getTable(0)), new DbResultTable(getTable(1)), eq);
		DatabaseTable joinedTable = new DatabaseTable(bf.getResultTableDefinition()); 
		while (bf.hasNext()) {
			TableRow row = bf.next();
			joinedTable.insert(row);
		}
		joinedTable.dump();
		Assert.assertEquals(7, joinedTable.getRowCount());
	}

	public void testFullOuterJoin1() {
		System.out.println("FullOuterJoinTables-1");

		EqualCondition eq = new EqualCondition(new DbResultTable(getTable(0)), 1, new DbResultTable(getTable(1)), 1);
		// Row i of either table begins (i+1, i+2), so both equalities hold only when row numbers
		// agree; rows 1..5 pair, and rows 6 and 7 of table 0 remain, again 7.
		EqualCondition eq1 = new EqualCondition(new DbResultTable(getTable(0)), 2, new DbResultTable(getTable(1)), 2);
		AndCondition and1 = new AndCondition(eq, eq1);
		FullOuterJoin bf = new FullOuterJoin(new DbResultTable(getTable(0)), new DbResultTable(getTable(1)), and1);
		DatabaseTable joinedTable = new DatabaseTable(bf.getResultTableDefinition()); 
		while (bf.hasNext()) {
			TableRow row = bf.next();
			joinedTable.insert(row);
		}
		joinedTable.dump();
		Assert.assertEquals(7, joinedTable.getRowCount());
	}
	
	// test two full outer joins on top of each other
	public void testTwoLevelJoin() {
		System.out.println("FullOuterJoinTables: two level join");

		EqualCondition eq = new EqualCondition(new DbResultTable(getTable(0)), 1, new DbResultTable(getTable(1)), 2);
		FullOuterJoin jo1 = new FullOuterJoin(new DbResultTable(getTable(0)), new DbResultTable(getTable(1)), eq);
		
		// All 7 rows of the first join carry table 0's column 2 (3..9), each meeting one table-2
		// value in 2..11; adding the unmatched 2, 10 and 11 gives the asserted 10.
		eq = new EqualCondition(new DbResultTable(getTable(0)), 2, new DbResultTable(getTable(2)), 1);
		FullOuterJoin jo2 = new FullOuterJoin(jo1, new DbResultTable(getTable(2)), eq);

		DatabaseTable joinedTable = new DatabaseTable(jo2.getResultTableDefinition()); 
		while (jo2.hasNext()) {
			TableRow row = jo2.next();
			joinedTable.insert(row);
		}
		joinedTable.dump();
		Assert.assertEquals(10, joinedTable.getRowCount());
	}

}
