/*
 * Supplies a where-clause condition on a table's maxcpu column, either with the value inlined, as
 * in "t.maxcpu=4", or as "t.maxcpu=?" to be bound later.
 */
package com.sap.sapdb.benchmark.common;

import com.sap.sapdb.benchmark.common.where.WhereProducer;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class MaxcpuWp implements WhereProducer {
  private int maxcpu=0;
  
  public MaxcpuWp(int maxcpu) {
    this.maxcpu=maxcpu;
  }
  
  public String getAsStaticWherePart(String tableName) {
    return tableName +".maxcpu="+maxcpu;
  }
  
  public String getPreparedWherePart(String tableName) {
    return getClassPreparedWherePart(tableName);
  }
  
  public static String getClassPreparedWherePart(String tableName) {
    return tableName +".maxcpu=?";
  }
  
  /**
   * Binds maxcpu at relIndex and returns the next free index, so several producers can fill one
   * statement in turn.
   */
  public int setPeparedStatementValues(PreparedStatement pStmt, int relIndex) throws SQLException {
    pStmt.setInt(relIndex, maxcpu);
    return relIndex+1;
  }
  
  public int getMaxcpu() {
    return maxcpu;
  }
  
  public String toString() {
    return "MAXCPU["+maxcpu+"]";
  }
  
  public boolean equals (Object obj) {
    if (obj instanceof MaxcpuWp) {
      if (maxcpu == ((MaxcpuWp) obj).getMaxcpu())
        return true;
      else
        return false;
    } else
      return false;
  }
  
  /**
   * Orders by maxcpu, and other types compare as 0.
   */
  public int compareTo (Object obj) {
    if (obj instanceof MaxcpuWp)
      return maxcpu - ((MaxcpuWp) obj).getMaxcpu();
    else
      return 0;
  }
} // end class MaxcpuWp
