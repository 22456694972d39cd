/*
 * Unit tests drive BruteForceJoin over small tables. Each test wraps DatabaseTable instances in
 * DbResultTable inputs and builds an EqualCondition or an And/Or tree of them. It then pulls
 * joined rows through hasNext/next into a fresh DatabaseTable shaped by getResultTableDefinition,
 * and checks the row count or just dumps the result. setUp builds three shared tables before each
 * test, and getTable hands them out by position. Two tests nest one join as an input of another,
 * then materialize the outer result with MaterializeResultOperator and dump it or compare it with
 * hand-built expected rows.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.AndCondition;
import com.sap.sapdb.oltptest.join.simulation.BruteForceJoin;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.EqualCondition;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.MaterializeResultOperator;
import com.sap.sapdb.oltptest.join.simulation.OrCondition;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

public class BruteForceJoinTest extends TestCase {
    final int c_maxColumns = 1;
    final int c_rowCount = 3;

    /**
     * Holds the three setUp tables in creation order. The tests declare a local list of the same
     * name, which shadows this field, so getTable still reads the shared tables while the local
     * list carries the join inputs.
     */
    private AbstractList tableList;

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        // JUnit calls setUp before each test method, so every test starts from newly created
        // tables.
        tableList = new ArrayList(3);
        
        tableList.add(TestHelpers.createTable(2, 7));
        tableList.add(TestHelpers.createTable(3, 5));
        tableList.add(TestHelpers.createTable(1, 10));
        for(Iterator it = tableList.iterator();it.hasNext();) {
            it.next();
        }
    }
    private DatabaseTable getTable(int index) {
        // Indexes 0, 1 and 2 are the tables created in setUp, in that order; any other index makes
        // ArrayList.get throw, and the cast fails if TestHelpers.createTable returns anything
        // other than a DatabaseTable.
        return (DatabaseTable)tableList.get(index);
    }

    /**
     * Test method for {@link com.sap.sapdb.oltptest.join.simulation.BruteForceJoin#BruteForceJoin(java.util.AbstractList, com.sap.sapdb.oltptest.join.simulation.Condition)}.
     */
    public void testBruteForceJoin() {
        System.out.println("BruteForceJoinTables");
        // Column numbers are 1-based, as the setValue loops in later tests show; this pairs column
        // 1 of table 0 with column 2 of table 1.
        EqualCondition eq = new EqualCondition(getTable(0), 1, getTable(1), 2);
        AbstractList tableList = new ArrayList(2);
        tableList.add(new DbResultTable(getTable(0)));
        tableList.add(new DbResultTable(getTable(1)));
        BruteForceJoin bf = new BruteForceJoin(tableList, eq);
        
        // The output table takes its shape from the join, so it can only be built once the join
        // exists; rows are then drained until hasNext returns false.
        DatabaseTable joinedTable = new DatabaseTable(bf.getResultTableDefinition());
        while (bf.hasNext()) {
            TableRow row = bf.next();
            joinedTable.insert(row);
        }
        Assert.assertEquals(5, joinedTable.getRowCount());
    }

    public void testBruteForceJoin1() {
        System.out.println("BruteForceJoinTables-1");
        EqualCondition eq = new EqualCondition(getTable(0), 1, getTable(1), 1);
        EqualCondition eq1 = new EqualCondition(getTable(0), 2, getTable(1), 2);
        // Both equalities must hold on the same pair of rows; the expected count of 5 depends on
        // the data TestHelpers put into the shared tables.
        AndCondition and1 = new AndCondition(eq, eq1);
        AbstractList tableList = new ArrayList(2);
        tableList.add(new DbResultTable(getTable(0)));
        tableList.add(new DbResultTable(getTable(1)));
        BruteForceJoin bf = new BruteForceJoin(tableList, and1);
        
        DatabaseTable joinedTable = new DatabaseTable(bf.getResultTableDefinition());
        while (bf.hasNext()) {
            TableRow row = bf.next();
            joinedTable.insert(row);
        }
        Assert.assertEquals(5, joinedTable.getRowCount());
    }

    public void testBruteForceJoin2() {
        System.out.println("BruteForceJoinTables-2");
        EqualCondition eq = new EqualCondition(getTable(0), 1, getTable(1), 2);
        EqualCondition eq1 = new EqualCondition(getTable(0), 2, getTable(1), 3);
        // This term involves table 2, so the join must be given all three inputs; and1 and eq2 are
        // nested into a single AND tree.
        EqualCondition eq2 = new EqualCondition(getTable(2), 1, getTable(0), 1);
        AndCondition and1 = new AndCondition(eq, eq1);
        AndCondition and2 = new AndCondition(and1, eq2);
        AbstractList tableList = new ArrayList(3);
        tableList.add(new DbResultTable(getTable(0)));
        tableList.add(new DbResultTable(getTable(1)));
        tableList.add(new DbResultTable(getTable(2)));
        BruteForceJoin bf = new BruteForceJoin(tableList, and2);
        
        DatabaseTable joinedTable = new DatabaseTable(bf.getResultTableDefinition());
        while (bf.hasNext()) {
            TableRow row = bf.next();
            joinedTable.insert(row);
        }

        Assert.assertEquals(5, joinedTable.getRowCount());
    }

    public void testBruteForceJoin3() {
        System.out.println("BruteForceJoinTables-3");
        EqualCondition eq = new EqualCondition(getTable(0), 1, getTable(1), 2);
        EqualCondition eq1 = new EqualCondition(getTable(0), 2, getTable(1), 3);
        EqualCondition eq2 = new EqualCondition(getTable(2), 1, getTable(0), 1);
        AndCondition and1 = new AndCondition(eq, eq1);
        // With OR at the top, a combination passes on eq2 alone, so the same three tables are
        // expected to yield 80 rows instead of the 5 expected with AND.
        OrCondition or1 = new OrCondition(and1, eq2);
        AbstractList tableList = new ArrayList(3);
        tableList.add(new DbResultTable(getTable(0)));
        tableList.add(new DbResultTable(getTable(1)));
        tableList.add(new DbResultTable(getTable(2)));
        BruteForceJoin bf = new BruteForceJoin(tableList, or1);
        
        DatabaseTable joinedTable = new DatabaseTable(bf.getResultTableDefinition());
        while (bf.hasNext()) {
            TableRow row = bf.next();
            joinedTable.insert(row);
        }

        Assert.assertEquals(80, joinedTable.getRowCount());
    }

    public void testBruteForceJoinSingleTable() {
        System.out.println("BruteForceJoinTables: single table");
        // Column 1 is compared with itself on a single input; nothing is asserted and the result
        // is only dumped.
        EqualCondition eq = new EqualCondition(getTable(0), 1, getTable(0), 1);
        AbstractList tableList = new ArrayList(1);
        tableList.add(new DbResultTable(getTable(0)));
        BruteForceJoin bf = new BruteForceJoin(tableList, eq);
        
        DatabaseTable joinedTable = new DatabaseTable(bf.getResultTableDefinition());
        while (bf.hasNext()) {
            TableRow row = bf.next();
            joinedTable.insert(row);
        }
        
        joinedTable.dump();
    }

    /**
     * Two one-column tables with no rows give no combination to emit; with no assertion, the test
     * only needs construction, iteration and dump to complete without throwing.
     */
    public void testBruteForceJoinEmptyTable() {
        System.out.println("BruteForceJoinTables: empty table");
        // The initial capacity of 1 only sizes the backing array; ArrayList grows when the second
        // input is added.
        AbstractList tableList = new ArrayList(1);
        DatabaseTable emptyTable0 = new DatabaseTable();
        emptyTable0.addColumn(new IntegerColumn());
        DatabaseTable emptyTable1 = new DatabaseTable();
        emptyTable1.addColumn(new IntegerColumn());

        tableList.add(new DbResultTable(emptyTable0));
        tableList.add(new DbResultTable(emptyTable1));
        
        EqualCondition eq = new EqualCondition(emptyTable0, 1, emptyTable1, 1);
        
        BruteForceJoin bf = new BruteForceJoin(tableList, eq);
        
        DatabaseTable joinedTable = new DatabaseTable(bf.getResultTableDefinition());
        while (bf.hasNext()) {
            TableRow row = bf.next();
            joinedTable.insert(row);
        }
        
        joinedTable.dump();
    }

    public void testExample() {
        System.out.println("TestExample");
        DatabaseTable t1 = new DatabaseTable("TestTable100");
        DatabaseTable t2 = new DatabaseTable("TestTable200");
        t1.addColumn(new IntegerColumn("COL1"));
        t1.addColumn(new IntegerColumn("COL2"));
        t2.addColumn(new IntegerColumn("COL1"));
        t2.addColumn(new IntegerColumn("COL2"));
        
        int rowCount = 5;
        // One TableRow object is refilled and inserted on each pass; cell j of row i holds i + j,
        // so t1 receives (2,3), (3,4), (4,5), (5,6), (6,7).
        TableRow row = new TableRow(t1);
        for (int i = 1; i <= rowCount; i++) {
            for (int j = 1; j <= t1.getColumnCount(); j++) {
                row.setValue(j, new IntegerCell(i + j));
            }
            t1.insert(row);
        }
        rowCount = 3;
        row = new TableRow(t2);
        for (int i = 1; i <= rowCount; i++) {
            // The bound reads t1's column count, which equals t2's two columns here; t2 receives
            // (2,3), (3,4), (4,5).
            for (int j = 1; j <= t1.getColumnCount(); j++) {
                row.setValue(j, new IntegerCell(i + j));
            }
            t2.insert(row);
        }
        // t1.COL1 = t2.COL2 matches t1's values 3, 4 and 5 against t2's rows (2,3), (3,4) and
        // (4,5), giving three joined rows.
        EqualCondition eq = new EqualCondition(t1, 1, t2, 2);
        
        DbResultTable rt1 = new DbResultTable(t1);
        DbResultTable rt2 = new DbResultTable(t2);
        AbstractList tableList = new ArrayList(2);
        tableList.add(rt1);
        tableList.add(rt2);
        
        BruteForceJoin bf = new BruteForceJoin(tableList, eq);
        
        t1.dump();
        t2.dump();
        
        // The condition names base table t1 even though the second input is the join bf, whose
        // output rows include t1's columns.
        eq = new EqualCondition(getTable(0), 1, t1, 1);
        
        tableList.clear();
        tableList.add(new DbResultTable(getTable(0)));
        // A BruteForceJoin is accepted as an input alongside DbResultTable, which makes bf the
        // inner side of a two-level join.
        tableList.add(bf);
        BruteForceJoin bf2 = new BruteForceJoin(tableList, eq);
        MaterializeResultOperator rop = new MaterializeResultOperator(bf2);
        DatabaseTable resultTable = rop.getResultTable();
        resultTable.dump();
        rop.dumpStructure();
        
        // bf2 is reset before this second pass because MaterializeResultOperator has already built
        // a table from the same join; the two dumps can then be compared by eye.
        bf2.resetIterator();
        DatabaseTable resultTable1 = new DatabaseTable(bf2.getResultTableDefinition());
        while (bf2.hasNext()) {
            TableRow resultRow = bf2.next(); 
            resultTable1.insert(resultRow);
        }
        resultTable1.dump();
    }
    
    public void testTwoLevel() {
        System.out.println("InnerJoin: two level");
        DatabaseTable t1 = new DatabaseTable("TestTable100");
        DatabaseTable t2 = new DatabaseTable("TestTable200");
        DatabaseTable t3 = new DatabaseTable("TestTable300");
        t1.addColumn(new IntegerColumn("COL1"));
        t1.addColumn(new IntegerColumn("COL2"));
        t2.addColumn(new IntegerColumn("COL1"));
        t2.addColumn(new IntegerColumn("COL2"));
        t3.addColumn(new IntegerColumn("COL1"));

        TableRow row;
        int rowCount = 5;
        row = new TableRow(t1);
        for (int i = 1; i <= rowCount; i++) {
            for (int j = 1; j <= t1.getColumnCount(); j++) {
                row.setValue(j, new IntegerCell(i + j));
            }
            t1.insert(row);
        }
        rowCount = 3;
        row = new TableRow(t2);
        for (int i = 1; i <= rowCount; i++) {
            for (int j = 1; j <= t1.getColumnCount(); j++) {
                row.setValue(j, new IntegerCell(i + j));
            }
            t2.insert(row);
        }
        rowCount = 4;
        row = new TableRow(t3);
        for (int i = 1; i <= rowCount; i++) {
            row.setValue(1, new IntegerCell(i));
            t3.insert(row);
        }
        // Inner join on t2.COL1 = t3.COL1: t2 has 2, 3 and 4 and t3 has 1 to 4, giving (2,3,2),
        // (3,4,3) and (4,5,4).
        EqualCondition eq = new EqualCondition(t2, 1, t3, 1);
        
        DbResultTable rt1 = new DbResultTable(t1);
        DbResultTable rt2 = new DbResultTable(t2);
        DbResultTable rt3 = new DbResultTable(t3);
        AbstractList tableList = new ArrayList(2);
        tableList.add(rt2);
        tableList.add(rt3);
        
        BruteForceJoin bf = new BruteForceJoin(tableList, eq);
        
        // The outer join on t1.COL1 = t2.COL1 keeps the t1 rows whose COL1 is 2, 3 or 4, and each
        // of them extends exactly one inner row.
        eq = new EqualCondition(t1, 1, t2, 1);
        
        tableList.clear();
        tableList.add(rt1);
        tableList.add(bf);
        BruteForceJoin bf2 = new BruteForceJoin(tableList, eq);
        MaterializeResultOperator rop = new MaterializeResultOperator(bf2);
        DatabaseTable resultTable = rop.getResultTable();
        
        DatabaseTable verifyTable = new DatabaseTable(resultTable);
        
        // Each expected row reads t1.COL1, t1.COL2, t2.COL1, t2.COL2, t3.COL1, following the order
        // of the inputs in the two joins; the three rows match the worked results above.
        row = new TableRow(verifyTable);
        row.setValue(1, new IntegerCell(2));
        row.setValue(2, new IntegerCell(3));
        row.setValue(3, new IntegerCell(2));
        row.setValue(4, new IntegerCell(3));
        row.setValue(5, new IntegerCell(2));
        verifyTable.insert(row);
        row.setValue(1, new IntegerCell(3));
        row.setValue(2, new IntegerCell(4));
        row.setValue(3, new IntegerCell(3));
        row.setValue(4, new IntegerCell(4));
        row.setValue(5, new IntegerCell(3));
        verifyTable.insert(row);
        row.setValue(1, new IntegerCell(4));
        row.setValue(2, new IntegerCell(5));
        row.setValue(3, new IntegerCell(4));
        row.setValue(4, new IntegerCell(5));
        row.setValue(5, new IntegerCell(4));
        verifyTable.insert(row);
        Assert.assertTrue(resultTable.sortAndCompare(verifyTable, true));
    }
}
