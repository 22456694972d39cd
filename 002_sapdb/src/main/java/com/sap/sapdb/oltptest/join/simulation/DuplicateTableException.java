package com.sap.sapdb.oltptest.join.simulation;

/**
 * Is thrown if a table is added twice to the
 * tables contained in a result table.
 *
 */
public class DuplicateTableException extends RuntimeException {
	public DuplicateTableException(String tableName) {
		super(tableName);
	}
}
