/*
 * Nested loop join held in memory: a CrossProductIterator walks every combination of rows from the
 * joined tables, and hasNext skips combinations until the qualification is true. The qualification
 * is prepared once, in the constructor, against this join so it can map its columns to offsets in
 * the combined row. hasNext caches a matching row in currentRow with valueReady, and next hands it
 * out; once the cross product is exhausted, cycleComplete keeps hasNext returning false until
 * resetIterator restarts the walk.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

//
// This implements a memory based nested loop join.
//
public class BruteForceJoin extends JoinedTable
{
    private AbstractList tableList;
    private AbstractCondition qualification;
    private CrossProductIterator crossProductIterator;
    private TableRow currentRow;

    /**
     * valueReady means currentRow holds a match not yet returned; cycleComplete means the cross
     * product ran out.
     */
    private boolean valueReady = false;
    private boolean cycleComplete = false;

    public BruteForceJoin(ResultTable leftTable,
                          ResultTable rightTable,
                          AbstractCondition qualification)
    {
        this(JoinedTable.toList(leftTable, rightTable), qualification);
    }

    public BruteForceJoin(AbstractList tableList,
                          AbstractCondition qualification)
    {
        super (tableList);
        this.tableList = new ArrayList(tableList);
        this.qualification = qualification;
        this.crossProductIterator = new CrossProductIterator (tableList);
        // Preparation must follow super(tableList), since the condition asks this join for each
        // table's column base offset.
        this.qualification.prepare(this);
    }

    //
    // implement iterator interface
    //
    public boolean hasNext()
    {
        // Repeated hasNext calls without next return the same cached row instead of advancing.
        if (valueReady)
            return true;
        if (cycleComplete)
            return false;

        while (crossProductIterator.hasNext()) {
            currentRow = (TableRow) crossProductIterator.next();
            if (qualification.isTrue(currentRow)) {
                valueReady = true;
                return true;
            }
        }
        // Clearing currentRow and setting cycleComplete keeps later calls away from the exhausted
        // iterator.
        currentRow = null;
        cycleComplete = true;
        return false;
    }

    public TableRow next()
    {
        // next() fetches through hasNext(), so it advances even without a preceding hasNext().
        if (!hasNext())
            throw new NoSuchElementException();
        valueReady = false;
        return currentRow;
    }

    //
    // implement collection interface
    //
    public void resetIterator()
    {
        // Both flags are cleared along with the cross product, so a row cached before the reset is
        // dropped and the next hasNext starts from the first combination.
        crossProductIterator.reset();
        valueReady = false;
        cycleComplete = false;
    }

    //
    // used for debugging
    //
    public void dumpStructure(PrintStream s, String indentStr)
    { 
        s.println (indentStr + "InnerJoinOperator"); 
        s.println (indentStr + "  Qualification:"); 
        qualification.dumpStructure (s, indentStr + "    ");

        s.println (indentStr + "  Tables:"); 
        Iterator it = tableList.iterator ();
        while (it.hasNext ()) {
            ResultTable table = (ResultTable)it.next ();
            table.dumpStructure (s, indentStr + "    ");
        }
    }

}
