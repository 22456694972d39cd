/*
 * Base for operators that combine input tables. Its constructors register every base table
 * contained in the inputs with the table definition, in input order. getColumnBaseOffset then
 * tells where a given table's columns start in the combined row.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  This class is parent class of all join operators.
 * 
 */
public abstract class JoinedTable
    extends ResultTable {
    /**
        Returns an AbstractList containing the tables from the argument list.
    */
    public static AbstractList toList(ResultTable table1, ResultTable table2) {
        // A capacity of 2 fits exactly the two tables added.
        AbstractList tableList = new ArrayList(2);
        tableList.add(table1);
        tableList.add(table2);
        return tableList;
    }

    public JoinedTable(List tableList) {

        super();

        // Copy table names

        Iterator tableIt = tableList.iterator();
        while (tableIt.hasNext()) {
            Iterator containedTablesIt =
                ((ResultTable) tableIt.next()).containedTablesIterator();
            while (containedTablesIt.hasNext()) {
                Table t = (Table) containedTablesIt.next();
                // every table should have a name
                Assertion.assertTrue(t.getTableName() != null);
                tableDef.addInputTable(t);
            }
        }

        // Build a generic name

        tableDef.setTableName("JoinTable"+ResultTable.newResultTableId());
    }

    /**
     * For operators over a single input: registers that input's contained tables.
     */
    protected JoinedTable(ResultTable inputTable) {

        super();

        // Copy table names

        Iterator containedTablesIt = inputTable.containedTablesIterator();
        while (containedTablesIt.hasNext()) {
            tableDef.addInputTable((Table) containedTablesIt.next());
        }
    }

    public JoinedTable(ResultTable leftTable, ResultTable rightTable) {
        this(toList(leftTable, rightTable));
    }

    public int getColumnBaseOffset(Table table) {
        // Offsets are 1-based: the operator's own columns start at column 1, and any other table
        // is looked up in the definition the constructor built.
        if (table == this) {
            return 1;
        } else {
            return tableDef.getColumnBaseOffset(table.getTableDefinition());
        }
    }
}
