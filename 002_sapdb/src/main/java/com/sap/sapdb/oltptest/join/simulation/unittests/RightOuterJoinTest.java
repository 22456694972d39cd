package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.AndCondition;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.EqualCondition;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.LeftOuterJoin;
import com.sap.sapdb.oltptest.join.simulation.RightOuterJoin;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

public class RightOuterJoinTest  extends TestCase {
    /**
     * The maximum number of columns in the test tables.
     */
    final int c_maxColumns = 1;
    /**
     * The maximum number of rows in the test tables.
     */
    final int c_rowCount = 3;
    /**
     * A list containing different database tables for testing purpose.
     */
    private AbstractList tableList;
    
    private DatabaseTable table2;
    
    /**
     * Create a bunch of test tables.
     */
    protected void setUp() throws Exception {
        super.setUp();
        
        tableList = new ArrayList(3);
        // Table 0 has 2 columns and 7 rows, table 1 has 3 columns and 5 rows, and table 2 has 1
        // column and 10 rows. The expected row counts below depend on these sizes and on this
        // index order.
        tableList.add(createTable(2, 7));
        tableList.add(createTable(3, 5));
        tableList.add(createTable(1, 10));
        
        Iterator it = tableList.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }
    
    /**
     * Create a database table.
     * Rows are filled as in the following example (4 columns, 6 rows):
     * <pre>
     * 2 3 4 5
     * 3 4 5 6
     * 4 5 6 7
     * 5 6 7 8
     * 6 7 8 9
     * 7 8 9 10
     * </pre>
     */
    protected DatabaseTable createTable(int columnCount, int rowCount) {
        DatabaseTable table = new DatabaseTable();
        // create columns and add them to the table:
        for (int i=1;i<=columnCount;i++) {
            IntegerColumn c = new IntegerColumn();
            table.addColumn(c);
        }
        
        // create rows and add them to the table:
        for (int i=1;i<=rowCount;i++) {
            TableRow row = new TableRow(table);
            
            // set the values:
            for (int j=1;j<=columnCount;j++) {
                // Cell (row i, column j) holds i+j, so every column ascends by one per row. This
                // lets the join tests count their matches in advance, e.g. row 1 of a table starts
                // with 2.
                row.setValue(j, new IntegerCell(i+j));
            }
            table.insert(row);
        }
        return table;
    }
    
    /**
     * Get the test table at the given position.
     * @param index The position of the table in the table list.
     * @return The table at that position.
     */
    private DatabaseTable getTable(int index) {
        return (DatabaseTable) tableList.get(index);
    }


    /**
     * Nothing is asserted here; the result is only printed. Table 1 column 2 (3..7) meets table 0
     * column 1 (2..8) in five values, and table 0 is passed as the right input.
     */
    public void testRightOuterJoin() {
        System.out.println("RightOuterJoinTables");
        // create join condition: 
        EqualCondition eq = new EqualCondition(getTable(0), 1, getTable(1), 2);

        // do join:
        RightOuterJoin bf = new RightOuterJoin(new DbResultTable(getTable(1)), new DbResultTable(getTable(0)), eq);

        // generate result table: 
        DatabaseTable joinedTable = new DatabaseTable(bf.getResultTableDefinition());
         
        // get all rows from the operator:        
        while (bf.hasNext()) {
            TableRow row = bf.next();
            joinedTable.insert(row);
        }
        joinedTable.dump();
    }

    public void testRightOuterJoin1() {
        System.out.println("RightOuterJoinTables-1");
        // create join condition: 
        EqualCondition eq = new EqualCondition(getTable(0), 1, getTable(1), 1);
        EqualCondition eq1 = new EqualCondition(getTable(0), 2, getTable(1), 2);
        AndCondition and1 = new AndCondition(eq, eq1);
        // do join:
        RightOuterJoin bf = new RightOuterJoin(new DbResultTable(getTable(1)), new DbResultTable(getTable(0)), and1);

        // generate result table: 
        DatabaseTable joinedTable = new DatabaseTable(bf.getResultTableDefinition());
         
        // get all rows from the operator:        
        while (bf.hasNext()) {
            TableRow row = bf.next();
            joinedTable.insert(row);
        }

        joinedTable.dump();
        // Both conditions hold only where the two rows have the same index, which happens for
        // indexes 1..5. The two remaining table 0 rows are kept unmatched by the right outer join,
        // giving 5 + 2 = 7.
        Assert.assertEquals(7, joinedTable.getRowCount());
    }

    public void testTwoLevelJoin() {
        System.out.println("RightOuterJoinTables: two level join");
        // first join
        EqualCondition eq = new EqualCondition(new DbResultTable(getTable(0)), 1, new DbResultTable(getTable(1)), 2);
        // Each of the 5 table 1 rows (column 2 = 3..7) finds exactly one table 0 row (column 1 =
        // 2..8), so jo1 yields 5 rows.
        LeftOuterJoin jo1 = new LeftOuterJoin(new DbResultTable(getTable(1)), new DbResultTable(getTable(0)), eq);

        // create join condition: 
        eq = new EqualCondition(new DbResultTable(getTable(0)), 2, new DbResultTable(getTable(2)), 1);
        // do join (note: input tables are not RTEs, they are results from the previous join operation:
        LeftOuterJoin jo2 = new LeftOuterJoin(new DbResultTable(getTable(2)), jo1, eq);

        // generate result table: 
        DatabaseTable joinedTable = new DatabaseTable(jo2.getResultTableDefinition());
         
        // get all rows from the operator:        
        while (jo2.hasNext()) {
            TableRow row = jo2.next();
            joinedTable.insert(row);
        }

        joinedTable.dump();
        // The matched table 0 rows carry column 2 values 4..8, which hit 5 of the 10 table 2 rows
        // (column 1 = 2..11). The left outer join keeps the other 5 as well, giving 10.
        Assert.assertEquals(10, joinedTable.getRowCount());
    }
}
