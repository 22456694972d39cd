package com.sap.sapdb.oltptest.join.simulation;

/**
 * This class implements a greater-than condition
 * for two columns (from the same or from different
 * tables).
 *
 */
public class GreaterCondition extends ComparisonCondition {

  /**
   * Defines a greater-than condition
   * for the given columns.
   * @param leftTable the left table
   * @param leftColumnNumber the column number in the left table
   * @param rightTable the right table
   * @param rightColumnNumber the column number in the right table
   */
  public GreaterCondition(Table leftTable, int leftColumnNumber, 
                          Table rightTable, int rightColumnNumber) {
    super(leftTable, leftColumnNumber, rightTable, rightColumnNumber);
  }

  public String getConditionName() {
    return "GreaterCondition";
  }

  public String getOperatorString() {
    return ">";
  }

  /**
   * Column numbers are relative to each table; adding the base shift set by prepare maps them into
   * the joined row. A null on either side makes the condition false rather than raising an
   * exception.
   */
  public boolean isTrue(TableRow row) {
    AbstractCell leftValue = row.getValue(leftColumnNumber + leftRowBaseColumnNo);
    AbstractCell rightValue = row.getValue(rightColumnNumber + rightRowBaseColumnNo);
    if (leftValue.isNull() || rightValue.isNull())
      return false;
    return leftValue.isGreater(rightValue);
  }

  /**
   * This is the plain negation, so a comparison involving null is false under isTrue and true
   * under isFalse.
   */
  public boolean isFalse(TableRow leftRow) {
    return !isTrue(leftRow);
  }

}
