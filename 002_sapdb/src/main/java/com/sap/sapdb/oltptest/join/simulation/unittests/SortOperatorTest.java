/*
 * Tests SortOperator reading from a DbResultTable. The first test uses the default ordering and is
 * checked pair by pair, since the exact order isn't written out. The second uses an explicit
 * two-column SortInfo on a table padded with duplicates and is checked row by row against a
 * hand-written list. setUp rebuilds a 2-column, 7-row table before each test, but the second test
 * builds and sorts its own table.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.SortInfo;
import com.sap.sapdb.oltptest.join.simulation.SortOperator;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Tests the SortOperator.
 * 
 */
public class SortOperatorTest extends TestCase {
    /**
     * The table to be sorted.
     */
    private DatabaseTable table;

    /**
     * Create a table for the tests.
     */
    protected void setUp() throws Exception {
        super.setUp();
        table = TestHelpers.createTable(2, 7);
    }
    
    /**
     * Test a sort on the default sort order (i.e. all columns are sorted 
     * ascending.)
     *
     */
    public void testSimpleSort() {
        System.out.println("SortOperatorTest: simple sort.");
        SortOperator s = new SortOperator(new DbResultTable(table));
        /*
         * Since we don't know the expected sort order, we check if the sorted
         * rows are in the correct order.
         */
        TableRow lastRow = new TableRow(s);
        // The placeholder row is replaced at once by the first sorted row. There is no hasNext
        // check before this call, so the input must not be empty.
        lastRow = s.next();
        while (s.hasNext()) {
            TableRow currentRow = s.next();
            // This is a lexicographic check of each consecutive pair. A strictly smaller earlier
            // value ends the comparison, a larger one fails the test, and equal values move on to
            // the next column. A pair that is equal on every column passes.
            for (int i=1;i<=s.getColumnCount();i++) {
                if (! lastRow.getValue(i).isLess(currentRow.getValue(i))) {
                    if (lastRow.getValue(i).isGreater(currentRow.getValue(i))) {
                        System.out.println(""+currentRow+",\t"+ lastRow);
                        Assert.assertTrue(false);
                    }
                } else {
                    break;        
                }
            }
            // A clone is kept so that lastRow doesn't depend on whether next() returns a fresh row
            // or reuses one.
            lastRow = (TableRow) currentRow.clone();
        }
    }

    /**
     * This test case sorts row with more complex sort order: the second
     * column is sorted descending, the first column ascendingly.
     * Duplicates on the sort columns have to be present.
     */
    public void testNotSoSimpleSort() {
        System.out.println("SortOperatorTest: not so simple sort.");
        // The base rows are (2,3), (3,4), (4,5), (5,6), (6,7). Five more are inserted below, for
        // ten rows in total.
        DatabaseTable t = TestHelpers.createTable(2, 5);
        TableRow r = new TableRow(t);
        // add duplicates
        r.setValue(1, new IntegerCell(5));
        r.setValue(2, new IntegerCell(3));
        t.insert(r);
        r.setValue(1, new IntegerCell(5));
        r.setValue(2, new IntegerCell(2));
        t.insert(r);
        r.setValue(1, new IntegerCell(5));
        r.setValue(2, new IntegerCell(6));
        t.insert(r);
        r.setValue(1, new IntegerCell(5));
        r.setValue(2, new IntegerCell(2));
        t.insert(r);
        r.setValue(1, new IntegerCell(1));
        r.setValue(2, new IntegerCell(3));
        t.insert(r);
        
        // create sort info:
        SortInfo si = new SortInfo();
        // The key order matters: column 2 is the primary key and column 1 only orders rows that
        // tie on it.
        si.addColumn(2, 2);
        si.addColumn(1, 1);
        
        // do sort:
        SortOperator s = new SortOperator(new DbResultTable(t), si);
        
        
        // The expected order has column 2 falling from 7 to 2. Within column 2 = 3, column 1 rises
        // 1, 2, 5, and equal rows sit next to each other.
        TableRow[] verify = new TableRow[6+5];
        verify[0] = new TableRow(t);
        verify[0].setValue(1, new IntegerCell(6));
        verify[0].setValue(2, new IntegerCell(7));
        verify[1] = new TableRow(t);
        verify[1].setValue(1, new IntegerCell(5));
        verify[1].setValue(2, new IntegerCell(6));
        verify[2] = new TableRow(t);
        verify[2].setValue(1, new IntegerCell(5));
        verify[2].setValue(2, new IntegerCell(6));
        verify[3] = new TableRow(t);
        verify[3].setValue(1, new IntegerCell(4));
        verify[3].setValue(2, new IntegerCell(5));
        verify[4] = new TableRow(t);
        verify[4].setValue(1, new IntegerCell(3));
        verify[4].setValue(2, new IntegerCell(4));
        verify[5] = new TableRow(t);
        verify[5].setValue(1, new IntegerCell(1));
        verify[5].setValue(2, new IntegerCell(3));
        verify[6] = new TableRow(t);
        verify[6].setValue(1, new IntegerCell(2));
        verify[6].setValue(2, new IntegerCell(3));
        verify[7] = new TableRow(t);
        verify[7].setValue(1, new IntegerCell(5));
        verify[7].setValue(2, new IntegerCell(3));
        verify[8] = new TableRow(t);
        verify[8].setValue(1, new IntegerCell(5));
        verify[8].setValue(2, new IntegerCell(2));
        verify[9] = new TableRow(t);
        verify[9].setValue(1, new IntegerCell(5));
        verify[9].setValue(2, new IntegerCell(2));
        
        int i = 0;
        while (s.hasNext()) {
            TableRow cr = s.next();
            // Rows are compared cell by cell, so the test checks position in the sequence and not
            // only membership.
            Assert.assertTrue(cr.getValue(1).isEqual(verify[i].getValue(1)));
            Assert.assertTrue(cr.getValue(2).isEqual(verify[i].getValue(2)));
            i++;
        }
        // Checks that exactly ten rows came out, since a shorter output would otherwise leave the
        // loop without any failure.
        Assert.assertEquals(10, i);
        
    }
    
}
