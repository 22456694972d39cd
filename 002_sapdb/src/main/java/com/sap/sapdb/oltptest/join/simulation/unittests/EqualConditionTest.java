package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.EqualCondition;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.JoinedTable;
import com.sap.sapdb.oltptest.join.simulation.ResultTable;
import com.sap.sapdb.oltptest.join.simulation.SimpleJoinedTable;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * JUnit Test for class EqualCondition.
 *
 */
public class EqualConditionTest extends TestCase {

	/**
	 * Both tables are built identically: 15 columns by 20 rows of value row + column.
	 */
	final int c_maxColumns = 15;
	final int c_rowCount = 20;
    private AbstractList tableList;

    protected void setUp() throws Exception {
        super.setUp();
    
        tableList = new ArrayList(2);
        tableList.add(createTable());
        tableList.add(createTable());
    }

    protected DatabaseTable createTable() {
        DatabaseTable table = new DatabaseTable();
        for (int i = 1; i <= c_maxColumns; ++i) {
            IntegerColumn c = new IntegerColumn();
            table.addColumn(c);
        }
        // Within a row the values i + 1 .. i + 15 are all distinct. So, comparing equal rows of
        // the two tables, column i equals column j only when i == j. In row 1, column 3 holds 4
        // and column 4 holds 5.
        for (int i = 1; i <= c_rowCount; ++i) {
            TableRow row = new TableRow(table);
            for (int j = 1; j <= c_maxColumns; ++j) {
                row.setValue(j, new IntegerCell(i + j));
            }
            table.insert(row);
        }
        return table;
    }

    /**
     * Walks both tables in step, so left row n is paired only with right row n. With 20 rows and
     * 15 × 15 column pairs, that is 4500 isTrue checks.
     */
    public void testIsTrue() {
        System.out.println("EqualConditionTest: isTrue");
        
        // are column 1,.., n of an arbitrary row equal the approbate column on 
        // another table?
        
        // initialize the iterators
        Iterator leftRowIt= ((DatabaseTable) tableList.get(0)).rowIterator();
        Iterator rightRowIt= ((DatabaseTable) tableList.get(1)).rowIterator();
        
        // initialize a join between the two tables
        ResultTable rt1 = new DbResultTable((DatabaseTable) tableList.get(0));
        ResultTable rt2 = new DbResultTable((DatabaseTable) tableList.get(1));
        AbstractList resultTableList = new ArrayList(2);
        resultTableList.add(rt1); resultTableList.add(rt2);
        // The condition is prepared against this joined table. The merged row has the left table's
        // columns followed by the right table's, in the order passed to mergeRows.
        JoinedTable resultTable = new SimpleJoinedTable(resultTableList);
        TableRow curRow = new TableRow(resultTable);

        // loop over every row          
        while (leftRowIt.hasNext() && rightRowIt.hasNext()) {
            TableRow leftRow = (TableRow) leftRowIt.next();
            TableRow rightRow = (TableRow) rightRowIt.next();
            // create a joined row containing the left and the right part
            
            // loop over the columns of the first table
            for (int i = 1; i <= c_maxColumns; i++) {
                // loop over the columns of the second table
                for (int j = 1; j <= c_maxColumns; j++) {
                    EqualCondition eq = new EqualCondition(rt1, i, rt2, j);
                    // prepare gets the joined table before isTrue or isFalse is evaluated, as in
                    // every test here.
                    eq.prepare(resultTable);
                    TableRow.mergeRows(curRow, leftRow, rightRow);
                    if (i == j) {
                        Assert.assertTrue(eq.isTrue(curRow));
                    } else {
                        Assert.assertFalse(eq.isTrue(curRow));
                    }
                }
            }
        }
    }

    /**
     * Mirror of testIsTrue: isFalse must be the exact negation for every column pair of equal
     * rows.
     */
    public void testIsFalse() {
        System.out.println("EqualConditionTest: isFalse");
        // are column 1,.., n of an arbitrary row equal the approbate column on 
        // another table?
        
        // initialize the iterators
        Iterator leftRowIt= ((DatabaseTable) tableList.get(0)).rowIterator();
        Iterator rightRowIt= ((DatabaseTable) tableList.get(1)).rowIterator();            

        // initialize a join between the two tables
        AbstractList resultTableList = new ArrayList(2);
        ResultTable rt1 = new DbResultTable((DatabaseTable) tableList.get(0));
        ResultTable rt2 = new DbResultTable((DatabaseTable) tableList.get(1));
        resultTableList.add(rt1); resultTableList.add(rt2);
        JoinedTable resultTable = new SimpleJoinedTable(resultTableList);
        TableRow curRow = new TableRow(resultTable);

        // loop over every row
        while (leftRowIt.hasNext() && rightRowIt.hasNext()) {                
            TableRow leftRow = (TableRow) leftRowIt.next();
            TableRow rightRow = (TableRow) rightRowIt.next();
            // create a joined row containing the left and the right part
            
            // loop over the columns of the first table
            for (int i = 1; i <= c_maxColumns; i++) {
                // loop over the columns of the second table
                for (int j = 1; j <= c_maxColumns; j++) {
                    EqualCondition eq = new EqualCondition(rt1, i, rt2, j);
                    eq.prepare(resultTable);
                    TableRow.mergeRows(curRow, leftRow, rightRow);
                    if (i == j) {
                        Assert.assertFalse(eq.isFalse(curRow));
                    } else {
                        Assert.assertTrue(eq.isFalse(curRow));
                    }
                }
            }
        }
    }
}
