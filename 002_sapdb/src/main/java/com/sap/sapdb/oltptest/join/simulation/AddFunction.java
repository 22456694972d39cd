/*
 * Value function that evaluates two input functions against the same row and returns the first
 * resulting cell's add applied to the second; both inputs must yield AddableCell instances.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

public class AddFunction extends ValueFunction
{
    private ValueFunction inputCell1;
    private ValueFunction inputCell2;

    public AddFunction (ValueFunction inputCell1, ValueFunction inputCell2)
    {
        this.inputCell1 = inputCell1;
        this.inputCell2 = inputCell2;
    }

    public AbstractCell evaluate(TableRow row)
    {
        // Either cast throws ClassCastException when an input yields another kind of cell, and the
        // order holds: the first cell's add receives the second.
        AddableCell firstCell  = (AddableCell) inputCell1.evaluate (row);
        AddableCell secondCell = (AddableCell) inputCell2.evaluate (row);
        return firstCell.add (secondCell);
    }

    public boolean needsRow()
    {    
        return true;
    }

    //
    // used for debugging
    //
    public void dumpStructure(PrintStream s, String indentStr)
    { 
        s.println (indentStr + "AddFunction");
        s.println (indentStr + "  input cells:");
        inputCell1.dumpStructure (s, indentStr+"    ");
        inputCell2.dumpStructure (s, indentStr+"    ");
    }
}
