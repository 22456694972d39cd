/*
 * Exercises CrossProductIterator over DbResultTable wrappers of small integer tables built by
 * createTable. setUp prepares four tables that alternate between two columns by seven rows and
 * three columns by five rows. One test iterates a single table and the other all four. Neither
 * test asserts anything, so each passes when draining the iterator finishes without an exception.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.CrossProductIterator;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.TestCase;

/**
 * JUnit Test for class CrossProductIterator<br>
 *
 */
public class CrossProductIteratorTest extends TestCase {

    /**
     * Holds raw DatabaseTable objects; each test wraps them in DbResultTable itself.
     */
    AbstractList tableList;

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        tableList = new ArrayList(4);
        tableList.add(createTable(2, 7));
        tableList.add(createTable(3, 5));
        tableList.add(createTable(2, 7));
        tableList.add(createTable(3, 5));
    }

    /**
     * Creates a table with the given layout.
     * 
     * @param columnCount
     * @param rowCount
     * @return a newly created DatabaseTable instance
     */
    protected DatabaseTable createTable(int columnCount, int rowCount) {
        // Every cell holds its row number plus its column number, both counted from 1, so row 3
        // column 2 holds 5.
        DatabaseTable table = new DatabaseTable();

        for (int i = 1; i <= columnCount; ++i) {
            IntegerColumn c = new IntegerColumn();
            table.addColumn(c);
        }

        for (int i = 1; i <= rowCount; ++i) {
            TableRow row = new TableRow(table);
            for (int j = 1; j <= columnCount; ++j) {
                row.setValue(j, new IntegerCell(i + j));
            }
            table.insert(row);
        }
        return table;
    }
    
    public void testOneTable() {
        System.out.println("single table");
        // cross product of 1 table
        AbstractList tableList = new ArrayList();
        // The local tableList shadows the field, so the field is reached through this.tableList.
        tableList.add(new DbResultTable((DatabaseTable) this.tableList.get(0)));
        Iterator it = new CrossProductIterator(tableList);
        while (it.hasNext()) {
            it.next();
        }
    }

    public void testMultipleTables() {
        System.out.println("multiple tables");
        // cross product of N tables
        AbstractList tableList = new ArrayList(this.tableList.size());
        Iterator tabIt = this.tableList.iterator();
        while (tabIt.hasNext()) {
        	tableList.add(new DbResultTable((DatabaseTable) tabIt.next()));
        }
        // For a full cross product of the 7-, 5-, 7- and 5-row tables, the loop below would run 7
        // × 5 × 7 × 5 = 1225 times.
        Iterator it = new CrossProductIterator(tableList);
        while (it.hasNext()) {
            it.next();
        }
    }
}
