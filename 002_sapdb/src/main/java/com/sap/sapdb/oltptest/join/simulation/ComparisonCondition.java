package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

//
// this is an abstract class for comparison conditions of the form
// op1 <operator> op2
//
public abstract class ComparisonCondition extends AbstractCondition
{
    protected Table leftTable;
    protected Table rightTable;
    protected int leftColumnNumber;
    protected int rightColumnNumber;
    protected int leftRowBaseColumnNo;
    protected int rightRowBaseColumnNo;

    /**
     * Column numbers are 1-based within each table.
     */
    public ComparisonCondition(Table leftTable,
                                      int leftColumnNumber,
                                      Table rightTable,
                                      int rightColumnNumber)
    {
        this.leftTable = leftTable;
        this.leftColumnNumber = leftColumnNumber;
        this.rightColumnNumber = rightColumnNumber;
        this.rightTable = rightTable;
    }

    public abstract String getConditionName();
    public abstract String getOperatorString();

    /**
     * Must run against the combined table before isTrue. Example: with base offsets 1 and 4, left
     * column 2 reads position 2 and right column 1 reads position 4.
     */
    public void prepare(ResultTable inputTable)
    {
        // the left and right values are taken from one row. Therefore their
        // column numbers are corrected by the base offsets of their tables
        leftRowBaseColumnNo  = inputTable.getColumnBaseOffset(leftTable) - 1;
        rightRowBaseColumnNo = inputTable.getColumnBaseOffset(rightTable) - 1;
    }

    //
    // method to evaluate the condition.
    // 
    // This class gets the row base column numbers from the ResultTable.
    public boolean isTrue(TableRow row)
    {
        AbstractCell leftValue = row.getValue(leftColumnNumber + leftRowBaseColumnNo);
        AbstractCell rightValue = row.getValue(rightColumnNumber + rightRowBaseColumnNo);
        // null values are Uncertain in 3 value logic
        if (leftValue.isNull() || rightValue.isNull())
            return false;   // unknown values are not true
        // The test applied here is left < right.
        return (leftValue.isLess(rightValue));            
    }
  
    /**
     * Unlike AndCondition, a comparison involving NULL counts here as false: isTrue gives false
     * and isFalse gives true.
     */
    public boolean isFalse(TableRow leftRow)
    {
        // assume 2 value logic - comparisons with NULL values are false
        return (! isTrue(leftRow));
    }

    //
    // used for debugging
    //
    public void dumpStructure(PrintStream s, String indentStr)
    { 
        s.println (indentStr + getConditionName());
        s.println (indentStr + "  " + leftTable.getTableName() + "." + String.valueOf (leftColumnNumber) +
                   " " + getOperatorString() + " " +
                   rightTable.getTableName() + "." + String.valueOf (rightColumnNumber));
    }
}
