package com.sap.sapdb.oltptest.join.simplejdbc;

import com.sap.sapdb.oltptest.join.data.Generator;
import com.sap.sapdb.oltptest.join.description.TableDescription;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Wraps one JDBC connection with autocommit off, so nothing a caller writes is kept until commit()
 * runs. All queries and commands share the single statement below, except the row count of
 * getTableSize.
 */
public class Connection {
    java.sql.Connection  _inner;
    Statement            stmt;        // shared statement for all commands and queries

    public Connection () throws ClassNotFoundException, SQLException {
        Class.forName ("com.sap.dbtech.jdbc.DriverSapDB");
        Properties sysprops = System.getProperties ();
        String host = sysprops.getProperty ("sdb.host", "");
        String dbname = sysprops.getProperty ("sdb.dbname", "DB76");
        String user = sysprops.getProperty ("sdb.user", "TESTUSER");
        String pwd = sysprops.getProperty ("sdb.pwd", "PASSWORD_PLACEHOLDER");
        // sqlmode below is added with '&' because this string already opens the query part with
        // '?'.
        String options = "?autocommit=off";
        String url = "jdbc:sapdb://"+host+"/"+dbname+options;
        String sqlmode = sysprops.getProperty ("sdb.sqlmode", "");
        // An empty sqlmode means no sqlmode parameter is added to the URL.
        if (sqlmode.length()!=0) {
            url = url + "&sqlmode=" + sqlmode;
        }
        _inner = DriverManager.getConnection (url, 
                                              user,
                                              pwd);
        // The cursor is scrollable so that dumpCursor can rewind it with beforeFirst().
        stmt = _inner.createStatement (ResultSet.TYPE_SCROLL_INSENSITIVE,
                                       ResultSet.CONCUR_READ_ONLY);
    }

    public void sql (String cmd) throws SQLException {
        stmt.executeUpdate(cmd);
    }

    public void ddl (String cmd) throws SQLException {
        stmt.executeUpdate(cmd);
    }

    /**
     * Any SQLException from the command is dropped, and the caller cannot tell whether it
     * succeeded.
     */
    public void ddlIgnoreErrors (String cmd) {
        try {
            ddl(cmd);
        }
        catch (SQLException sqlExc) {
            // eat it
        }
    }

    public void commit () throws SQLException {
        _inner.commit();
    }

    public void ping () throws SQLException {
        _inner.isClosed();
    }

    /**
     * Execute a select statement and return the open cursor.
     * The caller is responsible for finally closing the cursor.
     */
    public ResultSet select (String sql) throws SQLException {
        // Under JDBC, a statement closes its open result set when it executes again. The cursor
        // returned here stays valid only until the next call on this object that uses stmt.
        return stmt.executeQuery (sql);
    }

    public void dumpQuery (String sql) throws SQLException {
        ResultSet cursor = stmt.executeQuery (sql);
        dumpCursor (cursor);
        cursor.close ();
        
        _inner.commit ();
    }

    /**
     * Prints the rows as comma-separated lines. Then, for each column labelled "table.id", it
     * prints how many distinct ids appeared against that table's row count, followed by row totals
     * against the cross-product size.
     */
    public void dumpCursor (ResultSet cursor) throws SQLException {
        ResultSetMetaData desc = cursor.getMetaData ();
        int colCount = desc.getColumnCount ();
        // Sized colCount+1 because JDBC columns are numbered from 1; index 0 stays unused.
        Set    [] idSets = new Set [colCount+1];
        String [] tableNames = new String [colCount+1];
        String delimiter = "";
        
        // Print column headers
        for (int i = 1; i <= colCount; ++i) {
            String colLabel = desc.getColumnLabel (i);
            int dotPos = colLabel.indexOf ('.');
            // dotPos > 0 requires a non-empty table part before the dot.
            if (dotPos > 0) {
                String colName = colLabel.substring (dotPos+1);
                if (colName.equals ("id")) {
                    idSets [i] = new TreeSet ();
                    tableNames [i] = colLabel.substring (0, dotPos);
                }
            }
            System.out.print (delimiter + colLabel);
            delimiter = ",";
        }
        System.out.println ();

        // Dump the data
        long count = 0;
        while (cursor.next ()) {
            ++count;
            delimiter = "";
            for (int i = 1; i <= colCount; ++i) {
                Object element = cursor.getObject (i);
                System.out.print (delimiter + element);
                // NULL ids are not counted as matches.
                if (idSets [i]!=null && element != null) {
                    idSets [i].add (element);
                }
                delimiter = ",";
            }
            System.out.println ();
        }
        // Rewinds the cursor to before the first row.
        cursor.beforeFirst ();

        // Print some statistics
        long joinSize = 1;
        for (int i = 1; i <= colCount; ++i) {
            if (idSets [i] != null) {
                String tableName = tableNames [i];
                long tableSize = getTableSize (tableName);
                // The product of all table sizes is the cross-product size, e.g. tables of 10 and
                // 20 rows give 200.
                joinSize *= tableSize;
                long matchSize = idSets[i].size ();
                // Integer division truncates, e.g. 7*100/30 = 23. A tableSize of 0 gives
                // 0%.
                long percentage = (tableSize != 0) ? (matchSize*100) / tableSize : 0;
                System.out.println (tableName + ": " + matchSize + " / " + tableSize + " (" + percentage + "%)");
            }
        }
        // With no id columns, joinSize stays 1. Example: 150 rows against 200 gives 75%.
        long percentage = (joinSize != 0) ? (count*100) / joinSize : 0;
        System.out.println ("ALL: " + count + " / " + joinSize + " (" + percentage + "%)");
    }

