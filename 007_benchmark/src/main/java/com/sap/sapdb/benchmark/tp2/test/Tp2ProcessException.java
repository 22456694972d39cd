package com.sap.sapdb.benchmark.tp2.test;

/**
 *
 * An tp2ProcessException define an order process fail.<br>
 * It is raised when the starter reports an error or the communication
 * with the starter fails.
 */
class Tp2ProcessException extends Exception
{
  public static final String NOTIMPLEMENTED = "NOTIMPLEMENTED";
  public static final String FAILED = "FAILED";
  public static final String SYNTAX = "SYNTAX";
  public static final String WARNING = "WARNING";
  public static final String COMMUNICATION = "COMMUNICATION";

  /**
   * The type may be any string, not just the constants above: sendCommand passes through the type
   * token sent by the starter.
   */
  private String errorType = null;

  /**
   * Building a new tp2ProcessException with the type of error and
   * message of the error
   * @param typeInit type of error [NOTIMPLEMENTED/FAILED/SYNTAX/WARNING/COMMUNICATION]
   * @param msg message of the error
   */
  public Tp2ProcessException(String typeInit, String msg)
  {
    // The message is prefixed with the type, for example "[FAILED] msg".
    super(new StringBuffer().append("[").append(typeInit).append(
      "] ").append(
      msg).toString());
    errorType = typeInit;
  }

  /**
   * return the error type
   * @return the type of the exception
   */
  public String getErrorType()
  {
    return errorType;
  }

}
