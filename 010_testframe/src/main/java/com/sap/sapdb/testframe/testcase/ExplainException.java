/*
 * Checked exception thrown by ExplainData.add when no table name is set.
 */
package com.sap.sapdb.testframe.testcase;

public class ExplainException extends Exception {
  private static final long serialVersionUID = 24L;

 public ExplainException() {
 }
 public ExplainException(String s) {
   super(s);
 }
}
