/*
 * Set function that accumulates an integer input over rows and yields its mean; evaluate runs once
 * per row, getResult reads the running mean, and reset clears it for the next group.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

public class AverageSetFunction extends SetFunction
{
    private int   rowCount;
    private float sum;

    public AverageSetFunction(ValueFunction inputValue)
    {
        // the inputValue function is provided by the super class SetFunction
        super(inputValue);
        // Starts from an empty group: zero rows, zero sum.
        reset();
    }
     
    public void evaluate(TableRow row)
    {
        rowCount++;
        // The input must yield an IntegerCell; the sum is a float, so sum / rowCount is float
        // division, e.g. values 1 and 2 give 1.5 before IntegerCell receives it.
        sum += ( (IntegerCell)inputValue.evaluate(row)).getIntValue();
    }

    public AbstractCell getResult()
    {
        return new IntegerCell( sum / rowCount );
    }

    public void reset()
    {
        rowCount = 0;
        sum      = 0.0f;
    }

    public void dumpStructure(PrintStream s, String indentStr)
    { 
        s.println (indentStr + "AverageSetFunction");
        s.println (indentStr + "  input value:");
        inputValue.dumpStructure(s, indentStr + "    ");
    }
}
