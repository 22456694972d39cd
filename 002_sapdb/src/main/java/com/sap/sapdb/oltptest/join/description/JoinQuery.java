/*
 * Describes one multi-table join under test and produces everything a test run needs from it: SQL
 * text in ANSI JOIN…ON form or comma-FROM form, an in-memory operator tree that computes the
 * reference result from the simulated tables, and a script file holding the data, the statements
 * and both results. The current setting is held in three fields: tableOrder, joinLayout and the
 * index layout. The nested ParameterIterator classes change them step by step through resetFor and
 * nextFor. Setting a table order or a join layout clears the cached simulated result.
 * PredicateCollection hands each table, in join order, the predicates that can go in its ON
 * condition and leaves the rest for WHERE.
 */
package com.sap.sapdb.oltptest.join.description;

import com.sap.sapdb.oltptest.join.ParameterIterator;
import com.sap.sapdb.oltptest.join.data.RandomStream;
import com.sap.sapdb.oltptest.join.simplejdbc.Connection;
import com.sap.sapdb.oltptest.join.simulation.AbstractCell;
import com.sap.sapdb.oltptest.join.simulation.AbstractCondition;
import com.sap.sapdb.oltptest.join.simulation.AndCondition;
import com.sap.sapdb.oltptest.join.simulation.ColumnSortInfo;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.FullOuterJoin;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.LeftOuterJoin;
import com.sap.sapdb.oltptest.join.simulation.MaterializeResultOperator;
import com.sap.sapdb.oltptest.join.simulation.NestedLoopJoin;
import com.sap.sapdb.oltptest.join.simulation.ResultTable;
import com.sap.sapdb.oltptest.join.simulation.RightOuterJoin;
import com.sap.sapdb.oltptest.join.simulation.SortInfo;
import com.sap.sapdb.oltptest.join.simulation.SortOperator;
import com.sap.sapdb.oltptest.join.simulation.TableRow;
import com.sap.sapdb.oltptest.join.util.PrettyPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

/** Description of a join query. */
public class JoinQuery {

    /**
     * TableDescription objects in insertion order. The values in tableOrder and in LayoutIterator
     * results are positions in this list, not table names.
     */
    AbstractList tables = new ArrayList();
    /**
     * All predicates, in the order they were added. It also holds firstTableLimit while a limit is
     * active, so that limit reaches the SQL and the simulation like any other predicate.
     */
    private AbstractList predicates = new ArrayList();
    /**
     * A permutation of positions in tables; entry 0 is the first (leftmost) table of the join. It
     * stays null until set or until a method fills in the identity default.
     */
    private int[] tableOrder;
    /**
     * joinLayout[i] is the join kind that attaches the table at tableOrder[i] to everything before
     * it. Entry 0 is never read when SQL is built or the simulation runs.
     */
    private int[] joinLayout;
    /**
     * When null, no index hint is written after SELECT and generateSUT writes no CREATE INDEX
     * lines.
     */
    private IndexLayout indices;
    /**
     * Sent to the session only by setNewJoin; generateSUT reads it to decide on the DIAGNOSE line.
     */
    private boolean useNewJoin = false;

    /** corresponding SimulatedTable if available, otherwise null */
    private DatabaseTable simMat = null;

    /**
     * Used in two ways. When there are more than this many tables, only the codes up to this value
     * (inner and left outer) are allowed. It is also the bound for the random pick in
     * randomJoinLayouts.
     */
    private final static int outerJoinCutoff_C = 2;

    /** predicate added to limit part of first table */
    JoinPredicate firstTableLimit = null;

    /**
     * Join kind codes are indices into joinStrings_C. None of the generators in this class produce
     * Cross_C, and literalJoinLayouts rejects it, so it can reach joinLayout only through
     * setJoinLayout.
     */
    public final static int Inner_C = 1,
        LeftOuter_C = 2,
        RightOuter_C = 3,
        FullOuter_C = 4,
        Cross_C = 5;

    /**
     * Slot 0 is a placeholder so that a kind code indexes its text directly. Each entry is padded
     * with spaces so it can be concatenated between table names without extra separators.
     */
    public final static String[] joinStrings_C =
        { " GARBAGE ",
            " INNER JOIN ",
            " LEFT OUTER JOIN ",
            " RIGHT OUTER JOIN ",
            " FULL OUTER JOIN ",
            " CROSS JOIN " };

    /**
     * LastIndex_C equals DescIndex_C. It marks where nextForIterator wraps and is the upper bound
     * for randomize and dropAllIndices.
     */
    public final static int NoIndex_C = 1,
        AscIndex_C = 2,
        DescIndex_C = 3,
        LastIndex_C = 3;

    /**
     * Indexed by index kind, with slot 0 as a placeholder. The "none" text still ends up inside
     * the indexName of a NoIndex_C flag, but getIndexName and createCmd never return that name.
     */
    public final static String[] indexStrings_C =
        { "garbage",
            "none",
            "ASC", "DESC" };
        
    /** adds a new table description to join */
    public TableDescription addTable( String tableName ) {
        // Names are not checked for duplicates. findTable returns the first table with a matching
        // name.
        TableDescription result = new TableDescription(tableName);
        tables.add(result);
        return result;
    }
    
    /** adds a new table with name TABLE_NUMBER to join*/
    public TableDescription addTable( ) {
        // table name TABLE_<no. of tables>
        String tableName = "TABLE_" + tables.size();
        // The name is built from the count before the add, so successive calls give TABLE_0,
        // TABLE_1 and so on, matching each table's position in tables.
        return addTable(tableName);
    }

    public TableIterator tableIterator() {
        // Iterates in insertion order, not in tableOrder.
        return new TableIterator(this.tables);
    }
    
    /** finds table description with given name in join */ 
    public TableDescription findTable(String tableName) {    
        // Linear scan by exact name; returns null when no table matches.
        TableIterator iter = tableIterator();
    
        while ( iter.hasNext() ) {
            TableDescription table = iter.nextTable();
            if ( table.getName().equals(tableName) ) {
                return table;
            }
        }
        return null;
    }

    /** returns the number of tables in this JoinQuery. */
    public int getTableCount() {
        // Also the required length of every table order and the length used for generated join
        // layouts.
        return tables.size();
    }

    /** Adds predicate for join. Side effect: uses this predicate to create 
    *   the columns it needs in the table description. Returns this JoinQuery. */
    public JoinQuery addPredicate(JoinPredicate predicate) {
        // createColumns runs before the add, so the columns the predicate names already exist in
        // the table descriptions when SQL or the simulation later reads them.
        predicate.createColumns(this);
    
        predicates.add(predicate);
        return this;
    }




    /** sets index layout without performing any DDL statements. */
    public void setIndexLayout(IndexLayout indices) {
        // No DDL is sent. The next call to the session overload treats this layout as the state
        // the database is already in.
        this.indices = indices;
    }

