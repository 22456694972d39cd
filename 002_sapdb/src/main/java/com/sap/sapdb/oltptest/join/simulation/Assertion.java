/*
 * Minimal assertion helper: a false expression throws a RuntimeException with a fixed message.
 */
package com.sap.sapdb.oltptest.join.simulation;

public class Assertion {
    public static void assertTrue(boolean expression) {
        if (!expression) {
            throw new RuntimeException("Assertion failed");
        }
    }
}
