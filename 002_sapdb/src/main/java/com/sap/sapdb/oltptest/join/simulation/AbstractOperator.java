/*
 * Empty abstract base class that declares no members or behaviour.
 */
package com.sap.sapdb.oltptest.join.simulation;

public abstract class AbstractOperator {
}