    /** Set initial index layou and perform corresponding DDL statements
    *   on session.  Uses default layout as previous state if none was set. */
    public void setIndexLayout(IndexLayout indices, Connection session) throws SQLException {
        // The default from fromJoin has every flag at NoIndex_C. The first call therefore only
        // creates the indices the new layout asks for. This only works if the new layout lists its
        // flags in the same positions as fromJoin.
        if (this.indices == null) {
            this.indices = IndexLayout.fromJoin(this);
        }
        // Called on the new layout with the old one as argument. Flags are paired by position, and
        // changeIndex ignores a pair whose table or column differ.
        indices.adjustDatabase(this.indices, session);
        this.indices = indices;
    }


    /** limits first table (given by tableOrder) to at most
    *   the fraction part of rows regarding the given column colName 
    *   in ascending order, e.g. limitFirstTable("C", 0.25) 
    *   sets ranking criterion on smallest values (first quarter) of C  */
    public void limitFirstTable(String colName, double ratio) {
        
        // setTableOrder removes the limit again, so this method has to run after the order for the
        // test is set. It fills in the default order if none is set yet.
        if (tableOrder == null) {
            tableOrder = defaultTableOrder();
        };
        TableDescription table = (TableDescription) tables.get(tableOrder[0]);
        DatabaseTable simTable = table.getSimulatedTable();
        // Used both as the sort column and as the cell position read from the criterion row.
        int colIndex = table.findColumnIndex(colName);
        // first calculate criterion
        SortInfo sortOrder = new SortInfo();
        sortOrder.addColumn(colIndex, ColumnSortInfo.SORT_ASCENDING);
        SortOperator sorted = new SortOperator(
            new DbResultTable(simTable),
            sortOrder);
        // Example: 100 rows and ratio 0.25 give cutoffRow 25. The loop stops on the 25th smallest
        // row, and its value becomes the bound of the "<" predicate. That keeps at most 24 rows,
        // and fewer when values repeat. A cutoff beyond the row count stops at the last row.
        int cutoffRow = (int) (simTable.getRowCount() * ratio);
        TableRow row = null;
        int currentRow = 0;
        // find criterion row for sort order
        while ( sorted.hasNext() && currentRow < cutoffRow ) {
            row = sorted.next();
            ++currentRow;
        }
        AbstractCell cell = row.getValue(colIndex);
    
        Object javaValue = null;
        
        // Integer cells are turned into an Integer object, so the predicate gets a number instead
        // of the cell's text. Every other cell type passes its getValue string as it is.
        if (cell instanceof IntegerCell) {
            javaValue = new Integer(Integer.parseInt(cell.getValue())); 
        }
        else {
            javaValue = (cell.getValue()); 
        }
        
        JoinPredicate lessThan = new SingleTablePredicate(
                                            table.getName(),
                                            colName,
                                            "<",
                                            javaValue);

        // Kept in a field so that setTableOrder can find and remove this exact predicate when the
        // first table changes.
        firstTableLimit = lessThan;    
        predicates.add(lessThan);
    }

    /** Returns ANSI select statement for current query, fails if query is invalid. */
    public String createANSISelectSQL() throws InvalidTestException {
        // The defaults are stored in the fields, so later calls and createSimulatedQuery see the
        // same order and layout.
        if (tableOrder == null) {
            tableOrder = defaultTableOrder();
        } ;
    
        if (joinLayout == null) {
            joinLayout = defaultJoinlayout();
        } ;
    
        StringBuffer buf = new StringBuffer();
        buf.append("SELECT ");
        // The hint comes directly after SELECT, before the column list.
        if (indices != null) {
            buf.append(indices.asHint());
        }
        buf.append(selectColumnsList());
        buf.append("\nFROM ");
    
        // A fresh collection on every call, so the predicates list itself is never consumed and
        // the method can be called repeatedly.
        PredicateCollection  unusedPredicates = new PredicateCollection(predicates);
        PredicateIterator firstTablePredicates;
        TableDescription table;
        PredicateIterator joinPredicates;
    
    
        table = (TableDescription) tables.get(tableOrder[0]);
        buf.append(table.getName());
        // Claiming the first table's predicates here also marks that table as used. Predicates of
        // later tables that refer to it then become suitable.
        firstTablePredicates = unusedPredicates.forTable(table.getName());
        // predicates local to the first table are appended to the ON
        // clause of the first join
    
        for ( int i = 1; i < tableOrder.length; i++ ) {
            buf.append("\n    ");
            // joinLayout is indexed by position in the join order, the same index i as tableOrder,
            // not by table index.
            buf.append(joinStrings_C[joinLayout[i]]);
            table = (TableDescription) tables.get(tableOrder[i]);
            buf.append(table.getName());
            buf.append("\n      ON ");
            joinPredicates = unusedPredicates.forTable(table.getName());

            // Every table after the first needs at least one suitable predicate, whatever its join
            // kind.
            if (!joinPredicates.hasNext()) {
                throw new InvalidTestException("no join without matching predicates");
            };
            JoinPredicate predicate = joinPredicates.nextPredicate();
            buf.append(predicate.asSQL());
            while (joinPredicates.hasNext()) {
                buf.append(" AND ");
                predicate = joinPredicates.nextPredicate();
                buf.append(predicate.asSQL());
            }

            // first table predicates already joined
            if (firstTablePredicates != null) {
                while (firstTablePredicates.hasNext()) { 
                    buf.append(" AND ");
                    predicate = firstTablePredicates.nextPredicate();
                    buf.append(predicate.asSQL());
                } 
                firstTablePredicates = null;
            }
        }
        // Predicates that no table claimed during the loop end up in a WHERE clause, joined with
        // AND.
        PredicateIterator iter = unusedPredicates.unusedPredicates();
        if (iter.hasNext()) {
            buf.append("\nWHERE ");
            String delimiter = "";
            while (iter.hasNext()) {
                buf.append(delimiter);
                buf.append(iter.nextPredicate().asSQL());
                delimiter = "\n  AND ";
            }
        }
        
        return buf.toString();
    }

    /** returns SQL (Oracle - type) select for all tables and all predicates */
    public String createSelectSQL() {
        // Only the column list follows tableOrder. FROM lists the tables in insertion order,
        // joinLayout is ignored, and every predicate goes into WHERE, so the result is always the
        // inner-join reading of the query.
        if (tableOrder == null) {
            tableOrder = defaultTableOrder();
        }
        StringBuffer buf = new StringBuffer();
        buf.append("SELECT ");
        buf.append(selectColumnsList());
        buf.append("\nFROM ");
        
        TableIterator tables = tableIterator();
        String delimiter = "";

        while (tables.hasNext()) {
            TableDescription table = tables.nextTable();
            buf.append(delimiter);
            buf.append(table.getName());
            delimiter = ", ";
        }
        buf.append("\nWHERE ");
        PredicateIterator iter = new PredicateIterator(predicates);
        delimiter = "";
        while (iter.hasNext()) {
            buf.append(delimiter);
            buf.append(iter.nextPredicate().asSQL());
            delimiter = "\n  AND ";
        }

        return buf.toString();
    }

