/*
 * Checks ExistsPredicate against a one-column subquery table that is either empty or holds one
 * row. In both tests, prepare(null) runs before isTrue and isFalse are asked about a freshly
 * created row of dummyTable. The only thing that differs between the tests is whether the subquery
 * table has rows.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.ExistsPredicate;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.ResultTable;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ExistsPredicateTest extends TestCase {

	/**
	 * One-column layout used to create the rows handed to the predicate and the row inserted in
	 * the true case.
	 */
	private DatabaseTable dummyTable;

	protected void setUp() throws Exception {
		super.setUp();
		dummyTable = new DatabaseTable();
		dummyTable.addColumn(new IntegerColumn());
	}

	public void testExistsPredicateIsFalse() {
		System.out.println("ExistsPredicate: isFalse");
		// open an empty table (table with no rows)
		DatabaseTable table = new DatabaseTable();
		table.addColumn(new IntegerColumn());
        ResultTable resultTable = new DbResultTable(table);
		TableRow dummyRow = new TableRow(dummyTable);

		ExistsPredicate ep = new ExistsPredicate(resultTable);
		ep.prepare(null);
		// An empty subquery table makes isTrue false and isFalse true.
		Assert.assertFalse(ep.isTrue(dummyRow));
		Assert.assertTrue(ep.isFalse(dummyRow));
	}

	public void testExistsPredicateIsTrue() {
		System.out.println("ExistsPredicate: isTrue");
		// open a table containing a row
		DatabaseTable table = new DatabaseTable();
		table.addColumn(new IntegerColumn());
		TableRow dummyRow = new TableRow(dummyTable);
		// Sets every column of the row to 1; with dummyTable's single column, that is one cell.
		for (int i = 1; i <= dummyRow.getColumnCount(); ++i) {
			dummyRow.setValue(i, new IntegerCell(1));
		}
		table.insert(dummyRow);
		// A new row replaces the inserted one before evaluation, as in the false case, so the
		// answer comes from the subquery table rather than from the row passed in.
		dummyRow = new TableRow(dummyTable);

		ExistsPredicate ep = new ExistsPredicate(
				new DbResultTable(table));
		ep.prepare(null);
		Assert.assertFalse(ep.isFalse(dummyRow));
		Assert.assertTrue(ep.isTrue(dummyRow));
	}

}
