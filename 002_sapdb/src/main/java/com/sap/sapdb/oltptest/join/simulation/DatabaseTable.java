/*
 * Keeps rows in memory in insertion order, with a column definition that gives each column a
 * 1-based number. Rows are added with insert and read through rowIterator or through the cursor
 * from getTableAccessor; clear empties the table. sort orders the rows by all columns and
 * remembers this in isSorted until the next insert, and sortAndCompare relies on that order to
 * compare two tables row by row. Each instance takes a sequential id from a static counter, which
 * forms the default table name.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Stores rows in memory.
 */
public class DatabaseTable
    extends Table
{
    private AbstractList rows;
    private boolean isSorted = false;
    /**
     * Taken from the shared counter at creation, so ids run 0, 1, 2 in creation order.
     */
    private int tableId = getNewTableId();
    private TableDefinition tableDef = new TableDefinition();

    private static int getNewTableId() {
        return idCounter++;
    }

    private static int idCounter = 0;

    public void addColumn(Column col) {
        tableDef.addColumn(col);
        // The number is set after adding, so the first column gets 1 and the third gets 3.
        col.setColumnNo(tableDef.getColumnCount());
    }

    public int getColumnCount() {
        return tableDef.getColumnCount();
    }

    /**
     * @param columnNumber
     */
    public Column getColumnInfo(int columnNumber) {
        return tableDef.getColumnInfo(columnNumber);
    }

    public Iterator columnIterator() {
        return tableDef.columnIterator();
    }

    /**
     * @param tableName
     */
    public void setTableName(String tableName) {
        tableDef.setTableName(tableName);
    }

    public String getTableName() {
        return tableDef.getTableName();
    }

    public void dumpStructure(PrintStream s, String indentStr) {
        s.println(indentStr + "Table " + getTableName());
    }

    public TableDefinition getTableDefinition() {
        return tableDef;
    }

    /**
     * @param tableDefinition
     */
    protected void setTableDefinition(TableDefinition tableDefinition) {
        tableDef = tableDefinition;
    }

    public DatabaseTable() {
        tableDef.setTableName("Table" + Integer.toString(tableId));
        rows = new ArrayList();
    }

    /**
     * @param tableName
     */
    public DatabaseTable(String tableName) {
        this();
        tableDef.setTableName(tableName);
    }

    public DatabaseTable(Table table) {
        this();
        // Uses the definition object the given table returns, without cloning it, which replaces
        // the default name set by this(); the TableDefinition constructor clones instead.
        tableDef = table.getTableDefinition();
    }

    /**
     * @param tableDefinition
     */
    public DatabaseTable(TableDefinition tableDefinition) {
        this();
        setTableDefinition((TableDefinition)tableDefinition.clone());
    }

    public Iterator rowIterator() {
        // rows is always an ArrayList, so an iterator obtained before a later insert or clear
        // throws ConcurrentModificationException on its next call to next.
        return rows.iterator();
    }

    /**
     * @param row
     */
    public void insert(TableRow row) {
        Assertion.assertTrue(row.getColumnCount() == getColumnCount());
        // Any insert may break the order, so the next sort() must sort again.
        isSorted = false;
        // The table keeps the clone, not the caller's row object.
        rows.add(row.clone());
    }

    public int getRowCount() {
        return rows.size();
    }

    public void dump() {
        dump(System.out);
    }

    public void dump(PrintStream s) {
        s.println("Dumping table: " + getTableName());
        s.println();
        Iterator colInfoIt = columnIterator();
        for (;
            colInfoIt.hasNext();) {
            Column colInfo = (Column)colInfoIt.next();
            s.print(colInfo.getColumnName() + "\t");
        }
        s.println();
        Iterator rowIt = rows.iterator();
        while (rowIt.hasNext()) {
            TableRow row = (TableRow)rowIt.next();
            s.println(row.toString());
            s.println();
        }
        s.println("Table '" + getTableName() + "' contains " +
            Integer.toString(rows.size()) + " rows.");
        s.println();
    }

    /**
     * @param table
     */
    public int getColumnBaseOffset(DatabaseTable table) {
        // A plain table is its own only input, so its columns start at 1; asking about any other
        // table throws.
        if (table != this) {
            throw new java.util.NoSuchElementException();
        }
        return 1;
    }

    public void dumpSQL() {
        System.out.println("Dumping SQL table: " + getTableName());
        System.out.println();
        Iterator rowIt = rows.iterator();
        while (rowIt.hasNext()) {
            System.out.print("INSERT INTO " + getTableName() + " VALUES (");
            TableRow row = (TableRow)rowIt.next();
            Iterator valIt = row.getValueIterator();
            if (!valIt.hasNext()) {
                continue;
            }
            for (;
                ;) {
                AbstractCell val = (AbstractCell)valIt.next();
                System.out.print(val.getValue());
                if (!valIt.hasNext()) {
                    break;
                }
                System.out.print(", ");
            }
            System.out.println(")\n//");
        }
        System.out.println();
    }

    public void clear() {
        rows.clear();
    }

    public void sort() {
        // Skips the work when no insert has happened since the last default sort.
        if (isSorted) {
        	return;
        }
        AbstractList columnList = new ArrayList(getColumnCount());
        for (int i = 1; i <= getColumnCount(); i++) {
            columnList.add(new Integer(i));
        }
        // The comparator is built from the column numbers 1 up to the column count.
        Comparator c = TableRow.createAscendingComparator(columnList);
        Collections.sort(rows, c);
        isSorted = true;
    }

    /**
     * @param comparator
     */
    public void sort(Comparator comparator) {
        Collections.sort(rows, comparator);
        // A custom order is not the default one, so the flag is cleared and sort() will sort
        // again.
        isSorted = false;
    }

    /**
     * @param table
     */
    public boolean sortAndCompare(DatabaseTable table, boolean dump) {
        // Both tables are reordered in place as a side effect.
        sort();
        table.sort();
        AbstractList columnList = new ArrayList(getColumnCount());
        for (int i = 1; i <= getColumnCount(); i++) {
            columnList.add(new Integer(i));
        }
        // Rows are compared on this table's column count.
        Comparator c = TableRow.createAscendingComparator(columnList);
        Iterator it1 = rowIterator();
        Iterator it2 = table.rowIterator();
        int rowCount = 1;
        while (true) {
            // Unequal row counts give false; with three rows here and two in the other table, the
            // third pass finds the second iterator empty and reports that the second table ended
            // early.
            if ((!it1.hasNext() && it2.hasNext()) ||
                    (it1.hasNext() && !it2.hasNext())) {
                if (dump) {
                    if (!it1.hasNext()) {
                        System.out.println("first table ended early");
                    } else {
                        System.out.println("second table ended early");
                    }
                }
                return false;
            }
            if (!it1.hasNext()) {
                break;
            }
            TableRow row1 = (TableRow)it1.next();
            TableRow row2 = (TableRow)it2.next();
            // The first differing row, counted from 1, ends the comparison with false.
            if (c.compare(row1, row2) != 0) {
                if (dump) {
                    System.out.println("Mismatch in row " +
                        String.valueOf(rowCount) + ":");
                    System.out.println("  " + row1);
                    System.out.println("  " + row2);
                }
                return false;
            }
            rowCount++;
        }
        return true;
    }

    /**
    * @see com.sap.sapdb.oltptest.join.simulation.Table#getTableAccessor()
    */
    public ResultTable getTableAccessor() {
        // Each call returns a new cursor with its own iterator, so several scans can run
        // independently.
        return new DbResultTable(this);
    }
}
