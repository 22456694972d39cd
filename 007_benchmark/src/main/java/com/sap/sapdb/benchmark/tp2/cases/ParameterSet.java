/*
 * Holds one combination of integer parameter values, while the names live in one static array
 * shared by all instances. setParameterNames must therefore be called first, and index i of every
 * set refers to the same name. A set can write itself to the database as DBM commands, measure its
 * Euclidean distance to another set and compare equal by values.
 */
package com.sap.sapdb.benchmark.tp2.cases;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;

class ParameterSet {

  private static String[] parameterNames = null;

  public static String getParameterNamesAsOutput() {
    StringBuffer res = new StringBuffer("");
    for (int i=0; i<parameterNames.length; i++) {
      if (i!=0) res.append(", ");
      res.append(parameterNames[i]);
    }
    return res.toString();
  }

  public static String[] getParameterNames() {
    return parameterNames;
  }

  public static void setParameterNames(String[] parameterNames) {
    ParameterSet.parameterNames = parameterNames;
  }

  public static int getParameterCount() {
    return parameterNames.length;
  }

  /**
   * Stored by reference; the caller's array is not copied, so later changes to it show through.
   */
  private int[] parameters = null;

  public ParameterSet(int[] parameters) {
    this.parameters = parameters;
  }

  public int[] getParameters() {
    return parameters;
  }

  /**
   * Sends one "param_directput NAME VALUE" command per parameter in index order; if one throws,
   * the earlier ones have already been applied.
   */
  public void putParameters(TestDatabase testDB) throws TestDatabaseException {
    for (int i=0; i<parameters.length; i++) {
      testDB.executeDBMcmd(
        new StringBuffer("param_directput ")
        .append(parameterNames[i]).append(" ")
        .append(parameters[i]).toString());
    }
  }

  /**
   * E.g. from (10,100,80) to (20,100,80) gives sqrt(10*10 + 0 + 0) = 10; the products are computed
   * in double.
   */
  public double distance(ParameterSet paramSet) {
    double result = 0;
    int[] otherParams = paramSet.getParameters();
    for (int i=0; i<parameters.length; i++) {
      result += (double)
        (parameters[i] - otherParams[i]) * (parameters[i] - otherParams[i]);
    }
    return Math.sqrt(result);
  }

  /**
   * Compares element by element over this set's own length, so both sets are expected to have the
   * same parameter count.
   */
  public boolean equals(Object obj) {
    if (obj instanceof ParameterSet) {
      ParameterSet paramSet = (ParameterSet)obj;
      int[] otherParams = paramSet.getParameters();
      for (int i=0; i<parameters.length; i++) {
        if (parameters[i] != otherParams[i]) return false;
      }
      return true;
    }
    else
      return false;
  }
}
