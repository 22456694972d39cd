package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

/**
 * Abstract class representing a set function, e.g. min, max, sum.
 *  
 */
public abstract class SetFunction {

    /** Input value passed to evaluate(). */
    protected ValueFunction inputValue;

    /** Constructs an instance with no input value. Use with care. */
    public SetFunction() {
    }

    /**
     * Constructs an instance.
     * 
     * @param inputValue
     *            The input value of this set function.
     */
    public SetFunction(ValueFunction inputValue) {
        // The default constructor leaves inputValue null. Subclasses must assign it before prepare
        // or evaluate.
        this.inputValue = inputValue;
    }

    /**
     * Passes each row of a set to this function. Call getResult() afterwards.
     * 
     * @param row
     *            The row to be evaluated.
     */
    public abstract void evaluate(TableRow row);

    /**
     * Returns the result of this function.
     * 
     * @return The result of the set function.
     */
    public abstract AbstractCell getResult();

    /**
     * Prepares this function for the execution. This function must be invoked
     * before evaluate().
     *  
     */
    public abstract void reset();

    /**
     * Binds the input value to the table whose rows are later passed to evaluate. This must happen
     * before the first evaluate.
     */
    public void prepare(ResultTable inputTable) {
        inputValue.prepare(inputTable);
    }

    public abstract void dumpStructure(PrintStream s, String indentStr);

}
