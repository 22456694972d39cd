/*
 * Exercises QualificationFilter, which passes on only those input rows that satisfy a condition.
 * The first test filters one table with an OR of two constant equalities, and the second filters a
 * brute-force join result with an AND. Each test feeds the filter into a MaterializeResultOperator
 * and builds an empty DatabaseTable from that operator so the table has the same column layout. It
 * then inserts the expected rows by hand and asserts that they match the materialized result
 * through sortAndCompare. The expected values fit input tables in which row i, column j holds i+j.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.AbstractCondition;
import com.sap.sapdb.oltptest.join.simulation.AndCondition;
import com.sap.sapdb.oltptest.join.simulation.BruteForceJoin;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.EqualConstCondition;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.LessCondition;
import com.sap.sapdb.oltptest.join.simulation.MaterializeResultOperator;
import com.sap.sapdb.oltptest.join.simulation.OrCondition;
import com.sap.sapdb.oltptest.join.simulation.QualificationFilter;
import com.sap.sapdb.oltptest.join.simulation.ResultTable;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import junit.framework.Assert;
import junit.framework.TestCase;

public class QualificationFilterTest extends TestCase {


    /**
     * Test a simple where criteria on one table. Also materialize the result.
     */
    public void testSimpleQualification() {
        DatabaseTable t = TestHelpers.createTable(3, 10);
        // Column 2 holds 5 only in row 3 (3+2), whose cells are 4, 5, 6; that is the first
        // expected row.
        AbstractCondition c1 = new EqualConstCondition (new DbResultTable(t), 2, new IntegerCell(5));
        // Column 3 holds 12 only in row 9, whose cells are 10, 11, 12. No row matches both
        // constants, so the OR yields exactly the two expected rows.
        AbstractCondition c2 = new EqualConstCondition (new DbResultTable(t), 3, new IntegerCell(12));
        ResultTable o = new QualificationFilter(new DbResultTable(t), new OrCondition(c1, c2));

        // materialize result:
        MaterializeResultOperator m = new MaterializeResultOperator(o);
        // generate result table 
        DatabaseTable verifyTable = new DatabaseTable(m);

        TableRow verifyRow = new TableRow(verifyTable);
        verifyRow.setValue(1, new IntegerCell(4));
        verifyRow.setValue(2, new IntegerCell(5));
        verifyRow.setValue(3, new IntegerCell(6));
        verifyTable.insert(verifyRow);
        verifyRow.setValue(1, new IntegerCell(10));
        verifyRow.setValue(2, new IntegerCell(11));
        verifyRow.setValue(3, new IntegerCell(12));
        verifyTable.insert(verifyRow);
        
        Assert.assertTrue(verifyTable.sortAndCompare(m.getResultTable(), true));
    }

    public void testTwoTableQualification() {
        DatabaseTable t1 = TestHelpers.createTable(3, 10);
        DatabaseTable t2 = TestHelpers.createTable(4, 10);
        // The join keeps pairs whose t1 column 1 is smaller than t2 column 4; the filter on the
        // joined rows is applied afterwards.
        AbstractCondition c1 = new LessCondition(t1, 1, t2, 4);
        ResultTable joinResult = new BruteForceJoin(new DbResultTable(t1), new DbResultTable(t2), c1);
        // In t1, column 2 equals 6 only in row 4, whose cells are 5, 6, 7.
        AbstractCondition c2 = new EqualConstCondition(t1, 2, new IntegerCell(6));
        // In t2, column 3 equals 7 only in row 4, whose cells are 5, 6, 7, 8. Since 5 < 8
        // satisfies the join condition, the AND leaves exactly one joined row.
        AbstractCondition c3 = new EqualConstCondition(t2, 3, new IntegerCell(7));
        ResultTable o = new QualificationFilter(joinResult, new AndCondition(c2, c3));

        // materialize result:
        MaterializeResultOperator m = new MaterializeResultOperator(o);
        // generate result table 
        DatabaseTable verifyTable = new DatabaseTable(m);

        TableRow verifyRow = new TableRow(verifyTable);
        // The expected joined row lists the three t1 columns first, then the four t2 columns as
        // positions 4 to 7.
        verifyRow.setValue(1, new IntegerCell(5));
        verifyRow.setValue(2, new IntegerCell(6));
        verifyRow.setValue(3, new IntegerCell(7));
        verifyRow.setValue(4, new IntegerCell(5));
        verifyRow.setValue(5, new IntegerCell(6));
        verifyRow.setValue(6, new IntegerCell(7));
        verifyRow.setValue(7, new IntegerCell(8));
        verifyTable.insert(verifyRow);
        
        Assert.assertTrue(verifyTable.sortAndCompare(m.getResultTable(), true));
    }
}
