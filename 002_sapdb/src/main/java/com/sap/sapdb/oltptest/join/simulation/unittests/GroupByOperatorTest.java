/*
 * Runs a group-by operator over a fixed four-row, three-column integer table and prints each row
 * it yields. Nothing is asserted, so the printed output is the result to inspect. setUp rebuilds
 * the table before every test. The tests group on column 1, on column 2, and on columns 2 then 1
 * with a sum set function over column 3 added, after which the operator's structure is dumped.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.CellAccessorFunction;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.GroupByOperator;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.SumSetFunction;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Simple tests for the group by operator.
 */
public class GroupByOperatorTest extends TestCase {
	
	private DatabaseTable table;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		table = new DatabaseTable();
		// three columns, all of which contain integers
		table.addColumn(new IntegerColumn());
		table.addColumn(new IntegerColumn());
		table.addColumn(new IntegerColumn());
		
		// fill the table with four rows
		TableRow row = new TableRow(table);
		row.setValue(1, new IntegerCell(2));
		row.setValue(2, new IntegerCell(5));
		row.setValue(3, new IntegerCell(7));
		table.insert(row);
		
		row.setValue(1, new IntegerCell(3));
		row.setValue(2, new IntegerCell(5));
		row.setValue(3, new IntegerCell(6));
		table.insert(row);

		row.setValue(1, new IntegerCell(2));
		row.setValue(2, new IntegerCell(5));
		row.setValue(3, new IntegerCell(9));
		table.insert(row);

		row.setValue(1, new IntegerCell(1));
		row.setValue(2, new IntegerCell(5));
		row.setValue(3, new IntegerCell(9));
		table.insert(row);

	}

	public void testSimpleGroup1() {
		System.out.println("GroupByOperatorTest: simple group1.");
		List columnNos = new ArrayList(1);		
		// Column 1 holds 2, 3, 2 and 1, so three distinct keys occur, with key 2 on two rows.
		columnNos.add(new Integer(1));	
		GroupByOperator gb = new GroupByOperator(new DbResultTable(table), columnNos);
		// run the iteration
		while (gb.hasNext()) {
			System.out.println(gb.next());
		}
	}
	
	public void testSimpleGroup2() {
		System.out.println("GroupByOperatorTest: simple group2.");
		List columnNos = new ArrayList(1);		
		// Column 2 is 5 on every row, so all four rows share one key.
		columnNos.add(new Integer(2));	
		GroupByOperator gb = new GroupByOperator(new DbResultTable(table), columnNos);
		// run the iteration
		while (gb.hasNext()) {
			System.out.println(gb.next());
		}
	}
	
	public void testSimpleGroup3() {
		System.out.println("GroupByOperatorTest: simple group3.");
		List columnNos = new ArrayList(2);		
		// Column 2 is constant, so the key pairs differ only by column 1: (5,2) covers column-3
		// values 7 and 9, (5,3) covers 6 and (5,1) covers 9, which a sum over column 3 turns into
		// 16, 6 and 9.
		columnNos.add(new Integer(2));	// second column first
		columnNos.add(new Integer(1));	
		GroupByOperator gb = new GroupByOperator(new DbResultTable(table), columnNos);
		
		SumSetFunction av = new SumSetFunction(new CellAccessorFunction(table, 3));
		gb.addSetFunction(av, 3);
		// run the iteration
		while (gb.hasNext()) {
			System.out.println(gb.next());
		}
		gb.dumpStructure();	
	}
}
