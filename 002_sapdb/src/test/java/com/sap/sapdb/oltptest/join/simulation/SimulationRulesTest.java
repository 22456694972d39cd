package com.sap.sapdb.oltptest.join.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Iterator;

import org.junit.Test;

/**
 * Rules of the simulation engine that the join scenarios rest on.
 */
public class SimulationRulesTest {

    /** One INT column holding the given values; null stands for SQL NULL. */
    private static DatabaseTable table(String name, Integer[] values) {
        DatabaseTable table = new DatabaseTable(name);
        table.addColumn(new IntegerColumn());
        for (int i = 0; i < values.length; i++) {
            TableRow row = new TableRow(table);
            if (values[i] == null) {
                row.setNullValue(1);
            } else {
                row.setValue(1, new IntegerCell(values[i].intValue()));
            }
            table.insert(row);
        }
        return table;
    }

    /** NULL = x, x = NULL and NULL = NULL are never true: an inner join keeps only 1 = 1. */
    @Test
    public void equalConditionWithNullOnEitherSide() {
        ResultTable left = new DbResultTable(table("L", new Integer[] {1, null}));
        ResultTable right = new DbResultTable(table("R", new Integer[] {null, 1}));
        EqualCondition eq = new EqualCondition(left, 1, right, 1);
        NestedLoopJoin join = new NestedLoopJoin(left, right, eq);

        DatabaseTable result = new MaterializeResultOperator(join).getResultTable();
        assertEquals(1, result.getRowCount());
        TableRow only = (TableRow) result.rowIterator().next();
        assertEquals("1", only.getValue(1).getValue());
        assertEquals("1", only.getValue(2).getValue());

        TableRow row = new TableRow(join);
        row.setNullValue(1);
        row.setValue(2, new IntegerCell(1));
        assertFalse(eq.isTrue(row));
        assertTrue(eq.isFalse(row));
        row.setValue(1, new IntegerCell(1));
        row.setNullValue(2);
        assertFalse(eq.isTrue(row));
        assertTrue(eq.isFalse(row));
    }

    /** MAX ignores NULL input values, also in the first row: 3 and 5 give 5. */
    @Test
    public void maxSkipsNullInputValues() {
        DatabaseTable values = table("M", new Integer[] {null, 3, null, 5});
        MaxSetFunction max = new MaxSetFunction(new CellAccessorFunction(values, 1));
        max.reset();
        for (Iterator it = values.rowIterator(); it.hasNext();) {
            max.evaluate((TableRow) it.next());
        }
        assertEquals("5", max.getResult().getValue());
    }

    /** A MAX in a GROUP BY is prepared against the grouped input and gives each group's maximum. */
    @Test
    public void maxInGroupBy() {
        DatabaseTable values = table("G", new Integer[] {2, 4});
        GroupByOperator group = new GroupByOperator(new DbResultTable(values), new ArrayList());
        group.addSetFunction(new MaxSetFunction(new CellAccessorFunction(values, 1)), 1);
        assertTrue(group.hasNext());
        assertEquals("4", group.next().getValue(1).getValue());
    }

    /** An OR subquery that finds no row leaves a row that the qualification accepted. */
    @Test
    public void orSubqueryWithoutRowKeepsAcceptedRow() {
        DatabaseTable outer = table("O", new Integer[] {1});
        DatabaseTable empty = table("E", new Integer[] {});
        CorrelatedSubqueryOperator filter = new CorrelatedSubqueryOperator(new DbResultTable(outer));
        filter.setQualification(new AlwaysTrueCondition());
        ResultTable subquery = new DbResultTable(empty);
        filter.addOrSubquery(subquery, new EqualCondition(outer, 1, subquery, 1));
        assertEquals(1, new MaterializeResultOperator(filter).getResultTable().getRowCount());
    }

    /** A table may appear only once among the tables a result table contains. */
    @Test
    public void repeatedTableNameIsRejected() {
        ResultTable first = new DbResultTable(table("T", new Integer[] {1}));
        ResultTable second = new DbResultTable(table("T", new Integer[] {2}));
        try {
            new SimpleJoinedTable(first, second);
            fail("DuplicateTableException expected");
        } catch (DuplicateTableException e) {
            assertEquals("T", e.getMessage());
        }
    }
}
