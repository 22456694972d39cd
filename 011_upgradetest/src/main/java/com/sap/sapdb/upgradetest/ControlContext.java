/*
 * Collects the CanEnable components and combo boxes registered with it, reports errors through the
 * InstallerTester, and runs SQL on the QADB connection. Both collections are hash sets, so adding
 * the same object twice keeps one entry and iteration order is unspecified.
 */
package com.sap.sapdb.upgradetest;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JComboBox;

public class ControlContext {
  
  private InstallerTester installerTester;
  
  ControlContext( InstallerTester et) {
    this.installerTester = et;
  }
  
  private final HashSet canEnables = new HashSet();
  private final HashSet comboBoxes = new HashSet();

  void addCanEnable( CanEnable c) {
    canEnables.add( c);
  }
  
  void addComboBox( JComboBox comboBox) {
    comboBoxes.add( comboBox);
  }
  Iterator canEnablesIterator() {
    return canEnables.iterator();
  }
  
  Iterator comboBoxesIterator() {
    return comboBoxes.iterator();
  }
  
  /**
   * Hands the error to the InstallerTester, then logs its message with the "error" tag.
   */
  public void error( Exception ex, String msg) {
    this.installerTester.error( ex, msg);
    this.installerTester.log( "Error: " + ex.getMessage() + "\n", "error");
  }
  
  /*
    Provides SQL backdoor to the QADB
  */
  
  ResultSet executeSQL( String s) throws SQLException {
    // The connection is left open. When a ResultSet is returned, the statement stays open and
    // closeOnCompletion closes it once the caller closes that result set; for update counts or on
    // an exception, the finally block closes it at once.
    Connection conn = Configuration.getQADBConn();
    Statement stmt = conn.createStatement();
    ResultSet rs = null;
    try {
      installerTester.log( s + "\n\n", "sql-query", installerTester.sqlLog);
      stmt.execute( s);
      ResultSet result = stmt.getResultSet();
      if ( result != null) {
        stmt.closeOnCompletion();
      }
      rs = result;
    } finally {
      if ( rs == null) {
        stmt.close();
      }
    }
    return rs;
  }
}
