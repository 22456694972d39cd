/*
 * Checked exception type carrying an optional message.
 */
package com.sap.sapdb.benchmark.wisconsin;

public class WiscResultException extends Exception {

  public WiscResultException() {
  }
  
  public WiscResultException(String s) {
  	super(s);
  }

}