    /** returns column list for select from all tables. Used by 
    *   createANSISelectSQL and createSelectSQL */
    protected String selectColumnsList() {
        // Each column is selected under an alias equal to its full name in double quotes. For a
        // full name X the output is X "X". Columns of one table are separated by ", ", and each
        // new table starts on an indented new line.
        String delimiter = "";
        StringBuffer buf = new StringBuffer();

        // Columns follow tableOrder, so tableOrder must already be set. createANSISelectSQL and
        // createSelectSQL set a default first.
        for (int i = 0; i < tableOrder.length; i++) {
            TableDescription table = (TableDescription) this.tables.get(tableOrder[i]);
            TableDescription.ColumnIterator columns = table.columnIterator();
            
            while (columns.hasNext()) {
                ColumnDescription col = columns.nextColumn();
                String colName = col.getFullName();
                buf.append(delimiter);
                buf.append(colName);
                buf.append(" \"");
                buf.append(colName);
                buf.append('"');
                delimiter = ", ";
            }
            delimiter = ",\n    ";
        }
        return buf.toString();
    }


    /** Generates a SUT file for this join query, containing the table data,
    *   the select statement and both given results as comments. */
    public void generateSUT(DatabaseTable simMat, DatabaseTable sqlMat) {
        // generate unique filename jointestNNNNN.vdnts
        
        try {
            // Picks the first free name jointest00001.vdnts, jointest00002.vdnts, and so on in the
            // working directory. Statements in the script end with "!".
            String filename = getUniqueFile("jointest", ".vdnts");
            PrintStream printer 
                = new PrintStream(new FileOutputStream(filename));
        
           
            printer.println("* diff in JoinTest");
            printer.println("FILE xinitdbk!");
            printer.println("file connect ( kern test !");
        
            TableIterator iter = tableIterator();
        
            while (iter.hasNext()) {
                TableDescription table = iter.nextTable();
                printer.print(table.createTableSQL());
                printer.println("!\n");
                
                DatabaseTable memTable = table.getSimulatedTable();
                // Diagnostic output to stdout for each table, written while the file is produced.
                System.out.println(table.getName() + " => " + memTable);

                // insert into table statements
                DbResultTable cursor = new DbResultTable(memTable);
                // Cells are read at positions 1 through columnCount, so TableRow positions are
                // 1-based here.
                int columnCount = table.getColumnCount();
                while (cursor.hasNext()) {
                    TableRow row = cursor.next();
                    StringBuffer buf = new StringBuffer("INSERT INTO ");
                    buf.append(table.getName());
                    buf.append(" VALUES (");
                    String delimiter = "";
                    for (int col = 1; col <= columnCount; col++) {
                        AbstractCell value = row.getValue(col);
                        buf.append(delimiter);
                        buf.append(value.getSqlLiteral());
                        delimiter = ", ";
                    }
                    buf.append(")!");
                    printer.println(buf.toString());
                }
        
                printer.println(""); 
            }

            // Index CREATE statements come after all INSERTs, so the indices are built over the
            // loaded data.
            if (indices != null) {
                indices.genCreatesForSUT(printer);
                printer.println();
            }
            
            if (useNewJoin) {
                printer.println("DIAGNOSE NEW JOIN ON!");    
            }
            
            String select;
            // An invalid join still produces a complete file, with placeholder text in place of
            // the statement.
            try {
                select = createANSISelectSQL();    
            } catch (InvalidTestException testExc) {
                select = "INVALID SQL";
            }
            
            // The same statement is written twice: once under EXPLAIN and once to run, each
            // followed by FETCH.
            printer.print("EXPLAIN " + select);
            printer.println("!\n");

            // select statement
        
            printer.println("FETCH !\n");
            printer.print(select);
            printer.println("!\n");
            printer.println("FETCH !\n");
       
            // generate footer
            printer.println("rollback release !");
            printer.println("FILE SHUTDOWN !");
            printer.println("VDNEXIT !");
        
        
            // After the script ends, both result sets are appended as "* " lines, simulated first
            // and then SQL, so the two can be compared.
            DatabaseTable[] data = {simMat, sqlMat};
            String[] comments = {
                    "simulated query", "sql query"};

            for (int i = 0; i < data.length; i++) {
                printer.println("* ");
                printer.println("* " + comments[i]);
                Iterator cursor = data[i].rowIterator();
                while (cursor.hasNext()) {
                    printer.println(
                            "* " + 
                            cursor.next().toString()); 
                }
            }
        
            printer.close();
        }
        
        catch (IOException ioExc) {
            // PrintStream does not throw IOException on writes, so this mainly catches the failure
            // to open the file. It is turned into an unchecked Error.
            throw new Error(ioExc.toString());
        }
    }
    
    /** returns an unused file name for generating SUTs */
    protected String getUniqueFile(String prefix, String suffix) {
        // generate unique filename PREFIX + 5digits + SUFFIX 
        for (int no = 1; true; no++) {
            // Zero-pads the counter to five digits. For example, 7 gives jointest00007.vdnts. The
            // loop ends only once a name with no existing file is found.
            String number = (new  Integer(no)).toString();
            while (number.length() < 5) {
                number = "0" + number;
            }
            String fname = prefix + number + suffix;
            if (!(new File(fname).exists())) {
                return fname;
            }
        }
    }


    /** Returns a ResultTable for the join described by this SimulatedQuery 
    *   in the current tableOrder. */
    public ResultTable createSimulatedQuery() throws InvalidTestException {
        // Uses the same defaults and the same predicate assignment as createANSISelectSQL, so the
        // simulated tree and the SQL describe the same join.
        if (tableOrder == null) {
            tableOrder = defaultTableOrder();
        };
    
        if (joinLayout == null) {
            joinLayout = defaultJoinlayout();
        };
    
        PredicateCollection  unusedPredicates = new PredicateCollection(predicates);
        TableDescription table;
        PredicateIterator joinPredicates;
    
        table = (TableDescription) tables.get(tableOrder[0]);
        // This call registers the first table as used, so that predicates of later tables which
        // refer to it become suitable. Predicates local to the first table join the condition of
        // the first join, as in createANSISelectSQL.
        PredicateIterator firstTablePredicates = unusedPredicates.forTable(table.getName());
        // The tree is built left-deep: pending is always the left input and holds the result of
        // all tables joined so far.
        ResultTable pending = new DbResultTable(table.getSimulatedTable());
    
        for ( int i = 1; i < tableOrder.length; i++ ) {
            table = (TableDescription) tables.get(tableOrder[i]);
            joinPredicates = unusedPredicates.forTable(table.getName());
    
            if ((!joinPredicates.hasNext())) {
                throw new InvalidTestException("no join without matching predicates");
            }
        
            // Conditions nest to the left: with predicates p1, p2 and p3 the result is AND(AND(p1,
            // p2), p3).
            JoinPredicate predicate = joinPredicates.nextPredicate();
            AbstractCondition condition;
            condition = predicate.buildCondition(this);
        
    
            while (joinPredicates.hasNext()) {
                predicate = joinPredicates.nextPredicate();
                AbstractCondition condition2;
                condition2 = predicate.buildCondition(this);
                condition = new AndCondition(condition, condition2);
            }

            // The first table's local predicates become part of the first join's condition only,
            // as in the ANSI SQL.
            if (firstTablePredicates != null) {
                while (firstTablePredicates.hasNext()) {
                    AbstractCondition condition2;
                    condition2 = firstTablePredicates.nextPredicate().buildCondition(this);
                    condition = new AndCondition(condition, condition2);
                }
                firstTablePredicates = null;
            }
        
            // Each table is read through its own new DbResultTable over the simulated data.
            DbResultTable nextStream = new DbResultTable(table.getSimulatedTable());
        
            switch ( joinLayout[i] ) {
            case Inner_C:
                pending = new NestedLoopJoin(
                            pending, 
                            nextStream, 
                            condition);
                break;
               
            case LeftOuter_C:
                pending = new LeftOuterJoin(
                            pending, 
                            nextStream, 
                            condition);
                break;
    
            case RightOuter_C:
                // switch roles and materialize
                pending = new MaterializeResultOperator(pending);
                pending = new RightOuterJoin(
                            pending,
                            nextStream,
                            condition);
                
                break;
    
            case FullOuter_C:
                // switch roles and materialize
                pending = new MaterializeResultOperator(pending);
                pending = new FullOuterJoin(
                            pending,
                            nextStream,
                            condition);
                break;
    
            // simulation of cross join is cartesian product of two 
            // tables, achieved by a join without condition
            case Cross_C:
                // The condition built above is not used, but the check above still required at
                // least one matching predicate.
                pending = new NestedLoopJoin(
                            pending, 
                            nextStream, 
                            null); 
                break;

            }
        }
    
        return pending;
    }
    
