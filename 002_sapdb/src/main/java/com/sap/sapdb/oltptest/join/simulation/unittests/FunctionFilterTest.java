/*
 * Exercises a function filter that evaluates trees of add functions over cell accessors on the
 * table built by TestHelpers.createTable(3, 7) in setUp. Each test attaches its function tree to a
 * FunctionFilter over the table through addFunction, materializes the filter into a table and
 * dumps it. TestHelpers then checks the filter's table definition against a list holding only the
 * source table. No cell values are asserted.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.AddFunction;
import com.sap.sapdb.oltptest.join.simulation.CellAccessorFunction;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.FunctionFilter;
import com.sap.sapdb.oltptest.join.simulation.MaterializeResultOperator;
import com.sap.sapdb.oltptest.join.simulation.ValueFunction;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class FunctionFilterTest extends TestCase {

	/**
	 * The 3x7 table under test
	 */
	private DatabaseTable table1;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		table1 = TestHelpers.createTable(3, 7);
	}

	/*
	 * Test a function filter with a single add of the first and third column.
	 */
	public void testSimplestAdd() {
		System.out.println("FunctionFilterTest: simplest add");
		// The accessors are bound to table1 itself, while the filter reads rows through a separate
		// DbResultTable wrapper of the same table.
		AddFunction fa = new AddFunction(new CellAccessorFunction(table1,1), new CellAccessorFunction(table1,3));
		FunctionFilter f = new FunctionFilter(new DbResultTable(table1));

		f.addFunction(fa, 2);
		DatabaseTable result = new MaterializeResultOperator(f).getResultTable();
		result.dump();
		List tableList = new ArrayList(1);
		tableList.add(table1);
		TestHelpers.verifyTableDefinition(f, tableList);
		f.dumpStructure();
	}
	
	/**
	 * Test nests add functions over the three columns
	 */
	public void testSimpleAdd() {
		System.out.println("FunctionFilterTest: simple add");
		ValueFunction c1 = new CellAccessorFunction(table1,1);
		ValueFunction c2 = new CellAccessorFunction(table1,2);
		ValueFunction c3 = new CellAccessorFunction(table1,3);
		AddFunction f0 = new AddFunction(c1, c2);
		AddFunction f1 = new AddFunction(c3, f0);
		// f0 is an operand of both f1 and ff, so this tree reads columns 1 and 2 twice each and
		// column 3 once.
		AddFunction ff = new AddFunction(f0, f1);
		FunctionFilter f = new FunctionFilter(new DbResultTable(table1));

		f.addFunction(ff, 3);
		DatabaseTable result = new MaterializeResultOperator(f).getResultTable();
		result.dump();
		List tableList = new ArrayList(1);
		tableList.add(table1);
		TestHelpers.verifyTableDefinition(f, tableList);
	}

}
