package com.sap.sapdb.upgradetest;

import java.io.Serializable;

/**
 * Implementations must be serializable. accept returns true to keep a line.
 */
public interface LineFilter extends Serializable {
  /*
   * @return true if accepted
   */
  boolean accept(String line);
}