    /**
     * The caller stores a computed simulated result here. It is cleared by setTableOrder and
     * setJoinLayout, but not by index layout changes or new predicates.
     */
    public void cacheSimulatedResult(DatabaseTable simMat) {
        this.simMat = simMat;
    }

    /**
     * True only between cacheSimulatedResult and the next change of order or layout.
     */
    public boolean referenceDataValid() {
        return simMat != null;
    }
    
    public DatabaseTable getReferenceData() {
        return simMat;
    }

    /**
     * The array is stored as passed, not copied. The first-table limit is removed because it was
     * computed for the old first table.
     */
    public void setTableOrder(int[] tableOrder) {
        this.tableOrder = tableOrder;
        this.simMat = null;
        if (firstTableLimit != null) {
            predicates.remove(firstTableLimit);
            firstTableLimit = null;
        }
    }

    /** returns default table order as specified in definition of JoinQuery */
    private int[] defaultTableOrder() {
        // Identity order: tables are joined in the order they were added.
        int order[] = new int[tables.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        return order;
    }

    public ParameterIterator allTableOrders() {
        // Enumerates every permutation of the current table count; each step applies one through
        // setTableOrder.
        return new AllTableOrders(tables.size());  
    }
    
    public ParameterIterator randomTableOrders(int count) {
        // Each order starts as the identity and is shuffled by walking j down from the last
        // position, swapping position j with index nextInt(j + 1). The results are then checked by
        // literalTableOrders.
        int[][] tableOrders = new int[count][];
        
        for (int i = 0; i < count; ++ i) {
            int currentOrder[] = new int[tables.size()];
            
            for ( int j= 0; j < currentOrder.length; j++) {
                currentOrder[j] = j;
            }
            
            for ( int j = currentOrder.length - 1; j >= 0; j-- ) {
                int randomIndex = RandomStream.nextInt(j+1);
                int tmp = currentOrder[randomIndex];
                currentOrder[randomIndex] = currentOrder[j];
                currentOrder[j] = tmp;
            }
            
            tableOrders[i] = currentOrder;
        }
        
        return literalTableOrders(tableOrders);
    }
    
    public ParameterIterator randomTableOrder() {
        // A single random order, wrapped in the same iterator type.
        return randomTableOrders(1);
    }
    
    /**
     * Each order must be a permutation of 0..n-1 for n tables. Length, range and repeats are
     * checked, and any violation throws Error. With three tables {2,0,1} passes, while {0,0,1}
     * fails on the second 0.
     */
    public ParameterIterator literalTableOrders(int[][] tableOrders) {
        for (int i = 0; i < tableOrders.length; ++ i) {
            int[] currentOrder = tableOrders[i];
            
            if (currentOrder.length!= tables.size()) {
                throw new Error("must use exactly all tables");
            }
            
            boolean[] tablesUsed = new boolean[tables.size()];
            for (int j = 0; j < currentOrder.length; j++) {
                int tableIndex = currentOrder[j];
                
                if ( (tableIndex < 0) || (tables.size() <= tableIndex )) {
                    throw new Error("table indices must b between 0 and " + tables.size());
                }
                
                if (tablesUsed[tableIndex]) {
                    throw new Error("table "
                                        + tableIndex + " already used");
                }
                tablesUsed[tableIndex] = true;
            }
        }
        
        return new LiteralTableOrders(tableOrders);
    }
    

    public ParameterIterator literalTableOrder(int[] tableOrder) {
        // The array is wrapped, not copied, so later changes by the caller show through.
        int[][] tableOrders = new int[1][];
        tableOrders[0] = tableOrder;
        return literalTableOrders(tableOrders);
    }


    public void setJoinLayout(int[] joinLayout) {
        // Not validated and not copied. The cached simulated result is cleared because the result
        // depends on the join kinds.
        this.joinLayout = joinLayout;
        this.simMat = null; 
    }

    /** returns default join layout as specifiec in definition of JoinQuery */
    private int[] defaultJoinlayout() {
        // Every entry is Inner_C, including entry 0, which is never read.
        int layout[] = new int[tables.size()];
        for (int i = 0; i < layout.length; i++) {
            layout[i] = Inner_C;
        };
    
        return layout; 
    }


    public ParameterIterator allJoinLayouts() {
        // Enumerates inner, left, right and full outer joins for positions 1 onward, skipping
        // layouts that invalidLayout rejects.
        return new AllJoinLayouts(tables.size());  
    }

    public ParameterIterator randomJoinLayouts(int count) {
        
            // Entry 0 of each layout stays 0, which is never read. One is added to each random
            // value so that 0 from nextInt maps to Inner_C.
            int[][] result = new int[count][];
            
            for (int i = 0; i < count; i++) {
                int[] layout = new int[tables.size()];
        
                for ( int j = 1; j < layout.length; j++ ) {
                    int newValue;
                    // with more than two tables, no right or full outer join
                    if ( layout.length > outerJoinCutoff_C ) {
                        // inner or outer join
                        newValue = RandomStream.nextInt(outerJoinCutoff_C) + 1;
                    }
                    else {
                        // inner, left, right or full
                        newValue = RandomStream.nextInt(FullOuter_C) + 1;
                    }
                    layout[j] = newValue;
                }
                result[i] = layout;
            }
        
            // Random layouts go through the same validation as literal ones.
            return literalJoinLayouts(result);
    }


    public ParameterIterator randomJoinLayout() {
        return randomJoinLayouts(1);
    }


    public ParameterIterator literalJoinLayouts(int[][] joinLayouts) {
        for (int i = 0; i < joinLayouts.length; i++) {
            int[] currentLayout = joinLayouts[i];
        
            // Position 0 is skipped. Codes outside Inner_C..FullOuter_C throw Error, and so does
            // Cross_C. With more than two tables, any code above LeftOuter_C also throws. For
            // example, {0,1,3} with three tables fails on the 3.
            for (int j = 1; j < currentLayout.length; j++) {
                   int element = currentLayout[j];
                    if (element < Inner_C || FullOuter_C < element) {
                        throw new Error("invalid join kind in " +  joinLayoutToString(currentLayout));    
                    }
                    
                    if ((currentLayout.length > outerJoinCutoff_C) && (outerJoinCutoff_C < element)) {
                        throw new Error("no right outer join with more than two tables - in " + joinLayoutToString(currentLayout));    
                    }
            }
        };
            
        return new LiteralJoinLayouts(joinLayouts);
    }


    public ParameterIterator literalJoinLayout(int[] joinLayout) {
        int[][] layouts = new int[1][]; 
        layouts[0] =  joinLayout;
        // A single layout, wrapped without a copy.
        return literalJoinLayouts(layouts);
    }


    /**
     * Only positions 2 and beyond are checked, so position 1 may hold any kind here. For example,
     * {0,3,1} passes, while {0,1,3} is rejected.
     */
    private static boolean invalidLayout(int[] joinLayout) {
        for (int i = 2; i < joinLayout.length; i++) {
            switch (joinLayout[i]) {
            case RightOuter_C:
            case FullOuter_C:
                return true;
            }
        }
        
        return false;
    }

    /**
     * Codes outside joinStrings_C are caught and shown as "unknown", so this can format the
     * layouts that failed validation in error messages.
     */
    private static String joinLayoutToString(int[] joinLayout) {
        StringBuffer result = new StringBuffer();
        
        String delimiter = "";
        result.append("{");
        for (int i = 0; i < joinLayout.length; i++) {
            int current = joinLayout[i];
            String name;
            try {
                name = joinStrings_C[current];
            } catch (Exception e) {
                name = "unknown";
            }
            result.append(delimiter);
            result.append(name);
            result.append(" (");
            result.append(current);
            result.append(")");
            delimiter = ", ";
        }
        result.append("}");
        
        return result.toString();
    }

    public ParameterIterator randomIndexLayouts(int count) {
        // Each generated layout gets its own independent random kind for every flag of the base
        // layout.
        IndexFlag[][] flagLists = new IndexFlag[count][];
        // Built from the current tables and columns, so tables or predicates added later are not
        // reflected.
        IndexLayout baseLayout = IndexLayout.fromJoin(this);
        
        for (int i = 0; i < flagLists.length; ++i) {
            flagLists[i] = baseLayout.getRandomFlags();
        }

        return new LiteralIndexLayouts(flagLists);
    }



    public ParameterIterator randomIndexLayout() {
        return randomIndexLayouts(1);
    }



    public ParameterIterator literalIndexLayouts(IndexFlag[][] flagList) {
        // Not validated. Each step is applied with setIndexLayout(layout, session), which sends
        // the DDL.
        return new LiteralIndexLayouts(flagList);
    }



    public ParameterIterator literalIndexLayout(IndexFlag[] flags) {
        IndexFlag[][] flagsList = new IndexFlag[1][];
        flagsList[0] = flags;
        // A single flag list, wrapped without a copy.
        return new LiteralIndexLayouts(flagsList);
    }


    /** enables or disables new OLTP optimization */
    public void setNewJoin(boolean useNewJoin, Connection session)
    throws SQLException {
        // The field is set even when there is no session, so a later generateSUT still reflects
        // the choice.
        this.useNewJoin = useNewJoin;
        
       // With a null session no statement is sent.
       if (session != null) {
           if (useNewJoin) {
               session.sql("DIAGNOSE OPTIMIZE OPERATOR JOIN ON");
           }
           else {
               session.sql("DIAGNOSE OPTIMIZE OPERATOR JOIN OFF");
           }
       }
    }

    public LayoutIterator allLayouts() {
        // A non-static inner class, created on this JoinQuery.
        return (this.new LayoutIterator(tables.size()));    
    }

    /** returns a string representing this layout, using the given delimiter */
    public String layoutString(int[] layout, String delimiter) {
        // Expects the interleaved form from LayoutIterator: even positions hold table indices and
        // odd positions hold join codes. With tables TABLE_0 and TABLE_1, delimiter "" and layout
        // {1,2,0}, the result is "TABLE_1 LEFT OUTER JOIN TABLE_0".
        StringBuffer buf = new StringBuffer();

        TableDescription table = (TableDescription) tables.get(layout[0]);
        buf.append(table.getName());

        for (int i = 1; i < layout.length; i++) {
            buf.append(delimiter);
            if (i % 2 == 0) {
                table = (TableDescription) tables.get(layout[i]);
                buf.append(table.getName());
            }
            else {
                buf.append(joinStrings_C[layout[i]]);
            }
        }

        return buf.toString();
    }

    /**
     * Stateful: forTable must be called once per table, in join order, because each call decides
     * suitability against the tables already claimed.
     */
    public class PredicateCollection {

        /**
         * A copy of the predicates still waiting for a table. Removing from it leaves the
         * JoinQuery's list untouched.
         */
        AbstractList unused = new ArrayList();
        /**
         * Names of the tables already passed to forTable, in order.
         */
        AbstractList usedTables;

        public PredicateCollection(AbstractList predicates) {
            this.unused.addAll(predicates);
            usedTables = new ArrayList();
        }

        /** returns predicates suitable for table regarding current predicates */
        PredicateIterator forTable( String tableName) {
            // Suitability is judged against the tables before this one; the name is added to
            // usedTables only after the scan. Predicates that are returned are removed from
            // unused, so each predicate goes to at most one table.
            AbstractList result = new ArrayList();
            PredicateIterator iter = new PredicateIterator(unused);

        
            while (iter.hasNext()) {
                JoinPredicate predicate = iter.nextPredicate();
                if ( predicate.suitableForOn(tableName, this.usedTables) ) {
                    result.add(predicate);
                }
            }

            usedTables.add(tableName);
            unused.removeAll(result);

            return new PredicateIterator(result); 
        }

        PredicateIterator unusedPredicates() {
            // Iterates the live unused list, so whatever later forTable calls claim is no longer
            // included.
            return new PredicateIterator(unused); 
        }
    }



    /**
     * A typed wrapper that casts each element to TableDescription. The package-private constructor
     * means only this package can create one.
     */
    public static class TableIterator {
    
        private Iterator iter;
    
        TableIterator(AbstractList collection) {
            this.iter = collection.iterator();    
        }
    
        public boolean hasNext() {
            return this.iter.hasNext();    
        }
        
        public TableDescription nextTable() {
            return (TableDescription) this.iter.next();
        }
    }


    /**
     * A typed wrapper that casts each element to JoinPredicate, for the lists in JoinQuery and
     * PredicateCollection.
     */
    public static class PredicateIterator {
    
        private Iterator iter;
    
        PredicateIterator(AbstractList collection) {
            this.iter = collection.iterator();    
        }
    
        public boolean hasNext() {
            return this.iter.hasNext();    
        }
        
        public JoinPredicate nextPredicate() {
            return (JoinPredicate) this.iter.next();
        }
    }

    /**
     * Enumerates combined layouts: each table permutation from IntPermutation, paired in turn with
     * each join-kind tuple from IntForLoop. next returns null once both are exhausted.
     */
    public class LayoutIterator {
        
        int tableCount;
        IntPermutation tablePermutations;
        int[] tablePermutation;
        IntForLoop joinVariations;

        public LayoutIterator(int tableCount) {
            this.tableCount = tableCount;
            this.tablePermutations = new IntPermutation(tableCount);
            // The first permutation is fetched eagerly, so the first call to next only has to
            // advance the join variations.
            this.tablePermutation = tablePermutations.next();
            initJoinVariations();
        }

        protected void initJoinVariations() {
            // A new IntForLoop from Inner_C to FullOuter_C with tableCount - 1 positions, one for
            // each join between adjacent tables.
            joinVariations = new IntForLoop(JoinQuery.Inner_C,
                                            JoinQuery.FullOuter_C, 
                                            this.tableCount - 1);
        }

        /** returns next layout, null when done */
        public int[] next() {
            // In Layout, even indices are tables, odd
            // indices contain kind of previous join. A regular
            // permutation is "interleaved" with join variations
    
            int[] joinVariation = joinVariations.next();
            
            // When the join variations run out, the next permutation is taken and the variations
            // start over. A null permutation ends the iteration.
            if (joinVariation == null) {
                // reset join variations for next permutation
                this.tablePermutation = this.tablePermutations.next();
                if ( this.tablePermutation == null ) {
                    return null;
                }
                initJoinVariations();
                joinVariation = joinVariations.next(); 
            }
    
            // Length 2n - 1 for n tables. With n = 3, permutation {2,0,1} and variation {1,4}, the
            // result is {2,1,0,4,1}.
            int[] result = new int[this.tableCount + this.tableCount-1];
    
            for (int i = 0; i < this.tableCount; i++) {
                result[2 * i] = this.tablePermutation[i];
            }
    
            for (int i = 0; i < this.tableCount - 1; i++) {
                result[2* i + 1] = joinVariation[i];
            }
    
            return result;
        }
    }


    /**
     * Steps through all permutations. The constructor calls resetFor with a null join only to
     * prime the permutation source and currentOrder.
     */
    static class AllTableOrders extends ParameterIterator {
        private int tableCount;
        private IntPermutation permutations;
        private int[] currentOrder = null;
        
        AllTableOrders(int tableCount) {
            this.tableCount = tableCount;
            try {
                resetFor(null, null);
            } catch (SQLException sqlExc) {
                 // cannot happen with null
            }
        }

        public boolean resetFor(JoinQuery join, Connection session) throws SQLException {
            // A new permutation source restarts the enumeration, and the first order is applied at
            // once.
            permutations = new IntPermutation(tableCount);
            boolean result = false;
            result = nextFor(join, session);
            return result;
        }

        public boolean nextFor(JoinQuery join, Connection session) throws SQLException {
            int[] tableOrder = permutations.next();
            if (tableOrder != null) {
                // join is null when called from the constructor
                if (join != null) {
                    join.setTableOrder(tableOrder);
                }
            };

            // Becomes null once the permutations are used up.
            currentOrder = tableOrder;

            return tableOrder != null; 
        }

        public String dumpString() {
            return "TableOrder: " + PrettyPrinter.intarray(currentOrder);
        }
    }


    /**
     * Replays fixed orders in sequence. index is -1 before the first step.
     */
    static class LiteralTableOrders extends ParameterIterator {
        private int[][] tableOrders;
        private int index;
        
        LiteralTableOrders(int[][] tableOrders) {
            this.tableOrders = tableOrders;
            this.index = -1;
        }

        public boolean resetFor(JoinQuery join, Connection session) throws SQLException {
            index = -1;
            boolean result = false;
            result = nextFor(join, session);
            return result;
        }

        public boolean nextFor(JoinQuery join, Connection session) throws SQLException {
            // When exhausted it returns false and leaves the join's order unchanged.
            if (index + 1 >= tableOrders.length) {
                return false;
            };

            index++;
            // The stored array itself is handed over, so the same array objects are reused after
            // every reset.
            join.setTableOrder(tableOrders[index]);

            return true; 
        }

        public String dumpString() {
            // Valid only after a successful step; index -1 would fail here.
            return "TableOrder: " + PrettyPrinter.intarray(tableOrders[index]);
        }
    }
 

    /**
     * Counts join layouts like an odometer over positions 1..tableCount-1, with
     * Inner_C..FullOuter_C as the digits and the rightmost position changing fastest.
     */
    static class AllJoinLayouts extends ParameterIterator {

        private int tableCount;
        private int[] joinLayout;

        public AllJoinLayouts(int tableCount) {
            this.tableCount = tableCount;
            try {
                resetFor(null, null);
            } catch (SQLException exc) 
            {
                // cannot happen with null
            }
        }

        public boolean resetFor (JoinQuery join, Connection session) throws SQLException {
            // resetFor rewinds the counter to all Inner_C and passes that layout to join.
            // Position 0 stays 0 because it is never read.
            joinLayout = new int[tableCount];
            for (int i = 1; i < tableCount; i++) {
                joinLayout[i] = JoinQuery.Inner_C;
            }
            // resetFor always returns true, and the all-inner start layout is always allowed.
            applyLayout(join, joinLayout);
            
            return true;
        }

        public boolean nextFor (JoinQuery join, Connection session) throws SQLException {
            boolean result;
            do {
                // Advances until a layout passes invalidLayout. With three tables: {0,1,1} becomes
                // {0,1,2}. The next steps {0,1,3} and {0,1,4} are skipped, and counting carries to
                // {0,2,1}.
                result = next(tableCount - 1);
            } while (result && invalidLayout(joinLayout));

            if (result) {
                applyLayout(join, joinLayout);
            }

            return result;
            }

        /** expects joinLayout to be properly initialized,
        *   recursively counts joinLayout up, each join kind
        *   ranging from Inner_C to FullOuter_C.
        *   @return false if all layouts have been counted through. */
        private boolean next(int index) {
            // Reaching position 0 means every digit has wrapped, so the enumeration is finished.
            if (index < 1) {
                // cannot change kind of first element 
                return false;
            }
            
            // A digit at FullOuter_C carries into the position to its left. The digits to the
            // right were already reset by an earlier step.
            if (joinLayout[index] == JoinQuery.FullOuter_C) {
                // count to index-1
                return next(index-1);
            }
            else {
                // increase current digit
                joinLayout[index]++;
                // reset _all_ digits to the right
                for (int i = index+1; i < tableCount; i++) {
                    joinLayout[i] = JoinQuery.Inner_C;
                }

                return true;
            }
        } 


        private void applyLayout(JoinQuery join, int[] joinLayout) {
            // join is null when called from the constructor
            if  (join != null) {
                // A copy is handed over, because next keeps changing joinLayout in place and the
                // join must keep its own layout.
                int[] copy = new int[joinLayout.length];
                System.arraycopy(joinLayout, 0, copy, 0, joinLayout.length);
                join.setJoinLayout(copy);
            }
        }
        
        public String dumpString() {
            // PrettyPrinter is given the join texts to show the kinds.
            return "JoinLayout: " + PrettyPrinter.intarray(joinLayout, JoinQuery.joinStrings_C);
        }
    
    }


    /**
     * Replays the given layouts in order. Each one is passed to setJoinLayout without a copy.
     */
    static class LiteralJoinLayouts extends ParameterIterator {
        private int[][] joinLayouts;
        private int index;

        LiteralJoinLayouts(int[][] joinLayouts) {
            this.joinLayouts = joinLayouts;
            this.index = -1;
        }


        public boolean resetFor(JoinQuery join, Connection session) throws SQLException {
            index = -1;
            boolean result = false;
            result = nextFor(join, session);
            return result;
        }

        public boolean nextFor(JoinQuery join, Connection session) throws SQLException {
            // When exhausted it returns false and leaves the join's layout unchanged.
            if (index + 1 >= joinLayouts.length) {
                return false;
            };

            index++;
            join.setJoinLayout(joinLayouts[index]);

            return true; 
        }
    
        public String dumpString() {
            return "JoinLayout: " + PrettyPrinter.intarray(joinLayouts[index], JoinQuery.joinStrings_C);
        }
    }


    /**
     * One index flag per indexable column. The state is counted like an odometer, with each flag
     * taking NoIndex_C, AscIndex_C and DescIndex_C in turn and the rightmost flag changing
     * fastest.
     */
    public static class IndexLayout {

        // array of all index flags in layout (can be none)
        private IndexFlag[] flags;

        public IndexLayout(IndexFlag[] flags) {
            // The array is kept as given, and next later replaces its elements in place.
            this.flags = flags;    
        }

        /** creates default IndexLayout from JoinQuery */
        public static IndexLayout fromJoin(JoinQuery join) {
            AbstractList list = new ArrayList();
            TableIterator tables = join.tableIterator();

            while ( tables.hasNext() ) {
                TableDescription table = tables.nextTable();
                String tableName = table.getName();
                TableDescription.ColumnIterator cols = table.columnIterator();
                while (cols.hasNext()) {
                  String colName = cols.nextColumn().getName();
                  
                  // Columns named exactly "id" (case-sensitive) never get an index flag.
                  if (colName.equals("id")) {
                      continue;
                  }
                  
                  // Every flag starts at NoIndex_C, so the default layout asks for no indices.
                  IndexFlag flag = new IndexFlag(tableName, colName);
                  list.add(flag);
                }
                }

            IndexFlag[] indexFlags = new IndexFlag[list.size()];
            for (int i = 0; i < indexFlags.length; i++) {
                indexFlags[i] = (IndexFlag) list.get(i);
            }

            return new IndexLayout(indexFlags); 
        }


        public String toString() {
            StringBuffer result = new StringBuffer("[");
            String delimiter = "";
            for (int i = 0; i < flags.length; i++) {
                result.append(delimiter);
                result.append(flags[i].toString()); 
                delimiter = ", "; 
            }
            result.append("]");
            return result.toString();
        }

        public boolean next() {
            // Starts the carry at the last flag. In main, three flags step from none,none,none
            // through none,none,ASC and none,none,DESC to none,ASC,none, for 27 states in all.
            return next(flags.length - 1);
        }

        /** returns true if an iterator state was found
        *   resets all iterators to right */
        protected boolean next(int index) {
            // Below 0 means every flag has wrapped. It returns false and leaves all flags at DESC.
            if (index < 0) {
                return false;    
            };

            // Flags are never changed in place; each step replaces the flag with a new object.
            IndexFlag changed = flags[index].nextForIterator();

            if (changed == null) {
                return next(index-1);
            }
            else {
                flags[index] = changed;

                // reset all iterators to the right
                for (int i = index+1; i < flags.length; i++) {
                    // Every flag to the right goes back to NoIndex_C, as in AllJoinLayouts.next.
                    flags[i] = flags[i].resetForIterator();    
                }
                return true;
            }
        }



        /** same as next, creates and drops indices */
        public boolean next(Connection session) throws SQLException {
            // keep old index layout
            IndexFlag[] oldFlags = new IndexFlag[flags.length];
            // A shallow copy is enough: next replaces elements instead of changing them, so
            // oldFlags keeps the previous states.
            System.arraycopy(flags, 0, oldFlags, 0, flags.length);

            boolean hasNext = next();
            if (hasNext) {
                for (int i = 0; i < oldFlags.length; i++) {
                    // Each new flag is paired with the old one in the same position, so only kinds
                    // that changed cause DDL.
                    flags[i].changeIndex(session, oldFlags[i]);
                }
            }

            return hasNext;
        }

        /** bring layout given by oldLayout to current state */
        void adjustDatabase(IndexLayout oldLayout, Connection session) throws SQLException {
            // Walks the old layout's length and indexes the new flags with it, so both layouts
            // must have the same number of flags.
            IndexFlag[] oldFlags = oldLayout.flags;
            for (int i = 0; i < oldFlags.length; i++) {
                flags[i].changeIndex(session, oldFlags[i]);
            } 
        }

        /** drops all potentially used indices */
        public void clear(Connection session) throws SQLException {
            // Lets AllIndexLayouts start from a database with no index on any flagged column.
            for (int i = 0; i < flags.length; i++) {
                flags[i].dropAllIndices(session);
            } 
        }

        /** returns hints for index utilisation. Result has form:
        *   </*+INDEXACCES(name),INDEXACCES(name)... * /> */
        public String asHint() 
        {
            StringBuffer result = new StringBuffer("/*");
            String delimiter = "+";
            for (int i = 0; i < flags.length; i++) {
                String indexName = flags[i].getIndexName();
                if (indexName != null) {
                    result.append(delimiter);
                    result.append("INDEXACCES(");
                    result.append(indexName);
                    result.append(")");
                    delimiter = ",";
                }
            }
            result.append(" */\n");

            return result.toString();
        }

        /** prints CREATE statements. */
        public void genCreatesForSUT(PrintStream printer) {
            // Flags at NoIndex_C have no command and are skipped.
            for (int i = 0; i < flags.length; i++) {
                String cmd = flags[i].createCmd();
                if (cmd != null) {
                    printer.println(cmd + "!");
                }
            }
        }

        /** returns index flags representing a random selection of this layout */
        public IndexFlag[] getRandomFlags() {
            // The local array shadows the field. Each position gets its own random kind, and this
            // layout's flags stay unchanged.
            IndexFlag[] flags = new IndexFlag[this.flags.length];

            for (int i = 0; i < flags.length; i++) {
                flags[i] = (this.flags[i]).randomize();
            }

            return flags;
        }
    }

    /**
     * A value object: its fields are set only in the constructor. The index name is a quoted
     * identifier made of the table, the column and the kind text, e.g. "T1.C1 ASC".
     */
    public static class IndexFlag {
        private String tableName;
        private String colName;
        private int indexKind;
        private String indexName; 

        public IndexFlag(String tableName, String colName, int indexKind) {
            this.tableName = tableName;
            this.colName = colName;
            this.indexKind = indexKind;
            this.indexName = 
                "\""
                + tableName
                + "."
                + colName
                + " "
                + JoinQuery.indexStrings_C[indexKind]
                + "\"";
        }


        /** new flag with undefined index */
        public IndexFlag(String tableName, String colName) {
            // Starts as "no index". Iteration and randomize replace it with a new flag.
            this(tableName, colName, NoIndex_C);
        }

        public String getIndexName() {
            // null tells asHint and createCmd to skip this flag.
            if (indexKind == NoIndex_C) {
                // no index used
                return null;
            }

            return indexName;
        }

        public String toString() {
            return "[INDEX " + indexName + "]"; 
        }

        /** returns CREATE statement creating index or <tt>null</tt> if
        *   no index used */
        public String createCmd() {
            if (indexKind == NoIndex_C) {
                // no index used
                return null;    
            }
            // For T1, C1 and AscIndex_C this produces CREATE INDEX "T1.C1 ASC" ON T1 (C1 ASC).
            return "CREATE INDEX "
                + indexName
                + " ON "
                + tableName
                + " "
                + "("
                + colName
                + " "
                + JoinQuery.indexStrings_C[indexKind]
                + ")";    
        }

        /** A null session (no SQL side) sends no DDL, as in setNewJoin. */
        public void createIndex(Connection session) throws SQLException {
            // Nothing is sent for NoIndex_C or when there is no session.
            String cmd = createCmd();
            if (cmd != null && session != null) {
                session.ddl(cmd);
            }
        }

        public void dropIndex(Connection session) throws SQLException {
            // The name dropped is this flag's own kind, so the call has to be made on the flag
            // describing the existing index.
            if (indexKind != NoIndex_C && session != null) {
                String cmd = "DROP INDEX " + indexName;
                session.ddl(cmd);
            }
        }

        /** attempts to drop all index variants of this column */
        public void dropAllIndices(Connection session) throws SQLException {
            // Both ASC and DESC names are tried. The SQLException from a missing index is expected
            // and ignored. A null session sends nothing.
            for (int kind = AscIndex_C; session != null && kind <= LastIndex_C; kind++) {
                // The name is rebuilt from the loop's kind, not from this flag's kind, so both the
                // ASC and the DESC variants are attempted.
                try {
                    String indexName = "\""
                        + tableName
                        + "."
                        + colName
                        + " "
                        + JoinQuery.indexStrings_C[kind]
                        + "\"";
                    String cmd = "DROP INDEX " + indexName;
                    session.ddl(cmd);
                }
                catch (SQLException sqlExc) {
                    // index did not exist
                }
            }
        }


        /** changes index information to this IndexFlag according to args */
        public void changeIndex(Connection session, IndexFlag oldState)
        throws SQLException {

            // not same column => don't handle
            if ( !tableName.equals(oldState.tableName) ) {
                // Flags for different columns are not related, and an unchanged kind needs no DDL.
                return;    
            };
            if ( !colName.equals(oldState.colName) ) {
                return;    
            };

            if (indexKind == oldState.indexKind) {
                return;    
            };

            switch ( indexKind ) {
            // Moving to no index drops the old index, named by the old flag.
            case NoIndex_C:
                    oldState.dropIndex(session);
                    break;

            case AscIndex_C:
                // Changing direction drops the old index first, for example DROP INDEX "T.C DESC"
                // and then CREATE INDEX "T.C ASC". Coming from none only creates the new one.
                if (oldState.indexKind == DescIndex_C) {
                    oldState.dropIndex(session); 
                }
                createIndex(session);
                break;

            case DescIndex_C:
                if (oldState.indexKind == AscIndex_C) {
                    oldState.dropIndex(session); 
                }
                createIndex(session);
                break;
            }
        }


        /** returns a copy of this index flag, but with next IndexKind or 
        *   <tt>null</tt> if this was the last IndexKind */
        public IndexFlag nextForIterator() {
            // null at the last kind tells IndexLayout.next to carry into the flag to the left.
            if (indexKind == LastIndex_C) {
                return null;
            }

            return new IndexFlag(tableName, colName, indexKind + 1);
        }

        public IndexFlag resetForIterator() {
            // Same column, always NoIndex_C; used when the flags to the right are reset.
            return new IndexFlag(tableName, colName, NoIndex_C);
        }

        public IndexFlag randomize() {
            // One is added so that 0 from nextInt maps to NoIndex_C, the lowest code.
            int random = RandomStream.nextInt(LastIndex_C) + 1;
            return new IndexFlag(tableName, colName, random);
        }
        
    }


    /**
     * Enumerates every index layout over the join's columns, sending the DDL for each change on
     * the session.
     */
    public static class AllIndexLayouts extends ParameterIterator {

        private IndexLayout layout;

        public AllIndexLayouts(JoinQuery join) {
            layout = IndexLayout.fromJoin(join);
        }

        public boolean resetFor(JoinQuery join, Connection session) throws SQLException {
            // Rebuilt at reset, so columns added since construction are included. After clear, the
            // database matches the all-none first state, so reset can return true without a step.
            layout = IndexLayout.fromJoin(join);
            // drop all potentially existing indices
            layout.clear(session);
            return true;
        }

        public boolean nextFor(JoinQuery join, Connection session) throws SQLException {
            // Advances one step and sends DROP and CREATE for the flags that changed; returns
            // false when all layouts have been used.
            return layout.next(session);
        }

        public String dumpString() {
            return layout.toString();
        }
    }

    /**
     * A non-static inner class, because randomIndexLayouts and the literal factories create it on
     * a JoinQuery.
     */
    class LiteralIndexLayouts extends ParameterIterator {
        IndexFlag[][] flagLists;
        private int index;

        LiteralIndexLayouts(IndexFlag[][] flagLists) {
            this.flagLists = flagLists;
            this.index = -1;
        }

        public boolean resetFor(JoinQuery join, Connection session) throws SQLException {
            index = -1;
            boolean result = false;
            result = nextFor(join, session);
            return result;
        }


        public boolean nextFor(JoinQuery join, Connection session) throws SQLException {
            if (index + 1 >= flagLists.length) {
                return false;
            }

            index++;
            IndexLayout newLayout = new IndexLayout(this.flagLists[index]);
            // The session overload sends DDL from the previous layout to this one, so indices keep
            // up with each step.
            join.setIndexLayout(newLayout, session);

            return true;
        }

        public String dumpString() {
            // Valid only after a successful step, as in the other literal iterators.
            IndexFlag[] flags = this.flagLists[index];
            Object[] dumps = new Object[flags.length];
            for (int i = 0; i < flags.length; i++) {
                dumps[i] = flags[i].toString();
            }
            return "IndexLayout: " + PrettyPrinter.join(dumps, ", ");
        }
    }


    /**
     * Non-static, so it is created on a JoinQuery instance. It is thrown when a table in the join
     * order has no suitable predicate.
     */
    public class InvalidTestException extends Exception {
        InvalidTestException(String msg) {
            super(msg);
        }
    }

    /**
     * Prints all 27 layouts of three flags (3 kinds for each of 3 flags) without a database
     * connection.
     */
    public static void main(String[] args) throws SQLException {
        IndexLayout layout = new IndexLayout(
                new IndexFlag[]{
                    new IndexFlag("T1", "C1"),
                    new IndexFlag("T1", "C2"),
                    new IndexFlag("T2", "C1")
                });
        System.out.println(layout.toString());
        while (layout.next()) {
            System.out.println(layout.toString());
        }
    }
}
