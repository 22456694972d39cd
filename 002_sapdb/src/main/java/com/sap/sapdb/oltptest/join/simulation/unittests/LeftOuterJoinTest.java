/*
 * Tests a left outer join operator on three integer tables that setUp rebuilds before each test
 * and that are fetched by list position. Each test builds equality conditions between columns of
 * two tables, drains the join through hasNext and next into a DatabaseTable shaped by the join's
 * result definition, and dumps the rows. The single-condition test only dumps; the others assert 7
 * rows, the row count of table 0, the left input.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.AndCondition;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.EqualCondition;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.LeftOuterJoin;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Tests for left outer join.
 */
public class LeftOuterJoinTest extends TestCase 
{
	final int c_maxColumns = 1;
	final int c_rowCount = 3;
	
	private AbstractList tableList;
	private DatabaseTable table2;
	
	protected void setUp() throws java.lang.Exception {
		super.setUp();
		// Positions the tests rely on: 0 is 2 columns by 7 rows, 1 is 3 by 5, 2 is 1 by 10.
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
	 * Column j of row i gets i+j, both from 1, so table 0 runs (2,3)..(8,9), table 1
	 * (2,3,4)..(6,7,8) and table 2 from 2 to 11.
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
	
	public void testLeftOuterJoin() {
		System.out.println("LeftOuterJoinTables");
		
		// Table 0's column 1 (2..8) meets table 1's column 2 (3..7); five left rows match once,
		// and the rows holding 2 and 8 still appear without a partner, so 7 rows result, though
		// this test asserts nothing.
		EqualCondition eq = new EqualCondition(new DbResultTable(getTable(0)), 1, new DbResultTable(getTable(1)), 2);
		LeftOuterJoin bf = new LeftOuterJoin(new DbResultTable(getTable(0)), new DbResultTable(getTable(1)), eq);
		DatabaseTable joinedTable = new DatabaseTable(bf.getResultTableDefinition()); 
		while (bf.hasNext()) {
			TableRow row = bf.next();
			joinedTable.insert(row);
		}
		joinedTable.dump();
		
	}
	
	public void testLeftOuterJoin1() {
		System.out.println("LeftOuterJoinTables-1");
		// Each table's row i starts (i+1, i+2), so both equalities hold only for equal row
		// numbers; left rows 1..5 find a partner, rows 6 and 7 do not.
		EqualCondition eq = new EqualCondition(new DbResultTable(getTable(0)), 1, new DbResultTable(getTable(1)), 1);
		EqualCondition eq1 = new EqualCondition(new DbResultTable(getTable(0)), 2, new DbResultTable(getTable(1)), 2);
		AndCondition and1 = new AndCondition(eq, eq1);
		LeftOuterJoin bf = new LeftOuterJoin(new DbResultTable(getTable(0)), new DbResultTable(getTable(1)), and1);
		DatabaseTable joinedTable = new DatabaseTable(bf.getResultTableDefinition()); 
		while (bf.hasNext()) {
			TableRow row = bf.next();
			joinedTable.insert(row);
		}
		joinedTable.dump();
		Assert.assertEquals(7, joinedTable.getRowCount());
	}
	
	// test two left outer joins on top of each other
	public void testTwoLevelJoin() {
		System.out.println("LeftOuterJoinTables: two level join");
		EqualCondition eq = new EqualCondition(new DbResultTable(getTable(0)), 1, new DbResultTable(getTable(1)), 2);
		LeftOuterJoin lo1 = new LeftOuterJoin(new DbResultTable(getTable(0)), new DbResultTable(getTable(1)), eq);
		
		// Every row from lo1 carries table 0's column 2, values 3..9, and each finds one table-2
		// row among 2..11; unmatched table-2 rows are not kept, so the count stays 7.
		eq = new EqualCondition(new DbResultTable(getTable(0)), 2, new DbResultTable(getTable(2)), 1);
		LeftOuterJoin lo2 = new LeftOuterJoin(lo1, new DbResultTable(getTable(2)), eq);

		DatabaseTable joinedTable = new DatabaseTable(lo2.getResultTableDefinition()); 
		while (lo2.hasNext()) {
			TableRow row = lo2.next();
			joinedTable.insert(row);
		}
		joinedTable.dump();
		Assert.assertEquals(7, joinedTable.getRowCount());
	}

}
