package com.sap.sapdb.oltptest.join.simulation;

/**
 * This class represents a column of integer values
 * in a table.
 *
 */
public class IntegerColumn extends Column implements Cloneable {
  
  public IntegerColumn() {
    // empty constructor
  }

  /**
   * Expects an Integer; another type throws ClassCastException, and null throws
   * NullPointerException.
   */
  public AbstractCell createCell(Object o) {
    return new IntegerCell( ((Integer)o).intValue() );
  }

	public IntegerColumn(String columnName) {
		this.setColumnName(columnName);
	}

	public String getType() {
		return "IntegerColumn";
	}
  
	public Object clone() {
		return super.clone();
  }  
}
