/*
 * Checks SetFunctionFilter, which reduces all rows of its input to a single row of aggregate
 * values. Each function is registered with addFunction, and the expected rows place its value in
 * the column given as the second argument. The filter reads either a table directly or a
 * nested-loop join. It is then materialized and compared against one hand-built expected row. The
 * last test only prints the operator structure and the result.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.AbstractCondition;
import com.sap.sapdb.oltptest.join.simulation.AverageSetFunction;
import com.sap.sapdb.oltptest.join.simulation.CellAccessorFunction;
import com.sap.sapdb.oltptest.join.simulation.CountSetFunction;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.LessCondition;
import com.sap.sapdb.oltptest.join.simulation.MaterializeResultOperator;
import com.sap.sapdb.oltptest.join.simulation.MaxSetFunction;
import com.sap.sapdb.oltptest.join.simulation.NestedLoopJoin;
import com.sap.sapdb.oltptest.join.simulation.ResultTable;
import com.sap.sapdb.oltptest.join.simulation.SetFunctionFilter;
import com.sap.sapdb.oltptest.join.simulation.SumSetFunction;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import junit.framework.Assert;
import junit.framework.TestCase;

public class SetFunctionFilterTest extends TestCase {
    /**
     * Test a simple filter. ie. the table is calculated together.
     */
    public void testSimple() {
        System.out.println("SetFunctionFilter: simple");
        // The expected values fit a table in which row i, column j holds i+j, so column 2 runs
        // from 3 to 12.
        DatabaseTable t = TestHelpers.createTable(3, 10);
        
        // create functions:
        CountSetFunction cf = new CountSetFunction();
        SumSetFunction sf = new SumSetFunction(new CellAccessorFunction(t, 2));
        // Summing 3..12 gives 75, and 75 / 10 is 7.5. The expected average of 7 means the test
        // expects an integral average.
        AverageSetFunction af = new AverageSetFunction(new CellAccessorFunction(t, 2));
        
        // create filter:
        SetFunctionFilter sff = new SetFunctionFilter(new DbResultTable(t));
        sff.addFunction(cf, 1);
        sff.addFunction(sf, 2);
        sff.addFunction(af, 3);
        
        // materialize result ...
        MaterializeResultOperator m = new MaterializeResultOperator(sff);

        // create verification table:
        DatabaseTable verifyTable = new DatabaseTable(m);
        TableRow verifyRow = new TableRow(verifyTable);
        // The count of 10 is simply the number of input rows, because no condition removes any.
        verifyRow.setValue(1, new IntegerCell(10));
        verifyRow.setValue(2, new IntegerCell(75));
        verifyRow.setValue(3, new IntegerCell(7));
        verifyTable.insert(verifyRow);
        
        Assert.assertTrue(verifyTable.sortAndCompare(m.getResultTable(), true));

    }
    
    /**
     * Test two input tables. ie, the result is calculated by first joins the
     * input tables and then calculates the functions.
     */
    public void testTwoInputTables() {
        System.out.println("SetFunctionFilter: two input tables");
        // create input tables:
        DatabaseTable t1 = TestHelpers.createTable(1, 10);
        DatabaseTable t2 = TestHelpers.createTable(2, 10);
        // create join condition:
        AbstractCondition c1 = new LessCondition(t1, 1, t2, 2);
        // create join:
        ResultTable joinResult = new NestedLoopJoin(new DbResultTable(t1), new DbResultTable(t2), c1);
        
        // create functions:
        CountSetFunction cf = new CountSetFunction();
        // Each t1 row a contributes its value a+1 once for every b >= a, which is (a+1)(11-a) in
        // total. Summed over a = 1..10 this is 20+27+32+35+36+35+32+27+20+11 = 275.
        SumSetFunction sf = new SumSetFunction(new CellAccessorFunction(t1, 1));
        AverageSetFunction af = new AverageSetFunction(new CellAccessorFunction(t2, 2));
        
        // create filter:
        SetFunctionFilter sff = new SetFunctionFilter(joinResult);
        sff.addFunction(cf, 1);
        sff.addFunction(sf, 2);
        sff.addFunction(af, 3);
        
        // materialize result ...
        MaterializeResultOperator m = new MaterializeResultOperator(sff);

        // create verification table:
        DatabaseTable verifyTable = new DatabaseTable(m);
        TableRow verifyRow = new TableRow(verifyTable);
        // Column 1 is the join cardinality, not the size of either input table.
        verifyRow.setValue(1, new IntegerCell(55));
        verifyRow.setValue(2, new IntegerCell(275));
        verifyRow.setValue(3, new IntegerCell(8));
        verifyTable.insert(verifyRow);
        
        Assert.assertTrue(verifyTable.sortAndCompare(m.getResultTable(), true));
    }

    public void testMaxFunction() {
        System.out.println("SetFunctionFilter: max set function");
        // create input table:
        DatabaseTable t1 = TestHelpers.createTable(1, 10);
        MaxSetFunction max = new MaxSetFunction(new CellAccessorFunction(t1, 1, 1));

        // create filter:
        SetFunctionFilter sff = new SetFunctionFilter(new DbResultTable(t1));
        sff.addFunction(max, 1);

        MaterializeResultOperator m = new MaterializeResultOperator(sff);
        // This test asserts nothing and only prints the plan and the result, so it fails only if
        // an exception is thrown.
        m.dumpStructure();
        m.getResultTable().dump();
        
    }
}
