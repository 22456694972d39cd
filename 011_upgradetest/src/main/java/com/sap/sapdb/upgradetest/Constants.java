/*
 * Shared constants: the three capability flags are all true because two derive from
 * BLOCKWHILERUNNING, plus message texts and system property keys.
 */
package com.sap.sapdb.upgradetest;

public interface Constants {
  boolean BLOCKWHILERUNNING = true;
  boolean NEEDSVERSION = BLOCKWHILERUNNING;
  boolean NEEDSUNIX = BLOCKWHILERUNNING;
  String SERVER_BOUND_MESSAGE = "Done binding, server is up!";
  String ALREADY_BOUND_MESSAGE = "AlreadyBoundException occured";
  String BIND_ERROR_MESSAGE = "Error exporting remote object";
  String JTEST_ROOT_PROPERTY = "jtest.root";
  String TOOLS_PROPERTY = "env.tool";
}
