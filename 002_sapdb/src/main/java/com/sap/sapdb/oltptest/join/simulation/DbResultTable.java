/*
 * Wraps a DatabaseTable as a cursor: hasNext and next read its rows in insertion order through one
 * iterator, and resetIterator starts a new scan.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.Iterator;

/**
 * Gives an interface to a DatabaseTable.
 */
public class DbResultTable
    extends ResultTable
{
    private DatabaseTable databaseTable;
    private Iterator rowIt;

    /**
     * Creates a new DbResultTable object for the given DatabaseTable.
     *
     * @param databaseTable The DatabaseTable.
     */
    public DbResultTable(DatabaseTable databaseTable)
    {
        this.databaseTable = databaseTable;
        getTableDefinition().setTableName(databaseTable.getTableName());
        tableDef.addInputTable(databaseTable);
        this.rowIt = this.databaseTable.rowIterator();
    }

    public boolean hasNext()
    {
        return rowIt.hasNext();
    }

    public TableRow next()
    {
        return (TableRow)rowIt.next();
    }

    public void resetIterator()
    {
        // A fresh iterator is needed after the table's rows change, because the old one would
        // throw on next.
        rowIt = databaseTable.rowIterator();
    }

    public void dumpStructure(PrintStream s, String indentStr) {
        s.println(indentStr + "TableAccessor");
        databaseTable.dumpStructure(s, indentStr + "    ");
    }
}
