package com.sap.sapdb.testframe.driver;

/**
 * Exception to stop and control the monitor thread of the driver.
 */
public class TestStatementMonitorException
extends Exception {
  private static final long serialVersionUID = 24L;
  /**
   * Thrown only as a control signal, so no message is needed.
   */
  public TestStatementMonitorException() {
    // Exception for control
  }

  public TestStatementMonitorException(String s) {
    super(s);
  }
}
