/*
 * Checks that a materialized join result can serve as the left input of a further join. setUp
 * builds three integer tables at list positions 0, 1 and 2. The single test wraps a left outer
 * join of tables 0 and 1 in a MaterializeResultOperator, joins table 2 onto that operator,
 * materializes the outer join into a table and dumps it, with no assertion.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.EqualCondition;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.LeftOuterJoin;
import com.sap.sapdb.oltptest.join.simulation.MaterializeResultOperator;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.TestCase;

public class MaterializeResultOperatorTest extends TestCase {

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
	 * Row i, column j gets i+j, both counted from 1; table 2, for example, holds 2 to 11 in its
	 * single column.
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
	
	/* Materializes a left outer join and joins a further table on top of it.
	 */
	public void testTwoLevelJoin() {
		System.out.println("MaterializeResultOperator: two level join");
		EqualCondition eq = new EqualCondition(new DbResultTable(getTable(0)), 1, new DbResultTable(getTable(1)), 2);
		LeftOuterJoin lo1 = new LeftOuterJoin(new DbResultTable(getTable(0)), new DbResultTable(getTable(1)), eq);
		
		// Same join and condition that the left outer join tests expect to give 7 rows; here that
		// intermediate result is materialized before the next join reads it.
		MaterializeResultOperator r = new MaterializeResultOperator(lo1);
		
		// The condition names table 0's column 2 through a fresh wrapper, although the join's left
		// input is the materialized operator r.
		eq = new EqualCondition(new DbResultTable(getTable(0)), 2, new DbResultTable(getTable(2)), 1);
		LeftOuterJoin lo2 = new LeftOuterJoin(r, new DbResultTable(getTable(2)), eq);

		DatabaseTable r1 = new MaterializeResultOperator(lo2).getResultTable();
		r1.dump();
	}
	

}
