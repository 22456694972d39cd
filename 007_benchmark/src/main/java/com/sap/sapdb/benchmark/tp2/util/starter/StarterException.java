package com.sap.sapdb.benchmark.tp2.util.starter;

import com.sap.sapdb.benchmark.common.BenchmarkException;

/**
Define a class which could be instanciated when the condition for launching function
are not satisfying.
*/
class StarterException extends BenchmarkException {
  /**
  @param msg explaning description of the problem.
  */
  public StarterException(String msg) {
    super(msg);
  }
  /**
  @param msg explaning description of the problem.
  @param cause the original cause of the exceptional behavior.
  */
  public StarterException(String msg, Exception cause) {
    super(msg, cause);
  }
}
