/*
 * Checked exception a test case can throw, with or without a message text.
 */
package com.sap.sapdb.testframe.testcase;

/**
 * Test case exception class
 */
public class TestCaseException extends Exception {
    
  private static final long serialVersionUID = 24L;
  public TestCaseException() {
    super();
  }
  public TestCaseException(String pText) {
    super(pText);
  }
}
