/*
 * Contract for cells that can be added to another addable cell, returning an AbstractCell.
 */
package com.sap.sapdb.oltptest.join.simulation;

public interface AddableCell {
    AbstractCell add(AddableCell other);
}
