package com.sap.sapdb.oltptest.join.simulation;

/**
 * Is thrown if a value is assigned to a cell that does not
 * match the cell type.
 *
 */
public class IllegalCellValue extends RuntimeException {
	/**
	 * This is unchecked, so callers need not declare or catch it.
	 */
	public IllegalCellValue(String s) {
		super(s);
	}
}
