package com.sap.sapdb.oltptest.optimizer;

import java.text.DecimalFormat;

/**
 * This class stores the name and the create table statement for one specific
 * table. It contains also a method for creating the keys for the next tuple in
 * this table.
 *
 */
class TableDescriptor {
  /**
   * Set to "TAB" plus the 1-based index, for example "TAB1".
   */
  public String tableName;
  public String sqlCreateStatement;
  private int mKey;
  private DecimalFormat IndexFormat;
  
  public TableDescriptor() {
    tableName = "";
    sqlCreateStatement = "";
    mKey = 0;
    IndexFormat = new DecimalFormat("00000000");
  }
  
  public TableDescriptor(int Index) {
    this();
    tableName = new StringBuffer("TAB").append(Index).toString();
  }
  /**
   * Creates the key for the next tuple in this table.
   *
   * @return the return value is the next key in this table
   */
  public final synchronized String getNextKey() {
    // Keys look like "TAB1.00000000" and then "TAB1.00000001". Synchronized because several
    // threads insert into the same table and each key must be unique; values above eight digits
    // just get longer.
    return new StringBuffer(tableName).append(".").append(
                  IndexFormat.format(mKey++)).toString();
  }
}
