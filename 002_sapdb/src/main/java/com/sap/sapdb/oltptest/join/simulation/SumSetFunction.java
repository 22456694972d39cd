/*
 * Adds the integer input value of each evaluated row to a running float sum and returns it as an
 * IntegerCell; reset sets it back to zero, and the constructor calls reset so each new instance
 * starts at zero.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

public class SumSetFunction extends SetFunction {
  private float sum;
  
  public SumSetFunction(ValueFunction inputValue) {
    super(inputValue);
    reset();
  }
  
  public void evaluate (TableRow row) {
      sum += ((float)((IntegerCell)inputValue.evaluate(row)).getIntValue());
  }
  
  public void reset () {
    sum = 0;
  }
  
  public AbstractCell getResult () {
    return (AbstractCell) new IntegerCell(sum);
  }
	
  public void dumpStructure(PrintStream s, String indentStr) {
    s.println (indentStr + "SumSetFunction");
    s.println (indentStr + "  input value:");
    inputValue.dumpStructure(s, indentStr + "    ");
  }
}
