/*
 * Filters the rows of an input table. For each input row it copies that row's values into the
 * registered correlated tables, then tests the main qualification and the subquery predicates,
 * whose result tables read those correlated tables. Correlated tables must be registered before
 * setQualification, and each condition is prepared against a column layout when it is attached.
 * hasNext does the search and keeps the accepted row in currentRow, flagged by valueReady; next
 * hands that row out and clears the flag.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Filters the rows of an input table by a qualification and by AND / OR
 * combined subquery predicates that may refer to correlated tables.
 */
public class CorrelatedSubqueryOperator
    extends JoinedTable
{
    private ResultTable inputTable;
    private List subqueries;
    private List correlatedTables;
    private AbstractCondition qualification;
    /**
     * Last row taken from the input; while valueReady is set, it is the accepted row that next
     * returns.
     */
    private TableRow currentRow;
    /**
     * Reused buffer for the input row merged with a subquery's single result row; subquery
     * conditions are prepared against that joined layout.
     */
    private TableRow compareRow;
    /**
     * True while an accepted row waits to be fetched; inside hasNext it also holds the running
     * result of the predicates for the current row.
     */
    private boolean valueReady;
    private TableDefinition comparisonTable;

    /**
     * @param inputTable The table whose rows are filtered.
     */
    public CorrelatedSubqueryOperator(ResultTable inputTable) {
        super(inputTable);
        this.inputTable = inputTable;
        correlatedTables = new ArrayList();
        subqueries = new ArrayList();
        valueReady = false;
        currentRow = new TableRow(this.inputTable.getTableDefinition());
        comparisonTable = inputTable.getTableDefinition();
        comparisonTable.addColumn(new IntegerColumn());
        compareRow = new TableRow(comparisonTable);
    }

    public void addCorrelatedTable(DatabaseTable table) {
        // Registration is only allowed before setQualification has been called; after that the
        // assertion fails.
        Assertion.assertTrue(qualification == null);
        correlatedTables.add(table);
    }

    public void addCorrelatedQualification(DatabaseTable table) {
        // Does the same as addCorrelatedTable, under the same ordering rule.
        Assertion.assertTrue(qualification == null);
        correlatedTables.add(table);
    }

    public DbResultTable newCorrelatedTableInstance(DatabaseTable table) {
        // Only registered tables are accepted; each call returns a new cursor with its own
        // iterator over the table's rows.
        Assertion.assertTrue(correlatedTables.indexOf(table) != -1);
        return new DbResultTable(table);
    }

    public void setQualification(AbstractCondition qualification) {
        this.qualification = qualification;
        // Preparing against this operator fixes the condition's column positions for the input
        // rows it later tests.
        this.qualification.prepare(this);
    }

    public void addAndSubquery(ResultTable subquery,
        AbstractCondition qualification)
    {
        // Subqueries are kept in insertion order, which is the order hasNext evaluates them in;
        // the condition is prepared against the input joined with the subquery, the layout of the
        // merged compareRow it is tested on.
        subqueries.add(new SubqueryInfo(subquery, qualification, SubqueryInfo.AND_PREDICATE));
        ResultTable simpleDummy = new SimpleJoinedTable(inputTable, subquery);
        qualification.prepare(simpleDummy);
    }

    public void addOrSubquery(ResultTable subquery,
        AbstractCondition qualification)
    {
        // Same as addAndSubquery, except that a true result of this subquery accepts the row.
        subqueries.add(new SubqueryInfo(subquery, qualification, SubqueryInfo.OR_PREDICATE));
        ResultTable simpleDummy = new SimpleJoinedTable(inputTable, subquery);
        qualification.prepare(simpleDummy);
    }

    /**
     * Advances the input table until a row satisfies the qualification
     * and the subquery predicates.
     */
    public boolean hasNext() {
        // Repeated calls do not skip a row that was accepted and not yet fetched.
        if (valueReady) {
            return true;
        }
        if (!inputTable.hasNext()) {
            return false;
        }
        // Each pass tests one input row; the loop ends when a row is accepted or the input runs
        // out.
        while (!valueReady) {
            currentRow = inputTable.next();
            // Must run before the subqueries so their result tables see this row's values.
            prepareCorrelatedTables(currentRow);
            Iterator queryIt = subqueries.iterator();
            if (qualification != null) {
                valueReady = qualification.isTrue(currentRow);
            } else {
                valueReady = true;
            }
            while (queryIt.hasNext()) {
                SubqueryInfo queryInfo = (SubqueryInfo)queryIt.next();
                // Once the result is false, an AND subquery cannot make it true, so it is skipped
                // without being evaluated.
                if (!valueReady && queryInfo.isAndPredicate()) {
                    continue;
                }
                ResultTable t = queryInfo.getSubquery();
                AbstractCondition q = queryInfo.getQualification();
                // Restarting makes the subquery scan the correlated tables as just refilled for
                // this row.
                t.resetIterator();
                if (q.needsRow()) {
                    // If the subquery returns no row, the condition has nothing to compare and is
                    // false: an AND subquery sets the current result to false, an OR subquery
                    // leaves it. Evaluation moves on to the next subquery.
                    if (!t.hasNext()) {
                        valueReady = valueReady && queryInfo.isOrPredicate();
                        continue;
                    }
                    TableRow.mergeRows(compareRow, currentRow, t.next());
                    // A subquery used with a condition that needs a row must return at most one
                    // row.
                    Assertion.assertTrue(!t.hasNext());
                }
                // Evaluation runs strictly left to right with no precedence, and a true OR
                // subquery accepts the row and skips all later ones. Example: qualification false,
                // an AND subquery skipped, then a true OR subquery gives acceptance; qualification
                // true, a false OR, then a false AND gives rejection. Conditions that need no row,
                // such as an exists test, are tested with compareRow left unchanged.
                if (!queryInfo.isOrPredicate()) {
                    valueReady = valueReady && q.isTrue(compareRow);
                } else {
                    if (q.isTrue(compareRow)) {
                        valueReady = true;
                        break;
                    }
                }
            }
            // A rejected last row ends the search with valueReady still false.
            if (!valueReady && !inputTable.hasNext()) {
                return false;
            }
        }
        return true;
    }

    private void prepareCorrelatedTables(TableRow currentRow) {
        // Each correlated table is emptied and then holds exactly one row, taken from the current
        // input row.
        Iterator tableIt = correlatedTables.iterator();
        while (tableIt.hasNext()) {
            DatabaseTable table = (DatabaseTable)tableIt.next();
            table.clear();
            TableRow row = new TableRow(table);
            int startColumn = inputTable.getColumnBaseOffset(table);
            // Copies the table's slice of the input row; with base offset 4 and three columns,
            // input columns 4, 5 and 6 become columns 1, 2 and 3.
            for (int i = 1; i <= table.getColumnCount(); i++) {
                row.setValue(i, currentRow.getValue(startColumn + i - 1));
            }
            table.insert(row);
        }
    }

    public TableRow next() {
        if (!valueReady && !hasNext()) {
            throw new NoSuchElementException();
        }
        // Clearing the flag makes the following hasNext advance to a new input row.
        valueReady = false;
        return currentRow;
    }

    public void resetIterator() {
        // Subqueries need no reset here, because hasNext resets each one before using it.
        inputTable.resetIterator();
        valueReady = false;
    }

    public void dumpStructure(PrintStream s, String indentStr) {
        s.println(indentStr + "CorrelatedSubqueryOperator");
        if (qualification != null) {
            s.println(indentStr + "  qualification");
            qualification.dumpStructure(s, indentStr + "    ");
        }
        s.println(indentStr + "  correlated tables:");
        Iterator it = correlatedTables.iterator();
        while (it.hasNext()) {
            Table t = (Table)it.next();
            t.dumpStructure(s, indentStr + "    ");
        }
        s.println(indentStr + "  input table:");
        inputTable.dumpStructure(s, indentStr + "    ");
        s.println(indentStr + "  subqueries:");
        it = subqueries.iterator();
        while (it.hasNext()) {
            SubqueryInfo sub = (SubqueryInfo)it.next();
            // Any kind other than AND is printed as OR.
            if (sub.isAndPredicate()) {
                s.println(indentStr + "   AND");
            } else {
                s.println(indentStr + "   OR");
            }
            sub.getQualification().dumpStructure(s, indentStr + "    ");
            s.println(indentStr + "   query:");
            sub.getSubquery().dumpStructure(s, indentStr + "    ");
        }
    }

    private class SubqueryInfo {
        public static final int AND_PREDICATE = 0;
        public static final int OR_PREDICATE = 1;

        private ResultTable subquery;
        private AbstractCondition qualification;
        private int predicate;

        public SubqueryInfo(ResultTable subquery, AbstractCondition qualification, int predicate) {
            this.subquery = subquery;
            this.qualification = qualification;
            this.predicate = predicate;
        }

        public boolean isAndPredicate() {
            return predicate == AND_PREDICATE;
        }

        public boolean isOrPredicate() {
            return predicate == OR_PREDICATE;
        }

        public int getPredicate() {
            return predicate;
        }

        public AbstractCondition getQualification() {
            return qualification;
        }

        public ResultTable getSubquery() {
            return subquery;
        }
    }
}
