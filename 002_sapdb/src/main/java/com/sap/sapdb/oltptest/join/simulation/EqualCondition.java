package com.sap.sapdb.oltptest.join.simulation;

/**
 * This class implements an equal condition
 * for two columns (from the same or from different
 * tables).
 *
 */
public class EqualCondition extends ComparisonCondition {

  /**
   * Defines an equal condition
   * for the given columns.
   * @param leftTable the left table
   * @param leftColumnNumber the column number in the left table
   * @param rightTable the right table
   * @param rightColumnNumber the column number in the right table
   */
  public EqualCondition(Table leftTable, int leftColumnNumber, 
                        Table rightTable, int rightColumnNumber) {
    super(leftTable, leftColumnNumber, rightTable, rightColumnNumber);
  }

  public String getConditionName() {
    return "EqualCondition";
  }

  public String getOperatorString() {
    return "=";
  }

  public boolean isTrue(TableRow row) {
    AbstractCell leftValue = row.getValue(leftColumnNumber + leftRowBaseColumnNo);
    AbstractCell rightValue = row.getValue(rightColumnNumber + rightRowBaseColumnNo);
    if (leftValue.isNull() || rightValue.isNull())
      return false;
    return leftValue.isEqual(rightValue);
  }

  public boolean isFalse(TableRow leftRow) {
    return !isTrue(leftRow);
  }

}
