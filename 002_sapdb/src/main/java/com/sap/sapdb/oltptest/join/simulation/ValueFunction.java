package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

public abstract class ValueFunction {
	public abstract AbstractCell evaluate(TableRow row);
	
	public abstract boolean needsRow();
	
	/**
	 * Optional hook; the default does nothing.
	 */
	public void prepare(ResultTable inputTable) {
	  //we don't need to do anything by default
	}
	
	public abstract void dumpStructure(PrintStream s, String indentStr);
}