    /**
     * Look up the number of rows in the given table.
     * @param tableName   the unqualified name of the table
     * @return            the number of rows, or -1 if no count was returned
     */
    protected long getTableSize (String tableName) throws SQLException {
        long result = -1;
        // A statement of its own, so that the caller's cursor on stmt stays open.
        Statement countStmt = _inner.createStatement ();
        try {
        ResultSet cursor = countStmt.executeQuery ("SELECT COUNT (*) FROM " + tableName);
        if (cursor.next ()) {
            result = cursor.getLong (1);
        }
        } finally {
            countStmt.close ();
        }
        return result;
    }

    /**
     * Fill the given table with data. Use the given generators
     * to produce data values.
     *
     * @param table         The table definition where the data 
     *                      is to be stored
     * @param generators    The generators to be used to produce the
     *                      data. Must correspond one-by-one with
     *                      the columns of the <tt>table</tt>.
     * @param verbosity     The verbosity grade: 2 or more = detailed logging
     */
    public void fillTable (TableDescription table,
                            Generator []      generators, 
                            int               verbosity)
        throws SQLException
    // The generators are accessed one after the other
    // to produce the values for a row.
    {
        if (verbosity >= 2) {
            System.out.println ("filling table " + table.getName ());
        }
        // Compose insert command
        String sql = "INSERT INTO " + table.getName () + " (";
        String values = ") VALUES (";
        String delimiter = "";
        TableDescription.ColumnIterator cols = table.columnIterator ();
        int colCount = 0;
        while (cols.hasNext ()) {
            String colName = cols.nextColumn ().getName ();
            ++colCount;
            sql += delimiter + colName;
            values += delimiter + "?";
            delimiter = ", ";
        }
        sql += values + ")";
        if (verbosity >= 2) {
            System.out.println (sql);
        }
        // The statement has one '?' per column, in the order of the table's column iterator.
        PreparedStatement insert = _inner.prepareCall (sql);
        try {
        int                batchSize = 100;
        int                batchCounter = 0;
        final long         rowCount = table.rowCount ();
        boolean            dataPending = false;

        // rowIndex is advanced at the end of the body.
        for (long rowIndex = 0; rowIndex < rowCount; /* nothing */) {
            for (int colIndex = 0; colIndex < colCount ; ++colIndex) {
                // Each generator's next() is called exactly once per row, in column order. The
                // array needs at least colCount entries.
                insert.setObject (colIndex+1, generators [colIndex].next ());
            }
            insert.addBatch ();
            dataPending = true;
            // The counter is checked before it is incremented. The first batch therefore holds 101
            // rows and each later batch 100.
            if (batchCounter >= batchSize) {
                insert.executeBatch ();
                dataPending = false;
                batchCounter = 0;
            }
            ++rowIndex;
            ++batchCounter;
        }
        // Sends any rows added since the last executeBatch. With rowCount 0, nothing is executed,
        // but the commit still runs.
        if (dataPending) {
            insert.executeBatch ();
        }

        // commit
        _inner.commit ();
        } finally {
            insert.close ();
        }
    }

    /**
     * Same as the generator variant, but the rows come from the list. Each element must be an
     * Object[] holding at least colCount values in column order.
     */
    public void fillTable (TableDescription table,
                           AbstractList     data, 
                           int              verbosity)
        throws SQLException
    {
        if (verbosity >= 2) {
            System.out.println ("filling table " + table.getName ());
        }
        // Compose insert command
        String sql = "INSERT INTO " + table.getName () + " (";
        String values = ") VALUES (";
        String delimiter = "";
        TableDescription.ColumnIterator cols = table.columnIterator ();
        int colCount = 0;
        while (cols.hasNext ()) {
            String colName = cols.nextColumn ().getName ();
            ++colCount;
            sql += delimiter + colName;
            values += delimiter + "?";
            delimiter = ", ";
        }
        sql += values + ")";
        if (verbosity >= 2) {
            System.out.println (sql);
        }
        PreparedStatement insert = _inner.prepareCall (sql);
        try {
        int                batchSize = 100;
        Iterator           iter = data.iterator ();
        int                batchCounter = 0;
        table.rowCount ();
        boolean            dataPending = false;

        while (iter.hasNext ()) {
            // Incremented before the check, so every full batch holds exactly 100 rows.
            ++batchCounter;
            Object [] row = (Object []) iter.next ();
            for (int colIndex = 0; colIndex < colCount ; ++colIndex) {
                insert.setObject (colIndex+1, row [colIndex]);
            }
            insert.addBatch ();
            dataPending = true;
            if (batchCounter >= batchSize) {
                insert.executeBatch ();
                dataPending = false;
                batchCounter = 0;
            }
        }
        if (dataPending) {
            insert.executeBatch ();
        }

        // commit
        _inner.commit ();
        } finally {
            insert.close ();
        }
    }
}
